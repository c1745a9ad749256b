/*
 * Builds a pooled HTTP/HTTPS client. CreateHttpClient loads an optional BKS trust store, wraps it
 * in a TLS context and socket factory, and registers plain and TLS schemes in a pooling connection
 * manager capped at 32 connections. It also adds a keep-alive rule that falls back to 15 seconds.
 * A background monitor thread then sweeps that manager every five seconds, and the manager's
 * shutdown override stops the thread as well.
 */
package com.ralnoria.cam_ctrl;

import ch.boye.httpclientandroidlib.Consts;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.config.ConnectionConfig;
import ch.boye.httpclientandroidlib.config.MessageConstraints;
import ch.boye.httpclientandroidlib.config.Registry;
import ch.boye.httpclientandroidlib.config.RegistryBuilder;
import ch.boye.httpclientandroidlib.config.SocketConfig;
import ch.boye.httpclientandroidlib.conn.HttpClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.socket.ConnectionSocketFactory;
import ch.boye.httpclientandroidlib.conn.socket.PlainConnectionSocketFactory;
import ch.boye.httpclientandroidlib.conn.ssl.SSLConnectionSocketFactory;
import ch.boye.httpclientandroidlib.conn.ssl.SSLContexts;
import ch.boye.httpclientandroidlib.impl.client.DefaultConnectionKeepAliveStrategy;
import ch.boye.httpclientandroidlib.impl.client.HttpClientBuilder;
import ch.boye.httpclientandroidlib.impl.conn.PoolingHttpClientConnectionManager;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import java.io.InputStream;
import java.nio.charset.CodingErrorAction;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import my.fun.cam.lac110.MyCloseableHttpClient;
import my.fun.cam.lac110.MyHostnameVeriifer2;

public class HttpClientHelper {
	/**
	 * Loops until shutdown is called, waking every 5000 ms to close expired connections and ones
	 * idle past 30 seconds; an interrupt also ends the loop.
	 */
	public static class IdleConnectionMonitorThread extends Thread {

		private final HttpClientConnectionManager connMgr;
		/**
		 * volatile so the write in shutdown is seen by the looping thread without holding the
		 * lock.
		 */
		private volatile boolean shutdown;

		public IdleConnectionMonitorThread(HttpClientConnectionManager connMgr) {
			super();
			this.connMgr = connMgr;
		}

		@Override
		public void run() {
			try {
				while (!shutdown) {
					synchronized (this) {
						// Waiting on this object lets shutdown's notifyAll cut the five-second
						// pause short; one sweep still runs before the loop rechecks the flag.
						wait(5000);
						// Close expired connections
						connMgr.closeExpiredConnections();
						// Close connections that have been idle longer than 30 sec
						connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
					}
				}
			} catch (InterruptedException ex) {
				// terminate
			}
		}

		public void shutdown() {
			shutdown = true;
			synchronized (this) {
				notifyAll();
			}
		}

	}

	/**
	 * Private constructor, since the class only offers static members.
	 */
	private HttpClientHelper()
	{
		
	}
	/*****
	 * 
	 * @param stream
	 * @param password
	 * @return MyCloseableHttpClient
	 *****/
	public static synchronized MyCloseableHttpClient CreateHttpClient(InputStream stream, String password)
	{
		// Stays null if any step throws, and that null is returned, so callers must check for it.
		MyCloseableHttpClient httpclient = null;
		try{
			KeyStore tks = KeyStore.getInstance("BKS");
			if(stream != null && password != null)
			{
				tks.load(stream, password.toCharArray());
			}
			else
			{
				// A KeyStore must be loaded before use, and loading with nulls gives an empty
				// store when no stream or password is given.
				tks.load(null, null);
			}
			// Trust the given key store, or the system defaults when none is given
			SSLContext sslcontext = SSLContexts.custom().useTLS()
					.loadTrustMaterial(stream != null && password != null ? tks : null)
					.build();

					SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
					sslcontext,
					new MyHostnameVeriifer2());

					RegistryBuilder<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create();
					registry.register("http", PlainConnectionSocketFactory.INSTANCE);
					registry.register("https", sslsf);

					Registry<ConnectionSocketFactory> r = registry.build();
					// Create an HttpClient with the given custom dependencies and configuration.
					// Closing the client shuts the manager down, which also stops its monitor.
					final IdleConnectionMonitorThread[] monitorRef = new IdleConnectionMonitorThread[1];
					// Anonymous subclass whose shutdown also signals the monitor. The one-element
					// array lets the override reach the thread, which is only created and stored
					// after the client is built.
					HttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(r) {
						@Override
						public void shutdown() {
							super.shutdown();
							if (monitorRef[0] != null) {
								monitorRef[0].shutdown();
							}
						}
					};

					// Create message constraints
					MessageConstraints messageConstraints = MessageConstraints.custom()
							.setMaxHeaderCount(200)
							.build();
					// Create connection configuration
					ConnectionConfig connectionConfig = ConnectionConfig.custom()
							.setMalformedInputAction(CodingErrorAction.IGNORE)
							.setUnmappableInputAction(CodingErrorAction.IGNORE)
							.setCharset(Consts.UTF_8)
							.setMessageConstraints(messageConstraints)
							.build();

					SocketConfig socketConfig = SocketConfig.custom()
							.setTcpNoDelay(true)
							.build();

					((PoolingHttpClientConnectionManager) connMgr).setDefaultConnectionConfig(connectionConfig);
					((PoolingHttpClientConnectionManager) connMgr).setDefaultSocketConfig(socketConfig);
					((PoolingHttpClientConnectionManager) connMgr).setMaxTotal(32);

					DefaultConnectionKeepAliveStrategy myStrategy = new DefaultConnectionKeepAliveStrategy() {

						@Override
						public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
							long keepAlive = super.getKeepAliveDuration(response, context);
							// -1 is the parent's answer when the response states no keep-alive
							// timeout, and it is replaced here by 15000 ms.
							if (keepAlive == -1) {
								keepAlive = 15000;
							}
							return keepAlive;
						}
					};
					httpclient = new MyCloseableHttpClient(
					HttpClientBuilder.create()
					.setKeepAliveStrategy(myStrategy)
					.setConnectionManager(connMgr)
					.build());

					
					IdleConnectionMonitorThread idleConnMonitor = new IdleConnectionMonitorThread(connMgr);
					monitorRef[0] = idleConnMonitor;
					idleConnMonitor.start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return httpclient;
	}
}
