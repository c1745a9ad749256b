package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralnoria.usersysclient.SystemMessage;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

/**
 * Lists alarm records from the local database and opens a detail screen for the one tapped. The
 * row views read the records, myDevList, SQLHelper and db fields, so these must be set before any
 * adapter is attached.
 */
public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {

    private ArrayList<dbHelper.MyAlarmStruct> records;
    ArrayList<AccountCameraListActivity.AccountCameraInfo> myDevList;
	dbHelper SQLHelper;
	SQLiteDatabase db;

    /**
     * Adapter over the records field, not over the list given to the constructor. Position lookups
     * always go to records, so both must hold the same elements in the same order.
     */
    class NotificatoinItemAdapterAlarmNew extends ArrayAdapter<dbHelper.MyAlarmStruct>
    {

        public NotificatoinItemAdapterAlarmNew(Context context, int itemResourceId, List<dbHelper.MyAlarmStruct> items) {
            super(context, itemResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewagent)
        {
            ValtaBexApplication.MyLog("e", "myu", "getView "+position);
            final int position1;
            position1 = position;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_notification_item_new, null);
            } else {
                view = convertView;
            }

            ArrayList<AccountCameraListActivity.AccountCameraInfo> myDevList1;

            myDevList1 = myDevList;

            TextView alarmTime = (TextView) view.findViewById(R.id.textView5);
            TextView alarmID = (TextView) view.findViewById(R.id.textView2);
            TextView alarmDevName = (TextView) view.findViewById(R.id.textView4);
            TextView alarmType = (TextView) view.findViewById(R.id.textView1);
            ImageView ivImage = (ImageView) view.findViewById(R.id.imageView1);
            ImageView ivImageMotion = (ImageView) view.findViewById(R.id.imageView2);
            ivImage.setImageResource(R.drawable.account_notification_cell_alarm);
            ivImageMotion.setImageResource(R.drawable.account_notification_cell_md);
            alarmID.setVisibility(View.GONE);
            alarmTime.setText("");
            alarmID.setText("");
            alarmDevName.setText("");
            alarmType.setText("");

            final dbHelper.MyAlarmStruct tmpRecord;
            // The record is taken from records by position, so a position outside records throws
            // here.
            tmpRecord = records.get(position1);
            ValtaBexApplication.MyLog("e", "mqtt", "tmpRecord: " + tmpRecord);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView devText1 = (TextView) v.findViewById(R.id.textView1);
                    devText1.setTextColor(Color.GRAY);

                    dbHelper.MyAlarmStruct tmpTextAll;
                    // The record is read again by position when the row is tapped, so a change to
                    // records after the view was built can open a different alarm than the one
                    // shown.
                    tmpTextAll = records.get(position1);
                    long moduleID;
                    moduleID = 0;
                    try {
                        // alarmExternalID is read as hex, so "1a" gives 26. A value that does not
                        // parse leaves moduleID at 0, and an empty or null value is dropped
                        // without error.
                        moduleID = Long.parseLong(tmpRecord.alarmExternalID, 16);
                    } catch (Exception e) {

                    }

                    // The in-memory flag and the stored row are both marked read, so the list and
                    // the database agree without a reload.
                    records.get(position1).isRead = 1;
                    AlarmRecordFileManager PM;
                    PM = new AlarmRecordFileManager();
                    PM.UpdateRecord(SQLHelper, db, tmpTextAll.ID);


                    // The detail screen takes its input from static fields rather than the Intent.
                    // Each one is reset or overwritten here so nothing carries over from the alarm
                    // opened before. Every field must be set before startActivity.
                    NotificationDetailActivity.tmpGPSLocation = null;
                    NotificationDetailActivity.sDetailAll = "";
                    NotificationDetailActivity.sGroupName = "";
                    NotificationDetailActivity.sCameraID = tmpTextAll.alarmDevID;
                    NotificationDetailActivity.sAlarmTime = tmpTextAll.alarmTime + "";
                    NotificationDetailActivity.sAlarmType = tmpTextAll.alarmType + "";
                    NotificationDetailActivity.sCloudStorageFlag = "-1";
                    NotificationDetailActivity.sProofType.clear();
                    NotificationDetailActivity.sProofName.clear();

                    NotificationDetailActivity.moduleID = moduleID;
                    NotificationDetailActivity.sCloudStorageFlag = tmpTextAll.cloudFlag + "";

                    NotificationDetailActivity.sProofType.clear();
                    NotificationDetailActivity.sProofName.clear();
                    ValtaBexApplication.MyLog("mlig", "myu", " tmpTextAll.alarmVideo " + tmpTextAll.alarmVideo);
                    ValtaBexApplication.MyLog("mlig", "myu", " tmpTextAll.alarmSnap " + tmpTextAll.alarmSnap);
                    // Empty strings and the literal text "null" both mean no proof file. Video
                    // goes in as type "0" and the snapshot as type "1", in that order, and
                    // sProofType and sProofName stay paired by index.
                    if (tmpTextAll.alarmVideo.length() > 0) {
                        if (!tmpTextAll.alarmVideo.equals("null")) {
                            NotificationDetailActivity.sProofType.add("0");
                            NotificationDetailActivity.sProofName.add(tmpTextAll.alarmVideo);
                        }
                    }
                    if (tmpTextAll.alarmSnap.length() > 0) {
                        if (!tmpTextAll.alarmSnap.equals("null")) {
                            NotificationDetailActivity.sProofType.add("1");
                            NotificationDetailActivity.sProofName.add(tmpTextAll.alarmSnap);
                        }
                    }

                    NotificationDetailActivity.sAlarmZone = tmpTextAll.alarmChannel + "";
                    NotificationDetailActivity.sNFlag = tmpTextAll.sNFlag + "";
                    Intent intent;
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), NotificationDetailActivity.class);
                    // NEW_TASK is needed because the start uses the application context, not this
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            });
            Long tmpLong;
            // alarmTime is in seconds and is scaled to milliseconds, so 1700000000 becomes
            // 1700000000000.
            tmpLong = tmpRecord.alarmTime * 1000L;
            ValtaBexApplication.MyLog("e", "mqtt", "tmpLong: " + tmpLong);
            Timestamp timestamp = new Timestamp(tmpLong);

            Calendar rightNow = Calendar.getInstance();
            int todayYear;
            int todayMonth;
            int todayDay;
            // The year, month and day of today are read before the same Calendar is moved to the
            // alarm time on the next step. Swapping the two steps would compare the alarm with
            // itself.
            todayYear = rightNow.getTime().getYear();
            todayMonth = rightNow.getTime().getMonth();
            todayDay = rightNow.getTime().getDate();

            rightNow.setTimeInMillis(tmpLong);

            int thisItemYear;
            int thisItemMonth;
            int thisItemDay;
            int thisItemHour;
            thisItemYear = rightNow.getTime().getYear();
            thisItemMonth = rightNow.getTime().getMonth();
            thisItemDay = rightNow.getTime().getDate();
            thisItemHour = rightNow.getTime().getHours();


            ValtaBexApplication.MyLog("e" ,"mqtt" , "timestamp: "+timestamp);
            SimpleDateFormat getDateTimeSDF;
            getDateTimeSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat getDateTimeSDF1;
            // Chinese locale: drop the parts of the date that match today
            if (getLocalLanguage().contains("zh_CN")) {
                if (todayYear == thisItemYear) {
                    if (todayMonth== thisItemMonth && todayDay == thisItemDay) {
                        getDateTimeSDF1 = new SimpleDateFormat(
                                "HH:mm");
                    }
                    else {
                        getDateTimeSDF1 = new SimpleDateFormat(
                                "MM月dd日 HH:mm");
                    }

                }
                else {
                    getDateTimeSDF1 = new SimpleDateFormat(
                            "yyyy年MM月dd日 HH:mm");
                }
            }else{
                getDateTimeSDF1=getDateTimeSDF;
            }
            String tmpTime;
            tmpTime = getDateTimeSDF1.format(timestamp);
            alarmTime.setText(tmpTime);
            alarmID.setText(tmpRecord.alarmDevID);

            int find;
            find = 0;
            AccountCameraListActivity.AccountCameraInfo tmpInfo;
            // The device name comes first from the in-memory camera list. The database is queried
            // only when no id matches.
            for(int i=0;i<myDevList1.size();i++){
                if(myDevList1.get(i).id.equals(tmpRecord.alarmDevID)){
                    tmpInfo = myDevList1.get(i);
                    alarmDevName.setText(tmpInfo.name);
                    find = 1;
                    break;
                }
            }
            if(find==0) {
                try {
                    Cursor c1;
                    c1 = SQLHelper.GetAccountCameraName(db, tmpRecord.alarmDevID);
                    // A query that throws leaves the name field empty and keeps the row from
                    // failing. The cursor is closed only on the normal path.
                    if (c1 != null) {
                        if (c1.getCount() > 0) {
                            c1.moveToFirst();
                            String tmpChannelName;
                            tmpChannelName = c1.getString(0);
                            if (tmpChannelName != null) {
                                alarmDevName.setText(tmpChannelName);
                            }
                        }
                        c1.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Read and unread alarms show the same grey.
            if(tmpRecord.isRead == 0) {
                alarmType.setTextColor(Color.GRAY);
            }else {
                alarmType.setTextColor(Color.GRAY);
            }

            ivImage.setVisibility(View.GONE);
            ivImageMotion.setVisibility(View.GONE);

            String s;
            CharSequence tmpName;
            ValtaBexApplication.MyLog("mlog", "myu", "tmpRecord.alarmType" + tmpRecord.alarmType);
            s = tmpRecord.alarmType + "";

            // Type 11 on channel 0 or 1 is a picture-change alarm. It shows the motion icon and no
            // channel suffix. Type 11 on any other channel falls through to the mapping below.
            if (s.equals("11") && (tmpRecord.alarmChannel==0||tmpRecord.alarmChannel==1) ) {
                ivImageMotion.setVisibility(View.VISIBLE);
                alarmType.setText(
                        getString(R.string.my_picture_change));
            } else {

                tmpName = "";

                int AlarmChannel = tmpRecord.alarmChannel;
                // A channel value of 120 sets the AI label first. A matching type below then
                // replaces it.
                if (AlarmChannel == 120) {
                    tmpName = (getText(R.string.my_sensor_ai_fd).toString());
                }
                // Several types share one label, for example 1, 23 and 41 all map to PIR motion.
                // Branches that repeat an earlier type (26, 51, 52, 40) can never be reached,
                // because the earlier check wins. An unknown type leaves the label empty, or the
                // channel-120 text.
                if (s.equals("0") || s.equals("24") || s.equals("48")) {
                    tmpName = (getText(R.string.RCSOSKey).toString());
                } else if (s.equals("1") || s.equals("23") || s.equals("41")) {
                    tmpName = (getText(R.string.PIRMotionSensor).toString());
                } else if (s.equals("2") || s.equals("22") || s.equals("40")) {
                    tmpName = (getText(R.string.DoorSensor1).toString());
                } else if (s.equals("3") || s.equals("27") || s.equals("42")) {
                    tmpName = (getText(R.string.SmokeDetector).toString());
                } else if (s.equals("4")) {
                    tmpName = (getText(R.string.RCSOSKey).toString());
                } else if (s.equals("5")) {
                    tmpName = (getText(R.string.IRPhotoBeamDetector).toString());
                } else if (s.equals("6") || s.equals("52")) {
                    tmpName = (getText(R.string.GlassBrokenSensor).toString());
                } else if (s.equals("7") || s.equals("50")) {
                    tmpName = (getText(R.string.WaterSensor).toString());
                } else if (s.equals("29") || s.equals("47")) {
                    tmpName = (getText(R.string.PanicButton).toString());
                } else if (s.equals("8")) {
                    tmpName = (getText(R.string.PanicButton).toString());
                } else if (s.equals("9")) {
                    tmpName = (getText(R.string.SOSMedicalHelp).toString());
                } else if (s.equals("10")) {
                    tmpName = (getText(R.string.my_sensor_ai_fd).toString());
                } else if (s.equals("11")) {
                    tmpName = (getText(R.string.my_sensor_ai_ad).toString());
                } else if (s.equals("12") || s.equals("26") || s.equals("51")) {
                    tmpName = (getText(R.string.Water_Detector).toString());
                } else if (s.equals("13")) {
                    tmpName = (getText(R.string.Vibration_Detector).toString());
                } else if (s.equals("14")) {
                    tmpName = (getText(R.string.CID_Detector).toString());
                } else if (s.equals("15") || s.equals("53")) {
                    tmpName = (getText(R.string.TEMP_Detector).toString());
                } else if (s.equals("16")) {
                    tmpName = (getText(R.string.DoorSensor2).toString());
                } else if (s.equals("25") || s.equals("44")) {
                    tmpName = (getText(R.string.GasDetector).toString());
                } else if (s.equals("26") || s.equals("51")) {
                    tmpName = (getText(R.string.Water_Detector).toString());
                } else if (s.equals("30") || s.equals("52")) {
                    tmpName = (getText(R.string.GlassBrokenSensor).toString());
                } else if (s.equals("32") || s.equals("40")) {
                    tmpName = (getText(R.string.DoorSensor1).toString());
                } else if (s.equals("62")) {
                    tmpName = (getString(R.string.my_sensor_lock).toString());
                } else if (s.equals("63")) {
                    tmpName = (getString(R.string.my_doorbell).toString());
                } else if (s.equals("33")) {
                    tmpName = (getString(R.string.my_sensor_ai_fd).toString());
                } else if (s.equals("34")) {
                    tmpName = (getString(R.string.my_sensor_ai_ad).toString());
                } else if (s.equals("36")) {
                    tmpName = (getString(R.string.my_sensor_ai_od).toString());
                }
                ivImage.setVisibility(View.VISIBLE);
                alarmType.setText(tmpName);
                // The proof count is only logged. It does not change the row.
                int zProofNum;
                zProofNum = 0;
                if (tmpRecord.alarmVideo.length() > 0) {
                    zProofNum++;
                }
                if (tmpRecord.alarmSnap.length() > 0) {
                    zProofNum++;
                }
                ValtaBexApplication.MyLog("e", "myu", "Num of Proof:" + zProofNum);
                String tmpChannelName;
                tmpChannelName = new String("");
                String tmpChannelNum;
                tmpChannelNum = "" + tmpRecord.alarmChannel;
                // alarmChannel is an int, so its string is never empty and this block always runs.
                // The number shown in brackets is replaced by the stored channel name when one
                // exists.
                if (tmpChannelNum.length() > 0) {
                    alarmType.setText(tmpName + " (" + tmpChannelNum + ")");
                    Cursor c1;
                    // This query has no try/catch, so an exception from it propagates out of
                    // getView.
                    c1 = SQLHelper.GetChannelName(db, tmpRecord.alarmDevID, Integer.parseInt(tmpChannelNum));
                    if (c1 != null) {
                        if (c1.getCount() > 0) {
                            c1.moveToFirst();
                            tmpChannelName = c1.getString(0);
                            if (tmpChannelName != null) {
                                alarmType.setText(tmpName + " (" + tmpChannelName.trim() + ")");
                            }
                        }
                        c1.close();
                    }
                }
            }

            return view;
        }
    }


    /**
     * Adapter type for system messages. It adds no behaviour to ArrayAdapter.
     */
    class NotificatoinItemAdapterNew extends ArrayAdapter<SystemMessage>
    {

        public NotificatoinItemAdapterNew(Context context, int itemResourceId, List<SystemMessage> items) {
            super(context, itemResourceId, items);
        }
    }
}
