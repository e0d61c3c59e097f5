package lib.update.proxy;

import android.content.Context;

import com.galleza.common.appupdate.entity.UpdateEntity;

import lib.update.callback.UpdateCallback;
import updater.listener.DownloadListener;

/** One update check in progress: its context, its parser and what to do with the result. */
public interface UpdateProxy {
    Context getContext();

    boolean isAsyncParse();

    UpdateEntity parse(String result) throws Exception;

    void parseAsync(String result, UpdateCallback callback) throws Exception;

    /** Offers what the check found (a prompt, or a silent download). */
    void handleEntity(UpdateEntity updateEntity, UpdateProxy updateProxy);

    /** Downloads the entity's apk; listener may be null. */
    void startDownload(UpdateEntity updateEntity, DownloadListener listener);
}
