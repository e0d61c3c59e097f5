/*
 * Holds the two frame type values, zero and one, as ByteField constants.
 */
package protocol.codes;

import app.conn.bytes.ByteField;

/**
 * 协议类型的取值
 */
public final class FrameTypes {
    public static final ByteField typeZero = ByteField.of(0);

    public static final ByteField typeOne = ByteField.of(1);
}
