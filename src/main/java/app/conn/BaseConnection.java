/*
 * Base for one client socket connection built on Netty. connect builds a Bootstrap on a shared
 * one-thread event loop group and hands it to the dialer. initPipeline installs codec, timeout and
 * state handlers, and the state handler turns channel callbacks into calls on registered
 * ConnListeners. The live ChannelHandlerContext and the closed flag are written under the object's
 * monitor, and gid is volatile. Outgoing data goes through newPacket or sendJson, then send, which
 * reports through ConnectCallback. shutdown is terminal: it sets closed, cancels the dialer,
 * closes the channel and fires onStop; after that, guarded dispatches and reconnect return early
 * and connect fails its state check.
 */
package app.conn;

import android.text.TextUtils;

import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.uint.UInt16;

import app.App;
import i.j.a.g.address.ConnSocketAddress;
import i.j.a.g.codec.PacketEncoder;
import i.j.a.g.codec.PacketFrameDecoder;
import protocol.codes.FrameTypes;
import protocol.codes.MsgFlags;
import protocol.codes.ResultCodes;
import app.conn.reconnect.BackoffConfig;
import app.conn.reconnect.ReconnectStrategy;
import i.j.a.g.strategy.ConnectStrategy;
import i.j.a.g.strategy.SimpleConnectStrategy;
import app.link.client.conn.config.ConnectionConfig;
import app.conn.util.Checks;
import app.conn.util.Log2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConnection {
    /**
     * Static, so every connection instance shares this single-threaded group: all their channel
     * I/O and pipeline callbacks run on one thread, and nothing in this class shuts it down.
     */
    public static final EventLoopGroup CHANNEL_KEY = new NioEventLoopGroup(1);
    public final ConnectionConfig userId;
    public final UInt16 version;
    /**
     * Performs the actual dial in connect and answers isConnecting; shutdown cancels it under the
     * lock.
     */
    public volatile ConnectStrategy dialer = new SimpleConnectStrategy();
    public volatile ReconnectStrategy reconnectStrategy;
    /**
     * Last frame passed to onFrameSent, read back through getLastFrame.
     */
    public volatile ConnSocketAddress lastFrame;
    /**
     * Empty means no gid, and buildRequestBody then leaves request bodies untouched; it is cleared
     * whenever the channel goes inactive.
     */
    public volatile String gid = "";
    /**
     * Written only inside synchronized blocks and read through synchronized isClosed or locked
     * blocks; nothing in this class resets it to false.
     */
    public boolean closed = false;
    /**
     * Copy-on-write, so listeners can be added or removed from any thread while a dispatch
     * iterates over a snapshot.
     */
    public final List<ConnListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set on channel activation and nulled by closeChannel; null means there is no usable
     * connection and send fails with -1.
     */
    public ChannelHandlerContext channel;

    public interface ConnectCallback {
        /*
         * errorCode
         * -1: channel is not active
         * -2: sending failed
         */
        void onFailure(int errorCode, Throwable cause);

        void onSuccess();
    }

    /**
     * The default back-off strategy is attached during construction, before any subclass
     * constructor body has run, so attach sees subclass fields still unset.
     */
    public BaseConnection(ConnectionConfig userId, UInt16 version) {
        this.userId = userId;
        this.version = version;
        setReconnectStrategy(newBackoffConfig());
    }

    /**
     * Stores the context under the lock so it cannot race with shutdown. If the connection is
     * already closed, the context is dropped and no listener hears onConnect. Listeners are called
     * outside the lock.
     */
    public void onChannelActive(ChannelHandlerContext channel) {
        synchronized (this) {
            if (this.closed) {
                return;
            }
            this.channel = channel;
        }
        Checks.forEach(this.listeners, listener -> runSafely(listener::onConnect));
    }

    /**
     * Clearing gid means requests on the next channel carry no gid or clientId until setGid is
     * called again.
     */
    public void onChannelInactive() {
        if (isClosed()) {
            return;
        }
        synchronized (this) {
            setGid("");
        }
        Checks.forEach(this.listeners, listener -> runSafely(listener::onInactive));
    }

    public void dispatchPacket(Packet packet) {
        if (isClosed()) {
            return;
        }
        // Each listener is wrapped in runSafely, so an exception from one listener is logged and
        // reported through onError rather than thrown out of the dispatch.
        Checks.forEach(this.listeners, listener -> runSafely(() -> listener.onPacket(packet)));
    }

    /**
     * Unlike the guarded dispatches, this one ignores closed and does not wrap listeners in
     * runSafely, so a listener exception is not caught here.
     */
    public void dispatchFrame(ConnSocketAddress frame, long timestamp) {
        Checks.forEach(this.listeners, listener -> listener.onFrame(frame, timestamp));
    }

    /**
     * Listeners hear the failure first; reconnect then returns at once if the connection has been
     * shut down.
     */
    public void onConnectFailed(Throwable cause, long elapsed) {
        Checks.forEach(this.listeners, listener -> listener.onConnectFailed(cause, elapsed));
        reconnect("connect failed");
    }

    /**
     * Fires onStart with no closed check. Heartbeat starts its periodic checks here, so listeners
     * must be added before this is called.
     */
    public void dispatchStart() {
        Checks.forEach(this.listeners, ConnListener::onStart);
    }

    public void onFrameSent(ConnSocketAddress frame, long timestamp) {
        this.lastFrame = frame;
        Checks.forEach(this.listeners, listener -> listener.onFrameSent(frame, timestamp));
    }

    /**
     * Not wrapped in runSafely, so an exception thrown by onError escapes, even when this is
     * called from runSafely itself.
     */
    public void dispatchError(Throwable cause) {
        if (isClosed()) {
            return;
        }
        Checks.forEach(this.listeners, listener -> listener.onError(cause));
    }

    /**
     * Expects closed to be set already, which shutdown does before calling this. Listeners are
     * cleared after onStop, so a stopped connection keeps no references to them.
     */
    public void dispatchStop() {
        synchronized (this) {
            Checks.checkArgument(this.closed);
        }
        Checks.forEach(this.listeners, ConnListener::onStop);
        this.listeners.clear();
    }

    public void dispatchEvent(Object evt) {
        if (isClosed()) {
            return;
        }
        Checks.forEach(this.listeners, listener -> runSafely(() -> listener.onEvent(evt)));
    }

    /**
     * Overridable Bootstrap options: Nagle's algorithm off, TCP keep-alive on, and a 5000 ms
     * connect timeout.
     */
    public void applyOptions(io.netty.bootstrap.Bootstrap bootstrap) {
        bootstrap.option(ChannelOption.TCP_NODELAY, Boolean.valueOf(true));
        bootstrap.option(ChannelOption.SO_KEEPALIVE, Boolean.valueOf(true));
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
    }

    /**
     * Handlers added here sit after PacketFrameDecoder, so on the inbound path they see its
     * decoded output before the state handler does.
     */
    public void addDecoderHandlers(io.netty.channel.ChannelPipeline pipeline) {
    }

    /**
     * Handlers added here sit after PacketEncoder. Outbound events run from tail to head, so these
     * process a message before PacketEncoder does.
     */
    public void addEncoderHandlers(io.netty.channel.ChannelPipeline pipeline) {
    }

    /**
     * Order matters. Outbound writes pass through any subclass encoders, then PacketEncoder, then
     * the 5 s write timeout. Inbound data goes through PacketFrameDecoder and any subclass
     * decoders, then the state handler, which only accepts Packet objects, and last the read
     * timeout.
     */
    public final void initPipeline(io.netty.channel.ChannelPipeline pipeline) {
        pipeline.addLast("inke-write-timeout", new io.netty.handler.timeout.WriteTimeoutHandler(5L, TimeUnit.SECONDS));
        pipeline.addLast("inke-Encoder", new PacketEncoder());
        addEncoderHandlers(pipeline);
        pipeline.addLast("inke-Decoder", new PacketFrameDecoder());
        addDecoderHandlers(pipeline);
        pipeline.addLast("inke-watch-conn-state", newStateHandler());
        pipeline.addLast("inke-read-timeout", new io.netty.handler.timeout.ReadTimeoutHandler(App.readTimeoutSeconds(), TimeUnit.SECONDS));
    }

    /**
     * The reason is logged even when closed. The current channel is closed before reconnectNow, so
     * the strategy starts with no channel held.
     */
    public final void reconnect(String reason) {
        Log2.info("InkeConnection", "reconnect, reason: " + reason);
        if (isClosed()) {
            return;
        }
        closeChannel();
        this.reconnectStrategy.reconnectNow();
    }

    public void addListener(ConnListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Catches Exception only; Errors pass through uncaught.
     */
    public final void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            Log2.error("InkeConnection", "exception caught", e);
            dispatchError(e);
        }
    }

    /**
     * Error codes follow ConnectCallback: -1 when no active context is held, -2 when the write
     * future fails or writeAndFlush throws. On a normal write, the callback runs when the future
     * completes rather than before this method returns.
     */
    public void send(Packet packet, ConnectCallback callback) {
        ChannelHandlerContext activeChannel = getChannel();
        if (activeChannel == null || !Checks.isActive(activeChannel)) {
            callback.onFailure(-1, new InkeConnException("connect is not alive"));
            return;
        }
        try {
            activeChannel.writeAndFlush(packet).addListener(future -> {
                if (future.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(-2, future.cause());
                }
            });
        } catch (Exception cause) {
            callback.onFailure(-2, cause);
        }
    }

    /**
     * buildRequestBody may add gid and clientId to the caller's body, so the passed JSONObject is
     * changed in place. The JSON goes into text, and body stays empty.
     */
    public void sendJson(UInt16 cmd, JSONObject body, ConnectCallback callback) {
        String requestBody = buildRequestBody(body);
        Packet packet = newPacket(cmd);
        packet.text = requestBody;
        send(packet, callback);
    }

    public abstract ConnSocketAddress createFrame();

    public void setDialer(ConnectStrategy dialer) {
        this.dialer = dialer;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * Each call makes a new BackoffConfig; the constructor installs it as the reconnect strategy.
     */
    public final BackoffConfig newBackoffConfig() {
        return new BackoffConfig(400, 1.5f, 2000);
    }

    /**
     * attach links the strategy back to this connection; a replaced strategy is not detached here.
     */
    public void setReconnectStrategy(ReconnectStrategy reconnect) {
        this.reconnectStrategy = reconnect;
        reconnect.attach(this);
    }

    /**
     * Setting closed under the lock means a later onChannelActive cannot store a new context.
     * closeChannel and dispatchStop then run outside the lock.
     */
    public void shutdown() {
        synchronized (this) {
            this.closed = true;
            this.dialer.cancel();
        }
        closeChannel();
        dispatchStop();
    }

    public void removeListener(ConnListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Returns a fresh handler for each pipeline. Each callback calls super first so the event
     * keeps moving down the pipeline, then notifies this connection.
     */
    public final ChannelHandler newStateHandler() {
        return new SimpleChannelInboundHandler<Packet>() {
            @Override
            public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                super.channelInactive(ctx);
                BaseConnection.this.onChannelInactive();
            }

            @Override
            public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
                super.userEventTriggered(ctx, evt);
                BaseConnection.this.dispatchEvent(evt);
            }

            @Override
            public void channelActive(ChannelHandlerContext context) throws Exception {
                super.channelActive(context);
                BaseConnection.this.onChannelActive(context);
            }

            @Override
            public void channelRead0(ChannelHandlerContext ctx, Packet msg) {
                BaseConnection.this.dispatchPacket(msg);
                // Forwarding the packet lets the read timeout handler behind this one see traffic;
                // without it that handler would time out even on a busy channel.
                ctx.fireChannelRead(msg);
            }

            @Override
            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                super.exceptionCaught(ctx, cause);
                BaseConnection.this.dispatchError(cause);
            }
        };
    }

    /**
     * Same envelope as buildRequestBody but for an array, with no gid or clientId added; a
     * JSONException from put is rethrown unchecked.
     */
    public String wrapBusBuf(JSONArray json) {
        try {
            JSONObject protocol = new JSONObject();
            protocol.put("uid", this.userId.value);
            protocol.put("bus_buf", json);
            return protocol.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * gid and clientId are added only when json is non-null and gid is non-empty. Example: with
     * gid "g1" and body {"a":1}, the result is uid set to userId.value and bus_buf
     * {"a":1,"gid":"g1","clientId":...}. With gid "" the body goes in unchanged.
     */
    public String buildRequestBody(JSONObject json) {
        try {
            if (!(json == null || TextUtils.isEmpty(this.gid))) {
                json.put("gid", this.gid);
                json.put("clientId", Checks.clientId(this.userId.value));
            }
            JSONObject protocol = new JSONObject();
            protocol.put("uid", this.userId.value);
            protocol.put("bus_buf", json);
            return protocol.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * Throws through the state check once shut down. It returns early while a channel is active or
     * the dialer is connecting, so repeated calls do not open parallel sockets. The finished
     * Bootstrap is handed to the dialer, which performs the connect.
     */
    public void connect(String reason) {
        Checks.checkStateWithMessage(!isClosed(), "has shutdown, should not connect");
        Log2.info("InkeConnection", "connect, reason: " + reason);
        if (isChannelActive() || isConnecting()) {
            StringBuilder sb = new StringBuilder();
            sb.append(getClass().getSimpleName());
            sb.append(" channel Active or isConnecting, no need to build new connection");
            Log2.warn("InkeConnection", sb.toString());
            return;
        }
        io.netty.bootstrap.Bootstrap bootstrap = new io.netty.bootstrap.Bootstrap();
        bootstrap.group(CHANNEL_KEY);
        applyOptions(bootstrap);
        bootstrap.channel(io.netty.channel.socket.nio.NioSocketChannel.class);
        bootstrap.handler(new ChannelInitializer<io.netty.channel.socket.SocketChannel>() {
            @Override
            public void initChannel(io.netty.channel.socket.SocketChannel ch) {
                io.netty.channel.ChannelPipeline pipeline = ch.pipeline();
                BaseConnection.this.initPipeline(pipeline);
            }
        });
        this.dialer.connect(bootstrap, this);
    }

    /**
     * Fills the header for an outgoing request: a sequence number from Checks.nextSeq, the App
     * session, this connection's version and user id, and an empty body. bodyLength keeps its
     * default 0, which matches the empty body for Packet.validate.
     */
    public Packet newPacket(UInt16 cmd) {
        Packet packet = new Packet();
        packet.mark = MsgFlags.typeNine;
        packet.basic = FrameTypes.typeZero;
        packet.version = this.version;
        packet.cmd = cmd;
        packet.session = App.session();
        packet.seq = Checks.nextSeq();
        packet.uid = this.userId;
        packet.resCode = ResultCodes.zeroCode;
        packet.body = Packet.EMPTY_BYTES;
        return packet;
    }

    /**
     * Waits at most 30 ms for disconnect, then starts close without waiting. The stored context is
     * cleared even when none was held.
     */
    public final void closeChannel() {
        io.netty.channel.ChannelOutboundInvoker activeChannel = getChannel();
        if (activeChannel != null) {
            activeChannel.disconnect().addListener(future -> Log2.debug("InkeConnection", "disconnect finished, " + future)).awaitUninterruptibly(30L, TimeUnit.MILLISECONDS);
            activeChannel.close().addListener(future -> Log2.debug("InkeConnection", "close finished, " + future));
        }
        synchronized (this) {
            this.channel = null;
        }
    }

    public void fireEvent(Object evt) {
        dispatchEvent(evt);
    }

    public ConnectionConfig getUserId() {
        return this.userId;
    }

    /**
     * Synchronized to pair with the locked writes to channel.
     */
    public synchronized ChannelHandlerContext getChannel() {
        return this.channel;
    }

    public ConnSocketAddress getLastFrame() {
        return this.lastFrame;
    }

    public String getGid() {
        return this.gid;
    }

    public boolean isChannelActive() {
        return Checks.isActive(getChannel());
    }

    public boolean isConnecting() {
        return this.dialer.isConnecting();
    }

    public synchronized boolean isClosed() {
        return this.closed;
    }
}
