package my.fun.cam.lac110;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.DeviceAbilityResult;
import com.ralnoria.cam_ctrl.FirmwareVersionResult;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.DeviceDetail;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.IPLocation;
import com.ralnoria.usersysclient.SystemMessage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {

	public static int isDisableUnsupportedFunction;
	public static ArrayList<RFModuleInfo> list1 = new ArrayList<>();
	private static boolean isProgress = false;
	static int requestSeq = 0;
	dbHelper SQLHelper;
	LinearLayout layoutMotionDetectInCall;
	ImageView imageIconNoDisturb;
	int isShareDevice;
	int isShowResident;
	int isEnableCloudStorage;
	int isShowQRKey;
	int isShowWhiteList;
	int isShowPIN_share;
	public int isV320DoorCall;
	public int isVirtualGW;
	ImageButton imageAddSensor;
	ArrayList<MyLockClient.MyVGWModuleStatus> listVGWModuleStatus;
	int isDeviceGetVersionOnline;
	ImageView imageDeviceOnline;
	ImageView imageDeviceOffline;
	LinearLayout layoutCloudStorage;
	int isLastSnap;
	int allSensorEnable;
	AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConf;
	String cameraShowAdvance;
	ImageButton buttonDeviceArm;
	ImageButton buttonDeviceDisarm;
	ImageButton buttonDeviceStay;
	String deviceVersion;
	ImageButton buttonNoDisturb;
	ImageButton buttonAcceptCall;
	String account;
	String password;
	CircleImageView imageLastSnap;
	AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
	NotificatoinItemAdapterNew adapter2;
	NotificatoinItemAdapterDoorbell adapterDoorbell;
	SQLiteDatabase db;
	TextView textDeviceName;
	ListView listNotifiction;
	TextView textDeviceStatus;
	FrameLayout layoutHomeList;
	FrameLayout layoutSensorList;
	FrameLayout layoutLockList;
	private final Handler handler;
	LinearLayout layoutMenuOperation;
	LinearLayout layoutMenuOperationCamera;
	TextView textCallLog_Alarm;
	FrameLayout layoutTop1;
	FrameLayout layoutTop2;
	FrameLayout layoutTop3;
	FrameLayout layoutTop4;
	FrameLayout layoutTop5;
	FrameLayout layoutTop6;
	ArrayList<MyDeviceSnap> listMyDeviceSnap;
	int isDoorbell;

	public class MyDeviceSnap {
		public BitmapDrawable tmpSnap = null;
		public String deviceID = "";
	}

	public void UpdateCurrentDevice()
	{
		isLastSnap = 0;
		LinearLayout layoutIconGW = (LinearLayout) findViewById(R.id.layoutIconGW);
		LinearLayout layoutIconCam = (LinearLayout) findViewById(R.id.layoutIconCam);
		layoutIconGW.setVisibility(View.GONE);
		layoutIconCam.setVisibility(View.GONE);
		imageLastSnap.setImageResource(R.drawable.account_new_deivce_back);
		deviceVersion = "";
		if (currentDeviceInfo != null)
		{
			ValtaBexApplication.MyLog("mlog", "myu", "UpdateCurrentDevice " + currentDeviceInfo.id + " " + currentDeviceInfo.devType);
			deviceVersion = SystemParameterUtil.getDeviceVersion(getApplicationContext(), currentDeviceInfo.id);
			
			alarmGlobalConf = null;
			allSensorEnable = -1;
			AccountCameraListActivity.AccountCameraInfo tmpCameraMy = currentDeviceInfo;
			cameraShowAdvance = tmpCameraMy.id;
			if(isDoorbell == 1)
			{
				if(SystemParameterUtil.getRingDisable(getApplicationContext()).contains(tmpCameraMy.id) == false) {
					buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
					buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);
					imageIconNoDisturb.setVisibility(View.GONE);
				} else {
					buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
					buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);
					imageIconNoDisturb.setVisibility(View.VISIBLE);
				}
			}
			FrameLayout layoutLockUser_share = (FrameLayout)findViewById(R.id.layoutLockUser_share);
			layoutLockUser_share.setVisibility(View.GONE);
			
			if(tmpCameraMy.type!=0) {
				imageAddSensor.setVisibility(View.GONE);
				
				LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
				layoutShare.setAlpha(0.3f);
				isShareDevice = 0;
				LinearLayout layoutResident = (LinearLayout)findViewById(R.id.layoutResident);
				layoutResident.setVisibility(View.GONE);
				LinearLayout layoutQRKey = (LinearLayout)findViewById(R.id.layoutQRKey);
				layoutQRKey.setVisibility(View.GONE);
				LinearLayout layoutS6Unlock = (LinearLayout)findViewById(R.id.layoutS6Unlock);
				layoutS6Unlock.setVisibility(View.GONE);
				LinearLayout layoutWhiteListN = (LinearLayout)findViewById(R.id.layoutWhiteListN);
				layoutWhiteListN.setVisibility(View.GONE);
				
				ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey gone 4");
				
				isShowResident = 0;
				isShowWhiteList = 0;
				isShowQRKey = 0;
				isShowPIN_share = 0;
				
				LinearLayout layoutVideoRecord = (LinearLayout)findViewById(R.id.layoutVideoRecord);
				layoutVideoRecord.setAlpha(0.3f);
				
				LinearLayout layoutOpLog = (LinearLayout)findViewById(R.id.layoutOpLog);
				layoutOpLog.setAlpha(0.3f);
				
				TextView textView278 = (TextView)findViewById(R.id.textView278);
				textView278.setVisibility(View.GONE);
				TextView textView378 = (TextView)findViewById(R.id.textView378);
				textView378.setVisibility(View.GONE);
			}
			else {
				LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
				layoutShare.setAlpha(1.0f);
				isShareDevice = 1;
				
				LinearLayout layoutVideoRecord = (LinearLayout)findViewById(R.id.layoutVideoRecord);
				layoutVideoRecord.setAlpha(1.0f);
				
				LinearLayout layoutOpLog = (LinearLayout)findViewById(R.id.layoutOpLog);
				layoutOpLog.setAlpha(1.0f);
				
				TextView textView278 = (TextView)findViewById(R.id.textView278);
				textView278.setVisibility(View.VISIBLE);
				TextView textView378 = (TextView)findViewById(R.id.textView378);
				textView378.setVisibility(View.VISIBLE);
			}
			boolean bIsLocalCached = false;
			for(int i=0;i<listMyDeviceSnap.size();i++)
			{
				if(tmpCameraMy.id.equals(listMyDeviceSnap.get(i).deviceID) && listMyDeviceSnap.get(i).tmpSnap != null)
				{
					imageLastSnap.setImageDrawable(listMyDeviceSnap.get(i).tmpSnap);
					bIsLocalCached = true;
					isLastSnap = 1;
					break;
				}
			}
			if(bIsLocalCached==false)
			{
				String tmpImagePath = ValtaBexApplication.getSDcardPath() + "/lac110_/snap/" + tmpCameraMy.id + ".jpg";
				ValtaBexApplication.MyLog("e", "myu", "tmpImagePath: " + tmpImagePath);
				if(new File(tmpImagePath).exists()) {
					ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: " + tmpImagePath);
					Drawable DrawableButton=Drawable.createFromPath(tmpImagePath);
					if(DrawableButton!=null)
					{
						Bitmap bitmap = ((BitmapDrawable) DrawableButton).getBitmap();
						if (bitmap != null) {
							Bitmap tmpBitmap =  Bitmap.createScaledBitmap(bitmap, 120, 120, false);
							if(tmpBitmap!=null)
							{
								MyDeviceSnap tmpSnap = new MyDeviceSnap();
								tmpSnap.deviceID = tmpCameraMy.id;
								tmpSnap.tmpSnap = new BitmapDrawable(getResources(), tmpBitmap);
								listMyDeviceSnap.add(tmpSnap);
								imageLastSnap.setImageDrawable(tmpSnap.tmpSnap);
								bIsLocalCached = true;
								isLastSnap = 1;
							}
						}
					}
				} else {
					tmpImagePath = ValtaBexApplication.getSDcardPath() + "/lac110_/snap/" + tmpCameraMy.id + ".png";
					if(new File(tmpImagePath).exists()) {
						ValtaBexApplication.MyLog("e", "myu", "tmpImagePath exist: " + tmpImagePath);
						Drawable drawable = Drawable.createFromPath(tmpImagePath);
						Bitmap tmpBitmap =  Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 120, 120, false);
						bIsLocalCached = true;
						MyDeviceSnap tmpSnap = new MyDeviceSnap();
						tmpSnap.deviceID = tmpCameraMy.id;
						tmpSnap.tmpSnap = new BitmapDrawable(getResources(), tmpBitmap);
						listMyDeviceSnap.add(tmpSnap);
						imageLastSnap.setImageDrawable(tmpSnap.tmpSnap);
						isLastSnap = 1;
					}
				}
			}
			textDeviceName.setText(currentDeviceInfo.name);
			if(currentDeviceInfo.status==1)
			{
				textDeviceStatus.setText(R.string.my_new_online);
				if(currentDeviceInfo.devType==2)
				{
					{
						if(isDisableUnsupportedFunction!=1)
						{
							imageLastSnap.setImageResource(R.drawable.dp10);
							if(deviceVersion.contains("V800")==true)
								imageLastSnap.setImageResource(R.drawable.account_device_vgw);
						}
					}
					imageDeviceOnline.setVisibility(View.GONE);
					imageDeviceOffline.setVisibility(View.GONE);
				}
				else
				{
					imageDeviceOnline.setVisibility(View.VISIBLE);
					imageDeviceOffline.setVisibility(View.GONE);
				}
				FrameLayout layoutUsualOperation = (FrameLayout) findViewById(R.id.layoutUsualOperation);
				layoutUsualOperation.setVisibility(View.VISIBLE);
			}
			else
			{
				textDeviceStatus.setText(R.string.my_new_offline);
				
				if(currentDeviceInfo.devType==2)
				{
					{
						if(isDisableUnsupportedFunction!=1)
						{
							imageLastSnap.setImageResource(R.drawable.dp10);
							if(deviceVersion.contains("V800")==true)
								imageLastSnap.setImageResource(R.drawable.account_device_vgw);
						}
					}
					imageDeviceOnline.setVisibility(View.GONE);
					imageDeviceOffline.setVisibility(View.GONE);
				}
				else
				{
					imageDeviceOnline.setVisibility(View.GONE);
					imageDeviceOffline.setVisibility(View.VISIBLE);
				}
				layoutHomeList.setVisibility(View.GONE);
				layoutSensorList.setVisibility(View.GONE);
				if(layoutLockList!=null)
					layoutLockList.setVisibility(View.GONE);
				FrameLayout layoutUsualOperation = (FrameLayout) findViewById(R.id.layoutUsualOperation);
				layoutUsualOperation.setVisibility(View.GONE);
				FrameLayout layoutNotificationAllDoorBell = (FrameLayout) findViewById(R.id.layoutNotificationAllDoorBell);
				layoutNotificationAllDoorBell.setVisibility(View.GONE);
			}
			isProgress = true;
			setUIToWait(true);
			Thread thneedMsg = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg1;
					{
						msg1 = new Message();
						//check user
						ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
						int defDevListRetValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
						while(defDevListRetValue == -113 || defDevListRetValue == -114) {
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							defDevListRetValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
							if(defDevListRetValue==0)
								defDevListRetValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
						}
						ValtaBexApplication.MyLog("e", "myu", "retValue " + defDevListRetValue);
						
						ArrayList<DeviceDiscriptor> tmpList = new ArrayList<DeviceDiscriptor>();
						if(defDevListRetValue == 0)
						{
							List<DeviceDiscriptor> devslist1 = ValtaBexApplication.mUserSysClient.GetDevList();
							
							if(devslist1!=null)
							{
								for(int z=0;z<devslist1.size();z++)
								{
									SQLHelper.WriteAccountCameraName(db, devslist1.get(z).getDeviceId(), devslist1.get(z).getDeviceName());
								}
								tmpList.addAll(devslist1);
							}
						}
						msg1.arg1 = defDevListRetValue;
						msg1.what = 43534534;// device list
						msg1.obj = tmpList;
						handler.sendMessage(msg1);
						
						msg1 = new Message();
						msg1.arg2 = ++requestSeq;
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						FirmwareVersionResult retValueF = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(currentDeviceInfo.id);
						
						while(retValueF.getResult()==-1113 || retValueF.getResult()==-1114 || retValueF.getResult()==-1117) {
							if(retValueF.getResult()==-1117)
								retValueF.setResult(0);
							else {
								int retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account,password,SystemParameterUtil.getCountry(getApplicationContext()));
								retValueF.setResult(retValue);
							}
							if(retValueF.getResult()==0) {
								retValueF = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(currentDeviceInfo.id);
							}
						}
						if(retValueF.getResult()!=0) {
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							retValueF = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(currentDeviceInfo.id);
							while(retValueF.getResult()==-1113 || retValueF.getResult()==-1114 || retValueF.getResult()==-1117) {
								if(retValueF.getResult()==-1117)
									retValueF.setResult(0);
								else {
									int retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account,password,SystemParameterUtil.getCountry(getApplicationContext()));
									retValueF.setResult(retValue);
								}
								if(retValueF.getResult()==0) {
									retValueF = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(currentDeviceInfo.id);
								}
							}
						}
						if(retValueF!=null) {
							if(retValueF.getCur_ver()!=null && retValueF.getCur_ver().length()>0) 
							{
								deviceVersion = retValueF.getCur_ver();
							}
							if(currentDeviceInfo!=null)
								SystemParameterUtil.setDeviceVersion(getApplicationContext(), currentDeviceInfo.id, deviceVersion);
						}
						ValtaBexApplication.MyLog("mlog", "myu", "deviceVersion " + deviceVersion + " retValueF.getResult() " + retValueF.getResult());
						if(retValueF!=null) 
						{
							if(retValueF.getCur_ver()!=null && 
									(retValueF.getCur_ver().startsWith("V301")
											||retValueF.getCur_ver().startsWith("V906")
											|| retValueF.getCur_ver().startsWith("V320")
											|| retValueF.getCur_ver().startsWith("V321")
											|| retValueF.getCur_ver().startsWith("V322")
											))
							{
								if(retValueF.getCur_ver().startsWith("V321") || retValueF.getCur_ver().startsWith("V322")) {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											layoutMotionDetectInCall.setVisibility(View.VISIBLE);
										}
									});
								}
								isEnableCloudStorage = 1;
								LinearLayout layoutCloudStorage = (LinearLayout) findViewById(R.id.layoutCloudStorage);
								layoutCloudStorage.setAlpha(1.0f);
								if(isShareDevice==1) {
									if(retValueF.getCur_ver().startsWith("V321")  || retValueF.getCur_ver().startsWith("V322") || retValueF.getCur_ver().startsWith("V301")) {
										
									} else {
										isShowResident = 1;
										LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
										layoutShare.setAlpha(0.3f);
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
										         LinearLayout layoutResident = (LinearLayout)findViewById(R.id.layoutResident);
										         layoutResident.setVisibility(View.VISIBLE);
											}
										});
									}
									if(retValueF.getCur_ver().startsWith("V320")) {
										isShowQRKey = 1;
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												LinearLayout layoutQRKey = (LinearLayout)findViewById(R.id.layoutQRKey);
												layoutQRKey.setVisibility(View.VISIBLE);
												LinearLayout layoutS6Unlock = (LinearLayout)findViewById(R.id.layoutS6Unlock);
												layoutS6Unlock.setVisibility(View.VISIBLE);
												ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey visible 1");
											}
										});
									}
									if(retValueF.getCur_ver().startsWith("V321") || retValueF.getCur_ver().startsWith("V322")) {
										isShowWhiteList = 1;
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												LinearLayout layoutWhiteListN = (LinearLayout)findViewById(R.id.layoutWhiteListN);
												layoutWhiteListN.setVisibility(View.VISIBLE);
												ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN visible 1");
											}
										});
									}
								}
								else {
									if(retValueF.getCur_ver().startsWith("V321") || retValueF.getCur_ver().startsWith("V320") || retValueF.getCur_ver().startsWith("V322")) {
										if(retValueF.getCur_ver().startsWith("V321") || retValueF.getCur_ver().startsWith("V322")) {
											isShowWhiteList = 1;
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													LinearLayout layoutWhiteListN = (LinearLayout)findViewById(R.id.layoutWhiteListN);
													layoutWhiteListN.setVisibility(View.VISIBLE);
													ValtaBexApplication.MyLog("mlog", "myu", "layoutWhiteListN visible 2");
												}
											});
										}
										if(retValueF.getCur_ver().startsWith("V320")) {
											isShowQRKey = 1;
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													LinearLayout layoutQRKey = (LinearLayout)findViewById(R.id.layoutQRKey);
													layoutQRKey.setVisibility(View.VISIBLE);
													LinearLayout layoutS6Unlock = (LinearLayout)findViewById(R.id.layoutS6Unlock);
													layoutS6Unlock.setVisibility(View.VISIBLE);
													ValtaBexApplication.MyLog("mlog", "myu", "layoutQRKey visible 2");
												}
											});
										}
										if(retValueF.getCur_ver().startsWith("V320")) {
											ValtaBexApplication.MyLog("mlog", "myu", "layoutLockUser_share 1 " + isShareDevice);
											isShowPIN_share = 1;
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													FrameLayout layoutLockUser_share = (FrameLayout)findViewById(R.id.layoutLockUser_share);
													layoutLockUser_share.setVisibility(View.VISIBLE);
												}
											});
										}
									} else {
										ValtaBexApplication.MyLog("mlog", "myu", "layoutLockUser_share 1 " + isShareDevice);
										isShowPIN_share = 1;
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												FrameLayout layoutLockUser_share = (FrameLayout)findViewById(R.id.layoutLockUser_share);
												layoutLockUser_share.setVisibility(View.VISIBLE);
											}
										});
									}
								}
								
							}
						}
						
						if(retValueF.getResult()==-1115) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									textDeviceStatus.setText(R.string.my_new_offline);
									imageDeviceOnline.setVisibility(View.GONE);
									imageDeviceOffline.setVisibility(View.VISIBLE);
									layoutMenuOperation.setAlpha(0.3f);
									layoutMenuOperationCamera.setAlpha(0.3f);
									layoutHomeList.setVisibility(View.GONE);
									layoutSensorList.setVisibility(View.GONE);
									if(layoutLockList!=null)
										layoutLockList.setVisibility(View.GONE);
									FrameLayout layoutUsualOperation = (FrameLayout) findViewById(R.id.layoutUsualOperation);
									layoutUsualOperation.setVisibility(View.GONE);
									FrameLayout layoutNotificationAllDoorBell = (FrameLayout) findViewById(R.id.layoutNotificationAllDoorBell);
									layoutNotificationAllDoorBell.setVisibility(View.GONE);
									if(deviceVersion.contains("V520") || deviceVersion.contains("V903") || deviceVersion.contains("V906") || deviceVersion.contains("V320") || deviceVersion.contains("V321") || deviceVersion.contains("V322"))
									{
									}
									else
									{
										textCallLog_Alarm.setText(R.string.my_new_notifications);
										FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
										layoutNotification2.setVisibility(View.VISIBLE);
									}
								}
							});
							ValtaBexApplication.MyLog("mlog", "myu", "device offline skip other loading");
							msg1.arg2 = requestSeq;
							msg1.arg1 = 0;
							msg1.what = 389734534;// finish UI progress
							msg1.obj = null;
							handler.sendMessage(msg1);
							return;
						}
						if(retValueF.getResult()==0) {
							isDeviceGetVersionOnline = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									{//update status
										layoutMenuOperation.setAlpha(1.0f);
										layoutMenuOperationCamera.setAlpha(1.0f);
										textDeviceStatus.setText(R.string.my_new_online);
										if(deviceVersion.contains("V812") || deviceVersion.contains("V811")
								        		|| deviceVersion.contains("V800") || deviceVersion.contains("V810") || deviceVersion.contains("V820"))
										{
											if(isDisableUnsupportedFunction!=1)
											{
												if(deviceVersion.contains("V800")==true)
													imageLastSnap.setImageResource(R.drawable.account_device_vgw);
												else
													imageLastSnap.setImageResource(R.drawable.dp10);
											}
											imageDeviceOnline.setVisibility(View.GONE);
											imageDeviceOffline.setVisibility(View.GONE);
											FrameLayout layoutUsualOperation = (FrameLayout) findViewById(R.id.layoutUsualOperation);
											layoutUsualOperation.setVisibility(View.VISIBLE);
										}
										else
										{
											imageDeviceOnline.setVisibility(View.VISIBLE);
											imageDeviceOffline.setVisibility(View.GONE);
											if(currentDeviceInfo!=null) {
												if(currentDeviceInfo.status!=1) {
													imageDeviceOnline.setVisibility(View.GONE);
													imageDeviceOffline.setVisibility(View.VISIBLE);
												}
											}
										}
									}
								}
							});
						}
						ValtaBexApplication.MyLog("mlog", "myu", "deviceVersion n " + deviceVersion);
						if(deviceVersion.contains("V800"))
						{
							isVirtualGW = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isFinishing()==true)
										return;
									ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
									buttonIconDoorbellLiveView.setVisibility(View.GONE);
								}
							});
						}
						if(deviceVersion.contains("V320") || deviceVersion.contains("V321") || deviceVersion.contains("V322"))
						{
							isV320DoorCall = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isFinishing()==true)
										return;
									if(deviceVersion.contains("V320"))
									{
										ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
										buttonIconDoorbellLiveView.setVisibility(View.GONE);
									}
									if(currentDeviceInfo.type == 1)
									{
										layoutSensorList.setVisibility(View.GONE);
										layoutLockList.setVisibility(View.GONE);
									}
								}
							});
						}
						if(deviceVersion.length()==0 || deviceVersion.contains("V520") || deviceVersion.contains("V903") || deviceVersion.contains("V906")|| deviceVersion.contains("V320") || deviceVersion.contains("V321") || deviceVersion.contains("V322"))
						{
							isDoorbell = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
									FrameLayout layoutNotificationAllDoorBell = (FrameLayout)findViewById(R.id.layoutNotificationAllDoorBell);
									LinearLayout layoutVideoRecord = (LinearLayout)findViewById(R.id.layoutVideoRecord);
									layoutVideoRecord.setAlpha(0.3f);
									layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									
									if(SystemParameterUtil.getRingDisable(getApplicationContext()).contains(tmpCameraMy.id) == false) {
										buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring);
										buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm_off);
										imageIconNoDisturb.setVisibility(View.GONE);
									} else {
										buttonAcceptCall.setBackgroundResource(R.drawable.account_button_accept_ring_off);
										buttonNoDisturb.setBackgroundResource(R.drawable.account_new_button_no_alarm);
										imageIconNoDisturb.setVisibility(View.VISIBLE);
									}
									listNotifiction.setAdapter(adapterDoorbell);
									layoutHomeList.setVisibility(View.GONE);
									layoutSensorList.setVisibility(View.GONE);
									layoutMenuOperation.setVisibility(View.VISIBLE);
									layoutMenuOperationCamera.setVisibility(View.GONE);
									textCallLog_Alarm.setText(R.string.my_call_log);
									FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
									layoutNotification2.setVisibility(View.VISIBLE);
								}
							});
						}
						else if(deviceVersion.length()!=10)
						{
							// only versions of exactly 10 characters are handled as cameras
							isDoorbell = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									listNotifiction.setAdapter(adapterDoorbell);
									layoutHomeList.setVisibility(View.GONE);
									layoutSensorList.setVisibility(View.GONE);
									layoutMenuOperation.setVisibility(View.VISIBLE);
									layoutMenuOperationCamera.setVisibility(View.GONE);
									textCallLog_Alarm.setText(R.string.my_call_log);
									FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
									layoutNotification2.setVisibility(View.VISIBLE);
								}
							});
						}
						else
						{
							isDoorbell = 0;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
									if(isVirtualGW==0 && isV320DoorCall==0) {
										if(currentDeviceInfo.type == 0) {
											buttonIconDoorbellLiveView.setVisibility(View.VISIBLE);
										}
									}
									listNotifiction.setAdapter(adapter2);
									layoutHomeList.setVisibility(View.GONE);
									layoutSensorList.setVisibility(View.VISIBLE);
									if(isV320DoorCall==1 && currentDeviceInfo.type==1)
									{
										layoutSensorList.setVisibility(View.GONE);//when v320, not display the sensor menu
										layoutLockList.setVisibility(View.GONE);
									}
									layoutMenuOperation.setVisibility(View.GONE);
									layoutMenuOperationCamera.setVisibility(View.VISIBLE);
									textCallLog_Alarm.setText(R.string.my_new_notifications);
									FrameLayout layoutNotificationAllDoorBell = (FrameLayout) findViewById(R.id.layoutNotificationAllDoorBell);
									layoutNotificationAllDoorBell.setVisibility(View.GONE);
									FrameLayout layoutNotification2 = (FrameLayout) findViewById(R.id.layoutNotification2);
									layoutNotification2.setVisibility(View.VISIBLE);
								}
							});
						}
						
						DeviceDetail deviceDetail = new DeviceDetail();
						ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
						int detailRetValue = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(tmpCameraMy.id, deviceDetail);
						while(detailRetValue == -113 || detailRetValue == -114) {
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							detailRetValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
							if(detailRetValue==0)
								detailRetValue = ValtaBexApplication.mUserSysClient.RequestDeviceDetail(tmpCameraMy.id, deviceDetail);
						}
						ValtaBexApplication.MyLog("mlog", "myu", "RequestDeviceDetail d " + deviceDetail);
						// no known location: fall back to the location of the external IP
						if((deviceDetail.getDevLocation()==null || deviceDetail.getDevLocation().equalsIgnoreCase("null") || deviceDetail.getDevLocation().equalsIgnoreCase(""))
								&& deviceDetail.getExternalIP()!=null) {
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							IPLocation ipLocation = ValtaBexApplication.mUserSysClient.Request_query_IPlocation(deviceDetail.getExternalIP());
							while(ipLocation.getResult() == -113 || ipLocation.getResult() == -114) {
								ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
								ipLocation.setResult(ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult());
								if(ipLocation.getResult()==0)
									ipLocation = ValtaBexApplication.mUserSysClient.Request_query_IPlocation(deviceDetail.getExternalIP());
							}
							if(ipLocation.getResult()==0)
								deviceDetail.setDevLocation(ipLocation.getProvince() + " " + ipLocation.getCity() + "[IP]");
						}
						msg1.what = 34958304;// device detail
						msg1.arg1 = detailRetValue;
						msg1.obj = deviceDetail;
						handler.sendMessage(msg1);
						
						if(isDoorbell==0) {
							msg1 = new Message();
							msg1.arg2 = requestSeq;
							ArrayList<String> tmpRegisterList = new ArrayList<String>();
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							int retValue = ValtaBexApplication.mUserSysClient.RequestQueryAlarmRegister(tmpCameraMy.id, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), 1, tmpRegisterList);
							ValtaBexApplication.MyLog("e", "myu", "RequestQueryAlarmRegister devid" + tmpCameraMy.id + " " + tmpRegisterList.size());
							msg1.what = 43456434;// alarm register
							msg1.arg1 = retValue;
							msg1.obj = tmpRegisterList;
							handler.sendMessage(msg1);
						}
						msg1 = new Message();
						msg1.arg2 = requestSeq;
						int retValue1;
						if(isDoorbell == 1) {
							ArrayList<String> tmpNotificationList = new ArrayList<String>();
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM get " + 0 + " " + 5 + " " + 3);
							retValue1 = ValtaBexApplication.mUserSysClient.Request_query_system_notification2(0, 5, 4, null, tmpCameraMy.id, tmpNotificationList);
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM ret " + retValue1);
							while(retValue1 == -113 || retValue1 == -114) {
								ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
								retValue1 = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
								if(retValue1==0) {
									retValue1 = ValtaBexApplication.mUserSysClient.Request_query_system_notification2(0, 5, 4, null, tmpCameraMy.id, tmpNotificationList);
								}
							}
							msg1.what = 435345345;// doorbell notification list
							msg1.obj = tmpNotificationList;
						} else {
							ArrayList<SystemMessage> messageListTemp = new ArrayList<SystemMessage>();
							ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM get " + 0 + " " + 5 + " " + 3);
							retValue1 = ValtaBexApplication.mUserSysClient.Request_query_system_notification(0, 5, 3, messageListTemp);
							ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_NOTIFICATION_LIST_ALARM ret " + retValue1);
							while(retValue1 == -113 || retValue1 == -114) {
								ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
								retValue1 = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account,password,ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
								if(retValue1==0) {
									retValue1 = ValtaBexApplication.mUserSysClient.Request_query_system_notification(0, 5, 3, messageListTemp);
								}
							}
							//then push all messages into db.
							for(int i=0;i<messageListTemp.size();i++) {
								SystemMessage m = messageListTemp.get(i);
								Long alarmTime = 0l;
								try {
									JSONObject jsonTemp = new JSONObject(m.getMsg_content());
									ValtaBexApplication.MyLog("e", "myu", "tmpMessage.getMsg_id() " + m.getMsg_id());
									long msgID = -1;
									if(m.getMsg_id()>0) {
										msgID = m.getMsg_id();
									}
									String alarmmessage = jsonTemp.getString("_msg");
									int msgcode = jsonTemp.getInt("_msg_code");
									if(msgcode==258) {//sensor alarm.
										jsonTemp = new JSONObject(alarmmessage);
										String devid = jsonTemp.getString("dev_id");
										String sensorMAC = jsonTemp.getString("module_id");
										int assist = jsonTemp.getInt("assist");
										int msg_id_new = jsonTemp.getInt("category");
										String sensorData = jsonTemp.getString("data");
										String videoRecord = jsonTemp.getString("alarm_file");
										int value = jsonTemp.getInt("proof");
										if(value==0)
											videoRecord = "";
										int channel = jsonTemp.getInt("channel");
										
										// timestamp is in seconds; the calendar needs milliseconds
										alarmTime = jsonTemp.getLong("timestamp");
										ValtaBexApplication.MyLog("e", "myu", "server list alarmTime " + alarmTime);
										Calendar message_date = Calendar.getInstance();
										int kk = message_date.getTime().getYear();
										kk = message_date.getTime().getMonth();
										kk = message_date.getTime().getDate();
										message_date.setTimeInMillis(alarmTime * 1000);
										kk = message_date.getTime().getYear();
										kk = message_date.getTime().getMonth();
										kk = message_date.getTime().getDate();
										kk = message_date.getTime().getHours();
										SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										String s = simpleDateFormat.format(message_date.getTime());
										ValtaBexApplication.MyLog("e", "myu", "server list alarmTime s" + s);
										int snapAT = -1;
										String snapFile = "";
										snapFile = videoRecord;
										if(snapFile.length()>0) {
											snapAT = 99;
											snapFile = snapFile.replace(".avi", ".jpg");
										} else {
											videoRecord = "";
											snapFile = "";
										}
										
										int device_type_new = -1;
										String device_name = "";
										if(msg_id_new==1 || msg_id_new==23 || msg_id_new==41)
										{
											device_type_new = 1;
											device_name = getText(R.string.PIRMotionSensor).toString();
										}
										else if(msg_id_new==2 || msg_id_new==22) {
											if(sensorData.equals("door_opend")) {
												device_type_new = 2;
												device_name = getText(R.string.DoorSensor1).toString();
											} else if(sensorData.equals("door_closed")) {
												device_type_new = 16;
												device_name = getText(R.string.DoorSensor2).toString();
											}
										}
										else if(msg_id_new==3 || msg_id_new==27 || msg_id_new==42) {
											device_type_new = 3;
											device_name = getText(R.string.SmokeDetector).toString();
										}
										else if(msg_id_new==4 || msg_id_new==24 || msg_id_new==48) {
											device_type_new = 8;
											device_name = getText(R.string.RCSOSKey).toString();
										}
										else if(msg_id_new==29 || msg_id_new==47) {
											device_type_new = 8;
											device_name = getText(R.string.PanicButton).toString();
										}
										else if(msg_id_new==8) {
											device_type_new = 8;
											device_name = getText(R.string.PanicButton).toString();
										}
										else if(msg_id_new==9) {
											device_type_new = 9;
											device_name = getText(R.string.SOSMedicalHelp).toString();
										}
										else if(msg_id_new==17) {
											device_type_new = 8;
											device_name = getText(R.string.Keyboard).toString();
										}
										else if(msg_id_new==25 || msg_id_new==44) {
											device_type_new = 25;
											device_name = getText(R.string.GasDetector).toString();
										}
										else if(msg_id_new==26 || msg_id_new==51) {
											device_type_new = 26;
											device_name = getText(R.string.Water_Detector).toString();
										}
										else if(msg_id_new==30 || msg_id_new==52) {
											device_type_new = 30;
											device_name = getText(R.string.GlassBrokenSensor).toString();
										}
										else if(msg_id_new==32 || msg_id_new==40) {
											device_type_new = 32;
											device_name = getText(R.string.DoorSensor1).toString();
										}
										else if(msg_id_new==62) {
											device_type_new = 62;
											device_name = getString(R.string.my_sensor_lock).toString();
										}
										else if(msg_id_new==63) {
											device_type_new = 63;
											device_name = getString(R.string.my_doorbell).toString();
										}
										else if(msg_id_new==10) {
											device_type_new = 33;
											device_name = getString(R.string.my_sensor_ai_fd).toString();
											msg_id_new = 33;
										}
										else if(msg_id_new==11) {
											device_type_new = 34;
											device_name = getString(R.string.my_sensor_ai_ad).toString();
											msg_id_new = 34;
										}
										else if(msg_id_new==36) {
											device_type_new = 36;
											device_name = getString(R.string.my_sensor_ai_od).toString();
										}
										
										String hexMAC = Long.toHexString(Long.valueOf(sensorMAC)).toUpperCase();
										while(hexMAC.length()<6)
											hexMAC = "0" + hexMAC;
										boolean bInsertSuccess=false;
										try {
											SQLHelper.insertAlarmRecord(db, "", devid, device_type_new, channel, msg_id_new, hexMAC, videoRecord, snapFile, sensorData, alarmTime, snapAT, account, msgID, "");
											bInsertSuccess = true;
										} catch(Exception e) {
											
										}
										if(bInsertSuccess==false) {
											try {
												Thread.sleep(100);
												SQLHelper.insertAlarmRecord(db, "", devid, device_type_new, channel, msg_id_new, hexMAC, videoRecord, snapFile, sensorData, alarmTime, snapAT, account, msgID, "");
												bInsertSuccess = true;
											} catch (Exception e) {
												
											}
										}
										if(bInsertSuccess==false) {
											try {
												Thread.sleep(100);
												SQLHelper.insertAlarmRecord(db, "", devid, device_type_new, channel, msg_id_new, hexMAC, videoRecord, snapFile, sensorData, alarmTime, snapAT, account, msgID, "");
											} catch (Exception e) {
												
											}
										}
									}// if(msgcode==258) {//sensor alarm.
								} catch(JSONException e) {
									e.printStackTrace();
								}
							}
							msg1.what = 9987656;// alarm notification list
							msg1.obj = messageListTemp;
						}
						
						msg1.arg1 = retValue1;
						handler.sendMessage(msg1);

						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						DeviceAbilityResult retValueAb = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(cameraShowAdvance, "" + ValtaBexApplication.GetVersionCode());
						while(retValueAb.getResult()==-1113 || retValueAb.getResult()==-1114 || retValueAb.getResult()==-1117) {
							if(retValueAb.getResult()==-1117)
								retValueAb.setResult(0);
							else {
								int retValue = ValtaBexApplication.mCamCtrlClient.RequestLogin(account,password,SystemParameterUtil.getCountry(getApplicationContext()));
								retValueAb.setResult(retValue);
							}
							if(retValueAb.getResult()==0) {
								retValueAb = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(cameraShowAdvance, "" + ValtaBexApplication.GetVersionCode());
							}
						}							
						
						if(retValueAb!=null && retValueAb.getModel()!=null && retValueAb.getModel().equals("VG01"))
						{
							isVirtualGW = 1;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isFinishing()==true)
										return;
									ImageButton buttonIconDoorbellLiveView = (ImageButton) findViewById(R.id.imageButton16);
									buttonIconDoorbellLiveView.setVisibility(View.GONE);
								}
							});
							ArrayList<MyLockClient.MyVGWModuleStatus> resultList = new ArrayList<MyLockClient.MyVGWModuleStatus>();
							int retValue = ValtaBexApplication.myLockClient.RequestGetDeviceModuleStatusInfo(cameraShowAdvance, -1L, resultList);
							while((retValue==-1002 || retValue==-11002 || retValue== -11001) && isFinishing()==false) {
								ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
								try{
									Thread.sleep(1000);
								}catch (Exception e) {
								}
								retValue = ValtaBexApplication.myLockClient.RequestGetDeviceModuleStatusInfo(cameraShowAdvance, -1L, resultList);
							}
							ValtaBexApplication.MyLog("mlog", "myu", "x RequestGetDeviceModuleStatusInfo resultList size " + resultList.size());
							listVGWModuleStatus.clear();
							listVGWModuleStatus.addAll(resultList);
						}
						if(retValueAb!=null && retValueAb.getModel()!=null && retValueAb.getModel().equals("GP50"))
						{
							isDisableUnsupportedFunction = 1;
							ValtaBexApplication.MyLog("mlog", "myu", "isDisableUnsupportedFunction=1");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isFinishing()==true)
										return;
									if(imageLastSnap!=null)
										imageLastSnap.setImageResource(R.drawable.dp50);
									LinearLayout layoutGWHome = (LinearLayout) findViewById(R.id.layoutGWHome);
									layoutGWHome.setVisibility(View.VISIBLE);
									ValtaBexApplication.MyLog("mlog", "myu", "layoutGWHome VISIBLE 1");
								}
							});
							new Thread(new Runnable() {
					      	    public void run() {
					      	    	ArrayList<String> retValue = new ArrayList<String>();
					        		ValtaBexApplication.mCamCtrlClient.RequestDevArmStatus(cameraShowAdvance, retValue);
					        		
					        		if(retValue.size()>0) {
					        			final String status = retValue.get(0);
					        			runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
					        			if(status.equals("0")){
					    					buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
					    					buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_on);
					    					buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);
					    					layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    					layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
					    				}else if(status.equals("1")){
					    					buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_on);
					    					buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
					    					buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);
					    					layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    					layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
					    				}else if(status.equals("2")){
					    					buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
					    					buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
					    					buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_1);
					    					layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    					layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_yellow));
					    				}
					        			}
					        			});
					        		}
					      	    }
					      	  }).start();
						}
						
						if(retValueAb.getModuleFlag() == 1)
						{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(isVirtualGW==0 && (isV320DoorCall==0 || deviceVersion.contains("V321") || deviceVersion.contains("V322")) ) 
										imageAddSensor.setVisibility(View.VISIBLE);
								}
							});
						}
						if(retValueAb.getResult()==0 || retValueAb.getResult()==-1121)
						{
							currentDeviceInfo.cameraModuleAbility = retValueAb.getModuleFlag();
							currentDeviceInfo.cameraPTZAbility = retValueAb.getPTZFlag();
							currentDeviceInfo.connectionQuality = retValueAb.getConnectionQuality();
							currentDeviceInfo.abilityUpatated = 1;
							currentDeviceInfo.devType = retValueAb.getDevice_type();
						}
						
						if(tmpCameraMy.cloudStorageOpened==-999 || tmpCameraMy.cloudStorageOpened==-1)
						{
							ClientAuthCtx clientAuthCtx = new ClientAuthCtx();
							clientAuthCtx.setCamID(tmpCameraMy.id);
							clientAuthCtx.setGroupID(tmpCameraMy.sn);
							clientAuthCtx.setUserName(account);
							clientAuthCtx.setPass(password);
							Map pcsStatus=null;
							try {
					            if(SystemParameterUtil.getCloudServerIP(getApplicationContext()).length()==0)
					                {
					                    UserClientServerCollection collection = new UserClientServerCollection();
					                    int getCollectionRet = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), collection);
					                    if(getCollectionRet==0)
					                    {
					                        SystemParameterUtil.setCloudServerIP(getApplicationContext(), collection.getUserSysServer().getServerUrl());
					                    }
					                }
					            
								if(SystemParameterUtil.getCloudServerIP(getApplicationContext()).length()>0)
									pcsStatus = new PCSKeyManager().CheckCameraPCSStatus("http://"+SystemParameterUtil.getCloudServerIP(getApplicationContext())+":8080/CloudAlarmCenter/GetAuthstatusAction.action", clientAuthCtx);
							} catch (ClientProtocolException e) {
								e.printStackTrace();
								pcsStatus = null;
							} catch (IOException e) {
								e.printStackTrace();
								pcsStatus =  null;
							} catch (JSONException e) {
								e.printStackTrace();
								pcsStatus =  null;
							}
							ValtaBexApplication.MyLog("e", "myu", "pcsStatus " + pcsStatus);
							if(pcsStatus!=null) {
								if(pcsStatus.get("pcs_register")!=null && pcsStatus.get("pcs_type")!=null) {
									tmpCameraMy.cloudStorageOpened =Integer.parseInt((String) pcsStatus.get("pcs_type"));
									ValtaBexApplication.MyLog("e", "myu", "send MY_MESSAGE_DISPLAY_CAMERA_LIST");
								}
							}
						}
					}
					
					msg1 = new Message();
					msg1.arg2 = requestSeq;
					msg1.what = 389734534;// finish UI progress
					msg1.arg1 = 0;
					msg1.obj = null;
					handler.sendMessage(msg1);
				}
			});
			thneedMsg.start();
		}
	}
}
