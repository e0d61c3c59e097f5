/*
 * Stamps each outbound Packet's JSON header with "max-id", the largest id in the shared
 * DedupWindow, and "xid", a sequence number from a counter shared by all instances. Every write,
 * Packet or not, is then passed on, and non-Packet writes are left untouched.
 */
package app.dedup;

import android.text.TextUtils;

import app.conn.Packet;
import app.conn.util.Log2;

import java.util.concurrent.atomic.AtomicInteger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import org.json.JSONObject;

public class UniqueOutboundHandler extends ChannelOutboundHandlerAdapter {

    public static AtomicInteger xidCounter = new AtomicInteger(0);
    public volatile DedupWindow window;

    public UniqueOutboundHandler(DedupWindow window) {
        this.window = window;
    }

    /**
     * Leaves the header unchanged when the window is empty. A blank header starts a new object,
     * and on a parse error the header is kept as it was.
     */
    public void addMaxId(Packet msg) {
        window.getLatestId().ifPresent(msgId -> {
            try {
                JSONObject headerObj;
                String headerJson = msg.headerJson;
                if (TextUtils.isEmpty(headerJson)) {
                    headerObj = new JSONObject();
                } else {
                    headerObj = new JSONObject(headerJson);
                }
                headerObj.put("max-id", msgId);
                msg.headerJson = headerObj.toString();
            } catch (Exception e) {
                Log2.error("UniqueOutboundHandler", "添加max-id发生异常", e);
            }
        });
    }

    public void addXid(Packet msg) {
        try {
            JSONObject headerObj;
            String headerJson = msg.headerJson;
            if (TextUtils.isEmpty(headerJson)) {
                headerObj = new JSONObject();
            } else {
                headerObj = new JSONObject(headerJson);
            }

            // After Integer.MAX_VALUE the increment wraps negative, so the counter is reset and
            // the xid restarts at 1.
            int xidValue = xidCounter.incrementAndGet();
            if (xidValue < 0) { // 防溢出
                xidCounter.getAndSet(0);
                xidValue = xidCounter.incrementAndGet();
            }
            headerObj.put("xid", xidValue);
            msg.headerJson = headerObj.toString();
        } catch (Exception e) {
            Log2.error("UniqueOutboundHandler", "添加xid发生异常", e);
        }
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise writePromise) throws Exception {
        if (msg instanceof Packet) {
            Packet packet = (Packet) msg;
            // max-id is written first, and addXid then re-parses the updated header, so both keys
            // end up in it.
            addMaxId(packet);
            addXid(packet);
        }

        super.write(ctx, msg, writePromise);
    }
}
