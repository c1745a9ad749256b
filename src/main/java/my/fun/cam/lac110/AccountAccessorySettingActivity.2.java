package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.AlarmPlan;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.LinkageInfo;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.usersysclient.UserDetail;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings screen for one accessory. Each network request runs on a worker thread and posts its
 * result to the handler; the handler hides the wait dialog and updates the views or shows an
 * error.
 */
public class AccountAccessorySettingActivity extends Activity
{
	/**
	 * Shared through static fields, so the screen reads and changes whatever module was stored
	 * here before it opened.
	 */
	public static RFModuleInfo info = null;
	public static RFModuleCustomInfo customInfo = null;
	/**
	 * Static, so a pending request's wait state outlives a paused screen; onResume shows the wait
	 * dialog again while it is true.
	 */
	private static boolean isProgress = false;

	/**
	 * Message ids. The handler's case labels repeat these as literal numbers, so a changed value
	 * must be changed in the matching case label too.
	 */
	final int MY_MESSAGE_DEL_MODULE = 54321;
	final int MY_MESSAGE_GET_CONFIG = 54322;
	final int MY_MESSAGE_SET_CONFIG = 54323;
	final int MY_MESSAGE_SET_EMAIL = 54324;
	final int MY_MESSAGE_SET_CONFIG_EMAIL = 54325;
	final int MY_MESSAGE_SET_NAME = 54326;
	final int MY_MESSAGE_SET_DELAY = 54541;
	final int MY_MESSAGE_SHOW_SMS = 54678;
	final int MY_MESSAGE_SET_PHONE = 54982;
	final int MY_MESSAGE_SET_CONFIG_ASSIST_ALARM = 2374923;
	final int MY_MESSAGE_SET_CONFIG_SOUND_ON = 93485768;
	final int MY_MESSAGE_SET_DELAY_SIREN = 87954673;
	final int MY_MESSAGE_GET_ALARM_PLAN = 4234255;
	final int MY_MESSAGE_CTRL_ALARM_PLAN = 345893;
	final int MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE = 95934534;
	final int MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE_NO = 99944433;
	final int MY_MESSAGE_GET_VIDEO_CAMERA_LIST = 85930043;
	final int MY_MESSAGE_ADD_LINKAGE_CAMERA = 885334567;
	final int MY_MESSAGE_UPDATED_LINKAGE_CAMERA = 885833575;

	LinkageInfo videoLinkageInfo = new LinkageInfo();
	String[] listVideoLinkageCameraAll = null;
	String[] listVideoLinkageCameraNameAll = null;
	String selectedVideoLinkageCamera = "";

	class ListLinkCamera
	{
		public ArrayList<String> listVideoLinkageCamera = null;
		public ArrayList<String> listVideoLinkageCameraName = null;
	}

	int alarmPlanSupport = 0;
	LinearLayout layoutSirenDelay = null;

	String cameraID = "";

	String password = "";
	String account = "";

	UserDetail myUserDetail = new UserDetail();
	Dialog dialogViewPlanList = null;
	Dialog dialogViewPlanAdd = null;
	Dialog dialogViewSetting = null;

	AlarmPlan planAdd = new AlarmPlan();

	/**
	 * Request sequence number. Each worker increments it and copies it into arg2; the handler
	 * drops any reply whose arg2 no longer equals it. Pressing back also increments it, which
	 * turns the pending reply into a stale one.
	 */
	static int requestSeq = 0;

	int armDelay = 0;

	CheckBox checkEmergency = null;
	CheckBox checkSoundLight = null;
	CheckBox checkEmail = null;
	CheckBox checkSMS = null;
	CheckBox checkAssist = null;
	CheckBox checkArmDelay = null;
	Button buttonAlwaysDisable = null;

	private ProgressDialog progressDialog = null;

	AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig = null;

	/**
	 * Shows or hides the modal wait dialog. Only one is kept: any existing dialog is dismissed
	 * before a new one is made.
	 */
	private void setUIToWait(boolean value)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + value + " "
				+ progressDialog);
		if (value == true)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			LinearLayout lay = new LinearLayout(AccountAccessorySettingActivity.this);
			lay.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(AccountAccessorySettingActivity.this);
			lay.addView(bar);
			// The progress dialog's content is replaced by a bare spinner, with no title or
			// message.
			progressDialog = ProgressDialog.show(
					AccountAccessorySettingActivity.this, null, null);
			progressDialog.setContentView(lay);
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event)
				{
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getRepeatCount() == 0)
					{
						// Back cancels the pending request: its reply will no longer match requestSeq
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "
								+ requestSeq);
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
	protected void onPause()
	{
		super.onPause();
		// Only the dialog is hidden here. isProgress is left set so that onResume can show the
		// dialog again.
		setUIToWait(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (isProgress)
		{
			setUIToWait(true);
		}
	}

	private final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			ValtaBexApplication.MyLog("mlog", "myu",
					"Account Accessory Setting handleMessage " + msg.what + " "
							+ msg.arg2 + " " + requestSeq + " " + msg.arg1);
			ValtaBexApplication.MyLog("e", "myu",
					"account camera info handleMessage isFinishing"
							+ isFinishing());
			// Replies that arrive after finish() are ignored so no dialog is shown on a closing
			// activity.
			if (isFinishing() == true)
				return;

			// These codes are checked before the sequence test, so even a stale reply with one of
			// them leads to the login screen.
			if (msg.arg1 == -147 || msg.arg1 == -148 || msg.arg1 == -134
					|| msg.arg1 == -146 || msg.arg1 == -113
					|| msg.arg1 == -114 || msg.arg1 == -1113
					|| msg.arg1 == -1114)
			{
				// Session is no longer valid: send the user back to the login screen
				isProgress = false;
				setUIToWait(false);

				Dialog dialogView = new Dialog(
						AccountAccessorySettingActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogView.setContentView(R.layout.account_dialog);
				dialogView.setCancelable(false);
				final Dialog dialog2 = dialogView;
				TextView content = (TextView) dialogView
						.findViewById(R.id.textView2);
				Button button = (Button) dialogView.findViewById(R.id.button1);
				button.setOnClickListener(new Button.OnClickListener()
				{
					public void onClick(View v)
					{
						dialog2.dismiss();
						Intent mIntent = new Intent(
								AccountAccessorySettingActivity.this,
								AccountLoginActivity.class);
						// Clears the task so that this screen and the ones under it are not left
						// on the back stack behind the login screen.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(mIntent);
					}
				});
				content.setText(getString(R.string.my_error_146));
				dialogView.show();
				return;
			}

			// Ignore replies to requests that were cancelled or superseded
			if (msg.arg2 != requestSeq)
			{
				return;
			}

			switch (msg.what)
			{
			// Module deletion finished. On success the result code 99999 goes to the caller and
			// the screen closes.
			case 54321:
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0)
				{
					setResult(99999);
					finish();
				}
				else
				{
					// A result of -1115 closes the wait dialog but shows no error. The same rule
					// holds in several cases below.
					if (msg.arg1 != -1115)
					{
						Dialog dialogView = new Dialog(
								AccountAccessorySettingActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final Dialog dialog2 = dialogView;
						TextView content = (TextView) dialogView
								.findViewById(R.id.textView2);
						Button button = (Button) dialogView
								.findViewById(R.id.button1);
						button.setOnClickListener(new Button.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog2.dismiss();
								ValtaBexApplication.CheckRestartApp(
										AccountAccessorySettingActivity.this,
										msg.arg1);
							}
						});
						content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
				break;
			// Configuration loaded. The SMS step runs after both success and failure, so it always
			// follows the config load.
			case 54322:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					if (alarmGlobalConfig != null)
					{
						TextView textEmail = (TextView) findViewById(R.id.textView15);
						textEmail.setText(alarmGlobalConfig.getAlarmEmail());

						TextView textView2 = (TextView) findViewById(R.id.TextView01);
					}

					OnClickSMSAlarm(null);
				}
				else
				{
					OnClickSMSAlarm(null);

					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this, msg.arg1);
						}
					});
					content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}

				break;
			case 54323:
			// Both plain config changes and the sound-on change end here. Only a successful
			// sound-on change goes on to ask for the siren delay.
			case 93485768:
				ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_SET_CONFIG "
						+ msg.arg1);
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					if (MY_MESSAGE_SET_CONFIG_SOUND_ON == msg.what)
					{
						OnClickInputSirenDelay(null);
					}
				}
				else
				{
					if (msg.arg1 != -1115)
					{
						Dialog dialogView = new Dialog(
								AccountAccessorySettingActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final Dialog dialog2 = dialogView;
						TextView content = (TextView) dialogView
								.findViewById(R.id.textView2);
						Button button = (Button) dialogView
								.findViewById(R.id.button1);
						button.setOnClickListener(new Button.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog2.dismiss();
								ValtaBexApplication.CheckRestartApp(
										AccountAccessorySettingActivity.this,
										msg.arg1);
							}
						});
						content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
				break;

			case 87954673:
				isProgress = false;
				setUIToWait(false);
				// Success and -1115 both finish silently; every other code shows the error dialog.
				if (msg.arg1 == 0 || msg.arg1 == -1115)
					;
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this, msg.arg1);
						}
					});
					content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			case 345893:
				isProgress = false;
				setUIToWait(false);

				// On success the add and setting dialogs close and the plan list is requested
				// again to show the change.
				if (msg.arg1 == 0)
				{
					if (dialogViewPlanAdd != null)
						dialogViewPlanAdd.dismiss();
					if (dialogViewSetting != null)
						dialogViewSetting.dismiss();
					OnClickSensorPlan(null);
				}
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView
							.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this,
									msg.arg1);
						}
					});
					// Plan, always-disable, linkage, SMS and phone errors are read with the
					// user-system client's code table, not the camera-control one.
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			case 4234255:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					// msg.obj holds the plan list from the worker. dialogViewPlanList must already
					// be open, because its list view receives the adapter.
					ArrayList<AlarmPlan> plans = (ArrayList<AlarmPlan>) msg.obj;
					AccountAccessoryPlanListActivityItemAdapter adapter = new AccountAccessoryPlanListActivityItemAdapter(
							AccountAccessorySettingActivity.this,
							R.layout.account_sensor_alarmplan_listitem, plans);
					ListView listView = (ListView) dialogViewPlanList
							.findViewById(R.id.listView1);
					listView.setAdapter(adapter);
				}
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView
							.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this,
									msg.arg1);
						}
					});
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			case 54326:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					// customInfo must be non-null here. The title is trimmed before it is shown,
					// and the result tells the caller that something changed.
					TextView name = (TextView) findViewById(R.id.textView4);
					name.setText(customInfo.getChannel_title().trim());
					setResult(99999);
				}
				else
				{
					if (msg.arg1 != -1115)
					{
						Dialog dialogView = new Dialog(
								AccountAccessorySettingActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final Dialog dialog2 = dialogView;
						TextView content = (TextView) dialogView
								.findViewById(R.id.textView2);
						Button button = (Button) dialogView
								.findViewById(R.id.button1);
						button.setOnClickListener(new Button.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog2.dismiss();
								ValtaBexApplication.CheckRestartApp(
										AccountAccessorySettingActivity.this,
										msg.arg1);
							}
						});
						content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
				break;
			case 54324:
			case 54325:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					// After the combined config-and-email request, the email change dialog opens
					// again. After a plain email change, the stored address is shown.
					if (msg.what == 54325)
					{
						OnClickChangeEmail(null);
					}
					else
					{
						if (alarmGlobalConfig != null)
						{
							TextView textEmail = (TextView) findViewById(R.id.textView15);
							textEmail.setText(alarmGlobalConfig.getAlarmEmail());
						}
					}
				}
				else
				{
					if (msg.arg1 != -1115)
					{
						Dialog dialogView = new Dialog(
								AccountAccessorySettingActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final Dialog dialog2 = dialogView;
						TextView content = (TextView) dialogView
								.findViewById(R.id.textView2);
						Button button = (Button) dialogView
								.findViewById(R.id.button1);
						button.setOnClickListener(new Button.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog2.dismiss();
								ValtaBexApplication.CheckRestartApp(
										AccountAccessorySettingActivity.this,
										msg.arg1);
							}
						});
						content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
				break;
			case 54541:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					// The new arm delay is shown only when a global config has been loaded.
					TextView textView2 = (TextView) findViewById(R.id.TextView01);
					if (alarmGlobalConfig != null)
					{
						textView2.setText("" + armDelay);
					}
				}
				else
				{
					((TextView) findViewById(R.id.TextView01)).setText("");
					if (msg.arg1 != -1115)
					{
						Dialog dialogView = new Dialog(
								AccountAccessorySettingActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final Dialog dialog2 = dialogView;
						TextView content = (TextView) dialogView
								.findViewById(R.id.textView2);
						Button button = (Button) dialogView
								.findViewById(R.id.button1);
						button.setOnClickListener(new Button.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog2.dismiss();
								ValtaBexApplication.CheckRestartApp(
										AccountAccessorySettingActivity.this,
										msg.arg1);
							}
						});
						content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
				break;
			case 2374923:
				ValtaBexApplication.MyLog("e", "myu",
						"MY_MESSAGE_SET_CONFIG_ASSIST_ALARM " + msg.arg1);
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
				}
				else
				{
					// Revert the checkbox to its previous state
					checkAssist.setChecked(!checkAssist.isChecked());
					if (msg.arg1 != -1115)
					{
						Dialog dialogView = new Dialog(
								AccountAccessorySettingActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final Dialog dialog2 = dialogView;
						TextView content = (TextView) dialogView
								.findViewById(R.id.textView2);
						Button button = (Button) dialogView
								.findViewById(R.id.button1);
						button.setOnClickListener(new Button.OnClickListener()
						{
							public void onClick(View v)
							{
								dialog2.dismiss();
								ValtaBexApplication.CheckRestartApp(
										AccountAccessorySettingActivity.this,
										msg.arg1);
							}
						});
						content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
				break;
			case 95934534:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					// The emergency checkbox is cleared only when isDisableUnsupportedFunction is
					// not 1. The button then switches to its "enable" look.
					if (AccountNewMainActivity.isDisableUnsupportedFunction != 1)
					{
						checkEmergency.setChecked(false);
					}

					buttonAlwaysDisable.setText(R.string.my_accessory_enable);
					buttonAlwaysDisable.setTextColor(Color.BLACK);
					buttonAlwaysDisable
							.setBackgroundResource(R.drawable.my_button_left_white);
				}
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView
							.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this,
									msg.arg1);
						}
					});
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			case 99944433:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					// Here the emergency checkbox is always cleared, and the button switches back
					// to its "disable" look.
					checkEmergency.setChecked(false);

					buttonAlwaysDisable.setText(R.string.my_accessory_disable);
					buttonAlwaysDisable.setTextColor(Color.WHITE);
					buttonAlwaysDisable
							.setBackgroundResource(R.drawable.my_button_left_gray);
				}
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView
							.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this,
									msg.arg1);
						}
					});
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			case 85930043:
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0)
				{
					// The two lists run in parallel: the name at index i labels the id at index i.
					// dataName must be at least as long as data.
					ListLinkCamera camera = (ListLinkCamera) msg.obj;

					ArrayList<String> data = camera.listVideoLinkageCamera;

					ArrayList<String> dataName = camera.listVideoLinkageCameraName;

					// Entry 0 is the "disable" choice, cameras follow from index 1
					listVideoLinkageCameraAll = new String[data.size() + 1];
					listVideoLinkageCameraNameAll = new String[dataName.size() + 1];
					// Example: with two cameras both arrays have length 3, and a pick of 2 chooses
					// data[1]. Picks shift down by one, because index 0 is the disable entry.
					listVideoLinkageCameraAll[0] = (getText(R.string.my_accessory_disable))
							.toString();
					listVideoLinkageCameraNameAll[0] = (getText(R.string.my_accessory_disable))
							.toString();

					for (int i = 0; i < data.size(); i++)
					{
						listVideoLinkageCameraAll[1 + i] = data.get(i);
						listVideoLinkageCameraNameAll[1 + i] = dataName.get(i);
						ValtaBexApplication.MyLog("mlog", "myu",
								"listVideoLinkageCameraAll add "
										+ listVideoLinkageCameraAll[1 + i]
										+ " "
										+ listVideoLinkageCameraNameAll[1 + i]);
					}

					new AlertDialog.Builder(AccountAccessorySettingActivity.this)
							.setTitle("")
							.setIcon(R.drawable.ic_launcher)
							.setItems(listVideoLinkageCameraNameAll,
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												final int which)
										{
											ValtaBexApplication.MyLog("i", "myu",
													"i" + which);

											// which indexes the id array, while the dialog shows
											// the name array. Index 0 is the disable text, not a
											// camera id.
											selectedVideoLinkageCamera = listVideoLinkageCameraAll[which];

											isProgress = true;
											setUIToWait(true);
											new Thread(new Runnable()
											{
												@Override
												public void run()
												{
													Message message = new Message();

													int result = 0;

													requestSeq++;
													message.arg2 = requestSeq;

													ValtaBexApplication
															.CheckmCamCtrlClient(
																	account,
																	password,
																	AccountAccessorySettingActivity.this.getApplicationContext());
													// Any existing linkage for this module is removed
													// first. When which is 0 nothing is added, so the
													// removal alone disables linkage.
													if (videoLinkageInfo.index >= 0)
													{
														result = ValtaBexApplication.mCamCtrlClient
																.RequestDelLinkageConfigure(
																		cameraID,
																		videoLinkageInfo.index);
													}

													// When an add runs, its result replaces the delete
													// result. So a failed delete followed by a
													// successful add still counts as success.
													if (which != 0)
													{
														result = ValtaBexApplication.mCamCtrlClient
																.RequestAddLinkageConfigure(
																		cameraID,
																		""
																				+ customInfo
																						.getID(),
																		1,
																		"[{\"w\":\"1111111\",\"p\":\"0000-2359\"}]",
																		"[{\"d\":3,\"a\":\""
																				+ selectedVideoLinkageCamera
																				+ "\",\"i\":100,\"p\":{\"f\":\"#alarm_file#\",\"u\":1}}]");
													}

													// The linkage context is synced only when the last
													// step succeeded. Its result becomes the one
													// reported.
													if (result == 0)
													{
														result = ValtaBexApplication.mCamCtrlClient
																.RequestSyncLinkageContext(
																		cameraID,
																		0);
													}

													message.what = MY_MESSAGE_ADD_LINKAGE_CAMERA;
													message.arg1 = result;
													message.obj = null;
													handler.sendMessage(message);
												}
											})
													.start();
										}
									}).show();
				}
				break;
			case 885334567:
				isProgress = false;
				setUIToWait(false);
				// -1115 and -1111 are treated like success here: the linkage list is still fetched
				// again so the shown camera matches the server.
				if (msg.arg1 == 0 || msg.arg1 == -1115 ||
						msg.arg1 == -1111)
				{
					isProgress = true;
					setUIToWait(true);

					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							Message message = new Message();

							int result = 0;

							requestSeq++;
							message.arg2 = requestSeq;

							ValtaBexApplication.CheckmCamCtrlClient(account,
									password,
									AccountAccessorySettingActivity.this.getApplicationContext());

							// Reset before the fetch. If no entry matches this module, the fresh
							// object is what the index check in the reply handler sees.
							videoLinkageInfo = new LinkageInfo();
							selectedVideoLinkageCamera = "";

							ValtaBexApplication.CheckmCamCtrlClient(account, password,
									AccountAccessorySettingActivity.this.getApplicationContext());
							ArrayList<LinkageInfo> linkageInfoList = new ArrayList<LinkageInfo>();

							result = ValtaBexApplication.mCamCtrlClient
									.RequestGetLinkageConfigure(cameraID,
											linkageInfoList);

							message.what = MY_MESSAGE_UPDATED_LINKAGE_CAMERA;
							message.arg1 = result;
							message.obj = linkageInfoList;
							handler.sendMessage(message);

						}
					}).start();
				}
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this, msg.arg1);
						}
					});
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}

				break;
			case MY_MESSAGE_UPDATED_LINKAGE_CAMERA:
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0)
				{
					ArrayList<LinkageInfo> linkageInfoList = (ArrayList<LinkageInfo>) msg.obj;

					if (linkageInfoList.size() > 0)
					{
						for (int i = 0; i < linkageInfoList.size(); i++)
						{
							LinkageInfo tmpInfo = linkageInfoList.get(i);

							ValtaBexApplication.MyLog("mlog", "myu",
									"RequestGetLinkageConfigure tmpInfo moduleID "
											+ tmpInfo.moduleID);
							ValtaBexApplication.MyLog("mlog", "myu",
									"RequestGetLinkageConfigure tmpInfo cameraID "
											+ tmpInfo.cameraID);
							ValtaBexApplication.MyLog("mlog", "myu",
									"RequestGetLinkageConfigure tmpInfo index "
											+ tmpInfo.index);

							// moduleID is a string, so the module's numeric id is turned into a
							// string before the compare. The first match wins.
							if (tmpInfo.moduleID
									.equals("" + customInfo.getID()))
							{
								selectedVideoLinkageCamera = tmpInfo.cameraID;
								videoLinkageInfo = tmpInfo;

								AccountAccessorySettingActivity.this
										.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{

												((TextView) findViewById(R.id.textView48))
														.setText(selectedVideoLinkageCamera);
											}
										});

								break;
							}
						}
					}

					// No linkage configured for this module
					if (videoLinkageInfo.index == -1)
					{
						AccountAccessorySettingActivity.this
								.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{

										((TextView) findViewById(R.id.textView48))
												.setText(R.string.my_accessory_disable);
									}
								});
					}

				}
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this, msg.arg1);

						}
					});
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}

				break;
			case 54678:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					ValtaBexApplication
							.MyLog("e",
									"myu",
									"customInfo.getAlarm_method() "
											+ customInfo.getAlarm_method());
					// Bit 0x02 of the alarm method selects the SMS checkbox's state. The checkbox
					// is made visible either way.
					if ((customInfo.getAlarm_method() & 2) > 0)
					{
						checkSMS.setVisibility(View.VISIBLE);
						checkSMS.setChecked(true);
					}
					else
					{
						checkSMS.setVisibility(View.VISIBLE);
						checkSMS.setChecked(false);
					}

					TextView textPhone = (TextView) findViewById(R.id.TextView16);
					textPhone.setText(myUserDetail.getUser_phone());

					// The listener is attached only after the initial state is set above, so that
					// initial setChecked does not send a request.
					checkSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								final boolean checked)
						{
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									Message message = new Message();

									boolean isChecked = checked;
									int result = 0;

									requestSeq++;
									message.arg2 = requestSeq;

									// Bit 0x02 of the alarm method enables SMS alarms
									if (isChecked)
										customInfo
												.setAlarm_method(customInfo
														.getAlarm_method() | 0x02);
									else
										customInfo
												.setAlarm_method(customInfo
														.getAlarm_method() ^ 0x02);

									ValtaBexApplication.CheckmCamCtrlClient(
											account, password,
											getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient
											.RequestModifyRFModuleCustomInfo(
													cameraID, customInfo);
									// Log in again and retry while the session is rejected
									while (result == -1113
											|| result == -1114
											|| result == -1117)
									{
										// -1117 ends the retry loop with a result of 0. The module
										// update is then sent once more, since the result is 0.
										if (result == -1117)
										{
											result = 0;
										}
										else
										{
											ValtaBexApplication.CheckmCamCtrlClient(
													account, password,
													getApplicationContext());
											result = ValtaBexApplication.mCamCtrlClient
													.RequestLogin(
															account,
															password,
															SystemParameterUtil
																	.getCountry(getApplicationContext()));
										}

										// The module update is retried only after a successful
										// login. A failed login ends the loop with that login
										// code, unless that code is itself one of the retried
										// ones.
										if (result == 0)
										{
											ValtaBexApplication
													.CheckmCamCtrlClient(
															account,
															password,
															getApplicationContext());

											result = ValtaBexApplication.mCamCtrlClient
													.RequestModifyRFModuleCustomInfo(
															cameraID,
															customInfo);
										}
									}

									// The SMS change reports under the plain config id, so its
									// reply follows the SET_CONFIG handling.
									message.what = MY_MESSAGE_SET_CONFIG;
									message.arg1 = result;
									handler.sendMessage(message);
								}
							}).start();
						}
					});

				}
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView
							.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this,
									msg.arg1);
						}
					});
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			case 54982:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					// The phone field is refreshed only when a global config has been loaded.
					if (alarmGlobalConfig != null)
					{
						TextView textPhone = (TextView) findViewById(R.id.TextView16);
						textPhone.setText(myUserDetail.getUser_phone());
					}
				}
				else
				{
					Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					final Dialog dialog2 = dialogView;
					TextView content = (TextView) dialogView
							.findViewById(R.id.textView2);
					Button button = (Button) dialogView
							.findViewById(R.id.button1);
					button.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
							ValtaBexApplication.CheckRestartApp(
									AccountAccessorySettingActivity.this,
									msg.arg1);
						}
					});
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns the default locale's string form, for example "en_US", which holds both the language
	 * and the country.
	 */
	public String getLocalLanguage()
	{
		Locale mLocale = Locale.getDefault();
		ValtaBexApplication.MyLog("i", "",
				"xxKestrel-----------mLocale.toString():---" + mLocale.toString());
		return mLocale.toString();
	}

}
