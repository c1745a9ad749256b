/*
 * Checks an AI session for a camera on a background thread and sends the user to a follow-up
 * screen based on the face ids returned. onCreate reads account, password, cameraID and
 * ai_session_id from the launching intent, then CheckingWhiteList shows a wait dialog and queries
 * the doorbell client, retrying login while the code is -5102. The result is posted to the
 * handler, which clears the wait state and routes by face ids. Any result from the follow-up
 * screen closes this activity too. isProgress and requestSeq are static, so they are shared across
 * instances.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralnoria.doorbellclient.doorbellclient;

import java.util.ArrayList;

public class AccountWhiteListChecking extends Activity {
	final int MY_MESSAGE_GET_FACE =88834534;//My Message ID 88834534
	private ProgressDialog progressDialog =null;

	String cameraID = "";
	String account = "";
	String password = "";
	Long ai_session_id=-1L;
	String face_id = "";
	String face_id_ref = "";
	static int requestSeq = 0;
	/**
	 * Stays true while a request is pending, so onResume can show the dialog again after a pause;
	 * the handler clears it when the result arrives.
	 */
	private static boolean isProgress=false;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			ValtaBexApplication.MyLog("mlog","myu","handleMessage "+msg.what+" "+msg.arg2 + " "+requestSeq);
			ValtaBexApplication.MyLog("e","myu","AccountAIHelper handleMessage isFinishing"+isFinishing());
			// A result that arrives after the activity has started finishing is dropped, so no
			// dialog or new screen is opened.
			if (isFinishing())
				return;

			if (msg.what == MY_MESSAGE_GET_FACE)
			{
				isProgress = false;
				setUIToWait(false);

				// arg1 holds the client's return code; 0 means success, and any other code just
				// closes the screen.
				if (msg.arg1 ==0)
				{
					// A reference face takes precedence over a captured face; empty and "NA" both
					// count as absent. For example, face_id "abc" with face_id_ref "NA" opens the
					// authorize screen with request code 9.
					if (face_id_ref.length()>0 && !face_id_ref.equals("NA")) {

						Intent i = new Intent(AccountWhiteListChecking.this, AccountWhiteListSamePerson.class);
						Bundle bundle = new Bundle();
						bundle.putString("cameraID", cameraID);
						bundle.putString("password", password);
						bundle.putString("account",account);
						bundle.putLong("ai_session_id", ai_session_id);
						bundle.putString("face_id",face_id);
						bundle.putString("face_id_ref",face_id_ref);
						i.putExtras(bundle);
						AccountWhiteListChecking.this.startActivityForResult(i, 1);
					}
					else if (face_id.length()>0 && !face_id.equals("NA")) {
						Intent i = new Intent(AccountWhiteListChecking.this, AccountWhiteListAuthorize.class);
						Bundle bundle = new Bundle();
						bundle.putString("cameraID", cameraID);
						bundle.putString("password", password);
						bundle.putString("account",account);
						bundle.putLong("ai_session_id", ai_session_id);
						i.putExtras(bundle);
						AccountWhiteListChecking.this.startActivityForResult(i, 9);
					}
					else
					{
						finish();
					}

				}
				else
				{
					finish();
				}
			}
		}
	};

	private void setUIToWait(boolean isWait)
	{
		ValtaBexApplication.MyLog("e","myu","setUIToWait: "+isWait+" "+progressDialog);
		if (isWait) {

			// Dismisses any earlier dialog so repeated calls, such as from onResume, don't stack
			// dialogs.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			LinearLayout ll = new LinearLayout(AccountWhiteListChecking.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar ba = new ProgressBar(AccountWhiteListChecking.this);

			ll.addView(ba);
			progressDialog = ProgressDialog.show(AccountWhiteListChecking.this,null,null);
			progressDialog.setContentView(ll);

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {

					// Only the first back press bumps requestSeq and hides the dialog; the worker
					// thread keeps running and its message still reaches the handler.
					if (keyCode == KeyEvent.KEYCODE_BACK &&
							event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e","myu","Cancel Request "+requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});

		}
		else
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the dialog but leaves isProgress set, so onResume restores it if the request is
		// still pending.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress)
		{
			setUIToWait(true);
		}

	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the screen closes without starting a
		// check.
		if (SystemParameterUtil.getSendLog(getApplicationContext())== 1)
		{
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(),0);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_white_list_checking);
		// The launching intent is expected to carry these extras; a missing ai_session_id reads as
		// 0.
		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
		ai_session_id = bundle.getLong("ai_session_id");
		CheckingWhiteList();
		
	}

	public void CheckingWhiteList() {
		isProgress=true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {

				android.os.Message msg = new android.os.Message();
				// Each request gets the next sequence number, carried in arg2; handleMessage only
				// logs it.
				requestSeq++;
				msg.arg2 = requestSeq;
				ArrayList<doorbellclient.MyResult_RequestCheckDeviceAiSession> device_session_ai_list = new ArrayList<doorbellclient.MyResult_RequestCheckDeviceAiSession>();
				int ret = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSession(account, password, ai_session_id,device_session_ai_list);

				// -5102: session expired, log in again and retry
				while (ret == -5102)
				{
					ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account,password);
					if (ret ==0)
					{
						ret =ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSession(account, password, ai_session_id,device_session_ai_list);
					}
				}

				// Only the first entry is used; an empty list leaves the face ids unchanged
				// (initially empty), which makes the handler finish.
				if (device_session_ai_list.size()>0)
				{
					face_id = device_session_ai_list.get(0).got_face;
					face_id_ref = device_session_ai_list.get(0).ref_face;
				}
				msg.what = MY_MESSAGE_GET_FACE;
				msg.arg1 = ret;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result and request code closes this screen.
		finish();
	}

}
