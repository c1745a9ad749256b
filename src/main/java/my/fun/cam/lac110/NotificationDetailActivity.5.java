package my.fun.cam.lac110;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.usersysclient.UserSysClient;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

public class NotificationDetailActivity extends FragmentActivity implements
        OnMapReadyCallback {
	private Handler mHandler;
	public static String sGroupName = "";
	public static String sCameraID = "";
	
	public static String sAlarmTime = "";
	public static String sAlarmZone="";
	public static String sDetailAll = "";
	public static ArrayList<String> sProofName = new ArrayList<String>();
	
    private static boolean isMyUserSys = true;
    private final Handler handler;
    private static boolean isProgress = false;
    
    static int requestSeq = 0;
        
    SQLiteDatabase db;
    dbHelper SQLHelper;
    
    public static MyLockClient.MyGPSLocation tmpGPSLocation = null;
    
    FrameLayout frameReport;
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notification_detail, menu);
		return true;
	}
	
	public String myCameraID_SupportRemote;
	
    public void RealTimeVideo(View v){
    	if(isMyUserSys == true) {
			
			StringBuffer sAccount = new StringBuffer();
			AccountLoginActivity.ReadLastLoginCC(sAccount);
			 
    		AccountCameraAlarmRealtimeActivity.accountToLogin = sAccount.toString();
    		AccountCameraAlarmRealtimeActivity.cameraToLogin = ValtaBexApplication.camID2GroupName(myCameraID_SupportRemote);
    		AccountCameraAlarmRealtimeActivity.cameraIDToLogin = myCameraID_SupportRemote;
    		Intent in = new Intent();
			in.setClass(getApplicationContext(),
					AccountCameraAlarmRealtimeActivity.class);
			startActivity(in);
			
    	}
    	else {
    		Login.cameraToLogin = ValtaBexApplication.camID2GroupName(myCameraID_SupportRemote);
    		Login.cameraIDtoLogin = myCameraID_SupportRemote;
    		
    		Intent in = new Intent();
    		in.setClass(getApplicationContext(), Login.class);
    		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(in);
    		finish();
    	}
    }
		
	public static String toHexString(byte[] hex) {
		StringBuilder sbuf = new StringBuilder();
		// two lowercase hex digits per byte
		for (int i = 0; i < hex.length; i++)
			sbuf.append(String.format("%02x", hex[i]));

		return sbuf.toString();
	}
	 
	public static String fromHexString(String hexString) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hexString.length(); i += 2) {
			String str = hexString.substring(i, i + 2);
			sb.append((char) Integer.parseInt(str, 16));
		}
		return sb.toString();
	}	
	
	public void OnClickCancelAlarmRegister(View v){
		final Dialog settingsDialog = new Dialog(NotificationDetailActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.account_dialog_yes_no);
        settingsDialog.setCancelable(false);
               
        TextView t = (TextView) settingsDialog.findViewById(R.id.textView2);
        t.setText(getString(R.string.my_sure_no_notify));       
        
		Button yesbtn, nobtn;
        yesbtn = (Button) settingsDialog.findViewById(R.id.button1);
        nobtn = (Button) settingsDialog.findViewById(R.id.button2);

        nobtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				settingsDialog.dismiss();
				
				ValtaBexApplication.MyLog("e", "myu", "isMyUserSys " + isMyUserSys);
				
				if(isMyUserSys == true) {
					isProgress = true;
					setUIToWait(true);

	    			new Thread(new Runnable() {
						
						@Override
						public void run() {
				            Message msg = new Message();
		                    
		                    requestSeq ++;
		                    
		                    msg.arg2 = requestSeq;
						
							int ret = CancelAlarmRegister();
							msg.what = 11002;
							msg.arg1 = ret;
							handler.sendMessage(msg);
						}
	    				
	    			}).start();					
				}
				else {
					class RemoveTargetTask implements Runnable {
						 
						String cameraid = sCameraID;
						
						public RemoveTargetTask() {
			
						}
			 
						@Override
						public void run() {
			 
				               
							AlarmTargetAndroid alarmTarget;
			                alarmTarget = new AlarmTargetAndroid();
			                alarmTarget.setGroupName(sGroupName);        
			                alarmTarget.setDeviceID(ValtaBexApplication.getLocaldeviceId(getApplicationContext()));
			                alarmTarget.setCameraID(Integer.parseInt(cameraid));
			                alarmTarget.setUserID("skippassworduser");
			                
			                ValtaBexApplication.MyLog("i", "myu", "Draco-----removetarget----" + SystemParameterUtil.getAlarmServerIP(getApplicationContext()) + " " + sGroupName + " " + cameraid + " skippassworduser skippassword");
			                
							AlarmTargetManager mAlarmTargetManager = new AlarmTargetManager();
							mAlarmTargetManager.setServerIP(SystemParameterUtil
					                    .getAlarmServerIP(getApplicationContext()));
			
			                int alarmretRemoveResult = mAlarmTargetManager.RemoveAlarmTarget(alarmTarget,
			                                "skippassword");
			
			                ValtaBexApplication.MyLog("i", "myu", "Draco----alarmretRemoveResult---" + alarmretRemoveResult);
			                
			                if(alarmretRemoveResult == 0) {
			                	mHandler.sendEmptyMessage(11004);
			                }
			                else if(alarmretRemoveResult == -1) {
			                	mHandler.sendEmptyMessage(11005);
			                	
			                	Message m = new Message();
			                    m.what = 11008;
								mHandler.sendMessage(m);
			                }
			                else if(alarmretRemoveResult == -2) {
			                	mHandler.sendEmptyMessage(11006);
			                }
			                else if(alarmretRemoveResult == -3) {
			                	mHandler.sendEmptyMessage(11007);
			                	
			                	Message m = new Message();
			                    m.what = 11008;
								mHandler.sendMessage(m);
			                }														               
			                              
						}
					}
					
					RemoveTargetTask removeTask = new RemoveTargetTask();
					new Thread(removeTask).start();				
				}
			}
		});
              
        yesbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				settingsDialog.dismiss();
			}
		});
        settingsDialog.show();
	}
	
	public int CancelAlarmRegister() {

		int ret = -999;

		ValtaBexApplication.MyLog("e", "myu", "CancelAlarmRegister " + ValtaBexApplication.getLocaldeviceId(NotificationDetailActivity.this) + " " + sCameraID);

		if (ValtaBexApplication.mUserSysClient == null) {
			try {
				ValtaBexApplication.mUserSysClient = new UserSysClient(
						SystemParameterUtil.getAccountServerAddress(getApplicationContext()), 
						SystemParameterUtil.getAccountServerAddress2(getApplicationContext()),
						null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (ValtaBexApplication.mUserSysClient != null) {
			ret = ValtaBexApplication.mUserSysClient
					.Request_cancel_pushalarm_for_phone(ValtaBexApplication.getLocaldeviceId(NotificationDetailActivity.this), sCameraID, 1);
		} else {
			ret = -999;
			ValtaBexApplication.MyLog("e", "myu", "CancelAlarmRegister ValtaBexApplication.mUserSysClient null");
		}
		
		ValtaBexApplication.MyLog("e", "myu", "CancelAlarmRegister " + ValtaBexApplication.getLocaldeviceId(NotificationDetailActivity.this) + " " + sCameraID + " result: " + ret);	
		
		return ret;
	}
	
	public void ThumbnailClick(View v){
		if( ValtaBexApplication.isOnline() == true ) {
			ListView lv1 = (ListView) findViewById(R.id.listView1);
					
			int index = -1;
			for(int i = 0; i < sProofName.size(); i++) {
				if(sProofName.get(i).contains(".jpg")) {
					index = i;
					break;
				}
			}
			
			if (index != -1) {
				lv1.performItemClick(lv1.getAdapter().getView(index, null, null), (int)index, lv1.getAdapter().getItemId(index));
			}
		}
		else {
            Dialog settingsDialog = new Dialog(NotificationDetailActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            settingsDialog.setContentView(R.layout.account_dialog);
            settingsDialog.setCancelable(false);
    		
    		final Dialog tmpDlg = settingsDialog;
            
            TextView t = (TextView) settingsDialog.findViewById(R.id.textView2);
    		t.setText(getString(R.string.my_cloud_busy));
    		
    		Button btn = (Button) settingsDialog.findViewById(R.id.button1);
            
            btn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View view) {
    				
    				tmpDlg.dismiss();
    			}
    		});
            settingsDialog.show();			
		}
	}
	
	public void DownloadVideoClick(View v){
		ListView lv1 = (ListView) findViewById(R.id.listView1);
		
		int index = -1;
		for(int i = 0; i < sProofName.size(); i++) {
			if(sProofName.get(i).contains(".avi")) {
				index = i;
				break;
			}
		}
		
		if(index != -1) {
			Button btn = (Button) findViewById(R.id.button3);
			
	        if (btn.getText().toString().trim().equals(getString(R.string.DownloadVideo))) {
	        	if( ValtaBexApplication.isOnline() == true ) {
	        		btn.setText(getString(R.string.Downloading));
	        	}
	        	else {
		        	Dialog settingsDialog = new Dialog(NotificationDetailActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            settingsDialog.setContentView(R.layout.account_dialog);
		            settingsDialog.setCancelable(false);
		    		
		    		final Dialog tmpDlg = settingsDialog;
		            
		            TextView t = (TextView) settingsDialog.findViewById(R.id.textView2);
		    		t.setText(getString(R.string.my_cloud_busy));
		    		
		    		Button btn2 = (Button) settingsDialog.findViewById(R.id.button1);
		            
		            btn2.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View view) {
		    				
		    				tmpDlg.dismiss();
		    			}
		    		});
		            settingsDialog.show();
	        	}
	        }
			
			lv1.performItemClick(lv1.getAdapter().getView(index, null, null), (int)index, lv1.getAdapter().getItemId(index));
		}
		
	}
		
	public void ShareAlarm(View v){
		
		Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        
        try {
			
        	byte[] data = sDetailAll.getBytes("UTF-8");
        	String text = Base64.encodeToString(data, Base64.DEFAULT);
        	
        	ValtaBexApplication.MyLog("e", "myu", "base64: " + text);
        	
            share.putExtra(Intent.EXTRA_TEXT, 
            		"Android:\r\n" + "http://www.camvendor.example/download.html"+"#"+toHexString(text.getBytes())
		       	    +"\r\n\r\niOS:\r\n"+"CamVendorApp://www.camvendor.example/download.html"+"#"+toHexString(text.getBytes()));
			share.putExtra(Intent.EXTRA_SUBJECT, "Camera Alarm");
		    startActivity(Intent.createChooser(share, "Share"));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
	}
	
	public void OnClickBack(View v){
		finish();
	}
	
	public void OnClickDisableModule(View v){

        ValtaBexApplication.MyLog("e", "myu", "isMyUserSys " + isMyUserSys);
        
        if(isMyUserSys == true) {
          final StringBuffer sAccount = new StringBuffer();
						
          AccountLoginActivity.ReadLastLoginCC(sAccount);
          
          ValtaBexApplication.MyLog("e", "myu", "last login account " + sAccount);
          
          if(sAccount.length() == 0) {
        	  //need input password
        	  runOnUiThread(new Runnable() {
					
				@Override
				public void run() {
					ValtaBexApplication.MyLog("mlog", "myu", "account_dialog_username_password4");
					    
					final Dialog dialog = new Dialog(NotificationDetailActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.account_dialog_username_password);
		            dialog.setCancelable(false);
		                    
		            TextView hint = (TextView) dialog.findViewById(R.id.textView1);
		            hint.setText(getString(R.string.HINT));
		            
		            final EditText accountET = (EditText) dialog.findViewById(R.id.editText1);
					accountET.setText("");
					
		        	final EditText passwordET = (EditText) dialog.findViewById(R.id.editText2);
					accountET.setText("");
					
					Button btn1 = (Button) dialog.findViewById(R.id.button1);
					Button btn2 = (Button) dialog.findViewById(R.id.button2);
		            btn1.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View view) {
		    				dialog.dismiss();
		    			}
		    		});
		            btn2.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View view) {
		    				
		    				AccountLoginActivity.WriteLastLogin(accountET.getText().toString().trim());
		    				SQLHelper.WriteAccountPassword(db, accountET.getText().toString().trim(), passwordET.getText().toString().trim());
		    								    					    									
							//get last account password
		    		        AccountLoginActivity.ReadLastLoginCC(sAccount);
		    						    					    									
		                    String password = "";
		    				Cursor c = SQLHelper.GetAccountPassword(db, sAccount.toString());
		                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:"+ c.getColumnCount());
		                    boolean ismoved = c.moveToNext();
		                    ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :"+ c.getPosition()+ " ismoved: " + ismoved);
		                    if(ismoved){
		                            if(c.getString(0) == null || c.getString(0).length() == 0) {                                    
		                            }
		                            else
		                                    password = c.getString(0);
		                    }
		                    c.close();
		    									    									
		    				String account = sAccount.toString();
		    				DisableModule(account, password);
		    			
		    				dialog.dismiss();
		    			}
		    		});
		            dialog.show();
				}
			});
          }
          else {
				//get last account password
                Cursor c = SQLHelper.GetAccountPassword(db, sAccount.toString());
                ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:"+ c.getColumnCount());
                boolean ismoved = c.moveToNext();
                ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :"+ c.getPosition()+ " ismoved: " + ismoved);
                
                String password = "";
                
                if(ismoved){
                        if(c.getString(0) == null || c.getString(0).length() == 0) {                                    
                        }
                        else
                                password = c.getString(0);
                        
                        c.close();
                        
                        DisableModule(sAccount.toString(), password);
                }
          }
        }		
	}
	
	public void DisableModule(final String accountTmp, final String passwordTmp) {
		
		isProgress = true;
		setUIToWait(true);

		new Thread(new Runnable() {
			
			@Override
			public void run() {
		
                Message msg = new Message();
                
                requestSeq ++;
                
                msg.arg2 = requestSeq;
                				
				int ret = 0;
				
				try {	
					ValtaBexApplication.CheckmCamCtrlClient(accountTmp, passwordTmp, getApplicationContext());
		            ret = ValtaBexApplication.mCamCtrlClient.RequestEnableDeviceChannelModule(sCameraID, Integer.parseInt(sAlarmZone), false, accountTmp, passwordTmp);
		            // log in again and retry while the session is offline
		            while( ret == -1113 
		            		|| ret == -1114
		            		|| ret == -1117	) {
						ValtaBexApplication.MyLog("e", "myu",  "ValtaBexApplication.mCamCtrlClient.RequestLogin e");
						
						ValtaBexApplication.CheckmCamCtrlClient(accountTmp, passwordTmp, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin( accountTmp, passwordTmp, SystemParameterUtil.getCountry(getApplicationContext()) );
						
						if(ret==0){
							ValtaBexApplication.CheckmCamCtrlClient(accountTmp, passwordTmp, getApplicationContext());
							
							ret = ValtaBexApplication.mCamCtrlClient.RequestEnableDeviceChannelModule(sCameraID, Integer.parseInt(sAlarmZone), false, accountTmp, passwordTmp);
						}
					}
		            
		            // after a success the request is sent once more
		            if(ret == 0) {
		            	ValtaBexApplication.CheckmCamCtrlClient(accountTmp, passwordTmp, getApplicationContext());
		            	ret = ValtaBexApplication.mCamCtrlClient.RequestEnableDeviceChannelModule(sCameraID, Integer.parseInt(sAlarmZone), false, accountTmp, passwordTmp);
		            	while( ret == -1113 
		            			|| ret == -1114
		            			|| ret == -1117	) {
		            		ValtaBexApplication.MyLog("e", "myu",  "ValtaBexApplication.mCamCtrlClient.RequestLogin e");
		            		
		            		ValtaBexApplication.CheckmCamCtrlClient(accountTmp, passwordTmp, getApplicationContext());
		            		ret = ValtaBexApplication.mCamCtrlClient.RequestLogin( accountTmp, passwordTmp, SystemParameterUtil.getCountry(getApplicationContext()) );
		            		
		            		if(ret==0){
		            			ValtaBexApplication.CheckmCamCtrlClient(accountTmp, passwordTmp, getApplicationContext());
		            			
		            			ret = ValtaBexApplication.mCamCtrlClient.RequestEnableDeviceChannelModule(sCameraID, Integer.parseInt(sAlarmZone), false, accountTmp, passwordTmp);
		            		}
		            	}
		            }
		            				
				} catch (Exception e1) {
				}
				
				msg.what = 234456;
				msg.arg1 = ret;
				handler.sendMessage(msg);
			}
			
		}).start();		
	}
	
	public void OnClickWrongAlarm(View v) {
		//get last account password
        StringBuffer sAccount = new StringBuffer();
        AccountLoginActivity.ReadLastLoginCC(sAccount);
        
        ValtaBexApplication.MyLog("e", "myu", "last login account " + sAccount);
            
        String strAccount = "";
        String strPassword = "";
                
		Cursor c = SQLHelper.GetAccountPassword(db, sAccount.toString());
        ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:"+ c.getColumnCount());
        boolean ismoved = c.moveToNext();
        ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :"+ c.getPosition()+ " ismoved: " + ismoved);
        if(ismoved){
                if(c.getString(0) == null || c.getString(0).length() == 0) {
                }
                else
                	strPassword = c.getString(0);
                
                c.close();
                
                strAccount = sAccount.toString();
        }
        		
		final String strAccountT = strAccount;
		final String strPasswordT = strPassword;
		
		Dialog settingsDialog = new Dialog(NotificationDetailActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.account_dialog_one_edittext);
        settingsDialog.setCancelable(false);
               
        TextView t = (TextView) settingsDialog.findViewById(R.id.textView1);
        t.setText(getString(R.string.my_enter_pin));  
        
        final EditText e = (EditText) settingsDialog.findViewById(R.id.editText1);         
        
		Button yesbtn, nobtn;
        yesbtn = (Button) settingsDialog.findViewById(R.id.button1);
        nobtn = (Button) settingsDialog.findViewById(R.id.button2);

        final Dialog dialogTmp = settingsDialog; 

        nobtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				final String text = e.getText().toString();				
				
				dialogTmp.dismiss();
				
				isProgress = true;
				setUIToWait(true);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
			            Message msg = new Message();
                        
                        requestSeq ++;
                        
                        msg.arg2 = requestSeq;
						
						Long messageObj = Long.parseLong(sAlarmTime) * 1000;
						Date alarmdate = new Date();
						alarmdate.setTime(messageObj);
						
						int ret = ValtaBexApplication.CheckArpSysClient(strAccountT, strPasswordT, getApplicationContext());
						if( ret == 0 ){							
	            			ret = ValtaBexApplication.mArpSysClient.RequestNotifyCancelAlarm(sCameraID, null, Integer.valueOf(sAlarmZone), alarmdate, text);
	            			// log in again and retry on network errors
				            while( ret == -113
				            		|| ret == -114 ) {
								ValtaBexApplication.CheckArpSysClient(strAccountT, strPasswordT, getApplicationContext());
								ret =  ValtaBexApplication.mArpSysClient.RequestLogin( strAccountT, strPasswordT );									
								if(ret==0){
									ret = ValtaBexApplication.mArpSysClient.RequestNotifyCancelAlarm(sCameraID, null, Integer.valueOf(sAlarmZone), alarmdate, text);
								}
							}
						}
						
						msg.what = 894375;
						msg.arg1 = ret;
						handler.sendMessage(msg);			
					}
					
				}).start();				
			}
		});
              
        yesbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				dialogTmp.dismiss();
			}
		});
        settingsDialog.show();
		
	}
	
	public void OnClickBackReport(View v){
		frameReport.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			if(frameReport != null && frameReport.getVisibility() == View.VISIBLE) {
				frameReport.setVisibility(View.GONE);
			}
			else {
				OnClickBack(null);
			}
			
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	public void OnClickDeviceGPS(View v){
		
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceGPS");
		
		Intent in = new Intent(NotificationDetailActivity.this, AccountAlarmGPSActivity.class);
		AccountAlarmGPSActivity.tmpGPSLocation = tmpGPSLocation;
		startActivity(in);
	}
}
