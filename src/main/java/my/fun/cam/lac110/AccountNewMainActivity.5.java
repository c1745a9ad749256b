package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ValtaBex.Core.NVSConnection;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.util.ArrayList;
import java.util.List;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener{

	/**
	 * These lists are static, so their contents outlive any one instance of this activity and are
	 * shared by every instance.
	 */
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayNotHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayLock = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	public int isV320DoorCall = 0;
	public int isVirtualGW = 0;
	
	
	/**
	 * Captured in OnClickAdd before the add flow starts, so that after request 6 returns the phone
	 * can be steered back to the network it was on before.
	 */
	static WifiInfo lastWifiInfo = null;

	
	FrameLayout layoutHomeList;
	FrameLayout layoutSensorList;
	FrameLayout layoutLockList;
	TextView textLockList;
	ScrollView myScrollView;
	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// isProgress is static, so a wait started before the activity was paused is shown again
		// when it comes back.
		if(isProgress){
			setUIToWait(true);
		}
	}
		
	/**
	 * One entry per newly added camera that is still being checked. countChecking starts at 120
	 * and isAgain at 0 when an entry is added below.
	 */
	public static class AccountCameraChecking {
		public String id;
		public int statusChecking;
		public int countChecking;
		public int isAgain;
	}
	private static AccountModuleListItemAdapter adapterAccessory = null;
	private static AccountModuleListItemAdapter adapterAccessoryHome = null;
	private static AccountModuleListItemAdapterLock adapterAccessoryLock = null;
	
	/**
	 * Static and shared. The 2023 message is posted only when this list grows from empty to one
	 * entry, so one chain of checks serves every queued camera.
	 */
	public static ArrayList<AccountCameraChecking> listCameraChecking = new ArrayList<AccountCameraChecking>();
	AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
	String cameraIDAddLast;
	String deviceLastUpdateInfo;
	String deviceVersion;
	public void OnClickMenu(View v) {
		Intent tmpIntent = new Intent(this, AccountUserCenterActivity.class);	
		
		Bundle tmpBundle = new Bundle();
		tmpBundle.putString("account", account);
		tmpBundle.putString("password", password);
				
		
		tmpIntent.putExtras(tmpBundle);	
		
		this.startActivityForResult(tmpIntent, 3);
	}
	public static NVSConnection mNVSConnection = null;
	public static NVSConnection mNVSConnectionConnecting = null;
	/**
	 * Bumped together with requestSeq when the wait dialog is cancelled with Back.
	 */
	static int requestSeqConnect = 0;
	
	
	int isDeviceGetVersionOnline = 0;
	String account;
	String password;
	public void OnClickAddSensor(View v) {
		// A virtual gateway never opens the accessory add screen.
		if(isVirtualGW == 1){
			return;
		}
		// On a V320 door call, sensors can be added only when the device version names V321 or
		// V322.
		if(!(deviceVersion.contains("V321") || deviceVersion.contains("V322")) && (isV320DoorCall == 1)){
			return;
		}
		// Only devices of type 0 accept accessories. A null device does nothing.
		if(currentDeviceInfo != null && currentDeviceInfo.type == 0){
			Intent tmpIntent = new Intent(this, AccountAccessoryAddActivity.class);	
					
			
			Bundle tmpBundle = new Bundle();
			tmpBundle.putString("cameraID", currentDeviceInfo.id);
			tmpBundle.putString("account", account);
			tmpBundle.putString("password", password);
					
			
			tmpIntent.putExtras(tmpBundle);	
			
			startActivityForResult(tmpIntent, 7358);
		}
	}

	
	private static boolean isProgress = false;
	private final Handler handler;
	private ProgressDialog progressDialog;
    /**
     * Shows or hides the single wait dialog. Any dialog already open is dismissed first, so
     * repeated calls never stack dialogs.
     */
    private void setUIToWait(boolean isWaiting) {
    	
    	ValtaBexApplication.MyLog("e","myu", "setUIToWait: " + isWaiting + " " + progressDialog);
		if (isWaiting) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);
			ll.addView(progressBar);
	
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back cancels the wait without a reply. Bumping both sequence numbers means
					// any reply still tagged with the old value no longer matches the current one.
					// getRepeatCount() == 0 keeps a held key from bumping them more than once.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e","myu", "Cancel Request " + requestSeq);
						// Worker threads copy requestSeq into msg.arg2 before sending, as the scan
						// path below does.
						requestSeq++;
						requestSeqConnect++;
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
	/**
	 * Sequence number for requests. It is incremented before each request and on every Back
	 * cancel.
	 */
	static int requestSeq = 0;
	public void OnClickAdd(View v){
		// The current connection is saved even when Wi-Fi is off, so lastWifiInfo always reflects
		// the latest tap.
		WifiManager wifi = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
		lastWifiInfo = wifi.getConnectionInfo();
		if(wifi.isWifiEnabled()){
			Intent tmpIntent = new Intent(this, AccountDeviceAddActivity.class);	
						
			
			Bundle tmpBundle = new Bundle();
			tmpBundle.putString("account", account);
			tmpBundle.putString("password", password);
						
			
			tmpIntent.putExtras(tmpBundle);	
			
			this.startActivityForResult(tmpIntent, 39453);
			
		}else{
			// When Wi-Fi is off, the user chooses between the add flow that needs no Wi-Fi and
			// turning Wi-Fi on.
			final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog_yes_no);  
			dialogView.setCancelable(false);  
			
			TextView dialogText = (TextView) dialogView.findViewById(R.id.textView2);  
			final Button dialogButtonMobile = (Button) dialogView.findViewById(R.id.button1);  
			Button dialogButtonCamera = (Button) dialogView.findViewById(R.id.button2);  
			
			dialogButtonMobile.setOnClickListener(new View.OnClickListener() {  
                
	            public void onClick(View arg0) {  
	            	dialogView.dismiss();
	            	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
					
	            	Bundle tmpBundle = new Bundle();
	            	tmpBundle.putString("oldUI", "0");
					tmpIntent.putExtras(tmpBundle);	
	            	
					startActivityForResult(tmpIntent, 0);
	            	
	            }  
	        });  
			
			dialogButtonCamera.setOnClickListener(new View.OnClickListener() {  
                
	            public void onClick(View arg0) {  
		            // Wi-Fi is switched on and the wait dialog is shown for a fixed 10 s (10000
		            // ms). Nothing checks whether the connection actually came up.
		            wifi.setWifiEnabled(true);
		            isProgress = true;
		    		setUIToWait(true);
	            	new Thread(new Runnable(){
						@Override
						public void run() {
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								public void run() {
									dialogView.dismiss();
									isProgress = false;
		    						setUIToWait(false);
								}
							});
						
						}
					}).start();
	            }  
	        });  
			
			dialogText.setText(getString(R.string.my_wifi_off));
			dialogButtonMobile.setText(getString(R.string.my_wifi_off_1));
			dialogButtonCamera.setText(getString(R.string.my_wifi_off_2));
			dialogView.show();  
			
			
		}
	}
	ListView listAccessory,listAccessoryHome;
	ListView listLock;
	ArrayList<AccountCameraListActivity.MyLocalModuleList> myLocalModuleList;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Returning from the accessory add screen always reloads the list, whatever the result.
		if(requestCode == 7358){
			OnClickRefresh(null);
		}else if(requestCode == 39850323){
			OnClickRefresh(null);
		}else if(requestCode == 4){
			runOnUiThread(new Runnable() {
				public void run() {
					isProgress = false;
					setUIToWait(false);
				}
			});
			// A 9999 result marks the cloud storage state with the value -999.
			if(resultCode == 9999){
				currentDeviceInfo.cloudStorageOpened = -999;
			}
		}else if(requestCode == 2){
			// 66123 switches the list view. RESULT_OK records which device was updated and reloads
			// the list.
			if(resultCode == 66123){
				OnClickSwitchList(null);
			}else if(resultCode == Activity.RESULT_OK){
				deviceLastUpdateInfo = currentDeviceInfo.id;
				GetDevList(1);
			}
		}else if(requestCode == 39453){
			// Result 12345 from the device add screen goes on to the Wi-Fi add screen (request 6).
			// Result 12346 goes to the camera add screen (request 0).
			if(resultCode == 12345){
				Intent tmpIntent = new Intent(this, AccountCameraAddWifiActivity.class);	
				
				Bundle tmpBundle = new Bundle();
				tmpBundle.putString("account", account);
				tmpBundle.putString("password", password);
				tmpIntent.putExtras(tmpBundle);	
				
				startActivityForResult(tmpIntent, 6);
			}else if(resultCode == 12346){
				Intent tmpIntent = new Intent(this, AccountCameraAddActivity.class);	
				
				Bundle tmpBundle = new Bundle();
				tmpBundle.putString("oldUI", "0");
				tmpIntent.putExtras(tmpBundle);	
				
				startActivityForResult(tmpIntent, 0);
			}
		}else if(requestCode == 3){
			// 9999 passes the same result up and closes this screen as well.
			if (resultCode == 9999) {
				setResult(9999);
		    	finish();
		     } 
		}else if(requestCode == 0){
			if(resultCode == Activity.RESULT_OK){
				String cameraIDAdd = null;
				Bundle tmpBundle = data.getExtras();  
				if(tmpBundle != null){
					cameraIDAdd = tmpBundle.getString("cameraID");
					ValtaBexApplication.MyLog("mlog","myu", "cameraIDAdd"+ cameraIDAdd);
					// An empty or missing cameraID is not queued for checking, but the list is
					// still reloaded below.
					if(cameraIDAdd != null && cameraIDAdd.length() > 0){
						cameraIDAddLast = cameraIDAdd;
						ValtaBexApplication.MyLog("mlog","myu", "cameraIDAddLast"+ cameraIDAddLast);							
						
						AccountCameraChecking tmpCameraChecking = new AccountCameraChecking();
						tmpCameraChecking.id = cameraIDAdd;
						tmpCameraChecking.statusChecking = 0;
						tmpCameraChecking.countChecking = 120;
						tmpCameraChecking.isAgain = 0;
						listCameraChecking.add(tmpCameraChecking);
						// The first queued camera starts the 2023 check 1.6 s (1600 ms) later.
						// Later additions join the running chain and do not post again.
						if(listCameraChecking.size() == 1){
							handler.sendEmptyMessageDelayed(2023, 1600);
						}
					}
				}					
				GetDevList(1);
			}
			
		}else if(requestCode == 6){
			if(resultCode == 54321){
				// Result 54321 empties the local module list before the adapters redraw.
				myLocalModuleList.clear();
			}
			
			if(adapterAccessory != null){
				adapterAccessory.notifyDataSetChanged();
				setListViewHeightBasedOnItems(listAccessory);
				if(moduleListDisplayNotHome.size() == 0){
					if(layoutSensorList != null){
						layoutSensorList.setVisibility(View.GONE);
					}
				}
				else{
					if(layoutSensorList != null){
						layoutSensorList.setVisibility(View.VISIBLE);
						// A V320 door call on a type 1 device hides both the sensor list and the
						// lock list, even when sensors exist.
						if(isV320DoorCall == 1 && currentDeviceInfo.type == 1){
							layoutSensorList.setVisibility(View.GONE);
							layoutLockList.setVisibility(View.GONE);
						}
						if(isV320DoorCall == 1){
							textLockList.setText(R.string.my_sensor_lock_s6);
						}else{
							textLockList.setText(R.string.my_sensor_lock);
						}
					}
				}
				
			}
			if(adapterAccessoryHome != null){
				adapterAccessoryHome.notifyDataSetChanged();
				setListViewHeightBasedOnItems(listAccessoryHome);
				if(moduleListDisplayHome.size() == 0){
					if(layoutHomeList != null){
						layoutHomeList.setVisibility(View.GONE);
					}
				}
				else{
					if(layoutHomeList != null){
						layoutHomeList.setVisibility(View.VISIBLE);
					}
				}
				
			}
			if(ValtaBexApplication.isLockSupported == 1){
				adapterAccessoryLock.notifyDataSetChanged();
				setListViewHeightBasedOnItems(listLock);
				if(moduleListDisplayLock.size() == 0){
					if(layoutLockList != null){
						layoutLockList.setVisibility(View.GONE);
					}
				}
				else{
					// The lock list is shown only after the device version has been read online.
					if(layoutLockList != null && isDeviceGetVersionOnline == 1){
						layoutLockList.setVisibility(View.VISIBLE);
					}
				}
			}
			OnClickRefresh(null);
			
		}else if(requestCode == 1){
			ValtaBexApplication.MyLog("mlog","myu", "MY_REQUEST_CODE_CONNECT_CAMERA "+ mNVSConnection);
			// The view is scrolled to the top first, then the old connection is closed and the
			// pending one is forgotten.
			myScrollView = (ScrollView)findViewById(R.id.myScrollView);  
			if(myScrollView != null){
				ValtaBexApplication.MyLog("mlog","myu", "MY_REQUEST_CODE_CONNECT_CAMERA myScrollView "+ myScrollView);
				myScrollView.fullScroll(ScrollView.FOCUS_UP); 
			}
			if(myScrollView != null){
				myScrollView.scrollTo(0,0) ; 
			}
			if(mNVSConnection != null){
				mNVSConnection.DisConnect();
			}
			mNVSConnectionConnecting = null;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Waits up to 50 × 100 ms = 5 s for ValtaBexApplication.isClear to turn non-zero,
					// then clears the wait dialog either way.
					for(int i = 50; i > 0; i--){	
						ValtaBexApplication.MyLog("mlog","myu", "ValtaBexApplication.isClear " + ValtaBexApplication.isClear + " " + i);			
						if(ValtaBexApplication.isClear != 0){
							break;
						}
						try{
							Thread.sleep(100);
						}catch(Exception e){
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							// The thread can finish after the activity has closed, so the UI is
							// touched only while the activity is not finishing.
							if (!isFinishing()) {
								ValtaBexApplication.MyLog("mlog","myu", "ValtaBexApplication.isClear " + ValtaBexApplication.isClear + "isProgress false");
								isProgress = false;
								setUIToWait(false);
								// At most one refresh runs, and only the flag that triggered it is
								// reset.
								if(ValtaBexApplication.isMotionDetectChanged == 1 ){
									OnClickRefresh(null);
									ValtaBexApplication.isMotionDetectChanged = 0;
								}else if(ValtaBexApplication.forceRefreshNewMain == 1){
									OnClickRefresh(null);
									ValtaBexApplication.forceRefreshNewMain = 0;
								}
							}
						}
					});
				}
			}).start();
			
		}else if(requestCode == 6){
			// The platform reports "<unknown ssid>" when the network name is not available. In
			// that case no attempt is made to reconnect.
			if(lastWifiInfo != null && !lastWifiInfo.getSSID().contains("unknown ssid")){
				ValtaBexApplication.MyLog("e","myu", "lastWifiInfo.getSSID() " + lastWifiInfo.getSSID());
				final WifiManager wifi = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
				// Still on the network saved before the add flow, so the result is handled
				// straight away.
				if(wifi.getConnectionInfo() != null && lastWifiInfo.getSSID().equals(wifi.getConnectionInfo().getSSID())){
					// Results 999 and 998 both reopen the camera add screen.
					if(resultCode == 999){
				    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
						
		            	Bundle tmpBundle = new Bundle();
		            	tmpBundle.putString("oldUI", "0");
						tmpIntent.putExtras(tmpBundle);	
		            	
						startActivityForResult(tmpIntent, 0);
					}else if(resultCode == 998){
				    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
						
		            	Bundle tmpBundle = new Bundle();
		            	tmpBundle.putString("oldUI", "0");
						tmpIntent.putExtras(tmpBundle);	
		            	
						startActivityForResult(tmpIntent, 0);
						
					}else if(resultCode == Activity.RESULT_OK){
						String cameraIDAdd = null;
						Bundle tmpBundle = data.getExtras();  
						if(tmpBundle != null){
							cameraIDAdd = tmpBundle.getString("cameraID");
							ValtaBexApplication.MyLog("mlog","myu", "cameraIDAdd"+ cameraIDAdd);
							if(cameraIDAdd != null && cameraIDAdd.length() > 0){
								cameraIDAddLast = cameraIDAdd;
								ValtaBexApplication.MyLog("mlog","myu", "cameraIDAddLast"+ cameraIDAddLast);
								

								AccountCameraChecking tmpCameraChecking = new AccountCameraChecking();
								tmpCameraChecking.id = cameraIDAdd;
								tmpCameraChecking.statusChecking = 0;
								tmpCameraChecking.countChecking = 120;
								tmpCameraChecking.isAgain = 0;
								listCameraChecking.add(tmpCameraChecking);
								if(listCameraChecking.size() == 1){
									handler.sendEmptyMessageDelayed(2023, 1600);
								}
							}
						}					
						GetDevList(1);
					}
				}else{
					// The phone is on a different network. The saved network is re-enabled, and
					// the result is handled once the reconnect attempt ends.
					isProgress = true;
					setUIToWait(true);
					// Copied into a final local so the posted Runnable can read it.
					final int resultCodeCopy = resultCode;
					handler.post(new Runnable() {
						
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							List<WifiConfiguration> tmpList = wifi.getConfiguredNetworks();
							if(tmpList != null){
								for(int i = 0; i < tmpList.size(); i++){
									ValtaBexApplication.MyLog("e","myu", "tmpList.get(i).SSID: " + tmpList.get(i).SSID);
									// Both SSIDs come from the platform in the same quoted form,
									// so an exact match is used here.
									if(tmpList.get(i).SSID.equals(lastWifiInfo.getSSID())){
										boolean isEnable = wifi.enableNetwork(tmpList.get(i).networkId, true);
										ValtaBexApplication.MyLog("e","myu", "wifi.enableNetwork renable " + isEnable);
										break;
									}
								}
							}
							// Polls up to 20 × 500 ms = 10 s for the saved SSID to reach
							// COMPLETED. On timeout the result is handled anyway.
							int count = 20;
							WifiInfo tmpInfo;
							while(count > 0){
								count--;
								tmpInfo = wifi.getConnectionInfo();
								ValtaBexApplication.MyLog("e","myu", "tmpInfo " + tmpInfo.getSSID() + " " + tmpInfo.getSupplicantState().toString());
								if(tmpInfo != null && tmpInfo.getSSID().contains(lastWifiInfo.getSSID()) && tmpInfo.getSupplicantState() == SupplicantState.COMPLETED){
									break;
								}
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							isProgress = false;
						setUIToWait(false);
						if(resultCodeCopy == 999){
					    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
							
			            	Bundle tmpBundle = new Bundle();
			            	tmpBundle.putString("oldUI", "0");
							tmpIntent.putExtras(tmpBundle);	
			            	
							startActivityForResult(tmpIntent, 0);
						}else if(resultCodeCopy == 998){
					    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
							
			            	Bundle tmpBundle = new Bundle();
			            	tmpBundle.putString("oldUI", "0");
							tmpIntent.putExtras(tmpBundle);	
			            	
							startActivityForResult(tmpIntent, 0);
							
						}else if(resultCodeCopy == Activity.RESULT_OK){
							String cameraIDAdd = null;
							Bundle tmpBundle = data.getExtras();  
							if(tmpBundle != null){
								cameraIDAdd = tmpBundle.getString("cameraID");
								ValtaBexApplication.MyLog("mlog","myu", "cameraIDAdd"+ cameraIDAdd);
								if(cameraIDAdd != null && cameraIDAdd.length() > 0){
									cameraIDAddLast = cameraIDAdd;
									ValtaBexApplication.MyLog("mlog","myu", "cameraIDAddLast"+ cameraIDAddLast);
									

									AccountCameraChecking tmpCameraChecking = new AccountCameraChecking();
									tmpCameraChecking.id = cameraIDAdd;
									tmpCameraChecking.statusChecking = 0;
									tmpCameraChecking.countChecking = 120;
									tmpCameraChecking.isAgain = 0;
									listCameraChecking.add(tmpCameraChecking);
									if(listCameraChecking.size() == 1){
										handler.sendEmptyMessageDelayed(2023, 1600);
									}
								}
							}					
							GetDevList(1);
						}
						
						}
					});
					ValtaBexApplication.MyLog("e","myu", "re enable wifi post");
				}
			}else{
				// The saved network is unknown, so the result is handled without reconnecting.
				if(resultCode == 999){
			    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
					
	            	Bundle tmpBundle = new Bundle();
	            	tmpBundle.putString("oldUI", "0");
					tmpIntent.putExtras(tmpBundle);	
	            	
					startActivityForResult(tmpIntent, 0);
				}else if(resultCode == 998){
			    	Intent tmpIntent = new Intent(AccountNewMainActivity.this, AccountCameraAddActivity.class);	
					
	            	Bundle tmpBundle = new Bundle();
	            	tmpBundle.putString("oldUI", "0");
					tmpIntent.putExtras(tmpBundle);	
	            	
					startActivityForResult(tmpIntent, 0);
					
				}else if(resultCode == Activity.RESULT_OK){
					String cameraIDAdd = null;
					Bundle tmpBundle = data.getExtras();  
					if(tmpBundle != null){
						cameraIDAdd = tmpBundle.getString("cameraID");
						ValtaBexApplication.MyLog("mlog","myu", "cameraIDAdd"+ cameraIDAdd);
						if(cameraIDAdd != null && cameraIDAdd.length() > 0){
							cameraIDAddLast = cameraIDAdd;
							ValtaBexApplication.MyLog("mlog","myu", "cameraIDAddLast"+ cameraIDAddLast);
							

							AccountCameraChecking tmpCameraChecking = new AccountCameraChecking();
							tmpCameraChecking.id = cameraIDAdd;
							tmpCameraChecking.statusChecking = 0;
							tmpCameraChecking.countChecking = 120;
							tmpCameraChecking.isAgain = 0;
							listCameraChecking.add(tmpCameraChecking);
							if(listCameraChecking.size() == 1){
								handler.sendEmptyMessageDelayed(2023, 1600);
							}
						}
					}					
					GetDevList(1);
				}
			}

			
		}else{
			// Any other request code is treated as a possible barcode scan. A null parse result or
			// null contents does nothing.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

			//retrieve the scan result
			String scanContent = null;
			if (scanResult != null) {
				scanContent = scanResult.getContents();
				ValtaBexApplication.MyLog("mlog","myu", "OnClickScan " + scanContent);
				if(scanContent != null){
					isProgress = true;
		    		setUIToWait(true);
					final String scanContentCopy = scanContent;
		    		new Thread(new Runnable() {
							
						@Override
						public void run() {
							int sendResult = -1;
							Message msgLogin = new Message();
							// The request gets a new sequence number carried in arg2, so a reply
							// that arrives after a Back cancel can be told apart from a current
							// one.
							requestSeq++;
							msgLogin.arg2 = requestSeq;
							ValtaBexApplication.CheckLockClient("", "", getApplicationContext());
							// Runs off the UI thread. The result goes back to the handler as
							// message 134530 with the send result in arg1.
							sendResult = ValtaBexApplication.myLockClient.RequestMakeSureQR(scanContentCopy, ValtaBexApplication.currentPassword);
							
								 msgLogin.what = 134530;
								 msgLogin.arg1 = sendResult;
								 msgLogin.obj = null;
								 handler.sendMessage(msgLogin);								
						}
		    		}).start();
				}
			}
			
		}
        
	}

}
