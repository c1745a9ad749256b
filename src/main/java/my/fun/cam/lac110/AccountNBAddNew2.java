/*
 * Lets the user add a device to the account: it finds the phone's position, asks the lock server
 * for a new device id, then registers that id with a name, an address and a derived password.
 * onCreate starts a worker thread that polls getLocation and posts the fix to handler, which fills
 * the coordinate field, shows the point on a Baidu map and reverse-geocodes it into the address
 * field; when the map is moved, a new point is picked. OnClickAdd calls RequestApplyVGW on a
 * second thread, and a successful result starts a third thread that adds the device, whose result
 * closes the activity or shows an error. Every worker stamps its message with a fresh requestSeq
 * value, and the static isProgress flag keeps the wait dialog across pause and resume.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Implements LocationListener so getLocation has a listener to register with the platform; the
 * four callbacks below are empty and fixes are read through getLastKnownLocation instead. It also
 * receives reverse-geocode results, which fill the address field.
 */
public class AccountNBAddNew2  extends Activity implements LocationListener , OnGetGeoCoderResultListener{
	
	
	private boolean canGetLocation = false;
	/**
	 * Static, so a pending request's busy state is still known to onResume after onPause has
	 * hidden the dialog; set true when a worker starts and false when its result is handled.
	 */
	private static boolean isProgress = false;
    /**
     * Values for msg.what in handler: MY_MSG_APPLY_VGW carries the RequestApplyVGW result and
     * MY_MSG_APPLY_VGW_2 the result of adding the device.
     */
    final int MY_MSG_APPLY_VGW = 84345345 ;
    final int MY_MSG_APPLY_VGW_2 = 56435435 ;
    /**
     * Static counter shared by all three workers and the back key. Each worker increments it and
     * keeps the new value in msg.arg2; the RequestApplyVGW retry loop stops as soon as the counter
     * no longer equals that value, so pressing back or starting any other worker ends the loop.
     * handler only logs arg2.
     */
    static int requestSeq = 0;


	/**
	 * Filled from the intent extras in onCreate; password is passed to RequestApplyVGW.
	 */
	String account="", password="";

	MapView mMapView = null;
	
	/**
	 * Value for msg.what when the location thread reports its result.
	 */
	final int MY_MSG_GPS_LOCATION = 8279324 ;
	
	/**
	 * Current picked point as floats, which keep about seven significant digits, so 116.40082 fits
	 * but extra decimals of a raw fix are rounded away; these values go into every reverse-geocode
	 * request.
	 */
	float latitudeNew = 0;
	float longitudeNew = 0;
	
	private ProgressDialog progressDialog = null;
	
    
    /**
     * Shows or hides the modal wait dialog. Showing first dismisses any existing dialog so only
     * one is on screen, then builds a new one whose only content is a ProgressBar.
     */
    private void setUIToWait(boolean isToWait) {
    	ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isToWait + " " + progressDialog);
		if (isToWait == true) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout x = new LinearLayout(AccountNBAddNew2.this);
			x.setOrientation(LinearLayout.VERTICAL);
			x.addView(new ProgressBar(AccountNBAddNew2.this));
			progressDialog = ProgressDialog.show(AccountNBAddNew2.this, null, null);
			progressDialog.setContentView(x);
			progressDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// A first press of back (repeats ignored) bumps requestSeq to abandon the
						// current retry loop and closes the dialog. isProgress is left true until
						// the worker's result arrives, so onResume can show the dialog again.
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& (event.getRepeatCount() == 0)) {
							ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
							requestSeq++;
							progressDialog.dismiss(); 
							return true;
						}
						return false;
					}
		        });
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
    }
    
    
    @Override
	protected void onPause() {
		super.onPause();
        // The dialog is hidden so it does not outlive the window, while isProgress is left
        // unchanged so onResume can restore it.
        setUIToWait(false);
	}
    
    @Override
	public void onResume() {
    	super.onResume();
    	
		if (isProgress == true) {
			setUIToWait(true);
		}
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the send-log flag is 1 it is reset to 0 and the activity closes before any UI is
        // built; the return is needed to skip the layout and the bundle reads below.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
        	ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
        	SystemParameterUtil.setSendLog(getApplicationContext(), 0);
        	finish();
        	return;
        }
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_nb_add_new2);
		mMapView = (MapView)findViewById(R.id.bmapView);
		// The launching intent must carry extras: with none, bundle is null and the next line
		// throws.
		Bundle bundle = this.getIntent().getExtras(); 
		account = bundle.getString("account");
		password = bundle.getString("password");
		isProgress = true;
		setUIToWait(true);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNBAddNew2");
		// Polling runs off the main thread because it sleeps: up to five calls to getLocation, 2 s
		// apart, stopping at the first fix that is not exactly 0,0. A failed attempt sleeps even
		// on the fifth try, so the worst case is about 10 s. A fix at 0,0 after all tries still
		// counts as found (arg1 0); only null gives -1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Location l = null;
				for (int i=5; i>0; i--) {
					l = getLocation();
					if ((l != null) && ((l.getLatitude() != 0) || (l.getLongitude() != 0))) {
						break;
					}

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                ((LocationManager)getSystemService(LOCATION_SERVICE)).removeUpdates(AccountNBAddNew2.this);
                msg.what = MY_MSG_GPS_LOCATION;
                msg.obj = l;
                
                if (l != null) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = -1;
                }
                handler.sendMessage(msg);
                
                // The busy state is cleared on the UI thread because the dialog belongs to it;
                // handler clears it again when it processes the message.
                runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isProgress = false;
						setUIToWait(false);

					}
                });
			}
		}).start();
	}
	
	/**
	 * Registers for updates and reads the last known fix, trying the network provider first; GPS
	 * is asked only when the network gave nothing. Returns null when neither provider is enabled,
	 * when neither has a cached fix, or when an exception (such as a missing permission) is caught
	 * and logged.
	 */
	public Location getLocation() {
    	Location location = null;
    	boolean isNetworkEnabled = false;
    	boolean isGPSEnabled = false;
    	double latitude = 0;
        double longitude = 0;
        try{
            LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(!isGPSEnabled && !isNetworkEnabled){
            	ValtaBexApplication.MyLog("e", "myu", "no network provider is enabled");
            } else {
                this.canGetLocation = true;

                if (isNetworkEnabled) {
                	// Updates go to the main looper because this runs on a worker thread that has
                	// no looper; the arguments are a 60 ms minimum interval and a 100 m minimum
                	// distance, and the callbacks ignore them.
                	locationManager.requestLocationUpdates(
                	                               LocationManager.NETWORK_PROVIDER, 
                	                               60,
                	                               100, this, Looper.getMainLooper());
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                    	location = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                        	latitude = location.getLatitude();
	                        longitude = location.getLongitude();
                        }
                    }
                }

                //get the location by gps
                if (isGPSEnabled) {
                    if (location == null) {
                    	locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 
                                60
                                , 100, this, Looper.getMainLooper());
                        Log.d("GPS", "GPS Enabled");
                        if (locationManager != null) {
                        	location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                            	latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }

                ValtaBexApplication.MyLog("e", "myu", "isNetworkEnabled isGPSEnabled latitude longitude" + isNetworkEnabled + " " +  isGPSEnabled + " " + latitude + " " + longitude);
            }
        } catch (Exception e) { 
            e.printStackTrace();
        }
        // For server index 0 the returned Location itself is overwritten with the output of
        // GPSUtil.gps84_To_bd09, with gps[0] as latitude and gps[1] as longitude; any other index
        // keeps the provider's coordinates.
        if (location != null) {
        	ValtaBexApplication.MyLog("mlog", "myu", "not converted loc " + location.getLatitude() + " " + location.getLongitude());
            if (SystemParameterUtil.getServerIndex(AccountNBAddNew2.this.getApplicationContext()) == 0) {
                double gps[] = GPSUtil.gps84_To_bd09(location.getLatitude(), location.getLongitude());
                location.setLatitude(gps[0]);
                location.setLongitude(gps[1]);
                ValtaBexApplication.MyLog("mlog", "myu", "converted baidu loc " + location.getLatitude() + " " + location.getLongitude());
            }
        }
        
    	return location;
    }


	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Gets the address for the point sent to reverseGeoCode and writes it into editText18,
		// which the add step later reads as the device address.
		ValtaBexApplication.MyLog("mlog", "myu", "onGetReverseGeoCodeResult " + result.getAddress());
		EditText editText18 = (EditText)findViewById(R.id.editText18);
		editText18.setText(result.getAddress());
	}
	
	public void OnClickBack(View v) {
		finish();
	}
	
	/**
	 * Shows the wait dialog and asks the lock server for a device id on a worker thread. The
	 * shared lock client is created and logged in under mutexLockClient only when it is missing,
	 * and exceptions there are swallowed. RequestApplyVGW fills servers, whose first entry handler
	 * uses as the camera id.
	 */
	public void OnClickAdd(View v) {
                isProgress = true;
				setUIToWait(true);
	                new Thread(new Runnable() {
				@Override
				public void run() {
		                    Message msg = new Message();
		                    requestSeq++;
		                    msg.arg2 = requestSeq;
		            		ArrayList<String> servers = new ArrayList<String>();
		            		int rc;
		            		
		            		if (ValtaBexApplication.myLockClient == null) {
		            			synchronized(ValtaBexApplication.mutexLockClient){
		            				try {
		            					ValtaBexApplication.myLockClient = null;
		            					if(ValtaBexApplication.myLockClient == null)
		            					{
			            					ValtaBexApplication.myLockClient = new MyLockClient(
		            							SystemParameterUtil.getAccountServerAddress(getApplicationContext()),    					
		            							SystemParameterUtil.getAccountServerAddress2(getApplicationContext()),
		            							null,
		            							null
			            					);
		            					}
		            					ValtaBexApplication.myLockClient.RequestLogin( ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
		            				} catch (Exception e) {
		            				}
		            			}
		            		}
		            		
		            		// This result decides whether the loop below runs. It ends on any
		            		// other code, once requestSeq moves past msg.arg2, or when the
		            		// activity finishes, so a server that keeps returning those codes is
		            		// asked again about once a second until the user presses back.
		            		rc = ValtaBexApplication.myLockClient.RequestApplyVGW(password, servers);
		            		// retry after logging in again while the server reports these errors
		                	while (((rc == -1002) || (rc == -11002) || 
		                			(rc == -11001)) && (msg.arg2 == requestSeq) && !isFinishing()) {
		                		ValtaBexApplication.myLockClient.RequestLogin( ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
		                		try {
									Thread.sleep(1000);
								} catch (Exception e) {
								}
		                		rc = ValtaBexApplication.myLockClient.RequestApplyVGW(password, servers);
		                	}
		
		                    // The code and the possibly empty servers list go to handler whatever
		                    // the outcome.
		                    msg.arg1 = rc;
		                    msg.what = MY_MSG_APPLY_VGW ;
		                    msg.obj = servers;
		                    handler.sendMessage(msg);
					}
		            }).start();
	}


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
	
	

    /**
     * Created while the activity is built on the main thread, so messages from all three workers
     * are handled there and may touch views. Messages that arrive after finish() are dropped.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        	ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
        	ValtaBexApplication.MyLog("e", "myu", "account camera map handleMessage isFinishing" + isFinishing());

        	if (isFinishing() == true) {
        		return;
        	}
        	// Copied to a final local so the dialogs' click listeners can pass it to
        	// CheckRestartApp.
        	final int errorCode = msg.arg1;
        	
        	
            switch (msg.what) {
            case  MY_MSG_APPLY_VGW_2:
        	
            	isProgress = false;

            	setUIToWait(false);

	            if(msg.arg1 == 0)
		    {
                	// Result code 8888 tells the launching activity that a device was added.
                	setResult(8888);
                    	finish();
                } else {
                	 // The error dialog cannot be cancelled, so only its button closes it, and
                	 // that button also passes the code to CheckRestartApp.
                	 final Dialog dialog = new Dialog(AccountNBAddNew2.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);	 
     		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     		        dialog.setContentView(R.layout.account_dialog);
     		        dialog.setCancelable(false);
     		        
     		        
     		        TextView tv = (TextView)dialog.findViewById(R.id.textView2);
     		        Button bt1 = (Button)dialog.findViewById(R.id.button1);

     		        bt1.setOnClickListener(new View.OnClickListener() {
     		        	 public void onClick(View v) {
     		        		 dialog.dismiss();
     		        		 
     		        		ValtaBexApplication.CheckRestartApp(AccountNBAddNew2.this, errorCode);
     		        	 }
     		         });
     		        
     		        tv.setText(ERROR_CODE.CodeMessage(msg.arg1)+"");

     		        dialog.show();
                }
            break;

            case MY_MSG_APPLY_VGW:
            isProgress = false;
           	setUIToWait(false);
	            if(msg.arg1 == 0)
		    {
		    	final ArrayList<String> camidss =  (  ArrayList<String> ) msg.obj;
		    	// A code of 0 with a null or empty list ends here with no message and no dialog,
		    	// leaving the screen idle.
		    	if(camidss == null) break;
		    	if(camidss.size() <= 0) break;
		       
                        final String cameraID = camidss.get(0);

                        // Name and address are read here on the main thread before the worker
                        // starts, because views must not be read from another thread; edits made
                        // after this point do not affect the request.
                        EditText editText16 = (EditText)findViewById(R.id.editText16);
                        EditText editText18 = (EditText)findViewById(R.id.editText18);

                        final String cameraName = editText16.getText().toString();
                        final String cameraAddress = editText18.getText().toString();

                                    isProgress = true;
                                    setUIToWait(true);
                            
                                      // Registration runs as a chain: add the device with the
                                      // derived password, then store its extra info, then set
                                      // country and time zone. Each later step runs only while rc
                                      // is still 0, and the result of the country call is not
                                      // checked.
                                      new Thread(new Runnable() {
                            
                                        @Override
                                        public void run() {
                                    
                                            Message msg = new Message();
                                            requestSeq++;
                                            msg.arg2 = requestSeq;

                                            String PasswordCorrectTmp = "";

                                            MessageDigest md5 = null;
                                            byte[] CurCodeArray= null;
                                            byte[] DestArray1 = null;
                                            String yourReverseString;
                                            String yourReverseStringFirst1;
                                            String yourReverseStringLast1;

                                            // device password derived from the group name bytes and their MD5 digest
                                            try {
                                                // The group name for the camera id supplies the
                                                // bytes that the password is built from.
                                                yourReverseString =  ValtaBexApplication.camID2GroupName(cameraID);

                                                ValtaBexApplication.MyLog("mlog", "myu", "camID2GroupName:" + yourReverseString);
                                            
                                                CurCodeArray = yourReverseString.getBytes("UTF-8");
                                                
                                                md5 = MessageDigest.getInstance("MD5");
                                                DestArray1 =  md5.digest(CurCodeArray);
                                            
                                                int LenTmp = CurCodeArray.length;
                                                int k1 = 0;

                                                int LenTmp1 = DestArray1.length;
                                                // The derivation needs exactly 16 UTF-8 bytes; any
                                                // other length gives an empty password, as does an
                                                // encoding or digest exception, and the empty
                                                // password is still sent to RequestAddDevice.
                                                if((LenTmp == 16) && (LenTmp1 > 0))
                                                {
                                                    // The password is 57 minus bytes 15, 13, 14 and 12,
                                                    // each appended as a decimal number, followed by two
                                                    // hex digits for the first and the last MD5 byte.
                                                    // Bytes 12 to 15 of 53, 54, 55, 56 give 1, 3, 2, 4,
                                                    // so "1324"; a digest starting 0xA1 and ending 0x0F
                                                    // makes "1324A10F". A byte above 57 gives a negative
                                                    // part such as -8, so the length varies.
                                                    PasswordCorrectTmp = ""+(57 - CurCodeArray[15]);

                                                    k1 = 57-CurCodeArray[13];PasswordCorrectTmp += k1;
                                                    k1 = 57-CurCodeArray[14];PasswordCorrectTmp += k1;
                                                    k1 = 57-CurCodeArray[12];PasswordCorrectTmp += k1;

                                                    // %02X formats a byte as unsigned, so -1 prints as
                                                    // "FF" and each digest part is exactly two uppercase
                                                    // digits.
                                                    yourReverseStringFirst1 = String.format("%02X", DestArray1[0]);
                                                    PasswordCorrectTmp = PasswordCorrectTmp + yourReverseStringFirst1;

                                                    yourReverseStringLast1 = String.format("%02X", DestArray1[LenTmp1-1]);
                                                    PasswordCorrectTmp = PasswordCorrectTmp + yourReverseStringLast1;

                                                    ValtaBexApplication.MyLog("mlog", "myu", "converted PasswordCorrectTmp");
                                                } else {
                                                    PasswordCorrectTmp = "";
                                                }
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            } catch (NoSuchAlgorithmException e2) {
                                                e2.printStackTrace();
                                            }

                                            ValtaBexApplication.CheckmUserSysClient(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword, getApplicationContext());
                                            int rc = ValtaBexApplication.mUserSysClient.RequestAddDevice(cameraID, cameraName, PasswordCorrectTmp, 1);
                     					if (rc == 0)
                    						 rc = ValtaBexApplication.mUserSysClient.RequestUpdateDeviceExInfo(cameraID, cameraName, cameraAddress, "");
                     					if (rc == 0)
                    					{
                                                    String country = SystemParameterUtil.getCountry(getApplicationContext());
                                                    ValtaBexApplication.mCamCtrlClient.RequestSetDeviceCountAndTimeZone(cameraID, country, null, 1);
                     					}
                                            // arg1 holds the first nonzero code in the chain, or 0
                                            // when both the add and the info update succeeded.
                                            msg.arg1 = rc;
                                            msg.what =  MY_MSG_APPLY_VGW_2 ;
                                            handler.sendMessage(msg);

                                }
                                }).start();
                    
		       } else {
		    	   final Dialog dialog = new Dialog(AccountNBAddNew2.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);	 
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.account_dialog);
		        dialog.setCancelable(false);
		        
		        
		        TextView tv = (TextView)dialog.findViewById(R.id.textView2);
		        Button bt1 = (Button)dialog.findViewById(R.id.button1);

		        bt1.setOnClickListener(new View.OnClickListener() {
		        	 public void onClick(View v) {
		        		 dialog.dismiss();
		        		 
		        		 ValtaBexApplication.CheckRestartApp(AccountNBAddNew2.this, errorCode);
		        	 }
		         });
		        
		        tv.setText(ERROR_CODE.CodeMessage(msg.arg1)+"");

		        dialog.show();
		    	   
		       }
            break;

            case MY_MSG_GPS_LOCATION:
            	isProgress = false;
            	setUIToWait(false);

                // 0 means a Location came back, even one at 0,0.
                if (msg.arg1 == 0) {

                	Location location = (Location) msg.obj;
                	// The float copies feed geocoding, while the coordinates field shows the full
                	// double values as "lat,lon".
                	latitudeNew = (float)location.getLatitude();
                	longitudeNew = (float)location.getLongitude();
    				final EditText editText17 = (EditText)findViewById(R.id.editText17);
    				editText17.setText(location.getLatitude()+","+location.getLongitude());
                	
                	// Each request uses a new GeoCoder, and its answer reaches
                	// onGetReverseGeoCodeResult, which fills the address field.
                	GeoCoder mSearch = GeoCoder.newInstance();
                	ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                	op.location(new LatLng(latitudeNew, longitudeNew));
					mSearch.reverseGeoCode(op);
					mSearch.setOnGetGeoCodeResultListener(AccountNBAddNew2.this);
					
					BaiduMap m = mMapView.getMap();
					
					// The listener compares the map centre with location and moves location onto
					// the centre each time it accepts a move, so each later comparison is against
					// the last accepted point.
					m.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
						@Override
						public void onMapStatusChangeStart(MapStatus arg0) {
						}
						@Override
						public void onMapStatusChange(MapStatus arg0) {
						}
						@Override
						public void onMapStatusChangeFinish(MapStatus arg0) {
							ValtaBexApplication.MyLog("mlog", "myu", "onMapStatusChangeFinish " + location.getLatitude() + " " + location.getLongitude());
							ValtaBexApplication.MyLog("mlog", "myu", "onMapStatusChangeFinish n " + m.getMapStatus().target.latitude + " " + m.getMapStatus().target.longitude);
							double ldiffLatitude = location.getLatitude() - m.getMapStatus().target.latitude;
			    			double ldiffLongitude = location.getLongitude() - m.getMapStatus().target.longitude;
			    			ValtaBexApplication.MyLog("mlog", "myu", "onMapStatusChangeFinish d " + ldiffLatitude + " " + ldiffLongitude);
							
							// ignore changes too small to count as a move of the map
							if ((ldiffLatitude<0.000002) && (ldiffLatitude>-0.000002) &&
									(ldiffLongitude<0.000002) && (ldiffLongitude>-0.000002)) {
								return;
							}

							// The location layer is switched on only while its data and settings
							// are replaced, and switched off again at the end of the callback.
							m.setMyLocationEnabled(true);
							
							// An accepted move makes the map centre the new point: location, the
							// float copies, the coordinates field, the address and the marker are
							// all updated from it.
							location.setLatitude(m.getMapStatus().target.latitude);
							location.setLongitude(m.getMapStatus().target.longitude);
		                	latitudeNew = (float)location.getLatitude();
		                	longitudeNew = (float)location.getLongitude();
		                	GeoCoder mSearch = GeoCoder.newInstance();
		                	ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		                	op.location(new LatLng(latitudeNew, longitudeNew));
							mSearch.reverseGeoCode(op);
							mSearch.setOnGetGeoCodeResultListener(AccountNBAddNew2.this);
							
							MyLocationData locData = new MyLocationData.Builder()
										.latitude(location.getLatitude())
										.longitude(location.getLongitude())
										.build();
							m.setMyLocationData(locData);
							
							BitmapDescriptorFactory.fromResource(R.drawable.account_map_red); 
							
							MyLocationConfiguration config = new MyLocationConfiguration(
									MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
							m.setMyLocationConfigeration(config);
							
							editText17.setText(location.getLatitude()+","+location.getLongitude());
							m.setMyLocationEnabled(false);
						}


					});
	    			
	    			// The initial marker is placed the same way: enable the layer, set the point
	    			// and FOLLOWING mode, then disable the layer.
	    			m.setMyLocationEnabled(true);
	    			
					MyLocationData locData = new MyLocationData.Builder()
								.latitude(location.getLatitude())
								.longitude(location.getLongitude())
								.build();
					m.setMyLocationData(locData);
					
					BitmapDescriptorFactory.fromResource(R.drawable.account_map_blue); 
					
					MyLocationConfiguration config = new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
					m.setMyLocationConfigeration(config);
					
					m.setMyLocationEnabled(false);

					// Only the zoom level is set here; the status builder gives no target.
					m.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18.0f).build()));

                } else {
                	
                	 // Failure branch: a dialog shows the location-failure text and its button
                	 // only closes it, with no restart check. The map is then set up at a fixed
                	 // fallback point so the user can still pan to choose a position.
                	 final Dialog dialog = new Dialog(AccountNBAddNew2.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);	 
     		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     		        dialog.setContentView(R.layout.account_dialog);
     		        dialog.setCancelable(false);
     		        
     		        
     		        TextView tv = (TextView)dialog.findViewById(R.id.textView2);
     		        Button bt1 = (Button)dialog.findViewById(R.id.button1);

     		        bt1.setOnClickListener(new View.OnClickListener() {
     		        	 public void onClick(View v) {
     		        		 dialog.dismiss();
     		        	 }
     		         });
     		        
     		        tv.setText(R.string.my_location_fail);

     		        dialog.show();
     		        
     		        // Fallback point used when no fix was found; the listener below moves it as
     		        // the map is panned.
     		        Location location = new Location("");
     		        location.setLatitude(39.918698);
     		        location.setLongitude(116.40082);
     		        
                	GeoCoder mSearch = GeoCoder.newInstance();
                	ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                	op.location(new LatLng(latitudeNew, longitudeNew));
					mSearch.reverseGeoCode(op);
					mSearch.setOnGetGeoCodeResultListener(AccountNBAddNew2.this);

                	latitudeNew = (float)location.getLatitude();
                	longitudeNew = (float)location.getLongitude();
    				final EditText editText17 = (EditText)findViewById(R.id.editText17);
    				editText17.setText(location.getLatitude()+","+location.getLongitude());
    				BaiduMap m = mMapView.getMap();
    				
				    // Same picking logic as the success branch, tied to the fallback Location
				    // instead of a real fix.
				    m.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {
					}
					@Override
					public void onMapStatusChange(MapStatus arg0) {
					}
					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {
						ValtaBexApplication.MyLog("mlog", "myu", "onMapStatusChangeFinish " + location.getLatitude() + " " + location.getLongitude());
						ValtaBexApplication.MyLog("mlog", "myu", "onMapStatusChangeFinish n " + m.getMapStatus().target.latitude + " " + m.getMapStatus().target.longitude);
						double ldiffLatitude = location.getLatitude() - m.getMapStatus().target.latitude;
		    			double ldiffLongitude = location.getLongitude() - m.getMapStatus().target.longitude;
		    			ValtaBexApplication.MyLog("mlog", "myu", "onMapStatusChangeFinish d " + ldiffLatitude + " " + ldiffLongitude);
						
						// ignore changes too small to count as a move of the map
						if ((ldiffLatitude<0.000002) && (ldiffLatitude>-0.000002) &&
								(ldiffLongitude<0.000002) && (ldiffLongitude>-0.000002)) {
							return;
						}

						m.setMyLocationEnabled(true);
						
						location.setLatitude(m.getMapStatus().target.latitude);
						location.setLongitude(m.getMapStatus().target.longitude);
	                	latitudeNew = (float)location.getLatitude();
	                	longitudeNew = (float)location.getLongitude();
	                	GeoCoder mSearch = GeoCoder.newInstance();
	                	ReverseGeoCodeOption op = new ReverseGeoCodeOption();
	                	op.location(new LatLng(latitudeNew, longitudeNew));
						mSearch.reverseGeoCode(op);
						mSearch.setOnGetGeoCodeResultListener(AccountNBAddNew2.this);
						
						MyLocationData locData = new MyLocationData.Builder()
									.latitude(location.getLatitude())
									.longitude(location.getLongitude())
									.build();
						m.setMyLocationData(locData);
						
						BitmapDescriptorFactory.fromResource(R.drawable.account_map_red); 
						
						MyLocationConfiguration config = new MyLocationConfiguration(
								MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
						m.setMyLocationConfigeration(config);
						m.setMyLocationEnabled(false);
						editText17.setText(location.getLatitude()+","+location.getLongitude());
					}


				});
    			
    			m.setMyLocationEnabled(true);
    			
				MyLocationData locData = new MyLocationData.Builder()
							.latitude(location.getLatitude())
							.longitude(location.getLongitude())
							.build();
				m.setMyLocationData(locData);
				
				BitmapDescriptorFactory.fromResource(R.drawable.account_map_red); 
				
				MyLocationConfiguration config = new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
				m.setMyLocationConfigeration(config);
				
				m.setMyLocationEnabled(false);
                }


            	break;

            }
        }
    };

}
