package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.SystemMessage;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心
 *
 */
public class NotificationActivity extends Activity implements AbsListView.OnScrollListener {

    String account = "";
    String password = "";
    int isNewMosquitto = 0;
    int isStartWithNotification = 0;

    //记录最后一个条目索引
    private int preLast = -1;
    /**
     * Static, so the last seen record count is shared across instances of this activity.
     */
    public static int lastSize = -1;

    public static int lastSizeAlarm = -1;
    public static int lastSizeWarning = -1;

    private int pageSize = 10;
    private int offset = 0;
    //是否已经加载完成所有的条目
    private int allGet = 0;

    //记录最后一个条目索引
    private int preLastAlarm = -1;
    private int pageSizeAlarm = 10;
    private int isChangePosAlarm = 0;
    private int offsetAlarm = 0;
    //是否已经加载完成所有的条目
    private int allGetAlarm = 0;


    //记录最后一个条目索引
    private int preLastWarning = -1;
    private int pageSizeWarning = 10;
    private int offsetWarning = 0;
    //是否已经加载完成所有的条目
    private int allGetWarning = 0;

    /**
     * Static, so a pending request outlives a recreated instance and its progress dialog is
     * restored in onResume.
     */
    private static boolean isProgress = false;
    static int requestSeq = 0;
    //定义 进度框
    private ProgressDialog progressDialog = null;

    dbHelper SQLHelper;
    SQLiteDatabase db = null;

    private ArrayList<SystemMessage> recordNotifications = new ArrayList<SystemMessage>();
    private ArrayList<dbHelper.MyAlarmStruct> records;
    private ArrayList<SystemMessage> recordAlarms = new ArrayList<SystemMessage>();
    private ArrayList<SystemMessage> recordWarnings = new ArrayList<SystemMessage>();

    NotificatoinItemAdapter2 adapter2 = null;

    NotificatoinItemAdapterWarning adapterWarning = null;

    private static final int MY_REFRESH_LIST = 10001;

    private static final int MY_CLEAR_NOTIFICATION = 43564;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST = 99876;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ADD = 99877;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM = 9987656;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_ALARM = 9987723;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING = 9987346;
    private static final int MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_WARNING = 9983423;

    private static final int MY_MESSAGE_DEL_ALARM = 2957036;

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            ValtaBexApplication.MyLog("mlog", "myu", "notification handleMessage isFinishing " + isFinishing()+" "+msg.what+" "+msg.arg1+" "+msg.arg2);
            // Messages can arrive after the activity starts finishing; dropping them here keeps
            // dialogs and adapters from being touched on a closing window.
            if (isFinishing()) {
                return;
            }

            if (msg.what == MY_CLEAR_NOTIFICATION) {
                try {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancelAll();
                } catch (Exception e) {
                }
            }

            // Re-posts itself every 3000 ms, so once started this refresh keeps running until
            // isFinishing() turns true and the early return above stops the chain.
            if (msg.what == MY_REFRESH_LIST) {
                RefreshList(0);
                myHandler.sendEmptyMessageDelayed(MY_REFRESH_LIST, 3000);
            }

            // These arg1 values are checked before any what, so any message carrying one of them
            // shows the re-login dialog and returns without running its own list handling. The
            // login screen is started with CLEAR_TASK, which ends every activity in the task.
            if (msg.arg1 == -147 || msg.arg1 == -148 || msg.arg1 == -134 || msg.arg1 == -146
                    || msg.arg1 == -113 || msg.arg1 == -114
                    || msg.arg1 == -1113 || msg.arg1 == -1114
                    ) {
                isProgress = false;
                setUIToWait(false);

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
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                });
                tips.setText(getString(R.string.my_error_146));

                dialogView.show();
                return;
            }


            if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST) {
                isProgress = false;
                setUIToWait(false);

                ArrayList<SystemMessage> t = (ArrayList<SystemMessage>) msg.obj;
                ValtaBexApplication.MyLog("e", "myu", "NList MY_MESSAGE_GET_NOTIFICATION_LIST size " + t.size());
                // offset advances by the raw page size, not by the filtered count, so the next
                // page starts after every fetched item even when filtering kept fewer. A page of
                // 10 that keeps 3 still moves offset by 10.
                offset += t.size();
                // A first-page reply replaces the list, while the ADD reply below appends to it.
                recordNotifications.clear();
                if (ValtaBexApplication.isFilterAlarm == 1) {
                    ArrayList<SystemMessage> t2 = new ArrayList<SystemMessage>();
                    FilterNotification(t, t2);
                    recordNotifications.addAll(t2);
                } else {
                    recordNotifications.addAll(t);
                }


                // A page shorter than pageSize marks the end of data; a full last page leaves
                // allGet at 0, so one more request that returns 0 items is needed to set it.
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


            if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM || msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_ALARM) {


                if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_ADD_ALARM) {
                    // Set only on a paged-in alarm reply, so RefreshList then scrolls near the
                    // end; it is never reset here, so later refreshes keep scrolling.
                    isChangePosAlarm = 1;
                }
                isProgress = false;
                setUIToWait(false);

                ArrayList<SystemMessage> t = (ArrayList<SystemMessage>) msg.obj;
                ValtaBexApplication.MyLog("mlog", "myu", "NList MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM size " + msg.what + " " + t.size());
                // The alarm reply is used only for its size; the rows shown come from the local
                // database in RefreshList.
                offsetAlarm += t.size();


                if (t.size() < pageSizeAlarm) {
                    allGetAlarm = 1;
                }

                RefreshList(1);
            }

            if (msg.what == MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING) {
                isProgress = false;
                setUIToWait(false);

                ArrayList<SystemMessage> t = (ArrayList<SystemMessage>) msg.obj;
                ValtaBexApplication.MyLog("e", "myu", "NList MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING size " + t.size());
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
                // arg1 0 means the delete succeeded and the alarm list is reloaded; any other
                // value is shown as an error and handed to CheckRestartApp.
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
                            ValtaBexApplication.CheckRestartApp(NotificationActivity.this, msg.arg1);
                        }

                    });
                    tips.setText("" + ERROR_CODE.CodeMessage(msg.arg1));

                    dialogView.show();
                }
            }

        }
    };

    final String _TAG_ = "myu";
    ArrayList<AccountCameraListActivity.AccountCameraInfo> cameraList = new ArrayList<AccountCameraListActivity.AccountCameraInfo>();
    long isStartCameraList = 0L;


    /**
     * Any existing dialog is dismissed before a new one is shown, so at most one progress dialog
     * is held in progressDialog.
     */
    private void setUIToWait(boolean isWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
        if (!isFinishing()) {
            if (isWait) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                LinearLayout ll = new LinearLayout(this);//new一个布局
                ll.setOrientation(LinearLayout.VERTICAL);//垂直
                ProgressBar bar = new ProgressBar(this);//一个进行控件
                ll.addView(bar); //添加进度
                progressDialog = ProgressDialog.show(this, null, null);// 进度 显示
                progressDialog.setContentView(ll);//加载视图
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {

                            ValtaBexApplication.MyLog("mlog", "myu", "Cancel Request " + requestSeq);
                            // Back on the progress dialog bumps requestSeq so a reply tagged with
                            // the older sequence can be told apart as cancelled; repeats of a held
                            // key are ignored.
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
        // The dialog is closed while paused but isProgress stays set, so onResume shows it again
        // if a request is still pending.
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isProgress) {
            setUIToWait(true);
        }

    }


    /**
     * Copies into t2 only messages whose JSON content has a "_msg" string and a "_msg_code" in the
     * listed set; any message whose content fails to parse or lacks either key is dropped and t2
     * keeps input order.
     */
    void FilterNotification(ArrayList<SystemMessage> t, ArrayList<SystemMessage> t2) {
        for (int i = 0; i < t.size(); i++) {
            boolean isIn = false;
            SystemMessage tt = t.get(i);
            try {
                JSONObject tmpjson = new JSONObject(tt.getMsg_content());
                // Called only so a missing "_msg" throws and excludes the message.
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


    public String getLocalLanguage() {
        Locale mLocale = Locale.getDefault();
        ValtaBexApplication.MyLog("i", "", "xxDraco-----------mLocale.toString():---" + mLocale.toString());
        return mLocale.toString();
    }


    /**
     * The periodic path (isReal 0) returns early when the record count equals lastSize, so a
     * record changed in place without a count change is not shown until a call with isReal 1.
     * lastSize is static, so it survives a new instance of this activity and the first periodic
     * refresh of a new instance is skipped if the count matches the previous instance.
     */
    private synchronized void RefreshList(int isReal) {//isReal 0: periodic refresh, skipped while the record count is unchanged
        ValtaBexApplication.MyLog("e", "myu", "NotificationActivity RefreshList");
        ArrayList<dbHelper.MyAlarmStruct> records_re = new ArrayList<dbHelper.MyAlarmStruct>();
        new AlarmRecordFileManager().GetRecord(SQLHelper, db, records_re, account);

        if (isReal == 0) {
            if (lastSize == records_re.size()) {
                return;
            }
        }


        ValtaBexApplication.MyLog("mlog", "myu", "NotificationActivity RefreshList records_re.size()  offsetAlarm" + records_re.size() + " " + offsetAlarm);

        // records is rebuilt as a fresh list each time so the item click handler indexes the same
        // list the new adapter shows.
        records = new ArrayList<dbHelper.MyAlarmStruct>();
        for (int i = 0; i < records_re.size(); i++) {
            records.add(records_re.get(i));
        }
        lastSize = records.size();

        NotificatoinItemAdapter adapter = new NotificatoinItemAdapter(this, R.layout.notification_list_item, records);

        ListView listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Position of the first row of the last page, clamped at 0: 25 records with pageSizeAlarm
        // 10 selects row 15, and 4 records selects row 0.
        int tmpsize = records.size() - pageSizeAlarm;
        if (tmpsize < 0) {
            tmpsize = 0;
        }
        if (isChangePosAlarm == 1)
        {
            listView.setSelection(tmpsize);
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * i 为点击的某一行的索引
             */
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i,
                                    long arg3) {

                ValtaBexApplication.MyLog("e", "myu", "onItemClick: " + i + " " + arg3);
                try {
                    TextView et = (TextView) arg1.findViewById(R.id.textView2);
                    et.setTextColor(Color.GRAY);
                    dbHelper.MyAlarmStruct tmpStruct = records.get(i);
                    // Marks the row read in memory and in the database before opening the detail
                    // screen, and greys its text at once.
                    records.get(i).isRead = 1;
                    AlarmRecordFileManager tmpFM = new AlarmRecordFileManager();
                    tmpFM.UpdateRecord(SQLHelper, db, tmpStruct.ID);


                    // Detail data is passed through static fields, so every field is reset first
                    // to keep values of a previously opened alarm from leaking in.
                    NotificationDetailActivity.tmpGPSLocation = null;


                    NotificationDetailActivity.sDetailAll = "";
                    NotificationDetailActivity.sGroupName = "";
                    NotificationDetailActivity.sCameraID = tmpStruct.alarmDevID;
                    NotificationDetailActivity.sAlarmTime = tmpStruct.alarmTime + "";
                    NotificationDetailActivity.sAlarmType = tmpStruct.alarmType + "";

                    NotificationDetailActivity.sCloudStorageFlag = "-1";
                    NotificationDetailActivity.sProofType.clear();
                    NotificationDetailActivity.sProofName.clear();


                    NotificationDetailActivity.sCloudStorageFlag = tmpStruct.cloudFlag + "";

                    NotificationDetailActivity.sProofType.clear();
                    NotificationDetailActivity.sProofName.clear();
                    // Video is added before the snapshot, so when both exist index 0 is the video;
                    // each type is added only when its name is non-empty.
                    if (tmpStruct.alarmVideo.length() > 0) {
                        NotificationDetailActivity.sProofType.add("0");//video
                        NotificationDetailActivity.sProofName.add(tmpStruct.alarmVideo);
                    }
                    if (tmpStruct.alarmSnap.length() > 0) {
                        NotificationDetailActivity.sProofType.add("1");//img
                        NotificationDetailActivity.sProofName.add(tmpStruct.alarmSnap);

                    }


                    NotificationDetailActivity.sAlarmZone = tmpStruct.alarmChannel + "";

                    // This overwrites the channel value set just above, so sAlarmZone ends up
                    // holding sNFlag.
                    NotificationDetailActivity.sAlarmZone = tmpStruct.sNFlag + "";

                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), NotificationDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);//startActivity跳转到详细界面

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Only a periodic refresh that saw a count change reaches this point and triggers
        // OnClickAlarmList; the alarm-list message path passes 1 and never re-enters it.
        if (isReal == 0) {
            isNewMosquitto = 1;
            OnClickAlarmList(null);
        }
    }


}
