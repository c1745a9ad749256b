/*
 * Drives MQTTService end to end against a fake MQTT broker on a loopback socket. The test writes
 * the broker address, device ID and connect flag into shared preferences and starts the service.
 * It then reads the client's CONNECT and SUBSCRIBE, answers each, and pushes one PUBLISH on the
 * subscribed topic. It checks that this yields exactly one notification and a broadcast carrying
 * the text, and that disconnect() sends DISCONNECT. readPacket frames every packet the client
 * sends.
 */
package my.fun.cam.lac110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MQTTServiceTest {

	/** Reads one MQTT packet and returns its type byte; the body goes into body[0]. */
	private static int readPacket(DataInputStream in, byte[][] body) throws IOException {
		int type = in.readUnsignedByte();
		int length = 0, shift = 0, b;
		do {
			b = in.readUnsignedByte();
			// The remaining length holds 7 bits per byte, lowest group first, and a set high bit
			// means another byte follows; for example 0xC1 0x02 gives 0x41 + (2 << 7) = 321.
			length |= (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		body[0] = new byte[length];
		// readFully blocks until the whole body has arrived, so the next call starts on a packet
		// boundary; a closed stream throws EOFException and a silent one hits the socket timeout.
		in.readFully(body[0]);
		return type;
	}

	@Test
	public void subscribesToItsDeviceTopicAndTurnsAMessageIntoABroadcastAndNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Port 0 takes any free port, which is then written into the preferences, and the 20 s
		// timeout makes accept fail rather than hang if the service never connects.
		try (ServerSocket broker = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			broker.setSoTimeout(20000);
			// What the settings screens write before they start the service.
			app.getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", Context.MODE_PRIVATE).edit()
					.putString("mqttServerIP", "127.0.0.1:" + broker.getLocalPort())
					.putString("deviceID", "phone-1")
					.putString("isConnect", "1")
					.commit();
			MQTTService.setIconID(R.drawable.ic_launcher);
			MQTTService.setNotificationActivityClass(NotificationActivity.class);
			MQTTService.setAppName("AndroidAlarmApp");

			// Starting the command makes the service read the preferences and dial the broker,
			// which is what the following accept waits for.
			ServiceController<MQTTService> controller = Robolectric.buildService(MQTTService.class).create().startCommand(0, 1);
			Socket socket = broker.accept();
			socket.setSoTimeout(20000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[][] body = new byte[1][];

			assertEquals(0x10, readPacket(in, body)); // CONNECT
			// CONNACK: remaining length 2, no flags, return code 0 (accepted).
			out.write(new byte[] { 0x20, 0x02, 0x00, 0x00 });
			assertEquals(0x82, readPacket(in, body)); // SUBSCRIBE
			// The SUBSCRIBE body starts with a 2-byte packet id, then the first topic's big-endian
			// 2-byte length at offsets 2 and 3, then the topic itself from offset 4.
			String topic = new String(body[0], 4, ((body[0][2] & 0xFF) << 8) | (body[0][3] & 0xFF));
			assertEquals("phone-1", topic);
			// SUBACK echoes the packet id just read and grants QoS 1.
			out.write(new byte[] { (byte) 0x90, 0x03, body[0][0], body[0][1], 0x01 });

			String payload = "door opened";
			// A QoS 0 PUBLISH carries no packet id, so its remaining length is 2 + 7 + 11 = 20.
			// That fits the single length byte only while the sum stays under 128.
			out.write(new byte[] { 0x30, (byte) (2 + topic.length() + payload.length()), 0x00, (byte) topic.length() });
			out.write((topic + payload).getBytes());

			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			List<Notification> posted = shadowOf(nm).getAllNotifications();
			// The message is handled off the test thread, so this polls up to 100 times at 50 ms,
			// about 5 s, before asserting.
			for (int i = 0; i < 100 && posted.isEmpty(); i++) {
				Thread.sleep(50);
				posted = shadowOf(nm).getAllNotifications();
			}
			assertEquals(1, posted.size());
			assertEquals("door opened", shadowOf(posted.get(0)).getContentText());
			assertEquals("AndroidAlarmApp", shadowOf(posted.get(0)).getContentTitle());
			boolean broadcast = false;
			// Every recorded broadcast is scanned, so the check does not depend on the order or
			// number of broadcasts.
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				broadcast |= "door opened".equals(intent.getStringExtra("useraccount_account.org.mosquitto.android.mqtt.MSGRECVD_MSGBODY"));
			}
			assertTrue(broadcast);

			// disconnect() as the settings screens call it on the bound service
			controller.get().disconnect();
			assertEquals(0xE0, readPacket(in, body)); // DISCONNECT
			controller.destroy();
			socket.close();
		}
	}
}
