/*
 * Registers the app's connection options with the connection manager and installs the HTTP backup
 * client settings. init runs configure, then configureTimeouts. configure wires in two factory
 * methods: each user connection gets stats and UA tracking listeners, and each broadcast
 * connection gets SA tracking, stats and backup listeners. Both UA and SA address lookups go
 * through pickAddress, which uses one round-robin counter for every host list.
 */
package app.connection;

import app.context.AppContext;
import app.util3.CollectionUtils;
import app.conn.config.ConnTimeouts;
import app.conn.config.SaBackupUrls;
import app.conn.config.SaHostRegistry;
import app.conn.config.UaHosts;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;
import app.App;
import conn.ConnectionOptions;
import app.conn.broadcast.BroadcastConnection;
import i.j.a.g.address.ConnSocketAddress;
import app.link.client.conn.config.ConnectionConfig;
import protocol.codes.HeaderConstants;
import i.j.a.g.strategy.SimpleConnectStrategy;
import backup.http.SaBackupConfig;
import backup.http.SaBackupManager;
import channel.stats.ConnectionStats;
import app.ua.BaseConnection;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接初始化
 */
public class ConnectionSetup {
    public static final ConnectionConfig appKey = ConnectionConfig.of(200043L);

    /**
     * 初始化conn配置
     */
    public static void configure() {
        ConnectionOptions options = new ConnectionOptions(appKey, HeaderConstants.magicCode);
        options.userFactory = ConnectionSetup::createUserConnection;
        options.broadcastFactory = ConnectionSetup::createBroadcastConnection;
        options.ignoreInterval = ConnTimeouts.ignoreIntervalTimeout.get();
        options.heartbeatInterval = 120;
        // 超时
        options.uaConnectTimeoutMs = ConnTimeouts.uaConnectTimeout.get() * 1000;
        options.saConnectTimeoutMs = ConnTimeouts.saConnectTimeout.get() * 1000;
        // 用户连接超时
        options.uaHandshakeTimeoutMs = ConnTimeouts.uaHandshakeTimeout.get() * 1000;
        options.uaLoginTimeoutMs = ConnTimeouts.uaLoginTimeout.get() * 1000;
        // 订阅连接超时
        options.saSubscribeTimeoutMs = ConnTimeouts.saSubscribeTimeout.get() * 1000;

        // Host lists are read on each supplier call rather than captured now. SA lookups choose
        // their list by the slot argument.
        options.uaAddressSupplier = () -> pickAddress(UaHosts.getUaHosts());
        options.saAddressFunction = (slot) -> pickAddress(SaHostRegistry.getHosts(slot));

        // Logger config
        options.configJsonSupplier = () -> ConnConfigManager.config().toJson();
        options.logger = new LogAdapter();
        App.connectionManager().register(AppContext.getContext(), options);
    }

    /**
     * 带日志http客户端 配置
     */
    public static void configureTimeouts() {
        // Backup URLs are resolved through SaBackupUrls on demand. The channel factory wraps the
        // default factory in LoggingProvider, so every backup post passes through its post method.
        SaBackupConfig conf = new SaBackupConfig(SaBackupUrls::getBackupUrl);

        conf.connectTimeoutMs = ConnTimeouts.saHttpConnectTimeout.get() * 1000;
        conf.readTimeoutMs = ConnTimeouts.saHttpReadTimeout.get() * 1000;
        conf.channelFactory = new LoggingProvider(SaBackupConfig.DEFAULT_FACTORY);

        SaBackupConfig.setInstance(conf);
    }

    /**
     * 初始化
     */
    public static void init() {
        configure();
        configureTimeouts();
    }

    /**
     * rr策略
     */
    public static final AtomicInteger roundRobinCounter = new AtomicInteger(0);

    /**
     * Returns null when CollectionUtils reports the list empty. Otherwise it advances the shared
     * counter and takes it modulo the list size. The first call yields 1, so with three hosts
     * successive calls pick indices 1, 2, 0, 1. UA and SA lookups share the counter, so rotating
     * one list also shifts the other.
     */
    public static ConnSocketAddress pickAddress(List<ConnSocketAddress> addresses) {
        if (CollectionUtils.isEmpty(addresses)) return null;
        return addresses.get(roundRobinCounter.incrementAndGet() % addresses.size());
    }

    /**
     * 创建广播连接
     */
    public static BroadcastConnection createBroadcastConnection(ConnectionConfig config) {
        BroadcastConnection connection = new BroadcastConnection(config);
        connection.setDialer(new SimpleConnectStrategy());
        connection.addListener(new SaConnTracker());
        // The stats label embeds the connection's identity hash in hex, such as
        // BroadcastConnection@0x1b6d3586, which tells broadcast connections apart. User
        // connections all share one fixed label.
        connection.addListener(new ConnectionStats("BroadcastConnection@0x" + Integer.toHexString(System.identityHashCode(connection))));
        connection.addListener(new SaBackupManager(connection));
        return connection;
    }

    /**
     * 创建用户连接
     */
    public static BaseConnection createUserConnection(ConnectionConfig config, boolean withHandshake) {
        BaseConnection connection = BaseConnection.create(config, withHandshake);
        connection.setDialer(new SimpleConnectStrategy());
        connection.addListener(new ConnectionStats("UserConnection"));
        connection.addListener(new UaConnTracker());
        return connection;
    }

}
