/*
 * Drives a screen for a camera's 24-hour cloud recordings: it lists the dates that have
 * recordings, lists the records of one date, asks the device to upload a record, polls that
 * upload's progress and downloads a record to external storage. Each button handler marks a
 * request as pending, shows a modal wait dialog and starts a worker thread that calls
 * ValtaBexApplication.myLockClient. The worker posts the return code, a sequence number and any
 * result list to the handler. On the main thread, the handler clears the wait state and shows
 * either the result or an error dialog. The text fields chain the steps: a date-list result fills
 * the date field with its first date, and a record-list result fills the name field with its first
 * name. An upload result puts its ID in the transfer field, and later requests read these fields
 * back.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.io.File;
import java.util.ArrayList;

public class Account24hRecordActivity extends Activity {
    /**
     * Resolved once when the class loads and shared by all instances; the download folder and file
     * path are built under it.
     */
    private static final String SDPath = ValtaBexApplication.getSDcardPath();

    /**
     * These tag each worker result. They must stay final with constant initializers because
     * handleMessage uses them as case labels in its switch.
     */
    final int MY_MESSAGE_GET_DATE_LIST = 82523423;
    final int MY_MESSAGE_GET_RECORD_LIST = 78234232;
    final int MY_MESSAGE_UPLOAD_RECORD = 23483223;
    final int MY_MESSAGE_GET_UPLOAD_STATUS = 88234232;
    final int MY_MESSAGE_DOWNLOAD_RECORD = 82342432;

    /**
     * Static, so it outlives a single activity instance. It is set when a request starts and
     * cleared only when a result reaches the handler, which lets onResume show the wait dialog
     * again for a request still running.
     */
    private static boolean isProgress = false;
    /**
     * The one wait dialog. Each setUIToWait(true) replaces it, and its Back listener reads this
     * field to dismiss it.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Shared counter. Every worker raises it once as it starts, and cancelling the wait dialog
     * with Back raises it once more. Each worker copies its value into arg2, and handleMessage
     * only writes that value to the log beside the current counter.
     */
    static int requestSeq = 0;

    /**
     * Passing true replaces any dialog already shown, so repeated taps never stack two spinners.
     * Passing false dismisses the current dialog if there is one.
     */
    private void setUIToWait(boolean wait) {
        ValtaBexApplication.MyLog("e", "myu",
                "setUIToWait: " + wait + " " + progressDialog);

        if (wait == true) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            LinearLayout layoutProgress = new LinearLayout(Account24hRecordActivity.this);
            layoutProgress.setOrientation(LinearLayout.VERTICAL);
            layoutProgress.addView(new ProgressBar(Account24hRecordActivity.this));

            // ProgressDialog.show with a null title and message creates the dialog window, and
            // setContentView then swaps its body for the bare spinner layout built above.
            progressDialog = ProgressDialog.show(Account24hRecordActivity.this, null, null);
            progressDialog.setContentView(layoutProgress);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Only the first event of a Back key repeat cancels. The worker keeps running,
                    // isProgress stays true, and the worker's result still reaches the handler,
                    // which then shows the outcome.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
                    // Any other key falls through to the dialog's default handling.
                    return false;
                }
            });
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Hides the wait dialog while the screen is not in front but leaves isProgress untouched, so
     * onResume can bring the dialog back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setUIToWait(false);
    }

    @Override
    public void onResume(){
        super.onResume();

        // A request started before the pause and not yet answered is shown as waiting again; its
        // result will dismiss this new dialog.
        if( isProgress == true ){
            setUIToWait(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the stored send-log flag is 1, the flag is reset to 0 and the activity closes
        // before any layout is set. Only this launch is skipped, and the next one opens normally.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1){
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }

        // Window features have to be requested before setContentView, so these two calls must stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.account_24h_record);

        // The launching intent must carry extras with cameraID, account and password. getExtras
        // returns null when there are none, and the next line would then throw.
        Bundle bundle = getIntent().getExtras();

        cameraID = bundle.getString("cameraID");
        account  = bundle.getString("account");
        password = bundle.getString("password");
    }

    public void OnClickBack(View view) {
        finish();
    }

    /**
     * Fetches the dates that have 24-hour recordings for this camera. The pending flag and wait
     * dialog are set on the main thread before the worker starts.
     */
    public void OnClickGetDateList(View view) {
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // The pre-increment advances the shared counter and takes the new value in one
                // step; for example, a counter at 4 gives seq 5 and leaves 5 behind.
                int seq= ++requestSeq;
                msg.arg2 = seq;
                ArrayList<String> dateList = new ArrayList<String>();
                // Any code other than the three session codes, including 0, skips the retry. Those
                // three codes trigger a login with the application's current credentials and a
                // single repeat of the same call, whose code is then reported as it is.
                int ret = ValtaBexApplication.myLockClient.RequestGet24hRecordDates(account, cameraID, dateList);
                // log in again and retry once when the session is rejected
                if (ret == -1002 || ret == -11002 || ret == -11001){
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    ret = ValtaBexApplication.myLockClient.RequestGet24hRecordDates(account, cameraID, dateList);
                }

                // The list is sent even when the call failed; the handler reads it only for code
                // 0.
                msg.what = MY_MESSAGE_GET_DATE_LIST;
                msg.arg1 = ret;
                msg.obj = dateList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * One entry of a date's record list; the handler here reads only record_name.
     */
    public static class My24HRecord {
        public String record_name   = "";
        public long record_size     = 0;
        public long record_time     = 0;
    }

    /**
     * Lists the records of the date typed in the date field, which a successful date-list request
     * fills with its first date. The text is read before the worker starts, so the worker uses a
     * fixed copy and never touches the view.
     */
    public void OnClickGetRecordList(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickGetRecordList");
        isProgress = true;
        setUIToWait(true);
        String text = ((EditText)findViewById(R.id.editText40)).getText().toString();

        final String date = text;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                int seq= ++requestSeq;
                msg.arg2 = seq;
                ArrayList<My24HRecord> dateList = new ArrayList<My24HRecord>();
                int ret = ValtaBexApplication.myLockClient.RequestGet24hRecordList(account, cameraID, date, dateList);
                // Same session codes and single login-and-retry as the date-list request; the
                // repeated call writes into the same list object.
                if (ret == -1002 || ret == -11002 || ret == -11001){
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    ret = ValtaBexApplication.myLockClient.RequestGet24hRecordList(account, cameraID, date, dateList);
                }
                msg.what = MY_MESSAGE_GET_RECORD_LIST;
                msg.arg1 = ret;
                msg.obj = dateList;
                handler.sendMessage(msg);
            }
        }).start();


    }

    /**
     * Asks the device to upload one record, identified by the date and name fields. Unlike the
     * other requests, it also passes the activity's password.
     */
    public void OnClickUpload(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickUpload");

        isProgress = true;
        setUIToWait(true);
        String date = ((EditText) findViewById(R.id.editText40)).getText().toString();
        String name = ((EditText) findViewById(R.id.editText41)).getText().toString();

        final String dateF = date;
        final String nameF = name;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                int seq= ++requestSeq;
                msg.arg2 = seq;
                // Receives the upload's transfer ID as its first entry. The handler's upload case
                // reads msg.obj, which is always this list, so that path has no null check.
                ArrayList<String> xx = new ArrayList<String>();
                int ret = ValtaBexApplication.myLockClient.RequestDevUpload24hRecord(account, password, cameraID, dateF, nameF, xx);
                if (ret == -1002 || ret == -11002 || ret == -11001){
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    ret = ValtaBexApplication.myLockClient.RequestDevUpload24hRecord(account, password, cameraID, dateF, nameF, xx);
                }
                msg.what = MY_MESSAGE_UPLOAD_RECORD;
                msg.arg1 = ret;
                msg.obj = xx;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * One upload status entry; only progress is read here, and only from the first entry.
     */
    public static class My24HRecordSTatus {
        public String trans_id = "";
        public String device_id = "";
        public String file_name = "";
        public int progress = 0;
        public int finish_code = 0;
    }

    /**
     * Polls an upload's progress by the transfer ID in its field, which a successful upload
     * request fills in.
     */
    public void OnClickGetStatus(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickGetStatus");
        String transId = ((EditText) findViewById(R.id.editText42)).getText().toString();

        final String temp = transId;
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                int seq = ++requestSeq;
                msg.arg2 = seq;
                ArrayList<My24HRecordSTatus> list = new ArrayList<My24HRecordSTatus>();
                int ret = ValtaBexApplication.myLockClient.RequestGet24RecordUploadStatus(account, cameraID, temp, list);
                if (ret == -1002 || ret == -11002 || ret == -11001){
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    ret = ValtaBexApplication.myLockClient.RequestGet24RecordUploadStatus(account, cameraID, temp, list);
                }

                msg.what = MY_MESSAGE_GET_UPLOAD_STATUS;
                msg.arg1 = ret;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Downloads the record named in the name field, for the date in the date field, into a
     * per-camera video folder on external storage.
     */
    public void OnClickDownload(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickDownload");
        isProgress = true;
        setUIToWait(true);

        String date = ((EditText) findViewById(R.id.editText40)).getText().toString();
        final String name = ((EditText) findViewById(R.id.editText41)).getText().toString();
        final String dateF = date;

        // Creates the folder and any missing parents before the worker writes. mkdirs returns
        // false when the folder already exists, and its result is not used.
        File outDir = new File(SDPath+"/lac110_/CloudAlarm/"+cameraID+"/video");
        outDir.mkdirs();
        // The record name becomes the file name. For example, cameraID "C1" and name "a.mp4" give
        // SDPath + "/lac110_/CloudAlarm/C1/video/a.mp4", while an empty name leaves a path ending
        // in "/video/".
        final String filePath = SDPath+"/lac110_/CloudAlarm/"+cameraID+"/video/"+name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                int seq = ++requestSeq;
                msg.arg2 = seq;
                int ret = ValtaBexApplication.myLockClient.RequestGet24hRecordDownloadEntry(account, cameraID, dateF, name, filePath);
                if (ret == -1002 || ret == -11002 || ret == -11001){
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    ret = ValtaBexApplication.myLockClient.RequestGet24hRecordDownloadEntry(account, cameraID, dateF, name, filePath);
                }
                msg.what = MY_MESSAGE_DOWNLOAD_RECORD;
                msg.arg1 = ret;
                // This request has no result list; the handler's download case never reads obj.
                msg.obj = null;
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Only logs the tap; nothing is played here.
     */
    public void OnClickPlay(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickPlay");
    }

    /**
     * The three fields are filled from the intent extras in onCreate. account and cameraID go to
     * every request, and password only to the upload request.
     */
    String account = "";
    String password = "";
    String cameraID = "";
    /**
     * Built during construction on the main thread, so handleMessage runs there and every UI
     * change it makes happens on that thread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // The Looper recycles the delivered message after this method returns, so a copy is
            // taken for the dialog button listeners that read msg.arg1 later.
            final Message msg = Message.obtain(message);
            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
            ValtaBexApplication.MyLog("e", "myu",
                    "account camera info handleMessage isFinishing" + isFinishing());
            // Results that arrive after finish are dropped, so no dialog opens on a closing
            // activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MY_MESSAGE_GET_DATE_LIST:
                    // Every case clears the pending flag and the wait dialog before showing its
                    // result, so a later onResume does not bring the spinner back.
                    isProgress = false;
                    setUIToWait(false);
                    // Code 0 means success; any other code shows the error dialog.
                    if( msg.arg1 == 0 ){
                        String ss = "";
                        ArrayList<String> list = (ArrayList<String>)(msg.obj);
                        if( list != null) {
                            // Joins the dates one per line; for example, ["d1","d2"] gives
                            // "d1\nd2\n". Only the first date is copied into the date field, and
                            // an empty list leaves the field unchanged and shows an empty message.
                            for (int i = 0; i < list.size(); i++) {
                                ss += list.get(i);
                                ss += "\n";
                                if( i == 0 ){
                                    EditText editText = (EditText) findViewById(R.id.editText40);
                                    editText.setText(list.get(i));
                                }
                            }
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(Account24hRecordActivity.this);
                        builder.setMessage(ss).setTitle("Date list");
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }else{
                        // The error dialog is full-screen, translucent and not cancelable, so only
                        // its button closes it. That button also passes the code to
                        // ValtaBexApplication.CheckRestartApp.
                        final Dialog dialog = new Dialog(
                                Account24hRecordActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView) dialog
                                .findViewById(R.id.textView2);
                        Button button1 = (Button) dialog.findViewById(R.id.button1);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(Account24hRecordActivity.this, msg.arg1);
                            }
                        });
                        // The shown text is whatever ERROR_CODE.CodeMessage returns for the code.
                        textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                    break;
                case MY_MESSAGE_GET_RECORD_LIST:{
                    isProgress = false;
                    setUIToWait(false);
                    if( msg.arg1 == 0 ){
                        String ss = "";
                        ArrayList<My24HRecord> list = (ArrayList<My24HRecord>)(msg.obj);
                        if( list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                ss += list.get(i).record_name;
                                ss += "\n";
                                // The first record name goes into the name field, where the upload
                                // and download requests read it.
                                if( i == 0 ){
                                    EditText editText = (EditText) findViewById(R.id.editText41);
                                    editText.setText(list.get(i).record_name);
                                }
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(Account24hRecordActivity.this);
                        builder.setMessage(ss).setTitle("Record list");
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }else{
                        final Dialog dialog = new Dialog(
                                Account24hRecordActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView) dialog
                                .findViewById(R.id.textView2);
                        Button button1 = (Button) dialog.findViewById(R.id.button1);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(Account24hRecordActivity.this, msg.arg1);
                            }
                        });
                        textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
                case MY_MESSAGE_UPLOAD_RECORD: {
                    isProgress = false;
                    setUIToWait(false);
                    if( msg.arg1 == 0 ){
                        // An empty list leaves the ID as the empty string, which still replaces
                        // the transfer field and appears as "upload ID:" with nothing after it.
                        ArrayList<String> xx = (ArrayList<String>)(msg.obj);
                        String id = "";
                        if( xx.size() > 0 )
                            id = xx.get(0);
                        EditText editText = (EditText) findViewById(R.id.editText42);
                        editText.setText(id);

                        final Dialog dialog = new Dialog(
                                Account24hRecordActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView) dialog
                                .findViewById(R.id.textView2);
                        Button button1 = (Button) dialog.findViewById(R.id.button1);
                        // Success dialogs use the same button handling, so CheckRestartApp is
                        // called here too, with code 0.
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(Account24hRecordActivity.this, msg.arg1);
                            }
                        });
                        textView.setText("upload ID:" + id);
                        dialog.show();
                    }else{
                        final Dialog dialog = new Dialog(
                                Account24hRecordActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView) dialog
                                .findViewById(R.id.textView2);
                        Button button1 = (Button) dialog.findViewById(R.id.button1);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(Account24hRecordActivity.this, msg.arg1);
                            }
                        });
                        textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
                case MY_MESSAGE_GET_UPLOAD_STATUS:
                    isProgress = false;
                    setUIToWait(false);
                    if( msg.arg1 == 0 ){
                        // Stays "0" when the list is null or empty; otherwise it shows the
                        // progress of the first entry, and any further entries are ignored.
                        String progres = "0";
                        ArrayList<My24HRecordSTatus> list = (ArrayList<My24HRecordSTatus>)(msg.obj);
                        if( list != null) {
                            if (list.size() > 0) {
                                progres = "" + list.get(0).progress;
                            }
                        }
                        final Dialog dialog = new Dialog(
                                Account24hRecordActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView) dialog
                                .findViewById(R.id.textView2);
                        Button button1 = (Button) dialog.findViewById(R.id.button1);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(Account24hRecordActivity.this, msg.arg1);
                            }
                        });
                        textView.setText("progress: " + progres);
                        dialog.show();
                    }else{
                        final Dialog dialog = new Dialog(
                                Account24hRecordActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView) dialog
                                .findViewById(R.id.textView2);
                        Button button1 = (Button) dialog.findViewById(R.id.button1);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(Account24hRecordActivity.this, msg.arg1);
                            }
                        });
                        textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                    break;
                case MY_MESSAGE_DOWNLOAD_RECORD: {
                    isProgress = false;
                    setUIToWait(false);
                    if( msg.arg1 == 0 ) {
                        final Dialog dialog = new Dialog(
                                Account24hRecordActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView) dialog
                                .findViewById(R.id.textView2);
                        Button button1 = (Button) dialog.findViewById(R.id.button1);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(Account24hRecordActivity.this, msg.arg1);
                            }
                        });
                        // Success is reported without the file path; the file is at the path built
                        // in OnClickDownload.
                        textView.setText("download ok");
                        dialog.show();
                    }else{
                        final Dialog dialog = new Dialog(
                                Account24hRecordActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView textView = (TextView) dialog
                                .findViewById(R.id.textView2);
                        Button button1 = (Button) dialog.findViewById(R.id.button1);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(Account24hRecordActivity.this, msg.arg1);
                            }
                        });
                        textView.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
            }
        }
    };
}
