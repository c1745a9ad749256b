package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import com.ralnoria.cam_ctrl.AlarmPlan;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import java.util.List;

/**
 * Screen for the alarm plans of one RF accessory. Every change is sent through
 * ValtaBexApplication.mCamCtrlClient on a worker thread, and the outcome reaches handler as a message
 * with what 345893.
 */
public class AccountAccessorySettingActivity extends Activity {
	
	/**
	 * Each request increments this counter and sends the new value in message arg2. It is only
	 * touched from the worker threads started below.
	 */
	static int requestSeq=0;
	
	private static boolean isProgress = false;
	
	/**
	 * The accessory whose plans are edited. Its getID() is read on every request, so it must be
	 * set before any row is toggled or saved.
	 */
	public static RFModuleCustomInfo customInfo = null;
	
	String cameraID;
	
	String account, password;
	
	Dialog dialogViewSetting;
	
	private final Handler handler;
	
	
    /**
     * List adapter with one row per AlarmPlan. The rows edit the plan objects in the backing list
     * directly, so a change made in a dialog also shows in the list once it is redrawn.
     */
    class AccountAccessoryPlanListActivityItemAdapter extends ArrayAdapter<AlarmPlan>
    {
    	List<AlarmPlan> recordList=null;

         /**
          * records is kept as recordList, and getView reads plans from it by position.
          */
         public AccountAccessoryPlanListActivityItemAdapter(Context context, int textViewResourceId, List<AlarmPlan> records)
         {
              super(context, textViewResourceId, records);
              recordList=records;
         }


         @Override
         public View getView(final int position, View convertView, ViewGroup parent)
         {
        	 
              LayoutInflater inflater=LayoutInflater.from(getContext());
              View v;
              
              if (convertView == null) {
           	      v = inflater.inflate(R.layout.account_sensor_alarmplan_listitem, null);
              } else {
                  v = convertView;
              }
              
              
              final AlarmPlan tmpInfo = recordList.get(position);
              
              LinearLayout layout = (LinearLayout) v.findViewById(R.id.layoutPlanItem);
              TextView textViewTime = (TextView)v.findViewById(R.id.textView1);
              TextView textViewSwitch = (TextView)v.findViewById(R.id.textView2);
              ImageView imageView02 = (ImageView)v.findViewById(R.id.imageView2);
              final CheckBox checkEnable = (CheckBox)v.findViewById(R.id.CheckBox03);
              final TextView textwd0 = (TextView)v.findViewById(R.id.TextView01);
              final TextView textwd1 = (TextView)v.findViewById(R.id.TextView02);
              final TextView textwd2 = (TextView)v.findViewById(R.id.TextView03);
              final TextView textwd3 = (TextView)v.findViewById(R.id.TextView04);
              final TextView textwd4 = (TextView)v.findViewById(R.id.TextView05);
              final TextView textwd5 = (TextView)v.findViewById(R.id.TextView06);
              final TextView textwd6 = (TextView)v.findViewById(R.id.TextView07);
              
              // getTime() must hold at least four characters laid out as HHMM. For example "0730"
              // shows as "07:30". A shorter string throws here.
              textViewTime.setText(tmpInfo.getTime().substring(0, 2) + ":" + tmpInfo.getTime().substring(2, 4));
                            
  			  if (tmpInfo.getOnOff() == 1) {			  				
  				  textViewSwitch.setText(R.string.my_arm_plan);
  			  } else {
  				  textViewSwitch.setText(R.string.my_disarm_plan);
  			  }
              
              // a recycled row still carries the listener of its previous plan
              checkEnable.setOnCheckedChangeListener(null);
              if (tmpInfo.getPlanState() == 1) {			  
                  checkEnable.setChecked(true);
  			  } else {
  				  checkEnable.setChecked(false);
  			  }
  			  
  			  // getWeekDay() is a decimal number with one 0 or 1 digit per day. %07d zero-pads it
  			  // to seven characters, so 1010000 gives "1010000". Character 0 drives textwd0 and
  			  // character 6 drives textwd6. A value of 0 gives "0000000", and every day is then
  			  // drawn grey.
  			  final String tmpWD = String.format("%07d", tmpInfo.getWeekDay());
  			  
  			  ValtaBexApplication.MyLog("e", "myu", "tmpWD "+tmpWD);
  			  
  			  if (tmpWD.charAt(0) == '1') {
  				  textwd0.setTextColor (Color.BLACK);
  			  } else {
  				  textwd0.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(1) == '1') {
  				  textwd1.setTextColor (Color.BLACK);
  			  } else {
  				  textwd1.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(2) == '1') {
  				  textwd2.setTextColor (Color.BLACK);
  			  } else {
  				  textwd2.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(3) == '1') {
  				  textwd3.setTextColor (Color.BLACK);
  			  } else {
  				  textwd3.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(4) == '1') {
  				  textwd4.setTextColor (Color.BLACK);
  			  } else {
  				  textwd4.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(5) == '1') {
  				  textwd5.setTextColor (Color.BLACK);
  			  } else {
  				  textwd5.setTextColor (Color.LTGRAY);
  			  }
  			  
  			  if (tmpWD.charAt(6) == '1') {
  				  textwd6.setTextColor (Color.BLACK);
  			  } else {
  				  textwd6.setTextColor (Color.LTGRAY);
  			  }
  			  
              // This listener is attached only after the checked state is set above. If it were
              // attached earlier, filling in a row would send a request to the server.
              checkEnable.setOnCheckedChangeListener(new OnCheckedChangeListener()
  			  {
  				  public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
  				  {  
  					  // The plan is changed before the request goes out, because the request sends
  					  // tmpInfo as it stands.
  					  if (checkEnable.isChecked()) {  		    			
  		    			  tmpInfo.setPlanState(1);
  		    		  } else {
  		    			  tmpInfo.setPlanState(0);
  		    		  }
  					  
  					  isProgress = true;
  					  setUIToWait(true);
  					  new Thread(new Runnable() {
					         public void run() {
					        	 

					        	 	Message message = new Message();

					        	 	requestSeq++;
					      	  		message.arg2 = requestSeq;
					      	  		
					      	  		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
					        	 	
				        	 		// The save paths pass 2 as the last argument and the delete
				        	 		// confirmation passes 1. The same call is repeated inside the
				        	 		// loop below.
				        	 		int result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 2);
				        	 		
						        	// This loop keeps going while the result is -1113, -1114 or
						        	// -1117. On -1117 it sends the plan again straight away. On
						        	// the other two codes it logs in again, and it sends the plan
						        	// again only if the login returns 0. A login that fails with
						        	// one of these three codes keeps the loop running. There is no
						        	// limit on the number of tries.
						        	while(	   result==-1113
						        			|| result==-1114
						        			|| result==-1117
						        		  )
						        	{
						        		if(result==-1117)
						        		{
						        			result = 0;
						        		}
						        		else
						        		{
						        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				        	 	
						        			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(AccountAccessorySettingActivity.this.getApplicationContext()));
						        		}
						        		
						        		if(result==0)
						        		{	
						        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
				        	 		
				        	 				result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 2);
						        		}
						        	}
						        	// On failure the checkbox is flipped back on the UI thread.
						        	// The listener is removed first, so flipping it back does not
						        	// start another request. The listener stays removed until
						        	// getView runs for this row again.
						        	if (result != 0) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												//set listener null first, to prevent re-run onCheckedChanged()
												checkEnable.setOnCheckedChangeListener(null);
												checkEnable.setChecked(!checkEnable.isChecked());
											}
										});
									}
				        	 		
								    message.what = 345893;
								    
								    // arg1 holds the final result, and 0 means success. The
								    // handler receives it together with the sequence number in
								    // arg2.
								    message.arg1 = result;
				        	 		
								    handler.sendMessage(message);
					        	 
					           }
  					  		}).start();
  					  
  					  
  		    	}
		        });
  
            // Tapping a row opens a full-screen dialog for editing that plan's arm or disarm
            // state, its time and its weekdays, or for deleting it.
            layout.setOnClickListener(new OnClickListener() {
          	  
  				
  				@Override
  				public void onClick(View clickedView) {
	
  					ValtaBexApplication.MyLog("e", "myu", "layoutAll onClick");
  					dialogViewSetting = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	  		        dialogViewSetting.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  		        dialogViewSetting.setContentView(R.layout.account_accessory_alarmplan_setting);
	  		        
	  		        ImageView imageView02 = (ImageView) dialogViewSetting.findViewById(R.id.ImageView02);
	  			    imageView02.setOnClickListener(new OnClickListener()
	  			    {
	  			         public void onClick(View view) {
	  			        	dialogViewSetting.dismiss();
	  			    	 }
	  			    });
	  			    
	  		
	  			  // This is taken from the plan when the dialog opens. The weekday picker below
	  			  // starts from this string.
	  			  final String tmpWD = String.format("%07d", tmpInfo.getWeekDay());
	  			  
	  			  ValtaBexApplication.MyLog("e", "myu", "tmpWD "+tmpWD);
	  			  
	  			  final CheckBox checkEnableS = (CheckBox) dialogViewSetting.findViewById(R.id.CheckBox03);
	  			  final TextView textArmDisarmC = (TextView) dialogViewSetting.findViewById(R.id.textView3);

	  			  // This only changes the label inside the dialog. The plan itself changes only
	  			  // when the save is confirmed.
	  			  checkEnableS.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							textArmDisarmC.setText(R.string.my_arm_plan);
						} else {
							textArmDisarmC.setText(R.string.my_disarm_plan);
						}
					}
				
					});
	  			  
				  // The weekday labels in this layout use different ids from the row. Index 0 to 6
				  // follows the digit order of the weekday string.
				  final TextView textwd0S = (TextView)dialogViewSetting.findViewById(R.id.TextView08);
		          final TextView textwd1S = (TextView)dialogViewSetting.findViewById(R.id.TextView07);
		          final TextView textwd2S = (TextView)dialogViewSetting.findViewById(R.id.TextView06);
		          final TextView textwd3S = (TextView)dialogViewSetting.findViewById(R.id.TextView02);
		          final TextView textwd4S = (TextView)dialogViewSetting.findViewById(R.id.TextView11);
		          final TextView textwd5S = (TextView)dialogViewSetting.findViewById(R.id.TextView10);
		          final TextView textwd6S = (TextView)dialogViewSetting.findViewById(R.id.TextView09);
				  
  			      final TimePicker timePicker = (TimePicker) dialogViewSetting.findViewById(R.id.timePicker1);
  			      // The time picker uses 24-hour mode, so the hour read back fits the two-digit HH
  			      // part of the time string.
  			      timePicker.setIs24HourView(true);
  			      
  			      Button button = (Button)dialogViewSetting.findViewById(R.id.button1);
 					button.setVisibility(View.VISIBLE);
  			      
  			      FrameLayout layoutWeekday = (FrameLayout)dialogViewSetting.findViewById(R.id.layoutWeekday);
  			      layoutWeekday.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						
						// Sub-dialog for choosing weekdays. All boxes are cleared and then set
						// from tmpWD, so none keeps a leftover state.
						final Dialog dialogView = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					      dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						  dialogView.setContentView(R.layout.account_accessory_alarmplan_weekday);
		    	    		 
			    		final CheckBox checkBox1 = (CheckBox) dialogView.findViewById(R.id.CheckBox01);
			    		final CheckBox checkBox2 = (CheckBox) dialogView.findViewById(R.id.CheckBox02);
			    		final CheckBox checkBox3 = (CheckBox) dialogView.findViewById(R.id.CheckBox03);
			    		final CheckBox checkBox4 = (CheckBox) dialogView.findViewById(R.id.CheckBox04);
			    		final CheckBox checkBox5 = (CheckBox) dialogView.findViewById(R.id.CheckBox05);
			    		final CheckBox checkBox6 = (CheckBox) dialogView.findViewById(R.id.CheckBox06);
			    		final CheckBox checkBox7 = (CheckBox) dialogView.findViewById(R.id.CheckBox07);
			    		
			    		checkBox1.setChecked(false);
			    		checkBox2.setChecked(false);
			    		checkBox3.setChecked(false);
			    		checkBox4.setChecked(false);
			    		checkBox5.setChecked(false);
			    		checkBox6.setChecked(false);
			    		checkBox7.setChecked(false);
			    		
			  			  if (tmpWD.charAt(0) == '1') {
			  				checkBox1.setChecked(true);
			  			  }
			  			  
			  			  if (tmpWD.charAt(1) == '1') {
			  				checkBox2.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(2) == '1') {
			  				checkBox3.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(3) == '1') {
			  				checkBox4.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(4) == '1') {
			  				checkBox5.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(5) == '1') {
			  				checkBox6.setChecked(true);
			  			  } 
			  			  
			  			  if (tmpWD.charAt(6) == '1') {
			  				checkBox7.setChecked(true);
			  			  } 
			    		 
			    		 ImageView imageView02 = (ImageView) dialogView.findViewById(R.id.ImageView02);
			    		 Button button1 = (Button) dialogView.findViewById(R.id.button1);
			    		 Button button2 = (Button) dialogView.findViewById(R.id.button2);
			    		
			    		 button1.setOnClickListener(new OnClickListener()
		  			    {
		  			         public void onClick(View view) {
		  			        	dialogView.dismiss();
		  			    	 }
		  			    });
			    		
			    		 imageView02.setOnClickListener(new OnClickListener()
			  			    {
			  			         public void onClick(View view) {
			  			        	dialogView.dismiss();
			  			    	 }
			  			    });
			    		 
			    		 button2.setOnClickListener(new OnClickListener()
			  			    {
			  			         public void onClick(View view) {
			  			        	// Confirming writes the weekdays into tmpInfo right away,
			  			        	// without a server request. The days are sent only when the
			  			        	// plan is saved.
			  			        	dialogView.dismiss();
			  			        	
			  			        	// Rebuilds the digit number, with checkBox1 as the highest of
			  			        	// seven decimal digits. For example, boxes 1 and 3 give
			  			        	// 1000000 + 10000 = 1010000, which is "1010000". No boxes
			  			        	// gives 0.
			  			        	int tmpWDN = 0;
			  	  				  
	  	  							if (checkBox1.isChecked()) {    		    			
	  	  								tmpWDN += 1000000;
	  	  							}
	  	  							
	  	  							if (checkBox2.isChecked()) {    		    			
	  	  								tmpWDN += 100000;
	  	  							}
	  	  							
	  	  							if (checkBox3.isChecked()) {    		    			
	  	  								tmpWDN += 10000;
	  	  							}
	  	  							
	  	  							if (checkBox4.isChecked()) {    		    			
	  	  								tmpWDN += 1000;
	  	  							}
	  	  							
	  	  							if (checkBox5.isChecked()) {    		    			
	  	  								tmpWDN += 100;
	  	  							}
	  	  							
	  	  							if (checkBox6.isChecked()) {    		    			
	  	  								tmpWDN += 10;
	  	  							}
	  	  							
	  	  							if (checkBox7.isChecked()) {    		    			
	  	  								tmpWDN += 1;
	  	  							}
	  			        	
	  	  							tmpInfo.setWeekDay(tmpWDN);
			  			        	
	  	  							String tmpWDN2 = String.format("%07d", tmpInfo.getWeekDay());
			  			        	
			  			  			ValtaBexApplication.MyLog("e", "myu", "tmpWDN "+tmpWDN2);
			  			  		  
				  			  		if (tmpWDN2.charAt(0) == '1') {
						  				textwd0S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd0S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(1) == '1') {
						  				textwd1S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd1S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(2) == '1') {
						  				textwd2S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd2S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(3) == '1') {
						  				textwd3S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd3S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(4) == '1') {
						  				textwd4S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd4S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(5) == '1') {
						  				textwd5S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd5S.setTextColor (Color.LTGRAY);
						  			  }
						  			  
						  			  if (tmpWDN2.charAt(6) == '1') {
						  				textwd6S.setTextColor (Color.BLACK);
						  			  } else {
						  				textwd6S.setTextColor (Color.LTGRAY);
						  			  }
			    		 	}
			    		 });
			    		 
			    		 

	  			    	 dialogView.show();
					}
				    });	
  			      
  			      Button Button01 = (Button)dialogViewSetting.findViewById(R.id.Button01);
  			      Button01.setOnClickListener(new OnClickListener() {
  					@Override
  					public void onClick(View v) {
  						final Dialog dialogView = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
  					    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
  						  dialogView.setContentView(R.layout.account_dialog_yes_no);
  						  // Not cancelable, so the dialog can only be closed with its two buttons.
  						  dialogView.setCancelable(false);
  						  
  						  TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
  						  Button button1 = (Button)dialogView.findViewById(R.id.button1);
  					      Button button2 = (Button)dialogView.findViewById(R.id.button2);
  						  
  					      button1.setOnClickListener(new OnClickListener()
  	  			    	  {
  	  			          public void onClick(View view) {
  	  			        	  dialogView.dismiss();
  	  			    	  }
  	  			    	  });
  					      
  					      button2.setOnClickListener(new OnClickListener()
	  		    	  	  {
	  		    	  		public void onClick(View view)
	  		    	  		{
	  		    	  			
	  		    	  			dialogView.dismiss();
	  		    	  			
	  		    	  			// The arm state and the time are copied into the shared plan
	  		    	  			// before the request, because the request sends tmpInfo.
	  		    	  			if (checkEnableS.isChecked()) {
	  		    	  				tmpInfo.setOnOff(1);
	  		    	  				textArmDisarmC.setText(R.string.my_arm_plan);
	  		    	  			} else {
	  		    	  				tmpInfo.setOnOff(0);
	  		    	  				textArmDisarmC.setText(R.string.my_disarm_plan);
	  		    	  			}
	  		    	  			// The hour and minute are each zero-padded to two digits. For
	  		    	  			// example, 7:05 becomes "0705", which matches the HHMM layout read
	  		    	  			// in getView.
	  		    	  			tmpInfo.setTime(String.format("%02d", timePicker.getCurrentHour()) + String.format("%02d", timePicker.getCurrentMinute()));
	  		    	  			
	  		    	  			isProgress = true;
								setUIToWait(true);
								new Thread(new Runnable() {
								       public void run() {

								    	    Message message = new Message();
								    	 
								    	    int result;
									 	 	requestSeq++;
								  	  		message.arg2 = requestSeq;
								  	  		
								  	  		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								    	 	
										 	// Same retry rule as the row toggle. This path does
										 	// not revert any UI on failure, and it only reports
										 	// the result to the handler.
										 	result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 2);	 	
										 	while(	   result==-1113
										    	 	|| result==-1114
										    	 	|| result==-1117
										    		)
								        	{
										    	if(result==-1117)
										    	{
										    		result = 0;
										    	}
								        		else
								        		{
								        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								        			
								        			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(AccountAccessorySettingActivity.this.getApplicationContext()));
								        		}
										    	
										    	if(result==0)
										    	{
										    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    	 	
												 	result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 2);	 	
										    	}
								        	}

								            message.what = 345893;
								                          
								    	  
								    	    message.arg1 = result;
										    
											handler.sendMessage(message);
								    	 
								       }
				            	}).start();
	  		    	  		}
	  		    	  });
  					    
  						  
  						  textView.setText(getString(R.string.Save_Settings)+"?");

  						  dialogView.show();
  					}
  				});
  			      
  			      // The delete button sends the same plan with 1 as the last argument, after a
  			      // yes/no confirmation.
  			      button.setOnClickListener(new OnClickListener() {
            	  
						@Override
						public void onClick(View v) {
							final Dialog dialogView = new Dialog(AccountAccessorySettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		  					    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  						  dialogView.setContentView(R.layout.account_dialog_yes_no);
		  						  dialogView.setCancelable(false);
		  						  
		  						  TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
		  						  Button button1 = (Button)dialogView.findViewById(R.id.button1);
		  					      Button button2 = (Button)dialogView.findViewById(R.id.button2);
		  						  
		  					      button1.setOnClickListener(new OnClickListener()
		  	  			    	  {
		  	  			          public void onClick(View view) {
		  	  			        	  dialogView.dismiss();
		  	  			    	  }
		  	  			    	  });
		  					      
		  					      button2.setOnClickListener(new OnClickListener()
			  		    	  	  {
			  		    	  		public void onClick(View view)
			  		    	  		{
			  		    	  			dialogView.dismiss();
			  		    	  			isProgress = true;
										setUIToWait(true);
										new Thread(new Runnable() {
										       public void run() {
	
										    	    Message message = new Message();
										    	 
										    	    int result;
										    	
											 	 	requestSeq++;
										  	  		message.arg2 = requestSeq;
										  	  		
										  	  		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										    	 	
												 	// The retry loop follows the same rule as the save
												 	// paths, but passes 1 as the last argument.
												 	result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 1);	 	
												 	while(	   result==-1113
												    	 	|| result==-1114
												    	 	|| result==-1117
												    		)
										        	{
												    	if(result==-1117)
												    	{
												    		result = 0;
												    	}
										        		else
										        		{
										        			ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
										        			
										        			result = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(AccountAccessorySettingActivity.this.getApplicationContext()));
										        		}
												    	
												    	if(result==0)
												    	{
												    		ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
												    		
														 	result = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID(), tmpInfo, 1);	 	
												    	}
										        	}
	
										            message.what = 345893;
										                          
										    	  
										    	    message.arg1 = result;
												    
													handler.sendMessage(message);
										    	 
										       }
						            	}).start();
			  		    	  		}
			  		    	  });
		  					    
		  						  
		  						  textView.setText(getString(R.string.my_confirm_delete)+"?");

		  						  dialogView.show();
						}
            	  
              });
  			      
  				// This reads the same HHMM layout as getView. Integer.valueOf drops the leading
  				// zero, so "07" becomes 7.
  				timePicker.setCurrentHour(Integer.valueOf(tmpInfo.getTime().substring(0, 2)));
  			      	timePicker.setCurrentMinute(Integer.valueOf(tmpInfo.getTime().substring(2, 4)));
	  			    
	  			    // The arm checkbox is set after its listener is attached, so the label next to
	  			    // it is filled in by that listener.
	  			    if (tmpInfo.getOnOff() == 1) {			  				
	  			    	checkEnableS.setChecked(true);
	  			    } else {
	  			    	checkEnableS.setChecked(false);
	  			    }
  			        
  			        if (tmpWD.charAt(0) == '1') {
  			        	textwd0S.setTextColor (Color.BLACK);
  	  			  	} else {
  	  			  		textwd0S.setTextColor (Color.LTGRAY);
  	  			  	}
  			        
  			      	if (tmpWD.charAt(1) == '1') {
			        	textwd1S.setTextColor (Color.BLACK);
			  		} else {
		  				textwd1S.setTextColor (Color.LTGRAY);
		  			}
			      
  			      	if (tmpWD.charAt(2) == '1') {
			        	textwd2S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd2S.setTextColor (Color.LTGRAY);
			  		}
			      
  			      	if (tmpWD.charAt(3) == '1') {
			        	textwd3S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd3S.setTextColor (Color.LTGRAY);
			      	}
			      
  			      	if (tmpWD.charAt(4) == '1') {
			        	textwd4S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd4S.setTextColor (Color.LTGRAY);
			  		}
			      
  			      	if (tmpWD.charAt(5) == '1') {
			        	textwd5S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd5S.setTextColor (Color.LTGRAY);
			  		}
			      
  			      	if (tmpWD.charAt(6) == '1') {
			        	textwd6S.setTextColor (Color.BLACK);
			  		} else {
			        	textwd6S.setTextColor (Color.LTGRAY);
			  		}
  				  
  				  dialogViewSetting.show();
  			}


          });
            
              return v;
         }
    }
}
