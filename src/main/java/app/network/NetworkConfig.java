/*
 * Singleton holding shared network setup. It creates a preconfigured OkHttp client builder,
 * assembles the DNS config request URL from a resolved host plus shared query parameters and the
 * login session, and starts the tracker with a TrackerConfigImpl.
 */
package app.network;

import android.app.Application;

import com.galleza.soulmatch.GlobalUtilKt;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import common.support.core.http.params.AtomParamsManager;
import app.concurrent.ThreadPools;
import app.login.LoginManager;
import app.http.SSLFactory;
import app.log.Logger2;
import app.serviceinfo.HostConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class NetworkConfig {
  public static final NetworkConfig instance = new NetworkConfig();

    /**
     * Returns a builder rather than a client, so callers can still add interceptors before build.
     * TLS uses SSLFactory's context and trust manager, and the dispatcher runs calls on the shared
     * IO thread pool.
     */
    public final OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        SSLContext sslContext = SSLFactory.sslContext;
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        X509TrustManager trustManager = SSLFactory.xtm;
        builder = builder.sslSocketFactory(socketFactory, trustManager);
        ExecutorService executor = (ExecutorService) ThreadPools.IO_THREAD_POOL.get();
        builder = builder.dispatcher(new Dispatcher(executor));
        // Allows 10 s to connect and 20 s each for read and write.
        builder = builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder = builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder = builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        return builder;
    }

    /**
     * Rebuilt on every call, so a session that changes after login is picked up by the next
     * request.
     */
    public final String getDnsConfigUrl() {
        String baseUrl = HostConfig.getInstance().resolveUrl("LINK_TIME_GETCONFIG");
        String url = baseUrl + "?" + AtomParamsManager.getInstance().getAtomQuery() + "&session=" + LoginManager.getInstance().getSession();
        // 日志中只记录基础地址，不带会话参数
        Logger2.log(GlobalUtilKt.buildLogMessage("dns config url:" + baseUrl));
        return url;
    }

    /**
     * Takes the Application for tracker setup. TrackerConfigImpl reads each value from its source
     * whenever one of its getters is called.
     */
    public final void initTracker(Application application) {
        Trackers.getInstance().init(application, new TrackerConfigImpl());
    }

}
