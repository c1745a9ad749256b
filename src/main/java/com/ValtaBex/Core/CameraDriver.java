/*
 * Wraps a native camera-control library so that each Java object drives one camera connection. The
 * constructor creates the native side and hands it a WeakReference to the driver. The native layer
 * then reports back through two static entry points: postEventFromNative handles control messages
 * and callbackFromNative handles media frames. Control messages update cached settings and
 * statistics objects, some are rewritten, and then they go to every registered Handler, while
 * frames go to the video or audio callback. mStatus gates connecting: a connect needs 0 and sets
 * 1, a finished connection sets 2, and a close, a failure or DisConnect resets it to 0. Microphone
 * audio arrives through the AudioWrapper callbacks, is encoded with AMREncoder and is sent back
 * through SendAudioData.
 */
package com.ValtaBex.Core;

import android.os.Handler;

import com.ValtaBex.AV.AudioWrapper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import my.fun.cam.lac110.VideoForMap;
import my.fun.cam.lac110.ValtaBexApplication;

/**
 * Implements the capture callback, so the audio layer pushes raw capture blocks into the
 * ProcessAudioData* methods below.
 */
public class CameraDriver implements AudioWrapper.CaptureAudioDataCallback {
	static final String LOG_TAG = "CameraDriver";

	static {
		// Loaded once when the class is initialised, so every native method resolves against this
		// library before any instance exists.
		System.loadLibrary("CameraControl_jni");
	}

	public interface AudioPlayCallback {
		/**
		 * As called from callbackFromNative, type is always 0, seq is always -1 and timestamp
		 * carries the native arg2.
		 */
		void onAudioFrameReady(byte[] data, int type, int seq, long timestamp);
	}

	public interface VideoDisplayCallback {
		void onVideoFrameReady(byte[] data, int type, int seq, long timestamp);

		/**
		 * Called instead of onVideoFrameReady when the native type code is 0x10.
		 */
		void onVideoFrameReady_H265(byte[] data, int type, int seq,
				long timestamp);
	}

	// callback
	private static final int VIDEO_DISPLAY_CALLBACK = 0x00;
	/**
	 * These type codes are matched in callbackFromNative; any other type is ignored there but its
	 * bytes are still counted in numByteRecv.
	 */
	private static final int AUDIO_PLAY_CALLBACK = 0x01;
	private static final int VIDEO_DISPLAY_CALLBACK_H265 = 0x10;

	/**
	 * Caller-facing PTZ codes; SendCameraCommand translates each one into the native command code
	 * before sending.
	 */
	public static final int PTZ_UP = 1;
	public static final int PTZ_DOWN = 2;
	public static final int PTZ_LEFT = 3;
	public static final int PTZ_RIGHT = 4;
	public static final int PTZ_AUTORUN = 5;
	public static final int PTZ_STOP = 6;

	// Member
	private Handler mMsgHandler = null;
	/**
	 * Every native message is dispatched to each handler here. The synchronized wrapper guards add
	 * and remove, but iterating it requires holding the list's own lock, which postEventFromNative
	 * does.
	 */
	private List<Handler> mMsgHandlerList = Collections
			.synchronizedList(new LinkedList<Handler>());;
	private VideoDisplayCallback mVideoCallback = null;
	private AudioPlayCallback mAudioCallback = null;
	/**
	 * Created lazily by the first audio-capture callback and then shared by both encoding paths.
	 */
	private AMREncoder mAmrEncoder = null;

	/**
	 * Reused for every config response, so each parse overwrites the previous result.
	 */
	private NVD_CONFIG_RESULT mNVDCongifResult = new NVD_CONFIG_RESULT();
	/**
	 * Filled when message 232 arrives; getPTZcfg returns this same object, so holders of it see
	 * later updates.
	 */
	private PTZConfigure mPTZcfg = new PTZConfigure();
	public PTZConfigure getPTZcfg() {
		return mPTZcfg;
	}

	/**
	 * The native side only gets a WeakReference to the driver, so the driver can become
	 * unreachable; when it is finalized, the native object is released.
	 */
	@Override
	protected void finalize() {
		ValtaBexApplication.MyLog("mlog", "myu", "CameraDriver finalize " + this);
		native_CameraDriver_Release();
	}

	/**
	 * Throws when native creation returns a negative value. The static callbacks cast their first
	 * argument back to this kind of WeakReference.
	 */
	public CameraDriver() throws Exception {
		if (this.native_CameraDriver_Create(new WeakReference<CameraDriver>(
				this)) < 0) {
			throw new Exception("native object create Fail.");
		}

		ValtaBexApplication.MyLog("mlog", "myu", "CameraDriver new " + this);
	}

	private long mContext = 0;

	private native int native_CameraDriver_Create(Object weakThis);

	private native int native_CameraDriver_Release();

	/**
	 * A null argument is ignored, so a callback cannot be cleared here; only DisConnect resets
	 * both callbacks to null.
	 */
	public void SetVideoCallback(VideoDisplayCallback callback) {
		if (callback != null)
			mVideoCallback = callback;
	}

	public void SetAudioCallback(AudioPlayCallback callback) {
		if (callback != null)
			mAudioCallback = callback;
	}

	public void SetMessageHandler(Handler handler) {
		mMsgHandler = handler;
	}

	/**
	 * Checks for duplicates by identity with a linear scan, so a handler is stored once and
	 * receives each message once. A duplicate is only logged. A null entry can be added, and
	 * dispatch skips it.
	 */
	public void AddMessageHandle(Handler handler) {
		boolean exist = false;
		for (int i = 0; i < mMsgHandlerList.size(); i++) {
			if (mMsgHandlerList.get(i) == handler) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			mMsgHandlerList.add(handler); // null also add.
		} else {
			ValtaBexApplication.MyLog("e", "myu",
					"CameraDriver MessageHandle already exist " + handler);
		}
		ValtaBexApplication.MyLog("i", "", "Neo: CameraDriver MessageHandle size:"
				+ mMsgHandlerList.size());
	}

	/**
	 * Removes by equals; because AddMessageHandle keeps entries unique, this clears the only
	 * match.
	 */
	public void RemoveMessageHandle(Handler handler) {
		mMsgHandlerList.remove(handler);
	}

	/**
	 * The native layer calls this with each control message. It returns silently if the first
	 * argument is not a WeakReference, since the cast exception is swallowed, or if the driver has
	 * already been collected. Otherwise it updates driver state or cached objects for certain
	 * codes, may rewrite what, arg1 or obj, and then sends the resulting values to every handler.
	 */
	private static void postEventFromNative(Object cameraDriver_ref,
			int what, int arg1, int arg2, Object obj) {
		CameraDriver mCamera = null;
		try {
			mCamera = (CameraDriver) ((WeakReference<?>) cameraDriver_ref).get();
		} catch (Exception e) {
		}
		if (mCamera == null) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "WeakReference is null");
			return;
		}

		ValtaBexApplication.MyLog("mlog", "myuflowx",
				"MyCamera CameraDriver Msg from Native: " + what + " arg1:"
						+ arg1 + " arg2:" + arg2);

		// Stores arg1 and arg2 in application-wide static fields; the message is still forwarded
		// unchanged afterwards.
		if (what == 237) {
			ValtaBexApplication.audioRequestFirstResult = arg1;
			ValtaBexApplication.audioRequestFirstRandomID = arg2;
			ValtaBexApplication.MyLog("mlog", "myu", "SpeakFirst ValtaBexApplication.audioRequestFirstResult"
					+ ValtaBexApplication.audioRequestFirstResult);
		}

		if (what == 201) {
			ValtaBexApplication.MyLog("mlog", "", "Neo:VIF_MSG_CONNECTION_FINISH");
			// arg1 of 0 marks success. Any other value drops the status to 0 and unregisters from
			// the NVS connection, so a new connect call is accepted again.
			if (arg1 == 0) {
				ValtaBexApplication.MyLog("mlog", "", "Neo:VIF_MSG_CONNECTION_FINISH if");
				// connected
				mCamera.mStatus = 2;
			} else {
				ValtaBexApplication.MyLog("mlog", "", "Neo:VIF_MSG_CONNECTION_FINISH else");
				mCamera.mStatus = 0;
				if (mCamera.mNVSRefence != null) {
					mCamera.mNVSRefence.RemoveCamera(mCamera.mNVTID);
					mCamera.mNVSRefence = null;
				}
			}
		} else if (what == 202) {
			ValtaBexApplication.MyLog("mlog", "", "Neo:VIF_DEF.VIF_MSG_CONNECTION_CLOSE");
			// relay mode
			if (mCamera.mWorkMode == 1) {
				
				// Only relay mode, set by ConnectCameraOfNVS, unregisters here; the status is
				// reset to 0 in both modes.
				if (mCamera.mNVSRefence != null) {
					mCamera.mNVSRefence.RemoveCamera(mCamera.mNVTID);
					mCamera.mNVSRefence = null;
				}
			}
			mCamera.mStatus = 0;
		} else if (what == 207) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "Neo: Parse Video Settings.");
			// Parsed into the mVideoSetting cache that GetVideoSettings returns; handlers still
			// receive the raw bytes as obj.
			mCamera.mVideoSetting.ParseSettings((byte[]) obj);
		} else if (what == 208) {
			mCamera.mPppFlowCount.Parse((byte[]) obj);
		} else if (what == 219) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "Neo:VIF_MSG_NVT_BITRATE_OVERFLOW");
		} else if (what == 212) {
			mCamera.mRecordInfomation.Parse((byte[]) obj);
		} else if (what == 215) {
			// The chunk is parsed only to log its offset and length; handlers still get the raw
			// bytes.
			DownloadFileData df = new DownloadFileData();
			df.Parse((byte[]) obj);
			ValtaBexApplication.MyLog("d", LOG_TAG, "Neo: file offset:" + df.offset + " data length:"
					+ df.length);
		} else if (what == 216) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "Neo: VIF_MSG_NVT_RECORD_DOWNLOAD_RES");
		} else if (what == 217) {
			// Cached so that GetWarningStatisticResult returns the latest statistics.
			mCamera.mWarningInfomation.Parse((byte[]) obj);

			ValtaBexApplication.MyLog("d", LOG_TAG,
					"Neo:VIF_MSG_NVT_WARNING_STATISTIC:"
							+ mCamera.mWarningInfomation
									.Parse((byte[]) obj));
		} else if (what == 110) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "Neo:VIFS_MSG_ADDUSER_RES");
		} else if (what == 210) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "Neo:VIF_MSG_NVT_START_RECORD_RES record!!!");
		} else if (what == 221) {
			ValtaBexApplication.MyLog("i", "", "Neo: In CameraDriver VIF_MSG_NVT_REC_START_RES play record.");
		} else if (what == 232) {
			ValtaBexApplication.MyLog("i", "", "Neo: In CameraDriver VIF_MSG_NVD_PTZ_CONFIG");
			mCamera.mPTZcfg.Parse((byte[]) obj);
		} else if (what == VIF_DEF.VIF_MSG_NVD_CONFIG_RES) {
			ValtaBexApplication.MyLog("i", "", "zlch:cam config response.");

			// re-dispatch the config result under its own message code
			mCamera.mNVDCongifResult.Parse((byte[]) obj);
			// Example: a response with message code 44 and return code 3 reaches handlers as what
			// 234 with arg1 3; code 60 becomes 236. Any other code keeps the original what and
			// arg1. arg2 and obj are never changed here.
			if (mCamera.mNVDCongifResult.getnMessageCode() == 44) {
				what = 234;
				arg1 = mCamera.mNVDCongifResult.getnRetCode();
			} else if (mCamera.mNVDCongifResult.getnMessageCode() == 60) {
				what = 236;
				arg1 = mCamera.mNVDCongifResult.getnRetCode();
			}
		} else if (what == 235) {
			ValtaBexApplication.MyLog("i", "", "zlch:dev server entry config response.");

			// Handlers receive the parse result as arg1 and the server entry as obj, instead of
			// the raw bytes.
			SERVER_ENTRY_CONFIG sec = new SERVER_ENTRY_CONFIG();
			sec.parse((byte[]) obj);
			arg1 = sec.getResult();
			obj = sec.getServer_entry();

		} else if (what == 203 && obj != null) {
			// Runs only when a payload exists; handlers of 203 then get a WarningDescriptor, or
			// null when native sent nothing.
			WarningDescriptor descriptor = new WarningDescriptor();
			descriptor.Parse((byte[]) obj);
			obj = descriptor;
		}

		// Iterating a synchronized list needs its monitor; add and remove calls from other threads
		// wait until dispatch finishes. Each handler gets its own Message from obtainMessage, but
		// all of them share the same obj.
		synchronized (mCamera.mMsgHandlerList) {
		for (Handler h : mCamera.mMsgHandlerList) {

			ValtaBexApplication.MyLog("mlog", "myu", "x MyCamera CameraDriver Msg from Native send : "+h+" "+ what + " arg1:" + arg1 + " arg2:" + arg2);

			if (h != null)
				h.sendMessage(h.obtainMessage(what, arg1, arg2, obj));

		}
		}
	}

	/**
	 * 0 means idle; connect calls require 0 and set 1. Message 201 with arg1 0 sets 2, while a
	 * failed 201, a 202 or DisConnect sets it back to 0.
	 */
	private int mStatus = 0;
	/**
	 * 0 for a direct or P2P connect, 1 for a connect through an NVSConnection; it decides whether
	 * message 202 unregisters from the NVS.
	 */
	private int mWorkMode = 0;

	private native void native_CameraDriver_SetSessionID(int sessionID);

	private native int native_CameraDriver_RequestVideo(int enable);

	private native int native_CameraDriver_RequestAudio(int enable);

	private native int native_CameraDriver_ConnectCameraDirectly(String ip,
			int port, byte[] uid);

	private native int native_CameraDriver_ConnectCameraDirectly2(int nid,
			byte[] uid);

	public int SendHeartBeat() {
		ValtaBexApplication.MyLog("mlog", "myuflow", "SendHeartBeat");
		ValtaBexApplication.MyLog("d", LOG_TAG, "Send Heart Beat.");
		return this.native_CameraDriver_SendBeatHeart();

	}

	private native int native_CameraDriver_SendBeatHeart();

	/*
	 * Native command codes: PTZ_UP = 51, PTZ_DOWN = 52, PTZ_LEFT = 53,
	 * PTZ_RIGHT = 54, PTZ_AUTORUN = 69, PTZ_STOP = 70
	 */
	private native int native_CameraDriver_SendCameraCommand(int command);

	public void SendCameraCommand(int command) {
		ValtaBexApplication.MyLog("mlog", LOG_TAG, "Send Camera Command:" + command);
		// Example: PTZ_LEFT (3) is sent as 53 and PTZ_STOP (6) as 70. Any unknown value is sent as
		// 0 rather than rejected.
		int cmd = 0;
		switch (command) {
		case PTZ_DOWN:
			cmd = 52;
			break;
		case PTZ_UP:
			cmd = 51;
			break;
		case PTZ_LEFT:
			cmd = 53;
			break;
		case PTZ_RIGHT:
			cmd = 54;
			break;
		case PTZ_AUTORUN:
			cmd = 69;
			break;
		case PTZ_STOP:
			cmd = 70;
			break;
		default:
			cmd = 0;
			break;
		}
		native_CameraDriver_SendCameraCommand(cmd);
	}

	public int getStatus() {
		return mStatus;
	}
	public int CameraDetectEnable(int option) {
		ValtaBexApplication.MyLog("mlog", "myuflow", "CameraDetectEnable");
		return this.native_CameraDriver_CameraDetectEnable(option);
	
	}
	private native int native_CameraDriver_CameraDetectEnable(int option);
	
	
	
	/**
	 * Returns -1 without any native call unless the status is 0. The password bytes are binarray
	 * when pwdLen is non-zero; otherwise they are uid's UTF-8 bytes, or a new 16-byte array when
	 * uid is null or the charset lookup fails. pwdLen is only tested against zero, and binarray is
	 * passed whole.
	 */
	public int ConnectCameraDirectly(String ip, int port, String uid,
			byte[] binarray, int pwdLen) {
		if (mStatus != 0) {
			return -1;
		}
		byte[] passwd_bin = binarray;
		if (pwdLen == 0) {
			if (uid == null) {
				passwd_bin = new byte[16];
			} else {
				try {
					passwd_bin = uid.getBytes("utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					passwd_bin = new byte[16];
				}
			}
		}
		ValtaBexApplication.MyLog("mlog", "CameraDriver", "Connect Camera:" + ip + ":" + port
				+ " XXXX");

		mWorkMode = 0;

		// Set before the native call and regardless of its result, so further connects are
		// rejected until a native message or DisConnect resets it to 0.
		mStatus = 1;
		return this.native_CameraDriver_ConnectCameraDirectly(ip, port,
				passwd_bin);
	}

	/**
	 * Returns -1 when the driver is busy or nvsConn is null. The driver registers itself with the
	 * NVS under nvtID before the native connect. The native result is only logged, and the method
	 * returns 0 once the checks pass.
	 */
	public int ConnectCameraOfNVS(NVSConnection nvsConn, String nvsIP, int nvsPort, int nvtID) {
		if (mStatus != 0) {
			ValtaBexApplication.MyLog("mlog", "CameraDriver", "Status Error!");
			return -1;
		}
		ValtaBexApplication.MyLog("mlog", "CameraDriver", "Connect Camera:" + nvsIP + ":"
				+ nvsPort + "NVT ID :" + nvtID);
		if (nvsConn == null) {
			ValtaBexApplication.MyLog("mlog", "CameraDriver", "NVSConnection not exist.");
			return -1;
		}
		mNVSRefence = nvsConn;
		mNVSRefence.AddCamera(nvtID, this);
		int retConnectNVS = this.native_CameraDriver_ConnectNVS(nvsIP, nvsPort);
		ValtaBexApplication.MyLog("mlog", "myuflow", "retConnectNVS " + retConnectNVS);
		// Resets the static byte counter shared by all drivers; the direct connect methods do not
		// reset it.
		numByteRecv = 0;
		mNVTID = nvtID;
		mNVSIp = nvsIP;

		mWorkMode = 1;

		mStatus = 1;
		return 0;
	}
	
	private native int native_CameraDriver_ConnectNVS(String nvsIP, int nvsPort);

	private native int native_CameraDriver_GetStamp();

	public int GetStamp() {
		return mStamp;
	}

	private native int native_CameraDirver_Disconnect();

	/**
	 * Proceeds even when the status is already 0, and only logs that case. It unregisters from the
	 * NVS, asks native to disconnect, pauses 30 ms, and then clears the status and callbacks.
	 * Frames that arrive during the pause still reach the old callbacks, and callbacks must be set
	 * again before the next session.
	 */
	public void DisConnect() {
		if (mStatus == 0) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "Status Error!");
		}
		if (mNVSRefence != null) {
			mNVSRefence.RemoveCamera(mNVTID);
			mNVSRefence = null;
		}
		ValtaBexApplication.MyLog("mlog", "CameraDriver", "DisConnect.");
		try {
			native_CameraDirver_Disconnect();
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mStatus = 0;

		mVideoCallback = null;
		mAudioCallback = null;
	}

	private NVTInfo mRemoteCameraInfo;
	private VIFsUserInfo mVIFsUserInfo;
	private String mNVSIp;
	/**
	 * Stays -1 until ConnectCameraOfNVS stores the NVT id.
	 */
	private int mNVTID = -1;
	private int mStamp = -1;
	/**
	 * A 48-byte default, replaced by whatever array SetRemoteRelayKey receives.
	 */
	private byte mRelayKey[] = new byte[48];
	/**
	 * Stays -1 until SetSessionID runs.
	 */
	private int mSessionID = -1;
	private NVSConnection mNVSRefence = null;

	/**
	 * Filled by message 207. SetVideoSettings changes only mDynamicAdjust in it.
	 */
	public VideoSettings mVideoSetting = new VideoSettings();
	private PppFlowCount mPppFlowCount = new PppFlowCount();
	public PppFlowCount GetPppFlowCount() {
		return mPppFlowCount;
	}

	public CameraRecordStatistic GetRecordStatistic() {
		return mRecordInfomation;
	}

	public WarningStatistic GetWarningStatisticResult() {
		return mWarningInfomation;
	}

	public int GetNVTID() {
		return mNVTID;
	}

	public int GetSessionID() {
		return mSessionID;
	}

	private native int native_CameraDriver_SetNVTInfo(NVTInfo nvt);

	private native int native_CameraDriver_SetRelayKey(byte[] key);

	private native int native_CameraDriver_SetBaseUserInfo(VIFsUserInfo user);

	private native int native_CameraDriver_RequestSpeak(int flag);

	/**
	 * Caches the value so GetSessionID can answer without a native call, then pushes it to native.
	 */
	public void SetSessionID(int sessionID) {
		mSessionID = sessionID;
		this.native_CameraDriver_SetSessionID(sessionID);
	}

	public int RequestSpeak(int enable) {
		ValtaBexApplication.MyLog("mlog", "myuflow", "RequestSpeak " + enable);
		return this.native_CameraDriver_RequestSpeak(enable);
	}

	private native int native_CameraDriver_RequestSnap();

	public int RequestSnap() {
		ValtaBexApplication.MyLog("mlog", "myuflow", "RequestSnap");
		return this.native_CameraDriver_RequestSnap();
	}

	/**
	 * All four values are forwarded unchanged; only enable and nMyID are logged.
	 */
	public int EnableCameraRecord(int enable, int nMyID, int record_type,int record_time) {
		ValtaBexApplication.MyLog("mlog", "myuflow", "EnableCameraRecord");
		ValtaBexApplication.MyLog("d", LOG_TAG, "Camera Record enable:" + enable + "time is "
				+ nMyID);
		return this.native_CameraDriver_RequestRecord(enable, nMyID, record_type,record_time);
	}

	private native int native_CameraDriver_RequestRecord(int enable, int nMyID,
			int record_type,int record_time);

	private native int native_CameraDriver_SetVideoBitRate(int bitrate);

	public int SetVidepBitRate(int bitrate) {
		ValtaBexApplication.MyLog("mlog", "myuflow", "SetVidepBitRate");
		return this.native_CameraDriver_SetVideoBitRate(bitrate);
	}

	private native int native_CameraDriver_GetMediaStreamBitRate();

	public int GetMediaStreamBitRate() {
		ValtaBexApplication.MyLog("mlog", "myuflow", "GetMediaStreamBitRate");
		return this.native_CameraDriver_GetMediaStreamBitRate();
	}

	private native int native_CameraDriver_SendAudioData(byte data[],
			int offset, int len, int createTime);

	/**
	 * Both audio-capture paths call this with the application's randomID as createTime.
	 */
	public int SendAudioData(byte data[], int offset, int len, int createTime) {
		ValtaBexApplication.MyLog("mlog", "myu", "SendAudioData " + len);
		return this.native_CameraDriver_SendAudioData(data, offset, len,
				createTime);
	}

	private native int native_CameraDriver_Get3GByteCount();

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// Video and Audio
	public static int numByteRecv;

	static long lastTimeAudio = 0;
	public static int isPlay = 0;

	/**
	 * The native layer calls this with media data. Unlike postEventFromNative, the reference cast
	 * here is unguarded. arg2 becomes the frame timestamp.
	 */
	private static void callbackFromNative(Object mCameraRef, int type,
			int arg2, int arg3, Object obj) {
		CameraDriver mCamera = (CameraDriver) ((WeakReference<?>) mCameraRef)
				.get();

		byte[] data = null;
		if (mCamera == null) {
			ValtaBexApplication.MyLog("e", LOG_TAG, "reference is null:" + type);
			return;
		}

		data = (byte[]) obj;
		// Static counter added to for every payload before its type is checked, so unknown types
		// and gated audio count too. It is shared by all drivers.
		numByteRecv += data.length;
		switch (type) {
		case VIDEO_DISPLAY_CALLBACK:
			if (mCamera.mVideoCallback != null) {
				mCamera.mVideoCallback.onVideoFrameReady(data, 0, -1, arg2);
			}
			break;
		case VIDEO_DISPLAY_CALLBACK_H265:
			if (mCamera.mVideoCallback != null) {
				mCamera.mVideoCallback.onVideoFrameReady_H265(data, 0, -1, arg2);
			}
			break;
		case AUDIO_PLAY_CALLBACK:
			if (mCamera.mAudioCallback != null) {
				// isPlay is static, set by EnableAudioData on any driver, so it gates audio for
				// every driver. When it is not 1, the callback is still invoked but gets null data
				// and only the timestamp.
				if (isPlay == 1) {
					
					long timeorg = Calendar.getInstance().getTimeInMillis();
					
					// Milliseconds since the previous played audio frame of any driver, used only
					// for logging; the first frame measures from 0.
					long check = timeorg-lastTimeAudio;
					lastTimeAudio = timeorg;
					ValtaBexApplication.MyLog("mlog", "myu", "checkaudio "+check);
					
					mCamera.mAudioCallback.onAudioFrameReady(data, 0, -1, arg2);

				} else {
					mCamera.mAudioCallback.onAudioFrameReady(null, 0, -1, arg2);
					return;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An enable of 1 first sends a disable and then the enable, so the native stream restarts; any
	 * other value is sent once.
	 */
	public void EnableVideoData(int val) {
		ValtaBexApplication.MyLog("mlog", "myuflowx", "EnableVideoData " + val);
		if (val == 1) {
			native_CameraDriver_RequestVideo(0);
		}

		native_CameraDriver_RequestVideo(val);
	}

	public void EnableAudioData(int enable) {
		ValtaBexApplication.MyLog("mlog", "myuflow", "EnableAudioData");

		// Set before the native request, so callbackFromNative applies the new gate to the very
		// next audio frame.
		isPlay = enable;
		native_CameraDriver_RequestAudio(enable);
	}

	public VideoSettings GetVideoSettings() {
		ValtaBexApplication.MyLog("mlog", "myuflow", "GetVideoSettings");
		return mVideoSetting;
	}

	private native int native_CameraDriver_GetVideoSettings(byte[] data);

	/**
	 * Passes null. The native return value comes back directly, and mVideoSetting changes only
	 * when message 207 arrives.
	 */
	public int RequestVideoSettings() {
		ValtaBexApplication.MyLog("mlog", "myuflow", "RequestVideoSettings");

		return native_CameraDriver_GetVideoSettings(null);
	}

	private native int native_CmaeraDriver_SetVideoSettings(byte[] data);

	/**
	 * video must be non-null. Only mDynamicAdjust is copied into the cache, and native receives
	 * the Package() bytes of the argument, not of the cache.
	 */
	public int SetVideoSettings(VideoSettings video) {
		ValtaBexApplication.MyLog("mlog", "myuflow", "SetVideoSettings " + video.mDynamicAdjust);

		mVideoSetting.mDynamicAdjust = video.mDynamicAdjust;

		return native_CmaeraDriver_SetVideoSettings(video.Package());
	}

	private native int native_CameraDriver_SynLocalTime(long time);

	public int SynLocalTime(long time) {
		ValtaBexApplication.MyLog("e", "myuflow", "SynLocalTime");
		return native_CameraDriver_SynLocalTime(time);
	}
	private native int native_CameraDriver_GetCameraDetectStatus();
	private native int native_CameraDriver_Get3GSignalStrength();

	public int Get3GSignalStrength() {
		ValtaBexApplication.MyLog("e", "myuflow", "Get3GSignalStrength");
		return native_CameraDriver_Get3GSignalStrength();
	}

	private native int native_CameraDriver_Get3GStatus();

	public int Get3GStatus() {
		ValtaBexApplication.MyLog("e", "myuflow", "Get3GStatus");
		return native_CameraDriver_Get3GStatus();
	}

	private native int native_CameraDriver_RequestCameraRecordInfomation();

	public int GetCameraRecordInfomation() {
		ValtaBexApplication.MyLog("e", "myuflow", "GetCameraRecordInfomation");
		return native_CameraDriver_RequestCameraRecordInfomation();
	}

	private native int native_CameraDriver_RequestCameraRecordList(int page,
			int pageLen);

	public int GetCameraRecordList(int page, int pageLen) {
		ValtaBexApplication.MyLog("e", "myuflow", "GetCameraRecordList");
		return native_CameraDriver_RequestCameraRecordList(page, pageLen);
	}

	private CameraRecordStatistic mRecordInfomation = new CameraRecordStatistic();

	/**
	 * All four arguments, dummy included, are passed to native unchanged.
	 */
	public int StartDownLoadRecord(int index, String fileName, int offset,
			int dummy) {
		return native_CameraDriver_RequestDownLoadRecord(index, fileName,
				offset, dummy);
	}

	private native int native_CameraDriver_RequestDownLoadRecord(int index,
			String fileName, int offset, int dummy);

	public int DeleteCameraRecord(String[] recordsName) {
		return native_CameraDriver_RequestDelCameraFile(recordsName);
	}

	public int PauseDownload(int index, String fileName) {
		return native_CameraDriver_RequestPauseDownLoad(index, fileName);
	}

	public int ResumeDownload(int index, String fileName, int offset,
			int dummy) {
		return native_CameraDriver_RequestResumeDownLoad(index, fileName,
				offset, dummy);
	}

	public int CancelDownload(int index, String fileName) {
		return native_CameraDriver_CancelDownLoad(index, fileName);
	}

	private native int native_CameraDriver_CancelDownLoad(int index,
			String fileName);

	private native int native_CameraDriver_RequestPauseDownLoad(int index,
			String fileName);

	private native int native_CameraDriver_RequestResumeDownLoad(int index,
			String fileName, int offset, int dummy);

	private native int native_CameraDriver_RequestDelCameraFile(
			String[] recordsName);

	public int RequestCameraRecordDelay(int time) {
		return native_CameraDriver_CameraRecordDelay(time);
	}

	private native int native_CameraDriver_CameraRecordDelay(int timeWidth);

	private native int native_CameraDriver_RequestWarningInfomation();

	public int GetWarningInfomation() {
		ValtaBexApplication.MyLog("e", "myuflow", "GetWarningInfomation");
		return native_CameraDriver_RequestWarningInfomation();
	}

	private native int native_CameraDriver_RequestWarningList(int page,
			int pageLen);

	public int GetWarningList(int page, int pageLen) {
		return native_CameraDriver_RequestWarningList(page, pageLen);
	}

	private WarningStatistic mWarningInfomation = new WarningStatistic();

	public void SetRemoteCameraInfo(NVTInfo nvt) {
		mRemoteCameraInfo = nvt;
		this.native_CameraDriver_SetNVTInfo(nvt);
	}

	public void SetRemoteRelayKey(byte[] key) {
		mRelayKey = key;
		this.native_CameraDriver_SetRelayKey(mRelayKey);
	}

	public void SetVIFsUserInfo(VIFsUserInfo nvs) {
		mVIFsUserInfo = nvs;
		this.native_CameraDriver_SetBaseUserInfo(nvs);
	}

	private native int native_CameraDriver_RequestRecPlay(int myid,
			String filename, RecordPlayCtrlParam param, int option);

	public int RequestPlayRemoteRecord(int nMyID, String fileName,
			RecordPlayCtrlParam playCtrlParam, int option) {
		return this.native_CameraDriver_RequestRecPlay(nMyID, fileName,
				playCtrlParam, option);
	}

	private native int native_CameraDriver_RequestRecPlayCtrl(int myid, int type,
			RecordPlayCtrlParam param, int option);

	public int RequestPlayRemoteRecordCtrl(int nMyID, int type,
			RecordPlayCtrlParam param, int option) {
		ValtaBexApplication.MyLog("mlog", "myu",
				"native_CameraDriver_RequestRecPlayCtrl " + nMyID + "XXX"
						+ type + "XXX" + option + "XXX" + param.Offset);

		return this.native_CameraDriver_RequestRecPlayCtrl(nMyID, type, param,
				option);
	}

	private native int native_CameraDriver_GetEthConfigure();

	public int GetEthernetConfig() {
		ValtaBexApplication.MyLog("e", "myuflow", "GetEthernetConfig");
		return native_CameraDriver_GetEthConfigure();
	}

	private native int native_CameraDriver_SetEthConfigure(EthernetConfigure eth);

	public int SetEthernetConfig(EthernetConfigure eth) {
		return native_CameraDriver_SetEthConfigure(eth);
	}

	private native int native_CameraDriver_GetWIFIConfigure();

	public int GetWifiConfig() {
		ValtaBexApplication.MyLog("e", "myuflow", "GetWifiConfig");
		return native_CameraDriver_GetWIFIConfigure();
	}

	private native int native_CameraDriver_SetWIFIConfigure(WifiConfigure wifi);

	/**
	 * Logs the address fields. When ApSelectID is -1, it blanks the SSID of every ApList entry in
	 * the caller's object before sending; ApList must be non-null in that case.
	 */
	public int SetWifiConfig(WifiConfigure wifi) {

		ValtaBexApplication.MyLog("e", "myu", "SetWifiConfig wifi.ApSelectID: " + wifi.ApSelectID);
		ValtaBexApplication.MyLog("e", "myu", "SetWifiConfig wifi.nDHCP: " + wifi.nDHCP);
		ValtaBexApplication.MyLog("e", "myu", "SetWifiConfig wifi.nDNS: " + wifi.nDNS);
		ValtaBexApplication.MyLog("e", "myu", "SetWifiConfig wifi.nGateWay: " + wifi.nGateWay);
		ValtaBexApplication.MyLog("e", "myu", "SetWifiConfig wifi.nIP: " + wifi.nIP);
		ValtaBexApplication.MyLog("e", "myu", "SetWifiConfig wifi.nNetMask: " + wifi.nNetMask);
		if (wifi.ApSelectID == -1) {
			for (int i = 0; i < wifi.ApList.length; i++) {
				ValtaBexApplication.MyLog("e", "myu", "SetWifiConfig clear ssid" + wifi.ApList[i].SSID);
				wifi.ApList[i].SSID = "";
			}

		}
		return native_CameraDriver_SetWIFIConfigure(wifi);
	}

	private native int native_CameraDriver_UpdateAp();

	public int UpdateApList() {
		return native_CameraDriver_UpdateAp();
	}

	private native int native_CameraDriver_GetAlarmConfigure();

	public int GetAlarmConfigure() {
		ValtaBexApplication.MyLog("e", "myuflow", "GetAlarmConfigure");
		return native_CameraDriver_GetAlarmConfigure();
	}

	private native int native_CameraDriver_SetAlarmConfigure(
			AlarmConfigure alarmConf);

	public int SetAlarmConfigure(AlarmConfigure alarm) {
		return native_CameraDriver_SetAlarmConfigure(alarm);
	}

	private native int native_CameraDriver_GetAdminPassConfigure();

	public int GetAdminPassConfigure() {
		return native_CameraDriver_GetAdminPassConfigure();
	}

	private native int native_CameraDriver_SetAdminPassConfigure(
			AdminPassConfigure adminPass);

	public int SetAdminPassConfigure(AdminPassConfigure adminPass) {
		return native_CameraDriver_SetAdminPassConfigure(adminPass);
	}

	private native int native_CameraDriver_Get3GConfigure();

	public int Get3GConfigure() {
		ValtaBexApplication.MyLog("e", "myuflow", "Get3GConfigure");
		return native_CameraDriver_Get3GConfigure();
	}

	private native int native_CameraDriver_Set3GConfigure(_3G_Configure _3G);

	public int Set3GConfigure(_3G_Configure _3G) {
		return native_CameraDriver_Set3GConfigure(_3G);
	}

	private native int native_CameraDriver_GetPTZConfigure();

	public int GetPTZConfigure() {
		return native_CameraDriver_GetPTZConfigure();
	}

	private native int native_CameraDriver_SetPTZConfigure(PTZConfigure ptz);

	public int SetPTZConfigure(PTZConfigure ptz) {
		return native_CameraDriver_SetPTZConfigure(ptz);
	}

	private native int native_CameraDirver_TurnToPresetPoint(int index);

	public int TurnToPresetPoint(int index) {
		return native_CameraDirver_TurnToPresetPoint(index);
	}

	private native int native_CameraDirver_DeletePresetPoint(int index);

	public int DeletePresetPoint(int index) {
		return native_CameraDirver_DeletePresetPoint(index);
	}

	private native int native_CameraDirver_SetCurrentPosAsPresetPoint(int index);

	public int SetCurrentPosAsPresetPoint(int index) {
		return native_CameraDirver_SetCurrentPosAsPresetPoint(index);
	}

	private native int native_CameraDriver_GetRecordConfigure();

	public int GetRecordConfigure() {
		return native_CameraDriver_GetRecordConfigure();
	}

	private native int native_CameraDriver_SetRecordConfigure(
			RecordConfigure rec);

	public int SetRecordConfigure(RecordConfigure rec) {
		return native_CameraDriver_SetRecordConfigure(rec);
	}

	private native int native_CameraDriver_SetZoom(int index);

	private native int native_CameraDriver_UpdateRecordPlan(RecordPlan plan);

	private native int native_CameraDriver_GetServiceConfigure();

	public int GetServiceConfigure() {
		return native_CameraDriver_GetServiceConfigure();
	}

	private native int native_CameraDriver_SetServiceConfigure(ServiceConfigure config);

	public int SetServiceConfigure(ServiceConfigure config) {
		return native_CameraDriver_SetServiceConfigure(config);
	}

	private native int native_CameraDriver_GetServerPlatfromEntryDn();

	public int GetServerPlatformEntryDN() {
		return native_CameraDriver_GetServerPlatfromEntryDn();
	}

	private native int native_CameraDriver_SetServerPlatfromEntryDn(
			String serverPlatfromEntryDn);

	public int SetServerPlatformEntryDN(String serverPlatfromEntryDn) {
		return native_CameraDriver_SetServerPlatfromEntryDn(serverPlatfromEntryDn);
	}

	private native int native_CameraDriver_FormatTFCard();
	public int RequestFormatExternalStorage() {
		return native_CameraDriver_FormatTFCard();
	}

	// ////////////////////////////////////////////////////
	// Audio Capture Callback
	ArrayList<MyAudioDataStruct> tmpList = new ArrayList<MyAudioDataStruct>();

	/**
	 * Scratch output for the encoder, 320 bytes, created on the first ProcessAudioData call and
	 * reused.
	 */
	private byte[] tmpResult = null;
	/**
	 * Count of encoded bytes waiting in audioSendBuffer.
	 */
	int audioSendSize = 0;
	byte[] audioSendBuffer = new byte[3200];

	/**
	 * Encodes each captured block into tmpResult and batches the output. For example, 32 encoded
	 * bytes per call send after the 10th call (320 > 300) and reset the count. Output is sent
	 * under ValtaBexApplication.randomID.
	 */
	@Override
	public int ProcessAudioData(byte[] data, int offset, int len) {
		if (mAmrEncoder == null) {
			mAmrEncoder = new AMREncoder();
			mAmrEncoder.OpenEncoder();
		}

		if (tmpResult == null) {
			tmpResult = new byte[320];
		}

		// len now holds the encoder's output length, not the input length, and the lines below
		// count output bytes.
		len = mAmrEncoder.Encode(data, offset, len, tmpResult);

		// Appends the new output after the bytes already pending.
		System.arraycopy(tmpResult, 0, audioSendBuffer, audioSendSize, len);
		audioSendSize += len;

		if (audioSendSize > 300) {
			SendAudioData(audioSendBuffer, 0, audioSendSize,
					ValtaBexApplication.randomID);
			audioSendSize = 0;
		}

		return 0;

	}

	/**
	 * One encoded block from ProcessAudioDataStart; data is always 320 bytes, and len gives how
	 * many of them are valid.
	 */
	public class MyAudioDataStruct {
		public byte[] data;
		public int len;

		public MyAudioDataStruct() {
			data = new byte[320];
		}
	}

	/**
	 * Each block is encoded into its own struct and queued in tmpList instead of being sent;
	 * nothing goes out until ProcessAudioDataEnd. It shares the encoder with ProcessAudioData.
	 */
	@Override
	public int ProcessAudioDataStart(byte[] data, int offset, int len) {
		if (mAmrEncoder == null) {
			mAmrEncoder = new AMREncoder();
			mAmrEncoder.OpenEncoder();
		}

		MyAudioDataStruct tmpMyAudioDataStruct = new MyAudioDataStruct();
		tmpMyAudioDataStruct.len = mAmrEncoder.Encode(data, offset, len,
				tmpMyAudioDataStruct.data);

		tmpList.add(tmpMyAudioDataStruct);

		return 0;
	}

	@Override
	public int ProcessAudioDataEnd() {
		// Sends the queued blocks in capture order, one SendAudioData call per block, removing the
		// head each time, so the next start-to-end run begins with an empty list.
		for (; tmpList.size() > 0;) {
			SendAudioData(tmpList.get(0).data, 0, tmpList.get(0).len,
					ValtaBexApplication.randomID);
			tmpList.remove(0);
		}
		tmpList.clear();

		return 0;
	}

	public int GetWorkingMode() {
		return mWorkMode;
	}

	private native int native_CameraDriver_RequestSpeakFirst(int createTime);

	/**
	 * Returns 0 without contacting native when the VideoForMap flag is 1, so the return value
	 * cannot tell a skip from a native result of 0. The speak-first outcome is stored when message
	 * 237 arrives.
	 */
	public int RequestSpeakFirst(int createTime) {

		if (VideoForMap.isMY_MESSAGE_REQUEST_SPEAK_FIRST_SHOW_ROOM_CHECK_FAIL == 1) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"RequestSpeakFirst isMY_MESSAGE_REQUEST_SPEAK_FIRST_SHOW_ROOM_CHECK_FAIL skip c");
			return 0;
		}

		ValtaBexApplication.MyLog("mlog", "myu", "RequestSpeakFirst " + createTime);
		return this.native_CameraDriver_RequestSpeakFirst(createTime);
	}

	/**
	 * P2P variant that identifies the camera by nid. It uses the same status check and password
	 * fallback as the IP variant and never touches the NVS.
	 */
	public int ConnectCameraDirectly(int nid, String uid, byte[] binarray,
			int pwdLen) {
		if (mStatus != 0) {
			return -1;
		}
		byte[] passwd_bin = binarray;
		if (pwdLen == 0) {
			if (uid == null) {
				passwd_bin = new byte[16];
			} else {
				try {
					passwd_bin = uid.getBytes("utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					passwd_bin = new byte[16];
				}
			}
		}
		ValtaBexApplication.MyLog("d", LOG_TAG, "Connect Camera[P2P]:" + nid);
		mWorkMode = 0;
		// As in the IP variant, the status becomes 1 before and regardless of the native result.
		mStatus = 1;

		return this.native_CameraDriver_ConnectCameraDirectly2(nid, passwd_bin);
	}
}
