package conn.handshake;

import com.wellara.conn.core.uint.UInt16;

import app.App;
import app.conn.bytes.ByteField;
import app.link.client.conn.config.ConnectionConfig;
import app.conn.util.Checks;

import java.nio.charset.Charset;
import java.util.Locale;

import l.a.b.g0;
import l.a.b.j_2;
import l.a.f.l_2;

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

        signature = computeSignature(config.uid).getBytes(utf8Charset);
        signatureLength = UInt16.fromInt(signature.length);

        randomKey = Checks.randomString(8);
        randomKeyBytes = randomKey.getBytes(utf8Charset);
        randomKeyLength = UInt16.fromInt(randomKeyBytes.length);
    }

    public static String computeSignature(int uid) {
        String src = String.valueOf(uid) + "::SIGNATURE_SALT";
        return Checks.hash(src).toLowerCase(Locale.ENGLISH);
    }

    public void writeTo(j_2 packet) {
        version.writeTo(packet);
        rsaCipher.writeTo(packet);
        //digest+randomKey 长度
        int length = 2 + signature.length + 2 + randomKeyBytes.length;
        j_2 buffer = g0.b(length);
        try {
            signatureLength.writeTo(buffer);
            buffer.s1(signature);
            randomKeyLength.writeTo(buffer);
            buffer.s1(randomKeyBytes);
            byte[] raw = new byte[buffer.N0()];
            buffer.H0(raw);
            packet.s1(App.rsaManager().encrypt(raw));
        } finally {
            buffer.A();
            l_2.a(buffer);
        }
    }
}
