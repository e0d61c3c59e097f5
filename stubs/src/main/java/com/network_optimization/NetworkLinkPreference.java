// Stand-in for the network optimization SDK's link preference (com.network_optimization, not served):
// no probing, so every stream keeps its own server (level 0, no optimization).
package com.network_optimization;

import java.net.URI;

public class NetworkLinkPreference {

    public static InkeLinkInfo getOptimalLinkResult(String url) {
        return new InkeLinkInfo();
    }

    /** The URL with its host and port replaced, or "" when it can't be parsed. */
    public static String rebuildStreamURL(String url, String ip, int port) {
        try {
            URI u = new URI(url);
            return new URI(u.getScheme(), u.getUserInfo(), ip, port, u.getPath(), u.getQuery(), u.getFragment()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
