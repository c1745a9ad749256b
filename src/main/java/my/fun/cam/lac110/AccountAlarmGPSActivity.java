/*
 * Shows one GPS position on a Google map and holds the code that fetches a device's recent GPS
 * history in the background. A caller sets the static tmpGPSLocation before the activity starts,
 * and onMapReady puts a red marker there. GetGPSHistoryThread_start runs the fetch on a worker
 * thread, logs in again and retries when the session is rejected, then posts the result to
 * handler. The static requestSeq links replies to requests: each request and each back-press on
 * the wait dialog increments it, and handler drops any reply whose tag no longer matches.
 */
package my.fun.cam.lac110;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnoria.lockclient.MyLockClient;

import java.util.ArrayList;
import java.util.Date;

public class AccountAlarmGPSActivity extends FragmentActivity implements OnMapReadyCallback{
	
	final int MY_MSG_GPS_HISTORY_LOG = 893453412;
	final int MY_MSG_GPS_HISTORY_LOG_N = 88422341;
	
	/**
	 * Shared by all instances; a reply whose arg2 differs from this value is treated as stale.
	 */
	static int requestSeq = 0;
	private static boolean isProgress = false;
	
	 private GoogleMap mMapViewGoogle = null;   
	
	String deviceID = "";
	/**
	 * Read only in onMapReady, so it must be set before the map is ready; if it is null, the map
	 * shows no marker.
	 */
	public static MyLockClient.MyGPSLocation tmpGPSLocation;

	/**
	 * Created on the activity's thread, so handleMessage runs there even though messages come from
	 * the worker thread; arg1 carries the server result and obj carries the filled location list.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	

			ValtaBexApplication.MyLog("mlog", "myu","account alarm gps handleMessage "+ msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("mlog", "myu","account alarm gps handleMessage isFinishing"+ isFinishing());
			
			// Replies that arrive after finish() are dropped before any UI work.
			if (isFinishing())
				return;
			
			switch (msg.what) {
			
			}
			
			// Ignore replies to requests that were cancelled or superseded
			if(msg.arg2 != requestSeq)
				return;
			
			
			switch (msg.what) {
			
			case MY_MSG_GPS_HISTORY_LOG:
			{
				break;
			}
			case MY_MSG_GPS_HISTORY_LOG_N:
			{
				break;
			}
			}
			
	
		}
	};
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismiss the dialog while paused; onResume shows it again if isProgress is still set.
		setUIToWait(false);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(isProgress)
			setUIToWait(true);
	}
	
	private ProgressDialog progressDialog = null;
   
	private void setUIToWait(boolean isWait) {

		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
		if(isWait)
		{
			// Dismiss the previous dialog first, so the only dialog on screen is the one held in
			// progressDialog.
			if (progressDialog != null)
				progressDialog.dismiss();
	        LinearLayout llayout = new LinearLayout(this);
	        llayout.setOrientation(LinearLayout.VERTICAL);
	        ProgressBar mProgress = new ProgressBar(this);      
	        llayout.addView(mProgress);
			progressDialog = ProgressDialog.show(this, null, null);			
			progressDialog.setContentView(llayout);	

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()  {
		        @Override
		        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		            // A repeat count of 0 means only the first back event acts, so holding the key
		            // cancels once. Incrementing requestSeq makes the pending reply's tag stale,
		            // so both handler and the retry loop drop it.
		            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		            	ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
		            	requestSeq++;
		            	progressDialog.dismiss();
		                return true;
		            } else {
		                return false;
		            }
		        }
		    });
		}
		else
		{
			if (progressDialog != null)
				progressDialog.dismiss();
		}			
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("mlog", "myu","AccountAlarmGPS handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));

        // When the send-log flag is 1, the flag is cleared and the activity closes before any
        // layout is set, so the next launch opens normally.
        if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
        {
        	ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
        	SystemParameterUtil.setSendLog(getApplicationContext(),0);
        	finish();
        	return;
        } 
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_alarm_gps);
    	
    	SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapViewGoogle3);
    	
    	ValtaBexApplication.MyLog("mlog", "myu","AccountAlarmGPSActivity ValtaBexApplication.isGoogleAPI "+ValtaBexApplication.isGoogleAPI);
    	
    	// The map is requested only when isGoogleAPI is 1; otherwise onMapReady never runs and no
    	// marker appears.
    	if(ValtaBexApplication.isGoogleAPI == 1){
    		mapFragment.getMapAsync(this);    
    	}
    }
	
	 @Override
	 public void onMapReady(GoogleMap googleMap) {
		 
			ValtaBexApplication.MyLog("mlog", "myu","AccountAlarmGPSActivity onMapReady "+googleMap);
	        
			mMapViewGoogle =  googleMap;
	        mMapViewGoogle.getUiSettings().setZoomControlsEnabled(true);
	        
	        ValtaBexApplication.MyLog("mlog", "myu","AccountAlarmGPSActivity tmpGPSLocation "+tmpGPSLocation);
	        
	        if(tmpGPSLocation != null){
	        	 
	        	 ValtaBexApplication.MyLog("mlog", "myu","AccountAlarmGPSActivity tmpGPSLocation pos:"+tmpGPSLocation.latitude+"XXX"+tmpGPSLocation.longitude);
	        	 
	        	 MarkerOptions markerOptions = new MarkerOptions()
	 			.icon(BitmapDescriptorFactory.fromResource(R.drawable.account_map_red));
	        	 markerOptions.draggable(false);
	        	 LatLng point = new LatLng(tmpGPSLocation.latitude, tmpGPSLocation.longitude);
	        	 markerOptions.position(point);
	        	 mMapViewGoogle.addMarker(markerOptions);
	        	 // Centre the camera on the marker at zoom level 15, with no animation.
	        	 mMapViewGoogle.moveCamera(CameraUpdateFactory.newLatLngZoom(point,15));
	         }
	 }
	
	public void OnClickBack(View view){
		finish();
	}

	void GetGPSHistoryThread_start(final int stopLoadingDialog)
	{
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {				
				
				Message msg = new Message();
				
				// The tag is taken on the worker thread when it starts, which supersedes any
				// request still in flight.
				requestSeq++;
				msg.arg2 = requestSeq;					
				
				if(stopLoadingDialog == 1)
					msg.what = MY_MSG_GPS_HISTORY_LOG;
				else
					msg.what = MY_MSG_GPS_HISTORY_LOG_N;
					
				Date e_date = new Date();
				Date s_date = new Date();
				// 15*60*1000 = 900000 ms, so the window covers the 15 minutes up to now.
				s_date.setTime(s_date.getTime()-15*60*1000L);
				
			    ArrayList<MyLockClient.MyGPSLocation> gps_array = new ArrayList<MyLockClient.MyGPSLocation>();
			    int result = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID, s_date, e_date, gps_array, -1);

				// Log in again and retry while the session is rejected
				while ((result == -1002 || result == -11002 || result == -11001) && !isFinishing() && msg.arg2 == requestSeq) {
					
					ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
					
					try {
						Thread.sleep(3000L);
					} catch (Exception e) {
					}
					
					result = ValtaBexApplication.myLockClient.RequestGetDevGPSHistory(deviceID, s_date, e_date, gps_array, -1);

				}
				
				// Whatever result ended the loop is sent, error codes included, so handler sees
				// failures as well as data.
				msg.arg1 = result;
				msg.obj = gps_array;
				handler.sendMessage(msg);
			}
		});
	
		thread.start();
	}
	
}
