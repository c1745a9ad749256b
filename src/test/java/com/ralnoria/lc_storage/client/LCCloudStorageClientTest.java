/*
 * Checks that the cloud storage client asks a local HTTP server for the public storage list and
 * turns its JSON reply into a result code and a list of entries. Each test sets the reply text
 * first, then calls the client, which requests the path the server serves.
 */
package com.ralnoria.lc_storage.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCCloudStorageClientTest {
	private HttpServer server;
	/**
	 * Written by the test thread and read on the server's handler thread, so it is volatile to
	 * make the latest reply visible to the handler.
	 */
	private volatile String answer;
	private LCCloudStorageClient client;

	@Before
	public void setUp() throws Exception {
		// Port 0 makes the system pick a free port, and the client's base URL is built from it
		// below, so tests never clash on a fixed port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler sends whatever the test stored in answer when the request arrives, with
		// status 200 and the exact body length.
		server.createContext("/get_cloud_isp_list", exchange -> {
			byte[] body = answer.getBytes("utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		client = new LCCloudStorageClient("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void listsThePublicStorages() throws Exception {
		// The second entry has no name, so only its storage_type can be read back. Entries are
		// reached by their JSON field names.
		answer = "{\"result\":0,\"storage_type_list\":[{\"storage_type\":3,\"name\":\"disk\"},{\"storage_type\":5}]}";
		StorageISPListResult res = client.RequestQueryPublicStorageList();
		assertEquals(0, res.getResult());
		assertEquals(2, res.getStorage_type_list().size());
		assertEquals("disk", res.getStorage_type_list().get(0).get("name"));
		assertEquals(5, res.getStorage_type_list().get(1).get("storage_type"));
	}

	@Test
	public void aRefusalLeavesTheListEmpty() throws Exception {
		// A nonzero result with no storage_type_list leaves the list null rather than empty.
		answer = "{\"result\":-4}";
		StorageISPListResult res = client.RequestQueryPublicStorageList();
		assertEquals(-4, res.getResult());
		assertNull(res.getStorage_type_list());
	}
}
