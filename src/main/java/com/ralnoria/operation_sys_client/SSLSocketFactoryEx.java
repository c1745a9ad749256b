/*
 * Builds an Apache SSLSocketFactory whose sockets come from its own TLS context instead of the
 * superclass's context. Client and server certificate checks are passed to the first trust manager
 * built from the given key store. After creating a socket layered over an existing connection, it
 * checks the host name with the factory's verifier.
 */
package com.ralnoria.operation_sys_client;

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
     * Created when the object is built and initialised in the constructor with no key managers and
     * the default random source.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);
        // validate against the given trust store (system default when null)
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // Uses only the first trust manager returned and casts it to X509TrustManager.
        final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
        X509TrustManager tm = new X509TrustManager() 
        {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException 
            {
                defaultTm.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException 
            {
	            Log.e("myu", "checkServerTrusted authType" +authType);
	            // A CertificateException thrown here propagates and the TLS handshake fails.
	            defaultTm.checkServerTrusted(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() 
            {
                return defaultTm.getAcceptedIssuers();
            }
        };

        // A null key-manager argument means no client certificate is offered from this context.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
    {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws IOException when the host does not match, so the socket is not returned to
        // the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException 
    {
        // Returns an unconnected socket from the same context; no host name is checked here.
        return sslContext.getSocketFactory().createSocket();
    }
}
