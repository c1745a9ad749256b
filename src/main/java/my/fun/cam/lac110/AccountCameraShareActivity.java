/*
 * Shares one camera with another user. OnClickShare reads the typed user id and ignores an empty
 * one. A worker thread then asks the user server to share the camera, passing the phone's country,
 * and logs in once more when the session code calls for it. The handler closes the screen with
 * RESULT_OK on success, or leaves it open with the error text so the user can try again.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

/**
 * Shares the camera handed by AccountCameraShareListActivity with another user: the user id typed
 * here goes to the user server, and RESULT_OK tells the list to reload.
 */
public class AccountCameraShareActivity extends Activity {
	static final int MY_MESSAGE_SHARE_RESULT = 2301;

	String cameraID;
	String account;
	String password;
	String deviceVersion;
	TextView textResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_camera_share);

		Bundle bundle = getIntent().getExtras();
		cameraID = bundle.getString("cameraID");
		account = bundle.getString("account");
		password = bundle.getString("password");
		deviceVersion = bundle.getString("deviceVersion", "");

		((TextView) findViewById(R.id.textView1)).setText(cameraID);
		textResult = (TextView) findViewById(R.id.textView2);
	}

	public void OnClickBack(View v) {
		finish();
	}

	public void OnClickShare(View v) {
		final String userID = ((EditText) findViewById(R.id.editText1)).getText().toString().trim();
		// An empty id does nothing at all and shows no message.
		if (userID.length() == 0)
			return;
		new Thread(new Runnable() {
			public void run() {
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				// Fetched once and used for both the share and the login.
				String country = SystemParameterUtil.getCountry(getApplicationContext());
				int result = ValtaBexApplication.mUserSysClient.RequestShareDeviceToOther(cameraID, userID, country);
				// An expired session is renewed by logging in again, then the share is repeated.
				if (result == -113 || result == -114) {
					result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
							ValtaBexApplication.getLocaldeviceId(getApplicationContext()), country).getResult();
					if (result == 0)
						result = ValtaBexApplication.mUserSysClient.RequestShareDeviceToOther(cameraID, userID, country);
				}
				// Only the result code is needed, and it travels in arg1.
				handler.obtainMessage(MY_MESSAGE_SHARE_RESULT, result, 0).sendToTarget();
			}
		}).start();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			if (msg.what == MY_MESSAGE_SHARE_RESULT) {
				if (msg.arg1 == 0) {
					setResult(RESULT_OK);
					finish();
				} else {
					// The typed id stays in its field, so a retry needs only another tap.
					textResult.setText(ERROR_CODE.CodeMessage(msg.arg1));
				}
			}
		}
	};
}
