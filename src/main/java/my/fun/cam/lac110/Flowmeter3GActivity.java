/*
 * Shows the device's 3G status in a preference screen built from R.xml.flowmeter. The byte array
 * in the launching intent's "3GStatusByte" extra is passed to _3GStatus.Parse. The resulting
 * numeric codes are mapped to string-resource summaries, and the traffic counters are formatted as
 * KB or MB. onStart clears notification 22222, and onPause posts it again whenever the
 * application's isSystemActivtiy check rejects the task's top activity.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.ValtaBex.Core._3GStatus;

import java.util.List;

public class Flowmeter3GActivity extends PreferenceActivity {
	NotificationManager mNotificationManager;
    /**
     * Each field is bound in onCreate to the preference with a matching key in R.xml.flowmeter.
     */
    Preference nSimState,n3GPhoneState,n3GnetState,nSignalState,NetworkType,Location,n3GFlowCount,n3GFlowCount_Day,n3GFlowCount_Month;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This must run before the findPreference calls; findPreference returns null for keys that
        // are not yet loaded, and the later setSummary calls would then throw.
        addPreferencesFromResource(R.xml.flowmeter);
        
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras containing "3GStatusByte", because getExtras()
		// returns null when an intent has no extras.
		byte[] firstime =  bundle.getByteArray("3GStatusByte");            
		_3GStatus mStatus = new _3GStatus();
        mStatus.Parse(firstime);	                	
        
		nSimState=findPreference("SIMCardState");
		n3GPhoneState=findPreference("ThreeGTelephoneState");
		NetworkType=findPreference("ThreeGNetworkType");
		n3GnetState=findPreference("ThreeGDialNetwork");		
		nSignalState=findPreference("ThreeGSignal");	
		Location=findPreference("ThreeGStationInfo");
		n3GFlowCount=findPreference("current_link_flow");
		n3GFlowCount_Day=findPreference("current_day_flow");
		n3GFlowCount_Month=findPreference("current_month_flow");
		// None of these switches has a default branch, so a code outside the listed cases leaves
		// the summary from the XML unchanged.
		switch(mStatus.nSimState)
        {
       	case 0://异常
       		nSimState.setSummary(R.string.Status_Abnormal);
       		break;
       	case 1:
       		nSimState.setSummary(R.string.Status_Normal);
       		break;
        }
		switch(mStatus.n3GPhoneState)
        {
        case 0:
        	n3GPhoneState.setSummary(R.string.Status_Unregistered);
        	break;
        case 1:
        	n3GPhoneState.setSummary(R.string.Status_Registered_3G);
        	break;
        case 2:
        	n3GPhoneState.setSummary(R.string.Status_Registered_2G);
        	break;
        case 3:
        	n3GPhoneState.setSummary(R.string.Status_Registered_Only_Network);
        	break;
        }
		switch(mStatus.n3GnetState)
        {
        case 0:
        	n3GnetState.setSummary(R.string.Status_Disconnected);
        	break;
        case 1:        	
        	n3GnetState.setSummary(R.string.Status_Connected);
        	break;
        }
		switch(mStatus.nSignalState)
        {
        case 0:        	
        	nSignalState.setSummary(R.string.Quality_VeryBad);
        	break;
        case 1:
        	nSignalState.setSummary(R.string.Quality_Bad);
        	break;
        case  2:
        	nSignalState.setSummary(R.string.Quality_Normal);
        	break;
        case  3:
        	nSignalState.setSummary(R.string.Quality_Good);
        	break;
        case  4:
        	nSignalState.setSummary(R.string.Quality_Error);
        	break;
        }
		// NetworkType and Location are copied into the summaries as the parser produced them, with
		// no mapping.
		NetworkType.setSummary(mStatus.NetworkType);		
		Location.setSummary(mStatus.Location);
		// The counters are treated as kilobytes. Values under 1024 are shown as whole KB; larger
		// values are divided by 1024.0 and shown with two decimals. For example, 1536 gives
		// "1.50MB". String.format uses the default locale, so the decimal separator may be a
		// comma.
		if(mStatus.n3GFlowCount_Month<1024)
		{
			n3GFlowCount_Month.setSummary(mStatus.n3GFlowCount_Month+"KB");
		}
		else
		{			
			n3GFlowCount_Month.setSummary(String.format("%.2f", mStatus.n3GFlowCount_Month/1024.0)+"MB");
		}
		if(mStatus.n3GFlowCount_Day<1024)
		{
			n3GFlowCount_Day.setSummary(mStatus.n3GFlowCount_Day+"KB");
		}
		else
		{			
			n3GFlowCount_Day.setSummary(String.format("%.2f", mStatus.n3GFlowCount_Day/1024.0)+"MB");
		}
    	if(mStatus.n3GFlowCount<1024)
    	{
    		n3GFlowCount.setSummary(mStatus.n3GFlowCount+"KB");
    	}
    	else
    	{    		
    		n3GFlowCount.setSummary(String.format("%.2f", mStatus.n3GFlowCount/1024.0)+"MB");
    	}			

    }   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press finishes the screen, and the event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	public void onStart() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // This removes the notification that onPause posts under the same id, so it disappears
	    // once this screen is visible again.
	    mNotificationManager.cancel(22222);	
		super.onStart();	
	}
	@Override
	public void onPause() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the most recent task, and get(0) expects that list to
		// be non-empty.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);							
		ComponentName topActivitys = runningTaskInfos.get(0).topActivity; 
		// The notification is posted only when the application's isSystemActivtiy check returns
		// false for the activity now on top.
		if(!ValtaBexApplication.isSystemActivtiy(topActivitys))
		{	    
			String msg  =  getText(R.string.app_name).toString();	
	        int icon = R.drawable.icon72;	
	        long when = System.currentTimeMillis();	    
	        Notification notification = new Notification(icon, msg, when);   
	        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        // Tapping the notification starts AccountLoginActivity in a new task through a
	        // launcher-style MAIN intent.
	        notificationIntent.setClass(getApplicationContext(), AccountLoginActivity.class);
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Only the default sound is requested, and id 22222 replaces any earlier notification
	        // with that id.
	        notification.defaults=Notification.DEFAULT_SOUND;
	        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);		
	        notification.setLatestEventInfo(this, msg, "", pendingIntent);
	        mNotificationManager.notify(22222, notification);
		}
		super.onPause();
	}
}
