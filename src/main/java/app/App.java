package app;

import android.content.Context;

import com.wellara.conn.core.crypto.RsaKey;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.conn.broadcast.BroadcastConnection;
import app.link.client.conn.config.ConnectionConfig;
import app.ua.BaseConnection;
import conn.ConnectionOptions;
import conn.core.util.LogCallback;
import i.j.a.g.address.ConnSocketAddress;

import org.json.JSONObject;

/**
 * Process-wide state of the connection code: the options registered by ConnectionSetup, the
 * shared scheduler and the server's RSA key.
 */
public final class App {
    public static final Manager manager = new Manager();
    public static final RsaManager rsaManager = new RsaManager();
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "conn-scheduler");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Validates decoded packets when set.
     */
    public static volatile boolean debug = false;

    public static Manager connectionManager() {
        return manager;
    }

    /**
     * Throws until ConnectionSetup has registered the options.
     */
    public static ConnectionOptions config() {
        ConnectionOptions options = manager.options;
        if (options == null) {
            throw new IllegalStateException("connection options not registered");
        }
        return options;
    }

    public static Context context() {
        return manager.context;
    }

    public static LogCallback logger() {
        ConnectionOptions options = manager.options;
        return options == null ? null : options.logger;
    }

    public static ScheduledExecutorService scheduler() {
        return scheduler;
    }

    public static ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static ConnectionConfig session() {
        return config().appKey;
    }

    public static BaseConnection createConnection(ConnectionConfig config, boolean newVersion) {
        return config().userFactory.create(config, newVersion);
    }

    public static BroadcastConnection createBroadcastConnection(ConnectionConfig config) {
        return config().broadcastFactory.create(config);
    }

    public static ConnSocketAddress getSocketAddress() {
        return config().uaAddressSupplier.get();
    }

    public static ConnSocketAddress getAddress(int slot) {
        return config().saAddressFunction.apply(slot);
    }

    /**
     * Seconds between heartbeats, the same for user and broadcast connections.
     */
    public static long getHeartbeatSettings() {
        return config().ignoreInterval;
    }

    public static long getHeartbeatConfig() {
        return config().ignoreInterval;
    }

    public static int readTimeoutSeconds() {
        return config().heartbeatInterval;
    }

    public static int getChannelOption() {
        return config().uaConnectTimeoutMs;
    }

    public static int getChannelOptionValue() {
        return config().saConnectTimeoutMs;
    }

    /**
     * Handshake reply timeout, ms.
     */
    public static long executor() {
        return config().uaHandshakeTimeoutMs;
    }

    /**
     * Login reply timeout, ms.
     */
    public static long timeoutExecutor() {
        return config().uaLoginTimeoutMs;
    }

    /**
     * Subscribe reply timeout, ms.
     */
    public static long timeoutMillis() {
        return config().saSubscribeTimeoutMs;
    }

    /**
     * The login request's bus_buf; the uid travels in the envelope around it.
     */
    public static JSONObject loginBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("appkey", session().value);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
        return body;
    }

    public static RsaManager rsaManager() {
        return rsaManager;
    }

    public static final class Manager {
        public volatile Context context;
        public volatile ConnectionOptions options;

        /**
         * A later call replaces the options, so changed settings apply to the next connection.
         */
        public void register(Context context, ConnectionOptions options) {
            this.context = context;
            this.options = options;
        }
    }

    /**
     * Holds the server key the handshake encrypts with; the server replaces it when it expires.
     */
    public static final class RsaManager {
        public volatile RsaKey key;

        public RsaKey currentKey() {
            return key;
        }

        public void updateKey(RsaKey key) {
            this.key = key;
        }

        public byte[] encrypt(byte[] data) {
            return key.encrypt(data);
        }
    }
}
