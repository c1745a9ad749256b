/*
 * Tests PushMessageService2 against a loopback server acting as the master push server. pushServer
 * fixes the Android ID to phone-1 and stores the server address, message builds frames, and
 * readHeader and readBody parse the service's frames. The first test starts the service through
 * MessagePushServiceReceiver and checks the whole exchange: sign-in (0x31) carrying dev_key,
 * acknowledgement of a pushed 0x33 message with its sequence, a notification opening
 * NotificationActivity, and the socket closing on destroy. The second test drops the socket after
 * sign-in and expects the service to sign in to the same server again.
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
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageService2Test {

	/** One message of the access-node protocol: version, command, sequence, remark, length, body. */
	private static byte[] message(int cmd, int seq, String body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header is 8 big-endian bytes: version 0xFEFC, command, sequence, remark 0, then body
		// length; for {"result":0} the length field is 12.
		out.writeShort(0xFEFC);
		out.writeByte(cmd);
		out.writeShort(seq);
		out.writeByte(0);
		out.writeShort(body.length());
		// writeBytes keeps only the low byte of each char, so the length field matches the byte
		// count only for single-byte text, as in these bodies.
		out.writeBytes(body);
		return bytes.toByteArray();
	}

	private static int[] readHeader(DataInputStream in) throws IOException {
		int version = in.readUnsignedShort();
		// readByte is signed, so a command above 0x7F would come back negative; the commands used
		// here, 0x31 and 0x33, are not affected.
		int cmd = in.readByte();
		int seq = in.readUnsignedShort();
		// Skips the remark byte.
		in.readByte();
		int len = in.readUnsignedShort();
		return new int[] { version, cmd, seq, len };
	}

	private static String readBody(DataInputStream in, int len) throws IOException {
		byte[] body = new byte[len];
		in.readFully(body);
		return new String(body);
	}

	/** The master push server on this machine, which this phone (phone-1) is set to sign in to. */
	private static ServerSocket pushServer(Application app) throws IOException {
		// The service's dev_key is asserted to equal this value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server.setSoTimeout(20000);
		SystemParameterUtil.setPushServerIP(app, "127.0.0.1:" + server.getLocalPort());
		return server;
	}

	@Test
	public void receiverStartsTheChannelWhichSignsInAcknowledgesAndNotifies() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (ServerSocket server = pushServer(app)) {

			// Set before the broadcast so that the receiver starts the two services checked next.
			ValtaBexApplication.enablePushService = 1;
			new MessagePushServiceReceiver().onReceive(app, new Intent("my.fun.cam.lac110.TEST"));
			// getNextStartedService pops intents in start order, so debug must be read before
			// push.
			Intent debug = shadowOf(app).getNextStartedService();
			Intent push = shadowOf(app).getNextStartedService();
			assertEquals(DebugHandlingService.class.getName(), debug.getComponent().getClassName());
			assertEquals(PushMessageService2.class.getName(), push.getComponent().getClassName());

			// Robolectric does not run a started service by itself, so the intent from the
			// receiver is used to build and create it here.
			ServiceController<PushMessageService2> controller = Robolectric.buildService(PushMessageService2.class, push).create();
			Socket socket = server.accept();
			socket.setSoTimeout(20000);
			DataInputStream in = new DataInputStream(socket.getInputStream());

			int[] auth = readHeader(in);
			assertEquals(0xFEFC, auth[0]);
			assertEquals(0x31, auth[1]);
			assertEquals("phone-1", new JSONObject(readBody(in, auth[3])).getString("dev_key"));
			// The sign-in is accepted by echoing its command and sequence with result 0.
			socket.getOutputStream().write(message(0x31, auth[2], "{\"result\":0}"));

			// Sequence 77 is arbitrary and is checked to come back unchanged in the
			// acknowledgement.
			socket.getOutputStream().write(message(0x33, 77, "{\"_msg_code\":258,\"_msg\":\"{}\"}"));
			int[] ack = readHeader(in);
			assertEquals(0x33, ack[1]);
			assertEquals(77, ack[2]);
			// The acknowledgement body is read and discarded to keep the stream aligned.
			readBody(in, ack[3]);

			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			List<Notification> posted = shadowOf(nm).getAllNotifications();
			// Same 5 s polling as in the MQTT test, because the notification is posted off the
			// test thread.
			for (int i = 0; i < 100 && posted.isEmpty(); i++) {
				Thread.sleep(50);
				posted = shadowOf(nm).getAllNotifications();
			}
			assertEquals(1, posted.size());
			// The PendingIntent's saved intent shows which screen the notification opens.
			Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
			assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("1", opened.getStringExtra("NewSystemMessage"));

			// Stopping the service closes the connection.
			controller.destroy();
			// A read of -1 means end of stream, so the service closed its side of the connection.
			assertTrue(in.read() == -1);
			socket.close();
		}
	}

	@Test
	public void aMasterServerThatDropsTheChannelIsReconnectedWhenNoBackupServerIsSet() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (ServerSocket server = pushServer(app)) {
			ServiceController<PushMessageService2> controller = Robolectric.buildService(PushMessageService2.class).create();
			Socket socket = server.accept();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int[] auth = readHeader(in);
			readBody(in, auth[3]);
			socket.getOutputStream().write(message(0x31, auth[2], "{\"result\":0}"));
			// Closing right after a successful sign-in makes the channel drop.
			socket.close();

			// the channel comes back to the master server (10 s to the unset backup, 10 s back)
			server.setSoTimeout(30000);
			try (Socket again = server.accept()) {
				again.setSoTimeout(20000);
				// The first frame on the new connection must be a fresh sign-in.
				assertEquals(0x31, readHeader(new DataInputStream(again.getInputStream()))[1]);
			} finally {
				// Runs even when the assertion fails, so the service's connection is torn down.
				controller.destroy();
			}
		}
	}
}
