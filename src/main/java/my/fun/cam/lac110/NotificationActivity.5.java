package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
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

public class NotificationActivity extends Activity implements AbsListView.OnScrollListener{
	
	dbHelper SQLHelper;
	SQLiteDatabase db = null;
	
	private ArrayList<SystemMessage> recordWarnings=new ArrayList<SystemMessage>();
	
	ArrayList<AccountCameraListActivity.AccountCameraInfo> cameraList;
	
	/**
	 * Builds one notification row per SystemMessage. The JSON in msg_content holds "_msg_code" and
	 * "_msg", and "_msg" is itself a JSON string that is parsed a second time for each code.
	 */
	class NotificatoinItemAdapterWarning extends ArrayAdapter<SystemMessage>
	{
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	String camera_id="";
	    	String camera_name="";
	    	String tmpMessage="";
	    	ValtaBexApplication.MyLog("e","myu","getView "+position);
	        LayoutInflater inflater = LayoutInflater.from(getContext());
	    	View v;
	    	if(convertView==null)
	            v = inflater.inflate(R.layout.activity_notification_item, null);
	        else
	        	v=convertView;
	    	// Reads the outer list, not the adapter's own copy. The two must stay the same list,
	    	// or positions will not match.
	    	SystemMessage record=recordWarnings.get(position);
            TextView time = (TextView) v.findViewById(R.id.textView2);
            TextView devId = (TextView) v.findViewById(R.id.textView1);
            TextView devName = (TextView) v.findViewById(R.id.textView4);
            TextView content = (TextView) v.findViewById(R.id.textView5);
            ImageView img_left1 = (ImageView)v.findViewById(R.id.imageView1);
            ImageView img_left2 = (ImageView)v.findViewById(R.id.imageView2);
            img_left1.setImageResource(R.drawable.account_icon_message);
            img_left2.setImageResource(R.drawable.account_icon_message);
            
            // The language is matched with contains("zh_CN"), so only that exact tag picks the
            // Chinese texts. Other Chinese locales get English.
            String local_language = getLocalLanguage();
            boolean clickable=false;
            String cameraID_F = "";
        	String alarmTime_F = "";
        	String alarmType_F = "";
        	Long tmpLong=0L;
            try {
            	
            	ValtaBexApplication.MyLog("e","myu","tmpMessage"+record.getMsg_content());
            	// Messages with a code not handled below keep empty texts and a time of 0.
            	JSONObject jsonObj=new JSONObject(record.getMsg_content());
            	String msgBody=jsonObj.getString("_msg");
            	int msg_code=jsonObj.getInt("_msg_code");
            	if(msg_code==1)
            	{
            		ValtaBexApplication.MyLog("e", "myu", "_msg_code 1");
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		camera_name=jsonObj1.getString("dev_name");
            		String userID=jsonObj1.getString("user_id");
            		String userName=jsonObj1.getString("user_name");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		ValtaBexApplication.MyLog("e","myu","devID"+camera_id);
                	ValtaBexApplication.MyLog("e","myu","devName"+camera_name);
                	ValtaBexApplication.MyLog("e","myu","userID"+userID);
                	ValtaBexApplication.MyLog("e","myu","userName"+userName);
                	ValtaBexApplication.MyLog("e","myu","timestamp"+ts);
                    // A name from the account's camera list overrides dev_name from the message.
                    // The local database is tried only when the id is not in that list, and a null
                    // name from it keeps the earlier value.
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(camera_id))
			        	{
			        		camera_name=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		// Database errors here are printed and ignored, so the row falls back
				    		// to the name already set.
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					camera_name = tmpCameraName;
				    				}
				    			}
				    			// The cursor is closed only on the normal path. An exception after
				    			// the query skips the close.
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="好友 "+userName+" 正在观看现场视频";
			        else
			        	tmpMessage=userName+" is watching live view";
            	}
            	else if(msg_code==2)
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		camera_name=jsonObj1.getString("dev_name");
            		
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(camera_id))
			        	{
			        		camera_name=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					camera_name = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="设备视频连接失效，请检查网络";
			        else
			        	tmpMessage="Device is not connected to network";
			        
			        img_left1.setImageResource(R.drawable.account_notification_left_2);
	                img_left2.setImageResource(R.drawable.account_notification_left_2);
            	}
            	else if(msg_code==6)
            	{
            		Log.e("myu","msg6");
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("device_id");
            		camera_name=jsonObj1.getString("dev_name");
            		Long ts=jsonObj1.getLong("offline_ts");
            		tmpLong=ts*1000;
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(camera_id))
			        	{
			        		camera_name=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					camera_name = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="设备长时间离线，请检查网络";
			        else
			        	tmpMessage="Device is not connected to network";
			        
			        img_left1.setImageResource(R.drawable.account_notification_left_2);
	                img_left2.setImageResource(R.drawable.account_notification_left_2);
            	}
            	else if(msg_code==7)
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		camera_name=jsonObj1.getString("dev_name");
            		String userID=jsonObj1.getString("user_id");
            		String spName=jsonObj1.getString("sp_name");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		ValtaBexApplication.MyLog("e","myu","devID"+camera_id);
                	ValtaBexApplication.MyLog("e","myu","devName"+camera_name);
                	ValtaBexApplication.MyLog("e","myu","userID"+userID);
                	ValtaBexApplication.MyLog("e","myu","sp_name"+spName);
                	ValtaBexApplication.MyLog("e","myu","timestamp"+ts);
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(camera_id))
			        	{
			        		camera_name=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					camera_name = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="接警中心 "+spName+" 正在访问设备";
			        else
			        	tmpMessage="Alarm Center"+spName+" is watching live view";
            	}
            	else if(msg_code==8)
            	{
            		ValtaBexApplication.MyLog("mlog","myu","notificaitonactivity_msg_code8 "+msgBody);
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		// For code 8 the title fills both the id and name columns, and the content is
            		// shown as given.
            		camera_id=jsonObj1.getString("title");
            		tmpMessage=jsonObj1.getString("content");
            		tmpLong=record.getMsg_time().getTime();
            		camera_name=camera_id;
            	}
            	else if(msg_code==4)
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		// For account codes (3 and 4), the id and name columns hold the user, not a
            		// camera.
            		camera_id=jsonObj1.getString("user_id");
            		camera_name=jsonObj1.getString("user_name");
            		String devOS=jsonObj1.getString("dev_os");
            		
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		
			        if(local_language.contains("zh_CN"))
			        {
			        	if(devOS.equals("android"))
			        		tmpMessage="账户绑定到新的安卓设备，作为常用安全终端";
			        	else if(devOS.equals("ios") || devOS.equals("iphone"))
			        		tmpMessage="账户绑定到新的苹果设备，作为常用安全终端";
			        	else
			        		tmpMessage="账户绑定到新的其他设备，作为常用安全终端";
			        }
			        else
			        {
			        	tmpMessage="Account bind to new deivce";
			        }
            	}
            	else if(msg_code==3)
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("user_id");
            		camera_name=jsonObj1.getString("user_name");
            		String devOS=jsonObj1.getString("dev_os");
            		// The "ip" value is read only so that a missing key raises JSONException. The
            		// value itself is not used.
            		jsonObj1.getString("ip");
            		
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		if(local_language.contains("zh_CN"))
            		{
            			if(devOS.equals("android"))
			        		tmpMessage="使用安卓手机异常登录，如非本人操作，请尽快修改账户密码";
			        	else if(devOS.equals("ios") || devOS.equals("iphone"))
			        		tmpMessage="使用苹果手机异常登录，如非本人操作，请尽快修改账户密码";
			        	else
			        		tmpMessage="使用其他手机异常登录，如非本人操作，请尽快修改账户密码";
            		}
            		else
            		{
            			tmpMessage="login using different phone";
            		}
		            img_left1.setImageResource(R.drawable.account_notification_left_2);
		            img_left2.setImageResource(R.drawable.account_notification_left_2);
            	}
            	else if(msg_code==5)
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		// For code 5 the columns show the sending user. The shared device's name is
            		// resolved separately and used only in the message text.
            		camera_id=jsonObj1.getString("user_id_from");
            		camera_name=jsonObj1.getString("user_name_from");
            		// As with "ip", this read only requires the key to be present.
            		jsonObj1.getString("user_id_to");
            		String sharedDevID=jsonObj1.getString("dev_id");
            		String sharedDevName=jsonObj1.getString("dev_name");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
                    boolean hasThisCamera=false;
			        for(int j=0;j<cameraList.size();++j)
			        {
			        	if(cameraList.get(j).id.equals(sharedDevID))
			        	{
			        		sharedDevName=cameraList.get(j).name;
			        		hasThisCamera=true;
			        		break;
			        	}
			        }
			        if(hasThisCamera==false)
			        {
			        	try
				    	{
				    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, sharedDevID);
				    		if(tmpCursor!=null)
				    		{
				    			if(tmpCursor.getCount()>0)
				    			{
				    				tmpCursor.moveToFirst();
				    				String tmpCameraName = tmpCursor.getString(0);
				    				if(tmpCameraName!=null)
				    				{
				    					sharedDevName = tmpCameraName;
				    				}
				    			}
				    			tmpCursor.close();
				    		}
				        }
				        catch (Exception e)
				        {
				        	e.printStackTrace();
				        }
			    	}
			        if(local_language.contains("zh_CN"))
			        	tmpMessage="分享现场"+sharedDevName+" 给您，欢迎访问现场";
			        else
			        	tmpMessage="share "+sharedDevName+"to you";
            	}
            	else if(msg_code==257) //video call
            	{
            		// Only code 257 rows are clickable. The detail screen receives the device id,
            		// the alarm time in seconds, and the fixed alarm type "11".
            		clickable=true;
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		
            		cameraID_F=camera_id;
            		alarmType_F="11";
            		alarmTime_F=""+ts;
            		
            		if(local_language.contains("zh_CN"))
            			tmpMessage=""+getText(R.string.MotionDetectionAlarm).toString();
			        else
			        	tmpMessage=""+getText(R.string.MotionDetectionAlarm).toString();
            		
            		img_left1.setImageResource(R.drawable.account_notifcation_left_1);
                    img_left2.setImageResource(R.drawable.account_notifcation_left_1);
            	}
            	else if(msg_code==258 || msg_code==260) //sensor alarm
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		String moduleIDNew_n=jsonObj1.getString("module_id");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		int sourceType=jsonObj1.getInt("assist");
            		int categoryType=jsonObj1.getInt("category");
            		String dataType=jsonObj1.getString("data");
            		
            		String tmpType="";
            		// Several category numbers map to the same sensor label. Category 2 or 22
            		// whose data is neither value leaves the label empty.
            		if(categoryType==1 || categoryType==23 || categoryType==41)
            		{
            			tmpType=getText(R.string.PIRMotionSensor).toString();
            		}
            		else if(categoryType==2 || categoryType==22)
            		{
            			if(dataType.equals("door_opend")){
            				tmpType=getText(R.string.DoorSensor1).toString();
            			}else if(dataType.equals("door_closed")){
            				tmpType=getText(R.string.DoorSensor2).toString();
            			}
            		}
            		else if(categoryType==32 || categoryType==40)
            		{
            			tmpType=getText(R.string.DoorSensor1).toString();
            		}
            		else if(categoryType==3 ||categoryType==27 || categoryType==42)
            		{
            			tmpType=getText(R.string.SmokeDetector).toString();
            		}
            		else if(categoryType==4||categoryType==24||categoryType==48)
            		{
            			tmpType=getText(R.string.RCSOSKey).toString();
            		}
            		else if(categoryType==29 ||categoryType==47)
            		{
            			tmpType=getText(R.string.PanicButton).toString();
            		}
            		else if(categoryType==8)
            		{
            			tmpType=getText(R.string.PanicButton).toString();
            		}
            		else if(categoryType==9) 
            		{
            			tmpType=getText(R.string.SOSMedicalHelp).toString();
            		}
            		else if(categoryType==17)
            		{
            			tmpType=getText(R.string.Keyboard).toString();
            		}
            		else if(categoryType==25 ||categoryType==44)
            		{
            			tmpType=getText(R.string.GasDetector).toString();
            		}
            		else if(categoryType==26||categoryType==51)
            		{
            			tmpType=getText(R.string.Water_Detector).toString();
            		}
            		else if(categoryType==30||categoryType==53) 
            		{
            			tmpType=getText(R.string.GlassBrokenSensor).toString();
            		}
            		else if(categoryType==62)
            		{
            			tmpType=getString(R.string.my_sensor_lock).toString();
            		}
            		else
            		{
            			tmpType="";
            		}
            		
            		String moduleIDNew=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
            		// The module id is shown as upper-case hex left-padded with zeros to at least
            		// six digits. For example, module_id "4660" gives "1234", then "001234".
            		// Longer ids are not cut.
            		while(moduleIDNew.length()<6)
            		{
            			moduleIDNew="0"+moduleIDNew;
            		}
            		
            		String tmpCameraName="";
            		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
            		if(tmpCursor!=null)
            		{
            			if(tmpCursor.getCount()>0)
            			{
            				tmpCursor.moveToFirst();
            				tmpCameraName = tmpCursor.getString(0);
            				if(tmpCameraName==null)
            				{
            					tmpCameraName = "";
            				}
            			}
            			tmpCursor.close();
            		}
            		
            		if(local_language.contains("zh_CN"))
            			tmpMessage=""+tmpType;
            		else
            			tmpMessage=""+tmpType;
            		
            		//assist alarm: append the channel name of the module
            		if(sourceType==1)
            		{
            			String moduleName_cName="";
            			// Integer.parseInt is used here while the hex form uses Long.valueOf. A
            			// module_id above the int range throws NumberFormatException, and that is
            			// not a JSONException, so the outer catch does not stop it.
            			Cursor tmpCursor5_cName = SQLHelper.GetChannelName2(db, camera_id, Integer.parseInt(moduleIDNew_n));
            			if(tmpCursor5_cName!=null)
            			{
            				if(tmpCursor5_cName.getCount()>0)
            				{
            					tmpCursor5_cName.moveToFirst();
            					moduleName_cName = tmpCursor5_cName.getString(0);
            					if(moduleName_cName==null)
            					{
            						moduleName_cName = "";
            					}
            				}
            				tmpCursor5_cName.close();
            			}
            			tmpMessage=tmpType+"("+moduleName_cName+")"+getString(R.string.my_assist_alarm);
            		}
            		
            		img_left1.setImageResource(R.drawable.account_notifcation_left_1);
                    img_left2.setImageResource(R.drawable.account_notifcation_left_1);
                    // For sensor alarms the name column always shows the device name from the
                    // local database. If there is no row, it shows an empty string, and cameraList
                    // is not consulted.
                    camera_name=tmpCameraName;
            	}
            	else if (msg_code==259) //module exception
            	{
            		JSONObject jsonObj1=new JSONObject(msgBody);
            		camera_id=jsonObj1.getString("dev_id");
            		String moduleIDNew_n=jsonObj1.getString("module_id");
            		Long ts=jsonObj1.getLong("timestamp");
            		tmpLong=ts*1000;
            		int sourceType=jsonObj1.getInt("ex_code");
            		
            		String moduleName_cName="";
            		// For these exception codes the module's channel name is looked up first. If
            		// it is empty, the padded hex id is used instead.
            		if(sourceType==118 || sourceType==111 || sourceType==112 || sourceType==113
            				|| sourceType==114 || sourceType==115 || sourceType==117 || sourceType==116)
            		{
            			String tmpType2b=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
	            		while(tmpType2b.length()<6)
	            		{
	            			tmpType2b="0"+tmpType2b;
	            		}
	            		ValtaBexApplication.MyLog("mlog","myu","b my low voltage "+camera_id+" "+moduleIDNew_n);
	            		Cursor tmpCursor5_cName = SQLHelper.GetChannelName2(db, camera_id, Integer.parseInt(moduleIDNew_n));
	                	if(tmpCursor5_cName!=null)
	    				{
	    					if(tmpCursor5_cName.getCount()>0)
	    					{
	    						tmpCursor5_cName.moveToFirst();
	    						moduleName_cName = tmpCursor5_cName.getString(0);
	    						if(moduleName_cName==null)
	    						{
	    							moduleName_cName = "";
	    						}
	    					}
	    					tmpCursor5_cName.close();
	    				}
	                	if(moduleName_cName.length()==0)
	                	{
	                		moduleName_cName=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
	                		while(moduleName_cName.length()<6)
	                		{
	                			moduleName_cName="0"+moduleName_cName;
	                		}
	                	}
	                	ValtaBexApplication.MyLog("mlog","myu","smartLockIDName: "+moduleName_cName);
            		}
            		// When getSensorName succeeds, its result replaces the channel name just
            		// looked up. If it throws, the earlier value is kept.
            		try
            		{
            			moduleName_cName= SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, camera_id, Long.parseLong(moduleIDNew_n));
            		}
            		catch(Exception ex2)
            		{
            			
            		}
            		
            		String moduleIDNew=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
            		while(moduleIDNew.length()<6)
            		{
            			moduleIDNew="0"+moduleIDNew;
            		}
            		// A second lookup runs when the name is still empty or equals the padded hex
            		// id. Here that hex id counts as "no real name found".
            		if (moduleName_cName.length()==0 || moduleName_cName.equals(moduleIDNew))
            		{
            			if(sourceType==118 || sourceType==111 || sourceType==112 || sourceType==113
                				|| sourceType==114 || sourceType==115 || sourceType==117 || sourceType==116)
            			{
            				// moduleIDNew2 is built here but not used afterwards in this branch.
            				String moduleIDNew2=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase()+"B";
                			while(moduleIDNew2.length()<6)
                			{
                				moduleIDNew2="0"+moduleIDNew2;
                			}
                			ValtaBexApplication.MyLog("mlog","myu","b1 my low voltage "+camera_id+" "+moduleIDNew_n);
                			Cursor tmpCursor5_cName2 = SQLHelper.GetChannelName2(db, camera_id, Integer.parseInt(moduleIDNew_n));
    	                	if(tmpCursor5_cName2!=null)
    	    				{
    	    					if(tmpCursor5_cName2.getCount()>0)
    	    					{
    	    						tmpCursor5_cName2.moveToFirst();
    	    						moduleName_cName = tmpCursor5_cName2.getString(0);
    	    						if(moduleName_cName==null)
    	    						{
    	    							moduleName_cName = "";
    	    						}
    	    					}
    	    					else
    	    					{
    	    						moduleName_cName = "";
    	    					}
    	    					tmpCursor5_cName2.close();
    	    				}
    	                	else
    	                	{
    	                		moduleName_cName = "";
    	                	}
    	                	if(moduleName_cName.length()==0)
    	                	{
    	                		moduleName_cName=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
    	                		while(moduleName_cName.length()<6)
    	                		{
    	                			moduleName_cName="0"+moduleName_cName;
    	                		}
    	                	}
    	                	ValtaBexApplication.MyLog("mlog","myu","smartLockIDName: "+moduleName_cName);
            			}
            			try
            			{
	        				moduleName_cName= SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, camera_id, Long.parseLong(moduleIDNew_n));
            			}
						catch(Exception ex2)
						{
							
						}
            		}
            		
            		// Codes 111 to 118 wrap the module name between two localized parts. Any code
            		// not listed here gives an empty message.
            		if (sourceType==4097)
            		{
            			tmpMessage= getText(R.string.my_low_voltage).toString();
            		}
            		else if(sourceType==105)
            		{
            			tmpMessage= getText(R.string.my_exception_105).toString();
            		}
            		else if(sourceType==102)
            		{
            			tmpMessage= getText(R.string.my_exception_102).toString();
            		}
            		else if(sourceType==108)
            		{
            			tmpMessage= getText(R.string.my_exception_108).toString();
            		}
            		else if(sourceType==103)
            		{
            			tmpMessage= getText(R.string.my_exception_103).toString();
            		}
            		else if(sourceType==107)
            		{
            			tmpMessage= getText(R.string.my_exception_107).toString();
            		}
            		else if(sourceType==206)
            		{
            			tmpMessage= getText(R.string.my_exception_206).toString();
            		}
            		else if(sourceType==118)
            		{
            			tmpMessage= getText(R.string.my_exception_118_1).toString()+moduleName_cName+getText(R.string.my_exception_118_2).toString();
            		}
            		else if(sourceType==111)
            		{
            			tmpMessage= getText(R.string.my_exception_111_1).toString()+moduleName_cName+getText(R.string.my_exception_111_2).toString();
            		}
            		else if(sourceType==112)
            		{
            			tmpMessage= getText(R.string.my_exception_112_1).toString()+moduleName_cName+getText(R.string.my_exception_112_2).toString();
            		}
            		else if(sourceType==113)
            		{
            			tmpMessage= getText(R.string.my_exception_113_1).toString()+moduleName_cName+getText(R.string.my_exception_113_2).toString();
            		}
            		else if(sourceType==114)
            		{
            			tmpMessage= getText(R.string.my_exception_114_1).toString()+moduleName_cName+getText(R.string.my_exception_114_2).toString();
            		}
            		else if(sourceType==115)
            		{
            			tmpMessage= getText(R.string.my_exception_115_1).toString()+moduleName_cName+getText(R.string.my_exception_115_2).toString();
            		}
            		else if(sourceType==116)
            		{
            			tmpMessage= getText(R.string.my_exception_116_1).toString()+moduleName_cName+getText(R.string.my_exception_116_2).toString();
            		}
            		else if(sourceType==117)
            		{
            			tmpMessage= getText(R.string.my_exception_117_1).toString()+moduleName_cName+getText(R.string.my_exception_117_2).toString();
            		}
            		else
            		{
            			tmpMessage="";
            		}
            		
            		// Code 116 is not in this list, unlike the name lookup above. For 116, and for
            		// every code not listed, the name column shows the module's channel name
            		// instead of the device name.
            		if(sourceType==102 || sourceType==108 || sourceType==103 || sourceType==107 || sourceType==206
            				|| sourceType==118 || sourceType==111 || sourceType==112 || sourceType==113
            				|| sourceType==114 || sourceType==115 || sourceType==117)
            		{
            			boolean hasThisCamera=false;
            			for(int j=0;j<cameraList.size();++j)
					    {
					        if(cameraList.get(j).id.equals(camera_id))
					        {
					        	camera_name=cameraList.get(j).name;
					        	hasThisCamera=true;
					        	break;
					        }
					    }
					    if(hasThisCamera==false)
					    {
					    	// This is cleared before the database fallback, so an unknown device
					    	// shows an empty name instead of the dev_name from the message.
					    	camera_name="";
					        try
					    	{
					    		Cursor tmpCursor = SQLHelper.GetAccountCameraName(db, camera_id);
					    		if(tmpCursor!=null)
					    		{
					    			if(tmpCursor.getCount()>0)
					    			{
					    				tmpCursor.moveToFirst();
					    				String tmpCameraName = tmpCursor.getString(0);
					    				if(tmpCameraName!=null)
					    				{
					    					camera_name = tmpCameraName;
					    				}
					    			}
					    			tmpCursor.close();
					    		}
					        }
					        catch (Exception e)
					        {
					        	e.printStackTrace();
					        }
					    }
            		}
            		else
            		{
            			String tmpName=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
            			while(tmpName.length()<6)
            			{
            				tmpName="0"+tmpName;
            			}
            			ValtaBexApplication.MyLog("mlog","myu","a my low voltage "+camera_id+" "+moduleIDNew_n);
            			Cursor tmpCursor5_cName = SQLHelper.GetChannelName2(db, camera_id, Integer.parseInt(moduleIDNew_n));
            			if(tmpCursor5_cName!=null)
            			{
            				if(tmpCursor5_cName.getCount()>0)
            				{
            					tmpCursor5_cName.moveToFirst();
            					camera_name = tmpCursor5_cName.getString(0);
            					if(camera_name==null)
            					{
            						camera_name = "";
            					}
            				}
            				else
            				{
            					camera_name = "";
            				}
            				tmpCursor5_cName.close();
            			}
            			else
            			{
            				camera_name = "";
            			}
            			if(sourceType==116)
            			{
            				ValtaBexApplication.MyLog("mlog","myu","a my low voltage channelNameTmp "+camera_id+" "+moduleIDNew_n+camera_name);
            				// For code 116 with no real channel name, the sensor name is looked up
            				// under the id with a trailing hex "B" digit. For example, hex "1234"
            				// becomes "1234B", parsed base 16 as 74571.
            				if(camera_name.length()==0 || camera_name.equals(tmpName))
            				{
            					String moduleIDNew2=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase()+"B";
            					while(moduleIDNew2.length()<6)
            					{
            						moduleIDNew2="0"+moduleIDNew2;
            					}
            					ValtaBexApplication.MyLog("mlog","myu","a my low voltage moduleIDNew2_n "+camera_id+" "+moduleIDNew_n+"XXX"+Long.parseLong(moduleIDNew2, 16));
            					// Unlike the lookups above, this getSensorName call is not wrapped
            					// in a try. Any exception it throws leaves getView.
            					camera_name=SystemParameterUtil.getSensorName(ValtaBexApplication.mContext, camera_id, Long.parseLong(moduleIDNew2, 16));
            				}
            			}
            			// The last fallback is the zero-padded hex module id, so this column is
            			// never left empty for these codes.
            			if(camera_name.length()==0)
            			{
            				String tmpName2=Long.toHexString(Long.valueOf(moduleIDNew_n)).toUpperCase();
            				while(tmpName2.length()<6)
            				{
            					tmpName2="0"+tmpName2;
            				}
            				camera_name=tmpName2;
            			}
            		}
            		
            		img_left1.setImageResource(R.drawable.account_notification_left_2);
	                img_left2.setImageResource(R.drawable.account_notification_left_2);
            	}
            }
            catch (JSONException e)
            {
            	camera_id="";
            	camera_name="";
            	tmpMessage="";
            	cameraID_F="";
            	alarmTime_F="";
            	alarmType_F="";
            	e.printStackTrace();
            }
			
			ValtaBexApplication.MyLog("e","mqtt","tmpLong: "+tmpLong);
			// tmpLong holds epoch milliseconds. Every branch multiplies a seconds timestamp by
			// 1000, except code 8, which already takes milliseconds from the record's own time. If
			// a branch throws before setting it, tmpLong stays 0 and the row shows the epoch
			// start.
			Timestamp tst = new Timestamp(tmpLong);
			
			Calendar cd=Calendar.getInstance();

			// The current day is read before cd is moved to the message time. Swapping the two
			// reads would compare the message date with itself and always pick the short format.
			int yearInt=cd.getTime().getYear();
			int monthInt=cd.getTime().getMonth();
			int dayInt=cd.getTime().getDate();
			
			cd.setTimeInMillis(tmpLong);
			int yearInt2=cd.getTime().getYear();
			int monthInt2=cd.getTime().getMonth();
			int dayInt2=cd.getTime().getDate();
			int hoursInt=cd.getTime().getHours();
			
			ValtaBexApplication.MyLog("e","mqtt","timestamp: "+tst);
			SimpleDateFormat dd2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dd3;
			if(local_language.contains("zh_CN"))
			{
				if(yearInt==yearInt2)
				{
					// A message from today shows only "HH:mm", one from another day this year
					// shows month, day and time, and one from another year shows the full date.
					// This tiering is applied only for zh_CN. Other locales always get "yyyy-MM-dd
					// HH:mm:ss".
					if(monthInt==monthInt2 && dayInt==dayInt2)
					{
						dd3 = new SimpleDateFormat("HH:mm");
					}
					else
						dd3 = new SimpleDateFormat("MM月dd日 HH:mm");
				}
				else
				{
					dd3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				}
			}
			else
			{
				dd3 = dd2;
			}
			SimpleDateFormat dd=dd3;
			String recordTime=dd.format(tst);
			
			devId.setText(camera_id);
            devName.setText(camera_name);
            content.setText(tmpMessage);
            time.setText(recordTime);
            // Recycled row views keep the listener of the row they last showed. The listener is
            // cleared first so only rows built as clickable open the detail screen.
            v.setOnClickListener(null);
            if(clickable)
	        {
            	// Effectively final copies let the anonymous listener capture the values this row
            	// had when it was bound.
            	String cameraID_F_F = cameraID_F;
        		String alarmTime_F_F = alarmTime_F;
        		String alarmType_F_F = alarmType_F;
            	v.setOnClickListener(new View.OnClickListener() {
    	        	/**
    	        	 * open the alarm detail
    	        	 */
    	            @Override
    	            public void onClick(View view) {
    	            	ValtaBexApplication.MyLog("e","myu","On Click Warning");
    	            	// The detail screen reads these static fields, not Intent extras. All of
    	            	// them are reset before each launch so values from an earlier alarm do not
    	            	// leak into this one.
    	            	NotificationDetailActivity.tmpGPSLocation = null;
    	            	NotificationDetailActivity.sDetailAll = "";
    	            	NotificationDetailActivity.sGroupName = new String("");
    	            	NotificationDetailActivity.sCameraID = new String(cameraID_F_F);
    	            	NotificationDetailActivity.sAlarmTime = new String(alarmTime_F_F);
    	            	NotificationDetailActivity.sAlarmType = new String(alarmType_F_F);
    	            	NotificationDetailActivity.sCloudStorageFlag = "-1";
    	            	NotificationDetailActivity.sProofType.clear();
    	            	NotificationDetailActivity.sProofName.clear();
    	            	Intent intent = new Intent();  
    	                intent.setClass(getApplicationContext(), NotificationDetailActivity.class);  
    	                startActivity(intent);  
    	            }
    	        });
	        }
	        return v;
	    }
	    
	    /**
	     * Passes the layout to ArrayAdapter, but getView inflates and binds rows itself.
	     */
	    public NotificatoinItemAdapterWarning(Context context, ArrayList<SystemMessage> warnings)
	    {
	    	super(context,  R.layout.activity_notification_item,warnings);
	    }
	}
}
