package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.cam_ctrl.RFModuleListResponse;
import java.util.ArrayList;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;

public class AccountNewMainActivity extends Activity implements
		ServiceWaitThreadListener {
	
	String account, password;
	String cameraShowAdvance;
	
	public static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplay = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static ArrayList<RFModuleInfo> listRFModule = new ArrayList<RFModuleInfo>();
	private static AccountModuleListItemAdapter adapterAccessory = null;
	private static AccountModuleListItemAdapter adapterAccessoryHome = null;
	private static boolean isProgress = false;
	static int requestSeq = 0;
	
	private final Handler handler;
	AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
	ArrayList<AccountCameraListActivity.MyLocalModuleList> myLocalModuleList;
	
	int allSensorEnable;
	public int isV320DoorCall;
	int isDeviceGetVersionOnline;
	TextView textLockList;
	
	ImageButton buttonDeviceArm;
	ImageButton buttonDeviceDisarm;
	ImageButton buttonDeviceStay;
	
	FrameLayout layoutHomeList;
	FrameLayout layoutSensorList;
	FrameLayout layoutLockList;
	FrameLayout layoutTop1;
	FrameLayout layoutTop2;
	FrameLayout layoutTop3;
	FrameLayout layoutTop4;
	FrameLayout layoutTop5;
	FrameLayout layoutTop6;
	
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayNotHome = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	private static AccountModuleListItemAdapterLock adapterAccessoryLock = null;
	private static ArrayList<AccountCameraListActivity.MY_MODULE> moduleListDisplayLock = new ArrayList<AccountCameraListActivity.MY_MODULE>();
	public void GetAccessoryList(int refresh) {
		// A refresh value of 0 starts from an empty display list; any other value keeps the rows
		// already shown.
		if (refresh == 0){
			moduleListDisplay.clear();
		}
		else{
			// On refresh, entries are kept in place and marked as loading; categories 31 and 5
			// keep their current state.
			for (int i=0; i<moduleListDisplay.size(); i++) {
				if (moduleListDisplay.get(i).customInfo.getCategory() == 31 || moduleListDisplay.get(i).customInfo.getCategory() == 5) {
					ValtaBexApplication.MyLog("e", "myu", "GetAccessoryList keep " + moduleListDisplay.get(i).customInfo.getID());
				} else {
					moduleListDisplay.get(i).loadingStatus = 1;
				}
			}
		}
		
		adapterAccessory.notifyDataSetChanged();
		setListViewHeightBasedOnItems(listAccessory);
		
		adapterAccessoryHome.notifyDataSetChanged();
		setListViewHeightBasedOnItems(listAccessoryHome);
		
		if (ValtaBexApplication.isLockSupported == 1) {
			adapterAccessoryLock.notifyDataSetChanged();
			setListViewHeightBasedOnItems(listLock);
			if (moduleListDisplayLock.size() == 0) {
				if(layoutLockList != null) 
					layoutLockList.setVisibility(View.GONE);
			}
			else {
				// The lock list is shown only once isDeviceGetVersionOnline is 1.
				if(layoutLockList != null && isDeviceGetVersionOnline == 1) 
					layoutLockList.setVisibility(View.VISIBLE);
			}
		}
		
		if (moduleListDisplayHome.size() == 0) {
			if (layoutHomeList != null) layoutHomeList.setVisibility(View.GONE);
		} else {
			if (layoutHomeList != null) layoutHomeList.setVisibility(View.VISIBLE);
		}
		if (moduleListDisplayNotHome.size() == 0) {
			if (layoutSensorList != null) layoutSensorList.setVisibility(View.GONE);
		} else {
			if (layoutSensorList != null) {
				layoutSensorList.setVisibility(View.VISIBLE);
				// For this device type in door-call mode, both the sensor list and the lock list
				// stay hidden even when sensors exist. This runs only when layoutSensorList is
				// non-null, and layoutLockList is not null-checked here.
				if (isV320DoorCall == 1 && currentDeviceInfo.type == 1) {
					layoutSensorList.setVisibility(View.GONE);
					layoutLockList.setVisibility(View.GONE);
				}
				if (isV320DoorCall == 1)
					textLockList.setText(R.string.my_sensor_lock_s6);
				else
					textLockList.setText(R.string.my_sensor_lock);
			}
		}
		
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable () {
    		@Override
    		public void run() {
    			Message msg = new Message();
    			// Each request gets a new sequence number carried in arg2, so the handler can
    			// match a reply to the most recent request. The increment is not synchronized.
    			requestSeq++;
    			msg.arg2 = requestSeq;
    			int ret = -1;
    			ArrayList<RFModuleCustomInfo> list = new ArrayList<RFModuleCustomInfo>();
    			// listRFModule is static and is shared with the accessory list screen, so it is
    			// cleared here before pages are accumulated.
    			int offset = 0, totalCount = -1; listRFModule.clear();
    			while (true) {
	    			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	        		RFModuleListResponse response1 = new RFModuleListResponse();
	        		ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, response1, false, offset);
	        		// -1113 and -1114 trigger a fresh login before retrying; -1117 skips the login
	        		// and retries the request directly. The loop has no retry limit.
	        		while (ret == -1113 || ret == -1114 || ret == -1117) { // log in again and retry
	        			if (ret == -1117) {
	        				ret = 0; 
	        			}
	        			else {
		        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
	        			}
	        			if (ret == 0)
	        				ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, response1, false, offset);
	        		}
	        		// For these two codes the request is repeated once, but its result is not
	        		// kept, so ret still holds the earlier code and the loop breaks below.
	        		if (ret == -1112 || ret == -1122) {
						ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraShowAdvance, response1, false, offset);
	        		}
	        		// Pages are appended to listRFModule before ret is checked, so a failed
	        		// attempt still adds whatever that response holds.
	        		listRFModule.addAll(response1.getModule_list());
	        		ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue " + ret);
	        		if(ret == 0 ) {
	        			if (totalCount == -1) {
	        				totalCount = response1.getTotal_number();
	        				ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum " + totalCount);
	        				// The total is read from the first successful page only; a total of 0
	        				// ends paging at once.
	        				if (totalCount == 0) break;
		        		}
	        			// A success with a null page leaves offset unchanged and asks for the same
	        			// page again, so this loop ends only when a later response carries a list
	        			// or fails.
	        			if (response1.getModule_list() == null)
	        				continue;
	        			offset += response1.getModule_list().size();
	        			ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset " + offset);
	        			// Offset advances by the size of each page; with a total of 25 and pages
	        			// of 10, 10 and 5, it reaches 10, 20, then 25 and stops.
	        			if (offset >= totalCount) break;
	        		}
	        		else {
	        			break;
	        		}
    			}
    			
    			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    			int ret2 = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraShowAdvance, null, list);
    			while (ret2 == -1113 || ret2 == -1114 || ret2 == -1117) { // log in again and retry
        			if (ret2 == -1117) {
        				ret2 = 0; 
        			}
        			else {
	        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	    				ret2 = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
        			}
        			if (ret2 == 0) {
        				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
        				ret2 = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleCustomInfo(cameraShowAdvance, null, list);
        			}
        		}
    			
    			// Lock Testing
    			if (ValtaBexApplication.isLockSupported == 1) {
    				for (int i=0; i<list.size(); i++) {
    					if (list.get(i).getCategory() == 62) {
    						ValtaBexApplication.MyLog("mlog", "myu", "Get Lock Base Info " + list.get(i).getID());
    					}
    				}
    			}
    			
    			// The fetched data replaces the cache only in the entry whose cameraID matches; if
    			// there is no match, only the handler message is sent.
    			for (int j=0; j<myLocalModuleList.size(); j++) {
    				if (myLocalModuleList.get(j).cameraID.equals(cameraShowAdvance)) {
    			    	myLocalModuleList.get(j).listCustomInfo.clear();
    			    	myLocalModuleList.get(j).listCustomInfo.addAll(list);
    			    	myLocalModuleList.get(j).listInfo.clear();
    			    	myLocalModuleList.get(j).listInfo.addAll(listRFModule);
    			    	if (currentDeviceInfo != null) {
    			    		currentDeviceInfo.allSensorEnable = 0;
    			    		int foundLock=0;
	    			    	for (int i=0; i<myLocalModuleList.get(j).listInfo.size(); i++) {
	    			    		ValtaBexApplication.MyLog("e", "myu", "allSensorEnable myLocalModuleList.get(j).listInfo.get(i).getEnable() " + cameraShowAdvance + " " + myLocalModuleList.get(j).listInfo.get(i).getID() + " " + myLocalModuleList.get(j).listInfo.get(i).getEnable());
	    			    		// Indexes listCustomInfo with the same i as listInfo, so both
	    			    		// lists must hold matching entries in the same order; a shorter
	    			    		// custom list throws IndexOutOfBoundsException inside this thread.
	    			    		if (myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 62 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 4 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 48 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 5 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 6 &&
	    			    				myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 49 &&
		    			    			myLocalModuleList.get(j).listCustomInfo.get(i).getCategory() != 63) {
											// Bit 1 marks at least one counted sensor enabled and
											// bit 2 at least one disabled, so 3 means mixed; for
											// enable values 1, 0, 1 the result is 1|2 = 3.
											if (myLocalModuleList.get(j).listInfo.get(i).getEnable() == 1) {  
												currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 1;
											}
											else if (myLocalModuleList.get(j).listInfo.get(i).getEnable() == 0) {
												currentDeviceInfo.allSensorEnable = currentDeviceInfo.allSensorEnable | 2;
											}
										}
	    			    		if (myLocalModuleList.get(j).listCustomInfo.get(i).getCategory()==62) foundLock = 1;
	    			    	}
	    			    	// With a lock (category 62) present and no counted sensor, the summary
	    			    	// is forced to 1 so it does not read as "nothing enabled".
	    			    	if (foundLock == 1 && currentDeviceInfo.allSensorEnable == 0) {
	    			    		currentDeviceInfo.allSensorEnable = 1;
	    			    	}
	    			    	ValtaBexApplication.MyLog("e", "myu", "cameraListAll.get(k).allSensorEnable " + cameraShowAdvance + " " + currentDeviceInfo.allSensorEnable);
    			    	}
    			    	
    			    	// The summary is computed on this worker thread, so the status view is
    			    	// refreshed on the UI thread.
    			    	runOnUiThread(new Runnable () {
    			    		@Override
    						public void run() {
    			    			UpdateStatusUI();
    			    		}
    			    	});
    			    	
    					break;
    				}
    			}
				// What 2099 carries the custom-info result code in arg1 and the fetched list in
				// obj.
				msg.what = 2099; msg.arg1 = ret2; msg.obj = list;
				handler.sendMessage(msg);
    		}
    	}).start();
		
	}
	
	/**
	 * The home list opens the same accessory screen as the sensor list.
	 */
	public void OnClickHomeList(View v) {
		OnClickSensorList(null);
	}
	
	public void OnClickSensorList(View v) {
		AccountCameraListActivity.AccountCameraInfo cam = currentDeviceInfo;
		Intent intent = new Intent(this, AccountAccessoryListActivity.class);
		// The accessory screen receives its data through static fields rather than extras, so the
		// shared listRFModule is passed as-is.
		AccountAccessoryListActivity.camInfo = cam;
		AccountAccessoryListActivity.list1= listRFModule;
		Bundle bundle = new Bundle();
    	bundle.putString("cameraID", cam.id);
    	bundle.putString("password", password);
    	bundle.putString("account", account);
    	intent.putExtras(bundle);
		// Uses request code 6 for the result.
		startActivityForResult(intent, 6);
	}
	
	ListView listAccessory;
	ListView listAccessoryHome;
	ListView listLock;
	
	public void OnClickAccessoryOn(View v) {
		final Dialog dialogViewTmp = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogViewTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogViewTmp.setContentView(R.layout.account_dialog_yes_no);
		// Cancelling by back press is disabled, so the dialog closes only through one of its
		// buttons.
		dialogViewTmp.setCancelable(false);
		TextView textView = (TextView) dialogViewTmp.findViewById(R.id.textView2);
		Button buttonNo = (Button) dialogViewTmp.findViewById(R.id.button1);
		Button buttonYes = (Button) dialogViewTmp.findViewById(R.id.button2);
		textView.setText(R.string.my_arm_all_one);
		buttonNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogViewTmp.dismiss();
				}
		});
		buttonYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogViewTmp.dismiss();
					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() {
				   		 public void run() {
								Message msg = new Message();
								requestSeq++;
								msg.arg2 = requestSeq;
								int ret = 0;
								// Camera IDs that sort between the two bounds, compared as
								// strings, are armed through a single arm-status call; all other
								// cameras arm their sensors one by one below.
								int tempCameraID = cameraShowAdvance.compareTo("1212250000");
								if ( tempCameraID >= 0 && cameraShowAdvance.compareTo("1212259999") <= 0) {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									ret = ValtaBexApplication.mCamCtrlClient.RequestSetArmStatus(cameraShowAdvance, 1);
									while (ret == -1113 || ret == -1114 || ret == -1117) { // log in again and retry
	                					if (ret == -1117) {
	                						ret = 0; 
	                					}
	                					else {
	                    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	        								ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
	                					}
	                					if (ret == 0) {
	                						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
	            								ret = ValtaBexApplication.mCamCtrlClient.RequestSetArmStatus(cameraShowAdvance, 1);
	                					}
	        						}
		        					// The five-second pause always runs after the request, before
		        					// the buttons are updated.
		        					try {
		    							Thread.sleep(5000);
		    						}
		    						catch (Exception e) {
		    							
		    						}
									if (ret == 0) {
										// The top bar and the arm, disarm and stay buttons change
										// to the armed look only when the call succeeded.
										runOnUiThread(new Runnable () { public void run() {
				        						buttonDeviceArm.setBackgroundResource(R.drawable.account_new_button_device_arm_on);
				        						buttonDeviceDisarm.setBackgroundResource(R.drawable.account_new_button_device_disarm_off);
				        						buttonDeviceStay.setBackgroundResource(R.drawable.account_dev_stay_0);
				        						layoutTop1.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop2.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop3.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop4.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop5.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
				        						layoutTop6.setBackgroundColor(getResources().getColor(R.color.color_new_main_top));
									  	}});
									}
								}
								else {
									ArrayList<String> listModuleID = new ArrayList<String>();
									
									for (int i=0; i<moduleListDisplay.size(); i++) {
	                					// Sensors with enable value 2 and the listed categories
	                					// are left out of the arm request.
	                					if (moduleListDisplay.get(i).info.getEnable() == 2 || // Do not arm if enable is 2
	                							moduleListDisplay.get(i).info.getCategory() == 31 ||
	                							moduleListDisplay.get(i).info.getCategory() == 4 ||
	                							moduleListDisplay.get(i).info.getCategory() == 48 ||
	                							moduleListDisplay.get(i).info.getCategory() == 5 ||
	                							moduleListDisplay.get(i).info.getCategory() == 6 ||
	                							moduleListDisplay.get(i).info.getCategory() == 49 ||
	                							moduleListDisplay.get(i).info.getCategory() == 63) { 
	                					}
	                					else
	                						listModuleID.add(""+moduleListDisplay.get(i).customInfo.getID());
	                				}
									// When no sensor qualifies, no request is sent and ret stays
									// 0, so the handler receives a success result.
									if (listModuleID.size() != 0) {
										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, listModuleID, 1, 1);
										while (ret == -1113 || ret == -1114 || ret == -1117) { // log in again and retry
		                					if (ret == -1117) {
		                						ret = 0; 
		                					}
		                					else {
		                    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		        								ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
		                					}
		                					if (ret == 0) {
		                						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
		            								ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, listModuleID, 1, 1);
		                					}
		        						}
									}
								}
								// What 3001 carries the arm result code in arg1, and the request
								// sequence in arg2.
								msg.what = 3001; msg.arg1 = ret;
								handler.sendMessage(msg);
				   		 }
					}).start();
				}
		});
		dialogViewTmp.show();
	}
}
