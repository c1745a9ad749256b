package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.ralnoria.usersysclient.SystemMessage;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationActivity extends Activity implements AbsListView.OnScrollListener {

	public static int lastSize = -1;
	public static int lastSizeAlarm = -1;
	public static int lastSizeWarning = -1;

	dbHelper SQLHelper;
	int isStartWithNotification = 0;
	private int preLast = -1;
	private int isChangePosAlarm = 0;
	private int preLastWarning = -1;
	SQLiteDatabase db = null;

	private ArrayList<SystemMessage> recordNotifications = new ArrayList<>();
	private ArrayList<SystemMessage> recordWarnings = new ArrayList<>();

	NotificatoinItemAdapter2 adapter2 = null;
	NotificatoinItemAdapterWarning adapterWarning = null;

	ArrayList<AccountCameraListActivity.AccountCameraInfo> cameraList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ValtaBexApplication.MyLog("e", "mqtt", "NotificationActivity create");

		super.onCreate(savedInstanceState);
		isStartWithNotification = 0;

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"
				+ SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is set, it is cleared and the activity closes before any layout
		// is built, so the next launch proceeds normally.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_notification);
		{
			setContentView(R.layout.activity_notification_doorbell);
		}

		// Opening this screen resets the launcher badge and the stored badge count to zero; a
		// badger failure is ignored and only logged.
		boolean bSetSuccess = false;
		try {
			bSetSuccess = ShortcutBadger.applyCount(this, 0);
		} catch (Exception ex) {

		}
		SystemParameterUtil.SetBadgeCount(getApplicationContext(), 0);
		ValtaBexApplication.MyLog("mlog", "myu", "NotificationActivity Badge addCount " + bSetSuccess);

		myHandler.sendEmptyMessageDelayed(43564, 1000);

		LinearLayout gourpLayout = (LinearLayout) findViewById(R.id.layoutGroup);
		if (ValtaBexApplication.enablePushService == 0) {
			gourpLayout.setVisibility(gourpLayout.GONE);
		}

		{
			SQLHelper = new dbHelper(this, "db", null, 22);
			try {
				db = SQLHelper.getWritableDatabase();
			} catch (Exception e) {
			}
			// retry a few times in case the database is briefly unavailable
			if (db == null) {
				try {
					Thread.sleep(50);
					db = SQLHelper.getWritableDatabase();
				} catch (Exception e) {
				}
			}
			if (db == null) {
				try {
					Thread.sleep(50);
					db = SQLHelper.getWritableDatabase();
				} catch (Exception e) {
				}
			}
			if (db == null) {
				try {
					Thread.sleep(50);
					db = SQLHelper.getWritableDatabase();
				} catch (Exception e) {
				}
			}
		}

		// The static size markers go back to -1 on each create so the lists are treated as never
		// shown.
		lastSize = -1;
		lastSizeAlarm = -1;
		lastSizeWarning = -1;

		isChangePosAlarm = 0;

		cameraList.clear();

		preLast = -1;
		preLastWarning = -1;
		{
			adapter2 = new NotificatoinItemAdapter2(this, R.layout.notification_list_item, recordNotifications);
			adapterWarning = new NotificatoinItemAdapterWarning(this, R.layout.notification_list_item, recordWarnings);

			ListView li = (ListView) findViewById(R.id.ListView01);
			li.setAdapter(adapter2);
			li.setOnScrollListener(this);

			li = (ListView) findViewById(R.id.ListView02);
			li.setAdapter(adapterWarning);
			li.setOnScrollListener(this);

			if (AccountCameraListActivity.cameraListAll != null) {
				cameraList.addAll(AccountCameraListActivity.cameraListAll);
			}

			ValtaBexApplication.MyLog("e", "myu", "MQTTService.sInstance" + MQTTService.sInstance);
			if (MQTTService.sInstance != null) {
				MQTTService.sInstance.connect();
			}

			String tmpTextAll = getIntent().getAction();
			ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService tmpTextAll " + tmpTextAll);

			// With no intent action, a body saved in preferences is used instead and then cleared,
			// so it is handled once.
			if (tmpTextAll == null || tmpTextAll.length() == 0) {
				String myNewBody = SystemParameterUtil.getAlarmBody(ValtaBexApplication.mContext);
				ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService myNewBody " + myNewBody);

				if (myNewBody != null && myNewBody.length() > 0) {
					tmpTextAll = myNewBody;
				}
				SystemParameterUtil.setAlarmBody(ValtaBexApplication.mContext, "");
			}

			boolean isAlarmMessage = false;
			if (tmpTextAll != null && tmpTextAll.length() > 0) {
				ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService AlarmMessage: " + tmpTextAll);
				isAlarmMessage = true;
			}

			ValtaBexApplication.MyLog("mlog", "myu", "PushMessageService isAlarmMessage " + isAlarmMessage);
			if (isAlarmMessage) {
				isStartWithNotification = 1;
				ValtaBexApplication.MyLog("mlog", "myu",
						"PushMessageService isStartWithNotification " + isStartWithNotification);
			}

			// deal with an incoming alarm message
			if (isAlarmMessage == true) {

				// 1: group name
				// 2: camera id
				// 3: time
				// 4: event type

				String[] tmpSplit = tmpTextAll.split("&");
				ValtaBexApplication.MyLog("e", "myu", "tmpTextAll: " + tmpTextAll);

				// An alarm body needs at least five "&"-separated fields: a tag that must equal
				// "CameraAlarm", then group name, camera id, time and event type. Shorter bodies
				// open no detail screen.
				if (tmpSplit.length >= 5) {
					if (tmpSplit[0].equals("CameraAlarm")) {

						ValtaBexApplication.MyLog("e", "mqtt", "recordCamera: " + tmpSplit[1] + "  " + tmpSplit[2]);

						NotificationDetailActivity.tmpGPSLocation = null;
						NotificationDetailActivity.sNFlag = "";
						// Fields from index 5 on are optional; the first one starting with "n" is
						// kept as the flag, and the flag stays empty if none is found.
						for (int sIndex = 5; sIndex < tmpSplit.length; sIndex += 1) {
							final String tmpStr = tmpSplit[sIndex];
							ValtaBexApplication.MyLog("e", "myu", "tmpSplit" + tmpStr);

							if (tmpStr.startsWith("n")) {
								NotificationDetailActivity.sNFlag = tmpStr;
								break;
							}
						}
						NotificationDetailActivity.tmpGPSLocation = null;

						NotificationDetailActivity.sDetailAll = new String(tmpTextAll);
						NotificationDetailActivity.sGroupName = new String(tmpSplit[1]);
						NotificationDetailActivity.sCameraID = new String(tmpSplit[2]);
						NotificationDetailActivity.sAlarmTime = new String(tmpSplit[3]);
						NotificationDetailActivity.sAlarmType = new String(tmpSplit[4]);

						NotificationDetailActivity.sCloudStorageFlag = "-1";
						NotificationDetailActivity.sProofType.clear();
						NotificationDetailActivity.sProofName.clear();

						// Cloud storage flag, proof count and proofs are parsed only when at least
						// eight fields are present; otherwise the flag stays "-1" and the proof
						// lists stay empty.
						if (tmpSplit.length >= 8) {
							NotificationDetailActivity.sCloudStorageFlag = new String(tmpSplit[5]);
							NotificationDetailActivity.sProofType.clear();
							NotificationDetailActivity.sProofName.clear();
							int proofNum;
							try {
								// A count that is not a number is treated as zero, which marks the
								// proofs as incorrect.
								proofNum = Integer.valueOf(tmpSplit[6]);
							} catch (NumberFormatException e) {
								proofNum = 0;
							}
							ValtaBexApplication.MyLog("e", "myu", "Num of Proof:" + proofNum);
							boolean isProofCorrect = true;
							if (proofNum <= 0) {
								isProofCorrect = false;
							}
							// proofs follow as (type, file name) pairs starting at index 7
							for (int p = 0; p < proofNum; p += 1) {
								// Each proof takes two fields after the count at index 6, type at
								// 7 + 2p and file name at 8 + 2p. With proofNum 2 the fields run
								// to index 10, so the loop stops marking failure if the message is
								// cut short.
								if (p * 2 + 8 >= tmpSplit.length) {
									isProofCorrect = false;
									break;
								}
								if (tmpSplit[p * 2 + 8].contains("avi") || tmpSplit[p * 2 + 8].contains("jpg")) {
									NotificationDetailActivity.sProofType.add(tmpSplit[p * 2 + 7]);
									NotificationDetailActivity.sProofName.add(tmpSplit[p * 2 + 8]);
								} else {
									isProofCorrect = false;
								}
							}

							NotificationDetailActivity.sAlarmZone = new String("");
							// The cast to long keeps 7 + proofNum * 2 from overflowing int when
							// the count field is very large; the index is only computed after the
							// length check proves it fits.
							if (proofNum >= 0 && tmpSplit.length > 7 + (long) proofNum * 2) {
								int sIndex = 7 + proofNum * 2;
								final String tmpStr = tmpSplit[sIndex];
								// The field right after the last proof pair holds the alarm zone
								// when it starts with "z"; the leading "z" is dropped before
								// storing.
								if (tmpStr.startsWith("z")) {
									ValtaBexApplication.MyLog("e", "myu", "zone exista: " + tmpStr);
									NotificationDetailActivity.sAlarmZone = new String(tmpStr.substring(1));
								}

								// The scan for an "n" field restarts from the zone position, so a
								// later match overrides the one found from index 5 earlier.
								for (; sIndex < tmpSplit.length; sIndex += 1) {
									final String tmpStr1 = tmpSplit[sIndex];
									ValtaBexApplication.MyLog("e", "myu", "tmpSplit" + tmpStr1);

									if (tmpStr1.startsWith("n")) {
										NotificationDetailActivity.sNFlag = tmpStr1;
										break;
									}
								}
							}

							ValtaBexApplication.MyLog("e", "myu", "isProofCorrect: " + isProofCorrect);

							// Both branches open the detail screen; an incorrect proof list only
							// adds a toast first.
							if (isProofCorrect == true) {
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), NotificationDetailActivity.class);

								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								NotificationActivity.this.startActivity(intent);
							} else {
								Toast.makeText(NotificationActivity.this, R.string.NotRegisterCloud, Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), NotificationDetailActivity.class);

								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								NotificationActivity.this.startActivity(intent);
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), NotificationDetailActivity.class);

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							NotificationActivity.this.startActivity(intent);

						}
					}
				}
			}

			RefreshList(0);

			myHandler.sendEmptyMessageDelayed(10001, 5000);

			// The stored last alarm type is read once and cleared; "1" opens the warning list, "2"
			// the notification list, and anything else the alarm list.
			int nFastButton = 0;
			String typedString = SystemParameterUtil.getLastAlarmType(getApplicationContext());
			SystemParameterUtil.setLastAlarmType(getApplicationContext(), "");
			if (typedString.equals("1")) {
				nFastButton = 1;
			} else if (typedString.equals("2")) {
				nFastButton = 2;
			}

			if (nFastButton == 1) {
				OnClickWarningList(null);
			} else if (nFastButton == 2) {
				OnClickNotificationList(null);
			} else {
				String mySystemMessage = getIntent().getStringExtra("NewSystemMessage");
				ValtaBexApplication.MyLog("mlog", "myu", "NotificationActivity mySystemMessage " + mySystemMessage);
				if (mySystemMessage != null && mySystemMessage.equals("1")) {
					OnClickAlarmList(null);
				} else {
					OnClickAlarmList(null);
				}
			}

		}

	}
}
