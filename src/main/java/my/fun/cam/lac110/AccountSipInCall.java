/*
 * Runs the screen for a SIP call already in progress on a linphone Core: it shows the remote
 * username, counts elapsed seconds, and offers hang-up, mute, speakerphone, hold, a DTMF keypad
 * and a jump to a separate screen whose result can end the call. Every call action picks the core
 * the same way: LinphoneManager when ValtaBexApplication.isLinphoneServiceN is 1, otherwise
 * LinphoneService2. The call used is the core's current call, or its first call when there is no
 * current one, and only when the core reports at least one call. A core listener added in onCreate
 * and removed in onDestroy closes the screen when the call ends, opening AccountSipCallEnd unless
 * the hang-up came from this screen. Button toggles keep their state in int fields that hold only
 * 0 or 1, and a Handler ticks the on-screen timer once per second.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import my.fun.cam.lac110.linphone.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

public class AccountSipInCall extends Activity {
    /**
     * Keypad container, looked up and hidden in onCreate; OnClickKey relies on it being set there
     * before any click.
     */
    FrameLayout layoutKeys = null;
    /**
     * Set to 1 by OnClickReject so the core listener finishes without opening the call-end screen
     * when the call ends.
     */
    int isActiveEnd = 0;
    int isPause = 0;
    int isKey = 0;

    /**
     * Kept so onDestroy can remove the same instance; it stays null when onCreate returns early
     * through the send-log branch, and onDestroy checks for that.
     */
    private CoreListenerStub mCoreListener;
    /**
     * Static, so its value is shared by every instance; onResume reopens the wait dialog while it
     * is true.
     */
    private static boolean isProgress=false;
    /**
     * With wait true, any existing dialog is dismissed first so at most one is on screen, then a
     * dialog is built whose whole content is a vertical layout holding a spinner; with wait false
     * it only dismisses.
     */
    private void setUIToWait(boolean wait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + wait + " " + progressDialog);
        if (wait) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            final LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            ProgressBar progressBar = new ProgressBar(this);
            layout.addView(progressBar);
            // The title and message are null because the content view is replaced on the next
            // lines.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(layout);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back press (repeat count 0) is handled: the shared counter
                    // that the log line reports is advanced and the dialog closed; returning true
                    // consumes the key, while any other key returns false and gets default
                    // handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The view argument is not read, so onActivityResult can call this with null. The flag is set
     * before terminating so that the End or Released state that follows skips the call-end screen.
     */
    public void OnClickReject(View xx){
        isActiveEnd=1;
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        // The count check guarantees getCalls() has at least one entry for the fallback below;
        // with no call, the method just finishes.
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.terminate();
        }
        // Runs whether or not a call was terminated.
        finish();
    }
    /**
     * 0 means unmuted and 1 muted; it tracks only what this screen last asked for.
     */
    int isMute=0;
    /**
     * Flips microphone mute on the selected call and swaps the button icon; the flag and icon
     * change even when the core has no call.
     */
    public void OnClickMute(View xx) {
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickMute isMute " + isMute);

        Button btn;
        btn = findViewById(R.id.button148a);
        if (isMute==0) {
            Core core;
            if (ValtaBexApplication.isLinphoneServiceN==1) {
                core = LinphoneManager.getCore();
            }
            else{
                core = LinphoneService2.getCore();
            }
            if (core.getCallsNb() > 0) {
                Call call = core.getCurrentCall();
                if (call == null){
                    // just for sure
                    call = core.getCalls()[0];
                }
                call.setMicrophoneMuted(true);
            }
            btn.setBackgroundResource(R.drawable.account_sip_mute_on);
            isMute=1;
        }
        else if (isMute==1) {
            Core core;
            if (ValtaBexApplication.isLinphoneServiceN==1) {
                core = LinphoneManager.getCore();
            }
            else{
                core = LinphoneService2.getCore();
            }
            if (core.getCallsNb() > 0) {
                Call call = core.getCurrentCall();
                if (call == null){
                    // just for sure
                    call = core.getCalls()[0];
                }
                call.setMicrophoneMuted(false);
            }
            btn.setBackgroundResource(R.drawable.account_sip_mute);
            isMute=0;
        }
    }
    int isSpeaker=0;
    /**
     * Toggles speakerphone through the system AudioManager rather than through the call, so it
     * changes audio routing for the whole device; flag and icon follow the same 0/1 pattern as
     * mute.
     */
    public void OnClickSpeaker(View xx){
        ValtaBexApplication.MyLog("mlog", "myu", "OnClickSpeaker isSpeaker " + isSpeaker);

        Button btn;
        btn = findViewById(R.id.button148c);
        if (isSpeaker==0) {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(
                    Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(true);
            btn.setBackgroundResource(R.drawable.account_sip_speaker_on);
            isSpeaker = 1;
        }
        else if (isSpeaker==1) {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(
                    Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);
            btn.setBackgroundResource(R.drawable.account_sip_speaker);
            isSpeaker=0;
        }
    }
    /**
     * Holds or resumes the selected call; the flag and icon flip before the core lookup, so they
     * change even with no call.
     */
    public void OnClickPause(View xx){
        Button btn;
        btn = findViewById(R.id.button148c2);
        if (isPause==0) {
            isPause=1;
            btn.setBackgroundResource(R.drawable.account_sip_pause_on);
            Core core;
            if (ValtaBexApplication.isLinphoneServiceN==1) {
                core = LinphoneManager.getCore();
            }
            else{
                core = LinphoneService2.getCore();
            }
            if (core.getCallsNb() > 0) {
                Call call = core.getCurrentCall();
                if (call == null){
                    // just for sure
                    call = core.getCalls()[0];
                }
                call.pause();
            }
        }
        else if (isPause==1) {
            isPause=0;
            btn.setBackgroundResource(R.drawable.account_sip_pause);
            Core core;
            if (ValtaBexApplication.isLinphoneServiceN==1) {
                core = LinphoneManager.getCore();
            }
            else{
                core = LinphoneService2.getCore();
            }
            if (core.getCallsNb() > 0) {
                Call call = core.getCurrentCall();
                if (call == null){
                    // just for sure
                    call = core.getCalls()[0];
                }
                call.resume();
            }
        }
    }
    /**
     * Swaps the keypad and the bottom button row so only one of them is visible: isKey 1 shows the
     * keypad and hides layoutBottom2, 0 does the reverse.
     */
    public void OnClickKey(View xx){
        LinearLayout layoutBottom2;
        layoutBottom2 = findViewById(R.id.layoutBottom2);
        Button btn;
        btn = findViewById(R.id.button148a2);
        if (isKey==0) {
            isKey=1;
            btn.setBackgroundResource(R.drawable.account_sip_key_on);
            layoutKeys.setVisibility(View.VISIBLE);
            layoutBottom2.setVisibility(View.GONE);
        }
        else if (isKey==1) {
            isKey=0;
            btn.setBackgroundResource(R.drawable.account_sip_key);
            layoutKeys.setVisibility(View.GONE);
            layoutBottom2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each keypad handler from here to OnClickKeyS2 repeats the same lookup and sends one DTMF
     * tone on the selected call; with no call the press does nothing.
     */
    public void OnClickKey1(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('1');
        }
    }
    public void OnClickKey2(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('2');
        }
    }
    public void OnClickKey3(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('3');
        }
    }
    public void OnClickKey4(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('4');
        }
    }
    public void OnClickKey5(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('5');
        }
    }
    public void OnClickKey6(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('6');
        }
    }
    public void OnClickKey7(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('7');
        }
    }
    public void OnClickKey8(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('8');
        }
    }
    public void OnClickKey9(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('9');
        }
    }

    public void OnClickKey0(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('0');
        }
    }

    /**
     * Star key of the keypad.
     */
    public void OnClickKeyS1(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('*');
        }
    }
    /**
     * Hash key of the keypad.
     */
    public void OnClickKeyS2(View xx){
        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            call.sendDtmf('#');
        }
    }

    /**
     * Static, so it is shared by every instance and survives this screen being recreated.
     */
    static int requestSeq=0;
    private ProgressDialog progressDialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // A send-log flag of 1 is reset to 0 and the screen closes at once, without a layout,
        // timer or listener.
        if (SystemParameterUtil.getSendLog(getApplicationContext())==1){
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(),0);
            finish();
            return;
        }
        // requestWindowFeature must run before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.account_sip_in_call);
        SystemParameterUtil.setShowSipCalled(ValtaBexApplication.mContext,"");
        layoutKeys = (FrameLayout) findViewById(R.id.layoutKeys);
        layoutKeys.setVisibility(View.GONE);
        final TextView textCallName = findViewById(R.id.textView273);
        TextView textTime=findViewById(R.id.textView275);
        // Shows minutes and seconds padded to two digits; for example timeCount 125 gives 125/60 =
        // 2 and 125%60 = 5, shown as 02:05, starting at 00:00.
        textTime.setText(String.format("%02d:%02d",timeCount/60,timeCount%60));
        // Starts the tick chain: each message schedules the next one a second later in
        // handleMessage.
        handler.sendEmptyMessageDelayed(MY_MESSAGE_COUNTER, 1000);

        Core core;
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            core = LinphoneManager.getCore();
        }
        else{
            core = LinphoneService2.getCore();
        }
        // With no call, the name text keeps whatever the layout sets.
        if (core.getCallsNb() > 0) {
            Call call = core.getCurrentCall();
            if (call == null){
                // just for sure
                call = core.getCalls()[0];
            }
            String remoteContact = call.getRemoteContact();
            String remoteAddress = call.getRemoteAddressAsString();
            String remoteAddressUsername = call.getRemoteAddress().getUsername();
            String remoteAddressDisplayname = call.getRemoteAddress().getDisplayName();
            ValtaBexApplication.MyLog("mlog", "myu", "AccountSipInCall remoteContact " + remoteContact );
            ValtaBexApplication.MyLog("mlog", "myu", "AccountSipInCall remoteAddress " + remoteAddress );
            ValtaBexApplication.MyLog("mlog", "myu", "AccountSipInCall remoteAddressUsername " + remoteAddressUsername );
            ValtaBexApplication.MyLog("mlog", "myu", "AccountSipInCall remoteAddressDisplayname " + remoteAddressDisplayname );
            textCallName.setText(remoteAddressUsername);
            // Usernames starting with "60" show a fixed string resource instead of the username
            // and hide button1481c.
            if (remoteAddressUsername.startsWith("60")){
                textCallName.setText(R.string.my_sip_cs);
                Button cs = (Button) findViewById(R.id.button1481c);
                cs.setVisibility(View.GONE);
            }
        }

        // The listener is created and added to the core here, and removed in onDestroy.
        mCoreListener = new CoreListenerStub() {

            @Override
            public void onCallStateChanged(Core lc, Call call, Call.State state,
                                           String message) {
                // when call ends, close call activity; the listener stays until onDestroy, so a
                // Released that follows End on the finishing screen is ignored
                if ((state == Call.State.End || state == Call.State.Released) && !isFinishing()) {
                    // Only when the remote side or the core ended the call: the current name text
                    // is passed on as callerID, along with the source screen.
                    if (isActiveEnd==0){
                        Intent intent = new Intent(AccountSipInCall.this, AccountSipCallEnd.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callerID", textCallName.getText().toString());
                        bundle.putString("from", "AccountSipInCall");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    finish();
                }
            }
        };
        // Same core choice as the other handlers; onDestroy must make the same choice to remove
        // this listener.
        if (ValtaBexApplication.isLinphoneServiceN==1) {
            LinphoneManager.getCore().addListener(mCoreListener);
        }
        else{
            LinphoneService2.getCore().addListener(mCoreListener);
        }

    }

    /**
     * The listener is registered from onCreate until onDestroy, so call state changes are also
     * seen while another screen is in front.
     */
    @Override
    protected void onPause() {

        // Dismisses the wait dialog so it does not stay attached while the screen is hidden;
        // onResume shows it again if isProgress is set.
        super.onPause();
        setUIToWait(false);
    }

    @Override
    protected void onDestroy() {
        // Must pick the same core as onCreate, or the listener stays attached to the other core.
        if (mCoreListener != null) {
            // The flag is read again here, so it must not have changed since onCreate.
            if (ValtaBexApplication.isLinphoneServiceN==1) {
                LinphoneManager.getCore().removeListener(mCoreListener);
            }
            else{
                LinphoneService2.getCore().removeListener(mCoreListener);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the wait dialog that onPause dismissed.
        if (isProgress)
        {
            setUIToWait(true);
        }
    }

    /**
     * Message id for the one-second timer ticks; handleMessage ignores any other id.
     */
    final int MY_MESSAGE_COUNTER=25377423;
    /**
     * Elapsed seconds shown on screen, raised by one per tick.
     */
    int timeCount=0;

    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on the main thread, which lets handleMessage touch views directly.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountSipInCall handleMessage isFinishing" + isFinishing() +" " + msg.what);
            // Returning without rescheduling ends the tick chain once the screen is finishing.
            if (isFinishing()){
                return;
            }

            if(msg.what==MY_MESSAGE_COUNTER){
                timeCount++;
                TextView textTime=findViewById(R.id.textView275);
                textTime.setText(String.format("%02d:%02d",timeCount/60,timeCount%60));
                // Schedules the next tick, so the timer keeps running only as long as each tick
                // reaches this line.
                handler.sendEmptyMessageDelayed(MY_MESSAGE_COUNTER, 1000);
            }
        }

    };

    /**
     * Opens AccountSipSafeMe with the stored account and password under request code 90003;
     * onActivityResult handles what it returns.
     */
    public void OnClickSafeme(View xx){
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipInCall OnClickSafeme" + ValtaBexApplication.currentAccount);
        Intent intent=new Intent(AccountSipInCall.this,AccountSipSafeMe.class);
        Bundle bundle=new Bundle();
        bundle.putString("password", ValtaBexApplication.currentPassword);
        bundle.putString("account", ValtaBexApplication.currentAccount);
        bundle.putString("from", "AccountSipInCall");
        intent.putExtras(bundle);
        startActivityForResult(intent,90003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99999 from that screen ends the call through the same path as the hang-up
        // button, which also closes this screen; any other result leaves the call running.
        if (requestCode == 90003){
            if (resultCode == 99999)
            {
                OnClickReject(null);
            }

        }
    }

}
