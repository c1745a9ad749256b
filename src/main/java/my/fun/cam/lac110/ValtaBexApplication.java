/*
 * Holds the process-wide state that the app's screens and services share as static fields, and
 * fills part of it when the process starts: the application context, the external storage folder,
 * the version name, the country and the sensor icons. onCreate has to run first, because
 * getSDcardPath, GetCountryDrawable, isOnline and GetVersionCode read mContext. The server clients
 * are built lazily by the Check* methods, each under a lock, so only one instance of each exists.
 * ProcessLifecycle counts started and resumed activities and passes only whole-app transitions to
 * MyLifecycleObserver. The rest is the country tables, system queries, an adaptive echo canceller
 * fed from two audio paths, and the log wrappers.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Surface;

import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.RecPlaybackStartResponse;
import com.ralnoria.ad.Advertisement;
import com.ralnoria.arp.admin.AdminClient;
import com.ralnoria.arpclient.ARPSysClient;
import com.ralnoria.cam_ctrl.CameraCtrlClient;
import com.ralnoria.doorbellclient.doorbellclient;
import com.ralnoria.lockclient.MyLockClient;
import com.ralnoria.operation_sys_client.OperationSysClient;
import com.ralnoria.operation_sys_client.TerminalVideoRuntimeInfo;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.UserSysClient;

import org.linphone.core.Core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: global state shared by all screens and services, the server clients, the
 * country tables, the sensor icons and the log helpers.
 */
public class ValtaBexApplication extends Application {

	/**
	 * Set as the first step of onCreate and read by several static helpers, which fail or return
	 * defaults if they run before it is set.
	 */
	public static Context mContext = null;
	/**
	 * Empty when the device has no external files folder; onCreate makes the lac110_ subfolder
	 * only when this is non-empty.
	 */
	public static String SDPath = "";

	// server clients, created on demand by the Check* methods
	public static UserSysClient mUserSysClient = null;
	public static CameraCtrlClient mCamCtrlClient = null;
	public static MyLockClient myLockClient = null;
	public static doorbellclient mydoorbellclient = null;
	public static ARPSysClient mArpSysClient = null;
	public static AdminClient mArpAdminClient = null;
	public static OperationSysClient mOperationSysClient = null;
	public static AdClient adClient = null;
	/**
	 * Guards only the lock client's creation; the other Check methods lock on the class object, so
	 * this lock and those do not exclude each other.
	 */
	public static final Object mutexLockClient = new Object();

	public static String serverAddress = "account.host.example";
	public static String currentAccount = "";
	public static String currentPassword = "";
	public static String myAccount = "";
	/**
	 * Starts at "CN", and onCreate replaces it with the value SystemParameterUtil.getCountry
	 * returns.
	 */
	public static String selectedCountryCode = "CN";
	public static String lc_sess_key_login_auto = "";
	public static AccountLoginActivity.MyLoginSSO loginSSO = new AccountLoginActivity.MyLoginSSO();
	public static ArrayList<String> myListOwnDevice = new ArrayList<String>();
	public static long lastLoginTime = 0;
	public static int numDev = 0;

	public static String localVersionName = "";
	public static String serverVersionName = "";
	public static String deviceVersion = "";
	public static String tokenHuawai = "";
	public static String sub_id_answer = "";
	public static String sub_id_unlock = "";
	public static String callUI_guestName = "";
	public static String callUI_guestImagePath = "";

	// feature switches of this build
	public static int enablePushService = 1;
	public static int serviceMerged = 1;
	public static int huawaiPush = 0;
	public static int isGooglePush = 1;
	public static int isGoogleAPI = 1;
	public static int isShowDebug = 0;
	public static int isLockSupported = 1;
	public static int isHideAlarmCenter = 0;
	public static int isDeviceGPSSupported = 1;
	public static int isGPSHardcoded = 0;
	public static int myAccessoryHC = 0;
	public static int isLinphoneServiceN = 1;
	public static int isHardwareDecode = 1;
	public static int isSplitDecode = 0;

	// run-time state
	public static int isPhoneSMSLogin = 0;
	public static int isFilterAlarm = 0;
	public static int isClear = 0;
	public static int forceRefreshNewMain = 0;
	public static int isMotionDetectChanged = 0;
	public static int isLoginBadgeCountAdd = 0;
	public static int isSipRegisterOK = 0;
	public static int isSipVideoCall = 0;
	public static int isSipVideoCallActive = 0;
	public static int isSipVideoCallUserAccepted = 0;
	public static int isHuaweiActivateCall = 0;
	public static int isSafeMeMode = 0;
	public static int isLinphoneSetVideoParam = 0;
	public static int eventID_allow_visitor_come_in = 0;
	public static int fromCall = 0;
	public static int fromSingleUICall = 0;
	public static int isAudioOnly = 0;
	public static int isRecPlay = 0;
	public static int myRetryNVSTime = 0;
	public static int cameraPTZAbility = 0;
	public static int randomID = 0;
	public static int audioRequestFirstRandomID = 0;
	public static int audioRequestFirstResult = 0;
	public static int isHardwareOpen = 0;
	public static int errorOpenH265 = 0;
	public static boolean isHD = false;

	// video
	public static Surface currentSurface = null;
	public static MediaCodec mediaCodecH265 = null;
	public static CameraDriver mCameraDriver = null;
	public static RecPlaybackStartResponse mRPSR = null;
	public static AccountCameraRecordListActivity.AccountCameraRecord recordPlay = null;
	public static TerminalVideoRuntimeInfo tmpVideoRunTimeInfo = new TerminalVideoRuntimeInfo();

	// countries offered for phone accounts, with their dialing codes (same order)
	public static String[] supportedCoutry = { "CN", "HK", "NL", "IN", "ID", "PH" };
	/**
	 * Parallel to supportedCoutry: entry i is the dialing code of country i, so both arrays must
	 * keep the same order and length; "NL" at index 2 gives "31".
	 */
	static final String[] supportedCoutryZipCode = { "86", "852", "31", "91", "62", "63" };

	// sensor icons
	public static Bitmap bitmapE8, bitmapEB30, bitmapGD10, bitmapGD33, bitmapMS10, bitmapPD20, bitmapPD50,
			bitmapRC10, bitmapSD05, bitmapSD50, bitmapSK01, bitmapSR30, bitmapST01, bitmapST02, bitmapST03,
			bitmapST04, bitmapST11, bitmapST12, bitmapST13, bitmapST21, bitmapST22, bitmapST23, bitmapST24,
			bitmapST31, bitmapST32, bitmapST51, bitmapST61, bitmapST71, bitmapST81, bitmapST82, bitmapST83,
			bitmapST90, bitmapST91, bitmapSTA1, bitmapWD10;

	/** The ad service; no client is configured in this build, so the login screen fetches no ads. */
	public interface AdClient {
		int RequestAdvertisement(String account, String brand, ArrayList<Advertisement> list, String language);
		int RequestAdContent(String adID, String path, String language);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before getSDcardPath, which returns "" while mContext is still null.
		mContext = getApplicationContext();
		SDPath = getSDcardPath();
		// mkdirs also creates missing parents; its result is ignored, so a folder that already
		// exists is fine.
		if (SDPath.length() > 0)
			new File(SDPath + "/lac110_/").mkdirs();
		try {
			// If this lookup fails, the error is logged and localVersionName keeps its "" default.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersionName = info.versionName;
		} catch (Exception e) {
			MyLog("e", "myu", "ValtaBexApplication version", e);
		}
		selectedCountryCode = SystemParameterUtil.getCountry(mContext);

		// Each icon is decoded once at start and kept in a static field for the life of the
		// process, so every user shares the same decoded bitmap.
		bitmapE8 = BitmapFactory.decodeResource(getResources(), R.drawable.e8);
		bitmapEB30 = BitmapFactory.decodeResource(getResources(), R.drawable.eb30);
		bitmapGD10 = BitmapFactory.decodeResource(getResources(), R.drawable.gd10);
		bitmapGD33 = BitmapFactory.decodeResource(getResources(), R.drawable.gd33);
		bitmapMS10 = BitmapFactory.decodeResource(getResources(), R.drawable.ms10);
		bitmapPD20 = BitmapFactory.decodeResource(getResources(), R.drawable.pd20);
		bitmapPD50 = BitmapFactory.decodeResource(getResources(), R.drawable.pd50);
		bitmapRC10 = BitmapFactory.decodeResource(getResources(), R.drawable.rc10);
		bitmapSD05 = BitmapFactory.decodeResource(getResources(), R.drawable.sd05);
		bitmapSD50 = BitmapFactory.decodeResource(getResources(), R.drawable.sd50);
		bitmapSK01 = BitmapFactory.decodeResource(getResources(), R.drawable.sk01);
		bitmapSR30 = BitmapFactory.decodeResource(getResources(), R.drawable.sr30);
		bitmapST01 = BitmapFactory.decodeResource(getResources(), R.drawable.st01);
		bitmapST02 = BitmapFactory.decodeResource(getResources(), R.drawable.st02);
		bitmapST03 = BitmapFactory.decodeResource(getResources(), R.drawable.st03);
		bitmapST04 = BitmapFactory.decodeResource(getResources(), R.drawable.st04);
		bitmapST11 = BitmapFactory.decodeResource(getResources(), R.drawable.st11);
		bitmapST12 = BitmapFactory.decodeResource(getResources(), R.drawable.st12);
		bitmapST13 = BitmapFactory.decodeResource(getResources(), R.drawable.st13);
		bitmapST21 = BitmapFactory.decodeResource(getResources(), R.drawable.st21);
		bitmapST22 = BitmapFactory.decodeResource(getResources(), R.drawable.st22);
		bitmapST23 = BitmapFactory.decodeResource(getResources(), R.drawable.st23);
		bitmapST24 = BitmapFactory.decodeResource(getResources(), R.drawable.st24);
		bitmapST31 = BitmapFactory.decodeResource(getResources(), R.drawable.st31);
		bitmapST32 = BitmapFactory.decodeResource(getResources(), R.drawable.st32);
		bitmapST51 = BitmapFactory.decodeResource(getResources(), R.drawable.st51);
		bitmapST61 = BitmapFactory.decodeResource(getResources(), R.drawable.st61);
		bitmapST71 = BitmapFactory.decodeResource(getResources(), R.drawable.st71);
		bitmapST81 = BitmapFactory.decodeResource(getResources(), R.drawable.st81);
		bitmapST82 = BitmapFactory.decodeResource(getResources(), R.drawable.st82);
		bitmapST83 = BitmapFactory.decodeResource(getResources(), R.drawable.st83);
		bitmapST90 = BitmapFactory.decodeResource(getResources(), R.drawable.st90);
		bitmapST91 = BitmapFactory.decodeResource(getResources(), R.drawable.st91);
		bitmapSTA1 = BitmapFactory.decodeResource(getResources(), R.drawable.sta1);
		bitmapWD10 = BitmapFactory.decodeResource(getResources(), R.drawable.wd10);

		// The observer sits inside its adapter and the counting callbacks drive the adapter, so
		// the observer hears app-level transitions rather than every activity's own events.
		registerActivityLifecycleCallbacks(new ProcessLifecycle(
				new ValtaBexApplication_MyLifecycleObserver_LifecycleAdapter(new MyLifecycleObserver())));
	}

	/** Follows the app as a whole coming to and leaving the foreground. */
	public static class MyLifecycleObserver implements LifecycleObserver {
		/**
		 * This and the three handlers below only write a log line; ProcessLifecycle decides when
		 * each one is called.
		 */
		@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
		public void connectListener() {
			MyLog("mlog", "myu", "MyLifecycleObserver connectListener");
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
		public void disconnectListener() {
			MyLog("mlog", "myu", "MyLifecycleObserver disconnectListener");
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_START)
		public void onEnterForeground() {
			MyLog("mlog", "myu", "MyLifecycleObserver onEnterForeground");
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		public void onEnterBackground() {
			MyLog("mlog", "myu", "MyLifecycleObserver onEnterBackground");
		}
	}

	/** Turns the activities' callbacks into the process' start/resume/pause/stop for the adapter. */
	static class ProcessLifecycle implements ActivityLifecycleCallbacks {
		final ValtaBexApplication_MyLifecycleObserver_LifecycleAdapter adapter;
		/**
		 * When screen A opens screen B, A pauses first (resumed 1→0 fires ON_PAUSE), then B
		 * resumes (0→1 fires ON_RESUME), then A stops (started 2→1, no event). So a screen switch
		 * fires a pause/resume pair, but never stop/start.
		 */
		int started = 0;
		int resumed = 0;

		ProcessLifecycle(ValtaBexApplication_MyLifecycleObserver_LifecycleAdapter adapter) {
			this.adapter = adapter;
		}

		public void onActivityStarted(Activity activity) {
			// Post-increment tests the old value, so ON_START fires only on the 0→1 step, when the
			// first activity becomes visible.
			if (started++ == 0)
				adapter.callMethods(null, Lifecycle.Event.ON_START, false, null);
		}

		public void onActivityResumed(Activity activity) {
			if (resumed++ == 0)
				adapter.callMethods(null, Lifecycle.Event.ON_RESUME, false, null);
		}

		public void onActivityPaused(Activity activity) {
			// Pre-decrement tests the new value, so ON_PAUSE fires only on the 1→0 step.
			if (--resumed == 0)
				adapter.callMethods(null, Lifecycle.Event.ON_PAUSE, false, null);
		}

		public void onActivityStopped(Activity activity) {
			// ON_STOP fires only when the last visible activity stops, which is when the whole app
			// goes to the background.
			if (--started == 0)
				adapter.callMethods(null, Lifecycle.Event.ON_STOP, false, null);
		}

		/**
		 * These callbacks are left empty because the counts depend only on the
		 * start/resume/pause/stop pairs.
		 */
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}

	// ---- server clients: created once from the stored server addresses; the callers log in
	// ---- again themselves when a request answers "not logged in"

	public static void CheckmUserSysClient(String account, String password, Context context) {
		// Holding the class lock means two threads cannot both see null and each build a client.
		// Only the first call with a working constructor creates it; if the constructor throws,
		// the field stays null and the next call tries again.
		synchronized (ValtaBexApplication.class) {
			if (mUserSysClient == null) {
				try {
					// Both addresses are read from stored settings on each creation attempt, so a
					// changed setting applies only while the field is still null.
					mUserSysClient = new UserSysClient(SystemParameterUtil.getAccountServerAddress(context),
							SystemParameterUtil.getAccountServerAddress2(context), null, null);
				} catch (Exception e) {
					MyLog("e", "myu", "CheckmUserSysClient", e);
				}
			}
		}
	}

	public static void CheckmCamCtrlClient(String account, String password, Context context) {
		synchronized (ValtaBexApplication.class) {
			if (mCamCtrlClient == null) {
				try {
					mCamCtrlClient = new CameraCtrlClient(SystemParameterUtil.getAccountServerAddress(context),
							SystemParameterUtil.getAccountServerAddress2(context), null, null);
				} catch (Exception e) {
					MyLog("e", "myu", "CheckmCamCtrlClient", e);
				}
			}
		}
	}

	public static void CheckLockClient(String account, String password, Context context) {
		// Unlike its siblings, this method takes the dedicated lock object.
		synchronized (mutexLockClient) {
			if (myLockClient == null) {
				try {
					myLockClient = new MyLockClient(SystemParameterUtil.getAccountServerAddress(context),
							SystemParameterUtil.getAccountServerAddress2(context), null, null);
				} catch (Exception e) {
					MyLog("e", "myu", "CheckLockClient", e);
				}
			}
		}
	}

	public static void CheckDoorbellClient(String account, String password, Context context) {
		synchronized (ValtaBexApplication.class) {
			if (mydoorbellclient == null) {
				try {
					mydoorbellclient = new doorbellclient(SystemParameterUtil.getAccountServerAddress(context),
							SystemParameterUtil.getAccountServerAddress2(context), null, null);
				} catch (Exception e) {
					MyLog("e", "myu", "CheckDoorbellClient", e);
				}
			}
		}
	}

	/** Returns 0 when the client is there, -10 (HttpError) when it could not be created. */
	public static int CheckArpSysClient(String account, String password, Context context) {
		synchronized (ValtaBexApplication.class) {
			if (mArpSysClient == null) {
				try {
					mArpSysClient = new ARPSysClient(SystemParameterUtil.getAccountServerAddress(context),
							SystemParameterUtil.getAccountServerAddress2(context), null, null);
				} catch (Exception e) {
					MyLog("e", "myu", "CheckArpSysClient", e);
					// Returning from inside the synchronized block still releases the class lock.
					return com.ralnoria.usersysclient.ERROR_CODE.HttpError;
				}
			}
			// Also returns 0 when the client already existed, without trying to contact anything.
			return 0;
		}
	}

	public static void CheckArpAdminClient(String account, String password, Context context) {
		synchronized (ValtaBexApplication.class) {
			if (mArpAdminClient == null) {
				try {
					mArpAdminClient = new AdminClient(SystemParameterUtil.getAccountServerAddress(context),
							SystemParameterUtil.getAccountServerAddress2(context), null, null);
				} catch (Exception e) {
					MyLog("e", "myu", "CheckArpAdminClient", e);
				}
			}
		}
	}

	public static void CheckOperationSysClient(Context context) {
		synchronized (ValtaBexApplication.class) {
			// A null context skips creation without logging, so the field stays null and callers
			// must check it.
			if (mOperationSysClient == null && context != null) {
				try {
					mOperationSysClient = new OperationSysClient(SystemParameterUtil.getAccountServerAddress(context),
							SystemParameterUtil.getAccountServerAddress2(context), null, null);
				} catch (Exception e) {
					MyLog("e", "myu", "CheckOperationSysClient", e);
				}
			}
		}
	}

	/**
	 * Restarts the app at the login screen, in a fresh task, when a result says the session is gone
	 * (logged in elsewhere, expired, not logged in, account disabled): the same way the screens
	 * recover when a restarted process has lost the logged-in clients.
	 */
	public static void CheckRestartApp(Activity activity, int result) {
		MyLog("mlog", "myu", "CheckRestartApp " + result);
		// Only these result codes restart the app; any other value, including 0, leaves the
		// current screen as it is.
		if (result == -147 || result == -148 || result == -134 || result == -146 || result == -113
				|| result == -114 || result == -1113 || result == -1114) {
			Intent intent = new Intent(activity, AccountLoginActivity.class);
			// CLEAR_TASK together with NEW_TASK finishes every activity in the task, so the login
			// screen becomes its root and Back cannot return to a screen whose session is gone.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}
	}

	// ---- countries

	public static String GetCountryZipCode(String country) {
		// The match ignores case, so "nl" also gives "31"; an unknown or null country returns "",
		// because equalsIgnoreCase(null) is false.
		for (int i = 0; i < supportedCoutry.length; i++) {
			if (supportedCoutry[i].equalsIgnoreCase(country))
				return supportedCoutryZipCode[i];
		}
		return "";
	}

	/** The flag of a supported country is the drawable flag_<code>, e.g. flag_cn; others get the first one's. */
	public static int GetCountryDrawable(String country) {
		// Starts from the first entry, so an unknown country falls back to "CN". The loop does not
		// break, but the codes are distinct, so at most one can match.
		String code = supportedCoutry[0];
		for (int i = 0; i < supportedCoutry.length; i++) {
			if (supportedCoutry[i].equalsIgnoreCase(country))
				code = supportedCoutry[i];
		}
		// The lookup is by name at run time: "ID" becomes flag_id, and getIdentifier returns 0 if
		// no drawable of that name exists.
		return mContext.getResources().getIdentifier("flag_" + code.toLowerCase(), "drawable", mContext.getPackageName());
	}

	// ---- device and app

	/** The app's folder on the external storage (no permission needed); "" when there is none. */
	public static String getSDcardPath() {
		if (mContext != null) {
			// getExternalFilesDir(null) returns null when shared storage is not available, and
			// that case falls through to "".
			File dir = mContext.getExternalFilesDir(null);
			if (dir != null)
				return dir.getPath();
		}
		return "";
	}

	public static String getLocaldeviceId(Context context) {
		// ANDROID_ID can be null, so callers always get a String.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static int GetVersionCode() {
		try {
			// The catch also covers a NullPointerException if mContext is not set yet, and 0 is
			// returned in every failure case.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The group name of a camera is its serial number in the logged-in user's device list. */
	public static String camID2GroupName(String cameraID) {
		if (mUserSysClient != null) {
			// Locking on the list returned lets this iteration avoid overlapping with code that
			// updates the same list under the same lock. The method returns "" when there is no
			// client, the id is null or nothing matches.
			List<DeviceDiscriptor> devs = mUserSysClient.GetDevList();
			synchronized (devs) {
				for (DeviceDiscriptor dev : devs) {
					if (cameraID != null && cameraID.equals(dev.getDeviceId()))
						return dev.getDeviceSn();
				}
			}
		}
		return "";
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when the component is one of this app's own screens. */
	public static boolean isSystemActivtiy(ComponentName componentName) {
		// True for any component of this app's package, and false when either the component or
		// mContext is null.
		return componentName != null && mContext != null
				&& componentName.getPackageName().equals(mContext.getPackageName());
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null. A process counts only if its name equals the
		// package name and its importance is exactly IMPORTANCE_FOREGROUND.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			if (p.processName.equals(context.getPackageName())
					&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	public static void SetLinphoneVideo(Core core) {
		// The flag is process-wide, so video is enabled only on the first non-null core; any later
		// call returns at once, even when it passes a different core.
		if (core == null || isLinphoneSetVideoParam == 1)
			return;
		core.enableVideoCapture(true);
		core.enableVideoDisplay(true);
		isLinphoneSetVideoParam = 1;
	}

	// ---- echo cancellation: the played (far-end) audio is fed in by the player, and an NLMS
	// ---- filter removes its echo from the microphone frames (16-bit little-endian PCM)

	static final int AEC_TAPS = 256;
	/**
	 * The weights persist between calls, so the filter keeps adapting from one microphone frame to
	 * the next.
	 */
	static final float[] aecWeights = new float[AEC_TAPS];
	static final float[] aecFarHistory = new float[AEC_TAPS];
	/**
	 * A ring buffer where read == write means empty. It holds at most 15999 samples, because a
	 * write that catches up with the read index drops the oldest sample.
	 */
	static final short[] aecFarQueue = new short[16000];
	static int aecFarRead = 0, aecFarWrite = 0;

	/**
	 * Both methods synchronize on the class, so the player's far-end writes and the microphone
	 * processing never interleave on the queue or the weights.
	 */
	public static synchronized void MyAECFarend(byte[] data, int len) {
		for (int i = 0; i + 1 < len; i += 2) {
			// The low byte is masked to stop sign extension, and the high byte keeps its sign:
			// bytes 0x34,0x12 give 0x1234, and 0x00,0xFF give -256. An odd last byte is skipped.
			aecFarQueue[aecFarWrite] = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
			aecFarWrite = (aecFarWrite + 1) % aecFarQueue.length;
			if (aecFarWrite == aecFarRead)
				aecFarRead = (aecFarRead + 1) % aecFarQueue.length;
		}
	}

	public static synchronized byte[] MyAEC2(byte[] data, int len) {
		// The whole input is copied first, so any bytes past len, or an odd trailing byte, pass
		// through unchanged.
		byte[] out = new byte[data.length];
		System.arraycopy(data, 0, out, 0, data.length);
		for (int i = 0; i + 1 < len && i + 1 < data.length; i += 2) {
			short far = 0;
			// With no far-end sample queued, 0 is used, so the history still shifts once per
			// microphone sample and the two streams stay aligned.
			if (aecFarRead != aecFarWrite) {
				far = aecFarQueue[aecFarRead];
				aecFarRead = (aecFarRead + 1) % aecFarQueue.length;
			}
			// Shifts the history one slot toward the end; index 0 is the newest far-end sample and
			// the oldest one drops off.
			System.arraycopy(aecFarHistory, 0, aecFarHistory, 1, AEC_TAPS - 1);
			aecFarHistory[0] = far;
			// Energy starts at 1 so the step below never divides by zero. With a silent history,
			// echo is 0, the output equals the mic sample and the weights do not move.
			float echo = 0, energy = 1;
			for (int k = 0; k < AEC_TAPS; k++) {
				echo += aecWeights[k] * aecFarHistory[k];
				energy += aecFarHistory[k] * aecFarHistory[k];
			}
			float mic = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
			float err = mic - echo;
			// A normalised LMS update with a fixed step of 0.5, scaled by the far-end energy, so
			// loud playback does not make the weights jump.
			float step = 0.5f * err / energy;
			for (int k = 0; k < AEC_TAPS; k++)
				aecWeights[k] += step * aecFarHistory[k];
			// Clamped to the 16-bit range: an error of 40000.4 becomes 32767.
			int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(err)));
			// Written back little-endian, low byte first, to match how the input was read.
			out[i] = (byte) v;
			out[i + 1] = (byte) (v >> 8);
		}
		return out;
	}

	// ---- logging: the level letter picks the android.util.Log priority

	static int LogPriority(String level) {
		// Only the exact lowercase letters are recognised; any other level, including null, logs
		// at DEBUG.
		if ("e".equals(level))
			return Log.ERROR;
		if ("w".equals(level))
			return Log.WARN;
		if ("i".equals(level))
			return Log.INFO;
		if ("v".equals(level))
			return Log.VERBOSE;
		return Log.DEBUG;
	}

	public static void MyLog(String level, String tag, String msg) {
		// Concatenating with "" turns a null message into the text "null" instead of passing null
		// to Log.println.
		Log.println(LogPriority(level), tag, "" + msg);
	}

	public static void MyLog(String level, String tag, String msg, Exception e) {
		// The exception's stack trace is appended on a new line after the message.
		Log.println(LogPriority(level), tag, msg + "\n" + Log.getStackTraceString(e));
	}

	/** Logging from the services (push receivers, access node), which may run without a screen. */
	public static void MyLogS(String level, String tag, String msg) {
		Log.println(LogPriority(level), tag, "" + msg);
	}

	public static void MyLogS(String level, String tag, String msg, Exception e) {
		Log.println(LogPriority(level), tag, msg + "\n" + Log.getStackTraceString(e));
	}
}
