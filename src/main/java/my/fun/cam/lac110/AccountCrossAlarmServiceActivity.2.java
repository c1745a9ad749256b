package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.company_business_context;
import com.ralnoria.arpclient.company_info;
import com.ralnoria.arpclient.device_alarm_task;
import com.ralnoria.arpclient.user_device_authorization;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.arpclient.user_service_application;
import com.ralnoria.cam_ctrl.DeviceOperationLog;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.ERROR_CODE;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCrossAlarmServiceActivity extends Activity {
    private static boolean isProgress;
    static int requestSeq;
    public WebView mWebView = null;
    private final String[] listVideoAccessRight = {ValtaBexApplication.mContext.getString(R.string.no_video_access_right).toString(), ValtaBexApplication.mContext.getString(R.string.allow_alarm_video_access_right).toString(), ValtaBexApplication.mContext.getString(R.string.allow_always_video_access_right).toString()};
    int isRegisterService = 0;
    String numContactMax = "";
    String phoneNumber = "";
    int indexCountry = 0;
    ArrayList<ServiceRecord> listServiceRecord = new ArrayList<>();
    ServiceRecordAdapter adapterServiceRecord = null;
    private String[] cooperatorList = {ValtaBexApplication.mContext.getString(R.string.my_apply_new_company)};
    private String[] devList = new String[0];
    private final int MY_MESSAGE_CHANGE_DEVICE_AUTH_RESULT = 4884222;
    private final int MY_MESSAGE_ADD_DEVICE_AUTH_RESULT = 8903455;
    private final int MY_MESSAGE_LOGIN_SSO_RESULT = 4897345;
    private final int MY_MESSAGE_SERVICE_PROVIDER_RESULT = 48573543;
    private final int MY_MESSAGE_APPLY_SUBMIT_RESULT = 9847535;
    private final int MY_MESSAGE_GET_USER_SERVICE_RESULT = 73857345;
    private final int MY_MESSAGE_UPDATE_USER_INFO_RESULT = 9843545;
    private final int MY_MESSAGE_GET_APPLICATION_RESULT = 8479563;
    private final int MY_MESSAGE_GET_APPLICATION_RESULT_2 = 77744455;
    private final int MY_MESSAGE_CANCEL_SERVICE_APP_RESULT = 78545945;
    private final int MY_MESSAGE_GET_DEV_LIST_RESULT = 3845345;
    private final int MY_MESSAGE_ADD_SERVICE_DEV_RESULT = 7894353;
    private final int MY_MESSAGE_GET_USER_SERVICE_RESULT_C = 7843506;
    private final int MY_MESSAGE_DEL_DEVICE_RESULT = 9845093;
    private final int MY_MESSAGE_GET_CODE_RESULT = 28934534;
    private final int MY_MESSAGE_REGISTER_RESULT = 4879345;
    private final int MY_MESSAGE_GET_SERVICE_RECORD_RESULT = 84379534;
    private final int MY_MESSAGE_GET_SERVICE_RECORD_RESULT_update = 847869534;
    private final int MY_MESSAGE_APPLY_START_RESULT = 89756456;
    private ProgressDialog progressDialog = null;
    String account = "";
    String password = "";
    ArrayList<company_info> myCompanyList = new ArrayList<>();
    ArrayList<DeviceDiscriptor> myDevList = new ArrayList<>();
    ArrayList<ARDeviceInfo> myAddDev = new ArrayList<>();
    int selectedCompany = -1;
    private user_service_application userServiceApplication = null;
    private user_info_extra userInfo = null;
    private int myCompnayIDAddDev = -1;
    /**
     * All background results come back through this handler, so every UI change below runs on the
     * main thread. Each worker thread stamps arg2 with the sequence number it took, and results
     * are dropped when the activity is finishing or when a newer request has started since.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + AccountCrossAlarmServiceActivity.requestSeq);
            ValtaBexApplication.MyLog("e", "myu", "AccountCrossAlarmServiceActivity handleMessage isFinishing" + AccountCrossAlarmServiceActivity.this.isFinishing());
            if (AccountCrossAlarmServiceActivity.this.isFinishing()) {
                return;
            }
            // Ignore results of requests that were superseded by a newer one
            if (msg.arg2 != AccountCrossAlarmServiceActivity.requestSeq) {
                return;
            }
            switch (msg.what) {
                case 3845345: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        ArrayList devices = (ArrayList) msg.obj;
                        AccountCrossAlarmServiceActivity.this.myDevList.clear();
                        if (devices.size() > 0) {
                            // devList is only rebuilt when at least one device exists. With an
                            // empty result no dialog is shown and the handler returns silently.
                            AccountCrossAlarmServiceActivity.this.devList = new String[devices.size()];
                            AccountCrossAlarmServiceActivity.this.myDevList.addAll(devices);
                            for (int i = 0; i < devices.size(); i++) {
                                AccountCrossAlarmServiceActivity.this.devList[i] = ((DeviceDiscriptor) devices.get(i)).getDeviceId() + "(" + ((DeviceDiscriptor) devices.get(i)).getDeviceName() + ")";
                                ValtaBexApplication.MyLog("e", "myu", "devList[i] " + AccountCrossAlarmServiceActivity.this.devList[i]);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(AccountCrossAlarmServiceActivity.this);
                            ValtaBexApplication.MyLog("e", "myu", "builder devList " + builder + " " + AccountCrossAlarmServiceActivity.this.devList);
                            builder.setTitle("").setIcon(R.drawable.ic_launcher).setItems(AccountCrossAlarmServiceActivity.this.devList, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ValtaBexApplication.MyLog("i", "myu", "i" + which);
                                    AccountCrossAlarmServiceActivity.isProgress = true;
                                    AccountCrossAlarmServiceActivity.this.setUIToWait(true);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            AccountCrossAlarmServiceActivity.requestSeq++;
                                            message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                            ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                            ARDeviceInfo deviceInfo = new ARDeviceInfo();
                                            deviceInfo.setCompany_id(AccountCrossAlarmServiceActivity.this.myCompnayIDAddDev);
                                            // The index from the list dialog refers to myDevList,
                                            // which was filled in the same order as devList just
                                            // above. The two arrays must stay aligned.
                                            deviceInfo.setDevice_id(AccountCrossAlarmServiceActivity.this.myDevList.get(which).getDeviceId());
                                            deviceInfo.setDevice_alias(AccountCrossAlarmServiceActivity.this.myDevList.get(which).getDeviceName());
                                            int retValue = ValtaBexApplication.mArpSysClient.RequestAddServiceDevice(deviceInfo);
                                            // Each of these codes triggers a re-login followed by
                                            // one retry of the same call. The loop has no limit,
                                            // so it only ends when the server returns some other
                                            // code, either success or a different failure.
                                            while (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (retValue == 0) {
                                                    retValue = ValtaBexApplication.mArpSysClient.RequestAddServiceDevice(deviceInfo);
                                                }
                                            }
                                            message.what = 7894353;
                                            message.arg1 = retValue;
                                            AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                                        }
                                    }).start();
                                }
                            }).show();
                        }
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 4879345: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialogView.requestWindowFeature(1);
                        dialogView.setContentView(R.layout.account_dialog_apply_company);
                        dialogView.setCancelable(false);
                        ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogView.dismiss();
                                AccountCrossAlarmServiceActivity.this.OnClickMenu1(null);
                            }
                        });
                        dialogView.show();
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                            AccountCrossAlarmServiceActivity.this.OnClickRequestCode(null);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 4884222: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.OnClickMenu2(null);
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                            AccountCrossAlarmServiceActivity.this.OnClickRequestCode(null);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 4897345: {
                    if (msg.arg1 == 0) {
                        if (AccountCrossAlarmServiceActivity.this.isRegisterService == 1) {
                            AccountCrossAlarmServiceActivity.this.OnClickMenu2(null);
                            return;
                        }
                        FrameLayout layout = (FrameLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutMain);
                        if (layout != null) {
                            layout.setVisibility(0);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                AccountCrossAlarmServiceActivity.requestSeq++;
                                message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                ArrayList<company_info> providers = new ArrayList<>();
                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                int countryIndex = AccountCrossAlarmServiceActivity.this.indexCountry;
                                String country = "CN";
                                // Index 0, and any index outside 1 to 4, falls back to "CN".
                                if (countryIndex != 0) {
                                    if (AccountCrossAlarmServiceActivity.this.indexCountry == 1) {
                                        country = "NL";
                                    } else if (AccountCrossAlarmServiceActivity.this.indexCountry == 2) {
                                        country = "IN";
                                    } else if (AccountCrossAlarmServiceActivity.this.indexCountry == 3) {
                                        country = "ID";
                                    } else if (AccountCrossAlarmServiceActivity.this.indexCountry == 4) {
                                        country = "PH";
                                    }
                                }
                                int retValue = ValtaBexApplication.mArpSysClient.QueryARPServiceProvider("n-a", "n-a", country, providers);
                                while (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                    ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                    retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                    if (retValue == 0) {
                                        retValue = ValtaBexApplication.mArpSysClient.QueryARPServiceProvider("n-a", "n-a", country, providers);
                                    }
                                }
                                message.what = 48573543;
                                message.arg1 = retValue;
                                message.obj = providers;
                                AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                            }
                        }).start();
                        return;
                    }
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Both user-service results share the code after the switch. Their break skips the
                // per-case returns so that code runs.
                case 7843506:
                case 73857345:
                    // handled after the switch
                    break;
                case 7894353: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.OnClickMenu2(null);
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 8479563: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        ArrayList applications = (ArrayList) msg.obj;
                        ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_APPLICATION_RESULT " + applications);
                        AccountCrossAlarmServiceActivity.this.listCompany = new ArrayList<>();
                        if (applications != null) {
                            ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_APPLICATION_RESULT size " + applications.size() + " " + AccountCrossAlarmServiceActivity.this.myDevList.size() + " " + AccountCrossAlarmServiceActivity.this.myAddDev.size());
                            for (int i = 0; i < applications.size(); i++) {
                                CompanyInfo companyInfo = new CompanyInfo();
                                companyInfo.applicationInfo = (user_service_application) applications.get(i);
                                // Own devices are listed only for applications with status 3. An
                                // own device with op_type 0 gets a CompanyCameraInfo, and
                                // cameraInfo is filled only when the company already has a service
                                // device with the same ID.
                                if (companyInfo.applicationInfo.getStatus_code() == 3) {
                                    companyInfo.listCamera = new ArrayList<>();
                                    for (int j = 0; j < AccountCrossAlarmServiceActivity.this.myDevList.size(); j++) {
                                        if (AccountCrossAlarmServiceActivity.this.myDevList.get(j).getOp_type() == 0) {
                                            CompanyCameraInfo cameraInfo = new CompanyCameraInfo();
                                            cameraInfo.companyID = companyInfo.applicationInfo.getCompany_id();
                                            cameraInfo.cameraInfo = null;
                                            for (int k = 0; k < AccountCrossAlarmServiceActivity.this.myAddDev.size(); k++) {
                                                ValtaBexApplication.MyLog("e", "myu", "myAddDev.get(k).getCompany_id(), tmpCompanyInfo.applicationInfo.getCompany_id() " + AccountCrossAlarmServiceActivity.this.myAddDev.get(k).getCompany_id() + " " + companyInfo.applicationInfo.getCompany_id());
                                                if (AccountCrossAlarmServiceActivity.this.myAddDev.get(k).getCompany_id().intValue() == companyInfo.applicationInfo.getCompany_id()) {
                                                    ValtaBexApplication.MyLog("e", "myu", "match 1 myAddDev.get(k).getCompany_id(), tmpCompanyInfo.applicationInfo.getCompany_id() " + AccountCrossAlarmServiceActivity.this.myAddDev.get(k).getCompany_id() + " " + companyInfo.applicationInfo.getCompany_id());
                                                    if (AccountCrossAlarmServiceActivity.this.myAddDev.get(k).getDevice_id().equals(AccountCrossAlarmServiceActivity.this.myDevList.get(j).getDeviceId())) {
                                                        ValtaBexApplication.MyLog("e", "myu", "match 2 myAddDev.get(k).getCompany_id(), tmpCompanyInfo.applicationInfo.getCompany_id() " + AccountCrossAlarmServiceActivity.this.myAddDev.get(k).getCompany_id() + " " + companyInfo.applicationInfo.getCompany_id());
                                                        cameraInfo.cameraInfo = AccountCrossAlarmServiceActivity.this.myAddDev.get(k);
                                                        break;
                                                    }
                                                }
                                            }
                                            cameraInfo.cameraDescX = AccountCrossAlarmServiceActivity.this.myDevList.get(j);
                                            ValtaBexApplication.MyLog("e", "myu", "tmpCompanyInfo.listCamera.add " + cameraInfo.cameraDescX.getDeviceId());
                                            companyInfo.listCamera.add(cameraInfo);
                                        }
                                    }
                                }
                                // Add service devices of this company that are not in the own device list
                                for (int j = 0; j < AccountCrossAlarmServiceActivity.this.myAddDev.size(); j++) {
                                    if (AccountCrossAlarmServiceActivity.this.myAddDev.get(j).getCompany_id().intValue() == companyInfo.applicationInfo.getCompany_id()) {
                                        int found = 0;
                                        // Entries added in this same pass have a null cameraDescX
                                        // and are skipped. That means duplicate IDs inside
                                        // myAddDev can each be added.
                                        for (int k = 0; k < companyInfo.listCamera.size(); k++) {
                                            if (companyInfo.listCamera.get(k).cameraDescX != null) {
                                                ValtaBexApplication.MyLog("e", "myu", "tmpCompanyInfo.listCamera.  check i " + k + " " + companyInfo.listCamera.get(k).cameraDescX.getDeviceId());
                                                if (companyInfo.listCamera.get(k).cameraDescX.getDeviceId().equals(AccountCrossAlarmServiceActivity.this.myAddDev.get(j).getDevice_id())) {
                                                    found = 1;
                                                }
                                            }
                                        }
                                        if (found == 0) {
                                            CompanyCameraInfo cameraInfo = new CompanyCameraInfo();
                                            cameraInfo.cameraInfo = AccountCrossAlarmServiceActivity.this.myAddDev.get(j);
                                            cameraInfo.companyID = companyInfo.applicationInfo.getCompany_id();
                                            companyInfo.listCamera.add(cameraInfo);
                                        }
                                    }
                                }
                                AccountCrossAlarmServiceActivity.this.listCompany.add(companyInfo);
                            }
                        }
                        int i = 0;
                        int hasActive;
                        // hasActive becomes 1 as soon as any application has status 3 or 1. It is
                        // 0 when there is none, including when the list is empty.
                        while (true) {
                            if (i >= AccountCrossAlarmServiceActivity.this.listCompany.size()) {
                                hasActive = 0;
                                break;
                            }
                            CompanyInfo companyInfo = AccountCrossAlarmServiceActivity.this.listCompany.get(i);
                            if (companyInfo.applicationInfo != null) {
                                ValtaBexApplication.MyLog("mlog", "myu", "tmpCompanyInfo.applicationInfo.getStatus_code() " + companyInfo.applicationInfo.getStatus_code() + " " + companyInfo.applicationInfo.company_name);
                                if (companyInfo.applicationInfo.getStatus_code() == 3 || companyInfo.applicationInfo.getStatus_code() == 1) {
                                    hasActive = 1;
                                    break;
                                }
                            }
                            i++;
                        }
                        // Status-2 applications are hidden only when an application with status 1
                        // or 3 exists. The index steps back after each removal so the next element
                        // is not skipped.
                        if (hasActive == 1) {
                            for (int j = 0; j < AccountCrossAlarmServiceActivity.this.listCompany.size(); j++) {
                                CompanyInfo companyInfo = AccountCrossAlarmServiceActivity.this.listCompany.get(j);
                                if (companyInfo.applicationInfo != null) {
                                    ValtaBexApplication.MyLog("mlog", "myu", "tmpCompanyInfo.applicationInfo.getStatus_code() " + companyInfo.applicationInfo.getStatus_code() + " " + companyInfo.applicationInfo.company_name);
                                    if (companyInfo.applicationInfo.getStatus_code() == 2) {
                                        AccountCrossAlarmServiceActivity.this.listCompany.remove(j);
                                        j--;
                                    }
                                }
                            }
                        }
                        AccountCrossAlarmServiceActivity.isProgress = true;
                        AccountCrossAlarmServiceActivity.this.setUIToWait(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                AccountCrossAlarmServiceActivity.requestSeq++;
                                message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                // This thread works on the same listCompany that the list adapter
                                // will later show. It changes entries in place and passes nothing
                                // through the message.
                                for (int i = 0; i < AccountCrossAlarmServiceActivity.this.listCompany.size(); i++) {
                                    if (AccountCrossAlarmServiceActivity.this.listCompany.get(i) != null && AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera != null) {
                                        for (int j = 0; j < AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.size(); j++) {
                                            ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                            String deviceId;
                                            // A camera's ID comes from the service record when
                                            // there is one, otherwise from the own device. If
                                            // neither exists, an empty ID is sent.
                                            if (AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j).cameraInfo != null) {
                                                deviceId = AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j).cameraInfo.getDevice_id();
                                            } else if (AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j).cameraDescX != null) {
                                                deviceId = AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j).cameraDescX.getDeviceId();
                                            } else {
                                                deviceId = "";
                                            }
                                            ArrayList<user_device_authorization> authorizations = new ArrayList<>();
                                            int retValue = ValtaBexApplication.mArpSysClient.QueryDeviceAuthorization(deviceId, AccountCrossAlarmServiceActivity.this.listCompany.get(i).applicationInfo.getCompany_id(), authorizations);
                                            while (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (retValue == 0) {
                                                    retValue = ValtaBexApplication.mArpSysClient.QueryDeviceAuthorization(deviceId, AccountCrossAlarmServiceActivity.this.listCompany.get(i).applicationInfo.getCompany_id(), authorizations);
                                                }
                                            }
                                            // Only the first authorization's event ID is kept.
                                            // When there are none, videoAuthorization keeps its
                                            // default empty string.
                                            if (authorizations.size() > 0) {
                                                String eventId = authorizations.get(0).getEvent_id();
                                                CompanyCameraInfo cameraInfo = AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j);
                                                cameraInfo.videoAuthorization = eventId;
                                                AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.set(j, cameraInfo);
                                                ValtaBexApplication.MyLog("mlog", "myu", "tmpCompanyCameraInfo.videoAuthorization " + cameraInfo.videoAuthorization);
                                            }
                                        }
                                    }
                                }
                                message.what = 77744455;
                                // arg1 is always 0 here, so failed authorization queries still
                                // lead to the list being shown.
                                message.arg1 = 0;
                                message.obj = null;
                                AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                            }
                        }).start();
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 8903455: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        // Device IDs from "1212250000" through "1212259999" end the flow here with
                        // no access-right dialog. The comparison is by string, so IDs of a
                        // different length can fall inside or outside this range unexpectedly.
                        if (AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal.compareTo("1212250000") >= 0 && AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal.compareTo("1212259999") <= 0) {
                            return;
                        }
                        Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialogView.requestWindowFeature(1);
                        dialogView.setContentView(R.layout.account_dialog_one_edittext_select);
                        dialogView.setCancelable(false);
                        ((TextView) dialogView.findViewById(R.id.textView1)).setText(AccountCrossAlarmServiceActivity.this.getString(R.string.my_video_access_right));
                        EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
                        editText.setEnabled(false);
                        // "E00001" maps to entry 1, "E00000" maps to entry 2, and any other value,
                        // including an empty one, maps to entry 0 (no access).
                        if (AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal.equals("E00001")) {
                            editText.setText(AccountCrossAlarmServiceActivity.this.listVideoAccessRight[1]);
                        } else if (AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal.equals("E00000")) {
                            editText.setText(AccountCrossAlarmServiceActivity.this.listVideoAccessRight[2]);
                        } else {
                            editText.setText(AccountCrossAlarmServiceActivity.this.listVideoAccessRight[0]);
                        }
                        ((Button) dialogView.findViewById(R.id.button3)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog.Builder(AccountCrossAlarmServiceActivity.this).setTitle("").setIcon(R.drawable.ic_launcher).setItems(AccountCrossAlarmServiceActivity.this.listVideoAccessRight, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ValtaBexApplication.MyLog("i", "myu", "i" + which);
                                        editText.setText(AccountCrossAlarmServiceActivity.this.listVideoAccessRight[which]);
                                    }
                                }).show();
                            }
                        });
                        Button cancelButton = (Button) dialogView.findViewById(R.id.button1);
                        Button okButton = (Button) dialogView.findViewById(R.id.button2);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogView.dismiss();
                            }
                        });
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogView.dismiss();
                                // The company ID is copied before the thread starts. The device ID
                                // and the previous right, however, are read from the fields while
                                // the thread runs.
                                int myCompnayIDDev = AccountCrossAlarmServiceActivity.this.myCompnayIDDevGlobal;
                                AccountCrossAlarmServiceActivity.isProgress = true;
                                AccountCrossAlarmServiceActivity.this.setUIToWait(true);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        AccountCrossAlarmServiceActivity.requestSeq++;
                                        message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                        ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                        ValtaBexApplication.MyLog("mlog", "myu", "RequestAddDeviceAuthorization editText.getText() " + editText.getText());
                                        String accessRight;
                                        // The selection is turned back into a code by comparing
                                        // the displayed text. Entry 0, or any unmatched text,
                                        // gives an empty code, which means delete only.
                                        if (editText.getText().toString().equals(AccountCrossAlarmServiceActivity.this.listVideoAccessRight[1])) {
                                            accessRight = "E00001";
                                        } else if (editText.getText().toString().equals(AccountCrossAlarmServiceActivity.this.listVideoAccessRight[2])) {
                                            accessRight = "E00000";
                                        } else {
                                            accessRight = "";
                                        }
                                        int retValue;
                                        if (accessRight.length() == 0) {
                                            retValue = ValtaBexApplication.mArpSysClient.RequestDeleteDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal);
                                            while (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (retValue == 0) {
                                                    retValue = ValtaBexApplication.mArpSysClient.RequestDeleteDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal);
                                                }
                                            }
                                        } else {
                                            // Replace the previous authorization with the selected one
                                            int deleteResult = ValtaBexApplication.mArpSysClient.RequestDeleteDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal);
                                            while (deleteResult == -113 || deleteResult == -114 || deleteResult == -1002 || deleteResult == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                deleteResult = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (deleteResult == 0) {
                                                    deleteResult = ValtaBexApplication.mArpSysClient.RequestDeleteDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal);
                                                }
                                            }
                                            // A 1.5-second wait separates the delete from the add.
                                            // The result of the delete is not checked, so the add
                                            // is tried even if the delete failed.
                                            try {
                                                Thread.sleep(1500L);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            retValue = ValtaBexApplication.mArpSysClient.RequestAddDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", accessRight);
                                            while (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (retValue == 0) {
                                                    retValue = ValtaBexApplication.mArpSysClient.RequestAddDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", accessRight);
                                                }
                                            }
                                        }
                                        message.what = 4884222;
                                        message.arg1 = retValue;
                                        AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                                    }
                                }).start();
                            }
                        });
                        dialogView.show();
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                            AccountCrossAlarmServiceActivity.this.OnClickRequestCode(null);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 9843545: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        Toast.makeText(AccountCrossAlarmServiceActivity.this, AccountCrossAlarmServiceActivity.this.getString(R.string.my_save) + " " + AccountCrossAlarmServiceActivity.this.getString(R.string.my_success), 0).show();
                        break;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    break;
                }
                case 9845093: {
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.OnClickMenu2(null);
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 9847535: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        // selectedCompany must still index the company this application was
                        // submitted for.
                        AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_apply_res_ok);
                        TextView userIdText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView15);
                        TextView companyNameText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView12);
                        userIdText.setText(AccountCrossAlarmServiceActivity.this.userServiceApplication.getUser_id());
                        companyNameText.setText(AccountCrossAlarmServiceActivity.this.myCompanyList.get(AccountCrossAlarmServiceActivity.this.selectedCompany).getCompany_name());
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 28934534: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        MyBitmap bitmap = (MyBitmap) msg.obj;
                        ValtaBexApplication.MyLog("e", "myu", "validation code: " + bitmap + " " + bitmap.tmpBMP);
                        Button codeButton = (Button) AccountCrossAlarmServiceActivity.this.findViewById(R.id.button5);
                        if (codeButton != null) {
                            codeButton.setBackgroundColor(-1);
                            codeButton.setBackgroundDrawable(new BitmapDrawable(bitmap.tmpBMP));
                        }
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 48573543: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        ArrayList providers = (ArrayList) msg.obj;
                        ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_SERVICE_PROVIDER_RESULT " + providers);
                        if (providers != null) {
                            AccountCrossAlarmServiceActivity.this.myCompanyList.clear();
                            AccountCrossAlarmServiceActivity.this.myCompanyList.addAll(providers);
                            ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_SERVICE_PROVIDER_RESULT size " + providers.size());
                            // The list has one more entry than there are providers; the last entry
                            // is always the "apply new company" option. With no providers, entry 0
                            // is that option and selectedCompany 0 does not point to any company.
                            AccountCrossAlarmServiceActivity.this.cooperatorList = new String[providers.size() + 1];
                            for (int i = 0; i < providers.size(); i++) {
                                AccountCrossAlarmServiceActivity.this.cooperatorList[i] = ((company_info) providers.get(i)).getCompany_name();
                            }
                            AccountCrossAlarmServiceActivity.this.cooperatorList[providers.size()] = ValtaBexApplication.mContext.getString(R.string.my_apply_new_company);
                            ((EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.editText1)).setText(AccountCrossAlarmServiceActivity.this.cooperatorList[0]);
                            AccountCrossAlarmServiceActivity.this.selectedCompany = 0;
                        }
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 77744455: {
                    // By now the authorization thread has filled in listCompany, so the adapter is
                    // built from the finished data.
                    AccountCrossAlarmServiceActivity.this.adapterCompany = AccountCrossAlarmServiceActivity.this.new CompanyInfoItemAdapter(AccountCrossAlarmServiceActivity.this, R.layout.account_company_item, AccountCrossAlarmServiceActivity.this.listCompany);
                    ((ListView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.listView1)).setAdapter(AccountCrossAlarmServiceActivity.this.adapterCompany);
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    return;
                }
                case 78545945: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_service);
                        // After a successful cancel, the provider selection screen is rebuilt and
                        // providers are fetched again, the same way as after login.
                        AccountCrossAlarmServiceActivity.this.isRegisterService = 0;
                        FrameLayout layout = (FrameLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutMain);
                        if (layout != null) {
                            layout.setVisibility(0);
                        }
                        AccountCrossAlarmServiceActivity.isProgress = true;
                        AccountCrossAlarmServiceActivity.this.setUIToWait(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                AccountCrossAlarmServiceActivity.requestSeq++;
                                message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                ArrayList<company_info> providers = new ArrayList<>();
                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                int countryIndex = AccountCrossAlarmServiceActivity.this.indexCountry;
                                String country = "CN";
                                if (countryIndex != 0) {
                                    if (AccountCrossAlarmServiceActivity.this.indexCountry == 1) {
                                        country = "NL";
                                    } else if (AccountCrossAlarmServiceActivity.this.indexCountry == 2) {
                                        country = "IN";
                                    } else if (AccountCrossAlarmServiceActivity.this.indexCountry == 3) {
                                        country = "ID";
                                    } else if (AccountCrossAlarmServiceActivity.this.indexCountry == 4) {
                                        country = "PH";
                                    }
                                }
                                int retValue = ValtaBexApplication.mArpSysClient.QueryARPServiceProvider("n-a", "n-a", country, providers);
                                while (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                    ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                    retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                    if (retValue == 0) {
                                        retValue = ValtaBexApplication.mArpSysClient.QueryARPServiceProvider("n-a", "n-a", country, providers);
                                    }
                                }
                                message.what = 48573543;
                                message.arg1 = retValue;
                                message.obj = providers;
                                AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                            }
                        }).start();
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 84379534:
                case 847869534: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        ArrayList records = (ArrayList) msg.obj;
                        AccountCrossAlarmServiceActivity.this.listServiceRecord = new ArrayList<>();
                        // Newest records first
                        Collections.sort(records, new Comparator() {
                            @Override
                            public int compare(Object first, Object second) {
                                return ((MyRecordLog) second).myTime.compareTo(((MyRecordLog) first).myTime);
                            }
                        });
                        if (records.size() > 0) {
                            ServiceRecord header = new ServiceRecord();
                            header.isHeader = 1;
                            // The header shows the record's hour in GMT+8, for example "14:00".
                            SimpleDateFormat format = new SimpleDateFormat("HH:00");
                            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                            header.header = format.format(((MyRecordLog) records.get(0)).myTime);
                            AccountCrossAlarmServiceActivity.this.listServiceRecord.add(header);
                        }
                        // Insert an hour header wherever the hour changes
                        for (int i = 0; i < records.size(); i++) {
                            ServiceRecord record = new ServiceRecord();
                            record.log = ((MyRecordLog) records.get(i)).log;
                            record.task = ((MyRecordLog) records.get(i)).task;
                            AccountCrossAlarmServiceActivity.this.listServiceRecord.add(record);
                            // The boundary test uses Date.getHours(), which works in the device's
                            // default time zone. The header text uses GMT+8, so the grouping and
                            // the labels can disagree when the device is in another zone.
                            if (i != records.size() - 1 && ((MyRecordLog) records.get(i)).myTime.getHours() != ((MyRecordLog) records.get(i + 1)).myTime.getHours()) {
                                ServiceRecord header = new ServiceRecord();
                                header.isHeader = 1;
                                SimpleDateFormat format = new SimpleDateFormat("HH:00");
                                format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                                header.header = format.format(((MyRecordLog) records.get(i + 1)).myTime);
                                AccountCrossAlarmServiceActivity.this.listServiceRecord.add(header);
                            }
                        }
                        if (msg.what == 84379534) {
                            AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_service_record);
                            LinearLayout dayLayout = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.LinearLayout01);
                            // The day buttons are created only when the freshly inflated row is
                            // empty. The 847869534 refresh skips this step and keeps the buttons
                            // it already has.
                            if (dayLayout.getChildCount() == 0) {
                                dayLayout.removeAllViews();
                                ArrayList buttonList = new ArrayList<>();
                                // One button per day for the last seven days
                                for (int i = 0; i < 7; i++) {
                                    Button button = new Button(AccountCrossAlarmServiceActivity.this);
                                    if (i == 0) {
                                        button.setText(R.string.my_today);
                                        button.setTextColor(-1);
                                        button.setTag(Integer.valueOf(i));
                                        button.setBackgroundResource(R.drawable.account_button_small_red);
                                    } else if (i == 1) {
                                        button.setText(R.string.my_yesterday);
                                        button.setTextColor(-16777216);
                                        button.setTag(Integer.valueOf(i));
                                        button.setBackgroundColor(0);
                                    } else {
                                        // For example, with i = 3 this is the current time minus
                                        // 259,200,000 ms (3 × 86,400,000), formatted as "MM-dd".
                                        Long dayMillis = Calendar.getInstance().getTimeInMillis() - 86400000 * i;
                                        button.setText(new SimpleDateFormat("MM-dd").format(dayMillis));
                                        button.setTextColor(-16777216);
                                        button.setTag(Integer.valueOf(i));
                                        button.setBackgroundColor(0);
                                    }
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            for (int j = 0; j < buttonList.size(); j++) {
                                                // The tags are boxed Integers from Integer.valueOf
                                                // with values 0 to 6. These values come from the
                                                // Integer cache, so comparing them by identity
                                                // works.
                                                if (button.getTag() == ((Button) buttonList.get(j)).getTag()) {
                                                    ((Button) buttonList.get(j)).setBackgroundResource(R.drawable.account_button_small_red);
                                                    ((Button) buttonList.get(j)).setTextColor(-1);
                                                } else {
                                                    ((Button) buttonList.get(j)).setBackgroundColor(0);
                                                    ((Button) buttonList.get(j)).setTextColor(-16777216);
                                                }
                                            }
                                            AccountCrossAlarmServiceActivity.isProgress = true;
                                            AccountCrossAlarmServiceActivity.this.setUIToWait(true);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message message = new Message();
                                                    AccountCrossAlarmServiceActivity.requestSeq++;
                                                    message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                                    ValtaBexApplication.CheckmCamCtrlClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                    ArrayList dayRecords = new ArrayList<>();
                                                    Date endTime = Calendar.getInstance().getTime();
                                                    long nowMillis = endTime.getTime();
                                                    Date startTime = new Date();
                                                    startTime.setTime(nowMillis);
                                                    // Tag 0 covers local midnight up to now. Other tags
                                                    // cover 00:00:00 to 23:59:59 of the day that is tag
                                                    // × 24 hours before now.
                                                    if (((Integer) button.getTag()).intValue() == 0) {
                                                        startTime.setHours(0);
                                                        startTime.setMinutes(0);
                                                        startTime.setSeconds(0);
                                                    } else {
                                                        long dayStart = nowMillis - ((Integer) button.getTag()).intValue() * 86400000;
                                                        endTime.setTime(dayStart);
                                                        startTime.setTime(dayStart);
                                                        startTime.setHours(0);
                                                        startTime.setMinutes(0);
                                                        startTime.setSeconds(0);
                                                        endTime.setHours(23);
                                                        endTime.setMinutes(59);
                                                        endTime.setSeconds(59);
                                                    }
                                                    ArrayList<user_info_extra> userContexts = new ArrayList<>();
                                                    int retValue = ValtaBexApplication.mArpSysClient.QueryUserContext(null, userContexts);
                                                    while (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                        ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                        retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                        if (retValue == 0) {
                                                            retValue = ValtaBexApplication.mArpSysClient.QueryUserContext(null, userContexts);
                                                        }
                                                    }
                                                    // If no user context has service status 1, -12345 is
                                                    // reported as the error code. Each active context
                                                    // overwrites result, so only the last one decides
                                                    // success.
                                                    int result = -12345;
                                                    for (int j = 0; j < userContexts.size(); j++) {
                                                        if (userContexts.get(j).getService_status() == 1) {
                                                            ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                            ArrayList serviceDevices = new ArrayList<>();
                                                            int queryResult = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(userContexts.get(j).getCompany_id(), serviceDevices, null);
                                                            while (queryResult == -113 || queryResult == -114 || queryResult == -1002 || queryResult == -10017) {
                                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                queryResult = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                                if (queryResult == 0) {
                                                                    queryResult = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(userContexts.get(j).getCompany_id(), serviceDevices, null);
                                                                }
                                                            }
                                                            // When a company has no service devices, the result
                                                            // counts as success, and nothing is added for that
                                                            // company.
                                                            if (serviceDevices.size() == 0) {
                                                                result = 0;
                                                            } else {
                                                                String deviceIds = "";
                                                                for (int k = 0; k < serviceDevices.size(); k++) {
                                                                    // Device IDs are joined with a semicolon after each
                                                                    // one, for example "A;B;".
                                                                    deviceIds = deviceIds + ((ARDeviceInfo) serviceDevices.get(k)).getDevice_id() + ";";
                                                                }
                                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                ArrayList alarmTasks = new ArrayList<>();
                                                                int taskResult = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + deviceIds, startTime, endTime, alarmTasks);
                                                                while (taskResult == -113 || taskResult == -114 || taskResult == -1002 || taskResult == -10017) {
                                                                    ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                    taskResult = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                                    if (taskResult == 0) {
                                                                        taskResult = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + deviceIds, startTime, endTime, alarmTasks);
                                                                    }
                                                                }
                                                                for (int k = 0; k < alarmTasks.size(); k++) {
                                                                    MyRecordLog recordLog = new MyRecordLog();
                                                                    recordLog.task = (device_alarm_task) alarmTasks.get(k);
                                                                    recordLog.myTime = recordLog.task.task_time;
                                                                    dayRecords.add(recordLog);
                                                                }
                                                                ArrayList operationLogs = new ArrayList<>();
                                                                ValtaBexApplication.CheckmCamCtrlClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                result = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + deviceIds, -1L, startTime, endTime, null, operationLogs);
                                                                // -1117 is treated as success with an empty log,
                                                                // followed by one more query. -1113 and -1114
                                                                // trigger a re-login on the camera-control client.
                                                                while (result == -1113 || result == -1114 || result == -1117) {
                                                                    if (result == -1117) {
                                                                        result = 0;
                                                                    } else {
                                                                        ValtaBexApplication.CheckmCamCtrlClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                        result = ValtaBexApplication.mCamCtrlClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, SystemParameterUtil.getCountry(AccountCrossAlarmServiceActivity.this.getApplicationContext()));
                                                                    }
                                                                    if (result == 0) {
                                                                        ValtaBexApplication.CheckmCamCtrlClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                        result = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + deviceIds, -1L, startTime, endTime, null, operationLogs);
                                                                    }
                                                                }
                                                                for (int k = 0; k < operationLogs.size(); k++) {
                                                                    MyRecordLog recordLog = new MyRecordLog();
                                                                    recordLog.log = (DeviceOperationLog) operationLogs.get(k);
                                                                    recordLog.myTime = recordLog.log.getOp_complete_time();
                                                                    dayRecords.add(recordLog);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    message.what = 847869534;
                                                    message.arg1 = result;
                                                    message.obj = dayRecords;
                                                    AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                                                }
                                            }).start();
                                        }
                                    });
                                    buttonList.add(button);
                                    dayLayout.addView(button);
                                }
                            }
                        }
                        AccountCrossAlarmServiceActivity.this.adapterServiceRecord = AccountCrossAlarmServiceActivity.this.new ServiceRecordAdapter(AccountCrossAlarmServiceActivity.this, R.layout.account_service_record_listitem, AccountCrossAlarmServiceActivity.this.listServiceRecord);
                        ((ListView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.listView1)).setAdapter(AccountCrossAlarmServiceActivity.this.adapterServiceRecord);
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                            AccountCrossAlarmServiceActivity.this.OnClickRequestCode(null);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case 89756456: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_apply);
                        LinearLayout priceLayout1 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPrice1);
                        LinearLayout priceLayout3 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPrice3);
                        LinearLayout priceLayout6 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPrice6);
                        LinearLayout priceLayout12 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPrice12);
                        // All plan and price rows start hidden. Only plans whose JSON entry has
                        // enable set to a non-zero value are shown again.
                        priceLayout1.setVisibility(8);
                        priceLayout3.setVisibility(8);
                        priceLayout6.setVisibility(8);
                        priceLayout12.setVisibility(8);
                        LinearLayout planLayout1 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPlan1);
                        LinearLayout planLayout2 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPlan2);
                        LinearLayout planLayout3 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPlan3);
                        LinearLayout planLayout4 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPlan4);
                        planLayout1.setVisibility(8);
                        planLayout2.setVisibility(8);
                        planLayout3.setVisibility(8);
                        planLayout4.setVisibility(8);
                        ArrayList contexts = (ArrayList) msg.obj;
                        if (contexts.size() > 0) {
                            company_business_context businessContext = (company_business_context) contexts.get(0);
                            TextView planTitle1 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.textView8);
                            TextView planTitle2 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView13);
                            TextView planTitle3 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView20);
                            TextView planTitle4 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView27);
                            TextView planPrice1 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.textView28);
                            TextView planPrice2 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView28);
                            TextView planPrice3 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView29);
                            TextView planPrice4 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView30);
                            TextView oldPrice1 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.textView10);
                            TextView newPrice1 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.textView13);
                            TextView oldPrice2 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView08);
                            TextView newPrice2 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView09);
                            TextView oldPrice3 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView15);
                            TextView newPrice3 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView16);
                            TextView oldPrice4 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView22);
                            TextView newPrice4 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView23);
                            TextView companyNameText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.textView1);
                            TextView companyAddressText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.textView3);
                            TextView companyIntroText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.textView4);
                            TextView linkmanText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView04);
                            TextView linkmanPhoneText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView07);
                            TextView linkmanText2 = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView01);
                            companyNameText.setText(AccountCrossAlarmServiceActivity.this.myCompanyList.get(AccountCrossAlarmServiceActivity.this.selectedCompany).getCompany_name());
                            companyAddressText.setText(AccountCrossAlarmServiceActivity.this.getString(R.string.my_company_address) + AccountCrossAlarmServiceActivity.this.myCompanyList.get(AccountCrossAlarmServiceActivity.this.selectedCompany).getCompany_address());
                            companyIntroText.setText(AccountCrossAlarmServiceActivity.this.getString(R.string.my_company_intro) + businessContext.getCompany_introduction());
                            linkmanText.setText(businessContext.getCompany_service_linkman());
                            linkmanPhoneText.setText(businessContext.getCompany_service_linkman_phonenumber());
                            AccountCrossAlarmServiceActivity.this.phoneNumber = businessContext.getCompany_service_linkman_phonenumber();
                            linkmanText2.setText(businessContext.getCompany_service_linkman());
                            String priceText = businessContext.getCompany_service_price();
                            ValtaBexApplication.MyLog("e", "myu", "priceText " + priceText);
                            try {
                                JSONArray plans = new JSONArray(priceText);
                                // Only the first four plans map to rows. Price rows 1, 3, 6 and 12
                                // go with plan indexes 0 through 3, and any extra entries are
                                // ignored.
                                for (int i = 0; i < plans.length(); i++) {
                                    int enabled = ((JSONObject) plans.get(i)).getInt("enable");
                                    ValtaBexApplication.MyLog("e", "myu", "priceText myPlanEnable " + i + "XXX" + enabled);
                                    if (enabled != 0) {
                                        String title = ((JSONObject) plans.get(i)).getString("service_title");
                                        if (i == 0) {
                                            planLayout1.setVisibility(0);
                                            planTitle1.setText(title);
                                        } else if (i == 1) {
                                            planLayout2.setVisibility(0);
                                            planTitle2.setText(title);
                                        } else if (i == 2) {
                                            planLayout3.setVisibility(0);
                                            planTitle3.setText(title);
                                        } else if (i == 3) {
                                            planLayout4.setVisibility(0);
                                            planTitle4.setText(title);
                                        }
                                        // A price_flag of 1 shows the old and new prices in place
                                        // of the plain price text.
                                        if (((JSONObject) plans.get(i)).getInt("price_flag") == 1) {
                                            double oldPriceValue = ((JSONObject) plans.get(i)).getDouble("old_price");
                                            double newPriceValue = ((JSONObject) plans.get(i)).getDouble("new_price");
                                            if (i == 0) {
                                                oldPrice1.setText("" + oldPriceValue);
                                                newPrice1.setText("" + newPriceValue);
                                                priceLayout1.setVisibility(0);
                                                planPrice1.setVisibility(8);
                                            } else if (i == 1) {
                                                oldPrice2.setText("" + oldPriceValue);
                                                newPrice2.setText("" + newPriceValue);
                                                priceLayout3.setVisibility(0);
                                                planPrice2.setVisibility(8);
                                            } else if (i == 2) {
                                                oldPrice3.setText("" + oldPriceValue);
                                                newPrice3.setText("" + newPriceValue);
                                                priceLayout6.setVisibility(0);
                                                planPrice3.setVisibility(8);
                                            } else if (i == 3) {
                                                oldPrice4.setText("" + oldPriceValue);
                                                newPrice4.setText("" + newPriceValue);
                                                priceLayout12.setVisibility(0);
                                                planPrice4.setVisibility(8);
                                            }
                                        }
                                    }
                                }
                                // A JSON error stops filling at the failing plan. Plans already
                                // processed stay visible.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(1);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                default:
                    return;
            }
            AccountCrossAlarmServiceActivity.isProgress = false;
            AccountCrossAlarmServiceActivity.this.setUIToWait(false);
            if (msg.arg1 == 0) {
                ArrayList results = (ArrayList) msg.obj;
                ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_USER_SERVICE_RESULT " + results);
                if (results != null) {
                    ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_USER_SERVICE_RESULT size" + results.size());
                    // For 7843506, the personal page needs at least one user context. An empty
                    // list asks the user to apply for service first.
                    if (7843506 == msg.what) {
                        if (results.size() > 0) {
                            AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_service_personal);
                            AccountCrossAlarmServiceActivity.this.userInfo = (user_info_extra) results.get(0);
                            EditText phoneText = (EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.EditText03);
                            EditText emailText = (EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.EditText02);
                            EditText pincodeText = (EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.EditText01);
                            EditText hijackText = (EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.editText1);
                            phoneText.setText(AccountCrossAlarmServiceActivity.this.userInfo.getUser_phonenumber());
                            emailText.setText(AccountCrossAlarmServiceActivity.this.userInfo.getUser_email());
                            pincodeText.setText(AccountCrossAlarmServiceActivity.this.userInfo.getPincode());
                            hijackText.setText(AccountCrossAlarmServiceActivity.this.userInfo.getHijackcode());
                            TextView maxContactText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView08);
                            try {
                                // If the limit JSON cannot be read, numContactMax keeps its
                                // previous value, which is empty at the start.
                                JSONObject limit = new JSONObject(AccountCrossAlarmServiceActivity.this.userInfo.getService_limit());
                                AccountCrossAlarmServiceActivity.this.numContactMax = limit.getString("max_contact");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            maxContactText.setText(AccountCrossAlarmServiceActivity.this.numContactMax);
                            String contact = AccountCrossAlarmServiceActivity.this.userInfo.getContact();
                            AccountCrossAlarmServiceActivity.this.listContactPerson = new ArrayList<>();
                            try {
                                ValtaBexApplication.MyLog("e", "myu", "myContactJson " + contact);
                                // Contacts parsed before a JSON error are kept.
                                JSONArray contacts = new JSONArray(contact);
                                for (int i = 0; i < contacts.length(); i++) {
                                    String name = ((JSONObject) contacts.get(i)).getString("contact_name");
                                    String phone = ((JSONObject) contacts.get(i)).getString("contact_phone");
                                    ContactPerson person = new ContactPerson();
                                    person.name = name;
                                    person.phone = phone;
                                    AccountCrossAlarmServiceActivity.this.listContactPerson.add(person);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AccountCrossAlarmServiceActivity.this.adapterContactPerson = AccountCrossAlarmServiceActivity.this.new ContactPersonItemAdapter(AccountCrossAlarmServiceActivity.this, R.layout.account_contact_person_item, AccountCrossAlarmServiceActivity.this.listContactPerson);
                            ((ListView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.listView1)).setAdapter(AccountCrossAlarmServiceActivity.this.adapterContactPerson);
                        } else {
                            Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialogView.requestWindowFeature(1);
                            dialogView.setContentView(R.layout.account_dialog);
                            dialogView.setCancelable(false);
                            TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                            ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogView.dismiss();
                                }
                            });
                            textView.setText(R.string.my_apply_service_first);
                            dialogView.show();
                        }
                    } else if (73857345 == msg.what) {
                        // For 73857345, an empty context list sends the user to the user-info
                        // page. Otherwise the device list is fetched so a device can be added.
                        if (results.size() == 0) {
                            Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialogView.requestWindowFeature(1);
                            dialogView.setContentView(R.layout.account_dialog);
                            dialogView.setCancelable(false);
                            TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                            ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogView.dismiss();
                                    AccountCrossAlarmServiceActivity.this.OnClickMenu3(null);
                                }
                            });
                            textView.setText(R.string.my_add_user_info_first);
                            dialogView.show();
                        } else {
                            AccountCrossAlarmServiceActivity.isProgress = true;
                            AccountCrossAlarmServiceActivity.this.setUIToWait(true);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    AccountCrossAlarmServiceActivity.requestSeq++;
                                    message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                    ValtaBexApplication.CheckmUserSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                    int retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
                                    // Only -113 and -114 trigger a re-login on the user-system
                                    // client.
                                    while (retValue == -113 || retValue == -114) {
                                        ValtaBexApplication.CheckmUserSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                        retValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, ValtaBexApplication.getLocaldeviceId(AccountCrossAlarmServiceActivity.this.getApplicationContext()), SystemParameterUtil.getCountry(AccountCrossAlarmServiceActivity.this.getApplicationContext())).getResult();
                                        if (retValue == 0) {
                                            retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
                                        }
                                    }
                                    ValtaBexApplication.MyLog("e", "myu", "retValue " + retValue);
                                    ArrayList devices = new ArrayList<>();
                                    if (retValue == 0) {
                                        List<DeviceDiscriptor> devList = ValtaBexApplication.mUserSysClient.GetDevList();
                                        if (devList != null) {
                                            devices.addAll(devList);
                                        }
                                    }
                                    message.what = 3845345;
                                    message.arg1 = retValue;
                                    message.obj = devices;
                                    AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                                }
                            }).start();
                        }
                    }
                }
            } else {
                Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogView.requestWindowFeature(1);
                dialogView.setContentView(R.layout.account_dialog);
                dialogView.setCancelable(false);
                TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                        ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, msg.arg1);
                    }
                });
                textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                dialogView.show();
            }
        }
    };
    CompanyInfoItemAdapter adapterCompany = null;
    ContactPersonItemAdapter adapterContactPerson = null;
    ArrayList<ContactPerson> listContactPerson = null;
    String videoAccessRightGlobal = "";
    int myCompnayIDDevGlobal = -1;
    String myDeviceIDGlobal = "";
    ArrayList<CompanyInfo> listCompany = null;
    Dialog dialogViewExpiry = null;

    /**
     * One row in the company list: an application, plus the cameras shown under it.
     */
    class CompanyInfo {
        user_service_application applicationInfo = null;
        ArrayList<CompanyCameraInfo> listCamera = null;
    }

    /**
     * Either cameraInfo or cameraDescX may be null. cameraInfo is set when the device is already
     * registered with the company, and cameraDescX when it is one of the user's own devices.
     */
    class CompanyCameraInfo {
        int companyID = -1;
        ARDeviceInfo cameraInfo = null;
        DeviceDiscriptor cameraDescX = null;
        String videoAuthorization = "";
    }

    /**
     * A single timeline entry that holds either an operation log or an alarm task. myTime is used
     * as the sort key.
     */
    public static class MyRecordLog {
        Date myTime = null;
        public DeviceOperationLog log = null;
        public device_alarm_task task = null;
    }

    /**
     * A row in the record list. When isHeader is 1 the row is an hour header and only header is
     * used.
     */
    public static class ServiceRecord {
        String header = "";
        public DeviceOperationLog log = null;
        public device_alarm_task task = null;
        int isHeader = 0;
    }

    public class MyBitmap {
        public Bitmap tmpBMP = null;
    }

    class ContactPerson {
        public String name = "";
        public String phone = "";
    }
}
