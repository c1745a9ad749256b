/*
 * Shows the RF accessories attached to one camera and lets the user add, configure or control
 * them, toggle alarm notifications for the camera, switch a siren delay on or off and start a
 * siren scan. Each network call runs on a new worker thread and reports back through the
 * main-thread handler as a Message whose what picks the case, arg1 carries the result code and
 * arg2 carries a request sequence number. A refresh is a chain: StartRefreshList queries the alarm
 * registration, the MY_GET_ALARM_NOTIFY case sets up the notify checkbox and loads the accessory
 * list, and the MY_MESSAGE_GET_ACCESSORY_LIST case fills the list and posts the siren-delay
 * message. The static requestSeq counter lets the handler drop replies from superseded or
 * cancelled requests. Static lists and the static fields of the child screens carry data to those
 * screens, and onActivityResult starts a new refresh when a child reports a change.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.FirmwareVersionResult;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.cam_ctrl.RFModuleListResponse;
import com.ralnoria.usersysclient.AlarmRegisterContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Most state is static, so the list contents, the adapter, the sequence counter and the progress
 * flag are shared by every instance of this screen and outlive any single one.
 */
public class AccountAccessoryListActivity extends Activity {
	/**
	 * cameraID, password and account come from the launching intent's extras in onCreate. They are
	 * passed to every client check and login retry, and are forwarded to each child screen.
	 */
	String cameraID = "";
	String password = "";
	String account = "";
	/**
	 * Nothing in this class assigns camInfo. It is only copied into
	 * AccountAccessorySettingActivity.camInfo just before the setting screen is opened.
	 */
	public static AccountCameraListActivity.AccountCameraInfo camInfo;
	/**
	 * Each worker thread increments requestSeq and stamps the new value into msg.arg2. The handler
	 * ignores any message whose arg2 no longer equals requestSeq, so only the most recently
	 * started request reaches the UI. Cancelling with the back key increments it as well.
	 */
	static int requestSeq;
	/**
	 * Both checkboxes are hidden at the start of every refresh. checkNotify is shown again once
	 * the alarm registration query succeeds, and checkAssist is shown by the MY_MESSAGE_GET_CONFIG
	 * case.
	 */
	CheckBox checkNotify = null;
	CheckBox checkAssist = null;

	/**
	 * The assist checkbox writes its enable flag into this object and sends the whole object to
	 * the camera. MY_MESSAGE_GET_CONFIG only shows checkAssist when the object is non-null.
	 */
	AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig = null;

	static AccountAccessoryListActivityItemAdapter adapter;

	/**
	 * myRecordListDisplay backs the adapter. It is cleared in onCreate and rebuilt from each
	 * fetched accessory list with "ST00" entries left out. Its size drives the add limits of 16
	 * and 50 in OnClickAdd.
	 */
	public static ArrayList<RFModuleCustomInfo> myRecordListDisplay = new ArrayList<RFModuleCustomInfo>();
	/**
	 * list1 caches the full RFModuleInfo records fetched page by page from the camera. Rows are
	 * matched to these records by ID to fill AccountAccessorySettingActivity.info, and an entry is
	 * removed after the setting screen returns 99999.
	 */
	public static ArrayList<RFModuleInfo> list1 = new ArrayList<RFModuleInfo>();

	/**
	 * Each of these values is a distinct Message.what that a worker thread sends and the handler
	 * switch routes to its case.
	 */
	final int MY_MESSAGE_SET_SIREN = 879454342;
	final int MY_MESSAGE_GET_SIREN_DELAY = 8497535;
	final int MY_MESSAGE_GET_SIREN_DELAY_2 = 34985909;
	final int MY_MESSAGE_DEL_MODULE = 5432145;
	final int MY_MESSAGE_GET_ACCESSORY_LIST = 2024;
	final int MY_MESSAGE_GET_CONFIG = 2015;
	final int MY_MESSAGE_SET_CONFIG = 2016;
	final int MY_GET_ALARM_NOTIFY = 2017;
	final int MY_GET_ALARM_NOTIFY_ONLY = 2020;
	final int MY_MESSAGE_REGISTER_ALARM_RESULT = 2018;
	final int MY_MESSAGE_UNREGISTER_ALARM_RESULT = 2019;
	/**
	 * Only one progress dialog exists at a time, because setUIToWait(true) dismisses the previous
	 * dialog before it creates a new one.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * isProgress records that a request is outstanding. onPause dismisses the dialog without
	 * clearing this flag, so onResume can show the spinner again.
	 */
	private static boolean isProgress = false;

	/**
	 * With isWait true, the method replaces any open dialog with a bare spinner whose back key
	 * cancels the request. With false, it only dismisses the dialog. It does not change
	 * isProgress, so every caller sets that flag itself before calling.
	 */
	private void setUIToWait(boolean isWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " "
				+ progressDialog + "");
		if (isWait) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout layout = new LinearLayout(AccountAccessoryListActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);

			ProgressBar progressbar = new ProgressBar(AccountAccessoryListActivity.this);
			layout.addView(progressbar);

			// ProgressDialog.show is passed a null title and null message, and the layout holding
			// a single ProgressBar then replaces the dialog's content.
			progressDialog = ProgressDialog.show(AccountAccessoryListActivity.this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back key cancels the pending request
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu",
								"Cancel Request " + requestSeq);
						// Bumping the counter makes the reply of the request still running
						// mismatch requestSeq, so the handler drops it. The only exception is the
						// session-error codes, which the handler checks before the sequence.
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
		// Only the dialog window is closed here. isProgress stays set so that onResume recreates
		// the spinner while the request is still running.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The spinner is rebuilt only if a request was outstanding when the activity was paused.
		if (isProgress == true) {
			setUIToWait(true);
		}
	}

	/**
	 * This method makes blocking network calls and is only called from worker threads. It
	 * registers the local device as an alarm target for cameraId under the account, with register
	 * type 1. It returns the client's result code, where 0 means success.
	 */
	private int RegisterAlarm(String cameraId) {
		ValtaBexApplication.MyLog("e", "myu", "RegisterAlarm " + cameraId);
		int ret = 0;
		AlarmRegisterContext alarmRegisterContext = new AlarmRegisterContext();

		alarmRegisterContext.setRegisterType(1);
		alarmRegisterContext.setDeviceID(cameraId);
		alarmRegisterContext.setTarget(ValtaBexApplication.getLocaldeviceId(getApplicationContext()));
		alarmRegisterContext.setUserID(account);

		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
		ret = ValtaBexApplication.mUserSysClient.RequestAlarmRegister(alarmRegisterContext);
		// While the register call or the re-login returns -113 or -114, the loop logs in again and
		// then retries the register. For example, register returns -113, login returns 0, and the
		// retry returns 0, so the method returns 0. If the login returns any other code, the loop
		// ends and that login code is returned without a further register attempt.
		while (ret == -113
				|| ret == -114) {
			// Token过期或者错误，重新获得Token
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(
							account,
							password,
							ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
							SystemParameterUtil.getCountry(getApplicationContext())).getResult();
			if (ret == 0) {
				ret = ValtaBexApplication.mUserSysClient.RequestAlarmRegister(alarmRegisterContext);
			}
		}
		return ret;

	}

	/**
	 * Cancels the alarm registration whose ID was obtained from RequestQueryAlarmRegister, passing
	 * 1 as the second argument. Like RegisterAlarm, it runs on a worker thread and uses the same
	 * re-login retry for -113 and -114.
	 */
	private int UnRegisterAlarm(long alarmRegisterID) {
		ValtaBexApplication.MyLog("e", "myu", "UnRegisterAlarm alarmRegisterID "
						+ alarmRegisterID);
		int ret = 0;

		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
		ret = ValtaBexApplication.mUserSysClient.RequestCancelAlarmRegister(alarmRegisterID, 1);
		while (ret == -113
				|| ret == -114) {
			// Token过期或者错误，重新获得Token
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(
							account,
							password,
							ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
							SystemParameterUtil.getCountry(getApplicationContext())).getResult();
			if (ret == 0) {
				ret = ValtaBexApplication.mUserSysClient
						.RequestCancelAlarmRegister(
								alarmRegisterID,
								1);
			}
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen. Repeats from a held key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			OnClickBack(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns the default locale's toString form, such as "en_US".
	 */
	public String getLocalLanguage() {
		Locale mLocale = Locale.getDefault();
		ValtaBexApplication.MyLog("i", "", "xxDraco-----------mLocale.toString():---"
						+ mLocale.toString());
		return mLocale.toString();
	}

	/**
	 * Builds the list UI and starts the first refresh. The extras must contain cameraID, account
	 * and password.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e", "myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

		// When the stored send-log flag is 1, the flag is reset to 0 and the activity closes at
		// once, before any UI or request is set up.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		// Records the current time in milliseconds as the application-wide last login time.
		ValtaBexApplication.lastLoginTime = Calendar.getInstance().getTimeInMillis();
		ValtaBexApplication.MyLog("e", "myu", "AccountAccessoryListActivity onCreate lastLoginTime " + ValtaBexApplication.lastLoginTime);

		// Android requires window features to be requested before setContentView, so the no-title
		// and fullscreen settings come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_accessory_list);

		Bundle extras = getIntent().getExtras();
		cameraID = extras.getString("cameraID");

		account = extras.getString("account");
		password = extras.getString("password");

		checkNotify = (CheckBox) findViewById(R.id.CheckBox01);
		checkAssist = (CheckBox) findViewById(R.id.CheckBox04);

		// The shared static list is emptied before the new adapter wraps it, so entries left by an
		// earlier instance are not shown while the first fetch is pending.
		myRecordListDisplay.clear();

		adapter = new AccountAccessoryListActivityItemAdapter(AccountAccessoryListActivity.this,
				R.layout.account_accessory_listitem, myRecordListDisplay);

		ListView listView1 = (ListView)findViewById(R.id.listView1);
		listView1.setAdapter(adapter);

		// Starts the refresh chain. Alarm registration is queried first, and the accessory list is
		// loaded from the handler once that reply arrives.
		StartRefreshList();
	}

	/**
	 * Hides both checkboxes, shows the spinner and queries on a worker thread whether this device
	 * is registered for the camera's alarms. It sends MY_GET_ALARM_NOTIFY with the result code and
	 * the first registration ID found, or -1 if there is none.
	 */
	public void StartRefreshList() {
		checkNotify.setVisibility(View.GONE);
		checkAssist.setVisibility(View.GONE);

		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// The sequence number is taken when the worker starts, which makes any earlier
				// request that is still running stale.
				requestSeq++;
				msg.arg2 = requestSeq;

				ArrayList<AlarmRegisterContext> alarmRegisterList = new ArrayList<AlarmRegisterContext>();

				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				int ret = ValtaBexApplication.mUserSysClient.RequestQueryAlarmRegister(
						cameraID,
						ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
						1,
						alarmRegisterList);
				ValtaBexApplication.MyLog("e", "myu", "RequestQueryAlarmRegister devid"
								+ cameraID + " " + alarmRegisterList.size());
				// The same re-login loop as in RegisterAlarm. The query is only repeated after a
				// login that returns 0.
				while (ret == -113
						|| ret == -114) {
					// Token过期或者错误，重新获得Token
					ValtaBexApplication.CheckmUserSysClient(account, password,getApplicationContext());
					ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(
									account,
									password,
									ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
									SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if (ret == 0) {
						ret = ValtaBexApplication.mUserSysClient.RequestQueryAlarmRegister(
												cameraID,
												ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
												1,
												alarmRegisterList);
					}
				}
				// -1 marks "not registered". The handler shows the notify checkbox as checked only
				// when the ID differs from -1.
				long alarmRegisterID = -1;
				if (alarmRegisterList.size() > 0) {
					alarmRegisterID = alarmRegisterList.get(0).getAlarmRegisterID();
					ValtaBexApplication.MyLog("e", "myu", "RequestQueryAlarmRegister alarmRegisterID "
									+ alarmRegisterID);
				}

				msg.what = MY_GET_ALARM_NOTIFY;
				msg.arg1 = ret;
				msg.obj = Long.valueOf(alarmRegisterID);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Does nothing when no view has focus, because there is no window token to hide the keyboard
	 * from.
	 */
	private void hideKeyboard() {
		View view = AccountAccessoryListActivity.this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) AccountAccessoryListActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Also called by onKeyDown with a null view.
	 */
	public void OnClickBack(View v) {
		finish();
	}

	/**
	 * The refresh entry point used by onActivityResult and by the handler after a successful
	 * change.
	 */
	public void OnClickRefreshList(View v) {
		StartRefreshList();
	}

	/**
	 * With fewer than 16 displayed accessories, the add screen opens directly. Otherwise the
	 * camera firmware is queried first to decide whether 16 or 50 is the limit. Both paths use
	 * request code 1, which onActivityResult handles.
	 */
	public void OnClickAdd(View v) {
		ValtaBexApplication.MyLog("e", "myu", "myRecordListDisplay size "
				+ myRecordListDisplay.size());

		if (myRecordListDisplay.size() >= 16) {
			isProgress = true;
			setUIToWait(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					requestSeq++;
					msg.arg2 = requestSeq;

					ValtaBexApplication.CheckmCamCtrlClient(account, password,
							getApplicationContext());
					FirmwareVersionResult result = ValtaBexApplication.mCamCtrlClient
							.RequestQueryCameraFirmware(cameraID);
					int ret = result.getResult();
					// Code -1117 skips the login: ret is set to 0 and the firmware query is simply
					// repeated. -1113 and -1114 trigger a login, and the query is repeated only if
					// that login returns 0.
					while (ret == -1113
							|| ret == -1114
							|| ret == -1117) {
						// Token过期或者错误，重新获得Token
						if (ret == -1117) {
							ret = 0;
						} else {
							ValtaBexApplication.CheckmCamCtrlClient(account,
									password, getApplicationContext());
							ret = ValtaBexApplication.mCamCtrlClient
									.RequestLogin(
											account,
											password,
											SystemParameterUtil
													.getCountry(getApplicationContext()));
						}
						if (ret == 0) {
							ValtaBexApplication.CheckmCamCtrlClient(account,
									password, getApplicationContext());
							result = ValtaBexApplication.mCamCtrlClient
									.RequestQueryCameraFirmware(cameraID);
							ret = result.getResult();
						}
					}
					// The final result is copied into a final local because the UI-thread
					// runnables below must read it.
					final int retValueFirmware = ret;
					// The spinner is dismissed before branching, whatever the outcome of the
					// query.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isProgress = false;
							setUIToWait(false);
						}
					});

					if (retValueFirmware == 0) {
						// Characters 8 and 9 of the current version string are compared with "15"
						// as text. For example, "14" gives a negative result, so the 16-entry
						// limit dialog appears, while "15" or higher moves on to the 50-entry
						// check. The version string needs at least 10 characters for this
						// substring.
						if (result.getCur_ver().substring(8, 10)
								.compareTo("15") < 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogView.setContentView(R.layout.account_dialog);
									dialogView.setCancelable(false);
									TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
									Button ok = (Button) dialogView.findViewById(R.id.button1);
									ok.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialogView.dismiss();
										}
									});
									textView2.setText(R.string.my_max_sensor);
									dialogView.show();
								}
							});
						} else if (result.getCur_ver().substring(8, 10)
								.compareTo("15") >= 0) {
							// The else-if condition is the exact complement of the first test, so
							// one of the two branches runs whenever the firmware query succeeds.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// On firmware at or above "15", adding is refused only once 50
									// accessories are displayed. With 16 to 49 entries, the add
									// screen opens.
									if (myRecordListDisplay.size() >= 50) {
										final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialogView.setContentView(R.layout.account_dialog);
										dialogView.setCancelable(false);
										TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
										Button ok = (Button) dialogView.findViewById(R.id.button1);
										ok.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogView.dismiss();
											}
										});
										textView2.setText(R.string.my_max_sensor);
										dialogView.show();
									} else {
										Intent intent = new Intent(AccountAccessoryListActivity.this, AccountAccessoryAddActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("cameraID", cameraID);
										bundle.putString("account", account);
										bundle.putString("password", password);
										intent.putExtras(bundle);
										startActivityForResult(intent, 1);
									}
								}
							});
						}
					} else {
						// A failed firmware query shows the message that ERROR_CODE maps to the
						// result code, and nothing is opened.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogView.setContentView(R.layout.account_dialog);
								dialogView.setCancelable(false);
								TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
								Button ok = (Button) dialogView.findViewById(R.id.button1);
								ok.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialogView.dismiss();
									}
								});
								textView2.setText(ERROR_CODE
										.CodeMessage(retValueFirmware) + "");
								dialogView.show();
							}
						});
					}
				}
			}).start();
		} else {
			// With fewer than 16 entries, no firmware query is made and no spinner is shown.
			Intent intent = new Intent(AccountAccessoryListActivity.this, AccountAccessoryAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cameraID", cameraID);
			bundle.putString("account", account);
			bundle.putString("password", password);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * An inner class, so each row's button handlers can use the activity's cameraID, account,
	 * password, handler and spinner. recordList is the same list object the adapter was built
	 * with, which is myRecordListDisplay.
	 */
	class AccountAccessoryListActivityItemAdapter extends ArrayAdapter<RFModuleCustomInfo> {
		List<RFModuleCustomInfo> recordList = null;
		AccountAccessoryListActivityItemAdapter myThis = this;

		public AccountAccessoryListActivityItemAdapter(Context context, int resource, List<RFModuleCustomInfo> objects) {
			super(context, resource, objects);
			recordList = objects;
		}

		/**
		 * Reuses convertView when one is given and otherwise inflates the row layout. It fills the
		 * title, icon, eight-digit ID and category label, and attaches the right-hand button's
		 * click handler for this row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.account_accessory_listitem, null);
			}

			// The row's record is captured as final so the click handlers act on the entry that
			// was shown when the view was bound.
			final RFModuleCustomInfo tmpInfo = recordList.get(position);
			FrameLayout layoutButtonUnlock = (FrameLayout) view.findViewById(R.id.layoutButtonUnlock);
			if (layoutButtonUnlock != null) {
				layoutButtonUnlock.setVisibility(View.GONE);
			}

			ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView textId = (TextView) view.findViewById(R.id.textView2);
			TextView textName = (TextView) view.findViewById(R.id.textView3);

			Button buttonNext1 = (Button) view.findViewById(R.id.button1);
			Button buttonNext = (Button) view.findViewById(R.id.button2);

			LinearLayout layoutNewGWIcon = (LinearLayout) view.findViewById(R.id.layoutNewGWIcon);
			// The new-gateway icon and the unlock button frame are hidden on every row.
			layoutNewGWIcon.setVisibility(View.GONE);

			textView1.setText(tmpInfo.getChannel_title().trim());

			// Most models are matched exactly and use bitmaps held by the application class. The
			// later entries are matched by prefix and use drawable resources. A model that matches
			// nothing leaves the image view untouched.
			if (tmpInfo.getModel().equals("ST01")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST01);
			} else if (tmpInfo.getModel().equals("ST11")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST11);
			} else if (tmpInfo.getModel().equals("ST03")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST03);
			} else if (tmpInfo.getModel().equals("ST04")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST04);
			} else if (tmpInfo.getModel().equals("ST83")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST83);
			} else if (tmpInfo.getModel().equals("ST13")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST13);
			} else if (tmpInfo.getModel().equals("ST23")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST23);
			} else if (tmpInfo.getModel().equals("ST24")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST24);
			} else if (tmpInfo.getModel().equals("ST12")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST12);
			} else if (tmpInfo.getModel().equals("ST21")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST21);
			} else if (tmpInfo.getModel().equals("ST22")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST22);
			} else if (tmpInfo.getModel().equals("ST31")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST31);
			} else if (tmpInfo.getModel().equals("ST81")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST81);
			} else if (tmpInfo.getModel().equals("ST82")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST82);
			} else if (tmpInfo.getModel().equals("ST91")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST91);
			} else if (tmpInfo.getModel().equals("ST51")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST51);
			} else if (tmpInfo.getModel().equals("ST90")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST90);
			} else if (tmpInfo.getModel().equals("ST71")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST71);
			}
			else if (tmpInfo.getModel().equals("STA1")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapSTA1);
			}
			 else if (tmpInfo.getModel().equals("EB30")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapEB30);
			}else if (tmpInfo.getModel().equals("GD10")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapGD10);
			}
				else  if (tmpInfo.getModel().equals("MS10")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapMS10);
			}
			else if (tmpInfo.getModel().equals("PD20")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapPD20);
			}
			else if (tmpInfo.getModel().equals("PD50")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapPD50);
			}
			else if (tmpInfo.getModel().equals("RC10")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapRC10);
			}
			else if (tmpInfo.getModel().equals("SD50")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapSD50);
			}
			else if (tmpInfo.getModel().equals("SK01")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapSK01);
			}
			else if (tmpInfo.getModel().equals("SR30")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapSR30);
			}
			else if (tmpInfo.getModel().equals("ST02")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST02);
			}
			else if (tmpInfo.getModel().equals("ST32")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST32);
			}
			else if (tmpInfo.getModel().equals("ST61")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapST61);
			}
			else if (tmpInfo.getModel().equals("WD10")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapWD10);
			}
				else if (tmpInfo.getModel().equals("E8")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapE8);
			}else if (tmpInfo.getModel().equals("GD33")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapGD33);
			}
				else if (tmpInfo.getModel().equals("SD05")) {
				imageView.setImageBitmap(ValtaBexApplication.bitmapSD05);
			}else if (tmpInfo.getModel().startsWith("DB2")) {
				// Prefix matching lets any model beginning with "DB2", "NUKI" and so on share one
				// icon.
				imageView.setImageResource(R.drawable.db2);
			}
			else if (tmpInfo.getModel().startsWith("NUKI")) {
				imageView.setImageResource(R.drawable.nuki);
			}

			else if (tmpInfo.getModel().startsWith("SL01")) {
				imageView.setImageResource(R.drawable.sl01);
			}

			else if (tmpInfo.getModel().startsWith("GY01")) {
				imageView.setImageResource(R.drawable.gy01);
			}

			else if (tmpInfo.getModel().startsWith("AI-FD")) {
				imageView
						.setImageResource(R.drawable.account_icon_ai_fd);
			} else if (tmpInfo.getModel().startsWith("AI-OD")) {
				imageView.setImageResource(R.drawable.account_icon_ai_od);
			}
			else if (tmpInfo.getModel().startsWith("ST94")) {
				imageView.setImageResource(R.drawable.st94);
			}
			else if (tmpInfo.getModel().startsWith("ST93")) {
				imageView.setImageResource(R.drawable.st93);
			}
			else if (tmpInfo.getModel().startsWith("ST95")) {
				imageView.setImageResource(R.drawable.st95);
			}

			// Only the second button is used. The first is hidden on every row.
			buttonNext1.setVisibility(View.GONE);
			buttonNext.setVisibility(View.VISIBLE);

			// Sensor ID as 8 hex digits
			String id = Long.toHexString(tmpInfo.getID()).toUpperCase();
			// The hex ID is left-padded to eight digits. For example, ID 0x1A2B gives "1A2B",
			// which becomes "00001A2B".
			while (id.length() < 8) {
				id = "0" + id;
			}

			// Longer strings keep their last eight digits. For example, 0x123456789 gives
			// "123456789", which becomes "23456789". A negative long yields sixteen hex digits and
			// is trimmed the same way.
			if (id.length() > 8)
				id = id.substring(id.length() - 8);

			textName.setText(id);

			textName.setText(id);

			String strAlarmType = "";
			// The category number is turned into a string and matched against fixed values.
			// Several numbers share one label, for example 2, 22, 32 and 40 all show DoorSensor. A
			// category not listed gets an empty label.
			String sAlarmType = "" + tmpInfo.getCategory();
			ValtaBexApplication.MyLog("e", "myu", "sAlarmType" + sAlarmType);
			if (sAlarmType.equals("0") ||
				sAlarmType.equals("24")||
				sAlarmType.equals("48")) {
				strAlarmType = getText(R.string.RCSOSKey).toString();
			} else if (sAlarmType.equals("1") ||
					   sAlarmType.equals("23")||
					   sAlarmType.equals("41")) {
				strAlarmType = getText(R.string.PIRMotionSensor).toString();
			}  else if (sAlarmType.equals("2") ||
						sAlarmType.equals("22")||
						sAlarmType.equals("32")||
						sAlarmType.equals("40")) {
				strAlarmType = getText(R.string.DoorSensor).toString();
			} else if (sAlarmType.equals("3") ||
					   sAlarmType.equals("27")||
					   sAlarmType.equals("42")) {
				strAlarmType = getText(R.string.SmokeDetector).toString();
			}  else if (sAlarmType.equals("4")) {
				strAlarmType = getText(R.string.RCSOSKey).toString();
			} else if (sAlarmType.equals("5")) {
				strAlarmType = getText(R.string.my_socket).toString();
			} else if (sAlarmType.equals("46")) {
				strAlarmType = getText(R.string.my_smart_switch).toString();
			} else if (sAlarmType.equals("6") ||
					   sAlarmType.equals("49")) {
				strAlarmType = getText(R.string.my_siren).toString();
			} else if (sAlarmType.equals("7") ||
					   sAlarmType.equals("50")) {
				strAlarmType = getText(R.string.WaterSensor).toString();
			}  else if (sAlarmType.equals("29") ||
						sAlarmType.equals("47")) {
				strAlarmType = getText(R.string.PanicButton).toString();
			} else if (sAlarmType.equals("8")) {
				strAlarmType = getText(R.string.PanicButton).toString();
			} else if (sAlarmType.equals("9")) {
				strAlarmType = getText(R.string.SOSMedicalHelp) .toString();
			} else if (sAlarmType.equals("10")) {
				strAlarmType = getText(R.string.my_sensor_ai_fd) .toString();
			} else if (sAlarmType.equals("36")) {
				strAlarmType = getText(R.string.my_sensor_ai_od) .toString();
			} else if (sAlarmType.equals("11")) {
				strAlarmType = getText(R.string.MotionDetectionAlarm) .toString();
			}else if (sAlarmType.equals("12") ||
					sAlarmType.equals("26")||
					sAlarmType.equals("51")) {
				strAlarmType = getText(R.string.Water_Detector).toString();
			}else if (sAlarmType.equals("13")) {
				strAlarmType = getText(R.string.Vibration_Detector).toString();
			}else if (sAlarmType.equals("14")) {
				strAlarmType = getText(R.string.CID_Detector).toString();
			}else if (sAlarmType.equals("15") ||
					sAlarmType.equals("53")) {
				strAlarmType = getText(R.string.TEMP_Detector).toString();
			}else if (sAlarmType.equals("25") ||
					sAlarmType.equals("44")) {
				strAlarmType = getText(R.string.GasDetector).toString();
			}else if (sAlarmType.equals("30")||
					sAlarmType.equals("52")) {
				strAlarmType = getText(R.string.GlassBrokenSensor).toString();
			}else if(sAlarmType.equals("31")||
					sAlarmType.equals("45")){

				strAlarmType = getText(R.string.my_led).toString();
			}else if (sAlarmType.equals("62")) {
				strAlarmType = getText(R.string.my_sensor_lock).toString();
			}else if (sAlarmType.equals("63")) {
				strAlarmType = getText(R.string.my_doorbell).toString();
			}else if (sAlarmType.equals("65")) {
				strAlarmType = getText(R.string.my_st95).toString();
			}



			textId.setText(strAlarmType);

			// Categories 5, 46, 31 and 65 open the action screen with request code 6789. Every
			// other category opens the setting screen with request code 2.
			if (tmpInfo.getCategory() == 5 || tmpInfo.getCategory() == 46 || tmpInfo.getCategory() == 31||tmpInfo.getCategory() == 65) {

				buttonNext.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ValtaBexApplication.MyLog("mlog", "myu",
								"AccessoryListActivity socket buttonNext onClick "
										+ tmpInfo.getCategory());
						Intent intent = new Intent(AccountAccessoryListActivity.this, AccountAccessoryActionActivity.class);
						// The row's record is handed to the action screen through its static
						// customInfo field before the screen starts. The IDs and category also go
						// in the bundle.
						AccountAccessoryActionActivity.customInfo = tmpInfo;
						Bundle bundle = new Bundle();
						bundle.putString("cameraID", cameraID);
						bundle.putString("password", password);
						bundle.putString("account", account);
						bundle.putLong("sensorID", tmpInfo.getID());
						bundle.putInt("channelID",tmpInfo.getChannel_id());
						bundle.putInt("category",tmpInfo.getCategory());
						intent.putExtras(bundle);
						startActivityForResult(intent, 6789);
					}
				});
			}
			else {
				// Before opening the setting screen, the handler looks for the row's full module
				// record in list1. If it is not found, list1 is reloaded from the camera on a
				// worker thread and the search is repeated.
				buttonNext.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ValtaBexApplication.MyLog("mlog", "myu",
								"AccessoryListActivity buttonNext onTouch tmpInfo"
										+ tmpInfo);
						if (tmpInfo != null)
							ValtaBexApplication.MyLog("mlog", "myu",
									"AccessoryListActivity buttonNext onTouch"
											+ tmpInfo.getCategory());

						Intent intent = new Intent(
								AccountAccessoryListActivity.this,
								AccountAccessorySettingActivity.class);
						// The setting screen's static fields are set before it starts. info is
						// reset to null so a record from a previously opened row is never reused.
						AccountAccessorySettingActivity.camInfo = camInfo;
						AccountAccessorySettingActivity.customInfo = tmpInfo;
						AccountAccessorySettingActivity.info = null;

						if (list1 != null) {
							ValtaBexApplication.MyLog("e", "myu",
									"AccountAccessorySettingActivity list1.size() "
											+ list1.size());
							// The loop does not stop at the first match, so if list1 holds
							// duplicate IDs, the last matching entry wins.
							for (int i = 0; i < list1.size(); i++) {
								ValtaBexApplication
										.MyLog("e",
												"myu",
												"tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "
														+ tmpInfo.getID()
														+ " "
														+ list1.get(i)
																.getID());
								if (tmpInfo.getID() == list1.get(i).getID()) {
									AccountAccessorySettingActivity.info = list1
											.get(i);
									ValtaBexApplication
											.MyLog("e",
													"myu",
													"AccountAccessorySettingActivity.info "
															+ AccountAccessorySettingActivity.info);
								}
							}
						}

						Bundle bundle = new Bundle();
						bundle.putString("cameraID", cameraID);
						bundle.putString("password", password);
						bundle.putString("account", account);
						intent.putExtras(bundle);
						// The screen is opened at once when the record was found. Otherwise it is
						// opened only after the reload thread finishes.
						if (AccountAccessorySettingActivity.info == null) {
							ValtaBexApplication
									.MyLog("e", "myu", "AccountAccessorySettingActivity.info null");
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable() {
								@Override
								public void run() {
									// list1 is emptied first so the paged reload does not append
									// to stale entries.
									list1.clear();
									int ret = 0;
									int offset = 0;
									int totalModuleNum = -1;
									// Pages are requested from offset 0. The first successful
									// reply fixes totalModuleNum, and each page's size advances
									// the offset. For example, with a total of 25 and pages of 10,
									// 10 and 5, the offset goes 10, 20, 25 and the loop stops. A
									// total of 0, an empty page or any error code also ends the
									// loop.
									while (true) {
										RFModuleListResponse response = new RFModuleListResponse();
										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offset);
										// Same token retry as elsewhere: -1117 only repeats the
										// request, while -1113 and -1114 log in first and repeat
										// only if the login returns 0.
										while (ret == -1113
												|| ret == -1114
												|| ret == -1117) {
											// Token过期或者错误，重新获得Token
											if (ret == -1117) {
												ret = 0;
											} else {
												ValtaBexApplication.CheckmCamCtrlClient(
																account,
																password,
																getApplicationContext());
												ret = ValtaBexApplication.mCamCtrlClient
														.RequestLogin(
																account,
																password,
																SystemParameterUtil
																		.getCountry(getApplicationContext()));
											}
											if (ret == 0) {
												ValtaBexApplication.CheckmCamCtrlClient(
																account,
																password,
																getApplicationContext());
												ret = ValtaBexApplication.mCamCtrlClient
														.RequestGetRFModuleList(
																cameraID,
																response,
																false,
																offset);
											}
										}
										// After a result of -1112 or -1122, one more request is
										// made with offset -1, and its result replaces ret.
										if (ret == -1112 ||
											ret == -1122) {
											ValtaBexApplication.CheckmCamCtrlClient(
															account, password, getApplicationContext());
											ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, -1);
										}
										list1.addAll(response.getModule_list());
										ValtaBexApplication
												.MyLog("e", "myu",
														"RequestGetRFModuleList retValue "
																+ ret);
										if (ret == 0) {
											if (totalModuleNum == -1) {
												totalModuleNum = response
														.getTotal_number();
												ValtaBexApplication
														.MyLog("e",
																"myu",
																"RequestGetRFModuleList totalModuleNum "
																		+ totalModuleNum);
												if (totalModuleNum == 0) {
													break;
												}
											}
											if (response.getModule_list() != null)
												offset += response
														.getModule_list()
														.size();
											ValtaBexApplication
													.MyLog("e", "myu", "RequestGetRFModuleList offset " + offset);
											// Paging stops once the collected count reaches the
											// total, or when a page returns no modules.
											if (offset >= totalModuleNum || response.getModule_list() == null || response.getModule_list().isEmpty()) {
												// Stopping on an empty page keeps the loop from
												// spinning when the server reports a total larger
												// than it actually returns.
												break;
											} else {
												continue;
											}
										} else {
											break;
										}
									}
									ValtaBexApplication.MyLog("e","myu","AccountAccessorySettingActivity.info null ret " + ret);
									if (ret == 0) {
										ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() " + list1.size());
										for (int i = 0; i < list1.size(); i++) {
											ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() " + tmpInfo.getID() + " " + list1.get(i).getID());
											if (tmpInfo.getID() == list1.get(i).getID()) {
												AccountAccessorySettingActivity.info = list1.get(i);
												ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info " + AccountAccessorySettingActivity.info);
											}
										}
									}
									// The setting screen is opened even when the reload failed and
									// info is still null. The spinner is cleared on the UI thread
									// first.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											isProgress = false;
											setUIToWait(false);
											startActivityForResult(intent, 2);
										}
									});
								}
							}).start();

						} else {

							startActivityForResult(intent, 2);
						}
					}
				});
			}

			// For categories 4, 5, 6, 46 and 65, any touch listener on the row view is cleared. No
			// other path in this class sets one.
			if (tmpInfo.getCategory() == 4 || tmpInfo.getCategory() == 5 || tmpInfo.getCategory() == 6 || tmpInfo.getCategory() == 46 || tmpInfo.getCategory() == 65) {
				view.setOnTouchListener(null);
			}
			return view;
		}
	}




	/**
	 * Request 1 is the add screen, request 2 the setting screen and request 6789 the action
	 * screen. A success code from a child starts a refresh and sets 54321 as this screen's own
	 * result, so the caller learns that accessories changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ValtaBexApplication.MyLog("mlog", "myu", "onActivityResult " + requestCode
				+ " " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 99999) {
				OnClickRefreshList(null);
				setResult(54321);
				// sensorIDAdd is reset before reading the bundle, so a missing bundle or a missing
				// "sensorID" key leaves it at -1 and no setup prompt follows.
				sensorIDAdd = Long.valueOf(-1);
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						sensorIDAdd = Long.valueOf(bundle.getLong("sensorID"));
					}
				}
				ValtaBexApplication
						.MyLog("mlog", "myu", "sensorIDAdd " + sensorIDAdd);
			}
		} else if (requestCode == 2) {
			if (resultCode == 99999) {

				// The module just deleted in the setting screen is removed from the cached list1,
				// so a later lookup by ID cannot find it.
				if (AccountAccessorySettingActivity.info != null) {
					for (int i = 0; i < list1.size(); i++) {
						if (list1.get(i).getID() == AccountAccessorySettingActivity.info
								.getID()) {
							ValtaBexApplication
									.MyLog("mlog",
											"myu",
											"delete sensor AccountAccessorySettingActivity.info.getID()"
													+ AccountAccessorySettingActivity.info
															.getID());
							list1.remove(i);
							break;
						}
					}
				}

				OnClickRefreshList(null);
				setResult(54321);
			}
		} else if (requestCode == 6789 ) {
			if(resultCode ==54321){
				OnClickRefreshList(null);
				setResult(54321);
			}
		}
	}
	/**
	 * sensorIDAdd holds the ID of the sensor just added, or -1. The next successful accessory list
	 * load reads it and resets it, so the "set up now" prompt appears at most once per add.
	 */
	Long sensorIDAdd = Long.valueOf(-1);

	/**
	 * This Handler is created while the activity is constructed on the main thread, so every case
	 * below runs on that thread and may touch views.
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "AccountAccessoryListActivity handlerRecord Message "+ msg.what + ' ' + msg.arg2 + ' ' + requestSeq + ' ' + msg.arg1);

			ValtaBexApplication.MyLog("e", "myu", "AccountAccessoryListActivity  handleMessage isFinishing" + isFinishing());
			// Replies that arrive after finish() are ignored, because their dialogs would attach
			// to a closing window.
			if(isFinishing()){
				return;
			}
			// arg1 is copied into a final local because the dialog button listeners pass it to
			// CheckRestartApp after this method has returned.
			final int msgArg1 = msg.arg1;

			// Session errors send the user back to the login screen
			if(msg.arg1 == -147
					|| msg.arg1 == -148
					|| msg.arg1 == -134
					|| msg.arg1 == -146
					|| msg.arg1 == -113
					|| msg.arg1 == -114
					|| msg.arg1 == -1113
					|| msg.arg1 == -1114){
				// These session codes are handled before the sequence check, so they take the user
				// to the login screen even for cancelled or stale requests. The new login task
				// clears the existing task.
				isProgress = false;
				setUIToWait(false);

				final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogView.setContentView(R.layout.account_dialog);
				dialogView.setCancelable(false);
				TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
				Button ok = (Button) dialogView.findViewById(R.id.button1);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogView.dismiss();
						Intent intent = new Intent(AccountAccessoryListActivity.this, AccountLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				textView2.setText(getString(R.string.my_error_146));
				dialogView.show();
				return;
			} else if (msg.arg2 != requestSeq) {
				// Any other reply from a superseded or cancelled request is dropped here.
				return;
			}

			switch(msg.what) {
			// The siren scan only clears the spinner. Its result code is not shown.
			case MY_MESSAGE_SET_SIREN:
			{
				isProgress = false;
				setUIToWait(false);
			}
			break;
			case MY_MESSAGE_DEL_MODULE:
			{
				isProgress = false;
				setUIToWait(false);
				// After a successful delete, the list is reloaded. Error -1115 is ignored
				// silently, and other codes show their message and then go through
				// CheckRestartApp.
				if (msg.arg1 == 0) {
					OnClickRefreshList(null);
					setResult(54321);
				} else if (msg.arg1 != -1115) {
					final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button ok = (Button) dialogView.findViewById(R.id.button1);
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountAccessoryListActivity.this, msgArg1);
						}
					});
					textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
			}
			break;
			// Replaces the displayed list with the fetched one. It then posts a siren-delay
			// message and, after an add, may offer to set up the new sensor.
			case MY_MESSAGE_GET_ACCESSORY_LIST:
			{
				isProgress = false;
				setUIToWait(false);
				ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_ACCESSORY_LIST " + msg.arg1);
				if (msg.arg1 == 0) {
					ArrayList<RFModuleCustomInfo> list = null;
					list = (ArrayList<RFModuleCustomInfo>) msg.obj;
					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_ACCESSORY_LIST list " + list.size());

					myRecordListDisplay.clear();
					for(int i = 0; i < list.size(); i++) {
						// "ST00" entries are never displayed, so they also do not count toward the
						// 16 and 50 limits in OnClickAdd.
						if (!list.get(i).getModel().equals("ST00")) {
							myRecordListDisplay.add(list.get(i));
						}
					}
					adapter.notifyDataSetChanged();

					// The spinner is shown again and is cleared by the siren-delay case.
					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							requestSeq++;
							msg.arg2 = requestSeq;

							msg.what = MY_MESSAGE_GET_SIREN_DELAY;
							// arg1 is non-zero, so the MY_MESSAGE_GET_SIREN_DELAY case takes its
							// error branch. Because what is not MY_MESSAGE_GET_SIREN_DELAY_2, that
							// branch only clears the spinner without showing a dialog or binding
							// the siren-delay checkbox.
							msg.arg1 = -99999998;
							handler.sendMessage(msg);
						}
					}).start();

					// The prompt needs a pending ID from an add and a matching displayed entry
					// whose category is not 5 or 6. The pending ID is cleared before the search,
					// so a miss does not retry later.
					if(sensorIDAdd.longValue() != -1L) {
						Long tmpSensorIDAdd = sensorIDAdd;
						sensorIDAdd = Long.valueOf(-1);
						com.ralnoria.cam_ctrl.RFModuleCustomInfo tmpInfo = null;
						for(int i = 0; i < myRecordListDisplay.size(); i++) {
							if (myRecordListDisplay.get(i).getID() == tmpSensorIDAdd.longValue()) {
								tmpInfo = myRecordListDisplay.get(i);
								break;
							}
						}
						ValtaBexApplication.MyLog("mlog", "myu", "sensorIDAdd tmpInfo " + tmpSensorIDAdd + " " + (tmpInfo != null ? tmpInfo.getCategory() : null));
						if (tmpInfo != null && tmpInfo.getCategory() != 5 && tmpInfo.getCategory() != 6) {
							final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog_yes_no);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button2 = (Button) dialogView.findViewById(R.id.button1);
							Button button3 = (Button) dialogView.findViewById(R.id.button2);
							// The first button only closes the dialog. The second opens the
							// setting screen using the same list1 lookup and fallback reload as
							// the row button.
							button2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialogView.dismiss();
								}
							});
							final com.ralnoria.cam_ctrl.RFModuleCustomInfo tmpInfo2 = tmpInfo;
							button3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialogView.dismiss();

									Intent intent = new Intent(AccountAccessoryListActivity.this, AccountAccessorySettingActivity.class);
									AccountAccessorySettingActivity.camInfo = camInfo;
									AccountAccessorySettingActivity.customInfo = tmpInfo2;
									AccountAccessorySettingActivity.info = null;

									ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() " + list1.size());
									for (int i = 0; i < list1.size(); i++) {
										ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() " + tmpInfo2.getID() + " " + list1.get(i).getID());
										if (tmpInfo2.getID() == list1.get(i).getID()) {
											AccountAccessorySettingActivity.info = list1.get(i);
											ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info " + AccountAccessorySettingActivity.info);
										}
									}

									Bundle bundle = new Bundle();
									bundle.putString("cameraID", cameraID);
									bundle.putString("password", password);
									bundle.putString("account", account);
									intent.putExtras(bundle);
									// If the new sensor is not in list1 yet, the module list is
									// reloaded page by page with the same stopping rules as the
									// row button, and then the setting screen opens.
									if (AccountAccessorySettingActivity.info == null) {
										ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null");
										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
											@Override
											public void run() {
												list1.clear();
												int ret = 0;
												int offset = 0;
												int totalModuleNum = -1;
												while (true) {
													RFModuleListResponse response = new RFModuleListResponse();
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offset);
													while (ret == -1113
															|| ret == -1114
															|| ret == -1117) {
														// Token过期或者错误，重新获得Token
														if (ret == -1117) {
															ret = 0;
														} else {
															ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
															ret = ValtaBexApplication.mCamCtrlClient
																	.RequestLogin(
																			account,
																			password,
																			SystemParameterUtil.getCountry(getApplicationContext()));
														}
														if (ret == 0) {
															ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
															ret = ValtaBexApplication.mCamCtrlClient
																	.RequestGetRFModuleList(
																			cameraID, response, false, offset);
														}
													}
													if (ret == -1112 ||
														ret == -1122) {
														ValtaBexApplication.CheckmCamCtrlClient(
																account, password, getApplicationContext());
														ret = ValtaBexApplication.mCamCtrlClient
																.RequestGetRFModuleList(
																		cameraID, response, false, -1);
													}
													list1.addAll(response.getModule_list());
													ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue " + ret);
													if (ret == 0) {
														if (totalModuleNum == -1) {
															totalModuleNum = response.getTotal_number();
															ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum " + totalModuleNum);
															if(totalModuleNum == 0){
																break;
															}
														}
														if (response.getModule_list() != null) {
															offset += response.getModule_list().size();
														}
														ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset " + offset);
														if (offset >= totalModuleNum || response.getModule_list() == null || response.getModule_list().isEmpty()) {
															break;
														} else {
															continue;
														}
													} else {
														break;
													}
												}
												ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null ret " + ret);
												if (ret == 0) {
													ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() " + list1.size());
													for (int i = 0; i < list1.size(); i++) {
														ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() " + tmpInfo2.getID() + " " + list1.get(i).getID());
														if (tmpInfo2.getID() == list1.get(i).getID()) {
															AccountAccessorySettingActivity.info = list1.get(i);
															ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info " + AccountAccessorySettingActivity.info);
														}
													}
												}
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														isProgress = false;
														setUIToWait(false);
														startActivityForResult(intent, 2);
													}
												});
											}
										}).start();
									} else {
										startActivityForResult(intent, 2);
									}
								}
							});
							// The button and message texts are set after the listeners, just
							// before the dialog is shown.
							button2.setText(R.string.my_set_later);
							button3.setText(R.string.my_set_now);
							textView2.setText(R.string.my_set_sensor);
							dialogView.show();
						}
					}
				} else {
					// A failed accessory load leaves the old list displayed and shows the message
					// for the code.
					final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button ok = (Button) dialogView.findViewById(R.id.button1);
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountAccessoryListActivity.this, msgArg1);
						}
					});
					textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();

				}
			}
			break;
			// Both siren-delay messages share this case. Only MY_MESSAGE_GET_SIREN_DELAY_2, the
			// reply to a toggle, reports failures. On success, obj holds the delay value and the
			// checkbox is checked when the value is above 0.
			case MY_MESSAGE_GET_SIREN_DELAY:
			case MY_MESSAGE_GET_SIREN_DELAY_2:
			{
				isProgress = false;
				setUIToWait(false);

				CheckBox checkBox02 = (CheckBox) findViewById(R.id.CheckBox02);
				if (msg.arg1 == 0) {
					final FrameLayout layoutSirenDelay = (FrameLayout) findViewById(R.id.layoutSirenDelay);
						final Integer delay = (Integer)msg.obj;
						ValtaBexApplication.MyLog("e", "myu", "Get sirendelay " + delay);
						if(delay>0) {
							checkBox02.setChecked(true);
						}else {
							checkBox02.setChecked(false);
						}
						// Each successful reply binds a new click listener that captures this
						// reply's delay, so the next click sends the opposite value.
						checkBox02.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								isProgress = true;
								setUIToWait(true);
								new Thread(new Runnable() {
									@Override
									public void run() {
										Message msg = new Message();
										requestSeq++;
										msg.arg2 = requestSeq;

										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										int ret = 0;
										ArrayList<String> modid = new ArrayList<String>();
										modid.add("99999998");
										int delayOnOff = 0;
										// A delay of 0 sends 15, and any other delay sends 0. For
										// example, the delay is 0, the click sends 15, and the
										// success reply arrives with 15, so the box is checked and
										// the next click sends 0.
										if(delay == 0) {
											delayOnOff = 15;
										}
										ValtaBexApplication.MyLog("e", "myu", "delayOnOff " + delayOnOff);
										// The module list holds the single ID string "99999998",
										// and delayOnOff is passed for both value arguments.
										ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, modid, delayOnOff, delayOnOff);
										while (ret == -1113
												|| ret == -1114
												|| ret == -1117) {
											// Token过期或者错误，重新获得Token
											if (ret == -1117) {
												ret = 0;
											} else {
												ValtaBexApplication.CheckmCamCtrlClient(account,
														password,
														getApplicationContext());
												ret = ValtaBexApplication.mCamCtrlClient
														.RequestLogin(
																account,
																password,
																SystemParameterUtil.getCountry(getApplicationContext()));
											}
											if (ret == 0) {
												ValtaBexApplication.CheckmCamCtrlClient(account,
														password,
														getApplicationContext());
												ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, modid, delayOnOff, delayOnOff);
											}
										}
										msg.what = MY_MESSAGE_GET_SIREN_DELAY_2;
										msg.arg1 = ret;
										// The value just sent is returned as obj, so the handler's
										// success branch treats it as the current delay.
										msg.obj = Integer.valueOf(delayOnOff);
										handler.sendMessage(msg);
									}
								}).start();
							}
						});

				}else{
					if(msg.what == MY_MESSAGE_GET_SIREN_DELAY_2) {
						// The click has already toggled the checkbox, so a failed request flips it
						// back to match the camera.
						checkBox02.setChecked(!checkBox02.isChecked());

						final Dialog dialogView = new Dialog(
								AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
						Button ok = (Button) dialogView.findViewById(R.id.button1);
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountAccessoryListActivity.this, msgArg1);
							}
						});
						textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
			}
			break;
			// A successful cancel is followed by a new registration query whose reply,
			// MY_GET_ALARM_NOTIFY_ONLY, updates the checkbox without reloading the accessory list.
			case MY_MESSAGE_UNREGISTER_ALARM_RESULT: {
				if (msg.arg1 == 0) {
					// The spinner is dismissed and immediately shown again, so the new request
					// gets its own cancellable dialog.
					isProgress = false;
					setUIToWait(false);
					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_REGISTER_ALARM_RESULT ok");
					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							requestSeq++;
							msg.arg2 = requestSeq;

							ArrayList<AlarmRegisterContext> alarmRegisterList = new ArrayList<AlarmRegisterContext>();

							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							int ret = ValtaBexApplication.mUserSysClient.RequestQueryAlarmRegister(
									cameraID,
									ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
									1,
									alarmRegisterList);
							ValtaBexApplication.MyLog("e", "myu", "RequestQueryAlarmRegister devid" + cameraID + " " + alarmRegisterList.size());
							while (ret == -113
									|| ret == -114) {
								// Token过期或者错误，重新获得Token
								ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
								ret = ValtaBexApplication.mUserSysClient
										.RequestUserLogin2(
												account,
												password,
												ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
												SystemParameterUtil.getCountry(getApplicationContext())).getResult();
								if (ret == 0) {
									ret = ValtaBexApplication.mUserSysClient.RequestQueryAlarmRegister(
													cameraID,
													ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
													1,
													alarmRegisterList);
								}
							}
							long alarmRegisterID = -1;
							if (alarmRegisterList.size() > 0) {
								alarmRegisterID = alarmRegisterList.get(0).getAlarmRegisterID();
								ValtaBexApplication.MyLog("e", "myu", "RequestQueryAlarmRegister alarmRegisterID " + alarmRegisterID);
							}

							msg.what = MY_GET_ALARM_NOTIFY_ONLY;
							msg.arg1 = ret;
							msg.obj = Long.valueOf(alarmRegisterID);
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					isProgress = false;
					setUIToWait(false);
					final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button ok = (Button) dialogView.findViewById(R.id.button1);
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountAccessoryListActivity.this, msgArg1);
						}
					});
					// Registration errors come from the user-system client, so their text comes
					// from that client's ERROR_CODE table rather than the camera one.
					textView2.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
			}
			break;
			// Mirrors the unregister case: a successful register is followed by a re-query whose
			// reply updates the checkbox and the camera list entry.
			case MY_MESSAGE_REGISTER_ALARM_RESULT: {
				if (msg.arg1 == 0) {
					isProgress = false;
					setUIToWait(false);
					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_REGISTER_ALARM_RESULT ok");
					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							requestSeq++;
							msg.arg2 = requestSeq;

							ArrayList<AlarmRegisterContext> alarmRegisterList = new ArrayList<AlarmRegisterContext>();

							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							int ret = ValtaBexApplication.mUserSysClient.RequestQueryAlarmRegister(
									cameraID,
									ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
									1,
									alarmRegisterList);
							ValtaBexApplication.MyLog("e", "myu", "RequestQueryAlarmRegister devid" + cameraID + " " + alarmRegisterList.size());
							while (ret == -113
									|| ret == -114) {
								// Token过期或者错误，重新获得Token
								ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
								ret = ValtaBexApplication.mUserSysClient
										.RequestUserLogin2(
												account,
												password,
												ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
												SystemParameterUtil.getCountry(getApplicationContext())).getResult();
								if (ret == 0) {
									ret = ValtaBexApplication.mUserSysClient.RequestQueryAlarmRegister(
													cameraID,
													ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
													1,
													alarmRegisterList);
								}
							}
							long alarmRegisterID = -1;
							if (alarmRegisterList.size() > 0) {
								alarmRegisterID = alarmRegisterList.get(0).getAlarmRegisterID();
								ValtaBexApplication.MyLog("e", "myu", "RequestQueryAlarmRegister alarmRegisterID " + alarmRegisterID);
							}

							msg.what = MY_GET_ALARM_NOTIFY_ONLY;
							msg.arg1 = ret;
							msg.obj = Long.valueOf(alarmRegisterID);
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					isProgress = false;
					setUIToWait(false);
					final Dialog dialogView = new Dialog(AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button ok = (Button) dialogView.findViewById(R.id.button1);
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountAccessoryListActivity.this, msgArg1);
						}
					});
					textView2.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
			}
			break;
			// This step of the refresh chain does not clear the spinner. It stays up until
			// MY_MESSAGE_GET_ACCESSORY_LIST arrives. The accessory list is loaded even when the
			// registration query failed, in which case checkNotify stays hidden.
			case MY_GET_ALARM_NOTIFY:
			{
				if (msg.arg1 == 0) {
					final Long alarmRegisterID = (Long) msg.obj;
					// The Long is unboxed and compared numerically with -1, the "not registered"
					// marker.
					if (alarmRegisterID != -1) {
						checkNotify.setVisibility(View.VISIBLE);
						checkNotify.setChecked(true);
					} else {
						checkNotify.setVisibility(View.VISIBLE);
						checkNotify.setChecked(false);
					}

					// The listener is attached after setChecked, so setting the initial state here
					// does not send a request.
					checkNotify
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Checking the box registers the alarm. Unchecking it cancels
									// the registration whose ID was captured from this reply.
									if (isChecked) {
										Toast.makeText(
														AccountAccessoryListActivity.this,
														getString(R.string.my_enable_alarm_hint),
														Toast.LENGTH_SHORT)
												.show();
										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {

											@Override
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int ret = RegisterAlarm(cameraID);
												msg.what = MY_MESSAGE_REGISTER_ALARM_RESULT;
												msg.arg1 = ret;
												handler.sendMessage(msg);
											}
										}).start();
									} else {
										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
											@Override
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int ret = UnRegisterAlarm(alarmRegisterID
														.longValue());
												msg.what = MY_MESSAGE_UNREGISTER_ALARM_RESULT;
												msg.arg1 = ret;
												handler.sendMessage(msg);
											}
										}).start();
									}
								}
							});

				}

				// Continue by loading the accessory list
				new Thread(new Runnable() {
					// The accessory list is fetched as custom info records for the camera, using
					// the same token retry as the other camera calls.
					@Override
					public void run() {
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;

						ArrayList<RFModuleCustomInfo> customInfoList = new ArrayList<RFModuleCustomInfo>();
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						int ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraID, null, customInfoList);
						while (ret == -1113
								|| ret == -1114
								|| ret == -1117) {
							// Token过期或者错误，重新获得Token
							if (ret == -1117) {
								ret = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient
										.RequestLogin(
												account,
												password,
												SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (ret == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraID, null, customInfoList);
							}
						}
						// When myAccessoryHC is 1, three fixed sample accessories are appended and
						// the result is forced to 0, so the list shows them even after a failed
						// request.
						if (ValtaBexApplication.myAccessoryHC == 1) {
							// Sample accessories for testing
							RFModuleCustomInfo customInfo1 = new RFModuleCustomInfo();
							customInfo1.setChannel_title("test1");
							customInfo1.setCategory(1);
							customInfo1.setModel("ST01");
							customInfo1.setID(1L);
							RFModuleCustomInfo customInfo2 = new RFModuleCustomInfo();
							customInfo2.setChannel_title("test2");
							customInfo2.setCategory(2);
							customInfo2.setModel("ST11");
							customInfo2.setID(2L);
							RFModuleCustomInfo customInfo3 = new RFModuleCustomInfo();
							customInfo3.setChannel_title("test3");
							customInfo3.setCategory(3);
							customInfo3.setModel("ST21");
							customInfo3.setID(3L);
							customInfoList.add(customInfo1);
							customInfoList.add(customInfo2);
							customInfoList.add(customInfo3);
							RFModuleInfo moduleInfo1 = new RFModuleInfo();
							moduleInfo1.setID(1L);
							moduleInfo1.setModel("ST01");
							moduleInfo1.setPtztrack(new RFModuleInfo.PTZTrack());
							RFModuleInfo moduleInfo2 = new RFModuleInfo();
							moduleInfo2.setID(2L);
							moduleInfo2.setModel("ST11");
							moduleInfo2.setPtztrack(new RFModuleInfo.PTZTrack());
							RFModuleInfo moduleInfo3 = new RFModuleInfo();
							moduleInfo3.setID(3L);
							moduleInfo3.setModel("ST21");
							moduleInfo3.setPtztrack(new RFModuleInfo.PTZTrack());
							ret = 0;
						}
						msg.what = MY_MESSAGE_GET_ACCESSORY_LIST;
						msg.arg1 = ret;
						msg.obj = customInfoList;
						handler.sendMessage(msg);
					}
				}).start();
			}
			break;
			// Unlike MY_GET_ALARM_NOTIFY, this case clears the spinner and does not reload the
			// accessory list.
			case MY_GET_ALARM_NOTIFY_ONLY:
			{
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					final Long alarmRegisterID = (Long) msg.obj;
					if (alarmRegisterID != -1) {
						checkNotify.setVisibility(View.VISIBLE);
						checkNotify.setChecked(true);
					} else {
						checkNotify.setVisibility(View.VISIBLE);
						checkNotify.setChecked(false);
					}
					// The matching entry in the camera list screen's static list receives the new
					// registration ID, or -1, so that screen reflects the change without its own
					// query.
					if (AccountCameraListActivity.cameraListDisplay != null) {
						for (int i = 0; i < AccountCameraListActivity.cameraListDisplay.size(); i++) {
							ValtaBexApplication.MyLog("e", "myu", "Change alarm register check " + AccountCameraListActivity.cameraListDisplay.get(i).id + " " + cameraID + " " + alarmRegisterID);
							if (AccountCameraListActivity.cameraListDisplay.get(i).id.equals(cameraID)) {
								ValtaBexApplication.MyLog("e", "myu", "Change alarm register " + cameraID + " " + alarmRegisterID);
								AccountCameraListActivity.cameraListDisplay.get(i).alarmRegistered = alarmRegisterID;
								break;
							}
						}
					}

					// Replacing the listener updates the captured registration ID, so a later
					// uncheck cancels the registration that was just created.
					checkNotify
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										Toast.makeText(
														AccountAccessoryListActivity.this,
														getString(R.string.my_enable_alarm_hint),
														Toast.LENGTH_SHORT)
												.show();
										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {

											@Override
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int ret = RegisterAlarm(cameraID);
												msg.what = MY_MESSAGE_REGISTER_ALARM_RESULT;
												msg.arg1 = ret;
												handler.sendMessage(msg);
											}
										}).start();
									} else {
										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
											@Override
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int ret = UnRegisterAlarm(alarmRegisterID
														.longValue());
												msg.what = MY_MESSAGE_UNREGISTER_ALARM_RESULT;
												msg.arg1 = ret;
												handler.sendMessage(msg);
											}
										}).start();
									}
								}
							});

				}
				
			}
			break;
			// On success, the assist checkbox shows the stored enable flag. Toggling it writes 1
			// or 0 into alarmGlobalConfig and sends the whole object to the camera, with the reply
			// handled as MY_MESSAGE_SET_CONFIG. Error -1115 is ignored silently.
			case MY_MESSAGE_GET_CONFIG:
			{
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					if (alarmGlobalConfig != null) {
						if (alarmGlobalConfig.getAssistAlarmEnable() == 1) {
							checkAssist.setVisibility(View.VISIBLE);
							checkAssist.setChecked(true);
						} else {
							checkAssist.setVisibility(View.VISIBLE);
							checkAssist.setChecked(false);
						}
					}

					checkAssist
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										alarmGlobalConfig
												.setAssistAlarmEnable(1);
									} else {
										alarmGlobalConfig
												.setAssistAlarmEnable(0);
									}
									isProgress = true;
									setUIToWait(true);
									new Thread(new Runnable() {
										@Override
										public void run() {
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
											int ret = 0;
											ValtaBexApplication
													.CheckmCamCtrlClient(
															account, password,
															getApplicationContext());
											ret = ValtaBexApplication.mCamCtrlClient
													.RequestSetAlarmConfigure(
															cameraID,
															alarmGlobalConfig);
											// Same token retry: -1117 repeats the set call
											// directly, while -1113 and -1114 log in first.
											while (ret == -1113
													|| ret == -1114
													|| ret == -1117) {
												// Token过期或者错误，重新获得Token
												if (ret == -1117) {
													ret = 0;
												} else {
													ValtaBexApplication
															.CheckmCamCtrlClient(
																	account,
																	password,
																	getApplicationContext());
													ret = ValtaBexApplication.mCamCtrlClient
															.RequestLogin(
																	account,
																	password,
																	SystemParameterUtil
																			.getCountry(getApplicationContext()));
												}
												if (ret == 0) {
													ValtaBexApplication
															.CheckmCamCtrlClient(
																	account,
																	password,
																	getApplicationContext());
													ret = ValtaBexApplication.mCamCtrlClient
															.RequestSetAlarmConfigure(
																	cameraID,
																	alarmGlobalConfig);
												}
											}
											msg.what = MY_MESSAGE_SET_CONFIG;
											msg.arg1 = ret;
											handler.sendMessage(msg);
										}
									}).start();
								}
							});

				} else {
					int errorNum = msg.arg1;
					if (errorNum != -1115) {
						final Dialog dialogView = new Dialog(
								AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
						Button ok = (Button) dialogView.findViewById(R.id.button1);
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountAccessoryListActivity.this, msgArg1);
							}
						});

						textView2.setText(ERROR_CODE.CodeMessage(errorNum) + "");
						dialogView.show();
					}
				}
			}
			break;
			case MY_MESSAGE_SET_CONFIG:
				isProgress = false;
				setUIToWait(false);
				// A successful save needs no further UI. After a failure, the dialog's button runs
				// CheckRestartApp and then closes this screen.
				if (msg.arg1 == 0) {
				} else {
					final Dialog dialogView = new Dialog(
							AccountAccessoryListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button ok = (Button) dialogView.findViewById(R.id.button1);
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessoryListActivity.this, msgArg1);
							AccountAccessoryListActivity.this.finish();
						}
					});
					textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			}
		}
	};

	/**
	 * Asks the camera to scan RF modules with mode 2 and reports through MY_MESSAGE_SET_SIREN,
	 * whose case only clears the spinner.
	 */
	public void OnClickSiren(View v) {
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickSiren");
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				int ret = 0;
				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				ret = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 2);
				// The usual camera token retry: -1117 repeats the scan without logging in, and
				// -1113 or -1114 repeat it only after a login that returns 0.
				while (ret == -1113
						|| ret == -1114
						|| ret == -1117) {
					// Token过期或者错误，重新获得Token
					if (ret == -1117) {
						ret = 0;
					} else {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if (ret == 0) {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestScanRFModule(cameraID, 2);
					}
				}

				msg.what = MY_MESSAGE_SET_SIREN;
				msg.arg1 = ret;
				msg.obj = null;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
