/*
 * Shows the account's doorbell notification history and lets the user download, play, share or
 * delete the video recorded for each ring. onCreate clears the launcher badge, reads the account
 * and password from the intent extras and calls RefreshList. RefreshList queries the server on a
 * worker thread and posts the result to the handler, which copies it into recordDoorBell for the
 * adapter. Worker results carry the value of requestSeq in arg2, and the handler drops any whose
 * number no longer matches, which is how a wait dialog cancelled with Back discards a late answer.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class AccountDoorBellNotificationList extends Activity
{
	/**
	 * Message codes the handler switches on; DISPLAY_LIST comes from the delete button, the other
	 * two from worker threads.
	 */
	private final int MY_MESSAGE_DISPLAY_LIST = 34534534;
	private final int MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL = 435345345;
	private final int MY_MESSAGE_DOWNLOAD_VIDEO = 49308534;

	/**
	 * Base directory under which downloaded videos are stored, as
	 * SDPath/lac110_/CloudAlarm/<device id>/video/<media file>.avi.
	 */
	private static final String SDPath = ValtaBexApplication.getSDcardPath();

	private ProgressDialog progressDialog;
	
	/**
	 * Static, so it outlives the activity object; while true, onResume shows the wait dialog again
	 * after a pause has hidden it.
	 */
	private static boolean isProgress = false;
	/**
	 * Latest request number. Each worker bumps it and tags its message with the new value;
	 * pressing Back on the wait dialog bumps it once more so that the pending answer no longer
	 * matches.
	 */
	static int requestSeq = 0;

	/**
	 * Raw JSON strings of the notifications, one per row; the adapter holds this same list, so
	 * clearing and refilling it and then calling notifyDataSetChanged redraws the rows.
	 */
	private ArrayList<String> recordDoorBell = new ArrayList<String>();

	NotificatoinItemAdapterDoorbell adapterDoorbell = null;
	/**
	 * Media file names whose rows currently show the expanded play/share/delete panel; the
	 * download button on a row with a local file adds or removes its name.
	 */
	ArrayList<String> listAdvance = new ArrayList<String>();
	/**
	 * Credentials from the launching intent, used to log in again and to download videos.
	 */
	String account = "";
	String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the send-log flag is 1, the flag is reset to 0 and the activity closes at once,
		// before any layout is set.
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
        if(SystemParameterUtil.getSendLog(getApplicationContext())==1)
        {
        	ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
        	SystemParameterUtil.setSendLog(getApplicationContext(), 0);
        	this.finish();
        	return;
        }
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_doorbell_notification_list);
		
		boolean cleanBadge = false;
		// Clears the app icon badge; launchers that do not support it may throw, which is ignored,
		// and the stored badge count is zeroed either way.
		try
		{
			cleanBadge = ShortcutBadger.applyCount(this, 0);
		}
		catch (Exception e)
		{
		}
		SystemParameterUtil.SetBadgeCount(getApplicationContext(), 0);
		ValtaBexApplication.MyLog("mlog", "myu", "NotificationActivity Badge addCount "+cleanBadge);
		

		Bundle bundle = this.getIntent().getExtras();
		// Without extras the activity is asked to finish, but finish does not return, so the
		// adapter set-up and RefreshList below still run with empty credentials.
		if (bundle != null)
		{
			account = bundle.getString("account");
			password = bundle.getString("password");
		}
		else
		{
			finish();
		}
		adapterDoorbell = new NotificatoinItemAdapterDoorbell(this, R.layout.activity_notification_item_new_call, recordDoorBell);
		((ListView) findViewById(R.id.listView1)).setAdapter(adapterDoorbell);
		this.RefreshList();
	}

	public void OnClickBack(View v)
	{
		this.finish();
	}

	/**
	 * Resolves both paths to canonical form and requires the target to begin with the folder plus
	 * a separator. For example, ".../CloudAlarm/dev1/video/a.avi" passes, while
	 * ".../CloudAlarm/../x.avi" resolves outside and fails; the folder itself also fails. An
	 * IOException counts as outside.
	 */
	private boolean isInsideFolder(String folder, String path)
	{
		try
		{
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Any dialog already open is dismissed first, so at most one wait dialog is on screen; false
	 * just dismisses the current one.
	 */
	private void setUIToWait(boolean isWait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
		if (isWait)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(new ProgressBar(this));
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(linearLayout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					// Back cancels the wait by advancing requestSeq, so the handler ignores the
					// reply from the pending worker, and closes the dialog. isProgress is not
					// cleared here.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
						requestSeq = requestSeq + 1;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		else if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The dialog is dismissed while the activity is not visible; isProgress is left as it is
		// so that onResume can restore the dialog.
		setUIToWait(false);
	}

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
	 * Loads the notification list in the background; the result arrives in the handler as
	 * MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL.
	 */
	public void RefreshList()
	{
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int ret = 0;
				Message msg = new Message();
				// The sequence number is taken on the worker thread, so a Back press that advances
				// it later makes this reply stale.
				requestSeq++;
				msg.arg2 = requestSeq;
				ArrayList<String> recordList = new ArrayList<String>();
				// Makes sure the shared client exists for these credentials before the first
				// query.
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());

				int type = 4;
				ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM get "+0+" "+5+" "+3);
				ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification2(0, 30, type, null, null, recordList);
				ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM ret "+ret);
				// session expired or not logged in: log in again and retry
				while (ret == -113 || ret == -114)
				{
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
							SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if (ret == 0)
					{
						ret = ValtaBexApplication.mUserSysClient.Request_query_system_notification2(0, 30, type, null, null, recordList);
					}
				}

				// The list is sent even when ret is nonzero; in that case it holds whatever the
				// query left in it.
				msg.what = MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL;
				msg.arg1 = ret;
				msg.obj = recordList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so every message, including those sent from
	 * workers, is handled on the UI thread.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			final int resultCode = msg.arg1;
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+msg.arg1+" "+msg.obj+" "+requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "AccountDoorBellNotification handleMessage isFinishing"+AccountDoorBellNotificationList.this.isFinishing());
			
			// Replies that arrive after the activity has started closing are dropped without
			// touching views.
			if (AccountDoorBellNotificationList.this.isFinishing())
			{
				return;
			}
			else
			{
				// DISPLAY_LIST messages are built with arg2 left at 0, so they are acted on before
				// the sequence check that follows would discard them.
				if(msg.what == MY_MESSAGE_DISPLAY_LIST)
				{
					adapterDoorbell.notifyDataSetChanged();
				}
				
				// A reply tagged with an older request number belongs to a cancelled or superseded
				// request and is ignored; the wait dialog stays as it is.
				if (msg.arg2 != requestSeq)
				{
					return;
				}
				switch (msg.what)
				{
				case MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL:
				{
					isProgress = false;
					setUIToWait(false);
					// The displayed list is replaced whatever the result code, provided the list
					// object is present.
					ArrayList<String> tmpList = (ArrayList<String>) msg.obj;
					if (tmpList != null)
					{
						ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_DOOR_BELL tmpList.size()"+tmpList.size());
						recordDoorBell.clear();
						recordDoorBell.addAll(tmpList);
						adapterDoorbell.notifyDataSetChanged();
					}
				}
				break;
				case MY_MESSAGE_DOWNLOAD_VIDEO:
				{
					isProgress = false;
					setUIToWait(false);
					int ret = msg.arg1;
			        // On success the rows are redrawn; getView then finds the downloaded file and
			        // switches that row to the play/share/delete state.
			        if(ret==0)
					{
						adapterDoorbell.notifyDataSetChanged();
					}
	        		else
	        		{
						// On failure a blocking dialog shows the text for the error code; its OK
						// button hands the same code to CheckRestartApp.
						Dialog dialog = new Dialog(AccountDoorBellNotificationList.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);
						TextView contentTxt = (TextView) dialog.findViewById(R.id.textView2);
						Button btnOk = (Button) dialog.findViewById(R.id.button1);
						btnOk.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								dialog.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountDoorBellNotificationList.this, resultCode);
							}
						});
						contentTxt.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");
						dialog.show();
	        		}
				}
				break;
				}
			}
		}
	};

	/**
	 * Builds each row from the notification JSON at its position, and reads and updates the
	 * activity's recordDoorBell and listAdvance directly.
	 */
	class NotificatoinItemAdapterDoorbell extends ArrayAdapter<String>
	{
		public NotificatoinItemAdapterDoorbell(Context context, int resource, List<String> objects)
		{
			super(context, resource, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ValtaBexApplication.MyLog("e", "myu", "getView "+position);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Rows are recycled, so every listener, visibility and text set below for one position
			// is first reset here; otherwise a reused row would keep the buttons and icons of the
			// notification it last showed.
			View row = convertView;
			if (convertView == null)
				row = inflater.inflate(R.layout.activity_notification_item_new_call, null);
			else
				row = convertView;

			row.setOnClickListener(null);
			
			LinearLayout advanceLayout = (LinearLayout) row.findViewById(R.id.LayoutAdvance);
			advanceLayout.setVisibility(View.GONE);
			((FrameLayout) row.findViewById(R.id.layoutRightNew)).setVisibility(View.VISIBLE);
			
			ImageView downloadIcon = (ImageView) row.findViewById(R.id.imageView136);
			Button downloadButton = (Button) row.findViewById(R.id.button118);
			downloadIcon.setVisibility(View.GONE);
			downloadIcon.setImageResource(R.drawable.icon_record_download);
			downloadButton.setOnClickListener(null);
			
			ImageView notificationIcon = (ImageView) row.findViewById(R.id.imageView1);
			ImageView notificationStatusIcon = (ImageView) row.findViewById(R.id.imageView2);
			TextView notificationTitle = (TextView) row.findViewById(R.id.textView1);
			TextView deviceId = (TextView) row.findViewById(R.id.textView4);
			TextView DateTimeText = (TextView) row.findViewById(R.id.textView5);
			
			notificationIcon.setVisibility(View.INVISIBLE);
			notificationStatusIcon.setVisibility(View.INVISIBLE);
			notificationTitle.setText("");
			deviceId.setText("");
			DateTimeText.setText("");

			String stringJson = recordDoorBell.get(position);
			ValtaBexApplication.MyLog("mlog", "myu", "stringJson "+position+" "+stringJson);
			
			try
	        {
				// The data is nested JSON held in strings: the item's "msg" holds an object with
				// "_msg_code" and "_msg", and "_msg" holds the event body with device_id and
				// event_time.
				JSONObject json = new JSONObject(stringJson);
		        String msg = json.getString("msg");
		        if(msg!=null)
		        {
		        	JSONObject mshJson = new JSONObject(msg);
		        	int msgCodeJson = mshJson.getInt("_msg_code");
		        	// Code 513 is the only case with a downloadable video and a title taken from
		        	// the event content; 514, 515 and 516 only set a fixed title, the device and
		        	// the time. Any other code leaves the row blank.
		        	if(msgCodeJson == 513)
		        	{
		            	String body = mshJson.getString("_msg");
		            	JSONObject bodyJson = new JSONObject(body);
		            	String deviceIDJson = bodyJson.getString("device_id");
		            	ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson "+deviceIDJson);
		            	int eventIDJson = bodyJson.getInt("event_id");
		            	ValtaBexApplication.MyLog("mlog", "myu", "stringJson eventIDJson "+eventIDJson);
		            	int eventCodeJson = bodyJson.getInt("event_code");
		            	ValtaBexApplication.MyLog("mlog", "myu", "stringJson eventCodeJson "+eventCodeJson);
		            	deviceId.setText(deviceIDJson);
			            // event_time is used as milliseconds since the epoch and is formatted in
			            // the device's default time zone.
			            Long timeJson = bodyJson.getLong("event_time");
			            ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson "+timeJson);
			            
			            Timestamp ts = new Timestamp(timeJson);
		        		String tsStr = "";
		        		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				        tsStr = dateFormat.format(ts);
				        DateTimeText.setText(tsStr);
					        
					    DateFormat dateFormatYear = new SimpleDateFormat("yyyy");
					    // The year of the event is passed to the download request along with the
					    // file name.
					    final String stringTimeYear = dateFormatYear.format(ts);
			            
			            String content = bodyJson.getString("event_content");
			            JSONObject contentJson = new JSONObject(content);
			            String dataJson = contentJson.getString("data");
			            String media_file = "";
			            // If the data has no media_file, the name stays empty and the file looked
			            // for becomes just ".avi".
			            try
				        {
			            	JSONObject dataJSONObject = new JSONObject(dataJson);
				            media_file = dataJSONObject.getString("media_file");
				        }
				        catch(Exception eee)
				        {
				        	
				        }
			            
			            final String mediaFile = media_file+".avi";
			            
			 			ValtaBexApplication.MyLog("mlog", "myu", "stringJson x dataJson "+dataJson);
			            // The event type is matched by substring on the raw data text, with RING
			            // checked before HANG, so text containing both is shown as a call.
			            if(dataJson.contains("RING"))
			            {
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson RING");
			            	notificationTitle.setText(R.string.my_doorbell_call);
			            	notificationStatusIcon.setVisibility(View.VISIBLE);
			            	notificationStatusIcon.setImageResource(R.drawable.account_new_call_notify);
			            	
			            	downloadIcon.setVisibility(View.VISIBLE);
			            	final String finalDeviceIDJson = deviceIDJson;
			            	String tmpFileName = timeJson+"";
			            	final String filePathName = SDPath + "/lac110_/CloudAlarm/" + finalDeviceIDJson + "/video/" + mediaFile;
			            	File xxx = new File(filePathName);
			            	// Device ids or media names that would resolve outside the CloudAlarm
			            	// folder hide the download icon, and the download button keeps the
			            	// null listener set above.
			            	if (!isInsideFolder(SDPath + "/lac110_/CloudAlarm", filePathName))
			            	{
			            		downloadIcon.setVisibility(View.GONE);
			            	}
			            	else if (xxx.exists())
			            	{
			            		Button playButton = (Button) row.findViewById(R.id.button2);
								playButton.setOnClickListener(new OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										Intent intentPlay = new Intent();
										intentPlay.setAction(Intent.ACTION_VIEW);
										File file = new File(filePathName);
										intentPlay.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										// The authority must match a FileProvider declared in the
										// manifest and cover this path, or getUriForFile throws
										// IllegalArgumentException.
										Uri apkURI = FileProvider.getUriForFile(AccountDoorBellNotificationList.this, "my.fun.cam.lac110", file);
										intentPlay.setDataAndType(apkURI, "video/*");
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
										{
								            try 
								            {
								                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
								                m.invoke(null);
								            } 
								            catch (Exception e) 
								            {
								                e.printStackTrace();
								            }
								        }
										try
										{
											startActivity(intentPlay);// 执行动作
										}
										catch (ActivityNotFoundException notfind)
										{
											Toast.makeText(AccountDoorBellNotificationList.this, "No App to play avi", Toast.LENGTH_SHORT).show();
										}
									}
								});
								Button sendButton = (Button) row.findViewById(R.id.Button01);
								sendButton.setOnClickListener(new OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										File shareFile = new File(filePathName);
										Intent shareIntent = new Intent(Intent.ACTION_SEND);
										shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										Uri uriForFile = FileProvider.getUriForFile(AccountDoorBellNotificationList.this, "my.fun.cam.lac110", shareFile);
										shareIntent.setDataAndType(uriForFile, "video/*");
										shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
										// Sharing is started only when some installed app accepts
										// the intent; otherwise the tap does nothing.
										if (shareIntent.resolveActivity(AccountDoorBellNotificationList.this.getPackageManager()) != null)
										{
											startActivity(shareIntent);
										}
									}
								});
								Button delButton = (Button) row.findViewById(R.id.button3);
								delButton.setOnClickListener(new OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										// The result of delete is not checked. The redraw that
										// follows sees the file gone and shows the row in its
										// download state, while the name stays in listAdvance.
										File shareFile = new File(filePathName);
										shareFile.delete();
										Message message = new Message();
										message.what = MY_MESSAGE_DISPLAY_LIST;
										handler.sendMessage(message);
									}
								});
								
								// Restores the expanded panel for rows the user opened earlier,
								// since recycled views lose that state.
								boolean exist = false;
								for (int i = 0; i < listAdvance.size(); i++)
								{
									if (listAdvance.get(i).equals(mediaFile))
									{
										exist = true;
										break;
									}
								}
								if (exist == true)
								{
									advanceLayout.setVisibility(View.VISIBLE);
								}
								
								downloadIcon.setImageResource(R.drawable.icon_record_advance);
				            	downloadButton.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										// Toggles this file's entry in listAdvance and redraws,
										// which shows or hides the panel through the check above.
										boolean exist = false;
										for (int i = 0; i < listAdvance.size(); i++)
										{
											if (listAdvance.get(i).equals(mediaFile))
											{
												listAdvance.remove(i);
												exist = true;
												break;
											}
										}
										if (exist == false)
										{
											listAdvance.add(mediaFile);
										}
										adapterDoorbell.notifyDataSetChanged();
									}
								});
			            	}
			            	else
			            	{
			            		// No local copy exists yet, so the button starts a download into
			            		// filePathName.
			            		downloadButton.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										ValtaBexApplication.MyLog("mlog", "myu", "media_file "+mediaFile);
										isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable()
										{
											@Override public void run()
											{
												Message msg = new Message();
												// Each download is a new request, so a Back press on
												// the wait dialog makes its reply stale as well.
												requestSeq = requestSeq + 1;
												msg.arg2 = requestSeq;
								                int ret = 0;
							        			try
							        			{
													// Creates the device's video directory; a failure is
													// ignored and will surface in the download result.
													File destDir = new File(SDPath + "/lac110_/CloudAlarm/" + finalDeviceIDJson+"/"+"video");
													destDir.mkdirs();
							        			}
							        			catch(Exception eee)
							        			{
							        				
							        			}
												// When the lock client is absent, ret stays 0 and
												// the handler treats the download as a success,
												// which only redraws the list.
												if(ValtaBexApplication.myLockClient!=null)
												ret = ValtaBexApplication.myLockClient.RequestDownloadPCSObject(account, password, finalDeviceIDJson, mediaFile, filePathName, stringTimeYear);
												
												msg.what = MY_MESSAGE_DOWNLOAD_VIDEO;
												msg.arg1 = ret;
												msg.obj = null;
												handler.sendMessage(msg);
											}
										}).start();
									}
								});
			            	}
			            	
			            	// Tapping a call row only writes a log line; the click listener was
			            	// cleared above for all other rows.
			            	row.setOnClickListener(new OnClickListener()
			            	{
			            		@Override
								public void onClick(View v) 
								{
			            			ValtaBexApplication.MyLog("mlog", "myu", "RING onClick");
			            		}
			            	});
			            }
			            else if(dataJson.contains("HANG"))
			            {
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson HANG");
			            	notificationTitle.setText(R.string.my_new_call_hang_notifiy);
			            	notificationStatusIcon.setVisibility(View.VISIBLE);
			            	notificationStatusIcon.setImageResource(R.drawable.account_new_call_end_notify);
			            }
			            else 
			            {
			    			ValtaBexApplication.MyLog("mlog", "myu", "stringJson dataJson RECEIVED");
			            	notificationTitle.setText(R.string.my_new_call_recv_notifiy);
			            	notificationStatusIcon.setVisibility(View.VISIBLE);
			            	notificationStatusIcon.setImageResource(R.drawable.account_new_call__recv_notify);
			            }
		        	}
		        	else if(msgCodeJson == 514)
		        	{
			            notificationTitle.setText(R.string.my_new_call_hang_notifiy);
		            	notificationStatusIcon.setVisibility(View.VISIBLE);
		            	notificationStatusIcon.setImageResource(R.drawable.account_new_call_end_notify);
		            	
		            	String body = mshJson.getString("_msg");
		            	JSONObject bodyJson = new JSONObject(body);
		            	String deviceIDJson = bodyJson.getString("device_id");
		            	ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson "+deviceIDJson);
		            	deviceId.setText(deviceIDJson);
			            Long timeJson = bodyJson.getLong("event_time");
			            ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson "+timeJson);
			            
			            Timestamp ts = new Timestamp(timeJson);
		        		String tsStr = "";
		        		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				        tsStr = dateFormat.format(ts);
				        DateTimeText.setText(tsStr);
		        	}
		        	else if(msgCodeJson == 515)
		        	{
			            notificationTitle.setText(R.string.my_new_call_notrecv_notifiy);
		            	notificationStatusIcon.setVisibility(View.VISIBLE);
		            	notificationStatusIcon.setImageResource(R.drawable.account_new_call_notrecv_notify);

		            	String body = mshJson.getString("_msg");
		            	JSONObject bodyJson = new JSONObject(body);
		            	String deviceIDJson = bodyJson.getString("device_id");
		            	ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson "+deviceIDJson);
		            	deviceId.setText(deviceIDJson);
			            Long timeJson = bodyJson.getLong("event_time");
			            ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson "+timeJson);
			            
			            Timestamp ts = new Timestamp(timeJson);
		        		String tsStr = "";
		        		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				        tsStr = dateFormat.format(ts);
				        DateTimeText.setText(tsStr);
		        	}
		        	else if(msgCodeJson == 516)
		        	{
			            notificationTitle.setText(R.string.my_new_call_recv_notifiy);
		            	notificationStatusIcon.setVisibility(View.VISIBLE);
		            	notificationStatusIcon.setImageResource(R.drawable.account_new_call__recv_notify);
		            	
		            	String body = mshJson.getString("_msg");
		            	JSONObject bodyJson = new JSONObject(body);
		            	String deviceIDJson = bodyJson.getString("device_id");
		            	ValtaBexApplication.MyLog("mlog", "myu", "stringJson deviceIDJson "+deviceIDJson);
		            	deviceId.setText(deviceIDJson);
			            Long timeJson = bodyJson.getLong("event_time");
			            ValtaBexApplication.MyLog("mlog", "myu", "stringJson timeJson "+timeJson);
			            
			            Timestamp ts = new Timestamp(timeJson);
		        		String tsStr = "";
		        		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				        tsStr = dateFormat.format(ts);
				        DateTimeText.setText(tsStr);
		        	}
			    }
			}
			catch (Exception e)
			{
				ValtaBexApplication.MyLog("mlog", "myu", "stringJson exception: "+Log.getStackTraceString(e));
			}
			return row;
		}
	}
}
