/*
 * Tests ARPSysClient against an HTTP server on the loopback interface, under Robolectric so that
 * Android's Uri and Base64 work. The handler records each request as its path and body. It answers
 * with the next string queued in bodies, so a test queues exactly the replies the client will ask
 * for, in order. A request with nothing queued makes removeFirst throw inside the handler.
 */
package com.ralnoria.arpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.ralnoria.lockclient.MyLockClient;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.fun.cam.lac110.ValtaBexApplication;

@RunWith(RobolectricTestRunner.class)
public class ARPSysClientTest {
	private HttpServer server;
	private ARPSysClient client;
	private final List<String> requests = new ArrayList<String>();
	private final LinkedList<String> bodies = new LinkedList<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the client's
		// address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Path and body are joined by one space, and the tests split on it.
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] out = bodies.removeFirst().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		// "http://" + address + ":8080/ARPForRalnoRiaUser/..." becomes a path on the loopback server.
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		client = new ARPSysClient(address, address, null, null);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void loginIsSignedWithThePasswordAndOpensTheSession() throws Exception {
		bodies.add("{\"result\":0,\"secret_key\":\"sk\",\"user_id\":\"u1\"}");
		assertFalse(client.IsAuthencated());
		assertEquals(0, client.RequestLogin("alice", "secret"));
		assertTrue(client.IsAuthencated());
		String request = requests.get(0);
		assertTrue(request, request.startsWith("/:8080/ARPForRalnoRiaUser/login "));
		// The form body gets a leading question mark so that Uri parses it as a query.
		Uri form = Uri.parse("?" + request.substring(request.indexOf(' ') + 1));
		assertEquals("alice", form.getQueryParameter("user_id"));
		// The expected signature uses an HMAC key that is the Base64 text of the password's SHA-1.
		// DEFAULT flags keep the trailing newline as part of the key. The message is the user id
		// followed by the timestamp the client sent.
		byte[] key = Base64.encode(MessageDigest.getInstance("SHA-1").digest("secret".getBytes("utf-8")), Base64.DEFAULT);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		String expected = Base64.encodeToString(mac.doFinal(("alice" + form.getQueryParameter("timestamp")).getBytes()), Base64.NO_WRAP);
		assertEquals(expected, form.getQueryParameter("signature"));
	}

	@Test
	public void alarmTasksAreReadIntoTheListAndBadJsonIsReported() {
		bodies.add("{\"result\":0,\"alarm_task_list_simple\":[{\"task_id\":7,\"task_status\":2,\"task_time\":1700000000000,"
				+ "\"device_id\":\"DEV1\",\"module_id\":99}]}");
		List<device_alarm_task> tasks = new ArrayList<device_alarm_task>();
		// Dates go out in whole seconds, so 1690000000000 ms becomes task_time_from=1690000000,
		// while task_time in the reply is read back as milliseconds.
		assertEquals(0, client.QueryDeviceAlarmTask("DEV1", new Date(1690000000000L), new Date(1700000001000L), tasks));
		assertTrue(requests.get(0), requests.get(0).startsWith(
				"/:8080/ARPForRalnoRiaUser/query_device_alarm_task?task_time_from=1690000000&task_time_to=1700000001&device_id=DEV1 "));
		assertEquals(1, tasks.size());
		assertEquals(7, tasks.get(0).task_id);
		assertEquals(99L, tasks.get(0).module_id);
		assertEquals(1700000000000L, tasks.get(0).task_time.getTime());
		// Truncated JSON must give -15.
		bodies.add("{\"result\":0,");
		assertEquals(-15, client.QueryDeviceAlarmTask("DEV1", new Date(), new Date(), tasks));
	}

	@Test
	public void anSmsLoginWhoseRefreshedTicketIsRefusedAgainEndsAfterOneRefresh() throws Exception {
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		// This is static application state, so finally resets it to keep later tests from seeing
		// an SMS login.
		ValtaBexApplication.isPhoneSMSLogin = 1;
		ValtaBexApplication.myLockClient = new MyLockClient(address, address, null, null);
		try {
			// the ticket is refused, the lock server hands a ticket, and that one is refused too
			bodies.add("{\"result\":-1147}");
			bodies.add("{\"result\":0,\"sso_token\":\"t1\"}");
			bodies.add("{\"result\":-1147}");
			bodies.add("{\"result\":0,\"sso_token\":\"t1\"}");
			bodies.add("{\"result\":-1}");
			assertTrue(client.RequestLogin("0612345678", "secret") != 0);
			// Three requests mean the second refusal ended the login; another refresh would have
			// used up the two spare replies queued last.
			assertEquals(requests.toString(), 3, requests.size());
		} finally {
			ValtaBexApplication.isPhoneSMSLogin = 0;
			ValtaBexApplication.myLockClient = null;
		}
	}
}
