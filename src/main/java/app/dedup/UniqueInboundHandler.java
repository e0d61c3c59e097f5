/*
 * Drops inbound packets whose header "msg-id" is already in the shared DedupWindow and forwards
 * the rest down the pipeline. Packets without a readable id are always forwarded.
 */
package app.dedup;

import android.text.TextUtils;

import app.conn.Packet;
import app.conn.util.Log2;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.json.JSONObject;

import java.util.Optional;

public class UniqueInboundHandler extends SimpleChannelInboundHandler<Packet> {

    public volatile DedupWindow window;

    public UniqueInboundHandler(DedupWindow window) {
        this.window = window;
    }

    /**
     * Yields empty for a blank header, a header without "msg-id", or any parse or type error
     * (logged), so such packets are never treated as repeats.
     */
    public static Optional<Long> extractMsgId(Packet msg) {
        try {
            String headerJson = msg.headerJson;
            if (TextUtils.isEmpty(headerJson)) {
                return Optional.empty();
            }
            JSONObject headerObj = new JSONObject(headerJson);
            boolean hasMsgId = headerObj.has("msg-id");
            if (!hasMsgId) {
                return Optional.empty();
            }

            return Optional.of(headerObj.getLong("msg-id"));
        } catch (Exception e) {
            Log2.error("UniqueInboundHandler", "获取 msgId failed", e);
            return Optional.empty();
        }
    }

    /**
     * A repeat is logged and not passed on, so later handlers never see it.
     */
    @Override
    public void channelRead0(ChannelHandlerContext ctx, Packet packet) {
        if (!isDuplicate(packet)) {
            ctx.fireChannelRead(packet);
        } else {
            Log2.warn("UniqueInboundHandler", "收到重复的消息，msg: " + packet);
        }
    }

    /**
     * Recording happens here, so the first packet with an id is forwarded and later ones with that
     * id are dropped while it stays in the window.
     */
    public boolean isDuplicate(Packet msg) {
        Optional<Long> msgIdMaybe = extractMsgId(msg);
        if (!msgIdMaybe.isPresent()) {
            return false;
        }

        long msgId = msgIdMaybe.get();
        return window.recordId(msgId);
    }
}
