/*
 * Shows a lock's six-character temporary key and lets the user fetch it, ask for a new one, or
 * copy it. OnClickGetKey and OnClickRefresh clear the digits, show a spinner and start a worker
 * thread. The worker calls the lock client, logs in again and retries once on session errors, then
 * posts the result to the handler. The handler drops replies from cancelled or superseded requests
 * by comparing the sequence number, then either fills the six text views or opens a dialog. The
 * static requestSeq and isProgress fields tie the worker, the handler, Back on the spinner, and
 * onPause/onResume together.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;

public class AccountLockOTPasswordActivity extends Activity {

    TextView textPassword1 = null;
    TextView textPassword2 = null;
    TextView textPassword3 = null;
    TextView textPassword4 = null;
    TextView textPassword5 = null;
    TextView textPassword6 = null;

    /**
     * Set to 1 when the lockModel extra contains "sl01"; in that case onCreate does not fetch the
     * key on its own.
     */
    int isSL01 = 0;

    /**
     * Full key from the last successful reply, or "" after a clear. OnClickCopy copies this value,
     * which can be longer than the six digits shown.
     */
    String keyNew = "";

    String account = "";
    String password ="";
    String deviceID = "";
    Long moduleID = -1L;

    String lockModel = "";

    /**
     * Static, so it is shared by every instance of this activity. Each new request and each cancel
     * increases it, and a reply is handled only if its arg2 still equals it.
     */
    static int requestSeq = 0;
    /**
     * Static flag that is true while a request is pending. onResume reads it to bring the spinner
     * back after onPause removed it.
     */
    private static boolean isProgress = false;

    private ProgressDialog progressDialog = null;

    /**
     * The single message code used by both request paths. The handler ignores any other what
     * value.
     */
    static final int MY_MESSAGE_REFRESH_PASSWORD = 348759345;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the send-log flag is 1, it is reset to 0 and the screen closes before any layout or
        // extras are loaded.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);

            finish();
            return;
        }

        // 取消標題
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 設定全螢幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_lock_ot_password);
        // The orientation is locked to portrait only below Android O; on newer versions the
        // manifest or the system decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 設為垂直方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle bundleData = this.getIntent().getExtras();
        account = bundleData.getString("account");
        password = bundleData.getString("password");
        deviceID = bundleData.getString("deviceID");
        // Bundle.getLong returns 0 when the key is missing, so the -1 default is replaced in that
        // case.
        moduleID = bundleData.getLong("moduleID");

        lockModel = bundleData.getString("lockModel");
        ValtaBexApplication.MyLog("mlog", "myu", "AccountLockOTPassword lockModel " + lockModel);
        // A missing lockModel extra leaves isSL01 at 0, so the key is fetched automatically.
        if (lockModel != null) {
            if (lockModel.contains("sl01")) {
                isSL01 = 1;
            }
        }

        textPassword1 = (TextView) findViewById (R.id.textView156);
        textPassword2 = (TextView) findViewById (R.id.textView157);
        textPassword3 = (TextView) findViewById (R.id.textView158);
        textPassword4 = (TextView) findViewById (R.id.textView159);
        textPassword5 = (TextView) findViewById (R.id.textView160);
        textPassword6 = (TextView) findViewById (R.id.textView161);

        // For models other than sl01, the fetch starts right away. For sl01, nothing is fetched
        // until a button handler is called.
        if (isSL01 != 1) {
            OnClickGetKey(null);
        }
    }

    /**
     * Shows or hides the modal spinner. Any earlier dialog is dismissed before a new one is
     * created, so progressDialog refers to only the one on screen.
     */
    private void setUIToWait(boolean state) {//設定等待畫面

        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + state + " " + progressDialog);

        if(state) {
            if (progressDialog != null)
                progressDialog.dismiss();

            // The dialog content is replaced with a bare vertical layout holding only a
            // ProgressBar, so no title or message shows.
            LinearLayout lay = new LinearLayout(this);
            lay.setOrientation(LinearLayout.VERTICAL);

            ProgressBar pre = new ProgressBar(this);
            lay.addView(pre);

            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(lay);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on the spinner cancels the wait without stopping the worker thread.
                    // isProgress is cleared, so a later onResume does not show the spinner again.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        // bumping the sequence makes the pending reply be ignored
                        requestSeq = requestSeq + 1;
                        isProgress = false;
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                }

            });
        }
        else {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isProgress is still true if the reply has not been handled yet, so the spinner that
        // onPause removed is shown again.
        if (isProgress)
            setUIToWait(true);
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread and can touch views and
     * dialogs that the worker threads must not.
     */
    private final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountLockOTPasswordActivity handleMessage " + msg.what + " " + msg.arg2 + " " + msg.arg1 + " " + requestSeq);
            ValtaBexApplication.MyLog("e", "myu", "AccountLockOTPasswordActivity handleMessage isFinishing" + isFinishing());

            if(isFinishing() == true)
                return;
            // Example: requestSeq is 4 and the worker raises it to 5 and stamps arg2 = 5. The user
            // presses Back, which makes it 6, so the reply with arg2 = 5 is dropped here.
            if (msg.arg2 != requestSeq)
                return;

            if (msg.what == MY_MESSAGE_REFRESH_PASSWORD) {
                isProgress = false;
                setUIToWait(false);

                // arg1 carries the client's return code, and 0 means success. On success, msg.obj
                // is the list the worker filled.
                if (msg.arg1 == 0) {
                    ArrayList<String> list = (ArrayList<String>) msg.obj;
                    if (list.size() > 0)
                    {
                        // Only the first entry is used. It must have at least six characters, or
                        // the substrings below would throw.
                        if (list.get(0).length() >= 6)
                        {
                            keyNew = list.get(0);

                            ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_REFRESH_PASSWORD keyNew received");

                            // Each of the first six characters goes to its own box. Example:
                            // "4815162342" shows 4, 8, 1, 5, 1, 6, but keyNew keeps all ten
                            // characters for copying.
                            String key1 = list.get(0).substring(0, 1);
                            String key2 = list.get(0).substring(1, 2);
                            String key3 = list.get(0).substring(2, 3);
                            String key4 = list.get(0).substring(3, 4);
                            String key5 = list.get(0).substring(4, 5);
                            String key6 = list.get(0).substring(5, 6);

                            textPassword1.setText(key1);
                            textPassword2.setText(key2);
                            textPassword3.setText(key3);
                            textPassword4.setText(key4);
                            textPassword5.setText(key5);
                            textPassword6.setText(key6);
                        }
                        else {
                            // A key shorter than six characters is treated like no key: a
                            // non-cancelable dialog whose second button asks the lock for a new
                            // key through OnClickRefresh.
                            final Dialog dialogView =
                                    new Dialog(AccountLockOTPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogView.setContentView(R.layout.account_dialog_yes_no);
                            dialogView.setCancelable(false);

                            TextView textView2 =
                                    (TextView) dialogView.findViewById(R.id.textView2);

                            Button button1 = (Button) dialogView.findViewById(R.id.button1);
                            button1.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    dialogView.dismiss();
                                }
                            });

                            Button button2 = (Button) dialogView.findViewById(R.id.button2);
                            button2.setOnClickListener(new Button.OnClickListener() {
                                public void onClick(View v) {
                                    dialogView.dismiss();
                                    OnClickRefresh(null);
                                }
                            });

                            textView2.setText(R.string.my_lock_no_temp_password);
                            button2.setText(R.string.my_button_update);
                            dialogView.show();
                        }
                    }
                    else {
                        // An empty list on success gets the same no-key dialog, with Update
                        // calling OnClickRefresh.
                        final Dialog dialogView =
                                new Dialog(AccountLockOTPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogView.setContentView(R.layout.account_dialog_yes_no);
                        dialogView.setCancelable(false);

                        TextView textView2 =
                                (TextView) dialogView.findViewById(R.id.textView2);

                        Button button1 = (Button) dialogView.findViewById(R.id.button1);
                        button1.setOnClickListener(new Button.OnClickListener() {
                            public void onClick(View v) {
                                dialogView.dismiss();
                            }
                        });

                        Button button2 = (Button) dialogView.findViewById(R.id.button2);
                        button2.setOnClickListener(new Button.OnClickListener() {
                            public void onClick(View v) {
                                dialogView.dismiss();
                                OnClickRefresh(null);
                            }
                        });

                        textView2.setText(R.string.my_lock_no_temp_password);
                        button2.setText(R.string.my_button_update);
                        dialogView.show();
                    }
                }
                else if (msg.arg1 == -15)
                {
                    // Return code -15 is shown with the same no-key dialog and Update button, not
                    // as a generic error.
                    final Dialog dialogView =
                            new Dialog(AccountLockOTPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog_yes_no);
                    dialogView.setCancelable(false);

                    TextView textView2 =
                        (TextView)dialogView.findViewById(R.id.textView2);

                    Button button1 = (Button) dialogView.findViewById(R.id.button1);
                    button1.setOnClickListener(new Button.OnClickListener() {
                        public void onClick(View v) {
                            dialogView.dismiss();
                        }
                    });

                    Button button2 = (Button) dialogView.findViewById(R.id.button2);
                    button2.setOnClickListener(new Button.OnClickListener() {
                        public void onClick(View v)
                        {
                            dialogView.dismiss();
                            OnClickRefresh(null);
                        }
                    });

                    textView2.setText(R.string.my_lock_no_temp_password);
                    button2.setText(R.string.my_button_update);
                    dialogView.show();
                }
                else
                {
                    // Any other non-zero code uses the single-button dialog with the library's
                    // message for that code.
                    final Dialog dialogView =
                            new Dialog(AccountLockOTPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    final int errorCode = msg.arg1;
                    dialogView.setCancelable(false);

                    TextView textView2 =
                            (TextView) dialogView.findViewById(R.id.textView2);

                    Button button1 = (Button) dialogView.findViewById(R.id.button1);
                    button1.setOnClickListener(new Button.OnClickListener() {
                        public void onClick(View v) {
                            dialogView.dismiss();
                            // errorCode holds msg.arg1, copied before the handler returned.
                            // It is passed on so the application can decide whether to
                            // restart for this error code.
                            ValtaBexApplication.CheckRestartApp(AccountLockOTPasswordActivity.this, errorCode);
                        }
                    });

                    // The message text comes from the lock library's table for msg.arg1.
                    textView2.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
            }
        }
    };

    public void OnClickBack(View v)
    {
        finish();
    }

    public void OnClickCopy(View v)
    {
        ClipboardManager clipboard = ( ClipboardManager ) getSystemService( CLIPBOARD_SERVICE );
        // Copies keyNew as plain text, so after a clear or a failed request this copies an empty
        // string.
        ClipData clip = ClipData.newPlainText( "text", keyNew );
        clipboard.setPrimaryClip( clip );

        Toast.makeText(this.getApplicationContext() //context
                , "复制成功" //text
                , Toast.LENGTH_SHORT) //duration
                .show();
    }

    /**
     * Asks the lock to issue a new temporary key with RequestUpdateLockTmpKey. The reply goes
     * through the same handler path as OnClickGetKey.
     */
    public void OnClickRefresh(View v) {

        ValtaBexApplication.MyLog("mlog", "myu", "AccountLockOTPassword OnClickRefresh");

        // Clears the old key and digits first, so a failed or cancelled request leaves nothing
        // stale on screen.
        keyNew = "";
        textPassword1.setText("");
        textPassword2.setText("");
        textPassword3.setText("");
        textPassword4.setText("");
        textPassword5.setText("");
        textPassword6.setText("");

        isProgress = true;
        setUIToWait(true);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                // The sequence is raised inside the worker, so this request supersedes any earlier
                // reply still in flight.
                requestSeq = requestSeq + 1;
                msg.arg2 = requestSeq;

                int ret;
                ArrayList<String> list = new ArrayList<String>();
                // The client fills list as an output parameter and returns a status code, where 0
                // means success.
                ret = ValtaBexApplication.myLockClient.RequestUpdateLockTmpKey(deviceID, moduleID, list);
                // log in again and retry once if the session is not valid
                if (ret == -1002 || ret == -11002 || ret == -11001)
                {
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try {
                        Thread.sleep(3000);
                    }
                    catch (Exception e)
                    {
                    }
                    ret = ValtaBexApplication.myLockClient.RequestUpdateLockTmpKey(deviceID, moduleID, list);
                }

                // what, arg1 (status), arg2 (sequence) and obj (list) are all set before sending,
                // since the handler reads every one of them.
                msg.what = MY_MESSAGE_REFRESH_PASSWORD;

                msg.obj = list;
                msg.arg1 = ret;

                handler.sendMessage(msg);
            }
        });

        thread.start();
    }

    /**
     * Reads the lock's current temporary key with RequestGetLockTmpKey, in the same way that
     * OnClickRefresh requests a new one.
     */
    public void OnClickGetKey(View v) {

        ValtaBexApplication.MyLog("mlog", "myu", "AccountLockOTPassword OnClickGetKey");

        keyNew = "";
        textPassword1.setText("");
        textPassword2.setText("");
        textPassword3.setText("");
        textPassword4.setText("");
        textPassword5.setText("");
        textPassword6.setText("");

        isProgress = true;
        setUIToWait(true);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                requestSeq = requestSeq + 1;
                msg.arg2 = requestSeq;

                int ret;
                ArrayList<String> list = new ArrayList<String>();
                // The same list object is passed to the retry call below, and it is what the
                // handler receives.
                ret = ValtaBexApplication.myLockClient.RequestGetLockTmpKey(deviceID, moduleID, list);
                // log in again and retry once if the session is not valid
                if (ret == -1002 || ret == -11002 || ret == -11001)
                {
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try {
                        Thread.sleep(3000);
                    }
                    catch (Exception e)
                    {
                    }
                    ret = ValtaBexApplication.myLockClient.RequestGetLockTmpKey(deviceID, moduleID, list);
                }

                msg.what = MY_MESSAGE_REFRESH_PASSWORD;

                msg.obj = list;
                msg.arg1 = ret;

                handler.sendMessage(msg);
            }
        });

        thread.start();
    }
}
