/*
 * Second setup wizard step: it checks that the phone is on a network whose SSID starts with
 * 3gcam_, connects to the camera at a fixed address through the shared CameraDriver, then asks for
 * its Wi-Fi configuration and hands those bytes to SetupWizardSettingActivity. The work is split
 * between two handlers. mEventHandler runs on a background HandlerThread, makes the driver calls
 * and receives the driver's result codes, while mHandler runs on the main thread and only touches
 * dialogs, the animation and the buttons. The required order is: the check button, a connection
 * result with arg1 0, the next button, then the configuration message. Both handlers drop messages
 * once the activity is finishing, and onStart/onPause manage the same relaunch notification as the
 * first wizard screen.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValtaBex.Core.CameraDetect;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.CameraInfo;
import com.ValtaBex.Core.VIF_DEF;

import java.util.ArrayList;
import java.util.List;

public class SetupWizardSettingOneActivity extends Activity implements VIF_DEF, CameraDetect.INotification { 
	
	private Button btn_check,btn_next;
	private ExpandableListView camera_list_view;
	private TextView showtext;
	private NotificationManager mNotificationManager;
	Dialog Password_Dialog;
	String Password;
    private WifiInfo mWifiInfo; 
    private WifiManager mWifiManager;  
	/**
	 * mContext is this activity, so every dialog built from it belongs to this window.
	 */
	Context mContext = this;
	Functions functions = new Functions();
	private boolean Is_camera_list_null = true;
	ArrayList<String> group_item = new ArrayList<String>();
    ArrayList<ArrayList<CameraInfo>> child_item = new ArrayList<ArrayList<CameraInfo>>();
    /**
     * The field is static, so one driver instance is shared through the class. The assignment in
     * onCreate is skipped if the constructor throws.
     */
    public static CameraDriver mCameraDriver;
    private int currentCamera = -1;
    private HandlerThread mHandlerThread;
    private ConnectCameraMsgHandler mEventHandler;
    /**
     * mEventHandler's switch mixes these codes with the driver's codes 100, 201 and 226, so any
     * new code must stay clear of those values.
     */
    final int MSG_CONNECT_NVS = 1001;
    final int MSG_CONNECT_TO_CAMERA = 1002;
    final int MSG_GET_WIFI_IMFORMATION = 1003;
    final int MSG_SHOW_WAITTING_DIALOG = 1004;
    final int MSG_DISMISS_WAITTING_DIALOG = 1005;
    final int MSG_START_ANIM = 1006;
    final int MSG_STOP_ANIM = 1009;
    final int FIND_NEW_CAMERA = 1007;
    final int SHOW_CAMERA_LIST = 1008;
    final int MSG_SHOW_GETTINT_WIFI_DIALOG = 1010;
    final int MSG_DISMISS_GETTING_WIFI_DIALOG = 1011;
    final int MSG_HANDLER_NEXT = 2000;
    final int MSG_CHECK_NET = 2001;
    
    /**
     * waitting_anim and waittingText point at whichever of the two waiting dialogs was built last,
     * so MSG_START_ANIM and MSG_STOP_ANIM act on that dialog's animation.
     */
    Dialog waitting_conntect;
    AnimationDrawable waitting_anim;
    TextView waittingText;
    CameraDetect cd;
    /**
     * Filled from the message object of code 226 and passed on unchanged under the extra key
     * WIFIConfigByte.
     */
    byte[] mWIFIConfigByte;
    Dialog getting_wifi_dialog;
    /**
     * This handler is created on the main thread, so the background handler sends it messages for
     * every dialog and view change, because Android views may only be touched on the UI thread.
     */
    Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		
    		ValtaBexApplication.MyLog("e", "myu", "setupwizard2 handleMessage isFinishing"+isFinishing());
    		// Queued messages are dropped once finish() has been called, for example after
    		// jumpToWIfiSetting.
    		if(SetupWizardSettingOneActivity.this.isFinishing())
    		{
    			return;
    		}
    		switch (msg.what) {
    		
    		case MSG_START_ANIM:
    			waitting_anim.start();
    			break;
    		case MSG_STOP_ANIM:
    			waitting_anim.stop();
    			break;
    		case MSG_SHOW_GETTINT_WIFI_DIALOG:
    			getting_wifi_dialog.show();
    			break;
    		case MSG_DISMISS_GETTING_WIFI_DIALOG:
    			getting_wifi_dialog.dismiss();
    			break;
    		case MSG_SHOW_WAITTING_DIALOG:
    			waitting_conntect.show();
    			ValtaBexApplication.MyLog("i", "", "Draco-------waitting dialog---");
    			break;
    		case MSG_DISMISS_WAITTING_DIALOG:
    			waitting_conntect.dismiss();
    			ValtaBexApplication.MyLog("i", "", "Draco-------waitting dismiss--");
    			break;
    		case SHOW_CAMERA_LIST:
    			waitting_anim.stop();
    			camera_list_view.setVisibility(View.VISIBLE);
    			break;
            case MSG_CHECK_NET:
            	
            	// Shows the network hint; its button only closes the dialog.
            	AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
    			builder1.setMessage(R.string.setup_wizard_check);
    			builder1.setTitle(R.string.setup_wizard_hint);
    			builder1.setPositiveButton("sure", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which)
    				{
    					return ;
    				}
    			});
    			builder1.create().show();
            	break;
            // In the code shown this is sent only after a connection result with arg1 0. The check
            // button is disabled so the connection is not started again, and the next button
            // becomes active.
            case MSG_HANDLER_NEXT:
            	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    			builder.setMessage(R.string.setup_wizard_conn);
    			builder.setTitle("Cam");
    			builder.setPositiveButton("sure", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which)
    				{
    					return ;
    				}
    			});
    			builder.create().show();
    			btn_check.setEnabled(false);
    			btn_next.setEnabled(true);
    			btn_next.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ValtaBexApplication.MyLog("i", "", "Draco-----click---btn_next--");
						// The configuration request goes to the background handler first; its
						// reply, code 226, is handled there as well.
						mEventHandler.sendEmptyMessage(MSG_GET_WIFI_IMFORMATION);
						// Each click builds a new dialog and points waitting_anim at its
						// animation.
						getting_wifi_dialog = new Dialog(mContext);
						getting_wifi_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						getting_wifi_dialog.setContentView(R.layout.waitting);
						ImageView waitting_image = (ImageView) getting_wifi_dialog.findViewById(R.id.waitting_image);
						waitting_anim = (AnimationDrawable)waitting_image.getDrawable();
						waittingText = (TextView) getting_wifi_dialog.findViewById(R.id.waitting_text);
						waittingText.setText(R.string.getting_wifi_setting);
						getting_wifi_dialog.show();
						// The dialog is shown directly, and the queued MSG_START_ANIM starts its
						// animation after this click handler returns.
						mHandler.sendEmptyMessage(MSG_START_ANIM);
					}
				});
            	break;
            }
    	}
    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1){
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			this.finish();
			return;
		}
		setContentView(R.layout.test);
		// The result is ignored here; on the wrong network or with no network, this call already
		// shows the matching hint dialog when the screen opens.
		checkWifiConnext();
		btn_check = (Button)this.findViewById(R.id.check_connect);
		btn_next = (Button)this.findViewById(R.id.next);
		showtext = (TextView)this.findViewById(R.id.show_text);
		showtext.setText(R.string.setup_wizard_text);
		btn_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The connect request is sent only when the SSID check passes; otherwise
				// checkWifiConnext has already shown a dialog and the click does nothing more.
				if(checkWifiConnext())
				{
					// mEventHandler is assigned in onLooperPrepared on the background thread, so
					// it is non-null only after that thread has prepared its looper.
					mEventHandler.sendEmptyMessage(MSG_CONNECT_TO_CAMERA);
					waitting_conntect = new Dialog(mContext);
					waitting_conntect.requestWindowFeature(Window.FEATURE_NO_TITLE);
					waitting_conntect.setContentView(R.layout.waitting);
					ImageView waitting_image = (ImageView) waitting_conntect.findViewById(R.id.waitting_image);
					waitting_anim = (AnimationDrawable)waitting_image.getDrawable();
					waittingText = (TextView) waitting_conntect.findViewById(R.id.waitting_text);
					waittingText.setText(R.string.connecting_to_camera);
					waitting_conntect.show();
					mHandler.sendEmptyMessage(MSG_START_ANIM);
				}
			}
		});
		// If the constructor throws, the static field keeps its earlier value, which is null on
		// first use.
		try {
			mCameraDriver = new CameraDriver();
			ValtaBexApplication.MyLog("i", "", "Draco-----execute----"+mCameraDriver);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
        mHandlerThread = new HandlerThread("Message Handler Thread")
        {
        	// Runs on the new thread before its loop starts, so the handler is created on that
        	// thread's looper and then registered with the driver.
        	protected void onLooperPrepared()
        	{
        		Looper looper = getLooper();
        		if(looper != null)
        		{
        			mEventHandler = new ConnectCameraMsgHandler(looper);
        		}else
        		{
        			ValtaBexApplication.MyLog("i","","Draco---looper is null---");
        		}
        		if(mCameraDriver != null)
        		{
        			ValtaBexApplication.MyLog("i","","Draco----execute-----add");
        			mCameraDriver.AddMessageHandle(mEventHandler);
        		}
        	}
        };
    	
        mHandlerThread.start();
        
        // Detection callbacks arrive through OnNewCameraDetected and OnCameraLost, which are empty
        // in this class.
        cd = CameraDetect.getInstance();
		cd.SetCameraNofity(this);
		cd.StartDetect();
		ValtaBexApplication.MyLog("i","","Draco------Thread is start---");
	}
	
	/**
	 * Returns true only when there is an active network and the current Wi-Fi SSID starts with
	 * 3gcam_, with or without the leading double quote that getSSID may add; every other path
	 * shows a dialog and returns false. Example: the quoted SSID "3gcam_12" matches the second
	 * prefix.
	 */
	public boolean checkWifiConnext()
	{
       ConnectivityManager mConnectivityManger = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
       mWifiManager = (WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
       ValtaBexApplication.MyLog("i","","Draco------mWifiManager-----");
       mWifiInfo = mWifiManager.getConnectionInfo();
       ValtaBexApplication.MyLog("i","","Draco-----if------");
       // Only the lack of any active network leads to the no-network dialog; any active network,
       // mobile data included, goes on to the SSID test.
       if (mConnectivityManger.getActiveNetworkInfo() != null) {
    	   ValtaBexApplication.MyLog("i","","Draco------mConnectivityManger----!null---");
    	   String SSID =  mWifiInfo.getSSID();
    	   ValtaBexApplication.MyLog("i","","Draco----ssid---"+mWifiInfo.getSSID());
    	   ValtaBexApplication.MyLog("i","","Draco----bssid---"+mWifiInfo.getBSSID());
    	   ValtaBexApplication.MyLog("i","","Draco----ip----"+mWifiInfo.getIpAddress());
    	   ValtaBexApplication.MyLog("i","","Draco----networkid---"+mWifiInfo.getNetworkId());
           if (SSID != null)
           {
        	   if(SSID.startsWith("3gcam_") || SSID.startsWith("\"3gcam_"))
        	   {
        		   ValtaBexApplication.MyLog("i","","Draco----that is right---");
        		   return true;
        	   }else
        	   {
        		   ValtaBexApplication.MyLog("i","","Draco----connect wifi agin---");
        		   AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.setup_wizard_hint)
						.setMessage(R.string.setup_wizard_msg);
					builder.setPositiveButton("sure", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// Both wrong-network dialogs send the user to the system wireless
							// settings, where they can join the camera's network.
							startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.create().show();
        	   }
           }else
           {
	           AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.setup_wizard_hint)
					.setMessage(R.string.setup_wizard_wifi_hint);
				builder.setPositiveButton("sure", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
					}
				});
				builder.create().show();
           }
       } else {
           AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
    				.setTitle(R.string.Title_No_Available_Network)
    				.setMessage(R.string.Msg_No_Available_Network);
    		builder.setIcon(R.drawable.icon_hint);
    		builder.show();
       }
       return false;
	}
	
	 /**
	  * Runs on mHandlerThread, so the driver calls below run off the UI thread; anything that
	  * touches the UI is forwarded to mHandler as a message.
	  */
	 class ConnectCameraMsgHandler  extends Handler implements Runnable
    {	
		 public ConnectCameraMsgHandler(Looper looper) {
	    		super(looper);
	    	}
	    	public void handleMessage(Message msg) {
	    		ValtaBexApplication.MyLog("e", "myu", "setupwizard1 handleMessage isFinishing"+isFinishing());
	    		if(SetupWizardSettingOneActivity.this.isFinishing())
	    		{
	    			return;
	    		}
	    		switch (msg.what) {
	    		
	    		case MSG_CONNECT_NVS:
	    			ValtaBexApplication.MyLog("i", "", "Draco-----cam");
	    			break;
	    		case MSG_CONNECT_TO_CAMERA:
	    			// The waiting dialog that the check button opened is closed when code 201
	    			// arrives on this same handler.
	    			mCameraDriver.ConnectCameraDirectly("192.168.78.1", 9996,  "admin",null, 0);
	    			break;
			    case MSG_GET_WIFI_IMFORMATION:
			    	mCameraDriver.GetWifiConfig();
			    	break;
                case 226: // Wi-Fi configuration delivered by the driver
	            	// The cast expects a byte array in obj; a null obj is forwarded as a null
	            	// extra.
	            	mWIFIConfigByte = (byte[])msg.obj;
	            	jumpToWIfiSetting();
	            	break;
	            case 201: // camera connection status
	            	// The dialog and the animation are stopped on either outcome. Only arg1 0
	            	// moves the wizard on; any other value is just logged, and the check button
	            	// stays enabled for another try.
	            	mHandler.sendEmptyMessage(MSG_DISMISS_WAITTING_DIALOG);
	            	mHandler.sendEmptyMessage(MSG_STOP_ANIM);
	            	if(msg.arg1 == 0)
	            	{
	            		ValtaBexApplication.MyLog("i", "", "Draco-----camera conn success");
	            		mHandler.sendEmptyMessage(MSG_HANDLER_NEXT);
	            	}else
	            	{
	            		ValtaBexApplication.MyLog("i", "", "Draco-----check the net");
	            	}
	            	break;
	    		// Only logged; the wizard state does not change.
	    		case 100: // command result
	    			if(msg.arg1 == 0)
	    			{
	    				ValtaBexApplication.MyLog("i", "", "Draco------connect success---");
	    			}else
	    			{
	    				ValtaBexApplication.MyLog("i", "", "Draco------connect failed----");
	    			}
	    			break;
	    		default:
	    			break;
	    		}
	    	}

			@Override
			public void run() {
				
			}
    	
    }
    
    /**
     * Called on the background thread from code 226. The dialog and animation work is queued to
     * the UI handler, and the next step is started before this activity finishes, so this activity
     * leaves the back stack.
     */
    private void jumpToWIfiSetting()
    {
    	mHandler.sendEmptyMessage(MSG_DISMISS_GETTING_WIFI_DIALOG);
		mHandler.sendEmptyMessage(MSG_STOP_ANIM);
		Intent intent = new Intent(SetupWizardSettingOneActivity.this,SetupWizardSettingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putByteArray("WIFIConfigByte",mWIFIConfigByte);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
    }
    /**
     * Counts a weighted length: a char whose code point at that index is 0 to 255 adds 1, and any
     * other adds 3. Example: "ab中" gives 1 + 1 + 3 = 5. An empty string gives 0, and a null string
     * throws at s.length().
     */
    public int getWordCount(String s)
    {
        int length = 0;
        for(int i = 0; i < s.length(); i++)
        {
            int ascii = Character.codePointAt(s, i);
            if(ascii >= 0 && ascii <=255)
                length++;
            else
                length += 3;
        }
        return length;
    }

	@Override
	public void OnNewCameraDetected(CameraInfo ci)
	{
		
	}
	@Override
	public void OnCameraLost(CameraInfo ci)
	{
		
	}
	public void onStart(){
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotificationManager.cancel(22222);
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		// The looper is quit before the handler is removed from the shared driver. mEventHandler
		// may still be null here if the thread never prepared its looper.
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		if (mCameraDriver != null) {
			mCameraDriver.RemoveMessageHandle(mEventHandler);
		}
		super.onDestroy();
	}
	public void onPause(){
    	// Uses the same id 22222 as onStart and as the first wizard screen, so each new notify
    	// replaces the previous one and returning to either screen cancels it.
    	mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        // get(0) is the top activity of the single task requested above.
        if(!ValtaBexApplication.isSystemActivtiy(runningTaskInfo.get(0).topActivity)){
        	Notification notification = new Notification(R.drawable.icon72, getText(R.string.app_name),  System.currentTimeMillis());
        	notification.defaults  = Notification.DEFAULT_SOUND;              //声音默认
        	
        	Intent intent = new Intent(Intent.ACTION_MAIN);
        	intent.addCategory(Intent.CATEGORY_LAUNCHER);
        	intent.setClass(getApplicationContext(), AccountLoginActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        	notification.setLatestEventInfo(this, getText(R.string.app_name), "", pi);
        	mNotificationManager.notify(22222, notification);
    	}
		super.onPause();
	}
}
