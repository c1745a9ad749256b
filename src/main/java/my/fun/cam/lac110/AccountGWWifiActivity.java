/*
 * Lets the user pick a Wi-Fi network for a camera and send its password to the camera through
 * ValtaBexApplication.mCamCtrlClient. The network list comes from the static
 * AccountGWSettingActivity.wifiList when it is already set, or else from a RequestScanWlan call on
 * a background thread. Each scan or set request runs on a new thread and retries once on certain
 * codes, logging in again first for some of them. It then posts its result to the handler with a
 * sequence number in arg2. The handler runs on the main thread and drops replies whose stamp no
 * longer matches the static requestSeq. For a current reply it fills up to sixteen rows, finishes
 * with result 99999, or shows an error dialog. The static isProgress flag keeps the wait dialog in
 * step with pause and resume.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.WifiDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Login and camera values are per instance and read from the intent. The request counter, the wait
 * flag and the network list in AccountGWSettingActivity are static, so they outlive any single
 * instance of this screen.
 */
public class AccountGWWifiActivity extends Activity {

	/**
	 * Login credentials from the intent. Every worker passes them to CheckmCamCtrlClient and
	 * RequestLogin, so onCreate must set them before any request starts.
	 */
	String account = "";
	String password = "";
	/**
	 * Camera that every scan and set-Wi-Fi request in this screen is addressed to.
	 */
	String cameraID = "";
	/**
	 * Network name shown in the current row only on the cached-list path of onCreate. A fresh scan
	 * takes the name from the first entry whose getIn_user() is 1 instead.
	 */
	String currentWifi = "";

	/**
	 * Shared by all instances and all workers. A worker increments it and stamps the new value
	 * into arg2, and the handler accepts a reply only while the counter still holds that value.
	 * Example: a scan stamps 7, the user presses back and the counter becomes 8, so the scan's
	 * reply carrying 7 is ignored.
	 */
	static int requestSeq;
	/**
	 * The handler switches on this value and MY_MESSAGE_SET_WIFI in msg.what. A scan reply carries
	 * a list in msg.obj, while a set-Wi-Fi reply carries only a code.
	 */
	final int MY_MESSAGE_GET_WIFI_SETTING = 85726633;
	final int MY_MESSAGE_SET_WIFI = 57303684;
	/**
	 * True from the start of a request until its reply is handled or the back key cancels it.
	 * onResume reads it to decide whether the spinner must be shown again.
	 */
	private static boolean isProgress = false;
	/**
	 * The only dialog this activity dismisses. Each show replaces it, and after a dismissal it
	 * still points at the last dialog.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * With true, shows a modal spinner whose back key cancels the pending request. With false, it
	 * only dismisses the current dialog. Outside the back-key path it leaves isProgress alone, so
	 * callers set the flag themselves.
	 */
	private void setUIToWait(boolean _isProgress) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + _isProgress + " " + progressDialog);
		if (_isProgress) {
			// Dismissing the earlier dialog first keeps at most one spinner on screen, because the
			// field remembers only the latest one.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(this);
			layout.addView(bar);
			// The dialog is shown with no title and no message, and its content is replaced at
			// once by the bare ProgressBar layout built above.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			// Only the first press acts (repeat count 0), so holding back down bumps the counter
			// once. Returning true consumes the key, so the event goes no further.
			progressDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					// back key cancels the pending request by bumping the sequence number
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						// Clearing the flag keeps onResume from reshowing the spinner for the
						// cancelled request. The worker thread keeps running, and the sequence
						// check drops its reply later.
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only a request that has been neither answered nor cancelled brings the dialog back.
		if (isProgress) {
			setUIToWait(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"
				+ SystemParameterUtil.getSendLog(getApplicationContext()));

		// When the stored send-log value is 1, it is reset to 0 and the activity closes without
		// building any UI. Any other value goes on normally.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		// Window features must be requested before setContentView, so these two calls have to stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_gw_wifi);

		// The launching intent must carry these four extras. getExtras() returns null for an
		// intent without extras, and the next line would then throw.
		Bundle extras = getIntent().getExtras();
		account = extras.getString("account");
		password = extras.getString("password");
		cameraID = extras.getString("cameraID");
		currentWifi = extras.getString("currentWifi");

		// Row for the network the camera is currently on, labelled by textView33.
		FrameLayout wifiLayoutCurrent = (FrameLayout) findViewById(R.id.layoutWifiCurrent);

		FrameLayout wifiLayout1 = (FrameLayout) findViewById(R.id.layoutWifi1);
		FrameLayout wifiLayout2 = (FrameLayout) findViewById(R.id.layoutWifi2);
		FrameLayout wifiLayout3 = (FrameLayout) findViewById(R.id.layoutWifi3);
		FrameLayout wifiLayout4 = (FrameLayout) findViewById(R.id.layoutWifi4);
		FrameLayout wifiLayout5 = (FrameLayout) findViewById(R.id.layoutWifi5);
		FrameLayout wifiLayout6 = (FrameLayout) findViewById(R.id.layoutWifi6);
		FrameLayout wifiLayout7 = (FrameLayout) findViewById(R.id.layoutWifi7);
		FrameLayout wifiLayout8 = (FrameLayout) findViewById(R.id.layoutWifi8);
		FrameLayout wifiLayout9 = (FrameLayout) findViewById(R.id.layoutWifi9);
		FrameLayout wifiLayout10 = (FrameLayout) findViewById(R.id.layoutWifi10);
		FrameLayout wifiLayout11 = (FrameLayout) findViewById(R.id.layoutWifi11);
		FrameLayout wifiLayout12 = (FrameLayout) findViewById(R.id.layoutWifi12);
		FrameLayout wifiLayout13 = (FrameLayout) findViewById(R.id.layoutWifi13);
		FrameLayout wifiLayout14 = (FrameLayout) findViewById(R.id.layoutWifi14);
		FrameLayout wifiLayout15 = (FrameLayout) findViewById(R.id.layoutWifi15);
		FrameLayout wifiLayout16 = (FrameLayout) findViewById(R.id.layoutWifi16);

		// Only three labels are looked up here, because the cached-list branch fills at most three
		// rows.
		TextView wifiTextView1 = (TextView) findViewById(R.id.textView25);
		TextView wifiTextView2 = (TextView) findViewById(R.id.textView27);
		TextView wifiTextView3 = (TextView) findViewById(R.id.textView30);
		TextView wifiCurrentText = (TextView) findViewById(R.id.textView33);

		// Every row starts hidden, and only rows that receive an entry below are made visible.
		// Unused slots therefore never show layout text.
		wifiLayoutCurrent.setVisibility(View.GONE);

		wifiLayout1.setVisibility(View.GONE);
		wifiLayout2.setVisibility(View.GONE);
		wifiLayout3.setVisibility(View.GONE);
		wifiLayout4.setVisibility(View.GONE);
		wifiLayout5.setVisibility(View.GONE);
		wifiLayout6.setVisibility(View.GONE);
		wifiLayout7.setVisibility(View.GONE);
		wifiLayout8.setVisibility(View.GONE);
		wifiLayout9.setVisibility(View.GONE);
		wifiLayout10.setVisibility(View.GONE);
		wifiLayout11.setVisibility(View.GONE);
		wifiLayout12.setVisibility(View.GONE);
		wifiLayout13.setVisibility(View.GONE);
		wifiLayout14.setVisibility(View.GONE);
		wifiLayout15.setVisibility(View.GONE);
		wifiLayout16.setVisibility(View.GONE);

		ValtaBexApplication.MyLog("mlog", "myu", "AccountGWSettingActivity.wifiList " + AccountGWSettingActivity.wifiList);
		// A non-null static list is shown without contacting the camera. A null list triggers a
		// fresh scan instead.
		if (AccountGWSettingActivity.wifiList != null) {
			// The i < 3 bound caps this path at three rows. Example: a cached list of 10 networks
			// shows entries 0, 1 and 2 only.
			for (int i = 0; i < AccountGWSettingActivity.wifiList.size() && i < 3; i++) {
				if (i == 0) {
					wifiCurrentText.setText(currentWifi);
					wifiTextView1.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
					wifiLayout1.setVisibility(View.VISIBLE);

					// The current row appears only when the first entry has getIn_user() equal to
					// 1. Row 1 was already made visible either way.
					if (AccountGWSettingActivity.wifiList.get(0).getIn_user() == 1) {
						wifiLayoutCurrent.setVisibility(View.VISIBLE);
					} else {
						wifiLayout1.setVisibility(View.VISIBLE);
					}
				} else if (i == 1) {
					wifiTextView2.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
					wifiLayout2.setVisibility(View.VISIBLE);
				} else if (i == 2) {
					wifiTextView3.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
					wifiLayout3.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// With an empty list in place, a later onCreate while this scan runs takes the cached
			// branch and shows no rows instead of starting a second scan.
			AccountGWSettingActivity.wifiList = new ArrayList<WifiDescriptor>();
			// The flag is set and the spinner shown on the main thread before the worker starts,
			// so the spinner is up before any reply can arrive.
			isProgress = true;
			setUIToWait(true);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					// Bumping first makes this the newest request, so any earlier reply still in
					// flight now carries an older stamp and is dropped.
					requestSeq++;
					msg.arg2 = requestSeq;
					// Called before every client request here, including the login and the retry.
					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					// RequestScanWlan receives this list to fill, and the retry below passes the
					// same list object.
					ArrayList<WifiDescriptor> list = new ArrayList<WifiDescriptor>();
					int iRet = ValtaBexApplication.mCamCtrlClient.RequestScanWlan(cameraID, list);
					// on connection errors log in again and retry the scan
					if (iRet == -1113 || iRet == -1114 || iRet == -1117) {
						// -1117 skips the login and goes straight to the retry. -1113 or -1114
						// first calls RequestLogin and retries only if it returns 0. Example: the
						// scan gives -1114, the login gives 0 and the second scan gives 0, so
						// success reaches the handler. If the login gives -146 instead, that code
						// is posted and the handler routes the user to the login screen.
						if (iRet == -1117) {
							iRet = 0;
						} else {
							ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin b");
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							iRet = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
									SystemParameterUtil.getCountry(getApplicationContext()));
						}

						if (iRet == 0) {
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							iRet = ValtaBexApplication.mCamCtrlClient.RequestScanWlan(cameraID, list);
						}
					}
					// strongest signal first
					Collections.sort(list, new Comparator() {
						@Override
						public int compare(Object lhs, Object rhs) {
							// Comparing rhs to lhs reverses the natural order and gives descending
							// signal. Example: values 40, 75, 60 sort to 75, 60, 40.
							Integer f = (((WifiDescriptor) rhs).getSignal());
							Integer f2 = (((WifiDescriptor) lhs).getSignal());
							return f.compareTo(f2);
						}
					});
					// The list goes in msg.obj and the final code in arg1. The list is sent even
					// when the scan failed, but the handler reads it only when arg1 is 0.
					msg.what = MY_MESSAGE_GET_WIFI_SETTING;
					msg.arg1 = iRet;
					msg.obj = list;
					// Posts to the main-thread handler, which is the only place this reply touches
					// the UI.
					handler.sendMessage(msg);
				}
			});
			thread.start();
		}
	}

	/**
	 * Closes without setting a result. A reply that arrives later meets the isFinishing check and
	 * is dropped.
	 */
	public void OnClickBack(View view) {
		finish();
	}

	/**
	 * Asks for a password for row 1 (list index 0). On confirm, it sends that network's SSID and
	 * the typed password to the camera on a worker thread. OnClickWifiSet2 to 16 repeat this flow
	 * and differ only in the list index, which is always the row number minus one.
	 */
	public void OnClickWifiSet1(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		// The dialog is not cancelable, so the back key and outside taps do nothing. Only its two
		// buttons close it.
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		// The no button only closes the dialog. It starts no request and shows no spinner.
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The password dialog closes before the spinner shows, leaving the spinner as the
				// only modal on screen.
				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						// The SSID is read from the static list when the worker runs, entry 0 for
						// row 1. The password is read from the field at the same moment.
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(0).getSsid(), editPassword.getText().toString());
						// -1117 retries directly. -1113 or -1114 logs in first and retries only if
						// the login returns 0. Any other code, and whatever the retry returns,
						// goes to the handler unchanged.
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(0).getSsid(),
										editPassword.getText().toString());
							}
						}
						// No msg.obj is set, because the handler needs only the code for a
						// set-Wi-Fi reply.
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 2 maps to list index 1, so the static list must hold at least two entries when the
	 * worker runs.
	 */
	public void OnClickWifiSet2(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same order as row 1: close the dialog, set the flag, show the spinner, then
				// start the worker.
				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						// Index 1 here and in the retry below must match the row this method
						// serves.
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(1).getSsid(), editPassword.getText().toString());
						// If RequestLogin returns a nonzero code, the retry is skipped and that
						// code is posted as the result.
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(1).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 3 maps to list index 2. This is the last row the cached-list path of onCreate can make
	 * visible.
	 */
	public void OnClickWifiSet3(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						// Index 2 selects the third-strongest network when the list came from a
						// scan, because the handler stores the list in sorted order.
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(2).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(2).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 4 maps to list index 3. Only a scan reply makes this row visible, because onCreate's
	 * cached path stops at three rows.
	 */
	public void OnClickWifiSet4(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						// An empty password field is sent as an empty string, since no length
						// check is made here.
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(3).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}
							// Only a 0 from the login leads to the second RequestSetWifiStaus
							// call.
							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(3).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 5 maps to list index 4. With exactly five scanned networks, this is the weakest one
	 * listed, because the list is sorted strongest first.
	 */
	public void OnClickWifiSet5(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				// The worker's reply, handled on the main thread, is what clears isProgress and
				// hides this spinner. Back-key cancellation is the only other way.
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(4).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(4).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 6 maps to list index 5.
	 */
	public void OnClickWifiSet6(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						// This bump makes any scan reply still in flight stale, so a scan that
						// finishes after the password is sent will not redraw the rows.
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(5).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(5).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 7 maps to list index 6.
	 */
	public void OnClickWifiSet7(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(6).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(6).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						// arg1 holds whichever call ran last: the first set, the login, or the
						// retry.
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 8 maps to list index 7.
	 */
	public void OnClickWifiSet8(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(7).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(7).getSsid(),
										editPassword.getText().toString());
							}
						}
						// On a 0 code the handler returns result code 99999 to the caller and
						// finishes. This method itself never sets a result.
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 9 maps to list index 8.
	 */
	public void OnClickWifiSet9(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(8).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(8).getSsid(),
										editPassword.getText().toString());
							}
						}
						// On a code outside the session list, the handler shows that code's
						// message. After OK, it passes the code to CheckRestartApp.
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 10 maps to list index 9.
	 */
	public void OnClickWifiSet10(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(9).getSsid(), editPassword.getText().toString());
						// Example: the first set gives -1113, the login gives 0 and the retry
						// gives -1113 again. -1113 is posted, and the handler shows the login
						// dialog rather than an error message.
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(9).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}

				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 11 maps to list index 10.
	 */
	public void OnClickWifiSet11(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(10).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								// The SSID is read from the static list again for the retry, so
								// both calls use whatever entry sits at index 10 at that moment.
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(10).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 12 maps to list index 11.
	 */
	public void OnClickWifiSet12(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		// In the shared one-field layout, textView1 is the title, editText1 the password, button1
		// cancels and button2 confirms. Every row's dialog relies on these ids.
		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(11).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(11).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 13 maps to list index 12.
	 */
	public void OnClickWifiSet13(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(12).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							// A nonzero login code is posted as is and reaches the handler's
							// session-code check first.
							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(12).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 14 maps to list index 13, so it is shown only when the scan returned at least 14
	 * networks.
	 */
	public void OnClickWifiSet14(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(13).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(13).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 15 maps to list index 14.
	 */
	public void OnClickWifiSet15(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(14).getSsid(), editPassword.getText().toString());
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(14).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Row 16 maps to list index 15, which matches the handler's i < 16 bound. Networks past the
	 * sixteenth have no row and cannot be chosen.
	 */
	public void OnClickWifiSet16(View view) {

		Dialog dialog = new Dialog(AccountGWWifiActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_one_edittext);
		dialog.setCancelable(false);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView1);
		textTitle.setText(getString(R.string.my_wifi_password));

		final EditText editPassword = (EditText) dialog.findViewById(R.id.editText1);
		Button buttonNo = (Button) dialog.findViewById(R.id.button1);
		final Button buttonYes = (Button) dialog.findViewById(R.id.button2);

		final Dialog d = dialog;
		buttonNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				isProgress = true;
				setUIToWait(true);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
								AccountGWSettingActivity.wifiList.get(15).getSsid(), editPassword.getText().toString());

						// Same retry rule as every other row. The code that reaches the handler is
						// the result of the last call made.
						if (iLogin == -1113 || iLogin == -1114 || iLogin == -1117) {
							if (iLogin == -1117) {
								iLogin = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (iLogin == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								iLogin = ValtaBexApplication.mCamCtrlClient.RequestSetWifiStaus(cameraID,
										AccountGWSettingActivity.wifiList.get(15).getSsid(),
										editPassword.getText().toString());
							}
						}
						msg.what = MY_MESSAGE_SET_WIFI;
						msg.arg1 = iLogin;

						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		dialog.show();
	}

	/**
	 * Hides the sixteen network rows but not the current-network row. Only a scan result with an
	 * entry flagged in_user changes that row.
	 */
	private void hideWifiRows() {
		int[] rowIds = { R.id.layoutWifi1, R.id.layoutWifi2, R.id.layoutWifi3, R.id.layoutWifi4, R.id.layoutWifi5,
				R.id.layoutWifi6, R.id.layoutWifi7, R.id.layoutWifi8, R.id.layoutWifi9, R.id.layoutWifi10,
				R.id.layoutWifi11, R.id.layoutWifi12, R.id.layoutWifi13, R.id.layoutWifi14, R.id.layoutWifi15,
				R.id.layoutWifi16 };
		for (int rowId : rowIds) {
			findViewById(rowId).setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a fresh scan even when a list is cached. It empties the static list, hides the rows,
	 * shows the spinner, then runs the same scan, retry and sort as onCreate's scan branch.
	 */
	public void OnClickSearchWifi(View view) {
		// The static list is emptied before the scan, so nothing from the old result stays in it
		// while the new scan runs.
		AccountGWSettingActivity.wifiList = new ArrayList<WifiDescriptor>();
		hideWifiRows();
		isProgress = true;
		setUIToWait(true);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				// The stamp taken here outdates any earlier scan or set reply still pending.
				msg.arg2 = requestSeq;
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				ArrayList<WifiDescriptor> list = new ArrayList<WifiDescriptor>();
				int iRet = ValtaBexApplication.mCamCtrlClient.RequestScanWlan(cameraID, list);
				// -1117 goes straight to a second scan. -1113 or -1114 first calls RequestLogin,
				// and the second scan runs only if the login returns 0.
				if (iRet == -1113 || iRet == -1114 || iRet == -1117) {
					if (iRet == -1117) {
						iRet = 0;
					} else {
						ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin b");
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						iRet = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
								SystemParameterUtil.getCountry(getApplicationContext()));
					}

					if (iRet == 0) {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						iRet = ValtaBexApplication.mCamCtrlClient.RequestScanWlan(cameraID, list);
					}
				}
				Collections.sort(list, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						// Descending by signal, as in onCreate's scan. Example: signals 30, 90, 55
						// become 90, 55, 30, so row 1 gets the strongest network.
						Integer f = (((WifiDescriptor) rhs).getSignal());
						Integer f2 = (((WifiDescriptor) lhs).getSignal());
						return f.compareTo(f2);
					}
				});
				msg.what = MY_MESSAGE_GET_WIFI_SETTING;
				msg.arg1 = iRet;
				// The list is attached even on failure. The handler reads it only when arg1 is 0.
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity, which
	 * is the main thread. Every worker reply is handled here.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);

			ValtaBexApplication.MyLog("e", "myu", "account gw setting handleMessage isFinishing" + isFinishing());

			// A reply arriving after finish(), from the back button or the success path, is
			// ignored, so no dialog opens on a closing activity.
			if (isFinishing()) return;

			// Replies to a request that was cancelled carry an older sequence number and are dropped.
			if (msg.arg2 != requestSeq) return;

			// Copied into a final local so the OK listeners below can still pass it to
			// CheckRestartApp after handleMessage has returned and msg has been recycled.
			final int resultCode = msg.arg1;

			// session and login errors send the user back to the login screen
			if (msg.arg1 == -147 || msg.arg1 == -148
					|| msg.arg1 == -134
					|| msg.arg1 == -146
					|| msg.arg1 == -113
					|| msg.arg1 == -114
					|| msg.arg1 == -1113
					|| msg.arg1 == -1114) {
				// This branch runs before the switch, so a scan or set reply with one of these
				// codes never reaches its own case and the wait state is cleared here instead.
				// Every code in the list shows the same string.
				isProgress = false;
				setUIToWait(false);
				final Dialog dialog = new Dialog(AccountGWWifiActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.account_dialog);
				dialog.setCancelable(false);

				TextView textTitle = (TextView) dialog.findViewById(R.id.textView2);
				Button buttonOK = (Button) dialog.findViewById(R.id.button1);

				buttonOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(AccountGWWifiActivity.this, AccountLoginActivity.class);
						// NEW_TASK together with CLEAR_TASK removes every activity in the task,
						// this one included, before the login screen starts.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});

				textTitle.setText(getString(R.string.my_error_146));
				dialog.show();
			} else {
				switch (msg.what) {
				case MY_MESSAGE_SET_WIFI:
					// Success and failure both clear the wait state before anything else is shown.
					isProgress = false;
					setUIToWait(false);
					if (msg.arg1 == 0) {
						// The caller receives 99999 as the result code, and finishing right after
						// delivers it.
						setResult(99999);
						finish();
					} else {
						final Dialog dialog = new Dialog(AccountGWWifiActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);

						TextView textTitle = (TextView) dialog.findViewById(R.id.textView2);
						Button buttonOK = (Button) dialog.findViewById(R.id.button1);

						buttonOK.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// CheckRestartApp receives the original failure code captured
								// above.
								ValtaBexApplication.CheckRestartApp(AccountGWWifiActivity.this, resultCode);
							}
						});

						textTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialog.show();
					}
					break;
				case MY_MESSAGE_GET_WIFI_SETTING:
					// The wait state is cleared before the rows are filled or an error is shown.
					isProgress = false;
					setUIToWait(false);
					if (msg.arg1 == 0) {

						// msg.obj holds the sorted list the worker built. Only scan replies carry
						// a list, so the cast matches every message with this what value.
						ArrayList<WifiDescriptor> wifiList2 = (ArrayList<WifiDescriptor>) msg.obj;
						if (wifiList2 != null) {
							// The static list is replaced by a copy of the reply's entries, so
							// later row taps index into this sorted order: row n maps to entry n
							// minus one.
							AccountGWSettingActivity.wifiList = new ArrayList<WifiDescriptor>();
							AccountGWSettingActivity.wifiList.clear();
							AccountGWSettingActivity.wifiList.addAll(wifiList2);
							FrameLayout wifiLayoutCurrent2 = (FrameLayout) findViewById(R.id.layoutWifiCurrent);

							FrameLayout wifiLayout1 = (FrameLayout) findViewById(R.id.layoutWifi1);
							FrameLayout wifiLayout2 = (FrameLayout) findViewById(R.id.layoutWifi2);
							FrameLayout wifiLayout3 = (FrameLayout) findViewById(R.id.layoutWifi3);
							FrameLayout wifiLayout4 = (FrameLayout) findViewById(R.id.layoutWifi4);
							FrameLayout wifiLayout5 = (FrameLayout) findViewById(R.id.layoutWifi5);
							FrameLayout wifiLayout6 = (FrameLayout) findViewById(R.id.layoutWifi6);
							FrameLayout wifiLayout7 = (FrameLayout) findViewById(R.id.layoutWifi7);
							FrameLayout wifiLayout8 = (FrameLayout) findViewById(R.id.layoutWifi8);
							FrameLayout wifiLayout9 = (FrameLayout) findViewById(R.id.layoutWifi9);
							FrameLayout wifiLayout10 = (FrameLayout) findViewById(R.id.layoutWifi10);
							FrameLayout wifiLayout11 = (FrameLayout) findViewById(R.id.layoutWifi11);
							FrameLayout wifiLayout12 = (FrameLayout) findViewById(R.id.layoutWifi12);
							FrameLayout wifiLayout13 = (FrameLayout) findViewById(R.id.layoutWifi13);
							FrameLayout wifiLayout14 = (FrameLayout) findViewById(R.id.layoutWifi14);
							FrameLayout wifiLayout15 = (FrameLayout) findViewById(R.id.layoutWifi15);
							FrameLayout wifiLayout16 = (FrameLayout) findViewById(R.id.layoutWifi16);

							// The label ids follow no single pattern, so each row's label is
							// looked up by its own id.
							TextView wifiTextView1 = (TextView) findViewById(R.id.textView25);
							TextView wifiTextView2 = (TextView) findViewById(R.id.textView27);
							TextView wifiTextView3 = (TextView) findViewById(R.id.textView30);
							TextView wifiTextView4 = (TextView) findViewById(R.id.textView304);
							TextView wifiTextView5 = (TextView) findViewById(R.id.textView35);
							TextView wifiTextView6 = (TextView) findViewById(R.id.textView36);
							TextView wifiTextView7 = (TextView) findViewById(R.id.textView37);
							TextView wifiTextView8 = (TextView) findViewById(R.id.textView38);
							TextView wifiTextView9 = (TextView) findViewById(R.id.textView39);
							TextView wifiTextView10 = (TextView) findViewById(R.id.textView310);
							TextView wifiTextView11 = (TextView) findViewById(R.id.textView311);
							TextView wifiTextView12 = (TextView) findViewById(R.id.textView312);
							TextView wifiTextView13 = (TextView) findViewById(R.id.textView313);
							TextView wifiTextView14 = (TextView) findViewById(R.id.textView314_);
							TextView wifiTextView15 = (TextView) findViewById(R.id.textView315_);
							TextView wifiTextView16 = (TextView) findViewById(R.id.textView316_);
							TextView wifiCurrentText = (TextView) findViewById(R.id.textView33);

							if (AccountGWSettingActivity.wifiList != null) {
								// Example: 20 networks fill rows 1 to 16 with the 16 strongest. 5
								// networks fill rows 1 to 5 and leave rows 6 to 16 hidden, as
								// hideWifiRows or onCreate left them.
								for (int i = 0; i < AccountGWSettingActivity.wifiList.size() && i < 16; i++) {
									if (i == 0) {
										wifiTextView1.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout1.setVisibility(View.VISIBLE);
									} else if (i == 1) {
										wifiTextView2.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout2.setVisibility(View.VISIBLE);
									} else if (i == 2) {
										wifiTextView3.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout3.setVisibility(View.VISIBLE);
									} else if (i == 3) {
										wifiTextView4.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout4.setVisibility(View.VISIBLE);
									} else if (i == 4) {
										wifiTextView5.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout5.setVisibility(View.VISIBLE);
									} else if (i == 5) {
										wifiTextView6.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout6.setVisibility(View.VISIBLE);
									} else if (i == 6) {
										wifiTextView7.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout7.setVisibility(View.VISIBLE);
									} else if (i == 7) {
										wifiTextView8.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout8.setVisibility(View.VISIBLE);
									} else if (i == 8) {
										wifiTextView9.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout9.setVisibility(View.VISIBLE);
									} else if (i == 9) {
										wifiTextView10.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout10.setVisibility(View.VISIBLE);
									} else if (i == 10) {
										wifiTextView11.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout11.setVisibility(View.VISIBLE);
									} else if (i == 11) {
										wifiTextView12.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout12.setVisibility(View.VISIBLE);
									} else if (i == 12) {
										wifiTextView13.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout13.setVisibility(View.VISIBLE);
									} else if (i == 13) {
										wifiTextView14.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout14.setVisibility(View.VISIBLE);
									} else if (i == 14) {
										wifiTextView15.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout15.setVisibility(View.VISIBLE);
									} else if (i == 15) {
										wifiTextView16.setText(AccountGWSettingActivity.wifiList.get(i).getSsid());
										wifiLayout16.setVisibility(View.VISIBLE);
									}
								}
							}
							// Searches the whole reply, not just the sixteen shown entries, and
							// stops at the first entry flagged in_user 1. With no flagged entry,
							// the current row keeps its earlier state.
							for (int i = 0; i < wifiList2.size(); i++) {
								if (wifiList2.get(i).getIn_user() == 1) {
									wifiLayoutCurrent2.setVisibility(View.VISIBLE);
									TextView wifiCurrentText2 = (TextView) findViewById(R.id.textView33);
									wifiCurrentText2.setText(wifiList2.get(i).getSsid());
									wifiCurrentText2.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
					} else {
						// A failed scan leaves the static list as the empty list set before the
						// scan, so no rows appear and row taps have no entries to use.
						final Dialog dialog = new Dialog(AccountGWWifiActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);

						TextView textTitle = (TextView) dialog.findViewById(R.id.textView2);
						Button buttonOK = (Button) dialog.findViewById(R.id.button1);

						buttonOK.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// After OK, the failing code from the scan goes to
								// CheckRestartApp, just as in the set-Wi-Fi case.
								ValtaBexApplication.CheckRestartApp(AccountGWWifiActivity.this, resultCode);
							}
						});

						textTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialog.show();
					}
					break;
				}
			}
		}
	};
}
