/*
 * Checks that the operations client reports terminal status to a local HTTP server, together with
 * the web runtime samples saved since its last accepted report. Each request body is parsed and
 * stored in arrival order. Each reply is taken from a queue the test fills beforehand, one per
 * request it expects, so the replies decide which reports are accepted.
 */
package com.ralnoria.operation_sys_client;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperationSysClientTest {
	private HttpServer server;
	private String address;
	/**
	 * Parsed request bodies in the order they arrived. This list and answers are touched only
	 * inside the lock on reports, because the handler runs on the server's own thread.
	 */
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	/**
	 * Queue.remove throws when the queue is empty, so a request the test did not plan for fails in
	 * the handler instead of getting a reply.
	 */
	private final Queue<String> answers = new LinkedList<String>();

	@Before
	public void setUp() throws Exception {
		// the client builds "http://" + address + ":8080/OperationSys/..."; an address ending in
		// the test server's port and "/" makes that a path on the loopback server
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/:8080/OperationSys/terminal/report_runtime_status", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
			byte[] answer;
			synchronized (reports) {
				try {
					reports.add(new JSONObject(body.toString("utf-8")));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				answer = answers.remove().getBytes("utf-8");
			}
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		// The trailing "/" makes the client's ":8080/OperationSys/..." suffix part of the path,
		// matching the context registered above.
		address = "127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Builds a web runtime sample for the given URL, stamped with the current time.
	 */
	private static TerminalRuntimeInfo sample(String url) {
		TerminalRuntimeInfo info = new TerminalRuntimeInfo();
		info.setUrl(url);
		info.setTimestamp(new Date());
		return info;
	}

	@Test
	public void reportsStatusWithTheSamplesGatheredSinceTheLastReport() throws Exception {
		answers.add("{\"result\":0}");
		answers.add("{\"result\":0}");
		OperationSysClient client = new OperationSysClient(address, address, null, null);
		client.SaveWebRuntimeData(sample("http://a.example/login"));
		TerminalStatusInfo status = new TerminalStatusInfo();
		status.setTerminal_key("term-1");

		// Both reports are accepted (result 0). The first carries the one saved sample and the
		// second an empty web_runtime_data array, so samples are dropped once a report that held
		// them is accepted.
		assertEquals(0, client.RequestRuntimeStatus(status));
		assertEquals(0, client.RequestRuntimeStatus(status));

		assertEquals(2, reports.size());
		assertEquals("term-1", reports.get(0).getJSONObject("status_data").getString("terminal_key"));
		assertEquals(1, reports.get(0).getJSONArray("web_runtime_data").length());
		assertEquals("http://a.example/login",
				reports.get(0).getJSONArray("web_runtime_data").getJSONObject(0).getString("url"));
		assertEquals(0, reports.get(1).getJSONArray("web_runtime_data").length());
	}

	@Test
	public void aRefusedReportIsSentAgainBeforeTheNextOne() throws Exception {
		// The first reply refuses with result 3, and the next two accept.
		answers.add("{\"result\":3}");
		answers.add("{\"result\":0}");
		answers.add("{\"result\":0}");
		OperationSysClient client = new OperationSysClient(address, address, null, null);
		client.SaveWebRuntimeData(sample("http://a.example/first"));

		// The refused report's result is returned as is.
		assertEquals(3, client.RequestRuntimeStatus(new TerminalStatusInfo()));
		// This single call makes two requests. It resends the refused report with the sample it
		// held (reports.get(1) has the first URL), then sends a new report with no samples
		// (reports.get(2)). That makes three reports in all.
		assertEquals(0, client.RequestRuntimeStatus(new TerminalStatusInfo()));

		assertEquals(3, reports.size());
		assertEquals("http://a.example/first",
				reports.get(1).getJSONArray("web_runtime_data").getJSONObject(0).getString("url"));
		assertEquals(0, reports.get(2).getJSONArray("web_runtime_data").length());
	}
}
