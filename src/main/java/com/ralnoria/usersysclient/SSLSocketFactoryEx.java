/*
 * Apache legacy SSLSocketFactory whose sockets come from its own TLS context. That context trusts
 * the given key store through the platform's default TrustManagerFactory, wrapped in a trust
 * manager that logs authType and then delegates every check. The layered createSocket also runs
 * the inherited hostname verifier on the new socket.
 */
package com.ralnoria.usersysclient;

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

class SSLSocketFactoryEx extends SSLSocketFactory {
	/**
	 * Created before the constructor body runs; a missing TLS provider surfaces as the
	 * constructor's NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryEx(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);
		X509TrustManager found = null;
		// The first X509TrustManager found is used. If none is found, construction fails with
		// KeyStoreException.
		for (TrustManager candidate : tmf.getTrustManagers()) {
			if (candidate instanceof X509TrustManager) {
				found = (X509TrustManager) candidate;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		final X509TrustManager delegate = found;

		TrustManager tm = new X509TrustManager() {
			@Override
			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				Log.e("myu", "checkServerTrusted authType" + authType);
				delegate.checkServerTrusted(chain, authType);
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				delegate.checkClientTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return delegate.getAcceptedIssuers();
			}
		};

		// Null key managers mean no client certificate is offered. Null randomness selects the
		// default source.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
							   boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// verify throws when the host does not match, so a mismatched socket is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket; no hostname check happens on this path.
		return sslContext.getSocketFactory().createSocket();
	}
}
