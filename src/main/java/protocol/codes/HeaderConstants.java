/*
 * Holds the protocol header's version and magic values as UInt16 constants.
 */
package protocol.codes;

import com.wellara.conn.core.uint.UInt16;

/**
 * 协议头常量
 */
public final class HeaderConstants {
    public static final UInt16 versionCode = UInt16.fromInt(0x0100);
    public static final UInt16 magicCode = UInt16.fromInt(0x0002);
}
