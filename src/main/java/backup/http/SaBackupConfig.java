/*
 * Holds process-wide settings for the HTTP backup path in one static instance that SaBackupManager
 * and HttpBackupChannel read: the resolver from slot to URL, the connect and read timeouts, and
 * the factory that creates the channel used to post.
 */
package backup.http;

import app.conn.util.Checks;
import app.conn.util.Log2;

import java.util.concurrent.TimeUnit;

import java.util.function.Function;
import java.util.function.Supplier;

public class SaBackupConfig {
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(3);
    /**
     * The defaults come to 3000 ms to connect and 120000 ms to read.
     */
    public static final int DEFAULT_READ_TIMEOUT_MS = (int) TimeUnit.MINUTES.toMillis(2);

    public static final Supplier<BackupChannel> DEFAULT_FACTORY = HttpBackupChannel::new;

    public static volatile SaBackupConfig instance;

    public static SaBackupConfig getInstance() {
        Checks.checkState(instance != null);
        return instance;
    }

    public static BackupChannel getChannel() {
        // The factory runs on every call, so with DEFAULT_FACTORY each backup request gets a new
        // HttpBackupChannel.
        return getInstance().channelFactory.get();
    }

    public static void setInstance(SaBackupConfig config) {
        Log2.info("SaBackupConfig", "new config: " + config);
        instance = config;
    }

    // (slot) -> backup server url
    public final Function<Integer, String> serverResolver;
    public int connectTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MS;
    public int readTimeoutMs = DEFAULT_READ_TIMEOUT_MS;
    public Supplier<BackupChannel> channelFactory = DEFAULT_FACTORY;

    public SaBackupConfig(Function<Integer, String> serverResolver) {
        this.serverResolver = serverResolver;
    }

    @Override
    public String toString() {
        return "SaBackupConfig{" +
                "connectTimeoutInMills=" + connectTimeoutMs +
                ", readTimeoutInMills=" + readTimeoutMs +
                ", httpChannelFactory=" + channelFactory +
                ", getServer=" + serverResolver +
                '}';
    }
}
