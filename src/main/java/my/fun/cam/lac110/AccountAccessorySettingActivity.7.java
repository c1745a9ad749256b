package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import com.ralnoria.cam_ctrl.AlarmPlan;
import com.ralnoria.cam_ctrl.AlarmPlanResponse;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.usersysclient.UserDetail;
import java.util.ArrayList;
import java.util.Calendar;

public class AccountAccessorySettingActivity extends Activity {

	public static RFModuleCustomInfo customInfo = null;
	private static boolean isProgress = false;
	static int requestSeq = 0;
	int alarmPlanSupport;
	String cameraID;
	String password;
	String account;
	UserDetail myUserDetail;
	Dialog dialogViewPlanList, dialogViewPlanAdd;
	AlarmPlan planAdd;
	
	private final Handler handler;

	public void OnClickChangePhone(View v) {

		final Dialog dialogView = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_one_edittext);
		dialogView.setCancelable(false);
		
		TextView tx_add = (TextView) dialogView.findViewById(R.id.textView1);
		
		tx_add.setText(getString(R.string.my_enter_alarm_phone));
		
		
		final EditText editText = (EditText) dialogView
				.findViewById(R.id.editText1);
		
		editText.setText(myUserDetail.getUser_phone());

		Button buttonBack = (Button) dialogView.findViewById(R.id.button1);
		Button buttonOK = (Button) dialogView.findViewById(R.id.button2);

		buttonBack.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				dialogView.dismiss();
			}
		});
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// Input is trimmed, then matched against the Android PHONE pattern. An empty or
				// invalid entry shows an error dialog and keeps the edit dialog open.
				if (!isValidPhoneNumber(editText.getText().toString().trim())) {
					
					final Dialog dialogView = new Dialog(
							AccountAccessorySettingActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView tx = (TextView) dialogView
							.findViewById(R.id.textView2);

					Button buttonBack = (Button) dialogView
							.findViewById(R.id.button1);

					buttonBack.setOnClickListener(new android.view.View.OnClickListener() {

						public void onClick(View v) {

							dialogView.dismiss();
						}
					});
					
					tx.setText(getString(R.string.account_not_phone));

					dialogView.show();

				} else {

					dialogView.dismiss();
					// The new number is stored in myUserDetail before the server answers, so the
					// local copy holds it even if the update fails.
					myUserDetail.setUser_phone( editText.getText().toString().trim());

					isProgress = true;
					setUIToWait(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							// requestSeq is static and is incremented off the UI thread. It tags
							// the reply in arg2 so the handler can tell which request the reply
							// belongs to.
							requestSeq++;
							msg.arg2 = requestSeq;

							int retValue = -1;


							ValtaBexApplication.CheckmUserSysClient(
									account, password,
									getApplicationContext());
							retValue = ValtaBexApplication.mUserSysClient
									.RequestUpdateUserDetail(myUserDetail);
							
					
							// log in again and retry while the session is not valid
							while (retValue == -113
									|| retValue == -114) {

								ValtaBexApplication
										.CheckmUserSysClient(
												account,
												password,
												getApplicationContext());
								retValue = ValtaBexApplication
										.mUserSysClient
										.RequestUserLogin2(
												account,
												password,
												ValtaBexApplication
														.getLocaldeviceId(getApplicationContext()),
												SystemParameterUtil
														.getCountry(getApplicationContext()))
										.getResult();

								if (retValue == 0) {
									retValue = ValtaBexApplication.mUserSysClient
											.RequestUpdateUserDetail(myUserDetail);
								}
							}

							// Tells the handler which request this result is for. arg1 carries the
							// server result code.
							msg.what = 54982;// RequestUpdateUserDetail
							msg.arg1 = retValue;
							handler.sendMessage(msg);

						}
					}).start();
					
				}
			}
		});


		dialogView.show();
	}

	public static final boolean isValidPhoneNumber(CharSequence target) {
		// The null test comes first, although TextUtils.isEmpty also returns true for null.
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.PHONE.matcher(target).matches();
		}
	}

	public static final boolean isValidEmail(CharSequence target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	public void OnClickSensorPlan(View v) {
		// Does nothing when the camera does not support alarm plans.
		if(alarmPlanSupport == 0) return;
		// A list dialog that is already showing is reused. Its listeners are set again and the
		// plans are fetched again.
		if(dialogViewPlanList == null || !dialogViewPlanList.isShowing()) {
			dialogViewPlanList = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogViewPlanList.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogViewPlanList.setContentView(R.layout.account_accessory_alarmplan_list);
			dialogViewPlanList.setCancelable(true);

		}
			
		Button buttonBack = (Button) dialogViewPlanList.findViewById(R.id.button1);

		buttonBack.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				ValtaBexApplication.MyLog("e", "myu", "buttonAddPlan dismiss");

				// The button1 in the list dialog opens the add-plan dialog, even though it is
				// named buttonBack. The list dialog stays open behind it.
				OnClickAddSensorPlan(null);
			}
		});
		ImageView buttonCancel = (ImageView) dialogViewPlanList.findViewById(R.id.ImageView02);

		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				dialogViewPlanList.dismiss();
			}
		});
		dialogViewPlanList.show();

		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;

				ArrayList<AlarmPlan> tmpPlanLst = new ArrayList<AlarmPlan>();

				
				int retValue = -1;
				int totalModuleNum = -1;
				int offset = 0;
				int msgType = 4234255; 
				// Pages through the alarm plans of the RF module, using offset as the number of
				// plans already received. For example, with a total of 5 and pages of 3 and 2,
				// requests go out at offsets 0 and 3.
				do {
					ValtaBexApplication.CheckmCamCtrlClient(account,
							password, getApplicationContext());
					
					AlarmPlanResponse resp = new AlarmPlanResponse();
					retValue = ValtaBexApplication.mCamCtrlClient
							.RequestGetRFModuleAlarmPlan(cameraID,
									customInfo.getID(), offset, resp);


					// log in again on session errors, then repeat the request
					while(retValue == -1113 || retValue == -1114 || retValue == -1117)
					{
						// -1117 does not log in again. It is turned into 0 so the request is
						// simply repeated. A server that keeps answering -1117 keeps this loop
						// going with no limit.
						if(retValue == -1117)
						{
							retValue  = 0;
						}
						else
						{
							ValtaBexApplication.CheckmCamCtrlClient(
									account, password,
									getApplicationContext());
							retValue = ValtaBexApplication.mCamCtrlClient
									.RequestLogin(
											account,
											password,
											SystemParameterUtil
													.getCountry(getApplicationContext()));
						}
						if(retValue == 0)
						{
							ValtaBexApplication.CheckmCamCtrlClient(account,
									password, getApplicationContext());
							retValue = ValtaBexApplication.mCamCtrlClient
									.RequestGetRFModuleAlarmPlan(cameraID,
											customInfo.getID(), offset, resp);
						}
					}
					// Plans from each page are added before retValue is checked, so a page that
					// ends with an error can still add its entries to the list sent to the
					// handler.
					if(resp.getPlan_list() != null)
					tmpPlanLst.addAll(resp.getPlan_list());
					ValtaBexApplication.MyLog("e", "myu",
							"RequestGetRFModuleAlarmPlan retValue "
									+ retValue);

					if (retValue == 0) {
						// The total is read from the first successful page only. Later pages may
						// report a different total, but it is ignored. A total of zero ends paging
						// at once, with retValue still 0.
						if(totalModuleNum == -1) {
							totalModuleNum = resp.getTotal_number();
							ValtaBexApplication.MyLog("e", "myu",
									"RequestGetRFModuleAlarmPlan totalModuleNum "
											+ totalModuleNum);	
							if(totalModuleNum == 0) break;
						}
						// With a null list the offset never advances and continue jumps straight
						// to the loop test, so the same offset is requested again with no offset
						// check in between.
						if(resp.getPlan_list() == null) continue;
						offset += resp.getPlan_list().size();

					} else {
						break;
					}

					ValtaBexApplication.MyLog("e", "myu",
							"RequestGetRFModuleAlarmPlan offset "
									+ offset);
					
					// Stops once the collected count reaches the server's total. A response with
					// an empty list adds nothing to the offset, so it only ends here if the total
					// is already reached.
					if(offset >= totalModuleNum) break;
				} while (true);

				msg.what = msgType;
				msg.arg1 = retValue;
				msg.obj = tmpPlanLst;
				handler.sendMessage(msg);

			}

		}).start();

	}

	public void OnClickBackSensorPlan(View v) {
		setContentView(R.layout.account_accessory_setting);
	}

	public void OnClickAddSensorPlan(View v) {
		planAdd = new AlarmPlan();
		// New plans default to all seven weekdays selected, using the same digit-per-day form that
		// OnClickSensorPlanWeekday builds.
		planAdd.setWeekDay(1111111);
		dialogViewPlanAdd = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogViewPlanAdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogViewPlanAdd.setContentView(R.layout.account_accessory_alarmplan_setting);
		dialogViewPlanAdd.setCancelable(true);
		
		
		final TimePicker TimePickerSensorTime = (TimePicker) dialogViewPlanAdd.findViewById(R.id.timePicker1);
		TimePickerSensorTime.setIs24HourView(true);

		TimePickerSensorTime.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		
		final CheckBox CheckBoxArmDisarm = (CheckBox) dialogViewPlanAdd.findViewById(R.id.CheckBox03);
		TextView textArmDisarmC = (TextView) dialogViewPlanAdd.findViewById(R.id.textView3);
		final TextView textArmDisarm = textArmDisarmC;
		CheckBoxArmDisarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		        if(isChecked){
		        	textArmDisarm.setText(R.string.my_arm_plan);
		        } else {
		        	textArmDisarm.setText(R.string.my_disarm_plan);
		        }
		    }
		});

		Button buttonOK = (Button) dialogViewPlanAdd.findViewById(R.id.button1);
		buttonOK.setVisibility(View.INVISIBLE);
		FrameLayout l = (FrameLayout) dialogViewPlanAdd.findViewById(R.id.layoutWeekday);
		l.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				ValtaBexApplication.MyLog("e", "myu", "OnClickSensorPlanWeekday bef");
				OnClickSensorPlanWeekday(1);
			}
		});
		
		ImageView buttonCancel = (ImageView) dialogViewPlanAdd.findViewById(R.id.ImageView02);

		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				dialogViewPlanAdd.dismiss();
			}
		});
		
		Button buttonOK2 = (Button) dialogViewPlanAdd.findViewById(R.id.Button01);

		buttonOK2.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				OnClickSaveSetting(null);
			}
		});
		
		dialogViewPlanAdd.show();
	}

	public void OnClickSensorPlanWeekday(int position) {
		TextView textwd0S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView08);
		TextView textwd1S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView07);
		TextView textwd2S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView06);
		TextView textwd3S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView02);
		TextView textwd4S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView11);
		TextView textwd5S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView10);
		TextView textwd6S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView09);
		
		final Dialog dialogView = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_accessory_alarmplan_weekday);
		final CheckBox CheckBox01 = (CheckBox) dialogView.findViewById(R.id.CheckBox01);
		final CheckBox CheckBox02 = (CheckBox) dialogView.findViewById(R.id.CheckBox02);
		final CheckBox CheckBox03 = (CheckBox) dialogView.findViewById(R.id.CheckBox03);
		final CheckBox CheckBox04 = (CheckBox) dialogView.findViewById(R.id.CheckBox04);
		final CheckBox CheckBox05 = (CheckBox) dialogView.findViewById(R.id.CheckBox05);
		final CheckBox CheckBox06 = (CheckBox) dialogView.findViewById(R.id.CheckBox06);
		final CheckBox CheckBox07 = (CheckBox) dialogView.findViewById(R.id.CheckBox07);
		// Every box starts checked on each opening, whatever weekdays planAdd already holds.
		// Pressing OK without changes therefore stores 1111111 again.
		CheckBox01.setChecked(true);
		CheckBox02.setChecked(true);
		CheckBox03.setChecked(true);
		CheckBox04.setChecked(true);
		CheckBox05.setChecked(true);
		CheckBox06.setChecked(true);
		CheckBox07.setChecked(true);
		ImageView buttonOK = (ImageView) dialogView.findViewById(R.id.ImageView02);
		Button buttonBack = (Button) dialogView.findViewById(R.id.button1);
		Button buttonOK2 = (Button) dialogView.findViewById(R.id.button2);
		buttonBack.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				dialogView.dismiss();
			}
		});
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				dialogView.dismiss();
			}
		});
		
		buttonOK2.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				dialogView.dismiss();
				
				// one decimal digit per weekday, 1 = selected
				int tmpWd= 0;
				if(CheckBox01.isChecked()) {
					tmpWd += 1000000;
				}
				
				if(CheckBox02.isChecked()) {
					tmpWd += 100000;
				}

				if(CheckBox03.isChecked()) {
					tmpWd += 10000;
				}
				
				if(CheckBox04.isChecked()) {
					tmpWd += 1000;
				}
				
				if(CheckBox05.isChecked()) {
					tmpWd += 100;
				}
				
				if(CheckBox06.isChecked()) {
					tmpWd += 10;
				}
				
				if(CheckBox07.isChecked()) {
					tmpWd += 1;
				}
				
				
				planAdd.setWeekDay(tmpWd);
				
				// Pads to seven digits so each weekday keeps a fixed position, even when the first
				// boxes are unchecked. For example, only the last two boxes checked gives 11,
				// which is padded to "0000011".
				String tmpWDN = String.format("%07d", planAdd.getWeekDay()); 			
				ValtaBexApplication.MyLog("e", "myu", "tmpWDN "+ tmpWDN);
				
				// Digit positions 0 to 6 match the labels in textwd0S..textwd6S order. Selected
				// days are drawn black and unselected ones light grey.
				if(tmpWDN.charAt(0) == '1') { textwd0S.setTextColor(0xFF000000);
				} else { textwd0S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(1) == '1') { textwd1S.setTextColor(0xFF000000);
				} else { textwd1S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(2) == '1') { textwd2S.setTextColor(0xFF000000);
				} else { textwd2S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(3) == '1') { textwd3S.setTextColor(0xFF000000);
				} else { textwd3S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(4) == '1') { textwd4S.setTextColor(0xFF000000);
				} else { textwd4S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(5) == '1') { textwd5S.setTextColor(0xFF000000);
				} else { textwd5S.setTextColor(0xFFCCCCCC); }
				if(tmpWDN.charAt(6) == '1') { textwd6S.setTextColor(0xFF000000);
				} else { textwd6S.setTextColor(0xFFCCCCCC); }
			}
		});	
		dialogView.show();
	}

	public void OnClickSaveSetting(View v) {
		ValtaBexApplication.MyLog("e", "myu", "OnClickSaveSetting");

		
		// Reads the widgets from dialogViewPlanAdd, so OnClickAddSensorPlan must already have run
		// and created planAdd and that dialog.
		final CheckBox CheckBoxArmDisarm = (CheckBox) dialogViewPlanAdd.findViewById(R.id.CheckBox03);
		TextView textwd0S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView08);
		TextView textwd1S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView07);
		TextView textwd2S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView06);
		TextView textwd3S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView02);
		TextView textwd4S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView11);
		TextView textwd5S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView10);
		TextView textwd6S = (TextView) dialogViewPlanAdd.findViewById(R.id.TextView09);
		
		final TimePicker TimePickerSensorTime = (TimePicker) dialogViewPlanAdd.findViewById(R.id.timePicker1);
		TimePickerSensorTime.setIs24HourView(true);

		// The plan state is always set to 1 here. Only the arm or disarm flag depends on the
		// checkbox.
		planAdd.setPlanState(1);
		if(CheckBoxArmDisarm.isChecked()) {
			planAdd.setOnOff(1);
		} else {
			planAdd.setOnOff(0);
		}

		// The time is sent as four digits, HHMM, in 24-hour form. For example, 7:05 becomes
		// "0705".
		planAdd.setTime(String.format("%02d", TimePickerSensorTime.getCurrentHour())
				+ String.format("%02d", TimePickerSensorTime.getCurrentMinute()));
		
		
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;

				int retValue = -1;


				ValtaBexApplication.CheckmCamCtrlClient(account,
						password, getApplicationContext());
				retValue = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID() , planAdd, 0);
				
				// log in again on session errors, then repeat the request
				while(retValue == -1113 || retValue == -1114 || retValue == -1117)
				{
					if(retValue == -1117)
					{
						retValue  = 0;
					}
					else
					{
						ValtaBexApplication.CheckmCamCtrlClient(
								account, password,
								getApplicationContext());
						retValue = ValtaBexApplication.mCamCtrlClient
								.RequestLogin(
										account,
										password,
										SystemParameterUtil
												.getCountry(getApplicationContext()));
					}
					if(retValue == 0)
					{
						ValtaBexApplication.CheckmCamCtrlClient(account,
								password, getApplicationContext());
						retValue = ValtaBexApplication.mCamCtrlClient.RequestSetRFModuleAlarmPlan(cameraID, customInfo.getID() , planAdd, 0);
					}
				}
				msg.what = 345893;
				msg.arg1 = retValue;
				handler.sendMessage(msg);

			}
		}).start();
	}
	
}
