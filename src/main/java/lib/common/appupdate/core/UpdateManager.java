/*
 * Keeps the update settings and collaborators in one process-wide instance, which requests and the
 * downloader read at run time instead of copying. Requests take the HTTP service, parser, handler
 * and delegate from it. The delegate reads auto mode and install mode when an apk is ready, so
 * later setter calls affect requests already built. Failures flow through onFailure to the
 * optional listener, and log writes only while debug is on.
 */
package lib.common.appupdate.core;

import android.app.Application;
import android.content.Context;

import com.galleza.common.appupdate.entity.UpdateError;
import com.galleza.soulmatch.update.UpdateParser;

import java.io.File;

import app.log.Logger2;
import app.update.UpdateChecker;
import lib.common.app.update.UpdateDelegate;
import lib.common.appupdate.core.listener.OnUpdateFailureListener;
import lib.common.appupdate.core.service.HttpRequestService;
import lib.update.proxy.handler.BaseUpdateHandler;

/**
 * The app's update settings, set once at start (request service, parser, failure listener,
 * downloader) and used by every check made with newRequest(context).
 */
public final class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    private boolean debug;
    private boolean autoMode;
    private boolean promptEnabled = true;
    private boolean installEnabled = true;
    private HttpRequestService httpService;
    private UpdateParser updateParser;
    private OnUpdateFailureListener failureListener;
    /**
     * Can be replaced with setDelegate; the default downloads with the shared OkHttp client.
     */
    private UpdateDelegate delegate = new UpdateDelegate();
    /**
     * Final, so every request's answer is judged by this one handler.
     */
    private final BaseUpdateHandler updateHandler = new UpdateChecker();
    private Application application;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public static UpdateRequest.Builder newRequest(Context context) {
        return new UpdateRequest.Builder(context);
    }

    /**
     * Only keeps the application and logs the apk folder; the log appears only with debug on, so
     * call setDebug first to see it.
     */
    public void init(Application application) {
        this.application = application;
        log("init, apk folder " + apkCacheDir(application));
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** In auto mode an apk downloaded with nobody following the download is installed at once. */
    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    /** Without prompts a found update is downloaded straight away. */
    public void setPromptEnabled(boolean promptEnabled) {
        this.promptEnabled = promptEnabled;
    }

    public boolean isPromptEnabled() {
        return promptEnabled;
    }

    public void setInstallEnabled(boolean installEnabled) {
        this.installEnabled = installEnabled;
    }

    public boolean isInstallEnabled() {
        return installEnabled;
    }

    /**
     * Must be set before any request's update runs, because update calls asyncGet on it without a
     * null check.
     */
    public void setHttpService(HttpRequestService httpService) {
        this.httpService = httpService;
    }

    public HttpRequestService getHttpService() {
        return httpService;
    }

    /**
     * Likewise needed before parsing: parse, parseAsync and isAsyncParse all call into it.
     */
    public void setUpdateParser(UpdateParser updateParser) {
        this.updateParser = updateParser;
    }

    public UpdateParser getUpdateParser() {
        return updateParser;
    }

    public void setOnFailureListener(OnUpdateFailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public void setDelegate(UpdateDelegate delegate) {
        this.delegate = delegate;
    }

    public UpdateDelegate getDelegate() {
        return delegate;
    }

    /** Judges each check's answer. */
    public BaseUpdateHandler getUpdateHandler() {
        return updateHandler;
    }

    /**
     * The failure is logged only in debug; with no listener set, it goes no further than the log.
     */
    public void onFailure(UpdateError error) {
        log("failure " + error.getCode() + " " + error.getDetailMsg());
        if (failureListener != null) {
            failureListener.onFailure(error);
        }
    }

    /** The folder apks are downloaded to: "update" in the app's cache (shared by its FileProvider). */
    public String apkCacheDir(Context context) {
        // Uses the internal cache, so the folder is private to the app; UpdateRequest.parse stamps
        // it on each entity and the downloader creates it on its first save.
        return new File(context.getCacheDir(), "update").getAbsolutePath();
    }

    void log(String message) {
        if (debug) {
            Logger2.debug("App Update " + message);
        }
    }
}
