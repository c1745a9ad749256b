package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralnoria.arpclient.device_alarm_task;
import com.ralnoria.cam_ctrl.DeviceOperationLog;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Activity that lists cross-account alarm service records.
 * The adapter fills each list row with camera, channel, status and source details.
 */
public class AccountCrossAlarmServiceActivity extends Activity {

    dbHelper SQLHelper;
    SQLiteDatabase db;

    String account;

    public WebView mWebView;

    public class MyBitmap {
        public Bitmap tmpBMP;
        public MyBitmap() {
            tmpBMP = null;
        }
    }

    public static class MyRecordLog {
        Date myTime;

        public DeviceOperationLog log;
        public device_alarm_task task;

        public MyRecordLog() {
            myTime = null;
            log = null;
            task = null;
        }
    }

    public static class ServiceRecord {
        int isHeader;
        String header;
        public DeviceOperationLog log;
        public device_alarm_task task;

        public ServiceRecord() {
            isHeader = 0;
            header = "";
            log = null;
            task = null;
        }
    }

    class ServiceRecordAdapter extends ArrayAdapter<ServiceRecord> {
        List<ServiceRecord> recordList = null;
        ServiceRecordAdapter myThis = this;

        public ServiceRecordAdapter(Context con, int layoutId, List<ServiceRecord> list) {
            super(con, layoutId, list);
            recordList = list;
        }

        public View getView(final int position, View layout, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view;
            if (layout == null)
                view = layoutInflater.inflate(R.layout.account_service_record_listitem, null);
            else
                view = layout;

            final ServiceRecord tmpInfo = recordList.get(position);

            TextView alarmUser = (TextView) view.findViewById(R.id.TextView02);

            TextView Alarm_DateTime = (TextView) view.findViewById(R.id.textView1);
            TextView Alarm_TimeDiff = (TextView) view.findViewById(R.id.textView2);
            TextView Alarm_Location = (TextView) view.findViewById(R.id.textView3);
            TextView Alarm_rd_Status = (TextView) view.findViewById(R.id.TextView01);

            ImageView alarmIcon = (ImageView) view.findViewById(R.id.imageView2);

            final Button btnMessage = (Button) view.findViewById(R.id.button2);
            btnMessage.setVisibility(View.INVISIBLE);

            Alarm_DateTime.setVisibility(View.INVISIBLE);
            Alarm_TimeDiff.setVisibility(View.INVISIBLE);
            Alarm_Location.setVisibility(View.INVISIBLE);
            Alarm_rd_Status.setVisibility(View.INVISIBLE);
            alarmIcon.setVisibility(View.INVISIBLE);
            alarmUser.setVisibility(View.INVISIBLE);
            if (tmpInfo.isHeader == 1)
            {
                Alarm_DateTime.setVisibility(View.VISIBLE);
                Alarm_DateTime.setText(tmpInfo.header);
            }
            else
            {
                alarmUser.setVisibility(View.VISIBLE);
                alarmIcon.setVisibility(View.VISIBLE);
                Alarm_TimeDiff.setVisibility(View.VISIBLE);
                Alarm_Location.setVisibility(View.VISIBLE);
                Alarm_rd_Status.setVisibility(View.VISIBLE);
                if(tmpInfo.log!=null)
                {
                    ValtaBexApplication.MyLog("e","myu","tmpInfo.log.getOp_complete_time() "+tmpInfo.log.getOp_complete_time().toLocaleString());

                    //camera
                    Cursor CameraName = SQLHelper.GetAccountCameraName(db, tmpInfo.log.getDevice_id());
                    String myCameraName = "";
                    if (CameraName != null)
                    {
                        if (CameraName.getCount() > 0)
                        {
                            CameraName.moveToFirst();
                            myCameraName = CameraName.getString(0);
                            if(myCameraName==null)
                                myCameraName = "";
                        }
                        CameraName.close();
                    }
                    alarmUser.setText(getString(R.string.my_record_camera)+":"+myCameraName+"("+tmpInfo.log.getDevice_id()+")");

                    //时间
                    SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat( "HH:mm" );
                    mySimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    Alarm_TimeDiff.setText(mySimpleDateFormat.format(tmpInfo.log.getOp_complete_time()));

                    //探头
                    int alarm_type = -1;
                    String id = tmpInfo.log.getDevice_id();
                    String SensorTitle = "";
                    Cursor channelName = SQLHelper.GetChannelName2(db,id, tmpInfo.log.getModule_id());
                    if (channelName != null)
                    {
                        if(channelName.getCount()>0)
                        {
                            channelName.moveToFirst();
                            SensorTitle = channelName.getString(0);
                            if (SensorTitle == null)
                                SensorTitle = "";
                        }
                        channelName.close();
                    }
                    Cursor CatType = SQLHelper.GetCatType2(db,id, tmpInfo.log.getModule_id());
                    if (CatType != null)
                    {
                        if (CatType.getCount() > 0)
                        {
                            CatType.moveToFirst();
                            alarm_type = CatType.getInt(0);
                        }
                        CatType.close();
                    }
                    String ModuleID = String.format(" %06X", tmpInfo.log.getModule_id());
                    if (SensorTitle.length() <= 0) {
                        SensorTitle = ModuleID;
                    }

                    String sAlarmType = "";
                    if (alarm_type != -1)
                    {
                        sAlarmType = "" + alarm_type;
                        ValtaBexApplication.MyLog("e","myu","sAlarmType"+ sAlarmType);
                        String alarm_type_title = "";
                        if (sAlarmType.equals("0") || sAlarmType.equals("48"))
                            alarm_type_title = getText(R.string.RCSOSKey).toString();
                        else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41"))
                            alarm_type_title = getText(R.string.PIRMotionSensor).toString();
                        else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40"))
                            alarm_type_title = getText(R.string.DoorSensor).toString();
                        else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42"))
                            alarm_type_title = getText(R.string.SmokeDetector).toString();
                        else if (sAlarmType.equals("4") || sAlarmType.equals("24"))
                            alarm_type_title = getText(R.string.RCSOSKey).toString();
                        else if (sAlarmType.equals("5"))
                            alarm_type_title = getText(R.string.my_socket).toString();
                        else if (sAlarmType.equals("46"))
                            alarm_type_title = getText(R.string.my_smart_switch).toString();
                        else if (sAlarmType.equals("6") || sAlarmType.equals("49"))
                            alarm_type_title = getText(R.string.my_siren).toString();
                        else if (sAlarmType.equals("7") || sAlarmType.equals("50"))
                            alarm_type_title = getText(R.string.WaterSensor).toString();
                        else if (sAlarmType.equals("29") || sAlarmType.equals("47"))
                            alarm_type_title = getText(R.string.PanicButton).toString();
                        else if (sAlarmType.equals("8"))
                            alarm_type_title = getText(R.string.PanicButton).toString();
                        else if (sAlarmType.equals("9"))
                            alarm_type_title = getText(R.string.SOSMedicalHelp).toString();
                        else if (sAlarmType.equals("10"))
                            alarm_type_title = getText(R.string.HijackAlarm).toString();
                        else if (sAlarmType.equals("11"))
                            alarm_type_title = getText(R.string.MotionDetectionAlarm).toString();
                        else if (sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51"))
                            alarm_type_title = getText(R.string.Water_Detector).toString();
                        else if (sAlarmType.equals("13"))
                            alarm_type_title = getText(R.string.Vibration_Detector).toString();
                        else if (sAlarmType.equals("14"))
                            alarm_type_title = getText(R.string.CID_Detector).toString();
                        else if (sAlarmType.equals("15") || sAlarmType.equals("53"))
                            alarm_type_title = getText(R.string.TEMP_Detector).toString();
                        else if (sAlarmType.equals("17"))
                            alarm_type_title = getText(R.string.Keyboard).toString();
                        else if (sAlarmType.equals("25") || sAlarmType.equals("44"))
                            alarm_type_title = getText(R.string.GasDetector).toString();
                        else if (sAlarmType.equals("30") || sAlarmType.equals("52"))
                            alarm_type_title = getText(R.string.GlassBrokenSensor).toString();
                        SensorTitle += " (" + alarm_type_title + ")";

                    }
                    String opString ="";
                    if(tmpInfo.log.getOp_request_type()==0) {
                        if(sAlarmType.equals("5"))
                            opString = getString(R.string.my_socket_on_s);
                        else
                            opString = getString(R.string.my_op_0);
                    }
                    else if(tmpInfo.log.getOp_request_type()==1) {
                        if(sAlarmType.equals("5"))
                            opString = getString(R.string.my_socket_off_s);
                        else
                            opString = getString(R.string.my_op_1);
                    }
                    else if(tmpInfo.log.getOp_request_type()==2)
                        opString = getString(R.string.my_op_2);
                    else if(tmpInfo.log.getOp_request_type()==3)
                        opString = "";
                    else if(tmpInfo.log.getOp_request_type()==4)
                        opString = getString(R.string.my_op_4);
                    else if(tmpInfo.log.getOp_request_type()==5)
                        opString = getString(R.string.my_op_5);
                    else if(tmpInfo.log.getOp_request_type()==6)
                        opString = getString(R.string.my_op_6);
                    else if(tmpInfo.log.getOp_request_type()==7)
                        opString = getString(R.string.my_op_7);
                    else if(tmpInfo.log.getOp_request_type()==8)
                        opString = getString(R.string.my_op_8);
                    else if(tmpInfo.log.getOp_request_type()==9)
                        opString = getString(R.string.my_op_9);
                    else if(tmpInfo.log.getOp_request_type()==10)
                        opString = getString(R.string.my_op_10);
                    else if(tmpInfo.log.getOp_request_type()==11)
                        opString = getString(R.string.my_op_11);

                    String sourceString = "";
                    if(tmpInfo.log.getOp_source_type()==0)
                        sourceString = getString(R.string.my_user)+"("+ tmpInfo.log.getOp_source_detail()+")";
                    else if(tmpInfo.log.getOp_source_type()==1)
                        sourceString = getString(R.string.my_plan);
                    else if(tmpInfo.log.getOp_source_type()==2) {
                        sourceString = getString(R.string.my_sensor);
                        String sourceSensor = tmpInfo.log.getOp_source_detail();

                        //查channelName

                        ValtaBexApplication.MyLog("e", "myu", "sourceSensor " + sourceSensor);
                        Long sourceSensorLong = -1L;
                        try{
                            sourceSensorLong = Long.valueOf(sourceSensor);
                        }
                        catch (Exception eLong){}
                        if(sourceSensorLong!=-1L) {
                            String sourceSensorName = "";
                            // try each channel (low 4 bits 1..15) of the sensor until one has a name
                            for (int cc = 1; cc < 16; cc++) {
                                Long sourceSensorLongTmp = sourceSensorLong & 0xFFFFFFF0;
                                sourceSensorLongTmp = sourceSensorLongTmp | cc;
                                channelName = SQLHelper.GetChannelName2(db, id, sourceSensorLongTmp);
                                ValtaBexApplication.MyLog("e", "myu", "sourceSensorLongTmp " + sourceSensorLongTmp);
                                if (channelName != null)
                                {
                                    if (channelName.getCount() > 0)
                                    {
                                        channelName.moveToFirst();
                                        sourceSensorName = channelName.getString(0);
                                        if (sourceSensorName == null)
                                            sourceSensorName = "";
                                    }
                                    channelName.close();
                                    if (sourceSensorName.length() > 0)
                                        break;
                                }
                            }
                            sourceString = sourceString + " (" + sourceSensorName + " " + String.format("%06X", sourceSensorLong) + ")";
                        }
                    }

                    Alarm_Location.setText(getString(R.string.my_status)+":"+SensorTitle+" "+opString);
                    Alarm_rd_Status.setText(getString(R.string.my_source)+": "+sourceString);

                }
            }
            if(tmpInfo.task!=null) {
                ValtaBexApplication.MyLog("e", "myu", "tmpInfo.task.task_time " + tmpInfo.task.task_time.toLocaleString());
                //设备名称 id
                Cursor CameraName = SQLHelper.GetAccountCameraName(db, tmpInfo.task.device_id);
                String myCameraName = "";
                if (CameraName != null) {
                    if (CameraName.getCount() > 0) {
                        CameraName.moveToFirst();
                        myCameraName = CameraName.getString(0);
                        if (myCameraName == null)
                            myCameraName = "";
                    }
                    CameraName.close();
                }

                alarmUser.setText(getString(R.string.my_record_camera)+":"+myCameraName+"(" + tmpInfo.task.device_id + ")");

                SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("HH:mm");
                mySimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                Alarm_TimeDiff.setText(mySimpleDateFormat.format(tmpInfo.task.task_time));

                //探头
                int alarm_type = -1;
                String id = tmpInfo.task.device_id;
                String SensorTitle = "";
                Cursor channelName = SQLHelper.GetChannelName2(db, id, tmpInfo.task.module_id);
                if (channelName != null) {
                    if (channelName.getCount() > 0) {
                        channelName.moveToFirst();
                        SensorTitle = channelName.getString(0);
                        if (SensorTitle == null)
                            SensorTitle = "";
                    }
                    channelName.close();
                }
                Cursor CatType = SQLHelper.GetCatType2(db, id, tmpInfo.task.module_id);
                if (CatType != null) {
                    if (CatType.getCount() > 0) {
                        CatType.moveToFirst();
                        alarm_type = CatType.getInt(0);
                    }
                    CatType.close();
                }
                String ModuleID = String.format(" %06X", tmpInfo.task.module_id);
                if (SensorTitle.length() <= 0) {
                    SensorTitle = ModuleID;
                }
                if (alarm_type != -1) {
                    String sAlarmType = "" + alarm_type;
                    ValtaBexApplication.MyLog("e", "myu", "sAlarmType" + sAlarmType);
                    String alarm_type_title = "";
                    if (sAlarmType.equals("0") || sAlarmType.equals("24") || sAlarmType.equals("48"))
                        alarm_type_title = getText(R.string.RCSOSKey).toString();
                    else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41"))
                        alarm_type_title = getText(R.string.PIRMotionSensor).toString();
                    else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40"))
                        alarm_type_title = getText(R.string.DoorSensor).toString();
                    else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42"))
                        alarm_type_title = getText(R.string.SmokeDetector).toString();
                    else if (sAlarmType.equals("4") || sAlarmType.equals("24"))
                        alarm_type_title = getText(R.string.RCSOSKey).toString();
                    else if (sAlarmType.equals("5"))
                        alarm_type_title = getText(R.string.my_socket).toString();
                    else if (sAlarmType.equals("46"))
                        alarm_type_title = getText(R.string.my_smart_switch).toString();
                    else if (sAlarmType.equals("6") || sAlarmType.equals("49"))
                        alarm_type_title = getText(R.string.my_siren).toString();
                    else if (sAlarmType.equals("7") || sAlarmType.equals("50"))
                        alarm_type_title = getText(R.string.WaterSensor).toString();
                    else if (sAlarmType.equals("29") || sAlarmType.equals("47"))
                        alarm_type_title = getText(R.string.PanicButton).toString();
                    else if (sAlarmType.equals("8"))
                        alarm_type_title = getText(R.string.PanicButton).toString();
                    else if (sAlarmType.equals("9"))
                        alarm_type_title = getText(R.string.SOSMedicalHelp).toString();
                    else if (sAlarmType.equals("10"))
                        alarm_type_title = getText(R.string.HijackAlarm).toString();
                    else if (sAlarmType.equals("11"))
                        alarm_type_title = getText(R.string.MotionDetectionAlarm).toString();
                    else if (sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51"))
                        alarm_type_title = getText(R.string.Water_Detector).toString();
                    else if (sAlarmType.equals("13"))
                        alarm_type_title = getText(R.string.Vibration_Detector).toString();
                    else if (sAlarmType.equals("14"))
                        alarm_type_title = getText(R.string.CID_Detector).toString();
                    else if (sAlarmType.equals("15") || sAlarmType.equals("53"))
                        alarm_type_title = getText(R.string.TEMP_Detector).toString();
                    else if (sAlarmType.equals("17"))
                        alarm_type_title = getText(R.string.Keyboard).toString();
                    else if (sAlarmType.equals("25") || sAlarmType.equals("44"))
                        alarm_type_title = getText(R.string.GasDetector).toString();
                    else if (sAlarmType.equals("30") || sAlarmType.equals("52"))
                        alarm_type_title = getText(R.string.GlassBrokenSensor).toString();
                    SensorTitle += " (" + alarm_type_title + ")";
                }

                Alarm_Location.setText(getString(R.string.my_alarm_)+":"+SensorTitle);

                String a = "";
                if (tmpInfo.task.task_status == 3) //处理完毕
                {
                    a = getString(R.string.my_handled);
                    btnMessage.setVisibility(View.VISIBLE);
                    btnMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextView) findViewById(R.id.TextView05)).setText(R.string.my_report_title);
                            mWebView = (WebView) findViewById(R.id.webView1);
                            mWebView.setVisibility(View.VISIBLE);
                            mWebView.loadUrl("about:blank");

                            mWebView.getSettings().setUseWideViewPort(true);
                            mWebView.getSettings().setLoadWithOverviewMode(true);

                            initWebView();

                            mWebView.setWebChromeClient(new WebChromeClient() {
                               @Override
                               public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                                   result.confirm();
                                   return true;
                               }

                               @Override
                               public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                                   return super.onJsConfirm(view, url, message, result);
                               }

                               @Override
                               public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                                   return super.onJsPrompt(view, url, message, defaultValue, result);
                               }
                           }
                            );
                            String serverDomain = "";
                            if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 2) {
                                serverDomain = "reports.example";
                            } else if ((SystemParameterUtil.getServerIndex(getApplicationContext()) == 1) ||
                                    (SystemParameterUtil.getServerIndex(getApplicationContext()) == 0) ||
                                    (SystemParameterUtil.getServerIndex(getApplicationContext()) == 3) ||
                                    (SystemParameterUtil.getServerIndex(getApplicationContext()) == 4)) {
                                serverDomain = "reports.example";
                            }
                            String url = "http://" + serverDomain + ":8080" + "/ARPForRalnoRiaUser/task_report?" + "task_id=" + tmpInfo.task.task_id + "&user_id=" + account;
                            ValtaBexApplication.MyLog("e", "myu", "task detail url " + url);
                            mWebView.loadUrl(url);

                        }
                    });
                } else {
                    a = getString(R.string.my_not_handled);
                }

                Alarm_rd_Status.setText(getString(R.string.my_status_)+": " + a);
            }
            return view;
        }
    }
}
