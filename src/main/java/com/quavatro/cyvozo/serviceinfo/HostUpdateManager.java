/*
 * Keeps the app's host table in HostConfig filled from a remote config endpoint, with a stored
 * copy in preferences and a bundled asset as fallbacks. startHostUpdate lets one refresh run at a
 * time through the updating flag, and callers that arrive in the meantime wait in pendingCallbacks
 * until the shared callback empties that queue at the end. The refresh chain refreshes local
 * hosts, picks a timeout based on whether usable cached data exists, asks the first address and
 * then the second for the config, and on any failure falls back to the cached config. A successful
 * result is applied to HostConfig and saved under one preference key, which loadCachedConfig reads
 * back on later runs.
 */
package com.quavatro.cyvozo.serviceinfo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.serviceinfo.track.HostMonitorTrack;

import app.context.AppContext;
import app.base.util.io.IoUtils;
import app.network.request.ApiRequestSender;
import prefs.PreferenceHelper;
import app.serviceinfo.HostConfig;
import app.json.JsonUtils;
import app.log.Logger2;
import net.rentarex.ApiRequest.RequestConfig;
import app.network.response.GsonResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HostUpdateManager {

    /**
     * Set by the compareAndSet in startHostUpdate and cleared by the subscriber's onCompleted or
     * onError, so while it is true a new caller only joins the queue.
     */
    public static AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * Callers waiting for the running refresh; startHostUpdate and takePendingCallbacks touch it
     * only under the class lock.
     */
    public static List<HostUpdateCallback> pendingCallbacks = new ArrayList<>();

    private static final String KEY_HOSTS_INFO = "host_info";

    public static AtomicBoolean getUpdatingFlag() {
        return updating;
    }

    public static List getPendingCallbacks() {
        return pendingCallbacks;
    }

    // Takes the queued callbacks out under the lock; they are called outside it.
    private static List<HostUpdateCallback> takePendingCallbacks() {
        synchronized (HostUpdateManager.class) {
            // The loops in sharedCallback iterate this copy outside the lock, so the live list can
            // still be added to while those callbacks run.
            List<HostUpdateCallback> callbacks = new ArrayList<HostUpdateCallback>(getPendingCallbacks());
            getPendingCallbacks().clear();
            return callbacks;
        }
    }

    public interface HostUpdateCallback {

        void onComplete();

        void onError(Throwable throwable);
    }

    public static HostUpdateCallback getSharedCallback() {
        return sharedCallback;
    }

    /**
     * Fan-out used by the refresh subscriber: each event first empties the queue, so every queued
     * caller is told at most once per drain.
     */
    public static HostUpdateCallback sharedCallback = new HostUpdateCallback() {
        @Override
        public void onComplete() {
            for (HostUpdateCallback callback : takePendingCallbacks()) {
                callback.onComplete();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            for (HostUpdateCallback callback : takePendingCallbacks()) {
                callback.onError(throwable);
            }
        }
    };

    public static void applyHostUpdate(final HostUpdateResponseModel model) {
        saveAndApplyHostConfig(model);
    }

    /**
     * The preference value wins, and the asset is read only when the preference is empty, either
     * never stored or cleared by saveAndApplyHostConfig(null). Returns null when both are empty;
     * otherwise the parsed model, whose data field may still be null, which is why callers check
     * both.
     */
    public static HostUpdateResponseModel loadCachedConfig() {
        String cachedHostConfig = PreferenceHelper.getInstance().getString(KEY_HOSTS_INFO, "");
        if (TextUtils.isEmpty(cachedHostConfig)) {
            cachedHostConfig = readHostConfigFromAssets();
        }
        if (TextUtils.isEmpty(cachedHostConfig)) {
            return null;
        }
        Logger2.info("HostUpdateManager.config=" + cachedHostConfig);
        return JsonUtils.fromJsonClass(cachedHostConfig, HostUpdateResponseModel.class);
    }

    /**
     *
     * @return observable ,what ever observable return, it's means fetch complete
     */
    public static Observable<Boolean> fetchHostConfig() {
        // defer runs the cache check at each subscription, not when this method is called. It
        // always emits true; its only effect is raising timeoutMillis from its 5000 ms start to
        // 15000 ms when neither the preference nor the asset gives data.
        return Observable.defer(() -> {
            // without a usable cached config, allow the network request a longer timeout
            HostUpdateResponseModel model = loadCachedConfig();
            if (model == null || model.data == null) {
                timeoutMillis.set(TIME_OUT_MILLIS);
            }
            return Observable.just(true);
        });
    }

    /**
     * Read inside the concatMap of startHostUpdate after fetchHostConfig has emitted, so a value
     * raised there applies to the same refresh.
     */
    public static volatile AtomicLong timeoutMillis = new AtomicLong(5000);
    private static final long TIME_OUT_MILLIS = 15000;

    /**
     * Example: if a refresh is already running and HostConfig has an app host, the caller gets
     * onComplete at once and is also queued for the outcome.
     */
    public static void startHostUpdate(final HostUpdateCallback callback) {
        //防止多结束请求多次host configure而造成mainhost的thread
        if (!getUpdatingFlag().compareAndSet(false, true)) {
            if (HostConfig.getInstance().hasAppHost()) {
                callback.onComplete();
            }
            synchronized (HostUpdateManager.class) {
                getPendingCallbacks().add(callback);
            }
            return;
        }
        // When no app host is set yet, the cached config is applied synchronously so the caller
        // can go ahead before the network answers; it is queued anyway and is told again when the
        // refresh ends.
        if (!HostConfig.getInstance().hasAppHost()) {
            boolean apply = applyCachedHostConfig();
            if (apply) {
                callback.onComplete();
            }
        }
        synchronized (HostUpdateManager.class) {
            getPendingCallbacks().add(callback);
        }

        // refresh the local hosts, then request the config with a timeout and fall back to the cache on failure
        HostConfig.getInstance()
                .refreshLocalAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(ignore -> fetchHostConfig())
                .observeOn(Schedulers.io())
                .concatMap(ignore -> requestHostConfig().timeout(timeoutMillis.get(), TimeUnit.MILLISECONDS))
                .observeOn(Schedulers.io())
                .map(mainHostModel -> {
                    Logger2.info("HostUpdateManager.update host net:" + Thread.currentThread().getName());
                    // A response with a missing payload or a failed status becomes an error here,
                    // so the onErrorResumeNext below treats it the same as a timeout or a network
                    // failure.
                    if (mainHostModel.getData() == null || mainHostModel.getData().data == null || !mainHostModel.isSuccess()) {
                        throw new NullPointerException("网络请求失败！！！");
                    }
                    return mainHostModel.getData();
                })
                .observeOn(Schedulers.io())
                .onErrorResumeNext(t -> {
                    Logger2.info("HostUpdateManager.update host error resume");
                    // Falls back to the stored preference, else the asset; only when neither has
                    // data does the error reach the subscriber and then each queued caller's
                    // onError.
                    HostUpdateResponseModel responsedModel = loadCachedConfig();
                    if (responsedModel != null && responsedModel.data != null) {
                        return Observable.just(responsedModel);
                    }
                    return Observable.error(new Throwable("网络请求失败或超时，并且没有缓存host信息，直接退出"));
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<HostUpdateResponseModel>() {
                    @Override
                    public void onCompleted() {
                        Logger2.info("HostUpdateManager.update host completed");
                        // Clearing the flag here and in onError, after onNext has already drained
                        // the queue, lets the next startHostUpdate begin a new refresh.
                        getUpdatingFlag().set(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error(e, "HostUpdateManager.update host error");
                        getSharedCallback().onError(e);
                        getUpdatingFlag().set(false);
                    }

                    @Override
                    public void onNext(HostUpdateResponseModel result) {
                        // The map and the resume step pass on only models with data, so the else
                        // branch acts as a guard.
                        if (result != null && result.data != null) {
                            Logger2.info("HostUpdateManager.update host now");
                            applyHostUpdate(result);
                            getSharedCallback().onComplete();
                        } else {
                            Logger2.warn("HostUpdateManager.update host failed [no response]");
                            getSharedCallback().onError(new Throwable("空的Host配置信息，退出重试！"));
                        }
                    }
                });
    }

    /**
     * Reads the bundled asset in 1024-char chunks with the platform default charset. Returns null
     * for an empty file or when the asset can't be opened or read, and the reader is closed in
     * every case.
     */
    public static String readHostConfigFromAssets() {
        InputStreamReader reader = null;
        try {
            Context context = AppContext.getContext();
            reader = new InputStreamReader(
                    context.getResources().getAssets().open("raw_config.json"));

            char buffer[] = new char[1024];
            StringBuilder content = new StringBuilder();
            for (int n; (n = reader.read(buffer)) != -1; ) {
                content.append(buffer, 0, n);
            }
            if (content.length() > 0) {
                String Config = content.toString();
                return Config;
            }
            return null;
        } catch (IOException e) {
            Logger2.info("HostUpdateManager.readHostConfigFromAssets=" + e.getMessage());
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * isSuccess and dm_error, used in requestHostConfigFrom, come from BaseModel.
     */
    public static class HostUpdateResponseModel extends BaseModel {
        public HostUpdateResponseDataModel data;
    }

    /**
     * Gson maps the capitalised JSON keys through SerializedName. The fields are passed by
     * position to HostConfig.configure, so the argument order there is what matters. The two Zego
     * domains are parsed but are not passed to configure in this class.
     */
    public static class HostUpdateResponseDataModel implements ProguardKeep {
        @SerializedName("App")
        public String app;
        @SerializedName("H5")
        public String h5;
        @SerializedName("Main")
        public String _main;
        @SerializedName("TestApp")
        public String test_app;
        @SerializedName("TestH5")
        public String test_h5;
        @SerializedName("Upload")
        public String upload;

        @SerializedName("Serviceik")
        public String inkeService;

        /**
         * Has no SerializedName, so the default holds unless the JSON carries a key named exactly
         * inkeServiceTest.
         */
        public String inkeServiceTest = "http://serviceinfo.test.example";

        @SerializedName("Img2ik")
        public String image2;

        @SerializedName("ImageScale")
        public String imageScale;

        @SerializedName("HelpFeedback")
        public String kefu;

        @SerializedName("MaiDian")
        public String trackDomain;

        @SerializedName("Uploadlog")
        public String uploadLog;

        @SerializedName("ZegoAudioDomain")
        public String zegoAudioDomain;

        @SerializedName("ZegoVideoDomain")
        public String zegoVideoDomain;
    }

    /**
     * The annotation holds a fixed URL, but requestHostConfigFrom sets requestUrl on each call to
     * the chosen address with the same path.
     */
    @RequestConfig(builder = DefaultURLBuilder.class, url = "http://203.0.113.1/api/appconfig/get_raw")
    public static class HostUpdateParam extends ParamEntity {
        public String key;
    }

    /**
     * requestHostConfig tries these in order but uses only the first two; applyAddressSetting
     * replaces the whole array.
     */
    public static String[] hostAddresses = new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4"};

    // The setting "localmeet.hostconfig.address" (comma-separated host[:port], first and fallback)
    // points the config request at another server, such as the local replacement server.
    static void applyAddressSetting() {
        // Example: "hostA:8080,hostB" gives the two entries "hostA:8080" and "hostB", which
        // requestHostConfig uses as first and fallback.
        String address = System.getProperty("localmeet.hostconfig.address");
        if (address != null && !address.isEmpty()) {
            hostAddresses = address.split(",");
        }
    }


    /**
     * Sent as the key field of every config request.
     */
    public static String switchKey = "localmeet_switch";

    // falls back to the second address when the request to the first one fails
    public static Observable<GsonResponse<HostUpdateResponseModel>> requestHostConfig() {
        applyAddressSetting();
        // With a single address, the retry goes to that same address again.
        return requestHostConfigFrom(hostAddresses[0]).onErrorResumeNext(throwable -> requestHostConfigFrom(hostAddresses[hostAddresses.length > 1 ? 1 : 0]));
    }

    public static Observable<GsonResponse<HostUpdateResponseModel>> requestHostConfigFrom(String ip) {
        HostUpdateParam param = new HostUpdateParam();
        param.key = switchKey;
        param.requestUrl = "http://" + ip + "/api/appconfig/get_raw";
        long now = System.currentTimeMillis();
        // doOnNext reports each response to HostMonitorTrack before the success check, so failures
        // are tracked too. The code is 0 on success, the server's dm_error on a failed status, or
        // -1 when there is no body, and it is sent with the elapsed milliseconds and the address.
        // The throw below turns the response into a stream error, which starts the fallback
        // address.
        return ApiRequestSender.send(param, new GsonResponse<>(HostUpdateResponseModel.class), null, (byte) 0).doOnNext(healthResponse -> {
            int error_code = -1;
            if (healthResponse != null && healthResponse.getData() != null) {
                error_code = healthResponse.success && healthResponse.getData().isSuccess() ? 0 : healthResponse.getData().dm_error;
            }
            new HostMonitorTrack(error_code + "",
                    "" + (System.currentTimeMillis() - now),
                    ip).send();
            if (healthResponse == null || !healthResponse.isSuccess() || healthResponse.getData() == null || !healthResponse.getData().isSuccess()) {
                throw new RuntimeException("request failed");
            }
        });
    }


    /**
     * Applies the cached config only if it has data, but returns HostConfig's state either way, so
     * an app host configured earlier still gives true.
     */
    public static boolean applyCachedHostConfig() {
        HostUpdateResponseModel model = loadCachedConfig();
        if (model != null && model.data != null) {
            HostConfig.getInstance()
                    .configure(model.data.app,
                            model.data.h5,
                            model.data.test_app,
                            model.data.test_h5,
                            model.data._main,
                            model.data.upload,
                            model.data.inkeService,
                            model.data.inkeServiceTest,
                            model.data.image2,
                            model.data.imageScale,
                            model.data.uploadLog,
                            model.data.kefu,
                            model.data.trackDomain);
        }
        return HostConfig.getInstance().hasAppHost();
    }

    public static void saveAndApplyHostConfig(HostUpdateResponseModel data) {
        // A null model clears the stored copy and leaves HostConfig unchanged.
        if (data == null) {
            PreferenceHelper.getInstance().putString(KEY_HOSTS_INFO, "");
        } else {
            HostConfig.getInstance()
                    .configure(data.data.app,
                            data.data.h5,
                            data.data.test_app,
                            data.data.test_h5,
                            data.data._main,
                            data.data.upload,
                            data.data.inkeService,
                            data.data.inkeServiceTest,
                            data.data.image2,
                            data.data.imageScale,
                            data.data.uploadLog,
                            data.data.kefu,
                            data.data.trackDomain);
            // Stored after configure, so the next loadCachedConfig returns this model ahead of the
            // asset.
            PreferenceHelper.getInstance().putString(KEY_HOSTS_INFO, JsonUtils.toJson(data));
        }
        PreferenceHelper.getInstance().commitEdits();
    }
}
