/*
 * Splits a byte stream into whole frames, using a length field at a fixed offset plus a second
 * length field when the high bit of the first byte is set. decodeFrame returns null until enough
 * bytes have arrived, which leaves them in the cumulation buffer for the next call. Once a frame
 * is complete, it hands out a retained slice and moves the reader index past it. Subclasses may
 * override decodeFrame to turn that slice into a message.
 */
package i.j.a.g.codec;

import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;

import java.nio.ByteOrder;
import java.util.List;

import protocol.codes.MsgFlags;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

public abstract class LengthFieldDecoder extends io.netty.handler.codec.ByteToMessageDecoder {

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
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        Object decoded = decodeFrame(ctx, in);
        if (decoded != null) {
            out.add(decoded);
        }
    }

    // A frame is the header up to the length field, the length field and its payload,
    // optionally followed by a second length field and the data it counts.
    public Object decodeFrame(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // hasExtraLength reads the first byte, so at least one byte must be present before it is
        // called.
        if (in.readableBytes() < 1) {
            return null;
        }

        boolean hasExtra = hasExtraLength(in);
        int lengthOffset = lengthFieldOffset;

        if (in.readableBytes() < lengthFieldOffset + lengthFieldLength) {
            return null;
        }
        int payloadLength = readLength(in, in.readerIndex() + lengthOffset, this.lengthFieldLength);
        // Bounding the length here keeps the sums below within int range.
        if (payloadLength > Integer.MAX_VALUE - lengthFieldOffset - lengthFieldLength - (hasExtra ? extraLengthFieldLength : 0)) {
            throw new CorruptedFrameException("too long len: " + payloadLength);
        }

        // Example with offset 18 and a 2-byte field: a length value of 10 gives 18 + 2 + 10 = 30
        // bytes.
        int lengthWithoutBody = lengthFieldOffset + lengthFieldLength + payloadLength;

        if (hasExtra) {
            if (in.readableBytes() < lengthWithoutBody + extraLengthFieldLength) {
                return null;
            }
            // The extra length sits right after the first payload; with a 4-byte field and an
            // extra value of 6, the frame grows from 30 to 30 + 4 + 6 = 40 bytes.
            int extraLength = readLength(in, in.readerIndex() + lengthWithoutBody, this.extraLengthFieldLength);
            if (extraLength > Integer.MAX_VALUE - lengthWithoutBody - extraLengthFieldLength) {
                throw new CorruptedFrameException("too long extra len: " + extraLength);
            }
            lengthWithoutBody = lengthWithoutBody + extraLengthFieldLength + extraLength;
        }

        if (in.readableBytes() < lengthWithoutBody) {
            return null;
        }

        int readerIndex = in.readerIndex();
        // retainedSlice shares memory and raises the reference count, so the caller must release
        // the frame; moving the reader index marks those bytes as consumed.
        ByteBuf frame = in.retainedSlice(readerIndex, lengthWithoutBody);
        in.readerIndex(readerIndex + lengthWithoutBody);

        return frame;
    }

    public final boolean hasExtraLength(ByteBuf buf) {
        byte firstByte = buf.getByte(buf.readerIndex());
        return MsgFlags.isHighBitSetByte(firstByte);
    }

    public final int readLength(ByteBuf buf, int offset, int length) {
        ByteBuf lengthFrame = buf.order(byteOrder);
        long frameLength;
        switch (length) {
            case 1:
                frameLength = lengthFrame.getUnsignedByte(offset);
                break;
            case 2:
                frameLength = lengthFrame.getUnsignedShort(offset);
                break;
            case 3:
                frameLength = lengthFrame.getUnsignedMedium(offset);
                break;
            case 4:
                frameLength = lengthFrame.getUnsignedInt(offset);
                break;
            case 8:
                // An 8-byte value is read signed, so a set top bit shows up as negative and is
                // rejected below.
                frameLength = lengthFrame.getLong(offset);
                break;
            default:
                throw new DecoderException("unsupported lengthFieldLength: " + this.lengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }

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
