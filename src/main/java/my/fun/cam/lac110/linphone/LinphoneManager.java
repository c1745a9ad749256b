package my.fun.cam.lac110.linphone;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;

import java.io.File;

/**
 * Owns the SIP core of the app: creates it from its configuration file, starts it and drives it
 * with a 20 ms iterate loop on the main thread until destroy. LinphoneContext creates it; the
 * screens reach the core through the static getCore().
 */
public class LinphoneManager {
    /**
     * 20 ms gives about 50 iterate calls per second.
     */
    private static final long ITERATE_INTERVAL_MS = 20;

    private final Context mContext;
    private final String mConfigFile;
    /**
     * On the main looper, so iterate and the core's listener callbacks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AndroidAudioManager mAudioManager;
    private Core mCore;
    private CoreListenerStub mListener;
    private Runnable mIterateRunnable;
    // Rings while a call comes in and stops once it is answered or gone.
    private final CoreListenerStub mRingListener = new CoreListenerStub() {
        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            if (state == Call.State.IncomingReceived) {
                mAudioManager.startRinging(call.getRemoteAddress());
            } else if (state != Call.State.IncomingEarlyMedia) {
                mAudioManager.stopRinging();
            }
        }
    };

    public LinphoneManager(Context context) {
        mContext = context;
        // A hidden file in the app's private files directory. It is the core's configuration, read
        // and written by createCore.
        mConfigFile = context.getFilesDir().getAbsolutePath() + "/.linphonerc";
        mAudioManager = new AndroidAudioManager(context);
    }

    /** The manager of the running LinphoneContext, or null while there is none. */
    public static synchronized LinphoneManager getInstance() {
        // Callers of all three getters must handle null before LinphoneContext is ready.
        if (!LinphoneContext.isReady()) {
            return null;
        }
        return LinphoneContext.instance().getLinphoneManager();
    }

    /** The running core, or null when the SIP layer is not started. */
    public static synchronized Core getCore() {
        LinphoneManager manager = getInstance();
        if (manager == null) {
            return null;
        }
        return manager.mCore;
    }

    public static AndroidAudioManager getAudioManager() {
        LinphoneManager manager = getInstance();
        if (manager == null) {
            return null;
        }
        return manager.mAudioManager;
    }

    /**
     * Creates and starts the core with the listener that LinphoneContext hands over. isPush only
     * tells the log why it starts: the core registers the same way for a push as for the app.
     */
    public synchronized void startLibLinphone(boolean isPush, CoreListenerStub listener) {
        org.linphone.core.tools.Log.i("[Manager] SIP core starting; woken by push: ", isPush);
        // createCore writes its configuration to this path, so the folder must exist first.
        new File(mConfigFile).getParentFile().mkdirs();
        mListener = listener;
        mCore = Factory.instance().createCore(mConfigFile, null, mContext);
        // The listeners are added before start, so they also see the states that start reports.
        mCore.addListener(mListener);
        mCore.addListener(mRingListener);
        mCore.start();

        mIterateRunnable = new Runnable() {
            @Override
            public void run() {
                // Once destroy clears mCore, a run that is already queued does nothing and does
                // not post itself again.
                if (mCore != null) {
                    mCore.iterate();
                    mHandler.postDelayed(this, ITERATE_INTERVAL_MS);
                }
            }
        };
        // The first iterate comes after 20 ms, not at once.
        mHandler.postDelayed(mIterateRunnable, ITERATE_INTERVAL_MS);
    }

    /** Registers the default account again, so the registrar sees this phone as reachable. */
    public void changeStatusToOnline() {
        if (mCore == null) {
            return;
        }
        mCore.refreshRegisters();
    }

    /** True while the phone is in a GSM call; an incoming SIP call is then not shown. */
    public boolean getCallGsmON() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public synchronized void destroy() {
        // The loop is removed before stop, so no iterate runs on a stopping core. The listeners
        // are removed first too, so they get no callbacks from the shutdown.
        mAudioManager.stopRinging();
        if (mIterateRunnable != null) {
            mHandler.removeCallbacks(mIterateRunnable);
            mIterateRunnable = null;
        }
        if (mCore != null) {
            mCore.removeListener(mListener);
            mCore.removeListener(mRingListener);
            mCore.stop();
            mCore = null;
        }
    }

    /** Rings and vibrates for an incoming call until stopRinging. */
    public static class AndroidAudioManager {
        private final Context mContext;
        private Ringtone mRingtone;
        private boolean mIsRinging;

        AndroidAudioManager(Context context) {
            mContext = context;
        }

        public synchronized void startRinging(Address remoteAddress) {
            // A repeated IncomingReceived does not restart the ring or vibration.
            if (mIsRinging) {
                return;
            }
            org.linphone.core.tools.Log.i("[Manager] ring for ", remoteAddress);
            mRingtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            // There may be no default ringtone; the phone then only vibrates.
            if (mRingtone != null) {
                mRingtone.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
                mRingtone.play();
            }
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // Timings alternate off and on: 0 ms off, 1000 on, 1000 off. Repeat index 1 loops
                // "1 s on, 1 s off" until cancel.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[] {0, 1000, 1000}, 1));
            }
            mIsRinging = true;
        }

        public synchronized void stopRinging() {
            if (mRingtone != null) {
                mRingtone.stop();
                mRingtone = null;
            }
            // The vibrator is cancelled only when startRinging ran, but any ringtone is stopped
            // either way.
            if (mIsRinging) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
            mIsRinging = false;
        }
    }
}
