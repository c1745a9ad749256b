package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.DevModuleFromCloud;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.CloudDiskType;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.AlarmRegisterContext;
import com.ralnoria.usersysclient.DeviceDetail;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.AccountCreator;
import org.linphone.core.CoreListenerStub;

/**
 * Main screen for one account. It shows one selected device at a time with its accessory lists,
 * notifications and doorbell events, and routes every background result through a single Handler
 * built in the constructor.
 */
public class AccountNewMainActivity extends Activity
implements ServiceWaitThreadListener
	{

	/**
	 * These module lists and adapters are static, so they are shared by every instance of this
	 * activity and keep their contents after the activity is finished.
	 */
	public static ArrayList<RFModuleInfo> list1 = new ArrayList<RFModuleInfo>();
	public static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplay = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayNotHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayLock = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static ArrayList<RFModuleInfo> listRFModule = new ArrayList<RFModuleInfo>();
	private static AccountModuleListItemAdapter adapterAccessory = null;
	private static AccountModuleListItemAdapter adapterAccessoryHome = null;
	private static AccountModuleListItemAdapterLock adapterAccessoryLock = null;
	public static ArrayList<AccountCameraChecking> listCameraChecking = new ArrayList<AccountCameraChecking>();
	private static boolean isProgress = false;
	/**
	 * Sequence number of the latest user-started request. Worker threads increment it and stamp
	 * their reply's arg2 with it, so a reply to an older request can be told apart and dropped in
	 * the second switch of the handler.
	 */
	static int requestSeq = 0;
	dbHelper SQLHelper;
	final int MY_MESSAGE_MAKE_SURE_QR;
	private AccountCreator mAccountCreator;
	private CoreListenerStub mCoreListener;
	String my_sip_acc;
	String serverIPSip;
	String serverPortSip;
	String usernameSip;
	String passwordSip;
	String sipEntry;
	LinearLayout layoutMotionDetectInCall;
	ImageView imageIconNoDisturb;
	ImageView imageIconMotionDetect;
	int isShareDevice;
	int isShowResident;
	int isEnableCloudStorage;
	int isShowQRKey;
	int isShowWhiteList;
	int isShowPIN_share;
	public int isV320DoorCall;
	public int isVirtualGW;
	TextView textLockList;
	final int MY_MESSAGE_DEV_STAY;
	final int MY_MESSAGE_GET_DEV_LIST_RESULT_Update_one;
	ImageButton imageAddSensor;
	Long moduleIDLock;
	String moduleNameLock;
	ArrayList<Long> listLockShowAdvance;
	ArrayList<MyLockBaseInfo_n> listLockBaseInfo;
	ArrayList<MyLockClient.MyVGWModuleStatus> listVGWModuleStatus;
	int isDeviceGetVersionOnline;
	ImageView imageDeviceOnline;
	ImageView imageDeviceOffline;
	String deviceLastUpdateInfo;
	Button buttonNoRecentAlarm;
	LinearLayout layoutCloudStorage;
	int isLastSnap;
	String cameraIDtoShow_;
	int isRingDisable;
	AccountCameraListActivity.AccountCameraInfo cameraInfoLastAdd;
	int allSensorEnable;
	AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConf;
	final int MY_COUNT_CAMERA_CHECK;
	ArrayList<AccountCameraListActivity.MyLocalModuleList> myLocalModuleList;
	ListView listAccessory;
	ListView listAccessoryHome;
	ListView listLock;
	String modelUnknownType;
	RFModuleInfo modulteAdd;
	String cameraShowAdvance;
	ImageButton buttonMotionDetectDoorbell;
	ImageButton buttonMotionDetectCam;
	ImageButton buttonDeviceArm;
	ImageButton buttonDeviceDisarm;
	ImageButton buttonDeviceStay;
	private int moduleListOK;
	String deviceVersion;
	ImageButton buttonNoDisturb;
	TextView textNoDisturb;
	ImageButton buttonAcceptCall;
	TextView textAcceptCall;
	String account;
	String password;
	FrameLayout layoutLeftDevice;
	FrameLayout layoutRightDevice;
	ArrayList<AccountCameraListActivity.MySensorAlarmPlan> listSensorAlarmPlan;
	int isNewMosquitto;
	CircleImageView imageLastSnap;
	ScrollView myScrollView;
	final int MY_MESSAGE_REGISTER_ALARM_RESULT;
	final int MY_MESSAGE_LOCK_ARM;
	final int MY_MESSAGE_LOCK_DISARM;
	final int MY_MESSAGE_UNLOCK_SINGLE_RESULT;
	final int MY_MESSAGE_UNLOCK_RESULT;
	final int MY_MESSAGE_CHECK_CAMERA;
	final int MY_MESSAGE_CHECK_CAMERA3;
	final int MY_MESSAGE_GET_EXT_STORAGE;
	final int MY_MESSAGE_SET_CONFIG;
	final int MY_MESSAGE_SET_CONFIG_MD;
	int countRequestUpdateThirdPass;
	final int MY_MESSAGE_RequestUpdateThirdPass;
	int countRequestUpdateThirdPass_firebase;
	final int MY_MESSAGE_RequestUpdateThirdPass_firebase;
	final int MY_MESSAGE_GET_ACCESSORY_LIST;
	final int MY_MESSAGE_GET_ACCESSORY_LIST_2;
	final int MY_REQUEST_CODE_USER_INFO;

	/**
	 * All field setup happens here rather than at the declarations, including the message ids and
	 * request codes the handler switches on. The literal case labels in the handler must stay
	 * equal to these values.
	 */
	public AccountNewMainActivity()
	{
		MY_MESSAGE_MAKE_SURE_QR = 134530;
		mAccountCreator = null;
		mCoreListener = null;
		my_sip_acc = "";
		serverIPSip = "";
		serverPortSip = "";
		usernameSip = "";
		passwordSip = "";
		sipEntry = "";
		layoutMotionDetectInCall = null;
		imageIconNoDisturb = null;
		imageIconMotionDetect = null;
		isShareDevice = 0;
		isShowResident = 0;
		isEnableCloudStorage = 1;
		isShowQRKey = 0;
		isShowWhiteList = 0;
		isShowPIN_share = 0;
		isV320DoorCall = 0;
		isVirtualGW = 0;
		textLockList = null;
		MY_MESSAGE_DEV_STAY = 39453453;
		MY_MESSAGE_GET_DEV_LIST_RESULT_Update_one = 43534534;
		imageAddSensor = null;
		moduleIDLock = -1L;
		moduleNameLock = "";
		listLockShowAdvance = new ArrayList<Long>();
		listLockBaseInfo = new ArrayList<MyLockBaseInfo_n>();
		listVGWModuleStatus = new ArrayList<MyLockClient.MyVGWModuleStatus>();
		isDeviceGetVersionOnline = 0;
		imageDeviceOnline = null;
		imageDeviceOffline = null;
		deviceLastUpdateInfo = "";
		buttonNoRecentAlarm = null;
		layoutCloudStorage = null;
		isLastSnap = 0;
		cameraIDtoShow_ = "";
		isRingDisable = 0;
		cameraInfoLastAdd = null;
		allSensorEnable = -1;
		alarmGlobalConf = null;
		MY_COUNT_CAMERA_CHECK = 120;
		myLocalModuleList = new ArrayList<AccountCameraListActivity.MyLocalModuleList>();
		listAccessory = null;
		listAccessoryHome = null;
		listLock = null;
		modelUnknownType = "";
		modulteAdd = new RFModuleInfo();
		cameraShowAdvance = "";
		buttonMotionDetectDoorbell = null;
		buttonMotionDetectCam = null;
		buttonDeviceArm = null;
		buttonDeviceDisarm = null;
		buttonDeviceStay = null;
		moduleListOK = -1;
		deviceVersion = "";
		buttonNoDisturb = null;
		textNoDisturb = null;
		buttonAcceptCall = null;
		textAcceptCall = null;
		account = "";
		password = "";
		layoutLeftDevice = null;
		layoutRightDevice = null;
		listSensorAlarmPlan = new ArrayList<AccountCameraListActivity.MySensorAlarmPlan>();
		isNewMosquitto = 0;
		imageLastSnap = null;
		myScrollView = null;
		MY_MESSAGE_REGISTER_ALARM_RESULT = 90345434;
		MY_MESSAGE_LOCK_ARM = 89345345;
		MY_MESSAGE_LOCK_DISARM = 93473043;
		MY_MESSAGE_UNLOCK_SINGLE_RESULT = 43255342;
		MY_MESSAGE_UNLOCK_RESULT = 88893453;
		MY_MESSAGE_CHECK_CAMERA = 2020;
		MY_MESSAGE_CHECK_CAMERA3 = 2022;
		MY_MESSAGE_GET_EXT_STORAGE = 87983535;
		MY_MESSAGE_SET_CONFIG = 3001;
		MY_MESSAGE_SET_CONFIG_MD = 845994509;
		countRequestUpdateThirdPass = 0;
		MY_MESSAGE_RequestUpdateThirdPass = 5445645;
		countRequestUpdateThirdPass_firebase = 0;
		MY_MESSAGE_RequestUpdateThirdPass_firebase = 58375032;
		MY_MESSAGE_GET_ACCESSORY_LIST = 2099;
		MY_MESSAGE_GET_ACCESSORY_LIST_2 = 77743;
		MY_REQUEST_CODE_ADD_DEVICE_NEW = 39453;
		MY_REQUEST_CODE_ADD_CAMERA = 0;
		MY_REQUEST_CODE_USER_INFO = 3;
		MY_REQUEST_CODE_CLOUD_DATA = 4;
		MY_REQUEST_CODE_CAMERA_INFO = 2;
		MY_REQUEST_CODE_CLOUD_STORAGE = 5;
		MY_REQUEST_CODE_CONNECT_CAMERA = 1;
		MY_REQUEST_ACCESSORY_LIST = 6;
		MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL = 435345345;
		MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL_BACK = 435234245;
		MY_MESSAGE_GET_DEV_LIST_RESULT = 3845345;
		MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST = 384345745;
		MY_MESSAGE_UPDATE_DEVICE_ALARM_REGISTER = 43456434;
		MY_MESSAGE_GET_CLOUD_STORAGE_LIST_RESULT = 2010;
		MY_MESSAGE_UPDATE_DEVICE_LOCATION = 34958304;
		MY_MESSAGE_DELETE_CAMERA_RESULT = 2004;
		MY_MESSAGE_REMOVE_SHARE_CAMERA_RESULT = 2001;
		MY_MESSAGE_UPDATE_DEVICE_RESULT = 389734534;
		MY_MESSAGE_UPDATE_NOTIFICATION_LIST = 84789534;
		MY_MESSAGE_CHECKING_CAMERA = 2023;
		MY_MESSAGE_GET_MODULE_FROM_CLOUD = 777755553;
		MY_MESSAGE_SET_CONFIG_ONE_ON = 3002234;
		MY_MESSAGE_SET_CONFIG_ONE_OFF = 3003646;
		MY_MESSAGE_SET_CONFIG_ONE_ERR = 34767683;
		MY_MESSAGE_SET_CONFIG_ONE_ON_BACK = 13002234;
		MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK = 13003646;
		MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK = 13563646;
		MY_MESSAGE_SET_CONFIG_ONE_ENABLE = 3002;
		MY_MESSAGE_SET_CONFIG_ONE_DISABLE = 3003;
		MY_MESSAGE_CLEAR_EXCEPTION = 884433221;
		MY_MESSAGE_DEL_MODULE = 345346;
		MY_MESSAGE_SET_MODULE_TYPE = 84394534;
		MY_MESSAGE_GET_MODULE_LIST = 5467;
		MY_REQUEST_SHOW_SENSOR_SETTING = 39850323;
		lastDoorbellMessage = "";
		myDevList = new ArrayList<AccountCameraListActivity.AccountCameraInfo>();
		recordNotifications = new ArrayList<String>();
		recordDoorBell = new ArrayList<String>();
		currentDeviceIndex = -1;
		connectNVSCount = 0;
		currentDeviceInfo = null;
		deviceDetail = null;
		adapter2 = null;
		adapterDoorbell = null;
		cameraConnecting = null;
		db = null;
		textDeviceName = null;
		buttonDeviceLeft = null;
		buttonDeviceRight = null;
		textDeviceLocation = null;
		imageArm = null;
		listNotifiction = null;
		textDeviceStatus = null;
		layoutHomeList = null;
		layoutSensorList = null;
		layoutLockList = null;
		listModuleException = new ArrayList<MyModuleExcpetion>();
		MY_MESSAGE_CHANGE_STATUS = 89734534;
		// The handler runs on the thread that constructs the activity, the main thread. Worker
		// threads post results here, so every view change in it happens on the UI thread.
		handler = new Handler()
		{
			@Override
			public void handleMessage(final Message msg)
			{
				ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain handleMessage " + msg.what+" "+msg.arg2+" "+msg.arg1+" "+msg.obj+" "+requestSeq);

				ValtaBexApplication.MyLog("e", "myu", "AccountNewMain handleMessage isFinishing" + isFinishing());
				// Replies can arrive after the user has left the screen. Touching views or showing
				// dialogs on a finishing activity is avoided by dropping the message here.
				if (isFinishing()) return;
				// Filled with a socket's trimmed channel title in the on/off error cases so the
				// error dialog can name the module.
				String channelTitle = "";
				// First switch: messages handled regardless of requestSeq, such as timers,
				// background refreshes and replies that carry no sequence number. Every message
				// then falls through to the sequence check and the second switch.
				switch (msg.what)
				{
					case 2020: // MY_MESSAGE_CHECK_CAMERA
					{
						final AccountCameraChecking tmpCamChecking = (AccountCameraChecking) msg.obj;
						ValtaBexApplication.MyLog("e", "myu", "tmpCamChecking "+tmpCamChecking.id);
						// The online check blocks, so it runs off the UI thread. Its result
						// returns as 2022 with the same checking record in obj.
						new Thread(new Runnable(){
							public void run()
							{
								Message message = new Message();
								int retValue = CheckCameraOnline(tmpCamChecking.id, tmpCamChecking.isAgain);
								message.what = 2022;
								message.arg1 = retValue;
								message.obj = tmpCamChecking;
								handler.sendMessage(message);
							}
						}).start();
						break;
					}
					case 2022: // MY_MESSAGE_CHECK_CAMERA3
					{
						if (layoutChecking!=null) layoutChecking.setVisibility(View.GONE);
						final AccountCameraChecking tmpCamChecking = (AccountCameraChecking) msg.obj;
						ValtaBexApplication.MyLog("e", "myu", "tmpCamChecking2 "+tmpCamChecking.id);

						// Only the first record with a matching id is handled. The loop breaks
						// right after remove(i), so the shifted indices are never used.
						for (int i=0; i<listCameraChecking.size(); i++)
						{
							if (listCameraChecking.get(i).id.equals(tmpCamChecking.id))
							{
								final String cameraIDAddAgain = listCameraChecking.get(i).id;

								listCameraChecking.remove(i);

								// A non-zero arg1 means the camera was not confirmed online. "Keep
								// waiting" puts the id back with a fresh 120-tick countdown and
								// isAgain set, and restarts the 2023 timer.
								if (msg.arg1 != 0)
								{
									final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogView.setContentView(R.layout.account_dialog_yes_no);
									dialogView.setCancelable(false);
									TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);

									Button button1 = (Button) dialogView.findViewById(R.id.button1);
									Button button2 = (Button) dialogView.findViewById(R.id.button2);
									button1.setText(R.string.my_keep_waiting);
									button2.setText(R.string.my_add_again);

									button1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											dialogView.dismiss();
											AccountCameraChecking cc = new AccountCameraChecking();
											cc.id = cameraIDAddAgain;
											cc.statusChecking = 0;
											// 120 ticks at 1600 ms each gives a countdown of about
											// 192 seconds before the progress bar wraps.
											cc.countChecking = 120;
											cc.isAgain = 1;
											listCameraChecking.add(cc);
											handler.sendEmptyMessageDelayed(2023, 1600);
										}
									});

									button2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											dialogView.dismiss();
										}
									});

									textView2.setText(getString(R.string.account_check_camera_error));
									dialogView.show();
								}
								else
								{
									final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogView.setContentView(R.layout.account_dialog_yes_no);
									dialogView.setCancelable(false);
									TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
									Button button1 = (Button) dialogView.findViewById(R.id.button1);
									Button button2 = (Button) dialogView.findViewById(R.id.button2);
									button1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											dialogView.dismiss();
										}
									});

									// On success the user can go on to set the device location.
									// cameraInfoLastAdd was recorded by the 2023 timer when this
									// device was the one shown.
									button2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											dialogView.dismiss();
											Intent intent = new Intent(AccountNewMainActivity.this, AccountCameraMapActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("cameraID", cameraIDAddAgain);
											bundle.putString("password", password);
											bundle.putString("account", account);
											bundle.putString("dev_name", cameraInfoLastAdd.name);
											bundle.putString("dev_desc", "");
											bundle.putString("isFromAdd", "1");
											intent.putExtras(bundle);
											startActivityForResult(intent, 8765);
										}
									});

									textView2.setText(R.string.my_set_device_location);
									dialogView.show();
								}
								break;
							}
						}
						break;
					}
					case 2023: // MY_MESSAGE_CHECKING_CAMERA
						// count down every pending camera check and redraw the progress bar of the shown device
						for (int i=0; i<listCameraChecking.size(); i++)
						{
							// Every pending record loses one tick per timer run. Below zero it
							// wraps back to 120, so the bar restarts instead of going negative.
							int tmpCount = listCameraChecking.get(i).countChecking;
							tmpCount--;
							if (tmpCount < 0)
							{
								tmpCount = 120;
							}
							listCameraChecking.get(i).countChecking = tmpCount;
						}
						// The timer reschedules itself only while records are pending. Once the
						// list is empty no further 2023 is posted and the loop stops until
						// something adds a record and posts 2023 again.
						if (listCameraChecking.size() > 0)
						{
							int isFound = 0;
							AccountCameraChecking tmpCamChecking = null;
							AccountCameraListActivity.AccountCameraInfo curCamInfo = currentDeviceInfo;
							for (int i=0; i<listCameraChecking.size(); i++)
							{
								tmpCamChecking = listCameraChecking.get(i);

								// Progress is only drawn for the device currently shown.
								// curCamInfo must be non-null here, because a null
								// currentDeviceInfo would throw on .id.
								if (tmpCamChecking.id.equals(curCamInfo.id))
								{
									cameraInfoLastAdd = curCamInfo;
									// Status 0 means waiting to start a check and 1 means a check
									// is in progress. Any other status is not drawn.
									if (tmpCamChecking.statusChecking == 0 || tmpCamChecking.statusChecking == 1)
									{
										isFound = 1;
										ValtaBexApplication.MyLog("e", "myu", "tmpCamChecking.countChecking " + tmpCamChecking.countChecking + " " + tmpCamChecking.id);
										int width = layoutChecking.getWidth();
										ValtaBexApplication.MyLog("e", "myu", "layoutChecking "+width);
										if (width>0)
										{
											// The bar width shrinks in proportion to the remaining
											// ticks. For example, a 600 px track with
											// countChecking 60 gives 600*60/120 = 300 px, anchored
											// to the right edge.
											FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * tmpCamChecking.countChecking / 120, layoutCameraProgress.getHeight());
											layoutParams.gravity = Gravity.RIGHT;
											layoutCameraProgress.setLayoutParams(layoutParams);
										}
										break;
									}
								}
							}
							if (isFound == 1)
							{
								layoutChecking.setVisibility(View.VISIBLE);
								// The 0 to 1 change makes sure only one online check per record is
								// started, even though this timer runs every 1600 ms.
								if (tmpCamChecking.statusChecking == 0)
								{
									tmpCamChecking.statusChecking = 1;
									Message message = new Message();
									message.what = 2020;
									message.obj = tmpCamChecking;
									handler.sendMessage(message);
								}
							}
							handler.sendEmptyMessageDelayed(2023, 1600);
						}
						break;

					case 134530: // MY_MESSAGE_MAKE_SURE_QR
					{
						isProgress = false;
						setUIToWait(isProgress);

						if (msg.arg1 != 0)
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);

							Button button1 = (Button) dialogView.findViewById(R.id.button1);

							button1.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 5445645: // MY_MESSAGE_RequestUpdateThirdPass
						new Thread(new Runnable(){
							public void run()
							{
								// The counter is shared across runs, so the total number of
								// retries is bounded. When no token is available yet, the request
								// is re-posted every 1000 ms while the count is below 20.
								countRequestUpdateThirdPass ++;
								try
								{
									String tmpHuaweiToken = SystemParameterUtil.getHuaweiToken(getApplicationContext());
									ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity tmpHuaweiToken length "+tmpHuaweiToken.length());
									// The token is registered with the doorbell client only once
									// it is non-empty. Until then this message keeps rescheduling
									// itself.
									if (tmpHuaweiToken.length()>0)
									{
										ValtaBexApplication.CheckDoorbellClient(account, password, getApplicationContext());
										String uniqueId = ValtaBexApplication.getLocaldeviceId(getApplicationContext());
										ValtaBexApplication.mydoorbellclient.RequestUpdateThirdPass(uniqueId, account, password, tmpHuaweiToken);
									}
									else
									{
										if (countRequestUpdateThirdPass<20)
										{
											handler.sendEmptyMessageDelayed(5445645, 1000);
										}
									}
								}
								catch (Exception e)
								{

								}
							}
						}).start();
						break;

					case 23908234: // MY_MESSAGE_GET_STATUS
					{
						isProgress = false;
						setUIToWait(isProgress);
						// arg1 0 means obj holds the list of online device ids. The white list
						// opens only if the shown device is in that list.
						if (msg.arg1 == 0) {
							ArrayList<String> tmpList = (ArrayList<String>) msg.obj;
							boolean isDeviceOnline = false;
							if (tmpList != null)
							{
								if (tmpList.size() > 0)
								{
									for (int i = 0; i < tmpList.size(); i++) {
										if (tmpList.get(i).equals(currentDeviceInfo.id)) {
											isDeviceOnline = true;
											break;
										}
									}
								}
							}

							if (isDeviceOnline) {
								ValtaBexApplication.MyLog("mlog", "myu", "OnClickWhiteList 2");
								Intent intent = new Intent(AccountNewMainActivity.this, AccountWhiteList.class);
								Bundle bundle = new Bundle();
								bundle.putString("cameraID", currentDeviceInfo.id);
								bundle.putString("password", password);
								bundle.putString("account", account);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								// For type 1 devices the dialog only reports that the feature is
								// not enabled. For other types the user is offered to enable it,
								// which sends MY_MESSAGE_CHANGE_STATUS with the result.
								if (currentDeviceInfo.type == 1) {
									dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogView.setContentView(R.layout.account_dialog);
									dialogView.setCancelable(false);
									TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
									Button button1 = (Button) dialogView.findViewById(R.id.button1);
									button1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialogView.dismiss();
											ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
										}
									});
									textView2.setText(R.string.my_ai_not_enable);
									dialogView.show();
								} else {
									dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogView.setContentView(R.layout.account_dialog_yes_no);
									dialogView.setCancelable(false);
									TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
									Button button1 = (Button) dialogView.findViewById(R.id.button1);
									Button button2 = (Button) dialogView.findViewById(R.id.button2);
									button1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialogView.dismiss();
											ValtaBexApplication.MyLog("mlog", "myu", "OnClickWhiteList 3");
										}
									});
									button2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialogView.dismiss();

											isProgress = true;
											setUIToWait(isProgress);

											new Thread(new Runnable() {
												public void run() {
													Message message = new Message();
													requestSeq++;
													message.arg2 = requestSeq;

													int retValue = ValtaBexApplication.mydoorbellclient.RequestOpenDeviceAI(account, password, currentDeviceInfo.id);

													// -5102 triggers a fresh login followed by a retry
													// of the same request. The loop keeps going for as
													// long as either call returns -5102.
													while (retValue == -5102) {
														retValue = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
														if (retValue == 0) {
															retValue = ValtaBexApplication.mydoorbellclient.RequestOpenDeviceAI(account, password, currentDeviceInfo.id);
														}
													}

													message.what = 89734534;
													message.arg1 = retValue;
													handler.sendMessage(message);
												}
											}).start();
										}
									});
									textView2.setText(R.string.my_enable_ai);
									button1.setText(R.string.my_enable_ai_no);
									button2.setText(R.string.my_enable_ai_yes);
									dialogView.show();
								}
							}
						} else {
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 43534534: // MY_MESSAGE_GET_DEV_LIST_RESULT_Update_one
					{
						// Rebuilds only the entry for the device currently shown, from the full
						// descriptor list. Other devices in the list are ignored.
						ArrayList lst = (ArrayList) msg.obj;

						if (lst.size() > 0) {
							for (int i = 0; i < lst.size(); i++) {
								DeviceDiscriptor tmpDev = (DeviceDiscriptor) lst.get(i);

								if (currentDeviceInfo.id.equals(tmpDev.getDeviceId())) {
									AccountCameraListActivity.AccountCameraInfo tmpCam = new AccountCameraListActivity.AccountCameraInfo();

									byte[] tmpKey = tmpDev.getDirectConnectKey2();

									ValtaBexApplication.MyLog("e", "myu", "tmpKey.length " + tmpKey.length);
									// The direct-connect key is copied element by element into a
									// new array, so tmpCam owns its own bytes.
									tmpCam.directKey = new byte[tmpKey.length];
									for (int k1 = 0; k1 < tmpKey.length; k1++) {
										tmpCam.directKey[k1] = tmpKey[k1];
									}

									tmpCam.nvsID = Integer.valueOf(tmpDev.getDeviceNVSId());
									tmpCam.isPasswordChanged = null;
									tmpCam.sn = tmpDev.getDeviceSn();
									tmpCam.id = tmpDev.getDeviceId();
									tmpCam.name = tmpDev.getDeviceName();
									tmpCam.localIP = tmpDev.getLocalip();
									tmpCam.latitude = tmpDev.getLatitude();
									tmpCam.longitude = tmpDev.getLongitude();
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.latitude, tmpCam.longitude: " + tmpCam.latitude + " " + tmpCam.longitude);
									ValtaBexApplication.MyLog("e", "myu", "tmpDev.getLocalip() " + tmpDev.getLocalip());

									// status 1 means online and 0 means offline. The device-list
									// comparator sorts on this value.
									if (tmpDev.isDeviceOnline()) {

										tmpCam.status = 1;
									} else {
										tmpCam.status = 0;
									}

									tmpCam.type = tmpDev.getOp_type();
									tmpCam.adminPassword = tmpDev.getDeviceAdminPass();
									tmpCam.nvsAddress = tmpDev.getDeviceNVSAddr();
									tmpCam.sharingUser = "";

									tmpCam.alarmRegistered = -1;

									tmpCam.lastAccessTime = tmpDev.getOwnerLastAccessTime();

									// The sharing label uses the source user's id. A non-empty
									// user name replaces the id when there is one.
									if (tmpDev.getShareSourceUser() != null) {
										tmpCam.sharingUser = getString(R.string.my_from) + " " + tmpDev.getShareSourceUser().getUser_id() + getString(R.string.my_share_of);

										if (tmpDev.getShareSourceUser().getUser_name() != null) {

											if (tmpDev.getShareSourceUser().getUser_name().length() > 0) {
												tmpCam.sharingUser = getString(R.string.my_from) + " " + tmpDev.getShareSourceUser().getUser_name() + getString(R.string.my_share_of);
											}
										}
									}

									ValtaBexApplication.MyLog("e", "myu", "tmpCam.sn " + tmpCam.sn);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.id " + tmpCam.id);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.name " + tmpCam.name);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.status " + tmpCam.status);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.type " + tmpCam.type);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.nvsAddress " + tmpCam.nvsAddress);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.sharingUser " + tmpCam.sharingUser);
									currentDeviceInfo = tmpCam;
								}
							}
						}
						break;
					}

					case 58375032: // MY_MESSAGE_RequestUpdateThirdPass_firebase
						new Thread(new Runnable(){
							public void run()
							{
								countRequestUpdateThirdPass_firebase ++;
								try
								{
									String tmpGoogleToken = SystemParameterUtil.getGoogleToken(getApplicationContext());
									ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity tmpGoogleToken length " + tmpGoogleToken.length());
									if (tmpGoogleToken.length()>0)
									{
										ValtaBexApplication.CheckDoorbellClient(account, password, getApplicationContext());
										String uniqueId = ValtaBexApplication.getLocaldeviceId(getApplicationContext());
										ValtaBexApplication.mydoorbellclient.RequestUpdateThirdPass_google(uniqueId, account, password, tmpGoogleToken);
									}
									else
									{
										// Only on the first attempt (the count is 1 at this point)
										// is a fixed token sent while no real one exists. After
										// that it just retries, at most 20 times, 1000 ms apart.
										if (countRequestUpdateThirdPass_firebase<2)
										{
											String uniqueId = ValtaBexApplication.getLocaldeviceId(getApplicationContext());
											ValtaBexApplication.mydoorbellclient.RequestUpdateThirdPass_google(uniqueId, account, password, "XXXXXX");
										}

										if (countRequestUpdateThirdPass_firebase<20)
										{
											handler.sendEmptyMessageDelayed(58375032, 1000);
										}
									}
								}
								catch (Exception e)
								{

								}
							}
						}).start();
						break;

					case 89734534: // MY_MESSAGE_CHANGE_STATUS
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0) {
							ValtaBexApplication.MyLog("mlog", "myu", "OnClickWhiteList 4");
							Intent intent = new Intent(AccountNewMainActivity.this, AccountWhiteList.class);
							Bundle bundle = new Bundle();
							bundle.putString("cameraID", currentDeviceInfo.id);
							bundle.putString("password", password);
							bundle.putString("account", account);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 98430958: // lock key add result
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0)
						{
							ArrayList<MyLockClient.MyResultAddKey> tmpResult = (ArrayList<MyLockClient.MyResultAddKey>) msg.obj;
							if (tmpResult != null && tmpResult.size() > 0)
							{
								final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogView.setContentView(R.layout.account_dialog);
								dialogView.setCancelable(false);
								TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
								Button button1 = (Button) dialogView.findViewById(R.id.button1);
								button1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v)
									{
										dialogView.dismiss();
										ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
									}
								});
								// lock_result 128 is reported as success. 142, 141, 131 and 134
								// have their own messages, and any other value is shown as a
								// number after the generic failure text.
								if (tmpResult.get(0).lock_result == 128)
								{
									textView2.setText(R.string.my_lock_add_user_ok);
								}
								else if (tmpResult.get(0).lock_result == 142)
								{
									textView2.setText(R.string.my_lock_error_142);
								}
								else if (tmpResult.get(0).lock_result == 141)
								{
									textView2.setText(R.string.my_lock_error_141);
								}
								else if (tmpResult.get(0).lock_result == 131)
								{
									textView2.setText(R.string.my_lock_error_131);
								}
								else if (tmpResult.get(0).lock_result == 134)
								{
									textView2.setText(R.string.my_lock_error_134);
								}
								else
								{
									textView2.setText(getString(R.string.my_lock_add_fail) + tmpResult.get(0).lock_result);
								}
								dialogView.show();
							}
						}
						else
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 435234245: // MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL_BACK
					{
						ArrayList<String> tmpList2 = (ArrayList<String>) msg.obj;
						if (tmpList2 != null)
						{
							if (tmpList2.size()>0)
							{
								// The doorbell list is replaced only when its newest entry differs
								// from the one recorded by the foreground load, which avoids
								// redrawing unchanged data.
								if (!lastDoorbellMessage.equals(tmpList2.get(0)))
								{
									recordDoorBell.clear();
									recordDoorBell.addAll(tmpList2);
									adapterDoorbell.notifyDataSetChanged();
									listNotifiction.setVisibility(View.VISIBLE);
								}
							}
						}
						UpdateListBackground();
						break;
					}

					default:
						break;
				}

				// results of user requests are only handled when they answer the latest request; background status replies always pass
				if (77743 != msg.what && 13003646 != msg.what && 13002234 != msg.what && 13563646 != msg.what
						&& msg.arg2 != requestSeq)
				{
					return;
				}

				switch (msg.what)
				{
					case 2001: // MY_MESSAGE_REMOVE_SHARE_CAMERA_RESULT
					case 2004: // MY_MESSAGE_DELETE_CAMERA_RESULT
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0)
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							// On success, confirming the dialog clears the selection and reloads
							// the device list, so the deleted or unshared device is no longer
							// shown.
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);

									currentDeviceIndex = -1;
									currentDeviceInfo = null;
									GetDevList(1);
								}
							});
							textView2.setText(getString(R.string.account_delete_camera_success));
							dialogView.show();
						}
						else
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							// Delete and unshare errors come from the user-system client, so its
							// own error table is used here.
							textView2.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 2010: // MY_MESSAGE_GET_CLOUD_STORAGE_LIST_RESULT
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0) {
							ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_CLOUD_STORAGE_LIST_RESULT ok");
							ArrayList<CloudDiskType> diskList = (ArrayList<CloudDiskType>) msg.obj;
							for (int i = 0; i < diskList.size(); i++) {
								ValtaBexApplication.MyLog("e", "myu", "diskList.get(i).getTypeID(): " + diskList.get(i).getTypeID());
								ValtaBexApplication.MyLog("e", "myu", "diskList.get(i).getTypeName(): " + diskList.get(i).getTypeName());
								ValtaBexApplication.MyLog("e", "myu", "diskList.get(i).getTypeDiscriptor(): " + diskList.get(i).getTypeDiscriptor());
								ValtaBexApplication.MyLog("e", "myu", "diskList.get(i).getTypeLogo(): " + diskList.get(i).getTypeLogo());
							}
							AccountCloudStorageListActivity.cloudTypeListAll = diskList;
							Intent intent = new Intent(AccountNewMainActivity.this, AccountCloudStorageListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("account", account);
							bundle.putString("password", password);
							intent.putExtras(bundle);
							startActivityForResult(intent, 5);
						} else if (msg.arg1 == -507) {
							runOnUiThread(new Runnable() {
								public void run()
								{
									isProgress = true;
									setUIToWait(isProgress);
								}
							});
							new Thread(new Runnable() {
								public void run() {
									ClientAuthCtx ctx = new ClientAuthCtx();
									ctx.setCamID(currentDeviceInfo.id);
									ctx.setGroupID(currentDeviceInfo.sn);
									ctx.setUserName(account);
									ctx.setPass(password);

									Map pcsStatus = null;
									try {

										String tmpServerIPCloud = SystemParameterUtil.getCloudServerIP(getApplicationContext());
										// When no cloud server address is stored yet, it is
										// fetched once through the name server and saved, then
										// read back before it is used.
										if (tmpServerIPCloud.length() == 0) {
											UserClientServerCollection svrCollection = new UserClientServerCollection();
											String tmpNameServerAddress = SystemParameterUtil.getNameServerAddress(getApplicationContext());
											if (AccountLoginActivity.GetServerCollection(tmpNameServerAddress, svrCollection) == 0) {
												SystemParameterUtil.setCloudServerIP(getApplicationContext(), svrCollection.getUserSysServer().getServerUrl());
											}
										}

										tmpServerIPCloud = SystemParameterUtil.getCloudServerIP(getApplicationContext());
										if (tmpServerIPCloud.length() > 0) {
											PCSKeyManager pm = new PCSKeyManager();
											pcsStatus = pm.CheckCameraPCSStatus("http://"+tmpServerIPCloud+":8080/CloudAlarmCenter/"+
													"GetAuthstatusAction.action", ctx);
										}
									}
									catch (ClientProtocolException ee)
									{
										ee.printStackTrace();
									}
									catch (IOException ee)
									{
										ee.printStackTrace();
									}
									catch (JSONException ee)
									{
										ee.printStackTrace();
									}
									ValtaBexApplication.MyLog("e", "myu", "pcsStatus " + pcsStatus);
									if (pcsStatus != null) {
										if (pcsStatus.get("pcs_register") != null) {
											if (pcsStatus.get("pcs_type") != null) {
												// pcs_type is expected to be a numeric string. Only
												// a value above 0 counts as cloud storage being
												// open.
												currentDeviceInfo.cloudStorageOpened = Integer.parseInt((String) pcsStatus.get("pcs_type"));
												ValtaBexApplication.MyLog("e", "myu", "send MY_MESSAGE_DISPLAY_CAMERA_LIST");
												if (currentDeviceInfo.cloudStorageOpened > 0) {
													// The status query runs on a worker thread, so
													// starting the activity is posted back to the UI
													// thread.
													runOnUiThread(new Runnable() {
														public void run() {
															Intent intent = new Intent(AccountNewMainActivity.this, AccountCloudDataListActivity.class);
															Bundle bundle = new Bundle();
															bundle.putString("cameraSN", currentDeviceInfo.sn);
															bundle.putString("cameraID", currentDeviceInfo.id);
															bundle.putString("cameraName", currentDeviceInfo.name);
															bundle.putString("account", account);
															bundle.putString("password", password);
															bundle.putInt("cameraType", currentDeviceInfo.type);
															bundle.putInt("cloudStorageOpened", currentDeviceInfo.cloudStorageOpened);
															intent.putExtras(bundle);
															startActivityForResult(intent, 4);
														}
													});
												}
											}
										}
									}
								}
							}).start();
						} else {
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							// Cloud storage errors are looked up in the pcs error table, not the
							// camera-control one.
							textView2.setText(com.ralnoria.pcs.ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 2099:  // MY_MESSAGE_GET_ACCESSORY_LIST
					case 77743: // MY_MESSAGE_GET_ACCESSORY_LIST_2
					{
						// 2099 is a user request and 77743 a background refresh. Both merge the
						// received list into the shared moduleListDisplay instead of replacing it.
						myScrollView.scrollTo(0, 0);

						if (msg.arg1 == 0)
						{
							ArrayList<RFModuleCustomInfo> list = (ArrayList<RFModuleCustomInfo>) msg.obj;

							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									final AccountCameraListActivity.MY_MODULE tmpModule = new AccountCameraListActivity.MY_MODULE();
									tmpModule.customInfo = list.get(i);
									tmpModule.info = null;
									tmpModule.loadingStatus = 0;
									// Attaches the live module info with the same id, if
									// listRFModule has one. Otherwise info stays null, and later
									// loops must allow for that.
									for (int k = 0; k < listRFModule.size(); k++) {
										if (tmpModule.customInfo.getID() == listRFModule.get(k).getID()) {
											tmpModule.info = listRFModule.get(k);
										}
									}

									// Categories 4, 48, 6, 49 and 63 are never shown in the
									// accessory lists.
									if (tmpModule.customInfo.getCategory() == 4 || tmpModule.customInfo.getCategory() == 48 || tmpModule.customInfo.getCategory() == 6 || tmpModule.customInfo.getCategory() == 49 || tmpModule.customInfo.getCategory() == 63) {
									} else {
										boolean isExist = false;
										for (int k = 0; k < moduleListDisplay.size(); k++) {
											if (tmpModule.customInfo.getID() == moduleListDisplay.get(k).customInfo.getID()) {
												isExist = true;

												ValtaBexApplication.MyLog("e", "myu", "moduleListDisplay.get(iX).customInfo.getID() exist skip " + moduleListDisplay.get(k).customInfo.getID());

												// An entry already shown is replaced by the fresh
												// one, except for categories 31 and 5. For those the
												// existing object and its state are kept.
												if (tmpModule.customInfo.getCategory() != 31 && tmpModule.customInfo.getCategory() != 5) {
													moduleListDisplay.set(k, tmpModule);
												}
												break;
											}
										}
										if (!isExist) {
											moduleListDisplay.add(tmpModule);
										}
									}

									if (currentDeviceInfo!=null)
									{
										// allSensorEnable is a bit mask over sensor-type modules:
										// bit 1 means at least one is enabled and bit 2 means at
										// least one is disabled. For example, one enabled and one
										// disabled sensor gives 1|2 = 3. With no sensors it stays
										// 0.
										currentDeviceInfo.allSensorEnable = 0;

										boolean isHaveHomePlug = false;

										for(int j=0; j<moduleListDisplay.size(); j++)
										{
											if (moduleListDisplay.get(j).info != null)
											{
												ValtaBexApplication.MyLog("e", "myu", "allSensorEnable moduleListDisplay.get(j).info.getEnable() " + cameraShowAdvance + " " + moduleListDisplay.get(j).info.getID() + " " + moduleListDisplay.get(j).info.getEnable());
												ValtaBexApplication.MyLog("e", "myu", "allSensorEnable moduleListDisplay.get(j).info.getCategory() " + moduleListDisplay.get(j).info.getCategory());

												// Sockets (62) and the non-sensor categories 4, 48,
												// 5, 6, 49 and 63 do not count toward the sensor
												// state.
												if (moduleListDisplay.get(j).info.getCategory() != 62 && moduleListDisplay.get(j).info.getCategory() != 4 && moduleListDisplay.get(j).info.getCategory() != 48 && moduleListDisplay.get(j).info.getCategory() != 5 && moduleListDisplay.get(j).info.getCategory() != 6  && moduleListDisplay.get(j).info.getCategory() != 49 && moduleListDisplay.get(j).info.getCategory() != 63)
												{
													if (moduleListDisplay.get(j).info.getEnable() == 1)
													{
														currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 1;
													}
													else if (moduleListDisplay.get(j).info.getEnable() == 0)
													{
														currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 2;
													}
												}
												if (moduleListDisplay.get(j).info.getCategory() == 62)
												{
													isHaveHomePlug = true;
												}
											}
										}
										// A device whose only modules are sockets would otherwise
										// report 0. It is reported as 1 instead.
										if (isHaveHomePlug && currentDeviceInfo.allSensorEnable == 0)
										{
											currentDeviceInfo.allSensorEnable = 1;
										}
										ValtaBexApplication.MyLog("e", "myu", "cameraListAll.get(k).allSensorEnable " + cameraShowAdvance + " " + currentDeviceInfo.allSensorEnable);
										UpdateStatusUI();
									}
								}

								if (ValtaBexApplication.isLockSupported == 1)
								{
									// The per-section lists are rebuilt from scratch each time, so
									// a module can only appear in one section.
									moduleListDisplayLock.clear();
								}
								moduleListDisplayHome.clear();
								moduleListDisplayNotHome.clear();
								for (int i=0; i<moduleListDisplay.size(); i++)
								{
									// Categories 5, 6, 31, 45, 46 and 65 go to the home section.
									// With lock support, category 62 goes to the lock section.
									// Everything else goes to the sensor section.
									if (moduleListDisplay.get(i).customInfo.getCategory() == 5 || moduleListDisplay.get(i).customInfo.getCategory() == 6 || moduleListDisplay.get(i).customInfo.getCategory() == 31 || moduleListDisplay.get(i).customInfo.getCategory() == 45 || moduleListDisplay.get(i).customInfo.getCategory() == 46 || moduleListDisplay.get(i).customInfo.getCategory() == 65)
									{
										moduleListDisplayHome.add(moduleListDisplay.get(i));
										ValtaBexApplication.MyLog("mlog", "myu", "moduleListDisplayHome.add " + moduleListDisplay.get(i).customInfo.getID()+" "+ moduleListDisplay.get(i).customInfo.getCategory()+" "+currentDeviceInfo+" "+isDeviceGetVersionOnline);

										if (currentDeviceInfo!=null && isDeviceGetVersionOnline==1)
										{
											final long moduleIDStatus = moduleListDisplay.get(i).customInfo.getID();
											new Thread(new Runnable(){
												public void run()
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													ArrayList<String> l = new ArrayList<String>();
													int retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(currentDeviceInfo.id, moduleIDStatus, l);
													while(retValue == -1113 || retValue == -1114 || retValue == -1117)
													{
														if (retValue == -1117)
														{
															retValue = 0;
														}
														else
														{
															ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
															retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
														}
														if (retValue == 0)
														{
															ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
															retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(currentDeviceInfo.id, moduleIDStatus, l);
														}
													}

													int status_switch = -999;

													ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus retValue " + retValue);
													ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l " + l.size());

													if (l.size() > 0)
													{
														ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l " + l.get(0));

														String status = l.get(0);

														try
														{
															JSONObject jObject = new JSONObject(status);
															status_switch = jObject.getInt("switch");
														}
														catch (JSONException e)
														{
															e.printStackTrace();
														}
													}

													if (status_switch == 0)
													{
														Message message = new Message();
														message.what = 13003646;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
													else if (status_switch == 1)
													{
														Message message = new Message();
														message.what = 13002234;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
													else
													{
														Message message = new Message();
														message.what = 13563646;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
												}
											});
										}
									}
									else
									{
										if (ValtaBexApplication.isLockSupported == 1)
										{
											if (moduleListDisplay.get(i).customInfo.getCategory() == 62)
											{
												moduleListDisplayLock.add(moduleListDisplay.get(i));
												ValtaBexApplication.MyLog("mlog", "myu", "moduleListDisplayLock size " + moduleListDisplayLock.size());
											}
											else
											{
												moduleListDisplayNotHome.add(moduleListDisplay.get(i));
											}
										}
										else
										{
											moduleListDisplayNotHome.add(moduleListDisplay.get(i));
										}
									}
								}

								ValtaBexApplication.MyLog("e", "myu", "adapterAccessory change " + adapterAccessory + " " + moduleListDisplay.size());

								if (ValtaBexApplication.isLockSupported == 1)
								{
									adapterAccessoryLock.notifyDataSetChanged();
									setListViewHeightBasedOnItems(listLock);
								}

								// Checked again before the remaining adapters are touched, since
								// the activity may have started finishing while this message was
								// being processed.
								if (isFinishing()) {
									return;
								}

								adapterAccessory.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listAccessory);

								adapterAccessoryHome.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listAccessoryHome);

								if (ValtaBexApplication.isLockSupported == 1)
								{
									if (moduleListDisplayLock.size()==0)
									{
										if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
									}
									else
									{
										// The lock section is shown only when it has entries and
										// the device reported its version online
										// (isDeviceGetVersionOnline 1).
										if (layoutLockList!=null && isDeviceGetVersionOnline==1) layoutLockList.setVisibility(View.VISIBLE);
									}
								}

								if (moduleListDisplayHome.size()==0)
								{
									if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutHomeList!=null) layoutHomeList.setVisibility(View.VISIBLE);
								}
								if (moduleListDisplayNotHome.size()==0)
								{
									if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutSensorList!=null)
									{
										layoutSensorList.setVisibility(View.VISIBLE);
										// For isV320DoorCall with a type 1 device, both the sensor
										// and lock sections stay hidden, even when they have
										// entries.
										if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
										{
											layoutSensorList.setVisibility(View.GONE);
											layoutLockList.setVisibility(View.GONE);
										}
										if (isV320DoorCall == 1)
										{
											textLockList.setText(R.string.my_sensor_lock_s6);
										}
										else
										{
											textLockList.setText(R.string.my_sensor_lock);
										}
									}
								}
							}
							else
							{
								if (ValtaBexApplication.isLockSupported == 1)
								{
									moduleListDisplayLock.clear();
								}
								moduleListDisplayHome.clear();
								moduleListDisplayNotHome.clear();

								if (ValtaBexApplication.isLockSupported == 1)
								{
									adapterAccessoryLock.notifyDataSetChanged();
									setListViewHeightBasedOnItems(listLock);
								}
								adapterAccessory.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listAccessory);

								adapterAccessoryHome.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listAccessoryHome);
								if (ValtaBexApplication.isLockSupported == 1)
								{
									if (moduleListDisplayLock.size()==0)
									{
										if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
									}
									else
									{
										if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
									}
								}

								if (moduleListDisplayHome.size()==0)
								{
									if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutHomeList!=null) layoutHomeList.setVisibility(View.VISIBLE);
								}
								if (moduleListDisplayNotHome.size()==0)
								{
									if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutSensorList!=null)
									{
										layoutSensorList.setVisibility(View.VISIBLE);
										if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
										{
											layoutSensorList.setVisibility(View.GONE);
											layoutLockList.setVisibility(View.GONE);
										}
										if (isV320DoorCall == 1)
										{
											textLockList.setText(R.string.my_sensor_lock_s6);
										}
										else
										{
											textLockList.setText(R.string.my_sensor_lock);
										}
									}
								}
							}
						}
						else
						{
							isProgress = false;
							setUIToWait(isProgress);
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}

						// After a 1500 ms wait the spinner is cleared and the scroll view is reset
						// to the top. This runs on the UI thread, and only if the activity is not
						// finishing.
						new Thread(new Runnable(){
							public void run()
							{
								try
								{
									Thread.sleep(1500);
								}
								catch(Exception ee)
								{
								}

								runOnUiThread(new Runnable() {
									public void run()
									{
										if (isFinishing())
										{
											return;
										}
										isProgress = false;
										setUIToWait(isProgress);
										// The scroll view is looked up again here instead of
										// relying on the field, and null is tolerated.
										myScrollView = (ScrollView) findViewById(R.id.myScrollView);
										if (myScrollView!=null)
										{
											ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_ACCESSORY_LIST myScrollView "+myScrollView);
											myScrollView.fullScroll(ScrollView.FOCUS_UP);
										}
										if(myScrollView!=null) myScrollView.scrollTo(0, 0);
									}
								});
							}
						}).start();
						break;
					}

					case 3001: // MY_MESSAGE_SET_CONFIG
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0)
						{
							// A successful config change is confirmed by reloading the accessory
							// list.
							GetAccessoryList(1);
						}
						else
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 3002: // MY_MESSAGE_SET_CONFIG_ONE_ENABLE
					case 3003: // MY_MESSAGE_SET_CONFIG_ONE_DISABLE
					{
						isProgress = false;
						setUIToWait(isProgress);
						// 3002 sets a module to enabled (1) and 3003 to disabled (0). obj carries
						// the module id as a Long.
						final int newEnable = (msg.what == 3002) ? 1 : 0;
						long moduleID = (Long) msg.obj;
						if (msg.arg1 == 0)
						{
							for (int i=0; i<moduleListDisplay.size(); i++)
							{
								// Enabling stops at the first matching id. Disabling updates every
								// entry with that id and skips entries whose info is null.
								if (newEnable == 1)
								{
									if (moduleListDisplay.get(i).info.getID() == moduleID)
									{
										moduleListDisplay.get(i).info.setEnable(1);
										moduleListDisplay.get(i).loadingStatus = 0;
										break;
									}
								}
								else
								{
									if (moduleListDisplay.get(i).info != null && moduleListDisplay.get(i).info.getID() == moduleID)
									{
										moduleListDisplay.get(i).info.setEnable(0);
										moduleListDisplay.get(i).loadingStatus = 0;
									}
								}
							}

							if (currentDeviceInfo!=null)
							{
								currentDeviceInfo.allSensorEnable = 0;

								int isHaveHomePlug = 0;

								for(int j=0; j<moduleListDisplay.size(); j++)
								{
									ValtaBexApplication.MyLog("e", "myu", "allSensorEnable moduleListDisplay.get(i).info.getEnable() " + cameraShowAdvance + " " + moduleListDisplay.get(j).info.getID() + " " + moduleListDisplay.get(j).info.getEnable());
									if (moduleListDisplay.get(j).info.getCategory() != 62 && moduleListDisplay.get(j).info.getCategory() != 4 && moduleListDisplay.get(j).info.getCategory() != 48 && moduleListDisplay.get(j).info.getCategory() != 5 && moduleListDisplay.get(j).info.getCategory() != 6  && moduleListDisplay.get(j).info.getCategory() != 49 && moduleListDisplay.get(j).info.getCategory() != 63)
									{
										if (moduleListDisplay.get(j).info.getEnable() == 1)
										{
											currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 1;
										}
										else if (moduleListDisplay.get(j).info.getEnable() == 0)
										{
											currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 2;
										}
									}
									// When disabling, any module that is not a socket sets the
									// flag, so allSensorEnable then becomes at least 1.
									if (newEnable == 1)
									{
										if (moduleListDisplay.get(j).info.getCategory() == 62)
										{
											isHaveHomePlug = 1;
										}
									}
									else
									{
										if (moduleListDisplay.get(j).info.getCategory() != 62)
										{
											isHaveHomePlug = 1;
										}
									}
								}

								if (isHaveHomePlug == 1 && currentDeviceInfo.allSensorEnable == 0)
								{
									currentDeviceInfo.allSensorEnable = 1;
								}

								ValtaBexApplication.MyLog("e", "myu", "cameraListAll.get(k).allSensorEnable " + cameraShowAdvance + " " + currentDeviceInfo.allSensorEnable);
							}
							UpdateStatusUI();

							// Mirrors the change into the cached module list of the device shown
							// (cameraShowAdvance), so that cache stays in step with the display.
							for(int j=0; j<myLocalModuleList.size(); j++)
							{
								if (myLocalModuleList.get(j).cameraID.equals(cameraShowAdvance))
								{
									for(int i=0; i<myLocalModuleList.get(j).listInfo.size(); i++)
									{
										if (myLocalModuleList.get(j).listInfo.get(i).getID()==moduleID)
										{
											myLocalModuleList.get(j).listInfo.get(i).setEnable(newEnable);
											break;
										}
									}
									break;
								}
							}
						}
						else
						{
							for (int i=0; i<moduleListDisplay.size(); i++)
							{
								if (moduleListDisplay.get(i).info.getID() == moduleID)
								{
									// loadingStatus 2 marks the module as failed to load. 0 means
									// loaded.
									moduleListDisplay.get(i).loadingStatus = 2;
									break;
								}
							}
						}

						adapterAccessory.notifyDataSetChanged();
						setListViewHeightBasedOnItems(listAccessory);

						adapterAccessoryHome.notifyDataSetChanged();
						setListViewHeightBasedOnItems(listAccessoryHome);

						if (ValtaBexApplication.isLockSupported == 1)
						{
							adapterAccessoryLock.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listLock);

							if (moduleListDisplayLock.size()==0)
							{
								if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
							}
						}

						if (moduleListDisplayHome.size()==0)
						{
							if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
						}
						else
						{
							if (layoutHomeList!=null) layoutHomeList.setVisibility(View.VISIBLE);
						}
						if (moduleListDisplayNotHome.size()==0)
						{
							if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
						}
						else
						{
							if (layoutSensorList!=null)
							{
								layoutSensorList.setVisibility(View.VISIBLE);
								if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
								{
									layoutSensorList.setVisibility(View.GONE);
									layoutLockList.setVisibility(View.GONE);
								}
								if (isV320DoorCall == 1)
								{
									textLockList.setText(R.string.my_sensor_lock_s6);
								}
								else
								{
									textLockList.setText(R.string.my_sensor_lock);
								}
							}
						}

						if (msg.arg1 != 0)
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 5467: // MY_MESSAGE_GET_MODULE_LIST
					{
						isProgress = false;
						setUIToWait(isProgress);
						LinearLayout layoutCheckDevMission = (LinearLayout) findViewById(R.id.LinearLayout01);
						if (layoutCheckDevMission!=null) layoutCheckDevMission.setVisibility(View.GONE);

						if (msg.arg1 == 0)
						{
							ArrayList<RFModuleCustomInfo> list = (ArrayList<RFModuleCustomInfo>) msg.obj;
							ValtaBexApplication.MyLog("mlog", "myu", "moduleListDisplay.size(), list " + moduleListDisplay.size() + " " + list);

							if (moduleListDisplay != null && list != null)
							{
								ValtaBexApplication.MyLog("mlog", "myu", "moduleListDisplay.size(), list.size() " + moduleListDisplay.size() + " " + list.size());
							}

							// Runs when there is something to show or something to clear. If both
							// lists are empty the sections are left as they are, but moduleListOK
							// is still set to 1.
							if (moduleListDisplay.size()>0 || list.size()>0)
							{
								if (list!=null)
								{
									for(int i=0; i<list.size(); i++)
									{
										// Sockets and the other switchable categories (5, 31, 46,
										// 65) get their on/off state queried separately. The
										// replies use the BACK message ids, which skip the
										// sequence check.
										if (list.get(i).getCategory() == 5 || list.get(i).getCategory() == 31 || list.get(i).getCategory() == 46 || list.get(i).getCategory() == 65)
										{
											final long moduleIDStatus = list.get(i).getID();
											new Thread(new Runnable(){
												public void run()
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													ArrayList<String> l = new ArrayList<String>();
													int retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, moduleIDStatus, l);
													// -1113 and -1114 trigger a login and then a retry.
													// -1117 is treated as if login succeeded and the
													// status request is repeated. The loop only ends on
													// any other return value.
													while(retValue == -1113 || retValue == -1114 || retValue == -1117)
													{
														if (retValue == -1117)
														{
															retValue = 0;
														}
														else
														{
															ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
															retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
														}
														if (retValue == 0)
														{
															ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
															retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, moduleIDStatus, l);
														}
													}

													int status_switch = -999;

													ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus retValue " + retValue);
													ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l " + l.size());

													// The status reply is a JSON object whose "switch"
													// field holds 0 or 1. A missing or unparsable value
													// leaves -999, which is reported as an error.
													if (l.size() > 0)
													{
														ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l " + l.get(0));

														String status = l.get(0);

														try
														{
															JSONObject jObject = new JSONObject(status);
															status_switch = jObject.getInt("switch");
														}
														catch (JSONException e)
														{
															e.printStackTrace();
														}
													}

													if (status_switch == 0)
													{
														Message message = new Message();
														message.what = 13003646;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
													else if (status_switch == 1)
													{
														Message message = new Message();
														message.what = 13002234;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
													else
													{
														Message message = new Message();
														message.what = 13563646;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
												}
											});
										}

										boolean isAdded = false;
										for (int j=0; j<moduleListDisplay.size(); j++)
										{
											if (moduleListDisplay.get(j).customInfo.getID() == list.get(i).getID())
											{
												isAdded = true;
												break;
											}
										}
										if (!isAdded)
										{
											AccountCameraListActivity.MY_MODULE moduleDisplay = new AccountCameraListActivity.MY_MODULE();
											moduleDisplay.customInfo = list.get(i);
											// New entries in the hidden categories are not added
											// here either, matching the accessory-list case.
											if (moduleDisplay.customInfo.getCategory() != 4 && moduleDisplay.customInfo.getCategory() != 48 && moduleDisplay.customInfo.getCategory() != 6  && moduleDisplay.customInfo.getCategory() != 49 && moduleDisplay.customInfo.getCategory() != 63)
											{
												moduleListDisplay.add(moduleDisplay);
											}
										}
									}

									// Entries missing from the new list are removed. j-- keeps the
									// next element from being skipped after remove(j).
									for(int j=0; j<moduleListDisplay.size(); j++)
									{
										boolean isStillExist = false;
										for(int i=0; i<list.size(); i++)
										{
											if (moduleListDisplay.get(j).customInfo.getID() == list.get(i).getID())
											{
												isStillExist = true;
												break;
											}
										}
										if (!isStillExist)
										{
											moduleListDisplay.remove(j);
											j--;
										}
									}
								}

								for(int j=0; j<moduleListDisplay.size(); j++)
								{
									for(int i=0; i<listRFModule.size(); i++)
									{
										if (moduleListDisplay.get(j).customInfo.getID() == listRFModule.get(i).getID())
										{
											if (layoutCheckDevMission!=null) layoutCheckDevMission.setVisibility(View.VISIBLE);
											moduleListDisplay.get(j).info = listRFModule.get(i);
											break;
										}
									}
									// Category 5 keeps its current loadingStatus, since its state
									// is still being fetched. All other categories are marked
									// loaded.
									if (moduleListDisplay.get(j).customInfo.getCategory() != 5)
									{
										moduleListDisplay.get(j).loadingStatus = 0;
									}
								}

								if (currentDeviceInfo!=null)
								{
									currentDeviceInfo.allSensorEnable = 0;

									int isHaveHomePlug = 0;

									// Here the sensor state is computed from listRFModule
									// directly, not from the displayed entries.
									if (listRFModule!=null)
									{
										for(int j=0; j<listRFModule.size(); j++)
										{
											if (listRFModule.get(j).getCategory() != 62 && listRFModule.get(j).getCategory() != 4  && listRFModule.get(j).getCategory() != 48 && listRFModule.get(j).getCategory() != 5&& listRFModule.get(j).getCategory() != 6  && listRFModule.get(j).getCategory() != 49 && listRFModule.get(j).getCategory() != 63)
											{
												if (listRFModule.get(j).getEnable() == 1)
												{
													currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 1;
												}
												if (listRFModule.get(j).getEnable() == 0)
												{
													currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 2;
												}
											}

											if (listRFModule.get(j).getCategory() == 62)
											{
												isHaveHomePlug = 1;
											}
										}
									}

									if (isHaveHomePlug == 1 && currentDeviceInfo.allSensorEnable == 0)
									{
										currentDeviceInfo.allSensorEnable = 1;
									}
								}
								UpdateStatusUI();

								if (ValtaBexApplication.isLockSupported == 1)
								{
									moduleListDisplayLock.clear();
								}
								moduleListDisplayHome.clear();
								moduleListDisplayNotHome.clear();
								for (int i=0; i<moduleListDisplay.size(); i++)
								{
									if (moduleListDisplay.get(i).customInfo.getCategory() == 5 || moduleListDisplay.get(i).customInfo.getCategory() == 6 || moduleListDisplay.get(i).customInfo.getCategory() == 31 || moduleListDisplay.get(i).customInfo.getCategory() == 45 || moduleListDisplay.get(i).customInfo.getCategory() == 46 || moduleListDisplay.get(i).customInfo.getCategory() == 65)
									{
										moduleListDisplayHome.add(moduleListDisplay.get(i));
										ValtaBexApplication.MyLog("mlog", "myu", "2 moduleListDisplayHome.add " + moduleListDisplay.get(i).customInfo.getID() + " " + moduleListDisplay.get(i).customInfo.getCategory());
									}
									else
									{
										if (ValtaBexApplication.isLockSupported == 1)
										{
											if (moduleListDisplay.get(i).customInfo.getCategory() == 62)
											{
												moduleListDisplayLock.add(moduleListDisplay.get(i));
											}
											else
											{
												moduleListDisplayNotHome.add(moduleListDisplay.get(i));
											}
										}
										else
										{
											moduleListDisplayNotHome.add(moduleListDisplay.get(i));
										}
									}
								}

								ValtaBexApplication.MyLog("e", "myu", "adapterAccessory change " + adapterAccessory + " " + moduleListDisplay.size());

								adapterAccessory.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listAccessory);

								adapterAccessoryHome.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listAccessoryHome);

								if (ValtaBexApplication.isLockSupported == 1)
								{
									adapterAccessoryLock.notifyDataSetChanged();
									setListViewHeightBasedOnItems(listLock);
									if (moduleListDisplayLock.size()==0)
									{
										if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
									}
									else
									{
										if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
									}
								}

								if (moduleListDisplayHome.size()==0)
								{
									if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutHomeList!=null)
									{
										layoutHomeList.setVisibility(View.VISIBLE);
									}
								}
								if (moduleListDisplayNotHome.size()==0)
								{
									if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutSensorList!=null)
									{
										layoutSensorList.setVisibility(View.VISIBLE);
										if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
										{
											layoutSensorList.setVisibility(View.GONE);
											layoutLockList.setVisibility(View.GONE);
										}
										if (isV320DoorCall == 1)
										{
											textLockList.setText(R.string.my_sensor_lock_s6);
										}
										else
										{
											textLockList.setText(R.string.my_sensor_lock);
										}
									}
								}
							}
							// moduleListOK records the last load result: 1 for success, 0 for
							// failure. It starts at -1.
							moduleListOK = 1;
						}
						else
						{
							if (moduleListDisplay != null)
							{
								for(int j=0; j<moduleListDisplay.size(); j++)
								{
									moduleListDisplay.get(j).loadingStatus = 2;
								}
							}
							moduleListOK = 0;

							adapterAccessory.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listAccessory);

							adapterAccessoryHome.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listAccessoryHome);
							if (ValtaBexApplication.isLockSupported == 1)
							{
								adapterAccessoryLock.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listLock);

								if (moduleListDisplayLock.size()==0)
								{
									if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
								}
							}

							if (moduleListDisplayHome.size()==0)
							{
								if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutHomeList!=null)
								{
									layoutHomeList.setVisibility(View.VISIBLE);
								}
							}
							if (moduleListDisplayNotHome.size()==0)
							{
								if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutSensorList!=null)
								{
									layoutSensorList.setVisibility(View.VISIBLE);
									if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
									{
										layoutSensorList.setVisibility(View.GONE);
										layoutLockList.setVisibility(View.GONE);
									}
									if (isV320DoorCall == 1)
									{
										textLockList.setText(R.string.my_sensor_lock_s6);
									}
									else
									{
										textLockList.setText(R.string.my_sensor_lock);
									}
								}
							}

							// -1115 marks every module as failed but shows no dialog.
							if (msg.arg1 != -1115)
							{
								final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogView.setContentView(R.layout.account_dialog);
								dialogView.setCancelable(false);
								TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
								Button button1 = (Button) dialogView.findViewById(R.id.button1);
								button1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v)
									{
										dialogView.dismiss();
									}
								});
								textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
								dialogView.show();
							}
						}
						break;
					}

					case 345346:   // MY_MESSAGE_DEL_MODULE
					case 84394534: // MY_MESSAGE_SET_MODULE_TYPE
					{
						isProgress = false;
						setUIToWait(isProgress);

						if (msg.arg1 == 0)
						{
							UpdateCurrentDevice();
						}
						else
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 3002234:  // MY_MESSAGE_SET_CONFIG_ONE_ON
					case 13002234: // MY_MESSAGE_SET_CONFIG_ONE_ON_BACK
					{
						// The _BACK ids are background refreshes. Only the user-triggered ids
						// clear the wait spinner.
						if (13002234 == msg.what)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_SET_CONFIG_ONE_ON_BACK");
						}
						if (3002234 == msg.what)
						{
							isProgress = false;
							setUIToWait(isProgress);
						}

						if (msg.arg1 == 0)
						{
							final long moduleID = (Long) msg.obj;

							// Both the full list and the home list are updated, each up to its
							// first matching entry.
							for (int i=0; i<moduleListDisplay.size(); i++)
							{
								if ((moduleListDisplay.get(i) != null) && (moduleListDisplay.get(i).info != null))
								{
									if (moduleListDisplay.get(i).info.getID() == moduleID)
									{
										moduleListDisplay.get(i).info.setOnOff(1);
										moduleListDisplay.get(i).loadingStatus = 0;
										break;
									}
								}
							}
							for (int i=0; i<moduleListDisplayHome.size(); i++)
							{
								if ((moduleListDisplayHome.get(i) != null) && (moduleListDisplayHome.get(i).info != null))
								{
									if (moduleListDisplayHome.get(i).info.getID() == moduleID)
									{
										moduleListDisplayHome.get(i).info.setOnOff(1);
										moduleListDisplayHome.get(i).loadingStatus = 0;
										break;
									}
								}
							}

							if (currentDeviceInfo!=null)
							{
								currentDeviceInfo.allSensorEnable = 0;

								int isHaveHomePlug = 0;

								for(int j=0; j<moduleListDisplay.size(); j++)
								{
									if (moduleListDisplay.get(j).info != null)
									{
										ValtaBexApplication.MyLog("e", "myu", "allSensorEnable moduleListDisplay.get(i).info.getEnable() " + cameraShowAdvance + " " + moduleListDisplay.get(j).info.getID() + " " + moduleListDisplay.get(j).info.getEnable());
										if (moduleListDisplay.get(j).info.getCategory() != 62 && moduleListDisplay.get(j).info.getCategory() != 4 && moduleListDisplay.get(j).info.getCategory() != 48 && moduleListDisplay.get(j).info.getCategory() != 5 && moduleListDisplay.get(j).info.getCategory() != 6  && moduleListDisplay.get(j).info.getCategory() != 49 && moduleListDisplay.get(j).info.getCategory() != 63)
										{
											if (moduleListDisplay.get(j).info.getEnable() == 1)
											{
												currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 1;
											}
											else if (moduleListDisplay.get(j).info.getEnable() == 0)
											{
												currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 2;
											}
										}
										if (moduleListDisplay.get(j).info.getCategory() == 62)
										{
											isHaveHomePlug = 1;
										}
									}
								}

								if (isHaveHomePlug == 1 && currentDeviceInfo.allSensorEnable == 0)
								{
									currentDeviceInfo.allSensorEnable = 1;
								}

								ValtaBexApplication.MyLog("e", "myu", "cameraListAll.get(k).allSensorEnable " + cameraShowAdvance + " " + currentDeviceInfo.allSensorEnable);
							}
							UpdateStatusUI();

							// keep the cached module list of this device in step
							for(int j=0; j<myLocalModuleList.size(); j++)
							{
								if (myLocalModuleList.get(j).cameraID.equals(cameraShowAdvance))
								{
									for(int i=0; i<myLocalModuleList.get(j).listInfo.size(); i++)
									{
										if (myLocalModuleList.get(j).listInfo.get(i).getID()==moduleID)
										{
											myLocalModuleList.get(j).listInfo.get(i).setOnOff(1);
											break;
										}
									}
									break;
								}
							}

							adapterAccessory.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listAccessory);

							adapterAccessoryHome.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listAccessoryHome);

							if (ValtaBexApplication.isLockSupported == 1)
							{
								adapterAccessoryLock.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listLock);

								if (moduleListDisplayLock.size()==0)
								{
									if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
								}
							}

							if (moduleListDisplayHome.size()==0)
							{
								if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutHomeList!=null) layoutHomeList.setVisibility(View.VISIBLE);
							}
							if (moduleListDisplayNotHome.size()==0)
							{
								if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutSensorList!=null)
								{
									layoutSensorList.setVisibility(View.VISIBLE);
									if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
									{
										layoutSensorList.setVisibility(View.GONE);
										layoutLockList.setVisibility(View.GONE);
									}
									if (isV320DoorCall == 1)
									{
										textLockList.setText(R.string.my_sensor_lock_s6);
									}
									else
									{
										textLockList.setText(R.string.my_sensor_lock);
									}
								}
							}
						}
						else
						{
							final long moduleID = (Long) msg.obj;
							if (moduleListDisplay != null)
							{
								for (int i=0; i<moduleListDisplay.size(); i++)
								{
									if ((moduleListDisplay.get(i) != null) && (moduleListDisplay.get(i).customInfo != null))
									{
										if (moduleListDisplay.get(i).customInfo.getID() == moduleID)
										{
											// Finds the socket's title for the error text. If
											// several entries share the id, the last match wins.
											channelTitle = moduleListDisplay.get(i).customInfo.getChannel_title().trim();
										}
									}
								}
							}
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog_yes_no);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);

							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							Button button2 = (Button) dialogView.findViewById(R.id.button2);
							// The first button re-reads the socket state. The second resends the
							// switch command, with 1 for on and 0 for off in the last argument.
							// Either way the reply goes through the user-request ids with a fresh
							// requestSeq.
							button1.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									dialogView.dismiss();
									isProgress = true;
									setUIToWait(isProgress);
									new Thread(new Runnable(){
										public void run()
										{
											Message message = new Message();
											requestSeq ++;
											message.arg2 = requestSeq;
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											ArrayList<String> l = new ArrayList<String>();
											int retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, moduleID, l);
											while(retValue == -1113 || retValue == -1114 || retValue == -1117)
											{
												if (retValue == -1117)
												{
													retValue = 0;
												}
												else
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
												}
												if (retValue == 0)
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, moduleID, l);
												}
											}

											int status_switch = -999;

											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus retValue " + retValue);
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l " + l.size());

											if (l.size() > 0)
											{
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l " + l.get(0));

												String status = l.get(0);

												try
												{
													JSONObject jObject = new JSONObject(status);
													status_switch = jObject.getInt("switch");
												}
												catch (JSONException e)
												{
													e.printStackTrace();
												}
											}

											if (status_switch == 0)
											{
												message.what = 3003646;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
											else if (status_switch == 1)
											{
												message.what = 3002234;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
											else
											{
												message.what = 34767683;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
										}
									}).start();
								}
							});
							button2.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									dialogView.dismiss();

									isProgress = true;

									setUIToWait(isProgress);

									new Thread(new Runnable(){
										public void run()
										{
											Message message = new Message();
											requestSeq ++;
											message.arg2 = requestSeq;

											ArrayList<String> strings = new ArrayList<String>();
											strings.add(""+moduleID);
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											int retValue = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, strings, 0, 1);
											while(retValue == -1113 || retValue == -1114 || retValue == -1117)
											{
												if (retValue == -1117)
												{
													retValue = 0;
												}
												else
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
												}
												if (retValue == 0)
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													retValue = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, strings, 0, 1);
												}
											}
											message.what = 3002234;
											message.arg1 = retValue;
											message.obj = moduleID;
											handler.sendMessage(message);
										}
									}).start();

								}
							});
							textView2.setText(getString(R.string.my_socket) + " " + channelTitle+" "
									+ getString(R.string.my_error_change_on_off));
							dialogView.show();
						}
						break;
					}

					case 3003646:  // MY_MESSAGE_SET_CONFIG_ONE_OFF
					case 13003646: // MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK
					{
						if (13003646 == msg.what)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK");
						}
						if (3003646 == msg.what)
						{
							isProgress = false;
							setUIToWait(isProgress);
						}

						if (msg.arg1 == 0)
						{
							final long moduleID = (Long) msg.obj;

							// Switching off updates every matching entry, unlike switching on,
							// which stops at the first match.
							for (int i=0; i<moduleListDisplay.size(); i++)
							{
								if ((moduleListDisplay.get(i) != null) && (moduleListDisplay.get(i).info != null))
								{
									if (moduleListDisplay.get(i).info.getID() == moduleID)
									{
										moduleListDisplay.get(i).info.setOnOff(0);
										moduleListDisplay.get(i).loadingStatus = 0;
									}
								}
							}

							for (int i=0; i<moduleListDisplayHome.size(); i++)
							{
								if ((moduleListDisplayHome.get(i) != null) && (moduleListDisplayHome.get(i).info != null))
								{
									if (moduleListDisplayHome.get(i).info.getID() == moduleID)
									{
										moduleListDisplayHome.get(i).info.setOnOff(0);
										moduleListDisplayHome.get(i).loadingStatus = 0;
									}
								}
							}

							if (currentDeviceInfo!=null)
							{
								currentDeviceInfo.allSensorEnable = 0;

								int isHaveHomePlug = 0;

								for(int j=0; j<moduleListDisplay.size(); j++)
								{

									if (moduleListDisplay.get(j).info != null)
									{
										ValtaBexApplication.MyLog("e", "myu", "allSensorEnable moduleListDisplay.get(i).info.getEnable() " + cameraShowAdvance + " " + moduleListDisplay.get(j).info.getID() + " " + moduleListDisplay.get(j).info.getEnable());
										if (moduleListDisplay.get(j).info.getCategory() != 62 && moduleListDisplay.get(j).info.getCategory() != 4 && moduleListDisplay.get(j).info.getCategory() != 48 && moduleListDisplay.get(j).info.getCategory() != 5 && moduleListDisplay.get(j).info.getCategory() != 6  && moduleListDisplay.get(j).info.getCategory() != 49 && moduleListDisplay.get(j).info.getCategory() != 63)
										{
											if (moduleListDisplay.get(j).info.getEnable() == 1)
											{
												currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 1;
											}
											else if (moduleListDisplay.get(j).info.getEnable() == 0)
											{
												currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 2;
											}
										}

										if (moduleListDisplay.get(j).info.getCategory() == 62)
										{
											isHaveHomePlug = 1;
										}

									}
								}

								if (isHaveHomePlug == 1 && currentDeviceInfo.allSensorEnable == 0)
								{
									currentDeviceInfo.allSensorEnable = 1;
								}

								ValtaBexApplication.MyLog("e", "myu", "cameraListAll.get(k).allSensorEnable " + cameraShowAdvance + " " + currentDeviceInfo.allSensorEnable);
							}
							UpdateStatusUI();

							// keep the cached module list of this device in step and recompute the sensor state from it
							for(int j=0; j<myLocalModuleList.size(); j++)
							{
								if (myLocalModuleList.get(j).cameraID.equals(cameraShowAdvance))
								{
									for(int i=0; i<myLocalModuleList.get(j).listInfo.size(); i++)
									{
										if (myLocalModuleList.get(j).listInfo.get(i).getID()==moduleID)
										{
											myLocalModuleList.get(j).listInfo.get(i).setOnOff(0);
											break;
										}
									}

									// After the cache is updated, the sensor state is recomputed
									// from the cached lists. This reads listCustomInfo and
									// listInfo at the same index, so the two lists must be kept
									// parallel.
									if (currentDeviceInfo!=null)
									{
										currentDeviceInfo.allSensorEnable = 0;

										int isHaveHomePlug = 0;

										for(int j1=0; j1<myLocalModuleList.get(j).listInfo.size(); j1++)
										{
											ValtaBexApplication.MyLog("e", "myu", "allSensorEnable myLocalModuleList.get(j).listInfo.get(i).getEnable() " + cameraShowAdvance + " " + myLocalModuleList.get(j).listInfo.get(j1).getID() + " " + myLocalModuleList.get(j).listInfo.get(j1).getEnable());
											if (myLocalModuleList.get(j).listCustomInfo.get(j1).getCategory() != 62 && myLocalModuleList.get(j).listCustomInfo.get(j1).getCategory() != 4 && myLocalModuleList.get(j).listCustomInfo.get(j1).getCategory() != 48 && myLocalModuleList.get(j).listCustomInfo.get(j1).getCategory() != 5 && myLocalModuleList.get(j).listCustomInfo.get(j1).getCategory() != 6  && myLocalModuleList.get(j).listCustomInfo.get(j1).getCategory() != 49 && myLocalModuleList.get(j).listCustomInfo.get(j1).getCategory() != 63)
											{
												if (myLocalModuleList.get(j).listInfo.get(j1).getEnable() == 1)
												{
													currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 1;
												}
												else if (myLocalModuleList.get(j).listInfo.get(j1).getEnable() == 0)
												{
													currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 2;
												}
											}

											if (myLocalModuleList.get(j).listCustomInfo.get(j1).getCategory() == 62)
											{
												isHaveHomePlug = 1;
											}
										}

										if (isHaveHomePlug == 1 && currentDeviceInfo.allSensorEnable == 0)
										{
											currentDeviceInfo.allSensorEnable = 1;
										}

										ValtaBexApplication.MyLog("e", "myu", "cameraListAll.get(k).allSensorEnable " + cameraShowAdvance + " " + currentDeviceInfo.allSensorEnable);

									}

									UpdateStatusUI();
									break;
								}
							}

							adapterAccessory.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listAccessory);

							adapterAccessoryHome.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listAccessoryHome);
							if (ValtaBexApplication.isLockSupported == 1)
							{
								adapterAccessoryLock.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listLock);

								if (moduleListDisplayLock.size()==0)
								{
									if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
								}
							}

							if (moduleListDisplayHome.size()==0)
							{
								if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutHomeList!=null) layoutHomeList.setVisibility(View.VISIBLE);
							}
							if (moduleListDisplayNotHome.size()==0)
							{
								if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutSensorList!=null)
								{
									layoutSensorList.setVisibility(View.VISIBLE);
									if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
									{
										layoutSensorList.setVisibility(View.GONE);
										layoutLockList.setVisibility(View.GONE);
									}
									if (isV320DoorCall == 1)
									{
										textLockList.setText(R.string.my_sensor_lock_s6);
									}
									else
									{
										textLockList.setText(R.string.my_sensor_lock);
									}
								}
							}
						}
						else
						{
							final long moduleID = (Long) msg.obj;
							if (moduleListDisplay != null)
							{
								for (int i=0; i<moduleListDisplay.size(); i++)
								{
									if ((moduleListDisplay.get(i) != null) && (moduleListDisplay.get(i).info != null))
									{
										if (moduleListDisplay.get(i).info.getID() == moduleID)
										{
											channelTitle = moduleListDisplay.get(i).customInfo.getChannel_title().trim();
										}
									}
								}
							}
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog_yes_no);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							Button button2 = (Button) dialogView.findViewById(R.id.button2);
							button1.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									dialogView.dismiss();
									isProgress = true;
									setUIToWait(isProgress);
									new Thread(new Runnable(){
										public void run()
										{
											Message message = new Message();
											requestSeq ++;
											message.arg2 = requestSeq;
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											ArrayList<String> l = new ArrayList<String>();
											int retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, moduleID, l);
											while(retValue == -1113 || retValue == -1114 || retValue == -1117)
											{
												if (retValue == -1117)
												{
													retValue = 0;
												}
												else
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
												}
												if (retValue == 0)
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, moduleID, l);
												}
											}

											int status_switch = -999;

											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus retValue " + retValue);
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l " + l.size());

											if (l.size() > 0)
											{
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l " + l.get(0));

												String status = l.get(0);

												try
												{
													JSONObject jObject = new JSONObject(status);
													status_switch = jObject.getInt("switch");
												}
												catch (JSONException e)
												{
													e.printStackTrace();
												}
											}

											if (status_switch == 0)
											{
												message.what = 3003646;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
											else if (status_switch == 1)
											{
												message.what = 3002234;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
											else
											{
												message.what = 34767683;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
										}
									}).start();
								}
							});
							button2.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									dialogView.dismiss();

									isProgress = true;

									setUIToWait(isProgress);

									new Thread(new Runnable(){
										public void run()
										{
											Message message = new Message();
											requestSeq ++;
											message.arg2 = requestSeq;

											ArrayList<String> strings = new ArrayList<String>();
											strings.add(""+moduleID);
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											int retValue = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, strings, 0, 0);
											while(retValue == -1113 || retValue == -1114 || retValue == -1117)
											{
												if (retValue == -1117)
												{
													retValue = 0;
												}
												else
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
												}
												if (retValue == 0)
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													retValue = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, strings, 0, 0);
												}
											}
											message.what = 3003646;
											message.arg1 = retValue;
											message.obj = moduleID;
											handler.sendMessage(message);
										}
									}).start();
								}
							});
							textView2.setText(getString(R.string.my_socket) + " " + channelTitle+" "
									+getString(R.string.my_error_change_on_off)
							);
							dialogView.show();
						}
						break;
					}

					case 3845345:   // MY_MESSAGE_GET_DEV_LIST_RESULT
					case 384345745: // MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST
					{
						if (msg.arg1 == 0) {
							// The id to reselect is taken once and cleared, so it only applies to
							// this load.
							String deviceLastUpdateInfoTmp = deviceLastUpdateInfo;
							deviceLastUpdateInfo = "";

							ValtaBexApplication.MyLog("mlog", "myu", "deviceLastUpdateInfoTmp " + deviceLastUpdateInfoTmp);

							if (3845345==msg.what) {

								isProgress = false;
								setUIToWait(isProgress);
							}

							if (384345745==msg.what) {
								ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain_speedcheck MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST");

								isProgress = false;
								setUIToWait(isProgress);
							}

							ArrayList<DeviceDiscriptor> lst = (ArrayList<DeviceDiscriptor>) msg.obj;

							myDevList.clear();

							// The first load decides whether the menus are shown. An empty device
							// list hides them and switches to the list view.
							if(384345745==msg.what)
							{
								LinearLayout layoutMenuTop = (LinearLayout) findViewById(R.id.layoutMenuTop);
								LinearLayout layoutMenuOperation = (LinearLayout) findViewById(R.id.layoutMenuOperation);
								LinearLayout layoutMenuOperationCamera = (LinearLayout) findViewById(R.id.layoutMenuOperationCamera);
								if (lst.size() == 0) {
									isProgress = false;
									setUIToWait(isProgress);

									layoutMenuTop.setVisibility(View.INVISIBLE);
									layoutMenuOperation.setVisibility(View.INVISIBLE);
									layoutMenuOperationCamera.setVisibility(View.GONE);
									OnClickSwitchList(null);
								}
								else {
									layoutMenuTop.setVisibility(View.VISIBLE);
									layoutMenuOperation.setVisibility(View.VISIBLE);
									layoutMenuOperationCamera.setVisibility(View.GONE);
								}
							}

							if (lst.size() > 0) {
								for (int i = 0; i < lst.size(); i++) {
									AccountCameraListActivity.AccountCameraInfo tmpCam = new AccountCameraListActivity.AccountCameraInfo();
									DeviceDiscriptor tmpDev = (DeviceDiscriptor) lst.get(i);

									byte[] tmpKey = tmpDev.getDirectConnectKey2();

									ValtaBexApplication.MyLog("e", "myu", "tmpKey.length " + tmpKey.length);
									tmpCam.directKey = new byte[tmpKey.length];
									for (int j = 0; j < tmpKey.length; j++) {
										tmpCam.directKey[j] = tmpKey[j];
									}

									// The device's NVS id is parsed from its string form. A
									// non-numeric value would throw here.
									tmpCam.nvsID = Integer.valueOf(tmpDev.getDeviceNVSId());
									tmpCam.isPasswordChanged = null;
									tmpCam.sn = tmpDev.getDeviceSn();
									tmpCam.id = tmpDev.getDeviceId();
									tmpCam.name = tmpDev.getDeviceName();
									tmpCam.localIP = tmpDev.getLocalip();
									tmpCam.latitude = tmpDev.getLatitude();
									tmpCam.longitude = tmpDev.getLongitude();
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.latitude, tmpCam.longitude: " + tmpCam.latitude + " " + tmpCam.longitude);
									ValtaBexApplication.MyLog("e", "myu", "tmpDev.getLocalip() " + tmpDev.getLocalip());

									if (tmpDev.isDeviceOnline()) {

										tmpCam.status = 1;
									} else {
										tmpCam.status = 0;
									}

									tmpCam.type = tmpDev.getOp_type();
									tmpCam.adminPassword = tmpDev.getDeviceAdminPass();
									tmpCam.nvsAddress = tmpDev.getDeviceNVSAddr();
									tmpCam.sharingUser = "";

									tmpCam.alarmRegistered = -1;

									tmpCam.lastAccessTime = tmpDev.getOwnerLastAccessTime();

									if (tmpDev.getShareSourceUser() != null) {
										tmpCam.sharingUser = getString(R.string.my_from) + " " + tmpDev.getShareSourceUser().getUser_id() + getString(R.string.my_share_of);

										if (tmpDev.getShareSourceUser().getUser_name() != null) {

											if (tmpDev.getShareSourceUser().getUser_name().length() > 0) {
												tmpCam.sharingUser = getString(R.string.my_from) + " " + tmpDev.getShareSourceUser().getUser_name() + getString(R.string.my_share_of);
											}
										}
									}

									ValtaBexApplication.MyLog("e", "myu", "tmpCam.sn " + tmpCam.sn);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.id " + tmpCam.id);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.name " + tmpCam.name);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.status " + tmpCam.status);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.type " + tmpCam.type);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.nvsAddress " + tmpCam.nvsAddress);
									ValtaBexApplication.MyLog("e", "myu", "tmpCam.sharingUser " + tmpCam.sharingUser);

									myDevList.add(tmpCam);

									// online devices first, then by type
									Collections.sort(myDevList, new Comparator() {
										@Override
										public int compare(Object lhs, Object rhs) {
											AccountCameraListActivity.AccountCameraInfo lhs1 = (AccountCameraListActivity.AccountCameraInfo) lhs;
											AccountCameraListActivity.AccountCameraInfo rhs1 = (AccountCameraListActivity.AccountCameraInfo) rhs;

											if (lhs1.status > rhs1.status) {
												return -1;
											} else if (lhs1.status < rhs1.status) {
												return 1;
											} else {
												if (lhs1.type > rhs1.type) {
													return 1;
												} else if (lhs1.type < rhs1.type) {
													return -1;
												} else {
													return 0;
												}
											}
										}
									});
								}

								// Only the first load chooses the shown device. The priority is:
								// the device last updated, then the device just added, then
								// cameraIDtoShow_, and otherwise the first device. Each hint is
								// used once and then cleared.
								if (384345745==msg.what) {

									boolean isFound = false;
									if (deviceLastUpdateInfoTmp.length()>0) {
										for (int i = 0; i < myDevList.size(); i++) {

											if (deviceLastUpdateInfoTmp.equals(myDevList.get(i).id)) {
												isFound = true;
												currentDeviceInfo = myDevList.get(i);
												currentDeviceIndex = i;

												// The left arrow is hidden on the first device and
												// the right arrow on the last. For example, with
												// three devices and index 2, only the left arrow
												// shows.
												if (currentDeviceIndex == 0) {
													layoutLeftDevice.setVisibility(View.GONE);
												} else {
													layoutLeftDevice.setVisibility(View.VISIBLE);
												}
												if (currentDeviceIndex == myDevList.size() - 1) {
													layoutRightDevice.setVisibility(View.GONE);
												} else {
													layoutRightDevice.setVisibility(View.VISIBLE);
												}
												break;
											}
										}

										// If the device last updated is not in the list, the first
										// device is shown instead.
										if (!isFound) {
											currentDeviceInfo = myDevList.get(0);
											currentDeviceIndex = 0;
											layoutLeftDevice.setVisibility(View.GONE);
										}
									}
									else if (cameraIDAddLast.length()>0) {

										boolean isFoundT = false;
										for (int i = 0; i < myDevList.size(); i++) {

											if (cameraIDAddLast.equals(myDevList.get(i).id)) {
												currentDeviceInfo = myDevList.get(i);
												currentDeviceIndex = i;

												if (currentDeviceIndex == 0) {
													layoutLeftDevice.setVisibility(View.GONE);
												} else {
													layoutLeftDevice.setVisibility(View.VISIBLE);
												}
												if (currentDeviceIndex == myDevList.size() - 1) {
													layoutRightDevice.setVisibility(View.GONE);
												} else {
													layoutRightDevice.setVisibility(View.VISIBLE);
												}
												isFoundT = true;
												break;
											}
										}

										cameraIDAddLast = "";
										if (!isFoundT) {
											currentDeviceInfo = myDevList.get(0);
											currentDeviceIndex = 0;
											layoutLeftDevice.setVisibility(View.GONE);
										}
									}
									else {
										currentDeviceInfo = myDevList.get(0);
										currentDeviceIndex = 0;
										layoutLeftDevice.setVisibility(View.GONE);

										ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST cameraIDtoShow_"+cameraIDtoShow_);
										if (cameraIDtoShow_.length()>0)
										{
											for (int i = 0; i < myDevList.size(); i++)
											{

												if (myDevList.get(i).id.equals(cameraIDtoShow_)) {
													currentDeviceInfo = myDevList.get(i);
													currentDeviceIndex = i;
													if (currentDeviceIndex == 0) {
														layoutLeftDevice.setVisibility(View.GONE);
													} else {
														layoutLeftDevice.setVisibility(View.VISIBLE);
													}
													if (currentDeviceIndex == myDevList.size() - 1) {
														layoutRightDevice.setVisibility(View.GONE);
													} else {
														layoutRightDevice.setVisibility(View.VISIBLE);
													}
													break;
												}
											}
										}
										cameraIDtoShow_ = "";
									}

									UpdateCurrentDevice();
								}
							}
						} else {
							isProgress = false;
							setUIToWait(isProgress);

							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 9987656:
					{
						RefreshList(1);
						break;
					}

					case 13563646: // MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK
					case 34767683: // MY_MESSAGE_SET_CONFIG_ONE_ERR
					{
						if (13563646 == msg.what)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK");
						}
						if (34767683 == msg.what)
						{
							isProgress = false;
							setUIToWait(isProgress);
						}

						// Both error ids come with a module id. The socket is marked loaded, with
						// on/off -999 meaning the state is unknown.
						final long moduleID = (Long) msg.obj;

						for (int i=0; i<moduleListDisplay.size(); i++)
						{
							if ((moduleListDisplay.get(i) != null) && (moduleListDisplay.get(i).customInfo != null))
							{
								if (moduleListDisplay.get(i).customInfo.getID() == moduleID)
								{
									channelTitle = moduleListDisplay.get(i).customInfo.getChannel_title().trim();
									moduleListDisplay.get(i).loadingStatus = 0;
									if (moduleListDisplay.get(i).info != null)
									{
										moduleListDisplay.get(i).info.setOnOff(-999);
									}
									break;
								}
							}
						}

						adapterAccessory.notifyDataSetChanged();
						setListViewHeightBasedOnItems(listAccessory);

						adapterAccessoryHome.notifyDataSetChanged();
						setListViewHeightBasedOnItems(listAccessoryHome);

						if (ValtaBexApplication.isLockSupported == 1)
						{
							adapterAccessoryLock.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listLock);

							if (moduleListDisplayLock.size()==0)
							{
								if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
							}
						}

						if (moduleListDisplayHome.size()==0)
						{
							if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
						}
						else
						{
							if (layoutHomeList!=null)
							{
								layoutHomeList.setVisibility(View.VISIBLE);
							}
						}
						if (moduleListDisplayNotHome.size()==0)
						{
							if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
						}
						else
						{
							if (layoutSensorList!=null)
							{
								layoutSensorList.setVisibility(View.VISIBLE);
								if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
								{
									layoutSensorList.setVisibility(View.GONE);
									layoutLockList.setVisibility(View.GONE);
								}
								if (isV320DoorCall == 1)
								{
									textLockList.setText(R.string.my_sensor_lock_s6);
								}
								else
								{
									textLockList.setText(R.string.my_sensor_lock);
								}
							}
						}

						final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
						Button button1 = (Button) dialogView.findViewById(R.id.button1);
						button1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v)
							{
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
							}
						});
						textView2.setText(getString(R.string.my_socket) + " " + channelTitle + " "
								+ getString(R.string.account_reload_status));
						dialogView.show();
						break;
					}

					case 34958304: // MY_MESSAGE_UPDATE_DEVICE_LOCATION
					{
						if (msg.arg1 == 0)
						{
							DeviceDetail tmpDetail = (DeviceDetail) msg.obj;
							if (tmpDetail!=null)
							{
								deviceDetail = tmpDetail;
								ValtaBexApplication.MyLog("mlog", "myu", "deviceDetail " + deviceDetail + " " + deviceDetail.getDevLocation());
								// Locations that contain the text "null" are not stored or shown.
								if (deviceDetail.getDevLocation() != null && !deviceDetail.getDevLocation().contains("null"))
								{
									// Camera names are stored under the id prefixed with "a".
									SQLHelper.WriteAccountCameraName(db, "a" + currentDeviceInfo.id, deviceDetail.getDevLocation());
									textDeviceLocation.setText(deviceDetail.getDevLocation());
								}
							}
						}
						break;
					}

					case 39453453: // MY_MESSAGE_DEV_STAY
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0)
						{
							GetAccessoryList(1);
						}
						else
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							// arg1 1 has its own fixed message. Other codes go through the error
							// table.
							if (msg.arg1 == 1)
							{
								textView2.setText("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u5148\u64a4\u9632");
							}
							else
							{
								textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							}
							dialogView.show();
						}
						break;
					}

					case 43255342: // MY_MESSAGE_UNLOCK_SINGLE_RESULT
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0)
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText(R.string.my_qr_unlock_success);
							dialogView.show();
						}
						else
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 43456434: // MY_MESSAGE_UPDATE_DEVICE_ALARM_REGISTER
					{
						ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_UPDATE_DEVICE_ALARM_REGISTER "+msg.arg1+"XXXX"+msg.obj);
						long tmpRegisterID = -1;
						if (msg.arg1 == 0)
						{
							ArrayList<AlarmRegisterContext> tmpRegister = (ArrayList<AlarmRegisterContext>) msg.obj;
							if (tmpRegister != null)
							{
								if (tmpRegister.size()>0)
								{
									tmpRegisterID = tmpRegister.get(0).getAlarmRegisterID();
								}
							}
						}

						ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_UPDATE_DEVICE_ALARM_REGISTER " + msg.arg1 + "XXXX" + msg.obj+"tmpRegisterID"+tmpRegisterID);

						// -1 means no alarm registration was found for the device, either because
						// arg1 was not 0 or the list was empty. The user is then offered to
						// register.
						if (tmpRegisterID == -1)
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog_yes_no);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							Button button2 = (Button) dialogView.findViewById(R.id.button2);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
								}
							});
							button2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();

									isProgress = true;
									setUIToWait(isProgress);

									new Thread(new Runnable() {
										public void run() {
											Message message = new Message();
											requestSeq++;
											message.arg2 = requestSeq;

											int retValue = RegisterAlarm(currentDeviceInfo.id);

											message.what = 90345434;
											message.arg1 = retValue;
											message.obj = currentDeviceInfo.id;
											handler.sendMessage(message);
										}
									}).start();
								}
							});
							textView2.setText(R.string.my_notify_enable);

							// For isV320DoorCall with a type 1 device, the dialog is built but
							// never shown.
							if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
							{
								ValtaBexApplication.MyLog("mlog", "myu", "skip enable receive alarm dialog for v320 and share");
								break;
							}
							dialogView.show();
						}

						break;
					}

					case 84789534: // MY_MESSAGE_UPDATE_NOTIFICATION_LIST
					{
						ArrayList<String> tmpN = (ArrayList<String>) msg.obj;
						ValtaBexApplication.MyLog("e", "myu", "NList MY_MESSAGE_UPDATE_NOTIFICATION_LIST size " + tmpN.size());

						recordNotifications.clear();

						// show at most the three latest notifications
						if (ValtaBexApplication.isFilterAlarm == 1)
						{
							ArrayList<String> tmpFilterList = new ArrayList<String>();

							FilterNotification(tmpN, tmpFilterList);

							while (recordNotifications.size()<3)
							{
								if (tmpFilterList.size()>recordNotifications.size())
								{
									recordNotifications.add(tmpFilterList.get(recordNotifications.size()));
								}
								else
								{
									break;
								}
							}

						}
						else
						{
							fill:
							while (recordNotifications.size()<3)
							{
								while (recordNotifications.size()<3)
								{
									if (tmpN.size()>recordNotifications.size())
									{
										recordNotifications.add(tmpN.get(recordNotifications.size()));
									}
									else
									{
										break fill;
									}
								}
							}

						}

						adapter2.notifyDataSetChanged();

						break;
					}

					case 87983535: // MY_MESSAGE_GET_EXT_STORAGE
					{
						isProgress = false;
						setUIToWait(isProgress);
						// arg1 1 opens the recording list, passing its state through static
						// fields. 2 reports that there is no storage card. Other values are
						// errors.
						if (msg.arg1 == 1)
						{
							AccountCameraRecordListActivity.cameraInfo = currentDeviceInfo;
							AccountCameraRecordListActivity.account = account;
							AccountCameraRecordListActivity.password = password;
							AccountCameraRecordListActivity.cameraID = currentDeviceInfo.id;
							AccountCameraRecordListActivity.isLAN = 0;
							AccountCameraRecordListActivity.isShowOldRecord = 0;
							Intent intent = new Intent(AccountNewMainActivity.this, AccountCameraRecordListActivity.class);
							startActivity(intent);
						}
						else if (msg.arg1 == 2)
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText(R.string.my_no_sd);
							dialogView.show();
						}
						else {
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 88893453: // MY_MESSAGE_UNLOCK_RESULT
					case 89345345: // MY_MESSAGE_LOCK_ARM
					case 90345434: // MY_MESSAGE_REGISTER_ALARM_RESULT
					case 93473043: // MY_MESSAGE_LOCK_DISARM
					{
						isProgress = false;
						setUIToWait(isProgress);

						if (msg.arg1 != 0)
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 389734534: // MY_MESSAGE_UPDATE_DEVICE_RESULT
					{
						// After a device switch the view returns to the top, and the accessories
						// and motion state are loaded for the new device.
						myScrollView.scrollTo(0, 0);

						isProgress = false;
						setUIToWait(isProgress);

						GetAccessoryList(0);
						UpdateStatusUI();

						GetDeviceMotionDetectionStatus();

						break;
					}

					case 435345345: // MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL
					{
						ArrayList<String> tmpList = (ArrayList<String>) msg.obj;
						if (tmpList != null)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL tmpList.size()" + tmpList.size());

							recordDoorBell.clear();
							recordDoorBell.addAll(tmpList);

							if (tmpList.size()>0)
							{
								// Remembers the newest doorbell entry, so the background refresh
								// (435234245) can tell whether anything changed.
								lastDoorbellMessage = tmpList.get(0);
								buttonNoRecentAlarm.setVisibility(View.GONE);
							}

							adapterDoorbell.notifyDataSetChanged();
							listNotifiction.setVisibility(View.VISIBLE);
						}
						UpdateListBackground();
						break;
					}

					case 777755553: // MY_MESSAGE_GET_MODULE_FROM_CLOUD
					{
						ArrayList<DevModuleFromCloud> list = (ArrayList<DevModuleFromCloud>) msg.obj;
						if (list!=null && list.size()>0)
						{
							listModuleException.clear();
							for (int i=0; i<list.size(); i++)
							{
								// Only flagged modules of the device currently shown are kept. The
								// old list is cleared only when the reply is non-empty.
								if (list.get(i).deviceID.equals(currentDeviceInfo.id) && list.get(i).exceptionFlag != 0)
								{
									MyModuleExcpetion tmpModuleExcpetion = new MyModuleExcpetion();
									tmpModuleExcpetion.moduleID = list.get(i).moduleID;
									tmpModuleExcpetion.exception = list.get(i).exceptionFlag;
									ValtaBexApplication.MyLog("mlog", "myu", "tmpModuleExcpetion.moduleID " + tmpModuleExcpetion.moduleID);
									ValtaBexApplication.MyLog("mlog", "myu", "tmpModuleExcpetion.exception " + tmpModuleExcpetion.exception);
									listModuleException.add(tmpModuleExcpetion);
								}
							}

							if (adapterAccessory!=null)
							{
								adapterAccessory.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listAccessory);
							}

							if (ValtaBexApplication.isLockSupported == 1)
							{
								adapterAccessoryLock.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listLock);

								if (moduleListDisplayLock.size()==0)
								{
									if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
								}
							}

							if (adapterAccessoryHome!=null)
							{
								adapterAccessoryHome.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listAccessoryHome);

								if (moduleListDisplayHome.size()==0)
								{
									if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutHomeList!=null)
									{
										layoutHomeList.setVisibility(View.VISIBLE);
									}
								}
							}

							if (moduleListDisplayNotHome.size()==0)
							{
								if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutSensorList!=null)
								{
									layoutSensorList.setVisibility(View.VISIBLE);
									if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
									{
										layoutSensorList.setVisibility(View.GONE);
										layoutLockList.setVisibility(View.GONE);
									}
									if (isV320DoorCall == 1)
									{
										textLockList.setText(R.string.my_sensor_lock_s6);
									}
									else
									{
										textLockList.setText(R.string.my_sensor_lock);
									}
								}
							}
						}
						break;
					}

					case 845994509: // MY_MESSAGE_SET_CONFIG_MD
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0)
						{
							// The button shows the action available next, so when motion detection
							// is on it shows the "off" image and the disable text.
							if (alarmGlobalConf.getMotionDetectEnable() == 1)
							{
								runOnUiThread(new Runnable() {
									public void run()
									{
										buttonMotionDetectDoorbell.setBackgroundResource(R.drawable.account_new_button_motion_off);
										buttonMotionDetectCam.setBackgroundResource(R.drawable.account_new_button_motion_off);

										imageIconMotionDetect.setVisibility(View.VISIBLE);
										imageIconMotionDetect.setVisibility(View.VISIBLE);
										TextView textViewMotion = (TextView) findViewById(R.id.textView704);
										if (textViewMotion!=null) textViewMotion.setText(R.string.my_disable_md);
									}
								});
							}
							else
							{
								runOnUiThread(new Runnable() {
									public void run()
									{
										buttonMotionDetectDoorbell.setBackgroundResource(R.drawable.account_new_button_motion);
										buttonMotionDetectCam.setBackgroundResource(R.drawable.account_new_button_motion);

										imageIconMotionDetect.setVisibility(View.GONE);
										TextView textViewMotion = (TextView) findViewById(R.id.textView704);
										if (textViewMotion!=null) textViewMotion.setText(R.string.my_enable_md);
									}
								});
							}
						}
						else
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case 884433221: // MY_MESSAGE_CLEAR_EXCEPTION
					{
						isProgress = false;
						setUIToWait(isProgress);
						if (msg.arg1 == 0)
						{
							long moduleID = (Long) msg.obj;

							// The loop does not step back after remove(i), so of two adjacent
							// entries with the same id, only one is removed in a pass.
							for (int i=0; i<listModuleException.size(); i++)
							{
								if (listModuleException.get(i).moduleID == moduleID)
								{
									listModuleException.remove(i);
								}
							}

							adapterAccessory.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listAccessory);

							adapterAccessoryHome.notifyDataSetChanged();
							setListViewHeightBasedOnItems(listAccessoryHome);
							if (ValtaBexApplication.isLockSupported == 1)
							{
								adapterAccessoryLock.notifyDataSetChanged();
								setListViewHeightBasedOnItems(listLock);

								if (moduleListDisplayLock.size()==0)
								{
									if (layoutLockList!=null) layoutLockList.setVisibility(View.GONE);
								}
								else
								{
									if (layoutLockList!=null && isDeviceGetVersionOnline == 1) layoutLockList.setVisibility(View.VISIBLE);
								}
							}

							if (moduleListDisplayHome.size()==0)
							{
								if (layoutHomeList!=null) layoutHomeList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutHomeList!=null)
								{
									layoutHomeList.setVisibility(View.VISIBLE);
								}
							}
							if (moduleListDisplayNotHome.size()==0)
							{
								if (layoutSensorList!=null) layoutSensorList.setVisibility(View.GONE);
							}
							else
							{
								if (layoutSensorList!=null)
								{
									layoutSensorList.setVisibility(View.VISIBLE);
									if (isV320DoorCall == 1 && currentDeviceInfo.type == 1)
									{
										layoutSensorList.setVisibility(View.GONE);
										layoutLockList.setVisibility(View.GONE);
									}
									if (isV320DoorCall == 1)
									{
										textLockList.setText(R.string.my_sensor_lock_s6);
									}
									else
									{
										textLockList.setText(R.string.my_sensor_lock);
									}
								}
							}
						}
						else
						{
							final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);
							TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
							Button button1 = (Button) dialogView.findViewById(R.id.button1);
							button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, msg.arg1);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					default:
						break;
				}
			}
		};
		layoutChecking = null;
		layoutCameraProgress = null;
		layoutMenuOperation = null;
		layoutMenuOperationCamera = null;
		textCallLog_Alarm = null;
		layoutTop1 = null;
		layoutTop2 = null;
		layoutTop3 = null;
		layoutTop4 = null;
		layoutTop5 = null;
		layoutTop6 = null;
		progressDialog = null;
		cameraIDAddLast = "";
		timeLast_OnClickCall = 0L;
		SNAP_DIR_PATH = "lac110_/snap";
		listMyDeviceSnap = new ArrayList<>();
		isDoorbell = -1;
		timeLast_OnClickVideo = 0L;
		timeLast_OnClickSwitchList = 0L;
		isUnlockSelect = -1;
		MY_MESSAGE_GET_STATUS = 23908234;
		isSipReportRegisterOKStart = 0;
	}
}
