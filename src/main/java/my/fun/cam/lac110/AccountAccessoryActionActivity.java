/*
 * Shows one accessory on a camera and manages the socket trigger rules tied to it. It also lets
 * the user rename the accessory's channel, delete the module, or open its linkage list. Each
 * network action runs on a worker thread that raises requestSeq, stamps the new value into arg2,
 * retries after re-login, and posts the result to the handler. The handler drops replies whose
 * stamp is no longer current, closes the spinner, and either updates the screen or shows an error
 * dialog. Adding or deleting a rule rewrites listSensorActionAll as one JSON string and sends all
 * of it. A successful send triggers OnClickGetList to reload both lists.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.AlarmChannelInfo;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.SensorAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountAccessoryActionActivity extends Activity
{
	/**
	 * One trigger rule, as one row of the JSON "socket_trigger" array: key "s" maps to sensorID,
	 * "i" to sensorTriggeringID, "o" to action and "d" to delay. action is an index into
	 * actionListSocket, and delay is the number of seconds taken from a listDelay label.
	 */
	public class MySensorAction
	{
		public long sensorID;
		public long sensorTriggeringID;
		public int action;
		public int delay;
	}
	
	/**
	 * Values for msg.what, used to pick a handler branch; they only need to differ from one
	 * another.
	 */
	final int MY_MESSAGE_SET_SENSOR_ACTION = 94856045;
	final int MY_MESSAGE_GET_SENSOR_ACTION = 89943453;
	final int MY_MESSAGE_SET_NAME = 54326;
	final int MY_MESSAGE_DEL_MODULE = 54321465;
	
	/**
	 * cameraID, account and password come from the launching intent in onCreate and are reused for
	 * every request and re-login.
	 */
	String cameraID = "";
    String account = "";
    String password = "";
    /**
     * Id of the accessory shown here; rules whose "s" equals it are the ones listed on screen.
     */
    Long sensorID = (long) -1;
    Integer channelID  = -1;
    /**
     * Holds the "category" extra; 31 switches the add-dialog hint to its LED wording.
     */
    Integer categoty  = -1;
	/**
	 * Order matters: the chosen index (0 or 1) is stored as the rule's action and later used to
	 * look its label back up.
	 */
	private String[] actionListSocket =  {ValtaBexApplication.mContext.getString(R.string.my_socket_off_s),
			                              ValtaBexApplication.mContext.getString(R.string.my_socket_on_s)};

	/**
	 * Only the digits of the chosen label are stored, so "30s" becomes a delay of 30.
	 */
	private String[] listDelay =  {"0s",
								                 "10s",
								                 "20s",
								                 "30s",
								                 "60s",
								                 };

	/**
	 * Static, so it is read from a field set outside this activity rather than from the intent;
	 * onCreate skips the title setup when it is null.
	 */
	public static RFModuleCustomInfo customInfo;
	/**
	 * Replaced by a new adapter on every successful fetch, bound to listSensorAction.
	 */
	static AccountAccessoryActionListItemAdapter adapter;
	/**
	 * listSensorAction holds only this sensor's rules, for display. listSensorActionAll holds
	 * every rule on the camera, so a send can return other sensors' rules unchanged.
	 */
	ArrayList<MySensorAction> listSensorAction = new ArrayList<MySensorAction>();
	ArrayList<MySensorAction> listSensorActionAll = new ArrayList<MySensorAction>();
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * True while a request is outstanding. onPause closes the spinner but keeps this flag, so
	 * onResume can show the spinner again.
	 */
	private static boolean isProgress = false;
	/**
	 * Each request and each back-cancel increments this; the handler drops a reply whose arg2 is
	 * not the current value.
	 */
	static int requestSeq = 0;
	
	/**
	 * Receives worker results on the thread that created the activity, so the views and dialogs
	 * here are only touched from that thread.
	 */
	private final Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(final Message msg) 
		{
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "  + msg.what + " " + msg.arg2+ " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "account camera info handleMessage isFinishing" + isFinishing());
			
			// A reply that arrives after finish() has been called is dropped, so no dialog opens
			// on a closing screen.
			if(isFinishing())
			{
			return;
			}
			
			// These result codes are checked before the sequence test, so even a stale reply with
			// one of them takes the user back. The dialog shows a fixed message, and its button
			// opens AccountLoginActivity in a cleared task.
			if(msg.arg1 == -147 ||
			  msg.arg1 == -148 ||
			  msg.arg1 == -134 ||
			  msg.arg1 == -146 ||
			  msg.arg1 == -113 ||
			  msg.arg1 == -114 ||
			  msg.arg1 == -1113 ||
			  msg.arg1 == -1114
			  )
			{
				isProgress = false;
				setUIToWait(false);
				
      	Dialog dialogView ;
      	dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
      	dialogView.setContentView(R.layout.account_dialog);
      	dialogView.setCancelable(false);

      	final TextView editText1 = (TextView) dialogView.findViewById(R.id.textView2);
      	final Button button1 = (Button) dialogView.findViewById(R.id.button1);

      	button1.setOnClickListener(new View.OnClickListener() 
      	{
      		public void onClick(View v) 
      		{
      			dialogView.dismiss();
      			Intent intent = new Intent(AccountAccessoryActionActivity.this, AccountLoginActivity.class);
      			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      			startActivity(intent);
      			
      		}
      	});

      	editText1.setText(getString(R.string.my_error_146));
      	dialogView.show();

			}
			else
			{
				
			// The reply belongs to a request that was cancelled or superseded, so it is ignored.
			if(msg.arg2 != requestSeq)
			{
				return;
			}	
			
			switch (msg.what) 
			{
				case MY_MESSAGE_SET_SENSOR_ACTION:
					
					isProgress = false;
					setUIToWait(false);

	      	// After a successful add or delete, the rule lists are refetched instead of being
	      	// patched locally; OnClickGetList clears both lists first.
	      	if(msg.arg1 == 0)
	      	{
	      		
	      		
	      		OnClickGetList(null);
	      		
	      	}
	      	else
	      	{
	      	Dialog dialogView ;
	      	dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	      	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      	dialogView.setContentView(R.layout.account_dialog);
	      	dialogView.setCancelable(false);
	
	      	final TextView editText1 = (TextView) dialogView.findViewById(R.id.textView2);
	      	final Button button1 = (Button) dialogView.findViewById(R.id.button1);
	
	      	final int errorCode = msg.arg1;
	      	button1.setOnClickListener(new View.OnClickListener() 
	      	{
	      		public void onClick(View v) 
	      		{
	      			dialogView.dismiss();
	      			// The error code is passed on so the application class can decide whether to
	      			// restart.
	      			ValtaBexApplication.CheckRestartApp(AccountAccessoryActionActivity.this, errorCode);	      			
	      		}
	      	});
	
	      	editText1.setText(ERROR_CODE.CodeMessage(msg.arg1) +"");
           	dialogView.show();
      	
	      	}
					break;
						
				case MY_MESSAGE_DEL_MODULE:
					
					isProgress = false;
					setUIToWait(false);
					
	      	// Result code 54321 is returned to the caller only when the module was deleted.
	      	if(msg.arg1 == 0)
	      	{
	      		setResult(54321);
	      		finish();
	      	}
	      	else
	      	{
	      		// For -1115 only the spinner is closed and no dialog is shown; the same rule
	      		// applies to renaming.
	      		if(msg.arg1 != -1115)
	      		{
	      	Dialog dialogView ;
	      	dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	      	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      	dialogView.setContentView(R.layout.account_dialog);
	      	dialogView.setCancelable(false);
	
	      	final TextView editText1 = (TextView) dialogView.findViewById(R.id.textView2);
	      	final Button button1 = (Button) dialogView.findViewById(R.id.button1);
	
	      	final int errorCode = msg.arg1;
	      	button1.setOnClickListener(new View.OnClickListener() 
	      	{
	      		public void onClick(View v) 
	      		{
	      			dialogView.dismiss();
	      			ValtaBexApplication.CheckRestartApp(AccountAccessoryActionActivity.this, errorCode);	      			
	      		}
	      	});
	
	      	editText1.setText(ERROR_CODE.CodeMessage(msg.arg1) +"");
           	dialogView.show();
	      		}
      	
	      	}
					break;
				
				case MY_MESSAGE_SET_NAME:

					isProgress = false;
					setUIToWait(false);
					
	      	if(msg.arg1 == 0)
	      	{
          // customInfo already carries the new title, set before the request was sent, so
          // re-reading it refreshes the header. The caller then gets result 99999.
          TextView mTitle  = (TextView) findViewById(R.id.textView4a);
          mTitle.setText(customInfo.getChannel_title().trim());
	      	setResult(99999);
	      		
	      	}
	      	else
	      	{
	      		if(msg.arg1 != -1115)
	      		{
	      			Dialog dialogView ;
	      			dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	      			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      			dialogView.setContentView(R.layout.account_dialog);
	      			dialogView.setCancelable(false);

	      			final TextView editText1 = (TextView) dialogView.findViewById(R.id.textView2);
	      			final Button button1 = (Button) dialogView.findViewById(R.id.button1);

	      			final int errorCode = msg.arg1;
	      			button1.setOnClickListener(new View.OnClickListener() 
	      			{
	      				public void onClick(View v) 
	      				{
	      					dialogView.dismiss();
	      					ValtaBexApplication.CheckRestartApp(AccountAccessoryActionActivity.this, errorCode);
	      				}
	      			});

	      			editText1.setText(ERROR_CODE.CodeMessage(msg.arg1) +"");
	      			dialogView.show();
	      		}
      	}
      		
	 		break;	 		
				
				case MY_MESSAGE_GET_SENSOR_ACTION:
					isProgress = false;
					setUIToWait(false);

	      	if(msg.arg1 == 0)
	      	{
	      		// The worker fills this list and passes it through msg.obj.
	      		ArrayList<SensorAction> list = (ArrayList<SensorAction>) msg.obj;
	      		// Only the first SensorAction is read. Its action string is a JSON object holding
	      		// the "socket_trigger" array, for example
	      		// {"socket_trigger":[{"s":5,"i":7,"o":1,"d":30}]}.
	      		if(list.size() > 0 )
	      		{
	      			ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_SENSOR_ACTION ret" + list.get(0).getAction() );
	      			
	      			String action = list.get(0).getAction();
	      	
	      			JSONArray trigger;
							try 
							{
								JSONObject jRoot = new JSONObject(action);
								trigger = jRoot.getJSONArray("socket_trigger");
								
								
	      			for(int i = 0 ; i <  trigger.length(); i++)
	      			{
	      				MySensorAction mSA = new MySensorAction();
	      				
	      				JSONObject row = trigger.getJSONObject(i);
	      				// Read with getInt and widened into the long fields.
	      				mSA.sensorID            = row.getInt("s");
	      				mSA.sensorTriggeringID  = row.getInt("i");
	      				mSA.action              = row.getInt("o");
	      				mSA.delay               = row.getInt("d");
	      				
	      				// sensorID is a Long, so this compares by value after unboxing. In the
	      				// example, a row with "s":5 is displayed only when this screen's sensor is
	      				// 5, but it is kept in the full list either way.
	      				if(mSA.sensorID == sensorID)
	      				{
	      					listSensorAction.add(mSA);
	      				}
	      				
	      				listSensorActionAll.add(mSA);

	      			}
							} catch (JSONException e) 
							{
								e.printStackTrace();
							}
	      		}
	      		
	      	  // Built even when nothing was parsed, so the ListView is reset to an empty list.
	      	  adapter = new AccountAccessoryActionListItemAdapter(
	      			  AccountAccessoryActionActivity.this, 
	      			  R.layout.account_accessory_action_listitem, listSensorAction);	      			 
	          ListView listAccount = (ListView) findViewById(R.id.listView1);	         
	          listAccount.setAdapter(adapter);
	      	}
	      	else
	      	{
	      	Dialog dialogView ;
	      	dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	      	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      	dialogView.setContentView(R.layout.account_dialog);
	      	dialogView.setCancelable(false);
	
	      	final TextView editText1 = (TextView) dialogView.findViewById(R.id.textView2);
	      	final Button button1 = (Button) dialogView.findViewById(R.id.button1);
	
	      	final int errorCode = msg.arg1;
	      	button1.setOnClickListener(new View.OnClickListener() 
	      	{
	      		public void onClick(View v) 
	      		{
	      			dialogView.dismiss();
	      			ValtaBexApplication.CheckRestartApp(AccountAccessoryActionActivity.this, errorCode);	      			
	      			// A failed fetch closes this screen once the error is acknowledged, unlike the
	      			// other error paths.
	      			finish();
	      		}
	      	});
	
	      	editText1.setText(ERROR_CODE.CodeMessage(msg.arg1) +"");
           	dialogView.show();
      	
	      	}
					break;
					
			}
			}
		}
	};

	/**
	 * listSensor and listSensorID are parallel arrays rebuilt each time the sensor picker opens: a
	 * label and the id stored when it is chosen.
	 */
	String[] listSensor = new String[0];
	Long[] listSensorID = new Long[0];
	/**
	 * Nothing here changes this value, so an add always appends the new rule.
	 */
	int sourceSensorType = 6;
	/**
	 * These stay -1 until picked in the add dialog. The non-empty checks on its three fields are
	 * what gate the send.
	 */
	long selectedSensor = -1;
	int selectedDelay = -1;
	int selectedAction = -1;
	
	/**
	 * true replaces any open spinner with a new ProgressDialog whose content is a bare
	 * ProgressBar; false only dismisses the current one.
	 */
	private void setUIToWait(boolean bool) 
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bool + " " + progressDialog);

		if (bool) 
		{
			if (progressDialog != null) 
			{
				progressDialog.dismiss();
			}

			final LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(new ProgressBar(this));

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
				{
					// A first press of back cancels the request: requestSeq moves on, so its reply
					// will be ignored. isProgress is cleared too, since no reply will clear it.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						isProgress = false;
						
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} 
		else 
		{
			if (progressDialog != null) 
			{
				progressDialog.dismiss();
			}
		}

	}
	
	/**
	 * Closes the spinner while the activity is not in front; isProgress is left set so the wait
	 * state survives.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		setUIToWait(false);
	}
	
	/**
	 * Shows the spinner again if a request started before the pause has not yet answered.
	 */
	@Override
  public void onResume()
  {
  	super.onResume();
  	if(isProgress)
  	{
  		setUIToWait(true);
  	}
  }
	
	
	@Override  
  protected void onCreate(Bundle savedInstanceState) 
  {  
  	super.onCreate(savedInstanceState);
  	
  	ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
  	
  	// When the send-log flag is 1, it is reset to 0 and the screen closes without building any
  	// views.
  	if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
  		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
  		
  		SystemParameterUtil.setSendLog(getApplicationContext(), 0);
  		finish();
		}
  	else
  	{
  	requestWindowFeature(Window.FEATURE_NO_TITLE); 
  	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
  			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
  	setContentView(R.layout.account_accessory_action); 

  	// Every later request depends on these extras being present.
  	Bundle b=getIntent().getExtras();
  	cameraID=b.getString("cameraID");
  	account=b.getString("account");
  	password=b.getString("password");
  	sensorID=b.getLong("sensorID");
    channelID=b.getInt("channelID");
    categoty=b.getInt("category");
    TextView linkage_hint = (TextView) findViewById(R.id.textView6);
    linkage_hint.setText(R.string.my_sensor_linkage_hint);

    if(customInfo != null)
		{
      // Set Channel Tiltle
      TextView mTitle  = (TextView) findViewById(R.id.textView4a);
      mTitle.setText(customInfo.getChannel_title().trim());

      // Build Category Title 
      TextView username = (TextView) findViewById(R.id.textView5a);
      // The category number is turned into text and matched to a label. Several codes share one
      // label, for example 2, 22, 32 and 40 all give DoorSensor. "0" and any code not listed leave
      // the label empty.
      String sAlarmType = "";
      sAlarmType += customInfo.getCategory();
      ValtaBexApplication.MyLog("e", "myu", "sAlarmType" + sAlarmType );
    
      String name = "";
      if(sAlarmType.equals("0"))
      {
			}
			else
				if(sAlarmType.equals("1") ||
						sAlarmType.equals("23") ||
						sAlarmType.equals("41"))
				{
					name = getText(R.string.PIRMotionSensor).toString();
				}
				else
					if(sAlarmType.equals("2") ||
							sAlarmType.equals("22") ||
							sAlarmType.equals("32") ||
							sAlarmType.equals("40"))
					{
						name = getText(R.string.DoorSensor).toString();
					}
					else
						if(sAlarmType.equals("3") ||
								sAlarmType.equals("27") ||
								sAlarmType.equals("42"))
						{
							name = getText(R.string.SmokeDetector).toString();
						}
						else
							if(sAlarmType.equals("4") ||
									sAlarmType.equals("24") ||
									sAlarmType.equals("48"))
							{
								name = getText(R.string.RCSOSKey).toString();
							}
							else
								if(sAlarmType.equals("5"))
								{
									name = getText(R.string.my_socket).toString();
								}
								else
									if(sAlarmType.equals("46"))
									{
										name = getText(R.string.my_smart_switch).toString();
									}
									else
										if(sAlarmType.equals("6") ||
										   sAlarmType.equals("49"))
										{
											name = getText(R.string.my_siren).toString();
										}
										else
											if(sAlarmType.equals("7") ||
											   sAlarmType.equals("50"))
											{
												name = getText(R.string.WaterSensor).toString();
											}
											else
												if(sAlarmType.equals("29") ||
												   sAlarmType.equals("47"))
												{
													name = getText(R.string.PanicButton).toString();
												}
												else
													if(sAlarmType.equals("8"))
													{
														name = getText(R.string.PanicButton).toString();
													}
													else
														if(sAlarmType.equals("9"))
														{
															name = getText(R.string.SOSMedicalHelp).toString();
														}
														else
															if(sAlarmType.equals("10"))
															{
																name = getText(R.string.HijackAlarm).toString();
															}
															else
																if(sAlarmType.equals("11"))
																{
																	name = getText(R.string.MotionDetectionAlarm).toString();
																}
																else
																	if(sAlarmType.equals("12") ||
																	   sAlarmType.equals("26") ||
																	   sAlarmType.equals("51"))
																	{
																		name = getText(R.string.Water_Detector).toString();
																	}
																	else
																		if(sAlarmType.equals("13"))
																		{
																			name = getText(R.string.Vibration_Detector).toString();
																		}
																		else
																			if(sAlarmType.equals("14"))
																			{
																				name = getText(R.string.CID_Detector).toString();
																			}
																			else
																				if(sAlarmType.equals("15") ||
																				   sAlarmType.equals("53"))
																				{
																					name = getText(R.string.TEMP_Detector).toString();
																				}
																				else
																					if(sAlarmType.equals("25") ||
																					   sAlarmType.equals("44"))
																					{
																						name = getText(R.string.GasDetector).toString();
																					}
																					else
																						if(sAlarmType.equals("30") ||
																						   sAlarmType.equals("52"))
																						{
																							name = getText(R.string.GlassBrokenSensor).toString();
																						}
																						else
																							if(sAlarmType.equals("31") ||
																							   sAlarmType.equals("45"))
																							{
																								name = getText(R.string.my_led).toString();
																							}
      // Set once after the whole chain, so an unmatched code writes an empty label.
      username.setText(name);
    }
  	
		}
	}

	/**
	 * Entry point for loading the rules, also called after each successful set. Both lists are
	 * cleared on the calling thread before the worker starts, so the parse appends to empty lists.
	 */
	public void OnClickGetList(View v)
	{
		listSensorAction.clear();
		listSensorActionAll.clear();
		
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() 
		{
		    public void run() 
		    {          
		    	Message msg = new Message();
		    	// This stamp identifies the request; a later request or a back-cancel makes its
		    	// reply stale.
		    	requestSeq++;
		    	msg.arg2 = requestSeq;
						
		    	ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					ArrayList<SensorAction> list = new ArrayList<SensorAction>();
					
					// The 0 is passed as given. The result code, and whatever the call put into
					// list, go to the handler.
					int ret = ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, 0, list);

					// -1113 and -1114 cause a re-login, and the fetch is repeated only if login
					// returns 0. -1117 is treated as success and the fetch is repeated at once.
					// Example: fetch gives -1113, login gives 0, fetch gives 0, and the loop ends
					// with 0. If login fails with another code, that code is what gets reported.
					while (ret == -1113 || ret == -1114  || ret == -1117) 
					{
						if(ret == -1117 )
						{
							ret = 0;
						}
						else
						{
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
						}
						
						if(ret == 0)
						{
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							ret = ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, 0, list);
						}
					}

					msg.what = MY_MESSAGE_GET_SENSOR_ACTION;
					msg.arg1 = ret;
					msg.obj  = list;
					handler.sendMessage(msg);
		    }
		 }).start();
	}
	
	/**
	 * Opens the add-rule dialog, where three pickers fill three fields (sensor, action, delay) and
	 * the confirm button checks them, then sends the whole rule set with the new rule appended.
	 */
	public void OnClickAddEvent(View v)
	{
		ValtaBexApplication.MyLog("e", "myu", "OnClickAddEvent");

		Dialog dialogView ;
    dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	dialogView.setContentView(R.layout.account_dialog_sensor_add);
  	
  	dialogView.setCancelable(false);
  	
  	final TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
  	
    final Button button1 = (Button) dialogView.findViewById(R.id.button1);
    final Button button2 = (Button) dialogView.findViewById(R.id.button2);
    

    		
    button1.setOnClickListener(new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		dialogView.dismiss();
    	}
    });

    button2.setOnClickListener(new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		EditText editText1 = (EditText) dialogView.findViewById(R.id.editText1);
    		EditText editText2 = (EditText) dialogView.findViewById(R.id.editText2);
    		EditText editText3 = (EditText) dialogView.findViewById(R.id.editText3);
    		
    		// The fields are checked in order, sensor then action then delay, and only the first
    		// empty one is reported before returning.
    		if(editText1.getText().toString().length() == 0)
    		{
    			Dialog dialogView ;
    	    dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	  	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	  	dialogView.setContentView(R.layout.account_dialog);
    	  	dialogView.setCancelable(false);

    	  	final TextView errorText = (TextView) dialogView.findViewById(R.id.textView2);
    	  	final Button button1 = (Button) dialogView.findViewById(R.id.button1);

    	    button1.setOnClickListener(new View.OnClickListener() 
    	    {
    	    	public void onClick(View v) 
    	    	{
    	    		dialogView.dismiss();
    	    	}
    	    });
    			errorText.setText(R.string.my_event_select_1);
    			dialogView.show();
    			return;
    		}
    		
    		if(editText2.getText().toString().length() == 0)
    		{
    			Dialog dialogView ;
    	    dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	  	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	  	dialogView.setContentView(R.layout.account_dialog);
    	  	dialogView.setCancelable(false);

    	  	final TextView errorText = (TextView) dialogView.findViewById(R.id.textView2);
    	  	final Button button1 = (Button) dialogView.findViewById(R.id.button1);

    	    button1.setOnClickListener(new View.OnClickListener() 
    	    {
    	    	public void onClick(View v) 
    	    	{
    	    		dialogView.dismiss();
    	    	}
    	    });
    			errorText.setText(R.string.my_event_select_2);
    			
    			if(categoty == 31)
    			{
    				errorText.setText(R.string.my_event_select_2_led);
    			}
    			
    			dialogView.show();
    			return;
    		}

    		if(editText3.getText().toString().length() == 0)
    		{
    			Dialog dialogView ;
    	    dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	  	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	  	dialogView.setContentView(R.layout.account_dialog);
    	  	dialogView.setCancelable(false);

    	  	final TextView errorText = (TextView) dialogView.findViewById(R.id.textView2);
    	  	final Button button1 = (Button) dialogView.findViewById(R.id.button1);

    	    button1.setOnClickListener(new View.OnClickListener() 
    	    {
    	    	public void onClick(View v) 
    	    	{
    	    		dialogView.dismiss();
    	    	}
    	    });
    			errorText.setText(R.string.my_event_select_3);
    			dialogView.show();
    			return;
    		}
    		
    		dialogView.dismiss();
    		
    		// The new rule goes only into the full list; the displayed list is filled by the
    		// reload after a successful send.
    		if(sourceSensorType == 6)
    		{
    			MySensorAction mSA = new MySensorAction();
    			mSA.action              = selectedAction;
  				mSA.sensorID            = sensorID;
  				mSA.sensorTriggeringID  = selectedSensor;
  				mSA.delay               = selectedDelay;
  				listSensorActionAll.add(mSA);

    		}

    		// The rule list is serialized on the worker thread, so it is read after this point
    		// without a copy.
    		isProgress = true;
    		setUIToWait(true);
    		new Thread(new Runnable() 
    		{
    			public void run() 
    			{          
    				Message msg = new Message();
    				requestSeq++;
    		    msg.arg2 = requestSeq;
    		    // The JSON is built by string concatenation with commas between rows. Two rules
    		    // give {"socket_trigger":[{...},{...}]}. With an empty list the string would stay
    		    // "".
    		    String action = "";
    		    if(listSensorActionAll.size() > 0 )
    		    {
    		    	action = "{\"socket_trigger\":[";
    		    	for(int i = 0 ; i <  listSensorActionAll.size(); i++)
    		    	{
    			      action += "{";
    			      action += "\"s\":" + listSensorActionAll.get(i).sensorID + ",";
    			      action += "\"i\":" + listSensorActionAll.get(i).sensorTriggeringID + ",";
    			      action += "\"o\":" + listSensorActionAll.get(i).action + ",";
    			      action += "\"d\":" + listSensorActionAll.get(i).delay ;
    			      action += "}";
    			      
    			      if(i != listSensorActionAll.size() - 1 )
    			      {
    			    	  action += ",";
    			      }
    		    	}
    			  		    
    			  action += "]}";
    	    }
    			  			
    				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    				
    				// The full rule set is sent under this screen's sensorID. It replaces what the
    				// server holds, which is why rules of other sensors are included.
    				int ret = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, action );
    				// The same retry pattern as the fetch: re-login on -1113 or -1114, resend
    				// directly on -1117.
    				while (ret == -1113 || ret == -1114 || ret == -1117) 
    				{							
    					if(ret == -1117 )
    					{
    						ret = 0;
    					}
    					else
    					{
    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
    					}
    						
    					if(ret == 0)
    					{
    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    						ret = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, action );
    					}
    				}

    				msg.what = MY_MESSAGE_SET_SENSOR_ACTION;
    				msg.arg1 = ret;
    				// obj is not used for this message.
    				msg.obj  = 0;
    				handler.sendMessage(msg);
    		  }
    		 }).start();

    	}

    });
    
    // Builds the choices from the record list of AccountAccessoryListActivity in two passes. The
    // first pass counts slots, where categories 1 and 3 take one slot and category 2 takes two.
    // The second pass fills them. Example: records of categories 1, 2 and 5 give three slots: the
    // PIR entry, then the door sensor twice, while category 5 gets none.
    Button btnSelectSensor = (Button) dialogView.findViewById(R.id.Button01);
		btnSelectSensor.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				listSensor = new String[0];
				listSensorID = new Long[0];
				int no = 0;
				for( int i = 0 ; i <  AccountAccessoryListActivity.myRecordListDisplay.size() ; i++)
				{
					if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 1 ||
							AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 2 ||
							AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 3)
					{
						no++;
						if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 2)
						{
							no++;
						}
						
					}
				}
				
				listSensor = new String[no];
				listSensorID = new Long[no];
				
				no = 0;
				for( int i = 0 ; i <  AccountAccessoryListActivity.myRecordListDisplay.size() ; i++)
				{
					if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 1)
					{
						listSensor[no] = AccountAccessoryListActivity.myRecordListDisplay.get(i).getChannel_title() + "(" + getString(R.string.PIRMotionSensor) + ")" ;
						listSensorID[no] = (AccountAccessoryListActivity.myRecordListDisplay.get(i).getID()) ;
					}
					else
						if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 2)
						{
							// The first slot of a category-2 record stores its id plus 2, and the
							// second slot below stores its id plus 12. The adapter matches the
							// same offsets to pick a name.
							listSensor[no] = AccountAccessoryListActivity.myRecordListDisplay.get(i).getChannel_title() + "(" + getString(R.string.DoorSensor1) + ")" ;
							listSensorID[no] = (AccountAccessoryListActivity.myRecordListDisplay.get(i).getID() + 2) ;
							// Advances past the first slot; the shared increment after the chain
							// then advances past the second.
							no++;
	    				if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 2)
							{
	    					listSensor[no] = AccountAccessoryListActivity.myRecordListDisplay.get(i).getChannel_title() + "(" + getString(R.string.DoorSensor2) + ")" ;
	    					listSensorID[no] = (AccountAccessoryListActivity.myRecordListDisplay.get(i).getID() + 12) ;
							}
	    				else
	    				{
	    					continue;
	    				}
						}
						else
							if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 3)
							{
								listSensor[no] = AccountAccessoryListActivity.myRecordListDisplay.get(i).getChannel_title() + "(" + getString(R.string.SmokeDetector) + ")" ;
								listSensorID[no] = (AccountAccessoryListActivity.myRecordListDisplay.get(i).getID()) ;
							}
							else
							{
								// other categories take no slot
								continue;
							}
					no++;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(AccountAccessoryActionActivity.this)
		    	.setTitle("")
		    	.setIcon(R.drawable.ic_launcher)
		      .setItems(listSensor, new DialogInterface.OnClickListener() 
		      {
		      	public void onClick(DialogInterface dialog, int i) 
		      	{
		      		ValtaBexApplication.MyLog("i", "myu", "i" +i);
		      		
		      		EditText editText1 = (EditText) dialogView.findViewById(R.id.editText1);
		      		editText1.setText(listSensor[i]);
		      		// The parallel array gives the id for the picked label, including any +2 or
		      		// +12 offset.
		      		selectedSensor = listSensorID[i];
		      	}
		      });
		     builder.show();
				
			}
		});  
		
		Button btnSelectAction = (Button) dialogView.findViewById(R.id.Button02);
		btnSelectAction.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(AccountAccessoryActionActivity.this)
		    	.setTitle("")
		    	.setIcon(R.drawable.ic_launcher)
		      .setItems(actionListSocket, new DialogInterface.OnClickListener() 
		      {
		      	public void onClick(DialogInterface dialog, int i) 
		      	{
		      		ValtaBexApplication.MyLog("i", "myu", "i" +i);
		      		
		      		EditText editText2 = (EditText) dialogView.findViewById(R.id.editText2);
		      		editText2.setText(actionListSocket[i]);
		      		// The list index itself is the action value, 0 or 1.
		      		selectedAction = i;
		      	}
		      });
		     builder.show();
			}
		});

		Button btnSelectDelay = (Button) dialogView.findViewById(R.id.Button03);
		btnSelectDelay.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(AccountAccessoryActionActivity.this)
		    	.setTitle("")
		    	.setIcon(R.drawable.ic_launcher)
		      .setItems(listDelay, new DialogInterface.OnClickListener() 
		      {
		      	public void onClick(DialogInterface dialog, int i) 
		      	{
		      		ValtaBexApplication.MyLog("i", "myu", "i" +i);
		      		
		      		EditText editText3 = (EditText) dialogView.findViewById(R.id.editText3);
		      		editText3.setText(listDelay[i]);
		      		// Strips the "s", for example "60s" becomes 60; the labels always contain
		      		// digits, so valueOf gets a number.
		      		selectedDelay = Integer.valueOf(listDelay[i].replaceAll("[^0-9]", ""));
		      	}
		      });
		     builder.show();
		     
			}
		});
    
    
    dialogView.show();
    
	}
	
	public void OnClickBack(View v)
	{
		finish();
	}
	
	/**
	 * Asks for confirmation, then deletes this module on a worker thread and reports through
	 * MY_MESSAGE_DEL_MODULE.
	 */
	public void OnClickDeleteSensor(View v)
	{
  	Dialog dialogView ;
  	dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	dialogView.setContentView(R.layout.account_dialog_yes_no);
  	
  	dialogView.setCancelable(false);
  	
  	final TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
  	
    final Button button1 = (Button) dialogView.findViewById(R.id.button1);
    final Button button2 = (Button) dialogView.findViewById(R.id.button2);
    		
    button1.setOnClickListener(new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		dialogView.dismiss();
    	}
    });

    button2.setOnClickListener(new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		dialogView.dismiss();

    		isProgress = true;
    		setUIToWait(true);
    		new Thread(new Runnable() 
    		{
    			public void run() 
    			{          
    				Message msg = new Message();
    				requestSeq++;
    			  msg.arg2 = requestSeq;
    			  
    				ArrayList<String> list = new ArrayList<String>();
    				// The sensor id is sent as text in a one-element list.
    				list.add(sensorID + "");
    				
    				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    				
    				int ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraID, list);
    				
    				// The same re-login and resend loop used for the other requests.
    				while (ret == -1113 || ret == -1114  || ret == -1117) 
    				{							
    					if(ret == -1117 )
							{
    						ret = 0;
							}
    					else
    					{
    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    					
    						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
    					}
    						
    					if(ret == 0)
    					{
    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
        				
    						ret = ValtaBexApplication.mCamCtrlClient.RequestDelRFModule(cameraID, list);
    					}
    				}

    			  // The alarm channel is deleted after the module regardless of the module result,
    			  // and this call's own result is not used.
    			  ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    			  ValtaBexApplication.mCamCtrlClient.RequestDelAlarmChannel(cameraID, channelID);

    			  // When the flag equals 1, the deletion is reported as successful whatever the
    			  // module call returned.
    			  if(ValtaBexApplication.myAccessoryHC == 1)
    			  {
    				  ret = 0;
    			  }
    			  
    			  msg.what = MY_MESSAGE_DEL_MODULE;
    			  msg.arg1 = ret;
    			  handler.sendMessage(msg);
    		  }
    		 }).start();
    	}
    });

    
    textView2.setText(getString(R.string.my_delete_accessory));
 	
    dialogView.show();
	}

  /**
   * Edits the channel title in a dialog prefilled with the current one, and sends it on confirm.
   */
  public void OnClickChangeName(View v)
  {
  	Dialog dialogView ;
  	dialogView = new Dialog(AccountAccessoryActionActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  	dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	dialogView.setContentView(R.layout.account_dialog_one_edittext);
  	
  	dialogView.setCancelable(false);
  	
  	final TextView user_name_hint = (TextView) dialogView.findViewById(R.id.textView1);
  	user_name_hint.setText(getString(R.string.my_enter_accessory_name));
  	
  	final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
  	editText.setText(customInfo.getChannel_title().trim()); 

    final Button button1 = (Button) dialogView.findViewById(R.id.button1);
    final Button button2 = (Button) dialogView.findViewById(R.id.button2);
    
    button1.setOnClickListener(new View.OnClickListener() 
    {
    	public void onClick(View v) 
    	{
    		dialogView.dismiss();
    	}
    });

    button2.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View v) {
    		dialogView.dismiss();
    		
        // customInfo is updated before the request, so the handler reads the new title from it on
        // success.
        customInfo.setChannel_title(editText.getText().toString().trim());
    		isProgress = true;
    		setUIToWait(true);
    		new Thread(new Runnable() 
    		{
    			public void run() 
    			{          
    				Message msg = new Message();
    				requestSeq++;
    			  msg.arg2 = requestSeq;
    			  
    			  AlarmChannelInfo acInfo = new AlarmChannelInfo();
    			  acInfo.setChannel_id(customInfo.getChannel_id());
    			  // The trimmed text is sent as both title and description; it is read from the
    			  // EditText on the worker thread.
    			  acInfo.setChannel_title(editText.getText().toString().trim());
    			  acInfo.setChannel_desc(editText.getText().toString().trim());
    			  
    				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    			  // The same re-login and resend loop applies, and the result goes to
    			  // MY_MESSAGE_SET_NAME.
    			  int ret = ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(cameraID, acInfo );
    				while (ret == -1113 || ret == -1114 || ret == -1117) 
    				{							
        			if(ret == -1117 )
							{
        				ret = 0;
							}
    				else
    				{
    				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    				ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
    			  }
    					
    					if(ret == 0)
    					{
    						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
    						ret = ValtaBexApplication.mCamCtrlClient.RequestModifyAlarmChannel(cameraID, acInfo );
    					}
    				}

    			  msg.what = MY_MESSAGE_SET_NAME;
    			  msg.arg1 = ret;
    			  handler.sendMessage(msg);
    		  }
    		 }).start();
    	}
    });
    
    dialogView.show();
  }

	/**
	 * Hands customInfo over through the target's static field and the rest through the same extras
	 * this screen received, using request code 6789.
	 */
	public void OnClickLinkageList(View v)
  {
  	Intent intent = new Intent(this, AccountAccessoryLinkageListActivity.class);
  	AccountAccessoryLinkageListActivity.customInfo = customInfo;
    Bundle mBundle = new Bundle();
    mBundle.putString("cameraID",cameraID);
    mBundle.putString("password",password);
    mBundle.putString("account" ,account);
    mBundle.putLong("sensorID",sensorID);
    mBundle.putInt("channelID",channelID);
    mBundle.putInt("category",categoty);
    intent.putExtras(mBundle);
    startActivityForResult(intent, 6789);
	}
	
	
	/**
	 * Renders listSensorAction. It holds the same list object, so clearing or adding to that list
	 * changes what this adapter reads.
	 */
	class AccountAccessoryActionListItemAdapter extends ArrayAdapter<MySensorAction>
	{
		List<MySensorAction> list = null;
		AccountAccessoryActionListItemAdapter myThis;
		
		public AccountAccessoryActionListItemAdapter(Context context, int textViewResourceId, List<MySensorAction> objects) 
		{
			super(context, textViewResourceId, objects);
			myThis = this;
			this.list = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.account_accessory_action_listitem, null);
			}

			// Recycled rows are refilled in full, so no text from an earlier item remains.
			final MySensorAction item = list.get(position);
			TextView textView03 = (TextView) convertView.findViewById(R.id.TextView03);
			TextView id = (TextView) convertView.findViewById(R.id.TextView01);
			TextView delay = (TextView) convertView.findViewById(R.id.textView2);
			String nameSensor = "";
			// Finds the triggering sensor's name by scanning the record list with the same id
			// rules as the picker: categories 1 and 3 match the id directly, and category 2
			// matches id+2 or id+12. The last match wins, and the name is empty when nothing
			// matches.
			for( int i = 0 ; i <  AccountAccessoryListActivity.myRecordListDisplay.size() ; i++)
			{
				if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 1)
				{
					if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getID() == item.sensorTriggeringID)
					{
						nameSensor = AccountAccessoryListActivity.myRecordListDisplay.get(i).getChannel_title() + "(" + getString(R.string.PIRMotionSensor) + ")" ;
					}
					
				}
				else
					if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 2)
					{
						if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getID()  + 2 == item.sensorTriggeringID)
						{
							nameSensor = AccountAccessoryListActivity.myRecordListDisplay.get(i).getChannel_title() + "(" + getString(R.string.DoorSensor1) + ")" ;
							
						}
						if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getID()  + 12 == item.sensorTriggeringID)
						{
							nameSensor = AccountAccessoryListActivity.myRecordListDisplay.get(i).getChannel_title() + "(" + getString(R.string.DoorSensor2) + ")" ;
						}
					}
					else
						if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getCategory() == 3)
						{
							if(AccountAccessoryListActivity.myRecordListDisplay.get(i).getID() == item.sensorTriggeringID)
							{
								nameSensor = AccountAccessoryListActivity.myRecordListDisplay.get(i).getChannel_title() + "(" + getString(R.string.SmokeDetector) + ")" ;
							}
						}
			}
			textView03.setText(nameSensor);

			// action must be 0 or 1 to index actionListSocket.
			id.setText(actionListSocket[item.action]);
			
			// The delay is shown as a bare number of seconds.
			delay.setText(item.delay + "");
			
			final Button btnDelete = (Button) convertView.findViewById(R.id.button1);
			// Deleting a rule removes it from the full list, resends the whole set, and lets the
			// handler reload.
			btnDelete.setOnClickListener(new View.OnClickListener() 
    	{
				public void onClick(View v) 
				{
					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() 
					{
						public void run() 
						{
							Message msg = new Message();
							requestSeq++;
							msg.arg2 = requestSeq;
			  
							for(int i = 0 ; i <  listSensorActionAll.size(); i++)
							{
								ValtaBexApplication.MyLog("e", "myu", " listSensorAction All Check " + i + " " + 
							                       listSensorActionAll.get(i).sensorID + " " + 
							                       item.sensorID + " " +
							                       listSensorActionAll.get(i).sensorTriggeringID + " " +
							                       item.sensorTriggeringID + " " +
							                       listSensorActionAll.get(i).action + " " +
							                       item.action + " " + 
							                       listSensorActionAll.get(i).delay + " " +
							                       item.delay);
								
								
								// Matches on all four fields and removes only the first equal
								// rule, so of two identical rules one stays.
								if(listSensorActionAll.get(i).sensorID == item.sensorID && 
								   listSensorActionAll.get(i).sensorTriggeringID == item.sensorTriggeringID &&
								   listSensorActionAll.get(i).action == item.action &&
								   listSensorActionAll.get(i).delay == item.delay)
								{
									listSensorActionAll.remove(i);
									break;
								}
							}
							
				    	// Unlike the add path, the wrapper is always written, so removing the last
				    	// rule sends {"socket_trigger":[]}.
				    	String action = "{\"socket_trigger\":[";
				    	if(listSensorActionAll.size() > 0 )
				    	{
				    		for(int i = 0 ; i <  listSensorActionAll.size(); i++)
				    		{
				    			action += "{";
				    			action += "\"s\":" + listSensorActionAll.get(i).sensorID + ",";
				    			action += "\"i\":" + listSensorActionAll.get(i).sensorTriggeringID + ",";
				    			action += "\"o\":" + listSensorActionAll.get(i).action + ",";
				    			action += "\"d\":" + listSensorActionAll.get(i).delay ;
				    			action += "}";
				    			      
				    			if(i != listSensorActionAll.size() - 1 )
				    			{
				    				action += ",";
				    			}
				    		}
				    	}
							
				  		    
				    	action += "]}";

				    	ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								
								// The same re-login and resend loop follows. A successful result
								// makes the handler call OnClickGetList, which rebuilds this
								// adapter.
								int ret = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, action );
								while (ret == -1113 || ret == -1114  || ret == -1117) 
								{							
									if(ret == -1117 )
									{
										ret = 0;
									}
									else
									{
									
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							     }
									
									if(ret == 0)
									{
										ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										ret = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, action );
									}
								}

								msg.what = MY_MESSAGE_SET_SENSOR_ACTION;
								msg.arg1 = ret;
								msg.obj  = 0;
								handler.sendMessage(msg);
		    			}
						}).start();
						
				}

			});	
      
			return convertView;
		}
	} 

}
