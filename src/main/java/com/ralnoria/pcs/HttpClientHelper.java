/*
 * Builds a new Apache HttpClient on each call: plain http on port 80, and https on 443 through
 * SSLSocketFactoryEx over an empty key store. A thread-safe connection manager is shared by the
 * client's requests.
 */
package com.ralnoria.pcs;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

@SuppressWarnings("deprecation")
public class HttpClientHelper {
	private HttpClientHelper() {
		
	}
	
	// https 连接使用 SSLSocketFactoryEx (系统信任的证书)
	public static synchronized HttpClient getHttpClient() {
		HttpClient httpClient = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream and password creates an empty store; a KeyStore must be
			// loaded before it can be used.
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new SSLSocketFactoryEx(trustStore), 443));
			BasicHttpParams params = new BasicHttpParams();
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			// Failures are only printed, and the method then returns null.
			e.printStackTrace();
		}
		return httpClient;
	}
}
