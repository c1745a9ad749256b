package my.fun.cam.lac110;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.CloudStorage.CloudStorageManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.ralnoria.arpclient.device_alarm_task;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.pcs.ClientAuthCtx;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class NotificationDetailActivity extends FragmentActivity implements OnMapReadyCallback {

    private static final String SDPath = ValtaBexApplication.getSDcardPath();
    private static boolean isMyUserSys = true;
    private static boolean isProgress = false;

    public static long moduleID;
    public static String sAlarmTime = "";
    public static String sAlarmTimeDate = "";
    public static String sAlarmType = "";
    public static String sAlarmZone = "";
    public static String sCameraID = "";
    public static String sGroupName = "";
    public static String sCloudStorageFlag = "";
    public static String sNFlag = "";
    public static ArrayList<String> sProofType = new ArrayList<String>();
    public static ArrayList<String> sProofName = new ArrayList<String>();
    public static String sDetailAll = "";
    
    dbHelper SQLHelper;
    
    int isOwn = 0;
    
    int isDownloadRemoteVideoUseGW = 1;
    
	ArrayList<String> stringStorageContext = new ArrayList<String>();
	
	private Handler mHandler;
	
	int isNoAlarmService = 0;
	
	static int requestSeq = 0;

	int isBaiduMap = 0;
	MapView mMapView = null;
	
	private Button buttonDisableModule = null;
	String targetThumbnail = "";
	int mytaskid;
	TextView textSnapLoading;
	private List<Map<String, String>> data;
	private SimpleAdapter adapter;
	private ProgressDialog mDialog;
	private ClientAuthCtx ctx;
	SQLiteDatabase db;
	private ImageView imageView;
	private ImageView imageViewDownloadJPG;
	 
	private final Handler handler;
    
    public String myCameraID_SupportRemote;
    
    public static MyLockClient.MyGPSLocation tmpGPSLocation = null;
    
    int isGPSView = 0;

    private static boolean isInsideAlarmFolder(String path) {
        try {
            String base = new File(SDPath + "/lac110_/CloudAlarm").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        if(1 == SystemParameterUtil.getSendLog(getApplicationContext()))
        {
        	ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
        	SystemParameterUtil.setSendLog(getApplicationContext(), 0);
        	finish();
        	return;
        }

        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        
		if(1 == ValtaBexApplication.isDeviceGPSSupported)
		{

			ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps NotificationDetailActivity.sCameraID " + NotificationDetailActivity.sCameraID);
			ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps NotificationDetailActivity.sAlarmTime " + NotificationDetailActivity.sAlarmTime);
			
			try {

				Long tmpLong = Long.parseLong(NotificationDetailActivity.sAlarmTime);
				ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps NotificationDetailActivity.sAlarmTime tmpLong " + tmpLong);
				String tmpGPSMessage = SystemParameterUtil.getAlarmGPS(ValtaBexApplication.mContext, NotificationDetailActivity.sCameraID, tmpLong);
				ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps tmpGPSMessage " + tmpGPSMessage);
		        
				if(tmpGPSMessage.equals("nodata"))
				{
					tmpGPSLocation = new MyLockClient.MyGPSLocation();
					tmpGPSLocation.latitude = 0;
					tmpGPSLocation.longitude = 0;
				}
				else
				{
					JSONObject JSONobject2 = new JSONObject(tmpGPSMessage);
					tmpGPSLocation = new MyLockClient.MyGPSLocation();
					tmpGPSLocation.latitude = JSONobject2.getDouble("latitude");
					tmpGPSLocation.longitude = JSONobject2.getDouble("longitude");
				}
			} catch (Exception e) {
				ValtaBexApplication.MyLog("mlog","myu","NotificationDetail gps exception" +  Log.getStackTraceString(e));
			}
		}
		
		if(ValtaBexApplication.isDeviceGPSSupported == 1)
		{
			if(tmpGPSLocation != null)  
			{
		        setContentView(R.layout.activity_notification_detail_gps);
		        isGPSView = 1;
			
		        LinearLayout tmpLayoutGPSLocation = (LinearLayout) findViewById(R.id.layoutGPSLocation);
		        tmpLayoutGPSLocation.setVisibility(View.VISIBLE);
		        TextView textView222 = (TextView) findViewById(R.id.textView222);
		        textView222.setVisibility(View.GONE);
		        if(tmpGPSLocation.latitude == 0 && tmpGPSLocation.longitude == 0)
		        {
		        	textView222.setVisibility(View.VISIBLE);
		        	tmpLayoutGPSLocation.setVisibility(View.GONE);
		        }
	        	final TextView textLocation = (TextView) findViewById(R.id.textView4);
	        	textLocation.setText(tmpGPSLocation.latitude + "," + tmpGPSLocation.longitude);
		
		        if(SystemParameterUtil.getMapOption(getApplicationContext()).equals("1"))
		        {
		        	isBaiduMap = 1;
		        }
		        
		        
		        try {
		        	if(1 == isBaiduMap)
		        	{
	        		    GeoCoder mSearch = GeoCoder.newInstance();
	        		    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
	        		        public void onGetGeoCodeResult(GeoCodeResult result) {
	        		        }
	        		        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	        		            ValtaBexApplication.MyLog("mlog","myu","baidumap onGetReverseGeoCodeResult");
	        		            if (result != null) {
	        		                final String tmpAddress = result.getAddress();
	        		                ValtaBexApplication.MyLog("mlog","myu","baidumap onGetReverseGeoCodeResult tmpAddress" + tmpAddress);
	        		                NotificationDetailActivity.this.runOnUiThread(new Runnable() {
	        		                    public void run() {
	        		                        if (!NotificationDetailActivity.this.isFinishing())
	        		                        {
	        		                            if(tmpAddress.length() > 0)
	        		                            {
	        		                                textLocation.setText(tmpAddress);
	        		                            }
	        		                        }
	        		                    }
	        		                });
	        		            }
	        		        }
	        		    });
	    				ValtaBexApplication.MyLog("mlog","myu","baidu map gps location " + tmpGPSLocation.latitude + " " + tmpGPSLocation.longitude);
	        		    double[] bdll = GPSUtil.gps84_To_bd09(tmpGPSLocation.latitude, tmpGPSLocation.longitude);
	    				double bdlat = bdll[0];
	    				double bdlon = bdll[1];
	    				ValtaBexApplication.MyLog("mlog","myu","baidu map gps location bd09 " + bdlat + " " + bdlon);
	        		    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bdlat,bdlon)));		        		    
		        	}
		        	else
		        	{
		        		try
		        		{
		                	String tmpAddressName = "";
		        			List<Address> matches  = (new Geocoder(ValtaBexApplication.mContext)).getFromLocation(tmpGPSLocation.latitude, tmpGPSLocation.longitude, 1);
		        			Address bestMatch = (matches.isEmpty() ? null : (Address)matches.get(0));
		        			ValtaBexApplication.MyLog("mlog","myu","GeoCoder bestMatch " + bestMatch.toString());
		        			
		        			StringBuilder builder = new StringBuilder("");			                
		        			for (int i = 0; i <= bestMatch.getMaxAddressLineIndex(); i++) 
		        			{
		        				builder.append(bestMatch.getAddressLine(i));
		        				builder.append(" ");
		        			}
		        			tmpAddressName = builder.toString();
		        			if(tmpAddressName.length() > 0)
		        			{
		        				textLocation.setText(tmpAddressName);
		        			}
		        		}
		        		catch(Exception e)
		        		{
		        			
		        		}
		        	}
		        } catch (Exception e) {
		        	
		        }
			}
			if(0 == isGPSView)
				setContentView(R.layout.activity_notification_detail);
		}
		else
		{
	        setContentView(R.layout.activity_notification_detail);
		}
		
        Button but03=(Button)findViewById(R.id.Button03);
        if(null != but03) but03.setVisibility(View.GONE);
        
		ValtaBexApplication.MyLog("mlog","myu","isGPSView " + isGPSView);	
        Button but=(Button)findViewById(R.id.button88);
        if(null != but) but.setVisibility(View.GONE);
        
        if(1 == ValtaBexApplication.isDeviceGPSSupported)
	    {	    	
        	if(1 == isGPSView)
        	{
                SupportMapFragment mapFragment3 = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapViewGoogle3);

                mMapView = (MapView) findViewById(R.id.bmapView);
                mMapView.setVisibility(View.GONE);
                if(SystemParameterUtil.getMapOption(getApplicationContext()).equals("1"))
                {
                	isBaiduMap = 1;
                	mMapView.setVisibility(View.VISIBLE);
                	mapFragment3.getView().setVisibility(View.GONE);
                }
                else
                {
                	mapFragment3.getView().setVisibility(View.VISIBLE);
                }
                
                if(1 == isBaiduMap)
                {
	                BaiduMap mBaiduMap = mMapView.getMap();	                  
	                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	                
	        		mBaiduMap.clear();
	   			 	double[] bdll = GPSUtil.gps84_To_bd09(tmpGPSLocation.latitude, tmpGPSLocation.longitude);
	   			 	double bdlat = bdll[0];
	   			 	double bdlon = bdll[1];  
            	    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.account_map_car_alrm);  
            	    LatLng tmpLatlng = new LatLng(bdlat, bdlon);
         		    mBaiduMap.addOverlay(new MarkerOptions().position(tmpLatlng).icon(bitmap));
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).target(tmpLatlng).build()));
                    
                }
                else
                {
	                ValtaBexApplication.MyLog("mlog","myu","AccountCarActivity ValtaBexApplication.isGoogleAPI " + ValtaBexApplication.isGoogleAPI);
	                
	                if(ValtaBexApplication.isGoogleAPI == 1 && mapFragment3 != null)
	                {  
	                	mapFragment3.getMapAsync(this);               	
	                }
                }
        	}
	    }
		
		ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity");
		Button button03=(Button)findViewById(R.id.Button03);
    	textSnapLoading = (TextView) findViewById(R.id.textView65);
        Button button2=(Button)findViewById(R.id.Button02);
        buttonDisableModule = button2;
        	
        if(!isMyUserSys)
        	button2.setVisibility(View.GONE);
    	
        imageViewDownloadJPG = (ImageView) findViewById(R.id.imageView7);
        imageView = (ImageView) findViewById(R.id.imageView8);

		
		SQLHelper = new dbHelper(this, "db", null, 22);
		// the database may be briefly locked, so retry twice
		try{  
			db = SQLHelper.getWritableDatabase();  
		}catch(Exception e){  
			  
		}
		if(db == null)  
	    {  
			try{
				Thread.sleep(50);
				db = SQLHelper.getWritableDatabase();  
			}catch(Exception e){  
				  
			}  
	    }  
		if(db == null)  
	    {  
			try{
				Thread.sleep(50);
				db = SQLHelper.getWritableDatabase();  
			}catch(Exception e){  
				  
			}  
	    }
        final ArrayList<String> ownCameraList=new ArrayList<String>();

		
        Intent i = getIntent();
        String action = i.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
        
        	Uri uri = i.getData();
			ValtaBexApplication.MyLog("e","myu","recv share alarm: " + uri.getFragment());
        	if(uri.getFragment() != null && uri.getFragment().length() > 0)
        	{
        		ParseShareAlarm(uri.getFragment());
        	}
        	else
        	{
        		ValtaBexApplication.MyLog("e","myu","uri path" + uri.toString());
        		if(uri.toString() != null && uri.toString().length() > 0)
        		{
        			int idx = uri.toString().indexOf("?");
        			if(idx != -1)
        			{
        				String tmpPath = uri.toString().substring(idx + 1);
        				ValtaBexApplication.MyLog("e","myu","tmp path" + tmpPath);
    	        		ParseShareAlarm(tmpPath);
        			}
        		}
        	}
        	
	        String[] tmpText= sDetailAll.split("&");  
			ValtaBexApplication.MyLog("mlog","myu","sDetailAll: " + sDetailAll);	
	        if(tmpText.length >= 5)  
	        {
		        if(tmpText[0].equals("CameraAlarm"))
		        {
					ValtaBexApplication.MyLog("e","mqtt","recordCamera: " + tmpText[1] + "  " + tmpText[2]);					
					sNFlag = "";					
					for(int j =5;j < tmpText.length;j++)
					{
						String tmpSplit = tmpText[j];  
						ValtaBexApplication.MyLog("e","myu","tmpSplit" + tmpSplit);	
						if(tmpSplit.startsWith("n"))
						{
							sNFlag = tmpSplit;
							break;
						}
					}
					
					sGroupName = new String(tmpText[1]);	
					sCameraID = new String(tmpText[2]);	
					sAlarmTime = new String(tmpText[3]);
					sAlarmType = new String(tmpText[4]);
					if(tmpText.length >= 8)
					{
						sCloudStorageFlag = new String(tmpText[5]);
						// the proof count is followed by type/name pairs
						sProofType.clear();
						sProofName.clear();
						int tmpSize = Integer.valueOf(tmpText[6]);
						ValtaBexApplication.MyLog("mlog","myu","Num of Proof:" + tmpSize);
						for(int j = 0;j < tmpSize;j++)
						{
							sProofType.add(tmpText[7 + (j * 2)]);
							sProofName.add(tmpText[8 + (j * 2)]);
							ValtaBexApplication.MyLog("mlog","myu","tmpText[8 + (j * 2)]:" +  tmpText[8 + (j * 2)]);
						}
					
						sAlarmZone = new String("");
		        		if(tmpText.length > (7 + (tmpSize * 2)))
		        		{
		        			String tmpZone = tmpText[7 + (tmpSize * 2)];
		        			if(tmpZone.startsWith("z"))
		        			{
		        				ValtaBexApplication.MyLog("e","myu","zone exista: " + tmpZone);	
			        			sAlarmZone = new String(tmpZone.substring(1));
		        			}
		        			
		        			for(int j = (7 + (tmpSize * 2));j < tmpText.length;j++)
		        			{
		        				String tmpSplit = tmpText[j];  
		        				ValtaBexApplication.MyLog("e","myu","tmpSplit" + tmpSplit);	
		        				if(tmpSplit.startsWith("n"))
		        				{
		        					sNFlag = tmpSplit;
		        					break;
		        				}
		        			}
		        		}  
					}    
		        } 
	        }
        } 

		ArrayList<AccountCameraListActivity.AccountCameraInfo> tmpCameraListAll = new ArrayList<AccountCameraListActivity.AccountCameraInfo>();
		tmpCameraListAll.clear();
        if(AccountCameraListActivity.cameraListAll != null && AccountCameraListActivity.cameraListAll != null )
        {
        	tmpCameraListAll.addAll(AccountCameraListActivity.cameraListAll);    
        }  

        boolean isValid = false;
        for(int j = 0;j < tmpCameraListAll.size();j++)
        {
        	if(tmpCameraListAll.get(j).id.equals(sCameraID))
            {
        		TextView textCameraName = (TextView) findViewById(R.id.textView1);
        		if(textCameraName != null)
        		{
        			textCameraName.setText(tmpCameraListAll.get(j).name);
        		}  
        		isValid = true;
        		break;
            }
        }
        
        if(!isValid)
        {
        	Cursor c = SQLHelper.GetAccountCameraName(db,sCameraID);
        	if(c != null)
        	{
        		if(c.getCount() > 0)
        		{
        			c.moveToFirst();
                	final String sBoxName = c.getString(0);
                	if(sBoxName != null)
                	{
            			((TextView) findViewById(R.id.textView1)).setText(sBoxName);
                	}  
        		}  
        		c.close();
        	}
        }
        
        TextView textViewTime = (TextView) findViewById(R.id.textView3);
        TextView textViewEmail = (TextView) findViewById(R.id.textView4);
        TextView textViewMessage = (TextView) findViewById(R.id.textView5); 
        ((TextView) findViewById(R.id.textView1)).setTextSize(18);

        String sCreateTime = "";
        try{
	        Long tmpLong = Long.parseLong(sAlarmTime) * 1000;
			ValtaBexApplication.MyLog("e","mqtt","tmpLong: " + tmpLong);
	        Timestamp timestamp  = new Timestamp(tmpLong);
			ValtaBexApplication.MyLog("e","mqtt","timestamp: " + timestamp);
	        sCreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);
	        sAlarmTimeDate = new SimpleDateFormat("yyyyMMdd").format(timestamp);
        } catch (Exception e) {
        	finish();
        }  
 
        button2.setVisibility(View.GONE);
        try{
        	SQLHelper.getOwnCamera(db, ownCameraList);
        } catch (Exception e) {
        }
		ValtaBexApplication.MyLog("e","myu","ownCameraList size" + ownCameraList.size());

        if(ownCameraList.size()>0)
        {  
        	for(int j=0;j<ownCameraList.size();j++)
        	{
				ValtaBexApplication.MyLog("e","myu","ownCameraList " + ownCameraList.get(j));
            	if(sCameraID.equals(ownCameraList.get(j)))
            	{  
            		isOwn = 1;
            		button2.setVisibility(View.VISIBLE);         		
            		break;
            	}
        	}
        }
        String sEmail = "";  
        if(sAlarmType.equals("0") || sAlarmType.equals("24") || sAlarmType.equals("48")) 
        {  
        	sEmail = getText(R.string.RCSOSKey).toString();
        }
        else if(sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41"))
        {  
        	sEmail = getText(R.string.PIRMotionSensor).toString();
		  	if(null != buttonDisableModule) buttonDisableModule.setVisibility(View.VISIBLE);
        }
        else if(sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40"))
        {
        	sEmail = getText(R.string.DoorSensor1).toString();
        }
        else if(sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42"))
        {
        	sEmail = getText(R.string.SmokeDetector).toString();
        }
        else if(sAlarmType.equals("4") || sAlarmType.equals("48")) 
        {
        	sEmail = getText(R.string.RCSOSKey).toString();
        }
        else if(sAlarmType.equals("5"))
        {
        	sEmail = getText(R.string.IRPhotoBeamDetector).toString();
        }
        else if(sAlarmType.equals("6") || sAlarmType.equals("52"))
        {
        	sEmail = getText(R.string.GlassBrokenSensor).toString();
        }
        else if(sAlarmType.equals("7") || sAlarmType.equals("50"))
        {
        	sEmail = getText(R.string.WaterSensor).toString();
        }
        else if(sAlarmType.equals("29") || sAlarmType.equals("47"))
        {
        	sEmail = getText(R.string.PanicButton).toString();
        }
        else if(sAlarmType.equals("8"))
        {
        	sEmail = getText(R.string.PanicButton).toString();
        }
        else if(sAlarmType.equals("9"))
        {
        	sEmail = getText(R.string.SOSMedicalHelp).toString(); 
        }
        else if(sAlarmType.equals("10"))
        {
        	sEmail = getText(R.string.my_sensor_ai_fd).toString();
		  	if(null != buttonDisableModule) buttonDisableModule.setVisibility(View.VISIBLE);  
		  	((Button)findViewById(R.id.Button03)).setVisibility(View.GONE);   		  	
        }
        else if(sAlarmType.equals("11"))
        {
        	if(sAlarmZone.equals("121")) 
        	{
            	sEmail = getText(R.string.my_sensor_ai_ad).toString();
        	}
        	else 
        	{
            	sEmail = getText(R.string.MotionDetectionAlarm).toString();
        	    if(null != button2) button2.setVisibility(View.GONE); 
        	}
        }
        else if(sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51"))
        {
        	sEmail = getText(R.string.Water_Detector).toString();
        }
        else if(sAlarmType.equals("13"))
        {
        	sEmail = getText(R.string.Vibration_Detector).toString();
        }
        else if(sAlarmType.equals("14"))
        {
        	sEmail = getText(R.string.CID_Detector).toString();
        }
        else if(sAlarmType.equals("15") || sAlarmType.equals("53"))
        {
        	sEmail = getText(R.string.TEMP_Detector).toString();
        }
        else if(sAlarmType.equals("16"))
        {
        	sEmail = getText(R.string.DoorSensor2).toString();
        }
        else if(sAlarmType.equals("25") || sAlarmType.equals("44"))
        {
        	sEmail  = getText(R.string.GasDetector).toString();
        }
        else if(sAlarmType.equals("30"))
        {
        	sEmail = getText(R.string.GlassBrokenSensor).toString();
        }
 
        else if(sAlarmType.equals("62"))
        {
        	sEmail = getString(R.string.my_sensor_lock).toString();        	
        }
        else if(sAlarmType.equals("33"))
        {
        	sEmail = getString(R.string.my_sensor_ai_fd).toString();
        }
        else if(sAlarmType.equals("34"))
        {
        	sEmail = getString(R.string.my_sensor_ai_ad).toString();
        }
        else if(sAlarmType.equals("36"))
        {
        	sEmail = getString(R.string.my_sensor_ai_od).toString();
        }
        if(sAlarmZone.equals("120"))
        {
        	sEmail = getText(R.string.my_sensor_ai_fd).toString();
		  	if(null != buttonDisableModule) buttonDisableModule.setVisibility(View.VISIBLE);  
		  	((Button)findViewById(R.id.Button03)).setVisibility(View.GONE); 
        }
        textViewTime.setText(sCreateTime);  

		if(1 == ValtaBexApplication.isDeviceGPSSupported)
		{
			if(0 == isGPSView)
				textViewEmail.setText(sCameraID);
		}  
		else
		{
			textViewEmail.setText(sCameraID);
		}
		
        textViewMessage.setText(sEmail);
        if(sAlarmZone.length() > 0)  
        {
        	if(sAlarmType.equals("11") && (!sAlarmZone.equals("121")))
        	{
                textViewMessage.setText(sEmail);
        	}
        	else
        	{
                textViewMessage.setText(sEmail + " (" + sAlarmZone + ")");
        	}
        	
            try{
    			Cursor c = SQLHelper.GetChannelName(db,sCameraID,Integer.parseInt(sAlarmZone));
    			if(c != null)    		
    			{
    				if(c.getCount() > 0)
    				{
    					c.moveToFirst();
                    	final String sZoneName = c.getString(0);
                    	
                    	if(!sAlarmType.equals("11") && sZoneName != null)
                    	{
                    		textViewMessage.setText(sEmail + " (" + sZoneName.trim() + ")");
                    	}
    				}
    				c.close();
    			}  
            } catch (Exception e) {
            }
        }  

		ValtaBexApplication.MyLog("mlog","myu","sProofType.size() " + sProofType.size());
		
		if(sProofType.size() == 1 && sProofType.get(0).equals("0"))
		{
			String tmpForceJPG = sProofType.get(0).replace(".avi", ".jpg");
			sProofType.add(tmpForceJPG);
			tmpForceJPG = sProofName.get(0).replace(".avi", ".jpg");
			sProofName.add(tmpForceJPG);
			
			ValtaBexApplication.MyLog("mlog","myu","force jpg sProofType.size() " + sProofType.size());
		}
		
		if(sProofType.size() == 0)
		{
			(findViewById(R.id.listView1)).setVisibility(View.GONE);
			findViewById(R.id.layoutSnap).setVisibility(View.GONE);
			findViewById(R.id.layoutVideo).setVisibility(View.GONE);
			(findViewById(R.id.button3)).setEnabled(false);
		}
		else if(sProofType.size() == 1)
		{
			ValtaBexApplication.MyLog("mlog","myu","sProofType.get(0) " + sProofType.get(0));
			if(sProofType.get(0).equals("1"))
			{
				(findViewById(R.id.button3)).setEnabled(false);
				findViewById(R.id.layoutVideo).setVisibility(View.GONE);
			}
		}
		else
		{
			if(sProofName.get(0).contains("jpg"))
			{
				 targetThumbnail = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/Thumbnail/" + sProofName.get(0);
			}
			else if(sProofName.get(1).contains("jpg"))
			{
				targetThumbnail = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/Thumbnail/" + sProofName.get(1);
			}
			if(!isInsideAlarmFolder(targetThumbnail))
			{
				targetThumbnail = "";
			}
			ValtaBexApplication.MyLog("mlog","myu","targetThumbnail " + targetThumbnail);
			handler.sendEmptyMessageDelayed(89793453, 500);
			handler.sendEmptyMessageDelayed(8986543, 10000);
		}
		
       if(NotificationDetailActivity.sCameraID.compareTo("1212250000") >= 0 && NotificationDetailActivity.sCameraID.compareTo("1212259999") <= 0)
       {
    	   findViewById(R.id.layoutSnap2).setVisibility(View.GONE);
    	   findViewById(R.id.imageView5).setVisibility(View.GONE);
    	   findViewById(R.id.imageView7).setVisibility(View.GONE);
    	   findViewById(R.id.imageView9).setVisibility(View.GONE);
    	   findViewById(R.id.button1).setVisibility(View.GONE);
       }
		
		
		ValtaBexApplication.MyLog("mlog","myu","sCloudStorageFlag " + sCloudStorageFlag + " sProofType.size() " +  sProofType.size() + "sProofName.size() " + sProofName.size());
		
		myCameraID_SupportRemote = sCameraID;
		if(sCloudStorageFlag.equals("1")||sCloudStorageFlag.equals("2") || sCloudStorageFlag.equals("99"))  
		{
			if(sProofType.size() > 0 && sProofType.size() == sProofName.size())  
			{
				data = new ArrayList<Map<String, String>>();
				for(int j = 0;j < sProofType.size();j++)
		        {
		        	Map<String, String> rowItem = new HashMap<String, String>(3);  
					rowItem.put("Name", sProofName.get(j));
		            
					if(sProofName.get(j).contains("avi"))
					{
						rowItem.put("Type", getText(R.string.AlarmVideo).toString());
					}  
					else if(sProofName.get(j).contains("jpg"))
					{
						rowItem.put("Type", getText(R.string.AlarmSnapshot).toString());
					}
		            

		            boolean isDownloading = false;
		            
		            // a name that starts with a ten digit camera ID and '_' comes from a linked camera
		            String linkageCameraID = "";   
		            if(sProofName.get(j).length() > 10)
		            {
		            	if(sProofName.get(j).charAt(10) == '_')
		            	{
		            		linkageCameraID = sProofName.get(j).substring(0, 10);
		            		ValtaBexApplication.MyLog("mlog","myu","aGetKeyAndDownload linkageCameraID " + linkageCameraID);  
		    				try
		    				{
		    					if(Integer.valueOf(linkageCameraID).intValue() > 1000000000)
		    					{
		    						isDownloading = true;
		    					}
		    				}
		    				catch(Exception e)
		    				{
		    					isDownloading = false;
		    				}
		            		ValtaBexApplication.MyLog("mlog","myu","aGetKeyAndDownload linkageCameraID2 " + linkageCameraID);
		            	}
			            	
		            }  
					String cameraID = sCameraID;
					if(isDownloading)
					{
						try
						{
							(findViewById(R.id.layoutSnap2)).setVisibility(View.VISIBLE);
					        (findViewById(R.id.imageView5)).setVisibility(View.VISIBLE); 
					        (findViewById(R.id.imageView7)).setVisibility(View.VISIBLE);
					        (findViewById(R.id.imageView9)).setVisibility(View.VISIBLE); 
					        (findViewById(R.id.button1)).setVisibility(View.VISIBLE);
					        
							myCameraID_SupportRemote = linkageCameraID;
							cameraID = linkageCameraID;
						}
						catch(Exception e)
						{
							ValtaBexApplication.MyLog("mlog","myu","NotificationDetail eeee" + Log.getStackTraceString(e));  
						}
					}

					String finalPath = "";
					try   
					{
						if(isDownloadRemoteVideoUseGW == 1)
						{
							finalPath = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/" + 
									CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(j))) + "/" + sProofName.get(j); 
						}
						else
						{
							finalPath = SDPath + "/lac110_/CloudAlarm/" + cameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(j))) + "/" + sProofName.get(j);
						}
					}
					catch(Exception e)   
					{
						ValtaBexApplication.MyLog("mlog","myu","NotificationDetail eeee" + Log.getStackTraceString(e));
					}  
					if(!isInsideAlarmFolder(finalPath))
					{
						finalPath = "";
					}
					ValtaBexApplication.MyLog("mlog","myu","NotificationDetail target" + finalPath);
		            
		            boolean tmpJPGExist = false;  
		        	File tmpFile = new File(finalPath);
		    		if(tmpFile.exists())
		    		{
		            	rowItem.put("Status", getText(R.string.Downloaded).toString()); 
		    			if(((String)rowItem.get("Name")).contains("avi"))
		    			{
		    				Button button55 = (Button) findViewById(R.id.button3);     
		    				button55.setText(getText(R.string.PlayVideo));	    				
		    				findViewById(R.id.textView8).setVisibility(View.VISIBLE);
		    				button55.setBackgroundResource(R.drawable.account_small_button_green);	    				
		    				tmpJPGExist = false;
		    			}
		    			else if(((String)rowItem.get("Name")).contains("jpg"))
		    			{
		    				ValtaBexApplication.MyLog("e","myu","jpg exist");
		    				tmpJPGExist = true;
		    				final String imagePath = finalPath;
		    				mHandler.post(new Runnable() 
		    				{  
								public void run() 
								{
				    				ValtaBexApplication.MyLog("mlog","myu","textSnapLoading setVisibility(View.GONE)");
				    				textSnapLoading.setVisibility(View.GONE);
				    				Drawable mDrawable = Drawable.createFromPath(imagePath);
				    				imageView.setImageDrawable(mDrawable);
				    				imageView.setVisibility(View.VISIBLE);
				    				imageViewDownloadJPG.setVisibility(View.INVISIBLE);
									if(1 == isGPSView)
									{
										ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);
										if(imageView5 != null)
											imageView5.setVisibility(View.INVISIBLE);
									}
								}
		    					
		    				});
		    			}
		    		}
		    		else
		    		{   
		            	rowItem.put("Status", getText(R.string.NotDownload).toString());
		    		}
		            data.add(rowItem);
		            

		    		if(!tmpJPGExist)
		    		{
						String tmpDir;
						if(isDownloadRemoteVideoUseGW == 1)
						{
							tmpDir = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/Thumbnail/" + sProofName.get(j);
						}
						else
						{
							tmpDir = SDPath + "/lac110_/CloudAlarm/" + cameraID + "/Thumbnail/" + sProofName.get(j);
						}
		    			
			    		File tmpFile2 = new File(tmpDir);
			    		if(isInsideAlarmFolder(tmpDir) && tmpFile2.exists())
			    		{
			    			if(tmpFile2.length() > 0)
			    			{
				    			tmpJPGExist = true;
				    			ValtaBexApplication.MyLog("e","myu","Thumbnail Exist" + tmpDir);
				    			final String imagePath = tmpDir;
				    			mHandler.post(new Runnable() 
			    				{  
									public void run() 
									{
										ValtaBexApplication.MyLog("mlog","myu","2 textSnapLoading setVisibility(View.GONE)");
					    				textSnapLoading.setVisibility(View.GONE);
			    						Drawable mDrawable = Drawable.createFromPath(imagePath);
					    				imageView.setImageDrawable(mDrawable);
					    				imageView.setVisibility(View.VISIBLE);
					    				imageViewDownloadJPG.setVisibility(View.INVISIBLE);

										if(1 == isGPSView)
										{
											ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);
											if(imageView5 != null)
												imageView5.setVisibility(View.INVISIBLE);
										}
									}
			    					
			    				});
			    			}  
			    			else
			    			{
			    				ValtaBexApplication.MyLog("e","myu","Thumbnail size 0" + tmpDir);
			    				tmpFile2.delete();
			    			}  
			    		}
		    		}
		    		
		    		if((sProofName.get(j).contains("jpg")) && (!tmpJPGExist))
		    		{
		            	ctx.setCamID(sCameraID);
		                ctx.setGroupID(sGroupName);
		                boolean isUserPasswordOK = true;  
		                if(isMyUserSys)
					    {	
					        {
								final StringBuffer sAccount = new StringBuffer();
								AccountLoginActivity.ReadLastLoginCC(sAccount);
								ValtaBexApplication.MyLog("e","myu","last login account " + sAccount);
								if(sAccount.length() == 0)
								{
									isUserPasswordOK = false;
									   ValtaBexApplication.MyLog("mlog","myu","account_dialog_username_password1");
									   final int tmpPosition = j;
									    runOnUiThread(new Runnable() 
									    {
									        public void run() 
									        {	    					        	
					         	            final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					         	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					         	            dialog.setContentView(R.layout.account_dialog_username_password);
					         	            dialog.setCancelable(false);
		
					         	            ((TextView) dialog.findViewById(R.id.textView1)).setText(getString(R.string.HINT));
		
					         	            // set up text
					         	            final EditText editText1 = (EditText) dialog.findViewById(R.id.editText1);
					         	            editText1.setText("");
					         	            final EditText editText2 = (EditText) dialog.findViewById(R.id.editText2);
					         	            editText1.setText("");
		
					         	            // set up button
					         	            final Button button1 = (Button) dialog.findViewById(R.id.button1);
					         	            final Button button2 = (Button) dialog.findViewById(R.id.button2);
					         	            button1.setOnClickListener(new Button.OnClickListener() {			
					         					public void onClick(View v) {		
					         						dialog.dismiss();
					         					}
					         				});
		
					         	            button2.setOnClickListener(new Button.OnClickListener() {			
					         					public void onClick(View v) {		
					         	                	AccountLoginActivity.WriteLastLogin(editText1.getText().toString().trim());
					         	                	   
		
					         	                	SQLHelper.WriteAccountPassword(db, editText1.getText().toString().trim(), editText2.getText().toString().trim());
		
					         	            		AccountLoginActivity.ReadLastLoginCC(sAccount);
					         	                	Cursor c = SQLHelper.GetAccountPassword(db,sAccount.toString());
					         						   
					         	                	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + c.getColumnCount());
					         	            		boolean ismoved = c.moveToNext();
					         	            		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " +  ismoved);								
		
					         								     
					         	            		if(ismoved)
					         	            		{
					         	            			if(c.getString(0) != null && c.getString(0).length() != 0)
					         	            			{
					         	            				ctx.setPass(c.getString(0));
					         	            			}
					         	            			else
					         	            				ctx.setPass("");
					         	            		}  
					         	            		else
					         	            			ctx.setPass("");
					         	            		c.close();
					         	                	  
					                   	            ctx.setUserName(sAccount.toString());
					         	            		
					                        	    new Thread(new Runnable() 
								          	        {
														public void run() 
														{  
															try {
																GetKeyAndThumbnail(tmpPosition,Long.parseLong(sCameraID));
															} catch (Exception e) {
															}
														}
								          	        }).start();
					         	            		dialog.dismiss();
					         					}
					         				});
					          	            
					         	            dialog.show();
									        }		
									    });      
								}
								else
								{
							        {
						                		Cursor c = SQLHelper.GetAccountPassword(db,sAccount.toString());
											   
						                	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + c.getColumnCount());
						            		boolean ismoved = c.moveToNext();
						            		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " +  ismoved);								

						            		if(ismoved || (1 == ValtaBexApplication.isPhoneSMSLogin))
						            		{
						            			if(ismoved)
						            			{
							            			if(c.getString(0) != null && c.getString(0).length() != 0)
							            			{
							            				ctx.setPass(c.getString(0));
							            			}
							            			else
							            				ctx.setPass("");
						     
						            			}
						            			c.close();
						            		  
						                        ctx.setUserName(sAccount.toString());
						                        
									            final int tmpPosition = j;
						                	    new Thread(new Runnable() 
									            {
													public void run() 
													{  
														try {
															GetKeyAndThumbnail(tmpPosition,Long.parseLong(sCameraID));
														} catch (Exception e) {
														}
													}
									            }).start();
						            		}
						            		else
						            		{
						            			isUserPasswordOK = false;
												   ValtaBexApplication.MyLog("mlog","myu","account_dialog_username_password2");
												   final int tmpPosition = j;
												    runOnUiThread(new Runnable() 
												    {
												        public void run() 
												        {	    					        	
								         	            final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								         	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								         	            dialog.setContentView(R.layout.account_dialog_username_password);
								         	            dialog.setCancelable(false);
					
								         	            ((TextView) dialog.findViewById(R.id.textView1)).setText(getString(R.string.HINT));
					
								         	            // set up text
								         	            final EditText editText1 = (EditText) dialog.findViewById(R.id.editText1);
								         	            editText1.setText("");
								         	            final EditText editText2 = (EditText) dialog.findViewById(R.id.editText2);
								         	            editText1.setText("");
					
								         	            // set up button
								         	            final Button button1 = (Button) dialog.findViewById(R.id.button1);
								         	            final Button button2 = (Button) dialog.findViewById(R.id.button2);
								         	            button1.setOnClickListener(new Button.OnClickListener() {			
								         					public void onClick(View v) {		
								         						dialog.dismiss();
								         					}
								         				});
					
								         	            button2.setOnClickListener(new Button.OnClickListener() {			
								         					public void onClick(View v) {		
								         	                	AccountLoginActivity.WriteLastLogin(editText1.getText().toString().trim());
								         	                	   
					
								         	                	SQLHelper.WriteAccountPassword(db, editText1.getText().toString().trim(), editText2.getText().toString().trim());
					
								         	            		AccountLoginActivity.ReadLastLoginCC(sAccount);
								         	                	Cursor c = SQLHelper.GetAccountPassword(db,sAccount.toString());
								         						   
								         	                	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + c.getColumnCount());
								         	            		boolean ismoved = c.moveToNext();
								         	            		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " +  ismoved);								
					
								         								     
								         	            		if(ismoved)
								         	            		{
								         	            			if(c.getString(0) != null && c.getString(0).length() != 0)
								         	            			{
								         	            				ctx.setPass(c.getString(0));
								         	            			}
								         	            			else
								         	            				ctx.setPass("");
								         	            		}  
								         	            		else
								         	            			ctx.setPass("");
								         	            		c.close();
								         	                	  
								                   	            ctx.setUserName(sAccount.toString());
								         	            		
								                        	    new Thread(new Runnable() 
											          	        {
																public void run() 
																{  
																	try {
																		GetKeyAndThumbnail(tmpPosition,Long.parseLong(sCameraID));
																	} catch (Exception e) {
																	}
																}
											          	        }).start();
								         	            		dialog.dismiss();
								         					}
								         				});
					
								          	            
								         	            dialog.show();
												        }		
												    });  
						            		} 
							        }
								}
					        }
		                }
		                else if(SQLHelper.hasCollectGroupName(db,sGroupName))
		                {
		                	Cursor cursor = SQLHelper.getCollectInfoByGroupname(db,sGroupName);

							ValtaBexApplication.MyLog("e","mqtt","cursor size: " + cursor.getCount() + " " + cursor.getColumnCount());
		                	if(cursor.getCount() > 0)
		                	{
			            		cursor.moveToFirst();
			                    final long idExist = Long.valueOf(cursor.getString(0));
			                    cursor.getString(1);
			                    String userName = cursor.getString(2);
			                    String userPass = cursor.getString(3);
			                    cursor.getString(4);
			                    
			                    ctx.setUserName(userName);
			                    ctx.setPass(userPass);
				                ValtaBexApplication.MyLog("i", "00000000","0000000000" + cursor.getString(0));
				                ValtaBexApplication.MyLog("i", "00000001","0000000000" + cursor.getString(1));
				                ValtaBexApplication.MyLog("i", "00000002","0000000000" + cursor.getString(2));
				                ValtaBexApplication.MyLog("i", "00000004","0000000000" + cursor.getString(4));
				                
				                final int tmpPosition = j;
		            	    	new Thread(new Runnable() 
				            	{
									public void run() {                		
										GetKeyAndThumbnail(tmpPosition,idExist);
									}
				            	}).start();
		                	}
		                	else
		                		isUserPasswordOK = false;
		                }
		                else
		                	isUserPasswordOK = false;

		                if(isMyUserSys)
		                {
		                	isUserPasswordOK = true;
		                }
		                
		                if(!isUserPasswordOK)
		                {
							ValtaBexApplication.MyLog("e","myu","isUserPasswordOK");
							
		                	AlertDialog.Builder ad = new AlertDialog.Builder(this);
		                    ad.setTitle(getText(R.string.LoginDownload));
	
		                    TextView CameraNameText = new TextView(this);
		                    TextView CameraIDText = new TextView(this);
		                    TextView AccountText = new TextView(this);
		                    TextView PasswordText = new TextView(this);
		                    TextView CameraNameText2 = new TextView(this);
		                    TextView CameraIDText2 = new TextView(this);
							CameraNameText.setText(getText(R.string.camera) + ": ");	
	                		CameraIDText.setText("ID: ");	
			               	AccountText.setText(getText(R.string.account));	    
			               	PasswordText.setText(getText(R.string.password));	
			               	CameraNameText2.setText(ctx.getGroupID());	
	                		CameraIDText2.setText(ctx.getCamID());	    
	                		
		                    final EditText editTextUn = new EditText(this);
		                    final EditText editTextPass = new EditText(this);
		                    editTextUn.setWidth(400);
		                    editTextPass.setWidth(400);
		                    editTextPass.setInputType(128); // TYPE_TEXT_VARIATION_PASSWORD
		                    LinearLayout ll0 = new LinearLayout(this);
		                    ll0.setOrientation(LinearLayout.VERTICAL);
		            	    LinearLayout ll = new LinearLayout(this);
		            	    ll.setOrientation(LinearLayout.HORIZONTAL);
		            	    LinearLayout ll1 = new LinearLayout(this);
		            	    ll1.setOrientation(LinearLayout.HORIZONTAL);
		            	    LinearLayout ll2 = new LinearLayout(this);
		            	    ll2.setOrientation(LinearLayout.HORIZONTAL);
		            	    LinearLayout ll3 = new LinearLayout(this);
		            	    ll3.setOrientation(LinearLayout.HORIZONTAL);
		            	    ll.addView( CameraNameText);
		            	    ll.addView( CameraNameText2);
		            	    ll1.addView( CameraIDText);
		            	    ll1.addView( CameraIDText2);
		            	    ll2.addView( AccountText);
		            	    ll2.addView( editTextUn);
		            	    ll3.addView( PasswordText);
		            	    ll3.addView( editTextPass);
		            	    ll0.addView(ll);
		            	    ll0.addView(ll1);
		            	    ll0.addView(ll2);
		            	    ll0.addView(ll3);
		                    ad.setView(ll0);
		                	

		                    ad.setCancelable(false);
		                    final int tmpPosition = j;
		                    ad.setNegativeButton(getText(R.string.cancel),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
		                    });
		                    ad.setPositiveButton(getText(R.string.confirm),
		                    new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
					                final long idExist = SQLHelper.insertCollectInfo(db, sGroupName, editTextUn.getText().toString(),editTextPass.getText().toString(), "newCamera");
					                
					                ctx.setUserName(editTextUn.getText().toString());
					                ctx.setPass(editTextPass.getText().toString());
				                            	    new Thread(new Runnable() 
								            	        {
														public void run() {                		
															GetKeyAndThumbnail(tmpPosition,idExist);
														}
												            	}).start();
								}
		                    });
		                    
		                    final AlertDialog.Builder ad2 = ad;
		            	    runOnUiThread(new Runnable() 
		            	    {
		            	        public void run() 
			            		{
		        					ad2.create().show();
			            		}
		            	    });
		                } 
		    		}
		        }
				
				adapter = new SimpleAdapter(this, data,  
						R.layout.my_simple_list_item_2,
						new String[]{"Name", "Status", "Type"}, 
						new int[]{R.id.textView1, R.id.textView2, R.id.textView3});
		        
				ListView listView = (ListView) findViewById(R.id.listView1);
				listView.setAdapter(adapter);

	    	    listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener()
	    	    { 
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							final int position, long id) {
							Map<String, String> rowItem = (Map<String, String>) data.get(position);
							final String fileStatus = (String) rowItem.get("Status");
							
							if(!fileStatus.equals(getText(R.string.Downloaded)))
								return true;
							
							AlertDialog.Builder ad = new AlertDialog.Builder(NotificationDetailActivity.this);
						    ad.setTitle(getText(R.string.Delete_File));
						    final Map<String, String> rowItemDelete = rowItem;
						    ad.setMessage(getText(R.string.Confirm_Delete) + " " + rowItem.get("Name") + "?");
							ad.setNegativeButton(getText(R.string.cancel), null);
							ad.setPositiveButton(getText(R.string.confirm),
					        new DialogInterface.OnClickListener() {
			        					public void onClick(DialogInterface dialog, int which) {
	
		        							if(((String)rowItemDelete.get("Name")).contains("avi"))
		        		    				{
		        								{
				        		    				Button button = (Button) findViewById(R.id.button3);   				
				        		    				button.setText(R.string.DownloadVideo);
				        		    				findViewById(R.id.textView8).setVisibility(View.GONE);
				        		    				button.setBackgroundResource(R.drawable.account_small_button_yellow);
		        								}
		        		    				}
		        				        	String finalPath = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(position))) + "/" + sProofName.get(position); 
											   
		        				        	if(isInsideAlarmFolder(finalPath))
		        				        		new File(finalPath).delete();
		        				        	rowItemDelete.put("Status", getText(R.string.NotDownload).toString());
		        				        	data.set(position,rowItemDelete);
		        				        	adapter.notifyDataSetChanged();
	
			        					}
							});   
							ad.show();
							
							return true;
					}
	    	    });
				
	    	    listView.setOnItemClickListener(new ListView.OnItemClickListener()
	    	    { 
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						if(!ValtaBexApplication.isOnline())
						{	
									
						}
						else
						{		
							Map<String, String> rowItem = (Map<String, String>) data.get(position);
							final String fileName = (String) rowItem.get("Name");
							final String fileStatus = (String) rowItem.get("Status");
							
							if(fileStatus.equals(getText(R.string.NotDownload)) || fileStatus.contains(getText(R.string.Error)))
							{
								final Map<String, String> rowItemDownload = rowItem;
								rowItem.put("Status", getText(R.string.Downloading).toString());
		                    	data.set(position,rowItem);
							    
								adapter.notifyDataSetChanged();
								
								mDialog = new ProgressDialog(NotificationDetailActivity.this);
								mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								mDialog.setCanceledOnTouchOutside(false);
								mDialog.setMessage(getText(R.string.Downloading));
								new Thread(new Runnable() 
					    	    {
									public void run() {                		
										ctx.setCamID(sCameraID);
										ctx.setGroupID(sGroupName);
										boolean isUserPasswordOK = true;    
										if(isMyUserSys)  
									    {	
										    StringBuffer sAccount = new StringBuffer();
											AccountLoginActivity.ReadLastLoginCC(sAccount);
											
											Cursor c = SQLHelper.GetAccountPassword(db,sAccount.toString());
											   
						                	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + c.getColumnCount());
						            		boolean ismoved = c.moveToNext();
						            		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + c.getPosition() + " ismoved: " +  ismoved);								
						         					   
						            		if(ismoved)
						            		{
						            			if(c.getString(0) != null && c.getString(0).length() != 0)
						            			{
						            				ctx.setPass(c.getString(0));
						            			}
						            			else
						            				ctx.setPass("");
						     
						            		}  
						            		else
						            			ctx.setPass("");
						            		c.close();
						            		  
						                    ctx.setUserName(sAccount.toString());
										
						            		if(ctx.getPass().length() != 0 || (1 == ValtaBexApplication.isPhoneSMSLogin))
											{
						            			try {
						            				GetKeyAndDownload(position,Long.parseLong(sCameraID),mDialog);
						            			} catch (Exception e) {
						            			}
											}
											else
											{
												isUserPasswordOK = false;
											}
									    }
										else
									    {
							        		
							                if(!SQLHelper.hasCollectGroupName(db,sGroupName))
							            	{
							                	isUserPasswordOK = false;
							            	}
							                else
							                {
							                	Cursor cursor = SQLHelper.getCollectInfoByGroupname(db,sGroupName);

												ValtaBexApplication.MyLog("e","mqtt","cursor size: " + cursor.getCount() + " " + cursor.getColumnCount());
							                	if(cursor.getCount() > 0)
							                	{
								            		cursor.moveToFirst();
								                    final long idExist = Long.valueOf(cursor.getString(0));
								                    cursor.getString(1);
								                    String userName = cursor.getString(2);
								                    String userPass = cursor.getString(3);
								                    cursor.getString(4);
								                    
								                    ctx.setUserName(userName);
								                    ctx.setPass(userPass);
									                ValtaBexApplication.MyLog("i", "00000000","0000000000" + cursor.getString(0));
									                ValtaBexApplication.MyLog("i", "00000001","0000000000" + cursor.getString(1));
									                ValtaBexApplication.MyLog("i", "00000002","0000000000" + cursor.getString(2));
									                ValtaBexApplication.MyLog("i", "00000004","0000000000" + cursor.getString(4));
							            	    	GetKeyAndDownload(position,idExist,mDialog);
							                	}
							                	else
							                		isUserPasswordOK = false;
							                }
									    }
										
						                if(!isUserPasswordOK)
							            {
						                	if(isMyUserSys)
						                	{
												ValtaBexApplication.MyLog("mlog","myu","account_dialog_username_password3");
						                		 runOnUiThread(new Runnable() 
										            {
										                public void run() 
										                {	    					        	
												            final Dialog dialog = new Dialog(NotificationDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
												            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												            dialog.setContentView(R.layout.account_dialog_username_password);
												            dialog.setCancelable(false);

												            ((TextView) dialog.findViewById(R.id.textView1)).setText(getString(R.string.HINT));

												            // set up text
												            final EditText editText1 = (EditText) dialog.findViewById(R.id.editText1);
												            editText1.setText("");
												            final EditText editText2 = (EditText) dialog.findViewById(R.id.editText2);
												            editText1.setText("");

												            // set up button
												            final Button button1 = (Button) dialog.findViewById(R.id.button1);
												            final Button button2 = (Button) dialog.findViewById(R.id.button2);
												            button1.setOnClickListener(new Button.OnClickListener() {			
												    			public void onClick(View v) {		
												    				dialog.dismiss();
												    			}
												    		});

												            button2.setOnClickListener(new Button.OnClickListener() {			
												    			public void onClick(View v) {		
												                	final long idExist = SQLHelper.insertCollectInfo(db, sGroupName, editText1.getText().toString(),editText2.getText().toString(), "newCamera");

												                	ctx.setUserName(editText1.getText().toString());
												                	ctx.setPass(editText2.getText().toString());
		  
										                        	    new Thread(new Runnable() 
														          	        {
																				public void run() 
																				{  
																					GetKeyAndDownload(position,idExist,mDialog);
																				}
														          	        }).start();
												                	
												                	dialog.dismiss();
												    			}
												    		});

												             
												            dialog.show();  
										                }		
										            });
						                	}
						                	else
						                	{
								                AlertDialog.Builder ad = new AlertDialog.Builder(NotificationDetailActivity.this);
								                ad.setTitle(getText(R.string.LoginDownload));
	
							                    TextView CameraNameText = new TextView(NotificationDetailActivity.this);
							                    TextView CameraIDText = new TextView(NotificationDetailActivity.this);
							                    TextView AccountText = new TextView(NotificationDetailActivity.this);
							                    TextView PasswordText = new TextView(NotificationDetailActivity.this);
							                    TextView CameraNameText2 = new TextView(NotificationDetailActivity.this);
							                    TextView CameraIDText2 = new TextView(NotificationDetailActivity.this);
												CameraNameText.setText(getText(R.string.camera) + ": ");	
							            		CameraIDText.setText("ID: ");	
								               	AccountText.setText(getText(R.string.account));	    
								               	PasswordText.setText(getText(R.string.password));	
								               	CameraNameText2.setText(ctx.getGroupID());	
							            		CameraIDText2.setText(ctx.getCamID());	    
								                final EditText editTextUn = new EditText(NotificationDetailActivity.this);
								                final EditText editTextPass = new EditText(NotificationDetailActivity.this);
								                editTextUn.setWidth(400);
								                editTextPass.setWidth(400);
								                editTextPass.setInputType(128); // TYPE_TEXT_VARIATION_PASSWORD
								                LinearLayout ll0 = new LinearLayout(NotificationDetailActivity.this);
								                ll0.setOrientation(LinearLayout.VERTICAL);
								        	    LinearLayout ll = new LinearLayout(NotificationDetailActivity.this);
								        	    ll.setOrientation(LinearLayout.HORIZONTAL);
								        	    LinearLayout ll1 = new LinearLayout(NotificationDetailActivity.this);
								        	    ll1.setOrientation(LinearLayout.HORIZONTAL);
								        	    LinearLayout ll2 = new LinearLayout(NotificationDetailActivity.this);
								        	    ll2.setOrientation(LinearLayout.HORIZONTAL);
								        	    LinearLayout ll3 = new LinearLayout(NotificationDetailActivity.this);
								        	    ll3.setOrientation(LinearLayout.HORIZONTAL);
								        	    ll.addView( CameraNameText);
								        	    ll.addView( CameraNameText2);
								        	    ll1.addView( CameraIDText);
								        	    ll1.addView( CameraIDText2);
								        	    ll2.addView( AccountText);
								        	    ll2.addView( editTextUn);
								        	    ll3.addView( PasswordText);
								        	    ll3.addView( editTextPass);
								        	    ll0.addView(ll);
								        	    ll0.addView(ll1);
								        	    ll0.addView(ll2);
								        	    ll0.addView(ll3);
								                ad.setView(ll0);
							                	

								                ad.setCancelable(false);
								                ad.setNegativeButton(getText(R.string.cancel),new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														rowItemDownload.put("Status", getText(R.string.NotDownload).toString());
														data.set(position,rowItemDownload);
														adapter.notifyDataSetChanged();
													}
								                });
								                ad.setPositiveButton(getText(R.string.confirm),
								                new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
									                	final long idExist = SQLHelper.insertCollectInfo(db, sGroupName, editTextUn.getText().toString(),editTextPass.getText().toString(), "newCamera");
									                
									                ctx.setUserName(editTextUn.getText().toString());
									                ctx.setPass(editTextPass.getText().toString());
								                            	    new Thread(new Runnable() 
												            	        {
																		public void run() {                		
																			GetKeyAndDownload(position,idExist,mDialog);
																		}
														            	}).start();
													}
							                    });

							                    
												mDialog.dismiss();
							                    final AlertDialog.Builder ad2 = ad;
							            	    runOnUiThread(new Runnable() 
							            	    {
							            	        public void run() 
								            		{
							        					ad2.create().show();
								            		}
							            	    });
						                	}
							            }
										else
										{
											mDialog.dismiss();
										}
									}

								}).start();
							}
							else if(fileStatus.equals(getText(R.string.Downloaded)))
							{
								String linkageCameraID = "";
								boolean isDownloading = false;
						        if(sProofName.get(position).length() > 10)
						        {
						        	if(sProofName.get(position).charAt(10) == '_')
						        	{
						        		linkageCameraID = sProofName.get(position).substring(0, 10);
						        		ValtaBexApplication.MyLog("mlog","myu","bGetKeyAndDownload linkageCameraID " + linkageCameraID);  
										try
										{
											if(Integer.valueOf(linkageCameraID).intValue() > 1000000000)
											{
												isDownloading = true;												
											}
										}
										catch(Exception e)
										{
											isDownloading = false;
										}
						        	}
						        }  

								String cameraID = sCameraID;
								try
								{
									Integer.valueOf(sCameraID);
								}
								catch(Exception e)
								{
								}
								
								String finalPath = "";
								if(isDownloading)
								{
									cameraID = linkageCameraID;
								}
								if(isDownloadRemoteVideoUseGW == 1)
								{
									finalPath = SDPath + "/lac110_/CloudAlarm/" + sCameraID + "/" + 
											CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(position))) + "/" + sProofName.get(position);
								}
								else
								{
									finalPath = SDPath + "/lac110_/CloudAlarm/" + cameraID + "/" + CloudStorageManager.GetFolderByFileType(Integer.valueOf(sProofType.get(position))) + "/" + sProofName.get(position);   
								}
								
								if(!isInsideAlarmFolder(finalPath))
								{
									return;
								}
								Intent intent = new Intent();
					            intent.setAction(Intent.ACTION_VIEW);
					            File file = new File(finalPath);
					            String type ="";

					            MimeTypeMap myMime = MimeTypeMap.getSingleton();
								String fName = file.getName();  
								String end = fName.substring(fName.indexOf(".")+1);   
								type = myMime.getMimeTypeFromExtension(end);   					            
					            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					            Uri uri = FileProvider.getUriForFile(NotificationDetailActivity.this, "my.fun.cam.lac110", file);
					            intent.setDataAndType(uri, type);
					            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
					            {
					                try {
										StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
					                } catch (Exception e) {
										e.printStackTrace();
									} 
					            }
					        	try
					        	{
					        		startActivity(intent);
					        	}
					        	catch(ActivityNotFoundException ex)
					        	{
					                Toast.makeText(NotificationDetailActivity.this, "No App to play avi", Toast.LENGTH_SHORT).show();
					        	}
							}
						}
					}
	    	    });
			}
		}
	
		if(isOwn == 1)
		{
			isProgress = true;
			setUIToWait(true);
			
	        StringBuffer sAccount = new StringBuffer();
			AccountLoginActivity.ReadLastLoginCC(sAccount);
			ValtaBexApplication.MyLog("e","myu","last login account " + sAccount);
	    	Cursor tcur = SQLHelper.GetAccountPassword(db,sAccount.toString());
	    	   
        	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + tcur.getColumnCount());
    		boolean ismoved = tcur.moveToNext();
    		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + tcur.getPosition() + " ismoved: " +  ismoved);								

	        final String banner;
	        final String psw;
    		if(ismoved)
    		{
    			if(tcur.getString(0) != null && tcur.getString(0).length() != 0)
    			{
    				psw = tcur.getString(0);
    			}
    			else
    				psw = "";
    			tcur.close();
    		 	banner = sAccount.toString();
    		}
    		else
    		{
    			banner = "";
    			psw = "";
    		}
	        
	    	new Thread(new Runnable() 
    		{
				public void run() 
				{
					try
					{
						int returnCode = 0;
						Message msg = new Message();
						msg.arg2 = ++requestSeq;
						returnCode = ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
						if(returnCode == 0)
						{
							returnCode = ValtaBexApplication.mArpSysClient.RequestCheckDeviceOnService(sCameraID);
							ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity RequestCheckDeviceOnService retValue" + returnCode);
							// the session expired, log in again and retry
							while(returnCode == -113 || returnCode == -114)
							{
								ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
								returnCode = ValtaBexApplication.mArpSysClient.RequestLogin(banner,psw);
								if(returnCode == 0)
								{
									returnCode = ValtaBexApplication.mArpSysClient.RequestCheckDeviceOnService(sCameraID);
									ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity RequestCheckDeviceOnService retValue" + returnCode);
								}
							}
							
							if(returnCode == 1)
							{
				        		Long tmpLong = Long.parseLong(sAlarmTime) * 1000;
								Date tmpDate = new Date();
								tmpDate.setTime(tmpLong);
								ArrayList<device_alarm_task> device_alarm_tasks = new ArrayList<device_alarm_task>();

								returnCode = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask2(sCameraID,null,Integer.valueOf(sAlarmZone),tmpDate,device_alarm_tasks);
								while(returnCode == -113 || returnCode == -114)
								{
									ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
									returnCode = ValtaBexApplication.mArpSysClient.RequestLogin(banner,psw);
									if(returnCode == 0)
									{
										returnCode = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask2(sCameraID,null,Integer.valueOf(sAlarmZone),tmpDate,device_alarm_tasks);
									}
								}
								
								ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile QueryDeviceAlarmTask2 retValue " + returnCode);	
								if(returnCode == 0)
								{
									if(device_alarm_tasks.size() > 0 && device_alarm_tasks.get(0).user_cancel_flag == 0)
								        msg.arg1 = 1;
								    else
								    	msg.arg1 = 0;
									if(device_alarm_tasks.size() > 0)
									{
										moduleID = device_alarm_tasks.get(0).module_id;
										ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile moduleID updated" + moduleID);
										mytaskid = device_alarm_tasks.get(0).task_id;
										if(device_alarm_tasks.get(0).task_status == 3)
											msg.arg1 = 2;
									}
								}
								else
									msg.arg1 = returnCode;
							}
							else
							{
							    msg.arg1 = returnCode;
							    isNoAlarmService = 1;
								ValtaBexApplication.MyLog("mlog","myu","NotificationDetailActivity RequestCheckDeviceOnService retValue isNoAlarmService = 1" + returnCode);
								ValtaBexApplication.mUserSysClient.CheckDeviceStorageContext(sCameraID, stringStorageContext);
							}
							
						}
						else
							msg.arg1 = returnCode;    
						msg.what = 7845934;
		            	handler.sendMessage(msg);
					}
					catch(Exception e)
					{
						ValtaBexApplication.MyLog("mlog","myu","MY_MESSAGE_CHECK_DEVICE_ON_SERVICE exception " + Log.getStackTraceString(e));
					}
				}
	        }).start();
	        
		}
		else
		{
			ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile sharing user");
	        StringBuffer sAccount = new StringBuffer();
			AccountLoginActivity.ReadLastLoginCC(sAccount);
			ValtaBexApplication.MyLog("e","myu","last login account " + sAccount);
	    	Cursor tcur = SQLHelper.GetAccountPassword(db,sAccount.toString());
	    	   
        	ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getColumnCount:" + tcur.getColumnCount());
    		boolean ismoved = tcur.moveToNext();
    		ValtaBexApplication.MyLog("i", "myu","GetAccountPassword c getPosition :" + tcur.getPosition() + " ismoved: " +  ismoved);								

	        final String banner;
	        final String psw;
    		if(ismoved)
    		{
    			if(tcur.getString(0) != null && tcur.getString(0).length() != 0)
    			{
    				psw = tcur.getString(0);
    			}
    			else
    				psw = "";
    			tcur.close();
    		 	banner = sAccount.toString();
    		}
    		else
    		{
    			banner = "";
    			psw = "";
    		}
	        
	    	new Thread(new Runnable() 
    		{
				public void run() 
				{
					try
					{
						ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile sharing user2");
						int returnCode = 0;
						returnCode = ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
						if(returnCode == 0)
						{
							ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile sharing user retValue " + returnCode);
				        	Long tmpLong = Long.parseLong(sAlarmTime) * 1000;
							Date tmpDate = new Date();
							tmpDate.setTime(tmpLong);
							ArrayList<device_alarm_task> device_alarm_tasks = new ArrayList<device_alarm_task>();

							returnCode = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask2(sCameraID,null,Integer.valueOf(sAlarmZone),tmpDate,device_alarm_tasks);
							// the session expired, log in again and retry
							while(returnCode == -113 || returnCode == -114)
							{
								ValtaBexApplication.CheckArpSysClient(banner,psw,getApplicationContext());
								returnCode = ValtaBexApplication.mArpSysClient.RequestLogin(banner,psw);
								if(returnCode == 0)
								{
									returnCode = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask2(sCameraID,null,Integer.valueOf(sAlarmZone),tmpDate,device_alarm_tasks);
								}
							}
							
							if(returnCode == 0)
							{
								if(device_alarm_tasks.size() > 0)
								{
									moduleID = device_alarm_tasks.get(0).module_id;
									ValtaBexApplication.MyLog("mlog","myu","RequestDownloadAlarmFile moduleID updated" + moduleID);
									mytaskid = device_alarm_tasks.get(0).task_id;
								}
							}							
							ValtaBexApplication.mUserSysClient.CheckDeviceStorageContext(sCameraID, stringStorageContext);
						}
					}
					catch(Exception e)
					{
						ValtaBexApplication.MyLog("mlog","myu","MY_MESSAGE_CHECK_DEVICE_ON_SERVICE exception " + Log.getStackTraceString(e));          			
					}
				}
	        }).start();
		}
    }
}
