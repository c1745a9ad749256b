package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.usersysclient.SystemMessage;
import java.util.ArrayList;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

/**
 * Main account screen: shows the selected device, its sensors, locks and notifications, and lets
 * the user switch devices by swiping. It implements ServiceWaitThreadListener so it can be told
 * when the background VoIP service is ready.
 */
public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener{
    //================== 共享變數

    public static ArrayList<RFModuleInfo> list1 = new ArrayList<RFModuleInfo>();	//感測器列表
    /**
     * One-shot hand-off from another screen: onCreate copies it into cameraIDtoShow_ and then
     * clears it, so a later re-creation does not select the same device again.
     */
    public static String cameraIDtoShow = "";

    //================== display use
    public static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplay = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    /**
     * These lists are static, so they outlive any single instance of the activity. onCreate clears
     * them before building new adapters, so rows from an earlier instance are not shown twice.
     */
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayNotHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayLock = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    /**
     * The adapters are static too. They are rebuilt in onCreate against the lists above.
     * adapterAccessoryLock is only rebuilt when ValtaBexApplication.isLockSupported is 1; otherwise
     * it keeps whatever an earlier instance assigned, which may be null.
     */
    private static AccountModuleListItemAdapter adapterAccessory = null;
    private static AccountModuleListItemAdapter adapterAccessoryHome = null;
    private static AccountModuleListItemAdapterLock adapterAccessoryLock = null;
    //========================
    public static int isDisableUnsupportedFunction = 0;	//是否把GW disarm disabled

    //==========================================================================talk
    Button buttonVoip = null;

    LinearLayout layoutMotionDetectInCall;
    ImageView imageIconNoDisturb, imageIconMotionDetect;

    int isShowResident;
    int isShowQRKey;
    int isShowWhiteList;
    int isShowPIN_share;

    //================ lock list
    TextView textLockList;
    ImageButton imageAddSensor;
    ArrayList<Long> listLockShowAdvance;
    FrameLayout layoutLockList, layoutHomeList;
    ListView listLock;
    //============
    public int isV320DoorCall;
    public int isVirtualGW;

    //====================================
    TextView textCallLog_Alarm;
    //=========================================== 左邊裝置

    private float downX;
    private float downY;
    private float upX;
    private float upY;

    GestureDetector mGestureDetector = null;
    ImageButton buttonMotionDetectDoorbell,  buttonMotionDetectCam;
    int isDeviceGetVersionOnline;	//

    ImageView imageDeviceOffline, imageDeviceOnline;
    Button buttonNoRecentAlarm;

    LinearLayout layoutCloudStorage;
    //===========
    String cameraIDtoShow_;


    ListView listAccessory, listAccessoryHome;

    ImageButton buttonDeviceArm , buttonDeviceDisarm, buttonDeviceStay , buttonNoDisturb, buttonAcceptCall;

    TextView textNoDisturb, textAcceptCall;
    String account, password;
    FrameLayout layoutLeftDevice, layoutRightDevice;
    CircleImageView imageLastSnap;
    ScrollView myScrollView ;

    private ArrayList<SystemMessage> recordNotifications;
    private ArrayList<String> recordDoorBell;

    NotificatoinItemAdapterNew adapter2;
    NotificatoinItemAdapterDoorbell adapterDoorbell;
    SQLiteDatabase db;
    dbHelper SQLHelper;

    TextView textDeviceName, textDeviceLocation;
    ImageView imageArm;
    ListView listNotifiction;
    TextView textDeviceStatus;
    FrameLayout layoutSensorList;
    FrameLayout layoutChecking, layoutCameraProgress;
    LinearLayout  layoutMenuOperation, layoutMenuOperationCamera;

    //============================================
    FrameLayout layoutTop1, layoutTop2, layoutTop3, layoutTop4, layoutTop5, layoutTop6;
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
            if(Build.VERSION.SDK_INT>=16) {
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
}
