/*
 * A lazily made singleton over a private SharedPreferences file that holds the SIP settings.
 * setContext must run before any read or write, because getPreferences calls mContext, and a null
 * context throws NullPointerException. setPushNotificationEnabled also makes a running core
 * register again.
 */
package my.fun.cam.lac110.linphone.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.linphone.core.Core;

import my.fun.cam.lac110.linphone.LinphoneManager;

/**
 * The SIP settings, kept in their own preferences file.
 */
public class LinphonePreferences {
    private static final String PREFERENCES_NAME = "linphone_preferences";
    private static LinphonePreferences sInstance;

    private Context mContext;

    private LinphonePreferences() {
    }

    public static synchronized LinphonePreferences instance() {
        if (sInstance == null) {
            sInstance = new LinphonePreferences();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void destroy() {
        mContext = null;
        // The next instance() call makes a new object, and its context stays null until setContext
        // runs again.
        sInstance = null;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDebugEnabled() {
        return getPreferences().getBoolean("debug", false);
    }

    public boolean useJavaLogger() {
        return getPreferences().getBoolean("java_logger", false);
    }

    public boolean isPushNotificationEnabled() {
        // Unlike the two flags above, push is on when nothing has been stored.
        return getPreferences().getBoolean("push_notification", true);
    }

    /** Saves the setting and registers again, so the registrar learns of the change. */
    public void setPushNotificationEnabled(boolean enable) {
        getPreferences().edit().putBoolean("push_notification", enable).apply();
        Core core = LinphoneManager.getCore();
        // Without a running core, only the stored value changes.
        if (core != null) {
            core.refreshRegisters();
        }
    }
}
