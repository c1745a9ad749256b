/*
 * Extends the Apache HttpClient SSLSocketFactory so its sockets come from a separate TLS
 * SSLContext. That context's single trust manager forwards every check to the platform's default
 * X509 trust manager and logs the auth type on each server check. The constructor initializes
 * sslContext, so it must finish before any socket is made. The layered createSocket wraps an
 * existing socket and then runs the inherited hostname verifier. The no-argument overload returns
 * an unconnected socket from the same context.
 */
package com.ralnoria.pcs;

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
    SSLContext sslContext = SSLContext.getInstance("TLS");
    public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The superclass is built with the given truststore, but both overridden createSocket
        // methods draw sockets from sslContext instead. The superclass still supplies
        // getHostnameVerifier.
        super(truststore);
        // validate against the platform's default trust store
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Only the first trust manager is used, and the cast assumes it is an X509TrustManager.
        final X509TrustManager defaultTm = (X509TrustManager) factory.getTrustManagers()[0];
        // Changes nothing about the verdict: each method delegates to defaultTm, so an untrusted
        // chain still throws CertificateException.
        TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain,
                    String authType) throws CertificateException {
                defaultTm.checkClientTrusted(chain, authType);
            }
            public void checkServerTrusted(X509Certificate[] chain,
                    String authType) throws CertificateException {
            	Log.e("myu", "checkServerTrusted authType"+authType);
                defaultTm.checkServerTrusted(chain, authType);
            }
            public X509Certificate[] getAcceptedIssuers() {
                return defaultTm.getAcceptedIssuers();
            }
        };
        // No key managers are given, so no client certificate is offered, and a null SecureRandom
        // leaves the default source in place.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }
    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,autoClose);
        // Runs after the SSL socket is created. A host that does not match makes verify throw, so
        // the socket is not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket. No hostname check is made here.
        return sslContext.getSocketFactory().createSocket();
    }
}
