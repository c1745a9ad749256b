/*
 * Tests CameraCtrlClient's RF module requests against a loopback HTTP server; each test sets the
 * status, body and content type in fields before calling. The handler records each request URI,
 * then waits on gate before replying. The initial gate has count zero, so replies go out at once;
 * only the concurrency test swaps in a closed one to hold a request in flight. Requests sit in a
 * copy-on-write list because the handler runs on server threads while the test thread reads them.
 */
package com.ralnoria.cam_ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.fun.cam.lac110.SystemParameterUtil;

@RunWith(RobolectricTestRunner.class)
public class CameraCtrlClientTest {
	private HttpServer server;
	private CameraCtrlClient client;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private int status;
	private String body;
	private String type;
	private CountDownLatch gate = new CountDownLatch(0);

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// The wait is capped at 10 seconds, so a gate that is never opened still lets the
			// reply out; an interrupt is ignored.
			try { gate.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			byte[] out = body.getBytes("UTF-8");
			// Without a type set, the reply carries no Content-Type header.
			if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		// "http://" + address + ":8080/CameraControlProxy/..." becomes a path on the loopback server.
		String address = "127.0.0.1:" + server.getAddress().getPort() + "/";
		client = new CameraCtrlClient(address, address, null, null);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Reads count of the first entry in client.listRequest while holding the list's lock. The
	 * concurrency test takes it as the number of calls waiting on the request in flight.
	 */
	private int waiting() {
		synchronized (client.listRequest) {
			return client.listRequest.get(0).count;
		}
	}

	/**
	 * A null model leaves the field out, and the client reports that case as -15.
	 */
	private static String module(long id, int type, String model) {
		return "{\"id\":" + id + ",\"channel\":1,\"enable\":1,\"record\":0,\"alarmVoice\":1,\"email\":0,\"onOff\":1,\"type\":" + type
				+ (model == null ? "" : ",\"model\":\"" + model + "\"") + ",\"delay\":30}";
	}

	@Test
	public void rfModuleListIsParsedIntoTheResponse() {
		status = 200;
		body = "{\"result\":0,\"offset\":0,\"total_number\":2,\"module_list\":[" + module(17, 3, "DS-1") + "," + module(33, 5, "PIR-2") + "]}";
		RFModuleListResponse response = new RFModuleListResponse();
		// The third argument, true, is sent as new=1, and the offset as offset=0.
		assertEquals(0, client.RequestGetRFModuleList("CAM1", response, true, 0));
		assertEquals("/:8080/CameraControlProxy/camera_control/CAM1/rf_module_list?new=1&offset=0", requests.get(0));
		assertEquals(2, response.getTotal_number());
		assertEquals(2, response.getModule_list().size());
		RFModuleInfo second = response.getModule_list().get(1);
		assertEquals(33, second.getID());
		assertEquals(5, second.getCategory());
		assertEquals("PIR-2", second.getModel());
		assertEquals(30, second.getDelay());
	}

	@Test
	public void serverErrorAndMissingModuleFieldGiveErrorCodes() {
		status = 503;
		body = "busy";
		RFModuleListResponse response = new RFModuleListResponse();
		// A 503 gives -10 after four requests in all.
		assertEquals(-10, client.RequestGetRFModuleList("CAM1", response, true, 0));
		assertEquals(4, requests.size());
		status = 200;
		body = "{\"result\":0,\"module_list\":[" + module(11, 3, null) + "]}";
		assertEquals(-15, client.RequestGetRFModuleList("CAM1", response, true, 0));
		assertEquals(0, response.getModule_list().size());
	}

	@Test
	public void concurrentCallsForOnePageShareOneRequest() throws Exception {
		status = 200;
		body = "{\"result\":0,\"module_list\":[" + module(11, 3, "DS-1") + "]}";
		// A closed gate keeps the first request in the server until the second call has started.
		gate = new CountDownLatch(1);
		RFModuleListResponse first = new RFModuleListResponse();
		RFModuleListResponse second = new RFModuleListResponse();
		Thread sender = new Thread(() -> client.RequestGetRFModuleList("CAM1", first, false, 0));
		sender.start();
		long end = System.currentTimeMillis() + 10000;
		while (requests.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
		assertFalse("no request reached the server", requests.isEmpty());
		Thread waiter = new Thread(() -> client.RequestGetRFModuleList("CAM1", second, false, 0));
		waiter.start();
		while (waiting() == 0 && System.currentTimeMillis() < end) Thread.sleep(10);
		// If the second call never waits, the gate opens first so both threads finish before the
		// assertion below fails.
		if (waiting() == 0)
			gate.countDown();
		assertTrue("the second call did not wait for the first", waiting() > 0);
		// Counting down a latch that is already open does nothing.
		gate.countDown();
		sender.join(10000);
		waiter.join(10000);
		// One request for two calls shows they shared it; the second got the module without a
		// request of its own.
		assertEquals(1, requests.size());
		assertEquals(1, first.getModule_list().size());
		assertEquals(11, second.getModule_list().get(0).getID());
		synchronized (client.listRequest) {
			// Once both calls return, no pending request is left in the list.
			assertEquals(0, client.listRequest.size());
		}
	}

	@Test
	public void aSensorNameOutsideLatinIsStoredAndReadBackWhole() {
		status = 200;
		type = "application/json;charset=UTF-8";
		String name = "\u5ba2\u5385"; // "living room" in Chinese
		body = "{\"result\":0,\"module_list\":[{\"id\":17,\"module_alias\":\"\",\"module_desc\":\"\",\"category\":1,\"model\":\"ST01\","
				+ "\"channel_id\":1,\"channel_title\":\"" + name + "\",\"alarm_method\":0}]}";
		List<RFModuleCustomInfo> list = new ArrayList<RFModuleCustomInfo>();
		assertEquals(0, client.RequestGetRFModuleCustomInfo("CAM1", null, list));
		// The title is compared whole, and the same name must come back from the stored sensor
		// names for camera CAM1, module 17.
		assertEquals(name, list.get(0).getChannel_title());
		// the alarm list names the sensor by the name stored here
		assertEquals(name, SystemParameterUtil.getSensorName(RuntimeEnvironment.getApplication(), "CAM1", 17));
	}
}
