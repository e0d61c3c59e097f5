/*
 * Mutable holder for one protocol message: fixed header fields, a binary body with its declared
 * length, a header byte array with its declared length, and text and JSON string views used for
 * sending and logging. Both declared lengths must match their arrays, which validate checks, and
 * totalLength adds them to a constant 24.
 */
package app.conn;

import com.wellara.conn.core.uint.UInt16;

import protocol.codes.FrameTypes;
import protocol.codes.HeaderConstants;
import protocol.codes.MsgFlags;
import app.conn.bytes.ByteField;
import app.link.client.conn.config.ConnectionConfig;
import app.conn.util.Checks;

import java.nio.charset.Charset;

public final class Packet {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * For outgoing requests, BaseConnection.newPacket overrides these defaults, for example
     * setting mark to MsgFlags.typeNine.
     */
    public ByteField mark = MsgFlags.typeOneThirtySeven;
    public UInt16 version = HeaderConstants.versionCode;
    public ByteField basic = FrameTypes.typeZero;
    public UInt16 cmd = null;
    public UInt16 seq = null;
    public ConnectionConfig uid = null;
    public ConnectionConfig session = null;
    public UInt16 resCode = UInt16.fromInt(0);
    public UInt16 bodyLength = UInt16.fromInt(0);
    public byte[] body = EMPTY_BYTES;
    public ConnectionConfig headLen = ConnectionConfig.of(0L);
    public byte[] headerBytes = EMPTY_BYTES;
    public String text = "";
    public String headerJson = "";

    public Packet() {
    }

    @Override
    public String toString() {
        return "InkeProtocol{mark=" + this.mark + ", version=" + this.version + ", basic=" + this.basic + ", cmd=" + this.cmd + ", seq=" + this.seq + ", uid=" + this.uid + ", session=" + this.session + ", rescode=" + this.resCode + ", bodyLength=" + this.bodyLength + ", headLen=" + this.headLen + ", text='" + this.text + '\'' + ", headerInJson='" + this.headerJson + '\'' + '}';
    }

    /**
     * Example: bodyLength 10 and headLen 6 give 24 + 10 + 6 = 40.
     */
    public int totalLength() {
        return 24 + this.bodyLength.unsignedValue() + this.headLen.value;
    }

    /**
     * Fails when an array length differs from its declared length, for example a 5-byte body with
     * bodyLength 4.
     */
    public void validate() {
        Checks.checkArgument(this.bodyLength.unsignedValue() >= 0);
        Checks.checkArgument(this.body.length == this.bodyLength.unsignedValue());
        Checks.checkState(this.headLen.value() >= 0L);
        Checks.checkState(this.headerBytes.length == this.headLen.value());
    }
}
