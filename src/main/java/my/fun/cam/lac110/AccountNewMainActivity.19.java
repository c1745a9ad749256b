package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose adapter renders account system messages; every row is rebuilt from the JSON
 * stored in the message content each time it is shown.
 */
public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener
{
	private ArrayList<SystemMessage> recordNotifications;
	
	dbHelper SQLHelper;
	SQLiteDatabase db;
	ArrayList<AccountCameraListActivity.AccountCameraInfo> myDevList; 
	
	class NotificatoinItemAdapterNew extends ArrayAdapter<SystemMessage>
	{
		
		public NotificatoinItemAdapterNew(Context context, ArrayList<SystemMessage> list)
		{
			// The resource id is -1 because getView inflates its own layout and never lets
			// ArrayAdapter inflate one.
			super(context, -1, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			String str1 = "";
ValtaBexApplication.MyLog("e", "myu", "getView " + position); 
			LayoutInflater lin = LayoutInflater.from(getContext());
			View cView;
			if(convertView == null)
			{
				cView = lin.inflate(R.layout.activity_notification_item_new, null);
			}
			else
			{
				cView = convertView;
			}
	    
			ArrayList<AccountCameraListActivity.AccountCameraInfo> tmpList = myDevList;
			// Rows are read from recordNotifications rather than the list handed to the
			// constructor, so the adapter's count and this list must hold the same elements or
			// get() can go out of range.
			SystemMessage systemMessage = recordNotifications.get(position);
	    
			TextView textView2 = (TextView)cView.findViewById(R.id.textView2); 			// time
			TextView textView1 = (TextView)cView.findViewById(R.id.textView1);			// cam id/door sensor id
			TextView textView4 = (TextView)cView.findViewById(R.id.textView4);			// cam name/door sensor device id
			TextView textView5 = (TextView)cView.findViewById(R.id.textView5);			// event
			ImageView imageView1 = (ImageView)cView.findViewById(R.id.imageView1);		// type
			ImageView imageView2 = (ImageView)cView.findViewById(R.id.imageView2);
			
			// Every branch that wants another icon overwrites this default; codes 1, 4, 5 and 7
			// keep it, and a recycled row starts from it again instead of keeping the previous
			// row's icon.
			imageView1.setImageResource(R.drawable.account_icon_message);
			imageView2.setImageResource(R.drawable.account_icon_message);
			
			
			String language = getLocalLanguage();
			
			String bodySensorId = "", bodySensorChId = "", bodyEvent = "";
			String bodySensorType = "";
			// Stays 0 when the message fails to parse or has an unhandled code, so the row then
			// shows the epoch instant in the local zone.
			Long bodyTimestamp = (long)0;

			try
			{
ValtaBexApplication.MyLog("e", "myu", "tmpMessage" + systemMessage.getMsg_content()); 
				// The outer object carries "_msg_code" and a "_msg" string that is itself JSON,
				// which each branch parses again; a missing key anywhere throws JSONException and
				// lands in the catch below.
				JSONObject bodyMsg = new JSONObject(systemMessage.getMsg_content());
				String cause = bodyMsg.getString("_msg");
				int tmpIdd = 0;
				tmpIdd= bodyMsg.getInt("_msg_code");
				
				if(tmpIdd == 1)
				{
ValtaBexApplication.MyLog("e", "myu", "_msg_code 1");
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id");
					str1 = msg1Obj.getString("dev_name");
					String userID = msg1Obj.getString("user_id");
					String userName = msg1Obj.getString("user_name");
					Long tmpTimestamp = msg1Obj.getLong("timestamp");
					// Message timestamps are seconds and Timestamp needs milliseconds, e.g.
					// 1600000000 becomes 1600000000000.
					bodyTimestamp = tmpTimestamp * 1000;
ValtaBexApplication.MyLog("e", "myu", "devID" + bodySensorId);
ValtaBexApplication.MyLog("e", "myu", "devName" + str1);
ValtaBexApplication.MyLog("e", "myu", "userID" + userID);
ValtaBexApplication.MyLog("e", "myu", "userName" + userName);
ValtaBexApplication.MyLog("e", "myu", "timestamp" + tmpTimestamp);
					
					boolean getNameOK = false;
					// A name from the in-memory device list wins over the name carried in the
					// message; the database is read only when no id matches.
					for(int i = 0; i < tmpList.size(); i++)
					{
						if(tmpList.get(i).id.equals(bodySensorId))
						{
							str1 = tmpList.get(i).name;
							getNameOK = true;
							break;
						}
					}
						
					if(getNameOK == false)
					{
						try
						{
							// The cursor is closed only on the non-null path; any exception here
							// is swallowed so the message's own dev_name stays.
							Cursor myCu = SQLHelper.GetAccountCameraName(db, bodySensorId);
							if(myCu != null)
							{
								if(myCu.getCount() > 0)
								{
									myCu.moveToFirst();
									String tmpN2 = myCu.getString(0);
									if(tmpN2 != null)
									{
										str1 = tmpN2;
									}
								}
					
								myCu.close();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					// Only locales whose string contains "zh_CN" get the Chinese text; every other
					// locale falls to English.
					if(language.contains("zh_CN"))
					{
						bodyEvent = "好友 " + userName + " 正在观看现场视频";
					}
					else
					{
						bodyEvent = "" + userName + " is watching live view";
					}
				}
	
				else if(bodyMsg.getInt("_msg_code") == 2)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id");
					str1 = msg1Obj.getString("dev_name");
					bodyTimestamp = (long)(msg1Obj.getLong("timestamp")) * 1000;
					
					boolean getNameOK = false;
					for(int i = 0; i < tmpList.size(); i++)
					{
						if(tmpList.get(i).id.equals(bodySensorId))
						{
							str1 = tmpList.get(i).name;
							getNameOK = true;
							break;
						}
					}
						
					if(getNameOK == false)
					{
						try
						{
							Cursor myCu = SQLHelper.GetAccountCameraName(db, bodySensorId);
							if(myCu != null)
							{
								if(myCu.getCount() > 0)
								{
									myCu.moveToFirst();
									String tmpN2 = myCu.getString(0);
									if(tmpN2 != null)
									{
										str1 = tmpN2;
									}
								}
					
								myCu.close();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if(language.contains("zh_CN"))
					{
						bodyEvent = "设备视频连接失效，请检查网络";
					}
					else
					{
						bodyEvent = "Device is not connected to network";
					}
					
					imageView1.setImageResource(R.drawable.account_notification_left_2);
					imageView2.setImageResource(R.drawable.account_notification_left_2);
				}
				else if(bodyMsg.getInt("_msg_code") == 3)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("user_id");
					str1 = msg1Obj.getString("user_name");
					String devOs = msg1Obj.getString("dev_os");
					// The value is fetched only so that a message without "ip" fails parsing like
					// one with a bad format.
					msg1Obj.getString("ip");
					bodyTimestamp = (long)(msg1Obj.getLong("timestamp")) * 1000;
					
					if(language.contains("zh_CN"))
					{
						// Any dev_os other than "android", "ios" or "iphone" gets the generic
						// other-phone wording.
						if(devOs.equals("android"))
						{
							bodyEvent = "使用安卓手机异常登录，如非本人操作，请尽快修改账户密码";
						}
						else if(!devOs.equals("ios") && !devOs.equals("iphone"))
						{
							bodyEvent = "使用其他手机异常登录，如非本人操作，请尽快修改账户密码";
						}
						else
						{
							bodyEvent = "使用苹果手机异常登录，如非本人操作，请尽快修改账户密码";
						}
					}
					else
					{
						bodyEvent = "login using different phone";
					}
					
					imageView1.setImageResource(R.drawable.account_notification_left_2);
					imageView2.setImageResource(R.drawable.account_notification_left_2);
				}
				else if(bodyMsg.getInt("_msg_code") == 4)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("user_id");
					str1 = msg1Obj.getString("user_name");
					String devOs = msg1Obj.getString("dev_os");
					bodyTimestamp = (long)(msg1Obj.getLong("timestamp")) * 1000;
					
					if(language.contains("zh_CN"))
					{
						if(devOs.equals("android"))
						{
							bodyEvent = "账户绑定到新的安卓设备，作为常用安全终端";
						}
						else if(!devOs.equals("ios") && !devOs.equals("iphone"))
						{
							bodyEvent = "账户绑定到新的其他设备，作为常用安全终端";
						}
						else
						{
							bodyEvent = "账户绑定到新的苹果设备，作为常用安全终端";
						}
					}
					else
					{
						bodyEvent = "Account bind to new deivce";
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 5)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("user_id_from");
					str1 = msg1Obj.getString("user_name_from");
					// Read only to require the key; the recipient id is not displayed.
					msg1Obj.getString("user_id_to");
					String shareDevId = msg1Obj.getString("dev_id");
					String shareDevName = msg1Obj.getString("dev_name");
					bodyTimestamp = (long)(msg1Obj.getLong("timestamp")) * 1000;
					
					// Here the lookup renames the shared device shown in the event text, while
					// textView4 keeps the sender's name.
					boolean getNameOK = false;
					for(int i = 0; i < tmpList.size(); i++)
					{
						if(tmpList.get(i).id.equals(shareDevId))
						{
							shareDevName = tmpList.get(i).name;
							getNameOK = true;
							break;
						}
					}
						
					if(getNameOK == false)
					{
						try
						{
							Cursor myCu = SQLHelper.GetAccountCameraName(db, shareDevId);
							if(myCu != null)
							{
								if(myCu.getCount() > 0)
								{
									myCu.moveToFirst();
									String tmpN2 = myCu.getString(0);
									if(tmpN2 != null)
									{
										shareDevName = tmpN2;
									}
								}
					
								myCu.close();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if(language.contains("zh_CN"))
					{
						bodyEvent = "分享现场" + shareDevName + " 给您，欢迎访问现场";
					}
					else
					{
						bodyEvent = "share " + shareDevName + "to you";
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 7)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id");
					str1 = msg1Obj.getString("dev_name");
					String userID = msg1Obj.getString("user_id");
					String spName = msg1Obj.getString("sp_name");
					Long tmpTimestamp = msg1Obj.getLong("timestamp");
					bodyTimestamp = tmpTimestamp * 1000;
ValtaBexApplication.MyLog("e", "myu", "devID" + bodySensorId);
ValtaBexApplication.MyLog("e", "myu", "devName" + str1);
ValtaBexApplication.MyLog("e", "myu", "userID" + userID);
ValtaBexApplication.MyLog("e", "myu", "sp_name" + spName);
ValtaBexApplication.MyLog("e", "myu", "timestamp" + tmpTimestamp);
					
					boolean getNameOK = false;
					for(int i = 0; i < tmpList.size(); i++)
					{
						if(tmpList.get(i).id.equals(bodySensorId))
						{
							str1 = tmpList.get(i).name;
							getNameOK = true;
							break;
						}
					}
						
					if(getNameOK == false)
					{
						try
						{
							Cursor myCu = SQLHelper.GetAccountCameraName(db, bodySensorId);
							if(myCu != null)
							{
								if(myCu.getCount() > 0)
								{
									myCu.moveToFirst();
									String tmpN2 = myCu.getString(0);
									if(tmpN2 != null)
									{
										str1 = tmpN2;
									}
								}
					
								myCu.close();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					if(language.contains("zh_CN"))
					{
						bodyEvent = "接警中心 " + spName + " 正在访问设备";
					}
					else
					{
						bodyEvent = "Alarm Center" + spName + " is watching live view";
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 257)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id"); // dev_id
					bodyTimestamp = (long)(msg1Obj.getLong("timestamp")) * 1000;
					
					if(language.contains("zh_CN"))
					{
						bodyEvent += getText(R.string.MotionDetectionAlarm).toString();
						
						imageView1.setImageResource(R.drawable.account_notifcation_left_1);
						imageView2.setImageResource(R.drawable.account_notifcation_left_1);
					}
					else
					{
						bodyEvent += getText(R.string.MotionDetectionAlarm).toString();
						
						imageView1.setImageResource(R.drawable.account_notifcation_left_1);
						imageView2.setImageResource(R.drawable.account_notifcation_left_1);
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 259)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id"); // dev_id
					bodySensorChId = msg1Obj.getString("module_id");
					bodyTimestamp = (long)(msg1Obj.getLong("timestamp")) * 1000;
					int  ex_code = msg1Obj.getInt("ex_code");
					
					String tmpSmartLockId = "";
					String smartLockIDName = "";
					// These lock-related codes need the module id as text; a module_id that is not
					// a decimal number throws NumberFormatException, which the JSONException catch
					// does not handle.
					if(ex_code == 111 || ex_code == 112 || ex_code == 113 || ex_code == 114 || ex_code == 115 || ex_code == 117 || ex_code == 118)
					{
						// The hex form is padded to at least six digits, e.g. module 255 gives
						// "0000FF".
						tmpSmartLockId = Long.toHexString(Long.valueOf(bodySensorChId)).toUpperCase();
						while(tmpSmartLockId.length() < 6)
						{
							tmpSmartLockId = "0" + tmpSmartLockId;
						}
				    	
						ValtaBexApplication.MyLog("mlog", "myu", "my low voltage " + bodySensorId + " " + bodySensorChId);
						Cursor csLight = SQLHelper.GetChannelName2(db, bodySensorId, Integer.parseInt(bodySensorChId));
						if(csLight != null)
						{
							if(csLight.getCount() > 0)
							{
								csLight.moveToFirst();
								String tmpChName = csLight.getString(0);
								if(tmpChName != null)
								{
									smartLockIDName = tmpChName;
								}
							}
						
							csLight.close();
						}
					
						// fall back to the zero-padded hex module id
						if(smartLockIDName.length() == 0)
						{
							smartLockIDName = Long.toHexString(Long.valueOf(bodySensorChId)).toUpperCase();
							while(smartLockIDName.length() < 6)
							{
								smartLockIDName = "0" + smartLockIDName;
							}
						}
					
					
						ValtaBexApplication.MyLog("mlog", "myu", "smartLockIDName: " + smartLockIDName);
					}
					try
					{
						// This name, when the call succeeds, replaces both the channel-table name
						// and the hex fallback; on any exception the earlier value is kept.
						smartLockIDName = SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, bodySensorId, Long.parseLong(bodySensorChId));
					}
					catch(Exception e)
					{
						
					}
					
					// Codes with no matching branch leave the event text empty.
					if(ex_code == 4097)
					{
						bodyEvent += getText(R.string.my_low_voltage).toString();
					}
					else if(ex_code == 105)
					{
						bodyEvent += getText(R.string.my_exception_105).toString();
					}
					else if(ex_code == 102)
					{
						bodyEvent += getText(R.string.my_exception_102).toString();
					}
					else if(ex_code == 108)
					{
						bodyEvent += getText(R.string.my_exception_108).toString();		
					}
					else if(ex_code == 103)
					{
						bodyEvent += getText(R.string.my_exception_103).toString();
					}
					else if(ex_code == 107)
					{
						bodyEvent += getText(R.string.my_exception_107).toString();	
					}
					else if(ex_code == 118)
					{
						bodyEvent += getText(R.string.my_exception_118_1).toString() + smartLockIDName + getText(R.string.my_exception_118_2).toString();	
					}
					else if(ex_code == 111)
					{
						bodyEvent += getText(R.string.my_exception_111_1).toString() + getText(R.string.my_exception_111_2).toString();	
					}
					else if(ex_code == 112)
					{
						bodyEvent += getText(R.string.my_exception_112_1).toString() + getText(R.string.my_exception_112_2).toString();	
					}
					else if(ex_code == 113)
					{
						bodyEvent += getText(R.string.my_exception_113_1).toString() + getText(R.string.my_exception_113_2).toString();	
					}
					else if(ex_code == 114)
					{
						bodyEvent += getText(R.string.my_exception_114_1).toString() + getText(R.string.my_exception_114_2).toString();	
					}
					else if(ex_code == 115)
					{
						bodyEvent += getText(R.string.my_exception_115_1).toString() + getText(R.string.my_exception_115_2).toString();	
					}
					else if(ex_code == 116)
					{
						bodyEvent += getText(R.string.my_exception_116_1).toString() + getText(R.string.my_exception_116_2).toString();	
					}
					else if(ex_code == 117)
					{
						bodyEvent += getText(R.string.my_exception_117_1).toString() + getText(R.string.my_exception_117_2).toString();	
					}
					
					// Device-level codes show the device name; all other codes, 4097 and 105
					// included, show the padded hex module id instead.
					if(ex_code == 102 || ex_code == 108 || ex_code == 103 || ex_code == 107 || ex_code == 118 || ex_code == 111 || ex_code == 112 || ex_code == 113 || ex_code == 114 || ex_code == 115 || ex_code == 117)
					{
						boolean getNameOK = false;
						for(int i = 0; i < tmpList.size(); i++)
						{
							if(tmpList.get(i).id.equals(bodySensorId))
							{
								str1 = tmpList.get(i).name;
								getNameOK = true;
								break;
							}
						}
							
						if(getNameOK == false)
						{
							try
							{
								Cursor myCu = SQLHelper.GetAccountCameraName(db, bodySensorId);
								if(myCu != null)
								{
									if(myCu.getCount() > 0)
									{
										myCu.moveToFirst();
										String tmpN2 = myCu.getString(0);
										if(tmpN2 != null)
										{
											str1 = tmpN2;
										}
									}
						
									myCu.close();
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						str1 = Long.toHexString(Long.valueOf(bodySensorChId)).toUpperCase();
						while(str1.length() < 6)
						{
							str1 = "0" + str1;
						}
					}
					
					
					if(language.contains("zh_CN"))
					{
						imageView1.setImageResource(R.drawable.account_notification_left_2);
						imageView2.setImageResource(R.drawable.account_notification_left_2);
					}
					else
					{

						imageView1.setImageResource(R.drawable.account_notification_left_2);
						imageView2.setImageResource(R.drawable.account_notification_left_2);
					}
				}
				else if(bodyMsg.getInt("_msg_code") == 258 || bodyMsg.getInt("_msg_code") == 260)
				{
					JSONObject msg1Obj = new JSONObject(cause);
					bodySensorId = msg1Obj.getString("dev_id"); // dev_id
					bodySensorChId = msg1Obj.getString("module_id");
					bodyTimestamp = (long)(msg1Obj.getLong("timestamp")) * 1000;
int assist = msg1Obj.getInt("assist");
int category = msg1Obj.getInt("category");
String data = msg1Obj.getString("data");
					
					if(category == 1 || category == 23 || category == 41)
					{
						bodySensorType += getText(R.string.PIRMotionSensor).toString();
					}
					else if(category == 2 || category == 22)
					{
						// A door category whose data is neither value adds no label.
						if (data.equals("door_opend"))
						{
							bodySensorType += getText(R.string.DoorSensor1).toString();
						} 
						else if (data.equals("door_closed"))
						{
							bodySensorType += getText(R.string.DoorSensor2).toString();
						}							
					}
					else if(category == 3 || category == 27 || category == 42)
					{
						bodySensorType += getText(R.string.SmokeDetector).toString();
					}
					else if(category == 4 || category == 24 || category == 48)
					{
						bodySensorType += getText(R.string.RCSOSKey).toString();
					}
					else if(category == 29 || category == 47)
					{
						bodySensorType += getText(R.string.PanicButton).toString();
					}
					else if(category == 8)
					{
						bodySensorType += getText(R.string.PanicButton).toString();
					}
					else if(category == 9)
					{
						bodySensorType += getText(R.string.SOSMedicalHelp).toString();
					}
					else if(category == 17)
					{
						bodySensorType += getText(R.string.Keyboard).toString();
					}
					else if(category == 25 || category == 44)
					{
						bodySensorType += getText(R.string.GasDetector).toString();
					}
					else if(category == 26 || category == 51)
					{
						bodySensorType += getText(R.string.Water_Detector).toString();
					}
					else if(category == 30 || category == 52)
					{
						bodySensorType += getText(R.string.GlassBrokenSensor).toString();
					}
					else if(category == 32 || category == 40)
					{
						bodySensorType += getText(R.string.DoorSensor1).toString();
					}
					else if(category == 62)
					{
						bodySensorType += getString(R.string.my_sensor_lock).toString();
					}
					else if(category == 63)
					{
						bodySensorType += getString(R.string.my_doorbell).toString();
					}
					else if(category == 10)
					{
						bodySensorType += getString(R.string.my_sensor_ai_fd).toString();
					}
					else if(category == 11)
					{
						bodySensorType += getString(R.string.my_sensor_ai_ad).toString();
					}
					else if(category == 36)
					{
						bodySensorType += getString(R.string.my_sensor_ai_od).toString();
					}
					
					// This padded hex id is overwritten by the database device name at the end of
					// the branch, so it is never displayed from here.
					str1 = Long.toHexString(Long.valueOf(bodySensorChId)).toUpperCase();
					while(str1.length() < 6)
					{
						str1 = "0" + str1;
					}

					// An unknown device leaves tmpS1 empty, so the row shows a blank name rather
					// than the hex id.
					Cursor cs = SQLHelper.GetAccountCameraName(db, bodySensorId);
					String tmpS1 = "";
					if(cs != null)
					{
						if(cs.getCount() > 0)
						{
							cs.moveToFirst();
							String tmpChName = cs.getString(0);
							if(tmpChName != null)
							{
								tmpS1 = tmpChName;
							}
						}
						
						cs.close();
					}

					
					if(language.contains("zh_CN"))
					{
						bodyEvent += "";
						bodyEvent += bodySensorType;
						
						
					}
					else
					{
						bodyEvent += "";
						bodyEvent += bodySensorType;

					}
					
					if(assist == 1)
					{
						// read ch name
						Cursor cs2 = SQLHelper.GetChannelName2(db, bodySensorId, Integer.parseInt(bodySensorChId));
						String tmpS2 = "";
						if(cs2 != null)
						{
							if(cs2.getCount() > 0)
							{
								cs2.moveToFirst();
								String tmpChName = cs2.getString(0);
								if(tmpChName != null)
								{
									tmpS2 = tmpChName;
								}
							}
							
							cs2.close();
						}
						
						// Replaces the event text built above, e.g. "<label>(<channel name>)"
						// followed by the assist-alarm string; the parentheses stay even when the
						// channel name is empty.
						bodyEvent = bodySensorType + "(" + tmpS2 + ")" + getString(R.string.my_assist_alarm);
					}
					
					imageView1.setImageResource(R.drawable.account_notifcation_left_1);
					imageView2.setImageResource(R.drawable.account_notifcation_left_1);
					
					// Assigned last so the device name from the database is what textView4 shows.
					str1 = tmpS1;
				}
				
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
				// a malformed message leaves the row's texts blank
				bodySensorId = "";
				str1 = "";
				bodyEvent = "";
			}	

// The time is formatted even after a parse failure, using whatever timestamp was set before the
// failure.
ValtaBexApplication.MyLog("e", "mqtt", "tmpLong: " + bodyTimestamp);
			Timestamp timestamp = new Timestamp(bodyTimestamp);
			
			SimpleDateFormat df;
			Calendar calendar = Calendar.getInstance();
			// The deprecated Date getters work in the default time zone, and getYear counts from
			// 1900; both sides use the same getters, so the comparisons still line up.
			int yearNow = calendar.getTime().getYear();
			int monthNow = calendar.getTime().getMonth();
			int dateNow = calendar.getTime().getDate();
			// The calendar is reused, so the "now" fields must be read before this line moves it
			// to the message time.
			calendar.setTimeInMillis(timestamp.getTime());
			int year = calendar.getTime().getYear();
			int month = calendar.getTime().getMonth();
			int dd = calendar.getTime().getDate();
			int hho = calendar.getTime().getHours();
			
ValtaBexApplication.MyLog("e", "mqtt", "timestamp: " + timestamp);
			// Non-Chinese locales always get the full date and time; only zh_CN shortens it to the
			// time of day for today or drops the year within the current year.
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			
			if(language.contains("zh_CN"))
			{
				if(yearNow == year)
				{
					if(monthNow == month && dateNow == dd)
						df = new SimpleDateFormat("HH:mm"); 
					else
						df = new SimpleDateFormat("MM月dd日 HH:mm"); 
				}
				else
					df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); 
			}
				
			
			// All four views are set on every call because convertView may hold text from an
			// earlier row.
			textView1.setText(bodySensorId);
			textView4.setText(str1);
			textView5.setText(bodyEvent);
			textView2.setText(df.format(timestamp));
			
			return cView;
		}
		
	}
}
