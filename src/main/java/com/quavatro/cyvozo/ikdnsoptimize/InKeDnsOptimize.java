/*
 * Builds an OkHttpClient that resolves hosts through InKeDns and registers it with the shared
 * DnsConfigHelper, which later fetches the lookup config with it.
 */
package com.quavatro.cyvozo.ikdnsoptimize;

import android.app.Application;

import com.quavatro.cyvozo.ikdnsoptimize.core.DnsConfigHelper;
import com.quavatro.cyvozo.ikdnsoptimize.core.InKeDns;
import com.quavatro.cyvozo.ikdnsoptimize.core.UrlFactory;

import okhttp3.OkHttpClient;

public class InKeDnsOptimize {
    public static OkHttpClient build(Application app, OkHttpClient.Builder builder, UrlFactory urlFactory) {
        // The same client later fetches the config, so that request also resolves through InKeDns.
        OkHttpClient okHttpClient = builder.dns(new InKeDns()).build();
        DnsConfigHelper.getInstance().init(app, okHttpClient, urlFactory);
        return okHttpClient;
    }

    public static void setEnable(boolean enable) {
        DnsConfigHelper.getInstance().setEnable(enable);
    }
}
