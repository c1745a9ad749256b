/*
 * Sets up a camera test screen: it creates a CameraDriver, gives it a handler running on its own
 * HandlerThread, starts the shared MediaDataRouter thread, runs AppContext startup, and then wires
 * four buttons. The handler turns message 1 into a heartbeat loop: message 2 arrives 5 seconds
 * later, calls SendHeartBeat and schedules itself again. The chain ends once the activity is
 * finishing. As on the warning settings screen, onStart cancels notification 22222 and onPause
 * posts it.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ValtaBex.Core.AppContext;
import com.ValtaBex.Core.CameraDetect;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.MediaDataRouter;

public class WeZoomClient extends Activity {
	static final String LOG_TAG = "WeZoomClient";
    private Button mTestButton;
    private Button mTestButton2;
    private Button mTestButton3;
    private Button mTestButton4;
    private CameraDriver mCameraDriver;
    private MediaDataRouter mMediaData;
	private HandlerThread mHandlerThread;
	/**
	 * Runs on mHandlerThread's looper and is handed to the camera driver as its message target; it
	 * stays null if no looper was obtained.
	 */
	private CameraMsgHandler m_EventHandler;
	private NotificationManager mNotificationManager;
	
    class CameraMsgHandler extends Handler implements Runnable {
    	public CameraMsgHandler(Looper Loop) {
    		super(Loop);
    	}
    	
    	/**
    	 * run() does nothing; the class does its work in handleMessage.
    	 */
    	public void run() { }
    	public void handleMessage(Message msg) {
    		
    		ValtaBexApplication.MyLog("e", "myu", "wezoomclient handleMessage isFinishing" + WeZoomClient.this.isFinishing());
            // Returning without posting ends the self-rescheduling heartbeat chain, since no
            // further message 2 is queued.
            if(WeZoomClient.this.isFinishing())
            {
            	return;
            }
            
    		switch(msg.what) {
    		case 1:
    			// Message 1 does not beat at once; it only queues the first message 2 for 5000 ms
    			// later.
    			sendMessageDelayed(obtainMessage(2, 0, 0, null), 5 * 1000);
    			break;
    			
    		case 2:
    			// A non-zero return is only logged; the next beat is scheduled regardless, so
    			// beats continue every 5 seconds.
    			if(mCameraDriver.SendHeartBeat() != 0) {
    				ValtaBexApplication.MyLog("d", LOG_TAG, "beat heart fialed.");
    			}
    			sendMessageDelayed(obtainMessage(2, 0, 0, null), 5 * 1000);
    			break;
    		}
    	}
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // The same send-log check as on the warning settings screen: the flag is reset to 0 and
        // the activity finishes before any layout or driver is created.
        if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1){
        	
        	ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
        	
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
        }
        setContentView(R.layout.zoom_main);

        ValtaBexApplication.MyLog("i", "WeZoom", "Neo:WeZoomClient");
        
        try
        {
        	// A construction failure is only printed, and setup continues with mCameraDriver null.
        	mCameraDriver = new CameraDriver();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        mHandlerThread = new HandlerThread("Message Handler Thread");
        // the thread must be running before it has a looper
        mHandlerThread.start();
        // getLooper waits until the started thread has prepared its looper, and returns null only
        // if the thread is not alive.
        Looper Loop = mHandlerThread.getLooper();
        if(Loop != null) {
        	m_EventHandler = new CameraMsgHandler(Loop);
        }else {
        	ValtaBexApplication.MyLog("d", LOG_TAG, "Looper is null");
        }
        mCameraDriver.SetMessageHandler(m_EventHandler);
        // The router is one thread for the whole app; a later launch finds it already started.
        mMediaData = MediaDataRouter.getInstance();
        // start() is called only while the state is NEW, because starting a Thread a second time
        // throws IllegalThreadStateException.
        if(mMediaData.getState() == Thread.State.NEW) {
        	mMediaData.start();
        }
        AppContext.ValtaBexStartUp();
        
        mTestButton = (Button) findViewById(R.id.Button01);
        mTestButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // Starts detection on the CameraDetect singleton.
            	 CameraDetect.getInstance().StartDetect();
            }});
        mTestButton2 = (Button) findViewById(R.id.Button02);
        mTestButton2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            }});
        mTestButton3 = (Button) findViewById(R.id.Button03);
        mTestButton3.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The null check covers the case where the driver constructor threw in onCreate.
            	if(mCameraDriver != null) {
            		mCameraDriver.DisConnect();
            	}
            }});
        mTestButton4 = (Button) findViewById(R.id.Button04);
        mTestButton4.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(mCameraDriver != null) {
            		mCameraDriver.RequestSnap();
            	}
            }});
    }
    
    @Override
    public void onStart()
    {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification that onPause posts.
        mNotificationManager.cancel(22222);
        super.onStart();
    }
    
    @Override
    public void onPause()
    {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification that leads back to AccountLoginActivity, unless the top activity of
        // the most recent task is one that isSystemActivtiy accepts.
        boolean isSystem = ValtaBexApplication.isSystemActivtiy(((ActivityManager) this.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity);

        if(!isSystem)
        {
	        Notification notification = new Notification(R.drawable.icon72,getText(R.string.app_name),System.currentTimeMillis());
	        notification.defaults = Notification.DEFAULT_SOUND;
	        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        notificationIntent.setClass(getApplicationContext(),AccountLoginActivity.class);
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	        notification.setLatestEventInfo(this, getText(R.string.app_name), "", contentIntent);
	        // The fixed ID 22222 matches the cancel in onStart and replaces any earlier copy.
	        mNotificationManager.notify(22222, notification);
        }
        
    	super.onPause();
    }
}
