package com.quavatro.cyvozo.conn.config;

import com.cynorex.network.RetrofitManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.App;
import app.conn.config.ConnTimeouts;
import app.conn.config.SaBackupUrls;
import app.conn.config.SaHostRegistry;
import app.conn.config.UaHosts;
import app.log.Logger2;
import app.network.intercept.ApiResult;
import retrofit2.Response;

/**
 * Fetches the long connection's config from the API and applies it: the socket addresses are
 * saved as the app's connection-host settings, the timeouts and backup URLs set up the connection
 * code again. One request runs at a time; requests made meanwhile are dropped.
 */
public final class ConnConfigManager {
    public static final AtomicBoolean requesting = new AtomicBoolean(false);
    public static volatile ConnConfig config = new ConnConfig();

    public static void setup() {
        requestConfig();
    }

    public static void requestConfig() {
        if (!requesting.compareAndSet(false, true)) {
            return;
        }
        App.scheduler().execute(() -> {
            try {
                Response<ApiResult<ConnConfig>> response = RetrofitManager.INSTANCE.create(ConnConfigApi.class, "").getConfig().execute();
                ApiResult<ConnConfig> result = response.body();
                if (!response.isSuccessful() || result == null || result.getCode() != 0 || result.getData() == null) {
                    Logger2.warn("conn config request failed: %s", response.code());
                    return;
                }
                apply(result.getData());
            } catch (Exception e) {
                Logger2.error(e, "conn config request failed");
            } finally {
                requesting.set(false);
            }
        });
    }

    public static void apply(ConnConfig newConfig) {
        Logger2.info("conn config: %s", newConfig.toJson());
        config = newConfig;
        UaHosts.updateUaHosts(newConfig.getUaHosts());
        SaHostRegistry.updateHosts(newConfig.getSaHosts());
        SaBackupUrls.applyBackupSlots(newConfig);
        ConnTimeouts.applyConfig(newConfig);
    }

    public static ConnConfig config() {
        return config;
    }
}
