/*
 * Runs one connection attempt. It reports the start and fails fast when there is no network or the
 * address is invalid. Otherwise it connects through the bootstrap and maps the outcome to the
 * success, cancellation or failure callback on the connection, passing the elapsed time. The
 * pending future is kept under the object lock so that cancel and isConnecting can act on it from
 * other threads.
 */
package i.j.a.g.strategy;

import com.wellara.conn.core.InkeConnException;

import app.conn.BaseConnection;
import i.j.a.g.address.ConnSocketAddress;
import app.conn.util.Checks;
import app.conn.util.Log2;

import io.netty.channel.ChannelFuture;

public class SimpleConnectStrategy implements ConnectStrategy {

    public ChannelFuture future;

    @Override
    public void connect(io.netty.bootstrap.Bootstrap bootstrap, BaseConnection connection) {
        final long start = Checks.now();
        connection.dispatchStart();

        if (!Checks.isNetworkConnected()) {
            Log2.warn("SimpleConnectStrategy", "网络未连接");
            InkeConnException exception = new InkeConnException("No Network");
            // Failures found before any connect attempt report an elapsed time of 0.
            connection.onConnectFailed(exception, 0L);
            return;
        }

        ConnSocketAddress socketAddress = connection.createFrame();
        if (!ConnSocketAddress.isValid(socketAddress)) {
            InkeConnException exception = new InkeConnException.InvalidConnAddressException("host invalid");
            connection.onConnectFailed(exception, 0L);
            return;
        }

        ChannelFuture future = bootstrap.connect(socketAddress.host, socketAddress.port).addListener(promise -> {
            long connectedTime = Checks.now() - start;
            if (promise.isSuccess()) {
                connection.onFrameSent(socketAddress, connectedTime);
            } else if (promise.isCancelled()) {
                connection.dispatchFrame(socketAddress, connectedTime);
            } else {
                connection.onConnectFailed(promise.cause(), connectedTime);
            }
        });
        // The field is written under the same lock that cancel and isConnecting hold when they
        // read it.
        synchronized (this) {
            this.future = future;
        }
    }

    @Override
    public synchronized void cancel() {
        Checks.cancelFuture(future);
    }

    @Override
    public synchronized boolean isConnecting() {
        return future != null && !future.isDone();
    }
}
