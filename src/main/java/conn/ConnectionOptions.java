package conn;

import com.wellara.conn.core.uint.UInt16;

import java.util.function.Function;
import java.util.function.Supplier;

import app.conn.broadcast.BroadcastConnectionFactory;
import app.link.client.conn.config.ConnectionConfig;
import app.ua.ConnectionFactory;
import conn.core.util.LogCallback;
import i.j.a.g.address.ConnSocketAddress;

/**
 * What the connection code is set up with (see ConnectionSetup.configure). Times in seconds unless
 * the name ends in Ms.
 */
public class ConnectionOptions {
    public final ConnectionConfig appKey;
    public final UInt16 version;
    public ConnectionFactory userFactory;
    public BroadcastConnectionFactory broadcastFactory;
    /**
     * Seconds between two heartbeats.
     */
    public int ignoreInterval = 10;
    /**
     * Seconds without any inbound data before the channel is dropped.
     */
    public int heartbeatInterval = 120;
    public int uaConnectTimeoutMs = 10000;
    public int saConnectTimeoutMs = 10000;
    public int uaHandshakeTimeoutMs = 10000;
    public int uaLoginTimeoutMs = 10000;
    public int saSubscribeTimeoutMs = 10000;
    public Supplier<ConnSocketAddress> uaAddressSupplier;
    public Function<Integer, ConnSocketAddress> saAddressFunction;
    public Supplier<Object> configJsonSupplier;
    public LogCallback logger;

    public ConnectionOptions(ConnectionConfig appKey, UInt16 version) {
        this.appKey = appKey;
        this.version = version;
    }
}
