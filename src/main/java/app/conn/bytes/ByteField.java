/*
 * One header byte held as an int from 0 to 255, read from and written to Netty buffers. Equality
 * and hashing go by that value.
 */
package app.conn.bytes;

import io.netty.buffer.ByteBuf;

/**
 * One unsigned byte of a packet header.
 */
public final class ByteField {
    public final int value;

    public ByteField(int value) {
        // Masking keeps only the low 8 bits, so of(-1) and of(0x1ff) both hold 255.
        this.value = value & 0xff;
    }

    public static ByteField of(int value) {
        return new ByteField(value);
    }

    public static ByteField read(ByteBuf buf) {
        return new ByteField(buf.readUnsignedByte());
    }

    public void write(ByteBuf buf) {
        // writeByte writes the low 8 bits, so 255 goes out as the byte 0xff.
        buf.writeByte(value);
    }

    public void writeTo(ByteBuf buf) {
        write(buf);
    }

    public int value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteField && ((ByteField) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "ByteField{0x" + Integer.toHexString(value) + "}";
    }
}
