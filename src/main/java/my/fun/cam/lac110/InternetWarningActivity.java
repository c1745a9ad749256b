/*
 * Shows the alarm records of one camera in a list and can save them to a per-camera text file on
 * external storage. The records are fetched page by page from a camera driver. A worker
 * HandlerThread owns SubHandler, which is registered with the driver and issues the driver
 * requests, while mHandler on the main thread parses the replies and updates the list. The order
 * is: a statistic request, the total count arriving as message 217, then list pages of at most 20
 * records arriving as message 218 until the last one. After the last page, names already saved in
 * the file are marked read, and pressing Back offers to append the unread ones to that file.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.VIF_DEF;
import com.ValtaBex.Core.WarningDescriptor;
import com.ValtaBex.Core.WarningStatistic;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetWarningActivity extends Activity implements VIF_DEF {
    Context mContext = this;
    /**
     * Used only for the time column; the device time in seconds is formatted after a timezone
     * shift, as done in the list parsing below.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private final String SDCardpath = ValtaBexApplication.getSDcardPath();
    /**
     * The reader (MSG_INITIAL_STATUS) and the writer (the Back key dialog) both build the same
     * file name in this directory from CameraID, so each saved file belongs to one camera.
     */
    private final String WarningRecordsDir = SDCardpath + "/lac110_/WarningRecords/";
    /**
     * Rows shown by the adapter. Each map holds log_name, in_port, time, id, channel, echo, img
     * and status, where status "1" means unread and "0" means already stored in the records file.
     * Pages are appended to this list and it is never cleared.
     */
    private List<Map<String, Object>> WarningList = new ArrayList<Map<String, Object>>();
    private Map<String, Object> map;
    private HandlerThread mHandlerThread;
    NotificationManager mNotificationManager;
    private WarningListAdapter mWarningListAdapter;
    private SubHandler mSubHandler;
    private byte[] data;
    private byte[] WarningListInfoStream;
    /**
     * Record count taken from the header of the latest page.
     */
    private int nums;
    private String CameraID;
    private WarningStatistic mWarningStatistic;
    /**
     * Total alarm count from the statistic reply; every page size is derived from it.
     */
    private int counts_WarningStat;
    private boolean isSmall = false;
    /**
     * Set by the worker thread when it requests the final page, and read by the main thread after
     * that page is parsed to stop asking for more.
     */
    private boolean isLast = false;
    /**
     * Page size. With 45 records the requests are (0,20), (20,20), then (40,5), which is marked
     * last.
     */
    private int increment = 20;
    private int end_flag;
    /**
     * Offset of the next page; it is advanced by increment after each parsed page.
     */
    private int start_count = 0;
    private DialogUtil mDialogUtil;
    private ListView WarningListView;
    private TextView HaveNoWarning;
    /**
     * Static and not assigned in this class, so it must already hold a driver before onCreate
     * starts the worker thread, which registers with it right away.
     */
    public static CameraDriver mCameraDriver;
    private String WarningRecordFilePath;
    private List<Map<String, Object>> WarningRecordFileList;
    private List WarningRecordByteList;
    private String WarningRecordsFileName;

    /**
     * Message codes shared by both handlers; each code is handled only by the handler whose switch
     * has a case for it.
     */
    private final int MSG_LOADING_SCREEN = 5051;
    private final int MSG_REQUEST_WARNING_STATISTIC = 5052;
    private final int MSG_WARNING_STATISTIC_IS_OK = 5053;
    private final int MSG_GET_WARNING_LIST = 5054;
    private final int MSG_WARNING_LIST_IS_OK = 5055;
    private final int MSG_INITIAL_STATUS = 5056;
    private final int MSG_ALARM_CLEAR_LOG = 5057;
    private final int HAVE_NO_WARNING_SHOW = 5058;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(this.getApplicationContext()));
        int sendLog = SystemParameterUtil.getSendLog(this.getApplicationContext()); 
        // A stored sendLog flag of 1 is reset to 0 and the activity closes at once, without
        // building views or the thread, so mHandlerThread and mSubHandler stay null for onDestroy.
        if (sendLog==1){
            ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(this.getApplicationContext(),0);
            finish();
        }else{ 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.local_listview);
        WarningListView = (ListView) findViewById(R.id.listView);
        HaveNoWarning = (TextView) findViewById(R.id.have_no_vedio);

        // The launching intent must carry extras with "cameraID"; the value names the records
        // file.
        CameraID = this.getIntent().getExtras().getString("cameraID");
        mDialogUtil = new DialogUtil(mContext, null);
        mDialogUtil.setWaittingText(R.string.Warning_Record_Loading);
        mDialogUtil.showWaittingDlg();
        // Posted to the main thread, so the waiting animation starts after onCreate returns.
        mHandler.sendEmptyMessage(MSG_LOADING_SCREEN);

        // SubHandler needs the thread's Looper, which exists only once the thread runs, so it is
        // made in onLooperPrepared. It is registered with the driver before the first request so
        // that the reply has a handler to reach.
        mHandlerThread = new HandlerThread("Message Handler Thread") {
            @Override
            protected void onLooperPrepared() {
                Looper mLooper = getLooper();
                if (mLooper != null) {
                    mSubHandler = new SubHandler(mLooper);
                } else {
                    log("mSubHandler: looper is null");
                }
                mCameraDriver.AddMessageHandle(mSubHandler);
                mSubHandler.sendEmptyMessage(MSG_REQUEST_WARNING_STATISTIC);
            }
        };

        mHandlerThread.start();
        }
    }

    /**
     * Created during construction on the main thread, so it binds to the main Looper; all view
     * work happens here.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("e","myu","internetwarn2 handleMessage"+" isFinishing"+isFinishing());
            // Messages still queued after finish() are dropped.
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
                case MSG_LOADING_SCREEN:
                    log("loading screen");
                    mDialogUtil.startWaiteAnim();
                    break;

                case MSG_WARNING_LIST_IS_OK:
                    log("Warninglist is ok");
                    // Page layout: two little-endian shorts (record count, end flag), then nums
                    // fixed blocks of 52 bytes. Each block is parsed into one reused
                    // WarningDescriptor.
                    ByteArrayInputStream in = new ByteArrayInputStream(data);
                    DataInputStream myDataStream = new DataInputStream(in);
                    WarningDescriptor mWarningDescr = new WarningDescriptor();
                    try {
                        // readShort reads big-endian, so reverseBytes turns the little-endian
                        // value around; the bytes 0x03 0x00 give 3.
                        nums = Short.reverseBytes(myDataStream.readShort());
                        end_flag = Short.reverseBytes(myDataStream.readShort());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    WarningListInfoStream = new byte[52];
                    if (nums != 0) {

                        int i = 0;
                        while (i < nums) {
                            try {

                                // Each read fills the same 52-byte buffer; the fields taken from
                                // the descriptor are put into a new map before the next read
                                // overwrites them.
                                myDataStream.read(WarningListInfoStream, 0,52);
                                mWarningDescr.Parse(WarningListInfoStream);
                                String str = mWarningDescr.log_name;
                                // Takes the text after the last dot, so "a.log.warning" gives
                                // "warning"; with no dot lastIndexOf is -1 and the whole name is
                                // compared. Only matching entries are listed, but i counts every
                                // block, so a page may add fewer rows than nums.
                                String nAfterString = str.substring(str.lastIndexOf(".") + 1);
                                if (nAfterString.equals("warning")){
                                map = new HashMap<String, Object>();
                                map.put("log_name", mWarningDescr.log_name);
                                map.put("in_port", mWarningDescr.in_port);
                                // mDate only supplies the zone offset for this instant.
                                // getTimezoneOffset returns minutes equal to UTC minus local time,
                                // for example -480 at UTC+8, so the stamp moves by -28800 seconds.
                                Date mDate = new Date(mWarningDescr.time * 1000L);
                                // shift the device timestamp by the local timezone offset before formatting
                                map.put("time", format.format((mWarningDescr.time+mDate.getTimezoneOffset()*60)* 1000L));
                                map.put("id", mWarningDescr.id);
                                map.put("channel", mWarningDescr.channel);
                                map.put("echo", mWarningDescr.echo);
                                map.put("img", R.drawable.icon_local_alarm);
                                // New rows start unread; MSG_INITIAL_STATUS later flips the
                                // matching ones to "0".
                                map.put("status", "1");
                                WarningList.add(map);
                                }
                                i++;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            myDataStream.close();
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (isSmall = false) {
                            if (WarningList.size() == increment) {
                                mWarningListAdapter = new WarningListAdapter(mContext);
                                WarningListView.setAdapter(mWarningListAdapter);
                            } else {
                                mWarningListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mWarningListAdapter = new WarningListAdapter(mContext);
                            WarningListView.setAdapter(mWarningListAdapter);
                        }

                        // Advanced even after the final page, where it is no longer read because
                        // isLast stops further requests.
                        start_count = start_count + increment;

                        // The next page is requested only after this one is parsed, so at most one
                        // list request is outstanding and data is not replaced while it is being
                        // parsed.
                        if (!isLast) {
                            mSubHandler.sendEmptyMessage(MSG_GET_WARNING_LIST);
                        } else {
                            log("islast finish get warning record");
                            mDialogUtil.hideWaittingDlg();
                            // mark records already stored in the local records file as read
                            mHandler.sendEmptyMessage(MSG_INITIAL_STATUS);
                            Message mMessage = new Message();
                            mMessage.what = MSG_ALARM_CLEAR_LOG;
                            mSubHandler.sendMessageAtTime(mMessage, 1000);
                        }
                    } else {
                        // A page with nums of 0 ends loading with a toast and requests nothing
                        // more.
                        mDialogUtil.hideWaittingDlg();
                        Toast.makeText(mContext, R.string.no_warning_record, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case HAVE_NO_WARNING_SHOW:
                    HaveNoWarning.setText(R.string.no_warning_record);
                    HaveNoWarning.setVisibility(View.VISIBLE);
                    break;

                case MSG_WARNING_STATISTIC_IS_OK:
                    log("MSG_WARNING_STATISTIC_IS_OK");
                    mSubHandler.sendEmptyMessage(MSG_GET_WARNING_LIST);
                    break;

                case MSG_INITIAL_STATUS:
                    log("MSG_INITIAL_STATUS");
                    // Same name as the one written by the Back key dialog.
                    WarningRecordFilePath = WarningRecordsDir + "WarningRecords_Camera" + CameraID + ".txt";
                    ReadRecordFile(WarningRecordFilePath);
                    if (WarningRecordFileList.size() != 0) {
                        // Each listed name is compared with every saved name, and the first match
                        // marks the row read. With no file or an empty file nothing changes, but
                        // the list is still refreshed.
                        for (int i = 0; i < WarningList.size(); i++) {
                            String mString = WarningList.get(i).get("log_name").toString();
                            for (int j = 0; j < WarningRecordFileList.size(); j++) {
                                String mFileString=WarningRecordFileList.get(j).get("log_name").toString();
                                if(mFileString.equals(mString)) {
                                    WarningList.get(i).put("status","0");
                                    break;
                                }
                            }
                        }
                    }
                    // mWarningListAdapter is set when a non-empty page is parsed, which happens
                    // before this message is sent.
                    mWarningListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Runs on mHandlerThread; run is empty, so the class works only as a Handler.
     */
    class SubHandler extends Handler implements Runnable {
        public SubHandler(Looper looper) {
            super(looper);
        }

        public void run() {
        }

        @Override
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("e","myu","internetwarn1 handleMessage"+" isFinishing"+isFinishing());
        if(isFinishing()){
            return;
        }
            switch (msg.what) {
                case MSG_REQUEST_WARNING_STATISTIC:
                    log("request warning statistic");
                    // The reply arrives later as message 217 on this handler.
                    mCameraDriver.GetWarningInfomation();
                    break;

                case MSG_GET_WARNING_LIST:
                    // Branches with increment 20: a total of 0 shows the empty text. A total of 15
                    // requests (0,15) and marks it last. A total of 45 at start 0 or 20 requests
                    // 20, and at start 40 the remaining 5 are requested as the last page.
                    if (counts_WarningStat == 0) {
                        mDialogUtil.hideWaittingDlg();
                        mHandler.sendEmptyMessage(HAVE_NO_WARNING_SHOW);
                    } else if (counts_WarningStat <= increment) {
                        mCameraDriver.GetWarningList(start_count, counts_WarningStat);
                        isSmall = true;
                        isLast = true;
                    } else if ((counts_WarningStat - start_count) > increment) {
                        mCameraDriver.GetWarningList(start_count, increment);
                        ValtaBexApplication.MyLog("i","","NEO warning list remain"+(counts_WarningStat - start_count));
                    } else {
                        mCameraDriver.GetWarningList(start_count, counts_WarningStat - start_count);
                        isLast = true;
                    }
                    break;
                case 217: // warning statistic result is ready
                    log("get warning statistic");
                    mWarningStatistic = mCameraDriver.GetWarningStatisticResult();
                    // Stored before the main thread is told, so the following MSG_GET_WARNING_LIST
                    // sees the count.
                    counts_WarningStat = mWarningStatistic.nCount;
                    log("counts_WarningStat:" + counts_WarningStat);
                    log("GroupSize:" + mWarningStatistic.nGroupSize);
                    mHandler.sendEmptyMessage(MSG_WARNING_STATISTIC_IS_OK);
                    break;

                case 218: // warning list data received
                    // The payload is the raw page bytes. It is kept in a field and parsed on the
                    // main thread, and the one-page-at-a-time order keeps it from being replaced
                    // before that parse.
                    data = (byte[]) msg.obj;
                    log("Neo: list data " + data);
                    mHandler.sendEmptyMessage(MSG_WARNING_LIST_IS_OK);
                    break;

                case MSG_ALARM_CLEAR_LOG:
                    // The hint dialog appears only when more than 20 rows were listed, that is,
                    // more than one page.
                    if (WarningList.size() > 20) {
                        new AlertDialog.Builder(InternetWarningActivity.this).setTitle(R.string.hint)
                                .setMessage(R.string.clear_record)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                    }

                                }).show();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only a first press of Back with a non-empty list is caught; any other key event gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && WarningList.size() != 0) {
            new AlertDialog.Builder(mContext).setTitle(R.string.sure_exit)
                    .setMessage(R.string.store_record_exit)
                    .setPositiveButton(R.string.store_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Creates the directory tree and an empty file on the first save.
                                File myfile = new File(WarningRecordsDir);
                                if (!myfile.exists()) {
                                    myfile.mkdirs();
                                }
                                WarningRecordsFileName=WarningRecordsDir+"WarningRecords_Camera" + CameraID + ".txt";
                                myfile = new File(WarningRecordsFileName);
                                if (!myfile.exists()) {
                                    myfile.createNewFile();
                                }
                                for (int i = 0; i < WarningList.size(); i++){
                                    // Only unread rows are appended, so rows matched against the
                                    // file on load are not written again.
                                    if(WarningList.get(i).get("status").toString().equals("1")){

                                    // One JSON object per line, ended by CRLF; ReadRecordFile
                                    // reads it back line by line and keeps only log_name.
                                    String mRecordsInfo ="{\"log_name\":\"" + WarningList.get(i).get("log_name")
                                            + "\",\"in_port\":\"" + WarningList.get(i).get("in_port")
                                            + "\",\"time\":\"" + WarningList.get(i).get("time")
                                            + "\",\"id\":\"" + WarningList.get(i).get("id")
                                            + "\",\"channel\":\"" + WarningList.get(i).get("channel")
                                            + "\",\"echo\":\"" + WarningList.get(i).get("echo") + "\"}\r\n";

                                    RandomAccessFile mRandomAccessFile = new RandomAccessFile(myfile,"rw");
                                    // Seeking to the current length makes every write an append;
                                    // the file is opened and closed once per row.
                                    mRandomAccessFile.seek(mRandomAccessFile.length());
                                    mRandomAccessFile.writeBytes(mRecordsInfo);
                                    mRandomAccessFile.close();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                log("create warning records file fail");
                            }

                            // Unregistered before finish so the driver stops delivering messages
                            // to this handler.
                            mCameraDriver.RemoveMessageHandle(mSubHandler);

                            finish();

                        }
                    }).setNegativeButton(R.string.nostore_exit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    mCameraDriver.RemoveMessageHandle(mSubHandler);
                    finish();
                }

            }).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Binds WarningList rows to warning_listview_layout: a sensor label with its channel, the
     * formatted time, and a read or unread icon.
     */
    public class WarningListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public WarningListAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return WarningList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call; convertView is not reused.
            convertView = mInflater.inflate(R.layout.warning_listview_layout, null);
            ImageView mImageView = (ImageView) convertView.findViewById(R.id.img);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView info = (TextView) convertView.findViewById(R.id.info);

            String mCameraName=null;
            // in_port selects the label string; each value from 0 to 15 has a case.
            switch (Integer.parseInt(WarningList.get(position).get("in_port").toString())) {
            case 0:
                mCameraName = getText(R.string.RCSOSKey)+"Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 1:
                mCameraName = getText(R.string.PIRMotionSensor)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 2:
                mCameraName = getText(R.string.DoorSensor)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 3:
                mCameraName = getText(R.string.SmokeDetector)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 4:
                mCameraName = getText(R.string.GasDetector)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 5:
                mCameraName = getText(R.string.IRPhotoBeamDetector)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 6:
                mCameraName = getText(R.string.GlassBrokenSensor)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 7:
                mCameraName = getText(R.string.WaterSensor)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 8:
                mCameraName = getText(R.string.PanicButton)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 9:
                mCameraName = getText(R.string.SOSMedicalHelp)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 10:
                mCameraName = getText(R.string.HijackAlarm)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 11:
                mCameraName = getText(R.string.MotionDetectionAlarm)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 12:
                mCameraName = getText(R.string.Water_Detector)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 13:
                mCameraName = getText(R.string.Vibration_Detector)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 14:
                mCameraName = getText(R.string.CID_Detector)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            case 15:
                mCameraName = getText(R.string.TEMP_Detector)+" Channel:"+Integer.parseInt(WarningList.get(position).get("channel").toString());
                break;
            }
            name.setText(mCameraName);
            info.setText(WarningList.get(position).get("time").toString());

            // Status "0" shows the read icon and "1" shows the unread icon.
            int status = Integer.parseInt(WarningList.get(position).get("status").toString());
            switch (status) {
                case 0:
                    mImageView.setBackgroundResource(R.drawable.icon_read_alarm);
                    break;

                case 1:
                    mImageView.setBackgroundResource(R.drawable.icon_not_read_alarm);
                    break;
            }

            return convertView;
        }

    }

    /**
     * Builds the list of saved log names from the records file by parsing each line as JSON and
     * keeping only log_name. A missing file is logged and yields an empty list, lines that are not
     * valid JSON are skipped, and a line without log_name gives "" through optString. It also
     * replaces the WarningRecordFileList field, which MSG_INITIAL_STATUS reads directly.
     */
    public List<Map<String, Object>> ReadRecordFile(String warningRecordFilePath) {
        WarningRecordByteList = new ArrayList();
        WarningRecordFileList = new ArrayList<Map<String, Object>>();
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(warningRecordFilePath);
            br = new BufferedReader(fr);
            String mFileBuffer = "";
            while ((mFileBuffer = br.readLine()) != null) {
                WarningRecordByteList.add(mFileBuffer);
            }
        } catch (FileNotFoundException e) {
            ValtaBexApplication.MyLog("i","NoFile","no such file");
        } catch (IOException e) {
        }
        for (int i = 0; i < WarningRecordByteList.size(); i++) {
            Map<String, Object> iMap = new HashMap<String, Object>();
            try {
                JSONObject jsonObject = new JSONObject(WarningRecordByteList.get(i).toString());
                String log_name = jsonObject.optString("log_name");
                iMap.put("log_name", log_name);
                WarningRecordFileList.add(iMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return WarningRecordFileList;
    }

    /**
     * Writes at info level under the tag "Warning" with a fixed prefix.
     */
    public void log(String log) {
        ValtaBexApplication.MyLog("i", "Warning", "Neo: " + log);
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper drops pending worker messages; the handler is unregistered only if
        // the thread got as far as creating it.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (mSubHandler != null) {
            mCameraDriver.RemoveMessageHandle(mSubHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the notification that onPause posts under the same id, once the activity is
        // visible again.
        mNotificationManager.cancel(22222);

        super.onStart();
    }

    @Override
    public void onPause() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Needs at least one running task; the top one is checked so that leaving for a system
        // screen posts nothing.
        ComponentName topActivity = mActivityManager.getRunningTasks(1).get(0).topActivity;
        if (!ValtaBexApplication.isSystemActivtiy(topActivity)) {
            Notification mNotification = new Notification(R.drawable.icon72, this.getText(R.string.app_name), System
                    .currentTimeMillis());
            mNotification.defaults = Notification.DEFAULT_SOUND;

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Tapping the notification starts AccountLoginActivity as a new task.
            i.setClass(this.getApplicationContext(), AccountLoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
            mNotification.setLatestEventInfo(this, this.getText(R.string.app_name), "", pendingIntent);
            mNotificationManager.notify(22222, mNotification);
        }

        super.onPause();
    }

}
