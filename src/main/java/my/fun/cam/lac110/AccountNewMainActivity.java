package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ValtaBex.Core.NVSConnection;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.AlarmPlanResponse;
import com.ralnoria.cam_ctrl.DevExternalStorageResult;
import com.ralnoria.cam_ctrl.DevModuleFromCloud;
import com.ralnoria.cam_ctrl.DeviceAbilityResult;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.FirmwareVersionResult;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.cam_ctrl.RFModuleListResponse;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.CloudDiskType;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.AlarmRegisterContext;
import com.ralnoria.usersysclient.DeviceDetail;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.DeviceOnlineStatus;
import com.ralnoria.usersysclient.IPLocation;
import com.ralnoria.usersysclient.SystemMessage;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import my.fun.cam.lac110.linphone.LinphoneManager;
import my.fun.cam.lac110.linphone.service.LinphoneService;
import my.fun.cam.lac110.linphone.service.ServiceWaitThread;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.AccountCreator;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;
import org.linphone.core.Transports;

/**
 * Activity that implements ServiceWaitThreadListener. Most of its state sits in instance fields,
 * but the lists, adapters and connections marked static are shared by every instance and outlive
 * any single one.
 *
 * Main screen for one account. It shows one selected device at a time with its accessory lists,
 * notifications and doorbell events, and routes every background result through a single Handler
 * built in the constructor.
 *
 * Main account screen: shows the selected device, its sensors, locks and notifications, and lets
 * the user switch devices by swiping. It implements ServiceWaitThreadListener so it can be told
 * when the background VoIP service is ready.
 *
 * Main screen for one selected device, holding its arm, disarm and stay controls and opening live
 * video, the operation log and the error screen. Results from worker threads return through
 * handler messages.
 *
 * Screen that lists the lock modules of one device and runs unlock, arm, disarm and admin-password
 * requests on worker threads, reporting results to the UI through handler messages.
 *
 * Lists alarm records from the local database and opens a detail screen for the one tapped. The
 * row views read the records, myDevList, SQLHelper and db fields, so these must be set before any
 * adapter is attached.
 *
 * Activity whose adapter renders account system messages; every row is rebuilt from the JSON
 * stored in the message content each time it is shown.
 */
public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {

    static final String _TAG_ = "myu";

    /**
     * Inner (non-static) class: each instance holds a reference to the enclosing activity, so it
     * can only be created from an activity instance.
     */
    public class MyDeviceSnap {

        /**
         * Stays null until a snapshot is assigned; callers must check for null before drawing it.
         */
        public BitmapDrawable tmpSnap = null;
        public String deviceID = "";
    }

    /**
     * Inner class pairing a module ID with an exception value. Both default to zero until set.
     *
     * This pairs a module ID with its exception flags. Bit value 2 turns on the low-battery icon
     * in getView.
     */
    public class MyModuleExcpetion {
        public long moduleID = 0L;
        public int exception = 0;

    }

    /**
     * Declared static, unlike the other holders, so the static listCameraChecking can hold
     * instances without an activity reference.
	 *
	 * One entry per newly added camera that is still being checked. countChecking starts at 120
	 * and isAgain at 0 when an entry is added below.
	 *
	 * Status record for a camera identified by id, with a checking state, a repeat flag and a
	 * check count.
	 */
    public static class AccountCameraChecking {
        /**
         * No default, so id is null until assigned; the counters start at zero.
         */
        public String id;
        public int statusChecking = 0;
        public int countChecking = 0;
        public int isAgain = 0;
    }

    /**
     * Inner class pairing a lock info object with its module ID. The boxed Long defaults to -1L
     * rather than null, and info starts as null.
     *
     * Pairs lock base info with its module id; moduleID starts at -1 until it is filled in.
	 *
	 * Pairs a lock's base info with its module ID; -1 marks a module ID that has not been set.
	 */
    class MyLockBaseInfo_n {
        MyLockClient.MyLockBaseInfo info = null;
        Long moduleID = -1L;
    }

    static final int MY_MESSAGE_ADD_USER = 98430958;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM = 9987656;
    public static final int MY_REQUEST_CODE_ADD_CAMERA_WIFI = 6;
    //================== 共享變數
    //感測器列表
    /**
     * Static and created at class load, so contents persist across activity recreation until they
     * are cleared explicitly.
	 *
	 * These module lists and adapters are static, so they are shared by every instance of this
	 * activity and keep their contents after the activity is finished.
	 */
    public static ArrayList<RFModuleInfo> list1 = new ArrayList<RFModuleInfo>();

    /**
     * One-shot hand-off from another screen: onCreate copies it into cameraIDtoShow_ and then
     * clears it, so a later re-creation does not select the same device again.
     */
    public static String cameraIDtoShow = "";

    //================== display use
    /**
     * Public static display list that other classes can reach. Changes made here are seen by every
     * instance.
     */
    public static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplay = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    /**
     * These lists are static, so they outlive any single instance of the activity. onCreate clears
     * them before building new adapters, so rows from an earlier instance are not shown twice.
	 *
	 * These lists are static, so their contents outlive any one instance of this activity and are
	 * shared by every instance.
	 */
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayNotHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayLock = new ArrayList<AccountCameraListActivity.MY_MODULE>();

	/**
	 * Captured in OnClickAdd before the add flow starts, so that after request 6 returns the phone
	 * can be steered back to the network it was on before.
	 */
    static WifiInfo lastWifiInfo = null;
    private static ArrayList<RFModuleInfo> listRFModule = new ArrayList<RFModuleInfo>();

    /**
     * The adapters are static too. They are rebuilt in onCreate against the lists above.
     * adapterAccessoryLock is only rebuilt when ValtaBexApplication.isLockSupported is 1; otherwise
     * it keeps whatever an earlier instance assigned, which may be null.
     */
    private static AccountModuleListItemAdapter adapterAccessory = null;
    private static AccountModuleListItemAdapter adapterAccessoryHome = null;
    private static AccountModuleListItemAdapterLock adapterAccessoryLock = null;

	/**
	 * Static and shared. The 2023 message is posted only when this list grows from empty to one
	 * entry, so one chain of checks serves every queued camera.
	 */
    public static ArrayList<AccountCameraChecking> listCameraChecking = new ArrayList<AccountCameraChecking>();

    /**
     * Static counters shared across instances. They start at zero and are not reset when a new
     * activity is created.
	 *
	 * Bumped together with requestSeq when the wait dialog is cancelled with Back.
	 */
    static int requestSeqConnect = 0;
    static int requestSeqConnectLast = 0;
    /**
     * Static connection fields. A value assigned here remains referenced after the activity that
     * assigned it is destroyed.
     */
    public static NVSConnection mNVSConnection = null;
    public static NVSConnection mNVSConnectionConnecting = null;

    /**
     * A single shared PCSKeyManager, created once when the class loads.
     */
    public static PCSKeyManager pcsKeyManager2 = new PCSKeyManager();

    /**
     * Static flag, so its state carries over between activity instances.
     *
     * Static, so the wait flag is shared by every instance of this activity.
     *
     * Static, so the "waiting" flag outlives this instance and is shared by all instances; every
     * lock action sets it before starting its worker thread.
     */
    private static boolean isProgress = false;

    // Sequence number of the latest module list request; older replies are ignored.
	/**
	 * Sequence number of the latest user-started request. Worker threads increment it and stamp
	 * their reply's arg2 with it, so a reply to an older request can be told apart and dropped in
	 * the second switch of the handler.
	 *
	 * Sequence number for requests. It is incremented before each request and on every Back
	 * cancel.
     *
     * Static and only ever incremented, so numbers keep rising across instances for the life of
     * the process.
     *
     * Shared by every request thread; each pre-increments it into msg.arg2 so a reply carries the
     * sequence number of the request that produced it.
     */
    static int requestSeq = 0;

    dbHelper SQLHelper;

    //=========================================== 左邊裝置
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private ArrayList<dbHelper.MyAlarmStruct> records;

    //==========================================================================talk
    Button buttonVoip = null;
    int isVoipProcessStarted = 0;

    /**
     * Blank final. Java requires it to be assigned exactly once in every constructor and never
     * reassigned; the same rule holds for the other final fields declared without a value.
     */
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
    //============
    public int isV320DoorCall;
    public int isVirtualGW;

    //================ lock list
    TextView textLockList;

    final int MY_MESSAGE_DEV_STAY;

    final int MY_MESSAGE_GET_DEV_LIST_RESULT_Update_one;
    ImageButton imageAddSensor;

    /**
     * Boxed Long with no initializer; the constructor sets it to -1L.
     */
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
    //===========
    String cameraIDtoShow_;

    int isRingDisable;
    AccountCameraListActivity.AccountCameraInfo cameraInfoLastAdd;

    int allSensorEnable;
    AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConf;

    /**
     * Blank final count. Once the constructor assigns it, it cannot change for the life of the
     * instance.
     */
    final int MY_COUNT_CAMERA_CHECK;

    ArrayList<AccountCameraListActivity.MyLocalModuleList> myLocalModuleList;

    String modelUnknownType;

    ListView listAccessory;
    ListView listAccessoryHome;
    ListView listLock;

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

    final int MY_REQUEST_CODE_ADD_DEVICE_NEW;
    final int MY_REQUEST_CODE_ADD_CAMERA;
    final int MY_REQUEST_CODE_USER_INFO;
    final int MY_REQUEST_CODE_CLOUD_DATA;
    final int MY_REQUEST_CODE_CAMERA_INFO;
    final int MY_REQUEST_CODE_CLOUD_STORAGE;
    final int MY_REQUEST_CODE_CONNECT_CAMERA;
    final int MY_REQUEST_ACCESSORY_LIST;
    private final int MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL;
    private final int MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL_BACK;
    private final int MY_MESSAGE_GET_DEV_LIST_RESULT;
    private final int MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST;
    private final int MY_MESSAGE_UPDATE_DEVICE_ALARM_REGISTER;
    final int MY_MESSAGE_GET_CLOUD_STORAGE_LIST_RESULT;
    private final int MY_MESSAGE_UPDATE_DEVICE_LOCATION;
    final int MY_MESSAGE_DELETE_CAMERA_RESULT;
    final int MY_MESSAGE_REMOVE_SHARE_CAMERA_RESULT;
    private final int MY_MESSAGE_UPDATE_DEVICE_RESULT;
    private final int MY_MESSAGE_UPDATE_NOTIFICATION_LIST;
    final int MY_MESSAGE_CHECKING_CAMERA;
    final int MY_MESSAGE_GET_MODULE_FROM_CLOUD;
    final int MY_MESSAGE_SET_CONFIG_ONE_ON;
    final int MY_MESSAGE_SET_CONFIG_ONE_OFF;
    final int MY_MESSAGE_SET_CONFIG_ONE_ERR;
    final int MY_MESSAGE_SET_CONFIG_ONE_ON_BACK;
    final int MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK;
    final int MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK;
    final int MY_MESSAGE_SET_CONFIG_ONE_ENABLE;
    final int MY_MESSAGE_SET_CONFIG_ONE_DISABLE;
    final int MY_MESSAGE_CLEAR_EXCEPTION;
    final int MY_MESSAGE_DEL_MODULE;
    final int MY_MESSAGE_SET_MODULE_TYPE;
    final int MY_MESSAGE_GET_MODULE_LIST;
    final int MY_REQUEST_SHOW_SENSOR_SETTING;
    private String lastDoorbellMessage;

    ArrayList<AccountCameraListActivity.AccountCameraInfo> myDevList;

    private ArrayList<SystemMessage> recordNotifications;
	/**
	 * Backing list read by the adapter by position; it must hold at least as many entries as the
	 * adapter reports, or get() throws outside the try.
	 */
    private ArrayList<String> recordDoorBell;
    int currentDeviceIndex;
    int connectNVSCount;
    AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
    DeviceDetail deviceDetail;

    NotificatoinItemAdapterNew adapter2;
    NotificatoinItemAdapterDoorbell adapterDoorbell;

    public AccountCameraListActivity.AccountCameraInfo cameraConnecting;

    SQLiteDatabase db;

    TextView textDeviceName;
    ImageButton buttonDeviceLeft;
    ImageButton buttonDeviceRight;
    TextView textDeviceLocation;
    ImageView imageArm;
    ListView listNotifiction;
    TextView textDeviceStatus;

    FrameLayout layoutHomeList;
    FrameLayout layoutSensorList;
    FrameLayout layoutLockList;

    ArrayList<MyModuleExcpetion> listModuleException;

    final int MY_MESSAGE_CHANGE_STATUS;
    /**
     * Final, so this Handler reference is fixed for the activity's lifetime and must be set in the
     * constructor.
     */
    private final Handler handler;

    FrameLayout layoutChecking;
    FrameLayout layoutCameraProgress;

    LinearLayout layoutMenuOperation;
    LinearLayout layoutMenuOperationCamera;

    //====================================
    TextView textCallLog_Alarm;
    //============================================
    FrameLayout layoutTop1;
    FrameLayout layoutTop2;
    FrameLayout layoutTop3;
    FrameLayout layoutTop4;
    FrameLayout layoutTop5;
    FrameLayout layoutTop6;

    private ProgressDialog progressDialog;

    String cameraIDAddLast;

    long timeLast_OnClickCall;

    /**
     * Blank final path, assigned once in the constructor and unchangeable afterwards.
     */
    private final String SNAP_DIR_PATH;
    ArrayList<MyDeviceSnap> listMyDeviceSnap;

    int isDoorbell;

    long timeLast_OnClickVideo;

    long timeLast_OnClickSwitchList;

    int isUnlockSelect;

    final int MY_MESSAGE_GET_STATUS;

    int isSipReportRegisterOKStart;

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
		recordNotifications = new ArrayList<SystemMessage>();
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
				final int resultCode = msg.arg1;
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
								message.what = MY_MESSAGE_CHECK_CAMERA3;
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
											cc.countChecking = MY_COUNT_CAMERA_CHECK;
											cc.isAgain = 1;
											listCameraChecking.add(cc);
											handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECKING_CAMERA, 1600);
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
								tmpCount = MY_COUNT_CAMERA_CHECK;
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
											FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * tmpCamChecking.countChecking / MY_COUNT_CAMERA_CHECK, layoutCameraProgress.getHeight());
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
									message.what = MY_MESSAGE_CHECK_CAMERA;
									message.obj = tmpCamChecking;
									handler.sendMessage(message);
								}
							}
							handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECKING_CAMERA, 1600);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
											handler.sendEmptyMessageDelayed(MY_MESSAGE_RequestUpdateThirdPass, 1000);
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
											ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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

													message.what = MY_MESSAGE_CHANGE_STATUS;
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
											handler.sendEmptyMessageDelayed(MY_MESSAGE_RequestUpdateThirdPass_firebase, 1000);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
								}
							});
							textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case MY_MESSAGE_ADD_USER: // lock key add result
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
										ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
				if (MY_MESSAGE_GET_ACCESSORY_LIST_2 != msg.what && MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK != msg.what && MY_MESSAGE_SET_CONFIG_ONE_ON_BACK != msg.what && MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK != msg.what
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);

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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
							startActivityForResult(intent, MY_REQUEST_CODE_CLOUD_STORAGE);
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
															startActivityForResult(intent, MY_REQUEST_CODE_CLOUD_DATA);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
														message.what = MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
													else if (status_switch == 1)
													{
														Message message = new Message();
														message.what = MY_MESSAGE_SET_CONFIG_ONE_ON_BACK;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
													else
													{
														Message message = new Message();
														message.what = MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK;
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
						final int newEnable = (msg.what == MY_MESSAGE_SET_CONFIG_ONE_ENABLE) ? 1 : 0;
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
														message.what = MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
													else if (status_switch == 1)
													{
														Message message = new Message();
														message.what = MY_MESSAGE_SET_CONFIG_ONE_ON_BACK;
														message.arg1 = retValue;
														message.obj = moduleIDStatus;
														handler.sendMessage(message);
													}
													else
													{
														Message message = new Message();
														message.what = MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK;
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
						if (MY_MESSAGE_SET_CONFIG_ONE_ON_BACK == msg.what)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_SET_CONFIG_ONE_ON_BACK");
						}
						if (MY_MESSAGE_SET_CONFIG_ONE_ON == msg.what)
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
												message.what = MY_MESSAGE_SET_CONFIG_ONE_OFF;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
											else if (status_switch == 1)
											{
												message.what = MY_MESSAGE_SET_CONFIG_ONE_ON;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
											else
											{
												message.what = MY_MESSAGE_SET_CONFIG_ONE_ERR;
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
											message.what = MY_MESSAGE_SET_CONFIG_ONE_ON;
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
						if (MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK == msg.what)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_SET_CONFIG_ONE_OFF_BACK");
						}
						if (MY_MESSAGE_SET_CONFIG_ONE_OFF == msg.what)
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
												message.what = MY_MESSAGE_SET_CONFIG_ONE_OFF;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
											else if (status_switch == 1)
											{
												message.what = MY_MESSAGE_SET_CONFIG_ONE_ON;
												message.arg1 = retValue;
												message.obj = moduleID;
												handler.sendMessage(message);
											}
											else
											{
												message.what = MY_MESSAGE_SET_CONFIG_ONE_ERR;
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
											message.what = MY_MESSAGE_SET_CONFIG_ONE_OFF;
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

							if (MY_MESSAGE_GET_DEV_LIST_RESULT==msg.what) {

								isProgress = false;
								setUIToWait(isProgress);
							}

							if (MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST==msg.what) {
								ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain_speedcheck MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST");

								isProgress = false;
								setUIToWait(isProgress);
							}

							ArrayList<DeviceDiscriptor> lst = (ArrayList<DeviceDiscriptor>) msg.obj;

							myDevList.clear();

							// The first load decides whether the menus are shown. An empty device
							// list hides them and switches to the list view.
							if(MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST==msg.what)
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
									DeviceDiscriptor tmpDev = lst.get(i);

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
								if (MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST==msg.what) {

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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
								}
							});
							textView2.setText("" + com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
							dialogView.show();
						}
						break;
					}

					case MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM:
					{
						RefreshList(1);
						break;
					}

					case 13563646: // MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK
					case 34767683: // MY_MESSAGE_SET_CONFIG_ONE_ERR
					{
						if (MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK == msg.what)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_SET_CONFIG_ONE_ERR_BACK");
						}
						if (MY_MESSAGE_SET_CONFIG_ONE_ERR == msg.what)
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
								ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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

											message.what = MY_MESSAGE_REGISTER_ALARM_RESULT;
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
						ArrayList<SystemMessage> tmpN = (ArrayList<SystemMessage>) msg.obj;
						ValtaBexApplication.MyLog("e", "myu", "NList MY_MESSAGE_UPDATE_NOTIFICATION_LIST size " + tmpN.size());

						recordNotifications.clear();

						// show at most the three latest notifications
						if (ValtaBexApplication.isFilterAlarm == 1)
						{
							ArrayList<SystemMessage> tmpFilterList = new ArrayList<SystemMessage>();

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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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
									ValtaBexApplication.CheckRestartApp(AccountNewMainActivity.this, resultCode);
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

	public void StartVoipProcessBackground(){
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone StartVoipProcessBackground" );

			//后台的线程,延时后启动VoIP流程
			new Thread(new Runnable() {
				@Override
				public void run() {

					try{
						Thread.sleep(10*1000);
					}
					catch(Exception e){
					
					}
					// The VoIP setup runs on this background thread after a fixed 10 second delay
					// and only when the activity is not finishing; an interrupted sleep is ignored
					// and setup runs early.
					if(!AccountNewMainActivity.this.isFinishing())
					{
						AccountNewMainActivity.this.StartVoipProcess();
					}
				}
			}).start();	
		
	}
	
	
	/**
	 * Runs blocking requests to the lock client on the calling thread, so call it off the UI
	 * thread, as the background starter does.
	 */
	public void StartVoipProcess(){
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone StartVoipProcess isVoipProcessStarted" + isVoipProcessStarted + 
				"ValtaBexApplication.myLockClient" + ValtaBexApplication.myLockClient);
		if(isVoipProcessStarted == 0){
			if(ValtaBexApplication.myLockClient != null){
				{
					ArrayList<AccountSipContactRecordList.MySipContacts> listSOS = new ArrayList<AccountSipContactRecordList.MySipContacts>();
					
					int retGetSOS = ValtaBexApplication.myLockClient.RequestGetUserContact("SOS", listSOS);
					ValtaBexApplication.MyLog("mlog", "myu", "StartVoipProcess listSOS retGetSOS" + retGetSOS); 
					// The SOS list is stored per account only on success; an empty result stores
					// an empty string, replacing the old list.
					if(retGetSOS == 0){
						ValtaBexApplication.MyLog("mlog", "myu", "StartVoipProcess listSOS " + listSOS.size());
						String allSos = "";
						for(int i=0;i<listSOS.size();i++){
							AccountSipContactRecordList.MySipContacts record = listSOS.get(i);
							// Each contact is wrapped in SOS_S and SOS_E so the joined string can
							// be split back; with contacts A and B it becomes
							// SOS_SASOS_ESOS_SBSOS_E.
							String mSos = "SOS_S" + record.contactAccount + "SOS_E";
							allSos = allSos + mSos; 
						}
						ValtaBexApplication.MyLog("mlog", "myu", "StartVoipProcess listSOS allSos " + allSos); 
						SystemParameterUtil.setSosList(ValtaBexApplication.mContext, AccountNewMainActivity.this.account, allSos);
					}
					

					int ret;
					ArrayList<String> userList = new ArrayList<String>();
					ret = ValtaBexApplication.myLockClient.RequestGetSipEntry(userList);

					sipEntry = ""; 
					if(userList.size()>0){
						sipEntry = userList.get(0);
					}
					ValtaBexApplication.MyLog("mlog", "myu", "linphone RequestGetSipEntry sipEntry " + sipEntry);

					
					//启动第2步，启动阻塞式查询
					String defaultCountryZipCode = ValtaBexApplication.GetCountryZipCode(ValtaBexApplication.selectedCountryCode);
					String defaultCountryAreaCode = ValtaBexApplication.selectedCountryCode;
					
					// The registration result is only logged; whether an account exists is decided
					// by the check call below.
					ret = ValtaBexApplication.myLockClient.RequestRegisterUserVoipAccount( AccountNewMainActivity.this.password , defaultCountryZipCode ,  defaultCountryAreaCode );
					ValtaBexApplication.MyLog("mlog", "myu", "linphone RequestRegisterUserVoipAccount" + ret);
					
					ArrayList<String> tmpResult = new ArrayList<String>();
					
					// The returned list is read by position: index 0 server address, 1 port, 2
					// username, 3 password; only size above zero is checked, so a list with fewer
					// than four entries throws IndexOutOfBoundsException here.
					ret = ValtaBexApplication.myLockClient.RequestCheckUserVoipAccount(tmpResult);
					if(ret == 0){
						if(tmpResult.size() > 0){
							ValtaBexApplication.MyLog("mlog", "myu", "linphone RequestCheckUserVoipAccount tmpResult.size " + tmpResult.size());
							String serverAddress = tmpResult.get(0);
							String serverPort = tmpResult.get(1);
							String usernameString = tmpResult.get(2);
							String passwordString = tmpResult.get(3);
							
							ValtaBexApplication.MyLog("mlog", "myu", "linphone RequestCheckUserVoipAccount sipEntry " + sipEntry);
							my_sip_acc = usernameString;
							serverIPSip = serverAddress;
							serverPortSip = serverPort;
							usernameSip = usernameString;
							passwordSip = passwordString;

							// If the service is already up, setup goes straight on; otherwise the
							// service is started and ServiceWaitThread calls onServiceReady once
							// it is ready.
							if (LinphoneService.isReady()) {
								this.onServiceReady();
							} else {
								// Wait for service start
								try {
									ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onStart c " + ValtaBexApplication.isLinphoneServiceN);
									startService(new Intent().setClass(this, LinphoneService.class));
									ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onStart d " + ValtaBexApplication.isLinphoneServiceN);
									new ServiceWaitThread(this).start();
								} catch (IllegalStateException ise) {
									ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onStart e " + Log.getStackTraceString(ise));
							        Log.e("Linphone", "Exception raised while starting service: " + ise);
								}
							}					
							
						}
					}
				}
			}
		
		}//end of isVoipProcessStarted
		
		// Set after every call, even when no client existed or a request failed, so later calls do
		// nothing and the VoIP setup is never retried from this activity.
		isVoipProcessStarted = 1;
	}

	@Override
	public void onServiceReady() {
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onServiceReady");
		Core core = LinphoneManager.getCore();
		ProxyConfig[] proxyConfigList = core.getProxyConfigList();
		AuthInfo[] authInfoList = core.getAuthInfoList();
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain linphone onServiceReady proxyConfigList.length" + proxyConfigList.length);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain linphone onServiceReady authInfoList.length" + authInfoList.length);
		// 清除旧的账号配置
		core.setDefaultProxyConfig(null);
		core.clearAllAuthInfo();
		core.clearProxyConfig();
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain linphone onServiceReady 2 proxyConfigList.length" + proxyConfigList.length);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain linphone onServiceReady 2 authInfoList.length" + authInfoList.length);

		mAccountCreator = core.createAccountCreator(null);
		mAccountCreator.setUsername(usernameSip);
		// The domain comes from the first entry of RequestGetSipEntry, not the server address from
		// the check call; with no entries it is an empty string.
		mAccountCreator.setDomain(sipEntry);
		mAccountCreator.setPassword(passwordSip);
		// Only parses the port and throws NumberFormatException if it is not a number; the value
		// is not given to the account creator, which gets just username, domain, password and TCP.
		Integer.parseInt(serverPortSip);
		mAccountCreator.setTransport(TransportType.Tcp);
		ProxyConfig config = mAccountCreator.createProxyConfig();
		LinphoneManager.getCore().setDefaultProxyConfig(config);
		// The current transports are read and written back unchanged.
		Transports transports = LinphoneManager.getCore().getTransports();
		LinphoneManager.getCore().setTransports(transports);

		mCoreListener = new CoreListenerStub() {
			@Override
			public void onRegistrationStateChanged(Core core, ProxyConfig config, RegistrationState state, String message) {
				ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone onRegistrationStateChanged " + state + "XXX" + message);
				if (state == RegistrationState.Ok) {
					ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone register ok");
					// The global flag makes the OK report run once per process, even though the
					// core can report Ok again on each re-registration.
					if (ValtaBexApplication.isSipRegisterOK == 0) {
						ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone register ok show");
						AccountNewMainActivity.this.SipReportRegisterOK(AccountNewMainActivity.this.my_sip_acc);
					}
					ValtaBexApplication.isSipRegisterOK = 1;
				} else if (state == RegistrationState.Failed) {
					ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone register fail");
				}
			}
		};
		LinphoneManager.getCore().addListener(mCoreListener);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone LinphoneService mCoreListener " + mCoreListener);
		LinphoneManager.getInstance().changeStatusToOnline();
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity linphone LinphoneService ValtaBexApplication.isLinphoneSetVideoParam " + ValtaBexApplication.isLinphoneSetVideoParam);
		ValtaBexApplication.SetLinphoneVideo(core);
	}

	/**
	 * Register type 1 ties this device ID to the account as alarm target, with the local device ID
	 * as target.
	 */
	private int RegisterAlarm(String deviceId) {
		ValtaBexApplication.MyLog("e", "myu", "RegisterAlarm " + deviceId);
		AlarmRegisterContext context = new AlarmRegisterContext();
		context.setRegisterType(1);
		context.setDeviceID(deviceId);
		context.setTarget(ValtaBexApplication.getLocaldeviceId(getApplicationContext()));
		context.setUserID(account);
		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
		int ret = ValtaBexApplication.mUserSysClient.RequestAlarmRegister(context);
		// -113: 需要重新登录后再注册
		while (ret == -113) {
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
					ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
					SystemParameterUtil.getCountry(getApplicationContext())).getResult();
			if (ret == 0) {
				ret = ValtaBexApplication.mUserSysClient.RequestAlarmRegister(context);
			}
		}
		return ret;
	}
    //========================
    public static int isDisableUnsupportedFunction = 0;	//是否把GW disarm disabled

    GestureDetector mGestureDetector = null;
    //=====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //======================================
        ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + 			SystemParameterUtil.getSendLog(getApplicationContext()));
        // A send-log flag of 1 means this launch follows a crash-log upload. The flag is reset to
        // 0 first, so the next launch proceeds normally. This launch then ends, because the app
        // has to be opened again after the log is sent.
        if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);	//送出log後, 需要重新開啟App
            finish();
            return;
        }
        //============================================

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature must be requested before setContentView, otherwise Android throws an
        // exception. For that reason these window calls come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.account_new_main);

        ValtaBexApplication.MyLog("mlog","myu","AccountNewMain_speedcheck " + "OnCreate start");
        //===============================================
        if (ValtaBexApplication.mUserSysClient == null) {
            //force return to login process
            ValtaBexApplication.MyLog("mlog","myu","AccountNewMain_speedcheck " + "OnCreate start mUserSysClient null");
            // With no user-system client there is no logged-in session. The whole task is closed,
            // so that Back cannot return to this screen, and the login screen is started instead.
            // On API 16 and above the platform finishAffinity is used; below that, the
            // support-library version is used.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
                startActivity(new Intent(getApplicationContext(), AccountLoginActivity.class));
            } else {
                ActivityCompat.finishAffinity(this);
                startActivity(new Intent(getApplicationContext(), AccountLoginActivity.class));
            }
            // Nothing else in onCreate runs without a session. The views below are never looked
            // up, so no other method may assume they were initialised in this case.
            return;
        } 

        FrameLayout layoutContact = (FrameLayout) findViewById(R.id.layoutContact);
        layoutContact.setVisibility(View.GONE);	//通訊錄 隱藏掉
        //====================================================
        //====================================================
        //早點 start voip
        StartVoipProcessBackground();
        //====================================================
        buttonVoip = (Button) findViewById(R.id.button165);
        FrameLayout layoutPadForVoip = (FrameLayout) findViewById(R.id.layoutPadForVoip);
        layoutPadForVoip.setVisibility(View.GONE);

        // The pad area beside the VoIP button is shown only when the layout makes that button
        // visible.
        if (buttonVoip.getVisibility() == View.VISIBLE) {
            layoutPadForVoip.setVisibility(View.VISIBLE);
        }

        //==============
        imageIconNoDisturb = (ImageView) findViewById(R.id.imageView149);
        imageIconMotionDetect = (ImageView) findViewById(R.id.imageView150);
        imageIconNoDisturb.setVisibility(View.GONE);
        imageIconMotionDetect.setVisibility(View.GONE);
        layoutMotionDetectInCall = (LinearLayout) findViewById(R.id.layoutMotionDetectInCall);
        //===============

        isShowResident = 0;
        isShowQRKey = 0;
        isShowWhiteList = 0;
        isShowPIN_share = 0;
        Button button87 = (Button) findViewById(R.id.button87);
        // Gateway disarm starts enabled (0) for each new screen, and the same goes for the other
        // feature flags reset here. Later device data can switch them on.
        isDisableUnsupportedFunction = 0;	//首次none
        button87.setVisibility(View.GONE);

        //================ lock list
        textLockList = (TextView) findViewById(R.id.textView374l);

        ((LinearLayout) findViewById(R.id.layoutGWHome)).setVisibility(View.GONE);
        ValtaBexApplication.MyLog("mlog","myu","layoutGWHome GONE 2");

        ((LinearLayout)  findViewById(R.id.layoutResident)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutQRKey)).setVisibility(View.GONE);
        ((LinearLayout)  findViewById(R.id.layoutS6Unlock)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutWhiteListN)).setVisibility(View.GONE);
        ValtaBexApplication.MyLog("mlog","myu","layoutQRKey gone 5");
        ((FrameLayout)  findViewById(R.id.layoutLockUser_share)).setVisibility(View.GONE);
        //============
        isV320DoorCall = 0;
        isVirtualGW = 0;
        //===============
        imageAddSensor = (ImageButton) findViewById(R.id.imageButton16);
        imageAddSensor.setVisibility(View.GONE);

        //====================================
        listLockShowAdvance.clear();
        //====================================

        moduleListDisplay.clear();
        moduleListDisplayHome.clear();
        moduleListDisplayNotHome.clear();
        moduleListDisplayLock.clear();

        layoutLockList = (FrameLayout) findViewById(R.id.layoutLockList);
        listLock = (ListView) findViewById(R.id.listLock);
        layoutHomeList = (FrameLayout) findViewById(R.id.layoutHomeList);
        layoutHomeList.setVisibility(View.GONE);

        // The lock list and its adapter are set up only when locks are supported. layoutHomeList
        // is made visible here, but it is looked up again and hidden further down in onCreate.
        if(ValtaBexApplication.isLockSupported == 1) {
            //===============
            layoutHomeList.setVisibility(View.VISIBLE);
            //============================
            adapterAccessoryLock = new AccountModuleListItemAdapterLock(AccountNewMainActivity.this, R.layout.account_lock_item, moduleListDisplayLock);
            listLock.setAdapter(adapterAccessoryLock);
            //==============================
        }

        //================ notification
        ImageButton button16 = (ImageButton) findViewById(R.id.imageButton16);
        FrameLayout layoutNotification = (FrameLayout) findViewById(R.id.layoutSensorList);
        layoutNotification.setVisibility(View.VISIBLE);
        FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
        layoutNotification2.setVisibility(View.GONE);

        // A new list object replaces the sensor list, instead of clearing the old one. Any code
        // still holding the previous list keeps its old contents.
        list1 = new ArrayList<RFModuleInfo>();

        isDeviceGetVersionOnline = 0;	//首次沒有裝置
        // 8642 is the result code this activity always reports to whoever started it, unless a
        // later call overrides it.
        AccountNewMainActivity.this.setResult(8642);

        FrameLayout layoutNotificationAllDoorBell = (FrameLayout) findViewById(R.id.layoutNotificationAllDoorBell);
        layoutNotificationAllDoorBell.setVisibility(View.GONE);

        layoutCloudStorage = (LinearLayout) findViewById(R.id.layoutCloudStorage);
        //========================================================================button71
        buttonNoRecentAlarm  = (Button)findViewById(R.id.button71);
        buttonNoRecentAlarm.setVisibility(View.GONE);

        layoutTop1 = (FrameLayout) findViewById(R.id.layoutTop1);
        layoutTop2 = (FrameLayout) findViewById(R.id.layoutTop2);
        layoutTop3 = (FrameLayout) findViewById(R.id.layoutTop3);
        layoutTop4 = (FrameLayout) findViewById(R.id.layoutTop4);
        layoutTop5 = (FrameLayout) findViewById(R.id.layoutTop5);
        layoutTop6 = (FrameLayout) findViewById(R.id.layoutTop6);

        layoutTop1.setBackgroundColor(this.getResources().getColor(R.color.mid_gray));
        layoutTop2.setBackgroundColor(this.getResources().getColor(R.color.mid_gray));
        layoutTop3.setBackgroundColor(this.getResources().getColor(R.color.mid_gray));
        layoutTop4.setBackgroundColor(this.getResources().getColor(R.color.mid_gray));
        layoutTop5.setBackgroundColor(this.getResources().getColor(R.color.mid_gray));
        layoutTop6.setBackgroundColor(this.getResources().getColor(R.color.mid_gray));
        //================================================================================================

        imageDeviceOffline = (ImageView) findViewById(R.id.imageView74);
        imageDeviceOnline = (ImageView) findViewById(R.id.imageView73);
        imageDeviceOffline.setVisibility(View.GONE);
        imageDeviceOnline.setVisibility(View.GONE);

        //==================================
        SQLHelper = new dbHelper(AccountNewMainActivity.this, "db", null, 22);
        // Opening the database can fail, for example while another component holds it. The call is
        // tried up to four times in total, with a 50 ms pause between tries, so the UI thread may
        // be blocked for about 150 ms. If every try fails, db stays null, and code that uses it
        // must handle null.
        try {
            db = SQLHelper.getWritableDatabase();
        } catch(Exception e) {
            db = null;
        }

        if(db==null) {
            try {
                Thread.sleep(50);
                db = SQLHelper.getWritableDatabase();
            } catch(Exception e) {
                db = null;
            }
        }
        if(db==null) {
            try {
                Thread.sleep(50);
                db = SQLHelper.getWritableDatabase();
            } catch(Exception e) {
                db = null;
            }
        }

        if(db==null) {
            try {
                Thread.sleep(50);
                db = SQLHelper.getWritableDatabase();
            } catch(Exception e) {
                db = null;
            }
        }
        //=====================================


        Bundle bundle0 = this.getIntent().getExtras();
        // Login details come from the launching intent. If no extras were passed, account and
        // password stay null.
        if (bundle0 != null) {
            account = bundle0.getString("account");
            password = bundle0.getString("password");
        }
        ValtaBexApplication.MyLog("mlog","myu","AccountNewMainActivity account " +	account );



        buttonDeviceArm = (ImageButton) findViewById(R.id.imageButton119);
        buttonDeviceDisarm = (ImageButton) findViewById(R.id.imageButton192);
        buttonDeviceStay = (ImageButton) findViewById(R.id.imageButton192a);

        buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
        buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_on);
        buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);

        layoutLeftDevice = (FrameLayout) findViewById(R.id.layoutLeftDevice);
        layoutRightDevice = (FrameLayout) findViewById(R.id.LayoutRightDevice);

        ValtaBexApplication.MyLog("mlog","myu","AccountNewMainActivity OnCreate cameraIDtoShow " + cameraIDtoShow);
        // The requested device ID is consumed here: it is copied into an instance field and the
        // shared static is reset to "".
        cameraIDtoShow_ = cameraIDtoShow;
        cameraIDtoShow = "";
        ValtaBexApplication.MyLog("mlog","myu","AccountNewMainActivity OnCreate cameraIDtoShow_ " + cameraIDtoShow_);

        buttonMotionDetectDoorbell = (ImageButton) findViewById(R.id.imageButton199);


        buttonMotionDetectCam = (ImageButton) findViewById(R.id.imageButton193);


        //====================================
        ValtaBexApplication.getSDcardPath();




        //=====================================
        //================================
        BitmapFactory.Options options = new BitmapFactory.Options();



        // Sensor and device icons are decoded once and stored in static application fields so that
        // adapters can reuse them. Every creation of this screen decodes them again and replaces
        // the previous bitmaps. The options object above is never passed to these calls.
        ValtaBexApplication.bitmapST01 = BitmapFactory.decodeResource(getResources(), R.drawable.st01);
        ValtaBexApplication.bitmapST11 = BitmapFactory.decodeResource(getResources(), R.drawable.st11);

        ValtaBexApplication.bitmapST03 = BitmapFactory.decodeResource(getResources(), R.drawable.st03);
        ValtaBexApplication.bitmapST04 = BitmapFactory.decodeResource(getResources(), R.drawable.st04);
        ValtaBexApplication.bitmapST83 = BitmapFactory.decodeResource(getResources(), R.drawable.st83);

        ValtaBexApplication.bitmapST13 = BitmapFactory.decodeResource(getResources(), R.drawable.st13);
        ValtaBexApplication.bitmapST23 = BitmapFactory.decodeResource(getResources(), R.drawable.st23);
        ValtaBexApplication.bitmapST24 = BitmapFactory.decodeResource(getResources(), R.drawable.st24);
        ValtaBexApplication.bitmapST12 = BitmapFactory.decodeResource(getResources(), R.drawable.st12);
        ValtaBexApplication.bitmapST21 = BitmapFactory.decodeResource(getResources(), R.drawable.st21);
        ValtaBexApplication.bitmapST22 = BitmapFactory.decodeResource(getResources(), R.drawable.st22);
        ValtaBexApplication.bitmapST31 = BitmapFactory.decodeResource(getResources(), R.drawable.st31);

        ValtaBexApplication.bitmapST81 = BitmapFactory.decodeResource(getResources(), R.drawable.st81);
        ValtaBexApplication.bitmapST82 = BitmapFactory.decodeResource(getResources(), R.drawable.st82);
        ValtaBexApplication.bitmapST91 = BitmapFactory.decodeResource(getResources(), R.drawable.st91);
        ValtaBexApplication.bitmapST51 = BitmapFactory.decodeResource(getResources(), R.drawable.st51);
        ValtaBexApplication.bitmapST90 = BitmapFactory.decodeResource(getResources(), R.drawable.st90);
        ValtaBexApplication.bitmapST71 = BitmapFactory.decodeResource(getResources(), R.drawable.st71);
        ValtaBexApplication.bitmapSTA1 = BitmapFactory.decodeResource(getResources(), R.drawable.sta1);


        ValtaBexApplication.bitmapEB30 = BitmapFactory.decodeResource(getResources(), R.drawable.eb30);
        ValtaBexApplication.bitmapGD10 = BitmapFactory.decodeResource(getResources(), R.drawable.gd10);
        ValtaBexApplication.bitmapMS10 = BitmapFactory.decodeResource(getResources(), R.drawable.ms10);
        ValtaBexApplication.bitmapPD20 = BitmapFactory.decodeResource(getResources(), R.drawable.pd20);
        ValtaBexApplication.bitmapPD50 = BitmapFactory.decodeResource(getResources(), R.drawable.pd50);
        ValtaBexApplication.bitmapRC10 = BitmapFactory.decodeResource(getResources(), R.drawable.rc10);
        ValtaBexApplication.bitmapSD50 = BitmapFactory.decodeResource(getResources(), R.drawable.sd50);
        ValtaBexApplication.bitmapSK01 = BitmapFactory.decodeResource(getResources(), R.drawable.sk01);
        ValtaBexApplication.bitmapSR30 = BitmapFactory.decodeResource(getResources(), R.drawable.sr30);
        ValtaBexApplication.bitmapST02 = BitmapFactory.decodeResource(getResources(), R.drawable.st02);
        ValtaBexApplication.bitmapST32 = BitmapFactory.decodeResource(getResources(), R.drawable.st32);
        ValtaBexApplication.bitmapST61 = BitmapFactory.decodeResource(getResources(), R.drawable.st61);
        ValtaBexApplication.bitmapWD10 = BitmapFactory.decodeResource(getResources(), R.drawable.wd10);

        ValtaBexApplication.bitmapE8 = BitmapFactory.decodeResource(getResources(), R.drawable.e8);
        ValtaBexApplication.bitmapGD33 = BitmapFactory.decodeResource(getResources(), R.drawable.gd33);
        ValtaBexApplication.bitmapSD05 = BitmapFactory.decodeResource(getResources(), R.drawable.sd05);

        //===========================

        adapterAccessory = new AccountModuleListItemAdapter(AccountNewMainActivity.this, R.layout.account_accessory_listitem, moduleListDisplayNotHome);
        adapterAccessoryHome = new AccountModuleListItemAdapter(AccountNewMainActivity.this, R.layout.account_accessory_listitem, moduleListDisplayHome);
        layoutChecking = (FrameLayout) findViewById(R.id.layoutChecking);
        layoutCameraProgress = (FrameLayout) findViewById(R.id.layoutCameraProgress);


        layoutChecking.setVisibility(View.GONE);

        listAccessory = (ListView) findViewById(R.id.listSensor);
        listAccessory.setAdapter(adapterAccessory);
        // Each list's height is fitted to its rows, presumably because the lists sit inside a
        // ScrollView. The lists are still empty at this point, so the height must be recalculated
        // once data arrives.
        setListViewHeightBasedOnItems(listAccessory);
        //=====================================
        listAccessoryHome = (ListView) findViewById(R.id.listHome);
        listAccessoryHome.setAdapter(adapterAccessoryHome);
        setListViewHeightBasedOnItems(listAccessoryHome);
        //====================================
        layoutHomeList = (FrameLayout) findViewById(R.id.layoutHomeList);
        layoutSensorList = (FrameLayout) findViewById(R.id.layoutSensorList);
        layoutHomeList.setVisibility(View.GONE);
        layoutSensorList.setVisibility(View.GONE);



        layoutMenuOperation = (LinearLayout) findViewById(R.id.layoutMenuOperation);
        layoutMenuOperationCamera = (LinearLayout) findViewById(R.id.layoutMenuOperationCamera);


        textCallLog_Alarm = (TextView)findViewById(R.id.textViewCallLog);
        textCallLog_Alarm.setText(R.string.my_call_log);
        layoutMenuOperation.setVisibility(View.GONE);
        layoutMenuOperationCamera.setVisibility(View.GONE);
        // The operation menus start hidden and dimmed to 30% opacity, until a device is loaded.
        layoutMenuOperation.setAlpha(0.3f);
        layoutMenuOperationCamera.setAlpha(0.3f);

        buttonNoDisturb = (ImageButton) findViewById(R.id.imageButtonNoDis);
        textNoDisturb = (TextView)findViewById(R.id.textViewNoDis);
        buttonAcceptCall= (ImageButton) findViewById(R.id.imageButtonAllowCall);
        textAcceptCall = (TextView)findViewById(R.id.textViewAllowCall);

        Button buttonSwipe = (Button)findViewById(R.id.buttonSwipe);
        final FrameLayout layoutSwipe = (FrameLayout)findViewById(R.id.layoutSwipe);


        //=======================================
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            private long event_time = 0 ;
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {

                ValtaBexApplication.MyLog("mlog","myu","AccountNewMainActivity " + "onScroll " + e1.getX() + " " + e2.getX());

                if(e1.getX() - e2.getX() >  100) {
                    if(this.event_time != e1.getEventTime()) {

                    }
                    this.event_time = e1.getEventTime();
                } else if ((e2.getX() - e1.getX()) > 100) {
                    if(this.event_time != e1.getEventTime()) {

                    }
                    this.event_time =  e1.getEventTime();
                }

                return false;
            }
        });



        buttonSwipe.setOnTouchListener(new View.OnTouchListener() {
            // temp is unused.
            private int[] temp = new int[] { 0, 0 };

            public boolean onTouch(View v, MotionEvent event) {

                // Swipe test
            //==========================

            float x = event.getRawX();
            float y = event.getRawY();

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();

                        ValtaBexApplication.MyLog("mlog","myu","AccountNewMainActivity layoutSwipe down "+ downX + " " + downY);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();

                        ValtaBexApplication.MyLog("mlog","myu","AccountNewMainActivity layoutSwipe up" + downX + " " + downY + " " + upX + " " + upY);

                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        ValtaBexApplication.MyLog("mlog","myu","AccountNewMainActivity layoutSwipe up deltaX" + deltaX + " " + deltaY);


                        // a short movement in both directions is not a swipe
                        if(Math.abs(deltaX)<50 && Math.abs(deltaY)<50) {
                        } else {
                            if(deltaX > 0) {
                                OnClickDeviceRight(null);
                            } else {
                                OnClickDeviceLeft(null);
                            }
                        }
                        break;
                    default:
                        break;
                }



                // Returning false lets the button still handle the touch normally after the swipe
                // has been checked.
                return false;
            }
        });


        myScrollView = (ScrollView) findViewById(R.id.myScrollView);


        //===============================
        textDeviceName = (TextView) findViewById(R.id.textView67);
        textDeviceStatus = (TextView) findViewById(R.id.textView66);
//==============================
        imageLastSnap = (CircleImageView) findViewById(R.id.circleImageViewDevice);
        imageLastSnap.setBorderWidth(12);
        // 0x80ffffff is white at about 50% alpha, drawn as a 12 px ring around the snapshot.
        imageLastSnap.setBorderColor(0x80ffffff);


        //===============================
        textDeviceLocation = (TextView) findViewById(R.id.textView68);
        imageArm = (ImageView) findViewById(R.id.imageView37);
        textDeviceName.setText("");

        //=================================
        listNotifiction = (ListView)findViewById(R.id.listNotification);
        // The notification list starts with the doorbell adapter. adapter2, for system messages,
        // is built but not attached here. Both are given the record lists, which this class never
        // assigns.
        adapterDoorbell = new NotificatoinItemAdapterDoorbell(AccountNewMainActivity.this, R.layout.activity_notification_item_new, recordDoorBell);

        listNotifiction.setAdapter(adapterDoorbell);

        adapter2 = new NotificatoinItemAdapterNew(AccountNewMainActivity.this, R.layout.notification_list_item, recordNotifications);

        //===========================================================================
        if(adapterAccessory!=null) {
            adapterAccessory.notifyDataSetChanged();
        }
        if(adapterAccessoryLock!=null) {
            adapterAccessoryLock.notifyDataSetChanged();
        }
        if(adapterAccessoryHome!=null) {
            adapterAccessoryHome.notifyDataSetChanged();
        }
        // All three side lists are hidden until GetDevList has decided which one belongs to the
        // current device.
        if(layoutSensorList!=null) {
            layoutSensorList.setVisibility(View.GONE);	//default ---- 左邊是sensor
        }
        if(layoutHomeList!=null) {
            layoutHomeList.setVisibility(View.GONE);
        }
        if(layoutLockList!=null) {
            layoutLockList.setVisibility(View.GONE);
        }
        textDeviceLocation.setText("");
        textDeviceStatus.setText("");
        imageArm.setVisibility(View.GONE);

        //==============================================================================================
        ValtaBexApplication.MyLog("mlog","myu","AccountNewMain_speedcheck " + "OnCreate GetDevList");

        // The device list is requested last, after every view and adapter that its result will
        // fill has been set up.
        GetDevList(1);	//get 裝置列表
        //====================================================

    }
	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// isProgress is static, so a wait started before the activity was paused is shown again
		// when it comes back.
		if(isProgress){
			setUIToWait(true);
		}
	}
	public void OnClickMenu(View v) {
		Intent tmpIntent = new Intent(this, AccountUserCenterActivity.class);	
		
		Bundle tmpBundle = new Bundle();
		tmpBundle.putString("account", account);
		tmpBundle.putString("password", password);
				
		
		tmpIntent.putExtras(tmpBundle);	
		
		this.startActivityForResult(tmpIntent, MY_REQUEST_CODE_USER_INFO);
	}
	public void OnClickAddSensor(View v) {
		// A virtual gateway never opens the accessory add screen.
		if(isVirtualGW == 1){
			return;
		}
		// On a V320 door call, sensors can be added only when the device version names V321 or
		// V322.
		if(!(deviceVersion.contains("V321") || deviceVersion.contains("V322")) && (isV320DoorCall == 1)){
			return;
		}
		// Only devices of type 0 accept accessories. A null device does nothing.
		if(currentDeviceInfo != null && currentDeviceInfo.type == 0){
			Intent tmpIntent = new Intent(this, AccountAccessoryAddActivity.class);	
					
			
			Bundle tmpBundle = new Bundle();
			tmpBundle.putString("cameraID", currentDeviceInfo.id);
			tmpBundle.putString("account", account);
			tmpBundle.putString("password", password);
					
			
			tmpIntent.putExtras(tmpBundle);	
			
			startActivityForResult(tmpIntent, 7358);
		}
	}
    /**
     * Shows or hides the single wait dialog. Any dialog already open is dismissed first, so
     * repeated calls never stack dialogs.
     */
    private void setUIToWait(boolean isWaiting) {
    	
    	ValtaBexApplication.MyLog("e","myu", "setUIToWait: " + isWaiting + " " + progressDialog);
		if (isWaiting) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);
			ll.addView(progressBar);
	
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back cancels the wait without a reply. Bumping both sequence numbers means
					// any reply still tagged with the old value no longer matches the current one.
					// getRepeatCount() == 0 keeps a held key from bumping them more than once.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e","myu", "Cancel Request " + requestSeq);
						// Worker threads copy requestSeq into msg.arg2 before sending, as the scan
						// path below does.
						requestSeq++;
						requestSeqConnect++;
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
	public void OnClickAdd(View v){
		// The current connection is saved even when Wi-Fi is off, so lastWifiInfo always reflects
		// the latest tap.
		WifiManager wifi = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
		lastWifiInfo = wifi.getConnectionInfo();
		if(wifi.isWifiEnabled()){
			Intent tmpIntent = new Intent(this, AccountDeviceAddActivity.class);	
						
			
			Bundle tmpBundle = new Bundle();
			tmpBundle.putString("account", account);
			tmpBundle.putString("password", password);
						
			
			tmpIntent.putExtras(tmpBundle);	
			
			this.startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_DEVICE_NEW);
			
		}else{
			// When Wi-Fi is off, the user chooses between the add flow that needs no Wi-Fi and
			// turning Wi-Fi on.
			final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog_yes_no);  
			dialogView.setCancelable(false);  
			
			TextView dialogText = (TextView) dialogView.findViewById(R.id.textView2);  
			final Button dialogButtonMobile = (Button) dialogView.findViewById(R.id.button1);  
			Button dialogButtonCamera = (Button) dialogView.findViewById(R.id.button2);  
			
			dialogButtonMobile.setOnClickListener(new View.OnClickListener() {  
                
	            public void onClick(View arg0) {  
	            	dialogView.dismiss();
	            	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
					
	            	Bundle tmpBundle = new Bundle();
	            	tmpBundle.putString("oldUI", "0");
					tmpIntent.putExtras(tmpBundle);	
	            	
					startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_CAMERA);
	            	
	            }  
	        });  
			
			dialogButtonCamera.setOnClickListener(new View.OnClickListener() {  
                
	            public void onClick(View arg0) {  
		            // Wi-Fi is switched on and the wait dialog is shown for a fixed 10 s (10000
		            // ms). Nothing checks whether the connection actually came up.
		            wifi.setWifiEnabled(true);
		            isProgress = true;
		    		setUIToWait(true);
	            	new Thread(new Runnable(){
						@Override
						public void run() {
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								public void run() {
									dialogView.dismiss();
									isProgress = false;
		    						setUIToWait(false);
								}
							});
						
						}
					}).start();
	            }  
	        });  
			
			dialogText.setText(getString(R.string.my_wifi_off));
			dialogButtonMobile.setText(getString(R.string.my_wifi_off_1));
			dialogButtonCamera.setText(getString(R.string.my_wifi_off_2));
			dialogView.show();  
			
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Returning from the accessory add screen always reloads the list, whatever the result.
		if(requestCode == 7358){
			OnClickRefresh(null);
		}else if(requestCode == MY_REQUEST_SHOW_SENSOR_SETTING){
			OnClickRefresh(null);
		}else if(requestCode == MY_REQUEST_CODE_CLOUD_DATA){
			runOnUiThread(new Runnable() {
				public void run() {
					isProgress = false;
					setUIToWait(false);
				}
			});
			// A 9999 result marks the cloud storage state with the value -999.
			if(resultCode == 9999){
				currentDeviceInfo.cloudStorageOpened = -999;
			}
		}else if(requestCode == MY_REQUEST_CODE_CAMERA_INFO){
			// 66123 switches the list view. RESULT_OK records which device was updated and reloads
			// the list.
			if(resultCode == 66123){
				OnClickSwitchList(null);
			}else if(resultCode == Activity.RESULT_OK){
				deviceLastUpdateInfo = currentDeviceInfo.id;
				GetDevList(1);
			}
		}else if(requestCode == MY_REQUEST_CODE_ADD_DEVICE_NEW){
			// Result 12345 from the device add screen goes on to the Wi-Fi add screen (request 7).
			// Result 12346 goes to the camera add screen (request 0).
			if(resultCode == 12345){
				Intent tmpIntent = new Intent(this, AccountCameraAddWifiActivity.class);	
				
				Bundle tmpBundle = new Bundle();
				tmpBundle.putString("account", account);
				tmpBundle.putString("password", password);
				tmpIntent.putExtras(tmpBundle);	
				
				startActivityForResult(tmpIntent, 7);
			}else if(resultCode == 12346){
				Intent tmpIntent = new Intent(this, AccountCameraAddActivity.class);	
				
				Bundle tmpBundle = new Bundle();
				tmpBundle.putString("oldUI", "0");
				tmpIntent.putExtras(tmpBundle);	
				
				startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_CAMERA);
			}
		}else if(requestCode == MY_REQUEST_CODE_USER_INFO){
			// 9999 passes the same result up and closes this screen as well.
			if (resultCode == 9999) {
				setResult(9999);
		    	finish();
		     } 
		}else if(requestCode == MY_REQUEST_CODE_ADD_CAMERA){
			if(resultCode == Activity.RESULT_OK){
				String cameraIDAdd = null;
				Bundle tmpBundle = data.getExtras();  
				if(tmpBundle != null){
					cameraIDAdd = tmpBundle.getString("cameraID");
					ValtaBexApplication.MyLog("mlog","myu", "cameraIDAdd"+ cameraIDAdd);
					// An empty or missing cameraID is not queued for checking, but the list is
					// still reloaded below.
					if(cameraIDAdd != null && cameraIDAdd.length() > 0){
						cameraIDAddLast = cameraIDAdd;
						ValtaBexApplication.MyLog("mlog","myu", "cameraIDAddLast"+ cameraIDAddLast);							
						
						AccountCameraChecking tmpCameraChecking = new AccountCameraChecking();
						tmpCameraChecking.id = cameraIDAdd;
						tmpCameraChecking.statusChecking = 0;
						tmpCameraChecking.countChecking = MY_COUNT_CAMERA_CHECK;
						tmpCameraChecking.isAgain = 0;
						listCameraChecking.add(tmpCameraChecking);
						// The first queued camera starts the 2023 check 1.6 s (1600 ms) later.
						// Later additions join the running chain and do not post again.
						if(listCameraChecking.size() == 1){
							handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECKING_CAMERA, 1600);
						}
					}
				}					
				GetDevList(1);
			}
			
		}else if(requestCode == 6){
			if(resultCode == 54321){
				// Result 54321 empties the local module list before the adapters redraw.
				myLocalModuleList.clear();
			}
			
			if(adapterAccessory != null){
				adapterAccessory.notifyDataSetChanged();
				setListViewHeightBasedOnItems(listAccessory);
				if(moduleListDisplayNotHome.size() == 0){
					if(layoutSensorList != null){
						layoutSensorList.setVisibility(View.GONE);
					}
				}
				else{
					if(layoutSensorList != null){
						layoutSensorList.setVisibility(View.VISIBLE);
						// A V320 door call on a type 1 device hides both the sensor list and the
						// lock list, even when sensors exist.
						if(isV320DoorCall == 1 && currentDeviceInfo.type == 1){
							layoutSensorList.setVisibility(View.GONE);
							layoutLockList.setVisibility(View.GONE);
						}
						if(isV320DoorCall == 1){
							textLockList.setText(R.string.my_sensor_lock_s6);
						}else{
							textLockList.setText(R.string.my_sensor_lock);
						}
					}
				}
				
			}
			if(adapterAccessoryHome != null){
				adapterAccessoryHome.notifyDataSetChanged();
				setListViewHeightBasedOnItems(listAccessoryHome);
				if(moduleListDisplayHome.size() == 0){
					if(layoutHomeList != null){
						layoutHomeList.setVisibility(View.GONE);
					}
				}
				else{
					if(layoutHomeList != null){
						layoutHomeList.setVisibility(View.VISIBLE);
					}
				}
				
			}
			if(ValtaBexApplication.isLockSupported == 1){
				adapterAccessoryLock.notifyDataSetChanged();
				setListViewHeightBasedOnItems(listLock);
				if(moduleListDisplayLock.size() == 0){
					if(layoutLockList != null){
						layoutLockList.setVisibility(View.GONE);
					}
				}
				else{
					// The lock list is shown only after the device version has been read online.
					if(layoutLockList != null && isDeviceGetVersionOnline == 1){
						layoutLockList.setVisibility(View.VISIBLE);
					}
				}
			}
			OnClickRefresh(null);
			
		}else if(requestCode == MY_REQUEST_CODE_CONNECT_CAMERA){
			ValtaBexApplication.MyLog("mlog","myu", "MY_REQUEST_CODE_CONNECT_CAMERA "+ mNVSConnection);
			// The view is scrolled to the top first, then the old connection is closed and the
			// pending one is forgotten.
			myScrollView = (ScrollView)findViewById(R.id.myScrollView);  
			if(myScrollView != null){
				ValtaBexApplication.MyLog("mlog","myu", "MY_REQUEST_CODE_CONNECT_CAMERA myScrollView "+ myScrollView);
				myScrollView.fullScroll(ScrollView.FOCUS_UP); 
			}
			if(myScrollView != null){
				myScrollView.scrollTo(0,0) ; 
			}
			if(mNVSConnection != null){
				mNVSConnection.DisConnect();
			}
			mNVSConnectionConnecting = null;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Waits up to 50 × 100 ms = 5 s for ValtaBexApplication.isClear to turn non-zero,
					// then clears the wait dialog either way.
					for(int i = 50; i > 0; i--){	
						ValtaBexApplication.MyLog("mlog","myu", "ValtaBexApplication.isClear " + ValtaBexApplication.isClear + " " + i);			
						if(ValtaBexApplication.isClear != 0){
							break;
						}
						try{
							Thread.sleep(100);
						}catch(Exception e){
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							// The thread can finish after the activity has closed, so the UI is
							// touched only while the activity is not finishing.
							if (!isFinishing()) {
								ValtaBexApplication.MyLog("mlog","myu", "ValtaBexApplication.isClear " + ValtaBexApplication.isClear + "isProgress false");
								isProgress = false;
								setUIToWait(false);
								// At most one refresh runs, and only the flag that triggered it is
								// reset.
								if(ValtaBexApplication.isMotionDetectChanged == 1 ){
									OnClickRefresh(null);
									ValtaBexApplication.isMotionDetectChanged = 0;
								}else if(ValtaBexApplication.forceRefreshNewMain == 1){
									OnClickRefresh(null);
									ValtaBexApplication.forceRefreshNewMain = 0;
								}
							}
						}
					});
				}
			}).start();
			
		}else if(requestCode == 7){
			// The platform reports "<unknown ssid>" when the network name is not available. In
			// that case no attempt is made to reconnect.
			if(lastWifiInfo != null && !lastWifiInfo.getSSID().contains("unknown ssid")){
				ValtaBexApplication.MyLog("e","myu", "lastWifiInfo.getSSID() " + lastWifiInfo.getSSID());
				final WifiManager wifi = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
				// Still on the network saved before the add flow, so the result is handled
				// straight away.
				if(wifi.getConnectionInfo() != null && lastWifiInfo.getSSID().equals(wifi.getConnectionInfo().getSSID())){
					// Results 999 and 998 both reopen the camera add screen.
					if(resultCode == 999){
				    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
						
		            	Bundle tmpBundle = new Bundle();
		            	tmpBundle.putString("oldUI", "0");
						tmpIntent.putExtras(tmpBundle);	
		            	
						startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_CAMERA);
					}else if(resultCode == 998){
				    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
						
		            	Bundle tmpBundle = new Bundle();
		            	tmpBundle.putString("oldUI", "0");
						tmpIntent.putExtras(tmpBundle);	
		            	
						startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_CAMERA);
						
					}else if(resultCode == Activity.RESULT_OK){
						String cameraIDAdd = null;
						Bundle tmpBundle = data.getExtras();  
						if(tmpBundle != null){
							cameraIDAdd = tmpBundle.getString("cameraID");
							ValtaBexApplication.MyLog("mlog","myu", "cameraIDAdd"+ cameraIDAdd);
							if(cameraIDAdd != null && cameraIDAdd.length() > 0){
								cameraIDAddLast = cameraIDAdd;
								ValtaBexApplication.MyLog("mlog","myu", "cameraIDAddLast"+ cameraIDAddLast);
								

								AccountCameraChecking tmpCameraChecking = new AccountCameraChecking();
								tmpCameraChecking.id = cameraIDAdd;
								tmpCameraChecking.statusChecking = 0;
								tmpCameraChecking.countChecking = MY_COUNT_CAMERA_CHECK;
								tmpCameraChecking.isAgain = 0;
								listCameraChecking.add(tmpCameraChecking);
								if(listCameraChecking.size() == 1){
									handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECKING_CAMERA, 1600);
								}
							}
						}					
						GetDevList(1);
					}
				}else{
					// The phone is on a different network. The saved network is re-enabled, and
					// the result is handled once the reconnect attempt ends.
					isProgress = true;
					setUIToWait(true);
					// Copied into a final local so the posted Runnable can read it.
					final int resultCodeCopy = resultCode;
					handler.post(new Runnable() {
						
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							List<WifiConfiguration> tmpList = wifi.getConfiguredNetworks();
							if(tmpList != null){
								for(int i = 0; i < tmpList.size(); i++){
									ValtaBexApplication.MyLog("e","myu", "tmpList.get(i).SSID: " + tmpList.get(i).SSID);
									// Both SSIDs come from the platform in the same quoted form,
									// so an exact match is used here.
									if(tmpList.get(i).SSID.equals(lastWifiInfo.getSSID())){
										boolean isEnable = wifi.enableNetwork(tmpList.get(i).networkId, true);
										ValtaBexApplication.MyLog("e","myu", "wifi.enableNetwork renable " + isEnable);
										break;
									}
								}
							}
							// Polls up to 20 × 500 ms = 10 s for the saved SSID to reach
							// COMPLETED. On timeout the result is handled anyway.
							int count = 20;
							WifiInfo tmpInfo;
							while(count > 0){
								count--;
								tmpInfo = wifi.getConnectionInfo();
								ValtaBexApplication.MyLog("e","myu", "tmpInfo " + tmpInfo.getSSID() + " " + tmpInfo.getSupplicantState().toString());
								if(tmpInfo != null && tmpInfo.getSSID().contains(lastWifiInfo.getSSID()) && tmpInfo.getSupplicantState() == SupplicantState.COMPLETED){
									break;
								}
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							isProgress = false;
						setUIToWait(false);
						if(resultCodeCopy == 999){
					    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
							
			            	Bundle tmpBundle = new Bundle();
			            	tmpBundle.putString("oldUI", "0");
							tmpIntent.putExtras(tmpBundle);	
			            	
							startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_CAMERA);
						}else if(resultCodeCopy == 998){
					    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
							
			            	Bundle tmpBundle = new Bundle();
			            	tmpBundle.putString("oldUI", "0");
							tmpIntent.putExtras(tmpBundle);	
			            	
							startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_CAMERA);
							
						}else if(resultCodeCopy == Activity.RESULT_OK){
							String cameraIDAdd = null;
							Bundle tmpBundle = data.getExtras();  
							if(tmpBundle != null){
								cameraIDAdd = tmpBundle.getString("cameraID");
								ValtaBexApplication.MyLog("mlog","myu", "cameraIDAdd"+ cameraIDAdd);
								if(cameraIDAdd != null && cameraIDAdd.length() > 0){
									cameraIDAddLast = cameraIDAdd;
									ValtaBexApplication.MyLog("mlog","myu", "cameraIDAddLast"+ cameraIDAddLast);
									

									AccountCameraChecking tmpCameraChecking = new AccountCameraChecking();
									tmpCameraChecking.id = cameraIDAdd;
									tmpCameraChecking.statusChecking = 0;
									tmpCameraChecking.countChecking = MY_COUNT_CAMERA_CHECK;
									tmpCameraChecking.isAgain = 0;
									listCameraChecking.add(tmpCameraChecking);
									if(listCameraChecking.size() == 1){
										handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECKING_CAMERA, 1600);
									}
								}
							}					
							GetDevList(1);
						}
						
						}
					});
					ValtaBexApplication.MyLog("e","myu", "re enable wifi post");
				}
			}else{
				// The saved network is unknown, so the result is handled without reconnecting.
				if(resultCode == 999){
			    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
					
	            	Bundle tmpBundle = new Bundle();
	            	tmpBundle.putString("oldUI", "0");
					tmpIntent.putExtras(tmpBundle);	
	            	
					startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_CAMERA);
				}else if(resultCode == 998){
			    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
					
	            	Bundle tmpBundle = new Bundle();
	            	tmpBundle.putString("oldUI", "0");
					tmpIntent.putExtras(tmpBundle);	
	            	
					startActivityForResult(tmpIntent, MY_REQUEST_CODE_ADD_CAMERA);
					
				}else if(resultCode == Activity.RESULT_OK){
					String cameraIDAdd = null;
					Bundle tmpBundle = data.getExtras();  
					if(tmpBundle != null){
						cameraIDAdd = tmpBundle.getString("cameraID");
						ValtaBexApplication.MyLog("mlog","myu", "cameraIDAdd"+ cameraIDAdd);
						if(cameraIDAdd != null && cameraIDAdd.length() > 0){
							cameraIDAddLast = cameraIDAdd;
							ValtaBexApplication.MyLog("mlog","myu", "cameraIDAddLast"+ cameraIDAddLast);
							

							AccountCameraChecking tmpCameraChecking = new AccountCameraChecking();
							tmpCameraChecking.id = cameraIDAdd;
							tmpCameraChecking.statusChecking = 0;
							tmpCameraChecking.countChecking = MY_COUNT_CAMERA_CHECK;
							tmpCameraChecking.isAgain = 0;
							listCameraChecking.add(tmpCameraChecking);
							if(listCameraChecking.size() == 1){
								handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECKING_CAMERA, 1600);
							}
						}
					}					
					GetDevList(1);
				}
			}

			
		}else{
			// Any other request code is treated as a possible barcode scan. A null parse result or
			// null contents does nothing.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

			//retrieve the scan result
			String scanContent = null;
			if (scanResult != null) {
				scanContent = scanResult.getContents();
				ValtaBexApplication.MyLog("mlog","myu", "OnClickScan " + scanContent);
				if(scanContent != null){
					isProgress = true;
		    		setUIToWait(true);
					final String scanContentCopy = scanContent;
		    		new Thread(new Runnable() {
							
						@Override
						public void run() {
							int sendResult = -1;
							Message msgLogin = new Message();
							// The request gets a new sequence number carried in arg2, so a reply
							// that arrives after a Back cancel can be told apart from a current
							// one.
							requestSeq++;
							msgLogin.arg2 = requestSeq;
							ValtaBexApplication.CheckLockClient("", "", getApplicationContext());
							// Runs off the UI thread. The result goes back to the handler as
							// message 134530 with the send result in arg1.
							sendResult = ValtaBexApplication.myLockClient.RequestMakeSureQR(scanContentCopy, ValtaBexApplication.currentPassword);
							
								 msgLogin.what = MY_MESSAGE_MAKE_SURE_QR;
								 msgLogin.arg1 = sendResult;
								 msgLogin.obj = null;
								 handler.sendMessage(msgLogin);								
						}
		    		}).start();
				}
			}
			
		}
        
	}

    public void OnClickShare(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickShare");
        LinearLayout lShare;
        lShare = (LinearLayout) findViewById(R.id.layoutShare);
        if (lShare.getAlpha() == 1.0f) {
            if (currentDeviceInfo != null) {
                if (currentDeviceInfo.type == 0) {
                    Intent intent = new Intent(AccountNewMainActivity.this, AccountCameraShareListActivity.class);
                    Bundle data = new Bundle();
                    data.putString("cameraID", currentDeviceInfo.id);
                    data.putString("account", account);
                    data.putString("password", password);
                    data.putString("deviceVersion", deviceVersion);
                    intent.putExtras(data);
                    AccountNewMainActivity.this.startActivity(intent);
                }
            }
        } else {
            ValtaBexApplication.MyLog("mlog", "myu", "OnClickShare disable");
        }
    }

    public void OnClickCloud(View v) {
        LinearLayout l;
        l = (LinearLayout) findViewById(R.id.layoutCloudStorage);
        if (l.getAlpha() == 1.0f) {
            ValtaBexApplication.MyLog("mlog", "myu", "OnClickCloud");

            isProgress = true;
            setUIToWait(true);
            {
                final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
                new Thread(new Runnable() {
                    public void run() {

                        if (tmpCameraMy.cloudStorageOpened == -999 || tmpCameraMy.cloudStorageOpened == -1) {
                            ClientAuthCtx ctx = new ClientAuthCtx();
                            ctx.setCamID(tmpCameraMy.id);
                            ctx.setGroupID(tmpCameraMy.sn);
                            ctx.setUserName(account);
                            ctx.setPass(password);
                            Map<String, String> status = null;
                            try {
                                if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length() == 0) {
                                    UserClientServerCollection server = new UserClientServerCollection();
                                    int ret = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), server);
                                    if (ret == 0) {
                                        SystemParameterUtil.setCloudServerIP(getApplicationContext(), server.getUserSysServer().getServerUrl());
                                    }
                                }
                                if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length() > 0) {
                                    status = new PCSKeyManager().CheckCameraPCSStatus("http://" + SystemParameterUtil.getCloudServerIP(getApplicationContext()) + ":8080/CloudAlarmCenter/GetAuthstatusAction.action", ctx);
                                }
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ValtaBexApplication.MyLog("e", "myu", "pcsStatus " + status);
                            if (status != null) {
                                if (status.get("pcs_register") != null) {
                                    if (status.get("pcs_type") != null) {
                                        tmpCameraMy.cloudStorageOpened = Integer.parseInt(status.get("pcs_type"));
                                    }
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isProgress = false;
                                setUIToWait(false);
                            }
                        });
                        if (tmpCameraMy.cloudStorageOpened == 0) {
                            if (tmpCameraMy.type == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isProgress = true;
                                        setUIToWait(true);
                                    }
                                });
                                new Thread(new Runnable() {
                                    public void run() {
                                        if (tmpCameraMy.cloudStorageOpened <= 0) {
                                            Message msg = new Message();
                                            requestSeq++;
                                            msg.arg2 = requestSeq;
                                            List<CloudDiskType> cloudDiskTypeArr = new ArrayList<CloudDiskType>();
                                            int ret = GetCloudStorageList(tmpCameraMy.id, cloudDiskTypeArr);

                                            msg.what = MY_MESSAGE_GET_CLOUD_STORAGE_LIST_RESULT;
                                            msg.arg1 = ret;
                                            msg.obj = cloudDiskTypeArr;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }).start();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.account_dialog);
                                        dialog.setCancelable(false);
                                        TextView txt = (TextView) dialog.findViewById(R.id.textView2);
                                        final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
                                        buttonYes.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        txt.setText(getString(R.string.no_cloud_storage));
                                        dialog.show();
                                    }
                                });
                            }
                        } else if (tmpCameraMy.cloudStorageOpened > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(AccountNewMainActivity.this, AccountCloudDataListActivity.class);
                                    Bundle data = new Bundle();
                                    data.putString("cameraSN", tmpCameraMy.sn);
                                    data.putString("cameraID", tmpCameraMy.id);
                                    data.putString("cameraName", tmpCameraMy.name);
                                    data.putString("account", account);
                                    data.putString("password", password);
                                    data.putInt("cameraType", tmpCameraMy.type);
                                    data.putInt("cloudStorageOpened", tmpCameraMy.cloudStorageOpened);
                                    intent.putExtras(data);
                                    startActivityForResult(intent, MY_REQUEST_CODE_CLOUD_DATA);
                                }
                            });

                        }
                    }
                }).start();

            }
        } else {
            ValtaBexApplication.MyLog("mlog", "myu", "OnClickCloud disable");
        }
    }

    public void OnClickRecord(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickRecord " + isDeviceGetVersionOnline + " " + isDoorbell);
        // 每次進入都要重抓
        LinearLayout l;
        l = (LinearLayout) findViewById(R.id.layoutVideoRecord);
        if (l.getAlpha() == 1.0f) {
        } else {
            return;
        }
        if (currentDeviceInfo != null && isDeviceGetVersionOnline == 1) {

            isProgress = true;
            setUIToWait(true);
            new Thread(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    requestSeq++;
                    msg.arg2 = requestSeq;
                    int result;
                    ArrayList<DevExternalStorageResult> info = new ArrayList<DevExternalStorageResult>();
                    result = ValtaBexApplication.mCamCtrlClient.RequestGetExtStorage(currentDeviceInfo.id, info);
                    while (result == -113 || result == -114) {
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                        if (result == 0) {
                            result = ValtaBexApplication.mCamCtrlClient.RequestGetExtStorage(currentDeviceInfo.id, info);
                        }
                    }
                    if (result == 0 && info.size() > 0) {
                        if (info.get(0).LocalStoreStatus == 0) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 2;
                        }
                    } else {
                        msg.arg1 = 0;
                    }

                    msg.what = MY_MESSAGE_GET_EXT_STORAGE;
                    handler.sendMessage(msg);
                }
            }).start();

        }
    }

    public void OnClickDetail(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDetail");
        if (currentDeviceInfo != null) {
            Intent intent = new Intent(AccountNewMainActivity.this, AccountCameraInfoActivity.class);
            AccountCameraInfoActivity.camInfo = currentDeviceInfo;
            Bundle data = new Bundle();
            data.putString("cameraID", currentDeviceInfo.id);
            data.putString("cameraName", currentDeviceInfo.name);
            data.putInt("cameraType", currentDeviceInfo.type);
            data.putString("account", account);
            data.putString("password", password);
            if (currentDeviceInfo.latitude == null) data.putFloat("latitude", 0f);
            else data.putFloat("latitude", currentDeviceInfo.latitude);
            if (currentDeviceInfo.longitude == null) data.putFloat("longitude", 0f);
            else data.putFloat("longitude", currentDeviceInfo.longitude);
            intent.putExtras(data);
            startActivityForResult(intent, MY_REQUEST_CODE_CAMERA_INFO);
        }
    }

    public void OnClickDelete(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDelete");
        if (currentDeviceInfo != null) {
            if (currentDeviceInfo.type == 0) {

                final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.account_dialog_yes_no_delete_device);
                dialog.setCancelable(false);
                TextView txt = (TextView) dialog.findViewById(R.id.textView2);
                TextView textID = (TextView) dialog.findViewById(R.id.textView3);
                final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
                textID.setText(currentDeviceInfo.id.trim().substring(0, 6));

                final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
                final Button buttonNo = (Button) dialog.findViewById(R.id.button2);
                buttonYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                buttonNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (editText.getText() != null && editText.getText().toString() != null &&
                                editText.getText().toString().equals(currentDeviceInfo.id.trim().substring(6, 10)))
                        {
                            dialog.dismiss();

                            isProgress = true;
                            setUIToWait(true);
                            new Thread(new Runnable() {
                                public void run() {
                                    Message msg = new Message();
                                    requestSeq++;
                                    msg.arg2 = requestSeq;
                                    int result;
                                    result = DeleteCamera(currentDeviceInfo.id.trim(), currentDeviceInfo.adminPassword);
                                    msg.what = MY_MESSAGE_DELETE_CAMERA_RESULT;
                                    msg.arg1 = result;
                                    handler.sendMessage(msg);
                                }
                            }).start();
                        }
                        else
                        {
                            final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.account_dialog);
                            dialog.setCancelable(false);
                            TextView txt = (TextView) dialog.findViewById(R.id.textView2);
                            final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
                            buttonYes.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            txt.setText(getString(R.string.my_error_deivce_id));
                            dialog.show();
                        }
                    }
                });
                txt.setText(getString(R.string.account_delete_camera_input));
                dialog.show();
            } else {
                final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.account_dialog_yes_no);
                dialog.setCancelable(false);
                TextView txt = (TextView) dialog.findViewById(R.id.textView2);
                final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
                final Button buttonNo = (Button) dialog.findViewById(R.id.button2);
                buttonYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                buttonNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                        isProgress = true;
                        setUIToWait(true);
                        new Thread(new Runnable() {
                            public void run() {
                                Message msg = new Message();
                                requestSeq++;
                                msg.arg2 = requestSeq;
                                int result;
                                result = RemoveShareCamera(currentDeviceInfo.id.trim());
                                msg.what = MY_MESSAGE_REMOVE_SHARE_CAMERA_RESULT;
                                msg.arg1 = result;
                                handler.sendMessage(msg);
                            }
                        }).start();

                    }
                });
                txt.setText(getString(R.string.account_remove_share_camera));
                dialog.show();
            }
        }
    }

    public void OnClickArm(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickArm");
        AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        String disable = SystemParameterUtil.getRingDisable(getApplicationContext());
        if (disable.contains(tmpCameraMy.id)) {
            String temp = disable.replace(tmpCameraMy.id, "");
            SystemParameterUtil.setRingDisable(getApplicationContext(), temp);
        } else {
            String temp = disable + tmpCameraMy.id;
            SystemParameterUtil.setRingDisable(getApplicationContext(), temp);
        }

        if (!SystemParameterUtil.getRingDisable(getApplicationContext()).contains(tmpCameraMy.id)) {
            buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
            buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);
            imageIconNoDisturb.setVisibility(View.GONE);
        } else {
            buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
            buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);
            imageIconNoDisturb.setVisibility(View.VISIBLE);
        }
    }

    public void OnClickMotiionDetect(View v) {
        final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_dialog_yes_no);
        dialog.setCancelable(false);
        TextView txt = (TextView) dialog.findViewById(R.id.textView2);
        final Button buttonYes = (Button) dialog.findViewById(R.id.button1);
        final Button buttonNo = (Button) dialog.findViewById(R.id.button2);
        buttonYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        buttonNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
                {
                    ValtaBexApplication.MyLog("mlog", "myu", "OnClickMotiionDetect " + alarmGlobalConf);
                    if (alarmGlobalConf != null) {

                        final AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig = alarmGlobalConf;
                        ValtaBexApplication.MyLog("mlog", "myu", "OnClickMotiionDetect m " + alarmGlobalConf.getMotionDetectEnable());
                        if (alarmGlobalConfig.getMotionDetectEnable() == 0) {//disable
                            alarmGlobalConfig.setMotionDetectEnable(1);
                        } else if (alarmGlobalConfig.getMotionDetectEnable() == 1) {//enable
                            alarmGlobalConfig.setMotionDetectEnable(0);
                        }
                        isProgress = true;
                        setUIToWait(true);
                        new Thread(new Runnable() {
                            public void run() {
                                Message msg = new Message();
                                requestSeq++;
                                msg.arg2 = requestSeq;
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                int result = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmConfigure(tmpCameraMy.id, alarmGlobalConfig);
                                while (result == -1113 || result == -1114 || result == -1117) {
                                    if (result == -1117) {
                                        result = 0;
                                    } else {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                    }
                                    if (result == 0) {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        result = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmConfigure(tmpCameraMy.id, alarmGlobalConfig);
                                    }
                                }

                                if (result == 0) {
                                    alarmGlobalConf.setMotionDetectEnable(alarmGlobalConfig.getMotionDetectEnable());
                                }
                                msg.what = MY_MESSAGE_SET_CONFIG_MD;
                                msg.arg1 = result;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }
            }
        });
        String disclaim = "";
        TextView t = (TextView) findViewById(R.id.textView704);
        if (t != null) disclaim = t.getText().toString();
        txt.setText(disclaim + getString(R.string.my_new_motion_detect) + "?");
        dialog.show();
    }

    public void OnClickCall(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickCall");
        // Taps are accepted only when more than 4000 ms have passed since the last accepted tap; a
        // rejected tap does not move the timer forward.
        long timeNow = new Date().getTime();
        // ignore repeated taps within 4 seconds
        if (timeNow > timeLast_OnClickCall + 4000) {
            timeLast_OnClickCall = timeNow;
        } else {
            ValtaBexApplication.MyLog("mlog", "myu", "timeLast_OnClickCall timeNow < 8 " + timeLast_OnClickCall + " " + timeNow);
            return;
        }

        try {
            System.gc();
            System.runFinalization();
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
        }

        // The last accept and hang markers are cleared before every call attempt, even when the
        // device turns out to be offline.
        SystemParameterUtil.setLastAccept(ValtaBexApplication.mContext, "");
        SystemParameterUtil.setLastHang(ValtaBexApplication.mContext, "");

        // A local copy is taken so the dialog and thread keep using this device even if
        // currentDeviceInfo is replaced meanwhile.
        final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;

        // Status 1 is the only state that leads to a video call; any other status shows the
        // offline dialog with an error-check option.
        if (tmpCameraMy.status == 1) {

            // A null view means the call was started from code, not a tap, so the confirmation
            // dialog is skipped and the same setup runs at once.
            if (v != null) {
                final Dialog dialogViewTmp = new Dialog(this,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogViewTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogViewTmp.setContentView(R.layout.account_dialog_yes_no);
                dialogViewTmp.setCancelable(false);

                TextView textTmp5 = (TextView) dialogViewTmp
                        .findViewById(R.id.textView2);
                Button b1 = (Button) dialogViewTmp.findViewById(R.id.button1);
                Button b2 = (Button) dialogViewTmp.findViewById(R.id.button2);

                textTmp5.setText(R.string.my_confirm_make_call);
                b2.setText(R.string.my_confirm_make_call_yes);
                b1.setText(R.string.my_confirm_make_call_no);
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogViewTmp.dismiss();
                    }
                });

                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogViewTmp.dismiss();
                        ValtaBexApplication.tmpVideoRunTimeInfo.setTimestamp(new Date());
                        ValtaBexApplication.tmpVideoRunTimeInfo.setUser_id(account);
                        ValtaBexApplication.tmpVideoRunTimeInfo
                                .setTerminal_key(ValtaBexApplication
                                        .getLocaldeviceId(ValtaBexApplication.mContext));
                        ValtaBexApplication.tmpVideoRunTimeInfo.setUrl("real_video:" + tmpCameraMy.id);
                        ValtaBexApplication.tmpVideoRunTimeInfo.setNvs_ip(tmpCameraMy.nvsAddress);
                        ValtaBexApplication.tmpVideoRunTimeInfo.setResponse_time(0);

                        // Both connect counters take the current request number, so replies
                        // stamped with an older requestSeq can be told apart from this connection
                        // attempt.
                        requestSeqConnectLast = requestSeqConnect = requestSeq;
                        connectNVSCount = 0;

                        isProgress = true;
                        setUIToWait(true);

                        Thread tmpThread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                ValtaBexApplication.deviceVersion = deviceVersion;
                                ValtaBexApplication.isAudioOnly = 0;
                                ValtaBexApplication.myRetryNVSTime = 2000;
                                AccountCameraVideoActivity.isHD_SD_First = 0;
                                ValtaBexApplication.isMotionDetectChanged = 0;
                                ValtaBexApplication.fromCall = 0;
                                // fromSingleUICall records whether the call came from a tap (1) or
                                // from code (0); in the confirmed branch v is never null here, so
                                // it is always 1.
                                if (v == null)
                                    ValtaBexApplication.fromSingleUICall = 0;
                                else
                                    ValtaBexApplication.fromSingleUICall = 1;
                                Intent intent;

                                intent =
                                        new Intent(AccountNewMainActivity.this,
                                                VideoForMap.class);
                                // The PTZ ability from the device list is copied only when
                                // abilityUpatated is 0; otherwise the global value is left as it
                                // is.
                                if (tmpCameraMy.abilityUpatated == 0) {
                                    ValtaBexApplication.cameraPTZAbility = tmpCameraMy.cameraPTZAbility;
                                }
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("mapFlag", "1");
                                // Integer.valueOf throws NumberFormatException if the id is not
                                // numeric; nothing here catches it, so the thread would end before
                                // the video screen starts.
                                bundle2.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
                                bundle2.putString("account", "admin");
                                bundle2.putString("myNVSIP", tmpCameraMy.nvsAddress);
                                bundle2.putString("myCameraSN", tmpCameraMy.sn);
                                bundle2.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
                                bundle2.putLong("myNVSID", tmpCameraMy.nvsID);
                                bundle2.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
                                bundle2.putString("myLocalIP", tmpCameraMy.localIP);
                                bundle2.putString("isShare", tmpCameraMy.sharingUser);
                                bundle2.putString("devName", tmpCameraMy.name);

                                // The record list screen reads these static fields, so they are
                                // set for the current camera before the video screen opens.
                                AccountCameraRecordListActivity.account = account;
                                AccountCameraRecordListActivity.password = password;
                                AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;

                                try {
                                    bundle2.putString("cameraID", tmpCameraMy.id);
                                    bundle2.putString("LocalIp", tmpCameraMy.localIP);
                                } catch (IndexOutOfBoundsException e) {
                                    ValtaBexApplication.MyLog("i", "", "Rowan:cameraID!!!");
                                }
                                // "account" is always "admin" for the video screen, whatever the
                                // logged-in account is.
                                bundle2.putString("account", "admin");

                                bundle2.putString("groupID", tmpCameraMy.sn);
                                ValtaBexApplication.MyLog("i", "", "Tobin-----passwd---");
                                bundle2.putString("password", tmpCameraMy.adminPassword);

                                intent.putExtras(bundle2);

                                try {
                                    // The start request is made from the worker thread. Request
                                    // code 1 marks a return from the video screen in
                                    // onActivityResult.
                                    AccountNewMainActivity.this.startActivityForResult(intent,
                                            MY_REQUEST_CODE_CONNECT_CAMERA);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        tmpThread.start();

                    }
                });
                dialogViewTmp.show();
            } else {
                {
                    ValtaBexApplication.tmpVideoRunTimeInfo.setTimestamp(new Date());
                    ValtaBexApplication.tmpVideoRunTimeInfo.setUser_id(account);
                    ValtaBexApplication.tmpVideoRunTimeInfo
                            .setTerminal_key(ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext));
                    ValtaBexApplication.tmpVideoRunTimeInfo.setUrl("real_video:" + tmpCameraMy.id);
                    ValtaBexApplication.tmpVideoRunTimeInfo.setNvs_ip(tmpCameraMy.nvsAddress);
                    ValtaBexApplication.tmpVideoRunTimeInfo.setResponse_time(0);

                    requestSeqConnectLast = requestSeqConnect = requestSeq;
                    connectNVSCount = 0;

                    isProgress = true;
                    setUIToWait(true);

                    Thread tmpThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            ValtaBexApplication.deviceVersion = deviceVersion;
                            ValtaBexApplication.isAudioOnly = 0;
                            ValtaBexApplication.myRetryNVSTime = 2000;
                            AccountCameraVideoActivity.isHD_SD_First = 0;
                            ValtaBexApplication.isMotionDetectChanged = 0;
                            ValtaBexApplication.fromCall = 0;
                            if (v == null)
                                ValtaBexApplication.fromSingleUICall = 0;
                            else
                                ValtaBexApplication.fromSingleUICall = 1;
                            Intent intent;

                            intent =
                                    new Intent(AccountNewMainActivity.this,
                                            VideoForMap.class);

                            if (tmpCameraMy.abilityUpatated == 0) {
                                ValtaBexApplication.cameraPTZAbility = tmpCameraMy.cameraPTZAbility;
                            }
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("mapFlag", "1");
                            bundle2.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
                            bundle2.putString("account", "admin");
                            bundle2.putString("myNVSIP", tmpCameraMy.nvsAddress);
                            bundle2.putString("myCameraSN", tmpCameraMy.sn);
                            bundle2.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
                            bundle2.putLong("myNVSID", tmpCameraMy.nvsID);
                            bundle2.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
                            bundle2.putString("myLocalIP", tmpCameraMy.localIP);
                            bundle2.putString("isShare", tmpCameraMy.sharingUser);
                            bundle2.putString("devName", tmpCameraMy.name);

                            AccountCameraRecordListActivity.account = account;
                            AccountCameraRecordListActivity.password = password;
                            AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;

                            try {
                                bundle2.putString("cameraID", tmpCameraMy.id);
                                bundle2.putString("LocalIp", tmpCameraMy.localIP);
                            } catch (IndexOutOfBoundsException e) {
                                ValtaBexApplication.MyLog("i", "", "Rowan:cameraID!!!");
                            }
                            bundle2.putString("account", "admin");

                            bundle2.putString("groupID", tmpCameraMy.sn);
                            ValtaBexApplication.MyLog("i", "", "Tobin-----passwd---");
                            bundle2.putString("password", tmpCameraMy.adminPassword);

                            intent.putExtras(bundle2);

                            try {
                                AccountNewMainActivity.this.startActivityForResult(intent, MY_REQUEST_CODE_CONNECT_CAMERA);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    tmpThread.start();

                }
            }
        } else {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            TextView text = null;

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.account_dialog_yes_no);
            dialog.setCancelable(false);
            text = (TextView) dialog.findViewById(R.id.textView2);
            ((Button) dialog.findViewById(R.id.button1))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            text.setText(getString(R.string.my_device_not_online));
            Button b = (Button) dialog.findViewById(R.id.button2);
            // The second button is optional in the layout; without it the offline dialog offers
            // only the close button.
            if (b != null) {
                b.setText(getString(R.string.my_check_error));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Intent intent =
                                new Intent(AccountNewMainActivity.this,
                                        AccountCameraErrorActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("account", account);
                        bundle.putString("password", password);
                        bundle.putString("deviceID", tmpCameraMy.id);
                        intent.putExtras(bundle);
                        // Request code 8866 marks a return from the error screen, separate from
                        // code 1 used for video.
                        AccountNewMainActivity.this.startActivityForResult(intent, 8866);

                    }
                });
            }
            dialog.show();
        }
    }

    public void OnClickLockCode(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickLockCode");
        final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        isProgress = true;
        setUIToWait(true);

        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // requestSeq is shared and static and is bumped on a worker thread; msg.arg2
                // carries the number so the handler can match the reply to the newest request.
                requestSeq++;
                msg.arg2 = requestSeq;

                int retVal = 0;
                try {
                    ValtaBexApplication.CheckDoorbellClient(account,
                            password, getApplicationContext());
                    retVal =
                            ValtaBexApplication.mydoorbellclient.RequestUnlock(
                                    account, password, tmpCameraMy.id,
                                    1,
                                    ValtaBexApplication.sub_id_unlock);
                    // The second unlock call (argument 2) runs only if the first (argument 1)
                    // returned 0. A failure in the first step is reported without trying the
                    // second.
                    if (retVal == 0)
                        retVal =
                                ValtaBexApplication.mydoorbellclient.RequestUnlock(
                                        account, password, tmpCameraMy.id,
                                        2,
                                        ValtaBexApplication.sub_id_unlock);
                } catch (Exception ex) {
                }
                msg.what = MY_MESSAGE_UNLOCK_RESULT;
                msg.arg1 = retVal;
                msg.obj = null;

                handler.sendMessage(msg);
            }
        });
        tmpThread.start();
    }

    public void GetDevList(final int isFirst) {
        isProgress = true;
        setUIToWait(true);

        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Each device-list fetch takes a fresh sequence number carried in msg.arg2, so a
                // reply from an earlier fetch can be recognised as out of date.
                requestSeq++;
                msg.arg2 = requestSeq;
                ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain_speedcheck RequestGetDevList");
                int retValue = 0;
                ValtaBexApplication.CheckmUserSysClient(account,
                        password, getApplicationContext());
                retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);

                // token expired: log in again and retry
                while ((retValue == -113) || (retValue == -114)) {
                    ValtaBexApplication.CheckmUserSysClient(account,
                            password, getApplicationContext());

                    retValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(
                            account,
                            password,
                            ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                            SystemParameterUtil.getCountry(getApplicationContext())).getResult();

                    // The list is fetched again only after a successful login; a failed login's
                    // code becomes retValue.
                    if (retValue == 0)
                        retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
                }

                ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMain_speedcheck RequestGetDevList retValue" + retValue);
                ValtaBexApplication.MyLog("e", "myu", "retValue " + retValue);
                // An empty list, not null, is sent on failure or when the client returns no list,
                // so the handler always gets a list object.
                ArrayList<DeviceDiscriptor> listTemp = new ArrayList<>();
                if (retValue == 0) {
                    List<DeviceDiscriptor> listTemp2 = ValtaBexApplication.mUserSysClient.GetDevList();
                    if (listTemp2 != null) {
                        SQLHelper.clearOwnCamera(db);
                        for (int i = 0; i < listTemp2.size(); i++) {
                            // Names are written to the database before the list is handed over,
                            // one row write per device, and the user's own devices (op_type 0) are
                            // recorded. An empty list writes no names.
                            SQLHelper.WriteAccountCameraName(db, (listTemp2.get(i)).getDeviceId(),
                                    (listTemp2.get(i)).getDeviceName());
                            if (listTemp2.get(i).getOp_type() == 0)
                                SQLHelper.insertOwnCamera(db, listTemp2.get(i).getDeviceId());
                        }
                        listTemp.addAll(listTemp2);
                    }
                }

                msg.what = MY_MESSAGE_GET_DEV_LIST_RESULT;
                // isFirst == 1 selects a different message code so the handler can treat the first
                // load apart from a refresh; any other value uses the normal code.
                if (isFirst == 1) {
                    msg.what = MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST;
                }
                msg.arg1 = retValue;
                msg.obj = listTemp;

                handler.sendMessage(msg);
            }
        });
        tmpThread.start();
    }

	public void UpdateCurrentDevice()
	{
		isLastSnap = 0;
		LinearLayout layoutIconGW = (LinearLayout) findViewById(R.id.layoutIconGW);
		LinearLayout layoutIconCam = (LinearLayout) findViewById(R.id.layoutIconCam);
		layoutIconGW.setVisibility(View.GONE);
		layoutIconCam.setVisibility(View.GONE);
		imageLastSnap.setImageResource(R.drawable.account_new_deivce_back);
		deviceVersion = "";
		if (currentDeviceInfo != null)
		{
			ValtaBexApplication.MyLog("mlog", "myu", "UpdateCurrentDevice " + currentDeviceInfo.id + " " + currentDeviceInfo.devType);
			deviceVersion = SystemParameterUtil.getDeviceVersion(getApplicationContext(), currentDeviceInfo.id);
			
			alarmGlobalConf = null;
			allSensorEnable = -1;
			AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
			cameraShowAdvance = tmpCameraMy.id;
			if(isDoorbell == 1)
			{
				if(SystemParameterUtil.getRingDisable(getApplicationContext()).contains(tmpCameraMy.id) == false) {
					buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
					buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);
					imageIconNoDisturb.setVisibility(View.GONE);
				} else {
					buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
					buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);
					imageIconNoDisturb.setVisibility(View.VISIBLE);
				}
			}
			FrameLayout layoutLockUser_share = (FrameLayout)findViewById(R.id.layoutLockUser_share);
			layoutLockUser_share.setVisibility(View.GONE);
			
			if(tmpCameraMy.type!=0) {
				imageAddSensor.setVisibility(View.GONE);
				
				LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
				layoutShare.setAlpha(0.3f);
				isShareDevice = 0;
				LinearLayout layoutResident = (LinearLayout)findViewById(R.id.layoutResident);
				layoutResident.setVisibility(View.GONE);
				LinearLayout layoutQRKey = (LinearLayout)findViewById(R.id.layoutQRKey);
				layoutQRKey.setVisibility(View.GONE);
				LinearLayout layoutS6Unlock = (LinearLayout)findViewById(R.id.layoutS6Unlock);
				layoutS6Unlock.setVisibility(View.GONE);
				LinearLayout layoutWhiteListN = (LinearLayout)findViewById(R.id.layoutWhiteListN);
				layoutWhiteListN.setVisibility(View.GONE);
				
				ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 4");
				
				isShowResident = 0;
				isShowWhiteList = 0;
				isShowQRKey = 0;
				isShowPIN_share = 0;
				
				LinearLayout layoutVideoRecord = (LinearLayout)findViewById(R.id.layoutVideoRecord);
				layoutVideoRecord.setAlpha(0.3f);
				
				LinearLayout layoutOpLog = (LinearLayout)findViewById(R.id.layoutOpLog);
				layoutOpLog.setAlpha(0.3f);
				
				TextView textView278 = (TextView)findViewById(R.id.textView278);
				textView278.setVisibility(View.GONE);
				TextView textView378 = (TextView)findViewById(R.id.textView378);
				textView378.setVisibility(View.GONE);
			}
			else {
				LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
				layoutShare.setAlpha(1.0f);
				isShareDevice = 1;
				
				LinearLayout layoutVideoRecord = (LinearLayout)findViewById(R.id.layoutVideoRecord);
				layoutVideoRecord.setAlpha(1.0f);
				
				LinearLayout layoutOpLog = (LinearLayout)findViewById(R.id.layoutOpLog);
				layoutOpLog.setAlpha(1.0f);
				
				TextView textView278 = (TextView)findViewById(R.id.textView278);
				textView278.setVisibility(View.VISIBLE);
				TextView textView378 = (TextView)findViewById(R.id.textView378);
				textView378.setVisibility(View.VISIBLE);
			}
			boolean bIsLocalCached = false;
			for(int i=0;i<listMyDeviceSnap.size();i++)
			{
				if(tmpCameraMy.id.equals(listMyDeviceSnap.get(i).deviceID) && listMyDeviceSnap.get(i).tmpSnap != null)
				{
					imageLastSnap.setImageDrawable(listMyDeviceSnap.get(i).tmpSnap);
					bIsLocalCached = true;
					isLastSnap = 1;
					break;
				}
			}
			if(bIsLocalCached==false)
			{
				String tmpImagePath = ValtaBexApplication.getSDcardPath() + "/lac110_/snap/" + tmpCameraMy.id + ".jpg";
				ValtaBexApplication.MyLog("e", "myu", "tmpImagePath: " + tmpImagePath);
				if(new File(tmpImagePath).exists()) {
					ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: " + tmpImagePath);
					Drawable DrawableButton=Drawable.createFromPath(tmpImagePath);
					if(DrawableButton!=null)
					{
						Bitmap bitmap = ((BitmapDrawable) DrawableButton).getBitmap();
						if (bitmap != null) {
							Bitmap tmpBitmap =  Bitmap.createScaledBitmap(bitmap, 120, 120, false);
							if(tmpBitmap!=null)
							{
								MyDeviceSnap tmpSnap = new MyDeviceSnap();
								tmpSnap.deviceID = tmpCameraMy.id;
								tmpSnap.tmpSnap = new BitmapDrawable(getResources(), tmpBitmap);
								listMyDeviceSnap.add(tmpSnap);
								imageLastSnap.setImageDrawable(tmpSnap.tmpSnap);
								bIsLocalCached = true;
								isLastSnap = 1;
							}
						}
					}
				} else {
					tmpImagePath = ValtaBexApplication.getSDcardPath() + "/lac110_/snap/" + tmpCameraMy.id + ".png";
					if(new File(tmpImagePath).exists()) {
						ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: " + tmpImagePath);
						Drawable drawable = Drawable.createFromPath(tmpImagePath);
						Bitmap tmpBitmap =  Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 120, 120, false);
						bIsLocalCached = true;
						MyDeviceSnap tmpSnap = new MyDeviceSnap();
						tmpSnap.deviceID = tmpCameraMy.id;
						tmpSnap.tmpSnap = new BitmapDrawable(getResources(), tmpBitmap);
						listMyDeviceSnap.add(tmpSnap);
						imageLastSnap.setImageDrawable(tmpSnap.tmpSnap);
						isLastSnap = 1;
					}
				}
			}
			textDeviceName.setText(currentDeviceInfo.name);
			if(currentDeviceInfo.status==1)
			{
				textDeviceStatus.setText(R.string.my_new_online);
				if(currentDeviceInfo.devType==2)
				{
					{
						if(isDisableUnsupportedFunction!=1)
						{
							imageLastSnap.setImageResource(R.drawable.dp10);
							if(deviceVersion.contains("V800")==true)
								imageLastSnap.setImageResource(R.drawable.account_device_vgw);
						}
					}
					imageDeviceOnline.setVisibility(View.GONE);
					imageDeviceOffline.setVisibility(View.GONE);
				}
				else
				{
					imageDeviceOnline.setVisibility(View.VISIBLE);
					imageDeviceOffline.setVisibility(View.GONE);
				}
				FrameLayout layoutUsualOperation = (FrameLayout) findViewById(R.id.layoutUsualOperation);
				layoutUsualOperation.setVisibility(View.VISIBLE);
			}
			else
			{
				textDeviceStatus.setText(R.string.my_new_offline);
				
				if(currentDeviceInfo.devType==2)
				{
					{
						if(isDisableUnsupportedFunction!=1)
						{
							imageLastSnap.setImageResource(R.drawable.dp10);
							if(deviceVersion.contains("V800")==true)
								imageLastSnap.setImageResource(R.drawable.account_device_vgw);
						}
					}
					imageDeviceOnline.setVisibility(View.GONE);
					imageDeviceOffline.setVisibility(View.GONE);
				}
				else
				{
					imageDeviceOnline.setVisibility(View.GONE);
					imageDeviceOffline.setVisibility(View.VISIBLE);
				}
				layoutHomeList.setVisibility(View.GONE);
				layoutSensorList.setVisibility(View.GONE);
				if(layoutLockList!=null)
					layoutLockList.setVisibility(View.GONE);
				FrameLayout layoutUsualOperation = (FrameLayout) findViewById(R.id.layoutUsualOperation);
				layoutUsualOperation.setVisibility(View.GONE);
				FrameLayout layoutNotificationAllDoorBell = (FrameLayout) findViewById(R.id.layoutNotificationAllDoorBell);
				layoutNotificationAllDoorBell.setVisibility(View.GONE);
			}
			isProgress = true;
			setUIToWait(true);
			Thread thneedMsg = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg1;
					{
						msg1 = new Message();
						//check user
						ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
						int defDevListRetValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
						while(defDevListRetValue == -113 || defDevListRetValue == -114) {
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							defDevListRetValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
							if(defDevListRetValue==0)
								defDevListRetValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
						}
						ValtaBexApplication.MyLog("e", "myu", "retValue " + defDevListRetValue);
						
						ArrayList<DeviceDiscriptor> tmpList = new ArrayList<DeviceDiscriptor>();
						if(defDevListRetValue == 0)
						{
							List<DeviceDiscriptor> devslist1 = ValtaBexApplication.mUserSysClient.GetDevList();
							
							if(devslist1!=null)
							{
								for(int z=0;z<devslist1.size();z++)
								{
									SQLHelper.WriteAccountCameraName(db, devslist1.get(z).getDeviceId(), devslist1.get(z).getDeviceName());
								}
								tmpList.addAll(devslist1);
							}
						}
						msg1.arg1 = defDevListRetValue;
						msg1.what = MY_MESSAGE_GET_DEV_LIST_RESULT_Update_one;// device list
						msg1.obj = tmpList;
						handler.sendMessage(msg1);
						
						msg1 = new Message();
						msg1.arg2 = ++requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						FirmwareVersionResult retValueF = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(currentDeviceInfo.id);
						
						while(retValueF.getResult()==-1113 || retValueF.getResult()==-1114 || retValueF.getResult()==-1117) {
							if(retValueF.getResult()==-1117)
								retValueF.setResult(0);
							else {
								int retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account,password,SystemParameterUtil.getCountry(getApplicationContext()));
								retValueF.setResult(retValue);
							}
							if(retValueF.getResult()==0) {
								retValueF = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(currentDeviceInfo.id);
							}
						}
						if(retValueF.getResult()!=0) {
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							retValueF = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(currentDeviceInfo.id);
							while(retValueF.getResult()==-1113 || retValueF.getResult()==-1114 || retValueF.getResult()==-1117) {
								if(retValueF.getResult()==-1117)
									retValueF.setResult(0);
								else {
									int retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account,password,SystemParameterUtil.getCountry(getApplicationContext()));
									retValueF.setResult(retValue);
								}
								if(retValueF.getResult()==0) {
									retValueF = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(currentDeviceInfo.id);
								}
							}
						}
						if(retValueF!=null) {
							if(retValueF.getCur_ver()!=null && retValueF.getCur_ver().length()>0) 
							{
								deviceVersion = retValueF.getCur_ver();
							}
							if(currentDeviceInfo!=null)
								SystemParameterUtil.setDeviceVersion(getApplicationContext(), currentDeviceInfo.id, deviceVersion);
						}
						ValtaBexApplication.MyLog("mlog", "myu", "deviceVersion " + deviceVersion + " retValueF.getResult() " + retValueF.getResult());
						if(retValueF!=null) 
						{
							if(retValueF.getCur_ver()!=null && 
									(retValueF.getCur_ver().startsWith("V301")
											||retValueF.getCur_ver().startsWith("V906")
											|| retValueF.getCur_ver().startsWith("V320")
											|| retValueF.getCur_ver().startsWith("V321")
											|| retValueF.getCur_ver().startsWith("V322")
											))
							{
								if(retValueF.getCur_ver().startsWith("V321") || retValueF.getCur_ver().startsWith("V322")) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											layoutMotionDetectInCall.setVisibility(View.VISIBLE);
										}
									});
								}
								isEnableCloudStorage = 1;
								LinearLayout layoutCloudStorage = (LinearLayout) findViewById(R.id.layoutCloudStorage);
								layoutCloudStorage.setAlpha(1.0f);
								if(isShareDevice==1) {
									if(retValueF.getCur_ver().startsWith("V321")  || retValueF.getCur_ver().startsWith("V322") || retValueF.getCur_ver().startsWith("V301")) {
										
									} else {
										isShowResident = 1;
										LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
										layoutShare.setAlpha(0.3f);
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
										         LinearLayout layoutResident = (LinearLayout)findViewById(R.id.layoutResident);
										         layoutResident.setVisibility(View.VISIBLE);
											}
										});
									}
									if(retValueF.getCur_ver().startsWith("V320")) {
										isShowQRKey = 1;
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												LinearLayout layoutQRKey = (LinearLayout)findViewById(R.id.layoutQRKey);
												layoutQRKey.setVisibility(View.VISIBLE);
												LinearLayout layoutS6Unlock = (LinearLayout)findViewById(R.id.layoutS6Unlock);
												layoutS6Unlock.setVisibility(View.VISIBLE);
												ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey visible 1");
											}
										});
									}
									if(retValueF.getCur_ver().startsWith("V321") || retValueF.getCur_ver().startsWith("V322")) {
										isShowWhiteList = 1;
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												LinearLayout layoutWhiteListN = (LinearLayout)findViewById(R.id.layoutWhiteListN);
												layoutWhiteListN.setVisibility(View.VISIBLE);
												ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN visible 1");
											}
										});
									}
								}
								else {
									if(retValueF.getCur_ver().startsWith("V321") || retValueF.getCur_ver().startsWith("V320") || retValueF.getCur_ver().startsWith("V322")) {
										if(retValueF.getCur_ver().startsWith("V321") || retValueF.getCur_ver().startsWith("V322")) {
											isShowWhiteList = 1;
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													LinearLayout layoutWhiteListN = (LinearLayout)findViewById(R.id.layoutWhiteListN);
													layoutWhiteListN.setVisibility(View.VISIBLE);
													ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN visible 2");
												}
											});
										}
										if(retValueF.getCur_ver().startsWith("V320")) {
											isShowQRKey = 1;
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													LinearLayout layoutQRKey = (LinearLayout)findViewById(R.id.layoutQRKey);
													layoutQRKey.setVisibility(View.VISIBLE);
													LinearLayout layoutS6Unlock = (LinearLayout)findViewById(R.id.layoutS6Unlock);
													layoutS6Unlock.setVisibility(View.VISIBLE);
													ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey visible 2");
												}
											});
										}
										if(retValueF.getCur_ver().startsWith("V320")) {
											ValtaBexApplication.MyLog("mlog", "myu", "layoutLockUser_share 1 " + isShareDevice);
											isShowPIN_share = 1;
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													FrameLayout layoutLockUser_share = (FrameLayout)findViewById(R.id.layoutLockUser_share);
													layoutLockUser_share.setVisibility(View.VISIBLE);
												}
											});
										}
									} else {
										ValtaBexApplication.MyLog("mlog", "myu", "layoutLockUser_share 1 " + isShareDevice);
										isShowPIN_share = 1;
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												FrameLayout layoutLockUser_share = (FrameLayout)findViewById(R.id.layoutLockUser_share);
												layoutLockUser_share.setVisibility(View.VISIBLE);
											}
										});
									}
								}
								
							}
						}
						
						if(retValueF.getResult()==-1115) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									textDeviceStatus.setText(R.string.my_new_offline);
									imageDeviceOnline.setVisibility(View.GONE);
									imageDeviceOffline.setVisibility(View.VISIBLE);
									layoutMenuOperation.setAlpha(0.3f);
									layoutMenuOperationCamera.setAlpha(0.3f);
									layoutHomeList.setVisibility(View.GONE);
									layoutSensorList.setVisibility(View.GONE);
									if(layoutLockList!=null)
										layoutLockList.setVisibility(View.GONE);
									FrameLayout layoutUsualOperation = (FrameLayout) findViewById(R.id.layoutUsualOperation);
									layoutUsualOperation.setVisibility(View.GONE);
									FrameLayout layoutNotificationAllDoorBell = (FrameLayout) findViewById(R.id.layoutNotificationAllDoorBell);
									layoutNotificationAllDoorBell.setVisibility(View.GONE);
									if(deviceVersion.contains("V520") || deviceVersion.contains("V903") || deviceVersion.contains("V906") || deviceVersion.contains("V320") || deviceVersion.contains("V321") || deviceVersion.contains("V322"))
									{
									}
									else
									{
										textCallLog_Alarm.setText(R.string.my_new_notifications);
										FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
										layoutNotification2.setVisibility(View.VISIBLE);
									}
								}
							});
							ValtaBexApplication.MyLog("mlog", "myu", "device offline skip other loading");
							msg1.arg2 = requestSeq;
							msg1.arg1 = 0;
							msg1.what = MY_MESSAGE_UPDATE_DEVICE_RESULT;// finish UI progress
							msg1.obj = null;
							handler.sendMessage(msg1);
							return;
						}
						if(retValueF.getResult()==0) {
							isDeviceGetVersionOnline = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									{//update status
										layoutMenuOperation.setAlpha(1.0f);
										layoutMenuOperationCamera.setAlpha(1.0f);
										textDeviceStatus.setText(R.string.my_new_online);
										if(deviceVersion.contains("V812") || deviceVersion.contains("V811")
								        		|| deviceVersion.contains("V800") || deviceVersion.contains("V810") || deviceVersion.contains("V820"))
										{
											if(isDisableUnsupportedFunction!=1)
											{
												if(deviceVersion.contains("V800")==true)
													imageLastSnap.setImageResource(R.drawable.account_device_vgw);
												else
													imageLastSnap.setImageResource(R.drawable.dp10);
											}
											imageDeviceOnline.setVisibility(View.GONE);
											imageDeviceOffline.setVisibility(View.GONE);
											FrameLayout layoutUsualOperation = (FrameLayout) findViewById(R.id.layoutUsualOperation);
											layoutUsualOperation.setVisibility(View.VISIBLE);
										}
										else
										{
											imageDeviceOnline.setVisibility(View.VISIBLE);
											imageDeviceOffline.setVisibility(View.GONE);
											if(currentDeviceInfo!=null) {
												if(currentDeviceInfo.status!=1) {
													imageDeviceOnline.setVisibility(View.GONE);
													imageDeviceOffline.setVisibility(View.VISIBLE);
												}
											}
										}
									}
								}
							});
						}
						ValtaBexApplication.MyLog("mlog", "myu", "deviceVersion n " + deviceVersion);
						if(deviceVersion.contains("V800"))
						{
							isVirtualGW = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isFinishing()==true)
										return;
									ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
									buttonIconDoorbellLiveView.setVisibility(View.GONE);
								}
							});
						}
						if(deviceVersion.contains("V320") || deviceVersion.contains("V321") || deviceVersion.contains("V322"))
						{
							isV320DoorCall = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isFinishing()==true)
										return;
									if(deviceVersion.contains("V320"))
									{
										ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
										buttonIconDoorbellLiveView.setVisibility(View.GONE);
									}
									if(currentDeviceInfo.type == 1)
									{
										layoutSensorList.setVisibility(View.GONE);
										layoutLockList.setVisibility(View.GONE);
									}
								}
							});
						}
						if(deviceVersion.length()==0 || deviceVersion.contains("V520") || deviceVersion.contains("V903") || deviceVersion.contains("V906")|| deviceVersion.contains("V320") || deviceVersion.contains("V321") || deviceVersion.contains("V322"))
						{
							isDoorbell = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
									FrameLayout layoutNotificationAllDoorBell = (FrameLayout)findViewById(R.id.layoutNotificationAllDoorBell);
									LinearLayout layoutVideoRecord = (LinearLayout)findViewById(R.id.layoutVideoRecord);
									layoutVideoRecord.setAlpha(0.3f);
									layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									
									if(SystemParameterUtil.getRingDisable(getApplicationContext()).contains(tmpCameraMy.id) == false) {
										buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
										buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);
										imageIconNoDisturb.setVisibility(View.GONE);
									} else {
										buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
										buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);
										imageIconNoDisturb.setVisibility(View.VISIBLE);
									}
									listNotifiction.setAdapter(adapterDoorbell);
									layoutHomeList.setVisibility(View.GONE);
									layoutSensorList.setVisibility(View.GONE);
									layoutMenuOperation.setVisibility(View.VISIBLE);
									layoutMenuOperationCamera.setVisibility(View.GONE);
									textCallLog_Alarm.setText(R.string.my_call_log);
									FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
									layoutNotification2.setVisibility(View.VISIBLE);
								}
							});
						}
						else if(deviceVersion.length()!=10)
						{
							// only versions of exactly 10 characters are handled as cameras
							isDoorbell = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									listNotifiction.setAdapter(adapterDoorbell);
									layoutHomeList.setVisibility(View.GONE);
									layoutSensorList.setVisibility(View.GONE);
									layoutMenuOperation.setVisibility(View.VISIBLE);
									layoutMenuOperationCamera.setVisibility(View.GONE);
									textCallLog_Alarm.setText(R.string.my_call_log);
									FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
									layoutNotification2.setVisibility(View.VISIBLE);
								}
							});
						}
						else
						{
							isDoorbell = 0;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
									if(isVirtualGW==0 && isV320DoorCall==0) {
										if(currentDeviceInfo.type == 0) {
											buttonIconDoorbellLiveView.setVisibility(View.VISIBLE);
										}
									}
									listNotifiction.setAdapter(adapter2);
									layoutHomeList.setVisibility(View.GONE);
									layoutSensorList.setVisibility(View.VISIBLE);
									if(isV320DoorCall==1 && currentDeviceInfo.type==1)
									{
										layoutSensorList.setVisibility(View.GONE);//when v320, not display the sensor menu
										layoutLockList.setVisibility(View.GONE);
									}
									layoutMenuOperation.setVisibility(View.GONE);
									layoutMenuOperationCamera.setVisibility(View.VISIBLE);
									textCallLog_Alarm.setText(R.string.my_new_notifications);
									FrameLayout layoutNotificationAllDoorBell = (FrameLayout) findViewById(R.id.layoutNotificationAllDoorBell);
									layoutNotificationAllDoorBell.setVisibility(View.GONE);
									FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
									layoutNotification2.setVisibility(View.VISIBLE);
								}
							});
						}
						
						DeviceDetail deviceDetail = new DeviceDetail();
						ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
						int detailRetValue = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(tmpCameraMy.id, deviceDetail);
						while(detailRetValue == -113 || detailRetValue == -114) {
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							detailRetValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
							if(detailRetValue==0)
								detailRetValue = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(tmpCameraMy.id, deviceDetail);
						}
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceDetail d " + deviceDetail);
						// no known location: fall back to the location of the external IP
						if((deviceDetail.getDevLocation()==null || deviceDetail.getDevLocation().equalsIgnoreCase("null") || deviceDetail.getDevLocation().equalsIgnoreCase(""))
								&& deviceDetail.getExternalIP()!=null) {
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							IPLocation ipLocation = ValtaBexApplication.mUserSysClient.Request_query_IPlocation(deviceDetail.getExternalIP());
							while(ipLocation.getResult() == -113 || ipLocation.getResult() == -114) {
								ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
								ipLocation.setResult(ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult());
								if(ipLocation.getResult()==0)
									ipLocation = ValtaBexApplication.mUserSysClient.Request_query_IPlocation(deviceDetail.getExternalIP());
							}
							if(ipLocation.getResult()==0)
								deviceDetail.setDevLocation(ipLocation.getProvince() + " " + ipLocation.getCity() + "[IP]");
						}
						msg1.what = MY_MESSAGE_UPDATE_DEVICE_LOCATION;// device detail
						msg1.arg1 = detailRetValue;
						msg1.obj = deviceDetail;
						handler.sendMessage(msg1);
						
						if(isDoorbell==0) {
							msg1 = new Message();
							msg1.arg2 = requestSeq;
							ArrayList<AlarmRegisterContext> tmpRegisterList = new ArrayList<AlarmRegisterContext>();
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							int retValue = ValtaBexApplication.mUserSysClient.RequestQueryAlarmRegister(tmpCameraMy.id, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), 1, tmpRegisterList);
							ValtaBexApplication.MyLog("e", "myu", "RequestQueryAlarmRegister devid" + tmpCameraMy.id + " " + tmpRegisterList.size());
							msg1.what = MY_MESSAGE_UPDATE_DEVICE_ALARM_REGISTER;// alarm register
							msg1.arg1 = retValue;
							msg1.obj = tmpRegisterList;
							handler.sendMessage(msg1);
						}
						msg1 = new Message();
						msg1.arg2 = requestSeq;
						int retValue1;
						if(isDoorbell == 1) {
							ArrayList<String> tmpNotificationList = new ArrayList<String>();
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM get " + 0 + " " + 5 + " " + 3);
							retValue1 = ValtaBexApplication.mUserSysClient.Request_query_system_notification2(0, 5, 4, null, tmpCameraMy.id, tmpNotificationList);
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM ret " + retValue1);
							while(retValue1 == -113 || retValue1 == -114) {
								ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
								retValue1 = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
								if(retValue1==0) {
									retValue1 = ValtaBexApplication.mUserSysClient.Request_query_system_notification2(0, 5, 4, null, tmpCameraMy.id, tmpNotificationList);
								}
							}
							msg1.what = MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL;// doorbell notification list
							msg1.obj = tmpNotificationList;
						} else {
							ArrayList<SystemMessage> messageListTemp = new ArrayList<SystemMessage>();
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM get " + 0 + " " + 5 + " " + 3);
							retValue1 = ValtaBexApplication.mUserSysClient.Request_query_system_notification(0, 5, 3, messageListTemp);
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM ret " + retValue1);
							while(retValue1 == -113 || retValue1 == -114) {
								ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
								retValue1 = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
								if(retValue1==0) {
									retValue1 = ValtaBexApplication.mUserSysClient.Request_query_system_notification(0, 5, 3, messageListTemp);
								}
							}
							//then push all messages into db.
							for(int i=0;i<messageListTemp.size();i++) {
								SystemMessage m = messageListTemp.get(i);
								Long alarmTime = 0l;
								try {
									JSONObject jsonTemp = new JSONObject(m.getMsg_content());
									ValtaBexApplication.MyLog("e", "myu", "tmpMessage.getMsg_id() " + m.getMsg_id());
									long msgID = -1;
									if(m.getMsg_id()>0) {
										msgID = m.getMsg_id();
									}
									String alarmmessage = jsonTemp.getString("_msg");
									int msgcode = jsonTemp.getInt("_msg_code");
									if(msgcode==258) {//sensor alarm.
										jsonTemp = new JSONObject(alarmmessage);
										String devid = jsonTemp.getString("dev_id");
										String sensorMAC = jsonTemp.getString("module_id");
										int assist = jsonTemp.getInt("assist");
										int msg_id_new = jsonTemp.getInt("category");
										String sensorData = jsonTemp.getString("data");
										String videoRecord = jsonTemp.getString("alarm_file");
										int value = jsonTemp.getInt("proof");
										if(value==0)
											videoRecord = "";
										int channel = jsonTemp.getInt("channel");
										
										// timestamp is in seconds; the calendar needs milliseconds
										alarmTime = jsonTemp.getLong("timestamp");
										ValtaBexApplication.MyLog("e", "myu", "server list alarmTime " + alarmTime);
										Calendar message_date = Calendar.getInstance();
										int kk = message_date.getTime().getYear();
										kk = message_date.getTime().getMonth();
										kk = message_date.getTime().getDate();
										message_date.setTimeInMillis(alarmTime * 1000);
										kk = message_date.getTime().getYear();
										kk = message_date.getTime().getMonth();
										kk = message_date.getTime().getDate();
										kk = message_date.getTime().getHours();
										SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										String s = simpleDateFormat.format(message_date.getTime());
										ValtaBexApplication.MyLog("e", "myu", "server list alarmTime s" + s);
										int snapAT = -1;
										String snapFile = "";
										snapFile = videoRecord;
										if(snapFile.length()>0) {
											snapAT = 99;
											snapFile = snapFile.replace(".avi", ".jpg");
										} else {
											videoRecord = "";
											snapFile = "";
										}
										
										int device_type_new = -1;
										String device_name = "";
										if(msg_id_new==1 || msg_id_new==23 || msg_id_new==41)
										{
											device_type_new = 1;
											device_name = getText(R.string.PIRMotionSensor).toString();
										}
										else if(msg_id_new==2 || msg_id_new==22) {
											if(sensorData.equals("door_opend")) {
												device_type_new = 2;
												device_name = getText(R.string.DoorSensor1).toString();
											} else if(sensorData.equals("door_closed")) {
												device_type_new = 16;
												device_name = getText(R.string.DoorSensor2).toString();
											}
										}
										else if(msg_id_new==3 || msg_id_new==27 || msg_id_new==42) {
											device_type_new = 3;
											device_name = getText(R.string.SmokeDetector).toString();
										}
										else if(msg_id_new==4 || msg_id_new==24 || msg_id_new==48) {
											device_type_new = 8;
											device_name = getText(R.string.RCSOSKey).toString();
										}
										else if(msg_id_new==29 || msg_id_new==47) {
											device_type_new = 8;
											device_name = getText(R.string.PanicButton).toString();
										}
										else if(msg_id_new==8) {
											device_type_new = 8;
											device_name = getText(R.string.PanicButton).toString();
										}
										else if(msg_id_new==9) {
											device_type_new = 9;
											device_name = getText(R.string.SOSMedicalHelp).toString();
										}
										else if(msg_id_new==17) {
											device_type_new = 8;
											device_name = getText(R.string.Keyboard).toString();
										}
										else if(msg_id_new==25 || msg_id_new==44) {
											device_type_new = 25;
											device_name = getText(R.string.GasDetector).toString();
										}
										else if(msg_id_new==26 || msg_id_new==51) {
											device_type_new = 26;
											device_name = getText(R.string.Water_Detector).toString();
										}
										else if(msg_id_new==30 || msg_id_new==52) {
											device_type_new = 30;
											device_name = getText(R.string.GlassBrokenSensor).toString();
										}
										else if(msg_id_new==32 || msg_id_new==40) {
											device_type_new = 32;
											device_name = getText(R.string.DoorSensor1).toString();
										}
										else if(msg_id_new==62) {
											device_type_new = 62;
											device_name = getString(R.string.my_sensor_lock).toString();
										}
										else if(msg_id_new==63) {
											device_type_new = 63;
											device_name = getString(R.string.my_doorbell).toString();
										}
										else if(msg_id_new==10) {
											device_type_new = 33;
											device_name = getString(R.string.my_sensor_ai_fd).toString();
											msg_id_new = 33;
										}
										else if(msg_id_new==11) {
											device_type_new = 34;
											device_name = getString(R.string.my_sensor_ai_ad).toString();
											msg_id_new = 34;
										}
										else if(msg_id_new==36) {
											device_type_new = 36;
											device_name = getString(R.string.my_sensor_ai_od).toString();
										}
										
										String hexMAC = Long.toHexString(Long.valueOf(sensorMAC)).toUpperCase();
										while(hexMAC.length()<6)
											hexMAC = "0" + hexMAC;
										boolean bInsertSuccess=false;
										try {
											SQLHelper.insertAlarmRecord(db, "", devid, device_type_new, channel, msg_id_new, hexMAC, videoRecord, snapFile, sensorData, alarmTime, snapAT, account, msgID, "");
											bInsertSuccess = true;
										} catch(Exception e) {
											
										}
										if(bInsertSuccess==false) {
											try {
												Thread.sleep(100);
												SQLHelper.insertAlarmRecord(db, "", devid, device_type_new, channel, msg_id_new, hexMAC, videoRecord, snapFile, sensorData, alarmTime, snapAT, account, msgID, "");
												bInsertSuccess = true;
											} catch (Exception e) {
												
											}
										}
										if(bInsertSuccess==false) {
											try {
												Thread.sleep(100);
												SQLHelper.insertAlarmRecord(db, "", devid, device_type_new, channel, msg_id_new, hexMAC, videoRecord, snapFile, sensorData, alarmTime, snapAT, account, msgID, "");
											} catch (Exception e) {
												
											}
										}
									}// if(msgcode==258) {//sensor alarm.
								} catch(JSONException e) {
									e.printStackTrace();
								}
							}
							msg1.what = MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM;// alarm notification list
							msg1.obj = messageListTemp;
						}
						
						msg1.arg1 = retValue1;
						handler.sendMessage(msg1);

						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						DeviceAbilityResult retValueAb = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(cameraShowAdvance, "" + ValtaBexApplication.GetVersionCode());
						while(retValueAb.getResult()==-1113 || retValueAb.getResult()==-1114 || retValueAb.getResult()==-1117) {
							if(retValueAb.getResult()==-1117)
								retValueAb.setResult(0);
							else {
								int retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account,password,SystemParameterUtil.getCountry(getApplicationContext()));
								retValueAb.setResult(retValue);
							}
							if(retValueAb.getResult()==0) {
								retValueAb = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(cameraShowAdvance, "" + ValtaBexApplication.GetVersionCode());
							}
						}							
						
						if(retValueAb!=null && retValueAb.getModel()!=null && retValueAb.getModel().equals("VG01"))
						{
							isVirtualGW = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isFinishing()==true)
										return;
									ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
									buttonIconDoorbellLiveView.setVisibility(View.GONE);
								}
							});
							ArrayList<MyLockClient.MyVGWModuleStatus> resultList = new ArrayList<MyLockClient.MyVGWModuleStatus>();
							int retValue = ValtaBexApplication.myLockClient.RequestGetDeviceModuleStatusInfo(cameraShowAdvance, -1L, resultList);
							while((retValue==-1002 || retValue==-11002 || retValue== -11001) && isFinishing()==false) {
								ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
								try{
									Thread.sleep(1000);
								}catch (Exception e) {
								}
								retValue = ValtaBexApplication.myLockClient.RequestGetDeviceModuleStatusInfo(cameraShowAdvance, -1L, resultList);
							}
							ValtaBexApplication.MyLog("mlog", "myu", "x RequestGetDeviceModuleStatusInfo resultList size " + resultList.size());
							listVGWModuleStatus.clear();
							listVGWModuleStatus.addAll(resultList);
						}
						if(retValueAb!=null && retValueAb.getModel()!=null && retValueAb.getModel().equals("GP50"))
						{
							isDisableUnsupportedFunction = 1;
							ValtaBexApplication.MyLog("mlog", "myu", "isDisableUnsupportedFunction=1");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isFinishing()==true)
										return;
									if(imageLastSnap!=null)
										imageLastSnap.setImageResource(R.drawable.dp50);
									LinearLayout layoutGWHome = (LinearLayout) findViewById(R.id.layoutGWHome);
									layoutGWHome.setVisibility(View.VISIBLE);
									ValtaBexApplication.MyLog("mlog", "myu", "layoutGWHome VISIBLE 1");
								}
							});
							new Thread(new Runnable() {
					      	    public void run() {
					      	    	ArrayList<String> retValue = new ArrayList<String>();
					        		ValtaBexApplication.mCamCtrlClient.RequestDevArmStatus(cameraShowAdvance, retValue);
					        		
					        		if(retValue.size()>0) {
					        			final String status = retValue.get(0);
					        			runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
					        			if(status.equals("0")){
					    					buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
					    					buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_on);
					    					buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);
					    					layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    				}else if(status.equals("1")){
					    					buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_on);
					    					buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
					    					buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);
					    					layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    				}else if(status.equals("2")){
					    					buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
					    					buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
					    					buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_1);
					    					layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    				}
					        			}
					        			});
					        		}
					      	    }
					      	  }).start();
						}
						
						if(retValueAb.getModuleFlag() == 1)
						{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isVirtualGW==0 && (isV320DoorCall==0 || deviceVersion.contains("V321") || deviceVersion.contains("V322")) ) 
										imageAddSensor.setVisibility(View.VISIBLE);
								}
							});
						}
						if(retValueAb.getResult()==0 || retValueAb.getResult()==-1121)
						{
							currentDeviceInfo.cameraModuleAbility = retValueAb.getModuleFlag();
							currentDeviceInfo.cameraPTZAbility = retValueAb.getPTZFlag();
							currentDeviceInfo.connectionQuality = retValueAb.getConnectionQuality();
							currentDeviceInfo.abilityUpatated = 1;
							currentDeviceInfo.devType = retValueAb.getDevice_type();
						}
						
						if(tmpCameraMy.cloudStorageOpened==-999 || tmpCameraMy.cloudStorageOpened==-1)
						{
							ClientAuthCtx clientAuthCtx = new ClientAuthCtx();
							clientAuthCtx.setCamID(tmpCameraMy.id);
							clientAuthCtx.setGroupID(tmpCameraMy.sn);
							clientAuthCtx.setUserName(account);
							clientAuthCtx.setPass(password);
							Map pcsStatus=null;
							try {
					            if(SystemParameterUtil.getCloudServerIP(getApplicationContext()).length()==0)
					                {
					                    UserClientServerCollection collection = new UserClientServerCollection();
					                    int getCollectionRet = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), collection);
					                    if(getCollectionRet==0)
					                    {
					                        SystemParameterUtil.setCloudServerIP(getApplicationContext(), collection.getUserSysServer().getServerUrl());
					                    }
					                }
					            
								if(SystemParameterUtil.getCloudServerIP(getApplicationContext()).length()>0)
									pcsStatus = new PCSKeyManager().CheckCameraPCSStatus("http://"+SystemParameterUtil.getCloudServerIP(getApplicationContext())+":8080/CloudAlarmCenter/GetAuthstatusAction.action", clientAuthCtx);
							} catch (ClientProtocolException e) {
								e.printStackTrace();
								pcsStatus = null;
							} catch (IOException e) {
								e.printStackTrace();
								pcsStatus =  null;
							} catch (JSONException e) {
								e.printStackTrace();
								pcsStatus =  null;
							}
							ValtaBexApplication.MyLog("e", "myu", "pcsStatus " + pcsStatus);
							if(pcsStatus!=null) {
								if(pcsStatus.get("pcs_register")!=null && pcsStatus.get("pcs_type")!=null) {
									tmpCameraMy.cloudStorageOpened =Integer.parseInt((String) pcsStatus.get("pcs_type"));
									ValtaBexApplication.MyLog("e", "myu", "send MY_MESSAGE_DISPLAY_CAMERA_LIST");
								}
							}
						}
					}
					
					msg1 = new Message();
					msg1.arg2 = requestSeq;
					msg1.what = MY_MESSAGE_UPDATE_DEVICE_RESULT;// finish UI progress
					msg1.arg1 = 0;
					msg1.obj = null;
					handler.sendMessage(msg1);
				}
			});
			thneedMsg.start();
		}
	}

    public void OnClickDeviceLeft(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceLeft");
        ImageButton imageButton16;

        isEnableCloudStorage = 1;
        LinearLayout layoutCloudStorage = (LinearLayout) this.findViewById(R.id.layoutCloudStorage);
        layoutCloudStorage.setAlpha(1);

        LinearLayout layoutWhiteListN = (LinearLayout) this.findViewById(R.id.layoutWhiteListN);
        if (layoutWhiteListN != null) {
            layoutWhiteListN.setVisibility(View.GONE);
        }

        imageIconNoDisturb.setVisibility(View.GONE);
        imageIconMotionDetect.setVisibility(View.GONE);
        if (layoutMotionDetectInCall != null)
            layoutMotionDetectInCall.setVisibility(View.GONE);

        isShowWhiteList = 0;
        isShowResident = 0;
        isShowQRKey = 0;
        isVirtualGW=0;
        isV320DoorCall=0;
        isDisableUnsupportedFunction = 0;
        listLockShowAdvance.clear();
        moduleListDisplayHome.clear();
        moduleListDisplayNotHome.clear();
        moduleListDisplayLock.clear();
        adapterAccessory.notifyDataSetChanged();
        adapterAccessoryHome.notifyDataSetChanged();
        adapterAccessoryLock.notifyDataSetChanged();

        if (layoutLockList != null)
            layoutLockList.setVisibility(View.GONE);

        int newIndex = this.currentDeviceIndex - 1;
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceLeft currentDeviceIndex" + this.currentDeviceIndex + " " + newIndex + " " + myDevList.size());

        AccountCameraListActivity.AccountCameraInfo tmpCameraMy = null;

        imageButton16 = (ImageButton) this.findViewById(R.id.imageButton16);

        FrameLayout layoutSensorList = (FrameLayout) this.findViewById(R.id.layoutSensorList);
        layoutSensorList.setVisibility(View.VISIBLE);
        FrameLayout layoutNotification2 = (FrameLayout) this.findViewById(R.id.layoutNotification2);
        layoutNotification2.setVisibility(View.GONE);
        FrameLayout layoutNotificationAllDoorBell = (FrameLayout) this.findViewById(R.id.layoutNotificationAllDoorBell);
        layoutNotificationAllDoorBell.setVisibility(View.GONE);
        layoutTop1.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop2.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop3.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop4.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop5.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop6.setBackgroundColor(getResources().getColor(R.color.mid_gray));

        try {
            if (myDevList != null)
                tmpCameraMy = myDevList.get(newIndex);
        } catch (Exception e) {
        }

        if (tmpCameraMy != null) {
            currentDeviceInfo = tmpCameraMy;
            this.currentDeviceIndex = newIndex;

            if(this.currentDeviceIndex == 0)
            {
                this.layoutLeftDevice.setVisibility(View.GONE);
            }
            else
                this.layoutLeftDevice.setVisibility(View.VISIBLE);

            if(this.currentDeviceIndex == myDevList.size()-1)
            {
                this.layoutRightDevice.setVisibility(View.GONE);
            }
            else
                this.layoutRightDevice.setVisibility(View.VISIBLE);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceLeft after currentDeviceIndex" + this.currentDeviceIndex);

        isDoorbell = 0;
        deviceVersion = "";
        list1 = new ArrayList();
        myLocalModuleList.clear();
        listRFModule.clear();
        textDeviceLocation.setText("");
        isDeviceGetVersionOnline=0;

        buttonNoRecentAlarm.setVisibility(View.GONE);
        records = new ArrayList<dbHelper.MyAlarmStruct>();
        NotificatoinItemAdapterAlarmNew directoryEntries = new NotificatoinItemAdapterAlarmNew(
                this, R.layout.activity_notification_item_new, records);
        ListView listNotification = (ListView) this
                .findViewById(R.id.listNotification);
        listNotification.setAdapter(directoryEntries);
        listNotification.setVisibility(View.GONE);
        buttonNoRecentAlarm.setVisibility(View.VISIBLE);

        moduleListDisplay.clear();
        moduleListDisplayHome.clear();
        moduleListDisplayNotHome.clear();
        adapterAccessoryHome.notifyDataSetChanged();
        adapterAccessory.notifyDataSetChanged();

        UpdateCurrentDevice();
    }

    public void OnClickNotificationAll(View v) {
        Intent intent = new Intent(this,
                NotificationActivity.class);
        startActivity(intent);

    }

    public void OnClickNotifications(View v) {
        if(layoutMenuOperationCamera.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this,
                    NotificationActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent monitorIntent = new Intent(this,
                    AccountDoorBellNotificationList.class);
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            bundle.putString("password", password);
            monitorIntent.putExtras(bundle);

            startActivity(monitorIntent);
        }
    }

    public void OnClickDeviceRight(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceRight");

        ImageButton imageButton16;

        isEnableCloudStorage = 1;
        LinearLayout layoutCloudStorage = (LinearLayout) this.findViewById(R.id.layoutCloudStorage);
        layoutCloudStorage.setAlpha(1);

        LinearLayout layoutWhiteListN = (LinearLayout) this.findViewById(R.id.layoutWhiteListN);
        if (layoutWhiteListN != null) {
            layoutWhiteListN.setVisibility(View.GONE);
        }

        imageIconNoDisturb.setVisibility(View.GONE);
        imageIconMotionDetect.setVisibility(View.GONE);
        if (layoutMotionDetectInCall != null)
            layoutMotionDetectInCall.setVisibility(View.GONE);

        isShowWhiteList = 0;
        isShowResident = 0;
        isShowQRKey = 0;
        isVirtualGW=0;
        isV320DoorCall=0;
        isDisableUnsupportedFunction = 0;
        listLockShowAdvance.clear();
        moduleListDisplayHome.clear();
        moduleListDisplayNotHome.clear();
        moduleListDisplayLock.clear();
        adapterAccessory.notifyDataSetChanged();
        adapterAccessoryHome.notifyDataSetChanged();
        adapterAccessoryLock.notifyDataSetChanged();

        if (layoutLockList != null)
            layoutLockList.setVisibility(View.GONE);

        int newIndex = this.currentDeviceIndex + 1;
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceRight currentDeviceIndex" + this.currentDeviceIndex + " " + newIndex + " " + myDevList.size());

        AccountCameraListActivity.AccountCameraInfo tmpCameraMy = null;

        FrameLayout layoutNotificationAllDoorBell = (FrameLayout) this.findViewById(R.id.layoutNotificationAllDoorBell);
        layoutNotificationAllDoorBell.setVisibility(View.GONE);
        imageButton16 = (ImageButton) this.findViewById(R.id.imageButton16);
        FrameLayout layoutSensorList = (FrameLayout) this.findViewById(R.id.layoutSensorList);
        layoutSensorList.setVisibility(View.VISIBLE);
        FrameLayout layoutNotification2 = (FrameLayout) this.findViewById(R.id.layoutNotification2);
        layoutNotification2.setVisibility(View.GONE);
        layoutTop1.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop2.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop3.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop4.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop5.setBackgroundColor(getResources().getColor(R.color.mid_gray));
        layoutTop6.setBackgroundColor(getResources().getColor(R.color.mid_gray));


        try {
            if (myDevList != null)
                tmpCameraMy = myDevList.get(newIndex);
        } catch (Exception e) {
        }

        if (tmpCameraMy != null) {
            currentDeviceInfo = tmpCameraMy;

            this.currentDeviceIndex = newIndex;

            if(this.currentDeviceIndex == 0)
            {
                this.layoutLeftDevice.setVisibility(View.GONE);
            }
            else
                this.layoutLeftDevice.setVisibility(View.VISIBLE);

            if(this.currentDeviceIndex == myDevList.size()-1)
            {
                this.layoutRightDevice.setVisibility(View.GONE);
            }
            else
                this.layoutRightDevice.setVisibility(View.VISIBLE);
        }
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceRight after currentDeviceIndex" + this.currentDeviceIndex);

        list1 = new ArrayList();
        deviceVersion = "";
        isDoorbell = 0;
        isDeviceGetVersionOnline = 0;
        textDeviceLocation.setText("");
        myLocalModuleList.clear();
        listRFModule.clear();

        buttonNoRecentAlarm.setVisibility(View.GONE);
        records = new ArrayList<dbHelper.MyAlarmStruct>();
        NotificatoinItemAdapterAlarmNew directoryEntries = new NotificatoinItemAdapterAlarmNew(
                this, R.layout.activity_notification_item_new, records);
        ListView listNotification = (ListView) this
                .findViewById(R.id.listNotification);
        listNotification.setAdapter(directoryEntries);
        listNotification.setVisibility(View.GONE);
        buttonNoRecentAlarm.setVisibility(View.VISIBLE);

        moduleListDisplay.clear();
        moduleListDisplayHome.clear();
        moduleListDisplayNotHome.clear();
        adapterAccessoryHome.notifyDataSetChanged();
        adapterAccessory.notifyDataSetChanged();

        UpdateCurrentDevice();
    }


    private int DeleteCamera(String idx, String pass) {
        ValtaBexApplication.MyLog("e", "myu", "DeleteCamera " + idx + " " + pass);
        int nRet = -1;
        ValtaBexApplication.CheckmUserSysClient(account, pass,
                getApplicationContext());

        nRet = ValtaBexApplication.mUserSysClient.RequestDelDevice(idx, pass);
        // -113: session lost, log in again and retry
        while ((nRet) == -113) {
            ValtaBexApplication.CheckmUserSysClient(account, pass,
                    getApplicationContext());
            nRet = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,
                    pass, ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                    SystemParameterUtil.getCountry(getApplicationContext())).getResult();
            if (nRet == 0) {
                nRet = ValtaBexApplication.mUserSysClient.RequestDelDevice(idx, pass);
            }
        }

        return nRet;
    }

    private int RemoveShareCamera(String id) {
        int nRet = -1;
        ValtaBexApplication.CheckmUserSysClient(account, password,
                getApplicationContext());
        nRet = ValtaBexApplication.mUserSysClient.RequestUnShareDeviceFromOther(id);
        while ((nRet) == -113) {
            ValtaBexApplication.CheckmUserSysClient(account, password,
                    getApplicationContext());
            nRet = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,
                    password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                    SystemParameterUtil.getCountry(getApplicationContext())).getResult();
            if (nRet == 0) {
                nRet = ValtaBexApplication.mUserSysClient.RequestUnShareDeviceFromOther(id);
            }
        }
        return 0;
    }

    int GetCloudStorageList(String did, List<CloudDiskType> list) {
        ValtaBexApplication.MyLog("e", "myu", "GetCloudStorageList: server" + SystemParameterUtil.getCloudServerIP(getApplicationContext()));
        int nRet = 0;

        if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length() > 0)
            nRet = pcsKeyManager2.RequestGetSystemCloudDiskList("http://" + SystemParameterUtil.getCloudServerIP(getApplicationContext()) + ":8080/CloudAlarmCenter/pre_register_cloud2.action", did, list);
        else
            nRet = -1;
        return nRet;
    }

    void FilterNotification(ArrayList<SystemMessage> list, ArrayList<SystemMessage> list1) {
        boolean isNotification = false;

        for (int i = 0; i < list.size(); i++) {
            SystemMessage tmp = list.get(i);
            JSONObject jsonContent;
            isNotification = false;

            try {
                jsonContent = new JSONObject(tmp.getMsg_content());
                jsonContent.getString("_msg");
                int iMsgCode = jsonContent.getInt("_msg_code");
                if (iMsgCode == 1 || iMsgCode == 2 || iMsgCode == 3 || iMsgCode == 4 || iMsgCode == 5 || iMsgCode == 7 ||
                        iMsgCode == 259 || iMsgCode == 260) {
                    isNotification = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isNotification = false;
            }
            if (isNotification) {
                list1.add(tmp);
            }
        }
    }

    public String getLocalLanguage() {
        Locale mLocale = Locale.getDefault();
        ValtaBexApplication.MyLog("i", "", "xxRowan-----------mLocale.toString():---" + mLocale.toString());
        return mLocale.toString();
    }




    private synchronized void RefreshList(int isChanged) {
        ValtaBexApplication.MyLog("e", "myu", "NotificationActivity RefreshList");

        String deviceId = "";
        ArrayList<dbHelper.MyAlarmStruct> alarmRecords = new ArrayList<dbHelper.MyAlarmStruct>();
        AlarmRecordFileManager fileManager = new AlarmRecordFileManager();
        fileManager.GetRecord(this.SQLHelper, this.db, alarmRecords, account);
        if (currentDeviceInfo != null)
            deviceId = currentDeviceInfo.id;
        records = new ArrayList<dbHelper.MyAlarmStruct>();
        // keep at most three recent alarms of the current device
        for (int i = 0; i < alarmRecords.size(); i++) {

            if (deviceId.compareTo(alarmRecords.get(i).alarmDevID) == 0) {
                records.add(alarmRecords.get(i));

                if (records.size() >= 3)
                    break;
            }
        }
        NotificatoinItemAdapterAlarmNew directoryEntries = new NotificatoinItemAdapterAlarmNew(
                this, R.layout.activity_notification_item_new, records);
        ListView listNotification = (ListView) this
                .findViewById(R.id.listNotification);
        listNotification.setAdapter(directoryEntries);

        if (records.size() == 0) {
            listNotification.setVisibility(View.GONE);
            buttonNoRecentAlarm.setVisibility(View.VISIBLE);
        } else {
            listNotification.setVisibility(View.VISIBLE);
            buttonNoRecentAlarm.setVisibility(View.GONE);
        }

    }
    public void OnClickTest (View v)
    {
        Intent intent = new Intent(this, AccountCallNotification.class);
                startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
                OnClickSwitchList(null);

        }
        return super.onKeyDown(keyCode, event);
    }

    // Fetches the current device's latest notifications in the background and posts them to the handler
    void UpdateListBackground()
    {
        AccountCameraListActivity.AccountCameraInfo tmpCameraMy;

        tmpCameraMy = currentDeviceInfo;

        if (tmpCameraMy != null) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    int error = 0;
                    Message m = new Message();
                    m.arg2 = requestSeq;

                    ArrayList<String> msgList = new ArrayList<String>();
                    ValtaBexApplication.CheckmUserSysClient(account, password,
                            getApplicationContext());
                    ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM get " + 0 + " " + 5 + " " + 3);
                    error = ValtaBexApplication.mUserSysClient.Request_query_system_notification2(0, 5, 4, null, tmpCameraMy.id, msgList);
                    ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM ret " + error);
                    while ((error) == -113 || (error) == -114) {
                        ValtaBexApplication.CheckmUserSysClient(account, password,
                                getApplicationContext());
                        error = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,
                                password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                                SystemParameterUtil.getCountry(getApplicationContext())).getResult();
                        if (error == 0) {
                            error = ValtaBexApplication.mUserSysClient.Request_query_system_notification2(0, 5, 4, null, tmpCameraMy.id, msgList);
                        }
                    }

                    m.what = MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL_BACK;
                    m.arg1 = error;
                    m.obj = msgList;
                    handler.sendMessageDelayed(m, 3000);

                }
            }).start();
        }
    }

	/**
	 * Opens live video for currentDeviceInfo. Taps within 8 seconds of the last accepted tap are
	 * dropped, e.g. last 10000 ms and now 17999 ms returns, while 18001 ms proceeds.
	 */
	public void OnClickVideo(View v)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickVideo");
		long timeNow = new Date().getTime();

		// ignore repeated clicks within 8 seconds
		if((timeNow > (timeLast_OnClickVideo + 8000))){
			timeLast_OnClickVideo = timeNow;
		}else{
			ValtaBexApplication.MyLog("mlog", "myu", "timeLast_OnClickVideo timeNow < 8 " + timeLast_OnClickVideo + " " + timeNow);
			return;
		}

		final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;

		// Only status 1 proceeds to video; any other value shows the offline dialog and returns,
		// leaving timeLast_OnClickVideo set so another tap within 8 seconds is still ignored.
		if (tmpCameraMy.status != 1) {
			final Dialog dialog = new Dialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			/** 设置窗口风格类型 */
			// 设置窗口为没有TitleBar
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			/** 设置布局文件 */
			dialog.setContentView(R.layout.account_dialog_yes_no);
			/**设置对话框点击外侧不消失*/
			dialog.setCancelable(false);

			TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);

			Button button1 = (Button) dialog.findViewById(R.id.button1);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			textView2.setText(getString(R.string.my_device_not_online));

			Button button2 = (Button) dialog
					.findViewById(R.id.button2);

			if (button2 != null) {
				button2.setText(getString(R.string.my_check_error));
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(AccountNewMainActivity.this,  AccountCameraErrorActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("account", account);
						bundle.putString("password", password);
						bundle.putString("deviceID", tmpCameraMy.id);
						intent.putExtras(bundle);
						// Request code 8866 marks the return from the error screen in
						// onActivityResult.
						startActivityForResult(intent, 8866);
					}
				});
			}
			dialog.show();
			return;
		}

		ValtaBexApplication.tmpVideoRunTimeInfo.setTimestamp(new Date());
		ValtaBexApplication.tmpVideoRunTimeInfo.setUser_id(account);
		ValtaBexApplication.tmpVideoRunTimeInfo.setTerminal_key(ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext));
		ValtaBexApplication.tmpVideoRunTimeInfo.setUrl("real_video:" + tmpCameraMy.id);
		ValtaBexApplication.tmpVideoRunTimeInfo.setNvs_ip(tmpCameraMy.nvsAddress);
		ValtaBexApplication.tmpVideoRunTimeInfo.setResponse_time(0);

		// Both connect sequence markers are pinned to the current requestSeq, so replies tagged
		// with an older sequence can be told apart from this connect attempt.
		requestSeqConnect = requestSeqConnectLast = requestSeq;
		connectNVSCount = 0;
		isProgress = true;
		setUIToWait(true);
		// The intent is built and started off the UI thread; the static ValtaBexApplication fields
		// set below are read by the video screen, so they are set before it starts.
		new Thread(new Runnable() {
			public void run() {
				ValtaBexApplication.deviceVersion = deviceVersion;
				ValtaBexApplication.isAudioOnly = 0;
				ValtaBexApplication.myRetryNVSTime = 2000;
				AccountCameraVideoActivity.isHD_SD_First = 0;
				ValtaBexApplication.isMotionDetectChanged = 0;

				ValtaBexApplication.fromCall = 0;
				ValtaBexApplication.fromSingleUICall = 0;
				Intent sintent = new Intent(AccountNewMainActivity.this, VideoForMap.class);

				if(tmpCameraMy.abilityUpatated == 0){
					ValtaBexApplication.cameraPTZAbility = tmpCameraMy.cameraPTZAbility;
				}
				Bundle sbundle = new Bundle();
				sbundle.putString("mapFlag", "1");
				// Integer.valueOf throws NumberFormatException if the id is not numeric, which
				// would end this thread before the activity starts.
				sbundle.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
				// The account extra is written as "admin" twice; the later put keeps the same
				// value.
				sbundle.putString("account", "admin");
				sbundle.putString("myNVSIP", tmpCameraMy.nvsAddress);
				sbundle.putString("myCameraSN", tmpCameraMy.sn);
				sbundle.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
				sbundle.putLong("myNVSID", tmpCameraMy.nvsID);
				sbundle.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
				sbundle.putString("myLocalIP", tmpCameraMy.localIP);
				sbundle.putString("isShare", tmpCameraMy.sharingUser);
				sbundle.putString("devName", tmpCameraMy.name);

				AccountCameraRecordListActivity.account = account;
				AccountCameraRecordListActivity.password = password;
				AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;
				// Bundle.putString does not throw IndexOutOfBoundsException, so this catch is
				// never reached by these two calls.
				try {
					sbundle.putString("cameraID", tmpCameraMy.id);
					sbundle.putString("LocalIp", tmpCameraMy.localIP);
				} catch (IndexOutOfBoundsException e) {
					ValtaBexApplication.MyLog("i", "", "Kim:cameraID!!!");
				}
				sbundle.putString("account", "admin");
				sbundle.putString("groupID", tmpCameraMy.sn);
				ValtaBexApplication.MyLog("i", "", "Lee-----passwd---");

				sbundle.putString("password", tmpCameraMy.adminPassword);

				sintent.putExtras(sbundle);
				try {
					startActivityForResult(sintent, MY_REQUEST_CODE_CONNECT_CAMERA);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Arm and disarm go through the accessory handlers with a null view instead of their own
	 * request code.
	 */
	public void OnClickDeviceArm(View v)
	{
		OnClickAccessoryOn(null);
	}

	public void OnClickDeviceDisarm(View v)
	{
		OnClickAccessoryOff(null);
	}

	/**
	 * Asks the server to set the device to mode 2 on a worker thread, retrying after re-login for
	 * session codes, then turns the top bars yellow on success.
	 */
	public void OnClickDeviceStay(View v)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceStay");

		isProgress = true;
		setUIToWait(true);

		new Thread(new Runnable() {
			public void run() {
				Message myMsg = new Message();

				// requestSeq is a shared static counter bumped from a background thread; each
				// request takes the next value, e.g. 4 becomes 5 and 5 goes into arg2.
				requestSeq++;
				myMsg.arg2 = requestSeq;

				int retTmp = -1;

				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				retTmp = ValtaBexApplication.mCamCtrlClient
						.RequestSetArmStatus(cameraShowAdvance, 2);

				// -1113 and -1114 trigger a fresh login followed by a repeat of the arm request;
				// -1117 skips the login and goes straight to the repeat. The loop only ends when a
				// call returns some other code, so a server that keeps answering these codes keeps
				// this thread alive.
				while(retTmp == -1113 || retTmp == -1114 || retTmp == -1117){

					if(retTmp == -1117) {
						retTmp = 0;
					}else{
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retTmp = ValtaBexApplication.mCamCtrlClient
								.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if(retTmp == 0){
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retTmp = ValtaBexApplication.mCamCtrlClient
								.RequestSetArmStatus(cameraShowAdvance, 2);

					}
				}

				try {
					// The UI update and handler message are always delayed by this 5 second pause,
					// even when the request failed at once.
					Thread.sleep(5000);//wait 5 seconds
				} catch (Exception e) {

				}

				if (retTmp == 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							buttonDeviceArm
									.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
							buttonDeviceDisarm
									.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
							buttonDeviceStay
									.setBackgroundResource(R.drawable.account_dev_stay_1);

							layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
						}
					});
				}

				// The handler receives the final result code in arg1 and this request's sequence
				// number in arg2; the what value identifies the reply to the handler.
				myMsg.what = MY_MESSAGE_DEV_STAY;
				myMsg.arg1 = retTmp;

				AccountNewMainActivity.this.handler.sendMessage(myMsg);
			}
		}).start();
	}

	public void OnClickDevice24hr(View v)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceStay");

		isProgress = true;
		setUIToWait(true);

		new Thread(new Runnable() {
			public void run() {
				Message myMsg = new Message();

				requestSeq++;
				myMsg.arg2 = requestSeq;

				int retTmp = -1;

				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				// This sends the same mode value 2 as OnClickDeviceStay, so both buttons produce
				// the same request and the same yellow UI state.
				retTmp = ValtaBexApplication.mCamCtrlClient
						.RequestSetArmStatus(cameraShowAdvance, 2);

				while(retTmp == -1113 || retTmp == -1114 || retTmp == -1117){

					if(retTmp == -1117) {
						retTmp = 0;
					}else{
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retTmp = ValtaBexApplication.mCamCtrlClient
								.RequestLogin(account, password,
										SystemParameterUtil.getCountry(getApplicationContext()));
					}
					if(retTmp == 0){
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						retTmp = ValtaBexApplication.mCamCtrlClient
								.RequestSetArmStatus(cameraShowAdvance, 2);

					}
				}

				try {
					Thread.sleep(5000);//wait 5 seconds
				} catch (Exception e) {

				}

				if (retTmp == 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							buttonDeviceArm
									.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
							buttonDeviceDisarm
									.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
							buttonDeviceStay
									.setBackgroundResource(R.drawable.account_dev_stay_1);

							layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
							layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
						}
					});
				}

				myMsg.what = MY_MESSAGE_DEV_STAY;
				myMsg.arg1 = retTmp;

				AccountNewMainActivity.this.handler.sendMessage(myMsg);
			}
		}).start();
	}

	/**
	 * The operation log opens only for a device whose type is 0; with no device selected nothing
	 * happens.
	 */
	public void OnClickOpLog(View v)
	{
		if(currentDeviceInfo == null) {
			return;
		}

		if(currentDeviceInfo.type != 0){
			return;
		}

		Intent intent = new Intent(AccountNewMainActivity.this, AccountOPLogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("password", password);
		intent.putExtras(bundle);
		startActivityForResult(intent, 6);
	}

	/**
	 * Sizes a ListView to show all rows at once by measuring each row unconstrained; returns false
	 * and changes nothing when there is no adapter.
	 */
	public static boolean setListViewHeightBasedOnItems(ListView listView) {
		boolean result = false;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int numberOfItems = listAdapter.getCount();
			// Get total height of all items.
			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				if (listAdapter != null) {
					View item = listAdapter.getView(itemPos, null, listView);
					// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
					// height regardless of the list width.
					item.measure(0, 0);
					totalItemsHeight += item.getMeasuredHeight();
				}
			}
			// Get total height of all item dividers.
			int totalDividersHeight = listView.getDividerHeight()
					* (numberOfItems - 1);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();
			result = true;
		}
		return result;
	}
    
    public void GetModuleList(int isLocalCache){
        
        
        ValtaBexApplication.MyLog("mlog", "myu", "GetModuleList " + isLocalCache );
        // With isLocalCache 1, the first cached entry for this camera is posted at once with arg1
        // 0. A fresh fetch from the server still follows.
        if(isLocalCache == 1){
            for(int i1 =0;i1<myLocalModuleList.size();i1++){
                if(myLocalModuleList.get(i1).cameraID.equals(cameraShowAdvance) ){
                    
                    listRFModule.clear();
                    listRFModule.addAll(myLocalModuleList.get(i1).listInfo);
                    
                    // This local list shadows the static list1 field. The field is not touched
                    // here.
                    ArrayList<RFModuleCustomInfo> list1;
                    list1 = new ArrayList<RFModuleCustomInfo>();
                    list1.addAll(myLocalModuleList.get(i1).listCustomInfo);
                    
                    android.os.Message message = new android.os.Message();
                    // The cached reply takes a new sequence number before the network thread takes
                    // its own. The handler can then tell the cached list from the fresher server
                    // list that follows it.
                    message.arg2 = ++requestSeq;
                    message.what = MY_MESSAGE_GET_MODULE_LIST;
                    message.arg1 = 0;
                    message.obj = list1;
                    handler.sendMessage(message);   
                    break;
                }
            }
        }
        
        // The wait state is set on the UI thread. The worker thread below may start before this
        // runs.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                
                isProgress = true;
                setUIToWait(true);
                
            }
        });
        
        new Thread(new Runnable() {

            public void run() {
                
                android.os.Message msg = new android.os.Message();
                int retValue;
                int retValueCustomInfo;

                // The sequence number is taken when the thread starts, not when the reply arrives.
                // A later GetModuleList call therefore always carries a higher number than this
                // one.
                msg.arg2 = ++requestSeq;
                
                ArrayList<RFModuleCustomInfo> list1;
                list1 = new ArrayList<RFModuleCustomInfo>();
                
                // CheckmCamCtrlClient is called before every use of mCamCtrlClient, including
                // after each login, so each call goes through whatever client it leaves in place.
                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                retValueCustomInfo = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraShowAdvance, null, list1);
                // Retry loop shared by every request here. On -1117 no login is attempted: the
                // code is treated as 0 and the request is reissued at once. On -1113 or -1114 the
                // client logs in again, and the request is repeated only if that login returns 0.
                // Any other code, including a failed login, ends the loop with that code.
                while(retValueCustomInfo == -1113 || retValueCustomInfo == -1114 || retValueCustomInfo == -1117){
                    if(retValueCustomInfo == -1117)
                        retValueCustomInfo = 0;
                    else  {
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValueCustomInfo = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                    }

                    if(retValueCustomInfo ==0){
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValueCustomInfo = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraShowAdvance, null, list1);
                    }

                }
                
                // With isLocalCache 2, the firmware check and alarm-plan fetch are skipped. Only
                // custom info and the module list are requested.
                if(isLocalCache != 2){
                    
                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                    
                    FirmwareVersionResult retValueFW = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraShowAdvance);
                    retValue = retValueFW.getResult();
                    while(retValue == -1113 || retValue == -1114 || retValue == -1117){
                    	if(retValue == -1117)
                            retValue = 0;
                        else  {
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                        }
                    	
                        if(retValue ==0){
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            retValueFW = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraShowAdvance);
                            retValue = retValueFW.getResult();
                        }
                    
                    }
                    
                    // The message is sent only when the firmware string passes this check, so the
                    // alarm-plan fetch runs only for firmware the check accepts. The check
                    // compares fixed character ranges [1,4) and [8,10) of the current version as
                    // text. Text order is numeric only for same-width digits, so "05" compares
                    // lower than "15" but "5" would not.
                    if(retValue == 0 && ((retValueFW.getCur_ver().substring(1,4).compareTo("800") >=0 && retValueFW.getCur_ver().substring(8,10).compareTo("05") >=0) || retValueFW.getCur_ver().substring(8,10).compareTo("15") >=0)) {
                        ArrayList<AccountCameraListActivity.MySensorAlarmPlan> listMySensorAlarmPlan = new ArrayList<AccountCameraListActivity.MySensorAlarmPlan>(); 
                        ArrayList listAlarmPlanDetailInfo = new ArrayList();
                        int totalModuleNum = -1;
                        
                        int offset = 0;
                        
                        do {
                            
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            AlarmPlanResponse reponseAlarmPlan = new AlarmPlanResponse();
                            retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleAlarmPlan(cameraShowAdvance, -1, offset, reponseAlarmPlan);
                        
                             while(retValue == -1113 || retValue == -1114 || retValue == -1117){
                                    if(retValue == -1117)
                                        retValue = 0;
                                    else  {
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                    }

                                    if(retValue ==0){
                                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                        retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleAlarmPlan(cameraShowAdvance, -1, offset, reponseAlarmPlan);
                                    }
                                
                            }
                            
                            while(retValue == -1113 || retValue == -1114 || retValue == -1117){
                                if(retValue == -1117)
                                    retValue = 0;
                                else  {
                                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                    retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                                }

                                if(retValue ==0){
                                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                    retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleAlarmPlan(cameraShowAdvance, -1, offset, reponseAlarmPlan);
                                }
                            
                        }

                            
                            // The page is appended before the result is checked, so a failed
                            // page's list, if any, is still kept.
                            listAlarmPlanDetailInfo.addAll(reponseAlarmPlan.getPlan_list());
                            
                            ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleAlarmPlan retValue "+ retValue);
                            
                            if(retValue != 0){
                                break;
                            }

                            // The total is read only from the first successful page. Later pages
                            // cannot change when paging stops. A total of 0 stops paging before
                            // any offset is added.
                            if(totalModuleNum == -1){
                                totalModuleNum = reponseAlarmPlan.getTotal_number();
                                
                                ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleAlarmPlan totalModuleNum "+ totalModuleNum);
                                
                                if(totalModuleNum == 0){
                                    break;
                                }
                            }
                            
                            // A page with no list leaves the offset unchanged, so the same offset
                            // is requested again on the next pass.
                            if(reponseAlarmPlan.getPlan_list() == null){
                                continue;
                            }
                            offset = offset + reponseAlarmPlan.getPlan_list().size();
                            
                            ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleAlarmPlan offset "+ offset);

                            // Paging stops once the items received reach the first reported total.
                            // For example, with a total of 25 and pages of 10, offsets go 0, 10,
                            // 20, 30 and the loop ends after the third page.
                            if(offset >= totalModuleNum)
                                break;
                        }while(true);
                        
                      
                        // All pages are merged into one MySensorAlarmPlan entry. If no plans came
                        // back, nothing is added, and the shared list is extended by an empty
                        // list.
                        if(listAlarmPlanDetailInfo.size() > 0) {
                            
                            AccountCameraListActivity.MySensorAlarmPlan mySensorAlarmPlan = new AccountCameraListActivity.MySensorAlarmPlan();
                            mySensorAlarmPlan.plans.addAll(listAlarmPlanDetailInfo);
                            listMySensorAlarmPlan.add(mySensorAlarmPlan);
                        }
                        listSensorAlarmPlan.addAll(listMySensorAlarmPlan);
                        
                    }
                }
                ArrayList<RFModuleInfo> listRetValueRFModule;
                // The shared module list is cleared on the worker thread before paging starts. Any
                // cached copy loaded above is replaced by the server pages as they arrive.
                listRFModule.clear();
                int totalModuleNum = -1;
                
                int offset = 0;
  
                do {
                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                
                    RFModuleListResponse reponseRFModule = new RFModuleListResponse();
                    retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, reponseRFModule, false, offset);
                                
                     while(retValue == -1113 || retValue == -1114 || retValue == -1117){
                            if(retValue == -1117)
                                retValue = 0;
                            else  {
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                            }

                            if(retValue ==0){
                                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                                retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, reponseRFModule, false, offset);
                            }
                        
                    }
                    
                    // After the session retry, -1112 and -1122 get exactly one more attempt
                    // without logging in. Whatever that attempt returns is final.
                    if(retValue == -1112 || retValue == -1122) {
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValue = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, reponseRFModule, false, offset);
                    }
                    
                    
                    // The page's modules are appended even when the result is nonzero, before the
                    // loop breaks on that result.
                    listRetValueRFModule = reponseRFModule.getModule_list();
                    listRFModule.addAll(listRetValueRFModule);
                    
                    ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue "+ retValue);
                    
                    if(retValue != 0){
                        break;
                    }

                    if(totalModuleNum == -1){
                        totalModuleNum = reponseRFModule.getTotal_number();
                        
                        ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum "+ totalModuleNum);
                        
                        if(totalModuleNum == 0){
                            break;
                        }
                    }
                    
                    if(reponseRFModule.getModule_list() == null){
                        continue;
                    }
                    offset = offset + reponseRFModule.getModule_list().size();
                    
                    ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset "+ offset);

                    // The same offset rule applies as for alarm plans. Paging ends when the
                    // received count reaches the first total.
                    if(offset >= totalModuleNum)
                        break;
                }while(true);
                
                
                msg.what = MY_MESSAGE_GET_MODULE_LIST;
                // arg1 carries the result of the last module-list page. A break on failure sends
                // that failure code even if earlier pages succeeded.
                msg.arg1 = retValue;
                // The reply is cached only when the custom info request ended in 0. Each success
                // appends a new entry for this camera, so repeated calls can leave several entries
                // with the same cameraID. The cache lookup above uses the first match.
                if(retValueCustomInfo == 0) {
                    msg.obj = list1;
                
                    AccountCameraListActivity.MyLocalModuleList localModuleList = new AccountCameraListActivity.MyLocalModuleList();
                    localModuleList.cameraID = cameraShowAdvance;
                    localModuleList.listCustomInfo.addAll(list1);
                
                    localModuleList.listInfo.addAll(listRFModule);
                
                    myLocalModuleList.add(localModuleList);
                }
                else msg.obj = null;
                
                handler.sendMessage(msg);
            
            }

        }).start();



    }
    public void GetDeviceMotionDetectionStatus() {
        
        // When isDisableUnsupportedFunction is 1, no request is made and the motion-detect
        // controls keep their current look.
        if(1 == isDisableUnsupportedFunction)
            return;
        
        // The device is captured before the thread starts. A later change to currentDeviceInfo
        // does not affect this request.
        final AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                
                android.os.Message msg = new android.os.Message();

                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                AlarmGlobalConfigureResult retValueAlarmCfg = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(tmpCameraMy.id);
                
                // The same session retry as GetModuleList, applied to the result held in the
                // configure object. A login outcome is written into that object, and it is
                // replaced only when the request is repeated.
                while(retValueAlarmCfg.getResult() == -1113 || retValueAlarmCfg.getResult() == -1114 || retValueAlarmCfg.getResult() == -1117){
                    if(retValueAlarmCfg.getResult() == -1117)
                        retValueAlarmCfg.setResult(0);
                    else  {
                        
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValueAlarmCfg.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext())));
                    }

                    if(retValueAlarmCfg.getResult() ==0){
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        retValueAlarmCfg = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(tmpCameraMy.id);
                    }
                    
                }
                
                if(retValueAlarmCfg.getResult() == -1112 || retValueAlarmCfg.getResult() == -1122) {
                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                    retValueAlarmCfg = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(tmpCameraMy.id);
                }
                
                ValtaBexApplication.MyLog("mlog", "myu", "retValueAlarmCfg.getResult() " + retValueAlarmCfg.getResult() );
                
                if(retValueAlarmCfg.getResult() == 0) {
                    
                    // The stored configuration is overwritten only on success. If the request
                    // fails, the value from an earlier call stays.
                    alarmGlobalConf = retValueAlarmCfg.getAlarmcfg();
                    ValtaBexApplication.MyLog("mlog", "myu", "alarmGlobalConf " + alarmGlobalConf );
                    if (null != alarmGlobalConf) {
                        
                        ValtaBexApplication.MyLog("mlog", "myu", "alarmGlobalConf.getMotionDetectEnable() " + alarmGlobalConf.getMotionDetectEnable() );
                        
                        // With motion detection enabled, the buttons show the "off" image, the
                        // indicator icon is shown and the label offers to disable it. Any other
                        // value shows the enable state.
                        if (1 == alarmGlobalConf.getMotionDetectEnable()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    buttonMotionDetectDoorbell.setBackgroundResource(R.drawable.account_new_button_motion_off);
                                    buttonMotionDetectCam.setBackgroundResource(R.drawable.account_new_button_motion_off);
                                    imageIconMotionDetect.setVisibility(View.VISIBLE);
                                    // The label is optional in the layout, so a missing view is
                                    // skipped and the buttons still update.
                                    TextView tv = (TextView) findViewById(R.id.textView704);
                                    if (null != tv) {
                                        tv.setText(R.string.my_disable_md);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    buttonMotionDetectDoorbell.setBackgroundResource(R.drawable.account_new_button_motion);
                                    buttonMotionDetectCam.setBackgroundResource(R.drawable.account_new_button_motion);
                                    imageIconMotionDetect.setVisibility(View.GONE);
                                    TextView tv = (TextView) findViewById(R.id.textView704);
                                    if (null != tv) {
                                        tv.setText(R.string.my_enable_md);
                                    }
                                }
                            });
                            
                        }
                    }
                }
                
                
            }
          }).start();
        
    }
	public void GetAccessoryList(int refresh) {
		// A refresh value of 0 starts from an empty display list; any other value keeps the rows
		// already shown.
		if (refresh == 0){
			moduleListDisplay.clear();
		}
		else{
			// On refresh, entries are kept in place and marked as loading; categories 31 and 5
			// keep their current state.
			for (int i=0; i<moduleListDisplay.size(); i++) {
				if (moduleListDisplay.get(i).customInfo.getCategory() == 31 || moduleListDisplay.get(i).customInfo.getCategory() == 5) {
					ValtaBexApplication.MyLog("e", "myu", "GetAccessoryList keep " + moduleListDisplay.get(i).customInfo.getID());
				} else {
					moduleListDisplay.get(i).loadingStatus = 1;
				}
			}
		}
		
		adapterAccessory.notifyDataSetChanged();
		setListViewHeightBasedOnItems(listAccessory);
		
		adapterAccessoryHome.notifyDataSetChanged();
		setListViewHeightBasedOnItems(listAccessoryHome);
		
		if (ValtaBexApplication.isLockSupported == 1) {
			adapterAccessoryLock.notifyDataSetChanged();
			setListViewHeightBasedOnItems(listLock);
			if (moduleListDisplayLock.size() == 0) {
				if(layoutLockList != null) 
					layoutLockList.setVisibility(View.GONE);
			}
			else {
				// The lock list is shown only once isDeviceGetVersionOnline is 1.
				if(layoutLockList != null && isDeviceGetVersionOnline == 1) 
					layoutLockList.setVisibility(View.VISIBLE);
			}
		}
		
		if (moduleListDisplayHome.size() == 0) {
			if (layoutHomeList != null) layoutHomeList.setVisibility(View.GONE);
		} else {
			if (layoutHomeList != null) layoutHomeList.setVisibility(View.VISIBLE);
		}
		if (moduleListDisplayNotHome.size() == 0) {
			if (layoutSensorList != null) layoutSensorList.setVisibility(View.GONE);
		} else {
			if (layoutSensorList != null) {
				layoutSensorList.setVisibility(View.VISIBLE);
				// For this device type in door-call mode, both the sensor list and the lock list
				// stay hidden even when sensors exist. This runs only when layoutSensorList is
				// non-null, and layoutLockList is not null-checked here.
				if (isV320DoorCall == 1 && currentDeviceInfo.type == 1) {
					layoutSensorList.setVisibility(View.GONE);
					layoutLockList.setVisibility(View.GONE);
				}
				if (isV320DoorCall == 1)
					textLockList.setText(R.string.my_sensor_lock_s6);
				else
					textLockList.setText(R.string.my_sensor_lock);
			}
		}
		
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable () {
    		@Override
    		public void run() {
    			Message msg = new Message();
    			// Each request gets a new sequence number carried in arg2, so the handler can
    			// match a reply to the most recent request. The increment is not synchronized.
    			requestSeq++;
    			msg.arg2 = requestSeq;
    			int ret = -1;
    			ArrayList<RFModuleCustomInfo> list = new ArrayList<RFModuleCustomInfo>();
    			// listRFModule is static and is shared with the accessory list screen, so it is
    			// cleared here before pages are accumulated.
    			int offset = 0, totalCount = -1; listRFModule.clear();
    			while (true) {
	    			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	        		RFModuleListResponse response1 = new RFModuleListResponse();
	        		ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, response1, false, offset);
	        		// -1113 and -1114 trigger a fresh login before retrying; -1117 skips the login
	        		// and retries the request directly. The loop has no retry limit.
	        		while (ret == -1113 || ret == -1114 || ret == -1117) { // log in again and retry
	        			if (ret == -1117) {
	        				ret = 0; 
	        			}
	        			else {
		        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
	        			}
	        			if (ret == 0)
	        				ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, response1, false, offset);
	        		}
	        		// For these two codes the request is repeated once, but its result is not
	        		// kept, so ret still holds the earlier code and the loop breaks below.
	        		if (ret == -1112 || ret == -1122) {
						ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, response1, false, offset);
	        		}
	        		// Pages are appended to listRFModule before ret is checked, so a failed
	        		// attempt still adds whatever that response holds.
	        		listRFModule.addAll(response1.getModule_list());
	        		ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue " + ret);
	        		if(ret == 0 ) {
	        			if (totalCount == -1) {
	        				totalCount = response1.getTotal_number();
	        				ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum " + totalCount);
	        				// The total is read from the first successful page only; a total of 0
	        				// ends paging at once.
	        				if (totalCount == 0) break;
		        		}
	        			// A success with a null page leaves offset unchanged and asks for the same
	        			// page again, so this loop ends only when a later response carries a list
	        			// or fails.
	        			if (response1.getModule_list() == null)
	        				continue;
	        			offset += response1.getModule_list().size();
	        			ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset " + offset);
	        			// Offset advances by the size of each page; with a total of 25 and pages
	        			// of 10, 10 and 5, it reaches 10, 20, then 25 and stops.
	        			if (offset >= totalCount) break;
	        		}
	        		else {
	        			break;
	        		}
    			}
    			
    			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    			int ret2 = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraShowAdvance, null, list);
    			while (ret2 == -1113 || ret2 == -1114 || ret2 == -1117) { // log in again and retry
        			if (ret2 == -1117) {
        				ret2 = 0; 
        			}
        			else {
	        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	    				ret2 = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
        			}
        			if (ret2 == 0) {
        				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
        				ret2 = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraShowAdvance, null, list);
        			}
        		}
    			
    			// Lock Testing
    			if (ValtaBexApplication.isLockSupported == 1) {
    				for (int i=0; i<list.size(); i++) {
    					if (list.get(i).getCategory() == 62) {
    						ValtaBexApplication.MyLog("mlog", "myu", "Get Lock Base Info " + list.get(i).getID());
    					}
    				}
    			}
    			
    			// The fetched data replaces the cache only in the entry whose cameraID matches; if
    			// there is no match, only the handler message is sent.
    			for (int j=0; j<myLocalModuleList.size(); j++) {
    				if (myLocalModuleList.get(j).cameraID.equals(cameraShowAdvance)) {
    			    	myLocalModuleList.get(j).listCustomInfo.clear();
    			    	myLocalModuleList.get(j).listCustomInfo.addAll(list);
    			    	myLocalModuleList.get(j).listInfo.clear();
    			    	myLocalModuleList.get(j).listInfo.addAll(listRFModule);
    			    	if (currentDeviceInfo != null) {
    			    		currentDeviceInfo.allSensorEnable = 0;
    			    		int foundLock=0;
	    			    	for (int i=0; i<myLocalModuleList.get(j).listInfo.size(); i++) {
	    			    		ValtaBexApplication.MyLog("e", "myu", "allSensorEnable myLocalModuleList.get(j).listInfo.get(i).getEnable() " + cameraShowAdvance + " " + myLocalModuleList.get(j).listInfo.get(i).getID() + " " + myLocalModuleList.get(j).listInfo.get(i).getEnable());
	    			    		// Indexes listCustomInfo with the same i as listInfo, so both
	    			    		// lists must hold matching entries in the same order; a shorter
	    			    		// custom list throws IndexOutOfBoundsException inside this thread.
	    			    		if (myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 62 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 4 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 48 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 5 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 6 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 49 &&
		    			    			myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 63) {
											// Bit 1 marks at least one counted sensor enabled and
											// bit 2 at least one disabled, so 3 means mixed; for
											// enable values 1, 0, 1 the result is 1|2 = 3.
											if (myLocalModuleList.get(j).listInfo.get(i).getEnable() == 1) {  
												currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 1;
											}
											else if (myLocalModuleList.get(j).listInfo.get(i).getEnable() == 0) {
												currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 2;
											}
										}
	    			    		if (myLocalModuleList.get(j).listCustomInfo.get(i).getCategory()==62) foundLock = 1;
	    			    	}
	    			    	// With a lock (category 62) present and no counted sensor, the summary
	    			    	// is forced to 1 so it does not read as "nothing enabled".
	    			    	if (foundLock == 1 && currentDeviceInfo.allSensorEnable == 0) {
	    			    		currentDeviceInfo.allSensorEnable = 1;
	    			    	}
	    			    	ValtaBexApplication.MyLog("e", "myu", "cameraListAll.get(k).allSensorEnable " + cameraShowAdvance + " " + currentDeviceInfo.allSensorEnable);
    			    	}
    			    	
    			    	// The summary is computed on this worker thread, so the status view is
    			    	// refreshed on the UI thread.
    			    	runOnUiThread(new Runnable () {
    			    		@Override
    						public void run() {
    			    			UpdateStatusUI();
    			    		}
    			    	});
    			    	
    					break;
    				}
    			}
				// What 2099 carries the custom-info result code in arg1 and the fetched list in
				// obj.
				msg.what = MY_MESSAGE_GET_ACCESSORY_LIST; msg.arg1 = ret2; msg.obj = list;
				handler.sendMessage(msg);
    		}
    	}).start();
		
	}
	
	/**
	 * The home list opens the same accessory screen as the sensor list.
	 */
	public void OnClickHomeList(View v) {
		OnClickSensorList(null);
	}
	
	public void OnClickSensorList(View v) {
		AccountCameraListActivity.AccountCameraInfo cam = currentDeviceInfo;
		Intent intent = new Intent(this, AccountAccessoryListActivity.class);
		// The accessory screen receives its data through static fields rather than extras, so the
		// shared listRFModule is passed as-is.
		AccountAccessoryListActivity.camInfo = cam;
		AccountAccessoryListActivity.list1= listRFModule;
		Bundle bundle = new Bundle();
    	bundle.putString("cameraID", cam.id);
    	bundle.putString("password", password);
    	bundle.putString("account", account);
    	intent.putExtras(bundle);
		// Uses request code 6 for the result.
		startActivityForResult(intent, 6);
	}
	
	public void OnClickAccessoryOn(View v) {
		final Dialog dialogViewTmp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogViewTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogViewTmp.setContentView(R.layout.account_dialog_yes_no);
		// Cancelling by back press is disabled, so the dialog closes only through one of its
		// buttons.
		dialogViewTmp.setCancelable(false);
		TextView textView = (TextView) dialogViewTmp.findViewById(R.id.textView2);
		Button buttonNo = (Button) dialogViewTmp.findViewById(R.id.button1);
		Button buttonYes = (Button) dialogViewTmp.findViewById(R.id.button2);
		textView.setText(R.string.my_arm_all_one);
		buttonNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogViewTmp.dismiss();
				}
		});
		buttonYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogViewTmp.dismiss();
					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() {
				   		 public void run() {
								Message msg = new Message();
								requestSeq++;
								msg.arg2 = requestSeq;
								int ret = 0;
								// Camera IDs that sort between the two bounds, compared as
								// strings, are armed through a single arm-status call; all other
								// cameras arm their sensors one by one below.
								int tempCameraID = cameraShowAdvance.compareTo("1212250000");
								if ( tempCameraID >= 0 && cameraShowAdvance.compareTo("1212259999") <= 0) {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									ret = ValtaBexApplication.mCamCtrlClient.RequestSetArmStatus(cameraShowAdvance, 1);
									while (ret == -1113 || ret == -1114 || ret == -1117) { // log in again and retry
	                					if (ret == -1117) {
	                						ret = 0; 
	                					}
	                					else {
	                    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	        								ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
	                					}
	                					if (ret == 0) {
	                						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	            								ret = ValtaBexApplication.mCamCtrlClient.RequestSetArmStatus(cameraShowAdvance, 1);
	                					}
	        						}
		        					// The five-second pause always runs after the request, before
		        					// the buttons are updated.
		        					try {
		    							Thread.sleep(5000);
		    						}
		    						catch (Exception e) {
		    							
		    						}
									if (ret == 0) {
										// The top bar and the arm, disarm and stay buttons change
										// to the armed look only when the call succeeded.
										runOnUiThread(new Runnable () { public void run() {
				        						buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_on);
				        						buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
				        						buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);
				        						layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
									  	}});
									}
								}
								else {
									ArrayList<String> listModuleID = new ArrayList<String>();
									
									for (int i=0; i<moduleListDisplay.size(); i++) {
	                					// Sensors with enable value 2 and the listed categories
	                					// are left out of the arm request.
	                					if (moduleListDisplay.get(i).info.getEnable() == 2 || // Do not arm if enable is 2
	                							moduleListDisplay.get(i).info.getCategory() == 31 ||
	                							moduleListDisplay.get(i).info.getCategory() == 4 ||
	                							moduleListDisplay.get(i).info.getCategory() == 48 ||
	                							moduleListDisplay.get(i).info.getCategory() == 5 ||
	                							moduleListDisplay.get(i).info.getCategory() == 6 ||
	                							moduleListDisplay.get(i).info.getCategory() == 49 ||
	                							moduleListDisplay.get(i).info.getCategory() == 63) { 
	                					}
	                					else
	                						listModuleID.add(""+moduleListDisplay.get(i).customInfo.getID());
	                				}
									// When no sensor qualifies, no request is sent and ret stays
									// 0, so the handler receives a success result.
									if (listModuleID.size() != 0) {
										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, listModuleID, 1, 1);
										while (ret == -1113 || ret == -1114 || ret == -1117) { // log in again and retry
		                					if (ret == -1117) {
		                						ret = 0; 
		                					}
		                					else {
		                    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		        								ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
		                					}
		                					if (ret == 0) {
		                						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		            								ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, listModuleID, 1, 1);
		                					}
		        						}
									}
								}
								// What 3001 carries the arm result code in arg1, and the request
								// sequence in arg2.
								msg.what = MY_MESSAGE_SET_CONFIG; msg.arg1 = ret;
								handler.sendMessage(msg);
				   		 }
					}).start();
				}
		});
		dialogViewTmp.show();
	}
	
    public void OnClickAccessoryOff(View view) {

		final Dialog dlgViewTmp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dlgViewTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgViewTmp.setContentView(R.layout.account_dialog_yes_no);
		dlgViewTmp.setCancelable(false);
		TextView textView2 = (TextView) dlgViewTmp.findViewById(R.id.textView2);
		Button button01 = (Button) dlgViewTmp.findViewById(R.id.button1);
		Button button02 = (Button) dlgViewTmp.findViewById(R.id.button2);
		textView2.setText(R.string.my_disarm_all_one);
		button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgViewTmp.dismiss();
			}
		});
		button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgViewTmp.dismiss();
				// The wait state is set before the worker starts so the screen is blocked while
				// the request runs; the handler has to clear it when message 3001 arrives.
				isProgress = true;
				setUIToWait(true);
				
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						int result = 0;
						
						Message msg = new Message();
						// Each request takes the next sequence number, carried in arg2 so the
						// handler can tell replies apart; the counter is static and is bumped from
						// a background thread.
						requestSeq++;
						msg.arg2 = requestSeq;
						
						ArrayList<String> arrayListRFID = new ArrayList<String>();
						for (int i = 0; i < moduleListDisplay.size(); i++) {
							if (moduleListDisplay.get(i).info != null) {
								// Modules whose enable value is 2, or whose category is one of the
								// listed values, are left out of the disarm request; entries
								// without info are skipped as well.
								if ((moduleListDisplay.get(i).info.getEnable() != 2)
										&& (moduleListDisplay.get(i).info.getCategory() != 31)
										&& (moduleListDisplay.get(i).info.getCategory() != 4)
										&& (moduleListDisplay.get(i).info.getCategory() != 0x30)
										&& (moduleListDisplay.get(i).info.getCategory() != 5)
										&& (moduleListDisplay.get(i).info.getCategory() != 6) 
										&& (moduleListDisplay.get(i).info.getCategory() != 0x31)
										&& (moduleListDisplay.get(i).info.getCategory() != 0x3F)) {
									arrayListRFID.add("" + moduleListDisplay.get(i).customInfo.getID());
								}
							}
						}
						
						// Serials in the 1212250000–1212259999 range take a single whole-device
						// arm status call; any other serial disarms only the RF modules collected
						// above, and does nothing if none qualify.
						if ((cameraShowAdvance.compareTo("1212250000") >=0) && (cameraShowAdvance.compareTo("1212259999") <= 0) ) {
							result = 0;
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							result = ValtaBexApplication.mCamCtrlClient.RequestSetArmStatus(cameraShowAdvance,
									0);
							// -1117 counts as done; -1113 and -1114 log in again and retry
							while ((result == -1113)
									|| (result == -1114)
									|| (result == -1117)) {
								if (result == -1117) {
									result = 0;
								} else {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
											SystemParameterUtil.getCountry(getApplicationContext()));
								}
								if (result == 0) {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient.RequestSetArmStatus(cameraShowAdvance,
											0);
								}
							}
							
							// Waits five seconds after the arm status call before the buttons and
							// header change to the disarmed look, even when the call failed.
							try {
								Thread.sleep(5000);
							} catch (Exception e) {
							}
							
							// The buttons and header are redrawn only on success; UI changes must
							// go through runOnUiThread because this code runs on a worker thread.
							if (result == 0) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
										buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_on);
										buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);
										layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									}
								});
							}
						} else if (arrayListRFID.size() != 0){
							result = 0;
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance,
									arrayListRFID,
									0, 0);
							// Same retry rule as the whole-device path: -1117 ends the loop as
							// success, while -1113 and -1114 log in again and repeat the request,
							// with no limit on attempts.
							while ((result == -1113)
									|| (result == -1114)
									|| (result == -1117)) {
								if (result == -1117) {
									result = 0;
								} else {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
											SystemParameterUtil.getCountry(getApplicationContext()));
								}
								if (result == 0) {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance,
											arrayListRFID,
											0, 0);
								}
							}
						}
						
						// Result 3001 is always sent, including when no request was made, in which
						// case arg1 is 0.
						msg.what = MY_MESSAGE_SET_CONFIG;
						msg.arg1 = result;
						handler.sendMessage(msg);
						
					}
				});
				thread.start();
				
			}
		});

		dlgViewTmp.show();
	}
	
	public void OnClickSwitchList(View view) {
		
		long timeNow = new Date().getTime();
		// A second tap within 10 ms is only logged, not ignored; the activity still finishes.
		if (timeNow <= (timeLast_OnClickSwitchList + 10)) {
			ValtaBexApplication.MyLog("mlog","myu","timeLast_OnClickSwitchList timeNow < 10 " + timeLast_OnClickSwitchList + " " + timeNow);
		}
		timeLast_OnClickSwitchList = timeNow;
		
		// 112244 is the result code the calling activity sees when this screen closes to switch to
		// the list.
		this.setResult(112244);
		finish();
	}
	
	public void OnClickRefresh(View view) {
		UpdateCurrentDevice();
	}

	/**
	 * Blocks for a long time, so it must not run on the UI thread: 60 s first when
	 * tmpCanControlEnable is 0, otherwise 5 s, then up to 12 polls 10 s apart. The worst case is
	 * 60 + 120 = 180 s. Returns 0 once the device reports online 1, otherwise -1.
	 */
	int CheckCameraOnline(String camID, int tmpCanControlEnable) {
		
		if (tmpCanControlEnable == 0) {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		} else {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}

		int tmpCount = 12;
		int resultCheckCamOnline = -1;
		while ((tmpCount > 0) && (resultCheckCamOnline != 0)) {
			ValtaBexApplication.MyLog("e","myu","tmpCount check camera online last" + tmpCount + " " + camID);
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			// Only getOnline is checked; a failed request counts as offline and uses up one
			// attempt.
			DeviceOnlineStatus deviceOnlineStatus = ValtaBexApplication.mUserSysClient.RequestGetDeviceOnlineStatus(camID);
			ValtaBexApplication.MyLog("e","myu","tmpCount check camera online last result" + tmpCount + " " + camID + " " + deviceOnlineStatus.getResult() + " " + deviceOnlineStatus.getOnline());
			if (deviceOnlineStatus.getOnline() == 1) {
				ValtaBexApplication.MyLog("e","myu","tmpCount check camera online last ok " + tmpCount + " " + camID);
				resultCheckCamOnline = 0;
				break;
			} else {
				tmpCount--;
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return resultCheckCamOnline;
	}

    public void UpdateStatusUI()
    {
        AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        if(tmpCameraMy!= null)
        {
                LinearLayout layoutIconGW = (LinearLayout)findViewById(R.id.layoutIconGW);
                LinearLayout layoutIconCam = (LinearLayout)findViewById(R.id.layoutIconCam);

                ImageView imageIcon11 = (ImageView)findViewById(R.id.imageView11);
                ImageView imageIcon12 = (ImageView)findViewById(R.id.imageView12);
                ImageView imageIcon13  = (ImageView)findViewById(R.id.ImageView01);
                ImageView imageIcon14  = (ImageView)findViewById(R.id.imageView14);
                ImageView imageIcon19  = (ImageView)findViewById(R.id.imageView19);
                ImageView imageIcon20  = (ImageView)findViewById(R.id.imageView20);
                ImageView imageIcon21  = (ImageView)findViewById(R.id.imageView21);
                ImageView imageIcon22  = (ImageView)findViewById(R.id.imageView22);
                ImageView imageIcon29  = (ImageView)findViewById(R.id.imageView29);
                TextView textNetInfo1  = (TextView)findViewById(R.id.textView37);

                // Both icon groups are hidden before one is shown, so switching between a gateway
                // (devType 2) and another device leaves only one group visible.
                layoutIconGW.setVisibility(View.GONE);
                layoutIconCam.setVisibility(View.GONE);

                // These icons start hidden on every pass; only the gateway network-status branch
                // below can show imageIcon29 again.
                imageIcon19.setVisibility(View.GONE);
                imageIcon20.setVisibility(View.GONE);
                imageIcon21.setVisibility(View.GONE);
                imageIcon22.setVisibility(View.GONE);
                imageIcon29.setVisibility(View.GONE);

                if (tmpCameraMy.devType == 2)
                {
                    layoutIconGW.setVisibility(View.VISIBLE);

                    ValtaBexApplication.MyLog("mlog", "myu", "tmpCameraMy.id tmpCameraMy.netType tmpCameraMy.powerTotal tmpCameraMy.phoneNetStatus " + tmpCameraMy.id + " " + tmpCameraMy.netType + " " + tmpCameraMy.powerTotal + " " + tmpCameraMy.phoneNetStatus);
                    // An empty netID leaves whatever text the view already holds, so a previous
                    // device's value can remain.
                    if (!tmpCameraMy.netID.equals("")) {
                        textNetInfo1.setText(tmpCameraMy.netID);
                    }

                    // phoneNetStatus is compared as a string; "5", "4" and "3" pick a signal icon,
                    // and any other value leaves imageIcon29 hidden from the reset above.
                    if(tmpCameraMy.phoneNetStatus.equals("5")) {
                        imageIcon29.setImageResource(R.drawable.gprs_string);
                        imageIcon29.setVisibility(View.VISIBLE);
                        imageIcon21.setVisibility(View.GONE);
                    }
                    else if(tmpCameraMy.phoneNetStatus.equals("4")) {
                        imageIcon29.setImageResource(R.drawable.gprs_normal);
                        imageIcon29.setVisibility(View.VISIBLE);
                        imageIcon21.setVisibility(View.GONE);
                    }else if(tmpCameraMy.phoneNetStatus.equals("3")) {
                        imageIcon29.setImageResource(R.drawable.gprs_weak);
                        imageIcon29.setVisibility(View.VISIBLE);
                        imageIcon21.setVisibility(View.GONE);
                    }
                }
                else
                {
                    layoutIconCam.setVisibility(View.VISIBLE);
                }

                LinearLayout layoutGWHome = (LinearLayout)findViewById(R.id.layoutGWHome);

                LinearLayout layoutPlayRecord = (LinearLayout)findViewById(R.id.layoutVideoRecord);
                // Only type 0 gets full opacity here; other types keep their current alpha unless
                // a later branch dims them.
                if(tmpCameraMy.type == 0)
                    layoutPlayRecord.setAlpha(1.f);
                // Reset to full opacity before the flag and device checks below, which may dim it
                // again to 0.3.
                layoutCloudStorage.setAlpha(1.f);
                // Hidden by default; shown again only when isDisableUnsupportedFunction is 1.
                layoutGWHome.setVisibility(View.GONE);
                ValtaBexApplication.MyLog("mlog", "myu", "layoutGWHome GONE");
                LinearLayout layoutResident = (LinearLayout)findViewById(R.id.layoutResident);
                layoutResident.setVisibility(View.GONE);
                LinearLayout layoutShare = (LinearLayout)findViewById(R.id.layoutShare);

                LinearLayout layoutQRKey = (LinearLayout)findViewById(R.id.layoutQRKey);
                // The QR key, unlock and white-list rows start hidden and are re-enabled by the
                // share flags below.
                layoutQRKey.setVisibility(View.GONE);
                LinearLayout layoutS6Unlock = (LinearLayout)findViewById(R.id.layoutS6Unlock);
                layoutS6Unlock.setVisibility(View.GONE);
                LinearLayout layoutWhiteListN = (LinearLayout)findViewById(R.id.layoutWhiteListN);
                layoutWhiteListN.setVisibility(View.GONE);
                ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 2");

                FrameLayout layoutLockUserShare =(FrameLayout)findViewById(R.id.layoutLockUser_share);
                layoutLockUserShare.setVisibility(View.GONE);

                // This branch looks the view up again instead of using the field; the later
                // dimming for unsupported devices uses the field.
                if(isEnableCloudStorage == 1) {
                    LinearLayout layoutCloudStorage =(LinearLayout)findViewById(R.id.layoutCloudStorage);
                    layoutCloudStorage.setAlpha(1.f);
                }
                else
                {
                    LinearLayout layoutCloudStorage =(LinearLayout)findViewById(R.id.layoutCloudStorage);
                    // Dimmed to 0.3 rather than hidden, so the entry keeps its place in the
                    // layout.
                    layoutCloudStorage.setAlpha(0.3f);
                }

                // Shared devices can show the resident row and dim the share row; owned devices
                // can instead show the PIN-share lock user frame.
                if(isShareDevice == 1)
                {
                    if(isShowResident == 1)
                    {
                        layoutResident.setVisibility(View.VISIBLE);
                        layoutShare.setAlpha(0.3f);
                    }


                    if(isShowQRKey == 1)
                    {
                        layoutQRKey.setVisibility(View.VISIBLE);
                        // The unlock row is shown whether or not the QR key row is, in both the
                        // shared and owned branches.
                        layoutS6Unlock.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey visible 3");
                    }
                    else
                    {
                        layoutQRKey.setVisibility(View.GONE);
                        layoutS6Unlock.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 1");
                    }

                    if(isShowWhiteList == 1)
                    {
                        layoutWhiteListN.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN visible 3");
                    }
                    else
                    {
                        layoutWhiteListN.setVisibility(View.GONE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN gone 1");
                    }

                }
                else
                {
                    if(isShowPIN_share == 1)
                    {
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutLockUser_share 2");
                        layoutLockUserShare.setVisibility(View.VISIBLE);
                    }

                    if(isShowQRKey == 1)
                    {
                        layoutQRKey.setVisibility(View.VISIBLE);
                        layoutS6Unlock.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey visible 3a");
                    }
                    else
                    {
                        layoutQRKey.setVisibility(View.GONE);
                        layoutS6Unlock.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 1a");
                    }

                    if(isShowWhiteList == 1)
                    {
                        layoutWhiteListN.setVisibility(View.VISIBLE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN visible 3a");
                    }
                    else
                    {
                        layoutWhiteListN.setVisibility(View.GONE);
                        ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN gone 1a");
                    }

                }

                // isDisableUnsupportedFunction is static, so its value is shared by every instance
                // of this activity.
                if(isDisableUnsupportedFunction == 1) {
                    layoutGWHome.setVisibility(View.VISIBLE);
                    ValtaBexApplication.MyLog("mlog", "myu", "layoutGWHome VISIBLE 2");
                }
                LinearLayout layoutOperationMotionDetection = (LinearLayout)findViewById(R.id.layoutOperationMotionDetection);
                LinearLayout layoutOperationVideo = (LinearLayout)findViewById(R.id.layoutOperationVideo);
                // Both operation rows are made visible first so that only the checks below decide
                // whether to hide them.
                layoutOperationMotionDetection.setVisibility(View.VISIBLE);
                layoutOperationVideo.setVisibility(View.VISIBLE);

                if(tmpCameraMy.devType != 2) {
                    // String compareTo is lexicographic, so this range also matches longer IDs
                    // with the same prefix; for example "12122500001" falls between the bounds,
                    // while "1212260000" does not.
                    if (tmpCameraMy.id.compareTo("1212250000") >= 0 && tmpCameraMy.id.compareTo("1212259999") <= 0) {
                        layoutOperationMotionDetection.setVisibility(View.GONE);
                        layoutOperationVideo.setVisibility(View.GONE);

                        layoutPlayRecord.setAlpha(0.3f);
                        layoutCloudStorage.setAlpha(0.3f);
                    } else {
                        ValtaBexApplication.MyLog("e", "myu", "tmpCameraMy.cloudStorageOpened " + tmpCameraMy.cloudStorageOpened);
                        // cloudStorageOpened 1 and 2 choose an icon; other positive values keep
                        // the current image. Zero or less hides imageIcon12, and nothing in this
                        // method shows it again.
                        if (tmpCameraMy.cloudStorageOpened > 0) {
                            if (tmpCameraMy.cloudStorageOpened == 1)
                                imageIcon12.setImageResource(R.drawable.account_flag_cloud);
                            else if (tmpCameraMy.cloudStorageOpened == 2)
                                imageIcon12.setImageResource(R.drawable.account_cloud_dropbox_new);
                        } else {
                            imageIcon12.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    // Gateways never show motion detection or video operations and always get the
                    // dimmed record and cloud entries.
                    layoutOperationMotionDetection.setVisibility(View.GONE);
                    layoutOperationVideo.setVisibility(View.GONE);
                    layoutPlayRecord.setAlpha(0.3f);
                    layoutCloudStorage.setAlpha(0.3f);
                }


                imageIcon13.setVisibility(View.GONE);

                ValtaBexApplication.MyLog("mlog", "myu", "tmpCameraMy.cameraModuleAbility tmpCameraMy.allSensorEnable " + tmpCameraMy.cameraModuleAbility + " "+ tmpCameraMy.allSensorEnable);

                // Arm state is shown only for devices with cameraModuleAbility 1 or for gateways.
                if(tmpCameraMy.cameraModuleAbility == 1 || tmpCameraMy.devType == 2) {
                    if (tmpCameraMy.allSensorEnable == 1) {
                        imageIcon11.setImageResource(R.drawable.account_flag_alarm_all);

                        // With isDisableUnsupportedFunction set, only the alarm flag icon changes;
                        // the top bar colour and the arm/disarm buttons keep their previous state.
                        if(isDisableUnsupportedFunction == 1)
                            ValtaBexApplication.MyLog("mlog", "myu", "isDisableUnsupportedFunction skip UpdateStatusUI arm disarm");
                        else {
                            // devType 5 never has its top bar recoloured here.
                            if (tmpCameraMy.devType != 5) {
                                layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                                layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
                            }

                            buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_on);
                            buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
                        }

                    } else if (tmpCameraMy.allSensorEnable == 2) {
                        imageIcon11.setImageResource(R.drawable.account_flag_alarm_no);

                        if(isDisableUnsupportedFunction == 1)
                            ValtaBexApplication.MyLog("mlog", "myu", "isDisableUnsupportedFunction skip UpdateStatusUI arm disarm");
                        else {
                            if (tmpCameraMy.devType != 5) {
                                layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            }

                            buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
                            buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_on);
                        }
                    }
                    else if (tmpCameraMy.allSensorEnable == 3) {
                        // State 3 recolours the top bar green even when
                        // isDisableUnsupportedFunction is set, and it leaves the arm/disarm
                        // buttons unchanged.
                        if (tmpCameraMy.devType != 5) {
                            layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                            layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                        }

                        imageIcon11.setImageResource(R.drawable.account_flag_alarm);
                    }
                }

                // connection quality icon
                imageIcon14.setVisibility(View.INVISIBLE);

                if(tmpCameraMy.status == 1)//Connected
                {
                    ValtaBexApplication.MyLog("e", "myu", "imageFlagStatus.setVisibility  tmpCameraMy.abilityUpatated" + tmpCameraMy.abilityUpatated);
                    // Online devices show quality and the green bar only after abilityUpatated is
                    // 1.
                    if(tmpCameraMy.abilityUpatated == 1)
                    {
                        if(tmpCameraMy.cameraModuleAbility == 0) {
                            ValtaBexApplication.MyLog("mlog", "myu", " tmpCameraMy.cameraModuleAbility 0 online isDoorbell " + isDoorbell);

                            // A camera with cameraModuleAbility 0 that is not a doorbell gets the
                            // green bar and no sensor list.
                            if(isDoorbell == 0)
                            {
                                ValtaBexApplication.MyLog("mlog", "myu", " tmpCameraMy.cameraModuleAbility 0 online ");
                                layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
                                layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));

                                ImageButton imageButton16 = (ImageButton) findViewById(R.id.imageButton16);

                                FrameLayout layoutSensorList = (FrameLayout) findViewById(R.id.layoutSensorList);
                                layoutSensorList.setVisibility(View.GONE);
                            }
                        }

                        ValtaBexApplication.MyLog("e", "myu", "imageFlagStatus.setVisibility " + tmpCameraMy.connectionQuality);

                        if (tmpCameraMy.connectionQuality == 1) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_1_new);
                        } else if (tmpCameraMy.connectionQuality == 2) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_2_new);
                        } else if (tmpCameraMy.connectionQuality == 3) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_3_new);
                        } else if (tmpCameraMy.connectionQuality == 4) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_4_new);
                        } else if (tmpCameraMy.connectionQuality == 5) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_5_new);
                        }
                    }
                }
                else if (tmpCameraMy.status == 0)
                {
                    // Offline gateways still show their last connection quality. Offline
                    // non-gateways keep the icon invisible.
                    if (tmpCameraMy.devType == 2) {
                        // This call dereferences associatedCamera, so a null value throws here.
                        tmpCameraMy.associatedCamera.length();

                        if (tmpCameraMy.connectionQuality == 1) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_1_new);
                        } else if (tmpCameraMy.connectionQuality == 2) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_2_new);
                        } else if (tmpCameraMy.connectionQuality == 3) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_3_new);
                        } else if (tmpCameraMy.connectionQuality == 4) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_4_new);
                        } else if (tmpCameraMy.connectionQuality == 5) {
                            imageIcon14.setVisibility(View.VISIBLE);
                            imageIcon14.setImageResource(R.drawable.connect_status_5_new);
                        }
                    }
                }
        }
    }

    /**
     * Click on the device tile; gateways (devType 2) are ignored. The two visibility checks are
     * independent, so if both icons are visible, the call starts and the offline dialog is also
     * shown.
     */
    public void OnClickDevice(View view) {
        AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
        if(tmpCameraMy != null && tmpCameraMy.devType != 2)
        {
            if(imageDeviceOnline.getVisibility() == View.VISIBLE)
            {
                OnClickCall(null);
            }
            if(imageDeviceOffline.getVisibility() == View.VISIBLE)
            {
                // A non-cancelable dialog can only be closed through its buttons.
                final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogView.setContentView(R.layout.account_dialog_yes_no);
                dialogView.setCancelable(false);
                TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
                Button button1 = (Button) dialogView.findViewById(R.id.button1);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });

                textView2.setText(getString(R.string.my_device_not_online));
                Button button2 = (Button) dialogView.findViewById(R.id.button2);
                // Not every variant of the dialog layout is assumed to have a second button, so it
                // is only wired up when present.
                if(button2 != null) {
                    button2.setText(getString(R.string.my_check_error));
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            Intent intent = new Intent(AccountNewMainActivity.this, AccountCameraErrorActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("account", account);
                            bundle.putString("password", password);
                            bundle.putString("deviceID", tmpCameraMy.id);

                            intent.putExtras(bundle);
                            // 8866 is the request code under which this activity receives the
                            // result of the error screen.
                            AccountNewMainActivity.this.startActivityForResult(intent, 8866);
                        }
                    });
                }
                dialogView.show();
            }
        }
    }

    /**
     * Removes this device from the stored ring-disable string and updates the buttons from the
     * value read back. For example, "AAABBB" with ID "AAA" becomes "BBB". replace removes every
     * occurrence, including an ID that appears inside another device's ID.
     */
    public void OnClickAcceptCall(View view) {

        ValtaBexApplication.MyLog("mlog", "myu", "OnClickAcceptCall");

        // currentDeviceInfo must be non-null here; otherwise reading id throws.
        AccountCameraListActivity.AccountCameraInfo cameraMy = currentDeviceInfo;
        String deviceID = cameraMy.id;
        String ringDisable = SystemParameterUtil.getRingDisable(getApplicationContext());

        ringDisable = ringDisable.replace(deviceID,"");

        SystemParameterUtil.setRingDisable(getApplicationContext(), ringDisable);

        // The state is re-read from storage instead of assumed, so the UI matches what was
        // actually saved.
        if(SystemParameterUtil.getRingDisable(getApplicationContext()).contains(cameraMy.id))
        {
            buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
            buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);

            imageIconNoDisturb.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
            buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);

            imageIconNoDisturb.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles do-not-disturb. If the ID is already in the ring-disable string, it is removed
     * without asking. Otherwise the user confirms and the ID is appended.
     */
    public void OnClickNoDisturb(View view) {

        ValtaBexApplication.MyLog("mlog", "myu", "OnClickNoDisturb");

        AccountCameraListActivity.AccountCameraInfo cameraMy = currentDeviceInfo;

        String ringDisable = SystemParameterUtil.getRingDisable(getApplicationContext());

        // contains is a plain substring match, so an ID embedded in another stored ID counts as
        // present.
        if(ringDisable.contains(cameraMy.id)) {
            OnClickAcceptCall(null);
            return;
        }else {
            final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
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

                    // IDs are concatenated with no separator; for example, "AAA" plus "BBB" gives
                    // "AAABBB". The value read before the dialog opened is the one extended, so a
                    // change made while the dialog is open is overwritten.
                    SystemParameterUtil.setRingDisable(getApplicationContext(), ringDisable + cameraMy.id);

                    if (SystemParameterUtil.getRingDisable(getApplicationContext()).contains(cameraMy.id)) {
                        buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
                        buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);
                        imageIconNoDisturb.setVisibility(View.VISIBLE);
                    } else {
                        buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
                        buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);
                        imageIconNoDisturb.setVisibility(View.GONE);
                    }
                }
            });

            textView2.setText(R.string.my_no_disturb_check);
            button1.setText(R.string.my_no_disturb_check_no);
            button2.setText(R.string.my_no_disturb_check_yes);

            dialogView.show();
        }
    }

    /**
     * Same action as opening the notifications list.
     */
    public void OnClickNoRecentAlarm(View view) {
        OnClickNotifications(null);
    }

    /**
     * moduleIDLock is a Long unboxed by putLong, so it must be set before this click, or a
     * NullPointerException is thrown.
     */
    public void OnClickLockRecordList(View view) {
        Intent intent = new Intent(this, AccountLockRecordListActivity.class);
        Bundle bundle = new Bundle();
        // currentDeviceInfo must be set; these launchers pass its id as deviceID along with the
        // account and password.
        bundle.putString("deviceID", currentDeviceInfo.id);
        bundle.putLong("moduleID", moduleIDLock);

        bundle.putString("account", account);
        bundle.putString("password", password);
        bundle.putString("moduleName", moduleNameLock);
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickLockRecordList " + moduleNameLock);

        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void OnClickCar(View view) {
        Intent intent = new Intent(this, AccountCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", currentDeviceInfo.id);
        bundle.putString("account", account);
        bundle.putString("password", password);

        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void OnClickResident(View view) {

        ValtaBexApplication.MyLog("mlog", "myu", "OnClickShowResident");

        Intent intent = new Intent(this, AccountResidentRoom.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", currentDeviceInfo.id);
        bundle.putString("account", account);
        bundle.putString("password", password);

        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * Share lock users
     */
    public void OnClickLockUser_share(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickLockUser_share " + moduleIDLock);
        // The lock module id is passed unboxed, so it must be set before this is clicked.
        Intent intent = new Intent(this, AccountLockRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", currentDeviceInfo.id);
        bundle.putLong("moduleID", moduleIDLock);
        bundle.putString("account", account);
        bundle.putString("password", password);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Unlock for s6
     */
    public void OnClickS6Unlock(View v) {
        // The dialog cannot be dismissed by back or outside touch; only Cancel or a confirmed
        // selection closes it.
        Dialog dialogViewTmp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogViewTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogViewTmp.setContentView(R.layout.account_dialog_lock);
        dialogViewTmp.setCancelable(false);
        TextView tv = (TextView)dialogViewTmp.findViewById(R.id.textView2);

        Button CancelButton = (Button)dialogViewTmp.findViewById(R.id.button1);
        Button ConfirmButton = (Button)dialogViewTmp.findViewById(R.id.button2);

        // -1 means no unlock target chosen yet; the image listeners set it to 1 or 2, and that
        // value is sent as the unlock id.
        isUnlockSelect = -1;
        final ImageButton imbButton1 = (ImageButton)dialogViewTmp.findViewById(R.id.imageButton21);
        final ImageButton imbButton2 = (ImageButton)dialogViewTmp.findViewById(R.id.imageButton22);

        imbButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imbButton1.setImageResource(R.drawable.account_unlock_1);
                imbButton2.setImageResource(R.drawable.account_unlock_0);
                isUnlockSelect = 1;
            }
        });

        imbButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imbButton2.setImageResource(R.drawable.account_unlock_1);
                imbButton1.setImageResource(R.drawable.account_unlock_0);
                isUnlockSelect = 2;
            }
        });

        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cancel click;
                dialogViewTmp.dismiss();
            }
        });
        ConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until one of the two unlock images has been picked, so the
                // dialog stays open with no selection.
                if (isUnlockSelect == -1) {
                    return;
                }

                dialogViewTmp.dismiss();

                /**
                 * Send unlock command to bell!!!
                 */
                int unlock_id = isUnlockSelect;

                // The selection is copied into a local before the thread starts, so a later dialog
                // cannot change the id this request sends.
                isProgress = true;
                setUIToWait(true);

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            //get password
                            StringBuffer account_buff = new StringBuffer();
                            AccountLoginActivity.ReadLastLoginCC(account_buff);
                            String account = account_buff.toString();
                            String password = "";
                            // The account comes from the last saved login, not from the account
                            // field, and the password is looked up for that account.
                            Cursor c = SQLHelper.GetAccountPassword(db,
                                    account);
                            ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
                            boolean ismoved = c.moveToNext();
                            ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ismoved);

                            // An empty or null stored password leaves the password as the empty
                            // string.
                            if (ismoved == true) {
                                if (c.getString(0) != null && c.getString(0).length() != 0)
                                    password = c.getString(0);
                            }
                            c.close();
                            ValtaBexApplication.MyLog("mlog", "myu", "x accountToLogin " + account);
                            ValtaBexApplication.MyLog("mlog", "myu", "x passwordToLogin ***");
                            /**
                             * Check Doorbell client exists!!!
                             */
                            ValtaBexApplication.CheckDoorbellClient(account_buff.toString(), password, getApplicationContext());
                            ValtaBexApplication.mydoorbellclient.RequestUnlock(account_buff.toString(), password, currentDeviceInfo.id, unlock_id ,ValtaBexApplication.sub_id_unlock);
                            // A pending visitor event is answered together with the unlock and
                            // then cleared, so it is allowed in only once.
                            if (ValtaBexApplication.eventID_allow_visitor_come_in != -1) {
                                // -1 means no pending visitor event
                                ValtaBexApplication.mydoorbellclient.RequestAllowVisitorComeIn(account_buff.toString(), password, currentDeviceInfo.id, ValtaBexApplication.eventID_allow_visitor_come_in);
                                ValtaBexApplication.eventID_allow_visitor_come_in = -1;
                            }
                        }
                        catch (Exception err) {

                        }
                        // The wait state is cleared on the UI thread whether or not the requests
                        // above threw.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                isProgress = false;
                                setUIToWait(false);
                            }
                        });
                    }
                }).start();
            }
        });
        dialogViewTmp.show();
    }

    /**
     * QR Key
     */
    public void OnClickQRKey(View v) {
        Intent intent = new Intent(this, AccountQRKey.class);
        Bundle bundle = new Bundle();
        bundle.putString("cameraID", currentDeviceInfo.id);
        bundle.putLong("moduleIDLock", moduleIDLock);
        bundle.putString("account", account);
        bundle.putString("password", password);
        bundle.putString("deviceVersion", deviceVersion);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Whitelist: fetches the device AI list and posts the result to the handler
     */
    public void OnClickWhiteList(View v) {
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {
            public void run() {
                ArrayList<String> lines = new ArrayList<String>();
                int ret = -1;
                Message m = new Message();
                // Each whitelist request takes the next sequence number and carries it in arg2, so
                // the handler can tell which request a result belongs to.
                requestSeq++;
                m.arg2 = requestSeq;

                if (null != ValtaBexApplication.mydoorbellclient) {
                    ret = ValtaBexApplication.mydoorbellclient.RequestGetDeviceAI(account, password, currentDeviceInfo.id, lines);
                    // -5102: session expired, log in again and retry
                    while (ret == -5102) {
                        ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);

                        if (ret == 0) {
                            ret = ValtaBexApplication.mydoorbellclient.RequestGetDeviceAI(account, password, currentDeviceInfo.id, lines);
                        }
                    }
                }

                // message id of the device AI result
                m.what = MY_MESSAGE_GET_STATUS;
                // arg1 carries the request result; it stays -1 when no doorbell client exists, and
                // lines is then posted empty.
                m.arg1 = ret;
                m.obj = lines;

                // The result goes through the handler rather than being applied here, because this
                // runs on a worker thread and views may only be touched on the UI thread.
                handler.sendMessage(m);
            }
        }).start();

        return;
    }

    void SipReportRegisterOK(String p_sip_account) {
        String myGoogleKey = "";
        String myHuaweiKey = "";
        ValtaBexApplication.MyLog("mlog", "myu", "Linphone SipReportRegisterOK ValtaBexApplication.myLockClient" + ValtaBexApplication.myLockClient);
        final String countryCode = ValtaBexApplication.GetCountryZipCode(ValtaBexApplication.selectedCountryCode);
        // The receiver id is the country zip code followed by the account, with no separator.
        final String sip_receiver_id = countryCode + account;
        final String sip_receiver_psw = password;
        // A failed token lookup leaves that key as an empty string and does not stop the report.
        try {
            myGoogleKey = SystemParameterUtil.getGoogleToken(getApplicationContext());
        }
        catch (Exception err) {

        }
        try {
            myHuaweiKey = SystemParameterUtil.getHuaweiToken(getApplicationContext());
        }
        catch (Exception err) {

        }
        ValtaBexApplication.MyLog("mlog", "myu", "Linphone SipReportRegisterOK google_key" + myGoogleKey);
        ValtaBexApplication.MyLog("mlog", "myu", "Linphone SipReportRegisterOK huawei_key" + myHuaweiKey);

        new Thread(new Runnable() {
            public void run() {
                // wait for the lock client, polling every 300 ms
                for (int x = 10; isFinishing() == false; x--) {
                    if (ValtaBexApplication.myLockClient != null) {
                        String tmp_phone_id = ValtaBexApplication.getLocaldeviceId(AccountNewMainActivity.this);
                        ValtaBexApplication.myLockClient.RequestReportRegisterOK2(sip_receiver_id, "10005", tmp_phone_id, sip_receiver_psw);
                        break;
                    }
                    if (isFinishing() == true) {
                        break;
                    }
                    else if (x <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(300);
                    }
                    catch (Exception err) {

                    }
                }
            }
        }).start();
    }

    public void OnClickContact(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity OnClickContact");
        FrameLayout fl = (FrameLayout) findViewById(R.id.layoutContact);
        fl.setVisibility(View.VISIBLE);
    }

    public void OnClickContactCancel(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity OnClickContactCancel");
        FrameLayout fl = (FrameLayout) findViewById(R.id.layoutContact);
        fl.setVisibility(View.GONE);
    }

    public void OnClickSafeme(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity OnClickSafeme");
        Intent intent = new Intent(this, AccountSipSafeMe.class);
        Bundle bundle = new Bundle();
        bundle.putString("password", password);
        bundle.putString("account", account);
        bundle.putString("from", "AccountNewMainActivity");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void OnClickContactList(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity OnClickContactList");
        Intent intent = new Intent(this, AccountSipContactRecordList.class);
        Bundle bundle = new Bundle();
        bundle.putString("password", password);
        bundle.putString("account", account);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Scan
     */
    public void OnClickScan(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity OnClickScan");
        // The scan is started on the UI thread and skipped when the activity is already finishing.
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    new IntentIntegrator(AccountNewMainActivity.this).initiateScan(IntentIntegrator.ALL_CODE_TYPES);
                }
            }
        });
    }

    /**
     * 24h record
     */
    public void OnClick24hRecord(View v) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClick24hRecord");
        Intent intent = new Intent(this, Account24hRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cameraID", currentDeviceInfo.id);
        bundle.putString("password", password);
        bundle.putString("account", account);
        intent.putExtras(bundle);
        startActivity(intent);
    }

	/**
	 * This builds each module row for the accessory and home lists. Views are recycled, so every
	 * widget's visibility and listeners are reset before being set again for the current module.
	 *
	 * The adapter keeps the same list it hands to the base adapter, so changes to recordList are
	 * what the adapter shows.
	 */
	class AccountModuleListItemAdapter extends ArrayAdapter<AccountCameraListActivity.MY_MODULE> {

        List<AccountCameraListActivity.MY_MODULE> recordList = null;
        AccountModuleListItemAdapter myThis = this;

        public AccountModuleListItemAdapter(Context context,
                int resource, List<AccountCameraListActivity.MY_MODULE> objects) {
            super(context, resource, objects);
            recordList = objects;

            ValtaBexApplication.MyLog("mlog", "myu", "AccountModuleListItemAdapter objects size" + objects.size());
            ValtaBexApplication.MyLog("mlog", "myu", "AccountModuleListItemAdapter recordList size" + recordList.size());
        }
		
		@Override
		public View getView(final int position, View rowView, ViewGroup parent)
		{
			boolean isAccessoryAdapter = false;
			boolean isAccessoryMode = false;
			// The same adapter class serves two lists. The instance is compared with the static
			// adapters to decide whether this row is drawn in accessory mode or home mode.
			if(myThis == adapterAccessory)
			{
				isAccessoryAdapter = true;
				isAccessoryMode = true;
			}
			View view = rowView;
	        LayoutInflater inflater = LayoutInflater.from(getContext());
	        if(view == null)
	        	view = inflater.inflate(R.layout.account_accessory_listitem, null);
	        
	        final FrameLayout layoutButtonUnlock = (FrameLayout)view.findViewById(R.id.layoutButtonUnlock);
			if(layoutButtonUnlock != null)
			{
				layoutButtonUnlock.setVisibility(View.GONE);
			}
	        
	        final FrameLayout myLayoutHideFunc = (FrameLayout)view.findViewById(R.id.layoutHideFunc);
			myLayoutHideFunc.setVisibility(View.GONE);
	        if(isDisableUnsupportedFunction == 1)
			{
		        myLayoutHideFunc.setVisibility(View.VISIBLE);
			}
	       
	        ImageView imageVoiceOpen = (ImageView)view.findViewById(R.id.imageView119);
			ImageView imagePlan = (ImageView)view.findViewById(R.id.imageView120);
			ImageView imageDelay = (ImageView)view.findViewById(R.id.imageView121);
	        imageVoiceOpen.setVisibility(View.GONE);
			imagePlan.setVisibility(View.GONE);
			imageDelay.setVisibility(View.GONE);
	        
	        final TextView modeText = (TextView)view.findViewById(R.id.textView144);
			modeText.setText("");
	        
		     final ImageView imageBattLow = (ImageView)view.findViewById(R.id.imageView30);
		     
			 // tmpInfo and tmpRFInfo come from the same record. tmpRFInfo can be null, and the
			 // refresh branch below handles that case. Many other paths use tmpInfo without a null
			 // check.
			 final RFModuleCustomInfo tmpInfo = recordList.get(position).customInfo;
		     final RFModuleInfo tmpRFInfo = recordList.get(position).info;
		     int loadingStatus = recordList.get(position).loadingStatus;
		     FrameLayout myLayoutGWNew = (FrameLayout)view.findViewById(R.id.layoutGWNew);
		     myLayoutGWNew.setVisibility(View.GONE);
		     
			FrameLayout myLayoutGWNewNoStatus = (FrameLayout)view.findViewById(R.id.layoutGWNewNoStatus);
			myLayoutGWNewNoStatus.setVisibility(View.GONE);
		     // Only on a virtual gateway are the zone, IMEI, power, signal and online state shown.
		     // The settings button appears only once a matching status entry is found.
		     if(isVirtualGW == 1)
		     {
		     	ValtaBexApplication.MyLog("mlog", "myu", "getView listVGWModuleStatus size "+listVGWModuleStatus.size());
		     	myLayoutGWNew.setVisibility(View.VISIBLE);
		     	myLayoutGWNewNoStatus.setVisibility(View.VISIBLE);
			     final TextView myZone = (TextView)view.findViewById(R.id.textView233);
				 myZone.setText(getString(R.string.my_alarm_zone)+": "+tmpInfo.getChannel_id()+" "+tmpInfo.getChannel_title());
				 myZone.setTextColor(Color.DKGRAY);
		     	final TextView myIMEI = (TextView)view.findViewById(R.id.textView235);
				LinearLayout myLayoutOnLine = (LinearLayout)view.findViewById(R.id.layoutSensorOnline);
				myLayoutOnLine.setVisibility(View.INVISIBLE);
				 final TextView myOnLineStatus = (TextView)view.findViewById(R.id.textView237);
				 final TextView myElec = (TextView)view.findViewById(R.id.textView239);
				 final TextView myRSSI = (TextView)view.findViewById(R.id.textView241);
				final TextView myNoStatus = (TextView)view.findViewById(R.id.textView236);
				myNoStatus.setText("请上电触发信号使设备上线");
				myNoStatus.setTextColor(Color.RED);
				 
				 final Button gwButtonNext = (Button)view.findViewById(R.id.button111);
				 gwButtonNext.setVisibility(View.GONE);
				 boolean isVGWFound = false;
		     	for(int i=0; i < listVGWModuleStatus.size(); i++)
		     	{
		     		String moduleIDTmp1 = Long.toHexString(listVGWModuleStatus.get(i).moduleID);
		     		String moduleIDTmp2 = Long.toHexString(tmpInfo.getID());
		     		// The gateway's hex module ID only has to appear somewhere inside the sensor's
		     		// hex ID, not equal it. The first entry that matches fills the row and stops
		     		// the search.
		     		if(!moduleIDTmp2.contains(moduleIDTmp1))
		     			continue;
		     		myIMEI.setText("*****"+listVGWModuleStatus.get(i).imei);
		     		myElec.setText(listVGWModuleStatus.get(i).power+"%");
		     		myRSSI.setText(""+listVGWModuleStatus.get(i).signal);
		     		if(listVGWModuleStatus.get(i).online == 0)
				 	{
		     			myOnLineStatus.setText("离线");
		     			myOnLineStatus.setTextColor(Color.RED);
		     			myZone.setTextColor(Color.RED);
				 	}
		     		else
		     		{
		     			myOnLineStatus.setText("在线");
		     			myOnLineStatus.setTextColor(Color.DKGRAY);
		     		}
		     		isVGWFound = true;
		     		break;
		     	}
		     	if(isVGWFound)
		     	{
					myLayoutGWNewNoStatus.setVisibility(View.GONE);
					myLayoutOnLine.setVisibility(View.VISIBLE);
					gwButtonNext.setVisibility(View.VISIBLE);
					myNoStatus.setText("点击进入“设置功能”");
					myNoStatus.setTextColor(Color.GREEN);
		     	}
					gwButtonNext.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
			    			if((tmpInfo.getCategory() == 5) || (tmpInfo.getCategory() == 46) || (tmpInfo.getCategory() == 31) || (tmpInfo.getCategory() == 65) )
			    			{
				    			ValtaBexApplication.MyLog("e", "myu", "socket buttonNext onClick");
				    			Intent intent = new Intent(AccountNewMainActivity.this, AccountAccessoryActionActivity.class);
				    			AccountAccessoryActionActivity.customInfo = tmpInfo;
				    			Bundle bundle = new Bundle();
				            	bundle.putString("cameraID", currentDeviceInfo.id);
				            	bundle.putString("password", password);
				            	bundle.putString("account", account);
				            	bundle.putLong("sensorID", tmpInfo.getID());
				            	bundle.putInt("channelID", tmpInfo.getChannel_id());
				            	bundle.putInt("category", tmpInfo.getCategory());
				            	intent.putExtras(bundle);
				            	startActivityForResult(intent, 6789);
			    			}
			    			else
			    			{
					            Intent intent = new Intent(AccountNewMainActivity.this, AccountAccessorySettingActivity.class);
					            
					            AccountAccessoryListActivity.camInfo = currentDeviceInfo;
					            AccountAccessoryListActivity.list1 = listRFModule;
					            AccountAccessorySettingActivity.camInfo = currentDeviceInfo;
					            AccountAccessorySettingActivity.customInfo = tmpInfo;
					            AccountAccessorySettingActivity.info = null;
					            if(list1 != null)
					            {
					            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() "+list1.size());

					            	for(int i=0; i < list1.size(); i++)
					            	{
					            		ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "+tmpInfo.getID()+" "+list1.get(i).getID());
						            	if(tmpInfo.getID() == list1.get(i).getID())
						            	{
						            		AccountAccessorySettingActivity.info = list1.get(i);
						            		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info "+AccountAccessorySettingActivity.info);
						            	}
					            	}
					            }
					            Bundle bundle = new Bundle();
					            bundle.putString("cameraID", currentDeviceInfo.id);
					            bundle.putString("password", password);
					            bundle.putString("account", account);
					            intent.putExtras(bundle);
					            final String cameraID = currentDeviceInfo.id;
					            if(AccountAccessorySettingActivity.info == null)
					            {
					            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null");
									isProgress = true;
									setUIToWait(true);
					            	
									new Thread(new Runnable() {
								        public void run()
								        {
								        	int ret = 0;
											// list1 is a shared static list. It is emptied here,
											// before paging, so that modules appended page by page
											// replace the earlier content rather than adding to
											// it.
											list1.clear();

											int totalModuleNum = -1;
											int offsetModule = 0;
											while(true)
											{
												// get module list
												RFModuleListResponse response = new RFModuleListResponse();
								        		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								        		ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offsetModule);
								    			// The request is retried for as long as it returns
								    			// -1113, -1114 or -1117. For -1113 and -1114 the
								    			// client logs in again first and retries only if
								    			// that login returns 0. For -1117 it retries
								    			// straight away without logging in. Any other result
								    			// ends the loop, so a failed login leaves its own
								    			// error code in ret.
								    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
								    			{
								    				if(ret == -1117)
								    					ret = 0;
								    				else
								    				{
							    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
								    				}
								    				if(ret == 0)
								    				{
									    				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								        				ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offsetModule);
								    				}
								    			}
												// For -1112 or -1122 the list is requested once more
												// with offset -1 instead of the current offset. That
												// call's result replaces ret and decides whether
												// paging goes on.
												if((ret == -1112) || (ret == -1122))
								    			{
					        						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					        						ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, -1);
								    			}
												list1.addAll(response.getModule_list());
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue "+ret);
												if(ret == 0)
												{
													// The total comes from the first successful page
													// only. Later pages never change totalModuleNum. A
													// total of 0 stops paging at once.
													if(totalModuleNum == -1)
													{
														totalModuleNum = response.getTotal_number();
														ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum "+totalModuleNum);
														if(totalModuleNum == 0)
															break;
													}
													if(response.getModule_list() == null)
														continue;
												    // The offset grows by the number of modules actually
												    // returned, not by a fixed page size. Paging stops
												    // once it reaches the first total. For example,
												    // pages of 20, 20 and 5 against a total of 45 give
												    // offsets 20, 40 and 45, and the loop stops after
												    // the third request.
												    offsetModule += response.getModule_list().size();
												    ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset "+offsetModule);
												    if(offsetModule >= (totalModuleNum))
												    	break;
												}
												else
													break;
											}
											ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null ret "+ret);
											if(ret == 0)
											{
								            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() "+list1.size());
								            	
								            	for(int i=0; i < list1.size(); i++)
								            	{
								            		ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "+tmpInfo.getID()+" "+list1.get(i).getID());
									            	if(tmpInfo.getID() == list1.get(i).getID())
									            	{
									            		AccountAccessorySettingActivity.info = list1.get(i);
									            		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info "+AccountAccessorySettingActivity.info);
									            	}
								            	}
								            }
								            
											// The second activity must be started from the UI
											// thread. The wait state set before this thread
											// started is also cleared here, whether or not a
											// matching module was found.
											runOnUiThread(new Runnable() {
												
												public void run() {
													isProgress = false;
													setUIToWait(false);
									            	startActivityForResult(intent, MY_REQUEST_SHOW_SENSOR_SETTING);
            		        					}
											});
								        }}).start();
					            }
					            else
					            {
					            	startActivityForResult(intent, MY_REQUEST_SHOW_SENSOR_SETTING);
					            }
			    			}
					    }
					});
		     }
				
				imageBattLow.setVisibility(View.GONE);
				// Bit value 2 of a module's exception flags shows the low-battery icon. Clicking
				// the icon asks for the exception to be cleared. Only the first matching entry
				// with that bit set is used.
				for(int i=0; i < listModuleException.size(); i++)
				{
					MyModuleExcpetion liTmp = listModuleException.get(i);
					if(liTmp.moduleID != tmpInfo.getID())
						continue;
					if((liTmp.exception & 2) > 0)
					{
						imageBattLow.setVisibility(View.VISIBLE);
						imageBattLow.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								ValtaBexApplication.MyLog("mlog", "myu", "imageBattLow click");
								isProgress = true;
								setUIToWait(true);

								new Thread(new Runnable() {
									public void run() {
										Message msg = new Message();
										// requestSeq is a shared static counter, increased here on
										// a worker thread. Its value travels in arg2, alongside
										// the result code in arg1, so the handler can tell
										// requests apart.
										requestSeq++;
										msg.arg2 = requestSeq;
										
										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										ArrayList<String> l = new ArrayList<String>();
										int ret = ValtaBexApplication.mCamCtrlClient.RequestClearModuleException(cameraShowAdvance, tmpRFInfo.getID(), 101);
										while((ret == -1113) || (ret == -1114) || (ret == -1117))
						    			{
						    				if(ret == -1117)
						    					ret = 0;
						    				else
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						    				}
						    				if(ret == 0)
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestClearModuleException(cameraShowAdvance, tmpRFInfo.getID(), 101);
											}
						    			}
										
										// The handler branches on this what-code. arg1 carries the
										// final result of the request, after any re-login retries.
										msg.what = MY_MESSAGE_CLEAR_EXCEPTION;
										msg.arg1 = ret;
										msg.obj = (Long)tmpInfo.getID();
										handler.sendMessage(msg);
							        }}).start();

							}
						});
						break;
					}
				}
				
				
		        // check armdisarm plan
		        Calendar cal = Calendar.getInstance();
		        int tmpWeekday = cal.get(Calendar.DAY_OF_WEEK)-1;
		        String tmpHHMM = String.format("%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		        ValtaBexApplication.MyLog("e", "myu", "armPlanExist tmpWeekday tmpHHMM "+tmpWeekday+" "+tmpHHMM);
		        String armPlanExist = "";
		        String lastPlanTime = "";
		        int lastWeekday = -1;
		        int lastPlanOnOff = 0;
		        final TextView textPlan = (TextView)view.findViewById(R.id.textView5);
		        textPlan.setVisibility(View.GONE);
		     	// Only the first plan group is read. Enabled plans (state 1) for this module are
		     	// listed as lines of time, arm or disarm, and day names.
		     	if(listSensorAlarmPlan.size() > 0)
	            {
	            	if(listSensorAlarmPlan.get(0).plans.size() > 0)
	            	{
		            	for(int i=0; i < listSensorAlarmPlan.get(0).plans.size(); i++)
		            	{
		            		if(listSensorAlarmPlan.get(0).plans.get(i).module_id != tmpInfo.getID())
		            			continue;
		            		if(listSensorAlarmPlan.get(0).plans.get(i).getPlanState() != 1)
		            			continue;
		            		ValtaBexApplication.MyLog("e", "myu", "armPlanExist plan day time "+listSensorAlarmPlan.get(0).plans.get(i).getWeekDay()+" "+listSensorAlarmPlan.get(0).plans.get(i).getTime()+" "+listSensorAlarmPlan.get(0).plans.get(i).getOnOff());
	            			// The weekday field is zero-padded to seven digits. Index 0 is Sunday
	            			// and index 6 is Saturday, which is the same as DAY_OF_WEEK - 1. A
	            			// value with fewer digits therefore gets its leading positions read as
	            			// Sunday onward.
	            			String weekDay = String.format("%07d", listSensorAlarmPlan.get(0).plans.get(i).getWeekDay());
	            			if(lastWeekday == -1)
	            			{
	            				// The search starts on today, or on yesterday if this plan's HHMM
	            				// time is still ahead of the current time today. Both are compared
	            				// as zero-padded four-digit strings, so the text comparison
	            				// follows clock order. Sunday (0) wraps back to Saturday (6).
	            				int start = tmpWeekday;
	            				if(tmpHHMM.compareTo(listSensorAlarmPlan.get(0).plans.get(i).getTime()) < 0)
	            					start = (tmpWeekday - 1) < 0?6:(tmpWeekday - 1);
		            			// This walks back through at most 7 days to find the most recent
		            			// day on which this plan fired. For example, on Wednesday (3) at
		            			// 0900, a plan at 0800 on Mon and Fri ("0100010") is checked on
		            			// day 3, then 2, then 1. Day 1 is the first '1', so lastWeekday is
		            			// 1.
		            			for(int dd=7; dd > 0; dd--)
		            			{
			            			if(weekDay.charAt(start) == '1')
			            			{
			            				lastWeekday = start;
			            				lastPlanTime = listSensorAlarmPlan.get(0).plans.get(i).getTime();
			            				lastPlanOnOff = listSensorAlarmPlan.get(0).plans.get(i).getOnOff();
					            		ValtaBexApplication.MyLog("e", "myu", "armPlanExist last "+lastWeekday+" "+lastPlanTime+" "+lastPlanOnOff);
			            				break;
			            			}
			            			else
			            			{
			            				start--;
			            				if(start < 0)
			            					start = 6;
			            			}
		            			}
	            			}
	            			else
	            			{
	            				int start = tmpWeekday;
	            				if(tmpHHMM.compareTo(listSensorAlarmPlan.get(0).plans.get(i).getTime()) < 0)
	            					start = (tmpWeekday - 1) < 0?6:(tmpWeekday - 1);
	            				// This counts how many days back from start still lie on or after
	            				// the best day found so far. Only those days can give a newer
	            				// firing. For example, if start is 1 and lastWeekday is 5, count
	            				// is 1 - 5 + 1 = -3, and adding 7 gives 4, which covers days 1, 0,
	            				// 6 and 5.
	            				int count = start - lastWeekday + 1;
	            				if(count < 0)
	            					count += 7;
	            				ValtaBexApplication.MyLog("e", "myu", "armPlanExist count "+count);
		            			for(int dd=count; dd > 0; dd--, start--)
		            			{
		            				if(start < 0)
		            					start = 6;
			            			if(weekDay.charAt(start) == '1')
			            			{
			            				// get last plan within the same day
			            				if((dd == 1) && (lastPlanTime.compareTo(listSensorAlarmPlan.get(0).plans.get(i).getTime()) < 0))
			            				{
			            					lastWeekday = start;
				            				lastPlanTime = listSensorAlarmPlan.get(0).plans.get(i).getTime();
				            				lastPlanOnOff = listSensorAlarmPlan.get(0).plans.get(i).getOnOff();
						            		ValtaBexApplication.MyLog("e", "myu", "armPlanExist last "+lastWeekday+" "+lastPlanTime+" "+lastPlanOnOff);
			            				}
			            				else if(!(dd == 1))
			            				{
			            					lastWeekday = start;
				            				lastPlanTime = listSensorAlarmPlan.get(0).plans.get(i).getTime();
				            				lastPlanOnOff = listSensorAlarmPlan.get(0).plans.get(i).getOnOff();
						            		ValtaBexApplication.MyLog("e", "myu", "armPlanExist last "+lastWeekday+" "+lastPlanTime+" "+lastPlanOnOff);
			            				}
			            				break;
			            			}
		            			}
	            			}
	            			String armString = "";
            				if(listSensorAlarmPlan.get(0).plans.get(i).getOnOff() == 1)
            					armString = getString(R.string.my_arm_plan);
            				else if(listSensorAlarmPlan.get(0).plans.get(i).getOnOff() == 0)
            					armString = getString(R.string.my_disarm_plan);
	            			// Plan times are four-digit HHMM strings, shown as HH:MM. For example,
	            			// "0830" is shown as "08:30".
	            			armPlanExist += listSensorAlarmPlan.get(0).plans.get(i).getTime().substring(0, 2)+":"+listSensorAlarmPlan.get(0).plans.get(i).getTime().substring(2, 4)+" "+
	            					armString+" ";
	            			weekDay = String.format("%07d", listSensorAlarmPlan.get(0).plans.get(i).getWeekDay());
	            			if(weekDay.charAt(0) == '1')
	            				armPlanExist += getString(R.string.my_sun)+" ";
	            			if(weekDay.charAt(1) == '1')
	            				armPlanExist += getString(R.string.my_mon)+" ";
	            			if(weekDay.charAt(2) == '1')
	            				armPlanExist += getString(R.string.my_tue)+" ";
	            			if(weekDay.charAt(3) == '1')
	            				armPlanExist += getString(R.string.my_wed)+" ";
	            			if(weekDay.charAt(4) == '1')
	            				armPlanExist += getString(R.string.my_thu)+" ";
	            			if(weekDay.charAt(5) == '1')
	            				armPlanExist += getString(R.string.my_fri)+" ";
	            			if(weekDay.charAt(6) == '1')
	            				armPlanExist += getString(R.string.my_sat)+" ";
	            			armPlanExist += "\r\n";
	            		}
		            	textPlan.setText(armPlanExist);
		            	if(armPlanExist.length() > 0)
		            	{
		            		ValtaBexApplication.MyLog("mlog", "myu", "getView textPlan.setVisibility "+tmpInfo.getID());
		        	        textPlan.setVisibility(View.VISIBLE);
		            	}
	            	}
		        }
	        
				final TextView statusTipModel = (TextView)view.findViewById(R.id.textView219);
				statusTipModel.setVisibility(View.GONE);
				
		        ImageButton buttonNext = (ImageButton)view.findViewById(R.id.imageButton1);
		        buttonNext.setVisibility(View.GONE);
		        
		        final CheckBox checkEnable = (CheckBox)view.findViewById(R.id.checkBox1);
		        checkEnable.setVisibility(View.GONE);
		        final ProgressBar progressRefresh;
		        
		        modeText.setText("");
		        
		        TextView statusTip = (TextView)view.findViewById(R.id.textView4);
		        statusTip.setVisibility(View.GONE);
		        progressRefresh = (ProgressBar)view.findViewById(R.id.progressBar1);
		        progressRefresh.setVisibility(View.GONE);
		        
		        final Button myButtonRefresh = (Button)view.findViewById(R.id.button3);
		        myButtonRefresh.setVisibility(View.GONE);
		        myButtonRefresh.setOnClickListener(null);
		        
				ValtaBexApplication.MyLog("mlog", "myu", "loadingStatus "+loadingStatus+" "+tmpRFInfo);
		        // loadingStatus 1 shows only the spinner. Status 2 offers a refresh that calls
		        // GetModuleList(2). Any other status draws the module's state from tmpRFInfo when
		        // it is present.
		        if(loadingStatus == 1)
		        {
		        	progressRefresh.setVisibility(View.VISIBLE);
		        }
		        else if(loadingStatus == 2)
		        {
		        	progressRefresh.setVisibility(View.GONE);
					checkEnable.setVisibility(View.GONE);
					modeText.setText("");
					myButtonRefresh.setVisibility(View.VISIBLE);
					myButtonRefresh.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							myButtonRefresh.setVisibility(View.GONE);
							progressRefresh.setVisibility(View.VISIBLE);
							GetModuleList(2);
						}
					});
		        }
		        else if(tmpRFInfo != null)
		        {
    				if(isDisableUnsupportedFunction == 1)
		        	{
		    			if(tmpRFInfo.getAlarmVoice() == 1)
		    			{
		    				imageVoiceOpen.setVisibility(View.VISIBLE);
		    			}
	    			    ValtaBexApplication.MyLog("mlog", "myu", "tmpRFInfo.getDelay() "+tmpRFInfo.getID()+" "+tmpRFInfo.getDelay());
	    				if(tmpRFInfo.getDelay() == 1)
	    				{
	    					imageDelay.setVisibility(View.VISIBLE);
	    				}

		    			if(tmpRFInfo.getPlan() == 1)
		    			{
		    				imagePlan.setVisibility(View.VISIBLE);
		    			}
		        	}
		        	
			        checkEnable.setVisibility(View.VISIBLE);
			        ValtaBexApplication.MyLog("mlog", "myu", "tmpRFInfo getEnable "+tmpRFInfo.getEnable());
					// Categories 5, 31, 46 and 65 are controlled through onOff. All other
					// categories are controlled through enable. The same split decides both the
					// request values and the reply code.
					if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
					{
						checkEnable.setButtonDrawable(R.drawable.account_checkbox_onoff);
						// Category 65 hides the switch and the mode text, even though the branches
						// below still set their state.
						if(tmpRFInfo.getCategory() == 65)
						{
							checkEnable.setButtonDrawable(R.drawable.account_checkbox_onoff_st95);
							checkEnable.setVisibility(View.GONE);
							modeText.setVisibility(View.GONE);
						}
						if(tmpRFInfo.getOnOff() == 1)
						{
							checkEnable.setChecked(true);
							modeText.setText(R.string.my_enabled_on);
						}
						else if(tmpRFInfo.getOnOff() == 0)
						{
							checkEnable.setChecked(false);
							modeText.setText(R.string.my_disabled_off);
						}
						else
						{
							// An onOff value other than 0 or 1 leaves the state unknown. Instead
							// of the switch, a refresh button appears that queries the module
							// status.
							checkEnable.setVisibility(View.INVISIBLE);
							modeText.setText("");
							myButtonRefresh.setVisibility(View.VISIBLE);
							myButtonRefresh.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									myButtonRefresh.setVisibility(View.GONE);
									progressRefresh.setVisibility(View.VISIBLE);
									isProgress = true;
									setUIToWait(true);
									new Thread(new Runnable() {
						        		public void run() {
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
											
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											int ret = -999;
											ArrayList<String> l = new ArrayList<String>();
											ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, tmpRFInfo.getID(), l);
											while((ret == -1113) || (ret == -1114) || (ret == -1117))
							    			{
							    				if(ret == -1117)
							    					ret = 0;
							    				else
							    				{
				    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							    				}
							    				if(ret == 0)
							    				{
				    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											    	ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, tmpRFInfo.getID(), l);
												}
							    			}
											int switchStatus = -999;
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus retValue "+ret);
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l "+l.size());
											// Only the first returned string is parsed. If it is
											// missing, is not valid JSON, or has no "switch"
											// field, the status stays -999 and is reported with
											// the third message code.
											if(l.size() > 0)
											{
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l "+l.get(0));
												String jsonResult = l.get(0);
												try
												{
													JSONObject obj = new JSONObject(jsonResult);
													switchStatus = obj.getInt("switch");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
											}
											// The status value picks the message code: 0 sends the
											// same code as a successful "off" command, and 1 the
											// same code as a successful "on" command. The row is
											// therefore updated the same way either way.
											if(switchStatus == 0)
											{
												msg.what = MY_MESSAGE_SET_CONFIG_ONE_OFF;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
											else if(switchStatus == 1)
											{
												msg.what = MY_MESSAGE_SET_CONFIG_ONE_ON;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
											else
											{
												msg.what = MY_MESSAGE_SET_CONFIG_ONE_ERR;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
								        }}).start();
								}});
						}
					}
					else
			        {
			        	checkEnable.setButtonDrawable(R.drawable.account_checkbox_switch_y);
			        	if(tmpRFInfo.getEnable() != 0)
				        {
				        	checkEnable.setEnabled(true);
				        	checkEnable.setChecked(true);
				        	if(isDisableUnsupportedFunction == 1)
	    					{
				    			statusTipModel.setText(getString(R.string.my_alarm_zone)+tmpRFInfo.getChannel()+" ");
				    			statusTipModel.setVisibility(View.VISIBLE);
	    						modeText.setText(getString(R.string.my_enabled));
		   						modeText.setTextColor(getResources().getColor(R.color.color_new_main_top_yellow));
	    					}
				        	else
				        		modeText.setText(R.string.my_enabled);
				        	statusTip.setVisibility(View.GONE);
				        }
				        else
				        {
				        	checkEnable.setEnabled(true);
				        	checkEnable.setChecked(false);
					        if(isDisableUnsupportedFunction == 1)
					        {
					    		statusTipModel.setText(getString(R.string.my_alarm_zone)+tmpRFInfo.getChannel()+" ");
					    		statusTipModel.setVisibility(View.VISIBLE);
					        	modeText.setText(getString(R.string.my_disabled));
					        	modeText.setTextColor(Color.GRAY);
					        }
					        else
					        	modeText.setText(R.string.my_disabled);
					        statusTip.setVisibility(View.GONE);
				        }
				        
				        // Enable 2 and 3 are fixed states, shown as always enabled and always
				        // disabled. The switch is hidden so the user cannot change them.
				        if(tmpRFInfo.getEnable() == 2)
				        {
				        	textPlan.setVisibility(View.GONE);
				        	
				        	checkEnable.setEnabled(false);
				        	checkEnable.setVisibility(View.GONE);

					        if(isDisableUnsupportedFunction == 1)
				        	{
				    			statusTipModel.setText(getString(R.string.my_alarm_zone)+tmpRFInfo.getChannel()+" ");
				    			statusTipModel.setVisibility(View.VISIBLE);
					        	modeText.setText(getString(R.string.my_enabled));
		    					modeText.setTextColor(getResources().getColor(R.color.color_new_main_top_yellow));
				        	}
					        else
					        	modeText.setText(R.string.my_enabled);
		        			statusTip.setVisibility(View.VISIBLE);
				        	statusTip.setText(R.string.my_always_enabled);
				        	statusTip.setBackgroundResource(R.drawable.account_icon_button_yellow);

		        			if(isDisableUnsupportedFunction == 1)
	        					myLayoutHideFunc.setVisibility(View.GONE);
				        }
				        if(tmpRFInfo.getEnable() == 3)
				        {
				        	textPlan.setVisibility(View.GONE);

				        	checkEnable.setEnabled(false);
				        	checkEnable.setVisibility(View.GONE);

					        if(isDisableUnsupportedFunction == 1)
				        	{
				    			statusTipModel.setText(getString(R.string.my_alarm_zone)+tmpRFInfo.getChannel()+" ");
				    			statusTipModel.setVisibility(View.VISIBLE);
					        	modeText.setText(getString(R.string.my_disabled));
			    				modeText.setTextColor(Color.GRAY);
				        	}
					        else
					        	modeText.setText(R.string.my_disabled);
		        			statusTip.setVisibility(View.VISIBLE);
				        	statusTip.setText(R.string.my_always_disabled);
				        	statusTip.setBackgroundResource(R.drawable.account_icon_button_gray);

				        	if(isDisableUnsupportedFunction == 1)
	        					myLayoutHideFunc.setVisibility(View.GONE);
				        }
				        // When unsupported functions are disabled, a module with delay set shows a
				        // delay label in place of the switch. This overrides the enable state set
				        // above.
				        if((isDisableUnsupportedFunction == 1) && (tmpRFInfo.getDelay() == 1))
			        	{
				        	textPlan.setVisibility(View.GONE);

				        	checkEnable.setEnabled(false);
				        	checkEnable.setVisibility(View.GONE);

		        			statusTip.setVisibility(View.VISIBLE);
				        	statusTip.setText("延时");
				        	statusTip.setBackgroundResource(R.drawable.account_icon_button_yellow);

	        				myLayoutHideFunc.setVisibility(View.GONE);
			        	}
			        }

					// The on/off value of the plan that fired most recently is captured for the
					// click handler. When it is 1 (arm), unchecking the box first asks for
					// confirmation.
					final int armPlanExist_ = lastPlanOnOff;
			        checkEnable.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							boolean isChecked = checkEnable.isChecked();

			        		// When unsupported functions are disabled, the click is ignored. The
			        		// checkbox has already toggled its own visual state by this point.
			        		if(isDisableUnsupportedFunction == 1)
		        			{
			        			ValtaBexApplication.MyLog("mlog", "myu", "disable arm disarm function isDisableUnsupportedFunction");
			        			return;
		        			}

					        ValtaBexApplication.MyLog("e", "myu", "armPlanExist_ isChecked "+armPlanExist_+" "+isChecked);
							if((armPlanExist_ == 1) && (isChecked == false))
							{
								final Dialog dialogViewTmp = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogViewTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogViewTmp.setContentView(R.layout.account_dialog_yes_no);
								dialogViewTmp.setCancelable(false);

								TextView text = (TextView)dialogViewTmp.findViewById(R.id.textView2);
								Button buttonCancel = (Button)dialogViewTmp.findViewById(R.id.button1);
								Button buttonOK = (Button)dialogViewTmp.findViewById(R.id.button2);
								
								text.setText(R.string.my_disarm_planed);
								
								buttonCancel.setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v)
									{
										dialogViewTmp.dismiss();
										// Cancel puts the box back to checked, because the click
										// has already cleared it.
										checkEnable.setChecked(true);
									}
								});

								buttonOK.setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v)
									{
										dialogViewTmp.dismiss();
										checkEnable.setVisibility(View.GONE);
			        					progressRefresh.setVisibility(View.VISIBLE);

										isProgress = true;
										setUIToWait(true);
										
										new Thread(new Runnable() {
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;

												int enable = 0;
												int onOff = 0;
												
												if(tmpRFInfo != null)
												{
													if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
													{
														// Only one of enable and onOff is set from the
														// checkbox. The other is always sent as 0.
														if(isChecked)
															onOff = 1;
													}
													else
													{
														if(isChecked)
															enable = 1;
													}
												}
							        			
									    		ArrayList<String> l = new ArrayList<String>();
									    		l.add(""+tmpInfo.getID());
									    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									    		int ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, l, enable, onOff);
									    		while((ret == -1113) || (ret == -1114) || (ret == -1117))
								    			{
								    				if(ret == -1117)
								    					ret = 0;
								    				else
								    				{
					    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
								    				}
								    				if(ret == 0)
								    				{
					    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
												    	ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, l, enable, onOff);
													}
								    			}
							
									    		if(isChecked)
									    		{
									    			if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
													{
									    				msg.what = MY_MESSAGE_SET_CONFIG_ONE_ON;
													}
									    			else
									    			{
									    				msg.what = MY_MESSAGE_SET_CONFIG_ONE_ENABLE;
									    			}
									    		}
									    		else
									    		{
									    			if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
													{
									    				msg.what = MY_MESSAGE_SET_CONFIG_ONE_OFF;
													}
									    			else
									    			{
									    				msg.what = MY_MESSAGE_SET_CONFIG_ONE_DISABLE;
									    			}
									    		}
		        								msg.arg1 = ret;
				        						msg.obj = (Long)tmpInfo.getID();
								        		handler.sendMessage(msg);
								        }}).start();
									}
								});
								dialogViewTmp.show();
							}
							else
							{
								checkEnable.setVisibility(View.GONE);
			        			progressRefresh.setVisibility(View.VISIBLE);

								isProgress = true;
								setUIToWait(true);
								
								new Thread(new Runnable() {
									public void run() {
										Message msg = new Message();
										requestSeq++;
										msg.arg2 = requestSeq;

										int enable = 0;
										int onOff = 0;
										
										if((tmpRFInfo != null) && ((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65)))
										{
											if(isChecked)
												onOff = 1;
										}
										else
										{
											if(isChecked)
												enable = 1;
										}
					        			
							    		ArrayList<String> l = new ArrayList<String>();
							    		l.add(""+tmpInfo.getID());
							    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    		int ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, l, enable, onOff);
							    		while((ret == -1113) || (ret == -1114) || (ret == -1117))
						    			{
						    				if(ret == -1117)
						    					ret = 0;
						    				else
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						    				}
						    				if(ret == 0)
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    	ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, l, enable, onOff);
											}
						    			}
					
							    		if(isChecked)
							    		{
							    			if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
											{
							    				msg.what = MY_MESSAGE_SET_CONFIG_ONE_ON;
											}
							    			else
							    			{
							    				msg.what = MY_MESSAGE_SET_CONFIG_ONE_ENABLE;
							    			}
							    		}
							    		else
							    		{
							    			if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
											{
							    				msg.what = MY_MESSAGE_SET_CONFIG_ONE_OFF;
											}
							    			else
							    			{
							    				msg.what = MY_MESSAGE_SET_CONFIG_ONE_DISABLE;
							    			}
							    		}
		        						msg.arg1 = ret;
		        						msg.obj = (Long)tmpInfo.getID();
					        		handler.sendMessage(msg);
					        }}).start();
							}
						}
			        });
		        }
		        else
		        {
					myButtonRefresh.setVisibility(View.VISIBLE);
					
					// A row with no module info is refreshed by reloading the whole module list.
					// For categories 5, 31, 46 and 65, only this one module's status is queried.
					if((tmpInfo == null) || ((tmpInfo.getCategory() != 5) && (tmpInfo.getCategory() != 31) && (tmpInfo.getCategory() != 46) && (tmpInfo.getCategory() != 65)))
					{
				        myButtonRefresh.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								myButtonRefresh.setVisibility(View.GONE);
								progressRefresh.setVisibility(View.VISIBLE);
								GetModuleList(0);
							}
						});
					}
					else
					{
						myButtonRefresh.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
				                // The null check is needed because this listener is also reached
				                // when the category test above was skipped because tmpInfo was
				                // null.
				                if(tmpInfo != null)
				                {
									myButtonRefresh.setVisibility(View.GONE);
									progressRefresh.setVisibility(View.VISIBLE);
									isProgress = true;
									setUIToWait(true);
									new Thread(new Runnable() {
										public void run()
										{
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
											
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											int ret = -999;
											ArrayList<String> l = new ArrayList<String>();
											ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, tmpInfo.getID(), l);
											while((ret == -1113) || (ret == -1114) || (ret == -1117))
											{
												if(ret == -1117)
													ret = 0;
												else
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
												}
												if(ret == 0)
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, tmpInfo.getID(), l);
												}
											}
											int switchStatus = -999;
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus retValue "+ret);
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l "+l.size());
											if(l.size() > 0)
											{
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l "+l.get(0));
												String jsonResult = l.get(0);
												try
												{
													JSONObject obj = new JSONObject(jsonResult);
													switchStatus = obj.getInt("switch");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
											}
											if(switchStatus == 0)
											{
												msg.what = MY_MESSAGE_SET_CONFIG_ONE_OFF;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
											else if(switchStatus == 1)
											{
												msg.what = MY_MESSAGE_SET_CONFIG_ONE_ON;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
											else
											{
												msg.what = MY_MESSAGE_SET_CONFIG_ONE_ERR;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
										}}).start();
				                }
							}
						});
					}
		         }

	        ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
	        TextView cameraModel = (TextView)view.findViewById(R.id.textView2);
	        TextView tmpText = (TextView)view.findViewById(R.id.textView3);
	        TextView order = (TextView)view.findViewById(R.id.textView1);
	        cameraModel.setVisibility(View.GONE);
	        LinearLayout layoutID = (LinearLayout)view.findViewById(R.id.layoutModuleID);
	        layoutID.setVisibility(View.GONE);
	        TextView myDelete = (TextView)view.findViewById(R.id.textView145);
	        TextView textSensor = (TextView)view.findViewById(R.id.textView221);
	        
	        modeText.setVisibility(View.VISIBLE);
	        myDelete.setVisibility(View.VISIBLE);
	        textSensor.setVisibility(View.GONE);

	        // Removing a sensor from this row is offered only when the device type is 0.
	        if((currentDeviceInfo != null) && (currentDeviceInfo.type != 0))
	        {
		        myDelete.setVisibility(View.GONE);
	        }
	        
	        myDelete.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v)
				{
			        // Categories 5, 46, 31 and 65 open the action screen. All others open the
			        // settings screen.
			        if((tmpInfo.getCategory() == 5) || (tmpInfo.getCategory() == 46) || (tmpInfo.getCategory() == 31) || (tmpInfo.getCategory() == 65))
			        {
				    	ValtaBexApplication.MyLog("e", "myu", "socket buttonNext onClick");
	        			Intent intent = new Intent(AccountNewMainActivity.this, AccountAccessoryActionActivity.class);
	        			AccountAccessoryActionActivity.customInfo = tmpInfo;
	        			Bundle bundle = new Bundle();
	                	bundle.putString("cameraID", currentDeviceInfo.id);
	                	bundle.putString("password", password);
	                	bundle.putString("account", account);
	                	bundle.putLong("sensorID", tmpInfo.getID());
	                	bundle.putInt("channelID", tmpInfo.getChannel_id());
	                	bundle.putInt("category", tmpInfo.getCategory());
	                	intent.putExtras(bundle);
	                	startActivityForResult(intent, 6789);

			        }
					else
					{
			            Intent intent = new Intent(AccountNewMainActivity.this, AccountAccessorySettingActivity.class);
			            
			            AccountAccessoryListActivity.camInfo = currentDeviceInfo;
			            AccountAccessoryListActivity.list1 = listRFModule;
			            AccountAccessorySettingActivity.camInfo = currentDeviceInfo;
			            AccountAccessorySettingActivity.customInfo = tmpInfo;
			            // The settings screen takes its module info from static fields. info is
			            // reset to null first, so an older selection never carries over. It is
			            // then filled from the cached list1 when the ID matches.
			            AccountAccessorySettingActivity.info = null;
			            if(list1 != null)
			            {
			            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() "+list1.size());

			            	for(int i=0; i < list1.size(); i++)
			            	{
			            		ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "+tmpInfo.getID()+" "+list1.get(i).getID());
				            	if(tmpInfo.getID() == list1.get(i).getID())
				            	{
				            		AccountAccessorySettingActivity.info = list1.get(i);
				            		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info "+AccountAccessorySettingActivity.info);
				            	}
			            	}
			            }
			            Bundle bundle = new Bundle();
			            bundle.putString("cameraID", currentDeviceInfo.id);
			            bundle.putString("password", password);
			            bundle.putString("account", account);
			            intent.putExtras(bundle);
			            final String cameraID = currentDeviceInfo.id;
			            // If the cached list has no entry for this sensor, the full list is
			            // fetched again in the background before the settings screen opens.
			            if(AccountAccessorySettingActivity.info == null)
			            {
			            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null");
							isProgress = true;
							setUIToWait(true);
			            	
							new Thread(new Runnable() {
						        public void run()
						        {
						        	int ret = 0;
									list1.clear();
									int totalModuleNum = -1;
									int offsetModule = 0;
									while(true)
									{
										// get module list
										RFModuleListResponse response = new RFModuleListResponse();
						        		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						        		ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offsetModule);
						    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
						    			{
						    				if(ret == -1117)
						    					ret = 0;
						    				else
						    				{
					    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					    						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						    				}
						    				if(ret == 0)
						    				{
							    				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						        				ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offsetModule);
						    				}
						    			}
										if((ret == -1112) || (ret == -1122))
						    			{
			        						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			        						ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, -1);
						    			}
										list1.addAll(response.getModule_list());
										ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue "+ret);
										if(ret == 0)
										{
											if(totalModuleNum == -1)
											{
												totalModuleNum = response.getTotal_number();
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum "+totalModuleNum);
												if(totalModuleNum == 0)
													break;
											}
											if(response.getModule_list() == null)
												continue;
										    offsetModule += response.getModule_list().size();
										    ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset "+offsetModule);
										    if(offsetModule >= (totalModuleNum))
										    	break;
										}
										else
											break;
									}
									ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null ret "+ret);
									if(ret == 0)
									{
						            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() "+list1.size());
						            	
						            	for(int i=0; i < list1.size(); i++)
						            	{
						            		ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "+tmpInfo.getID()+" "+list1.get(i).getID());
							            	if(tmpInfo.getID() == list1.get(i).getID())
							            	{
							            		AccountAccessorySettingActivity.info = list1.get(i);
							            		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info "+AccountAccessorySettingActivity.info);
							            	}
						            	}
						            }
						            
									runOnUiThread(new Runnable() {
										
										public void run() {
											isProgress = false;
											setUIToWait(false);
							            	startActivityForResult(intent, MY_REQUEST_SHOW_SENSOR_SETTING);
    		        					}
									});
						        }}).start();
			            }
			            else
			            {
			            	startActivityForResult(intent, MY_REQUEST_SHOW_SENSOR_SETTING);
			            }
					}
				}
			});
	        
	        // The home list shows only the trimmed channel title. Other lists prefix it with the
	        // zone label and the channel id.
	        if(this == adapterAccessoryHome)
	        {
	        	order.setText(tmpInfo.getChannel_title().trim());
	        }
	        else
	        {
	        	order.setText(getString(R.string.my_alarm_zone)+" "+tmpInfo.getChannel_id()+" "+tmpInfo.getChannel_title().trim());
	        }
	        
			ValtaBexApplication.MyLog("mlog", "myu", "tmpInfo.getModel() "+tmpInfo.getModel());
	        if(tmpInfo.getModel().equals("ST01"))
	        {
	        	imageView.setImageBitmap(ValtaBexApplication.bitmapST01);
	        }
	        else if(tmpInfo.getModel().equals("ST11"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST11);
	        }
	        else if(tmpInfo.getModel().equals("ST03"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST03);
	        }
	        else if(tmpInfo.getModel().equals("ST04"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST04);
	        }
	        else if(tmpInfo.getModel().equals("ST83"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST83);
	        }
	        else if(tmpInfo.getModel().equals("ST13"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST13);
	        }
	        else if(tmpInfo.getModel().equals("ST23"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST23);
	        }
	        else if(tmpInfo.getModel().equals("ST24"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST24);
	        }
	        else if(tmpInfo.getModel().equals("ST12"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST12);
	        }
	        else if(tmpInfo.getModel().equals("ST21"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST21);
	        }
	        else if(tmpInfo.getModel().equals("ST22"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST22);
	        }
	        else if(tmpInfo.getModel().equals("ST31"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST31);
	        }
	        else if(tmpInfo.getModel().equals("ST81"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST81);
	        }
	        else if(tmpInfo.getModel().equals("ST82"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST82);
	        }
	        else if(tmpInfo.getModel().equals("ST91"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST91);
	        }
	        else if(tmpInfo.getModel().equals("ST51"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST51);
	        }
	        else if(tmpInfo.getModel().equals("ST90"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST90);
	        }
	        else if(tmpInfo.getModel().equals("ST71"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST71);
	        }
	        else if(tmpInfo.getModel().equals("STA1"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapSTA1);
	        }
	        else if(tmpInfo.getModel().equals("EB30"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapEB30);
	        }
	        else if(tmpInfo.getModel().equals("GD10"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapGD10);
	        }
	        else if(tmpInfo.getModel().equals("MS10"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapMS10);
	        }
	        else if(tmpInfo.getModel().equals("PD20"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapPD20);
	        }
	        else if(tmpInfo.getModel().equals("PD50"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapPD50);
	        }
	        else if(tmpInfo.getModel().equals("RC10"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapRC10);
	        }
	        else if(tmpInfo.getModel().equals("SD50"))
	        {
				imageView.setImageBitmap(ValtaBexApplication.bitmapSD50);
	        }
	        else if(tmpInfo.getModel().equals("SK01"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapSK01);
	        }
	        else if(tmpInfo.getModel().equals("SR30"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapSR30);
	        }
	        else if(tmpInfo.getModel().equals("ST02"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST02);
	        }
	        else if(tmpInfo.getModel().equals("ST32"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST32);
	        }
	        else if(tmpInfo.getModel().equals("ST61"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST61);
	        }
	        else if(tmpInfo.getModel().equals("WD10"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapWD10);
	        }
	        else if(tmpInfo.getModel().equals("E8"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapE8);
	        }
			else if(tmpInfo.getModel().equals("GD33"))
			{
				imageView.setImageBitmap(ValtaBexApplication.bitmapGD33);
			}
	        else if(tmpInfo.getModel().equals("SD05"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapSD05);
	        }
			else if(tmpInfo.getModel().equals("AI-FD"))
			{
				imageView.setImageResource(R.drawable.account_icon_ai_fd);
	        }
	        else if(tmpInfo.getModel().equals("AI-OD"))
	        {
				imageView.setImageResource(R.drawable.account_icon_ai_od);
	        }
	        else if(tmpInfo.getModel().equals("AI-AD"))
	        {
				imageView.setImageResource(R.drawable.account_icon_ai_ad);
	        }
	        else if(tmpInfo.getModel().equals("ST94"))
	        {
				imageView.setImageResource(R.drawable.st94);
	        }
			else if(tmpInfo.getModel().equals("ST95"))
			{
				imageView.setImageResource(R.drawable.st95);
				layoutButtonUnlock.setVisibility(View.VISIBLE);
				Button buttonUnlock = (Button)view.findViewById(R.id.button69a);
				if(buttonUnlock != null)
				{
					buttonUnlock.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "buttonUnlock click");
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable() {
					        	public void run() {
									Message msg = new Message();
									requestSeq++;
									msg.arg2 = requestSeq;
									
									ArrayList<String> l = new ArrayList<String>();
									l.add("" + tmpInfo.getID());
									
					        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					        			// Unlock sends enable 0 and onOff 1. The handler is told
					        			// of success (arg1 0) whatever the request returned.
					        			int ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(AccountNewMainActivity.this.cameraShowAdvance, l, 0, 1);
					        			while ((ret == -1113) || (ret == -1114) || (ret == -1117)) {
					        				if (ret == -1117) {
					        					ret = 0;
					        				} else {
						        				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						        				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					        				}
					        				if (ret == 0) {
						        				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									            ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(AccountNewMainActivity.this.cameraShowAdvance, l, 0, 1);
					        				}
					        			}
					        			if ((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65)) {
					        				msg.what = MY_MESSAGE_SET_CONFIG_ONE_ON;
					        			} else {
					        				msg.what = MY_MESSAGE_SET_CONFIG_ONE_ENABLE;
					        			}
					        			msg.arg1 = 0;
					        			msg.obj = (Long)tmpInfo.getID();
					        			handler.sendMessage(msg);
									}
								}).start();
						}
					});
				}
			}
			else if(tmpInfo.getModel().equals("ST00"))
			{
				imageView.setImageResource(R.drawable.st00);
				if(isDisableUnsupportedFunction == 1)
				{
					if(myDelete != null)
						myDelete.setVisibility(View.GONE);
				}
			}
	        
	        // The ID is shown as upper-case hex padded with zeros to at least six digits. For
	        // example, 0xABC is shown as "000ABC".
	        String addressT = Long.toHexString(tmpInfo.getID()).toUpperCase();
	        while(addressT.length() < 6)
	        {
	        	addressT = "0"+addressT;
	        }
	        tmpText.setText(addressT);
	        
	        String sAlarmType = ""+tmpInfo.getCategory();
	        ValtaBexApplication.MyLog("e", "myu", "sAlarmType"+sAlarmType);
	        String sensorAlarmType;
			if(sAlarmType.equals("0"))
				sensorAlarmType = "";
			else if(sAlarmType.equals("1")
					|| sAlarmType.equals("23")
					|| sAlarmType.equals("41"))
			{
				sensorAlarmType = getText(R.string.PIRMotionSensor).toString();
			}
			else if(sAlarmType.equals("2")
					|| sAlarmType.equals("22")
					|| sAlarmType.equals("32")
					|| sAlarmType.equals("40"))
			{
				sensorAlarmType = getText(R.string.DoorSensor).toString();
			}
			else if(sAlarmType.equals("3")
					|| sAlarmType.equals("27")
					|| sAlarmType.equals("42"))
			{
				sensorAlarmType = getText(R.string.SmokeDetector).toString();
			}
			else if(sAlarmType.equals("4")
					|| sAlarmType.equals("24")
					|| sAlarmType.equals("48"))
			{
				sensorAlarmType = getText(R.string.RCSOSKey).toString();
			}
			else if(sAlarmType.equals("5"))
			{
				sensorAlarmType = getText(R.string.my_socket).toString();
			}
			else if(sAlarmType.equals("46"))
			{
				sensorAlarmType = getText(R.string.my_smart_switch).toString();
			}
			else if(sAlarmType.equals("6")
					|| sAlarmType.equals("49"))
			{
				sensorAlarmType = getText(R.string.my_siren).toString();
			}
			else if(sAlarmType.equals("7")
					|| sAlarmType.equals("50"))
			{
				sensorAlarmType = getText(R.string.WaterSensor).toString();
			}
			else if(sAlarmType.equals("29")
					|| sAlarmType.equals("47"))
			{
				sensorAlarmType = getText(R.string.PanicButton).toString();
			}
			else if(sAlarmType.equals("8"))
			{
				sensorAlarmType = getText(R.string.PanicButton).toString();
			}
			else if(sAlarmType.equals("9"))
			{
				sensorAlarmType = getText(R.string.SOSMedicalHelp).toString();
			}
			else if(sAlarmType.equals("10"))
			{
				sensorAlarmType = getText(R.string.my_sensor_ai_fd).toString();
			}
			else if(sAlarmType.equals("11"))
			{
				sensorAlarmType = getText(R.string.my_sensor_ai_ad).toString();
			}
			else if(sAlarmType.equals("12")
					|| sAlarmType.equals("26")
					|| sAlarmType.equals("51"))
			{
				sensorAlarmType = getText(R.string.Water_Detector).toString();
			}
			else if(sAlarmType.equals("13"))
			{
				sensorAlarmType = getText(R.string.Vibration_Detector).toString();
			}
			else if(sAlarmType.equals("14"))
			{
				sensorAlarmType = getText(R.string.CID_Detector).toString();
			}
			else if(sAlarmType.equals("15")
					|| sAlarmType.equals("53"))
			{
				sensorAlarmType = getText(R.string.TEMP_Detector).toString();
			}
			else if(sAlarmType.equals("25")
					|| sAlarmType.equals("44"))
			{
				sensorAlarmType = getText(R.string.GasDetector).toString();
			}
			else if(sAlarmType.equals("30")
					|| sAlarmType.equals("52"))
			{
				sensorAlarmType = getText(R.string.GlassBrokenSensor).toString();
			}
			else if(sAlarmType.equals("31")
					|| sAlarmType.equals("45"))
			{
				sensorAlarmType = getText(R.string.my_led).toString();
			}
			else
			{
				if(sAlarmType.equals("0"))
					sensorAlarmType = "";
				else if(sAlarmType.equals("62"))
					sensorAlarmType = getString(R.string.my_sensor_lock).toString();
				else if(sAlarmType.equals("63"))
					sensorAlarmType = getString(R.string.my_doorbell).toString();
		        else if(sAlarmType.equals("33"))
					sensorAlarmType = getString(R.string.my_sensor_ai_fd).toString();
		        else if(sAlarmType.equals("34"))
					sensorAlarmType = getString(R.string.my_sensor_ai_ad).toString();
		        else if(sAlarmType.equals("36"))
					sensorAlarmType = getString(R.string.my_sensor_ai_od).toString();
		        else
		        	sensorAlarmType = "";
			}
	        
    		LinearLayout layoutUnknown = (LinearLayout)view.findViewById(R.id.layoutUnknownSensor);
    		layoutUnknown.setVisibility(View.GONE);
	        textSensor.setOnClickListener(null);
	        // ST00 marks an unknown sensor. Its row hides the normal controls and offers find
	        // (delete) and add, where the model is chosen by hand.
	        if(tmpInfo.getModel().equals("ST00"))
	        {
        		textSensor.setVisibility(View.VISIBLE);
        		sensorAlarmType = getText(R.string.my_unknown_sensor).toString();
				myButtonRefresh.setVisibility(View.GONE);
				statusTip.setVisibility(View.GONE);
        		checkEnable.setVisibility(View.GONE);
        		progressRefresh.setVisibility(View.GONE);
        		
				// unknown sensor
        		layoutUnknown.setVisibility(View.VISIBLE);
	        	final Button buttonAdd = (Button)view.findViewById(R.id.button37);
	        	final Button buttonFind = (Button)view.findViewById(R.id.button38);
        		if(isDisableUnsupportedFunction == 1)
         		{
        			if(myLayoutHideFunc != null)
         			{
     	        		myLayoutHideFunc.setVisibility(View.GONE);
         			}
         		}

        		buttonFind.setOnClickListener(new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v)
					{
						final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				       	dialog.setContentView(R.layout.account_dialog_yes_no);
				       	dialog.setCancelable(false);

				       	TextView textTitle = (TextView)dialog.findViewById(R.id.textView2);
			    		Button buttonCancel = (Button)dialog.findViewById(R.id.button1);
			    	    Button buttonOK = (Button)dialog.findViewById(R.id.button2);
			    		
			    		buttonCancel.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});

			    		buttonOK.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								
								isProgress = true;
								setUIToWait(true);
								
								new Thread(new Runnable() {
									public void run() {
										Message msg = new Message();
										requestSeq++;
										msg.arg2 = requestSeq;
									
							    		ArrayList<String> l = new ArrayList<String>();
							    		l.add(""+tmpRFInfo.getID());
										
							    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    		int ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraShowAdvance, l);
						    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
						    			{
						    				if(ret == -1117)
						    					ret = 0;
						    				else
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						    				}
						    				if(ret == 0)
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											    ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraShowAdvance, l);
											}
						    			}
						    			msg.what = MY_MESSAGE_DEL_MODULE;
        								msg.arg1 = ret;
		        						handler.sendMessage(msg);
							        }}).start();
							}
						});
			    		
					    textTitle.setText(getString(R.string.my_delete_accessory));
				       	dialog.show();
				}});

         		textSensor.setOnClickListener(new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v)
					{
						modelUnknownType = "";
						modulteAdd = new RFModuleInfo();
						final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				       	dialog.setContentView(R.layout.account_dialog_one_edittext_select);
				       	dialog.setCancelable(false);

				       	TextView textTitle = (TextView)dialog.findViewById(R.id.textView1);
				       	textTitle.setText(getString(R.string.my_error_select_sensor_model));
				       	
				       	final EditText editText = (EditText)dialog.findViewById(R.id.editText1);
				       	editText.setEnabled(false);
				       	editText.setText("");
				       	
				       	final ImageView imageViewSensor = (ImageView)dialog.findViewById(R.id.imageView33);
				       	Button buttonSelect = (Button)dialog.findViewById(R.id.button3);

				       	buttonSelect.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								new AlertDialog.Builder(AccountNewMainActivity.this)   
						        .setTitle("")
						        .setIcon(R.drawable.ic_launcher)
						        .setItems(AccountAccessoryAddActivity.modelTypeList, new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int i) 
						            {
							            ValtaBexApplication.MyLog("i", "myu", "i"+i);
							            editText.setText(AccountAccessoryAddActivity.modelTypeList[i]);
							            imageViewSensor.setVisibility(View.VISIBLE);
					
					            	    // The list index picks the model, its category and its
					            	    // enable value. Index 2 is checked last, but it still sets
					            	    // PD50. An index with no branch leaves modelUnknownType
					            	    // empty, so OK shows an error and nothing is sent.
					            	    if(i == 0)
		       			                {
											modelUnknownType = "RC10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(48);
											modulteAdd.setEnable(2);
									       	imageViewSensor.setImageResource(R.drawable.rc10);
		       			                }
					            	    else if(i == 1)
		       			                {
											modelUnknownType = "PD20";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(41);
											modulteAdd.setEnable(1);
									       	imageViewSensor.setImageResource(R.drawable.pd20);
		       			                }
					            	    else if(i == 3)
		       			                {
											modelUnknownType = "MS10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(40);
											modulteAdd.setEnable(1);
									       	imageViewSensor.setImageResource(R.drawable.ms10);
		       			                }
		       			                else if(i == 4)
		       			                {
		       			                	modelUnknownType = "SD50";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(42);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.sd50);
		       			                }
					            	    else if(i == 5)
		       			                {
		       			                	modelUnknownType = "GD10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(44);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.gd10);
		       			                }
					            	    else if(i == 6)
		       			                {
		       			                	modelUnknownType = "SR30";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(49);
											modulteAdd.setEnable(0);
		       			                    imageViewSensor.setImageResource(R.drawable.sr30);
		       			                }
					            	    else if(i == 7)
		       			                {
		       			                	modelUnknownType = "EB30";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(47);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.eb30);
		       			                }
					            	    else if(i == 8)
		       			                {
		       			                	modelUnknownType = "WD10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(51);
											modulteAdd.setEnable(1);
		       			                    imageViewSensor.setImageResource(R.drawable.wd10);
		       			                }
					            	    else if(i == 9)
		       			                {
		       			                	modelUnknownType = "SK01";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(43);
											modulteAdd.setEnable(0);
		       			                    imageViewSensor.setImageResource(R.drawable.sk01);
		       			                }
					            	    else if(i == 2)
		       			                {
		       			                	modelUnknownType = "PD50";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(41);
											modulteAdd.setEnable(1);
		       			                    imageViewSensor.setImageResource(R.drawable.pd50);
		       			                }
							            // The new module keeps the channel and the ID of the
							            // unknown module, so it replaces that entry rather than
							            // creating a new one.
							            if(modelUnknownType.length() > 0)
							            {
							            	modulteAdd.setChannel(tmpRFInfo.getChannel());
							            	modulteAdd.setID(tmpRFInfo.getID());
							            }
					            	  }
					             }).show();
							}
					       	});
				       	
				       	Button buttonCancel = (Button)dialog.findViewById(R.id.button1);
				    	Button buttonOK = (Button)dialog.findViewById(R.id.button2);
				    		
				    	buttonCancel.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});
				    		
						buttonOK.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								// An empty modelUnknownType means no model has been picked from
								// the list yet. An error is shown and the dialog stays open.
								if(modelUnknownType.length() == 0)
								{
									final Dialog dialogViewError = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialogViewError.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogViewError.setContentView(R.layout.account_dialog);
									dialogViewError.setCancelable(false);

									TextView textTitle = (TextView)dialogViewError.findViewById(R.id.textView2);

									Button buttonOK = (Button)dialogViewError.findViewById(R.id.button1);
									buttonOK.setOnClickListener(new View.OnClickListener() 
									{
										@Override
										public void onClick(View v)
										{
											dialogViewError.dismiss();
										}
									});
									textTitle.setText(R.string.my_error_select_sensor_model);
									dialogViewError.show();
								}
								else
								{
									dialog.dismiss();
									isProgress = true;
									setUIToWait(true);
									
									new Thread(new Runnable() {
										
								        public void run() {
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
										
								    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								    		// modulteAdd is an activity field, read on this thread
								    		// after the dialog is closed. Opening a second add
								    		// dialog replaces it with a new object.
								    		int ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraShowAdvance, modulteAdd);
							    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
							    			{
							    				if(ret == -1117)
							    					ret = 0;
							    				else
							    				{
							    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    					ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							    				}
							    				if(ret == 0)
							    				{
									    			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    		ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraShowAdvance, modulteAdd);
											    }
							    			}
							    			msg.what = MY_MESSAGE_SET_MODULE_TYPE;
	        								msg.arg1 = ret;
			        						handler.sendMessage(msg);
								        }
									}).start();
								}
							}
						});

						dialog.show();
        }});

				buttonAdd.setOnClickListener(new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v)
					{
						modelUnknownType = "";
						modulteAdd = new RFModuleInfo();
						final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				       	dialog.setContentView(R.layout.account_dialog_one_edittext_select);
				       	dialog.setCancelable(false);

				       	TextView textTitle = (TextView)dialog.findViewById(R.id.textView1);
				       	textTitle.setText(getString(R.string.my_error_select_sensor_model));
				       	
				       	final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
				       	editText.setEnabled(false);
				       	editText.setText("");
				       	
				       	final ImageView imageViewSensor = (ImageView)dialog.findViewById(R.id.imageView33);
				       	Button buttonSelect = (Button)dialog.findViewById(R.id.button3);

				       	buttonSelect.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								new AlertDialog.Builder(AccountNewMainActivity.this)   
						        .setTitle("")
						        .setIcon(R.drawable.ic_launcher)
						        .setItems(AccountAccessoryAddActivity.modelTypeList, new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int i) {
							            ValtaBexApplication.MyLog("i", "myu", "i"+i);
							            editText.setText(AccountAccessoryAddActivity.modelTypeList[i]);
							            imageViewSensor.setVisibility(View.VISIBLE);
					
					            	    if(i == 0)
		       			                {
											modelUnknownType = "RC10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(48);
											modulteAdd.setEnable(2);
									       	imageViewSensor.setImageResource(R.drawable.rc10);
		       			                }
					            	    else if(i == 1)
		       			                {
											modelUnknownType = "PD20";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(41);
											modulteAdd.setEnable(1);
									       	imageViewSensor.setImageResource(R.drawable.pd20);
		       			                }
					            	    else if(i == 3)
		       			                {
											modelUnknownType = "MS10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(40);
											modulteAdd.setEnable(1);
									       	imageViewSensor.setImageResource(R.drawable.ms10);
		       			                }
		       			                else if(i == 4)
		       			                {
		       			                	modelUnknownType = "SD50";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(42);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.sd50);
		       			                }
					            	    else if(i == 5)
		       			                {
		       			                	modelUnknownType = "GD10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(44);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.gd10);
		       			                }
					            	    else if(i == 6)
		       			                {
		       			                	modelUnknownType = "SR30";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(49);
											modulteAdd.setEnable(0);
		       			                    imageViewSensor.setImageResource(R.drawable.sr30);
		       			                }
					            	    else if(i == 7)
		       			                {
		       			                	modelUnknownType = "EB30";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(47);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.eb30);
		       			                }
					            	    else if(i == 8)
		       			                {
		       			                	modelUnknownType = "WD10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(51);
											modulteAdd.setEnable(1);
		       			                    imageViewSensor.setImageResource(R.drawable.wd10);
		       			                }
					            	    else if(i == 9)
		       			                {
		       			                	modelUnknownType = "SK01";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(43);
											modulteAdd.setEnable(0);
		       			                    imageViewSensor.setImageResource(R.drawable.sk01);
		       			                }
					            	    else if(i == 2)
		       			                {
		       			                	modelUnknownType = "PD50";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(41);
											modulteAdd.setEnable(1);
		       			                    imageViewSensor.setImageResource(R.drawable.pd50);
		       			                }
							            if(modelUnknownType.length() > 0)
							            {
							            	modulteAdd.setChannel(tmpRFInfo.getChannel());
							            	modulteAdd.setID(tmpRFInfo.getID());
							            }
					            	  }
					             }).show();
							}
					       	});
				       	
				       	Button buttonCancel = (Button)dialog.findViewById(R.id.button1);
				    	Button buttonOK = (Button)dialog.findViewById(R.id.button2);
				    		
				    	buttonCancel.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});
				    		
						buttonOK.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								if(modelUnknownType.length() == 0)
								{
									final Dialog dialogViewError = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialogViewError.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogViewError.setContentView(R.layout.account_dialog);
									dialogViewError.setCancelable(false);

									TextView textTitle = (TextView)dialogViewError.findViewById(R.id.textView2);

									Button buttonOK = (Button)dialogViewError.findViewById(R.id.button1);
									buttonOK.setOnClickListener(new View.OnClickListener() 
									{
										@Override
										public void onClick(View v)
										{
											dialogViewError.dismiss();
										}
									});
									textTitle.setText(R.string.my_error_select_sensor_model);
									dialogViewError.show();
								}
								else
								{
									dialog.dismiss();
									isProgress = true;
									setUIToWait(true);
									
									new Thread(new Runnable() {
										
								        public void run() {
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
										
								    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								    		int ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraShowAdvance, modulteAdd);
							    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
							    			{
							    				if(ret == -1117)
							    					ret = 0;
							    				else
							    				{
							    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    					ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							    				}
							    				if(ret == 0)
							    				{
									    			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    		ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraShowAdvance, modulteAdd);
											    }
							    			}
							    			msg.what = MY_MESSAGE_SET_MODULE_TYPE;
	        								msg.arg1 = ret;
			        						handler.sendMessage(msg);
								        }
									}).start();
								}
							}
						});

						dialog.show();
				}});
	        }
	        // The type text is taken from the category number, read as a string. Categories with
	        // no match, and category 0, give an empty label. ST00 rows show the unknown-sensor
	        // text instead.
	        cameraModel.setText(sensorAlarmType);
    		LinearLayout layoutNewGWIcon = (LinearLayout)view.findViewById(R.id.layoutNewGWIcon);
    		if(layoutNewGWIcon != null)
    		{
    			layoutNewGWIcon.setVisibility(View.VISIBLE);
    		}
    		// Accessory rows show the sensor type text and hide the gateway icon. Other rows show
    		// the icon and keep the type hidden.
    		if((isAccessoryAdapter == true) || (isAccessoryMode == true))
    		{
    			cameraModel.setVisibility(View.VISIBLE);
    			if(layoutNewGWIcon != null)
    			{
    				layoutNewGWIcon.setVisibility(View.GONE);
    			}
    		}
	        
	        // battery warning
	        try
	        {
	        	ArrayList<Long> listSensorLow = new ArrayList<Long>();
	        	ArrayList<String> listSensorLowCam = new ArrayList<String>();
	        	// The low-voltage check runs only when the database helper is set. Any exception
	        	// thrown during the check is swallowed, so drawing the row goes on regardless.
	        	if(SQLHelper != null)
	        	{
	        		SQLHelper.getSensorLowVoltageNew(db, listSensorLowCam, listSensorLow);
		        	for(int i=0; i < listSensorLow.size(); i++)
		        	{
		        		ValtaBexApplication.MyLog("mlog", "myu", "listSensorLow "+listSensorLow.get(i));
		        		// The low-voltage record matches this sensor when both IDs agree in all
		        		// but their lowest four bits. For example, 0x12345A and 0x123450 match.
		        		if((tmpInfo.getID() & ~0xf) == (listSensorLow.get(i) & ~0xf))
		        		{
		        			ValtaBexApplication.MyLog("mlog", "myu", "Exist listSensorLow "+listSensorLow.get(i));
	
		        			// The record is cleared before the dialog is shown. Because of that,
		        			// each low-voltage warning appears only once, even though getView runs
		        			// again every time the row is redrawn.
		        			SQLHelper.clearSensorLowVoltageNew(db, listSensorLowCam.get(i), listSensorLow.get(i));
		        			
		        			final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);

							TextView textView = (TextView)dialogView.findViewById(R.id.textView2);

							Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
							buttonOK.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
								}
							});
							textView.setText(listSensorLowCam.get(i)+":"+cameraModel.getText()+" ["+order.getText()+"] ("+tmpText.getText()+") "+getString(R.string.my_sensor_low_voltage_2));
							dialogView.show();				
		        		}
		        	}
		        }
	        }
	        catch(Exception ex)
	        {	        	
	        }

	        return view;
	    }
	}
    
    /**
     * Row adapter for lock modules. It writes the activity fields moduleIDLock and moduleNameLock
     * while binding rows and when rows are clicked.
     */
    class AccountModuleListItemAdapterLock extends ArrayAdapter<AccountCameraListActivity.MY_MODULE> {

        List<AccountCameraListActivity.MY_MODULE> recordList = null;
        AccountModuleListItemAdapterLock myThis = this;

        public AccountModuleListItemAdapterLock(Context context, int textViewResourceId, List<AccountCameraListActivity.MY_MODULE> _recordList) {
            super(context, textViewResourceId, _recordList);
            recordList = _recordList;
        }

        public AccountModuleListItemAdapterLock(Context context) {
            super(context, 0, 0);
            recordList = new ArrayList<AccountCameraListActivity.MY_MODULE>();
        }
        
        public AccountModuleListItemAdapterLock(Context context, List<AccountCameraListActivity.MY_MODULE> recordList) {
            super(context, 0, recordList);
            this.recordList = recordList;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View v;
            // Rows are recycled, so every visibility, text and listener below is set on each bind;
            // otherwise a row would keep state left by a different module.
            if( convertView == null )
                v = inflater.inflate(R.layout.account_lock_item, null);
            else
                v = convertView;
            
            FrameLayout layoutQRKey = (FrameLayout) v.findViewById(R.id.layoutQRKey);
            
            // Hidden on every bind; the version check further down only attaches a click listener
            // and does not show it again.
            layoutQRKey.setVisibility(View.GONE);
            ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 3");
            layoutQRKey.setOnClickListener(null);
            
            ImageView imageViewQAStatus9a = (ImageView) v.findViewById(R.id.imageView78a);
            ImageView imageViewQAStatus9b  = (ImageView) v.findViewById(R.id.imageView78b);
            ImageView imageViewQAStatus75 = (ImageView) v.findViewById(R.id.imageView75);
            
            AccountCameraListActivity.MY_MODULE tmpInfoMy = recordList.get(position);
            RFModuleCustomInfo tmpInfo = recordList.get(position).customInfo;
            RFModuleInfo tmpInfoDevice = recordList.get(position).info;
            boolean isGroupLock = false;
            LinearLayout layoutLockInfo = (LinearLayout) v.findViewById(R.id.layoutLockInfo);
            FrameLayout layoutButtonUnlock = (FrameLayout) v.findViewById(R.id.layoutButtonUnlock);
            // Default layout is the info panel. Only the NUKI and ST93 models switch to the unlock
            // button.
            layoutLockInfo.setVisibility(View.VISIBLE);
            layoutButtonUnlock.setVisibility(View.GONE);
            if(tmpInfo!=null)
            {
                // Overwritten for every bound row, so after a bind pass the field holds the id of
                // the last bound row that had custom info.
                moduleIDLock = tmpInfo.getID();
            	ValtaBexApplication.MyLog("mlog", "myu", "moduleIDLock " + moduleIDLock);
	            if(tmpInfo.getModel().startsWith("DB2"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.db2);
	            }
	            else if(tmpInfo.getModel().startsWith("NUKI"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.nuki);
		            layoutButtonUnlock.setVisibility(View.VISIBLE);
		            layoutLockInfo.setVisibility(View.GONE);
	            }
	            else if(tmpInfo.getModel().startsWith("ST93"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.st93);
		            layoutButtonUnlock.setVisibility(View.VISIBLE);
		            layoutLockInfo.setVisibility(View.GONE);
	            }
	            else if(tmpInfo.getModel().startsWith("GY01"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.gy01);
	            }
	            else if(tmpInfo.getModel().startsWith("SL01"))
	            {
		            imageViewQAStatus75.setImageResource(R.drawable.sl01);
		            // SL01 is the only model treated as a group lock. That changes the labels,
		            // hides detail and user screens, and replaces the one-time-password screen
		            // with the admin password dialog.
		            isGroupLock = true;
	            }
            }
            
            // Pins the id for this row's unlock thread. If tmpInfo was null, the value is whatever
            // an earlier bind left in the field.
            final Long moduleIDLock_f = moduleIDLock;
            Button buttonUnlock = (Button)v.findViewById(R.id.button69a);
            buttonUnlock.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                	ValtaBexApplication.MyLog("mlog", "myu", "buttonUnlock onClick");
					isProgress = true;
					setUIToWait(true);
                    
    				Thread unlockThread = new Thread(new Runnable() {
    		            public void run() { 
    		                Message msg = new Message();
    		    			msg.what = MY_MESSAGE_UNLOCK_SINGLE_RESULT;
    		    			// The pre-increment runs on the worker thread, not the UI thread.
    		    			msg.arg2 = ++requestSeq;
    		                int result = 0;
    		                try{
                                // Makes sure the doorbell client exists before use. Any exception
                                // from the request leaves result at 0 and the message is still
                                // sent.
                                ValtaBexApplication.CheckDoorbellClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
    		                	result = ValtaBexApplication.mydoorbellclient.RequestUnlock(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.cameraShowAdvance, moduleIDLock_f.intValue(), ValtaBexApplication.sub_id_unlock);
    		                }catch(Exception e){}
    		                
							msg.arg1 = result;
							msg.obj = null;
    						handler.sendMessage(msg);
    		            }
    				});
    				unlockThread.start();
                }
            });
            
            // The QR key listener is attached only when the device version string contains V320,
            // V321 or V322.
            if(deviceVersion.contains("V321") || deviceVersion.contains("V322") || deviceVersion.contains("V320"))
            {   
            	layoutQRKey.setOnClickListener(new View.OnClickListener() {public void onClick(View v) 
                {
                	OnClickQRKey(null);
                }});
            }
            
            TextView textviewLockName = (TextView) v.findViewById(R.id.textViewlockname);
            // Cleared first so a recycled row never shows the previous module's name when
            // customInfo is null.
            textviewLockName.setText("");
            if(tmpInfoMy.customInfo!=null)
            	textviewLockName.setText(tmpInfoMy.customInfo.getChannel_title());    
            
            TextView textviewLockArm = (TextView) v.findViewById(R.id.textView151);
            
            ImageView imageViewLowVoice = (ImageView) v.findViewById(R.id.imageView76);
            ImageView imageViewLowVoiceImg = (ImageView) v.findViewById(R.id.imageView77);
            ImageView imageViewMainImg = (ImageView) v.findViewById(R.id.imageView88);
            TextView textRecord = (TextView) v.findViewById(R.id.textView138);
            textRecord.setVisibility(View.VISIBLE);
            // Final copy so the click listener sees this row's info rather than a later value of
            // tmpInfo.
            final RFModuleCustomInfo tmpInfoff = tmpInfo;
            textRecord.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                	// Sets the shared fields from this row just before opening the record list,
                	// because they may hold another row's values from binding.
                	moduleIDLock = tmpInfoff.getID();
            		moduleNameLock = tmpInfoff.getChannel_title();
            		ValtaBexApplication.MyLog("mlog", "myu", "textRecord.setOnClickListener tmpInfo.getChannel_title() " + tmpInfoff.getChannel_title());
            		ValtaBexApplication.MyLog("mlog", "myu", "textRecord.setOnClickListener tmpInfo.getModule_alias() " + tmpInfoff.getModule_alias());
                	OnClickLockRecordList(null);
                }
            });
            
            if(tmpInfoDevice!=null)
            {
            	ValtaBexApplication.MyLog("mlog", "myu", "lock tmpInfoDevice.getEnable()" + tmpInfoDevice.getEnable());
	            // Only enable values 1 and 0 update the arm images and text; any other value
	            // leaves what the recycled row last showed.
	            if(tmpInfoDevice.getEnable() == 1)
	            {
	                imageViewQAStatus9a.setImageResource(R.drawable.account_lock_button1);
	                imageViewQAStatus9b.setImageResource(R.drawable.account_lock_button2_off);
	                
	                textviewLockArm.setText(R.string.my_accept_alarm);
	            }
	            else if (tmpInfoDevice.getEnable() == 0)
	            {
	                imageViewQAStatus9a.setImageResource(R.drawable.account_lock_button1_off);
	                imageViewQAStatus9b.setImageResource(R.drawable.account_lock_button2);
	                textviewLockArm.setText(R.string.my_lock_no_disturb);
	            }
            }
            
			imageViewLowVoice.setVisibility(View.GONE);
        	imageViewLowVoiceImg.setVisibility(View.GONE);
        	
        	ImageView imageViewLockOffline2 = (ImageView) v.findViewById(R.id.imageView89);
        	if(imageViewLockOffline2!=null)
        		imageViewLockOffline2.setVisibility(View.GONE);

			// Group locks skip the base-info lookup below, so no offline or battery state is shown
			// for them.
			((TextView) v.findViewById(R.id.textView153aa)).setText(R.string.my_lock_one_time_password);
			if(isGroupLock)
			{
				((TextView) v.findViewById(R.id.textView153aa)).setText(R.string.my_lock_admin_pwd);
				((TextView) v.findViewById(R.id.textView153bb)).setText(R.string.my_lock_pwd_manage);
				((ImageView) v.findViewById(R.id.imageView89)).setVisibility(View.GONE);
				imageViewMainImg.setVisibility(View.GONE);
			}
			else if(ValtaBexApplication.isLockSupported == 1)
			{
				MyLockBaseInfo_n tmpLockInfo = null;
				// Linear search of the cached base info for this row's module id; with no match
				// the row shows no offline state.
				for(int k = 0; k<listLockBaseInfo.size(); k++)
				{
					if(listLockBaseInfo.get(k).moduleID == tmpInfoMy.customInfo.getID())
					{
						tmpLockInfo = listLockBaseInfo.get(k);
						break;
					}
				}
				if(tmpLockInfo!=null)
				{
					
        	        //the following is for offline feature, if the tmpLockInfo.info.dev_time is late over 6 hours, then show the offline image.
        	        Calendar tsLong = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        	        long timeint = tsLong.getTimeInMillis();
    				ValtaBexApplication.MyLog("mlog", "myu", "lock time check " + timeint + " " + tmpLockInfo.info.dev_time);
    				// dev_time and the current time are both compared in milliseconds, and 6 h =
    				// 21,600,000 ms. Example: dev_time 1,000,000 counts as offline once the clock
    				// passes 22,600,000.
    				boolean isOfflineCheck = timeint > tmpLockInfo.info.dev_time + (6 * 60 * 60 * 1000);//over 6 hours, it's offline.
    				
    				ValtaBexApplication.MyLog("mlog", "myu", "lock time check isOfflineCheck " + timeint + " " + tmpLockInfo.info.dev_time + " " + (isOfflineCheck ? 1 : 0));
    				
					ValtaBexApplication.MyLog("mlog", "myu", "tmpLockInfo.info.low_vol_mark " + tmpLockInfo.info.low_vol_mark);
                    // Keeps bits 4 to 7 of low_vol_mark, e.g. 0xA5 gives 0xA0.
                    int bitLowV = tmpLockInfo.info.low_vol_mark & 0xF0;
					ValtaBexApplication.MyLog("mlog", "myu", "tmpLockInfo.info.low_vol_mark bitLowV " + bitLowV);
					if(bitLowV == 0x01)
					{
						imageViewLowVoice.setVisibility(View.VISIBLE);
					}
					
                    // Keeps the low 7 bits, range 0 to 127, e.g. 0xA5 gives 0x25 = 37.
                    int battLevel = tmpLockInfo.info.low_vol_mark & 0x7F;
					ValtaBexApplication.MyLog("mlog", "myu", "tmpLockInfo.info.low_vol_mark battLevel " + battLevel);
					
					ImageView imageViewLockOffline = (ImageView) v.findViewById(R.id.imageView89);
					imageViewLockOffline.setVisibility(View.GONE);
					// Offline overrides the arm text and hides the battery and main images shown
					// for an online lock.
					if(isOfflineCheck == true)
					{
						textviewLockArm.setText(R.string.my_lock_offline);
						
						imageViewLockOffline.setVisibility(View.VISIBLE);

						imageViewLowVoice.setVisibility(View.GONE);
						imageViewLowVoiceImg.setVisibility(View.GONE);
						imageViewMainImg.setVisibility(View.GONE);
					}
					
				}
			}

            Button buttonSetGroup = (Button) v.findViewById(R.id.button5);
            Button buttonSetGroup2 = (Button) v.findViewById(R.id.button7);
            
            Button buttonShowAdvance = (Button) v.findViewById(R.id.button68);
            Button buttonHideAdvance = (Button) v.findViewById(R.id.button69);
            
            LinearLayout layoutAdvance  = (LinearLayout) v.findViewById(R.id.layoutAdvance);
            
            // Expanded state is kept by module id in listLockShowAdvance, so it survives row
            // recycling and rebinding.
            boolean isShowOne = false;//if the one should show
            
            
            for(int h=0; h<listLockShowAdvance.size(); h++)
            {
            	if(listLockShowAdvance.get(h) == tmpInfoMy.customInfo.getID())
            	{
            		isShowOne = true;
            		break;
            	}
            }
            
            
            if(isShowOne == true)
            {
            	buttonSetGroup.setVisibility(View.GONE);
            	buttonShowAdvance.setVisibility(View.GONE);
            	layoutAdvance.setVisibility(View.VISIBLE);
            	buttonSetGroup2.setVisibility(View.VISIBLE);
            	buttonHideAdvance.setVisibility(View.VISIBLE);
            }
            else
            {
            	buttonSetGroup.setVisibility(View.VISIBLE);
            	buttonShowAdvance.setVisibility(View.VISIBLE);
            	layoutAdvance.setVisibility(View.GONE);
            	buttonSetGroup2.setVisibility(View.GONE);
            	buttonHideAdvance.setVisibility(View.GONE);
            }
            
            buttonShowAdvance.setOnClickListener(new View.OnClickListener() {public void onClick(View v) 
            {
            	ValtaBexApplication.MyLog("mlog", "myu", "lock buttonShowAdvanceLayout");
            	
            	boolean isFound = false;
            	
            	for(int h=0; h<listLockShowAdvance.size(); h++)
                {
                	if(listLockShowAdvance.get(h) == tmpInfoMy.customInfo.getID())
                	{
                		isFound = true;
                		break;
                	}
                }
            	// Adds the id only when it is absent, so one id never appears twice in the
            	// expanded list.
            	if(isFound == false)
            		listLockShowAdvance.add(tmpInfoMy.customInfo.getID());
            	
            	adapterAccessoryLock.notifyDataSetChanged();
            	// The list sits inside a ScrollView, so its height is recomputed after each expand
            	// or collapse to fit all rows.
            	setListViewHeightBasedOnItems(listLock);
            	// Waits 300 ms so the new row height is laid out before scrolling 150 px; it does
            	// nothing if the activity is finishing.
            	handler.postDelayed(new Runnable(){public void run(){
        			if (isFinishing()) return;
        			myScrollView.smoothScrollBy(0,150);
        		}}, 300);
            }});
            
            
            
            buttonHideAdvance.setOnClickListener(new View.OnClickListener() {public void onClick(View v) 
            {
            	ValtaBexApplication.MyLog("mlog", "myu", "lock buttonHideAdvanceLayout");
            	for(int h=0; h<listLockShowAdvance.size(); h++)
                {
                	if(listLockShowAdvance.get(h) == tmpInfoMy.customInfo.getID())
                	{
                		// Removes the first match only; the add path keeps ids unique, so that is
                		// enough.
                		listLockShowAdvance.remove(h);
                		break;
                	}
                }
            	
            	adapterAccessoryLock.notifyDataSetChanged();
            	setListViewHeightBasedOnItems(listLock);
            }});
            
            FrameLayout layoutLockDetail = (FrameLayout) v.findViewById(R.id.layoutLockDetail);
            layoutLockDetail.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) 
	            {
					Intent intent = new Intent(AccountNewMainActivity.this, AccountLockDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("deviceID", currentDeviceInfo.id);
					b.putLong("moduleID", tmpInfoMy.customInfo.getID());
					b.putString("moduleName", tmpInfoMy.customInfo.getChannel_title()); 
					b.putString("account", AccountNewMainActivity.this.account);
					b.putString("password", AccountNewMainActivity.this.password);
					intent.putExtras(b);
					AccountNewMainActivity.this.startActivity(intent);
	            }
            });
            layoutLockDetail.setVisibility(isGroupLock ? View.GONE : View.VISIBLE);
            
            final RFModuleCustomInfo tmpInfoff2 = tmpInfo;
            FrameLayout layoutLockArm = (FrameLayout) v.findViewById(R.id.layoutLockArm);
    		layoutLockArm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					isProgress = true;
					setUIToWait(true);
					           
					Thread UserDisconnectThread = new Thread(new Runnable() {
 		            public void run() { 
	                        Message msg = new Message();
	                        msg.what = MY_MESSAGE_SET_CONFIG_ONE_ENABLE;
	                        msg.arg2 = ++requestSeq;
	    	                
	                        ArrayList<String> idList = new ArrayList<String>();
	                        idList.add(tmpInfoff2.getID() + "");
	                        ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    					// Arm sends 1, 1 for this single module id; disarm below sends 0, 0.
	    					int result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, idList, 1, 1);

	    	            	// -1113 and -1114 trigger a fresh login and then a retry. -1117
	    	            	// retries without logging in. There is no retry cap: the loop ends
	    	            	// only when a call returns some other code.
	    	            	while(result == -1113 || result == -1114 || result == -1117) {
	    	                    //if login session time out, login again
	    	            		if(result == -1117) {
	    	            			result = 0;
	    	            		} else {
	                                ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    	            			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, SystemParameterUtil.getCountry(AccountNewMainActivity.this.getApplicationContext()));
	    	            		}
	    	            		
	    	            		if(result == 0) {
	                                ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    	            			result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, idList, 1, 1);
	    	            		}
	    	            	}

	    					// obj carries the module id so the handler can tell which lock the
	    					// result belongs to.
	    					msg.what = MY_MESSAGE_SET_CONFIG_ONE_ENABLE;
	    	                msg.arg1 = result;
	    	            	msg.obj = tmpInfoff2.getID();
	    	            	msg.arg1 = result;
	    					
	                        handler.sendMessage(msg);
	 		            }
					});
					UserDisconnectThread.start();
				}});
    		
    		
    		FrameLayout layoutLockDisarm = (FrameLayout) v.findViewById(R.id.layoutLockDisarm);
    		layoutLockDisarm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					isProgress = true;
					setUIToWait(true);
					
					Thread UserDisconnectThread = new Thread(new Runnable() {
 		            public void run() { 
	                        Message msg = new Message();
	                        msg.what = MY_MESSAGE_SET_CONFIG_ONE_DISABLE;
	                        msg.arg2 = ++requestSeq;
	    	                
	                        ArrayList<String> idList = new ArrayList<String>();
	                        idList.add(tmpInfoff2.getID() + "");
	                        ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    					int result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, idList, 0, 0);

	    	            	while(result == -1113 || result == -1114 || result == -1117) {
	    	                    //if login session time out, login again
	    	            		if(result == -1117) {
	    	            			result = 0;
	    	            		} else {
	                                ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    	            			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, SystemParameterUtil.getCountry(AccountNewMainActivity.this.getApplicationContext()));
	    	            		}
	    	            		
	    	            		if(result == 0) {
	                                ValtaBexApplication.CheckmCamCtrlClient(AccountNewMainActivity.this.account, AccountNewMainActivity.this.password, AccountNewMainActivity.this.getApplicationContext());
	    	            			result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, idList, 0, 0);
	    	            		}
	    	            	}

	    					msg.what = MY_MESSAGE_SET_CONFIG_ONE_DISABLE;
	    	                msg.arg1 = result;
	    	            	msg.obj = tmpInfoff2.getID();
	    					msg.arg1 = result;
	                        handler.sendMessage(msg);
	 		            }
					});
					UserDisconnectThread.start();
					
				}});

    		
    		FrameLayout layoutLockOneTimePassword = (FrameLayout) v.findViewById(R.id.layoutLockOneTimePassword);
    		layoutLockOneTimePassword.setVisibility(View.VISIBLE);
    		if(!isGroupLock)
    		{
    			layoutLockOneTimePassword.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) 
    				{
	            		Intent intent = new Intent(AccountNewMainActivity.this, AccountLockOTPasswordActivity.class);
	            		Bundle b = new Bundle();
	            		b.putString("deviceID", currentDeviceInfo.id);
	            		b.putLong("moduleID", tmpInfoMy.customInfo.getID()); 
	            		b.putString("account", AccountNewMainActivity.this.account);
	            		b.putString("password", AccountNewMainActivity.this.password);
	            		
	            		b.putString("lockModel", "");
	            		
						intent.putExtras(b);
	            		
						AccountNewMainActivity.this.startActivity(intent);
    				}});
    		}
    		else
    		{
    			layoutLockOneTimePassword.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) 
    				{
    					// Not cancelable, so it closes only through the back or send buttons.
    					final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);        				
    					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    					dialogView.setContentView(R.layout.account_lock_admin_password);
    					dialogView.setCancelable(false);
    					
    					final EditText editText24 = (EditText) dialogView.findViewById(R.id.editText24);
    					final EditText editText25 = (EditText) dialogView.findViewById(R.id.editText25);
    					final EditText editText26 = (EditText) dialogView.findViewById(R.id.editText26);
    					final EditText editText27 = (EditText) dialogView.findViewById(R.id.editText27);
    					final EditText editText27b = (EditText) dialogView.findViewById(R.id.editText27b);
    					final EditText editText27c = (EditText) dialogView.findViewById(R.id.editText27c);

    					final TextView textViewTitle = (TextView) dialogView.findViewById(R.id.textView2);

    					Button buttonBack = (Button)dialogView.findViewById(R.id.button2);
    					buttonBack.setOnClickListener(new View.OnClickListener()
    					{
    						@Override
    						public void onClick(View v) {
    							dialogView.dismiss();
    						}
    					});
    					
    					Button buttonSend = (Button) dialogView.findViewById(R.id.button58);
    					buttonSend.setOnClickListener(new View.OnClickListener()
    					{
    						@Override
    						public void onClick(View v) {
    							// Dismissed before the request starts; the wait UI shows progress
    							// from here on.
    							dialogView.dismiss();
    							
    							// Joins the single-character boxes in on-screen order into one
    							// password string.
    							String inputPassword = editText24.getText().toString() + editText25.getText().toString() + editText26.getText().toString() +
    									             editText27.getText().toString() + editText27b.getText().toString();
    							
    		        			ValtaBexApplication.MyLog("mlog", "myu", "Set Admin Password inputPassword");
    							
    	    					isProgress = true;
    	    					setUIToWait(true);
    	    					           
    	    					Thread newLockKeyThread = new Thread(new Runnable() {
    	 		            public void run() { 
    		                        Message msg = new Message();
    		                        msg.what = MY_MESSAGE_ADD_USER;
    		                        msg.arg2 = ++requestSeq;
    	    	                
    		            			ArrayList<MyLockClient.MyResultAddKey> addKeyResultList = new ArrayList();
    		    					int daylimit = 9999;
    		    					int pwd_type = 1;
    		    					String password = inputPassword;
    		    					
    		        					// retry after a new login while the lock session is not valid
    		        					while(true){
    		        						// The lock of this row, not moduleIDLock, which holds the last row bound.
    		        						int result = ValtaBexApplication.myLockClient.RequestAddKey(currentDeviceInfo.id, tmpInfoMy.customInfo.getID(), daylimit, pwd_type, password, addKeyResultList);
    		        						if(result == -1002 || result == -11002 || result == -11001){
    		        							   ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
    		        							   try{Thread.sleep(3000);}catch(Exception e){}
    		        						}else{
    		        							
    		        							msg.what = MY_MESSAGE_ADD_USER;
    		        							msg.arg1 = result;
    		        							msg.obj = addKeyResultList;
    		                                    handler.sendMessage(msg);
    		        							break;
    		        						}
    		        					}
    	 		            }
    	    					});
    	    					newLockKeyThread.start();
    						}
    					});
    					
    					
    					
    					// Each box holds one character. Typing moves focus to the next box, and
    					// clearing a box moves focus back one, so the boxes act as a single PIN
    					// field.
    					editText24.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText25.requestFocus();
    							else if(s.length()==0)
    								editText24.clearFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
    					});

    					editText25.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText26.requestFocus();
    							else if(s.length()==0)
    								editText24.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
    					});
  
    					editText26.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText27.requestFocus();
    							else if(s.length()==0)
    								editText25.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
     					});

    					editText27.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText27b.requestFocus();
    							else if(s.length()==0)
    								editText26.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
     					});

    					editText27b.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1)
    								editText27c.requestFocus();
    							else if(s.length()==0)
    								editText27.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
     					});

    					// Last box: a character keeps focus here; clearing it steps back.
    					editText27c.addTextChangedListener(new TextWatcher(){
    						public void afterTextChanged(Editable s){
    							if(s.length()==1){}
    							else if(s.length()==0)
    								editText27b.requestFocus();
    						}
    						public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    						public void onTextChanged(CharSequence s, int start, int before, int count){}
     					});
    					
    					dialogView.show();
    				}});
				
    		}
            

    		FrameLayout layoutLockUser = (FrameLayout) v.findViewById(R.id.layoutLockUser);
    		// Group locks open the room screen. Other models keep the row hidden but still attach
    		// a user-screen listener.
    		if(isGroupLock)
    		{
	    		layoutLockUser.setVisibility(View.VISIBLE);
	    		layoutLockUser.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
			    		Intent intent = new Intent(AccountNewMainActivity.this, AccountLockRoomActivity.class);
			    		Bundle b = new Bundle();
			    		b.putString("deviceID", currentDeviceInfo.id);
			    		b.putLong("moduleID", tmpInfoMy.customInfo.getID()); 
			    		b.putString("account", AccountNewMainActivity.this.account);
			    		b.putString("password", AccountNewMainActivity.this.password);
						intent.putExtras(b);
			    		
						AccountNewMainActivity.this.startActivity(intent);
					}});
    		}
    		else
    		{
    			layoutLockUser.setVisibility(View.GONE);
    			layoutLockUser.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
			    		Intent intent = new Intent(AccountNewMainActivity.this, AccountLockUserActivity.class);
			    		Bundle b = new Bundle();
			    		b.putString("deviceID", currentDeviceInfo.id);
			    		b.putLong("moduleID", tmpInfoMy.customInfo.getID()); 
			    		b.putString("account", AccountNewMainActivity.this.account);
			    		b.putString("password", AccountNewMainActivity.this.password);
						intent.putExtras(b);
			    		
						AccountNewMainActivity.this.startActivity(intent);
					}});
    		}

    		// For group locks on devices whose type is non-zero, record history and the admin
    		// password entry are hidden as well.
    		if(isGroupLock && currentDeviceInfo.type != 0)
    		{
    			textRecord.setVisibility(View.GONE);
    			layoutLockOneTimePassword.setVisibility(View.GONE);
    		}
            return v;
        }
    }

    /**
     * Adapter over the records field, not over the list given to the constructor. Position lookups
     * always go to records, so both must hold the same elements in the same order.
     */
    class NotificatoinItemAdapterAlarmNew extends ArrayAdapter<dbHelper.MyAlarmStruct>
    {

        public NotificatoinItemAdapterAlarmNew(Context context, int itemResourceId, List<dbHelper.MyAlarmStruct> items) {
            super(context, itemResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewagent)
        {
            ValtaBexApplication.MyLog("e", "myu", "getView "+position);
            final int position1;
            position1 = position;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_notification_item_new, null);
            } else {
                view = convertView;
            }

            ArrayList<AccountCameraListActivity.AccountCameraInfo> myDevList1;

            myDevList1 = myDevList;

            TextView alarmTime = (TextView) view.findViewById(R.id.textView5);
            TextView alarmID = (TextView) view.findViewById(R.id.textView2);
            TextView alarmDevName = (TextView) view.findViewById(R.id.textView4);
            TextView alarmType = (TextView) view.findViewById(R.id.textView1);
            ImageView ivImage = (ImageView) view.findViewById(R.id.imageView1);
            ImageView ivImageMotion = (ImageView) view.findViewById(R.id.imageView2);
            ivImage.setImageResource(R.drawable.account_notification_cell_alarm);
            ivImageMotion.setImageResource(R.drawable.account_notification_cell_md);
            alarmID.setVisibility(View.GONE);
            alarmTime.setText("");
            alarmID.setText("");
            alarmDevName.setText("");
            alarmType.setText("");

            final dbHelper.MyAlarmStruct tmpRecord;
            // The record is taken from records by position, so a position outside records throws
            // here.
            tmpRecord = records.get(position1);
            ValtaBexApplication.MyLog("e", "mqtt", "tmpRecord: " + tmpRecord);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView devText1 = (TextView) v.findViewById(R.id.textView1);
                    devText1.setTextColor(Color.GRAY);

                    dbHelper.MyAlarmStruct tmpTextAll;
                    // The record is read again by position when the row is tapped, so a change to
                    // records after the view was built can open a different alarm than the one
                    // shown.
                    tmpTextAll = records.get(position1);
                    long moduleID;
                    moduleID = 0;
                    try {
                        // alarmExternalID is read as hex, so "1a" gives 26. A value that does not
                        // parse leaves moduleID at 0, and an empty or null value is dropped
                        // without error.
                        moduleID = Long.parseLong(tmpRecord.alarmExternalID, 16);
                    } catch (Exception e) {

                    }

                    // The in-memory flag and the stored row are both marked read, so the list and
                    // the database agree without a reload.
                    records.get(position1).isRead = 1;
                    AlarmRecordFileManager PM;
                    PM = new AlarmRecordFileManager();
                    PM.UpdateRecord(SQLHelper, db, tmpTextAll.ID);


                    // The detail screen takes its input from static fields rather than the Intent.
                    // Each one is reset or overwritten here so nothing carries over from the alarm
                    // opened before. Every field must be set before startActivity.
                    NotificationDetailActivity.tmpGPSLocation = null;
                    NotificationDetailActivity.sDetailAll = "";
                    NotificationDetailActivity.sGroupName = "";
                    NotificationDetailActivity.sCameraID = tmpTextAll.alarmDevID;
                    NotificationDetailActivity.sAlarmTime = tmpTextAll.alarmTime + "";
                    NotificationDetailActivity.sAlarmType = tmpTextAll.alarmType + "";
                    NotificationDetailActivity.sCloudStorageFlag = "-1";
                    NotificationDetailActivity.sProofType.clear();
                    NotificationDetailActivity.sProofName.clear();

                    NotificationDetailActivity.moduleID = moduleID;
                    NotificationDetailActivity.sCloudStorageFlag = tmpTextAll.cloudFlag + "";

                    NotificationDetailActivity.sProofType.clear();
                    NotificationDetailActivity.sProofName.clear();
                    ValtaBexApplication.MyLog("mlig", "myu", " tmpTextAll.alarmVideo " + tmpTextAll.alarmVideo);
                    ValtaBexApplication.MyLog("mlig", "myu", " tmpTextAll.alarmSnap " + tmpTextAll.alarmSnap);
                    // Empty strings and the literal text "null" both mean no proof file. Video
                    // goes in as type "0" and the snapshot as type "1", in that order, and
                    // sProofType and sProofName stay paired by index.
                    if (tmpTextAll.alarmVideo.length() > 0) {
                        if (!tmpTextAll.alarmVideo.equals("null")) {
                            NotificationDetailActivity.sProofType.add("0");
                            NotificationDetailActivity.sProofName.add(tmpTextAll.alarmVideo);
                        }
                    }
                    if (tmpTextAll.alarmSnap.length() > 0) {
                        if (!tmpTextAll.alarmSnap.equals("null")) {
                            NotificationDetailActivity.sProofType.add("1");
                            NotificationDetailActivity.sProofName.add(tmpTextAll.alarmSnap);
                        }
                    }

                    NotificationDetailActivity.sAlarmZone = tmpTextAll.alarmChannel + "";
                    NotificationDetailActivity.sNFlag = tmpTextAll.sNFlag + "";
                    Intent intent;
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), NotificationDetailActivity.class);
                    // NEW_TASK is needed because the start uses the application context, not this
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            });
            Long tmpLong;
            // alarmTime is in seconds and is scaled to milliseconds, so 1700000000 becomes
            // 1700000000000.
            tmpLong = tmpRecord.alarmTime * 1000L;
            ValtaBexApplication.MyLog("e", "mqtt", "tmpLong: " + tmpLong);
            Timestamp timestamp = new Timestamp(tmpLong);

            Calendar rightNow = Calendar.getInstance();
            int todayYear;
            int todayMonth;
            int todayDay;
            // The year, month and day of today are read before the same Calendar is moved to the
            // alarm time on the next step. Swapping the two steps would compare the alarm with
            // itself.
            todayYear = rightNow.getTime().getYear();
            todayMonth = rightNow.getTime().getMonth();
            todayDay = rightNow.getTime().getDate();

            rightNow.setTimeInMillis(tmpLong);

            int thisItemYear;
            int thisItemMonth;
            int thisItemDay;
            int thisItemHour;
            thisItemYear = rightNow.getTime().getYear();
            thisItemMonth = rightNow.getTime().getMonth();
            thisItemDay = rightNow.getTime().getDate();
            thisItemHour = rightNow.getTime().getHours();


            ValtaBexApplication.MyLog("e" ,"mqtt" , "timestamp: "+timestamp);
            SimpleDateFormat getDateTimeSDF;
            getDateTimeSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat getDateTimeSDF1;
            // Chinese locale: drop the parts of the date that match today
            if (getLocalLanguage().contains("zh_CN")) {
                if (todayYear == thisItemYear) {
                    if (todayMonth== thisItemMonth && todayDay == thisItemDay) {
                        getDateTimeSDF1 = new SimpleDateFormat(
                                "HH:mm");
                    }
                    else {
                        getDateTimeSDF1 = new SimpleDateFormat(
                                "MM月dd日 HH:mm");
                    }

                }
                else {
                    getDateTimeSDF1 = new SimpleDateFormat(
                            "yyyy年MM月dd日 HH:mm");
                }
            }else{
                getDateTimeSDF1=getDateTimeSDF;
            }
            String tmpTime;
            tmpTime = getDateTimeSDF1.format(timestamp);
            alarmTime.setText(tmpTime);
            alarmID.setText(tmpRecord.alarmDevID);

            int find;
            find = 0;
            AccountCameraListActivity.AccountCameraInfo tmpInfo;
            // The device name comes first from the in-memory camera list. The database is queried
            // only when no id matches.
            for(int i=0;i<myDevList1.size();i++){
                if(myDevList1.get(i).id.equals(tmpRecord.alarmDevID)){
                    tmpInfo = myDevList1.get(i);
                    alarmDevName.setText(tmpInfo.name);
                    find = 1;
                    break;
                }
            }
            if(find==0) {
                try {
                    Cursor c1;
                    c1 = SQLHelper.GetAccountCameraName(db, tmpRecord.alarmDevID);
                    // A query that throws leaves the name field empty and keeps the row from
                    // failing. The cursor is closed only on the normal path.
                    if (c1 != null) {
                        if (c1.getCount() > 0) {
                            c1.moveToFirst();
                            String tmpChannelName;
                            tmpChannelName = c1.getString(0);
                            if (tmpChannelName != null) {
                                alarmDevName.setText(tmpChannelName);
                            }
                        }
                        c1.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Read and unread alarms show the same grey.
            if(tmpRecord.isRead == 0) {
                alarmType.setTextColor(Color.GRAY);
            }else {
                alarmType.setTextColor(Color.GRAY);
            }

            ivImage.setVisibility(View.GONE);
            ivImageMotion.setVisibility(View.GONE);

            String s;
            CharSequence tmpName;
            ValtaBexApplication.MyLog("mlog", "myu", "tmpRecord.alarmType" + tmpRecord.alarmType);
            s = tmpRecord.alarmType + "";

            // Type 11 on channel 0 or 1 is a picture-change alarm. It shows the motion icon and no
            // channel suffix. Type 11 on any other channel falls through to the mapping below.
            if (s.equals("11") && (tmpRecord.alarmChannel==0||tmpRecord.alarmChannel==1) ) {
                ivImageMotion.setVisibility(View.VISIBLE);
                alarmType.setText(
                        getString(R.string.my_picture_change));
            } else {

                tmpName = "";

                int AlarmChannel = tmpRecord.alarmChannel;
                // A channel value of 120 sets the AI label first. A matching type below then
                // replaces it.
                if (AlarmChannel == 120) {
                    tmpName = (getText(R.string.my_sensor_ai_fd).toString());
                }
                // Several types share one label, for example 1, 23 and 41 all map to PIR motion.
                // Branches that repeat an earlier type (26, 51, 52, 40) can never be reached,
                // because the earlier check wins. An unknown type leaves the label empty, or the
                // channel-120 text.
                if (s.equals("0") || s.equals("24") || s.equals("48")) {
                    tmpName = (getText(R.string.RCSOSKey).toString());
                } else if (s.equals("1") || s.equals("23") || s.equals("41")) {
                    tmpName = (getText(R.string.PIRMotionSensor).toString());
                } else if (s.equals("2") || s.equals("22") || s.equals("40")) {
                    tmpName = (getText(R.string.DoorSensor1).toString());
                } else if (s.equals("3") || s.equals("27") || s.equals("42")) {
                    tmpName = (getText(R.string.SmokeDetector).toString());
                } else if (s.equals("4")) {
                    tmpName = (getText(R.string.RCSOSKey).toString());
                } else if (s.equals("5")) {
                    tmpName = (getText(R.string.IRPhotoBeamDetector).toString());
                } else if (s.equals("6") || s.equals("52")) {
                    tmpName = (getText(R.string.GlassBrokenSensor).toString());
                } else if (s.equals("7") || s.equals("50")) {
                    tmpName = (getText(R.string.WaterSensor).toString());
                } else if (s.equals("29") || s.equals("47")) {
                    tmpName = (getText(R.string.PanicButton).toString());
                } else if (s.equals("8")) {
                    tmpName = (getText(R.string.PanicButton).toString());
                } else if (s.equals("9")) {
                    tmpName = (getText(R.string.SOSMedicalHelp).toString());
                } else if (s.equals("10")) {
                    tmpName = (getText(R.string.my_sensor_ai_fd).toString());
                } else if (s.equals("11")) {
                    tmpName = (getText(R.string.my_sensor_ai_ad).toString());
                } else if (s.equals("12") || s.equals("26") || s.equals("51")) {
                    tmpName = (getText(R.string.Water_Detector).toString());
                } else if (s.equals("13")) {
                    tmpName = (getText(R.string.Vibration_Detector).toString());
                } else if (s.equals("14")) {
                    tmpName = (getText(R.string.CID_Detector).toString());
                } else if (s.equals("15") || s.equals("53")) {
                    tmpName = (getText(R.string.TEMP_Detector).toString());
                } else if (s.equals("16")) {
                    tmpName = (getText(R.string.DoorSensor2).toString());
                } else if (s.equals("25") || s.equals("44")) {
                    tmpName = (getText(R.string.GasDetector).toString());
                } else if (s.equals("26") || s.equals("51")) {
                    tmpName = (getText(R.string.Water_Detector).toString());
                } else if (s.equals("30") || s.equals("52")) {
                    tmpName = (getText(R.string.GlassBrokenSensor).toString());
                } else if (s.equals("32") || s.equals("40")) {
                    tmpName = (getText(R.string.DoorSensor1).toString());
                } else if (s.equals("62")) {
                    tmpName = (getString(R.string.my_sensor_lock).toString());
                } else if (s.equals("63")) {
                    tmpName = (getString(R.string.my_doorbell).toString());
                } else if (s.equals("33")) {
                    tmpName = (getString(R.string.my_sensor_ai_fd).toString());
                } else if (s.equals("34")) {
                    tmpName = (getString(R.string.my_sensor_ai_ad).toString());
                } else if (s.equals("36")) {
                    tmpName = (getString(R.string.my_sensor_ai_od).toString());
                }
                ivImage.setVisibility(View.VISIBLE);
                alarmType.setText(tmpName);
                // The proof count is only logged. It does not change the row.
                int zProofNum;
                zProofNum = 0;
                if (tmpRecord.alarmVideo.length() > 0) {
                    zProofNum++;
                }
                if (tmpRecord.alarmSnap.length() > 0) {
                    zProofNum++;
                }
                ValtaBexApplication.MyLog("e", "myu", "Num of Proof:" + zProofNum);
                String tmpChannelName;
                tmpChannelName = new String("");
                String tmpChannelNum;
                tmpChannelNum = "" + tmpRecord.alarmChannel;
                // alarmChannel is an int, so its string is never empty and this block always runs.
                // The number shown in brackets is replaced by the stored channel name when one
                // exists.
                if (tmpChannelNum.length() > 0) {
                    alarmType.setText(tmpName + " (" + tmpChannelNum + ")");
                    Cursor c1;
                    // This query has no try/catch, so an exception from it propagates out of
                    // getView.
                    c1 = SQLHelper.GetChannelName(db, tmpRecord.alarmDevID, Integer.parseInt(tmpChannelNum));
                    if (c1 != null) {
                        if (c1.getCount() > 0) {
                            c1.moveToFirst();
                            tmpChannelName = c1.getString(0);
                            if (tmpChannelName != null) {
                                alarmType.setText(tmpName + " (" + tmpChannelName.trim() + ")");
                            }
                        }
                        c1.close();
                    }
                }
            }

            return view;
        }
    }
	
	class NotificatoinItemAdapterNew extends ArrayAdapter<SystemMessage>
	{

        public NotificatoinItemAdapterNew(Context context, int itemResourceId, List<SystemMessage> items) {
            super(context, itemResourceId, items);
        }
		
		public NotificatoinItemAdapterNew(Context context, ArrayList<SystemMessage> list)
		{
			// The resource id is -1 because getView inflates its own layout and never lets
			// ArrayAdapter inflate one.
			super(context, -1, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			String str1 = "";
ValtaBexApplication.MyLog("e", "myu", "getView " + position); 
			LayoutInflater lin = LayoutInflater.from(getContext());
			View cView;
			if(convertView == null)
			{
				cView = lin.inflate(R.layout.activity_notification_item_new, null);
			}
			else
			{
				cView = convertView;
			}
	    
			ArrayList<AccountCameraListActivity.AccountCameraInfo> tmpList = myDevList;
			// Rows are read from recordNotifications rather than the list handed to the
			// constructor, so the adapter's count and this list must hold the same elements or
			// get() can go out of range.
			SystemMessage systemMessage = recordNotifications.get(position);
	    
			TextView textView2 = (TextView)cView.findViewById(R.id.textView2); 			// time
			TextView textView1 = (TextView)cView.findViewById(R.id.textView1);			// cam id/door sensor id
			TextView textView4 = (TextView)cView.findViewById(R.id.textView4);			// cam name/door sensor device id
			TextView textView5 = (TextView)cView.findViewById(R.id.textView5);			// event
			ImageView imageView1 = (ImageView)cView.findViewById(R.id.imageView1);		// type
			ImageView imageView2 = (ImageView)cView.findViewById(R.id.imageView2);
			
			// Every branch that wants another icon overwrites this default; codes 1, 4, 5 and 7
			// keep it, and a recycled row starts from it again instead of keeping the previous
			// row's icon.
			imageView1.setImageResource(R.drawable.account_icon_message);
			imageView2.setImageResource(R.drawable.account_icon_message);
			
			
			String language = getLocalLanguage();
			
			String bodySensorId = "", bodySensorChId = "", bodyEvent = "";
			String bodySensorType = "";
			// Stays 0 when the message fails to parse or has an unhandled code, so the row then
			// shows the epoch instant in the local zone.
			Long bodyTimestamp = (long)0;

			try
			{
ValtaBexApplication.MyLog("e", "myu", "tmpMessage" + systemMessage.getMsg_content()); 
				// The outer object carries "_msg_code" and a "_msg" string that is itself JSON,
				// which each branch parses again; a missing key anywhere throws JSONException and
				// lands in the catch below.
				JSONObject bodyMsg = new JSONObject(systemMessage.getMsg_content());
				String cause = bodyMsg.getString("_msg");
				int tmpIdd = 0;
				tmpIdd= bodyMsg.getInt("_msg_code");
				
				if(tmpIdd == 1)
				{
ValtaBexApplication.MyLog("e", "myu", "_msg_code 1");
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id");
					str1 = msg1Obj.getString("dev_name");
					String userID = msg1Obj.getString("user_id");
					String userName = msg1Obj.getString("user_name");
					Long tmpTimestamp = msg1Obj.getLong("timestamp");
					// Message timestamps are seconds and Timestamp needs milliseconds, e.g.
					// 1600000000 becomes 1600000000000.
					bodyTimestamp = tmpTimestamp * 1000;
ValtaBexApplication.MyLog("e", "myu", "devID" + bodySensorId);
ValtaBexApplication.MyLog("e", "myu", "devName" + str1);
ValtaBexApplication.MyLog("e", "myu", "userID" + userID);
ValtaBexApplication.MyLog("e", "myu", "userName" + userName);
ValtaBexApplication.MyLog("e", "myu", "timestamp" + tmpTimestamp);
					
					boolean getNameOK = false;
					// A name from the in-memory device list wins over the name carried in the
					// message; the database is read only when no id matches.
					for(int i = 0; i < tmpList.size(); i++)
					{
						if(tmpList.get(i).id.equals(bodySensorId))
						{
							str1 = tmpList.get(i).name;
							getNameOK = true;
							break;
						}
					}
						
					if(getNameOK == false)
					{
						try
						{
							// The cursor is closed only on the non-null path; any exception here
							// is swallowed so the message's own dev_name stays.
							Cursor myCu = SQLHelper.GetAccountCameraName(db, bodySensorId);
							if(myCu != null)
							{
								if(myCu.getCount() > 0)
								{
									myCu.moveToFirst();
									String tmpN2 = myCu.getString(0);
									if(tmpN2 != null)
									{
										str1 = tmpN2;
									}
								}
					
								myCu.close();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					// Only locales whose string contains "zh_CN" get the Chinese text; every other
					// locale falls to English.
					if(language.contains("zh_CN"))
					{
						bodyEvent = "好友 " + userName + " 正在观看现场视频";
					}
					else
					{
						bodyEvent = "" + userName + " is watching live view";
					}
				}
	
				else if(bodyMsg.getInt("_msg_code") == 2)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id");
					str1 = msg1Obj.getString("dev_name");
					bodyTimestamp = msg1Obj.getLong("timestamp") * 1000;
					
					boolean getNameOK = false;
					for(int i = 0; i < tmpList.size(); i++)
					{
						if(tmpList.get(i).id.equals(bodySensorId))
						{
							str1 = tmpList.get(i).name;
							getNameOK = true;
							break;
						}
					}
						
					if(getNameOK == false)
					{
						try
						{
							Cursor myCu = SQLHelper.GetAccountCameraName(db, bodySensorId);
							if(myCu != null)
							{
								if(myCu.getCount() > 0)
								{
									myCu.moveToFirst();
									String tmpN2 = myCu.getString(0);
									if(tmpN2 != null)
									{
										str1 = tmpN2;
									}
								}
					
								myCu.close();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if(language.contains("zh_CN"))
					{
						bodyEvent = "设备视频连接失效，请检查网络";
					}
					else
					{
						bodyEvent = "Device is not connected to network";
					}
					
					imageView1.setImageResource(R.drawable.account_notification_left_2);
					imageView2.setImageResource(R.drawable.account_notification_left_2);
				}
				else if(bodyMsg.getInt("_msg_code") == 3)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("user_id");
					str1 = msg1Obj.getString("user_name");
					String devOs = msg1Obj.getString("dev_os");
					// The value is fetched only so that a message without "ip" fails parsing like
					// one with a bad format.
					msg1Obj.getString("ip");
					bodyTimestamp = msg1Obj.getLong("timestamp") * 1000;
					
					if(language.contains("zh_CN"))
					{
						// Any dev_os other than "android", "ios" or "iphone" gets the generic
						// other-phone wording.
						if(devOs.equals("android"))
						{
							bodyEvent = "使用安卓手机异常登录，如非本人操作，请尽快修改账户密码";
						}
						else if(!devOs.equals("ios") && !devOs.equals("iphone"))
						{
							bodyEvent = "使用其他手机异常登录，如非本人操作，请尽快修改账户密码";
						}
						else
						{
							bodyEvent = "使用苹果手机异常登录，如非本人操作，请尽快修改账户密码";
						}
					}
					else
					{
						bodyEvent = "login using different phone";
					}
					
					imageView1.setImageResource(R.drawable.account_notification_left_2);
					imageView2.setImageResource(R.drawable.account_notification_left_2);
				}
				else if(bodyMsg.getInt("_msg_code") == 4)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("user_id");
					str1 = msg1Obj.getString("user_name");
					String devOs = msg1Obj.getString("dev_os");
					bodyTimestamp = msg1Obj.getLong("timestamp") * 1000;
					
					if(language.contains("zh_CN"))
					{
						if(devOs.equals("android"))
						{
							bodyEvent = "账户绑定到新的安卓设备，作为常用安全终端";
						}
						else if(!devOs.equals("ios") && !devOs.equals("iphone"))
						{
							bodyEvent = "账户绑定到新的其他设备，作为常用安全终端";
						}
						else
						{
							bodyEvent = "账户绑定到新的苹果设备，作为常用安全终端";
						}
					}
					else
					{
						bodyEvent = "Account bind to new deivce";
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 5)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("user_id_from");
					str1 = msg1Obj.getString("user_name_from");
					// Read only to require the key; the recipient id is not displayed.
					msg1Obj.getString("user_id_to");
					String shareDevId = msg1Obj.getString("dev_id");
					String shareDevName = msg1Obj.getString("dev_name");
					bodyTimestamp = msg1Obj.getLong("timestamp") * 1000;
					
					// Here the lookup renames the shared device shown in the event text, while
					// textView4 keeps the sender's name.
					boolean getNameOK = false;
					for(int i = 0; i < tmpList.size(); i++)
					{
						if(tmpList.get(i).id.equals(shareDevId))
						{
							shareDevName = tmpList.get(i).name;
							getNameOK = true;
							break;
						}
					}
						
					if(getNameOK == false)
					{
						try
						{
							Cursor myCu = SQLHelper.GetAccountCameraName(db, shareDevId);
							if(myCu != null)
							{
								if(myCu.getCount() > 0)
								{
									myCu.moveToFirst();
									String tmpN2 = myCu.getString(0);
									if(tmpN2 != null)
									{
										shareDevName = tmpN2;
									}
								}
					
								myCu.close();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if(language.contains("zh_CN"))
					{
						bodyEvent = "分享现场" + shareDevName + " 给您，欢迎访问现场";
					}
					else
					{
						bodyEvent = "share " + shareDevName + "to you";
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 7)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id");
					str1 = msg1Obj.getString("dev_name");
					String userID = msg1Obj.getString("user_id");
					String spName = msg1Obj.getString("sp_name");
					Long tmpTimestamp = msg1Obj.getLong("timestamp");
					bodyTimestamp = tmpTimestamp * 1000;
ValtaBexApplication.MyLog("e", "myu", "devID" + bodySensorId);
ValtaBexApplication.MyLog("e", "myu", "devName" + str1);
ValtaBexApplication.MyLog("e", "myu", "userID" + userID);
ValtaBexApplication.MyLog("e", "myu", "sp_name" + spName);
ValtaBexApplication.MyLog("e", "myu", "timestamp" + tmpTimestamp);
					
					boolean getNameOK = false;
					for(int i = 0; i < tmpList.size(); i++)
					{
						if(tmpList.get(i).id.equals(bodySensorId))
						{
							str1 = tmpList.get(i).name;
							getNameOK = true;
							break;
						}
					}
						
					if(getNameOK == false)
					{
						try
						{
							Cursor myCu = SQLHelper.GetAccountCameraName(db, bodySensorId);
							if(myCu != null)
							{
								if(myCu.getCount() > 0)
								{
									myCu.moveToFirst();
									String tmpN2 = myCu.getString(0);
									if(tmpN2 != null)
									{
										str1 = tmpN2;
									}
								}
					
								myCu.close();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if(language.contains("zh_CN"))
					{
						bodyEvent = "接警中心 " + spName + " 正在访问设备";
					}
					else
					{
						bodyEvent = "Alarm Center" + spName + " is watching live view";
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 257)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id"); // dev_id
					bodyTimestamp = msg1Obj.getLong("timestamp") * 1000;
					
					if(language.contains("zh_CN"))
					{
						bodyEvent += getText(R.string.MotionDetectionAlarm).toString();
						
						imageView1.setImageResource(R.drawable.account_notifcation_left_1);
						imageView2.setImageResource(R.drawable.account_notifcation_left_1);
					}
					else
					{
						bodyEvent += getText(R.string.MotionDetectionAlarm).toString();
						
						imageView1.setImageResource(R.drawable.account_notifcation_left_1);
						imageView2.setImageResource(R.drawable.account_notifcation_left_1);
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 259)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id"); // dev_id
					bodySensorChId = msg1Obj.getString("module_id");
					bodyTimestamp = msg1Obj.getLong("timestamp") * 1000;
					int  ex_code = msg1Obj.getInt("ex_code");
					
					String tmpSmartLockId = "";
					String smartLockIDName = "";
					// These lock-related codes need the module id as text; a module_id that is not
					// a decimal number throws NumberFormatException, which the JSONException catch
					// does not handle.
					if(ex_code == 111 || ex_code == 112 || ex_code == 113 || ex_code == 114 || ex_code == 115 || ex_code == 117 || ex_code == 118)
					{
						// The hex form is padded to at least six digits, e.g. module 255 gives
						// "0000FF".
						tmpSmartLockId = Long.toHexString(Long.valueOf(bodySensorChId)).toUpperCase();
						while(tmpSmartLockId.length() < 6)
						{
							tmpSmartLockId = "0" + tmpSmartLockId;
						}
				    	
						ValtaBexApplication.MyLog("mlog", "myu", "my low voltage " + bodySensorId + " " + bodySensorChId);
						Cursor csLight = SQLHelper.GetChannelName2(db, bodySensorId, Integer.parseInt(bodySensorChId));
						if(csLight != null)
						{
							if(csLight.getCount() > 0)
							{
								csLight.moveToFirst();
								String tmpChName = csLight.getString(0);
								if(tmpChName != null)
								{
									smartLockIDName = tmpChName;
								}
							}
						
							csLight.close();
						}
					
						// fall back to the zero-padded hex module id
						if(smartLockIDName.length() == 0)
						{
							smartLockIDName = Long.toHexString(Long.valueOf(bodySensorChId)).toUpperCase();
							while(smartLockIDName.length() < 6)
							{
								smartLockIDName = "0" + smartLockIDName;
							}
						}
					
					
						ValtaBexApplication.MyLog("mlog", "myu", "smartLockIDName: " + smartLockIDName);
					}
					try
					{
						// This name, when the call succeeds, replaces both the channel-table name
						// and the hex fallback; on any exception the earlier value is kept.
						smartLockIDName = SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, bodySensorId, Long.parseLong(bodySensorChId));
					}
					catch(Exception e)
					{
						
					}
					
					// Codes with no matching branch leave the event text empty.
					if(ex_code == 4097)
					{
						bodyEvent += getText(R.string.my_low_voltage).toString();
					}
					else if(ex_code == 105)
					{
						bodyEvent += getText(R.string.my_exception_105).toString();
					}
					else if(ex_code == 102)
					{
						bodyEvent += getText(R.string.my_exception_102).toString();
					}
					else if(ex_code == 108)
					{
						bodyEvent += getText(R.string.my_exception_108).toString();		
					}
					else if(ex_code == 103)
					{
						bodyEvent += getText(R.string.my_exception_103).toString();
					}
					else if(ex_code == 107)
					{
						bodyEvent += getText(R.string.my_exception_107).toString();	
					}
					else if(ex_code == 118)
					{
						bodyEvent += getText(R.string.my_exception_118_1).toString() + smartLockIDName + getText(R.string.my_exception_118_2).toString();	
					}
					else if(ex_code == 111)
					{
						bodyEvent += getText(R.string.my_exception_111_1).toString() + getText(R.string.my_exception_111_2).toString();	
					}
					else if(ex_code == 112)
					{
						bodyEvent += getText(R.string.my_exception_112_1).toString() + getText(R.string.my_exception_112_2).toString();	
					}
					else if(ex_code == 113)
					{
						bodyEvent += getText(R.string.my_exception_113_1).toString() + getText(R.string.my_exception_113_2).toString();	
					}
					else if(ex_code == 114)
					{
						bodyEvent += getText(R.string.my_exception_114_1).toString() + getText(R.string.my_exception_114_2).toString();	
					}
					else if(ex_code == 115)
					{
						bodyEvent += getText(R.string.my_exception_115_1).toString() + getText(R.string.my_exception_115_2).toString();	
					}
					else if(ex_code == 116)
					{
						bodyEvent += getText(R.string.my_exception_116_1).toString() + getText(R.string.my_exception_116_2).toString();	
					}
					else if(ex_code == 117)
					{
						bodyEvent += getText(R.string.my_exception_117_1).toString() + getText(R.string.my_exception_117_2).toString();	
					}
					
					// Device-level codes show the device name; all other codes, 4097 and 105
					// included, show the padded hex module id instead.
					if(ex_code == 102 || ex_code == 108 || ex_code == 103 || ex_code == 107 || ex_code == 118 || ex_code == 111 || ex_code == 112 || ex_code == 113 || ex_code == 114 || ex_code == 115 || ex_code == 117)
					{
						boolean getNameOK = false;
						for(int i = 0; i < tmpList.size(); i++)
						{
							if(tmpList.get(i).id.equals(bodySensorId))
							{
								str1 = tmpList.get(i).name;
								getNameOK = true;
								break;
							}
						}
							
						if(getNameOK == false)
						{
							try
							{
								Cursor myCu = SQLHelper.GetAccountCameraName(db, bodySensorId);
								if(myCu != null)
								{
									if(myCu.getCount() > 0)
									{
										myCu.moveToFirst();
										String tmpN2 = myCu.getString(0);
										if(tmpN2 != null)
										{
											str1 = tmpN2;
										}
									}
						
									myCu.close();
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						str1 = Long.toHexString(Long.valueOf(bodySensorChId)).toUpperCase();
						while(str1.length() < 6)
						{
							str1 = "0" + str1;
						}
					}
					
					
					if(language.contains("zh_CN"))
					{
						imageView1.setImageResource(R.drawable.account_notification_left_2);
						imageView2.setImageResource(R.drawable.account_notification_left_2);
					}
					else
					{

						imageView1.setImageResource(R.drawable.account_notification_left_2);
						imageView2.setImageResource(R.drawable.account_notification_left_2);
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 258 || bodyMsg.getInt("_msg_code") == 260)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id"); // dev_id
					bodySensorChId = msg1Obj.getString("module_id");
					bodyTimestamp = msg1Obj.getLong("timestamp") * 1000;
int assist = msg1Obj.getInt("assist");
int category = msg1Obj.getInt("category");
String data = msg1Obj.getString("data");
					
					if(category == 1 || category == 23 || category == 41)
					{
						bodySensorType += getText(R.string.PIRMotionSensor).toString();
					}
					else if(category == 2 || category == 22)
					{
						// A door category whose data is neither value adds no label.
						if (data.equals("door_opend"))
						{
							bodySensorType += getText(R.string.DoorSensor1).toString();
						} 
						else if (data.equals("door_closed"))
						{
							bodySensorType += getText(R.string.DoorSensor2).toString();
						}							
					}
					else if(category == 3 || category == 27 || category == 42)
					{
						bodySensorType += getText(R.string.SmokeDetector).toString();
					}
					else if(category == 4 || category == 24 || category == 48)
					{
						bodySensorType += getText(R.string.RCSOSKey).toString();
					}
					else if(category == 29 || category == 47)
					{
						bodySensorType += getText(R.string.PanicButton).toString();
					}
					else if(category == 8)
					{
						bodySensorType += getText(R.string.PanicButton).toString();
					}
					else if(category == 9)
					{
						bodySensorType += getText(R.string.SOSMedicalHelp).toString();
					}
					else if(category == 17)
					{
						bodySensorType += getText(R.string.Keyboard).toString();
					}
					else if(category == 25 || category == 44)
					{
						bodySensorType += getText(R.string.GasDetector).toString();
					}
					else if(category == 26 || category == 51)
					{
						bodySensorType += getText(R.string.Water_Detector).toString();
					}
					else if(category == 30 || category == 52)
					{
						bodySensorType += getText(R.string.GlassBrokenSensor).toString();
					}
					else if(category == 32 || category == 40)
					{
						bodySensorType += getText(R.string.DoorSensor1).toString();
					}
					else if(category == 62)
					{
						bodySensorType += getString(R.string.my_sensor_lock).toString();
					}
					else if(category == 63)
					{
						bodySensorType += getString(R.string.my_doorbell).toString();
					}
					else if(category == 10)
					{
						bodySensorType += getString(R.string.my_sensor_ai_fd).toString();
					}
					else if(category == 11)
					{
						bodySensorType += getString(R.string.my_sensor_ai_ad).toString();
					}
					else if(category == 36)
					{
						bodySensorType += getString(R.string.my_sensor_ai_od).toString();
					}
					
					// This padded hex id is overwritten by the database device name at the end of
					// the branch, so it is never displayed from here.
					str1 = Long.toHexString(Long.valueOf(bodySensorChId)).toUpperCase();
					while(str1.length() < 6)
					{
						str1 = "0" + str1;
					}

					// An unknown device leaves tmpS1 empty, so the row shows a blank name rather
					// than the hex id.
					Cursor cs = SQLHelper.GetAccountCameraName(db, bodySensorId);
					String tmpS1 = "";
					if(cs != null)
					{
						if(cs.getCount() > 0)
						{
							cs.moveToFirst();
							String tmpChName = cs.getString(0);
							if(tmpChName != null)
							{
								tmpS1 = tmpChName;
							}
						}
						
						cs.close();
					}

					
					if(language.contains("zh_CN"))
					{
						bodyEvent += "";
						bodyEvent += bodySensorType;
						
						
					}
					else
					{
						bodyEvent += "";
						bodyEvent += bodySensorType;

					}
					
					if(assist == 1)
					{
						// read ch name
						Cursor cs2 = SQLHelper.GetChannelName2(db, bodySensorId, Integer.parseInt(bodySensorChId));
						String tmpS2 = "";
						if(cs2 != null)
						{
							if(cs2.getCount() > 0)
							{
								cs2.moveToFirst();
								String tmpChName = cs2.getString(0);
								if(tmpChName != null)
								{
									tmpS2 = tmpChName;
								}
							}
							
							cs2.close();
						}
						
						// Replaces the event text built above, e.g. "<label>(<channel name>)"
						// followed by the assist-alarm string; the parentheses stay even when the
						// channel name is empty.
						bodyEvent = bodySensorType + "(" + tmpS2 + ")" + getString(R.string.my_assist_alarm);
					}
					
					imageView1.setImageResource(R.drawable.account_notifcation_left_1);
					imageView2.setImageResource(R.drawable.account_notifcation_left_1);
					
					// Assigned last so the device name from the database is what textView4 shows.
					str1 = tmpS1;
				}
				
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
				// a malformed message leaves the row's texts blank
				bodySensorId = "";
				str1 = "";
				bodyEvent = "";
			}	

// The time is formatted even after a parse failure, using whatever timestamp was set before the
// failure.
ValtaBexApplication.MyLog("e", "mqtt", "tmpLong: " + bodyTimestamp);
			Timestamp timestamp = new Timestamp(bodyTimestamp);
			
			SimpleDateFormat df;
			Calendar calendar = Calendar.getInstance();
			// The deprecated Date getters work in the default time zone, and getYear counts from
			// 1900; both sides use the same getters, so the comparisons still line up.
			int yearNow = calendar.getTime().getYear();
			int monthNow = calendar.getTime().getMonth();
			int dateNow = calendar.getTime().getDate();
			// The calendar is reused, so the "now" fields must be read before this line moves it
			// to the message time.
			calendar.setTimeInMillis(timestamp.getTime());
			int year = calendar.getTime().getYear();
			int month = calendar.getTime().getMonth();
			int dd = calendar.getTime().getDate();
			int hho = calendar.getTime().getHours();
			
ValtaBexApplication.MyLog("e", "mqtt", "timestamp: " + timestamp);
			// Non-Chinese locales always get the full date and time; only zh_CN shortens it to the
			// time of day for today or drops the year within the current year.
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			
			if(language.contains("zh_CN"))
			{
				if(yearNow == year)
				{
					if(monthNow == month && dateNow == dd)
						df = new SimpleDateFormat("HH:mm"); 
					else
						df = new SimpleDateFormat("MM月dd日 HH:mm"); 
				}
				else
					df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); 
			}
				
			
			// All four views are set on every call because convertView may hold text from an
			// earlier row.
			textView1.setText(bodySensorId);
			textView4.setText(str1);
			textView5.setText(bodyEvent);
			textView2.setText(df.format(timestamp));
			
			return cView;
		}
	}
	
	class NotificatoinItemAdapterDoorbell extends ArrayAdapter<String>
	  {
		  public NotificatoinItemAdapterDoorbell(Context context, int textViewResourceId, List<String> list)
		  {
		    super(context, textViewResourceId, list);
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent)
		  {
			    /* Create a new view if there is no new view to be reused */
			    View view = convertView;
			    ValtaBexApplication.MyLog("e", "myu", "getView " + position);
			    /**
			     * convertView parameter which is used to recycling View(重用View)
			     */
			    if (view == null)
			    {
			      LayoutInflater inflater = LayoutInflater.from(getContext()); // 创建布局解释器
			      view = inflater.inflate(R.layout.activity_notification_item_new, null);
			    }
			    
			    // Recycled rows may still hold a click listener from an earlier RING entry;
			    // clearing it keeps non-RING rows from inheriting it.
			    view.setOnClickListener(null);
			    ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			    ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			    TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			    TextView textView4 = (TextView) view.findViewById(R.id.textView4);
			    TextView textView5 = (TextView) view.findViewById(R.id.textView5);
			    
			    // Every field is blanked before parsing so a recycled row never shows stale data
			    // when parsing fails part-way or the code is not handled.
			    imageView1.setVisibility(View.INVISIBLE);
			    
				imageView2.setVisibility(View.INVISIBLE);
				textView1.setText("");
				textView4.setText("");
				textView5.setText("");
		    	
				// Each list entry is a JSON string whose "msg" field is itself a JSON string, so
				// parsing happens in layers: entry, then "msg", then "_msg", then (for 513)
				// "event_content".
				String stringJson = recordDoorBell.get(position);
				
				ValtaBexApplication.MyLog("mlog", "myu", "stringJson " + position + " " + stringJson);
		    	
		    	// Any missing key or malformed JSON ends up here; the row is still returned,
		    	// showing whatever was set before the failure.
		    	try
				{
		    		JSONObject msgJson = new JSONObject(stringJson);
			    	String msg = msgJson.getString("msg");
			    	
			    	if (msg != null)
			    	{
			    		final JSONObject msgContentJson = new JSONObject(msg);
			    		final int msgCode = msgContentJson.getInt("_msg_code");
			    		switch (msgCode) 
			    		{
			    		case 513:
			    			
			    			// 513 has its own try so a failure in its deeper fields is logged
			    			// here, leaving the device ID and time already set.
			    			try
			    			{
			    				String msgTmp = msgContentJson.getString("_msg");
				    			final JSONObject msgTmpJson = new JSONObject(msgTmp);
				    			final String deviceIDJson = msgTmpJson.getString("device_id");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson " + deviceIDJson);
				    			final int eventIDJson = msgTmpJson.getInt("event_id");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson eventIDJson " + eventIDJson);
				    			
				    			int eventCodeJson = msgTmpJson.getInt("event_code");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson eventCodeJson " + eventCodeJson);
				    			
				    			textView4.setText(deviceIDJson);
				    			// "event_time" is read as epoch milliseconds; Timestamp takes
				    			// milliseconds, so a value of 0 formats as the epoch in the
				    			// device's time zone.
				    			Long timeJson = msgTmpJson.getLong("event_time");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson " + timeJson);
				    			Timestamp stamp = new Timestamp(timeJson);//获取时间戳
				    			String tsStr = "";
				    			// SimpleDateFormat is not thread-safe, so a new instance per call
				    			// avoids sharing one across threads; it uses the default locale
				    			// and time zone.
				    			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    			tsStr = dateFormat.format(stamp);  
				    			textView5.setText(tsStr);
				    			
				    			String msgTmp2 = msgTmpJson.getString("event_content");
				    			JSONObject msgTmpJson2 = new JSONObject(msgTmp2);
				    			String dataJson = msgTmpJson2.getString("data");
				    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson x dataJson " + dataJson);
				    			
				    			// Matching is by substring, so RING is tested before HANG, and any
				    			// data containing neither falls through to the received display.
				    			if (dataJson.contains("RING"))
				    			{
				    				ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson RING");
				    				textView1.setText(R.string.my_doorbell_call);
				    				
				    				imageView2.setVisibility(View.VISIBLE);
				    				
				    				imageView2.setImageResource(R.drawable.account_new_call_notify);
				    				
				    				// The event time in milliseconds, as a decimal string, for
				    				// example 1500000000000 becomes "1500000000000".
				    				final String device_dial = timeJson + "";
				    				
				    				// The listener replaces the null set above, so only RING rows
				    				// respond to taps: they open the call's recorded clip.
				    				view.setOnClickListener(new View.OnClickListener() 
				    				{
				    					@Override
				    					public void onClick(View arg0) 
				    					{
				    						startActivity(new Intent(AccountNewMainActivity.this, AccountNotificationDoorBell.class)
				    								.putExtra("account", account).putExtra("password", password)
				    								.putExtra("device_id", deviceIDJson).putExtra("event_id", "" + eventIDJson)
				    								.putExtra("event_code", "" + eventCodeJson).putExtra("event_ts", device_dial)
				    								.putExtra("stringType", getString(R.string.my_doorbell_call)));
				    					}
				    				});
				    				
				    				
				    			}
				    			else if (dataJson.contains("HANG"))
				    			{
				    				ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson HANG");
				    				textView1.setText(R.string.my_new_call_hang_notifiy);
				    				
				    				imageView2.setVisibility(View.VISIBLE);
				    				
				    				imageView2.setImageResource(R.drawable.account_new_call_end_notify);
				    			}
				    			else
				    			{
				    				ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson RECEIVED");
				    				textView1.setText(R.string.my_new_call_recv_notifiy);
				    				
				    				imageView2.setVisibility(View.VISIBLE);
				    				
				    				imageView2.setImageResource(R.drawable.account_new_call__recv_notify);
				    			}
				    			
								
							}
							catch (Exception e)
							{ValtaBexApplication.MyLog("mlog", "myu", "stringJson exception: " + Log.getStackTraceString(e));}
			    			
			    			break;
			    			
			    		// 514 sets the label and icon before parsing, so they stay visible even if
			    		// reading "_msg" then throws.
			    		case 514:
			    			
			    			textView1.setText(R.string.my_new_call_hang_notifiy);
			    			
			    			imageView2.setVisibility(View.VISIBLE);
			    			
			    			imageView2.setImageResource(R.drawable.account_new_call_end_notify);
			    			
			    			String msgTmp = msgContentJson.getString("_msg");
			    			JSONObject msgTmpJson = new JSONObject(msgTmp);
			    			String deviceIDJson = msgTmpJson.getString("device_id");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson " + deviceIDJson);
			    			
			    			textView4.setText(deviceIDJson);
			    			
			    			Long timeJson = msgTmpJson.getLong("event_time");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson " + timeJson);
			    			Timestamp stamp = new Timestamp(timeJson);//获取时间戳
			    			String tsStr = "";
			    			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    			tsStr = dateFormat.format(stamp);  
			    			textView5.setText(tsStr);
			    			
			    			break;
			    			
			    		case 515:
			    			
			    			textView1.setText(R.string.my_new_call_notrecv_notifiy);
			    			
			    			imageView2.setVisibility(View.VISIBLE);
			    			
			    			imageView2.setImageResource(R.drawable.account_new_call_notrecv_notify);
			    			
			    			// 515 and 516 reuse the variables declared in the 514 branch, which
			    			// share the switch block's scope.
			    			msgTmp = msgContentJson.getString("_msg");
			    			msgTmpJson = new JSONObject(msgTmp);
			    			deviceIDJson = msgTmpJson.getString("device_id");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson " + deviceIDJson);
			    			
			    			textView4.setText(deviceIDJson);
			    			
			    			timeJson = msgTmpJson.getLong("event_time");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson " + timeJson);
			    			stamp = new Timestamp(timeJson);//获取时间戳
			    			tsStr = "";
			    			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    			tsStr = dateFormat.format(stamp);  
			    			textView5.setText(tsStr);
			    			
			    			break;
			    			
			    		case 516:
			    			
			    			textView1.setText(R.string.my_new_call_recv_notifiy);
			    			
			    			imageView2.setVisibility(View.VISIBLE);
			    			
			    			imageView2.setImageResource(R.drawable.account_new_call__recv_notify);
			    			
			    			msgTmp = msgContentJson.getString("_msg");
			    			msgTmpJson = new JSONObject(msgTmp);
			    			deviceIDJson = msgTmpJson.getString("device_id");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson " + deviceIDJson);
			    			
			    			textView4.setText(deviceIDJson);
			    			
			    			timeJson = msgTmpJson.getLong("event_time");
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson " + timeJson);
			    			stamp = new Timestamp(timeJson);//获取时间戳
			    			tsStr = "";
			    			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    			tsStr = dateFormat.format(stamp);  
			    			textView5.setText(tsStr);
			    			
			    			break;
			    			
							// Unknown codes leave the row blank apart from the cleared fields.
							default:
								break;
						}
			    		
			    		
			    	}
			    	
				}
				catch (Exception e)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "stringJson exception: " + Log.getStackTraceString(e));
				}
			    
			    return view;
		  }
		
		  
		  
	}
}
