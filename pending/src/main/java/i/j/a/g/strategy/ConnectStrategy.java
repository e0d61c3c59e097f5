package i.j.a.g.strategy;

import app.conn.BaseConnection;

/**
 * One connection attempt, whose outcome is reported through BaseConnection callbacks.
 */
public interface ConnectStrategy {

    /**
     * 连接到指定地址
     *
     * @param bootstrap  {@link l.a.a.c}
     * @param connection 连接 {@link BaseConnection}
     */
    void connect(l.a.a.c bootstrap, BaseConnection connection);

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
