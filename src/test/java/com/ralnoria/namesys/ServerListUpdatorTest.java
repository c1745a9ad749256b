/*
 * Checks the name-service updater, which keeps static state: it fetches a service configuration
 * for a domain, records whether the update worked, and later fills caller-given lists with server
 * addresses for a camera id. The local server records the query string of each request and answers
 * with the stored reply. Because the updater's state is static and outlives each test, every test
 * loads a known configuration first.
 */
package com.ralnoria.namesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerListUpdatorTest {
	private HttpServer server;
	private String address;
	private volatile String answer;
	private volatile String query;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Stores the query string of the last request so a test can check which domain was asked
		// for.
		server.createContext("/NameSys/service_configure", exchange -> {
			query = exchange.getRequestURI().getQuery();
			byte[] body = answer.getBytes("utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		address = "127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * The top-level server fields are semicolon-separated lists. Each cluster maps camera id
	 * ranges to its nvs list. For example, cluster 2 has the ranges 2000..2999 and the single id
	 * 5000..5000.
	 */
	private static final String CONFIGURE = "{\"result\":0,\"soft_update\":\"u1;u2\",\"data_trans\":\"d1\","
			+ "\"alarm_register\":\"a1;a2\",\"push_access\":\"p1\",\"cluster\":["
			+ "{\"id\":1,\"nvs\":[\"n1\",\"n2\"],\"cam_id\":[{\"from\":1000,\"to\":1999}]},"
			+ "{\"id\":2,\"nvs\":[\"n3\"],\"cam_id\":[{\"from\":2000,\"to\":2999},{\"from\":5000,\"to\":5000}]}]}";

	@Test
	public void updatesTheServerListsAndPicksTheCamerasCluster() {
		answer = CONFIGURE;
		ServerListUpdator.UpdateServiceConfigure(address, "fnc");
		assertEquals(0, ServerListUpdator.GetStatusUpdateServerList());
		// The domain passed in is sent as the query "domain=fnc".
		assertEquals("domain=fnc", query);

		List<String> update = new LinkedList<String>(), nvs = new LinkedList<String>(), alarm = new LinkedList<String>(),
				push = new LinkedList<String>(), data = new LinkedList<String>();
		// Camera 5000 falls only in cluster 2's range 5000..5000, so nvs gets n3. The other four
		// lists come from the top-level fields whatever the camera is.
		ServerListUpdator.GetServerList(Long.valueOf(5000), update, nvs, alarm, push, data);
		assertEquals(Arrays.asList("u1", "u2"), update);
		assertEquals(Arrays.asList("n3"), nvs);
		assertEquals(Arrays.asList("a1", "a2"), alarm);
		assertEquals(Arrays.asList("p1"), push);
		assertEquals(Arrays.asList("d1"), data);

		List<String> nvsOutside = new LinkedList<String>();
		// Camera 3000 lies between cluster 2's two ranges and in no other range, so no nvs servers
		// are added.
		ServerListUpdator.GetServerList(Long.valueOf(3000), new LinkedList<String>(), nvsOutside,
				new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
		assertTrue(nvsOutside.isEmpty());
	}

	@Test
	public void aRefusalOrAnUnreachableServerFailsTheUpdateAndKeepsTheLastLists() {
		answer = CONFIGURE;
		ServerListUpdator.UpdateServiceConfigure(address, "fnc");
		// A nonzero result counts as a failed update, and the status reads -1.
		answer = "{\"result\":-2}";
		ServerListUpdator.UpdateServiceConfigure(address, "fnc");
		assertEquals(-1, ServerListUpdator.GetStatusUpdateServerList());

		// With the server stopped the request cannot connect, which also fails the update.
		server.stop(0);
		answer = CONFIGURE;
		ServerListUpdator.UpdateServiceConfigure(address, "fnc");
		assertEquals(-1, ServerListUpdator.GetStatusUpdateServerList());

		List<String> nvs = new LinkedList<String>();
		// Camera 1500 lies in cluster 1's range 1000..1999. Getting n1 and n2 shows that both
		// failed updates left the lists from the first successful load in place.
		ServerListUpdator.GetServerList(Long.valueOf(1500), new LinkedList<String>(), nvs,
				new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
		assertEquals(Arrays.asList("n1", "n2"), nvs);
	}
}
