/*
 * Shows one doorbell alarm event whose details arrive as intent extras, and plays its recording,
 * fetching it first if needed. onCreate fills the text views, then checks for the clip at a path
 * built from the device id, event id and timestamp. If the clip is there, onCreate loops it on a
 * libVLC player bound to the surface view; if not, onCreate starts a download. DownloadVideoClick
 * and RealTimeVideo each run their request on a worker thread and post the result to handler,
 * which updates the screen or opens live video. The static requestSeq tags each request, so a
 * reply cancelled with the back key is dropped, and the static isProgress lets onResume show the
 * wait dialog again.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.ERROR_CODE;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import my.fun.cam.util.VLCInstance;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class AccountNotificationDoorBell extends Activity {

	private static final String SDPath = ValtaBexApplication.getSDcardPath();
	/**
	 * True while a download or device-list request is running. It is set before each worker
	 * starts, and cleared when the handler takes the result or when back is pressed in the wait
	 * dialog. Being static, it is shared by every instance of this activity.
	 */
	private static boolean isProgress = false;
	private MediaPlayer mMediaPlayerVLC;
	private SurfaceView mSurfaceView;
	/**
	 * 1 once the clip file exists locally, which makes DownloadVideoClick open the file in an
	 * external player instead of downloading it again.
	 */
	int isVideoDownload = 0;
	String device_id = "";
	String event_id = "";
	String event_ts = "";
	String event_code = "";
	String stringType = "";
	String account = "";
	String password = "";
	/**
	 * Each worker increments this value and stamps it into msg.arg2, and the back key in the wait
	 * dialog increments it too. For example, a request stamped 3 is cancelled, which makes this 4,
	 * so the handler drops the late reply carrying 3.
	 */
	static int requestSeq = 0;
	/**
	 * The two message codes are only compared against each other in handleMessage; any two
	 * distinct values work.
	 */
	private final int MY_MESSAGE_GET_VIDEO_RECORD = 384579834;
	private final int MY_MESSAGE_GET_DEV_LIST_RESULT_CONNECT = 895234234;
	Button buttonVideo = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the stored send-log flag is 1, the flag is reset to 0 and the activity closes
		// before any layout or extras are touched.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			this.finish();
			return;
		}

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_notification_detail_new);
		// getExtras returns null when the intent has no extras, and the reads below would then
		// throw; a missing key yields a null string.
		Bundle extras = getIntent().getExtras();

		account = extras.getString("account");
		password = extras.getString("password");
		device_id = extras.getString("device_id");
		event_id = extras.getString("event_id");
		event_code = extras.getString("event_code");
		event_ts = extras.getString("event_ts");
		stringType = extras.getString("stringType");

		buttonVideo = (Button)this.findViewById(R.id.button3);
		TextView myTextView1 = (TextView)this.findViewById(R.id.textView1);
		TextView myTextView15 = (TextView)this.findViewById(R.id.textView5);
		TextView myTextView2 = (TextView)this.findViewById(R.id.textView3);
		// event_ts holds epoch milliseconds as a decimal string; Long.valueOf throws
		// NumberFormatException if it is null or not numeric. For example, "1000" becomes one
		// second after the epoch, formatted in the device's default time zone.
		Timestamp ts = new Timestamp(Long.valueOf(event_ts));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		myTextView2.setText(sdf.format(ts));
		myTextView15.setText(stringType);
		myTextView1.setText(device_id);

		// The same path is rebuilt in DownloadVideoClick and in the handler, and all three copies
		// must stay identical. For example, device 12, event 7 and timestamp 1000 give
		// SDPath/lac110_/CloudAlarm/12/video/7_1000.avi.
		String destFile = SDPath + "/lac110_/CloudAlarm/" + device_id + "/video/" + event_id + "_" + event_ts +".avi";
		ValtaBexApplication.MyLog("mlog", "myu", "AccountNotificationDoorBell destFile" + destFile);
		File file = new File(destFile);
		// Any existing file counts as a finished download; its size or content is not checked.
		if (file.exists()) {
			isVideoDownload = 1;
			buttonVideo.setText(R.string.PlayVideo);

			mSurfaceView = (SurfaceView)AccountNotificationDoorBell.this.findViewById(R.id.surfaceView2);
			mSurfaceView.setVisibility(View.VISIBLE);

			mMediaPlayerVLC = new MediaPlayer(VLCInstance.get());

			// Any old views are detached before the surface is set and attached, so the player has
			// a surface before play() starts decoding.
			final IVLCVout vlcout = mMediaPlayerVLC.getVLCVout();
			vlcout.detachViews();
			vlcout.setVideoView(mSurfaceView);
			vlcout.attachViews();

			mSurfaceView.setKeepScreenOn(true);
			String localPath = "";
			localPath = SDPath + "/lac110_/CloudAlarm/" + device_id + "/video/" + event_id + "_" + event_ts +".avi";
			localPath = "file://" + localPath;
			play(localPath);

		} else {
			// Passing null is fine here, because DownloadVideoClick never reads its view argument.
			DownloadVideoClick(null);
		}
	}

	/**
	 * Showing the dialog first dismisses any dialog already tracked, so only one wait dialog is
	 * referenced at a time. The back key, checked with repeat count 0 so that holding it acts
	 * once, increments requestSeq so the handler ignores the pending reply, clears isProgress and
	 * dismisses the dialog. Other keys return false and keep their default handling.
	 */
	private void setUIToWait(boolean isWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
		if (isWait) {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			LinearLayout ll = new LinearLayout(AccountNotificationDoorBell.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar wb = new ProgressBar(AccountNotificationDoorBell.this);
			ll.addView(wb);
			// ProgressDialog.show is given no title or message, and its whole layout is then
			// replaced by the bare spinner.
			progressDialog = ProgressDialog.show(AccountNotificationDoorBell.this, null, null);
			progressDialog.setContentView(ll);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
					if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 ) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+ requestSeq);
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} else {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed while paused, but isProgress is left alone, so onResume shows it
		// again if the request is still running.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress) {
			setUIToWait(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared first, so an EndReached event during stop cannot restart
		// playback. The views are then detached and the native player released; the field is
		// nulled so the released player is not reused.
		if (mMediaPlayerVLC != null) {
			mMediaPlayerVLC.setEventListener(null);
			mMediaPlayerVLC.stop();
			mMediaPlayerVLC.getVLCVout().detachViews();
			mMediaPlayerVLC.release();
			mMediaPlayerVLC = null;
		}
		super.onDestroy();
	}

	public void OnClickBack(View v) {
		finish();
	}

	public void ThumbnailClick(View v) {
	}

	/**
	 * When the clip is missing, a worker stamps a new sequence number, makes sure the doorbell
	 * client and the target folder exist, and downloads to destFile. The handler then receives the
	 * return code, where 0 means success. When the clip exists, it is handed to another app as a
	 * content URI with read permission.
	 */
	public void DownloadVideoClick(View v) {

		String destFile = SDPath + "/lac110_/CloudAlarm/" + device_id + "/video/" + event_id + "_" + event_ts +".avi";

		if (isVideoDownload == 0) {
			buttonVideo.setText(R.string.Downloading);
			isProgress = true;
			setUIToWait(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					requestSeq++;
					msg.arg2 = requestSeq;

					// ret starts at 0, and 0 is the value the handler treats as a successful
					// download.
					int ret = 0;
					try {
						ValtaBexApplication.CheckDoorbellClient(account, password, getApplicationContext());
						File file = new File(SDPath + "/lac110_/CloudAlarm/" + device_id + "/video");
						file.mkdirs();
						ret = ValtaBexApplication.mydoorbellclient.RequestDownloadAlarmRecordFile2(account, password, device_id, event_id, event_ts, event_code, destFile);
					} catch (Exception e) {
					}
					msg.what = MY_MESSAGE_GET_VIDEO_RECORD;
					msg.arg1 = ret;
					msg.obj = null;
					// The result reaches the handler after a one-second delay.
					AccountNotificationDoorBell.this.handler.sendMessageDelayed(msg, 1000);
				}
			}).start();

		} else {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			File file = new File(destFile);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// FileProvider.getUriForFile throws IllegalArgumentException when no provider is
			// registered under this authority or the file lies outside its configured paths.
			Uri uri = FileProvider.getUriForFile(this, "my.fun.cam.lac110", file);
			String type = "video/*";
			intent.setDataAndType(uri, type);
			try {
				startActivity(intent);
			} catch(ActivityNotFoundException e) {
				Toast.makeText(this, "No App to play avi", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A worker asks for the account's device list. Results -113 and -114 lead to a login and a new
	 * fetch, and this repeats until the code is something else. If the login itself returns
	 * another nonzero code, the loop ends with that code, which the handler then shows as an
	 * error.
	 */
	public void RealTimeVideo(View v) {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int retValue;
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				int cameraID = -1;
				ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
				retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(cameraID);
				while (retValue == -113 || retValue == -114) {
					ValtaBexApplication.CheckmUserSysClient(account, password, getApplicationContext());
					retValue = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password,
							ValtaBexApplication.getLocaldeviceId(getApplicationContext()),
							SystemParameterUtil.getCountry(getApplicationContext())).getResult();
					if (retValue == 0) {
						retValue = ValtaBexApplication.mUserSysClient.RequestGetDevList(cameraID);
					}
				}
				ValtaBexApplication.MyLog("e", "myu", "retValue " + retValue);

				// The list stays empty unless the fetch returned 0 and the client gave back a
				// non-null list.
				ArrayList<DeviceDiscriptor> tmpCameraArray = new ArrayList<DeviceDiscriptor>();
				if (retValue == 0) {
					List<DeviceDiscriptor> devInfoList = ValtaBexApplication.mUserSysClient.GetDevList();
					if (devInfoList != null) {
						tmpCameraArray.addAll(devInfoList);
					}
				}

				msg.what = MY_MESSAGE_GET_DEV_LIST_RESULT_CONNECT;
				msg.arg1 = retValue;
				msg.obj = tmpCameraArray;
				AccountNotificationDoorBell.this.handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * When playback reaches the end, the listener sets the same Media again and plays it, so the
	 * clip loops until the activity is finishing. Any exception while building or starting the
	 * player is only logged.
	 */
	private void play(String localPath) {
		ValtaBexApplication.MyLog("mlog", "myu", "AccountCallNotification play " + localPath);
		try {
			final Media media = new Media(VLCInstance.get(), Uri.parse(localPath));
			mMediaPlayerVLC.setMedia(media);
			mMediaPlayerVLC.setEventListener(new MediaPlayer.EventListener() {
				@Override
				public void onEvent(MediaPlayer.Event event) {
					ValtaBexApplication.MyLog("mlog", "myu", "mMediaPlayerVLC onEvent " + event.type);
					if (event.type == MediaPlayer.Event.EndReached ) {
						if (!isFinishing()) {
							ValtaBexApplication.MyLog("mlog", "myu", "mMediaPlayerVLC onEvent try replay");
							mMediaPlayerVLC.setMedia(media);
							mMediaPlayerVLC.play();
						}
					}
				}
			});

			mMediaPlayerVLC.play();
		} catch (Exception e) {
			ValtaBexApplication.MyLog("mlog", "myu", "VLC play e" + Log.getStackTraceString(e));
		}
	}
 
    /**
     * The handler is created with the activity on the main thread, so its handleMessage runs there
     * and may touch views. It drops messages once the activity is finishing, and drops any message
     * whose arg2 is no longer requestSeq.
     */
    private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

            ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what +" " + msg.arg2 +" "+ msg.arg1 + " " + msg.obj + " " + requestSeq);

			ValtaBexApplication.MyLog("e", "myu", "AccountNotifictionDoorBell handleMessage isFinishing"+ AccountNotificationDoorBell.this.isFinishing());
			if (AccountNotificationDoorBell.this.isFinishing())
			{
				return;
			}

			if (msg.arg2 != requestSeq) {
				return;
			}
            switch (msg.what) {
				case MY_MESSAGE_GET_VIDEO_RECORD:
				{
					isProgress = false;
					setUIToWait(false);
					// A nonzero result calls DownloadVideoClick again, and isVideoDownload is
					// still 0, so another download starts straight away. Attempts repeat until one
					// returns 0, back cancels, or the activity finishes.
					if (msg.arg1 == 0) {
						isVideoDownload = 1;
						buttonVideo.setText(R.string.PlayVideo);

						mSurfaceView = (SurfaceView)AccountNotificationDoorBell.this.findViewById(R.id.surfaceView2);
						mSurfaceView.setVisibility(View.VISIBLE);

						// Each successful download builds a new player and binds it to the surface
						// in the same way as onCreate.
						mMediaPlayerVLC = new MediaPlayer(VLCInstance.get());

						final IVLCVout vlcout = mMediaPlayerVLC.getVLCVout();
						vlcout.detachViews();
						vlcout.setVideoView(mSurfaceView);
						vlcout.attachViews();

						mSurfaceView.setKeepScreenOn(true);
						String localPath = "";
						localPath = SDPath + "/lac110_/CloudAlarm/" + device_id + "/video/" + event_id + "_" + event_ts +".avi";
						localPath = "file://" + localPath;
						play(localPath);
					} else {
						DownloadVideoClick(null);
					}
					break;
				}

                case MY_MESSAGE_GET_DEV_LIST_RESULT_CONNECT:
				{
                    // Each descriptor is turned into an AccountCameraInfo, with the direct-connect
                    // key copied byte by byte. The loop stops at the first device whose id equals
                    // device_id.
                    if (msg.arg1 == 0) {
						ArrayList<DeviceDiscriptor> tmpDev = (ArrayList<DeviceDiscriptor>)msg.obj;
						for (int i=0; i<tmpDev.size(); ++i) {
							AccountCameraListActivity.AccountCameraInfo tmpCameraMy = new AccountCameraListActivity.AccountCameraInfo();
							DeviceDiscriptor tmpDev1 = tmpDev.get(i);

							byte[] tmpKey = tmpDev1.getDirectConnectKey2();
							ValtaBexApplication.MyLog("e", "myu", "tmpKey.length "+tmpKey.length);
							tmpCameraMy.directKey = new byte[tmpKey.length];
							for (int aK=0; aK<tmpKey.length; aK++) {
								tmpCameraMy.directKey[aK] = tmpKey[aK];
								ValtaBexApplication.MyLog("e", "myu", "getDirectConnectKey2 " + aK);
							}

							tmpCameraMy.nvsID = Integer.valueOf(tmpDev1.getDeviceNVSId());
							tmpCameraMy.isPasswordChanged = null;
							tmpCameraMy.sn = tmpDev1.getDeviceSn();
							tmpCameraMy.id = tmpDev1.getDeviceId();
							tmpCameraMy.name = tmpDev1.getDeviceName();
							tmpCameraMy.localIP = tmpDev1.getLocalip();
							tmpCameraMy.latitude = tmpDev1.getLatitude();
							tmpCameraMy.longitude = tmpDev1.getLongitude();
							ValtaBexApplication.MyLog("e", "myu", "tmpCam.latitude, tmpCam.longitude: " + tmpCameraMy.latitude + " " + tmpCameraMy.longitude);
							ValtaBexApplication.MyLog("e", "myu", "tmpDev.getLocalip() " + tmpDev1.getLocalip());
							// A status of 1 means the device is online and 0 means offline; only 1
							// leads on to live video.
							if (tmpDev1.isDeviceOnline()) {
								tmpCameraMy.status = 1;
							} else {
								tmpCameraMy.status = 0;
							}
							tmpCameraMy.type = tmpDev1.getOp_type();
							tmpCameraMy.adminPassword = tmpDev1.getDeviceAdminPass();
							tmpCameraMy.nvsAddress = tmpDev1.getDeviceNVSAddr();

							tmpCameraMy.sharingUser = "";
							tmpCameraMy.alarmRegistered = -1;
							tmpCameraMy.lastAccessTime = tmpDev1.getOwnerLastAccessTime();
							// The share label uses the sharer's user id, and the sharer's name
							// replaces it when that name is non-empty.
							if (null != tmpDev1.getShareSourceUser()) {
								tmpCameraMy.sharingUser = getString(R.string.my_from)+ " " + tmpDev1.getShareSourceUser().getUser_id() + getString(R.string.my_share_of);
								if ((null != tmpDev1.getShareSourceUser().getUser_name()) && tmpDev1.getShareSourceUser().getUser_name().length()>0) {
									tmpCameraMy.sharingUser = getString(R.string.my_from)+ " " + tmpDev1.getShareSourceUser().getUser_name() + getString(R.string.my_share_of);
								}
							}

							ValtaBexApplication.MyLog("e", "myu", "tmpCam.sn " + tmpCameraMy.sn);
							ValtaBexApplication.MyLog("e", "myu", "tmpCam.id " + tmpCameraMy.id);
							ValtaBexApplication.MyLog("e", "myu", "tmpCam.name " + tmpCameraMy.name);
							ValtaBexApplication.MyLog("e", "myu", "tmpCam.status " + tmpCameraMy.status);
							ValtaBexApplication.MyLog("e", "myu", "tmpCam.type " + tmpCameraMy.type);
							ValtaBexApplication.MyLog("e", "myu", "tmpCam.adminPassword set " + (tmpCameraMy.adminPassword != null));
							ValtaBexApplication.MyLog("e", "myu", "tmpCam.nvsAddress " + tmpCameraMy.nvsAddress);
							ValtaBexApplication.MyLog("e", "myu", "tmpCam.sharingUser " + tmpCameraMy.sharingUser);

							if (tmpCameraMy.id.equals(device_id)) {

								if (tmpCameraMy.status == 1) {

									// The shared tmpVideoRunTimeInfo records this attempt's time,
									// user, terminal key, target URL and NVS address before live
									// video starts.
									ValtaBexApplication.tmpVideoRunTimeInfo.setTimestamp(new Date());
									ValtaBexApplication.tmpVideoRunTimeInfo.setUser_id(account);
									ValtaBexApplication.tmpVideoRunTimeInfo.setTerminal_key(ValtaBexApplication.getLocaldeviceId(ValtaBexApplication.mContext));
									ValtaBexApplication.tmpVideoRunTimeInfo.setUrl("real_video:"+ tmpCameraMy.id);
									ValtaBexApplication.tmpVideoRunTimeInfo.setNvs_ip(tmpCameraMy.nvsAddress);
									ValtaBexApplication.tmpVideoRunTimeInfo.setResponse_time(0);

									isProgress = false;
									setUIToWait(false);

									// The worker resets static playback flags before VideoForMap
									// starts, and passes the camera's NVS address, serial, ids,
									// key, local IP and admin password in the bundle.
									// Integer.valueOf(id) throws if the device id is not numeric.
									new Thread(new Runnable() {
										@Override
										public void run() {
											ValtaBexApplication.isAudioOnly = 0;
											ValtaBexApplication.myRetryNVSTime = 2000;
											AccountCameraVideoActivity.isHD_SD_First = 0;
											ValtaBexApplication.fromCall = 0;
											ValtaBexApplication.fromSingleUICall = 0;
											Intent intent = new Intent(AccountNotificationDoorBell.this, VideoForMap.class);
											if (tmpCameraMy.abilityUpatated ==0) {
												ValtaBexApplication.cameraPTZAbility = tmpCameraMy.cameraPTZAbility;
											}
											Bundle bundle = new Bundle();
											bundle.putString("mapFlag", "1");
											bundle.putInt("NVTid", Integer.valueOf(tmpCameraMy.id));
											bundle.putString("account", "admin");
											bundle.putString("myNVSIP", tmpCameraMy.nvsAddress);
											bundle.putString("myCameraSN", tmpCameraMy.sn);
											bundle.putInt("myCameraID", Integer.valueOf(tmpCameraMy.id));
											bundle.putLong("myNVSID", tmpCameraMy.nvsID);
											bundle.putByteArray("myCameraDirectKey", tmpCameraMy.directKey);
											bundle.putString("myLocalIP", tmpCameraMy.localIP);
											bundle.putString("isShare", tmpCameraMy.sharingUser);

											// The static account, password and camera id fields on
											// AccountCameraRecordListActivity are set here for
											// that screen to read.
											AccountCameraRecordListActivity.account = account;
											AccountCameraRecordListActivity.password = password;
											AccountCameraRecordListActivity.cameraID = tmpCameraMy.id;
											try {
												bundle.putString("cameraID",tmpCameraMy.id);
												bundle.putString("LocalIp",tmpCameraMy.localIP);
											} catch (IndexOutOfBoundsException e ) {
												ValtaBexApplication.MyLog("i","","Casey:cameraID!!!");
											}
											bundle.putString("account", "admin");
											bundle.putString("groupID", tmpCameraMy.sn);

											ValtaBexApplication.MyLog("i","","Robin-----passwd---");
											bundle.putString("password", tmpCameraMy.adminPassword);
											intent.putExtras(bundle);

											try {
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();

								} else {
									// The matching device is offline, so a dialog that cannot be
									// cancelled explains this; its button only dismisses it.
									isProgress = false;
									setUIToWait(false);
									final Dialog dialog2 = new Dialog(AccountNotificationDoorBell.this , android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog2.setContentView(R.layout.account_dialog);
									dialog2.setCancelable(false);
									TextView myTextView2 = (TextView)dialog2.findViewById(R.id.textView2);
									Button button1 = (Button) dialog2.findViewById(R.id.button1);
									button1.setOnClickListener(new android.view.View.OnClickListener() {

														@Override
														public void onClick(View v) {
															dialog2.dismiss();
														}
													});
									myTextView2.setText(R.string.my_device_not_online);
									dialog2.show();
								}
								// This break leaves the device loop; the break after it leaves the
								// switch.
								break;
					  		}
						}

					} else {
						// A failed fetch or login shows the text from ERROR_CODE.CodeMessage. Its
						// button dismisses the dialog, then passes the saved code to
						// CheckRestartApp.
						isProgress = false;
						setUIToWait(false);
						final int errorCode = msg.arg1;
						final Dialog dialog2 = new Dialog(AccountNotificationDoorBell.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog2.setContentView(R.layout.account_dialog);
						dialog2.setCancelable(false);
						TextView myTextView2 = (TextView) dialog2.findViewById(R.id.textView2);
						Button button1 = (Button) dialog2.findViewById(R.id.button1);
						button1.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog2.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountNotificationDoorBell.this, errorCode);
							}
						});
						myTextView2.setText(ERROR_CODE.CodeMessage(msg.arg1)+"");
						dialog2.show();
					}
					break;
				}
				default:
					return;
			}
		}
	};
}
