/*
 * Carries one check from configuration to download. The Builder gathers the url, params and
 * prompter, and update sends them through the manager's HTTP service. A non-empty answer goes to
 * the manager's handler with this request as the UpdateProxy, which supplies parsing, the
 * handleEntity decision and startDownload. startDownload hands the entity to the manager's
 * delegate. Empty answers and network errors are reported and end the check.
 */
package lib.common.appupdate.core;

import android.content.Context;
import android.text.TextUtils;

import com.galleza.common.appupdate.entity.PromptEntity;
import com.galleza.common.appupdate.entity.UpdateEntity;
import com.galleza.common.appupdate.entity.UpdateError;

import java.util.LinkedHashMap;
import java.util.Map;

import lib.common.appupdate.core.service.HttpRequestService;
import lib.update.UpdateReporter;
import lib.update.callback.UpdateCallback;
import lib.update.proxy.UpdateProxy;
import updater.listener.DownloadListener;
import updater.proxy.UpdatePrompter;

/**
 * One update check: asks the url with the params, lets the manager's handler judge the answer, and
 * offers what was found through the prompter.
 */
public final class UpdateRequest implements UpdateProxy {

    public static final class Builder {
        private final Context context;
        /**
         * Keeps insertion order; a repeated key replaces the value but keeps its first position.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();
        private UpdatePrompter prompter;
        private String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder setPromptHandler(UpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UpdateRequest build() {
            return new UpdateRequest(this);
        }

        /**
         * Builds and sends in one step; nothing is returned to cancel or reuse.
         */
        public void check() {
            build().update();
        }
    }

    private final UpdateManager manager = UpdateManager.getInstance();
    private final Context context;
    private final String url;
    private final Map<String, Object> params;
    private final UpdatePrompter prompter;

    private UpdateRequest(Builder builder) {
        context = builder.context;
        url = builder.url;
        // The map is shared, not copied: calling addParam on the builder after build still changes
        // this request's params.
        params = builder.params;
        prompter = builder.prompter;
    }

    public void update() {
        // Logs only while the manager is in debug mode.
        manager.log("check " + url + " " + params);
        manager.getHttpService().asyncGet(url, params, new HttpRequestService.Callback() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body counts as an empty answer and never reaches the handler.
                if (TextUtils.isEmpty(result)) {
                    UpdateReporter.report(UpdateError.CHECK_JSON_EMPTY);
                } else {
                    manager.getUpdateHandler().checkUpdate(result, UpdateRequest.this);
                }
            }

            @Override
            public void onError(Throwable error) {
                UpdateReporter.reportMessage(UpdateError.CHECK_NET_REQUEST, error.getMessage());
            }
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isAsyncParse() {
        // Asks the parser each time, so a parser swapped on the manager takes effect at once.
        return manager.getUpdateParser().isAsyncParser();
    }

    /** The parser's entity, with the folder its apk is to be downloaded to. */
    @Override
    public UpdateEntity parse(String result) throws Exception {
        UpdateEntity entity = manager.getUpdateParser().parse(result);
        if (entity != null) {
            // The downloader builds the apk path from this folder.
            entity.setApkCacheDir(manager.apkCacheDir(context));
        }
        return entity;
    }

    @Override
    public void parseAsync(String result, UpdateCallback callback) throws Exception {
        manager.getUpdateParser().parseAsync(result, callback);
    }

    /**
     * A silent update downloads at once; otherwise the prompter shows the result (also "no update",
     * which it may keep to itself). With no prompter or prompts off, an update downloads and "no
     * update" is reported as such.
     */
    @Override
    public void handleEntity(UpdateEntity updateEntity, UpdateProxy updateProxy) {
        // Example: an update that is silent downloads straight away even with prompts on; no
        // update, with prompts on but no prompter, reports CHECK_NO_NEW_VERSION.
        if (updateEntity.isHasUpdate() && updateEntity.isSilent()) {
            // A null listener leaves the install decision to the manager's auto mode.
            updateProxy.startDownload(updateEntity, null);
        } else if (manager.isPromptEnabled() && prompter != null) {
            // The prompter gets a fresh default PromptEntity each time, along with the proxy it
            // must call to download.
            prompter.showPrompt(updateEntity, updateProxy, new PromptEntity());
        } else if (updateEntity.isHasUpdate()) {
            updateProxy.startDownload(updateEntity, null);
        } else {
            UpdateReporter.report(UpdateError.CHECK_NO_NEW_VERSION);
        }
    }

    @Override
    public void startDownload(UpdateEntity updateEntity, DownloadListener listener) {
        // The delegate is read at call time, so setDelegate on the manager applies to the next
        // download.
        manager.getDelegate().download(context, updateEntity, listener);
    }
}
