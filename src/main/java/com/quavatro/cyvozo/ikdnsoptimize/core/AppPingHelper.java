/*
 * Pings every IP listed for each configured host and keeps, per host, the fastest reachable IP in
 * a concurrent map read through getHostIpMap. start runs the whole pass in the calling thread, and
 * a listener, if set, hears each ping and the end of the pass.
 */
package com.quavatro.cyvozo.ikdnsoptimize.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppPingHelper {
    public static final String TAG = "Dns";
    public static final int DEFAULT_MIN_GAP = 2;// 新IP比当前IP的延时小不超过该值时，不切换

    public static AppPingHelper INSTANCE = new AppPingHelper();

    public volatile int mMinGap = DEFAULT_MIN_GAP;
    /**
     * Maps host to chosen IP; this class only adds or replaces entries, so a host keeps its last
     * pick when a later pass finds nothing reachable.
     */
    public Map<String, String> mHostIpMap = new ConcurrentHashMap<>();

    public OnPingListener mPingListener;

    public static AppPingHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Requires a non-empty hostname and at least one IP entry; empty IP strings are skipped later.
     */
    private boolean isValidHost(DnsNameIpsInfo entity) {
        if (entity == null || TextUtils.isEmpty(entity.hostname)) {
            return false;
        }

        if (entity.ip != null && entity.ip.size() > 0) {
            return true;
        }

        return false;
    }

    private void startPing(ArrayList<DnsNameIpsInfo> datas) {
        for (DnsNameIpsInfo item : datas) {
            if (!isValidHost(item)) {
                continue;
            }
            String host = item.hostname;
            int lastIp2Rtt = -1;// 记录当前缓存ip的rtt响应延时
            int optimizeIp2Rtt = Integer.MAX_VALUE;// 记录延时最小的ip的rtt响应延时
            String optimizeIp = null;
            for (int j = 0, cnt = item.ip.size(); j < cnt; j++) {
                String ip = item.ip.get(j);
                if (TextUtils.isEmpty(ip)) {
                    continue;
                }

                int rtt = Ping.ping(ip);
                if (mPingListener != null) {
                    mPingListener.onPing(host, ip, rtt);
                }
                String.format(Locale.US, "ping host=%s, ip=%s, rtt=%s", host, ip, String.valueOf(rtt));
                // An rtt of 0 or less, or 300 ms and above, counts as unreachable and is never
                // chosen.
                if (rtt > 0 && rtt < 300) {
                    if (rtt < optimizeIp2Rtt) {
                        optimizeIp2Rtt = rtt;
                        optimizeIp = ip;
                    }

                    if (TextUtils.equals(ip, mHostIpMap.get(host))) {
                        lastIp2Rtt = rtt;
                    }
                }
            }

            // ip都超时，或者不需要优化，则不缓存
            if (TextUtils.isEmpty(optimizeIp) || (lastIp2Rtt != -1 && (lastIp2Rtt - optimizeIp2Rtt) <= mMinGap)) {
                continue;
            }

            // Reached with a reachable best IP and either no reachable current IP (lastIp2Rtt
            // still -1) or a gain above the gap: with gap 2, current 50 ms and best 47 ms switches
            // (3 > 2), while best 49 ms does not.
            mHostIpMap.put(host, optimizeIp);
            String.format(Locale.US, "lastIp2Rtt=%s, optimizeIp=%s", String.valueOf(lastIp2Rtt), optimizeIp);
        }

        if (mPingListener != null) {
            mPingListener.onComplete();
        }
    }

    public Map<String, String> getHostIpMap() {
        return mHostIpMap;
    }

    public void setOnPingListener(OnPingListener listener) {
        this.mPingListener = listener;
    }

    public void start(DnsConfigInfo info) {
        if (info.httpdns_hostnames != null && info.httpdns_hostnames.size() > 0) {
            // A buffer of zero or less keeps the previous gap, not the default.
            if (info.httpdns_buffer > 0) {
                mMinGap = info.httpdns_buffer;
            }

            startPing(info.httpdns_hostnames);
        }
    }
}
