/*
 * Shows a full-screen incoming-call screen for a doorbell event whose JSON arrives in the
 * launching intent's action string, after one marker character. onCreate parses it: a "RING" event
 * rings and vibrates through the static playRing/stopRing pair, starts a background face and
 * whitelist-name download, and arms a 60 s timeout, while other events show an ended or received
 * state and close after 10 s. One main-thread Handler serialises the work: background threads post
 * their results to it, a 500 ms poll closes this screen when a newer instance has replaced the
 * shared token or the ring was hung up, and a 300 ms loop relaunches the screen whenever isOnTop
 * drops to 0. The answer buttons stop the alert, send the answer request on a thread stamped with
 * requestSeq, and open live view only if that stamp is still current; this screen finishes when
 * live view returns.
 */
package my.fun.cam.lac110;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.doorbellclient.doorbellclient;
import com.ralnoria.usersysclient.DeviceDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import my.fun.cam.util.VLCInstance;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;

/**
 * Each delivery of a call event creates or relaunches this activity. Instance fields hold the
 * parsed event and the views. The static fields (requestSeq, the ringtone player, the saved ringer
 * mode and the captured context) are shared by every instance, so a new screen can stop a ring
 * that an older one started.
 */
@SuppressWarnings("ALL")
public class AccountCallNotification extends Activity {
    /**
     * Storage root read once when the class loads. Both the CloudAlarm video path and the
     * ai_session face path are built under it, and the handler and the download thread must build
     * the same strings.
     */
    private final static String SDPath = ValtaBexApplication.getSDcardPath();
    /**
     * Generation counter for answer requests. Each answer thread increments it and stamps the new
     * value into its message's arg2, and the handler acts on MY_MESSAGE_ACCEPT_CALL only while
     * arg2 still equals it. Example: an answer stamps 5; Back on the spinner raises it to 6; the
     * reply carrying 5 is then ignored and live view does not open.
     */
    static int requestSeq = 0;

    /**
     * Ringtone player shared by playRing and stopRing; null whenever no ringtone is loaded.
     * Because it is static, a ring started by one instance is stopped by whichever instance calls
     * stopRing next.
     */
    static MediaPlayer mMediaPlayer = null;
    /**
     * The user's ringer mode from before playRing forced normal mode, which stopRing writes back;
     * -1 while no ring has changed it.
     */
    static int ringerModeBefore = -1;
    /**
     * Context captured from the application when the class loads. playRing and stopRing get their
     * system services through it, not through the context passed to them.
     */
    static Context myContext = ValtaBexApplication.mContext;

    /**
     * Helper that opens the local database in onCreate, and the writable handle it returns. The UI
     * thread and the background threads both use them for account-password and camera-name
     * lookups. The location thread only uses them after textDeviceID's tag is set, and onCreate
     * sets that tag after assigning both fields.
     */
    dbHelper SQLHelper;
    SQLiteDatabase db;

    /**
     * Full action string this instance was launched with, marker character included. The
     * keep-on-top loop copies it onto the relaunch intent so the event payload travels with it.
     */
    String alarmContentAll_S = null;

    /**
     * libVLC player for the ring's recorded clip. StopVLC sets it to null, and the end-of-media
     * listener checks for null before replaying.
     */
    private org.videolan.libvlc.MediaPlayer mMediaPlayerVLC;
    private SurfaceView mSurfaceView;

    private static boolean isProgress = false;
    /**
     * Foreground state that drives the keep-on-top loop. 0 means paused, stopped or destroyed, and
     * the loop relaunches the screen. 1 means resumed. 2 means the call was answered: the loop
     * stops re-posting itself and the lifecycle callbacks no longer reset the value.
     */
    int isOnTop = 0;


    /**
     * 設定 UI 狀態為 処理中
     */
    private ProgressDialog progressDialog = null;

    /**
     * With true, closes any open dialog first so only one spinner is ever shown, then opens a
     * dialog whose whole content is a bare ProgressBar. Back on that dialog cancels the pending
     * answer by bumping requestSeq. With false, it only dismisses. Both answer handlers call it
     * with true before starting their request thread.
     */
    private void setUIToWait(boolean flag)
    {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + flag +" " + progressDialog);

        if (flag)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            // ProgressDialog.show is given no title and no message, so this vertical layout
            // holding only a spinner replaces the dialog's content.
            LinearLayout layout = new LinearLayout(AccountCallNotification.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(new ProgressBar(AccountCallNotification.this));

            progressDialog = ProgressDialog.show(AccountCallNotification.this, null, null);
            progressDialog.setContentView(layout);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // A repeat count of 0 limits the cancel to the first press, so holding Back
                    // does not bump requestSeq once per auto-repeat event.
                    if ((keyCode ==  KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0))
                    {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        // After this increment the answer thread's message carries an older value,
                        // fails the arg2 check in the handler, and live view is not opened.
                        requestSeq ++;
                        progressDialog.dismiss();
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            });
        }
        else
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }
    }


    String accountToLoginGlobal = "";

    /**
     * Folder under the storage root that holds per-device snapshots named <deviceID>.jpg or
     * <deviceID>.png. onCreate uses them for V320 devices.
     */
    private final String SNAP_DIR_PATH = "lac110_/snap";

    /**
     * Request code for the live-view activity. onActivityResult finishes this screen once that
     * activity returns, whatever its result.
     */
    int MY_REQUEST_VIDEO_UI = 8745644;

    /**
     * Handler message codes. They are compared only with one another in the switch, so a new code
     * just has to differ from every existing one.
     */
    final int MY_MESSAGE_ACCEPT_CALL = 899485234;

    final int MY_MESSAGE_CHECK_BACKGROUND = 87894522;

    final int MY_MESSAGE_GET_VIDEO_RECORD = 58945453;
    final int MY_MESSAGE_COMPLETED = 43345345;
    final int MY_MESSAGE_COMPLETED_TIMEOUT = 546983444;

    /**
     * media_file value from a ring event. The clip path is built from it as
     * <root>/lac110_/CloudAlarm/<device_id_>/video/<name>.avi.
     */
    String fileToDownload = "";

    final int MY_MESSAGE_DOWNLOAD_FACE = 884834533;

    final int MY_MESSAGE_ALWAYS_TOP = 88843523;

    /**
     * 0 until a download result with arg1 0 reaches the handler, which sets it to 1. DownloadVideo
     * starts a thread only while it is 0, so a failed result leads to another attempt and a
     * success ends them.
     */
    int isVideoDownload = 0;

    /**
     * Snapshots of devices, already scaled, kept for the life of this instance. A device found
     * here is not read from storage again.
     */
    ArrayList<MyDeviceSnap> listMyDeviceSnap = new ArrayList<MyDeviceSnap>();

    ImageView imageViewFace = null;

    TextView textAddress = null;
    TextView textGuestName = null;
    TextView textDeviceID = null;
    TextView textDeviceLocation = null;

    /**
     * Overwritten by device_id once the event parses. The literal stays in use only when parsing
     * never reaches that assignment.
     */
    String deviceID = "1401280653";

    /**
     * 1 after the audio answer and 0 after the video answer. The accept branch of the handler
     * copies it into the live-view activity's static fields.
     */
    int isAudioOnly = 0;
    FrameLayout layoutQuickUnlock = null;

    /**
     * Device id followed by event id, e.g. "cam7" and 42 give "cam742". It is set only on the ring
     * path. OnClickReject saves it as the last rejected ring, so if the same ring is delivered
     * again onCreate closes at once without ringing.
     */
    String lastRingString = "";

    /**
     * Both stay -1 until a ring event parses. eventSN is compared as text with the stored
     * last-hang value every 500 ms, so "-1" is compared while no ring has been parsed.
     */
    int eventID = -1;
    int eventSN = -1;
    /**
     * sub_num from the ring event. It is also copied into the application-wide fields that the
     * answer and unlock requests read.
     */
    String sub_id = "";

    /**
     * Keys the face lookup and names the downloaded file
     * <root>/lac110_/ai_session/<device>/<id>_got.jpg. It stays -1 when the ring event has no
     * ai_session_id.
     */
    long ai_session_id = -1;

    ImageView imageRingHangRecv = null;
    LinearLayout layoutCallRing = null;
    TextView textRingHangRecv = null;

    /**
     * String copies of the ring's device id, event id and event time in seconds. The download
     * paths are built from device_id_, e.g. an event_time of 45678 ms gives event_ts_ "45".
     */
    String device_id_ = "";
    String event_id_ = "";
    String event_ts_ = "";

    /**
     * All screen control runs here on the main thread. The switch handles polling, keep-on-top,
     * download results and the closing timeouts. After it, an accepted answer opens live view, but
     * only if the message's arg2 matches requestSeq.
     */
    private final Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(final Message msg)
        {

            // The 500 ms background poll is left out of this log line so it does not flood the
            // log; every other message is logged.
            if (msg.what != MY_MESSAGE_CHECK_BACKGROUND)
                ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + msg.arg1 + " " + msg.obj + " " + requestSeq);

            ValtaBexApplication.MyLog("e", "myu", "AccountCallNotification handleMessage isFinishing" + AccountCallNotification.this.isFinishing());
            // Once finish() has been called every message is dropped. This is also what ends the
            // self-rescheduling poll and keep-on-top loops, because they re-post only from inside
            // this handler.
            if (AccountCallNotification.this.isFinishing())
            {
                return;
            }

            switch (msg.what) {
                case MY_MESSAGE_CHECK_BACKGROUND:

                    // onCreate of each instance writes its own random token to shared settings. If
                    // the stored value is no longer this instance's token, a newer screen has
                    // taken over, so this one finishes and stops polling.
                    if (!SystemParameterUtil.getMsgReceivedNow(getApplicationContext()).equals(myRandom))
                    {
                        finish();
                        return;
                    }

                    String lastHangup = SystemParameterUtil.getLastHang(ValtaBexApplication.mContext);
                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification lastHangup " + lastHangup + " eventSN " + eventSN);
                    // The stored last-hang value is compared with this event's serial as text,
                    // e.g. eventSN 17 matches "17", and then the screen follows the reject path
                    // (stop clip and ring, record the reject, go home).
                    if (lastHangup.equals("" + eventSN))
                    {
                        OnClickReject(null);
                    }
                    // Re-posts itself every 500 ms until the finishing check above stops it.
                    handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECK_BACKGROUND, 500);

                    break;

                case MY_MESSAGE_ALWAYS_TOP:

                    ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_ALWAYS_TOP " + isOnTop);

                    // Runs every 300 ms until the call is answered (isOnTop 2).
                    if (isOnTop != 2)
                        handler.sendEmptyMessageDelayed(MY_MESSAGE_ALWAYS_TOP, 300);

                    // While the screen is not in the foreground it relaunches itself. CLEAR_TOP
                    // with SINGLE_TOP brings the existing instance to the front and clears
                    // anything above it instead of stacking a new copy, and the original action
                    // string keeps the event payload on the new intent.
                    if (isOnTop == 0) {
                        Intent intentNotification = new Intent();

                        intentNotification.setClass(getApplicationContext(), AccountCallNotification.class);

                        intentNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_ALWAYS_TOP setTop" + alarmContentAll_S);

                        if (alarmContentAll_S != null) {
                            intentNotification.setAction(alarmContentAll_S);
                        }

                        startActivity(intentNotification);
                    }

                    break;

                // arg1 0 means the clip file is ready, so a SurfaceView is shown and the local
                // file plays on a new libVLC player. Any other value starts another download
                // attempt.
                case MY_MESSAGE_GET_VIDEO_RECORD: {
                    ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_VIDEO_RECORD " + msg.arg1);
                    if (msg.arg1 == 0) {
                        isVideoDownload = 1;

                        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
                        mSurfaceView.setVisibility(View.VISIBLE);

                        mMediaPlayerVLC = new org.videolan.libvlc.MediaPlayer(VLCInstance.get());
                        final IVLCVout vout = mMediaPlayerVLC.getVLCVout();

                        vout.detachViews();
                        vout.setVideoView(mSurfaceView);
                        vout.attachViews();

                        mSurfaceView.setKeepScreenOn(true);

                        // Must match the path format DownloadVideo builds: same root, device
                        // folder and .avi suffix from fileToDownload.
                        String pathTmp = SDPath + "/lac110_/CloudAlarm/" + device_id_ + "/video/" + fileToDownload + ".avi";

                        String media_url = "file://" + pathTmp;

                        play(media_url);
                    } else {
                        DownloadVideo(fileToDownload);
                    }
                }
                break;

                // Result of the download thread. obj holds the whitelist entries found for the
                // reference face and arg1 holds the face-download result.
                case MY_MESSAGE_DOWNLOAD_FACE:

                    ArrayList<AccountWhiteList.MyWhiteList> listTmp = (ArrayList<AccountWhiteList.MyWhiteList>) msg.obj;

                    if (listTmp != null && listTmp.size() > 0)
                    {
                        // Only the first whitelist entry is used. Its name is shown as the guest
                        // name and kept application-wide.
                        AccountWhiteList.MyWhiteList tmp = listTmp.get(0);

                        TextView textTmp = (TextView) findViewById(R.id.textView256);
                        textTmp.setText(tmp.white_name);

                        // Stored application-wide so that a later ended or received screen for the
                        // same visitor can show the name. Those branches read it once and then
                        // clear it.
                        ValtaBexApplication.callUI_guestName = tmp.white_name;
                        ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.callUI_guestName " + ValtaBexApplication.callUI_guestName);
                    }

                    // Success marks the download done so DownloadVideo starts no more threads. Any
                    // other result calls DownloadVideo again, which waits 1 s before each new
                    // request, so attempts repeat until one succeeds or the screen finishes.
                    if (msg.arg1 == 0) {
                        isVideoDownload = 1;

                        File fileTmp = new File(SDPath + "/lac110_/ai_session/" + device_id_ + "/");
                        fileTmp.mkdirs();

                        // Must equal the path the download thread wrote, e.g. ai_session_id 901
                        // gives .../ai_session/<device>/901_got.jpg. The path is also kept
                        // application-wide for the follow-up screens.
                        String tmpIndexPath = SDPath + "/lac110_/ai_session/" + device_id_ + "/" + ai_session_id + "_got.jpg";

                        ValtaBexApplication.callUI_guestImagePath = tmpIndexPath;
                        ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.callUI_guestImagePath " + ValtaBexApplication.callUI_guestImagePath);

                        File file = new File(tmpIndexPath);
                        if (file.exists()) {
                            ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: " + tmpIndexPath);
                            Drawable drawableFromPath = Drawable.createFromPath(tmpIndexPath);
                            if (drawableFromPath != null)
                            {
                                // A decoded JPEG comes back from createFromPath as a
                                // BitmapDrawable. A null drawable or bitmap leaves the previous
                                // image in place.
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;
                                Bitmap bitmap = bitmapDrawable.getBitmap();

                                if (bitmap != null)
                                {
                                    imageViewFace.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                }
                            }
                        }

                    } else {
                        DownloadVideo(fileToDownload);
                    }

                    break;

                // Posted 60 s after ringing started and removed by both answer handlers. If it
                // fires, the ring went unanswered: the alert stops, the ring state is cleared,
                // this screen closes and the home screen is shown.
                case MY_MESSAGE_COMPLETED_TIMEOUT:
                    ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 1");
                    stopRing(ValtaBexApplication.mContext);
                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification MY_MESSAGE_COMPLETED_TIMEOUT setRingState 0");
                    SystemParameterUtil.setRingState(getApplicationContext(), "0");

                    finish();

                    // A failure to start the home screen is ignored, because this screen has
                    // already been finished.
                    try {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addCategory(Intent.CATEGORY_HOME);
                        startActivity(i);
                    }
                    catch (Exception e)
                    {

                    }


                    break;

                // Posted 10 s after an ended or received state is shown. It clears the ring state
                // and closes the screen without going to the home screen.
                case MY_MESSAGE_COMPLETED:
                    ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 2");
                    stopRing(ValtaBexApplication.mContext);
                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification MY_MESSAGE_COMPLETED setRingState 0");
                    SystemParameterUtil.setRingState(getApplicationContext(), "0");

                    finish();

                    break;

            } // switch (msg.what)

            // Every switch case has already run by this point. Only a message stamped with the
            // current requestSeq goes on to the accept logic, so a cancelled answer ends here.
            if (msg.arg2 != requestSeq)
            {
                return;
            }

            // The handler does not check arg1, so live view opens even if the answer request
            // failed or threw, leaving usersys_result at 0.
            if (msg.what == MY_MESSAGE_ACCEPT_CALL)
            {
                // The two branches differ only in the isAudioOnly value handed to live view. Live
                // view is configured through its static fields, so they must be set before
                // startActivityForResult.
                if (isAudioOnly == 1)
                {
                    StringBuffer userName_ = new StringBuffer();
                    AccountLoginActivity.ReadLastLoginCC(userName_);

                    AccountCameraAlarmRealtimeActivity.accountToLogin = userName_.toString();
                    // camID2GroupName turns the device id into the camera name that live view logs
                    // in with.
                    AccountCameraAlarmRealtimeActivity.cameraToLogin = ValtaBexApplication.camID2GroupName(deviceID);
                    AccountCameraAlarmRealtimeActivity.cameraIDToLogin = deviceID;
                    AccountCameraAlarmRealtimeActivity.isAudioOnly = 1;
                    AccountCameraAlarmRealtimeActivity.fromCall = 1;

                    Intent intentRealtime = new Intent();
                    intentRealtime.setClass(getApplicationContext(), AccountCameraAlarmRealtimeActivity.class);
                    startActivityForResult(intentRealtime, MY_REQUEST_VIDEO_UI);
                }
                else
                {
                    StringBuffer userName_ = new StringBuffer();
                    AccountLoginActivity.ReadLastLoginCC(userName_);

                    AccountCameraAlarmRealtimeActivity.accountToLogin = userName_.toString();
                    AccountCameraAlarmRealtimeActivity.cameraToLogin = ValtaBexApplication.camID2GroupName(deviceID);
                    AccountCameraAlarmRealtimeActivity.cameraIDToLogin = deviceID;
                    AccountCameraAlarmRealtimeActivity.isAudioOnly = 0;
                    AccountCameraAlarmRealtimeActivity.fromCall = 1;

                    Intent intentRealtime = new Intent();
                    intentRealtime.setClass(getApplicationContext(), AccountCameraAlarmRealtimeActivity.class);
                    startActivityForResult(intentRealtime, MY_REQUEST_VIDEO_UI);
                }

            }
        }
    };

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate shows the screen, starts the keep-on-top and background loops, silences any
        // leftover ring, then parses the intent payload. A ring event starts a new ring; every
        // other event shows a status and closes after 10 s or at once. The parse runs twice when
        // needed: if the first pass throws, a second pass expects _msg and event_content as JSON
        // strings.
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification onCreate MY_MESSAGE_ALWAYS_TOP " + this);

        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // A send-log flag of 1 is cleared and the screen closes before any UI is built, so this
        // launch shows no call.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
        {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }

        // requestWindowFeature must come before setContentView, and the flags make the screen
        // full-screen and keep it on while the call is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.account_call_notification);

        // The state is set to 1 before the loop's first tick, so that tick only schedules the next
        // one and does not relaunch.
        isOnTop = 1;
        handler.sendEmptyMessageDelayed(MY_MESSAGE_ALWAYS_TOP, 0);

        textAddress = (TextView) findViewById(R.id.textView258);
        textAddress.setText("");

        textDeviceID = (TextView) findViewById(R.id.textView67);
        textDeviceID.setText("");

        // Background lookup of the device's location from the user server. It waits for the id
        // that the intent parsing further down keeps as textDeviceID's tag (the text may be the
        // camera name), polling up to 10 times at 500 ms (about 5 s), and gives up if it stays empty.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    int numTry = 10;
                    String strTmp = "";
                    while (numTry > 0) {
                        numTry--;

                        // The tag is set on the UI thread further down in onCreate. It is read
                        // here without locking, and the raw device id stays in the tag even when
                        // the text is replaced by a camera name.
                        strTmp = textDeviceID.getTag() == null ? "" : textDeviceID.getTag().toString();

                        if ((strTmp.length() > 0) || (numTry < 0))
                        {
                            break;
                        }

                        Thread.sleep(500);

                    }

                    if (strTmp.length() > 0)
                    {

                        StringBuffer userName_ = new StringBuffer();
                        AccountLoginActivity.ReadLastLoginCC(userName_);
                        String strAccount = userName_.toString();

                        // The password comes from the first row for the last login account. No
                        // row, or a null or empty value, leaves it as "".
                        Cursor c = SQLHelper.GetAccountPassword(db, strAccount);

                        ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
                        boolean ismoved = c.moveToNext();
                        ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() +
                                " ismoved: " + ismoved);
                        String strPassword = "";
                        if (ismoved) {
                            if ((c.getString(0) != null) && (c.getString(0).length() != 0))
                                strPassword = c.getString(0);
                        }
                        c.close();

                        String accountToLogin_ = strAccount;
                        String passwordToLogin_ = strPassword;

                        // Makes sure the user-system client exists for this account before the
                        // detail request.
                        ValtaBexApplication.CheckmUserSysClient(accountToLogin_, passwordToLogin_, getApplicationContext());

                        int usersys_result = 0;
                        DeviceDetail deviceDetail = new DeviceDetail();
                        final String deviceID_ = strTmp;
                        usersys_result = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(deviceID_, deviceDetail);

                        // While the result is -113 or -114 the loop logs in again. After a login
                        // result of 0 it asks for the device detail again, and the loop continues
                        // while the latest result is either code.
                        while ((usersys_result == -113) || (usersys_result == -114)) {

                            ValtaBexApplication.CheckmUserSysClient(accountToLogin_, passwordToLogin_, getApplicationContext());


                            usersys_result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(accountToLogin_, passwordToLogin_, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();

                            if (usersys_result == 0)
                                usersys_result = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(deviceID_, deviceDetail);
                        }

                        String tmpDevLoc = deviceDetail.getDevLocation();
                        // An empty location leaves the address blank. A location is posted to the
                        // UI thread and shown only while the screen is not finishing, and the text
                        // "null" is shown as blank. Any exception in this thread ends it silently.
                        if (tmpDevLoc.length() > 0) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (!AccountCallNotification.this.isFinishing()) {
                                        if (tmpDevLoc.equals("null")) {
                                            textAddress.setText("");
                                        } else {
                                            textAddress.setText(tmpDevLoc);
                                        }
                                    }
                                }
                            });
                        }

                    }

                } catch (Exception e) {

                }
            }
        });
        thread.start();


        SystemParameterUtil.setCallAlarmAction(ValtaBexApplication.mContext, "");

        TextView virtualScreen = (TextView) findViewById(R.id.textWifiMobile);

        // Shows whether the active connection is Wi-Fi; no active network counts as mobile.
        if (isWifi(getApplicationContext()))
        {
            virtualScreen.setText(R.string.my_new_using_wifi);
        }
        else
        {
            virtualScreen.setText(R.string.my_new_using_mobile);
        }

        layoutQuickUnlock = (FrameLayout) findViewById(R.id.layoutQuickUnlock);

        TextView textToShow = null;

        textToShow = (TextView) findViewById(R.id.textView109);
        textToShow = (TextView) findViewById(R.id.textView110);

        textToShow = (TextView) findViewById(R.id.textView111);

        imageViewFace = (ImageView) findViewById(R.id.circleImageViewFace);

        textGuestName = (TextView) findViewById(R.id.textView256);

        lastRingString = "";

        // nextInt(99999999) gives a token from 0 to 99999998. It is written to shared settings and
        // the first comparison runs 1 s later, by which time this instance's token is normally the
        // stored one.
        Random random = new Random();
        int randInt = random.nextInt(99999999);

        myRandom = "" + randInt;
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification random " + this + " " + myRandom);
        SystemParameterUtil.setMsgReceivedNow(getApplicationContext(), "" + myRandom);
        handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECK_BACKGROUND, 1000);

        ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 3");
        // The player and vibration are static, so a ring left by an earlier instance is stopped
        // before this event decides whether to ring again.
        stopRing(ValtaBexApplication.mContext);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification OnCreate setRingState 0");
        SystemParameterUtil.setRingState(getApplicationContext(), "0");

        boolean notificationAdded = false;
        try {
            // ShortcutBadger returns whether the launcher accepted the count. Launchers without
            // badge support, or any failure, leave it false, and the stored badge count is reset
            // to 0 anyway.
            notificationAdded = ShortcutBadger.applyCount(this, 0);
        } catch (Exception e) {
            //unable to set badger
        }
        SystemParameterUtil.SetBadgeCount(getApplicationContext(), 0);
        ValtaBexApplication.MyLog("mlog", "myu", "NotificationActivity Badge addCount " + notificationAdded);

        ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 4");
        stopRing(ValtaBexApplication.mContext);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes every notification this app has posted.
        notificationManager.cancelAll();

        // Opens the database that the camera-name lookups below and the background password
        // lookups use.
        SQLHelper = new dbHelper(this, "db", null, 22);
        db = SQLHelper.getWritableDatabase();

        imageLastSnap = (ImageView) findViewById(R.id.imageView40);

        textDeviceLocation = (TextView) findViewById(R.id.textView68);

        imageRingHangRecv = (ImageView) findViewById(R.id.imageView39);
        layoutCallRing = (LinearLayout) findViewById(R.id.layoutCallRing);
        textRingHangRecv = (TextView) findViewById(R.id.textView74);

        final TextView testStr = (TextView) findViewById(R.id.textView84);
        testStr.setVisibility(View.GONE);

        Intent mIntent = getIntent();
        // The action string is one marker character followed by the JSON payload. H, G and O are
        // shown as a small label such as "(H)". Any other first character shows no label but is
        // still removed, e.g. "G{...}" gives "(G)" and "{...}".
        String alarmContentAll = mIntent.getAction();
        String alarmContent;
        if (alarmContentAll != null) {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification alarmContentAll(0) " + alarmContentAll.charAt(0));
            alarmContentAll_S = alarmContentAll;
            if (alarmContentAll.charAt(0) == 'H')
            {
                testStr.setText("(H)");
                testStr.setVisibility(View.VISIBLE);
            }

            if (alarmContentAll.charAt(0) == 'G')
            {
                testStr.setText("(G)");
                testStr.setVisibility(View.VISIBLE);
            }

            if (alarmContentAll.charAt(0) == 'O')
            {
                testStr.setText("(O)");
                testStr.setVisibility(View.VISIBLE);
            }


            alarmContent = alarmContentAll.substring(1);
        } else {
            alarmContent = "";
        }

        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification alarmContent " + alarmContent);

        if (alarmContent != null) {

            // Set when the first parse throws for any reason, such as a missing key or _msg not in
            // the expected shape. The second pass then re-reads the payload.
            boolean goCheckBackGroundProcess = false;

            try {
                JSONObject jObject = new JSONObject(alarmContent);

                // Only codes 513 and 516 are handled. Any other code leaves the screen with its
                // empty texts and no closing timer; only the keep-on-top and background loops keep
                // running.
                int msgCode = jObject.getInt("_msg_code");

                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification msgCode " + msgCode);

                if (msgCode == 513) {
                    JSONObject jObjectMsg = null;
                    // _msg may be a nested object or a string holding JSON. getJSONObject throws
                    // for the string form, the exception is ignored, and the string is parsed
                    // below.
                    try {
                        jObjectMsg = jObject.getJSONObject("_msg");
                    } catch (Exception e) {

                    }

                    if (jObjectMsg == null) {
                        String stringMsg = jObject.getString("_msg");
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification stringMsg " + stringMsg);

                        jObjectMsg = new JSONObject(stringMsg);
                    }

                    if (jObjectMsg != null) {
                        String deviceID_local = jObjectMsg.getString("device_id");

                        // The tag keeps the raw id for the location thread. The visible text
                        // starts as the id and may be replaced by the camera name next.
                        textDeviceID.setTag(deviceID_local);
                        textDeviceID.setText(deviceID_local);

                        String deviceLocation_ = "";

                        Cursor c_ = null;
                        try {
                            // The camera name is the first column of the first row for this id. A
                            // query failure is printed, and the id stays as the text.
                            c_ = SQLHelper.GetAccountCameraName(db, deviceID_local);
                            if (c_ != null) {
                                if (c_.getCount() > 0) {
                                    c_.moveToFirst();
                                    deviceLocation_ = c_.getString(0);
                                    if (deviceLocation_ == null)
                                        deviceLocation_ = "";
                                }

                                c_.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (deviceLocation_.length() > 0)
                        {
                            textDeviceID.setText(deviceLocation_);
                        }

                        // A second lookup with "a" put in front of the id (e.g. "X1" becomes
                        // "aX1") fills the location line; no row leaves it blank.
                        String deviceID_localTmp = "a" + deviceID_local;
                        String deviceLocationTmp_ = "";

                        try {
                            c_ = SQLHelper.GetAccountCameraName(db, deviceID_localTmp);
                            if (c_ != null) {
                                if (c_.getCount() > 0) {
                                    c_.moveToFirst();
                                    deviceLocationTmp_ = c_.getString(0);
                                    if (deviceLocationTmp_ == null)
                                        deviceLocationTmp_ = "";
                                }

                                c_.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (deviceLocationTmp_.length() > 0)
                        {
                            textDeviceLocation.setText(deviceLocationTmp_);
                        }

                        deviceID = deviceID_local;
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification deviceID " + deviceID);

                        int event_id_Tmp = jObjectMsg.getInt("event_id");
                        long event_time_Tmp = jObjectMsg.getLong("event_time");
                        eventID = event_id_Tmp;

                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification eventID " + eventID);

                        JSONObject jObjectEventContent = null;
                        try {
                            // Same as _msg: event_content may be an object or a string of JSON,
                            // and the string form is parsed after the failed getJSONObject.
                            jObjectEventContent = jObjectMsg.getJSONObject("event_content");
                        } catch (Exception e) {

                        }

                        if (jObjectEventContent == null) {
                            String stringEventContent = jObjectMsg.getString("event_content");

                            jObjectEventContent = new JSONObject(stringEventContent);
                        }

                        if (jObjectEventContent != null) {
                            String dataJson = jObjectEventContent.getString("data");

                            // isNull is true both for a JSON null and for a missing key, so either
                            // gives -1. "-1" is then compared with the last accepted event id.
                            int ring_event_id = -1;
                            if (jObjectEventContent.isNull("ring_event_id"))
                            {
                                ring_event_id = -1;
                            }
                            else
                            {
                                ring_event_id = jObjectEventContent.getInt("ring_event_id");
                            }

                            String userIDJson = "";
                            if (jObjectEventContent.isNull("user_id")) {
                                userIDJson = "";
                            } else {
                                userIDJson = jObjectEventContent.getString("user_id");
                            }

                            ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification accountToLoginGlobal userIDEventContent " + accountToLoginGlobal + "XXXX" + userIDJson + "YYY" + ring_event_id);

                            ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification x dataJson " + dataJson);

                            boolean isRingHang = false;

                            // "RING" is checked before "HANG", so a data value that contains both
                            // takes the ring path.
                            if (dataJson.contains("RING")) {
                                isRingHang = true;

                                long currentTs_ = Calendar.getInstance().getTimeInMillis();

                                // Stores the current time in milliseconds as the show-call value;
                                // both OnClickReject and OnClickVideoAccept set it back to "0".
                                SystemParameterUtil.setShowCall(ValtaBexApplication.mContext, "" + currentTs_);

                                // Clears the guest name and face path of any earlier call, so the
                                // hang or received screens shown later for this call do not show a
                                // stale visitor.
                                ValtaBexApplication.callUI_guestName = "";

                                ValtaBexApplication.callUI_guestImagePath = "";

                                layoutQuickUnlock.setVisibility(View.VISIBLE);

                                // event_sn is required: if it is missing, getInt throws and the
                                // whole first pass falls back to the second one. sub_num,
                                // media_file and ai_session_id below are optional, and a missing
                                // one keeps the field's earlier value.
                                eventSN = jObjectEventContent.getInt("event_sn");

                                try {
                                    sub_id = jObjectEventContent.getString("sub_num");
                                    ValtaBexApplication.sub_id_answer = sub_id;
                                    ValtaBexApplication.sub_id_unlock = sub_id;
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson RING sub_id " + sub_id);
                                } catch (Exception e) {

                                }

                                try {
                                    fileToDownload = jObjectEventContent.getString("media_file");
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson RING fileToDownload " + fileToDownload);
                                } catch (Exception e) {

                                }

                                try {
                                    ai_session_id = jObjectEventContent.getLong("ai_session_id");
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson RING ai_session_id " + ai_session_id);
                                } catch (Exception e) {

                                }

                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson RING eventSNJson " + eventSN);

                                device_id_ = "" + deviceID;
                                event_id_ = "" + eventID;
                                // event_time is in milliseconds; integer division keeps whole
                                // seconds, e.g. 45678 gives "45".
                                event_ts_ = "" + (event_time_Tmp / 1000);

                                String deviceVersionTmp = SystemParameterUtil.getDeviceVersion(getApplicationContext(), deviceID);
                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification deviceVersionTmp");

                                deviceVersionTmp.contains("V320");

                                // The face download starts before the reject check, so it also
                                // runs for a ring that closes in the next step.
                                DownloadVideo(fileToDownload);

                                String lastRingStringTmp = deviceID + "" + eventID;

                                String lastRejectTmp = SystemParameterUtil.getLastReject(getApplicationContext());

                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification lastRingStringTmp " + lastRingStringTmp + " " + lastRejectTmp);

                                // The last rejected ring is stored as device id plus event id. A
                                // match means this ring was already rejected, so it is not rung
                                // again.
                                if (lastRejectTmp.equals(lastRingStringTmp))
                                {
                                    ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)) ;
                                    am.getRunningTasks(10);

                                    // When this screen is the root of its task, finishing it would
                                    // leave the task empty, so the login screen is started first.
                                    if(isTaskRoot())
                                    {
                                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification isTaskRoot YES");
                                        Intent intentLogin = new Intent();
                                        intentLogin.setClass(getApplicationContext(), AccountLoginActivity.class);
                                        startActivity(intentLogin);
                                    }
                                    else
                                    {
                                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification isTaskRoot NO");
                                    }

                                    finish();
                                    return;
                                }
                                else
                                {
                                    lastRingString = lastRingStringTmp;
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification lastRingString " + lastRingString);
                                }

                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification RING2 setRingState 1");
                                // The ring state is set to 1 before ringing starts; every stop
                                // path sets it back to "0". The 60 s timeout ends an unanswered
                                // ring.
                                SystemParameterUtil.setRingState(getApplicationContext(), "1");
                                ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing start 1");
                                playRing(ValtaBexApplication.mContext);

                                handler.sendEmptyMessageDelayed(MY_MESSAGE_COMPLETED_TIMEOUT, 60000);

                            } else if (dataJson.contains("HANG")) {
                                // An ended call shows the ended icon, hides the ring controls, and
                                // shows the guest name and face saved by the ring screen, clearing
                                // both after use. It closes after 10 s.
                                isRingHang = true;

                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson HANG");

                                imageRingHangRecv.setImageResource(R.drawable.account_icon_call_ended);
                                layoutCallRing.setVisibility(View.GONE);

                                textRingHangRecv.setText(R.string.my_new_call_hang);

                                if (ValtaBexApplication.callUI_guestName.length() > 0)
                                {
                                    TextView textTmp = (TextView) findViewById(R.id.textView256);
                                    textTmp.setText(ValtaBexApplication.callUI_guestName);

                                    ValtaBexApplication.callUI_guestName = "";
                                }

                                if (ValtaBexApplication.callUI_guestImagePath.length() > 0) {
                                    String tmpImagePath = ValtaBexApplication.callUI_guestImagePath;
                                    ValtaBexApplication.callUI_guestImagePath = "";

                                    File file = new File(tmpImagePath);
                                    if (file.exists()) {
                                        ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: " + tmpImagePath);
                                        Drawable drawableFromPath = Drawable.createFromPath(tmpImagePath);
                                        if (drawableFromPath != null) {
                                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;

                                            Bitmap bitmap = bitmapDrawable.getBitmap();

                                            if (bitmap != null) {
                                                imageViewFace.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                            }
                                        }
                                    }
                                }

                                handler.sendEmptyMessageDelayed(MY_MESSAGE_COMPLETED, 10000);

                            }

                            ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson isRingHang " + (isRingHang ? 1 : 0));

                            // Any other data value means the call was answered. If ring_event_id
                            // equals the event id stored by OnClickVideoAccept, this device
                            // answered it, so the screen closes at once; otherwise a received
                            // state is shown for 10 s. Example: answering event 42 stores "42",
                            // and a later event with ring_event_id 42 finishes immediately.
                            if (isRingHang == false) {
                                String lastAcceptRingID = SystemParameterUtil.getAcceptEventID(getApplicationContext());
                                ValtaBexApplication.MyLog("mlog", "myu", "a AccountCallNotification lastAcceptRingID " + lastAcceptRingID);

                                boolean bSkip_my_new_call_received = false;

                                if (lastAcceptRingID.compareTo("" + ring_event_id) == 0) {
                                    ValtaBexApplication.MyLog("mlog", "myu", "a AccountCallNotification skip my_new_call_received");
                                    bSkip_my_new_call_received = true;
                                }

                                if (bSkip_my_new_call_received == false) {
                                    imageRingHangRecv.setImageResource(R.drawable.account_icon_call_received);
                                    layoutCallRing.setVisibility(View.GONE);

                                    textRingHangRecv.setText(R.string.my_new_call_received);

                                    if (ValtaBexApplication.callUI_guestName.length() > 0)
                                    {
                                        TextView textTmp = (TextView) findViewById(R.id.textView256);
                                        textTmp.setText(ValtaBexApplication.callUI_guestName);

                                        ValtaBexApplication.callUI_guestName = "";
                                    }

                                    if (ValtaBexApplication.callUI_guestImagePath.length() > 0) {
                                        String tmpImagePath = ValtaBexApplication.callUI_guestImagePath;
                                        ValtaBexApplication.callUI_guestImagePath = "";

                                        File file = new File(tmpImagePath);
                                        if (file.exists()) {
                                            ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: " + tmpImagePath);
                                            Drawable drawableFromPath = Drawable.createFromPath(tmpImagePath);
                                            if (drawableFromPath != null) {
                                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;

                                                Bitmap bitmap = bitmapDrawable.getBitmap();

                                                if (bitmap != null) {
                                                    imageViewFace.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                                }
                                            }
                                        }
                                    }

                                    handler.sendEmptyMessageDelayed(MY_MESSAGE_COMPLETED, 10000);

                                } // if (bSkip_my_new_call_received == false)
                                else {
                                    finish();
                                }
                            } // if (isRingHang == false)
                        } // if (jObjectEventContent != null)
                    } // if (jObjectMsg != null)
                } else if (msgCode == 516) {
                    // Code 516 is parsed in the same way but never rings or shows an ended state.
                    // It always takes the received-or-skip decision, with ring_event_id -1 when
                    // the field is null or missing.
                    JSONObject jObjectMsg = null;
                    try {
                        jObjectMsg = jObject.getJSONObject("_msg");
                    } catch (Exception e) {

                    }

                    if (jObjectMsg == null) {
                        String stringMsg = jObject.getString("_msg");
                        ValtaBexApplication.MyLog("mlog", "myu", "a AccountCallNotification stringMsg " + stringMsg);

                        jObjectMsg = new JSONObject(stringMsg);
                    }

                    if (jObjectMsg != null) {
                        String deviceID_local = jObjectMsg.getString("device_id");

                        JSONObject jObjectEventContent = null;
                        try {
                            jObjectEventContent = jObjectMsg.getJSONObject("event_content");
                        } catch (Exception e) {

                        }

                        if (jObjectEventContent == null) {
                            String stringEventContent = jObjectMsg.getString("event_content");

                            jObjectEventContent = new JSONObject(stringEventContent);
                        }

                        int ring_event_id = -1;
                        if (jObjectEventContent != null) {
                            if (jObjectEventContent.isNull("ring_event_id"))
                            {
                                ring_event_id = -1;
                            }
                            else
                            {
                                ring_event_id = jObjectEventContent.getInt("ring_event_id");
                            }

                            String userIDJson = "";
                            if (jObjectEventContent.isNull("user_id")) {
                                userIDJson = "";
                            } else {
                                userIDJson = jObjectEventContent.getString("user_id");
                            }

                            ValtaBexApplication.MyLog("mlog", "myu", "x AccountCallNotification accountToLoginGlobal userIDEventContent " + accountToLoginGlobal + "XXXX" + userIDJson + "yyy" + ring_event_id);
                        }

                        // Unlike the 513 path, the tag and text are set after event_content has
                        // parsed, so a bad event_content leaves them unset for the second pass.
                        textDeviceID.setTag(deviceID_local);
                        textDeviceID.setText(deviceID_local);

                        String deviceLocation_ = "";

                        Cursor c_ = null;
                        try {
                            c_ = SQLHelper.GetAccountCameraName(db, deviceID_local);
                            if (c_ != null) {
                                if (c_.getCount() > 0) {
                                    c_.moveToFirst();
                                    deviceLocation_ = c_.getString(0);
                                    if (deviceLocation_ == null)
                                        deviceLocation_ = "";
                                }

                                c_.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (deviceLocation_.length() > 0)
                        {
                            textDeviceID.setText(deviceLocation_);
                        }

                        String deviceID_localTmp = "a" + deviceID_local;
                        String deviceLocationTmp_ = "";

                        try {
                            c_ = SQLHelper.GetAccountCameraName(db, deviceID_localTmp);
                            if (c_ != null) {
                                if (c_.getCount() > 0) {
                                    c_.moveToFirst();
                                    deviceLocationTmp_ = c_.getString(0);
                                    if (deviceLocationTmp_ == null)
                                        deviceLocationTmp_ = "";
                                }

                                c_.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (deviceLocationTmp_.length() > 0)
                        {
                            textDeviceLocation.setText(deviceLocationTmp_);
                        }

                        deviceID = deviceID_local;
                        ValtaBexApplication.MyLog("mlog", "myu", "x AccountCallNotification deviceID " + deviceID);

                        String lastAcceptRingID = SystemParameterUtil.getAcceptEventID(getApplicationContext());
                        ValtaBexApplication.MyLog("mlog", "myu", "b AccountCallNotification lastAcceptRingID " + lastAcceptRingID);

                        boolean bSkip_my_new_call_received = false;

                        if (lastAcceptRingID.compareTo("" + ring_event_id) == 0) {
                            ValtaBexApplication.MyLog("mlog", "myu", "b AccountCallNotification skip my_new_call_received");
                            bSkip_my_new_call_received = true;
                        }

                        if (bSkip_my_new_call_received == false) {
                            imageRingHangRecv.setImageResource(R.drawable.account_icon_call_received);
                            layoutCallRing.setVisibility(View.GONE);

                            textRingHangRecv.setText(R.string.my_new_call_received);

                            if (ValtaBexApplication.callUI_guestName.length() > 0)
                            {
                                TextView textTmp = (TextView) findViewById(R.id.textView256);
                                textTmp.setText(ValtaBexApplication.callUI_guestName);

                                ValtaBexApplication.callUI_guestName = "";
                            }

                            if (ValtaBexApplication.callUI_guestImagePath.length() > 0) {
                                String tmpImagePath = ValtaBexApplication.callUI_guestImagePath;
                                ValtaBexApplication.callUI_guestImagePath = "";

                                File file = new File(tmpImagePath);
                                if (file.exists()) {
                                    ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: " + tmpImagePath);
                                    Drawable drawableFromPath = Drawable.createFromPath(tmpImagePath);
                                    if (drawableFromPath != null) {
                                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;

                                        Bitmap bitmap = bitmapDrawable.getBitmap();

                                        if (bitmap != null) {
                                            imageViewFace.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                        }
                                    }
                                }
                            }

                            handler.sendEmptyMessageDelayed(MY_MESSAGE_COMPLETED, 10000);

                        } // if (bSkip_my_new_call_received == false)
                        else {
                            finish();
                        }
                    } // if (jObjectMsg != null)
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Any exception in the first pass, including one thrown partway through after some
                // views were already updated, sends the payload to the second pass.
                goCheckBackGroundProcess = true;
            }

            if (goCheckBackGroundProcess) {
                try {
                    // The second pass expects _msg, and for code 513 also event_content, as JSON
                    // strings, and parses them directly. It repeats the first pass's decisions; a
                    // failure here is only printed.
                    JSONObject jObject = new JSONObject(alarmContent);

                    int msgCode = jObject.getInt("_msg_code");

                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification msgCode " + msgCode);

                    if (msgCode == 513) {
                        String stringMsg = jObject.getString("_msg");
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification stringMsg " + stringMsg);

                        JSONObject jObjectMsg = new JSONObject(stringMsg);

                        String deviceID_local = jObjectMsg.getString("device_id");

                        textDeviceID.setTag(deviceID_local);
                        textDeviceID.setText(deviceID_local);

                        String deviceLocation_ = "";

                        Cursor c_ = null;
                        try {
                            c_ = SQLHelper.GetAccountCameraName(db, deviceID_local);
                            if (c_ != null) {
                                if (c_.getCount() > 0) {
                                    c_.moveToFirst();
                                    deviceLocation_ = c_.getString(0);
                                    if (deviceLocation_ == null)
                                        deviceLocation_ = "";
                                }

                                c_.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (deviceLocation_.length() > 0)
                        {
                            textDeviceID.setText(deviceLocation_);
                        }

                        String deviceID_localTmp = "a" + deviceID_local;
                        String deviceLocationTmp_ = "";

                        try {
                            c_ = SQLHelper.GetAccountCameraName(db, deviceID_localTmp);
                            if (c_ != null) {
                                if (c_.getCount() > 0) {
                                    c_.moveToFirst();
                                    deviceLocationTmp_ = c_.getString(0);
                                    if (deviceLocationTmp_ == null)
                                        deviceLocationTmp_ = "";
                                }

                                c_.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (deviceLocationTmp_.length() > 0)
                        {
                            textDeviceLocation.setText(deviceLocationTmp_);
                        }

                        deviceID = deviceID_local;
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification deviceID " + deviceID);

                        int event_id_Tmp = jObjectMsg.getInt("event_id");
                        long event_time_Tmp = jObjectMsg.getLong("event_time");
                        eventID = event_id_Tmp;

                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification eventID " + eventID);

                        String eventContent_Tmp = jObjectMsg.getString("event_content");

                        JSONObject jObjectEventContent = new JSONObject(eventContent_Tmp);

                        if (jObjectEventContent != null) {
                            String dataJson = jObjectEventContent.getString("data");

                            ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification x dataJson " + dataJson);

                            String userIDJson = "";
                            if (jObjectEventContent.isNull("user_id"))
                                userIDJson = "";
                            else
                                userIDJson = jObjectEventContent.getString("user_id");

                            int ring_event_id = -1;
                            if (jObjectEventContent.isNull("ring_event_id"))
                            {
                                ring_event_id = -1;
                            }
                            else
                            {
                                ring_event_id = jObjectEventContent.getInt("ring_event_id");
                            }

                            ValtaBexApplication.MyLog("mlog", "myu", "xx AccountCallNotification accountToLoginGlobal userIDEventContent " + accountToLoginGlobal + "XXXX" + userIDJson + "yyy" + ring_event_id);

                            boolean isRingHang = false;

                            if (dataJson.contains("RING")) {
                                isRingHang = true;

                                long currentTs_ = Calendar.getInstance().getTimeInMillis();

                                SystemParameterUtil.setShowCall(ValtaBexApplication.mContext, "" + currentTs_);

                                ValtaBexApplication.callUI_guestName = "";

                                ValtaBexApplication.callUI_guestImagePath = "";

                                layoutQuickUnlock.setVisibility(View.VISIBLE);

                                try {
                                    // This pass reads media_file and ai_session_id before
                                    // event_sn, so both are kept even when event_sn is missing and
                                    // this pass throws.
                                    fileToDownload = jObjectEventContent.getString("media_file");
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson RING sub_id " + sub_id);
                                } catch (Exception e) {

                                }

                                try {
                                    ai_session_id = jObjectEventContent.getLong("ai_session_id");
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson RING ai_session_id " + ai_session_id);
                                } catch (Exception e) {

                                }

                                eventSN = jObjectEventContent.getInt("event_sn");

                                try {
                                    sub_id = jObjectEventContent.getString("sub_num");
                                    ValtaBexApplication.sub_id_answer = sub_id;
                                    ValtaBexApplication.sub_id_unlock = sub_id;
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson RING sub_id " + sub_id);
                                } catch (Exception e) {

                                }

                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson RING");

                                device_id_ = "" + deviceID;
                                event_id_ = "" + eventID;
                                event_ts_ = "" + (event_time_Tmp / 1000);

                                DownloadVideo(fileToDownload);

                                String lastRingStringTmp = deviceID + "" + eventID;
                                String lastRejectTmp = SystemParameterUtil.getLastReject(getApplicationContext());

                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification lastRingStringTmp " + lastRingStringTmp + " " + lastRejectTmp);

                                // Same reject check as the first pass: a match with the stored
                                // last reject opens login if this is the task root, then closes
                                // without ringing.
                                if (lastRejectTmp.equals(lastRingStringTmp))
                                {
                                    ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)) ;
                                    am.getRunningTasks(10);

                                    if(isTaskRoot())
                                    {
                                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification isTaskRoot YES");
                                        Intent intentLogin = new Intent();
                                        intentLogin.setClass(getApplicationContext(), AccountLoginActivity.class);
                                        startActivity(intentLogin);
                                    }
                                    else
                                    {
                                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification isTaskRoot NO");
                                    }

                                    finish();
                                    return;
                                }
                                else
                                {
                                    lastRingString = lastRingStringTmp;
                                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification lastRingString " + lastRingString);
                                }

                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification RING setRingState 1");
                                SystemParameterUtil.setRingState(getApplicationContext(), "1");

                                ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing start 2");
                                playRing(ValtaBexApplication.mContext);

                                handler.sendEmptyMessageDelayed(MY_MESSAGE_COMPLETED_TIMEOUT, 60000);

                            } else if (dataJson.contains("HANG")) {
                                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson HANG");

                                isRingHang = true;

                                imageRingHangRecv.setImageResource(R.drawable.account_icon_call_ended);
                                layoutCallRing.setVisibility(View.GONE);

                                textRingHangRecv.setText(R.string.my_new_call_hang);

                                if (ValtaBexApplication.callUI_guestName.length() > 0)
                                {
                                    TextView textTmp = (TextView) findViewById(R.id.textView256);
                                    textTmp.setText(ValtaBexApplication.callUI_guestName);

                                    ValtaBexApplication.callUI_guestName = "";
                                }

                                if (ValtaBexApplication.callUI_guestImagePath.length() > 0) {
                                    String tmpImagePath = ValtaBexApplication.callUI_guestImagePath;
                                    ValtaBexApplication.callUI_guestImagePath = "";

                                    File file = new File(tmpImagePath);
                                    if (file.exists()) {
                                        ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: " + tmpImagePath);
                                        Drawable drawableFromPath = Drawable.createFromPath(tmpImagePath);
                                        if (drawableFromPath != null) {
                                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;

                                            Bitmap bitmap = bitmapDrawable.getBitmap();

                                            if (bitmap != null) {
                                                imageViewFace.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                            }
                                        }
                                    }
                                }

                                handler.sendEmptyMessageDelayed(MY_MESSAGE_COMPLETED, 10000);

                            }

                            ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification dataJson isRingHang " + (isRingHang ? 1 : 0));

                            // Same answered-call decision as the first pass: skip and close when
                            // ring_event_id matches the stored accepted event id, otherwise show
                            // the received state for 10 s.
                            if (isRingHang == false) {
                                {
                                    String lastAcceptRingID = SystemParameterUtil.getAcceptEventID(getApplicationContext());
                                    ValtaBexApplication.MyLog("mlog", "myu", "c AccountCallNotification lastAcceptRingID " + lastAcceptRingID);

                                    boolean bSkip_my_new_call_received = false;

                                    if (lastAcceptRingID.compareTo("" + ring_event_id) == 0) {
                                        ValtaBexApplication.MyLog("mlog", "myu", "c AccountCallNotification skip my_new_call_received");
                                        bSkip_my_new_call_received = true;
                                    }

                                    if (bSkip_my_new_call_received == false) {
                                        imageRingHangRecv.setImageResource(R.drawable.account_icon_call_received);
                                        layoutCallRing.setVisibility(View.GONE);

                                        textRingHangRecv.setText(R.string.my_new_call_received);

                                        if (ValtaBexApplication.callUI_guestName.length() > 0)
                                        {
                                            TextView textTmp = (TextView) findViewById(R.id.textView256);
                                            textTmp.setText(ValtaBexApplication.callUI_guestName);

                                            ValtaBexApplication.callUI_guestName = "";
                                        }

                                        if (ValtaBexApplication.callUI_guestImagePath.length() > 0) {
                                            String tmpImagePath = ValtaBexApplication.callUI_guestImagePath;
                                            ValtaBexApplication.callUI_guestImagePath = "";

                                            File file = new File(tmpImagePath);
                                            if (file.exists()) {
                                                ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: " + tmpImagePath);
                                                Drawable drawableFromPath = Drawable.createFromPath(tmpImagePath);
                                                if (drawableFromPath != null) {
                                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;

                                                    Bitmap bitmap = bitmapDrawable.getBitmap();

                                                    if (bitmap != null) {
                                                        imageViewFace.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                                    }
                                                }
                                            }
                                        }

                                        handler.sendEmptyMessageDelayed(MY_MESSAGE_COMPLETED, 10000);

                                    } // if (bSkip_my_new_call_received == false)
                                    else {
                                        finish();
                                    }
                                }
                            }
                        }

                    } else if (msgCode == 516) {
                        String stringMsg = jObject.getString("_msg");
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification stringMsg " + stringMsg);

                        JSONObject jObjectMsg = new JSONObject(stringMsg);

                        String deviceID_local = jObjectMsg.getString("device_id");

                        textDeviceID.setTag(deviceID_local);
                        textDeviceID.setText(deviceID_local);

                        // For code 516 this pass still accepts event_content either as an object
                        // or as a string.
                        JSONObject jObjectEventContent = null;
                        try {
                            jObjectEventContent = jObjectMsg.getJSONObject("event_content");
                        } catch (Exception e) {

                        }

                        if (jObjectEventContent == null) {
                            String stringEventContent = jObjectMsg.getString("event_content");

                            jObjectEventContent = new JSONObject(stringEventContent);
                        }

                        int ring_event_id = -1;
                        if (jObjectEventContent != null) {
                            if (jObjectEventContent.isNull("ring_event_id"))
                            {
                                ring_event_id = -1;
                            }
                            else
                            {
                                ring_event_id = jObjectEventContent.getInt("ring_event_id");
                            }

                            String userIDJson = "";
                            if (jObjectEventContent.isNull("user_id"))
                                userIDJson = "";
                            else
                                userIDJson = jObjectEventContent.getString("user_id");

                            ValtaBexApplication.MyLog("mlog", "myu", "xxx AccountCallNotification accountToLoginGlobal userIDEventContent " + accountToLoginGlobal + "XXXX" + userIDJson + "yyy" + ring_event_id);
                        }

                        String deviceLocation_ = "";

                        Cursor c_ = null;
                        try {
                            c_ = SQLHelper.GetAccountCameraName(db, deviceID_local);
                            if (c_ != null) {
                                if (c_.getCount() > 0) {
                                    c_.moveToFirst();
                                    deviceLocation_ = c_.getString(0);
                                    if (deviceLocation_ == null)
                                        deviceLocation_ = "";
                                }

                                c_.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (deviceLocation_.length() > 0)
                        {
                            textDeviceID.setText(deviceLocation_);
                        }

                        String deviceID_localTmp = "a" + deviceID_local;
                        String deviceLocationTmp_ = "";

                        try {
                            c_ = SQLHelper.GetAccountCameraName(db, deviceID_localTmp);
                            if (c_ != null) {
                                if (c_.getCount() > 0) {
                                    c_.moveToFirst();
                                    deviceLocationTmp_ = c_.getString(0);
                                    if (deviceLocationTmp_ == null)
                                        deviceLocationTmp_ = "";
                                }

                                c_.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (deviceLocationTmp_.length() > 0)
                        {
                            textDeviceLocation.setText(deviceLocationTmp_);
                        }

                        deviceID = deviceID_local;
                        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification deviceID " + deviceID);

                        String lastAcceptRingID = SystemParameterUtil.getAcceptEventID(getApplicationContext());
                        ValtaBexApplication.MyLog("mlog", "myu", "d AccountCallNotification lastAcceptRingID " + lastAcceptRingID);

                        boolean bSkip_my_new_call_received = false;

                        if (lastAcceptRingID.compareTo("" + ring_event_id) == 0) {
                            ValtaBexApplication.MyLog("mlog", "myu", "d AccountCallNotification skip my_new_call_received");
                            bSkip_my_new_call_received = true;
                        }

                        if (bSkip_my_new_call_received == false) {
                            imageRingHangRecv.setImageResource(R.drawable.account_icon_call_received);
                            layoutCallRing.setVisibility(View.GONE);

                            textRingHangRecv.setText(R.string.my_new_call_received);

                            if (ValtaBexApplication.callUI_guestName.length() > 0)
                            {
                                TextView textTmp = (TextView) findViewById(R.id.textView256);
                                textTmp.setText(ValtaBexApplication.callUI_guestName);

                                ValtaBexApplication.callUI_guestName = "";
                            }

                            if (ValtaBexApplication.callUI_guestImagePath.length() > 0) {
                                String tmpImagePath = ValtaBexApplication.callUI_guestImagePath;
                                ValtaBexApplication.callUI_guestImagePath = "";

                                File file = new File(tmpImagePath);
                                if (file.exists()) {
                                    ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: " + tmpImagePath);
                                    Drawable drawableFromPath = Drawable.createFromPath(tmpImagePath);
                                    if (drawableFromPath != null) {
                                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;

                                        Bitmap bitmap = bitmapDrawable.getBitmap();

                                        if (bitmap != null) {
                                            imageViewFace.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                        }
                                    }
                                }
                            }

                            handler.sendEmptyMessageDelayed(MY_MESSAGE_COMPLETED, 10000);

                        } // if (bSkip_my_new_call_received == false)
                        else {
                            finish();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } // if (goCheckBackGroundProcess == true)

            // Runs after both passes unless a reject check returned early, even when a skip branch
            // has already called finish(). Only devices whose stored version contains "V320" get a
            // snapshot in the face view.
            String deviceVersionTmp = SystemParameterUtil.getDeviceVersion(getApplicationContext(), deviceID);
            ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification deviceVersionTmp");
            if (deviceVersionTmp.contains("V320")) {
                // 抓取監視點及時影像
                boolean tmpDecodedPngRet = false;
                // The cached snapshot is used first; a match stops the search.
                for (int jj = 0; jj < listMyDeviceSnap.size(); jj++) {
                    if (deviceID.equals(listMyDeviceSnap.get(jj).deviceID) && (listMyDeviceSnap.get(jj).tmpSnap != null)) {
                        imageViewFace.setImageDrawable(listMyDeviceSnap.get(jj).tmpSnap);
                        tmpDecodedPngRet = true;

                        break;
                    }
                }

                // With no cached snapshot, <id>.jpg is read and scaled. <id>.png is tried only
                // when the .jpg file does not exist.
                if (tmpDecodedPngRet == false) {
                    String tmpImagePath = ValtaBexApplication.getSDcardPath() + "/" + SNAP_DIR_PATH + "/" + deviceID + ".jpg";

                    ValtaBexApplication.MyLog("e", "myu", "tmpImagePath: " + tmpImagePath);

                    File file = new File(tmpImagePath);

                    if (file.exists()) {
                        ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: " + tmpImagePath);

                        Drawable drawableFromPath = Drawable.createFromPath(tmpImagePath);
                        if (drawableFromPath == null) {
                        } else {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;

                            Bitmap bitmap = bitmapDrawable.getBitmap();

                            if (bitmap == null) {
                            } else {
                                // Scaled to a fixed 200×120, whatever the source's aspect ratio,
                                // without filtering. The scaled copy is cached so this device is
                                // not read from storage again in this instance.
                                int scaledWidth = 200;
                                int scaledHeight = 120;
                                Bitmap bitmapTmp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);

                                if (bitmapTmp != null) {
                                    MyDeviceSnap myDeviceSnapTmp = new MyDeviceSnap();
                                    myDeviceSnapTmp.deviceID = deviceID;
                                    myDeviceSnapTmp.tmpSnap = new BitmapDrawable(getResources(), bitmapTmp);
                                    listMyDeviceSnap.add(myDeviceSnapTmp);

                                    imageViewFace.setImageDrawable(myDeviceSnapTmp.tmpSnap);
                                }
                            }
                        }
                    } else {
                        String tmpPngPath = ValtaBexApplication.getSDcardPath() + "/" + SNAP_DIR_PATH + "/" + deviceID + ".png";
                        file = new File(tmpPngPath);
                        if (file.exists()) {
                            ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: " + tmpPngPath);

                            Drawable drawableFromPath = Drawable.createFromPath(tmpPngPath);

                            // An undecodable file (e.g. partly written) gives no drawable and
                            // no snapshot is shown.
                            if (drawableFromPath != null) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableFromPath;

                                Bitmap bitmap = bitmapDrawable.getBitmap();

                                int scaledWidth = 200;
                                int scaledHeight = 120;
                                Bitmap bitmapTmp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);

                                MyDeviceSnap myDeviceSnapTmp = new MyDeviceSnap();
                                myDeviceSnapTmp.deviceID = deviceID;
                                myDeviceSnapTmp.tmpSnap = new BitmapDrawable(getResources(), bitmapTmp);
                                listMyDeviceSnap.add(myDeviceSnapTmp);

                                imageViewFace.setImageDrawable(myDeviceSnapTmp.tmpSnap);
                            }
                        }
                    }
                }

            }

        } // if(alarmContent != null)

    }

    /**
     * Stops the alert, clears the ring state, closes the screen and shows the home screen. Unlike
     * OnClickReject it leaves the clip player, the show-call value and the last-reject record
     * unchanged.
     */
    public void OnClickBack(View view)
    {
        ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 5");
        stopRing(ValtaBexApplication.mContext);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification OnClickBack setRingState 0");
        SystemParameterUtil.setRingState(getApplicationContext(), "0");

        finish();

        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Called from the reject button and by the background poll when the stored last hang matches
     * eventSN. It stops the clip and the alert, clears the show-call and ring state, records the
     * reject, closes the screen and shows the home screen.
     */
    public void OnClickReject(View view)
    {

        StopVLC();

        SystemParameterUtil.setShowCall(ValtaBexApplication.mContext, "0");

        ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 6");
        stopRing(ValtaBexApplication.mContext);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification OnClickReject setRingState 0");
        SystemParameterUtil.setRingState(getApplicationContext(), "0");

        // lastRingString is set only on the ring path. An empty value (other events, or a reject
        // before parsing) leaves the stored last reject untouched.
        if (lastRingString.length() > 0)
        {
            ValtaBexApplication.MyLog("mlog", "myu", "OnClickReject lastRingString " + lastRingString);
            SystemParameterUtil.setLastReject(getApplicationContext(), lastRingString);
        }

        finish();

        // Failing to start the home screen is ignored, because the screen is already finishing.
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Starts a looping vibration and the default ringtone on the music stream, forcing normal
     * ringer mode first. It returns the application context's string form and stores it as the
     * ring context, which stopRing clears. Any failure is logged and "" or the context string is
     * still returned, so the vibration may run without sound.
     */
    public static String playRing(Context context) {
        String retValue = "";

        ValtaBexApplication.MyLog("mlog", "myu", "playRing" + myContext + " " + myContext.getApplicationContext() + " " + mMediaPlayer);

        try {
            // When the stored video-map value is "1", the end-video flag is set to "1" before
            // ringing starts.
            String videoMapRunning = SystemParameterUtil.getVideoMapRunning(ValtaBexApplication.mContext);
            if (videoMapRunning.length() > 0) {
                if (videoMapRunning.compareTo("1") == 0) {
                    SystemParameterUtil.setEndVideo(myContext.getApplicationContext(), "1");
                }
            }

        } catch (Exception e) {

        }

        try {
            String ringContext_ = "" + myContext.getApplicationContext();
            retValue = ringContext_;

            SystemParameterUtil.setRingContext(myContext.getApplicationContext(), ringContext_);

            Vibrator vib = (Vibrator) (myContext.getApplicationContext()).getSystemService(Context.VIBRATOR_SERVICE);
            ValtaBexApplication.MyLog("mlog", "myu", "playRing vib" + vib);

            // The first value is the wait before the first buzz and later values alternate on and
            // off, so the phone waits 1 s, buzzes 1 s, rests 1 s and so on.
            long[] pattern = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

            // 0: repeat the pattern from its start until cancelled
            vib.vibrate(pattern, 0);

            try {
                // Any earlier ringtone player is stopped and released so two ringtones never play
                // together. stop() runs only while it is playing and has its own catch, so a
                // failed stop does not prevent the release.
                if (mMediaPlayer != null) {
                    try {
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.stop();
                    } catch (Exception e1) {
                        ValtaBexApplication.MyLog("mlog", "myu", "playRing e1 " + Log.getStackTraceString(e1));
                    }

                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            } catch (Exception ex3) {
                ValtaBexApplication.MyLog("mlog", "myu", "playRing e2 " + Log.getStackTraceString(ex3));
            }

            AudioManager audiomanage = (AudioManager) (myContext.getApplicationContext())
                    .getSystemService(Context.AUDIO_SERVICE);
            // Mode and volume are read before and after the change only for the log lines.
            int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            int currentMode = audiomanage.getRingerMode();

            ValtaBexApplication.MyLogS("mlog", "myu", "playRing currentMode before " + currentMode + " " + currentVolume);

            audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            try {
                // Forces normal ringer mode so a phone set to silent or vibrate still rings; the
                // mode from before the first ring is kept for stopRing. Without the Do Not Disturb
                // access permission this can throw, and the exception is only logged.
                if (ringerModeBefore < 0)
                    ringerModeBefore = currentMode;
                audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } catch (Exception e) {
                ValtaBexApplication.MyLog("mlog", "myu", "setRingerMode exception " + Log.getStackTraceString(e));
            }

            // Read again after the mode change, for the log line that follows.
            currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentMode = audiomanage.getRingerMode();

            ValtaBexApplication.MyLogS("mlog", "myu", "playRing currentMode after " + currentMode + " " + currentVolume);

            // The phone's default ringtone plays on the music stream, so its loudness follows the
            // media volume, and it loops until stopRing. prepare() runs synchronously on the
            // caller's thread.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // 建立MediaPlayer

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(myContext.getApplicationContext(), alarmSound);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();

        } catch (Exception ex) {
            ValtaBexApplication.MyLog("mlog", "myu", "playRing e " + Log.getStackTraceString(ex));
        }

        return retValue;
    }


    /**
     * Stops the vibration, releases the ringtone player and puts back the ringer mode that
     * playRing changed. It is safe to call repeatedly and many places call it. The ring context
     * record is cleared first.
     */
    static public void stopRing(Context context) {
        ValtaBexApplication.MyLog("mlog", "myu", "stopRing" + myContext + " " + myContext.getApplicationContext() + " " + mMediaPlayer);
        try {

            SystemParameterUtil.setRingContext(myContext.getApplicationContext(), "");

            Vibrator vib = (Vibrator) (myContext.getApplicationContext()).getSystemService(Context.VIBRATOR_SERVICE);
            ValtaBexApplication.MyLog("mlog", "myu", "stopRing vib" + vib);
            vib.cancel();

            if (mMediaPlayer != null) {
                try {
                    if (mMediaPlayer.isPlaying())
                        mMediaPlayer.stop();
                } catch (Exception e1) {
                    ValtaBexApplication.MyLog("mlog", "myu", "stopRing e1 " + Log.getStackTraceString(e1));
                }

                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            // Restores the mode only if playRing saved one. The saved value is cleared before the
            // call, so a failing setRingerMode (logged below) is not retried. Example: silent (0)
            // is saved, ringing forces normal (2), and stopRing puts back 0. Repeated playRing
            // calls keep the first saved mode.
            if (ringerModeBefore >= 0) {
                int ringerMode = ringerModeBefore;
                ringerModeBefore = -1;
                ((AudioManager) (myContext.getApplicationContext()).getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
            }
        } catch (Exception ex) {
            ValtaBexApplication.MyLog("mlog", "myu", "stopRing e " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Audio-only answer. It stops the alert, shows the spinner, and sends the answer request in
     * the background; MY_MESSAGE_ACCEPT_CALL then opens live view. As in the video answer,
     * isOnTop = 2 stops the keep-on-top loop and removing the 60 s timeout stops the screen
     * closing mid-call.
     */
    public void OnClickAudioAccept(View view)
    {
        // The alert, the clip and the timeout all stop before the spinner appears. The answer
        // request and password lookup run on a background thread.
        isOnTop = 2;

        StopVLC();

        handler.removeMessages(MY_MESSAGE_COMPLETED_TIMEOUT);

        ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 7");
        stopRing(ValtaBexApplication.mContext);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification OnClickAudioAccept setRingState 0");
        SystemParameterUtil.setRingState(getApplicationContext(), "0");

        isAudioOnly = 1;

        isProgress = true;
        setUIToWait(true);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                int usersys_result = 0;

                Message m1 = new Message();

                // 不接受下載新訊息
                requestSeq ++;
                // The new value, stamped here, lets the Back handler of the spinner cancel this
                // particular answer.
                m1.arg2 = requestSeq;

                try {

                    StringBuffer userName_ = new StringBuffer();
                    AccountLoginActivity.ReadLastLoginCC(userName_);
                    String strAccount = userName_.toString();

                    // Reads the last login account's password from the local database; no row
                    // gives "".
                    Cursor c = SQLHelper.GetAccountPassword(db, strAccount);

                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
                    boolean ismoved = c.moveToNext();
                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() +
                            " ismoved: " + ismoved);
                    String strPassword = "";
                    if (ismoved) {
                        if ((c.getString(0) != null) && (c.getString(0).length() != 0))
                            strPassword = c.getString(0);
                    }
                    c.close();

                    String accountToLogin = strAccount;
                    String passwordToLogin = strPassword;

                    ValtaBexApplication.MyLog("mlog", "myu", "x accountToLogin " + accountToLogin);
                    ValtaBexApplication.MyLog("mlog", "myu", "x passwordToLogin " + (passwordToLogin.length() > 0 ? "******" : ""));

                    accountToLoginGlobal = accountToLogin;

                    ValtaBexApplication.CheckDoorbellClient(userName_.toString(), passwordToLogin, getApplicationContext());

                    // Stores this event's id application-wide before the answer request is sent.
                    ValtaBexApplication.eventID_allow_visitor_come_in = eventID;

                    // Any exception here (database, client or request) leaves the result at 0, and
                    // the accept message is still posted.
                    usersys_result = ValtaBexApplication.mydoorbellclient.RequestAnswerDoorBell(userName_.toString(),
                            passwordToLogin,
                            deviceID,
                            eventID,
                            eventSN,
                            sub_id);

                } catch (Exception e) {

                }

                // The accept message always goes to the handler, where only the arg2 check decides
                // whether live view opens.
                m1.what = MY_MESSAGE_ACCEPT_CALL;
                m1.arg1 = usersys_result;
                m1.obj = null;

                handler.sendMessage(m1);

            }
        });
        thread.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press is swallowed, so the call screen can be left only through its
        // buttons or timers.
        if ((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification disable back button");

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Video answer. Besides the steps shared with the audio answer, it stores the AI session id,
     * resets the show-call value and saves eventID as the accepted event id. A later answered-call
     * event whose ring_event_id matches that id closes its screen at once.
     */
    public void OnClickVideoAccept(View view)
    {
        isOnTop = 2;

        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification OnClickVideoAccpet eventID " + eventID + "eventSN" + eventSN);

        SystemParameterUtil.setAISession(ValtaBexApplication.mContext, "" + ai_session_id);

        SystemParameterUtil.setShowCall(ValtaBexApplication.mContext, "0");

        StopVLC();

        handler.removeMessages(MY_MESSAGE_COMPLETED_TIMEOUT);

        ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 8");
        stopRing(ValtaBexApplication.mContext);
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification OnClickVideoAccept setRingState 0");
        SystemParameterUtil.setRingState(getApplicationContext(), "0");

        // Saved before the request is sent, so the id is stored even if the answer request then
        // fails.
        SystemParameterUtil.setAcceptEventID(getApplicationContext(), "" + eventID);

        isAudioOnly = 0;

        isProgress = true;
        setUIToWait(true);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                int usersys_result = 0;

                Message m1 = new Message();

                // 不接受下載新訊息
                requestSeq ++;
                m1.arg2 = requestSeq;

                try {
                    StringBuffer userName_ = new StringBuffer();
                    AccountLoginActivity.ReadLastLoginCC(userName_);
                    String strAccount = userName_.toString();

                    Cursor c = SQLHelper.GetAccountPassword(db, strAccount);

                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
                    boolean ismoved = c.moveToNext();
                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() +
                            " ismoved: " + ismoved);
                    String strPassword = "";
                    if (ismoved) {
                        if ((c.getString(0) != null) && (c.getString(0).length() != 0))
                            strPassword = c.getString(0);
                    }
                    c.close();

                    String accountToLogin = strAccount;
                    String passwordToLogin = strPassword;

                    ValtaBexApplication.MyLog("mlog", "myu", "x accountToLogin " + accountToLogin);
                    ValtaBexApplication.MyLog("mlog", "myu", "x passwordToLogin " + (passwordToLogin.length() > 0 ? "******" : ""));

                    accountToLoginGlobal = accountToLogin;

                    ValtaBexApplication.CheckDoorbellClient(userName_.toString(), passwordToLogin, getApplicationContext());

                    ValtaBexApplication.eventID_allow_visitor_come_in = eventID;

                    usersys_result = ValtaBexApplication.mydoorbellclient.RequestAnswerDoorBell(userName_.toString(),
                            passwordToLogin,
                            deviceID,
                            eventID,
                            eventSN,
                            sub_id);

                } catch (Exception e) {

                }

                m1.what = MY_MESSAGE_ACCEPT_CALL;
                m1.arg1 = usersys_result;
                m1.obj = null;

                handler.sendMessage(m1);

            }
        });
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Live view was started for result from the accept branch of the handler. Its return,
        // whatever the result code, closes this screen.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == MY_REQUEST_VIDEO_UI) {
            finish();
        }

    }


    /**
     * Despite its name, this downloads the visitor face for ai_session_id and looks up the
     * whitelist entry for the reference face, then posts MY_MESSAGE_DOWNLOAD_FACE. The account and
     * password are read on the calling thread and the network work runs on a new thread. It does
     * nothing once isVideoDownload is 1, and each failed result leads the handler to call it
     * again.
     */
    public void DownloadVideo(String fileToDownload_)
    {
        ValtaBexApplication.MyLog("mlog", "myu", "DownloadVideo filePath " +  fileToDownload_);
        if (isVideoDownload == 0)
        {
            final String tmpVideoPath = SDPath + "/lac110_/CloudAlarm/" + device_id_ + "/video/" + fileToDownload + ".avi";

            String strAccount = "";
            boolean isAccountRead = false;

            // If the last login account cannot be read, the account stays "" and the password
            // lookup is skipped; the thread still runs.
            try {
                StringBuffer userName_ = new StringBuffer();
                AccountLoginActivity.ReadLastLoginCC(userName_);
                strAccount = userName_.toString();
                isAccountRead = true;
            } catch (Exception e) {

            }

            String strPassword = "";

            if (isAccountRead) {
                try {
                    Cursor c = SQLHelper.GetAccountPassword(db, strAccount);

                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
                    boolean ismoved = c.moveToNext();
                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() +
                            " ismoved: " + ismoved);

                    if (ismoved) {
                        if ((c.getString(0) != null) && (c.getString(0).length() != 0))
                            strPassword = c.getString(0);
                    }
                    c.close();

                    ValtaBexApplication.MyLog("mlog", "myu", "x accountToLogin " + strAccount);
                    ValtaBexApplication.MyLog("mlog", "myu", "x passwordToLogin " + (strPassword.length() > 0 ? "******" : ""));

                    accountToLoginGlobal = strAccount;
                } catch (Exception e) {

                }
            }

            ValtaBexApplication.MyLog("mlog", "myu", "DownloadVideo " + tmpVideoPath + " " + strAccount + " " + (strPassword.length() > 0 ? "******" : ""));
            final String accountToLoginF = strAccount;
            final String passwordToLoginF = strPassword;

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Message m1 = new Message();

                    int resultFinal = 0;

                    ArrayList<AccountWhiteList.MyWhiteList> myWhiteList = new ArrayList<AccountWhiteList.MyWhiteList>();

                    try
                    {
                        // Waits 1 s before each attempt, so the handler's retries come about a
                        // second apart plus the request time.
                        Thread.sleep(1000);

                        ValtaBexApplication.CheckDoorbellClient(accountToLoginF, passwordToLoginF, getApplicationContext());

                    int resultTmp = 0;
                    ArrayList<doorbellclient.MyResult_RequestCheckDeviceAiSession> listResultTmp = new ArrayList<doorbellclient.MyResult_RequestCheckDeviceAiSession>();

                    // Fills listResultTmp with the AI session's records. -5102 triggers
                    // RequestLoginAgain, and after a login result of 0 the check is repeated.
                    resultTmp = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSession(accountToLoginF, passwordToLoginF, ai_session_id, listResultTmp);

                    while (resultTmp == -5102)
                    {
                        resultTmp = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(accountToLoginF, passwordToLoginF);

                        if (resultTmp == 0)
                            resultTmp = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSession(accountToLoginF, passwordToLoginF, ai_session_id, listResultTmp);
                    }

                    ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification RequestCheckDeviceAiSession listResult.size() " + listResultTmp.size());

                    // the reported result is the face download's; a failure before this point leaves it at 0
                    try
                    {
                        resultFinal = -1;

                        if (listResultTmp.size() > 0)
                        {
                            // Only the first session record is used. A face name that is empty or
                            // "NA" counts as absent.
                            String got_face = listResultTmp.get(0).got_face;
                            String ref_face = listResultTmp.get(0).ref_face;

                            if ((ref_face.length() > 0) && (!ref_face.equals("NA")))
                            {
                                // Looks up the whitelist entry for the reference face into
                                // myWhiteList, which the handler reads from msg.obj. The same
                                // -5102 login retry applies.
                                resultTmp = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList2(accountToLoginF, passwordToLoginF, device_id_, ref_face, myWhiteList, sub_id, 1, 30);

                                while (resultTmp == -5102)
                                {
                                    resultTmp = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(accountToLoginF, passwordToLoginF);

                                    if (resultTmp == 0)
                                        resultTmp = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteList2(accountToLoginF, passwordToLoginF, device_id_, ref_face, myWhiteList, sub_id, 1, 30);
                                }
                            }

                            // Downloads the visitor's face to the ai_session path that the handler
                            // later reads. With no face, resultFinal stays -1 and the handler asks
                            // again.
                            if ((got_face.length() > 0) && (!got_face.equals("NA")))
                            {
                                File fileTmp = new File(SDPath + "/lac110_/ai_session/" + device_id_ + "/");
                                fileTmp.mkdirs();

                                final String tmpIndexPath = SDPath + "/lac110_/ai_session/" + device_id_ + "/" + ai_session_id + "_got.jpg";
                                resultFinal = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSessionFace(accountToLoginF, passwordToLoginF, ai_session_id, got_face, tmpIndexPath);

                                // The same re-login loop applies to the face download itself.
                                while (resultFinal == -5102)
                                {
                                    resultFinal = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(accountToLoginF, passwordToLoginF);

                                    if (resultFinal == 0)
                                        resultFinal = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSessionFace(accountToLoginF, passwordToLoginF, ai_session_id, got_face, tmpIndexPath);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        resultFinal = -1;
                    }

                    }
                    catch (Exception e)
                    {

                    }

                    // The whitelist list is posted even when empty. The handler shows a name only
                    // if the list has at least one entry.
                    m1.what = MY_MESSAGE_DOWNLOAD_FACE;
                    m1.arg1 = resultFinal;
                    m1.obj = myWhiteList;
                    handler.sendMessage(m1);
                }
            });
            thread.start();
        }
    }

    /**
     * Plays the given URL on the existing libVLC player and replays it from the start each time it
     * reaches the end, until the screen finishes or StopVLC clears the player. Errors are only
     * logged.
     */
    private void play(String media_url) {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification play " + media_url);

        String RTSP_VIDEO_URL = media_url;

        try {
            final Media media = new Media(VLCInstance.get(), Uri.parse(RTSP_VIDEO_URL));
            mMediaPlayerVLC.setMedia(media);

            mMediaPlayerVLC.setEventListener(new org.videolan.libvlc.MediaPlayer.EventListener() {
                @Override
                public void onEvent(org.videolan.libvlc.MediaPlayer.Event event) {
                    ValtaBexApplication.MyLog("mlog", "myu", "mMediaPlayerVLC onEvent " + event.type);

                    // On each end of media the same Media object is set again and played, so the
                    // clip loops until this screen is finishing.
                    if (event.type == org.videolan.libvlc.MediaPlayer.Event.EndReached) {
                        if (AccountCallNotification.this.isFinishing() == false) {
                            ValtaBexApplication.MyLog("mlog", "myu", "mMediaPlayerVLC onEvent try replay");

                            if (mMediaPlayerVLC != null) {
                                mMediaPlayerVLC.setMedia(media);
                                mMediaPlayerVLC.play();
                            }

                        }
                    }
                }
            });

            mMediaPlayerVLC.play();
        }
        catch (Exception e)
        {
            ValtaBexApplication.MyLog("mlog", "myu", "VLC play e" + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi; no active network
     * gives false.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if ((mWifi != null) && (mWifi.getType() == ConnectivityManager.TYPE_WIFI)) {
            return true;
        }

        return false;
    }

    /**
     * Mutes, pauses and stops the clip player, then drops the reference so later calls do nothing
     * and the replay listener stops. Exceptions are swallowed. It runs from both answer handlers,
     * reject, unlock, audio-off, onPause and onDestroy.
     */
    public void StopVLC()
    {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification StopVLC: " + mMediaPlayerVLC);
        try
        {
            if (mMediaPlayerVLC != null)
            {
                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification StopVLC start: " + mMediaPlayerVLC);
                mMediaPlayerVLC.setVolume(0);
                mMediaPlayerVLC.pause();
                mMediaPlayerVLC.stop();

                mMediaPlayerVLC = null;

                ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification StopVLC end: " + mMediaPlayerVLC);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Sends the unlock request on its own thread, using the application-wide sub id, and
     * immediately answers as video without waiting for it. The unlock result and any exception are
     * discarded.
     */
    public void OnClickUnlock(View view)
    {
        StopVLC();

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    StringBuffer userName_ = new StringBuffer();
                    AccountLoginActivity.ReadLastLoginCC(userName_);
                    String strAccount = userName_.toString();

                    Cursor c = SQLHelper.GetAccountPassword(db, strAccount);

                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
                    boolean ismoved = c.moveToNext();
                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() +
                            " ismoved: " + ismoved);
                    String strPassword = "";
                    if (ismoved)
                    {
                        if ((c.getString(0) != null) && (c.getString(0).length() != 0))
                            strPassword = c.getString(0);
                    }
                    c.close();

                    String accountToLogin = strAccount;
                    final String passwordToLogin = strPassword;

                    ValtaBexApplication.MyLog("mlog", "myu", "x accountToLogin " + accountToLogin);
                    ValtaBexApplication.MyLog("mlog", "myu", "x passwordToLogin " + (passwordToLogin.length() > 0 ? "******" : ""));

                    accountToLoginGlobal = accountToLogin;

                    ValtaBexApplication.CheckDoorbellClient(userName_.toString(), passwordToLogin, getApplicationContext());
                    int usersys_result = 0;

                    usersys_result = ValtaBexApplication.mydoorbellclient.RequestUnlock(userName_.toString(),
                            passwordToLogin,
                            deviceID,
                            1,
                            ValtaBexApplication.sub_id_unlock);

                }
                catch (Exception e)
                {

                }
            }
        });
        thread.start();

        // Called straight after the thread starts, so the unlock and the answer requests run at
        // the same time.
        OnClickVideoAccept(null);
    }

    @Override
    protected void onPause() {

        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification onPause MY_MESSAGE_ALWAYS_TOP");

        // Unless answered, leaving the foreground sets the state to 0, and within 300 ms the
        // keep-on-top loop brings the screen back.
        if (isOnTop != 2)
            isOnTop = 0;

        super.onPause();

        // The clip stops whenever the screen is paused; it is not restarted on resume.
        StopVLC();
    }

    @Override
    public void onDestroy() {

        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification onDestroy MY_MESSAGE_ALWAYS_TOP");

        // Same reset as onPause. After finish() the handler drops every message, so nothing
        // relaunches a finished screen.
        if (isOnTop != 2)
            isOnTop = 0;

        super.onDestroy();

        StopVLC();
    }

    @Override
    public void onResume()
    {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification onResume MY_MESSAGE_ALWAYS_TOP");

        // Back in the foreground the state is set to 1 even after an answer, so after an answer
        // the keep-on-top loop is stopped only until the next pause or stop puts it back to 0.
        isOnTop = 1;
        super.onResume();
    }

    @Override
    public void onStop()
    {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification onStop MY_MESSAGE_ALWAYS_TOP");

        // Same reset as onPause: unless answered, the keep-on-top loop may relaunch the screen.
        if (isOnTop != 2)
            isOnTop = 0;
        super.onStop();
    }

    /**
     * Silences the clip and the ringtone but keeps the screen open with its timeout and ring state
     * unchanged, so the call can still be answered until the 60 s timeout.
     */
    public void OnClickAudioOff(View view)
    {
        ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification OnClickAudioOff");
        StopVLC();

        ValtaBexApplication.MyLog("mlog", "myu", "MyCheckRing stop 9");
        stopRing(ValtaBexApplication.mContext);
    }


    /**
     * Cache entry pairing a device id with its scaled snapshot, held in listMyDeviceSnap.
     */
    public class MyDeviceSnap {
        public BitmapDrawable tmpSnap = null;
        public String deviceID = "";
    }

    /**
     * This instance's token for the background poll. "XXX" is replaced in onCreate before the
     * first poll runs.
     */
    String myRandom = "XXX";
    ImageView imageLastSnap = null;

}
