package my.fun.cam.lac110.linphone.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether the app can be woken by a push to take a call.
 */
public class PushNotificationUtils {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    /** True when the app declares a service that receives Firebase push messages. */
    public static boolean isAvailable(Context context) {
        // The package is set so the query finds only this app's own services.
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        // An empty list means no such service is declared, so there is no push.
        return !context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).isEmpty();
    }
}
