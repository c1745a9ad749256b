/*
 * Starts background services when a broadcast arrives and, after boot, connects the app to
 * MQTTService. Every broadcast starts DebugHandlingService, and also PushMessageService2 when
 * enablePushService is 1. On ACTION_BOOT_COMPLETED, with serviceMerged at 0 and the alarm center
 * enabled, it does four things in order: installs a ServiceConnection in
 * AccountLoginActivity.mConnection that sets or clears AccountLoginActivity.mBoundService; writes
 * broker IP and device ID to preferences; starts MQTTService; then binds to it. Any exception in
 * onReceive is logged, not thrown.
 */
package my.fun.cam.lac110;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class MessagePushServiceReceiver extends BroadcastReceiver  {

    /**
     * Holds the result of the last bindService call. It is static, so every receiver instance sees
     * the same value.
     */
    static boolean mIsBound = false;

    /**
     * Binds with AccountLoginActivity.mConnection, so that field must already hold a connection,
     * as onReceive ensures. The application context is used for both the intent and the binding.
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    void doBindService(Context c) 
	{

    	ValtaBexApplication.MyLog("e", "myu", "MessagePushServiceReceiver doBindService");
		
		ValtaBexApplication.MyLog("i", "","Draco-------mBoundService----doBindService--");
		
		mIsBound = c.getApplicationContext().bindService(new Intent(c.getApplicationContext(), MQTTService.class),		
												   AccountLoginActivity.mConnection,
						                           Context.BIND_AUTO_CREATE);
		
		ValtaBexApplication.MyLog("e", "myu", "mIsBound messagepushservice" + mIsBound);

	}
    
    
	public class MQTTMessageReceiver extends BroadcastReceiver {   
		   
    	@Override
    	public void onReceive(Context intenttx, Intent intent) 
    	{
    		Bundle notifyData = intent.getExtras();
			String newData = notifyData.getString("useraccount_account.org.mosquitto.android.mqtt.MSGRECVD_MSGBODY");
    	}
    } // Broadcastreceiver

	public class StatusUpdateReceiver extends BroadcastReceiver {   
	    
    	@Override
    	public void onReceive(Context intenttx, Intent intent) 
    	{
    		Bundle notifyData = intent.getExtras();
    		String newStatus		= notifyData.getString("useraccount_account.org.mosquitto.android.mqtt.STATUS_MSG");
    	}
    } // StatusUpdateReceiver	

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try {
		    
		    // Both starts happen for every broadcast, before the action is looked at.
		    context.startService(new Intent(context, DebugHandlingService.class));
		    if (ValtaBexApplication.enablePushService == 1)
		    	context.startService(new Intent(context, PushMessageService2.class));
		    
    		ValtaBexApplication.MyLog("e", "myu", "MessagePushServiceReceiver intent.getAction() "+intent.getAction());
    		// This if has no braces, so the boot check below runs only when serviceMerged is 0.
    		if(ValtaBexApplication.serviceMerged == 0)
    		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && SystemParameterUtil.isStartAlarmCenterService(context.getApplicationContext())) 
	        {
    			
    			// The connection is assigned before doBindService, which reads this field.
    			// onServiceConnected casts the binder to MQTTService.LocalBinder, so a binder of
    			// another type would throw ClassCastException inside the callback.
    			AccountLoginActivity.mConnection = new ServiceConnection() 
    			{
    			    @Override
    			    public void onServiceConnected(ComponentName className, IBinder service) 
    			    {
    			    	// This is called when the connection with the service has been
    			        // established, giving us the service object we can use to
    			        // interact with the service.  Because we have bound to a explicit
    			        // service that we know is running in our own process, we can
    			        // cast its IBinder to a concrete class and directly access it.
    			        AccountLoginActivity.mBoundService = ((MQTTService.LocalBinder)service).getService();
    			        ValtaBexApplication.MyLog("i", "", "Draco-------mBoundService----1--"+AccountLoginActivity.mBoundService);
    			        
    			        ValtaBexApplication.MyLog("e", "mqtt", "OnServiceConnected");
    			        
    			        
    			    }

    			    @Override
    			    public void onServiceDisconnected(ComponentName className) 
    			    {
    			    	// This is called when the connection with the service has been
    			        // unexpectedly disconnected -- that is, its process crashed.
    			        AccountLoginActivity.mBoundService = null;
    			        ValtaBexApplication.MyLog("i", "", "Draco-------mBoundService----4--"+AccountLoginActivity.mBoundService);
    			        
    			        ValtaBexApplication.MyLog("e", "mqtt", "onServiceDisconnected");
    			        
    			    }
    			};
    
    			ValtaBexApplication.MyLog("i", "", "Draco-------mBoundService----6--"+AccountLoginActivity.mConnection);
    			
    			ValtaBexApplication.MyLog("e", "myu", "mConnection: "+AccountLoginActivity.mConnection);

    			// Broker IP and device ID are saved before MQTTService is started and bound.
    			updateServiceParam(context);
    			
    			//start service
    			Intent startServiceIntent= new Intent(context.getApplicationContext(), MQTTService.class);
    			// The service is started as well as bound, so it stays running even after the
    			// binding is released, until it is stopped.
    			context.getApplicationContext().startService(startServiceIntent);
    			doBindService(context);
	        } 
    			
		}
		catch (Exception e)
		{
			// Failures are only logged, including a NullPointerException when the intent has no
			// action.
			ValtaBexApplication.MyLog("mlog", "myu", "MessagePushServiceReceiver onReceive exception "+ Log.getStackTraceString(e));
		}
	}	
	
	/**
	 * Writes into the private "useraccount_account.org.mosquitto.android.mqtt" file. commit writes
	 * synchronously, and its success flag is not checked.
	 */
	private void updateServiceParam(Context mn)
	{
		SharedPreferences mqttPrefs;
		SharedPreferences.Editor editor;
		
		//save the brokerip
		mqttPrefs = mn.getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Context.MODE_PRIVATE);
		editor = mqttPrefs.edit();
		editor.putString("mqttServerIP", SystemParameterUtil.getAlarmServerIP(mn));
		
		editor.putString("deviceID", ValtaBexApplication.getLocaldeviceId(mn));
		editor.commit();
		
	}
	

}
