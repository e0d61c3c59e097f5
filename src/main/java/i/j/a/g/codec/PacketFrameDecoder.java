/*
 * Frames packets with LengthFieldDecoder, using an 18-byte offset, a 2-byte big-endian body length
 * and a 4-byte header length, then parses each frame into a Packet. The first byte of a frame is
 * mark, so the high bit LengthFieldDecoder checks is the same flag that makes decodeMessage read a
 * header. The frame slice is released once parsing ends, even if parsing throws. When
 * App.isDebug() is true, each packet is validated before it is passed on.
 */
package i.j.a.g.codec;

import com.wellara.conn.core.uint.UInt16;

import app.App;
import app.conn.Packet;
import app.conn.bytes.ByteField;
import app.link.client.conn.config.ConnectionConfig;
import protocol.codes.MsgFlags;
import app.conn.util.Checks;
import app.conn.client.core.util.Compression;

import io.netty.handler.codec.CorruptedFrameException;

import java.io.IOException;
import java.nio.ByteOrder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

public class PacketFrameDecoder extends LengthFieldDecoder {
    public PacketFrameDecoder() {
        super(ByteOrder.BIG_ENDIAN, 18, 2, 4);
    }

    @Override
    public Packet decodeFrame(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        ByteBuf frame = (ByteBuf) super.decodeFrame(ctx, in);
        if (frame == null) {
            return null;
        }

        Packet message;
        try {
            message = decodeMessage(frame);
        } finally {
            // Releases the reference taken by retainedSlice in the base class; body and header are
            // copied into new arrays, so the Packet does not rely on the slice.
            ReferenceCountUtil.release(frame);
        }
        if (App.isDebug()) {
            message.validate();
        }
        return message;
    }

    public final Packet decodeMessage(ByteBuf buf) throws IOException {
        Packet packet = new Packet();
        packet.mark = ByteField.read(buf);
        packet.version = UInt16.fromPacket(buf);
        packet.basic = ByteField.read(buf);
        packet.cmd = UInt16.fromPacket(buf);
        packet.seq = UInt16.fromPacket(buf);
        packet.uid = ConnectionConfig.read(buf);
        packet.session = ConnectionConfig.read(buf);
        packet.resCode = UInt16.fromPacket(buf);

        // This field must sit at frame offset 18 for the framing in the base class to match the
        // body read here.
        packet.bodyLength = UInt16.fromPacket(buf);
        byte[] bodyBytes = new byte[packet.bodyLength.unsignedValue()];
        buf.readBytes(bodyBytes);
        packet.body = bodyBytes;

        if (MsgFlags.isHighBitSetInt(packet.mark.value())) {
            packet.headLen = ConnectionConfig.read(buf);
            // Rejects a negative header length, or one larger than buf.readableBytes().
            if (packet.headLen.value < 0 || packet.headLen.value > buf.readableBytes()) {
                throw new CorruptedFrameException("invalid header len: " + packet.headLen.value);
            }
            ByteBuf headerFrame = buf.slice(buf.readerIndex(), packet.headLen.value);
            byte[] headerBytes = new byte[headerFrame.readableBytes()];
            headerFrame.readBytes(headerBytes);
            packet.headerBytes = headerBytes;
            // The header is kept both as raw bytes and as decompressed text, matching how
            // PacketEncoder compresses headerJson.
            packet.headerJson = Checks.bytesToString(Compression.decompress(headerBytes));
        }
        return packet;
    }

}
