package my.fun.cam.lac110;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.DevModuleFromCloud;
import com.ralnoria.cam_ctrl.FirmwareVersionResult;
import com.ralnoria.cam_ctrl.LinkageInfo;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.cam_ctrl.SensorAction;
import com.ralnoria.cam_ctrl.SensorAlarmDelay;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountAccessorySettingActivity extends Activity {

    public static int jqType = 0;
    public static String jqOther = "";

	
	static public AccountCameraListActivity.AccountCameraInfo camInfo = null;
	static public RFModuleCustomInfo customInfo = null;
	static public RFModuleInfo info = null;
	
	
	String account, password, cameraID;
	private static boolean isProgress = false;
	static int requestSeq = 0;
	private final Handler handler;

	
	CheckBox checkSoundLight, checkEmail, checkArmDelay, checkEmergency, checkSMS, checkAssist;
	
    int alarmPlanSupport;
	Button buttonAlwaysDisable;
	int armDelay;

	LinearLayout layoutSirenDelay;
	
	int isB13 = 0;
	AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig;
		
	LinkageInfo videoLinkageInfo = new LinkageInfo();
	
	class MySirenDelay{
		long sensorID = 0;
		int delay = 0;
	}
	
    String selectedVideoLinkageCamera;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

    	
		// If the send-log flag is still 1, it is reset to 0 and the screen closes at once, before
		// any layout is set. The next launch therefore proceeds normally.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			
			return;

		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_accessory_setting);

        ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity.isDisableUnsupportedFunction " + AccountNewMainActivity.isDisableUnsupportedFunction);

        // -1 marks "not loaded yet". It stays -1 if the cloud module list has no entry matching
        // this accessory.
        jqType = -1;

		layoutSirenDelay = (LinearLayout) findViewById(R.id.layoutSirenDelay);

		layoutSirenDelay.setVisibility(View.GONE);

		buttonAlwaysDisable = (Button)findViewById(R.id.button31); 
        checkSoundLight = (CheckBox) findViewById(R.id.checkBox1);
        checkEmail = (CheckBox) findViewById(R.id.CheckBox01);
        checkArmDelay = (CheckBox) findViewById(R.id.CheckBox02);
        checkEmergency = (CheckBox) findViewById(R.id.CheckBox03);
        checkSMS = (CheckBox) findViewById(R.id.CheckBox05);
        checkAssist = (CheckBox) findViewById(R.id.CheckBox06);
        checkSoundLight.setVisibility(View.GONE);
        checkEmail.setVisibility(View.GONE);
        checkEmergency.setVisibility(View.GONE);
        checkSMS.setVisibility(View.GONE);
        checkAssist.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		cameraID = extras.getString("cameraID");
		password = extras.getString("password");
		account = extras.getString("account");
		
		ValtaBexApplication.MyLog("e", "myu", "AccountAccessorySettingActivity.info onCreate " + info);

		((FrameLayout)findViewById(R.id.layoutDeleteCam)).setVisibility(View.GONE);
		((FrameLayout)findViewById(R.id.layoutDeleteGW)).setVisibility(View.GONE); 
		
		// cameraID is compared as text, not as a number. Any ID that sorts between these two
		// strings, including longer strings with the same prefix, counts as in range. The same
		// applies to the 1212250000-1212259999 range checks below.
		if ((cameraID.compareTo("1212259000") >= 0) && (cameraID.compareTo("1212259999") <= 0)) {
			((FrameLayout)findViewById(R.id.layoutSound)).setVisibility(View.GONE);
		}

		if (AccountNewMainActivity.isDisableUnsupportedFunction == 1) {
			((FrameLayout)findViewById(R.id.layoutAlarmDelay)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSound)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutPTZ)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutAlarmPlan)).setVisibility(View.GONE);
		}
		
		((FrameLayout)findViewById(R.id.layoutEmail)).setVisibility(View.GONE);
		((FrameLayout)findViewById(R.id.layoutSMS)).setVisibility(View.GONE);
		
		// Category 31 gets only the shared layout update and returns early, so no network thread
		// is started for it.
		if ((customInfo != null) && (customInfo.getCategory() == 31)) {
			
			UpdateLayout();

			
			((FrameLayout)findViewById(R.id.layout24hr)).setVisibility(View.GONE);


			((FrameLayout)findViewById(R.id.layoutAlarmPlan)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutAlarmDelay)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSound)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSMS)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutEmail)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutPTZ)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSituation)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutVideoLinkage)).setVisibility(View.GONE);
			
			// Categories 6, 49 and 63 only show a name and a delete option. They also return
			// before any network work.
			return;
		} else if ((customInfo != null) && ((customInfo.getCategory() == 6) || (customInfo.getCategory() == 49) || (customInfo.getCategory() == 63))) {
			((FrameLayout)findViewById(R.id.layoutDeleteCam)).setVisibility(View.VISIBLE);
			((FrameLayout)findViewById(R.id.layoutSituation)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layout24hr)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutAlarmDelay)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSound)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutSMS)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutEmail)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutPTZ)).setVisibility(View.GONE);
			((FrameLayout)findViewById(R.id.layoutVideoLinkage)).setVisibility(View.GONE);
			

			((TextView)findViewById(R.id.textView4)).setText(customInfo.getChannel_title().trim());
			String sName = "";
			// The category is turned into text and matched against the codes below. Unknown codes,
			// and 0, leave the name empty.
			String sAlarmType = ""+customInfo.getCategory();
			ValtaBexApplication.MyLog("e", "myu", "sAlarmType"+sAlarmType);
			if (sAlarmType.equals("0")) {
			}else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41")) {
				sName = getText(R.string.PIRMotionSensor).toString();
			}else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40")) {
				sName = getText(R.string.DoorSensor).toString();		
			}else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42")) {
				sName = getText(R.string.SmokeDetector).toString();
			}else if (sAlarmType.equals("4") || sAlarmType.equals("24") || sAlarmType.equals("48")) {
				sName = getText(R.string.RCSOSKey).toString();
			}else if (sAlarmType.equals("5")) {
				sName = getText(R.string.my_socket).toString();
			}else if (sAlarmType.equals("46")) {
				sName = getText(R.string.my_smart_switch).toString();
			}else if (sAlarmType.equals("6") || sAlarmType.equals("49")) {
				sName = getText(R.string.my_siren).toString();
			}else if (sAlarmType.equals("7") || sAlarmType.equals("50")) {
				sName = getText(R.string.WaterSensor).toString();	
			}else if (sAlarmType.equals("29") || sAlarmType.equals("47")) {
				sName = getText(R.string.PanicButton).toString();
			}else if (sAlarmType.equals("8")) {
				sName = getText(R.string.PanicButton).toString();
			}else if (sAlarmType.equals("9")) {
				sName = getText(R.string.SOSMedicalHelp).toString();				
			}else if (sAlarmType.equals("10")) {
				// Category 10 additionally hides both delete layouts and button2.
				sName = getText(R.string.my_sensor_ai_fd).toString();
				((FrameLayout)findViewById(R.id.layoutDeleteCam)).setVisibility(View.GONE); 
				((FrameLayout)findViewById(R.id.layoutDeleteGW)).setVisibility(View.GONE);
				((Button)findViewById(R.id.button2)).setVisibility(View.GONE);
			}else if (sAlarmType.equals("11")) {
				sName = getText(R.string.my_sensor_ai_ad).toString();
			}else if (sAlarmType.equals("36")) {
				sName = getText(R.string.my_sensor_ai_od).toString();
			}else if (sAlarmType.equals("12")  || sAlarmType.equals("26") || sAlarmType.equals("51")) {
				sName = getText(R.string.Water_Detector).toString();
				
			}else if (sAlarmType.equals("13")) {
				sName = getText(R.string.Vibration_Detector).toString();
				
			}else if (sAlarmType.equals("14")) {
				sName = getText(R.string.CID_Detector).toString();
				
			}else if (sAlarmType.equals("15") || sAlarmType.equals("53")) {
				sName = getText(R.string.TEMP_Detector).toString();
				
			}else if (sAlarmType.equals("25") || sAlarmType.equals("44")) {
				sName = getText(R.string.GasDetector).toString();	
				
			}else if (sAlarmType.equals("30") || sAlarmType.equals("52")) {
				sName = getText(R.string.GlassBrokenSensor).toString();	
			}else if (sAlarmType.equals("31") || sAlarmType.equals("45")) {
				sName = getText(R.string.my_led).toString();
			}else if (sAlarmType.equals("62")) {
				sName = getText(R.string.my_sensor_lock).toString();
				
			}else if (sAlarmType.equals("63")) {
				sName = getText(R.string.my_doorbell).toString();
			}

			((TextView)findViewById(R.id.textView5)).setText(sName);

			return;
		}
		if (info != null) {
			ValtaBexApplication.MyLog("e", "myu", "info.getAlarmVoice() " + info.getAlarmVoice());
			ValtaBexApplication.MyLog("e", "myu", "info.getCategory() " + info.getCategory());
			ValtaBexApplication.MyLog("e", "myu", "info.getChannel() " + info.getChannel());
			ValtaBexApplication.MyLog("e", "myu", "info.getEmail() " + info.getEmail());
			ValtaBexApplication.MyLog("e", "myu", "info.getEnable() " + info.getEnable());
			// getPtztrack() is dereferenced without a null check whenever info is set.
			ValtaBexApplication.MyLog("e", "myu", "info.getPtztrack().getX() " + info.getPtztrack().getX());
			ValtaBexApplication.MyLog("e", "myu", "info.getPtztrack().getY() " + info.getPtztrack().getY());
		}
		
		FrameLayout layoutEmail = (FrameLayout)findViewById(R.id.layoutEmail);
		FrameLayout layoutPTZ = (FrameLayout)findViewById(R.id.layoutPTZ);
		
		FrameLayout layoutSound = (FrameLayout)findViewById(R.id.layoutSound);
		
		
		((FrameLayout)findViewById(R.id.layoutVideoLinkage)).setVisibility(View.GONE);
		if (camInfo != null) {

			if (camInfo.devType == 2 || camInfo.devType == 4) {
				layoutPTZ.setVisibility(View.GONE);
				layoutEmail.setVisibility(View.GONE); 
			}
		}
		
		if ((cameraID.compareTo("1212250000") >= 0) && (cameraID.compareTo("1212259999") <= 0)) {
			((FrameLayout)findViewById(R.id.layoutDeleteGW)).setVisibility(View.VISIBLE); 
			if (info != null) {
				if (info.getEnable() == 3) {
					buttonAlwaysDisable.setText(R.string.my_accessory_enable);
					buttonAlwaysDisable.setTextColor(Color.BLACK);
					buttonAlwaysDisable.setBackgroundResource(R.drawable.my_button_left_white);
				}else{
					buttonAlwaysDisable.setText(R.string.my_accessory_disable);
					buttonAlwaysDisable.setTextColor(Color.WHITE);
					buttonAlwaysDisable.setBackgroundResource(R.drawable.my_button_left_gray);
				}
			}
		}else{
			((FrameLayout)findViewById(R.id.layoutDeleteCam)).setVisibility(View.VISIBLE);
		}
		
		FrameLayout layoutSMS = (FrameLayout)findViewById(R.id.layoutSMS);
		// The SMS option is kept only when the locale string contains "zh_CN".
		if (!getLocalLanguage().contains("zh_CN")) { 
			layoutSMS.setVisibility(View.GONE);
		}

		UpdateLayout();
		isProgress = true;
		// The wait UI is shown here. The handler message sent at the end of the worker thread is
		// what ends it.
		setUIToWait(isProgress); 

		new Thread(new Runnable() {

			public void run() {
				Message msg = new Message();

				// requestSeq is static and is incremented from worker threads. The value copied
				// into arg2 tags this request so the handler can tell which request a reply
				// belongs to.
				requestSeq++;
				msg.arg2 = requestSeq;

				// The linkage ability and configuration are queried only for IDs in the gateway
				// range. The results are reset first so an earlier screen's selection never
				// carries over.
				if (cameraID.compareTo("1212250000") >= 0 && cameraID.compareTo("1212259999") <= 0) {
					videoLinkageInfo = new LinkageInfo();
					selectedVideoLinkageCamera = "";

					java.util.ArrayList<String> listLinkageAbility = new ArrayList<String>();

					ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
					int ret = ValtaBexApplication.mCamCtrlClient.RequestGetLinkageAbility(cameraID, listLinkageAbility);
					if (ret == 0 && listLinkageAbility.size() > 0) {
	                    ValtaBexApplication.MyLog("mlog", "myu", "listLinkageAbility " + listLinkageAbility.get(0));

						// An empty first ability string means no linkage support, and the linkage
						// layout stays hidden.
						if (listLinkageAbility.get(0).length() > 0) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									

									// IDs in the 1212259000-1212259999 sub-range never show the
									// video linkage layout, even when linkage is supported.
									if ((cameraID.compareTo("1212259000") >= 0) && (cameraID.compareTo("1212259999") <= 0)) {
									}else{
										((FrameLayout)findViewById(R.id.layoutVideoLinkage)).setVisibility(View.VISIBLE);
									}
								}
							});
							
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							java.util.ArrayList<LinkageInfo> listLinkageConfigure = new ArrayList<LinkageInfo>();
							ret = ValtaBexApplication.mCamCtrlClient.RequestGetLinkageConfigure(cameraID, listLinkageConfigure);
							if (ret == 0 && listLinkageConfigure.size() > 0) {
								for (int i=0; i<listLinkageConfigure.size(); i++) {
									LinkageInfo tmpInfo = listLinkageConfigure.get(i);
				                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure tmpInfo moduleID " + tmpInfo.moduleID);
				                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure tmpInfo cameraID " + tmpInfo.cameraID);
				                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetLinkageConfigure tmpInfo index " + tmpInfo.index);
				                    
				                    // moduleID is a string here, so the numeric accessory ID is
				                    // turned into text for the comparison. The first match wins.
				                    if (tmpInfo.moduleID.equals("" + customInfo.getID())) {
				                    	selectedVideoLinkageCamera = tmpInfo.cameraID;
				                    	videoLinkageInfo = tmpInfo;
				                    	
				                    	runOnUiThread(new Runnable() {

											@Override
											public void run() {
												((TextView)findViewById(R.id.textView48)).setText(selectedVideoLinkageCamera);
											}
				                    	});
				                    	break;
				                    }
								}
							}
						}
						
					}
				}

				java.util.ArrayList<DevModuleFromCloud> tmpCustomInfo = new java.util.ArrayList<DevModuleFromCloud>();

				ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
				ValtaBexApplication.mCamCtrlClient.RequestGetDevModuleFromCloud(cameraID, tmpCustomInfo);
				for (int i=0; i<tmpCustomInfo.size(); i++) {
					DevModuleFromCloud tmpInfo = tmpCustomInfo.get(i);
					// Here moduleID is compared numerically, unlike the linkage list above. Only
					// the first match updates jqType and jqOther.
					if (tmpInfo.moduleID == customInfo.getID()) {
						jqType = tmpCustomInfo.get(i).jqType;
						jqOther = tmpCustomInfo.get(i).jqOther;

		                ValtaBexApplication.MyLog("mlog", "myu", "jqType jqOther " + jqType + " " + jqOther);

						
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								TextView textJQ = (TextView)findViewById(R.id.textView43);
								
								if (jqType == 0) {
									textJQ.setText(R.string.my_jq_0);
								}else if (jqType == 1) {
									textJQ.setText(R.string.my_jq_1);
								}else if (jqType == 2) {
									textJQ.setText(R.string.my_jq_2);
								}else if (jqType == 3) {
									textJQ.setText(R.string.my_jq_3);
								}else if (jqType == 4) {
									textJQ.setText(R.string.my_jq_4);
								}else if (jqType == 5) {
									textJQ.setText(R.string.my_jq_5);
								}else if (jqType == 6) {
									textJQ.setText(R.string.my_jq_6);
								}else if (jqType == 7) {

									
									// Type 7 appends the free text in jqOther in parentheses.
									// jqType values outside 0-8 leave the label unchanged.
									textJQ.setText(getString(R.string.my_jq_7) + "(" + jqOther + ")");
								}else if (jqType == 8) {
									textJQ.setText(R.string.my_jq_8);
								}
								
							}
						});
						
						break;
					}
				}

				ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
				FirmwareVersionResult retVersion = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
		    	int ret = retVersion.getResult();
		    	// Retry loop: -1117 is treated as success and the query is simply repeated. -1113
		    	// and -1114 trigger a fresh login, and the query is repeated only if that login
		    	// returns 0. Any other login result leaves the loop with that code, so ret may end
		    	// up as a login error rather than a query result.
		    	while (ret == -1113 || ret == -1114 || ret == -1117) {
			    	if (ret == -1117) {
			    		ret = 0; 
			    	}else{ 
						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
			    	}

			    	if (ret == 0) {

						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
				    	retVersion = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(cameraID);
				    	ret = retVersion.getResult();
			    	}
		    	}
		    	if (ret == 0) {
		            ValtaBexApplication.MyLog("e", "myu", "retVersion.getCur_ver() " + retVersion.getCur_ver());
		            
		            // The version string is compared by fixed character positions, so it must be
		            // at least 10 characters long or substring throws. The comparisons are
		            // lexicographic on digit text: for example, characters 1-3 "800" with
		            // characters 8-9 "05" pass. Characters 5-6 of "03" or higher pass on their
		            // own, and so do characters 8-9 of "15" or higher.
		            if ((retVersion.getCur_ver().substring(5, 7).compareTo("03") >= 0) || (retVersion.getCur_ver().substring(1, 4).compareTo("800") >= 0 && retVersion.getCur_ver().substring(8, 10).compareTo("05") >= 0) || (retVersion.getCur_ver().substring(8, 10).compareTo("15") >= 0)) {
		    			// isB13 is set to 1 only on this path. Older firmware never shows the
		    			// siren delay row or runs the sensor-action and alarm-delay queries.
		    			isB13 = 1;
						runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
	
				    			layoutSirenDelay.setVisibility(View.VISIBLE);
	
							}
						});
						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
						java.util.ArrayList<SensorAction> listSensorAction = new ArrayList<SensorAction>();
						// The second argument, 1, selects which sensor action to fetch. Only the
						// first returned action is parsed below.
						ret = ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, 1, listSensorAction);
						while (ret == -1113 || ret == -1114 || ret == -1117) {
					    	if (ret == -1117) {
					    		ret = 0; 
					    	}else{
								ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					    	}
	
					    	if (ret == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, 1, listSensorAction);

					    	}
						}
						if (ret == 0) {
							int retDelayTime = 0;
							
							if (listSensorAction.size() > 0) {
								
								String sAction = listSensorAction.get(0).getAction();
								try {
									JSONObject jsonObject = new JSONObject(sAction); 
									
									// The expected action JSON is
									// {"siren_delay":[{"s":sensorID,"d":delay},...]}. A missing
									// key or a malformed entry throws JSONException, which is only
									// printed, so the delay text may stay unset.
									JSONArray array=jsonObject.getJSONArray("siren_delay");
	
									
									for (int i=0;i<array.length();i++) { 
									final MySirenDelay tmpDelay = new MySirenDelay();
									JSONObject jsonObject2=array.getJSONObject(i);

									tmpDelay.sensorID = jsonObject2.getInt("s");
									tmpDelay.delay = jsonObject2.getInt("d");									
									
									
									// Every matching entry posts its delay, so with duplicate
									// sensor IDs the last one shown wins.
									if (tmpDelay.sensorID == customInfo.getID()) {
										retDelayTime = 1;

										runOnUiThread(new Runnable() {

											@Override
											public void run() {

												
												((TextView)findViewById(R.id.TextView24)).setText(tmpDelay.delay + "");
											}
										});
									}
	
									}
	
								} catch (JSONException e) {
									e.printStackTrace();
								}
	
	
							}

							// With no matching entry, the siren delay is shown as 0. This only
							// happens when the action query finally succeeded.
							if (retDelayTime == 0) { 
								runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										((TextView)findViewById(R.id.TextView24)).setText("0");
									}
								});		

							}
						}
		    	


					ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());

					final java.util.ArrayList<SensorAlarmDelay> listSensorAlarmDelay = new ArrayList<SensorAlarmDelay>();
					ret = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmDelay(cameraID, customInfo.getID(), listSensorAlarmDelay);
					
					while (ret == -1113 || ret == -1114 || ret == -1117) {
				    	if (ret == -1117) {
				    		ret = 0;
				    	}else{ //登录
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
				    	}

				    	if (ret == 0) {
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							ret = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmDelay(cameraID, customInfo.getID(), listSensorAlarmDelay);
				    		
				    	}
					}

					
					// The alarm plan and alarm delay rows are shown whatever RequestGetAlarmDelay
					// returned. Only a non-empty list with enable_delay above 0 checks the box and
					// fills in the time.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							FrameLayout layoutAlarmPlan = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
							
							if (info != null) {
								if (info.getEnable() != 2) {
									layoutAlarmPlan.setBackgroundColor(Color.WHITE);
								}
							}
							alarmPlanSupport = 1;
			    			if (AccountNewMainActivity.isDisableUnsupportedFunction != 1) {
				    			layoutAlarmPlan.setVisibility(View.VISIBLE);
			    			}

							FrameLayout layoutAlarmDelay = (FrameLayout)findViewById(R.id.layoutAlarmDelay);
			    			if (AccountNewMainActivity.isDisableUnsupportedFunction != 1) {
				    			layoutAlarmDelay.setVisibility(View.VISIBLE);
			    			}
			    			
			    			if (listSensorAlarmDelay.size() > 0) {
								if (listSensorAlarmDelay.get(0).getEnable_delay() > 0) {
									checkArmDelay.setChecked(true);
									((TextView)findViewById(R.id.TextView01)).setText(listSensorAlarmDelay.get(0).getDelay_time() + "");
								}
			    			}

							// The listener is attached after setChecked, so restoring the saved
							// state does not trigger a set request.
							checkArmDelay.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked == true) {
										// Checking the box opens the delay input. Unchecking sends
										// delay 0 with enable 0 from a new thread and reports the
										// outcome as 54541, with the result code in arg1.
										OnClickInputAlarmDelay(null);
									}else{ 
										isProgress = true;
										setUIToWait(isProgress);
										new Thread(new Runnable() {

											public void run() {
												Message msg = new Message();

												requestSeq++;
												msg.arg2 = requestSeq;

												ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
												int ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmDelay(cameraID, customInfo.getID(), 0, 0);

												while (ret == -1113 || ret == -1114 || ret == -1117) {
											    	if (ret == -1117) {
											    		ret = 0;
											    	}else{
														ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
														ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
											    	}

											    	if (ret == 0) {
														ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());

														ret = ValtaBexApplication.mCamCtrlClient.RequestSetAlarmDelay(cameraID, customInfo.getID(), 0, 0);

											    	}
												}

												// armDelay is cleared whatever the set request
												// returned.
												armDelay = 0;
												msg.what = 54541;
												msg.arg1 = ret;

												handler.sendMessage(msg);
											};
										}).start();
									}

								}
							});
						}
					});

					}
				}
				
				
				// The alarm configuration is skipped entirely when unsupported functions are
				// disabled.
				if (AccountNewMainActivity.isDisableUnsupportedFunction == 1) { 
				}else {


					ArrayList<String> listAll = new ArrayList<String>();
					// listAll is filled with this accessory's ID but is not passed to any call
					// here.
					listAll.add(""+customInfo.getID());

					ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
					AlarmGlobalConfigureResult configResult = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(cameraID);
					// The same retry pattern as the firmware query, but the code is kept inside
					// configResult through setResult. A failed login therefore ends the loop with
					// configResult holding the login error and no fresh configuration.
					while (configResult.getResult() == -1113 || configResult.getResult() == -1114 || configResult.getResult() == -1117) {
				    	if (configResult.getResult() == -1117) {
				    		configResult.setResult(0);
				    	}else{
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							configResult.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext())));
				    	}

				    	if (configResult.getResult() == 0) {
							ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
							configResult = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(cameraID);
				    	}
					}
					// -1112 and -1122 each get exactly one more plain query, with no login first.
					// Whatever that query returns is used as it stands.
					if (configResult.getResult() == -1112) {
						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
						configResult = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(cameraID);
					}
					else if(configResult.getResult() == -1122) {
						ValtaBexApplication.CheckmCamCtrlClient(account,password, getApplicationContext());
						configResult = ValtaBexApplication.mCamCtrlClient.RequestGetAlarmConfigure(cameraID);
					}
					
					alarmGlobalConfig = configResult.getAlarmcfg();
					
					// When myAccessoryHC is 1, the fetched configuration is replaced by fixed
					// values and the result is forced to 0. This lets the handler take the success
					// path without server data.
					if (ValtaBexApplication.myAccessoryHC == 1) {
						alarmGlobalConfig = new 	AlarmGlobalConfigureResult.AlarmGlobalConfigure();
						alarmGlobalConfig.setAlarmEmail("test@gmail.com");
						
						alarmGlobalConfig.setAlarmDelay(30);
						
						configResult.setResult(0);
						
					}

					msg.what = 54322;
					msg.arg1 = configResult.getResult();
				}

				// With unsupported functions disabled, no configuration is fetched. The handler
				// still receives 54322 with result 0, so alarmGlobalConfig stays as it was.
				if (AccountNewMainActivity.isDisableUnsupportedFunction == 1) {
					msg.what = 54322;
					msg.arg1 = 0;
				}

				// Exactly one message leaves this thread. Its what is 54322 whenever the
				// configuration branch or the disabled branch set it, otherwise it is 0.
				handler.sendMessage(msg);
			};
		}).start();
	}

}
