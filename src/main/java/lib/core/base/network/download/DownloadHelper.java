/*
 * Runs one HTTP download as an Observable that does its work on the io scheduler. run registers a
 * DownloadInfo with DownloadManager, streams the body into a temporary file, then renames that
 * file over the target. The same DownloadInfo is updated in place while the listener is called
 * through a main-looper Handler, so anyone reading it from DownloadManager sees the live state.
 */
package lib.core.base.network.download;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.lib.core.network.http.ContextProvider;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Downloads a url into param.folder/param.fileName with the app's HTTP client, on the io
 * scheduler. The bytes go to a ".tmp" file that is renamed when complete, so a broken download
 * never leaves a file that looks whole. The listener hears its calls on the main thread.
 */
public final class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Emits the finished info once, or fails with the error the listener also heard.
     */
    public Observable<DownloadInfo> download(ReqDonwloadParam param, DownloadListener listener) {
        // fromCallable defers all work until subscription, so nothing is fetched if the Observable
        // is never subscribed.
        return Observable.fromCallable(() -> run(ContextProvider.getHttpClient(), param, listener))
                .subscribeOn(Schedulers.io());
    }

    private DownloadInfo run(OkHttpClient client, ReqDonwloadParam param, DownloadListener listener) throws IOException {
        Handler main = new Handler(Looper.getMainLooper());
        File target = new File(param.folder, param.fileName);
        DownloadInfo info = new DownloadInfo(param.url, target.getAbsolutePath());
        // Registered before the request, so a lookup by url finds it even when the download fails;
        // a later download of the same url replaces it.
        DownloadManager.getInstance().putInfo(info);
        File tmp = new File(target.getPath() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(param.url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // contentLength is -1 when the server sends no length; progress then stays 0 and no
            // onProgress is posted.
            info.total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (info.total > 0) {
                        info.progress = (float) done / info.total;
                        if (listener != null) {
                            // Every post shares one info object, so the listener may already see a
                            // later progress than this chunk set, e.g. 0.5 instead of 0.25.
                            main.post(() -> listener.onProgress(info));
                        }
                    }
                }
            }
            // An old file at the target is deleted first so the rename can take its place.
            if (target.exists()) {
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot move " + tmp + " to " + target);
            }
            info.progress = 1f;
            info.finished = true;
            if (listener != null) {
                main.post(() -> listener.onFinish(info));
            }
            return info;
        } catch (IOException e) {
            // Reached on an HTTP failure, a read or write error, or a failed rename; the partial
            // .tmp is removed and the same exception is rethrown so the Observable errors too.
            tmp.delete();
            if (listener != null) {
                main.post(() -> listener.onError(info, e.getMessage(), e));
            }
            throw e;
        }
    }
}
