/*
 * Names a new white list for a camera and puts one captured face into it. OnClickYes reads the
 * typed name and starts a worker thread. The thread creates the list, queries the camera's lists
 * to find the new list's id by name, then adds face_id to that list. Each call logs in again and
 * retries while it returns -5102. The outcome goes as one message through replyTo[0] to handler,
 * which closes the screen with result 99999 on success or shows the error. The static isProgress
 * and the one-element replyTo array carry the wait state and the reply target across a recreated
 * screen.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.io.File;
import java.util.ArrayList;

/**
 * The starting intent must carry a bundle of extras; onCreate reads account, password, cameraID,
 * ai_session_id and face_id from it.
 */
public class AccountWhiteListNewAccount extends Activity {
    private ProgressDialog progressDialog = null;
    /**
     * Static, so it outlives one instance: it is set when a request starts and cleared when its
     * reply is handled or the screen finishes, so a recreated screen's onResume knows to show the
     * wait dialog again.
     */
    private static boolean isProgress = false;
    /**
     * Holds the handler that a running request reports to; a screen recreated (for example by
     * rotation) takes it over, so the reply reaches the screen that is shown.
     */
    private Handler[] replyTo = new Handler[1];
    /**
     * Shared by all instances: the worker bumps it before each request and stamps the new value
     * into arg2, and a back press in the wait dialog bumps it again; handleMessage only logs arg2.
     */
    static int requestSeq = 0;
    /**
     * Message code that handleMessage tests for; arg1 carries 0 for success or the failing result
     * code.
     */
    final int MY_MESSAGE_CREATE_ACCOUNT = 88503453;
    String cameraID = "";
    String account = "";
    String password = "";
    Long ai_session_id = -1l;
    String face_id = "";

    /**
     * Shows (true) or hides (false) a modal spinner; any existing dialog is dismissed first, so
     * repeated calls from onResume leave only one on screen.
     */
    private void setUIToWait( boolean flag )
    {
        ValtaBexApplication.MyLog("e", "myu",  "setUIToWait: " + flag + " " + progressDialog );
        if( flag ) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // layout holding the ProgressBar
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);

            ProgressBar pb = new ProgressBar(this);

            ll.addView(pb);

            // Title and message are null because the content view is replaced right after with the
            // spinner layout.
            progressDialog = ProgressDialog.show(this, null, null);

            // add all UI components
            progressDialog.setContentView(ll);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first event of a back press acts, so a held key does not bump
                    // requestSeq over and over; returning true stops the dialog's own back
                    // handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request "  + requestSeq);
                        requestSeq ++;
                        progressDialog.dismiss();
                        return true;
                    } else {
                        return false; // pass on to be processed as normal
                    }
                }
            });
        }else{
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hide the dialog while paused so it is not attached to a window that is going away.
        // isProgress is kept so that onResume can show it again; a screen that closes waits for
        // nothing, as its handler drops the reply.
        setUIToWait( false );
        if( isFinishing() )
            isProgress = false;
    }
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the replyTo array to the next instance after a configuration change, so a worker
        // that is still running keeps a path to the new screen's handler.
        return replyTo;
    }
    @Override
    public void onResume() {
        super.onResume();
        if( isProgress ) {
            setUIToWait( true );
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("e", "myu",  "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // A send-log flag of 1 is reset to 0 and the screen closes at once, without reading extras
        // or building its view.
        if( SystemParameterUtil.getSendLog(getApplicationContext()) == 1){
            ValtaBexApplication.MyLog("e", "myu",  "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.account_white_list_new_account);
        // Reuses the previous instance's array when one was retained, then installs this handler
        // in slot 0; the worker reads the slot only when it sends, so the reply reaches whichever
        // screen is current.
        if( getLastNonConfigurationInstance() != null )
            replyTo = (Handler[]) getLastNonConfigurationInstance();
        replyTo[0] = handler;

        // read the request parameters
        Bundle bundle = this.getIntent().getExtras();
        account = bundle.getString("account");
        password = bundle.getString("password");
        cameraID = bundle.getString("cameraID");
        // getLong gives 0 when the extra is missing, and that value then names the image file.
        ai_session_id = bundle.getLong("ai_session_id" );
        face_id = bundle.getString("face_id");

        //show image
        {
            ImageView imageView;
            // Reference imageView object
            imageView = (ImageView) findViewById(R.id.imageView143);
            String tmpImagePath = "";
            // The image lives at SDPath/lac110_/ai_session/<cameraID>/<ai_session_id>_got.jpg;
            // with cameraID C1 and id 42 that is .../ai_session/C1/42_got.jpg. The view stays
            // empty when the file is missing or does not decode.
            File dir = new File(ValtaBexApplication.SDPath + "/lac110_" + "/ai_session/" + cameraID + "/" );
            dir.mkdirs(); // create nonexisting directory

            tmpImagePath =  ValtaBexApplication.SDPath + "/lac110_" + "/ai_session/" + cameraID + "/" + ai_session_id + "_got.jpg";
            if (new File(tmpImagePath).exists()) {
                ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListNewAccount tmpImagePath exist: " + tmpImagePath);
                Drawable d = Drawable.createFromPath(tmpImagePath);
                if (d != null) {
                    Bitmap bitmap;
                    // The cast relies on createFromPath having decoded the file into a
                    // BitmapDrawable.
                    bitmap = ((BitmapDrawable) d).getBitmap();
                    if (bitmap != null) {
                        imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        }

    }
    public void OnClickBack(View v) {
        finish();
    }
    final private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);

            ValtaBexApplication.MyLog("e", "myu",  "AccountAIHelper handleMessage isFinishing" + AccountWhiteListNewAccount.this.isFinishing() );
            // Building a dialog for a window that is closing is avoided by returning before any UI
            // work.
            if( AccountWhiteListNewAccount.this.isFinishing() ) {
                return;
            }

            if( msg.what == MY_MESSAGE_CREATE_ACCOUNT ){
                isProgress = false;
                setUIToWait(false);
                // Success hands 99999 back to the caller; AccountWhiteListNewExistAccount passes
                // that code further up and closes too.
                if( msg.arg1 == 0 ) {
                    AccountWhiteListNewAccount.this.setResult(99999);
                    AccountWhiteListNewAccount.this.finish();
                }
                else{
                    // A non-cancelable dialog shows the text for the code, and its button
                    // dismisses it and then hands the same code to CheckRestartApp.
                    final int errorCode = msg.arg1;
                    final Dialog dialogView = new Dialog(AccountWhiteListNewAccount.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    TextView vw_error = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn_Cancel = (Button) dialogView.findViewById(R.id.button1);
                    btn_Cancel.setOnClickListener(new android.view.View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountWhiteListNewAccount.this, errorCode);
                        }
                    });

                    String ErrorMessage = "" + ERROR_CODE.CodeMessage( msg.arg1 );
                    vw_error.setText( ErrorMessage );
                    dialogView.show();
                }
            }

        }
    };
    public void OnClickYes(View v) {
        EditText email = (EditText)findViewById(R.id.editText28);
        final String userWhiteListonwerName = email.getText().toString();
        ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListNewAccount OnClickYes " + face_id + " " + userWhiteListonwerName );
        // An empty name does nothing: no dialog is shown and no request is sent.
        if( userWhiteListonwerName.length() > 0 ) {
            isProgress = true;
            setUIToWait( true );

            Thread thread = new Thread(new Runnable() {
                public void run() {

                    long ret = 0;

                    int result = 0;
                    Message message = new Message();
                    // The sequence is stamped before any network call, so arg2 identifies this run
                    // in the handler's log.
                    requestSeq ++;
                    message.arg2 = requestSeq;

                    result = ValtaBexApplication.mydoorbellclient.RequestAddDeviceWhite(account, password, cameraID, userWhiteListonwerName, ValtaBexApplication.sub_id_answer);
                    // While the call reports -5102, the client logs in again and retries. If the
                    // login itself fails with another code, that code becomes the result and ends
                    // the loop. For example, add gives -5102, login gives 0, and the retry gives
                    // 0, so the flow goes on to the query.
                    while (result == -5102) {
                        // require login again
                        result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
                        if (result == 0) {
                            result = ValtaBexApplication.mydoorbellclient.RequestAddDeviceWhite(account, password, cameraID, userWhiteListonwerName, ValtaBexApplication.sub_id_answer);
                        }
                    }
                    if (result == 0) {

                        ArrayList<AccountWhiteList.MyWhiteList> myWhiteList = null;
                        myWhiteList = new ArrayList<AccountWhiteList.MyWhiteList>();
                        // Fills myWhiteList with the camera's lists so the new list's id can be
                        // found; only entries this query returns are searched.
                        result = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList(account, password, cameraID, myWhiteList, ValtaBexApplication.sub_id_answer,
                                1, 30);
                        while (result == -5102) {
                            // require login again
                            result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
                            if (result == 0) {
                                result = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList(account, password, cameraID, myWhiteList, ValtaBexApplication.sub_id_answer,
                                        1, 30);
                            }
                        }

                        if (result == 0) {
                            // look up the white list that was just created by its name
                            long white_id = -1L;
                            if( myWhiteList.size() > 0 ){
                                // The first entry whose white_name equals the typed name wins, so
                                // with two lists of the same name the earlier one is used.
                                for(int i=0;i<myWhiteList.size();i++) {
                                    if( myWhiteList.get(i).white_name.equals( userWhiteListonwerName ) ){
                                        white_id = myWhiteList.get(i).white_id;
                                        break;
                                    }
                                }
                            }
                            // If no list matches, no face is added and the failure is reported.
                            if( white_id != -1l ){
                                result = ValtaBexApplication.mydoorbellclient.RequestAddFaceToDeviceWhite(account, password, white_id, face_id);
                                while (result == -5102) {
                                    // require login again
                                    result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
                                    if (result == 0) {
                                        result = ValtaBexApplication.mydoorbellclient.RequestAddFaceToDeviceWhite(account, password, white_id, face_id);
                                    }
                                }

                                if (result != 0) {
                                    ret = result;
                                    // request failed.
                                }
                            }
                            else{
                                // -1 becomes arg1, so the handler shows the message for that code.
                                ret = -1;
                                // request failed.
                            }
                        }
                        else{
                            ret = result;
                            // request failed.
                        }
                    }
                    else{
                        ret = result;
                        // request failed.
                    }

                    message.what = MY_MESSAGE_CREATE_ACCOUNT;
                    // ret is narrowed to int for arg1, where 0 means every step succeeded.
                    message.arg1 = (int)ret;

                    // Sent through the shared slot rather than the handler field, so after a
                    // rotation the reply goes to the screen now shown.
                    replyTo[0].sendMessage(message);

                }
            });

            thread.start();
        }
    }
}
