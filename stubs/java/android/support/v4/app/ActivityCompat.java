// Stand-in for android.support.v4.app.ActivityCompat (support library): hands on to the Activity.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

	// Below Android 6 permissions are granted at install time, so there is nothing to ask.
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Below 23 the library calls back with results; this does not.
		if (Build.VERSION.SDK_INT >= 23) {
			activity.requestPermissions(permissions, requestCode);
		}
	}

	public static void finishAffinity(Activity activity) {
		activity.finishAffinity();
	}
}
