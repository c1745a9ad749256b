package my.fun.cam.lac110;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.map.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.PCSKeyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class NotificationDetailActivity extends FragmentActivity implements OnMapReadyCallback {

	private static final String SDPath = ValtaBexApplication.getSDcardPath();

	private static final String APP_CACAHE_DIRNAME = "/webcache";

	static final int MSG_REMOVETARGET_OK = 11004;
	static final int MSG_TARGET_USERNAME_OR_PWD_ERROR = 11005;
	static final int MSG_TARGET_NOT_EXIST = 11006;
	static final int MSG_ALARMCENTER_NETWORK_OR_SERVER_PROBLEM = 11007;

	public static long moduleID = 0;
	public static String sCloudStorageFlag = "";
	public static String sCameraID = "";
	public static ArrayList<String> sProofType = new ArrayList<String>();
	public static ArrayList<String> sProofName = new ArrayList<String>();
	public static String sGroupName = "";
	public static String sAlarmZone = "";
	public static String sAlarmType = "";
	public static String sAlarmTime = "";
	public static String sAlarmTimeDate = "";

	public static String sDetailAll = "";
	public static String sNFlag = "";
	public String myCameraID_SupportRemote = "";

	private static boolean isMyUserSys = true;

	private final String SNAP_DIR_PATH = "lac110_/snap";

	private static boolean isProgress = false; 

	static int requestSeq = 0;

	dbHelper SQLHelper;

	int isOwn = 0;
	int isDownloadRemoteVideoUseGW = 1;

	ArrayList<String> stringStorageContext = new ArrayList<String>();
	int isNoAlarmService = 0;
	int isThirdParty = 0;

    int isGPSView = 0;

	public static MyLockClient.MyGPSLocation tmpGPSLocation = null;

    int isBaiduMap = 0;
    //Baidu Map View
    MapView mMapView = null;
    
   private Button buttonDisableModule = null;

   String targetThumbnail = "";

   final int MY_MESSAGE_CHECK_ALARM_SNAP = 89793453;
   final int MY_MESSAGE_GET_CAMERA_LIST_RESULT = 11001;
   final int MY_MESSAGE_CANCEL_ALARM_REGISTER_RESULT = 11002;
   final int MY_MESSAGE_DISABLE_MODULE_RESULT = 234456;   
   final int MY_MESSAGE_WRONG_ALARM_RESULT = 894375;
   final int MY_MESSAGE_CHECK_DEVICE_ON_SERVICE = 7845934;
   final int MY_MESSAGE_CHECK_NO_ALARM_SNAP = 8986543;

   int mytaskid = -1;

	WebView mWebView = null;

    FrameLayout frameReport = null;

    TextView textSnapLoading = null;

	private List<Map<String,String>> data = null;
	private SimpleAdapter adapter = null;
	private ProgressDialog mDialog = null;
	static final int MSG_CHECKED_SET_FALSE = 11008;
	static final int MSG_CHECKED_SET_TRUE = 11009;

    private PCSKeyManager mgr = new PCSKeyManager();
    private ClientAuthCtx ctx = new ClientAuthCtx();
	
	SQLiteDatabase db = null;
    
    private ImageView imageView = null;
    private ImageView imageViewDownloadJPG = null;

    
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            ValtaBexApplication.MyLog("e","myu", "notification2 handleMessage isFinishing" +isFinishing());
            if (isFinishing())
                return;

            ValtaBexApplication.MyLog("e","myu", "Notification Detail Handler: " + msg.what);

            switch (msg.what) {
            case MSG_REMOVETARGET_OK:
                Toast.makeText(getApplicationContext(),R.string.remove_target_success, Toast.LENGTH_SHORT).show();
                break;
            case MSG_TARGET_USERNAME_OR_PWD_ERROR:
                Toast.makeText(getApplicationContext(),R.string.target_usename_or_pwd_error, Toast.LENGTH_SHORT).show();
                break;
            case MSG_TARGET_NOT_EXIST:
                Toast.makeText(getApplicationContext(), R.string.target_not_exit, Toast.LENGTH_SHORT).show();
                break;
            case MSG_ALARMCENTER_NETWORK_OR_SERVER_PROBLEM:
                Toast.makeText(getApplicationContext(),R.string.alarm_center_network_or_server_problem, Toast.LENGTH_SHORT).show();
                break;
            default:
            	
            	// 1000..1999: download progress of list item (what - 1000)
            	if(msg.what>=1000 && msg.what<2000)
            	{
            		
            		int position = msg.what-1000;
            		ValtaBexApplication.MyLog("e","myu", "Download "+(msg.what-1000)+" "+msg.arg1+"/"+msg.arg2);

                    Map<String,String> map = data.get(position);

                    mDialog.setProgress((int)(msg.arg1*100/msg.arg2));
                    mDialog.setMessage(getText(R.string.Downloading)+" "+msg.arg1/1024+"/"+msg.arg2/1024+"KB");
                    
                    map.put("Status",getText(R.string.Downloading)+" "+msg.arg1/1024+"/"+msg.arg2/1024+"KB");
                    
                    data.set(position, map);
                    adapter.notifyDataSetChanged();

                    String sName = map.get("Name");
                    if(sName.contains("avi"))
                    {
                    	Button button = (Button)findViewById(R.id.button3);
                    	button.setText((int)(msg.arg1*100/msg.arg2)+"%");
                    	button.setVisibility(View.VISIBLE);
                    }

            	}
            	// 2000: download of list item arg1 finished
            	else if(msg.what==2000)
            	{
            		int position = msg.arg1;
            		 Map<String,String> map = data.get(position);
            		 map.put("Status",getText(R.string.Downloaded).toString());
            		 data.set(position, map);
                     adapter.notifyDataSetChanged();
                     
                     String sName = map.get("Name");
                     if(sName.contains("avi"))
                     {
                     	Button button = (Button)findViewById(R.id.button3);
                     	button.setText(getText(R.string.PlayVideo));

                     	TextView textView = (TextView)findViewById(R.id.textView8);
                     	textView.setVisibility(View.VISIBLE);

                     	button.setBackgroundResource(R.drawable.account_small_button_green);
                     }
            		
            	}
            	// 3000..3999: download of list item arg1 failed
            	else if (msg.what>=3000 && msg.what<=3999)
            	{
            		int position = msg.arg1;
            		 Map<String,String> map = data.get(position);
            		 if(msg.what==3001)
            			 map.put("Status",getText(R.string.DownloadError).toString());
            		 else if(msg.what==3002)
            			 map.put("Status",getText(R.string.DownloadError).toString());
            		 else if(msg.what==3004)
            			 map.put("Status",getText(R.string.DateTimeError).toString());
            		 else if(msg.what==3003) {
						 map.put("Status", getText(R.string.NotExistError).toString());
					 }
            		 else
            		 {
						map.put("Status", getText(R.string.DownloadError).toString());
						if (msg.what == 3005) {
							runOnUiThread(new Runnable() {
													  @Override
													  public void run() {
														  new AlertDialog.Builder(NotificationDetailActivity.this)
																  .setTitle(R.string.Error)
																  .setMessage(R.string.NoAccessError)
																  .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
																		  public void onClick(DialogInterface dialog, int which) {
																		  }
																	  })
																  .show();
													  }
												  }
							);

						}
					}
            		 
            		 data.set(position, map);
                     adapter.notifyDataSetChanged();;
            	}
            }
        }
    };
	
    private ProgressDialog progressDialog = null;
	
    
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	
			ValtaBexApplication.MyLog("mlog", "myu", "NotificationDetail handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);

			ValtaBexApplication.MyLog("e", "myu", "notification1 handleMessage isFinishing" +isFinishing());
            if (isFinishing())
                return;
            
        	switch (msg.what) {
        	case MY_MESSAGE_CHECK_ALARM_SNAP:
        		
				if(	new File(targetThumbnail).exists())
            	{
					textSnapLoading.setVisibility(View.GONE);
            	}
            	else
            	{
            		handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECK_ALARM_SNAP, 500);            		
            	}
        		break;
        	case MY_MESSAGE_CHECK_NO_ALARM_SNAP:
        		
        		{
        			textSnapLoading.setText(R.string.my_no_snap);
        			textSnapLoading.setOnClickListener(new OnClickListener() {					
    					@Override
    					public void onClick(View v) {
    						textSnapLoading.setText(R.string.my_loading);
    						ThumbnailClick(null);
    					}
    				});
        		}
        		
        		break;
        	}
        	
            if(msg.arg2!=requestSeq)
        		return;
            switch (msg.what) {
			case MY_MESSAGE_CHECK_DEVICE_ON_SERVICE:
				
				ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_CHECK_DEVICE_ON_SERVICE "+msg.what+" "+msg.arg1+" "+msg.arg2+" "+requestSeq);

				isProgress = false;
				setUIToWait(false);

	    		Button button = (Button)findViewById(R.id.Button03);
	    		button.setVisibility(View.GONE);
				
				if(msg.arg1==1)
				{
					if(isOwn==1)
					{
						button.setVisibility(View.VISIBLE);
						button.setText(R.string.my_wrong_alarm);
					}
					
					// the false-alarm question is only offered within 30 minutes of the alarm
					int isSkip = 0;
					long unixTime = 0;
					unixTime = Calendar.getInstance().getTime().getTime()/1000;
					long sAlarmTime1 = Long.valueOf(sAlarmTime);
					ValtaBexApplication.MyLog("mlog", "myu", "isSkip sAlarmTime " +sAlarmTime1+" "+unixTime);
					if(unixTime>(sAlarmTime1+60*30))
					{
						ValtaBexApplication.MyLog("mlog", "myu", "isSkip sAlarmTime skiped" +sAlarmTime1+" "+unixTime);
						isSkip = 1;
						button.setVisibility(View.GONE);
					}
					
					if(isSkip==0)
					{
					
					final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog_yes_no);
					dialog.setCancelable(false);
					TextView textView = (TextView)dialog.findViewById(R.id.textView2);
					Button button1 = (Button)dialog.findViewById(R.id.button1);
					Button button2 = (Button)dialog.findViewById(R.id.button2);
					button1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					button2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							dialog.dismiss();
							OnClickWrongAlarm(null);
						}
					});
					button1.setText(R.string.my_ask_false_alarm_no);
					button2.setText(R.string.my_ask_false_alarm_yes);
					button2.setBackgroundColor(Color.argb(255, 255, 55, 55));
					textView.setText(R.string.my_ask_false_alarm);
					
					dialog.show();
					}
				}
				else if(msg.arg1==2)
				{
					if(isOwn==1)
					{
						button.setVisibility(View.VISIBLE);
						button.setText(R.string.my_report);

					}

					button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							frameReport = (FrameLayout) findViewById(R.id.frameReportAll);
							frameReport.setVisibility(View.VISIBLE);			

							mWebView = (WebView)findViewById(R.id.webView);
							mWebView.setVisibility(View.VISIBLE);
							mWebView.loadUrl("about:blank");
				            mWebView.getSettings().setUseWideViewPort(true);
				            mWebView.getSettings().setLoadWithOverviewMode(true);
				            
				            initWebView();
				            
				            mWebView.setWebChromeClient(new WebChromeClient()
							{
									public boolean onJsAlert(WebView view, String url,String message, JsResult result)
									{
										result.confirm(); 
										return true;
									}
							          
									@Override
									public boolean onJsConfirm(WebView view, String url,String message, JsResult result) {
										return super.onJsConfirm(view, url, message, result);
									}
							          
									@Override
								    public boolean onJsPrompt(WebView view, String url,String message, String defaultValue, JsPromptResult result) {
										return super.onJsPrompt(view, url, message, defaultValue, result);
									}
							});
								
							String key = "";
							
				        	if(SystemParameterUtil.getServerIndex(getApplicationContext())==2)
				           	{
							
				           		key = "reports.example";
				           	}
				           	else if(SystemParameterUtil.getServerIndex(getApplicationContext())==1)
				           	{
						
				           		key = "reports.example";
				           	}
				           	else if(SystemParameterUtil.getServerIndex(getApplicationContext())==0)
				           	{
						
				           		key = "reports.example";
				           	}
				           	else if(SystemParameterUtil.getServerIndex(getApplicationContext())==3)
				           	{
						
				           		key = "reports.example";
				           	}

				           	StringBuffer userName = new StringBuffer();
							AccountLoginActivity.ReadLastLoginCC(userName);
				            
							String url = "http://"+key+":8080/ARPForRalnoRiaUser/task_report?task_id="+mytaskid+"&user_id="+userName.toString();
							ValtaBexApplication.MyLog("e","myu", "task detail url "+url);
							mWebView.loadUrl(url);

						}
					});
					
				}
				else
				{
					if(msg.arg1==0)
					{
						
					}
					else if(msg.arg1==1)
					{
						
					}
				}

				if(isNoAlarmService==1)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "NoAlarmService");
					ValtaBexApplication.MyLog("mlog", "myu", "NoAlarmService stringStorageContext.size() "+stringStorageContext.size());
					
					if(stringStorageContext.size()>0)
					{
					
						ValtaBexApplication.MyLog("mlog", "myu", "NoAlarmService stringStorageContext.get(0) "+stringStorageContext.get(0));

					String str = stringStorageContext.get(0);
					str = str.toLowerCase();
					if(str.contains("baidu") || str.contains("dropbox") || str.contains("\"livecloud\""))
                    {
                        isThirdParty = 1;
                    }
					}
					
					ValtaBexApplication.MyLog("mlog", "myu", "NoAlarmService isThirdParty" +isThirdParty);
					
					if(isThirdParty==0)
					{
                        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.layoutFileExpired);
                        frameLayout.setVisibility(View.VISIBLE);

                        Button button6 = (Button)findViewById(R.id.button6);
                        button6.setVisibility(View.GONE);
						TextView textView65 = (TextView)findViewById(R.id.textView65);
							textView65.setVisibility(View.GONE);
					}
					
				}

					
				break;				
			case MY_MESSAGE_GET_CAMERA_LIST_RESULT:
				
				isProgress = false;
				setUIToWait(false);
				
				if(msg.arg1==0)
				{
					@SuppressWarnings("unchecked")
					ArrayList<AccountCameraListActivity.AccountCameraInfo> data = (ArrayList<AccountCameraListActivity.AccountCameraInfo>)msg.obj;
					
					boolean isGet = false;
					for(int i=0;i<data.size();i++)
					{
						if(data.get(i).id.equals(sCameraID))
						{
							((TextView)findViewById(R.id.textView1)).setText(data.get(i).name);
							isGet  = true;
							break;
						}
						
					}
					
					if(isGet==false)
					{
						Cursor cursor = SQLHelper.GetAccountCameraName(db, sCameraID);

						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								
								String name = cursor.getString(0);
								if(name!=null)
									((TextView) findViewById(R.id.textView1)).setText(name);
							}
							cursor.close();
						}
					}
					
				}
				else
				{
					
				}
				
				break;
			case MY_MESSAGE_CANCEL_ALARM_REGISTER_RESULT:
				
				isProgress = false;
				setUIToWait(false);
				
				if(msg.arg1==0)
				{
					Toast.makeText(NotificationDetailActivity.this, R.string.remove_target_success, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case MY_MESSAGE_DISABLE_MODULE_RESULT:
				
				isProgress = false;
				setUIToWait(false);
				
				if(msg.arg1==0)
				{
					Toast.makeText(NotificationDetailActivity.this, R.string.disable_module_success, Toast.LENGTH_SHORT).show();
				}
				else
				{
					final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
					TextView textView = (TextView)dialog.findViewById(R.id.textView2);
					Button buttonOk = (Button)dialog.findViewById(R.id.button1);
					buttonOk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(NotificationDetailActivity.this, msg.arg1);
						}
					});
					textView.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}

				break;
				
			case MY_MESSAGE_WRONG_ALARM_RESULT:					
				isProgress = false;
				setUIToWait(false);
				
				if(msg.arg1==0)
				{
					Toast.makeText(NotificationDetailActivity.this, R.string.my_wrong_alarm_ok, Toast.LENGTH_SHORT).show();
					Button buttonWrongAlarm = (Button)findViewById(R.id.Button03);
					buttonWrongAlarm.setVisibility(View.GONE);
				}
				else
				{
					final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
					TextView textView = (TextView)dialog.findViewById(R.id.textView2);
					Button buttonOk = (Button)dialog.findViewById(R.id.button1);
					buttonOk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(NotificationDetailActivity.this, msg.arg1);
						}
					});
					textView.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
				
				break;
			default:
				break;
			}
        }
    };
    
    private GoogleMap mMapViewGoogle = null;

}
