/*
 * Process-wide registry. DownloadHelper stores each DownloadInfo here by url for callers to read,
 * and callers can also keep boolean flags by key. Both maps are concurrent, so writes from the io
 * thread and reads elsewhere may overlap.
 */
package lib.core.base.network.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the downloads of this process by url, and the urls flagged (failed ones).
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();
    private final Map<String, Boolean> flags = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public DownloadInfo getInfo(String url) {
        // A null url returns null instead of reaching ConcurrentHashMap, which rejects null keys.
        return url == null ? null : infos.get(url);
    }

    void putInfo(DownloadInfo info) {
        infos.put(info.url, info);
    }

    public void setFlag(String key, boolean flag) {
        flags.put(key, flag);
    }

    public boolean getFlag(String key) {
        Boolean flag = flags.get(key);
        // A key never set reads as false.
        return flag != null && flag;
    }
}
