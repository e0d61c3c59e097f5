/*
 * Wraps one int so it can be read from and written to a Netty buffer as four bytes, and compared
 * by value.
 */
package app.link.client.conn.config;

import io.netty.buffer.ByteBuf;

/**
 * A 32-bit header field (uid, session, header length), written big-endian.
 */
public final class ConnectionConfig {
    public final int value;

    public ConnectionConfig(int value) {
        this.value = value;
    }

    /**
     * Keeps the low 32 bits.
     */
    public static ConnectionConfig of(long value) {
        // The cast drops the high bits: 0x1_0000_0005L becomes 5, and 0xFFFFFFFFL becomes -1.
        return new ConnectionConfig((int) value);
    }

    public static ConnectionConfig create(int value) {
        return new ConnectionConfig(value);
    }

    public static ConnectionConfig read(ByteBuf buf) {
        // readInt consumes four bytes and advances the reader index; it throws when fewer than
        // four are readable.
        return new ConnectionConfig(buf.readInt());
    }

    public void write(ByteBuf buf) {
        buf.writeInt(value);
    }

    public int value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionConfig && ((ConnectionConfig) o).value == value;
    }

    @Override
    public int hashCode() {
        // Equal values give equal hashes, which keeps hashCode consistent with equals.
        return value;
    }

    @Override
    public String toString() {
        // Prints the signed value, so a field above 2^31-1 shows as negative.
        return String.valueOf(value);
    }
}
