/*
 * Sends one HTTP POST with the given body and returns the whole response body, using the connect
 * and read timeouts from the current SaBackupConfig. A status other than 200 becomes an
 * HttpBackupException, and any IOException is logged and rethrown wrapped in one, so a failed post
 * reaches callers as an exception rather than a null.
 */
package backup.http;

import com.wellara.conn.extend.sa.backup.HttpBackupException;

import app.conn.util.Checks;
import app.conn.util.Log2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpBackupChannel implements BackupChannel {

    @Override
    public byte[] post(String url, byte[] body) throws Exception {
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();

            conn.setRequestMethod("POST");

            // config
            final SaBackupConfig config = SaBackupConfig.getInstance();
            // SaBackupConfig.getInstance fails its state check unless setInstance ran earlier, so
            // a config must be installed before the first post.
            conn.setReadTimeout(config.readTimeoutMs);
            conn.setConnectTimeout(config.connectTimeoutMs);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);

            conn.setDoOutput(true);

            conn.connect();

            os = conn.getOutputStream();
            os.write(body);

            // Starts the query
            final int rspCode = conn.getResponseCode();
            if (rspCode != HttpURLConnection.HTTP_OK) {
                throw new HttpBackupException("rspCode != 200, rspCode: " + rspCode);
            }

            is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
            byte[] buff = new byte[128];
            int n;
            while ((n = is.read(buff)) != -1) {
                baos.write(buff, 0, n);
            }
            conn.disconnect();
            return baos.toByteArray();
        } catch (IOException e) {
            Log2.error("DefaultHttpChannel", "Http 订阅发生异常", e);
            throw new HttpBackupException("network error", e);
        } finally {
            // Runs on success and on failure alike, releasing the streams and the connection even
            // when the status check throws.
            Checks.closeQuietly(is);
            Checks.closeQuietly(os);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
