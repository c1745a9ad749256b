/*
 * Collects the account, password and camera group ID, prefilled from the app's current account and
 * cameraToLogin, then connects and logs in on a background thread. The thread reports to handler
 * with MSG_CONNECT_RESULT: arg1 is 0 on success and -1 otherwise, and obj is a Bundle of the
 * entered values. On success the handler adds the server address, passes cameraIDtoLogin on to
 * ListForMap and replaces this screen with it.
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

import com.ValtaBex.Core.NVSConnection;

/**
 * The older login to the NVS server, which ListForMap returns to when its connection is lost and
 * which a notification opens for a camera (cameraToLogin, cameraIDtoLogin). It connects
 * ListForMap.mNVSConnection, logs in for the camera group and opens ListForMap with
 * serverAddress, carameGroupID, account and password.
 */
public class Login extends Activity {
	static final int MSG_CONNECT_RESULT = 3101;

	/**
	 * Static fields set from outside before this screen opens; they keep their values across
	 * instances.
	 */
	public static String cameraToLogin = "";
	public static String cameraIDtoLogin = "";

	Functions functions = new Functions();
	TextView textStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		((EditText) findViewById(R.id.editText1)).setText(ValtaBexApplication.currentAccount);
		((EditText) findViewById(R.id.editText2)).setText(ValtaBexApplication.currentPassword);
		((EditText) findViewById(R.id.editText3)).setText(cameraToLogin);
		textStatus = (TextView) findViewById(R.id.textView1);
	}

	public void OnClickLogin(View v) {
		final String account = ((EditText) findViewById(R.id.editText1)).getText().toString().trim();
		final String password = ((EditText) findViewById(R.id.editText2)).getText().toString().trim();
		final String groupID = ((EditText) findViewById(R.id.editText3)).getText().toString().trim();
		// Only the account is checked here, so an empty password or group ID still goes on to the
		// connect attempt.
		if (account.length() == 0) {
			textStatus.setText(R.string.account_username_empty);
			return;
		}
		textStatus.setText(R.string.connecting_to_camera);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = MSG_CONNECT_RESULT;
				// -1 stays unless ConnectNVS returns true and UserLogin then returns without an
				// exception.
				msg.arg1 = -1;
				try {
					// The connection lives in a static on ListForMap and is created here only when
					// absent, so a retry reuses the same object.
					if (ListForMap.mNVSConnection == null)
						ListForMap.mNVSConnection = new NVSConnection();
					if (functions.ConnectNVS(ListForMap.mNVSConnection, ValtaBexApplication.serverAddress)) {
						functions.UserLogin(ListForMap.mNVSConnection, account, password, groupID);
						msg.arg1 = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The Bundle is sent on failure as well, but the handler reads it only on success.
				Bundle bundle = new Bundle();
				bundle.putString("account", account);
				bundle.putString("password", password);
				bundle.putString("carameGroupID", groupID);
				msg.obj = bundle;
				handler.sendMessage(msg);
			}
		}).start();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A result that arrives after the screen has begun finishing is dropped, so no new
			// screen is started from a closing one.
			if (isFinishing())
				return;
			if (msg.what == MSG_CONNECT_RESULT) {
				if (msg.arg1 != 0) {
					textStatus.setText(R.string.NVS_connection_close);
					return;
				}
				Bundle bundle = (Bundle) msg.obj;
				bundle.putString("serverAddress", ValtaBexApplication.serverAddress);
				// Copied before startActivity so that ListForMap sees the camera ID once it
				// starts.
				ListForMap.cameraIDtoLogin = cameraIDtoLogin;
				Intent intent = new Intent(Login.this, ListForMap.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	};
}
