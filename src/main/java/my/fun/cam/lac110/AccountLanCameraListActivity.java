/*
 * Lists the cameras reachable from the phone, found two ways: LAN detection callbacks from
 * CameraDetect, and Wi-Fi scan results whose SSID carries a camera prefix. Both paths end in
 * OnNewCameraDetected, which merges entries by camera ID into the shared static cameraListAll
 * under cameraListLock, and the inner adapter draws one row per entry from that same list. The
 * static flags isAddSearch and isAssociate choose what a row does: pick a camera for adding,
 * return its ID to the caller, or open it over the LAN or through its own access point. A refresh
 * clears both lists, restarts detection and scanning, and shows a blocking spinner until a camera
 * arrives or the timeout message fires. On return from a launched activity, the phone is moved
 * back to the Wi-Fi network saved at click time.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ValtaBex.Core.CameraDetect;
import com.ValtaBex.Core.CameraInfo;
import com.ValtaBex.Core.NVSConnection;
import com.ValtaBex.Core.NVTInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Registered as the detector's notification target on each refresh, so the detector reports to
 * whichever instance refreshed last.
 */
public class AccountLanCameraListActivity extends Activity implements CameraDetect.INotification {
	private WifiManager wifi = null;

	static final int MY_STATUS_FIRST = 4001;
	static final int MY_STATUS_ERROR_ROUTER_INTERNET = 4002;
	static final int MY_STATUS_ERROR_WIFI_PASSWORD = 4003;
	static final int MY_STATUS_ERROR_CAMERA_PASSWORD = 4004;
	static final int MY_STATUS_ERROR_CAMERA_SETTING = 4005;
	
	private static int myStatus = MY_STATUS_FIRST;

	private static String wifiPassword = null;
	private static ScanResult wifiSelected = null;
	public static NVSConnection mNVSConnection = null;
	public static NVSConnection mNVSConnectionConnecting = null;
	public static boolean isConnected = false;
	public static NVTInfo nvtConnecting = null;
	
	/**
	 * Set to 1 for selection mode: rows only hand the chosen ID and IP back to
	 * AccountCameraAddActivity, and the SSID scan receiver is not registered.
	 */
	public static int isAddSearch = 0;
	/**
	 * IDs the user already owns; in selection mode a matching row gets the "already added" suffix,
	 * compared as strings against the decimal camera ID.
	 */
	public static ArrayList<String> listUserCamera = new ArrayList<String>();
	/**
	 * Nonzero selects association mode: a different row layout, no connect or reset buttons, and a
	 * row click returns its CameraID to the caller.
	 */
	public static int isAssociate = 0;
	
	private final String SNAP_DIR_PATH = "lac110_/snap";
	
	/**
	 * Static, so it is replaced on every onCreate; it wraps cameraListAll itself, not a copy, so a
	 * notifyDataSetChanged call is all it needs to see list edits.
	 */
	private static AccountLanCameraListItemAdapter adapter = null;
    private static final Object ssidListLock = new Object ();
    /**
     * Camera IDs already reported from scan results during the current refresh, so repeated
     * SCAN_RESULTS_AVAILABLE broadcasts report each access point only once. Guarded by
     * ssidListLock.
     */
    public static ArrayList<Long> addSSIDList = new ArrayList<Long>();
    private static final Object cameraListLock = new Object ();
    /**
     * Guarded by cameraListLock; it is read by getView and written by the detection callbacks and
     * by refreshes.
     */
    public static ArrayList<CameraInfo> cameraListAll = new ArrayList<CameraInfo>();
    private static final int MY_MESSAGE_DISPLAY_CAMERA_LIST = 33001;

    /**
     * Static so the wait state outlives a pause: onPause hides the spinner, and onResume shows it
     * again while this flag is still set.
     */
    private static boolean isProgress = false;
	private ProgressDialog progressDialog = null;
	/**
	 * Bumped each time the user cancels the spinner with Back; handleMessage drops messages whose
	 * arg2 differs from it.
	 */
	static int requestSeq = 0;

	/**
	 * The connection that was active when a camera was opened; onActivityResult uses it to
	 * reconnect to that network afterwards.
	 */
	private static WifiInfo lastWifiInfo = null;
	dbHelper SQLHelper;
	SQLiteDatabase db;
	int addWifi = -1;
	private int isWifiPasswordOK = 0;
	/**
	 * Any existing dialog is dismissed first, so repeated calls with true leave a single spinner
	 * rather than stacked dialogs.
	 */
	private void setUIToWait(boolean isWaitForEvent) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWaitForEvent + " " + progressDialog);
		if (isWaitForEvent == true) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar mProgressBar = new ProgressBar(this);
			layout.addView(mProgressBar);
	        // ProgressDialog.show with no title or message, after which the content is replaced by
	        // the bare spinner layout built above.
	        progressDialog = ProgressDialog.show(AccountLanCameraListActivity.this, null, null);
			progressDialog.setContentView(layout);
	        progressDialog.setOnKeyListener(
		    		new DialogInterface.OnKeyListener() {
		    			@Override
		    			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event) {
		    				// Only the first Back press counts, since key repeats are ignored. It
		    				// cancels the wait by moving requestSeq on, so replies tagged with the
		    				// old sequence are discarded.
		    				if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
		    					ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
		    					requestSeq++;
		    					progressDialog.dismiss();
		    					return true;
		    				}
		    				return false;
		    			}
		    	  	}
		    );
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The dialog is tied to this window, so it is removed while the activity is not in front;
		// isProgress is kept so onResume can restore it.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress == true) {
			setUIToWait(true);
		}
	}

	public static String IntToIP( int i ){

		// Take the integer and mask off each byte in the integer
		// shift the masked value right by 0,8,16 and 24bits and then
		// convert it to a string and append it to the return value
		// along with the dot.

		return    ( i >>> 24 )            + "." +
		Integer.toString(( i & 0x00FFFFFF ) >>> 16 )   + "." +
		Integer.toString(( i & 0x0000FFFF ) >>> 8  )   + "." +
		Integer.toString(  i & 0x000000FF );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Detection is stopped before finishing, because the detector is a shared singleton that
		// would otherwise keep running for this finished instance.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			CameraDetect.getInstance().StopDetect();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "isAssociate " + isAssociate);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(this.getApplicationContext()));
		// When the send-log flag is 1, it is cleared and the activity closes at once without
		// building any UI.
		if (SystemParameterUtil.getSendLog(this.getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
			finish();
			return;
		}
			
		// Clears the record-list credentials held in AccountCameraRecordListActivity's statics
		// each time this list opens.
		AccountCameraRecordListActivity.account = "";
		AccountCameraRecordListActivity.password = "";
		AccountCameraRecordListActivity.cameraID = "";
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐去标题栏（应用程序的名字）
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐去状态栏部分(电池等图标和一切修饰部分)

		setContentView(R.layout.account_lan_camera_list);
		
        // The list is emptied and the adapter rebuilt under the lock, since detector callbacks may
        // still be touching the shared list from an earlier instance.
        synchronized (cameraListLock) {
			cameraListAll.clear();
			if (isAssociate == 0) {
				adapter = new AccountLanCameraListItemAdapter(this,
				                R.layout.account_lan_camera_listitem, cameraListAll);
			} else {
				adapter = new AccountLanCameraListItemAdapter(this,
		                R.layout.account_assoc_camera_listitem, cameraListAll);
			}
        }

        final ListView listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(adapter);

        // Wi-Fi is switched on if it is off, since both the scan path and the reconnect logic need
        // it.
        wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi.isWifiEnabled() == false)
			wifi.setWifiEnabled(true);
		
		// Only logs each supplicant state change and flags an authentication error; it changes no
		// state.
		registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if(intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
				{
					ValtaBexApplication.MyLog("d", "WifiReceiver", ">>>>SUPPLICANT_STATE_CHANGED_ACTION<<<<<<");
					SupplicantState state = intent
							.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
					switch(state)
					{
					
					case ASSOCIATED:
						ValtaBexApplication.MyLog("i", "SupplicantState", "ASSOCIATED");
						break;
					
					case ASSOCIATING:
						ValtaBexApplication.MyLog("i", "SupplicantState", "ASSOCIATING");
						break;
					
					case COMPLETED:
						ValtaBexApplication.MyLog("i", "SupplicantState", "Connected");
						break;
					
					case DISCONNECTED:
						ValtaBexApplication.MyLog("i", "SupplicantState", "Disconnected");
						break;
					
	                case DORMANT:
                        ValtaBexApplication.MyLog("i", "SupplicantState", "DORMANT");
                        break;
                    
                    case FOUR_WAY_HANDSHAKE:
                        ValtaBexApplication.MyLog("i", "SupplicantState", "FOUR_WAY_HANDSHAKE");
                        break;

                    case GROUP_HANDSHAKE:
                        ValtaBexApplication.MyLog("i", "SupplicantState", "GROUP_HANDSHAKE");
                        break;
                    
                    case INACTIVE:
                        ValtaBexApplication.MyLog("i", "SupplicantState", "INACTIVE");
                        break;
                    
                    case INVALID:
                        ValtaBexApplication.MyLog("i", "SupplicantState", "INVALID");
                        break;
                    
                    case SCANNING:
                        ValtaBexApplication.MyLog("i", "SupplicantState", "SCANNING");
                        break;
                    
                    case UNINITIALIZED:
                        ValtaBexApplication.MyLog("i", "SupplicantState", "UNINITIALIZED");
                        break;

                    default:
                        ValtaBexApplication.MyLog("i", "SupplicantState", "Unknown");
                        break;					
					}
					
                    // The extra is absent on most broadcasts, so -1 is the default and only an
                    // explicit authentication error is logged.
                    int supl_error=intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,-1);
                    if(supl_error == WifiManager.ERROR_AUTHENTICATING)
                    {
                        ValtaBexApplication.MyLog("i", "ERROR_AUTHENTICATING",
                        		"ERROR_AUTHENTICATING!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                    }					
				}
			}
		},
		new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		
		if (isAddSearch == 0) {
			// Camera access points are recognised by their SSID prefix, followed by the camera ID
			registerReceiver(new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent) {
					// The try wraps the whole loop, so an SSID whose suffix is not a number makes
					// Long.parseLong throw and skips the remaining scan results of this broadcast.
					try {
						int i;
						for (i=0;i<wifi.getScanResults().size();i++) {
							ValtaBexApplication.MyLog("e","myu","ssid: " + wifi.getScanResults().get(i).SSID);
							if ((wifi.getScanResults().get(i).SSID.startsWith("IoTGW_")) ||
									(wifi.getScanResults().get(i).SSID.startsWith("3gcam_")) ||
									(wifi.getScanResults().get(i).SSID.startsWith("RalnoRia_")) ||
									(wifi.getScanResults().get(i).SSID.startsWith("AlarmSecur_"))) {
								ValtaBexApplication.MyLog("e","myu","Camera ssid: " + wifi.getScanResults().get(i).SSID);
								CameraInfo cameraInfo = new CameraInfo();
								cameraInfo.mNVSAddress = 0;
								cameraInfo.mIpAddress1 = 0;
								cameraInfo.mCameraType = 0;
								cameraInfo.mLocal = 0;
								// The ID is the decimal text after the prefix; for example
								// "3gcam_12345" gives substring(6) = "12345" and mCameraID 12345.
								// Zero address fields mark the entry as known only from its access
								// point.
								if (wifi.getScanResults().get(i).SSID.startsWith("3gcam_")) {
									cameraInfo.apCap = wifi.getScanResults().get(i).capabilities;
									cameraInfo.apMode = -1;
									cameraInfo.mIpAddress0 = 0;
									cameraInfo.mCameraID = Long.parseLong(wifi.getScanResults().get(i).SSID.substring(6));
								} else if (wifi.getScanResults().get(i).SSID.startsWith("RalnoRia_")) {
									cameraInfo.apCap = wifi.getScanResults().get(i).capabilities;
									cameraInfo.apMode = -2;
									cameraInfo.mIpAddress0 = 0;
									// "RalnoRia_" is 10 characters long.
									cameraInfo.mCameraID = Long.parseLong(wifi.getScanResults().get(i).SSID.substring(10));
								} else if (wifi.getScanResults().get(i).SSID.startsWith("IoTGW_")) {
									cameraInfo.apCap = wifi.getScanResults().get(i).capabilities;
									cameraInfo.apMode = -99;
									cameraInfo.mIpAddress0 = 0;
									cameraInfo.mCameraID = Long.parseLong(wifi.getScanResults().get(i).SSID.substring(6));
								} else if (wifi.getScanResults().get(i).SSID.startsWith("AlarmSecur_")) {
									cameraInfo.apCap = wifi.getScanResults().get(i).capabilities;
									cameraInfo.apMode = -3;
									cameraInfo.mIpAddress0 = 0;
									cameraInfo.mCameraID = Long.parseLong(wifi.getScanResults().get(i).SSID.substring(11));
								}
								
								// Checked and then added in two separate lock sections; the first
								// sighting of an ID in this refresh is passed on, and later
								// sightings are dropped.
								boolean isFound = false;
								synchronized (ssidListLock) {
									int z;
									for (z=0;z<addSSIDList.size();z++) {
										if (addSSIDList.get(z) == cameraInfo.mCameraID) {
											isFound = true;
											break;
										}
									}
								}
								if (isFound == false) {
									synchronized (ssidListLock) {
										addSSIDList.add(cameraInfo.mCameraID);
									}
									OnNewCameraDetected(cameraInfo);
								}
							}
						}
					} catch (Exception e) {
						ValtaBexApplication.MyLog("e", "myu", "wifi ssid onReceive", e);
					}
				}
		    }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}

		registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info.isConnected())
				{
					WifiInfo wifiInfo = wifi.getConnectionInfo();
	                int ip = wifiInfo.getIpAddress();
	                String ipString = String.format("%d.%d.%d.%d",
	                        ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff,
	                        ip >> 24 & 0xff);
	                  
				}
			}
		},
		new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // onCreate already runs on the UI thread, so this executes at once; the isFinishing check
        // skips the first refresh when the activity is already closing.
        runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing() == false) {
					OnClickRefreshList(null);
				}
			}
		});
	}

	public void OnClickRefreshList(View v) {
		// Set before the wait is shown, so a pause and resume during detection puts the spinner
		// back.
		isProgress = true;
		setUIToWait(true);
		// Emptying the SSID list lets access points already seen be reported again by the next
		// scan.
		synchronized (ssidListLock) {
			addSSIDList.clear();
		}
        synchronized (cameraListLock) {
			cameraListAll.clear();
        }
        // Clears the rows on screen right away, before any camera from the new search arrives.
        adapter.notifyDataSetChanged();
		// The detector is re-pointed at this instance on every refresh. Its callbacks can arrive
		// off the UI thread, so they hand themselves to the UI thread, which edits the list.
		CameraDetect.getInstance().SetCameraNofity(this);
        CameraDetect.getInstance().StartDetect();
        wifi.startScan();
        // Detection has no end of its own, so with no camera found the wait is ended after one
        // detector period (30 s), in which every camera present broadcasts at least once.
        handler.removeMessages(MY_MESSAGE_DISPLAY_CAMERA_LIST);
        handler.sendEmptyMessageDelayed(MY_MESSAGE_DISPLAY_CAMERA_LIST, 30 * 1000);
	}
	
	public void OnClickBack(View v) {
		CameraDetect.getInstance().StopDetect();
		finish();
	}

	Functions functions = new Functions();
	public CameraInfo cameraConnecting = null;	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Nothing to restore when no camera was opened from this list, or when the saved
	    // connection had no known SSID.
	    if (lastWifiInfo == null) {
	    	return;
	    }
	    if (lastWifiInfo.getSSID().contains("unknown ssid")) {
	    	return;
	    }
		ValtaBexApplication.MyLog("e","myu", "lastWifiInfo.getSSID() " + lastWifiInfo.getSSID());

		WifiManager wifi = (WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Already back on the saved network: nothing to do, and the list stays open.
		if (wifi.getConnectionInfo() != null) {
		    if (lastWifiInfo.getSSID().equals(wifi.getConnectionInfo().getSSID()) == true &&
		    		lastWifiInfo.getSSID().contains(wifi.getConnectionInfo().getSSID()) == true) {
		    	return;
		    }
		}
		
	    // Reconnect to the Wi-Fi network that was active before the camera was opened
	    isProgress = true;
	    // Runs for every request code: the video screen (98765) and the gateway Wi-Fi setup
	    // (223344) both lead here.
	    setUIToWait(true);
	    // Connecting and polling block for up to 10 s, so they run off the UI thread; the outer
	    // wifi local is captured by the runnable.
	    new Thread(new Runnable() {
		public void run() {
		    List<WifiConfiguration> tmpList = wifi.getConfiguredNetworks();
		    int xx;
		    // Picks the first configured network whose SSID equals or contains the saved one;
		    // enableNetwork with true also disables the other networks so that this one is chosen.
		    for(xx=0;xx<tmpList.size();xx++) {
				ValtaBexApplication.MyLog("e","myu", "a tmpList.get(i).SSID: " + tmpList.get(xx).SSID);
		    	if (tmpList.get(xx).SSID.equals(lastWifiInfo.getSSID()) == true ||
		    			tmpList.get(xx).SSID.contains(lastWifiInfo.getSSID()) == true) {
		    		boolean enablenetwork = wifi.enableNetwork(tmpList.get(xx).networkId, true);
					ValtaBexApplication.MyLog("e","myu", "wifi.enableNetwork renable " + enablenetwork);
		    		break;
		    	}
		    }

		    // Polls 20 times at 500 ms, about 10 s in all, and stops early once the saved SSID
		    // reports COMPLETED; after that it carries on whether or not the reconnect succeeded.
		    int checkConnectWifiTimes = 20;
		    WifiInfo tmpInfo = null;
		    while (checkConnectWifiTimes > 0) {
		    	checkConnectWifiTimes--;

		    	tmpInfo = wifi.getConnectionInfo();
				ValtaBexApplication.MyLog("e","myu", "tmpInfo " + tmpInfo.getSSID() + " " + tmpInfo.getSupplicantState().toString());
		    	if (tmpInfo != null) {
				    if (tmpInfo.getSSID().contains(lastWifiInfo.getSSID()) == true &&
				    		tmpInfo.getSupplicantState() == SupplicantState.COMPLETED) {
				    	break;
				    }
		    	}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    }

		    isProgress = false;
		    // Consumers are told which SSID the camera broadcasts as: -1 is "3gcam_", -2
		    // "RalnoRia_", -3 "AlarmSecur_" and -99 "IoTGW_". Any other value, 0 included, means
		    // the camera was only seen on the LAN.
		    setUIToWait(false);
		    // A non-empty cameraAP means the last session went through a camera's access point, so
		    // the list is closed after moving back to the home network.
		    if (AccountCameraVideoActivity.cameraAP.length() > 0) {
		    	CameraDetect.getInstance().StopDetect();
				finish();
		    }
		}
	    }).start();
	}
	
	/**
	 * Created on the UI thread with the default constructor, so it runs there. The detection
	 * callbacks also call dispatchMessage directly, which runs handleMessage at once on the
	 * calling thread.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("e", "myu", "accountlan handleMessage isFinishing" + isFinishing());
			if (isFinishing() == true) {
				return;
			}
			ValtaBexApplication.MyLog("mlog","myu","handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			
			// Handled before the sequence check, because messages from obtainMessage and
			// sendEmptyMessageDelayed carry arg2 0. Any arrival, first camera or timeout, ends the
			// wait and redraws the list.
			if (msg.what == MY_MESSAGE_DISPLAY_CAMERA_LIST) {
				ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_DISPLAY_CAMERA_LIST");
				isProgress = false;
				setUIToWait(false);
				adapter.notifyDataSetChanged();
			}
			
			// Messages from a cancelled request, one whose arg2 no longer equals requestSeq, stop
			// here.
			if (msg.arg2 != requestSeq) {
				return;
			}
			
			ValtaBexApplication.MyLog("e", "myuflowa", "handleMessage" + msg.what + " " + msg.arg1 + " " + mNVSConnection + " " + mNVSConnectionConnecting);
			switch (msg.what) {
			default:
				break;
			}
		}
	};	
	
	@Override
	public void OnNewCameraDetected(CameraInfo cameraInfo) {		
	    ValtaBexApplication.MyLog("e","myu", "OnNewCameraDetected " + cameraInfo.mCameraID);
	    // The detector may call from a worker thread. The call is re-posted to the UI thread, so
	    // that thread alone edits the list and notifies the adapter.
	    if (Looper.myLooper() != Looper.getMainLooper()) {
	    	final CameraInfo detected = cameraInfo;
	    	runOnUiThread(new Runnable() { public void run() { OnNewCameraDetected(detected); } });
	    	return;
	    }
        // Merge by camera ID. A LAN entry that gains an AP mode moves to the top, and an AP-only
        // entry that gains an IP is replaced in place.
        boolean isFound = false;
        int i;
        synchronized (cameraListLock) {
        	if (cameraListAll.size() != 0) {
	        	// An existing entry is only merged when the new one adds an AP mode or a LAN address
	        	for (i=0;i<cameraListAll.size();i++) {
	        		if (cameraListAll.get(i).mCameraID == cameraInfo.mCameraID) {
	        			CameraInfo cInfo = cameraListAll.get(i);
	        			// Example: ID 42 is listed from the LAN with apMode 0 and a scan reports
	        			// 3gcam_42 with apMode -1. The existing entry takes apMode -1 and the AP
	        			// capabilities.
	        			if ((cInfo.apMode == 0) && (cameraInfo.apMode != 0)) {
	        				isFound = true;
	        				ValtaBexApplication.MyLog("e","myu","add apmode");
	        				cInfo.apMode = cameraInfo.apMode;
	        				cInfo.apCap = cameraInfo.apCap;
	        				// Inserting at 0 shifts the old slot to i+1, which is then removed, so
	        				// the same entry object ends up first.
	        				cameraListAll.add(0, cInfo);
	        				cameraListAll.remove(i+1);
	        				break;
	        			} else if ((cInfo.mIpAddress0 == 0) && (cameraInfo.mIpAddress0 != 0)) {
	        				// The new LAN entry replaces the old one at the same index and keeps
	        				// its AP mode and capabilities, so the row still offers the AP
	        				// connection.
	        				isFound = true;
	        				cameraInfo.apMode = cInfo.apMode;
	        				cameraInfo.apCap = cInfo.apCap;
	        				cameraListAll.set(i, cameraInfo);
	        				break;
	        			}
	        		}
	        	}
        	}
	        if (isFound == false) {
	    	    // New entries that can be reached through an access point go to the top; LAN-only
	    	    // ones are appended.
	    	    if (cameraInfo.apMode != 0) {
	        	    cameraListAll.add(0, cameraInfo);
	    	    } else {
		            cameraListAll.add(cameraInfo);
	    	    }
	        }
        }

        handler.dispatchMessage(handler.obtainMessage(MY_MESSAGE_DISPLAY_CAMERA_LIST));
	}

	@Override
	public void OnCameraLost(CameraInfo cameraInfo) {
		ValtaBexApplication.MyLog("e","myu", "OnCameraLost " + cameraInfo.mCameraID);
		// Same UI-thread hand-off as OnNewCameraDetected; only the first entry with a matching ID
		// is removed.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			final CameraInfo lost = cameraInfo;
			runOnUiThread(new Runnable() { public void run() { OnCameraLost(lost); } });
			return;
		}
        synchronized (cameraListLock) {
			ListIterator<CameraInfo> it = cameraListAll.listIterator();
			while (it.hasNext()) {
				if (it.next().mCameraID == cameraInfo.mCameraID) {
					it.remove();
					break;
				}
			}
        }
		handler.dispatchMessage(handler.obtainMessage(MY_MESSAGE_DISPLAY_CAMERA_LIST));
	}
	
	/**
	 * Rows are built from the list passed in, which is the shared cameraListAll, and are read
	 * under cameraListLock.
	 */
	class AccountLanCameraListItemAdapter extends ArrayAdapter<CameraInfo> {
		List<CameraInfo> cameraList = null;
		AccountLanCameraListItemAdapter myThis;
		public AccountLanCameraListItemAdapter(Context context, int viewResourceID, List<CameraInfo> cameraList) {
			super(context, viewResourceID, cameraList);
			myThis = this;
			this.cameraList = cameraList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			final View myConvertView;
			// Recycled views are reused only within one instance, and isAssociate picks the same
			// layout as the adapter's constructor.
			if (convertView == null) {
				if (isAssociate == 0) {
					myConvertView = inflater.inflate(R.layout.account_lan_camera_listitem, null);
				} else {
					myConvertView = inflater.inflate(R.layout.account_assoc_camera_listitem, null);
				}
			} else {
				myConvertView = convertView;
			}
			
			final String cameraIP;
			final String cameraAP;
			final String cameraAPCap;
			final String cameraID;
			// The reset button is hidden and its listener cleared first, so a recycled row never
			// keeps the previous camera's action.
			Button mImgButtonConfig = (Button)(myConvertView.findViewById(R.id.button130));
			mImgButtonConfig.setVisibility(View.GONE);
			mImgButtonConfig.setOnClickListener(null);
			synchronized (cameraListLock) {
				// A position past the end, after the list shrank before a redraw, gives empty
				// strings instead of an exception.
				if (cameraList != null && position < cameraList.size()) {
					cameraIP = IntToIP(cameraList.get(position).mIpAddress0);
					cameraID = ""+cameraList.get(position).mCameraID;
					TextView tv = (TextView)(myConvertView.findViewById(R.id.textView3));
					tv.setText(""+cameraList.get(position).mCameraID);
					TextView tv2 = (TextView)(myConvertView.findViewById(R.id.textView2));
					tv2.setVisibility(View.GONE);
					TextView tv3 = (TextView)(myConvertView.findViewById(R.id.textView8));
					tv3.setVisibility(View.GONE);
					FrameLayout layoutLeft = (FrameLayout)(myConvertView.findViewById(R.id.layoutLeft));
					// Selection mode shows no AP details; a row click writes the ID and dotted IP
					// into AccountCameraAddActivity's statics and closes this list.
					if (isAddSearch == 1) {
						for (int my=0;my<listUserCamera.size();my++) {
							if (listUserCamera.get(my).equals(cameraID) == true) {
								tv.setText(cameraID + " " + getText(R.string.my_already_added));
								break;
							}
						}
						cameraAP = "";
						cameraAPCap = "";
						layoutLeft.setVisibility(View.GONE);
						final String myCameraIDTmp = cameraID;
						final String myCameraIPTmp = cameraIP;
						myConvertView.setOnClickListener (
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ValtaBexApplication.MyLog("mlog","myu","AccountLanCameraList convertView onClick ");
										AccountCameraAddActivity.myLanCameraSelect = myCameraIDTmp;
										AccountCameraAddActivity.myLanCameraAddress = myCameraIPTmp;
										finish();
									}
								});
					} else {						
						// Each AP mode sets the AP label and the cameraAP SSID, built from the
						// prefix and decimal ID; the IP line is added only once a LAN address is
						// known, that is when it is nonzero.
						if (isAssociate == 0) {
							layoutLeft.setVisibility(View.VISIBLE);
							if (cameraList.get(position).apMode == -1) {
								if (cameraList.get(position).mIpAddress0 == 0) {
									tv3.setText(getText(R.string.wifiap) + ": 3gcam_" + cameraList.get(position).mCameraID);
									cameraAP = "3gcam_" + cameraList.get(position).mCameraID;
									cameraAPCap = cameraList.get(position).apCap;
									tv3.setVisibility(View.VISIBLE);
								} else {
									tv2.setText("IP: " + IntToIP(cameraList.get(position).mIpAddress0) + "(" + getText(R.string.LAN) + ")");
									tv3.setText(getText(R.string.wifiap) + ": 3gcam_" + cameraList.get(position).mCameraID);
									tv2.setVisibility(View.VISIBLE);
									tv3.setVisibility(View.VISIBLE);
									cameraAP = "3gcam_" + cameraList.get(position).mCameraID;
									cameraAPCap = cameraList.get(position).apCap;
								}
							} else if (cameraList.get(position).apMode == -2) {
								if (cameraList.get(position).mIpAddress0 == 0) {
									tv3.setText(getText(R.string.wifiap) + ": RalnoRia_" + cameraList.get(position).mCameraID);
									tv3.setVisibility(View.VISIBLE);
									cameraAP = "RalnoRia_" + cameraList.get(position).mCameraID;
									cameraAPCap = cameraList.get(position).apCap;
								} else {
									tv2.setText("IP: " + IntToIP(cameraList.get(position).mIpAddress0) + "(" + getText(R.string.LAN) + ")");
									tv3.setText(getText(R.string.wifiap) + ": RalnoRia_" + cameraList.get(position).mCameraID);
									tv2.setVisibility(View.VISIBLE);
									tv3.setVisibility(View.VISIBLE);
									cameraAP = "RalnoRia_" + cameraList.get(position).mCameraID;
									cameraAPCap = cameraList.get(position).apCap;
								}
							} else if (cameraList.get(position).apMode == -3) {
								if (cameraList.get(position).mIpAddress0 == 0) {
									tv3.setText(getText(R.string.wifiap) + ": AlarmSecur_" + cameraList.get(position).mCameraID);
									tv3.setVisibility(View.VISIBLE);
									cameraAP = "AlarmSecur_" + cameraList.get(position).mCameraID;
									cameraAPCap = cameraList.get(position).apCap;
								} else {
									tv2.setText("IP: " + IntToIP(cameraList.get(position).mIpAddress0) + "(" + getText(R.string.LAN) + ")");
									tv3.setText(getText(R.string.wifiap) + ": AlarmSecur_" + cameraList.get(position).mCameraID);
									tv2.setVisibility(View.VISIBLE);
									tv3.setVisibility(View.VISIBLE);
									cameraAP = "AlarmSecur_" + cameraList.get(position).mCameraID;
									cameraAPCap = cameraList.get(position).apCap;
								}
							} else if (cameraList.get(position).apMode == -99) {
								// Gateway rows hide the left area but keep its space, and they
								// never show an IP line.
								layoutLeft.setVisibility(View.INVISIBLE);								
								tv3.setText(getText(R.string.wifiap) + ": IoTGW_" + cameraList.get(position).mCameraID);
								tv3.setVisibility(View.VISIBLE);
								cameraAP = "IoTGW_" + cameraList.get(position).mCameraID;
								cameraAPCap = cameraList.get(position).apCap;
							} else {
								// Any other apMode, 0 included, is a LAN-only camera: the IP line
								// is shown and the row offers no AP connection.
								cameraAP = "";
								cameraAPCap = "";
								tv2.setText("IP: " + IntToIP(cameraList.get(position).mIpAddress0) + "(" + getText(R.string.LAN) + ")");
								tv2.setVisibility(View.VISIBLE);
							}
						} else {
							// Association rows carry no AP data, so the connect logic below does
							// not run for them.
							cameraAP = "";
							cameraAPCap = "";
						}
					}
				} else {
					// Empty values keep the final strings assigned for the click handlers below.
					cameraIP = "";
					cameraID = "";
					cameraAP = "";
					cameraAPCap = "";
				}
			}

			if (isAssociate == 0) {
				ValtaBexApplication.MyLog("mlog","myu","cameraIP cameraID cameraAP " + cameraIP + " " + cameraID + " " + cameraAP + " " + cameraAPCap);
				// LAN connection: connectMode 0 plus the row's IP, ID and AP data are handed over
				// in AccountCameraVideoActivity's statics before it starts.
				Button mImgButtonConnect = (Button)(myConvertView.findViewById(R.id.button4));
				mImgButtonConnect.setOnClickListener (
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
							    // Saved so that onActivityResult can move the phone back to this
							    // network after the video screen closes.
							    lastWifiInfo = wifi.getConnectionInfo();								
								ValtaBexApplication.MyLog("e","myu","Click connectMode 0 cameraIP cameraID cameraAP " + cameraIP + " " + cameraID + " " + cameraAP);
								AccountCameraVideoActivity.connectMode = 0;
								AccountCameraVideoActivity.cameraIP = cameraIP;
								AccountCameraVideoActivity.cameraID = cameraID;
								AccountCameraVideoActivity.cameraAP = cameraAP;
								AccountCameraVideoActivity.cameraSelectedCapabilities = cameraAPCap;
								AccountCameraVideoActivity.isRecPlay = 0;
								AccountCameraVideoActivity.isHD_SD_First = 0;
								
								Intent intent = new Intent(AccountLanCameraListActivity.this,AccountCameraVideoActivity.class);
								startActivityForResult(intent, 98765);
							}
						});

				mImgButtonConfig.setVisibility(View.VISIBLE);
				// Reset button for LAN-only rows; it is hidden again below when the camera has an
				// access point.
				mImgButtonConfig.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								final Dialog dialogView = new Dialog(AccountLanCameraListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogView.setContentView(R.layout.account_dialog_yes_no);
								dialogView.setCancelable(false);
								TextView tv = (TextView)dialogView.findViewById(R.id.textView2);
								Button buttonLeft = (Button)dialogView.findViewById(R.id.button1);
								Button buttonRight = (Button)dialogView.findViewById(R.id.button2);
								// The left button only closes the confirmation; nothing is sent.
								buttonLeft.setOnClickListener(new Button.OnClickListener(){
									@Override
									public void onClick(View buttonView) {
										dialogView.dismiss();
									}
								});
								// The right button confirms: the spinner is shown and the UDP
								// broadcast runs on its own thread, because network I/O cannot run
								// on the UI thread.
								buttonRight.setOnClickListener(new Button.OnClickListener(){
									@Override
									public void onClick(View buttonView) {
										dialogView.dismiss();
										isProgress = true;
										setUIToWait(true);
										
										Thread thread = new Thread(new Runnable(){
											@Override
											public void run(){
												try {
													WifiManager wm = (WifiManager)ValtaBexApplication.mContext.getSystemService(Context.WIFI_SERVICE);
													// DhcpInfo stores addresses with the first octet in
													// the lowest byte, which is why quads[k] is taken
													// from bits k*8 upward.
													DhcpInfo dhcp = wm.getDhcpInfo();
													int ip = dhcp.ipAddress & dhcp.netmask;
													int broadcast = dhcp.ipAddress | (~dhcp.netmask);
													
													byte[] quads = new byte[4];
												    for (int k = 0; k < 4; k++)
												      quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
												    InetAddress tmpAddr = InetAddress.getByAddress(quads);

												    ValtaBexApplication.MyLog("mlog","myu","AccountLanCameraList broadcast tmpAddr" + tmpAddr);
												    
												    // broadcast "MyReset" followed by characters 6 to 9 of the camera ID
												    DatagramSocket socket = new DatagramSocket(7777); 								    
											        // Binds local port 7777 and sends to port 7777; if
											        // the local port is already in use the constructor
											        // throws and the failure path clears the wait.
											        socket.setBroadcast(true);
											        // Eleven bytes: seven for the fixed text and four
											        // taken from the camera ID.
											        byte[] sendbyte = new byte[11];
											        sendbyte[0] = 'M';
											        sendbyte[1] = 'y';
											        sendbyte[2] = 'R';
											        sendbyte[3] = 'e';
											        sendbyte[4] = 's';
											        sendbyte[5] = 'e';
											        sendbyte[6] = 't';											    											    
													// The camera ID must be at least 10 characters long.
													// A shorter ID throws here, the exception is
													// logged below, the wait is cleared, and nothing is sent.
													sendbyte[7] = cameraID.getBytes()[6];
													sendbyte[8] = cameraID.getBytes()[7];
													sendbyte[9] = cameraID.getBytes()[8];
													sendbyte[10] = cameraID.getBytes()[9];
											        
											        DatagramPacket pack = new DatagramPacket(sendbyte, sendbyte.length, tmpAddr, 7777);
											        socket.send(pack);
											        socket.close();
													
													// After a successful send the list is refreshed,
													// which shows the wait again and restarts detection.
													runOnUiThread(new Runnable() {
														public void run() {
															if (isFinishing() == false) {
																OnClickRefreshList(null);
															}
														}
													});
												} catch (Exception e) {
													// Any failure (DHCP data, socket, short ID) is
													// logged and the wait is cleared on the UI thread.
													ValtaBexApplication.MyLog("e", "myu", "reset broadcast", e);
													runOnUiThread(new Runnable() {
														public void run() {
															isProgress = false;
															setUIToWait(false);
														}
													});
													
												}
											}
										});
										thread.start();
									}
								});

								tv.setText(R.string.my_reset);
								dialogView.show();
							}
						});
				
				Button mImgButtonConnect2 = (Button)(myConvertView.findViewById(R.id.button1));
				mImgButtonConnect2.setVisibility(View.GONE);
				// Cameras with an access point swap the reset button for the AP connect button.
				if (cameraAP.length() > 0) {
					mImgButtonConfig.setVisibility(View.GONE);
					mImgButtonConfig.setOnClickListener(null);
					mImgButtonConnect2.setVisibility(View.VISIBLE);
					mImgButtonConnect2.setOnClickListener (
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// apMode is read from the list when the button is clicked, not
									// when the row was drawn.
									if (cameraList.get(position).apMode == -99) {
										WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
									    lastWifiInfo = wifi.getConnectionInfo();
									    AccountCameraListActivity.lastWifiInfo = wifi.getConnectionInfo();
										// Gateways go to the Wi-Fi setup screen with request
										// 223344, passing the gateway SSID under the "password"
										// key; the saved connection is also stored for
										// AccountCameraListActivity.
										addWifi = 0;

										Intent intent = new Intent(AccountLanCameraListActivity.this,AccountCameraAddWifiActivity.class);
										Bundle bundle = new Bundle();		
										bundle.putString("account", "XXXmygatwayXXX");
										bundle.putString("password", cameraAP);
										intent.putExtras(bundle);
										startActivityForResult(intent, 223344); 
									} else {
										WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
									    lastWifiInfo = wifi.getConnectionInfo();								
										ValtaBexApplication.MyLog("e","myu","Click connectMode 1 cameraIP cameraID cameraAP " + cameraIP + " " + cameraID + " " + cameraAP);
										
										// Access point connection: connectMode 1 with the same
										// static handover as the LAN button.
										AccountCameraVideoActivity.connectMode = 1;
										AccountCameraVideoActivity.cameraIP = cameraIP;
										AccountCameraVideoActivity.cameraID = cameraID;
										AccountCameraVideoActivity.cameraAP = cameraAP;
										AccountCameraVideoActivity.cameraSelectedCapabilities = cameraAPCap;
										AccountCameraVideoActivity.isRecPlay = 0;
										AccountCameraVideoActivity.isHD_SD_First = 0;										
										Intent intent = new Intent(AccountLanCameraListActivity.this,AccountCameraVideoActivity.class);
										startActivityForResult(intent, 98765);										
									}
								}
							});
				}
			}

			// In association mode the whole row is the click target.
			if (isAssociate == 1) {
				myConvertView.setOnClickListener (
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ValtaBexApplication.MyLog("e","myu","isAssociate onClick");
								Bundle bundle = new Bundle();
								bundle.putString("CameraID", cameraID);
        	            
								Intent mIntent = new Intent();
								mIntent.putExtras(bundle);    					
								// Result code 99999 carries the chosen ID under "CameraID"; the
								// activity then closes.
								setResult(99999, mIntent);
								finish();
							}
						});
			}

			return myConvertView;
		}
	}
}
