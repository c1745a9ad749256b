/*
 * Keeps one process-wide instance that sets up logging, owns the LinphoneManager and
 * NotificationsManager, and reacts to core events. The constructor sets the static instance and
 * builds a core listener, then creates the managers; start() hands that listener to
 * LinphoneManager to start the library, and destroy() detaches it, tears the managers down and
 * clears the instance. For incoming calls, the listener opens the incoming-call screen or declines
 * the call, based on foreground state, video, and a lookup in a per-account SOS list. On connect
 * it opens an in-call screen, and it posts call and missed-call notifications. Call state is
 * shared through static fields of ValtaBexApplication (isSipVideoCall, isSipVideoCallActive,
 * isSafeMeMode, myAccount), which this class both reads and writes.
 */
package my.fun.cam.lac110.linphone;

import static my.fun.cam.lac110.ValtaBexApplication.MyLog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

import my.fun.cam.lac110.AccountSipCalled;
import my.fun.cam.lac110.AccountSipInCall;
import my.fun.cam.lac110.AccountSipSafeMe;
import my.fun.cam.lac110.R;
import my.fun.cam.lac110.SystemParameterUtil;
import my.fun.cam.lac110.ValtaBexApplication;
import my.fun.cam.lac110.linphone.compatibility.Compatibility;
import my.fun.cam.lac110.linphone.notifications.NotificationsManager;
import my.fun.cam.lac110.linphone.service.LinphoneService;
import my.fun.cam.lac110.linphone.settings.LinphonePreferences;
import my.fun.cam.lac110.linphone.utils.DeviceUtils;
import my.fun.cam.lac110.linphone.utils.LinphoneUtils;
import my.fun.cam.lac110.linphone.utils.PushNotificationUtils;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.LogLevel;
import org.linphone.core.LoggingService;
import org.linphone.core.LoggingServiceListener;
import org.linphone.core.Reason;
import org.linphone.mediastream.Version;

public class LinphoneContext {

    /**
     * Assigned partway through the constructor and set back to null in destroy(); isReady() and
     * instance() both depend on it.
     */
    private static LinphoneContext sInstance;

    private Context mContext;
    private LinphoneManager mLinphoneManager;
    private NotificationsManager mNotificationManager;
    private CoreListenerStub mListener;
    /**
     * Every listener here is called each time the core reports GlobalState.On, so a listener added
     * after the core is already on waits for the next On transition.
     */
    private final ArrayList<CoreStartedListener> mCoreStartedListeners;
    /**
     * Sends core log messages to android.util.Log at the matching level; any level other than the
     * four listed goes to Log.wtf. destroy() removes it from the factory logging service only when
     * preferences say the Java logger is in use.
     */
    private final LoggingServiceListener mJavaLoggingService =
            new LoggingServiceListener() {
                @Override
                public void onLogMessageWritten(LoggingService loggingService, String domain, LogLevel level, String message) {
                    switch (level) {
                        case Debug:
                            Log.d(domain, message);
                            break;
                        case Message:
                            Log.i(domain, message);
                            break;
                        case Warning:
                            Log.w(domain, message);
                            break;
                        case Error:
                            Log.e(domain, message);
                            break;
                        default:
                            Log.wtf(domain, message);
                            break;
                    }
                }
            };

    public interface CoreStartedListener {
        void onCoreStarted();
    }

    public static boolean isReady() {
        return sInstance != null;
    }

    /**
     * Throws if no context has been built yet or if destroy() has already cleared it; callers can
     * check isReady() first.
     */
    public static LinphoneContext instance() {
        if (sInstance != null) return sInstance;
        throw new RuntimeException("[Context] Linphone Context not available!");
    }

    public LinphoneContext(Context context) {
        mContext = context;
        mCoreStartedListeners = new ArrayList<>();

        // Preferences get the context first because the logging setup and the listener below read
        // them.
        LinphonePreferences.instance().setContext(context);

        String lac110DirPath = ValtaBexApplication.getSDcardPath();
        // The collection path is the SD card directory with "/lac110_" appended, so "/sdcard/app"
        // becomes "/sdcard/app/lac110_"; it is set before logging is configured.
        String logPath = lac110DirPath + "/lac110_";
        Factory.instance().setLogCollectionPath(logPath);
        MyLog("mlog", "myu","LinphoneContext logPath" + logPath  );

        LinphonePreferences.instance().isDebugEnabled();
        LinphoneUtils.configureLoggingService(true, context.getString(R.string.app_name));

        dumpDeviceInformation();
        dumpLinphoneInformation();

        // The instance is published before the managers are created at the end of the constructor,
        // so instance() already works while they are built, but getLinphoneManager() and
        // getNotificationManager() still return null at that point.
        sInstance = this;
        org.linphone.core.tools.Log.i("[Context] Ready");

        // The listener is only built here; it starts receiving core events once start() passes it
        // to startLibLinphone.
        mListener = new CoreListenerStub() {
            @Override
            public void onGlobalStateChanged(Core core, GlobalState state, String message) {
                org.linphone.core.tools.Log.i("[Context] Global state is [", state, "]");
                if (state == GlobalState.On) {
                    for (CoreStartedListener listener : mCoreStartedListeners) {
                        listener.onCoreStarted();
                    }
                }
            }

            @Override
            public void onConfiguringStatus(Core core, ConfiguringState state, String message) {
                org.linphone.core.tools.Log.i("[Context] Configuring state is [", state, "]");
                if (state == ConfiguringState.Successful) {
                    // We may need to update push notif preference after a remote provisioning
                    LinphonePreferences.instance().setPushNotificationEnabled(LinphonePreferences.instance().isPushNotificationEnabled());
                }
            }

            @Override
            public void onCallStateChanged(Core core, final Call call, Call.State state, String message) {
                org.linphone.core.tools.Log.i("[Context] Call state is [", state, "]");

                MyLog("mlog", "myu", "LinphoneContext [Context] Call state is [" + state + "]");
                boolean isForeground = ValtaBexApplication.isAppOnForeground(ValtaBexApplication.mContext);
                MyLog("mlog", "myu", "LinphoneContext [Context] Call state is [" + state + "]"  + " isForeground" + isForeground);
                // shouldPostNotif is true only for incoming states while the app is in the
                // foreground. When it is false and the resource flag is on, the call notification
                // is shown, which covers every other state and incoming calls in the background.
                boolean shouldPostNotif =
                        (state == Call.State.IncomingReceived || (state == Call.State.IncomingEarlyMedia )) && isForeground;
                if (!shouldPostNotif && mContext.getResources().getBoolean(R.bool.enable_call_notification)) {
                    mNotificationManager.displayCallNotification(call);
                }

                MyLog("mlog", "myu", "LinphoneContext 2 [Context] Call state is [" + state + "]"  );
                if (state == Call.State.IncomingReceived || (state == Call.State.IncomingEarlyMedia )) {
                    MyLog("mlog", "myu", "LinphoneContext incall" );

                    boolean video = call.getRemoteParams().videoEnabled();
                    MyLog("mlog", "myu", "LinphoneContext incall"  + " remoteVideo" + video);
                    Address remoteAddress = call.getRemoteAddress();
                    String remoteAddress_username = remoteAddress.getUsername();
                    String remoteAddress_display = remoteAddress.getDisplayName();


                    String remoteContact = call.getRemoteContact();
                    MyLog("mlog", "myu", "LinphoneContext incall" + " remoteAddress_username" + remoteAddress_username);
                    MyLog("mlog", "myu", "LinphoneContext incall" + " remoteAddress_display" + remoteAddress_display);
                    MyLog("mlog", "myu", "LinphoneContext incall" + " remoteContact" + remoteContact);

                    // Drop the leading "61" before matching against the SOS list
                    String contactCheck = remoteAddress_username;
                    // For example, "61412345678" becomes "412345678", while "0412345678" is left
                    // unchanged.
                    if(contactCheck.startsWith("61")) {
                        contactCheck = contactCheck.substring(2);
                    }
                    MyLog("mlog", "myu", "LinphoneContext incall" + " contactCheck" + contactCheck);


                    // An empty account is filled from the last saved account, so that the SOS list
                    // is read for a known account.
                    if (ValtaBexApplication.myAccount.length()==0){
                        ValtaBexApplication.myAccount=SystemParameterUtil.getLastAccount(ValtaBexApplication.mContext);
                    }
                    MyLog("mlog", "myu", "LinphoneContext incall" + " contactCheck2" + contactCheck);

                    String allSOS = SystemParameterUtil.getSosList(ValtaBexApplication.mContext,ValtaBexApplication.myAccount );
                    MyLog("mlog", "myu", "LinphoneContext incall" + " allSOS" + allSOS);

                    // In the foreground, audio calls always open the incoming screen. A video call
                    // from an SOS contact opens it only when safe-me mode is not 1; with safe-me
                    // mode 1 it is neither shown nor declined. A video call from anyone else is
                    // declined with Forbidden.
                    if ( isForeground ){
                        if (!video){
                            onIncomingReceived(video);
                        }
                        else if (isSosContact(allSOS, contactCheck)) {
                            if (ValtaBexApplication.isSafeMeMode != 1) {
                                onIncomingReceived(video);
                            }
                        }
                        else {
                            call.decline(Reason.Forbidden);
                        }
                    }
                    else if (Version.sdkStrictlyBelow(Version.API24_NOUGAT_70)) {
                        MyLog("mlog", "myu", "LinphoneContext incall2");
                        if (!mLinphoneManager.getCallGsmON()){
                                MyLog("mlog", "myu", "LinphoneContext incall3");
                                if (!video){
                                    onIncomingReceived(video);
                                }
                                else if (isSosContact(allSOS, contactCheck)) {
                                    onIncomingReceived(video);
                                }
                                else {
                                    call.decline(Reason.Forbidden);
                                }
                        }
                    }

                    // Runs for every incoming call, whatever was decided above, so the service is
                    // running while the call is handled.
                    if (!LinphoneService.isReady()) {
                        org.linphone.core.tools.Log.i("[Context] Service not running, starting it");
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClass(mContext, LinphoneService.class);
                        mContext.startService(intent); // Will start LinphoneService
                    }
                }
                else if (state == Call.State.OutgoingInit) {
                    onOutgoingStarted();
                }
                else if (state == Call.State.Connected) {
                    boolean remoteVideo = call.getRemoteParams().videoEnabled();
                    boolean localVideo = call.getCurrentParams().videoEnabled();
                    MyLog("mlog", "myu", "LinphoneContext Call.State.Connected" + " remoteVideo" + remoteVideo);
                    MyLog("mlog", "myu", "LinphoneContext Call.State.Connected" + " localVideo" + localVideo);
                    // The active flag is consumed by every connected call
                    int wasVideoCallActive = ValtaBexApplication.isSipVideoCallActive;
                    ValtaBexApplication.isSipVideoCallActive = 0;
                    // With the flag at 1, it is reset to 0 and no screen opens; with the flag at
                    // 0, the in-call screen opens unless safe-me mode is 1.
                    if (wasVideoCallActive != 1 && ValtaBexApplication.isSafeMeMode != 1) {
                        onCallStarted();
                    }
                } else if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
                    // The overlay is removed for End, Released or Error. A missed-call
                    // notification is posted only on Released, when the call log status is Missed.
                    if (LinphoneService.isReady()) {
                        LinphoneService.instance().destroyOverlay();
                    }
                    if (state == Call.State.Released && call.getCallLog().getStatus() == Call.Status.Missed) {
                        mNotificationManager.displayMissedCallNotification(call);

                    }
                }
            }
        };

        mLinphoneManager = new LinphoneManager(context);
        mNotificationManager = new NotificationsManager(context);

        if (DeviceUtils.isAppUserRestricted(mContext)) {
            org.linphone.core.tools.Log.w("[Context] Device has been restricted by user (Android 9+), push notifications won't work !");
        }
        int bucket = DeviceUtils.getAppStandbyBucket(mContext);
        if (bucket > 0) {
            org.linphone.core.tools.Log.w("[Context] Device is in bucket " + Compatibility.getAppStandbyBucketNameFromValue(bucket));
        }
        if (!PushNotificationUtils.isAvailable(mContext)) {
            org.linphone.core.tools.Log.w("[Context] Push notifications won't work !");
        }
    }

    /**
     * Must follow construction, since it uses the managers and listener created there; isPush is
     * forwarded unchanged to the library start.
     */
    public void start(boolean isPush) {
        MyLog("mlog", "myu", "LinphoneContext start " + isPush );
        org.linphone.core.tools.Log.i("[Context] Starting, push status is ", isPush);
        mLinphoneManager.startLibLinphone(isPush, mListener);
        mNotificationManager.onCoreReady();
    }

    /**
     * The listener is removed before the managers are destroyed, so no core callback reaches a
     * torn-down manager. sInstance is cleared after them, so instance() still works during their
     * teardown. Preferences are destroyed last because useJavaLogger() is read just before.
     */
    public void destroy() {
        org.linphone.core.tools.Log.i("[Context] Destroying");

        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.removeListener(mListener);
        }

        if (mNotificationManager != null) {
            mNotificationManager.destroy();
        }

        if (mLinphoneManager != null) {
            mLinphoneManager.destroy();
        }

        sInstance = null;

        if (LinphonePreferences.instance().useJavaLogger()) {
            Factory.instance().getLoggingService().removeListener(mJavaLoggingService);
        }

        LinphonePreferences.instance().destroy();
    }

    /**
     * Update the android context where linphone core is running.
     */
    public void updateContext(Context context) {
        // Later listener actions (starting activities, reading resources, starting the service)
        // use this new context.
        this.mContext = context;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public LoggingServiceListener getJavaLoggingService() {
        return mJavaLoggingService;
    }

    public NotificationsManager getNotificationManager() {
        return mNotificationManager;
    }

    public LinphoneManager getLinphoneManager() {
        return mLinphoneManager;
    }

    public void addCoreStartedListener(CoreStartedListener listener) {
        mCoreStartedListeners.add(listener);
    }

    public void removeCoreStartedListener(CoreStartedListener listener) {
        mCoreStartedListeners.remove(listener);
    }

    private void dumpDeviceInformation() {
        org.linphone.core.tools.Log.i("==== Phone information dump ====");
        org.linphone.core.tools.Log.i("DISPLAY NAME=" + Compatibility.getDeviceName(mContext));
        org.linphone.core.tools.Log.i("DEVICE=" + Build.DEVICE);
        org.linphone.core.tools.Log.i("MODEL=" + Build.MODEL);
        org.linphone.core.tools.Log.i("MANUFACTURER=" + Build.MANUFACTURER);
        org.linphone.core.tools.Log.i("ANDROID SDK=" + Build.VERSION.SDK_INT);
        // Each ABI is followed by ", " and the last two characters are cut, so ABIs arm64-v8a and
        // armeabi log as "ABIs=arm64-v8a, armeabi".
        StringBuilder sb = new StringBuilder();
        sb.append("ABIs=");
        for (String abi : Version.getCpuAbis()) {
            sb.append(abi).append(", ");
        }
        org.linphone.core.tools.Log.i(sb.substring(0, sb.length() - 2));
    }

    private void dumpLinphoneInformation() {
    }

    /**
     * Picks the screen from isSipVideoCall, which onIncomingReceived set: 1 opens
     * AccountSipSafeMe, any other value opens AccountSipInCall. FLAG_ACTIVITY_NEW_TASK is required
     * because the stored context need not be an activity.
     */
    private void onCallStarted() {
        MyLog("mlog", "myu", "LinphoneContext onCallStarted" );
        if(ValtaBexApplication.isSipVideoCall == 1) {
            Intent videoCallIntent = new Intent(mContext, AccountSipSafeMe.class);
            videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(videoCallIntent);
        } else{
            Intent voiceCallIntent = new Intent(mContext, AccountSipInCall.class);
            voiceCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(voiceCallIntent);
        }
    }

    private void onOutgoingStarted() {
    }

    /**
     * Each list entry is wrapped in SOS_S and SOS_E markers, so "SOS_S412345678SOS_E
     * SOS_S498765432SOS_E" matches "412345678". A contact that is null, empty or contains a marker
     * returns false, so a match cannot span two entries.
     */
    private static boolean isSosContact(String allSOS, String contact) {
        if (allSOS == null || contact == null || contact.isEmpty()
                || contact.contains("SOS_S") || contact.contains("SOS_E")) {
            return false;
        }
        return allSOS.contains("SOS_S" + contact + "SOS_E");
    }

    /**
     * Records whether the call has video in isSipVideoCall, which onCallStarted later reads, and
     * then opens AccountSipCalled as a new task in either case.
     */
    private void onIncomingReceived(boolean video) {
        Intent myInt = new Intent(mContext, AccountSipCalled.class);
        if (video) {
            ValtaBexApplication.isSipVideoCall = 1;
            myInt = new Intent(mContext, AccountSipCalled.class);
        }
        else{
            ValtaBexApplication.isSipVideoCall = 0;
            myInt = new Intent(mContext, AccountSipCalled.class);
        }

        myInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(myInt);
    }
}
