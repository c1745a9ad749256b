/*
 * Lists the cameras of the logged-in account and opens the screens for each one. A refresh runs
 * GetCameraList on a worker thread, which also rewrites the own-camera table in the local
 * database. The handler then copies the result into the static cameraListAll and
 * cameraListDisplay, and the adapter is built on cameraListDisplay. A row tap and the module
 * button each show the wait dialog and start a worker, and all replies come back through the one
 * handler. The handler drops any reply whose arg2 is not the current requestSeq, except the module
 * reply, which is allowed through only while isProgress is true.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.Core.NVSConnection;
import com.ValtaBex.Core.NVTInfo;
import com.ralnoria.cam_ctrl.AlarmPlan;
import com.ralnoria.cam_ctrl.DevModuleFromCloud;
import com.ralnoria.cam_ctrl.RFModuleCustomInfo;
import com.ralnoria.cam_ctrl.RFModuleInfo;
import com.ralnoria.usersysclient.AlarmRegisterContext;
import com.ralnoria.usersysclient.DeviceDiscriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's device list, opened by login for 0 or 5 and more devices. It also holds the static
 * NVS connection state and camera lists that the other screens share, like its LAN sibling
 * AccountLanCameraListActivity.
 */
public class AccountCameraListActivity extends Activity {
	public static NVSConnection mNVSConnection = null;
	public static NVSConnection mNVSConnectionConnecting = null;
	public static boolean isConnected = false;
	public static NVTInfo nvtConnecting = null;
	/**
	 * Raised for each refresh and on Back in the wait dialog; replies tagged with an older value
	 * are ignored, so only the newest request updates the screen.
	 */
	static int requestSeq = 0;
	/**
	 * True while a request's wait dialog should show; because it is static it outlives a paused
	 * screen, and onResume can show the wait again.
	 */
	static boolean isProgress = false;
	static WifiInfo lastWifiInfo = null;

	/**
	 * Static and replaced only by a non-null extra, so reopening without extras keeps the last
	 * account.
	 */
	public static String account = "";
	/**
	 * Holds every camera from the last successful refresh.
	 */
	public static ArrayList<AccountCameraInfo> cameraListAll = new ArrayList<AccountCameraInfo>();
	/**
	 * The adapter wraps this same object, so it is always changed in place and never reassigned.
	 */
	public static ArrayList<AccountCameraInfo> cameraListDisplay = new ArrayList<AccountCameraInfo>();

	static final int MY_MESSAGE_GET_CAMERA_LIST = 2001;
	static final int MY_MESSAGE_REGISTER_ALARM_RESULT = 2007;
	static final int MY_MESSAGE_DEVICE_ABILITY = 35935;
	static final int MY_MESSAGE_LOAD_DEV_MODULE = 777755553;
	static final int MY_REQUEST_ADD_CAMERA = 3;

	/**
	 * Unlike account this is an instance field; it stays empty when the opener passes none.
	 */
	String password = "";
	/**
	 * Id of the camera whose row or module button was tapped last; the handler matches replies and
	 * module entries against it.
	 */
	String cameraShowAdvance = "";
	/**
	 * Reset to 0 at each row tap, and copied into the tapped camera when its ability reply is
	 * accepted.
	 */
	int cameraModuleAbility = 0;
	int cameraPTZAbility = 0;
	/**
	 * When it contains a car model name, the ability reply opens the car home instead of the
	 * video.
	 */
	String cameraModel = null;
	private ProgressDialog progressDialog = null;
	private AccountCameraListItemAdapter adapter = null;
	private TextView textEmpty = null;

	public static class AccountCameraInfo
	{
		public String sn;		//Device SN
		public String id;		//Device Id
		public String name;		//User defined
		public String localIP;	//Camera LAN IP
		public String nvsAddress;
		/**
		 * Empty for own devices; otherwise the sharer's name, or the sharer's id when the name is
		 * empty.
		 */
		public String sharingUser;	//If this is a borrowed camera
		/**
		 * An array of its own, copied from the server's key bytes.
		 */
		public byte[] directKey;
		public Integer nvsID;
		public String isPasswordChanged;
		/**
		 * -1 until this phone has registered for the camera's alarms from this list, and 1 after
		 * that, which hides the alarm button.
		 */
		public long alarmRegistered;
		public long lastAccessTime;
		public int status;		//0 for offline, 1 for online
		public int cloudStorageOpened;
		/**
		 * The server's op_type; 0 marks a camera the account owns, and GetCameraList stores only
		 * those in the own-camera table.
		 */
		public int type;
		public String adminPassword;
		public Float latitude;
		public Float longitude;
		/**
		 * Set to 1 once an ability reply for this camera was accepted.
		 */
		public int abilityUpatated;
		public int cameraModuleAbility;
		public int cameraPTZAbility;
		public int allSensorEnable;
		public int connectionQuality;
		public int devType;
		public String associatedCamera = "";
		public String netID = "";
		public String netType = "";
		public String powerTotal = "";
		public String phoneNetStatus = "";
	}

	/**
	 * One accessory as listed: its stored settings, its live state (null until loaded) and how far
	 * its loading got.
	 */
	public static class MY_MODULE
	{
		public RFModuleCustomInfo customInfo;
		public RFModuleInfo info;
		public int loadingStatus;
	}

	/**
	 * The accessories of one camera, kept so its list shows at once on the next visit.
	 */
	public static class MyLocalModuleList
	{
		public String cameraID;
		public ArrayList<RFModuleCustomInfo> listCustomInfo = new ArrayList<RFModuleCustomInfo>();
		public ArrayList<RFModuleInfo> listInfo = new ArrayList<RFModuleInfo>();
	}

	/**
	 * The alarm plans of one sensor.
	 */
	public static class MySensorAlarmPlan
	{
		public ArrayList<AlarmPlan> plans = new ArrayList<AlarmPlan>();
	}

	/**
	 * Shows or hides the single wait dialog. Any dialog already shown is dismissed first, so
	 * repeated calls never stack dialogs and progressDialog always refers to the newest one.
	 */
	void setUIToWait(boolean isWaitForEvent) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWaitForEvent + " " + progressDialog);
		if (isWaitForEvent == true) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar mProgressBar = new ProgressBar(this);
			layout.addView(mProgressBar);
			// Shown with no title or message, and its content is then replaced by a bare spinner.
			progressDialog = ProgressDialog.show(AccountCameraListActivity.this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(
					new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event) {
							// Back cancels the pending request: replies carrying the old sequence
							// are then ignored by the handler.
							if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
								requestSeq++;
								// Clearing isProgress also stops onResume from showing the wait
								// again, and makes the handler drop a later module reply.
								isProgress = false;
								progressDialog.dismiss();
								return true;
							}
							return false;
						}
					}
			);
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed with the paused window, but isProgress is kept, so a request
		// still running shows its wait again in onResume.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress == true) {
			setUIToWait(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_camera_list);

		Bundle bundle = getIntent().getExtras();
		// Extras are optional; with none, the static account and the empty password stay as they
		// are.
		if (bundle != null) {
			if (bundle.getString("account") != null)
				account = bundle.getString("account");
			if (bundle.getString("password") != null)
				password = bundle.getString("password");
		}

		textEmpty = (TextView) findViewById(R.id.textView1);
		// Bound to the static display list, so cameras from an earlier visit show before the
		// refresh answers.
		adapter = new AccountCameraListItemAdapter(this, R.layout.account_camera_listitem, cameraListDisplay);
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		ShowCameraList();

		// Every opening reloads the list from the server.
		OnClickRefreshList(null);
	}

	/**
	 * Loads the account's devices from the user server into cameraListAll; the handler then copies
	 * them into the displayed list.
	 */
	public void OnClickRefreshList(View v) {
		requestSeq++;
		// mySeq is captured because requestSeq can change before the thread answers, for example
		// after a cancel or a newer refresh.
		final int mySeq = requestSeq;
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				// A fresh list is built for each request and handed over in obj, so the shown
				// lists change only on the UI thread.
				ArrayList<AccountCameraInfo> cameraList = new ArrayList<AccountCameraInfo>();
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				int result = GetCameraList(cameraList);
				// An expired session is renewed once by logging in again.
				if (result == -113 || result == -114) {
					// Only one login is tried; if it fails, its code becomes the reply.
					result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
							ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
							SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if (result == 0)
						result = GetCameraList(cameraList);
				}
				Message msg = new Message();
				msg.what = MY_MESSAGE_GET_CAMERA_LIST;
				msg.arg1 = result;
				msg.arg2 = mySeq;
				msg.obj = cameraList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fills cameraList from the server device list when the request returns 0, and returns the
	 * server result code.
	 */
	private int GetCameraList(ArrayList<AccountCameraInfo> cameraList)
	{
		// Cleared first because a refresh can call this twice, after a renewed login, and must not
		// keep the first attempt's entries.
		cameraList.clear();
		int result = ValtaBexApplication.mUserSysClient.RequestGetDevList( -1 );
		if( result == 0 )
		{
			List<DeviceDiscriptor> infList = ValtaBexApplication.mUserSysClient.GetDevList();
			dbHelper SQLHelper = new dbHelper(this, "db", null, 22);
			SQLiteDatabase db = SQLHelper.getWritableDatabase();
			// Cleared and refilled only from a successful answer, so the table holds exactly the
			// own cameras of the latest list; a failed request leaves the stored table untouched.
			SQLHelper.clearOwnCamera(db);
			for(int i=0;i<infList.size();i++)
			{
				DeviceDiscriptor tmpDev = infList.get(i);
				if(tmpDev.getOp_type() == 0)
					SQLHelper.insertOwnCamera(db, tmpDev.getDeviceId());
				AccountCameraInfo tmpCam = new AccountCameraInfo();
				byte[] tmpKey = tmpDev.getDirectConnectKey2();
				// The entry gets an array of its own, independent of the one the getter returned.
				tmpCam.directKey = new byte[tmpKey.length];
				System.arraycopy(tmpKey, 0, tmpCam.directKey, 0, tmpKey.length);
				tmpCam.nvsID = Integer.valueOf(tmpDev.getDeviceNVSId());
				tmpCam.isPasswordChanged = null;
				tmpCam.sn = tmpDev.getDeviceSn();
				tmpCam.id = tmpDev.getDeviceId();
				tmpCam.name = tmpDev.getDeviceName();
				tmpCam.localIP = tmpDev.getLocalip();
				tmpCam.latitude = tmpDev.getLatitude();
				tmpCam.longitude = tmpDev.getLongitude();
				// Online becomes 1 and offline 0, the values the row text tests.
				tmpCam.status = tmpDev.isDeviceOnline() ? 1 : 0;
				tmpCam.type = tmpDev.getOp_type();
				tmpCam.adminPassword = tmpDev.getDeviceAdminPass();
				tmpCam.nvsAddress = tmpDev.getDeviceNVSAddr();
				tmpCam.sharingUser = "";
				// Each refreshed camera starts unregistered here, so every row shows its alarm
				// button again after a reload.
				tmpCam.alarmRegistered = -1;
				tmpCam.lastAccessTime = tmpDev.getOwnerLastAccessTime();
				// The name is preferred over the id: a sharer with id a1 and name b2 shows b2,
				// while one with an empty name shows a1.
				if(tmpDev.getShareSourceUser() != null)
				{
					tmpCam.sharingUser = tmpDev.getShareSourceUser().getUser_id();
					if( tmpDev.getShareSourceUser().getUser_name() != null && tmpDev.getShareSourceUser().getUser_name().length() > 0 )
						tmpCam.sharingUser = tmpDev.getShareSourceUser().getUser_name();
				}
				cameraList.add(tmpCam);
			}
			// Reached only after a successful request; on failure no helper was created.
			SQLHelper.close();
		}
		return result;
	}

	/**
	 * The empty text is reset each time because a failed refresh may have put an error message
	 * into the same view; it is visible only for an empty list.
	 */
	private void ShowCameraList() {
		textEmpty.setText(R.string.UsernoDev);
		textEmpty.setVisibility(cameraListDisplay.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Registers this phone for the camera's alarms with the user server, logging in again while the
	 * session is not accepted. Returns the server result code.
	 */
	int RegisterAlarm(String cameraId) {
		ValtaBexApplication.MyLog("e", "myu", "RegisterAlarm " + cameraId);
		AlarmRegisterContext alarmRegisterContext = new AlarmRegisterContext();
		alarmRegisterContext.setRegisterType(1);
		alarmRegisterContext.setDeviceID(cameraId);
		alarmRegisterContext.setTarget(ValtaBexApplication.getLocaldeviceId(getApplicationContext()));
		alarmRegisterContext.setUserID(account);

		ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
		int ret = ValtaBexApplication.mUserSysClient.RequestAlarmRegister(alarmRegisterContext);
		// The loop runs as long as the register or login returns either code, each turn logging in
		// and, when that succeeds, registering again; any other code, 0 included, ends it.
		while (ret == -113 || ret == -114) {
			ret = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
					ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
					SystemParameterUtil.getCountry(getApplicationContext())).getResult();
			if (ret == 0) {
				ret = ValtaBexApplication.mUserSysClient.RequestAlarmRegister(alarmRegisterContext);
			}
		}
		return ret;
	}

	/**
	 * Opens the live video of the camera, with the extras the other camera screens hand it.
	 */
	void OpenVideo(AccountCameraInfo tmpCameraMy) {
		// Static state of the video and record screens is filled for this camera before the video
		// screen starts.
		ValtaBexApplication.cameraPTZAbility = cameraPTZAbility;
		ValtaBexApplication.myRetryNVSTime = 2000;
		ValtaBexApplication.fromCall = 0;
		ValtaBexApplication.fromSingleUICall = 0;
		AccountCameraVideoActivity.isHD_SD_First = 0;
		AccountCameraRecordListActivity.account = account;
		AccountCameraRecordListActivity.password = password;
		AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;

		Intent intent = new Intent(AccountCameraListActivity.this, VideoForMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("mapFlag", "1");
		// NVTid and myCameraID both parse the id as an int, so an id that is not a decimal number
		// throws NumberFormatException here.
		bundle.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
		bundle.putString("myNVSIP", tmpCameraMy.nvsAddress);
		bundle.putString("myCameraSN", tmpCameraMy.sn);
		bundle.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
		// nvsID is unboxed into a long; GetCameraList always fills it.
		bundle.putLong("myNVSID", tmpCameraMy.nvsID);
		bundle.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
		bundle.putString("myLocalIP", tmpCameraMy.localIP);
		bundle.putString("isShare", tmpCameraMy.sharingUser);
		bundle.putString("devName", tmpCameraMy.name);
		bundle.putString("cameraID", tmpCameraMy.id);
		bundle.putString("LocalIp", tmpCameraMy.localIP);
		// The video screen gets the camera's admin name and password, not the user account.
		bundle.putString("account", "admin");
		bundle.putString("groupID", tmpCameraMy.sn);
		bundle.putString("password", tmpCameraMy.adminPassword);
		intent.putExtras(bundle);
		// Uses request code 1, which onActivityResult ignores, so closing the video changes
		// nothing here.
		startActivityForResult(intent, 1);
	}

	public void OnClickBack(View v) {
		finish();
	}

	/**
	 * Adds a camera to the account; the list reloads when one was added.
	 */
	public void OnClickAdd(View v) {
		startActivityForResult(new Intent(this, AccountCameraAddActivity.class), MY_REQUEST_ADD_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an add that returns RESULT_OK reloads the list.
		if (requestCode == MY_REQUEST_ADD_CAMERA && resultCode == RESULT_OK) {
			OnClickRefreshList(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen; a held Back repeats with a count above 0 and
		// falls to the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			OnClickBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (isFinishing() == true) {
				return;
			}
			// The module loader tags no sequence, so its reply counts only while its wait is still
			// shown: it then opens the camera's accessories, with the modules in trouble told first.
			if (msg.what == MY_MESSAGE_LOAD_DEV_MODULE) {
				if (isProgress == false) {
					return;
				}
				isProgress = false;
				setUIToWait(false);
				// Module errors are shown with the camera control error texts, not the user server
				// ones.
				if (msg.arg1 != 0) {
					Toast.makeText(AccountCameraListActivity.this, com.ralnoria.cam_ctrl.ERROR_CODE.CodeMessage(msg.arg1), Toast.LENGTH_SHORT).show();
					return;
				}
				ArrayList<DevModuleFromCloud> listDevModule = (ArrayList<DevModuleFromCloud>) msg.obj;
				int exceptions = 0;
				for (int i = 0; i < listDevModule.size(); i++) {
					// Only entries of the shown camera count: with flagged entries for cameras 7
					// and 9 and cameraShowAdvance 7, the toast shows 1.
					if (listDevModule.get(i).deviceID.equals(cameraShowAdvance) && listDevModule.get(i).exceptionFlag != 0) {
						exceptions++;
					}
				}
				if (exceptions > 0) {
					Toast.makeText(AccountCameraListActivity.this, getText(R.string.my_accessory_exception) + " " + exceptions, Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(AccountCameraListActivity.this, AccountAccessoryListActivity.class);
				intent.putExtra("cameraID", cameraShowAdvance);
				intent.putExtra("account", account);
				intent.putExtra("password", password);
				// Request code 2 also gets no handling in onActivityResult.
				startActivityForResult(intent, 2);
				return;
			}
			// Replies to a request the user cancelled carry an older sequence and are dropped.
			if (msg.arg2 != requestSeq) {
				return;
			}
			// Only the current reply clears the wait.
			isProgress = false;
			setUIToWait(false);
			switch (msg.what) {
			case MY_MESSAGE_GET_CAMERA_LIST:
				if (msg.arg1 == 0) {
					// Both lists are replaced in place; a failure keeps the old entries and only
					// puts the error into the empty text.
					cameraListAll.clear();
					cameraListAll.addAll((ArrayList<AccountCameraInfo>) msg.obj);
					cameraListDisplay.clear();
					cameraListDisplay.addAll(cameraListAll);
					ShowCameraList();
				} else {
					textEmpty.setText(com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1));
					textEmpty.setVisibility(View.VISIBLE);
				}
				break;
			case MY_MESSAGE_DEVICE_ABILITY:
				// The video (a car's home for a car) opens whatever the answer; a failed request leaves the abilities at 0.
				for (int i = 0; i < cameraListDisplay.size(); i++) {
					if (cameraListDisplay.get(i).id.equals(cameraShowAdvance)) {
						// Only a reply of 0 or -1121 copies the abilities and marks them updated;
						// the break below stops at the first camera with the id.
						if (msg.arg1 == 0 || msg.arg1 == -1121) {
							cameraListDisplay.get(i).cameraModuleAbility = cameraModuleAbility;
							cameraListDisplay.get(i).cameraPTZAbility = cameraPTZAbility;
							cameraListDisplay.get(i).abilityUpatated = 1;
						}
						// a car model, told apart as AccountCarHomeActivity tells the account's cars, opens the car's home
						if (cameraModel != null && (cameraModel.contains("MB20") || cameraModel.contains("S7-M"))) {
							// Statics of the car home are set for this camera before it starts.
							AccountCarHomeActivity.cameraIDtoShow = cameraShowAdvance;
							AccountCarHomeActivity.cameraName = cameraListDisplay.get(i).name;
							startActivityForResult(new Intent(AccountCameraListActivity.this, AccountCarHomeActivity.class)
									.putExtra("account", account).putExtra("password", password), 1);
						} else
							OpenVideo(cameraListDisplay.get(i));
						break;
					}
				}
				break;
			case MY_MESSAGE_REGISTER_ALARM_RESULT:
				if (msg.arg1 == 0) {
					for (int i = 0; i < cameraListDisplay.size(); i++) {
						// msg.obj holds the camera id; every row with that id is marked, and the
						// redraw then hides its alarm button.
						if (cameraListDisplay.get(i).id.equals(msg.obj)) {
							cameraListDisplay.get(i).alarmRegistered = 1;
						}
					}
					ShowCameraList();
				} else {
					Toast.makeText(AccountCameraListActivity.this, com.ralnoria.usersysclient.ERROR_CODE.CodeMessage(msg.arg1), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds the displayed camera list: name, id and state per row. A row click reads the camera's
	 * abilities and then opens its video; the alarm button registers the phone for its alarms.
	 */
	class AccountCameraListItemAdapter extends ArrayAdapter<AccountCameraInfo> {
		final AccountCameraListActivity activity;
		List<AccountCameraInfo> cameraList;

		public AccountCameraListItemAdapter(AccountCameraListActivity context, int viewResourceID, List<AccountCameraInfo> cameraList) {
			// The superclass gets the same list, so the row count follows cameraListDisplay.
			super(context, viewResourceID, cameraList);
			this.activity = context;
			this.cameraList = cameraList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View myConvertView = convertView;
			// Rows are recycled, so every text and listener below is set again on each bind and no
			// row keeps another camera's data.
			if (myConvertView == null) {
				myConvertView = LayoutInflater.from(getContext()).inflate(R.layout.account_camera_listitem, null);
			}
			final AccountCameraInfo cameraInfo = cameraList.get(position);
			TextView textName = (TextView) myConvertView.findViewById(R.id.textView2);
			TextView textId = (TextView) myConvertView.findViewById(R.id.textView3);
			TextView textStatus = (TextView) myConvertView.findViewById(R.id.textView8);
			textName.setText(cameraInfo.name);
			textId.setText(cameraInfo.id);
			// Any status other than 1 shows offline.
			textStatus.setText(cameraInfo.status == 1 ? R.string.my_new_online : R.string.my_new_offline);

			// One listener object per bind is shared by the row, alarm and module handlers of this
			// camera.
			final CameraItemClickListener itemListener = new CameraItemClickListener(this, textId, cameraInfo);
			myConvertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id and the zeroed abilities are set before the thread starts, because
					// the reply is matched against and copied from these fields.
					cameraShowAdvance = cameraInfo.id;
					cameraModuleAbility = 0;
					cameraPTZAbility = 0;
					// Setting isProgress lets onResume restore the wait if the screen pauses
					// meanwhile.
					isProgress = true;
					setUIToWait(true);
					new Thread(new DeviceAbilityRunnable(itemListener)).start();
				}
			});

			Button buttonAlarm = (Button) myConvertView.findViewById(R.id.button1);
			// The button is visible only while the camera is not registered here.
			buttonAlarm.setVisibility(cameraInfo.alarmRegistered != -1 ? View.GONE : View.VISIBLE);
			buttonAlarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A translucent full-screen dialog without a title, holding a yes/no layout
					// whose text asks about enabling alarms.
					final Dialog dialogView = new Dialog(AccountCameraListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogView.setContentView(R.layout.account_dialog_yes_no);
					TextView tv = (TextView) dialogView.findViewById(R.id.textView2);
					tv.setText(R.string.my_notify_enable);
					((Button) dialogView.findViewById(R.id.button1)).setOnClickListener(new DismissDialogListener(itemListener, dialogView));
					((Button) dialogView.findViewById(R.id.button2)).setOnClickListener(new RegisterAlarmListener(itemListener, dialogView));
					dialogView.show();
				}
			});

			Button buttonModule = (Button) myConvertView.findViewById(R.id.button4);
			buttonModule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cameraShowAdvance = cameraInfo.id;
					// Set before the thread starts, so the accessory screen finds this camera in
					// its static camInfo.
					AccountAccessoryListActivity.camInfo = cameraInfo;
					isProgress = true;
					setUIToWait(true);
					// This reply carries no sequence; the isProgress set just above is what lets
					// the handler accept it.
					new Thread(new LoadDevModuleRunnable(itemListener)).start();
				}
			});
			return myConvertView;
		}
	}
}
