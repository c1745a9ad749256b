/*
 * Shows the details of one camera alarm. The alarm comes either from the static s* fields or from
 * a shared link that ParseShareAlarm decodes. The screen shows the camera, time, alarm-type label,
 * zone and, on GPS devices, the location on a Baidu or Google map. Proof files become list rows
 * whose Status text follows download progress. Downloads run on plain threads through
 * GetKeyAndThumbnail or GetKeyAndDownload, which take a cloud key from the database or the server
 * before calling CloudStorageManager. Results return through two Handlers: mHandler updates rows,
 * and handler drops replies whose arg2 no longer equals requestSeq.
 */
package my.fun.cam.lac110;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.ValtaBex.CloudStorage.CloudStorageManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.ralnoria.arpclient.device_alarm_task;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.namesys.ServerListUpdator;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.UserSysClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback only for the Google map: onCreate calls getMapAsync(this) on the
 * mapViewGoogle3 fragment when the GPS layout is shown, the map option is not "1" and isGoogleAPI
 * is 1, and onMapReady then places the alarm marker.
 */
public class NotificationDetailActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * 手机本地保存的文件根路径
     */
	private static final String SDPath = ValtaBexApplication.getSDcardPath();

	private static final String APP_CACAHE_DIRNAME = "/webcache";

	/**
	 * Codes that mHandler turns into toasts; RemoveTargetTask in OnClickCancelAlarmRegister sends
	 * them for RemoveAlarmTarget results 0, -1, -2 and -3.
	 */
	static final int MSG_REMOVETARGET_OK = 11004;
	static final int MSG_TARGET_USERNAME_OR_PWD_ERROR = 11005;
	static final int MSG_TARGET_NOT_EXIST = 11006;
	static final int MSG_ALARMCENTER_NETWORK_OR_SERVER_PROBLEM = 11007;

	/**
	 * Zero means the sub-device module is not known yet. The owner and sharing-user threads
	 * started by onCreate copy module_id of the first alarm task here, and GetKeyAndThumbnail
	 * polls the saved channel sensor ID for up to ten seconds while it is still zero.
	 * DownloadThumbnail and DownloadFile both receive it. Nothing here resets it between alarms,
	 * so being static it can still hold the previous alarm's value.
	 */
	public static long moduleID = 0;
    /**
     * 云端存储的类型
     */
	public static String sCloudStorageFlag = "";
	/**
	 * Camera ID as text, field 2 of the alarm text. It is parsed in several places
	 * (Integer.valueOf for the key cache, Long.valueOf for the server list, Long.parseLong for
	 * thread arguments) and used as a folder name under CloudAlarm.
	 */
	public static String sCameraID = "";
    /**
     * 文件类型数组
     */
	public static ArrayList<String> sProofType = new ArrayList<String>();
    /**
     * 文件名称数组
     */
	public static ArrayList<String> sProofName = new ArrayList<String>();
	public static String sGroupName = "";
	/**
	 * Zone number without its leading "z", or empty when the alarm text has none. Several requests
	 * parse it with Integer.valueOf or parseInt, so an empty zone makes those parses throw.
	 */
	public static String sAlarmZone = "";
	/**
	 * Numeric alarm-type code as text; onCreate maps it to a label through a chain of equals tests
	 * in which the first match wins.
	 */
	public static String sAlarmType = "";
	/**
	 * Alarm time as Unix seconds in text form. Code multiplies it by 1000 for Date and Timestamp,
	 * and compares it with the current seconds for the 30-minute false-alarm window.
	 */
	public static String sAlarmTime = "";
	/**
	 * yyyyMMdd form of sAlarmTime, set in onCreate and passed to DownloadThumbnail and
	 * DownloadFile.
	 */
	public static String sAlarmTimeDate = "";

	/**
	 * The decoded '&'-separated alarm text; onCreate splits it into the fields above and
	 * ShareAlarm encodes it again for sharing.
	 */
	public static String sDetailAll = "";
	/**
	 * First later field that starts with "n", stored with its "n"; reset to empty before each
	 * search in onCreate.
	 */
	public static String sNFlag = "";
	/**
	 * Camera opened by RealTimeVideo. It starts as sCameraID and is switched to a linked camera's
	 * ID when a proof name carries one; when several names do, the last one in the list wins.
	 */
	public String myCameraID_SupportRemote = "";

	/**
	 * Selects between the user-system and platform flows: which key endpoint is used,
	 * GetCamPCSKey2 versus GetCamPCSKey, which login prompt appears, and which path the
	 * cancel-register and disable-module actions take.
	 */
	private static boolean isMyUserSys = true;

	private final String SNAP_DIR_PATH = "lac110_/snap";

	private static boolean isProgress = false; 

	/**
	 * Sequence number for every request whose result goes to handler. Each request stamps the
	 * incremented value into msg.arg2, and handler ignores messages whose arg2 no longer equals
	 * it. The wait dialog's back key increments it, which turns the pending reply stale.
	 */
	static int requestSeq = 0;

	/**
	 * Created in onCreate with database name "db" and version 22; all key, password, camera-name
	 * and collect-info lookups go through it.
	 */
	dbHelper SQLHelper;

	/**
	 * 1 when sCameraID is in the own-camera list from the database. It decides whether onCreate
	 * runs the on-service check that can show Button03 and the false-alarm question.
	 */
	int isOwn = 0;
	/**
	 * 1 makes local paths and DownloadFile use sCameraID even for a linked camera's file; 0 uses
	 * the linked camera's ID for both.
	 */
	int isDownloadRemoteVideoUseGW = 1;

	/**
	 * Filled by CheckDeviceStorageContext on a worker thread; the on-service branch of handler
	 * inspects entry 0 only.
	 */
	ArrayList<String> stringStorageContext = new ArrayList<String>();
	/**
	 * Set to 1 by the owner thread when RequestCheckDeviceOnService does not return 1. handler
	 * reads it afterwards, because the thread writes it before sending the message.
	 */
	int isNoAlarmService = 0;
	//是否第三方平台请求
	int isThirdParty = 0;

    /**
     * 1 once the GPS layout is inflated. In that layout textView4 shows the location instead of
     * the camera ID, and imageView5 is hidden when a snapshot is shown.
     */
    int isGPSView = 0;

	/**
	 * Static so AccountAlarmGPSActivity can receive it. Latitude and longitude both 0 mean no
	 * stored fix. A failed parse in onCreate leaves whatever an earlier alarm stored here.
	 */
	public static MyLockClient.MyGPSLocation tmpGPSLocation = null;

    /**
     * 1 when SystemParameterUtil.getMapOption returns "1". The Baidu MapView and Baidu reverse
     * geocoding are then used, and onMapReady does nothing.
     */
    int isBaiduMap = 0;
    //Baidu Map View
    MapView mMapView = null;
    
   /**
    * Same view as Button02; shown for owners and for the alarm types whose module can be disabled.
    */
   private Button buttonDisableModule = null;

   /**
    * Local thumbnail path polled by MY_MESSAGE_CHECK_ALARM_SNAP. It is empty when neither of the
    * first two proof names contains "jpg", or when the path would leave CloudAlarm.
    */
   String targetThumbnail = "";

   /**
    * Message codes for handler. They only need to differ from each other, because mHandler is a
    * separate handler with its own codes.
    */
   final int MY_MESSAGE_CHECK_ALARM_SNAP = 89793453;
   final int MY_MESSAGE_GET_CAMERA_LIST_RESULT = 11001;
   final int MY_MESSAGE_CANCEL_ALARM_REGISTER_RESULT = 11002;
   final int MY_MESSAGE_DISABLE_MODULE_RESULT = 234456;   
   final int MY_MESSAGE_WRONG_ALARM_RESULT = 894375;
   final int MY_MESSAGE_CHECK_DEVICE_ON_SERVICE = 7845934;
   final int MY_MESSAGE_CHECK_NO_ALARM_SNAP = 8986543;

   /**
    * task_id of the first alarm task returned by QueryDeviceAlarmTask2. It is -1 until a worker
    * sets it, and it goes into the report URL.
    */
   int mytaskid = -1;

	WebView mWebView = null;

    /**
     * Looked up only when the report button is pressed, so it is null until then; onKeyDown checks
     * for null before hiding it.
     */
    FrameLayout frameReport = null;

    /**
     * textView65. It shows the loading text until a snapshot appears, and after ten seconds
     * becomes the tap-to-retry "no snap" text.
     */
    TextView textSnapLoading = null;

	/**
	 * Rows for adapter with keys Name, Status and Type; row i matches proof i. Status holds
	 * localized text, and the click handlers compare it with the Downloaded, NotDownload and Error
	 * strings to choose an action.
	 */
	private List<Map<String,String>> data = null;
	private SimpleAdapter adapter = null;
	/**
	 * Horizontal progress dialog made for each list tap before the download thread starts.
	 * mHandler writes percentages into it, and GetKeyAndDownload or the login branches dismiss it.
	 */
	private ProgressDialog mDialog = null;
	static final int MSG_CHECKED_SET_FALSE = 11008;
	static final int MSG_CHECKED_SET_TRUE = 11009;

    /**
     * Asks the cloud server for a storage key with ctx's credentials. The reply is a map read here
     * through http-res, error_code, pcs_type, key1, key2 and expire_time.
     */
    private PCSKeyManager mgr = new PCSKeyManager();
    /**
     * Credentials and camera for key requests. The UI thread and download threads set its camera,
     * group, user and password just before each request, so a later request can overwrite what an
     * earlier one set.
     */
    private ClientAuthCtx ctx = new ClientAuthCtx();
	
	/**
	 * Stays null if all three open attempts in onCreate fail; every SQLHelper call receives it.
	 */
	SQLiteDatabase db = null;
    
    /**
     * imageView8 shows the downloaded snapshot or thumbnail; imageView7 is the placeholder hidden
     * once one is shown.
     */
    private ImageView imageView = null;
    private ImageView imageViewDownloadJPG = null;

    
    /**
     * UI 线程的 handler
     */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages can arrive after finish(), so they are dropped once the activity is
            // finishing instead of updating views that are being torn down.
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
            		
            		// Progress codes carry the row in what: what 1003 updates row 3, with arg1
            		// bytes received so far and arg2 bytes in total.
            		int position = msg.what-1000;
            		ValtaBexApplication.MyLog("e","myu", "Download "+(msg.what-1000)+" "+msg.arg1+"/"+msg.arg2);

                    Map<String,String> map = data.get(position);

                    // Integer arithmetic throughout: arg1 51200 of arg2 204800 gives 25 percent
                    // and "50/200KB". The division needs arg2 above zero.
                    mDialog.setProgress(msg.arg1*100/msg.arg2);
                    mDialog.setMessage(getText(R.string.Downloading)+" "+msg.arg1/1024+"/"+msg.arg2/1024+"KB");
                    
                    map.put("Status",getText(R.string.Downloading)+" "+msg.arg1/1024+"/"+msg.arg2/1024+"KB");
                    
                    data.set(position, map);
                    adapter.notifyDataSetChanged();

                    String sName = map.get("Name");
                    // A video row also shows the percentage on button3, so progress is visible
                    // outside the list.
                    if(sName.contains("avi"))
                    {
                    	Button button = (Button)findViewById(R.id.button3);
                    	button.setText((msg.arg1*100/msg.arg2)+"%");
                    	button.setVisibility(View.VISIBLE);
                    }

            	}
            	// 2000: download of list item arg1 finished
            	else if(msg.what==2000)
            	{
            		// Completion carries the row in arg1 instead of in what.
            		int position = msg.arg1;
            		 Map<String,String> map = data.get(position);
            		 map.put("Status",getText(R.string.Downloaded).toString());
            		 data.set(position, map);
                     adapter.notifyDataSetChanged();
                     
                     String sName = map.get("Name");
                     // A finished video turns button3 into the green play button and reveals
                     // textView8. onCreate sets the same state when the video is already on disk.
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
            		// The failure code picks the status text: 3003 not-exist, 3004 date-time, and
            		// every other code in 3000..3999 download error. GetKeyAndDownload itself
            		// sends 3002 when no key server answers.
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
							// 3005 also raises an access-denied alert. mHandler already runs on
							// the UI thread, so runOnUiThread runs the block at once.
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
            		 
            		 // The row map was changed in place; set and notifyDataSetChanged make the
            		 // list redraw it.
            		 data.set(position, map);
                     adapter.notifyDataSetChanged();;
            	}
            }
        }
    };
	
    /**
     * 进度条
     */
    private ProgressDialog progressDialog = null;
	
    
    /**
     * Second UI-thread handler, for results of server requests. The first switch handles the
     * snapshot timers whatever the sequence; the second acts only on results whose arg2 equals
     * requestSeq.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
			// Kept final so the error dialogs' OK buttons can still pass this request's code to
			// CheckRestartApp later, after handleMessage has returned.
			final int resultCode = msg.arg1;
        	
			ValtaBexApplication.MyLog("mlog", "myu", "NotificationDetail handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);

			ValtaBexApplication.MyLog("e", "myu", "notification1 handleMessage isFinishing" +isFinishing());
            if (isFinishing())
                return;
            
        	switch (msg.what) {
        	// Polls every 500 ms until the thumbnail file exists, then hides the loading text. An
        	// empty targetThumbnail never exists, so polling then goes on until the activity is
        	// finishing and the check above stops it.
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
        	// Sent once, ten seconds after onCreate. It changes the loading text to "no snap" and
        	// makes a tap retry through ThumbnailClick. If a snapshot appeared earlier the text is
        	// already GONE, so the change is not seen.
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
        	
            // Timer messages carry arg2 0, so they pass this test only while requestSeq is still
            // 0, and then they match no case below. A result stamped before the user cancelled
            // stops here, because requestSeq has moved on since.
            if(msg.arg2!=requestSeq)
        		return;
            switch (msg.what) {
			// arg1 comes from the owner thread in onCreate. It is 1 for an open alarm task not
			// cancelled by the user, 2 for a task with status 3, 0 for a task list with nothing
			// open, and anything else is the error code from the login or the on-service check.
			case MY_MESSAGE_CHECK_DEVICE_ON_SERVICE:
				
				ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_CHECK_DEVICE_ON_SERVICE "+msg.what+" "+msg.arg1+" "+msg.arg2+" "+requestSeq);

				isProgress = false;
				setUIToWait(false);

	    		// Button03 is hidden first and shown again only for owners, with a label that
	    		// depends on arg1.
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
					// Current time in Unix seconds, the same unit as sAlarmTime.
					unixTime = Calendar.getInstance().getTime().getTime()/1000;
					long sAlarmTime1 = Long.valueOf(sAlarmTime);
					ValtaBexApplication.MyLog("mlog", "myu", "isSkip sAlarmTime " +sAlarmTime1+" "+unixTime);
					// The false-alarm question is skipped once 30 minutes have passed. Alarm time
					// 1000 and now 2801 give 2801 > 1000 + 1800, so the dialog and the button stay
					// hidden. sAlarmTime must be numeric here, or Long.valueOf throws on the UI
					// thread.
					if(unixTime>(sAlarmTime1+60*30))
					{
						ValtaBexApplication.MyLog("mlog", "myu", "isSkip sAlarmTime skiped" +sAlarmTime1+" "+unixTime);
						isSkip = 1;
						button.setVisibility(View.GONE);
					}
					
					if(isSkip==0)
					{
					
					// Full-screen, non-cancelable question. button1 only closes it; button2 (red)
					// closes it and starts OnClickWrongAlarm, which asks for the PIN.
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
					// Status 3 offers the task report instead. The click listener is installed
					// even for non-owners, but their button stays hidden.
					if(isOwn==1)
					{
						button.setVisibility(View.VISIBLE);
						button.setText(R.string.my_report);

					}

					button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The report frame and WebView are looked up on each click and kept in
							// fields, so OnClickBackReport and onKeyDown can hide the frame.
							frameReport = (FrameLayout) findViewById(R.id.frameReportAll);
							frameReport.setVisibility(View.VISIBLE);			

							mWebView = (WebView)findViewById(R.id.webView);
							mWebView.setVisibility(View.VISIBLE);
							// about:blank is loaded first, so the previous page does not stay on
							// screen while the report URL loads.
							mWebView.loadUrl("about:blank");
				            mWebView.getSettings().setUseWideViewPort(true);
				            mWebView.getSettings().setLoadWithOverviewMode(true);
				            
				            // initWebView turns on JavaScript, DOM storage, the database and the
				            // app cache before the report page is requested.
				            initWebView();
				            
				            // JavaScript alerts are confirmed at once without showing anything;
				            // confirm and prompt keep the default WebChromeClient behaviour.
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
								
							// Report host chosen by server index 0 to 3, with getServerIndex
							// called again for each test. Any other index leaves key empty, which
							// gives a URL with no host.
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

				           	// The report URL takes the last-login user name and mytaskid, which is
				           	// -1 if the on-service thread found no task.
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

				// Set when the camera has no alarm service. If storage context entry 0 names a
				// third-party provider, the normal view stays; otherwise the expired-file layout
				// is shown and button6 and the loading text are hidden.
				if(isNoAlarmService==1)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "NoAlarmService");
					ValtaBexApplication.MyLog("mlog", "myu", "NoAlarmService stringStorageContext.size() "+stringStorageContext.size());
					
					if(stringStorageContext.size()>0)
					{
					
						ValtaBexApplication.MyLog("mlog", "myu", "NoAlarmService stringStorageContext.get(0) "+stringStorageContext.get(0));

					String str = stringStorageContext.get(0);
					// Lowercased before the three substring tests, so provider names match in any
					// case; the third test needs the double quotes present in the text.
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
			// msg.obj must hold an ArrayList of AccountCameraInfo when arg1 is 0. The first entry
			// whose id equals sCameraID supplies the title; otherwise the name stored in the
			// database does.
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
						// Fallback camera name from the database. A null name leaves the title
						// unchanged, and the cursor is closed either way.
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
			// Success shows a toast; any other code just ends the wait dialog.
			case MY_MESSAGE_CANCEL_ALARM_REGISTER_RESULT:
				
				isProgress = false;
				setUIToWait(false);
				
				if(msg.arg1==0)
				{
					Toast.makeText(NotificationDetailActivity.this, R.string.remove_target_success, Toast.LENGTH_SHORT).show();
				}
				
				break;
			// Success shows a toast. Any other code shows ERROR_CODE.CodeMessage in a
			// non-cancelable dialog whose OK hands resultCode to CheckRestartApp.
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
							ValtaBexApplication.CheckRestartApp(NotificationDetailActivity.this, resultCode);
						}
					});
					textView.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}

				break;
				
			// Success shows a toast and hides Button03, leaving no way to send the report again
			// from this screen. Errors use the same dialog as the disable-module result.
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
							ValtaBexApplication.CheckRestartApp(NotificationDetailActivity.this, resultCode);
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

	/**
	 * Applied to mWebView before each report load: JavaScript and DOM storage on, default cache
	 * mode, and both the WebView database and app cache placed in files/webcache, the folder
	 * clearWebViewCache deletes.
	 */
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		String appCachePath = NotificationDetailActivity.this.getFilesDir().getAbsolutePath()+"/webcache";
		mWebView.getSettings().setDatabasePath(appCachePath);
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAppCacheEnabled(true);
	}
	/** clear webview cache **/
	public void clearWebViewCache(){

		//清理Webview缓存数据库
		try {
			// Removes the two WebView database files, then the cache folders under the cache and
			// files directories. A failure while deleting the databases is only printed.
			NotificationDetailActivity.this.deleteDatabase("webview.db");
			NotificationDetailActivity.this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//WebView 缓存文件
		File appCacheDir = new File(NotificationDetailActivity.this.getFilesDir().getAbsolutePath()+"/webcache");
		File webviewCacheDir = new File(NotificationDetailActivity.this.getCacheDir().getAbsolutePath()+"/webviewCache");

		//删除webview 缓存目录
		if(webviewCacheDir.exists()){
			deleteFile(webviewCacheDir);
		}
		//删除webview 缓存 缓存目录
		if(appCacheDir.exists()){
			deleteFile(appCacheDir);
		}
	}
	/**
	 * Recursive delete. A directory's children go first, because File.delete fails on a non-empty
	 * directory, then the directory itself; a path that no longer exists is left alone.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}


	/** decode hex-encoded Base64 alarm text into sDetailAll */
	public void ParseShareAlarm(String tmpEncodeReplace){
        // Reverses ShareAlarm. '&' characters are removed, each two hex digits become one
        // character, the result is Base64-decoded and read as UTF-8 into sDetailAll. An odd digit
        // count makes fromHexString throw and bad Base64 makes Base64.decode throw; neither is
        // caught here, so onCreate fails. An unsupported encoding leaves sDetailAll unchanged.
        tmpEncodeReplace = tmpEncodeReplace.replaceAll("&", "");
        ValtaBexApplication.MyLog("e", "myu", "tmpEncodeReplace " + tmpEncodeReplace);

		String str = fromHexString(tmpEncodeReplace);
        ValtaBexApplication.MyLog("e", "myu", "base64 decode: " + str);

		byte[] bytesTmp = Base64.decode(str, Base64.DEFAULT);
		try {
			str = new String(bytesTmp, "UTF-8");
			ValtaBexApplication.MyLog("e", "myu", "Decoded alarm text: " + str);

			sDetailAll=new String(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/** get the cloud storage key and download thumbnail i **/
	private void GetKeyAndThumbnail(int i,long tmpID)
	{
		// Runs on a worker thread and shows thumbnail i. Each pass takes a key from the database
		// row for sCameraID while it has not expired, or else from the server, and then calls
		// DownloadThumbnail. The outer loop repeats only after a cached key was used, so a failed
		// download with a cached key gets exactly one more pass with a server key. tmpID names a
		// collect-info row to delete when the server refuses the account; -1 deletes nothing.
		// Going offline ends the method with no message.
		ValtaBexApplication.MyLog("e", "myu", "GetKeyAndThumbnail "+i+"ctx: " + ctx);

		// set once a cached key from the db was used, so the next pass asks the server instead
		boolean bUsedCachedKey = false;
		// cleared when the server refuses the key request for this account
		boolean bDownloadAllowed = true;
		// v keeps the last server reply, so the second attempt's exceptions leave the first reply
		// in place.
		Map<String, String> v =null;
		int tmpMyCount=15;

		do {
			tmpMyCount++;
			ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndThumbnail a tmpMyCount "+tmpMyCount);

			ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.isOnline() " + ValtaBexApplication.isOnline());
			if(false==ValtaBexApplication.isOnline())
				return;

			// Cleared only by a user-system refusal. That pass then does no more than the optional
			// collect-info delete, and the loop ends.
			if (bDownloadAllowed) {
				/** 获取云存储key和flag */
				CloudStorageManager mbCloudStorageMgr=new CloudStorageManager();
				boolean bgpsOK = false;
				boolean bKeyRejected = false;
				String str="";

				if(false==bUsedCachedKey)
				{
					/**获取db中的key info**/
					Cursor c1 = SQLHelper.GetCloudKeyInfo(db,Integer.valueOf(sCameraID));
					// Row columns: 0 id, 1 key1, 2 key2, 3 storage flag, 4 expiry in Unix seconds.
					// The key is reused only while the expiry is later than now; an expired row
					// falls through to the server request.
					if(c1!=null&&c1.getCount()>0)
					{
						c1.moveToFirst();//移动指针到第一行
						int v1=c1.getInt(0);
						String v2=c1.getString(1);
						String v3=c1.getString(2);
						int v4=c1.getInt(3);
						int v5=c1.getInt(4);
						// Current time in Unix seconds, cast to int to compare with the stored
						// expiry.
						int currenttime=(int)(new Date().getTime()/1000);
						ValtaBexApplication.MyLog("e", "myu", "currenttime: "+currenttime+"\r\n"+
								"db key info: "+v1+" "+v2+" "+v3+" "+v4+" "+v5);

						// The shared flag is replaced from the row before the test, so the
						// comparison that follows comes down to the expiry check.
						sCloudStorageFlag=String.valueOf(v4);
						if(v4==Integer.valueOf(sCloudStorageFlag)&&v5>currenttime)
						{
							mbCloudStorageMgr.setMbOauth1(v2);
							mbCloudStorageMgr.setMbOauth2(v3);
							mbCloudStorageMgr.setCloudStorageFlag(Integer.valueOf(sCloudStorageFlag));

							bgpsOK=true;
							bUsedCachedKey=true;
						}
					}
				}
				// Server key loop. It ends once bgpsOK is set or a user-system refusal breaks out.
				if(false==bgpsOK){/** 获取云存储key和flag */

					int j=0;
					while (bgpsOK==false)
					{
						// 云平台IP
						String Url="";
						// Endpoint depends on isMyUserSys; both use HTTPS on port 443 at the
						// stored cloud server address.
						if (false==isMyUserSys) {
							Url="https://"+SystemParameterUtil.getCloudServerIP(getApplicationContext())+":443/PlatformManager/GetAccessTokenAction.action";
						}else {
							Url="https://"+SystemParameterUtil.getCloudServerIP(getApplicationContext())+":443/CloudAlarmCenter/GetAccessTokenActionForUser.action";
						}
						ValtaBexApplication.MyLog("e", "myu", Url);
						// With no stored cloud server address no request is made, and the loop
						// goes on to server discovery.
						if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length()>0)
						{
							// k counts 2 then 1. A 200 reply with pcs_type breaks out after
							// handling; any other reply sets bgpsOK anyway and, on the first
							// attempt, asks once more.
							for(int k=2;k>0;k--){
								if(isMyUserSys)
								{
									// GetCamPCSKey declares checked exceptions that are only
									// printed, leaving v as the previous attempt left it.
									v = mgr.GetCamPCSKey2(Url, ctx, SystemParameterUtil.getCountry(getApplicationContext()));
								}else {
									try {
										v = mgr.GetCamPCSKey(Url, ctx);

									} catch (InvalidKeyException e) {
										e.printStackTrace();
									} catch (NoSuchAlgorithmException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Only a 200 reply that carries pcs_type counts as an answer; its
								// error_code then decides between storing the keys and a refusal.
								if (v != null && v.get("http-res") != null
										&& v.get("http-res").equals("200")
										&& (v.get("pcs_type")!=null))
								{
									String error_code=v.get("error_code");
									boolean bKeyError=false;

									// User-system refusals: -506 also writes an empty last login,
									// while -503 and -514 only warn. Each marks the key rejected
									// and stops further downloads in this call. The toasts are
									// posted to mHandler because this code runs off the UI thread.
									if(isMyUserSys)
									{
										if (error_code.equals("-506")) {
											bKeyError=true;
											bDownloadAllowed=false;
											bKeyRejected=true;
											AccountLoginActivity.WriteLastLogin("");
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													String tmpStr="密码错误, 不能下载";
													Toast toast = Toast.makeText(
															NotificationDetailActivity.this,									
															tmpStr,
															Toast.LENGTH_SHORT);
													toast.show();
												}
											});

										}else if (error_code.equals("-503")) {
											bKeyError=true;
											bDownloadAllowed=false;
											bKeyRejected=true;
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													Toast toast = Toast.makeText(
															NotificationDetailActivity.this,									
															R.string.camera_not_added_no_download,
															Toast.LENGTH_SHORT);
													toast.show();
												}
											});

										}else if (error_code.equals("-514")) {
											bKeyError=true;
											bDownloadAllowed=false;
											bKeyRejected=true;
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													String tmpStr="设备云存储未开";
													Toast toast = Toast.makeText(
															NotificationDetailActivity.this,									
															tmpStr,
															Toast.LENGTH_SHORT);
													toast.show();
												}
											});

										}
									}

									// Keys from an accepted reply go into both the manager and the
									// database with their expiry, so a later call before that time
									// can skip the server. Integer.valueOf throws if pcs_type or
									// expire_time is not numeric.
									if (bKeyError==false) {
										String key1 = v.get("key1");
										String key2 = v.get("key2");
										String  pcs_type= v.get("pcs_type");
										String expire_time= v.get("expire_time");
										// pcs_type also replaces the shared sCloudStorageFlag.
										sCloudStorageFlag=pcs_type;

										ValtaBexApplication.MyLog("e", "myu", "GetKeyOK "+pcs_type+"\r\n"+
												key1+"\r\n"+key2+"\r\n");

										mbCloudStorageMgr.setMbOauth1(key1);
										mbCloudStorageMgr.setMbOauth2(key2);
										mbCloudStorageMgr.setCloudStorageFlag(Integer.parseInt(sCloudStorageFlag));
										/**插入db key info**/
										SQLHelper.WriteCloudKeyInfo(db, Integer.parseInt(sCameraID), key1,key2, Integer.valueOf(pcs_type), Integer.valueOf(expire_time));
										bgpsOK=true;
									}

									// cloud storage off: download anyway without a key
									if (error_code.equals("-514")) {
										ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndThumbnail force check arp download ");
										bgpsOK=true;
										bDownloadAllowed=true;
										bKeyRejected=false;
									}

									// Any 200 reply ends the attempts, whether its keys were
									// stored or refused.
									break;
								}
								else
								{
									// A failed request still sets bgpsOK, so the thumbnail
									// download is tried without keys; a 401 reply is only logged.
									if(v!=null&&v.get("http-res")!=null&&v.get("http-res").equals("401"))
									{
										ValtaBexApplication.MyLog("e", "myu", "Get Key error is401");
									}
									ValtaBexApplication.MyLog("e", "myu", "Get Key error");
									ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndThumbnail2 force check arp download ");

									// no key: retry, then download anyway without a key
									bKeyRejected=false;
									bgpsOK=true;
									bDownloadAllowed=true;
								}
							}

							// A user-system refusal leaves the server loop with bgpsOK false.
							if(isMyUserSys && bDownloadAllowed==false)//用户系统，找不到则直接退出
							{
								break;
							}
						}

						if (bgpsOK) {
							break;
						}
						// User system with no usable address: ask the name server for the server
						// collection and store its user-system URL as the cloud address; if that
						// fails, wait 40 seconds. Either way the loop tries again.
						if(isMyUserSys)
						{
							UserClientServerCollection collection=new UserClientServerCollection();
							if(0==AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), collection))
							{
								SystemParameterUtil.setCloudServerIP(getApplicationContext(), 
										collection.getUserSysServer().getServerUrl());
							}else {
								try {
									Thread.sleep(40*1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							continue;
						}

						// Platform path: the five lists feed the update, server, alarm, push and
						// cloud address setters, in that order.
						final List<String> tmplist1 = new LinkedList<String>();
						final List<String> tmplist2 = new LinkedList<String>();
						final List<String> tmplist3 = new LinkedList<String>();
						final List<String> tmplist4= new LinkedList<String>();
						final List<String> tmplist5 = new LinkedList<String>();

						// the server list is only fetched once
						if (j!=0) {
							// Discovery runs only while j is 0. Once j is above 0, later passes go
							// straight back to the loop test.
							continue;
						}

						ValtaBexApplication.MyLog("e", "myu", "UpdateServiceConfigure");
						// Refreshes the server configuration from the name server. A status of -1
						// leaves j at 0, so the next pass asks again.
						ServerListUpdator.UpdateServiceConfigure(SystemParameterUtil.getNameServerAddress(getApplicationContext()),"fnc");
						// check the status of service list update
						int retStatusUpdate=ServerListUpdator.GetStatusUpdateServerList();
						ValtaBexApplication.MyLog("e", "myu", "retStatusUpdate "+retStatusUpdate);

						if (retStatusUpdate==-1) {
							continue;
						}

						// Each list's first entry is stored; the loops log every entry but write
						// element 0 each time.
						ServerListUpdator.GetServerList(Long.valueOf(sCameraID), tmplist1, tmplist2, tmplist3, tmplist4, tmplist5);
						for (int k=0;k<tmplist1.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist1 "+k+": "+tmplist1.get(k));
							SystemParameterUtil.setUpdateServerIP(getApplicationContext(), tmplist1.get(0));
						}
						for (int k=0;k<tmplist2.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist2 "+k+": "+tmplist2.get(k));
							SystemParameterUtil.setServerIP(getApplicationContext(), tmplist2.get(0));
						}
						for (int k=0;k<tmplist3.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist3 "+k+": "+tmplist3.get(k));
							SystemParameterUtil.setAlarmServerIP(getApplicationContext(), tmplist3.get(0));
						}
						for (int k=0;k<tmplist4.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist4 "+k+": "+tmplist4.get(k));
							SystemParameterUtil.setPushServerIP(getApplicationContext(), tmplist4.get(0));
						}
						for (int k=0;k<tmplist5.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist5 "+k+": "+tmplist5.get(k));
							SystemParameterUtil.setCloudServerIP(getApplicationContext(), tmplist5.get(0));
						}

						// j walks the cloud list. With two entries the first pass stores entry 0
						// and sets j to 1; an empty list ends the loop without a key.
						if(j<tmplist5.size())
						{
							SystemParameterUtil.setCloudServerIP(getApplicationContext(), tmplist5.get(j));		//云平台IP	
							j++;
							continue;
						}
						break;
					}
					// Cleared so that a key fetched from the server never causes another outer
					// pass.
					bUsedCachedKey=false;
				}

				// A refused account's saved collect info is removed. An overridden -514 or a
				// failure that was not a refusal keeps it.
				if(tmpID!=-1&&bgpsOK==false&&bKeyRejected)
				{
					SQLHelper.DeleteCollectInfo(db, String.valueOf(tmpID));
				}

				if(bgpsOK)
				{
					// An index past the proof list skips the download.
					if(i<sProofName.size())
					{
						/** 读取上次登录用户名 */
						StringBuffer sb = new StringBuffer();			
						// Password for the last login, taken from column 0 of its row; with no row
						// both Account and str stay empty.
						AccountLoginActivity.ReadLastLoginCC(sb);
						ValtaBexApplication.MyLog("e", "myu", "last login account "+sb);

						
						Cursor c =SQLHelper.GetAccountPassword(db, sb.toString());
						String Account="";
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:"+c.getColumnCount());
						boolean isMoved=c.moveToNext();
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :"+c.getPosition()+" ismoved: "+isMoved);
						if (isMoved)
						{						
							if(c.getString(0)!=null&&c.getString(0).length()!=0)
							{
								str=c.getString(0);	
							}
							else
							{
								str="";
							}
							c.close();
							Account=sb.toString();
						}

						// Gives the manager mHandler and the row index i for its UI updates.
						mbCloudStorageMgr.setMbUiThreadHandler(mHandler, NotificationDetailActivity.this);
						mbCloudStorageMgr.setHandlerReturn(i);//添加图片序号

						/** wait for the sub device module id **/
						for (int tmpCount=10;
								(moduleID==0&&tmpCount>0);tmpCount--)
						{
							// Waits at most ten one-second steps while moduleID is 0, re-reading
							// the channel sensor ID saved for this camera and zone after each
							// sleep. If the ID appears after three seconds the loop stops there;
							// after ten tries the download goes ahead with 0.
							ValtaBexApplication.MyLog("mlog", "myu", "DownloadThumbnail moduleID "+moduleID+" tmpCount "+tmpCount);

							try {
								Thread.sleep(1*1000);
							} catch (Exception e1) {
								// interruption only shortens the wait
							}

							String moduleIDSave=SystemParameterUtil.getChannelSensorID(getApplicationContext(), sCameraID, sAlarmZone);
							ValtaBexApplication.MyLog("mlog", "myu", "DownloadThumbnail moduleIDSave "+moduleIDSave);

							if (moduleIDSave.length()>0)
							{
								moduleID=Long.parseLong(moduleIDSave);
							}
						}

						// The fifth argument is 1 here. A return of 0 hides the placeholder and
						// ends the method; any other code is logged and leads to another outer
						// pass only after a cached key.
						final int ret1 =mbCloudStorageMgr.DownloadThumbnail(sCameraID, sProofName.get(i),
								imageView,sAlarmTimeDate,1,moduleID,sAlarmTime,Account,str,isThirdParty);
						if (ret1 == 0)
						{
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									imageViewDownloadJPG.setVisibility(View.GONE);

								}
							});
							return;

						}else
						{
							ValtaBexApplication.MyLog("e", "myu", "retThumbnail "+ret1);
						}

					}

				}
			}
		} while (bUsedCachedKey);
	}
    /**
     * 用来下载云端的图片或者录像文件
     */
    private void GetKeyAndDownload(final int index, final long startTime, final ProgressDialog progressDialog)
    {
        // Runs on a worker thread and downloads proof index. The key comes from the database row
        // for the file's camera while unexpired, or else from the server; a failed download with a
        // cached key gets one more pass with a server key. A jpg is shown and opened in a viewer,
        // code 31066 gives a toast, and no reachable key server sends 3002. Normal exits dismiss
        // the field mDialog; the progressDialog argument only goes to DownloadFile.
        ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload " + index  + "ctx: " + ctx + "id:" + startTime);
        ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload ctx " + ctx.getGroupID() + " " + ctx.getCamID());
        ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload sProofName " + sProofName.get(index));

        boolean isLinkageAlarmFile = false;
        String linkageAlarmCameraID = "";
        // A name such as 1234567890_a.jpg belongs to linked camera 1234567890: character 10 is '_'
        // and the prefix parses above 1000000000. A prefix beyond the int range, such as
        // 3000000000, makes Integer.valueOf throw and counts as not linked.
        if( sProofName.get(index).length() > 10 && sProofName.get(index).charAt(10) == '_' )
        {
            linkageAlarmCameraID = sProofName.get(index).substring(0,10);
            ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload linkageCameraID " + linkageAlarmCameraID);
            try
            {
                int sss = Integer.valueOf(linkageAlarmCameraID);
                if(sss > 1000000000)
                    isLinkageAlarmFile = true;
            } catch (Exception e) {}
            ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload linkageCameraID2 " + linkageAlarmCameraID);
        }

        int cameraIDInteger = -1;
        try
        {
            cameraIDInteger = Integer.valueOf(sCameraID);
            // Linked files authenticate as the linked camera. ctx's camera and group are replaced
            // and stay that way after this call.
            if (isLinkageAlarmFile)
            {
                // 联动报警文件用联动摄像机的 ID 鉴权
                try
                {
                    cameraIDInteger = Integer.valueOf(linkageAlarmCameraID);
                    ctx.setCamID(linkageAlarmCameraID);
                    ctx.setGroupID(ValtaBexApplication.camID2GroupName(linkageAlarmCameraID));
                    ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload ctx isLinkageAlarmF " + ctx.getGroupID() + " " + ctx.getCamID());
                } catch (Exception e) {}
            }
            else
            {
                // linkageAlarmCameraID always ends up holding a camera ID, the own one when the
                // file is not linked, so the path code below can use it either way.
                linkageAlarmCameraID = sCameraID;
            }
        } catch (Exception e) {
            // A non-numeric sCameraID leaves cameraIDInteger at -1, which is then used as the
            // key-cache ID.
            linkageAlarmCameraID = sCameraID;
        }

        String url;

        // 缓存的 key 下载失败时, 再从服务器取一次 key 重试
        boolean gotKeyFormCache = false;
        Map<String, String> re = null;
        // One pass per key source. It repeats only while the last key came from the cache and the
        // download did not break out.
        do {
            ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.isOnline() " + ValtaBexApplication.isOnline());
            // Offline ends the method at once; mDialog is still dismissed, but no row message is
            // sent.
            if (!ValtaBexApplication.isOnline())
                break;

            boolean gotKey = false;
            CloudStorageManager cm = new CloudStorageManager();

            if(gotKeyFormCache == false)
            {
                // Same cached-key rule as GetKeyAndThumbnail, but keyed by cameraIDInteger, which
                // is the linked camera for linked files.
                Cursor c = SQLHelper.GetCloudKeyInfo(db, cameraIDInteger);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    int id = c.getInt(0);
                    String key1 = c.getString(1);
                    String key2 = c.getString(2);
                    int storage_flag = c.getInt(3);
                    int expire_time = c.getInt(4);
                    Date currentTime = new Date();
                    int sec = (int) (currentTime.getTime() / 1000);
                    ValtaBexApplication.MyLog("e", "myu", "currenttime: " + sec + "\r\ndb key info: " + id + " " + storage_flag + " " + expire_time);
                    sCloudStorageFlag = "" + storage_flag;
                    if (storage_flag == Integer.valueOf(sCloudStorageFlag)  && expire_time > sec) {
                        cm.setMbOauth1(key1);
                        cm.setMbOauth2(key2);
                        cm.setCloudStorageFlag(Integer.valueOf(sCloudStorageFlag));
                        gotKey = true;
                        gotKeyFormCache = true;
                    }
                }
            }

            if( gotKey == false)
            {
                // serverIndex walks the cloud server list on the platform path.
                int serverIndex = 0;
                while (gotKey == false)
                {
                    if (isMyUserSys)
                    {
                        url = "https://" + SystemParameterUtil.getCloudServerIP(getApplicationContext()) + ":443/CloudAlarmCenter/GetAccessTokenActionForUser.action";
                    }
                    else
                    {
                        url = "https://" + SystemParameterUtil.getCloudServerIP(getApplicationContext()) + ":443/PlatformManager/GetAccessTokenAction.action";
                    }
                    ValtaBexApplication.MyLog("e", "myu", url);

                    if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length() > 0) {
                        // Two attempts per address. A failed reply sets gotKey and continues, so a
                        // second attempt is made and the while loop ends whatever it returns; if
                        // both fail the download goes ahead without fresh keys.
                        for (int mm = 2; mm > 0; --mm) {
                            ValtaBexApplication.MyLog("mlog", "myu", "ctx: " + ctx.getGroupID() + " " + ctx.getCamID() + " " + ctx.getUserName());
                            if (isMyUserSys )
                                re = mgr.GetCamPCSKey2(url, ctx,  SystemParameterUtil.getCountry(getApplicationContext()));
                            else
                            {
                                try {
                                    ValtaBexApplication.MyLog("e", "myu", "ctx: " + ctx.getGroupID() + " " + ctx.getCamID() + " " + ctx.getUserName() );
                                    re = mgr.GetCamPCSKey(url, ctx);
                                } catch (InvalidKeyException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ValtaBexApplication.MyLog("e", "myu", "re " + (re == null ? null : re.get("http-res")));
                            if (re == null || re.get("http-res") == null || !re.get("http-res").equals("200") || re.get("pcs_type") == null) {
                                ValtaBexApplication.MyLog("e", "myu", "re: " + (re == null ? null : re.get("http-res") + " " + re.get("error_code")));
                                if (re != null && re.get("http-res") != null && re.get("http-res").equals("401")) {
                                    ValtaBexApplication.MyLog("e", "myu", "Get Key error is401");
                                }
                                ValtaBexApplication.MyLog("e", "myu", "Get Key error");
                                // -5006 is logged on its own but otherwise treated like any other
                                // failure.
                                if (re != null && re.get("error_code") != null && re.get("error_code").equals("-5006")) {
                                    ValtaBexApplication.MyLog("e", "myu", "Get Key Timestamp error");
                                }
                                ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload2 force check arp download ");
                                // 取 key 失败也继续尝试下载
                                gotKey = true;
                                continue;
                            } else {
                                // In the user system a 200 reply can still carry -503, -506 (which
                                // also writes an empty last login) or -514. Each only posts a
                                // warning toast, and the keys in the reply are stored anyway.
                                if (isMyUserSys) {
                                    if (re.get("error_code").equals("-503")) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NotificationDetailActivity.this, "设备未添\ufffd? 不能下载", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else if (re.get("error_code").equals("-506")) {
                                        AccountLoginActivity.WriteLastLogin("");
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NotificationDetailActivity.this, "密码错误, 不能下载", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else if (re.get("error_code").equals("-514")) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NotificationDetailActivity.this, "设备云存储未开", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                                ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndDownload force check arp download ");
                                String key1 = re.get("key1");
                                String key2 = re.get("key2");
                                String pcsType = re.get("pcs_type");
                                String expireTime = re.get("expire_time");
                                sCloudStorageFlag = pcsType;
                                cm.setMbOauth1(key1);
                                cm.setMbOauth2(key2);
                                ValtaBexApplication.MyLog("e", "myu", "GetKeyOK " + pcsType + "\r\n");
                                cm.setCloudStorageFlag(Integer.valueOf(sCloudStorageFlag));
                                // Cached under cameraIDInteger with the reply's expiry, so a later
                                // call for the same camera can skip the server until then.
                                SQLHelper.WriteCloudKeyInfo(db, cameraIDInteger, key1, key2, Integer.valueOf(pcsType), Integer.valueOf(expireTime));
                                gotKey = true;
                                break;
                            }
                        }
                    }

                    // gotKey is still false only when no cloud server address was stored, so one
                    // is looked up here.
                    if (gotKey == false) {
                        if (isMyUserSys == false) {
                            List<String> tmplist1 = new LinkedList<String>();
                            List<String> tmplist2 = new LinkedList<String>();
                            List<String> tmplist3 = new LinkedList<String>();
                            List<String> tmplist4 = new LinkedList<String>();
                            List<String> tmplist5 = new LinkedList<String>();
                            // Platform discovery happens only while serverIndex is 0, and a -1
                            // status changes nothing, so the loop asks again. The cloud list then
                            // supplies entry serverIndex; running past its end leaves the loop
                            // with gotKey false.
                            if (serverIndex == 0) {
                                ValtaBexApplication.MyLog("e", "myu", "UpdateServiceConfigure");
                                ServerListUpdator.UpdateServiceConfigure(SystemParameterUtil.getNameServerAddress(getApplicationContext()), "fnc");
                                int retStatusUpdate = ServerListUpdator.GetStatusUpdateServerList();
                                ValtaBexApplication.MyLog("e", "myu", "retStatusUpdate " + retStatusUpdate  );
                                if (retStatusUpdate != -1) {
                                    ServerListUpdator.GetServerList(Long.valueOf(sCameraID), tmplist1, tmplist2, tmplist3, tmplist4, tmplist5);
                                    for (int i = 0; i < tmplist1.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist1 " + i + ": " + tmplist1.get(i));
                                        SystemParameterUtil.setUpdateServerIP(getApplicationContext(), tmplist1.get(0));
                                    }
                                    for (int i = 0; i < tmplist2.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist2 " + i + ": " + tmplist2.get(i));
                                        SystemParameterUtil.setServerIP(getApplicationContext(), tmplist2.get(0));
                                    }
                                    for (int i = 0; i < tmplist3.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist3 " + i + ": " + tmplist3.get(i));
                                        SystemParameterUtil.setAlarmServerIP(getApplicationContext(), tmplist3.get(0));

                                    }
                                    for (int i = 0; i < tmplist4.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist4 " + i + ": " + tmplist4.get(i));
                                        SystemParameterUtil.setPushServerIP(getApplicationContext(), tmplist4.get(0));
                                    }
                                    for (int i = 0; i < tmplist5.size(); ++i) {
                                        ValtaBexApplication.MyLog("e", "myu", "tmplist5 " + i + ": " + tmplist5.get(i));
                                        SystemParameterUtil.setCloudServerIP(getApplicationContext(), tmplist5.get(0));
                                    }

                                    if (serverIndex >= tmplist5.size()) {
                                        break;
                                    }
                                    SystemParameterUtil.setCloudServerIP(getApplicationContext(), tmplist5.get(serverIndex));
                                    ++serverIndex;
                                }
                            }
                        }

                        else {
                            // User system: the server collection from the name server supplies the
                            // cloud address. A failure leaves the loop with gotKey false, which
                            // sends 3002 below.
                            UserClientServerCollection collection = new UserClientServerCollection();
                            if (AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), collection) == 0) {
                                SystemParameterUtil.setCloudServerIP(getApplicationContext(), collection.getUserSysServer().getServerUrl());
                            } else {
                                break;
                            }
                        }

                    }
                }
                // Cleared so that a server key never triggers another pass.
                gotKeyFormCache = false;
            }

            if (startTime < -1)
            {
            }

            if (gotKey == true) {
                // 取出登录用户的密码来下载
                StringBuffer account = new StringBuffer("");
                AccountLoginActivity.ReadLastLoginCC(account);
                ValtaBexApplication.MyLog("e", "myu", "last login account " + account);
                // With no stored row, both account and password become empty strings before
                // DownloadFile.
                Cursor c = SQLHelper.GetAccountPassword(db, account.toString());
                ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:" + c.getColumnCount());
                String accountPasswrod = "";
                boolean ismoved = c.moveToNext();
                ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " + ismoved);
                if (ismoved) {
                    if (c.getString(0) != null && c.getString(0).length() != 0) {
                        accountPasswrod = c.getString(0);
                    }
                    c.close();
                } else {
                    accountPasswrod = "";
                    account = new StringBuffer("");
                }

                // The folder's camera follows isDownloadRemoteVideoUseGW, as in onCreate, so the
                // file lands where the list looks for it.
                String proofCameraID = (isDownloadRemoteVideoUseGW == 1) ? sCameraID : linkageAlarmCameraID;
                File proofFile = new File(SDPath + "/lac110_/" + "CloudAlarm/" + proofCameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(index))) + "/" + sProofName.get(index));
                // The name comes from the alarm text, so the resolved file must lie inside
                // CloudAlarm. A name like ../../x.jpg resolves outside it, and the download is
                // abandoned.
                if (!isInsideFolder(new File(SDPath + "/lac110_/" + "CloudAlarm"), proofFile)) {
                    ValtaBexApplication.MyLog("e", "myu", "GetKeyAndDownload invalid file name " + sProofName.get(index));
                    break;
                }

                // Gives the manager mHandler and the row index for this download.
                cm.setMbUiThreadHandler(mHandler, this);
                cm.setHandlerReturn(index);
                int retDownload = -1;
                if (isDownloadRemoteVideoUseGW == 1)
                {
                    retDownload = cm.DownloadFile(sCameraID, sProofName.get(index), Integer.valueOf(sProofType.get(index)), sAlarmTimeDate, progressDialog, moduleID, sAlarmTime, account.toString(), accountPasswrod, isThirdParty);
                }
                else
                {
                    retDownload = cm.DownloadFile(linkageAlarmCameraID, sProofName.get(index), Integer.valueOf(sProofType.get(index)), sAlarmTimeDate, progressDialog, moduleID, sAlarmTime, account.toString(), accountPasswrod, isThirdParty);
                }
                // 0 means the file was fetched and 31066 that it does not exist in the cloud.
                // Other codes are logged and allow one more pass only after a cached key.
                if( retDownload == 0 )
                {
                    // A fetched snapshot is shown in place and also opened in an external viewer.
                    if (sProofName.get(index).contains("jpg")) {
                        String filename;
                        if (isDownloadRemoteVideoUseGW == 1) {
                            filename = SDPath + "/lac110_/" + "CloudAlarm/" + sCameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(index))) + "/" + sProofName.get(index);
                        } else {
                            filename = SDPath + "/lac110_/" + "CloudAlarm/" + linkageAlarmCameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(index))) + "/" + sProofName.get(index);
                        }
                        if (new File(filename).exists()) {
                            ValtaBexApplication.MyLog("e", "myu", "jpg2 exist");
                            mHandler.post(new Runnable() {
                                public void run() {
                                    ValtaBexApplication.MyLog("mlog", "myu", "3 textSnapLoading setVisibility(View.GONE)");
                                    textSnapLoading.setVisibility(View.GONE);

                                    // createFromPath returns null for a file it cannot decode,
                                    // which clears the image view.
                                    Drawable drawable = Drawable.createFromPath(filename);
                                    imageView.setImageDrawable(drawable);
                                    imageView.setVisibility(View.VISIBLE);
                                    imageViewDownloadJPG.setVisibility(View.INVISIBLE);
                                    if (isGPSView == 1) {
                                        ImageView img = (ImageView) findViewById(R.id.imageView5);
                                        if (img != null) {
                                            img.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    Intent it = new Intent();
                                    it.setAction(android.content.Intent.ACTION_VIEW);
                                    File file = new File(filename);
                                    // The extension is everything after the first dot. snap.jpg
                                    // gives jpg and image/jpeg, while a.b.jpg gives b.jpg, for
                                    // which MimeTypeMap has no type.
                                    String end = file.getName().substring(file.getName().
                                            indexOf(".") + 1);//获取文件后缀名
                                    //根据后缀名获得基本的MIME类型
                                    String type = MimeTypeMap.getSingleton().
                                            getMimeTypeFromExtension(end);
                                    // The file is shared as a FileProvider content URI with a read
                                    // grant, so the viewing app can open it.
                                    it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    it.setDataAndType(FileProvider.getUriForFile(NotificationDetailActivity.this, "my.fun.cam.lac110",
                                            file), type);
                                    // On Android N and later, StrictMode's
                                    // disableDeathOnFileUriExposure is invoked by reflection; a
                                    // failure is only printed.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        try {
                                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                            m.invoke(null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Without an app for the type, startActivity throws
                                    // ActivityNotFoundException and a toast appears instead.
                                    try {
                                        startActivity(it);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(NotificationDetailActivity.this, "No App to play avi", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                else if( retDownload == 31066 )
                {
                    // 31066: the file is missing in the cloud. A toast says so, and no further
                    // pass is made.
                    ValtaBexApplication.MyLog("e", "myu", "retDownload not exist" + retDownload );

                    mHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(NotificationDetailActivity.this, R.string.cloud_file_not_exist, Toast.LENGTH_SHORT).show();
                        }
                    });

                    break;
                }
                else
                {
                    ValtaBexApplication.MyLog("e", "myu", "retDownload " + retDownload );
                }

            } else {
                // No key server could be reached, so row index gets status 3002, download error.
                Message message = new Message();
                message.what = 3002;
                message.arg1 = index;
                mHandler.sendMessage(message);
            }
        } while (gotKeyFormCache);
        // Reached after every break and at loop end; an exception thrown above skips it.
        mDialog.dismiss();
    }

    /**
     * True only when target's canonical path starts with base's canonical path plus a separator.
     * base itself and a sibling such as CloudAlarmX therefore count as outside, and an IOException
     * counts as outside too.
     */
    private static boolean isInsideFolder(File base, File target)
    {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示或关闭等待对话框
     */
    private void setUIToWait(boolean go)
    {
        // true replaces any open wait dialog with a bare spinner; false just closes it. The
        // dialog's back key is the only cancel: it increments requestSeq, so handler ignores the
        // pending reply.
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + go + " " + progressDialog);
        if( go )
        {
            if(progressDialog != null)
                progressDialog.dismiss();

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            ProgressBar progressBar = new ProgressBar(this);
            layout.addView(progressBar);
            // ProgressDialog.show with no title or message, then its content is replaced by a
            // layout holding only a ProgressBar.
            progressDialog = ProgressDialog.show(this, null, null);
            progressDialog.setContentView(layout);
            // 返回键取消当前请求
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // getRepeatCount() == 0 counts a held back key once, so requestSeq goes up by
                    // exactly one.
                    if( keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                    {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + NotificationDetailActivity.requestSeq );
                        NotificationDetailActivity.requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        else
        {
            if(progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * 根据子项高度设置 ListView 的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Makes a ListView tall enough for all rows: three 40-pixel rows and a 2-pixel divider
        // give 124. An adapter with zero or one row leaves the height unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        if(listAdapter.getCount() <= 1 )
            return;
        int totalWidth = listView.getWidth();
        // Rows are measured no wider than the list with height spec 0, which is UNSPECIFIED, so
        // each row reports its natural height. getWidth() is 0 before the first layout.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(totalWidth, View.MeasureSpec.AT_MOST);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++)
        { // listAdapter.getCount()返回数据项的数目
            // The previous row view is passed back as convertView, so the adapter may reuse it.
            view = listAdapter.getView(i, view, listView);
            ValtaBexApplication.MyLog("e", "myu", "view " + i +  " " + view);
            view.measure( desiredWidth, 0);
            totalHeight += view.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

        listView.requestLayout();
    }

    /**
     * String form of isInsideFolder for the CloudAlarm root. An empty path resolves to the working
     * directory and is rejected.
     */
    private static boolean isInsideAlarmFolder(String path) {
        try {
            String base = new File(SDPath + "/lac110_/CloudAlarm").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the screen in a fixed order: send-log check, window setup, GPS lookup, layout,
     * database, alarm text from a shared link, camera name, time, ownership, type label, proof
     * list, and finally the background task query. The static s* fields must already be set unless
     * the intent carries a link. Several steps parse sAlarmTime, sCameraID and sAlarmZone;
     * non-numeric values either throw or are caught and that step is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // A send-log flag of 1 is reset to 0, and the activity finishes before any layout is set.
        if(1 == SystemParameterUtil.getSendLog(getApplicationContext()))
        {
        	ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
        	SystemParameterUtil.setSendLog(getApplicationContext(), 0);
        	finish();
        	return;
        }

        
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Orientation is locked to portrait only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        
		// GPS data is looked up by camera and alarm time. "nodata" becomes a 0,0 location; any
		// other text must be JSON with latitude and longitude. An exception leaves tmpGPSLocation
		// as it was, which, being static, may be an earlier alarm's.
		if(1 == ValtaBexApplication.isDeviceGPSSupported)
		{

			ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps NotificationDetailActivity.sCameraID " + NotificationDetailActivity.sCameraID);
			ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps NotificationDetailActivity.sAlarmTime " + NotificationDetailActivity.sAlarmTime);
			
			try {

				Long tmpLong = Long.parseLong(NotificationDetailActivity.sAlarmTime);
				ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps NotificationDetailActivity.sAlarmTime tmpLong " + tmpLong);
				String tmpGPSMessage = SystemParameterUtil.getAlarmGPS(ValtaBexApplication.mContext, NotificationDetailActivity.sCameraID, tmpLong);
				ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps tmpGPSMessage " + tmpGPSMessage);
		        
				if(tmpGPSMessage.equals("nodata"))
				{
					tmpGPSLocation = new MyLockClient.MyGPSLocation();
					tmpGPSLocation.latitude = 0;
					tmpGPSLocation.longitude = 0;
				}
				else
				{
					JSONObject JSONobject2 = new JSONObject(tmpGPSMessage);
					tmpGPSLocation = new MyLockClient.MyGPSLocation();
					tmpGPSLocation.latitude = JSONobject2.getDouble("latitude");
					tmpGPSLocation.longitude = JSONobject2.getDouble("longitude");
				}
			} catch (Exception e) {
				ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps exception" +  Log.getStackTraceString(e));
			}
		}
		
		// The GPS layout is used whenever a location object exists. With 0,0, textView222 replaces
		// the location row.
		if(ValtaBexApplication.isDeviceGPSSupported == 1)
		{
			if(tmpGPSLocation != null)  
			{
		        setContentView(R.layout.activity_notification_detail_gps);
		        isGPSView = 1;
			
		        LinearLayout tmpLayoutGPSLocation = (LinearLayout) findViewById(R.id.layoutGPSLocation);
		        tmpLayoutGPSLocation.setVisibility(View.VISIBLE);
		        TextView textView222 = (TextView) findViewById(R.id.textView222);
		        textView222.setVisibility(View.GONE);
		        if(tmpGPSLocation.latitude == 0 && tmpGPSLocation.longitude == 0)
		        {
		        	textView222.setVisibility(View.VISIBLE);
		        	tmpLayoutGPSLocation.setVisibility(View.GONE);
		        }
	        	// In the GPS layout textView4 holds the coordinates, and later an address. For
	        	// that reason the camera ID is not written there.
	        	final TextView textLocation = (TextView) findViewById(R.id.textView4);
	        	textLocation.setText(tmpGPSLocation.latitude + "," + tmpGPSLocation.longitude);
		
		        if(SystemParameterUtil.getMapOption(getApplicationContext()).equals("1"))
		        {
		        	isBaiduMap = 1;
		        }
		        
		        
		        try {
		        	// Address lookup uses Baidu reverse geocoding with converted coordinates, or
		        	// the platform Geocoder. Any failure keeps the coordinates as the text.
		        	if(1 == isBaiduMap)
		        	{
	        		    GeoCoder mSearch = GeoCoder.newInstance();
	        		    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
	        		        public void onGetGeoCodeResult(GeoCodeResult result) {
	        		        }
	        		        // The address is set through runOnUiThread, and only while the
	        		        // activity is not finishing and the address is not empty.
	        		        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	        		            ValtaBexApplication.MyLog("mlog","myu","baidumap onGetReverseGeoCodeResult");
	        		            if (result != null) {
	        		                final String tmpAddress = result.getAddress();
	        		                ValtaBexApplication.MyLog("mlog","myu","baidumap onGetReverseGeoCodeResult tmpAddress" + tmpAddress);
	        		                NotificationDetailActivity.this.runOnUiThread(new Runnable() {
	        		                    public void run() {
	        		                        if (!NotificationDetailActivity.this.isFinishing())
	        		                        {
	        		                            if(tmpAddress.length() > 0)
	        		                            {
	        		                                textLocation.setText(tmpAddress);
	        		                            }
	        		                        }
	        		                    }
	        		                });
	        		            }
	        		        }
	        		    });
	    				ValtaBexApplication.MyLog("mlog","myu","baidu map gps location " + tmpGPSLocation.latitude + " " + tmpGPSLocation.longitude);
	        		    // Coordinates go through GPSUtil.gps84_To_bd09 before any Baidu call, both
	        		    // here and for the marker.
	        		    double[] bdll = GPSUtil.gps84_To_bd09(tmpGPSLocation.latitude, tmpGPSLocation.longitude);
	    				double bdlat = bdll[0];
	    				double bdlon = bdll[1];
	    				ValtaBexApplication.MyLog("mlog","myu","baidu map gps location bd09 " + bdlat + " " + bdlon);
	        		    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bdlat,bdlon)));		        		    
		        	}
		        	else
		        	{
		        		try
		        		{
		                	String tmpAddressName = "";
		        			// At most one match is requested. Its address lines are joined with a
		        			// trailing space each, so lines A and B give "A B ". No match makes
		        			// bestMatch null, and the exception is swallowed, leaving the
		        			// coordinates.
		        			List<Address> matches  = (new Geocoder(ValtaBexApplication.mContext)).getFromLocation(tmpGPSLocation.latitude, tmpGPSLocation.longitude, 1);
		        			Address bestMatch = (matches.isEmpty() ? null : matches.get(0));
		        			ValtaBexApplication.MyLog("mlog","myu","GeoCoder bestMatch " + bestMatch.toString());
		        			
		        			StringBuilder builder = new StringBuilder("");			                
		        			for (int i = 0; i <= bestMatch.getMaxAddressLineIndex(); i++) 
		        			{
		        				builder.append(bestMatch.getAddressLine(i));
		        				builder.append(" ");
		        			}
		        			tmpAddressName = builder.toString();
		        			if(tmpAddressName.length() > 0)
		        			{
		        				textLocation.setText(tmpAddressName);
		        			}
		        		}
		        		catch(Exception e)
		        		{
		        			
		        		}
		        	}
		        } catch (Exception e) {
		        	
		        }
			}
			// Without a GPS view the plain layout is used.
			if(0 == isGPSView)
				setContentView(R.layout.activity_notification_detail);
		}
		else
		{
	        setContentView(R.layout.activity_notification_detail);
		}
		
        // Button03 (false alarm or report) starts hidden; handler shows it for owners.
        Button but03=(Button)findViewById(R.id.Button03);
        if(null != but03) but03.setVisibility(View.GONE);
        
		ValtaBexApplication.MyLog("mlog","myu","isGPSView " + isGPSView);	
        Button but=(Button)findViewById(R.id.button88);
        if(null != but) but.setVisibility(View.GONE);
        
        if(1 == ValtaBexApplication.isDeviceGPSSupported)
	    {	    	
        	if(1 == isGPSView)
        	{
                // The GPS layout holds both a Google map fragment and a Baidu MapView; the map
                // option shows one and hides the other.
                SupportMapFragment mapFragment3 = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapViewGoogle3);

                mMapView = (MapView) findViewById(R.id.bmapView);
                mMapView.setVisibility(View.GONE);
                if(SystemParameterUtil.getMapOption(getApplicationContext()).equals("1"))
                {
                	isBaiduMap = 1;
                	mMapView.setVisibility(View.VISIBLE);
                	mapFragment3.getView().setVisibility(View.GONE);
                }
                else
                {
                	mapFragment3.getView().setVisibility(View.VISIBLE);
                }
                
                if(1 == isBaiduMap)
                {
	                // Baidu: a single marker at the converted position, with the view animated to
	                // zoom 15 on it.
	                BaiduMap mBaiduMap = mMapView.getMap();	                  
	                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	                
	        		mBaiduMap.clear();
	   			 	double[] bdll = GPSUtil.gps84_To_bd09(tmpGPSLocation.latitude, tmpGPSLocation.longitude);
	   			 	double bdlat = bdll[0];
	   			 	double bdlon = bdll[1];  
            	    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.account_map_car_alrm);  
            	    LatLng tmpLatlng = new LatLng(bdlat, bdlon);
         		    mBaiduMap.addOverlay(new MarkerOptions().position(tmpLatlng).icon(bitmap));
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).target(tmpLatlng).build()));
                    
                }
                else
                {
	                ValtaBexApplication.MyLog("mlog","myu","AccountCarActivity ValtaBexApplication.isGoogleAPI " + ValtaBexApplication.isGoogleAPI);
	                
	                // Google: the map is requested asynchronously and onMapReady draws the marker.
	                // Without Google APIs the fragment stays empty.
	                if(ValtaBexApplication.isGoogleAPI == 1 && mapFragment3 != null)
	                {  
	                	mapFragment3.getMapAsync(this);               	
	                }
                }
        	}
	    }
		
		ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity");
		Button button03=(Button)findViewById(R.id.Button03);
    	textSnapLoading = (TextView) findViewById(R.id.textView65);
        Button button2=(Button)findViewById(R.id.Button02);
        buttonDisableModule = button2;
        	
        // Button02 (disable module) is hidden outside the user system.
        if(!isMyUserSys)
        	button2.setVisibility(View.GONE);
    	
        imageViewDownloadJPG = (ImageView) findViewById(R.id.imageView7);
        imageView = (ImageView) findViewById(R.id.imageView8);

		
		// Up to three attempts to open the database, 50 ms apart. If all fail, db stays null and
		// later SQLHelper calls receive null.
		SQLHelper = new dbHelper(this, "db", null, 22);
		// the database may be briefly locked, so retry twice
		try{  
			db = SQLHelper.getWritableDatabase();  
		}catch(Exception e){  
			  
		}
		if(db == null)  
	    {  
			try{
				Thread.sleep(50);
				db = SQLHelper.getWritableDatabase();  
			}catch(Exception e){  
				  
			}  
	    }  
		if(db == null)  
	    {  
			try{
				Thread.sleep(50);
				db = SQLHelper.getWritableDatabase();  
			}catch(Exception e){  
				  
			}  
	    }
        final ArrayList<String> ownCameraList=new ArrayList<String>();

		
        // A shared link carries the alarm after '#', or after the first '?' when there is no
        // fragment; both go to ParseShareAlarm. For any other action the static fields stay as the
        // caller set them.
        Intent i = getIntent();
        String action = i.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
        
        	Uri uri = i.getData();
			ValtaBexApplication.MyLog("e","myu","recv share alarm: " + uri.getFragment());
        	if(uri.getFragment() != null && uri.getFragment().length() > 0)
        	{
        		ParseShareAlarm(uri.getFragment());
        	}
        	else
        	{
        		ValtaBexApplication.MyLog("e","myu","uri path" + uri.toString());
        		if(uri.toString() != null && uri.toString().length() > 0)
        		{
        			int idx = uri.toString().indexOf("?");
        			if(idx != -1)
        			{
        				String tmpPath = uri.toString().substring(idx + 1);
        				ValtaBexApplication.MyLog("e","myu","tmp path" + tmpPath);
    	        		ParseShareAlarm(tmpPath);
        			}
        		}
        	}
        	
	        // sDetailAll splits on '&'. With at least five fields and CameraAlarm first: 1 group,
	        // 2 camera ID, 3 alarm time, 4 alarm type. With eight or more: 5 storage flag, 6 proof
	        // count, then type/name pairs, then an optional z-zone and n-flag.
	        String[] tmpText= sDetailAll.split("&");  
			ValtaBexApplication.MyLog("mlog","myu","sDetailAll: " + sDetailAll);	
	        if(tmpText.length >= 5)  
	        {
		        if(tmpText[0].equals("CameraAlarm"))
		        {
					ValtaBexApplication.MyLog("e","mqtt","recordCamera: " + tmpText[1] + "  " + tmpText[2]);					
					sNFlag = "";					
					// The first scan for an n-flag starts at field 5. A second scan from the zone
					// field replaces it when the proof fields exist.
					for(int j =5;j < tmpText.length;j++)
					{
						String tmpSplit = tmpText[j];  
						ValtaBexApplication.MyLog("e","myu","tmpSplit" + tmpSplit);	
						if(tmpSplit.startsWith("n"))
						{
							sNFlag = tmpSplit;
							break;
						}
					}
					
					sGroupName = new String(tmpText[1]);	
					sCameraID = new String(tmpText[2]);	
					sAlarmTime = new String(tmpText[3]);
					sAlarmType = new String(tmpText[4]);
					// Example: CameraAlarm&G&1234567890&1000&11&1&2&0&a.avi&1&a.jpg&z3 has proof
					// count 2, pairs at fields 7 to 10, and the zone at 7 + 2*2 = 11, giving
					// sAlarmZone "3".
					if(tmpText.length >= 8)
					{
						sCloudStorageFlag = new String(tmpText[5]);
						// the proof count is followed by type/name pairs
						sProofType.clear();
						sProofName.clear();
						// A count larger than the pairs actually present makes the array index
						// throw, and nothing here catches it.
						int tmpSize = Integer.valueOf(tmpText[6]);
						ValtaBexApplication.MyLog("mlog","myu","Num of Proof:" + tmpSize);
						for(int j = 0;j < tmpSize;j++)
						{
							sProofType.add(tmpText[7 + (j * 2)]);
							sProofName.add(tmpText[8 + (j * 2)]);
							ValtaBexApplication.MyLog("mlog","myu","tmpText[8 + (j * 2)]:" +  tmpText[8 + (j * 2)]);
						}
					
						sAlarmZone = new String("");
		        		// The zone is read only from the field right after the pairs, and only
		        		// when it starts with "z"; otherwise sAlarmZone stays empty.
		        		if(tmpText.length > (7 + (tmpSize * 2)))
		        		{
		        			String tmpZone = tmpText[7 + (tmpSize * 2)];
		        			if(tmpZone.startsWith("z"))
		        			{
		        				ValtaBexApplication.MyLog("e","myu","zone exista: " + tmpZone);	
			        			sAlarmZone = new String(tmpZone.substring(1));
		        			}
		        			
		        			for(int j = (7 + (tmpSize * 2));j < tmpText.length;j++)
		        			{
		        				String tmpSplit = tmpText[j];  
		        				ValtaBexApplication.MyLog("e","myu","tmpSplit" + tmpSplit);	
		        				if(tmpSplit.startsWith("n"))
		        				{
		        					sNFlag = tmpSplit;
		        					break;
		        				}
		        			}
		        		}  
					}    
		        } 
	        }
        } 

		// Title: the first camera in AccountCameraListActivity.cameraListAll with this ID, else
		// the name stored in the database, else the layout's own text.
		ArrayList<AccountCameraListActivity.AccountCameraInfo> tmpCameraListAll = new ArrayList<AccountCameraListActivity.AccountCameraInfo>();
		tmpCameraListAll.clear();
        if(AccountCameraListActivity.cameraListAll != null && AccountCameraListActivity.cameraListAll != null )
        {
        	tmpCameraListAll.addAll(AccountCameraListActivity.cameraListAll);    
        }  

        boolean isValid = false;
        for(int j = 0;j < tmpCameraListAll.size();j++)
        {
        	if(tmpCameraListAll.get(j).id.equals(sCameraID))
            {
        		TextView textCameraName = (TextView) findViewById(R.id.textView1);
        		if(textCameraName != null)
        		{
        			textCameraName.setText(tmpCameraListAll.get(j).name);
        		}  
        		isValid = true;
        		break;
            }
        }
        
        if(!isValid)
        {
        	Cursor c = SQLHelper.GetAccountCameraName(db,sCameraID);
        	if(c != null)
        	{
        		if(c.getCount() > 0)
        		{
        			c.moveToFirst();
                	final String sBoxName = c.getString(0);
                	if(sBoxName != null)
                	{
            			((TextView) findViewById(R.id.textView1)).setText(sBoxName);
                	}  
        		}  
        		c.close();
        	}
        }
        
        TextView textViewTime = (TextView) findViewById(R.id.textView3);
        TextView textViewEmail = (TextView) findViewById(R.id.textView4);
        TextView textViewMessage = (TextView) findViewById(R.id.textView5); 
        ((TextView) findViewById(R.id.textView1)).setTextSize(18);

        String sCreateTime = "";
        try{
	        // Alarm time in seconds, times 1000 for Timestamp, formatted for display and as
	        // yyyyMMdd for downloads. A parse failure calls finish(), but onCreate carries on with
	        // an empty time.
	        Long tmpLong = Long.parseLong(sAlarmTime) * 1000;
			ValtaBexApplication.MyLog("e","mqtt","tmpLong: " + tmpLong);
	        Timestamp timestamp  = new Timestamp(tmpLong);
			ValtaBexApplication.MyLog("e","mqtt","timestamp: " + timestamp);
	        sCreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);
	        sAlarmTimeDate = new SimpleDateFormat("yyyyMMdd").format(timestamp);
        } catch (Exception e) {
        	finish();
        }  
 
        button2.setVisibility(View.GONE);
        try{
        	// Own cameras from the database. A failure leaves the list empty, and the user is then
        	// treated as sharing.
        	SQLHelper.getOwnCamera(db, ownCameraList);
        } catch (Exception e) {
        }
		ValtaBexApplication.MyLog("e","myu","ownCameraList size" + ownCameraList.size());

        // A match sets isOwn to 1 and shows Button02.
        if(ownCameraList.size()>0)
        {  
        	for(int j=0;j<ownCameraList.size();j++)
        	{
				ValtaBexApplication.MyLog("e","myu","ownCameraList " + ownCameraList.get(j));
            	if(sCameraID.equals(ownCameraList.get(j)))
            	{  
            		isOwn = 1;
            		button2.setVisibility(View.VISIBLE);         		
            		break;
            	}
        	}
        }
        String sEmail = "";  
        // Alarm type to label: the first matching branch wins, so "48" gets RCSOSKey from this
        // first test. Types 1, 23, 41 and 10 also show the disable-module button. Unknown types
        // leave the label empty.
        if(sAlarmType.equals("0") || sAlarmType.equals("24") || sAlarmType.equals("48")) 
        {  
        	sEmail = getText(R.string.RCSOSKey).toString();
        }
        else if(sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41"))
        {  
        	sEmail = getText(R.string.PIRMotionSensor).toString();
		  	if(null != buttonDisableModule) buttonDisableModule.setVisibility(View.VISIBLE);
        }
        else if(sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40"))
        {
        	sEmail = getText(R.string.DoorSensor1).toString();
        }
        else if(sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42"))
        {
        	sEmail = getText(R.string.SmokeDetector).toString();
        }
        else if(sAlarmType.equals("4") || sAlarmType.equals("48")) 
        {
        	sEmail = getText(R.string.RCSOSKey).toString();
        }
        else if(sAlarmType.equals("5"))
        {
        	sEmail = getText(R.string.IRPhotoBeamDetector).toString();
        }
        else if(sAlarmType.equals("6") || sAlarmType.equals("52"))
        {
        	sEmail = getText(R.string.GlassBrokenSensor).toString();
        }
        else if(sAlarmType.equals("7") || sAlarmType.equals("50"))
        {
        	sEmail = getText(R.string.WaterSensor).toString();
        }
        else if(sAlarmType.equals("29") || sAlarmType.equals("47"))
        {
        	sEmail = getText(R.string.PanicButton).toString();
        }
        else if(sAlarmType.equals("8"))
        {
        	sEmail = getText(R.string.PanicButton).toString();
        }
        else if(sAlarmType.equals("9"))
        {
        	sEmail = getText(R.string.SOSMedicalHelp).toString(); 
        }
        else if(sAlarmType.equals("10"))
        {
        	sEmail = getText(R.string.my_sensor_ai_fd).toString();
		  	// Type 10 also hides Button03, so no false-alarm report is offered for it.
		  	if(null != buttonDisableModule) buttonDisableModule.setVisibility(View.VISIBLE);  
		  	((Button)findViewById(R.id.Button03)).setVisibility(View.GONE);   		  	
        }
        else if(sAlarmType.equals("11"))
        {
        	// Type 11 with zone 121 gets the AI label; any other zone gets the motion label and
        	// hides Button02.
        	if(sAlarmZone.equals("121")) 
        	{
            	sEmail = getText(R.string.my_sensor_ai_ad).toString();
        	}
        	else 
        	{
            	sEmail = getText(R.string.MotionDetectionAlarm).toString();
        	    if(null != button2) button2.setVisibility(View.GONE); 
        	}
        }
        else if(sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51"))
        {
        	sEmail = getText(R.string.Water_Detector).toString();
        }
        else if(sAlarmType.equals("13"))
        {
        	sEmail = getText(R.string.Vibration_Detector).toString();
        }
        else if(sAlarmType.equals("14"))
        {
        	sEmail = getText(R.string.CID_Detector).toString();
        }
        else if(sAlarmType.equals("15") || sAlarmType.equals("53"))
        {
        	sEmail = getText(R.string.TEMP_Detector).toString();
        }
        else if(sAlarmType.equals("16"))
        {
        	sEmail = getText(R.string.DoorSensor2).toString();
        }
        else if(sAlarmType.equals("25") || sAlarmType.equals("44"))
        {
        	sEmail  = getText(R.string.GasDetector).toString();
        }
        else if(sAlarmType.equals("30"))
        {
        	sEmail = getText(R.string.GlassBrokenSensor).toString();
        }
 
        else if(sAlarmType.equals("62"))
        {
        	sEmail = getString(R.string.my_sensor_lock).toString();        	
        }
        else if(sAlarmType.equals("33"))
        {
        	sEmail = getString(R.string.my_sensor_ai_fd).toString();
        }
        else if(sAlarmType.equals("34"))
        {
        	sEmail = getString(R.string.my_sensor_ai_ad).toString();
        }
        else if(sAlarmType.equals("36"))
        {
        	sEmail = getString(R.string.my_sensor_ai_od).toString();
        }
        // Zone 120 overrides the label of any type and hides Button03, as type 10 does.
        if(sAlarmZone.equals("120"))
        {
        	sEmail = getText(R.string.my_sensor_ai_fd).toString();
		  	if(null != buttonDisableModule) buttonDisableModule.setVisibility(View.VISIBLE);  
		  	((Button)findViewById(R.id.Button03)).setVisibility(View.GONE); 
        }
        textViewTime.setText(sCreateTime);  

		// The camera ID goes to textView4 only outside the GPS layout, where textView4 does not
		// show the location.
		if(1 == ValtaBexApplication.isDeviceGPSSupported)
		{
			if(0 == isGPSView)
				textViewEmail.setText(sCameraID);
		}  
		else
		{
			textViewEmail.setText(sCameraID);
		}
		
        textViewMessage.setText(sEmail);
        // With a zone the label gains a suffix. Type 11 with a zone other than 121 gets none;
        // otherwise the zone number is added, and for types other than 11 the stored channel name
        // replaces it, so zone 3 named Front gives label (Front).
        if(sAlarmZone.length() > 0)  
        {
        	if(sAlarmType.equals("11") && (!sAlarmZone.equals("121")))
        	{
                textViewMessage.setText(sEmail);
        	}
        	else
        	{
                textViewMessage.setText(sEmail + " (" + sAlarmZone + ")");
        	}
        	
            try{
    			// parseInt of the zone and the cursor sit inside a try, so a non-numeric zone just
    			// keeps the numeric suffix.
    			Cursor c = SQLHelper.GetChannelName(db,sCameraID,Integer.parseInt(sAlarmZone));
    			if(c != null)    		
    			{
    				if(c.getCount() > 0)
    				{
    					c.moveToFirst();
                    	final String sZoneName = c.getString(0);
                    	
                    	if(!sAlarmType.equals("11") && sZoneName != null)
                    	{
                    		textViewMessage.setText(sEmail + " (" + sZoneName.trim() + ")");
                    	}
    				}
    				c.close();
    			}  
            } catch (Exception e) {
            }
        }  

		ValtaBexApplication.MyLog("mlog","myu","sProofType.size() " + sProofType.size());
		
		// A lone video proof gets a synthetic snapshot entry: type "1" and the name with ".avi"
		// replaced by ".jpg", so a.avi adds a.jpg. Both lists grow together and stay parallel.
		if(sProofType.size() == 1 && sProofType.get(0).equals("0"))
		{
			String tmpForceJPG = "1";
			sProofType.add(tmpForceJPG);
			tmpForceJPG = sProofName.get(0).replace(".avi", ".jpg");
			sProofName.add(tmpForceJPG);
			
			ValtaBexApplication.MyLog("mlog","myu","force jpg sProofType.size() " + sProofType.size());
		}
		
		// Layout by proof count: none hides the list, snapshot and video areas; a single
		// snapshot-only proof (type "1") disables the video button; two or more start the
		// thumbnail polling.
		if(sProofType.size() == 0)
		{
			(findViewById(R.id.listView1)).setVisibility(View.GONE);
			findViewById(R.id.layoutSnap).setVisibility(View.GONE);
			findViewById(R.id.layoutVideo).setVisibility(View.GONE);
			(findViewById(R.id.button3)).setEnabled(false);
		}
		else if(sProofType.size() == 1)
		{
			ValtaBexApplication.MyLog("mlog","myu","sProofType.get(0) " + sProofType.get(0));
			if(sProofType.get(0).equals("1"))
			{
				(findViewById(R.id.button3)).setEnabled(false);
				findViewById(R.id.layoutVideo).setVisibility(View.GONE);
			}
		}
		else
		{
			// The thumbnail path uses the first jpg among the first two names, and stays empty
			// when neither is a jpg.
			if(sProofName.get(0).contains("jpg"))
			{
				 targetThumbnail = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/Thumbnail/" + sProofName.get(0);
			}
			else if(sProofName.get(1).contains("jpg"))
			{
				targetThumbnail = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/Thumbnail/" + sProofName.get(1);
			}
			if(!isInsideAlarmFolder(targetThumbnail))
			{
				targetThumbnail = "";
			}
			ValtaBexApplication.MyLog("mlog","myu","targetThumbnail " + targetThumbnail);
			// Polls every 500 ms for the thumbnail, and shows "no snap" after ten seconds.
			handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECK_ALARM_SNAP, 500);
			handler.sendEmptyMessageDelayed(MY_MESSAGE_CHECK_NO_ALARM_SNAP, 10000);
		}
		
       // String comparison: IDs from 1212250000 to 1212259999 hide the snapshot views. Because
       // strings compare character by character, longer IDs that start with such a prefix also
       // fall in range.
       if(NotificationDetailActivity.sCameraID.compareTo("1212250000") >= 0 && NotificationDetailActivity.sCameraID.compareTo("1212259999") <= 0)
       {
    	   findViewById(R.id.layoutSnap2).setVisibility(View.GONE);
    	   findViewById(R.id.imageView5).setVisibility(View.GONE);
    	   findViewById(R.id.imageView7).setVisibility(View.GONE);
    	   findViewById(R.id.imageView9).setVisibility(View.GONE);
    	   findViewById(R.id.button1).setVisibility(View.GONE);
       }
		
		
		ValtaBexApplication.MyLog("mlog","myu","sCloudStorageFlag " + sCloudStorageFlag + " sProofType.size() " +  sProofType.size() + "sProofName.size() " + sProofName.size());
		
		myCameraID_SupportRemote = sCameraID;
		// The list and its click handlers exist only for storage flags 1, 2 and 99 with proof
		// lists of equal length; otherwise no rows are built.
		if(sCloudStorageFlag.equals("1")||sCloudStorageFlag.equals("2") || sCloudStorageFlag.equals("99"))  
		{
			if(sProofType.size() > 0 && sProofType.size() == sProofName.size())  
			{
				data = new ArrayList<Map<String, String>>();
				for(int j = 0;j < sProofType.size();j++)
		        {
		        	// Row keys are Name, Status and Type; Type is set only for names containing
		        	// avi or jpg.
		        	Map<String, String> rowItem = new HashMap<String, String>(3);  
					rowItem.put("Name", sProofName.get(j));
		            
					if(sProofName.get(j).contains("avi"))
					{
						rowItem.put("Type", getText(R.string.AlarmVideo).toString());
					}  
					else if(sProofName.get(j).contains("jpg"))
					{
						rowItem.put("Type", getText(R.string.AlarmSnapshot).toString());
					}
		            

		            // isDownloading here marks a linked camera's file, by the same ten-digit
		            // prefix rule as GetKeyAndDownload.
		            boolean isDownloading = false;
		            
		            // a name that starts with a ten digit camera ID and '_' comes from a linked camera
		            String linkageCameraID = "";   
		            if(sProofName.get(j).length() > 10)
		            {
		            	if(sProofName.get(j).charAt(10) == '_')
		            	{
		            		linkageCameraID = sProofName.get(j).substring(0, 10);
		            		ValtaBexApplication.MyLog("mlog","myu","aGetKeyAndDownload linkageCameraID " + linkageCameraID);  
		    				try
		    				{
		    					if(Integer.valueOf(linkageCameraID).intValue() > 1000000000)
		    					{
		    						isDownloading = true;
		    					}
		    				}
		    				catch(Exception e)
		    				{
		    					isDownloading = false;
		    				}
		            		ValtaBexApplication.MyLog("mlog","myu","aGetKeyAndDownload linkageCameraID2 " + linkageCameraID);
		            	}
			            	
		            }  
					String cameraID = sCameraID;
					// A linked file shows the snapshot and remote-view controls and makes
					// RealTimeVideo open the linked camera.
					if(isDownloading)
					{
						try
						{
							(findViewById(R.id.layoutSnap2)).setVisibility(View.VISIBLE);
					        (findViewById(R.id.imageView5)).setVisibility(View.VISIBLE); 
					        (findViewById(R.id.imageView7)).setVisibility(View.VISIBLE);
					        (findViewById(R.id.imageView9)).setVisibility(View.VISIBLE); 
					        (findViewById(R.id.button1)).setVisibility(View.VISIBLE);
					        
							myCameraID_SupportRemote = linkageCameraID;
							cameraID = linkageCameraID;
						}
						catch(Exception e)
						{
							ValtaBexApplication.MyLog("mlog","myu","NotificationDetail eeee" + Log.getStackTraceString(e));  
						}
					}

					String finalPath = "";
					try   
					{
						// The path uses sCameraID when isDownloadRemoteVideoUseGW is 1, else the
						// file's camera. A path outside CloudAlarm is blanked and then never
						// exists.
						if(isDownloadRemoteVideoUseGW == 1)
						{
							finalPath = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/" + 
									CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(j))) + "/" + sProofName.get(j); 
						}
						else
						{
							finalPath = SDPath + "/lac110_/CloudAlarm/" + cameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(j))) + "/" + sProofName.get(j);
						}
					}
					catch(Exception e)   
					{
						ValtaBexApplication.MyLog("mlog","myu","NotificationDetail eeee" + Log.getStackTraceString(e));
					}  
					if(!isInsideAlarmFolder(finalPath))
					{
						finalPath = "";
					}
					ValtaBexApplication.MyLog("mlog","myu","NotificationDetail target" + finalPath);
		            
		            boolean tmpJPGExist = false;  
		        	File tmpFile = new File(finalPath);
		    		// A file already on disk marks the row Downloaded. A video turns button3 into
		    		// the play button; a snapshot is shown through mHandler, which runs only after
		    		// onCreate returns.
		    		if(tmpFile.exists())
		    		{
		            	rowItem.put("Status", getText(R.string.Downloaded).toString()); 
		    			if(rowItem.get("Name").contains("avi"))
		    			{
		    				Button button3 = (Button) findViewById(R.id.button3);     
		    				button3.setText(getText(R.string.PlayVideo));	    				
		    				findViewById(R.id.textView8).setVisibility(View.VISIBLE);
		    				button3.setBackgroundResource(R.drawable.account_small_button_green);	    				
		    				tmpJPGExist = false;
		    			}
		    			else if(rowItem.get("Name").contains("jpg"))
		    			{
		    				ValtaBexApplication.MyLog("e","myu","jpg exist");
		    				tmpJPGExist = true;
		    				final String imagePath = finalPath;
		    				mHandler.post(new Runnable() 
		    				{  
								public void run() 
								{
				    				ValtaBexApplication.MyLog("mlog","myu","textSnapLoading setVisibility(View.GONE)");
				    				textSnapLoading.setVisibility(View.GONE);
				    				Drawable mDrawable = Drawable.createFromPath(imagePath);
				    				imageView.setImageDrawable(mDrawable);
				    				imageView.setVisibility(View.VISIBLE);
				    				imageViewDownloadJPG.setVisibility(View.INVISIBLE);
									if(1 == isGPSView)
									{
										ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);
										if(imageView5 != null)
											imageView5.setVisibility(View.INVISIBLE);
									}
								}
		    					
		    				});
		    			}
		    		}
		    		else
		    		{   
		            	rowItem.put("Status", getText(R.string.NotDownload).toString());
		    		}
		            data.add(rowItem);
		            

		    		// Without a full snapshot, a non-empty cached thumbnail is shown instead. An
		    		// empty thumbnail file is deleted, so a later run fetches it again.
		    		if(!tmpJPGExist)
		    		{
						String tmpDir;
						if(isDownloadRemoteVideoUseGW == 1)
						{
							tmpDir = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/Thumbnail/" + sProofName.get(j);
						}
						else
						{
							tmpDir = SDPath + "/lac110_/CloudAlarm/" + cameraID + "/Thumbnail/" + sProofName.get(j);
						}
		    			
			    		File tmpFile2 = new File(tmpDir);
			    		if(isInsideAlarmFolder(tmpDir) && tmpFile2.exists())
			    		{
			    			if(tmpFile2.length() > 0)
			    			{
				    			tmpJPGExist = true;
				    			ValtaBexApplication.MyLog("e","myu","Thumbnail Exist" + tmpDir);
				    			final String imagePath = tmpDir;
				    			mHandler.post(new Runnable() 
			    				{  
									public void run() 
									{
										ValtaBexApplication.MyLog("mlog","myu","2 textSnapLoading setVisibility(View.GONE)");
					    				textSnapLoading.setVisibility(View.GONE);
			    						Drawable mDrawable = Drawable.createFromPath(imagePath);
					    				imageView.setImageDrawable(mDrawable);
					    				imageView.setVisibility(View.VISIBLE);
					    				imageViewDownloadJPG.setVisibility(View.INVISIBLE);

										if(1 == isGPSView)
										{
											ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);
											if(imageView5 != null)
												imageView5.setVisibility(View.INVISIBLE);
										}
									}
			    					
			    				});
			    			}  
			    			else
			    			{
			    				ValtaBexApplication.MyLog("e","myu","Thumbnail size 0" + tmpDir);
			    				tmpFile2.delete();
			    			}  
			    		}
		    		}
		    		
		    		// A snapshot with nothing local is fetched in the background. Credentials come
		    		// from the stored account in the user system or from collect info on the
		    		// platform, and a dialog asks for them when they are missing.
		    		if((sProofName.get(j).contains("jpg")) && (!tmpJPGExist))
		    		{
		            	// ctx is set on the UI thread before any worker starts, and every worker
		            	// started in this loop shares it.
		            	ctx.setCamID(sCameraID);
		                ctx.setGroupID(sGroupName);
		                boolean isUserPasswordOK = true;  
		                if(isMyUserSys)
					    {	
					        {
								final StringBuffer sAccount = new StringBuffer();
								AccountLoginActivity.ReadLastLoginCC(sAccount);
								ValtaBexApplication.MyLog("e","myu","last login account " + sAccount);
								// No stored last login: a non-cancelable dialog asks for account
								// and password and stores both. It then reads the password back
								// from the database into ctx and starts GetKeyAndThumbnail for row
								// j, with the camera ID as tmpID.
								if(sAccount.length() == 0)
								{
									isUserPasswordOK = false;
									   ValtaBexApplication.MyLog("mlog","myu","account_dialog_username_password1");
									   final int tmpPosition = j;
									    runOnUiThread(new Runnable() 
									    {
									        public void run() 
									        {	    					        	
					         	            final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					         	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					         	            dialog.setContentView(R.layout.account_dialog_username_password);
					         	            dialog.setCancelable(false);
		
					         	            ((TextView) dialog.findViewById(R.id.textView1)).setText(getString(R.string.HINT));
		
					         	            // set up text
					         	            final EditText editText1 = (EditText) dialog.findViewById(R.id.editText1);
					         	            editText1.setText("");
					         	            final EditText editText2 = (EditText) dialog.findViewById(R.id.editText2);
					         	            editText1.setText("");
		
					         	            // set up button
					         	            final Button button1 = (Button) dialog.findViewById(R.id.button1);
					         	            final Button button2 = (Button) dialog.findViewById(R.id.button2);
					         	            button1.setOnClickListener(new Button.OnClickListener() {			
					         					public void onClick(View v) {		
					         						dialog.dismiss();
					         					}
					         				});
		
					         	            button2.setOnClickListener(new Button.OnClickListener() {			
					         					public void onClick(View v) {		
					         	                	AccountLoginActivity.WriteLastLogin(editText1.getText().toString().trim());
					         	                	   
		
					         	                	// The password is read back from the database rather
					         	                	// than from the field, so ctx holds exactly what was
					         	                	// stored.
					         	                	SQLHelper.WriteAccountPassword(db, editText1.getText().toString().trim(), editText2.getText().toString().trim());
		
					         	            		AccountLoginActivity.ReadLastLoginCC(sAccount);
					         	                	Cursor c = SQLHelper.GetAccountPassword(db,sAccount.toString());
					         						   
					         	                	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + c.getColumnCount());
					         	            		boolean ismoved = c.moveToNext();
					         	            		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " +  ismoved);								
		
					         								     
					         	            		if(ismoved)
					         	            		{
					         	            			if(c.getString(0) != null && c.getString(0).length() != 0)
					         	            			{
					         	            				ctx.setPass(c.getString(0));
					         	            			}
					         	            			else
					         	            				ctx.setPass("");
					         	            		}  
					         	            		else
					         	            			ctx.setPass("");
					         	            		c.close();
					         	                	  
					                   	            ctx.setUserName(sAccount.toString());
					         	            		
					                        	    new Thread(new Runnable() 
								          	        {
														public void run() 
														{  
															try {
																GetKeyAndThumbnail(tmpPosition,Long.parseLong(sCameraID));
															} catch (Exception e) {
															}
														}
								          	        }).start();
					         	            		dialog.dismiss();
					         					}
					         				});
					          	            
					         	            dialog.show();
									        }		
									    });      
								}
								else
								{
							        {
						                		// A stored last login supplies the stored password.
						                		// SMS login lets the fetch start even with no
						                		// password row, and ctx then keeps its earlier
						                		// password.
						                		Cursor c = SQLHelper.GetAccountPassword(db,sAccount.toString());
											   
						                	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + c.getColumnCount());
						            		boolean ismoved = c.moveToNext();
						            		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " +  ismoved);								

						            		if(ismoved || (1 == ValtaBexApplication.isPhoneSMSLogin))
						            		{
						            			if(ismoved)
						            			{
							            			if(c.getString(0) != null && c.getString(0).length() != 0)
							            			{
							            				ctx.setPass(c.getString(0));
							            			}
							            			else
							            				ctx.setPass("");
						     
						            			}
						            			c.close();
						            		  
						                        ctx.setUserName(sAccount.toString());
						                        
									            final int tmpPosition = j;
						                	    new Thread(new Runnable() 
									            {
													public void run() 
													{  
														try {
															GetKeyAndThumbnail(tmpPosition,Long.parseLong(sCameraID));
														} catch (Exception e) {
														}
													}
									            }).start();
						            		}
						            		else
						            		{
						            			// No stored password and no SMS login: the same
						            			// dialog as for a missing account.
						            			isUserPasswordOK = false;
												   ValtaBexApplication.MyLog("mlog","myu","account_dialog_username_password2");
												   final int tmpPosition = j;
												    runOnUiThread(new Runnable() 
												    {
												        public void run() 
												        {	    					        	
								         	            final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								         	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								         	            dialog.setContentView(R.layout.account_dialog_username_password);
								         	            dialog.setCancelable(false);
					
								         	            ((TextView) dialog.findViewById(R.id.textView1)).setText(getString(R.string.HINT));
					
								         	            // set up text
								         	            final EditText editText1 = (EditText) dialog.findViewById(R.id.editText1);
								         	            editText1.setText("");
								         	            final EditText editText2 = (EditText) dialog.findViewById(R.id.editText2);
								         	            editText1.setText("");
					
								         	            // set up button
								         	            final Button button1 = (Button) dialog.findViewById(R.id.button1);
								         	            final Button button2 = (Button) dialog.findViewById(R.id.button2);
								         	            button1.setOnClickListener(new Button.OnClickListener() {			
								         					public void onClick(View v) {		
								         						dialog.dismiss();
								         					}
								         				});
					
								         	            button2.setOnClickListener(new Button.OnClickListener() {			
								         					public void onClick(View v) {		
								         	                	AccountLoginActivity.WriteLastLogin(editText1.getText().toString().trim());
								         	                	   
					
								         	                	SQLHelper.WriteAccountPassword(db, editText1.getText().toString().trim(), editText2.getText().toString().trim());
					
								         	            		AccountLoginActivity.ReadLastLoginCC(sAccount);
								         	                	Cursor c = SQLHelper.GetAccountPassword(db,sAccount.toString());
								         						   
								         	                	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + c.getColumnCount());
								         	            		boolean ismoved = c.moveToNext();
								         	            		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " +  ismoved);								
					
								         								     
								         	            		if(ismoved)
								         	            		{
								         	            			if(c.getString(0) != null && c.getString(0).length() != 0)
								         	            			{
								         	            				ctx.setPass(c.getString(0));
								         	            			}
								         	            			else
								         	            				ctx.setPass("");
								         	            		}  
								         	            		else
								         	            			ctx.setPass("");
								         	            		c.close();
								         	                	  
								                   	            ctx.setUserName(sAccount.toString());
								         	            		
								                        	    new Thread(new Runnable() 
											          	        {
																public void run() 
																{  
																	try {
																		GetKeyAndThumbnail(tmpPosition,Long.parseLong(sCameraID));
																	} catch (Exception e) {
																	}
																}
											          	        }).start();
								         	            		dialog.dismiss();
								         					}
								         				});
					
								          	            
								         	            dialog.show();
												        }		
												    });  
						            		} 
							        }
								}
					        }
		                }
		                else if(SQLHelper.hasCollectGroupName(db,sGroupName))
		                {
		                	// Platform credentials: row 0 of the group's collect info gives the id
		                	// (column 0), user (column 2) and password (column 3). The id is
		                	// passed as tmpID, so a refusal can delete that row.
		                	Cursor cursor = SQLHelper.getCollectInfoByGroupname(db,sGroupName);

							ValtaBexApplication.MyLog("e","mqtt","cursor size: " + cursor.getCount() + " " + cursor.getColumnCount());
		                	if(cursor.getCount() > 0)
		                	{
			            		cursor.moveToFirst();
			                    final long idExist = Long.valueOf(cursor.getString(0));
			                    cursor.getString(1);
			                    String userName = cursor.getString(2);
			                    String userPass = cursor.getString(3);
			                    cursor.getString(4);
			                    
			                    ctx.setUserName(userName);
			                    ctx.setPass(userPass);
				                ValtaBexApplication.MyLog("i", "00000000","0000000000" + cursor.getString(0));
				                ValtaBexApplication.MyLog("i", "00000001","0000000000" + cursor.getString(1));
				                ValtaBexApplication.MyLog("i", "00000002","0000000000" + cursor.getString(2));
				                ValtaBexApplication.MyLog("i", "00000004","0000000000" + cursor.getString(4));
				                
				                final int tmpPosition = j;
		            	    	new Thread(new Runnable() 
				            	{
									public void run() {                		
										GetKeyAndThumbnail(tmpPosition,idExist);
									}
				            	}).start();
		                	}
		                	else
		                		isUserPasswordOK = false;
		                }
		                else
		                	isUserPasswordOK = false;

		                // In the user system the flag is forced true. Its own dialogs were queued
		                // above, so the platform dialog below is not shown.
		                if(isMyUserSys)
		                {
		                	isUserPasswordOK = true;
		                }
		                
		                // Platform login dialog built in code, with camera name and ID rows above
		                // account and password fields. OK stores a new collect-info row and
		                // fetches the thumbnail with its id; Cancel does nothing.
		                if(!isUserPasswordOK)
		                {
							ValtaBexApplication.MyLog("e","myu","isUserPasswordOK");
							
		                	AlertDialog.Builder ad = new AlertDialog.Builder(this);
		                    ad.setTitle(getText(R.string.LoginDownload));
	
		                    TextView CameraNameText = new TextView(this);
		                    TextView CameraIDText = new TextView(this);
		                    TextView AccountText = new TextView(this);
		                    TextView PasswordText = new TextView(this);
		                    TextView CameraNameText2 = new TextView(this);
		                    TextView CameraIDText2 = new TextView(this);
							CameraNameText.setText(getText(R.string.camera) + ": ");	
	                		CameraIDText.setText("ID: ");	
			               	AccountText.setText(getText(R.string.account));	    
			               	PasswordText.setText(getText(R.string.password));	
			               	CameraNameText2.setText(ctx.getGroupID());	
	                		CameraIDText2.setText(ctx.getCamID());	    
	                		
		                    final EditText editTextUn = new EditText(this);
		                    final EditText editTextPass = new EditText(this);
		                    editTextUn.setWidth(400);
		                    editTextPass.setWidth(400);
		                    editTextPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		                    LinearLayout ll0 = new LinearLayout(this);
		                    ll0.setOrientation(LinearLayout.VERTICAL);
		            	    LinearLayout ll = new LinearLayout(this);
		            	    ll.setOrientation(LinearLayout.HORIZONTAL);
		            	    LinearLayout ll1 = new LinearLayout(this);
		            	    ll1.setOrientation(LinearLayout.HORIZONTAL);
		            	    LinearLayout ll2 = new LinearLayout(this);
		            	    ll2.setOrientation(LinearLayout.HORIZONTAL);
		            	    LinearLayout ll3 = new LinearLayout(this);
		            	    ll3.setOrientation(LinearLayout.HORIZONTAL);
		            	    ll.addView( CameraNameText);
		            	    ll.addView( CameraNameText2);
		            	    ll1.addView( CameraIDText);
		            	    ll1.addView( CameraIDText2);
		            	    ll2.addView( AccountText);
		            	    ll2.addView( editTextUn);
		            	    ll3.addView( PasswordText);
		            	    ll3.addView( editTextPass);
		            	    ll0.addView(ll);
		            	    ll0.addView(ll1);
		            	    ll0.addView(ll2);
		            	    ll0.addView(ll3);
		                    ad.setView(ll0);
		                	

		                    ad.setCancelable(false);
		                    final int tmpPosition = j;
		                    ad.setNegativeButton(getText(R.string.cancel),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
		                    });
		                    ad.setPositiveButton(getText(R.string.confirm),
		                    new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
					                final long idExist = SQLHelper.insertCollectInfo(db, sGroupName, editTextUn.getText().toString(),editTextPass.getText().toString(), "newCamera");
					                
					                ctx.setUserName(editTextUn.getText().toString());
					                ctx.setPass(editTextPass.getText().toString());
				                            	    new Thread(new Runnable() 
								            	        {
														public void run() {                		
															GetKeyAndThumbnail(tmpPosition,idExist);
														}
												            	}).start();
								}
		                    });
		                    
		                    final AlertDialog.Builder ad2 = ad;
		            	    // Shown through runOnUiThread; onCreate already runs on the UI thread,
		            	    // so this runs at once.
		            	    runOnUiThread(new Runnable() 
		            	    {
		            	        public void run() 
			            		{
		        					ad2.create().show();
			            		}
		            	    });
		                } 
		    		}
		        }
				
				// Binds each row's Name, Status and Type to textView1, textView2 and textView3 of
				// the item layout.
				adapter = new SimpleAdapter(this, data,  
						R.layout.my_simple_list_item_2,
						new String[]{"Name", "Status", "Type"}, 
						new int[]{R.id.textView1, R.id.textView2, R.id.textView3});
		        
				ListView listView = (ListView) findViewById(R.id.listView1);
				listView.setAdapter(adapter);

	    	    // A long press offers deletion only for Downloaded rows. Confirming removes the
	    	    // local file if it lies inside CloudAlarm, resets the video button for a video,
	    	    // and marks the row NotDownload.
	    	    listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener()
	    	    { 
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							final int position, long id) {
							Map<String, String> rowItem = data.get(position);
							final String fileStatus = rowItem.get("Status");
							
							if(!fileStatus.equals(getText(R.string.Downloaded)))
								return true;
							
							AlertDialog.Builder ad = new AlertDialog.Builder(NotificationDetailActivity.this);
						    ad.setTitle(getText(R.string.Delete_File));
						    final Map<String, String> rowItemDelete = rowItem;
						    ad.setMessage(getText(R.string.Confirm_Delete) + " " + rowItem.get("Name") + "?");
							ad.setNegativeButton(getText(R.string.cancel), null);
							ad.setPositiveButton(getText(R.string.confirm),
					        new DialogInterface.OnClickListener() {
			        					public void onClick(DialogInterface dialog, int which) {
	
		        							if(rowItemDelete.get("Name").contains("avi"))
		        		    				{
		        								{
				        		    				Button button = (Button) findViewById(R.id.button3);   				
				        		    				button.setText(R.string.DownloadVideo);
				        		    				findViewById(R.id.textView8).setVisibility(View.GONE);
				        		    				button.setBackgroundResource(R.drawable.account_small_button_yellow);
		        								}
		        		    				}
		        				        	// Deletion always uses sCameraID's folder, which
		        				        	// matches the download path while
		        				        	// isDownloadRemoteVideoUseGW is 1.
		        				        	String finalPath = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(position))) + "/" + sProofName.get(position); 
											   
		        				        	if(isInsideAlarmFolder(finalPath))
		        				        		new File(finalPath).delete();
		        				        	rowItemDelete.put("Status", getText(R.string.NotDownload).toString());
		        				        	data.set(position,rowItemDelete);
		        				        	adapter.notifyDataSetChanged();
	
			        					}
							});   
							ad.show();
							
							return true;
					}
	    	    });
				
	    	    // Tap: offline does nothing. NotDownload or a status containing the Error text
	    	    // starts a download, and Downloaded opens the file; a status matching neither test
	    	    // is ignored.
	    	    listView.setOnItemClickListener(new ListView.OnItemClickListener()
	    	    { 
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						if(!ValtaBexApplication.isOnline())
						{	
									
						}
						else
						{		
							Map<String, String> rowItem = data.get(position);
							final String fileName = rowItem.get("Name");
							final String fileStatus = rowItem.get("Status");
							
							if(fileStatus.equals(getText(R.string.NotDownload)) || fileStatus.contains(getText(R.string.Error)))
							{
								final Map<String, String> rowItemDownload = rowItem;
								// The row shows Downloading at once. A new mDialog is made for
								// this download, and GetKeyAndDownload or the login branches
								// dismiss it.
								rowItem.put("Status", getText(R.string.Downloading).toString());
		                    	data.set(position,rowItem);
							    
								adapter.notifyDataSetChanged();
								
								mDialog = new ProgressDialog(NotificationDetailActivity.this);
								mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								mDialog.setCanceledOnTouchOutside(false);
								mDialog.setMessage(getText(R.string.Downloading));
								// Credentials are read on the worker thread. In the user system, a
								// non-empty stored password or SMS login starts GetKeyAndDownload
								// with the camera ID; otherwise a login dialog follows.
								new Thread(new Runnable() 
					    	    {
									public void run() {                		
										ctx.setCamID(sCameraID);
										ctx.setGroupID(sGroupName);
										boolean isUserPasswordOK = true;    
										if(isMyUserSys)  
									    {	
										    StringBuffer sAccount = new StringBuffer();
											AccountLoginActivity.ReadLastLoginCC(sAccount);
											
											Cursor c = SQLHelper.GetAccountPassword(db,sAccount.toString());
											   
						                	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + c.getColumnCount());
						            		boolean ismoved = c.moveToNext();
						            		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " +  ismoved);								
						         					   
						            		if(ismoved)
						            		{
						            			if(c.getString(0) != null && c.getString(0).length() != 0)
						            			{
						            				ctx.setPass(c.getString(0));
						            			}
						            			else
						            				ctx.setPass("");
						     
						            		}  
						            		else
						            			ctx.setPass("");
						            		c.close();
						            		  
						                    ctx.setUserName(sAccount.toString());
										
						            		if(ctx.getPass().length() != 0 || (1 == ValtaBexApplication.isPhoneSMSLogin))
											{
						            			try {
						            				GetKeyAndDownload(position,Long.parseLong(sCameraID),mDialog);
						            			} catch (Exception e) {
						            			}
											}
											else
											{
												isUserPasswordOK = false;
											}
									    }
										else
									    {
							        		
							                // Platform: the group's collect info supplies the
							                // credentials and its id; no row leads to the login
							                // dialog.
							                if(!SQLHelper.hasCollectGroupName(db,sGroupName))
							            	{
							                	isUserPasswordOK = false;
							            	}
							                else
							                {
							                	Cursor cursor = SQLHelper.getCollectInfoByGroupname(db,sGroupName);

												ValtaBexApplication.MyLog("e","mqtt","cursor size: " + cursor.getCount() + " " + cursor.getColumnCount());
							                	if(cursor.getCount() > 0)
							                	{
								            		cursor.moveToFirst();
								                    final long idExist = Long.valueOf(cursor.getString(0));
								                    cursor.getString(1);
								                    String userName = cursor.getString(2);
								                    String userPass = cursor.getString(3);
								                    cursor.getString(4);
								                    
								                    ctx.setUserName(userName);
								                    ctx.setPass(userPass);
									                ValtaBexApplication.MyLog("i", "00000000","0000000000" + cursor.getString(0));
									                ValtaBexApplication.MyLog("i", "00000001","0000000000" + cursor.getString(1));
									                ValtaBexApplication.MyLog("i", "00000002","0000000000" + cursor.getString(2));
									                ValtaBexApplication.MyLog("i", "00000004","0000000000" + cursor.getString(4));
							            	    	GetKeyAndDownload(position,idExist,mDialog);
							                	}
							                	else
							                		isUserPasswordOK = false;
							                }
									    }
										
						                if(!isUserPasswordOK)
							            {
						                	// User-system prompt: the typed pair is saved as
						                	// collect info for the group, not as the account
						                	// password, and the download starts with that row's
						                	// id.
						                	if(isMyUserSys)
						                	{
												ValtaBexApplication.MyLog("mlog","myu","account_dialog_username_password3");
						                		 runOnUiThread(new Runnable() 
										            {
										                public void run() 
										                {	    					        	
												            final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
												            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												            dialog.setContentView(R.layout.account_dialog_username_password);
												            dialog.setCancelable(false);

												            ((TextView) dialog.findViewById(R.id.textView1)).setText(getString(R.string.HINT));

												            // set up text
												            final EditText editText1 = (EditText) dialog.findViewById(R.id.editText1);
												            editText1.setText("");
												            final EditText editText2 = (EditText) dialog.findViewById(R.id.editText2);
												            editText1.setText("");

												            // set up button
												            final Button button1 = (Button) dialog.findViewById(R.id.button1);
												            final Button button2 = (Button) dialog.findViewById(R.id.button2);
												            button1.setOnClickListener(new Button.OnClickListener() {			
												    			public void onClick(View v) {		
												    				dialog.dismiss();
												    			}
												    		});

												            button2.setOnClickListener(new Button.OnClickListener() {			
												    			public void onClick(View v) {		
												                	final long idExist = SQLHelper.insertCollectInfo(db, sGroupName, editText1.getText().toString(),editText2.getText().toString(), "newCamera");

												                	ctx.setUserName(editText1.getText().toString());
												                	ctx.setPass(editText2.getText().toString());
		  
										                        	    new Thread(new Runnable() 
														          	        {
																				public void run() 
																				{  
																					GetKeyAndDownload(position,idExist,mDialog);
																				}
														          	        }).start();
												                	
												                	dialog.dismiss();
												    			}
												    		});

												             
												            dialog.show();  
										                }		
										            });
						                	}
						                	else
						                	{
								                // Platform prompt: Cancel puts the row back to
								                // NotDownload, and OK saves collect info and
								                // downloads. mDialog is dismissed before the prompt
								                // appears.
								                AlertDialog.Builder ad = new AlertDialog.Builder(NotificationDetailActivity.this);
								                ad.setTitle(getText(R.string.LoginDownload));
	
							                    TextView CameraNameText = new TextView(NotificationDetailActivity.this);
							                    TextView CameraIDText = new TextView(NotificationDetailActivity.this);
							                    TextView AccountText = new TextView(NotificationDetailActivity.this);
							                    TextView PasswordText = new TextView(NotificationDetailActivity.this);
							                    TextView CameraNameText2 = new TextView(NotificationDetailActivity.this);
							                    TextView CameraIDText2 = new TextView(NotificationDetailActivity.this);
												CameraNameText.setText(getText(R.string.camera) + ": ");	
							            		CameraIDText.setText("ID: ");	
								               	AccountText.setText(getText(R.string.account));	    
								               	PasswordText.setText(getText(R.string.password));	
								               	CameraNameText2.setText(ctx.getGroupID());	
							            		CameraIDText2.setText(ctx.getCamID());	    
								                final EditText editTextUn = new EditText(NotificationDetailActivity.this);
								                final EditText editTextPass = new EditText(NotificationDetailActivity.this);
								                editTextUn.setWidth(400);
								                editTextPass.setWidth(400);
								                editTextPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
								                LinearLayout ll0 = new LinearLayout(NotificationDetailActivity.this);
								                ll0.setOrientation(LinearLayout.VERTICAL);
								        	    LinearLayout ll = new LinearLayout(NotificationDetailActivity.this);
								        	    ll.setOrientation(LinearLayout.HORIZONTAL);
								        	    LinearLayout ll1 = new LinearLayout(NotificationDetailActivity.this);
								        	    ll1.setOrientation(LinearLayout.HORIZONTAL);
								        	    LinearLayout ll2 = new LinearLayout(NotificationDetailActivity.this);
								        	    ll2.setOrientation(LinearLayout.HORIZONTAL);
								        	    LinearLayout ll3 = new LinearLayout(NotificationDetailActivity.this);
								        	    ll3.setOrientation(LinearLayout.HORIZONTAL);
								        	    ll.addView( CameraNameText);
								        	    ll.addView( CameraNameText2);
								        	    ll1.addView( CameraIDText);
								        	    ll1.addView( CameraIDText2);
								        	    ll2.addView( AccountText);
								        	    ll2.addView( editTextUn);
								        	    ll3.addView( PasswordText);
								        	    ll3.addView( editTextPass);
								        	    ll0.addView(ll);
								        	    ll0.addView(ll1);
								        	    ll0.addView(ll2);
								        	    ll0.addView(ll3);
								                ad.setView(ll0);
							                	

								                ad.setCancelable(false);
								                ad.setNegativeButton(getText(R.string.cancel),new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														rowItemDownload.put("Status", getText(R.string.NotDownload).toString());
														data.set(position,rowItemDownload);
														adapter.notifyDataSetChanged();
													}
								                });
								                ad.setPositiveButton(getText(R.string.confirm),
								                new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
									                	final long idExist = SQLHelper.insertCollectInfo(db, sGroupName, editTextUn.getText().toString(),editTextPass.getText().toString(), "newCamera");
									                
									                ctx.setUserName(editTextUn.getText().toString());
									                ctx.setPass(editTextPass.getText().toString());
								                            	    new Thread(new Runnable() 
												            	        {
																		public void run() {                		
																			GetKeyAndDownload(position,idExist,mDialog);
																		}
														            	}).start();
													}
							                    });

							                    
												mDialog.dismiss();
							                    final AlertDialog.Builder ad2 = ad;
							            	    runOnUiThread(new Runnable() 
							            	    {
							            	        public void run() 
								            		{
							        					ad2.create().show();
								            		}
							            	    });
						                	}
							            }
										else
										{
											// Credentials were found and GetKeyAndDownload has
											// returned; the dialog is dismissed once more here.
											mDialog.dismiss();
										}
									}

								}).start();
							}
							else if(fileStatus.equals(getText(R.string.Downloaded)))
							{
								// Opening a downloaded file rebuilds the same path as the list
								// did, including the linked-camera rule, and stops if the path
								// leaves CloudAlarm.
								String linkageCameraID = "";
								boolean isDownloading = false;
						        if(sProofName.get(position).length() > 10)
						        {
						        	if(sProofName.get(position).charAt(10) == '_')
						        	{
						        		linkageCameraID = sProofName.get(position).substring(0, 10);
						        		ValtaBexApplication.MyLog("mlog","myu","bGetKeyAndDownload linkageCameraID " + linkageCameraID);  
										try
										{
											if(Integer.valueOf(linkageCameraID).intValue() > 1000000000)
											{
												isDownloading = true;												
											}
										}
										catch(Exception e)
										{
											isDownloading = false;
										}
						        	}
						        }  

								String cameraID = sCameraID;
								try
								{
									Integer.valueOf(sCameraID);
								}
								catch(Exception e)
								{
								}
								
								String finalPath = "";
								if(isDownloading)
								{
									cameraID = linkageCameraID;
								}
								if(isDownloadRemoteVideoUseGW == 1)
								{
									finalPath = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/" + 
											CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(position))) + "/" + sProofName.get(position);
								}
								else
								{
									finalPath = SDPath + "/lac110_/CloudAlarm/" + cameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(position))) + "/" + sProofName.get(position);   
								}
								
								if(!isInsideAlarmFolder(finalPath))
								{
									return;
								}
								Intent intent = new Intent();
					            intent.setAction(Intent.ACTION_VIEW);
					            File file = new File(finalPath);
					            String type ="";

					            MimeTypeMap myMime = MimeTypeMap.getSingleton();
								String fName = file.getName();  
								// MIME type from the text after the first dot, as in
								// GetKeyAndDownload.
								String end = fName.substring(fName.indexOf(".")+1);   
								type = myMime.getMimeTypeFromExtension(end);   					            
					            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					            // The file is handed out as a FileProvider content URI with a read
					            // grant.
					            Uri uri = FileProvider.getUriForFile(NotificationDetailActivity.this, "my.fun.cam.lac110", file);
					            intent.setDataAndType(uri, type);
					            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
					            {
					                try {
										StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
					                } catch (Exception e) {
										e.printStackTrace();
									} 
					            }
					        	try
					        	{
					        		startActivity(intent);
					        	}
					        	catch(ActivityNotFoundException ex)
					        	{
					                Toast.makeText(NotificationDetailActivity.this, "No App to play avi", Toast.LENGTH_SHORT).show();
					        	}
							}
						}
					}
	    	    });
			}
		}
	
		// Owners: the wait dialog appears and a worker runs the on-service check and the
		// alarm-task query. It reports to handler with a fresh requestSeq in arg2.
		if(isOwn == 1)
		{
			isProgress = true;
			setUIToWait(true);
			
	        StringBuffer sAccount = new StringBuffer();
			AccountLoginActivity.ReadLastLoginCC(sAccount);
			ValtaBexApplication.MyLog("e","myu","last login account " + sAccount);
	    	// Credentials for the worker are the last login and its stored password, both empty
	    	// when no row exists.
	    	Cursor tcur = SQLHelper.GetAccountPassword(db,sAccount.toString());
	    	   
        	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + tcur.getColumnCount());
    		boolean ismoved = tcur.moveToNext();
    		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + tcur.getPosition() + " ismoved: " +  ismoved);								

	        // final so the worker Runnable can read them.
	        final String banner;
	        final String psw;
    		if(ismoved)
    		{
    			if(tcur.getString(0) != null && tcur.getString(0).length() != 0)
    			{
    				psw = tcur.getString(0);
    			}
    			else
    				psw = "";
    			tcur.close();
    		 	banner = sAccount.toString();
    		}
    		else
    		{
    			banner = "";
    			psw = "";
    		}
	        
	    	new Thread(new Runnable() 
    		{
				public void run() 
				{
					Message msg = new Message();
					// requestSeq is incremented on the worker thread. A back key in the wait
					// dialog after this point increments it again, which makes this reply stale.
					msg.arg2 = ++requestSeq;
					try
					{
						int returnCode = 0;
						// CheckArpSysClient must return 0 before any request is made; any other
						// value is reported as arg1.
						returnCode = ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
						if(returnCode == 0)
						{
							returnCode = ValtaBexApplication.mArpSysClient.RequestCheckDeviceOnService(sCameraID);
							ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity RequestCheckDeviceOnService retValue" + returnCode);
							// the session expired, log in again and retry
							while(returnCode == -113 || returnCode == -114)
							{
								// There is no attempt limit: while the server answers -113 or
								// -114, the client logs in again and repeats the request.
								ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
								returnCode = ValtaBexApplication.mArpSysClient.RequestLogin(banner,psw);
								if(returnCode == 0)
								{
									returnCode = ValtaBexApplication.mArpSysClient.RequestCheckDeviceOnService(sCameraID);
									ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity RequestCheckDeviceOnService retValue" + returnCode);
								}
							}
							
							// 1 means the device is on the alarm service. The first task at the
							// alarm time (Unix seconds times 1000) for the zone then decides arg1.
							if(returnCode == 1)
							{
				        		Long tmpLong = Long.parseLong(sAlarmTime) * 1000;
								Date tmpDate = new Date();
								tmpDate.setTime(tmpLong);
								ArrayList<device_alarm_task> device_alarm_tasks = new ArrayList<device_alarm_task>();

								// Integer.valueOf(sAlarmZone) throws for an empty zone; the catch
								// below still sends the message, with arg1 0.
								returnCode = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask2(sCameraID,null,Integer.valueOf(sAlarmZone),tmpDate,device_alarm_tasks);
								while(returnCode == -113 || returnCode == -114)
								{
									ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
									returnCode = ValtaBexApplication.mArpSysClient.RequestLogin(banner,psw);
									if(returnCode == 0)
									{
										returnCode = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask2(sCameraID,null,Integer.valueOf(sAlarmZone),tmpDate,device_alarm_tasks);
									}
								}
								
								ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile QueryDeviceAlarmTask2 retValue " + returnCode);	
								if(returnCode == 0)
								{
									// arg1 is 1 when the first task is not cancelled by the user,
									// else 0; task status 3 overrides both with 2.
									if(device_alarm_tasks.size() > 0 && device_alarm_tasks.get(0).user_cancel_flag == 0)
								        msg.arg1 = 1;
								    else
								    	msg.arg1 = 0;
									if(device_alarm_tasks.size() > 0)
									{
										// The first task also supplies moduleID for thumbnail
										// downloads and mytaskid for the report URL.
										moduleID = device_alarm_tasks.get(0).module_id;
										ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile moduleID updated" + moduleID);
										mytaskid = device_alarm_tasks.get(0).task_id;
										if(device_alarm_tasks.get(0).task_status == 3)
											msg.arg1 = 2;
									}
								}
								else
									msg.arg1 = returnCode;
							}
							else
							{
							    // Not on the service: the code goes to arg1, isNoAlarmService is
							    // set, and the storage context is loaded before the message is
							    // sent.
							    msg.arg1 = returnCode;
							    isNoAlarmService = 1;
								ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity RequestCheckDeviceOnService retValue isNoAlarmService = 1" + returnCode);
								ValtaBexApplication.mUserSysClient.CheckDeviceStorageContext(sCameraID, stringStorageContext);
							}
							
						}
						else
							msg.arg1 = returnCode;    
						msg.what = MY_MESSAGE_CHECK_DEVICE_ON_SERVICE;
		            	handler.sendMessage(msg);
					}
					catch(Exception e)
					{
						// An exception still delivers the message, so handler gets a reply that
						// closes the wait dialog.
						ValtaBexApplication.MyLog("mlog","myu","MY_MESSAGE_CHECK_DEVICE_ON_SERVICE exception " + Log.getStackTraceString(e));
						msg.what = MY_MESSAGE_CHECK_DEVICE_ON_SERVICE;
						handler.sendMessage(msg);
					}
				}
	        }).start();
	        
		}
		else
		{
			// Sharing users get no wait dialog and no message. The worker only fills moduleID,
			// mytaskid and the storage context.
			ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile sharing user");
	        StringBuffer sAccount = new StringBuffer();
			AccountLoginActivity.ReadLastLoginCC(sAccount);
			ValtaBexApplication.MyLog("e","myu","last login account " + sAccount);
	    	Cursor tcur = SQLHelper.GetAccountPassword(db,sAccount.toString());
	    	   
        	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + tcur.getColumnCount());
    		boolean ismoved = tcur.moveToNext();
    		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + tcur.getPosition() + " ismoved: " +  ismoved);								

	        final String banner;
	        final String psw;
    		if(ismoved)
    		{
    			if(tcur.getString(0) != null && tcur.getString(0).length() != 0)
    			{
    				psw = tcur.getString(0);
    			}
    			else
    				psw = "";
    			tcur.close();
    		 	banner = sAccount.toString();
    		}
    		else
    		{
    			banner = "";
    			psw = "";
    		}
	        
	    	new Thread(new Runnable() 
    		{
				public void run() 
				{
					try
					{
						ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile sharing user2");
						int returnCode = 0;
						returnCode = ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
						if(returnCode == 0)
						{
							ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile sharing user retValue " + returnCode);
				        	Long tmpLong = Long.parseLong(sAlarmTime) * 1000;
							Date tmpDate = new Date();
							tmpDate.setTime(tmpLong);
							ArrayList<device_alarm_task> device_alarm_tasks = new ArrayList<device_alarm_task>();

							// Same login-retry loop as the owner path, with no attempt limit.
							returnCode = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask2(sCameraID,null,Integer.valueOf(sAlarmZone),tmpDate,device_alarm_tasks);
							// the session expired, log in again and retry
							while(returnCode == -113 || returnCode == -114)
							{
								ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
								returnCode = ValtaBexApplication.mArpSysClient.RequestLogin(banner,psw);
								if(returnCode == 0)
								{
									returnCode = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask2(sCameraID,null,Integer.valueOf(sAlarmZone),tmpDate,device_alarm_tasks);
								}
							}
							
							if(returnCode == 0)
							{
								if(device_alarm_tasks.size() > 0)
								{
									moduleID = device_alarm_tasks.get(0).module_id;
									ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile moduleID updated" + moduleID);
									mytaskid = device_alarm_tasks.get(0).task_id;
								}
							}							
							// Runs whenever CheckArpSysClient succeeded, whatever the task query
							// returned.
							ValtaBexApplication.mUserSysClient.CheckDeviceStorageContext(sCameraID, stringStorageContext);
						}
					}
					catch(Exception e)
					{
						ValtaBexApplication.MyLog("mlog","myu","MY_MESSAGE_CHECK_DEVICE_ON_SERVICE exception " + Log.getStackTraceString(e));          			
					}
				}
	        }).start();
		}
    }
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notification_detail, menu);
		return true;
	}
	
    /**
     * User system: the realtime activity's static login fields are set to the last login and
     * myCameraID_SupportRemote before starting it. Platform: Login receives the camera and starts
     * in a new task, and this screen finishes.
     */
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
		
	/**
	 * Two lowercase hex digits per byte, with negative bytes shown as their unsigned value: bytes
	 * 0x0a and -1 give "0aff".
	 */
	public static String toHexString(byte[] hex) {
		StringBuilder sbuf = new StringBuilder();
		// two lowercase hex digits per byte
		for (int i = 0; i < hex.length; i++)
			sbuf.append(String.format("%02x", hex[i]));

		return sbuf.toString();
	}
	 
	/**
	 * Inverse of toHexString for ASCII text: each digit pair becomes one char, so "6869" gives
	 * "hi". Pairs are not joined into multi-byte characters, which is enough for the Base64 text
	 * in shared links. An odd length throws.
	 */
	public static String fromHexString(String hexString) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hexString.length(); i += 2) {
			String str = hexString.substring(i, i + 2);
			sb.append((char) Integer.parseInt(str, 16));
		}
		return sb.toString();
	}	
	
	/**
	 * Confirmation dialog: button2 (nobtn) runs the cancellation, and button1 (yesbtn) only closes
	 * the dialog.
	 */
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
				
				// User system: CancelAlarmRegister runs on a worker, and its result reaches
				// handler stamped with a new requestSeq.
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
							msg.what = MY_MESSAGE_CANCEL_ALARM_REGISTER_RESULT;
							msg.arg1 = ret;
							handler.sendMessage(msg);
						}
	    				
	    			}).start();					
				}
				else {
					// Platform: a local task removes this phone as an alarm target at the alarm
					// server, with a fixed literal user ID and password. Results 0, -1, -2 and -3
					// become toasts through mHandler; other codes show nothing.
					class RemoveTargetTask implements Runnable {
						 
						/**
						 * cameraid is copied from sCameraID when the task is created and parsed
						 * with parseInt when it runs.
						 */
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
			                	mHandler.sendEmptyMessage(MSG_REMOVETARGET_OK);
			                }
			                else if(alarmretRemoveResult == -1) {
			                	mHandler.sendEmptyMessage(MSG_TARGET_USERNAME_OR_PWD_ERROR);
			                	
			                	Message m = new Message();
			                    m.what = MSG_CHECKED_SET_FALSE;
								mHandler.sendMessage(m);
			                }
			                else if(alarmretRemoveResult == -2) {
			                	mHandler.sendEmptyMessage(MSG_TARGET_NOT_EXIST);
			                }
			                else if(alarmretRemoveResult == -3) {
			                	mHandler.sendEmptyMessage(MSG_ALARMCENTER_NETWORK_OR_SERVER_PROBLEM);
			                	
			                	Message m = new Message();
			                    m.what = MSG_CHECKED_SET_FALSE;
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
	
	/**
	 * Creates the shared UserSysClient on first use from the two account server addresses,
	 * returning -999 if that fails. Otherwise it returns the result of
	 * Request_cancel_pushalarm_for_phone for this device ID and camera, with 1 as the last
	 * argument.
	 */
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
	
	/**
	 * Online: simulates a tap on the first proof whose name contains ".jpg", which downloads or
	 * opens it through the list's click handler. Offline: shows a busy dialog.
	 */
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
				// performItemClick needs a view, so the adapter builds a new one for that row.
				lv1.performItemClick(lv1.getAdapter().getView(index, null, null), index, lv1.getAdapter().getItemId(index));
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
	
	/**
	 * Finds the first ".avi" proof. While button3 still reads DownloadVideo, it switches to
	 * Downloading when online or shows the busy dialog when offline. The row is tapped in every
	 * case, and the tap itself does nothing offline.
	 */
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
			
			lv1.performItemClick(lv1.getAdapter().getView(index, null, null), index, lv1.getAdapter().getItemId(index));
		}
		
	}
		
	/**
	 * Encodes sDetailAll for sharing as UTF-8, then Base64, then hex, appended after '#' to an
	 * Android link and an iOS link; ParseShareAlarm reverses it. For example "A" becomes Base64
	 * "QQ==" plus a newline, which is hex "51513d3d0a".
	 */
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
	
	/**
	 * User system only. Without a stored last login, a dialog takes account and password, stores
	 * them, and disables the module with the stored values. With a last login its stored password
	 * is used; if no password row exists, nothing happens.
	 */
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
	
	/**
	 * Disables the module for sCameraID's zone on a worker while the wait dialog shows. Codes
	 * -1113, -1114 and -1117 trigger a new login and retry, with no attempt limit. After a success
	 * the request is sent a second time under the same retry rule. Exceptions, such as a
	 * non-numeric zone, become -999, and handler gets the result stamped with requestSeq.
	 */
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
					ret = -999;
				}
				
				msg.what = MY_MESSAGE_DISABLE_MODULE_RESULT;
				msg.arg1 = ret;
				handler.sendMessage(msg);
			}
			
		}).start();		
	}
	
	/**
	 * Reports the alarm as false. The stored credentials are read and a PIN dialog opens; button2
	 * sends RequestNotifyCancelAlarm with the typed text for this camera, zone and alarm time,
	 * retrying after a new login on -113 or -114. button1 only closes the dialog. With no stored
	 * row the account and password are empty.
	 */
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
						
						// Alarm time in milliseconds, for the Date sent with the report.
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
						
						msg.what = MY_MESSAGE_WRONG_ALARM_RESULT;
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
	
	/**
	 * Hides the report frame opened from the report button.
	 */
	public void OnClickBackReport(View v){
		frameReport.setVisibility(View.GONE);
	}
	
	/**
	 * Back first closes an open report frame and only then leaves the screen; a held key acts
	 * once.
	 */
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
	
	/**
	 * Passes the alarm location to AccountAlarmGPSActivity through its static field before
	 * starting it.
	 */
	public void OnClickDeviceGPS(View v){
		
		ValtaBexApplication.MyLog("mlog", "myu", "OnClickDeviceGPS");
		
		Intent in = new Intent(NotificationDetailActivity.this, AccountAlarmGPSActivity.class);
		AccountAlarmGPSActivity.tmpGPSLocation = tmpGPSLocation;
		startActivity(in);
	}


    /**
     * Draws only when Baidu is not chosen: zoom controls on, earlier markers cleared, camera moved
     * to zoom 15 on the raw coordinates, and one marker placed. With no location, the map is left
     * as it is.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity gps onMapReady "+googleMap+" tmpGPSLocation"+tmpGPSLocation);
        if(isBaiduMap!=1) {
            mMapViewGoogle = googleMap;

            mMapViewGoogle.getUiSettings().setZoomControlsEnabled(true);
            if (tmpGPSLocation != null) {
                mMapViewGoogle.clear();
                mMapViewGoogle.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new com.google.android.gms.maps.model.LatLng(tmpGPSLocation.latitude, tmpGPSLocation.longitude), 15f));

                com.google.android.gms.maps.model.BitmapDescriptor markbitmap = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.account_map_car_alrm);
                com.google.android.gms.maps.model.MarkerOptions markeroptions = new com.google.android.gms.maps.model.MarkerOptions().
                        position(new com.google.android.gms.maps.model.LatLng(tmpGPSLocation.latitude, tmpGPSLocation.longitude)).icon(markbitmap);
                mMapViewGoogle.addMarker(markeroptions);
            }
        }
    }
}
