/*
 * Keeps text answers on disk, one file per url under dir, named by CacheKeyHelper's hash of the
 * url. Write and read lock the instance, so within one store they do not interleave.
 */
package app.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lib.base.core.network.util.CacheKeyHelper;

/**
 * Answers kept on disk, one file per url (named by the url's hash).
 */
public final class HttpCacheStore {
    private final File dir;

    public HttpCacheStore(File dir) {
        this.dir = dir;
    }

    private File fileOf(String url) {
        return new File(dir, CacheKeyHelper.hash(url));
    }

    public synchronized void write(String url, String content) {
        try {
            // dir is created on each write in case it has been removed; a failed write is only
            // printed, so a later read gives null or the content stored before.
            dir.mkdirs();
            Files.write(fileOf(url).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The content kept for url, or null. */
    public synchronized String read(String url) {
        File file = fileOf(url);
        // A url never written reads as null, as does a folder that has its file's name.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
