package my.fun.cam.lac110;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ValtaBex.AV.AudioWrapper;
import com.ValtaBex.AV.VideoForPhone;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.NVSConnection;
import com.ValtaBex.Core.NVTInfo;
import com.ValtaBex.Core.RecordPlayCtrlParam;
import com.ValtaBex.Core.RelayUserKey;
import com.ValtaBex.Core.StreamPlayer;
import com.ValtaBex.Core.VIFsUserInfo;

/**
 * Live and recorded video of one camera reached through its NVS. The starters hand the camera in
 * the extras (NVTid, myNVSIP, myCameraSN, myNVSID, myCameraDirectKey, password, isShare, devName,
 * or the relay key of ListForMap); the CameraDriver connects, StreamPlayer decodes, and the frames
 * are drawn on the VideoWindow surface.
 */
public class VideoForMap extends Activity implements SurfaceHolder.Callback {

	/**
	 * Read by CameraDriver.RequestSpeakFirst: while 1, the speak request is skipped.
	 */
	public static int isMY_MESSAGE_REQUEST_SPEAK_FIRST_SHOW_ROOM_CHECK_FAIL = 0;

	/**
	 * Codes for the UI handler only; the looper handler has its own codes.
	 */
	static final int MSG_CONNECT_RESULT = 52001;
	static final int MSG_CONNECTION_CLOSE = 52002;
	static final int MSG_NVT_SEIZED = 52003;
	/**
	 * handler is given to StreamPlayer as videoHandler, so this code reaches the same switch.
	 */
	static final int MSG_FIRST_VIDEO = 8888;

	int nvtID = -1;
	String cameraID = "";
	String password = "";
	String nvsIP = "";
	/**
	 * 500 is used unless a relay key names another port.
	 */
	int nvsPort = 500;
	String cameraSN = "";
	long nvsID = 0;
	/**
	 * Stays null when no direct key is handed; ConnectCamera then makes a fresh 20-byte array.
	 */
	byte[] directKey = null;
	String isShare = "";
	String devName = "";
	RelayUserKey mRelayUserKey = null;

	CameraDriver mCameraDriver = null;
	NVSConnection mNVSConnection = null;
	StreamPlayer mStreamPlay = null;
	VideoForPhone mVideoProcess = null;
	AudioWrapper mAudioProcess = null;
	HandlerThread mHandlerThread = null;
	CameraDriverMsgHandler mEventHandler = null;
	TextView textStatus = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_for_map);

		Bundle bundle = getIntent().getExtras();
		// Without extras nothing names a camera, so the screen closes at once. No handler thread
		// starts, and onDestroy copes because both fields stay null.
		if (bundle == null) {
			finish();
			return;
		}
		nvtID = bundle.getInt("NVTid", -1);
		// Example: NVTid 42 with no cameraID gives "42", and devName then also falls back to "42".
		cameraID = bundle.getString("cameraID", "" + nvtID);
		password = bundle.getString("password", "");
		nvsIP = bundle.getString("myNVSIP", "");
		// myCameraSN wins; groupID is read only when it is missing.
		cameraSN = bundle.getString("myCameraSN", bundle.getString("groupID", ""));
		nvsID = bundle.getLong("myNVSID", 0);
		directKey = bundle.getByteArray("myCameraDirectKey");
		isShare = bundle.getString("isShare", "");
		devName = bundle.getString("devName", cameraID);
		mRelayUserKey = bundle.getParcelable("mRelayUserKey");
		// ListForMap hands the relay key with the NVS that serves it instead of the address.
		if (mRelayUserKey != null) {
			nvsIP = AccountLanCameraListActivity.IntToIP(mRelayUserKey.Nvs_Ip);
			nvsPort = mRelayUserKey.Nvs_Port;
		}
		// The flag is static, so a value left by an earlier screen is reset before this
		// connection.
		isMY_MESSAGE_REQUEST_SPEAK_FIRST_SHOW_ROOM_CHECK_FAIL = 0;

		TextView textName = (TextView) findViewById(R.id.textView1);
		textName.setText(devName);
		textStatus = (TextView) findViewById(R.id.textView2);
		textStatus.setText(R.string.connecting_to_camera);

		mStreamPlay = new StreamPlayer();
		mStreamPlay.SetVideoForMap(this);
		// handler is a field set up before onCreate runs, so it is not null here.
		mStreamPlay.videoHandler = handler;
		mVideoProcess = new VideoForPhone();
		// Sound is optional: if AudioWrapper fails, mAudioProcess stays null and StartVideo plays
		// video only.
		try {
			mAudioProcess = new AudioWrapper();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SurfaceView mVideoLocal = (SurfaceView) findViewById(R.id.VideoWindow);
		// StreamPlayer gets its display callback in surfaceCreated, not here.
		mVideoLocal.getHolder().addCallback(this);

		// Camera replies are handled on their own looper; the connection starts once it exists.
		mHandlerThread = new HandlerThread("VideoForMap Handler Thread") {
			// Runs on the new thread before its loop starts. mEventHandler is null until then, so
			// OnClickBack and onDestroy check it.
			protected void onLooperPrepared() {
				mEventHandler = new CameraDriverMsgHandler(getLooper());
				mEventHandler.sendEmptyMessage(CameraDriverMsgHandler.MSG_START_CONNECT);
			}
		};
		mHandlerThread.start();
	}

	/**
	 * Connects the camera through its NVS: the camera's NVT info and direct key, the access
	 * ticket as relay key, and the account's user id, as the other relay screens do.
	 */
	void ConnectCamera() {
		try {
			// A driver that cannot be built is reported like a failed connect: arg1 -1 shows the
			// failure text.
			mCameraDriver = new CameraDriver();
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(MSG_CONNECT_RESULT, -1, 0).sendToTarget();
			return;
		}
		mCameraDriver.AddMessageHandle(mEventHandler);
		// Published app-wide; Disconnect clears it only while it still points at this driver.
		ValtaBexApplication.mCameraDriver = mCameraDriver;

		NVTInfo mNVTInfo = new NVTInfo();
		mNVTInfo.NVTid = nvtID;
		mNVTInfo.GroupName = cameraSN;
		mNVTInfo.NVTsn = cameraSN;
		// nvsID is a long but the field is int; the cast keeps the low 32 bits.
		mNVTInfo.nNVSId = (int) nvsID;
		mNVTInfo.AssociationGroup = mNVTInfo.GroupName;
		if (directKey != null) {
			// The copy keeps the driver from sharing the array held in directKey.
			mNVTInfo.TicketUser = directKey.clone();
		} else {
			mNVTInfo.TicketUser = new byte[20];
		}
		mCameraDriver.SetRemoteCameraInfo(mNVTInfo);

		byte[] tmpTicket = null;
		String userID = "";
		// A relay key already carries a ticket; only without one is a ticket asked of the user
		// system.
		if (mRelayUserKey != null) {
			tmpTicket = mRelayUserKey.Ticket;
		}
		// Any failure here leaves userID empty, and tmpTicket null when there is no relay key;
		// connecting still goes on.
		try {
			ValtaBexApplication.CheckmUserSysClient(AccountCameraRecordListActivity.account, AccountCameraRecordListActivity.password, getApplicationContext());
			if (tmpTicket == null)
				tmpTicket = ValtaBexApplication.mUserSysClient.RequestDevAccessTicket(String.valueOf(mNVTInfo.NVTid), mNVTInfo.GroupName);
			if (ValtaBexApplication.mUserSysClient.getmUserID() != null)
				userID = ValtaBexApplication.mUserSysClient.getmUserID();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCameraDriver.SetRemoteRelayKey(tmpTicket);

		VIFsUserInfo user = new VIFsUserInfo();
		user.mNVSId = (int) nvsID;
		user.Password = password;
		user.mSessionId = 0;
		user.GroupName = cameraSN;
		user.UserName = "";
		// The id is cut to 19 characters; an own camera gets ":!" added, a shared one does not.
		if (userID.length() > 19)
			userID = userID.substring(0, 19);
		// Example: id "u1" gives "@:u1:!" for an own camera and "@:u1" when isShare is non-empty.
		if (isShare.length() > 0)
			user.Userid = "@:" + userID;
		else
			user.Userid = "@:" + userID + ":!";
		mCameraDriver.SetVIFsUserInfo(user);

		try {
			mNVSConnection = new NVSConnection();
			mNVSConnection.AddMessageHandle(mEventHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result comes back later as 201 on mEventHandler.
		mCameraDriver.ConnectCameraOfNVS(mNVSConnection, nvsIP, nvsPort, nvtID);
	}

	/**
	 * Starts the stream on a connected camera: video (and sound) go to the StreamPlayer, and a
	 * record handed by the record list is asked for instead of the live picture.
	 */
	void StartVideo() {
		// Runs on the handler thread after a 201 with arg1 0.
		mCameraDriver.EnableVideoData(1);
		mCameraDriver.EnableAudioData(1);
		mCameraDriver.SetVideoCallback(mStreamPlay);
		mCameraDriver.SetAudioCallback(mStreamPlay);
		if (mAudioProcess != null) {
			mStreamPlay.SetAudioDisplayCallback(mAudioProcess);
			mAudioProcess.EnableAudioPlayer(true);
		}
		try {
			mStreamPlay.Start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A record is played only when deviceVersion is "vRec" and one was handed over; otherwise
		// the live stream stays.
		if ("vRec".equals(ValtaBexApplication.deviceVersion) && ValtaBexApplication.recordPlay != null) {
			mCameraDriver.RequestPlayRemoteRecord(0, ValtaBexApplication.recordPlay.filename,
					new RecordPlayCtrlParam(-1), ValtaBexApplication.recordPlay.mark);
			// the record list hands over one record; a later live view must not play it again
			ValtaBexApplication.recordPlay = null;
		}
	}

	/**
	 * A second call skips the driver part, because mCameraDriver is null after the first.
	 */
	void Disconnect() {
		if (mCameraDriver != null) {
			mCameraDriver.SetSessionID(999999);
			mCameraDriver.EnableVideoData(0);
			mCameraDriver.EnableAudioData(0);
			mCameraDriver.RemoveMessageHandle(mEventHandler);
			mCameraDriver.DisConnect();
			// Cleared only if unchanged, so a driver another screen has published since is left
			// alone.
			if (ValtaBexApplication.mCameraDriver == mCameraDriver)
				ValtaBexApplication.mCameraDriver = null;
			mCameraDriver = null;
		}
		if (mNVSConnection != null) {
			mNVSConnection.RemoveMessageHandle(mEventHandler);
		}
		if (mStreamPlay != null) {
			mStreamPlay.Stop();
		}
		if (mAudioProcess != null) {
			mAudioProcess.DisableAudioPlayer();
		}
	}

	public void OnClickBack(View v) {
		// finish comes first: a 201 handled after it sees isFinishing and starts no stream.
		finish();
		if (mEventHandler != null) {
			mEventHandler.sendEmptyMessage(CameraDriverMsgHandler.MSG_DISCONNECT);
		}
	}

	/**
	 * Opens the camera's settings on this connection.
	 */
	public void OnClickSetting(View v) {
		// Until the handler thread has made a driver, the button does nothing.
		if (mCameraDriver == null)
			return;
		// The settings screen reads these statics, so they are set before it starts.
		AccountSettingAdvanceActivity.mCameraDriver = mCameraDriver;
		AccountSettingAdvanceActivity.mEventHandler = mEventHandler;
		AccountSettingAdvanceActivity.isLAN = 0;
		AccountSettingAdvanceActivity.isOpenRec = 0;
		AccountSettingAdvanceActivity.isShare = isShare;
		AccountCameraRecordListActivity.cameraID = cameraID;
		// the record list connects to the camera that cameraInfo names: this one
		AccountCameraListActivity.AccountCameraInfo info = new AccountCameraListActivity.AccountCameraInfo();
		info.id = cameraID;
		info.sn = cameraSN;
		info.nvsID = (int) nvsID;
		info.directKey = directKey;
		info.nvsAddress = nvsIP;
		AccountCameraRecordListActivity.cameraInfo = info;
		Intent intent = new Intent(this, AccountSettingAdvanceActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts; key repeats fall to the default.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			OnClickBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEventHandler != null) {
			// Removing a pending disconnect first keeps Disconnect from running twice. It is
			// queued before quitSafely, which still handles messages already due.
			mEventHandler.removeMessages(CameraDriverMsgHandler.MSG_DISCONNECT);
			mEventHandler.sendEmptyMessage(CameraDriverMsgHandler.MSG_DISCONNECT);
		}
		if (mHandlerThread != null) {
			mHandlerThread.quitSafely();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The holder is handed on again after every size or format change.
		mVideoProcess.setSurfaceHolder(holder);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mVideoProcess.setSurfaceHolder(holder);
		mStreamPlay.SetVideoDisplayCallback(mVideoProcess);
		ValtaBexApplication.currentSurface = holder.getSurface();
	}

	/**
	 * Nothing is unhooked here; the display callback stays set.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * UI side: shows the connection state and the first picture.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Messages arriving after finish are dropped, so a closing screen's views are not
			// touched.
			if (isFinishing())
				return;
			switch (msg.what) {
			case MSG_CONNECT_RESULT:
				// Success leaves the connecting text until the first frame clears it.
				if (msg.arg1 != 0)
					textStatus.setText(R.string.NVT_connection_failed);
				break;
			case MSG_FIRST_VIDEO:
				textStatus.setText("");
				break;
			case MSG_CONNECTION_CLOSE:
				textStatus.setText(R.string.NVT_connection_failed);
				break;
			case MSG_NVT_SEIZED:
				textStatus.setText(R.string.my_error_146);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the CameraDriver and NVS replies on the screen's own looper: 201 connect result,
	 * 202 connection closed, 105 and 116 taken over by another user.
	 */
	public class CameraDriverMsgHandler extends Handler {
		/**
		 * Chosen apart from 105, 116, 201 and 202, which reach this same handler from the driver.
		 */
		static final int MSG_START_CONNECT = 52101;
		static final int MSG_DISCONNECT = 52102;

		public CameraDriverMsgHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_CONNECT:
				ConnectCamera();
				break;
			case MSG_DISCONNECT:
				Disconnect();
				break;
			case 201:
				// The driver may already be gone after a disconnect, and a finishing screen starts
				// no stream; the result is posted either way.
				if (msg.arg1 == 0 && mCameraDriver != null && isFinishing() == false)
					StartVideo();
				handler.obtainMessage(MSG_CONNECT_RESULT, msg.arg1, 0).sendToTarget();
				break;
			case 202:
				handler.sendEmptyMessage(MSG_CONNECTION_CLOSE);
				break;
			case 105:
			case 116:
				handler.sendEmptyMessage(MSG_NVT_SEIZED);
				break;
			default:
				break;
			}
		}
	}
}
