/*
 * Checks that closing a client from HttpClientHelper.CreateHttpClient also ends the
 * idle-connection monitor thread it started, by finding that monitor among the threads that
 * appeared during creation.
 */
package com.ralnoria.arp.admin;

import static org.junit.Assert.assertFalse;

import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientHelperTest {
	@Test
	public void closingTheClientStopsItsMonitor() throws Exception {
		// The threads alive beforehand are noted, so only an IdleConnectionMonitorThread that is
		// new since then counts as this client's monitor.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		CloseableHttpClient client = HttpClientHelper.CreateHttpClient(null, null);
		Thread monitor = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof HttpClientHelper.IdleConnectionMonitorThread && !before.contains(t)) monitor = t;
		}
		client.close();
		monitor.join(10000);
		assertFalse(monitor.isAlive());
	}
}
