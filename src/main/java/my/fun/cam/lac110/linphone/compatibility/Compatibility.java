package my.fun.cam.lac110.linphone.compatibility;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads device facts whose source depends on the Android version.
 */
public class Compatibility {

    /** The name the user gave the device (Android 7.1+), else manufacturer and model. */
    public static String getDeviceName(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // The user-given name exists from Android 7.1 on, and may be unset even then.
            name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        if (name == null || name.isEmpty()) {
            // The fallback is the manufacturer and model joined by one space.
            name = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return name;
    }

    /** The name of an app standby bucket value from UsageStatsManager. */
    public static String getAppStandbyBucketNameFromValue(int bucket) {
        // Any other value gives null, including the 0 that DeviceUtils returns before Android 9.
        // Callers must allow for null.
        switch (bucket) {
            case UsageStatsManager.STANDBY_BUCKET_ACTIVE:
                return "STANDBY_BUCKET_ACTIVE";
            case UsageStatsManager.STANDBY_BUCKET_WORKING_SET:
                return "STANDBY_BUCKET_WORKING_SET";
            case UsageStatsManager.STANDBY_BUCKET_FREQUENT:
                return "STANDBY_BUCKET_FREQUENT";
            case UsageStatsManager.STANDBY_BUCKET_RARE:
                return "STANDBY_BUCKET_RARE";
            case UsageStatsManager.STANDBY_BUCKET_RESTRICTED:
                return "STANDBY_BUCKET_RESTRICTED";
        }
        return null;
    }
}
