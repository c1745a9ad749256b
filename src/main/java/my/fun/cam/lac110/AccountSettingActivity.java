/*
 * Shows the account settings screen as a five-row list and saves each choice through
 * SystemParameterUtil. The rows cover a background-service switch, the alarm sound, a P2P switch,
 * an update check, and a portrait switch whose row tap opens a map-option dialog. Tapping the
 * update row either opens the upgrade screen for a newer APK already on disk, or starts a worker
 * thread that queries the update server over HTTP. That thread posts its UI work back through the
 * main-thread handler. Switching the service row starts, restarts or stops the MQTT and push
 * services, then reconnects through the service instance borrowed from AccountLoginActivity. The
 * static requestSeq and isProgress values outlive any one activity instance and tie the wait
 * dialog and handler messages together.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoria.provice_center.UserClientServerCollection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSettingActivity extends Activity {
	private MQTTMessageReceiver messageIntentReceiver;
	private StatusUpdateReceiver statusUpdateIntentReceiver;
	/**
	 * Static, so it survives recreation of the activity; onResume reopens the wait dialog while it
	 * is true, and the select-server message sets it back to false.
	 */
	private static boolean isProgress = false; 
	/**
	 * Built from the application context when the instance is created, so
	 * ValtaBexApplication.mContext must already be set. The stored alarm-sound value is an index
	 * into this array: 0 is sound_1, 1 is sound_2, 2 is sound_0.
	 */
	private final String[] alarmSoundList = {
			ValtaBexApplication.mContext.getString(R.string.sound_1),
			ValtaBexApplication.mContext.getString(R.string.sound_2),
			ValtaBexApplication.mContext.getString(R.string.sound_0)
			};
	/**
	 * The two menu variants below differ only in which server label carries the recommend suffix;
	 * the handler uses serverName1 when msg.arg1 is 1 and this one otherwise.
	 */
	private final String[] serverName0 = {
			ValtaBexApplication.mContext.getString(R.string.my_china_server) + ValtaBexApplication.mContext.getString(R.string.my_recommend),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server)
			};
	private final String[] serverName1 = {
			ValtaBexApplication.mContext.getString(R.string.my_china_server),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server) + ValtaBexApplication.mContext.getString(R.string.my_recommend)
			};
	/**
	 * Kept as a Context so the anonymous listeners and SystemParameterUtil calls can reach the
	 * activity without qualifying this.
	 */
	private Context mContext = this;
	
	/**
	 * Result of the last bindService call made by doBindService; doUnbindService only unbinds
	 * while it is true.
	 */
	private boolean mIsBound;
	/**
	 * Copied from AccountLoginActivity in onCreate; connect and disconnect use it only when it is
	 * non-null and MQTTService is listed as running.
	 */
	private MQTTService mBoundService;
	
	private ValtaBexApplication mValtaBexApplication;
	/**
	 * These three fields are filled by checkVersion from the last update entry and passed to the
	 * upgrade activity as extras.
	 */
	String autoSeq = "";
	String savepath = "";
	String updatedes = "";
	
	/**
	 * A request counter shared by all instances. Pressing back on the wait dialog increments it,
	 * and the handler drops any message whose arg2 differs. Example: a request goes out tagged 0,
	 * the user presses back so this becomes 1, and the late reply tagged 0 is then ignored.
	 */
	static int requestSeq = 0;
	/**
	 * Value in msg.what that asks the handler to show the server-selection menu.
	 */
	final int MY_MESSAGE_SELECT_SERVER = 34278934;
	/**
	 * At most one wait dialog is tracked; setUIToWait dismisses the previous one before it
	 * replaces this reference.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Shows a wait dialog when enable is true and hides it when false. Showing always dismisses
	 * the current dialog first, so two spinners never stack, and hiding with no dialog yet is a
	 * no-op.
	 */
	private void setUIToWait(boolean enable)
    {
		ValtaBexApplication.MyLog("e","myu", "setUIToWait: " + enable + " " + progressDialog);
		if(enable)
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// A bare vertical layout holding only a ProgressBar; it replaces the dialog's default
			// body so no title or message text is shown.
			LinearLayout lay = new LinearLayout(this);
			lay.setOrientation(LinearLayout.VERTICAL);
			ProgressBar pb = new ProgressBar(this);
			lay.addView(pb);
			// show() needs a visible window, which is why onResume, not onCreate, is where the
			// dialog is brought back.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(lay);
			// Back is intercepted so that leaving the dialog also cancels the pending request
			// rather than just closing the spinner.
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			 @Override
			 public boolean onKey(DialogInterface dialog, int keyCode,
			   KeyEvent event) {
			  switch (keyCode) {
			  case KeyEvent.KEYCODE_BACK:
				  // Only the first back event counts; a held key (repeat count above 0) cannot
				  // bump requestSeq again. Returning true consumes the event.
				  if(event.getRepeatCount() == 0)
				  {
				   ValtaBexApplication.MyLog("e","myu", "Cancel Request " + requestSeq);
				   requestSeq++;
				   progressDialog.dismiss();
				   return true;
				  }
				  break;
			  }
			  // Other keys, and repeated back events, fall through to the dialog's default
			  // handling.
			  return false;
			 }
			});
		}
		else
		{
			// Hiding leaves the reference in place; a later show dismisses it again, which is
			// harmless for a closed dialog.
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
    }
	
    /**
     * Receiver for broadcasts carrying an MQTT message body.
     */
    public class  MQTTMessageReceiver extends BroadcastReceiver 
    {
        @Override
        public void onReceive(Context arg0, Intent arg1) 
        {

        	// Reads the message-body string extra of the received intent into a local variable.
        	String messageBody = arg1.getExtras().getString("useraccount_account.org.mosquitto.android.mqtt.MSGRECVD_MSGBODY");
        }
    }
    /**
     * Receiver for broadcasts carrying an MQTT status message.
     */
    public class  StatusUpdateReceiver extends BroadcastReceiver 
    {
        @Override
        public void onReceive(Context arg0, Intent arg1) 
        {
        	// Reads the status string extra of the received intent into a local variable.
        	String statusMessage = arg1.getExtras().getString("useraccount_account.org.mosquitto.android.mqtt.STATUS_MSG");
        }
    }	
	/**
	 * Hides the dialog so it is not tied to a window that is going away; isProgress stays as it
	 * was so onResume can restore the spinner.
	 */
	@Override 
	protected void onPause()
    {
		super.onPause();
		setUIToWait(false);
	}
	/**
	 * Re-shows the wait dialog if a request was still marked in progress when the screen was left.
	 */
	@Override 
	public void onResume()
	{
		super.onResume();
		if (isProgress) 
		{
			setUIToWait(true);
		}
	}
    /**
     * Created on the main thread, so its handleMessage and every runnable posted to it run on the
     * UI thread; checkVersion relies on this to start activities and show toasts from its worker
     * thread.
     */
    private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "accountsetting handleMessage isFinishing" + isFinishing());
			// A finishing activity cannot show dialogs, so late messages are dropped here before
			// any UI is touched.
			if (isFinishing()) {
				return;
			}
			// Stale replies, tagged with an older request number, are discarded; see requestSeq.
			if(msg.arg2 != requestSeq)
			{
				return;
			}
			// Clears the progress state first so onResume will not bring the spinner back after
			// the menu appears.
			if(msg.what == MY_MESSAGE_SELECT_SERVER)
			{
					isProgress = false;
	                setUIToWait(false);
	                // msg.arg1 selects which server label is marked as recommended; any value
	                // other than 1 keeps serverName0.
	                String[] serverName = serverName0;
	                if(msg.arg1==1)
	                {
	                	serverName = serverName1;
	                }
			        // setTitle is called twice; the resource title set second is the one shown.
			        new AlertDialog.Builder(AccountSettingActivity.this)
	                .setTitle("")
	                .setCancelable(true)
	                .setTitle(R.string.my_select_server)
	                .setItems(serverName, new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialogInterface, int i) {
	                    	ValtaBexApplication.MyLog("i", "myu","i" + i);
	                    	// Every branch stores the tapped index and then copies
	                    	// ValtaBexApplication.serverAddress into all seven server settings
	                    	// (name, push, push 2, update, cloud, account, account 2). Later
	                    	// lookups of any of these servers therefore return the same host.
	                    	if(i==0)
	                    	{
	                    		// The static address is assigned first because every setter call
	                    		// after it reads this field.
	                    		ValtaBexApplication.serverAddress = "server.example";
	                    		SystemParameterUtil.setServerIndex(getApplicationContext(), i);
	                        	SystemParameterUtil.SetNameServerAddress(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setUpdateServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setCloudServerIP(getApplicationContext(),ValtaBexApplication.serverAddress); 
	                        	SystemParameterUtil.setAccountServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setAccountServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                    	}
	                    	else if(i==1)
	                    	{
	                    		ValtaBexApplication.serverAddress = "server.example";
	                    		SystemParameterUtil.setServerIndex(getApplicationContext(), i);
	                        	SystemParameterUtil.SetNameServerAddress(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setUpdateServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setCloudServerIP(getApplicationContext(),ValtaBexApplication.serverAddress); 
	                        	SystemParameterUtil.setAccountServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setAccountServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                    	}
	                    	else if(i==2)
	                    	{
	                    		ValtaBexApplication.serverAddress = "server.example";
	                    		SystemParameterUtil.setServerIndex(getApplicationContext(), i);
	                        	SystemParameterUtil.SetNameServerAddress(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setUpdateServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setCloudServerIP(getApplicationContext(),ValtaBexApplication.serverAddress); 
	                        	SystemParameterUtil.setAccountServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setAccountServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                    	}
	                    	else 	if(i==3)
	                    	{
	                    		ValtaBexApplication.serverAddress = "server.example";
	                    		SystemParameterUtil.setServerIndex(getApplicationContext(), i);
	                        	SystemParameterUtil.SetNameServerAddress(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setUpdateServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setCloudServerIP(getApplicationContext(),ValtaBexApplication.serverAddress); 
	                        	SystemParameterUtil.setAccountServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setAccountServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                    	}
	                    	else if(i==4)
	                    	{
	                    		ValtaBexApplication.serverAddress = "server.example";
	                    		SystemParameterUtil.setServerIndex(getApplicationContext(), i);
	                        	SystemParameterUtil.SetNameServerAddress(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setPushServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setUpdateServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setCloudServerIP(getApplicationContext(),ValtaBexApplication.serverAddress); 
	                        	SystemParameterUtil.setAccountServerIP(getApplicationContext(),ValtaBexApplication.serverAddress);
	                        	SystemParameterUtil.setAccountServerIP2(getApplicationContext(),ValtaBexApplication.serverAddress);
	                    	}
	                    }
	                })
	                .show()
	                ;
			        // The hint toast is shown straight after the menu opens, so both are on screen
			        // together.
			        Toast.makeText(AccountSettingActivity.this, R.string.my_select_server_hint, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Plays a short sample of alarm sound 1 or 2; any other index returns before a player is
	 * created. The ringer is forced to normal and the music volume raised for 1.5 s, then the
	 * saved volume and ringer mode are put back while playback continues.
	 */
	public void playAlarmVoice(final int index){
		MediaPlayer mp = null;
		
		// The sound picker calls this with its item index plus one, so item 0 plays alarmsound,
		// item 1 plays alarmbeep, and item 2 gives index 3, which returns here.
		if(index == 1)
			mp = MediaPlayer.create(this, R.raw.alarmsound);
		else if(index == 2)
			mp = MediaPlayer.create(this, R.raw.alarmbeep);
		else
			return;
		
		// MediaPlayer.create hands back an already prepared player; stop moves it to the stopped
		// state, and prepare then start below play it again from the beginning.
		try {
			if(mp != null)
				mp.stop();
			
			AudioManager amanager=(AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE); 
			// Saved before any change so the finally-style block after the sleep can restore the
			// user's level.
			int currentvolume=amanager.getStreamVolume(AudioManager.STREAM_MUSIC); 
			int currentMode = amanager.getRingerMode();
			ValtaBexApplication.MyLogS("mlog", "myu", "currentMode before " + currentMode);
			// The raised level is the notification stream's maximum, applied to STREAM_MUSIC
			// below.
			int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
			// Changing the ringer mode can be refused by the system; that failure is logged and
			// playback still goes ahead.
			try
			{
				amanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				amanager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE); 
			}
			catch(Exception ex)
			{
				ValtaBexApplication.MyLog("mlog", "myu", "setRingerMode exception " + Log.getStackTraceString(ex));
			}
			
			mp.prepare();
			mp.start();
			
			// Blocks the calling thread for 1.5 s; from the sound picker that is the UI thread.
			// Without the wait the volume would be restored before the sample is heard.
			Thread.sleep(1500);

			
			// Restores the volume first and then the ringer mode, each failure logged without
			// stopping the other steps.
			try{
				amanager.setStreamVolume(AudioManager.STREAM_MUSIC, currentvolume,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE); 
				amanager.setRingerMode(currentMode);
			} catch(Exception ex)
			{
				ValtaBexApplication.MyLog("mlog", "myu", "setRingerMode exception " + Log.getStackTraceString(ex));
			}
			// Read back only for the log, to show whether the restore took effect.
			currentMode = amanager.getRingerMode();
			ValtaBexApplication.MyLogS("mlog", "myu", "currentMode after " + currentMode);
		}
		catch(Exception ex)
		{
		}
		// A new player is created on every call, so it must free itself once playback ends or
		// fails; these listeners are attached even when the block above threw.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				try{
				    arg0.release();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				try{
					arg0.release();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				// Returning false tells MediaPlayer the error was not handled, so the completion
				// listener is called as well.
				return false;
			}
		});
	}
	
	/**
	 * If the send-log flag is 1, it is reset to 0 and the activity closes at once without building
	 * any UI. Otherwise it borrows the bound service, goes full screen with no title, fills the
	 * two id lines and builds the settings list.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// Closing early leaves the flag at 0, so the next launch of this screen opens normally.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
        // The instance held by AccountLoginActivity is reused, so this screen drives the same MQTT
        // service connection.
        mBoundService = AccountLoginActivity.mBoundService;
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
   	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
   	    setContentView(R.layout.account_setting);
   	    
   	    // By content, mToken shows the local device id and mDeviceID shows the stored push token.
   	    TextView mToken = (TextView)findViewById(R.id.textView82);
   	    TextView mDeviceID = (TextView)findViewById(R.id.textView83);
   	    mToken.setVisibility(TextView.GONE);
   	    mDeviceID.setVisibility(TextView.GONE);
	    mToken.setText(ValtaBexApplication.getLocaldeviceId(getApplicationContext()));
	    mDeviceID.setText(SystemParameterUtil.getHuaweiToken(getApplicationContext()));
   	    mToken.setVisibility(TextView.VISIBLE);
   	    mDeviceID.setVisibility(TextView.VISIBLE);
	   	    
		// The order of these five labels fixes the positions that getView and the click listener
		// test: 0 service, 1 sound, 2 P2P, 3 update, 4 portrait.
		List<String> dataSource = new ArrayList<String>();
		dataSource.add(getString(R.string.BackgroundNotificationService));
		dataSource.add(getString(R.string.my_notification_sound));
		dataSource.add(getString(R.string.P2PConnect));
		dataSource.add(getString(R.string.MenuUpdate));
		dataSource.add(getString(R.string.my_directview_portrait));
		// The adapter is given the same list it keeps as tmpList, so both index the same rows.
		AccountSettingListItemAdapter accountSettingListItemAdapter = 
				new AccountSettingListItemAdapter(this, R.layout.account_setting_item, dataSource);
	    ListView listView1 = (ListView)findViewById(R.id.listView1);
	    listView1.setAdapter(accountSettingListItemAdapter);
	    return;
	}
	/**
	 * Closes the settings screen; any result set earlier goes back to the caller.
	 */
	public void OnClickBack(View v)
	{
		finish();
	}
	/**
	 * Builds every row by position on each getView call. It first resets the parts of a reused
	 * view that a position can change, then applies the row's icon, checkbox and listeners, and
	 * attaches one click listener that opens that row's dialog or update check.
	 */
	class AccountSettingListItemAdapter extends ArrayAdapter<String>
	{
		/**
		 * Same list object passed to the superclass; used to read each row's label.
		 */
		List<String> tmpList = null;
		public AccountSettingListItemAdapter(Context context,int textViewResourceId,List<String> list)
		{
			super(context, textViewResourceId, list);
			tmpList = list;
		}
		/**
		 * Inflates only when no recycled view is supplied, then rewires it completely, since a
		 * recycled view may come from any other position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				if(convertView == null)
				{
					convertView = inflater.inflate(R.layout.account_setting_item, null);
				}
				ImageView img_i = (ImageView)convertView.findViewById(R.id.imageView1);
				ImageView img2__i = (ImageView)convertView.findViewById(R.id.imageView2);
				ImageView img_done = (ImageView)convertView.findViewById(R.id.imageView1);
				// A fresh listener is set on every bind and captures this call's position, so a
				// recycled view never reacts with an old position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ValtaBexApplication.MyLog("e", "myu", "setOnClickListener YYY : " + position);
						// Row 1 opens a full-screen dialog showing the current alarm sound, a
						// picker button and two closing buttons.
						if(position == 1)
						{
			    			// A translucent full-screen theme lets the dialog layout draw its own
			    			// frame over the screen.
			    			final Dialog dialogView = new Dialog(AccountSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog_select_notification_sound);
							dialogView.setCancelable(false);
							// This field holds the label of the sound chosen in the picker; saving
							// reads it back by text.
							final EditText textSound = (EditText) dialogView.findViewById(R.id.editText1);
							// Clamps the stored index into 0..2 before it is used to index the
							// array: a stored -1 becomes 0, and a stored 5 becomes 2.
							if(SystemParameterUtil.getAlarmSound(getApplicationContext()) < 0 )
								SystemParameterUtil.setAlarmSound(getApplicationContext(), 0);
							if(SystemParameterUtil.getAlarmSound(getApplicationContext()) >= alarmSoundList.length )
								SystemParameterUtil.setAlarmSound(getApplicationContext(), alarmSoundList.length-1);
							textSound.setText("" + alarmSoundList[SystemParameterUtil.getAlarmSound(getApplicationContext())]);
							
							Button okButton = (Button) dialogView.findViewById(R.id.button1) ;
							Button cancelButton = (Button) dialogView.findViewById(R.id.button2) ;
							Button textButton = (Button) dialogView.findViewById(R.id.button3) ;
							// button1 closes the dialog without saving anything.
							okButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialogView.dismiss() ;
								}
							});
							// button2 closes the dialog and also saves the label shown in the
							// field as an index.
							cancelButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialogView.dismiss() ;
									// The trimmed text is matched against the three labels in
									// alarmSoundList order, giving 0, 1 or 2; text that matches
									// none leaves the stored value unchanged.
									if(textSound.getText().toString().trim().equals(getString(R.string.sound_1))){
										SystemParameterUtil.setAlarmSound(getApplicationContext(), 0);
									}else if(textSound.getText().toString().trim().equals(getString(R.string.sound_2))){
										SystemParameterUtil.setAlarmSound(getApplicationContext(), 1);
									}else if(textSound.getText().toString().trim().equals(getString(R.string.sound_0))){
										SystemParameterUtil.setAlarmSound(getApplicationContext(), 2);
									}
								}
							});
							// button3 opens the list of sound labels; picking one only updates the
							// field and plays a sample, and nothing is stored until button2.
							textButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									    new AlertDialog.Builder(AccountSettingActivity.this)
						                .setTitle("")
						                .setIcon(R.drawable.ic_launcher)
						                .setItems(alarmSoundList, new DialogInterface.OnClickListener() {
						                    @Override
						                    public void onClick(DialogInterface dialogInterface, int i) {
						                    	ValtaBexApplication.MyLog("i", "myu","i" + i);
												// alarmSoundList and the picker items are the same
												// array, so i always indexes it safely.
												textSound.setText(alarmSoundList[i]);
												// Adds one to match playAlarmVoice's numbering,
												// where 1 and 2 are the playable sounds.
												playAlarmVoice(i+1);
						                    }
						                })
						                .show()
						                ;
								}
							});			
							// setCancelable(false) above means back does not close it; only the
							// buttons do.
							dialogView.show();
						}
						else if(position == 5 || position == 4)
						{
							// Row 4 taps open a three-way map option dialog, and the current
							// stored option is read here to preset it.
							String MapOption = SystemParameterUtil.getMapOption(getApplicationContext());

			    			// setContentView is called twice below; the map layout set second is
			    			// what the dialog shows.
			    			final Dialog dialogView = new Dialog(AccountSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setContentView(R.layout.account_setting_select_map);
							final CheckBox checkBox1 = (CheckBox) dialogView.findViewById(R.id.checkBox1) ;
							final CheckBox checkBox2 = (CheckBox) dialogView.findViewById(R.id.checkBox2) ;
							final CheckBox checkBox3 = (CheckBox) dialogView.findViewById(R.id.checkBox3) ;
							ImageView imageView1 = (ImageView) dialogView.findViewById(R.id.imageView1) ;
							Button but6 = (Button) dialogView.findViewById(R.id.button6) ;
							// Stored "1" checks box 2 and "2" checks box 3; anything else,
							// including "0", checks box 1.
							if(MapOption.equals("1"))
							{
								checkBox1.setChecked(false);
								checkBox2.setChecked(true);
								checkBox3.setChecked(false);
							}
							else if(MapOption.equals("2"))
							{
								checkBox1.setChecked(false);
								checkBox2.setChecked(false);
								checkBox3.setChecked(true);
							}
							else
							{
								checkBox1.setChecked(true);
								checkBox2.setChecked(false);
								checkBox3.setChecked(false);
							}
							// Each box unchecks the other two when it becomes checked, so at most
							// one is selected; unchecking the selected box leaves none.
							checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override 
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
									{
										if(isChecked)
										{
											checkBox2.setChecked(false);
											checkBox3.setChecked(false);
										}
									}
								});
							checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override 
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
									{
										if(isChecked)
										{
											checkBox1.setChecked(false);
											checkBox3.setChecked(false);
										}
									}
								});
							checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override 
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
									{
										if(isChecked)
										{
											checkBox1.setChecked(false);
											checkBox2.setChecked(false);
										}
									}
								});
							// The image closes the dialog without saving.
							imageView1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialogView.dismiss() ;
								}
							});
							// but6 saves "0", "1" or "2" for the first checked box and closes; if
							// no box is checked nothing is written.
							but6.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if(checkBox1.isChecked())
									{
										SystemParameterUtil.setMapOption(getApplicationContext(), "0");
									}
									else if(checkBox2.isChecked())
									{
										SystemParameterUtil.setMapOption(getApplicationContext(), "1");
									}
									else if(checkBox3.isChecked())
									{
										SystemParameterUtil.setMapOption(getApplicationContext(), "2");
									}
									dialogView.dismiss() ;
								}
							});		
							// Shown only after all listeners are attached, so no tap can reach an
							// unwired control.
							dialogView.show();
						}
						else if(position == 3)
						{
				    		 // Row 3 first looks for a downloaded APK newer than the installed
				    		 // app, and only queries the server when it finds none.
				    		 ValtaBexApplication.MyLog("e", "myu", "checkVersion");
				    		 boolean tobeInstall = false;
				    		 // An empty default means no download path was ever recorded, which
				    		 // skips the file checks.
				    		 String downloadPath = getSharedPreferences("downloadPath", Context.MODE_PRIVATE).getString("downloadPath", "");
					    	 ValtaBexApplication.MyLog("mlog", "myu", "downloadmanager downloadPath " + downloadPath);
					    	 if(downloadPath.length() > 0)
					    	 {
					    		 File file = new File(downloadPath);
					    		 // A recorded path whose file is gone leaves tobeInstall false, so
					    		 // the server check below runs.
					    		 if(file.exists())
					    		 {
					    			 ValtaBexApplication.MyLog("mlog", "myu", "downloadmanager downloadPath file.exists " + downloadPath);
					    			 PackageManager packageManager = getApplicationContext().getPackageManager();
						    	     // Returns null when the file cannot be parsed as an APK,
						    	     // which also leaves tobeInstall false.
						    	     PackageInfo tmpInfo = packageManager.getPackageArchiveInfo(downloadPath, 0);
						    	     ValtaBexApplication.MyLog("mlog", "myu", "downloadManager tmpInfo " + tmpInfo);
						    	     if(tmpInfo != null)
						    	     {
						    	    	 ValtaBexApplication.MyLog("mlog", "myu", "downloadManager apk version " + tmpInfo.versionCode + " " + tmpInfo.versionName);
						    	    	 PackageInfo packageInfo = null;
						    	    	 // Set as soon as the archive parses, and cleared only
						    	    	 // when the installed version code is equal or higher. If
						    	    	 // the installed package info cannot be read, it stays
						    	    	 // true. Example: archive 13 against installed 12
						    	    	 // installs; 12 against 12 does not.
						    	    	 tobeInstall = true;
						    	    	 try {
											packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
											
										} catch (PackageManager.NameNotFoundException e) {
											e.printStackTrace();
										}
						    	    	 ValtaBexApplication.MyLog("mlog", "myu", "downloadManager packageInfo " + packageInfo);
						    	    	 if(packageInfo != null)
						    	    	 {
						    	    		 ValtaBexApplication.MyLog("mlog", "myu", "downloadManager installed version " + packageInfo.versionCode + " " + packageInfo.versionName);
						    	    		 if(tmpInfo.versionCode <= packageInfo.versionCode)
						    	    			 tobeInstall = false;
						    	    	 }
						    	     }
						    	     if(tobeInstall == true)
						    	     {
						    	    	 // Opened without extras; the upgrade activity is given
						    	    	 // none of the server fields here.
						    	    	 Intent intent=new Intent(AccountSettingActivity.this.getApplicationContext(), AccountUpgradeActivity.class);
										    startActivity(intent);	
						    	     }
					    		 }
					    		 else
					    		 {
					    			 ValtaBexApplication.MyLog("e", "myu", "downloadmanager downloadPath file.exists NO " + downloadPath);
					    		 }
					    	 }
					    	 // Runs the server check off the UI thread because it does blocking
					    	 // network I/O.
					    	 if(tobeInstall == false)
					    		 new Thread(new Runnable() {
					    			 @Override
					    			 public void run() {
					    				 checkVersion();
					    			 }
					    		 }).start();
				    	 
						}
					}
				});
				
				String tmpitem = tmpList.get(position);
				TextView tv_i = (TextView)convertView.findViewById(R.id.textView1);
				TextView tv2_i = (TextView)convertView.findViewById(R.id.textView2);
				TextView tv3_i = (TextView)convertView.findViewById(R.id.textView3);
				CheckBox checkBox1__i = (CheckBox) convertView.findViewById(R.id.checkBox1);
				
				// The lines up to the position branches reset everything those branches may
				// change, so a recycled row starts from a plain label-and-arrow state.
				tv_i.setText(tmpList.get(position));
				img_done.setVisibility(ImageView.VISIBLE);
				tv_i.setVisibility(TextView.VISIBLE);
				{
					img_i.setVisibility(ImageView.VISIBLE);
					tv2_i.setVisibility(TextView.GONE);
				}
				// The old listener is removed before setChecked, so restoring checkbox state on a
				// recycled view cannot fire another row's listener and overwrite its setting.
				checkBox1__i.setOnCheckedChangeListener(null);
				checkBox1__i.setVisibility(TextView.GONE);
				checkBox1__i.setChecked(false);
				convertView.setVisibility(View.VISIBLE);
				// Full-width, wrap-height params are set on every bind to undo the one-pixel
				// height row 0 gives its view.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));

				// Row 0 is collapsed to one pixel and hidden, but its checkbox is still bound to
				// the stored service flag.
				if(position == 0)
				{
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,1));
					convertView.setVisibility(View.GONE);
					img_done.setVisibility(ImageView.GONE);
					checkBox1__i.setVisibility(TextView.VISIBLE);
					checkBox1__i.setChecked(SystemParameterUtil.isStartAlarmCenterService(mContext));

					// Set after setChecked so that showing the stored value does not itself
					// trigger a service restart.
					checkBox1__i.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
					    	ValtaBexApplication.MyLog("mlog", "myu", "StartAlarmCenterService isChecked" + isChecked);
					    	// The flag is saved first because startOrStopAlarmServer reads it back
					    	// to decide what to do.
					    	SystemParameterUtil.SetStartAlarmCenterService(mContext,isChecked);
							startOrStopAlarmServer();
					    	// The connect or disconnect step runs only when serviceMerged is 0,
					    	// the same case in which the MQTT service itself is started.
					    	if(ValtaBexApplication.serviceMerged == 0)
					    		connectOrDisconAlarmCenter();
						}
					});
					img2__i.setImageResource(R.drawable.icon_setting_alarm);
				}
				else if(position == 1)
				{
					img2__i.setImageResource(R.drawable.icon_setting_alarm);
				}
				else if(position == 3)
				{
					img2__i.setImageResource(R.drawable.icon_setting_update);
				}
				else if(position == 4)
				{
					img2__i.setImageResource(R.drawable.account_cloud_btn2);
				}
				else if(position == 2)
				{
					img2__i.setImageResource(R.drawable.account_menu_p2p);
					img_done.setVisibility(ImageView.GONE);
					checkBox1__i.setVisibility(TextView.VISIBLE);
					// Shows the stored P2P value; the listener below writes each change straight
					// back.
					checkBox1__i.setChecked(SystemParameterUtil.isP2P(mContext));
					
					checkBox1__i.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							ValtaBexApplication.MyLog("e", "myu", "isChecked P2P" + isChecked);
			    			SystemParameterUtil.setP2P(mContext,isChecked);
						}
					});
				}
				// This is a separate if, so row 4 keeps the icon set above and also gets its own
				// checkbox.
				if(position == 4)
				{
					img_done.setVisibility(ImageView.GONE);
					checkBox1__i.setVisibility(TextView.VISIBLE);
					String tmpstr = "";
					// If reading the setting throws, tmpstr stays empty and the box shows
					// unchecked.
					try
					{
			    		tmpstr = SystemParameterUtil.getDirectViewPortrait(getApplicationContext());
					}
					catch(Exception ex)
					{
					}
		    		// Only the exact string "1" counts as checked.
		    		if(tmpstr.equals("1"))
					{
						checkBox1__i.setChecked(true);
					}
					else
					{
						checkBox1__i.setChecked(false);
					}
					
					// The stored value is written as "1" or "0", matching the check above.
					checkBox1__i.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
						@Override
						public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
							ValtaBexApplication.MyLog("mlog", "myu", "isChecked portrait" + isChecked);
							if(isChecked)
							{
								SystemParameterUtil.setDirectViewPortrait(getApplicationContext(),"1");
							}
							else
							{
								SystemParameterUtil.setDirectViewPortrait(getApplicationContext(),"0");
							}
						}
					});
				}
				
				// The same view comes back whether it was newly inflated or recycled.
				return convertView;
		}
	}
		    // Turns a dotted version string into one comparable number.
		    public int splitVersionString(String locationname){
		    	// Packs up to three dot-separated parts as major*1000000 + minor*1000 + patch.
		    	// Example: "2.5.13" gives 2000, then 2005000, then 2005013; "3.1" gives 3001000
		    	// because a missing part counts as 0. A null string yields 0.
		    	int resultnames = 0;
		    	
		    	if(locationname != null){
		    		// The dot is escaped because split takes a regular expression.
		    		String[] names = locationname.split("\\.");
		    		for(int i=0;i<3;i++){
		    			// Parts past the third are ignored; a non-numeric part makes parseInt
		    			// throw, which checkVersion's catch swallows.
		    			int part = i < names.length ? Integer.parseInt(names[i]) : 0;
		    			ValtaBexApplication.MyLog("i", "", "Tarn-----names---"+part);
		    			resultnames += part;
		    			// Only the first two sums are shifted, so the patch part stays in the
		    			// lowest three digits.
		    			if(i < 2){
		    				resultnames = resultnames*1000;
		    			}
		    		}
		    		ValtaBexApplication.MyLog("i", "", "Tarn----resultnames---"+resultnames);
		    	}
		    	return resultnames;
		    }
		    
		    /**
		     * Returns the last '/'-separated segment of the path, for example "a/b/app.apk" gives
		     * "app.apk". The loop only logs each part, and a path with no '/' is returned whole.
		     */
		    public String splitString(String savepath2){
		    	String resultnames = "";
		    	
		    		// split drops trailing empty strings, so "a/b/" yields "b".
		    		String[] names = savepath2.split("\\/");
		    		for(int i=0;i<names.length;i++){
		    			ValtaBexApplication.MyLog("i", "", "Tarn-----names---"+names[i]);
		    			resultnames = names[names.length-1];
		    		}
		    		ValtaBexApplication.MyLog("i", "", "Tarn----resultnames---"+resultnames);
		    	return resultnames;
		    }
		    
		    
		   /**
		    * Runs on a worker thread. It queries the stored update server, and on failure asks the
		    * name server for a server list, saves the update-server URL from it and retries. It
		    * then compares version names and posts either the upgrade screen or a "latest version"
		    * toast to the handler. Any exception ends the check silently.
		    */
		   public void checkVersion(){
				mValtaBexApplication = (ValtaBexApplication)getApplication();
				try{

						// Besides returning entries, this call overwrites
						// ValtaBexApplication.serverVersionName, which the comparison below reads.
						List<Map<String, String>> updateList = getServerversionMessage(SystemParameterUtil.getUpdateServerIP(mContext));
                		// null means the request threw; an empty list, from a non-200 reply, does
                		// not trigger the fallback.
                		if (updateList == null)
                		{
                        	UserClientServerCollection collection = new UserClientServerCollection();    
                            // A return of 0 from GetServerCollection is taken as success; only
                            // then is the collection's update server used and stored.
                            if (0 == (AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), collection)))
                            {
                        		SystemParameterUtil.setUpdateServerIP(mContext, collection.getmSoftUpdateServer().getServerUrl());
                        		updateList = getServerversionMessage(collection.getmSoftUpdateServer().getServerUrl());
                            }
                		}
					ValtaBexApplication.MyLog("mlog", "myu", "Tarn-----localVersionname-----"+ValtaBexApplication.localVersionName+"---serverVersionname---"+ValtaBexApplication.serverVersionName);
					// Both names go through splitVersionString, so "1.2.10" correctly ranks above
					// "1.2.9" (1002010 against 1002009).
					if(splitVersionString(ValtaBexApplication.localVersionName)<splitVersionString(ValtaBexApplication.serverVersionName)){

                		// A newer server version with no update entries does nothing, with no
                		// toast.
                		if(updateList != null &&updateList.size()>0){
	                		// Each pass overwrites the fields, so they end holding the last entry;
	                		// getServerversionMessage returns at most one.
	                		for(int i=0;i<updateList.size();i++){

                    			String message_i = updateList.get(i).get("updateVersion");
                    			updatedes = updateList.get(i).get("updateDescribe");
                    			autoSeq = updateList.get(i).get("autoSeq");
                    			savepath = updateList.get(i).get("savePath");

	                		}
	                		// The intent carries the app name and the three update fields that the
	                		// upgrade screen receives.
	                		Intent intent=new Intent(AccountSettingActivity.this, AccountUpgradeActivity.class);
						    intent.putExtra("app_name", getResources().getString(R.string.app_name));  
						    intent.putExtra("autoSeq", autoSeq);  
						    intent.putExtra("savePath", savepath);   
						    intent.putExtra("updateDescribe", updatedes);   
						    // startActivity is posted to the main-thread handler rather than
						    // called from the worker thread.
						    handler.post(new Runnable() {
						    	public void run() {
						    		startActivity(intent);
						    	}
						    });
							}	

						
						
					}else{
						// Shown when the local version is equal or newer, including when the
						// server gave no version at all.
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(AccountSettingActivity.this, getText(R.string.the_latest_version).toString(),Toast.LENGTH_SHORT).show();
							}
						});
					}
				}catch(Exception e){
				}
			}
		/**
		 * Returns the default locale lowercased, for example "de_de" or "zh_cn".
		 */
		public String getLocalLanguage_small(){
		    	Locale locale = Locale.getDefault();
		    	ValtaBexApplication.MyLog("i", "", "xxTarn-----------mLocale.toString():---"+locale.toString().toLowerCase());
		    	return locale.toString().toLowerCase();
		    }
		   
		   /**
		    * POSTs form-encoded query parameters to the update action and parses the "list" array
		    * of the JSON reply. It returns a one-entry list holding the last array element (an
		    * empty map if the array is empty), an empty list for a non-200 status, and null on any
		    * exception.
		    */
		   public List<Map<String, String>> getServerversionMessage(String serverurl){
				List<Map<String, String>> updataList = new ArrayList<Map<String, String>>();
				Map<String, String> updateinfo = new HashMap<String, String>();
				// Plain HTTP on port 8080 of whatever host the caller passes in.
				String url_path = "http://"+serverurl+":8080/SoftUpdate/MobileSoftwareVersionQueryAction.action";  
				ValtaBexApplication.MyLog("mlog", "myu", "getServerversionMessage url_path" + url_path);
		        // 参数  
		        Map<String, String> mparams = new HashMap<String, String>();  
		        mparams.put("osid", "android");  
		        mparams.put("downloadcount", "-1");  

		        // Sends the currently known server version name as versionid.
		        mparams.put("versionid", ValtaBexApplication.serverVersionName);  
		        mparams.put("vendorid", "AlarmSecur");  
		        mparams.put("baseversionid", "DBell");  
		        // Locale matching is by contains, tried in the order zh, de, fr, nl; any other
		        // locale sends "en".
		        String language = getLocalLanguage_small();
		        if(language.contains("zh")){
		        	mparams.put("language", "zh");
		        }else if(language.contains("de")){
		        	mparams.put("language", "de");
		        }else if(language.contains("fr")){
		        	mparams.put("language", "fr");
		        }else if(language.contains("nl")){
		        	mparams.put("language", "nl");
		        }else{
		        	mparams.put("language", "en");
		        }
		        
		        try {  
		            URL url = new URL(url_path);  
		            HttpURLConnection conn = (HttpURLConnection) url  
		                    .openConnection();  
		            // Waits at most 3 seconds to connect.
		            conn.setConnectTimeout(3000);  
		            conn.setDoInput(true);  
		            conn.setDoOutput(true); 
		            conn.setDefaultUseCaches(false);
		            conn.setUseCaches(false);   
		            // 上传文本形式的参数  
		            StringBuffer mstringBuffer = new StringBuffer();  
		            // Parameter order follows HashMap iteration order; form encoding does not
		            // depend on it.
		            Set<Map.Entry<String, String>> keyset = mparams.entrySet();  
		            for (Map.Entry<String, String> mentry : keyset) {  
		                // Each value is UTF-8 URL-encoded and followed by '&'; keys are written as
		                // they are.
		                mstringBuffer.append(mentry.getKey()).append("=").append(URLEncoder.encode(mentry.getValue(), "utf-8")).append("&");  
		            }  
		            // Removes the final '&'; the map always has entries here, so the buffer is
		            // never empty.
		            mstringBuffer.deleteCharAt(mstringBuffer.length() - 1);  
		            ValtaBexApplication.MyLog("mlog", "myu", "Tarn----mstringBuffer----"+mstringBuffer);
		            byte[] mdata = mstringBuffer.toString().getBytes();
		            ValtaBexApplication.MyLog("i", "", "Tarn-----mdata----"+mdata.length);
		            conn.setRequestProperty("Content-Type",  
		                    "application/x-www-form-urlencoded");  
		            // The length is the byte count of the encoded body, which is plain ASCII after
		            // URL encoding.
		            conn.setRequestProperty("Content-Length", String  
		                    .valueOf(mdata.length));  
		            OutputStream outputStream = conn.getOutputStream();  
		            outputStream.write(mdata);  
		            // getResponseCode sends the request and blocks until the status line arrives.
		            int response = conn.getResponseCode();  
		            ValtaBexApplication.MyLog("mlog", "myu", "Tarn----mresponseCode----"+response);
		            // Only HTTP 200 reads the body.
		            if (response == HttpURLConnection.HTTP_OK) {  
		                // 获取内容  
		                InputStream mis = conn.getInputStream();  
		                ValtaBexApplication.MyLog("i", "", "Tarn-----mis---"+mis);
		                ByteArrayOutputStream outstream = new ByteArrayOutputStream(); 
		                byte[] mbuffer = new byte[1024];  
		                int hasbeenread = 0;  
		                // Copies the body in 1024-byte chunks until read returns -1 at end of
		                // stream.
		                while ((hasbeenread = mis.read(mbuffer)) != -1) {  
		                    outstream.write(mbuffer, 0, hasbeenread);  
		                }  
		                mis.close();  
		                outstream.close();  
		                // 通过输出流获得服务器响应的数据  
		                String mresult = new String(outstream.toByteArray());  
		                ValtaBexApplication.MyLog("mlog", "myu", "Tarn-----mresult---"+mresult);
		                
		                // A reply without a "list" array makes getJSONArray throw, so the method
		                // returns null.
		                JSONObject jsonobject = new JSONObject(mresult);
		                JSONArray jsonarray = jsonobject.getJSONArray("list");
		                ValtaBexApplication.MyLog("i", "", "Tarn-----jsonarraylenth---"+jsonarray.length());
		                for(int i=0; i<jsonarray.length();i++){
		        			Map<String, String> msg = new HashMap<String, String>();
		        			// opt returns null for a non-object element, and the getString call
		        			// after it then throws into the catch.
		        			JSONObject tem_jsonobject = (JSONObject) jsonarray.opt(i);
		        			String autoSeq = tem_jsonobject.getString("autoSeq");
		        			String savepath = tem_jsonobject.getString("savePath");
		        			String updateDescribe = tem_jsonobject.getString("updateDescribe");
		        			String updateVersion = tem_jsonobject.getString("updateVersion");
		        			ValtaBexApplication.MyLog("i", "", "Tarn----autoSeq----"+autoSeq+"----"+savepath+"-----"+updateDescribe+"----"+updateVersion);
		        			msg.put("autoSeq", autoSeq);
		        			msg.put("savePath", savepath);
		        			msg.put("updateDescribe", updateDescribe);
		        			msg.put("updateVersion", updateVersion);
		        			// Each element overwrites the shared server version, so the last
		        			// element's version is what the comparison sees.
		        			ValtaBexApplication.serverVersionName = updateVersion;
		        			
		        			// Only the last element survives the loop.
		        			updateinfo = msg;
		        		}
		                // Added once after the loop, so the list always holds exactly one map on a
		                // 200 reply.
		                updataList.add(updateinfo);
		                return updataList;
		            }  
		            return updataList;
		        } catch (Exception e) {  
		            e.printStackTrace();
		        }
				// null signals failure and makes checkVersion try the name-server fallback.
				return null; 
			}
		   
		   
	/**
	 * Starts PushMessageService2 without checking whether it is already running.
	 */
	public void StartPushService(){
	    startService(new Intent(this, PushMessageService2.class));

	}
	
	/**
	 * Starts the MQTT service only when serviceMerged is 0 and it is not already running, then the
	 * push service when enabled and not running. The two checks are independent, so either service
	 * may start alone.
	 */
	private void starMessagePushService(){
		ValtaBexApplication.MyLog("mlog", "mqtt", "StartAlarmService");
		if (ValtaBexApplication.serviceMerged == 0 && !isServiceRunning(MQTTService.class.getName()))
		{
			ValtaBexApplication.MyLog("e", "mqtt", "isServiceRunning == false");
			// The alarm server address and local device id are written to the MQTT preferences
			// file before the service is started.
			SharedPreferences prefs = getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			ValtaBexApplication.MyLog("i", "", "Tarn-----alarmserverip-----"+SystemParameterUtil.getAlarmServerIP(mContext));
			editor.putString("mqttServerIP", SystemParameterUtil.getAlarmServerIP(mContext));
			
			editor.putString("deviceID", ValtaBexApplication.getLocaldeviceId(mContext));
			// commit writes synchronously, so the values are on disk before startService below.
			editor.commit();		
			// The service's static icon, notification activity and app name are set before it
			// starts.
			MQTTService.setIconID(R.drawable.ic_launcher);
			MQTTService.setNotificationActivityClass(NotificationActivity.class);
			MQTTService.setAppName("AndroidAlarmApp");
			Intent pushService = new Intent(this, MQTTService.class);
			startService(pushService);
			
			// Binding follows start, so the service is both started and bound.
			doBindService();
		}
		// The push service is started on its own condition, even if the MQTT service was skipped.
		if (ValtaBexApplication.enablePushService == 1 && !isServiceRunning(PushMessageService2.class.getName()))
		{
			StartPushService();
		}
	
	}
	
	/**
	 * Binds with AccountLoginActivity's shared connection, so the binding callbacks are handled
	 * there. BIND_AUTO_CREATE creates the service if it is not running, and mIsBound records
	 * whether bindService accepted the request.
	 */
	void doBindService() 
	{
		ValtaBexApplication.MyLog("i", "", "Tarn-------mBoundService----doBindService--");
	    mIsBound = bindService(new Intent(this, MQTTService.class), AccountLoginActivity.mConnection, Context.BIND_AUTO_CREATE);
	    ValtaBexApplication.MyLog("e", "myu", "mIsBound" + mIsBound + " " + AccountLoginActivity.mConnection);
	}
	
	/**
	 * Unbinds the shared connection only while mIsBound reports a binding, then clears the flag.
	 */
	void doUnbindService() 
	{
		doBindService();
		ValtaBexApplication.MyLog("e", "myu", "unbind" + " AccountLoginActivity.mIsBound: " + mIsBound);
	    if (mIsBound) 
	    {
	        // Detach our existing connection.
	    	unbindService(AccountLoginActivity.mConnection);
	        mIsBound = false;

	    }
	}	
	/**
	 * Stops the MQTT service when serviceMerged is 0 and it is running, and the push service when
	 * enabled and running.
	 */
	private void stopMessagePushService(){
		ValtaBexApplication.MyLog("e", "mqtt", "StopAlarmService");
		if (ValtaBexApplication.serviceMerged == 0 && isServiceRunning(MQTTService.class.getName()))
		{
			ValtaBexApplication.MyLog("e", "mqtt", "isServiceRunning == true");
    		Intent service = new Intent(this, MQTTService.class);  
    		// Unbinding comes before stopService because a service bound with BIND_AUTO_CREATE
    		// keeps running while a binding exists.
    		doUnbindService();
    		stopService(service);			
		}
		// Checked separately, so the push service is stopped even when the MQTT branch was
		// skipped.
		if (ValtaBexApplication.enablePushService == 1 && isServiceRunning(PushMessageService2.class.getName()))
		{
    		Intent service2 = new Intent(this, PushMessageService2.class);  
    		stopService(service2);			
		}
	}
	
		/**
		 * Records isConnect as "1" in the MQTT preferences, then asks the bound service to connect
		 * if it exists and is running; otherwise only the preference changes.
		 */
		public void connectAlarmServer() {
			ValtaBexApplication.MyLog("e", "mqtt", "ConnectAlarmServer");
			SharedPreferences prefs = getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("isConnect", "1");
			editor.commit();	

			ValtaBexApplication.MyLog("i", "", "Tarn-------warningsetting----2--"+mBoundService);
		    // Both conditions must hold; a running service without a bound instance is not
		    // contacted.
		    if(null != mBoundService && isServiceRunning(MQTTService.class.getName()))
		    {
		    	ValtaBexApplication.MyLog("i", "", "Tarn--------connect----");
				mBoundService.connect();
		    }				
		}
		
		/**
		 * Records isConnect as "0", then asks the bound service to disconnect under the same
		 * conditions as connectAlarmServer.
		 */
		public void disconnectAlarmServer() {
			ValtaBexApplication.MyLog("e", "mqtt", "DisconnectAlarmServer");
			SharedPreferences prefs = getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("isConnect", "0");
			editor.commit();		

			ValtaBexApplication.MyLog("i", "", "Tarn-------warningsetting----3--"+mBoundService);
		    if(null != mBoundService && isServiceRunning(MQTTService.class.getName()))
		    {
		    	ValtaBexApplication.MyLog("i", "", "Tarn--------disconnect----");
				mBoundService.disconnect();
		    }				
		}
		
	/**
	 * Compares fully qualified class names against ActivityManager.getRunningServices; on newer
	 * Android versions that call lists only the caller's own services.
	 */
	public boolean isServiceRunning(String className) {
	    android.app.ActivityManager manager = (android.app.ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
	    // Integer.MAX_VALUE asks for every running service, so the result is not cut short by a
	    // limit.
	    for (android.app.ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) { 
	         if (service.service.getClassName().equals(className))
	             return true; 
	    }
	    return false;
	}
	/**
	 * Reads the stored service flag. When it is on, it starts the services, or stops and restarts
	 * them if PushMessageService2 is already running. When it is off, it stops them if either
	 * service is running.
	 */
	public void startOrStopAlarmServer()
	{
		boolean isStartAlarmCenterService = SystemParameterUtil.isStartAlarmCenterService(mContext);
		ValtaBexApplication.MyLog("mlog", "", "Tarn----isStartAlarmCenterService-----"+isStartAlarmCenterService);
		if(isStartAlarmCenterService == true){
			ValtaBexApplication.MyLog("mlog", "", "Tarn-----startalarmservice-----"+ isServiceRunning(MQTTService.class.getName()));
			// Only PushMessageService2 decides start versus restart; starMessagePushService still
			// checks MQTTService on its own.
			if(isServiceRunning(PushMessageService2.class.getName()) == false)
			{
				ValtaBexApplication.MyLog("mlog", "", "Tarn-------isServiceRunning----false");
				starMessagePushService();
			}
			else
			{
				ValtaBexApplication.MyLog("mlog", "", "Tarn-------isServiceRunning----true restart");
				// Stopping before starting makes the start path run again, since it skips services
				// it finds running.
				stopMessagePushService();
				starMessagePushService();
			}
		}
		else
		{
			// Either service running is enough to call the stop routine, which checks each one
			// separately.
			if(isServiceRunning(PushMessageService2.class.getName()) || isServiceRunning(MQTTService.class.getName()))
			{
				ValtaBexApplication.MyLog("mlog", "", "Tarn-------isServiceRunning----true");
				stopMessagePushService();
			}
		}
	}
	
	/**
	 * When the stored connect flag is set, it refreshes the device id in the MQTT preferences and
	 * then disconnects and reconnects, replacing any existing connection. Otherwise it only
	 * disconnects.
	 */
	public void connectOrDisconAlarmCenter()
	{
		boolean isConnectAlarmCenter = SystemParameterUtil.isConnectAlarmCenter(mContext);
		ValtaBexApplication.MyLog("i", "", "Tarn----isConnectAlarmCenter----"+isConnectAlarmCenter);
		// The device id is committed before reconnecting, so the preference holds the current id
		// when connect runs.
		if(isConnectAlarmCenter == true){
			ValtaBexApplication.MyLog("e", "myu", "warning setting connectAlarmServer");
			SharedPreferences prefs = getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("deviceID", ValtaBexApplication.getLocaldeviceId(mContext));
			editor.commit();	
			
			// Disconnecting first means connect always starts from a closed connection.
			disconnectAlarmServer();
			connectAlarmServer();
			
		}else{
			// Disconnect also stores isConnect as "0", even when no service is bound.
			disconnectAlarmServer();
		}
	}
    /**
     * For request code 1 with result 77777, it restarts the services and hands the same result to
     * its own caller before closing. Any other request code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	ValtaBexApplication.MyLog("e", "myu", "onActivityResult " + requestCode + " " + resultCode);
    	 super.onActivityResult(requestCode, resultCode, data);
         switch (requestCode) {
         case 1:
        	 // Saving false and then true drives startOrStopAlarmServer through a stop and a
        	 // start, and leaves the stored flag true whatever it was before.
        	 if(resultCode == 77777)
        	 {
        		 SystemParameterUtil.SetStartAlarmCenterService(mContext,false);
        		 startOrStopAlarmServer();
        		 SystemParameterUtil.SetStartAlarmCenterService(mContext,true);
        		 startOrStopAlarmServer();
        		 // Passes the same result code up, so the activity that opened this screen sees
        		 // the same outcome.
        		 setResult(77777);
        		 finish();
        	 }
        	 break;
         default:
             break;
         }
 	}
	
	
}
