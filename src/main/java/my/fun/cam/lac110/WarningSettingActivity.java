/*
 * Shows the warning preference screen. When the user presses Back, it turns the alarm-centre
 * services on or off and connects or disconnects from the MQTT server, according to flags held by
 * SystemParameterUtil. startOrStopAlarmServer starts or stops MQTTService, and also
 * PushMessageService2 when enablePushService is 1. connectOrDisconAlarmCenter then writes the
 * isConnect flag and device ID into the shared MQTT preferences and calls connect or disconnect on
 * the bound service. Binding uses AccountLoginActivity's static connection and service reference,
 * so both activities share one binding. onStart clears the status-bar notification and onPause
 * posts it.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

/**
 *  warning setting
 *
 */
public class WarningSettingActivity extends PreferenceActivity {
	
	/**
	 * The activity itself, passed to SystemParameterUtil and to the device-ID lookup.
	 */
	Context mContext = this;
	private CheckBoxPreference inform_warning;
	private CheckBoxPreference warning_sound;
	private CheckBoxPreference warning_vibrate;
    private CheckBoxPreference start_service;
    /**
     * Set to true when doBindService gets a successful bindService result; doUnbindService clears
     * it once it has unbound.
     */
    private boolean mIsBound;
    /**
     * Copied from AccountLoginActivity's static field when this activity is constructed; connect
     * and disconnect use it only when it is non-null and MQTTService is running.
     */
    private MQTTService mBoundService = AccountLoginActivity.mBoundService;
    private NotificationManager mNotificationManager;

	// removes any typed character that is not a digit or '.'
	TextWatcher numberTW = new TextWatcher() {
		// Position and text of the last single character inserted, carried from onTextChanged to
		// afterTextChanged.
		int location;
		String n;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only one-character insertions are recorded, so typing is filtered but a
			// multi-character paste passes through unchanged. Example: typing 'a' at index 3 sets
			// n to "a" and location to 3.
			if (count == 1) {
				n = s.toString().substring(start, start + 1);
				location = start;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// n is cleared before the delete because the delete fires this watcher again, and with
			// n null the nested afterTextChanged removes nothing more. In the example above, "a"
			// is not in the allowed set, so the range from index 3 to 4 is removed.
			if (n != null && "0123456789.".indexOf(n) < 0) {
				n = null;
				s.delete(location, location + 1);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};

	/**
	 * Reads the status message extra from each received broadcast intent.
	 */
	public class StatusUpdateReceiver extends BroadcastReceiver {
    	@Override
		public void onReceive(Context context, Intent intent) {
    		Bundle notificationData = intent.getExtras();
			String newStatus = notificationData.getString("useraccount_account.org.mosquitto.android.mqtt.STATUS_MSG");
		}
	}

	public class MQTTMessageReceiver extends BroadcastReceiver {
    	@Override
		public void onReceive(Context context, Intent intent) {
    		Bundle notificationData = intent.getExtras();
			String newData = notificationData.getString("useraccount_account.org.mosquitto.android.mqtt.MSGRECVD_MSGBODY");
		}
	}
    private StatusUpdateReceiver statusUpdateIntentReceiver;
	private MQTTMessageReceiver messageIntentReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the send-log flag is 1, it is reset to 0 and the activity finishes before the
        // preferences are inflated, so the preference fields stay null on that path.
        if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1){
        	
        	ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
        	
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
        }
        
		addPreferencesFromResource(R.xml.warning_setting);
		// These keys must match those in R.xml.warning_setting; findPreference returns null for a
		// key that is absent.
		inform_warning = (CheckBoxPreference) findPreference("inform_warning");
		warning_sound = (CheckBoxPreference) findPreference("warning_sound");
		warning_vibrate = (CheckBoxPreference) findPreference("warning_vibrate");
		start_service=(CheckBoxPreference) findPreference("start_alarm_center_service");
	}
	
	@Override
    public void onStart()
    {
        // Cancels notification 22222, the one onPause posts, so coming back to this screen removes
        // it.
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(22222);
        super.onStart();
    }
    
    @Override
    public void onPause()
    {
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the top activity of the most recent running task; the notification is posted only
        // when that activity is not one that isSystemActivtiy accepts.
        boolean isSystem = ValtaBexApplication.isSystemActivtiy(((ActivityManager) this.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity);

        if(!isSystem)
        {
	        Notification notification = new Notification(R.drawable.icon72,getText(R.string.app_name),System.currentTimeMillis());
	        notification.defaults = Notification.DEFAULT_SOUND;
	        // The notification reopens AccountLoginActivity through a launcher-style main intent
	        // in a new task, and plays the default sound.
	        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        notificationIntent.setClass(getApplicationContext(),AccountLoginActivity.class);
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	        notification.setLatestEventInfo(this, getText(R.string.app_name), "", contentIntent);
	        // The fixed ID 22222 replaces any earlier notification with the same ID instead of
	        // adding a second one.
	        mNotificationManager.notify(22222, notification);
        }
        
    	super.onPause();
    }

    /**
     * Acts only when MQTTService is not already running: it stores the server IP and device ID in
     * the shared MQTT preferences, sets MQTTService's static icon, notification activity and app
     * name, then starts and binds the service. The PushMessageService2 check after that block runs
     * in either case.
     */
    private void starMessagePushService() {
	    ValtaBexApplication.MyLog("e", "mqtt", "StartAlarmService");

    	// check to see if the service is already running
    	if (!isServiceRunning(MQTTService.class.getName())) {
    	   	ValtaBexApplication.MyLog("e", "mqtt", "isServiceRunning == false");
	        SharedPreferences settings =  this.getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        ValtaBexApplication.MyLog("i", "", "Draco-----alarmserverip-----"+SystemParameterUtil.getAlarmServerIP(mContext));
			editor.putString("mqttServerIP", SystemParameterUtil.getAlarmServerIP(mContext));
			editor.putString("deviceID", ValtaBexApplication.getLocaldeviceId(mContext));
			// commit writes synchronously, so the values are stored before startService is called.
			editor.commit();
					
			//start MQTT services
			MQTTService.setIconID(R.drawable.ic_launcher);
			MQTTService.setNotificationActivityClass(NotificationActivity.class);
			MQTTService.setAppName("AndroidAlarmApp");
			
			Intent startServiceIntent = new Intent(this,
					MQTTService.class);
			startService(startServiceIntent);
			//Bind service 
			doBindService();	
			
		}
    	
		if(ValtaBexApplication.enablePushService == 1)
		{
	    	if (!isServiceRunning(PushMessageService2.class.getName()))
	    	{
				Intent startServiceIntent = new Intent(this, PushMessageService2.class);
				startService(startServiceIntent);
	    	}
		}
    }
    
    /**
     * BIND_AUTO_CREATE creates the service if needed; the connection object is
     * AccountLoginActivity's static one, so its callbacks belong to that class.
     */
    void doBindService() {
	ValtaBexApplication.MyLog("i", "", "Draco-------mBoundService----doBindService--");
	
       // Establish a connection with the service.
       mIsBound = bindService(new Intent(this, MQTTService.class), AccountLoginActivity.mConnection, Context.BIND_AUTO_CREATE);
       ValtaBexApplication.MyLog("e", "myu", "mIsBound" + mIsBound + " " + AccountLoginActivity.mConnection);
   }
    
    void doUnbindService() {
    	// Binds again first, so mIsBound comes from a bind made by this call; the shared
    	// connection is unbound and the flag cleared only when that bind succeeded.
    	doBindService();
    	
    	ValtaBexApplication.MyLog("e", "myu", "unbind AccountLoginActivity.mIsBound: " +
        		mIsBound);
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(AccountLoginActivity.mConnection);
            mIsBound = false;
        }
    }
    
    private void stopMessagePushService() {
	    ValtaBexApplication.MyLog("e", "mqtt", "StopAlarmService");
    	// check to see if the service is running
    	if (isServiceRunning(MQTTService.class.getName())) {
    	    ValtaBexApplication.MyLog("e", "mqtt", "isServiceRunning == true");
			Intent stopServiceIntent = new Intent(this, MQTTService.class);
			
			// Stop service 
			doUnbindService();
			stopService(stopServiceIntent);
    	}
    	
		// PushMessageService2 is stopped whenever enablePushService is 1, without checking that it
		// is running; stopService on a service that is not running just returns false.
		if(ValtaBexApplication.enablePushService == 1)
		{
			stopService(new Intent(this, PushMessageService2.class));
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first Back press, not on key repeats. The service step runs before the
        // connection step because connecting requires MQTTService to be running. The super call
        // then handles Back as usual, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	startOrStopAlarmServer();
			connectOrDisconAlarmCenter();
        }
		return super.onKeyDown(keyCode, event);
    }
    /**
     * isConnect is written as "1" in every case; connect() itself is called only when
     * mBoundService is non-null and MQTTService is running.
     */
    public void connectAlarmServer() {
	    ValtaBexApplication.MyLog("e", "mqtt", "ConnectAlarmServer");
    	SharedPreferences settings =  this.getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isConnect", "1");
		editor.commit();

		ValtaBexApplication.MyLog("i", "", "Draco-------warningsetting----2--"+mBoundService);
		if(mBoundService != null && isServiceRunning(MQTTService.class.getName())){
			ValtaBexApplication.MyLog("i", "", "Draco--------connect----");
			mBoundService.connect();
		}
    }
    /**
     * Mirrors connectAlarmServer: isConnect becomes "0" in every case, and disconnect() needs the
     * same two conditions.
     */
    public void disconnectAlarmServer() {
	    ValtaBexApplication.MyLog("e", "mqtt", "DisconnectAlarmServer");
    	SharedPreferences settings =  this.getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isConnect", "0");
		editor.commit();

		ValtaBexApplication.MyLog("i", "", "Draco-------warningsetting----3--"+mBoundService);
		if(mBoundService != null && isServiceRunning(MQTTService.class.getName())){
			ValtaBexApplication.MyLog("i", "", "Draco--------disconnect----");
			mBoundService.disconnect();
		}
    }
    public boolean isServiceRunning(String serviceclass) {
    	// Integer.MAX_VALUE requests every running service. The match is on the full class name,
    	// so callers pass Class.getName().
    	ActivityManager manager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(serviceclass)) {
				return true;
			}
		}
		return false;
	}

	public void startOrStopAlarmServer() {
		// When the start flag is set, the MQTT service is started only if it is not running; when
		// the flag is clear, both services are stopped if either one is running.
		boolean isStartAlarmCenterService = SystemParameterUtil.isStartAlarmCenterService(mContext);
		ValtaBexApplication.MyLog("i", "", "Draco----isStartAlarmCenterService-----"+isStartAlarmCenterService);
		if(isStartAlarmCenterService) {
			ValtaBexApplication.MyLog("i", "", "Draco-----startalarmservice-----"+isServiceRunning(MQTTService.class.getName()));
			if(!isServiceRunning(MQTTService.class.getName())){
				ValtaBexApplication.MyLog("i", "", "Draco-------isServiceRunning----false");
				starMessagePushService();
			}
		}else{
			if(isServiceRunning(MQTTService.class.getName()) || isServiceRunning(PushMessageService2.class.getName())){
				ValtaBexApplication.MyLog("i", "", "Draco-------isServiceRunning----true");
				stopMessagePushService();
			}
		}
	}
	public void connectOrDisconAlarmCenter() {
		// With the flag set, the device ID is rewritten and the connection is dropped and
		// reopened, so connect always starts from a disconnected state; with the flag clear, only
		// disconnect runs.
		boolean isConnectAlarmCenter = SystemParameterUtil.isConnectAlarmCenter(mContext);
		ValtaBexApplication.MyLog("i", "", "Draco----isConnectAlarmCenter----"+isConnectAlarmCenter);
		if(isConnectAlarmCenter) {
			ValtaBexApplication.MyLog("e", "myu", "warning setting connectAlarmServer");
			SharedPreferences settings = this.getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceID", ValtaBexApplication.getLocaldeviceId(mContext));
			editor.commit();

			disconnectAlarmServer();
			connectAlarmServer();
		}else{
			disconnectAlarmServer();
		}
	}
}
