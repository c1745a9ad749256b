/*
 * Keeps a signed-in session with a push access node. Connection work runs on one Timer thread:
 * scheduleConnect queues connect, which picks the master or backup address, points the client at
 * it and starts it. The client reports back through OnConnectionFinish, OnLoginFinish and
 * OnCommunicationError. A successful login starts a repeating heartbeat; an error stops it, closes
 * the client, switches between master and backup and retries after the reconnect delay. mStopped,
 * set under the object lock in onDestroy, keeps any further tasks from being scheduled.
 */
package my.fun.cam.lac110;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralnoria.pushsys.AccessNodeClient2;
import com.ralnoria.pushsys.NioEngine;
import com.ralnoria.pushsys.StatusException;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Core;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import my.fun.cam.lac110.linphone.LinphoneContext;
import my.fun.cam.lac110.linphone.LinphoneManager;

/**
 * The app's own push channel. It keeps a connection to the push access node (the master push
 * server of the settings, "host" or "host:port", and the backup server after a failure), signs in
 * with this phone's device ID, sends a heartbeat every 40 s and reconnects 10 s after an error.
 * A push message (JSON with "_msg_code") is acknowledged by AccessNodeClient2; code 769 wakes the
 * SIP layer for an incoming call, as the Firebase and Huawei receivers do, and any other code
 * posts a notification that opens the notification screen, which then fetches the messages.
 */
public class PushMessageService2 extends Service implements AccessNodeClient2.CommCallback {
	private static final String TAG = "PushMessageService2";
	/**
	 * Used when the stored address has no ":port" part.
	 */
	private static final int DEFAULT_ACCESS_NODE_PORT = 8000;
	private static final long HEARTBEAT_INTERVAL_MS = 40 * 1000L;
	private static final long RECONNECT_DELAY_MS = 10 * 1000L;
	private static final int MSG_CODE_VOIP_WAKE_UP = 769;
	private static final String CHANNEL_ID = "push_message";
	/**
	 * Fixed id, so each new push notification replaces the previous one.
	 */
	private static final int NOTIFICATION_ID = 0x5200;

	private AccessNodeClient2 mClient;
	private Timer mTimer;
	private TimerTask mHeartBeatTask;
	/**
	 * Flipped on every error, so retries alternate master, backup, master, and so on.
	 */
	private boolean mUseBackupServer = false;
	/**
	 * Read and written under the object lock together with mTimer.cancel(). Timer.schedule throws
	 * IllegalStateException once the timer is cancelled, so every scheduling path checks this flag
	 * first.
	 */
	private boolean mStopped = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ValtaBexApplication.MyLogS("mlog", TAG, "onCreate");
		ForegroundEnablingService.pushInstance = this;
		startService(new Intent(this, ForegroundEnablingService.class));

		mTimer = new Timer(TAG);
		// The device ID is the identity this phone signs in with.
		mClient = new AccessNodeClient2(ValtaBexApplication.getLocaldeviceId(this), this);
		try {
			// A start failure is only logged; the first connect is still scheduled.
			NioEngine.Instance().Start(this);
		} catch (IOException e) {
			ValtaBexApplication.MyLogS("mlog", TAG, "NioEngine start failed " + e);
		}
		scheduleConnect(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		ValtaBexApplication.MyLogS("mlog", TAG, "onDestroy");
		// The same lock as scheduleConnect and OnLoginFinish, so neither can schedule a task
		// between the flag being set and the timer being cancelled.
		synchronized (this) {
			mStopped = true;
			mTimer.cancel();
		}
		mClient.CloseClient();
		NioEngine.Instance().Stop();
		// Cleared only while it still points here, so a newer instance's registration is not
		// wiped.
		if (ForegroundEnablingService.pushInstance == this) {
			ForegroundEnablingService.pushInstance = null;
		}
		super.onDestroy();
	}

	/** Connects to the current access node after delayMs, on the timer thread. */
	private synchronized void scheduleConnect(long delayMs) {
		if (mStopped) {
			return;
		}
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				connect();
			}
		}, delayMs);
	}

	private void connect() {
		String server = mUseBackupServer ? SystemParameterUtil.getPushServerIP2(this) : SystemParameterUtil.getPushServerIP(this);
		// When the backup address is empty, the next attempt goes back to master after the delay.
		// When the master address is empty, no retry is scheduled from here.
		if (server.length() == 0) {
			ValtaBexApplication.MyLogS("mlog", TAG, "no push server");
			if (mUseBackupServer) {
				mUseBackupServer = false;
				scheduleConnect(RECONNECT_DELAY_MS);
			}
			return;
		}
		// "host:9000" gives host and port 9000. A plain host, or a string with more than one
		// colon, uses the first part as host with the default port.
		String[] parts = server.split(":");
		// Closes any earlier connection before the client is pointed at the new address.
		mClient.CloseClient();
		mClient.setmAccessNodeURI(parts[0]);
		mClient.setmAccessNodePort(parts.length == 2 ? Integer.parseInt(parts[1]) : DEFAULT_ACCESS_NODE_PORT);
		startClient();
	}

	private void startClient() {
		try {
			// A non-zero return is handled exactly like an exception: through the error path,
			// which switches servers and retries.
			if (mClient.StartClient() != 0) {
				OnCommunicationError(-1);
			}
		} catch (StatusException e) {
			ValtaBexApplication.MyLogS("mlog", TAG, "StartClient " + e);
			OnCommunicationError(-1);
		}
	}

	/**
	 * Synchronized because it is reached from the timer thread, the heartbeat task and the
	 * client's callbacks.
	 */
	private synchronized void stopHeartBeat() {
		if (mHeartBeatTask != null) {
			mHeartBeatTask.cancel();
			mHeartBeatTask = null;
		}
	}

	@Override
	public void OnConnectionFinish(int nResult) {
		ValtaBexApplication.MyLogS("mlog", TAG, "OnConnectionFinish " + nResult);
		// Only a failure acts here; success waits for OnLoginFinish.
		if (nResult != 0) {
			OnCommunicationError(nResult);
		}
	}

	@Override
	public synchronized void OnLoginFinish(int nResult) {
		ValtaBexApplication.MyLogS("mlog", TAG, "OnLoginFinish " + nResult);
		if (nResult == 0) {
			// The old heartbeat is stopped first, so repeated successful logins never leave two
			// heartbeats running.
			stopHeartBeat();
			mHeartBeatTask = new TimerTask() {
				@Override
				public void run() {
					try {
						mClient.SendHeartBeat();
					} catch (IOException e) {
						// A failed heartbeat runs the full error path from the timer thread.
						OnCommunicationError(-1);
					}
				}
			};
			// After onDestroy the task is built but never scheduled.
			if (!mStopped) {
				mTimer.schedule(mHeartBeatTask, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS);
			}
		} else if (nResult == -707 && !mStopped) {
			// The client has taken the redirect address; sign in there.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mClient.CloseClient();
					startClient();
				}
			}, 0);
		} else {
			// Any other non-zero login result, and also -707 once the service has stopped.
			OnCommunicationError(nResult);
		}
	}

	@Override
	public void onAppChannelSetFinish(int nResult) {
		ValtaBexApplication.MyLogS("mlog", TAG, "onAppChannelSetFinish " + nResult);
	}

	@Override
	public void OnCommunicationError(int errorcode) {
		ValtaBexApplication.MyLogS("mlog", TAG, "OnCommunicationError " + errorcode);
		stopHeartBeat();
		mClient.CloseClient();
		// For example, if master fails, the next attempt after 10 s goes to backup.
		mUseBackupServer = !mUseBackupServer;
		scheduleConnect(RECONNECT_DELAY_MS);
	}

	@Override
	public void OnRecvPushMessage(String szMsgBody, int nSeq) {
		ValtaBexApplication.MyLogS("mlog", TAG, "OnRecvPushMessage " + nSeq + " " + szMsgBody);
		int code = 0;
		try {
			// optInt gives 0 for a missing or non-numeric "_msg_code"; a body that is not JSON
			// also keeps code 0. All of these lead to the notification.
			code = new JSONObject(szMsgBody).optInt("_msg_code");
		} catch (JSONException e) {
			ValtaBexApplication.MyLogS("mlog", TAG, "not a JSON message");
		}
		if (code == MSG_CODE_VOIP_WAKE_UP) {
			ValtaBexApplication.isHuaweiActivateCall = 2;
			// Moves the SIP work onto the main thread instead of the client's callback thread.
			new Handler(Looper.getMainLooper()).post(mPushReceivedRunnable);
		} else {
			showNotification();
		}
	}

	/** Starts the SIP layer for an incoming call, or asks a running core to register again. */
	private final Runnable mPushReceivedRunnable = new Runnable() {
		@Override
		public void run() {
			// When no context exists, one is created and started. When it exists and the manager
			// has a core, registration is refreshed. A ready context with no manager or core does
			// nothing.
			if (!LinphoneContext.isReady()) {
				new LinphoneContext(getApplicationContext());
				LinphoneContext.instance().start(true);
			} else if (LinphoneManager.getInstance() != null) {
				Core core = LinphoneManager.getCore();
				if (core != null) {
					core.ensureRegistered();
					core.refreshRegisters();
				}
			}
		}
	};

	private void showNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.my_channel_message_push), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// Same target screen and "NewSystemMessage" extra as the MQTT notification.
		Intent intent = new Intent(this, NotificationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("NewSystemMessage", "1");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.icon72)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.my_new_notifications))
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// The text is a fixed string, so the message body itself is never shown.
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
