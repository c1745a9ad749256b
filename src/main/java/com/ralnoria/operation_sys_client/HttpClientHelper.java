/*
 * Builds a pooled HTTP/HTTPS client whose TLS trust comes from an optional BKS trust store stream.
 * It also starts a daemon thread that periodically evicts expired and idle pooled connections. The
 * connection manager's shutdown also stops that thread, so the monitor lives only as long as the
 * pool. Callers get a CloseableHttpClient, or null if any setup step throws.
 */
package com.ralnoria.operation_sys_client;

import ch.boye.httpclientandroidlib.Consts;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.config.ConnectionConfig;
import ch.boye.httpclientandroidlib.config.MessageConstraints;
import ch.boye.httpclientandroidlib.config.Registry;
import ch.boye.httpclientandroidlib.config.RegistryBuilder;
import ch.boye.httpclientandroidlib.config.SocketConfig;
import ch.boye.httpclientandroidlib.conn.ConnectionKeepAliveStrategy;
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
	//配置https信任的证书
	private  HttpClientHelper(){
		
	}
	/**
	 * Synchronized on the class, so concurrent calls build clients one at a time, and each call
	 * creates its own pool and monitor thread. The stream is read only when both it and pass are
	 * non-null. On any exception the stack trace is printed and null is returned.
	 */
	public static synchronized CloseableHttpClient CreateHttpClient(InputStream truestStorage,String pass){
		CloseableHttpClient httpClient = null;
		try {
			// If no provider offers the BKS type, this throws and the method returns null.
			KeyStore mykeystore=KeyStore.getInstance("BKS");
			boolean hasTrustStore = truestStorage!=null && pass!=null;
			if(!hasTrustStore){
				// A KeyStore must be loaded before use, so without a trust store it is initialised
				// empty.
				mykeystore.load(null,null);
			}else{
			mykeystore.load(truestStorage,pass.toCharArray());
			}

			// 有信任库时只信任其中的证书, 否则使用系统默认的信任证书
			SSLContext sslcontext = SSLContexts.custom()  
	                .useTLS()  
	                .loadTrustMaterial(hasTrustStore ? mykeystore : null)
	                .build(); 
			
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext,new MyHostnameVeriifer2() );
			RegistryBuilder<ConnectionSocketFactory> rbtemp = RegistryBuilder.<ConnectionSocketFactory>create()
				    .register("http", PlainConnectionSocketFactory.INSTANCE)
				    .register("https", sslsf);
			Registry<ConnectionSocketFactory> socketFactoryRegistry=rbtemp.build();
			// A one-element array lets the anonymous manager below refer to the monitor, which can
			// only be created after the manager exists. The null check covers shutdown before the
			// monitor is assigned.
			final IdleConnectionMonitorThread[] monitorRef = new IdleConnectionMonitorThread[1];
			PoolingHttpClientConnectionManager connMrg=new PoolingHttpClientConnectionManager(socketFactoryRegistry){
				@Override
				public void shutdown() {
					super.shutdown();
					if (monitorRef[0] != null) {
						monitorRef[0].shutdown();
					}
				}
			};
			          	// Responses with more than 200 headers are rejected while parsing.
			          	MessageConstraints messageConstraints = MessageConstraints.custom() 
			          		               .setMaxHeaderCount( 200 ) 
			          		               .build(); 
			         // Create connection configuration 
			          	ConnectionConfig connectionConfig = ConnectionConfig.custom() 
			          		                .setMalformedInputAction(CodingErrorAction. IGNORE ) 
			          		                .setUnmappableInputAction(CodingErrorAction. IGNORE ) 
			          		                .setCharset(Consts. UTF_8 ) 
			          		                .setMessageConstraints( messageConstraints ) 
			          		                .build(); 
			         // Undecodable or unmappable bytes are dropped instead of raising an error,
			         // with UTF-8 as the charset.
			         connMrg.setDefaultConnectionConfig( connectionConfig ); 
			         connMrg.setDefaultSocketConfig(SocketConfig.custom().setTcpNoDelay(true).build());
			         // Caps the pool at 32 open connections across all routes.
			         connMrg.setMaxTotal(32);
			         ConnectionKeepAliveStrategy kas = new DefaultConnectionKeepAliveStrategy(){
			        	 public long getKeepAliveDuration(HttpResponse response, HttpContext context) {  
				                long keepAlive = super.getKeepAliveDuration(response, context);  
				                // The default strategy returns -1 when the response gives no
				                // keep-alive timeout. Such connections are then kept for 15*1000 =
				                // 15000 ms instead of indefinitely.
				                if (keepAlive == -1) {  
				                    keepAlive = 15*1000;  
				                }  
				                return keepAlive;  
				            }
			         };
			         httpClient=HttpClientBuilder.create()
		                .setKeepAliveStrategy(kas)
		                .setConnectionManager(connMrg)
		                .build();
			         IdleConnectionMonitorThread monitor = new IdleConnectionMonitorThread(connMrg);
			         // As a daemon, the monitor never keeps the JVM running on its own.
			         monitor.setDaemon(true);
			         monitorRef[0] = monitor;
			         monitor.start();
														
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpClient;
    }
	
	public  static class IdleConnectionMonitorThread extends Thread {
		    
		    private final HttpClientConnectionManager connMgr;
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
		                    // Wakes every 5 s, or earlier when shutdown() calls notifyAll. The
		                    // flag is rechecked only after the sweep, so one last sweep runs after
		                    // shutdown. An interrupt ends the loop silently.
		                    wait(5000);
		                    // Close expired connections
		                    connMgr.closeExpiredConnections();
		                    // Optionally, close connections
		                    // that have been idle longer than 30 sec
		                    connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
		                }
		            }
		            }
		            catch (InterruptedException ex) {
		            // terminate
		        }
		    }
		    
		    public void shutdown() {
		        // The flag is volatile and set before notifyAll, so the woken thread sees it when
		        // the loop rechecks.
		        shutdown = true;
		        synchronized (this) {
		            notifyAll();
		        }
		    }
		    
	}
}
