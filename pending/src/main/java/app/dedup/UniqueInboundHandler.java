package app.dedup;

import android.text.TextUtils;

import app.conn.Packet;
import app.conn.util.Log2;

import l.a.c.k_2;
import l.a.c.s0;

import org.json.JSONObject;

import v.a.a.d;

/**
 * Drops inbound packets whose header msg-id is already in the window. Packets without a usable
 * msg-id always go through.
 */
public class UniqueInboundHandler extends s0<Packet> {

    public volatile DedupWindow window;

    public UniqueInboundHandler(DedupWindow window) {
        this.window = window;
    }

    /**
     * A missing, empty or unparsable header, or one without msg-id, yields empty. Parse errors are
     * logged, not thrown.
     */
    public static d<Long> extractMsgId(Packet msg) {
        try {
            String headerJson = msg.headerJson;
            if (TextUtils.isEmpty(headerJson)) {
                return d.a();
            }
            JSONObject headerObj = new JSONObject(headerJson);
            boolean hasMsgId = headerObj.has("msg-id");
            if (!hasMsgId) {
                return d.a();
            }

            // org.json's getLong also accepts a numeric string such as "42".
            return d.e(headerObj.getLong("msg-id"));
        } catch (Exception e) {
            Log2.error("UniqueInboundHandler", "获取 msgId failed", e);
            return d.a();
        }
    }

    @Override
    public void d(k_2 ctx, Packet packet) {
        // Duplicates are logged and not handed to ctx.
        if (!isDuplicate(packet)) {
            ctx.i(packet);
        } else {
            Log2.warn("UniqueInboundHandler", "收到重复的消息，msg: " + packet);
        }
    }

    public boolean isDuplicate(Packet msg) {
        d<Long> msgIdMaybe = extractMsgId(msg);
        if (!msgIdMaybe.d()) {
            return false;
        }

        long msgId = msgIdMaybe.b();
        // Checking also records the id, so the first sighting passes and later ones are
        // duplicates.
        return window.recordId(msgId);
    }
}
