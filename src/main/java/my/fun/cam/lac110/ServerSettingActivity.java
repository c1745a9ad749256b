/*
 * Shows a settings screen whose address entry, stored under key "ns_server_ip", is written to the
 * push, update, cloud and both account server settings kept by SystemParameterUtil. onCreate
 * checks the crash-log flag before anything else and closes the screen at once if it is set.
 * onPause and onStart share notification id 22222: onPause may post it when the screen leaves the
 * front, and onStart cancels it on return. A TextWatcher field holds a filter that lets only
 * digits and dots be typed.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.text.TextWatcher;

public class ServerSettingActivity extends PreferenceActivity
{
	private EditTextPreference cloud_server_setting;
	private EditTextPreference account_server_setting;
	private EditTextPreference push_server_setting;
	private EditTextPreference update_server_setting;
	private EditTextPreference alarm_server_setting;
	private EditTextPreference ns_server_setting;
	private EditTextPreference server_setting;
	private NotificationManager mNotificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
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
    	addPreferencesFromResource(R.xml.server_ip_setting);

    	// Only the "ns_server_ip" entry is looked up here. Its summary starts as the saved text,
    	// so the current address shows before any edit.
    	account_server_setting = (EditTextPreference) findPreference("ns_server_ip");
    	account_server_setting.setSummary(account_server_setting.getText());
    	
    	// Any change here sets the push, update, cloud and both account server addresses to the
    	// entered address.
    	account_server_setting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
    	{
    		 public boolean onPreferenceChange(Preference preference, Object newValue) 
    		 {
    			 // The summary is taken from newValue, not from getText, because the preference
    			 // still holds the old value until this listener returns true.
    			 account_server_setting.setSummary(newValue.toString());
    			 ValtaBexApplication.MyLog("e","myu","change server list");
    			 SystemParameterUtil.setPushServerIP(getApplicationContext(),newValue.toString());
    			 SystemParameterUtil.setUpdateServerIP(getApplicationContext(),newValue.toString());
    			 SystemParameterUtil.setCloudServerIP(getApplicationContext(),newValue.toString());
    			 SystemParameterUtil.setAccountServerIP(getApplicationContext(),newValue.toString());
    			 SystemParameterUtil.setAccountServerIP2(getApplicationContext(),newValue.toString());
    			 // Returning true lets the preference store the new value. False would reject the
    			 // edit, though the server addresses above would already be written.
    			 return true;
    		}
    	});
    }
	
	   public void onStart()
	   {
		   // Cancels the notification that onPause posts under the same id, so it disappears
		   // whenever this screen comes back to the front.
		   mNotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		   mNotificationManager.cancel(22222);
		   super.onStart();
	   }
	
	   public void onPause()
	   {		      
			mNotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		    // Takes the top activity of the first task that getRunningTasks(1) returns. The
		    // notification below is posted only when ValtaBexApplication.isSystemActivtiy returns
		    // false for it.
		    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		    if(ValtaBexApplication.isSystemActivtiy(cn) == false)
		    {
			    Notification notification = new Notification(R.drawable.icon72, getText(R.string.app_name),System.currentTimeMillis());
			    notification.defaults = Notification.DEFAULT_SOUND;
			    // Tapping the notification starts AccountLoginActivity through a main/launcher
			    // intent. FLAG_ACTIVITY_NEW_TASK is set because the start comes from the
			    // notification, not from a running activity.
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
	 * Filters one typed character at a time. onTextChanged records the character, and
	 * afterTextChanged removes it if it is not 0-9 or a dot. For example, typing "a" after "192."
	 * gives start 4, so n is "a", location is 4, and s.delete(4, 5) removes it. Inserts of more
	 * than one character at once leave n unchanged and are not checked.
	 */
	TextWatcher numberTW = new TextWatcher() 
	{
		int location;
		String n;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// remember a single typed character and its position
			if (count == 1) 
			{
				n = s.toString().substring(start, start + 1);
				location = start;
			}
		}

		@Override
		public void afterTextChanged(Editable s) 
		{
			// only digits and dots are accepted
			if (n != null && !n.equals("0") && !n.equals("1") && !n.equals("2") && !n.equals("3")
					&& !n.equals("4") && !n.equals("5") && !n.equals("6") && !n.equals("7")
					&& !n.equals("8") && !n.equals("9") && !n.equals(".")) 
			{
				// n is cleared before the delete. The delete fires onTextChanged with count 0,
				// which leaves n alone, and then afterTextChanged again. If n were still set, that
				// second call would remove one more character at location.
				n = null;
				s.delete(location, location + 1);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	};
};
