/*
 * Polls messages over HTTP while a broadcast connection cannot connect. A connect failure or a
 * BroadcastState event schedules a loop on the single SaBackup thread, starting four seconds
 * later. Each round encodes the connection's subscribe packet, posts it to the slot's server,
 * decodes the reply into packets, drops those the dedup window shared with the connection marks as
 * duplicates, and dispatches the rest. Connecting, stopping, a SubscribeResult or a
 * BroadcastPolicy cancels the loop, and the other listener callbacks are forwarded to ConnEvents.
 */
package backup.http;

import android.text.TextUtils;

import app.conn.ConnEvents;
import app.conn.ConnListener;
import app.conn.Packet;
import i.j.a.g.address.ConnSocketAddress;
import app.conn.broadcast.BroadcastConnection;
import app.conn.broadcast.BroadcastDispatcher;
import app.conn.broadcast.BroadcastPolicy;
import app.conn.broadcast.BroadcastState;
import i.j.a.g.codec.MessageBodyDecoder;
import i.j.a.g.codec.PacketEncoder;
import i.j.a.g.codec.PacketFrameDecoder;
import app.conn.util.Checks;
import app.conn.util.Log2;
import app.dedup.DedupWindow;
import app.dedup.UniqueInboundHandler;
import app.dedup.UniqueOutboundHandler;
import app.subscribe.SubscribeResult;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;
import java.util.function.Consumer;

/**
 * 连接失败后通过http备份拉取消息，连接恢复、关闭或收到相应事件时停止
 */
@SuppressWarnings("FieldCanBeLocal")
public class SaBackupManager implements ConnListener {
    /**
     * Static, so every manager shares this one thread. checkThread identifies it by the name
     * SaBackup, which confines the decoder, encoder and dedup handlers to one thread without
     * locking.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
            r -> new Thread(r, "SaBackup"));

    public final BroadcastConnection connection;

    // packet转换类
    public final PacketFrameDecoder decoder;
    public final PacketEncoder encoder;
    public final MessageBodyDecoder handler;

    // biz handler
    public final UniqueInboundHandler filter;
    public final UniqueOutboundHandler requestBuilder;

    public Future<?> delayedTask;

    // transient state
    public volatile boolean running = false;
    /**
     * Together with running, which the start task sets and cancelTasks clears, this lets a round
     * that was already queued when the cancel arrived return without posting.
     */
    public volatile Future<?> nextTask = null;

    public SaBackupManager(BroadcastConnection connection) {
        this.connection = connection;

        // Both dedup handlers wrap the connection's current window. Packets from HTTP and from the
        // socket are therefore checked against one state, and each request carries that state's
        // max id.
        DedupWindow window = connection.getCurrentBuffer();

        this.decoder = new PacketFrameDecoder();
        this.handler = new MessageBodyDecoder(connection);
        this.filter = new UniqueInboundHandler(window);
        this.requestBuilder = new UniqueOutboundHandler(window);
        this.encoder = new PacketEncoder();

    }

    @Override
    public void onStop() {
        // 停止任务
        cancelTasks();
    }

    @Override
    public void onConnect() {
        // 连接已激活，停止备份
        cancelTasks();
    }

    // === conn listener ===

    @Override
    public void onFrame(ConnSocketAddress addr, long costInMills) {
        ConnEvents.notifyFrame(this, addr, costInMills);
    }

    @Override
    public void onInactive() {
        ConnEvents.notifyInactive(this);
    }

    @Override
    public void onStart() {
        ConnEvents.notifyStart(this);
    }

    @Override
    public void onError(Throwable cause) {
        ConnEvents.notifyError(this, cause);
    }

    @Override
    public void onConnectFailed(Throwable cause, long costInMills) {
        // Every failed connect attempt lands here, but scheduleBackup ignores the call while a
        // start task or a round is still pending.
        scheduleBackup();
    }

    @Override
    public void onFrameSent(ConnSocketAddress addr, long costInMills) {
        ConnEvents.notifyFrameSent(this, addr, costInMills);
    }

    @Override
    public void onPacket(Packet message) {
        ConnEvents.notifyPacket(this, message);
    }

    @Override
    public void onEvent(Object evt) {
        if (evt instanceof BroadcastState) {
            scheduleBackup();
        } else if (evt instanceof SubscribeResult) {
            cancelTasks();
        } else if (evt instanceof BroadcastPolicy) {
            cancelTasks();
        }
    }

    public final byte[] buildRequest() {
        checkThread();

        Packet request = connection.getSubscribeMessage();
        // Stamps the request with the max id kept in the shared dedup window before encoding.
        requestBuilder.addMaxId(request);

        byte[] frame = encoder.encode(request).array();
        return frame;
    }

    public final void cancelTasks() {
        Log2.info("SaBackup", "cancel");
        // Clearing running first means a round that the cancel calls below miss still returns at
        // its running check.
        running = false;
        cancelFuture(delayedTask);
        cancelFuture(nextTask);
    }

    public final void cancelFuture(Future<?> future) {
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
    }

    /**
     * Stops at the first null from decodeFrame. The returned count includes duplicates that were
     * not passed to the consumer, and the copied buffer is released even when decoding throws.
     */
    public final int decodeMessages(byte[] buff, Consumer<Packet> consumer) throws Exception {
        checkThread();

        ByteBuf reader = Unpooled.copiedBuffer(buff);
        int count = 0;
        try {
            while (true) {
                Packet packet = decoder.decodeFrame(null, reader);
                if (packet == null) {
                    return count;
                }
                count++;

                // decompress
                handler.decompress(packet);

                // filter duplicate
                if (!filter.isDuplicate(packet)) {
                    Log2.debug("SaBackup", "http 备份收到msg: " + packet);
                    consumer.accept(packet);
                }
            }
        } finally {
            ReferenceCountUtil.release(reader);
        }
    }

    /**
     * 延迟4秒启动备份任务，已有未完成的延迟任务或轮询任务时不重复调度
     */
    public final void scheduleBackup() {
        // For example, two failed connects one second apart schedule one start, because the second
        // call sees delayedTask still pending and does nothing.
        if ((delayedTask == null || delayedTask.isDone()) && (nextTask == null || nextTask.isDone())) {
            delayedTask = scheduler.schedule(() -> {
                // runBackup里还会判断是否是连接状态
                running = true;
                runBackup();
            }, 4, TimeUnit.SECONDS);
        }
    }

    public final void checkThread() {
        if (!Thread.currentThread().getName().equals("SaBackup")) {
            throw new RuntimeException("impossible-validate-thread-contract");
        }
    }

    public final void handleResponse(byte[] buff) {
        checkThread();

        Log2.debug("SaBackup", "success: " + buff.length);

        try {
            // Parse failures are logged and swallowed, so runBackup still counts the round as a
            // success and repeats after 200 ms.
            decodeMessages(buff, message -> BroadcastDispatcher.getInstance().dispatch(message));
        } catch (Exception e) {
            Log2.error("SaBackup", "解析回执消息失败", e);
        }
    }

    /**
     * 连接未恢复且未取消时发送一次备份请求，成功后200毫秒、失败后3秒再次执行
     */
    public final void runBackup() {
        checkThread();

        // 连接已经关闭
        if (connection.isClosed()) {
            Log2.debug("SaBackup", "conn hasShutdown");
            return;
        }
        if (connection.isChannelActive()) {
            // 如果连接已经恢复，不执行
            Log2.debug("SaBackup", "channelActive, no need backup");
            return;
        }
        if (!Checks.isNetworkConnected()) {
            // 未联网，不发送请求
            Log2.debug("SaBackup", "网络未连接，不发送请求");
            return;
        }
        if (!running) {
            Log2.debug("SaBackup", "has canceled");
            return;
        }

        // The resolver maps the connection's slot to a URL, and an empty or null result also ends
        // the loop.
        String server = SaBackupConfig.getInstance().serverResolver.apply(connection.getSlot());
        if (TextUtils.isEmpty(server)) {
            return;
        }

        try {
            byte[] backupRequest = buildRequest();
            Log2.info("SaBackup", "backupRequest, slot: " + connection.getSlot() + ", liveId: " + connection.getLiveId());
            byte[] rsp = SaBackupConfig.getChannel().post(server, backupRequest);
            if (rsp != null) {
                handleResponse(rsp);
            }

            nextTask = scheduler.schedule(this::runBackup, 200, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log2.error("SaBackup", "http 备份失败", e);
            nextTask = scheduler.schedule(this::runBackup, 3, TimeUnit.SECONDS);
        }
    }
}
