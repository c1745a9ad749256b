/*
 * Shows one camera's details on a full-screen page and lets the user change its remark or restart
 * it. On create, a background thread fetches the device detail, and the handler then fills in the
 * firmware version, remark and login time. Saving the remark sends an update request, and a
 * confirm dialog starts a restart request; all three requests run on worker threads and post their
 * result to the handler. Each request is tagged with the next value of the static requestSeq, and
 * the handler acts only on the reply whose tag still matches. The static isProgress flag marks a
 * pending request, so onResume can show the wait dialog again after onPause has hidden it.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoria.usersysclient.DeviceDetail;
import com.ralnoria.usersysclient.ERROR_CODE;

public class AccountCarEdit extends Activity {
	AccountCameraListActivity.AccountCameraInfo camInfo = null;
	String account = "", password = "", deviceID = "", deviceName = "";

	/**
	 * The three what codes only need to differ from each other, because the handler switches on
	 * them to pick how a reply is shown.
	 */
	private final int MY_MESSAGE_REBOOT = 89345343;
	private final int MY_MESSAGE_GET_CAMERA_IFNO_RESULT = 48345345;
	final int MY_MESSAGE_UPDATE_CAMERA_IFNO_RESULT = 11002;
	private ProgressDialog progressDialog = null;
	/**
	 * Static, so the counter is shared by every instance of this screen. A reply started by one
	 * instance is dropped if another instance has started a request since.
	 */
	static int requestSeq = 0;
	/**
	 * Static for the same reason as requestSeq. It stays true across onPause, so the wait dialog
	 * comes back on resume until a matching reply or the Back key clears it.
	 */
	private static boolean isProgress = false;
	/**
	 * Set only by a successful detail reply. While it is null, OnClickSave does nothing and a
	 * remark edit changes only the label on screen.
	 */
	DeviceDetail tmpDeviceDetail = null;
	TextView textCarNumber = null;

	/**
	 * With true, any open wait dialog is closed before a new spinner-only dialog is shown.
	 * onCreate and then onResume both call this while isProgress is set, and closing first keeps
	 * two dialogs from stacking. With false, it only closes the dialog.
	 */
	private void setUIToWait(boolean flag) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + flag + " "
				+ progressDialog);
		if (flag) {
			if (progressDialog != null)
				progressDialog.dismiss();
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar pb = new ProgressBar(this);
			ll.addView(pb);
			// The dialog is shown with no title or message, then its content is replaced by the
			// layout holding only the spinner.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);
			// Back key cancels the pending request by invalidating its sequence number
			progressDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "
								+ requestSeq);
						// Bumping the counter makes the in-flight reply's tag stale, so the
						// handler drops it. isProgress is cleared too, since no reply will clear
						// it.
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					} else {
						return false;
					}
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
		// Only the dialog is hidden here; isProgress keeps its value so onResume can restore the
		// wait state.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress) {
			setUIToWait(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication
				.MyLog("mlog", "myu",
						"AccountCarHomeActivity handleUncaughtException onCreate xxx"
								+ SystemParameterUtil
										.getSendLog(getApplicationContext()));
		// When the send-log setting is 1, it is reset to 0 and the activity closes at once without
		// building its layout.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu",
					"handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_car_edit);

		// Without an extras bundle the four fields keep their empty-string defaults.
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			account = extras.getString("account");
			password = extras.getString("password");
			deviceID = extras.getString("deviceID");
			deviceName = extras.getString("deviceName");
		}
		((TextView) findViewById(R.id.textView199)).setText(deviceID);
		((TextView) findViewById(R.id.textView198)).setText(deviceName);
		textCarNumber = ((TextView) findViewById(R.id.textView201));
		// The flag is set before the thread starts, so a pause that comes before the reply still
		// brings the dialog back on resume.
		isProgress = true;
		setUIToWait(true);
		((new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// The tag is taken on the worker thread. The handler compares it with requestSeq
				// as it stands when the message is handled, so a Back press in between makes this
				// reply stale.
				msg.arg2 = (++requestSeq);
				final DeviceDetail returnDeviceDetail = new DeviceDetail();
				int rtn = GetCameraInfo(deviceID, returnDeviceDetail);
				msg.what = MY_MESSAGE_GET_CAMERA_IFNO_RESULT;
				msg.arg1 = rtn;
				// The detail object goes into the message whatever the result, but the handler
				// reads it only when arg1 is 0.
				msg.obj = returnDeviceDetail;
				handler.sendMessage(msg);
			}
		}))).start();
	}

	/**
	 * Returns 0 on success, or otherwise the last code from the user-system client. On -113 or
	 * -114 it logs in again with the account, password, local device id and country, and it
	 * repeats the detail request only if that login returns 0. A failed login with any other code
	 * ends the loop and that login code is returned.
	 */
	int GetCameraInfo(String deviceID, DeviceDetail returnDeviceDetail) {
		int rtn = 0;
		ValtaBexApplication.CheckmUserSysClient(account, password,
				getApplicationContext());
		rtn = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(deviceID,
				returnDeviceDetail);
		// Re-login and retry while the session is reported as invalid
		while (rtn == -113 || rtn == -114) {
			ValtaBexApplication.CheckmUserSysClient(account, password,
					getApplicationContext());
			rtn = ValtaBexApplication.mUserSysClient
					.RequestUserLogin2(
							account,
							password,
							ValtaBexApplication
									.getLocaldeviceId(getApplicationContext()),
							SystemParameterUtil
									.getCountry(getApplicationContext()))
					.getResult();
			if (rtn == 0)
				rtn = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(
						deviceID, returnDeviceDetail);
		}
		return rtn;
	}

	public void OnClickChangeDeviceName(View view) {
	}

	public void OnClickBack(View view) {
		finish();
	}

	/**
	 * Opens a remark editor pre-filled with the current label. It cannot be dismissed by Back,
	 * only by its two buttons.
	 */
	public void OnClickChangeCarNumber(View view) {
		Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textView = (TextView) dialog.findViewById(R.id.textView1);
		textView.setText(getString(R.string.my_camera_remark));
		final EditText editText = (EditText) dialog
				.findViewById(R.id.editText1);
		editText.setText(textCarNumber.getText());
		// Any inserted chunk that holds a character other than a letter or digit is rejected whole
		// by returning the empty string, while returning null keeps the input. For example, typing
		// "A" is kept, but pasting "AB-12" inserts nothing.
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};
		// Together with the length filter, the field holds at most 10 letters or digits.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10), filter });
		final Dialog dialogView = dialog;
		Button button1 = (Button) dialog.findViewById(R.id.button1);
		Button button2 = (Button) dialog.findViewById(R.id.button2);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming updates the label first. The new remark is copied into the loaded
				// detail and saved only when the detail reply has arrived.
				dialogView.dismiss();
				textCarNumber.setText(editText.getText());
				if (tmpDeviceDetail != null)
					tmpDeviceDetail.setDevDiscriptor(editText.getText()
							.toString());
				OnClickSave(null);
			}
		});
		dialog.show();
	}

	/**
	 * The device name comes from the intent extras, while location and remark come from the loaded
	 * detail, so the remark edit above is what gets saved.
	 */
	public void OnClickSave(View view) {
		if (tmpDeviceDetail != null) {
			isProgress = true;
			setUIToWait(true);
			((new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.arg2 = (++requestSeq);
					int rtn = UpdateCameraInfo(deviceID, deviceName,
							tmpDeviceDetail.getDevLocation(),
							tmpDeviceDetail.getDevDiscriptor());
					msg.what = MY_MESSAGE_UPDATE_CAMERA_IFNO_RESULT;
					msg.arg1 = rtn;
					handler.sendMessage(msg);
				}
			}))).start();
		}
	}

	public int UpdateCameraInfo(String deviceID, String deviceName,
			String location, String remark) {
		int rtn = 0;
		// Any location containing "[IP]" is sent as an empty string.
		if (location.contains("[IP]"))
			location = "";
		ValtaBexApplication.CheckmUserSysClient(account, password,
				getApplicationContext());
		rtn = ValtaBexApplication.mUserSysClient.RequestUpdateDeviceExInfo(
				deviceID, deviceName, location, remark);
		// Uses the same re-login-and-retry rule as GetCameraInfo, repeating the update only after
		// a login that returns 0.
		while (rtn == -113 || rtn == -114) {
			ValtaBexApplication.CheckmUserSysClient(account, password,
					getApplicationContext());
			rtn = ValtaBexApplication.mUserSysClient
					.RequestUserLogin2(
							account,
							password,
							ValtaBexApplication
									.getLocaldeviceId(getApplicationContext()),
							SystemParameterUtil
									.getCountry(getApplicationContext()))
					.getResult();
			if (rtn == 0)
				rtn = ValtaBexApplication.mUserSysClient
						.RequestUpdateDeviceExInfo(deviceID, deviceName,
								location, remark);
		}
		return rtn;
	}

	/**
	 * Asks for confirmation first. Only the second button starts the restart, using the
	 * camera-control client, whose codes differ from the user-system client.
	 */
	public void OnClickReboot(View view) {
		Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_yes_no);
		dialog.setCancelable(false);

		final TextView textView = (TextView) dialog
				.findViewById(R.id.textView2);
		Button button1 = (Button) dialog.findViewById(R.id.button1);
		Button button2 = (Button) dialog.findViewById(R.id.button2);
		final Dialog dialogView = dialog;
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
				isProgress = true;
				setUIToWait(true);
				((new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.arg2 = (++requestSeq);
						int rtn = 0;
						ValtaBexApplication.CheckmCamCtrlClient(account, password,
								getApplicationContext());
						rtn = ValtaBexApplication.mCamCtrlClient
								.RequestSetCameraRestart(deviceID);
						// -1117 is treated as success and ends the loop. A successful login with
						// -1113 or -1114 re-sends the restart request. Otherwise the loop ends on a
						// code outside these three.
						while (rtn == -1113 || rtn == -1114 || rtn == -1117) {
							if (rtn == -1117) {
								rtn = 0;
								break;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account,
										password, getApplicationContext());
								rtn = ValtaBexApplication.mCamCtrlClient
										.RequestLogin(
												account,
												password,
												SystemParameterUtil
														.getCountry(getApplicationContext()));
							}
							if (rtn == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account,
										password, getApplicationContext());
								rtn = ValtaBexApplication.mCamCtrlClient
										.RequestSetCameraRestart(deviceID);
							}
						}
						msg.what = MY_MESSAGE_REBOOT;
						msg.arg1 = rtn;
						handler.sendMessage(msg);
					}
				}))).start();
			}
		});
		textView.setText(getString(R.string.my_reboot_confirm));
		dialog.show();
	}

	/**
	 * The handler runs on the thread that built the activity, the UI thread, so its cases can
	 * touch views directly.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"account car handleMessage " + msg.what + " " + msg.arg2
							+ " " + requestSeq);
			ValtaBexApplication.MyLog("mlog", "myu",
					"account car handleMessage isFinishing"
							+ AccountCarEdit.this.isFinishing());
			// Replies that arrive while the activity is closing are ignored, so no dialog opens on
			// a screen that is going away.
			if (AccountCarEdit.this.isFinishing())
				return;
			int rtn = msg.what;
			// Ignore results of requests that were cancelled or superseded
			if (msg.arg2 != requestSeq)
				return;
			switch (msg.what) {
			case MY_MESSAGE_GET_CAMERA_IFNO_RESULT:
				isProgress = false;
				setUIToWait(false);
				// A failed detail fetch shows no message. The wait dialog closes, and the labels
				// keep what onCreate set.
				if (msg.arg1 == 0) {
					tmpDeviceDetail = (DeviceDetail) msg.obj;
					if (tmpDeviceDetail != null) {
						TextView textView = (TextView) AccountCarEdit.this
								.findViewById(R.id.textView201a);
						// The firmware label is filled only when a version string is present. A
						// version containing "S7-M" also sets a second label to a fixed text.
						if (tmpDeviceDetail.getFirmvareVersion() != null) {
							textView.setText(tmpDeviceDetail
									.getFirmvareVersion());
							if (tmpDeviceDetail.getFirmvareVersion().contains(
									"S7-M")) {
								((TextView) AccountCarEdit.this
										.findViewById(R.id.textView201b))
										.setText("V321R03B03");

							}
						}
						textView = (TextView) AccountCarEdit.this
								.findViewById(R.id.textView201);
						textView.setText("");
						// The remark label is cleared first and filled only when the remark is
						// neither null nor the literal text "null".
						if (tmpDeviceDetail.getDevDiscriptor() != null
								&& !tmpDeviceDetail.getDevDiscriptor().equals(
										"null")) {
							textView.setText(tmpDeviceDetail.getDevDiscriptor());
						}
						textView = (TextView) AccountCarEdit.this
								.findViewById(R.id.textView201c);
						// The login time is multiplied by 1000, which treats it as seconds and
						// converts it to milliseconds (90 becomes 90000). It is formatted in the
						// device's default time zone.
						textView.setText(new java.text.SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss")
								.format(new java.sql.Date(tmpDeviceDetail
										.getLoginTime() * 1000L)));
					}
				}
				break;
			case MY_MESSAGE_UPDATE_CAMERA_IFNO_RESULT:
				isProgress = false;
				setUIToWait(false);
				// On success nothing more is needed, because the label was already updated when
				// the edit was confirmed.
				if (msg.arg1 == 0) {

				} else {
					final Dialog dialog = new Dialog(
							AccountCarEdit.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					final TextView textView = (TextView) dialog
							.findViewById(R.id.textView2);
					final Button button = (Button) dialog
							.findViewById(R.id.button1);
					final Dialog dialogView = dialog;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountCarEdit.this, msg.arg1);
						}
					});
					// The failure dialog shows the message for the returned code. Its button
					// passes the same code to CheckRestartApp.
					textView.setText(""
							+ ERROR_CODE
									.CodeMessage(msg.arg1));
					dialog.show();
				}
				break;
			case MY_MESSAGE_REBOOT:
				isProgress = false;
				setUIToWait(false);
				// A restart code of 0, including -1117 turned into 0 by the loop above, gives a
				// short toast instead of the error dialog.
				if (msg.arg1 == 0) {
					Toast.makeText(AccountCarEdit.this, R.string.my_reboot_ok,
							Toast.LENGTH_SHORT).show();
				} else {
					final Dialog dialog = new Dialog(
							AccountCarEdit.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					final TextView textView = (TextView) dialog
							.findViewById(R.id.textView2);
					final Button button = (Button) dialog
							.findViewById(R.id.button1);
					final Dialog dialogView = dialog;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountCarEdit.this, msg.arg1);
						}
					});
					textView.setText(""
							+ ERROR_CODE
									.CodeMessage(msg.arg1));
					dialog.show();
				}
				break;
			default:
				break;
			}
			;
		}
	};
}
