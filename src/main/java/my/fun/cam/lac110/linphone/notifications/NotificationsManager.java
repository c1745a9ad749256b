package my.fun.cam.lac110.linphone.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;

import java.util.Arrays;

import my.fun.cam.lac110.AccountSipCalled;
import my.fun.cam.lac110.AccountSipContactRecordList;
import my.fun.cam.lac110.AccountSipInCall;
import my.fun.cam.lac110.R;
import my.fun.cam.lac110.ValtaBexApplication;
import my.fun.cam.lac110.linphone.LinphoneManager;

/**
 * Posts the SIP call notifications: one for the call in progress, which opens its screen and goes
 * away with the call, and one per missed call, which opens the call records.
 */
public class NotificationsManager {
    private static final String CHANNEL_ID = "linphone_calls";
    /**
     * Fixed ids: there is at most one call notification and one missed-call notification. Each
     * notify replaces the earlier one.
     */
    private static final int CALL_NOTIFICATION_ID = 0x5100;
    private static final int MISSED_CALL_NOTIFICATION_ID = 0x5101;

    private final Context mContext;
    private final NotificationManager mNM;
    /**
     * Missed calls counted since this manager was made; only displayMissedCallNotification changes
     * it.
     */
    private int mMissedCalls;

    public NotificationsManager(Context context) {
        mContext = context;
        mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Creates the notification channel once the core is up (Android 8+). */
    public void onCoreReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so this may run on
            // every start.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.my_sip_call_incoming), NotificationManager.IMPORTANCE_HIGH);
            mNM.createNotificationChannel(channel);
        }
    }

    public void destroy() {
        mNM.cancel(CALL_NOTIFICATION_ID);
        mNM.cancel(MISSED_CALL_NOTIFICATION_ID);
    }

    /**
     * Shows the call while the core still holds it and removes the notification once it is gone.
     * A call that is still ringing opens the answer screen, any other the in-call screen.
     */
    public void displayCallNotification(Call call) {
        Core core = LinphoneManager.getCore();
        // A call the core no longer holds has ended, so its notification is removed.
        if (core == null || !Arrays.asList(core.getCalls()).contains(call)) {
            mNM.cancel(CALL_NOTIFICATION_ID);
            return;
        }
        // An incoming call becomes the current call only once it is answered.
        boolean ringing = call != core.getCurrentCall();
        Intent intent = new Intent(mContext, ringing ? AccountSipCalled.class : AccountSipInCall.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Ongoing, so the user cannot swipe it away while the call lasts.
        Notification notification = build(getName(call.getRemoteAddress()), ringing ? R.string.my_sip_call_incoming : R.string.my_sip_call_current, R.drawable.account_icon_sip_call_ok_in, intent, true);
        mNM.notify(CALL_NOTIFICATION_ID, notification);
    }

    /** Counts the missed calls in one notification that names the latest caller. */
    public void displayMissedCallNotification(Call call) {
        mMissedCalls++;
        String text = getName(call.getRemoteAddress());
        // For example, the third missed call from Bob shows "Bob (3)".
        if (mMissedCalls > 1) {
            text = text + " (" + mMissedCalls + ")";
        }
        Intent intent = new Intent(mContext, AccountSipContactRecordList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The records screen needs the current account and password to open.
        intent.putExtra("account", ValtaBexApplication.currentAccount);
        intent.putExtra("password", ValtaBexApplication.currentPassword);
        mNM.notify(MISSED_CALL_NOTIFICATION_ID, build(text, R.string.my_new_call_notrecv_notifiy, R.drawable.account_icon_sip_call_fail_in, intent, false));
    }

    private static String getName(Address address) {
        if (address == null) {
            return "";
        }
        // The display name is preferred. A null address gives an empty name.
        return address.getDisplayName() != null ? address.getDisplayName() : address.getUsername();
    }

    private Notification build(String text, int title, int icon, Intent intent, boolean ongoing) {
        // FLAG_IMMUTABLE is needed from Android 12 on. FLAG_UPDATE_CURRENT puts the latest extras
        // into an intent that matches an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // From Android 8 on, a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        // Auto-cancel is set only for the missed-call notification, so a tap clears it. The call
        // notification stays until cancelled.
        return builder.setSmallIcon(icon)
                .setContentTitle(mContext.getString(title))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setCategory(Notification.CATEGORY_CALL)
                .build();
    }
}
