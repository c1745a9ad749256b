/*
 * Builds the call-ended screen in code and arms a timer that finishes it after AUTO_CLOSE_MS. The
 * OK button finishes it sooner. Either way, onDestroy removes the timer, so no close callback is
 * left queued.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when a SIP call has ended: the other party's name ("callerID") and "call ended". It
 * closes by its button or by itself after a few seconds. "from" names the call screen that
 * opened it.
 */
public class AccountSipCallEnd extends Activity {
    /**
     * The delay is 3000 ms, so the screen closes itself after three seconds unless OK is pressed
     * first.
     */
    private static final long AUTO_CLOSE_MS = 3000;

    private final Handler handler = new Handler();
    private final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both values start as empty strings. Without extras, the screen shows an empty name, and
        // the log still gets plain text instead of null.
        String callerID = "";
        String from = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            callerID = bundle.getString("callerID", "");
            from = bundle.getString("from", "");
        }
        ValtaBexApplication.MyLog("mlog", "myu", "AccountSipCallEnd onCreate " + callerID + " from " + from);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView textCaller = new TextView(this);
        textCaller.setText(callerID);
        textCaller.setTextSize(24);
        layout.addView(textCaller);

        TextView textEnded = new TextView(this);
        textEnded.setText(R.string.my_new_call_hang);
        layout.addView(textEnded);

        Button buttonOk = new Button(this);
        buttonOk.setText(R.string.confirm);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(buttonOk);

        setContentView(layout);
        // The Handler was created on the UI thread in its field initialiser, so finish runs there.
        // If the button finishes first, onDestroy drops this callback before it fires.
        handler.postDelayed(closeRunnable, AUTO_CLOSE_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending close means the runnable no longer keeps the finished activity
        // around, and finish is not called a second time.
        handler.removeCallbacks(closeRunnable);
        super.onDestroy();
    }
}
