package my.fun.cam.lac110;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A short-lived helper service that hands foreground handling to the push service it is given.
 */
public class ForegroundEnablingService extends Service {

    /*
     * Started while the push service is running; it calls the local
     * startForeground helper for the push service and itself, then leaves
     * the foreground state and stops itself.
     */

    // 通知ID
    private static final int NOTIFICATION_ID = 10;

    public static PushMessageService2 pushInstance;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ValtaBexApplication.MyLogS("mlog","ForegroundEnablingService","onStartCommand "+pushInstance);
        // With no push instance set, the service does nothing and stays running until stopped
        // elsewhere.
        if (pushInstance != null) {
            startForeground(pushInstance);
            startForeground(this);
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY keeps the system from restarting this service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Posts no notification; does nothing
    private static void startForeground(Service service) {

    }
}
