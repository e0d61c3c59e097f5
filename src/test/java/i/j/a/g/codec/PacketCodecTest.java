/*
 * Round-trips a packet through the Netty encoder and frame decoder on embedded channels, then
 * feeds the decoder a hand-built frame. The first test encodes one packet and splits the encoded
 * bytes in two. It checks that the decoder emits nothing until the second half arrives, then
 * compares each decoded field with what was sent. The second test expects the decoder to throw
 * CorruptedFrameException instead of returning a packet.
 */
package i.j.a.g.codec;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.wellara.conn.core.uint.UInt16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.conn.Packet;
import app.link.client.conn.config.ConnectionConfig;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.channel.embedded.EmbeddedChannel;
import protocol.codes.CommandIds;
import protocol.codes.MsgFlags;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketCodecTest {

    @Test
    public void frameWithHeaderDecodesOnlyOnceComplete() {
        Packet packet = new Packet();
        packet.mark = MsgFlags.typeOneThirtySeven;
        packet.cmd = CommandIds.recvCode;
        packet.seq = UInt16.fromInt(7);
        packet.uid = ConnectionConfig.of(1234L);
        packet.session = ConnectionConfig.of(200043L);
        packet.text = "{\"b\":{\"ev\":\"s.m\"}}";
        packet.headerJson = "{\"msg-id\":42}";

        EmbeddedChannel encoder = new EmbeddedChannel(new PacketEncoder());
        encoder.writeOutbound(packet);
        ByteBuf frame = encoder.readOutbound();

        EmbeddedChannel decoder = new EmbeddedChannel(new PacketFrameDecoder());
        // Half rounds down, so a 61-byte frame gives a 30-byte first slice. readRetainedSlice
        // advances frame's reader index, so the later write of frame carries only the remaining 31
        // bytes, and it retains the shared buffer so both pieces hold a reference.
        int half = frame.readableBytes() / 2;
        decoder.writeInbound(frame.readRetainedSlice(half));
        assertNull(decoder.readInbound());
        decoder.writeInbound(frame);
        Packet decoded = decoder.readInbound();

        assertEquals(CommandIds.recvCode, decoded.cmd);
        assertEquals(7, decoded.seq.unsignedValue());
        assertEquals(1234, decoded.uid.value);
        assertEquals(200043, decoded.session.value);
        // decoded.body holds the bytes that text was encoded to; they are turned back into a
        // String with the platform default charset.
        assertEquals(packet.text, new String(decoded.body));
        assertEquals(packet.headerJson, decoded.headerJson);
    }

    @Test
    public void headerLengthBeyondIntRangeIsRejected() {
        ByteBuf frame = Unpooled.buffer();
        // The final int is 0xfffffff0, which is 4294967280 read unsigned and beyond
        // Integer.MAX_VALUE, so no buffer could hold that many bytes.
        frame.writeByte(0x89).writeShort(0x0100).writeByte(0).writeShort(0x4c05).writeShort(1)
                .writeInt(1).writeInt(1).writeShort(0).writeShort(0).writeInt(0xfffffff0);
        EmbeddedChannel decoder = new EmbeddedChannel(new PacketFrameDecoder());
        try {
            decoder.writeInbound(frame);
            fail("decoded a frame whose header cannot fit");
        } catch (CorruptedFrameException expected) {
        }
    }
}
