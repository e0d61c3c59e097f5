/*
 * Remembers push task ids as empty marker files, so that repeated deliveries can be dropped. Each
 * id is hashed into a file name inside the cache directory. isDuplicate creates the marker on
 * first sight and reports true whenever it already exists. deleteCache removes a marker, so that
 * id passes again.
 */
package app.push.passthrough;

import i.n.a.cache.CacheDir;
import base.common.util.crypto.DigestHelper;
import base.common.util.crypto.HexHelper;
import base.common.util.file.FileHelper;
import app.util3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 desc:推送消息去重
 */

public class PushTaskCache {

    /**
     * Built once in the static block and also used as the lock in isDuplicate.
     */
    public static final CacheDir cache;
    static {
        CacheDir.Builder builder = CacheDir.newBuilder("push.taskid");
        builder.setEnabled(true);
        builder.addTtl(3);
        builder.setDirProvider(CacheDir.filesDirProvider);
        cache = builder.build();
    }



    /**
     * The hex digest gives a fixed-length file name for any key, so ids containing path characters
     * still map to valid names.
     */
    public static String hashKey(String key) {
        MessageDigest messageDigest = DigestHelper.getMessageDigest();
        byte[] checksum = messageDigest.digest(key.getBytes());
        return HexHelper.toHex(checksum);
    }

    public static void deleteCache(String url) {
        String key = hashKey(url);
        try {
            FileHelper.delete(cache.getFile(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据获得的taskid去本地判断
     */
    public static boolean isDuplicate(String taskid) {
        // An empty id is never a duplicate and leaves no marker.
        if (StringUtils.isEmpty(taskid)) {
            return false;
        }

        // The lock turns the check and the create into one step, so two threads in this process
        // cannot both see the same id as new.
        synchronized (cache) {
            File file = cache.getFile(hashKey(taskid));
            boolean exists = file.exists();
            if (!exists) {
                // Marks the task as seen, so the next check for this id finds the file and reports
                // a duplicate.
                try {
                    // If the file cannot be created, the id stays unmarked, and a repeat of it is
                    // not detected.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return exists;
        }
    }
}
