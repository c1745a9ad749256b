/*
 * Shows whether one device is online. On opening and on each tap of the check button, a worker
 * thread makes sure the user server client exists for the passed account and asks for the device's
 * online status. It then posts the result code and online flag to the handler, which sets the
 * status text on the UI thread.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralnoria.usersysclient.DeviceOnlineStatus;
import com.ralnoria.usersysclient.ERROR_CODE;

/**
 * Checks a device that did not answer: asks the user server whether it is online and shows the
 * answer, again on each tap of the check button. Opened with account, password and deviceID.
 */
public class AccountCameraErrorActivity extends Activity {
	static final int MY_MESSAGE_CHECK_RESULT = 8867;

	String account;
	String password;
	String deviceID;
	TextView textStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_camera_error);

		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		deviceID = bundle.getString("deviceID");

		((TextView) findViewById(R.id.textView1)).setText(deviceID);
		textStatus = (TextView) findViewById(R.id.textView2);
		// The first check runs at once; the view argument is not used, so null is fine.
		OnClickCheck(null);
	}

	public void OnClickBack(View v) {
		finish();
	}

	public void OnClickCheck(View v) {
		// The text stays until a reply arrives; repeated taps each start their own thread, and
		// whichever reply arrives last sets the text.
		textStatus.setText(R.string.my_keep_waiting);
		new Thread(new Runnable() {
			public void run() {
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				DeviceOnlineStatus status = ValtaBexApplication.mUserSysClient.RequestGetDeviceOnlineStatus(deviceID);
				// arg1 carries the result code and arg2 the online flag, so the message needs no
				// object.
				handler.obtainMessage(MY_MESSAGE_CHECK_RESULT, status.getResult(), status.getOnline()).sendToTarget();
			}
		}).start();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies that arrive after the screen closes are dropped, so finished views are not
			// touched.
			if (isFinishing())
				return;
			if (msg.what == MY_MESSAGE_CHECK_RESULT) {
				// A non-zero code shows its error text; otherwise an arg2 of 1 shows online and
				// any other value shows offline.
				if (msg.arg1 != 0)
					textStatus.setText(ERROR_CODE.CodeMessage(msg.arg1));
				else if (msg.arg2 == 1)
					textStatus.setText(R.string.my_new_online);
				else
					textStatus.setText(R.string.my_device_not_online);
			}
		}
	};
}
