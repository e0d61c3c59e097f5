/*
 * Connects the app's update check to the shared UpdateManager and starts checks on demand. init
 * sets the manager's modes and registers three pieces: a requester that sends the check over the
 * app's OkHttp client, a parser that turns the JSON reply into an UpdateEntity, and a failure
 * listener. checkUpdate builds a request with a scene parameter, a prompt handler and a URL, and
 * so relies on that configuration. Replies come back through ResponseCallback on the main thread.
 */
package com.galleza.soulmatch.update;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.galleza.common.appupdate.entity.UpdateEntity;
import com.galleza.common.appupdate.entity.UpdateError;
import com.galleza.soulmatch.update.entity.AppUpdateEntity;
import com.galleza.soulmatch.update.entity.UpdateData;
import com.galleza.soulmatch.update.entity.UpdateResult;

import java.util.Map;

import common.support.core.http.params.AtomParamsManager;
import app.log.Logger2;
import com.cynorex.network.RetrofitManager;
import app.global.ToastUtil;
import lib.common.app.update.UpdateDelegate;
import app.update.UpdatePromptHandler;
import app.update.util.UpdateDataUtils;
import lib.common.appupdate.core.UpdateManager;
import lib.common.appupdate.core.UpdateRequest;
import lib.common.appupdate.core.http.HttpUpdateService;
import lib.common.appupdate.core.listener.OnUpdateFailureListener;
import lib.update.callback.UpdateCallback;
import lib.common.appupdate.core.service.HttpRequestService;
import com.galleza.soulmatch.update.UpdateParser;
import lib.update.utils.UpdateUtils;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class AppUpdateUtils {

    /**
     * Single shared instance. The class holds no state of its own, so all configuration lives in
     * UpdateManager.
     */
    public static final AppUpdateUtils INSTANCE = new AppUpdateUtils();

    public final void init(final Application application) {
        // 初始化更新模块
        UpdateManager manager = UpdateManager.getInstance();
        // Every setter runs before manager.init(application), so the manager is initialised with
        // this configuration already in place.
        manager.setDebug(false);
        manager.setAutoMode(true);
        manager.setPromptEnabled(true);

        manager.setInstallEnabled(true);
        manager.setHttpService(new HttpUpdateService(new UpdateRequester()));
        manager.setUpdateParser(new UpdateResponseParser());
        manager.setOnFailureListener(new UpdateErrorListener(application));
        manager.setDelegate(new UpdateDelegate());
        manager.init(application);
    }

    public static final class UpdateRequester implements HttpUpdateService.Requester {

        @Override
        @SuppressLint("CheckResult")
        public void request(boolean appendParams, String url, Map<String, Object> params, final HttpRequestService.Callback callBack) {
            // Reuses the app's Retrofit-managed OkHttp client instead of building a client per
            // request.
            final OkHttpClient client = RetrofitManager.INSTANCE.okHttpClient();
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            // Only when appendParams is true are the caller's params added as query parameters,
            // each value through toString(). Otherwise params appear only in the log line below.
            if (appendParams) {
                for (Map.Entry<String, Object> entry: params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
            // 设置公参
            AtomParamsManager atomManager = AtomParamsManager.getInstance();
            // Common params are appended on every request, whatever appendParams is. Because
            // addQueryParameter appends rather than replaces, a key present in both maps is sent
            // twice.
            for (Map.Entry<String, String> atomItem : atomManager.getAtomParamsMap().entrySet()) {
                urlBuilder.addQueryParameter(atomItem.getKey(), atomItem.getValue().toString());
            }
            HttpUrl requestUrl = urlBuilder.build();
            // No method or body is set, so OkHttp sends a plain GET to the built URL.
            Call call = client.newCall(new Request.Builder().url(requestUrl).build());
            Logger2.info("App Update 请求：" + url + " \n 参数：" + params);
            // The call is asynchronous: request returns at once, and the outcome reaches callBack
            // later through ResponseCallback.
            call.enqueue(new ResponseCallback(callBack));
        }
    }

    public static final class UpdateResponseParser implements UpdateParser {

        @Override
        public UpdateEntity parse(String response) {
            // A response without a data object, such as an error reply, yields no entity.
            UpdateResult updateResult = UpdateUtils.fromJson(response, UpdateResult.class);
            if (updateResult == null || updateResult.getData() == null) {
                return null;
            }
            UpdateData updateData = updateResult.getData();
            // The constructor takes the dialog texts and the update id, and the remaining fields
            // are copied from the same data below.
            final UpdateEntity updateEntity = new AppUpdateEntity(updateData.getTitle(), updateData.getCancelText(), updateData.getOkText(), updateData.getNoVersionPrompt(), updateData.getUpdateId());
            // Whether an update exists is decided by UpdateDataUtils from the data object, and
            // dm_error is never consulted here.
            updateEntity.setHasUpdate(UpdateDataUtils.hasNewVersion(updateResult.getData()));
            // The server sends force as an int. Only 1 means forced, so 0 or 2 both give an
            // optional update.
            updateEntity.setForce(updateResult.getData().isForce() == 1);
            updateEntity.setVersionName(updateResult.getData().getVersion());
            updateEntity.setDownloadUrl(updateResult.getData().getApkUrl());
            updateEntity.setMd5(updateResult.getData().getMd5());
            updateEntity.setSize(updateResult.getData().getApkTotalSize());
            updateEntity.setUpdateContent(updateResult.getData().getContent());
            return updateEntity;
        }

        @Override
        public void parseAsync(String response, UpdateCallback callback) {
            // only synchronous parsing is used
        }

        /**
         * Returning false marks this parser as synchronous, which matches the empty parseAsync.
         */
        @Override
        public boolean isAsyncParser() {
            return false;
        }
    }

    public static final class UpdateErrorListener implements OnUpdateFailureListener {

        public UpdateErrorListener(Context context) {
        }

        @Override
        public void onFailure(UpdateError updateError) {
            // Only CHECK_NO_NEW_VERSION (2004) reaches the user, as a toast. Other errors are only
            // logged, and a null error is ignored.
            if (updateError != null && updateError.getCode() == UpdateError.CHECK_NO_NEW_VERSION) {
                ToastUtil.show(updateError.getMessage());
            } else if (updateError != null) {
                Logger2.debug("HttpLog", "获取更新信息失败：" + updateError.getDetailMsg());
            }
        }
    }

    /**
     * Starts one check. The scene is passed both as a request param and to the
     * UpdatePromptHandler, and check() sends the request using the settings from init.
     */
    public final void checkUpdate(Context context, String scene, String url) {
        UpdateRequest.Builder builder = UpdateManager.newRequest(context);
        builder.addParam("scene", scene);
        builder.setPromptHandler(new UpdatePromptHandler(scene));
        builder.setUrl(url);
        builder.check();
    }
}
