/*
 * Keeps the service's host strings, picks the test or production variant of each through
 * ChannelUtil.isTestEnvironment, and turns keyed URL templates into full URLs by swapping a
 * placeholder token for the matching host. configure fills the host fields. The template list is
 * read from the host_config.json asset by the first resolveUrl or refreshLocalAsync call that
 * finds it unset, and it stays until loadServerUrls runs again. Callers share one instance through
 * getInstance.
 */
package app.serviceinfo;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;

import app.channel.ChannelUtil;
import app.json.JsonUtils;

import app.context.AppContext;
import app.base.util.io.IoUtils;
import app.log.Logger2;

import rx.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class HostConfig {

    public static class InstanceHolder {
        public static HostConfig instance = new HostConfig();
    }

    public static HostConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 读取assets中的文本
     */
    public static String readAssetText(final String fileName) {
        String content = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                new InputStreamReader(AppContext.getApplication().getAssets().open(fileName)));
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

    public String appHost;
    public String appTestHost;
    public String h5Host;
    public String h5TestHost;
    public String uploadHost;
    public String serviceHost;
    public String serviceTestHost = "http://serviceinfo.test.host.example";
    public String img2Host;
    public String imageScaleHost;
    public String uploadLogUrl;
    public String helpFeedbackHost;
    public String maidianHost;

    public List<ServerUrlModel> serverUrls = null;


    public HostConfig() {
    }


    /**
     * Gives "" unless both the production and test app hosts are set. For example, appHost set but
     * appTestHost empty yields "" even in production.
     */
    public String getAppHost() {
        boolean useDefault = TextUtils.isEmpty(appHost) || TextUtils.isEmpty(appTestHost);
        if (useDefault) {
            return "";
        }
        return (ChannelUtil.isTestEnvironment() ? appTestHost : appHost);
    }

    /**
     * Same rule as getAppHost, but it falls back to a fixed H5 host instead of an empty string.
     */
    public String getH5Host() {
        boolean useDefault = TextUtils.isEmpty(h5Host) || TextUtils.isEmpty(h5TestHost);
        if (useDefault) {
            return "http://h5.host.example";
        }
        return (ChannelUtil.isTestEnvironment() ? h5TestHost : h5Host);
    }

    /**
     * No fallback: it returns whichever field matches the environment, so serviceHost stays null
     * until configure sets it.
     */
    public final String getServiceHost() {
        return ChannelUtil.isTestEnvironment() ? serviceTestHost : serviceHost;
    }

    /**
     * Replaces every occurrence of the HelpFeedback_HOST token. With no help-feedback host set,
     * the URL comes back unchanged.
     */
    public String resolveHelpFeedback(String url) {
        if (TextUtils.isEmpty(helpFeedbackHost)) {
            return url;
        }
        return url.replace("HelpFeedback_HOST", helpFeedbackHost);
    }

    public String getUploadHost() {
        if (TextUtils.isEmpty(uploadHost)) {
            return "";
        }
        return uploadHost;
    }

    public String resolveUrl(String key) {
        if (serverUrls == null) {
            loadServerUrls();
        }
        String host = null;
        String temp = null;
        for (ServerUrlModel item : serverUrls) {
            if (TextUtils.equals(key, item.key)) {
                // getAppHost never returns null, so an unset app host turns the token into an
                // empty string rather than keeping it.
                if (item.url.contains("APP_HOST")) {
                    temp = "APP_HOST";
                    host = getAppHost();
                } else if (item.url.contains("UPLOAD_HOST")) {
                    temp = "UPLOAD_HOST";
                    host = uploadHost;
                } else if (item.url.contains("INKE_HOST")) {
                    temp = "INKE_HOST";
                    host = getServiceHost();
                } else if (item.url.contains("IMG2_HOST")) {
                    temp = "IMG2_HOST";
                    host = img2Host;
                } else if (item.url.contains("IMAGE_SCALE_HOST")) {
                    temp = "IMAGE_SCALE_HOST";
                    host = imageScaleHost;
                } else if (item.url.contains("UPLOAD_LOG_URL")) {
                    temp = "UPLOAD_LOG_URL";
                    host = uploadLogUrl;
                } else if (item.url.contains("MaiDian_HOST")) {
                    temp = "MaiDian_HOST";
                    host = maidianHost;
                }
                if (temp != null && host != null) {
                    return item.url.replace(temp, host);
                }
                return item.url;
            }
        }
        return null;
    }


    public final void loadServerUrls() {
        // The TypeToken subclass keeps the generic List<ServerUrlModel> type for the parser; the
        // result replaces any list already loaded.
        Type type = new TypeToken<List<ServerUrlModel>>() {
        }.getType();
        String text = readAssetText("host_config.json");
        serverUrls = (List<ServerUrlModel>) JsonUtils.fromJson(text, type);
    }


    public Observable<Boolean> refreshLocalAsync() {
        // defer holds off the asset read until subscription, so it runs on the subscribing thread,
        // whose name is logged. It emits TRUE once, whether the list was just loaded or was
        // already there.
        return Observable.defer(() -> {
            Logger2.info("update host local:" + Thread.currentThread().getName());
            if (serverUrls == null) {
                loadServerUrls();
            }
            return Observable.just(Boolean.TRUE);
        });
    }


    /**
     * Checks only for null, so an empty string set by configure still counts as present.
     */
    public boolean hasAppHost() {
        return appHost != null;
    }


    public void configure(String appHost, String h5Host,
                          String appTestHost, String h5TestHost,
                          String appDebugHost,
                          String uploadHost, String serviceHost, String serviceTestHost, String img2Host,
                          String imageScaleHost,
                          String uploadLogUrl, String helpFeedbackHost, String maidianHost) {

        this.appHost = appHost;
        this.h5Host = h5Host;

        this.appTestHost = appTestHost;
        this.h5TestHost = h5TestHost;

        this.uploadHost = uploadHost;
        this.serviceHost = serviceHost;
        // An empty service test host keeps the preset default, while every other field is
        // overwritten even with null.
        if (!TextUtils.isEmpty(serviceTestHost)) {
            this.serviceTestHost = serviceTestHost;
        }
        this.img2Host = img2Host;
        this.imageScaleHost = imageScaleHost;
        this.uploadLogUrl = uploadLogUrl;
        this.helpFeedbackHost = helpFeedbackHost;

        this.maidianHost = maidianHost;
    }

}
