/*
 * Edits the settings of one accessory attached to a camera, working from the static customInfo,
 * info and camInfo objects and from the cameraID, account and password extras. onCreate hides the
 * rows that do not fit the accessory's category and ID range. Unless it returns early, it starts
 * one worker that reads linkage, situation type, firmware, siren delay, alarm delay and alarm
 * configuration, and finally posts MY_MESSAGE_GET_CONFIG. Each user action shows the wait dialog
 * and starts a thread that bumps requestSeq, calls ValtaBexApplication.mCamCtrlClient or
 * mUserSysClient with a log-in-and-retry loop, and sends handler a Message with the result in arg1
 * and the sequence in arg2. handler drops stale replies, hides the spinner, then updates views,
 * shows an error, or starts the next step of a chain such as configuration, then user detail, then
 * the SMS box. The plan dialogs and AccountAccessoryPlanListActivityItemAdapter add, edit, toggle
 * and delete alarm plans through the same message path.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import com.ralnoria.cam_ctrl.AlarmChannelInfo;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.AlarmPlan;
import com.ralnoria.cam_ctrl.AlarmPlanResponse;
import com.ralnoria.cam_ctrl.DevModuleFromCloud;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.FirmwareVersionResult;
import com.ralnoria.cam_ctrl.LinkageInfo;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.cam_ctrl.SensorAction;
import com.ralnoria.cam_ctrl.SensorAlarmDelay;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.UserDetail;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for one RF accessory. The module, its custom info, camera and type are passed in
 * through the static fields below, so they must be set before this activity starts.
 *
 * Settings screen for one accessory. Each network request runs on a worker thread and posts its
 * result to the handler; the handler hides the wait dialog and updates the views or shows an
 * error.
 *
 * Screen for an accessory's alarm settings. Each change runs its network request on a new thread,
 * retries after logging in again, and reports the result code to handler.
 *
 * Screen for the alarm plans of one RF accessory. Every change is sent through
 * ValtaBexApplication.mCamCtrlClient on a worker thread, and the outcome reaches handler as a message
 * with what MY_MESSAGE_CTRL_ALARM_PLAN.
 */
public class AccountAccessorySettingActivity extends Activity {
    /**
     * Static, so the progress state is shared by every instance rather than kept per screen.
	 *
	 * Static, so a pending request's wait state outlives a paused screen; onResume shows the wait
	 * dialog again while it is true.
	 *
	 * This flag is static, so it is shared by every instance of this activity.
	 */
    static private boolean isProgress = false;
	/**
	 * Request sequence number. Each worker increments it and copies it into arg2; the handler
	 * drops any reply whose arg2 no longer equals it. Pressing back also increments it, which
	 * turns the pending reply into a stale one.
	 *
	 * Each request increments this counter and sends the new value in message arg2. It is only
	 * touched from the worker threads started below.
	 */
    static int requestSeq = 0;

    /**
     * Alarm delay choices offered by OnClickInputAlarmDelay. A picked entry is copied into the
     * input field as text, and every non-digit is stripped before sending, so "15s" reaches the
     * server as 15 and "60s" as 60.
     */
    private static String[] listDelay = {"15s", "30s", "60s"};
    /**
     * Built during class initialization, so ValtaBexApplication.mContext must already be set when
     * this class first loads.
	 *
	 * Index 0 is a localized label rather than a number. The code below relies on it being at
	 * position 0.
	 */
    private static String[] listDelaySiren = {ValtaBexApplication.mContext.getString(R.string.my_no_delay), "15s", "30s", "60s"};
    /**
     * Set to 1 by onCreate's worker when the firmware version passes the slice comparisons there.
     * While it is 0, OnClickInputSirenDelay returns at once and layoutSirenDelay stays hidden. It
     * is written on the worker thread and read on the UI thread.
     */
    int isB13 = 0;

    /**
     * Situation type of this module as read from the cloud module list. The label code maps 0 to 8
     * to strings, 7 with extra text. OnClickSituation passes the value on, and onActivityResult
     * for request 777 draws it again from this static field.
     */
    public static int jqType = 0;
    /**
     * Free text shown only when jqType is 7, appended in parentheses after the my_jq_7 label, so a
     * value of "garage" would show as that label followed by "(garage)".
     */
    public static String jqOther = "";
	/**
	 * Static, and read by the worker threads below, so it must be set before any dialog here is
	 * used.
	 *
	 * These static fields are shared with other screens through the class. This method reads them
	 * without copying.
	 *
	 * Static state shared with other screens; it lives across instances of this activity.
	 *
	 * The accessory whose plans are edited. Its getID() is read on every request, so it must be
	 * set before any row is toggled or saved.
	 */
    public static RFModuleCustomInfo customInfo = null;
    /**
     * Module record changed by the sound, email, emergency and disable controls; those handlers
     * either send the whole object with RequestAddRFModule or send its ID with
     * RequestCtrlRFModule. OnClickDelete and OnClickChangePTZ do nothing while it is null, and
     * UpdateLayout skips every info-based row.
     */
    public static RFModuleInfo info = null;
    /**
     * When its devType is 2 or 4, onCreate hides the PTZ and email rows; a null value skips that
     * check and leaves both rows as the layout defines them.
     */
    public static AccountCameraListActivity.AccountCameraInfo camInfo = null;

    /**
     * Linkage entry currently bound to this module. The camera picker deletes the entry at its
     * index first when that index is 0 or more, and after a refresh an index of -1 is drawn as
     * disabled. Workers replace it from their own threads.
     */
    LinkageInfo videoLinkageInfo = new LinkageInfo();

    // Message ids are assigned at their declarations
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
	/**
	 * Built by the handler from the camera list: entry 0 holds the disable label and cameras
	 * follow from index 1, in the same order as the name array, so one picker position indexes
	 * both. With two cameras both arrays have length 3.
	 */
	String[] listVideoLinkageCameraAll = null;
	/**
	 * Names shown in the picker; parallel to listVideoLinkageCameraAll, with the same disable
	 * label at index 0.
	 */
	String[] listVideoLinkageCameraNameAll = null;
	/**
	 * Camera ID written into the linkage action JSON and shown in textView48. Picking entry 0
	 * copies the disable label here, but that label is never sent, because the add request runs
	 * only for other entries.
	 */
	String selectedVideoLinkageCamera = "";

	/**
	 * Carries the two camera lists from OnClickVideoLinkage's worker to the handler in msg.obj.
	 * Position i of both lists refers to the same device, and the handler copies them with one
	 * index, so they must have equal length.
	 */
	class ListLinkCamera
	{
		public ArrayList<String> listVideoLinkageCamera = null;
		public ArrayList<String> listVideoLinkageCameraName = null;
	}

	/**
	 * Becomes 1 only in onCreate's firmware branch, after the alarm delay query; OnClickSensorPlan
	 * returns at once while it is 0, so plans can only be opened once that part of the fetch has
	 * finished.
	 */
	int alarmPlanSupport = 0;
	/**
	 * Siren delay row; hidden in onCreate and shown by the worker only for firmware that sets
	 * isB13.
	 */
	LinearLayout layoutSirenDelay = null;

	/**
	 * Set from the cameraID extra. Besides addressing each request, its string value selects rows:
	 * IDs from "1212250000" to "1212259999", compared as strings, get the gateway-style delete
	 * row, linkage and disable button state.
	 */
	String cameraID = "";

	/**
	 * Account credentials from the extras; handed to each client check call, and to RequestLogin
	 * or RequestUserLogin2 when a request has to be repeated after logging in again.
	 */
	String password = "";
	String account = "";

	/**
	 * Filled by RequestUserDetail in OnClickSMSAlarm. Its phone fills TextView16, and
	 * OnClickChangePhone changes that phone in place before RequestUpdateUserDetail sends the
	 * whole object.
	 */
	UserDetail myUserDetail = new UserDetail();
	/**
	 * Plan list dialog. OnClickSensorPlan reuses it while it is showing, and the
	 * MY_MESSAGE_GET_ALARM_PLAN branch sets the adapter on its listView1, so the field must hold a
	 * dialog when that reply arrives.
	 */
	Dialog dialogViewPlanList = null;
	/**
	 * Add-plan dialog from OnClickAddSensorPlan; OnClickSensorPlanWeekday and OnClickSaveSetting
	 * read its views, and a successful MY_MESSAGE_CTRL_ALARM_PLAN reply dismisses it.
	 */
	Dialog dialogViewPlanAdd = null;
	/**
	 * Edit-plan dialog opened by tapping a plan row; replaced on each tap, and also dismissed by a
	 * successful MY_MESSAGE_CTRL_ALARM_PLAN reply.
	 */
	Dialog dialogViewSetting = null;

	/**
	 * Plan being composed in the add dialog. It is replaced with a fresh object each time that
	 * dialog opens, then filled by the weekday picker and by OnClickSaveSetting before it is sent.
	 */
	AlarmPlan planAdd = new AlarmPlan();

	/**
	 * Last alarm delay the workers tried to set, or 0 after the box is cleared. The
	 * MY_MESSAGE_SET_DELAY branch shows it in TextView01 on success.
	 */
	int armDelay = 0;

	/**
	 * Option boxes found in onCreate and hidden there. UpdateLayout and the MY_MESSAGE_SHOW_SMS
	 * branch make them visible and attach their listeners only after setting the initial checked
	 * state.
	 */
	CheckBox checkEmergency = null;
	CheckBox checkSoundLight = null;
	CheckBox checkEmail = null;
	CheckBox checkSMS = null;
	CheckBox checkAssist = null;
	CheckBox checkArmDelay = null;
	/**
	 * Button whose label, text color and background switch between the enable and disable look;
	 * OnClickAlwaysDisable changes the state on the server and the handler redraws the button from
	 * the reply.
	 */
	Button buttonAlwaysDisable = null;

	private ProgressDialog progressDialog = null;

	/**
	 * Alarm configuration from RequestGetAlarmConfigure, null until onCreate's worker stores it.
	 * Its email fills textView15, OnClickChangeEmail does nothing while it is null, and enabling
	 * the email box reads its address.
	 */
	AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig = null;

	/**
	 * Shows or hides the blocking spinner. With true it first dismisses any dialog already shown,
	 * so repeated calls leave a single spinner, then builds a ProgressDialog whose body is a bare
	 * ProgressBar. It never changes isProgress; callers set that flag themselves.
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
			// ProgressDialog.show takes a title and message, both null here; setContentView then
			// swaps the default body for the spinner layout built above.
			progressDialog = ProgressDialog.show(
					AccountAccessorySettingActivity.this, null, null);
			progressDialog.setContentView(lay);
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event)
				{
					// A repeat count of 0 makes a held back key act only once, so one press
					// cancels exactly one pending request.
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
					// Keys other than back keep the dialog's default handling.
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
		// Hides the spinner while paused but leaves isProgress set, so onResume can show it again
		// if the reply has not arrived yet.
		setUIToWait(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// isProgress stays true until a handler branch clears it, so coming back to the screen
		// before the reply brings the spinner back.
		if (isProgress)
		{
			setUIToWait(true);
		}
	}

    /**
     * Final, and assigned at its declaration along with the message ids.
     */
	private final Handler handler = new Handler()
	{
		// Runs on the main thread. Order matters: a finishing screen drops every message, session
		// errors are handled next, then replies whose arg2 differs from requestSeq are dropped,
		// and only then does the switch read what.
		public void handleMessage(Message msg)
		{
			ValtaBexApplication.MyLog("mlog", "myu",
					"Account Accessory Setting handleMessage " + msg.what + " "
							+ msg.arg2 + " " + requestSeq + " " + msg.arg1);
			ValtaBexApplication.MyLog("e", "myu",
					"account camera info handleMessage isFinishing"
							+ isFinishing());
			// A reply that arrives after finish() touches no views and opens no dialogs.
			if (isFinishing() == true)
				return;

			// This test comes before the arg2 check, so these codes open the login prompt even for
			// a request the user already cancelled with back.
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
				// Not cancelable: the only way out is the button, which starts
				// AccountLoginActivity.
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
						// NEW_TASK together with CLEAR_TASK removes the existing task, so the
						// login screen starts with no activity behind it.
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
			// Delete reply. On success, result code 99999 is set for the calling screen and this
			// one closes; -1115 closes the spinner without any message.
			case MY_MESSAGE_DEL_MODULE:
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0)
				{
					setResult(99999);
					finish();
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
								// The same code goes to CheckRestartApp once the user dismisses
								// the message.
								ValtaBexApplication.CheckRestartApp(
										AccountAccessorySettingActivity.this,
										msg.arg1);
							}
						});
						// Text comes from the cam_ctrl ERROR_CODE table; the plan, disable,
						// linkage, SMS and phone branches use the usersysclient table instead.
						content.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
						dialogView.show();
					}
				}
				break;
			// Configuration reply. Success or not, OnClickSMSAlarm runs next and starts the user
			// detail request, whose MY_MESSAGE_SHOW_SMS reply sets up the SMS box; that request
			// takes a new requestSeq and shows the spinner again.
			case MY_MESSAGE_GET_CONFIG:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					if (alarmGlobalConfig != null)
					{
						TextView textEmail = (TextView) findViewById(R.id.textView15);
						// Shows the address stored in alarmGlobalConfig; an empty address leaves
						// the field empty.
						textEmail.setText(alarmGlobalConfig.getAlarmEmail());

						TextView textView2 = (TextView) findViewById(R.id.TextView01);
					}

					OnClickSMSAlarm(null);
				}
				else
				{
					// Started even on failure, so the SMS row and phone still get set up.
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
			// Replies from the sound, emergency, email and SMS controls. Only a successful
			// MY_MESSAGE_SET_CONFIG_SOUND_ON reply opens the siren delay input, and that input
			// returns at once while isB13 is 0.
			case MY_MESSAGE_SET_CONFIG:
			case MY_MESSAGE_SET_CONFIG_SOUND_ON:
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

			// Siren delay reply. On success the worker has already written TextView24, so nothing
			// is redrawn here; -1115 is also silent.
			case MY_MESSAGE_SET_DELAY_SIREN:
				isProgress = false;
				setUIToWait(false);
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
			// Plan change reply. On success both plan dialogs close and OnClickSensorPlan fetches
			// the list again; the list dialog is still showing, so it is reused and gets a new
			// adapter.
			case MY_MESSAGE_CTRL_ALARM_PLAN:
				isProgress = false;
				setUIToWait(false);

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
					content.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
			// msg.obj is the list gathered page by page in OnClickSensorPlan's worker, possibly
			// partial. A fresh adapter replaces the old one on each reply.
			case MY_MESSAGE_GET_ALARM_PLAN:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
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
			// customInfo already holds the new title, stored by OnClickChangeName before the
			// request. Success shows it trimmed and sets result code 99999 for the calling screen.
			case MY_MESSAGE_SET_NAME:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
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
			// Both email messages share this branch. A successful MY_MESSAGE_SET_CONFIG_EMAIL
			// means the email box was switched on while no address existed, so the address dialog
			// opens; MY_MESSAGE_SET_EMAIL instead shows the saved address.
			case MY_MESSAGE_SET_EMAIL:
			case MY_MESSAGE_SET_CONFIG_EMAIL:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					if (msg.what == MY_MESSAGE_SET_CONFIG_EMAIL)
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
			// Alarm delay reply. Success shows armDelay only once alarmGlobalConfig has been
			// loaded; failure blanks TextView01, and -1115 skips the dialog.
			case MY_MESSAGE_SET_DELAY:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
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
			// Offline alarm reply; success needs no redraw because the box already shows the new
			// state.
			case MY_MESSAGE_SET_CONFIG_ASSIST_ALARM:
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
			// The module now has enable value 3, so the button takes the enable look, and the
			// emergency box is cleared unless unsupported functions are disabled.
			case MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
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
			// The module has left value 3; the button returns to the gray disable look and the
			// emergency box is cleared.
			case MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE_NO:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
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
			// Camera list reply. Success builds the two picker arrays and shows the choices; a
			// failure only closes the spinner, with no message.
			case MY_MESSAGE_GET_VIDEO_CAMERA_LIST:
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0)
				{
					ListLinkCamera camera = (ListLinkCamera) msg.obj;

					ArrayList<String> data = camera.listVideoLinkageCamera;

					ArrayList<String> dataName = camera.listVideoLinkageCameraName;

					// Entry 0 is the "disable" choice, cameras follow from index 1
					listVideoLinkageCameraAll = new String[data.size() + 1];
					listVideoLinkageCameraNameAll = new String[dataName.size() + 1];
					listVideoLinkageCameraAll[0] = (getText(R.string.my_accessory_disable))
							.toString();
					listVideoLinkageCameraNameAll[0] = (getText(R.string.my_accessory_disable))
							.toString();

					// For two cameras with IDs A and B, the ID array becomes [disable label, A,
					// B], and picker position 2 selects B from both arrays.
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

											// Position 0 copies the disable label; it is never
											// sent, because the add call below runs only when
											// which is not 0.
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
													// An existing entry is removed first, so position 0
													// only deletes the linkage. With no existing entry
													// and position 0, result stays 0 and only the sync
													// runs.
													if (videoLinkageInfo.index >= 0)
													{
														result = ValtaBexApplication.mCamCtrlClient
																.RequestDelLinkageConfigure(
																		cameraID,
																		videoLinkageInfo.index);
													}

													// Adds a linkage from this module's ID to the chosen
													// camera with fixed schedule and action JSON
													// strings. Its result replaces the delete result, so
													// only the add's code decides whether the sync runs.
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

													// The sync runs only after a successful previous
													// step, and its result becomes arg1.
													if (result == 0)
													{
														result = ValtaBexApplication.mCamCtrlClient
																.RequestSyncLinkageContext(
																		cameraID,
																		0);
													}

													// Reaches the MY_MESSAGE_ADD_LINKAGE_CAMERA branch,
													// which reads the linkage list again on success.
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
			// 0, -1115 and -1111 all count as finished: the spinner returns and a worker re-reads
			// the linkage list so textView48 follows the server. Other codes only show an error.
			case MY_MESSAGE_ADD_LINKAGE_CAMERA:
				isProgress = false;
				setUIToWait(false);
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

							// Reset before reading, so a module missing from the new list does not
							// keep its previous entry.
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
			// Searches the fresh list for this module. moduleID is text, so it is compared with
			// customInfo's ID turned into text, for example "17" against 17. The first match wins
			// and textView48 shows its camera ID.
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
			case MY_MESSAGE_SHOW_SMS:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					ValtaBexApplication
							.MyLog("e",
									"myu",
									"customInfo.getAlarm_method() "
											+ customInfo.getAlarm_method());
					// Bit 0x02 of alarm_method decides the box: a value of 3 checks it and 1
					// clears it. The listener is attached after setChecked, so loading the state
					// sends nothing.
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
					// The phone read with the user detail is shown next to the SMS box.
					textPhone.setText(myUserDetail.getUser_phone());

					checkSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								final boolean checked)
						{
							// Each change of the box starts one request; the box already shows the
							// new value while it runs.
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
									// customInfo's alarm_method is changed before the request; the
									// XOR flips bit 0x02, so 3 becomes 1.
									result = ValtaBexApplication.mCamCtrlClient
											.RequestModifyRFModuleCustomInfo(
													cameraID, customInfo);
									// Log in again and retry while the session is rejected
									while (result == -1113
											|| result == -1114
											|| result == -1117)
									{
										// -1117 becomes 0 so the request is repeated without
										// logging in; -1113 and -1114 log in first. The loop ends
										// only on another code.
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

									// Reported as a plain configuration change, so a success
									// redraws nothing.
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
			case MY_MESSAGE_SET_PHONE:
				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0)
				{
					// Phone reply; success redraws TextView16 only once alarmGlobalConfig has been
					// loaded.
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
	 * Returns the default locale in language_COUNTRY form, such as "zh_CN" or "en_US"; onCreate
	 * hides the SMS row unless the text contains "zh_CN".
	 */
	public String getLocalLanguage()
	{
		Locale mLocale = Locale.getDefault();
		ValtaBexApplication.MyLog("i", "",
				"xxKestrel-----------mLocale.toString():---" + mLocale.toString());
		return mLocale.toString();
	}


	/**
	 * Sets up the screen from the extras and static fields, then starts the single worker that
	 * loads the rest. Category 31, and categories 6, 49 and 63, return early with no worker, no
	 * spinner and no MY_MESSAGE_GET_CONFIG reply, so alarmGlobalConfig stays null for them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

    	
		// A stored send-log flag of 1 is reset to 0 and the screen closes at once, before any view
		// is created.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			
			return;

		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_accessory_setting);

        ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity.isDisableUnsupportedFunction " + AccountNewMainActivity.isDisableUnsupportedFunction);

        // Reset so a value left by an earlier accessory is not passed on by OnClickSituation; -1
        // matches no label, so textView43 is left alone unless the cloud list has this module.
        jqType = -1;

		layoutSirenDelay = (LinearLayout) findViewById(R.id.layoutSirenDelay);

		layoutSirenDelay.setVisibility(View.GONE);

		buttonAlwaysDisable = (Button)findViewById(R.id.button31); 
        checkSoundLight = (CheckBox) findViewById(R.id.checkBox1);
        checkEmail = (CheckBox) findViewById(R.id.CheckBox01);
        checkArmDelay = (CheckBox) findViewById(R.id.CheckBox02);
        checkEmergency = (CheckBox) findViewById(R.id.CheckBox03);
        checkSMS = (CheckBox) findViewById(R.id.CheckBox05);
        checkAssist = (CheckBox) findViewById(R.id.CheckBox06);
        checkSoundLight.setVisibility(View.GONE);
        checkEmail.setVisibility(View.GONE);
        checkEmergency.setVisibility(View.GONE);
        checkSMS.setVisibility(View.GONE);
        checkAssist.setVisibility(View.GONE);

		// The extras must hold cameraID, password and account; the range checks below call
		// compareTo on cameraID.
		Bundle extras = getIntent().getExtras();
		cameraID = extras.getString("cameraID");
		password = extras.getString("password");
		account = extras.getString("account");
		
		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info onCreate " + info);

		((FrameLayout)findViewById(R.id.layoutDeleteCam)).setVisibility(View.GONE);
		((FrameLayout)findViewById(R.id.layoutDeleteGW)).setVisibility(View.GONE); 
		
		// compareTo works on text, so an ID such as "1212259500" falls between the two bounds and
		// loses the sound row.
		if ((cameraID.compareTo("1212259000") >= 0) && (cameraID.compareTo("1212259999") <= 0)) {
			((FrameLayout)findViewById(R.id.layoutSound)).setVisibility(View.GONE);
		}

		// With unsupported functions disabled, the delay, sound, PTZ and plan rows are hidden
		// before any category check.
		if (AccountNewMainActivity.isDisableUnsupportedFunction == 1) {
			((FrameLayout)findViewById(R.id.layoutAlarmDelay)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSound)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutPTZ)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutAlarmPlan)).setVisibility(View.GONE);
		}
		
		((FrameLayout)findViewById(R.id.layoutEmail)).setVisibility(View.GONE);
		((FrameLayout)findViewById(R.id.layoutSMS)).setVisibility(View.GONE);
		
		if ((customInfo != null) && (customInfo.getCategory() == 31)) {
			
			// Category 31 fills the title, type and option rows through UpdateLayout, hides the
			// remaining rows and returns; no worker or spinner starts.
			UpdateLayout();

			
			((FrameLayout)findViewById(R.id.layout24hr)).setVisibility(View.GONE);


			((FrameLayout)findViewById(R.id.layoutAlarmPlan)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutAlarmDelay)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSound)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSMS)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutEmail)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutPTZ)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSituation)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutVideoLinkage)).setVisibility(View.GONE);
			
			return;
		} else if ((customInfo != null) && ((customInfo.getCategory() == 6) || (customInfo.getCategory() == 49) || (customInfo.getCategory() == 63))) {
			((FrameLayout)findViewById(R.id.layoutDeleteCam)).setVisibility(View.VISIBLE);
			((FrameLayout)findViewById(R.id.layoutSituation)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layout24hr)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutAlarmDelay)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSound)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSMS)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutEmail)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutPTZ)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutVideoLinkage)).setVisibility(View.GONE);
			

			((TextView)findViewById(R.id.textView4)).setText(customInfo.getChannel_title().trim());
			// Categories 6, 49 and 63 show only the delete row, title and type name, and return
			// without UpdateLayout, so the option boxes stay hidden.
			String sName = "";
			String sAlarmType = ""+customInfo.getCategory();
			ValtaBexApplication.MyLog("e", "myu", "sAlarmType"+sAlarmType);
			// Maps the category number to its type label with the same table as UpdateLayout; 0
			// and unlisted numbers leave the label empty, and 10 also hides both delete rows and
			// button2.
			if (sAlarmType.equals("0")) {
			}else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41")) {
				sName = getText(R.string.PIRMotionSensor).toString();
			}else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40")) {
				sName = getText(R.string.DoorSensor).toString();		
			}else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42")) {
				sName = getText(R.string.SmokeDetector).toString();
			}else if (sAlarmType.equals("4") || sAlarmType.equals("24") || sAlarmType.equals("48")) {
				sName = getText(R.string.RCSOSKey).toString();
			}else if (sAlarmType.equals("5")) {
				sName = getText(R.string.my_socket).toString();
			}else if (sAlarmType.equals("46")) {
				sName = getText(R.string.my_smart_switch).toString();
			}else if (sAlarmType.equals("6") || sAlarmType.equals("49")) {
				sName = getText(R.string.my_siren).toString();
			}else if (sAlarmType.equals("7") || sAlarmType.equals("50")) {
				sName = getText(R.string.WaterSensor).toString();	
			}else if (sAlarmType.equals("29") || sAlarmType.equals("47")) {
				sName = getText(R.string.PanicButton).toString();
			}else if (sAlarmType.equals("8")) {
				sName = getText(R.string.PanicButton).toString();
			}else if (sAlarmType.equals("9")) {
				sName = getText(R.string.SOSMedicalHelp).toString();				
			}else if (sAlarmType.equals("10")) {
				sName = getText(R.string.my_sensor_ai_fd).toString();
				((FrameLayout)findViewById(R.id.layoutDeleteCam)).setVisibility(View.GONE); 
				((FrameLayout)findViewById(R.id.layoutDeleteGW)).setVisibility(View.GONE);
				((Button)findViewById(R.id.button2)).setVisibility(View.GONE);
			}else if (sAlarmType.equals("11")) {
				sName = getText(R.string.my_sensor_ai_ad).toString();
			}else if (sAlarmType.equals("36")) {
				sName = getText(R.string.my_sensor_ai_od).toString();
			}else if (sAlarmType.equals("12")  || sAlarmType.equals("26") || sAlarmType.equals("51")) {
				sName = getText(R.string.Water_Detector).toString();
				
			}else if (sAlarmType.equals("13")) {
				sName = getText(R.string.Vibration_Detector).toString();
				
			}else if (sAlarmType.equals("14")) {
				sName = getText(R.string.CID_Detector).toString();
				
			}else if (sAlarmType.equals("15") || sAlarmType.equals("53")) {
				sName = getText(R.string.TEMP_Detector).toString();
				
			}else if (sAlarmType.equals("25") || sAlarmType.equals("44")) {
				sName = getText(R.string.GasDetector).toString();	
				
			}else if (sAlarmType.equals("30") || sAlarmType.equals("52")) {
				sName = getText(R.string.GlassBrokenSensor).toString();	
			}else if (sAlarmType.equals("31") || sAlarmType.equals("45")) {
				sName = getText(R.string.my_led).toString();
			}else if (sAlarmType.equals("62")) {
				sName = getText(R.string.my_sensor_lock).toString();
				
			}else if (sAlarmType.equals("63")) {
				sName = getText(R.string.my_doorbell).toString();
			}

			((TextView)findViewById(R.id.textView5)).setText(sName);

			return;
		}
		if (info != null) {
			// Debug output; info.getPtztrack() must be non-null whenever info is set.
			ValtaBexApplication.MyLog("e", "myu", "info.getAlarmVoice() " + info.getAlarmVoice());
			ValtaBexApplication.MyLog("e", "myu", "info.getCategory() " + info.getCategory());
			ValtaBexApplication.MyLog("e", "myu", "info.getChannel() " + info.getChannel());
			ValtaBexApplication.MyLog("e", "myu", "info.getEmail() " + info.getEmail());
			ValtaBexApplication.MyLog("e", "myu", "info.getEnable() " + info.getEnable());
			ValtaBexApplication.MyLog("e", "myu", "info.getPtztrack().getX() " + info.getPtztrack().getX());
			ValtaBexApplication.MyLog("e", "myu", "info.getPtztrack().getY() " + info.getPtztrack().getY());
		}
		
		FrameLayout layoutEmail = (FrameLayout)findViewById(R.id.layoutEmail);
		FrameLayout layoutPTZ = (FrameLayout)findViewById(R.id.layoutPTZ);
		
		FrameLayout layoutSound = (FrameLayout)findViewById(R.id.layoutSound);
		
		
		((FrameLayout)findViewById(R.id.layoutVideoLinkage)).setVisibility(View.GONE);
		if (camInfo != null) {

			// devType 2 or 4 loses the PTZ and email rows.
			if (camInfo.devType == 2 || camInfo.devType == 4) {
				layoutPTZ.setVisibility(View.GONE);
				layoutEmail.setVisibility(View.GONE); 
			}
		}
		
		// IDs from "1212250000" to "1212259999" show layoutDeleteGW and take the disable button's
		// look from info's enable value, 3 giving the enable look; other IDs show layoutDeleteCam
		// instead.
		if ((cameraID.compareTo("1212250000") >= 0) && (cameraID.compareTo("1212259999") <= 0)) {
			((FrameLayout)findViewById(R.id.layoutDeleteGW)).setVisibility(View.VISIBLE); 
			if (info != null) {
				if (info.getEnable() == 3) {
					buttonAlwaysDisable.setText(R.string.my_accessory_enable);
					buttonAlwaysDisable.setTextColor(Color.BLACK);
					buttonAlwaysDisable.setBackgroundResource(R.drawable.my_button_left_white);
				}else{
					buttonAlwaysDisable.setText(R.string.my_accessory_disable);
					buttonAlwaysDisable.setTextColor(Color.WHITE);
					buttonAlwaysDisable.setBackgroundResource(R.drawable.my_button_left_gray);
				}
			}
		}else{
			((FrameLayout)findViewById(R.id.layoutDeleteCam)).setVisibility(View.VISIBLE);
		}
		
		FrameLayout layoutSMS = (FrameLayout)findViewById(R.id.layoutSMS);
		// Only a locale string containing "zh_CN" keeps the SMS row.
		if (!getLocalLanguage().contains("zh_CN")) { 
			layoutSMS.setVisibility(View.GONE);
		}

		// Fills the option rows from customInfo and info, then shows the spinner that the worker's
		// MY_MESSAGE_GET_CONFIG reply will close.
		UpdateLayout();
		isProgress = true;
		setUIToWait(isProgress); 

		// Steps run in order on one thread: linkage ability and current linkage, situation type,
		// firmware, then for qualifying firmware the siren and alarm delays, and last the alarm
		// configuration. Earlier steps update views through runOnUiThread; only the final message
		// goes through handler.
		new Thread(new Runnable() {

			public void run() {
				Message msg = new Message();

				requestSeq++;
				msg.arg2 = requestSeq;

				// Only IDs in this string range read linkage. A non-empty first ability string
				// shows the video linkage row, except for IDs from "1212259000" up, and then the
				// current linkage entry for this module is looked up.
				if (cameraID.compareTo("1212250000") >= 0 && cameraID.compareTo("1212259999") <= 0) {
					videoLinkageInfo = new LinkageInfo();
					selectedVideoLinkageCamera = "";

					java.util.ArrayList<String> listLinkageAbility = new ArrayList<String>();

					ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
					int ret = ValtaBexApplication.mCamCtrlClient.RequestGetLinkageAbility(cameraID, listLinkageAbility);
					if (ret == 0 && listLinkageAbility.size() > 0) {
	                    ValtaBexApplication.MyLog("mlog", "myu", "listLinkageAbility " + listLinkageAbility.get(0));

						if (listLinkageAbility.get(0).length() > 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									

									if ((cameraID.compareTo("1212259000") >= 0) && (cameraID.compareTo("1212259999") <= 0)) {
									}else{
										((FrameLayout)findViewById(R.id.layoutVideoLinkage)).setVisibility(View.VISIBLE);
									}
								}
							});
							
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							java.util.ArrayList<LinkageInfo> listLinkageConfigure = new ArrayList<LinkageInfo>();
							ret = ValtaBexApplication.mCamCtrlClient.RequestGetLinkageConfigure(cameraID, listLinkageConfigure);
							if (ret == 0 && listLinkageConfigure.size() > 0) {
								for (int i=0; i<listLinkageConfigure.size(); i++) {
									LinkageInfo tmpInfo = listLinkageConfigure.get(i);
				                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure tmpInfo moduleID " + tmpInfo.moduleID);
				                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure tmpInfo cameraID " + tmpInfo.cameraID);
				                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure tmpInfo index " + tmpInfo.index);
				                    
				                    // moduleID is text, so the numeric ID is turned into text
				                    // before comparing; the loop stops at the first match.
				                    if (tmpInfo.moduleID.equals("" + customInfo.getID())) {
				                    	selectedVideoLinkageCamera = tmpInfo.cameraID;
				                    	videoLinkageInfo = tmpInfo;
				                    	
				                    	runOnUiThread(new Runnable() {

											@Override
											public void run() {
												((TextView)findViewById(R.id.textView48)).setText(selectedVideoLinkageCamera);
											}
				                    	});
				                    	break;
				                    }
								}
							}
						}
						
					}
				}

				// Reads the cloud module list; an empty list leaves jqType at -1 and textView43
				// unchanged.
				java.util.ArrayList<DevModuleFromCloud> tmpCustomInfo = new java.util.ArrayList<DevModuleFromCloud>();

				ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
				ValtaBexApplication.mCamCtrlClient.RequestGetDevModuleFromCloud(cameraID, tmpCustomInfo);
				for (int i=0; i<tmpCustomInfo.size(); i++) {
					DevModuleFromCloud tmpInfo = tmpCustomInfo.get(i);
					// Here moduleID is compared with == against customInfo's ID, unlike the text
					// comparison used for linkage entries; the first match sets jqType and
					// jqOther.
					if (tmpInfo.moduleID == customInfo.getID()) {
						jqType = tmpCustomInfo.get(i).jqType;
						jqOther = tmpCustomInfo.get(i).jqOther;

		                ValtaBexApplication.MyLog("mlog", "myu", "jqType jqOther " + jqType + " " + jqOther);

						
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								TextView textJQ = (TextView)findViewById(R.id.textView43);
								
								if (jqType == 0) {
									textJQ.setText(R.string.my_jq_0);
								}else if (jqType == 1) {
									textJQ.setText(R.string.my_jq_1);
								}else if (jqType == 2) {
									textJQ.setText(R.string.my_jq_2);
								}else if (jqType == 3) {
									textJQ.setText(R.string.my_jq_3);
								}else if (jqType == 4) {
									textJQ.setText(R.string.my_jq_4);
								}else if (jqType == 5) {
									textJQ.setText(R.string.my_jq_5);
								}else if (jqType == 6) {
									textJQ.setText(R.string.my_jq_6);
								}else if (jqType == 7) {

									
									textJQ.setText(getString(R.string.my_jq_7) + "(" + jqOther + ")");
								}else if (jqType == 8) {
									textJQ.setText(R.string.my_jq_8);
								}
								
							}
						});
						
						break;
					}
				}

				ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
				// The firmware version decides whether siren delay, alarm delay and alarm plans
				// are offered; the retry loop follows the same log-in pattern as the other
				// requests.
				FirmwareVersionResult retVersion = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
		    	int ret = retVersion.getResult();
		    	while (ret == -1113 || ret == -1114 || ret == -1117) {
			    	if (ret == -1117) {
			    		ret = 0; 
			    	}else{ 
						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
			    	}

			    	if (ret == 0) {

						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
				    	retVersion = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
				    	ret = retVersion.getResult();
			    	}
		    	}
		    	if (ret == 0) {
		            ValtaBexApplication.MyLog("e", "myu", "retVersion.getCur_ver() " + retVersion.getCur_ver());
		            
		            // Compares fixed slices of the version text: characters 5 and 6 at least "03",
		            // or characters 1 to 3 at least "800" with 8 and 9 at least "05", or 8 and 9
		            // at least "15". If characters 5 and 6 read "04", the first test passes and
		            // isB13 becomes 1. The version must be at least 10 characters long.
		            if ((retVersion.getCur_ver().substring(5, 7).compareTo("03") >= 0) || (retVersion.getCur_ver().substring(1, 4).compareTo("800") >= 0 && retVersion.getCur_ver().substring(8, 10).compareTo("05") >= 0) || (retVersion.getCur_ver().substring(8, 10).compareTo("15") >= 0)) {
		    			isB13 = 1;
						runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
	
				    			layoutSirenDelay.setVisibility(View.VISIBLE);
	
							}
						});
						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
						java.util.ArrayList<SensorAction> listSensorAction = new ArrayList<SensorAction>();
						// Sensor 1's action holds a siren_delay array keyed by sensor ID; the
						// entry whose s equals this module's ID gives the value shown in
						// TextView24.
						ret = ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, 1, listSensorAction);
						while (ret == -1113 || ret == -1114 || ret == -1117) {
					    	if (ret == -1117) {
					    		ret = 0; 
					    	}else{
								ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					    	}
	
					    	if (ret == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, 1, listSensorAction);

					    	}
						}
						if (ret == 0) {
							int retDelayTime = 0;
							
							if (listSensorAction.size() > 0) {
								
								// For an action such as
								// {"siren_delay":[{"s":3,"d":15},{"s":7,"d":30}]} and module 7,
								// TextView24 shows 30. A JSON error leaves retDelayTime at 0, so
								// "0" is shown.
								String sAction = listSensorAction.get(0).getAction();
								try {
									JSONObject jsonObject = new JSONObject(sAction); 
									
									JSONArray array=jsonObject.getJSONArray("siren_delay");
	
									
									for (int i=0;i<array.length();i++) { 
									// A new final object per entry lets the runnable below read
									// the matching entry after the loop has moved on.
									final MySirenDelay tmpDelay = new MySirenDelay();
									JSONObject jsonObject2=array.getJSONObject(i);

									tmpDelay.sensorID = jsonObject2.getInt("s");
									tmpDelay.delay = jsonObject2.getInt("d");									
									
									
									if (tmpDelay.sensorID == customInfo.getID()) {
										retDelayTime = 1;

										runOnUiThread(new Runnable() {

											@Override
											public void run() {

												
												((TextView)findViewById(R.id.TextView24)).setText(tmpDelay.delay + "");
											}
										});
									}
	
									}
	
								} catch (JSONException e) {
									e.printStackTrace();
								}
	
	
							}

							if (retDelayTime == 0) { 
								runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										((TextView)findViewById(R.id.TextView24)).setText("0");
									}
								});		

							}
						}
		    	


					// Still inside the firmware branch: the alarm delay query and the rows it
					// enables are reached only when isB13 was set.
					ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());

					final java.util.ArrayList<SensorAlarmDelay> listSensorAlarmDelay = new ArrayList<SensorAlarmDelay>();
					ret = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmDelay(cameraID, customInfo.getID(), listSensorAlarmDelay);
					
					while (ret == -1113 || ret == -1114 || ret == -1117) {
				    	if (ret == -1117) {
				    		ret = 0;
				    	}else{ //登录
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
				    	}

				    	if (ret == 0) {
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							ret = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmDelay(cameraID, customInfo.getID(), listSensorAlarmDelay);
				    		
				    	}
					}

					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							FrameLayout layoutAlarmPlan = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
							
							if (info != null) {
								if (info.getEnable() != 2) {
									layoutAlarmPlan.setBackgroundColor(Color.WHITE);
								}
							}
							// alarmPlanSupport is set here even when unsupported functions keep
							// both rows hidden.
							alarmPlanSupport = 1;
			    			if (AccountNewMainActivity.isDisableUnsupportedFunction != 1) {
				    			layoutAlarmPlan.setVisibility(View.VISIBLE);
			    			}

							FrameLayout layoutAlarmDelay = (FrameLayout)findViewById(R.id.layoutAlarmDelay);
			    			if (AccountNewMainActivity.isDisableUnsupportedFunction != 1) {
				    			layoutAlarmDelay.setVisibility(View.VISIBLE);
			    			}
			    			
			    			// Only an entry whose enable_delay is above 0 checks the box and shows
			    			// its delay_time. The listener is attached afterwards, so restoring
			    			// the state sends nothing.
			    			if (listSensorAlarmDelay.size() > 0) {
								if (listSensorAlarmDelay.get(0).getEnable_delay() > 0) {
									checkArmDelay.setChecked(true);
									((TextView)findViewById(R.id.TextView01)).setText(listSensorAlarmDelay.get(0).getDelay_time() + "");
								}
			    			}

							checkArmDelay.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked == true) {
										// Checking the box opens the delay input. Unchecking sends
										// delay 0 with enable 0 from a new thread and reports the
										// outcome as MY_MESSAGE_SET_DELAY, with the result code in arg1.
										OnClickInputAlarmDelay(null);
									}else{ 
										isProgress = true;
										setUIToWait(isProgress);
										new Thread(new Runnable() {

											public void run() {
												Message msg = new Message();

												requestSeq++;
												msg.arg2 = requestSeq;

												ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
												// Clearing the box sends enable 0 with delay 0; the
												// loop below repeats it after logging in.
												int ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmDelay(cameraID, customInfo.getID(), 0, 0);

												while (ret == -1113 || ret == -1114 || ret == -1117) {
											    	if (ret == -1117) {
											    		ret = 0;
											    	}else{
														ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
														ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
											    	}

											    	if (ret == 0) {
														ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());

														ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmDelay(cameraID, customInfo.getID(), 0, 0);

											    	}
												}

												// Reset so the success branch of
												// MY_MESSAGE_SET_DELAY shows 0.
												armDelay = 0;
												msg.what = MY_MESSAGE_SET_DELAY;
												msg.arg1 = ret;

												handler.sendMessage(msg);
											};
										}).start();
									}

								}
							});
						}
					});

					}
				}
				
				
				// Skipped when unsupported functions are disabled; the block after it then
				// supplies the message.
				if (AccountNewMainActivity.isDisableUnsupportedFunction == 1) { 
				}else {


					ArrayList<String> listAll = new ArrayList<String>();
					listAll.add(""+customInfo.getID());

					ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
					AlarmGlobalConfigureResult configResult = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(cameraID);
					while (configResult.getResult() == -1113 || configResult.getResult() == -1114 || configResult.getResult() == -1117) {
				    	if (configResult.getResult() == -1117) {
				    		configResult.setResult(0);
				    	}else{
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							configResult.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext())));
				    	}

				    	if (configResult.getResult() == 0) {
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							configResult = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(cameraID);
				    	}
					}
					// -1112 and -1122 get one more plain attempt without logging in, and that
					// second result is final.
					if (configResult.getResult() == -1112) {
						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
						configResult = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(cameraID);
					}
					else if(configResult.getResult() == -1122) {
						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
						configResult = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(cameraID);
					}
					
					// Stored before the message is sent, so the MY_MESSAGE_GET_CONFIG branch can
					// read the email.
					alarmGlobalConfig = configResult.getAlarmcfg();
					
					// myAccessoryHC of 1 replaces the fetched configuration with a fixed local
					// one, delay 30, and forces the result to 0.
					if (ValtaBexApplication.myAccessoryHC == 1) {
						alarmGlobalConfig = new 	AlarmGlobalConfigureResult.AlarmGlobalConfigure();
						alarmGlobalConfig.setAlarmEmail("test@gmail.com");
						
						alarmGlobalConfig.setAlarmDelay(30);
						
						configResult.setResult(0);
						
					}

					msg.what = MY_MESSAGE_GET_CONFIG;
					msg.arg1 = configResult.getResult();
				}

				// With unsupported functions disabled, no configuration is fetched. The handler
				// still receives MY_MESSAGE_GET_CONFIG with result 0, so alarmGlobalConfig stays as it was.
				if (AccountNewMainActivity.isDisableUnsupportedFunction == 1) {
					msg.what = MY_MESSAGE_GET_CONFIG;
					msg.arg1 = 0;
				}

				// Exactly one message leaves this thread. Its what is MY_MESSAGE_GET_CONFIG whenever the
				// configuration branch or the disabled branch set it, otherwise it is 0.
				handler.sendMessage(msg);
			};
		}).start();
	}
    /**
     * Closes the screen without setting a result.
     */
    public void OnClickBack(View v) {
        this.finish();
    }
    /**
     * Asks for confirmation, then deletes this module and its alarm channel on a worker. Nothing
     * opens while info is null, though the requests themselves use customInfo.
     */
    public void OnClickDelete(View v) {
        if (null != info) {
            final Dialog dialogView = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog_yes_no);
            dialogView.setCancelable(false);
            TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
            Button button1 = (Button) dialogView.findViewById(R.id.button1);
            Button button2 = (Button) dialogView.findViewById(R.id.button2);
            button1.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.dismiss();
                }
            });
            button2.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    dialogView.dismiss();
                    isProgress = true;
                    setUIToWait(true);
                    new Thread(new Runnable() {
                        public void run() {
                            Message threadMsg = new Message();
                            requestSeq++;
                            threadMsg.arg2 = requestSeq;
                            ArrayList<String> list_DeleteAlertModule = new ArrayList<String>();
                            list_DeleteAlertModule.add("" + customInfo.getID());
                            int ret = -1;
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraID, list_DeleteAlertModule);
                            // Loop form of the retry: any code other than the three listed ends
                            // it, -1117 repeats the delete directly, and -1113 or -1114 log in
                            // first.
                            while (true) {
                                if (ret == -1113 || ret == -1114 || ret == -1117) {
                                    if (ret == -1117) {
                                        ret = 0;
                                    } else {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                    }
                                } else {
                                    break;
                                }
                                if (ret == 0) {
                                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                    ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraID, list_DeleteAlertModule);
                                }
                            }  // end while
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            // The channel delete's result is discarded; arg1 carries the module
                            // delete result, or 0 when myAccessoryHC is 1.
                            ValtaBexApplication.mCamCtrlClient.RequestDelAlarmChannel(cameraID, customInfo.getChannel_id());
                            if (ValtaBexApplication.myAccessoryHC == 1) {
                                ret = 0;
                            }
                            // MY_MESSAGE_DEL_MODULE tags the delete reply; the handler decides success from arg1,
                            // where 0 means success.
                            threadMsg.what = MY_MESSAGE_DEL_MODULE;
                            threadMsg.arg1 = ret;
                            handler.sendMessage(threadMsg);
                        }
                    }).start();
                }
            });
            textView2.setText(getString(R.string.my_delete_accessory));
            dialogView.show();
        }
    }
    /**
     * Renames the accessory. The trimmed text is stored in customInfo on the UI thread, then the
     * worker sends it as both title and description of the alarm channel.
     */
    public void OnClickChangeName(View v) {
        final Dialog dialogView = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_one_edittext);
        dialogView.setCancelable(false);
        TextView textView1 = (TextView) dialogView.findViewById(R.id.textView1);
        textView1.setText(getString(R.string.my_enter_accessory_name));
        EditText edittext1 = (EditText) dialogView.findViewById(R.id.editText1);
        edittext1.setText(customInfo.getChannel_title().trim());
        Button button1 = (Button) dialogView.findViewById(R.id.button1);
        Button button2 = (Button) dialogView.findViewById(R.id.button2);
        button1.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
        button2.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialogView.dismiss();
                customInfo.setChannel_title(edittext1.getText().toString().trim());
                isProgress = true;
                setUIToWait(true);
                new Thread(new Runnable() {
                    public void run() {
                        Message threadMsg = new Message();
                        requestSeq++;
                        threadMsg.arg2 = requestSeq;
                        AlarmChannelInfo alarmChannelInfo = new AlarmChannelInfo();
                        alarmChannelInfo.setChannel_id(customInfo.getChannel_id());
                        alarmChannelInfo.setChannel_title(edittext1.getText().toString().trim());
                        alarmChannelInfo.setChannel_desc(edittext1.getText().toString().trim());
                        int ret = -1;
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        // The channel is addressed by customInfo's channel ID; the retry loop ends
                        // on any code other than the three listed.
                        ret = ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(cameraID, alarmChannelInfo);
                        while (true) {
                            if (ret == -1113 || ret == -1114 || ret == -1117) {
                                if (ret == -1117) {
                                    ret = 0;
                                } else {
                                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                    ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                }
                            } else {
                                break;
                            }
                            if (ret == 0) {
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                ret = ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(cameraID, alarmChannelInfo);
                            }
                        }
                        threadMsg.what = MY_MESSAGE_SET_NAME;
                        threadMsg.arg1 = ret;
                        handler.sendMessage(threadMsg);
                    }
                }).start();
            }
        });
        dialogView.show();
    }
    /**
     * Edits the alarm email. Text that fails isValidEmail shows an error above the still-open
     * input dialog; valid text is stored in alarmGlobalConfig and the whole configuration is sent.
     * Nothing opens while the configuration is null.
     */
    public void OnClickChangeEmail(View v) {
        if (null != alarmGlobalConfig) {
            final Dialog dialogView = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog_one_edittext);
            dialogView.setCancelable(false);
            TextView textView1 = (TextView) dialogView.findViewById(R.id.textView1);
            textView1.setText(getString(R.string.my_enter_alarm_email));
            EditText edittext1 = (EditText) dialogView.findViewById(R.id.editText1);
            edittext1.setText(alarmGlobalConfig.getAlarmEmail());
            Button button1 = (Button) dialogView.findViewById(R.id.button1);
            Button button2 = (Button) dialogView.findViewById(R.id.button2);
            button1.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    dialogView.dismiss();
                }
            });
            button2.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    if (!isValidEmail(edittext1.getText().toString().trim().trim())) {
                        final Dialog dialogView2 = new Dialog(AccountAccessorySettingActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialogView2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogView2.setContentView(R.layout.account_dialog);
                        dialogView2.setCancelable(false);
                        TextView textView21 = (TextView) dialogView2.findViewById(R.id.textView2);
                        Button button11 = (Button) dialogView2.findViewById(R.id.button1);
                        button11.setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                dialogView2.dismiss();
                            }
                        });
                        textView21.setText(getString(R.string.account_not_email));
                        dialogView2.show();
                    } else {
                        dialogView.dismiss();
                        // The address is stored before the request, and the worker sends the whole
                        // alarmGlobalConfig object with it.
                        alarmGlobalConfig.setAlarmEmail(edittext1.getText().toString().trim().trim());
                        isProgress = true;
                        setUIToWait(true);
                        new Thread(new Runnable() {
                            public void run() {
                                Message threadMsg = new Message();
                                requestSeq++;
                                threadMsg.arg2 = requestSeq;
                                int ret = -1;
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmConfigure(cameraID, alarmGlobalConfig);
                                while (true) {
                                    if (ret == -1113 || ret == -1114 || ret == -1117) {
                                        if (ret == -1117) {
                                            ret = 0;
                                        } else {
                                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                            ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                        }
                                    } else {
                                        break;
                                    }
                                    if (ret == 0) {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmConfigure(cameraID, alarmGlobalConfig);
                                    }
                                }
                                threadMsg.what = MY_MESSAGE_SET_EMAIL;
                                threadMsg.arg1 = ret;
                                handler.sendMessage(threadMsg);
                            }
                        }).start();
                    }
                }
            });
            dialogView.show();
        }
    }
    /**
     * Opens the PTZ screen with the same extras and request code 1; onActivityResult reloads the
     * snapshot when it returns. Nothing happens while info is null.
     */
    public void OnClickChangePTZ(View v) {
        if (null != info) {
            Intent intent = new Intent();
            intent.setClass(AccountAccessorySettingActivity.this, AccountAccessoryPTZActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cameraID", cameraID);
            bundle.putString("password", password);
            bundle.putString("account", account);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Request 1 reloads the PTZ snapshot thumbnail; request 777 redraws the situation label from
     * the static jqType and jqOther as they stand on return. resultCode is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1) {
            FrameLayout layoutSnap = (FrameLayout)findViewById(R.id.layoutSnap);
            layoutSnap.setVisibility(View.GONE);
            // info must be set here; the thumbnail loads only when tracking is enabled and the
            // file exists.
            if (info.getPtztrack().getEnable()==1) {
                Button button4 = (Button)findViewById(R.id.button4);
                String path = ValtaBexApplication.getSDcardPath();
                // For camera "100" and module 5 the file is the SD card path followed by
                // /lac110_/snap/100_5_ptz.jpg.
                String tmpImagePath = path + "/lac110_/snap/" + cameraID + "_" + info.getID() + "_ptz.jpg";
                ValtaBexApplication.MyLog("e", "myu", "tmpImagePath: " + tmpImagePath);
                if(new File(tmpImagePath).exists()) {
                    ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: " + tmpImagePath);
                    Drawable drawable = Drawable.createFromPath(tmpImagePath);
                    if(drawable != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if(bitmap != null) {
                            // Scaled to 120 by 120 pixels without filtering before it becomes the
                            // button background.
                            Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
                            if(mBitmap != null) {
                                button4.setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmap));
                            }
                        }
                    }
                }
            }
        } else if (requestCode==777) {
            TextView main_textView43 = (TextView) findViewById((R.id.textView43));
            if (jqType == 0) {
                main_textView43.setText(R.string.my_jq_0);
            } else if (jqType == 1) {
                main_textView43.setText(R.string.my_jq_1);
            } else if (jqType == 2) {
                main_textView43.setText(R.string.my_jq_2);
            } else if (jqType == 3) {
                main_textView43.setText(R.string.my_jq_3);
            } else if (jqType == 4) {
                main_textView43.setText(R.string.my_jq_4);
            } else if (jqType == 5) {
                main_textView43.setText(R.string.my_jq_5);
            } else if (jqType == 6) {
                main_textView43.setText(R.string.my_jq_6);
            } else if (jqType == 7) {
                main_textView43.setText(getString(R.string.my_jq_7) + "(" + jqOther + ")");
            } else if (jqType == 8) {
                main_textView43.setText(R.string.my_jq_8);
            }
        }
    }
    /**
     * Opens the PTZ snapshot in an outside viewer; nothing happens when the file is missing, and a
     * missing viewer is ignored.
     */
    public void OnClickShowSnap(View v) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                // From Android N on, handing a file Uri to another app can throw
                // FileUriExposedException; this StrictMode method is reached by reflection to turn
                // that check off, and any failure is only logged.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = ValtaBexApplication.getSDcardPath();
        String tmpImagePath = path + "/lac110_/snap/" + cameraID + "_" + info.getID() + "_ptz.jpg";
        if(new File(tmpImagePath).exists()) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(tmpImagePath);
            // The MIME type comes from the text after the first dot, so "100_5_ptz.jpg" gives
            // "jpg"; a dot in the camera ID would change that extension.
            String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));
            intent.setDataAndType(Uri.fromFile(new File(tmpImagePath)), type);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) { }
        }
    }

	/**
	 * Input dialog for the alarm delay. button3 fills the field from listDelay, button1 only
	 * closes the dialog, and button2 validates the text and sends it.
	 */
	public void OnClickInputAlarmDelay(View v)
    {
		final Dialog dialog0;
		final Button btnInputOK, btnInputCancel,btnSelectDelay;
		final EditText EditTextInput;
		dialog0 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog0.setContentView(R.layout.account_dialog_one_edittext_select);
		dialog0.setCancelable(false);
		TextView textView1=(TextView) dialog0.findViewById(R.id.textView1);
		textView1.setText(getString(R.string.my_input_alarm_delay));

		EditTextInput=(EditText) dialog0.findViewById(R.id.editText1);
		EditTextInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

		btnSelectDelay=(Button) dialog0.findViewById(R.id.button3); 
		btnSelectDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AccountAccessorySettingActivity.this)
				.setTitle("")
				.setIcon(R.drawable.ic_launcher)
				.setItems(listDelay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog0, int which) {
						ValtaBexApplication.MyLog("i", "myu", "i"+which);
						// Copies the picked label, such as "30s", into the field; the digits are
						// extracted later.
						EditTextInput.setText(listDelay[which]);
					}
				}).show();
			}
		});
		btnInputOK=(Button) dialog0.findViewById(R.id.button1); btnInputCancel=(Button) dialog0.findViewById(R.id.button2);

		btnInputOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog0.dismiss();
			}
		});
		btnInputCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A field with no digits shows an error dialog and keeps the input dialog open.
				if(EditTextInput.getText().toString().replaceAll("[^0-9]", "").length()==0)
				{
					final Dialog dialog1;
					dialog1 = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.setContentView(R.layout.account_dialog);
					dialog1.setCancelable(false);

					TextView tmpTextView=(TextView) dialog1.findViewById(R.id.textView2);
					Button btnQuitG=(Button) dialog1.findViewById(R.id.button1); 
					btnQuitG.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					tmpTextView.setText(R.string.my_error_select_arm_delay);
					dialog1.show();
				}
				else
				{
					dialog0.dismiss();
					// The input dialog is closed before the spinner appears, so a failure reply
					// shows its error over the main screen.
					isProgress=true; setUIToWait(isProgress);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							requestSeq++; msg.arg2=requestSeq;
							int ret=0;
							{
								ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
								// The typed text is stripped of every non-digit before parsing, so
								// a picked entry such as "30s" is sent as 30. Text with no digits
								// at all is rejected before this worker thread starts.
								ret=ValtaBexApplication.mCamCtrlClient.RequestSetAlarmDelay(cameraID, customInfo.getID(), 1, Integer.parseInt(EditTextInput.getText().toString().replaceAll("[^0-9]", "")));
								// retry after re-login while the session is reported lost
								while(ret==-1113||ret==-1114||ret==-1117)
								{
									if(ret==-1117)
									{
										ret=0;
									}
									else
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										ret=ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
									}
									if(ret==0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										ret=ValtaBexApplication.mCamCtrlClient.RequestSetAlarmDelay(cameraID, customInfo.getID(), 1, Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")));
									}
								}
							}
            				// Parsed again after the loop so the handler can show the value sent;
            				// "30s" gives 30.
            				armDelay=Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")).intValue();
							msg.what=MY_MESSAGE_SET_DELAY;msg.arg1=ret;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
		dialog0.show();
    }	
	/**
	 * Loads the user detail into myUserDetail; -113 and -114 log in with RequestUserLogin2 and
	 * retry. The MY_MESSAGE_SHOW_SMS reply sets up the SMS box and phone.
	 */
	public void OnClickSMSAlarm(View v)
	{
		isProgress=true;setUIToWait(isProgress);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++; msg.arg2=requestSeq;
				int ret=0;
				ValtaBexApplication.CheckmUserSysClient(account,password,getApplicationContext());
				ret=ValtaBexApplication.mUserSysClient.RequestUserDetail(myUserDetail);
				while(ret==-113||ret==-114)
				{
					ValtaBexApplication.CheckmUserSysClient(account,password,getApplicationContext());
					ret=ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if(ret==0)
					{
						ret=ValtaBexApplication.mUserSysClient.RequestUserDetail(myUserDetail);
					}
				}
				msg.what = MY_MESSAGE_SHOW_SMS;
				msg.arg1=ret;
				handler.sendMessage(msg);
			}
		}).start();

	}
	public void OnClickInputSirenDelay(View v)
    {
		// Returns without a dialog unless the firmware check in onCreate set isB13.
		if(isB13==0)return;
		final Dialog dialog0;
		final Button btnInputOK, btnInputCancel,btnSelectDelay;
		final EditText EditTextInput;
		dialog0 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog0.setContentView(R.layout.account_dialog_one_edittext_select);
		dialog0.setCancelable(false);
		TextView textView1=(TextView) dialog0.findViewById(R.id.textView1);
		textView1.setText(getString(R.string.my_input_siren_delay));

		EditTextInput=(EditText) dialog0.findViewById(R.id.editText1);
		EditTextInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

		btnSelectDelay=(Button) dialog0.findViewById(R.id.button3); 
		btnSelectDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AccountAccessorySettingActivity.this)
				.setTitle("")
				.setIcon(R.drawable.ic_launcher)
				.setItems(listDelaySiren, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog0, int which) {
						ValtaBexApplication.MyLog("i", "myu", "i"+which);
						EditTextInput.setText(listDelaySiren[which]);
					}
				}).show();
			}
		});
		btnInputOK=(Button) dialog0.findViewById(R.id.button1); btnInputCancel=(Button) dialog0.findViewById(R.id.button2);

		btnInputOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog0.dismiss();
			}
		});
		btnInputCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepts the no-delay label even though it has no digits, or any text holding a
				// digit; "30s" passes and "abc" shows the error and keeps the input open.
				if(!EditTextInput.getText().toString().equals(listDelaySiren[0]) && EditTextInput.getText().toString().replaceAll("[^0-9]", "").length()==0)
				{
					final Dialog dialog1;
					dialog1 = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.setContentView(R.layout.account_dialog);
					dialog1.setCancelable(false);

					TextView tmpTextView=(TextView) dialog1.findViewById(R.id.textView2);
					Button btnQuitG=(Button) dialog1.findViewById(R.id.button1); 
					btnQuitG.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					tmpTextView.setText(R.string.my_error_select_siren_delay);
					dialog1.show();
				}
				else
				{
					dialog0.dismiss();
					isProgress=true; setUIToWait(isProgress);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							requestSeq++; msg.arg2=requestSeq;
							int ret=0;
							{
								ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
								// Sensor 1 is the fixed record both read and written here, and it
								// holds the delays of several sensors.
								long sensorID=1;
								ArrayList<SensorAction> sensorActionList=new ArrayList<SensorAction>();
								ret=ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, sensorID, sensorActionList);
								// retry after re-login while the session is reported lost
								while(ret==-1113||ret==-1114||ret==-1117)
								{
									if(ret==-1117)
									{
										ret=0;
									}
									else
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										ret=ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
									}
									if(ret==0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										ret=ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, sensorID, sensorActionList);
									}
								}
								if(ret==0)
								{
									String action="";
									boolean isDeviceSet=false;
									ArrayList<MySirenDelay> sirenDelaylist=new ArrayList<MySirenDelay>();
									if(sensorActionList.size()>0)
									{
										JSONObject sirenDelay=null;
										String jsonStr=sensorActionList.get(0).getAction();

										try {
											sirenDelay=new JSONObject(jsonStr);
											JSONArray tmpValueArray=sirenDelay.getJSONArray("siren_delay");
											for (int i = 0; i < tmpValueArray.length(); i++) {
												MySirenDelay mySirenDelay=new MySirenDelay();
												JSONObject tmpObject=tmpValueArray.getJSONObject(i);
												mySirenDelay.sensorID=tmpObject.getInt("s");
												mySirenDelay.delay=tmpObject.getInt("d");
												if(mySirenDelay.sensorID==customInfo.getID())
												{
													isDeviceSet=true;
													// The no-delay label becomes 0, otherwise the digits
													// are parsed; entries of other sensors are copied
													// unchanged.
													if(EditTextInput.getText().toString().equals(listDelaySiren[0]))
													{
														mySirenDelay.delay=0;
													}
													else
													{
														mySirenDelay.delay=Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")).intValue();
													}
													isDeviceSet=true;
												}
												sirenDelaylist.add(mySirenDelay);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// With no entry for this module, or an action that failed to
									// parse, one new entry is appended, so a broken action becomes
									// a list holding only this module.
									if(isDeviceSet==false)
									{
										MySirenDelay mySirenDelay=new MySirenDelay();
										mySirenDelay.sensorID=customInfo.getID();
										if(EditTextInput.getText().toString().equals(listDelaySiren[0]))
										{
											mySirenDelay.delay=0;
										}
										else
										{
											mySirenDelay.delay=Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")).intValue();
										}
										sirenDelaylist.add(mySirenDelay);
									}
									// With entries 3:15 and 7:30, setting module 7 to 60 produces
									// {"siren_delay":[{"s":3,"d":15},{"s":7,"d":60}]}; no comma
									// follows the last entry.
									if(sirenDelaylist.size()>0)
									{
										/*
										 {
											"siren_delay":[{"s":0,"d":15},{"s":1,"d":0}]
										}
										 */
										action="{\"siren_delay\":[";
										for(int i=0;i<sirenDelaylist.size();i++)
										{
											action=action+"{";
											action=action+"\"s\":"+sirenDelaylist.get(i).sensorID+",";
											action=action+"\"d\":"+sirenDelaylist.get(i).delay;
											action=action+"}";
											if(i!=sirenDelaylist.size()-1)action=action+",";
										}
										action=action+"]}";
									}
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
									// The merged list is written back under sensor 1, where it
									// was read from.
									ret=ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, action);
									while(ret==-1113||ret==-1114||ret==-1117)
									{
										if(ret==-1117)
										{
											ret=0;
										}
										else
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
											ret=ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
										}
										if(ret==0)
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
											ret=ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, action);
										}
									}
									if(ret==0)
									{
										runOnUiThread(new Runnable()
										{
											@Override
											public void run() {
												TextView settingSirenDelayT=(TextView)findViewById(R.id.TextView24);
												try {
													settingSirenDelayT.setText(""+Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")).intValue());
												}
												catch(Exception ex)
												{
													// The no-delay label has no digits, so parsing
													// throws and this branch shows 0.
													settingSirenDelayT.setText(""+"0");
												}
											}}
												);
									}
								}
							}
							msg.what=MY_MESSAGE_SET_DELAY_SIREN;msg.arg1=ret;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
		dialog0.show();
    }
	/**
	 * Inflates the main layout again and refills the email and option rows. The new views lose
	 * what onCreate hid or loaded, and alarmGlobalConfig must be set.
	 */
	public void OnClickBackSMS(View v)
    {
		setContentView(R.layout.account_accessory_setting);
		TextView textView15 = (TextView) findViewById(R.id.textView15);
		textView15.setText(alarmGlobalConfig.getAlarmEmail());
		final TextView TextView01=(TextView) findViewById(R.id.TextView01);
        UpdateLayout();
    }

		/**
		 * Fills the option rows and labels from customInfo and info and attaches their listeners.
		 * Each listener starts a worker that first changes the object and then sends it, and its
		 * reply goes to handler.
		 */
		public void UpdateLayout()
		{					
			
			FrameLayout layout = (FrameLayout)findViewById(R.id.layoutAlarmDelay);

			// Both branches hide the alarm delay row; only onCreate's firmware branch shows it
			// again.
			if (customInfo.getCategory() == 2)
			{
				layout.setVisibility(View.GONE);
			}
			else
			{
				layout.setVisibility(View.GONE);
			}
			
			// Offline alarm 1 or 0 shows the assist box checked or unchecked; other values leave
			// it hidden.
			if (customInfo.getOffline_alarm() == 1)
			{
				checkAssist.setVisibility(View.VISIBLE);
				checkAssist.setChecked(true);
			}
			else if (customInfo.getOffline_alarm() == 0)
			{
				checkAssist.setChecked(false);
				checkAssist.setVisibility(View.VISIBLE);
			}
			
			// Attached after the initial setChecked, so restoring the state sends no request; each
			// later change starts one.
			checkAssist.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
					ValtaBexApplication.MyLog("e", "myu","checkAssist click");
					isProgress = true;
					setUIToWait(true);

					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							requestSeq++;
							message.arg2 = requestSeq;
							int i = 0;
							
							// message.what is the same in both branches; only the stored
							// offline_alarm value differs.
							if (isChecked)
							{
								customInfo.setOffline_alarm(1);	
								message.what = MY_MESSAGE_SET_CONFIG_ASSIST_ALARM;
							}
							else
							{
								customInfo.setOffline_alarm(0);
								message.what = MY_MESSAGE_SET_CONFIG_ASSIST_ALARM;
							}

							ValtaBexApplication.MyLog("e", "myu","checkAssist click2");
							ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
							i = ValtaBexApplication.mCamCtrlClient
									.RequestSetOfflineAlarmSwitch(cameraID, customInfo.getID(), isChecked);

							// Log in again and repeat the request while the session is rejected
							while (i == -1113
									|| i == -1114 
									|| i == -1117)
							{
								if (i == -1117)
								{
									i = 0;
								}
								else
								{
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

									i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
												SystemParameterUtil.getCountry(getApplicationContext()));
								}
								
								if (i == 0)
								{
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
									i = ValtaBexApplication.mCamCtrlClient.RequestSetOfflineAlarmSwitch(cameraID, customInfo.getID(), isChecked);
								}
							}
							ValtaBexApplication.MyLog("e", "myu","checkAssist click3 " + i);
							message.arg1 = i;

							handler.sendMessage(message);
						}
					}).start();
				}
			});
			
			FrameLayout layoutSnap = (FrameLayout) findViewById(R.id.layoutSnap);
			layoutSnap.setVisibility(View.GONE);	
			
			if (info != null) 
			{	
				// Same thumbnail steps as onActivityResult: loaded only when tracking is enabled
				// and the file exists.
				if (info.getPtztrack().getEnable() == 1) 
				{
					Button btn = (Button)findViewById(R.id.button4);
					String tmpImagePath = ValtaBexApplication.getSDcardPath()+"/lac110_/snap/"+ cameraID + "_"	+ info.getID() + "_ptz.jpg";							
					ValtaBexApplication.MyLog("e", "myu","tmpImagePath: " + tmpImagePath);

					File file = new File(tmpImagePath);

					if (file.exists()) 
					{
						ValtaBexApplication.MyLog("e", "myu","tmpImagePath exist: " + tmpImagePath);

						Drawable picture = Drawable.createFromPath(tmpImagePath);

						if (picture != null) 
						{
							Bitmap bmp = ((BitmapDrawable) picture).getBitmap();

							if (bmp != null) 
							{
								bmp = Bitmap.createScaledBitmap(bmp, 120, 120, false);

								if (bmp != null) 
								{
									btn.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
								}
							}
						}
					}
				}

				// Alarm voice 1 checks the sound box; any other value clears it, and the box is
				// shown either way.
				if (info.getAlarmVoice() == 1) 
				{
					checkSoundLight.setVisibility(View.VISIBLE);
					checkSoundLight.setChecked(true);	
				}
				else 
				{
					checkSoundLight.setVisibility(View.VISIBLE);	
					checkSoundLight.setChecked(false);	
				}	
				
				// Email 1 checks the email box; any other value clears it.
				if (info.getEmail() == 1) 
				{
					checkEmail.setVisibility(View.VISIBLE);	
					checkEmail.setChecked(true);
				}
				else 
				{
					checkEmail.setVisibility(View.VISIBLE);	
					checkEmail.setChecked(false);
				}
								
					
				if (info.getEnable() == 2) // Emergency alert
				{				
					checkEmergency.setVisibility(View.VISIBLE);	
					checkEmergency.setChecked(true);
					// In that state the plan row is greyed, its arrow hidden and the row disabled;
					// the other branch restores all three.
					FrameLayout layout1 = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
					layout1.setBackgroundColor(Color.WHITE);
					((TextView)findViewById(R.id.TextView20)).setTextColor(Color.GRAY);
					((ImageButton)findViewById(R.id.ImageButton02)).setVisibility(View.GONE);
					layout1.setEnabled(false);							
				}
				else
				{
					checkEmergency.setVisibility(View.VISIBLE);	
					checkEmergency.setChecked(false);
					FrameLayout layout1 = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
					layout1.setBackgroundColor(Color.WHITE);
					((TextView)findViewById(R.id.TextView20)).setTextColor(Color.BLACK);
					((ImageButton)findViewById(R.id.ImageButton02)).setVisibility(View.VISIBLE);
					layout1.setEnabled(true);		
				
				}
				
				// Redraws the plan row at once, then saves. With unsupported functions disabled it
				// sends RequestCtrlRFModule with 2 for checked and 1 otherwise; otherwise it
				// stores the same enable value in info and sends the whole record. Both report
				// MY_MESSAGE_SET_CONFIG.
				checkEmergency.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) 
						{
							FrameLayout layout1 = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
							layout1.setBackgroundColor(Color.WHITE);
							((TextView)findViewById(R.id.TextView20)).setTextColor(Color.GRAY);
							((ImageButton)findViewById(R.id.ImageButton02)).setVisibility(View.GONE);
							layout1.setEnabled(false);	
						}
						else {						
							checkEmergency.setVisibility(View.VISIBLE);	
							checkEmergency.setChecked(false);
							FrameLayout layout1 = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
							layout1.setBackgroundColor(Color.WHITE);
							((TextView)findViewById(R.id.TextView20)).setTextColor(Color.BLACK);
							((ImageButton)findViewById(R.id.ImageButton02)).setVisibility(View.VISIBLE);
							layout1.setEnabled(true);	
							
						}
						if (AccountNewMainActivity.isDisableUnsupportedFunction == 1)
						{	
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{		
									Message message = new Message();
									requestSeq++;
									message.arg2 = requestSeq;
									ArrayList<String> lstRFModule = null;
									int emergency = 1;
									
									if (isChecked)
									{
										emergency = 2;
										// info is kept in step with the value sent, so later
										// toggles and the disable button see the new state.
										info.setEnable(2);									
									}
									else
									{
										emergency = 1;
										info.setEnable(1);
									}

									lstRFModule = new ArrayList<String>();

									lstRFModule.add("" + info.getID());
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
									int i = ValtaBexApplication.mCamCtrlClient
											.RequestCtrlRFModule(cameraID, lstRFModule, emergency, 1);

									while (i == -1113
											|| i == -1114 
											|| i == -1117)
									{
										if (i == -1117)
										{
											i = 0;
										}
										else
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

											i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
														SystemParameterUtil.getCountry(getApplicationContext()));
										}
										
										if (i == 0)
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
											i = ValtaBexApplication.mCamCtrlClient
												.RequestCtrlRFModule(cameraID, lstRFModule, emergency, 1);
										}
									}

									message.what = MY_MESSAGE_SET_CONFIG;
									message.arg1 = i;
									handler.sendMessage(message);
								}
							}).start();							
							
						}
						else
						{
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Message message = new Message();
									requestSeq++;
									message.arg2 = requestSeq;
								
									if (isChecked)
									{									
										info.setEnable(2);									
									}
									else
									{									
										info.setEnable(1);
									}
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
									int i = ValtaBexApplication.mCamCtrlClient
											.RequestAddRFModule(cameraID, info);

									while (i == -1113
											|| i == -1114 
											|| i == -1117)
									{
										if (i == -1117)
										{
											i = 0;
										}
										else
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

											i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
														SystemParameterUtil.getCountry(getApplicationContext()));
										}
										
										if (i == 0)
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
											i = ValtaBexApplication.mCamCtrlClient
												.RequestAddRFModule(cameraID,info);
										}
									}

									
									message.what = MY_MESSAGE_SET_CONFIG;
									message.arg1 = i;
									handler.sendMessage(message);									
										
								}
							}).start();					
						}
					}
				});			
				
				// Stores alarm voice 1 or 0 in info and sends the whole record with
				// RequestAddRFModule.
				checkSoundLight.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
						isProgress = true;
						setUIToWait(true);
						new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								Message message = new Message();
								requestSeq++;
								message.arg2 = requestSeq;
								
								if (isChecked)
								{									
									info.setAlarmVoice(1);	
								}
								else
								{									
									info.setAlarmVoice(0);
								}

								ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
								int i = ValtaBexApplication.mCamCtrlClient
										.RequestAddRFModule(cameraID, info);

								while (i == -1113
										|| i == -1114 
										|| i == -1117)
								{
									if (i == -1117)
									{
										i = 0;
									}
									else
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

										i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
													SystemParameterUtil.getCountry(getApplicationContext()));
									}
									
									if (i == 0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										i = ValtaBexApplication.mCamCtrlClient
											.RequestAddRFModule(cameraID,info);
									}
								}

								// Turning sound and light on reports with what = MY_MESSAGE_SET_CONFIG_SOUND_ON
								// rather than the usual MY_MESSAGE_SET_CONFIG, so the handler can react differently to
								// enabling.
								if (isChecked)
								{
									message.what = MY_MESSAGE_SET_CONFIG_SOUND_ON;
								}
								else
								{
									message.what = MY_MESSAGE_SET_CONFIG;									
								}
			
								message.arg1 = i;
								handler.sendMessage(message);

								
							}
						}).start();								
					}
				}); 			


				
				// Stores email 1 or 0 in info and sends the whole record; the check below picks
				// the message id.
				checkEmail.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
						isProgress = true;
						setUIToWait(true);
						new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								Message message = new Message();
								requestSeq++;
								message.arg2 = requestSeq;
								
								if (isChecked)
								{									
									info.setEmail(1);	
									// Enabling email while the global alarm email address is empty
									// reports with what = MY_MESSAGE_SET_CONFIG_EMAIL instead of MY_MESSAGE_SET_CONFIG. The request is
									// still sent in both cases. This needs alarmGlobalConfig to be
									// set before the box is toggled.
									if (alarmGlobalConfig.getAlarmEmail().length() == 0)
									{
										message.what = MY_MESSAGE_SET_CONFIG_EMAIL;
									}
									else
									{
										message.what = MY_MESSAGE_SET_CONFIG;	
									}
								}

								else
								{									
									info.setEmail(0);
									message.what = MY_MESSAGE_SET_CONFIG;	
								}

								ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
								int i = ValtaBexApplication.mCamCtrlClient
										.RequestAddRFModule(cameraID, info);

								while (i == -1113
										|| i == -1114 
										|| i == -1117)
								{
									if (i == -1117)
									{
										i = 0;
									}
									else
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

										i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
													SystemParameterUtil.getCountry(getApplicationContext()));
									}
									
									if (i == 0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										i = ValtaBexApplication.mCamCtrlClient
											.RequestAddRFModule(cameraID,info);
									}
								}

								message.arg1 = i;
								handler.sendMessage(message);
							}
						}).start();		
					}
				});

			}
			
			// Title and type name come from customInfo, so this method needs customInfo even when
			// info is null.
			TextView tv = (TextView)findViewById(R.id.textView4);
			tv.setText(customInfo.getChannel_title().trim());
	 
			tv = (TextView)findViewById(R.id.textView5);
			// Map the sensor category code to its display name
			String sAlarmType = "";
			// The category number is turned into text and matched against the same table as in
			// onCreate.
			String sCategory = customInfo.getCategory()+"";
			ValtaBexApplication.MyLog("e", "myu","sAlarmType"+sCategory);
			if (sCategory.equals("0"))
			{
			}
			else if (sCategory.equals("1")||sCategory.equals("23")||sCategory.equals("41"))
			{
				sAlarmType = getText(R.string.PIRMotionSensor).toString();
			}
			else if (sCategory.equals("2")||sCategory.equals("22")||sCategory.equals("32")||sCategory.equals("40"))
			{
				sAlarmType = getText(R.string.DoorSensor).toString();
			}
			else if (sCategory.equals("3")||sCategory.equals("27")||sCategory.equals("42"))
			{
				sAlarmType = getText(R.string.SmokeDetector).toString();
			}
			else if (sCategory.equals("4")||sCategory.equals("24")||sCategory.equals("48"))
			{
				sAlarmType = getText(R.string.RCSOSKey).toString();
			}			
			else if (sCategory.equals("5"))
			{
				sAlarmType = getText(R.string.my_socket).toString();
			}
			else if (sCategory.equals("46"))
			{
				sAlarmType = getText(R.string.my_smart_switch).toString();
			}			
			else if (sCategory.equals("6")||sCategory.equals("49"))
			{
				sAlarmType = getText(R.string.my_siren).toString();
			}
			else if (sCategory.equals("7")||sCategory.equals("50"))
			{
				sAlarmType = getText(R.string.WaterSensor).toString();
			}
			else if (sCategory.equals("29")||sCategory.equals("47"))
			{
				sAlarmType = getText(R.string.PanicButton).toString();
			}		
			else if (sCategory.equals("8"))
			{
				sAlarmType = getText(R.string.PanicButton).toString();
			}
			else if (sCategory.equals("9"))
			{
				sAlarmType = getText(R.string.SOSMedicalHelp).toString();
			}	
			else if (sCategory.equals("10"))
			{
				// Category 10 also hides button2.
				sAlarmType = getText(R.string.my_sensor_ai_fd).toString();
				((Button)findViewById(R.id.button2)).setVisibility(View.GONE);
			}	
			else if (sCategory.equals("11"))
			{
				sAlarmType = getText(R.string.my_sensor_ai_ad).toString();
			}
			else if (sCategory.equals("36"))
			{
				sAlarmType = getText(R.string.my_sensor_ai_od).toString();
			}	
			else if (sCategory.equals("12")||sCategory.equals("26")||sCategory.equals("51")) // Water
			{
				sAlarmType = getText(R.string.Water_Detector).toString();
			}
			else if (sCategory.equals("13")) // Vibration
			{
				sAlarmType = getText(R.string.Vibration_Detector).toString();
			}
			else if (sCategory.equals("14"))
			{
				sAlarmType = getText(R.string.CID_Detector).toString();
			}			
			else if (sCategory.equals("15")||sCategory.equals("53")) // Temp
			{
				sAlarmType = getText(R.string.TEMP_Detector).toString();
			}			
			else if (sCategory.equals("25")||sCategory.equals("44"))
			{
				sAlarmType = getText(R.string.GasDetector).toString();
			}
			else if (sCategory.equals("30")||sCategory.equals("52"))
			{
				sAlarmType = getText(R.string.GlassBrokenSensor).toString();
			}	

            else if (sCategory.equals("31") ||sCategory.equals("45"))
            {
                    sAlarmType = getText(R.string.my_led).toString();                    
            }

            else if (sCategory.equals("62"))
            {
                    sAlarmType = getText(R.string.my_sensor_lock).toString();
            }
            
            else if (sCategory.equals("63"))
            {
                    sAlarmType = getText(R.string.my_doorbell).toString();
            }
			
			tv.setText(sAlarmType);
		}

	/**
	 * Edits the alarm phone. Text that fails isValidPhoneNumber shows an error over the open
	 * input; valid text is stored in myUserDetail and sent with RequestUpdateUserDetail.
	 */
	public void OnClickChangePhone(View v) {

		final Dialog dialogView = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_one_edittext);
		dialogView.setCancelable(false);
		
		TextView tx_add = (TextView) dialogView.findViewById(R.id.textView1);
		
		tx_add.setText(getString(R.string.my_enter_alarm_phone));
		
		
		final EditText editText = (EditText) dialogView
				.findViewById(R.id.editText1);
		
		editText.setText(myUserDetail.getUser_phone());

		Button buttonBack = (Button) dialogView.findViewById(R.id.button1);
		Button buttonOK = (Button) dialogView.findViewById(R.id.button2);

		buttonBack.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				dialogView.dismiss();
			}
		});
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				if (!isValidPhoneNumber(editText.getText().toString().trim())) {
					
					final Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView tx = (TextView) dialogView
							.findViewById(R.id.textView2);

					Button buttonBack = (Button) dialogView
							.findViewById(R.id.button1);

					buttonBack.setOnClickListener(new android.view.View.OnClickListener() {

						public void onClick(View v) {

							dialogView.dismiss();
						}
					});
					
					tx.setText(getString(R.string.account_not_phone));

					dialogView.show();

				} else {

					dialogView.dismiss();
					// The phone is written into myUserDetail before the request, and the whole
					// object is sent.
					myUserDetail.setUser_phone( editText.getText().toString().trim());

					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							requestSeq++;
							msg.arg2 = requestSeq;

							int retValue = -1;


							ValtaBexApplication.CheckmUserSysClient(
									account, password,
									getApplicationContext());
							retValue = ValtaBexApplication.mUserSysClient
									.RequestUpdateUserDetail(myUserDetail);
							
					
							// log in again and retry while the session is not valid
							while (retValue == -113
									|| retValue == -114) {

								ValtaBexApplication
										.CheckmUserSysClient(
												account,
												password,
												getApplicationContext());
								retValue = ValtaBexApplication
										.mUserSysClient
										.RequestUserLogin2(
												account,
												password,
												ValtaBexApplication
														.getLocaldeviceId(getApplicationContext()),
												SystemParameterUtil
														.getCountry(getApplicationContext()))
										.getResult();

								if (retValue == 0) {
									retValue = ValtaBexApplication.mUserSysClient
											.RequestUpdateUserDetail(myUserDetail);
								}
							}

							msg.what = MY_MESSAGE_SET_PHONE;// RequestUpdateUserDetail
							msg.arg1 = retValue;
							handler.sendMessage(msg);

						}
					}).start();
					
				}
			}
		});


		dialogView.show();
	}

	/**
	 * False for null or empty text; otherwise true only when Patterns.PHONE matches the whole
	 * text.
	 */
	public static final boolean isValidPhoneNumber(CharSequence target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Same rule with Patterns.EMAIL_ADDRESS; text without an @ fails.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Opens the plan list and loads it in pages. Returns at once until onCreate has set
	 * alarmPlanSupport. An existing list dialog is reused only while it is showing, which is the
	 * case when a saved change calls this again.
	 */
	public void OnClickSensorPlan(View v) {
		if(alarmPlanSupport == 0) return;
		if(dialogViewPlanList == null || !dialogViewPlanList.isShowing()) {
			dialogViewPlanList = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogViewPlanList.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogViewPlanList.setContentView(R.layout.account_accessory_alarmplan_list);
			dialogViewPlanList.setCancelable(true);

		}
			
		// button1 in the list dialog opens the add-plan dialog.
		Button buttonBack = (Button) dialogViewPlanList.findViewById(R.id.button1);

		buttonBack.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				ValtaBexApplication.MyLog("e", "myu", "buttonAddPlan dismiss");

				OnClickAddSensorPlan(null);
			}
		});
		ImageView buttonCancel = (ImageView) dialogViewPlanList.findViewById(R.id.ImageView02);

		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				dialogViewPlanList.dismiss();
			}
		});
		dialogViewPlanList.show();

		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;

				ArrayList<AlarmPlan> tmpPlanLst = new ArrayList<AlarmPlan>();

				
				int retValue = -1;
				int totalModuleNum = -1;
				int offset = 0;
				int msgType = MY_MESSAGE_GET_ALARM_PLAN; 
				// Pages are read from offset 0, and the first successful page fixes
				// totalModuleNum. With 25 plans in pages of 10, offsets go 10, 20 and 25, and the
				// loop stops; a page error ends it with that code in arg1.
				do {
					ValtaBexApplication.CheckmCamCtrlClient(account,
							password, getApplicationContext());
					
					AlarmPlanResponse resp = new AlarmPlanResponse();
					retValue = ValtaBexApplication.mCamCtrlClient
							.RequestGetRFModuleAlarmPlan(cameraID,
									customInfo.getID(), offset, resp);


					// log in again on session errors, then repeat the request
					while(retValue == -1113 || retValue == -1114 || retValue == -1117)
					{
						if(retValue == -1117)
						{
							retValue  = 0;
						}
						else
						{
							ValtaBexApplication.CheckmCamCtrlClient(
									account, password,
									getApplicationContext());
							retValue = ValtaBexApplication.mCamCtrlClient
									.RequestLogin(
											account,
											password,
											SystemParameterUtil
													.getCountry(getApplicationContext()));
						}
						if(retValue == 0)
						{
							ValtaBexApplication.CheckmCamCtrlClient(account,
									password, getApplicationContext());
							retValue = ValtaBexApplication.mCamCtrlClient
									.RequestGetRFModuleAlarmPlan(cameraID,
											customInfo.getID(), offset, resp);
						}
					}
					// Plans are kept whenever the page carries a list, whatever its result code.
					if(resp.getPlan_list() != null)
					tmpPlanLst.addAll(resp.getPlan_list());
					ValtaBexApplication.MyLog("e", "myu",
							"RequestGetRFModuleAlarmPlan retValue "
									+ retValue);

					if (retValue == 0) {
						if(totalModuleNum == -1) {
							totalModuleNum = resp.getTotal_number();
							ValtaBexApplication.MyLog("e", "myu",
									"RequestGetRFModuleAlarmPlan totalModuleNum "
											+ totalModuleNum);	
							// A total of 0 ends paging at once with an empty list.
							if(totalModuleNum == 0) break;
						}
						// A page with a null or empty list ends paging, since the offset would
						// not advance.
						if(resp.getPlan_list() == null || resp.getPlan_list().isEmpty()) break;
						offset += resp.getPlan_list().size();

					} else {
						break;
					}

					ValtaBexApplication.MyLog("e", "myu",
							"RequestGetRFModuleAlarmPlan offset "
									+ offset);
					
					// Stops once the collected count reaches the server's total.
					if(offset >= totalModuleNum) break;
				} while (true);

				// arg1 holds the last result and obj the gathered list, which is partial when a
				// page failed.
				msg.what = msgType;
				msg.arg1 = retValue;
				msg.obj = tmpPlanLst;
				handler.sendMessage(msg);

			}

		}).start();

	}

	/**
	 * Inflates the main layout again; views lose their state from onCreate.
	 */
	public void OnClickBackSensorPlan(View v) {
		setContentView(R.layout.account_accessory_setting);
	}

	/**
	 * Opens a fresh add-plan dialog. The plan starts on all weekdays, 1111111, and the picker on
	 * the current hour; button1, the delete button in the edit dialog, is hidden, and Button01
	 * saves through OnClickSaveSetting.
	 */
	public void OnClickAddSensorPlan(View v) {
		planAdd = new AlarmPlan();
		planAdd.setWeekDay(1111111);
		dialogViewPlanAdd = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogViewPlanAdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogViewPlanAdd.setContentView(R.layout.account_accessory_alarmplan_setting);
		dialogViewPlanAdd.setCancelable(true);
		
		
		final TimePicker TimePickerSensorTime = (TimePicker) dialogViewPlanAdd.findViewById(R.id.timePicker1);
		TimePickerSensorTime.setIs24HourView(true);

		TimePickerSensorTime.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		
		final CheckBox CheckBoxArmDisarm = (CheckBox) dialogViewPlanAdd.findViewById(R.id.CheckBox03);
		TextView textArmDisarmC = (TextView) dialogViewPlanAdd.findViewById(R.id.textView3);
		final TextView textArmDisarm = textArmDisarmC;
		CheckBoxArmDisarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		        if(isChecked){
		        	textArmDisarm.setText(R.string.my_arm_plan);
		        } else {
		        	textArmDisarm.setText(R.string.my_disarm_plan);
		        }
		    }
		});

		Button buttonOK = (Button) dialogViewPlanAdd.findViewById(R.id.button1);
		buttonOK.setVisibility(View.INVISIBLE);
		FrameLayout l = (FrameLayout) dialogViewPlanAdd.findViewById(R.id.layoutWeekday);
		l.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				ValtaBexApplication.MyLog("e", "myu", "OnClickSensorPlanWeekday bef");
				OnClickSensorPlanWeekday(1);
			}
		});
		
		ImageView buttonCancel = (ImageView) dialogViewPlanAdd.findViewById(R.id.ImageView02);

		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				dialogViewPlanAdd.dismiss();
			}
		});
		
		Button buttonOK2 = (Button) dialogViewPlanAdd.findViewById(R.id.Button01);

		buttonOK2.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				OnClickSaveSetting(null);
			}
		});
		
		dialogViewPlanAdd.show();
	}

	/**
	 * Weekday picker for planAdd. All seven boxes start checked, whatever planAdd holds; button2
	 * turns the boxes into one decimal digit per day and recolors the seven day labels of the add
	 * dialog.
	 */
	public void OnClickSensorPlanWeekday(int position) {
		TextView textwd0S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView08);
		TextView textwd1S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView07);
		TextView textwd2S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView06);
		TextView textwd3S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView02);
		TextView textwd4S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView11);
		TextView textwd5S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView10);
		TextView textwd6S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView09);
		
		final Dialog dialogView = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_accessory_alarmplan_weekday);
		final CheckBox CheckBox01 = (CheckBox) dialogView.findViewById(R.id.CheckBox01);
		final CheckBox CheckBox02 = (CheckBox) dialogView.findViewById(R.id.CheckBox02);
		final CheckBox CheckBox03 = (CheckBox) dialogView.findViewById(R.id.CheckBox03);
		final CheckBox CheckBox04 = (CheckBox) dialogView.findViewById(R.id.CheckBox04);
		final CheckBox CheckBox05 = (CheckBox) dialogView.findViewById(R.id.CheckBox05);
		final CheckBox CheckBox06 = (CheckBox) dialogView.findViewById(R.id.CheckBox06);
		final CheckBox CheckBox07 = (CheckBox) dialogView.findViewById(R.id.CheckBox07);
		CheckBox01.setChecked(true);
		CheckBox02.setChecked(true);
		CheckBox03.setChecked(true);
		CheckBox04.setChecked(true);
		CheckBox05.setChecked(true);
		CheckBox06.setChecked(true);
		CheckBox07.setChecked(true);
		ImageView buttonOK = (ImageView) dialogView.findViewById(R.id.ImageView02);
		Button buttonBack = (Button) dialogView.findViewById(R.id.button1);
		Button buttonOK2 = (Button) dialogView.findViewById(R.id.button2);
		buttonBack.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				dialogView.dismiss();
			}
		});
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				dialogView.dismiss();
			}
		});
		
		buttonOK2.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				dialogView.dismiss();
				
				// one decimal digit per weekday, 1 = selected
				int tmpWd= 0;
				if(CheckBox01.isChecked()) {
					tmpWd += 1000000;
				}
				
				if(CheckBox02.isChecked()) {
					tmpWd += 100000;
				}

				if(CheckBox03.isChecked()) {
					tmpWd += 10000;
				}
				
				if(CheckBox04.isChecked()) {
					tmpWd += 1000;
				}
				
				if(CheckBox05.isChecked()) {
					tmpWd += 100;
				}
				
				if(CheckBox06.isChecked()) {
					tmpWd += 10;
				}
				
				if(CheckBox07.isChecked()) {
					tmpWd += 1;
				}
				
				
				// For boxes 1, 3 and 7 the total is 1000000 + 10000 + 1 = 1010001.
				planAdd.setWeekDay(tmpWd);
				
				// Zero padding restores the leading days, so only box 7 gives 1 and then
				// "0000001"; each character colors one label black when set and light grey when
				// clear.
				String tmpWDN = String.format("%07d", planAdd.getWeekDay()); 			
				ValtaBexApplication.MyLog("e", "myu", "tmpWDN "+ tmpWDN);
				
				if(tmpWDN.charAt(0) == '1') { textwd0S.setTextColor(0xFF000000);
				} else { textwd0S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(1) == '1') { textwd1S.setTextColor(0xFF000000);
				} else { textwd1S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(2) == '1') { textwd2S.setTextColor(0xFF000000);
				} else { textwd2S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(3) == '1') { textwd3S.setTextColor(0xFF000000);
				} else { textwd3S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(4) == '1') { textwd4S.setTextColor(0xFF000000);
				} else { textwd4S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(5) == '1') { textwd5S.setTextColor(0xFF000000);
				} else { textwd5S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(6) == '1') { textwd6S.setTextColor(0xFF000000);
				} else { textwd6S.setTextColor(0xFFCCCCCC); }
			}
		});	
		dialogView.show();
	}

	/**
	 * Saves planAdd as a new plan: state 1, onOff from CheckBox03, and time as HHMM from the
	 * picker, so 7:05 becomes "0705". The worker sends operation 0, while the row editor sends 2
	 * to save and 1 behind its delete prompt.
	 */
	public void OnClickSaveSetting(View v) {
		ValtaBexApplication.MyLog("e", "myu", "OnClickSaveSetting");

		
		final CheckBox CheckBoxArmDisarm = (CheckBox) dialogViewPlanAdd.findViewById(R.id.CheckBox03);
		TextView textwd0S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView08);
		TextView textwd1S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView07);
		TextView textwd2S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView06);
		TextView textwd3S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView02);
		TextView textwd4S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView11);
		TextView textwd5S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView10);
		TextView textwd6S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView09);
		
		final TimePicker TimePickerSensorTime = (TimePicker) dialogViewPlanAdd.findViewById(R.id.timePicker1);
		TimePickerSensorTime.setIs24HourView(true);

		planAdd.setPlanState(1);
		if(CheckBoxArmDisarm.isChecked()) {
			planAdd.setOnOff(1);
		} else {
			planAdd.setOnOff(0);
		}

		planAdd.setTime(String.format("%02d", TimePickerSensorTime.getCurrentHour())
				+ String.format("%02d", TimePickerSensorTime.getCurrentMinute()));
		
		
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;

				int retValue = -1;


				ValtaBexApplication.CheckmCamCtrlClient(account,
						password, getApplicationContext());
				retValue = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID() , planAdd, 0);
				
				// log in again on session errors, then repeat the request
				while(retValue == -1113 || retValue == -1114 || retValue == -1117)
				{
					if(retValue == -1117)
					{
						retValue  = 0;
					}
					else
					{
						ValtaBexApplication.CheckmCamCtrlClient(
								account, password,
								getApplicationContext());
						retValue = ValtaBexApplication.mCamCtrlClient
								.RequestLogin(
										account,
										password,
										SystemParameterUtil
												.getCountry(getApplicationContext()));
					}
					if(retValue == 0)
					{
						ValtaBexApplication.CheckmCamCtrlClient(account,
								password, getApplicationContext());
						retValue = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID() , planAdd, 0);
					}
				}
				// A successful reply closes both plan dialogs and reloads the list.
				msg.what = MY_MESSAGE_CTRL_ALARM_PLAN;
				msg.arg1 = retValue;
				handler.sendMessage(msg);

			}
		}).start();
	}


	/**
	 * Switches info's enable value to or from 3, the value shown as the enable button. Which
	 * requests are sent depends on isDisableUnsupportedFunction and the current value, as traced
	 * in the branches below.
	 */
	public void OnClickAlwaysDisable(View v) {
		isProgress =true;
		setUIToWait(true);
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Message mm = new Message();

				int resultCode = -1000;
				requestSeq++;
				mm.arg2 = requestSeq;
				
				if (AccountNewMainActivity.isDisableUnsupportedFunction != 1) {
					// Toggle rule in this branch: enable 3 becomes 0 and is followed by a control
					// call; any other value becomes 3 and the result reports under MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE.
					if (info.getEnable() == 3) {
						info.setEnable(0);
						
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, info);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, info);
							}
						}
						
						// After the record is saved, RequestCtrlRFModule with 1 is also sent, and
						// its result replaces the save result in arg1.
						ArrayList<String> listIDs = new ArrayList<String>();
						listIDs.add("" + info.getID());
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
							}
						}
						
						// MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE_NO is sent when the module ends up leaving state 3, and
						// MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE when it ends up in state 3; the handler branches on these
						// values.
						mm.what = MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE_NO;
						mm.arg1 = resultCode;
						handler.sendMessage(mm);
					} else {
						info.setEnable(3);
						
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, info);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, info);
							}
						}
						
						mm.what = MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE;
						mm.arg1 = resultCode;
						handler.sendMessage(mm);
					}
				} else {
		    		// Unsupported-function mode uses control calls only: 3 goes to 1, 2 asks for
		    		// confirmation first, and other values go to 3.
		    		if (info.getEnable() == 3) {
		    			info.setEnable(1);
						ArrayList<String> listIDs = new ArrayList<String>();
						listIDs.add("" + info.getID());
						
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
							}
						}
		    			
						mm.what = MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE_NO;
						mm.arg1 = resultCode;
						handler.sendMessage(mm);
		    		} else if (info.getEnable() == 2) {
		    			// Enable value 2 needs confirmation. The prompt is built on the UI thread
		    			// and this worker ends without a message, so the spinner stays up while
		    			// the prompt waits.
		    			runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final Dialog dialogView;
								dialogView = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogView.setContentView(R.layout.account_dialog_yes_no);
								dialogView.setCancelable(false);
								
								TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
								Button button1 = (Button) dialogView.findViewById(R.id.button1);
								Button button2 = (Button) dialogView.findViewById(R.id.button2);
								
								button1.setOnClickListener(new View.OnClickListener() {
									@Override
						    		public void onClick(View arg0) {
										dialogView.dismiss();
										// No leaves info unchanged and clears the spinner here,
										// since no reply will come.
										isProgress = false;
										setUIToWait(false);
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {
									@Override
						    		public void onClick(View arg0) {
										dialogView.dismiss();
										// Yes runs two control calls, first 1 and then 3; only the
										// second call's result reaches the handler.
										Thread t = new Thread(new Runnable() {
											@Override
											public void run() {
												Message mm = new Message();

												int resultCode = -1000;
												requestSeq++;
												mm.arg2 = requestSeq;

												info.setEnable(1);
												ArrayList<String> listIDs = new ArrayList<String>();
												listIDs.add("" + info.getID());
												
												ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
												resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
												while (resultCode == -1113 
														|| resultCode == -1114 
														|| resultCode == -1117) {
													if (resultCode == -1117) {
														resultCode = 0;
													} else {
														ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
														resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
													}
													if (resultCode == 0) {
														ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
														resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
													}
												}
												
												
												info.setEnable(3);
												listIDs = new ArrayList<String>();
												listIDs.add("" + info.getID());
												
												ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
												resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 3, 1);
												while (resultCode == -1113 
														|| resultCode == -1114 
														|| resultCode == -1117) {
													if (resultCode == -1117) {
														resultCode = 0;
													} else {
														ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
														resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
													}
													if (resultCode == 0) {
														ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
														resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 3, 1);
													}
												}
												
												
												mm.what = MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE;
												mm.arg1 = resultCode;
												handler.sendMessage(mm);
											}
										});
										t.start();
									}
								});
								
								
								
								// Fixed prompt text shown before the change continues.
								textView2.setText("24小时防区，是否继续停用？");
								dialogView.show();
							}
		    			});
		    		} else {
						info.setEnable(3);
						ArrayList<String> listIDs = new ArrayList<String>();
						listIDs.add("" + info.getID());
						
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 3, 1);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 3, 1);
							}
						}
						
						mm.what = MY_MESSAGE_SET_CONFIG_ALWAYS_DISABLE;
						mm.arg1 = resultCode;
						handler.sendMessage(mm);
		    		}
				}
			}
		});
		t.start();
	}
	/**
	 * Loads the user's device list for the camera picker; -113 logs in again and retries. IDs from
	 * "1212250000" to "1212259999" are left out, and the rest fill both lists in the same order.
	 */
	public void OnClickVideoLinkage(View v) {
		isProgress = true;
		setUIToWait(true);
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				Message mm = new Message();

				int result = -1000;
				requestSeq++;
				mm.arg2 = requestSeq;


				ListLinkCamera lc = new ListLinkCamera();
				lc.listVideoLinkageCamera = new ArrayList<String>();
				lc.listVideoLinkageCameraName = new ArrayList<String>();

				ValtaBexApplication.MyLog("e", "myu", "CheckSpeed AccountCameraListActivity RequestGetDevList all");
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				result = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
				while (result == -113) {
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if (result == 0) {
						result = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
					}
				}
				if (result == 0) {
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					List<DeviceDiscriptor> listDevDiscrip = ValtaBexApplication.mUserSysClient.GetDevList();
					
					if (listDevDiscrip.size() > 0) {
						for (int i=0; i<listDevDiscrip.size(); i++) {
							DeviceDiscriptor dd = listDevDiscrip.get(i);
							if (dd.getDeviceId().compareTo("1212250000") >= 0
									&& dd.getDeviceId().compareTo("1212259999") <= 0) {
								//隐藏的摄像机
							} else {
								ValtaBexApplication.MyLog("mlog", "myu", "listVideoLinkageCamera add " + dd.getDeviceId() + " " + dd.getDeviceName());
								lc.listVideoLinkageCamera.add(dd.getDeviceId());
								lc.listVideoLinkageCameraName.add(dd.getDeviceName());
							}
						}
					}
				}

				// obj is sent even on failure, but the handler reads it only on success.
				mm.what = MY_MESSAGE_GET_VIDEO_CAMERA_LIST;
				mm.arg1 = result;
				mm.obj = lc;
				handler.sendMessage(mm);
			}
		});
		t.start();
	}
	/**
	 * Opens AccountAccessoryJQActivity with request code 777, passing moduleID 0 when customInfo
	 * is null; onActivityResult redraws textView43 from the static fields on return.
	 */
	public void OnClickSituation(View v) {
		Intent intent = new Intent();
		intent.setClass(this, AccountAccessoryJQActivity.class);
		Bundle myBundle = new Bundle();
		myBundle.putString("cameraID", cameraID);
		myBundle.putString("password", password);
		myBundle.putString("account", account);
		myBundle.putInt("jqType", jqType);
		myBundle.putString("jqOther", jqOther);
		myBundle.putLong("moduleID", customInfo != null ? customInfo.getID() : 0);
		intent.putExtras(myBundle);
		startActivityForResult(intent, 777);
	}
	/**
	 * Empty body; calling it changes nothing.
	 */
	public void OnClickBackSensorPlanSetting(View v) {
	}
	public void OnClickExchange(View v) {
	}
	public void OnClickDeleteSensorPlan(View v) {
	}
	public void OnClickBackSensorPlanWeekday(View v) {
	}
	
	
    /**
     * Rows of the plan list dialog. Each row shows time, arm or disarm, weekdays and a state box;
     * toggling the box saves at once, and tapping the row opens an editor with save and delete.
     */
    class AccountAccessoryPlanListActivityItemAdapter extends ArrayAdapter<AlarmPlan>
    {
    	List<AlarmPlan> recordList=null;
		AccountAccessoryPlanListActivityItemAdapter myThis = this;

         /**
          * Keeps the list given to the superclass, so recordList.get(position) matches the row the
          * adapter reports.
          */
         public AccountAccessoryPlanListActivityItemAdapter(Context context, int textViewResourceId, List<AlarmPlan> records)
         {
              super(context, textViewResourceId, records);
              recordList=records;
         }


         @Override
         public View getView(final int position, View convertView, ViewGroup parent)
         {
        	 
              LayoutInflater inflater=LayoutInflater.from(getContext());
              View v;
              
              // Recycled rows are reused; every view below is reset for the current plan,
              // including the box listener.
              if (convertView == null) {
           	      v = inflater.inflate(R.layout.account_sensor_alarmplan_listitem, null);
              } else {
                  v = convertView;
              }
              
              
              final AlarmPlan tmpInfo = recordList.get(position);
              
              LinearLayout layout = (LinearLayout) v.findViewById(R.id.layoutPlanItem);
              TextView textViewTime = (TextView)v.findViewById(R.id.textView1);
              TextView textViewSwitch = (TextView)v.findViewById(R.id.textView2);
              ImageView imageView02 = (ImageView)v.findViewById(R.id.imageView2);
              final CheckBox checkEnable = (CheckBox)v.findViewById(R.id.CheckBox03);
              final TextView textwd0 = (TextView)v.findViewById(R.id.TextView01);
              final TextView textwd1 = (TextView)v.findViewById(R.id.TextView02);
              final TextView textwd2 = (TextView)v.findViewById(R.id.TextView03);
              final TextView textwd3 = (TextView)v.findViewById(R.id.TextView04);
              final TextView textwd4 = (TextView)v.findViewById(R.id.TextView05);
              final TextView textwd5 = (TextView)v.findViewById(R.id.TextView06);
              final TextView textwd6 = (TextView)v.findViewById(R.id.TextView07);
              
              // Time is stored as HHMM, so "0730" shows as "07:30"; it needs at least four
              // characters.
              textViewTime.setText(tmpInfo.getTime().substring(0, 2) + ":" + tmpInfo.getTime().substring(2, 4));
                            
  			  if (tmpInfo.getOnOff() == 1) {			  				
  				  textViewSwitch.setText(R.string.my_arm_plan);
  			  } else {
  				  textViewSwitch.setText(R.string.my_disarm_plan);
  			  }
              
              // a recycled row still carries the listener of its previous plan
              checkEnable.setOnCheckedChangeListener(null);
              if (tmpInfo.getPlanState() == 1) {			  
                  checkEnable.setChecked(true);
  			  } else {
  				  checkEnable.setChecked(false);
  			  }
  			  
  			  // %07d restores the leading zeros of the weekday number; 101 becomes "0000101",
  			  // marking only the fifth and seventh labels.
  			  final String tmpWD = String.format("%07d", tmpInfo.getWeekDay());
  			  
  			  ValtaBexApplication.MyLog("e", "myu", "tmpWD "+tmpWD);
  			  
  			  if (tmpWD.charAt(0) == '1') {
  				  textwd0.setTextColor (Color.BLACK);
  			  } else {
  				  textwd0.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(1) == '1') {
  				  textwd1.setTextColor (Color.BLACK);
  			  } else {
  				  textwd1.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(2) == '1') {
  				  textwd2.setTextColor (Color.BLACK);
  			  } else {
  				  textwd2.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(3) == '1') {
  				  textwd3.setTextColor (Color.BLACK);
  			  } else {
  				  textwd3.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(4) == '1') {
  				  textwd4.setTextColor (Color.BLACK);
  			  } else {
  				  textwd4.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(5) == '1') {
  				  textwd5.setTextColor (Color.BLACK);
  			  } else {
  				  textwd5.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(6) == '1') {
  				  textwd6.setTextColor (Color.BLACK);
  			  } else {
  				  textwd6.setTextColor (Color.LTGRAY);
  			  }
  			  
              // A toggle writes planState 1 or 0 into the row's plan and sends it with operation
              // 2. A failure flips the box back on the UI thread, and success makes the handler
              // reload the list.
              checkEnable.setOnCheckedChangeListener(new OnCheckedChangeListener()
  			  {
  				  public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
  				  {  
  					  if (checkEnable.isChecked()) {  		    			
  		    			  tmpInfo.setPlanState(1);
  		    		  } else {
  		    			  tmpInfo.setPlanState(0);
  		    		  }
  					  
  					  isProgress = true;
  					  setUIToWait(true);
  					  new Thread(new Runnable() {
					         public void run() {
					        	 

					        	 	Message message = new Message();

					        	 	requestSeq++;
					      	  		message.arg2 = requestSeq;
					      	  		
					      	  		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					        	 	
				        	 		int result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 2);
				        	 		
						        	while(	   result==-1113
						        			|| result==-1114
						        			|| result==-1117
						        		  )
						        	{
						        		if(result==-1117)
						        		{
						        			result = 0;
						        		}
						        		else
						        		{
						        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				        	 	
						        			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(AccountAccessorySettingActivity.this.getApplicationContext()));
						        		}
						        		
						        		if(result==0)
						        		{	
						        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				        	 		
				        	 				result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 2);
						        		}
						        	}
						        	if (result != 0) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												//set listener null first, to prevent re-run onCheckedChanged()
												checkEnable.setOnCheckedChangeListener(null);
												checkEnable.setChecked(!checkEnable.isChecked());
											}
										});
									}
				        	 		
								    message.what = MY_MESSAGE_CTRL_ALARM_PLAN;
								    
								    message.arg1 = result;
				        	 		
								    handler.sendMessage(message);
					        	 
					           }
  					  		}).start();
  					  
  					  
  		    	}
		        });
  
            // Tapping a row opens an editor for that same plan object; its weekday picker, save
            // and delete all work on tmpInfo directly.
            layout.setOnClickListener(new OnClickListener() {
          	  
  				
  				@Override
  				public void onClick(View clickedView) {
	
  					ValtaBexApplication.MyLog("e", "myu", "layoutAll onClick");
  					dialogViewSetting = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	  		        dialogViewSetting.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  		        dialogViewSetting.setContentView(R.layout.account_accessory_alarmplan_setting);
	  		        
	  		        ImageView imageView02 = (ImageView) dialogViewSetting.findViewById(R.id.ImageView02);
	  			    imageView02.setOnClickListener(new OnClickListener()
	  			    {
	  			         public void onClick(View view) {
	  			        	dialogViewSetting.dismiss();
	  			    	 }
	  			    });
	  			    
	  		
	  			  final String tmpWD = String.format("%07d", tmpInfo.getWeekDay());
	  			  
	  			  ValtaBexApplication.MyLog("e", "myu", "tmpWD "+tmpWD);
	  			  
	  			  final CheckBox checkEnableS = (CheckBox) dialogViewSetting.findViewById(R.id.CheckBox03);
	  			  final TextView textArmDisarmC = (TextView) dialogViewSetting.findViewById(R.id.textView3);

	  			  // Only relabels arm or disarm; onOff is written when the save prompt is
	  			  // confirmed.
	  			  checkEnableS.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							textArmDisarmC.setText(R.string.my_arm_plan);
						} else {
							textArmDisarmC.setText(R.string.my_disarm_plan);
						}
					}
				
					});
	  			  
				  final TextView textwd0S = (TextView)dialogViewSetting.findViewById(R.id.TextView08);
		          final TextView textwd1S = (TextView)dialogViewSetting.findViewById(R.id.TextView07);
		          final TextView textwd2S = (TextView)dialogViewSetting.findViewById(R.id.TextView06);
		          final TextView textwd3S = (TextView)dialogViewSetting.findViewById(R.id.TextView02);
		          final TextView textwd4S = (TextView)dialogViewSetting.findViewById(R.id.TextView11);
		          final TextView textwd5S = (TextView)dialogViewSetting.findViewById(R.id.TextView10);
		          final TextView textwd6S = (TextView)dialogViewSetting.findViewById(R.id.TextView09);
				  
  			      final TimePicker timePicker = (TimePicker) dialogViewSetting.findViewById(R.id.timePicker1);
  			      timePicker.setIs24HourView(true);
  			      
  			      // Hidden in the add dialog but visible here, where it deletes.
  			      Button button = (Button)dialogViewSetting.findViewById(R.id.button1);
 					button.setVisibility(View.VISIBLE);
  			      
  			      FrameLayout layoutWeekday = (FrameLayout)dialogViewSetting.findViewById(R.id.layoutWeekday);
  			      // Weekday picker seeded from the plan's current digits; its confirm writes the
  			      // new number into tmpInfo before any save.
  			      layoutWeekday.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						
						final Dialog dialogView = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					      dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						  dialogView.setContentView(R.layout.account_accessory_alarmplan_weekday);
		    	    		 
			    		final CheckBox checkBox1 = (CheckBox) dialogView.findViewById(R.id.CheckBox01);
			    		final CheckBox checkBox2 = (CheckBox) dialogView.findViewById(R.id.CheckBox02);
			    		final CheckBox checkBox3 = (CheckBox) dialogView.findViewById(R.id.CheckBox03);
			    		final CheckBox checkBox4 = (CheckBox) dialogView.findViewById(R.id.CheckBox04);
			    		final CheckBox checkBox5 = (CheckBox) dialogView.findViewById(R.id.CheckBox05);
			    		final CheckBox checkBox6 = (CheckBox) dialogView.findViewById(R.id.CheckBox06);
			    		final CheckBox checkBox7 = (CheckBox) dialogView.findViewById(R.id.CheckBox07);
			    		
			    		checkBox1.setChecked(false);
			    		checkBox2.setChecked(false);
			    		checkBox3.setChecked(false);
			    		checkBox4.setChecked(false);
			    		checkBox5.setChecked(false);
			    		checkBox6.setChecked(false);
			    		checkBox7.setChecked(false);
			    		
			  			  if (tmpWD.charAt(0) == '1') {
			  				checkBox1.setChecked(true);
			  			  }
			  			  
			  			  if (tmpWD.charAt(1) == '1') {
			  				checkBox2.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(2) == '1') {
			  				checkBox3.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(3) == '1') {
			  				checkBox4.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(4) == '1') {
			  				checkBox5.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(5) == '1') {
			  				checkBox6.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(6) == '1') {
			  				checkBox7.setChecked(true);
			  			  } 
			    		 
			    		 ImageView imageView02 = (ImageView) dialogView.findViewById(R.id.ImageView02);
			    		 Button button1 = (Button) dialogView.findViewById(R.id.button1);
			    		 Button button2 = (Button) dialogView.findViewById(R.id.button2);
			    		
			    		 button1.setOnClickListener(new OnClickListener()
		  			    {
		  			         public void onClick(View view) {
		  			        	dialogView.dismiss();
		  			    	 }
		  			    });
			    		
			    		 imageView02.setOnClickListener(new OnClickListener()
			  			    {
			  			         public void onClick(View view) {
			  			        	dialogView.dismiss();
			  			    	 }
			  			    });
			    		 
			    		 button2.setOnClickListener(new OnClickListener()
			  			    {
			  			         public void onClick(View view) {
			  			        	dialogView.dismiss();
			  			        	
			  			        	// Same digit scheme as the add dialog: boxes 2 and 6 give
			  			        	// 100000 + 10 = 100010, shown as "0100010".
			  			        	int tmpWDN = 0;
			  	  				  
	  	  							if (checkBox1.isChecked()) {    		    			
	  	  								tmpWDN += 1000000;
	  	  							}
	  	  							
	  	  							if (checkBox2.isChecked()) {    		    			
	  	  								tmpWDN += 100000;
	  	  							}
	  	  							
	  	  							if (checkBox3.isChecked()) {    		    			
	  	  								tmpWDN += 10000;
	  	  							}
	  	  							
	  	  							if (checkBox4.isChecked()) {    		    			
	  	  								tmpWDN += 1000;
	  	  							}
	  	  							
	  	  							if (checkBox5.isChecked()) {    		    			
	  	  								tmpWDN += 100;
	  	  							}
	  	  							
	  	  							if (checkBox6.isChecked()) {    		    			
	  	  								tmpWDN += 10;
	  	  							}
	  	  							
	  	  							if (checkBox7.isChecked()) {    		    			
	  	  								tmpWDN += 1;
	  	  							}
	  			        	
	  	  							tmpInfo.setWeekDay(tmpWDN);
			  			        	
	  	  							String tmpWDN2 = String.format("%07d", tmpInfo.getWeekDay());
			  			        	
			  			  			ValtaBexApplication.MyLog("e", "myu", "tmpWDN "+tmpWDN2);
			  			  		  
				  			  		if (tmpWDN2.charAt(0) == '1') {
						  				textwd0S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd0S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(1) == '1') {
						  				textwd1S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd1S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(2) == '1') {
						  				textwd2S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd2S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(3) == '1') {
						  				textwd3S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd3S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(4) == '1') {
						  				textwd4S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd4S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(5) == '1') {
						  				textwd5S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd5S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(6) == '1') {
						  				textwd6S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd6S.setTextColor (Color.LTGRAY);
						  			  }
			    		 	}
			    		 });
			    		 
			    		 

	  			    	 dialogView.show();
					}
				    });	
  			      
  			      Button Button01 = (Button)dialogViewSetting.findViewById(R.id.Button01);
  			      // Asks for confirmation, then writes onOff and the HHMM time into tmpInfo and
  			      // sends it with operation 2.
  			      Button01.setOnClickListener(new OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						final Dialog dialogView = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  					    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
  						  dialogView.setContentView(R.layout.account_dialog_yes_no);
  						  dialogView.setCancelable(false);
  						  
  						  TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
  						  Button button1 = (Button)dialogView.findViewById(R.id.button1);
  					      Button button2 = (Button)dialogView.findViewById(R.id.button2);
  						  
  					      button1.setOnClickListener(new OnClickListener()
  	  			    	  {
  	  			          public void onClick(View view) {
  	  			        	  dialogView.dismiss();
  	  			    	  }
  	  			    	  });
  					      
  					      button2.setOnClickListener(new OnClickListener()
	  		    	  	  {
	  		    	  		public void onClick(View view)
	  		    	  		{
	  		    	  			
	  		    	  			dialogView.dismiss();
	  		    	  			
	  		    	  			if (checkEnableS.isChecked()) {
	  		    	  				tmpInfo.setOnOff(1);
	  		    	  				textArmDisarmC.setText(R.string.my_arm_plan);
	  		    	  			} else {
	  		    	  				tmpInfo.setOnOff(0);
	  		    	  				textArmDisarmC.setText(R.string.my_disarm_plan);
	  		    	  			}
	  		    	  			tmpInfo.setTime(String.format("%02d", timePicker.getCurrentHour()) + String.format("%02d", timePicker.getCurrentMinute()));
	  		    	  			
	  		    	  			isProgress = true;
								setUIToWait(true);
								new Thread(new Runnable() {
								       public void run() {

								    	    Message message = new Message();
								    	 
								    	    int result;
									 	 	requestSeq++;
								  	  		message.arg2 = requestSeq;
								  	  		
								  	  		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								    	 	
										 	result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 2);	 	
										 	while(	   result==-1113
										    	 	|| result==-1114
										    	 	|| result==-1117
										    		)
								        	{
										    	if(result==-1117)
										    	{
										    		result = 0;
										    	}
								        		else
								        		{
								        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								        			
								        			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(AccountAccessorySettingActivity.this.getApplicationContext()));
								        		}
										    	
										    	if(result==0)
										    	{
										    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    	 	
												 	result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 2);	 	
										    	}
								        	}

								            message.what = MY_MESSAGE_CTRL_ALARM_PLAN;
								                          
								    	  
								    	    message.arg1 = result;
										    
											handler.sendMessage(message);
								    	 
								       }
				            	}).start();
	  		    	  		}
	  		    	  });
  					    
  						  
  						  textView.setText(getString(R.string.Save_Settings)+"?");

  						  dialogView.show();
  					}
  				});
  			      
  			      // Asks for confirmation, then sends the plan with operation 1.
  			      button.setOnClickListener(new OnClickListener() {
            	  
						@Override
						public void onClick(View v) {
							final Dialog dialogView = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		  					    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  						  dialogView.setContentView(R.layout.account_dialog_yes_no);
		  						  dialogView.setCancelable(false);
		  						  
		  						  TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
		  						  Button button1 = (Button)dialogView.findViewById(R.id.button1);
		  					      Button button2 = (Button)dialogView.findViewById(R.id.button2);
		  						  
		  					      button1.setOnClickListener(new OnClickListener()
		  	  			    	  {
		  	  			          public void onClick(View view) {
		  	  			        	  dialogView.dismiss();
		  	  			    	  }
		  	  			    	  });
		  					      
		  					      button2.setOnClickListener(new OnClickListener()
			  		    	  	  {
			  		    	  		public void onClick(View view)
			  		    	  		{
			  		    	  			dialogView.dismiss();
			  		    	  			isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
										       public void run() {
	
										    	    Message message = new Message();
										    	 
										    	    int result;
										    	
											 	 	requestSeq++;
										  	  		message.arg2 = requestSeq;
										  	  		
										  	  		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    	 	
												 	result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 1);	 	
												 	while(	   result==-1113
												    	 	|| result==-1114
												    	 	|| result==-1117
												    		)
										        	{
												    	if(result==-1117)
												    	{
												    		result = 0;
												    	}
										        		else
										        		{
										        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										        			
										        			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(AccountAccessorySettingActivity.this.getApplicationContext()));
										        		}
												    	
												    	if(result==0)
												    	{
												    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
												    		
														 	result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 1);	 	
												    	}
										        	}
	
										            message.what = MY_MESSAGE_CTRL_ALARM_PLAN;
										                          
										    	  
										    	    message.arg1 = result;
												    
													handler.sendMessage(message);
										    	 
										       }
						            	}).start();
			  		    	  		}
			  		    	  });
		  					    
		  						  
		  						  textView.setText(getString(R.string.my_confirm_delete)+"?");

		  						  dialogView.show();
						}
            	  
              });
  			      
  				// The picker starts from the stored HHMM time, so "2145" gives 21 and 45.
  				timePicker.setCurrentHour(Integer.valueOf(tmpInfo.getTime().substring(0, 2)));
  			      	timePicker.setCurrentMinute(Integer.valueOf(tmpInfo.getTime().substring(2, 4)));
	  			    
	  			    // onOff 1 checks the arm box, and its listener sets the arm label.
	  			    if (tmpInfo.getOnOff() == 1) {			  				
	  			    	checkEnableS.setChecked(true);
	  			    } else {
	  			    	checkEnableS.setChecked(false);
	  			    }
  			        
  			        if (tmpWD.charAt(0) == '1') {
  			        	textwd0S.setTextColor (Color.BLACK);
  	  			  	} else {
  	  			  		textwd0S.setTextColor (Color.LTGRAY);
  	  			  	}
  			        
  			      	if (tmpWD.charAt(1) == '1') {
			        	textwd1S.setTextColor (Color.BLACK);
			  		} else {
		  				textwd1S.setTextColor (Color.LTGRAY);
		  			}
			      
  			      	if (tmpWD.charAt(2) == '1') {
			        	textwd2S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd2S.setTextColor (Color.LTGRAY);
			  		}
			      
  			      	if (tmpWD.charAt(3) == '1') {
			        	textwd3S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd3S.setTextColor (Color.LTGRAY);
			      	}
			      
  			      	if (tmpWD.charAt(4) == '1') {
			        	textwd4S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd4S.setTextColor (Color.LTGRAY);
			  		}
			      
  			      	if (tmpWD.charAt(5) == '1') {
			        	textwd5S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd5S.setTextColor (Color.LTGRAY);
			  		}
			      
  			      	if (tmpWD.charAt(6) == '1') {
			        	textwd6S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd6S.setTextColor (Color.LTGRAY);
			  		}
  				  
  				  // Shown only after every view is filled, so it opens with the plan's current
  				  // values.
  				  dialogViewSetting.show();
  			}


          });
            
              return v;
         }
    }

    // Stores a sensor identifier and a siren delay value.
    class MySirenDelay {
        /**
         * Sensor ID from the "s" field, compared with customInfo.getID().
         */
        long sensorID = 0;
        /**
         * Value from the "d" field; entries of other sensors are written back unchanged.
         */
        int delay = 0;
    };
}
