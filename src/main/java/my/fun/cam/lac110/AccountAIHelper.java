/*
 * Lets the user switch an AI feature on or off for one camera, using the account, password and
 * camera ID passed in the launching intent. onCreate asks the shared client on a worker thread for
 * the list of device IDs with AI enabled, and a click on the check box sends an open or close
 * request the same way. Each worker posts its result code in arg1 to the handler, which runs on
 * the main thread, clears the wait dialog and either updates the check box or shows an error
 * dialog. The static isProgress flag lets onResume redraw the wait dialog while a request is still
 * out.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;

public class AccountAIHelper extends Activity {
	private ProgressDialog progressDialog = null;
	/**
	 * Bumped by each worker before it sends and by a back-key cancel; each worker copies it into
	 * arg2 of its message.
	 */
	static int requestSeq = 0;
	/**
	 * Static, so it is shared by every instance of this screen; set before a request starts and
	 * cleared when its reply is handled.
	 */
	private static boolean isProgress = false;
	String name = "";
	String password = "";
	String dev_uid = "";

	CheckBox checkEnable = null;

	/**
	 * Values are only compared with msg.what in the handler below.
	 */
	final int MY_MESSAGE_GET_STATUS = 23908234;
	final int MY_MESSAGE_CHANGE_STATUS = 89734534;

	/**
	 * Builds a spinner-only dialog, dismissing any earlier one first so that only one is showing;
	 * false just dismisses the current one.
	 */
	private void setUIToWait(boolean is_wait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + is_wait + " "
				+ progressDialog);
		if (is_wait) {
			if (progressDialog != null)
				progressDialog.dismiss();

			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar mProgress = new ProgressBar(this);
			ll.addView(mProgress);

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);
			// back key cancels the pending request
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == android.view.KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "
								+ AccountAIHelper.requestSeq);
						// Moves the sequence past the pending request's number before the dialog
						// is closed.
						AccountAIHelper.requestSeq++;
						progressDialog.dismiss();
						return true;
					} else
						return false;
				}
			});
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is closed while the screen is paused; onResume shows it again if isProgress
		// is still set.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress)
			setUIToWait(true);
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog",
					"myu",
					"handleMessage " + msg.what + " " + msg.arg2
							+ " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu",
					"AccountAIHelper handleMessage isFinishing"
							+ isFinishing());
			// A reply that comes back after the screen began closing is dropped, so no dialog is
			// opened on a finishing activity.
			if (isFinishing())
				return;

			switch (msg.what) {
			case MY_MESSAGE_GET_STATUS: {
				isProgress = false;
				setUIToWait(false);
				// Zero means the query succeeded; the check box is ticked only if dev_uid is one
				// of the returned IDs, and a null or empty list leaves it unticked.
				if (msg.arg1 == 0) {
					boolean found = false;

					ArrayList<String> arrayList_AI = (ArrayList<String>) msg.obj;
					if (arrayList_AI != null) {
						if (arrayList_AI.size() > 0) {
							for (int i = 0; i < arrayList_AI.size(); i++) {
								if (arrayList_AI.get(i)
										.equals(dev_uid)) {
									found = true;
									break;
								}
							}
						}
					}
					if (found == true) {
						checkEnable.setChecked(true);
					} else {
						checkEnable.setChecked(false);
					}
				} else {
					// Copied into a final local so the close button's listener can pass it to
					// CheckRestartApp later.
					final int errCode = msg.arg1;
					final Dialog dialogView = new Dialog(
							AccountAIHelper.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					// Not cancelable, so the only way out is the close button, which always runs
					// CheckRestartApp with the code.
					dialogView.setCancelable(false);

					TextView textView = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button_close = (Button) dialogView
							.findViewById(R.id.button1);
					button_close
							.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(
											AccountAIHelper.this, errCode);
								}
							});

					textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			case MY_MESSAGE_CHANGE_STATUS: {
				isProgress = false;
				setUIToWait(false);
				// On success nothing is shown, because the check box already shows the state the
				// user clicked.
				if (msg.arg1 != 0) {
					final int errCode = msg.arg1;
					final Dialog dialogView = new Dialog(
							AccountAIHelper.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView textView = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button_close = (Button) dialogView
							.findViewById(R.id.button1);
					button_close
							.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(
											AccountAIHelper.this, errCode);
								}
							});

					textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu",
						"handleUncaughtException onCreate xxx"
								+ SystemParameterUtil
										.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the screen closes at once without
		// building its layout.
		if (1 == SystemParameterUtil.getSendLog(getApplicationContext())) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_ai_helper);

		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("account");
		password = bundle.getString("password");
		dev_uid = bundle.getString("cameraID");

		checkEnable = (CheckBox) findViewById(R.id.CheckBox01);
		// The status query starts before the click listener is attached; the wait dialog stays up
		// until its reply is handled.
		GetStatus();

		checkEnable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkEnable.isChecked() == true) {
					ChangeStatus(1);
				} else {
					ChangeStatus(0);
				}
			}
		});
	}

	/**
	 * mode 1 sends an open request and any other value sends a close request; the result is posted
	 * as MY_MESSAGE_CHANGE_STATUS.
	 */
	public void ChangeStatus(final int mode) {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				int ret = 0;
				// on -5102 log in again and retry
				if (ValtaBexApplication.mydoorbellclient == null) {
					ret = -1;
				} else if (mode == 1) {
					ret = ValtaBexApplication.mydoorbellclient.RequestOpenDeviceAI(
							name, password, dev_uid);
					// While the request returns -5102, the worker logs in again and retries only
					// when the login returns 0; a login result of -5102 keeps the loop going, and
					// any other value leaves the loop and is reported.
					while(ret == -5102){
						ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(name, password);
						if(ret == 0){
							ret = ValtaBexApplication.mydoorbellclient.RequestOpenDeviceAI(
									name, password, dev_uid);
						}
					}							
				} else {
					ret = ValtaBexApplication.mydoorbellclient.RequestCloseDeviceAI(
							name, password, dev_uid);
					while(ret == -5102){
						ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(name, password);
						if(ret == 0){
							ret = ValtaBexApplication.mydoorbellclient.RequestCloseDeviceAI(
								name, password, dev_uid);
						}
					}
				}
				msg.what = MY_MESSAGE_CHANGE_STATUS;
				msg.arg1 = ret;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void OnClickBack(View view) {
		finish();
		return;
	}

	/**
	 * Queries AI status on a worker thread; the client fills the list passed in, and the list is
	 * sent as msg.obj for the handler to search.
	 */
	public void GetStatus() {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				ArrayList<String> arrayList_AI = new ArrayList<String>();
				// Starts at -1 so that a missing client is reported as an error.
				int ret = -1;
				if(ValtaBexApplication.mydoorbellclient != null) {
					ret = ValtaBexApplication.mydoorbellclient.RequestGetDeviceAI(
						name, password, dev_uid, arrayList_AI);
					// on -5102 log in again and retry
					while(ret == -5102){
						ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(name, password);
						if(ret == 0){
							ret = ValtaBexApplication.mydoorbellclient.RequestGetDeviceAI(
									name, password, dev_uid, arrayList_AI);
						}
					}
				}
				msg.what = MY_MESSAGE_GET_STATUS;
				msg.arg1 = ret;
				msg.obj = arrayList_AI;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
