package my.fun.cam.lac110.linphone.utils;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

/**
 * Power-management limits the system puts on the app (Android 9+), which stop pushes from
 * waking it.
 */
public class DeviceUtils {

    /** True when the user restricted the app's background activity. */
    public static boolean isAppUserRestricted(Context context) {
        // isBackgroundRestricted exists from Android 9 on. Earlier versions report no restriction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return activityManager.isBackgroundRestricted();
        }
        return false;
    }

    /** The app's standby bucket, or 0 before Android 9. */
    public static int getAppStandbyBucket(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // This is the bucket of this app itself and needs no permission.
            return usageStatsManager.getAppStandbyBucket();
        }
        // 0 is not a bucket value; Compatibility names it null.
        return 0;
    }
}
