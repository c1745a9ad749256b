/*
 * Builds the SafeMe screen in code. It raises the app-wide isSafeMeMode flag in onCreate and
 * lowers it only in onDestroy. A core listener is attached in onResume and detached in onPause. It
 * accepts incoming video calls with video on and keeps the caller label in line with call states.
 * getCore picks the Linphone core of one of two services, and every use checks it for null. The
 * hang-up button either reports back to the in-call screen or ends the current call directly.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import my.fun.cam.lac110.linphone.LinphoneManager;

/**
 * The SafeMe screen. While it is open the app is in safe-me mode (ValtaBexApplication.isSafeMeMode
 * is 1): an SOS contact's video call, which LinphoneContext then leaves ringing, is answered here
 * with video at once. It also shows a video call that has just been connected. The hang-up button
 * ends the call; when the in-call screen opened it (from "AccountSipInCall"), that screen is asked
 * to hang up through result 99999 instead.
 */
public class AccountSipSafeMe extends Activity {
    private static final int RESULT_HANG_UP = 99999;

    private String from = "";
    private TextView textCaller;
    private CoreListenerStub mCoreListener;

    /**
     * Any value of isLinphoneServiceN other than 1 falls back to LinphoneService2. Either service
     * can return null, so every caller checks the result.
     */
    private Core getCore() {
        if (ValtaBexApplication.isLinphoneServiceN == 1) {
            return LinphoneManager.getCore();
        }
        return LinphoneService2.getCore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from", "");
        }
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipSafeMe onCreate from " + from);
        ValtaBexApplication.isSafeMeMode = 1;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        textCaller = new TextView(this);
        textCaller.setTextSize(24);
        layout.addView(textCaller);

        Button buttonHangUp = new Button(this);
        buttonHangUp.setText(R.string.my_new_call_hang);
        buttonHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickHangUp(v);
            }
        });
        layout.addView(buttonHangUp);
        setContentView(layout);

        mCoreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                ValtaBexApplication.MyLog("mlog", "myu", "AccountSipSafeMe onCallStateChanged " + state);
                // Only calls whose remote side offers video are answered. For an audio-only
                // incoming call, this listener does nothing.
                if ((state == Call.State.IncomingReceived || state == Call.State.IncomingEarlyMedia)
                        && call.getRemoteParams().videoEnabled()) {
                    // The params come from the call itself, so the answer fits its offer, and then
                    // video is forced on.
                    CallParams params = core.createCallParams(call);
                    params.enableVideo(true);
                    call.acceptWithParams(params);
                    showCaller(call);
                } else if (state == Call.State.Connected) {
                    showCaller(call);
                } else if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
                    textCaller.setText("");
                }
            }
        };

        // A call that is already up when the screen opens is shown here, because the listener
        // reports only later state changes, and only once it is attached in onResume.
        Core core = getCore();
        if (core != null) {
            showCaller(core.getCurrentCall());
        }
    }

    private void showCaller(Call call) {
        // No current call, or a call without a remote address, clears the label instead of
        // failing.
        if (call == null || call.getRemoteAddress() == null) {
            textCaller.setText("");
            return;
        }
        String name = call.getRemoteAddress().getDisplayName();
        // The display name is preferred. When the address has none, its username part is shown.
        textCaller.setText(name != null ? name : call.getRemoteAddress().getUsername());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Core core = getCore();
        if (core != null) {
            // Paired with removeListener in onPause, so the listener is registered at most once at
            // a time.
            core.addListener(mCoreListener);
        }
    }

    @Override
    protected void onPause() {
        Core core = getCore();
        if (core != null) {
            core.removeListener(mCoreListener);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared here rather than in onPause. This keeps safe-me mode on while the
        // screen is only covered and not yet destroyed.
        ValtaBexApplication.isSafeMeMode = 0;
        super.onDestroy();
    }

    public void OnClickHangUp(View view) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipSafeMe OnClickHangUp from " + from);
        // When the in-call screen opened this one, that screen receives RESULT_HANG_UP after
        // finish and hangs up itself. Otherwise, this screen terminates the current call, if there
        // is one.
        if ("AccountSipInCall".equals(from)) {
            setResult(RESULT_HANG_UP);
        } else {
            Core core = getCore();
            if (core != null && core.getCurrentCall() != null) {
                core.getCurrentCall().terminate();
            }
        }
        finish();
    }
}
