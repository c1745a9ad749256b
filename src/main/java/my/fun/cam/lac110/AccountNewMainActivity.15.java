package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.google.zxing.integration.android.IntentIntegrator;
import java.util.ArrayList;
import java.util.List;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {

    /**
     * Static, so the wait flag is shared by every instance of this activity.
     */
    private static boolean isProgress = false;

    /**
     * Static and only ever incremented, so numbers keep rising across instances for the life of
     * the process.
     */
    static int requestSeq = 0;

    dbHelper SQLHelper;

    Long moduleIDLock;

    String deviceVersion;

    String account;

    String password;

    AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;

    SQLiteDatabase db;

    private final Handler handler;

    int isUnlockSelect;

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
                m.what = 23908234;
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


    }
}
