/*
 * Holds 16-bit response codes as UInt16 constants.
 */
package protocol.codes;

import com.wellara.conn.core.uint.UInt16;

/**
 * resCode响应码。
 * 收到的错误码是nullCode表示正常执行结果
 */
public final class ResultCodes {

    public static final UInt16 zeroCode = UInt16.fromInt(0x0000);

    /**
     * Equal to zeroCode, so a packet whose resCode is 0x0000 matches both, and ConnectionStats
     * treats only this value as success.
     */
    public static final UInt16 nullCode = UInt16.fromInt(0x0000);

    public static final UInt16 cancelCode = UInt16.fromInt(0x0071);

    // 未保存到字段的取值
    static {
        UInt16.fromInt(0x0072);
    }

    public static final UInt16 failCode = UInt16.fromInt(0x0073);
    public static final UInt16 timeoutCode = UInt16.fromInt(0x0074);

    // 未保存到字段的取值
    static {
        UInt16.fromInt(0x0075);
    }
}
