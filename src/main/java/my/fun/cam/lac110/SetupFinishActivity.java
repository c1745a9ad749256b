/*
 * Ends the setup wizard by showing a finish message and a button that opens SystemSettingActivity
 * and closes this screen. onCreate first checks the crash-log flag and closes at once if it is
 * set. onPause may post notification 22222, which leads back to AccountLoginActivity, when the
 * screen leaves the front. onStart cancels that notification on return.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SetupFinishActivity extends Activity 
{
	private TextView setup_finish_view;
	private Button setup_finish_btn;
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
		setContentView(R.layout.setup_finish);
		
		setup_finish_view=(TextView)findViewById(R.id.setup_finish_text);
		setup_finish_btn = (Button)findViewById(R.id.setup_finish_btn);
		// The finish text is set in code from R.string.setup_wizard_turn_to_work.
		setup_finish_view.setText(R.string.setup_wizard_turn_to_work);
		
		setup_finish_btn.setOnClickListener
		(	
			new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					// finish() follows startActivity, so Back from SystemSettingActivity does not
					// return to this wizard step.
					startActivity(new Intent(SetupFinishActivity.this, SystemSettingActivity.class));
					finish();
				}
					
				
			}
		);	
	}

   public void onStart()
   {
	   mNotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	   // Removes the notification that onPause posts under the same id.
	   mNotificationManager.cancel(22222);
	   super.onStart();
   }

   public void onPause()
   {		      
		mNotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    // getRunningTasks(1) returns one task. Its top activity decides, through
	    // ValtaBexApplication.isSystemActivtiy, whether the notification is posted.
	    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
	    if(ValtaBexApplication.isSystemActivtiy(cn) == false)
	    {
		    Notification notification = new Notification(R.drawable.icon72, getText(R.string.app_name),System.currentTimeMillis());
		    notification.defaults = Notification.DEFAULT_SOUND;
		    Intent nfIntent = new Intent(Intent.ACTION_MAIN); 
		    nfIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The notification opens AccountLoginActivity in a new task, as a launcher-style main
            // intent.
            nfIntent.setClass(getApplicationContext(),AccountLoginActivity.class);
            nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            // The PendingIntent is attached to the notification, which is then shown.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
            notification.setLatestEventInfo(this, getText(R.string.app_name), "", pendingIntent);
            mNotificationManager.notify(22222, notification);
	    }
	  super.onPause();			
   }
}
