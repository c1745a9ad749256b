/*
 * Shows a car device's stored location and its latest GPS point of today. onCreate fills in the
 * name, plus the location text from the static deviceDetail set by the opener. A worker thread
 * then asks the GPS client for the history from local midnight until now. The handler scans the
 * list for the newest point and shows its coordinates and time, or a failure text when the request
 * failed or today has no points.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.lockclient.MyLockClient.MyGPSLocation;
import com.ralnoria.usersysclient.DeviceDetail;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Where the car is now: its stored location from the device detail that AccountCarHomeActivity
 * hands over in deviceDetail, and the newest GPS point of today from the GPS history.
 */
public class AccountCarActivity extends Activity {
	static final int MY_MESSAGE_GPS_LAST = 4471;

	/**
	 * Read only in onCreate; when it or its location is null, the location text stays as the
	 * layout has it.
	 */
	public static DeviceDetail deviceDetail = null;

	String deviceID;
	String account;
	String password;
	String deviceName;
	TextView textGPS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_car);

		Bundle bundle = getIntent().getExtras();
		deviceID = bundle.getString("deviceID");
		account = bundle.getString("account");
		password = bundle.getString("password");
		// Falls back to the id when no name was passed.
		deviceName = bundle.getString("deviceName", deviceID);

		((TextView) findViewById(R.id.textView1)).setText(deviceName);
		if (deviceDetail != null && deviceDetail.getDevLocation() != null)
			((TextView) findViewById(R.id.textView2)).setText(deviceDetail.getDevLocation());
		textGPS = (TextView) findViewById(R.id.textView3);

		new Thread(new Runnable() {
			public void run() {
				Calendar cal = Calendar.getInstance();
				Date now = cal.getTime();
				// now is taken first, then the calendar moves to the start of today in the phone's
				// time zone, so the range ends at the moment of the request.
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				ArrayList<MyGPSLocation> resultList = new ArrayList<MyLockClient.MyGPSLocation>();
				ValtaBexApplication.CheckLockClient(account, password, getApplicationContext());
				int result = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID, cal.getTime(), now, resultList, -1);
				// A session the GPS server no longer accepts is renewed once.
				if (result == -1002 || result == -11002 || result == -11001) {
					// The login uses the application's current account rather than this screen's
					// extras; only the retry's result is reported.
					ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
					result = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID, cal.getTime(), now, resultList, -1);
				}
				handler.obtainMessage(MY_MESSAGE_GPS_LAST, result, 0, resultList).sendToTarget();
			}
		}).start();
	}

	public void OnClickBack(View v) {
		finish();
	}

	final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			if (msg.what == MY_MESSAGE_GPS_LAST) {
				ArrayList<MyGPSLocation> resultList = (ArrayList<MyGPSLocation>) msg.obj;
				// A failed request and an empty day show the same failure text.
				if (msg.arg1 != 0 || resultList.size() == 0) {
					textGPS.setText(R.string.my_location_fail);
					return;
				}
				// The newest point is the one with the latest time stamp.
				MyGPSLocation last = resultList.get(0);
				for (int i = 1; i < resultList.size(); i++) {
					if (resultList.get(i).timestamp > last.timestamp)
						last = resultList.get(i);
				}
				textGPS.setText(last.latitude + ", " + last.longitude + "  "
						+ DateFormat.getDateTimeInstance().format(new Date(last.timestamp * 1000)));
			}
		}
	};
}
