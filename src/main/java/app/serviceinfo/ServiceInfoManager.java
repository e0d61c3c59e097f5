/*
 * Single shared entry point for service info. It holds the current EnvSource and a
 * ServiceInfoCache built from that environment's cache key and host-config asset, and it answers
 * URL, log-id and switch queries. Queries that need the cache first call ensureInitialized, which
 * falls back to the public environment when none was set. updateHosts starts HostUpdateManager and
 * reports completion to the static listener. Synchronized instance methods lock INSTANCE, so
 * environment changes and queries do not interleave.
 */
package app.serviceinfo;

import android.content.Context;

import com.quavatro.cyvozo.serviceinfo.HostUpdateManager;
import com.quavatro.cyvozo.serviceinfo.model.SwitchModel;

import app.channel.ChannelUtil;
import app.login.LoginManager;

import app.context.AppContext;
import app.base.cache.CacheFactory;
import app.base.util.io.IoUtils;
import app.log.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ServiceInfoManager {
    public static final ServiceInfoManager INSTANCE = new ServiceInfoManager();

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaced, not changed in place, by setEnvironment; it stays null until an environment is
     * first set.
     */
    public volatile ServiceInfoCache cache;
    public EnvSource defaultEnvironment = new PublicEnvSource();// 正式环境
    public EnvSource environment; // 当前环境

    /**
     * Static, so it outlives environment switches; when it is null, completed updates go
     * unreported.
     */
    public static UpdateListener updateListener;

    public synchronized String getLogId() {
        ensureInitialized();
        return cache.getLogId();
    }

    public synchronized String getUrl(final String key) {
        // In the test environment the client-log upload key yields "" and skips the template
        // lookup. Other keys return HostConfig's result, which is null for an unknown key.
        if ("CLIENT_LOG_UPLOAD".equals(key) && ChannelUtil.isTestEnvironment()) {
            return "";
        }
        String url = HostConfig.getInstance().resolveUrl(key);
        String message = "get url from ApiUrlHelper key: " + key + " url:" + url;
        return url;
    }

    public final boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }

    public synchronized boolean isSwitchEnabled(String key) {
        return isSwitchEnabled(isLoggedIn(), key);
    }

    /**
     * Logged-in callers read switch_, others read default_, and any non-zero value means on. For
     * example, switch_ 1 and default_ 0 give true after login and false before. An unknown key
     * gives false.
     */
    public synchronized boolean isSwitchEnabled(boolean forLoggedInUser, final String key) {
        ensureInitialized();

        SwitchModel switchModel = cache.getSwitch(key);
        if (switchModel == null) {
            Logger2.warn("ServiceInfoManager", "getSwitch: " + key + "; 不存在这个key相关的开关配置");
            return false;
        }
        int enabled = forLoggedInUser ? switchModel.switch_ : switchModel.default_;
        return enabled != 0;
    }

    public final synchronized void ensureInitialized() {
        if (environment == null) {
            setEnvironment(defaultEnvironment);
        }
    }

    /**
     * Fails fast without an environment. Errors reported by the update are dropped, so the
     * listener hears only of completions.
     */
    public synchronized void updateHosts() {
        if (environment == null) {
            throw new IllegalStateException("还没有设置环境");
        }
        HostUpdateManager.HostUpdateCallback callback = new HostUpdateManager.HostUpdateCallback() {
            @Override
            public void onComplete() {
                if (updateListener != null){
                    updateListener.onHostsUpdated();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        };
        HostUpdateManager.startHostUpdate(callback);
    }

    public synchronized void setEnvironment(EnvSource environment) {
        // Compares by identity: passing the current object does nothing, while a different object
        // of the same class still rebuilds the cache. The old cache and its store are cleared
        // before the new cache is built from the new environment's key and host config.
        if (this.environment != environment) {
            this.environment = environment;
            if (cache != null) {
                cache.clear();
            }
            String key = environment.getCacheKey();
            String cfg = environment.readHostConfig();
            this.cache = new ServiceInfoCache(CacheFactory.create(key, cfg));
        }
    }

    /**
     * One environment is a cache key plus the host-config text that seeds the cache; readAssetText
     * returns "" when the asset cannot be read.
     */
    public static abstract class EnvSource {
        public abstract String getCacheKey();

        public abstract String readHostConfig();

        public String readAssetText(final Context context, final String fileName) {
            String content = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(fileName)));
                StringBuilder builder = new StringBuilder();
                char[] temp = new char[1024];
                int readLen = 0;
                while ((readLen = reader.read(temp)) != -1) {
                    builder.append(temp, 0, readLen);
                }
                content = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(reader);
            }
            return content;
        }
    }

    public static class PublicEnvSource extends EnvSource {

        @Override
        public String getCacheKey() {
            return "service-info-cache-public-env-s";
        }

        @Override
        public String readHostConfig() {
            return readAssetText(AppContext.getApplication(), getFileName());
        }

        public final String getFileName() {
            return "public_host.json";
        }
    }

    public static class TestEnvSource extends EnvSource {

        @Override
        public String getCacheKey() {
            return "service-info-cache-test-env-s";
        }

        @Override
        public String readHostConfig() {
            return readAssetText(AppContext.getApplication(), getFileName());
        }

        public final String getFileName() {
            return "test_host.json";
        }
    }

    @FunctionalInterface
    public interface UpdateListener {
        void onHostsUpdated();
    }
}
