package my.fun.cam.lac110.linphone.utils;

import org.linphone.core.Factory;

/**
 * Sets up where the SIP core's log goes.
 */
public class LinphoneUtils {

    /** Turns the core's debug log on or off, tagged with the app's name. */
    public static void configureLoggingService(boolean isDebugEnabled, String appName) {
        // Set on the Factory, so it applies to every core the Factory creates.
        Factory.instance().setDebugMode(isDebugEnabled, appName);
    }
}
