/*
 * Builds and serializes the handshake request body. The constructor fixes the protocol version,
 * the id of the current RSA public key, a signature hashed from the config value and an
 * 8-character random key. writeTo writes version and key id as they are, then an RSA-encrypted
 * block of the signature and the random key, each with a length prefix.
 */
package conn.handshake;

import com.wellara.conn.core.uint.UInt16;

import app.App;
import app.conn.bytes.ByteField;
import app.link.client.conn.config.ConnectionConfig;
import app.conn.util.Checks;

import java.nio.charset.Charset;
import java.util.Locale;

import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;

/**
 * 握手包请求体
 */
public class HandshakeRequest {

    public static final UInt16 protocolVersion = UInt16.fromInt(1);

    public UInt16 version;// 版本编码

    public ByteField rsaCipher;// RSA 公钥 id

    public static final Charset utf8Charset = Charset.forName("utf-8");

    public byte[] signature;
    public UInt16 signatureLength;

    public String randomKey;
    public byte[] randomKeyBytes;
    public UInt16 randomKeyLength;

    public HandshakeRequest(ConnectionConfig config) {
        version = protocolVersion;// 请求版本

        rsaCipher = ByteField.of(App.rsaManager().currentKey().publicId);

        signature = computeSignature(config.value).getBytes(utf8Charset);
        signatureLength = UInt16.fromInt(signature.length);

        // A fresh random key is made for each request; HandshakeManager reads randomKey back to
        // decrypt the reply.
        randomKey = Checks.randomString(8);
        randomKeyBytes = randomKey.getBytes(utf8Charset);
        randomKeyLength = UInt16.fromInt(randomKeyBytes.length);
    }

    /**
     * Hashes the uid with a fixed suffix appended, then lowercases with a fixed locale so the
     * result does not depend on the device locale.
     */
    public static String computeSignature(int uid) {
        String src = String.valueOf(uid) + "::SIGNATURE_SALT";
        return Checks.hash(src).toLowerCase(Locale.ENGLISH);
    }

    public void writeTo(ByteBuf packet) {
        version.writeTo(packet);
        rsaCipher.writeTo(packet);
        //digest+randomKey 长度
        int length = 2 + signature.length + 2 + randomKeyBytes.length;
        ByteBuf buffer = Unpooled.buffer(length);
        try {
            signatureLength.writeTo(buffer);
            buffer.writeBytes(signature);
            randomKeyLength.writeTo(buffer);
            buffer.writeBytes(randomKeyBytes);
            byte[] raw = new byte[buffer.readableBytes()];
            buffer.readBytes(raw);
            // Only this inner block is RSA-encrypted; version and key id are written before it
            // unencrypted.
            packet.writeBytes(App.rsaManager().encrypt(raw));
        } finally {
            buffer.clear();
            ReferenceCountUtil.release(buffer);
        }
    }
}
