package my.fun.cam.lac110;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.linphone.core.Core;
import org.linphone.core.Factory;

import java.io.File;

/**
 * The second SIP service: a plain service with a core of its own, used by the SIP screens when
 * isLinphoneServiceN is not 1 and by the manual SIP account screen. The core lives from
 * onCreate to onDestroy and is driven by a 20 ms iterate loop on the main thread.
 */
public class LinphoneService2 extends Service {
    private static final long ITERATE_INTERVAL_MS = 20;

    /**
     * Set only once the core has started and cleared first in onDestroy, so getCore never hands
     * out a stopped core.
     */
    private static LinphoneService2 sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Core mCore;
    /**
     * Linphone needs iterate() called regularly on the thread that owns the core. The loop ends by
     * itself once mCore is null.
     */
    private final Runnable mIterateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCore != null) {
                mCore.iterate();
                mHandler.postDelayed(this, ITERATE_INTERVAL_MS);
            }
        }
    };

    /** The core of the running service, or null while it is not running. */
    public static Core getCore() {
        if (sInstance == null) {
            return null;
        }
        return sInstance.mCore;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Its own config file, so this core's accounts and settings stay apart from any other
        // core's.
        String configFile = getFilesDir().getAbsolutePath() + "/.linphonerc2";
        new File(configFile).getParentFile().mkdirs();
        mCore = Factory.instance().createCore(configFile, null, this);
        mCore.start();
        mHandler.postDelayed(mIterateRunnable, ITERATE_INTERVAL_MS);
        sInstance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Sticky: if the process is killed, Android recreates the service and with it a fresh
        // core.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sInstance = null;
        mHandler.removeCallbacks(mIterateRunnable);
        mCore.stop();
        mCore = null;
        super.onDestroy();
    }
}
