/*
 * An Apache HttpClient SSLSocketFactory subclass whose two createSocket overrides hand out sockets
 * from a TLS context of its own rather than the parent's. The constructor builds a trust-manager
 * factory from the given keystore and wraps it in an anonymous X509TrustManager. That wrapper
 * becomes the only trust manager of the context. Server certificate checks go to the first
 * X509TrustManager the factory yields.
 */
package com.ralnoria.cam_ctrl;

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
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * Field initializers run after super(truststore) and before the constructor body, so the
     * context exists when the body calls init on it; getInstance can throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException
    {
        // The parent builds its own context from the keystore, but the two overrides below take
        // their sockets from sslContext instead.
        super(truststore);

        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The given keystore supplies the trust anchors that the delegated server check will
        // accept.
        tmf.init(truststore);

        TrustManager tm = new X509TrustManager()
        {
            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType
            ) throws CertificateException
            {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType
            ) throws CertificateException
            {
                // Logs the auth type at error level on every server handshake check.
                Log.e("myu", "checkServerTrusted authType" + authType);
                // Only the first X509TrustManager is consulted; if its check throws, the
                // CertificateException propagates and the handshake fails.
                for (TrustManager t : tmf.getTrustManagers()) {
                    if (t instanceof X509TrustManager) {
                        ((X509TrustManager) t).checkServerTrusted(chain, authType);
                        return;
                    }
                }
                // Reached only when the factory yields no X509TrustManager at all.
                throw new CertificateException("No X509TrustManager available");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                return null;
            }
        };

        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // provider pick its default.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException
    {
        // Layers TLS over an already connected socket; when autoClose is true, closing the TLS
        // socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,autoClose);
    }

    @Override
    public Socket createSocket() throws IOException
    {
        // Returns an unconnected socket that the caller connects later.
        return sslContext.getSocketFactory().createSocket();
    }
}
