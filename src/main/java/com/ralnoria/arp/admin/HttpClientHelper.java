/*
 * Builds a pooled HTTP/HTTPS client whose TLS trust comes from an optional BKS key stream, and
 * keeps its pool tidy with a background thread. CreateHttpClient wires a socket factory registry
 * into a pooling connection manager and sets socket, charset and header limits on it. It then adds
 * a keep-alive rule, builds the client, and starts an IdleConnectionMonitorThread bound to the
 * same manager. The manager's shutdown override is what stops that thread, so the monitor lives
 * only as long as the client.
 */
package com.ralnoria.arp.admin;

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

import my.fun.cam.lac110.MyHostnameVeriifer2;

public class HttpClientHelper {
	
    private HttpClientHelper() {
    	
    }
 
	/**
	 * Synchronized on the class, so concurrent callers build clients one at a time. Any exception
	 * is printed and swallowed and the method returns null, for instance when the password does
	 * not match the stream, so callers must check for null. Each successful call starts its own
	 * monitor thread.
	 */
	public synchronized static CloseableHttpClient CreateHttpClient(InputStream keystore, String storepwd) {
        
		CloseableHttpClient httpClient = null;
		// Trust the certificates of the given key store, or the system ones without it
		try {
			KeyStore trustStore  = KeyStore.getInstance("BKS");
			// The stream is used only when both it and the password are present. If either is null
			// the store is loaded empty, and the SSL context below then gets null trust material
			// rather than this empty store.
			if(null == keystore || null == storepwd){
				trustStore.load(null, null);
			}
			else{
				trustStore.load(keystore, storepwd.toCharArray());
			}
			
			
			
			SSLContext sslcontext = SSLContexts.custom()
				    .useTLS()
				    .loadTrustMaterial(null == keystore || null == storepwd ? null : trustStore)
				    .build();
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
		            sslcontext,
		            new MyHostnameVeriifer2());

		    Registry<ConnectionSocketFactory> socketFactoryRegistry = 
		            RegistryBuilder.<ConnectionSocketFactory>create()
		            .register("http", PlainConnectionSocketFactory.INSTANCE)
		            .register("https", sslsf)
		            .build();
		    
		 // Create a connection manager with custom configuration.
	        // Closing the client shuts the manager down, which also stops its monitor.
	        final IdleConnectionMonitorThread[] monitorRef = new IdleConnectionMonitorThread[1];
	        // The one-element array lets this anonymous subclass reach the monitor, which is only
	        // created after the client is built. If shutdown runs before that, the null check
	        // skips it.
	        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(
	                socketFactoryRegistry) {
	            @Override
	            public void shutdown() {
	                super.shutdown();
	                if (monitorRef[0] != null) {
	                    monitorRef[0].shutdown();
	                }
	            }
	        };
	 
	        // Create socket configuration
	        SocketConfig socketConfig = SocketConfig.custom()
	                .setTcpNoDelay(true).build();
	        
	        connManager.setDefaultSocketConfig(socketConfig);
	 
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
	        
	        // Configure the connection manager to use connection configuration by default.
	        connManager.setDefaultConnectionConfig(connectionConfig);
	        
	        // Configure total max for persistent connections
	        // that can be kept in the pool or leased by the connection manager.	        
	        connManager.setMaxTotal(32);
	 
	    // keep-alive
	    	DefaultConnectionKeepAliveStrategy  keepAliveStrategy = new DefaultConnectionKeepAliveStrategy () {
	            @Override
	            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
	                // The default strategy yields the timeout from the response's Keep-Alive
	                // header, or -1 when there is none, and -1 becomes 15000 ms. So a response
	                // with timeout=5 keeps 5000 ms, while one with no header keeps 15 seconds.
	                long keepAlive = super.getKeepAliveDuration(response, context);                
	                if (keepAlive == -1) {                     
	                    keepAlive = 15000;                    
	                }               
	                return keepAlive;            
	            }        
	        };

	        // Create an HttpClient with the given custom dependencies and configuration.
	        httpClient = HttpClientBuilder.create()
	                .setKeepAliveStrategy( keepAliveStrategy ) 		// keep-alive
	                .setConnectionManager(connManager)
	                .build();
	        
	        

	        // monitor
	        IdleConnectionMonitorThread monitor = new IdleConnectionMonitorThread(connManager);
	        monitorRef[0] = monitor;
	        // Started last, after every step that can throw, so a failed build leaves no thread
	        // running.
	        monitor.start();

			
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return httpClient;
	}
	
	public static class IdleConnectionMonitorThread extends Thread {
 
        private final HttpClientConnectionManager connMgr;
        /**
         * Volatile so the flag set by shutdown from another thread is seen by the loop in run.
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
                        // Each pass waits up to 5 seconds, then sweeps expired connections and
                        // those idle over 30 seconds. A notify from shutdown cuts the wait short,
                        // one last sweep runs, and the loop then sees the flag and ends. An
                        // interrupt also ends the thread.
                        wait(5000);
                        // Close expired connections
                        connMgr.closeExpiredConnections();
                        // Optionally, close connections
                        // that have been idle longer than 30 sec
                        connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
                    }
                }
            } catch (InterruptedException ex) {
                // terminate
            }
        }
 
        public void shutdown() {
            // The flag is set before notifying, so the woken loop exits instead of waiting again.
            shutdown = true;
            synchronized (this) {
                notifyAll();
            }
        }
 
    }
}
