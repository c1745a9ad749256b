package my.fun.cam.lac110;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralnoria.usersysclient.SystemMessage;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements AbsListView.OnScrollListener {
    dbHelper SQLHelper;
    SQLiteDatabase db = null;
    private ArrayList<SystemMessage> recordNotifications = new ArrayList<>();
    ArrayList<AccountCameraListActivity.AccountCameraInfo> cameraList;

    /**
     * Row adapter for the notification list. Every row reads its message from the enclosing
     * activity's recordNotifications by position rather than from the adapter's own items, so that
     * list and the adapter's count have to stay in step or get() throws.
     */
    class NotificatoinItemAdapter2 extends ArrayAdapter<SystemMessage> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ValtaBexApplication.MyLog("e", "myu", "getView " + position);
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view;
            if(convertView == null){
                // A recycled row keeps the text and icons of its last message. Every text field
                // and both icons are set again further down, which keeps a reused row from showing
                // stale values.
                view = layoutInflater.inflate(R.layout.activity_notification_item,null);
            }else{
                view = convertView;
            }
            SystemMessage tmpMessage = recordNotifications.get(position);
            TextView tView2 = (TextView) view.findViewById(R.id.textView2);
            TextView tView1 = (TextView) view.findViewById(R.id.textView1);
            TextView tView4 = (TextView) view.findViewById(R.id.textView4);
            TextView tView5 = (TextView) view.findViewById(R.id.textView5);
            ImageView iView1 = (ImageView) view.findViewById(R.id.imageView1);
            ImageView iView2 = (ImageView) view.findViewById(R.id.imageView2);

            String message = "";
            Long tmpLong = 0L;
            String devID = "";
            String devName = "";
            String localLag = getLocalLanguage();
            // Default icon for every message type. The branches that want a different icon
            // overwrite it, so a recycled row never keeps the icon of its previous message.
            iView1.setImageResource(R.drawable.account_icon_message);
            iView2.setImageResource(R.drawable.account_icon_message);

            try {
                ValtaBexApplication.MyLog("e", "myu", "tmpMessage" + tmpMessage.getMsg_content());
                // msg_content is a JSON envelope: "_msg_code" selects the type and "_msg" holds a
                // second JSON object encoded as a string. Any missing key or bad JSON throws
                // JSONException, and the catch at the end blanks the row instead of failing the
                // list.
                JSONObject jsonObject = new JSONObject(tmpMessage.getMsg_content());
                message = jsonObject.getString("_msg");
                if(jsonObject.getInt("_msg_code") == 1){
                    ValtaBexApplication.MyLog("e", "myu", "_msg_code 1");
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("dev_id");
                    devName = jsonObject2.getString("dev_name");
                    String userID = jsonObject2.getString("user_id");
                    String userName = jsonObject2.getString("user_name");
                    Long timestamp = jsonObject2.getLong("timestamp");
                    // The payload timestamp is in seconds, and Timestamp and Calendar want
                    // milliseconds. For example, 1500000000 becomes 1500000000000. Type 8 is the
                    // only one that takes the time from the message itself, which is already in
                    // milliseconds.
                    tmpLong = timestamp * 1000;
                    ValtaBexApplication.MyLog("e", "myu", "devID" + devID);
                    ValtaBexApplication.MyLog("e", "myu", "devName" + devName);
                    ValtaBexApplication.MyLog("e", "myu", "userID" + userID);
                    ValtaBexApplication.MyLog("e", "myu", "userName" + userName);
                    ValtaBexApplication.MyLog("e", "myu", "timestamp" + timestamp);

                    // Name lookup for the device comes in three steps. The in-memory camera list
                    // wins first, then the name stored in the local database, and last the
                    // dev_name from the payload. A database error is only logged, so the payload
                    // name stays.
                    boolean isFound = false;
                    for(int i=0;i<cameraList.size();i++) {
                        if(cameraList.get(i).id.equals(devID)){
                            devName =  cameraList.get(i).name;
                            isFound = true;
                            break;
                        }
                    }
					if (!isFound) {
						try {
							Cursor cursor = SQLHelper.GetAccountCameraName(db, devID);
							if (cursor != null) {
								// An empty cursor or a null column leaves devName as it was. The
								// cursor is closed only when it is non-null.
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									String str = cursor.getString(0);
									if (str != null) {
										devName =  str;
									}
								}
								cursor.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                    // The locale test is a substring check, so only strings containing "zh_CN" get
                    // the Chinese text. Every other locale falls back to English.
                    if(localLag.contains("zh_CN")) {
                        message = "好友 " + userName + " 正在观看现场视频";
                    }else{
                        message = userName + " is watching live view";
                    }
                }else if (jsonObject.getInt("_msg_code") == 2) {
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("dev_id");
                    devName = jsonObject2.getString("dev_name");
                    tmpLong = jsonObject2.getLong("timestamp");
                    tmpLong = tmpLong * 1000;

                    boolean isFound = false;
                    for(int i=0;i<cameraList.size();i++) {
                        if(cameraList.get(i).id.equals(devID)){
                            devName =  cameraList.get(i).name;
                            isFound = true;
                            break;
                        }
                    }
                    if(isFound == false){
                        try {
                            Cursor cursor = SQLHelper.GetAccountCameraName(db,devID);
                            if(cursor != null){
                                if(cursor.getCount()>0){
                                    cursor.moveToFirst();
                                    String str = cursor.getString(0);
                                    if(str != null){
                                        devName =  str;
                                    }
                                }
                                cursor.close();
                            }} catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(localLag.contains("zh_CN")) {
                        message = "设备视频连接失效，请检查网络";
                    }else{
                        message = "Device is not connected to network";
                    }
                    iView1.setImageResource(R.drawable.account_notification_left_2);
                    iView2.setImageResource(R.drawable.account_notification_left_2);
                }
                else if(jsonObject.getInt("_msg_code") == 8){
                    ValtaBexApplication.MyLog("mlog", "myu", "notificaitonactivity2_msg_code8 tmpMessage.getMsg_content()" + tmpMessage.getMsg_content());
                    ValtaBexApplication.MyLog("mlog", "myu", "notificaitonactivity2_msg_code8 " + message);
                    // Type 8 carries a free-text title and content instead of device fields. The
                    // title goes into devID and is later shown in tView1.
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("title");
                    message = jsonObject2.getString("content");
                    tmpLong = tmpMessage.getMsg_time().getTime();
                    // the title is shown in both text fields
                    devName = devID;
                }
                else if(jsonObject.getInt("_msg_code") == 3){
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("user_id");
                    devName = jsonObject2.getString("user_name");
                    String osName = jsonObject2.getString("dev_os");
                    String ip = jsonObject2.getString("ip");
                    // Types 3 and 4 show a user id and a user name instead of a device id and
                    // name. No camera lookup is done, because these ids are not devices.
                    tmpLong = jsonObject2.getLong("timestamp")*1000;

                    if (localLag.contains("zh_CN")) {
                        // The dev_os values are matched exactly and are case-sensitive. Any value
                        // other than "android", "ios" or "iphone" gets the generic "other phone"
                        // text.
                        if (osName.equals("android")) {
                            message = "使用安卓手机异常登录，如非本人操作，请尽快修改账户密码";
                        } else if (osName.equals("ios") || osName.equals("iphone")) {
                            message = "使用苹果手机异常登录，如非本人操作，请尽快修改账户密码";
                        } else {
                            message = "使用其他手机异常登录，如非本人操作，请尽快修改账户密码";
                        }
                    }else{
                        message = "login using different phone";
                    }
                    iView1.setImageResource(R.drawable.account_notification_left_2);
                    iView2.setImageResource(R.drawable.account_notification_left_2);
                }
                else if(jsonObject.getInt("_msg_code") == 4){
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("user_id");
                    devName = jsonObject2.getString("user_name");
                    String osType = jsonObject2.getString("dev_os");
                    tmpLong = jsonObject2.getLong("timestamp")*1000;


                    if(localLag.contains("zh_CN")) {
                        if(osType.equals("android")) {
                            message = "账户绑定到新的安卓设备，作为常用安全终端";
                        }else if(osType.equals("ios")||osType.equals("iphone")) {
                            message = "账户绑定到新的苹果设备，作为常用安全终端";
                        }else{
                            message = "账户绑定到新的其他设备，作为常用安全终端";

                        }
                    }else{
                        message = "Account bind to new deivce";
                    }
                }
                else if(jsonObject.getInt("_msg_code") == 5) {
                    JSONObject jsonObject2 = new JSONObject(message);
                    // For a share, the text fields show the sender, and the shared camera's name
                    // is looked up separately for the message text. That lookup uses the same
                    // list, database and payload order as above.
                    devID = jsonObject2.getString("user_id_from");
                    devName = jsonObject2.getString("user_name_from");
                    String userIDTo = jsonObject2.getString("user_id_to");
                    String sharedDevID = jsonObject2.getString("dev_id");
                    String sharedDevName = jsonObject2.getString("dev_name");
                    tmpLong = jsonObject2.getLong("timestamp")*1000;

                    // This lookup is keyed by sharedDevID, not devID, because devID holds the
                    // sender's user id here.
                    boolean isFound = false;
                    for(int i=0;i<cameraList.size();i++) {
                        if(cameraList.get(i).id.equals(sharedDevID)){
                            sharedDevName =  cameraList.get(i).name;
                            isFound = true;
                            break;
                        }
                    }
                    if(isFound == false){
                        try {
                            Cursor cursor = SQLHelper.GetAccountCameraName(db,sharedDevID);
                            if(cursor != null){
                                if(cursor.getCount()>0){
                                    cursor.moveToFirst();
                                    String str = cursor.getString(0);
                                    if(str != null){
                                        sharedDevName =  str;
                                    }
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(localLag.contains("zh_CN")) {
                        message = "分享现场" + sharedDevName + " 给您，欢迎访问现场";
                    }else{
                        message = "share " + sharedDevName + "to you";
                    }
                }
                else if(jsonObject.getInt("_msg_code") == 7){
                    JSONObject jsonObject2 = new JSONObject(message);
                    devID = jsonObject2.getString("dev_id");
                    devName = jsonObject2.getString("dev_name");
                    String userID = jsonObject2.getString("user_id");
                    String spName = jsonObject2.getString("sp_name");
                    Long timestamp = jsonObject2.getLong("timestamp");
                    tmpLong = timestamp*1000;
                    ValtaBexApplication.MyLog("e", "myu", "devID" + devID);
                    ValtaBexApplication.MyLog("e", "myu", "devName" + devName);
                    ValtaBexApplication.MyLog("e", "myu", "userID" + userID);
                    ValtaBexApplication.MyLog("e", "myu", "sp_name" + spName);
                    ValtaBexApplication.MyLog("e", "myu", "timestamp" + timestamp);

                    boolean isFound = false;
                    for(int i=0;i<cameraList.size();i++) {
                        if(cameraList.get(i).id.equals(devID)){
                            devName =  cameraList.get(i).name;
                            isFound = true;
                            break;
                        }
                    }
                    if(isFound == false){
                        try {
                            Cursor cursor = SQLHelper.GetAccountCameraName(db,devID);
                            if(cursor != null){
                                if(cursor.getCount()>0){
                                    cursor.moveToFirst();
                                    String str = cursor.getString(0);
                                    if(str != null){
                                        devName =  str;
                                    }
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(localLag.contains("zh_CN")) {
                        message = "接警中心 " + spName + " 正在访问设备";
                    }else{
                        message = "Alarm Center" +spName + " is watching live view";
                    }
                } else if(jsonObject.getInt("_msg_code") == 257){
                    JSONObject mainJS = new JSONObject(message);
                    message = "";
                    devID = mainJS.getString("dev_id");
                    tmpLong = mainJS.getLong("timestamp") * 1000;

                    if (localLag.contains("zh_CN")) {
                        // Both locales use the same string resource, so the displayed language
                        // comes from Android resources and not from localLag. devName stays empty
                        // for this type.
                        message += getText(R.string.MotionDetectionAlarm).toString();
                    } else {
                        message += getText(R.string.MotionDetectionAlarm).toString();
                    }
                    iView1.setImageResource(R.drawable.account_notification_cell_md);
                    iView2.setImageResource(R.drawable.account_notification_cell_md);
                }else {
                    int msg_code = jsonObject.getInt("_msg_code");
                    // Codes 258 and 260 are sensor alarms, and both are formatted the same way.
                    // msg_code and a second getInt call read the same key.
                    if (msg_code == 258||jsonObject.getInt("_msg_code") == 260) {
                        JSONObject mainJS = new JSONObject(message);
                        message = "";
                        devID = mainJS.getString("dev_id");
                        final String moduleID = mainJS.getString("module_id");
                        tmpLong = mainJS.getLong("timestamp") * 1000;
                        int assist = mainJS.getInt("assist");
                        final int category = mainJS.getInt("category");
                        final String data = mainJS.getString("data");

                        String category_text = "";
                        // Several category codes map onto one sensor label. An unlisted category,
                        // or a door category whose data is neither "door_opend" nor "door_closed",
                        // leaves category_text empty, so the message may be blank.
                        if(category==0x1||category==0x17||category==0x29) {
                            category_text = getText(R.string.PIRMotionSensor).toString();
                        }else if(category==0x2||category==0x16) {
                            if (data.equals("door_opend")) {
                                category_text = getText(R.string.DoorSensor1).toString();
                            } else if (data.equals("door_closed")) {
                                category_text = getText(R.string.DoorSensor2).toString();
                            }
                        }else if(category==0x3||category==0x1B||category==0x2A) {
                            category_text = getText(R.string.SmokeDetector).toString();
                        }else if(category==0x4||category==0x18||category==0x30) {
                            category_text = getText(R.string.RCSOSKey).toString();
                        }else if(category==0x1d||category==0x2f) {
                            category_text = getText(R.string.PanicButton).toString();
                        }else if(category==0x8) {
                            category_text = getText(R.string.PanicButton).toString();
                        }else if(category==0x9) {
                            category_text = getText(R.string.SOSMedicalHelp).toString();
                        }else if(category==0x11) {
                            category_text = getText(R.string.Keyboard).toString();
                        }else if(category==0x19||category==0x2c) {
                            category_text = getText(R.string.GasDetector).toString();
                        }else if(category==0x1A||category==0x33) {
                            category_text = getText(R.string.Water_Detector).toString();
                        }else if(category==0x1E||category==0x34) {
                            category_text = getText(R.string.GlassBrokenSensor).toString();
                        }else if(category==0x20||category==0x28) {
                            category_text = getText(R.string.DoorSensor1).toString();
                        }else if(category==0x3E) {
                            category_text = getString(R.string.my_sensor_lock).toString();
                        }
                        // module_id is a decimal string. Long.valueOf throws NumberFormatException
                        // on text that isn't a number, and that exception is not a JSONException,
                        // so the catch below does not handle it. For example, "255" becomes "FF",
                        // which is padded to "0000FF".
                        String tmpModuleID = Long.toHexString(Long.valueOf(moduleID)).toUpperCase();
                        while (tmpModuleID.length() < 6) {
                            tmpModuleID = "0" + tmpModuleID;
                        }
                        // Here a null column gives an empty devName instead of keeping the earlier
                        // value. Unlike the other branches, this query sits outside any try, so a
                        // database exception propagates out of getView.
                        Cursor cameraCursor = SQLHelper.GetAccountCameraName(db, devID);
                        if (cameraCursor != null) {
                            if (cameraCursor.getCount() > 0) {
                                cameraCursor.moveToFirst();
                                devName = cameraCursor.getString(0);
                                if (devName == null) {
                                    devName = "";
                                }
                            }
                            cameraCursor.close();
                        }
                        if (localLag.contains("zh_CN")) {
                            message += category_text;
                        } else {
                            message += category_text;
                        }
                        if (assist == 1) {
                            // Integer.parseInt is stricter than Long.valueOf. A module_id above
                            // Integer.MAX_VALUE throws here even though the hex conversion above
                            // accepted it.
                            Cursor channelCursor = SQLHelper.GetChannelName2(db, devID, Integer.parseInt(moduleID));
                            String channelName = "";
                            if (channelCursor != null) {
                                if (channelCursor.getCount() > 0) {
                                    channelCursor.moveToFirst();
                                    channelName = channelCursor.getString(0);
                                    if (channelName == null) {
                                        channelName = "";
                                    }
                                }
                                channelCursor.close();
                            }
                            String method = getString(R.string.my_assist_alarm);
                            // For an assisted alarm the whole message is rebuilt as
                            // "label(channel)method", replacing the plain label. An unnamed
                            // channel shows as "()".
                            message = category_text + "(" + channelName + ")" + method;
                        }
                        iView1.setImageResource(R.drawable.account_notification_cell_alarm);
                        iView2.setImageResource(R.drawable.account_notification_cell_alarm);
                    } else if (msg_code == 259) {
                        JSONObject mainJS = new JSONObject(message);
                        message = "";
                        devID = mainJS.getString("dev_id");
                        final String moduleID = mainJS.getString("module_id");
                        tmpLong = mainJS.getLong("timestamp") * 1000;
                        int exCode = mainJS.getInt("ex_code");
                        // these exception codes name the affected module in the message
                        boolean isModuleException = exCode == 118 || exCode == 111 || exCode == 112
                                || exCode == 113 || exCode == 114 || exCode == 115
                                || exCode == 117 || exCode == 116;
                        String smartLockIDName = "";
                        // The first name source is the stored channel name. If that is empty, it
                        // falls back to the module id as zero-padded hex of at least six
                        // characters.
                        if (isModuleException) {
                            String lockHex = Long.toHexString(Long.valueOf(moduleID)).toUpperCase();
                            while (lockHex.length() < 6) {
                                lockHex = "0" + lockHex;
                            }
                            ValtaBexApplication.MyLog("mlog", "myu", "my low voltage " + devID + " " + moduleID);
                            Cursor cursor = SQLHelper.GetChannelName2(db, devID, Integer.parseInt(moduleID));
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    smartLockIDName = cursor.getString(0);
                                    if (smartLockIDName == null) {
                                        smartLockIDName = "";
                                    }
                                }
                                cursor.close();
                            }
                            if (smartLockIDName.length() == 0) {
                                smartLockIDName = Long.toHexString(Long.valueOf(moduleID)).toUpperCase();
                                while (smartLockIDName.length() < 6) {
                                    smartLockIDName = "0" + smartLockIDName;
                                }
                            }
                            ValtaBexApplication.MyLog("mlog", "myu", "smartLockIDName: " + smartLockIDName);
                        }
                        try {
                            // The result of getSensorName overwrites any name found above, and
                            // this runs for every exception code. If it throws, the name from the
                            // previous step is kept.
                            smartLockIDName = SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, devID, Long.parseLong(moduleID));
                        } catch (Exception e) {
                        }
                        // Hex is the padded id without a name. The check below treats an empty
                        // name, or a name equal to this bare hex, as "no real name found".
                        Long moduleNumber = Long.valueOf(moduleID);
                        String Hex = Long.toHexString(moduleNumber).toUpperCase();
                        while (Hex.length() < 6) {
                            Hex = "0" + Hex;
                        }
                        // no usable name yet: look the module up again
                        if (smartLockIDName.length() == 0 || smartLockIDName.equals(Hex)) {
                            if (isModuleException) {
                                // lockHexB is built but never read. The lookup below uses the same
                                // channel query as before.
                                String lockHexB = Long.toHexString(Long.valueOf(moduleID)).toUpperCase() + "B";
                                while (lockHexB.length() < 6) {
                                    lockHexB = "0" + lockHexB;
                                }
                                ValtaBexApplication.MyLog("mlog", "myu", "c my low voltage " + devID + " " + moduleID);
                                Cursor cursor = SQLHelper.GetChannelName2(db, devID, Integer.parseInt(moduleID));
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        smartLockIDName = cursor.getString(0);
                                        if (smartLockIDName == null) {
                                            smartLockIDName = "";
                                        }
                                    } else {
                                        smartLockIDName = "";
                                    }
                                    cursor.close();
                                } else {
                                    smartLockIDName = "";
                                }
                                // Falls back to the padded hex again, so smartLockIDName is never
                                // empty after this block when isModuleException is true.
                                if (smartLockIDName.length() == 0) {
                                    smartLockIDName = Long.toHexString(Long.valueOf(moduleID)).toUpperCase();
                                    while (smartLockIDName.length() < 6) {
                                        smartLockIDName = "0" + smartLockIDName;
                                    }
                                }
                                ValtaBexApplication.MyLog("mlog", "myu", "smartLockIDName: " + smartLockIDName);
                            }
                            try {
                                // Sensor-name lookup is tried again after the second database
                                // pass, and it wins again if it succeeds.
                                smartLockIDName = SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, devID, Long.parseLong(moduleID));
                            } catch (Exception e) {
                            }
                        }
                        // Each code appends a fixed resource text. Module codes wrap the name
                        // between a _1 and a _2 fragment. An unlisted code leaves the message
                        // empty.
                        if (exCode == 4097) {
                            message += getText(R.string.my_low_voltage).toString();
                        } else if (exCode == 105) {
                            message += getText(R.string.my_exception_105).toString();
                        } else if (exCode == 102) {
                            message += getText(R.string.my_exception_102).toString();
                        } else if (exCode == 108) {
                            message += getText(R.string.my_exception_108).toString();
                        } else if (exCode == 103) {
                            message += getText(R.string.my_exception_103).toString();
                        } else if (exCode == 107) {
                            message += getText(R.string.my_exception_107).toString();
                        } else if (exCode == 206) {
                            message += getText(R.string.my_exception_206).toString();
                        } else if (exCode == 118) {
                            message += getText(R.string.my_exception_118_1).toString() + smartLockIDName + getText(R.string.my_exception_118_2).toString();
                        } else if (exCode == 111) {
                            message += getText(R.string.my_exception_111_1).toString() + smartLockIDName + getText(R.string.my_exception_111_2).toString();
                        } else if (exCode == 112) {
                            message += getText(R.string.my_exception_112_1).toString() + smartLockIDName + getText(R.string.my_exception_112_2).toString();
                        } else if (exCode == 113) {
                            message += getText(R.string.my_exception_113_1).toString() + smartLockIDName + getText(R.string.my_exception_113_2).toString();
                        } else if (exCode == 114) {
                            message += getText(R.string.my_exception_114_1).toString() + smartLockIDName + getText(R.string.my_exception_114_2).toString();
                        } else if (exCode == 115) {
                            message += getText(R.string.my_exception_115_1).toString() + smartLockIDName + getText(R.string.my_exception_115_2).toString();
                        } else if (exCode == 116) {
                            message += getText(R.string.my_exception_116_1).toString() + smartLockIDName + getText(R.string.my_exception_116_2).toString();
                        } else if (exCode == 117) {
                            message += getText(R.string.my_exception_117_1).toString() + smartLockIDName + getText(R.string.my_exception_117_2).toString();
                        }

                        // These codes name the camera in the device field. Every other 259 code,
                        // including 4097, 105 and 116, shows the module hex there instead. This
                        // list differs from isModuleException by 116 and by the non-module codes,
                        // so keep the two in sync on purpose.
                        if (exCode == 102 || exCode == 108 || exCode == 103
                                || exCode == 107 || exCode == 206 || exCode == 118
                                || exCode == 111 || exCode == 112 || exCode == 113
                                || exCode == 114 || exCode == 115 || exCode == 117)
                        {
                            boolean isFound = false;
                            for (int i = 0; i < cameraList.size(); i++) {
                                if (cameraList.get(i).id.equals(devID)) {
                                    devName = cameraList.get(i).name;
                                    isFound = true;
                                    break;
                                }
                            }
                            if (isFound == false) {
                                try {
                                    Cursor cursor = SQLHelper.GetAccountCameraName(db, devID);
                                    if (cursor != null) {
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            String str = cursor.getString(0);
                                            if (str != null) {
                                                devName = str;
                                            }
                                        }
                                        cursor.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            devName = Hex;
                        }

                        if (localLag.contains("zh_CN")) {
                        } else {
                        }
                        iView1.setImageResource(R.drawable.account_notification_left_2);
                        iView2.setImageResource(R.drawable.account_notification_left_2);
                    } else {
                        // Unknown message codes still show their device fields, which are empty
                        // here, together with the time. The message text is blank.
                        message = "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On malformed JSON, every text field is cleared. tmpLong keeps whatever was
                // parsed before the failure, which may still be 0, the epoch.
                devID = "";
                devName = "";
                message = "";
            }

            ValtaBexApplication.MyLog("e","mqtt","tmpLong: " + tmpLong);
            Timestamp timestampOld = new Timestamp(tmpLong);
            Calendar caldar = Calendar.getInstance();
            // The deprecated Date getters compare the current date and the message date in the
            // device's default time zone. Both are read from the same Calendar, before and after
            // setTimeInMillis.
            int year = caldar.getTime().getYear();
            int month = caldar.getTime().getMonth();
            int date = caldar.getTime().getDate();
            caldar.setTimeInMillis(tmpLong);
            int yearNew = caldar.getTime().getYear();
            int monthNew = caldar.getTime().getMonth();
            int dateNew = caldar.getTime().getDate();
            int hour = caldar.getTime().getHours();

            ValtaBexApplication.MyLog("e","mqtt","timestamp: " + timestampOld);
            String dateStr = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The short formats only apply under zh_CN. Today shows "HH:mm", the same year shows
            // month, day and time, and another year shows the full date. Every other locale always
            // shows "yyyy-MM-dd HH:mm:ss".
            if(localLag.contains("zh_CN")) {
                if(year == yearNew) {
                    if(month == monthNew && date==dateNew)
                        sdf = new SimpleDateFormat("HH:mm");
                    else
                        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                }else {
                    sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                }

            }
            dateStr = sdf.format(timestampOld);
            tView1.setText(devID);
            tView4.setText(devName);
            tView5.setText(message);
            tView2.setText(dateStr);

            return view;
        }
    }
}
