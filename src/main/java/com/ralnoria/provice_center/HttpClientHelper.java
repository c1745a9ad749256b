/*
 * Builds a new Apache HttpClient on each call from a caller-given BKS trust store: plain http on
 * port 80, and https on 443 through SSLSocketFactoryEx. A thread-safe connection manager is shared
 * by the client's requests.
 */
package com.ralnoria.provice_center;

import java.io.InputStream;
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
	
	// https 连接使用 SSLSocketFactoryEx, 信任库为空时只加载空库
	public static synchronized HttpClient CreateHttpClient(InputStream keystore, String storepwd) {
		HttpClient httpClient = null;
		try {
			// BKS is the Bouncy Castle store type; where no provider offers it, getInstance throws
			// and null is returned.
			KeyStore trustStore = KeyStore.getInstance("BKS");
			if (null == keystore || null == storepwd) {
				trustStore.load(null, null);
			} else {
				// The stream is read but not closed here; a wrong password or a damaged store
				// throws, and null is returned.
				trustStore.load(keystore, storepwd.toCharArray());
			}
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new SSLSocketFactoryEx(trustStore), 443));
			BasicHttpParams params = new BasicHttpParams();
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			// Any failure is only printed, so callers must check for null.
			e.printStackTrace();
		}
		return httpClient;
	}
}
