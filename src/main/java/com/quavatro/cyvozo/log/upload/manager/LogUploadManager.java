/*
 * Collects log files from given directories when the device is shaken, zips them into one
 * temporary archive, asks a token endpoint for an upload URL and uploads the archive to that URL
 * while a dialog shows progress and the result. Control starts in startShakeDetection, passes
 * through ShakeListener.onShake on a new thread into zipAndUploadLogs, then uploadZipFile,
 * requestUploadToken and parseUploadJson, and ends in the CdnUploadCallback events that call
 * updateProgress and onUploadFinished. All state sits in the fields of the single INSTANCE: the
 * main-thread handler, the shake detector, the dialog, the shared zipFiles list and the one-shot
 * urlCallback. Shake listening is stopped while an upload runs and is restarted when the dialog is
 * dismissed or zipping fails. release undoes startShakeDetection.
 */
package com.quavatro.cyvozo.log.upload.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.galleza.soulmatch.LogReportModel;
import com.quavatro.cyvozo.log.upload.model.ReqUploadUrlModel;
import com.quavatro.cyvozo.log.upload.model.ReqUploadUrlParamEntity;
import com.quavatro.cyvozo.log.upload.model.UploadFileModel;
import com.quavatro.cyvozo.log.upload.model.UploadUrlEntity;
import com.quavatro.cyvozo.log.upload.model.UploadUrlFormEntity;
import com.quavatro.cyvozo.log.upload.model.UploadUrlHeaderEntity;
import com.quavatro.cyvozo.log.upload.model.UploadUrlResultEntity;
import com.quavatro.cyvozo.log.upload.shake.IKShakeShake;
import com.quavatro.cyvozo.log.upload.ui.IKLogUploadDialog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import app.serviceinfo.HostConfig;
import app.json.JsonUtils;
import com.google.gson.reflect.TypeToken;
import app.log.Logger2;
import net.rentarex.ApiRequest;
import app.callback.Callback2;
import app.sdk.base.network.http.ErrorFallback;
import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;
import app.network.response.UploadResponse;
import app.network.task.RequestTask;
import app.network.task.UploadListener;
import app.network.task.UploadObservables;
import app.voice.util.DialogHelper;
import app.sdk.base.util.common.io.DirUtils;
import app.cache.FileUtils;
import app.sdk.base.util.common.task.TaskLogger;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is per instance, but callers reach it through INSTANCE, so overlapping uploads share
 * one dialog, one file list and one URL callback.
 */
public class LogUploadManager {

    public static final LogUploadManager INSTANCE = new LogUploadManager();

    /**
     * Handler on the main looper. Dialog, toast and clipboard updates are posted through it
     * because the upload work is started from a background Thread in UploadRunnable.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public IKShakeShake shakeDetector;
    /**
     * Application context stored by startShakeDetection; used by the posted runnables for toasts
     * and the clipboard.
     */
    public Context context;
    /**
     * Replaced by a new dialog on each shake in ShakeListener.onShake; the null checks cover the
     * time before the first shake and after release.
     */
    public IKLogUploadDialog uploadDialog;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Accumulator that collectFiles appends to during its recursion; zipAndUploadLogs clears it
     * before each top-level directory.
     */
    public ArrayList<File> zipFiles = new ArrayList<>();
    public LogReportModel reportModel = new LogReportModel();



    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set on every upload by uploadLogsWithCallback, to null when the upload comes from
     * startUpload, so a later upload replaces a pending callback.
     */
    public UrlCallback urlCallback;

    /**
     * Reads 2048-byte chunks until read returns -1. Neither stream is closed here, which lets
     * zipFiles keep the ZipOutputStream open across entries; callers own closing both streams.
     */
    public static void copyStream(InputStream is, OutputStream out) throws IOException {
        byte[] buf = new byte[2048];
        int len;
        while (true) {
            len = is.read(buf);
            if (len == -1) {
                break;
            }
            out.write(buf, 0, len);
        }
    }

    /**
     * Any exception and a false result from delete are swallowed, so callers get no signal that
     * the file remained.
     */
    public static void deleteFile(File deleteTargetFile) {
        try {
            final boolean deleteResult = deleteTargetFile.delete();
            if (!deleteResult) {
                String msg = "delete file failed, file = " + deleteTargetFile;
            }
        } catch (Exception e) {

        }
    }

    /**
     * code 0 means success and any other value means failure. On success the URL is copied to the
     * clipboard and shown in the dialog; in both cases the dialog is scheduled to close. Posting
     * to the main thread is required because the callers are upload listener events.
     */
    public final void onUploadFinished(final int code, String tag, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    if (code == 0) {
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", url));
                        uploadDialog.hideIcon();
                        uploadDialog.setContentText("上传成功,下载地址：\n" + url);
                        uploadDialog.setProgressText("已复制到剪贴板");
                    } else {
                        uploadDialog.setProgressText("上传失败");
                    }

                    // Runs for success and failure alike, so the dialog closes itself five seconds
                    // later, and its DismissListener then resumes shake listening.
                    scheduleDialogDismiss();
                }

                Logger2.info("摇一摇日志url = " + url);
                // urlCallback is one-shot and cleared after use; with no callback the URL is
                // reported through reportModel instead. Only a successful upload hands on its URL.
                if (code == 0) {
                    if (urlCallback != null) {
                        urlCallback.onUrl(url);
                        urlCallback = null;
                    } else {
                        reportUploadUrl(url);
                    }
                }
            }
        });
    }

    /**
     * The subscription is not stored, so it runs to completion on its own; the DefaultSubscriber
     * carries a message that includes the URL.
     */
    public final void reportUploadUrl(String url) {
        reportModel.uploadLogURL(url).subscribe(new DefaultSubscriber<>("report log error." + url));
    }

    /**
     * Applied to each file model whose URL equals the failed request's tag: it marks the model
     * with uploadState 3 and reports failure with code 1.
     */
    public class CdnErrorAction implements Action1<UploadFileModel> {

        private final CdnUploadCallback callback;

        public CdnErrorAction(CdnUploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void call(UploadFileModel model) {
            model.uploadState = 3;
            onUploadFinished(1, callback.taskName, model.uploadUrlEntity.url);
        }
    }

    /**
     * Applied to the model whose URL matched the response: uploadState 2, progress forced to 1.0
     * so the dialog shows 100%, then success with the response's request URL.
     */
    public class CdnSuccessAction implements Action1<UploadFileModel> {

        private CdnUploadCallback callback;
        private UploadResponse response;

        public CdnSuccessAction(CdnUploadCallback callback, UploadResponse response) {
            this.callback = callback;
            this.response = response;
        }

        @Override
        public void call(UploadFileModel model) {
            model.uploadState = 2;
            updateProgress(model.type, 1.0f);
            onUploadFinished(0, callback.taskName, response.getUploadParam().requestUrl);
        }
    }

    /**
     * Bridges upload events of one request to the file models of one ReqUploadUrlModel. Models are
     * matched by URL: onSuccess compares the response's requestUrl, while onError and onFinish
     * compare the request tag.
     */
    public class CdnUploadCallback extends UploadListener {

        private final ReqUploadUrlModel uploadModel;
        private final String taskName;

        public CdnUploadCallback(ReqUploadUrlModel callback, String taskName) {
            this.uploadModel = callback;
            this.taskName = taskName;
        }

        @Override
        public void onSuccess(final UploadResponse response) {
            Observable.from(uploadModel.entityList)
                    .filter(new Func1<UploadFileModel, Boolean>() {
                        @Override
                        public Boolean call(UploadFileModel model) {
                            // Also checks getUploadParam for null before comparing, so a response
                            // without an upload param matches no model and nothing is reported.
                            return model.uploadUrlEntity != null && response.getUploadParam() != null && model.uploadUrlEntity.url.equals(response.getUploadParam().requestUrl);
                        }
                    })
                    .doOnNext(new CdnSuccessAction(this, response))
                    .subscribe(new DefaultSubscriber<>("uploadCDNTask onFinish"));
        }

        @Override
        public void onError(final RequestTask request, String errorMessage, Exception exception) {
            // The failure toast is posted first, which also dismisses the dialog; the per-model
            // failure report that follows then sets text on that dialog and schedules a second
            // dismiss.
            showToast(1);
            Observable.from(uploadModel.entityList)
                    .filter(new Func1<UploadFileModel, Boolean>() {
                        @Override
                        public Boolean call(UploadFileModel model) {
                            return model.uploadUrlEntity != null && request != null && model.uploadUrlEntity.url.equals(request.getTag());
                        }
                    })
                    .doOnNext(new CdnErrorAction(this))
                    .subscribe(new DefaultSubscriber<>("uploadCDNTask onError"));
        }

        /**
         * Used here to push the request's current progress to the dialog. Only the first model
         * whose URL equals the tag is updated, because the loop breaks on that match.
         */
        @Override
        public void onFinish(final RequestTask request) {
            final List<UploadFileModel> entityList = uploadModel.entityList;
            if (entityList != null) {
                final int size = entityList.size();
                for (int i = 0; i < size; ++i) {
                    UploadFileModel model = entityList.get(i);
                    if (model.uploadUrlEntity != null && request.getTag() != null && request.getTag().equals(model.uploadUrlEntity.url)) {
                        final float progress = request.getProgress();
                        updateProgress(model.type, progress);
                        break;
                    }
                }
            }
        }
    }

    /**
     * progress is a fraction: it is scaled by 100 and truncated, then capped at 100. For example
     * 0.756 gives 75 and 1.2 gives 120, which is capped to 100.
     */
    public final void updateProgress(String tag, final float progress) {
        int p = (int) (progress * 100);

        if (p > 100) {
            p = 100;
        }

        // A final copy is needed because p is reassigned above and the anonymous Runnable can only
        // capture effectively final locals.
        final int clamped = p;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.setProgressText(clamped + "%");
                }
            }
        });
    }

    /**
     * Builds the upload parameter from the entity's URL and local file path and copies its header
     * map into a new LinkedHashMap for the request. request.headers is dereferenced here, so it
     * must be set.
     */
    public final Observable<UploadResponse> buildCdnRequest(final UploadUrlEntity request, final UploadListener baseListener) {
        final ReqUploadParam cdnParam = new ReqUploadParam(request.url, new File(request.fileLocalPath));
        cdnParam.method = request.method;
        cdnParam.headers(new LinkedHashMap<>(request.headers.map));
        return UploadObservables.uploadWithRetry(baseListener, cdnParam);
    }

    /**
     * Writes the model's file path into its URL entity first, because buildCdnRequest reads the
     * file from fileLocalPath.
     */
    public final Observable<UploadResponse> buildFileRequest(final UploadListener baseListener, final UploadFileModel model) {
        final UploadUrlEntity uploadUrlEntity = model.uploadUrlEntity;
        uploadUrlEntity.fileLocalPath = model.filePath;
        return buildCdnRequest(uploadUrlEntity, baseListener);
    }

    /**
     * Errors of the upload observable become a failure toast and a null item instead of reaching
     * the subscriber; per-model success and failure are reported through the CdnUploadCallback
     * passed to the request.
     */
    public final void handleUploadUrlResult(ReqUploadUrlModel result, String taskName, UploadFileModel model) {

        buildFileRequest(new CdnUploadCallback(result, taskName), model)
                .onErrorReturn(new ErrorFallback<UploadResponse>() {
                    @Override
                    public UploadResponse recover(Throwable exception) {
                        showToast(1);
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber<UploadResponse>("UploadBusinessModel handleGetUploadUrlResult()"));
    }

    /**
     * The JSONArray is converted to a typed list by turning it into a string and parsing that back
     * through JsonUtils. arr.toString() needs a non-null array; buildFileListJson returns null for
     * an empty list, but uploadZipFile always passes one model.
     */
    public final Observable<GsonResponse<String>> requestUploadToken(final Context context, final JSONArray arr, final Callback2<GsonResponse<String>> callback) {
        final ReqUploadTokenParam param = new ReqUploadTokenParam();
        param.requestUrl = HostConfig.getInstance().resolveUrl("UPLOAD_TOKEN");
        final String resource = arr.toString();
        param.resource = JsonUtils.fromJson(resource, new TypeToken<List<ReqUploadUrlParamEntity>>() {}.getType());
        return ApiRequestSender.send(param, new TokenResult(String.class), callback, (byte) 0);
    }

    /**
     * Keeps the raw body string as data and counts any non-null body as valid; uploadZipFile later
     * parses that string with parseUploadJson.
     */
    public class TokenResult extends GsonResponse<String> {
        public TokenResult(final Class<String> clazz) {
            super(clazz);
        }

        @Override
        public boolean validateBody(final String data, final JSONObject jsonObject) {
            this.data = data;
            return this.data != null;
        }

        @Override
        public String getData() {
            return this.data;
        }
    }

    /**
     * The annotation names a builder and the same UPLOAD_TOKEN key that requestUploadToken also
     * resolves explicitly into requestUrl.
     */
    @ApiRequest.RequestConfig(builder = UploadUrlBuilder.class, urlKey = "UPLOAD_TOKEN")
    public class ReqUploadTokenParam extends ParamEntity {
        public List<ReqUploadUrlParamEntity> resource;
    }

    /**
     * Passes no URL callback, so a successful URL is reported through reportUploadUrl.
     */
    public final void startUpload(Context context, String uid, String taskId, ArrayList<String> dirs) {
        uploadLogsWithCallback(context, uid, taskId, dirs, null);
    }

    /**
     * Task name is uid, a slash and the current time in milliseconds, e.g. uid "42" at 1000 ms
     * gives "42/1000". taskId is passed into zipAndUploadLogs as its userId argument.
     */
    public void uploadLogsWithCallback(Context context, String uid, String taskId, ArrayList<String> dirs, UrlCallback callback) {
        final String now = System.currentTimeMillis() + "";
        final String mTaskName = uid + "/" + now;
        urlCallback = callback;
        zipAndUploadLogs(context.getApplicationContext(), mTaskName, taskId, dirs);
    }

    /**
     * Returns null for a null or empty list, otherwise one JSON object per model. The md5 key
     * carries the Base64 digest from computeFileMd5; a model whose put throws JSONException is
     * left out of the array.
     */
    public final JSONArray buildFileListJson(List<UploadFileModel> fileList) {
        if (fileList != null && fileList.size() > 0) {
            JSONArray array = new JSONArray();
            JSONObject object = null;
            for (UploadFileModel model : fileList) {
                object = new JSONObject();
                try {
                    object.put("type", model.type);
                    object.put("length", model.length);
                    object.put("md5", model.base64);
                    object.put("task", model.task);
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return array;
        }
        return null;
    }

    // Recursively adds every file below the directory to zipFiles.
    public final ArrayList<File> collectFiles(String mLogPath) {
        // Returns null for an empty path or a path that is not a directory; in the recursive call
        // the return value is ignored because results go into zipFiles.
        if (TextUtils.isEmpty(mLogPath)) {
            return null;
        }

        final File dirFile = new File(mLogPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return null;
        }

        final File[] files = dirFile.listFiles();
        if (files != null) {
            for (File logFile : files) {
                if (logFile.isDirectory()) {
                    collectFiles(logFile.getAbsolutePath());
                } else if (logFile.isFile()) {
                    zipFiles.add(logFile);
                }
            }
        }

        // Returns the shared list itself, so the caller must copy it (zipAndUploadLogs uses
        // addAll) before the next clear.
        return zipFiles;
    }

    /**
     * Receives the outcome of zipFiles: onZipped with the finished archive, or onError with the
     * IOException that stopped it.
     */
    public interface ZipCallback {
        void onZipped(File zipFile);

        void onError(Exception e);
    }

    // Entry names get a running index prefix so that files with equal names don't clash.
    public final void zipFiles(File file, Iterable<File> files, boolean isDeleteFile, ZipCallback callback) {
        // The counter advances only when the path contains a slash. For example /a/log.txt and
        // /b/log.txt become 1_log.txt and 2_log.txt; a path with no slash keeps its full name.
        ZipOutputStream zos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            zos = new ZipOutputStream(fos);
            int orderInt = 1;
            for (File mFile : files) {
                String zipEntryName = mFile.getAbsolutePath();
                int index = zipEntryName.lastIndexOf("/");
                if (index != -1) {
                    zipEntryName = orderInt + "_" + zipEntryName.substring(index + 1);
                    ++orderInt;
                }

                final ZipEntry entry = new ZipEntry(zipEntryName);
                // Each entry must be opened before its bytes are copied and closed afterward, or
                // the data would be written under the wrong entry.
                zos.putNextEntry(entry);
                FileInputStream fis = new FileInputStream(mFile);
                try {
                    copyStream(fis, zos);
                } finally {
                    fis.close();
                }
                zos.closeEntry();
            }

            // finish writes the archive's central directory; close then also closes the underlying
            // FileOutputStream.
            zos.finish();
            zos.close();
            // onZipped runs before the optional deletion, so with isDeleteFile true a callback
            // would have to consume the file before returning. zipAndUploadLogs passes false and
            // keeps the archive for the upload.
            if (callback != null) {
                callback.onZipped(file);
            }
            if (isDeleteFile) {
                deleteFile(file);
            }
        } catch (IOException e) {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException ignored) {
                }
            }
            if (callback != null) {
                callback.onError(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UploadRunnable thread. Shows the dialog on the main thread, describes the
     * archive as a single model of type log, requests upload URLs, then starts the upload for each
     * returned URL.
     */
    public final void uploadZipFile(final Context context, final String mTaskName, File file, final String userId) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    DialogHelper.show(uploadDialog);
                }
            }
        });

        final ReqUploadUrlModel model = new ReqUploadUrlModel();
        final UploadFileModel md = new UploadFileModel();
        md.filePath = file.getAbsolutePath();
        md.type = "log";
        md.length = file.length();
        md.task = mTaskName;
        model.uid = userId;
        // Must run before buildFileListJson, because it fills the base64 field that is sent as
        // md5.
        computeFileMd5(md, file);

        final ArrayList<UploadFileModel> files = new ArrayList<>();
        files.add(md);
        model.entityList = files;

        Subscription subscription =
            requestUploadToken(context, buildFileListJson(files), null)
                .filter(new Func1<GsonResponse<String>, Boolean>() {
                    @Override
                    public Boolean call(GsonResponse<String> response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Func1<GsonResponse<String>, UploadUrlResultEntity>() {
                    @Override
                    public UploadUrlResultEntity call(GsonResponse<String> response) {
                        return parseUploadJson(response.getData());
                    }
                })
                .filter(new Func1<UploadUrlResultEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadUrlResultEntity result) {
                        // Besides the success flag, the filter needs a non-null response list,
                        // because the next step indexes into it.
                        if (result != null && result.isSuccess() && result.response != null) {
                            return true;
                        }
                        return false;
                    }
                })
                .doOnNext(new Action1<UploadUrlResultEntity>() {
                    @Override
                    public void call(UploadUrlResultEntity result) {
                        // URLs are matched to files by position: the i-th response entry goes to
                        // the i-th model, so the response needs at least as many entries as
                        // entityList, which here has one.
                        for (int i = 0, size = model.entityList.size(); i < size; i++) {
                            UploadFileModel fileModel = model.entityList.get(i);
                            fileModel.uploadUrlEntity = result.response.get(i);
                            fileModel.uploadState = 0;
                            handleUploadUrlResult(model, mTaskName, fileModel);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<UploadUrlResultEntity>("UploadBusinessModel uploadCDNTask()"));

        subscriptions.add(subscription);
    }

    /**
     * mode 0 shows the zip-failure toast, mode 1 the upload-failure toast and any other value only
     * dismisses the dialog.
     */
    public final void showToast(final int mode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }

                if (context != null) {
                    if (mode == 0) {
                        Toast.makeText(context, "压缩失败，请重试...", Toast.LENGTH_SHORT).show();
                    } else if (mode == 1) {
                        Toast.makeText(context, "上传失败，请重试...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Closes the dialog after 5 * 1000 ms, that is five seconds; release removes this pending
     * runnable along with every other posted one.
     */
    public final void scheduleDialogDismiss() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }
        }, 5 * 1000);
    }

    /**
     * Reads the whole file into memory. realMd5 comes from FileUtils.md5, while base64 is the raw
     * 16-byte MD5 digest Base64-encoded without line breaks, which gives 24 characters. If the
     * digest throws, base64 stays empty; if the read returns null, neither field is set.
     */
    public final void computeFileMd5(UploadFileModel model, File file) {
        byte[] buf = FileUtils.readBytes(file);
        if (buf != null) {
            model.realMd5 = FileUtils.md5(buf);
            String base64Encode = "";
            try {
                base64Encode = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(buf), Base64.NO_WRAP);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            model.base64 = base64Encode;
        }
    }

    /**
     * A null dirs returns at once, with no dialog or toast. The archive has a fixed name in the
     * log directory, so each run rewrites the same file; a failed createNewFile is only printed,
     * since FileOutputStream opens or creates the file again.
     */
    public final void zipAndUploadLogs(final Context context, final String taskName, String userId, ArrayList<String> dirs) {
        if (dirs == null) {
            return;
        }

        TaskLogger.getInstance().setTask(userId);
        final String zipName = DirUtils.getLogDir(context) + File.separator + "uploadTemp.zip";
        final File zipFile = new File(zipName);
        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final ArrayList<File> collectFiles = new ArrayList<>();
        // Entries that are not existing directories are skipped. zipFiles is cleared before each
        // directory because collectFiles appends to it and returns that same list.
        for (String mLogPath : dirs) {
            final File dirFile = new File(mLogPath);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                continue;
            }

            zipFiles.clear();
            ArrayList<File> repo = collectFiles(mLogPath);
            if (repo != null) {
                collectFiles.addAll(repo);
            }
        }

        zipFiles(zipFile, collectFiles, false, new ZipCallback() {
            @Override
            public void onError(Exception e) {
                // The dialog is shown only later in uploadZipFile, so on a zip failure shake
                // listening is restarted directly here.
                showToast(0);
                if (shakeDetector != null) {
                    shakeDetector.startShakeListening();
                }
            }

            @Override
            public void onZipped(File file) {
                uploadZipFile(context, taskName, file, userId);
            }
        });
    }

    /**
     * Never returns null: on malformed JSON it returns the entity with whatever was parsed before
     * the exception. Only the first element of each header or form array is kept, e.g.
     * {"k":["a","b"]} stores k=a. headers and formModel are assigned only when the JSON has those
     * objects.
     */
    public final UploadUrlResultEntity parseUploadJson(String json) {
        UploadUrlResultEntity entity = new UploadUrlResultEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            entity.dm_error = jsonObject.optInt("dm_error");
            entity.error_msg = jsonObject.optString("error_msg");
            JSONArray array = jsonObject.optJSONArray("response");
            if (array != null && array.length() > 0) {
                JSONObject urlJson;
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    urlJson = array.optJSONObject(i);
                    UploadUrlEntity urlEntity = new UploadUrlEntity();
                    urlEntity.method = urlJson.optString("method");
                    urlEntity.url = urlJson.optString("url");
                    urlEntity.effect_url = urlJson.optString("effect_url");

                    UploadUrlHeaderEntity headerEntity = new UploadUrlHeaderEntity();
                    JSONObject headers = urlJson.optJSONObject("headers");
                    if (headers != null) {
                        for (Iterator<String> iterator = headers.keys(); iterator.hasNext(); ) {
                            String next = iterator.next().toString();
                            JSONArray jsonArray = headers.optJSONArray(next);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                headerEntity.map.put(next, jsonArray.optString(0));
                            }
                        }
                        urlEntity.headers = headerEntity;
                    }

                    UploadUrlFormEntity formEntity = new UploadUrlFormEntity();
                    JSONObject form = urlJson.optJSONObject("form");
                    if (form != null) {
                        for (Iterator<String> iterator = form.keys(); iterator.hasNext(); ) {
                            String next = iterator.next().toString();
                            JSONArray jsonArray = form.optJSONArray(next);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                formEntity.map.put(next, jsonArray.optString(0));
                            }
                        }
                        urlEntity.formModel = formEntity;
                    }
                    entity.response.add(urlEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * The application context is kept for toasts and the clipboard, while the given context,
     * possibly an Activity, is held weakly for building the dialog. Listening starts before the
     * listener is set.
     */
    public void startShakeDetection(final Context context, final String uid, String taskId, ArrayList<String> dirs, final int style) {
        this.context = context.getApplicationContext();
        final WeakReference<Context> mRef = new WeakReference<>(context);
        if (mRef.get() == null) {
            return;
        }

        shakeDetector = new IKShakeShake(mRef.get());
        shakeDetector.startShakeListening();
        shakeDetector.setOnShakeListener(new ShakeListener(mRef, style, uid, taskId, dirs));
    }

    /**
     * Holds the upload arguments for later shakes: tag carries the uid and url carries the taskId
     * given to startShakeDetection.
     */
    public class ShakeListener implements IKShakeShake.ShakeListener {

        private final WeakReference<Context> reference;
        private final int style;
        private final String tag;
        private final String url;
        private final ArrayList dirs;

        public ShakeListener(WeakReference<Context> mRef, int style, String uid, String taskId, ArrayList<String> dirs) {
            reference = mRef;
            this.style = style;
            this.tag = uid;
            this.url = taskId;
            this.dirs = dirs;
        }

        /**
         * A shake is ignored when the context has been collected or its Activity is finishing.
         * Listening stops so that more shakes cannot start a second upload until the dialog is
         * dismissed. A style of 0 uses the one-argument dialog constructor.
         */
        @Override
        public void onShake() {
            if (reference.get() == null) {
                return;
            }

            if (reference.get() instanceof Activity) {
                if (((Activity) reference.get()).isFinishing()) {
                    return;
                }
            }

            if (shakeDetector != null) {
                shakeDetector.stopShakeListening();
            }

            if (style == 0) {
                uploadDialog = new IKLogUploadDialog(reference.get());
            } else {
                uploadDialog = new IKLogUploadDialog(reference.get(), style);
            }
            uploadDialog.setOnDismissListener(new DismissListener());

            // Zipping, MD5 and the token request run on this new thread so that file reads stay
            // off the main thread.
            new Thread(new UploadRunnable(this)).start();
        }

        // Resumes shake detection once the upload dialog is closed.
        public class DismissListener implements DialogInterface.OnDismissListener {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shakeDetector != null) {
                    shakeDetector.startShakeListening();
                }
            }
        }

        /**
         * Reads the context from the weak reference only when the thread runs, then starts an
         * upload with no URL callback.
         */
        public class UploadRunnable implements Runnable {
            private final ShakeListener shakeListener;

            public UploadRunnable(ShakeListener shakeListener) {
                this.shakeListener = shakeListener;
            }

            @Override
            public void run() {
                startUpload(shakeListener.reference.get(), shakeListener.tag, shakeListener.url, shakeListener.dirs);
            }
        }
    }

    /**
     * Removes every pending main-thread post, including a scheduled dismiss, then detaches and
     * drops the shake detector and dismisses the dialog.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);

        if (shakeDetector != null) {
            shakeDetector.stopShakeListening();
            shakeDetector.setOnShakeListener(null);
            shakeDetector = null;
        }

        if (uploadDialog != null) {
            DialogHelper.dismiss(uploadDialog);
            uploadDialog = null;
        }
    }

    /**
     * Receives the URL of a successful upload on the main thread, posted by onUploadFinished, once
     * per uploadLogsWithCallback call.
     */
    public interface UrlCallback {
        void onUrl(String url);
    }
}
