package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.pcs.CloudDiskType;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.usersysclient.SystemMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {

    public static int isDisableUnsupportedFunction = 0;
    public int isVirtualGW=0;
    public int isV320DoorCall=0;

    FrameLayout layoutTop1, layoutTop2,layoutTop3, layoutTop4, layoutTop5, layoutTop6;
    FrameLayout layoutLeftDevice, layoutRightDevice;
    ImageView imageIconNoDisturb,imageIconMotionDetect;
    Button buttonNoRecentAlarm;
    int isShowResident=0;
    int isShowWhiteList=0;
    int isShowQRKey=0;
    int isEnableCloudStorage=0;
    int isDoorbell = 0;
    int isDeviceGetVersionOnline = 0;
    String account, password;
    public static ArrayList<RFModuleInfo> list1 = new ArrayList<>();
    private static ArrayList<RFModuleInfo> listRFModule = new ArrayList();

    public static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplay = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayNotHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
    private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayLock = new ArrayList<>();
    private static AccountModuleListItemAdapter adapterAccessory = null;
    private static AccountModuleListItemAdapter adapterAccessoryHome = null;
    private static AccountModuleListItemAdapterLock adapterAccessoryLock = null;
    AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
    public static PCSKeyManager pcsKeyManager2 = new PCSKeyManager();

    static int requestSeq = 0;
    dbHelper SQLHelper;
    SQLiteDatabase db;
    private ArrayList<dbHelper.MyAlarmStruct> records;
    int currentDeviceIndex=0;
    ArrayList<AccountCameraListActivity.AccountCameraInfo> myDevList;
    ArrayList<AccountCameraListActivity.MyLocalModuleList> myLocalModuleList;
    ArrayList<Long> listLockShowAdvance = new ArrayList<Long>();
    TextView textDeviceLocation;
    private final Handler handler;
    LinearLayout layoutMenuOperationCamera;
    String deviceVersion = "";
    FrameLayout layoutLockList;
    LinearLayout layoutMotionDetectInCall;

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

                    m.what = 435234245;
                    m.arg1 = error;
                    m.obj = msgList;
                    handler.sendMessageDelayed(m, 3000);

                }
            }).start();
        }
    }
}
