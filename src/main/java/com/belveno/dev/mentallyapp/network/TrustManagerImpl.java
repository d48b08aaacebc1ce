/*
 * Wraps the first X509TrustManager that the platform's default TrustManagerFactory builds for the
 * given key store, and forwards all three checks to it unchanged.
 */
package com.belveno.dev.mentallyapp.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates against the given key store, or the system's trusted ones when it
 * is null.
 */
public class TrustManagerImpl implements X509TrustManager {

    private X509TrustManager trustManager;

    public TrustManagerImpl(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory fall back to the system's default trust store.
        factory.init(keyStore);
        // The loop stops at the first X509 manager; any later managers the factory returns are
        // ignored.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                return;
            }
        }
        // Throwing here means no instance is ever built with a null delegate.
        throw new KeyStoreException("No X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException from the delegate propagates unchanged and rejects the
        // connection.
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
