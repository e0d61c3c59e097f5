package protocol.codes;

import app.conn.bytes.ByteField;

/**
 * 存放Header.flag字段的取值
 */
public class MsgFlags {
    public static final ByteField typeNine = ByteField.of(0x09);

    public static final ByteField typeOneThirtySeven = ByteField.of(0x89);

    /**
     * 判断最高位(0x80)是否为1
     *
     * @param flags
     * @return true 最高位为1
     */
    public static boolean isHighBitSetByte(byte flags) {
        return (flags & 0x80) == 0x80;
    }

    /**
     * 判断最低字节的最高位(0x80)是否为1
     *
     * @param flags
     * @return true 最高位为1
     */
    public static boolean isHighBitSetInt(int flags) {
        return (flags & 0x80) == 0x80;
    }
}
