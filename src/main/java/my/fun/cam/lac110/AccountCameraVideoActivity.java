/*
 * Shows one camera's live video, or plays back a recording stored on the camera, and controls its
 * sound, talk-back microphone, alarm arming, digital zoom, PTZ presets and snapshots. The
 * launching screen fills the static fields (IP, access-point name, ID, connect mode, playback
 * response) before starting it. onCreate either connects straight to the IP or first joins the
 * camera's own Wi-Fi network and then connects to that network's gateway. Camera events arrive on
 * handlerCameraDriver, which drops any event whose driver session differs from cameraSession and
 * turns the rest into UI messages for handler. handler runs every UI step by message code, and it
 * acts on a connect result only when that result's arg2 still equals requestSeq.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.Formatter;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.ValtaBex.AV.AudioWrapper;
import com.ValtaBex.AV.VideoForPhone;
import com.ValtaBex.Core.AlarmConfigure;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.PTZConfigure;
import com.ValtaBex.Core.RecPlaybackStartResponse;
import com.ValtaBex.Core.RecordPlayCtrlParam;
import com.ValtaBex.Core.StreamPlayer;
import com.ValtaBex.Core.VIF_DEF;
import com.ValtaBex.Core.VideoSettings;
import com.ValtaBex.Core.WarningDescriptor;
import com.ValtaBex.Core.WifiConfigure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so that the surface lifecycle of the video view reaches the
 * VideoForPhone renderer. VIF_DEF is implemented as an interface alongside it.
 */
public class AccountCameraVideoActivity extends Activity implements
		VIF_DEF,SurfaceHolder.Callback{

	/**
	 * Tick sent once a second while a recording is open; each tick advances the seek bar only in
	 * the playing state and then schedules the next tick.
	 */
	static final int MSG_UPDATE_REC_BAR = 98765;
	// static
	public static String cameraIP = "";
	/**
	 * These statics are filled in by the screen that opens this activity and are read by onCreate
	 * to pick the connect path. Because they are static, they keep their values across instances
	 * of this activity.
	 */
	public static String cameraAP = "";
	public static String cameraID = "";
	public static String cameraPassword = "";
	/**
	 * 0 opens video after a successful connect. 1 stops the streams and fetches the Wi-Fi config
	 * so the Wi-Fi settings screen can open. 2 makes onCreate start no connection at all.
	 */
	public static int connectMode = -1;
	public static String cameraSelectedCapabilities = "";
	public static int cameraPTZAbility = 1;
	public static int isHD_SD_First = 0;
	/**
	 * playtime, in seconds, becomes the seek bar maximum and the total-time label. pid addresses
	 * every playback control request.
	 */
	public static RecPlaybackStartResponse mRPSR = null;
	/**
	 * onResume moves state 1 to 2, the play/pause button switches between 2 and 3, and
	 * OnClickEndRec sets the state back to 0.
	 */
	public static int isRecPlay = 0; // 0-live,1-rec opened,2-rec play,3-rec
										// pause
	protected static String recordName;
	/**
	 * Passed unchanged with every remote playback control request.
	 */
	protected static int recordMark = -1;
	/**
	 * Reset to false on every onCreate and flipped each time MSG_SET_VIDEO_QUALITY pushes new
	 * settings, so it reflects the last quality this screen requested.
	 */
	public static boolean isHD = false;
	int isDoorBell = 1;// 1-doorbell
	/**
	 * Talk-back grant state. Event 237 sets it to 1 when the camera grants the request, turning
	 * the mic off sets it to 2, and MSG_SET_MIC_STATUS in state 2 sets it back to 0 and asks
	 * again.
	 */
	int isRequestSpeakFirstOk = 0;// 0-not
									// ready,1-ready
	private boolean isMICEnable = false; 
	public String deviceVersion = "";
	private WifiManager wifi = null;
	boolean isStartConnectAP = false;
	String ssidConnect = "";
	private WifiInfo lastConnectWifi = null;
	boolean isConnectingAP = false;
	boolean isConnectingSSID = false;
	ImageButton buttonSpeak = null;// Button of MIC
	private CameraDriver mCameraDriver = null;
	private StreamPlayer mStreamPlay = null;
	private VideoForPhone mVideoProcess = null;
	private AudioWrapper mAudioProcess = null;
	private SurfaceView mVideoLocal = null;
	private SurfaceHolder mLocalVideoSurfaceHolder = null;// Use for display the
															// video image
	Functions functions = null;
	MediaPlayer mMediaplayer = null;
	Vibrator mVibrator = null;
	LinearLayout layoutTopRight;
	ImageButton buttonPTZ, snapshot, buttonPTZ1, buttonPTZ2, buttonPTZ3,
			buttonPTZAdd, buttonSetPTZ1, buttonSetPTZ2, buttonSetPTZ3;
	Button buttonCancelPTZ, buttonSetPTZ;
	LinearLayout layoutSetPTZ;
	int buttonPTZState = 0;
	int selectedPTZIndex = 0;
	LinearLayout layoutTextSoundMic = null;
	private int mDigitalZoom = 0;
	/**
	 * Request code for the Wi-Fi settings screen; whatever result that screen returns, this
	 * activity finishes.
	 */
	private final int REQUEST_TO_WIFISETTING = 14;
	WifiConfigure mWIFIConfigure = null;
	byte[] mWIFIConfigByte;
	private AlarmConfigure mAlarmConfigure = null;
	private boolean isMute = true;
	private boolean isStartAudioCapture = false;
	Button bottom1, bottom2, bottom3, bottom4, bottom5, buttonSound, buttonMic;
	/**
	 * Next write slot in listBPS. Together they form a 10-entry ring of kbps samples used for the
	 * averaged bitrate shown on screen.
	 */
	int iBPS = 0;
	ArrayList<Integer> listBPS = new ArrayList<Integer>();
	private boolean isSecurityEnable = false;
	private boolean isAlarm = false;
	/**
	 * Alternated 1/2 on each alarm blink tick.
	 */
	private int alarmImageState = 1;
	private ImageView alarmImage;
	private final int MY_MESSAGE_CONNECT_CAMERA_LAN_RESULT = 99001;
	private final int MY_MESSAGE_DISCONNECT_CAMERA_LAN_RESULT = 99002;
	private final int MY_MESSAGE_CONNECT_AP = 99003;
	private final int MY_MESSAGE_START_CONNECT_LAN = 99004;
	final int MSG_REQUEST_SETTINGS = 99901;
	final int MY_MESSAGE_SEND_CAPTURED_AUDIO = 1225001;
	final int MSG_ZOOM_IN = 1010;
	final int MSG_ZOOM_OUT = 1011;
	final int MSG_SNAPSHOT = 1022;
	final int MSG_IMG_SAVED_SUCCESS = 1023;
	final int MSG_IMG_SAVED_FAILURE = 1024;
	final int MSG_NO_SDCARD = 1025;
	final int MSG_SDCARD_SPACE_NOT_ENOUGH = 1026;
	private final int MSG_GET_MEDIABYTE = 17003;
	final int MSG_GET_ALARM_SETTING = 25001;
	final int MSG_SET_ALARM_LEVEL = 25002;
	private final int MSG_SET_MIC_STATUS = 17006;
	private final int MSG_SET_SOUND_STATUS = 17007;
	final int MSG_SET_VIDEO_QUALITY = 30001;
	private final int MSG_USER_SEIZED = 17042;
	private final int MSG_CONNECTION_CLOSE = 17040;
	private final int MSG_NVT_SEIZED = 17041;
	final int MSG_VIDEO_ALARM = 17089;
	final int MSG_DISMISS_ALARM_IMAGE = 17090;
	private final int MSG_SET_WIFI_SETTING = 1033;
	private ProgressDialog progressDialog = null;
	TextView zoom_percentage;
	ZoomControls zoomControls;
	GestureDetector mGestureDetector;
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	int screenHeight;
	int screenWidth;
	VideoSettings vs;
	PTZConfigure myPTZConfigure = null;
	LinearLayout layoutMenuBottom;
	FrameLayout layoutRecPlay;
	RelativeLayout layoutLive;
	TextView textRecName, textRecCurTime, textRecTotalTime;
	Button buttonRec;
	SeekBar barRec;
	/**
	 * Relative to the SD card path. Snapshots go into a per-camera subfolder, and this folder also
	 * keeps one latest image per camera.
	 */
	private final String SNAP_DIR_PATH = "lac110_/snap";
	/**
	 * _0 sends one speak request and starts the 3-second repeat chain (_1). _ONE sends a single
	 * request without starting a new chain.
	 */
	final int MY_MESSAGE_REQUEST_SPEAK_FIRST_0 = 384579832;
	final int MY_MESSAGE_REQUEST_SPEAK_FIRST_ONE = 453452;
	final int MY_MESSAGE_REQUEST_SPEAK_FIRST_1 = 43453432;
	/**
	 * Session ID given to the driver by the latest ConnectLan; handlerCameraDriver ignores events
	 * from any other session.
	 */
	static int cameraSession = -1;
	/**
	 * Bumped by each connect attempt, each disconnect and each cancel of the wait dialog. Connect
	 * results tagged with an older value are ignored by handler.
	 */
	static int requestSeq;
	/**
	 * Static so that a wait dialog dismissed in onPause is shown again by onResume while the
	 * connection is still pending.
	 */
	private static boolean isProgress = false;

	/**
	 * Shows a modal spinner, first replacing any earlier one so that only one is visible at a
	 * time. Pressing back on the spinner bumps requestSeq, so the pending connect result no longer
	 * matches and handler drops it.
	 */
	private void setUIToWait(boolean isWait) {
		
		ValtaBexApplication.MyLog("e", "myu","setUIToWait: " + isWait+" "+progressDialog);
		if (isWait) {
			if (progressDialog != null)
				progressDialog.dismiss();
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			root.addView(new ProgressBar(this));
			// The default progress dialog content is swapped for a bare ProgressBar inside a
			// vertical layout.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(root);
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu","Cancel Request "+requestSeq);
						// Bumping requestSeq here is what makes the in-flight connect result fail
						// the arg2 check in handler.
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}

			});
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * The dialog is tied to this window, so it is dismissed here. isProgress is left as it is, so
	 * onResume can show the dialog again.
	 */
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
		
		
	}
	@Override
	public void onResume() {
		ValtaBexApplication.MyLog("e", "myu","AccountCameraVideoActivity isRecPlay "+isRecPlay);
		super.onResume();
		if (isProgress) {
			setUIToWait(true);
		}

		// Turns the streams back on after onStop switched them off. Audio follows the mute flag,
		// and unmuted resumes also queue a mic toggle.
		mCameraDriver.EnableVideoData(1);
		if (isMute == false) {
			mCameraDriver.EnableAudioData(1);
		    handler.sendEmptyMessage(MSG_SET_MIC_STATUS);
		} else {
			mCameraDriver.EnableAudioData(0);
		}
		// Playback mode: the first resume after a recording is opened (state 1) resets the bar and
		// moves to playing. Audio is enabled no matter what the mute flag says.
		if (isRecPlay != 0) {
			if (isRecPlay == 1) {
				barRec.setProgress(0);
				isRecPlay = 2;
			}
			mCameraDriver.EnableAudioData(1);
			layoutLive.setVisibility(View.GONE);
			layoutRecPlay.setVisibility(View.VISIBLE);
			textRecName.setText(recordName);
			ValtaBexApplication.MyLog("e", "myu","mRPSR.playtime"+mRPSR.playtime);
			// Splits the total seconds for the label, for example playtime 125 gives 02:05; the
			// bar maximum is the same number of seconds.
			int minute = (int) (mRPSR.playtime / 60);
			int second = (int) (mRPSR.playtime % 60);
			textRecTotalTime.setText(String.format("%02d:%02d", minute, second));
			barRec.setMax((int) mRPSR.playtime);
			// Starts the once-a-second tick, which keeps rescheduling itself until isRecPlay goes
			// back to 0.
			handler.sendEmptyMessageDelayed(MSG_UPDATE_REC_BAR, 1000);
		} else {
			layoutLive.setVisibility(View.VISIBLE);
			layoutRecPlay.setVisibility(View.GONE);
		}
	}

	public void OnClickRecSnap(View view) {
		handler.sendEmptyMessage(MSG_SNAPSHOT);
	}

	/**
	 * Leaves playback: sends control code 1 for the open recording, then reopens the advanced
	 * settings screen with isOpenRec set to 1. The back key, the back button and driver event 222
	 * all call this.
	 */
	public void OnClickEndRec(View view) {
		// Cleared first so that the pending MSG_UPDATE_REC_BAR tick stops rescheduling itself.
		isRecPlay = 0;
		runOnUiThread(new Runnable() {
			public void run() {
				layoutLive.setVisibility(View.VISIBLE);
				layoutRecPlay.setVisibility(View.GONE);
			}
		});
		RecordPlayCtrlParam RPCP = new RecordPlayCtrlParam(-1);
		mCameraDriver.RequestPlayRemoteRecordCtrl(mRPSR.pid, 1, RPCP,
				recordMark);
		// The live driver and its event handler are handed over through static fields, not intent
		// extras, so the settings screen works on this same connection.
		AccountSettingAdvanceActivity.mEventHandlerLan = handlerCameraDriver;
		AccountSettingAdvanceActivity.mCameraDriver = mCameraDriver;
		AccountSettingAdvanceActivity.isLAN = 1;
		AccountSettingAdvanceActivity.isOpenRec = 1;
		AccountSettingAdvanceActivity.isShare = "";
		Intent intent = new Intent(this, AccountSettingAdvanceActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * In modes 0 and 1, the LAN teardown starts on a worker thread and finish() is called right
	 * away, without waiting for that teardown to complete.
	 */
	void MyFinish() {
		if (connectMode == 0 || connectMode == 1) {
			DisconnectLan();
		}
		AccountCameraVideoActivity.this.finish();
	}

	/**
	 * Creates a separate MediaPlayer for each shutter sound. The completion and error listeners
	 * release it, so overlapping snapshots do not share a player.
	 */
	private void playSnapVoice() {
		MediaPlayer mp = MediaPlayer.create(this, R.raw.snapvoice);
		try {
			if (mp != null) {
				mp.stop();
			}
			mp.prepare();
			mp.start();
		} catch (Exception e) {
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				try {
					mp.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					mp.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	/**
	 * The timestamp goes down to milliseconds, with no separator between the date and time parts,
	 * so rapid snapshots still get distinct file names.
	 */
	private String currentTimeStr() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHHmmssSSS");
		return format.format(date);
	}

	/**
	 * Returns 1 when saved, 0 when external storage is not mounted, and -1 when a folder cannot be
	 * created or a file cannot be opened. Mode 0 plays the shutter sound and writes a timestamped
	 * image into the camera's folder. Every mode also overwrites the single latest image, named by
	 * camera ID, in the parent snap folder.
	 */
	public int snapshot(Bitmap bitmap, int mode) {
		int ret = -1;
		FileOutputStream fosi = null;
		FileOutputStream foslast = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				if (mode == 0) {
					playSnapVoice();
				}
				// Per-camera history folder, created on first use together with any missing
				// parents.
				String path = ValtaBexApplication.getSDcardPath() + "/"
						+ SNAP_DIR_PATH + "/" + cameraID;
				File file = new File(path);
				if (!file.exists()) {
					boolean bDir = file.mkdirs();
					if (!bDir) {
						ValtaBexApplication.MyLog("i", "snap", "snap x create dir failure");
						return -1;
					}
				}
				// Parent folder that holds one latest image per camera ID, rewritten on every
				// call.
				String pathlast = ValtaBexApplication.getSDcardPath() + "/"
						+ SNAP_DIR_PATH + "/";
				File filelast = new File(pathlast);
				if (!filelast.exists()) {
					boolean bDir = filelast.mkdirs();
					if (!bDir) {
						ValtaBexApplication.MyLog("i", "snap", "snap create dir last failure");
						return -1;
					}
				}
				ValtaBexApplication.MyLog("i", "snap", "snap dir:" + path);
				ValtaBexApplication.MyLog("i", "snap", "snap dir last:" + pathlast);
				// A stored format of "png" selects PNG, and any other value selects JPEG at
				// quality 100; the same string is used as the file extension.
				String snapFormat = SystemParameterUtil
						.getSnapFormat(AccountCameraVideoActivity.this);
				String pngfilename = currentTimeStr() + "." + snapFormat;
				String pngfilenamelast = cameraID + "." + snapFormat;
				ValtaBexApplication.MyLog("i", "snap", "snap filename:\u3000" + pngfilename+" "+pngfilenamelast);
				if (mode == 0) {
					fosi = new FileOutputStream(new File(file, pngfilename));
				}
				foslast = new FileOutputStream(
						new File(filelast, pngfilenamelast));
				if (snapFormat.equals("png")) {
					if (mode == 0) {
						bitmap.compress(CompressFormat.PNG, 100, fosi);
					}
					bitmap.compress(CompressFormat.PNG, 100, foslast);
				} else {
					if (mode == 0) {
						bitmap.compress(CompressFormat.JPEG, 100, fosi);
					}
					bitmap.compress(CompressFormat.JPEG, 100, foslast);
				}
				ret = 1;
			} else {
				 ret = 0;
			}
		} catch (FileNotFoundException e) {
		} finally {
			// Each stream is closed in its own try, so a failure closing one does not skip closing
			// the other.
			try {
				if (fosi != null) {
					fosi.close();
				}
			} catch (IOException e) {
			}
			try {
				if (foslast != null) {
					foslast.close();
				}
			} catch (IOException e) {
			}

		}
		return ret;
	}

	/**
	 * During playback, back returns to the recording list through OnClickEndRec instead of closing
	 * the video.
	 */
	public void OnClickMyBack(View view) {
		if (isRecPlay != 0) {
			OnClickEndRec(null);
		} else {
			MyFinish();
		}
	}

	/**
	 * The repeat-count check makes a held back key act only once. The volume keys change the music
	 * stream, which is the stream setVolumeControlStream picks in onCreate for the camera audio.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isRecPlay != 0) {
				OnClickEndRec(null);
			} else {
				MyFinish();
			}
			return true;
		}

		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 0);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 0);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		ValtaBexApplication.MyLog("e", "myu","AccountCameraVideoActivity onCreate isRecPlay"+isRecPlay);
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu","handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the stored send-log flag is 1, it is reset to 0 and the activity closes at once,
		// before any UI or connection is built.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(),0);
			finish();
			return;
		}
		// The window features have to be requested before setContentView, as the Android window
		// API requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int volMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volCur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		ValtaBexApplication.MyLog("e", "myu","volMax volCur "+volMax+" "+volCur);
		// The toast appears only when the music stream is below its maximum. The same check runs
		// again whenever sound is unmuted.
		if(volMax!=volCur){
			Toast.makeText(AccountCameraVideoActivity.this, R.string.my_set_volume, Toast.LENGTH_SHORT).show();
		}
		setContentView(R.layout.account_camera_video_doorbell);
		final FrameLayout layoutSelectScreen = (FrameLayout) findViewById(R.id.layoutSelectScreen);
		layoutSelectScreen.setVisibility(View.GONE);
		LinearLayout layoutPTZBottom = (LinearLayout) findViewById(R.id.layoutPTZBottom);
		layoutPTZBottom.setVisibility(View.GONE);
		LinearLayout menuRight = (LinearLayout) findViewById(R.id.layoutMenuRight);
		menuRight.setVisibility(View.GONE);
		// Each new screen starts unmuted, so prepareForVideo enables audio and starts the
		// talk-back request chain.
		isMute = false;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		isHD = false;
		deviceVersion = SystemParameterUtil.getDeviceVersion(
				getApplicationContext(), cameraID);
		ValtaBexApplication.MyLog("mlog", "myu","AccountCameraVideoActivity deviceVersion"+deviceVersion);
		if (deviceVersion.contains("V301")) {
			isDoorBell = 1;
		}
		ValtaBexApplication.MyLog("mlog", "myu","AccountCameraVideoActivity 2 set isHD "+isHD);
		layoutRecPlay = (FrameLayout) findViewById(R.id.layoutRecPlay);
		layoutLive = (RelativeLayout) findViewById(R.id.layoutLive);
		textRecName = (TextView) layoutRecPlay.findViewById(R.id.textView2);
		textRecCurTime = (TextView) layoutRecPlay.findViewById(R.id.textView3);
		textRecTotalTime = (TextView) layoutRecPlay.findViewById(R.id.textView4);
		barRec = (SeekBar) layoutRecPlay.findViewById(R.id.seekBar1);
		buttonRec = (Button) layoutRecPlay.findViewById(R.id.button9);
		// When the thumb is released, a seek is sent as a percentage of the bar; for example
		// progress 30 of max 120 gives Offset 30*100/120 = 25. Control code 0 carries the seek.
		barRec.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				RecordPlayCtrlParam RPCP = new RecordPlayCtrlParam();
				RPCP.Offset = seekBar.getProgress() * 100 / seekBar.getMax();
				ValtaBexApplication.MyLog("i", "", "myRecord play :percentage to int:" + RPCP.Offset);
				RPCP.FilterRate = 1;
				RPCP.Speed = -1;
				RPCP.PlayMode = -1;
				mCameraDriver.RequestPlayRemoteRecordCtrl(mRPSR.pid,
						0, RPCP, recordMark);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		// Play/pause toggle: in the playing state (2) it sends code 2, shows the play icon and
		// moves to paused (3). In any other state it sends code 3, shows the pause icon and moves
		// to playing (2).
		buttonRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecPlay == 2) {
					buttonRec
							.setBackgroundResource(R.drawable.account_rec_play);
					isRecPlay = 3;
					RecordPlayCtrlParam RPCP = new RecordPlayCtrlParam(-1);
					mCameraDriver.RequestPlayRemoteRecordCtrl(mRPSR.pid,
							2, RPCP, recordMark);
				} else {
					buttonRec
							.setBackgroundResource(R.drawable.account_rec_pause);
					isRecPlay = 2;
					RecordPlayCtrlParam RPCP = new RecordPlayCtrlParam(-1);
					mCameraDriver.RequestPlayRemoteRecordCtrl(mRPSR.pid,
							3, RPCP, recordMark);
				}

			}
		});
		layoutMenuBottom = (LinearLayout) findViewById(R.id.layoutMenuBottom);
		layoutTextSoundMic = (LinearLayout) findViewById(R.id.layoutTextSoundMic);
		// The menus stay hidden until a tap on the video opens them after video has started.
		layoutMenuBottom.setVisibility(View.INVISIBLE);
		if (layoutTextSoundMic != null) {
			layoutTextSoundMic.setVisibility(View.INVISIBLE);
		}
		bottom1 = (Button) findViewById(R.id.button3);
		bottom2 = (Button) findViewById(R.id.button4);
		bottom3 = (Button) findViewById(R.id.button5);
		bottom4 = (Button) findViewById(R.id.button6);
		bottom5 = (Button) findViewById(R.id.button7);
		buttonSound = (Button) findViewById(R.id.button51);
		buttonMic = (Button) findViewById(R.id.button52);
		// The mic button stays dimmed until event 237 grants talk-back and sets the alpha back to
		// 1.
		if(isRequestSpeakFirstOk==0){
			buttonMic.setAlpha(0.2f);
		}
		buttonSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_SET_SOUND_STATUS);
			}

		});
		buttonMic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_SET_MIC_STATUS);
			}

		});
		// The bottom-bar buttons post the same handler messages as the options-menu items, so both
		// paths share one implementation.
		bottom1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_SET_VIDEO_QUALITY);
			}

		});
		bottom2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_SET_MIC_STATUS);
			}

		});
		bottom3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_SET_SOUND_STATUS);
			}

		});
		bottom4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_SET_ALARM_LEVEL);
			}

		});
		// Hides all overlay controls before the settings screen opens on top of this activity.
		bottom5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutMenuBottom.setVisibility(View.GONE);
				if (layoutTextSoundMic != null) {
					layoutTextSoundMic.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(MSG_REQUEST_SETTINGS);
				buttonPTZ.setVisibility(View.INVISIBLE);
				snapshot.setVisibility(View.INVISIBLE);
				zoom_percentage.setVisibility(View.INVISIBLE);
				zoomControls.hide();
			}

		});

		snapshot = (ImageButton) findViewById(R.id.snapshot);
		buttonPTZ = (ImageButton) findViewById(R.id.ImageButton01);
		buttonSetPTZ1 = (ImageButton) findViewById(R.id.imageButton2);
		buttonSetPTZ2 = (ImageButton) findViewById(R.id.imageButton3);
		buttonSetPTZ3 = (ImageButton) findViewById(R.id.imageButton4);
		buttonCancelPTZ = (Button) findViewById(R.id.button1);
		buttonSetPTZ = (Button) findViewById(R.id.button2);
		layoutSetPTZ = (LinearLayout) findViewById(R.id.layoutSetPTZ);
		buttonPTZ1 = (ImageButton) findViewById(R.id.ImageButton02);
		buttonPTZ2 = (ImageButton) findViewById(R.id.ImageButton03);
		buttonPTZ3 = (ImageButton) findViewById(R.id.ImageButton04);
		buttonPTZAdd = (ImageButton) findViewById(R.id.ImageButton05);
		zoom_percentage = (TextView) findViewById(R.id.zoom_percentage);
		zoomControls = (ZoomControls) findViewById(R.id.zoomControls);
		buttonPTZ.setVisibility(View.INVISIBLE);
		layoutMenuBottom.setVisibility(View.GONE);
		if (layoutTextSoundMic != null) {
			layoutTextSoundMic.setVisibility(View.GONE);
		}
		layoutSetPTZ.setVisibility(View.GONE);
		buttonPTZ1.setVisibility(View.GONE);
		buttonPTZ2.setVisibility(View.GONE);
		buttonPTZ3.setVisibility(View.GONE);
		buttonPTZAdd.setVisibility(View.GONE);
		buttonPTZState = 0;
		// Three-state PTZ button. State 0 asks the camera for its PTZ config and moves to 1. In
		// state 1 the next click does nothing until event 232 shows the preset buttons and sets
		// state 2. A click in state 2 hides them and returns to 0.
		buttonPTZ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonPTZState == 0) {
					buttonPTZState = 1;
					if (mCameraDriver != null) {
						mCameraDriver.GetPTZConfigure();
					}
				} else if (buttonPTZState == 2) {
					buttonPTZ1.setVisibility(View.GONE);
					buttonPTZ2.setVisibility(View.GONE);
					buttonPTZ3.setVisibility(View.GONE);
					buttonPTZAdd.setVisibility(View.GONE);
					buttonPTZState = 0;
				}
			}

		});
		snapshot.setVisibility(View.INVISIBLE);
		zoom_percentage.setVisibility(View.INVISIBLE);
		zoomControls.hide();
		
		// A snapshot is taken only once a driver exists; otherwise a toast is shown.
		snapshot.setOnClickListener(new View.OnClickListener() {

			public void onClick(View target) {
				ValtaBexApplication.MyLog("d", "snapshot", "snapshot event");
				if (mCameraDriver == null) {
					Toast.makeText(AccountCameraVideoActivity.this,
							R.string.HAS_NOT_CONNECT_CAMERA, Toast.LENGTH_SHORT)
							.show();
				} else {
					handler.sendEmptyMessage(MSG_SNAPSHOT);
				}

			}

		});

		zoomControls.setOnZoomInClickListener(new OnClickListener() {

			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_ZOOM_IN);
			}
		});

		zoomControls.setOnZoomOutClickListener(new OnClickListener() {

			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_ZOOM_OUT);
			}
		});

		alarmImage = (ImageView) findViewById(R.id.alarm_Image);

		// Resets the shared byte counter that MSG_GET_MEDIABYTE shows as the data used so far.
		CameraDriver.numByteRecv = 0;
		// add CameraDriver.
		try {
			ValtaBexApplication.MyLog("e", "myu","AccountCameraVideoActivity onCreate new CameraDriver");
			// Every driver event from now on is delivered to handlerCameraDriver, which filters
			// events by session.
			mCameraDriver = new CameraDriver();
			mCameraDriver.AddMessageHandle(handlerCameraDriver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		functions = new Functions();

		// StreamPlay add
		mStreamPlay = new StreamPlayer();

		// AudioProcess add
		try {
			mAudioProcess = new AudioWrapper();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// VideoProcess add
		mVideoProcess = new VideoForPhone();
		// The surface callbacks pass the holder to the renderer; until surfaceCreated runs,
		// decoded frames have no surface to draw on.
		mVideoLocal = (SurfaceView) findViewById(R.id.VideoWindow);
		mVideoLocal.getHolder().addCallback(this);

		try {
			mAudioProcess = new AudioWrapper();
		} catch (Exception e) {
			e.printStackTrace();
		}

		wifi = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);

		// Wi-Fi is switched on if it is off, because both the direct-IP path and the access-point
		// path use it.
		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);
		}

		// supplicant state
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

			// Only logs the supplicant state changes and any authentication error. No connection
			// logic depends on this receiver.
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action
						.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
					ValtaBexApplication.MyLog("d", "WifiReceiver" , ">>>>SUPPLICANT_STATE_CHANGED_ACTION<<<<<<");

					SupplicantState state = intent
							.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

					switch (state) {
					case ASSOCIATED:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "ASSOCIATED");
						break;
					case ASSOCIATING:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "ASSOCIATING");
						break;
					case COMPLETED:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "Connected");
						break;
					case DISCONNECTED:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "Disconnected");
						break;
					case DORMANT:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "DORMANT");
						break;
					case FOUR_WAY_HANDSHAKE:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "FOUR_WAY_HANDSHAKE");
						break;
					case GROUP_HANDSHAKE:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "GROUP_HANDSHAKE");
						break;
					case INACTIVE:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "INACTIVE");
						break;
					case INVALID:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "INVALID");
						break;
					case SCANNING:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "SCANNING");
						break;
					case UNINITIALIZED:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "UNINITIALIZED");
						break;
					default:
						ValtaBexApplication.MyLog("i", "SupplicantState" , "Unknown");
						break;
					}
					int supl_error = intent.getIntExtra(
							WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
					if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
						ValtaBexApplication.MyLog("i", "ERROR_AUTHENTICATING" , "ERROR_AUTHENTICATING!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					}
				}
			}

		};
		IntentFilter intentFilter = new IntentFilter(
				WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);

		// Each broadcast reporting a connected network posts MY_MESSAGE_CONNECT_AP. handler acts
		// on it only while isConnectingAP was set by ConnectAP, and it clears that flag at the
		// same time.
		broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				NetworkInfo networkInfo = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// network connected
				if (networkInfo.isConnected()) {
					handler.sendEmptyMessage(MY_MESSAGE_CONNECT_AP);
				}
			}
		};
		intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);
		
		ValtaBexApplication.MyLog("mlog", "myu","after Click connectMode "+AccountCameraVideoActivity.connectMode+" "+cameraIP+" "+cameraID+" "+cameraAP+" "+cameraSelectedCapabilities);
		if (connectMode == 0 || connectMode == 1) {
			ValtaBexApplication.MyLog("e", "myu","1 after Click connectMode "+AccountCameraVideoActivity.connectMode+" "+cameraIP+" "+cameraID+" "+cameraAP);
			if (cameraIP.length() > 0&&!cameraIP.equals("0.0.0.0")) {
				ValtaBexApplication.MyLog("e", "myu","2 after Click connectMode "+AccountCameraVideoActivity.connectMode+" "+cameraIP+" "+cameraID+" "+cameraAP);
				// The first attempt uses the default password. If the camera answers -8, handler
				// retries once with a password derived from the camera ID.
				cameraPassword = "admin";
				ConnectLan();
			} else {
				ValtaBexApplication.MyLog("e", "myu","3 after Click connectMode "+AccountCameraVideoActivity.connectMode+" "+cameraIP+" "+cameraID+" "+cameraAP);
				if (cameraAP.length() > 0) {
					ValtaBexApplication.MyLog("e", "myu","4 after Click connectMode "+AccountCameraVideoActivity.connectMode+" "+cameraIP+" "+cameraID+" "+cameraAP);
					ConnectAP();
				}
			}
		} else if (connectMode == 2) {
			ValtaBexApplication.MyLog("e", "myu","5 after Click connectMode "+AccountCameraVideoActivity.connectMode+" "+cameraIP+" "+cameraID+" "+cameraAP);
		}
		ValtaBexApplication.MyLog("e", "myu","6 after Click connectMode "+AccountCameraVideoActivity.connectMode+" "+cameraIP+" "+cameraID+" "+cameraAP);
	}

	/**
	 * On a worker thread: disconnects the current network, adds a configuration for the camera's
	 * network (WPA/WPA2-PSK with a fixed key when the capabilities list those, open otherwise),
	 * removes other saved entries matching the SSID, and enables the new one. Completion is not
	 * awaited here; the network-state receiver picks it up.
	 */
	private void ConnectAP() {
		ValtaBexApplication.MyLog("mlog", "myu","ConnectAP");
		isProgress = true;
		setUIToWait(true);
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				isStartConnectAP = true;
				isConnectingAP = true;
				ValtaBexApplication.MyLog("e", "myu","set isConnectingAP: " + isConnectingAP);
				wifi = (WifiManager) getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
				lastConnectWifi = wifi.getConnectionInfo();
				wifi.disconnect();

				isConnectingSSID = true;
				WifiConfiguration config = new WifiConfiguration();
				ssidConnect = cameraAP;

				// WifiConfiguration expects an ASCII SSID wrapped in double quotes.
				config.SSID = "\"" + cameraAP + "\"";
				config.hiddenSSID = true;
				config.status = WifiConfiguration.Status.ENABLED;
				if (cameraSelectedCapabilities.contains("WPA-PSK")

				|| cameraSelectedCapabilities.contains("WPA2-PSK")) {

					config.preSharedKey = "\"12345678\"";
					config.allowedGroupCiphers
							.set(WifiConfiguration.GroupCipher.TKIP);
					config.allowedGroupCiphers
							.set(WifiConfiguration.GroupCipher.CCMP);
					config.allowedKeyManagement
							.set(WifiConfiguration.KeyMgmt.WPA_PSK);
					config.allowedPairwiseCiphers
							.set(WifiConfiguration.PairwiseCipher.TKIP);
					config.allowedPairwiseCiphers
							.set(WifiConfiguration.PairwiseCipher.CCMP);
					config.allowedProtocols
							.set(WifiConfiguration.Protocol.WPA);
					config.allowedProtocols
							.set(WifiConfiguration.Protocol.RSN);
				} else { // open network
					config.allowedKeyManagement
							.set(WifiConfiguration.KeyMgmt.NONE);
				}
				config.hiddenSSID = true;
				config.status = WifiConfiguration.Status.ENABLED;
				
				// addNetwork returns -1 on failure. Otherwise older saved entries whose SSID
				// contains the camera's network name are removed, so only the new one remains.
				int netId = wifi.addNetwork(config);
				ValtaBexApplication.MyLog("mlog", "WifiPreference", "add Network returned " + netId
						+ " " + cameraAP + "  " + cameraSelectedCapabilities);
				if (netId != -1) {
					List<WifiConfiguration> existingConfigs=wifi.getConfiguredNetworks();
					for (int i = 0; i < existingConfigs.size(); i++) {
						WifiConfiguration tmpConfig = existingConfigs.get(i);
						// contains() is used because saved SSIDs keep their surrounding quotes. It
						// also matches any longer name that includes this one.
						if (tmpConfig.SSID.contains(ssidConnect)) {
							if (tmpConfig.networkId != netId) {
								boolean brem = wifi.removeNetwork(tmpConfig.networkId);
								ValtaBexApplication.MyLog("mlog", "WifiPreference",
										"Remove Network returned "
												+ ssidConnect + " "
												+ tmpConfig.networkId + " "
												+ tmpConfig.SSID + " " + brem);
							}
						}
					}
				}
				// If adding failed, the last existing saved entry whose SSID contains the name is
				// used instead.
				if (netId == -1) {
					List<WifiConfiguration> existingConfigs = wifi
							.getConfiguredNetworks();
					for (int i = 0; i < existingConfigs.size(); i++) {
						WifiConfiguration tmpConfig = existingConfigs.get(i);
						if (tmpConfig.SSID.contains(ssidConnect)) {
							netId = tmpConfig.networkId;
						}
					}
				}
				// Passing true also disables the other saved networks, so the device stays on the
				// camera's network.
				boolean brEnable = wifi.enableNetwork(netId, true);
				ValtaBexApplication.MyLog("mlog", "WifiPreference", "enableNetwork returned " + brEnable);

			}
		});
		t1.start();
	}
	/**
	 * Each attempt takes a new requestSeq and uses it as both the driver session ID and
	 * cameraSession, so late events from earlier attempts are filtered out. The result arrives as
	 * driver event 201 on port 9996.
	 */
	private void ConnectLan() {
		isProgress = true;
		setUIToWait(true);
		Thread t1 = new Thread(new Runnable() {

			public void run() {
				requestSeq++;
				cameraSession=requestSeq;
				mCameraDriver.SetSessionID(requestSeq);
				// Clears the bitrate ring so that the average starts fresh for the new connection.
				listBPS.clear();
				iBPS = 0;
				int ret = mCameraDriver.ConnectCameraDirectly(cameraIP, 9996,
						cameraPassword, null, 0);
				ValtaBexApplication.MyLog("e", "myu","mCameraDriver.ConnectCameraDirectly return "+ret);
			}
		});
		t1.start();
	}

	/**
	 * Changes the session ID first, so it no longer matches cameraSession and handlerCameraDriver
	 * ignores every later event. Then it stops the streams, capture and player, drops the
	 * components, detaches the handler and disconnects. Finally it posts a message tagged with a
	 * newly bumped requestSeq.
	 */
	public void DisconnectLan() {
		isProgress = true;
		setUIToWait(true);
		Thread t1 = new Thread(new Runnable() {

			public void run() {
				mCameraDriver.SetSessionID(999999);
				mCameraDriver.EnableVideoData(0);
				mCameraDriver.EnableAudioData(0);
				if (mAudioProcess != null) {
					mAudioProcess.EnableAudioPlayer(false);
					if (isStartAudioCapture) {
						mAudioProcess.StopAudioCapture();
					}
				}
				mStreamPlay.Stop();
				mVideoProcess = null;
				mAudioProcess.DisableAudioPlayer();
				mAudioProcess = null;
				mStreamPlay = null;
				mCameraDriver.RemoveMessageHandle(handlerCameraDriver);
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				mCameraDriver.DisConnect();
				msg.what = MY_MESSAGE_DISCONNECT_CAMERA_LAN_RESULT;
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		});
		t1.start();
	}

	/**
	 * All UI work runs here on the main thread. Nothing is done once the activity is finishing.
	 * After the switch, a message goes on to connect-result handling only if its arg2 equals
	 * requestSeq.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu","handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("e", "myu","accountcameravideo2 handleMessage isFinishing" + isFinishing());
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Talk-back request: sent only for devices with an empty version string or one of the
			// listed versions. _0 also starts the repeat chain 3 seconds later, while _ONE sends a
			// single request.
			case MY_MESSAGE_REQUEST_SPEAK_FIRST_ONE:
			case MY_MESSAGE_REQUEST_SPEAK_FIRST_0:
				ValtaBexApplication.MyLog("mlog", "myu","MY_MESSAGE_REQUEST_SPEAK_FIRST_0 "+isRequestSpeakFirstOk);
				if(deviceVersion.length()==0
						||deviceVersion.contains("V520")
						||deviceVersion.contains("V903")
						||deviceVersion.contains("V301")
						||deviceVersion.contains("V906")
						||deviceVersion.contains("V320")
						||deviceVersion.contains("V321")
						||deviceVersion.contains("V322")
									){
					if(isRequestSpeakFirstOk==0){
						int retRequestSpeakFirst=mCameraDriver.RequestSpeakFirst(ValtaBexApplication.randomID);
						ValtaBexApplication.MyLog("mlog", "myu","retRequestSpeakFirst "+retRequestSpeakFirst);
					}else{
						int retRequestSpeakFirst=mCameraDriver.RequestSpeakFirst(ValtaBexApplication.randomID);
						ValtaBexApplication.MyLog("mlog", "myu","retRequestSpeakFirst "+retRequestSpeakFirst);
			        }
					if(MY_MESSAGE_REQUEST_SPEAK_FIRST_0==msg.what){
					   handler.sendEmptyMessageDelayed(MY_MESSAGE_REQUEST_SPEAK_FIRST_1,3000);
					}
				}
				break;
			// Repeats every 3 seconds. It requests again unless the state is 2, that is, the user
			// turned the mic off after a grant. The chain ends only when the activity is
			// finishing, because handler then returns before the switch.
			case MY_MESSAGE_REQUEST_SPEAK_FIRST_1:
				ValtaBexApplication.MyLog("mlog", "myu","MY_MESSAGE_REQUEST_SPEAK_FIRST_1 "+isRequestSpeakFirstOk);
				if(isRequestSpeakFirstOk==0){
					int retRequestSpeakFirst=mCameraDriver.RequestSpeakFirst(ValtaBexApplication.randomID);
					ValtaBexApplication.MyLog("mlog", "myu","retRequestSpeakFirst "+retRequestSpeakFirst);
				}else if(isRequestSpeakFirstOk!=2){
					int retRequestSpeakFirst=mCameraDriver.RequestSpeakFirst(ValtaBexApplication.randomID);
					ValtaBexApplication.MyLog("mlog", "myu","retRequestSpeakFirst "+retRequestSpeakFirst);
				}
				handler.sendEmptyMessageDelayed(MY_MESSAGE_REQUEST_SPEAK_FIRST_1, 3000);
				break;
			case MY_MESSAGE_START_CONNECT_LAN:
				ConnectLan();
				break;
			// Switches the mic status on, flushes the captured clip through ProcessCaptureEnd,
			// switches it off, and re-enables the speak button. The "sent" toast is cancelled by a
			// delayed message after 2 seconds and by a worker thread after 3 seconds.
			case MY_MESSAGE_SEND_CAPTURED_AUDIO:
				functions.setMICStatus(mCameraDriver, true);
				mAudioProcess.ProcessCaptureEnd();
				functions.setMICStatus(mCameraDriver, false);
				buttonSpeak.setEnabled(true);
				final Toast tmpToast=Toast.makeText(AccountCameraVideoActivity.this, R.string.my_audio_sent, Toast.LENGTH_SHORT);
				tmpToast.show();
				new Thread(new Runnable(){
					
					public void run(){
						try{
							Thread.sleep(3000);
						}catch (Exception e) {
						}
						runOnUiThread(new Runnable() {
						     public void run() {
						    	 if (isFinishing()) {
										return;
									}
						    	 tmpToast.cancel();
						     }
						});
					}
				}).start();
				Message mTmp = new Message();
				mTmp.obj = tmpToast;
				mTmp.what = 4958145;
				handler.sendMessageDelayed(mTmp, 2000);
				break;
			// Cancels the toast carried in obj, for the delayed message posted above.
			case 4958145:
				Toast toast=((Toast)msg.obj);
				toast.cancel();
				break;
			// The zoom level is kept within -6..6 and shown as a fixed percentage label. For
			// example, from 5, zoom-in gives 6 and "175%", and a further zoom-in stays at 6. The
			// level itself goes to the renderer.
			case MSG_ZOOM_IN:
				mDigitalZoom++;
				if (mDigitalZoom > 6) {
					mDigitalZoom = 6;
				}
				switch (mDigitalZoom) {
				case 6:
					zoom_percentage.setText("175%");
					break;
				case 5:
					zoom_percentage.setText("165%");
					break;
				case 4:
					zoom_percentage.setText("150%");
					break;
				case 3:
					zoom_percentage.setText("135%");
					break;
				case 2:
					zoom_percentage.setText("125%");
					break;
				case 1:
					zoom_percentage.setText("115%");
					break;
				case 0:
					zoom_percentage.setText("100%");
					break;
				case -1:
					zoom_percentage.setText("85%");
					break;
				case -2:
					zoom_percentage.setText("75%");
					break;
				case -3:
					zoom_percentage.setText("65%");
					break;
				case -4:
					zoom_percentage.setText("50%");
					break;
				case -5:
					zoom_percentage.setText("35%");
					break;
				case -6:
					zoom_percentage.setText("25%");
					break;
				}
				mVideoProcess.SetVideoPlayDigitalZoom(mDigitalZoom);
				break;
			// Mirrors zoom-in with the lower limit -6, for example 0 goes to -1 and shows "85%".
			case MSG_ZOOM_OUT:
				mDigitalZoom--;
				if (mDigitalZoom < -6) {
					mDigitalZoom = -6;
				}
				switch (mDigitalZoom) {
				case 6:
					zoom_percentage.setText("175%");
					break;
				case 5:
					zoom_percentage.setText("165%");
					break;
				case 4:
					zoom_percentage.setText("150%");
					break;
				case 3:
					zoom_percentage.setText("135%");
					break;
				case 2:
					zoom_percentage.setText("125%");
					break;
				case 1:
					zoom_percentage.setText("115%");
					break;
				case 0:
					zoom_percentage.setText("100%");
					break;
				case -1:
					zoom_percentage.setText("85%");
					break;
				case -2:
					zoom_percentage.setText("75%");
					break;
				case -3:
					zoom_percentage.setText("65%");
					break;
				case -4:
					zoom_percentage.setText("50%");
					break;
				case -5:
					zoom_percentage.setText("35%");
					break;
				case -6:
					zoom_percentage.setText("25%");
					break;
				}
				mVideoProcess.SetVideoPlayDigitalZoom(mDigitalZoom);
				break;
			// Saves the frame the renderer is showing now. The return value of snapshot (1, 0 or
			// -1) picks which toast message follows.
			case MSG_SNAPSHOT: {
				int ret = snapshot(mVideoProcess.getCurrentVideoFrame(), 0);
				if (ret == 1) {
					handler.sendEmptyMessage(MSG_IMG_SAVED_SUCCESS);
				} else if (ret == 0) {
					handler.sendEmptyMessage(MSG_NO_SDCARD);
				} else if (ret == -1) {
					handler.sendEmptyMessage(MSG_IMG_SAVED_FAILURE);
				}
				break;
			}
			case MSG_IMG_SAVED_SUCCESS:
				Toast.makeText(AccountCameraVideoActivity.this,
						R.string.img_saved_success, Toast.LENGTH_SHORT).show();
				break;
			case MSG_IMG_SAVED_FAILURE:
				Toast.makeText(AccountCameraVideoActivity.this,
						R.string.img_saved_failure, Toast.LENGTH_SHORT).show();
				break;
			case MSG_NO_SDCARD:
				Toast.makeText(AccountCameraVideoActivity.this,
						R.string.img_saved_no_sdcard, Toast.LENGTH_SHORT).show();
				break;
			case MSG_SDCARD_SPACE_NOT_ENOUGH:
				Toast.makeText(AccountCameraVideoActivity.this,
						R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT)
						.show();
				break;
			// The seized and closed dialogs cannot be cancelled; their only button closes the
			// video, and in modes 0 and 1 that also tears down the connection.
			case MSG_NVT_SEIZED: {
				final Dialog promptDialog=new Dialog(
						AccountCameraVideoActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				promptDialog.setContentView(R.layout.account_dialog);
				promptDialog.setCancelable(false); 
			    TextView textContent=(TextView) promptDialog.findViewById(R.id.textView2);
			    Button okBtn=(Button)promptDialog.findViewById(R.id.button1);
			    okBtn.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							promptDialog.dismiss();
							MyFinish();
						}
				});
			    textContent.setText(AccountCameraVideoActivity.this.getString(R.string.NVT_SEIZED_BY_OTHER_USER));
			    promptDialog.show();
				break;
			}
            case MSG_USER_SEIZED: {
				final Dialog promptDialog=new Dialog(
						AccountCameraVideoActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				promptDialog.setContentView(R.layout.account_dialog);
				promptDialog.setCancelable(false); 
			    TextView textContent=(TextView) promptDialog.findViewById(R.id.textView2);
			    Button okBtn=(Button)promptDialog.findViewById(R.id.button1);
			    okBtn.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							promptDialog.dismiss();
							MyFinish();
						}
				});
			    textContent.setText(AccountCameraVideoActivity.this.getString(R.string.ERRSTR_VIFS_CONNECTION_SEIZED));
			    promptDialog.show();
                break;
            }
			case MSG_CONNECTION_CLOSE: {
				final Dialog promptDialog=new Dialog(
						AccountCameraVideoActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				promptDialog.setContentView(R.layout.account_dialog);
				promptDialog.setCancelable(false); 
			    TextView textContent=(TextView) promptDialog.findViewById(R.id.textView2);
			    Button okBtn=(Button)promptDialog.findViewById(R.id.button1);
			    okBtn.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							promptDialog.dismiss();
							MyFinish();
						}
				});
			    textContent.setText(AccountCameraVideoActivity.this.getString(R.string.NVT_connection_failed));
			    promptDialog.show();
				break;
			}
			// Runs once a second while the driver exists. The bitrate value is scaled by 8/1024,
			// for example 25600 gives 200 kbps. The last 10 samples are averaged: once the list is
			// full, iBPS wraps 9 to 0 and overwrites the oldest sample.
			case MSG_GET_MEDIABYTE:
				if (mCameraDriver != null) {
					int bps = mCameraDriver.GetMediaStreamBitRate();

					bps = bps * 8 / 1024;// kbps
					ValtaBexApplication.MyLog("e", "myu","bps current "+bps);
					if (listBPS.size() < 10) {
						listBPS.add(bps);
					} else {
						listBPS.set(iBPS, bps);
					}
					iBPS = (iBPS + 1) % 10;
					int tmpBPS = 0;
					double tmpSUM = 0;
					for (int i = 0; i < listBPS.size(); i++) {
						tmpSUM = tmpSUM + listBPS.get(i);
					}
					if (listBPS.size() > 0) {
						tmpBPS = (int) (tmpSUM / listBPS.size());
					}
					
					ValtaBexApplication.MyLog("e", "myu","bps avg "+tmpBPS);
					// Total bytes received, converted to megabytes; for example 3145728 bytes
					// shows as 3.00MB.
					double tmpMB = (double) CameraDriver.numByteRecv / 1024
							/ 1024;
					DecimalFormat df = new DecimalFormat("0.00");

					ValtaBexApplication.MyLog("e", "myu","tmpMB "+tmpMB+" "+df.format(tmpMB));
					
					String info = AccountCameraVideoActivity.this.getString(R.string.bps)
							+ ": " + Integer.toString(tmpBPS) + " kbps" + " "
							+ AccountCameraVideoActivity.this.getString(R.string.dataflow)
							+ ": " + df.format(tmpMB) + "MB";
					TextView realTimeMbps = (TextView) findViewById(R.id.real_time_Mbps);
					realTimeMbps.setText(info);
					sendEmptyMessageDelayed(MSG_GET_MEDIABYTE, 1000);
				}
				break;
			// Advances one second only while playing, capped at the bar maximum; for example
			// progress 65 shows 01:05. While paused it still reschedules, and it stops once
			// isRecPlay is 0.
			case MSG_UPDATE_REC_BAR:
				if (isRecPlay != 0) {
					if (isRecPlay == 2) {
						int progress = barRec.getProgress() + 1;
						if (progress > barRec.getMax()) {
							progress = barRec.getMax();
						}
						barRec.setProgress(progress);
						int minute = progress / 60;
						int second = progress % 60;
						textRecCurTime.setText(String.format("%02d:%02d", minute, second));
					}
					sendEmptyMessageDelayed(MSG_UPDATE_REC_BAR, 1000);
				}
				break;
			// Hands the live driver and event handler to the settings screen with isOpenRec 0. A
			// result of 9999 from that screen closes this one.
			case MSG_REQUEST_SETTINGS:
				AccountSettingAdvanceActivity.mEventHandlerLan = handlerCameraDriver;
				AccountSettingAdvanceActivity.mCameraDriver = mCameraDriver;
				AccountSettingAdvanceActivity.isLAN = 1;
				AccountSettingAdvanceActivity.isOpenRec = 0;
				AccountSettingAdvanceActivity.isShare = "";
				Intent intent = new Intent(AccountCameraVideoActivity.this,
						AccountSettingAdvanceActivity.class);
				startActivityForResult(intent, 1);
				break;
			case MSG_SET_WIFI_SETTING:
				mCameraDriver.SetWifiConfig(mWIFIConfigure);
				break;
			// Needs an alarm config already received through event 227. Disarming clears
			// MotionDetectEnable. Arming sets filter 0 and enables motion, which is exactly the
			// pair event 227 reads as armed. The config is read back so the indicator follows what
			// the camera stored.
			case MSG_SET_ALARM_LEVEL:
				if (mCameraDriver != null
						&& mAlarmConfigure != null) {
					if (isSecurityEnable) {
						isSecurityEnable = !isSecurityEnable;
						mAlarmConfigure.MotionDetectEnable = 0;
						ValtaBexApplication.MyLog("e", "myu","Set Alarm Configrue Level 3");
						mCameraDriver.SetAlarmConfigure(mAlarmConfigure);
						mCameraDriver.GetAlarmConfigure();
					} else {
						isSecurityEnable = !isSecurityEnable;
						mAlarmConfigure.AlarmFilter = 0;// Level 0
						mAlarmConfigure.MotionDetectEnable = 1;
						ValtaBexApplication.MyLog("e", "myu","Set Alarm Configrue Level 0");
						mCameraDriver.SetAlarmConfigure(mAlarmConfigure);
						mCameraDriver.GetAlarmConfigure();
					}
					ShowMenuBottom();
				}
				break;
			case MSG_GET_ALARM_SETTING:
				if (mCameraDriver != null) {
					mCameraDriver.GetAlarmConfigure();
				}
				break;
			// Passes the negation of the old mute flag and then flips it. For example, isMute true
			// passes false, becomes unmuted, and runs the volume check.
			case MSG_SET_SOUND_STATUS:
				functions.setSoundStatus(mCameraDriver, !isMute);
				isMute = !isMute;
				ShowMenuBottom();
				if (isMute == false) {
					AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					int volMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int volCur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					ValtaBexApplication.MyLog("e", "myu","volMax volCur "+volMax+" "+volCur);
					if(volMax!=volCur){
						Toast.makeText(AccountCameraVideoActivity.this, R.string.my_set_volume, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// State 1 (granted) toggles live capture, and the flags change only if the capture
			// call returns 0. Turning the mic off also sets state 2, which stops the repeat chain
			// asking again. State 2 dims the button, resets to 0 and sends one request. State 0
			// does nothing.
			case MSG_SET_MIC_STATUS:
				if(isRequestSpeakFirstOk==1){
					if(isMICEnable){
						isRequestSpeakFirstOk=2;
						runOnUiThread(new Runnable() {
							public void run() {
								buttonMic
										.setBackgroundResource(R.drawable.account_new_button_speak);
							}
						});
						int ret = mAudioProcess.StopAudioCaptureLive();
						if (ret == 0) {
							isMICEnable = !isMICEnable;
							isStartAudioCapture = false;
							functions.setMICStatus(mCameraDriver, isMICEnable);
						}
					}else{
						runOnUiThread(new Runnable() {
							public void run() {
							}
						});
						int ret = mAudioProcess.StartAudioCaptureLive();
						if (ret == 0) {
							isMICEnable = !isMICEnable;
							isStartAudioCapture = true;
							functions.setMICStatus(mCameraDriver, isMICEnable);
						}
					}
				}else if(isRequestSpeakFirstOk==2){
					runOnUiThread(new Runnable() {
						public void run() {
							buttonMic
							 .setAlpha(0.2f);
							isRequestSpeakFirstOk=0;
							handler.sendEmptyMessage(MY_MESSAGE_REQUEST_SPEAK_FIRST_ONE);
						}
					});
				}
				break;
			// Switches between 640x480 at 256 and 1280x720 at 1024, both at 12 fps. The
			// dynamic-adjust value is kept from the camera's current settings, and the labels are
			// refreshed to offer the other quality.
			case MSG_SET_VIDEO_QUALITY:
				if (mCameraDriver != null) {
					vs = mCameraDriver.GetVideoSettings();
					int mDynamicAdjust = 0;
					mDynamicAdjust = vs.mDynamicAdjust;
					if (isHD) {
						VideoSettings vsSet = new VideoSettings();
						vsSet.mBitRate = 256;
						vsSet.mFrameRate = 12;
						vsSet.mResHeight = 480;
						vsSet.mResWidth = 640;
						vsSet.mDynamicAdjust = mDynamicAdjust;
						mCameraDriver.SetVideoSettings(vsSet);
					} else {
						VideoSettings vsSet = new VideoSettings();
						vsSet.mBitRate = 1024;
						vsSet.mFrameRate = 12;
						vsSet.mResHeight = 720;
						vsSet.mResWidth = 1280;
						vsSet.mDynamicAdjust = mDynamicAdjust;
						mCameraDriver.SetVideoSettings(vsSet);
					}
					isHD = !isHD;
					ValtaBexApplication.MyLog("mlog", "myu","AccountCameraVideoActivity set isHD "+isHD);
					ShowMenuBottom();
				}
				break;
			// Re-posts itself every 500 ms while isAlarm is set. A touch on the screen clears
			// isAlarm and hides the image, which ends the loop.
			case MSG_VIDEO_ALARM:
				if (isAlarm) {
					alarmImage.setVisibility(View.VISIBLE);
					if (alarmImageState == 1) {
						alarmImage
								.setImageResource(R.drawable.account_video_hd_red);
						alarmImageState = 2;
					} else {
						alarmImage
								.setImageResource(R.drawable.account_video_hd_red);
						alarmImageState = 1;
					}
					sendEmptyMessageDelayed(MSG_VIDEO_ALARM, 500);
				}
				break;
			case MSG_DISMISS_ALARM_IMAGE:
				alarmImage.setVisibility(View.INVISIBLE);
				break;
			// Acts only on the first connected broadcast after ConnectAP, because it clears
			// isConnectingAP. The wait then moves to a worker thread so the main thread is not
			// blocked while the network settles.
			case MY_MESSAGE_CONNECT_AP:
				ValtaBexApplication.MyLog("e", "myu","isConnectingAP: "+isConnectingAP);
				if (isConnectingAP == true) {
					isStartConnectAP = false;

					isConnectingAP = false;
					isProgress=true;
					setUIToWait(true);
					// wait until the camera AP is joined, then connect to its gateway
					new Thread(new Runnable() {
						@Override
						public void run() {

							// Ready means a non-zero gateway, an SSID containing the network name
							// and a completed supplicant; it then waits 20 more seconds. Otherwise
							// it polls once a second until the counter runs out.
							int LOOP_CNT = 30;
							while (true) {
								WifiInfo wifiInfo = wifi.getConnectionInfo();
								int ipAddress = wifiInfo.getIpAddress();
								// WifiInfo stores the first octet in the low byte, so it is
								// printed first; for example 0x0101A8C0 prints as 192.168.1.1.
								// This string is only logged.
								String ip = String.format("%d.%d.%d.%d",
										(ipAddress & 0xff),
										(ipAddress >> 8 & 0xff),
										(ipAddress >> 16 & 0xff),
										(ipAddress >> 24 & 0xff));
								String gateway = Formatter
										.formatIpAddress(wifi.getDhcpInfo().gateway); // 网关
								ValtaBexApplication.MyLog("e", "myu","gateway Ip: " + gateway+"XXX"+wifiInfo.getSSID()+"XXX"+wifiInfo.getSupplicantState());
								if ((!gateway.equals("0.0.0.0"))
										&& ((wifiInfo.getSSID().contains(AccountCameraVideoActivity.cameraAP)) && (wifiInfo
												.getSupplicantState()) == SupplicantState.COMPLETED)) {
									try {
										Thread.sleep(20000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									break;
								} else {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									LOOP_CNT--;
									if (LOOP_CNT-- < 0) {
										break;
									}
								}
							}
							String gateway = Formatter.formatIpAddress(wifi
									.getDhcpInfo().gateway);
							ValtaBexApplication.MyLog("e", "myu","gateway Ip: " + gateway);
							// The gateway is taken as the camera IP whether or not the loop found
							// the ready state. The connect attempt then runs on the main thread
							// through MY_MESSAGE_START_CONNECT_LAN.
							cameraIP = gateway;
							cameraPassword = "admin";
							handler.sendEmptyMessage(MY_MESSAGE_START_CONNECT_LAN);
						}
					}).start();
				}
				break;
			default:
				break;
			}
			if (msg.arg2 != requestSeq) {
				return;
			}
			// On success, mode 0 removes the spinner and starts video. Mode 1 stops the streams
			// and requests the Wi-Fi config with the spinner still shown; that config arrives as
			// event 226 and opens the Wi-Fi settings screen.
			if (msg.what == MY_MESSAGE_CONNECT_CAMERA_LAN_RESULT) {
				if (msg.arg1 == 0) {
					if (connectMode == 0) {
						isProgress = false;
						setUIToWait(false);
						prepareForVideo();
					} else if (connectMode == 1 && mCameraDriver != null) {
						mCameraDriver.EnableVideoData(0);
						mCameraDriver.EnableAudioData(0);
						mCameraDriver.GetWifiConfig();
					}
				} else if (msg.arg1 == -8) {
					// retry with the password derived from the camera ID
					String groupName = ValtaBexApplication.camID2GroupName(cameraID);
					ValtaBexApplication.MyLog("e", "myu","camID2GroupName:" + groupName);
					String str = "";
						try {
							byte[] b = groupName.getBytes("UTF-8");
							byte[] digest = MessageDigest.getInstance("MD5").digest(b);
							if ((b != null) && (b.length == 16)) {
								if ((digest != null) && (b != null)
										&& (digest.length > 0)) {
									str += 57 - b[15];
									str += 57 - b[13];
									str += 57 - b[14];
									str += 57 - b[12];
									str += String.format("%02X", digest[0]);
									str += String.format("%02X",
											digest[digest.length - 1]);

									ValtaBexApplication.MyLog("e", "myu","converted password");
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					// The derived password is tried once, only after the default password failed.
					// A -8 answer to any other password opens a dialog that takes a typed
					// password.
					if (cameraPassword.equals("admin")) {
						cameraPassword = str;
						ConnectLan();
					} else {
						final Dialog dialog = new Dialog(
								AccountCameraVideoActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.account_dialog_one_edittext);
						dialog.setCancelable(false); 
						TextView textView1 = (TextView) dialog
								.findViewById(R.id.textView1);
						textView1.setText(getString(R.string.account_camera_password));
						final EditText editText = (EditText) dialog
								.findViewById(R.id.editText1);
						editText.setText("");
						Button okBtn = (Button) dialog.findViewById(R.id.button1);
						Button cancelBtn = (Button) dialog
								.findViewById(R.id.button2);
						okBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								MyFinish();
							}
						});
						cancelBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cameraPassword = editText.getText().toString()
										.trim();
								dialog.dismiss();
								ConnectLan();
							}
						});
						dialog.show();
					}
				} else {
					isProgress = false;
					setUIToWait(false);
					final Dialog promptDialog=new Dialog(
							AccountCameraVideoActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					promptDialog.setContentView(R.layout.account_dialog);
					promptDialog.setCancelable(false); 
				    TextView textContent=(TextView) promptDialog.findViewById(R.id.textView2);
				    Button okBtn=(Button)promptDialog.findViewById(R.id.button1);
				    okBtn.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								promptDialog.dismiss();
								MyFinish();
							}
					});
				    textContent.setText(AccountCameraVideoActivity.this.getString(R.string.NVT_connection_failed));
				    promptDialog.show();
				}
			}
		}
	};
	
	/**
	 * Tracks whether the last tap opened the bottom menu, so the next tap on live video closes it.
	 */
	private boolean isMenuOn = false;
	/**
	 * Any touch first clears the alarm blink. Before prepareForVideo creates the detector, the
	 * default handling runs. When the detector does not consume the event, touch-down hides every
	 * overlay and resets the PTZ state, and a touch-up within 50 px on both axes counts as a tap.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (isAlarm) {
			isAlarm = false;
			handler.sendEmptyMessage(MSG_DISMISS_ALARM_IMAGE);
		}
		ValtaBexApplication.MyLog("i", "", "touch event");
		if (mGestureDetector != null) {
			boolean result = mGestureDetector.onTouchEvent(event);
			if (!result) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ValtaBexApplication.MyLog("e", "myu gest","ACTION_DOWN");
					downX = event.getX();
					downY = event.getY();

					View layoutTopRight = (LinearLayout) findViewById(R.id.data_layout);

					zoomControls.setVisibility(View.GONE);

					snapshot.setVisibility(View.GONE);
					buttonPTZ.setVisibility(View.GONE);
					layoutMenuBottom.setVisibility(View.GONE);
					if (layoutTextSoundMic != null) {
						layoutTextSoundMic.setVisibility(View.GONE);
					}
					layoutSetPTZ.setVisibility(View.GONE);
					buttonPTZ1.setVisibility(View.GONE);
					buttonPTZ2.setVisibility(View.GONE);
					buttonPTZ3.setVisibility(View.GONE);
					buttonPTZAdd.setVisibility(View.GONE);
					buttonPTZState = 0;
					zoom_percentage.setVisibility(View.GONE);

					closeOptionsMenu();
					break;
				case MotionEvent.ACTION_UP:
					ValtaBexApplication.MyLog("e", "myu gest","touch ACTION_UP 2");
					upX = event.getX();
					upY = event.getY();

					float deltaX = downX - upX;
					float deltaY = downY - upY;
					ValtaBexApplication.MyLog("e", "myu gest","deltaX deltaY"+deltaX+" "+deltaY);
					// Example: a press at (300,200) released at (330,240) gives deltas -30 and
					// -40, both under 50, so it is a tap. Live video toggles the menu; playback
					// toggles the control bar.
					if (Math.abs(deltaX) < 50 && Math.abs(deltaY) < 50) {
						ValtaBexApplication.MyLog("e", "myu gest","touch");
						if (isRecPlay == 0) {

							if (isMenuOn == false) {
								isMenuOn = true;
								ValtaBexApplication.MyLog("e", "myu","menu show");
								layoutMenuBottom.setVisibility(View.VISIBLE);
								if (layoutTextSoundMic != null) {
									layoutTextSoundMic
											.setVisibility(View.VISIBLE);
								}
								ShowMenuBottom();
								openOptionsMenu();
							} else {
								isMenuOn = false;
								LinearLayout pViewLeft = (LinearLayout) findViewById(R.id.data_layout);
								closeOptionsMenu();
							}
						} else {
							if (layoutRecPlay.getVisibility() == View.VISIBLE) {
								layoutRecPlay.setVisibility(View.GONE);
							} else {
								layoutRecPlay.setVisibility(View.VISIBLE);
							}
						}

					}

					break;
				}
				result = super.onTouchEvent(event);
			}

			return result;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The request-1 screens close this one only with result 9999. The Wi-Fi settings screen closes
	 * it whatever result it returns.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ValtaBexApplication.MyLog("i", "", "Neo: onActivityResult: "+resultCode);
		switch (requestCode) {
		case 1:
			if (resultCode == 9999) {
				AccountCameraVideoActivity.this.MyFinish();
			}
			break;
		case REQUEST_TO_WIFISETTING:
			MyFinish();
			break;
		default:
			break;
		}
	}

	/**
	 * Also asks the camera for its alarm config again. Each label offers the opposite of the
	 * current state, for example HD active shows "SD". The UI work is posted with runOnUiThread so
	 * callers on any thread can use it.
	 */
	public void ShowMenuBottom() {
		handler.sendEmptyMessage(MSG_GET_ALARM_SETTING);
		runOnUiThread(new Runnable() {
			public void run() {
				ValtaBexApplication.MyLog("mlog", "myu","AccountCameraVideoActivity get isHD "+isHD);
				if (isHD) {
					bottom1.setText(R.string.videoSD);
					Drawable dlg = getResources().getDrawable(
							R.drawable.account_video_sd);
					bottom1.setCompoundDrawablesWithIntrinsicBounds(null, dlg,
							null, null);
				} else {
					bottom1.setText(R.string.videoHD);
					Drawable dlg = getResources().getDrawable(
							R.drawable.account_video_hd);
					bottom1.setCompoundDrawablesWithIntrinsicBounds(null, dlg,
							null, null);
				}
				if (isSecurityEnable == false) {
					bottom4.setText(R.string.enable_alarm);
					Drawable dlg = getResources().getDrawable(R.drawable.arm);
					bottom4.setCompoundDrawablesWithIntrinsicBounds(null, dlg,
							null, null);
				} else {
					bottom4.setText(R.string.disable_alarm);
					Drawable dlg = getResources()
							.getDrawable(R.drawable.disarm);
					bottom4.setCompoundDrawablesWithIntrinsicBounds(null, dlg,
							null, null);
				}
				if (isMute) {
					bottom3.setText(R.string.sound);
					Drawable dlg = getResources().getDrawable(R.drawable.icon_mute);
					bottom3.setCompoundDrawablesWithIntrinsicBounds(null, dlg,
							null, null);
					dlg = getResources().getDrawable(
							R.drawable.account_new_button_unmute);
					buttonSound.setBackground(dlg);
				} else {
					bottom3.setText(R.string.mute);
					Drawable dlg = getResources().getDrawable(
							R.drawable.icon_unmute);
					bottom3.setCompoundDrawablesWithIntrinsicBounds(null, dlg,
							null, null);
					dlg = getResources().getDrawable(
							R.drawable.account_new_button_unmute);
					buttonSound.setBackground(dlg);
				}
			}
		});
	}
	/**
	 * Returning false keeps the options menu from showing, so the bottom bar is the visible way to
	 * reach these actions.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		ValtaBexApplication.MyLog("mlog", "myu","AccountCameraVideoActivity 2 get isHD "+isHD);
		if (isHD) {
			menu.add(0, 99, 0, R.string.videoSD);
			menu.findItem(99).setIcon(R.drawable.account_video_sd);

		} else {
			menu.add(0, 99, 0, R.string.videoHD);

			menu.findItem(99).setIcon(R.drawable.account_video_hd);

		}
		menu.add(0, 4, 0, R.string.openMIC);
		menu.add(0, 5, 0, R.string.mute);

		if (isSecurityEnable == false) {
			menu.add(0, 6, 0, R.string.enable_alarm);

			menu.findItem(6).setIcon(R.drawable.arm);

		} else {
			menu.add(0, 6, 0, R.string.disable_alarm);

			menu.findItem(6).setIcon(R.drawable.disarm);

		}
		menu.add(0, 9, 0, R.string.SETTINGS);
		menu
				.findItem(9).setIcon(
						R.drawable.icon_settings);

		return false;
	}

	/**
	 * The item IDs map to the same handler messages as the bottom-bar buttons.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 99:
			handler.sendEmptyMessage(MSG_SET_VIDEO_QUALITY);
			break;
		case 4:
			handler.sendEmptyMessage(MSG_SET_MIC_STATUS);
			break;
		case 5:
			handler.sendEmptyMessage(MSG_SET_SOUND_STATUS);
			break;
		case 6:
			handler.sendEmptyMessage(MSG_SET_ALARM_LEVEL);
			break;
		case 9:
			handler.sendEmptyMessage(MSG_REQUEST_SETTINGS);
			break;
		}
		return false;
	}

	/**
	 * Gives the renderer the holder again whenever the surface size or format changes.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		ValtaBexApplication.MyLog("i", "", "Neo:surfaceChanged");
		mLocalVideoSurfaceHolder = holder;
		mVideoProcess.setSurfaceHolder(holder);
	}

	/**
	 * Links the stream player's video output to the renderer and stores the surface in the
	 * application-wide field.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		ValtaBexApplication.MyLog("i", "", "Neo:surfaceCreated");
		mLocalVideoSurfaceHolder = holder;
		ValtaBexApplication.MyLog("i", "", "Neo:mVideoProcess:" + mVideoProcess);
		ValtaBexApplication.MyLog("i", "", "Neo:mLocalVideoSurfaceHolder:" + mLocalVideoSurfaceHolder);
		mVideoProcess.setSurfaceHolder(mLocalVideoSurfaceHolder);
		mStreamPlay.SetVideoDisplayCallback(mVideoProcess);

		ValtaBexApplication.currentSurface = holder.getSurface();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mLocalVideoSurfaceHolder = null;
	}

	public void OnClickMotionDetectStart(View view) {
	}

	/**
	 * Called once a mode-0 connect succeeds. It locks landscape, wires audio playback and capture,
	 * enables the streams and their callbacks, starts alarm and bitrate polling and the player,
	 * and only then builds the gesture detector, so swipes do nothing before video starts.
	 */
	public void prepareForVideo() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ValtaBexApplication.MyLog("i", "", "Draco----begin-to-prepareForVideo-----");
		ValtaBexApplication.MyLog("i", "", "Neo : prepareforvideo started");

		mStreamPlay.SetAudioDisplayCallback(mAudioProcess);
		if (mAudioProcess != null) {
			mAudioProcess.EnableAudioPlayer(true);
		}
		mAudioProcess.SetDataCallback(mCameraDriver);

		mCameraDriver.EnableVideoData(1);
		if (isMute == false) {
			mCameraDriver.EnableAudioData(1);
			// Resets the grant state and starts the talk-back request chain. The doorbell mic
			// toggle sent just after it has an effect only if the grant has already arrived.
			isRequestSpeakFirstOk=0;
			ValtaBexApplication.MyLog("mlog", "myu","handler send MY_MESSAGE_REQUEST_SPEAK_FIRST_0");
			handler.sendEmptyMessage(MY_MESSAGE_REQUEST_SPEAK_FIRST_0);
			if (isDoorBell == 1) {
				handler.sendEmptyMessage(MSG_SET_MIC_STATUS);
			}
		} else {
			mCameraDriver.EnableAudioData(0);
		}
		mCameraDriver.SetVideoCallback(mStreamPlay);
		mCameraDriver.SetAudioCallback(mStreamPlay);

		handler.sendEmptyMessage(MSG_GET_ALARM_SETTING);
		handler.sendEmptyMessage(MSG_GET_MEDIABYTE);

		try {
			mStreamPlay.Start();

		} catch (Exception e) {
			e.printStackTrace();
		}
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		// A horizontal drag longer than one twelfth of the width sends command 4 (left) or 3
		// (right). Failing that, a vertical drag longer than a fifth of the height sends 2 (up) or
		// 1 (down). For example, a width of 1920 needs more than 160 px. Commands are sent only
		// for live video.
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					private long event_time = 0;

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						ValtaBexApplication.MyLog("i", "", "Neo : GestureDetector started");

						if ((e1.getX() - e2.getX()) > (screenWidth / 12)) {
							// 手指向左移动
							if (event_time == e1.getEventTime()) {
							} else {
								if (isRecPlay == 0)
									mCameraDriver
											.SendCameraCommand(4);
								event_time = e1.getEventTime();
							}
						} else if ((e2.getX() - e1.getX()) > (screenWidth / 12)) {
							// 手指向右移动
							if (event_time == e1.getEventTime()) {
							} else {
								event_time = e1.getEventTime();
								if (isRecPlay == 0)
									mCameraDriver
											.SendCameraCommand(3);
							}
						} else if ((e1.getY() - e2.getY()) > (screenHeight / 5)) {
							// 手指向上移动
							if (event_time == e1.getEventTime()) {
							} else {
								event_time = e1.getEventTime();
								if (isRecPlay == 0)
									mCameraDriver
											.SendCameraCommand(2);
							}
						} else if ((e2.getY() - e1.getY()) > (screenHeight / 5)) {
							// 手指向下移动
							if (event_time == e1.getEventTime()) {
							} else {
								event_time = e1.getEventTime();
								if (isRecPlay == 0)
									mCameraDriver
											.SendCameraCommand(1);
							}
						}

						return false;
					}
				});
	}

	/**
	 * Reuses a single MediaPlayer for the default alarm ringtone. It is prepared on the alarm
	 * stream only when that stream's volume is above zero, and start is called after the try
	 * either way.
	 */
	private void beginAlarmRing() {
		ValtaBexApplication.MyLog("i", "", "Draco---Alarm-begin----");
		if (mMediaplayer == null) {
			mMediaplayer = new MediaPlayer();
		}

		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);

		try {

			mMediaplayer.setDataSource(AccountCameraVideoActivity.this, alert);
			AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (audio.getStreamVolume(android.media.AudioManager.STREAM_ALARM) == 0)
				;
			else {
				mMediaplayer
						.setAudioStreamType(android.media.AudioManager.STREAM_ALARM);
				mMediaplayer.setLooping(false);
				mMediaplayer.prepare();
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mMediaplayer.start();

	}

	private void stopAlarmRing() {
		ValtaBexApplication.MyLog("i", "", "Draco---Stiop-right now----");
		if (mMediaplayer != null && mMediaplayer.isPlaying()) {
			mMediaplayer.stop();
			ValtaBexApplication.MyLog("i", "", "Draco---Alarm--had stop---");
		}
	}

	/**
	 * Cancels any vibration already running before starting a new 300 ms one.
	 */
	private void beginVoiceViberate() {
		if (mVibrator != null) {
			mVibrator.cancel();
		}
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		mVibrator.vibrate(300);
	}

	private void stopVoiceViberate() {
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}

	/**
	 * The static isOpen flag keeps a second Wi-Fi settings screen from opening. The raw config
	 * bytes are passed as a bundle extra, and the driver is passed through a static field.
	 */
	private void jumpToWIFISettingActivity() {
		if (AccountSettingWifiActivity.isOpen == 0) {
			AccountSettingWifiActivity.isOpen = 1;
			AccountSettingWifiActivity.mCameraDriver = mCameraDriver;
			Intent intent = new Intent(AccountCameraVideoActivity.this,
					AccountSettingWifiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putByteArray("WIFIConfigByte", mWIFIConfigByte);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_TO_WIFISETTING);
		}
	}

	/**
	 * Turns camera events into UI messages. It ignores everything once the activity is finishing,
	 * once the driver is gone, or when the driver's session differs from cameraSession, which
	 * filters both earlier attempts and the session changed by DisconnectLan.
	 */
	private final Handler handlerCameraDriver = new Handler() {
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("e", "myu","cameraDriver handleMessage " + msg.what + " "+msg.arg1+" "+msg.arg2+" ");
			ValtaBexApplication.MyLog("e", "myu","mCameraDriver "+String.valueOf(mCameraDriver));
			ValtaBexApplication.MyLog("e", "myu","accountcameravideo handleMessage isFinishing" + AccountCameraVideoActivity.this.isFinishing());
			if (isFinishing()) {
				return;
			}
			if(mCameraDriver==null){
				return;
			}
			ValtaBexApplication.MyLog("e", "myu","mCameraDriver.GetSessionID() , cameraSession "+mCameraDriver.GetSessionID()+" "+cameraSession);
			if (mCameraDriver.GetSessionID() != cameraSession)
				return;
			switch (msg.what) {
			// Forwards the connect result, tagged with the session ID, which equals requestSeq
			// unless the wait dialog was cancelled after the attempt began. Mode 0 also requests
			// the video settings, and other modes switch the streams off.
			case 201: // connect result
				Message result = new Message();
				result.arg2 = mCameraDriver.GetSessionID();
				result.what =  MY_MESSAGE_CONNECT_CAMERA_LAN_RESULT;
				result.arg1 = msg.arg1;
				handler.sendMessage(result);
				if (connectMode == 0) {
					if(mCameraDriver!=null){
						mCameraDriver.RequestVideoSettings();
					}
				} else {
					mCameraDriver.EnableVideoData(0);
					mCameraDriver.EnableAudioData(0);
				}
				break;
			// Stores the raw Wi-Fi config bytes and opens the Wi-Fi settings screen; this is the
			// second step of a mode-1 connect.
			case 226: // VIF_MSG_NVD_WIFI_CONFIG
				ValtaBexApplication.MyLog("i", "", "Neo:In Settings, VIF_MSG_NVD_WIFI_CONFIG");
				mWIFIConfigByte = (byte[]) msg.obj;
				AccountCameraVideoActivity.this.jumpToWIFISettingActivity();
				break;
			case 202: // connection closed
				handler.sendEmptyMessage(MSG_CONNECTION_CLOSE);

				break;
			case 105:
				handler.sendEmptyMessage(MSG_NVT_SEIZED);
				break;
			case 116:
				handler.sendEmptyMessage(MSG_USER_SEIZED);
				break;
			// Starts the blinking alarm image only when warnings are turned on in the settings and
			// the warning's in_port is 11. Any other warning is only logged.
			case 203: // VIF_MSG_NVT_WARNING
                if (SystemParameterUtil.isReceiveWarningInfo(AccountCameraVideoActivity.this))
				{
					WarningDescriptor lpWarning = (WarningDescriptor)msg.obj;
					ValtaBexApplication.MyLog("e", "myu","WarningDescriptor "+lpWarning);
					if (lpWarning!=null)
					{
						ValtaBexApplication.MyLog("e", "myu","WarningDescriptor channel "+lpWarning.channel);
						ValtaBexApplication.MyLog("e", "myu","WarningDescriptor echo "+lpWarning.echo);
						ValtaBexApplication.MyLog("e", "myu","WarningDescriptor id "+lpWarning.id);
						ValtaBexApplication.MyLog("e", "myu","WarningDescriptor in_port "+lpWarning.in_port);
						ValtaBexApplication.MyLog("e", "myu","WarningDescriptor log_name "+lpWarning.log_name);
					}
					boolean bAlarm  = false;
					if (lpWarning != null){
						if (lpWarning.in_port == 11){
							bAlarm = true;
						}
					}
					if (bAlarm){					
						String logString = "Neo VIF_MSG_NVT_WARNING";
						ValtaBexApplication.MyLog("i", "", logString);
						isAlarm = true;
						handler.sendEmptyMessage(MSG_VIDEO_ALARM);
					}
				}
				break;
			// Reused across events and refilled from the raw bytes. The camera counts as armed
			// only when AlarmFilter is 0 and motion detection is on, and that same pair is what
			// MSG_SET_ALARM_LEVEL writes when arming.
			case 227: // VIF_MSG_NVD_ALARM_CONFIG
				ValtaBexApplication.MyLog("e", "myu","VIF_MSG_NVD_ALARM_CONFIG");
				if (mAlarmConfigure == null) {
					mAlarmConfigure = new AlarmConfigure();
				}
				mAlarmConfigure.Parse((byte[]) msg.obj);
				ValtaBexApplication.MyLog("e", "myu","mAlarmConfigure.AlarmFilter: "+mAlarmConfigure.AlarmFilter);
				if (mAlarmConfigure.AlarmFilter == 0
						&& mAlarmConfigure.MotionDetectEnable == 1) {
					isSecurityEnable = true;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ImageView imageView = (ImageView) findViewById(R.id.arm_status);
							imageView
									.setBackgroundResource(R.drawable.arm_status);
							imageView.setVisibility(View.VISIBLE);
						}

					});
				} else {
					isSecurityEnable = false;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ImageView imageView = (ImageView) findViewById(R.id.arm_status);
							imageView
									.setBackgroundResource(R.drawable.disarm_status);
							imageView.setVisibility(View.INVISIBLE);
						}

					});
				}
				break;
			// Keeps the camera's current video settings, so the quality toggle can carry over
			// their dynamic-adjust value.
			case 207: // VIF_MSG_NVT_VIDEO_SETTING
				ValtaBexApplication.MyLog("i", "", "Neo: VideoForMap VIF_MSG_NVT_VIDEO_SETTING");
				vs = mCameraDriver.GetVideoSettings();
				break;
			// Playback reaching its end takes the same path as the user ending it.
			case 222: // record playback finished
				OnClickEndRec(null);
				break;
			// Grants talk-back only when the echoed ID matches this app's random ID and the result
			// is 1. A grant lights the mic button and switches the mic on if it is off.
			case 237: // result of RequestSpeakFirst
				int speakResult = msg.arg1;
				int speakId = msg.arg2;
				ValtaBexApplication.MyLog("mlog", "myu","RequestSpeakFirst Result: "+speakResult+" "+speakId+" "+ValtaBexApplication.randomID);
				if (speakId == ValtaBexApplication.randomID && speakResult == 1) {
					isRequestSpeakFirstOk = 1;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							buttonMic.setAlpha(1.0f);
						}
					});
					if (!isMICEnable) {
						handler.sendEmptyMessage(MSG_SET_MIC_STATUS);
					}
				}
				break;
			// Acts only when the PTZ button asked for this config (state 1). For each preset index
			// 1 to 3 that the camera reports, the button gets a highlighted icon, a click turns to
			// that preset, and a long press opens a delete confirmation. Indexes the camera does
			// not report get a plain icon and no listeners.
			case 232: // VIF_MSG_NVD_PTZ_CONFIG
				ValtaBexApplication.MyLog("e", "myu","VIF_MSG_NVD_PTZ_CONFIG");
				if (buttonPTZState == 1) {
					buttonPTZState = 2;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(mCameraDriver!=null){
								myPTZConfigure = mCameraDriver.getPTZcfg();
								boolean bSet1 = false;
								boolean bSet2 = false;
								boolean bSet3 = false;
								for (int i = 0; i < myPTZConfigure.PrepointCount; i++) {
									ValtaBexApplication.MyLog("e", "myu","myPTZConfigure.PreSetPoint "+myPTZConfigure.PreSetPoint[i].nIndex+" "+myPTZConfigure.PreSetPoint[i].x_off+" "+myPTZConfigure.PreSetPoint[i].y_off);
									if (myPTZConfigure.PreSetPoint[i].nIndex == 1) {
										bSet1 = true;
									}
									if (myPTZConfigure.PreSetPoint[i].nIndex == 2) {
										bSet2 = true;
									}
									if (myPTZConfigure.PreSetPoint[i].nIndex == 3) {
										bSet3 = true;
									}
								}
								if (bSet1 == true) {
									buttonPTZ1
											.setImageResource(R.drawable.ptz_1_1);
									buttonPTZ1
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													if (mCameraDriver != null) {
														mCameraDriver
																.TurnToPresetPoint(1);
													}
												}

											});
									buttonPTZ1
											.setOnLongClickListener(new OnLongClickListener() {

												@Override
												public boolean onLongClick(
														View v) {
													ValtaBexApplication.MyLog("e", "myu","buttonPTZ1.setOnLongClickListener");
													

													final Dialog promptDialog=new Dialog(
															AccountCameraVideoActivity.this,
															android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
													promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													promptDialog.setContentView(R.layout.account_dialog_yes_no);
													promptDialog.setCancelable(false); 
												    TextView textContent=(TextView) promptDialog.findViewById(R.id.textView2);
												    Button okBtn=(Button)promptDialog.findViewById(R.id.button1);
												    Button cancelBtn=(Button)promptDialog.findViewById(R.id.button2);
												    okBtn.setOnClickListener(new View.OnClickListener() {
															
															public void onClick(View v) {
																promptDialog.dismiss();
															}
													});
												    cancelBtn.setOnClickListener(new View.OnClickListener() {
														
														public void onClick(View v) {
															// Deletes the preset on a worker thread and hides
															// the PTZ panel. The button then has to be pressed
															// again to show the updated presets.
															promptDialog.dismiss();
															
															new Thread(new Runnable() {

																@Override
																public void run() {
																	mCameraDriver.DeletePresetPoint(1);
																}

															}).start();
															layoutSetPTZ
																	.setVisibility(View.GONE);
															buttonPTZ1
																	.setVisibility(View.GONE);
															buttonPTZ2
																	.setVisibility(View.GONE);
															buttonPTZ3
																	.setVisibility(View.GONE);
															buttonPTZAdd
																	.setVisibility(View.GONE);
															buttonPTZState = 0;
														}
												    });
												    textContent.setText(AccountCameraVideoActivity.this.getString(R.string.my_confirm_delete)+"?");
												    promptDialog.show();
													return false;
												}

											});

								} else {
									buttonPTZ1
											.setImageResource(R.drawable.ptz_1);
									buttonPTZ1.setOnClickListener(null);
									buttonPTZ1.setOnLongClickListener(null);
								}
								if (bSet2 == true) {
									buttonPTZ2
											.setImageResource(R.drawable.ptz_2_1);
									buttonPTZ2
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													if (mCameraDriver != null) {
														mCameraDriver
																.TurnToPresetPoint(2);
													}
												}

											});
									buttonPTZ2
											.setOnLongClickListener(new OnLongClickListener() {

												@Override
												public boolean onLongClick(
														View v) {
													ValtaBexApplication.MyLog("e", "myu","buttonPTZ1.setOnLongClickListener");
													

													final Dialog promptDialog=new Dialog(
															AccountCameraVideoActivity.this,
															android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
													promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													promptDialog.setContentView(R.layout.account_dialog_yes_no);
													promptDialog.setCancelable(false); 
												    TextView textContent=(TextView) promptDialog.findViewById(R.id.textView2);
												    Button okBtn=(Button)promptDialog.findViewById(R.id.button1);
												    Button cancelBtn=(Button)promptDialog.findViewById(R.id.button2);
												    okBtn.setOnClickListener(new View.OnClickListener() {
															
															public void onClick(View v) {
																promptDialog.dismiss();
															}
													});
												    cancelBtn.setOnClickListener(new View.OnClickListener() {
														
														public void onClick(View v) {
															promptDialog.dismiss();
															new Thread(new Runnable() {

																@Override
																public void run() {
																	mCameraDriver
																			.DeletePresetPoint(2);
																}

															}).start();
															layoutSetPTZ
																	.setVisibility(View.GONE);
															buttonPTZ1
																	.setVisibility(View.GONE);
															buttonPTZ2
																	.setVisibility(View.GONE);
															buttonPTZ3
																	.setVisibility(View.GONE);
															buttonPTZAdd
																	.setVisibility(View.GONE);
															buttonPTZState = 0;
														}
												    });
												    textContent.setText(AccountCameraVideoActivity.this.getString(R.string.my_confirm_delete)+"?");
												    promptDialog.show();
													return false;
												}

											});
								} else {
									buttonPTZ2
											.setImageResource(R.drawable.ptz_2);
									buttonPTZ2.setOnClickListener(null);
									buttonPTZ2.setOnLongClickListener(null);
								}
								if (bSet3 == true) {
									buttonPTZ3
											.setImageResource(R.drawable.ptz_3_1);
									buttonPTZ3
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													if (mCameraDriver != null) {
														mCameraDriver
																.TurnToPresetPoint(3);
													}
												}

											});
									buttonPTZ3
											.setOnLongClickListener(new OnLongClickListener() {

												@Override
												public boolean onLongClick(
														View v) {
													ValtaBexApplication.MyLog("e", "myu","buttonPTZ1.setOnLongClickListener");
													

													final Dialog promptDialog=new Dialog(
															AccountCameraVideoActivity.this,
															android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
													promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													promptDialog.setContentView(R.layout.account_dialog_yes_no);
													promptDialog.setCancelable(false); 
												    TextView textContent=(TextView) promptDialog.findViewById(R.id.textView2);
												    Button okBtn=(Button)promptDialog.findViewById(R.id.button1);
												    Button cancelBtn=(Button)promptDialog.findViewById(R.id.button2);
												    okBtn.setOnClickListener(new View.OnClickListener() {
															
															public void onClick(View v) {
																promptDialog.dismiss();
															}
													});
												    cancelBtn.setOnClickListener(new View.OnClickListener() {
														
														public void onClick(View v) {
															promptDialog.dismiss();
															new Thread(new Runnable() {

																@Override
																public void run() {
																	mCameraDriver
																			.DeletePresetPoint(3);
																}

															}).start();
															layoutSetPTZ
																	.setVisibility(View.GONE);
															buttonPTZ1
																	.setVisibility(View.GONE);
															buttonPTZ2
																	.setVisibility(View.GONE);
															buttonPTZ3
																	.setVisibility(View.GONE);
															buttonPTZAdd
																	.setVisibility(View.GONE);
															buttonPTZState = 0;
														}
												    });
												    textContent.setText(AccountCameraVideoActivity.this.getString(R.string.my_confirm_delete)+"?");
												    promptDialog.show();
													return false;
												}

											});
								} else {
									buttonPTZ3
											.setImageResource(R.drawable.ptz_3);
									buttonPTZ3.setOnClickListener(null);
									buttonPTZ3.setOnLongClickListener(null);
								}
								buttonPTZ1.setVisibility(View.VISIBLE);
								buttonPTZ2.setVisibility(View.VISIBLE);
								buttonPTZ3.setVisibility(View.VISIBLE);
								buttonPTZAdd.setVisibility(View.VISIBLE);
								// Adding a preset: choose slot 1, 2 or 3, then confirm to store
								// the current position. Confirming with no slot chosen does
								// nothing. After saving, the panel closes and the config is
								// requested again, but state 0 means event 232 does not show the
								// buttons again.
								buttonPTZAdd
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												selectedPTZIndex = 0;
												layoutSetPTZ
														.setVisibility(View.VISIBLE);
												buttonSetPTZ1
														.setImageResource(R.drawable.ptz_1);
												buttonSetPTZ2
														.setImageResource(R.drawable.ptz_2);
												buttonSetPTZ3
														.setImageResource(R.drawable.ptz_3);
												buttonCancelPTZ
														.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																layoutSetPTZ
																		.setVisibility(View.GONE);
															}

														});
												buttonSetPTZ1
														.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																selectedPTZIndex = 1;
																buttonSetPTZ1
																		.setImageResource(R.drawable.ptz_1_1);
																buttonSetPTZ2
																		.setImageResource(R.drawable.ptz_2);
																buttonSetPTZ3
																		.setImageResource(R.drawable.ptz_3);
															}

														});
												buttonSetPTZ2
														.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																selectedPTZIndex = 2;
																buttonSetPTZ1
																		.setImageResource(R.drawable.ptz_1);
																buttonSetPTZ2
																		.setImageResource(R.drawable.ptz_2_1);
																buttonSetPTZ3
																		.setImageResource(R.drawable.ptz_3);
															}

														});
												buttonSetPTZ3
														.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																selectedPTZIndex = 3;
																buttonSetPTZ1
																		.setImageResource(R.drawable.ptz_1);
																buttonSetPTZ2
																		.setImageResource(R.drawable.ptz_2);
																buttonSetPTZ3
																		.setImageResource(R.drawable.ptz_3_1);
															}

														});
												buttonSetPTZ
														.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																if (selectedPTZIndex != 0) {
																	if (mCameraDriver != null) {
																		mCameraDriver
																				.SetCurrentPosAsPresetPoint(selectedPTZIndex);
																		layoutSetPTZ
																				.setVisibility(View.GONE);
																		buttonPTZ1
																				.setVisibility(View.GONE);
																		buttonPTZ2
																				.setVisibility(View.GONE);
																		buttonPTZ3
																				.setVisibility(View.GONE);
																		buttonPTZAdd
																				.setVisibility(View.GONE);
																		buttonPTZState = 0;
																		mCameraDriver
																				.GetPTZConfigure();
																	}
																}
															}

														});
											}
										});
							}
						}
					});
				}
				break;
			case 235: // VIF_MSG_NVD_SERVERENTRY_CONFIG
				ValtaBexApplication.MyLog("e", "myu","VIF_MSG_NVD_SERVERENTRY_CONFIG "+msg.arg1);
				ValtaBexApplication.MyLog("e", "myu","VIF_MSG_NVD_SERVERENTRY_CONFIG obj "+(String)msg.obj);
				break;
			default:
				break;
			}

		}
	
	};

	/**
	 * Switches the streams off while the screen is hidden; onResume switches them back on
	 * according to the mute flag.
	 */
	@Override
	protected void onStop() {
		mCameraDriver.EnableVideoData(0);
		mCameraDriver.EnableAudioData(0);
		super.onStop();
	}

}
