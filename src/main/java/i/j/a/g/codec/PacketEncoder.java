/*
 * Serialises a Packet into a new heap buffer in the same field order that PacketFrameDecoder reads
 * back. The header fields go first, then a body length and the body. Only when the high bit of
 * mark is set does it add a header length and the compressed header bytes.
 */
package i.j.a.g.codec;

import android.text.TextUtils;

import com.wellara.conn.core.uint.UInt16;

import app.conn.Packet;
import app.link.client.conn.config.ConnectionConfig;
import protocol.codes.MsgFlags;
import app.conn.util.Checks;
import app.conn.client.core.util.Compression;

import java.util.List;

import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

public class PacketEncoder extends io.netty.handler.codec.MessageToMessageEncoder<Packet> {

    public PacketEncoder() {
        super(Packet.class);
    }

    public ByteBuf encode(Packet msg) {
        ByteBuf out = Unpooled.buffer(msg.totalLength());
        msg.mark.write(out);
        msg.version.writeTo(out);
        msg.basic.write(out);
        msg.cmd.writeTo(out);
        msg.seq.writeTo(out);
        msg.uid.write(out);
        msg.session.write(out);
        msg.resCode.writeTo(out);
        // A filled body takes priority over text; text is turned into bytes only when body is
        // empty, and the packet keeps the result.
        if (Checks.isEmpty(msg.body) && !TextUtils.isEmpty(msg.text)) {
            msg.body = Checks.stringToBytes(msg.text);
        }
        // bodyLength is recomputed from the final body, so any value already on the packet is
        // overwritten.
        msg.bodyLength = UInt16.fromInt(msg.body.length);
        msg.bodyLength.writeTo(out);
        out.writeBytes(msg.body);
        if (MsgFlags.isHighBitSetInt(msg.mark.value())) {
            if (Checks.isEmpty(msg.headerBytes) && !TextUtils.isEmpty(msg.headerJson)) {
                msg.headerBytes = Compression.compress(Checks.stringToBytes(msg.headerJson));
            }
            msg.headLen = ConnectionConfig.of(msg.headerBytes.length);
            msg.headLen.write(out);
            out.writeBytes(msg.headerBytes);
        }
        return out;
    }

    @Override
    public void encode(ChannelHandlerContext ctx, Packet msg, List<Object> out) {
        out.add(this.encode(msg));
    }

}
