/*
 * Decodes a subscribe reply body: a 2-byte status, then domain, group, topic and live id, each as
 * a 2-byte length followed by that many UTF-8 bytes, read in that order from one buffer.
 */
package app.subscribe;

import com.wellara.conn.core.uint.UInt16;

import app.conn.util.Checks;
import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;

public final class SubscribeResponse {
    public UInt16 stat;
    public UInt16 domainLen;
    public String domain;
    public UInt16 groupLen;
    public String group;
    public UInt16 topicLen;
    public String topic;
    public UInt16 liveIdLen;
    public String liveId;

    public static SubscribeResponse decode(byte[] data) {
        final SubscribeResponse msg = new SubscribeResponse();
        final ByteBuf buf = Unpooled.wrappedBuffer(data);
        // Fields are read in wire order; reading a length out of place would shift every later
        // field.
        msg.stat = UInt16.fromPacket(buf);
        msg.domainLen = UInt16.fromPacket(buf);
        msg.domain = readField(buf, msg.domainLen);
        msg.groupLen = UInt16.fromPacket(buf);
        msg.group = readField(buf, msg.groupLen);
        msg.topicLen = UInt16.fromPacket(buf);
        msg.topic = readField(buf, msg.topicLen);
        msg.liveIdLen = UInt16.fromPacket(buf);
        msg.liveId = readField(buf, msg.liveIdLen);
        return msg;
    }

    /**
     * readBytes fills fieldBuf until it has no writable room, so exactly fieldLen bytes are
     * consumed. Fewer remaining bytes throw IndexOutOfBoundsException, and a length of zero
     * consumes nothing.
     */
    public static String readField(ByteBuf buf, UInt16 fieldLen) {
        ByteBuf fieldBuf = Unpooled.buffer(fieldLen.unsignedValue());
        buf.readBytes(fieldBuf);
        byte[] bytes = fieldBuf.array();
        fieldBuf.release();
        return Checks.fromUtf8(bytes);
    }

    @Override
    public String toString() {
        return "SubscribeResponse{" +
                "stat=" + stat +
                ", domain_len=" + domainLen +
                ", domain='" + domain + '\'' +
                ", group_len=" + groupLen +
                ", group='" + group + '\'' +
                ", topic_len=" + topicLen +
                ", topic='" + topic + '\'' +
                ", liveid_len=" + liveIdLen +
                ", liveid='" + liveId + '\'' +
                '}';
    }
}
