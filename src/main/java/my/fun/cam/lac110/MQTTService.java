/*
 * Runs an MQTT client whose connect and disconnect work is queued on a single background thread,
 * so those tasks run one at a time, in call order, off the main thread. onStartCommand connects
 * unless the isConnect preference is "0". onDestroy queues a disconnect before shutting the
 * executor down, and shutdown still lets that queued task run. When connected, the client keeps a
 * persistent session with automatic reconnect and subscribes to the device ID at QoS 1. Every
 * payload goes to onMessage, which broadcasts it within the app and posts its own notification,
 * using the icon, title and target screen set through the static setters.
 */
package my.fun.cam.lac110;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The alarm-center push client over MQTT. The settings screens write the broker address
 * ("mqttServerIP", host or host:port), this phone's "deviceID" and "isConnect" ("1" or "0") into
 * the preferences "useraccount_account.org.mosquitto.android.mqtt" before they start it. It
 * subscribes to the topic named by the device ID; each message is broadcast (MSGRECVD with the
 * body in MSGRECVD_MSGBODY) and shown as a notification that opens the notification screen.
 * Connection changes are broadcast as STATUS with the text in STATUS_MSG. Screens bind it
 * through LocalBinder to connect or disconnect on demand.
 */
public class MQTTService extends Service {
	private static final String APP_ID = "useraccount_account";
	private static final String PREFERENCES = APP_ID + ".org.mosquitto.android.mqtt";
	/**
	 * Each action and extra name starts with PREFERENCES, so receivers must build the same
	 * strings.
	 */
	private static final String MQTT_MSG_RECEIVED_INTENT = PREFERENCES + ".MSGRECVD";
	private static final String MQTT_MSG_RECEIVED_MSG = PREFERENCES + ".MSGRECVD_MSGBODY";
	private static final String MQTT_STATUS_INTENT = PREFERENCES + ".STATUS";
	private static final String MQTT_STATUS_MSG = PREFERENCES + ".STATUS_MSG";

	private static final int DEFAULT_BROKER_PORT = 1883;
	/**
	 * 1200 seconds, which fits in a short.
	 */
	private static final short KEEP_ALIVE_SECONDS = 20 * 60;
	private static final String CHANNEL_ID = "mqtt_push";

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
	 */
	public static MQTTService sInstance = null;

	/**
	 * Static and shared, so the setters must run before a message arrives to take effect on its
	 * notification.
	 */
	private static int mIconID;
	private static Class<?> mNotificationActivityClass;
	private static String mAppName = "";

	private final IBinder mBinder = new LocalBinder();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private MqttClient mClient;
	/**
	 * Counts up once per message, so each notification gets its own id and none replaces an
	 * earlier one.
	 */
	private int mNotificationId = 0;

	public class LocalBinder extends Binder {
		public MQTTService getService() {
			return MQTTService.this;
		}
	}

	public static void setIconID(int iconID) {
		mIconID = iconID;
	}

	public static void setNotificationActivityClass(Class<?> activityClass) {
		mNotificationActivityClass = activityClass;
	}

	public static void setAppName(String appName) {
		mAppName = appName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With the default of "1", a missing preference still connects.
		if (!"0".equals(getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("isConnect", "1"))) {
			connect();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		disconnect();
		mExecutor.shutdown();
		sInstance = null;
		super.onDestroy();
	}

	/** Connects to the broker and subscribes, in the background; does nothing when connected. */
	public void connect() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				doConnect();
			}
		});
	}

	public void disconnect() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				doDisconnect();
			}
		});
	}

	private void doConnect() {
		// An existing client that is not connected falls through and is closed and replaced below.
		if (mClient != null && mClient.isConnected()) {
			return;
		}
		SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String broker = prefs.getString("mqttServerIP", "");
		String deviceID = prefs.getString("deviceID", "");
		if (broker.length() == 0 || deviceID.length() == 0) {
			broadcastStatus("Unable to connect: no broker or device ID");
			return;
		}
		String serverURI = "tcp://" + (broker.contains(":") ? broker : broker + ":" + DEFAULT_BROKER_PORT);
		if (mClient != null) {
			try {
				mClient.close();
			} catch (MqttException e) {
				ValtaBexApplication.MyLog("e", "mqtt", "close failed " + e);
			}
			mClient = null;
		}
		try {
			// The device ID serves both as the client ID and, below, as the topic.
			// MemoryPersistence keeps in-flight state only in memory.
			mClient = new MqttClient(serverURI, deviceID, new MemoryPersistence());
			mClient.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					ValtaBexApplication.MyLog("e", "mqtt", "connectionLost " + cause);
					broadcastStatus("Connection lost - reconnecting...");
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) {
					// The payload bytes are decoded with the platform default charset.
					onMessage(new String(message.getPayload()));
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			// With a persistent session, the broker keeps the subscription and queued QoS 1
			// messages for this client ID while it is offline.
			options.setCleanSession(false);
			options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
			options.setAutomaticReconnect(true);
			mClient.connect(options);
			// An exception from connect or subscribe lands in the catch with mClient still
			// assigned; the next doConnect closes that client and builds a new one.
			mClient.subscribe(deviceID, 1);
			broadcastStatus("Connected");
		} catch (MqttException e) {
			ValtaBexApplication.MyLog("e", "mqtt", "connect failed " + e);
			broadcastStatus("Unable to connect");
		}
	}

	private void doDisconnect() {
		if (mClient == null) {
			return;
		}
		try {
			// The disconnect is skipped when the client is not connected, but close still runs.
			if (mClient.isConnected()) {
				mClient.disconnect();
			}
			mClient.close();
		} catch (MqttException e) {
			ValtaBexApplication.MyLog("e", "mqtt", "disconnect failed " + e);
		}
		// Cleared even when close threw, so the next connect always starts a fresh client.
		mClient = null;
		broadcastStatus("Disconnected");
	}

	private void broadcastStatus(String status) {
		Intent intent = new Intent(MQTT_STATUS_INTENT);
		intent.putExtra(MQTT_STATUS_MSG, status);
		sendBroadcast(intent);
	}

	private void onMessage(String body) {
		Intent broadcast = new Intent(MQTT_MSG_RECEIVED_INTENT);
		broadcast.putExtra(MQTT_MSG_RECEIVED_MSG, body);
		// Limits the message broadcast to receivers in this app's package.
		broadcast.setPackage(getPackageName());
		sendBroadcast(broadcast);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists only updates it, so this call can repeat
			// for every message.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mAppName, NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(mIconID)
				.setContentTitle(mAppName)
				.setContentText(body)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (mNotificationActivityClass != null) {
			Intent intent = new Intent(this, mNotificationActivityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("NewSystemMessage", "1");
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent whose extras come from the latest message. FLAG_IMMUTABLE satisfies
			// newer Android versions, which require a mutability flag.
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// Pre-increment, so the first notification id is 1.
		nm.notify(++mNotificationId, builder.build());
	}
}
