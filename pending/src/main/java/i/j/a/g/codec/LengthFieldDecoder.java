package i.j.a.g.codec;

import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;

import java.nio.ByteOrder;
import java.util.List;

import protocol.codes.MsgFlags;
import l.a.b.j_2;
import l.a.c.k_2;

/**
 * Base for frames framed by a length field at a fixed offset; decodeFrame returns null until the
 * whole frame is in.
 */
public abstract class LengthFieldDecoder extends l.a.d.a.a_2 {

    public final ByteOrder byteOrder;
    public final int lengthFieldOffset;
    public final int lengthFieldLength;
    public final int extraLengthFieldLength;

    public LengthFieldDecoder(ByteOrder byteOrder, int lengthFieldOffset, int lengthFieldLength, int extraLengthFieldLength) {
        this.byteOrder = byteOrder;
        this.lengthFieldOffset = lengthFieldOffset;
        this.lengthFieldLength = lengthFieldLength;
        this.extraLengthFieldLength = extraLengthFieldLength;
    }

    @Override
    public void f(k_2 ctx, j_2 in, List<Object> out) throws Exception {
        Object decoded = decodeFrame(ctx, in);
        // A null result adds nothing to out, so an incomplete frame yields no message.
        if (decoded != null) {
            out.add(decoded);
        }
    }

    // A frame is the header up to the length field, the length field and its payload,
    // optionally followed by a second length field and the data it counts.
    public Object decodeFrame(k_2 ctx, j_2 in) throws Exception {
        if (in.N0() < 1) {
            return null;
        }

        // hasExtraLength reads the first byte, so it runs only after the check above.
        boolean hasExtra = hasExtraLength(in);
        int lengthOffset = lengthFieldOffset;

        if (in.N0() < lengthFieldOffset + lengthFieldLength) {
            return null;
        }
        int payloadLength = readLength(in, in.O0() + lengthOffset, this.lengthFieldLength);
        // Keeps offset + field + payload (+ extra field) within int range; for PacketFrameDecoder
        // that is 18 + 2 + 4 = 24, so payload may be at most Integer.MAX_VALUE - 24.
        if (payloadLength > Integer.MAX_VALUE - lengthFieldOffset - lengthFieldLength - (hasExtra ? extraLengthFieldLength : 0)) {
            throw new CorruptedFrameException("too long len: " + payloadLength);
        }

        // Despite its name, this becomes the whole frame length once the extra part is added
        // below.
        int lengthWithoutBody = lengthFieldOffset + lengthFieldLength + payloadLength;

        if (hasExtra) {
            if (in.N0() < lengthWithoutBody + extraLengthFieldLength) {
                return null;
            }
            // The second length field sits directly after the payload.
            int extraLength = readLength(in, in.O0() + lengthWithoutBody, this.extraLengthFieldLength);
            if (extraLength > Integer.MAX_VALUE - lengthWithoutBody - extraLengthFieldLength) {
                throw new CorruptedFrameException("too long extra len: " + extraLength);
            }
            lengthWithoutBody = lengthWithoutBody + extraLengthFieldLength + extraLength;
        }

        if (in.N0() < lengthWithoutBody) {
            return null;
        }

        // readerIndex is read once so the frame and the new position share the same start.
        int readerIndex = in.O0();
        j_2 frame = in.U0(readerIndex, lengthWithoutBody);
        in.P0(readerIndex + lengthWithoutBody);

        return frame;
    }

    public final boolean hasExtraLength(j_2 buf) {
        byte firstByte = buf.V(buf.O0());
        return MsgFlags.isHighBitSetByte(firstByte);
    }

    /**
     * Supports widths 1, 2, 3, 4 and 8 only; any other width throws DecoderException.
     */
    public final int readLength(j_2 buf, int offset, int length) {
        j_2 lengthFrame = buf.C0(byteOrder);
        long frameLength;
        switch (length) {
            case 1:
                frameLength = lengthFrame.k0(offset);
                break;
            case 2:
                frameLength = lengthFrame.o0(offset);
                break;
            case 3:
                frameLength = lengthFrame.n0(offset);
                break;
            case 4:
                frameLength = lengthFrame.l0(offset);
                break;
            case 8:
                frameLength = lengthFrame.g0(offset);
                break;
            default:
                throw new DecoderException("unsupported lengthFieldLength: " + this.lengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }

        // The value must fit in 0..Integer.MAX_VALUE before the int cast below.
        if (frameLength < 0) {
            throw new CorruptedFrameException("negative len: " + frameLength);
        }
        if (frameLength > Integer.MAX_VALUE) {
            throw new CorruptedFrameException(
                    "too long len: " + frameLength + ", exceed" + Integer.MAX_VALUE);
        }
        return (int) frameLength;
    }
}
