/*
 * Compresses a byte array into GZIP format entirely in memory.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 压缩
     */
    public static byte[] gzipCompress(byte[] data) {

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        GZIPOutputStream gout = null;

        try {
            gout = new GZIPOutputStream(bout);
            gout.write(data);
            gout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gout != null) {
                try {
                    // close() finishes the GZIP stream and writes its trailer, so the buffer is
                    // read only after the finally block. After an IOException, whatever was
                    // written so far is still returned.
                    gout.close();
                    gout = null;
                } catch (IOException e) {

                }
            }
        }
        return bout.toByteArray();
    }
}
