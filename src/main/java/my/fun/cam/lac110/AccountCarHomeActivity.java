/*
 * Shows the home screen for one car device: its name, its detail descriptor and, in the new
 * layout, kilometres driven today and yesterday plus yesterday's time on the road. Network calls
 * run on short-lived worker threads that post Messages to the handler, which updates views on the
 * UI thread. The load runs as a chain: ShowDevice fetches the device detail, then the handler
 * starts GetDevList(1), and that reply picks currentDeviceInfo and sets devListReady. OnClickCall
 * and OnClickSelectDevice depend on devListReady. The static cameraIDtoShow and cameraName choose
 * which device ShowDevice loads, and the static isProgress lets the wait dialog survive pause and
 * resume.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ValtaBex.Core.NVSConnection;
import com.ralnoria.cam_ctrl.DeviceAbilityResult;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.lockclient.MyLockClient.MyGPSLocation;
import com.ralnoria.usersysclient.DeviceDetail;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.ERROR_CODE;

import my.fun.cam.lac110.AccountCameraListActivity.AccountCameraInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Static fields here are shared by every instance of the activity, while the rest belong to one
 * screen; worker threads and the UI thread both read and write several of them.
 */
public class AccountCarHomeActivity extends Activity {
	/**
	 * 1 selects account_car_home_new, looks up the three statistic TextViews, runs the GPS history
	 * queries in ShowDevice and starts the 60-second refresh; with 0 those TextViews stay null.
	 */
	int isNewHomeUI=1;
	/**
	 * 0 from the start of ShowDevice until the first device-list reply succeeds; OnClickCall and
	 * OnClickSelectDevice return at once while it is 0.
	 */
	int devListReady = 0;
	TextView textKMToday = null;
	TextView textKMYesterday = null;
	TextView textOnRoad = null;
	/**
	 * Built in OnClickSelectDevice from the three parallel lists below, one label per car device.
	 */
	String[] listGPSDevForSelect = null;
	/**
	 * listGPSDev, listGPSDevName and listGPSCarNum are appended together in GetDevList, so index i
	 * in each refers to the same car device and numCarDevice equals their common length.
	 */
	ArrayList<String> listGPSDev = new ArrayList<String>();
	ArrayList<String> listGPSDevName = new ArrayList<String>();
	ArrayList<String> listGPSCarNum = new ArrayList<String>();
	String account = "";
	String password = "";
	String deviceID = "";
	String deviceName = "";
	/**
	 * On return from the video screen with request code 1, onActivityResult disconnects this
	 * shared connection and clears mNVSConnectionConnecting.
	 */
	public static NVSConnection 			mNVSConnection = null;
	public static NVSConnection 			mNVSConnectionConnecting = null;
	FrameLayout layoutSelectDevice = null;
	ImageView imageSelectDevice = null;
	/**
	 * ShowDevice copies these into deviceID and deviceName; OnClickSelectDevice sets them before
	 * calling it again.
	 */
	static public String cameraIDtoShow="";
	static public String cameraName="";
	dbHelper SQLHelper;
	SQLiteDatabase db = null;
	/**
	 * Set only by the handler after a successful detail reply, and handed to AccountCarActivity in
	 * OnClickTrace, so it is null until then.
	 */
	public DeviceDetail tmpDeviceDetail = null;
	/**
	 * Count of devices whose ability model passed the filter in GetDevList; more than 1 makes the
	 * device selector visible.
	 */
	public static int numCarDevice = 0;
	/**
	 * The entry of myDevList that OnClickCall acts on; stays null until a non-empty first
	 * device-list reply.
	 */
	AccountCameraListActivity.AccountCameraInfo currentDeviceInfo = null;
	ArrayList<AccountCameraListActivity.AccountCameraInfo> myDevList = new ArrayList<AccountCameraListActivity.AccountCameraInfo>();
	/**
	 * Incremented by each worker request and by the back key on the wait dialog, then copied into
	 * msg.arg2; the handler logs it beside the current value.
	 */
	static int requestSeq = 0;
	/**
	 * Whether a request is in flight; onPause dismisses the dialog without clearing this, so
	 * onResume can show a new one.
	 */
	private static boolean isProgress = false;
	/**
	 * msg.what codes posted by the worker threads and the refresh timer and switched on in the
	 * handler.
	 */
	private final int MY_MESSAGE_UPDATE_TODAY_STATUS = 484532223;
	private final int MY_MESSAGE_GET_DEV_LIST_RESULT = 3845345;
	private final int MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST = 384345745;
	private final int MY_MESSAGE_GET_CAMERA_IFNO_RESULT = 48345345;
	private final int MY_MSG_BUTTON_SOS = 483452222;
	private final int MY_MSG_GPS_HISTORY_LOG_TODAY = 84365454;
	private final int MY_MSG_GPS_HISTORY_LOG_YESTERDAY = 84388432;
	/**
	 * The handler-side check in onActivityResult compares requestCode with the literal 1, which
	 * equals this value.
	 */
	final int MY_REQUEST_CODE_CONNECT_CAMERA = 1;
	static int requestSeqConnect = 0;
	static int requestSeqConnectLast = 0;
	String deviceVersion = "";
	int connectNVSCount = 0;
	private ProgressDialog progressDialog=null;
	/**
	 * Showing always dismisses any current dialog first, then replaces the content of an empty
	 * ProgressDialog with a vertical layout holding only a spinner. The back key only dismisses
	 * the dialog and increments requestSeq; the worker thread that is running keeps going and
	 * still posts its reply.
	 */
	private void setUIToWait(boolean progressing) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+progressing +" "+progressDialog);
		if (progressing) {
			if (progressDialog != null)
				progressDialog.dismiss();
	
			// create a linear layout vertical
			LinearLayout lila1 = new LinearLayout(this);
			lila1.setOrientation(LinearLayout.VERTICAL);
		
			// add the progress bar to the linear
			// layout
			lila1.addView(new ProgressBar(this));
			// set the progress dialog display
			// linear layout
			progressDialog = ProgressDialog.show(
					this, null, null);
			progressDialog.setContentView(lila1);
			progressDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					// Repeat count 0 makes a held back key act once rather than on every
					// auto-repeat.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();	
		}
	}
	/**
	 * The dialog is dismissed while paused, but isProgress is kept so onResume knows to show it
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}
	/**
	 * A new dialog is created here because the one from before the pause was dismissed.
	 */
	public void onResume() {
		super.onResume();
		if (isProgress) {
			setUIToWait(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the stored send-log flag is 1, it is reset to 0 and the activity finishes before
		// any view or thread is set up; the return keeps the code below from running on a
		// finishing activity.
		ValtaBexApplication.MyLog("mlog", "myu", "AccountCarHomeActivity handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(this.getApplicationContext()));
		if (1 == SystemParameterUtil.getSendLog(this.getApplicationContext())) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
			this.finish();
			return;
		}
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (isNewHomeUI==0)
			setContentView(R.layout.account_car_home);
		else {
			setContentView(R.layout.account_car_home_new);
			textKMToday = (TextView) findViewById(R.id.textView215a); 
			textKMYesterday = (TextView) findViewById(R.id.textView215b); 
			textOnRoad = (TextView) findViewById(R.id.textView215c); 
		}
		// Without extras, account and password keep their empty defaults and are passed on as
		// such.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			account = bundle.getString("account");
			password = bundle.getString("password");
		}
			
		ValtaBexApplication.MyLog("mlog","myu","AccountCarHomeActivity OnCreate");
		// The selector stays hidden until a first device-list reply reports more than one car
		// device.
		layoutSelectDevice = (FrameLayout) findViewById(R.id.layoutSelectDevice); 
		layoutSelectDevice.setVisibility(View.GONE);
		imageSelectDevice = (ImageView) findViewById(R.id.imageView114); 
		imageSelectDevice.setVisibility(View.GONE);
		SQLHelper = new dbHelper(this, "db", null, 22);
		// Up to four attempts to open the writable database, the last three each after a 50 ms
		// sleep on the UI thread, so at most 150 ms of waiting. Exceptions are swallowed; if every
		// attempt fails, db stays null and GetDevList passes it as it is.
		try
		{
			db = SQLHelper.getWritableDatabase();
		}
		catch(Exception ex)
		{
			
		}
		if (db == null) {
			try
			{
				Thread.sleep(50);
				db = SQLHelper.getWritableDatabase();
			}
			catch(Exception ex)
			{
				
			}
		}
		if (db == null) {
			try
			{
				Thread.sleep(50);
				db = SQLHelper.getWritableDatabase();
			}
			catch(Exception ex)
			{
				
			}
		}
		if (db == null) {
			try
			{
				Thread.sleep(50);
				db = SQLHelper.getWritableDatabase();
			}
			catch(Exception ex)
			{
				
			}
		}
		
		// Starts the load chain: device detail, then device list, then GPS history.
		ShowDevice(); 

		// First refresh after 60,000 ms; the handler reschedules it each time, so it repeats every
		// minute until the handler sees the activity finishing.
		if (isNewHomeUI==1)
			handler.sendEmptyMessageDelayed(MY_MESSAGE_UPDATE_TODAY_STATUS, 60000);
	}
	/**
	 * Re-queries today's GPS points on a worker thread and posts them as
	 * MY_MSG_GPS_HISTORY_LOG_TODAY. It copies requestSeq without incrementing it. If the lock
	 * client is null, no message is sent and today's kilometres keep their old text.
	 */
	public void UpdateTodayStatus() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.arg2 = requestSeq;
				int result = -1;
				msg.what = MY_MSG_GPS_HISTORY_LOG_TODAY;
				Date dateNow = new Date();
				Date date1 = new Date();
				// Subtracting 000 * 1000 is subtracting 0, so both dates are the current time.
				date1.setTime(date1.getTime() - 000 * 1000);
				dateNow.setTime(dateNow.getTime() - 000 * 1000);
				Calendar cal = Calendar
						.getInstance();
				// The range runs from today's 00:00:00 to 23:59:59 in the default time zone;
				// milliseconds are not cleared. At 14:05:30.250 the range is 00:00:00.250 to
				// 23:59:59.250.
				cal.setTime(date1);
				cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
				cal.set(java.util.Calendar.MINUTE, 0);
				cal.set(java.util.Calendar.SECOND, 0);
				Date firstDate = cal.getTime();
				Calendar cal1 = Calendar
						.getInstance();
				cal1.setTime(dateNow);
				cal1.set(java.util.Calendar.HOUR_OF_DAY, 23);
				cal1.set(java.util.Calendar.MINUTE, 59);
				cal1.set(java.util.Calendar.SECOND, 59);
				Date secondDate = cal1.getTime();
				ArrayList<MyGPSLocation> resultList = new ArrayList<MyLockClient.MyGPSLocation>();
				if (ValtaBexApplication.myLockClient != null) {
					result = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID,
							firstDate, secondDate, resultList, -1);
					// Any of these three result codes triggers a fresh login, a 3 second pause and
					// one retry of the same query; the retry's result is the one reported.
					if (result == -1002 || result == -11002 || result == -11001) {
						ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount,
								ValtaBexApplication.currentPassword);
						try {
							Thread.sleep(3000);
						} catch (Exception ex) {
							
						}
						result = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID,
								firstDate, secondDate, resultList, -1);
					}
					// The handler computes kilometres only when arg1 is 0; obj carries the list
					// even after a failure.
					msg.arg1 = result;
					ValtaBexApplication.MyLog("mlog","myu","RequestGetDevGPSHistory bg today resultList.size()" + resultList.size());
					msg.obj = resultList;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * Loads the device named by the static fields: shows its ID, or its name when non-empty,
	 * raises the wait dialog and, on one worker thread, fetches the detail and then, in the new
	 * layout, today's and yesterday's GPS history, each posted as its own message.
	 */
	public void ShowDevice() {
		ValtaBexApplication.MyLog("mlog","myu","x ShowDevice cameraIDtoShow " + cameraIDtoShow);
		ValtaBexApplication.MyLog("mlog","myu","x ShowDevice cameraName " + cameraName);
		devListReady = 0;
		ValtaBexApplication.MyLog("mlog","myu","devListReady = 0");
		deviceName = cameraName;
		deviceID = cameraIDtoShow;
		TextView textName = (TextView) findViewById(R.id.textView177);
		textName.setText(deviceID);
		if (deviceName.length() > 0)
			textName.setText(deviceName);
		// Set before the dialog so an onPause/onResume during the request shows it again.
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run()
			{
				int result = 0;
				Message msg = new Message();
				// Incremented on the worker thread; the value is only carried in arg2.
				requestSeq++;
				msg.arg2 = requestSeq;
				DeviceDetail tmpDeviceDetail = new DeviceDetail();
				// This local DeviceDetail hides the field of the same name; the field is assigned
				// only when the handler accepts a successful reply.
				result = GetCameraInfo(deviceID, tmpDeviceDetail);
				msg.what = MY_MESSAGE_GET_CAMERA_IFNO_RESULT;
				msg.arg1 = result;
				msg.obj = tmpDeviceDetail;
				handler.sendMessage(msg);
				// The dialog is hidden after the detail message is queued, and the history queries
				// below run without it.
				AccountCarHomeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isProgress = false;
						setUIToWait(false);
					}
				});
				// Both history queries reuse the login-and-retry-once rule of UpdateTodayStatus
				// and run one after the other on this thread.
				if (isNewHomeUI==1) {
					{
						Message msg1 = new Message();
						requestSeq++;
						msg1.arg2 = requestSeq;
						int result1 = -1;
						msg1.what = MY_MSG_GPS_HISTORY_LOG_TODAY;
						Date dateNow = new Date();
						Date date1 = new Date();
						date1.setTime(date1.getTime() - 000 * 1000);
						dateNow.setTime(dateNow.getTime() - 000 * 1000);
						Calendar cal = Calendar
								.getInstance();
						cal.setTime(date1);
						cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
						cal.set(java.util.Calendar.MINUTE, 0);
						cal.set(java.util.Calendar.SECOND, 0);
						Date firstDate = cal.getTime();
						Calendar cal1 = Calendar
								.getInstance();
						cal1.setTime(dateNow);
						cal1.set(java.util.Calendar.HOUR_OF_DAY, 23);
						cal1.set(java.util.Calendar.MINUTE, 59);
						cal1.set(java.util.Calendar.SECOND, 59);
						Date secondDate = cal1.getTime();
						ArrayList<MyGPSLocation> resultList = new ArrayList<MyLockClient.MyGPSLocation>();
						result1 = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID,
								firstDate, secondDate, resultList, -1);
						if (result1 == -1002 || result1 == -11002 || result1 == -11001) {
							ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount,
									ValtaBexApplication.currentPassword);
							try {
								Thread.sleep(3000);
							} catch (Exception ex) {
								
							}
							result1 = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID,
									firstDate, secondDate, resultList, -1);
						}
						msg1.arg1 = result1;
						ValtaBexApplication.MyLog("mlog","myu","RequestGetDevGPSHistory today resultList.size()" + resultList.size());
						msg1.obj = resultList;
						handler.sendMessage(msg1);
					}
					{
						Message msg1 = new Message();
						requestSeq++;
						msg1.arg2 = requestSeq;
						int result1 = -1;
						msg1.what = MY_MSG_GPS_HISTORY_LOG_YESTERDAY;
						Date dateNow = new Date();
						Date date1 = new Date();
						// 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int; moving both
						// dates back by it makes the range yesterday's 00:00:00 to 23:59:59.
						date1.setTime(date1.getTime() - 24*3600 * 1000);
						dateNow.setTime(dateNow.getTime() - 24*3600 * 1000);
						Calendar cal = Calendar
								.getInstance();
						cal.setTime(date1);
						cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
						cal.set(java.util.Calendar.MINUTE, 0);
						cal.set(java.util.Calendar.SECOND, 0);
						Date firstDate = cal.getTime();
						Calendar cal1 = Calendar
								.getInstance();
						cal1.setTime(dateNow);
						cal1.set(java.util.Calendar.HOUR_OF_DAY, 23);
						cal1.set(java.util.Calendar.MINUTE, 59);
						cal1.set(java.util.Calendar.SECOND, 59);
						Date secondDate = cal1.getTime();
						ArrayList<MyGPSLocation> resultList = new ArrayList<MyLockClient.MyGPSLocation>();
						result1 = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID,
								firstDate, secondDate, resultList, -1);
						if (result1 == -1002 || result1 == -11002 || result1 == -11001) {
							ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount,
									ValtaBexApplication.currentPassword);
							try {
								Thread.sleep(3000);
							} catch (Exception ex) {
								
							}
							result1 = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID,
									firstDate, secondDate, resultList, -1);
						}
						msg1.arg1 = result1;
						ValtaBexApplication.MyLog("mlog","myu","RequestGetDevGPSHistory yesterday resultList.size()" + resultList.size());
						msg1.obj = resultList;
						handler.sendMessage(msg1);
					}
				}
			}
		}).start();
	}
	/**
	 * Sets result code 112244 for the caller, then closes; the back key also routes here.
	 */
	public void OnClickBack(View v) {
		setResult(112244);
		finish();		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After OnClickBack the event is still handed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			OnClickBack(null);
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The device detail travels through a static field of AccountCarActivity rather than the
	 * bundle, and is null if no detail reply has succeeded yet.
	 */
	public void OnClickTrace(View v) {
		ValtaBexApplication.MyLog("mlog","myu","AccountCarHomeActivity OnClickTrace");
		Intent intent = new Intent(this, AccountCarActivity.class);
		AccountCarActivity.deviceDetail = tmpDeviceDetail;
		Bundle bundle = new Bundle();	
		bundle.putString("deviceID", deviceID);
		bundle.putString("account", account);
		bundle.putString("password", password);
		bundle.putString("deviceName", deviceName);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	public void OnClickRoute(View v) {
		Intent intent = new Intent(this, AccountCarHistoryList.class);
		Bundle bundle = new Bundle();	
		bundle.putString("deviceID", deviceID);
		bundle.putString("account", account);
		bundle.putString("password", password);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	/**
	 * Only request code 1, the video screen started by OnClickCall, is handled; other codes such
	 * as 8866 from the offline dialog go only to super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			ValtaBexApplication.MyLog("mlog" , "myu", "MY_REQUEST_CODE_CONNECT_CAMERA "+mNVSConnection);
			if (mNVSConnection != null)
				mNVSConnection.DisConnect();
			mNVSConnectionConnecting = null;
			new Thread(new Runnable() {
				public void run(){
					// Polls the shared isClear flag up to 50 times at 100 ms intervals, so the
					// wait dialog is hidden after about 5 seconds at most, or sooner once the flag
					// is non-zero.
					for (int i = 50;i>0;i--) {
						ValtaBexApplication.MyLog("mlog" , "myu", "ValtaBexApplication.isClear "+ValtaBexApplication.isClear+" "+i);
						if (ValtaBexApplication.isClear != 0)
							break;
						try {
							Thread.sleep(100);
						} catch (Exception ex) {
							
						}
					}
					AccountCarHomeActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A finishing activity's dialog is left alone.
							if (!isFinishing()) {
								ValtaBexApplication.MyLog("mlog" , "myu", "ValtaBexApplication.isClear "+ValtaBexApplication.isClear+"isProgress false");
								isProgress = false;
								setUIToWait(false);
							}
						}
					});
				}
			}).start();
		}
	}
	/**
	 * Opens live video for currentDeviceInfo when it is online, otherwise shows a not-online
	 * dialog with an optional button to the error screen.
	 */
	public void OnClickCall(View v) {
		ValtaBexApplication.MyLog("mlog","myu","AccountCarHomeActivity OnClickCall devListReady " + devListReady);
		// Ignored until the first device list is handled and has at least one entry.
		if (devListReady == 0 || currentDeviceInfo == null)
			return;
		AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
		// status is 1 only when the device descriptor reported it online.
		if (tmpCameraMy.status == 1) {
			// Fills the shared runtime record for this video request; response time starts at 0.
			ValtaBexApplication.tmpVideoRunTimeInfo.setTimestamp(new Date());
			ValtaBexApplication.tmpVideoRunTimeInfo.setUser_id(account);
			ValtaBexApplication.tmpVideoRunTimeInfo.setTerminal_key(ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext));
			ValtaBexApplication.tmpVideoRunTimeInfo.setUrl("real_video:"+tmpCameraMy.id);
			ValtaBexApplication.tmpVideoRunTimeInfo.setNvs_ip(tmpCameraMy.nvsAddress);
			ValtaBexApplication.tmpVideoRunTimeInfo.setResponse_time(0);
			// Both connect sequence values start equal to the current requestSeq.
			requestSeqConnect = requestSeqConnectLast = requestSeq;
			connectNVSCount = 0;
			isProgress = true;
			setUIToWait(true);
			new Thread(new Runnable() {
				public void run() {
					// Every call sets these shared flags to the same fixed values, overwriting
					// whatever an earlier call left.
					ValtaBexApplication.deviceVersion = "V904R03B02";
					ValtaBexApplication.isAudioOnly = 0;
					ValtaBexApplication.myRetryNVSTime = 1000 * 2;  // 2 seconds
					ValtaBexApplication.fromCall = 0;
					AccountCameraVideoActivity.isHD_SD_First = 0;
					ValtaBexApplication.isMotionDetectChanged = 0;
					ValtaBexApplication.fromSingleUICall = 0;
					Intent intent;
					intent = new Intent(AccountCarHomeActivity.this, VideoForMap.class);
					// The PTZ ability is copied to the application only when abilityUpatated is 0.
					if(tmpCameraMy.abilityUpatated == 0)
					{
						ValtaBexApplication.cameraPTZAbility = tmpCameraMy.cameraPTZAbility;
					}
					Bundle bundle = new Bundle();
					
					bundle.putString("mapFlag", "1");
					// Requires the device id to be a decimal integer string; Integer.valueOf
					// throws NumberFormatException otherwise, and nothing here catches it.
					bundle.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
					bundle.putString("account", "admin");
					bundle.putString("myNVSIP", tmpCameraMy.nvsAddress);
					bundle.putString("myCameraSN", tmpCameraMy.sn);
					bundle.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
					bundle.putLong("myNVSID", tmpCameraMy.nvsID);
					bundle.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
					bundle.putString("myLocalIP", tmpCameraMy.localIP);
					bundle.putString("isShare", tmpCameraMy.sharingUser);
					// Side effect on another screen's static fields, made before the video screen
					// starts.
					AccountCameraRecordListActivity.account = account;
					AccountCameraRecordListActivity.password = password;
					AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;
					try {
						bundle.putString("cameraID", tmpCameraMy.id);
						bundle.putString("LocalIp", tmpCameraMy.localIP);
					}
					catch (IndexOutOfBoundsException ex) {
						ValtaBexApplication.MyLog("i", "", "Leo:cameraID!!!");
					}
					
					bundle.putString("account", "admin");
					bundle.putString("groupID", tmpCameraMy.sn);
					ValtaBexApplication.MyLog("i", "", "Ivo-----passwd---");
					bundle.putString("password", tmpCameraMy.adminPassword);
					intent.putExtras(bundle);
					try {
						startActivityForResult(intent, MY_REQUEST_CODE_CONNECT_CAMERA);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} else {
			// The dialog cannot be cancelled with back, so one of its buttons must close it;
			// button1 only dismisses.
			final Dialog dialogView = new Dialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog_yes_no);
			dialogView.setCancelable(false);
			TextView myTextview = (TextView) dialogView
					.findViewById(R.id.textView2);
			Button myButton = (Button) dialogView.findViewById(R.id.button1);
			myButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}

			});
			myTextview.setText(getString(R.string.my_device_not_online));
			// The layout may lack button2; without it only the dismiss button is shown.
			Button myButton2 = (Button) dialogView.findViewById(R.id.button2);
			if (myButton2 != null) {
				myButton2.setText(getString(R.string.my_check_error));
				myButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						Intent intent = new Intent(
								AccountCarHomeActivity.this,AccountCameraErrorActivity.class);
						Bundle bundle = new Bundle();
						
						bundle.putString("account", account);
						bundle.putString("password", password);
						bundle.putString("deviceID", tmpCameraMy.id);
						intent.putExtras(bundle);
						startActivityForResult(intent, 8866);
					}
				});
			}
			dialogView.show();
		}

	}
	public void OnClickNotification(View v) {
		Intent intent = new Intent(this, NotificationActivity.class);
		this.startActivity(intent);			
	}
	/**
	 * Created without a Looper argument on the thread that builds the activity, so handleMessage
	 * runs on the UI thread and may touch views. Every message is dropped once the activity is
	 * finishing, which also ends the 60-second refresh chain because nothing reschedules it.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog","myu","account car handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq+ " " + msg.arg1);
			ValtaBexApplication.MyLog("mlog","myu","account car handleMessage isFinishing" + isFinishing());
			if (isFinishing())
				return;
				
			switch (msg.what) {			
			case MY_MESSAGE_UPDATE_TODAY_STATUS:
				ValtaBexApplication.MyLog("mlog","myu","MY_MESSAGE_UPDATE_TODAY_STATUS");
				UpdateTodayStatus();
				handler.sendEmptyMessageDelayed(MY_MESSAGE_UPDATE_TODAY_STATUS, 60000);
				break;
			case MY_MSG_GPS_HISTORY_LOG_TODAY:
				ValtaBexApplication.MyLog("mlog","myu","MY_MSG_GPS_HISTORY_LOG_TODAY " + msg.arg1 + " " + msg.obj);
				// Failed queries leave the text unchanged; an empty list shows "0".
				if (msg.arg1 == 0) {
					ArrayList<MyGPSLocation> resultList;
					float total = 0;
					resultList = (ArrayList<MyGPSLocation>)msg.obj;
					if (resultList != null) {
						if (resultList.size() > 0) {
							Location locationOld = new Location(""), locationNow = new Location("");
							locationOld.setLatitude(resultList.get(0).latitude);
							locationOld.setLongitude(resultList.get(0).longitude);
							// Sums straight-line distances in metres between consecutive points.
							// Three points with hops of 600 m and 700 m give 1,300 m, shown as 1
							// km.
							for (int i = 1; i < resultList.size(); i++) {
								locationNow.setLatitude(resultList.get(i).latitude);
								locationNow.setLongitude(resultList.get(i).longitude);
								float distanceTmp = locationOld.distanceTo(locationNow);
								total += distanceTmp;
								// The older point moves to the current one, so each hop is
								// measured exactly once.
								locationOld.setLatitude(resultList.get(i).latitude);
								locationOld.setLongitude(resultList.get(i).longitude);
							}
						}
						total = total / 1000;
						DecimalFormat df = new DecimalFormat(".##");
						// The int cast drops the fraction, so 1.3 km shows as "1".
						textKMToday.setText("" + (int)total);
					}
				}
				break;
			case MY_MSG_GPS_HISTORY_LOG_YESTERDAY:
				ValtaBexApplication.MyLog("mlog","myu","MY_MSG_GPS_HISTORY_LOG_YESTERDAY " + msg.arg1 + " " + msg.obj);
				if (msg.arg1 == 0) {
					ArrayList<MyGPSLocation> resultList;
					float total = 0;
					// Seconds on the road; the first point adds nothing, so n points give (n - 1)
					// × 30.
					int rtimes=0;
					resultList = (ArrayList<MyGPSLocation>)msg.obj;
					if (resultList != null) {
						if (resultList.size() > 0) {
							Location locationOld = new Location(""), locationNow = new Location("");
							locationOld.setLatitude(resultList.get(0).latitude);
							locationOld.setLongitude(resultList.get(0).longitude);
							for (int i = 1; i < resultList.size(); i++) {
								// each point stands for 30 seconds on the road
								rtimes=rtimes+30;
								locationNow.setLatitude(resultList.get(i).latitude);
								locationNow.setLongitude(resultList.get(i).longitude);
								float distanceTmp = locationOld.distanceTo(locationNow);
								total += distanceTmp;
								locationOld.setLatitude(resultList.get(i).latitude);
								locationOld.setLongitude(resultList.get(i).longitude);
							}
						}
						total = total / 1000;
						DecimalFormat df = new DecimalFormat(".##");
						textKMYesterday.setText("" + (int)total);
						
						
						// Built as hour:min:sec without zero padding. 121 points give 3,600 s,
						// shown as "1:0:0"; 5 points give 120 s, shown as "0:2:0".
						int second,min,hour;
						second=rtimes%60;
						min=rtimes/60%60;
						hour=rtimes/3600;
						
						String alltime=hour+":"+min+":"+second;
						
						textOnRoad.setText(alltime);
						
					}
				}
				break;
			// The device list is requested whether or not the detail succeeded.
			case MY_MESSAGE_GET_CAMERA_IFNO_RESULT:
				if (msg.arg1 == 0) {
					DeviceDetail tmpDeviceDetailInMessage = (DeviceDetail)msg.obj;
					tmpDeviceDetail = tmpDeviceDetailInMessage;
					// The descriptor is appended only when it is non-null and not the text "null";
					// the name part uses deviceName even when it is empty.
					if (tmpDeviceDetail != null && tmpDeviceDetail.getDevDiscriptor() != null && !tmpDeviceDetail.getDevDiscriptor().equals("null")) {
						TextView textName = (TextView) findViewById(R.id.textView177);
						textName.setText(deviceName + "("+tmpDeviceDetail.getDevDiscriptor()+")");
					}
				}
				GetDevList(1);
				break;
			// Only the first-load reply code has a case here; it carries every device returned,
			// not only car devices.
			case MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST:
				if (msg.arg1 == 0) {
					ValtaBexApplication.MyLog("mlog","myu","MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST numCarDevice " + numCarDevice);
					// numCarDevice was counted on the worker thread before the message was sent,
					// so it is final by now.
					if (numCarDevice > 1) {
						layoutSelectDevice.setVisibility(View.VISIBLE);
						imageSelectDevice.setVisibility(View.VISIBLE);
					}
					
					if (MY_MESSAGE_GET_DEV_LIST_RESULT == msg.what) {
						isProgress = false;
						setUIToWait(false);					
					}				
					// Hides the wait dialog that GetDevList raised.
					if (MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST == msg.what) {
						isProgress = false;
						setUIToWait(false);					
					}				
					// Never null, since GetDevList always sends a new list, though it may be
					// empty.
					ArrayList<DeviceDiscriptor> tmpCameras = (ArrayList<DeviceDiscriptor>)msg.obj;
					// myDevList is rebuilt from scratch on every reply.
					myDevList.clear();
									
					if (MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST == msg.what && tmpCameras.size() == 0) {
						isProgress = false;
						setUIToWait(false);
					}
					if (tmpCameras.size()>0) {																	
						for (int i = 0;i<tmpCameras.size();i++) {
							AccountCameraInfo tmpCameraInfo = new AccountCameraInfo();
							DeviceDiscriptor tmpDev = tmpCameras.get(i);
							// The key is copied into a new array, so the info object owns its own
							// bytes.
							byte[] tmpKey = tmpDev.getDirectConnectKey2();
							ValtaBexApplication.MyLog("e","myu","tmpKey.length "+tmpKey.length);
							tmpCameraInfo.directKey = new byte[tmpKey.length];
							for (int j = 0;j<tmpKey.length;j++) {
								tmpCameraInfo.directKey[j] = tmpKey[j];
								ValtaBexApplication.MyLog("e","myu","getDirectConnectKey2 "+j);
							}
							tmpCameraInfo.nvsID = Integer.valueOf(tmpDev.getDeviceNVSId());
							tmpCameraInfo.isPasswordChanged = null;
							tmpCameraInfo.sn = tmpDev.getDeviceSn();
							tmpCameraInfo.id = tmpDev.getDeviceId();
							tmpCameraInfo.name = tmpDev.getDeviceName();
							tmpCameraInfo.localIP = tmpDev.getLocalip();
							tmpCameraInfo.latitude = tmpDev.getLatitude();
							tmpCameraInfo.longitude = tmpDev.getLongitude();
							ValtaBexApplication.MyLog("e","myu","tmpCam.latitude, tmpCam.longitude: "+tmpCameraInfo.latitude+" "+tmpCameraInfo.longitude);
							ValtaBexApplication.MyLog("e","myu","tmpDev.getLocalip() " + tmpDev.getLocalip());
							// status 1 is what OnClickCall requires to open video.
							if (tmpDev.isDeviceOnline())
								tmpCameraInfo.status = 1; 
							else 
								tmpCameraInfo.status = 0;
							tmpCameraInfo.type = tmpDev.getOp_type();
							tmpCameraInfo.adminPassword = tmpDev.getDeviceAdminPass();
							tmpCameraInfo.nvsAddress = tmpDev.getDeviceNVSAddr();
							tmpCameraInfo.sharingUser = "";
							tmpCameraInfo.alarmRegistered = -1;
							tmpCameraInfo.lastAccessTime = tmpDev.getOwnerLastAccessTime();
							// Empty for the account's own devices; for shared devices it names the
							// source user, using the user name when present and the user id
							// otherwise.
							if (tmpDev.getShareSourceUser() != null) {
								tmpCameraInfo.sharingUser = getString(R.string.my_from)+ " " + tmpDev.getShareSourceUser().getUser_id()+ getString(R.string.my_share_of);
									
								if (tmpDev.getShareSourceUser().getUser_name() != null && tmpDev.getShareSourceUser().getUser_name().length() > 0) {
									tmpCameraInfo.sharingUser = getString(R.string.my_from)+ " " + tmpDev.getShareSourceUser().getUser_name()+ getString(R.string.my_share_of);
								}
							}
							ValtaBexApplication.MyLog("e","myu","tmpCam.sn"+ " " + tmpCameraInfo.sn);
							ValtaBexApplication.MyLog("e","myu","tmpCam.id"+ " " + tmpCameraInfo.id);
							ValtaBexApplication.MyLog("e","myu","tmpCam.name"+ " " + tmpCameraInfo.name);
							ValtaBexApplication.MyLog("e","myu","tmpCam.status"+ " " + tmpCameraInfo.status);
							ValtaBexApplication.MyLog("e","myu","tmpCam.type"+ " " + tmpCameraInfo.type);
							// The admin password is masked in the log.
							ValtaBexApplication.MyLog("e","myu","tmpCam.adminPassword"+ " " + "***");
							ValtaBexApplication.MyLog("e","myu","tmpCam.nvsAddress"+ " " + tmpCameraInfo.nvsAddress);
							ValtaBexApplication.MyLog("e","myu","tmpCam.sharingUser"+ " " + tmpCameraInfo.sharingUser);

							myDevList.add(tmpCameraInfo);
						}
						
						// online devices first, then by type
						Collections.sort(myDevList, new Comparator () {
							// Higher status sorts first, then lower type first. Statuses [0,1,1]
							// with types [2,3,1] sort as (1,1), (1,3), (0,2); Collections.sort is
							// stable, so equal entries keep their list order.
							@Override
							public int compare(Object arg0, Object arg1) {										
								if (((AccountCameraInfo)arg0).status > ((AccountCameraInfo)arg1).status)
									return -1;
								if (((AccountCameraInfo)arg0).status < ((AccountCameraInfo)arg1).status)
									return 1;
								if (((AccountCameraInfo)arg0).type > ((AccountCameraInfo)arg1).type)
									return 1;
								if (((AccountCameraInfo)arg0).type < ((AccountCameraInfo)arg1).type)
									return -1;
								return 0;
							}
						});
						// Defaults to the first entry after sorting, an online device when there
						// is one, and is replaced by an entry whose id equals deviceID; if several
						// match, the last wins.
						if (MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST == msg.what) {
							currentDeviceInfo = myDevList.get(0);
							for (int i = 0;i<myDevList.size();i++) {
								if (deviceID.equals(myDevList.get(i).id))
									currentDeviceInfo = myDevList.get(i);
							}
							ValtaBexApplication.MyLog("mlog","myu","currentDeviceInfo deviceID cmp" + currentDeviceInfo.id + " " + deviceID);
						}
					}
					// This is set even for an empty list. OnClickCall then does nothing
					// while currentDeviceInfo is still null.
					devListReady = 1;
					ValtaBexApplication.MyLog("mlog","myu","devListReady = 1");
				} else {
					isProgress = false;
					setUIToWait(false);
					// Copied to a final local so the click listener can use it after this message
					// is recycled.
					final int resultTmp = msg.arg1;
					final Dialog dialogView = new Dialog(
							AccountCarHomeActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView myTextview = (TextView) dialogView.findViewById(R.id.textView2);
					Button myButton = (Button) dialogView.findViewById(R.id.button1);
					myButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountCarHomeActivity.this,resultTmp);
						}
					});
					myTextview.setText(""+ERROR_CODE.CodeMessage(resultTmp));
					dialogView.show();
				}
				break;		
			// The wait dialog is hidden first; a 0 result is silent and any other result shows the
			// same error dialog as a failed list load.
			case MY_MSG_BUTTON_SOS:
				isProgress = false;
				setUIToWait(false);					
				if (msg.arg1 == 0) {
					break;
				}  else {
					final int resultTmp = msg.arg1;
					final Dialog dialogView = new Dialog(
							AccountCarHomeActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					TextView myTextview = (TextView) dialogView.findViewById(R.id.textView2);
					Button myButton = (Button) dialogView.findViewById(R.id.button1);
					myButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountCarHomeActivity.this,resultTmp);
						}
					});
					myTextview.setText(""+ERROR_CODE.CodeMessage(resultTmp));
					dialogView.show();
				}
				break;						
			default:
				break;
			}
		}
	};

	/**
	 * Clears the parallel car lists and count on the UI thread before the worker refills them, so
	 * a selection dialog opened in between sees empty lists. isFirst 1 makes the reply use the
	 * first-load code.
	 */
	public void GetDevList(int isFirst) {
		listGPSDev.clear();
		listGPSDevName.clear();
		listGPSCarNum.clear();
		numCarDevice = 0;
		isProgress = true;
		setUIToWait(true);		
		new Thread(new Runnable() {
			public void run()
			{
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				int result = 0;
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				result = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
				// While the result is -113 or -114, the client is checked, the user logs in again
				// and, if login returns 0, the list is requested again; the loop repeats while the
				// code stays one of those two.
				while (result == -113 || result == -114) {
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if (result == 0) {
						result = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
					}
				}
				
				ValtaBexApplication.MyLog("e", "myu", "retValue "+result);				
				List<DeviceDiscriptor> tmpDevs;
				ArrayList<DeviceDiscriptor> tmpDevFinal = new ArrayList<DeviceDiscriptor>();
				// On failure an empty list is sent with the failing result in arg1.
				if (result == 0) {
					tmpDevs = ValtaBexApplication.mUserSysClient.GetDevList();
					if (tmpDevs != null) {
						for (int i = 0; i<tmpDevs.size();i++){
							try
							{
								// Each device's name is written to the local database before its
								// ability is queried.
								SQLHelper.WriteAccountCameraName(db, tmpDevs.get(i).getDeviceId(), tmpDevs.get(i).getDeviceName());
								int retValue;
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								DeviceAbilityResult tmpAbility = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(tmpDevs.get(i).getDeviceId(), ""+ValtaBexApplication.GetVersionCode());
								// -1117 is treated as success and the ability is queried again;
								// -1113 and -1114 log in again first and query again only if login
								// returns 0.
								if (tmpAbility.getResult() == -1113 || tmpAbility.getResult() == -1114 || tmpAbility.getResult() == -1117) {
									// Any exception for one device skips only that device, through
									// the catch below.
									if (tmpAbility.getResult() == -1117) {
										tmpAbility.setResult(0);
									} else {
										retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
										tmpAbility.setResult(retValue);
									}
									if (tmpAbility.getResult() == 0) {
										tmpAbility = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(tmpDevs.get(i).getDeviceId(), ""+ValtaBexApplication.GetVersionCode());
									}
								}
								// only car models are listed for selection
								if (tmpAbility.getModel() == null || (!tmpAbility.getModel().contains("MB20") && !tmpAbility.getModel().contains("S7-M"))) {
	
								} else {
									// Only devices that pass the model filter reach this branch;
									// their descriptor comes from a detail query whose result code
									// is ignored.
									DeviceDetail tmpDeviceDetail = new DeviceDetail();
									GetCameraInfo(tmpDevs.get(i).getDeviceId(), tmpDeviceDetail);
									// The three lists and the count grow together, keeping indexes
									// aligned for OnClickSelectDevice.
									listGPSDev.add(tmpDevs.get(i).getDeviceId());
									listGPSDevName.add(tmpDevs.get(i).getDeviceName());
									listGPSCarNum.add(tmpDeviceDetail.getDevDiscriptor());
									numCarDevice++;
								}						
							}
							catch (Exception ex) {
								
							}
						}
						// Every returned device is passed on, car models or not, so myDevList and
						// currentDeviceInfo may come from any device.
						tmpDevFinal.addAll(tmpDevs);					
					}
				}
				
				msg.what = MY_MESSAGE_GET_DEV_LIST_RESULT;
				if (isFirst==1)
					msg.what = MY_MESSAGE_GET_DEV_LIST_RESULT_FIRST;
				msg.arg1 = result;
				msg.obj = tmpDevFinal;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Sends an SOS request for the current device on a worker thread; the handler hides the wait
	 * dialog and reports a non-zero result.
	 */
	public void OnClickSOS(View v) {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run()
			{
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				int result = -1;
				msg.what = MY_MSG_BUTTON_SOS;
				result = ValtaBexApplication.myLockClient.RequestSOSButton(deviceID, 0x3333L, "");
				msg.arg1 = result;
				msg.obj = null;
				handler.sendMessage(msg);
			}
		}).start();
	}
	public void OnClickEdit(View v) {
		Intent intent = new Intent(this, AccountCarEdit.class);
		Bundle bundle = new Bundle();	
		bundle.putString("deviceID", deviceID);
		bundle.putString("account", account);
		bundle.putString("password", password);
		bundle.putString("deviceName", deviceName);
		intent.putExtras(bundle);
		this.startActivity(intent);
	
	}
	/**
	 * Blocking; both callers in this class run it on worker threads. It fills tmpDeviceDetail and
	 * returns the last result, where 0 means success.
	 */
	int GetCameraInfo(final String devId,DeviceDetail tmpDeviceDetail) {
		int result = 0;
		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
		result = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(devId, tmpDeviceDetail);
		// Same re-login loop as GetDevList: it repeats while the result is -113 or -114, and a
		// successful login is followed by a new detail request.
		while (result == -113 || result == -114) {
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
			if (result == 0) {
				result  = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(devId, tmpDeviceDetail);
			}
		}
		return result;
	}
	public void OnClickSOSList(View v) {
		this.startActivity(new Intent(this, AccountCarSOSList.class));
	}
	/**
	 * Lets the user switch to another car device once the list is loaded.
	 */
	public void OnClickSelectDevice(View v) {
		ValtaBexApplication.MyLog("mlog","myu","OnClickSelectDevice devListReady " + devListReady);
		if (devListReady == 0)
			return;
		// The selector image is visible only after a first reply that reported more than one car
		// device.
		if (imageSelectDevice.getVisibility() == View.GONE)
			return;
		// Each label is "name(descriptor)", built from the same index of the parallel lists.
		listGPSDevForSelect = new String[numCarDevice];
		for (int i = 0;i<numCarDevice;i++) {
			listGPSDevForSelect[i] = listGPSDevName.get(i) + "(" + listGPSCarNum.get(i) + ")";
		}
		new AlertDialog.Builder(this)
		.setTitle("")
		.setIcon(R.drawable.ic_launcher)
		.setItems(listGPSDevForSelect, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				ValtaBexApplication.MyLog("i", "myu", "i"+which);
				// Choosing an entry updates the static selection and restarts the whole load chain
				// for that device.
				cameraIDtoShow = listGPSDev.get(which);
				cameraName = listGPSDevName.get(which);
				ShowDevice();
			}
		})		
		.show();
	}

}
