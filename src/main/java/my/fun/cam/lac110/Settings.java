/*
 * Shows a settings screen with video, alarm and wifi entries for the camera held in the static
 * settingsCameraDriver. A tap sends a request to CameraMsgHandler, which runs on its own
 * HandlerThread. That handler asks mHandler, on the main thread, to show a waiting dialog, then
 * sends the request to the camera. When a reply arrives on the same handler, its data is stored
 * and the matching screen is opened for a result. onActivityResult turns each edited result into a
 * set message that applies the values to the camera, and video values are also saved through
 * SQLHelper and db. The static driver, SQLHelper, db and currentconnCamID must all be set before
 * this activity is created.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.ValtaBex.Core.AlarmConfigure;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.VideoSettings;
import com.ValtaBex.Core.WifiConfigure;

public class Settings extends PreferenceActivity
{	
	Bundle bundle;
	Functions functions;
	VideoSettings mVideoSettings = new VideoSettings();	
	/**
	 * Set when the wifi screen is opened and cleared when its result comes back. While it is true,
	 * wifi config replies (226) are ignored, so a second wifi screen cannot stack on the first.
	 */
	boolean isToWIFISettings = false;
	AlarmConfigure mAlarmConfigure;
	WifiConfigure mWIFIConfigure;
	/**
	 * Sub-screens return 1 to mean their values changed. It equals Activity.RESULT_FIRST_USER, and
	 * the default RESULT_CANCELED (0) leaves the camera untouched.
	 */
	private final int RESULT_CHANGED = 1;
	/**
	 * Request codes keep the results of the five sub-screens apart in onActivityResult.
	 */
	private final int REQUEST_TO_VIDEOSETTING = 10;
	private final int REQUEST_TO_DATAANDTIME = 11;
	private final int REQUEST_TO_FLOWMETER = 12;
	private final int REQUEST_TO_ALARMSETTING = 13;
	private final int REQUEST_TO_WIFISETTING = 14;
	HandlerThread mHandlerThread;
	private NotificationManager mNotificationManager;
	
	/**
	 * Shared across the app and set from elsewhere. onLooperPrepared calls it without a null
	 * check, so it must be assigned before onCreate runs.
	 */
	public static CameraDriver settingsCameraDriver = null;
	CameraMsgHandler mEventHandler;
	/**
	 * Used only by MSG_SET_VIDEO_SETTING, which keeps one video-quality row per currentconnCamID.
	 */
	public static dbHelper SQLHelper;
	public static SQLiteDatabase db = null;		
	public static String currentconnCamID = "";	
	/**
	 * Raw reply payloads from the camera, taken from msg.obj and passed unparsed to the
	 * sub-screens as byte-array extras.
	 */
	byte[] m3GStatusByte;
	byte[] mAlarmConfigByte;
	byte[] mWIFIConfigByte;

	//dialog	
	private final int MSG_WAITTING_DLG_SHOW = 1000;
	private final int MSG_WAITTING_DLG_HIDE = 1001;
	private final int MSG_WAITTING_ANIM_SHOW = 1002;	
    private final int MSG_GETTING_VIDEO_TEXTTING = 1020;
    private final int MSG_GETTING_3GFLOW_TEXTTING = 1021;
    private final int MSG_GETTING_ALARM_TEXT =1022;
    private final int MSG_GETTING_WIFI_TEXT =1023;
    //cmd
    private final int MSG_SET_VIDEO_SETTING = 1030;
    private final int MSG_SET_DATETIME_SETTING = 1031;
    private final int MSG_SET_ALARM_SETTING = 1032;
    private final int MSG_SET_WIFI_SETTING = 1033;
    //camera queries
    private final int MSG_GET_VIDEO_SETTINGS = 2001;
    private final int MSG_GET_3GFLOW_SETTINGS = 2002;
    private final int MSG_GET_ALARM_SETTINGS = 2003;
    private final int MSG_GET_WIFI_SETTINGS = 2004;
    
    private DialogUtil dlgUtil;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
    	ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));    		
    	if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1)	//crash-log flag set: reset it and close
    	{
    		ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
    		SystemParameterUtil.setSendLog(getApplicationContext(), 0);
    		finish();
    		return;
    	}
		addPreferencesFromResource(R.xml.settings);
		
		// onLooperPrepared runs on the new thread before its loop starts, so CameraMsgHandler is
		// bound to this thread. mEventHandler stays null until that has run.
		mHandlerThread = new HandlerThread("Message Handler Thread") {
			protected void onLooperPrepared() {				
			final Looper msgLooper = getLooper();
			ValtaBexApplication.MyLog("i","","Orin======");
			if (msgLooper != null) {
				mEventHandler = new CameraMsgHandler(msgLooper);
				// With an SSID connection the wifi config is requested at once. onActivityResult
				// and MSG_SET_WIFI_SETTING then finish this screen, so it acts as a pass-through
				// to the wifi screen.
				if(Video_UI.isSSIDConnect)
				mEventHandler.sendEmptyMessage(MSG_GET_WIFI_SETTINGS);
			} else {
				ValtaBexApplication.MyLog("d","test_map","Orin=======Looper is null");
			}		
			// Registers for camera replies; the back key removes this handler again, and
			// onDestroy for other ways of finishing.
			settingsCameraDriver.AddMessageHandle(mEventHandler);
			ValtaBexApplication.MyLog("d","test_map","Looper is ok");
			}
		};
		mHandlerThread.start();

		dlgUtil = new DialogUtil(this, null);
		// Each entry gets its own layout. The same three preferences then get click listeners that
		// request data from the camera.
		Preference videoSettingsPref = findPreference("videoSettings");
		videoSettingsPref.setLayoutResource(R.layout.setting_video_settings);
		Preference alarmSettingsPref = findPreference("alarmSettings");
		alarmSettingsPref.setLayoutResource(R.layout.setting_alarm2);
		Preference wifiSettingsPref = findPreference("wifiSettings");
		wifiSettingsPref.setLayoutResource(R.layout.setting_wifi);
		
		videoSettingsPref.setOnPreferenceClickListener
		(
	    	new Preference.OnPreferenceClickListener() 
	    	{
	    		public boolean onPreferenceClick(Preference preference) 
	    		{
	    			// Only queues the request. The video screen opens later, when reply 207
	    			// arrives. Returning false leaves the click unconsumed.
	    			mEventHandler.sendEmptyMessage(MSG_GET_VIDEO_SETTINGS);
	    			return false;
	    		}
	    	}
		);
	   	 	
	  alarmSettingsPref.setOnPreferenceClickListener
    	(
    		new Preference.OnPreferenceClickListener() 
    		{
    			public boolean onPreferenceClick(Preference preference) 
    			{
    				mEventHandler.sendEmptyMessage(MSG_GET_ALARM_SETTINGS);                           	
    				return false;
    			}
    		}
    	);

	    wifiSettingsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference) 
			{
				mEventHandler.sendEmptyMessage(MSG_GET_WIFI_SETTINGS);
				return false;
			}
		});
	}

	/**
	 * Called on the handler thread when reply 207 arrives. The values are read from the driver,
	 * not from msg.obj, and the five fields go out as int extras. VideoSettingQuality returns them
	 * under the same keys.
	 */
	private void jumpToVideoSettingActivity()
	{
		mHandler.sendEmptyMessage(MSG_WAITTING_DLG_HIDE);
		mVideoSettings = Settings.settingsCameraDriver.GetVideoSettings();
		Intent intent = new Intent();
		intent.setClass(this, VideoSettingQuality.class);
		Bundle bundle = new Bundle();
		bundle.putInt("mBitRate", mVideoSettings.mBitRate);
		bundle.putInt("mFrameRate", mVideoSettings.mFrameRate);
		bundle.putInt("mResHeight", mVideoSettings.mResHeight);
		bundle.putInt("mResWidth", mVideoSettings.mResWidth);
		bundle.putInt("mDynamicAdjust", mVideoSettings.mDynamicAdjust);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_TO_VIDEOSETTING);
	}
	
	/**
	 * Passes the stored 3G status bytes unchanged. The result for REQUEST_TO_FLOWMETER is not
	 * handled in onActivityResult.
	 */
	private void jumpToFlowmeter3GActivity()
	{
		mHandler.sendEmptyMessage(MSG_WAITTING_DLG_HIDE);

		Intent intent = new Intent();
		intent.setClass(this, Flowmeter3GActivity.class);
		Bundle bundle = new Bundle();
		bundle.putByteArray("3GStatusByte", m3GStatusByte);
		intent.putExtras(bundle);		
		startActivityForResult(intent, REQUEST_TO_FLOWMETER);
	}
	
	/**
	 * Opens without extras. The result alone decides whether the camera clock is synced.
	 */
	private void jumpToDateTimeSettingActivity()
	{
		mHandler.sendEmptyMessage(MSG_WAITTING_DLG_HIDE);
		Intent intent = new Intent(this, DateTimeSettingActivity.class);
		
		startActivityForResult(intent, REQUEST_TO_DATAANDTIME);
	}

	private void jumpToAlarmSettingActivity()
	{
		mHandler.sendEmptyMessage(MSG_WAITTING_DLG_HIDE);
		Intent intent = new Intent();
		intent.setClass(this, AlarmConfigurations.class);
		Bundle bundle = new Bundle();
		bundle.putByteArray("AlarmConfigByte", mAlarmConfigByte);			
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_TO_ALARMSETTING);
	}

	private void jumpToWIFISettingActivity()
	{
		mHandler.sendEmptyMessage(MSG_WAITTING_DLG_HIDE);
		Intent intent = new Intent();
		intent.setClass(this, WIFIConfigurations.class);
		Bundle bundle = new Bundle();
		bundle.putByteArray("WIFIConfigByte", mWIFIConfigByte);			
		intent.putExtras(bundle);			
		startActivityForResult(intent, REQUEST_TO_WIFISETTING);
		// The flag is set after the start call. Any 226 reply handled from then on until the
		// result comes back is skipped.
		isToWIFISettings = true;
	}

	/**
	 * Each case copies the result into a field read by CameraMsgHandler, then queues the matching
	 * set message, so the camera call runs on the handler thread.
	 */
	@SuppressWarnings("static-access")
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ValtaBexApplication.MyLog("i","","Ivo: onActivityResult: "+resultCode);
		switch(requestCode)
		{
			case REQUEST_TO_VIDEOSETTING:
				if(resultCode == RESULT_CHANGED)
				{
					// Overwrites all five fields of mVideoSettings, which MSG_SET_VIDEO_SETTING
					// then saves to db and sends to the camera.
					mVideoSettings.mBitRate = data.getExtras().getInt("mBitRate");
			        mVideoSettings.mFrameRate = data.getExtras().getInt("mFrameRate");
			        mVideoSettings.mResHeight = data.getExtras().getInt("mResHeight");
			        mVideoSettings.mResWidth = data.getExtras().getInt("mResWidth");
			        mVideoSettings.mDynamicAdjust = data.getExtras().getInt("mDynamicAdjust");
					mEventHandler.sendEmptyMessage(MSG_SET_VIDEO_SETTING);
				}
				break;
			case REQUEST_TO_DATAANDTIME:
				ValtaBexApplication.MyLog("i","dt", "datetime" + resultCode);
				if(resultCode == RESULT_CHANGED)
				{
					// The clock is synced only when the extra synLocalTime is 1. The phone's time
					// is taken when the message is handled.
					if(data.getExtras().getInt("synLocalTime") == 1)
					{
						mEventHandler.sendEmptyMessage(MSG_SET_DATETIME_SETTING);
					}
				}
				break;
			case REQUEST_TO_ALARMSETTING:
			        // No resultCode check here: data is always read and the configuration always
			        // sent. A result without extras would fail at getExtras().
			        mAlarmConfigure = data.getExtras().getParcelable("AlarmConfigure");
			        mEventHandler.sendEmptyMessage(MSG_SET_ALARM_SETTING);
				break;
			case REQUEST_TO_WIFISETTING:
				isToWIFISettings=false;
				// A result code of 10000 applies the returned configuration. Any other code sends
				// nothing and, in SSID mode, closes this screen.
				if(resultCode == 10000)
				{
					ValtaBexApplication.MyLog("i","","Ivo:REQUEST_TO_WIFISETTING 10000");
					mWIFIConfigure = data.getExtras().getParcelable("WIFIConfigure");
			        mEventHandler.sendEmptyMessage(MSG_SET_WIFI_SETTING);
				}
				else if(Video_UI.isSSIDConnect)
		        {
		        	finish();
		        }
				break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first back press, with repeat count 0, is handled. The handler is unregistered
		// before finish so no more camera replies reach it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{			
			settingsCameraDriver.RemoveMessageHandle(mEventHandler);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    public void onStart()
    {
    	mNotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	mNotificationManager.cancel(22222);
    	
    	super.onStart();
    }
    
	@Override
	protected void onDestroy() {
		// Quitting the looper stops CameraMsgHandler from running queued commands. The driver
		// check is needed because onCreate can finish early without the driver being used.
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		if (settingsCameraDriver != null) {
			settingsCameraDriver.RemoveMessageHandle(mEventHandler);
		}
		super.onDestroy();
	}

    public void onPause()
    {    
    	
    	// Same notification rule as the other screens: notification 22222 is posted only when
    	// ValtaBexApplication.isSystemActivtiy returns false for the top activity, and onStart
    	// cancels it.
    	mNotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		  ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		  ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		  
		  if(ValtaBexApplication.isSystemActivtiy(cn) == false)
		  {
			    Notification notification = new Notification(R.drawable.icon72, getText(R.string.app_name),System.currentTimeMillis());
			    notification.defaults = Notification.DEFAULT_SOUND;
		        Intent nfIntent = new Intent(Intent.ACTION_MAIN); 
		        nfIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                nfIntent.setClass(getApplicationContext(),AccountLoginActivity.class);
                nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
                notification.setLatestEventInfo(this, getText(R.string.app_name), "", pendingIntent);
                mNotificationManager.notify(22222, notification);
		  }
	
    	super.onPause();    	


    }

	/**
	 * Created while the activity is built on the main thread, so the handler thread posts dialog
	 * work here. Messages that arrive after finishing has begun are dropped.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			ValtaBexApplication.MyLog("e","myu","settings2 handleMessage isFinishing" + isFinishing());			
			if(isFinishing())
				return;
			switch (msg.what) 
			{
				case MSG_WAITTING_DLG_SHOW:
					dlgUtil.showWaittingDlg();
					// The animation starts from a separate, later message, after showWaittingDlg
					// has run.
					mHandler.sendEmptyMessage(MSG_WAITTING_ANIM_SHOW);	
					break;
				case MSG_WAITTING_DLG_HIDE:
					dlgUtil.hideWaittingDlg();
					break;
				case MSG_WAITTING_ANIM_SHOW:
					dlgUtil.startWaiteAnim();
					break;
			    // Each query sends its text message before MSG_WAITTING_DLG_SHOW. The queue keeps
			    // that order, so the text is set before the dialog shows.
			    case MSG_GETTING_VIDEO_TEXTTING:
			    	 dlgUtil.setWaittingText(getText(R.string.getting_video_setting).toString());
			    	 break;
			    case MSG_GETTING_3GFLOW_TEXTTING:
			         dlgUtil.setWaittingText(getText(R.string.getting_3gflow_setting).toString());
			     	 break;
			    case MSG_GETTING_ALARM_TEXT:
			         dlgUtil.setWaittingText(getText(R.string.getting_alarm_setting).toString());
			    	 break;
			    case MSG_GETTING_WIFI_TEXT:
			         dlgUtil.setWaittingText(getText(R.string.getting_wifi_setting).toString());    	 
			    	 break;
			}
		}
	};
	
    /**
     * Runs on mHandlerThread and takes both local commands and camera replies. Calls to the driver
     * here stay off the main thread. run() does nothing.
     */
    class CameraMsgHandler extends Handler implements Runnable 
    {
    	public CameraMsgHandler(Looper looper) 
    	{
    		super(looper);
    	}
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		ValtaBexApplication.MyLog("e","myu","settings handleMessage isFinishing" + isFinishing());
    		if(isFinishing())
    			return;

    		switch (msg.what) 
    		{  		
				case MSG_SET_VIDEO_SETTING:
				{
					// Deleting first keeps a single video-quality row per camera ID before the new
					// one is inserted.
					if (SQLHelper.hasVideoQualityCamID(db, currentconnCamID)) 
					{
						SQLHelper.deleteVideoQuality(db, currentconnCamID);
					}
					String modeTemp = "";
					// The mode label is chosen from the height alone: 240 gives "QVGA", 480 gives
					// "VGA/D1", and any other height, for example 720, gives "720P".
					if (mVideoSettings.mResHeight == 240) 
					{
						modeTemp = "QVGA";
					}
					else if (mVideoSettings.mResHeight == 480) 
					{
						modeTemp = "VGA/D1";
					}
					else 
					{
						modeTemp = "720P";
					}
			         int FrameRate=mVideoSettings.mFrameRate;
			         int BitRate=mVideoSettings.mBitRate;		         
			         SQLHelper.insertVideoQuality(db, currentconnCamID, BitRate, FrameRate, mVideoSettings.mDynamicAdjust, modeTemp);
			         
					// The result of SetVideoSettings is only logged. The row above is written
					// whether or not the camera accepts the settings.
					ValtaBexApplication.MyLog("i","","SetVideoSettings :"+ settingsCameraDriver.SetVideoSettings(mVideoSettings));
					break;
				}
				case MSG_SET_DATETIME_SETTING:
					settingsCameraDriver.SynLocalTime(System.currentTimeMillis());
					break;
				case MSG_SET_ALARM_SETTING:
					ValtaBexApplication.MyLog("e","myu","motion detection: "+mAlarmConfigure.MotionDetectEnable);
					settingsCameraDriver.SetAlarmConfigure(mAlarmConfigure);
					break;
				case MSG_SET_WIFI_SETTING:					
					settingsCameraDriver.SetWifiConfig(mWIFIConfigure);
		            // In SSID mode the screen closes right after the wifi configuration is sent,
		            // ending the pass-through started in onLooperPrepared.
		            if(Video_UI.isSSIDConnect)
					{
						finish();
					}
					break;
					
				// Each query sends its text, shows the dialog, then asks the camera. The reply
				// comes back as a separate message below, which hides the dialog and opens the
				// screen.
				case MSG_GET_VIDEO_SETTINGS:
					mHandler.sendEmptyMessage(MSG_GETTING_VIDEO_TEXTTING);
					mHandler.sendEmptyMessage(MSG_WAITTING_DLG_SHOW);
					settingsCameraDriver.RequestVideoSettings();
					break;
				case MSG_GET_3GFLOW_SETTINGS:
					mHandler.sendEmptyMessage(MSG_GETTING_3GFLOW_TEXTTING);
					mHandler.sendEmptyMessage(MSG_WAITTING_DLG_SHOW);
					settingsCameraDriver.Get3GStatus();
					break;
				case MSG_GET_ALARM_SETTINGS:
					mHandler.sendEmptyMessage(MSG_GETTING_ALARM_TEXT);
					mHandler.sendEmptyMessage(MSG_WAITTING_DLG_SHOW);
					settingsCameraDriver.GetAlarmConfigure();
					break;
				case MSG_GET_WIFI_SETTINGS:
					mHandler.sendEmptyMessage(MSG_GETTING_WIFI_TEXT);
					mHandler.sendEmptyMessage(MSG_WAITTING_DLG_SHOW);
					settingsCameraDriver.GetWifiConfig();
					break;
					
				case 207:	// video settings response from the camera
					ValtaBexApplication.MyLog("i","","Ivo: video setting response");
					jumpToVideoSettingActivity();
					break;
				case 231:	// 3G flow status from the camera
					// The payload arrives as a byte array in msg.obj and is kept for the next
					// screen.
					m3GStatusByte = (byte[]) msg.obj;
					jumpToFlowmeter3GActivity();
					break;
				case 227:	// alarm configuration from the camera
					mAlarmConfigByte = (byte[]) msg.obj;
					jumpToAlarmSettingActivity();
					break;
				case 226:	// wifi configuration from the camera
					ValtaBexApplication.MyLog("i","","Ivo:In Settings, VIF_MSG_NVD_WIFI_CONFIG");
					// Replies that arrive while the wifi screen is open are ignored, including any
					// triggered by MSG_SET_WIFI_SETTING.
					if(isToWIFISettings!=true)
					{
						ValtaBexApplication.MyLog("i","","Ivo:In Settings, VIF_MSG_NVD_WIFI_CONFIG, Step Into");
						mWIFIConfigByte = (byte[]) msg.obj;
						jumpToWIFISettingActivity();
					}
					break;
			}
        }

		public void run() {}
	}	
};
