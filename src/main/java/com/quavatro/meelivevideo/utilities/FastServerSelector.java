package com.quavatro.meelivevideo.utilities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fast servers for live streams: preloading a stream notes its URL and host, which
 * {@link SDKToolkit#getFastServerInfo} hands back as "flag|url|ip".
 */
public class FastServerSelector {
    private static final FastServerSelector INSTANCE = new FastServerSelector();
    private final Map<String, String> mServers = new LinkedHashMap<>();

    public static FastServerSelector getInstance() {
        return INSTANCE;
    }

    public synchronized void preloadLiveStream(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                // the stream's own host: not an optimized server
                mServers.put(url, "0|" + url + "|" + SDKToolkit.getUrlHost(url));
            }
        }
    }

    synchronized String getServerInfo(String url) {
        String info = mServers.get(url);
        return info == null ? "" : info;
    }
}
