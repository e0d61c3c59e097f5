/*
 * Builds once, at class load, an X509 trust manager from the default TrustManagerFactory set up
 * with a null KeyStore, meaning the platform's default trusted certificates, and a TLS SSLContext
 * that trusts through it alone.
 */
package app.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS context of the app's HTTP clients, checking servers against the platform's trusted
 * certificates.
 */
public final class SSLFactory {
    /**
     * Must be set before sslContext, since createContext reads xtm; in the other order it would
     * see null.
     */
    public static final X509TrustManager xtm = systemTrustManager();
    public static final SSLContext sslContext = createContext();

    private SSLFactory() {
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            // Any failure here escapes the static initializer, so the class fails to load.
            throw new IllegalStateException("no X509TrustManager");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext createContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered; a null SecureRandom picks
            // the default.
            context.init(null, new TrustManager[]{xtm}, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
