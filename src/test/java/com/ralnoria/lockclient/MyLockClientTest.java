/*
 * Checks that the lock client's file download saves a reply body to a path and turns failures into
 * result codes. A hand-written loopback server answers every request with the status line and
 * optional header that the test last set, followed by a fixed 10-byte body. A shared counter shows
 * how many requests each call made, so the tests can show that plain HTTP errors are retried and
 * replies with a result header are not.
 */
package com.ralnoria.lockclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLockClientTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ServerSocket server;
	private MyLockClient client;
	private String url;
	/**
	 * Counts each request whose head the server thread has read through to the blank line, so a
	 * test can see how many tries one download made.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Both reply fields are set by the test and read by the server thread, hence volatile. An
	 * empty header means the reply carries no result header.
	 */
	private volatile String status;
	private volatile String header = "";

	@Before
	public void setUp() throws Exception {
		// A plain socket server, so that the result header keeps the exact name the client looks for.
		server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		// Serves one connection at a time: it skips the request head up to its blank line, counts
		// the request, and writes a reply whose Content-Length of 10 matches the "clip-bytes"
		// body.
		new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					while (!in.readLine().isEmpty()) { }
					requests.incrementAndGet();
					s.getOutputStream().write(("HTTP/1.1 " + status + "\r\n" + header + "Content-Length: 10\r\nConnection: close\r\n\r\nclip-bytes").getBytes("UTF-8"));
				} catch (Exception e) {
					// Any failure ends the thread. This includes accept throwing once tearDown
					// closes the server socket.
					return;
				}
			}
		}).start();
		url = "http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4";
		client = new MyLockClient("127.0.0.1", "127.0.0.1", null, null);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	@Test
	public void downloadSavesTheBody() throws Exception {
		status = "200 OK";
		File file = new File(folder.getRoot(), "clip.mp4");
		assertEquals(ResultCode.SUCCESS, client.RequestDownloadUrl(url, file.getPath()));
		assertEquals("clip-bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void failedDownloadIsRetriedOnlyForHttpErrors() {
		File file = new File(folder.getRoot(), "clip.mp4");
		status = "404 Not Found";
		assertEquals(ResultCode.FAIL_HTTP, client.RequestDownloadUrl(url, file.getPath()));
		// A 404 with no result header gives FAIL_HTTP after three requests, so the client tried
		// three times.
		assertEquals(3, requests.get());
		// From here the reply carries a result header, so the client returns its value as the
		// result code.
		header = "X-LC-RESULT: -1203\r\n";
		assertEquals(-1203, client.RequestDownloadUrl(url, file.getPath()));
		// Only one more request is counted (3 to 4), so a reply with a result header is not
		// retried.
		assertEquals(4, requests.get());
		assertFalse(file.exists());
	}

	@Test
	public void aResultHeaderOnA200ReplyIsReturnedAndNoFileIsWritten() {
		File file = new File(folder.getRoot(), "clip.mp4");
		status = "200 OK";
		header = "X-LC-RESULT: -1203\r\n";
		// Even with status 200, the result header decides the return value and no file is written.
		assertEquals(-1203, client.RequestDownloadUrl(url, file.getPath()));
		assertFalse(file.exists());
	}
}
