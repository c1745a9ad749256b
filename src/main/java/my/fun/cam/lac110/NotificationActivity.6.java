package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralnoria.usersysclient.SystemMessage;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationActivity extends Activity implements AbsListView.OnScrollListener {
	private static boolean isProgress;
	static int requestSeq;
	dbHelper SQLHelper;
	private ArrayList<dbHelper.MyAlarmStruct> records;
	String account = "";
	String password = "";
	SQLiteDatabase db = null;
	ArrayList<AccountCameraListActivity.AccountCameraInfo> cameraList;

	class NotificatoinItemAdapter extends ArrayAdapter<dbHelper.MyAlarmStruct> {

		public NotificatoinItemAdapter(Context context, int textViewResourceId, List<dbHelper.MyAlarmStruct> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ValtaBexApplication.MyLog("e", "myu", "getView " + position);
			View view = convertView;
			if (view == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(getContext());
				view = layoutInflater.inflate(R.layout.activity_notification_item, null);
			}

			TextView textView1 = (TextView) view.findViewById(R.id.textView2);
			TextView deviceID_textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView deviceName_textView1 = (TextView) view.findViewById(R.id.textView4);
			TextView tv = (TextView) view.findViewById(R.id.textView5);
			ImageView imageIcon = (ImageView) view.findViewById(R.id.imageView1);
			ImageView imageIcon2 = (ImageView) view.findViewById(R.id.imageView2);
			// Views are recycled, so every field and icon is reset here. Otherwise values from the
			// row this view last showed would leak into the current one.
			imageIcon.setImageResource(R.drawable.account_notification_cell_alarm);
			imageIcon2.setImageResource(R.drawable.account_notification_cell_md);
			textView1.setText("");
			deviceID_textView1.setText("");
			deviceName_textView1.setText("");
			tv.setText("");

			final dbHelper.MyAlarmStruct tmpRecord = records.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ValtaBexApplication.MyLog("mlog", "myu",
							"tmpRecord: " + tmpRecord + " moduleID" + tmpRecord.alarmExternalID);
					TextView tv1 = (TextView) v.findViewById(R.id.textView2);
					dbHelper.MyAlarmStruct tmpAlarmRecord = records.get(position);
					long tmpModuleID = 0;
					try {
						// alarmExternalID is parsed as base 16, so "1a" gives 26. Anything
						// unparseable, null included, leaves the module id at 0.
						tmpModuleID = Long.parseLong(tmpRecord.alarmExternalID, 16);
					} catch (Exception e) {
						// not a hexadecimal id; keep 0
					}
					ValtaBexApplication.MyLog("mlog", "myu", "tmpRecord tmpModuleID" + tmpModuleID);
					// The row is marked read in memory and in the database before the detail
					// screen opens, so the list shows it as read on return.
					records.get(position).isRead = 1;
					AlarmRecordFileManager AM = new AlarmRecordFileManager();
					AM.UpdateRecord(SQLHelper, db, tmpAlarmRecord.ID);

					// NotificationDetailActivity reads its input from these static fields, not
					// from Intent extras. Every field is reset on each click so nothing carries
					// over from the last alarm opened.
					NotificationDetailActivity.tmpGPSLocation = null;
					NotificationDetailActivity.sDetailAll = "";
					NotificationDetailActivity.sGroupName = "";
					NotificationDetailActivity.sCameraID = tmpAlarmRecord.alarmDevID;
					NotificationDetailActivity.sAlarmTime = "" + tmpAlarmRecord.alarmTime;
					NotificationDetailActivity.sAlarmType = "" + tmpAlarmRecord.alarmType;
					NotificationDetailActivity.sCloudStorageFlag = "-1";
					NotificationDetailActivity.moduleID = tmpModuleID;
					NotificationDetailActivity.sProofType.clear();
					NotificationDetailActivity.sProofName.clear();

					NotificationDetailActivity.sCloudStorageFlag = "" + tmpAlarmRecord.cloudFlag;
					NotificationDetailActivity.sProofType.clear();
					NotificationDetailActivity.sProofName.clear();

					ValtaBexApplication.MyLog("mlig", "myu", " tmpTextAll.alarmVideo " + tmpAlarmRecord.alarmVideo);
					ValtaBexApplication.MyLog("mlig", "myu", " tmpTextAll.alarmSnap " + tmpAlarmRecord.alarmSnap);
					// A stored "null" string counts as no file. Video is added before the
					// snapshot, so sProofType and sProofName stay index-aligned.
					if (tmpAlarmRecord.alarmVideo.length() > 0 && !tmpAlarmRecord.alarmVideo.equals("null")) {
						NotificationDetailActivity.sProofType.add("0");
						NotificationDetailActivity.sProofName.add(tmpAlarmRecord.alarmVideo);
					}
					if (tmpAlarmRecord.alarmSnap.length() > 0 && !tmpAlarmRecord.alarmSnap.equals("null")) {
						NotificationDetailActivity.sProofType.add("1");
						NotificationDetailActivity.sProofName.add(tmpAlarmRecord.alarmSnap);
					}

					NotificationDetailActivity.sAlarmZone = "" + tmpAlarmRecord.alarmChannel;
					NotificationDetailActivity.sNFlag = "" + tmpAlarmRecord.sNFlag;

					Intent t = new Intent();
					t.setClass(getApplicationContext(), NotificationDetailActivity.class);
					// NEW_TASK is needed because the start goes through the application context,
					// not this activity.
					t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(t);

				}
			});
			Button button1 = (Button) view.findViewById(R.id.button1);
			button1.setVisibility(View.GONE);
			// A messageID of -1 means there is no server message to delete, so no listener is
			// attached. The button is hidden above either way.
			if (tmpRecord.messageID != -1) {
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ValtaBexApplication.MyLog("e", "myu", "buttonDelete " + tmpRecord.messageID);

						final Dialog dialog = new Dialog(NotificationActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog_yes_no);
						dialog.setCancelable(false);
						TextView dialogTitle = (TextView) dialog.findViewById(R.id.textView2);
						Button buttonYes = (Button) dialog.findViewById(R.id.button1);
						Button buttonNo = (Button) dialog.findViewById(R.id.button2);
						// In this dialog, "Yes" only closes it, and the delete runs from the
						// second button.
						buttonYes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						buttonNo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The delete runs off the UI thread because it makes a network
								// request. The result reaches the UI only through myHandler.
								isProgress = true;
								setUIToWait(true);
								new Thread(new Runnable() {

									@Override
									public void run() {

										Message msg2 = new Message();
										// requestSeq is bumped for each request and sent in arg2,
										// so a reply can be matched to the latest request.
										requestSeq++;
										msg2.arg2 = requestSeq;
										ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
										int ret = ValtaBexApplication.mUserSysClient.RequestDeleteSystemMessage(tmpRecord.messageID);
										// The local record is deleted only when the server returns
										// 0. On any other code the row stays, and the code is
										// passed on in arg1.
										if (ret == 0) {
											SQLHelper.DeleteAlarmRecord(db, tmpRecord.messageID);
										}
										msg2.what = 2957036;
										msg2.arg1 = ret;
										myHandler.sendMessage(msg2);
									}
								}).start();
							}
						});

						dialogTitle.setText(getString(R.string.my_delete) + "?");
						dialog.show();
					}
				});
			}

			// alarmTime is stored in seconds. Timestamp and Calendar take milliseconds, so
			// 1700000000 becomes 1700000000000.
			Long tmpLong = (long) tmpRecord.alarmTime;
			tmpLong = tmpLong * 1000;
			ValtaBexApplication.MyLog("e", "mqtt", "tmpLong: " + tmpLong);

			Timestamp tt = new Timestamp(tmpLong);

			// The same Calendar first gives today's date and is then moved to the alarm time. The
			// "now" fields must be read before setTimeInMillis, or both dates would be the
			// alarm's. Date.getYear counts from 1900 and getMonth from 0, hence the offsets.
			Calendar now = Calendar.getInstance();
			int nowYear = now.getTime().getYear() + 1900;
			int nowMonth = now.getTime().getMonth() + 1;
			int nowDay = now.getTime().getDate();

			now.setTimeInMillis(tmpLong);
			int postYear = now.getTime().getYear() + 1900;
			int postMonth = now.getTime().getMonth() + 1;
			int postDay = now.getTime().getDate();

			int postHour = now.getTime().getHours();

			ValtaBexApplication.MyLog("e", "mqtt", "timestamp: " + tt);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Only zh_CN gets the shorter formats: time only for today, month and day within this
			// year, full date otherwise. Every other locale keeps "yyyy-MM-dd HH:mm:ss".
			if (getLocalLanguage().contains("zh_CN")) {
				if (nowYear == postYear) {
					if (nowMonth == postMonth && nowDay == postDay) {
						sdf = new SimpleDateFormat("HH:mm");
					} else {

						sdf = new SimpleDateFormat("MM月dd日 HH:mm");
					}
				} else {
					sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				}
			}
			String date = sdf.format(tt);
			textView1.setText(date);
			deviceID_textView1.setText(tmpRecord.alarmDevID);
			boolean isFound = false;
			// Names from the in-memory camera list take priority. The database is only asked for
			// ids not found there.
			for (int i = 0; i < cameraList.size(); i++) {
				if (cameraList.get(i).id.equals(tmpRecord.alarmDevID)) {
					deviceName_textView1.setText(cameraList.get(i).name);
					isFound = true;
					break;
				}
			}
			// If the lookup fails, the name field stays empty from the reset above rather than
			// breaking the row.
			if (isFound == false) {
				try {
					Cursor c = SQLHelper.GetAccountCameraName(db, tmpRecord.alarmDevID);
					if (c != null) {
						if (c.getCount() > 0) {
							c.moveToFirst();
							String nickname = c.getString(0);
							if (nickname != null) {
								deviceName_textView1.setText(nickname);
							}
						}
						c.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int tmpIsRead = tmpRecord.isRead;

			imageIcon.setVisibility(View.GONE);
			imageIcon2.setVisibility(View.GONE);

			ValtaBexApplication.MyLog("mlog", "myu", "tmpRecord.alarmType" + tmpRecord.alarmType);
			String myAlarmType = "" + tmpRecord.alarmType;
			// Type "11" on channel 0 or 1 is shown as a picture-change event and skips the
			// sensor-name table. Type "11" on any other channel falls through to the table below
			// and gets the my_sensor_ai_ad label.
			if (myAlarmType.equals("11") && (tmpRecord.alarmChannel == 0 || tmpRecord.alarmChannel == 1)) {
				imageIcon2.setVisibility(View.VISIBLE);
				tv.setText(getString(R.string.my_picture_change));
			} else {
				String alarm_name = "";

				// This label holds only when the type code matches no branch below; any match
				// overwrites it.
				if (tmpRecord.alarmChannel == 120) {
					alarm_name = getString(R.string.my_sensor_ai_fd).toString();
				}
				// The chain is checked in order, so a code listed in an earlier branch never
				// reaches a later one. "26", "51", "52" and "40" are all caught above, so their
				// later branches never run.
				if (myAlarmType.equals("0") || myAlarmType.equals("24") || myAlarmType.equals("48")) // Remote
																										// control
																										// SOS
				{
					alarm_name = getText(R.string.RCSOSKey).toString();
				} else if (myAlarmType.equals("1") || myAlarmType.equals("23") || myAlarmType.equals("41")) // Infrared
																											// Sensor
				{
					alarm_name = getText(R.string.PIRMotionSensor).toString();
				} else if (myAlarmType.equals("2") || myAlarmType.equals("22") || myAlarmType.equals("40")) // Magnetic
																											// Sensor
				{
					alarm_name = getText(R.string.DoorSensor1).toString();
				} else if (myAlarmType.equals("3") || myAlarmType.equals("27") || myAlarmType.equals("42")) // Smoke
																											// Sensor
				{
					alarm_name = getText(R.string.SmokeDetector).toString();
				} else if (myAlarmType.equals("4")) // Remote control SOS
				{
					alarm_name = getText(R.string.RCSOSKey).toString();
				} else if (myAlarmType.equals("5")) // Infrared Sensor
				{
					alarm_name = getText(R.string.IRPhotoBeamDetector).toString();
				} else if (myAlarmType.equals("6") || myAlarmType.equals("52")) // Glass
																				// Sensor
				{
					alarm_name = getText(R.string.GlassBrokenSensor).toString();
				} else if (myAlarmType.equals("7") || myAlarmType.equals("50")) // Water
																				// Sensor
				{
					alarm_name = getText(R.string.WaterSensor).toString();
				} else if (myAlarmType.equals("29") || myAlarmType.equals("47")) // Panic
																					// Button
				{
					alarm_name = getText(R.string.PanicButton).toString();
				} else if (myAlarmType.equals("8")) // Panic Button
				{
					alarm_name = getText(R.string.PanicButton).toString();
				} else if (myAlarmType.equals("9")) // SOS Medical Help
				{
					alarm_name = getText(R.string.SOSMedicalHelp).toString();
				} else if (myAlarmType.equals("10")) // AI Sensor
				{
					alarm_name = getText(R.string.my_sensor_ai_fd).toString();
				} else if (myAlarmType.equals("11")) // AI Sensor
				{
					alarm_name = getText(R.string.my_sensor_ai_ad).toString();
				} else if (myAlarmType.equals("12") || myAlarmType.equals("26") || myAlarmType.equals("51")) // Water
																												// Detector
																												// Sensor
				{
					alarm_name = getText(R.string.Water_Detector).toString();
				} else if (myAlarmType.equals("13"))// Vibration Detector
				{
					alarm_name = getText(R.string.Vibration_Detector).toString();
				} else if (myAlarmType.equals("14"))// CID Detector
				{
					alarm_name = getText(R.string.CID_Detector).toString();
				} else if (myAlarmType.equals("15") || myAlarmType.equals("53"))// TEMP Detector
				{
					alarm_name = getText(R.string.TEMP_Detector).toString();
				} else if (myAlarmType.equals("16"))// DoorSensor2
				{
					alarm_name = getText(R.string.DoorSensor2).toString();
				} else if (myAlarmType.equals("25") || myAlarmType.equals("44")) // Gas
																					// Sensor
				{
					alarm_name = getText(R.string.GasDetector).toString();
				} else if (myAlarmType.equals("26") || myAlarmType.equals("51")) // Water
																					// Sensor
				{
					alarm_name = getText(R.string.Water_Detector).toString();
				} else if (myAlarmType.equals("30") || myAlarmType.equals("52")) // Glass
																					// Sensor
				{
					alarm_name = getText(R.string.GlassBrokenSensor).toString();
				} else if (myAlarmType.equals("32") || myAlarmType.equals("40")) // Door
																					// Sensor
				{
					alarm_name = getText(R.string.DoorSensor1).toString();
				} else if (myAlarmType.equals("62")) // Door Lock
				{
					alarm_name = getString(R.string.my_sensor_lock).toString();
				} else if (myAlarmType.equals("33")) // AI Sensor
				{
					alarm_name = getString(R.string.my_sensor_ai_fd).toString();
				} else if (myAlarmType.equals("34")) // AI Sensor
				{
					alarm_name = getString(R.string.my_sensor_ai_ad).toString();
				} else if (myAlarmType.equals("36")) // AI Sensor
				{
					alarm_name = getString(R.string.my_sensor_ai_od).toString();
				}
				imageIcon.setVisibility(View.VISIBLE);
				tv.setText(alarm_name);

				int numOfProof = 0;
				// Unlike the click handler, this count also treats a stored "null" string as a
				// proof.
				if (tmpRecord.alarmVideo.length() > 0) {
					numOfProof = 1;
				}
				if (tmpRecord.alarmSnap.length() > 0) {
					numOfProof++;
				}
				ValtaBexApplication.MyLog("e", "myu", "Num of Proof:" + numOfProof);

				String tmpZone = "";
				// alarmChannel is numeric, so this string is never empty and always parses back
				// with Integer.parseInt.
				tmpZone = "" + tmpRecord.alarmChannel;

				if (tmpZone.length() > 0) {
					// The raw channel number is shown first and is replaced only if the device has
					// a stored name for that channel.
					tv.setText(alarm_name + " (" + tmpZone + ")");
					// channel name is looked up by device id and channel
					Cursor c = SQLHelper.GetChannelName(db, tmpRecord.alarmDevID,
							Integer.parseInt(tmpZone));
					if (c != null) {
						if (c.getCount() > 0) {

							c.moveToFirst();
							String nickname = c.getString(0);
							if (nickname != null) {
								tv.setText(alarm_name + " (" + nickname.trim() + ")");
							}

						}
						c.close();
					}
				}
			}
			return view;
		}
	}

	/**
	 * This adapter adds nothing beyond ArrayAdapter, so its rows use ArrayAdapter's default
	 * rendering.
	 */
	class NotificatoinItemAdapter2 extends ArrayAdapter<SystemMessage> {

		public NotificatoinItemAdapter2(Context context, int textViewResourceId, List<SystemMessage> objects) {
			super(context, textViewResourceId, objects);
		}

	}

}
