/*
 * First setup wizard screen: it shows one instruction text and a next button that opens
 * SetupWizardSettingOneActivity and closes this screen. onCreate first reads a stored send-log
 * flag; when the flag is 1 it is reset to 0 and the activity finishes before any layout is set.
 * onStart and onPause share notification id 22222. onPause posts a sound notification that
 * relaunches AccountLoginActivity unless the helper classifies the foreground task's top activity
 * as a system activity, and onStart cancels that notification when the screen returns.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class
SetupWizardSettingFirActivity extends Activity {

	private TextView text_view;
	private Button next_btn;
	private NotificationManager mNotificationManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// A flag of 1 is used up here: it is reset to 0, so the next launch builds the screen
		// normally.
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1){
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			this.finish();
			return;
		}
		setContentView(R.layout.setup_first);
		text_view = (TextView)this.findViewById(R.id.setup_first_text);
		text_view.setText(R.string.setup_wizard_turn_to_ap);
		next_btn = (Button)this.findViewById(R.id.setup_first_next);
		next_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupWizardSettingFirActivity.this,SetupWizardSettingOneActivity.class);
				startActivity(intent);
				// Finishing takes this screen off the back stack, so pressing back from the next
				// step does not come back here.
				SetupWizardSettingFirActivity.this.finish();
			}
		});
    	
	}
	public void onStart(){
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotificationManager.cancel(22222);
		super.onStart();
	}
	public void onPause(){
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested, and get(0) reads its top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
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
