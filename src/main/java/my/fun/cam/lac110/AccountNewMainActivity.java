package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ValtaBex.Core.NVSConnection;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.usersysclient.DeviceDetail;
import com.ralnoria.usersysclient.SystemMessage;
import java.util.ArrayList;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;
import org.linphone.core.AccountCreator;
import org.linphone.core.CoreListenerStub;

/**
 * Activity that implements ServiceWaitThreadListener. Most of its state sits in instance fields,
 * but the lists, adapters and connections marked static are shared by every instance and outlive
 * any single one.
 */
public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {

    static final String _TAG_ = "myu";
    public static int isDisableUnsupportedFunction;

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
     */
    public class MyModuleExcpetion {
        public long moduleID = 0L;
        public int exception = 0;

    }

    /**
     * Declared static, unlike the other holders, so the static listCameraChecking can hold
     * instances without an activity reference.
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
     */
    class MyLockBaseInfo_n {
        MyLockClient.MyLockBaseInfo info = null;
        Long moduleID = -1L;
    }

    static final int MY_MESSAGE_ADD_USER = 98430958;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM = 9987656;
    public static final int MY_REQUEST_CODE_ADD_CAMERA_WIFI = 6;
    /**
     * Static and created at class load, so contents persist across activity recreation until they
     * are cleared explicitly.
     */
    public static ArrayList<RFModuleInfo> list1 = new ArrayList<RFModuleInfo>();

    public static String cameraIDtoShow = "";

    /**
     * Public static display list that other classes can reach. Changes made here are seen by every
     * instance.
     */
    public static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplay = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayNotHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayLock = new ArrayList<AccountCameraListActivity.MY_MODULE>();

    static WifiInfo lastWifiInfo = null;
    private static ArrayList<RFModuleInfo> listRFModule = new ArrayList<RFModuleInfo>();

    private static AccountModuleListItemAdapter adapterAccessory = null;
    private static AccountModuleListItemAdapter adapterAccessoryHome = null;
    private static AccountModuleListItemAdapterLock adapterAccessoryLock = null;

    public static ArrayList<AccountCameraChecking> listCameraChecking = new ArrayList<AccountCameraChecking>();

    /**
     * Static counters shared across instances. They start at zero and are not reset when a new
     * activity is created.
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
     */
    private static boolean isProgress = false;

    static int requestSeq = 0;

    dbHelper SQLHelper;

    private float downX;
    private float downY;
    private float upX;
    private float upY;
    GestureDetector mGestureDetector;
    private ArrayList<dbHelper.MyAlarmStruct> records;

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
    public int isV320DoorCall;
    public int isVirtualGW;

    TextView textLockList;

    final int MY_MESSAGE_DEV_STAY;

    final int MY_MESSAGE_GET_DEV_LIST_RESULT_Update_one;
    ImageButton imageAddSensor;

    /**
     * Boxed Long with no initializer, so it is null until set. Unboxing it before assignment
     * throws NullPointerException.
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

    TextView textCallLog_Alarm;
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
}
