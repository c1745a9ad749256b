package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmPlan;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import java.util.ArrayList;
import java.util.List;

public class AccountAccessorySettingActivity extends Activity {
	String password;
	String account;
	String cameraID;
	public static int jqType = 0;
	public static String jqOther = "";
	/**
	 * Static state shared with other screens; it lives across instances of this activity.
	 */
	public static RFModuleCustomInfo customInfo = null;
	public static RFModuleInfo info = null;
	private static boolean isProgress = false;


    private final Handler handler;


	static int requestSeq = 0;


	/**
	 * Toggles the accessory's enable state on a worker thread and reports the outcome to the
	 * handler; info must be set before this is called.
	 */
	public void OnClickAlwaysDisable(View v) {
		isProgress =true;
		setUIToWait(true);
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Message mm = new Message();

				int resultCode = -1000;
				// The sequence number is bumped on this worker thread without synchronization, so
				// two quick taps can race on it; arg2 carries the value to the handler.
				requestSeq++;
				mm.arg2 = requestSeq;
				
				// Two flows depending on the main activity's flag: when it is not 1 the module
				// record is re-sent with RequestAddRFModule carrying the new enable value; when it
				// is 1 the state is changed only through RequestCtrlRFModule.
				if (AccountNewMainActivity.isDisableUnsupportedFunction != 1) {
					// Toggle rule in this branch: enable 3 becomes 0 and is followed by a control
					// call; any other value becomes 3 and the result reports under what 95934534.
					if (info.getEnable() == 3) {
						info.setEnable(0);
						
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, info);
						// Retry loop: -1113 and -1114 trigger a fresh login and, only if login
						// returns 0, a repeat of the request; -1117 skips the login and repeats
						// the request directly. Any other code ends the loop, and nothing caps the
						// number of attempts.
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, info);
							}
						}
						
						ArrayList<String> listIDs = new ArrayList<String>();
						listIDs.add("" + info.getID());
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						// This runs even if the add request above failed, because resultCode is
						// overwritten here, so the handler sees only the control call's result.
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
							}
						}
						
						// what 99944433 is sent when the module ends up leaving state 3, and
						// 95934534 when it ends up in state 3; the handler branches on these
						// values.
						mm.what = 99944433;
						mm.arg1 = resultCode;
						handler.sendMessage(mm);
					} else {
						info.setEnable(3);
						
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, info);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraID, info);
							}
						}
						
						mm.what = 95934534;
						mm.arg1 = resultCode;
						handler.sendMessage(mm);
					}
				} else {
		    		// Enable 2 needs a confirmation dialog before it can be disabled; 3 turns back
		    		// to 1, and any other value goes straight to 3.
		    		if (info.getEnable() == 3) {
		    			info.setEnable(1);
						ArrayList<String> listIDs = new ArrayList<String>();
						listIDs.add("" + info.getID());
						
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
							}
						}
		    			
						mm.what = 99944433;
						mm.arg1 = resultCode;
						handler.sendMessage(mm);
		    		} else if (info.getEnable() == 2) {
		    			// A dialog must be built on the UI thread, so it is posted there. This
		    			// path sends no message, so the wait UI stays up until one of the dialog
		    			// buttons runs.
		    			runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final Dialog dialogView;
								dialogView = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogView.setContentView(R.layout.account_dialog_yes_no);
								dialogView.setCancelable(false);
								
								TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
								Button button1 = (Button) dialogView.findViewById(R.id.button1);
								Button button2 = (Button) dialogView.findViewById(R.id.button2);
								
								button1.setOnClickListener(new View.OnClickListener() {
									@Override
						    		public void onClick(View arg0) {
										dialogView.dismiss();
										// Cancelling clears the progress flag and the wait UI
										// itself, because no handler message follows in that case.
										isProgress = false;
										setUIToWait(false);
									}
								});
								button2.setOnClickListener(new View.OnClickListener() {
									@Override
						    		public void onClick(View arg0) {
										dialogView.dismiss();
										// A new thread is needed here, since this click listener
										// runs on the UI thread and the requests block.
										Thread t = new Thread(new Runnable() {
											@Override
											public void run() {
												Message mm = new Message();

												int resultCode = -1000;
												requestSeq++;
												mm.arg2 = requestSeq;

												// Two steps in order: first set the module to 1 with
												// command 1, then to 3 with command 3. Only the
												// second result reaches the handler.
												info.setEnable(1);
												ArrayList<String> listIDs = new ArrayList<String>();
												listIDs.add("" + info.getID());
												
												ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
												resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
												while (resultCode == -1113 
														|| resultCode == -1114 
														|| resultCode == -1117) {
													if (resultCode == -1117) {
														resultCode = 0;
													} else {
														ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
														resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
													}
													if (resultCode == 0) {
														ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
														resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 1, 1);
													}
												}
												
												
												info.setEnable(3);
												listIDs = new ArrayList<String>();
												listIDs.add("" + info.getID());
												
												ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
												resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 3, 1);
												while (resultCode == -1113 
														|| resultCode == -1114 
														|| resultCode == -1117) {
													if (resultCode == -1117) {
														resultCode = 0;
													} else {
														ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
														resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
													}
													if (resultCode == 0) {
														ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
														resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 3, 1);
													}
												}
												
												
												mm.what = 95934534;
												mm.arg1 = resultCode;
												handler.sendMessage(mm);
											}
										});
										t.start();
									}
								});
								
								
								
								// Text shown to the user, kept as it stands. It asks whether to
								// continue disabling a 24-hour zone.
								textView2.setText("24小时防区，是否继续停用？");
								dialogView.show();
							}
		    			});
		    		} else {
						info.setEnable(3);
						ArrayList<String> listIDs = new ArrayList<String>();
						listIDs.add("" + info.getID());
						
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 3, 1);
						while (resultCode == -1113 
								|| resultCode == -1114 
								|| resultCode == -1117) {
							if (resultCode == -1117) {
								resultCode = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}
							if (resultCode == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								resultCode = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraID, listIDs, 3, 1);
							}
						}
						
						mm.what = 95934534;
						mm.arg1 = resultCode;
						handler.sendMessage(mm);
		    		}
				}
			}
		});
		t.start();
	}
	public void OnClickVideoLinkage(View v) {
		isProgress = true;
		setUIToWait(true);
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				Message mm = new Message();

				int result = -1000;
				requestSeq++;
				mm.arg2 = requestSeq;


				ListLinkCamera lc = new ListLinkCamera();
				lc.listVideoLinkageCamera = new ArrayList<String>();
				lc.listVideoLinkageCameraName = new ArrayList<String>();

				ValtaBexApplication.MyLog("e", "myu", "CheckSpeed AccountCameraListActivity RequestGetDevList all");
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				result = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
				// The user-system client reports an expired session as -113, not as the codes used
				// by the camera client. It logs in again and retries the device-list request only
				// when the login returns 0.
				while (result == -113) {
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if (result == 0) {
						result = ValtaBexApplication.mUserSysClient.RequestGetDevList(-1);
					}
				}
				if (result == 0) {
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					List<DeviceDiscriptor> listDevDiscrip = ValtaBexApplication.mUserSysClient.GetDevList();
					
					// Camera IDs from 1212250000 to 1212259999 (string order) are hidden cameras
					// and are left out. Names are added in the same order as IDs, so the two lists
					// stay index-aligned.
					if (listDevDiscrip.size() > 0) {
						for (int i=0; i<listDevDiscrip.size(); i++) {
							DeviceDiscriptor dd = listDevDiscrip.get(i);
							if (dd.getDeviceId().compareTo("1212250000") >= 0
									&& dd.getDeviceId().compareTo("1212259999") <= 0) {
								//隐藏的摄像机
							} else {
								ValtaBexApplication.MyLog("mlog", "myu", "listVideoLinkageCamera add " + dd.getDeviceId() + " " + dd.getDeviceName());
								lc.listVideoLinkageCamera.add(dd.getDeviceId());
								lc.listVideoLinkageCameraName.add(dd.getDeviceName());
							}
						}
					}
				}

				// The message is sent even when the request fails; the list holder is then empty
				// but not null.
				mm.what = 85930043;
				mm.arg1 = result;
				mm.obj = lc;
				handler.sendMessage(mm);
			}
		});
		t.start();
	}
	/**
	 * Parallel lists: the entry at index i in the names list belongs to the ID at index i.
	 */
	class ListLinkCamera
	{
		public ArrayList<String> listVideoLinkageCamera = null;
		public ArrayList<String> listVideoLinkageCameraName = null;
	}
	public void OnClickSituation(View v) {
		Intent intent = new Intent();
		intent.setClass(this, AccountAccessoryJQActivity.class);
		Bundle myBundle = new Bundle();
		myBundle.putString("cameraID", cameraID);
		myBundle.putString("password", password);
		myBundle.putString("account", account);
		myBundle.putInt("jqType", jqType);
		myBundle.putString("jqOther", jqOther);
		// 0 is passed as the module ID when no custom info has been loaded.
		myBundle.putLong("moduleID", customInfo != null ? customInfo.getID() : 0);
		intent.putExtras(myBundle);
		// Request code 777 identifies the result returned from the situation screen.
		startActivityForResult(intent, 777);
	}
	public void OnClickBackSensorPlanSetting(View v) {
	}
	public void OnClickExchange(View v) {
	}
	public void OnClickDeleteSensorPlan(View v) {
	}
	class AccountAccessoryPlanListActivityItemAdapter extends ArrayAdapter<AlarmPlan> {
		List<AlarmPlan> recordList = null;
		AccountAccessoryPlanListActivityItemAdapter myThis = this;
		public AccountAccessoryPlanListActivityItemAdapter(Context context, int resource, List<AlarmPlan> recordList) {
			super(context, resource, recordList);
			this.recordList = recordList;
		}
	}
	public void OnClickBackSensorPlanWeekday(View v) {
	}
}
