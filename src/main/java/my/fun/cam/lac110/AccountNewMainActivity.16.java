package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.cam_ctrl.RFModuleListResponse;
import com.ralnoria.lockclient.MyLockClient;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import my.fun.cam.lac110.linphone.service.ServiceWaitThreadListener;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountNewMainActivity extends Activity implements ServiceWaitThreadListener
{	
    /**
     * This pairs a module ID with its exception flags. Bit value 2 turns on the low-battery icon
     * in getView.
     */
    public class MyModuleExcpetion {
        public long moduleID = 0;
        public int exception = 0;
    }

	private static ArrayList<RFModuleInfo> listRFModule = new ArrayList<RFModuleInfo>();
	public static ArrayList<RFModuleInfo> list1 = new ArrayList<RFModuleInfo>();

	private static AccountModuleListItemAdapter adapterAccessory = null;
	private static AccountModuleListItemAdapter adapterAccessoryHome = null;
	public static int isDisableUnsupportedFunction;
	private static boolean isProgress = false;
	static int requestSeq = 0;
	
	dbHelper SQLHelper;
	SQLiteDatabase db;
	
	String cameraShowAdvance;
	String account;
	String password;
	
	AccountCameraListActivity.AccountCameraInfo currentDeviceInfo;
	
	ArrayList<AccountCameraListActivity.MySensorAlarmPlan> listSensorAlarmPlan;
	ArrayList<MyModuleExcpetion> listModuleException;
    
	public int isVirtualGW;
	ArrayList<MyLockClient.MyVGWModuleStatus> listVGWModuleStatus;
	
	String modelUnknownType;
	RFModuleInfo modulteAdd;

	private final Handler handler;

	/**
	 * This holds the record list for a lock-style module list. It has no view logic of its own.
	 */
	class AccountModuleListItemAdapterLock extends ArrayAdapter<AccountCameraListActivity.MY_MODULE> {

        List<AccountCameraListActivity.MY_MODULE> recordList = null;
        AccountModuleListItemAdapterLock myThis = this;

        public AccountModuleListItemAdapterLock(Context context, int textViewResourceId, List<AccountCameraListActivity.MY_MODULE> _recordList) {
            super(context, textViewResourceId, _recordList);
            recordList = _recordList;
        }
    }

	/**
	 * This builds each module row for the accessory and home lists. Views are recycled, so every
	 * widget's visibility and listeners are reset before being set again for the current module.
	 */
	class AccountModuleListItemAdapter extends ArrayAdapter<AccountCameraListActivity.MY_MODULE> {
		
		List<AccountCameraListActivity.MY_MODULE> recordList = null;
		AccountModuleListItemAdapter myThis = this;

		public AccountModuleListItemAdapter(Context context, int textViewResourceId, List<AccountCameraListActivity.MY_MODULE> _recordList) {
			super(context, textViewResourceId, _recordList);
			recordList = _recordList;
		}
		
		@Override
		public View getView(final int position, View rowView, ViewGroup parent)
		{
			boolean isAccessoryAdapter = false;
			boolean isAccessoryMode = false;
			// The same adapter class serves two lists. The instance is compared with the static
			// adapters to decide whether this row is drawn in accessory mode or home mode.
			if(myThis == adapterAccessory)
			{
				isAccessoryAdapter = true;
				isAccessoryMode = true;
			}
			View view = rowView;
	        LayoutInflater inflater = LayoutInflater.from(getContext());
	        if(view == null)
	        	view = inflater.inflate(R.layout.account_accessory_listitem, null);
	        
	        final FrameLayout layoutButtonUnlock = (FrameLayout)view.findViewById(R.id.layoutButtonUnlock);
			if(layoutButtonUnlock != null)
			{
				layoutButtonUnlock.setVisibility(View.GONE);
			}
	        
	        final FrameLayout myLayoutHideFunc = (FrameLayout)view.findViewById(R.id.layoutHideFunc);
			myLayoutHideFunc.setVisibility(View.GONE);
	        if(isDisableUnsupportedFunction == 1)
			{
		        myLayoutHideFunc.setVisibility(View.VISIBLE);
			}
	       
	        ImageView imageVoiceOpen = (ImageView)view.findViewById(R.id.imageView119);
			ImageView imagePlan = (ImageView)view.findViewById(R.id.imageView120);
			ImageView imageDelay = (ImageView)view.findViewById(R.id.imageView121);
	        imageVoiceOpen.setVisibility(View.GONE);
			imagePlan.setVisibility(View.GONE);
			imageDelay.setVisibility(View.GONE);
	        
	        final TextView modeText = (TextView)view.findViewById(R.id.textView144);
			modeText.setText("");
	        
		     final ImageView imageBattLow = (ImageView)view.findViewById(R.id.imageView30);
		     
			 // tmpInfo and tmpRFInfo come from the same record. tmpRFInfo can be null, and the
			 // refresh branch below handles that case. Many other paths use tmpInfo without a null
			 // check.
			 final RFModuleCustomInfo tmpInfo = recordList.get(position).customInfo;
		     final RFModuleInfo tmpRFInfo = recordList.get(position).info;
		     int loadingStatus = recordList.get(position).loadingStatus;
		     FrameLayout myLayoutGWNew = (FrameLayout)view.findViewById(R.id.layoutGWNew);
		     myLayoutGWNew.setVisibility(View.GONE);
		     
			FrameLayout myLayoutGWNewNoStatus = (FrameLayout)view.findViewById(R.id.layoutGWNewNoStatus);
			myLayoutGWNewNoStatus.setVisibility(View.GONE);
		     // Only on a virtual gateway are the zone, IMEI, power, signal and online state shown.
		     // The settings button appears only once a matching status entry is found.
		     if(isVirtualGW == 1)
		     {
		     	ValtaBexApplication.MyLog("mlog", "myu", "getView listVGWModuleStatus size "+listVGWModuleStatus.size());
		     	myLayoutGWNew.setVisibility(View.VISIBLE);
		     	myLayoutGWNewNoStatus.setVisibility(View.VISIBLE);
			     final TextView myZone = (TextView)view.findViewById(R.id.textView233);
				 myZone.setText(getString(R.string.my_alarm_zone)+": "+tmpInfo.getChannel_id()+" "+tmpInfo.getChannel_title());
				 myZone.setTextColor(Color.DKGRAY);
		     	final TextView myIMEI = (TextView)view.findViewById(R.id.textView235);
				LinearLayout myLayoutOnLine = (LinearLayout)view.findViewById(R.id.layoutSensorOnline);
				myLayoutOnLine.setVisibility(View.INVISIBLE);
				 final TextView myOnLineStatus = (TextView)view.findViewById(R.id.textView237);
				 final TextView myElec = (TextView)view.findViewById(R.id.textView239);
				 final TextView myRSSI = (TextView)view.findViewById(R.id.textView241);
				final TextView myNoStatus = (TextView)view.findViewById(R.id.textView236);
				myNoStatus.setText("请上电触发信号使设备上线");
				myNoStatus.setTextColor(Color.RED);
				 
				 final Button gwButtonNext = (Button)view.findViewById(R.id.button111);
				 gwButtonNext.setVisibility(View.GONE);
				 boolean isVGWFound = false;
		     	for(int i=0; i < listVGWModuleStatus.size(); i++)
		     	{
		     		String moduleIDTmp1 = Long.toHexString(listVGWModuleStatus.get(i).moduleID);
		     		String moduleIDTmp2 = Long.toHexString(tmpInfo.getID());
		     		// The gateway's hex module ID only has to appear somewhere inside the sensor's
		     		// hex ID, not equal it. The first entry that matches fills the row and stops
		     		// the search.
		     		if(!moduleIDTmp2.contains(moduleIDTmp1))
		     			continue;
		     		myIMEI.setText("*****"+listVGWModuleStatus.get(i).imei);
		     		myElec.setText(listVGWModuleStatus.get(i).power+"%");
		     		myRSSI.setText(""+listVGWModuleStatus.get(i).signal);
		     		if(listVGWModuleStatus.get(i).online == 0)
				 	{
		     			myOnLineStatus.setText("离线");
		     			myOnLineStatus.setTextColor(Color.RED);
		     			myZone.setTextColor(Color.RED);
				 	}
		     		else
		     		{
		     			myOnLineStatus.setText("在线");
		     			myOnLineStatus.setTextColor(Color.DKGRAY);
		     		}
		     		isVGWFound = true;
		     		break;
		     	}
		     	if(isVGWFound)
		     	{
					myLayoutGWNewNoStatus.setVisibility(View.GONE);
					myLayoutOnLine.setVisibility(View.VISIBLE);
					gwButtonNext.setVisibility(View.VISIBLE);
					myNoStatus.setText("点击进入“设置功能”");
					myNoStatus.setTextColor(Color.GREEN);
		     	}
					gwButtonNext.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
			    			if((tmpInfo.getCategory() == 5) || (tmpInfo.getCategory() == 46) || (tmpInfo.getCategory() == 31) || (tmpInfo.getCategory() == 65) )
			    			{
				    			ValtaBexApplication.MyLog("e", "myu", "socket buttonNext onClick");
				    			Intent intent = new Intent(AccountNewMainActivity.this, AccountAccessoryActionActivity.class);
				    			AccountAccessoryActionActivity.customInfo = tmpInfo;
				    			Bundle bundle = new Bundle();
				            	bundle.putString("cameraID", currentDeviceInfo.id);
				            	bundle.putString("password", password);
				            	bundle.putString("account", account);
				            	bundle.putLong("sensorID", tmpInfo.getID());
				            	bundle.putInt("channelID", tmpInfo.getChannel_id());
				            	bundle.putInt("category", tmpInfo.getCategory());
				            	intent.putExtras(bundle);
				            	startActivityForResult(intent, 6789);
			    			}
			    			else
			    			{
					            Intent intent = new Intent(AccountNewMainActivity.this, AccountAccessorySettingActivity.class);
					            
					            AccountAccessoryListActivity.camInfo = currentDeviceInfo;
					            AccountAccessoryListActivity.list1 = listRFModule;
					            AccountAccessorySettingActivity.camInfo = currentDeviceInfo;
					            AccountAccessorySettingActivity.customInfo = tmpInfo;
					            AccountAccessorySettingActivity.info = null;
					            if(list1 != null)
					            {
					            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() "+list1.size());

					            	for(int i=0; i < list1.size(); i++)
					            	{
					            		ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "+tmpInfo.getID()+" "+list1.get(i).getID());
						            	if(tmpInfo.getID() == list1.get(i).getID())
						            	{
						            		AccountAccessorySettingActivity.info = list1.get(i);
						            		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info "+AccountAccessorySettingActivity.info);
						            	}
					            	}
					            }
					            Bundle bundle = new Bundle();
					            bundle.putString("cameraID", currentDeviceInfo.id);
					            bundle.putString("password", password);
					            bundle.putString("account", account);
					            intent.putExtras(bundle);
					            final String cameraID = currentDeviceInfo.id;
					            if(AccountAccessorySettingActivity.info == null)
					            {
					            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null");
									isProgress = true;
									setUIToWait(true);
					            	
									new Thread(new Runnable() {
								        public void run()
								        {
								        	int ret = 0;
											// list1 is a shared static list. It is emptied here,
											// before paging, so that modules appended page by page
											// replace the earlier content rather than adding to
											// it.
											list1.clear();

											int totalModuleNum = -1;
											int offsetModule = 0;
											while(true)
											{
												// get module list
												RFModuleListResponse response = new RFModuleListResponse();
								        		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								        		ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offsetModule);
								    			// The request is retried for as long as it returns
								    			// -1113, -1114 or -1117. For -1113 and -1114 the
								    			// client logs in again first and retries only if
								    			// that login returns 0. For -1117 it retries
								    			// straight away without logging in. Any other result
								    			// ends the loop, so a failed login leaves its own
								    			// error code in ret.
								    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
								    			{
								    				if(ret == -1117)
								    					ret = 0;
								    				else
								    				{
							    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
								    				}
								    				if(ret == 0)
								    				{
									    				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								        				ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offsetModule);
								    				}
								    			}
												// For -1112 or -1122 the list is requested once more
												// with offset -1 instead of the current offset. That
												// call's result replaces ret and decides whether
												// paging goes on.
												if((ret == -1112) || (ret == -1122))
								    			{
					        						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					        						ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, -1);
								    			}
												list1.addAll(response.getModule_list());
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue "+ret);
												if(ret == 0)
												{
													// The total comes from the first successful page
													// only. Later pages never change totalModuleNum. A
													// total of 0 stops paging at once.
													if(totalModuleNum == -1)
													{
														totalModuleNum = response.getTotal_number();
														ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum "+totalModuleNum);
														if(totalModuleNum == 0)
															break;
													}
													if(response.getModule_list() == null)
														continue;
												    // The offset grows by the number of modules actually
												    // returned, not by a fixed page size. Paging stops
												    // once it reaches the first total. For example,
												    // pages of 20, 20 and 5 against a total of 45 give
												    // offsets 20, 40 and 45, and the loop stops after
												    // the third request.
												    offsetModule += response.getModule_list().size();
												    ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset "+offsetModule);
												    if(offsetModule >= (totalModuleNum))
												    	break;
												}
												else
													break;
											}
											ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null ret "+ret);
											if(ret == 0)
											{
								            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() "+list1.size());
								            	
								            	for(int i=0; i < list1.size(); i++)
								            	{
								            		ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "+tmpInfo.getID()+" "+list1.get(i).getID());
									            	if(tmpInfo.getID() == list1.get(i).getID())
									            	{
									            		AccountAccessorySettingActivity.info = list1.get(i);
									            		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info "+AccountAccessorySettingActivity.info);
									            	}
								            	}
								            }
								            
											// The second activity must be started from the UI
											// thread. The wait state set before this thread
											// started is also cleared here, whether or not a
											// matching module was found.
											runOnUiThread(new Runnable() {
												
												public void run() {
													isProgress = false;
													setUIToWait(false);
									            	startActivityForResult(intent, 39850323);
            		        					}
											});
								        }}).start();
					            }
					            else
					            {
					            	startActivityForResult(intent, 39850323);
					            }
			    			}
					    }
					});
		     }
				
				imageBattLow.setVisibility(View.GONE);
				// Bit value 2 of a module's exception flags shows the low-battery icon. Clicking
				// the icon asks for the exception to be cleared. Only the first matching entry
				// with that bit set is used.
				for(int i=0; i < listModuleException.size(); i++)
				{
					MyModuleExcpetion liTmp = listModuleException.get(i);
					if(liTmp.moduleID != tmpInfo.getID())
						continue;
					if((liTmp.exception & 2) > 0)
					{
						imageBattLow.setVisibility(View.VISIBLE);
						imageBattLow.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								ValtaBexApplication.MyLog("mlog", "myu", "imageBattLow click");
								isProgress = true;
								setUIToWait(true);

								new Thread(new Runnable() {
									public void run() {
										Message msg = new Message();
										// requestSeq is a shared static counter, increased here on
										// a worker thread. Its value travels in arg2, alongside
										// the result code in arg1, so the handler can tell
										// requests apart.
										requestSeq++;
										msg.arg2 = requestSeq;
										
										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										ArrayList<String> l = new ArrayList<String>();
										int ret = ValtaBexApplication.mCamCtrlClient.RequestClearModuleException(cameraShowAdvance, tmpRFInfo.getID(), 101);
										while((ret == -1113) || (ret == -1114) || (ret == -1117))
						    			{
						    				if(ret == -1117)
						    					ret = 0;
						    				else
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						    				}
						    				if(ret == 0)
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestClearModuleException(cameraShowAdvance, tmpRFInfo.getID(), 101);
											}
						    			}
										
										// The handler branches on this what-code. arg1 carries the
										// final result of the request, after any re-login retries.
										msg.what = 884433221;
										msg.arg1 = ret;
										msg.obj = (Long)tmpInfo.getID();
										handler.sendMessage(msg);
							        }}).start();

							}
						});
						break;
					}
				}
				
				
		        // check armdisarm plan
		        Calendar cal = Calendar.getInstance();
		        int tmpWeekday = cal.get(Calendar.DAY_OF_WEEK)-1;
		        String tmpHHMM = String.format("%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		        ValtaBexApplication.MyLog("e", "myu", "armPlanExist tmpWeekday tmpHHMM "+tmpWeekday+" "+tmpHHMM);
		        String armPlanExist = "";
		        String lastPlanTime = "";
		        int lastWeekday = -1;
		        int lastPlanOnOff = 0;
		        final TextView textPlan = (TextView)view.findViewById(R.id.textView5);
		        textPlan.setVisibility(View.GONE);
		     	// Only the first plan group is read. Enabled plans (state 1) for this module are
		     	// listed as lines of time, arm or disarm, and day names.
		     	if(listSensorAlarmPlan.size() > 0)
	            {
	            	if(listSensorAlarmPlan.get(0).plans.size() > 0)
	            	{
		            	for(int i=0; i < listSensorAlarmPlan.get(0).plans.size(); i++)
		            	{
		            		if(listSensorAlarmPlan.get(0).plans.get(i).module_id != tmpInfo.getID())
		            			continue;
		            		if(listSensorAlarmPlan.get(0).plans.get(i).getPlanState() != 1)
		            			continue;
		            		ValtaBexApplication.MyLog("e", "myu", "armPlanExist plan day time "+listSensorAlarmPlan.get(0).plans.get(i).getWeekDay()+" "+listSensorAlarmPlan.get(0).plans.get(i).getTime()+" "+listSensorAlarmPlan.get(0).plans.get(i).getOnOff());
	            			// The weekday field is zero-padded to seven digits. Index 0 is Sunday
	            			// and index 6 is Saturday, which is the same as DAY_OF_WEEK - 1. A
	            			// value with fewer digits therefore gets its leading positions read as
	            			// Sunday onward.
	            			String weekDay = String.format("%07d", listSensorAlarmPlan.get(0).plans.get(i).getWeekDay());
	            			if(lastWeekday == -1)
	            			{
	            				// The search starts on today, or on yesterday if this plan's HHMM
	            				// time is still ahead of the current time today. Both are compared
	            				// as zero-padded four-digit strings, so the text comparison
	            				// follows clock order. Sunday (0) wraps back to Saturday (6).
	            				int start = tmpWeekday;
	            				if(tmpHHMM.compareTo(listSensorAlarmPlan.get(0).plans.get(i).getTime()) < 0)
	            					start = (tmpWeekday - 1) < 0?6:(tmpWeekday - 1);
		            			// This walks back through at most 7 days to find the most recent
		            			// day on which this plan fired. For example, on Wednesday (3) at
		            			// 0900, a plan at 0800 on Mon and Fri ("0100010") is checked on
		            			// day 3, then 2, then 1. Day 1 is the first '1', so lastWeekday is
		            			// 1.
		            			for(int dd=7; dd > 0; dd--)
		            			{
			            			if(weekDay.charAt(start) == '1')
			            			{
			            				lastWeekday = start;
			            				lastPlanTime = listSensorAlarmPlan.get(0).plans.get(i).getTime();
			            				lastPlanOnOff = listSensorAlarmPlan.get(0).plans.get(i).getOnOff();
					            		ValtaBexApplication.MyLog("e", "myu", "armPlanExist last "+lastWeekday+" "+lastPlanTime+" "+lastPlanOnOff);
			            				break;
			            			}
			            			else
			            			{
			            				start--;
			            				if(start < 0)
			            					start = 6;
			            			}
		            			}
	            			}
	            			else
	            			{
	            				int start = tmpWeekday;
	            				if(tmpHHMM.compareTo(listSensorAlarmPlan.get(0).plans.get(i).getTime()) < 0)
	            					start = (tmpWeekday - 1) < 0?6:(tmpWeekday - 1);
	            				// This counts how many days back from start still lie on or after
	            				// the best day found so far. Only those days can give a newer
	            				// firing. For example, if start is 1 and lastWeekday is 5, count
	            				// is 1 - 5 + 1 = -3, and adding 7 gives 4, which covers days 1, 0,
	            				// 6 and 5.
	            				int count = start - lastWeekday + 1;
	            				if(count < 0)
	            					count += 7;
	            				ValtaBexApplication.MyLog("e", "myu", "armPlanExist count "+count);
		            			for(int dd=count; dd > 0; dd--, start--)
		            			{
		            				if(start < 0)
		            					start = 6;
			            			if(weekDay.charAt(start) == '1')
			            			{
			            				// get last plan within the same day
			            				if((dd == 1) && (lastPlanTime.compareTo(listSensorAlarmPlan.get(0).plans.get(i).getTime()) < 0))
			            				{
			            					lastWeekday = start;
				            				lastPlanTime = listSensorAlarmPlan.get(0).plans.get(i).getTime();
				            				lastPlanOnOff = listSensorAlarmPlan.get(0).plans.get(i).getOnOff();
						            		ValtaBexApplication.MyLog("e", "myu", "armPlanExist last "+lastWeekday+" "+lastPlanTime+" "+lastPlanOnOff);
			            				}
			            				else if(!(dd == 1))
			            				{
			            					lastWeekday = start;
				            				lastPlanTime = listSensorAlarmPlan.get(0).plans.get(i).getTime();
				            				lastPlanOnOff = listSensorAlarmPlan.get(0).plans.get(i).getOnOff();
						            		ValtaBexApplication.MyLog("e", "myu", "armPlanExist last "+lastWeekday+" "+lastPlanTime+" "+lastPlanOnOff);
			            				}
			            				break;
			            			}
		            			}
	            			}
	            			String armString = "";
            				if(listSensorAlarmPlan.get(0).plans.get(i).getOnOff() == 1)
            					armString = getString(R.string.my_arm_plan);
            				else if(listSensorAlarmPlan.get(0).plans.get(i).getOnOff() == 0)
            					armString = getString(R.string.my_disarm_plan);
	            			// Plan times are four-digit HHMM strings, shown as HH:MM. For example,
	            			// "0830" is shown as "08:30".
	            			armPlanExist += listSensorAlarmPlan.get(0).plans.get(i).getTime().substring(0, 2)+":"+listSensorAlarmPlan.get(0).plans.get(i).getTime().substring(2, 4)+" "+
	            					armString+" ";
	            			weekDay = String.format("%07d", listSensorAlarmPlan.get(0).plans.get(i).getWeekDay());
	            			if(weekDay.charAt(0) == '1')
	            				armPlanExist += getString(R.string.my_sun)+" ";
	            			if(weekDay.charAt(1) == '1')
	            				armPlanExist += getString(R.string.my_mon)+" ";
	            			if(weekDay.charAt(2) == '1')
	            				armPlanExist += getString(R.string.my_tue)+" ";
	            			if(weekDay.charAt(3) == '1')
	            				armPlanExist += getString(R.string.my_wed)+" ";
	            			if(weekDay.charAt(4) == '1')
	            				armPlanExist += getString(R.string.my_thu)+" ";
	            			if(weekDay.charAt(5) == '1')
	            				armPlanExist += getString(R.string.my_fri)+" ";
	            			if(weekDay.charAt(6) == '1')
	            				armPlanExist += getString(R.string.my_sat)+" ";
	            			armPlanExist += "\r\n";
	            		}
		            	textPlan.setText(armPlanExist);
		            	if(armPlanExist.length() > 0)
		            	{
		            		ValtaBexApplication.MyLog("mlog", "myu", "getView textPlan.setVisibility "+tmpInfo.getID());
		        	        textPlan.setVisibility(View.VISIBLE);
		            	}
	            	}
		        }
	        
				final TextView statusTipModel = (TextView)view.findViewById(R.id.textView219);
				statusTipModel.setVisibility(View.GONE);
				
		        ImageButton buttonNext = (ImageButton)view.findViewById(R.id.imageButton1);
		        buttonNext.setVisibility(View.GONE);
		        
		        final CheckBox checkEnable = (CheckBox)view.findViewById(R.id.checkBox1);
		        checkEnable.setVisibility(View.GONE);
		        final ProgressBar progressRefresh;
		        
		        modeText.setText("");
		        
		        TextView statusTip = (TextView)view.findViewById(R.id.textView4);
		        statusTip.setVisibility(View.GONE);
		        progressRefresh = (ProgressBar)view.findViewById(R.id.progressBar1);
		        progressRefresh.setVisibility(View.GONE);
		        
		        final Button myButtonRefresh = (Button)view.findViewById(R.id.button3);
		        myButtonRefresh.setVisibility(View.GONE);
		        myButtonRefresh.setOnClickListener(null);
		        
				ValtaBexApplication.MyLog("mlog", "myu", "loadingStatus "+loadingStatus+" "+tmpRFInfo);
		        // loadingStatus 1 shows only the spinner. Status 2 offers a refresh that calls
		        // GetModuleList(2). Any other status draws the module's state from tmpRFInfo when
		        // it is present.
		        if(loadingStatus == 1)
		        {
		        	progressRefresh.setVisibility(View.VISIBLE);
		        }
		        else if(loadingStatus == 2)
		        {
		        	progressRefresh.setVisibility(View.GONE);
					checkEnable.setVisibility(View.GONE);
					modeText.setText("");
					myButtonRefresh.setVisibility(View.VISIBLE);
					myButtonRefresh.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							myButtonRefresh.setVisibility(View.GONE);
							progressRefresh.setVisibility(View.VISIBLE);
							GetModuleList(2);
						}
					});
		        }
		        else if(tmpRFInfo != null)
		        {
    				if(isDisableUnsupportedFunction == 1)
		        	{
		    			if(tmpRFInfo.getAlarmVoice() == 1)
		    			{
		    				imageVoiceOpen.setVisibility(View.VISIBLE);
		    			}
	    			    ValtaBexApplication.MyLog("mlog", "myu", "tmpRFInfo.getDelay() "+tmpRFInfo.getID()+" "+tmpRFInfo.getDelay());
	    				if(tmpRFInfo.getDelay() == 1)
	    				{
	    					imageDelay.setVisibility(View.VISIBLE);
	    				}

		    			if(tmpRFInfo.getPlan() == 1)
		    			{
		    				imagePlan.setVisibility(View.VISIBLE);
		    			}
		        	}
		        	
			        checkEnable.setVisibility(View.VISIBLE);
			        ValtaBexApplication.MyLog("mlog", "myu", "tmpRFInfo getEnable "+tmpRFInfo.getEnable());
					// Categories 5, 31, 46 and 65 are controlled through onOff. All other
					// categories are controlled through enable. The same split decides both the
					// request values and the reply code.
					if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
					{
						checkEnable.setButtonDrawable(R.drawable.account_checkbox_onoff);
						// Category 65 hides the switch and the mode text, even though the branches
						// below still set their state.
						if(tmpRFInfo.getCategory() == 65)
						{
							checkEnable.setButtonDrawable(R.drawable.account_checkbox_onoff_st95);
							checkEnable.setVisibility(View.GONE);
							modeText.setVisibility(View.GONE);
						}
						if(tmpRFInfo.getOnOff() == 1)
						{
							checkEnable.setChecked(true);
							modeText.setText(R.string.my_enabled_on);
						}
						else if(tmpRFInfo.getOnOff() == 0)
						{
							checkEnable.setChecked(false);
							modeText.setText(R.string.my_disabled_off);
						}
						else
						{
							// An onOff value other than 0 or 1 leaves the state unknown. Instead
							// of the switch, a refresh button appears that queries the module
							// status.
							checkEnable.setVisibility(View.INVISIBLE);
							modeText.setText("");
							myButtonRefresh.setVisibility(View.VISIBLE);
							myButtonRefresh.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									myButtonRefresh.setVisibility(View.GONE);
									progressRefresh.setVisibility(View.VISIBLE);
									isProgress = true;
									setUIToWait(true);
									new Thread(new Runnable() {
						        		public void run() {
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
											
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											int ret = -999;
											ArrayList<String> l = new ArrayList<String>();
											ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, tmpRFInfo.getID(), l);
											while((ret == -1113) || (ret == -1114) || (ret == -1117))
							    			{
							    				if(ret == -1117)
							    					ret = 0;
							    				else
							    				{
				    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							    				}
							    				if(ret == 0)
							    				{
				    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											    	ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, tmpRFInfo.getID(), l);
												}
							    			}
											int switchStatus = -999;
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus retValue "+ret);
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l "+l.size());
											// Only the first returned string is parsed. If it is
											// missing, is not valid JSON, or has no "switch"
											// field, the status stays -999 and is reported with
											// the third message code.
											if(l.size() > 0)
											{
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l "+l.get(0));
												String jsonResult = l.get(0);
												try
												{
													JSONObject obj = new JSONObject(jsonResult);
													switchStatus = obj.getInt("switch");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
											}
											// The status value picks the message code: 0 sends the
											// same code as a successful "off" command, and 1 the
											// same code as a successful "on" command. The row is
											// therefore updated the same way either way.
											if(switchStatus == 0)
											{
												msg.what = 3003646;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
											else if(switchStatus == 1)
											{
												msg.what = 3002234;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
											else
											{
												msg.what = 34767683;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
								        }}).start();
								}});
						}
					}
					else
			        {
			        	checkEnable.setButtonDrawable(R.drawable.account_checkbox_switch_y);
			        	if(tmpRFInfo.getEnable() != 0)
				        {
				        	checkEnable.setEnabled(true);
				        	checkEnable.setChecked(true);
				        	if(isDisableUnsupportedFunction == 1)
	    					{
				    			statusTipModel.setText(getString(R.string.my_alarm_zone)+tmpRFInfo.getChannel()+" ");
				    			statusTipModel.setVisibility(View.VISIBLE);
	    						modeText.setText(getString(R.string.my_enabled));
		   						modeText.setTextColor(getResources().getColor(R.color.color_new_main_top_yellow));
	    					}
				        	else
				        		modeText.setText(R.string.my_enabled);
				        	statusTip.setVisibility(View.GONE);
				        }
				        else
				        {
				        	checkEnable.setEnabled(true);
				        	checkEnable.setChecked(false);
					        if(isDisableUnsupportedFunction == 1)
					        {
					    		statusTipModel.setText(getString(R.string.my_alarm_zone)+tmpRFInfo.getChannel()+" ");
					    		statusTipModel.setVisibility(View.VISIBLE);
					        	modeText.setText(getString(R.string.my_disabled));
					        	modeText.setTextColor(Color.GRAY);
					        }
					        else
					        	modeText.setText(R.string.my_disabled);
					        statusTip.setVisibility(View.GONE);
				        }
				        
				        // Enable 2 and 3 are fixed states, shown as always enabled and always
				        // disabled. The switch is hidden so the user cannot change them.
				        if(tmpRFInfo.getEnable() == 2)
				        {
				        	textPlan.setVisibility(View.GONE);
				        	
				        	checkEnable.setEnabled(false);
				        	checkEnable.setVisibility(View.GONE);

					        if(isDisableUnsupportedFunction == 1)
				        	{
				    			statusTipModel.setText(getString(R.string.my_alarm_zone)+tmpRFInfo.getChannel()+" ");
				    			statusTipModel.setVisibility(View.VISIBLE);
					        	modeText.setText(getString(R.string.my_enabled));
		    					modeText.setTextColor(getResources().getColor(R.color.color_new_main_top_yellow));
				        	}
					        else
					        	modeText.setText(R.string.my_enabled);
		        			statusTip.setVisibility(View.VISIBLE);
				        	statusTip.setText(R.string.my_always_enabled);
				        	statusTip.setBackgroundResource(R.drawable.account_icon_button_yellow);

		        			if(isDisableUnsupportedFunction == 1)
	        					myLayoutHideFunc.setVisibility(View.GONE);
				        }
				        if(tmpRFInfo.getEnable() == 3)
				        {
				        	textPlan.setVisibility(View.GONE);

				        	checkEnable.setEnabled(false);
				        	checkEnable.setVisibility(View.GONE);

					        if(isDisableUnsupportedFunction == 1)
				        	{
				    			statusTipModel.setText(getString(R.string.my_alarm_zone)+tmpRFInfo.getChannel()+" ");
				    			statusTipModel.setVisibility(View.VISIBLE);
					        	modeText.setText(getString(R.string.my_disabled));
			    				modeText.setTextColor(Color.GRAY);
				        	}
					        else
					        	modeText.setText(R.string.my_disabled);
		        			statusTip.setVisibility(View.VISIBLE);
				        	statusTip.setText(R.string.my_always_disabled);
				        	statusTip.setBackgroundResource(R.drawable.account_icon_button_gray);

				        	if(isDisableUnsupportedFunction == 1)
	        					myLayoutHideFunc.setVisibility(View.GONE);
				        }
				        // When unsupported functions are disabled, a module with delay set shows a
				        // delay label in place of the switch. This overrides the enable state set
				        // above.
				        if((isDisableUnsupportedFunction == 1) && (tmpRFInfo.getDelay() == 1))
			        	{
				        	textPlan.setVisibility(View.GONE);

				        	checkEnable.setEnabled(false);
				        	checkEnable.setVisibility(View.GONE);

		        			statusTip.setVisibility(View.VISIBLE);
				        	statusTip.setText("延时");
				        	statusTip.setBackgroundResource(R.drawable.account_icon_button_yellow);

	        				myLayoutHideFunc.setVisibility(View.GONE);
			        	}
			        }

					// The on/off value of the plan that fired most recently is captured for the
					// click handler. When it is 1 (arm), unchecking the box first asks for
					// confirmation.
					final int armPlanExist_ = lastPlanOnOff;
			        checkEnable.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							boolean isChecked = checkEnable.isChecked();

			        		// When unsupported functions are disabled, the click is ignored. The
			        		// checkbox has already toggled its own visual state by this point.
			        		if(isDisableUnsupportedFunction == 1)
		        			{
			        			ValtaBexApplication.MyLog("mlog", "myu", "disable arm disarm function isDisableUnsupportedFunction");
			        			return;
		        			}

					        ValtaBexApplication.MyLog("e", "myu", "armPlanExist_ isChecked "+armPlanExist_+" "+isChecked);
							if((armPlanExist_ == 1) && (isChecked == false))
							{
								final Dialog dialogViewTmp = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialogViewTmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialogViewTmp.setContentView(R.layout.account_dialog_yes_no);
								dialogViewTmp.setCancelable(false);

								TextView text = (TextView)dialogViewTmp.findViewById(R.id.textView2);
								Button buttonCancel = (Button)dialogViewTmp.findViewById(R.id.button1);
								Button buttonOK = (Button)dialogViewTmp.findViewById(R.id.button2);
								
								text.setText(R.string.my_disarm_planed);
								
								buttonCancel.setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v)
									{
										dialogViewTmp.dismiss();
										// Cancel puts the box back to checked, because the click
										// has already cleared it.
										checkEnable.setChecked(true);
									}
								});

								buttonOK.setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v)
									{
										dialogViewTmp.dismiss();
										checkEnable.setVisibility(View.GONE);
			        					progressRefresh.setVisibility(View.VISIBLE);

										isProgress = true;
										setUIToWait(true);
										
										new Thread(new Runnable() {
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;

												int enable = 0;
												int onOff = 0;
												
												if(tmpRFInfo != null)
												{
													if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
													{
														// Only one of enable and onOff is set from the
														// checkbox. The other is always sent as 0.
														if(isChecked)
															onOff = 1;
													}
													else
													{
														if(isChecked)
															enable = 1;
													}
												}
							        			
									    		ArrayList<String> l = new ArrayList<String>();
									    		l.add(""+tmpInfo.getID());
									    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									    		int ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, l, enable, onOff);
									    		while((ret == -1113) || (ret == -1114) || (ret == -1117))
								    			{
								    				if(ret == -1117)
								    					ret = 0;
								    				else
								    				{
					    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
								    				}
								    				if(ret == 0)
								    				{
					    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
												    	ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, l, enable, onOff);
													}
								    			}
							
									    		if(isChecked)
									    		{
									    			if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
													{
									    				msg.what = 3002234;
													}
									    			else
									    			{
									    				msg.what = 3002;
									    			}
									    		}
									    		else
									    		{
									    			if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
													{
									    				msg.what = 3003646;
													}
									    			else
									    			{
									    				msg.what = 3003;
									    			}
									    		}
		        								msg.arg1 = ret;
				        						msg.obj = (Long)tmpInfo.getID();
								        		handler.sendMessage(msg);
								        }}).start();
									}
								});
								dialogViewTmp.show();
							}
							else
							{
								checkEnable.setVisibility(View.GONE);
			        			progressRefresh.setVisibility(View.VISIBLE);

								isProgress = true;
								setUIToWait(true);
								
								new Thread(new Runnable() {
									public void run() {
										Message msg = new Message();
										requestSeq++;
										msg.arg2 = requestSeq;

										int enable = 0;
										int onOff = 0;
										
										if((tmpRFInfo != null) && ((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65)))
										{
											if(isChecked)
												onOff = 1;
										}
										else
										{
											if(isChecked)
												enable = 1;
										}
					        			
							    		ArrayList<String> l = new ArrayList<String>();
							    		l.add(""+tmpInfo.getID());
							    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    		int ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, l, enable, onOff);
							    		while((ret == -1113) || (ret == -1114) || (ret == -1117))
						    			{
						    				if(ret == -1117)
						    					ret = 0;
						    				else
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						    				}
						    				if(ret == 0)
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    	ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(cameraShowAdvance, l, enable, onOff);
											}
						    			}
					
							    		if(isChecked)
							    		{
							    			if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
											{
							    				msg.what = 3002234;
											}
							    			else
							    			{
							    				msg.what = 3002;
							    			}
							    		}
							    		else
							    		{
							    			if((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65))
											{
							    				msg.what = 3003646;
											}
							    			else
							    			{
							    				msg.what = 3003;
							    			}
							    		}
		        						msg.arg1 = ret;
		        						msg.obj = (Long)tmpInfo.getID();
					        		handler.sendMessage(msg);
					        }}).start();
							}
						}
			        });
		        }
		        else
		        {
					myButtonRefresh.setVisibility(View.VISIBLE);
					
					// A row with no module info is refreshed by reloading the whole module list.
					// For categories 5, 31, 46 and 65, only this one module's status is queried.
					if((tmpInfo == null) || ((tmpInfo.getCategory() != 5) && (tmpInfo.getCategory() != 31) && (tmpInfo.getCategory() != 46) && (tmpInfo.getCategory() != 65)))
					{
				        myButtonRefresh.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								myButtonRefresh.setVisibility(View.GONE);
								progressRefresh.setVisibility(View.VISIBLE);
								GetModuleList(0);
							}
						});
					}
					else
					{
						myButtonRefresh.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
				                // The null check is needed because this listener is also reached
				                // when the category test above was skipped because tmpInfo was
				                // null.
				                if(tmpInfo != null)
				                {
									myButtonRefresh.setVisibility(View.GONE);
									progressRefresh.setVisibility(View.VISIBLE);
									isProgress = true;
									setUIToWait(true);
									new Thread(new Runnable() {
										public void run()
										{
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
											
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											int ret = -999;
											ArrayList<String> l = new ArrayList<String>();
											ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, tmpInfo.getID(), l);
											while((ret == -1113) || (ret == -1114) || (ret == -1117))
											{
												if(ret == -1117)
													ret = 0;
												else
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
												}
												if(ret == 0)
												{
													ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
													ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleStatus(cameraShowAdvance, tmpInfo.getID(), l);
												}
											}
											int switchStatus = -999;
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus retValue "+ret);
											ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l "+l.size());
											if(l.size() > 0)
											{
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleStatus l "+l.get(0));
												String jsonResult = l.get(0);
												try
												{
													JSONObject obj = new JSONObject(jsonResult);
													switchStatus = obj.getInt("switch");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
											}
											if(switchStatus == 0)
											{
												msg.what = 3003646;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
											else if(switchStatus == 1)
											{
												msg.what = 3002234;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
											else
											{
												msg.what = 34767683;
												msg.arg1 = ret;
												msg.obj = (Long)tmpInfo.getID();
												handler.sendMessage(msg);
											}
										}}).start();
				                }
							}
						});
					}
		         }

	        ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
	        TextView cameraModel = (TextView)view.findViewById(R.id.textView2);
	        TextView tmpText = (TextView)view.findViewById(R.id.textView3);
	        TextView order = (TextView)view.findViewById(R.id.textView1);
	        cameraModel.setVisibility(View.GONE);
	        LinearLayout layoutID = (LinearLayout)view.findViewById(R.id.layoutModuleID);
	        layoutID.setVisibility(View.GONE);
	        TextView myDelete = (TextView)view.findViewById(R.id.textView145);
	        TextView textSensor = (TextView)view.findViewById(R.id.textView221);
	        
	        modeText.setVisibility(View.VISIBLE);
	        myDelete.setVisibility(View.VISIBLE);
	        textSensor.setVisibility(View.GONE);

	        // Removing a sensor from this row is offered only when the device type is 0.
	        if((currentDeviceInfo != null) && (currentDeviceInfo.type != 0))
	        {
		        myDelete.setVisibility(View.GONE);
	        }
	        
	        myDelete.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v)
				{
			        // Categories 5, 46, 31 and 65 open the action screen. All others open the
			        // settings screen.
			        if((tmpInfo.getCategory() == 5) || (tmpInfo.getCategory() == 46) || (tmpInfo.getCategory() == 31) || (tmpInfo.getCategory() == 65))
			        {
				    	ValtaBexApplication.MyLog("e", "myu", "socket buttonNext onClick");
	        			Intent intent = new Intent(AccountNewMainActivity.this, AccountAccessoryActionActivity.class);
	        			AccountAccessoryActionActivity.customInfo = tmpInfo;
	        			Bundle bundle = new Bundle();
	                	bundle.putString("cameraID", currentDeviceInfo.id);
	                	bundle.putString("password", password);
	                	bundle.putString("account", account);
	                	bundle.putLong("sensorID", tmpInfo.getID());
	                	bundle.putInt("channelID", tmpInfo.getChannel_id());
	                	bundle.putInt("category", tmpInfo.getCategory());
	                	intent.putExtras(bundle);
	                	startActivityForResult(intent, 6789);

			        }
					else
					{
			            Intent intent = new Intent(AccountNewMainActivity.this, AccountAccessorySettingActivity.class);
			            
			            AccountAccessoryListActivity.camInfo = currentDeviceInfo;
			            AccountAccessoryListActivity.list1 = listRFModule;
			            AccountAccessorySettingActivity.camInfo = currentDeviceInfo;
			            AccountAccessorySettingActivity.customInfo = tmpInfo;
			            // The settings screen takes its module info from static fields. info is
			            // reset to null first, so an older selection never carries over. It is
			            // then filled from the cached list1 when the ID matches.
			            AccountAccessorySettingActivity.info = null;
			            if(list1 != null)
			            {
			            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() "+list1.size());

			            	for(int i=0; i < list1.size(); i++)
			            	{
			            		ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "+tmpInfo.getID()+" "+list1.get(i).getID());
				            	if(tmpInfo.getID() == list1.get(i).getID())
				            	{
				            		AccountAccessorySettingActivity.info = list1.get(i);
				            		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info "+AccountAccessorySettingActivity.info);
				            	}
			            	}
			            }
			            Bundle bundle = new Bundle();
			            bundle.putString("cameraID", currentDeviceInfo.id);
			            bundle.putString("password", password);
			            bundle.putString("account", account);
			            intent.putExtras(bundle);
			            final String cameraID = currentDeviceInfo.id;
			            // If the cached list has no entry for this sensor, the full list is
			            // fetched again in the background before the settings screen opens.
			            if(AccountAccessorySettingActivity.info == null)
			            {
			            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null");
							isProgress = true;
							setUIToWait(true);
			            	
							new Thread(new Runnable() {
						        public void run()
						        {
						        	int ret = 0;
									list1.clear();
									int totalModuleNum = -1;
									int offsetModule = 0;
									while(true)
									{
										// get module list
										RFModuleListResponse response = new RFModuleListResponse();
						        		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						        		ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offsetModule);
						    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
						    			{
						    				if(ret == -1117)
						    					ret = 0;
						    				else
						    				{
					    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					    						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						    				}
						    				if(ret == 0)
						    				{
							    				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						        				ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, offsetModule);
						    				}
						    			}
										if((ret == -1112) || (ret == -1122))
						    			{
			        						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			        						ret = ValtaBexApplication.mCamCtrlClient.RequestGetRFModuleList(cameraID, response, false, -1);
						    			}
										list1.addAll(response.getModule_list());
										ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList retValue "+ret);
										if(ret == 0)
										{
											if(totalModuleNum == -1)
											{
												totalModuleNum = response.getTotal_number();
												ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList totalModuleNum "+totalModuleNum);
												if(totalModuleNum == 0)
													break;
											}
											if(response.getModule_list() == null)
												continue;
										    offsetModule += response.getModule_list().size();
										    ValtaBexApplication.MyLog("e", "myu", "RequestGetRFModuleList offset "+offsetModule);
										    if(offsetModule >= (totalModuleNum))
										    	break;
										}
										else
											break;
									}
									ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info null ret "+ret);
									if(ret == 0)
									{
						            	ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity list1.size() "+list1.size());
						            	
						            	for(int i=0; i < list1.size(); i++)
						            	{
						            		ValtaBexApplication.MyLog("e", "myu", "tmpInfo.getID() AccountAccessorySettingActivity list1.get(i).getID() "+tmpInfo.getID()+" "+list1.get(i).getID());
							            	if(tmpInfo.getID() == list1.get(i).getID())
							            	{
							            		AccountAccessorySettingActivity.info = list1.get(i);
							            		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info "+AccountAccessorySettingActivity.info);
							            	}
						            	}
						            }
						            
									runOnUiThread(new Runnable() {
										
										public void run() {
											isProgress = false;
											setUIToWait(false);
							            	startActivityForResult(intent, 39850323);
    		        					}
									});
						        }}).start();
			            }
			            else
			            {
			            	startActivityForResult(intent, 39850323);
			            }
					}
				}
			});
	        
	        // The home list shows only the trimmed channel title. Other lists prefix it with the
	        // zone label and the channel id.
	        if(this == adapterAccessoryHome)
	        {
	        	order.setText(tmpInfo.getChannel_title().trim());
	        }
	        else
	        {
	        	order.setText(getString(R.string.my_alarm_zone)+" "+tmpInfo.getChannel_id()+" "+tmpInfo.getChannel_title().trim());
	        }
	        
			ValtaBexApplication.MyLog("mlog", "myu", "tmpInfo.getModel() "+tmpInfo.getModel());
	        if(tmpInfo.getModel().equals("ST01"))
	        {
	        	imageView.setImageBitmap(ValtaBexApplication.bitmapST01);
	        }
	        else if(tmpInfo.getModel().equals("ST11"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST11);
	        }
	        else if(tmpInfo.getModel().equals("ST03"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST03);
	        }
	        else if(tmpInfo.getModel().equals("ST04"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST04);
	        }
	        else if(tmpInfo.getModel().equals("ST83"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST83);
	        }
	        else if(tmpInfo.getModel().equals("ST13"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST13);
	        }
	        else if(tmpInfo.getModel().equals("ST23"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST23);
	        }
	        else if(tmpInfo.getModel().equals("ST24"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST24);
	        }
	        else if(tmpInfo.getModel().equals("ST12"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST12);
	        }
	        else if(tmpInfo.getModel().equals("ST21"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST21);
	        }
	        else if(tmpInfo.getModel().equals("ST22"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST22);
	        }
	        else if(tmpInfo.getModel().equals("ST31"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST31);
	        }
	        else if(tmpInfo.getModel().equals("ST81"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST81);
	        }
	        else if(tmpInfo.getModel().equals("ST82"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST82);
	        }
	        else if(tmpInfo.getModel().equals("ST91"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST91);
	        }
	        else if(tmpInfo.getModel().equals("ST51"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST51);
	        }
	        else if(tmpInfo.getModel().equals("ST90"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST90);
	        }
	        else if(tmpInfo.getModel().equals("ST71"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST71);
	        }
	        else if(tmpInfo.getModel().equals("STA1"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapSTA1);
	        }
	        else if(tmpInfo.getModel().equals("EB30"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapEB30);
	        }
	        else if(tmpInfo.getModel().equals("GD10"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapGD10);
	        }
	        else if(tmpInfo.getModel().equals("MS10"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapMS10);
	        }
	        else if(tmpInfo.getModel().equals("PD20"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapPD20);
	        }
	        else if(tmpInfo.getModel().equals("PD50"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapPD50);
	        }
	        else if(tmpInfo.getModel().equals("RC10"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapRC10);
	        }
	        else if(tmpInfo.getModel().equals("SD50"))
	        {
				imageView.setImageBitmap(ValtaBexApplication.bitmapSD50);
	        }
	        else if(tmpInfo.getModel().equals("SK01"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapSK01);
	        }
	        else if(tmpInfo.getModel().equals("SR30"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapSR30);
	        }
	        else if(tmpInfo.getModel().equals("ST02"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST02);
	        }
	        else if(tmpInfo.getModel().equals("ST32"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST32);
	        }
	        else if(tmpInfo.getModel().equals("ST61"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapST61);
	        }
	        else if(tmpInfo.getModel().equals("WD10"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapWD10);
	        }
	        else if(tmpInfo.getModel().equals("E8"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapE8);
	        }
			else if(tmpInfo.getModel().equals("GD33"))
			{
				imageView.setImageBitmap(ValtaBexApplication.bitmapGD33);
			}
	        else if(tmpInfo.getModel().equals("SD05"))
	        {
    			imageView.setImageBitmap(ValtaBexApplication.bitmapSD05);
	        }
			else if(tmpInfo.getModel().equals("AI-FD"))
			{
				imageView.setImageResource(R.drawable.account_icon_ai_fd);
	        }
	        else if(tmpInfo.getModel().equals("AI-OD"))
	        {
				imageView.setImageResource(R.drawable.account_icon_ai_od);
	        }
	        else if(tmpInfo.getModel().equals("AI-AD"))
	        {
				imageView.setImageResource(R.drawable.account_icon_ai_ad);
	        }
	        else if(tmpInfo.getModel().equals("ST94"))
	        {
				imageView.setImageResource(R.drawable.st94);
	        }
			else if(tmpInfo.getModel().equals("ST95"))
			{
				imageView.setImageResource(R.drawable.st95);
				layoutButtonUnlock.setVisibility(View.VISIBLE);
				Button buttonUnlock = (Button)view.findViewById(R.id.button69a);
				if(buttonUnlock != null)
				{
					buttonUnlock.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "buttonUnlock click");
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable() {
					        	public void run() {
									Message msg = new Message();
									requestSeq++;
									msg.arg2 = requestSeq;
									
									ArrayList<String> l = new ArrayList<String>();
									l.add("" + tmpInfo.getID());
									
					        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					        			// Unlock sends enable 0 and onOff 1. The handler is told
					        			// of success (arg1 0) whatever the request returned.
					        			int ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(AccountNewMainActivity.this.cameraShowAdvance, l, 0, 1);
					        			while ((ret == -1113) || (ret == -1114) || (ret == -1117)) {
					        				if (ret == -1117) {
					        					ret = 0;
					        				} else {
						        				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						        				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					        				}
					        				if (ret == 0) {
						        				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									            ret = ValtaBexApplication.mCamCtrlClient.RequestCtrlRFModule(AccountNewMainActivity.this.cameraShowAdvance, l, 0, 1);
					        				}
					        			}
					        			if ((tmpRFInfo.getCategory() == 5)|| (tmpRFInfo.getCategory() == 31) || (tmpRFInfo.getCategory() == 46) || (tmpRFInfo.getCategory() == 65)) {
					        				msg.what = 3002234;
					        			} else {
					        				msg.what = 3002;
					        			}
					        			msg.arg1 = 0;
					        			msg.obj = (Long)tmpInfo.getID();
					        			handler.sendMessage(msg);
									}
								}).start();
						}
					});
				}
			}
			else if(tmpInfo.getModel().equals("ST00"))
			{
				imageView.setImageResource(R.drawable.st00);
				if(isDisableUnsupportedFunction == 1)
				{
					if(myDelete != null)
						myDelete.setVisibility(View.GONE);
				}
			}
	        
	        // The ID is shown as upper-case hex padded with zeros to at least six digits. For
	        // example, 0xABC is shown as "000ABC".
	        String addressT = Long.toHexString(tmpInfo.getID()).toUpperCase();
	        while(addressT.length() < 6)
	        {
	        	addressT = "0"+addressT;
	        }
	        tmpText.setText(addressT);
	        
	        String sAlarmType = ""+tmpInfo.getCategory();
	        ValtaBexApplication.MyLog("e", "myu", "sAlarmType"+sAlarmType);
	        String sensorAlarmType;
			if(sAlarmType.equals("0"))
				sensorAlarmType = "";
			else if(sAlarmType.equals("1")
					|| sAlarmType.equals("23")
					|| sAlarmType.equals("41"))
			{
				sensorAlarmType = getText(R.string.PIRMotionSensor).toString();
			}
			else if(sAlarmType.equals("2")
					|| sAlarmType.equals("22")
					|| sAlarmType.equals("32")
					|| sAlarmType.equals("40"))
			{
				sensorAlarmType = getText(R.string.DoorSensor).toString();
			}
			else if(sAlarmType.equals("3")
					|| sAlarmType.equals("27")
					|| sAlarmType.equals("42"))
			{
				sensorAlarmType = getText(R.string.SmokeDetector).toString();
			}
			else if(sAlarmType.equals("4")
					|| sAlarmType.equals("24")
					|| sAlarmType.equals("48"))
			{
				sensorAlarmType = getText(R.string.RCSOSKey).toString();
			}
			else if(sAlarmType.equals("5"))
			{
				sensorAlarmType = getText(R.string.my_socket).toString();
			}
			else if(sAlarmType.equals("46"))
			{
				sensorAlarmType = getText(R.string.my_smart_switch).toString();
			}
			else if(sAlarmType.equals("6")
					|| sAlarmType.equals("49"))
			{
				sensorAlarmType = getText(R.string.my_siren).toString();
			}
			else if(sAlarmType.equals("7")
					|| sAlarmType.equals("50"))
			{
				sensorAlarmType = getText(R.string.WaterSensor).toString();
			}
			else if(sAlarmType.equals("29")
					|| sAlarmType.equals("47"))
			{
				sensorAlarmType = getText(R.string.PanicButton).toString();
			}
			else if(sAlarmType.equals("8"))
			{
				sensorAlarmType = getText(R.string.PanicButton).toString();
			}
			else if(sAlarmType.equals("9"))
			{
				sensorAlarmType = getText(R.string.SOSMedicalHelp).toString();
			}
			else if(sAlarmType.equals("10"))
			{
				sensorAlarmType = getText(R.string.my_sensor_ai_fd).toString();
			}
			else if(sAlarmType.equals("11"))
			{
				sensorAlarmType = getText(R.string.my_sensor_ai_ad).toString();
			}
			else if(sAlarmType.equals("12")
					|| sAlarmType.equals("26")
					|| sAlarmType.equals("51"))
			{
				sensorAlarmType = getText(R.string.Water_Detector).toString();
			}
			else if(sAlarmType.equals("13"))
			{
				sensorAlarmType = getText(R.string.Vibration_Detector).toString();
			}
			else if(sAlarmType.equals("14"))
			{
				sensorAlarmType = getText(R.string.CID_Detector).toString();
			}
			else if(sAlarmType.equals("15")
					|| sAlarmType.equals("53"))
			{
				sensorAlarmType = getText(R.string.TEMP_Detector).toString();
			}
			else if(sAlarmType.equals("25")
					|| sAlarmType.equals("44"))
			{
				sensorAlarmType = getText(R.string.GasDetector).toString();
			}
			else if(sAlarmType.equals("30")
					|| sAlarmType.equals("52"))
			{
				sensorAlarmType = getText(R.string.GlassBrokenSensor).toString();
			}
			else if(sAlarmType.equals("31")
					|| sAlarmType.equals("45"))
			{
				sensorAlarmType = getText(R.string.my_led).toString();
			}
			else
			{
				if(sAlarmType.equals("0"))
					sensorAlarmType = "";
				else if(sAlarmType.equals("62"))
					sensorAlarmType = getString(R.string.my_sensor_lock).toString();
				else if(sAlarmType.equals("63"))
					sensorAlarmType = getString(R.string.my_doorbell).toString();
		        else if(sAlarmType.equals("33"))
					sensorAlarmType = getString(R.string.my_sensor_ai_fd).toString();
		        else if(sAlarmType.equals("34"))
					sensorAlarmType = getString(R.string.my_sensor_ai_ad).toString();
		        else if(sAlarmType.equals("36"))
					sensorAlarmType = getString(R.string.my_sensor_ai_od).toString();
		        else
		        	sensorAlarmType = "";
			}
	        
    		LinearLayout layoutUnknown = (LinearLayout)view.findViewById(R.id.layoutUnknownSensor);
    		layoutUnknown.setVisibility(View.GONE);
	        textSensor.setOnClickListener(null);
	        // ST00 marks an unknown sensor. Its row hides the normal controls and offers find
	        // (delete) and add, where the model is chosen by hand.
	        if(tmpInfo.getModel().equals("ST00"))
	        {
        		textSensor.setVisibility(View.VISIBLE);
        		sensorAlarmType = getText(R.string.my_unknown_sensor).toString();
				myButtonRefresh.setVisibility(View.GONE);
				statusTip.setVisibility(View.GONE);
        		checkEnable.setVisibility(View.GONE);
        		progressRefresh.setVisibility(View.GONE);
        		
				// unknown sensor
        		layoutUnknown.setVisibility(View.VISIBLE);
	        	final Button buttonAdd = (Button)view.findViewById(R.id.button37);
	        	final Button buttonFind = (Button)view.findViewById(R.id.button38);
        		if(isDisableUnsupportedFunction == 1)
         		{
        			if(myLayoutHideFunc != null)
         			{
     	        		myLayoutHideFunc.setVisibility(View.GONE);
         			}
         		}

        		buttonFind.setOnClickListener(new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v)
					{
						final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				       	dialog.setContentView(R.layout.account_dialog_yes_no);
				       	dialog.setCancelable(false);

				       	TextView textTitle = (TextView)dialog.findViewById(R.id.textView2);
			    		Button buttonCancel = (Button)dialog.findViewById(R.id.button1);
			    	    Button buttonOK = (Button)dialog.findViewById(R.id.button2);
			    		
			    		buttonCancel.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});

			    		buttonOK.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								
								isProgress = true;
								setUIToWait(true);
								
								new Thread(new Runnable() {
									public void run() {
										Message msg = new Message();
										requestSeq++;
										msg.arg2 = requestSeq;
									
							    		ArrayList<String> l = new ArrayList<String>();
							    		l.add(""+tmpRFInfo.getID());
										
							    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    		int ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraShowAdvance, l);
						    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
						    			{
						    				if(ret == -1117)
						    					ret = 0;
						    				else
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
			    			    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						    				}
						    				if(ret == 0)
						    				{
			    								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											    ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraShowAdvance, l);
											}
						    			}
						    			msg.what = 345346;
        								msg.arg1 = ret;
		        						handler.sendMessage(msg);
							        }}).start();
							}
						});
			    		
					    textTitle.setText(getString(R.string.my_delete_accessory));
				       	dialog.show();
				}});

         		textSensor.setOnClickListener(new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v)
					{
						modelUnknownType = "";
						modulteAdd = new RFModuleInfo();
						final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				       	dialog.setContentView(R.layout.account_dialog_one_edittext_select);
				       	dialog.setCancelable(false);

				       	TextView textTitle = (TextView)dialog.findViewById(R.id.textView1);
				       	textTitle.setText(getString(R.string.my_error_select_sensor_model));
				       	
				       	final EditText editText = (EditText)dialog.findViewById(R.id.editText1);
				       	editText.setEnabled(false);
				       	editText.setText("");
				       	
				       	final ImageView imageViewSensor = (ImageView)dialog.findViewById(R.id.imageView33);
				       	Button buttonSelect = (Button)dialog.findViewById(R.id.button3);

				       	buttonSelect.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								new AlertDialog.Builder(AccountNewMainActivity.this)   
						        .setTitle("")
						        .setIcon(R.drawable.ic_launcher)
						        .setItems(AccountAccessoryAddActivity.modelTypeList, new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int i) 
						            {
							            ValtaBexApplication.MyLog("i", "myu", "i"+i);
							            editText.setText(AccountAccessoryAddActivity.modelTypeList[i]);
							            imageViewSensor.setVisibility(View.VISIBLE);
					
					            	    // The list index picks the model, its category and its
					            	    // enable value. Index 2 is checked last, but it still sets
					            	    // PD50. An index with no branch leaves modelUnknownType
					            	    // empty, so OK shows an error and nothing is sent.
					            	    if(i == 0)
		       			                {
											modelUnknownType = "RC10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(48);
											modulteAdd.setEnable(2);
									       	imageViewSensor.setImageResource(R.drawable.rc10);
		       			                }
					            	    else if(i == 1)
		       			                {
											modelUnknownType = "PD20";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(41);
											modulteAdd.setEnable(1);
									       	imageViewSensor.setImageResource(R.drawable.pd20);
		       			                }
					            	    else if(i == 3)
		       			                {
											modelUnknownType = "MS10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(40);
											modulteAdd.setEnable(1);
									       	imageViewSensor.setImageResource(R.drawable.ms10);
		       			                }
		       			                else if(i == 4)
		       			                {
		       			                	modelUnknownType = "SD50";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(42);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.sd50);
		       			                }
					            	    else if(i == 5)
		       			                {
		       			                	modelUnknownType = "GD10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(44);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.gd10);
		       			                }
					            	    else if(i == 6)
		       			                {
		       			                	modelUnknownType = "SR30";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(49);
											modulteAdd.setEnable(0);
		       			                    imageViewSensor.setImageResource(R.drawable.sr30);
		       			                }
					            	    else if(i == 7)
		       			                {
		       			                	modelUnknownType = "EB30";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(47);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.eb30);
		       			                }
					            	    else if(i == 8)
		       			                {
		       			                	modelUnknownType = "WD10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(51);
											modulteAdd.setEnable(1);
		       			                    imageViewSensor.setImageResource(R.drawable.wd10);
		       			                }
					            	    else if(i == 9)
		       			                {
		       			                	modelUnknownType = "SK01";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(43);
											modulteAdd.setEnable(0);
		       			                    imageViewSensor.setImageResource(R.drawable.sk01);
		       			                }
					            	    else if(i == 2)
		       			                {
		       			                	modelUnknownType = "PD50";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(41);
											modulteAdd.setEnable(1);
		       			                    imageViewSensor.setImageResource(R.drawable.pd50);
		       			                }
							            // The new module keeps the channel and the ID of the
							            // unknown module, so it replaces that entry rather than
							            // creating a new one.
							            if(modelUnknownType.length() > 0)
							            {
							            	modulteAdd.setChannel(tmpRFInfo.getChannel());
							            	modulteAdd.setID(tmpRFInfo.getID());
							            }
					            	  }
					             }).show();
							}
					       	});
				       	
				       	Button buttonCancel = (Button)dialog.findViewById(R.id.button1);
				    	Button buttonOK = (Button)dialog.findViewById(R.id.button2);
				    		
				    	buttonCancel.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});
				    		
						buttonOK.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								// An empty modelUnknownType means no model has been picked from
								// the list yet. An error is shown and the dialog stays open.
								if(modelUnknownType.length() == 0)
								{
									final Dialog dialogViewError = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialogViewError.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogViewError.setContentView(R.layout.account_dialog);
									dialogViewError.setCancelable(false);

									TextView textTitle = (TextView)dialogViewError.findViewById(R.id.textView2);

									Button buttonOK = (Button)dialogViewError.findViewById(R.id.button1);
									buttonOK.setOnClickListener(new View.OnClickListener() 
									{
										@Override
										public void onClick(View v)
										{
											dialogViewError.dismiss();
										}
									});
									textTitle.setText(R.string.my_error_select_sensor_model);
									dialogViewError.show();
								}
								else
								{
									dialog.dismiss();
									isProgress = true;
									setUIToWait(true);
									
									new Thread(new Runnable() {
										
								        public void run() {
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
										
								    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								    		// modulteAdd is an activity field, read on this thread
								    		// after the dialog is closed. Opening a second add
								    		// dialog replaces it with a new object.
								    		int ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraShowAdvance, modulteAdd);
							    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
							    			{
							    				if(ret == -1117)
							    					ret = 0;
							    				else
							    				{
							    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    					ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							    				}
							    				if(ret == 0)
							    				{
									    			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    		ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraShowAdvance, modulteAdd);
											    }
							    			}
							    			msg.what = 84394534;
	        								msg.arg1 = ret;
			        						handler.sendMessage(msg);
								        }
									}).start();
								}
							}
						});

						dialog.show();
        }});

				buttonAdd.setOnClickListener(new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v)
					{
						modelUnknownType = "";
						modulteAdd = new RFModuleInfo();
						final Dialog dialog = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		    		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				       	dialog.setContentView(R.layout.account_dialog_one_edittext_select);
				       	dialog.setCancelable(false);

				       	TextView textTitle = (TextView)dialog.findViewById(R.id.textView1);
				       	textTitle.setText(getString(R.string.my_error_select_sensor_model));
				       	
				       	final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
				       	editText.setEnabled(false);
				       	editText.setText("");
				       	
				       	final ImageView imageViewSensor = (ImageView)dialog.findViewById(R.id.imageView33);
				       	Button buttonSelect = (Button)dialog.findViewById(R.id.button3);

				       	buttonSelect.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								new AlertDialog.Builder(AccountNewMainActivity.this)   
						        .setTitle("")
						        .setIcon(R.drawable.ic_launcher)
						        .setItems(AccountAccessoryAddActivity.modelTypeList, new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int i) {
							            ValtaBexApplication.MyLog("i", "myu", "i"+i);
							            editText.setText(AccountAccessoryAddActivity.modelTypeList[i]);
							            imageViewSensor.setVisibility(View.VISIBLE);
					
					            	    if(i == 0)
		       			                {
											modelUnknownType = "RC10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(48);
											modulteAdd.setEnable(2);
									       	imageViewSensor.setImageResource(R.drawable.rc10);
		       			                }
					            	    else if(i == 1)
		       			                {
											modelUnknownType = "PD20";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(41);
											modulteAdd.setEnable(1);
									       	imageViewSensor.setImageResource(R.drawable.pd20);
		       			                }
					            	    else if(i == 3)
		       			                {
											modelUnknownType = "MS10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(40);
											modulteAdd.setEnable(1);
									       	imageViewSensor.setImageResource(R.drawable.ms10);
		       			                }
		       			                else if(i == 4)
		       			                {
		       			                	modelUnknownType = "SD50";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(42);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.sd50);
		       			                }
					            	    else if(i == 5)
		       			                {
		       			                	modelUnknownType = "GD10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(44);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.gd10);
		       			                }
					            	    else if(i == 6)
		       			                {
		       			                	modelUnknownType = "SR30";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(49);
											modulteAdd.setEnable(0);
		       			                    imageViewSensor.setImageResource(R.drawable.sr30);
		       			                }
					            	    else if(i == 7)
		       			                {
		       			                	modelUnknownType = "EB30";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(47);
											modulteAdd.setEnable(2);
		       			                    imageViewSensor.setImageResource(R.drawable.eb30);
		       			                }
					            	    else if(i == 8)
		       			                {
		       			                	modelUnknownType = "WD10";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(51);
											modulteAdd.setEnable(1);
		       			                    imageViewSensor.setImageResource(R.drawable.wd10);
		       			                }
					            	    else if(i == 9)
		       			                {
		       			                	modelUnknownType = "SK01";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(43);
											modulteAdd.setEnable(0);
		       			                    imageViewSensor.setImageResource(R.drawable.sk01);
		       			                }
					            	    else if(i == 2)
		       			                {
		       			                	modelUnknownType = "PD50";
											modulteAdd.setModel(modelUnknownType);
											modulteAdd.setCategory(41);
											modulteAdd.setEnable(1);
		       			                    imageViewSensor.setImageResource(R.drawable.pd50);
		       			                }
							            if(modelUnknownType.length() > 0)
							            {
							            	modulteAdd.setChannel(tmpRFInfo.getChannel());
							            	modulteAdd.setID(tmpRFInfo.getID());
							            }
					            	  }
					             }).show();
							}
					       	});
				       	
				       	Button buttonCancel = (Button)dialog.findViewById(R.id.button1);
				    	Button buttonOK = (Button)dialog.findViewById(R.id.button2);
				    		
				    	buttonCancel.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
							}
						});
				    		
						buttonOK.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								if(modelUnknownType.length() == 0)
								{
									final Dialog dialogViewError = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialogViewError.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialogViewError.setContentView(R.layout.account_dialog);
									dialogViewError.setCancelable(false);

									TextView textTitle = (TextView)dialogViewError.findViewById(R.id.textView2);

									Button buttonOK = (Button)dialogViewError.findViewById(R.id.button1);
									buttonOK.setOnClickListener(new View.OnClickListener() 
									{
										@Override
										public void onClick(View v)
										{
											dialogViewError.dismiss();
										}
									});
									textTitle.setText(R.string.my_error_select_sensor_model);
									dialogViewError.show();
								}
								else
								{
									dialog.dismiss();
									isProgress = true;
									setUIToWait(true);
									
									new Thread(new Runnable() {
										
								        public void run() {
											Message msg = new Message();
											requestSeq++;
											msg.arg2 = requestSeq;
										
								    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								    		int ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraShowAdvance, modulteAdd);
							    			while((ret == -1113) || (ret == -1114) || (ret == -1117))
							    			{
							    				if(ret == -1117)
							    					ret = 0;
							    				else
							    				{
							    					ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							    					ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							    				}
							    				if(ret == 0)
							    				{
									    			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    		ret = ValtaBexApplication.mCamCtrlClient.RequestAddRFModule(cameraShowAdvance, modulteAdd);
											    }
							    			}
							    			msg.what = 84394534;
	        								msg.arg1 = ret;
			        						handler.sendMessage(msg);
								        }
									}).start();
								}
							}
						});

						dialog.show();
				}});
	        }
	        // The type text is taken from the category number, read as a string. Categories with
	        // no match, and category 0, give an empty label. ST00 rows show the unknown-sensor
	        // text instead.
	        cameraModel.setText(sensorAlarmType);
    		LinearLayout layoutNewGWIcon = (LinearLayout)view.findViewById(R.id.layoutNewGWIcon);
    		if(layoutNewGWIcon != null)
    		{
    			layoutNewGWIcon.setVisibility(View.VISIBLE);
    		}
    		// Accessory rows show the sensor type text and hide the gateway icon. Other rows show
    		// the icon and keep the type hidden.
    		if((isAccessoryAdapter == true) || (isAccessoryMode == true))
    		{
    			cameraModel.setVisibility(View.VISIBLE);
    			if(layoutNewGWIcon != null)
    			{
    				layoutNewGWIcon.setVisibility(View.GONE);
    			}
    		}
	        
	        // battery warning
	        try
	        {
	        	ArrayList<Long> listSensorLow = new ArrayList<Long>();
	        	ArrayList<String> listSensorLowCam = new ArrayList<String>();
	        	// The low-voltage check runs only when the database helper is set. Any exception
	        	// thrown during the check is swallowed, so drawing the row goes on regardless.
	        	if(SQLHelper != null)
	        	{
	        		SQLHelper.getSensorLowVoltageNew(db, listSensorLowCam, listSensorLow);
		        	for(int i=0; i < listSensorLow.size(); i++)
		        	{
		        		ValtaBexApplication.MyLog("mlog", "myu", "listSensorLow "+listSensorLow.get(i));
		        		// The low-voltage record matches this sensor when both IDs agree in all
		        		// but their lowest four bits. For example, 0x12345A and 0x123450 match.
		        		if((tmpInfo.getID() & ~0xf) == (listSensorLow.get(i) & ~0xf))
		        		{
		        			ValtaBexApplication.MyLog("mlog", "myu", "Exist listSensorLow "+listSensorLow.get(i));
	
		        			// The record is cleared before the dialog is shown. Because of that,
		        			// each low-voltage warning appears only once, even though getView runs
		        			// again every time the row is redrawn.
		        			SQLHelper.clearSensorLowVoltageNew(db, listSensorLowCam.get(i), listSensorLow.get(i));
		        			
		        			final Dialog dialogView = new Dialog(AccountNewMainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog);
							dialogView.setCancelable(false);

							TextView textView = (TextView)dialogView.findViewById(R.id.textView2);

							Button buttonOK = (Button)dialogView.findViewById(R.id.button1);
							buttonOK.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
								}
							});
							textView.setText(listSensorLowCam.get(i)+":"+cameraModel.getText()+" ["+order.getText()+"] ("+tmpText.getText()+") "+getString(R.string.my_sensor_low_voltage_2));
							dialogView.show();				
		        		}
		        	}
		        }
	        }
	        catch(Exception ex)
	        {	        	
	        }

	        return view;
	    }

	}
    
}
