/*
 * Builds pooled HTTP/HTTPS clients and starts a background thread per client that prunes stale
 * pooled connections. CreateHttpClient optionally loads a BKS trust store, builds a TLS context
 * and socket factory checked by MyHostnameVeriifer2, and registers both schemes with a pooling
 * connection manager. It then wraps the built client in MyCloseableHttpClient and starts an
 * IdleConnectionMonitorThread for that manager. The manager's overridden shutdown also stops the
 * monitor, tying the two lifetimes together. Any failure during setup yields null.
 */
package com.ralnoria.usersysclient;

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
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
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

public class HttpClientHelperGet {

	/**
	 * Every 5 seconds, until shutdown, closes pooled connections that have expired or been idle
	 * longer than 30 seconds.
	 */
	public static class IdleConnectionMonitorThread extends Thread {

		private final HttpClientConnectionManager connMgr;
		/**
		 * volatile so the loop sees the flag set by another thread without holding the lock.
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
					// wait needs this object's monitor. Holding it lets shutdown's notifyAll wake
					// the thread early instead of after the full 5 seconds.
					synchronized (this) {
						wait(5000);
						// Close expired connections
						connMgr.closeExpiredConnections();
						// Close connections
						// that have been idle longer than 30 sec
						connMgr.closeIdleConnections(30, TimeUnit.SECONDS);

					}
				}
			} catch (InterruptedException ex) {
				// terminate
			}
		}

		/**
		 * The flag is set before notifyAll. The woken loop finishes one cleanup pass, then sees
		 * the flag and exits.
		 */
		public void shutdown() {
			shutdown = true;
			synchronized (this) {
				notifyAll();
			}
		}

	}

	/**
	 * Private so the class is used only through its static factory.
	 */
	private HttpClientHelperGet() {
		super();
	}

	/**
	 * Each call builds a new pool and a new monitor thread. Calls are serialized by the class
	 * lock.
	 */
	public static synchronized MyCloseableHttpClient CreateHttpClient(InputStream Keystore_Instance, String Keystore_Pass) {

		try {
			KeyStore trustStore = null;
			// If either argument is null, trustStore stays null and is passed as-is to
			// loadTrustMaterial.
			if (Keystore_Instance != null && Keystore_Pass != null) {
				trustStore = KeyStore.getInstance("BKS");
				trustStore.load(Keystore_Instance, Keystore_Pass.toCharArray());
			}

			SSLContext sslContext = SSLContexts.custom().useTLS()
					.loadTrustMaterial(trustStore).build();
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext,
					new MyHostnameVeriifer2());

			RegistryBuilder<ConnectionSocketFactory> registryBuilder = RegistryBuilder
					.<ConnectionSocketFactory> create();
			registryBuilder.register("http", PlainConnectionSocketFactory.INSTANCE);
			registryBuilder.register("https", sslsf);

			Registry<ConnectionSocketFactory> registry = registryBuilder.build();

			// A one-element array lets the anonymous manager reach the monitor, which is created
			// only after the client is built. The null check covers a shutdown that happens before
			// that.
			final IdleConnectionMonitorThread[] monitorRef = new IdleConnectionMonitorThread[1];
			PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(registry) {
				@Override
				public void shutdown() {
					super.shutdown();
					if (monitorRef[0] != null) {
						monitorRef[0].shutdown();
					}
				}
			};
			// Responses may carry at most 200 headers. Bytes that cannot be decoded as UTF-8 are
			// ignored instead of failing the request.
			MessageConstraints messageConstraints = MessageConstraints.custom().setMaxHeaderCount(200).build();
			connMgr.setDefaultConnectionConfig(ConnectionConfig.custom().setMalformedInputAction(CodingErrorAction.IGNORE)
					.setUnmappableInputAction(CodingErrorAction.IGNORE).setCharset(Consts.UTF_8)
					.setMessageConstraints(messageConstraints).build());
			connMgr.setDefaultSocketConfig(SocketConfig.custom().setTcpNoDelay(true).build());

			// Caps the pool at 32 connections across all routes. The per-route limit stays at the
			// library default.
			connMgr.setMaxTotal(32);

			final DefaultConnectionKeepAliveStrategy ConnectionKeepAliveStrategy = new DefaultConnectionKeepAliveStrategy() {
				@Override
				public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
					long keepAlive = super.getKeepAliveDuration(response, context);
					// -1 means the response gave no keep-alive timeout, so such connections are
					// kept for 15000 ms. The monitor still closes them after 30 seconds idle.
					if (keepAlive == -1) {
						// Keep connections alive 15 seconds if a keep-alive
						// value
						// has not be explicitly set by the server
						keepAlive = 15000;
					}
					return keepAlive;
				}
			};

			CloseableHttpClient tempinstance = HttpClientBuilder.create().setKeepAliveStrategy(
					ConnectionKeepAliveStrategy)
					.setConnectionManager(connMgr).build();
			MyCloseableHttpClient Myinstance = new MyCloseableHttpClient(tempinstance);
			// One monitor thread is started per created client; closing the client shuts its
			// connection manager down, which stops the monitor too.
			IdleConnectionMonitorThread m = new IdleConnectionMonitorThread(connMgr);
			monitorRef[0] = m;
			m.start();
			return Myinstance;
		} catch (Exception e) {
			// The error is only printed. The method then returns null, so callers must check for
			// it.
			e.printStackTrace();
		}
		return null;

	}
}
