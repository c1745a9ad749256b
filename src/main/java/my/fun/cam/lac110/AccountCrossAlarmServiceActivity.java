/*
 * Runs the alarm-service screens of an account. These cover provider lookup and application, the
 * list of applications with each company's cameras and video rights, personal alarm contacts,
 * day-by-day records and an admin registration form. Most request handlers show the spinner
 * through setUIToWait(true), set the static isProgress and start a worker thread that calls the
 * shared remote clients on ValtaBexApplication. The worker posts a Message with a what code, the
 * result in arg1, data in obj and the bumped static requestSeq in arg2. handler drops replies
 * whose arg2 no longer equals requestSeq, then updates the layout, shows an error dialog or chains
 * the next request.
 */
package my.fun.cam.lac110;

import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.ralnoria.arp.admin.user_register_info;
import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.ARPSysClient;
import com.ralnoria.arpclient.company_business_context;
import com.ralnoria.arpclient.company_info;
import com.ralnoria.arpclient.device_alarm_task;
import com.ralnoria.arpclient.user_device_authorization;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.arpclient.user_service_application;
import com.ralnoria.cam_ctrl.DeviceOperationLog;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.ERROR_CODE;
import java.io.File;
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

/**
 * Screen for the alarm-service account. Each button starts a worker thread that posts its result
 * to handler with a fixed what code, the return code in arg1 and a sequence number in arg2.
 *
 * Lists the account's service applications, one row per company, with status, expiry and linked
 * cameras; cancel and add-device requests run on worker threads and report back through handler.
 *
 * Activity that lists cross-account alarm service records.
 * The adapter fills each list row with camera, channel, status and source details.
 */
public class AccountCrossAlarmServiceActivity extends Activity {
	/**
	 * Static, so it is shared by every instance of this activity and keeps its value after one
	 * instance is destroyed.
     *
     * Static, so the flag is shared across instances of the activity rather than held per screen.
	 *
	 * Static, so the busy flag is shared by every instance of this screen. Each request sets it
	 * together with setUIToWait(true) before its thread starts.
	 */
	private static boolean isProgress = false;
	
	/**
	 * Same "/webcache" suffix that initWebView and clearWebViewCache append by literal to the
	 * files directory, so editing this constant alone does not move the WebView cache.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	
	/**
	 * Created in onCreate for a database named "db" at version 22; db is its writable database,
	 * read by ServiceRecordAdapter on every row draw for camera names, channel names and sensor
	 * category types.
	 */
	dbHelper SQLHelper;
	SQLiteDatabase db;
	
	/**
	 * Built when the instance is constructed, so ValtaBexApplication.mContext must already be set
	 * before this activity is created, or construction fails.
	 *
	 * The order is fixed: index 0 is no right (empty code), 1 is "E00001", 2 is "E00000"; the
	 * mapping code below depends on these positions.
	 */
	private final String[] listVideoAccessRight = {
		ValtaBexApplication.mContext.getString(R.string.no_video_access_right).toString(),
		ValtaBexApplication.mContext.getString(R.string.allow_alarm_video_access_right).toString(),
		ValtaBexApplication.mContext.getString(R.string.allow_always_video_access_right).toString()
	};

	/**
	 * Set to 1 by the startup worker when the account already has at least one user context, or
	 * has no context but an application with status 1; the LOGIN_SSO case then opens the
	 * application list instead of the provider picker. The cancel result sets it back to 0.
	 */
	int isRegisterService = 0;
	/**
	 * Written from the "max_device" key of a company's service_limit JSON each time a company row
	 * is drawn, so it holds the value of the row drawn last; a JSON error keeps the earlier value,
	 * and it starts as an empty string.
	 */
	String numDeviceMax = "";
	/**
	 * Read from the "max_contact" key when the personal page loads and parsed by OnClickNewContact
	 * as the contact limit; while it is empty or not a number that limit counts as 0.
	 */
	String numContactMax = "";
	/**
	 * Service contact's phone number from the provider's business context, written when the apply
	 * page is filled and used by OnClickDialIntent as the number for the dialer; empty until then.
	 */
	String phoneNumber = "";
	/**
	 * 0 to 4, taken from the server index in onCreate; the provider workers turn 1 to 4 into NL,
	 * IN, ID and PH and anything else into CN, and OnClickMenu1 uses it to restore the country
	 * label.
	 */
	int indexCountry = 0;
	/**
	 * Flat list shown on the record page: hour header rows mixed with record rows, newest first.
	 * Each record result replaces it with a new list, so the adapter is rebuilt too.
	 */
	ArrayList<ServiceRecord> listServiceRecord = new ArrayList<AccountCrossAlarmServiceActivity.ServiceRecord>();
	/**
	 * Either header is used, when isHeader is nonzero, or log and task carry the record; unused
	 * fields keep their defaults.
     *
     * A row in the record list. When isHeader is 1 the row is an hour header and only header is
     * used.
     */
    public static class ServiceRecord {
        int isHeader;
        /**
         * Hour label such as "14:00", formatted with pattern HH:00 in GMT+08:00 from the first
         * record that falls under it.
         */
        String header;
        /**
         * log and task are copied from one MyRecordLog, which fills only one of them, so a record
         * row carries either an operation log or an alarm task.
         */
        public DeviceOperationLog log;
        public device_alarm_task task;

        public ServiceRecord() {
            isHeader = 0;
            header = "";
            log = null;
            task = null;
        }
    }
	/**
	 * Replaced by a new adapter on each record result rather than notified, because
	 * listServiceRecord is swapped for a new list each time.
	 */
	ServiceRecordAdapter adapterServiceRecord = null;
	// Set to 1 to ignore the next checkbox change made by code
	int checkboxSkipOnListen = 0;
	/**
	 * Built from resources at construction, so it has the same dependency on
	 * ValtaBexApplication.mContext as the other string arrays.
	 */
	private String[] cooperatorList = { 
			ValtaBexApplication.mContext.getString(R.string.my_apply_new_company) };

	/**
	 * Labels in the order of server index 0 to 4, the same order in which onCreate and
	 * OnClickMenu1 label the country and the workers choose CN, NL, IN, ID or PH.
	 */
	String[] countryList = { ValtaBexApplication.mContext.getString(R.string.my_CN), ValtaBexApplication.mContext.getString(R.string.my_NL), 
			ValtaBexApplication.mContext.getString(R.string.my_IN), ValtaBexApplication.mContext.getString(R.string.my_ID), ValtaBexApplication.mContext.getString(R.string.my_server_ph) };

	/**
	 * Chooser labels built as deviceId(deviceName) from the last device-list result; entry i is
	 * built from myDevList entry i, which lets the chooser's click position pick the device.
	 */
	private String[] devList = {};
	
	/**
	 * One alarm contact edited on the personal page; OnClickSavePersonal writes name and phone as
	 * contact_name and contact_phone into the JSON sent to the server.
	 */
	class ContactPerson {
		public String name = "";
		public String phone = "";
	}
	
	/**
	 * One company row of the application list: the application, real or built for a user context
	 * that has none, plus the cameras that can be linked to that company. The application case
	 * fills listCamera only for status 3 and leaves it null otherwise.
	 */
	class CompanyInfo {
		user_service_application applicationInfo = null;
		ArrayList<CompanyCameraInfo> listCamera = null;
	}
    /**
     * Set only when the report button of a handled task is pressed; it then points at webView1 of
     * the current layout. OnClickBack looks the view up again by id instead of using this field.
     */
    public WebView mWebView = null;
	/**
	 * Declared final and assigned at their declarations; each message code must differ for a
	 * handler to tell the results apart.
	 */
    private final int MY_MESSAGE_CHANGE_DEVICE_AUTH_RESULT = 4884222;
    /**
     * Sent after ticking a camera registered it with a company; on success the handler goes on to
     * the video-right dialog unless the device id lies in the excluded range.
     */
    private final int MY_MESSAGE_ADD_DEVICE_AUTH_RESULT = 8903455;
    /**
     * Reply of the startup check started in onCreate.
     */
    private final int MY_MESSAGE_LOGIN_SSO_RESULT = 4897345;
    /**
     * Posted by two chains, one after a startup check that finds no service and one after a
     * successful cancel; both fill cooperatorList.
     */
    private final int MY_MESSAGE_SERVICE_PROVIDER_RESULT = 48573543;
    private final int MY_MESSAGE_APPLY_SUBMIT_RESULT = 9847535;
    /**
     * Reply to a row's add-device listener, carrying that company's user contexts; handled after
     * the switch together with the _C variant.
     */
    private final int MY_MESSAGE_GET_USER_SERVICE_RESULT = 73857345;
    private final int MY_MESSAGE_UPDATE_USER_INFO_RESULT = 9843545;
    /**
     * Reply of OnClickMenu2 with the filtered applications; its case builds listCompany and starts
     * the authorization pass that ends with _2.
     */
    private final int MY_MESSAGE_GET_APPLICATION_RESULT = 8479563;
    /**
     * Posted by that authorization pass with arg1 fixed at 0; its case only attaches the company
     * adapter.
     */
    private final int MY_MESSAGE_GET_APPLICATION_RESULT_2 = 77744455;
    private final int MY_MESSAGE_CANCEL_SERVICE_APP_RESULT = 78545945;
    /**
     * Reply of the device-list query chained from a non-empty GET_USER_SERVICE result; obj holds
     * DeviceDiscriptor entries.
     */
    private final int MY_MESSAGE_GET_DEV_LIST_RESULT = 3845345;
    private final int MY_MESSAGE_ADD_SERVICE_DEV_RESULT = 7894353;
    /**
     * Reply of OnClickMenu3; unlike the plain GET_USER_SERVICE result it opens the personal page.
     */
    private final int MY_MESSAGE_GET_USER_SERVICE_RESULT_C = 7843506;
    private final int MY_MESSAGE_DEL_DEVICE_RESULT = 9845093;
    /**
     * Shared by OnClickRequestCode and OnClickApplyServiceCompany; obj is a MyBitmap whose picture
     * becomes button5's background.
     */
    private final int MY_MESSAGE_GET_CODE_RESULT = 28934534;
    private final int MY_MESSAGE_REGISTER_RESULT = 4879345;
    /**
     * First record load from OnClickMenu4; its case swaps to the record layout and builds the day
     * buttons.
     */
    private final int MY_MESSAGE_GET_SERVICE_RECORD_RESULT = 84379534;
    /**
     * Record reload from a day button; its case keeps the layout and only replaces the list.
     */
    private final int MY_MESSAGE_GET_SERVICE_RECORD_RESULT_update = 847869534;
    /**
     * Reply of OnClickApply carrying the chosen provider's business contexts for the plan page.
     */
    private final int MY_MESSAGE_APPLY_START_RESULT = 89756456;
    /**
     * Owned by setUIToWait, which dismisses the dialog held here before showing a new one, so at
     * most one spinner is tracked.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Taken from the intent extras "account" and "password" in onCreate and passed to every client
     * check and re-login in this activity.
     */
    String account = "";
    String password = "";
    /**
     * Providers for the current country; entry i matches cooperatorList[i], while cooperatorList
     * has one extra last entry for applying as a new company.
     */
    ArrayList<company_info> myCompanyList = new ArrayList<>();
    /**
     * User's own devices from the last device-list query; OnClickMenu2's worker and the
     * device-list case both clear and refill it.
     */
    ArrayList<DeviceDiscriptor> myDevList = new ArrayList<>();
    /**
     * Devices registered with each status-3 company, gathered by OnClickMenu2's worker; the
     * application case matches them against myDevList by company id and device id.
     */
    ArrayList<ARDeviceInfo> myAddDev = new ArrayList<>();
    /**
     * Index into cooperatorList, -1 until a choice is made. Values below cooperatorList.length - 1
     * also index myCompanyList; the last value stands for the become-provider choice.
     */
    int selectedCompany = -1;
    /**
     * Built by OnClickApplySubmit from the form and read again by the submit result to show the
     * user id that was sent.
     */
    private user_service_application userServiceApplication = null;
    /**
     * User context shown on the personal page; OnClickSavePersonal changes it in place and sends
     * it, creating one with company id 10000 when none was loaded.
     */
    private user_info_extra userInfo = null;
    /**
     * Company of the row whose add-device listener ran, kept for the context query and for the
     * RequestAddServiceDevice call after a device is picked.
     */
    private int myCompnayIDAddDev = -1;
    /**
     * All background results come back through this handler, so every UI change below runs on the
     * main thread. Each worker thread stamps arg2 with the sequence number it took, and results
     * are dropped when the activity is finishing or when a newer request has started since.
	 *
	 * Final and assigned at its declaration; it cannot be replaced later.
	 */
    final Handler handler = new Handler() {
        // Most cases clear isProgress and the spinner, then act on arg1 == 0 or show the shared
        // error dialog. Cases that return skip the code after the switch; only the two
        // user-service replies and the user-info-update reply, which breaks, reach it.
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
            // Copied into a final local so the error dialogs' click listeners, which run after
            // this method returns, can hand the code to CheckRestartApp.
            final int resultCode = msg.arg1;
            switch (msg.what) {
                // arg1 0 with devices opens a chooser; arg1 0 with an empty list returns without
                // any dialog; any other code shows the error dialog.
                case MY_MESSAGE_GET_DEV_LIST_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        ArrayList devices = (ArrayList) msg.obj;
                        AccountCrossAlarmServiceActivity.this.myDevList.clear();
                        if (devices.size() > 0) {
                            // The label array is sized to the result each time, so position which
                            // in the chooser matches myDevList.get(which) after addAll.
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
                                    // Picking a device starts another request: the spinner comes
                                    // back and the worker registers the device for
                                    // myCompnayIDAddDev, replying with ADD_SERVICE_DEV.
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
                                            // The worker reads myDevList at the captured position
                                            // when it runs, not when the item was picked.
                                            deviceInfo.setDevice_id(AccountCrossAlarmServiceActivity.this.myDevList.get(which).getDeviceId());
                                            deviceInfo.setDevice_alias(AccountCrossAlarmServiceActivity.this.myDevList.get(which).getDeviceName());
                                            int retValue = ValtaBexApplication.mArpSysClient.RequestAddServiceDevice(deviceInfo);
                                            // Each of these codes triggers a re-login followed by
                                            // one retry of the same call, whose code is the result.
                                            if (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (retValue == 0) {
                                                    retValue = ValtaBexApplication.mArpSysClient.RequestAddServiceDevice(deviceInfo);
                                                }
                                            }
                                            message.what = MY_MESSAGE_ADD_SERVICE_DEV_RESULT;
                                            message.arg1 = retValue;
                                            AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                                        }
                                    }).start();
                                }
                            }).show();
                        }
                        return;
                    }
                    // Error pattern repeated in most cases: a full-screen translucent
                    // account_dialog that back cannot cancel, showing
                    // ERROR_CODE.CodeMessage(arg1); OK dismisses it and hands the code to
                    // CheckRestartApp.
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // A successful admin registration shows the apply-company dialog, whose OK returns
                // to the main page through OnClickMenu1; a failure shows the error and then calls
                // OnClickRequestCode, which loads a new validation picture.
                case MY_MESSAGE_REGISTER_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                            AccountCrossAlarmServiceActivity.this.OnClickRequestCode(null);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Reply of a video-right change. Success reloads the application list through
                // OnClickMenu2 so the row shows the new right; failure shows the error and then
                // calls OnClickRequestCode.
                case MY_MESSAGE_CHANGE_DEVICE_AUTH_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.OnClickMenu2(null);
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                            AccountCrossAlarmServiceActivity.this.OnClickRequestCode(null);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case MY_MESSAGE_LOGIN_SSO_RESULT: {
                    // On success isProgress is not cleared here; the spinner from onCreate stays
                    // until the chained reply clears it, or is replaced by the one OnClickMenu2
                    // shows.
                    if (msg.arg1 == 0) {
                        if (AccountCrossAlarmServiceActivity.this.isRegisterService == 1) {
                            AccountCrossAlarmServiceActivity.this.OnClickMenu2(null);
                            return;
                        }
                        // layoutMain becomes visible once the account is known to need the
                        // provider picker; the cancel case does the same.
                        FrameLayout layout = (FrameLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutMain);
                        if (layout != null) {
                            layout.setVisibility(View.VISIBLE);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                AccountCrossAlarmServiceActivity.requestSeq++;
                                message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                ArrayList<company_info> providers = new ArrayList<>();
                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                // Country code for the provider query: indexCountry 1 gives NL, 2
                                // IN, 3 ID, 4 PH, and 0 or any other value keeps CN. Example:
                                // index 3 sends "ID".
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
                                // providers is filled by the query and sent to the handler in obj
                                // even when the call failed.
                                int retValue = ValtaBexApplication.mArpSysClient.QueryARPServiceProvider("n-a", "n-a", country, providers);
                                if (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                    ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                    retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                    if (retValue == 0) {
                                        retValue = ValtaBexApplication.mArpSysClient.QueryARPServiceProvider("n-a", "n-a", country, providers);
                                    }
                                }
                                message.what = MY_MESSAGE_SERVICE_PROVIDER_RESULT;
                                message.arg1 = retValue;
                                message.obj = providers;
                                AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                            }
                        }).start();
                        return;
                    }
                    // Only the failure path clears the wait state here, since the success paths
                    // above hand it to the next request.
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Both user-service replies are handled after the switch, where msg.what picks the
                // personal page or the device chooser.
                case MY_MESSAGE_GET_USER_SERVICE_RESULT_C:
                case MY_MESSAGE_GET_USER_SERVICE_RESULT:
                    // handled after the switch
                    break;
                // Success reloads the application list so the newly registered device shows ticked
                // in its company row.
                case MY_MESSAGE_ADD_SERVICE_DEV_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.OnClickMenu2(null);
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                case MY_MESSAGE_GET_APPLICATION_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    // Success turns the applications in obj into listCompany, then starts a second
                    // worker for video rights; the list view gets its adapter only when that
                    // worker's _2 reply arrives.
                    if (msg.arg1 == 0) {
                        ArrayList applications = (ArrayList) msg.obj;
                        ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_APPLICATION_RESULT " + applications);
                        // A new list each time; the adapter shown so far keeps the old one until
                        // _2 replaces it.
                        AccountCrossAlarmServiceActivity.this.listCompany = new ArrayList<>();
                        if (applications != null) {
                            ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_APPLICATION_RESULT size " + applications.size() + " " + AccountCrossAlarmServiceActivity.this.myDevList.size() + " " + AccountCrossAlarmServiceActivity.this.myAddDev.size());
                            for (int i = 0; i < applications.size(); i++) {
                                CompanyInfo companyInfo = new CompanyInfo();
                                companyInfo.applicationInfo = (user_service_application) applications.get(i);
                                // Only status-3 companies get camera rows. Each own device with
                                // op_type 0 becomes a row, with cameraInfo set when myAddDev holds
                                // the same device id for this company. Example: own devices A and
                                // B, myAddDev holds B for company 7: company 7 gets row A unticked
                                // and row B ticked.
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
                                                        // The first matching registration is used and the
                                                        // search for this device stops.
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
                                        for (int k = 0; k < companyInfo.listCamera.size(); k++) {
                                            if (companyInfo.listCamera.get(k).cameraDescX != null) {
                                                ValtaBexApplication.MyLog("e", "myu", "tmpCompanyInfo.listCamera.  check i " + k + " " + companyInfo.listCamera.get(k).cameraDescX.getDeviceId());
                                                if (companyInfo.listCamera.get(k).cameraDescX.getDeviceId().equals(AccountCrossAlarmServiceActivity.this.myAddDev.get(j).getDevice_id())) {
                                                    found = 1;
                                                }
                                            }
                                        }
                                        // A registration whose device is not among the rows gets
                                        // its own row with cameraDescX null; the camera adapter
                                        // shows such a row with its company label and skips the
                                        // grant removal when it is unticked.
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
                        // Looks for any company with status 3 or 1. If one exists, every status-2
                        // entry is removed: statuses [2, 3, 2] become [3], while [2, 2] stays as
                        // it is.
                        int i = 0;
                        int hasActive;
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
                        if (hasActive == 1) {
                            for (int j = 0; j < AccountCrossAlarmServiceActivity.this.listCompany.size(); j++) {
                                CompanyInfo companyInfo = AccountCrossAlarmServiceActivity.this.listCompany.get(j);
                                if (companyInfo.applicationInfo != null) {
                                    ValtaBexApplication.MyLog("mlog", "myu", "tmpCompanyInfo.applicationInfo.getStatus_code() " + companyInfo.applicationInfo.getStatus_code() + " " + companyInfo.applicationInfo.company_name);
                                    if (companyInfo.applicationInfo.getStatus_code() == 2) {
                                        // j-- makes the loop read the entry that remove shifted
                                        // into slot j.
                                        AccountCrossAlarmServiceActivity.this.listCompany.remove(j);
                                        j--;
                                    }
                                }
                            }
                        }
                        // The spinner goes up again for the authorization pass. The worker reads
                        // the listCompany field on its own thread and writes videoAuthorization
                        // into the existing camera objects.
                        AccountCrossAlarmServiceActivity.isProgress = true;
                        AccountCrossAlarmServiceActivity.this.setUIToWait(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                AccountCrossAlarmServiceActivity.requestSeq++;
                                message.arg2 = AccountCrossAlarmServiceActivity.requestSeq;
                                for (int i = 0; i < AccountCrossAlarmServiceActivity.this.listCompany.size(); i++) {
                                    if (AccountCrossAlarmServiceActivity.this.listCompany.get(i) != null && AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera != null) {
                                        for (int j = 0; j < AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.size(); j++) {
                                            ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                            String deviceId;
                                            // Device id for the authorization query: the
                                            // registration's id first, then the own device's id,
                                            // else an empty string.
                                            if (AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j).cameraInfo != null) {
                                                deviceId = AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j).cameraInfo.getDevice_id();
                                            } else if (AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j).cameraDescX != null) {
                                                deviceId = AccountCrossAlarmServiceActivity.this.listCompany.get(i).listCamera.get(j).cameraDescX.getDeviceId();
                                            } else {
                                                deviceId = "";
                                            }
                                            ArrayList<user_device_authorization> authorizations = new ArrayList<>();
                                            // One authorization query per camera row, each with
                                            // its own re-login retry, so a company with many
                                            // cameras makes as many calls.
                                            int retValue = ValtaBexApplication.mArpSysClient.QueryDeviceAuthorization(deviceId, AccountCrossAlarmServiceActivity.this.listCompany.get(i).applicationInfo.getCompany_id(), authorizations);
                                            if (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (retValue == 0) {
                                                    retValue = ValtaBexApplication.mArpSysClient.QueryDeviceAuthorization(deviceId, AccountCrossAlarmServiceActivity.this.listCompany.get(i).applicationInfo.getCompany_id(), authorizations);
                                                }
                                            }
                                            // Only the first authorization's event id is kept;
                                            // with none, videoAuthorization stays "" and the row
                                            // shows the label at index 0 of listVideoAccessRight.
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
                                // arg1 is fixed at 0, so failed authorization queries never reach
                                // the error dialog; they only leave rights empty.
                                message.what = MY_MESSAGE_GET_APPLICATION_RESULT_2;
                                message.arg1 = 0;
                                message.obj = null;
                                AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                            }
                        }).start();
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Reply of ticking a camera. On success, an id between "1212250000" and
                // "1212259999" by string comparison ends here; any other id gets a dialog for the
                // video right to grant, starting from the right the row showed.
                case MY_MESSAGE_ADD_DEVICE_AUTH_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        // compareTo is lexicographic, so "1212251234" falls inside and
                        // "1212260000" outside; myDeviceIDGlobal was stored by the checkbox
                        // listener before the request.
                        if (AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal.compareTo("1212250000") >= 0 && AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal.compareTo("1212259999") <= 0) {
                            return;
                        }
                        Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogView.setContentView(R.layout.account_dialog_one_edittext_select);
                        dialogView.setCancelable(false);
                        ((TextView) dialogView.findViewById(R.id.textView1)).setText(AccountCrossAlarmServiceActivity.this.getString(R.string.my_video_access_right));
                        EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
                        // The field is read-only; the right is chosen through button3's list,
                        // whose picked label is copied in.
                        editText.setEnabled(false);
                        // videoAccessRightGlobal also comes from the ticked row, so the dialog
                        // starts from that row's current right.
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
                        // OK runs the same delete-then-add sequence as the row's right dialog and
                        // replies with CHANGE_DEVICE_AUTH.
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogView.dismiss();
                                // The company is copied before the worker starts, so a later tick
                                // on another row cannot change which company this request uses.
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
                                        // The shown label is mapped back by position in
                                        // listVideoAccessRight: index 1 gives "E00001", index 2
                                        // "E00000", and index 0 or any other text an empty code.
                                        if (editText.getText().toString().equals(AccountCrossAlarmServiceActivity.this.listVideoAccessRight[1])) {
                                            accessRight = "E00001";
                                        } else if (editText.getText().toString().equals(AccountCrossAlarmServiceActivity.this.listVideoAccessRight[2])) {
                                            accessRight = "E00000";
                                        } else {
                                            accessRight = "";
                                        }
                                        int retValue;
                                        // An empty code only deletes the grant stored in
                                        // videoAccessRightGlobal. Any other code deletes that
                                        // grant, waits 1500 ms, then adds the new one; the delete
                                        // result is not reported, only the add's code goes into
                                        // arg1.
                                        if (accessRight.length() == 0) {
                                            retValue = ValtaBexApplication.mArpSysClient.RequestDeleteDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal);
                                            if (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (retValue == 0) {
                                                    retValue = ValtaBexApplication.mArpSysClient.RequestDeleteDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal);
                                                }
                                            }
                                        } else {
                                            // Replace the previous authorization with the selected one
                                            int deleteResult = ValtaBexApplication.mArpSysClient.RequestDeleteDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal);
                                            if (deleteResult == -113 || deleteResult == -114 || deleteResult == -1002 || deleteResult == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                deleteResult = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (deleteResult == 0) {
                                                    deleteResult = ValtaBexApplication.mArpSysClient.RequestDeleteDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", AccountCrossAlarmServiceActivity.this.videoAccessRightGlobal);
                                                }
                                            }
                                            try {
                                                Thread.sleep(1500L);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            retValue = ValtaBexApplication.mArpSysClient.RequestAddDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", accessRight);
                                            if (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                if (retValue == 0) {
                                                    retValue = ValtaBexApplication.mArpSysClient.RequestAddDeviceAuthorization(myCompnayIDDev, AccountCrossAlarmServiceActivity.this.myDeviceIDGlobal, "video", accessRight);
                                                }
                                            }
                                        }
                                        message.what = MY_MESSAGE_CHANGE_DEVICE_AUTH_RESULT;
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
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                            AccountCrossAlarmServiceActivity.this.OnClickRequestCode(null);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Success only shows a short saved toast. Both paths break out of the switch, so
                // the code after it runs for this message too.
                case MY_MESSAGE_UPDATE_USER_INFO_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        Toast.makeText(AccountCrossAlarmServiceActivity.this, AccountCrossAlarmServiceActivity.this.getString(R.string.my_save) + " " + AccountCrossAlarmServiceActivity.this.getString(R.string.my_success), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    break;
                }
                // Reply of unticking a camera. Success reloads the application list so the row is
                // drawn from fresh server data.
                case MY_MESSAGE_DEL_DEVICE_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.OnClickMenu2(null);
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Success swaps to the confirmation layout with the user id that was sent and the
                // chosen company's name, read from myCompanyList at selectedCompany.
                case MY_MESSAGE_APPLY_SUBMIT_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_apply_res_ok);
                        TextView userIdText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView15);
                        TextView companyNameText = (TextView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.TextView12);
                        userIdText.setText(AccountCrossAlarmServiceActivity.this.userServiceApplication.getUser_id());
                        companyNameText.setText(AccountCrossAlarmServiceActivity.this.myCompanyList.get(AccountCrossAlarmServiceActivity.this.selectedCompany).getCompany_name());
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // The picture becomes the background of button5 when the current layout has that
                // button; the white colour is set first and then replaced by the bitmap drawable.
                case MY_MESSAGE_GET_CODE_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        MyBitmap bitmap = (MyBitmap) msg.obj;
                        ValtaBexApplication.MyLog("e", "myu", "validation code: " + bitmap + " " + bitmap.tmpBMP);
                        Button codeButton = (Button) AccountCrossAlarmServiceActivity.this.findViewById(R.id.button5);
                        if (codeButton != null) {
                            codeButton.setBackgroundColor(Color.WHITE);
                            codeButton.setBackgroundDrawable(new BitmapDrawable(bitmap.tmpBMP));
                        }
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Success fills myCompanyList and cooperatorList and preselects the first entry.
                // Example: providers P and Q give ["P", "Q", apply-new-company label], editText1
                // shows "P" and selectedCompany is 0.
                case MY_MESSAGE_SERVICE_PROVIDER_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        ArrayList providers = (ArrayList) msg.obj;
                        ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_SERVICE_PROVIDER_RESULT " + providers);
                        // A null obj leaves both lists as they were.
                        if (providers != null) {
                            AccountCrossAlarmServiceActivity.this.myCompanyList.clear();
                            AccountCrossAlarmServiceActivity.this.myCompanyList.addAll(providers);
                            ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_SERVICE_PROVIDER_RESULT size " + providers.size());
                            // One slot more than the providers, for the apply-new-company label.
                            // With no providers the list is only that label and selectedCompany is
                            // 0, which OnClickList3 and OnClickMenu1 treat as the become-provider
                            // choice.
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
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // End of the application-list chain: the company adapter is built over
                // listCompany, which by now carries video rights, and then the spinner is cleared.
                case MY_MESSAGE_GET_APPLICATION_RESULT_2: {
                    AccountCrossAlarmServiceActivity.this.adapterCompany = AccountCrossAlarmServiceActivity.this.new CompanyInfoItemAdapter(AccountCrossAlarmServiceActivity.this, R.layout.account_company_item, AccountCrossAlarmServiceActivity.this.listCompany);
                    ((ListView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.listView1)).setAdapter(AccountCrossAlarmServiceActivity.this.adapterCompany);
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    return;
                }
                // After a successful cancel the main layout is reloaded, isRegisterService cleared
                // and the provider list fetched again, the same path a startup check without
                // service takes.
                case MY_MESSAGE_CANCEL_SERVICE_APP_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_service);
                        AccountCrossAlarmServiceActivity.this.isRegisterService = 0;
                        FrameLayout layout = (FrameLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutMain);
                        if (layout != null) {
                            layout.setVisibility(View.VISIBLE);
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
                                if (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                    ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                    retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                    if (retValue == 0) {
                                        retValue = ValtaBexApplication.mArpSysClient.QueryARPServiceProvider("n-a", "n-a", country, providers);
                                    }
                                }
                                message.what = MY_MESSAGE_SERVICE_PROVIDER_RESULT;
                                message.arg1 = retValue;
                                message.obj = providers;
                                AccountCrossAlarmServiceActivity.this.handler.sendMessage(message);
                            }
                        }).start();
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Shared by the first load and the day buttons: both rebuild listServiceRecord
                // from obj, but only the first load swaps the layout and builds the day buttons.
                case MY_MESSAGE_GET_SERVICE_RECORD_RESULT:
                case MY_MESSAGE_GET_SERVICE_RECORD_RESULT_update: {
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
                        // The first header names the hour of the newest record. Example, with the
                        // device in GMT+08:00: records at 15:20, 15:05 and 13:40 give 15:00, two
                        // rows, 13:00, one row.
                        if (records.size() > 0) {
                            ServiceRecord header = new ServiceRecord();
                            header.isHeader = 1;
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
                            // A header goes between neighbours whose Date.getHours differ, so a
                            // gap of several hours gets one header. getHours reads the device's
                            // default zone while the label is formatted in GMT+08:00.
                            if (i != records.size() - 1 && ((MyRecordLog) records.get(i)).myTime.getHours() != ((MyRecordLog) records.get(i + 1)).myTime.getHours()) {
                                ServiceRecord header = new ServiceRecord();
                                header.isHeader = 1;
                                SimpleDateFormat format = new SimpleDateFormat("HH:00");
                                format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                                header.header = format.format(((MyRecordLog) records.get(i + 1)).myTime);
                                AccountCrossAlarmServiceActivity.this.listServiceRecord.add(header);
                            }
                        }
                        if (msg.what == MY_MESSAGE_GET_SERVICE_RECORD_RESULT) {
                            AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_service_record);
                            LinearLayout dayLayout = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.LinearLayout01);
                            // The day buttons are created only when the freshly inflated row is
                            // empty. The _update refresh skips this step and keeps the buttons
                            // it already has.
                            if (dayLayout.getChildCount() == 0) {
                                dayLayout.removeAllViews();
                                ArrayList buttonList = new ArrayList<>();
                                // One button per day for the last seven days
                                for (int i = 0; i < 7; i++) {
                                    // Seven buttons tagged 0 to 6 by days back; tag 0 starts
                                    // selected in red with white text.
                                    Button button = new Button(AccountCrossAlarmServiceActivity.this);
                                    if (i == 0) {
                                        button.setText(R.string.my_today);
                                        button.setTextColor(Color.WHITE);
                                        button.setTag(Integer.valueOf(i));
                                        button.setBackgroundResource(R.drawable.account_button_small_red);
                                    } else if (i == 1) {
                                        button.setText(R.string.my_yesterday);
                                        button.setTextColor(Color.BLACK);
                                        button.setTag(Integer.valueOf(i));
                                        button.setBackgroundColor(Color.TRANSPARENT);
                                    } else {
                                        // Label for two or more days back: now minus i times
                                        // 86,400,000 ms, formatted MM-dd in the default zone. i is
                                        // at most 6, so the int product, at most 518,400,000,
                                        // fits.
                                        Long dayMillis = Calendar.getInstance().getTimeInMillis() - 86400000 * i;
                                        button.setText(new SimpleDateFormat("MM-dd").format(dayMillis));
                                        button.setTextColor(Color.BLACK);
                                        button.setTag(Integer.valueOf(i));
                                        button.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            for (int j = 0; j < buttonList.size(); j++) {
                                                // Tags come from Integer.valueOf(i) with i from 0 to
                                                // 6, which the Integer cache returns as shared
                                                // objects, so == finds the pressed button. All seven
                                                // are repainted, leaving only the pressed one red.
                                                if (button.getTag() == ((Button) buttonList.get(j)).getTag()) {
                                                    ((Button) buttonList.get(j)).setBackgroundResource(R.drawable.account_button_small_red);
                                                    ((Button) buttonList.get(j)).setTextColor(Color.WHITE);
                                                } else {
                                                    ((Button) buttonList.get(j)).setBackgroundColor(Color.TRANSPARENT);
                                                    ((Button) buttonList.get(j)).setTextColor(Color.BLACK);
                                                }
                                            }
                                            // A day press starts a new request under the spinner;
                                            // the reply keeps this layout and these buttons.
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
                                                    // Tag 0 asks for local midnight today up to now. Tag
                                                    // n moves now back n days and spans that whole day
                                                    // from 00:00:00 to 23:59:59; for example tag 2
                                                    // covers the day before yesterday. Milliseconds keep
                                                    // the value of now.
                                                    Date endTime = Calendar.getInstance().getTime();
                                                    long nowMillis = endTime.getTime();
                                                    Date startTime = new Date();
                                                    startTime.setTime(nowMillis);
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
                                                    // Contexts are queried with a null company argument;
                                                    // every context with service status 1 adds its
                                                    // company's records to dayRecords.
                                                    ArrayList<user_info_extra> userContexts = new ArrayList<>();
                                                    int retValue = ValtaBexApplication.mArpSysClient.QueryUserContext(null, userContexts);
                                                    if (retValue == -113 || retValue == -114 || retValue == -1002 || retValue == -10017) {
                                                        ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                        retValue = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                        if (retValue == 0) {
                                                            retValue = ValtaBexApplication.mArpSysClient.QueryUserContext(null, userContexts);
                                                        }
                                                    }
                                                    // Stays -12345 when no context has service status 1,
                                                    // which the handler shows as an error. Otherwise
                                                    // each company pass overwrites it, so the last
                                                    // company's outcome is reported.
                                                    int result = -12345;
                                                    for (int j = 0; j < userContexts.size(); j++) {
                                                        if (userContexts.get(j).getService_status() == 1) {
                                                            ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                            ArrayList serviceDevices = new ArrayList<>();
                                                            int queryResult = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(userContexts.get(j).getCompany_id(), serviceDevices, null);
                                                            if (queryResult == -113 || queryResult == -114 || queryResult == -1002 || queryResult == -10017) {
                                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                queryResult = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                                if (queryResult == 0) {
                                                                    queryResult = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(userContexts.get(j).getCompany_id(), serviceDevices, null);
                                                                }
                                                            }
                                                            // A company without registered devices counts as
                                                            // success with no records, and no record query is
                                                            // sent for it.
                                                            if (serviceDevices.size() == 0) {
                                                                result = 0;
                                                            } else {
                                                                // Ids joined with a ';' after each, e.g. "A;B;" for
                                                                // two devices, sent as one filter to both the
                                                                // alarm-task and the operation-log query.
                                                                String deviceIds = "";
                                                                for (int k = 0; k < serviceDevices.size(); k++) {
                                                                    deviceIds = deviceIds + ((ARDeviceInfo) serviceDevices.get(k)).getDevice_id() + ";";
                                                                }
                                                                ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                ArrayList alarmTasks = new ArrayList<>();
                                                                int taskResult = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + deviceIds, startTime, endTime, alarmTasks);
                                                                if (taskResult == -113 || taskResult == -114 || taskResult == -1002 || taskResult == -10017) {
                                                                    ValtaBexApplication.CheckArpSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                    taskResult = ValtaBexApplication.mArpSysClient.RequestLogin(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password);
                                                                    if (taskResult == 0) {
                                                                        taskResult = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + deviceIds, startTime, endTime, alarmTasks);
                                                                    }
                                                                }
                                                                // Tasks are added whatever the task query returned;
                                                                // its code is not kept, so a failed task query only
                                                                // means fewer records.
                                                                for (int k = 0; k < alarmTasks.size(); k++) {
                                                                    MyRecordLog recordLog = new MyRecordLog();
                                                                    recordLog.task = (device_alarm_task) alarmTasks.get(k);
                                                                    recordLog.myTime = recordLog.task.task_time;
                                                                    dayRecords.add(recordLog);
                                                                }
                                                                ArrayList operationLogs = new ArrayList<>();
                                                                ValtaBexApplication.CheckmCamCtrlClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                                                result = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + deviceIds, -1L, startTime, endTime, null, operationLogs);
                                                                // On -1113 or -1114 the camera-control client logs
                                                                // in again with the country from
                                                                // SystemParameterUtil; on -1117 it skips the login.
                                                                // Either way a 0 resends the log query once.
                                                                if (result == -1113 || result == -1114 || result == -1117) {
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
                                                    // The day-button worker replies with _update, so the
                                                    // handler keeps the layout and buttons and only
                                                    // swaps the list.
                                                    message.what = MY_MESSAGE_GET_SERVICE_RECORD_RESULT_update;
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
                        // A new adapter over the new list replaces the old one on listView1 of
                        // whatever layout is current.
                        AccountCrossAlarmServiceActivity.this.adapterServiceRecord = AccountCrossAlarmServiceActivity.this.new ServiceRecordAdapter(AccountCrossAlarmServiceActivity.this, R.layout.account_service_record_listitem, AccountCrossAlarmServiceActivity.this.listServiceRecord);
                        ((ListView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.listView1)).setAdapter(AccountCrossAlarmServiceActivity.this.adapterServiceRecord);
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                            AccountCrossAlarmServiceActivity.this.OnClickRequestCode(null);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                // Reply of OnClickApply. Success opens the apply layout with all four plan rows
                // and their discount rows hidden; plans enabled in the provider's price JSON are
                // shown again below.
                case MY_MESSAGE_APPLY_START_RESULT: {
                    AccountCrossAlarmServiceActivity.isProgress = false;
                    AccountCrossAlarmServiceActivity.this.setUIToWait(false);
                    if (msg.arg1 == 0) {
                        AccountCrossAlarmServiceActivity.this.setContentView(R.layout.account_cross_alarm_apply);
                        LinearLayout priceLayout1 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPrice1);
                        LinearLayout priceLayout3 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPrice3);
                        LinearLayout priceLayout6 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPrice6);
                        LinearLayout priceLayout12 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPrice12);
                        priceLayout1.setVisibility(View.GONE);
                        priceLayout3.setVisibility(View.GONE);
                        priceLayout6.setVisibility(View.GONE);
                        priceLayout12.setVisibility(View.GONE);
                        LinearLayout planLayout1 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPlan1);
                        LinearLayout planLayout2 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPlan2);
                        LinearLayout planLayout3 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPlan3);
                        LinearLayout planLayout4 = (LinearLayout) AccountCrossAlarmServiceActivity.this.findViewById(R.id.layoutPlan4);
                        planLayout1.setVisibility(View.GONE);
                        planLayout2.setVisibility(View.GONE);
                        planLayout3.setVisibility(View.GONE);
                        planLayout4.setVisibility(View.GONE);
                        ArrayList contexts = (ArrayList) msg.obj;
                        // Only the first business context is read; an empty list leaves every plan
                        // hidden and the company texts as the layout defines them.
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
                            // Company name and address come from the provider list at
                            // selectedCompany, the introduction and contact from the business
                            // context.
                            companyNameText.setText(AccountCrossAlarmServiceActivity.this.myCompanyList.get(AccountCrossAlarmServiceActivity.this.selectedCompany).getCompany_name());
                            companyAddressText.setText(AccountCrossAlarmServiceActivity.this.getString(R.string.my_company_address) + AccountCrossAlarmServiceActivity.this.myCompanyList.get(AccountCrossAlarmServiceActivity.this.selectedCompany).getCompany_address());
                            companyIntroText.setText(AccountCrossAlarmServiceActivity.this.getString(R.string.my_company_intro) + businessContext.getCompany_introduction());
                            linkmanText.setText(businessContext.getCompany_service_linkman());
                            linkmanPhoneText.setText(businessContext.getCompany_service_linkman_phonenumber());
                            // Kept for OnClickDialIntent so the call button dials this contact.
                            AccountCrossAlarmServiceActivity.this.phoneNumber = businessContext.getCompany_service_linkman_phonenumber();
                            linkmanText2.setText(businessContext.getCompany_service_linkman());
                            String priceText = businessContext.getCompany_service_price();
                            ValtaBexApplication.MyLog("e", "myu", "priceText " + priceText);
                            try {
                                // priceText is a JSON array; entry i from 0 to 3 drives plan row i
                                // + 1 and discount row layoutPrice1, 3, 6 or 12. Example:
                                // {"enable":1,"service_title":"Basic","price_flag":1,"old_price":30,"new_price":25}
                                // at index 0 shows layoutPlan1 titled Basic with 30.0 and 25.0 and
                                // hides textView28. Entries past index 3 change nothing.
                                JSONArray plans = new JSONArray(priceText);
                                for (int i = 0; i < plans.length(); i++) {
                                    int enabled = ((JSONObject) plans.get(i)).getInt("enable");
                                    ValtaBexApplication.MyLog("e", "myu", "priceText myPlanEnable " + i + "XXX" + enabled);
                                    // enable 0 leaves the plan row hidden and reads no other key
                                    // of that entry.
                                    if (enabled != 0) {
                                        String title = ((JSONObject) plans.get(i)).getString("service_title");
                                        if (i == 0) {
                                            planLayout1.setVisibility(View.VISIBLE);
                                            planTitle1.setText(title);
                                        } else if (i == 1) {
                                            planLayout2.setVisibility(View.VISIBLE);
                                            planTitle2.setText(title);
                                        } else if (i == 2) {
                                            planLayout3.setVisibility(View.VISIBLE);
                                            planTitle3.setText(title);
                                        } else if (i == 3) {
                                            planLayout4.setVisibility(View.VISIBLE);
                                            planTitle4.setText(title);
                                        }
                                        // price_flag 1 shows the old and new prices and hides the
                                        // plain price text of that plan; any other flag leaves the
                                        // plain text and keeps the discount row hidden.
                                        if (((JSONObject) plans.get(i)).getInt("price_flag") == 1) {
                                            double oldPriceValue = ((JSONObject) plans.get(i)).getDouble("old_price");
                                            double newPriceValue = ((JSONObject) plans.get(i)).getDouble("new_price");
                                            if (i == 0) {
                                                oldPrice1.setText("" + oldPriceValue);
                                                newPrice1.setText("" + newPriceValue);
                                                priceLayout1.setVisibility(View.VISIBLE);
                                                planPrice1.setVisibility(View.GONE);
                                            } else if (i == 1) {
                                                oldPrice2.setText("" + oldPriceValue);
                                                newPrice2.setText("" + newPriceValue);
                                                priceLayout3.setVisibility(View.VISIBLE);
                                                planPrice2.setVisibility(View.GONE);
                                            } else if (i == 2) {
                                                oldPrice3.setText("" + oldPriceValue);
                                                newPrice3.setText("" + newPriceValue);
                                                priceLayout6.setVisibility(View.VISIBLE);
                                                planPrice3.setVisibility(View.GONE);
                                            } else if (i == 3) {
                                                oldPrice4.setText("" + oldPriceValue);
                                                newPrice4.setText("" + newPriceValue);
                                                priceLayout12.setVisibility(View.VISIBLE);
                                                planPrice4.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                                return;
                            } catch (JSONException e) {
                                // An absent key or bad JSON ends parsing at that entry; plan rows
                                // already shown stay visible.
                                e.printStackTrace();
                                return;
                            }
                        }
                        return;
                    }
                    Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                    ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
                        }
                    });
                    textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                    return;
                }
                default:
                    return;
            }
            // Reached only by the two user-service replies and the user-info-update reply; the
            // first two read obj as a list of user contexts.
            AccountCrossAlarmServiceActivity.isProgress = false;
            AccountCrossAlarmServiceActivity.this.setUIToWait(false);
            if (msg.arg1 == 0) {
                ArrayList results = (ArrayList) msg.obj;
                ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_USER_SERVICE_RESULT " + results);
                if (results != null) {
                    ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_USER_SERVICE_RESULT size" + results.size());
                    // For the _C result, the personal page needs at least one user context. An empty
                    // list asks the user to apply for service first.
                    if (MY_MESSAGE_GET_USER_SERVICE_RESULT_C == msg.what) {
                        if (results.size() > 0) {
                            // The first context fills the form. "max_contact" from service_limit
                            // sets numContactMax, and a JSON error there keeps the previous value.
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
                                JSONObject limit = new JSONObject(AccountCrossAlarmServiceActivity.this.userInfo.getService_limit());
                                AccountCrossAlarmServiceActivity.this.numContactMax = limit.getString("max_contact");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            maxContactText.setText(AccountCrossAlarmServiceActivity.this.numContactMax);
                            // Contacts are a JSON array of objects with contact_name and
                            // contact_phone. A JSON error keeps the entries parsed before it; for
                            // example an absent contact_phone in the second entry leaves only the
                            // first.
                            String contact = AccountCrossAlarmServiceActivity.this.userInfo.getContact();
                            AccountCrossAlarmServiceActivity.this.listContactPerson = new ArrayList<>();
                            try {
                                ValtaBexApplication.MyLog("e", "myu", "myContactJson " + contact);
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
                            // A new adapter over the new list; OnClickNewContact and the row
                            // delete buttons change that list and notify this adapter.
                            AccountCrossAlarmServiceActivity.this.adapterContactPerson = AccountCrossAlarmServiceActivity.this.new ContactPersonItemAdapter(AccountCrossAlarmServiceActivity.this, R.layout.account_contact_person_item, AccountCrossAlarmServiceActivity.this.listContactPerson);
                            ((ListView) AccountCrossAlarmServiceActivity.this.findViewById(R.id.listView1)).setAdapter(AccountCrossAlarmServiceActivity.this.adapterContactPerson);
                        } else {
                            Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
                    } else if (MY_MESSAGE_GET_USER_SERVICE_RESULT == msg.what) {
                        // For this result, an empty context list sends the user to the user-info
                        // page. Otherwise the device list is fetched so a device can be added.
                        if (results.size() == 0) {
                            Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogView.setContentView(R.layout.account_dialog);
                            dialogView.setCancelable(false);
                            TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                            ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogView.dismiss();
                                    // OK starts OnClickMenu3, the personal-page request.
                                    AccountCrossAlarmServiceActivity.this.OnClickMenu3(null);
                                }
                            });
                            textView.setText(R.string.my_add_user_info_first);
                            dialogView.show();
                        } else {
                            // A non-empty context list leads to a device-list query under a new
                            // spinner; its reply opens the device chooser.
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
                                    // Only -113 and -114 trigger the user-system login retry here,
                                    // which also sends the local device id and the country.
                                    if (retValue == -113 || retValue == -114) {
                                        ValtaBexApplication.CheckmUserSysClient(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, AccountCrossAlarmServiceActivity.this.getApplicationContext());
                                        retValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(AccountCrossAlarmServiceActivity.this.account, AccountCrossAlarmServiceActivity.this.password, ValtaBexApplication.getLocaldeviceId(AccountCrossAlarmServiceActivity.this.getApplicationContext()), SystemParameterUtil.getCountry(AccountCrossAlarmServiceActivity.this.getApplicationContext())).getResult();
                                        if (retValue == 0) {
                                            retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
                                        }
                                    }
                                    ValtaBexApplication.MyLog("e", "myu", "retValue " + retValue);
                                    ArrayList devices = new ArrayList<>();
                                    // Devices are copied from the client's list only on success;
                                    // otherwise obj is an empty list.
                                    if (retValue == 0) {
                                        List<DeviceDiscriptor> devList = ValtaBexApplication.mUserSysClient.GetDevList();
                                        if (devList != null) {
                                            devices.addAll(devList);
                                        }
                                    }
                                    message.what = MY_MESSAGE_GET_DEV_LIST_RESULT;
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
                dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogView.setContentView(R.layout.account_dialog);
                dialogView.setCancelable(false);
                TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
                ((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                        ValtaBexApplication.CheckRestartApp(AccountCrossAlarmServiceActivity.this, resultCode);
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

    class CompanyCameraInfo {
        int companyID = -1;
        ARDeviceInfo cameraInfo = null;
        DeviceDiscriptor cameraDescX = null;
        String videoAuthorization = "";
    }

	
	/**
	 * Static and not synchronized; every instance reads and writes the same counter.
     *
     * Static, so the counter is shared by every instance of this activity. Each request bumps it
     * and stamps its value into msg.arg2.
	 *
	 * Raised on the worker thread before each request. The value is copied into arg2 so every
	 * reply carries the number of the request that produced it.
     *
     * Shared by every instance and bumped on worker threads without synchronization; each request
     * stamps the current value into arg2 of its reply message.
     */
	static int requestSeq = 0;
	/**
	 * Shows a spinner-only dialog or closes the current one. A new dialog is built each time:
	 * ProgressDialog.show with no title or message, its content replaced by a plain ProgressBar.
	 */
	private void setUIToWait(boolean isWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
		if (isWait) {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(this);
			layout.addView(bar);
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// A first back press on the spinner cancels the wait: requestSeq is bumped so
					// the pending reply fails the handler's sequence check, isProgress is cleared
					// and the dialog closes. The worker itself keeps running.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} else {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}

		}
	}
	/**
	 * The spinner is dismissed on pause but isProgress is kept, so onResume shows it again while
	 * that flag is still set.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		setUIToWait(false);
	}
    @Override
    public void onResume()
    {
    	super.onResume();
		if (isProgress) {
			setUIToWait(true);
		}
    }
	/**
	 * Sets a list's height to the sum of its rows and dividers so it shows every row without its
	 * own scrolling, as used for the camera list inside each company row. Returns false and
	 * changes nothing when no adapter is set.
	 */
	public static boolean setListViewHeightBasedOnItems(ListView listView) {

		// Get list adapter of listview
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {

			int numberOfItems = listAdapter.getCount();

			// Get total height of all items.
			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				// Each row view is created fresh from the adapter, without recycling, and measured
				// with measure(0, 0), which is an unspecified size in both directions.
				View item = listAdapter.getView(itemPos, null, listView);
				item.measure(0, 0);
				totalItemsHeight += item.getMeasuredHeight();
			}

			// Get total height of all item dividers.
			int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

			// Set list height.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: three rows of 120 px and a 2 px divider give 360 + 2 × 2 = 364 px.
			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();

			return true;

		} else {
			return false;
		}

	}
	/**
	 * Skips one launch when the send-log flag is 1 by clearing it and finishing. Otherwise it
	 * shows the service page full screen, labels the country from the server index, reads the
	 * account from the intent, opens the local database and starts the startup check whose
	 * LOGIN_SSO reply picks the next page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		// no Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_cross_alarm_service);
		EditText text = (EditText) this.findViewById(R.id.EditText03);
		// Server index 0 to 4 sets both indexCountry and the country label; any other index leaves
		// indexCountry at 0 and the label as the layout has it.
		if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 0) {
			indexCountry = 0;
			text.setText(R.string.my_CN);
		} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 1) {
			indexCountry = 1;
			text.setText(R.string.my_NL);
		} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 2) {
			indexCountry = 2;

			text.setText(R.string.my_IN);
		} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 3) {
			indexCountry = 3;

			text.setText(R.string.my_ID);
		} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 4) {
			indexCountry = 4;

			text.setText(R.string.my_server_ph);
		}
		// The intent must carry extras with "account" and "password", since the bundle is read
		// directly.
		Bundle bundle = AccountCrossAlarmServiceActivity.this.getIntent().getExtras();
		this.account = bundle.getString("account");
		this.password = bundle.getString("password");
		ValtaBexApplication.MyLog("mlog", "myu", "AccountCrossAlarmServiceActivity account " + this.account);

		// The database is opened here on the main thread, before any record row is drawn, because
		// ServiceRecordAdapter reads db directly.
		SQLHelper = new dbHelper(this, "db", null, 22);
		db = SQLHelper.getWritableDatabase();
		// The startup check runs under the spinner; isProgress lets onResume restore it after a
		// pause.
		isProgress = true;
		setUIToWait(true);
		(new Thread(new Runnable() {
			public void run() {
				Message messageSend = new Message();
				
				// requestSeq is bumped on the worker, so any reply still pending from before this
				// point is ignored by the handler.
				requestSeq++;
				messageSend.arg2 = requestSeq;
				
				try {
					// A new ARPSysClient replaces the shared static one for server index 0 to 4;
					// any other index, or an exception while building it, leaves the existing
					// client in place.
					if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 2) {

						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);
					} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 1) {
						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);

					} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 0) {
						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);
					} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 3) {

						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);
					} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 4) {

						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				ArrayList<user_info_extra> userInfoContext = new ArrayList<user_info_extra>();// 用户信息
				int ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null, userInfoContext);

				// These four codes trigger a re-login followed by one retry of the same query.
				if (ret == -113 || ret == -114 || ret == -1002 || ret == -10017) {
					ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
					ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
					if (ret == 0)
						ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null, userInfoContext);
				}
				// A non-empty context list marks the service as registered. With none, an
				// application with status 1 also counts; if neither holds, isRegisterService stays
				// 0 and the handler opens the provider picker.
				if (ret == 0) {
					if (userInfoContext.size() > 0)
						isRegisterService = 1;
					else {
						
						ArrayList<user_service_application> serviceInfo = new ArrayList<user_service_application>();
						ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
						ret = ValtaBexApplication.mArpSysClient.QueryUserServiceApplicationRecords(null, serviceInfo);
						if (ret == -113 || ret == -114 || ret == -1002 || ret == -10017) {
							ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
							ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
							if (ret == 0)
								ret = ValtaBexApplication.mArpSysClient.QueryUserServiceApplicationRecords(null, serviceInfo);
						}
						if (ret == 0) {
							
							for (int i = 0; i < serviceInfo.size(); i++) {
								if (serviceInfo.get(i).getStatus_code() == 1) {
									isRegisterService = 1;
									
									break;
								}
							}
						}
					}

				}

				// arg1 carries the last call's code, so a failed application query after an empty
				// context list is reported too.
				messageSend.what = MY_MESSAGE_LOGIN_SSO_RESULT;
				messageSend.arg1 = ret;
				messageSend.obj = 0;

				handler.sendMessage(messageSend);

			}
		})).start();
	
	}
	
	/**
	 * Back first closes a visible task report and restores the page title; only when no report is
	 * visible does it finish the activity.
	 */
	public void OnClickBack(View view) {

		WebView webView1 = (WebView) this.findViewById(R.id.webView1);
		if (webView1 != null && webView1.getVisibility() == View.VISIBLE) {

			webView1.setVisibility(View.GONE);
			TextView textView2 = (TextView) this.findViewById(R.id.TextView05);
			textView2.setText(R.string.my_cross_alarm_service);
		} else {
			finish();

		}

	}

	/**
	 * Returns to the main page rebuilt by OnClickMenu1, which restores the country and company
	 * choices.
	 */
	public void OnClickBackApply(View view) {
		this.OnClickMenu1(null);

	}

	/**
	 * Needs selectedCompany to name a real provider; -1 or the become-provider slot, which equals
	 * myCompanyList.size(), returns with no request. The business context arrives as APPLY_START.
	 */
	public void OnClickApply(View view) {

		if (selectedCompany < 0 || selectedCompany >= myCompanyList.size())
			return;
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message messageSend = new Message();
				
				requestSeq++;
				messageSend.arg2 = requestSeq;
				ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());

				ArrayList<company_business_context> companyBusinessContext = new ArrayList<company_business_context>();
				
				// selectedCompany and myCompanyList are read on the worker when it runs, not when
				// the button was pressed.
				int ret = ValtaBexApplication.mArpSysClient.QueryServiceProviderServiceInfo(myCompanyList.get(selectedCompany).getCompany_id(), companyBusinessContext);

				if (ret == -113 || ret == -114 || ret == -1002 || ret == -10017) {
					ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
					ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
					if (ret == 0)
						ret = ValtaBexApplication.mArpSysClient.QueryServiceProviderServiceInfo(myCompanyList.get(selectedCompany).getCompany_id(), companyBusinessContext);

				}

				messageSend.what = MY_MESSAGE_APPLY_START_RESULT;
				messageSend.arg1 = ret;
				messageSend.obj = companyBusinessContext;

				handler.sendMessage(messageSend);

			}
		}).start();
	}

	/**
	 * Shows the apply section and hides the become-provider section; ShowBecomeServer does the
	 * reverse, so exactly one of them is visible after either call.
	 */
	public void ShowApplyService() {
		LinearLayout layoutApplyService = (LinearLayout) findViewById(R.id.layoutApplyService);
		LinearLayout layoutBecomeService = (LinearLayout) findViewById(R.id.layoutBecomeService);
		layoutApplyService.setVisibility(View.VISIBLE);
		layoutBecomeService.setVisibility(View.GONE);

	}

	public void ShowBecomeServer() {

		LinearLayout layoutApplyService = (LinearLayout) findViewById(R.id.layoutApplyService);
		LinearLayout layoutBecomeService = (LinearLayout) findViewById(R.id.layoutBecomeService);
		layoutApplyService.setVisibility(View.GONE);
		layoutBecomeService.setVisibility(View.VISIBLE);

	}

	/**
	 * Opens the applicant form with the account already in EditText03 as the user id.
	 */
	public void OnClickApplyNext(View view) {
		
		setContentView(R.layout.account_cross_alarm_apply2);
		EditText e3 = (EditText) this.findViewById(R.id.EditText03);
		e3.setText(this.account);

	}

	/**
	 * Leaves the form for the application list by reloading it through OnClickMenu2.
	 */
	public void OnClickBackApply2(View view) {
		this.OnClickMenu2(null);
	}

	/**
	 * Reloads the chosen provider's plans, as if Apply were pressed again.
	 */
	public void OnClickApplyAgain(View view) {
		this.OnClickApply(null);
	}

	/**
	 * Builds the application from the form: company from selectedCompany, service id "S0001",
	 * service type 1, and trimmed user id, name, phone and address, each set only when its text is
	 * non-null. selectedCompany must index myCompanyList. The reply is APPLY_SUBMIT.
	 */
	public void OnClickApplySubmit(View view) {
		isProgress = true;
		setUIToWait(true);
		EditText e3 = (EditText) this.findViewById(R.id.EditText03);
		EditText e2 = (EditText) this.findViewById(R.id.EditText02);
		EditText e1 = (EditText) this.findViewById(R.id.EditText01);
		EditText editText1 = (EditText) this.findViewById(R.id.editText1);
		userServiceApplication = new user_service_application();
		userServiceApplication.setCompany_id(myCompanyList.get(selectedCompany).getCompany_id());
		userServiceApplication.setService_id("S0001");
		if (e3.getText() != null) {

			userServiceApplication.setUser_id(e3.getText().toString().trim());
		}
		if (e2.getText() != null) {
			userServiceApplication.setUser_name(e2.getText().toString().trim());
		}
		if (e1.getText() != null) {
			userServiceApplication.setUser_phonenumber(e1.getText().toString().trim());
		}
		if (editText1.getText() != null) {
			userServiceApplication.setUser_address(editText1.getText().toString().trim());
		}
		userServiceApplication.setService_type(1);

		new Thread(new Runnable() {
			public void run() {
				Message messageSend = new Message();
				requestSeq++;
				messageSend.arg2 = requestSeq;
				ArrayList<user_info_extra> UserServiceInfo = new ArrayList<user_info_extra>();

				ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
				int ret = ValtaBexApplication.mArpSysClient.RequestApplyService(userServiceApplication);

				if (ret == -113 || ret == -114 || ret == -1002 || ret == -10017) {
					ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
					ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
					if (ret == 0)
						ret = ValtaBexApplication.mArpSysClient.RequestApplyService(userServiceApplication);

				}

				messageSend.what = MY_MESSAGE_APPLY_SUBMIT_RESULT;
				messageSend.arg1 = ret;
				messageSend.obj = UserServiceInfo;

				handler.sendMessage(messageSend);

			}
		}).start();
	}

	/**
	 * Picking item i stores it as selectedCompany and shows its label in editText1; the last item,
	 * the apply-new-company label, switches to the become-provider section. Example: with
	 * providers P and Q, item 2 is that label.
	 */
	public void OnClickList3(View view) {

		new AlertDialog.Builder(AccountCrossAlarmServiceActivity.this).setTitle("").setIcon(R.drawable.ic_launcher).setItems(cooperatorList, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				ValtaBexApplication.MyLog("i", "myu", "i" + which);
				EditText editText1 = (EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.editText1);
				editText1.setText(cooperatorList[which]);
				selectedCompany = which;
				if (which == cooperatorList.length - 1) {
					AccountCrossAlarmServiceActivity.this.ShowBecomeServer();
				} else {
					AccountCrossAlarmServiceActivity.this.ShowApplyService();
				}
			}
		}).show();
	}

	/**
	 * Rebuilds the main page from its layout, which discards earlier view contents, then restores
	 * the country label and, when a company was chosen, its label and section.
	 */
	public void OnClickMenu1(View view) {
		setContentView(R.layout.account_cross_alarm_service);

		EditText e3 = (EditText) this.findViewById(R.id.EditText03);
		if (indexCountry == 0) {
			e3.setText(R.string.my_CN);
		} else if (indexCountry == 1) {
			e3.setText(R.string.my_NL);
		} else if (indexCountry == 2) {
			e3.setText(R.string.my_IN);
		} else if (indexCountry == 3) {
			e3.setText(R.string.my_ID);
		} else if (indexCountry == 4) {
			e3.setText(R.string.my_server_ph);
		}
		// selectedCompany is -1 until a company is chosen in the dialog; this branch then reads
		// cooperatorList[selectedCompany].
		if (selectedCompany != -1) {
			EditText editText1 = (EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.editText1);
			editText1.setText(cooperatorList[selectedCompany]);
			ValtaBexApplication.MyLog("e","myu","selectedCompany cooperatorList.length "+selectedCompany+" "+cooperatorList.length);
			// The last slot is the become-provider choice; other slots keep whichever section the
			// fresh layout shows.
			if (selectedCompany == cooperatorList.length - 1) {
				AccountCrossAlarmServiceActivity.this.ShowBecomeServer();
			}
		}
	}

    /**
     * Gathers what the application list needs in one worker: applications, user contexts, own
     * devices and the registered devices of each status-3 company. The first three queries stop at
     * the first non-zero code; in the last step each company's query overwrites ret, so arg1 is
     * the last one's code. The reply is GET_APPLICATION with the filtered list.
     */
    public void OnClickMenu2(View v) {
        // The query layout is set before the request so the later reply has listView1 to attach
        // its adapter to.
        setContentView(R.layout.account_cross_alarm_service_query);
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                int ret = 0;
                ArrayList<user_info_extra> tmpContext = new ArrayList<user_info_extra>();
                ArrayList<user_service_application> tmpList = new ArrayList<user_service_application>();
                ValtaBexApplication.CheckArpSysClient(account, password,
                        getApplicationContext());
                ret = ValtaBexApplication.mArpSysClient
                        .QueryUserServiceApplicationRecords(null,
                                tmpList);
                // log in again and retry once if the session is not usable
                if (ret == -113
                        || ret == -114
                        || ret == -1002
                        || ret == -10017) {
                    ValtaBexApplication.CheckArpSysClient(account, password,
                            getApplicationContext());
                    ret = ValtaBexApplication.mArpSysClient.RequestLogin(account,
                            password);
                    if (ret == 0)
                        ret = ValtaBexApplication.mArpSysClient
                                .QueryUserServiceApplicationRecords(
                                        null, tmpList);
                }
                if (ret == 0) {
                    ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
                            tmpContext);
                    if (ret == -113
                            || ret == -114
                            || ret == -1002
                            || ret == -10017) {
                        ValtaBexApplication.CheckArpSysClient(account,
                                password, getApplicationContext());
                        ret = ValtaBexApplication.mArpSysClient.RequestLogin(
                                account, password);
                        if (ret == 0) {
                            ret = ValtaBexApplication.mArpSysClient
                                    .QueryUserContext(null,
                                            tmpContext);
                        }
                    }
                }
                if (ret == 0) {
                    // myDevList is cleared on this worker thread and refilled only when the device
                    // list arrives.
                    myDevList.clear();
                    ValtaBexApplication.CheckmUserSysClient(account, password,
                            getApplicationContext());
                    ret = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
                    // Only -113, -114 and -1002 lead to the user-system login retry here.
                    if (ret == -113
                            || ret == -114
                            || ret == -1002) {
                        ValtaBexApplication.CheckmUserSysClient(account,
                                password, getApplicationContext());
                        ret = ValtaBexApplication.mUserSysClient
                                .RequestUserLogin2(
                                        account,
                                        password,
                                        ValtaBexApplication
                                                .getLocaldeviceId(getApplicationContext()),
                                        SystemParameterUtil
                                                .getCountry(getApplicationContext()))
                                .getResult();
                        if (ret == 0) {
                            ret = ValtaBexApplication.mUserSysClient
                                    .RequestGetDevList(-1);
                        }
                    }
                    ValtaBexApplication.MyLog("e", "devlog", "retValue " + ret);
                    ArrayList<DeviceDiscriptor> tmpDev = new ArrayList<DeviceDiscriptor>();
                    if (ret == 0) {
                        List<DeviceDiscriptor> devList = ValtaBexApplication.mUserSysClient
                                .GetDevList();
                        if (devList != null) {
                            tmpDev.addAll(devList);
                            myDevList.addAll(tmpDev);
                        }
                    }
                }
                if (ret == 0) {
                    // drop accepted applications whose company is not in the user context
                    for (int i = 0; i < tmpList.size(); i++) {
                        // Example: applications for company 5 with status 3 and company 8 with
                        // status 1, and a context only for 8: company 5's entry is dropped and
                        // company 8's stays.
                        if (tmpList.get(i).getStatus_code() == 3) {
                            boolean same = false;
                            for (int j = 0; j < tmpContext.size(); j++) {
                                if (tmpContext.get(j).getCompany_id()
                                        .intValue() == tmpList.get(i)
                                        .getCompany_id()) {
                                    same = true;
                                    break;
                                }
                            }
                            if (same == false) {
                                tmpList.remove(i);
                                i--;
                            }
                        }
                    }
                    // lTime is a copy made before any removal, so each application is compared
                    // with all entries of the filtered list, itself included; before() is false
                    // for itself and for equal times.
                    ArrayList<user_service_application> lTime = new ArrayList<user_service_application>();
                    lTime.addAll(tmpList);
                    // keep only the latest application per company
                    for (int i = 0; i < tmpList.size(); i++) {
                        ValtaBexApplication.MyLog("e", "devlog", " lTime compare i " + i);
                        for (int j = 0; j < lTime.size(); j++) {
                            ValtaBexApplication.MyLog("e", "devlog", " lTime compare j " + j);
                            if (tmpList.get(i).getCompany_id() == lTime.get(j).getCompany_id()) {
                                ValtaBexApplication.MyLog("e", "devlog", " lTime compare same " + i + "  " + j + " " + tmpList.get(i).getCompany_id());
                                // Example: company 3 applied at T1 and later at T2: the T1 entry
                                // is removed and T2 kept. Two entries with the same time both
                                // stay.
                                if (tmpList.get(i).getApplication_time().before(lTime.get(j).getApplication_time())) {
                                    ValtaBexApplication.MyLog("e", "devlog", " lTime compare remove " + i + "  " + j + " " + tmpList.get(i).getCompany_id());
                                    tmpList.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                    // Each context is attached to the application of its company; a context
                    // without one gets a new status-3 application so its company still gets a row.
                    myAddDev.clear();
                    for (int j = 0; j < tmpContext.size(); j++) {
                        boolean same = false;
                        for (int i = 0; i < tmpList.size(); i++) {
                            if (tmpContext.get(j).getCompany_id().intValue() == tmpList
                                    .get(i).getCompany_id()) {
                                tmpList.get(i).userExtraInfo = tmpContext.get(j);
                                ValtaBexApplication.MyLog("e", "devlog", "e tmpApplication.userExtraInfo " + tmpList.get(i).userExtraInfo + " " + tmpContext.get(j).getCompany_id());
                                same = true;
                                break;
                            }
                        }
                        if (same == false) {
                            user_service_application tmpApplication = new user_service_application();
                            tmpApplication.setCompany_id(tmpContext.get(j)
                                    .getCompany_id());
                            tmpApplication
                                    .setStatus_code(3);
                            tmpApplication.userExtraInfo = tmpContext.get(j);
                            ValtaBexApplication.MyLog("e", "devlog", "tmpApplication.userExtraInfo " + tmpApplication.userExtraInfo + " " + tmpContext.get(j).getCompany_id());
                            tmpList.add(tmpApplication);
                        }

                    }
                    // Registered devices of every status-3 entry, real or newly built, are
                    // collected in myAddDev for the handler's camera matching.
                    for (int i = 0; i < tmpList.size(); i++) {
                        if (tmpList.get(i).getStatus_code() == 3) {
                            ArrayList<ARDeviceInfo> mySerList = new ArrayList<>();
                            ValtaBexApplication.CheckArpSysClient(account, password,
                                    getApplicationContext());
                            ret = ValtaBexApplication.mArpSysClient
                                    .RequestQueryServiceDevice(
                                            tmpList.get(i).getCompany_id(),
                                            mySerList, null);
                            if (ret == -113
                                    || ret == -114
                                    || ret == -1002
                                    || ret == -10017) {
                                ValtaBexApplication.CheckArpSysClient(account, password,
                                        getApplicationContext());
                                ret = ValtaBexApplication.mArpSysClient
                                        .RequestLogin(account, password);
                                if (ret == 0) {
                                    ret = ValtaBexApplication.mArpSysClient
                                            .RequestQueryServiceDevice(
                                                    tmpList.get(i)
                                                            .getCompany_id(),
                                                    mySerList, null);
                                }
                            }
                            myAddDev.addAll(mySerList);
                        }
                    }
                }
                msg.what = MY_MESSAGE_GET_APPLICATION_RESULT;
                msg.arg1 = ret;
                msg.obj = tmpList;
                handler.sendMessage(msg);
            }

        }).start();

    }

    /**
     * Loads today's records across every company whose context has service status 1: alarm tasks
     * and operation logs of its registered devices are wrapped in MyRecordLog and posted as
     * GET_SERVICE_RECORD.
     */
    public void OnClickMenu4(View v) {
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
                int ret = 0;
                ArrayList<MyRecordLog> recList = new ArrayList<>();
                // endDate is now and startDate today at 00:00:00 local time; only hours, minutes
                // and seconds are reset, so 10:15:30.250 gives a start of 00:00:00.250.
                Date endDate = Calendar.getInstance().getTime();
                long nowTimeLong = endDate.getTime();
                // start of today
                Date startDate = new Date();
                startDate.setTime(nowTimeLong);
                startDate.setHours(0);
                startDate.setMinutes(0);
                startDate.setSeconds(0);
                ArrayList<user_info_extra> tmpContext = new ArrayList<user_info_extra>();
                ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
                        tmpContext);
                if (ret == -113
                        || ret == -114
                        || ret == -1002
                        || ret == -10017) {
                    ValtaBexApplication.CheckArpSysClient(account, password,
                            getApplicationContext());
                    ret = ValtaBexApplication.mArpSysClient.RequestLogin(account,
                            password);
                    if (ret == 0) {
                        ret = ValtaBexApplication.mArpSysClient
                                .QueryUserContext(null,
                                        tmpContext);
                    }
                }
                // ret becomes 0 only for a context with service status 1; with none it stays
                // -12345 and the handler shows the error dialog. Inside the loop each call
                // overwrites ret, so the last call's code is reported.
                ret = -12345;
                for (int i = 0; i < tmpContext.size(); i++) {
                    if (tmpContext.get(i).getService_status() == 1) {
                        ret = 0;
                    } else {
                        continue;
                    }
                    ValtaBexApplication.CheckArpSysClient(account, password,
                            getApplicationContext());
                    ArrayList<ARDeviceInfo> arDevList = new ArrayList<>();
                    ret = ValtaBexApplication.mArpSysClient
                            .RequestQueryServiceDevice(tmpContext.get(i)
                                    .getCompany_id(), arDevList, null);
                    if (ret == -113
                            || ret == -114
                            || ret == -1002
                            || ret == -10017) {
                        ValtaBexApplication.CheckArpSysClient(account, password,
                                getApplicationContext());
                        ret = ValtaBexApplication.mArpSysClient.RequestLogin(account,
                                password);
                        if (ret == 0) {
                            ret = ValtaBexApplication.mArpSysClient
                                    .RequestQueryServiceDevice(
                                            tmpContext.get(i)
                                                    .getCompany_id(),
                                            arDevList,
                                            null);
                        }
                    }
                    // A company with no registered devices counts as success and sends no record
                    // queries.
                    if (arDevList.size() == 0)
                        ret = 0;
                    else {
                        // Ids joined with ';' after each, e.g. "A;B;", as one filter for both
                        // queries.
                        String device_list = "";
                        for (int j = 0; j < arDevList.size(); j++) {
                            device_list += arDevList.get(j).getDevice_id()
                                    + ";";
                        }
                        ValtaBexApplication.CheckArpSysClient(account, password,
                                getApplicationContext());
                        ArrayList<device_alarm_task> taskList = new ArrayList<device_alarm_task>();
                        // Tasks are added whatever this query returned; its code is overwritten by
                        // the log query next.
                        ret = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + device_list, startDate, endDate, taskList);
                        if (ret == -113
                                || ret == -114
                                || ret == -1002
                                || ret == -10017) {
                            ValtaBexApplication.CheckArpSysClient(account, password,
                                    getApplicationContext());
                            ret = ValtaBexApplication.mArpSysClient.RequestLogin(
                                    account, password);
                            if (ret == 0)
                                ret = ValtaBexApplication.mArpSysClient
                                        .QueryDeviceAlarmTask("" + device_list, startDate, endDate, taskList);
                        }
                        for (int j = 0; j < taskList.size(); j++) {
                            MyRecordLog tmpLog = new MyRecordLog();
                            tmpLog.task = taskList.get(j);
                            tmpLog.myTime = tmpLog.task.task_time;
                            recList.add(tmpLog);
                        }
                        ArrayList<DeviceOperationLog> logList = new ArrayList<DeviceOperationLog>();
                        ValtaBexApplication.CheckmCamCtrlClient(account, password,
                                getApplicationContext());
                        ret = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + device_list, -1L, startDate, endDate, null, logList);
                        // On -1117 no login is made: ret becomes 0 and the query is simply sent
                        // once more.
                        if (ret == -1113 || ret == -1114
                                || ret == -1117) {
                            if (ret == -1117) {
                                ret = 0;
                            } else {
                                ValtaBexApplication.CheckmCamCtrlClient(account, password,
                                        getApplicationContext());
                                ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                            }
                            if (ret == 0) {
                                ValtaBexApplication.CheckmCamCtrlClient(account, password,
                                        getApplicationContext());
                                ret = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + device_list, -1L, startDate, endDate, null, logList);
                            }
                        }
                        // Logs sort by op_complete_time, tasks by task_time; the handler sorts
                        // both kinds together.
                        for (int j = 0; j < logList.size(); j++) {
                            MyRecordLog tmpLog = new MyRecordLog();
                            tmpLog.log = logList.get(j);
                            tmpLog.myTime = tmpLog.log.getOp_complete_time();
                            recList.add(tmpLog);
                        }
                    }
                }


                msg.what = MY_MESSAGE_GET_SERVICE_RECORD_RESULT;
                msg.arg1 = ret;
                msg.obj = recList;
                handler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Fetches user contexts with a null company argument and posts them as _C; the handler opens
     * the personal page from the first one, or asks the user to apply first when the list is
     * empty.
     */
    public void OnClickMenu3(View v) {
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                ArrayList<user_info_extra> tmpContext = new ArrayList<user_info_extra>();
                ValtaBexApplication.CheckArpSysClient(account, password,
                        getApplicationContext());
                int ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null,
                        tmpContext);
                if (ret == -113
                        || ret == -114
                        || ret == -1002
                        || ret == -10017) {
                    ValtaBexApplication.CheckArpSysClient(account, password,
                            getApplicationContext());
                    ret = ValtaBexApplication.mArpSysClient.RequestLogin(account,
                            password);
                    if (ret == 0) {
                        ret = ValtaBexApplication.mArpSysClient
                                .QueryUserContext(null,
                                        tmpContext);
                    }
                }

                msg.what = MY_MESSAGE_GET_USER_SERVICE_RESULT_C;
                msg.arg1 = ret;
                msg.obj = tmpContext;
                handler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Returns to the applicant form from the result page; the form is inflated anew, so EditText03
     * is not prefilled on this path.
     */
    public void OnClickBackApplyRes(View v) {
        setContentView(R.layout.account_cross_alarm_apply2);
    }

    /**
     * Opens the admin registration form and loads its validation picture; a null picture is
     * requested once more, and when still null arg1 is -1.
     */
    public void OnClickApplyServiceCompany(View v) {
        setContentView(R.layout.account_cross_alarm_apply_new);
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                MyBitmap tmpObj = new MyBitmap();
                int ret = 0;
                ValtaBexApplication.CheckArpAdminClient(account, password, getApplicationContext());
                Bitmap tmpBmp = ValtaBexApplication.mArpAdminClient.RequestValidatePic4Register();
                // one retry for the validation picture
                if (tmpBmp == null && !isFinishing() && ValtaBexApplication.mArpAdminClient != null) {
                    tmpBmp = ValtaBexApplication.mArpAdminClient.RequestValidatePic4Register();
                }
                // ret stays 0 only when a picture arrived; -1 sends the handler to the error
                // dialog.
                if (tmpBmp != null) {
                    tmpObj.tmpBMP = Bitmap.createBitmap(tmpBmp);
                } else
                    ret = -1;
                msg.what = MY_MESSAGE_GET_CODE_RESULT;
                msg.arg1 = ret;
                msg.obj = tmpObj;
                handler.sendMessage(msg);
            }

        }).start();
    }

    public void OnClickBackApplyNew(View v) {
        OnClickMenu1(null);
    }
	/**
	 * Checks, in order, the validation code, admin id, password and confirmation for non-blank
	 * text, then that both passwords match after trimming; the first failure shows its message and
	 * stops. Example: "abc " and "abc" pass as a match.
	 */
	public void OnClickApprovalSubmit(View view){
		EditText editTextCode = (EditText)findViewById(R.id.editText3);
		EditText editTextName = (EditText)findViewById(R.id.EditText03);
		EditText editTextPass1 = (EditText)findViewById(R.id.EditText02);
		EditText editTextPass2 = (EditText)findViewById(R.id.EditText01);
		EditText editTextUserName = (EditText)findViewById(R.id.editText1);
		EditText editTextPhone = (EditText)findViewById(R.id.EditText06);
		EditText editTextCompany = (EditText)findViewById(R.id.EditText05);
		EditText editTextPosition = (EditText)findViewById(R.id.EditText04);
		
		
		if(editTextCode.getText() == null || editTextCode.getText().toString().trim().length() == 0 ){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_validation_code_empty);
            dialogView.show();
			
			return;
		}
		if(editTextName.getText() == null ||  editTextName.getText().toString().trim().length() == 0){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_username_empty);
            dialogView.show();
			
			return;
		}
		if(editTextPass1.getText() == null || editTextPass1.getText().toString().trim().length() == 0 ){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_password_empty);
            dialogView.show();
			
			return;
		}
		if(editTextPass2.getText() == null || editTextPass2.getText().toString().trim().length() == 0 ){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_confirm_password_empty);
            dialogView.show();
			
			return;
		}
		if(editTextPass2.getText() == null || !editTextPass2.getText().toString().trim().equals(editTextPass1.getText().toString().trim()) ){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_confirm_password_not_match);
            dialogView.show();
			
			return;
		}
		
		
		isProgress = true;
		setUIToWait(true);
		
		// The worker reads the form fields itself and sends them with the trimmed code; the
		// REGISTER reply follows without a re-login retry.
		new Thread(new Runnable() {
			

			@SuppressLint("HandlerLeak")
			public void run() 
			{
				

				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				ValtaBexApplication.CheckArpAdminClient(account,password,getApplicationContext());
				
                user_register_info user_reg_info = new user_register_info();
                
                user_reg_info.setAdmin_id(editTextName.getText().toString().trim());
                user_reg_info.setAdmin_company(editTextCompany.getText().toString().trim());
                user_reg_info.setAdmin_name(editTextUserName.getText().toString().trim());
                user_reg_info.setAdmin_pass(editTextPass1.getText().toString().trim());
                user_reg_info.setAdmin_phone(editTextPhone.getText().toString().trim());
                user_reg_info.setAdmin_position(editTextPosition.getText().toString().trim());
                int ret = ValtaBexApplication.mArpAdminClient.RegisterForPlatformAdmin(user_reg_info, editTextCode.getText().toString().trim());
				
				message.what = MY_MESSAGE_REGISTER_RESULT;
				message.arg1 = ret;
				handler.sendMessage(message);
			}
			
		}).start();
	}
	
	/**
	 * Validates email and phone with AccountRegisterActivity's checks, copies the four fields and
	 * the contact list into userInfo, and sends it as UPDATE_USER_INFO.
	 */
	public void OnClickSavePersonal(View view){
		
		
		final EditText editTextPhone = (EditText)findViewById(R.id.EditText03);
		final EditText editTextEmail = (EditText)findViewById(R.id.EditText02);
		final EditText editTextPincode = (EditText)findViewById(R.id.EditText01);
		final EditText editTextHijackCode = (EditText)findViewById(R.id.editText1);
		
		if(!AccountRegisterActivity.isValidEmail(editTextEmail.getText())){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            

            textViewTitle.setText(R.string.account_not_email);
            dialogView.show();
			
			return;
		}
		
		if(!AccountRegisterActivity.isValidPhoneNumber(editTextPhone.getText())){
			Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
            Button btnOk = (Button)dialogView.findViewById(R.id.button1);
            btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
					
				}
			});
            
            textViewTitle.setText(R.string.account_not_phone);
            dialogView.show();
			
			return;
		}
		// The spinner starts only after both checks pass, so a validation dialog never sits behind
		// it.
		isProgress = true;
		setUIToWait(true);
		
		
		// Without a loaded context a new one is made with company id 10000.
		if(userInfo == null){
			userInfo = new user_info_extra();
			userInfo.setCompany_id(10000);
		}
		
		if(editTextPhone.getText() != null){
			userInfo.setUser_phonenumber(editTextPhone.getText().toString().trim());
		}
		if(editTextEmail.getText() != null){
			userInfo.setUser_email(editTextEmail.getText().toString().trim());
		}
		if(editTextPincode.getText() != null){
			userInfo.setPincode(editTextPincode.getText().toString().trim());
		}
		if(editTextHijackCode.getText() != null){
			userInfo.setHijackcode(editTextHijackCode.getText().toString().trim());
		}
		
		// JSON array of the contacts; quotes and backslashes in the values are escaped
		String _contact = "[";
		
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again. Example: name Bo"b with phone 12 gives
		// [{"contact_name":"Bo\"b","contact_phone":"12"}]; an empty list gives [].
		for(int i=0;i<listContactPerson.size();i++){
			_contact += "{";
			{
				_contact += "\"contact_name\":";
				_contact += "\"";
				_contact += listContactPerson.get(i).name.replace("\\", "\\\\").replace("\"", "\\\"");
				_contact += "\",";
			}
			{
				_contact += "\"contact_phone\":";
				_contact += "\"";
				_contact += listContactPerson.get(i).phone.replace("\\", "\\\\").replace("\"", "\\\"");
				_contact += "\"";
			}
			_contact += "}";
			// A comma goes after every entry but the last.
			if(i !=(listContactPerson.size()-1)){
				_contact += ",";
			}
		}
		_contact += "]";
		userInfo.setContact(_contact);
		
		
		new Thread(new Runnable() {
			
			@SuppressWarnings("rawtypes")
			public void run() 
			{
				
				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				
                ArrayList devids = new ArrayList();
               
				
				ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
				// Returns 0 on success. The codes in the check below trigger a new login.
				int rc = ValtaBexApplication.mArpSysClient.RequestUpdateUserServiceContext(userInfo);
				// Log in again and retry once if the request fails on network or session errors
				if (rc == -113
						|| rc == -114
						|| rc == -1002
						|| rc == -10017) 
				{
					ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
					rc = ValtaBexApplication.mArpSysClient.RequestLogin(account,password);
					if(rc == 0)
					{
						rc = ValtaBexApplication.mArpSysClient.RequestUpdateUserServiceContext(userInfo);
					}
				}
				
				message.what = MY_MESSAGE_UPDATE_USER_INFO_RESULT;
				message.arg1 = rc;
				message.obj = devids;
				handler.sendMessage(message);
				
				
			}
			
		}).start();
	}
	
	/**
	 * Adds a contact only while the list is below the limit in numContactMax. Example: limit "3"
	 * with three contacts shows the max-contact message; a limit that is not a number counts as 0,
	 * so every add is refused.
	 */
	public void OnClickNewContact(View view){
		int countMax = 0;
		try{
			countMax = Integer.valueOf(numContactMax);
		}catch(Exception e){}
		
		if(listContactPerson.size()>=countMax){
			Dialog dialogViewE = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogViewE.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogViewE.setContentView(R.layout.account_dialog);
			dialogViewE.setCancelable(false);
        
			TextView textViewTitle = (TextView)dialogViewE.findViewById(R.id.textView2);
			Button btnOk = (Button)dialogViewE.findViewById(R.id.button1);
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogViewE.dismiss();
				}
			});
        
			textViewTitle.setText(R.string.my_error_max_contact);
			dialogViewE.show();
			return;
		}
		
		{
			final Dialog dialogView = new Dialog(AccountCrossAlarmServiceActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView.setContentView(R.layout.account_dialog_two_edittext);
            dialogView.setCancelable(false);
            
            TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView1);
            final EditText editTextName = (EditText)dialogView.findViewById(R.id.editText1);
            final EditText editTextPhone = (EditText)dialogView.findViewById(R.id.editText2);
            Button btnCancel = (Button)dialogView.findViewById(R.id.button1);
            Button btnOk = (Button)dialogView.findViewById(R.id.button2);
            
            btnCancel.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});
            
            btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// A blank name or phone returns without dismissing, so the dialog stays open.
					if(editTextName.getText() == null || editTextName.getText().toString().trim().length() == 0){
						return;
					}
					if(editTextPhone.getText() == null || editTextPhone.getText().toString().trim().length() == 0){
						return;
					}
					
					ContactPerson temp_contactPerson = new ContactPerson();
					temp_contactPerson.name = editTextName.getText().toString().trim();
					temp_contactPerson.phone = editTextPhone.getText().toString().trim();
					// The contact joins only the local list and the adapter; it reaches the server
					// on the next save.
					listContactPerson.add(temp_contactPerson);
					adapterContactPerson.notifyDataSetChanged();
					
					dialogView.dismiss();
				}
			});
            
            
            textViewTitle.setText(getString(R.string.my_new_alarm_contact_person));
            editTextName.setHint(getString(R.string.my_contact_p_name));
            editTextPhone.setHint(getString(R.string.my_contact_p_phone));
            dialogView.show();
		}
		
	}
	
	/**
	 * From the submit result page back to the application list.
	 */
	public void OnClickApplySubmitOk(View view){
		OnClickMenu2(null);
	}
	
	/**
	 * Fetches a new validation picture, asking once more when the first call returns null and the
	 * activity is not finishing; arg1 is 0 with a picture and -1 without. The handler also calls
	 * it after several failed replies.
	 */
	public void OnClickRequestCode(View view){
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable() {

			@SuppressLint("HandlerLeak")
			public void run() 
			{
				
				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				
				
				
				Bitmap bmpResult = null;
				
				MyBitmap tempBitmap = new MyBitmap();
				
				ValtaBexApplication.CheckArpAdminClient(account,password,getApplicationContext());
				bmpResult = ValtaBexApplication.mArpAdminClient.RequestValidatePic4Register();
                if(bmpResult == null && !isFinishing()){
                	if(ValtaBexApplication.mArpAdminClient != null)
                		bmpResult = ValtaBexApplication.mArpAdminClient.RequestValidatePic4Register();
                }
				
				int ret = -1;
				if(bmpResult != null)
				{
					ret = 0;
					tempBitmap.tmpBMP = Bitmap.createBitmap(bmpResult);
				}
				
				message.what = MY_MESSAGE_GET_CODE_RESULT;
				message.arg1 = ret;
				message.obj = tempBitmap;
				handler.sendMessage(message);
			}
			
		}).start();
	}
	
    
    /**
     * A first back press goes through OnClickBack, so it closes an open report before leaving;
     * repeats and other keys get the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			OnClickBack(null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
    

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call; while
	 * phoneNumber is empty the URI is a bare "tel:".
	 */
	public void OnClickDialIntent (View view){
		
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:"+phoneNumber));
		startActivity(intent);
	}
	
	/**
	 * Turns on JavaScript, DOM storage and databases and points the database and app-cache paths
	 * at files/webcache, the folder clearWebViewCache removes. Called from the report button after
	 * about:blank is loaded and before the report URL.
	 */
	private void initWebView(){
		 //获取设置
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	    mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存  
	    mWebView.getSettings().setDomStorageEnabled(true);
	    mWebView.getSettings().setDatabaseEnabled(true);
	    final String dir = getFilesDir().getAbsolutePath() + "/webcache";
	    mWebView.getSettings().setDatabasePath(dir);
	    mWebView.getSettings().setAppCachePath(dir);
	    
	    mWebView.getSettings().setAppCacheEnabled(true);
	    
    
	}
	
	
    /**
     * Deletes the WebView databases by name, then the cache folders under the cache and files
     * directories through the recursive deleteFile.
     */
    public void clearWebViewCache() {
		// 清理Webview缓存数据库
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		if ( webviewCacheDir.exists() ) 
			 deleteFile( webviewCacheDir);
		 

		if ( appCacheDir.exists() )
			 deleteFile( appCacheDir);
	}

    /**
     * 递归删除 文件/文件夹
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Entries are removed before the folder itself, since File.delete does not remove
                // a directory that still has entries.
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } 
    }
    
    public void OnClickList1(View view){
		
    }
    
    public void OnClickList2(View view){
		
    }
    
    /**
     * Shows countryList as a picker; clicks go to CountryDialogClickListener, which is given this
     * activity.
     */
    public void OnClickListCountry(View view){
		new AlertDialog.Builder(AccountCrossAlarmServiceActivity.this).setTitle("").setIcon(R.drawable.ic_launcher).setItems(countryList, new CountryDialogClickListener(this)).show();
    }
    /**
     * Draws one company row: status text, expiry, service state, device limit and a nested camera
     * list. Optional parts are hidden first because a recycled view may still show the previous
     * row's parts.
     */
    class CompanyInfoItemAdapter extends ArrayAdapter<CompanyInfo> {

        List<CompanyInfo> recordList = null;
        CompanyInfoItemAdapter myThis=this;

        public CompanyInfoItemAdapter(Context context, int textViewResourceId, List<CompanyInfo> objects) {
            super(context, textViewResourceId, objects);
            this.recordList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            View v = convertView;

            if (v == null) {
                v = vi.inflate(R.layout.account_company_item, null);
            }

            final CompanyInfo tmpInfo = recordList.get(position);
           
            ListView cameralist = (ListView) v.findViewById(R.id.listView1);
            LinearLayout linearLayout2=((LinearLayout) v.findViewById(R.id.layoutServiceStatus));
            LinearLayout linearLayoutx=((LinearLayout) v.findViewById(R.id.layoutMaxDevice));
            Button btnCancelApply = (Button) v.findViewById(R.id.button33);
           
            btnCancelApply.setVisibility(View.GONE);

            cameralist.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            linearLayoutx.setVisibility(View.GONE);
           
            // A new camera adapter on each draw; setListViewHeightBasedOnItems then sizes the
            // nested list to all its rows.
            if (tmpInfo.listCamera != null) {
                CompanyCameraInfoItemAdapter adapter = new CompanyCameraInfoItemAdapter(AccountCrossAlarmServiceActivity.this, R.layout.account_company_camera_item, tmpInfo.listCamera);
                cameralist.setAdapter(adapter);
                setListViewHeightBasedOnItems(cameralist);
            }
           
            Button btnAddDevice = (Button) v.findViewById(R.id.Button02);
           
            TextView tvExpirationDate = (TextView) v.findViewById(R.id.textView3);
            TextView tvServiceStatus = (TextView) v.findViewById(R.id.textView5);
            TextView tvMaxDevice = (TextView) v.findViewById(R.id.textView7);
            // Expiry, service state and device limit are filled only for entries OnClickMenu2
            // linked to a user context.
            if(tmpInfo.applicationInfo != null && tmpInfo.applicationInfo.userExtraInfo !=null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tvExpirationDate.setText(sdf.format(tmpInfo.applicationInfo.userExtraInfo.getExpiration_date()));
               
                // At most one expiry dialog exists at a time: it is built when the field is null
                // and the expiration date is before now, and its OK clears the field and returns
                // to the main page through OnClickMenu1.
                if (dialogViewExpiry == null) {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    String dateExpiry = sdf2.format(tmpInfo.applicationInfo.userExtraInfo.getExpiration_date());
                    if (tmpInfo.applicationInfo.userExtraInfo.getExpiration_date().before(new Date())) {
                        dialogViewExpiry = new Dialog(AccountCrossAlarmServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                        dialogViewExpiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogViewExpiry.setContentView(R.layout.account_dialog);
                        dialogViewExpiry.setCancelable(false);
                        TextView tvTitle = (TextView) dialogViewExpiry.findViewById(R.id.textView2);
                        Button btnOK = (Button) dialogViewExpiry.findViewById(R.id.button1);
                        btnOK.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialogViewExpiry.dismiss();
                                dialogViewExpiry = null;
                                OnClickMenu1(null);
                            }
                        });
                        tvTitle.setText(getString(R.string.my_service_expiry) + " (" + getString(R.string.my_service_valid) + dateExpiry + ")");
                        dialogViewExpiry.show();
                    }
                }

                // Service status 1 shows the normal text in green, 0 the suspended text in red;
                // other values leave the text empty.
                String strStatus = "";
                if (tmpInfo.applicationInfo.userExtraInfo.getService_status() == 1) {
                    strStatus = getString(R.string.my_service_normal);
                    tvServiceStatus.setTextColor(Color.GREEN);
                }
                else if (tmpInfo.applicationInfo.userExtraInfo.getService_status() == 0) {
                    strStatus = getString(R.string.my_service_suspend);
                    tvServiceStatus.setTextColor(Color.RED);
                }
                tvServiceStatus.setText(strStatus);
               
                try {
                    JSONObject obj = new JSONObject(tmpInfo.applicationInfo.userExtraInfo.getService_limit());
                    numDeviceMax = obj.getString("max_device");//设备
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
               
                tvMaxDevice.setText(""+numDeviceMax);
            }
           
            TextView tvStatus = (TextView) v.findViewById(R.id.TextView03);
            TextView tvCompanyName = (TextView) v.findViewById(R.id.textView1);

            // Name fallback in order: the application's company_name, then a matching provider in
            // myCompanyList, then the service company in the user context. In the provider loop a
            // later match overwrites an earlier one.
            tvCompanyName.setText(tmpInfo.applicationInfo.company_name);
            if(tvCompanyName.getText().toString().length()==0) {
                for(int count_i = 0; count_i < myCompanyList.size(); count_i++) {
                    ValtaBexApplication.MyLog("e","myu","myCompanyList " + myCompanyList.get(count_i).getCompany_id() + " " + myCompanyList.get(count_i).getCompany_name());
                    if(myCompanyList.get(count_i).getCompany_id() == tmpInfo.applicationInfo.getCompany_id()) {
                        tvCompanyName.setText(myCompanyList.get(count_i).getCompany_name());
                    }
                }
            }
            if(tvCompanyName.getText().toString().length()==0) {
                if(tmpInfo.applicationInfo.userExtraInfo != null
                    && tmpInfo.applicationInfo.userExtraInfo.getService_company() != null
                    && tmpInfo.applicationInfo.userExtraInfo.getService_company().getCompany_name() != null) {
                    tvCompanyName.setText(tmpInfo.applicationInfo.userExtraInfo.getService_company().getCompany_name());
                }
            }

            btnAddDevice.setVisibility(View.GONE);

            // Status 3 shows the camera list, service state and device limit; status 1 shows the
            // cancel button; status 2 only gets its red text.
            if (tmpInfo.applicationInfo.getStatus_code() == 3) {
                tvStatus.setText(R.string.my_apply_status3);
                tvStatus.setTextColor(Color.GREEN);
                v.setOnClickListener(null);

                cameralist.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayoutx.setVisibility(View.VISIBLE);
            }
            else {

                if (tmpInfo.applicationInfo.getStatus_code() == 1) {
                    tvStatus.setText(R.string.my_apply_status1);
                    tvStatus.setTextColor(Color.RED);
                    v.setOnClickListener(null);
                    btnCancelApply.setVisibility(View.VISIBLE);
                    btnCancelApply.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            //取消订单
                            isProgress = true;
                            setUIToWait(true);

                            // Cancels the application by its id, sent as a string, with one
                            // re-login retry; the reply is CANCEL_SERVICE_APP.
                            final Thread threadRequestCancel = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    Message msgRequest = new Message();
                                    requestSeq++;
                                    msgRequest.arg2 = requestSeq;

                                    int iArpResult = -1;
                                    ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                                    iArpResult = ValtaBexApplication.mArpSysClient.RequestCancelUserServiceApplication(""+tmpInfo.applicationInfo.getApplication_id());
                                    // retry once with a fresh login if the session is reported as invalid
                                    if (iArpResult == -113 || iArpResult == -114 || iArpResult == -1002 || iArpResult == -10017) {
                                        ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                                        iArpResult = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
                                        if(iArpResult == 0) {
                                            iArpResult = ValtaBexApplication.mArpSysClient.RequestCancelUserServiceApplication(""+tmpInfo.applicationInfo.getApplication_id());
                                        }
                                    }

                                    msgRequest.what = MY_MESSAGE_CANCEL_SERVICE_APP_RESULT;
                                    msgRequest.arg1 = iArpResult;
                                    msgRequest.obj = null;
                                    handler.sendMessage(msgRequest);
                                }
                            });
                            threadRequestCancel.start();
                        }
                    });
                }
                else if (tmpInfo.applicationInfo.getStatus_code() == 2) {
                    tvStatus.setText(R.string.my_apply_status2);
                    tvStatus.setTextColor(Color.RED);
                }
               
                btnAddDevice.setVisibility(View.GONE);
            }
           
            // Attached on every row: stores the row's company in myCompnayIDAddDev and queries
            // that company's user contexts, whose GET_USER_SERVICE reply leads to the device
            // chooser.
            btnAddDevice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    myCompnayIDAddDev = tmpInfo.applicationInfo.getCompany_id();

                    isProgress = true;
                    setUIToWait(true);

                    final Thread threadAddDeviceRequest = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Message msgRequest = new Message();
                            requestSeq++;
                            msgRequest.arg2 = requestSeq;

                            ArrayList<user_info_extra> userlist = new ArrayList<user_info_extra>();

                            int iArpResult = -1;
                            ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                            iArpResult = ValtaBexApplication.mArpSysClient.QueryUserContext(myCompnayIDAddDev , userlist);
                            // retry once with a fresh login if the session is reported as invalid
                            if (iArpResult == -113 || iArpResult == -114 || iArpResult == -1002 || iArpResult == -10017) {
                                ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
                                iArpResult = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
                                if(iArpResult == 0) {
                                    iArpResult = ValtaBexApplication.mArpSysClient.QueryUserContext(myCompnayIDAddDev, userlist);
                                }
                            }

                            msgRequest.what = MY_MESSAGE_GET_USER_SERVICE_RESULT;
                            msgRequest.arg1 = iArpResult;
                            msgRequest.obj = userlist;
                            handler.sendMessage(msgRequest);
                        }
                    });
                    threadAddDeviceRequest.start();
                }
            });
            return v;
        }
    }

	/**
	 * Draws one camera under a company: name, id, video right and a tick showing whether the
	 * camera is registered with that company. Ticking registers it, unticking removes the grant
	 * and the registration, and the right label lets the grant be replaced.
	 */
	class CompanyCameraInfoItemAdapter extends ArrayAdapter<CompanyCameraInfo> {
		List<CompanyCameraInfo> recordList = null;
		CompanyCameraInfoItemAdapter myThis = this;

		public CompanyCameraInfoItemAdapter(Context context,
				int textViewResourceId, List<CompanyCameraInfo> object) {
			super(context, textViewResourceId, object);
			recordList = object;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.account_company_camera_item, null);
			}
			TextView tvCompanyName = (TextView) convertView
					.findViewById(R.id.textView1);
			TextView tvCameraName = (TextView) convertView
					.findViewById(R.id.textView2);

			TextView tvCameraID = (TextView) convertView
					.findViewById(R.id.textView3);
			LinearLayout layoutVideoAccessRight = (LinearLayout) convertView
					.findViewById(R.id.layoutVideoAccessRight);
			// The right row starts invisible and is shown only for ids outside the excluded range
			// below.
			layoutVideoAccessRight.setVisibility(View.INVISIBLE);

			final CompanyCameraInfo tmpInfo = recordList.get(position);
			tvCompanyName.setVisibility(View.GONE);
			int isDeleted = 0;
			// No own-device entry means a registration for a device not in the user's list; the
			// row shows its company label and is flagged so unticking skips the grant removal.
			if (tmpInfo.cameraDescX == null) {
				tvCompanyName.setVisibility(View.VISIBLE);
				isDeleted = 1;
			}
			String cameraName = "";
			String cameraID = "";
			if (tmpInfo.cameraDescX != null) {
				cameraName = tmpInfo.cameraDescX.getDeviceName();
				cameraID = tmpInfo.cameraDescX.getDeviceId();
			}
			// The registration's alias and id override the own device's values for cameraID, but
			// the shown name prefers the own device's name when there is one.
			if (tmpInfo.cameraInfo != null) {
				cameraName = tmpInfo.cameraInfo.getDevice_alias();
				cameraID = tmpInfo.cameraInfo.getDevice_id();
			}
			final String cameraNameFinal;
			if (tmpInfo.cameraDescX != null) {
				cameraNameFinal = tmpInfo.cameraDescX.getDeviceName();
			} else {
				cameraNameFinal = cameraName;
			}

			final String videoAccessRight = tmpInfo.videoAuthorization;
			ValtaBexApplication.MyLog("mlog", "myu",
					"tmpInfo.videoAuthorization " + tmpInfo.videoAuthorization);

			tvCameraName.setText(cameraNameFinal);
			tvCameraID.setText(cameraID);

			final String myDeviceID = cameraID;
			// Devices in this ID range have no video access right setting
			if (cameraID.compareTo("1212250000") >= 0
					&& cameraID.compareTo("1212259999") <= 0) {

			} else {
				ValtaBexApplication.MyLog("mlog", "myu", "videoAccessRight: "
						+ videoAccessRight);
				// Right codes map to labels by position: "E00001" to index 1, "E00000" to index 2,
				// anything else, including "", to index 0.
				TextView t = (TextView) convertView.findViewById(R.id.textView34);
				if (videoAccessRight.equals("E00001")) {
					t.setText(listVideoAccessRight[1]);
				} else if (videoAccessRight.equals("E00000")) {
					t.setText(listVideoAccessRight[2]);
				} else {
					t.setText(listVideoAccessRight[0]);
				}
				layoutVideoAccessRight.setVisibility(View.VISIBLE);
				// Tapping the right opens the chooser dialog; OK replaces the grant for this row's
				// company and device and replies with CHANGE_DEVICE_AUTH.
				layoutVideoAccessRight
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								final Dialog dialog = new Dialog(
										AccountCrossAlarmServiceActivity.this,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.account_dialog_one_edittext_select);
								dialog.setCancelable(false);
								TextView tv1 = (TextView) dialog
										.findViewById(R.id.textView1);
								tv1.setText(getString(R.string.my_video_access_right));
								final EditText editText = (EditText) dialog
										.findViewById(R.id.editText1);
								editText.setEnabled(false);
								if (videoAccessRight.equals("E00001")) {
									editText.setText(listVideoAccessRight[1]);
								} else if (videoAccessRight.equals("E00000")) {
									editText.setText(listVideoAccessRight[2]);
								} else {
									editText.setText(listVideoAccessRight[0]);
								}
								Button button3 = (Button) dialog
										.findViewById(R.id.button3);
								button3.setOnClickListener(new View.OnClickListener() {
											public void onClick(View arg0) {
												new AlertDialog.Builder(
														AccountCrossAlarmServiceActivity.this)
														.setTitle("")
														.setIcon(
																R.drawable.ic_launcher)
														.setItems(
																listVideoAccessRight,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int i) {
																		ValtaBexApplication
																				.MyLog("i",
																						"myu",
																						"i"
																								+ i);
																		editText.setText(listVideoAccessRight[i]);
																	}
																}).show();
											}
										});
								Button button1 = (Button) dialog
										.findViewById(R.id.button1);
								Button button2 = (Button) dialog
										.findViewById(R.id.button2);

								button1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();

										// Also stored in myCompnayIDDevGlobal, the field the
										// ADD_DEVICE_AUTH dialog reads.
										final int myCompnayIDDev = tmpInfo.companyID;
										myCompnayIDDevGlobal = myCompnayIDDev;

										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int result = 0;

												ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
												ValtaBexApplication.MyLog("mlog",
														"myu",
														"RequestAddDeviceAuthorization editText.getText() "
																+ editText.getText());
												// The chosen label is mapped back to its code by
												// position; index 0 or unmatched text gives an empty
												// code, which only deletes the current grant.
												String newVideoAccessRight = "";
												if (editText
														.getText()
														.toString()
														.equals(listVideoAccessRight[1])) {
													newVideoAccessRight = "E00001";
												} else if (editText
														.getText()
														.toString()
														.equals(listVideoAccessRight[2])) {
													newVideoAccessRight = "E00000";
												} else {
													newVideoAccessRight = "";
												}

												// On session errors log in again and retry
												if (newVideoAccessRight
														.length() == 0) {
													result = ValtaBexApplication.mArpSysClient
															.RequestDeleteDeviceAuthorization(
																	myCompnayIDDev,
																	myDeviceID,
																	"video",
																	videoAccessRight);
													// Retries once if the result is -113, -114 or
													// -1002.
													if (result == -113
															|| result == -114
															|| result == -1002) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestDeleteDeviceAuthorization(
																			myCompnayIDDev,
																			myDeviceID,
																			"video",
																			videoAccessRight);
														}
													}
												} else {
													result = ValtaBexApplication.mArpSysClient
															.RequestDeleteDeviceAuthorization(
																	myCompnayIDDev,
																	myDeviceID,
																	"video",
																	videoAccessRight);
													if (result == -113
															|| result == -114
															|| result == -1002) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestDeleteDeviceAuthorization(
																			myCompnayIDDev,
																			myDeviceID,
																			"video",
																			videoAccessRight);
														}
													}

													// Runs 1500 ms after the delete; the add's code
													// replaces the delete's, so only the add outcome
													// reaches the handler.
													try {
														Thread.sleep(1500);
											        } catch (InterruptedException e) {
												         e.printStackTrace();
											            }

													result = ValtaBexApplication.mArpSysClient
															.RequestAddDeviceAuthorization(
																	myCompnayIDDev,
																	myDeviceID,
																	"video",
																	newVideoAccessRight);
													if (result == -113
															|| result == -114
															|| result == -1002) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestAddDeviceAuthorization(
																			myCompnayIDDev,
																			myDeviceID,
																			"video",
																			newVideoAccessRight);
														}
													}
												}
												// The handler tells the three operations apart by
												// msg.what: CHANGE_DEVICE_AUTH for a right change, ADD_DEVICE_AUTH
												// for authorize, DEL_DEVICE for deauthorize; arg1 carries
												// the result and arg2 the sequence number.
												msg.what = MY_MESSAGE_CHANGE_DEVICE_AUTH_RESULT;
												msg.arg1 = result;
												handler.sendMessage(msg);
											}
										}).start();
									}
								});

								dialog.show();
							}
						});
			}

			final CheckBox checkBoxTmp;
			checkBoxTmp = (CheckBox) convertView.findViewById(R.id.checkBox1);
			// The old listener is removed before setChecked, so restoring a recycled row's tick
			// does not start a request.
			checkBoxTmp.setOnCheckedChangeListener(null);
			checkBoxTmp.setChecked(false);
			// The tick mirrors whether the row has a registration for this company.
			if (tmpInfo.cameraInfo != null) {
				checkBoxTmp.setChecked(true);
			}

			// 1 means the row had no own device; copied to a final local for the listener.
			final int isDeletedFinal = isDeleted;

			checkBoxTmp
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton view,
								boolean checked) {
							// Code that resets the box sets the flag to 1 first, so the change
							// event it causes is swallowed and the flag cleared. Example: pressing
							// No after ticking sets the flag and unticks; that untick event only
							// clears the flag.
							if (checkboxSkipOnListen == 1) {
								checkboxSkipOnListen = 0;
								return;
							}
							if (checked) {

								// Row data is stored in fields because the ADD_DEVICE_AUTH case
								// runs later and has no reference to this row.
								myDeviceIDGlobal = myDeviceID;
								videoAccessRightGlobal = videoAccessRight;

								final Dialog dialog = new Dialog(
										AccountCrossAlarmServiceActivity.this,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.account_dialog_yes_no);
								dialog.setCancelable(false);
								TextView tvTitle = (TextView) dialog
										.findViewById(R.id.textView2);
								Button button1 = (Button) dialog
										.findViewById(R.id.button1);
								Button button2 = (Button) dialog
										.findViewById(R.id.button2);

								button1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
										checkboxSkipOnListen = 1;
										checkBoxTmp.setChecked(false);
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										dialog.dismiss();

										final int myCompnayIDDevFinal = tmpInfo.companyID;
										myCompnayIDDevGlobal = myCompnayIDDevFinal;

										isProgress = true;
										setUIToWait(true);

										new Thread(new Runnable() {

											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int result = 0;

												ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
												// Registers the device with this row's company under
												// the shown name, retrying once after a login on
												// -113, -114 or -1002.
												ARDeviceInfo myDeviceInfo = new ARDeviceInfo();
												myDeviceInfo
														.setCompany_id(myCompnayIDDevFinal);
												myDeviceInfo
														.setDevice_id(myDeviceID);
												myDeviceInfo
														.setDevice_alias(cameraNameFinal);

												result = ValtaBexApplication.mArpSysClient
														.RequestAddServiceDevice(myDeviceInfo);
												if (result == -113
														|| result == -114
														|| result == -1002) {
													ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
													result = ValtaBexApplication.mArpSysClient
															.RequestLogin(
																	account,
																	password);
													if (result == 0) {
														result = ValtaBexApplication.mArpSysClient
																.RequestAddServiceDevice(myDeviceInfo);
													}
												}

												// On success the worker waits 1500 ms before
												// replying, so the handler's follow-up grant request
												// comes after that pause.
												if (result == 0) {
													try {
														Thread.sleep(1500);
											        } catch (InterruptedException e) {
												         e.printStackTrace();
											            }	
												}

												// On failure the tick is undone on the UI thread
												// with the skip flag set, so the untick starts no
												// removal.
												if (result != 0) {
													runOnUiThread(new Runnable() {

														@Override
														public void run() {
															checkboxSkipOnListen = 1;
															checkBoxTmp
																	.setChecked(false);
														}
													});
												}
												msg.what = MY_MESSAGE_ADD_DEVICE_AUTH_RESULT;
												msg.arg1 = result;
												handler.sendMessage(msg);
											}
										}).start();
									}
								});
								tvTitle.setText(getString(R.string.my_authorize_hint_2));
								dialog.show();
							} else {
								final Dialog dialog = new Dialog(
										AccountCrossAlarmServiceActivity.this,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.account_dialog_yes_no);
								dialog.setCancelable(false);
								TextView tvTitle = (TextView) dialog
										.findViewById(R.id.textView2);
								Button button1 = (Button) dialog
										.findViewById(R.id.button1);
								Button button2 = (Button) dialog
										.findViewById(R.id.button2);

								button1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
										checkboxSkipOnListen = 1;
										checkBoxTmp.setChecked(true);
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();

										final int myCompnayIDDelDev = tmpInfo.companyID;

										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;
												int result = 0;
												ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
												// A row without an own device skips the grant
												// removal; result stays 0, so the registration is
												// deleted after the pause.
												if (isDeletedFinal == 0) {
													String delRight = videoAccessRight.length() > 0 ? videoAccessRight : "E00001";
													result = ValtaBexApplication.mArpSysClient
															.RequestDeleteDeviceAuthorization(
																	myCompnayIDDelDev,
																	myDeviceID,
																	"video",
																	delRight);
													// The grant the row showed is deleted here, or the
													// "E00001" grant when the row showed none.
													if (result == -113
															|| result == -114
															|| result == -1002) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestDeleteDeviceAuthorization(
																			myCompnayIDDelDev,
																			myDeviceID,
																			"video",
																			delRight);
														}
													}
												}

												// The registration is deleted only when the grant
												// step succeeded or was skipped; otherwise arg1
												// carries the grant failure and the registration
												// stays.
												if (result == 0) {
													    try {
														Thread.sleep(1500);
											            } catch (InterruptedException e) {
												         e.printStackTrace();
											            }	

													ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
													result = ValtaBexApplication.mArpSysClient
															.RequestDeleteServiceDevice(
																	myCompnayIDDelDev,
																	myDeviceID);
													if (result == -113
															|| result == -114
															|| result == -1002
															|| result == -10017) {
														ValtaBexApplication.CheckArpSysClient(account,password,getApplicationContext());
														result = ValtaBexApplication.mArpSysClient
																.RequestLogin(
																		account,
																		password);
														if (result == 0) {
															result = ValtaBexApplication.mArpSysClient
																	.RequestDeleteServiceDevice(
																			myCompnayIDDelDev,
																			myDeviceID);
														}
													}
												}
												msg.what = MY_MESSAGE_DEL_DEVICE_RESULT;
												msg.arg1 = result;
												handler.sendMessage(msg);

											}
										}).start();
									}
								});
								tvTitle.setText(getString(R.string.my_deauthorize_hint_2));
								dialog.show();
							}
						}
					});
			return convertView;
		}
	}

	/**
	 * One contact row whose delete button removes the entry at its position from
	 * listContactPerson; the change stays local until the next save.
	 */
	class ContactPersonItemAdapter extends ArrayAdapter<ContactPerson> {
		List<ContactPerson> recordList = null;
		ContactPersonItemAdapter myThis = this;

		public ContactPersonItemAdapter(Context context,
				int textViewResourceId, List<ContactPerson> object) {
			super(context, textViewResourceId, object);
			recordList = object;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.account_contact_person_item,
						null);
			}
			final ContactPerson cp = recordList.get(position);
			TextView tvName = (TextView) convertView
					.findViewById(R.id.TextView01);
			TextView tvPhone = (TextView) convertView
					.findViewById(R.id.textView1);

			tvName.setText(cp.name);
			tvPhone.setText(cp.phone);

		    Button btDel = (Button) convertView.findViewById(R.id.button1);
		    btDel.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // position is captured when the row is drawn; notifyDataSetChanged redraws the
                    // rows, so the remaining buttons get their new positions.
                    listContactPerson.remove(position);
                    adapterContactPerson.notifyDataSetChanged();
                }
            });
			
			return convertView;
		}
	}

    /**
     * Holder for the validation picture that is posted to the handler; tmpBMP stays null when
     * fetching the picture failed.
	 *
	 * Holder for a bitmap passed to the handler through Message.obj. tmpBMP stays null when no
	 * picture arrived.
	 */
    public class MyBitmap {
        public Bitmap tmpBMP;
        public MyBitmap() {
            tmpBMP = null;
        }
    }

    /**
     * A single timeline entry that holds either an operation log or an alarm task. myTime is used
     * as the sort key.
     *
     * Pairs one timestamp with either an alarm task or an operation log, so both kinds of record
     * can go into one list. Each instance fills only one of task or log; the other stays null.
     */
    public static class MyRecordLog {
        /**
         * Sort and grouping key: task_time for alarm tasks, op_complete_time for operation logs.
         */
        Date myTime;

        public DeviceOperationLog log;
        public device_alarm_task task;

        public MyRecordLog() {
            myTime = null;
            log = null;
            task = null;
        }
    }

    /**
     * Draws a header row as a single hour label and a record row as camera, time, sensor and state
     * lines, looking names up in the local database on each draw.
     */
    class ServiceRecordAdapter extends ArrayAdapter<ServiceRecord> {
        List<ServiceRecord> recordList = null;
        ServiceRecordAdapter myThis = this;

        public ServiceRecordAdapter(Context con, int layoutId, List<ServiceRecord> list) {
            super(con, layoutId, list);
            recordList = list;
        }

        public View getView(final int position, View layout, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view;
            if (layout == null)
                view = layoutInflater.inflate(R.layout.account_service_record_listitem, null);
            else
                view = layout;

            final ServiceRecord tmpInfo = recordList.get(position);

            TextView alarmUser = (TextView) view.findViewById(R.id.TextView02);

            TextView Alarm_DateTime = (TextView) view.findViewById(R.id.textView1);
            TextView Alarm_TimeDiff = (TextView) view.findViewById(R.id.textView2);
            TextView Alarm_Location = (TextView) view.findViewById(R.id.textView3);
            TextView Alarm_rd_Status = (TextView) view.findViewById(R.id.TextView01);

            ImageView alarmIcon = (ImageView) view.findViewById(R.id.imageView2);

            final Button btnMessage = (Button) view.findViewById(R.id.button2);
            // Every line is hidden first, since a recycled view may come from the other row kind.
            btnMessage.setVisibility(View.INVISIBLE);

            Alarm_DateTime.setVisibility(View.INVISIBLE);
            Alarm_TimeDiff.setVisibility(View.INVISIBLE);
            Alarm_Location.setVisibility(View.INVISIBLE);
            Alarm_rd_Status.setVisibility(View.INVISIBLE);
            alarmIcon.setVisibility(View.INVISIBLE);
            alarmUser.setVisibility(View.INVISIBLE);
            if (tmpInfo.isHeader == 1)
            {
                Alarm_DateTime.setVisibility(View.VISIBLE);
                Alarm_DateTime.setText(tmpInfo.header);
            }
            else
            {
                alarmUser.setVisibility(View.VISIBLE);
                alarmIcon.setVisibility(View.VISIBLE);
                Alarm_TimeDiff.setVisibility(View.VISIBLE);
                Alarm_Location.setVisibility(View.VISIBLE);
                Alarm_rd_Status.setVisibility(View.VISIBLE);
                if(tmpInfo.log!=null)
                {
                    ValtaBexApplication.MyLog("e","myu","tmpInfo.log.getOp_complete_time() "+tmpInfo.log.getOp_complete_time().toLocaleString());

                    //camera
                    Cursor CameraName = SQLHelper.GetAccountCameraName(db, tmpInfo.log.getDevice_id());
                    // Camera name is the first column of the first row for this device id; no row
                    // or a null value leaves it empty, and the id is shown in brackets either way.
                    String myCameraName = "";
                    if (CameraName != null)
                    {
                        if (CameraName.getCount() > 0)
                        {
                            CameraName.moveToFirst();
                            myCameraName = CameraName.getString(0);
                            if(myCameraName==null)
                                myCameraName = "";
                        }
                        CameraName.close();
                    }
                    alarmUser.setText(getString(R.string.my_record_camera)+":"+myCameraName+"("+tmpInfo.log.getDevice_id()+")");

                    //时间
                    SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat( "HH:mm" );
                    // Time is shown as HH:mm in GMT+08:00; a log completed at 06:30 UTC shows
                    // 14:30.
                    mySimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    Alarm_TimeDiff.setText(mySimpleDateFormat.format(tmpInfo.log.getOp_complete_time()));

                    //探头
                    int alarm_type = -1;
                    String id = tmpInfo.log.getDevice_id();
                    String SensorTitle = "";
                    // Channel name and category type are looked up by device id and module id;
                    // each cursor is closed after its first row is read.
                    Cursor channelName = SQLHelper.GetChannelName2(db,id, tmpInfo.log.getModule_id());
                    if (channelName != null)
                    {
                        if(channelName.getCount()>0)
                        {
                            channelName.moveToFirst();
                            SensorTitle = channelName.getString(0);
                            if (SensorTitle == null)
                                SensorTitle = "";
                        }
                        channelName.close();
                    }
                    Cursor CatType = SQLHelper.GetCatType2(db,id, tmpInfo.log.getModule_id());
                    if (CatType != null)
                    {
                        if (CatType.getCount() > 0)
                        {
                            CatType.moveToFirst();
                            alarm_type = CatType.getInt(0);
                        }
                        CatType.close();
                    }
                    // Fallback title is the module id as six hex digits with a leading space;
                    // module 0x1A2B gives " 001A2B".
                    String ModuleID = String.format(" %06X", tmpInfo.log.getModule_id());
                    if (SensorTitle.length() <= 0) {
                        SensorTitle = ModuleID;
                    }

                    String sAlarmType = "";
                    if (alarm_type != -1)
                    {
                        sAlarmType = "" + alarm_type;
                        ValtaBexApplication.MyLog("e","myu","sAlarmType"+ sAlarmType);
                        // A known category type appends its title in brackets; for example 23
                        // gives the PIRMotionSensor title. A type that matches no test leaves the
                        // title empty and appends " ()".
                        String alarm_type_title = "";
                        if (sAlarmType.equals("0") || sAlarmType.equals("48"))
                            alarm_type_title = getText(R.string.RCSOSKey).toString();
                        else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41"))
                            alarm_type_title = getText(R.string.PIRMotionSensor).toString();
                        else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40"))
                            alarm_type_title = getText(R.string.DoorSensor).toString();
                        else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42"))
                            alarm_type_title = getText(R.string.SmokeDetector).toString();
                        else if (sAlarmType.equals("4") || sAlarmType.equals("24"))
                            alarm_type_title = getText(R.string.RCSOSKey).toString();
                        else if (sAlarmType.equals("5"))
                            alarm_type_title = getText(R.string.my_socket).toString();
                        else if (sAlarmType.equals("46"))
                            alarm_type_title = getText(R.string.my_smart_switch).toString();
                        else if (sAlarmType.equals("6") || sAlarmType.equals("49"))
                            alarm_type_title = getText(R.string.my_siren).toString();
                        else if (sAlarmType.equals("7") || sAlarmType.equals("50"))
                            alarm_type_title = getText(R.string.WaterSensor).toString();
                        else if (sAlarmType.equals("29") || sAlarmType.equals("47"))
                            alarm_type_title = getText(R.string.PanicButton).toString();
                        else if (sAlarmType.equals("8"))
                            alarm_type_title = getText(R.string.PanicButton).toString();
                        else if (sAlarmType.equals("9"))
                            alarm_type_title = getText(R.string.SOSMedicalHelp).toString();
                        else if (sAlarmType.equals("10"))
                            alarm_type_title = getText(R.string.HijackAlarm).toString();
                        else if (sAlarmType.equals("11"))
                            alarm_type_title = getText(R.string.MotionDetectionAlarm).toString();
                        else if (sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51"))
                            alarm_type_title = getText(R.string.Water_Detector).toString();
                        else if (sAlarmType.equals("13"))
                            alarm_type_title = getText(R.string.Vibration_Detector).toString();
                        else if (sAlarmType.equals("14"))
                            alarm_type_title = getText(R.string.CID_Detector).toString();
                        else if (sAlarmType.equals("15") || sAlarmType.equals("53"))
                            alarm_type_title = getText(R.string.TEMP_Detector).toString();
                        else if (sAlarmType.equals("17"))
                            alarm_type_title = getText(R.string.Keyboard).toString();
                        else if (sAlarmType.equals("25") || sAlarmType.equals("44"))
                            alarm_type_title = getText(R.string.GasDetector).toString();
                        else if (sAlarmType.equals("30") || sAlarmType.equals("52"))
                            alarm_type_title = getText(R.string.GlassBrokenSensor).toString();
                        SensorTitle += " (" + alarm_type_title + ")";

                    }
                    String opString ="";
                    // Request types 0 and 1 use the socket on/off texts for category 5 and my_op_0
                    // or my_op_1 otherwise; type 3 and unlisted types give no text.
                    if(tmpInfo.log.getOp_request_type()==0) {
                        if(sAlarmType.equals("5"))
                            opString = getString(R.string.my_socket_on_s);
                        else
                            opString = getString(R.string.my_op_0);
                    }
                    else if(tmpInfo.log.getOp_request_type()==1) {
                        if(sAlarmType.equals("5"))
                            opString = getString(R.string.my_socket_off_s);
                        else
                            opString = getString(R.string.my_op_1);
                    }
                    else if(tmpInfo.log.getOp_request_type()==2)
                        opString = getString(R.string.my_op_2);
                    else if(tmpInfo.log.getOp_request_type()==3)
                        opString = "";
                    else if(tmpInfo.log.getOp_request_type()==4)
                        opString = getString(R.string.my_op_4);
                    else if(tmpInfo.log.getOp_request_type()==5)
                        opString = getString(R.string.my_op_5);
                    else if(tmpInfo.log.getOp_request_type()==6)
                        opString = getString(R.string.my_op_6);
                    else if(tmpInfo.log.getOp_request_type()==7)
                        opString = getString(R.string.my_op_7);
                    else if(tmpInfo.log.getOp_request_type()==8)
                        opString = getString(R.string.my_op_8);
                    else if(tmpInfo.log.getOp_request_type()==9)
                        opString = getString(R.string.my_op_9);
                    else if(tmpInfo.log.getOp_request_type()==10)
                        opString = getString(R.string.my_op_10);
                    else if(tmpInfo.log.getOp_request_type()==11)
                        opString = getString(R.string.my_op_11);

                    String sourceString = "";
                    // Source type 0 shows the user with its detail, 1 the plan text, 2 the sensor
                    // text with the source sensor's name; other values leave it empty.
                    if(tmpInfo.log.getOp_source_type()==0)
                        sourceString = getString(R.string.my_user)+"("+ tmpInfo.log.getOp_source_detail()+")";
                    else if(tmpInfo.log.getOp_source_type()==1)
                        sourceString = getString(R.string.my_plan);
                    else if(tmpInfo.log.getOp_source_type()==2) {
                        sourceString = getString(R.string.my_sensor);
                        String sourceSensor = tmpInfo.log.getOp_source_detail();

                        //查channelName

                        ValtaBexApplication.MyLog("e", "myu", "sourceSensor " + sourceSensor);
                        // The detail is parsed as a number; a value that does not parse leaves -1
                        // and no name part is added.
                        Long sourceSensorLong = -1L;
                        try{
                            sourceSensorLong = Long.valueOf(sourceSensor);
                        }
                        catch (Exception eLong){}
                        if(sourceSensorLong!=-1L) {
                            String sourceSensorName = "";
                            // try each channel (low 4 bits 1..15) of the sensor until one has a name
                            for (int cc = 1; cc < 16; cc++) {
                                // 0xFFFFFFF0 is an int widened to a long with every high bit set,
                                // so only the low four bits are cleared before the channel number
                                // is put in. Example: source 0x123457 tries 0x123451 up to
                                // 0x12345F and stops at the first with a name.
                                Long sourceSensorLongTmp = sourceSensorLong & 0xFFFFFFF0;
                                sourceSensorLongTmp = sourceSensorLongTmp | cc;
                                channelName = SQLHelper.GetChannelName2(db, id, sourceSensorLongTmp);
                                ValtaBexApplication.MyLog("e", "myu", "sourceSensorLongTmp " + sourceSensorLongTmp);
                                if (channelName != null)
                                {
                                    if (channelName.getCount() > 0)
                                    {
                                        channelName.moveToFirst();
                                        sourceSensorName = channelName.getString(0);
                                        if (sourceSensorName == null)
                                            sourceSensorName = "";
                                    }
                                    channelName.close();
                                    if (sourceSensorName.length() > 0)
                                        break;
                                }
                            }
                            // The bracket holds the found name and the parsed value in six hex
                            // digits, e.g. " (Hall 123457)"; with no name it reads " ( 123457)".
                            sourceString = sourceString + " (" + sourceSensorName + " " + String.format("%06X", sourceSensorLong) + ")";
                        }
                    }

                    Alarm_Location.setText(getString(R.string.my_status)+":"+SensorTitle+" "+opString);
                    Alarm_rd_Status.setText(getString(R.string.my_source)+": "+sourceString);

                }
            }
            // Header rows carry no task, so only task rows enter this block; it fills the same
            // lines as the log block from the task's fields.
            if(tmpInfo.task!=null) {
                ValtaBexApplication.MyLog("e", "myu", "tmpInfo.task.task_time " + tmpInfo.task.task_time.toLocaleString());
                //设备名称 id
                Cursor CameraName = SQLHelper.GetAccountCameraName(db, tmpInfo.task.device_id);
                String myCameraName = "";
                if (CameraName != null) {
                    if (CameraName.getCount() > 0) {
                        CameraName.moveToFirst();
                        myCameraName = CameraName.getString(0);
                        if (myCameraName == null)
                            myCameraName = "";
                    }
                    CameraName.close();
                }

                alarmUser.setText(getString(R.string.my_record_camera)+":"+myCameraName+"(" + tmpInfo.task.device_id + ")");

                SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("HH:mm");
                mySimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                Alarm_TimeDiff.setText(mySimpleDateFormat.format(tmpInfo.task.task_time));

                //探头
                int alarm_type = -1;
                String id = tmpInfo.task.device_id;
                String SensorTitle = "";
                Cursor channelName = SQLHelper.GetChannelName2(db, id, tmpInfo.task.module_id);
                if (channelName != null) {
                    if (channelName.getCount() > 0) {
                        channelName.moveToFirst();
                        SensorTitle = channelName.getString(0);
                        if (SensorTitle == null)
                            SensorTitle = "";
                    }
                    channelName.close();
                }
                Cursor CatType = SQLHelper.GetCatType2(db, id, tmpInfo.task.module_id);
                if (CatType != null) {
                    if (CatType.getCount() > 0) {
                        CatType.moveToFirst();
                        alarm_type = CatType.getInt(0);
                    }
                    CatType.close();
                }
                String ModuleID = String.format(" %06X", tmpInfo.task.module_id);
                if (SensorTitle.length() <= 0) {
                    SensorTitle = ModuleID;
                }
                if (alarm_type != -1) {
                    String sAlarmType = "" + alarm_type;
                    ValtaBexApplication.MyLog("e", "myu", "sAlarmType" + sAlarmType);
                    // 24 is caught by the first test in this list, so the later 4-or-24 test only
                    // sees 4; both give the RCSOSKey title.
                    String alarm_type_title = "";
                    if (sAlarmType.equals("0") || sAlarmType.equals("24") || sAlarmType.equals("48"))
                        alarm_type_title = getText(R.string.RCSOSKey).toString();
                    else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41"))
                        alarm_type_title = getText(R.string.PIRMotionSensor).toString();
                    else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40"))
                        alarm_type_title = getText(R.string.DoorSensor).toString();
                    else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42"))
                        alarm_type_title = getText(R.string.SmokeDetector).toString();
                    else if (sAlarmType.equals("4") || sAlarmType.equals("24"))
                        alarm_type_title = getText(R.string.RCSOSKey).toString();
                    else if (sAlarmType.equals("5"))
                        alarm_type_title = getText(R.string.my_socket).toString();
                    else if (sAlarmType.equals("46"))
                        alarm_type_title = getText(R.string.my_smart_switch).toString();
                    else if (sAlarmType.equals("6") || sAlarmType.equals("49"))
                        alarm_type_title = getText(R.string.my_siren).toString();
                    else if (sAlarmType.equals("7") || sAlarmType.equals("50"))
                        alarm_type_title = getText(R.string.WaterSensor).toString();
                    else if (sAlarmType.equals("29") || sAlarmType.equals("47"))
                        alarm_type_title = getText(R.string.PanicButton).toString();
                    else if (sAlarmType.equals("8"))
                        alarm_type_title = getText(R.string.PanicButton).toString();
                    else if (sAlarmType.equals("9"))
                        alarm_type_title = getText(R.string.SOSMedicalHelp).toString();
                    else if (sAlarmType.equals("10"))
                        alarm_type_title = getText(R.string.HijackAlarm).toString();
                    else if (sAlarmType.equals("11"))
                        alarm_type_title = getText(R.string.MotionDetectionAlarm).toString();
                    else if (sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51"))
                        alarm_type_title = getText(R.string.Water_Detector).toString();
                    else if (sAlarmType.equals("13"))
                        alarm_type_title = getText(R.string.Vibration_Detector).toString();
                    else if (sAlarmType.equals("14"))
                        alarm_type_title = getText(R.string.CID_Detector).toString();
                    else if (sAlarmType.equals("15") || sAlarmType.equals("53"))
                        alarm_type_title = getText(R.string.TEMP_Detector).toString();
                    else if (sAlarmType.equals("17"))
                        alarm_type_title = getText(R.string.Keyboard).toString();
                    else if (sAlarmType.equals("25") || sAlarmType.equals("44"))
                        alarm_type_title = getText(R.string.GasDetector).toString();
                    else if (sAlarmType.equals("30") || sAlarmType.equals("52"))
                        alarm_type_title = getText(R.string.GlassBrokenSensor).toString();
                    SensorTitle += " (" + alarm_type_title + ")";
                }

                Alarm_Location.setText(getString(R.string.my_alarm_)+":"+SensorTitle);

                String a = "";
                // Status 3 shows the handled text and a report button; other statuses only show
                // the not-handled text.
                if (tmpInfo.task.task_status == 3) //处理完毕
                {
                    a = getString(R.string.my_handled);
                    btnMessage.setVisibility(View.VISIBLE);
                    btnMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextView) findViewById(R.id.TextView05)).setText(R.string.my_report_title);
                            // The report opens in webView1 of the current page, whose title
                            // changes to the report title; OnClickBack hides it again.
                            mWebView = (WebView) findViewById(R.id.webView1);
                            mWebView.setVisibility(View.VISIBLE);
                            mWebView.loadUrl("about:blank");

                            mWebView.getSettings().setUseWideViewPort(true);
                            mWebView.getSettings().setLoadWithOverviewMode(true);

                            initWebView();

                            // Alerts are confirmed at once and reported as handled, so the page
                            // continues without a dialog; confirm and prompt keep the default
                            // handling.
                            mWebView.setWebChromeClient(new WebChromeClient() {
                               @Override
                               public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                                   result.confirm();
                                   return true;
                               }

                               @Override
                               public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                                   return super.onJsConfirm(view, url, message, result);
                               }

                               @Override
                               public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                                   return super.onJsPrompt(view, url, message, defaultValue, result);
                               }
                           }
                            );
                            // The report host is chosen by server index 0 to 4; any other index
                            // leaves it empty.
                            String serverDomain = "";
                            if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 2) {
                                serverDomain = "reports.example";
                            } else if ((SystemParameterUtil.getServerIndex(getApplicationContext()) == 1) ||
                                    (SystemParameterUtil.getServerIndex(getApplicationContext()) == 0) ||
                                    (SystemParameterUtil.getServerIndex(getApplicationContext()) == 3) ||
                                    (SystemParameterUtil.getServerIndex(getApplicationContext()) == 4)) {
                                serverDomain = "reports.example";
                            }
                            // The report is addressed by task_id and by the account as user_id,
                            // each appended as is.
                            String url = "http://" + serverDomain + ":8080" + "/ARPForRalnoRiaUser/task_report?" + "task_id=" + tmpInfo.task.task_id + "&user_id=" + account;
                            ValtaBexApplication.MyLog("e", "myu", "task detail url " + url);
                            mWebView.loadUrl(url);

                        }
                    });
                } else {
                    a = getString(R.string.my_not_handled);
                }

                Alarm_rd_Status.setText(getString(R.string.my_status_)+": " + a);
            }
            return view;
        }
    }
}
