/*
 * Builds a new HttpClient on each call as a MyHttpClient over a thread-safe connection manager.
 * Plain http goes to port 80, and https goes to 443 through SSLSocketFactoryEx.
 */
package com.ralnoria.usersysclient;

import java.io.InputStream;
import java.security.KeyStore;

import my.fun.cam.lac110.MyHttpClient;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

@SuppressWarnings("deprecation")
public class HttpClientHelper {
	private HttpClientHelper() {
		
	}
	
	// https goes through SSLSocketFactoryEx with the given trust store (the platform's when none is
	// given); the client is a MyHttpClient, which the callers cast back.
	public static synchronized HttpClient CreateHttpClient(InputStream keystore, String storepwd) {
		HttpClient httpClient = null;
		try {
			// Stays null unless both the stream and the password are given, and in that case it is
			// handed to SSLSocketFactoryEx as null.
			KeyStore trustStore = null;
			if (null != keystore && null != storepwd) {
				trustStore = KeyStore.getInstance("BKS");
				// The stream is read but not closed here; a wrong password or a damaged BKS store
				// throws, and null is returned.
				trustStore.load(keystore, storepwd.toCharArray());
			}
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new SSLSocketFactoryEx(trustStore), 443));
			BasicHttpParams params = new BasicHttpParams();
			httpClient = new MyHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			// Failures are only printed, and null is returned.
			e.printStackTrace();
		}
		return httpClient;
	}
}
