/*
 * Checks the typed fields on the main thread, then runs the add and the follow-up country setting
 * on a worker thread. It reports through handler, which either returns the id to the caller or
 * shows the error text.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

/**
 * Adds a camera to the account by its id, name and password. The id can be typed or picked from
 * the cameras found on the LAN (AccountLanCameraListActivity in add-search mode hands it back in
 * myLanCameraSelect). On success the new camera's id goes back with RESULT_OK as "cameraID".
 */
public class AccountCameraAddActivity extends Activity {
	static final int MY_MESSAGE_ADD_RESULT = 2101;
	static final int MY_REQUEST_LAN_SEARCH = 2102;

	/**
	 * Static so the LAN list screen can write it and this screen can read it after returning;
	 * onCreate clears both fields.
	 */
	public static String myLanCameraSelect = "";
	public static String myLanCameraAddress = "";

	/**
	 * Becomes 1 once an id picked from the LAN list has been put into the id field.
	 */
	int isLanAddCamera = 0;
	TextView textResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_camera_add_camera);

		myLanCameraSelect = "";
		myLanCameraAddress = "";

		textResult = (TextView) findViewById(R.id.textView1);
	}

	public void OnClickBack(View v) {
		finish();
	}

	public void OnClickSearchLan(View v) {
		// Set before the list starts so that it opens in add-search mode, and cleared on return
		// whatever the result.
		AccountLanCameraListActivity.isAddSearch = 1;
		startActivityForResult(new Intent(this, AccountLanCameraListActivity.class), MY_REQUEST_LAN_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MY_REQUEST_LAN_SEARCH) {
			AccountLanCameraListActivity.isAddSearch = 0;
			// resultCode is not checked; a non-empty selection alone fills the id field.
			if (myLanCameraSelect != null && myLanCameraSelect.length() > 0) {
				((EditText) findViewById(R.id.editText1)).setText(myLanCameraSelect);
				isLanAddCamera = 1;
			}
		}
	}

	public void OnClickAdd(View v) {
		final String cameraID = ((EditText) findViewById(R.id.editText1)).getText().toString().trim();
		final String name = ((EditText) findViewById(R.id.editText2)).getText().toString().trim();
		final String password = ((EditText) findViewById(R.id.editText3)).getText().toString().trim();
		if (cameraID.length() == 0) {
			textResult.setText(R.string.account_camera_id_empty);
			return;
		}
		// The password may stay empty; only the id and the name are required.
		if (name.length() == 0) {
			textResult.setText(R.string.account_camera_name_empty);
			return;
		}
		// The LAN flag counts only if the field still holds the picked id. For example, pick "A1",
		// edit it to "A2", and isLan becomes 0.
		final int isLan = cameraID.equals(myLanCameraSelect) ? isLanAddCamera : 0;
		new Thread(new Runnable() {
			public void run() {
				ValtaBexApplication.CheckmUserSysClient(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword, getApplicationContext());
				int result = ValtaBexApplication.mUserSysClient.RequestAddDevice(cameraID, name, password, isLan);
				// A new camera takes the phone's country with the automatic time zone.
				if (result == 0) {
					ValtaBexApplication.CheckmCamCtrlClient(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword, getApplicationContext());
					// Its return value is not checked, so the reported outcome is
					// RequestAddDevice's result alone.
					ValtaBexApplication.mCamCtrlClient.RequestSetDeviceCountAndTimeZone(cameraID,
							SystemParameterUtil.getCountry(getApplicationContext()), null, 1);
				}
				// arg1 carries the result and obj the camera id, which the handler puts in the
				// reply.
				handler.obtainMessage(MY_MESSAGE_ADD_RESULT, result, 0, cameraID).sendToTarget();
			}
		}).start();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A result that arrives after the screen has closed is dropped.
			if (isFinishing())
				return;
			if (msg.what == MY_MESSAGE_ADD_RESULT) {
				if (msg.arg1 == 0) {
					Intent data = new Intent();
					data.putExtra("cameraID", (String) msg.obj);
					setResult(RESULT_OK, data);
					finish();
				} else {
					textResult.setText(ERROR_CODE.CodeMessage(msg.arg1));
				}
			}
		}
	};
}
