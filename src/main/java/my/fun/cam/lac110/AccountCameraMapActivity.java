/*
 * Lets the user pick a camera's position on a Baidu or Google map and upload it together with an
 * address. Background threads read the device's last known location, retrying a few times, and
 * post it to the main-thread handler. The handler centres the active map, fills the address field
 * by reverse geocoding, and follows later map drags into latitudeNew/longitudeNew. OnClickSave
 * sends those coordinates and the address text to the server on another thread and posts the
 * result back through the same handler. The static requestSeq and isProgress are shared by all
 * these paths: each posted request bumps requestSeq, and isProgress decides whether the spinner is
 * shown again on resume.
 */
package my.fun.cam.lac110;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.FirmwareVersionResult;

import java.util.List;

public class AccountCameraMapActivity extends FragmentActivity implements LocationListener,OnGetGeoCoderResultListener,OnMapReadyCallback{
	/**
	 * Static, so every instance of this activity shares it. It is true while a background request
	 * is running, and onResume uses it to show the spinner again after a pause.
	 */
	private static boolean isProgress=false;
	/**
	 * Incremented before each message is posted and again by the back key on the spinner.
	 * handleMessage drops a save result whose arg2 no longer equals it, so a cancelled save cannot
	 * close the screen when its reply arrives later.
	 */
	static int requestSeq=0;
	private boolean canGetLocation = false;
	MapView mMapView=null;
	private GoogleMap mMapViewGoogle=null;
	/**
	 * Values for Message.what that tell handleMessage whether a message is a save result or a
	 * location lookup; they only need to differ from each other.
	 */
	final int MY_MESSAGE_UPGRADE_LOCATION_RESULT=8038456;
	final int MY_MSG_GPS_LOCATION=8279324;
	String account="";
	String password="";
	String cameraID="";
	String dev_name="";
	String dev_desc="";
	String isFromAdd="";
	
	float latitudeOriginal=0.0f;
	float longitudeOriginal=0.0f;
	
	/**
	 * The point that will be saved, kept in the coordinate system of the visible map. getLocation
	 * converts fixes to BD-09 for server index 0, and OnClickSave converts back before sending. As
	 * a float it keeps about 7 significant digits: near 116 degrees one step is 2^-17, about
	 * 0.0000076 degrees.
	 */
	float latitudeNew=0.0f;
	float longitudeNew=0.0f;
	
	private ProgressDialog progressDialog=null;
	/**
	 * Shows a modal spinner when isWait is true and hides it when false. Any dialog already shown
	 * is dismissed first, so repeated calls with true leave only one spinner from this method.
	 */
	private void setUIToWait( boolean isWait ) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog );
		if( isWait ) {
			if( progressDialog != null )
				progressDialog.dismiss();
			
			LinearLayout layout=new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar=new ProgressBar(this);
			layout.addView(progressBar);
			
			progressDialog=ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			// The back key ends the wait without stopping the worker thread. Bumping requestSeq
			// makes the pending save result arrive with an older arg2, which the handler then
			// ignores. The repeat-count test means a held key acts only on its first event.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
				
			});
		} else {
			if( progressDialog != null )
				progressDialog.dismiss();
		}
	}
	/**
	 * Hides the spinner so no dialog stays attached while paused. isProgress is left unchanged so
	 * onResume can show the spinner again if the request is still running.
	 */
	@Override
	   protected void onPause() {
	 				super.onPause();
	 				
	 				setUIToWait( false );
	   }
	/**
	 * Shows the spinner again only when a request started earlier has not yet cleared isProgress.
	 */
	@Override
	   public void onResume() {
	 				super.onResume();
	 				
	 				if( isProgress ) {
	 					setUIToWait( true );
	 				}
	   }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        ValtaBexApplication.MyLog( "mlog", "myu", "AccountCameraMap handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog( getApplicationContext() ) );
        // When the sendLog flag is 1, it is reset to 0 and the activity closes at once, without
        // reading extras or building any UI.
        if( SystemParameterUtil.getSendLog(
				getApplicationContext()) == 1 ) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0" );
			
			SystemParameterUtil.setSendLog(
					getApplicationContext(), 0);
			finish();
			return;
		}
		

		
		// The caller must supply these extras. dev_name and dev_desc are sent back unchanged
		// alongside the edited address, and an isFromAdd value of "1" adds the firmware query in
		// OnClickSave.
		Bundle extras = getIntent().getExtras();
		account = extras.getString("account");
		password = extras.getString("password");
		cameraID = extras.getString("cameraID");
		dev_name = extras.getString("dev_name");
		dev_desc = extras.getString("dev_desc");
		isFromAdd = extras.getString("isFromAdd");
		

		  // Window features have to be requested before setContentView, so these calls come before
		  // the layout is set.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
	      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	              WindowManager.LayoutParams.FLAG_FULLSCREEN);
	      ValtaBexApplication.MyLog( "mlog", "myu", "AccountCameraMap1" );

      ValtaBexApplication.MyLog( "mlog", "myu", "AccountCameraMap2" );


 				setContentView(R.layout.account_camera_map);

 				final EditText editAddress = (EditText) findViewById(R.id.EditText07);
 				
					editAddress.setClickable(true);
					// Tapping the address opens a full-screen dialog that starts with a copy of
					// the field's text. button2 copies the dialog text back into the field, while
					// button1 only dismisses the dialog. The same listener is attached again each
					// time the field is refilled further down.
					editAddress.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Log.e("myu","editAddress click");
							
							final Dialog dialog = new Dialog(AccountCameraMapActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.account_dialog_one_edittext);
							dialog.setCancelable(false);


							TextView textView1=(TextView)dialog.findViewById(R.id.textView1);
							textView1.setText(getString(R.string.my_camera_location));
							
							
							final EditText editText1=(EditText)dialog.findViewById(R.id.editText1);
							editText1.setText(editAddress.getText());
							
							 
							Button btnOK = (Button) dialog.findViewById(R.id.button1);
							Button btnCalcel = (Button) dialog.findViewById(R.id.button2);

							btnOK.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									
				
								}
							});
							btnCalcel.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									editAddress.setText(editText1.getText());
									dialog.dismiss();
					
								}
							});
								
							dialog.show();   
						}
						});
				

 			// The spinner stays up until the location thread below clears isProgress.
 			isProgress = true;
 			setUIToWait( isProgress );  
 			
      ValtaBexApplication.MyLog( "mlog", "myu", "AccountCameraMap4 ValtaBexApplication.isGoogleAPI "+ValtaBexApplication.isGoogleAPI );    
      mMapView = (MapView) findViewById( R.id.bmapView );
      SupportMapFragment fragment = 
              (SupportMapFragment) getSupportFragmentManager()
              .findFragmentById(R.id.mapViewGoogle);
      // Server index 0 shows the Baidu map view. Any other index shows the Google fragment
      // and asks for the map callback.
      fragment.getView().setVisibility(View.GONE);
      if( SystemParameterUtil.getServerIndex(getApplicationContext()) == 0 ) {
      mMapView.setVisibility(View.VISIBLE);
      fragment.getView().setVisibility(View.GONE);
      } else {
      mMapView.setVisibility(View.GONE);
      fragment.getView().setVisibility(View.VISIBLE);
      // mMapViewGoogle stays null until onMapReady runs, and the location handler skips the Google
      // map entirely while it is null.
      fragment.getMapAsync(this);
      }
      ValtaBexApplication.MyLog( "mlog", "myu", "AccountCameraMap5" );      
     	// First location lookup, done off the main thread because it loops and sleeps between
     	// attempts.
     	new Thread(
     		      new Runnable() {
     	     public void run() {

                 Location location=null;
                 // Up to five attempts, 2 s apart. The loop repeats only while a fix comes back at
                 // exactly 0,0, and a null result stops it at once. Example: a 0,0 fix followed by
                 // a real one takes two attempts and one 2 s sleep.
                 for( int retry=5;retry>0;retry-- ) {
     			     location=getLocation();
     			     if( location != null ) {
     			       if( location.getLatitude() != 0.0 || location.getLongitude() != 0.0 )
     			         break;  
     			     } else
     			       break;

               try {
           Thread.sleep(2000);
               } catch (InterruptedException e) {
           e.printStackTrace();
               }
               
                 }
     			   
      					 // arg1 is 0 when a Location is attached and -1 when none was found, and
      					 // the handler switches on it. arg2 records the sequence number this
      					 // request took.
      					 Message msg = new Message();
      					 requestSeq ++;
                            msg.arg2 = requestSeq;
     					 msg.what = MY_MSG_GPS_LOCATION;
     					 msg.obj=location;
     					 if( location != null )
     				       msg.arg1 = 0;
     				     else
     				       msg.arg1 = -1;
     			       
     				     handler.sendMessage(msg);
     				     // The spinner is also cleared here, not just in the handler, so it goes
     				     // away even when the handler returns early because the activity is
     				     // finishing.
     				     runOnUiThread(new Runnable() {  
     	  			  	  @Override  
     	  			  	  public void run() {  
     	  			  		  isProgress=false;
     	  			  	      setUIToWait( false );
     	  			  	  }  
     	  			  	}); 
           };
     }).start();
     	
    	// After 2 s this thread runs OnClickLocation on the main thread, which starts a second
    	// lookup with a newer requestSeq. isFinishing is checked both before and after switching
    	// threads, so a closing activity does not start the lookup.
    	new Thread(
    		      new Runnable() {
    		      public void run() {
    		         try {
							Thread.sleep(2000);
			       if (AccountCameraMapActivity.this.isFinishing() )
				   return;

    	  			  	  	runOnUiThread(new Runnable() {  
    	  			  	  @Override  
    	  			  	  public void run() {
				if (AccountCameraMapActivity.this.isFinishing() )
				   return;

    	  			  	  		  ValtaBexApplication.MyLog( "mlog", "myu", "AccountCameraMapActivity OnClickLocation delay 2s" );  
    	  			  	  	  OnClickLocation(null);
    	  			  	  }  
    	  			  	}); 
   }  catch( Exception ex ) { };
    		      }}
    		      
    		      ).start();
     	
}

	/**
	 * Leaves without saving and without setting a result code; only a successful save sets 12345.
	 */
	public void OnClickCancel(View v)
	{
		finish();
	}
	public void OnClickBack(View v)
	{
		finish();
	}
	/**
	 * Uploads the chosen point and the address on a worker thread, then posts
	 * MY_MESSAGE_UPGRADE_LOCATION_RESULT carrying the server's return code. The spinner stays up
	 * until the handler finishes the activity or shows the error dialog.
	 */
	public void OnClickSave(View v)
	{
		final EditText editAddress = (EditText) findViewById(R.id.EditText07);

 	  isProgress = true;
 	  setUIToWait( isProgress );  
 	  
    	new Thread(
    		      new Runnable() {
    		      public void run() {

					 Message msg = new Message();
					 requestSeq ++;
        msg.arg2 = requestSeq;
        
        // The fields are copied into locals so the conversion below leaves
        // latitudeNew/longitudeNew in map coordinates; a second save therefore starts again from
        // the map's values.
        double latitude=(double)latitudeNew;
        double longitude=(double)longitudeNew;
					 int retValueCheck=0;
				   // the Baidu map works in BD-09, the server takes WGS-84
				   if( mMapView.getVisibility()== View.VISIBLE) {
                           double loc[]=GPSUtil.bd09_To_gps84(latitudeNew, longitudeNew);
                           latitude=loc[0];
                           longitude=loc[1];
				   }
        	// CheckmUserSysClient is called before each use of the shared mUserSysClient,
        	// including inside the retry loops.
        	ValtaBexApplication.CheckmUserSysClient(account, password,getApplicationContext());
        	retValueCheck=ValtaBexApplication.mUserSysClient.RequestLocateDevice(cameraID, (float)latitude, (float)longitude);
        	// On -113 or -114 the loop calls RequestUserLogin2. If that returns 0, it sends
        	// RequestLocateDevice again. It repeats while either call keeps returning one of those
        	// two codes, and any other code ends it.
        	while( retValueCheck == -113 || retValueCheck == -114 ) {
        		ValtaBexApplication.CheckmUserSysClient(account, password,getApplicationContext());
        		retValueCheck= ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, 
        				ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry( getApplicationContext() ) ).getResult();
        		if( retValueCheck == 0 )
            		retValueCheck=ValtaBexApplication.mUserSysClient.RequestLocateDevice(cameraID, (float)latitude, (float)longitude);
            }
        	// The address is sent only after the location update has returned 0. Otherwise
        	// retValueCheck keeps the RequestLocateDevice error, and the handler shows that error.
        	if( retValueCheck == 0 ) {
        		
        	    ValtaBexApplication.CheckmUserSysClient(account, password,getApplicationContext());
            	// Only the address text comes from this screen; dev_name and dev_desc are passed
            	// through from the extras. -113/-114 go through the same login-and-retry loop as
            	// above.
            	retValueCheck=ValtaBexApplication.mUserSysClient.RequestUpdateDeviceExInfo(cameraID, dev_name, editAddress.getText().toString(), dev_desc);
            	while( retValueCheck == -113 ||
            			retValueCheck == -114 ) {
            		ValtaBexApplication.CheckmUserSysClient(account, password,getApplicationContext());
            		retValueCheck= ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, 
            				ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry( getApplicationContext() ) ).getResult();
            		if( retValueCheck == 0 )
            			retValueCheck=ValtaBexApplication.mUserSysClient.RequestUpdateDeviceExInfo(cameraID, dev_name, editAddress.getText().toString(), dev_desc);
            	}
        	}
        	
        	// Runs only for a camera opened with isFromAdd "1". It queries the camera firmware
        	// through mCamCtrlClient and retries on the codes handled below.
        	if (isFromAdd != null && isFromAdd.equals("1")) {
        		ValtaBexApplication.MyLog( "mlog", "myu", "CameraMap isFromAdd "+isFromAdd);  
        		ValtaBexApplication.CheckmCamCtrlClient(account, password,getApplicationContext());
        		FirmwareVersionResult retValueCheckObject = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
        		// -1113 and -1114 lead to RequestLogin, with a new query if that returns 0. -1117
        		// skips the login, sets the result to 0 and queries again. Any other code leaves
        		// the loop.
        		while( retValueCheckObject.getResult() == -1113 ||
        				retValueCheckObject.getResult() == -1114 ||
        				retValueCheckObject.getResult() ==-1117) {
        		    if( retValueCheckObject.getResult() ==-1117 )
        		    	retValueCheckObject.setResult(0);
        		    else
				retValueCheckObject.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry( getApplicationContext() )));
				if( retValueCheckObject.getResult() == 0 )
					retValueCheckObject = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
				
        		}
        		
                        ValtaBexApplication.MyLog( "mlog", "myu", "CameraMap isFromAdd  retValueCheck.getResult() "+isFromAdd+" "+retValueCheckObject.getResult());  
        		// For -1115 the thread sleeps 2 s. The loop that follows only runs for -1113,
        		// -1114 or -1117, so a result still at -1115 skips it and reaches the next block's
        		// sleep. The blocks sleep 2, 4, 8, 8 and 8 s, for up to 30 s in all.
        		if( retValueCheckObject.getResult() == -1115 ) {
                                    try {
	Thread.sleep(2000);
				    } catch (InterruptedException e) {
	e.printStackTrace();
				    }
				while( retValueCheckObject.getResult() == -1113 ||
        				retValueCheckObject.getResult() == -1114 ||
        				retValueCheckObject.getResult() ==-1117 ) {
				    if( retValueCheckObject.getResult() ==-1117 )
		retValueCheckObject.setResult(0);
				    else
		retValueCheckObject.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry( getApplicationContext() )));
				    if( retValueCheckObject.getResult() == 0 )
		retValueCheckObject = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
        		}
        	}
                        ValtaBexApplication.MyLog( "mlog", "myu", "CameraMap isFromAdd  retValueCheck.getResult() "+isFromAdd+" "+retValueCheckObject.getResult());  
				 if( retValueCheckObject.getResult() == -1115 ) {
                                    try {
	Thread.sleep(4000);
				    } catch (InterruptedException e) {
	e.printStackTrace();
				    }
				while( retValueCheckObject.getResult() == -1113 ||
        				retValueCheckObject.getResult() == -1114 ||
        				retValueCheckObject.getResult() ==-1117 ) {
		    if( retValueCheckObject.getResult() ==-1117 )
		retValueCheckObject.setResult(0);
		    else
		retValueCheckObject.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry( getApplicationContext() )));
				    if( retValueCheckObject.getResult() == 0 )
		retValueCheckObject = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
        		}
        	}
                        ValtaBexApplication.MyLog( "mlog", "myu", "CameraMap isFromAdd  retValueCheck.getResult() "+isFromAdd+" "+retValueCheckObject.getResult());  
				 if( retValueCheckObject.getResult() == -1115 ) {
                                    try {
	Thread.sleep(8000);
				    } catch (InterruptedException e) {
	e.printStackTrace();
				    }
				while( retValueCheckObject.getResult() == -1113 ||
        				retValueCheckObject.getResult() == -1114 ||
        				retValueCheckObject.getResult() ==-1117 ) {
		    if( retValueCheckObject.getResult() ==-1117 )
		retValueCheckObject.setResult(0);
		    else
		retValueCheckObject.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry( getApplicationContext() )));
				    if( retValueCheckObject.getResult() == 0 )
		retValueCheckObject = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
        		}
        	}
                        ValtaBexApplication.MyLog( "mlog", "myu", "CameraMap isFromAdd  retValueCheck.getResult() "+isFromAdd+" "+retValueCheckObject.getResult());  
				 if( retValueCheckObject.getResult() == -1115 ) {
                                    try {
	Thread.sleep(8000);
				    } catch (InterruptedException e) {
	e.printStackTrace();
				    }
				while( retValueCheckObject.getResult() == -1113 ||
        				retValueCheckObject.getResult() == -1114 ||
        				retValueCheckObject.getResult() ==-1117 ) {
		    if( retValueCheckObject.getResult() ==-1117 )
		retValueCheckObject.setResult(0);
		    else
		retValueCheckObject.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry( getApplicationContext() )));
				    if( retValueCheckObject.getResult() == 0 )
		retValueCheckObject = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
        		}
        	}
                        ValtaBexApplication.MyLog( "mlog", "myu", "CameraMap isFromAdd  retValueCheck.getResult() "+isFromAdd+" "+retValueCheckObject.getResult());  
   				 if( retValueCheckObject.getResult() == -1115 ) {
                                    try {
	Thread.sleep(8000);
				    } catch (InterruptedException e) {
	e.printStackTrace();
				    }
				while( retValueCheckObject.getResult() == -1113 ||
        				retValueCheckObject.getResult() == -1114 ||
        				retValueCheckObject.getResult() ==-1117 ) {
		    if( retValueCheckObject.getResult() ==-1117 )
		retValueCheckObject.setResult(0);
		    else
		retValueCheckObject.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry( getApplicationContext() )));
				    if( retValueCheckObject.getResult() == 0 )
		retValueCheckObject = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
        		}
        	}
    		}
        	
        	// arg1 carries retValueCheck only. The firmware result above is logged but does not
        	// change what the handler shows.
        	msg.what = MY_MESSAGE_UPGRADE_LOCATION_RESULT;
        	msg.arg1 = retValueCheck;
            handler.sendMessage(msg); 
    		      }
    		      
    		      }
    		      
    		      ).start();
	}
	/**
	 * Created on the main thread with the default looper, so handleMessage runs on the UI thread
	 * and can change views posted from the worker threads.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			 ValtaBexApplication.MyLog( "mlog", "myu", "handleMessage "+msg.what+" "
				         +msg.arg2+" "
				         +requestSeq );
                 ValtaBexApplication.MyLog( "e", "myu", "account camera map handleMessage isFinishing"
                         +isFinishing() );
                 // Results that arrive after finish() are dropped, so no dialog or map call is
                 // made on a closing activity.
                 if( isFinishing() )
                        return;
                 // Location results are handled before the requestSeq check further down, so every
                 // lookup is applied, even one that a newer lookup has superseded.
                 if( msg.what == MY_MSG_GPS_LOCATION ) {
		     if( msg.arg1 == 0 ) {
         		isProgress=false;
         		setUIToWait( isProgress );  
		
	 
        // arg1 0 is only set when obj holds a Location. The object is captured by the listeners
        // below and then changed in place, so each comparison is against the last accepted centre.
        final Location location=(Location)msg.obj;

	    latitudeNew=(float)location.getLatitude();
	    longitudeNew=(float)location.getLongitude();
	    
		 
		final TextView textView = (TextView) findViewById( R.id.TextView01 );
		textView.setText(location.getLatitude()+","+location.getLongitude()) ;

        
                // Server index 0 drives the Baidu map: the address comes from the Baidu GeoCoder
                // and moves are followed through map-status callbacks. Any other index uses the
                // Google map.
                if( SystemParameterUtil.getServerIndex(getApplicationContext()) == 0
        		) {
        com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(latitudeNew, longitudeNew);
        // The address arrives later through onGetReverseGeoCodeResult, which this activity
        // receives as the GeoCoder's listener.
        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(point);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        
        geoCoder.setOnGetGeoCodeResultListener(AccountCameraMapActivity.this);
        final BaiduMap baiduMap = mMapView.getMap();
                // Once a pan or zoom has settled, the map centre becomes the new chosen point,
                // provided it moved more than the small tolerance checked below.
                baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

             @Override
             public void onMapStatusChangeStart(MapStatus mapStatus) {
             }

            

             @Override
             public void onMapStatusChangeFinish(MapStatus mapStatus) {
	                 ValtaBexApplication.MyLog( "mlog", "myu", "onMapStatusChangeFinish "+location.getLatitude()+" "+location.getLongitude() );  

                 ValtaBexApplication.MyLog( "mlog", "myu", "onMapStatusChangeFinish n "+baiduMap.getMapStatus().target.latitude+" "+baiduMap.getMapStatus().target.longitude );  
                 // Difference between the point stored last and the new map centre, in degrees on
                 // each axis.
                 double latitudeD=location.getLatitude()-baiduMap.getMapStatus().target.latitude;
                 double longitudeD=location.getLongitude()-baiduMap.getMapStatus().target.longitude;
                 ValtaBexApplication.MyLog( "mlog", "myu", "onMapStatusChangeFinish d "+latitudeD+" "+longitudeD );  
    // A move is ignored only when both differences lie strictly within ±0.000002 degrees. Example:
    // a shift of 0.000001 in each axis is ignored, while 0.00001 in either axis is taken as a
    // move.
    if( latitudeD < 0.000002 && latitudeD > -0.000002 ) 
 if( longitudeD < 0.000002 && longitudeD > -0.000002 ) {
        return;
 }
baiduMap.setMyLocationEnabled(true);
	            // The captured Location and the fields are both updated, so the next comparison is
	            // made against this centre and a save sends it.
	            location.setLatitude(baiduMap.getMapStatus().target.latitude);
	            location.setLongitude(baiduMap.getMapStatus().target.longitude);
	            latitudeNew=(float)location.getLatitude();
	            longitudeNew=(float)location.getLongitude();
         
        com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(latitudeNew, longitudeNew);
        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(point);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    	
     	geoCoder.setOnGetGeoCodeResultListener(AccountCameraMapActivity.this);
         
 // The my-location layer is briefly enabled to set the marker at the new point in FOLLOWING mode,
 // then disabled again. The coordinate text is refreshed to match.
 MyLocationData locData = new MyLocationData.Builder()
 .latitude(location.getLatitude())
 .longitude(location.getLongitude())
.build();
baiduMap.setMyLocationData(locData);
com.baidu.mapapi.map.BitmapDescriptor bd = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.account_map_red);
com.baidu.mapapi.map.MyLocationConfiguration lc = 
  new com.baidu.mapapi.map.MyLocationConfiguration(
com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.FOLLOWING,true,null);
baiduMap.setMyLocationConfigeration(lc);

                                
    		textView.setText(""+location.getLatitude()+","+location.getLongitude());

baiduMap.setMyLocationEnabled(false);
             }

                     @Override
                     public void onMapStatusChange(MapStatus mapStatus) {
                     }
         });
        // Sets the first marker at the fix in the same way, then zooms to level 18. The resulting
        // status change settles on the marker, so it usually falls within the tolerance.
        baiduMap.setMyLocationEnabled(true);
MyLocationData locData = new MyLocationData.Builder()
 .latitude(location.getLatitude())
 .longitude(location.getLongitude())
.build();
baiduMap.setMyLocationData(locData);
com.baidu.mapapi.map.BitmapDescriptor bd = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.account_map_blue);
com.baidu.mapapi.map.MyLocationConfiguration lc = 
  new com.baidu.mapapi.map.MyLocationConfiguration(
com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.FOLLOWING,true,null);
baiduMap.setMyLocationConfigeration(lc);
baiduMap.setMyLocationEnabled(false);

baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));

        } else {
                 // While onMapReady has not run, this branch does nothing, and the address field
                 // keeps whatever it held before.
                 if( mMapViewGoogle != null ) {
         	       CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(latitudeNew,longitudeNew));
         	       CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(15);
         	       mMapViewGoogle.moveCamera(cameraUpdate);
         	      mMapViewGoogle.animateCamera(cameraZoom);
         	     // The platform Geocoder returns at most one match here. Its address lines are
         	     // joined with ", ", for example lines "A" and "B" become "A, B". Any exception,
         	     // or no match, leaves the field empty.
         	     Geocoder geocoder = new Geocoder(AccountCameraMapActivity.this);
                          String strReturnedAddress = "";
         	     try 
         	     {
         	            List<Address> addresses = 
         	                geocoder.getFromLocation(latitudeNew, longitudeNew, 1);
         	            if (null != addresses && addresses.size() > 0) 
         	            {
         	           Address returnedAddress = addresses.get(0);
         	           // The bound is inclusive because getMaxAddressLineIndex returns the last
         	           // valid index and not a count.
         	           for (int index=0; index <= returnedAddress.getMaxAddressLineIndex();index ++)
         	           {
         	          if(strReturnedAddress.length()>0)
         	          { strReturnedAddress += ", " + returnedAddress.getAddressLine(index);}

		else
         	          {
 strReturnedAddress = "" + returnedAddress.getAddressLine(index);}
         	           }    
         	            }

         	     } catch (Exception e) 
         	     {
         	     }
         	    final EditText editAddress=(EditText) findViewById(R.id.EditText07);
         	       editAddress.setText(strReturnedAddress); 
         	       editAddress.setClickable(true);
         	    editAddress.setOnClickListener(new OnClickListener(){
         			@Override
         			public void onClick(View v) {
         				Log.e("myu","editAddress click");
         				
         				final Dialog dialog = new Dialog(AccountCameraMapActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
         				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         				dialog.setContentView(R.layout.account_dialog_one_edittext);
         				dialog.setCancelable(false);


         				TextView textView1=(TextView)dialog.findViewById(R.id.textView1);
         				textView1.setText(getString(R.string.my_camera_location));
         				
         				
         				final EditText editText1=(EditText)dialog.findViewById(R.id.editText1);
                     			editText1.setText(editAddress.getText());
         				
         				 
         				Button btnOK = (Button) dialog.findViewById(R.id.button1);
         				Button btnCalcel = (Button) dialog.findViewById(R.id.button2);

         				btnOK.setOnClickListener(new OnClickListener(){
         					@Override
         					public void onClick(View v) {
         						dialog.dismiss();
         						
         	        	
         					}
         				});
         				btnCalcel.setOnClickListener(new OnClickListener(){
         					@Override
         					public void onClick(View v) {
                     			editAddress.setText(editText1.getText());
         						dialog.dismiss();
         		
         					}
         				});
         					
         				dialog.show();   
         			}
         			});
         	    // Called repeatedly while the camera moves, not only once it stops. Each call past
         	    // the tolerance updates the point, the text and the address using the platform
         	    // Geocoder.
         	    mMapViewGoogle.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

         			@Override
         			public void onCameraMove() {

         	                 ValtaBexApplication.MyLog( "mlog", "myu", "onCameraMove "+location.getLatitude()+" "+location.getLongitude() );  

                 ValtaBexApplication.MyLog( "mlog", "myu", "onCameraMove n "+mMapViewGoogle.getCameraPosition().target.latitude+" "+mMapViewGoogle.getCameraPosition().target.longitude );  
                 double latitudeD=location.getLatitude()-mMapViewGoogle.getCameraPosition().target.latitude;
                 double longitudeD=location.getLongitude()-mMapViewGoogle.getCameraPosition().target.longitude;
                 ValtaBexApplication.MyLog( "mlog", "myu", "onCameraMove d "+latitudeD+" "+longitudeD );  
    // Same ±0.000002-degree tolerance on both axes as the Baidu listener.
    if( latitudeD < 0.000002 && latitudeD > -0.000002 ) 
 if( longitudeD < 0.000002 && longitudeD > -0.000002 ) {
        return;
 }
	            location.setLatitude(mMapViewGoogle.getCameraPosition().target.latitude);
	            location.setLongitude(mMapViewGoogle.getCameraPosition().target.longitude);
	            latitudeNew=(float)location.getLatitude();
	            longitudeNew=(float)location.getLongitude();
         
                                
             

         		textView.setText(""+location.getLatitude()+","+location.getLongitude());

         		Geocoder geocoder = new Geocoder(AccountCameraMapActivity.this);
       	      String strReturnedAddress = "";
       	     try 
       	     {
       	            List<Address> addresses = 
       	                geocoder.getFromLocation(latitudeNew, longitudeNew, 1);
       	            if (null != addresses && addresses.size() > 0) 
       	            {
       	           Address returnedAddress = addresses.get(0);
       	           for (int index=0; index <= returnedAddress.getMaxAddressLineIndex();index ++)
       	           {
       	          if(strReturnedAddress.length()>0)
       	          { strReturnedAddress += ", " + returnedAddress.getAddressLine(index);}

		else
       	          {
strReturnedAddress = "" + returnedAddress.getAddressLine(index);}
       	           }    
       	            }

       	     } catch (Exception e) 
       	     {
       	     }
       	    // The field is looked up again and refilled, and the edit-dialog listener is attached
       	    // once more, through a final copy for the inner class.
       	    EditText editText1=(EditText) findViewById(R.id.EditText07);
       	       editText1.setText(strReturnedAddress); 
       	       editText1.setClickable(true);
		  final EditText editText1_final = editText1;
       	    editText1.setOnClickListener(new OnClickListener(){
       			@Override
       			public void onClick(View v) {
       				Log.e("myu","editAddress click");
       				
       				final Dialog dialog = new Dialog(AccountCameraMapActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
       				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       				dialog.setContentView(R.layout.account_dialog_one_edittext);
       				dialog.setCancelable(false);


       				TextView textView1=(TextView)dialog.findViewById(R.id.textView1);
       				textView1.setText(getString(R.string.my_camera_location));
       				
       				
       				final EditText editText1=(EditText)dialog.findViewById(R.id.editText1);
                   			editText1.setText(editText1_final.getText());
       				
       				 
       				Button btnOK = (Button) dialog.findViewById(R.id.button1);
       				Button btnCalcel = (Button) dialog.findViewById(R.id.button2);

       				btnOK.setOnClickListener(new OnClickListener(){
       					@Override
       					public void onClick(View v) {
       						dialog.dismiss();
       						
       	        	
       					}
       				});
       				btnCalcel.setOnClickListener(new OnClickListener(){
       					@Override
       					public void onClick(View v) {
                   			editText1_final.setText(editText1.getText());
       						dialog.dismiss();
       		
       					}
       				});
       					
       				dialog.show();   
       			}
       			});
         			}});
                }
        }
		     }
		     else {
		// No fix was found: the spinner is closed, an error dialog is shown, and a fixed fallback
		// point is placed on the map.
		isProgress=false;
		setUIToWait( isProgress );  
		 
		final Dialog dialog = new Dialog(AccountCameraMapActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog);
		dialog.setCancelable(false);
		TextView textView2=(TextView)dialog.findViewById(R.id.textView2);
		Button btnOK = (Button) dialog.findViewById(R.id.button1);
		btnOK.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		textView2.setText(R.string.my_location_fail);
		dialog.show();

		final Location location=new Location("");
		location.setLatitude(39.918698);
		location.setLongitude(116.40082);
        com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(latitudeNew, longitudeNew);
        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(point);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    	
     geoCoder.setOnGetGeoCodeResultListener(AccountCameraMapActivity.this);
        
                 latitudeNew=(float)location.getLatitude();
                 longitudeNew=(float)location.getLongitude();
            
                final TextView textView = (TextView) findViewById( R.id.TextView01 );
            textView.setText(location.getLatitude()+","+location.getLongitude()) ;
               
            // This branch always drives the Baidu map, whatever the server index.
            final BaiduMap baiduMap = mMapView.getMap();
                baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

               

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
		                 ValtaBexApplication.MyLog( "mlog", "myu", "onMapStatusChangeFinish "+location.getLatitude()+" "+location.getLongitude() );  

                 ValtaBexApplication.MyLog( "mlog", "myu", "onMapStatusChangeFinish n "+baiduMap.getMapStatus().target.latitude+" "+baiduMap.getMapStatus().target.longitude );  
                 double latitudeD=location.getLatitude()-baiduMap.getMapStatus().target.latitude;
                 double longitudeD=location.getLongitude()-baiduMap.getMapStatus().target.longitude;
                 ValtaBexApplication.MyLog( "mlog", "myu", "onMapStatusChangeFinish d "+latitudeD+" "+longitudeD );  
    // Same ±0.000002-degree tolerance as in the success branch, compared with the fallback point
    // or the last accepted centre.
    if( latitudeD < 0.000002 && latitudeD > -0.000002 ) 
         if( longitudeD < 0.000002 && longitudeD > -0.000002 ) {
                return;
         }
        baiduMap.setMyLocationEnabled(true);
                    location.setLatitude(baiduMap.getMapStatus().target.latitude);
                    location.setLongitude(baiduMap.getMapStatus().target.longitude);
                    latitudeNew=(float)location.getLatitude();
                    longitudeNew=(float)location.getLongitude();
         
        com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(latitudeNew, longitudeNew);
        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(point);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    	
        geoCoder.setOnGetGeoCodeResultListener(AccountCameraMapActivity.this);
         
                 MyLocationData locData = new MyLocationData.Builder()
                 .latitude(location.getLatitude())
                 .longitude(location.getLongitude())
               .build();
                baiduMap.setMyLocationData(locData);
                BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.account_map_red);
                MyLocationConfiguration lc = 
                  new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING,true,null);
                baiduMap.setMyLocationConfigeration(lc);

                           

                baiduMap.setMyLocationEnabled(false);
    		textView.setText(""+location.getLatitude()+","+location.getLongitude());
            }

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {
                    }
        });
       // Places the marker at the fallback point through the same enable, set and disable sequence
       // used for a real fix.
       baiduMap.setMyLocationEnabled(true);
                                MyLocationData locData = new MyLocationData.Builder()
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude())
                          .build();
                         baiduMap.setMyLocationData(locData);
                         BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.account_map_red);
                         MyLocationConfiguration lc = 
                           new MyLocationConfiguration(
                         MyLocationConfiguration.LocationMode.FOLLOWING,true,null);
                         baiduMap.setMyLocationConfigeration(lc);
                          baiduMap.setMyLocationEnabled(false);
		     }
		}
                 // Past this point only save results remain. One posted before the back key, or
                 // before a later lookup bumped requestSeq, is ignored here.
                 if( msg.arg2 != requestSeq )
                        return;
                 if( msg.what == MY_MESSAGE_UPGRADE_LOCATION_RESULT ) {
		     if( msg.arg1 == 0 ) {
		// Result code 12345 tells the calling screen the location was saved; any other exit leaves
		// its default result.
		setResult( 12345 );
		finish();
		     }
		     else {
		final Dialog dialog = new Dialog(AccountCameraMapActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog);
		dialog.setCancelable(false);
		TextView textView2=(TextView)dialog.findViewById(R.id.textView2);
		Button btnOK = (Button) dialog.findViewById(R.id.button1);
		// the message is recycled after dispatch, so keep the code for the later click
		final int errorCode = msg.arg1;
		btnOK.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ValtaBexApplication.CheckRestartApp(AccountCameraMapActivity.this, errorCode);
			}
		});
		// The text comes from ERROR_CODE.CodeMessage for the server's return code.
		textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
		dialog.show();
		     }
                 }
	      }
	}; 
	

	/**
	 * Returns the last known fix, or null if none exists or no provider is enabled. Network is
	 * tried first, and GPS only when network gave nothing. For server index 0 the result is
	 * converted to BD-09 to match the Baidu map. It runs on worker threads.
	 */
	public Location getLocation() {
	    Location location=null;
	      double latitude=0;
	      double longitude=0;
	    try {
	  LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
	  boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	  boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	  if (!isGPSEnabled && !isNetworkEnabled) {
	    ValtaBexApplication.MyLog( "e", "myu", "no network provider is enabled" );
	  } else {
	    this.canGetLocation = true;

	    if (isNetworkEnabled) {
	      // Registers this activity for updates (60 ms minimum interval, 100 m minimum distance)
	      // on the main looper. The listener methods are empty, so the value returned comes only
	      // from getLastKnownLocation.
	      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60, 100, this,Looper.getMainLooper());    
	      Log.d("Network", "Network Enabled");
	      if (locationManager != null) {
	        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        if (location != null) {
	        
	          latitude = location.getLatitude();
	          longitude = location.getLongitude();
	        }
	      }
	    }
	    // GPS is consulted only when the network provider is disabled or had no last known fix.
	    if (isGPSEnabled&& location==null) {
	      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60, 100, this,Looper.getMainLooper());    
	      Log.d("GPS", "GPS Enabled");
	      if (locationManager != null) {
	        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        if (location != null) {
	        
	          latitude = location.getLatitude();
	          longitude = location.getLongitude();
	       

	        }
	      }
	    }  
	    ValtaBexApplication.MyLog( "e", "myu", "isNetworkEnabled isGPSEnabled latitude longitude"+
        isNetworkEnabled+" "+isGPSEnabled+" "+latitude+" "+longitude );  
      
	  }

	} catch (Exception e) {
	  e.printStackTrace();
	   	}  
	    // Conversion happens only for a non-null fix; a null result passes straight to the retry
	    // loop, which stops on it.
	    if( location != null ) {
	        	ValtaBexApplication.MyLog( "mlog", "myu", "not converted loc "+location.getLatitude()+" "+location.getLongitude() );  
	        	// the Baidu map expects BD-09 coordinates
	        	if( SystemParameterUtil.getServerIndex(getApplicationContext()) == 0
	        		) {
	                                        double loc[]=GPSUtil.gps84_To_bd09(location.getLatitude(), location.getLongitude());
	                                        location.setLatitude(loc[0]);
	                                        location.setLongitude(loc[1]);
	                ValtaBexApplication.MyLog( "mlog", "myu", "converted baidu loc "+location.getLatitude()+" "+location.getLongitude() );  
	            }
	        }
	return location;
	}


	/**
	 * The LocationListener callbacks do nothing; this activity implements them only to register
	 * for updates in getLocation.
	 */
	@Override
    public void onLocationChanged(Location location) {



    }


    @Override
    public void onProviderDisabled(String provider) {


    }


    @Override
    public void onProviderEnabled(String provider) {
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	/**
	 * Called by the Baidu GeoCoder with the address for the last point requested. It writes the
	 * address into the field and attaches the edit dialog again.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) 
	{
		ValtaBexApplication.MyLog( "mlog", "myu", "onGetReverseGeoCodeResult "+result.getAddress() );  
		final EditText editAddress=(EditText) findViewById(R.id.EditText07);
	   editAddress.setText(result.getAddress()); 
       editAddress.setClickable(true);
	    editAddress.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e("myu","editAddress click");
				
				final Dialog dialog = new Dialog(AccountCameraMapActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.account_dialog_one_edittext);
				dialog.setCancelable(false);


				TextView textView1=(TextView)dialog.findViewById(R.id.textView1);
				textView1.setText(getString(R.string.my_camera_location));
				
				
				final EditText editText1=(EditText)dialog.findViewById(R.id.editText1);
			     editText1.setText(editAddress.getText());
				
				 
				Button btnOK = (Button) dialog.findViewById(R.id.button1);
				Button btnCalcel = (Button) dialog.findViewById(R.id.button2);

				btnOK.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
	        	
					}
				});
				btnCalcel.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
			 			editAddress.setText(editText1.getText());
						dialog.dismiss();
		
					}
				});
					
				dialog.show();   
			}
			});
	}
	/**
	 * Stores the Google map once it is ready and enables its zoom buttons. Location messages
	 * handled before this run skip the Google map.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		        ValtaBexApplication.MyLog( "mlog", "myu", "onMapReady");  
                 mMapViewGoogle=map;
                 mMapViewGoogle.getUiSettings().setZoomControlsEnabled(true);
	}
	/**
	 * Starts a fresh location lookup. It uses the same five-attempt loop and message format as the
	 * first thread in onCreate, and takes a new requestSeq.
	 */
	public void OnClickLocation(View v)
	{
		isProgress=true;
		setUIToWait( isProgress );  
 		
    	new Thread(
    		      new Runnable() {
    		      public void run() {

                Location location=null;
                for( int retry=5;retry>0;retry-- ) {
    			  location=getLocation();
    			  if( location != null ) {
    			    if( location.getLatitude() != 0.0 || location.getLongitude() != 0.0 )
    			      break;
    			  } else
    			    break;

                  try {
        				Thread.sleep(2000);
				    } catch (InterruptedException e) {
        				e.printStackTrace();
				    }
				
                }
    			   
    					 Message msg = new Message();
    					 requestSeq ++;
                         msg.arg2 = requestSeq;
    					 msg.what = MY_MSG_GPS_LOCATION;
    					 msg.obj=location;
    				     if( location != null )
    				       msg.arg1 = 0;
    				     else
    				       msg.arg1 = -1;
    			       
    				     // The message is posted before the spinner is cleared; both run on the
    				     // main thread, and the handler then clears isProgress again on success.
    				     handler.sendMessage(msg);
    				     runOnUiThread(new Runnable() {  
    	  			  	  @Override  
    	  			  	  public void run() {  
    	  			  		  isProgress=false;
    	  			  	      setUIToWait( isProgress );  
    	  			  	  }  
    	  			  	}); 
    		      }
    		      
    		      }
    		      
    		      ).start();
	}
}
