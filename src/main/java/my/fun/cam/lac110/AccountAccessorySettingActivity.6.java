package my.fun.cam.lac110;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;

import java.io.File;
import java.util.ArrayList;

public class AccountAccessorySettingActivity extends Activity {
	/**
	 * These static fields are shared with other screens through the class. This method reads them
	 * without copying.
	 */
	public static RFModuleCustomInfo customInfo = null;
	public static RFModuleInfo info = null;
	String cameraID;
	CheckBox checkSoundLight;
	CheckBox checkEmail;
	CheckBox checkEmergency;
	CheckBox checkAssist;
	AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig;
	String 	account;
	String 	password;
	/**
	 * This flag is static, so it is shared by every instance of this activity.
	 */
	private static boolean isProgress = false;
	private final Handler handler;
    static int requestSeq = 0;

		public void UpdateLayout()
		{					
			
			FrameLayout layout = (FrameLayout)findViewById(R.id.layoutAlarmDelay);

			if (customInfo.getCategory() == 2)
			{
				layout.setVisibility(View.GONE);
			}
			else
			{
				layout.setVisibility(View.GONE);
			}
			
			// Values other than 0 and 1 leave the checkbox's visibility and checked state as they
			// were.
			if (customInfo.getOffline_alarm() == 1)
			{
				checkAssist.setVisibility(View.VISIBLE);
				checkAssist.setChecked(true);
			}
			else if (customInfo.getOffline_alarm() == 0)
			{
				checkAssist.setChecked(false);
				checkAssist.setVisibility(View.VISIBLE);
			}
			
			// The listener is attached after the initial setChecked calls above, so within one
			// call of this method restoring the stored state does not send a request. Only a later
			// user toggle does.
			checkAssist.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
					ValtaBexApplication.MyLog("e", "myu","checkAssist click");
					// isProgress and the wait UI are set on the UI thread before the worker
					// starts, so repeated toggles during a request can be held off by the wait
					// state.
					isProgress = true;
					setUIToWait(true);

					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							// requestSeq is static and is incremented on a worker thread. The
							// value travels in arg2 so the handler can tell which request a reply
							// belongs to.
							requestSeq++;
							message.arg2 = requestSeq;
							int i = 0;
							
							if (isChecked)
							{
								// The local model is updated before the request is sent, so it
								// holds the new value even when the request finally fails with the
								// code in arg1.
								customInfo.setOffline_alarm(1);	
								message.what = 2374923;
							}
							else
							{
								customInfo.setOffline_alarm(0);
								message.what = 2374923;
							}

							ValtaBexApplication.MyLog("e", "myu","checkAssist click2");
							// CheckmCamCtrlClient is called before each use of mCamCtrlClient,
							// including between login and retry, so every call goes through the
							// client that check leaves in place.
							ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
							i = ValtaBexApplication.mCamCtrlClient
									.RequestSetOfflineAlarmSwitch(cameraID, customInfo.getID(), isChecked);

							// Log in again and repeat the request while the session is rejected
							while (i == -1113
									|| i == -1114 
									|| i == -1117)
							{
								if (i == -1117)
								{
									i = 0;
								}
								else
								{
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

									i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
												SystemParameterUtil.getCountry(getApplicationContext()));
								}
								
								if (i == 0)
								{
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
									i = ValtaBexApplication.mCamCtrlClient.RequestSetOfflineAlarmSwitch(cameraID, customInfo.getID(), isChecked);
								}
							}
							ValtaBexApplication.MyLog("e", "myu","checkAssist click3 " + i);
							// arg1 carries the final result code, which is 0 or a server error
							// after retries. The handler decides what to show from it.
							message.arg1 = i;

							// The handler posts the result back to the UI thread, which is where
							// setUIToWait and isProgress are expected to be cleared.
							handler.sendMessage(message);
						}
					}).start();
				}
			});
			
			FrameLayout layoutSnap = (FrameLayout) findViewById(R.id.layoutSnap);
			layoutSnap.setVisibility(View.GONE);	
			
			// Everything that depends on info, including the sound, email and emergency listeners,
			// is skipped when info is null. The customInfo-based parts before and after this block
			// still run, so customInfo must be non-null whenever this method is called.
			if (info != null) 
			{	
				if (info.getPtztrack().getEnable() == 1) 
				{
					Button btn = (Button)findViewById(R.id.button4);
					// For example, cameraID "C1" and module ID 5 give <sdcard
					// path>/lac110_/snap/C1_5_ptz.jpg. The button keeps its default background
					// unless this file exists and decodes.
					String tmpImagePath = ValtaBexApplication.getSDcardPath()+"/lac110_/snap/"+ cameraID + "_"	+ info.getID() + "_ptz.jpg";							
					ValtaBexApplication.MyLog("e", "myu","tmpImagePath: " + tmpImagePath);

					File file = new File(tmpImagePath);

					if (file.exists()) 
					{
						ValtaBexApplication.MyLog("e", "myu","tmpImagePath exist: " + tmpImagePath);

						Drawable picture = Drawable.createFromPath(tmpImagePath);

						if (picture != null) 
						{
							// The cast assumes that createFromPath returns a BitmapDrawable for a
							// jpg file.
							Bitmap bmp = ((BitmapDrawable) picture).getBitmap();

							if (bmp != null) 
							{
								// The image is scaled to a fixed 120x120 without filtering, so
								// aspect ratio is not kept.
								bmp = Bitmap.createScaledBitmap(bmp, 120, 120, false);

								if (bmp != null) 
								{
									btn.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
								}
							}
						}
					}
				}

				if (info.getAlarmVoice() == 1) 
				{
					checkSoundLight.setVisibility(View.VISIBLE);
					checkSoundLight.setChecked(true);	
				}
				else 
				{
					checkSoundLight.setVisibility(View.VISIBLE);	
					checkSoundLight.setChecked(false);	
				}	
				
				if (info.getEmail() == 1) 
				{
					checkEmail.setVisibility(View.VISIBLE);	
					checkEmail.setChecked(true);
				}
				else 
				{
					checkEmail.setVisibility(View.VISIBLE);	
					checkEmail.setChecked(false);
				}
								
					
				// An enable value of 2 means emergency. Every other value is treated as normal and
				// leaves the alarm-plan row usable.
				if (info.getEnable() == 2) // Emergency alert
				{				
					checkEmergency.setVisibility(View.VISIBLE);	
					checkEmergency.setChecked(true);
					FrameLayout layout1 = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
					layout1.setBackgroundColor(Color.WHITE);
					((TextView)findViewById(R.id.TextView20)).setTextColor(Color.GRAY);
					((ImageButton)findViewById(R.id.ImageButton02)).setVisibility(View.GONE);
					// In emergency mode the alarm-plan row is greyed out, its arrow is hidden, and
					// it is disabled.
					layout1.setEnabled(false);							
				}
				else
				{
					checkEmergency.setVisibility(View.VISIBLE);	
					checkEmergency.setChecked(false);
					FrameLayout layout1 = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
					layout1.setBackgroundColor(Color.WHITE);
					((TextView)findViewById(R.id.TextView20)).setTextColor(Color.BLACK);
					((ImageButton)findViewById(R.id.ImageButton02)).setVisibility(View.VISIBLE);
					layout1.setEnabled(true);		
				
				}
				
				checkEmergency.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The row state is switched at once on the UI thread, before the server
						// answers, so the UI reflects the requested state even if the request
						// fails.
						if (isChecked) 
						{
							FrameLayout layout1 = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
							layout1.setBackgroundColor(Color.WHITE);
							((TextView)findViewById(R.id.TextView20)).setTextColor(Color.GRAY);
							((ImageButton)findViewById(R.id.ImageButton02)).setVisibility(View.GONE);
							layout1.setEnabled(false);	
						}
						else {						
							checkEmergency.setVisibility(View.VISIBLE);	
							checkEmergency.setChecked(false);
							FrameLayout layout1 = (FrameLayout)findViewById(R.id.layoutAlarmPlan);
							layout1.setBackgroundColor(Color.WHITE);
							((TextView)findViewById(R.id.TextView20)).setTextColor(Color.BLACK);
							((ImageButton)findViewById(R.id.ImageButton02)).setVisibility(View.VISIBLE);
							layout1.setEnabled(true);	
							
						}
						// When isDisableUnsupportedFunction is 1, only the module's enable state
						// is sent, through RequestCtrlRFModule: 2 for emergency on, 1 for off, for
						// a single-element ID list. Otherwise the whole info object is re-sent
						// with RequestAddRFModule.
						if (AccountNewMainActivity.isDisableUnsupportedFunction == 1)
						{	
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{		
									Message message = new Message();
									requestSeq++;
									message.arg2 = requestSeq;
									ArrayList<String> lstRFModule = null;
									int emergency = 1;
									
									if (isChecked)
									{
										emergency = 2;
										info.setEnable(2);									
									}
									else
									{
										emergency = 1;
										info.setEnable(1);
									}

									lstRFModule = new ArrayList<String>();

									// The module ID is sent as text, so an ID of 7 goes into the
									// list as "7".
									lstRFModule.add("" + info.getID());
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
									int i = ValtaBexApplication.mCamCtrlClient
											.RequestCtrlRFModule(cameraID, lstRFModule, emergency, 1);

									while (i == -1113
											|| i == -1114 
											|| i == -1117)
									{
										if (i == -1117)
										{
											i = 0;
										}
										else
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

											i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
														SystemParameterUtil.getCountry(getApplicationContext()));
										}
										
										if (i == 0)
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
											i = ValtaBexApplication.mCamCtrlClient
												.RequestCtrlRFModule(cameraID, lstRFModule, emergency, 1);
										}
									}

									message.what = 54323;
									message.arg1 = i;
									handler.sendMessage(message);
								}
							}).start();							
							
						}
						else
						{
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Message message = new Message();
									requestSeq++;
									message.arg2 = requestSeq;
								
									if (isChecked)
									{									
										info.setEnable(2);									
									}
									else
									{									
										info.setEnable(1);
									}
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
									int i = ValtaBexApplication.mCamCtrlClient
											.RequestAddRFModule(cameraID, info);

									while (i == -1113
											|| i == -1114 
											|| i == -1117)
									{
										if (i == -1117)
										{
											i = 0;
										}
										else
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

											i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
														SystemParameterUtil.getCountry(getApplicationContext()));
										}
										
										if (i == 0)
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
											i = ValtaBexApplication.mCamCtrlClient
												.RequestAddRFModule(cameraID,info);
										}
									}

									
									message.what = 54323;
									message.arg1 = i;
									handler.sendMessage(message);									
										
								}
							}).start();					
						}
					}
				});			
				
				checkSoundLight.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
						isProgress = true;
						setUIToWait(true);
						new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								Message message = new Message();
								requestSeq++;
								message.arg2 = requestSeq;
								
								if (isChecked)
								{									
									info.setAlarmVoice(1);	
								}
								else
								{									
									info.setAlarmVoice(0);
								}

								ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
								int i = ValtaBexApplication.mCamCtrlClient
										.RequestAddRFModule(cameraID, info);

								while (i == -1113
										|| i == -1114 
										|| i == -1117)
								{
									if (i == -1117)
									{
										i = 0;
									}
									else
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

										i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
													SystemParameterUtil.getCountry(getApplicationContext()));
									}
									
									if (i == 0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										i = ValtaBexApplication.mCamCtrlClient
											.RequestAddRFModule(cameraID,info);
									}
								}

								// Turning sound and light on reports with what = 93485768 rather
								// than the usual 54323, so the handler can react differently to
								// enabling.
								if (isChecked)
								{
									message.what = 93485768;
								}
								else
								{
									message.what = 54323;									
								}
			
								message.arg1 = i;
								handler.sendMessage(message);

								
							}
						}).start();								
					}
				}); 			


				
				checkEmail.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
						isProgress = true;
						setUIToWait(true);
						new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								Message message = new Message();
								requestSeq++;
								message.arg2 = requestSeq;
								
								if (isChecked)
								{									
									info.setEmail(1);	
									// Enabling email while the global alarm email address is empty
									// reports with what = 54325 instead of 54323. The request is
									// still sent in both cases. This needs alarmGlobalConfig to be
									// set before the box is toggled.
									if (alarmGlobalConfig.getAlarmEmail().length() == 0)
									{
										message.what = 54325;
									}
									else
									{
										message.what = 54323;	
									}
								}

								else
								{									
									info.setEmail(0);
									message.what = 54323;	
								}

								ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
								int i = ValtaBexApplication.mCamCtrlClient
										.RequestAddRFModule(cameraID, info);

								while (i == -1113
										|| i == -1114 
										|| i == -1117)
								{
									if (i == -1117)
									{
										i = 0;
									}
									else
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());

										i = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password,
													SystemParameterUtil.getCountry(getApplicationContext()));
									}
									
									if (i == 0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										i = ValtaBexApplication.mCamCtrlClient
											.RequestAddRFModule(cameraID,info);
									}
								}

								message.arg1 = i;
								handler.sendMessage(message);
							}
						}).start();		
					}
				});

			}
			
			TextView tv = (TextView)findViewById(R.id.textView4);
			// The channel title is trimmed so padding from the device is not displayed.
			tv.setText(customInfo.getChannel_title().trim());
	 
			tv = (TextView)findViewById(R.id.textView5);
			// Map the sensor category code to its display name
			String sAlarmType = "";
			// The category is compared as a string. Several codes share one label, for example 2,
			// 22, 32 and 40 all show DoorSensor.
			String sCategory = customInfo.getCategory()+"";
			ValtaBexApplication.MyLog("e", "myu","sAlarmType"+sCategory);
			// Category 0 and any code not listed below leave the type label empty.
			if (sCategory.equals("0"))
			{
			}
			else if (sCategory.equals("1")||sCategory.equals("23")||sCategory.equals("41"))
			{
				sAlarmType = getText(R.string.PIRMotionSensor).toString();
			}
			else if (sCategory.equals("2")||sCategory.equals("22")||sCategory.equals("32")||sCategory.equals("40"))
			{
				sAlarmType = getText(R.string.DoorSensor).toString();
			}
			else if (sCategory.equals("3")||sCategory.equals("27")||sCategory.equals("42"))
			{
				sAlarmType = getText(R.string.SmokeDetector).toString();
			}
			else if (sCategory.equals("4")||sCategory.equals("24")||sCategory.equals("48"))
			{
				sAlarmType = getText(R.string.RCSOSKey).toString();
			}			
			else if (sCategory.equals("5"))
			{
				sAlarmType = getText(R.string.my_socket).toString();
			}
			else if (sCategory.equals("46"))
			{
				sAlarmType = getText(R.string.my_smart_switch).toString();
			}			
			else if (sCategory.equals("6")||sCategory.equals("49"))
			{
				sAlarmType = getText(R.string.my_siren).toString();
			}
			else if (sCategory.equals("7")||sCategory.equals("50"))
			{
				sAlarmType = getText(R.string.WaterSensor).toString();
			}
			else if (sCategory.equals("29")||sCategory.equals("47"))
			{
				// Categories 29, 47 and 8 all show PanicButton.
				sAlarmType = getText(R.string.PanicButton).toString();
			}		
			else if (sCategory.equals("8"))
			{
				sAlarmType = getText(R.string.PanicButton).toString();
			}
			else if (sCategory.equals("9"))
			{
				sAlarmType = getText(R.string.SOSMedicalHelp).toString();
			}	
			else if (sCategory.equals("10"))
			{
				// Only category 10 also hides button2.
				sAlarmType = getText(R.string.my_sensor_ai_fd).toString();
				((Button)findViewById(R.id.button2)).setVisibility(View.GONE);
			}	
			else if (sCategory.equals("11"))
			{
				sAlarmType = getText(R.string.my_sensor_ai_ad).toString();
			}
			else if (sCategory.equals("36"))
			{
				sAlarmType = getText(R.string.my_sensor_ai_od).toString();
			}	
			else if (sCategory.equals("12")||sCategory.equals("26")||sCategory.equals("51")) // Water
			{
				sAlarmType = getText(R.string.Water_Detector).toString();
			}
			else if (sCategory.equals("13")) // Vibration
			{
				sAlarmType = getText(R.string.Vibration_Detector).toString();
			}
			else if (sCategory.equals("14"))
			{
				sAlarmType = getText(R.string.CID_Detector).toString();
			}			
			else if (sCategory.equals("15")||sCategory.equals("53")) // Temp
			{
				sAlarmType = getText(R.string.TEMP_Detector).toString();
			}			
			else if (sCategory.equals("25")||sCategory.equals("44"))
			{
				sAlarmType = getText(R.string.GasDetector).toString();
			}
			else if (sCategory.equals("30")||sCategory.equals("52"))
			{
				sAlarmType = getText(R.string.GlassBrokenSensor).toString();
			}	

            else if (sCategory.equals("31") ||sCategory.equals("45"))
            {
                    sAlarmType = getText(R.string.my_led).toString();                    
            }

            else if (sCategory.equals("62"))
            {
                    sAlarmType = getText(R.string.my_sensor_lock).toString();
            }
            
            else if (sCategory.equals("63"))
            {
                    sAlarmType = getText(R.string.my_doorbell).toString();
            }
			
			tv.setText(sAlarmType);
		}
	 
}
