/*
 * Runs the notification centre screen, which has three tabbed lists: alarm records kept in the
 * local database, general system notifications, and warnings, all filled by server notification
 * queries for the last logged-in account. Tab handlers and the scroll listener start worker
 * threads. Each thread reads the last login, looks up the stored password, queries the server
 * (logging in again while it answers -113 or -114) and posts the result to myHandler. Alarm
 * replies are first written into the local database, and RefreshList rebuilds the alarm list from
 * there. myHandler runs on the main thread: it clears the static isProgress flag, advances the
 * offset of the list concerned and refreshes its adapter. onCreate must run first, because it
 * opens the database, binds the adapters, opens the detail screen for a pushed alarm payload and
 * starts a self-repeating refresh tick.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.SystemMessage;
import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心
 *
 */
public class NotificationActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * Credentials for every server call. Each worker thread overwrites account from the last login
     * record and, when the database returns a row, overwrites password from it. The delete thread
     * started from an alarm row reuses whatever the latest query stored.
     */
    String account = "";
    String password = "";
    /**
     * Set to 1 by a periodic RefreshList(0) that found a changed record count. OnClickAlarmList
     * copies and clears it, and when it was 1 the worker thread waits 3 seconds before querying
     * the server.
     */
    int isNewMosquitto = 0;
    /**
     * 1 when onCreate found a non-empty alarm payload in the intent action or in stored
     * preferences. OnClickBack then sends the user to the login screen in a fresh task instead of
     * just finishing.
     */
    int isStartWithNotification = 0;

    //记录最后一个条目索引
    private int preLast = -1;
    /**
     * Record count seen by the last RefreshList that got past its early return. A periodic refresh
     * with an unchanged count stops there. onCreate resets it to -1, so the first refresh of a new
     * instance always rebuilds.
     */
    public static int lastSize = -1;

    /**
     * Reset to -1 in onCreate together with lastSize; this class reads neither value anywhere
     * else.
     */
    public static int lastSizeAlarm = -1;
    public static int lastSizeWarning = -1;

    /**
     * Page size for scroll loads of the general notification list. A reply shorter than this marks
     * the list as complete.
     */
    private int pageSize = 10;
    /**
     * Start index of the next general-notification page. The handler advances it by the number of
     * messages the server returned, before any client-side filtering, and OnClickNotificationList
     * resets it to 0.
     */
    private int offset = 0;
    //是否已经加载完成所有的条目
    private int allGet = 0;

    //记录最后一个条目索引
    private int preLastAlarm = -1;
    /**
     * Page size for scroll loads of the alarm list, and the number of rows RefreshList backs off
     * from the end when it repositions the list. The first alarm load asks for 30 items regardless
     * of this value.
     */
    private int pageSizeAlarm = 10;
    /**
     * 1 after a scrolled-in alarm page arrives, so the rebuilt list jumps to the start of the
     * newest page. It is cleared when the user taps the alarm tab and in onCreate. Calls made from
     * code with a null view keep it.
     */
    private int isChangePosAlarm = 0;
    /**
     * Number of alarm messages received since the alarm tab was last reset. It is used as the
     * start index for the next scroll load.
     */
    private int offsetAlarm = 0;
    //是否已经加载完成所有的条目
    private int allGetAlarm = 0;


    //记录最后一个条目索引
    private int preLastWarning = -1;
    /**
     * Page size for warning scroll loads and for the first warning page.
     */
    private int pageSizeWarning = 10;
    /**
     * Start index of the next warning page. It grows by each reply's size and is reset by
     * OnClickWarningList.
     */
    private int offsetWarning = 0;
    //是否已经加载完成所有的条目
    private int allGetWarning = 0;

    /**
     * Static, so a pending request outlives a recreated instance and its progress dialog is
     * restored in onResume.
     *
     * isProgress and requestSeq are static, so they are shared by every instance of this activity.
     *
     * Static, so only one page request runs at a time across all three lists and across every
     * instance of this screen. It is set before the worker thread starts and is cleared elsewhere.
     */
    private static boolean isProgress = false;
    /**
     * Every worker thread increments it and stamps the new value into its reply's arg2. Pressing
     * back on the progress dialog also increments it. The handler writes arg2 to the log.
     */
    static int requestSeq = 0;
    //定义 进度框
    private ProgressDialog progressDialog = null;

    /**
     * Opened in onCreate with database name "db" and schema version 22. Worker threads and
     * adapters use it together with db for password, camera-name, channel-name and alarm-record
     * queries.
     */
    dbHelper SQLHelper;
    /**
     * Writable database from SQLHelper. It stays null if all four open attempts in onCreate fail,
     * and every query below receives it as it is.
     */
    SQLiteDatabase db = null;

    /**
     * Backing list of adapter2. The general-notification handler branch replaces or extends it,
     * applying FilterNotification when isFilterAlarm is 1.
     */
    private ArrayList<SystemMessage> recordNotifications = new ArrayList<SystemMessage>();
    /**
     * Alarm rows rebuilt from the local database by each RefreshList. Both the ListView item
     * listener and the row click listener index into this field by position, so it must match the
     * adapter set last.
     */
    private ArrayList<dbHelper.MyAlarmStruct> records;
    private ArrayList<SystemMessage> recordAlarms = new ArrayList<SystemMessage>();
    /**
     * Backing list of adapterWarning, filled only by the warning branches of myHandler.
     */
    private ArrayList<SystemMessage> recordWarnings = new ArrayList<SystemMessage>();

    /**
     * Adapter for ListView01, created once in onCreate over recordNotifications. The handler calls
     * notifyDataSetChanged on it after each reply.
     */
    NotificatoinItemAdapter2 adapter2 = null;

    /**
     * Adapter for ListView02 over recordWarnings, created once in onCreate.
     */
    NotificatoinItemAdapterWarning adapterWarning = null;

    /**
     * Self-rescheduling tick. Each time it is handled, RefreshList(0) runs and the tick is posted
     * again 3 seconds later.
     */
    private static final int MY_REFRESH_LIST = 10001;

    /**
     * Posted once, one second after onCreate, to cancel the app's status-bar notifications.
     */
    private static final int MY_CLEAR_NOTIFICATION = 43564;
    /**
     * Reply codes from the worker threads. The plain code replaces a list with its first page and
     * the _ADD code appends a scrolled-in page. Both alarm codes end in a rebuild from the local
     * database.
     */
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST = 99876;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ADD = 99877;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM = 9987656;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_ALARM = 9987723;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING = 9987346;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_WARNING = 9983423;

    /**
     * Reply of the delete thread started from an alarm row. arg1 holds the server result, where 0
     * means deleted.
     */
    private static final int MY_MESSAGE_DEL_ALARM = 2957036;

    /**
     * Created while the activity is being constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread. Worker threads hand their results over only through
     * sendMessage on this handler.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Kept final so the error dialog's click listener can pass the failing result to
            // CheckRestartApp after this method has returned.
            final int resultCode = msg.arg1;

            ValtaBexApplication.MyLog("mlog", "myu", "notification handleMessage isFinishing " + isFinishing()+" "+msg.what+" "+msg.arg1+" "+msg.arg2);
            // Replies that arrive after finish() are dropped. MY_REFRESH_LIST is then not posted
            // again, which ends the periodic refresh chain.
            if (isFinishing()) {
                return;
            }

            if (msg.what == MY_CLEAR_NOTIFICATION) {
                try {
                    // Any failure to reach the notification service is swallowed, so a missing
                    // service only leaves the notifications in place.
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancelAll();
                } catch (Exception e) {
                }
            }

            if (msg.what == MY_REFRESH_LIST) {
                // With argument 0, RefreshList rebuilds only when the stored record count differs
                // from lastSize. The first tick comes 5 seconds after onCreate, and later ticks
                // follow every 3 seconds.
                RefreshList(0);
                myHandler.sendEmptyMessageDelayed(MY_REFRESH_LIST, 3000);
            }

            // arg1 is tested for every message, whatever its what value. These result codes mean
            // the session cannot be used. Timer messages carry arg1 0, so they never reach this
            // branch.
            if (msg.arg1 == -147 || msg.arg1 == -148 || msg.arg1 == -134 || msg.arg1 == -146
                    || msg.arg1 == -113 || msg.arg1 == -114
                    || msg.arg1 == -1113 || msg.arg1 == -1114
                    ) {
                // The wait state is cleared before the dialog appears, so the spinner does not
                // cover the login prompt.
                isProgress = false;
                setUIToWait(false);

                // A full-screen, non-cancelable dialog. Returning right after show() means no list
                // is updated from this reply.
                final Dialog dialogView = new Dialog(NotificationActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogView.setContentView(R.layout.account_dialog);
                dialogView.setCancelable(false); //点击外面不能取消
                TextView tips = (TextView) dialogView.findViewById(R.id.textView2);
                //确定按钮
                Button sure = (Button) dialogView.findViewById(R.id.button1);
                //设置按钮监听事件
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogView.dismiss();

                        Intent intent = new Intent(NotificationActivity.this, AccountLoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this screen and its back
                        // stack, so back from the login screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                });
                tips.setText(getString(R.string.my_error_146));

                dialogView.show();
                return;
            }


            // First page of general notifications: the list is replaced. offset grows by the raw
            // reply size even when filtering drops items. Example: 10 received, 6 kept, gives
            // offset 10 and 6 rows, so the next page starts after all 10.
            if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST) {
                isProgress = false;
                setUIToWait(false);

                ArrayList<SystemMessage> t = (ArrayList<SystemMessage>) msg.obj;
                ValtaBexApplication.MyLog("e", "myu", "NList MY_MESSAGE_GET_NOTIFICATION_LIST size " + t.size());
                offset += t.size();
                recordNotifications.clear();
                // Client-side filtering applies only when isFilterAlarm is exactly 1. Any other
                // value shows everything the server returned.
                if (ValtaBexApplication.isFilterAlarm == 1) {
                    ArrayList<SystemMessage> t2 = new ArrayList<SystemMessage>();
                    FilterNotification(t, t2);
                    recordNotifications.addAll(t2);
                } else {
                    recordNotifications.addAll(t);
                }


                // A short page marks the end. Example: 7 messages with pageSize 10 sets allGet to
                // 1, so onScroll stops requesting until the tab is reset.
                if (t.size() < pageSize) {
                    allGet = 1;
                }
                adapter2.notifyDataSetChanged();
            } else if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_ADD) {
                isProgress = false;
                setUIToWait(false);

                ArrayList<SystemMessage> t = (ArrayList<SystemMessage>) msg.obj;
                ValtaBexApplication.MyLog("e", "myu", "NList  MY_MESSAGE_GET_NOTIFICATION_LIST_ADD size " + t.size());
                offset += t.size();
                if (ValtaBexApplication.isFilterAlarm == 1) {
                    ArrayList<SystemMessage> t2 = new ArrayList<SystemMessage>();
                    FilterNotification(t, t2);
                    recordNotifications.addAll(t2);
                } else {
                    recordNotifications.addAll(t);
                }

                if (t.size() < pageSize) {
                    allGet = 1;
                }
                adapter2.notifyDataSetChanged();
            }


            // Alarm replies are not shown from msg.obj. The worker thread has already inserted the
            // messages into the local database, and RefreshList(1) rebuilds the list from there. A
            // scrolled-in page also sets isChangePosAlarm so the rebuilt list jumps to the new
            // rows.
            if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM || msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_ALARM) {


                if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_ALARM) {
                    isChangePosAlarm = 1;
                }
                isProgress = false;
                setUIToWait(false);

                ArrayList<SystemMessage> t = (ArrayList<SystemMessage>) msg.obj;
                ValtaBexApplication.MyLog("mlog", "myu", "NList MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM size " + msg.what + " " + t.size());
                // The first alarm load asks for 30 items, but completeness is tested against
                // pageSizeAlarm. Example: 30 received gives offsetAlarm 30 and the list stays
                // open; 8 received sets allGetAlarm to 1.
                offsetAlarm += t.size();


                if (t.size() < pageSizeAlarm) {
                    allGetAlarm = 1;
                }

                RefreshList(1);
            }

            // First warning page: recordWarnings is replaced, with no client-side filtering.
            if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING) {
                isProgress = false;
                setUIToWait(false);

                ArrayList<SystemMessage> t = (ArrayList<SystemMessage>) msg.obj;
                ValtaBexApplication.MyLog("e", "myu", "NList MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING size " + t.size());
                // offsetWarning is reset to 0 by OnClickWarningList before this request, so after
                // the first page it equals the number of warnings shown.
                offsetWarning += t.size();
                recordWarnings.clear();
                recordWarnings.addAll(t);

                if (t.size() < pageSizeWarning) {
                    allGetWarning = 1;
                }
                adapterWarning.notifyDataSetChanged();
            } else if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_WARNING) {
                isProgress = false;
                setUIToWait(false);

                ArrayList<SystemMessage> t = (ArrayList<SystemMessage>) msg.obj;
                ValtaBexApplication.MyLog("e", "myu", "NList  MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_WARNING size " + t.size());
                offsetWarning += t.size();
                recordWarnings.addAll(t);

                if (t.size() < pageSizeWarning) {
                    allGetWarning = 1;
                }
                adapterWarning.notifyDataSetChanged();
            } else if (msg.what == MY_MESSAGE_DEL_ALARM) {
                ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_DEL_ALARM " + msg.arg1);
                isProgress = false;
                setUIToWait(false);
                // On success the alarm tab is reloaded through OnClickAlarmList(null). The null
                // view keeps isChangePosAlarm as it was, and the records come back from the
                // database after the delete.
                if (msg.arg1 == 0) {
                    OnClickAlarmList(null);
                } else {
                    final Dialog dialogView = new Dialog(NotificationActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false); //点击外面不能取消
                    TextView tips = (TextView) dialogView.findViewById(R.id.textView2);
                    //确定按钮
                    Button sure = (Button) dialogView.findViewById(R.id.button1);
                    //设置按钮监听事件
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialogView.dismiss();
                            // CheckRestartApp receives the failing server result captured in
                            // resultCode when the message was handled.
                            ValtaBexApplication.CheckRestartApp(NotificationActivity.this, resultCode);
                        }

                    });
                    // The text comes from ERROR_CODE.CodeMessage for the failing result code.
                    tips.setText("" + ERROR_CODE.CodeMessage(msg.arg1));

                    dialogView.show();
                }
            }

        }
    };

    final String _TAG_ = "myu";
    /**
     * Copy of AccountCameraListActivity.cameraListAll taken in onCreate. Adapters look device
     * names up here first and fall back to the database.
     */
    ArrayList<AccountCameraListActivity.AccountCameraInfo> cameraList = new ArrayList<AccountCameraListActivity.AccountCameraInfo>();
    /**
     * Value of AccountLoginActivity.isStart when back was pressed. OnClickBack compares it with
     * the current value after its 500 ms delay.
     */
    long isStartCameraList = 0L;


    /**
     * Shows or hides the modal spinner and does nothing once the activity is finishing. Showing
     * dismisses any previous dialog first, so repeated calls leave a single dialog. Only the
     * dialog changes here; isProgress is always set and cleared by the callers.
     */
    private void setUIToWait(boolean isWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
        if (!isFinishing()) {
            if (isWait) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The dialog body is replaced by a bare vertical layout holding one ProgressBar,
                // so no title or message text appears.
                LinearLayout ll = new LinearLayout(this);//new一个布局
                ll.setOrientation(LinearLayout.VERTICAL);//垂直
                ProgressBar bar = new ProgressBar(this);//一个进行控件
                ll.addView(bar); //添加进度
                progressDialog = ProgressDialog.show(this, null, null);// 进度 显示
                progressDialog.setContentView(ll);//加载视图
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Only the first back event counts; a held key with a repeat count does
                        // not act again.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {

                            ValtaBexApplication.MyLog("mlog", "myu", "Cancel Request " + requestSeq);
                            // Back dismisses the dialog and increments requestSeq but leaves
                            // isProgress set, so onScroll stays blocked until the pending reply
                            // reaches the handler.
                            requestSeq++;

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
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The dialog is hidden while the screen is paused. isProgress is kept, so onResume can
        // show the spinner again if the request is still pending.
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // isProgress is static, so a request started by an earlier instance of this screen also
        // brings the spinner back here.
        if (isProgress) {
            setUIToWait(true);
        }

    }


    /**
     * Copies into t2, in their original order, the messages whose _msg_code is one of 1 to 5, 7,
     * 8, 259 or 260. t is not modified. Example: codes 1, 258 and 8 keep the first and the last
     * message.
     */
    void FilterNotification(ArrayList<SystemMessage> t, ArrayList<SystemMessage> t2) {
        for (int i = 0; i < t.size(); i++) {
            boolean isIn = false;
            SystemMessage tt = t.get(i);
            try {
                // A message whose content is not valid JSON, or lacks _msg or _msg_code, throws
                // here. isIn stays false and the message is dropped.
                JSONObject tmpjson = new JSONObject(tt.getMsg_content());
                // The result is not used; reading it makes messages without a _msg body throw, so
                // they are dropped.
                tmpjson.getString("_msg");
                ValtaBexApplication.MyLog("e", "myu", "NList  _msg_code" + tmpjson.getInt("_msg_code"));
                if (tmpjson.getInt("_msg_code") == 1
                        || tmpjson.getInt("_msg_code") == 2
                        || tmpjson.getInt("_msg_code") == 3
                        || tmpjson.getInt("_msg_code") == 4
                        || tmpjson.getInt("_msg_code") == 5
                        || tmpjson.getInt("_msg_code") == 7
                        || tmpjson.getInt("_msg_code") == 8
                        || tmpjson.getInt("_msg_code") == 259
                        || tmpjson.getInt("_msg_code") == 260
                        ) {
                    isIn = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isIn) {
                t2.add(tt);
            }
        }
    }


    /**
     * Returns the default locale as text such as "zh_CN". Every adapter chooses Chinese wording
     * and date formats with contains("zh_CN") on this value.
     */
    public String getLocalLanguage() {
        Locale mLocale = Locale.getDefault();
        ValtaBexApplication.MyLog("i", "", "xxDraco-----------mLocale.toString():---" + mLocale.toString());
        return mLocale.toString();
    }


    /**
     * Rebuilds the alarm list from the local database with a new adapter each time. Synchronized
     * so a tick and a reply cannot rebuild at the same time. With isReal 0 and a changed count it
     * also schedules a server fetch through OnClickAlarmList(null). That call passes 1, so there
     * is no recursion.
     */
    private synchronized void RefreshList(int isReal) {//isReal 0: periodic refresh, skipped while the record count is unchanged
        ValtaBexApplication.MyLog("e", "myu", "NotificationActivity RefreshList");
        ArrayList<dbHelper.MyAlarmStruct> records_re = new ArrayList<dbHelper.MyAlarmStruct>();
        // GetRecord fills records_re with the stored alarm records for the current account.
        new AlarmRecordFileManager().GetRecord(SQLHelper, db, records_re, account);

        if (isReal == 0) {
            // Example: lastSize 12 and 12 stored records ends the periodic refresh here, with no
            // rebuild and no server fetch.
            if (lastSize == records_re.size()) {
                return;
            }
        }


        ValtaBexApplication.MyLog("mlog", "myu", "NotificationActivity RefreshList records_re.size()  offsetAlarm" + records_re.size() + " " + offsetAlarm);

        // A fresh list is built rather than reusing the old one, because the old adapter still
        // holds the old list until setAdapter replaces it.
        records = new ArrayList<dbHelper.MyAlarmStruct>();
        for (int i = 0; i < records_re.size(); i++) {
            records.add(records_re.get(i));
        }
        // Every rebuild updates lastSize, including the one that follows a server reply. The next
        // tick therefore treats rows inserted by that reply as already seen.
        lastSize = records.size();

        // A new adapter resets the ListView to its top. isChangePosAlarm decides whether it is
        // moved afterwards.
        NotificatoinItemAdapter adapter = new NotificatoinItemAdapter(this, R.layout.notification_list_item, records);

        ListView listView = (ListView) findViewById(R.id.listView1);
        // The list's scroll listener is set again here because onScroll drives paging of this
        // list.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Moves back one page from the end. Example: 40 records and page 10 select row 30, the
        // start of the newest page. With 6 records the result is clamped to 0.
        int tmpsize = records.size() - pageSizeAlarm;
        if (tmpsize < 0) {
            tmpsize = 0;
        }
        if (isChangePosAlarm == 1)
        {
            listView.setSelection(tmpsize);
        }


        // Tapping a row marks the record read in memory and in the database, then opens the detail
        // screen for it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * i 为点击的某一行的索引
             */
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i,
                                    long arg3) {

                ValtaBexApplication.MyLog("e", "myu", "onItemClick: " + i + " " + arg3);
                try {
                    // The row's time text turns grey at once, without waiting for a rebuild.
                    TextView et = (TextView) arg1.findViewById(R.id.textView2);
                    et.setTextColor(Color.GRAY);
                    dbHelper.MyAlarmStruct tmpStruct = records.get(i);
                    // isRead changes in memory at once, and UpdateRecord stores the change under
                    // the record's ID.
                    records.get(i).isRead = 1;
                    AlarmRecordFileManager tmpFM = new AlarmRecordFileManager();
                    tmpFM.UpdateRecord(SQLHelper, db, tmpStruct.ID);


                    // The detail screen reads static fields. Each is reset before it is filled so
                    // values from the previously opened alarm do not carry over.
                    NotificationDetailActivity.tmpGPSLocation = null;


                    NotificationDetailActivity.sDetailAll = "";
                    NotificationDetailActivity.sGroupName = "";
                    NotificationDetailActivity.sCameraID = tmpStruct.alarmDevID;
                    NotificationDetailActivity.sAlarmTime = tmpStruct.alarmTime + "";
                    NotificationDetailActivity.sAlarmType = tmpStruct.alarmType + "";

                    // "-1" is the cloud flag used when no flag is known. The record's own flag
                    // replaces it a few steps further on.
                    NotificationDetailActivity.sCloudStorageFlag = "-1";
                    NotificationDetailActivity.sProofType.clear();
                    NotificationDetailActivity.sProofName.clear();


                    NotificationDetailActivity.sCloudStorageFlag = tmpStruct.cloudFlag + "";

                    NotificationDetailActivity.sProofType.clear();
                    NotificationDetailActivity.sProofName.clear();
                    // Proofs are listed video first with type "0", then snapshot with type "1".
                    // Empty names are skipped, so 0 to 2 proofs are passed on.
                    if (tmpStruct.alarmVideo.length() > 0) {
                        NotificationDetailActivity.sProofType.add("0");//video
                        NotificationDetailActivity.sProofName.add(tmpStruct.alarmVideo);
                    }
                    if (tmpStruct.alarmSnap.length() > 0) {
                        NotificationDetailActivity.sProofType.add("1");//img
                        NotificationDetailActivity.sProofName.add(tmpStruct.alarmSnap);

                    }


                    NotificationDetailActivity.sAlarmZone = tmpStruct.alarmChannel + "";

                    NotificationDetailActivity.sAlarmZone = tmpStruct.sNFlag + "";

                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), NotificationDetailActivity.class);
                    // Started from the application context class with NEW_TASK, as every detail
                    // start in this class does except the warning row click.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);//startActivity跳转到详细界面

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Only the periodic path asks the server for the newest alarms. Example: the tick finds 13
        // records where lastSize was 12, rebuilds, then OnClickAlarmList waits 3 seconds and
        // fetches the first 30.
        if (isReal == 0) {
            isNewMosquitto = 1;
            OnClickAlarmList(null);
        }
    }

	/**
	 * Builds the screen and starts the data flow. In order: the send-log shortcut, the layout,
	 * badge and notification reset, database open, adapters, pushed alarm payload, the first
	 * refresh, the refresh tick and the initial tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ValtaBexApplication.MyLog("e", "mqtt", "NotificationActivity create");

		super.onCreate(savedInstanceState);
		// isStartWithNotification is cleared first; only a non-empty pushed payload found further
		// down sets it to 1.
		isStartWithNotification = 0;

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"
				+ SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1 it is cleared and the activity finishes at once, before any
		// layout, database or timer is set up.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		// The title-bar request has to come before setContentView, as Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_notification);
		{
			// The second setContentView replaces the first layout, so every findViewById in this
			// class resolves against activity_notification_doorbell.
			setContentView(R.layout.activity_notification_doorbell);
		}

		boolean bSetSuccess = false;
		try {
			// The launcher badge is set to zero. A failure is swallowed, and the result is only
			// logged.
			bSetSuccess = ShortcutBadger.applyCount(this, 0);
		} catch (Exception ex) {

		}
		// The stored badge count is cleared as well, independently of whether the launcher call
		// worked.
		SystemParameterUtil.SetBadgeCount(getApplicationContext(), 0);
		ValtaBexApplication.MyLog("mlog", "myu", "NotificationActivity Badge addCount " + bSetSuccess);

		// Delayed by one second, then handled by myHandler, which cancels all status-bar
		// notifications of the app.
		myHandler.sendEmptyMessageDelayed(MY_CLEAR_NOTIFICATION, 1000);

		LinearLayout gourpLayout = (LinearLayout) findViewById(R.id.layoutGroup);
		// The group row is hidden when the push service is switched off.
		if (ValtaBexApplication.enablePushService == 0) {
			gourpLayout.setVisibility(gourpLayout.GONE);
		}

		{
			SQLHelper = new dbHelper(this, "db", null, 22);
			try {
				// Up to four open attempts in total, 50 ms apart, on the UI thread, so at most
				// about 150 ms of sleep. Failures are swallowed, and db stays null if every
				// attempt fails.
				db = SQLHelper.getWritableDatabase();
			} catch (Exception e) {
			}
			// retry a few times in case the database is briefly unavailable
			if (db == null) {
				try {
					Thread.sleep(50);
					db = SQLHelper.getWritableDatabase();
				} catch (Exception e) {
				}
			}
			if (db == null) {
				try {
					Thread.sleep(50);
					db = SQLHelper.getWritableDatabase();
				} catch (Exception e) {
				}
			}
			if (db == null) {
				try {
					Thread.sleep(50);
					db = SQLHelper.getWritableDatabase();
				} catch (Exception e) {
				}
			}
		}

		// These counters are static, so a previous instance's values would survive. Resetting
		// lastSize to -1 makes the first RefreshList(0) rebuild and start a server fetch.
		lastSize = -1;
		lastSizeAlarm = -1;
		lastSizeWarning = -1;

		// A new screen starts with the alarm list at the top rather than at a scrolled-in page.
		isChangePosAlarm = 0;

		// cameraList is refilled from the current camera list a few steps further on.
		cameraList.clear();

		preLast = -1;
		preLastWarning = -1;
		{
			// The adapters keep the field lists, so the handler's clear and addAll calls followed
			// by notifyDataSetChanged are enough to refresh them.
			adapter2 = new NotificatoinItemAdapter2(this, R.layout.notification_list_item, recordNotifications);
			adapterWarning = new NotificatoinItemAdapterWarning(this, R.layout.notification_list_item, recordWarnings);

			// ListView01 and ListView02 share this activity as scroll listener, and onScroll tells
			// them apart by view id.
			ListView li = (ListView) findViewById(R.id.ListView01);
			li.setAdapter(adapter2);
			li.setOnScrollListener(this);

			li = (ListView) findViewById(R.id.ListView02);
			li.setAdapter(adapterWarning);
			li.setOnScrollListener(this);

			// The camera list is copied once, so names added to the static list later only appear
			// after the screen is reopened.
			if (AccountCameraListActivity.cameraListAll != null) {
				cameraList.addAll(AccountCameraListActivity.cameraListAll);
			}

			ValtaBexApplication.MyLog("e", "myu", "MQTTService.sInstance" + MQTTService.sInstance);
			// The MQTTService instance, when one exists, is asked to connect each time this screen
			// is created.
			if (MQTTService.sInstance != null) {
				MQTTService.sInstance.connect();
			}

			// The pushed alarm text arrives as the intent action. When that is empty, the alarm
			// body stored in preferences is used instead.
			String tmpTextAll = getIntent().getAction();
			ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService tmpTextAll " + tmpTextAll);

			if (tmpTextAll == null || tmpTextAll.length() == 0) {
				String myNewBody = SystemParameterUtil.getAlarmBody(ValtaBexApplication.mContext);
				ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService myNewBody " + myNewBody);

				if (myNewBody != null && myNewBody.length() > 0) {
					tmpTextAll = myNewBody;
				}
				// The stored body is cleared after reading, so a later launch without a payload
				// does not open the same alarm again.
				SystemParameterUtil.setAlarmBody(ValtaBexApplication.mContext, "");
			}

			boolean isAlarmMessage = false;
			// Any non-empty payload counts as an alarm launch and sets isStartWithNotification,
			// even if its format is not recognised below.
			if (tmpTextAll != null && tmpTextAll.length() > 0) {
				ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService AlarmMessage: " + tmpTextAll);
				isAlarmMessage = true;
			}

			ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService isAlarmMessage " + isAlarmMessage);
			if (isAlarmMessage) {
				isStartWithNotification = 1;
				ValtaBexApplication.MyLog("mlog", "myu",
						"PushMessageService isStartWithNotification " + isStartWithNotification);
			}

			// deal with an incoming alarm message
			if (isAlarmMessage == true) {

				// 1: group name
				// 2: camera id
				// 3: time
				// 4: event type

				String[] tmpSplit = tmpTextAll.split("&");
				ValtaBexApplication.MyLog("e", "myu", "tmpTextAll: " + tmpTextAll);

				// At least five '&'-separated fields with the tag CameraAlarm first are required.
				// Otherwise no detail screen opens and onCreate goes on to the lists.
				if (tmpSplit.length >= 5) {
					if (tmpSplit[0].equals("CameraAlarm")) {

						ValtaBexApplication.MyLog("e", "mqtt", "recordCamera: " + tmpSplit[1] + "  " + tmpSplit[2]);

						NotificationDetailActivity.tmpGPSLocation = null;
						NotificationDetailActivity.sNFlag = "";
						// First scan: the first field from index 5 on that starts with "n" becomes
						// sNFlag. A payload with exactly five fields keeps the empty value.
						for (int sIndex = 5; sIndex < tmpSplit.length; sIndex += 1) {
							final String tmpStr = tmpSplit[sIndex];
							ValtaBexApplication.MyLog("e", "myu", "tmpSplit" + tmpStr);

							if (tmpStr.startsWith("n")) {
								NotificationDetailActivity.sNFlag = tmpStr;
								break;
							}
						}
						NotificationDetailActivity.tmpGPSLocation = null;

						// new String copies the split fields into the static fields that the
						// detail screen reads.
						NotificationDetailActivity.sDetailAll = new String(tmpTextAll);
						NotificationDetailActivity.sGroupName = new String(tmpSplit[1]);
						NotificationDetailActivity.sCameraID = new String(tmpSplit[2]);
						NotificationDetailActivity.sAlarmTime = new String(tmpSplit[3]);
						NotificationDetailActivity.sAlarmType = new String(tmpSplit[4]);

						NotificationDetailActivity.sCloudStorageFlag = "-1";
						NotificationDetailActivity.sProofType.clear();
						NotificationDetailActivity.sProofName.clear();

						// With eight or more fields: index 5 is the cloud flag, index 6 the proof
						// count, and then (type, name) pairs follow at 7+2p and 8+2p. Example:
						// [...,"1","2","0","a.avi","1","a.jpg","z3"] gives two proofs and zone
						// "3".
						if (tmpSplit.length >= 8) {
							NotificationDetailActivity.sCloudStorageFlag = new String(tmpSplit[5]);
							NotificationDetailActivity.sProofType.clear();
							NotificationDetailActivity.sProofName.clear();
							int proofNum;
							// A proof count that is not a number becomes 0, which marks the proofs
							// as incorrect.
							try {
								proofNum = Integer.valueOf(tmpSplit[6]);
							} catch (NumberFormatException e) {
								proofNum = 0;
							}
							ValtaBexApplication.MyLog("e", "myu", "Num of Proof:" + proofNum);
							boolean isProofCorrect = true;
							if (proofNum <= 0) {
								isProofCorrect = false;
							}
							// proofs follow as (type, file name) pairs starting at index 7
							for (int p = 0; p < proofNum; p += 1) {
								// The loop stops when the next pair would pass the last field.
								// Example: a count of 3 with only two pairs present stops at p =
								// 2.
								if (p * 2 + 8 >= tmpSplit.length) {
									isProofCorrect = false;
									break;
								}
								// A name without "avi" or "jpg" marks the proofs incorrect but
								// does not stop the loop, so later valid pairs are still added.
								if (tmpSplit[p * 2 + 8].contains("avi") || tmpSplit[p * 2 + 8].contains("jpg")) {
									NotificationDetailActivity.sProofType.add(tmpSplit[p * 2 + 7]);
									NotificationDetailActivity.sProofName.add(tmpSplit[p * 2 + 8]);
								} else {
									isProofCorrect = false;
								}
							}

							NotificationDetailActivity.sAlarmZone = new String("");
							// The long cast keeps 7 + 2·proofNum from wrapping for huge counts.
							// When the test holds, the index fits in an int.
							if (proofNum >= 0 && tmpSplit.length > 7 + (long) proofNum * 2) {
								int sIndex = 7 + proofNum * 2;
								final String tmpStr = tmpSplit[sIndex];
								// The zone field is the one right after the last pair and must
								// start with "z". Its remaining text, such as "3" from "z3",
								// becomes sAlarmZone.
								if (tmpStr.startsWith("z")) {
									ValtaBexApplication.MyLog("e", "myu", "zone exista: " + tmpStr);
									NotificationDetailActivity.sAlarmZone = new String(tmpStr.substring(1));
								}

								// Second scan from the zone index on. An "n" field found here
								// replaces the one from the first scan.
								for (; sIndex < tmpSplit.length; sIndex += 1) {
									final String tmpStr1 = tmpSplit[sIndex];
									ValtaBexApplication.MyLog("e", "myu", "tmpSplit" + tmpStr1);

									if (tmpStr1.startsWith("n")) {
										NotificationDetailActivity.sNFlag = tmpStr1;
										break;
									}
								}
							}

							ValtaBexApplication.MyLog("e", "myu", "isProofCorrect: " + isProofCorrect);

							// Both branches open the same detail screen. Incorrect proofs only add
							// the NotRegisterCloud toast first.
							if (isProofCorrect == true) {
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), NotificationDetailActivity.class);

								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								NotificationActivity.this.startActivity(intent);
							} else {
								Toast.makeText(NotificationActivity.this, R.string.NotRegisterCloud, Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), NotificationDetailActivity.class);

								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								NotificationActivity.this.startActivity(intent);
							}
						} else {
							// Five to seven fields: the detail screen opens with cloud flag "-1"
							// and no proofs.
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), NotificationDetailActivity.class);

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							NotificationActivity.this.startActivity(intent);

						}
					}
				}
			}

			// lastSize is -1 here, so this call always rebuilds the alarm list, sets
			// isNewMosquitto and starts a server fetch through OnClickAlarmList(null).
			RefreshList(0);

			// First periodic tick. The handler then reposts it every 3 seconds until the activity
			// finishes.
			myHandler.sendEmptyMessageDelayed(MY_REFRESH_LIST, 5000);

			int nFastButton = 0;
			// The last alarm type is read once and cleared. "1" opens the warning tab, "2" the
			// notification tab, and any other value the alarm tab.
			String typedString = SystemParameterUtil.getLastAlarmType(getApplicationContext());
			SystemParameterUtil.setLastAlarmType(getApplicationContext(), "");
			if (typedString.equals("1")) {
				nFastButton = 1;
			} else if (typedString.equals("2")) {
				nFastButton = 2;
			}

			if (nFastButton == 1) {
				OnClickWarningList(null);
			} else if (nFastButton == 2) {
				OnClickNotificationList(null);
			} else {
				String mySystemMessage = getIntent().getStringExtra("NewSystemMessage");
				ValtaBexApplication.MyLog("mlog", "myu", "NotificationActivity mySystemMessage " + mySystemMessage);
				// Both outcomes open the alarm tab; the NewSystemMessage extra is only logged.
				if (mySystemMessage != null && mySystemMessage.equals("1")) {
					OnClickAlarmList(null);
				} else {
					OnClickAlarmList(null);
				}
			}

		}

	}

	/**
	 * Shows the alarm tab, rebuilds it from the database, then fetches the first 30 server alarms
	 * on a worker thread and stores them locally. A non-null view means the user tapped the tab,
	 * which also resets the list position.
	 */
	public void OnClickAlarmList(View v){

		if(v != null)
			isChangePosAlarm = 0;
		
		
		// The flag is consumed at once, so only this request waits the extra 3 seconds, even if
		// the tick sets the flag again while it runs.
		int isNewMosquittoTmp = isNewMosquitto;
		isNewMosquitto = 0;
			
		// Paging restarts from 0. The handler then counts offsetAlarm up from the size of the
		// first reply.
		allGetAlarm = 0;
		offsetAlarm = 0;
		preLastAlarm = -1;
		
		Button button1 = (Button)findViewById(R.id.button1);
		Button button2 = (Button)findViewById(R.id.button2);
		Button button3 = (Button)findViewById(R.id.button3);
		Button Button02 = (Button)findViewById(R.id.Button02);
		
		ListView listview_v = (ListView) findViewById(R.id.listView1);
		ListView listview_all = (ListView) findViewById(R.id.ListView01);
		ListView listview_warning = (ListView) findViewById(R.id.ListView02);

		
		// The colour ends up white on all three tab buttons. Only the underline flag set next
		// shows which tab is active.
		button2.setTextColor(Color.BLACK);
		button3.setTextColor(Color.BLACK);
		Button02.setTextColor(Color.BLACK);
		
		
		// setFlags replaces the whole paint flag set, so the active tab (button2 here) gets only
		// the underline flag and the other two get none.
		button2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		button3.getPaint().setFlags(0);
		Button02.getPaint().setFlags(0);
	
		button2.setTextColor(Color.WHITE);
		button3.setTextColor(Color.WHITE);
		Button02.setTextColor(Color.WHITE);

		listview_v.setVisibility(View.VISIBLE);
		listview_all.setVisibility(View.GONE);
		listview_warning.setVisibility(View.GONE);
		

		
		 // The stored records are shown at once, before the server reply.
		 RefreshList(1);
		 // isProgress is set before the thread starts, so an onScroll in the meantime sees a
		 // request pending and does not start another.
		 isProgress = true;
		 setUIToWait(true);
		 
		 
		 new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Message msg = new Message();
	                // requestSeq is incremented on the worker thread, and the new value is stamped
	                // into the reply.
	                requestSeq++;
	                msg.arg2 = requestSeq;
	                int ret;
	                
	                ArrayList<SystemMessage> messageList = new ArrayList<SystemMessage>();

	                StringBuffer strAccount = new StringBuffer();
					AccountLoginActivity.ReadLastLoginCC(strAccount);
					account = strAccount.toString();
						
					//try to get password.
					Cursor c;
					
					try {

						// When the database has no row for the account, password keeps its earlier
						// value. A null or empty column becomes "". Any exception, for example
						// from a null db, is printed and skipped.
						c = SQLHelper.GetAccountPassword(db, account);
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
						boolean ism = c.moveToNext();
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ism);

						if ( ism )
						{
							if (c.getString(0) != null && c.getString(0).length() !=0 )
								password = c.getString(0);
							else
								password = "";
						}
						c.close();
					} catch (Exception ex)
					{
						ex.printStackTrace();
						
					}
					

					// Only a fetch triggered by the periodic refresh waits 3 seconds here. A tap
					// fetches at once.
					if ( isNewMosquittoTmp == 1)
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {

						e1.printStackTrace();
					}
					// Called before every use of mUserSysClient in this class, with the
					// credentials just read.
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
        		
        			ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM get " + offsetAlarm + " " + pageSizeAlarm + " 3");
	                // Always the first 30 items of query type 3, independent of offsetAlarm.
	                // Scroll loads use offsetAlarm and pageSizeAlarm instead.
	                ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(0, 30, 3, messageList);	                	 
	                ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM ret " + ret);	                
                	// not logged in or session expired: log in again and repeat the query
                	while ( ret == -113 ||
                					ret == -114)
                	{
                		// Each pass logs in again. A login result of 0 repeats the query. Any
                		// other login result ends the loop with that code in ret, unless it is
                		// -113 or -114 itself.
                		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
                		
                		ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
                		if (ret == 0)
                		ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(0, 30, 3, messageList);
                	}

                	
	            	JSONObject obj;

	               	// Turns every message with _msg_code 258 into a local alarm record. A
	               	// malformed message is printed and skipped while the rest continue.
	               	for (int i = 0 ; i < messageList.size(); i++)
	            	{
	            		SystemMessage tmpMessage = messageList.get(i);
	            		try {
		            		obj = new JSONObject(tmpMessage.getMsg_content());
		            		JSONObject obj2;
		            		String devid;
							ValtaBexApplication.MyLog("e", "myu", "tmpMessage.getMsg_id() " + tmpMessage.getMsg_id());
		            		

		            		long tmpid = -1;
		            		// Server ids that are not positive are stored as -1.
		            		if ( tmpMessage.getMsg_id() > 0)
		            		{
		            			tmpid = tmpMessage.getMsg_id();
		            		}
		            		
		            		// _msg holds a nested JSON string, parsed into obj2 after the code
		            		// check.
		            		String jsonString = obj.getString("_msg");
		            		// only event messages carry alarm records
		            		if ( obj.getInt("_msg_code") != 258)
		            			continue;
		            		
		            		obj2 = new JSONObject(jsonString);

	                		devid = obj2.getString("dev_id");					
                    		String moduleId = obj2.getString("module_id");
                    		// The server time is in seconds. tmpAlarmTime keeps the seconds for
                    		// the database, and the millisecond value is used only to format the
                    		// log line. Example: 60 becomes 60000.
                    		long alarmTime = obj2.getLong("timestamp");
                    		// the record keeps the server time in seconds, the calendar below needs milliseconds
                    		Long tmpAlarmTime = alarmTime;
                    		alarmTime *= 1000;
                    		
                    		int assist = obj2.getInt("assist");
                    		int category = obj2.getInt("category");
                    		String data = obj2.getString("data");

                    		String alarmFile;
                    		int alarmFileDate;
                            
                    		int actionType;
                    		String tittle = "";
                    		
                    		alarmFile = obj2.getString("alarm_file");
							int proof = obj2.getInt("proof");
							// A proof flag of 0 clears the file name, so neither video nor
							// thumbnail is stored.
							if ( proof == 0 )
							{
								alarmFile ="";
							}
                    		
                    		
                    		int channel = obj2.getInt("channel");

                    		ValtaBexApplication.MyLog("e", "myu", "server list alarmTime " + tmpAlarmTime);
                    		Calendar tAlarmCal = Calendar.getInstance();
             				int asyear = tAlarmCal.getTime().getYear();
    						int asmonth = tAlarmCal.getTime().getMonth();
    						int asday = tAlarmCal.getTime().getDate();
    						tAlarmCal.setTimeInMillis(alarmTime);
    						asyear = tAlarmCal.getTime().getYear();
    						asmonth = tAlarmCal.getTime().getMonth();
    						asday = tAlarmCal.getTime().getDate();
    						int ashr = tAlarmCal.getTime().getHours();
    						
    						
    	     		    	// The formatted time only goes to the log; the record stores the
    	     		    	// seconds value.
    	     		    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       		        
    	     		    	ValtaBexApplication.MyLog("e", "myu", "server list alarmTime s" + formatter.format(tAlarmCal.getTime()));
                    		
                    		
                    		String alarmFile_jpg= "";
    						int isInsert = 0;
                    		// With a file present, the thumbnail name is the file name with ".avi"
                    		// replaced by ".jpg" (for example x.avi gives x.jpg), and
                    		// alarmFileDate is 99. Without one, the date is -1.
                    		if ( alarmFile.length() > 0)
                    		{
                    			alarmFileDate = 99;
                    			
                    			alarmFile_jpg = alarmFile.replace(".avi", ".jpg");
                    		}else
                    		{
                    			alarmFile = "";
                    			alarmFileDate = -1;
                    			
                    		}
                       		
                    		// Maps the sensor category to the stored action type. Example: 23
                    		// gives 1, 2 with door_closed gives 16, 29 gives 8. Unmatched
                    		// categories, and 2 or 22 with other data, keep -1.
                    		actionType = -1;
    						if (category == 1 ||
    								category == 23 ||
    								category == 41 )
			                    {
    							tittle = NotificationActivity.this.getText(R.string.PIRMotionSensor).toString();
                    			actionType = 1;
			                    }else if (category == 2 ||
			                    		category == 22 )
			                    {
			                    	if ( data.equals("door_opend") )
			                    	{
			                    		tittle = NotificationActivity.this.getText(R.string.DoorSensor1).toString();
			                    		actionType = 2;	
			                    	}
			                    	else if( data.equals("door_closed") )
			                    	{
			                    		tittle = NotificationActivity.this.getText(R.string.DoorSensor2).toString();
			                    		actionType = 16;	
			                    	}
			                    }else if (category == 3 ||
			                    		category == 27 ||
			                    		category == 42 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.SmokeDetector).toString();
			                    	actionType = 3;
			                    }else if (category == 4 ||
			                    		category == 24 ||
			                    		category == 48 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.RCSOSKey).toString();
			                    	actionType = 8;
			                    }else if (category == 8 ||
			                    		category == 29 ||
			                    		category == 47)
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.PanicButton).toString();
			                    	actionType = 8;
			                    }else if ( category == 17 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.Keyboard).toString();
			                    	actionType = 8;
			                    }else if ( category == 9 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.SOSMedicalHelp).toString();
			                    	actionType = 9;
			                    }else if ( category == 25 ||
			                    		category == 44 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.GasDetector).toString();
			                    	actionType = 25;
			                    }else if ( category == 26 ||
			                    		category == 51 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.Water_Detector).toString();
			                    	actionType = 26;
			                    }else if ( category == 62 )
			                    {
			                    	tittle = NotificationActivity.this.getString(R.string.my_sensor_lock).toString();
			                    	actionType = 62;
			                    }else if ( category == 32 ||
			                    		category == 40)
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.DoorSensor1).toString();
			                    	actionType = 32;
			                    }else if ( category == 30 ||
			                    		category == 52 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.GlassBrokenSensor).toString();
			                    	actionType = 30;
			                    }

                    		 {
                    			  // The decimal module id becomes uppercase hex padded to six
                    			  // digits. Example: "255" gives "FF" and then "0000FF".
                    			  long moduleIdIntTmp = Long.valueOf(moduleId);
                    			 String moduleIdStr;
                                  moduleIdStr = Long.toHexString(moduleIdIntTmp).toUpperCase();
                                  
                                  while( moduleIdStr.length() < 6 )
                                  {
                                	  moduleIdStr = "0" + moduleIdStr;
                                  }
                                  // isInsert becomes 1 after the first attempt that returns
                                  // without throwing. Up to three attempts are made, 100 ms apart,
                                  // and a failure of the third is ignored.
                                  try{
	                    			 SQLHelper.insertAlarmRecord(db, "", devid, actionType, channel, category, moduleIdStr, alarmFile,  alarmFile_jpg, data, tmpAlarmTime, alarmFileDate, account, tmpid, "");		                        
			                    	 isInsert = 1;
			                    	
                                  } catch (Exception ex)
                                  {
                                	  
                                  }
                    			 
				                     // the database may be busy: retry twice after a short pause
				                     if ( isInsert == 0)
				                     {
				                        try{
				                            	Thread.sleep(100);
					                    	   SQLHelper.insertAlarmRecord(db, "", devid, actionType, channel, category, moduleIdStr, alarmFile,  alarmFile_jpg, data, tmpAlarmTime, alarmFileDate, account, tmpid, "");
					                    	
			                    	 isInsert = 1;
				                        } catch (Exception ex)
				                        {}
				                     }

				                     if ( isInsert == 0)
				                     {
				                        try{
				                            	Thread.sleep(100);
					                    	   SQLHelper.insertAlarmRecord(db, "", devid, actionType, channel, category, moduleIdStr, alarmFile,  alarmFile_jpg, data, tmpAlarmTime, alarmFileDate, account, tmpid, "");
				                        } catch (Exception ex)
				                        {}
				                     }
				                     
                    		 }
                    	 }
	            		catch (JSONException ex)
	            		{
	            			ex.printStackTrace();
	            			continue;
	            		}
	            	}


	                // The reply is posted after all inserts, so the handler's rebuild already sees
	                // the new rows.
	                msg.what = MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM;
	                msg.arg1 = ret;
	                msg.obj = messageList;
	                myHandler.sendMessage(msg);
	            }
	        }).start();
	}
	

	/**
	 * Shows the warning tab and fetches its first page of query type 2 on a worker thread. The
	 * handler then replaces recordWarnings with the reply.
	 */
	public void OnClickWarningList(View v){
		
		// Paging restarts, so the query below reads offsetWarning as 0.
		allGetWarning = 0;
		offsetWarning = 0;
		preLastWarning = -1;
		
		Button button1 = (Button)findViewById(R.id.button1);
		Button button2 = (Button)findViewById(R.id.button2);
		Button button3 = (Button)findViewById(R.id.button3);
		Button Button02 = (Button)findViewById(R.id.Button02);
		
		ListView listview_v = (ListView) findViewById(R.id.listView1);
		ListView listview_all = (ListView) findViewById(R.id.ListView01);
		ListView listview_warning = (ListView) findViewById(R.id.ListView02);

		
		button2.setTextColor(Color.BLACK);
		button3.setTextColor(Color.BLACK);
		Button02.setTextColor(Color.BLACK);
		
		
		// Button02 becomes the underlined, active tab; setFlags(0) removes every paint flag from
		// the other two.
		Button02.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		button2.getPaint().setFlags(0);
		button3.getPaint().setFlags(0);
	
		button2.setTextColor(Color.WHITE);
		button3.setTextColor(Color.WHITE);
		Button02.setTextColor(Color.WHITE);

		listview_v.setVisibility(View.GONE);
		listview_all.setVisibility(View.GONE);
		listview_warning.setVisibility(View.VISIBLE);
		
		

		// The wait state is set on the UI thread before the worker starts, which blocks onScroll
		// loads in the meantime.
		isProgress = true;
		 setUIToWait(true);
		 new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Message msg = new Message();
	                requestSeq++;
	                msg.arg2 = requestSeq;
	                int ret;
	                ArrayList<SystemMessage> messageList = new ArrayList<SystemMessage>();

	                StringBuffer strAccount = new StringBuffer();
					AccountLoginActivity.ReadLastLoginCC(strAccount);
					account = strAccount.toString();
						
					//try to get password.
					Cursor c;
					
					try {

						// Password lookup as in the other workers: no row keeps the old value, and
						// errors are printed and skipped.
						c = SQLHelper.GetAccountPassword(db, account);
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
						boolean ism = c.moveToNext();
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ism);

						if ( ism )
						{
							if (c.getString(0) != null && c.getString(0).length() !=0 )
								password = c.getString(0);
							else
								password = "";
						}
						c.close();
					} catch (Exception ex)
					{
						ex.printStackTrace();
						
					}
					

					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());

					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING get " + offsetWarning + " " + pageSizeWarning + " 2");

	                // Requests pageSizeWarning items from offsetWarning, which is 0 here because
	                // it was just reset.
	                ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetWarning, pageSizeWarning, 2, messageList);
	                	    
	                while ( ret == -113 ||
        					ret == -114)
                     {
                 		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
                 		
                 		ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
        				if ( ret == 0)
        					ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetWarning, pageSizeWarning, 2, messageList);
                 	} 


	                // The plain warning code makes the handler replace the list rather than append
	                // to it.
	                msg.what = MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING;
	                msg.arg1 = ret;
	                msg.obj = messageList;
	                myHandler.sendMessage(msg);
	            }
	        }).start();
	}
	
	

	/**
	 * Shows the general notification tab and fetches its first page. When isFilterAlarm is 1 the
	 * handler also filters the reply with FilterNotification.
	 */
	public void OnClickNotificationList(View v){
		allGet = 0;
		offset = 0;
		preLast = -1;
		
		Button button1 = (Button)findViewById(R.id.button1);
		// Only this tab handler hides button1; the other tab handlers look it up without changing
		// it, so it stays hidden after switching.
		button1.setVisibility(View.GONE);
				
		Button button2 = (Button)findViewById(R.id.button2);
		Button button3 = (Button)findViewById(R.id.button3);
		Button Button02 = (Button)findViewById(R.id.Button02);
		
		ListView listview_v = (ListView) findViewById(R.id.listView1);
		ListView listview_all = (ListView) findViewById(R.id.ListView01);
		ListView listview_warning = (ListView) findViewById(R.id.ListView02);
		
		button2.setTextColor(Color.BLACK);
		button3.setTextColor(Color.BLACK);
		Button02.setTextColor(Color.BLACK);
		
		
		// button3 becomes the underlined, active tab.
		button3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Button02.getPaint().setFlags(0);
		button2.getPaint().setFlags(0);
	
		
		button2.setTextColor(Color.WHITE);
		button3.setTextColor(Color.WHITE);
		Button02.setTextColor(Color.WHITE);
		

		listview_v.setVisibility(View.GONE);
		listview_all.setVisibility(View.VISIBLE);
		listview_warning.setVisibility(View.GONE);
		

		isProgress = true;
		 setUIToWait(true);
		 
		 
		 new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Message msg = new Message();
	                requestSeq++;
	                msg.arg2 = requestSeq;
	                int ret;
	                
	                ArrayList<SystemMessage> messageList = new ArrayList<SystemMessage>();

	                StringBuffer strAccount = new StringBuffer();
					AccountLoginActivity.ReadLastLoginCC(strAccount);
					account = strAccount.toString();
						
					//try to get password.
					Cursor c;
					
					try {

						c = SQLHelper.GetAccountPassword(db, account);
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
						boolean ism = c.moveToNext();
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ism);

						if ( ism )
						{
							if (c.getString(0) != null && c.getString(0).length() !=0 )
								password = c.getString(0);
							else
								password = "";
						}
						c.close();
					} catch (Exception ex)
					{
						ex.printStackTrace();
						
					}



						
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					// Query type 1 unless isFilterAlarm is exactly 0, in which case type 0 is
					// used.
					int filter_type = 1;
					if( ValtaBexApplication.isFilterAlarm == 0 )
						filter_type = 0;
					
					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST get " + offset + " " + pageSize + " " + filter_type);
	                // offset was reset to 0 above, so this asks for the first pageSize items.
	                ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offset, pageSize, filter_type, messageList);
	                	               
	                while ( ret == -113 ||
        					ret == -114)
                     {
                 		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
                 		
                 		ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
        				if ( ret == 0)
        					ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offset, pageSize, filter_type, messageList);
                 	} 
	                
	                // The plain notification code makes the handler clear recordNotifications
	                // before adding the reply.
	                msg.what = MY_MESSAGE_GET_NOTIFICATION_LIST;
	                msg.arg1 = ret;
	                msg.obj = messageList;
	                myHandler.sendMessage(msg);
	            }
	        }).start();
	}

    /**
     * Paging for all three lists. When the last row is visible and nothing is loading or complete,
     * a worker thread fetches the next page at the list's offset and posts an _ADD reply. Example:
     * 10 rows, first visible 4, 6 visible gives 4 + 6 == 10.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        ValtaBexApplication.MyLog("e", "myu", "onScroll "
                +firstVisibleItem+" "
                +visibleItemCount+" "
                +totalItemCount);

        // The branch is chosen by view id, so each list uses its own offset, page size and
        // completion flag.
        switch(view.getId())
        {
            case R.id.ListView01:

                // An empty list satisfies the test as well (0 + 0 == 0), so only allGet and
                // isProgress keep repeated requests from starting.
                if( (firstVisibleItem+visibleItemCount) == totalItemCount
                        && preLast!= firstVisibleItem+visibleItemCount) {
                    //it is last index
                    ValtaBexApplication.MyLog("d", "Last", "NList Last");
                    // isProgress is static and shared by all three lists, so a pending load of any
                    // list, or of an earlier instance, blocks this one.
                    if( allGet != 0 || isProgress) {
                        return;
                    }

                    // Set on the UI thread before the worker starts, so a second scroll event
                    // arriving before the reply returns early.
                    isProgress = true;
                    setUIToWait(true);

                    new Thread(new Runnable() {
                        public void run() {

                            Message myMessage = new Message();
                            // Prefix increment: the incremented value is stored in arg2.
                            myMessage.arg2 = ++requestSeq;

                            ArrayList<SystemMessage> alResult_query_system_notificationAlarm = new ArrayList<SystemMessage>();

                            StringBuffer cc2 = new StringBuffer();
                            AccountLoginActivity.ReadLastLoginCC(cc2);
                            // The account is read again from the last login, because it may have
                            // changed since the tab was opened.
                            account = cc2.toString();
                            {
                                try {
                                    Cursor c2 = null;
                                    c2 = SQLHelper.GetAccountPassword(db, account);
                                    ValtaBexApplication.MyLog("i","myu", "GetAccountPassword c getColumnCount:" + c2.getColumnCount());
                                    boolean isMoved = false;
                                    isMoved = c2.moveToNext();
                                    ValtaBexApplication.MyLog("i","myu", "GetAccountPassword c getPosition :" + c2.getPosition()
                                            + " ismoved: " + isMoved);
                                    if( isMoved == true) {

                                        if( c2.getString(0)==null || c2.getString(0).length()==0) {
                                            password="";
                                        }
                                        else {
                                            password = c2.getString(0);
                                        }
                                    }
                                    c2.close();
                                    c2 = null;
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            int ret;

                            ValtaBexApplication.CheckmUserSysClient(account,
                                    password, getApplicationContext());

                            // Any nonzero isFilterAlarm selects query type 1; 0 selects type 0.
                            int t0 = ValtaBexApplication.isFilterAlarm;
                            boolean isFilterAlarm = true;
                            if( t0 == 0) {
                                isFilterAlarm = false;
                            }
                            // offset is read on the worker thread and is not advanced until the
                            // handler processes this reply.
                            ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offset, pageSize,
                                    isFilterAlarm ? 1 : 0,
                                    alResult_query_system_notificationAlarm);

                            // Same re-login loop as the tab handlers: it runs while the query or
                            // the login returns -113 or -114.
                            while( ret == -113 ||
                                    ret == -114) {
                                //re-login
                                ValtaBexApplication.CheckmUserSysClient(account,
                                        password, getApplicationContext());

                                ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
                                        ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                                        SystemParameterUtil.getCountry(getApplicationContext())).getResult();

                                if (ret == 0) {

                                    ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offset, pageSize,
                                            isFilterAlarm ? 1 : 0,
                                            alResult_query_system_notificationAlarm);
                                }
                            }

                            // This value tells the handler the reply belongs to ListView01. The
                            // other lists use the _ADD_WARNING and _ADD_ALARM codes.
                            myMessage.what = MY_MESSAGE_GET_NOTIFICATION_LIST_ADD;
                            // Whatever result ends the loop is passed on in arg1. The handler
                            // shows the login dialog for session error codes.
                            myMessage.arg1 = ret;
                            myMessage.obj = alResult_query_system_notificationAlarm;

                            myHandler.sendMessage(myMessage);

                        }
                    }).start();
                }

                break;

            case R.id.ListView02:
                // Same end-of-list test for the warning list, using its own preLastWarning and
                // allGetWarning.
                if( (firstVisibleItem+visibleItemCount) == totalItemCount
                        && preLastWarning!= firstVisibleItem+visibleItemCount) {
                    //it is last index
                    ValtaBexApplication.MyLog("d", "Last", "NList Last Warning");
                    if( allGetWarning != 0 || isProgress) {
                        return;
                    }

                    isProgress = true;
                    setUIToWait(true);

                    new Thread(new Runnable() {
                        public void run() {

                            Message myMessage = new Message();
                            myMessage.arg2 = ++requestSeq;

                            ArrayList<SystemMessage> alResult_query_system_notificationWarning = new ArrayList<SystemMessage>();

                            StringBuffer cc2 = new StringBuffer();
                            AccountLoginActivity.ReadLastLoginCC(cc2);
                            account = cc2.toString();
                            {
                                try {
                                    Cursor c2 = null;
                                    c2 = SQLHelper.GetAccountPassword(db, account);
                                    ValtaBexApplication.MyLog("i","myu", "GetAccountPassword c getColumnCount:" + c2.getColumnCount());
                                    boolean isMoved = false;
                                    isMoved = c2.moveToNext();
                                    ValtaBexApplication.MyLog("i","myu", "GetAccountPassword c getPosition :" + c2.getPosition()
                                            + " ismoved: " + isMoved);
                                    if( isMoved == true) {

                                        if( c2.getString(0)==null || c2.getString(0).length()==0) {
                                            password="";
                                        }
                                        else {
                                            password = c2.getString(0);
                                        }
                                    }
                                    c2.close();
                                    c2 = null;
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            int ret;

                            ValtaBexApplication.CheckmUserSysClient(account,
                                    password, getApplicationContext());
                            // Next warning page of query type 2, starting at offsetWarning.
                            ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetWarning, pageSizeWarning,
                                    2,
                                    alResult_query_system_notificationWarning);

                            while( ret == -113 ||
                                    ret == -114) {
                                //re-login
                                ValtaBexApplication.CheckmUserSysClient(account,
                                        password, getApplicationContext());

                                ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
                                        ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                                        SystemParameterUtil.getCountry(getApplicationContext())).getResult();

                                if (ret == 0) {

                                    ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetWarning, pageSizeWarning,
                                            2,
                                            alResult_query_system_notificationWarning);
                                }
                            }


                            // The _ADD_WARNING code makes the handler append rather than replace.
                            myMessage.what = MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_WARNING;
                            myMessage.arg1 = ret;
                            myMessage.obj = alResult_query_system_notificationWarning;

                            myHandler.sendMessage(myMessage);

                        }
                    }).start();
                }

                break;

            case R.id.listView1:

                // End-of-list test for the alarm list. A reply here inserts database rows and
                // leads to a full rebuild with a jump to the new page.
                if( (firstVisibleItem+visibleItemCount) == totalItemCount
                        && preLastAlarm!= firstVisibleItem+visibleItemCount) {
                    //it is last index
                    ValtaBexApplication.MyLog("d", "Last", "NList Last Alarm");
                    if( allGetAlarm != 0 || isProgress) {
                        return;
                    }

                    isProgress = true;
                    setUIToWait(true);

                    // Fetches the next alarm page and stores code-258 messages as local records
                    // before replying.
                    new Thread(new Runnable() {
                        public void run() {

                            Message myMessage = new Message();
                            myMessage.arg2 = ++requestSeq;

                            ArrayList<SystemMessage> alResult_query_system_notification_loopvedio = new ArrayList<SystemMessage>();

                            StringBuffer cc2 = new StringBuffer();
                            AccountLoginActivity.ReadLastLoginCC(cc2);
                            account = cc2.toString();
                            {
                                try {
                                    Cursor c2 = null;
                                    c2 = SQLHelper.GetAccountPassword(db, account);
                                    ValtaBexApplication.MyLog("i","myu", "GetAccountPassword c getColumnCount:" + c2.getColumnCount());
                                    boolean isMoved = false;
                                    isMoved = c2.moveToNext();
                                    ValtaBexApplication.MyLog("i","myu", "GetAccountPassword c getPosition :" + c2.getPosition()
                                            + " ismoved: " + isMoved);
                                    if( isMoved == true) {

                                        if( c2.getString(0)==null || c2.getString(0).length()==0) {
                                            password="";
                                        }
                                        else {
                                            password = c2.getString(0);
                                        }
                                    }
                                    c2.close();
                                    c2 = null;
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            int ret;

                            ValtaBexApplication.CheckmUserSysClient(account,
                                    password, getApplicationContext());
                            // Query type 3 from offsetAlarm, pageSizeAlarm items, whereas the tab
                            // handler always loads the first 30.
                            ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetAlarm, pageSizeAlarm,
                                    3,
                                    alResult_query_system_notification_loopvedio);

                            while( ret == -113 ||
                                    ret == -114) {
                                //re-login
                                ValtaBexApplication.CheckmUserSysClient(account,
                                        password, getApplicationContext());

                                ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
                                        ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                                        SystemParameterUtil.getCountry(getApplicationContext())).getResult();

                                if (ret == 0) {

                                    ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetAlarm, pageSizeAlarm,
                                            3,
                                            alResult_query_system_notification_loopvedio);
                                }
                            }


                            // Each message is parsed on its own, and a JSONException skips only
                            // that message.
                            for( int i=0 ; i<alResult_query_system_notification_loopvedio.size() ; i++) {
                                SystemMessage tmpMessage = alResult_query_system_notification_loopvedio.get(i);

                                JSONObject json, json2;
                                String moduleID="";

                                try {
                                    json = new JSONObject(tmpMessage.getMsg_content());

                                    ValtaBexApplication.MyLog("e", "myu", "tmpMessage.getMsg_id() "
                                            + tmpMessage.getMsg_id());

                                    // Server ids that are not positive are stored as -1, as in
                                    // OnClickAlarmList.
                                    long server_msgid = -1;
                                    if( tmpMessage.getMsg_id() > 0) {
                                        server_msgid = tmpMessage.getMsg_id();
                                    }

                                    // _msg holds the nested JSON body, parsed once the code is
                                    // known to be 258.
                                    String tmp2 = json.getString("_msg");

                                    int msg_code;
                                    msg_code = json.getInt("_msg_code");
                                    // only alarm notifications are stored
                                    if( msg_code != 258) {
                                        continue;
                                    }
                                    json2 = new JSONObject(tmp2);
                                    String dev_id;
                                    dev_id = json2.getString("dev_id");
                                    moduleID = json2.getString("module_id");
                                    Long timestamp;
                                    Long alarmTime;
                                    timestamp = json2.getLong("timestamp");
                                    // The database keeps timestamp in seconds; the millisecond
                                    // value only feeds the calendar used for the log line.
                                    alarmTime = timestamp * 1000;
                                    // The value is not kept, but a message without assist throws
                                    // here and is skipped.
                                    json2.getInt("assist");
                                    int category = json2.getInt("category");
                                    String data = json2.getString("data");
                                    String alarmFile = json2.getString("alarm_file");
                                    // proof 0 clears the file name, so no video or thumbnail is
                                    // recorded.
                                    int proof = json2.getInt("proof");
                                    if( proof == 0) {
                                        alarmFile = "";
                                    }

                                    int withAlarmData;
                                    // The channel field is stored as the record's channel
                                    // argument.
                                    withAlarmData = json2.getInt("channel");

                                    ValtaBexApplication.MyLog("e", "myu", "server list alarmTime " + timestamp);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.getTime().getYear();
                                    calendar.getTime().getMonth();
                                    calendar.getTime().getDate();
                                    calendar.setTimeInMillis(alarmTime);
                                    calendar.getTime().getYear();
                                    calendar.getTime().getMonth();
                                    calendar.getTime().getDate();
                                    calendar.getTime().getHours();
                                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    ValtaBexApplication.MyLog("e", "myu", "server list alarmTime s" +
                                            s.format(calendar.getTime()));

                                    // map the sensor category to the locally stored alarm type
                                    int alarmType;
                                    // Same category mapping as OnClickAlarmList. Example: 47 gives
                                    // 8 and 52 gives 30. The getText results are not used; only
                                    // alarmType is stored.
                                    if (category == 1 || category == 23 || category == 41) {
                                        getText(R.string.PIRMotionSensor).toString();
                                        alarmType = 1;
                                    } else if (category == 2 || category == 22) {
                                        if (data.equals("door_opend")) {
                                            getText(R.string.DoorSensor1).toString();
                                            alarmType = 2;
                                        } else if (data.equals("door_closed")) {
                                            getText(R.string.DoorSensor2).toString();
                                            alarmType = 16;
                                        } else {
                                            // A door category with any data other than door_opend
                                            // or door_closed is stored with type -1.
                                            alarmType = -1;
                                        }
                                    } else if (category == 3 || category == 27 || category == 42) {
                                        getText(R.string.SmokeDetector).toString();
                                        alarmType = 3;
                                    } else if (category == 4 || category == 24 || category == 48) {
                                        getText(R.string.RCSOSKey).toString();
                                        alarmType = 8;
                                    } else if (category == 29 || category == 47) {
                                        getText(R.string.PanicButton).toString();
                                        alarmType = 8;
                                    } else if (category == 8) {
                                        getText(R.string.PanicButton).toString();
                                        alarmType = 8;
                                    } else if (category == 17) {
                                        getText(R.string.Keyboard).toString();
                                        alarmType = 8;
                                    } else if (category == 9) {
                                        getText(R.string.SOSMedicalHelp).toString();
                                        alarmType = 9;
                                    } else if (category == 25 || category == 44) {
                                        getText(R.string.GasDetector).toString();
                                        alarmType = 25;
                                    } else if (category == 26 || category == 51) {
                                        getText(R.string.Water_Detector).toString();
                                        alarmType = 26;
                                    } else if (category == 30 || category == 52) {
                                        getText(R.string.GlassBrokenSensor).toString();
                                        alarmType = 30;
                                    } else if (category == 32 || category == 40) {
                                        getText(R.string.DoorSensor1).toString();
                                        alarmType = 32;
                                    } else if (category == 62) {
                                        getString(R.string.my_sensor_lock).toString();
                                        alarmType = 62;
                                    } else {
                                        alarmType = -1;
                                    }

                                    String thumbnailFileLocation = "";
                                    int thumbnailFileType = -1;
                                    // With a file, the thumbnail is the .jpg name of the .avi and
                                    // its type is 99; without one, the type stays -1.
                                    if (alarmFile.length() > 0) {
                                        thumbnailFileLocation = alarmFile.replace(".avi", ".jpg");
                                        thumbnailFileType = 99;
                                    } else {
                                        alarmFile = "";
                                    }

                                    // Decimal module id to six-digit uppercase hex. Example:
                                    // "4660" gives "1234" and then "001234".
                                    String strtmp = Long.toHexString(Long.valueOf(moduleID));
                                    strtmp = strtmp.toUpperCase();
                                    while (strtmp.length() < 6) {
                                        strtmp = "0" + strtmp;
                                    }

                                    // A single insert attempt with no retry, unlike the three
                                    // attempts of the tab loader.
                                    SQLHelper.insertAlarmRecord(db, "",
                                            dev_id,
                                            alarmType,
                                            withAlarmData,
                                            category,
                                            strtmp,
                                            alarmFile,
                                            thumbnailFileLocation,
                                            data,
                                            timestamp,
                                            thumbnailFileType,
                                            account,
                                            server_msgid,
                                            ""
                                    );

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // The _ADD_ALARM code sets isChangePosAlarm in the handler, so the
                            // rebuilt list jumps to the newly loaded page.
                            myMessage.what = MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_ALARM;
                            myMessage.arg1 = ret;
                            myMessage.obj = alResult_query_system_notification_loopvedio;

                            myHandler.sendMessage(myMessage);

                        }
                    }).start();
                }



                break;
        }

    }

    /**
     * Required by AbsListView.OnScrollListener. Paging depends only on onScroll, so the scroll
     * state is ignored.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Shows the spinner, waits 500 ms on a worker thread and then finishes on the UI thread. After
     * a pushed-alarm launch, and if AccountLoginActivity.isStart is unchanged, it also opens the
     * login screen. view may be null when called from onKeyDown.
     */
    public void OnClickBack(View view)
    {
        ValtaBexApplication.MyLog("mlog", "myu","OnClickBack isStartWithNotification " + isStartWithNotification);
        ValtaBexApplication.MyLog("mlog", "myu","OnClickBack AccountCameraListActivity.isStart " + AccountLoginActivity.isStart);

        // The snapshot is compared after the delay. A change in the meantime means a login screen
        // has started, and no second one is opened.
        isStartCameraList = AccountLoginActivity.isStart;

        // isProgress is set so scroll loads cannot start during the 500 ms delay.
        isProgress = true;
        setUIToWait(true);

        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.currentThread().sleep(500);//休眠500ms
                }catch (Exception e) {
                }

                runOnUiThread(new Runnable() {
                                  public void run() {
                                      // A second back press may already have finished the
                                      // activity; in that case nothing more is done.
                                      if( isFinishing()) {
                                          return;
                                      }
                                      isProgress = false;
                                      setUIToWait(false);

                                      // finish() comes before the login start, so the login screen
                                      // starts while this activity is already finishing.
                                      finish();

                                      ValtaBexApplication.MyLog("mlog", "myu", "b OnClickBack isStartWithNotification " + isStartWithNotification);
                                      ValtaBexApplication.MyLog("mlog", "myu", "b OnClickBack AccountCameraListActivity.isStart " + AccountLoginActivity.isStart);

                                      if( isStartWithNotification == 1) {

                                          // The badge is reset and the login screen opened only
                                          // when isStart has the same value it had when back was
                                          // pressed.
                                          if( isStartCameraList == AccountLoginActivity.isStart) {
                                              SystemParameterUtil.SetBadgeCount(getApplicationContext(), 0);
                                              ValtaBexApplication.isLoginBadgeCountAdd = 0;

                                              ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.isLoginBadgeCountAdd clear");

                                              Intent newintent = new Intent(NotificationActivity.this, AccountLoginActivity.class);
                                              // A fresh task with this screen removed. The extra
                                              // tells the login screen it was reached from a
                                              // notification launch.
                                              newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                              Bundle bundle = new Bundle();
                                              bundle.putString("isStartWithNotification", "isStartWithNotification");
                                              newintent.putExtras(bundle);

                                              startActivity(newintent);
                                          }
                                      }
                                  }
                              }
                );
            }
        }).start();

    }

    /**
     * Back with repeat count 0 goes through OnClickBack and is consumed, so the default immediate
     * finish does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            OnClickBack(null);
            return true;
        }

        // Other keys, and repeated back events, keep the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Deletes a file, or a directory tree depth-first. Children are removed before their parent.
     * Failed file deletions are only logged. The final delete of a directory fails silently if
     * anything is left inside it.
     */
    void DeleteRecursive(File fileOrDirectory) {
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());
        if (fileOrDirectory.isDirectory()) {
            // list() is only called after isDirectory() returned true.
            String[] files = fileOrDirectory.list();
            for (int i = 0; i < files.length; i++) {
                File f = new File(fileOrDirectory, files[i]);
                if (f.isDirectory()) {
                    Log.d("DeleteRecursive", "Recursive Call" + f.getPath());
                    DeleteRecursive(f);
                } else {
                    Log.d("DeleteRecursive", "Delete File" + f.getPath());
                    if( !f.delete()) {//delete file
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }
        }

        // Runs for plain files and directories alike, after the children have been handled.
        fileOrDirectory.delete();//delete dir
    }


    /**
     * Asks for confirmation before deleting locally stored alarm files. button1 only closes the
     * dialog; button2 deletes the folder tree on the UI thread and then closes it.
     */
    public  void   OnClickDeletePhoneAlarmFiles(View view) {
        final Dialog dialogView = new Dialog(NotificationActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); // creating custom dialog
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_yes_no);
        // Not cancelable, so only the two buttons can close the dialog.
        dialogView.setCancelable(false);

        TextView text01 = (TextView) dialogView.findViewById(R.id.textView2);
        Button dialogButton1 = (Button) dialogView.findViewById(R.id.button1);
        Button dialogButton2 = (Button) dialogView.findViewById(R.id.button2);
        // if button is clicked, close the custom dialog
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });

        // if button is clicked, delete the local alarm files and close the custom dialog
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The folder sits under the path returned by getSDcardPath, in
                // lac110_/CloudAlarm/.
                String strAlarmFileDirName = ValtaBexApplication.getSDcardPath() +
                        "/lac110_/CloudAlarm/";

                File fAlarmDir = new File(strAlarmFileDirName);
                DeleteRecursive(fAlarmDir);

                dialogView.dismiss();
            }
        });

        text01.setText(R.string.my_delete_local_files);

        dialogView.show();
    }
	
	/**
	 * Renders warnings from recordWarnings by position. For each _msg_code it builds device id,
	 * name, message, time and icons. Only rows with code 257 react to clicks. A JSON error blanks
	 * the row's text.
	 */
	class NotificatoinItemAdapterWarning extends ArrayAdapter<SystemMessage>
	{
        public NotificatoinItemAdapterWarning(Context context, int textViewResourceId,
                                    List<SystemMessage> objects)
        {
            super(context, textViewResourceId, objects);
        }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	String camera_id="";
	    	String camera_name="";
	    	String tmpMessage="";
	    	ValtaBexApplication.MyLog("e","myu","getView "+position);
	        LayoutInflater inflater = LayoutInflater.from(getContext());
	    	View v;
	    	// A recycled row is reused as it is, so every field and icon is set again below.
	    	if(convertView==null)
	            v = inflater.inflate(R.layout.activity_notification_item, null);
	        else
	        	v=convertView;
	    	// Reads the field list, which is the same object given to this adapter in onCreate.
	    	SystemMessage record=recordWarnings.get(position);
            TextView time = (TextView) v.findViewById(R.id.textView2);
            TextView devId = (TextView) v.findViewById(R.id.textView1);
            TextView devName = (TextView) v.findViewById(R.id.textView4);
            TextView content = (TextView) v.findViewById(R.id.textView5);
            ImageView img_left1 = (ImageView)v.findViewById(R.id.imageView1);
            ImageView img_left2 = (ImageView)v.findViewById(R.id.imageView2);
            // Icons are reset to the message icon first, because a recycled row may still show
            // another code's icon.
            img_left1.setImageResource(R.drawable.account_icon_message);
            img_left2.setImageResource(R.drawable.account_icon_message);
            
            String local_language = getLocalLanguage();
            // Only code 257 sets this, which is the one code whose row opens the detail screen.
            boolean clickable=false;
            String cameraID_F = "";
        	String alarmTime_F = "";
        	String alarmType_F = "";
        	// tmpLong stays 0 for codes not handled below. The time column then formats epoch 0 in
        	// the local time zone.
        	Long tmpLong=0L;
            try {
            	
            	ValtaBexApplication.MyLog("e","myu","tmpMessage"+record.getMsg_content());
            	JSONObject jsonObj=new JSONObject(record.getMsg_content());
            	String msgBody=jsonObj.getString("_msg");
            	int msg_code=jsonObj.getInt("_msg_code");
            	// Code 1: someone is watching live view. The camera name is taken from cameraList
            	// first, then from the database, and otherwise the dev_name from the message.
            	if(msg_code==1)
            	{
            		ValtaBexApplication.MyLog("e", "myu", "_msg_code 1");
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		camera_name=jsonObj1.getString("dev_name");
            		String userID=jsonObj1.getString("user_id");
            		String userName=jsonObj1.getString("user_name");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		ValtaBexApplication.MyLog("e","myu","devID"+camera_id);
                	ValtaBexApplication.MyLog("e","myu","devName"+camera_name);
                	ValtaBexApplication.MyLog("e","myu","userID"+userID);
                	ValtaBexApplication.MyLog("e","myu","userName"+userName);
                	ValtaBexApplication.MyLog("e","myu","timestamp"+ts);
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(camera_id))
			        	{
			        		camera_name=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					camera_name = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        // Every branch picks Chinese or English text with contains("zh_CN") on the
			        // locale string.
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="好友 "+userName+" 正在观看现场视频";
			        else
			        	tmpMessage=userName+" is watching live view";
            	}
            	else if(msg_code==2)
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		camera_name=jsonObj1.getString("dev_name");
            		
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(camera_id))
			        	{
			        		camera_name=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					camera_name = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="设备视频连接失效，请检查网络";
			        else
			        	tmpMessage="Device is not connected to network";
			        
			        // Connection warnings use the second left icon.
			        img_left1.setImageResource(R.drawable.account_notification_left_2);
	                img_left2.setImageResource(R.drawable.account_notification_left_2);
            	}
            	else if(msg_code==6)
            	{
            		// Code 6 reads its id from device_id and its time from offline_ts, not dev_id
            		// and timestamp.
            		Log.e("myu","msg6");
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("device_id");
            		camera_name=jsonObj1.getString("dev_name");
            		Long ts=jsonObj1.getLong("offline_ts");
            		tmpLong=ts*1000;
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(camera_id))
			        	{
			        		camera_name=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					camera_name = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="设备长时间离线，请检查网络";
			        else
			        	tmpMessage="Device is not connected to network";
			        
			        img_left1.setImageResource(R.drawable.account_notification_left_2);
	                img_left2.setImageResource(R.drawable.account_notification_left_2);
            	}
            	else if(msg_code==7)
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		camera_name=jsonObj1.getString("dev_name");
            		String userID=jsonObj1.getString("user_id");
            		String spName=jsonObj1.getString("sp_name");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		ValtaBexApplication.MyLog("e","myu","devID"+camera_id);
                	ValtaBexApplication.MyLog("e","myu","devName"+camera_name);
                	ValtaBexApplication.MyLog("e","myu","userID"+userID);
                	ValtaBexApplication.MyLog("e","myu","sp_name"+spName);
                	ValtaBexApplication.MyLog("e","myu","timestamp"+ts);
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(camera_id))
			        	{
			        		camera_name=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					camera_name = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="接警中心 "+spName+" 正在访问设备";
			        else
			        	tmpMessage="Alarm Center"+spName+" is watching live view";
            	}
            	else if(msg_code==8)
            	{
            		ValtaBexApplication.MyLog("mlog","myu","notificaitonactivity_msg_code8 "+msgBody);
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("title");
            		tmpMessage=jsonObj1.getString("content");
            		tmpLong=record.getMsg_time().getTime();
            		camera_name=camera_id;
            	}
            	else if(msg_code==4)
            	{
            		// Codes 3 and 4 describe the account, so the user id and name are shown in the
            		// device fields.
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("user_id");
            		camera_name=jsonObj1.getString("user_name");
            		String devOS=jsonObj1.getString("dev_os");
            		
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		
			        if(local_language.contains("zh_CN"))
			        {
			        	if(devOS.equals("android"))
			        		tmpMessage="账户绑定到新的安卓设备，作为常用安全终端";
			        	else if(devOS.equals("ios") || devOS.equals("iphone"))
			        		tmpMessage="账户绑定到新的苹果设备，作为常用安全终端";
			        	else
			        		tmpMessage="账户绑定到新的其他设备，作为常用安全终端";
			        }
			        else
			        {
			        	tmpMessage="Account bind to new deivce";
			        }
            	}
            	else if(msg_code==3)
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("user_id");
            		camera_name=jsonObj1.getString("user_name");
            		String devOS=jsonObj1.getString("dev_os");
            		// Not kept, but a message without ip throws and ends with a blank row.
            		jsonObj1.getString("ip");
            		
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		if(local_language.contains("zh_CN"))
            		{
            			if(devOS.equals("android"))
			        		tmpMessage="使用安卓手机异常登录，如非本人操作，请尽快修改账户密码";
			        	else if(devOS.equals("ios") || devOS.equals("iphone"))
			        		tmpMessage="使用苹果手机异常登录，如非本人操作，请尽快修改账户密码";
			        	else
			        		tmpMessage="使用其他手机异常登录，如非本人操作，请尽快修改账户密码";
            		}
            		else
            		{
            			tmpMessage="login using different phone";
            		}
		            img_left1.setImageResource(R.drawable.account_notification_left_2);
		            img_left2.setImageResource(R.drawable.account_notification_left_2);
            	}
            	else if(msg_code==5)
            	{
            		// Code 5 shows the sharing user in the device fields and the shared device's
            		// local name in the message.
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("user_id_from");
            		camera_name=jsonObj1.getString("user_name_from");
            		// Not kept, but a message without user_id_to throws and ends with a blank row.
            		jsonObj1.getString("user_id_to");
            		String sharedDevID=jsonObj1.getString("dev_id");
            		String sharedDevName=jsonObj1.getString("dev_name");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(sharedDevID))
			        	{
			        		sharedDevName=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, sharedDevID);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					sharedDevName = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="分享现场"+sharedDevName+" 给您，欢迎访问现场";
			        else
			        	tmpMessage="share "+sharedDevName+"to you";
            	}
            	else if(msg_code==257) //video call
            	{
            		// Only code 257 makes the row clickable, with detail type "11" and the time
            		// passed in seconds.
            		clickable=true;
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		
            		cameraID_F=camera_id;
            		alarmType_F="11";
            		alarmTime_F=""+ts;
            		
            		if(local_language.contains("zh_CN"))
            			tmpMessage=""+getText(R.string.MotionDetectionAlarm).toString();
			        else
			        	tmpMessage=""+getText(R.string.MotionDetectionAlarm).toString();
            		
            		img_left1.setImageResource(R.drawable.account_notifcation_left_1);
                    img_left2.setImageResource(R.drawable.account_notifcation_left_1);
            	}
            	else if(msg_code==258 || msg_code==260) //sensor alarm
            	{
            		// Codes 258 and 260: sensor alarm. The category gives the label. The name
            		// column takes the camera name from the database only, and is empty when no
            		// row exists.
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		String moduleIDNew_n=jsonObj1.getString("module_id");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		int sourceType=jsonObj1.getInt("assist");
            		int categoryType=jsonObj1.getInt("category");
            		String dataType=jsonObj1.getString("data");
            		
            		String tmpType="";
            		// Category mapping for the label. Example: 41 gives the motion-sensor label,
            		// and 22 with door_closed gives DoorSensor2. Unmatched categories give an
            		// empty label.
            		if(categoryType==1 || categoryType==23 || categoryType==41)
            		{
            			tmpType=getText(R.string.PIRMotionSensor).toString();
            		}
            		else if(categoryType==2 || categoryType==22)
            		{
            			if(dataType.equals("door_opend")){
            				tmpType=getText(R.string.DoorSensor1).toString();
            			}else if(dataType.equals("door_closed")){
            				tmpType=getText(R.string.DoorSensor2).toString();
            			}
            		}
            		else if(categoryType==32 || categoryType==40)
            		{
            			tmpType=getText(R.string.DoorSensor1).toString();
            		}
            		else if(categoryType==3 ||categoryType==27 || categoryType==42)
            		{
            			tmpType=getText(R.string.SmokeDetector).toString();
            		}
            		else if(categoryType==4||categoryType==24||categoryType==48)
            		{
            			tmpType=getText(R.string.RCSOSKey).toString();
            		}
            		else if(categoryType==29 ||categoryType==47)
            		{
            			tmpType=getText(R.string.PanicButton).toString();
            		}
            		else if(categoryType==8)
            		{
            			tmpType=getText(R.string.PanicButton).toString();
            		}
            		else if(categoryType==9) 
            		{
            			tmpType=getText(R.string.SOSMedicalHelp).toString();
            		}
            		else if(categoryType==17)
            		{
            			tmpType=getText(R.string.Keyboard).toString();
            		}
            		else if(categoryType==25 ||categoryType==44)
            		{
            			tmpType=getText(R.string.GasDetector).toString();
            		}
            		else if(categoryType==26||categoryType==51)
            		{
            			tmpType=getText(R.string.Water_Detector).toString();
            		}
            		else if(categoryType==30||categoryType==53) 
            		{
            			tmpType=getText(R.string.GlassBrokenSensor).toString();
            		}
            		else if(categoryType==62)
            		{
            			tmpType=getString(R.string.my_sensor_lock).toString();
            		}
            		else
            		{
            			tmpType="";
            		}
            		
            		String moduleIDNew=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
            		while(moduleIDNew.length()<6)
            		{
            			moduleIDNew="0"+moduleIDNew;
            		}
            		
            		String tmpCameraName="";
            		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
            		if(tmpCursor!=null)
            		{
            			if(tmpCursor.getCount()>0)
            			{
            				tmpCursor.moveToFirst();
            				tmpCameraName = tmpCursor.getString(0);
            				if(tmpCameraName==null)
            				{
            					tmpCameraName = "";
            				}
            			}
            			tmpCursor.close();
            		}
            		
            		// Both languages use the plain label. Only assist alarms get the extra text.
            		if(local_language.contains("zh_CN"))
            			tmpMessage=""+tmpType;
            		else
            			tmpMessage=""+tmpType;
            		
            		//assist alarm: append the channel name of the module
            		if(sourceType==1)
            		{
            			String moduleName_cName="";
            			// For assist alarms the module's channel name is looked up by device and
            			// decimal module id. An empty name gives "()".
            			Cursor tmpCursor5_cName = SQLHelper.GetChannelName2(db, camera_id, Integer.parseInt(moduleIDNew_n));
            			if(tmpCursor5_cName!=null)
            			{
            				if(tmpCursor5_cName.getCount()>0)
            				{
            					tmpCursor5_cName.moveToFirst();
            					moduleName_cName = tmpCursor5_cName.getString(0);
            					if(moduleName_cName==null)
            					{
            						moduleName_cName = "";
            					}
            				}
            				tmpCursor5_cName.close();
            			}
            			// Result shape: label(channel name) followed by the assist-alarm text.
            			tmpMessage=tmpType+"("+moduleName_cName+")"+getString(R.string.my_assist_alarm);
            		}
            		
            		img_left1.setImageResource(R.drawable.account_notifcation_left_1);
                    img_left2.setImageResource(R.drawable.account_notifcation_left_1);
                    camera_name=tmpCameraName;
            	}
            	else if (msg_code==259) //module exception
            	{
            		// Code 259: module exception. ex_code chooses the message. For codes 111 to
            		// 118 the message includes a module name taken from the channel table,
            		// getSensorName or padded hex, in that order of preference.
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		String moduleIDNew_n=jsonObj1.getString("module_id");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		int sourceType=jsonObj1.getInt("ex_code");
            		
            		String moduleName_cName="";
            		// For these eight codes a channel name is looked up first. When none exists,
            		// the six-digit hex id is used, for example module "18" gives "000012".
            		if(sourceType==118 || sourceType==111 || sourceType==112 || sourceType==113
            				|| sourceType==114 || sourceType==115 || sourceType==117 || sourceType==116)
            		{
            			String tmpType2b=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
	            		while(tmpType2b.length()<6)
	            		{
	            			tmpType2b="0"+tmpType2b;
	            		}
	            		ValtaBexApplication.MyLog("mlog","myu","b my low voltage "+camera_id+" "+moduleIDNew_n);
	            		Cursor tmpCursor5_cName = SQLHelper.GetChannelName2(db, camera_id, Integer.parseInt(moduleIDNew_n));
	                	if(tmpCursor5_cName!=null)
	    				{
	    					if(tmpCursor5_cName.getCount()>0)
	    					{
	    						tmpCursor5_cName.moveToFirst();
	    						moduleName_cName = tmpCursor5_cName.getString(0);
	    						if(moduleName_cName==null)
	    						{
	    							moduleName_cName = "";
	    						}
	    					}
	    					tmpCursor5_cName.close();
	    				}
	                	if(moduleName_cName.length()==0)
	                	{
	                		moduleName_cName=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
	                		while(moduleName_cName.length()<6)
	                		{
	                			moduleName_cName="0"+moduleName_cName;
	                		}
	                	}
	                	ValtaBexApplication.MyLog("mlog","myu","smartLockIDName: "+moduleName_cName);
            		}
            		try
            		{
            			// When getSensorName returns without throwing, its result replaces the
            			// name found above.
            			moduleName_cName= SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, camera_id, Long.parseLong(moduleIDNew_n));
            		}
            		catch(Exception ex2)
            		{
            			
            		}
            		
            		String moduleIDNew=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
            		while(moduleIDNew.length()<6)
            		{
            			moduleIDNew="0"+moduleIDNew;
            		}
            		// Still empty, or equal to the bare hex id: the channel lookup and the
            		// sensor-name lookup are tried once more.
            		if (moduleName_cName.length()==0 || moduleName_cName.equals(moduleIDNew))
            		{
            			if(sourceType==118 || sourceType==111 || sourceType==112 || sourceType==113
                				|| sourceType==114 || sourceType==115 || sourceType==117 || sourceType==116)
            			{
            				String moduleIDNew2=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase()+"B";
                			while(moduleIDNew2.length()<6)
                			{
                				moduleIDNew2="0"+moduleIDNew2;
                			}
                			ValtaBexApplication.MyLog("mlog","myu","b1 my low voltage "+camera_id+" "+moduleIDNew_n);
                			Cursor tmpCursor5_cName2 = SQLHelper.GetChannelName2(db, camera_id, Integer.parseInt(moduleIDNew_n));
    	                	if(tmpCursor5_cName2!=null)
    	    				{
    	    					if(tmpCursor5_cName2.getCount()>0)
    	    					{
    	    						tmpCursor5_cName2.moveToFirst();
    	    						moduleName_cName = tmpCursor5_cName2.getString(0);
    	    						if(moduleName_cName==null)
    	    						{
    	    							moduleName_cName = "";
    	    						}
    	    					}
    	    					else
    	    					{
    	    						moduleName_cName = "";
    	    					}
    	    					tmpCursor5_cName2.close();
    	    				}
    	                	else
    	                	{
    	                		moduleName_cName = "";
    	                	}
    	                	if(moduleName_cName.length()==0)
    	                	{
    	                		moduleName_cName=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
    	                		while(moduleName_cName.length()<6)
    	                		{
    	                			moduleName_cName="0"+moduleName_cName;
    	                		}
    	                	}
    	                	ValtaBexApplication.MyLog("mlog","myu","smartLockIDName: "+moduleName_cName);
            			}
            			try
            			{
	        				moduleName_cName= SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, camera_id, Long.parseLong(moduleIDNew_n));
            			}
						catch(Exception ex2)
						{
							
						}
            		}
            		
            		// 4097 and 102 to 108, 206 use fixed texts. 111 to 118 put the module name
            		// between two texts. Any other code leaves the message empty.
            		if (sourceType==4097)
            		{
            			tmpMessage= getText(R.string.my_low_voltage).toString();
            		}
            		else if(sourceType==105)
            		{
            			tmpMessage= getText(R.string.my_exception_105).toString();
            		}
            		else if(sourceType==102)
            		{
            			tmpMessage= getText(R.string.my_exception_102).toString();
            		}
            		else if(sourceType==108)
            		{
            			tmpMessage= getText(R.string.my_exception_108).toString();
            		}
            		else if(sourceType==103)
            		{
            			tmpMessage= getText(R.string.my_exception_103).toString();
            		}
            		else if(sourceType==107)
            		{
            			tmpMessage= getText(R.string.my_exception_107).toString();
            		}
            		else if(sourceType==206)
            		{
            			tmpMessage= getText(R.string.my_exception_206).toString();
            		}
            		else if(sourceType==118)
            		{
            			tmpMessage= getText(R.string.my_exception_118_1).toString()+moduleName_cName+getText(R.string.my_exception_118_2).toString();
            		}
            		else if(sourceType==111)
            		{
            			tmpMessage= getText(R.string.my_exception_111_1).toString()+moduleName_cName+getText(R.string.my_exception_111_2).toString();
            		}
            		else if(sourceType==112)
            		{
            			tmpMessage= getText(R.string.my_exception_112_1).toString()+moduleName_cName+getText(R.string.my_exception_112_2).toString();
            		}
            		else if(sourceType==113)
            		{
            			tmpMessage= getText(R.string.my_exception_113_1).toString()+moduleName_cName+getText(R.string.my_exception_113_2).toString();
            		}
            		else if(sourceType==114)
            		{
            			tmpMessage= getText(R.string.my_exception_114_1).toString()+moduleName_cName+getText(R.string.my_exception_114_2).toString();
            		}
            		else if(sourceType==115)
            		{
            			tmpMessage= getText(R.string.my_exception_115_1).toString()+moduleName_cName+getText(R.string.my_exception_115_2).toString();
            		}
            		else if(sourceType==116)
            		{
            			tmpMessage= getText(R.string.my_exception_116_1).toString()+moduleName_cName+getText(R.string.my_exception_116_2).toString();
            		}
            		else if(sourceType==117)
            		{
            			tmpMessage= getText(R.string.my_exception_117_1).toString()+moduleName_cName+getText(R.string.my_exception_117_2).toString();
            		}
            		else
            		{
            			tmpMessage="";
            		}
            		
            		// For these codes the name column shows the camera name from cameraList or the
            		// database, or blank. Other codes (4097, 105, 116 and unknown ones) show the
            		// module's channel name instead.
            		if(sourceType==102 || sourceType==108 || sourceType==103 || sourceType==107 || sourceType==206
            				|| sourceType==118 || sourceType==111 || sourceType==112 || sourceType==113
            				|| sourceType==114 || sourceType==115 || sourceType==117)
            		{
            			boolean hasThisCamera=false;
            			for(int j=0;j<cameraList.size();++j)
					    {
					        if(cameraList.get(j).id.equals(camera_id))
					        {
					        	camera_name=cameraList.get(j).name;
					        	hasThisCamera=true;
					        	break;
					        }
					    }
					    if(hasThisCamera==false)
					    {
					    	camera_name="";
					        try
					    	{
					    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
					    		if(tmpCursor!=null)
					    		{
					    			if(tmpCursor.getCount()>0)
					    			{
					    				tmpCursor.moveToFirst();
					    				String tmpCameraName = tmpCursor.getString(0);
					    				if(tmpCameraName!=null)
					    				{
					    					camera_name = tmpCameraName;
					    				}
					    			}
					    			tmpCursor.close();
					    		}
					        }
					        catch (Exception e)
					        {
					        	e.printStackTrace();
					        }
					    }
            		}
            		else
            		{
            			String tmpName=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
            			while(tmpName.length()<6)
            			{
            				tmpName="0"+tmpName;
            			}
            			ValtaBexApplication.MyLog("mlog","myu","a my low voltage "+camera_id+" "+moduleIDNew_n);
            			// Channel name by device and decimal module id. A missing row or a null
            			// value leaves the column empty.
            			Cursor tmpCursor5_cName = SQLHelper.GetChannelName2(db, camera_id, Integer.parseInt(moduleIDNew_n));
            			if(tmpCursor5_cName!=null)
            			{
            				if(tmpCursor5_cName.getCount()>0)
            				{
            					tmpCursor5_cName.moveToFirst();
            					camera_name = tmpCursor5_cName.getString(0);
            					if(camera_name==null)
            					{
            						camera_name = "";
            					}
            				}
            				else
            				{
            					camera_name = "";
            				}
            				tmpCursor5_cName.close();
            			}
            			else
            			{
            				camera_name = "";
            			}
            			// Code 116 without a usable channel name asks getSensorName for the id
            			// with "B" appended. Example: module "18" gives "12B", then "00012B",
            			// parsed as hex 299.
            			if(sourceType==116)
            			{
            				ValtaBexApplication.MyLog("mlog","myu","a my low voltage channelNameTmp "+camera_id+" "+moduleIDNew_n+camera_name);
            				if(camera_name.length()==0 || camera_name.equals(tmpName))
            				{
            					String moduleIDNew2=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase()+"B";
            					while(moduleIDNew2.length()<6)
            					{
            						moduleIDNew2="0"+moduleIDNew2;
            					}
            					ValtaBexApplication.MyLog("mlog","myu","a my low voltage moduleIDNew2_n "+camera_id+" "+moduleIDNew_n+"XXX"+Long.parseLong(moduleIDNew2, 16));
            					camera_name=SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, camera_id, Long.parseLong(moduleIDNew2, 16));
            				}
            			}
            			// Last fallback: the six-digit hex module id.
            			if(camera_name.length()==0)
            			{
            				String tmpName2=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
            				while(tmpName2.length()<6)
            				{
            					tmpName2="0"+tmpName2;
            				}
            				camera_name=tmpName2;
            			}
            		}
            		
            		img_left1.setImageResource(R.drawable.account_notification_left_2);
	                img_left2.setImageResource(R.drawable.account_notification_left_2);
            	}
            }
            catch (JSONException e)
            {
            	// A JSON error blanks every text of the row and the click target. tmpLong keeps
            	// whatever was set before the failure, or 0, so the time still renders.
            	camera_id="";
            	camera_name="";
            	tmpMessage="";
            	cameraID_F="";
            	alarmTime_F="";
            	alarmType_F="";
            	e.printStackTrace();
            }
			
			ValtaBexApplication.MyLog("e","mqtt","tmpLong: "+tmpLong);
			Timestamp tst = new Timestamp(tmpLong);
			
			Calendar cd=Calendar.getInstance();

			// Today's year, month and day, taken before the calendar is moved to the message time.
			int yearInt=cd.getTime().getYear();
			int monthInt=cd.getTime().getMonth();
			int dayInt=cd.getTime().getDate();
			
			cd.setTimeInMillis(tmpLong);
			int yearInt2=cd.getTime().getYear();
			int monthInt2=cd.getTime().getMonth();
			int dayInt2=cd.getTime().getDate();
			int hoursInt=cd.getTime().getHours();
			
			ValtaBexApplication.MyLog("e","mqtt","timestamp: "+tst);
			SimpleDateFormat dd2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dd3;
			// Chinese locale: the same day shows only HH:mm, the same year shows month and day,
			// anything else adds the year. Example: a warning from earlier today shows "14:07".
			// Other locales always use yyyy-MM-dd HH:mm:ss.
			if(local_language.contains("zh_CN"))
			{
				if(yearInt==yearInt2)
				{
					if(monthInt==monthInt2 && dayInt==dayInt2)
					{
						dd3 = new SimpleDateFormat("HH:mm");
					}
					else
						dd3 = new SimpleDateFormat("MM月dd日 HH:mm");
				}
				else
				{
					dd3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				}
			}
			else
			{
				dd3 = dd2;
			}
			SimpleDateFormat dd=dd3;
			String recordTime=dd.format(tst);
			
			devId.setText(camera_id);
            devName.setText(camera_name);
            content.setText(tmpMessage);
            time.setText(recordTime);
            // Clears any listener left on a recycled row, so only code-257 rows react.
            v.setOnClickListener(null);
            if(clickable)
	        {
            	// Effectively final copies that the click listener can capture.
            	String cameraID_F_F = cameraID_F;
        		String alarmTime_F_F = alarmTime_F;
        		String alarmType_F_F = alarmType_F;
            	v.setOnClickListener(new View.OnClickListener() {
    	        	/**
    	        	 * open the alarm detail
    	        	 */
    	            @Override
    	            public void onClick(View view) {
    	            	ValtaBexApplication.MyLog("e","myu","On Click Warning");
    	            	// Static detail fields are reset and filled right before the start. This
    	            	// row click starts without NEW_TASK.
    	            	NotificationDetailActivity.tmpGPSLocation = null;
    	            	NotificationDetailActivity.sDetailAll = "";
    	            	NotificationDetailActivity.sGroupName = new String("");
    	            	NotificationDetailActivity.sCameraID = new String(cameraID_F_F);
    	            	NotificationDetailActivity.sAlarmTime = new String(alarmTime_F_F);
    	            	NotificationDetailActivity.sAlarmType = new String(alarmType_F_F);
    	            	NotificationDetailActivity.sCloudStorageFlag = "-1";
    	            	NotificationDetailActivity.sProofType.clear();
    	            	NotificationDetailActivity.sProofName.clear();
    	            	Intent intent = new Intent();  
    	                intent.setClass(getApplicationContext(), NotificationDetailActivity.class);  
    	                startActivity(intent);  
    	            }
    	        });
	        }
	        return v;
	    }
	    
	    /**
	     * Same adapter built over the activity_notification_item layout.
	     */
	    public NotificatoinItemAdapterWarning(Context context, ArrayList<SystemMessage> warnings)
	    {
	    	super(context,  R.layout.activity_notification_item,warnings);
	    }
	}

	/**
	 * Renders alarm records from the field records. It resolves device and channel names, marks a
	 * record read and opens the detail screen on click, and formats the stored time in seconds.
	 */
	class NotificatoinItemAdapter extends ArrayAdapter<dbHelper.MyAlarmStruct> {

		public NotificatoinItemAdapter(Context context, int textViewResourceId, List<dbHelper.MyAlarmStruct> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ValtaBexApplication.MyLog("e", "myu", "getView " + position);
			View view = convertView;
			if (view == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(getContext());
				view = layoutInflater.inflate(R.layout.activity_notification_item, null);
			}

			TextView textView1 = (TextView) view.findViewById(R.id.textView2);
			TextView deviceID_textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView deviceName_textView1 = (TextView) view.findViewById(R.id.textView4);
			TextView tv = (TextView) view.findViewById(R.id.textView5);
			ImageView imageIcon = (ImageView) view.findViewById(R.id.imageView1);
			ImageView imageIcon2 = (ImageView) view.findViewById(R.id.imageView2);
			// Icons and texts are reset first because rows are recycled; visibility is set again
			// further down.
			imageIcon.setImageResource(R.drawable.account_notification_cell_alarm);
			imageIcon2.setImageResource(R.drawable.account_notification_cell_md);
			textView1.setText("");
			deviceID_textView1.setText("");
			deviceName_textView1.setText("");
			tv.setText("");

			// The record is captured when the row is built, so the click listeners act on the
			// record shown at that position.
			final dbHelper.MyAlarmStruct tmpRecord = records.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ValtaBexApplication.MyLog("mlog", "myu",
							"tmpRecord: " + tmpRecord + " moduleID" + tmpRecord.alarmExternalID);
					TextView tv1 = (TextView) v.findViewById(R.id.textView2);
					dbHelper.MyAlarmStruct tmpAlarmRecord = records.get(position);
					long tmpModuleID = 0;
					try {
						// alarmExternalID holds the module id as hex, for example "0000FF" gives
						// 255. A value that is not hex leaves 0.
						tmpModuleID = Long.parseLong(tmpRecord.alarmExternalID, 16);
					} catch (Exception e) {
						// not a hexadecimal id; keep 0
					}
					ValtaBexApplication.MyLog("mlog", "myu", "tmpRecord tmpModuleID" + tmpModuleID);
					// The record is marked read in memory and then in the database under its ID.
					records.get(position).isRead = 1;
					AlarmRecordFileManager AM = new AlarmRecordFileManager();
					AM.UpdateRecord(SQLHelper, db, tmpAlarmRecord.ID);

					NotificationDetailActivity.tmpGPSLocation = null;
					NotificationDetailActivity.sDetailAll = "";
					NotificationDetailActivity.sGroupName = "";
					NotificationDetailActivity.sCameraID = tmpAlarmRecord.alarmDevID;
					NotificationDetailActivity.sAlarmTime = "" + tmpAlarmRecord.alarmTime;
					NotificationDetailActivity.sAlarmType = "" + tmpAlarmRecord.alarmType;
					NotificationDetailActivity.sCloudStorageFlag = "-1";
					// moduleID is passed only by this click path; the other detail starts in this
					// class leave it unchanged.
					NotificationDetailActivity.moduleID = tmpModuleID;
					NotificationDetailActivity.sProofType.clear();
					NotificationDetailActivity.sProofName.clear();

					NotificationDetailActivity.sCloudStorageFlag = "" + tmpAlarmRecord.cloudFlag;
					NotificationDetailActivity.sProofType.clear();
					NotificationDetailActivity.sProofName.clear();

					ValtaBexApplication.MyLog("mlig", "myu", " tmpTextAll.alarmVideo " + tmpAlarmRecord.alarmVideo);
					ValtaBexApplication.MyLog("mlig", "myu", " tmpTextAll.alarmSnap " + tmpAlarmRecord.alarmSnap);
					// Empty names and the literal text "null" are both treated as no proof.
					if (tmpAlarmRecord.alarmVideo.length() > 0 && !tmpAlarmRecord.alarmVideo.equals("null")) {
						NotificationDetailActivity.sProofType.add("0");
						NotificationDetailActivity.sProofName.add(tmpAlarmRecord.alarmVideo);
					}
					if (tmpAlarmRecord.alarmSnap.length() > 0 && !tmpAlarmRecord.alarmSnap.equals("null")) {
						NotificationDetailActivity.sProofType.add("1");
						NotificationDetailActivity.sProofName.add(tmpAlarmRecord.alarmSnap);
					}

					NotificationDetailActivity.sAlarmZone = "" + tmpAlarmRecord.alarmChannel;
					// The zone field gets the channel, and sNFlag is passed as stored in the
					// record.
					NotificationDetailActivity.sNFlag = "" + tmpAlarmRecord.sNFlag;

					Intent t = new Intent();
					t.setClass(getApplicationContext(), NotificationDetailActivity.class);
					t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(t);

				}
			});
			// The delete button is hidden for every row. A listener is attached only when the
			// record carries a server message id.
			Button button1 = (Button) view.findViewById(R.id.button1);
			button1.setVisibility(View.GONE);
			if (tmpRecord.messageID != -1) {
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ValtaBexApplication.MyLog("e", "myu", "buttonDelete " + tmpRecord.messageID);

						final Dialog dialog = new Dialog(NotificationActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog_yes_no);
						dialog.setCancelable(false);
						TextView dialogTitle = (TextView) dialog.findViewById(R.id.textView2);
						// In this dialog button1 only closes it and button2 performs the delete,
						// the same layout roles as in OnClickDeletePhoneAlarmFiles.
						Button buttonYes = (Button) dialog.findViewById(R.id.button1);
						Button buttonNo = (Button) dialog.findViewById(R.id.button2);
						buttonYes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						buttonNo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The spinner stays up until the delete reply reaches the handler.
								isProgress = true;
								setUIToWait(true);
								new Thread(new Runnable() {

									@Override
									public void run() {

										Message msg2 = new Message();
										requestSeq++;
										msg2.arg2 = requestSeq;
										ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
										// The server deletes the message first; the local record
										// is removed only when the server returns 0, so a failure
										// leaves both in place.
										int ret = ValtaBexApplication.mUserSysClient.RequestDeleteSystemMessage(tmpRecord.messageID);
										if (ret == 0) {
											SQLHelper.DeleteAlarmRecord(db, tmpRecord.messageID);
										}
										// The handler reloads the alarm tab on 0 and shows the
										// error text with a restart option otherwise.
										msg2.what = MY_MESSAGE_DEL_ALARM;
										msg2.arg1 = ret;
										myHandler.sendMessage(msg2);
									}
								}).start();
							}
						});

						dialogTitle.setText(getString(R.string.my_delete) + "?");
						dialog.show();
					}
				});
			}

			Long tmpLong = tmpRecord.alarmTime;
			// Stored times are in seconds. Example: 60 becomes 60000 milliseconds for the
			// Timestamp and the calendar.
			tmpLong = tmpLong * 1000;
			ValtaBexApplication.MyLog("e", "mqtt", "tmpLong: " + tmpLong);

			Timestamp tt = new Timestamp(tmpLong);

			Calendar now = Calendar.getInstance();
			// Adding 1900 and 1 does not change the result, because both dates are shifted the
			// same way before the comparison.
			int nowYear = now.getTime().getYear() + 1900;
			int nowMonth = now.getTime().getMonth() + 1;
			int nowDay = now.getTime().getDate();

			now.setTimeInMillis(tmpLong);
			int postYear = now.getTime().getYear() + 1900;
			int postMonth = now.getTime().getMonth() + 1;
			int postDay = now.getTime().getDate();

			int postHour = now.getTime().getHours();

			ValtaBexApplication.MyLog("e", "mqtt", "timestamp: " + tt);
			// Non-Chinese locales keep this full date and time pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			if (getLocalLanguage().contains("zh_CN")) {
				if (nowYear == postYear) {
					if (nowMonth == postMonth && nowDay == postDay) {
						sdf = new SimpleDateFormat("HH:mm");
					} else {

						sdf = new SimpleDateFormat("MM月dd日 HH:mm");
					}
				} else {
					sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				}
			}
			String date = sdf.format(tt);
			textView1.setText(date);
			deviceID_textView1.setText(tmpRecord.alarmDevID);
			// Name lookup: cameraList first, then the local database. With neither, the name field
			// stays empty.
			boolean isFound = false;
			for (int i = 0; i < cameraList.size(); i++) {
				if (cameraList.get(i).id.equals(tmpRecord.alarmDevID)) {
					deviceName_textView1.setText(cameraList.get(i).name);
					isFound = true;
					break;
				}
			}
			if (isFound == false) {
				try {
					Cursor c = SQLHelper.GetAccountCameraName(db, tmpRecord.alarmDevID);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							String nickname = c.getString(0);
							if (nickname != null) {
								deviceName_textView1.setText(nickname);
							}
						}
						c.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int tmpIsRead = tmpRecord.isRead;

			imageIcon.setVisibility(View.GONE);
			imageIcon2.setVisibility(View.GONE);

			ValtaBexApplication.MyLog("mlog", "myu", "tmpRecord.alarmType" + tmpRecord.alarmType);
			String myAlarmType = "" + tmpRecord.alarmType;
			// Type 11 on channel 0 or 1 shows the picture-change text with the second icon. Every
			// other record shows a sensor label with the first icon.
			if (myAlarmType.equals("11") && (tmpRecord.alarmChannel == 0 || tmpRecord.alarmChannel == 1)) {
				imageIcon2.setVisibility(View.VISIBLE);
				tv.setText(getString(R.string.my_picture_change));
			} else {
				String alarm_name = "";

				// Channel 120 starts from the AI face label. A matching type in the chain that
				// follows replaces it.
				if (tmpRecord.alarmChannel == 120) {
					alarm_name = getString(R.string.my_sensor_ai_fd).toString();
				}
				// The first matching branch wins. Example: type "3" gives the smoke-detector
				// label. Types matching no branch keep alarm_name as set before.
				if (myAlarmType.equals("0") || myAlarmType.equals("24") || myAlarmType.equals("48")) // Remote
																										// control
																										// SOS
				{
					alarm_name = getText(R.string.RCSOSKey).toString();
				} else if (myAlarmType.equals("1") || myAlarmType.equals("23") || myAlarmType.equals("41")) // Infrared
																											// Sensor
				{
					alarm_name = getText(R.string.PIRMotionSensor).toString();
				} else if (myAlarmType.equals("2") || myAlarmType.equals("22") || myAlarmType.equals("40")) // Magnetic
																											// Sensor
				{
					alarm_name = getText(R.string.DoorSensor1).toString();
				} else if (myAlarmType.equals("3") || myAlarmType.equals("27") || myAlarmType.equals("42")) // Smoke
																											// Sensor
				{
					alarm_name = getText(R.string.SmokeDetector).toString();
				} else if (myAlarmType.equals("4")) // Remote control SOS
				{
					alarm_name = getText(R.string.RCSOSKey).toString();
				} else if (myAlarmType.equals("5")) // Infrared Sensor
				{
					alarm_name = getText(R.string.IRPhotoBeamDetector).toString();
				} else if (myAlarmType.equals("6") || myAlarmType.equals("52")) // Glass
																				// Sensor
				{
					alarm_name = getText(R.string.GlassBrokenSensor).toString();
				} else if (myAlarmType.equals("7") || myAlarmType.equals("50")) // Water
																				// Sensor
				{
					alarm_name = getText(R.string.WaterSensor).toString();
				} else if (myAlarmType.equals("29") || myAlarmType.equals("47")) // Panic
																					// Button
				{
					alarm_name = getText(R.string.PanicButton).toString();
				} else if (myAlarmType.equals("8")) // Panic Button
				{
					alarm_name = getText(R.string.PanicButton).toString();
				} else if (myAlarmType.equals("9")) // SOS Medical Help
				{
					alarm_name = getText(R.string.SOSMedicalHelp).toString();
				} else if (myAlarmType.equals("10")) // AI Sensor
				{
					alarm_name = getText(R.string.my_sensor_ai_fd).toString();
				} else if (myAlarmType.equals("11")) // AI Sensor
				{
					alarm_name = getText(R.string.my_sensor_ai_ad).toString();
				} else if (myAlarmType.equals("12") || myAlarmType.equals("26") || myAlarmType.equals("51")) // Water
																												// Detector
																												// Sensor
				{
					alarm_name = getText(R.string.Water_Detector).toString();
				} else if (myAlarmType.equals("13"))// Vibration Detector
				{
					alarm_name = getText(R.string.Vibration_Detector).toString();
				} else if (myAlarmType.equals("14"))// CID Detector
				{
					alarm_name = getText(R.string.CID_Detector).toString();
				} else if (myAlarmType.equals("15") || myAlarmType.equals("53"))// TEMP Detector
				{
					alarm_name = getText(R.string.TEMP_Detector).toString();
				} else if (myAlarmType.equals("16"))// DoorSensor2
				{
					alarm_name = getText(R.string.DoorSensor2).toString();
				} else if (myAlarmType.equals("25") || myAlarmType.equals("44")) // Gas
																					// Sensor
				{
					alarm_name = getText(R.string.GasDetector).toString();
				} else if (myAlarmType.equals("26") || myAlarmType.equals("51")) // Water
																					// Sensor
				{
					alarm_name = getText(R.string.Water_Detector).toString();
				} else if (myAlarmType.equals("30") || myAlarmType.equals("52")) // Glass
																					// Sensor
				{
					alarm_name = getText(R.string.GlassBrokenSensor).toString();
				} else if (myAlarmType.equals("32") || myAlarmType.equals("40")) // Door
																					// Sensor
				{
					alarm_name = getText(R.string.DoorSensor1).toString();
				} else if (myAlarmType.equals("62")) // Door Lock
				{
					alarm_name = getString(R.string.my_sensor_lock).toString();
				} else if (myAlarmType.equals("33")) // AI Sensor
				{
					alarm_name = getString(R.string.my_sensor_ai_fd).toString();
				} else if (myAlarmType.equals("34")) // AI Sensor
				{
					alarm_name = getString(R.string.my_sensor_ai_ad).toString();
				} else if (myAlarmType.equals("36")) // AI Sensor
				{
					alarm_name = getString(R.string.my_sensor_ai_od).toString();
				}
				imageIcon.setVisibility(View.VISIBLE);
				tv.setText(alarm_name);

				int numOfProof = 0;
				if (tmpRecord.alarmVideo.length() > 0) {
					numOfProof = 1;
				}
				if (tmpRecord.alarmSnap.length() > 0) {
					numOfProof++;
				}
				ValtaBexApplication.MyLog("e", "myu", "Num of Proof:" + numOfProof);

				String tmpZone = "";
				// The channel is an int, so tmpZone is never empty and the zone suffix is always
				// added. Example: channel 3 gives "Smoke Detector (3)".
				tmpZone = "" + tmpRecord.alarmChannel;

				if (tmpZone.length() > 0) {
					tv.setText(alarm_name + " (" + tmpZone + ")");
					// channel name is looked up by device id and channel
					Cursor c = SQLHelper.GetChannelName(db, tmpRecord.alarmDevID,
							Integer.parseInt(tmpZone));
					if (c != null) {
						if (c.getCount() > 0) {

							c.moveToFirst();
							String nickname = c.getString(0);
							if (nickname != null) {
								// A channel nickname from the database replaces the number,
								// trimmed. Example: " Kitchen " gives "Smoke Detector (Kitchen)".
								tv.setText(alarm_name + " (" + nickname.trim() + ")");
							}

						}
						c.close();
					}
				}
			}
			return view;
		}
	}

    /**
     * Renders general notifications from recordNotifications with the same per-code rules as the
     * warning adapter. No row here reacts to clicks. Codes not handled, including 6, show an empty
     * message.
     */
    class NotificatoinItemAdapter2 extends ArrayAdapter<SystemMessage> {

		public NotificatoinItemAdapter2(Context context, int textViewResourceId, List<SystemMessage> objects) {
			super(context, textViewResourceId, objects);
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ValtaBexApplication.MyLog("e", "myu", "getView " + position);
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view;
            if(convertView == null){
                view = layoutInflater.inflate(R.layout.activity_notification_item,null);
            }else{
                view = convertView;
            }
            // Reads the field list, which is the same object given to this adapter in onCreate.
            SystemMessage tmpMessage = recordNotifications.get(position);
            TextView tView2 = (TextView) view.findViewById(R.id.textView2);
            TextView tView1 = (TextView) view.findViewById(R.id.textView1);
            TextView tView4 = (TextView) view.findViewById(R.id.textView4);
            TextView tView5 = (TextView) view.findViewById(R.id.textView5);
            ImageView iView1 = (ImageView) view.findViewById(R.id.imageView1);
            ImageView iView2 = (ImageView) view.findViewById(R.id.imageView2);

            String message = "";
            Long tmpLong = 0L;
            String devID = "";
            String devName = "";
            String localLag = getLocalLanguage();
            // Icons are reset first because recycled rows may still show another code's icon.
            iView1.setImageResource(R.drawable.account_icon_message);
            iView2.setImageResource(R.drawable.account_icon_message);

            try {
                ValtaBexApplication.MyLog("e", "myu", "tmpMessage" + tmpMessage.getMsg_content());
                JSONObject jsonObject = new JSONObject(tmpMessage.getMsg_content());
                message = jsonObject.getString("_msg");
                // Code 1: the camera name comes from cameraList, then the database, and otherwise
                // the dev_name from the message.
                if(jsonObject.getInt("_msg_code") == 1){
                    ValtaBexApplication.MyLog("e", "myu", "_msg_code 1");
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("dev_id");
                    devName = jsonObject2.getString("dev_name");
                    String userID = jsonObject2.getString("user_id");
                    String userName = jsonObject2.getString("user_name");
                    Long timestamp = jsonObject2.getLong("timestamp");
                    tmpLong = timestamp * 1000;
                    ValtaBexApplication.MyLog("e", "myu", "devID" + devID);
                    ValtaBexApplication.MyLog("e", "myu", "devName" + devName);
                    ValtaBexApplication.MyLog("e", "myu", "userID" + userID);
                    ValtaBexApplication.MyLog("e", "myu", "userName" + userName);
                    ValtaBexApplication.MyLog("e", "myu", "timestamp" + timestamp);

                    boolean isFound = false;
                    for(int i=0;i<cameraList.size();i++) {
                        if(cameraList.get(i).id.equals(devID)){
                            devName =  cameraList.get(i).name;
                            isFound = true;
                            break;
                        }
                    }
					if (!isFound) {
						try {
							Cursor cursor = SQLHelper.GetAccountCameraName(db, devID);
							if (cursor != null) {
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									String str = cursor.getString(0);
									if (str != null) {
										devName =  str;
									}
								}
								cursor.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                    if(localLag.contains("zh_CN")) {
                        message = "好友 " + userName + " 正在观看现场视频";
                    }else{
                        message = userName + " is watching live view";
                    }
                }else if (jsonObject.getInt("_msg_code") == 2) {
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("dev_id");
                    devName = jsonObject2.getString("dev_name");
                    tmpLong = jsonObject2.getLong("timestamp");
                    tmpLong = tmpLong * 1000;

                    boolean isFound = false;
                    for(int i=0;i<cameraList.size();i++) {
                        if(cameraList.get(i).id.equals(devID)){
                            devName =  cameraList.get(i).name;
                            isFound = true;
                            break;
                        }
                    }
                    if(isFound == false){
                        try {
                            Cursor cursor = SQLHelper.GetAccountCameraName(db,devID);
                            if(cursor != null){
                                if(cursor.getCount()>0){
                                    cursor.moveToFirst();
                                    String str = cursor.getString(0);
                                    if(str != null){
                                        devName =  str;
                                    }
                                }
                                cursor.close();
                            }} catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(localLag.contains("zh_CN")) {
                        message = "设备视频连接失效，请检查网络";
                    }else{
                        message = "Device is not connected to network";
                    }
                    iView1.setImageResource(R.drawable.account_notification_left_2);
                    iView2.setImageResource(R.drawable.account_notification_left_2);
                }
                else if(jsonObject.getInt("_msg_code") == 8){
                    ValtaBexApplication.MyLog("mlog", "myu", "notificaitonactivity2_msg_code8 tmpMessage.getMsg_content()" + tmpMessage.getMsg_content());
                    ValtaBexApplication.MyLog("mlog", "myu", "notificaitonactivity2_msg_code8 " + message);
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("title");
                    message = jsonObject2.getString("content");
                    // Code 8 time is the message's own time in milliseconds, not a seconds
                    // timestamp.
                    tmpLong = tmpMessage.getMsg_time().getTime();
                    // the title is shown in both text fields
                    devName = devID;
                }
                else if(jsonObject.getInt("_msg_code") == 3){
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("user_id");
                    devName = jsonObject2.getString("user_name");
                    String osName = jsonObject2.getString("dev_os");
                    // Not shown, but a message without ip throws and blanks the row.
                    String ip = jsonObject2.getString("ip");
                    tmpLong = jsonObject2.getLong("timestamp")*1000;

                    if (localLag.contains("zh_CN")) {
                        if (osName.equals("android")) {
                            message = "使用安卓手机异常登录，如非本人操作，请尽快修改账户密码";
                        } else if (osName.equals("ios") || osName.equals("iphone")) {
                            message = "使用苹果手机异常登录，如非本人操作，请尽快修改账户密码";
                        } else {
                            message = "使用其他手机异常登录，如非本人操作，请尽快修改账户密码";
                        }
                    }else{
                        message = "login using different phone";
                    }
                    iView1.setImageResource(R.drawable.account_notification_left_2);
                    iView2.setImageResource(R.drawable.account_notification_left_2);
                }
                else if(jsonObject.getInt("_msg_code") == 4){
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("user_id");
                    devName = jsonObject2.getString("user_name");
                    String osType = jsonObject2.getString("dev_os");
                    tmpLong = jsonObject2.getLong("timestamp")*1000;


                    if(localLag.contains("zh_CN")) {
                        if(osType.equals("android")) {
                            message = "账户绑定到新的安卓设备，作为常用安全终端";
                        }else if(osType.equals("ios")||osType.equals("iphone")) {
                            message = "账户绑定到新的苹果设备，作为常用安全终端";
                        }else{
                            message = "账户绑定到新的其他设备，作为常用安全终端";

                        }
                    }else{
                        message = "Account bind to new deivce";
                    }
                }
                else if(jsonObject.getInt("_msg_code") == 5) {
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("user_id_from");
                    devName = jsonObject2.getString("user_name_from");
                    // Not shown, but a message without user_id_to throws and blanks the row.
                    String userIDTo = jsonObject2.getString("user_id_to");
                    String sharedDevID = jsonObject2.getString("dev_id");
                    String sharedDevName = jsonObject2.getString("dev_name");
                    tmpLong = jsonObject2.getLong("timestamp")*1000;

                    boolean isFound = false;
                    for(int i=0;i<cameraList.size();i++) {
                        if(cameraList.get(i).id.equals(sharedDevID)){
                            sharedDevName =  cameraList.get(i).name;
                            isFound = true;
                            break;
                        }
                    }
                    if(isFound == false){
                        try {
                            Cursor cursor = SQLHelper.GetAccountCameraName(db,sharedDevID);
                            if(cursor != null){
                                if(cursor.getCount()>0){
                                    cursor.moveToFirst();
                                    String str = cursor.getString(0);
                                    if(str != null){
                                        sharedDevName =  str;
                                    }
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(localLag.contains("zh_CN")) {
                        message = "分享现场" + sharedDevName + " 给您，欢迎访问现场";
                    }else{
                        message = "share " + sharedDevName + "to you";
                    }
                }
                else if(jsonObject.getInt("_msg_code") == 7){
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("dev_id");
                    devName = jsonObject2.getString("dev_name");
                    String userID = jsonObject2.getString("user_id");
                    String spName = jsonObject2.getString("sp_name");
                    Long timestamp = jsonObject2.getLong("timestamp");
                    tmpLong = timestamp*1000;
                    ValtaBexApplication.MyLog("e", "myu", "devID" + devID);
                    ValtaBexApplication.MyLog("e", "myu", "devName" + devName);
                    ValtaBexApplication.MyLog("e", "myu", "userID" + userID);
                    ValtaBexApplication.MyLog("e", "myu", "sp_name" + spName);
                    ValtaBexApplication.MyLog("e", "myu", "timestamp" + timestamp);

                    boolean isFound = false;
                    for(int i=0;i<cameraList.size();i++) {
                        if(cameraList.get(i).id.equals(devID)){
                            devName =  cameraList.get(i).name;
                            isFound = true;
                            break;
                        }
                    }
                    if(isFound == false){
                        try {
                            Cursor cursor = SQLHelper.GetAccountCameraName(db,devID);
                            if(cursor != null){
                                if(cursor.getCount()>0){
                                    cursor.moveToFirst();
                                    String str = cursor.getString(0);
                                    if(str != null){
                                        devName =  str;
                                    }
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(localLag.contains("zh_CN")) {
                        message = "接警中心 " + spName + " 正在访问设备";
                    }else{
                        message = "Alarm Center" +spName + " is watching live view";
                    }
                } else if(jsonObject.getInt("_msg_code") == 257){
                    JSONObject mainJS = new JSONObject(message);
                    message = "";
                    devID = mainJS.getString("dev_id");
                    tmpLong = mainJS.getLong("timestamp") * 1000;

                    if (localLag.contains("zh_CN")) {
                        message += getText(R.string.MotionDetectionAlarm).toString();
                    } else {
                        message += getText(R.string.MotionDetectionAlarm).toString();
                    }
                    // Code 257 rows use the motion-detection icon and label and have no click
                    // action here.
                    iView1.setImageResource(R.drawable.account_notification_cell_md);
                    iView2.setImageResource(R.drawable.account_notification_cell_md);
                }else {
                    int msg_code = jsonObject.getInt("_msg_code");
                    // Codes 258 and 260. The hex constants equal the decimal categories used
                    // elsewhere. Example: 0x17 is 23 and 0x29 is 41 (motion); 0x1B is 27 and 0x2A
                    // is 42 (smoke); 0x3E is 62 (lock).
                    if (msg_code == 258||jsonObject.getInt("_msg_code") == 260) {
                        JSONObject mainJS = new JSONObject(message);
                        message = "";
                        devID = mainJS.getString("dev_id");
                        final String moduleID = mainJS.getString("module_id");
                        tmpLong = mainJS.getLong("timestamp") * 1000;
                        int assist = mainJS.getInt("assist");
                        final int category = mainJS.getInt("category");
                        final String data = mainJS.getString("data");

                        String category_text = "";
                        if(category==0x1||category==0x17||category==0x29) {
                            category_text = getText(R.string.PIRMotionSensor).toString();
                        }else if(category==0x2||category==0x16) {
                            if (data.equals("door_opend")) {
                                category_text = getText(R.string.DoorSensor1).toString();
                            } else if (data.equals("door_closed")) {
                                category_text = getText(R.string.DoorSensor2).toString();
                            }
                        }else if(category==0x3||category==0x1B||category==0x2A) {
                            category_text = getText(R.string.SmokeDetector).toString();
                        }else if(category==0x4||category==0x18||category==0x30) {
                            category_text = getText(R.string.RCSOSKey).toString();
                        }else if(category==0x1d||category==0x2f) {
                            category_text = getText(R.string.PanicButton).toString();
                        }else if(category==0x8) {
                            category_text = getText(R.string.PanicButton).toString();
                        }else if(category==0x9) {
                            category_text = getText(R.string.SOSMedicalHelp).toString();
                        }else if(category==0x11) {
                            category_text = getText(R.string.Keyboard).toString();
                        }else if(category==0x19||category==0x2c) {
                            category_text = getText(R.string.GasDetector).toString();
                        }else if(category==0x1A||category==0x33) {
                            category_text = getText(R.string.Water_Detector).toString();
                        }else if(category==0x1E||category==0x34) {
                            category_text = getText(R.string.GlassBrokenSensor).toString();
                        }else if(category==0x20||category==0x28) {
                            category_text = getText(R.string.DoorSensor1).toString();
                        }else if(category==0x3E) {
                            category_text = getString(R.string.my_sensor_lock).toString();
                        }
                        String tmpModuleID = Long.toHexString(Long.valueOf(moduleID)).toUpperCase();
                        while (tmpModuleID.length() < 6) {
                            tmpModuleID = "0" + tmpModuleID;
                        }
                        // The device name comes from the database only. When no row exists it
                        // stays the empty initial value.
                        Cursor cameraCursor = SQLHelper.GetAccountCameraName(db, devID);
                        if (cameraCursor != null) {
                            if (cameraCursor.getCount() > 0) {
                                cameraCursor.moveToFirst();
                                devName = cameraCursor.getString(0);
                                if (devName == null) {
                                    devName = "";
                                }
                            }
                            cameraCursor.close();
                        }
                        if (localLag.contains("zh_CN")) {
                            message += category_text;
                        } else {
                            message += category_text;
                        }
                        // Assist alarms become label(channel name) followed by the assist-alarm
                        // text, with an empty channel name giving "()".
                        if (assist == 1) {
                            Cursor channelCursor = SQLHelper.GetChannelName2(db, devID, Integer.parseInt(moduleID));
                            String channelName = "";
                            if (channelCursor != null) {
                                if (channelCursor.getCount() > 0) {
                                    channelCursor.moveToFirst();
                                    channelName = channelCursor.getString(0);
                                    if (channelName == null) {
                                        channelName = "";
                                    }
                                }
                                channelCursor.close();
                            }
                            String method = getString(R.string.my_assist_alarm);
                            message = category_text + "(" + channelName + ")" + method;
                        }
                        iView1.setImageResource(R.drawable.account_notification_cell_alarm);
                        iView2.setImageResource(R.drawable.account_notification_cell_alarm);
                    } else if (msg_code == 259) {
                        // Code 259: same module-name resolution and ex_code texts as the warning
                        // adapter.
                        JSONObject mainJS = new JSONObject(message);
                        message = "";
                        devID = mainJS.getString("dev_id");
                        final String moduleID = mainJS.getString("module_id");
                        tmpLong = mainJS.getLong("timestamp") * 1000;
                        int exCode = mainJS.getInt("ex_code");
                        // these exception codes name the affected module in the message
                        boolean isModuleException = exCode == 118 || exCode == 111 || exCode == 112
                                || exCode == 113 || exCode == 114 || exCode == 115
                                || exCode == 117 || exCode == 116;
                        String smartLockIDName = "";
                        if (isModuleException) {
                            String lockHex = Long.toHexString(Long.valueOf(moduleID)).toUpperCase();
                            while (lockHex.length() < 6) {
                                lockHex = "0" + lockHex;
                            }
                            ValtaBexApplication.MyLog("mlog", "myu", "my low voltage " + devID + " " + moduleID);
                            Cursor cursor = SQLHelper.GetChannelName2(db, devID, Integer.parseInt(moduleID));
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    smartLockIDName = cursor.getString(0);
                                    if (smartLockIDName == null) {
                                        smartLockIDName = "";
                                    }
                                }
                                cursor.close();
                            }
                            if (smartLockIDName.length() == 0) {
                                smartLockIDName = Long.toHexString(Long.valueOf(moduleID)).toUpperCase();
                                while (smartLockIDName.length() < 6) {
                                    smartLockIDName = "0" + smartLockIDName;
                                }
                            }
                            ValtaBexApplication.MyLog("mlog", "myu", "smartLockIDName: " + smartLockIDName);
                        }
                        // When getSensorName returns without throwing, its result replaces the
                        // name found above.
                        try {
                            smartLockIDName = SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, devID, Long.parseLong(moduleID));
                        } catch (Exception e) {
                        }
                        // Example: module id "18" gives Hex "000012". A name equal to that counts
                        // as no usable name.
                        Long moduleNumber = Long.valueOf(moduleID);
                        String Hex = Long.toHexString(moduleNumber).toUpperCase();
                        while (Hex.length() < 6) {
                            Hex = "0" + Hex;
                        }
                        // no usable name yet: look the module up again
                        if (smartLockIDName.length() == 0 || smartLockIDName.equals(Hex)) {
                            if (isModuleException) {
                                String lockHexB = Long.toHexString(Long.valueOf(moduleID)).toUpperCase() + "B";
                                while (lockHexB.length() < 6) {
                                    lockHexB = "0" + lockHexB;
                                }
                                ValtaBexApplication.MyLog("mlog", "myu", "c my low voltage " + devID + " " + moduleID);
                                Cursor cursor = SQLHelper.GetChannelName2(db, devID, Integer.parseInt(moduleID));
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        smartLockIDName = cursor.getString(0);
                                        if (smartLockIDName == null) {
                                            smartLockIDName = "";
                                        }
                                    } else {
                                        smartLockIDName = "";
                                    }
                                    cursor.close();
                                } else {
                                    smartLockIDName = "";
                                }
                                if (smartLockIDName.length() == 0) {
                                    smartLockIDName = Long.toHexString(Long.valueOf(moduleID)).toUpperCase();
                                    while (smartLockIDName.length() < 6) {
                                        smartLockIDName = "0" + smartLockIDName;
                                    }
                                }
                                ValtaBexApplication.MyLog("mlog", "myu", "smartLockIDName: " + smartLockIDName);
                            }
                            try {
                                smartLockIDName = SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, devID, Long.parseLong(moduleID));
                            } catch (Exception e) {
                            }
                        }
                        if (exCode == 4097) {
                            message += getText(R.string.my_low_voltage).toString();
                        } else if (exCode == 105) {
                            message += getText(R.string.my_exception_105).toString();
                        } else if (exCode == 102) {
                            message += getText(R.string.my_exception_102).toString();
                        } else if (exCode == 108) {
                            message += getText(R.string.my_exception_108).toString();
                        } else if (exCode == 103) {
                            message += getText(R.string.my_exception_103).toString();
                        } else if (exCode == 107) {
                            message += getText(R.string.my_exception_107).toString();
                        } else if (exCode == 206) {
                            message += getText(R.string.my_exception_206).toString();
                        } else if (exCode == 118) {
                            message += getText(R.string.my_exception_118_1).toString() + smartLockIDName + getText(R.string.my_exception_118_2).toString();
                        } else if (exCode == 111) {
                            message += getText(R.string.my_exception_111_1).toString() + smartLockIDName + getText(R.string.my_exception_111_2).toString();
                        } else if (exCode == 112) {
                            message += getText(R.string.my_exception_112_1).toString() + smartLockIDName + getText(R.string.my_exception_112_2).toString();
                        } else if (exCode == 113) {
                            message += getText(R.string.my_exception_113_1).toString() + smartLockIDName + getText(R.string.my_exception_113_2).toString();
                        } else if (exCode == 114) {
                            message += getText(R.string.my_exception_114_1).toString() + smartLockIDName + getText(R.string.my_exception_114_2).toString();
                        } else if (exCode == 115) {
                            message += getText(R.string.my_exception_115_1).toString() + smartLockIDName + getText(R.string.my_exception_115_2).toString();
                        } else if (exCode == 116) {
                            message += getText(R.string.my_exception_116_1).toString() + smartLockIDName + getText(R.string.my_exception_116_2).toString();
                        } else if (exCode == 117) {
                            message += getText(R.string.my_exception_117_1).toString() + smartLockIDName + getText(R.string.my_exception_117_2).toString();
                        }

                        // These codes show the camera name; other exception codes show the
                        // six-digit hex module id.
                        if (exCode == 102 || exCode == 108 || exCode == 103
                                || exCode == 107 || exCode == 206 || exCode == 118
                                || exCode == 111 || exCode == 112 || exCode == 113
                                || exCode == 114 || exCode == 115 || exCode == 117)
                        {
                            boolean isFound = false;
                            for (int i = 0; i < cameraList.size(); i++) {
                                if (cameraList.get(i).id.equals(devID)) {
                                    devName = cameraList.get(i).name;
                                    isFound = true;
                                    break;
                                }
                            }
                            if (isFound == false) {
                                try {
                                    Cursor cursor = SQLHelper.GetAccountCameraName(db, devID);
                                    if (cursor != null) {
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            String str = cursor.getString(0);
                                            if (str != null) {
                                                devName = str;
                                            }
                                        }
                                        cursor.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            devName = Hex;
                        }

                        if (localLag.contains("zh_CN")) {
                        } else {
                        }
                        iView1.setImageResource(R.drawable.account_notification_left_2);
                        iView2.setImageResource(R.drawable.account_notification_left_2);
                    } else {
                        // Any other code gives an empty message, with the device fields and time
                        // left at their initial values.
                        message = "";
                    }
                }
            } catch (JSONException e) {
                // A JSON error blanks id, name and message. tmpLong keeps whatever was set before
                // the failure, or 0.
                e.printStackTrace();
                devID = "";
                devName = "";
                message = "";
            }

            ValtaBexApplication.MyLog("e","mqtt","tmpLong: " + tmpLong);
            Timestamp timestampOld = new Timestamp(tmpLong);
            // Today's date is read before the calendar is moved to the message time, and the
            // formatter is chosen from the two dates.
            Calendar caldar = Calendar.getInstance();
            int year = caldar.getTime().getYear();
            int month = caldar.getTime().getMonth();
            int date = caldar.getTime().getDate();
            caldar.setTimeInMillis(tmpLong);
            int yearNew = caldar.getTime().getYear();
            int monthNew = caldar.getTime().getMonth();
            int dateNew = caldar.getTime().getDate();
            int hour = caldar.getTime().getHours();

            ValtaBexApplication.MyLog("e","mqtt","timestamp: " + timestampOld);
            String dateStr = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Chinese locale: the same day shows HH:mm, the same year shows month and day,
            // anything else adds the year. Other locales keep the full pattern.
            if(localLag.contains("zh_CN")) {
                if(year == yearNew) {
                    if(month == monthNew && date==dateNew)
                        sdf = new SimpleDateFormat("HH:mm");
                    else
                        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                }else {
                    sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                }

            }
            dateStr = sdf.format(timestampOld);
            tView1.setText(devID);
            tView4.setText(devName);
            tView5.setText(message);
            tView2.setText(dateStr);

            return view;
        }
    }
}
