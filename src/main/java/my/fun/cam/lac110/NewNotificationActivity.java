/*
 * Shows an incoming notification full screen and offers to open its details. onCreate stops at
 * once if the send-log flag is set, clearing that flag. Otherwise it builds the view and runs
 * onNewIntent on the launch intent. onNewIntent fills the message views from the extras and builds
 * the intent for NotificationActivity that OnClickDetail later starts. When that activity returns,
 * this one finishes.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class NewNotificationActivity extends Activity
{

	/**
	 * Rebuilt on each onNewIntent. It stays null until onNewIntent has run, and OnClickDetail
	 * checks for that.
	 */
	Intent notificationIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// A send-log value of 1 is reset to 0, and the activity closes without showing anything.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1){

			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);

			finish();

			return;
		}


		// The window features must be requested before setContentView, or the framework rejects
		// them.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.account_new_notification);

		Intent intent = getIntent();

		// Called directly so that the first intent fills the views in the same way as later
		// intents delivered to this activity.
		onNewIntent(intent);


		ValtaBexApplication.MyLog("mlog", "myu", "NewNotificationActivity intent " + getIntent());
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears all of this app's notifications from the status bar once this screen is showing.
		manager.cancelAll();
	}

	@Override
	public void onNewIntent(Intent intent)
	{

		notificationIntent = new Intent(this, NotificationActivity.class);
		// bring an existing NotificationActivity to the top instead of stacking a new one
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (intent != null)
		{
			TextView msgTv2 = (TextView) findViewById(R.id.textView52);
			TextView msgTv3 = (TextView) findViewById(R.id.textView53);
			TextView msgTv4 = (TextView) findViewById(R.id.textView54);
			TextView msgTv5 = (TextView) findViewById(R.id.textView55);
			if (intent.hasExtra("msg2"))
			{
				String mgs2 = intent.getStringExtra("msg2");

				ValtaBexApplication.MyLog("mlog", "myu", "NewNotificationActivity mgs2 " + mgs2);

				if (intent.hasExtra("msg1"))
				{
					String mgs1 = intent.getStringExtra("msg1");

					ValtaBexApplication.MyLog("mlog", "myu", "NewNotificationActivity mgs1 " + mgs1);


					// msg1 is appended in parentheses. For example, msg2 "Motion" with msg1 "Cam
					// 1" shows "Motion(Cam 1)".
					mgs2 = mgs2 + "(" +  mgs1 + ")";
				}

				msgTv3.setText(mgs2);
			}


			if (intent.hasExtra("msg3"))
			{
				String mgs3 = intent.getStringExtra("msg3");

				ValtaBexApplication.MyLog("mlog", "myu", "NewNotificationActivity mgs3 " + mgs3);


				msgTv4.setText(mgs3);
			}

			if (intent.hasExtra("msg4"))
			{
				String mgs4 = intent.getStringExtra("msg4");

				ValtaBexApplication.MyLog("mlog", "myu", "NewNotificationActivity mgs4 " + mgs4);


				msgTv5.setText(mgs4);
			}




			if (intent.hasExtra("NewSystemMessage"))
			{
				String msg = intent.getStringExtra("NewSystemMessage");

				ValtaBexApplication.MyLog("mlog", "myu", "NewNotificationActivity NewSystemMessage " + msg);

				// Only the presence of the extra is forwarded, always as "1", whatever its
				// incoming value.
				notificationIntent.putExtra("NewSystemMessage", "1");
			}



			if (intent.hasExtra("body"))
			{
				String body = intent.getStringExtra("body");

				ValtaBexApplication.MyLog("mlog", "myu", "NewNotificationActivity body " + body);

				// The body text becomes the action of the detail intent, not an extra.
				notificationIntent.setAction(body);
			}

		}
	}

	public void OnClickDetail(View view)
	{
		if (notificationIntent != null)
		{
			startActivityForResult(notificationIntent, 76543);
		}
	}

	public void OnClickDismiss(View view)
	{
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Closes on any returned result, whatever the request or result code.
		finish();
	}

}
