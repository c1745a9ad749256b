/*
 * Connects to one remote camera through an NVS relay, pages its recording list into memory, and
 * shows the records grouped under day buttons and hour headers, with play and SD-format actions.
 * StartRefreshListNew builds a CameraDriver and NVSConnection on a worker thread and registers
 * handlerRecord with both. handlerRecord's case 201 then starts StartRefreshList, and its count
 * (212) and page (213) replies drive a paging loop through the main handler's
 * MY_MESSAGE_GET_RECORD_LIST_RESULT. After the last page the records are copied into
 * myRecordListAll, and MY_MESSAGE_DISPLAY_RECORD_LIST_RESULT disconnects and rebuilds
 * myRecordListDisplay, which the adapter renders. The record lists, driver and request counters
 * are static, so they outlive one activity instance, and requestSeq lets the main handler drop
 * results of cancelled or superseded requests.
 */
package my.fun.cam.lac110;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.CameraRecordStatistic;
import com.ValtaBex.Core.NVSConnection;
import com.ValtaBex.Core.NVTInfo;
import com.ValtaBex.Core.RecPlaybackStartResponse;
import com.ValtaBex.Core.RecordDescriptor;
import com.ValtaBex.Core.VIFsUserInfo;
import com.ralnoria.cam_ctrl.DevExternalStorageResult;
import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AccountCameraRecordListActivity extends Activity 
{
	/**
	 * Message codes for the main handler; MY_MESSAGE_ERROR and
	 * MY_MESSAGE_DISPLAY_RECORD_LIST_RESULT are handled whatever their arg2, while the others must
	 * carry the current requestSeq in arg2.
	 */
	final static int MY_MESSAGE_GET_RECORD_LIST_RESULT = 1001;
	final static int MY_MESSAGE_DISPLAY_RECORD_LIST_RESULT = 1002;
	final static int MY_MESSAGE_GET_RECORD_LIST_RESULT_NEW = 8948533;
	final static int MY_MESSAGE_CHECK_SD = 48645643;
	final static int MY_MESSAGE_ERROR = 1009;
	
	/**
	 * Static, so the worker thread and later instances see the same driver; StartRefreshListNew
	 * replaces it and releaseConnection nulls it.
	 */
	public static CameraDriver mCameraDriver= null;
	private NVSConnection mNVSConnection = null;
	public static String account="";
	public static String password="";
	public static String cameraID="";
	/**
	 * Camera to list; StartRefreshListNew connects only when it is non-null, and PlayVideoRecord
	 * dereferences it without a check.
	 */
	public static AccountCameraListActivity.AccountCameraInfo cameraInfo = null;
	/**
	 * Record whose play button was pressed last; PlayVideoRecord hands it to ValtaBexApplication.
	 */
	AccountCameraRecord recordPlay=null;
	
	/**
	 * Set to 1 by StartRefreshListNew; handlerRecord acts on a connect result (what 201) only in
	 * that state, and nothing here resets it.
	 */
	int operation = 0;
	/**
	 * Picks where handlerRecord case 221 stores a successful playback-start response: 1 means
	 * AccountCameraVideoActivity, any other value ValtaBexApplication.
	 */
	public static int isLAN = -1;
	
	/**
	 * requestSeq is bumped for each background request and by Back on the wait dialog, and the
	 * main handler drops messages whose arg2 differs. requestSeqGetRecordList keeps the value of
	 * the current list fetch, so page continuations posted from handlerRecord are still accepted.
	 */
	static int requestSeq = 0, requestSeqConnect = 0, requestSeqConnectLast = 0, requestSeqGetRecordList = 0;
	static int p_id;
	
	/**
	 * Filled by the storage-check worker and read in the MY_MESSAGE_CHECK_SD case; retExtStorage
	 * holds the request's return code, and only 0 leads to inspecting the entries.
	 */
	ArrayList<DevExternalStorageResult> extStorage = null;
	int retExtStorage = -1;
	final int MY_MESSAGE_FORMAY_SD = 87943456;
	
	private ProgressDialog progressDialog = null;
    /**
     * Static flag that the wait dialog should be up; onPause only dismisses the dialog, so
     * onResume can bring it back while a request is still running.
     */
    private static boolean isProgress = false;
	/**
	 * When non-zero, onCreate keeps the static lists and redisplays them without connecting, then
	 * resets it to 0.
	 */
	public static int isShowOldRecord = 0;
	
	
	/**
	 * Collects parsed pages during one fetch; StartRefreshList replaces it with a new list.
	 */
	static ArrayList<AccountCameraRecord> myRecordList;
	/**
	 * Snapshot of the complete fetch; every display pass filters from it, so choosing another day
	 * needs no new request.
	 */
	static ArrayList<AccountCameraRecord> myRecordListAll = new ArrayList<AccountCameraRecord>();
	/**
	 * Rows the adapter shows, the selected day's records plus inserted hour headers; it is cleared
	 * and refilled in place so the adapter keeps the same list object.
	 */
	static ArrayList<AccountCameraRecord> myRecordListDisplay = new ArrayList<AccountCameraRecord>();
	
	private DownloadVideo mDownloadVideo = null;
	boolean isindex = false;
	/**
	 * Reused 48-byte buffer holding one record descriptor in handlerRecord case 213.
	 */
	private byte[] listInfoStream = null;
	/**
	 * Paging state: start is the offset of the next page, increment the page size, isLast marks
	 * the final page, amount the total count (-1 while unknown), and p1/p2 the offset and length
	 * of the page in flight.
	 */
	int increment = 1000;
	int start = 0;
	boolean isLast = false;
	
	int amount = -1;
	
	int p1 = 0;
	int p2 = 0;
	
	final static int MAX_REC = 1000;
	
	
	/**
	 * Bound to myRecordListDisplay in onCreate and notified after each display pass.
	 */
	static AccountCameraRecordListItemAdapter adapter = null;
	
	/**
	 * Selected day as the integer MMdd read from filenames, e.g. 305 for month 03 day 05; -1 makes
	 * the next display pass pick the first day found.
	 */
	static int selectDate = -1;
	/**
	 * A non-empty value drops the trailing ":!" from the user id sent to the camera.
	 */
	String isShare="";
	
	/**
	 * Showing dismisses any previous dialog before building a new one, so repeated calls never
	 * stack dialogs; hiding only dismisses and leaves isProgress alone.
	 */
	private void setUIToWait(boolean isWait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
		if(isWait)
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar pBar = new ProgressBar(this);
			layout.addView(pBar);
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					// Back cancels the pending request
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
						// Results of the cancelled work still carry the old value in arg2 and fail
						// the main handler's sequence check.
						requestSeq++;
						requestSeqConnect++;
						// Cleared so onResume does not bring the dialog back.
						isProgress = false;
						progressDialog.dismiss();
						return true;	
					}
					return false;
				}
			});
		}
		else
		{
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
		
	}
	/**
	 * Unhooks handlerRecord from driver and connection before disconnecting, so no late callback
	 * reaches this activity; the fields keep their objects.
	 */
	private void detachAndDisconnect()
	{
		if(mCameraDriver != null)
		{
			mCameraDriver.RemoveMessageHandle(handlerRecord);
		}
		
		if(mNVSConnection != null)
		{
			mNVSConnection.RemoveMessageHandle(handlerRecord);
		}
		
		if(mCameraDriver != null)
		{
			mCameraDriver.DisConnect();
		}
	}
	/**
	 * Full teardown that also nulls the static fields, so handlerRecord and later refreshes see no
	 * driver.
	 */
	private void releaseConnection()
	{
		detachAndDisconnect();
		mCameraDriver = null;
		mNVSConnection = null;
	}
	@Override
	protected void onDestroy() {
		releaseConnection();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Only hides the dialog; isProgress stays as it is for onResume.
		setUIToWait(false);
		
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if(isProgress)
		{
			setUIToWait(true);
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to OnClickBack, which finishes the activity; key repeats are ignored.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			OnClickBack(null);
			return true;
			
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Returns the default locale's toString form such as zh_CN, which the display pass tests with
	 * contains to pick day labels.
	 */
	public String getLocalLanguage()
	{
		Locale mLocale = Locale.getDefault();
		ValtaBexApplication.MyLog("i", "", "xxDraco-----------mLocale.toString():---"+mLocale.toString());
		
		
		return mLocale.toString();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// A pending send-log flag of 1 is cleared and the activity closes at once without building
		// its UI.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		
		ValtaBexApplication.lastLoginTime = Calendar.getInstance().getTimeInMillis();
		ValtaBexApplication.MyLog("mlog", "myu", "AccountCameraRecordListActivity onCreate lastLoginTime "+ValtaBexApplication.lastLoginTime);
			
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_camera_record_list);
		
		// With no camera id, button29 is removed from the layout.
		if(cameraID.length() == 0)
		{
			Button button = (Button)findViewById(R.id.button29);
			button.setVisibility(View.GONE);
		}
		
		mCameraDriver = null;
		
		if(isShowOldRecord == 0)
		{
			// A fresh view clears all three lists so no records of an earlier fetch remain.
			if(myRecordListDisplay != null)
			{
				myRecordListDisplay.clear();
			}
			if(myRecordList != null)
			{
				myRecordList.clear();
			}
			if(myRecordListAll != null)
			{
				myRecordListAll.clear();
			}
		}
		
		// The adapter wraps myRecordListDisplay itself, so in-place edits followed by
		// notifyDataSetChanged update the list view.
		adapter = new AccountCameraRecordListItemAdapter(this, R.layout.account_camera_record_listitem, myRecordListDisplay);
		ListView listView = (ListView)findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		
		ValtaBexApplication.MyLog("mlog", "myu", "AccountCameraRecordList isShowOldRecord "+isShowOldRecord);
		
		if(isShowOldRecord == 0)
		{
			
			StartRefreshListNew();
		}
		else
		{
			// Redisplays the stored snapshot without connecting; the flag is reset so it applies
			// to one creation only.
			handler.sendEmptyMessage(MY_MESSAGE_DISPLAY_RECORD_LIST_RESULT);
			isShowOldRecord = 0;
		}
		
	}
	
	/**
	 * Starts a fetch by connecting to the camera. On a worker thread it drops the previous
	 * connection, gives a new CameraDriver the camera identity, relay ticket and user info, then
	 * connects through a new NVSConnection; handlerRecord's case 201 continues with
	 * StartRefreshList.
	 */
	public void StartRefreshListNew()
	{
		// Marks that a connect result should start a list fetch.
		operation = 1;
		
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{			
				releaseConnection();
				// The worker keeps its own reference, since onDestroy or a later refresh may
				// release and clear the fields while it runs.
				CameraDriver driver = null;
				try 
				{
	                driver = new CameraDriver();
	                driver.AddMessageHandle(handlerRecord);
	            }
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				mCameraDriver = driver;
				
				// Without a driver or camera info nothing is configured or connected.
				if(driver != null && cameraInfo != null)
				{
					NVTInfo mNVTInfo = new NVTInfo();
					// cameraInfo.id must be a decimal integer string; parseInt throws otherwise
					// and ends this thread.
					mNVTInfo.NVTid = Integer.parseInt(cameraInfo.id);
					mNVTInfo.GroupName = cameraInfo.sn;
					mNVTInfo.NVTsn = cameraInfo.sn;
					mNVTInfo.nNVSId = cameraInfo.nvsID;
					mNVTInfo.AssociationGroup = mNVTInfo.GroupName;
					
					// The direct key is copied element by element into TicketUser; without a key a
					// new 20-byte array is used instead.
					byte[] myCameraDirectKey = cameraInfo.directKey;
					if(myCameraDirectKey != null)
					{
						mNVTInfo.TicketUser = new byte[myCameraDirectKey.length];
						for(int i = 0; i < myCameraDirectKey.length; i++)
						{
							mNVTInfo.TicketUser[i] = myCameraDirectKey[i];
							
							ValtaBexApplication.MyLog("e", "myu", "MyCamera  mNVTInfo.TicketUser "+i);
						}
					}
					else
					{
						mNVTInfo.TicketUser = new byte[20];
					}
					
					ValtaBexApplication.MyLog("e", "myu", "MyCamera  mCameraDriver "+mCameraDriver+" "+cameraInfo.nvsAddress+" "+mNVTInfo.NVTid+" "+mNVTInfo.GroupName+" "+mNVTInfo.NVTsn+" "+mNVTInfo.nNVSId+" "+mNVTInfo.AssociationGroup);

					driver.SetRemoteCameraInfo(mNVTInfo);
					int RemoteENVTID = mNVTInfo.NVTid;
					byte[] mTicket = null;
					try {
						// If the ticket request throws, mTicket stays null and that null is what
						// SetRemoteRelayKey receives.
						mTicket = ValtaBexApplication.mUserSysClient.RequestDevAccessTicket(String.valueOf(RemoteENVTID), mNVTInfo.GroupName);
					} catch (Exception e) {
						e.printStackTrace();
						ValtaBexApplication.MyLog("i", "zlch", "MyCamera  EX");
					}
					driver.SetRemoteRelayKey(mTicket);
					
					// Set User Info
					VIFsUserInfo mUserInfo = new VIFsUserInfo();
					mUserInfo.mNVSId = cameraInfo.nvsID;
					mUserInfo.Password = password;
					mUserInfo.mSessionId = 0;
					mUserInfo.GroupName = cameraInfo.sn;
					mUserInfo.UserName = "";
					
					// User id is cut to 19 characters
					if(ValtaBexApplication.mUserSysClient.getmUserID().length() > 19)
					{
						//Share
						if(isShare.length() > 0)
						{
							// The id is "@:" plus the user id, plus ":!" unless isShare is
							// non-empty; e.g. id abc without sharing gives "@:abc:!", and a
							// 25-character id keeps only its first 19 characters.
							mUserInfo.Userid = "@:"+ValtaBexApplication.mUserSysClient.getmUserID().substring(0, 19);
						}
						else
						{
							mUserInfo.Userid = "@:"+ValtaBexApplication.mUserSysClient.getmUserID().substring(0, 19)+":!";
						}
						
					}
					else
					{
						//Share
						if(isShare.length() > 0)
						{
							mUserInfo.Userid = "@:"+ValtaBexApplication.mUserSysClient.getmUserID();
						}
						else
						{
							mUserInfo.Userid = "@:"+ValtaBexApplication.mUserSysClient.getmUserID()+":!";
						}
						
					}
					
					
					
					ValtaBexApplication.MyLog("e", "myu", "MyCamera  user.Userid "+mUserInfo.Userid);
					
					driver.SetVIFsUserInfo(mUserInfo);
					// A driver released meanwhile is not connected.
					if(mCameraDriver != driver)
					{
						return;
					}
					NVSConnection connection = null;
					try 
					{
						connection = new NVSConnection();
						connection.AddMessageHandle(handlerRecord);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// Published before connecting so detachAndDisconnect can unhook this
					// connection even while the connect call runs.
					mNVSConnection = connection;
					// The return value is only logged; the fetch continues from handlerRecord.
					int myRet = driver.ConnectCameraOfNVS(connection,cameraInfo.nvsAddress, 500, RemoteENVTID);
					
					ValtaBexApplication.MyLog("e", "myuflow", "MyCamera ConnectCameraOfNVS "+myRet);
				}
				
			}
		}).start();
	}
	
	 /**
	  * Second stage of a fetch, started by handlerRecord once connected. It resets the paging
	  * state and the per-fetch list, then on a worker thread asks DownloadVideo for the record
	  * count and polls amount, which handlerRecord case 212 sets on the main thread; the result is
	  * posted as MY_MESSAGE_GET_RECORD_LIST_RESULT, where the paging loop begins.
	  */
	 public void StartRefreshList()
	 {
		 isindex = false;
		 listInfoStream = null;
		 increment = 1000;
		 start = 0;
		 isLast = false;
		 amount = -1;
		 myRecordList = new ArrayList<AccountCameraRecord>();
		 p1 = 0;
		 p2 = 0;
		 
		 // -1 lets the first display pass choose a day.
		 selectDate = -1;
		 
		 
		 isProgress = true;
			
		 setUIToWait(true);
		 
		 new Thread(new Runnable()
		 {
			@Override
			public void run() 
			{	
				Message msg = new Message();
				// The fetch gets its own sequence value, kept in requestSeqGetRecordList for the
				// page messages that follow.
				requestSeq ++;
		 		msg.arg2 = requestSeq;	
		 		requestSeqGetRecordList = requestSeq;
		 		
		 		if(mDownloadVideo!=null)
				{
		 			mDownloadVideo.getRecordInfomation();	
				}
		 			 			 		
				// Waits up to 15 one-second steps for the count; if it is still unknown or zero
				// the request is sent once more with another 15-second wait, so this thread can
				// take about 30 s.
				int myc = 15;
				while(amount == -1 && myc > 0)
				{
					myc--;
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}		
				}
				
				if(amount <= 0)
				{
					if(mDownloadVideo!=null)
					{
						mDownloadVideo.getRecordInfomation();	
					}
		 			 			 		
					myc = 15;
					while(amount == -1 && myc > 0)
					{
						myc--;
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}		
					}
				}
				
				msg.what = MY_MESSAGE_GET_RECORD_LIST_RESULT;
				msg.arg1 = 0;
				// The handler reads the amount field itself, not msg.obj.
				msg.obj = amount;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			ValtaBexApplication.MyLog("mlog", "myu", "myRecordList handlerRecord Message "+msg.what+" "+msg.arg2+" "+requestSeq);
			
			
			ValtaBexApplication.MyLog("mlog", "myu", "myRecordList accountcamerarecord handleMessage isFinishing"+isFinishing());
			
			// Nothing is shown once the activity is finishing.
			if(isFinishing())
			{
				return;
			}
			
			if(msg.what == MY_MESSAGE_ERROR)
			{
				Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.account_dialog);
				dialog.setCancelable(false);
				
				TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
				
				Button button1 = (Button)dialog.findViewById(R.id.button1);
				final Dialog dialogView = dialog;
				// arg1 holds the connect error from handlerRecord case 201; CheckRestartApp
				// receives it when the dialog is dismissed.
				final int errorCode = msg.arg1;
				button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogView.dismiss();
						ValtaBexApplication.CheckRestartApp(AccountCameraRecordListActivity.this, errorCode);
					}
				});
				
				textView2.setText(getString(R.string.NetworkError));
				
				dialog.show();
				return;
			}
			
			if(msg.what == MY_MESSAGE_DISPLAY_RECORD_LIST_RESULT)
			{
				// The records are already in memory, so the camera connection is closed here;
				// handlers are removed but the fields keep their objects.
				detachAndDisconnect();
				
				
				// Builds MMdd integers for today and the two previous days by stepping back 24
				// hours, with 0-based months plus one: month index 2 and day 5 give 305, which
				// equals a filename key "0305" after parseInt.
				Calendar mCalendar = Calendar.getInstance();
				int md_now = 0;
				int md_1 = 0;
				int md_2 = 0;
				
				//Year today
				int year = mCalendar.getTime().getYear();
				
				//Month today
				int month_today = mCalendar.getTime().getMonth();
				
				//Day today
				int day_today = mCalendar.getTime().getDate();
				
				Long yesterday = mCalendar.getTimeInMillis() - 24L*3600L*1000L;
				Long yesteryesterday = yesterday - 24L*3600L*1000L;
				
				mCalendar.setTimeInMillis(yesterday);
				//Year yesterday
				year = mCalendar.getTime().getYear();
				
				//Month yesterday
				int month_yesterday = mCalendar.getTime().getMonth();
				
				//Day yesterday
				int day_yesterday = mCalendar.getTime().getDate();
				
				mCalendar.setTimeInMillis(yesteryesterday);
				//Year yesteryesterday
				year = mCalendar.getTime().getYear();
				
				//Month yesteryesterday
				int month_yesteryesterday = mCalendar.getTime().getMonth();
				
				//Day yesteryesterday
				int day_yesteryesterday = mCalendar.getTime().getDate();
				
				md_now = (month_today + 1)*100 + day_today;
				md_1 = (month_yesterday + 1)*100 + day_yesterday;
				md_2 = (month_yesteryesterday + 1)*100 + day_yesteryesterday;
				
				ValtaBexApplication.MyLog("e", "myu", "md_now md_1 md_2 "+md_now+" "+md_1+" "+md_2);
				
				// The display list and the day buttons are rebuilt from scratch on each pass.
				myRecordListDisplay.clear();
				
				LinearLayout layout = (LinearLayout)findViewById(R.id.layoutGroup);
				layout.removeAllViews();
				
				List<Button> myRecordDateList = new ArrayList<Button>();
				
				 SimpleDateFormat formatXXXDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 SimpleDateFormat formatDateY = new SimpleDateFormat("yyyy");
				 SimpleDateFormat formatDateM = new SimpleDateFormat("MM");
				 SimpleDateFormat formatDateD = new SimpleDateFormat("dd");
				 SimpleDateFormat formatTimeM = new SimpleDateFormat("yyyyMMddHHmm");
				 
				 
				for(int i = 0; i < myRecordListAll.size(); i++)
				{
					// time is in seconds; converted to milliseconds it becomes the record's end
					// time time_e.
					long myNow = myRecordListAll.get(i).time*1000;
					myRecordListAll.get(i).time_e = myNow;
					
					String date = formatXXXDate.format(myNow);
					ValtaBexApplication.MyLog("mlog", "myu", "full record str "+date);
					// Records whose end time formats to January 1 in hour 00 or 08 are skipped, in
					// any year.
					if(date.contains("01-01 08") || date.contains("01-01 00"))
					{
						continue;
					}
					
					String dateStrY = formatDateY.format(myNow);
					String dateStrM = formatDateM.format(myNow);
					String dateStrD = formatDateD.format(myNow);
					// The filename needs at least 16 characters: positions 8-10 give the month,
					// 8-12 the MMdd day key and 8-16 the MMddHHmm start.
					String dateStrM2 = myRecordListAll.get(i).filename.substring(8, 10);
					String dateStr = myRecordListAll.get(i).filename.substring(8, 12);
					
					String myDate = "";
					long myTime = 0;
					// The start time takes its year from the end time; when the months match,
					// characters 03051420 parse as 14:20 on day 05 of month 03 in that year.
					if(dateStrM.equals(dateStrM2))	
					{
						myDate = dateStrY+myRecordListAll.get(i).filename.substring(8, 16);
						try 
						{
							myTime = formatTimeM.parse(myDate).getTime();
						}
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
					}
					else if(dateStrM.equals("01") && dateStrD.equals("01") && dateStr.equals("1231"))
					{
						// Record from Dec 31 of the previous year
						dateStrY = ""+(Integer.parseInt(dateStrY) - 1);
						myDate = dateStrY+myRecordListAll.get(i).filename.substring(8, 16);
						try 
						{
							myTime = formatTimeM.parse(myDate).getTime();
						}
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
					}
					
					// myTime stays 0 after a failed parse or a month mismatch outside the year
					// turn; such records get no day button and are never displayed.
					if(myTime != 0)
					{
						myRecordListAll.get(i).time_s = myTime;
						
						// Kept only for creater 0 and a span time_e - time_s above 180000 ms or
						// between -86400000 and 0 ms (&& binds before ||). E.g. start 14:20 with
						// end 14:25 gives 300000 and is kept; end 14:22 gives 120000 and is
						// dropped.
						if(myRecordListAll.get(i).creater == 0 && (myRecordListAll.get(i).time_e - myRecordListAll.get(i).time_s > (1000*180) || myRecordListAll.get(i).time_e - myRecordListAll.get(i).time_s < 0 && myRecordListAll.get(i).time_e - myRecordListAll.get(i).time_s > -24*3600*1000))
						{
							boolean isExist = false;
							// One button per distinct MMdd, in order of each day's first
							// qualifying record; the tag holds the MMdd integer.
							for(int j = 0; j < myRecordDateList.size(); j++)
							{
								if(((Integer)myRecordDateList.get(j).getTag()).intValue() == Integer.parseInt(dateStr))
								{
									isExist = true;
								}
								
							}
							
							if(isExist == false)
							{
								final Button button = new Button(AccountCameraRecordListActivity.this);
								int tmp = Integer.parseInt(dateStr);
								
								button.setTag(Integer.parseInt(dateStr));
								
								
								// zh_CN locales get their own labels for today, yesterday and the
								// day before; other locales get Today and Yesterday, and every
								// older day shows its MMdd split into two two-digit parts.
								if(getLocalLanguage().contains("zh_CN"))
								{
									if(tmp == md_now)
									{
										button.setText("\u4eca\u5929");
									}
									else if(tmp == md_1)
									{
										button.setText("\u6628\u5929");
									}
									else if(tmp == md_2)
									{
										button.setText("\u524d\u5929");
									}
									else
									{
										button.setText(dateStr.substring(0, 2)+"\u6708"+dateStr.substring(2, 4)+"\u65e5");
									}
								}
								else
								{
									if(tmp == md_now)
									{
										button.setText("Today");
									}
									else if(tmp == md_1)
									{
										button.setText("Yesterday");
									}
									else
									{
										button.setText(dateStr.substring(0, 2)+"-"+dateStr.substring(2, 4));	
									}
								}
								
								button.setTextColor(Color.BLACK);
								button.setBackgroundColor(Color.TRANSPARENT);
								
								myRecordDateList.add(button);
								
								layout.addView(button);
								button.setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v) 
									{
										// Choosing a day reposts the display message, which
										// refilters myRecordListAll without a new request.
										selectDate = (Integer)button.getTag();
										handler.sendEmptyMessage(MY_MESSAGE_DISPLAY_RECORD_LIST_RESULT);
									}
								});
							}
							
							if(myRecordDateList.size() > 0)
							{
								// With no selection yet, the first button created, i.e. the day of
								// the first qualifying record, becomes selected.
								if(selectDate == -1)
								{
									selectDate = (Integer)myRecordDateList.get(0).getTag();
								}
								
								int tmp = Integer.parseInt(dateStr);
								if(tmp == selectDate)
								{
									if(myRecordListAll.get(i).creater == 0 && (myRecordListAll.get(i).time_e - myRecordListAll.get(i).time_s > (1000*180) || myRecordListAll.get(i).time_e - myRecordListAll.get(i).time_s < 0 && myRecordListAll.get(i).time_e - myRecordListAll.get(i).time_s > -24*3600*1000))
									{
										// An empty header marks a record row, as opposed to an
										// hour-header row.
										myRecordListAll.get(i).header = "";
										myRecordListDisplay.add(myRecordListAll.get(i));
									}
								}
							}
						}
					}
				}
				
				// The background and color set for the selected button are replaced by the next
				// two calls, so only the underline flag marks the selected day.
				for(int i = 0; i < myRecordDateList.size(); i++)
				{
					if(((Integer)myRecordDateList.get(i).getTag()).intValue() == selectDate)
					{
					    myRecordDateList.get(i).setBackgroundResource(R.drawable.account_button_small_red);
					    myRecordDateList.get(i).setTextColor(Color.WHITE);
					    myRecordDateList.get(i).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						myRecordDateList.get(i).setBackgroundColor(Color.TRANSPARENT);
					    myRecordDateList.get(i).setTextColor(Color.BLACK);
					}
					else
					{
						myRecordDateList.get(i).setBackgroundColor(Color.TRANSPARENT);
					    myRecordDateList.get(i).setTextColor(Color.BLACK);
					    myRecordDateList.get(i).getPaint().setFlags(0);
					    
					}
				}
				
				// Insert hour headers into the display list
				for(int i = 0; i < myRecordListDisplay.size(); i++)
				{
				
					// Hours are filename characters 12-14. The first header, inserted at index 0,
					// holds the first record's hour plus one; later ones go after a record whose
					// hour differs from the next row and hold that record's hour, and inserted
					// rows are skipped by their non-empty header. Hours 14, 14, 13 become header
					// 15, records 14 and 14, header 14, record 13.
					if(i==0)
					{
						AccountCameraRecord tmpCameraDate = new AccountCameraRecord();
						tmpCameraDate.header = (String.format("%02d", Integer.parseInt(myRecordListDisplay.get(i).filename.substring(12, 14))+1));
						myRecordListDisplay.add(0, tmpCameraDate);
					}
					else
					{
						if((i+1)<myRecordListDisplay.size() && myRecordListDisplay.get(i).header.length() == 0 && !(myRecordListDisplay.get(i).filename.substring(12, 14).equals(myRecordListDisplay.get(i+1).filename.substring(12, 14))))
						{
							AccountCameraRecord tmpCameraDate = new AccountCameraRecord();
							tmpCameraDate.header = (String.format("%02d", Integer.parseInt(myRecordListDisplay.get(i).filename.substring(12, 14))));
							myRecordListDisplay.add(i+1, tmpCameraDate);
						}
					}
				}
				
				// No records to show: check the camera's external storage
				if(myRecordListDisplay.size() <= 0)
				{
					ValtaBexApplication.MyLog("mlog", "myu", "my_get_records_timeout 2");
						
					isProgress = true;
					setUIToWait(true);
					 
					new Thread(new Runnable()
					{
						@Override
						public void run() 
						{	
							// The control client is logged in with the static account and password
							// first; the result carries a fresh requestSeq, so only the latest
							// check is shown.
							Message msg = new Message();
							requestSeq ++;
					 		msg.arg2 = requestSeq;	
					 		
					 		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							extStorage = new ArrayList<DevExternalStorageResult>();
							retExtStorage = ValtaBexApplication.mCamCtrlClient.RequestGetExtStorage(cameraID, extStorage);
					 		
							msg.what = MY_MESSAGE_CHECK_SD;
							msg.arg1 = 0;
							handler.sendMessage(msg);
						}
					}).start();				
				}
				
				// Needed because the backing list was changed in place.
				adapter.notifyDataSetChanged();
				
				return;
			}
			
			// Stale or cancelled results stop here.
			if(msg.arg2 != requestSeq)
			{
				return;
			}
			
			switch(msg.what)
			{	
				case MY_MESSAGE_GET_RECORD_LIST_RESULT:
					
					ValtaBexApplication.MyLog("mlog", "myu", "myRecordList MY_MESSAGE_GET_RECORD_LIST_RESULT amount "+amount);
					// Splits amount into pages of increment records from start. With amount 2500:
					// start 0 gives p1 0, p2 1000; start 1000 gives 1000/1000; start 2000 gives
					// 2000/500 and sets isLast. With amount 300 the single page is 0/300.
					if(amount > 0)
					{	
						if(amount < increment)
						{
							isLast = true;
							p1 = start;
							p2 = amount;
						}
						else
						{
							if(amount - start < increment)
							{
								isLast = true;
								p1 = start;
								p2 = amount - p1;
							}
							else
							{
								p1 = start;
								p2 = increment;
							}	
						}
						
						
						// The page is requested on a worker thread, which then waits for
						// handlerRecord case 213 to grow myRecordList by p2; since case 213 adds
						// only .avi entries, the target is met only when every entry of the page
						// is one.
						new Thread(new Runnable()
						{
							@Override
							public void run() 
							{	
								int mms = myRecordList.size();
								
								
								 ValtaBexApplication.MyLog("i", "myu", "myRecordList getVideoList "+p1+" "+p2);
								 
								 if(p2!=0)
								 {
									 if(mDownloadVideo!=null)
										{
										 mDownloadVideo.getVideoList(p1, p2);
										}
								 		
										// Wait up to 10 s for the requested records to arrive
										int myc2 = 100;
										int mySize = 0;
										while(mySize != (p2+mms) && myc2 > 0)
										{
											myc2--;
											
											try {
												Thread.sleep(100);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}		
											
											mySize = myRecordList.size();
										}	
								 }
									
								
								// On the last page this thread hides the dialog and, like case
								// 213, refreshes myRecordListAll and posts a display; earlier
								// pages are continued by case 213 itself.
								if(myRecordList.size() == (mms+p2))
								{
									if(isLast)
									{
										isProgress = false;
										 setUIToWait(false);
										 
										ValtaBexApplication.MyLog("mlog", "myu", "myRecordList get complete "+myRecordList.size());
									
										
										// The copy runs on the main thread ahead of the display
										// message posted right after it, since the handler
										// processes both in order.
										handler.post(new Runnable()
										{
											@Override
											public void run()
											{
												myRecordListAll.clear();
												myRecordListAll.addAll(myRecordList);
											}
										});
										
										handler.sendEmptyMessage(MY_MESSAGE_DISPLAY_RECORD_LIST_RESULT);
									}
								}
								else
								{
									 isProgress = false;
									 setUIToWait(false);
								}
							}
						}).start();	
					}
					else
					{
						  // No count arrived or it was zero: the dialog offers formatting the SD
						  // card through OnClickFormatSD, and its other button closes the
						  // activity.
						  isProgress = false;
						  setUIToWait(false);
							
						
						ValtaBexApplication.MyLog("mlog", "myu", "my_get_records_timeout 1");
					 		
						
						
						Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog_yes_no);
						dialog.setCancelable(false);
						
						TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
						
						Button button1 = (Button)dialog.findViewById(R.id.button1);
						final Dialog dialogView = dialog;
						button1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								
								OnClickFormatSD(null);
							}
						});
						
						
						Button button2 = (Button)dialog.findViewById(R.id.button2);
						final Dialog dialogView2 = dialog;
						button2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogView2.dismiss();
								finish();
							}
						});
						
						button1.setText(getString(R.string.my_repair));
						button2.setText(getString(R.string.my_retry));
						textView2.setText(getString(R.string.my_get_records_timeout));
						
						dialog.show();
						
						return;
					}
					break;	
				case MY_MESSAGE_CHECK_SD:
					// extStorage is set by the check thread before it posts this message, so it is
					// not null here.
					ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_CHECK_SD "+msg.arg1+"XXX"+retExtStorage+"XXX"+extStorage.size());
					
					
					isProgress = false;
					setUIToWait(false);
					 
					// Only a successful request with at least one entry looks at the first entry's
					// LocalStoreStatus: 0 offers formatting, any other value shows
					// img_saved_no_sdcard and closes on OK. A failed or empty result also offers
					// formatting.
					if(retExtStorage == 0 && extStorage.size() > 0)
					{
						ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_CHECK_SD extStorage.get(0).LocalStoreStatus "+extStorage.get(0).LocalStoreStatus);
						if(extStorage.get(0).LocalStoreStatus == 0)
						{
							Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.account_dialog_yes_no);
							dialog.setCancelable(false);
							
							TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
							
							Button button1 = (Button)dialog.findViewById(R.id.button1);
							final Dialog dialogView = dialog;
							button1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									
									OnClickFormatSD(null);
								}
							});
							
							
							Button button2 = (Button)dialog.findViewById(R.id.button2);
							final Dialog dialogView2 = dialog;
							button2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialogView2.dismiss();
									finish();
								}
							});
							
							button1.setText(getString(R.string.my_repair));
							button2.setText(getString(R.string.my_retry));
							textView2.setText(getString(R.string.my_get_records_timeout));
							
							dialog.show();
							
							return;
						}
						else
						{
							Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.account_dialog);
							dialog.setCancelable(false);
							
							TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
							
							Button button1 = (Button)dialog.findViewById(R.id.button1);
							final Dialog dialogView = dialog;
							button1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									finish();
								}
								
								
							});
							
							textView2.setText(getString(R.string.img_saved_no_sdcard));
							
							dialog.show();
						}
					}
					else
					{
						Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog_yes_no);
						dialog.setCancelable(false);
						
						TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
						
						Button button1 = (Button)dialog.findViewById(R.id.button1);
						final Dialog dialogView = dialog;
						button1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								
								OnClickFormatSD(null);
							}
						});
						
						
						Button button2 = (Button)dialog.findViewById(R.id.button2);
						final Dialog dialogView2 = dialog;
						button2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogView2.dismiss();
								finish();
							}
						});
						
						button1.setText(getString(R.string.my_repair));
						button2.setText(getString(R.string.my_retry));
						textView2.setText(getString(R.string.my_get_records_timeout));
						
						dialog.show();
						
						return;
					}
						
					break;
				case MY_MESSAGE_FORMAY_SD:
					
					
					
					isProgress = false;
					setUIToWait(false);
					 
					// 0 means the format action succeeded and the 30-second wait has passed, so
					// the activity closes; any other code is shown through ERROR_CODE.CodeMessage.
					if(msg.arg1 == 0)
					{
						finish();
					}
					else
					{
						Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);
						
						TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
						
						Button button1 = (Button)dialog.findViewById(R.id.button1);
						final Dialog dialogView = dialog;
						final int errorCode = msg.arg1;
						button1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountCameraRecordListActivity.this, errorCode);
							}
						});
						
						textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
						
						dialog.show();
					}
					break;
				}
		}
	};
	
	/**
	 * Receives the callbacks of the CameraDriver and NVSConnection it is registered with and of
	 * the DownloadVideo it is given to, keyed by numeric what codes; unlike the main handler it
	 * applies no requestSeq check.
	 */
	@SuppressLint("HandlerLeak")
	public final Handler handlerRecord = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{	
			ValtaBexApplication.MyLog("mlog", "myu", "myRecordList handlerRecord "+msg.what+" "+msg.arg2+" "+requestSeq);
			
			
			ValtaBexApplication.MyLog("mlog", "myu", "myRecordList  handleMessage isFinishing"+isFinishing());
			
			if(isFinishing())
			{
				return;
			}
			
			switch(msg.what) 
			{
				// Count reply: storing it in amount releases the polling loop in StartRefreshList;
				// mCameraDriver must still be set here.
				case 212:
					
					CameraRecordStatistic mRecordInfomation = new CameraRecordStatistic();
					mRecordInfomation = mCameraDriver.GetRecordStatistic();
					amount = mRecordInfomation.nCount;
					
					ValtaBexApplication.MyLog("mlog", "myu", "myRecordList mRecordInfomation.nCount "+mRecordInfomation.nCount);
			    	break;
				case 213:
					
					// One page of record descriptors.
					byte dataArray[] = (byte[]) msg.obj;	
					ValtaBexApplication.MyLog("mlog", "myu", "myRecordList record data"+dataArray.length);
					int nums = 0;
					ByteArrayInputStream bais = new ByteArrayInputStream(dataArray);  
					DataInputStream rcdDis = new DataInputStream(bais);  
					RecordDescriptor mRecordDescriptor = new RecordDescriptor();
					
			        try 
			        {
			        	// Little-endian record count followed by a reserved short
			        	nums = Short.reverseBytes(rcdDis.readShort());
			        	Short.reverseBytes(rcdDis.readShort());
			        	
			        	ValtaBexApplication.MyLog("mlog", "myu", "myRecordList ---nums----"+nums);
					} 
			        catch (IOException e) 
					{
						e.printStackTrace();
					}
			         
			        // Each descriptor is 48 bytes after the 4-byte header; e.g. header bytes 05 00
			        // read as 0x0500, reversed to 5 descriptors.
			        listInfoStream = new byte[48];
			        		
			        // A page with no records ends the fetch without a continuation or display
			        // message, so the waiting page thread runs into its timeout.
			        if(nums != 0)
			        {
						for(int i = 0; i < nums; i++)
						{  
							try 
							{		  
								rcdDis.read(listInfoStream, 0, 48);  
								// mRecordDescriptor is reused across entries; its fields are
								// copied into a new AccountCameraRecord, so later parses do not
								// change stored records.
								mRecordDescriptor.Parse(listInfoStream);  
								
								String str = mRecordDescriptor.Filename;
								
								ValtaBexApplication.MyLog("mlog", "myu", "myRecordList mRecordDescriptor.Filename"+i+"xxx"+mRecordDescriptor.Filename);
								
								// Only names ending in .avi or .AVI are kept; a name without a dot
								// has lastIndexOf -1 and is compared whole.
								int m = str.lastIndexOf(".");
								
								if(str.substring(m+1).equals("avi") || str.substring(m+1).equals("AVI"))
								{
									ValtaBexApplication.MyLog("e", "myu", "myRecordList mRecordDescriptor.Filename "+mRecordDescriptor.Filename+" "+mRecordDescriptor.time);
									
									AccountCameraRecord tmpCameraRecord = new AccountCameraRecord();
									tmpCameraRecord.filename = mRecordDescriptor.Filename;
									tmpCameraRecord.mark = mRecordDescriptor.mark;
									tmpCameraRecord.len = mRecordDescriptor.len;
									tmpCameraRecord.time = mRecordDescriptor.time;
									tmpCameraRecord.creater = mRecordDescriptor.creater;
									tmpCameraRecord.video_pt = mRecordDescriptor.video_pt;
									myRecordList.add(tmpCameraRecord);	
								}
								
							} 
							catch (IOException e) 
							{
								e.printStackTrace();
							}
						}
						
						
			            try 
			            {  
			                rcdDis.close();  
			                bais.close();  
			            } 
			            catch (IOException e) 
			            {  
			            	e.printStackTrace();  
			            }  
	        
			            ValtaBexApplication.MyLog("mlog", "myu", "myRecordList--------isLast----"+isLast);
			            
			            // More pages remain: start advances and the paging case runs again with
			            // the fetch's own sequence value, which passes unless Back or a newer
			            // request changed requestSeq.
			            if(!isLast)
			            {
			            	start = start + increment;
			            	
			            	Message msg2 = new Message();
			            	msg2.arg2 = requestSeqGetRecordList;
			            	msg2.what = MY_MESSAGE_GET_RECORD_LIST_RESULT;
			            	msg2.arg1 = 0;
			            	handler.sendMessage(msg2);
			            }
			            else
			            {
			            	ValtaBexApplication.MyLog("mlog", "myu", "myRecordList Last Video Record");
			            	// Last page: the full snapshot is published and displayed.
			            	isindex = true;
			            	
			            	ValtaBexApplication.MyLog("mlog", "myu", "myRecordList get complete "+myRecordList.size());
							
							
							
							myRecordListAll.clear();
							myRecordListAll.addAll(myRecordList);
							
							handler.sendEmptyMessage(MY_MESSAGE_DISPLAY_RECORD_LIST_RESULT);
			            }
			        }
			        else
			        {
			        	ValtaBexApplication.MyLog("mlog", "myu", "myRecordList all data end");
			        }
				break;
				// Playback-start reply in msg.obj. Error 0 stores a second parse of the same bytes
				// in AccountCameraVideoActivity (isLAN 1) or ValtaBexApplication, sets the
				// matching isRecPlay flag and finishes with result code 77777; 20001 shows
				// my_already_connected; any other code shows a network error.
				case 221:
					isProgress =false;
					setUIToWait(false);
					
					 RecPlaybackStartResponse mRPSR = new RecPlaybackStartResponse();
					 mRPSR.Parse((byte[])msg.obj);
					
					 ValtaBexApplication.MyLog("i","", "myRecord playtime " + mRPSR.playtime);
					 ValtaBexApplication.MyLog("i","", "myRecord: pid" + mRPSR.pid);
					 ValtaBexApplication.MyLog("e","myu", "mRPSR.errcode" + mRPSR.errcode);
					 
					 if(mRPSR.errcode == 0)
					 {
						 if(isLAN == 1)
						 {
							 AccountCameraVideoActivity.mRPSR = new RecPlaybackStartResponse();
							 AccountCameraVideoActivity.mRPSR.Parse((byte[])msg.obj);
							 AccountCameraVideoActivity.isRecPlay = 1;
						 }
						 else
						 {
							 ValtaBexApplication.mRPSR = new RecPlaybackStartResponse();
							 ValtaBexApplication.mRPSR.Parse((byte[])msg.obj);
							 ValtaBexApplication.isRecPlay = 1;
						 }
						 
						 
						 setResult(77777);
				    	 finish();
					 }
					 else if(mRPSR.errcode == 20001)
					 {
						 Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						 dialog.setContentView(R.layout.account_dialog);
						 dialog.setCancelable(false);
						 
						 TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
						 
						 Button button1 = (Button)dialog.findViewById(R.id.button1);
						 final Dialog dialogView = dialog;
						 button1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
								}
							});
						 
						 textView2.setText(getString(R.string.my_already_connected));
						 
						 dialog.show();
					 }
					 else
					 {
						 Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.account_dialog);
							dialog.setCancelable(false);
							
							TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
							
							Button button1 = (Button)dialog.findViewById(R.id.button1);
							final Dialog dialogView = dialog;
							final int errorCode = msg.arg1;
							button1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountCameraRecordListActivity.this, errorCode);
								}
							});
							
							textView2.setText(getString(R.string.NetworkError));
							
							dialog.show();
				    	 
					 }
				break;
				// Connect result, acted on only during a fetch. Non-zero arg1 hides the wait
				// dialog and raises MY_MESSAGE_ERROR with the code; zero switches off video and
				// audio data and callbacks on the driver, wraps it in a DownloadVideo reporting to
				// this handler, and starts StartRefreshList.
				case 201:
					if(operation == 1)
					{
						if(msg.arg1 != 0)
						{
							isProgress = false;
							setUIToWait(false);
							handler.sendMessage(handler.obtainMessage(MY_MESSAGE_ERROR, msg.arg1, 0));
						}
						if(msg.arg1 == 0 && mCameraDriver != null)
				    	{
							mCameraDriver.EnableVideoData(0);
					    	mCameraDriver.EnableAudioData(0);
					    	
					    	mCameraDriver.SetVideoCallback(null);
					    	mCameraDriver.SetAudioCallback(null);
					    	
					    	mDownloadVideo = new DownloadVideo(mCameraDriver, handlerRecord);
					    	
					    	StartRefreshList();
				    	}	    	
					}
				break;	
			}
		}
	};
	
	/**
	 * Hides the soft keyboard when a view has focus.
	 */
	private void hideKeyboard() {  
		View view = getCurrentFocus();  
        if (view != null) {  
           InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
       	} 
	}
	
	public void OnClickBack(View view)
	{
		finish();
	}
	
	/**
	 * Starts over from a new connection, not just a new list request.
	 */
	public void OnClickRefreshList(View view)
	{
		StartRefreshListNew();
	}
	
	/**
	 * Asks for confirmation before formatting the camera's SD card: button1 only closes the
	 * dialog, button2 sends the format action on a worker thread and reports through
	 * MY_MESSAGE_FORMAY_SD.
	 */
	public void OnClickFormatSD(View view)
	{
		Dialog dialog = new Dialog(AccountCameraRecordListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_yes_no);
		dialog.setCancelable(false);
		
		TextView textView2 = (TextView)dialog.findViewById(R.id.textView2);
		
		Button button1 = (Button)dialog.findViewById(R.id.button1);
		final Dialog dialogView = dialog;
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});
		
		Button button2 = (Button)dialog.findViewById(R.id.button2);
		final Dialog dialogView2 = dialog;
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogView2.dismiss();
				
				isProgress = true;
				setUIToWait(true);
				 
				new Thread(new Runnable()
				{
					@Override
					public void run() 
					{	
						Message msg = new Message();
						requestSeq ++;
				 		msg.arg2 = requestSeq;	
				 		
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				 		int myRet = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, 99999999, "myformatsd");
				 		// Re-login and retry while the session is not valid
				 		while(myRet == -1113 || myRet == -1114 || myRet == -1117)
				 		{
				 			// -1117 retries the action directly, while -1113 and -1114 log in
				 			// again first. E.g. -1114 followed by a login returning 0 leads to a
				 			// second action call whose result decides whether the loop repeats; a
				 			// login failing with another code leaves that code in myRet and ends
				 			// the loop.
				 			if(myRet == -1117)
			 				{
				 				myRet = 0;
			 				}
			 				else
			 				{
			 					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								myRet = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(AccountCameraRecordListActivity.this.getApplicationContext()));
			 				}
				 				
				 				
				 			if(myRet == 0)
					 		{
				 				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						 		myRet = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, 99999999, "myformatsd");
					 		}
				 		}
				 		
				 		if(myRet == 0)
				 		{
				 			try 
				 			{
								// After success the thread waits 30 s, keeping the wait dialog up,
								// before reporting.
								Thread.sleep(30000);
							}
				 			catch (Exception e)
				 			{
							}
				 		}
				 		
						msg.what = MY_MESSAGE_FORMAY_SD;
						msg.arg1 = myRet;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		
		textView2.setText(getString(R.string.my_format_sd_confirm));
		
		button1.setText(getString(R.string.my_back));
		button2.setText(getString(R.string.my_confirm));
		
		dialog.show();
	}
	
	/**
	 * Renders myRecordListDisplay in one row layout: header rows show only textView1 as "HH:00",
	 * record rows show start time, kind and length plus a play button.
	 */
	class AccountCameraRecordListItemAdapter extends ArrayAdapter<AccountCameraRecord> 
	{
		List<AccountCameraRecord> cameraRecordList = null;
		   
		AccountCameraRecordListItemAdapter myThis = null;
	    
		  public AccountCameraRecordListItemAdapter(Context context, int textViewResourceId, List<AccountCameraRecord> objects) 
		  {
		   super(context, textViewResourceId, objects);
		   cameraRecordList = objects;
		   myThis = this;
		  }

		  
		  public View getView(int position, View convertView, ViewGroup parent) 
		  {
			  LayoutInflater vi = LayoutInflater.from(getContext());
			  View v = convertView;    
			  
			  if (v == null)
			  {		   
			   v = vi.inflate(R.layout.account_camera_record_listitem, null);

			  }
			  
			  Button button1 = (Button)v.findViewById(R.id.button1);
			  
			  
			  TextView textView1 = (TextView)v.findViewById(R.id.textView1);
			  
			  TextView textView2 = (TextView)v.findViewById(R.id.textView2);
			  TextView textView3 = (TextView)v.findViewById(R.id.textView3);
			  
			  ImageView img = (ImageView)v.findViewById(R.id.imageView2);
			  
			  
			  final AccountCameraRecord tmpCameraRecordMy = cameraRecordList.get(position);
			  
			  // Rows are recycled between header and record use, so every part is hidden first and
			  // only those of this row's type are shown.
			  textView1.setVisibility(View.INVISIBLE);
			  textView2.setVisibility(View.INVISIBLE);
			  textView3.setVisibility(View.INVISIBLE);
			  button1.setVisibility(View.INVISIBLE);
			  img.setVisibility(View.INVISIBLE);
			  
			  if(tmpCameraRecordMy.header.length() > 0)
			  {
				  textView1.setText(tmpCameraRecordMy.header+":00");
				  textView1.setVisibility(View.VISIBLE);
			  }
			  else
			  {
				  textView2.setVisibility(View.VISIBLE);
				  textView3.setVisibility(View.VISIBLE);
				  button1.setVisibility(View.VISIBLE);
				  img.setVisibility(View.VISIBLE);
				  
				  SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				  String date = format.format(tmpCameraRecordMy.time_s);
				  
				  textView2.setText(date);
				  
				  // Length in seconds is end minus start; a negative span gets 1800 added until it
				  // is non-negative, e.g. -300 becomes 1500 and shows as 25 minutes.
				  long mTime = (tmpCameraRecordMy.time_e - tmpCameraRecordMy.time_s)/1000;
				  
				  while(mTime < 0)
				  {
					  mTime += 1800;
				  }
						
				  String str = "";
				  String strTime = "";
				  
				  // creater 1 always shows a fixed 15-second length; other records show whole
				  // minutes, so 299 s shows as 4.
				  if(tmpCameraRecordMy.creater == 1)
				  {
					  str = getString(R.string.my_alarm_video);
					  strTime = 15+getString(R.string.my_second);
				  }
				  else
				  {
					  str = getString(R.string.my_auto_video);
					  strTime = (mTime/60)+getString(R.string.my_minute);
				  }
				  
				  textView3.setText(str+" "+strTime);
				  
				  button1.setOnClickListener(new View.OnClickListener() 
				  {
					    public void onClick(View arg0) 
					    {
					    	ValtaBexApplication.MyLog("e", "myu", "myRecordList play video "+tmpCameraRecordMy.filename);
							// The chosen record is stored on the activity before PlayVideoRecord
							// hands it on.
							recordPlay = tmpCameraRecordMy;
							PlayVideoRecord();
							
					    }
				  });
			  }
			  
			  return v;
		  }
	}
	
	/**
	 * PlayVideoRecord opens VideoForMap for the chosen record through static fields on
	 * ValtaBexApplication and a Bundle; cameraInfo must not be null here.
	 */
	public void PlayVideoRecord()
	{
		AccountCameraListActivity.AccountCameraInfo mAccountsInfo = cameraInfo;
		
		// The record travels through the static ValtaBexApplication.recordPlay, not through the
		// Bundle.
		ValtaBexApplication.recordPlay = recordPlay;
		ValtaBexApplication.deviceVersion = "vRec";
		
		ValtaBexApplication.isAudioOnly = 0;
		ValtaBexApplication.myRetryNVSTime = 2000;
		AccountCameraVideoActivity.isHD_SD_First = 0;
		
		ValtaBexApplication.fromCall = 0;
		ValtaBexApplication.fromSingleUICall = 0;
		
		Intent i = new Intent(AccountCameraRecordListActivity.this, VideoForMap.class);
		
		// The PTZ ability is copied only while abilityUpatated is 0.
		if(mAccountsInfo.abilityUpatated == 0)
		{
			ValtaBexApplication.cameraPTZAbility = mAccountsInfo.cameraPTZAbility;
		}
		
		Bundle mBundleRecord = new Bundle();
		mBundleRecord.putString("mapFlag", "1");
	    // The id must parse as an integer for both NVTid and myCameraID.
	    mBundleRecord.putInt("NVTid", Integer.valueOf(mAccountsInfo.id));
	    mBundleRecord.putString("account", "admin");
	    mBundleRecord.putString("myNVSIP", mAccountsInfo.nvsAddress);
	    mBundleRecord.putString("myCameraSN", mAccountsInfo.sn);
	    mBundleRecord.putInt("myCameraID", Integer.valueOf(mAccountsInfo.id));
	    mBundleRecord.putLong("myNVSID", mAccountsInfo.nvsID);
	    mBundleRecord.putByteArray("myCameraDirectKey", mAccountsInfo.directKey);
	    mBundleRecord.putString("myLocalIP", mAccountsInfo.localIP);
	    mBundleRecord.putString("isShare", mAccountsInfo.sharingUser);
	    
		account = account;
		password=password;
		// cameraID follows the camera being played.
		cameraID = mAccountsInfo.id;
		
		try {
		mBundleRecord.putString("cameraID", mAccountsInfo.id);
		mBundleRecord.putString("LocalIp", mAccountsInfo.localIP);	
		}
		catch(IndexOutOfBoundsException io){
			ValtaBexApplication.MyLog("i", "", "Neo:cameraID!!!");
		}
		mBundleRecord.putString("account", "admin");
		mBundleRecord.putString("groupID",mAccountsInfo.sn);
		ValtaBexApplication.MyLog("i", "", "Draco-----passwd---");
		mBundleRecord.putString("password",mAccountsInfo.adminPassword);
		
	    i.putExtras(mBundleRecord);
		try
	    {
	    	// A failure to start the activity is only printed.
	    	startActivity(i);
	    }
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * One row of the record list: a record, or, when header is non-empty, an hour-header row whose
	 * header holds a two-digit hour.
	 */
	class AccountCameraRecord
	{
		public String filename;
		public  int mark = 0;
		public  long len = 0;
		/**
		 * Descriptor time in seconds; time_e holds the same instant in milliseconds.
		 */
		public  long time = 0;
		/**
		 * Only 0 can pass the display filter; the adapter labels 1 as an alarm video.
		 */
		public  byte creater = 0;
		public  byte video_pt = 0;
		/**
		 * Start in milliseconds parsed from the filename; 0 until a display pass sets it.
		 */
		public  long time_s = 0;
		public  long time_e = 0;
		public  String header = "";
	}
}
