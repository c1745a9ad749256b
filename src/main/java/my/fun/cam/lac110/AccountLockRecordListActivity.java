/*
 * Shows a lock module's history as three switchable lists: unlock and auto-lock events, alarms,
 * and configuration events. Each tab handler styles the tab buttons, shows a modal wait dialog and
 * starts a worker thread, which stamps its reply with the shared requestSeq counter and posts it
 * to the main-thread handler. handleMessage drops any reply whose stamp no longer matches
 * requestSeq, so only the newest uncancelled request can refill a list and make it the visible
 * one. Rows in the event list can download an event's video into a per-device folder on external
 * storage, and once the file exists they can play, share or delete it. The static isProgress flag
 * lets onResume bring back the wait dialog that onPause dismissed.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;


/**
 * Needs launch extras "account", "password", "deviceID", "moduleID" and "moduleName". Every list,
 * counter and dialog here is read and written on the main thread, except requestSeq, which worker
 * threads also increment.
 */
public class AccountLockRecordListActivity extends Activity {

    /**
     * Message.what codes that tell handleMessage which list a reply belongs to. The three tab
     * workers put their request result in arg1 (0 is success), their sequence stamp in arg2 and
     * the fetched list in obj.
     */
    static final int MY_MESSAGE_GET_LIST_LOCK_OPEN = 183945342;
    static final int MY_MESSAGE_GET_LIST_LOCK_ALARM = 54643234;
    static final int MY_MESSAGE_GET_LIST_LOCK_OPERATION = 183945366;

    /**
     * Posted after a video file is deleted so the event list redraws. handleMessage acts on it
     * before the sequence check, because these messages carry no stamp.
     */
    private final int MY_MESSAGE_DISPLAY_LIST = 34534534;
    /**
     * Carries the download result in arg1. On 0 the event list is redrawn so the row sees the new
     * file.
     */
    private final int MY_MESSAGE_DOWNLOAD_VIDEO = 49308534;

    /**
     * Root for downloaded videos. Each file is stored as
     * SDPath/lac110_/CloudAlarm/<deviceID>/video/<video_path>.
     */
    private static final String SDPath = ValtaBexApplication.getSDcardPath();
    /**
     * Static, so it outlives a single activity instance. It is set before every background request
     * and cleared when a reply is handled or the user cancels with Back. onResume reads it to
     * decide whether to show the wait dialog again.
     */
    private static boolean isProgress = false;
    /**
     * Every worker increments this and stamps the new value into msg.arg2, and the Back-key cancel
     * in setUIToWait increments it as well. Example: a request stamps 5, the user presses Back and
     * the counter becomes 6, so the reply with arg2 5 is discarded when it arrives.
     */
    static int requestSeq = 0;

    /**
     * Wraps one unlock or auto-lock event from the lock client. A null event makes getView leave
     * the row's text unfilled.
     */
    public class MyLockRecord_open {
        MyLockClient.MyLockEvent tmpEvent = null;
    }

    /**
     * Wraps one alarm record. A null alarm leaves the row's text unfilled.
     */
    public class MyLockRecord_alarm {
        MyLockClient.MyLockAlarm tmpAlarm = null;
    }

    /**
     * Wraps one configuration event fetched with the operation event codes.
     */
    public class MyLockRecord_operation {
        MyLockClient.MyLockEvent tmpEvent = null;
    }

    /**
     * Set in onCreate from the launch extras. The download request passes account, password and
     * deviceID, and the list requests pass deviceID and moduleID to the lock client.
     */
    String account = "";
    String password = "";
    String deviceID = "";
    Long moduleID = -1L;
    /**
     * Shown before the device id on the second text line of every row in all three lists.
     */
    String moduleName = "";

    Button buttonRecordOpen = null;
    Button buttonRecordAlarm = null;
    Button buttonRecordOperation = null;
    /**
     * Video file names whose row currently shows the expanded play/share/delete panel. The row's
     * download button toggles the name once the file exists locally. Matching is by file name, so
     * rows with the same video_path expand and collapse together.
     */
    ArrayList<String> listAdvance = new ArrayList<String>();
    /**
     * Backing lists handed to the three adapters in onCreate. handleMessage clears and refills
     * them in place, which is why notifyDataSetChanged alone is enough to redraw.
     */
    ArrayList<MyLockRecord_open> listDisplay_open = new ArrayList<MyLockRecord_open>();
    ArrayList<MyLockRecord_alarm> listDisplay_alarm = new ArrayList<MyLockRecord_alarm>();
    ArrayList<MyLockRecord_operation> listDisplay_operation = new ArrayList<MyLockRecord_operation>();
    ListView listLockOpen = null;
    ListView listLockAlarm = null;
    ListView listLockOperation = null;
    AccountLockRecordListItemAdapter adapterListOpen = null;
    AccountLockRecordListItemAdapter_alarm adapterListAlarm = null;
    AccountLockRecordListItemAdapter_operation adapterListOperation = null;

    /**
     * Builds the rows of the event list, including the video download, play, share, delete and
     * expand actions.
     */
    class AccountLockRecordListItemAdapter extends ArrayAdapter<MyLockRecord_open> {

        /**
         * The same list object as listDisplay_open, so rows always read the data that
         * handleMessage last refilled.
         */
        List<MyLockRecord_open> recordList = null;
        AccountLockRecordListItemAdapter myThis = this;

        public AccountLockRecordListItemAdapter(Context context, int textViewResourceId,
                                                List<MyLockRecord_open> objects) {
            super(context, textViewResourceId, objects);
            recordList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = convertView;

            if (view == null)
                view = inflater.inflate(R.layout.account_lock_list_record_item, null);

            final MyLockRecord_open tmpObj = recordList.get(position);
            TextView textViewID = (TextView)view.findViewById(R.id.textView176);
            TextView textView1 = (TextView)view.findViewById(R.id.textView175);
            TextView textView2 = (TextView)view.findViewById(R.id.textView174);
            ImageView imageView1 = (ImageView)view.findViewById(R.id.imageView87);
            // Reset on every call because the key type 255 and event code 0 branches switch a
            // recycled row to the locked icon.
            imageView1.setImageResource(R.drawable.account_icon_lock_record_open);
            //Advance
            LinearLayout layoutAdvance = (LinearLayout)view.findViewById(R.id.LayoutAdvance);
            // Collapsed by default. It is expanded further down only when this record's video file
            // exists and its name is in listAdvance.
            layoutAdvance.setVisibility(View.GONE);
            //Download
            FrameLayout layoutDownload = (FrameLayout)view.findViewById(R.id.layoutRightNew);
            // Shown by default. It is hidden again when the record has no usable video path or the
            // path escapes the video folder.
            layoutDownload.setVisibility(View.VISIBLE);
            ImageView imageViewDownload = (ImageView)view.findViewById(R.id.imageView136);
            Button buttonDownload = (Button)view.findViewById(R.id.button118);
            // The download icon appears only once a usable video path is found, and the old click
            // listener is removed so a recycled row cannot start another record's download.
            imageViewDownload.setVisibility(View.GONE);
            imageViewDownload.setImageResource(R.drawable.icon_record_download);
            buttonDownload.setOnClickListener(null);

            ValtaBexApplication.MyLog("mlog", "myu", "AccountLockRecordListActivity getView " + tmpObj.tmpEvent);
            // Cleared so that a code or key type with no matching branch shows an empty label
            // instead of the text left from a recycled row.
            textViewID.setText("");
            if(tmpObj.tmpEvent != null) {
                ValtaBexApplication.MyLog("mlog", "myu", "AccountLockRecordListActivity getView tmpObj.tmpEvent.event_code " + tmpObj.tmpEvent.event_code);
                ValtaBexApplication.MyLog("mlog", "myu", "AccountLockRecordListActivity getView tmpObj.tmpEvent.key1_type " + tmpObj.tmpEvent.key1_type);
                // Event code 1 picks the label from key1_type. Key types 1, 2, 3, 4 and 6 put
                // key1_num between the kind string and the unlock string. Example: key1_type 2
                // with key1_num 5 shows "<fingerprint string> 5 <unlock string>". Types 7 and 101
                // to 104 show a fixed string, 255 also switches to the locked icon, and any other
                // type leaves the label blank.
                if(tmpObj.tmpEvent.event_code == 1) {
                    if(tmpObj.tmpEvent.key1_type == 1)  textViewID.setText(getString(R.string.my_lock_password_user) + " " + tmpObj.tmpEvent.key1_num + " " + getString(R.string.my_lock_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 2)  textViewID.setText(getString(R.string.my_lock_user_fingerprint) + " " + tmpObj.tmpEvent.key1_num + " " + getString(R.string.my_lock_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 3)  textViewID.setText(getString(R.string.my_lock_user_card) + " " + tmpObj.tmpEvent.key1_num + " " + getString(R.string.my_lock_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 3)  textViewID.setText(getString(R.string.my_lock_user_card) + " " + tmpObj.tmpEvent.key1_num + " " + getString(R.string.my_lock_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 6)  textViewID.setText(getString(R.string.my_lock_one_key_unlock) + " " + tmpObj.tmpEvent.key1_num + " " + getString(R.string.my_lock_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 4)  textViewID.setText(getString(R.string.my_lock_mechanic_key_unlock) + " " + tmpObj.tmpEvent.key1_num + " " + getString(R.string.my_lock_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 7)  textViewID.setText(getString(R.string.my_lock_ai_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 101)  textViewID.setText(getString(R.string.my_qr_key));
                    else if(tmpObj.tmpEvent.key1_type == 102)  textViewID.setText(getString(R.string.my_lock_ai_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 103)  textViewID.setText(getString(R.string.my_lock_remote_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 104)  textViewID.setText(getString(R.string.my_voice_call_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 255) {
                        imageView1.setImageResource(R.drawable.account_icon_locked);
                        textViewID.setText(getString(R.string.my_lock_auto_lock));
                    }
                }
                else if(tmpObj.tmpEvent.event_code == 0) {
                    if(tmpObj.tmpEvent.key1_type == 255) {
                        imageView1.setImageResource(R.drawable.account_icon_locked);
                        textViewID.setText(getString(R.string.my_lock_auto_lock));
                    }
                    else if(tmpObj.tmpEvent.key1_type == 0) {
                        imageView1.setImageResource(R.drawable.account_icon_locked);
                        textViewID.setText(getString(R.string.my_lock_auto_lock));
                    }
                    else if(tmpObj.tmpEvent.key1_type == 102) textViewID.setText(getString(R.string.my_lock_ai_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 103) textViewID.setText(getString(R.string.my_lock_remote_unlock));
                    else if(tmpObj.tmpEvent.key1_type == 104) textViewID.setText(getString(R.string.my_voice_call_unlock));
                }
                // The empty-string prefix turns the concatenation into a String for setText.
                textView1.setText("" + moduleName + " " + tmpObj.tmpEvent.device_id);

                // A new formatter is built for each row, using the default locale and time zone.
                SimpleDateFormat event_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                textView2.setText("" + event_time.format(tmpObj.tmpEvent.event_time));
                // Holds only the four-digit year of the event time. It is passed as the last
                // argument of the download request.
                final String year_month = new SimpleDateFormat("yyyy").format(tmpObj.tmpEvent.event_time);
                // A video is treated as present only when its path is not "NA" and is longer than
                // five characters. Otherwise the whole download area is hidden by the final else.
                if(tmpObj.tmpEvent.video_path.length()>0 && !tmpObj.tmpEvent.video_path.equals("NA") && tmpObj.tmpEvent.video_path.length()>5) {
                    imageViewDownload.setVisibility(View.VISIBLE);
                    final String tmp_media_file = tmpObj.tmpEvent.video_path;
                    // Full local target path. Both the existence check and the download write use
                    // it.
                    final String tmp_media_file_full_path = SDPath + "/lac110_/CloudAlarm/" + deviceID + "/video/" + tmp_media_file;
                    // isInsideFolder compares canonical paths. A video_path such as "../x.mp4"
                    // resolves to .../CloudAlarm/<id>/x.mp4, which is outside .../video/, so the
                    // download area is hidden and the row is returned with no play, share, delete
                    // or download action.
                    if (!isInsideFolder(SDPath + "/lac110_/CloudAlarm/" + deviceID + "/video", tmp_media_file_full_path)) {
                        layoutDownload.setVisibility(View.GONE);
                        return view;
                    }
                    File tmpFile = new File(tmp_media_file_full_path);
                    // If the file already exists, the play, share and delete buttons are wired and
                    // the download button becomes the panel toggle. If it does not exist yet, the
                    // download button starts a download instead.
                    if(tmpFile.exists()) {
                        //show
                        final Button buttonPlay = (Button)view.findViewById(R.id.button2);
                        buttonPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                File file = new File(tmp_media_file_full_path);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(AccountLockRecordListActivity.this, "my.fun.cam.lac110", file);
                                intent.setDataAndType(uri, "video/*");
                                // On Android N and later, StrictMode.disableDeathOnFileUriExposure
                                // is called through reflection. A failure only prints the stack
                                // trace, and playback is still attempted.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    try {
                                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                        m.invoke(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // With no app able to handle the intent, a short toast is shown
                                // instead of a crash.
                                try{
                                    startActivity(intent);
                                }catch(ActivityNotFoundException ex){
                                    Toast.makeText(AccountLockRecordListActivity.this, "No App to play avi", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        //share
                        final Button buttonShare = (Button)view.findViewById(R.id.Button01);
                        // Shares the same content URI as EXTRA_STREAM. The intent is started only
                        // if some activity resolves it, so without a handler the tap does nothing.
                        buttonShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File file = new File(tmp_media_file_full_path);
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(AccountLockRecordListActivity.this, "my.fun.cam.lac110", file);
                                sharingIntent.setDataAndType(uri, "video/*");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                if (sharingIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(sharingIntent);
                                }
                            }
                        });
                        //Delete
                        final Button buttonDelete = (Button)view.findViewById(R.id.button3);
                        // Deletes the local copy and asks the handler to redraw. The rebuilt row
                        // then finds the file missing and shows the download action again. The
                        // Message is posted with arg2 0, and handleMessage redraws before its
                        // stale-reply check.
                        buttonDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File file = new File(tmp_media_file_full_path);
                                file.delete();
                                Message msg = new Message();
                                msg.what = MY_MESSAGE_DISPLAY_LIST;
                                handler.sendMessage(msg);
                            }
                        });
                        //Advance
                        boolean ifFullScreen = false;
                        for(int i=0;i<listAdvance.size();i++) {
                            if(listAdvance.get(i).equals(tmp_media_file)) { ifFullScreen = true; break;	}
                        }
                        if (ifFullScreen == true) {
                            layoutAdvance.setVisibility(View.VISIBLE);
                        }
                        // The icon changes to the expand glyph. A tap removes the name if it is
                        // present and adds it otherwise, then redraws so getView shows or hides
                        // the panel.
                        imageViewDownload.setImageResource(R.drawable.icon_record_advance);
                        buttonDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean ifAdvance = false;
                                for (int i = 0; i < listAdvance.size(); i++) {
                                    if (listAdvance.get(i).equals(tmp_media_file)) {
                                        listAdvance.remove(i);
                                        ifAdvance = true;
                                        break;
                                    }
                                }
                                if (ifAdvance == false) listAdvance.add(tmp_media_file);
                                adapterListOpen.notifyDataSetChanged();
                            }
                        });

                    }
                    else {
                        // No local file yet. A tap sets isProgress, shows the wait dialog and
                        // downloads on a worker thread stamped through requestSeq. If the user
                        // cancels with Back, the stamp goes stale and the result message is
                        // dropped.
                        buttonDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ValtaBexApplication.MyLog("mlog", "myu", "media_file " + tmp_media_file);
                                isProgress = true;
                                setUIToWait(true);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        requestSeq++;
                                        msg.arg2 = requestSeq;
                                        try {
                                            // Creates the per-device video folder before the
                                            // download writes into it. Any exception here is
                                            // ignored and the download is attempted anyway.
                                            new File(SDPath + "/lac110_/CloudAlarm/" + deviceID + "/video").mkdirs();
                                        }
                                        catch(Exception e) {}

                                        // Downloads the object named by video_path into the full
                                        // local path, passing the event year from year_month. The
                                        // returned code goes to the handler in arg1.
                                        int result = ValtaBexApplication.mydoorbellclient.RequestDownloadPCSObject(account, password, deviceID,
                                                tmp_media_file, tmp_media_file_full_path, year_month);
                                        msg.what = MY_MESSAGE_DOWNLOAD_VIDEO;
                                        msg.arg1 = result;
                                        msg.obj = null;
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        });

                    }
                }
                else {
                    // No usable video path, so this row has no download, play or expand control.
                    layoutDownload.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    /**
     * Builds the rows of the alarm list. These rows never touch the download area or the expand
     * panel.
     */
    class AccountLockRecordListItemAdapter_alarm extends ArrayAdapter<MyLockRecord_alarm> {

        List<MyLockRecord_alarm> recordList = null;
        AccountLockRecordListItemAdapter_alarm myThis = this;

        public AccountLockRecordListItemAdapter_alarm(Context context, int textViewResourceId,
                                                      List<MyLockRecord_alarm> objects) {
            super(context, textViewResourceId, objects);
            recordList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = convertView;

            if (view == null)
                view = inflater.inflate(R.layout.account_lock_list_record_item, null);

            final MyLockRecord_alarm tmpObj = recordList.get(position);
            TextView textViewID = (TextView)view.findViewById(R.id.textView176);
            TextView textView1 = (TextView)view.findViewById(R.id.textView175);
            TextView textView2 = (TextView)view.findViewById(R.id.textView174);
            // Alarm labels are drawn in a fixed red-orange colour, set as an ARGB int.
            textViewID.setTextColor(0xFFF2654D);
            ImageView imageView1 = (ImageView)view.findViewById(R.id.imageView87);
            imageView1.setImageResource(R.drawable.account_icon_lock_record_alarm);

            if(tmpObj.tmpAlarm != null) {
                // The raw alarm code is written first, so codes with no branch below show as a
                // number. Codes 1, 2, 3, 4, 8, 16, 32 and 64 then replace it with their string
                // resources.
                textViewID.setText("" + tmpObj.tmpAlarm.alarm_code);

                if(tmpObj.tmpAlarm.alarm_code == 1) 	textViewID.setText(getString(R.string.my_lock_alarm_lock));
                else if(tmpObj.tmpAlarm.alarm_code == 2) 	textViewID.setText(getString(R.string.my_lock_alarm_hijack));
                else if(tmpObj.tmpAlarm.alarm_code == 3) 	textViewID.setText(getString(R.string.my_lock_alarm_3time));
                else if(tmpObj.tmpAlarm.alarm_code == 4) 	textViewID.setText(getString(R.string.my_lock_alarm_broken));
                else if(tmpObj.tmpAlarm.alarm_code == 8) 	textViewID.setText(getString(R.string.my_lock_alarm_mechanic_key));
                else if(tmpObj.tmpAlarm.alarm_code == 16) 	textViewID.setText(getString(R.string.my_lock_alarm_low_voltage));
                else if(tmpObj.tmpAlarm.alarm_code == 32) 	textViewID.setText(getString(R.string.my_lock_alarm_not_locked));
                else if(tmpObj.tmpAlarm.alarm_code == 64) 	textViewID.setText(getString(R.string.my_lock_alarm_arm));

                // Second line: module name and device id, formatted the same way as in the event
                // list.
                textView1.setText("" + moduleName + " " + tmpObj.tmpAlarm.device_id);

                SimpleDateFormat event_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Alarm time in the same yyyy-MM-dd HH:mm:ss format as the other lists.
                textView2.setText("" + event_time.format(tmpObj.tmpAlarm.alarm_time));
            }

            return view;
        }
    }

    /**
     * Builds the rows of the configuration event list.
     */
    class AccountLockRecordListItemAdapter_operation extends ArrayAdapter<MyLockRecord_operation> {

        List<MyLockRecord_operation> recordList = null;
        AccountLockRecordListItemAdapter_operation myThis = this;

        public AccountLockRecordListItemAdapter_operation(Context context, int textViewResourceId,
                                                          List<MyLockRecord_operation> objects) {
            super(context, textViewResourceId, objects);
            recordList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = convertView;

            if (view == null)
                view = inflater.inflate(R.layout.account_lock_list_record_item, null);

            final MyLockRecord_operation tmpObj = recordList.get(position);
            TextView textViewID = (TextView)view.findViewById(R.id.textView176);
            TextView textView1 = (TextView)view.findViewById(R.id.textView175);
            TextView textView2 = (TextView)view.findViewById(R.id.textView174);
            ImageView imageView1 = (ImageView)view.findViewById(R.id.imageView87);
            imageView1.setImageResource(R.drawable.account_icon_lock_record_operation);

            if(tmpObj.tmpEvent != null) {
                // The numeric event code is written first, so codes outside the mapped set stay
                // visible as a number.
                textViewID.setText("" + tmpObj.tmpEvent.event_code);

                textView1.setText("" + moduleName + " " + tmpObj.tmpEvent.device_id);

                SimpleDateFormat event_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                textView2.setText("" + event_time.format(tmpObj.tmpEvent.event_time));

                // Maps the same codes that OnClickLockOperationRecord requests (2, 4, 8, 16,
                // 46081) to string resources, using the setText overload that takes a resource id.
                if(tmpObj.tmpEvent.event_code == 2)  textViewID.setText(R.string.my_lock_event_add_password);
                else if(tmpObj.tmpEvent.event_code == 4)  textViewID.setText(R.string.my_lock_event_del_password);
                else if(tmpObj.tmpEvent.event_code == 8)  textViewID.setText(R.string.my_lock_event_init);
                else if(tmpObj.tmpEvent.event_code == 16)  textViewID.setText(R.string.my_lock_event_lock_inside);
                else if(tmpObj.tmpEvent.event_code == 46081)  textViewID.setText(R.string.my_lock_event_change_admin);
            }

            return view;
        }
    }

    /**
     * Returns true only when path resolves to a location strictly below baseDir. getCanonicalPath
     * removes "." and ".." segments and resolves symlinks. The trailing separator rejects the base
     * directory itself and siblings that share its prefix. Example: base /sd/v with target
     * /sd/v2/a fails, because "/sd/v2/a" does not start with "/sd/v/". An IOException during
     * resolution counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * At most one wait dialog is tracked. setUIToWait(true) dismisses the current one before
     * creating a replacement.
     */
    private ProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the stored send-log setting is 1, it is reset to 0 and the activity finishes before
        // any view or extra is read.
        if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }

        // requestWindowFeature must be called before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_lock_record_list);

        buttonRecordOpen = (Button)findViewById(R.id.button2);
        buttonRecordAlarm = (Button)findViewById(R.id.Button02);
        buttonRecordOperation = (Button)findViewById(R.id.button3);
        // getExtras returns null when the intent has no extras, which would make the next lines
        // throw. A missing moduleID reads as 0.
        Bundle extras = getIntent().getExtras();
        account = extras.getString("account");
        password = extras.getString("password");
        deviceID = extras.getString("deviceID");
        moduleID = extras.getLong("moduleID");
        moduleName = extras.getString("moduleName");
        ValtaBexApplication.MyLog("mlog", "myu", "AccountLockRecordListActivity moduleName " + moduleName);
        listLockOpen = (ListView)findViewById(R.id.listLockOpen);
        listLockAlarm = (ListView)findViewById(R.id.listLockAlarm);
        listLockOperation = (ListView)findViewById(R.id.listLockOperation);
        // All three lists stay hidden until a successful reply makes one of them visible.
        listLockOpen.setVisibility(View.GONE);
        listLockAlarm.setVisibility(View.GONE);
        listLockOperation.setVisibility(View.GONE);
        // The resource id passed here is used only by ArrayAdapter's own view creation. The
        // overridden getView inflates account_lock_list_record_item itself.
        adapterListOpen = new AccountLockRecordListItemAdapter(this, R.layout.account_camera_record_listitem,
                listDisplay_open);
        listLockOpen.setAdapter(adapterListOpen);
        adapterListAlarm = new AccountLockRecordListItemAdapter_alarm(this, R.layout.account_camera_record_listitem,
                listDisplay_alarm);
        listLockAlarm.setAdapter(adapterListAlarm);
        adapterListOperation = new AccountLockRecordListItemAdapter_operation(this, R.layout.account_camera_record_listitem,
                listDisplay_operation);
        listLockOperation.setAdapter(adapterListOperation);
        // Loads the event tab first. The method never reads its View argument, so null is passed.
        OnClickOpenLockList(null);
    }

    /**
     * true replaces any current dialog with a ProgressDialog whose content is just a spinner.
     * false dismisses the current dialog but keeps the reference.
     */
    private void setUIToWait( boolean bWait ) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bWait + " " + progressDialog);
        if(bWait == true) {
            if (null != progressDialog)
                progressDialog.dismiss();

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            ProgressBar bar = new ProgressBar(this);
            layout.addView(bar);
            // ProgressDialog.show with three arguments creates a non-cancelable dialog, so Back is
            // handled only by the key listener below.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(layout);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // The first Back press (repeat count 0) cancels. It bumps requestSeq so the
                    // pending reply arrives stale, clears isProgress and dismisses the dialog.
                    // Returning true consumes the key, and every other key is left to the dialog's
                    // default handling.
                    if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);

                        requestSeq++;
                        isProgress = false;
                        progressDialog.dismiss();

                        return true;
                    }
                    return false;
                }
            });
        }
        else{
            if( null != progressDialog ){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Created on the main thread as a field initializer, so handleMessage runs there. Only there
     * may the backing lists, adapters and views be touched.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountLockRecordList handleMessage " + msg.what + " " + msg.arg2 + " " + msg.arg1 + " " + msg.obj + " " + requestSeq);
            ValtaBexApplication.MyLog("e", "myu", "AccountLockRecordList handleMessage isFinishing" + isFinishing());
            // Replies that arrive while the activity is finishing are ignored entirely.
            if (isFinishing()) return;
            // Delete redraw requests are handled before the stale check because their arg2 stays
            // 0.
            if(msg.what == MY_MESSAGE_DISPLAY_LIST) adapterListOpen.notifyDataSetChanged();

            // Drops any reply whose stamp is no longer the newest request, whether a later request
            // replaced it or the user cancelled.
            if (msg.arg2 != requestSeq) return;
            // Captured as final so the error dialog's click listener can pass it to
            // CheckRestartApp.
            final int replyCode = msg.arg1;
            switch (msg.what) {
                // The wait state ends whether the request succeeded or failed.
                case MY_MESSAGE_GET_LIST_LOCK_OPEN:
                    isProgress = false;
                    setUIToWait(false );

                    // On success the event list is rebuilt from the fetched events and becomes the
                    // only visible list. A null list leaves it empty.
                    if(msg.arg1 == 0) {
                        ArrayList<MyLockClient.MyLockEvent> listCamera = (ArrayList<MyLockClient.MyLockEvent>)msg.obj;
                        listDisplay_open.clear();
                        if (listCamera != null) {
                            for (int nI = 0; nI < listCamera.size(); nI++) {
                                MyLockRecord_open tmpObj = new MyLockRecord_open();
                                tmpObj.tmpEvent = listCamera.get(nI);
                                listDisplay_open.add(tmpObj);
                            }
                        }
                        adapterListOpen.notifyDataSetChanged();
                        listLockOpen.setVisibility(View.VISIBLE);
                        listLockAlarm.setVisibility(View.GONE);
                        listLockOperation.setVisibility(View.GONE);
                    }
                    else {
                        // On failure a full-screen dialog that Back cannot dismiss shows
                        // ERROR_CODE's message for the reply code. Its button closes the dialog
                        // and hands the code to CheckRestartApp.
                        Dialog mDialog = new Dialog(AccountLockRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(R.layout.account_dialog);
                        mDialog.setCancelable(false);
                        final Dialog dialogView = mDialog;
                        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
                        Button buttonTmp = (Button)dialogView.findViewById(R.id.button1);
                        buttonTmp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogView.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockRecordListActivity.this, replyCode);
                            }
                        });
                        textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        mDialog.show();
                    }
                    break;
                // Same flow as the event case, but it fills the alarm list from MyLockAlarm
                // records and shows only the alarm list.
                case MY_MESSAGE_GET_LIST_LOCK_ALARM:
                    isProgress = false;
                    setUIToWait(false );
                    if(msg.arg1 == 0) {
                        ArrayList<MyLockClient.MyLockAlarm> listCamera = (ArrayList<MyLockClient.MyLockAlarm>)msg.obj;
                        listDisplay_alarm.clear();
                        if (listCamera != null) {
                            for (int nI = 0; nI < listCamera.size(); nI++) {
                                MyLockRecord_alarm tmpObj = new MyLockRecord_alarm();
                                tmpObj.tmpAlarm = listCamera.get(nI);
                                listDisplay_alarm.add(tmpObj);
                            }
                        }
                        adapterListAlarm.notifyDataSetChanged();
                        listLockOpen.setVisibility(View.GONE);
                        listLockAlarm.setVisibility(View.VISIBLE);
                        listLockOperation.setVisibility(View.GONE);
                    }
                    else {
                        Dialog mDialog = new Dialog(AccountLockRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(R.layout.account_dialog);
                        mDialog.setCancelable(false);
                        final Dialog dialogView = mDialog;
                        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
                        Button buttonTmp = (Button)dialogView.findViewById(R.id.button1);
                        buttonTmp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogView.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockRecordListActivity.this, replyCode);
                            }
                        });
                        textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        mDialog.show();
                    }
                    break;
                // Same flow, filling the configuration event list and showing only that list.
                case MY_MESSAGE_GET_LIST_LOCK_OPERATION:
                    isProgress = false;
                    setUIToWait(false );
                    if(msg.arg1 == 0) {
                        ArrayList<MyLockClient.MyLockEvent> listCamera = (ArrayList<MyLockClient.MyLockEvent>)msg.obj;
                        listDisplay_operation.clear();
                        if (listCamera != null) {
                            for (int nI = 0; nI < listCamera.size(); nI++) {
                                MyLockRecord_operation tmpObj = new MyLockRecord_operation();
                                tmpObj.tmpEvent = listCamera.get(nI);
                                listDisplay_operation.add(tmpObj);
                            }
                        }
                        adapterListOperation.notifyDataSetChanged();
                        listLockOpen.setVisibility(View.GONE);
                        listLockAlarm.setVisibility(View.GONE);
                        listLockOperation.setVisibility(View.VISIBLE);
                    }
                    else {
                        Dialog mDialog = new Dialog(AccountLockRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(R.layout.account_dialog);
                        mDialog.setCancelable(false);
                        final Dialog dialogView = mDialog;
                        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
                        Button buttonTmp = (Button)dialogView.findViewById(R.id.button1);
                        buttonTmp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogView.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockRecordListActivity.this, replyCode);
                            }
                        });
                        textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        mDialog.show();
                    }
                    break;
                // A successful download needs only a redraw: the row's getView finds the file and
                // switches to the expand, play, share and delete actions. Any other code shows the
                // same error dialog as a failed list request.
                case MY_MESSAGE_DOWNLOAD_VIDEO:
                    isProgress = false;
                    setUIToWait(false );
                    if(msg.arg1 == 0) {
                        adapterListOpen.notifyDataSetChanged();
                    }
                    else {
                        Dialog mDialog = new Dialog(AccountLockRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(R.layout.account_dialog);
                        mDialog.setCancelable(false);
                        final Dialog dialogView = mDialog;
                        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView2);
                        Button buttonTmp = (Button)dialogView.findViewById(R.id.button1);
                        buttonTmp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogView.dismiss();
                                ValtaBexApplication.CheckRestartApp(AccountLockRecordListActivity.this, replyCode);
                            }
                        });
                        textViewTitle.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
                        mDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Dismisses the dialog but leaves isProgress set, so onResume can show it again while the
     * request is still pending.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setUIToWait(false );
    }

    /**
     * If a reply was handled in between, isProgress is already false and no dialog is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isProgress == true) setUIToWait(true );
    }

    public void OnClickBack(View v) {
        finish();
    }

    /**
     * Event tab. setFlags replaces the paint's whole flag set, so only this button carries the
     * underline. All three labels end up white, because the black set first is overwritten.
     */
    public void OnClickOpenLockList(View v) {
        buttonRecordOpen.setTextColor(Color.BLACK);
        buttonRecordAlarm.setTextColor(Color.BLACK);
        buttonRecordOperation.setTextColor(Color.BLACK);
        buttonRecordOpen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        buttonRecordAlarm.getPaint().setFlags(0);
        buttonRecordOperation.getPaint().setFlags(0);
        buttonRecordOpen.setTextColor( Color.WHITE);
        buttonRecordAlarm.setTextColor(Color.WHITE);
        buttonRecordOperation.setTextColor(Color.WHITE);
        // isProgress is set before the dialog so that a pause and resume during the request shows
        // the dialog again.
        isProgress = true;
        setUIToWait(true );
        new Thread(new Runnable() {
            @Override
            public void run() {

                // requestSeq is incremented on the worker thread. If the user starts another tab
                // later, its larger stamp makes this reply stale.
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                // Requests event codes 0 and 1, the two codes the event adapter labels. The result
                // list is filled in place by the call.
                String events = "0;1";
                ArrayList<MyLockClient.MyLockEvent> listEvent = new ArrayList<MyLockClient.MyLockEvent>();
                int reply = ValtaBexApplication.myLockClient.RequestGetLockEventRecord(deviceID, moduleID, events, 1, 100, listEvent);
                // re-login and retry once if the session is invalid
                if (reply == -1002 || reply == -11002 || reply == -11001) {
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    // The three-second pause comes before the second attempt whatever RequestLogin
                    // returned. Only the second reply code is reported.
                    try {Thread.sleep(3000);} catch (Exception e) {}
                    reply = ValtaBexApplication.myLockClient.RequestGetLockEventRecord(deviceID, moduleID, events, 1, 100, listEvent);
                }
                msg.what = MY_MESSAGE_GET_LIST_LOCK_OPEN;
                // The list is always attached. handleMessage reads it only when arg1 is 0.
                msg.obj = listEvent;
                msg.arg1 = reply;
                handler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Alarm tab. It follows the same styling, wait and stamp sequence as the event tab and fills
     * MyLockAlarm records.
     */
    public void OnClickLockAlarmRecord(View v) {
        buttonRecordOpen.setTextColor(Color.BLACK);
        buttonRecordAlarm.setTextColor(Color.BLACK);
        buttonRecordOperation.setTextColor(Color.BLACK);
        buttonRecordOpen.getPaint().setFlags(0);
        buttonRecordAlarm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        buttonRecordOperation.getPaint().setFlags(0);
        buttonRecordOpen.setTextColor( Color.WHITE);
        buttonRecordAlarm.setTextColor(Color.WHITE);
        buttonRecordOperation.setTextColor(Color.WHITE);
        isProgress = true;
        setUIToWait(true );
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                ArrayList<MyLockClient.MyLockAlarm> listAlarm = new ArrayList<MyLockClient.MyLockAlarm>();
                // Alarm records take no event-code filter. Its two numeric arguments differ from
                // the event requests' values.
                int reply = ValtaBexApplication.myLockClient.RequestGetLockAlarmRecord(deviceID, moduleID, 1, 30, listAlarm);
                // re-login and retry once if the session is invalid
                if (reply == -1002 || reply == -11002 || reply == -11001) {
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try {Thread.sleep(3000);} catch (Exception e) {}
                    reply = ValtaBexApplication.myLockClient.RequestGetLockAlarmRecord(deviceID, moduleID, 1, 30, listAlarm);
                }
                // Posted unconditionally. The stamp in arg2 decides whether handleMessage uses it.
                msg.what = MY_MESSAGE_GET_LIST_LOCK_ALARM;
                msg.obj = listAlarm;
                msg.arg1 = reply;
                handler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Configuration event tab. Same sequence as the event tab, with the underline on the third
     * button.
     */
    public void OnClickLockOperationRecord(View v) {
        buttonRecordOpen.setTextColor(Color.BLACK);
        buttonRecordAlarm.setTextColor(Color.BLACK);
        buttonRecordOperation.setTextColor(Color.BLACK);
        buttonRecordOpen.getPaint().setFlags(0);
        buttonRecordAlarm.getPaint().setFlags(0);
        buttonRecordOperation.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        buttonRecordOpen.setTextColor( Color.WHITE);
        buttonRecordAlarm.setTextColor(Color.WHITE);
        buttonRecordOperation.setTextColor(Color.WHITE);
        isProgress = true;
        setUIToWait(true );
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                // These codes are exactly the ones the operation adapter maps to strings. Any
                // other code returned would be shown as a number.
                String events = "2;4;8;16;46081";
                ArrayList<MyLockClient.MyLockEvent> listEvent = new ArrayList<MyLockClient.MyLockEvent>();
                int reply = ValtaBexApplication.myLockClient.RequestGetLockEventRecord(deviceID, moduleID, events, 1, 100, listEvent);
                // re-login and retry once if the session is invalid
                if (reply == -1002 || reply == -11002 || reply == -11001) {
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try {Thread.sleep(3000);} catch (Exception e) {}
                    reply = ValtaBexApplication.myLockClient.RequestGetLockEventRecord(deviceID, moduleID, events, 1, 100, listEvent);
                }
                // On success the handler fills listDisplay_operation and shows only the
                // configuration event list.
                msg.what = MY_MESSAGE_GET_LIST_LOCK_OPERATION;
                msg.arg1 = reply;
                msg.obj = listEvent;
                handler.sendMessage(msg);

            }
        }).start();
    }
}
