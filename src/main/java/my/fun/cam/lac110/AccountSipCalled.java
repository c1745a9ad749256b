/*
 * Shows the screen for an incoming SIP call and lets the user reject it, accept it, or silence the
 * ringing. Each method picks the Linphone core from LinphoneManager or LinphoneService2, depending
 * on ValtaBexApplication.isLinphoneServiceN. It then uses the current call, or the first listed
 * call when there is no current one. onCreate fills in the caller label and icon and builds a
 * CoreListenerStub. onResume adds that listener to the core and onPause removes it. While added,
 * it closes the screen when the call reaches End, Released or Connected.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import my.fun.cam.lac110.linphone.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * Activity for the incoming-call prompt; the layout's buttons call OnClickReject, OnClickAccept
 * and OnClickMute.
 */
public class AccountSipCalled extends Activity {
    /**
     * 0 while ringing plays and 1 after OnClickMute stopped it; each tap flips the value and
     * starts or stops ringing to match.
     */
    int isMute=0;
    /**
     * Static, so every instance of this screen shares it; onResume shows the wait dialog again
     * when it is true.
     */
    private static boolean isProgress = false;
    private ProgressDialog progressDialog = null;
    /**
     * Static counter bumped when the back key cancels the wait dialog, so anything comparing
     * against it sees its number no longer matches.
     */
    static int requestSeq = 0;
    /**
     * Stays null when no core was found in onCreate, so onResume and onPause then skip adding and
     * removing it.
     */
    private CoreListenerStub mCoreListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ValtaBexApplication.MyLog("mlog","myu","AccountSipCalled OnCreate");
        super.onCreate(savedInstanceState);

        //for App Crash Collector
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the crash collector's send-log flag is 1, it is reset and the screen closes at
        // once; the return keeps the rest of onCreate from building UI on a finishing activity.
        if(SystemParameterUtil.getSendLog(getApplicationContext())==1)
        {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }



        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.account_sip_called);

        // Resets the stored show-sip-called setting to an empty string each time this screen is
        // created.
        SystemParameterUtil.setShowSipCalled( ValtaBexApplication.mContext ,"");

        ImageView imageM = (ImageView) findViewById(R.id.imageView151);
        TextView textP = (TextView) findViewById(R.id.textView273);

        // The flag is read and then reset to 0, so its tag applies to this one prompt only: 1
        // prefixes "(H) ", 2 prefixes "(G) ", and any other value leaves the layout's title text.
        int isAct = ValtaBexApplication.isHuaweiActivateCall;
        ValtaBexApplication.isHuaweiActivateCall = 0;
        TextView textT = (TextView) findViewById(R.id.textView275);
        if(isAct == 1)
        {
            textT.setText("(H) "+ getString(R.string.my_sip_call_incoming));
        }else if(isAct == 2)
        {
            textT.setText("(G) "+ getString(R.string.my_sip_call_incoming));
        }else if(isAct == 2)
        {
            textT.setText("(O) "+ getString(R.string.my_sip_call_incoming));
        }


        // The same core choice appears in every handler, so all of them act on the same service's
        // calls.
        Core mCore = null;
        if (ValtaBexApplication.isLinphoneServiceN == 1)
            mCore = LinphoneManager.getCore();
        else
            mCore = LinphoneService2.getCore();


        if (mCore != null) {
            if (mCore.getCallsNb() > 0) {
                Call call = mCore.getCurrentCall();
                if (call == null) {
                    // Current call will be null as soon as the state
                    // will move to End or Released
                    // We need to get the last know call then
                    call = mCore.getCalls()[0];
                }

                String remoteContact = call.getRemoteContact();
                String remoteAddress = call.getRemoteAddressAsString();
                String remoteAddressUsername = call.getRemoteAddress().getUsername();
                String remoteAddressDisplayname = call.getRemoteAddress().getDisplayName();

                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCalled remoteContact " + remoteContact);
                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCalled remoteAddress " + remoteAddress);
                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCalled remoteAddressUsername " + remoteAddressUsername);
                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCalled remoteAddressDisplayname " + remoteAddressDisplayname);


                // The username is the default label; a username starting with "60", e.g. "6012",
                // is replaced by the my_sip_cs string and its icon.
                textP.setText(remoteAddressUsername);

                if(remoteAddressUsername.startsWith("60") )
                {
                    textP.setText(R.string.my_sip_cs);
                    imageM.setImageResource(R.drawable.account_icon_sip_cs);
                }

            }
            else
            {
                // With no call, the app's launch activity is started with CLEAR_TOP; this screen
                // is not finished here, and the listener below is still built.
                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCalled OnCreate no call");
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            mCoreListener = new CoreListenerStub() {
                @Override
                public void onCallStateChanged(Core core, Call call, Call.State state, String message) {

                    // Connected is included, so the screen also closes once the call is answered;
                    // OnClickAccept relies on this, since it never calls finish itself.
                    if (state == Call.State.End ||
                            state == Call.State.Released ||
                            state == Call.State.Connected ) {

                        finish();
                    }
                }
            };


        }


    }

    /**
     * Dismisses any earlier dialog before making a new one, so only one is ever shown; the
     * dialog's content is replaced with a bare spinner, and a first back-key press bumps
     * requestSeq and closes it.
     */
    private void setUIToWait(boolean toWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + toWait + " " + progressDialog);
        if (toWait) {
            if (this.progressDialog != null)
                progressDialog.dismiss();
            LinearLayout wbloder = new LinearLayout(this);
            wbloder.setOrientation(LinearLayout.VERTICAL);
            ProgressBar b = new ProgressBar(this);
            wbloder.addView(b);
            this.progressDialog = ProgressDialog.show(this, null, null);
            this.progressDialog.setContentView(wbloder);
            this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back key cancels the pending request
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            if (this.progressDialog != null)
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Removes only a listener that onCreate built, using the same core choice that was used to
        // add it.
        if (mCoreListener != null) {
            Core mCore = null;
            if (ValtaBexApplication.isLinphoneServiceN == 1)
                mCore = LinphoneManager.getCore();
            else
                mCore = LinphoneService2.getCore();
            mCore.removeListener(mCoreListener);
        }
        super.onPause();
        // Dismisses any wait dialog so none is left showing while the screen is paused.
        setUIToWait(false);

    }

    @Override
    public void onResume() {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCalled OnResume");

        super.onResume();


        if (mCoreListener != null) {
            Core mCore = null;
            if (ValtaBexApplication.isLinphoneServiceN == 1)
                mCore = LinphoneManager.getCore();
            else
                mCore = LinphoneService2.getCore();
            // Added on every resume and removed on every pause, so call-state changes close this
            // screen only while it is in the foreground.
            mCore.addListener(mCoreListener);
        }


        if(isProgress)
        {
            setUIToWait(true);
        }


    }


    /**
     * Terminates the current call, or the first listed call when there is none, then finishes even
     * if there was no core or no call.
     */
    public void OnClickReject(View view){

        Core mCore = null;
        if (ValtaBexApplication.isLinphoneServiceN == 1)
            mCore = LinphoneManager.getCore();
        else
            mCore = LinphoneService2.getCore();

        if (mCore != null && mCore.getCallsNb() > 0) {
            Call call = mCore.getCurrentCall();

            if (call == null) {
                call = mCore.getCalls()[0];
            }
            call.terminate();
        }

        finish();
    }

    /**
     * Accepts the call with params derived from it; the screen is not closed here but by the
     * listener once the call reaches Connected.
     */
    public void OnClickAccept(View view){
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCalled OnClickAccept");


        Core mCore = null;
        if (ValtaBexApplication.isLinphoneServiceN == 1)
            mCore = LinphoneManager.getCore();
        else
            mCore = LinphoneService2.getCore();


        if (mCore != null && mCore.getCallsNb() > 0) {
            Call call = mCore.getCurrentCall();

            if (call == null) {
                call = mCore.getCalls()[0];
            }
            ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCalled OnClickAccept call" + call);

            CallParams params = mCore.createCallParams(call);

            // A video call turns video on and sets isSipVideoCallUserAccepted to 1 to record that
            // the user accepted it; otherwise video is turned off.
            if(ValtaBexApplication.isSipVideoCall == 1) {
                ValtaBexApplication.isSipVideoCallUserAccepted = 1;
                params.enableVideo(true);
            }else{
                params.enableVideo(false);
            }

            call.acceptWithParams(params);
        }
    }


    /**
     * The first tap stops ringing and the next one restarts it for the current call's remote
     * address; the core is only read in the restart branch.
     */
    public  void OnClickMute(View view)
    {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickMute");
        if(isMute == 0)
        {
            isMute = 1;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            Core mCore = null;
            if (ValtaBexApplication.isLinphoneServiceN == 1)
                mCore = LinphoneManager.getCore();
            else
                mCore = LinphoneService2.getCore();

            LinphoneManager.getAudioManager().stopRinging();
        }else if(isMute == 1)
        {
            isMute = 0;

            Core mCore = null;
            if (ValtaBexApplication.isLinphoneServiceN == 1)
                mCore = LinphoneManager.getCore();
            else
                mCore = LinphoneService2.getCore();

            LinphoneManager.getAudioManager().startRinging(mCore.getCurrentCallRemoteAddress());
        }

    }


}
