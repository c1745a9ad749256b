package my.fun.cam.lac110.linphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import my.fun.cam.lac110.linphone.LinphoneContext;

/**
 * Keeps the SIP core alive in the background. If no LinphoneContext exists yet (the app was not
 * woken by a push), the service makes one, starts it and owns it: stopping the service then
 * destroys it. Otherwise it only hands the running context its own Context.
 */
public class LinphoneService extends Service {
    /**
     * Static, so ServiceWaitThread can poll readiness without a reference to the service.
     */
    private static LinphoneService sInstance;

    /**
     * True only when onCreate made the LinphoneContext. Only then does onDestroy destroy it.
     */
    private boolean mIsLinphoneContextOwned;

    public static boolean isReady() {
        return sInstance != null;
    }

    public static LinphoneService instance() {
        if (isReady()) return sInstance;
        throw new RuntimeException("SIP service is not running");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIsLinphoneContextOwned = false;
        if (!LinphoneContext.isReady()) {
            new LinphoneContext(getApplicationContext());
            mIsLinphoneContextOwned = true;
        }
        org.linphone.core.tools.Log.i("[Service] SIP service made");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // onStartCommand runs on every startService. Only the first call starts or updates the
        // context.
        if (sInstance != null) {
            org.linphone.core.tools.Log.w("[Service] SIP service runs already; nothing to start");
            // START_STICKY has the system restart the service after it kills it.
            return START_STICKY;
        }

        if (mIsLinphoneContextOwned) {
            LinphoneContext.instance().start(false);
        } else {
            LinphoneContext.instance().updateContext(this);
        }
        // Set only after the core start, so waiters see the service ready with the context already
        // started.
        sInstance = this;
        org.linphone.core.tools.Log.i("[Service] SIP service running");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        org.linphone.core.tools.Log.i("[Service] SIP service ending");
        if (mIsLinphoneContextOwned && LinphoneContext.isReady()) {
            LinphoneContext.instance().destroy();
        } else if (LinphoneContext.isReady()) {
            // This service's Context ends with it, so the context gets the application context
            // back.
            LinphoneContext.instance().updateContext(getApplicationContext());
        }
        sInstance = null;
        super.onDestroy();
    }

    /**
     * Removes the floating video window of a call. This service never puts one up, so at the end
     * of a call there is nothing to take down.
     */
    public void destroyOverlay() {
    }
}
