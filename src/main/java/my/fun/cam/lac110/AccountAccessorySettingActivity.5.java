package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.ralnoria.cam_ctrl.AlarmGlobalConfigureResult;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.SensorAction;
import com.ralnoria.usersysclient.UserDetail;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for an accessory's alarm settings. Each change runs its network request on a new thread,
 * retries after logging in again, and reports the result code to handler.
 */
public class AccountAccessorySettingActivity extends Activity{
	private static String[] listDelay={"15s","30s","60s"};
	/**
	 * Index 0 is a localized label rather than a number. The code below relies on it being at
	 * position 0.
	 */
	private static String[] listDelaySiren={ValtaBexApplication.mContext.getString(R.string.my_no_delay),"15s","30s","60s"};
	/**
	 * Static, and read by the worker threads below, so it must be set before any dialog here is
	 * used.
	 */
	public static RFModuleCustomInfo customInfo=null;
	private static boolean isProgress=false;
	static int requestSeq = 0;

	/**
	 * One element of the "siren_delay" JSON array: "s" is the sensor ID and "d" is the delay.
	 */
	class MySirenDelay{
		long sensorID=0;
		int delay=0;
	}
	int isB13=0;
	String cameraID;
	String password;
	String account;
	UserDetail myUserDetail;
	int armDelay;
	AlarmGlobalConfigureResult.AlarmGlobalConfigure alarmGlobalConfig;
	private final Handler handler;

	/**
	 * Opens a dialog to enter an alarm delay, either typed or picked from listDelay. A nonempty
	 * value is sent to the camera in the background.
	 */
	public void OnClickInputAlarmDelay(View v)
    {
		final Dialog dialog0;
		final Button btnInputOK, btnInputCancel,btnSelectDelay;
		final EditText EditTextInput;
		dialog0 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog0.setContentView(R.layout.account_dialog_one_edittext_select);
		dialog0.setCancelable(false);
		TextView textView1=(TextView) dialog0.findViewById(R.id.textView1);
		textView1.setText(getString(R.string.my_input_alarm_delay));

		EditTextInput=(EditText) dialog0.findViewById(R.id.editText1);
		EditTextInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

		btnSelectDelay=(Button) dialog0.findViewById(R.id.button3); 
		btnSelectDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AccountAccessorySettingActivity.this)
				.setTitle("")
				.setIcon(R.drawable.ic_launcher)
				.setItems(listDelay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog0, int which) {
						ValtaBexApplication.MyLog("i", "myu", "i"+which);
						EditTextInput.setText(listDelay[which]);
					}
				}).show();
			}
		});
		btnInputOK=(Button) dialog0.findViewById(R.id.button1); btnInputCancel=(Button) dialog0.findViewById(R.id.button2);

		btnInputOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog0.dismiss();
			}
		});
		btnInputCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field shows an error dialog and keeps the input dialog open.
				if(EditTextInput.getText().toString().length()==0)
				{
					final Dialog dialog1;
					dialog1 = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.setContentView(R.layout.account_dialog);
					dialog1.setCancelable(false);

					TextView tmpTextView=(TextView) dialog1.findViewById(R.id.textView2);
					Button btnQuitG=(Button) dialog1.findViewById(R.id.button1); 
					btnQuitG.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					tmpTextView.setText(R.string.my_error_select_arm_delay);
					dialog1.show();
				}
				else
				{
					dialog0.dismiss();
					// The wait state is set before the thread starts. The handler is expected to
					// clear it when the result message arrives.
					isProgress=true; setUIToWait(isProgress);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							// requestSeq is static and shared by every request, and arg2 carries
							// its value with the result message.
							requestSeq++; msg.arg2=requestSeq;
							int ret=0;
							{
								ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
								// The typed text is stripped of every non-digit before parsing, so
								// a picked entry such as "30s" is sent as 30. Text with no digits
								// at all makes the parse throw on this worker thread.
								ret=ValtaBexApplication.mCamCtrlClient.RequestSetAlarmDelay(cameraID, customInfo.getID(), 1, Integer.parseInt(EditTextInput.getText().toString().replaceAll("[^0-9]", "")));
								// retry after re-login while the session is reported lost
								while(ret==-1113||ret==-1114||ret==-1117)
								{
									if(ret==-1117)
									{
										ret=0;
									}
									else
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										ret=ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
									}
									if(ret==0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										ret=ValtaBexApplication.mCamCtrlClient.RequestSetAlarmDelay(cameraID, customInfo.getID(), 1, Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")));
									}
								}
							}
            				// armDelay is set from the input even when the request failed. It is
            				// written on this worker thread.
            				armDelay=Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")).intValue();
							// The handler receives the final return code in arg1, whether the
							// request succeeded or not.
							msg.what=54541;msg.arg1=ret;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
		dialog0.show();
    }	
	/**
	 * Refreshes myUserDetail from the user system in the background and sends the result code to
	 * handler.
	 */
	public void OnClickSMSAlarm(View v)
	{
		isProgress=true;setUIToWait(isProgress);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++; msg.arg2=requestSeq;
				int ret=0;
				ValtaBexApplication.CheckmUserSysClient(account,password,getApplicationContext());
				ret=ValtaBexApplication.mUserSysClient.RequestUserDetail(myUserDetail);
				// The user-system client reports a lost session as -113 or -114. It logs in again
				// and repeats the detail request until some other code is returned.
				while(ret==-113||ret==-114)
				{
					ValtaBexApplication.CheckmUserSysClient(account,password,getApplicationContext());
					ret=ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(getApplicationContext()), SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if(ret==0)
					{
						ret=ValtaBexApplication.mUserSysClient.RequestUserDetail(myUserDetail);
					}
				}
				msg.what = 54678;
				msg.arg1=ret;
				handler.sendMessage(msg);
			}
		}).start();

	}
	/**
	 * Same dialog flow as the alarm delay, but the chosen value is merged into the siren_delay
	 * JSON of the sensor action.
	 */
	public void OnClickInputSirenDelay(View v)
    {
		// Siren delay can only be set when isB13 is nonzero, so the tap is ignored otherwise.
		if(isB13==0)return;
		final Dialog dialog0;
		final Button btnInputOK, btnInputCancel,btnSelectDelay;
		final EditText EditTextInput;
		dialog0 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog0.setContentView(R.layout.account_dialog_one_edittext_select);
		dialog0.setCancelable(false);
		TextView textView1=(TextView) dialog0.findViewById(R.id.textView1);
		textView1.setText(getString(R.string.my_input_siren_delay));

		EditTextInput=(EditText) dialog0.findViewById(R.id.editText1);
		EditTextInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

		btnSelectDelay=(Button) dialog0.findViewById(R.id.button3); 
		btnSelectDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AccountAccessorySettingActivity.this)
				.setTitle("")
				.setIcon(R.drawable.ic_launcher)
				.setItems(listDelaySiren, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog0, int which) {
						ValtaBexApplication.MyLog("i", "myu", "i"+which);
						EditTextInput.setText(listDelaySiren[which]);
					}
				}).show();
			}
		});
		btnInputOK=(Button) dialog0.findViewById(R.id.button1); btnInputCancel=(Button) dialog0.findViewById(R.id.button2);

		btnInputOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog0.dismiss();
			}
		});
		btnInputCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(EditTextInput.getText().toString().length()==0)
				{
					final Dialog dialog1;
					dialog1 = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.setContentView(R.layout.account_dialog);
					dialog1.setCancelable(false);

					TextView tmpTextView=(TextView) dialog1.findViewById(R.id.textView2);
					Button btnQuitG=(Button) dialog1.findViewById(R.id.button1); 
					btnQuitG.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					tmpTextView.setText(R.string.my_error_select_siren_delay);
					dialog1.show();
				}
				else
				{
					dialog0.dismiss();
					isProgress=true; setUIToWait(isProgress);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							requestSeq++; msg.arg2=requestSeq;
							int ret=0;
							{
								ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
								// Siren delays for all accessories are read from the action stored
								// under sensor 1.
								long sensorID=1;
								ArrayList<SensorAction> sensorActionList=new ArrayList<SensorAction>();
								ret=ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, sensorID, sensorActionList);
								// retry after re-login while the session is reported lost
								while(ret==-1113||ret==-1114||ret==-1117)
								{
									if(ret==-1117)
									{
										ret=0;
									}
									else
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										ret=ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
									}
									if(ret==0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
										ret=ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, sensorID, sensorActionList);
									}
								}
								if(ret==0)
								{
									String action="";
									boolean isDeviceSet=false;
									ArrayList<MySirenDelay> sirenDelaylist=new ArrayList<MySirenDelay>();
									if(sensorActionList.size()>0)
									{
										JSONObject sirenDelay=null;
										// Only the first returned action is read. A JSON error is
										// caught after any entries parsed so far were added, and
										// the rest are dropped.
										String jsonStr=sensorActionList.get(0).getAction();

										try {
											sirenDelay=new JSONObject(jsonStr);
											JSONArray tmpValueArray=sirenDelay.getJSONArray("siren_delay");
											for (int i = 0; i < tmpValueArray.length(); i++) {
												MySirenDelay mySirenDelay=new MySirenDelay();
												JSONObject tmpObject=tmpValueArray.getJSONObject(i);
												mySirenDelay.sensorID=tmpObject.getInt("s");
												mySirenDelay.delay=tmpObject.getInt("d");
												// Only the entry for this accessory's ID takes the
												// new delay. Entries for other sensors are copied
												// unchanged so that the rewrite below keeps them.
												if(mySirenDelay.sensorID==customInfo.getID())
												{
													isDeviceSet=true;
													// The first entry of listDelaySiren is the localized
													// no-delay label, which holds no digits, so it is
													// matched by exact text and stored as 0 instead of
													// being parsed.
													if(EditTextInput.getText().toString().equals(listDelaySiren[0]))
													{
														mySirenDelay.delay=0;
													}
													else
													{
														mySirenDelay.delay=Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")).intValue();
													}
													isDeviceSet=true;
												}
												sirenDelaylist.add(mySirenDelay);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// No existing entry matched, or the stored action was empty or
									// unparsable, so an entry for this accessory is appended.
									if(isDeviceSet==false)
									{
										MySirenDelay mySirenDelay=new MySirenDelay();
										mySirenDelay.sensorID=customInfo.getID();
										if(EditTextInput.getText().toString().equals(listDelaySiren[0]))
										{
											mySirenDelay.delay=0;
										}
										else
										{
											mySirenDelay.delay=Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")).intValue();
										}
										sirenDelaylist.add(mySirenDelay);
									}
									// The list always holds at least the entry for this accessory
									// here. For example, entries (0,15) and (1,0) give
									// {"siren_delay":[{"s":0,"d":15},{"s":1,"d":0}]}, with no
									// comma after the last item.
									if(sirenDelaylist.size()>0)
									{
										/*
										 {
											"siren_delay":[{"s":0,"d":15},{"s":1,"d":0}]
										}
										 */
										action="{\"siren_delay\":[";
										for(int i=0;i<sirenDelaylist.size();i++)
										{
											action=action+"{";
											action=action+"\"s\":"+sirenDelaylist.get(i).sensorID+",";
											action=action+"\"d\":"+sirenDelaylist.get(i).delay;
											action=action+"}";
											if(i!=sirenDelaylist.size()-1)action=action+",";
										}
										action=action+"]}";
									}
									ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
									// The merged list is written back under this accessory's ID,
									// although it was read from sensor 1.
									ret=ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, customInfo.getID(), action);
									while(ret==-1113||ret==-1114||ret==-1117)
									{
										if(ret==-1117)
										{
											ret=0;
										}
										else
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
											ret=ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
										}
										if(ret==0)
										{
											ValtaBexApplication.CheckmCamCtrlClient(account,password,getApplicationContext());
											ret=ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, customInfo.getID(), action);
										}
									}
									if(ret==0)
									{
										// Views may only be touched on the UI thread, so the label
										// update is posted there before the result message is
										// sent.
										runOnUiThread(new Runnable()
										{
											@Override
											public void run() {
												TextView settingSirenDelayT=(TextView)findViewById(R.id.TextView24);
												// The label shows the parsed number. The no-delay
												// label has no digits, so the parse throws and the
												// label falls back to 0.
												try {
													settingSirenDelayT.setText(""+Integer.valueOf(EditTextInput.getText().toString().replaceAll("[^0-9]", "")).intValue());
												}
												catch(Exception ex)
												{
													settingSirenDelayT.setText(""+"0");
												}
											}}
												);
									}
								}
							}
							msg.what=87954673;msg.arg1=ret;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
		dialog0.show();
    }
	/**
	 * Rebuilds the main settings layout and refills it from alarmGlobalConfig, which must already
	 * be loaded.
	 */
	public void OnClickBackSMS(View v)
    {
		setContentView(R.layout.account_accessory_setting);
		TextView textView15 = (TextView) findViewById(R.id.textView15);
		textView15.setText(alarmGlobalConfig.getAlarmEmail());
		final TextView TextView01=(TextView) findViewById(R.id.TextView01);
        UpdateLayout();
    }
	
}
