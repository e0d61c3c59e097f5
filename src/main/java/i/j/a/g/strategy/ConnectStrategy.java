package i.j.a.g.strategy;

import app.conn.BaseConnection;

/**
 * One connection attempt, whose outcome is reported through BaseConnection callbacks.
 */
public interface ConnectStrategy {

    /**
     * 连接到指定地址
     *
     * @param bootstrap  {@link io.netty.bootstrap.Bootstrap}
     * @param connection 连接 {@link BaseConnection}
     */
    void connect(io.netty.bootstrap.Bootstrap bootstrap, BaseConnection connection);

    /**
     * 连接过程中
     *
     * @return 如果连接过程中返回true, 否则返回false
     */
    boolean isConnecting();

    /**
     * 取消连接
     */
    void cancel();
}
