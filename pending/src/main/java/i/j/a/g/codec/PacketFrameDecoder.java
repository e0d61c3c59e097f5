package i.j.a.g.codec;

import com.wellara.conn.core.uint.UInt16;

import app.App;
import app.conn.Packet;
import app.conn.bytes.ByteField;
import app.conn.client.core.field.IntField;
import protocol.codes.MsgFlags;
import app.conn.util.Checks;
import app.conn.client.core.util.Compression;

import io.netty.handler.codec.CorruptedFrameException;

import java.io.IOException;
import java.nio.ByteOrder;

import l.a.b.j_2;
import l.a.c.k_2;
import l.a.f.l_2;

public class PacketFrameDecoder extends LengthFieldDecoder {
    public PacketFrameDecoder() {
        // 18 = mark 1 + version 2 + basic 1 + cmd 2 + seq 2 + uid 4 + session 4 + resCode 2; then
        // a 2-byte bodyLength and a 4-byte headLen.
        super(ByteOrder.BIG_ENDIAN, 18, 2, 4);
    }

    @Override
    public Packet decodeFrame(k_2 ctx, j_2 in) throws Exception {
        j_2 frame = (j_2) super.decodeFrame(ctx, in);
        if (frame == null) {
            return null;
        }

        Packet message;
        try {
            message = decodeMessage(frame);
        } finally {
            l_2.a(frame);
        }
        // validate runs in debug builds only.
        if (App.isDebug()) {
            message.validate();
        }
        return message;
    }

    /**
     * Reads fields in exactly the order PacketEncoder.encode writes them.
     */
    public final Packet decodeMessage(j_2 buf) throws IOException {
        Packet packet = new Packet();
        packet.mark = ByteField.read(buf);
        packet.version = UInt16.fromPacket(buf);
        packet.basic = ByteField.read(buf);
        packet.cmd = UInt16.fromPacket(buf);
        packet.seq = UInt16.fromPacket(buf);
        packet.uid = IntField.read(buf);
        packet.session = IntField.read(buf);
        packet.resCode = UInt16.fromPacket(buf);

        packet.bodyLength = UInt16.fromPacket(buf);
        byte[] bodyBytes = new byte[packet.bodyLength.unsignedValue()];
        buf.H0(bodyBytes);
        packet.body = bodyBytes;

        // The same high bit that hasExtraLength tests, since mark is the first byte.
        if (MsgFlags.isHighBitSetInt(packet.mark.value())) {
            packet.headLen = IntField.read(buf);
            // Rejects a negative header length, or one larger than buf.N0().
            if (packet.headLen.value < 0 || packet.headLen.value > buf.N0()) {
                throw new CorruptedFrameException("invalid header len: " + packet.headLen.value);
            }
            j_2 headerFrame = buf.h1(buf.O0(), packet.headLen.value);
            byte[] headerBytes = new byte[headerFrame.N0()];
            headerFrame.H0(headerBytes);
            packet.headerBytes = headerBytes;
            packet.headerJson = Checks.bytesToString(Compression.decompress(headerBytes));
        }
        return packet;
    }

}
