// Stand-in for the app's long-connection server (stubs module): one frame of the socket protocol
// as the app's own codec (PacketEncoder / PacketFrameDecoder) lays it out, big-endian:
// mark u8, version u16, basic u8, cmd u16, seq u16, uid i32, session i32, resCode u16,
// bodyLength u16, body; then, when mark has its high bit (0x80) set, headLen i32 and a
// zlib-compressed header JSON.
package stubs.socket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

final class StubFrame {
    int mark;
    int version;
    int basic;
    int cmd;
    int seq;
    int uid;
    int session;
    int resCode;
    byte[] body = new byte[0];
    /** Header JSON; only carried when mark has its high bit set. */
    String header = "";

    static StubFrame read(DataInputStream in) throws IOException {
        StubFrame f = new StubFrame();
        f.mark = in.readUnsignedByte();
        f.version = in.readUnsignedShort();
        f.basic = in.readUnsignedByte();
        f.cmd = in.readUnsignedShort();
        f.seq = in.readUnsignedShort();
        f.uid = in.readInt();
        f.session = in.readInt();
        f.resCode = in.readUnsignedShort();
        f.body = new byte[in.readUnsignedShort()];
        in.readFully(f.body);
        if ((f.mark & 0x80) != 0) {
            byte[] headerBytes = new byte[in.readInt()];
            in.readFully(headerBytes);
            f.header = new String(inflate(headerBytes), StandardCharsets.UTF_8);
        }
        return f;
    }

    byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(mark);
        out.writeShort(version);
        out.writeByte(basic);
        out.writeShort(cmd);
        out.writeShort(seq);
        out.writeInt(uid);
        out.writeInt(session);
        out.writeShort(resCode);
        out.writeShort(body.length);
        out.write(body);
        if ((mark & 0x80) != 0) {
            byte[] headerBytes = deflate(header.getBytes(StandardCharsets.UTF_8));
            out.writeInt(headerBytes.length);
            out.write(headerBytes);
        }
        out.flush();
        return bytes.toByteArray();
    }

    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }

    static byte[] inflate(byte[] data) throws IOException {
        if (data.length == 0) {
            return data;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && inflater.needsInput()) {
                    throw new IOException("truncated zlib data");
                }
                out.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** RC4 with the key's UTF-8 bytes; the same call encrypts and decrypts. */
    static byte[] rc4(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] result = new byte[data.length];
        for (int m = 0, i = 0, j = 0; m < data.length; m++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            result[m] = (byte) (data[m] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return result;
    }
}
