/*
 * compress deflates a whole array into one zlib stream, decompress inflates such a stream back,
 * and encode makes Base64 text without line breaks. Each Deflater and Inflater is ended in a
 * finally block, because they hold native memory until end() is called.
 */
package app.conn.client.core.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib for packet bodies and header blocks, Base64 for encrypted text.
 */
public final class Compression {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(data);
            // finish() marks the input as complete, so deflate() keeps producing output until
            // finished() becomes true.
            deflater.finish();
            // The capacity is only a starting guess; the stream grows as needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
            byte[] chunk = new byte[1024];
            while (!deflater.finished()) {
                int n = deflater.deflate(chunk);
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    /**
     * Empty input gives empty output: the encoder writes an empty header as no bytes.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        if (data.length == 0) {
            return data;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] chunk = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                // A step that yields no bytes while the inflater wants more input or a preset
                // dictionary means the stream ended early. Without this check the loop would spin
                // forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated zlib data");
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            // Corrupt input is rethrown as IOException, so callers handle a single exception type.
            throw new IOException("bad zlib data", e);
        } finally {
            inflater.end();
        }
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
