/*
 * Turns Firebase data pushes into app actions: each message first makes sure the app's own push
 * service is running, then has its Base64 "md" field decoded into JSON and is routed by its
 * "_msg_code". Code 769 wakes the Linphone core and stops there. Alarm codes 258 and 260 are
 * stored in the local alarm database and turned into a custom full-screen notification. That
 * notification is handed through the static slot notificationLast_sjkd to a background thread
 * running notifyDelay_sjkd, which raises the ringer, posts it and later restores the ringer. Every
 * other message continues to an event path that de-duplicates by event time and code, may ring,
 * and posts a call notification under id 1 with a one-minute timeout on the main-thread handler.
 * The two static locks split the work: mutexNotification guards the slot and its flag, and
 * mutexAudio makes alarm threads take turns on the ringer.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import my.fun.cam.lac110.linphone.LinphoneContext;
import my.fun.cam.lac110.linphone.LinphoneManager;

import org.json.JSONObject;
import org.linphone.core.Core;

/**
 * The one override routes each message; the Runnables below are the work it hands to the main
 * looper or to a fresh thread.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static boolean isNotificationThread;
    private static Notification notificationLast;
    /**
     * Guards notificationLast_sjkd and isNotificationThread_sjkd. onMessageReceived sets them and
     * the delayed notify thread clears them only while holding this lock.
     */
    private static Object mutexNotification=new Object();
    /**
     * Held by the delayed notify thread from raising the ringer until it is restored, so a later
     * alarm's thread waits there while onMessageReceived stays free.
     */
    private static Object mutexAudio=new Object();
    /**
     * Holds at most one alarm notification waiting to be posted; it is set under mutexNotification
     * before the thread starts, and the thread reads it without a null check, so that order must
     * stay.
     */
    private static Notification notificationLast_sjkd = null;
    /**
     * True from the moment an alarm is put in the slot until the delayed thread has posted it;
     * alarms that arrive while it is true are not shown.
     */
    private static boolean isNotificationThread_sjkd =false;


    /**
     * Scans the running-service list for an exact match on the fully qualified class name, so
     * callers must pass Class.getName() and not the simple name; an empty list gives false at
     * once. Since Android 8 getRunningServices reports only the caller's own services, which is
     * all this check looks for.
     */
    public boolean isServiceRunning(String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        // An empty list means nothing is running, so there is nothing to scan.
        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Posted to the main looper for every incoming message; it starts PushMessageService2 only
     * when it is not already listed as running, so repeated pushes do not start it twice. Any
     * exception from the check or from startService is logged and dropped.
     */
    private Runnable mStartOurPushService= new Runnable() {
        @Override
        public void run() {
            try {
                if (!isServiceRunning(PushMessageService2.class.getName())) {
                    ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService mStartOurPushService restart");
                    Intent service = new Intent(ValtaBexApplication.mContext, PushMessageService2.class);
                    startService(service);
                }
            } catch (Exception e) {
                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService mStartOurPushService a e" + Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Posted for VoIP wake-up pushes. When no Linphone context exists yet, it creates and starts
     * one. Otherwise it asks the existing Core to register again so the pending call can reach it.
     * A missing manager or core skips that step without error.
     */
    private Runnable mPushReceivedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!LinphoneContext.isReady()) {
                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService start LinphoneService");
                // Wait for everything to be ready to notify
                Log.i("FirebaseMessaging", "[Push Notification] Starting context");
                // The next line reaches this context through instance(), so construction has to
                // come before start.
                new LinphoneContext(getApplicationContext());
                LinphoneContext.instance().start(true);
            } else { // We just need to notify Core that we received the push notification
                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService start LinphoneService already");
                org.linphone.core.tools.Log.i("[Push Notification] Notifying Core");
                if(LinphoneManager.getInstance()!=null) {
                    ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService start LinphoneService already a");
                    Core core = LinphoneManager.getCore();
                    if (core != null) {
                        ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService start LinphoneService already b");
                        core.ensureRegistered(); // Will force register if remote push is disabled
                        core.refreshRegisters();
                    }
                }
            }
        }
    };

    String TAG="MyFirebaseMessagingService";

    /**
     * Counts the call notifications posted under id 1; each timeout runnable keeps the value from
     * when it was scheduled and compares it against this counter to learn whether a newer call
     * notification has appeared since.
     */
    int notificationCount=0;
    /**
     * Built when the service object is created, so it is bound to that thread's looper; the
     * wake-lock releases and the call-notification timeouts run on it.
     */
    Handler handler = new Handler();

    /**
     * Returns the default locale as Locale.toString(), for example "zh_CN" or "en_US"; the alarm
     * path checks for "zh_CN" to pick a shorter date format.
     */
    public String getLocalLanguage()
    {
        Locale mLocale = Locale.getDefault();
        ValtaBexApplication.MyLogS("i","","xxDraco-----------mLocale.toString():---"+mLocale.toString());
        return mLocale.toString();
    }

    /**
     * Makes a legacy Notification show the given layout when expanded and marks it as a
     * top-priority call. These public fields only matter where the system still reads them; an
     * exception is logged and the notification is left as it was.
     */
    public void SetBigView(Notification _notification,RemoteViews view)
    {
        try {
            _notification.bigContentView = view;
            _notification.priority = Notification.PRIORITY_MAX;
            _notification.category = Notification.CATEGORY_CALL;
        } catch (Exception ex) {
            ValtaBexApplication.MyLogS("mlog", "myu", "exception3", ex);
        }
    }


    /**
     * Runs on its own Thread, one per accepted alarm. After a 2.5 s pause it holds mutexAudio
     * while it saves the ring volume and ringer mode, forces normal mode at full volume, picks the
     * sound from the alarm-sound setting and posts the slot's notification. It then frees the
     * slot, waits 60 s for setting 0 or 3 s otherwise, and restores the saved values. Example: two
     * alarms 5 s apart with setting 0. The first posts at 2.5 s and restores at about 62.5 s. The
     * second, queued at 5 s, blocks on mutexAudio from 7.5 s and posts only after that restore.
     */
    Runnable notifyDelay_sjkd = new Runnable(){
        public void run() {
            try {
                // An interrupt only cuts the pause short; the post still goes ahead.
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                ValtaBexApplication.MyLogS("mlog", "myu", "exception8", e);
            }

            NotificationManager notificationManager = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // mutexAudio is held for the whole post, including the 60 s or 3 s wait and the
            // restore further down. A later alarm's thread waits here until the ringer has been
            // restored, while onMessageReceived stays free.
            synchronized (mutexAudio) {

                // The values read here are written back once the wait ends, so the user's ringer
                // state survives each alarm.
                int currentMode = 0;
                int currentVolume = 0;

                AudioManager audioManager = (AudioManager) ValtaBexApplication.mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                currentMode = audioManager.getRingerMode();
                ValtaBexApplication.MyLogS("mlog", "myu", "g currentMode before " + currentMode + "XXX" + currentVolume);

                int maxv = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                try {
                    // If setRingerMode throws (for example a SecurityException when leaving Do Not
                    // Disturb without notification-policy access), the volume line is skipped as
                    // well and the alarm is posted at the current ringer settings.
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    // FLAG_REMOVE_SOUND_AND_VIBRATE stops the volume change itself from making a
                    // sound or a vibration.
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, maxv, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } catch(Exception ex)
                {
                    ValtaBexApplication.MyLog("mlog","myu","setRingerMode exception "+android.util.Log.getStackTraceString(ex));
                }

                {
                    // XOR flips the DEFAULT_SOUND bit, so the result depends on the bit's value on
                    // entry; for settings 0 and 1 the sound field below supplies an explicit URI,
                    // and for setting 2 the bit is forced back on.
                    notificationLast_sjkd.defaults ^= Notification.DEFAULT_SOUND;
                    String packageName = ValtaBexApplication.mContext.getApplicationContext().getPackageName();
                    // Setting 0, 1 or 2 picks the sound; any other value leaves the notification's
                    // sound fields as they were built. From Android 8 on, the channel created in
                    // onMessageReceived decides the sound, so these per-notification fields take
                    // effect only on older versions.
                    if(SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext.getApplicationContext())==0) {
                        // raw sound resource id
                        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/2131492866";

                        notificationLast_sjkd.sound = Uri.parse(uriPath);
                        notificationLast_sjkd.priority = Notification.PRIORITY_MAX;
                        notificationLast_sjkd.category = Notification.CATEGORY_CALL;
                        // Lets the system UI package read the app's resource URI, so it can play
                        // the sound.
                        ValtaBexApplication.mContext.getApplicationContext().grantUriPermission("com.android.systemui", notificationLast_sjkd.sound, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ValtaBexApplication.MyLogS("mlog", "myu", "grantUriPermission 8");

                    }
                    else if(SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext.getApplicationContext())==1) {
                        // raw sound resource id
                        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/2131492864";
                        notificationLast_sjkd.sound = Uri.parse(uriPath);
                        notificationLast_sjkd.priority = Notification.PRIORITY_MAX;
                        notificationLast_sjkd.category = Notification.CATEGORY_CALL;

                        ValtaBexApplication.mContext.getApplicationContext().grantUriPermission("com.android.systemui", notificationLast_sjkd.sound, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ValtaBexApplication.MyLogS("mlog", "myu", "grantUriPermission 9");
                    }
                    else if(SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext.getApplicationContext())==2) {
                        notificationLast_sjkd.defaults |= Notification.DEFAULT_SOUND;
                        notificationLast_sjkd.priority = Notification.PRIORITY_MAX;
                        notificationLast_sjkd.category = Notification.CATEGORY_CALL;

                        Uri defaultRintoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        // The default notification-sound URI is granted the same read access,
                        // although this branch plays it through DEFAULT_SOUND rather than the
                        // sound field.
                        ValtaBexApplication.mContext.getApplicationContext().grantUriPermission("com.android.systemui", defaultRintoneUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ValtaBexApplication.MyLogS("mlog", "myu", "grantUriPermission 9a "+defaultRintoneUri.toString());
                    }


                    ValtaBexApplication.MyLogS("mlog","myu","g push: SystemParameterUtil.getAlarmSound(getApplicationContext()"+SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext.getApplicationContext()));

                }

                // nextInt(999999) yields 0 to 999998, so ids run from 10 to 1000008. An alarm
                // therefore never takes id 1, which the call notifications use, and successive
                // alarms normally stay as separate entries.
                SecureRandom ran = new SecureRandom();
                int threadId = ran.nextInt(999999) + 10;
                try {
                    // A failed post is only logged; the slot is still cleared and the ringer still
                    // restored below.
                    notificationManager.notify(threadId, notificationLast_sjkd);
                }catch(Exception ex)
                {
                    ValtaBexApplication.MyLogS("mlog", "myu", "notify exception " + android.util.Log.getStackTraceString(ex));
                }

                // The slot is cleared and the flag reset, so the next push can queue its
                // notification; its thread still waits on mutexAudio until this thread has
                // restored the volume.
                synchronized (mutexNotification) {
                    notificationLast_sjkd = null;
                    isNotificationThread_sjkd =false;
                }
                try {
                    // The wait matches the alarm-sound setting, so the raised ringer lasts 60 s
                    // for setting 0 and 3 s for the other settings. Another alarm's thread stays
                    // blocked on mutexAudio for all of this time.
                    if(SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext)==0) {
                        Thread.sleep(1000 * 60);
                    }
                    else {
                        Thread.sleep(1000 * 3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ValtaBexApplication.MyLogS("mlog", "myu", "exception9", e);
                }

                // restore the previous ringer mode and volume
                try {
                    // Restores the mode first and then the volume, the reverse of the order in
                    // which they were raised; a failure is logged and the next alarm thread then
                    // starts from whatever state is left.
                    audioManager.setRingerMode(currentMode);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                }catch(Exception ex)
                {
                    ValtaBexApplication.MyLog("mlog","myu","setRingerMode exception "+android.util.Log.getStackTraceString(ex));
                }

                ValtaBexApplication.MyLogS("mlog", "myu", "g currentMode after " + audioManager.getRingerMode() + "XXX" + audioManager.getStreamVolume(AudioManager.STREAM_RING));

            }
        }
    };

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService From: " + remoteMessage.getFrom());

        // A new main-looper Handler is created for each message so that the service check runs on
        // the main thread, whatever thread Firebase uses.
        try {
            Looper mainLooper = Looper.getMainLooper();
            Handler mHandler = new Handler(mainLooper);
            mHandler.post(mStartOurPushService);
        }catch(Exception ex)
        {
            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService mStartOurPushService e"+android.util.Log.getStackTraceString(ex));
        }

        // Only messages with a data payload are processed; a notification-only message just has
        // its body logged at the end.
        if (remoteMessage.getData().size() > 0) {
            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService  Message data payload: " + remoteMessage.getData());
            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService  Message data payload string: " + remoteMessage.getData().toString());

            try {
                Map<String,String> data= remoteMessage.getData();
                JSONObject jb=new JSONObject(data);
                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService  Message data object string"+jb.toString());

                // Flag 0 is Base64.DEFAULT. A missing "md" key or malformed Base64 throws straight
                // to the outer catch, which logs it, and nothing else happens for this message.
                byte[] dataBytes = android.util.Base64.decode(jb.getString("md"), 0);
                String dataStr = new String(dataBytes, "UTF-8");
                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService  Message data object decoded" + dataStr);

                // Becomes 1 as soon as an alarm code is recognised, and then stops the message
                // from reaching the event path below.
                int isAlarmMessageHandled = 0;

                try {
                    PowerManager pm = (PowerManager) ValtaBexApplication.mContext.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    // Turns the screen on at once; the release runs 10 s later on the service
                    // handler, so the lock is never released early by this code.
                    final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lac110_");
                    wakeLock.acquire();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ValtaBexApplication.MyLog("mlog", "myu", "Firebase onPushMsg wakeLock.release");
                            wakeLock.release();
                        }
                    }, 10000);



                    String dempStr = new String(dataBytes, "UTF-8");
                    ValtaBexApplication.MyLog("mlog", "myu", "Firebase onPushMsg 消息内容为:" + dempStr);
                    int isVoipWakeUp = 0;
                    // A plain text match on the decoded JSON, so it only fires for exactly
                    // "_msg_code":769 with no space after the colon; a VoIP message written with a
                    // space falls through to the other paths.
                    if (dempStr.contains("\"_msg_code\":769")) {
                        isVoipWakeUp = 1;
                        ValtaBexApplication.isHuaweiActivateCall = 2;
                    }

                    if (isVoipWakeUp == 1) {
                        ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService  Message data payload string isVoipWakeUp:" + dempStr);
                        Looper mainLooper = Looper.getMainLooper();
                        Handler mHandler = new Handler(mainLooper);
                        mHandler.post(mPushReceivedRunnable);
                        // Returning here skips both the alarm path and the event path; the
                        // main-looper runnable does the rest of the work.
                        return;
                    }
                    NotificationManager notificationManager = (NotificationManager) ValtaBexApplication.mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notificationError;
                    // On Android 8 and later a channel fixes its sound when first created, so each
                    // sound setting gets its own channel id: 0 uses channel_3, 1 uses channel_4
                    // and 2 uses channel_6 with the system notification sound. Any other value
                    // keeps channel_3 with the resource set just below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        NotificationManager channelManager = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        String packageNameTmp = ValtaBexApplication.mContext.getPackageName();
                        // raw sound resource ids
                        String sound = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageNameTmp + "/2131492865";
                        String channelId = "channel_3";
                        if(SystemParameterUtil.getAlarmSound( ValtaBexApplication.mContext )==0) {
                            sound = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492866";
                            channelId = "channel_3";
                        }
                        else if(SystemParameterUtil.getAlarmSound( ValtaBexApplication.mContext )==1) {
                            sound = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492864";
                            channelId = "channel_4";
                        }
                        else if(SystemParameterUtil.getAlarmSound( ValtaBexApplication.mContext )==2) {
                            Uri defaultRintoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            channelId = "channel_6";
                            sound = defaultRintoneUri.toString();
                        }
                        String channelName = ValtaBexApplication.mContext.getString(R.string.my_channel_message_push);


                        NotificationChannel notificationChannel = new NotificationChannel(channelId,
                                channelName, NotificationManager.IMPORTANCE_HIGH);

                        notificationChannel.setDescription(channelName);
                        notificationChannel.setSound(Uri.parse(sound), new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                .build());
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.BLUE);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setBypassDnd(true);
                        // Creating a channel whose id already exists leaves its sound and
                        // importance as first created, so calling this for every message only
                        // ensures the channel exists.
                        channelManager.createNotificationChannel(notificationChannel);

                        notificationError = new Notification.Builder(ValtaBexApplication.mContext, channelId)
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(R.drawable.icon72).build();

                    } else {
                        // Before Android 8 there are no channels, and the legacy constructor is
                        // used with an empty ticker.
                        notificationError = new Notification(R.drawable.icon72, "", System.currentTimeMillis());
                    }


                    // Flips DEFAULT_SOUND like the delayed thread does; the two flips together
                    // return the bit to its value from this point before the thread picks the
                    // sound.
                    notificationError.defaults ^= Notification.DEFAULT_SOUND;
                    // FLAG_AUTO_CANCEL removes the entry when the user taps it.
                    notificationError.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationError.ledARGB = Color.MAGENTA;


                    Intent deviceAlarmInfoIntent = new Intent(ValtaBexApplication.mContext, NotificationActivity.class);
                    deviceAlarmInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    deviceAlarmInfoIntent.putExtra("NewSystemMessage","1");
                    // Request code 0 with FLAG_UPDATE_CURRENT and an intent with no action means
                    // every message shares one PendingIntent, and the latest extras replace the
                    // earlier ones.
                    PendingIntent contentIntent = PendingIntent.getActivity(ValtaBexApplication.mContext.getApplicationContext(), 0,
                            deviceAlarmInfoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    ValtaBexApplication.MyLogS("mlog","mqtt","Firebase xxx contentIntent:"+contentIntent);

                    notificationError.contentIntent = contentIntent;
                    notificationError.priority= Notification.PRIORITY_MAX;
                    notificationError.category=Notification.CATEGORY_CALL;

                    // These stay empty and zero for messages that are not alarms, so their
                    // notification shows no device and a time formatted from 0 ms.
                    String deviceID="";
                    Long tmpLong=0L;

                    String locale = getLocalLanguage();
                    Long tmpStartTime = 0L;

                    // The "_msg" value may be a JSON string or an object; getString turns either
                    // into text, which is then parsed again. A missing "_msg" or "timestamp"
                    // throws to the catch below, and a message that is not an alarm still goes on
                    // to the event path.
                    JSONObject jobject = new JSONObject(dempStr);
                    String jsonValue = jobject.getString("_msg");
                    JSONObject jsonObject = new JSONObject(jsonValue);
                    // The push time is in seconds and is turned into milliseconds here for
                    // comparison with the clock; for example 1000 s becomes 1000000 ms.
                    tmpStartTime = Long.valueOf(jsonObject.getLong("timestamp")) * 1000;
                    Long nowTime = Calendar.getInstance().getTime().getTime();
                    ValtaBexApplication.MyLogS("mlog", "mqtt", "timestamp alarm and now system : " + tmpStartTime + " " + nowTime);

                    if(nowTime>tmpStartTime+300000)
                    {
                        ValtaBexApplication.MyLogS("mlog", "mqtt", "timestamp alarm system skip alarm > 300s");

                    }

                    ValtaBexApplication.MyLogS("mlog", "myu", "Firebase onPushMsg _msg_code" + jobject.getInt("_msg_code"));

                    // Code 261 records which device must stop its media; a missing field is
                    // ignored. It does not mark the message as handled, so it also goes through
                    // the event path.
                    if (jobject.getInt("_msg_code") == 261) {
                        ValtaBexApplication.MyLog("mlog", "myu", "Received Stop media message2");
                        try {
                            String stopDeviceID = jsonObject.getString("device_id");
                            Long timestamp = jsonObject.getLong("timestamp");
                            ValtaBexApplication.MyLog("mlog", "myu", "Received Stop media message2a "+stopDeviceID+" "+timestamp);

                            SystemParameterUtil.setStopMedia(getApplicationContext(), stopDeviceID);
                        } catch (Exception ex) {

                        }

                    }


                    // Defaults for messages that are not alarms: not shown unless alarm filtering
                    // is off, no full-screen intent, no action string, and the plain left-hand
                    // image.
                    int isShow=0;
                    int isFullScreen=0;
                    int isNotificationActivityAction=0;
                    String cameraNameStr="";
                    String detailString="";
                    String orgText="";
                    int leftImageRes=R.drawable.account_notification_left_3;

                    if(jobject.getInt("_msg_code")==258 || jobject.getInt("_msg_code")==260) {
                        // Set before any field is read, so a missing or malformed field further
                        // down still ends the method at the isAlarmMessageHandled check.
                        isAlarmMessageHandled=1;

                        Context appContext = ValtaBexApplication.mContext.getApplicationContext();

                        dbHelper helper = new dbHelper(appContext, "db", null, 22);
                        SQLiteDatabase db = helper.getWritableDatabase();
                        SystemParameterUtil.setLastAlarmType(ValtaBexApplication.mContext.getApplicationContext(), "0");
                        deviceID=jsonObject.getString("dev_id");

                        String sensorID=jsonObject.getString("module_id");

                        Long timeStamp=jsonObject.getLong("timestamp");
                        int isAssist=jsonObject.getInt("assist");
                        String channelIdStr = jsonObject.getString("channel");
                        // tmpLong holds milliseconds for the displayed time, while tmpLong2 below
                        // keeps seconds for the database and the action string.
                        tmpLong=timeStamp*1000;

                        SystemParameterUtil.setChannelSensorID(ValtaBexApplication.mContext.getApplicationContext(),deviceID, channelIdStr, sensorID);

                        int category = jsonObject.getInt("category");
                        String url3 = jsonObject.getString("data");
                        String url = jsonObject.getString("alarm_file");

                        // With proof 0 the alarm file is dropped, so the thumbnail stays empty,
                        // recordFileType becomes -1 and hasNotificationFile becomes 0.
                        int proof=jsonObject.getInt("proof");
                        if(proof==0)
                            url="";

                        int channelID=jsonObject.getInt("channel");
                        long tmpLong2 = timeStamp;
                        ValtaBexApplication.MyLog("mlog", "myu", "push message service gateway alarmTime "+tmpLong2);

                        String url_thumbnail;
                        int recordFileType;
                        if (url.length() > 0) {
                            // The thumbnail path comes from the file path by swapping the
                            // extension, for example "x/a.avi" becomes "x/a.jpg"; type 99 marks an
                            // alarm with a file.
                            url_thumbnail = url.replace(".avi", ".jpg");
                            recordFileType = 99;
                        } else {
                            url_thumbnail = "";
                            recordFileType = -1;
                        }

                        // 预定义报警信息
                        String alarmProfileNumberLocalize = "";
                        int typeCode=-1;
                        // Maps the received category to the stored typeCode, and remaps categories
                        // 10 and 11 to 33 and 34. Unlisted categories, and door categories whose
                        // "data" is neither of the two door words, keep typeCode -1.
                        switch(category)
                        {
                            case 1:
                            case 23:
                            case 41:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.PIRMotionSensor).toString();
                                typeCode = 1;
                                break;
                            case 2:
                            case 22:
                            {

                                if (url3.equals("door_opend")) {
                                    alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.DoorSensor1).toString();
                                    typeCode = 2;
                                } else if (url3.equals("door_closed")) {
                                    alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.DoorSensor2).toString();
                                    typeCode = 16;
                                }
                            }
                            break;
                            case 3:
                            case 27:
                            case 42:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.SmokeDetector).toString();
                                typeCode = 3;
                                break;
                            case 4:
                            case 24:
                            case 48:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.RCSOSKey).toString();
                                typeCode = 8;
                                break;
                            case 9:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.SOSMedicalHelp).toString();
                                typeCode = 9;
                                break;
                            case 29:
                            case 47:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.PanicButton).toString();
                                typeCode = 8;
                                break;
                            case 17:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.Keyboard).toString();
                                typeCode = 8;
                                break;
                            case 25:
                            case 44:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.GasDetector).toString();
                                typeCode = 25;
                                break;
                            case 26:
                            case 51:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.Water_Detector).toString();
                                typeCode = 26;
                                break;
                            case 30:
                            case 52:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.GlassBrokenSensor).toString();
                                typeCode = 30;
                                break;
                            case 32:
                            case 40:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.DoorSensor1).toString();
                                typeCode = 32;
                                break;
                            case 62:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getString(R.string.my_sensor_lock).toString();
                                typeCode = 62;
                                break;
                            case 8:
                                alarmProfileNumberLocalize = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.PanicButton).toString();
                                typeCode = 8;
                                break;
                            case 10:
                                alarmProfileNumberLocalize = getString(R.string.my_sensor_ai_fd).toString();
                                category = 33;
                                typeCode = 33;
                                break;
                            case 11:
                                alarmProfileNumberLocalize = getString(R.string.my_sensor_ai_ad).toString();
                                category = 34;
                                typeCode = 34;
                                break;
                            case 36:
                                alarmProfileNumberLocalize = getString(R.string.my_sensor_ai_od).toString();
                                category = 36;
                                typeCode = 36;
                                break;

                        }


                        String moduleIDStr=sensorID;
                        String moduleHex = "";
                        // The decimal module id becomes upper-case hex padded to six digits, for
                        // example "255" becomes "FF" and then "0000FF"; a value that is not a
                        // number throws and ends the alarm path through the catch.
                        moduleHex = Long.toHexString(Long.valueOf(moduleIDStr)).toUpperCase();
                        while (moduleHex.length() < 6)
                            moduleHex = "0" + moduleHex;

                        // Looks for a record with the same device, channel and time in seconds. A
                        // match only hides the notification; the record below is inserted either
                        // way.
                        if (helper.CheckAlarmRecordExist(db,deviceID,channelID,tmpLong2)) {
                            ValtaBexApplication.MyLog("mlog", "myu", "alarm exists. our system push skip");
                            isShow=0;
                        } else {
                            ValtaBexApplication.MyLog("mlog", "myu", "alarm not exists. our system push show");
                            isShow=1;
                        }
                        helper.insertAlarmRecord(db, "", deviceID, typeCode, channelID, category, moduleHex, url, url_thumbnail, url3, tmpLong2, recordFileType, SystemParameterUtil.getAccount(ValtaBexApplication.mContext.getApplicationContext()), -1, "");

                        String groupName = ValtaBexApplication.camID2GroupName( deviceID );
                        // Keeps the low 16 bits of typeCode, so 33 stays 33 while the unmatched
                        // value -1 becomes 65535.
                        final int notificationType = 0x0000ffff & typeCode;
                        final int hasNotificationFile = url != null && url.length() > 0 ? 2 : 0;

                        final long startTimeStampNotification = tmpLong2;
                        // Builds the '&'-separated action string read by the notification screen.
                        // Example with group "G", device "D1", time 1000, type 1 and no file:
                        // "CameraAlarm&G&D1&1000&1&99&0", then "&z3&a" and the account for channel
                        // 3. With a file, "&0&", the file URL, "&1&" and the thumbnail are added
                        // before the channel part.
                        orgText = "CameraAlarm&" + groupName + "&" + deviceID + "&" + startTimeStampNotification + "&" + notificationType + "&" + "99&" + hasNotificationFile;
                        if (hasNotificationFile > 0) {
                            orgText = orgText + "&" + 0 + "&" + url + "&" + 1 + "&" + url_thumbnail;
                        }

                        orgText = orgText + "&z" + channelID + "&a" + SystemParameterUtil.getAccount(ValtaBexApplication.mContext.getApplicationContext());
                        ValtaBexApplication.MyLog("mlog", "myu", "Firebase notificationActivityActionTmp " + orgText);

                        // sensor name shown in the notification, from the category as received
                        int categoryOrg = jsonObject.getInt("category");
                        String dataOrg = jsonObject.getString("data");
                        String typeString = "";
                        // The label shown uses the category as received, so it can differ from the
                        // stored type: category 4 is shown as a panic button here but stored with
                        // the SOS-key label above. Categories 10, 11 and 36 get no label here.
                        switch(categoryOrg)
                        {
                            case 1:
                            case 23:
                            case 41:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.PIRMotionSensor).toString();
                                break;
                            case 2:
                            case 22:
                                if (dataOrg.equals("door_opend")) {
                                    typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.DoorSensor1).toString();
                                } else if (dataOrg.equals("door_closed")) {
                                    typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.DoorSensor2).toString();
                                }
                                break;
                            case 3:
                            case 27:
                            case 42:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.SmokeDetector).toString();
                                break;
                            case 24:
                            case 48:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.RCSOSKey).toString();
                                break;
                            case 29:
                            case 47:
                            case 4:
                            case 8:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.PanicButton).toString();
                                break;
                            case 17:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.Keyboard).toString();
                                break;
                            case 9:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.SOSMedicalHelp).toString();
                                break;
                            case 25:
                            case 44:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.GasDetector).toString();
                                break;
                            case 26:
                            case 51:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.Water_Detector).toString();
                                break;
                            case 30:
                            case 52:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.GlassBrokenSensor).toString();
                                break;
                            case 32:
                            case 40:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getText(R.string.DoorSensor1).toString();
                                break;
                            case 62:
                                typeString = ValtaBexApplication.mContext.getApplicationContext().getString(R.string.my_sensor_lock).toString();
                                break;
                        }

                        String moduleHex2 = Long.toHexString(Long.valueOf(moduleIDStr)).toUpperCase();
                        while (moduleHex2.length() < 6)
                            moduleHex2 = "0" + moduleHex2;

                        // The first column of the first row is the camera name; no row or a null
                        // value leaves an empty name, and the cursor is closed in both cases.
                        Cursor cursor = helper.GetAccountCameraName(db, deviceID);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                cameraNameStr = cursor.getString(0);
                                if (cameraNameStr == null) {
                                    cameraNameStr="";
                                }
                            }
                            cursor.close();
                        }
                        String channelNameStr = "";
                        // The module id is parsed as an int here, so a value above
                        // Integer.MAX_VALUE throws and ends the alarm path through the catch, even
                        // though the hex step above accepted it.
                        cursor = helper.GetChannelName2(db, deviceID, Integer.parseInt(moduleIDStr));
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                channelNameStr = cursor.getString(0);
                                if (channelNameStr == null) {
                                    channelNameStr="";
                                }
                            }
                            cursor.close();
                        }

                        // For example a smoke label and a channel called "Kitchen" give "<smoke
                        // label>(Kitchen)".
                        detailString = typeString + "(" + channelNameStr + ")";

                        // Assist alarms add the assist suffix and are always shown, even when the
                        // record check above found a duplicate.
                        if(isAssist==1)
                        {
                            String assistChannelName = "";
                            cursor = helper.GetChannelName2(db, deviceID, Integer.parseInt(moduleIDStr));
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    assistChannelName = cursor.getString(0);
                                    if (assistChannelName == null) {
                                        assistChannelName="";
                                    }
                                }
                                cursor.close();
                            }
                            detailString = typeString + "(" + assistChannelName + ")" + ValtaBexApplication.mContext.getApplicationContext().getString(R.string.my_assist_alarm);
                            isShow=1;
                        }

                        // Only alarms get the action string, the full-screen intent and the alarm
                        // image.
                        isNotificationActivityAction=1;
                        isFullScreen=1;
                        leftImageRes=R.drawable.account_notifcation_left_1;
                    }


                    ValtaBexApplication.MyLogS("e","mqtt","tmpLong: "+tmpLong);

                    Timestamp ts=new Timestamp(tmpLong);
                    Calendar mCalendar=Calendar.getInstance();
                    // The deprecated Date getters give the year since 1900, the month from 0 and
                    // the day of the month. The first three read today, and the next four read the
                    // alarm time, so the two dates can be compared.
                    int year = mCalendar.getTime().getYear();
                    int month = mCalendar.getTime().getMonth();
                    int date = mCalendar.getTime().getDate();

                    mCalendar.setTimeInMillis(tmpLong);
                    int year2 = mCalendar.getTime().getYear();
                    int month2 = mCalendar.getTime().getMonth();
                    int date2 = mCalendar.getTime().getDate();
                    int hour2 = mCalendar.getTime().getHours();

                    ValtaBexApplication.MyLogS("e","mqtt","timestamp: "+ts);


                    // Other locales always get the full date and time. For zh_CN, an alarm from
                    // today shows only "HH:mm", one from earlier this year shows month and day,
                    // and an older one shows year, month and day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    if(locale.contains("zh_CN"))
                    {
                        if(year==year2)
                        {
                            if(month==month2 && date==date2)
                                sdf= new SimpleDateFormat("HH:mm");
                            else
                                sdf= new SimpleDateFormat("MM月dd日");
                        }
                        else
                            sdf= new SimpleDateFormat("yyyy年MM月dd日");

                    }


                    String  simpleDateTmp = sdf.format(ts);
                    String packageNameTmp = ValtaBexApplication.mContext.getPackageName();
                    // The layout's four text views receive the device id, the camera name, the
                    // sensor detail and the formatted time, in that order.
                    RemoteViews viewRemote = new RemoteViews(packageNameTmp, R.layout.account_system_notification);
                    viewRemote.setImageViewResource(R.id.imageView1,leftImageRes);
                    viewRemote.setTextViewText(R.id.textView1,  deviceID);
                    viewRemote.setTextViewText(R.id.textView2,  cameraNameStr);
                    viewRemote.setTextViewText(R.id.textView3,  detailString);
                    viewRemote.setTextViewText(R.id.textView4,  simpleDateTmp);

                    // The same RemoteViews is used for the collapsed view here and, through
                    // SetBigView, for the expanded view.
                    notificationError.contentView = viewRemote;

                    // The full-screen alert shows the alarm (msg1 to msg4) and opens the
                    // notification screen with the action it gets as "body".
                    Intent intentA = new Intent(ValtaBexApplication.mContext, NewNotificationActivity.class);

                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context and not from an activity.
                    intentA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentA.putExtra("msg1",  deviceID);
                    intentA.putExtra("msg2", cameraNameStr);
                    intentA.putExtra("msg3", detailString );
                    intentA.putExtra("msg4", simpleDateTmp );

                    intentA.putExtra("NewSystemMessage","1");

                    ValtaBexApplication.MyLog("mlog","myu","firebase isNotificationActivityAction "+isNotificationActivityAction);

                    if(isNotificationActivityAction==1)
                    {
                        ValtaBexApplication.MyLog("mlog","myu","firebase notificationActivityAction "+orgText);

                        // Different alarms with different actions get separate PendingIntents.
                        intentA.setAction(orgText);
                        // The screen reads the action string from the "body" extra, while the
                        // intent action only keeps PendingIntents for different alarms apart.
                        intentA.putExtra("body", orgText);
                    }

                    // pI also uses request code 0 with FLAG_UPDATE_CURRENT, so a later alert of the
                    // same action replaces these extras.
                    PendingIntent pI = PendingIntent.getActivity(ValtaBexApplication.mContext,0,intentA,PendingIntent.FLAG_UPDATE_CURRENT);
                    // 设置hear up模式
                    if (isFullScreen==1) {
                        // Only alarms set a full-screen intent, so a message that is not an alarm
                        // and is shown because filtering is off appears as an ordinary heads-up
                        // entry.
                        notificationError.fullScreenIntent = pI;
                    }




                    ValtaBexApplication.MyLog("mlog","myu","notification.fullScreenIntent "+notificationError.fullScreenIntent);

                    // Gray text is applied after the views have been filled, but before the
                    // notification is handed to the thread that posts it.
                    viewRemote.setTextColor(R.id.textView1, Color.GRAY);
                    viewRemote.setTextColor(R.id.textView2, Color.GRAY);
                    viewRemote.setTextColor(R.id.textView3, Color.GRAY
                    );
                    viewRemote.setTextColor(R.id.textView4, Color.GRAY);

                    SetBigView(notificationError,viewRemote);



                    ValtaBexApplication.MyLogS("mlog", "myu", "notification isShow" + notificationError + " " + isShow);
                    Random ran = new Random();
                    int threadIdTmp = ran.nextInt(999999);
                    // A notification is queued when the alarm was not a duplicate, or for every
                    // message reaching this point while ValtaBexApplication.isFilterAlarm is 0.
                    if(isShow==1 ||  ValtaBexApplication.isFilterAlarm==0) {
                        synchronized (mutexNotification) {

                            // While a thread is already waiting to show a notification, this one is dropped.

                            ValtaBexApplication.MyLogS("mlog", "myu", "notification isNotificationThread_sjkd" + isNotificationThread_sjkd);
                            if (!isNotificationThread_sjkd) {
                                if (notificationLast_sjkd!=null) {
                                    ValtaBexApplication.MyLogS("mlog","myu","notificationLast last exist");
                                    notificationLast_sjkd=null;
                                }
                                // The slot and the flag are set under the lock before the thread
                                // starts, so the thread always finds a notification waiting in the
                                // slot.
                                notificationLast_sjkd = notificationError;
                                isNotificationThread_sjkd = true;

                                Thread thr = new Thread(notifyDelay_sjkd);
                                thr.start();
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure in the VoIP check, the alarm path or the notification build is
                    // logged here, and the method goes on to the isAlarmMessageHandled check.
                    String stackTrace = Log.getStackTraceString(ex);
                    ValtaBexApplication.MyLog("mlog", "myu", "Firebase onPushMsg exception x " + stackTrace);

                }
                // Alarm messages end here, even after a parse failure, so they never reach the
                // call-notification path.
                if(isAlarmMessageHandled==1) {
                    ValtaBexApplication.MyLog("mlog", "myu", "Firebase onPushMsg isAlarmMessageHandled");

                    return;
                }

                PowerManager pm = (PowerManager) ValtaBexApplication.mContext.getSystemService(Context.POWER_SERVICE);
                // A second screen wake lock for the event path, again released 10 s later on the
                // service handler.
                final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lac110_");
                wakeLock.acquire();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg wakeLock.release");
                        wakeLock.release();
                    }
                }, 10000);

                int isTimeSkip=0;
                int isShow=0;
                int eventSN = -1;
                int eventRingID = -1;
                String stringShow = "";
                String dataString = dataStr;
                JSONObject mDataObject = new JSONObject(dataString);
                JSONObject msgJSON;
                JSONObject eventContentJSON=null;

                try {
                    // "_msg" may arrive as a nested object or as a JSON string; the fallback
                    // parses the string and throws to the outer catch if it is neither.
                    msgJSON = mDataObject.getJSONObject("_msg");
                }
                catch(Exception ex)
                {
                    String msgStrTmp = mDataObject.getString("_msg");
                    msgJSON = new JSONObject(msgStrTmp);
                }

                if (msgJSON != null) {
                    try {
                        // The same two forms are accepted for "event_content"; when the key is
                        // missing, getString below throws and the message is dropped through the
                        // outer catch.
                        eventContentJSON=msgJSON.getJSONObject("event_content");
                    }
                    catch(Exception ex)
                    {

                    }
                    if(eventContentJSON==null)
                    {
                        String contentStrTmp=msgJSON.getString("event_content");
                        eventContentJSON=new JSONObject(contentStrTmp);
                    }
                    // eventContentJSON is never null at this point, since one of the two branches
                    // above has set it or thrown.
                    if (eventContentJSON != null) {
                        long timeStampNow2 = msgJSON.getLong("event_time");

                        // A RING event with an event id is acknowledged to the server through the
                        // doorbell client, using the stored account and password, the local device
                        // id, the device and the event id as a string. This happens before the age
                        // check, so late rings are acknowledged too, and any failure is ignored.
                        if (!msgJSON.isNull("event_id")) {
                            long eventID = msgJSON.getLong("event_id");

                            if (dataString.contains("RING") == true) {
                                try {
                                    String deviceID = msgJSON.getString("device_id");

                                    String currentAccountName = ValtaBexApplication.getLocaldeviceId( ValtaBexApplication.mContext );
                                    String lastAccount = SystemParameterUtil.getLastAccount(ValtaBexApplication.mContext);
                                    String lastAccountPass = SystemParameterUtil.getLastAccountPass(ValtaBexApplication.mContext, lastAccount);

                                    ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService2 RequestRecvRing before: " + ValtaBexApplication.mydoorbellclient);

                                    ValtaBexApplication.CheckDoorbellClient( lastAccount, lastAccountPass, ValtaBexApplication.mContext);
                                    ValtaBexApplication.mydoorbellclient.RequestRecvRing(
                                            lastAccount,
                                            lastAccountPass,
                                            currentAccountName,
                                            deviceID,
                                            eventID + "");

                                } catch (Exception ex) {

                                }
                            }
                        }

                        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                        ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg time " + (timeStampNow2) + " " + currentTimeMillis);
                        // event_time is compared in milliseconds: for example event_time 100000
                        // against a clock of 131000 is more than 30000 ms late, so the event is
                        // skipped.
                        if ( currentTimeMillis > timeStampNow2 + 30000)
                        {
                            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg time isTimeSkip" +timeStampNow2+" "+currentTimeMillis);
                            // messages containing 140128 are never skipped as late
                            if(!dataString.contains("140128"))
                                isTimeSkip=1;
                            else
                            {
                                isTimeSkip=0;
                                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg time isTimeSkip cancel" +timeStampNow2+" "+currentTimeMillis);
                            }

                        }

                        if (isTimeSkip == 0) {
                            // The key joins the event time and the message code as text; for
                            // example 100000 and 770 give "100000770". It is looked up in the
                            // stored string of received keys, and a new key is appended to it, so
                            // the string only grows.
                            int eventID2 = mDataObject.getInt("_msg_code");
                            if (!eventContentJSON.isNull("event_sn")) {
                                eventSN = eventContentJSON.getInt("event_sn");
                            }
                            if (!eventContentJSON.isNull("ring_event_id")) {
                                eventRingID = eventContentJSON.getInt("ring_event_id");
                            }

                            String tmp = timeStampNow2 + "" + eventID2;
                            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg msgCompare:" + tmp);
                            String msgAll = SystemParameterUtil.getMsgReceived(ValtaBexApplication.mContext);
                            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg msgAll:" + msgAll);

                            if (msgAll.contains(tmp) == true) {
                                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg msgAll SKIP");
                            } else {
                                msgAll = msgAll + tmp;
                                SystemParameterUtil.setMsgReceived(ValtaBexApplication.mContext, msgAll);
                                isShow = 1;

                            }

                        }
                    }
                }
                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService isTimeSkip" + isTimeSkip + "isShow" + isShow);
                if (isTimeSkip == 0 && isShow == 1) {
                    // device ids with the ring disabled, 10 characters each
                    String textDisable = SystemParameterUtil.getRingDisable(ValtaBexApplication.mContext);
                    ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg textRingDisable" + textDisable);
                    // The disabled list is read in 10-character steps; any device id from it that
                    // appears anywhere in the raw message text suppresses the notification.
                    for (int i = 0; i < textDisable.length(); i += 10) {
                        String tmpDev = textDisable.substring(i, i + 10);
                        ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg tmpDev" + tmpDev);
                        if (dataString.contains(tmpDev) == true)
                            isShow = 0;

                    }

                    if (isShow == 1) {
                        // RING starts the ring tone and sets the call label; HANG stores eventSN
                        // as the last hang-up. When the text contains both words, the HANG label
                        // wins because it is checked second.
                        if (dataString.indexOf("RING") != -1) {
                            ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing start 4");
                            AccountCallNotification.playRing(ValtaBexApplication.mContext);
                            stringShow = ValtaBexApplication.mContext.getString(R.string.my_doorbell_call) + "(G)";
                        }
                        if (dataString.indexOf("HANG") != -1) {
                            SystemParameterUtil.setLastHang(ValtaBexApplication.mContext, eventSN + "");
                            stringShow = ValtaBexApplication.mContext.getString(R.string.my_new_call_hang) + "(G)";

                        }

                        String ringState = SystemParameterUtil.getRingState(ValtaBexApplication.mContext);
                        ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg ringState:" + ringState);

                        // Messages other than RING are only shown while the stored ring state is
                        // "1"; a RING passes regardless of that state.
                        if (!ringState.equals("1") && dataString.indexOf("RING") == -1) {
                            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg ringState !1 skip");
                            isShow = 0;
                        }

                    }
                    if (isShow == 1) {
                        int isOk = 1;
                        // A message that is neither a RING nor a HANG gets the "new call received"
                        // label, and only that label leads to the accepted-call check below.
                        if (stringShow.length() == 0) {
                            stringShow = ValtaBexApplication.mContext.getString(R.string.my_new_call_received) + "(G)";
                        }
                        ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService stringShow" + stringShow);

                        if (stringShow.compareTo(ValtaBexApplication.mContext.getString(R.string.my_new_call_received) + "(G)") == 0) {
                            String lastAcceptRingID = SystemParameterUtil.getAcceptEventID(ValtaBexApplication.mContext);
                            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService lastAcceptRingID " + lastAcceptRingID + "ringEventID" + eventRingID);
                            // A message about the call the user already accepted ends the method
                            // with no notification; for example, a stored accept id "57" and a
                            // ring_event_id of 57 match. When ring_event_id is missing, -1 is
                            // compared as "-1".
                            if (lastAcceptRingID.compareTo(eventRingID + "") == 0)
                            {
                                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService skip my_new_call_received");

                                isOk = 0;
                            }

                            if (isOk == 0) {
                                return;
                            }

                            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService my_new_call_received stop Ring");
                            ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 12");
                            // For any other call, the ringing stops and the stored ring state
                            // becomes "0", so later messages that are not RING are hidden until
                            // something sets it back to "1".
                            AccountCallNotification.stopRing(ValtaBexApplication.mContext);
                            SystemParameterUtil.setRingState(ValtaBexApplication.mContext, "0");
                        }

                        Notification mNotification = null;
                        // The channel selection repeats the alarm path's logic, so both paths
                        // share channel ids and sounds for the same setting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationManager notificationManager = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                            String packageNameTmp = ValtaBexApplication.mContext.getPackageName();
                            // raw sound resource ids
                            String sound = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageNameTmp + "/2131492865";
                            String channelId = "channel_3";
                            if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 0) {
                                sound = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492866";
                                channelId = "channel_3";
                            } else if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 1) {
                                sound = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492864";
                                channelId = "channel_4";
                            } else if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 2) {
                                Uri defaultRintoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                channelId = "channel_6";
                                sound = defaultRintoneUri.toString();
                            }

                            String channelName = ValtaBexApplication.mContext.getString(R.string.my_channel_message_push);
                            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                                    channelName, NotificationManager.IMPORTANCE_HIGH);

                            notificationChannel.setDescription(channelName);
                            notificationChannel.setSound(Uri.parse(sound), new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                    .build());
                            notificationChannel.enableLights(true);
                            notificationChannel.setLightColor(Color.BLUE);
                            notificationChannel.enableVibration(true);
                            notificationChannel.setBypassDnd(true);
                            notificationManager.createNotificationChannel(notificationChannel);

                            Notification.Builder d = new Notification.Builder(ValtaBexApplication.mContext, channelId)
                                    .setSmallIcon(R.drawable.icon72)
                                    .setContentTitle(ValtaBexApplication.mContext.getString(R.string.app_name))
                                    .setContentText(stringShow);
                            Intent mIntent = new Intent(ValtaBexApplication.mContext, AccountCallNotification.class);
                            // The action carries the whole decoded message with a "G" prefix; it
                            // is also saved as the call-alarm action so the call screen can read
                            // it later, and the timeout clears it.
                            mIntent.setAction("G" + dataString);
                            SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "G" + dataString);
                            d.setContentIntent(PendingIntent.getActivity(ValtaBexApplication.mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                            Intent mIntent2 = new Intent(ValtaBexApplication.mContext, AccountCallNotification.class);
                            mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent2.setAction("G" + dataString);
                            SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "G" + dataString);
                            // Intent.filterEquals ignores flags and extras, so this intent matches
                            // the content intent above, and with request code 0 both calls return
                            // the same PendingIntent.
                            d.setFullScreenIntent(PendingIntent.getActivity(ValtaBexApplication.mContext, 0, mIntent2, PendingIntent.FLAG_UPDATE_CURRENT),
                                    true);
                            mNotification = d.build();
                        } else {
                            // Before Android 8 the compat builder is used with no channel; the
                            // intents and stored action are the same as in the branch above.
                            NotificationCompat.Builder d = new NotificationCompat.Builder(ValtaBexApplication.mContext)
                                    .setSmallIcon(R.drawable.icon72)
                                    .setContentTitle(ValtaBexApplication.mContext.getString(R.string.app_name))
                                    .setContentText(stringShow);
                            Intent mIntent = new Intent(ValtaBexApplication.mContext, AccountCallNotification.class);
                            mIntent.setAction("G" + dataString);
                            SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "G" + dataString);
                            d.setContentIntent(PendingIntent.getActivity(ValtaBexApplication.mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                            Intent mIntent2 = new Intent(ValtaBexApplication.mContext, AccountCallNotification.class);
                            mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent2.setAction("G" + dataString);
                            SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "G" + dataString);
                            d.setFullScreenIntent(PendingIntent.getActivity(ValtaBexApplication.mContext, 0, mIntent2, PendingIntent.FLAG_UPDATE_CURRENT),
                                    true);
                            mNotification = d.build();
                        }

                        NotificationManager notificationManager2 = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        try {
                            // The fixed id 1 makes each call notification replace the previous
                            // one; the alarm ids from the delayed thread start at 10, so they
                            // never clash with it.
                            notificationManager2.notify(1, mNotification);
                        }catch(Exception ex)
                        {
                            ValtaBexApplication.MyLogS("mlog", "myu", "notify exception " + android.util.Log.getStackTraceString(ex));
                        }

                        // cancel the call notification after a minute unless a newer one has been shown
                        final int notificationCountTmp = ++notificationCount;
                        Runnable notificationTimeout = new Runnable() {
                            public void run() {
                                try {
                                    ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService onPushMsg timeout notificationCountTmp " +
                                            notificationCountTmp + "notificationCount" + notificationCount);
                                    if (notificationCountTmp == notificationCount) {
                                        SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "");
                                        ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 13");
                                        AccountCallNotification.stopRing(ValtaBexApplication.mContext);

                                        NotificationManager notificationManager = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancel(1);
                                    } else if (handler != null) {
                                        handler.postDelayed(this, 1000 * 60);
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        };
                        try {
                            // The first check runs 60 s after the post, on the service handler's
                            // looper.
                            handler.postDelayed(notificationTimeout, 1000 * 60);
                        } catch (Exception ex) {

                        }
                    }
                }
            }
            catch(Exception ex)
            {

                // Failures in decoding, the top-level JSON or the event path are logged here, and
                // only the notification-body log below still runs.
                String stackTrace = Log.getStackTraceString(ex);
                ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService  Message exception"+stackTrace);

            }

        }

        // A notification payload is only logged; showing it is left to whatever the system does
        // with it.
        if (remoteMessage.getNotification() != null) {
            ValtaBexApplication.MyLog("mlog", "myu", "MyFirebaseMessagingService Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

}
