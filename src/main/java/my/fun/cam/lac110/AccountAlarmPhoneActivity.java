/*
 * Edits up to three alarm phone entries for one camera, each a phone number with call, SMS and
 * auto-answer flags. onCreate reads the camera ID and credentials from the intent extras, shows a
 * wait dialog and loads the entries on a background thread. The result comes back to the main
 * thread as a Handler message, which fills the fields. OnClickSave builds three entries from the
 * fields and sends them on another thread; the handler closes the screen on success or shows an
 * error dialog. Both threads log in again and retry on certain result codes, and the static
 * isProgress flag lets onResume bring back the wait dialog that onPause removed.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.AlarmPhoneContext;
import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;

import org.json.JSONException;

public class AccountAlarmPhoneActivity extends Activity {

    /**
     * Message "what" codes that tell the handler whether a result belongs to the load or the save
     * request; the values only need to differ from each other.
     */
    final int MY_MESSAGE_GET_PHONE_RESULT=98902434;
    final int MY_MESSAGE_SET_PHONE_RESULT=96702434;

    /**
     * Entries sent by OnClickSave; it clears and refills this list with exactly three items before
     * the save thread reads it.
     */
    ArrayList<AlarmPhoneContext> listAlarmPhone = new ArrayList<AlarmPhoneContext>();

    /**
     * Set from the launching intent's extras in onCreate and passed to every request and re-login.
     */
    String cameraID = "";
    String account = "";
    String password = "";

    EditText editPhone1 = null;
    CheckBox checkCall1 = null;
    CheckBox checkSMS1 = null;
    CheckBox checkATA1 = null;

    EditText editPhone2 = null;
    CheckBox checkCall2 = null;
    CheckBox checkSMS2 = null;
    CheckBox checkATA2 = null;

    EditText editPhone3 = null;
    CheckBox checkCall3 = null;
    CheckBox checkSMS3 = null;
    CheckBox checkATA3 = null;

    /**
     * Replaced by a new dialog each time setUIToWait(true) runs; the reference is kept after
     * dismiss.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Each background request increments this and puts the new value in message arg2, and a back
     * press on the wait dialog also increments it; handleMessage only logs it next to arg2.
     */
    static int requestSeq = 0;
    /**
     * True from the start of a request until its result is handled, so onResume can show the wait
     * dialog again; being static, it is shared by every instance of this screen.
     */
    private static boolean isProgress = false;

    /**
     * Created during construction on the main thread, so messages sent from the worker threads run
     * here, where views may be touched; arg1 carries the request's result code.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
            final int resultCode = msg.arg1;
            ValtaBexApplication.MyLog("e", "myu", "account camera info handleMessage isFinishing"+isFinishing());
            // Drops results that arrive after the screen has started closing, so no dialog is
            // opened on a window that is going away.
            if(isFinishing()) return;
            // These codes are handled the same way for both requests: the wait ends and a dialog
            // with a fixed message offers only a route back to the login screen.
            if(msg.arg1==-147||msg.arg1==-148||msg.arg1==-134||msg.arg1==-146||msg.arg1==-113||msg.arg1==-114
                    ||msg.arg1==-1113||msg.arg1==-1114) {
                isProgress = false;
                setUIToWait(false);
                final Dialog dialogView = new Dialog(AccountAlarmPhoneActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogView.setContentView(R.layout.account_dialog);
                dialogView.setCancelable(false);
                TextView textLabel = (TextView) dialogView.findViewById(R.id.textView2);
                Button button = (Button) dialogView.findViewById(R.id.button1);
                button.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialogView.dismiss();
                        Intent intent = new Intent(AccountAlarmPhoneActivity.this, AccountLoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the existing activities of the task, so
                        // back cannot return to this screen from the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                textLabel.setText(getString(R.string.my_error_146));

                dialogView.show();
            }else {
                switch (msg.what){
                    case MY_MESSAGE_GET_PHONE_RESULT:
                        isProgress = false;
                        setUIToWait(false);
                        // A code of 0 means success, and obj is the list that RequestGetAlarmPhone
                        // filled.
                        if (msg.arg1 == 0) {
                            ArrayList<AlarmPhoneContext> list = (ArrayList<AlarmPhoneContext>)msg.obj;

                            // Each row is filled only when the list has an entry for it, and
                            // entries past the third are ignored; with two entries, row 3 keeps
                            // the layout's defaults. A flag equal to 1 ticks its box and any other
                            // value clears it.
                            if(list.size()>=1) {
                                AlarmPhoneContext context = list.get(0);
                                editPhone1.setText(context.getPhone_number());

                                if(context.getMake_call()==1){
                                    checkCall1.setChecked(true);
                                }else{
                                    checkCall1.setChecked(false);
                                }
                                if(context.getMake_sms()==1){
                                    checkSMS1.setChecked(true);
                                }else{
                                    checkSMS1.setChecked(false);
                                }
                                if(context.getAuto_answer()==1){
                                    checkATA1.setChecked(true);
                                }else{
                                    checkATA1.setChecked(false);
                                }
                            }

                            if(list.size()>=2) {
                                AlarmPhoneContext context = list.get(1);
                                editPhone2.setText(context.getPhone_number());
                                if(context.getMake_call()==1){
                                    checkCall2.setChecked(true);
                                }else{
                                    checkCall2.setChecked(false);
                                }
                                if(context.getMake_sms()==1){
                                    checkSMS2.setChecked(true);
                                }else{
                                    checkSMS2.setChecked(false);
                                }
                                if(context.getAuto_answer()==1){
                                    checkATA2.setChecked(true);
                                }else{
                                    checkATA2.setChecked(false);
                                }
                            }

                            if(list.size()>=3) {
                                AlarmPhoneContext context = list.get(2);
                                editPhone3.setText(context.getPhone_number());
                                if(context.getMake_call()==1){
                                    checkCall3.setChecked(true);
                                }else{
                                    checkCall3.setChecked(false);
                                }
                                if(context.getMake_sms()==1){
                                    checkSMS3.setChecked(true);
                                }else{
                                    checkSMS3.setChecked(false);
                                }
                                if(context.getAuto_answer()==1){
                                    checkATA3.setChecked(true);
                                }else{
                                    checkATA3.setChecked(false);
                                }
                            }
                        }else{
                            // On failure the dialog shows the text ERROR_CODE.CodeMessage gives
                            // for the code, and its button passes the code to CheckRestartApp and
                            // then closes the screen.
                            final Dialog dialogView = new Dialog(AccountAlarmPhoneActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogView.setContentView(R.layout.account_dialog);
                            dialogView.setCancelable(false);
                            TextView textLabel = (TextView) dialogView.findViewById(R.id.textView2);
                            Button button = (Button) dialogView.findViewById(R.id.button1);
                            button.setOnClickListener(new Button.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialogView.dismiss();
                                    // resultCode was copied into a final local at the top because
                                    // the Message object is recycled once handleMessage returns,
                                    // so msg.arg1 cannot be read from this later click.
                                    ValtaBexApplication.CheckRestartApp(AccountAlarmPhoneActivity.this, resultCode);
                                    finish();
                                }
                            });
                            textLabel.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
                            dialogView.show();
                        }
                        break;
                    case MY_MESSAGE_SET_PHONE_RESULT:
                        isProgress = false;
                        setUIToWait(false);
                        // A successful save closes the screen; no confirmation is shown.
                        if (msg.arg1 == 0) {
                            finish();
                        }else{
                            final Dialog dialogView = new Dialog(AccountAlarmPhoneActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogView.setContentView(R.layout.account_dialog);
                            dialogView.setCancelable(false);
                            TextView textLabel = (TextView) dialogView.findViewById(R.id.textView2);
                            Button button = (Button) dialogView.findViewById(R.id.button1);
                            button.setOnClickListener(new Button.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialogView.dismiss();
                                    ValtaBexApplication.CheckRestartApp(AccountAlarmPhoneActivity.this, resultCode);
                                    finish();
                                }
                            });
                            textLabel.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
                            dialogView.show();
                        }
                        break;
                }
            }
        }
    };


    /**
     * With true, dismisses any current dialog and shows a new modal spinner, so only one is ever
     * on screen; with false, dismisses the current one. isProgress is not changed here, and
     * callers set it themselves.
     */
    private void setUIToWait(boolean isWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait+" "+progressDialog);
        if(isWait) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            final LinearLayout layoutLoading = new LinearLayout(this);
            layoutLoading.setOrientation(LinearLayout.VERTICAL);
            ProgressBar progress = new ProgressBar(this);
            layoutLoading.addView(progress);

            // Shown with no title or message, then its content is replaced by the spinner layout.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(layoutLoading);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Only the first back event closes the dialog; repeats are ignored. The worker
                    // thread keeps running and its result still reaches the handler, and
                    // isProgress stays true, so a pause and resume before that result shows the
                    // dialog again.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }else{
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Takes the dialog down while paused; isProgress is left as is so onResume can restore it.
        setUIToWait(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isProgress) {
            setUIToWait(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the send-log setting is 1, it is reset to 0 and the screen closes at once, before
        // any layout or request.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }
        // requestWindowFeature has to run before setContentView; Android throws if it is called
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.account_alarm_phone);
        // When this flag is 1, the nine call, SMS and auto-answer frames are hidden, and each null
        // check lets a layout without that frame pass. The boxes are still read in OnClickSave, so
        // their current states are still sent.
        if(AccountNewMainActivity.isDisableUnsupportedFunction==1){
            FrameLayout layoutPhoneAlarm1 = (FrameLayout)findViewById(R.id.layoutPhoneAlarm1);
            FrameLayout layoutPhoneAlarm2 = (FrameLayout)findViewById(R.id.layoutPhoneAlarm2);
            FrameLayout layoutPhoneAlarm3 = (FrameLayout)findViewById(R.id.layoutPhoneAlarm3);
            FrameLayout layoutSMSAlarm1 = (FrameLayout)findViewById(R.id.layoutSMSAlarm1);
            FrameLayout layoutSMSAlarm2 = (FrameLayout)findViewById(R.id.layoutSMSAlarm2);
            FrameLayout layoutSMSAlarm3 = (FrameLayout)findViewById(R.id.layoutSMSAlarm3);
            FrameLayout layoutAutoAnswer1 = (FrameLayout)findViewById(R.id.layoutAutoAnswer1);
            FrameLayout layoutAutoAnswer2 = (FrameLayout)findViewById(R.id.layoutAutoAnswer2);
            FrameLayout layoutAutoAnswer3 = (FrameLayout)findViewById(R.id.layoutAutoAnswer3);

            if(layoutPhoneAlarm1!=null) {
                layoutPhoneAlarm1.setVisibility(View.GONE);
            }
            if(layoutPhoneAlarm2!=null){
                layoutPhoneAlarm2.setVisibility(View.GONE);
            }
            if(layoutPhoneAlarm3!=null) {
                layoutPhoneAlarm3.setVisibility(View.GONE);
            }
            if(layoutSMSAlarm1!=null) {
                layoutSMSAlarm1.setVisibility(View.GONE);
            }
            if(layoutSMSAlarm2!=null) {
                layoutSMSAlarm2.setVisibility(View.GONE);
            }
            if(layoutSMSAlarm3!=null) {
                layoutSMSAlarm3.setVisibility(View.GONE);
            }
            if(layoutAutoAnswer1!=null) {
                layoutAutoAnswer1.setVisibility(View.GONE);
            }
            if(layoutAutoAnswer2!=null) {
                layoutAutoAnswer2.setVisibility(View.GONE);
            }
            if(layoutAutoAnswer3!=null) {
                layoutAutoAnswer3.setVisibility(View.GONE);
            }
        }

        // The launching intent must carry extras; with none, getExtras returns null and the next
        // line throws.
        Bundle extras = getIntent().getExtras();

        cameraID = extras.getString("cameraID");
        account =extras.getString("account");
        password =extras.getString("password");

        // The view IDs do not follow row order (row 2's call box is CheckBox05, for example), so
        // this mapping must match the layout, the handler and OnClickSave.
        editPhone1 = (EditText) findViewById(R.id.EditText05);
        checkCall1 = (CheckBox) findViewById(R.id.checkBox1);
        checkSMS1 = (CheckBox) findViewById(R.id.CheckBox01);
        checkATA1 = (CheckBox) findViewById(R.id.CheckBox02);

        editPhone2 = (EditText) findViewById(R.id.EditText01);
        checkCall2 = (CheckBox) findViewById(R.id.CheckBox05);
        checkSMS2 = (CheckBox) findViewById(R.id.CheckBox03);
        checkATA2 = (CheckBox) findViewById(R.id.CheckBox04);

        editPhone3 = (EditText) findViewById(R.id.EditText02);
        checkCall3 = (CheckBox) findViewById(R.id.CheckBox08);
        checkSMS3 = (CheckBox) findViewById(R.id.CheckBox06);
        checkATA3 = (CheckBox) findViewById(R.id.CheckBox07);

        // Set before the thread starts, so a pause and resume during the load brings the wait
        // dialog back.
        isProgress = true;
        setUIToWait(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret;
                Message message = new Message();
                requestSeq++;
                message.arg2 = requestSeq;
                // CheckmCamCtrlClient is called again before each use of mCamCtrlClient, including
                // inside the retry loop.
                ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                ArrayList<AlarmPhoneContext> list = new ArrayList<AlarmPhoneContext>();
                ret = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmPhone(cameraID, list);
                // -1113 and -1114 lead to a new login, -1117 skips the login and counts as 0, and
                // a 0 repeats the request. For example, get returns -1114, login returns 0, then
                // get returns 0, so the handler receives 0. If the login returns any other code,
                // that code ends the loop and is reported. The loop repeats for as long as these
                // codes keep coming back.
                while (ret == -1113 || ret == -1114 || ret == -1117) {
                    if(ret == -1117){
                        ret =0;
                    }else{
                        ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin b");
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                    }
                    if (ret == 0) {
                        ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                        ret = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmPhone(cameraID, list);
                    }
                }
                // Only the final code reaches the handler; sendMessage hands the list over to the
                // main thread in obj.
                message.what = MY_MESSAGE_GET_PHONE_RESULT;
                message.arg1 = ret;
                message.obj = list;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Closes the screen without saving anything.
     */
    public void OnClickCancel(View view){
        finish();
    }

    /**
     * Closes the screen without saving anything.
     */
    public void OnClickBack(View view){
        finish();
    }

    /**
     * Always sends three entries in row order, even when a number field is empty, in which case an
     * empty string is sent for that row.
     */
    public void OnClickSave(View view){
        listAlarmPhone.clear();

        AlarmPhoneContext context1 = new AlarmPhoneContext();
        AlarmPhoneContext context2 = new AlarmPhoneContext();
        AlarmPhoneContext context3 = new AlarmPhoneContext();

        context1.setPhone_number(editPhone1.getText().toString());
        context2.setPhone_number(editPhone2.getText().toString());
        context3.setPhone_number(editPhone3.getText().toString());

        // A checked box becomes 1 and an unchecked one 0, matching the handler's test for 1 when
        // loading.
        if(checkCall1.isChecked()){
            context1.setMake_call(1);
        }else{
            context1.setMake_call(0);
        }
        if(checkCall2.isChecked()){
            context2.setMake_call(1);
        }else{
            context2.setMake_call(0);
        }
        if(checkCall3.isChecked()){
            context3.setMake_call(1);
        }else{
            context3.setMake_call(0);
        }
        if(checkSMS1.isChecked()){
            context1.setMake_sms(1);
        }else{
            context1.setMake_sms(0);
        }
        if(checkSMS2.isChecked()){
            context2.setMake_sms(1);
        }else{
            context2.setMake_sms(0);
        }
        if(checkSMS3.isChecked()){
            context3.setMake_sms(1);
        }else{
            context3.setMake_sms(0);
        }
        if(checkATA1.isChecked()){
            context1.setAuto_answer(1);
        }else{
            context1.setAuto_answer(0);
        }
        if(checkATA2.isChecked()){
            context2.setAuto_answer(1);
        }else{
            context2.setAuto_answer(0);
        }
        if(checkATA3.isChecked()){
            context3.setAuto_answer(1);
        }else{
            context3.setAuto_answer(0);
        }

        // Added in row order, so list index 0 to 2 matches rows 1 to 3 as the handler reads them
        // on load.
        listAlarmPhone.add(context1);
        listAlarmPhone.add(context2);
        listAlarmPhone.add(context3);
        // Set before the thread starts, so a pause and resume during the save shows the wait
        // dialog again.
        isProgress = true;
        setUIToWait(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret;
                Message message = new Message();
                requestSeq++;
                message.arg2 = requestSeq;
                // A JSONException from the save or the re-login ends the attempt with -15, which
                // the handler shows in its error dialog like any other nonzero code.
                try {
                    ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                    ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmPhone(cameraID, listAlarmPhone);
                    // Same retry rules as in the load thread; the same listAlarmPhone is sent
                    // again on each attempt.
                    while (ret == -1113 || ret == -1114 || ret == -1117) {
                        if(ret == -1117){
                            ret =0;
                        }else{
                            ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mCamCtrlClient.RequestLogin b");
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
                        }
                        if (ret == 0) {
                            ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
                            ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmPhone(cameraID, listAlarmPhone);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    ret = -15;
                }
                // No obj is needed here; the handler only reads the code for a save.
                message.what = MY_MESSAGE_SET_PHONE_RESULT;
                message.arg1 = ret;
                handler.sendMessage(message);
            }
        }).start();
    }

}
