/*
 * Builds the body of a subscribe-style request from fixed domain and group values, a topic derived
 * from the live id, and the live id itself. After the action, each string is encoded as a 2-byte
 * length followed by its UTF-8 bytes.
 */
package app.subscribe;

import com.wellara.conn.core.uint.UInt16;

import app.conn.util.Checks;
import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;

public final class SubscribeParams {
    public String domain = "domain";
    public String group = "group";
    public String topic = "";

    // 订阅时id
    public String liveId;

    /**
     * Topic is "topic_" plus the id's last two characters: "12345" gives "topic_45", and "7" gives
     * "topic_7". liveId must not be null, since length() is called on it.
     */
    public static SubscribeParams forLiveId(String liveId) {
        SubscribeParams params = new SubscribeParams();
        params.liveId = liveId;
        // topic最后两位
        params.topic = "topic_" + topicSuffix(liveId);
        return params;
    }

    public static String topicSuffix(String liveId) {
        int len = liveId.length();
        if (len <= 2) {
            return liveId;
        }

        return liveId.substring(len - 2, len);
    }

    public static byte[] encode(UInt16 seq, SubscribeParams msg) {
        final byte[] domainBytes = Checks.toUtf8(msg.domain);
        final UInt16 domainLen = UInt16.fromInt(domainBytes.length);
        final byte[] groupBytes = Checks.toUtf8(msg.group);
        final UInt16 groupLen = UInt16.fromInt(groupBytes.length);
        final byte[] topicBytes = Checks.toUtf8(msg.topic);
        final UInt16 topicLen = UInt16.fromInt(topicBytes.length);
        final byte[] liveIdBytes = Checks.toUtf8(msg.liveId);
        final UInt16 liveIdLen = UInt16.fromInt(liveIdBytes.length);
        // action 与 4 个长度字段，各占 2 字节
        final int apduSize = 10
                + domainLen.unsignedValue() + groupLen.unsignedValue() + topicLen.unsignedValue() + liveIdLen.unsignedValue()
                ;
        // The capacity equals the exact byte count, so array() below returns just the written
        // bytes. For example, the defaults with live id "12345" give 10 + 6 + 5 + 8 + 5 = 34.
        ByteBuf buf = Unpooled.buffer(apduSize);
        seq.writeTo(buf);
        domainLen.writeTo(buf);
        buf.writeBytes(domainBytes);
        groupLen.writeTo(buf);
        buf.writeBytes(groupBytes);
        topicLen.writeTo(buf);
        buf.writeBytes(topicBytes);
        liveIdLen.writeTo(buf);
        buf.writeBytes(liveIdBytes);
        // The array is taken before release so the buffer is not used after it is freed.
        byte[] data = buf.array();
        buf.release();
        return data;
    }

    @Override
    public String toString() {
        return "SubscribeParams{" +
                "domain='" + domain + '\'' +
                ", group='" + group + '\'' +
                ", topic='" + topic + '\'' +
                ", liveid='" + liveId + '\'' +
                '}';
    }
}
