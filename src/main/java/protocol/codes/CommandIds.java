/*
 * Defines the 16-bit command identifiers of the protocol as shared UInt16 constants, built once
 * when the class initializes. The static blocks create further values through UInt16.fromInt
 * without keeping them.
 */
package protocol.codes;

import com.wellara.conn.core.uint.UInt16;

/**
 * 协议id
 */
public final class CommandIds {
    /**
     * Static fields and static blocks run in source order, so these factory calls happen in the
     * order listed.
     */
    public static final UInt16 connectCode = UInt16.fromInt(0x4003);
    public static final UInt16 sendCode = UInt16.fromInt(0x4c03);
    public static final UInt16 closeCode = UInt16.fromInt(0x4004);
    public static final UInt16 pingCode = UInt16.fromInt(0x4002);
    public static final UInt16 recvCode = UInt16.fromInt(0x4c05);
    public static final UInt16 replyCode = UInt16.fromInt(0x4c04);
    public static final UInt16 statusCode = UInt16.fromInt(0x4005);

    // 未保存到字段的取值
    static {
        UInt16.fromInt(0xB001);
    }

    public static final UInt16 backupCode = UInt16.fromInt(0x4006);

    public static final UInt16 backupAckCode = UInt16.fromInt(0x4007);

    // 未保存到字段的取值
    static {
        UInt16.fromInt(0x4000);
        UInt16.fromInt(0xB002);
    }

    public static final UInt16 fallbackCode = UInt16.fromInt(0x4020);
    public static final UInt16 httpCode = UInt16.fromInt(0x5003);
    public static final UInt16 httpAckCode = UInt16.fromInt(0x5004);
}
