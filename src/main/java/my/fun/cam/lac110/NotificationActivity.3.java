package my.fun.cam.lac110;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import com.ralnoria.usersysclient.SystemMessage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity  extends Activity implements AbsListView.OnScrollListener{
    
    /**
     * isProgress and requestSeq are static, so they are shared by every instance of this activity.
     */
    private static boolean isProgress;
	static int requestSeq;

	String account = "";
	String password = "";
	int isNewMosquitto = 0;
	
	dbHelper SQLHelper;
	
    private int preLast = -1;
    private int pageSize = 10;
    private int offset = 0;
    private int allGet = 0;
    
    private int preLastAlarm = -1;
    private int pageSizeAlarm = 10;
    private int isChangePosAlarm = 0;
    private int offsetAlarm = 0;
    private int allGetAlarm = 0;
    
    private int preLastWarning = -1;
    private int pageSizeWarning = 10;
    private int offsetWarning = 0;
    private int allGetWarning = 0;

	SQLiteDatabase db = null;

	public void OnClickAlarmList(View v){

		// A null view means the call came from code rather than a click, and then the alarm list
		// keeps its saved scroll position flag.
		if(v != null)
			isChangePosAlarm = 0;
		
		
		// The flag is read once and cleared right away, so a second call does not repeat the
		// delay.
		int isNewMosquittoTmp = isNewMosquitto;
		isNewMosquitto = 0;
			
		// Paging state is reset on every tab switch so that the scroll listener starts counting
		// again from the top of the list.
		allGetAlarm = 0;
		offsetAlarm = 0;
		preLastAlarm = -1;
		
		Button button1 = (Button)findViewById(R.id.button1);
		Button button2 = (Button)findViewById(R.id.button2);
		Button button3 = (Button)findViewById(R.id.button3);
		Button Button02 = (Button)findViewById(R.id.Button02);
		
		ListView listview_v = (ListView) findViewById(R.id.listView1);
		ListView listview_all = (ListView) findViewById(R.id.ListView01);
		ListView listview_warning = (ListView) findViewById(R.id.ListView02);

		
		button2.setTextColor(Color.BLACK);
		button3.setTextColor(Color.BLACK);
		Button02.setTextColor(Color.BLACK);
		
		
		// The underline marks the selected tab; the other two tab buttons have their paint flags
		// cleared.
		button2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		button3.getPaint().setFlags(0);
		Button02.getPaint().setFlags(0);
	
		button2.setTextColor(Color.WHITE);
		button3.setTextColor(Color.WHITE);
		Button02.setTextColor(Color.WHITE);

		listview_v.setVisibility(View.VISIBLE);
		listview_all.setVisibility(View.GONE);
		listview_warning.setVisibility(View.GONE);
		

		
		 // The list is redrawn from local data first; the server reply arrives later through
		 // myHandler.
		 RefreshList(1);
		 isProgress = true;
		 setUIToWait(true);
		 
		 
		 // Network and database work run off the UI thread, and the result is posted back to
		 // myHandler.
		 new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Message msg = new Message();
	                // requestSeq is shared by all three tabs, and each request carries its own
	                // number in arg2, so the handler can tell an older reply from the latest one.
	                requestSeq++;
	                msg.arg2 = requestSeq;
	                int ret;
	                
	                ArrayList<SystemMessage> messageList = new ArrayList<SystemMessage>();

	                StringBuffer strAccount = new StringBuffer();
					// The account and password are read again on each request, so a change of
					// login takes effect at the next tab switch.
					AccountLoginActivity.ReadLastLoginCC(strAccount);
					account = strAccount.toString();
						
					//try to get password.
					Cursor c;
					
					try {

						// If the query fails, the exception is caught and password keeps its
						// earlier value. If there is no row, password also stays unchanged.
						c = SQLHelper.GetAccountPassword(db, account);
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
						boolean ism = c.moveToNext();
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ism);

						if ( ism )
						{
							// A null or empty stored password is kept as an empty string rather
							// than null.
							if (c.getString(0) != null && c.getString(0).length() !=0 )
								password = c.getString(0);
							else
								password = "";
						}
						c.close();
					} catch (Exception ex)
					{
						ex.printStackTrace();
						
					}
					

					// isNewMosquittoTmp was captured on the UI thread before the field was reset,
					// so only the first list load after that flag was set waits 3 s before the
					// client check.
					if ( isNewMosquittoTmp == 1)
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {

						e1.printStackTrace();
					}
					// This makes sure the shared client exists for this account before
					// mUserSysClient is used.
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
        		
        			ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM get " + offsetAlarm + " " + pageSizeAlarm + " 3");
	                // The alarm query always asks for the first 30 entries with filter type 3, no
	                // matter what offsetAlarm and pageSizeAlarm hold; those two fields appear only
	                // in the log line above.
	                ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(0, 30, 3, messageList);	                	 
	                ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM ret " + ret);	                
                	// not logged in or session expired: log in again and repeat the query
                	while ( ret == -113 ||
                					ret == -114)
                	{
                		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
                		
                		// The loop ends on any result other than the two retried codes, including
                		// a failed login; while the server keeps answering with either code, it
                		// keeps retrying with no pause.
                		ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
                		if (ret == 0)
                		ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(0, 30, 3, messageList);
                	}

                	
	            	JSONObject obj;

	               	// The list filled by the query is walked on this worker thread, and each alarm
	               	// event is written to the local database before the handler sees the list.
	               	for (int i = 0 ; i < messageList.size(); i++)
	            	{
	            		SystemMessage tmpMessage = messageList.get(i);
	            		try {
		            		obj = new JSONObject(tmpMessage.getMsg_content());
		            		JSONObject obj2;
		            		String devid;
							ValtaBexApplication.MyLog("e", "myu", "tmpMessage.getMsg_id() " + tmpMessage.getMsg_id());
		            		

		            		long tmpid = -1;
		            		// A message id of zero or below is stored as -1.
		            		if ( tmpMessage.getMsg_id() > 0)
		            		{
		            			tmpid = tmpMessage.getMsg_id();
		            		}
		            		
		            		String jsonString = obj.getString("_msg");
		            		// only event messages carry alarm records
		            		if ( obj.getInt("_msg_code") != 258)
		            			continue;
		            		
		            		// If any of the keys read below is missing, a JSONException skips just
		            		// this message and the loop goes on with the next one.
		            		obj2 = new JSONObject(jsonString);

	                		devid = obj2.getString("dev_id");					
                    		String moduleId = obj2.getString("module_id");
                    		long alarmTime = obj2.getLong("timestamp");
                    		// the record keeps the server time in seconds, the calendar below needs milliseconds
                    		Long tmpAlarmTime = alarmTime;
                    		// For example, a timestamp of 1,600,000,000 seconds becomes
                    		// 1,600,000,000,000 milliseconds; the multiply is done on a long, so
                    		// it does not overflow.
                    		alarmTime *= 1000;
                    		
                    		int assist = obj2.getInt("assist");
                    		int category = obj2.getInt("category");
                    		String data = obj2.getString("data");

                    		String alarmFile;
                    		int alarmFileDate;
                            
                    		int actionType;
                    		String tittle = "";
                    		
                    		alarmFile = obj2.getString("alarm_file");
							int proof = obj2.getInt("proof");
							// When proof is 0, the file name is cleared, so the record is stored
							// with no file and alarmFileDate -1.
							if ( proof == 0 )
							{
								alarmFile ="";
							}
                    		
                    		
                    		int channel = obj2.getInt("channel");

                    		ValtaBexApplication.MyLog("e", "myu", "server list alarmTime " + tmpAlarmTime);
                    		Calendar tAlarmCal = Calendar.getInstance();
             				// These values are overwritten after setTimeInMillis; only ashr and
             				// the formatted time are read from the calendar, and only for logging.
             				int asyear = tAlarmCal.getTime().getYear();
    						int asmonth = tAlarmCal.getTime().getMonth();
    						int asday = tAlarmCal.getTime().getDate();
    						tAlarmCal.setTimeInMillis(alarmTime);
    						asyear = tAlarmCal.getTime().getYear();
    						asmonth = tAlarmCal.getTime().getMonth();
    						asday = tAlarmCal.getTime().getDate();
    						int ashr = tAlarmCal.getTime().getHours();
    						
    						
    	     		    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       		        
    	     		    	ValtaBexApplication.MyLog("e", "myu", "server list alarmTime s" + formatter.format(tAlarmCal.getTime()));
                    		
                    		
                    		String alarmFile_jpg= "";
    						int isInsert = 0;
                    		// alarmFileDate is 99 when a file is present and -1 when it is not.
                    		// The preview name only swaps ".avi" for ".jpg", so a name without
                    		// ".avi" stays unchanged.
                    		if ( alarmFile.length() > 0)
                    		{
                    			alarmFileDate = 99;
                    			
                    			alarmFile_jpg = alarmFile.replace(".avi", ".jpg");
                    		}else
                    		{
                    			alarmFile = "";
                    			alarmFileDate = -1;
                    			
                    		}
                       		
                    		// A category that matches none of the branches below, or a door
                    		// category whose data is neither string, keeps actionType -1 and an
                    		// empty title, but the record is still inserted.
                    		actionType = -1;
    						if (category == 1 ||
    								category == 23 ||
    								category == 41 )
			                    {
    							tittle = NotificationActivity.this.getText(R.string.PIRMotionSensor).toString();
                    			actionType = 1;
			                    }else if (category == 2 ||
			                    		category == 22 )
			                    {
			                    	if ( data.equals("door_opend") )
			                    	{
			                    		tittle = NotificationActivity.this.getText(R.string.DoorSensor1).toString();
			                    		actionType = 2;	
			                    	}
			                    	else if( data.equals("door_closed") )
			                    	{
			                    		tittle = NotificationActivity.this.getText(R.string.DoorSensor2).toString();
			                    		actionType = 16;	
			                    	}
			                    }else if (category == 3 ||
			                    		category == 27 ||
			                    		category == 42 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.SmokeDetector).toString();
			                    	actionType = 3;
			                    }else if (category == 4 ||
			                    		category == 24 ||
			                    		category == 48 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.RCSOSKey).toString();
			                    	actionType = 8;
			                    }else if (category == 8 ||
			                    		category == 29 ||
			                    		category == 47)
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.PanicButton).toString();
			                    	actionType = 8;
			                    }else if ( category == 17 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.Keyboard).toString();
			                    	actionType = 8;
			                    }else if ( category == 9 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.SOSMedicalHelp).toString();
			                    	actionType = 9;
			                    }else if ( category == 25 ||
			                    		category == 44 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.GasDetector).toString();
			                    	actionType = 25;
			                    }else if ( category == 26 ||
			                    		category == 51 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.Water_Detector).toString();
			                    	actionType = 26;
			                    }else if ( category == 62 )
			                    {
			                    	tittle = NotificationActivity.this.getString(R.string.my_sensor_lock).toString();
			                    	actionType = 62;
			                    }else if ( category == 32 ||
			                    		category == 40)
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.DoorSensor1).toString();
			                    	actionType = 32;
			                    }else if ( category == 30 ||
			                    		category == 52 )
			                    {
			                    	tittle = NotificationActivity.this.getText(R.string.GlassBrokenSensor).toString();
			                    	actionType = 30;
			                    }

                    		 {
                    			  // Long.valueOf throws NumberFormatException if module_id is not
                    			  // a decimal number; that exception is not a JSONException, so it
                    			  // is not caught by the handler at the end of this loop.
                    			  long moduleIdIntTmp = Long.valueOf(moduleId);
                    			 String moduleIdStr;
                                  // The module id is stored as uppercase hex, left-padded with
                                  // zeros to at least six digits; for example, 4660 becomes "1234"
                                  // and then "001234". Longer values are kept as they are.
                                  moduleIdStr = Long.toHexString(moduleIdIntTmp).toUpperCase();
                                  
                                  // Padding only adds digits and never trims, so ids above
                                  // 0xFFFFFF give seven or more characters.
                                  while( moduleIdStr.length() < 6 )
                                  {
                                	  moduleIdStr = "0" + moduleIdStr;
                                  }
                                  try{
	                    			 SQLHelper.insertAlarmRecord(db, "", devid, actionType, channel, category, moduleIdStr, alarmFile,  alarmFile_jpg, data, tmpAlarmTime, alarmFileDate, account, tmpid, "");		                        
			                    	 isInsert = 1;
			                    	
                                  } catch (Exception ex)
                                  {
                                	  
                                  }
                    			 
				                     // the database may be busy: retry twice after a short pause
				                     if ( isInsert == 0)
				                     {
				                        // The second attempt runs only if the first insert threw;
				                        // it waits 100 ms first.
				                        try{
				                            	Thread.sleep(100);
					                    	   SQLHelper.insertAlarmRecord(db, "", devid, actionType, channel, category, moduleIdStr, alarmFile,  alarmFile_jpg, data, tmpAlarmTime, alarmFileDate, account, tmpid, "");
					                    	
			                    	 isInsert = 1;
				                        } catch (Exception ex)
				                        {}
				                     }

				                     if ( isInsert == 0)
				                     {
				                        // The third and last attempt does not set isInsert, and if
				                        // it fails too, the record is dropped without any further
				                        // notice.
				                        try{
				                            	Thread.sleep(100);
					                    	   SQLHelper.insertAlarmRecord(db, "", devid, actionType, channel, category, moduleIdStr, alarmFile,  alarmFile_jpg, data, tmpAlarmTime, alarmFileDate, account, tmpid, "");
				                        } catch (Exception ex)
				                        {}
				                     }
				                     
                    		 }
                    	 }
	            		catch (JSONException ex)
	            		{
	            			ex.printStackTrace();
	            			continue;
	            		}
	            	}


	                // Each tab posts its own "what" value so the handler knows which list the
	                // reply belongs to; arg1 carries the final server result.
	                msg.what = 9987656;
	                msg.arg1 = ret;
	                // The whole list is passed on, including messages that were skipped above.
	                msg.obj = messageList;
	                myHandler.sendMessage(msg);
	            }
	        }).start();
	}
	

	/**
	 * The warning tab pages with offsetWarning and pageSizeWarning, starting again at offset 0 on
	 * each click.
	 */
	public void OnClickWarningList(View v){
		
		allGetWarning = 0;
		offsetWarning = 0;
		preLastWarning = -1;
		
		Button button1 = (Button)findViewById(R.id.button1);
		Button button2 = (Button)findViewById(R.id.button2);
		Button button3 = (Button)findViewById(R.id.button3);
		Button Button02 = (Button)findViewById(R.id.Button02);
		
		ListView listview_v = (ListView) findViewById(R.id.listView1);
		ListView listview_all = (ListView) findViewById(R.id.ListView01);
		ListView listview_warning = (ListView) findViewById(R.id.ListView02);

		
		button2.setTextColor(Color.BLACK);
		button3.setTextColor(Color.BLACK);
		Button02.setTextColor(Color.BLACK);
		
		
		Button02.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		button2.getPaint().setFlags(0);
		button3.getPaint().setFlags(0);
	
		button2.setTextColor(Color.WHITE);
		button3.setTextColor(Color.WHITE);
		Button02.setTextColor(Color.WHITE);

		listview_v.setVisibility(View.GONE);
		listview_all.setVisibility(View.GONE);
		listview_warning.setVisibility(View.VISIBLE);
		
		

		isProgress = true;
		 setUIToWait(true);
		 new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Message msg = new Message();
	                requestSeq++;
	                msg.arg2 = requestSeq;
	                int ret;
	                ArrayList<SystemMessage> messageList = new ArrayList<SystemMessage>();

	                StringBuffer strAccount = new StringBuffer();
					AccountLoginActivity.ReadLastLoginCC(strAccount);
					account = strAccount.toString();
						
					//try to get password.
					Cursor c;
					
					try {

						c = SQLHelper.GetAccountPassword(db, account);
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
						boolean ism = c.moveToNext();
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ism);

						if ( ism )
						{
							if (c.getString(0) != null && c.getString(0).length() !=0 )
								password = c.getString(0);
							else
								password = "";
						}
						c.close();
					} catch (Exception ex)
					{
						ex.printStackTrace();
						
					}
					

					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());

					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_WARNING get " + offsetWarning + " " + pageSizeWarning + " 2");

	                // Filter type 2 selects the warning list.
	                ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetWarning, pageSizeWarning, 2, messageList);
	                	    
	                while ( ret == -113 ||
        					ret == -114)
                     {
                 		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
                 		
                 		ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
        				if ( ret == 0)
        					ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offsetWarning, pageSizeWarning, 2, messageList);
                 	} 


	                msg.what = 9987346;
	                msg.arg1 = ret;
	                msg.obj = messageList;
	                myHandler.sendMessage(msg);
	            }
	        }).start();
	}
	
	

	/**
	 * The general tab hides button1 and, unlike the alarm tab, does not refresh the local list
	 * before the request.
	 */
	public void OnClickNotificationList(View v){
		allGet = 0;
		offset = 0;
		preLast = -1;
		
		Button button1 = (Button)findViewById(R.id.button1);
		button1.setVisibility(View.GONE);
				
		Button button2 = (Button)findViewById(R.id.button2);
		Button button3 = (Button)findViewById(R.id.button3);
		Button Button02 = (Button)findViewById(R.id.Button02);
		
		ListView listview_v = (ListView) findViewById(R.id.listView1);
		ListView listview_all = (ListView) findViewById(R.id.ListView01);
		ListView listview_warning = (ListView) findViewById(R.id.ListView02);
		
		button2.setTextColor(Color.BLACK);
		button3.setTextColor(Color.BLACK);
		Button02.setTextColor(Color.BLACK);
		
		
		button3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Button02.getPaint().setFlags(0);
		button2.getPaint().setFlags(0);
	
		
		button2.setTextColor(Color.WHITE);
		button3.setTextColor(Color.WHITE);
		Button02.setTextColor(Color.WHITE);
		

		listview_v.setVisibility(View.GONE);
		listview_all.setVisibility(View.VISIBLE);
		listview_warning.setVisibility(View.GONE);
		

		isProgress = true;
		 setUIToWait(true);
		 
		 
		 new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Message msg = new Message();
	                requestSeq++;
	                msg.arg2 = requestSeq;
	                int ret;
	                
	                ArrayList<SystemMessage> messageList = new ArrayList<SystemMessage>();

	                StringBuffer strAccount = new StringBuffer();
					AccountLoginActivity.ReadLastLoginCC(strAccount);
					account = strAccount.toString();
						
					//try to get password.
					Cursor c;
					
					try {

						c = SQLHelper.GetAccountPassword(db, account);
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
						boolean ism = c.moveToNext();
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ism);

						if ( ism )
						{
							if (c.getString(0) != null && c.getString(0).length() !=0 )
								password = c.getString(0);
							else
								password = "";
						}
						c.close();
					} catch (Exception ex)
					{
						ex.printStackTrace();
						
					}



						
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					// The global isFilterAlarm setting selects filter 0 when it is 0, and filter 1
					// otherwise.
					int filter_type = 1;
					if( ValtaBexApplication.isFilterAlarm == 0 )
						filter_type = 0;
					
					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST get " + offset + " " + pageSize + " " + filter_type);
	                ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offset, pageSize, filter_type, messageList);
	                	               
	                while ( ret == -113 ||
        					ret == -114)
                     {
                 		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
                 		
                 		ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
        				if ( ret == 0)
        					ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification(offset, pageSize, filter_type, messageList);
                 	} 
	                
	                msg.what = 99876;
	                msg.arg1 = ret;
	                msg.obj = messageList;
	                myHandler.sendMessage(msg);
	            }
	        }).start();
	}

}
