/*
 * Drives the push access node client against a loopback socket that plays the node. The NIO engine
 * is started with a Robolectric service, and the client connects, logs in, and reports through
 * callbacks that the test puts into a queue as text. Messages in both directions use one frame: a
 * 2-byte version, a 1-byte command, a 2-byte sequence, a zero byte, a 2-byte body length and a
 * UTF-8 body. DataInput/DataOutput streams read and write these big-endian. Every test starts
 * after the connection callback, with the client's login request waiting to be read.
 */
package com.ralnoria.pushsys;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessNodeClient2Test {
	/**
	 * A do-nothing service whose only use is to give NioEngine a running Android service.
	 */
	public static class HostService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	/**
	 * Callback events as text, such as "login 0" or "push 7 {...}", filled on the client's threads
	 * and taken by the test in order.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private ServerSocket server;
	private Socket peer;
	private AccessNodeClient2 client;

	@Before
	public void setUp() throws Exception {
		// Backlog 1 is enough because the client opens a single connection.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		NioEngine.Instance().Start(Robolectric.setupService(HostService.class));
		client = new AccessNodeClient2("dev-key-1", new AccessNodeClient2.CommCallback() {
			public void OnLoginFinish(int nResult) { events.add("login " + nResult); }
			public void OnConnectionFinish(int nResult) { events.add("connect " + nResult); }
			public void onAppChannelSetFinish(int nResult) { events.add("channel " + nResult); }
			public void OnRecvPushMessage(String szMsgBody, int nSeq) { events.add("push " + nSeq + " " + szMsgBody); }
			public void OnCommunicationError(int errorcode) { events.add("error " + errorcode); }
		});
		client.setmAccessNodeURI("127.0.0.1");
		client.setmAccessNodePort(server.getLocalPort());
		// StartClient returns 0 before the connection is accepted, and the "connect 0" callback
		// follows once the peer accepts.
		assertEquals(0, client.StartClient());
		peer = server.accept();
		assertEquals("connect 0", next());
	}

	@After
	public void tearDown() throws Exception {
		// Closes the client and stops the engine before closing the sockets.
		client.CloseClient();
		NioEngine.Instance().Stop();
		peer.close();
		server.close();
	}

	private String next() throws InterruptedException {
		// Waits up to ten seconds. A missing event returns null, so the assertion fails instead of
		// the test hanging.
		return events.poll(10, TimeUnit.SECONDS);
	}

	/**
	 * Writes one frame with the given header values. The body length goes into an unsigned 2-byte
	 * field, so bodies must stay under 65536 bytes.
	 */
	private static void send(Socket s, int version, int cmd, int seq, String body) throws Exception {
		byte[] data = body.getBytes("utf-8");
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeShort(version);
		out.writeByte(cmd);
		out.writeShort(seq);
		out.writeByte(0);
		out.writeShort(data.length);
		out.write(data);
		out.flush();
	}

	/** Reads one message; returns {command, seq} and puts the body in body[0]. */
	private static int[] receive(Socket s, String[] body) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		assertEquals(65276, in.readUnsignedShort());
		int cmd = in.readUnsignedByte();
		int seq = in.readUnsignedShort();
		assertEquals(0, in.readUnsignedByte());
		// The length field gives the exact body size, and readFully blocks until that many bytes
		// arrive.
		byte[] data = new byte[in.readUnsignedShort()];
		in.readFully(data);
		body[0] = new String(data, "utf-8");
		return new int[] { cmd, seq };
	}

	@Test
	public void logsInWithASignedRequestAndAcknowledgesPushMessages() throws Exception {
		String[] body = new String[1];
		int[] head = receive(peer, body);
		assertEquals(AccessNodeClient2._MSG_TYPE_AUTH, head[0]);
		// The login request is the first message and uses sequence 1.
		assertEquals(1, head[1]);
		JSONObject auth = new JSONObject(body[0]);
		assertEquals("dev-key-1", auth.getString("dev_key"));
		assertEquals("android", auth.getString("dev_os"));
		assertEquals(1, auth.getInt("redirect"));
		// Rebuilds the expected signature: HMAC-SHA1 keyed with the device key over "android"
		// followed by the request's timestamp, then Base64 without line breaks.
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("dev-key-1".getBytes(), "HmacSHA1"));
		String signature = Base64.encodeToString(mac.doFinal(("android" + auth.getLong("timestamp")).getBytes()), Base64.NO_WRAP);
		assertEquals(signature, auth.getString("signature"));

		// The reply reuses the request's sequence number. Result 0 gives the "login 0" callback.
		send(peer, 65276, AccessNodeClient2._MSG_TYPE_AUTH, head[1], "{\"result\":0}");
		assertEquals("login 0", next());

		// The node's push with sequence 7 is passed to the callback with its body, and the client
		// then acknowledges it with the same command and sequence.
		send(peer, 65276, AccessNodeClient2._MSG_TYPE_PUSHMSG, 7, "{\"alarm\":\"door\"}");
		assertEquals("push 7 {\"alarm\":\"door\"}", next());
		head = receive(peer, body);
		assertEquals(AccessNodeClient2._MSG_TYPE_PUSHMSG, head[0]);
		assertEquals(7, head[1]);
		// getLong throws if the acknowledgement has no timestamp, which fails the test.
		new JSONObject(body[0]).getLong("timestamp");
	}

	@Test
	public void aRedirectAnswerTakesTheNewAccessNode() throws Exception {
		receive(peer, new String[1]);
		// A -707 login reply with a "host:port" redirect is still reported as a login result, and
		// the client stores the host and the port number separately.
		send(peer, 65276, AccessNodeClient2._MSG_TYPE_AUTH, 1, "{\"result\":-707,\"redirect\":\"10.1.2.3:9100\"}");
		assertEquals("login -707", next());
		assertEquals("10.1.2.3", client.getmAccessNodeURI());
		assertEquals(9100, client.getmAccessNodePort());
	}

	@Test
	public void aReplyWithAWrongHeaderVersionDropsTheConnection() throws Exception {
		receive(peer, new String[1]);
		// A reply whose version is not 65276 is reported as error -1, and the client closes the
		// socket, so the peer's read hits end of stream and returns -1.
		send(peer, 0x1234, AccessNodeClient2._MSG_TYPE_AUTH, 1, "{\"result\":0}");
		assertEquals("error -1", next());
		assertEquals(-1, peer.getInputStream().read());
	}
}
