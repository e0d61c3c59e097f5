/*
 * Builds the client through InKeDnsOptimize and attaches a ping listener that gathers each host,
 * IP and rtt, then sends them as one ping_result tracking event when a pass finishes.
 */
package com.quavatro.cyvozo.ikdnsoptimize.adapter;

import android.app.Application;

import com.quavatro.cyvozo.ikdnsoptimize.InKeDnsOptimize;
import com.quavatro.cyvozo.ikdnsoptimize.adapter.track.TrackPingResult;
import com.quavatro.cyvozo.ikdnsoptimize.core.AppPingHelper;
import com.quavatro.cyvozo.ikdnsoptimize.core.OnPingListener;
import com.quavatro.cyvozo.ikdnsoptimize.core.UrlFactory;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class DnsOptimizeAdapter {
    public static OkHttpClient build(Application app, OkHttpClient.Builder builder, UrlFactory urlFactory) {
        OkHttpClient okHttpClient = InKeDnsOptimize.build(app, builder, urlFactory);
        // AppPingHelper holds one listener, so each build call replaces the previous one.
        AppPingHelper.getInstance().setOnPingListener(new OnPingListener() {
            public List<TrackPingResult.Info> infos = new CopyOnWriteArrayList<>();

            @Override
            public void onPing(String host, String ip, int rtt) {
                // rtt is stored as decimal text, e.g. 42 becomes "42".
                infos.add(new TrackPingResult.Info(host, ip, String.valueOf(rtt)));
            }

            @Override
            public void onComplete() {
                TrackPingResult result = new TrackPingResult();
                // Entries are copied into a fresh result before clearing, so the next pass starts
                // empty without altering what was sent.
                result.infos.addAll(infos);
                Trackers.getInstance().sendTrackData(result, "ping_result", "quality", false);
                infos.clear();
            }
        });
        return okHttpClient;
    }

    public static void setEnable(boolean enable) {
        InKeDnsOptimize.setEnable(enable);
    }
}
