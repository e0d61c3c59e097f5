/*
 * Refetches the lookup config from UrlFactory's address on a timer while the app is in the
 * foreground and the user switch is on, passing it to AppPingHelper when the server enables it. A
 * single Handler message drives the loop: a null URL, a failed call and a handled response each
 * re-post MSG_REFRESH after refreshTime seconds, and the handler fetches again only if still
 * enabled and in the foreground. init must come first, since fetching uses the stored client and
 * factory.
 */
package com.quavatro.cyvozo.ikdnsoptimize.core;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.json.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DnsConfigHelper {
    public final static int DEFAULT_REFRESH_TIME = 30;// 默认30秒刷新一次dns映射配置
    public final static int MSG_REFRESH = 1;
    public static DnsConfigHelper INSTANCE = new DnsConfigHelper();

    public volatile boolean enableByUser = true;
    /**
     * Set from each parsed config; it only gates the ping pass, and fetching goes on either way.
     */
    public volatile boolean enableByServer = true;

    /**
     * Seconds; any positive httpdns_refresh_timeout replaces it, and delays use refreshTime *
     * 1000, e.g. 30 gives 30000 ms.
     */
    public volatile int refreshTime = DEFAULT_REFRESH_TIME;

    public OkHttpClient okHttpClient;
    public UrlFactory urlFactory;

    /**
     * A message arriving while disabled or in the background is dropped without re-posting, so the
     * loop stops until a foreground or enable event restarts it.
     */
    public static Handler sRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DnsConfigHelper instance = DnsConfigHelper.getInstance();
            boolean dns = instance.isEnableDNS();
            if (dns) {
                if (AppStatusHelper.isForeground()) {
                    instance.startRefreshConfig();
                }
            }
            return true;
        }
    });

    public static DnsConfigHelper getInstance() {
        return INSTANCE;
    }

    private void startRefreshConfig() {
        HttpUrl url = HttpUrl.parse(urlFactory.get());
        if (url == null) {
            // Before the app host is known the config address has no scheme: a failed fetch.
            sRefreshHandler.removeMessages(MSG_REFRESH);
            sRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshTime * 1000);
            return;
        }
        okHttpClient.newCall(new Request.Builder().get().url(url).build()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sRefreshHandler.removeMessages(MSG_REFRESH);
                sRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshTime * 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = "";
                ResponseBody body = response.body();
                // A null or empty body, or JSON parsing to null, changes nothing and only
                // reschedules.
                if (body != null) {
                    result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        DnsConfigInfo configInfo = JsonUtils.fromJson(result, DnsConfigInfo.class);

                        if (configInfo != null) {
                            if (configInfo.httpdns_refresh_timeout > 0) {
                                refreshTime = configInfo.httpdns_refresh_timeout;
                            }

                            enableByServer = configInfo.httpdns_switch;
                            if (enableByServer) {
                                AppPingHelper.getInstance().start(configInfo);
                            }
                        }
                    }
                }


                // Removing before posting keeps at most one refresh pending even if fetches
                // overlap.
                sRefreshHandler.removeMessages(MSG_REFRESH);
                sRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshTime * 1000);
            }
        });
    }

    private void stopRefreshConfig() {
        sRefreshHandler.removeMessages(MSG_REFRESH);
    }

    public boolean enableFromServer() {
        return this.enableByServer;
    }

    public void init(Application app, OkHttpClient okHttpClient, UrlFactory urlFactory) {
        this.okHttpClient = okHttpClient;
        this.urlFactory = urlFactory;
        AppStatusHelper.attach(app, new AppStatusHelper.AppStatusChangedListener() {
            @Override
            public void onChanged(boolean foreground) {
                if (foreground) {
                    // Coming to the foreground fetches at once instead of waiting; going to the
                    // background cancels the pending refresh.
                    startRefreshConfig();
                } else {
                    stopRefreshConfig();
                }
            }
        });
    }

    public boolean isEnableDNS() {
        return enableByUser;
    }

    public void setEnable(boolean enable) {
        this.enableByUser = enable;
        // Disabling cancels the pending refresh, but a fetch already in flight still re-posts; the
        // handler then drops that message.
        if (enable) {
            startRefreshConfig();
        } else {
            stopRefreshConfig();
        }
    }
}
