package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import com.ralnoria.usersysclient.SystemMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements AbsListView.OnScrollListener {

    dbHelper SQLHelper;

    String account = "";
    String password = "";

    int isStartWithNotification = 0;

    private int preLast=-1;
    private int pageSize = 10;
    private int offset = 0;
    private int allGet = 0;

    private int preLastAlarm=-1;
    private int pageSizeAlarm = 10;
    private int offsetAlarm = 0;
    private int allGetAlarm = 0;

    private int preLastWarning=-1;
    private int pageSizeWarning = 10;
    private int offsetWarning = 0;
    private int allGetWarning = 0;

    /**
     * Static, so only one page request runs at a time across all three lists and across every
     * instance of this screen. It is set before the worker thread starts and is cleared elsewhere.
     */
    private static boolean isProgress = false;

    /**
     * Incremented on the worker thread and sent in arg2, so the receiving handler can tell one
     * reply from another.
     */
    static int requestSeq;

    SQLiteDatabase db = null;

    long isStartCameraList;

    /**
     * Loads the next page when a list is scrolled to its bottom. Each list id has its own offset,
     * page size and "all fetched" flag, but all three share isProgress.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        ValtaBexApplication.MyLog("e", "myu", "onScroll "
                +firstVisibleItem+" "
                +visibleItemCount+" "
                +totalItemCount);

        switch(view.getId())
        {
            case R.id.ListView01:

                // Fires only when the last item is visible and the bottom position differs from
                // preLast, so the same bottom position does not start a second load.
                if( (firstVisibleItem+visibleItemCount) == totalItemCount
                        && preLast!= firstVisibleItem+visibleItemCount) {
                    //it is last index
                    ValtaBexApplication.MyLog("d", "Last", "NList Last");
                    // A nonzero allGet means no more pages are wanted. isProgress blocks a new
                    // request while another list's request is still running.
                    if( allGet != 0 || isProgress) {
                        return;
                    }

                    // Set on the UI thread before the thread starts, so a second scroll callback
                    // sees it at once.
                    isProgress = true;
                    setUIToWait(true);

                    new Thread(new Runnable() {
                        public void run() {

                            Message myMessage = new Message();
                            myMessage.arg2 = ++requestSeq;

                            ArrayList<SystemMessage> alResult_query_system_notificationAlarm = new ArrayList<SystemMessage>();

                            StringBuffer cc2 = new StringBuffer();
                            // The account is re-read on every request, so a page is always fetched
                            // for the last logged-in account.
                            AccountLoginActivity.ReadLastLoginCC(cc2);
                            account = cc2.toString();
                            {
                                try {
                                    Cursor c2 = null;
                                    // If the query returns no row, password keeps its previous
                                    // value. If it throws, the exception is printed and the
                                    // request still goes ahead with that value.
                                    c2 = SQLHelper.GetAccountPassword(db, account);
                                    ValtaBexApplication.MyLog("i","myu", "GetAccountPassword c getColumnCount:" + c2.getColumnCount());
                                    boolean isMoved = false;
                                    isMoved = c2.moveToNext();
                                    ValtaBexApplication.MyLog("i","myu", "GetAccountPassword c getPosition :" + c2.getPosition()
                                            + " ismoved: " + isMoved);
                                    if( isMoved == true) {

                                        // A null or empty stored password is normalised to "".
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

                            // Any nonzero isFilterAlarm value counts as true. It is sent as 1, or
                            // 0 when the value is zero.
                            int t0 = ValtaBexApplication.isFilterAlarm;
                            boolean isFilterAlarm = true;
                            if( t0 == 0) {
                                isFilterAlarm = false;
                            }
                            ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offset, pageSize,
                                    isFilterAlarm ? 1 : 0,
                                    alResult_query_system_notificationAlarm);

                            // -113 and -114 trigger a re-login followed by the same query,
                            // repeated until the result is neither code. If the login itself
                            // returns a different nonzero code, the loop ends and that code is
                            // reported.
                            while( ret == -113 ||
                                    ret == -114) {
                                //re-login
                                ValtaBexApplication.CheckmUserSysClient(account,
                                        password, getApplicationContext());

                                ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
                                        ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
                                        SystemParameterUtil.getCountry(getApplicationContext())).getResult();

                                if (ret == 0) {

                                    // The retry reuses the same result list, so anything the
                                    // failed call put in it stays ahead of the new results.
                                    ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offset, pageSize,
                                            isFilterAlarm ? 1 : 0,
                                            alResult_query_system_notificationAlarm);
                                }
                            }

                            // This value tells the handler the reply belongs to ListView01. The
                            // other lists use 9983423 and 9987723.
                            myMessage.what = 99877;
                            myMessage.arg1 = ret;
                            // The full result list is handed to the handler, including an empty
                            // list on failure. arg1 carries the final result code.
                            myMessage.obj = alResult_query_system_notificationAlarm;

                            myHandler.sendMessage(myMessage);

                        }
                    }).start();
                }

                break;

            case R.id.ListView02:
                // Same bottom-of-list rule as ListView01, using the Warning counters.
                if( (firstVisibleItem+visibleItemCount) == totalItemCount
                        && preLastWarning!= firstVisibleItem+visibleItemCount) {
                    //it is last index
                    ValtaBexApplication.MyLog("d", "Last", "NList Last Warning");
                    // The shared isProgress flag also blocks this list while another list is
                    // loading.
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
                            // The type argument here is fixed at 2, not taken from isFilterAlarm.
                            ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetWarning, pageSizeWarning,
                                    2,
                                    alResult_query_system_notificationWarning);

                            // Same re-login and retry loop as the first list.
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


                            // Identifies a reply for ListView02.
                            myMessage.what = 9983423;
                            myMessage.arg1 = ret;
                            myMessage.obj = alResult_query_system_notificationWarning;

                            myHandler.sendMessage(myMessage);

                        }
                    }).start();
                }

                break;

            case R.id.listView1:

                // Same bottom-of-list rule, using the Alarm counters.
                if( (firstVisibleItem+visibleItemCount) == totalItemCount
                        && preLastAlarm!= firstVisibleItem+visibleItemCount) {
                    //it is last index
                    ValtaBexApplication.MyLog("d", "Last", "NList Last Alarm");
                    // Stops when every alarm page has been fetched or any list is already loading.
                    if( allGetAlarm != 0 || isProgress) {
                        return;
                    }

                    isProgress = true;
                    setUIToWait(true);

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
                            // The type argument here is fixed at 3.
                            ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetAlarm, pageSizeAlarm,
                                    3,
                                    alResult_query_system_notification_loopvedio);

                            // Same re-login and retry loop as the other lists.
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


                            // Each result is also written to the local alarm table on this worker
                            // thread, before the reply is posted. The handler therefore gets the
                            // list only after the inserts are done.
                            for( int i=0 ; i<alResult_query_system_notification_loopvedio.size() ; i++) {
                                SystemMessage tmpMessage = alResult_query_system_notification_loopvedio.get(i);

                                JSONObject json, json2;
                                String moduleID="";

                                try {
                                    // A JSONException anywhere below skips only this message. The
                                    // loop moves on to the next one.
                                    json = new JSONObject(tmpMessage.getMsg_content());

                                    ValtaBexApplication.MyLog("e", "myu", "tmpMessage.getMsg_id() "
                                            + tmpMessage.getMsg_id());

                                    long server_msgid = -1;
                                    // Message ids of zero or less are stored as -1.
                                    if( tmpMessage.getMsg_id() > 0) {
                                        server_msgid = tmpMessage.getMsg_id();
                                    }

                                    String tmp2 = json.getString("_msg");

                                    int msg_code;
                                    msg_code = json.getInt("_msg_code");
                                    // only alarm notifications are stored
                                    if( msg_code != 258) {
                                        continue;
                                    }
                                    // The "_msg" field holds a nested JSON string, so it is parsed
                                    // a second time.
                                    json2 = new JSONObject(tmp2);
                                    String dev_id;
                                    dev_id = json2.getString("dev_id");
                                    moduleID = json2.getString("module_id");
                                    Long timestamp;
                                    Long alarmTime;
                                    timestamp = json2.getLong("timestamp");
                                    // The server timestamp is in seconds. For example, 1500000000
                                    // becomes 1500000000000 ms for Calendar. The unconverted
                                    // seconds value is what gets stored.
                                    alarmTime = timestamp * 1000;
                                    // Reading "assist" makes a message without that field fail and
                                    // be skipped.
                                    json2.getInt("assist");
                                    int category = json2.getInt("category");
                                    String data = json2.getString("data");
                                    String alarmFile = json2.getString("alarm_file");
                                    int proof = json2.getInt("proof");
                                    // When proof is 0 the clip name is cleared, so no thumbnail
                                    // path is derived below.
                                    if( proof == 0) {
                                        alarmFile = "";
                                    }

                                    int withAlarmData;
                                    // The channel value is stored as the withAlarmData column.
                                    withAlarmData = json2.getInt("channel");

                                    ValtaBexApplication.MyLog("e", "myu", "server list alarmTime " + timestamp);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.getTime().getYear();
                                    calendar.getTime().getMonth();
                                    calendar.getTime().getDate();
                                    // The Calendar is used only to log a readable alarm time. Its
                                    // other getter calls have no effect on what is stored.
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
                                    // Several category codes map to one alarm type. The getText
                                    // calls here are evaluated and then discarded.
                                    if (category == 1 || category == 23 || category == 41) {
                                        getText(R.string.PIRMotionSensor).toString();
                                        alarmType = 1;
                                    } else if (category == 2 || category == 22) {
                                        // For door sensors, the type depends on the data string.
                                        // Only the exact strings "door_opend" and "door_closed"
                                        // are recognised, giving 2 or 16.
                                        if (data.equals("door_opend")) {
                                            getText(R.string.DoorSensor1).toString();
                                            alarmType = 2;
                                        } else if (data.equals("door_closed")) {
                                            getText(R.string.DoorSensor2).toString();
                                            alarmType = 16;
                                        } else {
                                            // Unrecognised door data is stored with alarm type -1.
                                            alarmType = -1;
                                        }
                                    } else if (category == 3 || category == 27 || category == 42) {
                                        getText(R.string.SmokeDetector).toString();
                                        alarmType = 3;
                                    } else if (category == 4 || category == 24 || category == 48) {
                                        getText(R.string.RCSOSKey).toString();
                                        // Categories 4, 24, 48, 29, 47, 8 and 17 all map to alarm
                                        // type 8.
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
                                        // An unknown category is still stored, with alarm type -1.
                                        alarmType = -1;
                                    }

                                    String thumbnailFileLocation = "";
                                    int thumbnailFileType = -1;
                                    // The thumbnail path is the clip path with ".avi" replaced by
                                    // ".jpg". For example, "x/a.avi" becomes "x/a.jpg", and type
                                    // 99 marks that it is present. Without a clip, the location
                                    // stays "" and the type stays -1.
                                    if (alarmFile.length() > 0) {
                                        thumbnailFileLocation = alarmFile.replace(".avi", ".jpg");
                                        thumbnailFileType = 99;
                                    } else {
                                        alarmFile = "";
                                    }

                                    // module_id arrives as a decimal string and is stored as
                                    // uppercase hex, left-padded to at least 6 digits. For
                                    // example, "255" becomes "FF" and then "0000FF".
                                    String strtmp = Long.toHexString(Long.valueOf(moduleID));
                                    strtmp = strtmp.toUpperCase();
                                    while (strtmp.length() < 6) {
                                        strtmp = "0" + strtmp;
                                    }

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

                            // Identifies a reply for listView1.
                            myMessage.what = 9987723;
                            myMessage.arg1 = ret;
                            myMessage.obj = alResult_query_system_notification_loopvedio;

                            myHandler.sendMessage(myMessage);

                        }
                    }).start();
                }



                break;
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    class NotificatoinItemAdapterWarning extends ArrayAdapter<SystemMessage> {
        public NotificatoinItemAdapterWarning(Context context, int textViewResourceId,
                                    List<SystemMessage> objects)
        {
            super(context, textViewResourceId, objects);
        }

    }

    /**
     * Closes this screen after a 500 ms delay with the wait UI shown. isProgress is set so that no
     * page load starts in the meantime.
     */
    public void OnClickBack(View view)
    {
        ValtaBexApplication.MyLog("mlog", "myu","OnClickBack isStartWithNotification " + isStartWithNotification);
        ValtaBexApplication.MyLog("mlog", "myu","OnClickBack AccountCameraListActivity.isStart " + AccountLoginActivity.isStart);

        // Snapshot taken now and compared after the delay. If AccountLoginActivity.isStart changed
        // during the wait, the login screen is not relaunched.
        isStartCameraList = AccountLoginActivity.isStart;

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
                                      // Stops a second back press from finishing the screen and
                                      // relaunching twice.
                                      if( isFinishing()) {
                                          return;
                                      }
                                      isProgress = false;
                                      setUIToWait(false);

                                      finish();

                                      ValtaBexApplication.MyLog("mlog", "myu", "b OnClickBack isStartWithNotification " + isStartWithNotification);
                                      ValtaBexApplication.MyLog("mlog", "myu", "b OnClickBack AccountCameraListActivity.isStart " + AccountLoginActivity.isStart);

                                      // Only a screen opened from a notification returns to the
                                      // login screen. That path clears the badge count and the
                                      // badge flag.
                                      if( isStartWithNotification == 1) {

                                          if( isStartCameraList == AccountLoginActivity.isStart) {
                                              SystemParameterUtil.SetBadgeCount(getApplicationContext(), 0);
                                              ValtaBexApplication.isLoginBadgeCountAdd = 0;

                                              ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.isLoginBadgeCountAdd clear");

                                              Intent newintent = new Intent(NotificationActivity.this, AccountLoginActivity.class);
                                              // NEW_TASK together with CLEAR_TASK starts the login
                                              // screen as the only activity in a fresh task.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled. Auto-repeats while the key is held are
        // ignored.
        if (keyCode == event.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            OnClickBack(null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Deletes a file, or a directory tree depth-first. Children go first because File.delete fails
     * on a directory that is not empty. Failed deletes are only logged, and the method still goes
     * on to the parent.
     */
    void DeleteRecursive(File fileOrDirectory) {
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());
        if (fileOrDirectory.isDirectory()) {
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

        fileOrDirectory.delete();//delete dir
    }


    /**
     * Asks for confirmation before deleting the local cloud alarm folder. button1 only closes the
     * dialog. The dialog cannot be dismissed with back.
     */
    public  void   OnClickDeletePhoneAlarmFiles(View view) {
        final Dialog dialogView = new Dialog(NotificationActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); // creating custom dialog
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_yes_no);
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

                String strAlarmFileDirName = ValtaBexApplication.getSDcardPath() +
                        "/lac110_/CloudAlarm/";

                File fAlarmDir = new File(strAlarmFileDirName);
                // Removes the folder itself as well as everything in it. It is deleted on the UI
                // thread.
                DeleteRecursive(fAlarmDir);

                dialogView.dismiss();
            }
        });

        text01.setText(R.string.my_delete_local_files);

        dialogView.show();
    }
}
