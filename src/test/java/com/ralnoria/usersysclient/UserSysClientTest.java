/*
 * Runs UserSysClient against a loopback HTTP server that records each request and answers with
 * whatever status and body the test last set. The tests check that login posts its form fields
 * plus a signature and keeps the user id, that a share published after login goes to
 * request_live_share.do with a signature part, and that a server error or a non-JSON answer comes
 * back as a negative result code.
 */
package com.ralnoria.usersysclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSysClientTest {
	private HttpServer server;
	private UserSysClient client;
	/**
	 * Each entry is the request path, a space, then the request body, so one string shows both
	 * where a call went and what it sent.
	 */
	private final List<String> requests = new ArrayList<String>();
	/**
	 * The handler reads status and body when each request arrives, so a test sets them before a
	 * call and may change them between calls.
	 */
	private int status;
	private String body;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] out = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		// The client builds "http://" + address + ":8080/User-Sys/..."; an address ending in
		// the test server's port and "/" makes that a path on the loopback server.
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		client = new UserSysClient(address, address, null, null);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void loginPostsTheSignedFormAndReturnsTheServerResult() {
		status = 200;
		body = "{\"result\":0,\"normal_dev\":1}";
		LoginResult result = client.RequestUserLogin("alice", "secret", "1234", "phone-1", "CN");
		assertEquals(0, result.getResult());
		assertEquals(1, requests.size());
		String request = requests.get(0);
		assertTrue(request, request.startsWith("/:8080/User-Sys/user_login.do "));
		assertTrue(request, request.contains("userid=alice") && request.contains("validate_code=1234")
				&& request.contains("phone_key=phone-1") && request.contains("signature="));
		// A successful login leaves the user id on the client for later calls.
		assertEquals("alice", client.getmUserID());
	}

	@Test
	public void aShareWithoutValidationQuestionIsSignedAndPublished() {
		status = 200;
		body = "{\"result\":0,\"normal_dev\":1}";
		client.RequestUserLogin("alice", "secret", "1234", "phone-1", "CN");
		SharePublishContext share = new SharePublishContext();
		share.setDeviceID("1001001001");
		share.setShareType(1);
		share.setDescriptor("porch");
		share.setShareTitle("Porch");
		share.setPermissionsDesc("view");
		// The body is swapped after login, so the publish call gets a share answer while the login
		// still got its own.
		body = "{\"result\":0,\"share_id\":5}";
		client.RequestPublishShare(share);
		assertEquals(2, requests.size());
		String request = requests.get(1);
		// The signature shows up as name="signature", a form part name, not as the signature=
		// field that login sends.
		assertTrue(request, request.startsWith("/:8080/User-Sys/request_live_share.do ")
				&& request.contains("name=\"signature\""));
	}

	@Test
	public void serverErrorAndBadJsonAreRetriedAndReported() {
		status = 500;
		body = "down";
		assertEquals(-10, client.RequestUserLogin("alice", "secret", "1234", "phone-1", "CN").getResult());
		// One login call produced four requests: on status 500 the client sends the same request
		// four times before it gives up with -10.
		assertEquals(4, requests.size());
		status = 200;
		body = "not json";
		// A 200 answer that is not JSON yields -15; the request count is not checked for this
		// case.
		assertEquals(-15, client.RequestUserLogin("alice", "secret", "1234", "phone-1", "CN").getResult());
	}
}
