/*
 * A connection bound to one live room id and one numeric slot, which takes its server address from
 * the slot and shares one de-duplication window per slot between its inbound and outbound pipeline
 * handlers. The constructor chains listeners for heartbeats, subscription results, forwarding each
 * packet to the broadcast dispatcher, and re-subscribing after a reconnect. Callers must give room
 * and slot through setChannel before connect; startSubscribe then sends the subscribe request once
 * the channel is active, and unsubscribe withdraws it.
 */
package app.conn.broadcast;

import android.text.TextUtils;
import android.util.SparseArray;

import app.App;
import app.conn.BaseConnection;
import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import i.j.a.g.codec.MessageBodyDecoder;
import app.link.client.conn.config.ConnectionConfig;
import app.conn.heartbeat.Heartbeat;
import app.dedup.DedupWindow;
import app.dedup.UniqueInboundHandler;
import app.dedup.UniqueOutboundHandler;
import conn.heartbeat.HeartbeatManager;
import app.subscribe.SubscribeHandler;
import app.subscribe.SubscribeResult;
import protocol.codes.CommandIds;
import protocol.codes.HeaderConstants;
import protocol.codes.MsgFlags;
import app.conn.util.Log2;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelOption;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastConnection extends BaseConnection {

    /**
     * Shared by all instances and keyed by slot, so a connection recreated for the same slot
     * reuses the same window; access goes through the synchronized getBufferForSlot because
     * SparseArray is not thread-safe.
     */
    public static SparseArray<DedupWindow> buffersBySlot = new SparseArray<>();

    public final String tag = "BroadcastConnection@0x" + Integer.toHexString(System.identityHashCode(this));
    public final SubscribeHandler subscription = new SubscribeHandler(this);
    /**
     * Both volatile because setChannel writes them, also from ConnectionHolder outside its lock,
     * while listener callbacks read them; slot -1 means unset and makes connect throw.
     */
    public volatile String liveId;
    public volatile int slot = -1;

    public BroadcastConnection(ConnectionConfig config) {
        super(config, HeaderConstants.magicCode);

        addListener(new HeartbeatManager(this, App.getHeartbeatConfig(), CommandIds.recvCode));

        addListener(subscription);

        addListener(new ConnListener() {
            @Override
            public void onPacket(Packet packet) {
                BroadcastDispatcher.getInstance().dispatch(packet);
            }
        });

        addListener(new Heartbeat(this));

        addListener(new ReconnectSubscriber());
    }

    /**
     * Creates the slot's window, constructed with 2000, on the first request; later calls for that
     * slot return the same window.
     */
    public static synchronized DedupWindow getBufferForSlot(int slot) {
        DedupWindow buffer = buffersBySlot.get(slot);
        if (buffer == null) {
            buffer = new DedupWindow(2000);
            buffersBySlot.put(slot, buffer);
        }
        return buffer;
    }

    @Override
    public void dispatchEvent(Object event) {
        // The base dispatch always runs first; the extra step only logs when a subscribe or check
        // action succeeds, and all other events pass through unchanged.
        super.dispatchEvent(event);

        if (event instanceof SubscribeResult) {
            SubscribeResult subscribeResult = (SubscribeResult) event;
            UInt16 opcode = subscribeResult.action;
            boolean valid = opcode == SubscribeHandler.SUBSCRIBE_ACTION || opcode == SubscribeHandler.CHECK_ACTION;
            if (subscribeResult.success && valid) {
                Log2.info(tag, "2. subscribe success, prepared for business. Oh Ye!");
            }
        }
    }

    @Override
    public void applyOptions(io.netty.bootstrap.Bootstrap builder) {
        super.applyOptions(builder);
        builder.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, App.getChannelOptionValue());
    }

    @Override
    public void addDecoderHandlers(io.netty.channel.ChannelPipeline pipeline) {
        super.addDecoderHandlers(pipeline);
        // Inbound handlers run in the order added, so the de-dup handler sees what the body
        // decoder emits; it shares the slot's window with the outbound handler added in
        // addEncoderHandlers.
        pipeline.addLast("inke-decode-body", new MessageBodyDecoder(this));
        pipeline.addLast("unique-msg", new UniqueInboundHandler(getCurrentBuffer()));
    }

    @Override
    public void addEncoderHandlers(io.netty.channel.ChannelPipeline pipeline) {
        super.addEncoderHandlers(pipeline);
        pipeline.addLast("reliable-support", new UniqueOutboundHandler(getCurrentBuffer()));
    }

    @Override
    public void connect(String name) {
        // Refuses to connect until setChannel has given a non-empty room id and a slot of zero or
        // more.
        if (TextUtils.isEmpty(liveId) || slot < 0) {
            throw new IllegalStateException("还没有设置liveId 和 slot");
        }

        super.connect(name);
    }

    @Override
    public Packet newPacket(UInt16 opcode) {
        Packet packet = super.newPacket(opcode);
        packet.mark = MsgFlags.typeOneThirtySeven;
        return packet;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getSlot() {
        return slot;
    }

    /**
     * 创建 订阅 消息 包
     */
    public Packet getSubscribeMessage() {
        return subscription.createSubscribeRequest(liveId);
    }

    public DedupWindow getCurrentBuffer() {
        return getBufferForSlot(slot);
    }

    public void setChannel(String liveId, int slot) {
        this.liveId = liveId;
        this.slot = slot;
    }

    @Override
    public ConnSocketAddress createFrame() {
        return App.getAddress(slot);
    }

    public void startSubscribe() {
        // Order matters: the pending flag is set before the listener is added, so a connect event
        // in between still subscribes; if the channel is already up no connect event will come, so
        // onConnect is called directly, and its compareAndSet keeps the two paths from subscribing
        // twice.
        fireEvent(BroadcastState.getInstance());

        subscribePending.set(true);
        addListener(reconnectListener);
        if (isChannelActive()) {
            reconnectListener.onConnect();
        }
    }

    public void sendSubscribe(ConnectCallback callback) {
        Packet packet = newPacket(CommandIds.fallbackCode);

        JSONObject json = new JSONObject();
        try {
            json.put("liveid", liveId);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }

        packet.headerJson = json.toString();
        send(packet, callback);
    }

    public void unsubscribe() {
        // Removing the one-shot listener first stops a later connect from subscribing; the
        // unsubscribe request itself is sent only while the channel is active.
        fireEvent(BroadcastPolicy.getInstance());
        removeListener(reconnectListener);
        if (!isChannelActive()) {
            return;
        }

        subscription.unsubscribe(liveId);
    }

    /**
     * Set by startSubscribe and cleared by the first onConnect that claims it, so each
     * startSubscribe yields at most one subscribe request.
     */
    private final AtomicBoolean subscribePending = new AtomicBoolean(false);

    public final ConnListener reconnectListener = new ConnListener() {
        @Override
        public void onConnect() {
            if (subscribePending.compareAndSet(true, false)) {
                Log2.info(tag, "1. channel active, start subscribe");
                subscription.subscribe(liveId);
            }
            removeListener(this);
        }

        @Override
        public void onInactive() {
            removeListener(this);
        }
    };

    /**
     * 重新连接之后需要重新发送订阅消息
     */
    public class ReconnectSubscriber implements ConnListener {
        /**
         * Stays false until the first inactive event, so the initial connect sends nothing here;
         * after a drop the next connect sends a check for the room and resets the flag, with both
         * methods synchronized so read and reset cannot interleave.
         */
        public volatile boolean wasDisconnected = false;

        @Override
        public synchronized void onConnect() {
            if (wasDisconnected) {
                Log2.info(tag, "reconnect success, need send Subscribe");
                subscription.check(liveId);
            }
            wasDisconnected = false;
        }

        @Override
        public synchronized void onInactive() {
            wasDisconnected = true;
        }
    }
}
