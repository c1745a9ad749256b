/*
 * Supplies TLS sockets for an Apache HttpClient connection from its own SSLContext. That context
 * uses one trust manager that logs the auth type on server checks and hands every check to the
 * platform default manager built from the given trust store. Both createSocket overrides draw from
 * this context. Only the layered one also runs the inherited hostname verifier.
 */
package com.ralnoria.arp.admin;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class SSLSocketFactoryEx extends SSLSocketFactory
{
	/**
	 * This initializer runs before the constructor body, so any NoSuchAlgorithmException surfaces
	 * through the constructor's throws clause.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryEx(KeyStore truststore)
		throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
	{
		super(truststore);

		// certificates are checked against the given trust store
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(truststore);
		// Only the first manager the factory returns is wrapped, and it is cast to
		// X509TrustManager.
		final X509TrustManager defaultManager = (X509TrustManager) factory.getTrustManagers()[0];

		TrustManager tm = new X509TrustManager() {

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				defaultManager.checkClientTrusted(chain, authType);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				Log.e("myu", "checkServerTrusted" + " authType" + authType);	
				defaultManager.checkServerTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return defaultManager.getAcceptedIssuers();
			}
		};

		// Null key managers mean no client certificate is offered; a null random source selects
		// the default.
		sslContext.init(null, new TrustManager[] {tm}, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
		throws IOException, UnknownHostException
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// verify throws an IOException on a host mismatch, so a socket for the wrong host is not
		// returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException
	{
		// Returns an unconnected socket without the hostname check done in the layered overload.
		return sslContext.getSocketFactory().createSocket();
	}
}
