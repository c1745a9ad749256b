/*
 * Lets a user view and change the settings of one key on a lock module: its permission level,
 * chosen from four mutually exclusive checkboxes, and its numeric password. The initial load and
 * every change run a lock client call on a new worker thread. If that call returns one of three
 * error codes, the thread logs in again and retries once. It then posts the result to the
 * main-thread handler, with what naming the operation, arg1 holding the result code and arg2 a
 * sequence number. The static requestSeq and isProgress are shared by all these paths. The
 * sequence lets the handler drop stale or cancelled replies, and the flag lets the progress dialog
 * be restored after a pause.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient;

import java.util.ArrayList;

/**
 * Expects the extras deviceID, moduleID, keyIndex and keyType to identify the key. Account and
 * password are read too, but every re-login uses the application's current credentials instead.
 */
public class AccountLockUserEditActivity extends Activity {

    /**
     * Copied from the intent extras in onCreate. deviceID, moduleID, keyIndex and keyType are
     * passed unchanged to every lock client call.
     */
    String account = "";
    String password = "";
    String deviceID = "";
    Long moduleID = -1L;
    int keyIndex = 0;
    int keyType = 0;
    /**
     * Act as one radio group kept by hand: each click handler and the property reply clear all
     * four boxes and check exactly one.
     */
    CheckBox permissionUserPassword = null;
    CheckBox permissionAdmin = null;
    CheckBox permissionDisable = null;
    CheckBox permissionOneTime = null;

    /**
     * At most one spinner is shown at a time, because setUIToWait dismisses the old one before
     * creating another. The reference is kept even after dismissal.
     */
    private ProgressDialog progressDialog=null;
    /**
     * Static, so the count continues across instances of this screen. Each worker thread bumps it
     * just before its request, and a back-key cancel bumps it too. The handler accepts only
     * replies whose arg2 equals the current value. Example: a refresh tagged 1 is still running
     * when the admin box is clicked, and that request is tagged 2; the refresh reply carrying arg2
     * 1 is then dropped.
     */
    static int requestSeq=0 ;
    /**
     * Distinct what codes, one per operation; the switch below relies only on their being
     * different from each other.
     */
    static final int MY_MESSAGE_CHANGE_PASSWORD =      (000000000+883453333) ;
    static final int MY_MESSAGE_GET_PROPERTY =      (000000000+893453456) ;
    static final int MY_MESSAGE_CHANGE_PERMISSION_ONE_TIME =      (000000000+90454540) ;
    static final int MY_MESSAGE_CHANGE_PERMISSION_DISABLE =      (000000000+90454541) ;
    static final int MY_MESSAGE_CHANGE_PERMISSION_ADMIN =      (000000000+90454542) ;
    static final int MY_MESSAGE_CHANGE_PERMISSION_USER_PASSWORD =      (000000000+90454543) ;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity,
     * the main thread. Worker threads post here so that all UI work happens on that thread.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog","myu","AccountLockUserEdit handleMessage "+msg.what+" "+msg.arg2+" "+msg.arg1+" "+msg.obj+" "+requestSeq) ;
            ValtaBexApplication.MyLog("e","myu","AccountLockUserEdit handleMessage isFinishing"+isFinishing()) ;
            // Copied into a final local because a dialog button's click listener runs after
            // handleMessage returns, when the Looper may already have recycled the Message.
            final int resultCode = msg.arg1;
            // Replies arriving after finish() would try to show dialogs on a closing window, so
            // they are ignored.
            if(isFinishing())
            {
                return ;
            }

            // Drop replies to requests that were superseded or cancelled
            if(msg.arg2!=requestSeq)
            {
                return ;
            }

            // Every branch first clears isProgress and hides the spinner. The set-operation
            // branches stay silent on result 0, since the checkboxes were already updated at click
            // time. On any other code they show ERROR_CODE's message for it in a dialog.
            switch (msg.what)
            {
                // A password change that succeeds gives no confirmation; only a failure produces a
                // dialog.
                case MY_MESSAGE_CHANGE_PASSWORD:
                {
                    isProgress=false;
                    setUIToWait(false);
                    if (0!=msg.arg1) {
                        // Full-screen, translucent and non-cancelable, so the button is the only
                        // way out, and it always passes the captured code to CheckRestartApp.
                        final Dialog dialog = new Dialog(AccountLockUserEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView title = (TextView) dialog.findViewById(R.id.textView2);
                        Button button = (Button) dialog.findViewById(R.id.button1);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockUserEditActivity.this, resultCode);

                            }
                        });
                        title.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
                // On failure the checkboxes are not changed here; the lock's stored value is shown
                // again only after a refresh.
                case MY_MESSAGE_CHANGE_PERMISSION_ADMIN:
                {
                    isProgress=false;
                    setUIToWait(false);
                    if (0!=msg.arg1) {
                        final Dialog dialog = new Dialog(AccountLockUserEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView title = (TextView) dialog.findViewById(R.id.textView2);
                        Button button = (Button) dialog.findViewById(R.id.button1);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockUserEditActivity.this, resultCode);

                            }
                        });
                        title.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
                // Same handling as the admin case, for the request sending property 4.
                case MY_MESSAGE_CHANGE_PERMISSION_DISABLE:
                {
                    isProgress=false;
                    setUIToWait(false);
                    if (0!=msg.arg1) {
                        final Dialog dialog = new Dialog(AccountLockUserEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView title = (TextView) dialog.findViewById(R.id.textView2);
                        Button button = (Button) dialog.findViewById(R.id.button1);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockUserEditActivity.this, resultCode);

                            }
                        });
                        title.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
                // Same handling as the admin case, for the request sending property 254.
                case MY_MESSAGE_CHANGE_PERMISSION_ONE_TIME:
                {
                    isProgress=false;
                    setUIToWait(false);
                    if (0!=msg.arg1) {
                        final Dialog dialog = new Dialog(AccountLockUserEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView title = (TextView) dialog.findViewById(R.id.textView2);
                        Button button = (Button) dialog.findViewById(R.id.button1);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockUserEditActivity.this, resultCode);

                            }
                        });
                        title.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
                // Same handling as the admin case, for the request sending property 0.
                case MY_MESSAGE_CHANGE_PERMISSION_USER_PASSWORD:
                {
                    isProgress=false;
                    setUIToWait(false);
                    if (0!=msg.arg1) {
                        final Dialog dialog = new Dialog(AccountLockUserEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView title = (TextView) dialog.findViewById(R.id.textView2);
                        Button button = (Button) dialog.findViewById(R.id.button1);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockUserEditActivity.this, resultCode);

                            }
                        });
                        title.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }
                }
                break;
                // Reply to OnClickRefresh. It is the only branch that changes the checkboxes, and
                // it does so only when the result is 0.
                case MY_MESSAGE_GET_PROPERTY:
                {
                    isProgress=false;
                    setUIToWait(false);
                    if(0==msg.arg1)
                    {
                        // The list built in OnClickRefresh, passed through msg.obj. Only its first
                        // entry is read; a null or empty list leaves the checkboxes as they were.
                        ArrayList<MyLockClient.MyUserProperty> list=(ArrayList<MyLockClient.MyUserProperty>)msg.obj ;
                        if(null!=list && list.size()>0)
                        {
                            int property=list.get(0).key_property ;
                            permissionUserPassword.setChecked(false);
                            permissionAdmin.setChecked(false);
                            permissionDisable.setChecked(false);
                            permissionOneTime.setChecked(false);
                            // Maps key_property back to the box whose click handler sends that
                            // value: 3 to admin, 254 to one-time and 4 to disable. Any other value
                            // checks the user-password box. For example, the 0 sent by that box,
                            // or a 7, both show as user-password.
                            if(3==property)
                            {
                                permissionAdmin.setChecked(true);
                            }
                            else if(254==property)
                            {
                                permissionOneTime.setChecked(true);
                            }
                            else if(4==property)
                            {
                                permissionDisable.setChecked(true);
                            }
                            else
                            {
                                permissionUserPassword.setChecked(true);
                            }
                        }
                    }
                    else
                    {
                        // Load failure: the checkboxes are left untouched and the error is shown
                        // the same way as for a failed set request.
                        final Dialog dialog = new Dialog(AccountLockUserEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.account_dialog);
                        dialog.setCancelable(false);
                        TextView title = (TextView) dialog.findViewById(R.id.textView2);
                        Button button = (Button) dialog.findViewById(R.id.button1);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockUserEditActivity.this, resultCode);

                            }
                        });
                        title.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        dialog.show();
                    }

                }
                break;


            }

        }
    };

    /**
     * Static, so it outlives this instance. It is true while a request is outstanding, and
     * onResume uses it to show the spinner again after a pause. Every reply that reaches the
     * switch clears it, and so does a back-key cancel.
     */
    private static boolean isProgress=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx"+ SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the send-log setting is 1, it is reset to 0 and the activity finishes before any
        // layout or extras are touched, so no request starts.
        if(1==SystemParameterUtil.getSendLog(getApplicationContext()))
        {
            ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(),0);
            finish();
            return ;
        }
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_lock_user_edit);
        // getExtras must be non-null here. A missing string extra yields null, and a missing
        // moduleID yields 0.
        Bundle bundle = getIntent().getExtras();
        account = bundle.getString("account");
        password = bundle.getString("password");
        deviceID = bundle.getString("deviceID");
        moduleID = bundle.getLong("moduleID");
        keyIndex = bundle.getInt("keyIndex");
        keyType = bundle.getInt("keyType");
        permissionUserPassword = (CheckBox) findViewById(R.id.checkBox7);
        permissionAdmin = (CheckBox) findViewById(R.id.checkBox4);
        permissionDisable = (CheckBox) findViewById(R.id.checkBox5);
        permissionOneTime = (CheckBox) findViewById(R.id.checkBox6);
        // Each of the four listeners forces its own box on and the other three off, since clicking
        // an already checked box would otherwise uncheck it. It then sends its property value: 0
        // here, 3 for admin, 4 for disable and 254 for one-time.
        permissionUserPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionUserPassword.setChecked(true);
                permissionAdmin.setChecked(false);
                permissionDisable.setChecked(false);
                permissionOneTime.setChecked(false);
                // Set before the thread starts, so that a pause before the reply still brings the
                // spinner back in onResume.
                isProgress=true;

                setUIToWait(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message=new Message() ;
                        // Incremented on the worker thread, so this request becomes the latest one
                        // and any reply still outstanding from an earlier request will be dropped.
                        requestSeq++ ;
                        message.arg2=requestSeq ;
                        int result;
                        result= ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID,moduleID,keyIndex, keyType,0) ;
                        // Log in again and retry once if the session is lost or the server is busy
                        if(result==-1002 ||
                                result==-11002 ||
                                result==-11001)
                        {
                            // Logs in with the application-wide current credentials, not the
                            // account and password passed to this screen, then waits 3 seconds
                            // before retrying once. The retry's result is the one reported.
                            ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {

                            }

                            result= ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID,moduleID,keyIndex, keyType,0) ;

                        }

                        // arg1 carries the raw result code: the handler treats 0 as success and
                        // shows any other value as an error.
                        message.what = MY_MESSAGE_CHANGE_PERMISSION_USER_PASSWORD;
                        message.arg1 = result;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });

        // Sends property value 3, which the handler maps back to this box on refresh.
        permissionAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionUserPassword.setChecked(false);
                permissionAdmin.setChecked(true);
                permissionDisable.setChecked(false);
                permissionOneTime.setChecked(false);
                isProgress=true;

                setUIToWait(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message=new Message() ;
                        requestSeq++ ;
                        message.arg2=requestSeq ;
                        int result;
                        result= ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID,moduleID,keyIndex, keyType,3) ;
                        // Same re-login, 3-second wait and single retry as the user-password
                        // listener. A second failure goes to the handler as it is.
                        if(result==-1002 ||
                                result==-11002 ||
                                result==-11001)
                        {
                            ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {

                            }

                            result= ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID,moduleID,keyIndex, keyType,3) ;

                        }

                        message.what = MY_MESSAGE_CHANGE_PERMISSION_ADMIN;
                        message.arg1 = result;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });

        // Sends property value 4, which the handler maps back to this box.
        permissionDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionUserPassword.setChecked(false);
                permissionAdmin.setChecked(false);
                permissionDisable.setChecked(true);
                permissionOneTime.setChecked(false);
                isProgress=true;

                setUIToWait(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message=new Message() ;
                        requestSeq++ ;
                        message.arg2=requestSeq ;
                        int result;
                        result= ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID,moduleID,keyIndex, keyType,4) ;
                        if(result==-1002 ||
                                result==-11002 ||
                                result==-11001)
                        {
                            ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {

                            }

                            result= ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID,moduleID,keyIndex, keyType,4) ;

                        }

                        message.what = MY_MESSAGE_CHANGE_PERMISSION_DISABLE;
                        message.arg1 = result;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });

        // Sends property value 254, which the handler maps back to this box.
        permissionOneTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionUserPassword.setChecked(false);
                permissionAdmin.setChecked(false);
                permissionDisable.setChecked(false);
                permissionOneTime.setChecked(true);
                isProgress=true;

                setUIToWait(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message=new Message() ;
                        requestSeq++ ;
                        message.arg2=requestSeq ;
                        int result;
                        result= ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID,moduleID,keyIndex, keyType,254) ;
                        if(result==-1002 ||
                                result==-11002 ||
                                result==-11001)
                        {
                            ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {

                            }

                            result= ValtaBexApplication.myLockClient.RequestSetLockUserProperty(deviceID,moduleID,keyIndex, keyType,254) ;

                        }

                        message.what = MY_MESSAGE_CHANGE_PERMISSION_ONE_TIME;
                        message.arg1 = result;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });



            // Loads the key's current property as soon as the screen is built. The View argument
            // is null here, and the method does not read it.
            OnClickRefresh(null);
    }

    /**
     * Passing true shows a modal spinner and false hides it. isProgress is left to the callers, so
     * onPause can hide the dialog while the request stays marked as outstanding.
     */
    private void setUIToWait(boolean t)
    {
        ValtaBexApplication.MyLog("e","myu","setUIToWait: "+t+" "+progressDialog) ;
        if(t)
        {
            // Dismisses any earlier spinner so that repeated calls, such as one from onResume, do
            // not stack dialogs.
            if(null!=progressDialog)
            {
                progressDialog.dismiss();
            }
            LinearLayout layout=new LinearLayout(this) ;
            layout.setOrientation(LinearLayout.VERTICAL);
            final ProgressBar progressBar=new ProgressBar(this) ;
            layout.addView(progressBar) ;
            // Shown with a null title and message, then its content is replaced by a bare
            // ProgressBar so that only the spinner is visible.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(layout) ;
            // The three-argument ProgressDialog.show creates a dialog that the back key cannot
            // cancel, so back is handled here instead. Other keys fall through to default
            // handling.
            progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Ignores auto-repeated key events, so holding the back key does not keep
                    // bumping the sequence.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        ValtaBexApplication.MyLog("e","myu","Cancel Request "+requestSeq) ;
                        // Bumping the sequence makes the pending reply be ignored
                        requestSeq++ ;
                        isProgress=false;
                        // The request keeps running on its thread; only its reply will be
                        // discarded by the handler's sequence check.
                        progressDialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }});
        }
        else
        {
            // Hides the spinner but keeps the reference, which the next call to show a spinner
            // dismisses again.
            if(null!=progressDialog)
            {
                progressDialog.dismiss();
            }
        }


    }

    @Override
    protected void onPause(){
        super.onPause();
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isProgress)
        {
            setUIToWait(true);
        }
    }

    /**
     * Ends the screen without cancelling a running request; the handler ignores that reply once
     * isFinishing is true.
     */
    public void OnClickBack(View v)
    {
        finish();
    }

    /**
     * Reuses a two-field dialog layout with the second field and its label hidden, so only one
     * password is entered. button1 just closes it. button2 validates the input and, when it is
     * valid, closes the dialog and starts the modify request.
     */
    public void OnClickChangePassword(View v)
    {
        final  Dialog dialog = new Dialog(AccountLockUserEditActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_dialog_two_edittext_v2);
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.textView1);
        final  EditText edit1=(EditText)dialog.findViewById(R.id.editText1) ;
        final EditText edit2=(EditText)dialog.findViewById(R.id.editText2);
        Button button1 = (Button) dialog.findViewById(R.id.button1);
        Button button2 = (Button) dialog.findViewById(R.id.button2);
        TextView textView1735 = (TextView) dialog.findViewById(R.id.textView1735);
        textView1735.setText(R.string.my_lock_input_password);
        final TextView textView173 = (TextView) dialog.findViewById(R.id.textView173);
        textView173.setVisibility(View.GONE);
        edit2.setVisibility(View.GONE);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp=edit1.getText().toString();
                // Key password must be 6 to 12 digits
                if(tmp.length()>=6 && tmp.length()<=12 && TextUtils.isDigitsOnly(tmp)) {
                    // Accepted input, for example "123456" or "123456789012", closes the input
                    // dialog before the spinner appears.
                    dialog.dismiss();
                    isProgress=true;
                    setUIToWait(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            requestSeq++;
                            message.arg2 = requestSeq;
                            int result;
                            // The password is read from the field again on the worker thread,
                            // after the dialog was dismissed. The retry sends the same text.
                            result = ValtaBexApplication.myLockClient.RequestModifyKey(deviceID, moduleID,keyIndex, keyType, edit1.getText().toString());
                            if(result==-1002 ||
                                    result==-11002 ||
                                    result==-11001)
                            {
                                ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                                try {
                                    Thread.sleep(3000);
                                } catch (Exception e) {

                                }

                                result = ValtaBexApplication.myLockClient.RequestModifyKey(deviceID, moduleID,keyIndex, keyType, edit1.getText().toString());

                            }

                            // Handled by the CHANGE_PASSWORD case, which reports only failures.
                            message.what = MY_MESSAGE_CHANGE_PASSWORD;
                            message.arg1 = result;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
                else
                {
                    // Rejected input, such as "12345" (5 digits), "1234567890123" (13 digits) or
                    // "12a456", lands here. The input dialog stays open so the user can correct
                    // the entry, and no request is sent.
                    final Dialog dialog = new Dialog(AccountLockUserEditActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.account_dialog);
                    dialog.setCancelable(false);
                    TextView title = (TextView) dialog.findViewById(R.id.textView2);
                    Button button = (Button) dialog.findViewById(R.id.button1);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    title.setText(R.string.my_lock_password_wrong);
                    dialog.show();
                }
            }
        });
        title.setText(R.string.my_lock_change_password);
        dialog.show();

    }

    /**
     * Fetches the key's property and lets the handler set the checkboxes from it. onCreate calls
     * it with null, and the View argument is not read.
     */
    public void OnClickRefresh(View v)
    {
        isProgress=true;

        setUIToWait(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message=new Message() ;
                requestSeq++ ;
                message.arg2=requestSeq ;
                int ret;
                // A fresh list for each refresh, handed to the client call and then to the handler
                // through msg.obj. The retry reuses the same list, and the handler reads only its
                // first entry.
                ArrayList<MyLockClient.MyUserProperty> list=new ArrayList<MyLockClient.MyUserProperty> () ;
                ret= ValtaBexApplication.myLockClient.RequestGetLockUserProperty(deviceID,moduleID,list,keyIndex, keyType) ;
                if(ret==-1002 ||
                        ret==-11002 ||
                        ret==-11001)
                {
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {

                    }

                    ret= ValtaBexApplication.myLockClient.RequestGetLockUserProperty(deviceID,moduleID,list,keyIndex, keyType) ;

                }

                message.what = MY_MESSAGE_GET_PROPERTY;
                message.arg1 = ret;
                // The list is attached even on failure, but the handler reads it only when ret is
                // 0.
                message.obj=list ;
                handler.sendMessage(message);
            }
        }).start();

    }
}
