/*
 * Lets the user name a new white-list entry for a camera and submit it, then reports the outcome
 * to the screen that opened it. Account, password and camera ID come from the launching intent,
 * and the name comes from a text view that the user fills through a small edit dialog. Add and
 * Save each show a modal spinner, run device-client requests on a worker thread and post one
 * result message. The handler then clears the spinner and either finishes with result 99999 or
 * shows the error text. The static isProgress flag and the shared replyTo array let a recreated
 * screen keep the spinner and receive that reply.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;

public class AccountWhiteListAdd extends Activity {

	private ProgressDialog progressDialog = null;
	String cameraID = "";
	String account = "";
	String password = "";
	
	TextView textName = null;
	
	/**
	 * Tag for the only reply type the handler acts on; both Add and Save send it.
	 */
	final int MY_MESSAGE_ADD_WHITE_LIST = 5553354;
	
	/**
	 * Static, so it outlives a recreated instance; it is set when a request starts and cleared
	 * when the handler takes a reply or the screen finishes.
	 */
	private static boolean isProgress = false;
	/**
	 * Holds the handler that a running request reports to; a screen recreated (for example by
	 * rotation) takes it over, so the reply reaches the screen that is shown.
	 */
	private Handler[] replyTo = new Handler[1];
	/**
	 * Showing first dismisses any existing dialog, so repeated calls such as the one from onResume
	 * never stack two spinners. Back on the spinner bumps requestSeq and dismisses it but leaves
	 * isProgress true, so the worker keeps running and the next onResume shows the spinner again.
	 */
	private void setUIToWait(boolean progress) {

		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+progress+" "+progressDialog);
		if (progress) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar pb = new ProgressBar(this);
			ll.addView(pb);
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu",
								"Cancel Request " + requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} else {
			if(progressDialog!=null)
				progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is tied to this window, so it is dropped on pause and rebuilt in onResume
		// while isProgress is still true. A screen that closes waits for nothing: the handler
		// drops its reply, so the next Add screen would open with a spinner that never ends.
		setUIToWait(false);
		if (isFinishing())
			isProgress = false;
	}

	/**
	 * Hands the replyTo array to the next instance across a configuration change; onCreate picks
	 * it up and points slot 0 at its own handler.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return replyTo;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isProgress) {
			setUIToWait(true);
		}
	}
	/**
	 * Bumped by each Add request and by Back on the spinner; the handler only logs it next to the
	 * arg2 a reply carries.
	 */
	static int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// A pending send-log flag of 1 is reset to 0 and the screen closes at once, before any
		// layout is set or extras are read.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0); 
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 設置全灑幕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.account_white_list_add);
		// This must come before replyTo[0] is set: the retained array is the one a still-running
		// worker holds, so writing this handler into it redirects that worker's reply here.
		if (getLastNonConfigurationInstance() != null)
			replyTo = (Handler[]) getLastNonConfigurationInstance();
		replyTo[0] = handler;
		
		textName = (TextView)findViewById(R.id.textView248);

		// getExtras returns null for an intent without extras, and the reads below would then
		// throw, so callers must pass all three strings.
		Bundle bundle = this.getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
	}
	
	public void OnClickBack(View view) {
		finish();
	}

	public void OnClickAdd(View view) {
		String name = textName.getText().toString();
		// An empty name sends nothing and shows no message.
		if (name.length() > 0) {
			isProgress = true;
			setUIToWait(true);

			Thread thread = new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					// Bumped on the worker thread, so arg2 carries the sequence value taken when
					// this request begins.
					requestSeq++;
					message.arg2 = requestSeq;
					ArrayList<String> feather_list = new ArrayList<String>();
					int ret = ValtaBexApplication.mydoorbellclient
							.RequestAddDeviceWhite(account, password,
									cameraID, name,
									ValtaBexApplication.sub_id_answer);
					
					// log in again and retry while the request returns -5102
					while (ret == -5102) {
						ret = ValtaBexApplication.mydoorbellclient
								.RequestLoginAgain(account,password);
						// A failed login leaves its own code in ret, which ends the loop and is
						// reported. Only a successful login retries the add, and a login that
						// itself returns -5102 loops again.
						if (ret == 0) {
							ret = ValtaBexApplication.mydoorbellclient
									.RequestAddDeviceWhite(account,
											password, cameraID, name,ValtaBexApplication.sub_id_answer);
						}
					}
					message.what = MY_MESSAGE_ADD_WHITE_LIST;
					message.arg1 = ret;
					message.obj = feather_list;
					// replyTo[0] is read at send time, so after a recreation the reply goes to the
					// handler that onCreate stored last.
					replyTo[0].sendMessage(message);
				}
			});
			thread.start();
		}
	}
	
	public void OnClickSave(View view) {
		isProgress = true;
		setUIToWait(true);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				// The result of the request that ran last goes to handleMessage, as Add's does.
				message.what = MY_MESSAGE_ADD_WHITE_LIST;
				// Unlike Add, this path does not bump requestSeq, so arg2 repeats the current
				// value.
				message.arg2 = requestSeq;

				// check whether the white list is full
				ArrayList<String> result = new ArrayList<String>();
				String id = "";
				int full = 0;
				int ret = ValtaBexApplication.mydoorbellclient
						.RequestQueryDeviceWhiteFeatherFull(
								account, password, cameraID,
								result);
				// Only the first entry is read. A failed query or an empty list leaves full at 0,
				// so the add below is still tried and its code replaces the query's.
				if (ret == 0 && result.size() > 0) {
					id = result.get(0);
					if(id.equals("1")){
						full = 1;
					}
				}
				
				if (full == 0) {
					// For example, a query returning 0 with ["0"] leaves full at 0, so this call's
					// code becomes the result; with ["1"] the else branch runs instead.
					ret = ValtaBexApplication.mydoorbellclient
							.RequestAddFaceToDeviceWhite(account,
									password, -1L, "");
				}else{
					ArrayList<String> result_feather = new ArrayList<String>();
					ret = ValtaBexApplication.mydoorbellclient
							.RequestQueryDeviceWhiteFeather(
									account, password, "1",
									result_feather);
					// If this second query fails, its own code is reported instead of -1; the
					// entry it returns is only logged.
					if (ret == 0) {
						if(result_feather.size()>0){
							String result_feather_ref = result_feather.get(0);
							if(result_feather_ref.length()>0){
								ValtaBexApplication.MyLog("mlog", "myu",
										"QueryDeviceWhiteFeather: "
												+ result_feather_ref);								
							}
						}else{
							ValtaBexApplication.MyLog("mlog", "myu", "RequestQueryDeviceWhiteFeather empty");
						}
						// The list is full, so nothing is added and the failure is reported.
						ret = -1;
					}
				}
				message.arg1 = ret;
				replyTo[0].sendMessage(message);

			}
		});
		thread.start();

	}

	/**
	 * Opens a name editor that cannot be cancelled, so only its two buttons close it. button2
	 * copies the typed text into textName, and button1 discards it.
	 */
	public void OnClickChangeName(View view) {
		Dialog dialog = null;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		final Dialog dialogView = dialog;
		
		TextView textView1 = (TextView) dialogView.findViewById(R.id.textView1);
		textView1.setText(getString(R.string.my_white_list_name));
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		
		
		Button button1 = (Button) dialogView.findViewById(R.id.button1);
		Button button2 = (Button) dialogView.findViewById(R.id.button2);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogView.dismiss();
				textName.setText(editText.getText());
			}
		});
		dialog.show();
	}

	/**
	 * Runs on the main thread, where the spinner and dialogs can be touched.
	 */
	private final Handler handler = new Handler() {
	    // 子類別必須複寫父類別的處理函數才可接收資料
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
	    	ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "AccountAIHelper handleMessage isFinishing"+isFinishing());
			// A closing screen drops the reply without touching isProgress, which onPause already
			// cleared when finishing.
			if(isFinishing()){
				return;
			}
			
			if (msg.what == MY_MESSAGE_ADD_WHITE_LIST) {
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					// Success is reported to the caller as result code 99999, and the screen
					// closes.
					setResult(99999);
					finish();
				}else{
					// The looper recycles msg once handleMessage returns, so a copy keeps arg1
					// readable when the dialog button is pressed later.
					final Message msg1 = Message.obtain(msg);
					Dialog dialog = null;
					dialog = new Dialog(AccountWhiteListAdd.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					final Dialog dialogView = dialog;
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListAdd.this, msg1.arg1);
						}
					});
					textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
			}
		}
	};
}
