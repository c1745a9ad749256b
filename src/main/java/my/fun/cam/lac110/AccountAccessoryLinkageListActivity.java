/*
 * Shows and edits the linkage rules for one accessory: each rule names a triggering sensor, an
 * off/on action for this accessory and a delay in seconds. onCreate reads the camera, login and
 * sensor from the intent extras and calls OnClickGetList, which fetches the camera's whole rule
 * set on a worker thread. The handler parses the returned JSON into two lists and shows this
 * accessory's rules through the adapter. The add dialog and each row's delete button edit the full
 * list, serialize it back to JSON and send it; a successful send triggers a fresh fetch.
 * requestSeq pairs each reply with the latest request, and isProgress keeps the spinner in step
 * with pending work across pause and resume.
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
import android.view.View.OnClickListener;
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

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.SensorAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountAccessoryLinkageListActivity extends Activity {

	/**
	 * Read only in getView; when it is null the row title carries just the action label, without
	 * the accessory type and channel name.
	 */
	public static RFModuleCustomInfo customInfo;

	/**
	 * True while a request is outstanding. onResume uses it to show the spinner again after
	 * onPause took it down, and each handler branch that ends a request clears it.
	 */
	private static boolean isProgress = false;

	/**
	 * Used as msg.what so handleMessage can tell which request finished; the two values only need
	 * to differ from each other.
	 */
	final int MY_MESSAGE_SET_SENSOR_ACTION = 94856045;
	final int MY_MESSAGE_GET_SENSOR_ACTION = 89943453;

	/**
	 * The accessory whose rules are listed. It is the filter for which parsed rules are displayed
	 * and the sensor argument of every set request; it stays -1 until onCreate reads the extra.
	 */
	Long sensorID = (long) -1;

	/**
	 * Replaced with a new instance on every successful fetch.
	 */
	static AccountAccessoryActionListItemAdapter adapter;

	/**
	 * Renders one rule per row: a title built from this accessory's category, name and action, a
	 * subtitle naming the triggering sensor and delay, and a delete button that rewrites the whole
	 * rule set on the device.
	 */
	class AccountAccessoryActionListItemAdapter extends ArrayAdapter<MySensorAction> {
		/**
		 * The same list handed to super, which is listSensorAction, so edits to that list show up
		 * here.
		 */
		List<MySensorAction> recordList = null;

		AccountAccessoryActionListItemAdapter myThis = this;

		public AccountAccessoryActionListItemAdapter(Context context, int textViewResourceId, List<MySensorAction> objects) {
			super(context, textViewResourceId, objects);

			recordList = objects;
		}

		/**
		 * Rows are inflated once and then reused through convertView. Every label is reset on each
		 * call, so a recycled row shows no text left over from its earlier rule.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(getContext());

			View view;

			if (convertView == null) {
				view = inflater.inflate(R.layout.account_accessory_action_listitem, null);
			} else {
				view = convertView;
			}

			final MySensorAction tmpInfo = recordList.get(position);

			TextView tv = (TextView) view.findViewById(R.id.TextView03);
			TextView tv1 = (TextView) view.findViewById(R.id.TextView01);
			TextView tv2 = (TextView) view.findViewById(R.id.textView2);

			TextView mainTitle = (TextView) view.findViewById(R.id.textView148);
			TextView subTitle = (TextView) view.findViewById(R.id.textView149);
			
			// name
			String name = "";

			// The category number is turned into a string and matched against groups of codes that
			// share one label; for example 2, 22, 32 and 40 all give the door label. A code in no
			// group leaves strType empty, so the title starts with a space.
			if (customInfo != null) {
				String sAlarmType = "" + customInfo.getCategory();
				ValtaBexApplication.MyLog("e", "myu", "sAlarmType" + sAlarmType);
				String strType = "";
				if (sAlarmType.equals("0")) {
					strType = "";
				} else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.PIRMotionSensor).toString();

				} else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.DoorSensor).toString();

				} else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.SmokeDetector).toString();

				} else if (sAlarmType.equals("4") || sAlarmType.equals("24") || sAlarmType.equals("48")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.RCSOSKey).toString();

				} else if (sAlarmType.equals("5")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.my_socket).toString();

				} else if (sAlarmType.equals("46")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.my_smart_switch).toString();

				} else if (sAlarmType.equals("6") || sAlarmType.equals("49")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.my_siren).toString();

				} else if (sAlarmType.equals("7") || sAlarmType.equals("50")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.WaterSensor).toString();

				} else if (sAlarmType.equals("29") || sAlarmType.equals("47")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.PanicButton).toString();

				} else if (sAlarmType.equals("8")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.PanicButton).toString();

				} else if (sAlarmType.equals("9")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.SOSMedicalHelp).toString();

				} else if (sAlarmType.equals("10")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.HijackAlarm).toString();

				} else if (sAlarmType.equals("11")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.MotionDetectionAlarm).toString();

				} else if (sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.Water_Detector).toString();

				} else if (sAlarmType.equals("13")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.Vibration_Detector).toString();

				} else if (sAlarmType.equals("14")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.CID_Detector).toString();

				} else if (sAlarmType.equals("15") || sAlarmType.equals("53")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.TEMP_Detector).toString();
				} else if (sAlarmType.equals("25") || sAlarmType.equals("44")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.GasDetector).toString();
				} else if (sAlarmType.equals("30") || sAlarmType.equals("52")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.GlassBrokenSensor).toString();
				} else if (sAlarmType.equals("31") || sAlarmType.equals("45")) {
					strType = AccountAccessoryLinkageListActivity.this.getText(R.string.my_led).toString();
				}

				// With the socket label and a channel title of "Hall ", this gives "<socket label>
				// Hall"; the action label is added next.
				name += strType + " " + customInfo.getChannel_title().trim();

			}

			// The action is used as an index into the two-entry label array (0 = off, 1 = on), so
			// stored actions must be 0 or 1.
			name += " " + actionListSocket[tmpInfo.action];
			
			mainTitle.setText(name);

			// Resolves the triggering ID to a display name by scanning the module list. The loop
			// does not break, so a later match overwrites an earlier one, and when nothing matches
			// name2 stays empty.
			String name2 = "";
			for (int i = 0; i < AccountNewMainActivity.moduleListDisplay.size(); i++) {
				if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 1) {

					if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getID() == tmpInfo.sensorTriggeringID) {
						name2 = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getChannel_title() + "(" + getString(R.string.PIRMotionSensor) + ")";
					}
				} else if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 2) {
					// Door modules expose two contacts, with IDs offset from the module ID: a door
					// module with ID 100 triggers as 102 for the first contact and 112 for the
					// second. Motion and smoke modules trigger with their own ID.
					if ((AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getID() + 2) == tmpInfo.sensorTriggeringID) {
						name2 = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getChannel_title() + "(" + getString(R.string.DoorSensor1) + ")";
					}
					if ((AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getID() + 12) == tmpInfo.sensorTriggeringID) {
						name2 = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getChannel_title() + "(" + getString(R.string.DoorSensor2) + ")";
					}
				} else if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 3) {
					if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getID() == tmpInfo.sensorTriggeringID) {
						name2 = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getChannel_title() + "(" + getString(R.string.SmokeDetector) + ")";
					}
				}
			}

			
			// Built as triggering name, first phrase, delay in seconds, second phrase; e.g. delay
			// 10 puts " 10 " between the two phrases.
			subTitle.setText(name2 + getString(R.string.my_senor_linkage_1)+ 
					" "+ tmpInfo.delay + " "+
					getString(R.string.my_senor_linkage_2));
			
			tv.setText(name2);
			tv1.setText(actionListSocket[tmpInfo.action]);
			tv2.setText("" + tmpInfo.delay);

			// A fresh listener is attached on every getView, so a recycled row deletes the rule it
			// currently shows.
			Button btnDeleteEvent = (Button) view.findViewById(R.id.button1);
			btnDeleteEvent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Confirmation dialog: button1 only closes it, and button2 runs the delete.
					final Dialog dialogView = new Dialog(AccountAccessoryLinkageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog_yes_no);
					dialogView.setCancelable(false);

					TextView mText = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					Button button2 = (Button) dialogView.findViewById(R.id.button2);

					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogView.dismiss();
						}
					});

					button2.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialogView.dismiss();

							// Set before the spinner appears so that a pause and resume during the
							// request brings the spinner back.
							isProgress = true;
							setUIToWait(true);

							new Thread(new Runnable() {
								public void run() {
									Message Msg = new Message();

									// The number is taken on the worker thread. The handler drops
									// the reply if requestSeq has moved on since then, for example
									// after Back on the spinner or a newer request.
									requestSeq++;
									Msg.arg2 = requestSeq;

									int ret = 0;

									// Removes only the first entry that matches on all four
									// fields, so one duplicate copy is removed per delete. If
									// nothing matches, the list is sent unchanged.
									for (int i = 0; i < listSensorActionAll.size(); i++) {
										ValtaBexApplication.MyLog("e", "myu", " listSensorAction All Check " + i + " "
												+ listSensorActionAll.get(i).sensorID + " " + tmpInfo.sensorID + " "
												+ listSensorActionAll.get(i).sensorTriggeringID + " " + tmpInfo.sensorTriggeringID + " "
												+ listSensorActionAll.get(i).action + " " + tmpInfo.action + " "
												+ listSensorActionAll.get(i).delay + " " + tmpInfo.delay);

										if (listSensorActionAll.get(i).sensorID == tmpInfo.sensorID
												&& listSensorActionAll.get(i).sensorTriggeringID == tmpInfo.sensorTriggeringID
												&& listSensorActionAll.get(i).action == tmpInfo.action
												&& listSensorActionAll.get(i).delay == tmpInfo.delay) {
											listSensorActionAll.remove(i);
											break;
										}
									}

									// The array key is always written, even when empty. With one
									// rule (sensor 5, trigger 102, on, 10 s) the result is
									// {"socket_trigger":[{"s":5,"i":102,"o":1,"d":10}]}, and with
									// none it is {"socket_trigger":[]}.
									String json = "{\"socket_trigger\":[";
									if (listSensorActionAll.size() > 0) {
										for (int i = 0; i < listSensorActionAll.size(); i++) {
											json += "{";
											json += "\"s\":" + listSensorActionAll.get(i).sensorID + ",";
											json += "\"i\":" + listSensorActionAll.get(i).sensorTriggeringID + ",";
											json += "\"o\":" + listSensorActionAll.get(i).action + ",";
											json += "\"d\":" + listSensorActionAll.get(i).delay;
											json += "}";

											if (i != listSensorActionAll.size() - 1) {
												json += ",";
											}
										}
										json += "]}";
									} else {
										json += "]}";
									}

									// The client is checked before each call, including every
									// retry inside the loop below.
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									ret = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, json);

									// For -1113 or -1114 the code logs in again and retries the
									// request only if the login returns 0. For -1117 it retries at
									// once. The loop continues while the latest result is one of
									// these three codes, so a login that keeps failing with them
									// keeps looping.
									while (ret == -1113 || ret == -1114 || ret == -1117) {
										if (ret == -1117) {
											ret = 0;
										} else {
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
										}

										if (ret == 0) {
											ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
											ret = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, json);
										}
									}

									// The SET branch of the handler reads only arg1 and arg2; obj
									// is not used there.
									Msg.what = MY_MESSAGE_SET_SENSOR_ACTION;
									Msg.arg1 = ret;
									Msg.obj = 0;

									handler.sendMessage(Msg);

								} // run
							}).start();

						} // onClick
					});

					mText.setText(getString(R.string.my_sensor_linkage_delete)+ "?");

					dialogView.show();

				}
			});

			return view;
		}

	}

	/**
	 * Filled from the intent extras in onCreate and passed to every request and to each re-login.
	 */
	String cameraID = "";
	String account = "";
	String password = "";

	/**
	 * One linkage rule. The fields map to the JSON keys s (this accessory), i (triggering sensor),
	 * o (action index) and d (delay in seconds).
	 */
	public class MySensorAction {
		public int action = 0;
		public int delay = 0;
		public long sensorID = 0;
		public long sensorTriggeringID = 0;
	}

	Integer channelID = -1;
	/**
	 * Used only to pick the LED wording of the missing-action message when it equals 31.
	 */
	Integer categoty = -1;

	/**
	 * Built while the activity is constructed, from the application context. A rule's action value
	 * is its index in this array.
	 */
	private String[] actionListSocket = new String[] { ValtaBexApplication.mContext.getString(R.string.my_socket_off_s), 
			ValtaBexApplication.mContext.getString(R.string.my_socket_on_s)};

	/**
	 * The choices offered for delay; the chosen text is reduced to its digits to get seconds.
	 */
	private String[] listDelay = new String[] { "0s", "10s", "20s", "30s", "60s" };

	/**
	 * Static, so its value is shared by every instance of this screen. Each request takes the next
	 * value, and Back on the spinner also bumps it so the pending reply no longer matches.
	 */
	static int requestSeq = 0;

	/**
	 * Holds only the rules whose sensor ID equals sensorID; this is what the list shows.
	 */
	ArrayList<MySensorAction> listSensorAction = new ArrayList<MySensorAction>();

	/**
	 * Holds every rule on the camera. Set requests always send this whole list, so rules belonging
	 * to other accessories go back unchanged.
	 */
	ArrayList<MySensorAction> listSensorActionAll = new ArrayList<MySensorAction>();

	private ProgressDialog progressDialog = null;

	/**
	 * Any existing spinner is dismissed before a new one is created, so repeated calls never leave
	 * two on screen. The dialog's content is swapped for a plain ProgressBar layout.
	 */
	private void setUIToWait(boolean wait) {

		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + wait + " " + progressDialog);

		if (wait) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(this);
			layout.addView(bar);

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back cancels the pending request by invalidating its sequence number
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;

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
	 * Takes the spinner down without clearing isProgress, so onResume can show it again while the
	 * request is still pending.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isProgress) {
			setUIToWait(true);
		}

	}

	/**
	 * Created during activity construction, so messages from the worker threads are handled on the
	 * main thread, where the views and lists are updated.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int resultCode = msg.arg1;

			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);

			ValtaBexApplication.MyLog("e", "myu", "account camera info handleMessage isFinishing" + isFinishing());

			// Replies that arrive after the screen has begun finishing are ignored.
			if (isFinishing()) {
				return;
			}

			// These result codes are checked before the sequence test, so even a reply to a
			// cancelled request sends the user to the login screen. The intent flags clear the
			// task first.
			if (msg.arg1 == -147
					|| msg.arg1 == -148
					|| msg.arg1 == -134
					|| msg.arg1 == -146
					|| msg.arg1 == -113
					|| msg.arg1 == -114
					|| msg.arg1 == -1113
					|| msg.arg1 == -1114){
				
				isProgress = false;
				setUIToWait(false);

				final Dialog dialogView = new Dialog(AccountAccessoryLinkageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogView.setContentView(R.layout.account_dialog);
				dialogView.setCancelable(false);

				TextView mText = (TextView) dialogView.findViewById(R.id.textView2);
				Button btn = (Button) dialogView.findViewById(R.id.button1);
				btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialogView.dismiss();

						Intent intent = new Intent(AccountAccessoryLinkageListActivity.this, AccountLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});    
				mText.setText(AccountAccessoryLinkageListActivity.this.getString(R.string.my_error_146));    
				dialogView.show();
				return;
			}
			      
			else if (msg.arg2 != requestSeq) {
				return;
			}

			switch (msg.what) {
			case MY_MESSAGE_GET_SENSOR_ACTION: {

				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0) {

					// This is the list that RequestGetSensorAction filled in the worker thread.
					// Only its first element's action string is parsed.
					ArrayList<SensorAction> ret = (ArrayList<SensorAction>) msg.obj;

					if (ret.size() > 0) {
						ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_SENSOR_ACTION ret" + ret.get(0).getAction());

						String json = ret.get(0).getAction();
						try {
							JSONObject js = new JSONObject(json);

							JSONArray array = js.getJSONArray("socket_trigger");

							for (int i = 0; i < array.length(); i++) {
								MySensorAction tmp = new MySensorAction();

								JSONObject jsonObject = array.getJSONObject(i);

								// Read as int and stored in long fields; the comparison with
								// sensorID below unboxes the Long.
								tmp.sensorID = jsonObject.getInt("s");
								tmp.sensorTriggeringID = jsonObject.getInt("i");
								tmp.action = jsonObject.getInt("o");
								tmp.delay = jsonObject.getInt("d");

								// Rules for this accessory are added to both lists, and rules for
								// other accessories only to the full list.
								if (tmp.sensorID == sensorID) {
									listSensorAction.add(tmp);
								}

								listSensorActionAll.add(tmp);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// The adapter wraps listSensorAction itself, so the next OnClickGetList clear
					// empties the list behind it until the new adapter is set.
					ArrayList<MySensorAction> mySensorActionList = listSensorAction;

					adapter = new AccountAccessoryActionListItemAdapter(AccountAccessoryLinkageListActivity.this, R.layout.account_accessory_action_listitem,
							mySensorActionList);
					ListView lv = (ListView) findViewById(R.id.listView1);

					lv.setAdapter(adapter);

				} else {

					final Dialog dialogView = new Dialog(AccountAccessoryLinkageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView mText = (TextView) dialogView.findViewById(R.id.textView2);
					Button btn = (Button) dialogView.findViewById(R.id.button1);
					btn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialogView.dismiss();
							// A failed fetch closes the screen once the error is acknowledged,
							// after CheckRestartApp has seen the code.
							ValtaBexApplication.CheckRestartApp(AccountAccessoryLinkageListActivity.this, resultCode);

							finish();

						}
					});
					mText.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");
					dialogView.show();
				}
			}
				break;
			case MY_MESSAGE_SET_SENSOR_ACTION: {

				isProgress = false;
				setUIToWait(false);

				if (msg.arg1 == 0) {

					// Success reloads both lists from the device, which replaces the local copies
					// that were edited before sending.
					OnClickGetList(null);

				} else {

					final Dialog dialogView = new Dialog(AccountAccessoryLinkageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView mText = (TextView) dialogView.findViewById(R.id.textView2);
					Button btn = (Button) dialogView.findViewById(R.id.button1);
					btn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialogView.dismiss();

							// A failed set keeps the screen open; listSensorActionAll keeps the
							// local edit until the next fetch clears it.
							ValtaBexApplication.CheckRestartApp(AccountAccessoryLinkageListActivity.this, resultCode);

						}
					});
					mText.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");
					dialogView.show();
				}
			}
				break;
			}

		}
	};

	/**
	 * Parallel arrays: the name at an index is what the picker shows, and the ID at the same index
	 * is what becomes selectedSensor.
	 */
	String[] listSensor = new String[0];
	Long[] listSensorID = new Long[0];

	/**
	 * The add handler appends the new rule to listSensorActionAll only when this equals 6, its
	 * initial value.
	 */
	int sourceSensorType = 6;

	/**
	 * The dialog's three text fields are filled by the picker buttons below. Validation checks the
	 * field text, while the rule itself is built from the selected* fields.
	 */
	public void OnClickAddEvent(View v) {

		ValtaBexApplication.MyLog("e", "myu", "OnClickAddEvent");

		final Dialog dialogView = new Dialog(AccountAccessoryLinkageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_sensor_add);
		dialogView.setCancelable(false);

		TextView mText = (TextView) dialogView.findViewById(R.id.textView2);
		Button btn1 = (Button) dialogView.findViewById(R.id.button1);
		Button btn2 = (Button) dialogView.findViewById(R.id.button2);

		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText etSensor = (EditText) dialogView.findViewById(R.id.editText1);
				EditText etAction = (EditText) dialogView.findViewById(R.id.editText2);
				EditText etDelay = (EditText) dialogView.findViewById(R.id.editText3);

				// Each empty field gets its own message and stops the add, and the dialog stays
				// open so the user can fill it in.
				if (etSensor.getText().toString().length() == 0) {

					final Dialog dialogView = new Dialog(AccountAccessoryLinkageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView mText = (TextView) dialogView.findViewById(R.id.textView2);
					Button btn = (Button) dialogView.findViewById(R.id.button1);
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogView.dismiss();
						}
					});

					mText.setText(R.string.my_event_select_1);

					dialogView.show();

					return;
				} else if (etAction.getText().toString().length() == 0) {

					final Dialog dialogView = new Dialog(AccountAccessoryLinkageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView mText = (TextView) dialogView.findViewById(R.id.textView2);
					Button btn = (Button) dialogView.findViewById(R.id.button1);
					btn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialogView.dismiss();
						}

					});

					mText.setText(R.string.my_event_select_2);

					if (categoty == 31) {
						mText.setText(R.string.my_event_select_2_led);
					}

					dialogView.show();
					return;

				} else if (etDelay.getText().toString().length() == 0) {

					final Dialog dialogView = new Dialog(AccountAccessoryLinkageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);

					TextView mText = (TextView) dialogView.findViewById(R.id.textView2);
					Button btn = (Button) dialogView.findViewById(R.id.button1);
					btn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							dialogView.dismiss();
						}

					});

					mText.setText(R.string.my_event_select_3);
					dialogView.show();

					return;
				}

				// The add dialog closes only after all three fields are non-empty.
				dialogView.dismiss();

				// The selected* fields belong to the activity, so a value picked in an earlier add
				// dialog is reused if the field text is present.
				if (sourceSensorType == 6) {
					MySensorAction mMySensorAction = new MySensorAction();
					mMySensorAction.action = selectedAction;
					mMySensorAction.sensorID = sensorID;
					mMySensorAction.sensorTriggeringID = selectedSensor;
					mMySensorAction.delay = selectedDelay;

					listSensorActionAll.add(mMySensorAction);
				}

				isProgress = true;
				setUIToWait(true);

				new Thread(new Runnable() {
					public void run() {
						Message Msg = new Message();

						requestSeq++;
						Msg.arg2 = requestSeq;

						int ret = 0;

						// Unlike the delete path, nothing is written when the list is empty, so an
						// empty string would be sent. After an append the list has at least one
						// entry.
						String json = "";
						{
							if (listSensorActionAll.size() > 0) {
								json += "{\"socket_trigger\":[";
								for (int i = 0; i < listSensorActionAll.size(); i++) {
									json += "{";
									json += "\"s\":" + listSensorActionAll.get(i).sensorID + ",";
									json += "\"i\":" + listSensorActionAll.get(i).sensorTriggeringID + ",";
									json += "\"o\":" + listSensorActionAll.get(i).action + ",";
									json += "\"d\":" + listSensorActionAll.get(i).delay;
									json += "}";

									if (i != listSensorActionAll.size() - 1) {
										json += ",";
									}
								}
								json += "]}";
							}
						}

						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, json);

						while (ret == -1113 || ret == -1114 || ret == -1117) {
							if (ret == -1117) {
								ret = 0;
							} else {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
							}

							if (ret == 0) {
								ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
								ret = ValtaBexApplication.mCamCtrlClient.RequestSetSensorAction(cameraID, sensorID, json);
							}
						}

						Msg.what = MY_MESSAGE_SET_SENSOR_ACTION;
						Msg.arg1 = ret;
						Msg.obj = 0;

						handler.sendMessage(Msg);

					} // run
				}).start();

			}
		});

		Button btnSelectSensor = (Button) dialogView.findViewById(R.id.Button01);
		btnSelectSensor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Two passes over the module list: the first sizes the arrays, and the second
				// fills them. For example, one motion module and one door module give length 3.
				listSensor = new String[0];
				listSensorID = new Long[0];

				// Door sensors contribute two entries (two contacts)
				int length = 0;
				for (int i = 0; i < AccountNewMainActivity.moduleListDisplay.size(); i++) {
					if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 1 || AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 2 || AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 3) {
						length++;

						if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 2) {
							length++;
						}
					}
				}

				listSensor = new String[length];
				listSensorID = new Long[length];

				int count = 0;
				for (int i = 0; i < AccountNewMainActivity.moduleListDisplay.size(); i++) {
					if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 1) {
						listSensor[count] = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getChannel_title() + "(" + getString(R.string.PIRMotionSensor) + ")";
						listSensorID[count] = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getID();
					} else if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 2) {
						listSensor[count] = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getChannel_title() + "(" + getString(R.string.DoorSensor1) + ")";
						listSensorID[count] = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getID() + 2;

						// After the first door entry, count is advanced here, and the count++ at
						// the end of the loop then steps past the second entry. Modules in other
						// categories write no entry and leave count as it is.
						count++;

						if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 2) {
							listSensor[count] = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getChannel_title() + "(" + getString(R.string.DoorSensor2) + ")";
							listSensorID[count] = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getID() + 12;
						}
					} else if (AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getCategory() == 3) {
						listSensor[count] = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getChannel_title() + "(" + getString(R.string.SmokeDetector) + ")";
						listSensorID[count] = AccountNewMainActivity.moduleListDisplay.get(i).customInfo.getID();
					} else continue;
					count++;
				}

				// Picking an entry shows its name in the sensor field and stores the matching ID,
				// already offset for door contacts.
				new AlertDialog.Builder(AccountAccessoryLinkageListActivity.this).setTitle("").setIcon(R.drawable.ic_launcher).setItems(listSensor, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ValtaBexApplication.MyLog("i", "myu", "i" + which);

						EditText etSensor = (EditText) dialogView.findViewById(R.id.editText1);

						etSensor.setText(listSensor[which]);

						selectedSensor = listSensorID[which];

					}
				}).show();

			}
		});

		Button btnSelectAction = (Button) dialogView.findViewById(R.id.Button02);
		btnSelectAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picked index is stored as the action, which matches the 0 = off, 1 = on
				// indexing used to display rules.
				new AlertDialog.Builder(AccountAccessoryLinkageListActivity.this).setTitle("").setIcon(R.drawable.ic_launcher).setItems(actionListSocket, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						ValtaBexApplication.MyLog("i", "myu", "i" + i);

						EditText etAction = (EditText) dialogView.findViewById(R.id.editText2);

						etAction.setText(actionListSocket[i]);

						selectedAction = i;

					}
				}).show();

			}
		});

		Button btnSelectDelay = (Button) dialogView.findViewById(R.id.Button03);
		btnSelectDelay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(AccountAccessoryLinkageListActivity.this).setTitle("").setIcon(R.drawable.ic_launcher).setItems(listDelay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						ValtaBexApplication.MyLog("i", "myu", "i" + i);

						EditText etDelay = (EditText) dialogView.findViewById(R.id.editText3);

						etDelay.setText(listDelay[i]);

						// Non-digits are stripped before parsing, so "30s" becomes 30 and "0s"
						// becomes 0.
						selectedDelay = Integer.valueOf(listDelay[i].replaceAll("[^0-9]", ""));

					}
				}).show();

			}
		});

		dialogView.show();

	}

	/**
	 * All three stay at -1 until a picker sets them, and they keep their last value across add
	 * dialogs.
	 */
	long selectedSensor = -1;
	int selectedDelay = -1;
	int selectedAction = -1;

	/**
	 * Both lists are cleared first so that a reload, such as the one after a successful set, does
	 * not append duplicates. Called from onCreate and from the SET success branch.
	 */
	public void OnClickGetList(View v) {

		listSensorAction.clear();
		listSensorActionAll.clear();

		isProgress = true;
		setUIToWait(true);

		new Thread(new Runnable() {
			public void run() {
				Message Msg = new Message();

				requestSeq++;
				Msg.arg2 = requestSeq;

				int ret = 0;

				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());

				ArrayList<SensorAction> rets = new ArrayList<SensorAction>();
				// The results are added to rets, which is handed to the handler. The same loop is
				// used as in the set requests: re-login on -1113/-1114, and an immediate retry on
				// -1117.
				ret = ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, 0, rets);

				while (ret == -1113 || ret == -1114 || ret == -1117) {
					if (ret == -1117) {
						ret = 0;
					} else {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
					}

					if (ret == 0) {
						ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
						ret = ValtaBexApplication.mCamCtrlClient.RequestGetSensorAction(cameraID, 0, rets);
					}
				}

				Msg.what = MY_MESSAGE_GET_SENSOR_ACTION;
				Msg.arg1 = ret;

				// rets is attached even when ret is non-zero, but the handler reads it only when
				// arg1 is 0.
				Msg.obj = rets;

				handler.sendMessage(Msg);

			} // run
		}).start();

	}

	public void OnClickBack(View v) {
		finish();
	}

	/**
	 * If the send-log flag is 1, it is reset to 0 and the activity closes before any layout is set
	 * or any request is made.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_accessory_linkage_list);

		// The extras are used without a null check, so callers must supply them, with sensorID
		// stored as a long and channel and category as ints.
		Bundle bundle = this.getIntent().getExtras();

		cameraID = bundle.getString("cameraID");
		account = bundle.getString("account");
		password = bundle.getString("password");
		sensorID = bundle.getLong("sensorID");
		channelID = bundle.getInt("channel");
		categoty = bundle.getInt("category");

		// The first fetch starts here, so the spinner is up as soon as the screen opens.
		OnClickGetList(null);
	}

}
