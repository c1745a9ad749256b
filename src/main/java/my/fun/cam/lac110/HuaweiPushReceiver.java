/*
 * Receives HMS push messages, turns their JSON payloads into alarm or doorbell-call notifications,
 * and keeps the app's VoIP stack ready. onMessageReceived passes the data string to onPushMsgN.
 * That method first handles a VoIP wake-up by starting or nudging the Linphone core, then treats
 * message codes 258 and 260 as sensor alarms: each is written to the local database and posted by
 * the notifyDelay_sjkd worker thread. Any other payload is treated as a doorbell event, which is
 * de-duplicated, filtered and posted as notification id 1. The static notificationLast_sjkd and
 * isNotificationThread_sjkd let only one alarm notification wait at a time, and mutexAudio keeps
 * the worker's ringer and volume changes from overlapping.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import my.fun.cam.lac110.R;
import my.fun.cam.lac110.linphone.LinphoneContext;
import my.fun.cam.lac110.linphone.LinphoneManager;

import org.json.JSONObject;
import org.linphone.core.Core;

public class HuaweiPushReceiver extends HmsMessageService {

    private static final String TAG = "PushDemoLog";

    /**
     * Broadcast action that onMessageSent and onSendError use to report send results to any
     * receiver registered for it.
     */
    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";

    private static boolean isNotificationThread;
    private static Notification notificationLast;
    /**
     * Guards notificationLast_sjkd and isNotificationThread_sjkd, which both onPushMsgN and the
     * notifyDelay_sjkd worker thread read and write.
     */
    private static Object mutexNotification=new Object() ;
    /**
     * Held by notifyDelay_sjkd from the moment it changes the ringer mode and ring volume until it
     * has written the saved values back.
     */
    private static Object mutexAudio=new Object() ;
    /**
     * The alarm notification waiting for notifyDelay_sjkd to post it. onPushMsgN sets it only
     * while isNotificationThread_sjkd is false, and the worker clears it after posting.
     */
    private static Notification notificationLast_sjkd = null;
    /**
     * True from the moment onPushMsgN starts a notifyDelay_sjkd thread until that thread has
     * posted; while it is true, newly arriving alarm notifications are not queued.
     */
    private static boolean isNotificationThread_sjkd = false;

    /**
     * Returns Locale.toString() of the default locale, for example "en_US" or "zh_CN"; callers
     * only test whether it contains "zh_CN" to choose the Chinese date patterns.
     */
    public String getLocalLanguage()
    {
        String language = "";

        Locale mLocale = Locale.getDefault();
        language = mLocale.toString();
        ValtaBexApplication.MyLogS("i", "","xxNova-----------mLocale.toString():---" + mLocale.toString());
        return language;
    }

    /**
     * Reuses the collapsed RemoteViews as the expanded view and marks the notification as maximum
     * priority in the call category; an exception from these field writes is logged, not thrown.
     */
    public void SetBigView(Notification notification, RemoteViews contentView)
    {
        try{
            notification.bigContentView=contentView;
            notification.priority = Notification.PRIORITY_MAX;
            notification.category = NotificationCompat.CATEGORY_CALL;
        } catch (Exception e) {
            ValtaBexApplication.MyLogS("mlog","myu","exception3", e);
        }
    }

    /**
     * Counts doorbell notifications posted by this service instance. Each 60 s timeout runnable
     * keeps the count from when it was posted, to tell whether a newer call notification has since
     * replaced its own.
     */
    int notificationCount = 0;
    /**
     * Bound to the looper of the thread that constructs the service, which for an Android service
     * is the main thread; wake-lock releases and call timeouts run there.
     */
    Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver onStartCommand");

        // Delegates to HmsMessageService so that its own start handling and return value are kept.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNewToken(String tokenHuawai)
    {
        ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver onNewToken " + tokenHuawai);
        Log.i(TAG, "received refresh token:" + tokenHuawai);

        // 判断token是否为空
        if (!TextUtils.isEmpty(tokenHuawai)) {
            // Only a non-empty token is passed on, kept in the application-wide field and
            // persisted, so an empty refresh never overwrites a stored token.
            refreshedTokenToServer(tokenHuawai);

            ValtaBexApplication.tokenHuawai = tokenHuawai;
            SystemParameterUtil.setHuaweiToken(ValtaBexApplication.mContext,tokenHuawai);
        }
    }

    private void refreshedTokenToServer(String token) {
        Log.i(TAG, "sending token to server. token:" + token);
    }

    /**
     * Processes one push payload given as UTF-8 bytes and always returns true. The first try block
     * handles VoIP wake-ups (code 769), stop-media requests (261) and sensor alarms (258, 260). If
     * it throws before an alarm is marked handled, control still reaches the second try block,
     * which reparses the payload as a doorbell RING or HANG event. A payload missing fields that
     * one block needs can therefore still be handled by the other.
     */
    public boolean onPushMsgN(Context context, byte[] msg)
    {
        ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver onPushMsgx ");

        // Decides whether a notification goes out. The alarm section sets it from the database
        // duplicate check; the doorbell section sets it from its own received-message list.
        boolean isShow = false;
        // 258/260 报警消息已在此处理，不再走后面的门铃通知流程
        boolean isHandled = false;

        try {

            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP with a screen-bright lock turns the screen on as the push
            // arrives; the runnable on handler releases it 10 s later, and nothing else releases
            // it.
            final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lac110_");
            wakeLock.acquire();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg wakeLock.release");
                    wakeLock.release();
                }
            }, 1000 * 10);

            try {
                // Posted to the main looper so PushMessageService2 is checked, and restarted if
                // needed, on the main thread; a failure here is only logged and processing goes
                // on.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(mStartOurPushService);
            } catch (Exception e) {
                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver mStartOurPushService e" + Log.getStackTraceString(e));
            }


            // onMessageReceived produced these bytes with String.getBytes, which on Android
            // encodes as UTF-8, so the text round-trips unchanged.
            String content = new String(msg, "UTF-8");
            ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver onPushMsg 消息内容为:" + content);

            boolean isVoipWakeUp = false;

            // Matches the raw text, not parsed JSON, so the wake-up code is recognised only when
            // written exactly as "_msg_code":769, with no space after the colon.
            if(content.contains("\"_msg_code\":769"))
            {
                isVoipWakeUp = true;
                // Recorded in the application-wide flag; this branch then returns without parsing
                // JSON or building any notification.
                ValtaBexApplication.isHuaweiActivateCall = 1;
            }

            if(isVoipWakeUp == true)
            {
                ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver onPushMsg isVoipWakeUp 消息内容为:" + content);
                Handler mHandler = new Handler(Looper.getMainLooper());
                // mPushReceivedRunnable creates the Linphone context, or makes an existing core
                // re-register, so that the incoming call can reach the app.
                mHandler.post(mPushReceivedRunnable);

                return true;
            }

            RemoteViews contentView = null;

            Notification notification;
            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Defaults for payloads that are not alarms: a default icon, no action string and no
            // full-screen intent. The 258/260 branch replaces all three.
            int iconIDAction = R.drawable.account_notification_left_3;
            String notificationActivityAction = "";
            boolean isNotificationActivityAction = false;
            int isFullIntent = 0;

            // On Android 8 and later, sound and vibration belong to the channel, so the channel is
            // registered before the notification is built. Creating a channel whose id already
            // exists does not change the sound it was first created with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)   //为了兼容8.0，配置channelId等。
            {
                NotificationManager notificationManera = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                {
                    String soundUri = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492865";  //音频文件地址
                    String channelId = "channel_3";  //channelID
                    // getAlarmSound selects the sound source and channel id: 1 gives channel_4, 2
                    // gives the system notification sound on channel_6, and 0 or any other value
                    // uses channel_3 with an app resource URI.
                    if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 0) {
                        soundUri = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492866";  //音频文件地址
                        channelId = "channel_3";
                    } else if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 1) {
                        soundUri = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492864";  //音频文件地址
                        channelId = "channel_4";
                    } else if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 2) {
                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();  //音频文件地址
                        channelId = "channel_6";
                    }
                    String channelName = ValtaBexApplication.mContext.getString(R.string.my_channel_message_push);   //通道名
                    // IMPORTANCE_HIGH lets notifications on this channel make a sound and pop up
                    // on screen.
                    NotificationChannel mChannel4 = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    mChannel4.setDescription(channelName);
                    AudioAttributes attributes_tmp = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                            .build();
                    mChannel4.setSound(Uri.parse(soundUri), attributes_tmp);
                    mChannel4.enableLights(true); //开闪光灯提醒
                    mChannel4.setLightColor(Color.BLUE); //闪光灯提醒颜色
                    mChannel4.enableVibration(true); //开启震动
                    // Vibration pattern in milliseconds, alternating off and on, starting with a
                    // 100 ms wait before the first buzz.
                    mChannel4.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    mChannel4.setBypassDnd(true); //可以在勿扰下发出消息
                    notificationManera.createNotificationChannel(mChannel4); //配置完成后在NotificationManager中注册此channel

                    // The builder sets only the time and the small icon; the intent, priority,
                    // category and layout are assigned to the built Notification's public fields
                    // below.
                    Notification.Builder builder = new Notification.Builder(ValtaBexApplication.mContext, channelId)
                            .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon72);

                    notification = builder.build();
                }
            } else {
                // Before Android 8 the deprecated constructor sets the icon, an empty ticker text
                // and the time.
                notification = new Notification(R.drawable.icon72, "", System.currentTimeMillis());
            }
            // XOR flips the DEFAULT_SOUND bit. notifyDelay_sjkd flips it again before posting, so
            // the two flips cancel, unless the worker then ORs the bit back in for sound option 2.
            notification.defaults ^= Notification.DEFAULT_SOUND;
            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.ledARGB = Color.MAGENTA;

            Intent intent = new Intent(ValtaBexApplication.mContext, NotificationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NewSystemMessage", "1");
            // Tapping the collapsed view opens NotificationActivity. With request code 0, no
            // action and FLAG_UPDATE_CURRENT, every alert shares one PendingIntent, and each new
            // alert refreshes its extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            ValtaBexApplication.MyLogS("mlog", "mqtt", "HuaweiPushReceiver xxx contentIntent:" + contentIntent);

            notification.contentIntent = contentIntent;


            notification.priority = Notification.PRIORITY_MAX;
            notification.category = NotificationCompat.CATEGORY_CALL;

            String deviceNameU = "";
            String sensorNameU = "";
            String messageU = "";
            long timestamp = 0;

            // Used twice below: for the message text and for choosing the date pattern.
            String localLanguage = getLocalLanguage();
            // Alarm time in milliseconds for the date shown. It stays 0 unless the 258/260 branch
            // sets it, and 0 is then formatted as the epoch start in the local time zone.
            Long tmpLong = 0L;

            // A payload that is not JSON, or has no _msg object, throws here. The catch at the end
            // of this block logs it and, since isHandled is still false, the doorbell section
            // below parses the payload again.
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonMsg = jsonObject.getJSONObject("_msg");

            // timestamp is in seconds; multiplying by 1000 gives milliseconds to compare with the
            // clock. A missing timestamp throws and, as above, control passes to the doorbell
            // section.
            long timestampCompare = jsonMsg.getLong("timestamp") * 1000;

            Long systemTimeL = Calendar.getInstance().getTime().getTime();

            ValtaBexApplication.MyLogS("mlog","myu","HuaweiPushReceiver timestamp alarm and now system : " + timestampCompare + " " + systemTimeL);

            // An alarm more than five minutes old (300 000 ms) is logged here, and processing
            // continues the same way as for a recent one.
            if (systemTimeL > (timestampCompare + (1000 * 60 * 5))) {
                ValtaBexApplication.MyLogS("mlog","myu","HuaweiPushReceiver timestamp alarm system skip alarm > 300s");
            }


            ValtaBexApplication.MyLogS("mlog","myu","HuaweiPushReceiver onPushMsg _msg_code"+jsonObject.getInt("_msg_code"));

            try
            {

                // Stop-media requests have their own try block, so a missing device_id or
                // timestamp is silently ignored and the rest of this block still runs.
                if(jsonObject.getInt("_msg_code")==261)
                {
                    ValtaBexApplication.MyLog("mlog","myu","Received Stop media message3");

                    String device_id = jsonMsg.getString("device_id");
                    Long timestampS = jsonMsg.getLong("timestamp");
                    ValtaBexApplication.MyLog("mlog","myu","Received Stop media message3a " + device_id + " " + timestampS);

                    // Persists the device id through SystemParameterUtil; the timestamp read above
                    // is only logged.
                    SystemParameterUtil.setStopMedia(ValtaBexApplication.mContext, device_id);
                }
            }
            catch (Exception e2)
            {

            }

            // Sensor alarms. Setting isHandled here makes the method return after this block,
            // skipping the doorbell section even if a later step in the block throws.
            if(jsonObject.getInt("_msg_code")==258 || jsonObject.getInt("_msg_code")==260)
            {
                isHandled = true;

                // Opens the app database at schema version 22; the same writable handle serves the
                // duplicate check, the insert and the name lookups below.
                dbHelper db = new dbHelper(context.getApplicationContext(), "db", null, 22);
                SQLiteDatabase dbw = db.getWritableDatabase();

                // Resets the stored last-alarm type to "0" before this alarm is processed.
                SystemParameterUtil.setLastAlarmType(context.getApplicationContext(), "0");

                // Alarm payloads name the device dev_id, while stop-media payloads use device_id.
                // A missing field throws into this block's catch with isHandled already true, so
                // neither notification is shown.
                String deviceId = jsonMsg.getString("dev_id");
                String moduleId = jsonMsg.getString("module_id");
                String type = "";
                String data = "";
                String path_avi = "";
                String path_jpg = "";
                int length1 = 0;
                int length2 = -1;
                long alarmTime = 0;
                int alarmType = -1;

                String eventId = "";

                // Alarm time in seconds. It is stored as alarmTime and used for the duplicate
                // check, while tmpLong holds the milliseconds used for display.
                timestamp = jsonMsg.getLong("timestamp");
                // An assist value of 1 later replaces the message text and forces the notification
                // to show, even for a duplicate.
                int assistU = jsonMsg.getInt("assist");

                String channelU = jsonMsg.getString("channel");

                // Milliseconds for the notification date; for example, timestamp 1000 gives
                // 1000000.
                tmpLong = timestamp*1000;

                //将moduleId与channel存入SystemParameterUtil
                SystemParameterUtil.setChannelSensorID(context.getApplicationContext(), deviceId, channelU, moduleId);

                type = "";

                int categoryS = jsonMsg.getInt("category");
                data = jsonMsg.getString("data");
                path_avi = jsonMsg.getString("alarm_file");
                int proof = jsonMsg.getInt("proof");
                // With proof 0 the clip path is dropped. length1 is then 0, so no jpg path is
                // derived, length2 stays -1 and the action string reports no media.
                if(proof == 0)
                {
                    path_avi = "";
                }

                // Read again as an int for the database and the action string; channelU holds the
                // same field as a string for setChannelSensorID.
                int channel = jsonMsg.getInt("channel");

                alarmTime = timestamp;

                ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver push message service gateway alarmTime " + alarmTime);

                length1 = path_avi.length();
                // A clip path sets length2 to 99 and derives the picture path by replacing the
                // extension, so "x/1.avi" becomes "x/1.jpg". replace changes every ".avi" in the
                // path.
                if (length1 > 0) {
                    length2 = 99;
                    path_jpg = path_avi.replace(".avi", ".jpg");
                }

                // Maps the payload category to a display label and a stored alarmType. Several
                // categories share a type: 4, 8, 17, 24, 29, 47 and 48 all give 8. For category 2
                // or 22 the result depends on data being door_opend or door_closed. An unmatched
                // category, or other door data, leaves type empty and alarmType -1.
                if (categoryS == 1 || categoryS == 23 || categoryS == 41) {
                    type = context.getApplicationContext().getText(R.string.PIRMotionSensor).toString();//现场联动的运动探测报警
                    alarmType = 1;
                }
                else if (categoryS == 2 || categoryS == 22) {
                    if (data.equals("door_opend")) {
                        type = context.getApplicationContext().getText(R.string.DoorSensor1).toString();
                        alarmType = 2;
                    }
                    else if (data.equals("door_closed")) {
                        type = context.getApplicationContext().getText(R.string.DoorSensor2).toString();
                        alarmType = 16;
                    }
                }
                else if (categoryS == 3 || categoryS == 27 || categoryS == 42) {
                    type = context.getApplicationContext().getText(R.string.SmokeDetector).toString();
                    alarmType = 3;
                }
                else if (categoryS == 4 || categoryS == 24 || categoryS == 48) {
                    type = context.getApplicationContext().getText(R.string.RCSOSKey).toString();
                    alarmType = 8;
                }
                else if (categoryS == 29 || categoryS == 47) {
                    type = context.getApplicationContext().getText(R.string.PanicButton).toString();
                    alarmType = 8;
                }
                else if (categoryS == 8) {
                    type = context.getApplicationContext().getText(R.string.PanicButton).toString();
                    alarmType = 8;
                }
                else if (categoryS == 17) {
                    type = context.getApplicationContext().getText(R.string.Keyboard).toString();
                    alarmType = 8;
                }
                else if (categoryS == 9) {
                    type = context.getApplicationContext().getText(R.string.SOSMedicalHelp).toString();
                    alarmType = 9;
                }
                else if (categoryS == 25 || categoryS == 44) {
                    type = context.getApplicationContext().getText(R.string.GasDetector).toString();
                    alarmType = 25;
                }
                else if (categoryS == 26 || categoryS == 51) {
                    type = context.getApplicationContext().getText(R.string.Water_Detector).toString();
                    alarmType = 26;
                }
                else if (categoryS == 30 || categoryS == 52) {
                    type = context.getApplicationContext().getText(R.string.GlassBrokenSensor).toString();
                    alarmType = 30;
                }
                else if (categoryS == 32 || categoryS == 40) {
                    type = context.getApplicationContext().getText(R.string.DoorSensor1).toString();
                    alarmType = 32;
                }
                else if (categoryS == 62) {
                    type = context.getApplicationContext().getString(R.string.my_sensor_lock).toString();
                    alarmType = 62;
                }
                else if (categoryS == 10) {
                    // Categories 10, 11 and 36 are rewritten to 33, 34 and 36 before the insert,
                    // so stored records carry the rewritten value.
                    type = context.getApplicationContext().getString(R.string.my_sensor_ai_fd).toString();
                    alarmType = 33;
                    categoryS = 33;
                }
                else if (categoryS == 11) {
                    type = context.getApplicationContext().getString(R.string.my_sensor_ai_ad).toString();
                    alarmType = 34;
                    categoryS = 34;
                }
                else if (categoryS == 36) {
                    type = context.getApplicationContext().getString(R.string.my_sensor_ai_od).toString();
                    alarmType = 36;
                    categoryS = 36;
                }

                // moduleId must be a decimal number. It becomes upper-case hex left-padded to six
                // digits, so "255" gives "FF" and then "0000FF". A non-numeric moduleId throws
                // NumberFormatException into this block's catch, with isHandled already true.
                eventId = Long.toHexString(Long.valueOf(moduleId)).toUpperCase();

                while(eventId.length() < 6)
                {
                    eventId = "0" + eventId;
                }

                // An existing record with the same device, channel and timestamp in seconds marks
                // a repeated delivery. isShow false then keeps it from being queued, unless alarm
                // filtering is off or assist is 1.
                if(db.CheckAlarmRecordExist(dbw, deviceId,channel, timestamp) == false)
                {
                    ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver alarm not exists. push show");
                    isShow = true;
                }
                else
                {
                    isShow = false;
                    ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver alarm exists.  push skip");
                }

                // The insert runs whether or not the duplicate check found a match.
                db.insertAlarmRecord(dbw,
                        "",
                        deviceId,
                        alarmType,
                        channel,
                        categoryS,
                        eventId,
                        path_avi,
                        path_jpg,
                        data,
                        alarmTime,
                        length2,
                        SystemParameterUtil.getAccount(context.getApplicationContext()),
                        -1L,
                        "");

                // Builds the '&'-separated string that NewNotificationActivity receives as its
                // action and body. For device D1 in group G, time 1000, alarmType 2, channel 3,
                // account acc and clip a.avi it is
                // CameraAlarm&G&D1&1000&2&99&2&0&a.avi&1&a.jpg&z3&aacc. Without a clip, the media
                // count is 0 and the file part is absent. The 0xffff mask writes alarmType -1 as
                // 65535.
                String actionTmp = "CameraAlarm&" +
                        ValtaBexApplication.camID2GroupName(deviceId) + "&" +
                        deviceId + "&" +
                        alarmTime + "&" +
                        (alarmType&0xffff) + "&" +
                        "99&" +
                        (length1 > 0 ? "2" : "0");
                if (length1 > 0) {
                    actionTmp = actionTmp + "&0&" + path_avi + "&1&" + path_jpg;
                }
                actionTmp = actionTmp + "&z" + channel + "&a" + SystemParameterUtil.getAccount(context.getApplicationContext());
                notificationActivityAction = actionTmp;
                ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver notificationActivityActionTmp " + notificationActivityAction);

                type = "";
                // Recomputes the label from the raw category for the message text. Here category 4
                // gives PanicButton rather than RCSOSKey, and 10, 11 and 36 match no branch, so
                // type stays empty and only the sensor name in parentheses is shown.
                categoryS = jsonMsg.getInt("category");
                data = jsonMsg.getString("data");


                if (categoryS == 1 || categoryS == 23 ||  categoryS == 41){
                    type = context.getApplicationContext().getText(R.string.PIRMotionSensor).toString();
                }
                else if (categoryS == 2 ||  categoryS == 22){
                    if(data.equals("door_opend")){
                        type = context.getApplicationContext().getText(R.string.DoorSensor1).toString();
                    }
                    else if(data.equals("door_closed")){
                        type = context.getApplicationContext().getText(R.string.DoorSensor2).toString();
                    }
                }
                else if (categoryS == 3 || categoryS == 27 || categoryS == 42)
                {
                    type = context.getApplicationContext().getText(R.string.SmokeDetector).toString();
                }
                else if (categoryS == 24 || categoryS == 48)
                {
                    type = context.getApplicationContext().getText(R.string.RCSOSKey).toString();
                }
                else if (categoryS == 29 || categoryS == 47)
                {
                    type = context.getApplicationContext().getText(R.string.PanicButton).toString();
                }
                else if (categoryS == 4 || categoryS == 8)
                {
                    type = context.getApplicationContext().getText(R.string.PanicButton).toString();
                }
                else if (categoryS == 17)
                {
                    type = context.getApplicationContext().getText(R.string.Keyboard).toString();
                }
                else if (categoryS == 9)
                {
                    type = context.getApplicationContext().getText(R.string.SOSMedicalHelp).toString();
                }

                else if (categoryS == 25 || categoryS == 44)
                {
                    type = context.getApplicationContext().getText(R.string.GasDetector).toString();
                }
                else if (categoryS == 26 || categoryS == 51)
                {
                    type = context.getApplicationContext().getText(R.string.Water_Detector).toString();
                }
                else if (categoryS == 30 || categoryS == 52)
                {
                    type = context.getApplicationContext().getText(R.string.GlassBrokenSensor).toString();
                }
                else
                {
                    if (categoryS == 32 || categoryS == 40)
                    {
                        type = context.getApplicationContext().getText(R.string.DoorSensor1).toString();
                    }
                    else if (categoryS == 62)
                    {
                        type = context.getApplicationContext().getString(R.string.my_sensor_lock).toString();
                    }
                }

                eventId = Long.toHexString(Long.valueOf(moduleId)).toUpperCase();

                while(eventId.length() < 6)
                {
                    eventId = "0" + eventId;
                }

                // Takes the first column of the first row as the camera nickname. A null cursor,
                // no rows or a null value leaves it empty, and each cursor is closed after it is
                // read.
                Cursor cursor = db.GetAccountCameraName(dbw, deviceId);
                String textCameraName = "";
                if (cursor!=null)
                {
                    if(cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();

                        String textTmpNickName = cursor.getString(0);
                        if(textTmpNickName != null)
                        {
                            textCameraName = textTmpNickName;
                        }
                    }
                    cursor.close();
                }

                // Sensor nickname looked up by device and numeric module id, with the same empty
                // fallback.
                Cursor cursor1 = db.GetChannelName2(dbw, deviceId, Integer.parseInt(moduleId));
                String sensorName = "";
                if (cursor1!=null)
                {
                    if(cursor1.getCount() > 0)
                    {
                        cursor1.moveToFirst();

                        String textTmpNickName = cursor1.getString(0);
                        if(textTmpNickName != null)
                        {
                            sensorName = textTmpNickName;
                        }
                    }
                    cursor1.close();
                }

                // Both language branches build the same texts: the device id, the camera nickname,
                // and the label followed by the sensor name in parentheses, for example
                // "Smoke(Kitchen)".
                if(localLanguage.contains("zh_CN") == false)
                {
                    deviceNameU = deviceId;
                    sensorNameU = "" + textCameraName;
                    messageU = type + "(" + sensorName + ")";
                }
                else
                {
                    deviceNameU = deviceId;
                    sensorNameU = "" + textCameraName;
                    messageU = type + "(" + sensorName + ")";
                }
                // An assist alarm appends the assist suffix after the label and sensor name, and
                // forces isShow true so that a repeated delivery is still queued.
                if (assistU == 1) {
                    String eventIdTmp = "";
                    Cursor cursor1_1 = db.GetChannelName2(dbw, deviceId, Integer.parseInt(moduleId));
                    if (cursor1_1 != null) {
                        if (cursor1_1.getCount() > 0) {
                            cursor1_1.moveToFirst();

                            String textTmpNickName = cursor1_1.getString(0);
                            if (textTmpNickName != null) {
                                eventIdTmp = textTmpNickName;
                            }
                        }
                        cursor1_1.close();
                    }
                    messageU = type + "(" + eventIdTmp + ")" + context.getApplicationContext().getString(R.string.my_assist_alarm);

                    isShow = true;
                }

                // Alarms switch to the alarm icon, pass the action string to
                // NewNotificationActivity and get a full-screen intent.
                iconIDAction = R.drawable.account_notifcation_left_1;
                isNotificationActivityAction = true;
                isFullIntent = 1;
            }

            ValtaBexApplication.MyLogS("e", "mqtt", "tmpLong: " + tmpLong);

            // The date parts come from Date's deprecated getters, which return the year minus 1900
            // and a zero-based month; they are only compared for equality, so these offsets
            // cancel.
            java.sql.Timestamp ts = new java.sql.Timestamp(tmpLong);
            SimpleDateFormat formatter = null;
            Calendar instance = Calendar.getInstance();
            Calendar instance2 = Calendar.getInstance();
            int yearC = instance.getTime().getYear();
            int monthC = instance.getTime().getMonth();
            int dateC = instance.getTime().getDate();
            instance2.setTimeInMillis(tmpLong);
            int yearA = instance2.getTime().getYear();
            int monthA = instance2.getTime().getMonth();
            int dateA = instance2.getTime().getDate();
            int hourA = instance2.getTime().getHours();

            ValtaBexApplication.MyLogS("e", "mqtt", "timestamp: " + ts);
            // Other locales always show the full date and time. Chinese locales show only HH:mm
            // for an alarm from today, month and day for another day of the current year, and
            // year, month and day for any other year.
            if(localLanguage.contains("zh_CN") == false)
            {
                //english
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            else
            {
                //chinese
                if(
                        (yearC == yearA)
                )
                {
                    if(
                                    monthC == monthA
                            &&	dateC == dateA
                    ) {
                        formatter = new SimpleDateFormat("HH:mm");
                    }
                    else {
                        formatter = new SimpleDateFormat("MM月dd日");
                    }
                }
                else
                {
                    formatter = new SimpleDateFormat("yyyy年MM月dd日");
                }
            }
            String formatedDate = formatter.format(ts);

            // The custom layout holds an icon and four text lines; it serves as the collapsed view
            // here and as the expanded view through SetBigView.
            contentView = new RemoteViews(context.getPackageName(), R.layout.account_system_notification);



            contentView.setImageViewResource(R.id.imageView1, iconIDAction);
            contentView.setTextViewText(R.id.textView1, deviceNameU);
            contentView.setTextViewText(R.id.textView2, sensorNameU);
            contentView.setTextViewText(R.id.textView3, messageU);
            contentView.setTextViewText(R.id.textView4, formatedDate);



            notification.contentView = contentView;

            // The full-screen alert shows the alarm (msg1 to msg4) and opens the notification
            // screen with the action it gets as "body".
            Intent intent2 = new Intent(ValtaBexApplication.mContext, NewNotificationActivity.class);
            // NEW_TASK is required to start an activity from a service context; CLEAR_TOP removes
            // activities stacked above an existing instance.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.putExtra("msg1", deviceNameU);
            intent2.putExtra("msg2", sensorNameU);
            intent2.putExtra("msg3", messageU);
            intent2.putExtra("msg4", formatedDate);
            intent2.putExtra("NewSystemMessage", "1");


            ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver isNotificationActivityAction " + isNotificationActivityAction);
            // Because the action is the alarm string, alarms with different strings differ under
            // Intent.filterEquals and get separate PendingIntents, even with the same request
            // code.
            if(isNotificationActivityAction == true) {
                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver notificationActivityAction " + notificationActivityAction);
                intent2.setAction("" + notificationActivityAction);
                intent2.putExtra("body", "" + notificationActivityAction);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT: a later alert of the same action replaces
            // these extras.
            PendingIntent pt = PendingIntent.getActivity(ValtaBexApplication.mContext, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

            // Only alarms attach the full-screen intent; other payloads that get posted show
            // without one.
            if(isFullIntent == 1) {
                notification.fullScreenIntent = pt;
            }

            ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver notification.fullScreenIntent " + notification.fullScreenIntent);


            // RemoteViews records these calls as actions and applies them when the view is
            // rendered, so they take effect even though the views are already attached to the
            // notification.
            contentView.setTextColor(R.id.textView1, Color.GRAY);
            contentView.setTextColor(R.id.textView2, Color.GRAY);
            contentView.setTextColor(R.id.textView3, Color.GRAY);
            contentView.setTextColor(R.id.textView4, Color.GRAY);


            SetBigView(notification, contentView);


            ValtaBexApplication.MyLogS("mlog","myu", "HuaweiPushReceiver notification isShow" + notification + " " + isShow);

            Random r = new Random();
            int nID = r.nextInt(999999);

            // Queues the notification when it is new, when assist forced it, or when alarm
            // filtering is off (isFilterAlarm 0). Only one can wait: if a worker is already
            // pending, this notification is dropped instead of replacing the one that is waiting.
            if(isShow == true || (ValtaBexApplication.isFilterAlarm == 0))
            {
                synchronized (mutexNotification) {
                    ValtaBexApplication.MyLogS("mlog", "myu", "HuaweiPushReceiver notification isNotificationThread_sjkd" + isNotificationThread_sjkd);

                    if (isNotificationThread_sjkd == false)
                    {
                        // The worker clears the notification together with the flag, so a leftover
                        // here is only logged before it is replaced.
                        if (notificationLast_sjkd != null) {
                            ValtaBexApplication.MyLogS("mlog", "myu", "HuaweiPushReceiver notificationLast last exist");
                            notificationLast_sjkd = null;
                        }

                        notificationLast_sjkd = notification;
                        // Set under the same lock as the notification. The worker reads
                        // notificationLast_sjkd without this lock, and onPushMsgN does not change
                        // it again until the worker clears the flag.
                        isNotificationThread_sjkd = true;

                        (new Thread(notifyDelay_sjkd)).start();
                    }

                }
            }

        } catch (Exception e) {
            ValtaBexApplication.MyLog("mlog","myu", "HuaweiPushReceiver onPushMsg exception x " + Log.getStackTraceString(e));
        }

        // Alarms end here; every other payload, including one whose first block threw, continues
        // to the doorbell section.
        if(isHandled == true)
        {
            return true;
        }

        try {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // A second wake lock, separate from the first, also released 10 s later.
            final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lac110_");
            wakeLock.acquire();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg wakeLock.release");
                    wakeLock.release();
                }
            }, 1000 * 10);

            String content = new String(msg, "UTF-8");
            ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver onPushMsg 消息内容为:" + content);

            // Kept so the whole raw payload, prefixed with "H", can go into the call
            // notification's intent action.
            final String textOriginal = content;

            String stringShow = "";
            boolean isTimeSkip = false;

            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonMsg = jsonObject.getJSONObject("_msg");

            int event_sn = -1;
            int ring_event_id = -1;
            long eventTimeLong = 0;

            JSONObject event_content;
            // getJSONObject throws JSONException when event_content is missing, which sends
            // control to the final catch without a notification.
            if (jsonMsg != null && (event_content = jsonMsg.getJSONObject("event_content")) != null) {
                // event_time is compared below directly with clock milliseconds, so this path
                // reads it as milliseconds, unlike the alarm timestamp, which is in seconds.
                eventTimeLong = jsonMsg.getLong("event_time");

                // event_id is read only when present and not null; its decimal text goes with the
                // RING request below.
                if(!jsonMsg.isNull("event_id"))
                {
                    long eventIdLong = jsonMsg.getLong("event_id");
                    String _event_id = "" + eventIdLong;

                    // For a RING payload, RequestRecvRing is called before the age and duplicate
                    // checks, so even a late or repeated ring triggers it; any failure is
                    // swallowed.
                    if(content.contains("RING"))
                    {
                        try {
                            String callid = jsonMsg.getString("device_id");
                            String username = ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext);
                            String password = SystemParameterUtil.getLastAccount(ValtaBexApplication.mContext);
                            String session = SystemParameterUtil.getLastAccountPass(ValtaBexApplication.mContext,password);

                            ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService2 RequestRecvRing before: " + ValtaBexApplication.mydoorbellclient);
                            ValtaBexApplication.CheckDoorbellClient(password, session, ValtaBexApplication.mContext);
                            ValtaBexApplication.mydoorbellclient.RequestRecvRing(password, session, username, callid, _event_id);
                        } catch (Exception e) {
                        }
                    }
                }

                long timeStamp = Calendar.getInstance().getTimeInMillis();
                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg time " + eventTimeLong + " " + timeStamp);

                // Events more than 30 s old are dropped: event_time 100000 seen at 131000 exceeds
                // 130000 and is skipped. A payload whose raw text contains 140128 anywhere is
                // exempt, and a skipped event returns right after the log below.
                if (timeStamp > (eventTimeLong + 1000 * 30)) {
                    isTimeSkip = true;
                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg time isTimeSkip" + eventTimeLong + " " + timeStamp);
                    if (content.contains("140128") == false) {
                    } else {
                        isTimeSkip = false;
                        ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg time isTimeSkip cancel" + eventTimeLong + " " + timeStamp);
                    }
                }

                if (isTimeSkip == false) {
                    int _msg_code = jsonObject.getInt("_msg_code");

                    // event_sn and ring_event_id default to -1 when absent or null. event_sn is
                    // stored on HANG, and ring_event_id is compared with the last accepted ring.
                    if(!event_content.isNull("event_sn"))
                    {
                        event_sn = event_content.getInt("event_sn");
                    }
                    else
                    {
                        event_sn = -1;
                    }

                    if(!event_content.isNull("ring_event_id"))
                    {
                        ring_event_id = event_content.getInt("ring_event_id");
                    }
                    else
                    {
                        ring_event_id = -1;
                    }

                    //event_time + _msg_code 避免重复收发的问题
                    String msgCompare = "" + eventTimeLong + _msg_code;
                    // The key is event_time followed by _msg_code as text, so 123456 and 7 give
                    // "1234567". Every new key is appended to one persisted string.
                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg msgCompare:" + msgCompare);

                    String msgAll = SystemParameterUtil.getMsgReceived(ValtaBexApplication.mContext);
                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg msgAll:" + msgAll);
                    // A known key sets isShow false. A new key is appended and persisted before
                    // anything is shown, so the event counts as received even if a later step
                    // fails.
                    if (msgAll.contains(msgCompare)) {
                        isShow = false;
                        ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg msgAll SKIP");
                    } else {
                        isShow = true;
                        msgAll += msgCompare;

                        SystemParameterUtil.setMsgReceived(ValtaBexApplication.mContext, msgAll);
                    }
                }
            }

            ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver isTimeSkip" + isTimeSkip + "isShow" + isShow);

            // Only the age check returns here; duplicates fall through with isShow false and are
            // never posted.
            if (isTimeSkip == true) {
                return true;
            }


            if (isShow == true) {

                // The disabled list is a run of 10-character device ids, each searched for in the
                // raw payload: "AAAAAAAAAABBBBBBBBBB" checks AAAAAAAAAA and then BBBBBBBBBB. Any
                // hit suppresses the notification. The length must be a multiple of 10, or the
                // last substring throws into the final catch.
                String textDisable = SystemParameterUtil.getRingDisable(ValtaBexApplication.mContext);
                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg textRingDisable" + textDisable);

                int iPos = 0;
                while (iPos < textDisable.length()) {
                    String tmpDev = textDisable.substring(iPos, iPos + 10);
                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg tmpDev" + tmpDev);

                    iPos += 10;

                    if (content.contains(tmpDev) == true) {
                        isShow = false;
                    }
                }
            }


            if (isShow == true) {

                // RING starts the ringtone at once, and HANG stores its event_sn as the last hang;
                // a payload containing both words ends up with the hang text.
                if (content.contains("RING")) {
                    ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing start 3");
                    AccountCallNotification.playRing(ValtaBexApplication.mContext);

                    stringShow = ValtaBexApplication.mContext.getString(R.string.my_doorbell_call) + "(H)";
                }

                if (content.contains("HANG")) {
                    // An event_sn that was absent is stored as "-1".
                    SystemParameterUtil.setLastHang(ValtaBexApplication.mContext, "" + event_sn);
                    stringShow = ValtaBexApplication.mContext.getString(R.string.my_new_call_hang) + "(H)";
                }


                // Unless the stored ring state is "1", only RING payloads go on; HANG and other
                // payloads are suppressed.
                String ringState = SystemParameterUtil.getRingState(ValtaBexApplication.mContext);
                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg ringState:" + ringState);
                if(!ringState.equals("1") && !content.contains("RING"))
                {
                    ValtaBexApplication.MyLog("mlog","myu","HuaweiPushReceiver onPushMsg ringState !1 skip");

                    isShow = false;
                }
            }


            if (isShow == true) {
                // A payload that is neither RING nor HANG gets the call-received text.
                if (stringShow.length() == 0) {
                    stringShow = ValtaBexApplication.mContext.getString(R.string.my_new_call_received) + "(H)";
                }

                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver stringShow" + stringShow);

                // A call-received event ends the ring. If its ring_event_id equals the last
                // accepted id, the method returns without a notification; otherwise the ringtone
                // stops and the ring state is reset.
                if (stringShow.compareTo(ValtaBexApplication.mContext.getString(R.string.my_new_call_received) + "(H)") == 0) {

                    String lastAcceptRingID = SystemParameterUtil.getAcceptEventID(ValtaBexApplication.mContext);
                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver lastAcceptRingID " + lastAcceptRingID + "ringEventID" + ring_event_id);

                    boolean isSkip = false;
                    if (lastAcceptRingID.compareTo("" + ring_event_id) == 0)
                    {
                        ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver skip my_new_call_received");
                        isSkip = true;
                    }
                    if (isSkip == true) {
                        return true;
                    }


                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver my_new_call_received stop Ring");

                    ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 10");
                    AccountCallNotification.stopRing(ValtaBexApplication.mContext);

                    // With ring state "0", later non-RING payloads are suppressed by the check
                    // above until something sets the state back to "1".
                    SystemParameterUtil.setRingState(ValtaBexApplication.mContext, "0");

                }

                //开始准备发送通知
                Notification notification;

                // Same channel choice as the alarm path, without a vibration pattern; an existing
                // channel id keeps the settings it was created with.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)   //为了兼容8.0，配置channelId等。
                {
                    NotificationManager notificationManera = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);  //通知管理器

                    String soundUri = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492865";  //音频文件地址
                    String channelId = "channel_3";  //channelID

                    if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 0) {
                        soundUri = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492866";  //音频文件地址
                        channelId = "channel_3";
                    } else if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 1) {
                        soundUri = "android.resource://" + ValtaBexApplication.mContext.getPackageName() + "/2131492864";  //音频文件地址
                        channelId = "channel_4";
                    } else if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 2) {
                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();  //音频文件地址
                        channelId = "channel_6";
                    }


                    String channelName = ValtaBexApplication.mContext.getString(R.string.my_channel_message_push);   //通道名
                    NotificationChannel mChannel4 = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    mChannel4.setDescription(channelName);
                    AudioAttributes attributes_tmp = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                            .build();
                    mChannel4.setSound(Uri.parse(soundUri), attributes_tmp);

                    mChannel4.enableLights(true); //开闪光灯提醒
                    mChannel4.setLightColor(Color.BLUE); //闪光灯提醒颜色
                    mChannel4.enableVibration(true); //开启震动
                    mChannel4.setBypassDnd(true); //可以在勿扰下发出消息


                    notificationManera.createNotificationChannel(mChannel4); //配置完成后在NotificationManager中注册此channel

                    // Unlike alarms, call notifications use the standard title and text layout,
                    // with the app name as the title.
                    final Notification.Builder builder = new Notification.Builder(ValtaBexApplication.mContext, channelId)
                            .setSmallIcon(R.drawable.icon72)
                            //弹窗时的图标
                            .setContentTitle(ValtaBexApplication.mContext.getString(R.string.app_name))
                            //弹窗时的文字显示内容
                            .setContentText(stringShow);


                    // The action carries the whole payload after "H", so the event travels inside
                    // the intent; the same string is also persisted through setCallAlarmAction.
                    Intent intentX = new Intent(ValtaBexApplication.mContext, AccountCallNotification.class);
                    intentX.setAction("H" + textOriginal);
                    SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "H" + textOriginal);

                    // Request code 0 with FLAG_UPDATE_CURRENT; since the action holds the payload,
                    // each distinct payload gets its own PendingIntent.
                    PendingIntent contentIntentPending = PendingIntent.getActivity(ValtaBexApplication.mContext, 0, intentX, PendingIntent.FLAG_UPDATE_CURRENT);


                    builder.setContentIntent(contentIntentPending);


                    // The full-screen intent opens the same activity, with NEW_TASK because it is
                    // launched from outside an activity.
                    Intent intentY = new Intent(ValtaBexApplication.mContext, AccountCallNotification.class);
                    intentY.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentY.setAction("H" + textOriginal);
                    SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "H" + textOriginal);

                    PendingIntent contentIntentPending2 = PendingIntent.getActivity(ValtaBexApplication.mContext, 0, intentY, PendingIntent.FLAG_UPDATE_CURRENT);

                    builder.setFullScreenIntent(contentIntentPending2, true);

                    notification = builder.build();
                }
                else {


                    // Before Android 8 the compat builder is created without a channel id.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ValtaBexApplication.mContext)
                            .setSmallIcon(R.drawable.icon72)
                            .setContentTitle(ValtaBexApplication.mContext.getString(R.string.app_name))
                            .setContentText(stringShow);

                    Intent intentX = new Intent(ValtaBexApplication.mContext, AccountCallNotification.class);
                    intentX.setAction("H" + textOriginal);
                    SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "H" + textOriginal);


                    PendingIntent contentIntent = PendingIntent.getActivity(ValtaBexApplication.mContext, 0, intentX, PendingIntent.FLAG_UPDATE_CURRENT);


                    mBuilder.setContentIntent(contentIntent);


                    Intent intentY = new Intent(ValtaBexApplication.mContext, AccountCallNotification.class);
                    intentY.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentY.setAction("H" + textOriginal);
                    SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "H" + textOriginal);

                    PendingIntent contentIntent2 = PendingIntent.getActivity(ValtaBexApplication.mContext, 0, intentY, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setFullScreenIntent(contentIntent2, true);


                    notification = mBuilder.build();

                }

                NotificationManager mNotifyMgr = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                try {
                    // Fixed id 1: each call notification replaces the previous one, and the
                    // timeout below cancels by this id. Alarm notifications use ids from 10
                    // upward, so they never collide with it.
                    mNotifyMgr.notify(1, notification); // 通过通知管理器发送通知

                }
                catch (Exception e)
                {
                    ValtaBexApplication.MyLogS("mlog", "myu", "notify exception " + Log.getStackTraceString(e));
                }

                // The runnable keeps the count from posting time. After 60 s with no newer call,
                // it clears the stored call action, stops the ringtone and cancels notification 1;
                // otherwise it checks again 60 s later. For example, call A at count 1 and call B
                // 30 s later at count 2: A's check at 60 s sees 1 ≠ 2 and waits, and B's check at
                // 90 s clears.
                notificationCount += 1;
                final int notificationCountTmp = notificationCount;

                Runnable r=new Runnable() {
                    public void run() {
                        try {
                            ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg timeout notificationCountTmp " + notificationCountTmp + "notificationCount" + notificationCount);
                            if (notificationCountTmp == notificationCount) {
                                SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "");

                                ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 11");
                                AccountCallNotification.stopRing(ValtaBexApplication.mContext);

                                NotificationManager notificationManager = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                                notificationManager.cancel(1);

                            }
                            else
                            {
                                if(handler != null) {
                                    handler.postDelayed(this, 1000 * 60);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }};

                try
                {
                    handler.postDelayed(r, 1000 * 60);
                }
                catch (Exception e)
                {
                }

            }

        } catch (Exception e) {
            // Any parse or lookup failure in the doorbell section ends here, and the method still
            // returns true.
            ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver onPushMsg exception " + Log.getStackTraceString(e));

            e.printStackTrace();

            return true;
        }
        return true;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived is called");
        if (message == null) {
            Log.e(TAG, "Received message entity is null!");
            return;
        }

        // The data string is passed on as bytes, so it takes the same path as any payload that
        // onPushMsgN parses.
        String data = message.getData();
        ValtaBexApplication.MyLog("mlog", "myu", "hms onMessageReceived context " + data);
        onPushMsgN(getApplicationContext(), data.getBytes());
    }

    private void startWorkManagerJob(RemoteMessage message) {
        Log.d(TAG, "Start new Job processing.");
    }

    private void processWithin10s(RemoteMessage message) {
        Log.d(TAG, "Processing now.");
    }

    @Override
    public void onMessageSent(String msgId) {
        // 通知上层确认消息已寻到服务器
        Log.i(TAG, "onMessageSent called, Message id:" + msgId);

        // demo将消息回传给页面给开发者参考，可忽略
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.putExtra("method", "onMessageSent");
        intent.putExtra("msg", "onMessageSent called, Message id:" + msgId);
        HuaweiPushReceiver.this.sendBroadcast(intent);
    }

    // 发送消息到华为push 服务器失败, 上层可选择重新发送
    public void onSendError(String msgId, Exception exception) {
        // The exception is cast to SendException to read its error code; the same details are
        // logged and then broadcast.
        SendException e = (SendException) exception;
        Log.i(TAG, "onSendError called, message id:" + msgId + ", ErrCode:"
                + e.getErrorCode() + ", description:" + e.getMessage());

        // 对消息发送异常状况进行处理，demo将消息回传给页面给开发者参考
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.putExtra("method", "onSendError");
        intent.putExtra("msg", "onSendError called, message id:" + msgId
                + ", ErrCode:" + e.getErrorCode() + ", description:" + e.getMessage());
        this.sendBroadcast(intent);
    }

    // 上报token到华为push 服务器出现错误, 上层可选择重新上报token
    public void onTokenError(Exception exception) {
        SendException e = (SendException) exception;
        Log.i(TAG, "onTokenError called ErrCode:"
                + e.getErrorCode() + ", description:" + e.getMessage());
    }

    /**
     * Runs on the main looper. If the Linphone context is not ready, it is created and started.
     * Otherwise, when the manager and its core both exist, the core is asked to ensure and refresh
     * its registrations so the incoming call can be signalled.
     */
    private Runnable mPushReceivedRunnable = new Runnable() {
        @Override
        public void run() {
            ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver start LinphoneService Toast");

            if (!LinphoneContext.isReady()) {
                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver start LinphoneService");

                Log.i("FirebaseMessaging", "[Push Notification] Starting context");
                new LinphoneContext(getApplicationContext());
                LinphoneContext.instance().start(true);
            } else {
                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver start LinphoneService already");

                org.linphone.core.tools.Log.i("[Push Notification] Notifying Core");
                // A ready context without a manager or core does nothing here.
                if(LinphoneManager.getInstance() != null) {
                    Core core = LinphoneManager.getCore();

                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver start LinphoneService already a");
                    if (core != null) {
                        ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver start LinphoneService already b");
                        core.ensureRegistered();
                        core.refreshRegisters();
                    }
                }
            }
        }
    };

    /**
     * Scans ActivityManager's running services linearly, comparing each component's class name
     * with the given fully qualified name; an empty list gives false.
     */
    public boolean isServiceRunning(String serviceName)
    {
        boolean isRunning=false;
        ActivityManager activityManager=(ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo>serviceList=activityManager.getRunningServices(Integer.MAX_VALUE);

        for(int i=0;i<serviceList.size();i++){
            if(serviceList.get(i).service.getClassName().equals(serviceName)==true){
                isRunning=true;
                break;
            }
        }
        return isRunning;
    }

    private Runnable mStartOurPushService = new Runnable() {
        @Override
        public void run() {
            try {
                // Compares by fully qualified class name and starts PushMessageService2 only when
                // it is not listed as running; any failure is logged.
                if (isServiceRunning(PushMessageService2.class.getName()) == false) {

                    ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver mStartOurPushService restart");

                    Intent intentPush = new Intent(ValtaBexApplication.mContext, PushMessageService2.class);

                    HuaweiPushReceiver.this.startService(intentPush);
                }
            } catch (Exception e) {
                ValtaBexApplication.MyLog("mlog", "myu", "HuaweiPushReceiver mStartOurPushService a e" + Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Shows the alarm notification built by onPushMsgN after a 2.5 s pause, forcing the ringer to
     * normal mode and the ring stream to full while it sounds, then restoring both. The whole body
     * after the pause runs under mutexAudio, so a later alarm's run waits until the volume has
     * been restored; that includes the 60 s or 3 s hold below.
     */
    Runnable notifyDelay_sjkd =new Runnable(){
        public void run(){
            //等待电话铃声
            try {
                // The 2.5 s pause comes before mutexAudio is taken, so a newly queued alarm's
                // pause can overlap an earlier worker that still holds the lock during its hold
                // period.
                Thread.sleep(1000 * 2 + 500);
            }
            catch (InterruptedException e1) {
                // An interrupted pause is only logged, and the notification is posted at once.
                e1.printStackTrace();
                ValtaBexApplication.MyLogS("mlog","myu","exception8", e1);
            }

            NotificationManager notificationManager = (NotificationManager) ValtaBexApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // Holding mutexAudio through the later sleep keeps a second alarm's run from
            // stacking volume changes; that run waits here while onPushMsgN stays free.
            synchronized (mutexAudio) {
                int currentMode = -1;
                int currentValue = -1;
                AudioManager manager =(AudioManager)ValtaBexApplication.mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // Saves the ring volume and ringer mode first, so the same values can be written
                // back after the hold.
                currentValue = manager.getStreamVolume(AudioManager.STREAM_RING);
                currentMode = manager.getRingerMode();
                ValtaBexApplication.MyLogS("mlog","myu","h currentMode before " + currentMode + "XXX" + currentValue);
                int streamMax = manager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                int value = streamMax;

                try {
                    // RINGER_MODE_NORMAL lifts silent or vibrate mode so the alert can sound;
                    // FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change itself quiet.
                    manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    // The exception is caught so that a device
                    // refusing ringer changes still posts the notification.
                    manager.setStreamVolume(AudioManager.STREAM_RING, value, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } catch (Exception e) {
                    ValtaBexApplication.MyLog("mlog", "myu", "setRingerMode exception " + Log.getStackTraceString(e));
                }

                // Flips DEFAULT_SOUND back, undoing the flip in onPushMsgN; sound option 2 sets it
                // again below.
                notificationLast_sjkd.defaults ^= Notification.DEFAULT_SOUND;
                String soundUri = "android.resource://" + ValtaBexApplication.mContext.getApplicationContext().getPackageName() + "/2131492865";  //音频文件地址
                // Options 0 and 1 attach an app resource URI as the sound; option 2 enables the
                // default sound and uses the default notification URI. Each grants read permission
                // on its URI to the com.android.systemui package. Any other value leaves the sound
                // fields unchanged.
                if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext.getApplicationContext()) == 0) {
                    soundUri = "android.resource://" + ValtaBexApplication.mContext.getApplicationContext().getPackageName() + "/2131492866";  //音频文件地址
                    notificationLast_sjkd.sound = Uri.parse(soundUri);
                    notificationLast_sjkd.priority = Notification.PRIORITY_MAX;
                    notificationLast_sjkd.category = NotificationCompat.CATEGORY_CALL;
                    String systemuri = "com.android.systemui";
                    ValtaBexApplication.mContext.getApplicationContext().grantUriPermission(systemuri, notificationLast_sjkd.sound, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ValtaBexApplication.MyLogS("mlog", "myu", "grantUriPermission 6");
                } else if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext.getApplicationContext()) == 1) {
                    soundUri = "android.resource://" + ValtaBexApplication.mContext.getApplicationContext().getPackageName() + "/2131492864";  //音频文件地址
                    notificationLast_sjkd.sound = Uri.parse(soundUri);
                    notificationLast_sjkd.priority = Notification.PRIORITY_MAX;
                    notificationLast_sjkd.category = NotificationCompat.CATEGORY_CALL;
                    String systemuri = "com.android.systemui";
                    ValtaBexApplication.mContext.getApplicationContext().grantUriPermission(systemuri, notificationLast_sjkd.sound, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ValtaBexApplication.MyLogS("mlog", "myu", "grantUriPermission 7");
                } else if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext.getApplicationContext()) == 2) {
                    notificationLast_sjkd.defaults |= Notification.DEFAULT_SOUND;
                    notificationLast_sjkd.priority = Notification.PRIORITY_MAX;
                    notificationLast_sjkd.category = NotificationCompat.CATEGORY_CALL;
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);// 系统的声音
                    String systemuri = "com.android.systemui";
                    ValtaBexApplication.mContext.getApplicationContext().grantUriPermission(systemuri, alarmSound, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ValtaBexApplication.MyLogS("mlog", "myu", "grantUriPermission 7a " + alarmSound.toString());
                }
                ValtaBexApplication.MyLogS("mlog", "myu", "HuaweiPushReceiver push: SystemParameterUtil.getAlarmSound(getApplicationContext()" + SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext.getApplicationContext()));

                SecureRandom r = new SecureRandom();
                // Ids range from 10 to 1000008, so an alarm never replaces call notification 1,
                // though two alarms can rarely draw the same id and replace each other.
                int nid = r.nextInt(999999) + 10;

                try {
                    // A notify failure is only logged; the flag is still cleared below, so later
                    // alarms can be queued.
                    notificationManager.notify(nid, notificationLast_sjkd); // 通过通知管理器发送通知
                } catch (Exception e) {
                    ValtaBexApplication.MyLogS("mlog", "myu", "notify exception " + Log.getStackTraceString(e));
                }

                // Clearing the flag here reopens the gate in onPushMsgN. The next alarm's run
                // still waits on mutexAudio until this run has restored the audio.
                synchronized (mutexNotification) {
                    notificationLast_sjkd = null;
                    isNotificationThread_sjkd = false;
                }


                //等待电话铃声
                try {
                    // Sound option 0 keeps the raised volume for 60 s, other options for 3 s,
                    // before the saved mode and volume are written back.
                    if (SystemParameterUtil.getAlarmSound(ValtaBexApplication.mContext) == 0) {
                        Thread.sleep(1000 * 60);
                    } else {
                        Thread.sleep(1000 * 3);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    ValtaBexApplication.MyLogS("mlog", "myu", "HuaweiPushReceiver exception9", e1);
                }


                try {
                    manager.setRingerMode(currentMode);
                    manager.setStreamVolume(AudioManager.STREAM_RING,currentValue,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } catch (Exception e) {
                    ValtaBexApplication.MyLog("mlog","myu", "setRingerMode exception " + Log.getStackTraceString(e));
                }
                // Read again only to log the state after the restore.
                currentMode = manager.getRingerMode();
                currentValue = manager.getStreamVolume(AudioManager.STREAM_RING);
                ValtaBexApplication.MyLogS("mlog","myu","HuaweiPushReceiver currentMode after " + currentMode + "XXX" + currentValue);
            }

        }};
}
