package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.ralnoria.usersysclient.DeviceOnlineStatus;
import java.util.ArrayList;
import java.util.Date;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener {
	
	public static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplay = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	
	private static boolean isProgress = false;
	
	static int requestSeq = 0;
	
	String cameraShowAdvance;
	
	ImageButton buttonDeviceArm;
	ImageButton buttonDeviceDisarm;
	ImageButton buttonDeviceStay;
	
	String account;
	String password;
	
	private final Handler handler;
	
	FrameLayout layoutTop1;
	FrameLayout layoutTop2;
	FrameLayout layoutTop3;
	FrameLayout layoutTop4;
	FrameLayout layoutTop5;
	FrameLayout layoutTop6;
	
    public void OnClickAccessoryOff(View view) {

		final Dialog dlgViewTmp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dlgViewTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgViewTmp.setContentView(R.layout.account_dialog_yes_no);
		dlgViewTmp.setCancelable(false);
		TextView textView2 = (TextView) dlgViewTmp.findViewById(R.id.textView2);
		Button button01 = (Button) dlgViewTmp.findViewById(R.id.button1);
		Button button02 = (Button) dlgViewTmp.findViewById(R.id.button2);
		textView2.setText(R.string.my_disarm_all_one);
		button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgViewTmp.dismiss();
			}
		});
		button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgViewTmp.dismiss();
				// The wait state is set before the worker starts so the screen is blocked while
				// the request runs; the handler has to clear it when message 3001 arrives.
				isProgress = true;
				setUIToWait(true);
				
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						int result = 0;
						
						Message msg = new Message();
						// Each request takes the next sequence number, carried in arg2 so the
						// handler can tell replies apart; the counter is static and is bumped from
						// a background thread.
						requestSeq++;
						msg.arg2 = requestSeq;
						
						ArrayList<String> arrayListRFID = new ArrayList<String>();
						for (int i = 0; i < moduleListDisplay.size(); i++) {
							if (moduleListDisplay.get(i).info != null) {
								// Modules whose enable value is 2, or whose category is one of the
								// listed values, are left out of the disarm request; entries
								// without info are skipped as well.
								if ((moduleListDisplay.get(i).info.getEnable() != 2)
										&& (moduleListDisplay.get(i).info.getCategory() != 31)
										&& (moduleListDisplay.get(i).info.getCategory() != 4)
										&& (moduleListDisplay.get(i).info.getCategory() != 0x30)
										&& (moduleListDisplay.get(i).info.getCategory() != 5)
										&& (moduleListDisplay.get(i).info.getCategory() != 6) 
										&& (moduleListDisplay.get(i).info.getCategory() != 0x31)
										&& (moduleListDisplay.get(i).info.getCategory() != 0x3F)) {
									arrayListRFID.add("" + moduleListDisplay.get(i).customInfo.getID());
								}
							}
						}
						
						// Serials in the 1212250000–1212259999 range take a single whole-device
						// arm status call; any other serial disarms only the RF modules collected
						// above, and does nothing if none qualify.
						if ((cameraShowAdvance.compareTo("1212250000") >=0) && (cameraShowAdvance.compareTo("1212259999") <= 0) ) {
							result = 0;
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							result = ValtaBexApplication.mCamCtrlClient.RequestSetArmStatus(cameraShowAdvance,
									0);
							// -1117 counts as done; -1113 and -1114 log in again and retry
							while ((result == -1113)
									|| (result == -1114)
									|| (result == -1117)) {
								if (result == -1117) {
									result = 0;
								} else {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
											SystemParameterUtil.getCountry(getApplicationContext()));
								}
								if (result == 0) {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient.RequestSetArmStatus(cameraShowAdvance,
											0);
								}
							}
							
							// Waits five seconds after the arm status call before the buttons and
							// header change to the disarmed look, even when the call failed.
							try {
								Thread.sleep(5000);
							} catch (Exception e) {
							}
							
							// The buttons and header are redrawn only on success; UI changes must
							// go through runOnUiThread because this code runs on a worker thread.
							if (result == 0) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_off);
										buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_on);
										buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);
										layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
										layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top_green));
									}
								});
							}
						} else if (arrayListRFID.size() != 0){
							result = 0;
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance,
									arrayListRFID,
									0, 0);
							// Same retry rule as the whole-device path: -1117 ends the loop as
							// success, while -1113 and -1114 log in again and repeat the request,
							// with no limit on attempts.
							while ((result == -1113)
									|| (result == -1114)
									|| (result == -1117)) {
								if (result == -1117) {
									result = 0;
								} else {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
											SystemParameterUtil.getCountry(getApplicationContext()));
								}
								if (result == 0) {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									result = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance,
											arrayListRFID,
											0, 0);
								}
							}
						}
						
						// Result 3001 is always sent, including when no request was made, in which
						// case arg1 is 0.
						msg.what = 3001;
						msg.arg1 = result;
						handler.sendMessage(msg);
						
					}
				});
				thread.start();
				
			}
		});

		dlgViewTmp.show();
	}
	long timeLast_OnClickSwitchList = 0;
	
	public void OnClickSwitchList(View view) {
		
		long timeNow = new Date().getTime();
		// A second tap within 10 ms is only logged, not ignored; the activity still finishes.
		if (timeNow <= (timeLast_OnClickSwitchList + 10)) {
			ValtaBexApplication.MyLog("mlog","myu","timeLast_OnClickSwitchList timeNow < 10 " + timeLast_OnClickSwitchList + " " + timeNow);
		}
		timeLast_OnClickSwitchList = timeNow;
		
		// 112244 is the result code the calling activity sees when this screen closes to switch to
		// the list.
		this.setResult(112244);
		finish();
	}
	
	public void OnClickRefresh(View view) {
		UpdateCurrentDevice();
	}

	/**
	 * Blocks for a long time, so it must not run on the UI thread: 60 s first when
	 * tmpCanControlEnable is 0, otherwise 5 s, then up to 12 polls 10 s apart. The worst case is
	 * 60 + 120 = 180 s. Returns 0 once the device reports online 1, otherwise -1.
	 */
	int CheckCameraOnline(String camID, int tmpCanControlEnable) {
		
		if (tmpCanControlEnable == 0) {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		} else {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}

		int tmpCount = 12;
		int resultCheckCamOnline = -1;
		while ((tmpCount > 0) && (resultCheckCamOnline != 0)) {
			ValtaBexApplication.MyLog("e","myu","tmpCount check camera online last" + tmpCount + " " + camID);
			ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
			// Only getOnline is checked; a failed request counts as offline and uses up one
			// attempt.
			DeviceOnlineStatus deviceOnlineStatus = ValtaBexApplication.mUserSysClient.RequestGetDeviceOnlineStatus(camID);
			ValtaBexApplication.MyLog("e","myu","tmpCount check camera online last result" + tmpCount + " " + camID + " " + deviceOnlineStatus.getResult() + " " + deviceOnlineStatus.getOnline());
			if (deviceOnlineStatus.getOnline() == 1) {
				ValtaBexApplication.MyLog("e","myu","tmpCount check camera online last ok " + tmpCount + " " + camID);
				resultCheckCamOnline = 0;
				break;
			} else {
				tmpCount--;
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return resultCheckCamOnline;
	}
}
