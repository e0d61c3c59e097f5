/*
 * Runs one apk download from request to install. download names the target file after the version
 * and enqueues a request on the shared OkHttp client. On a background thread it streams the body
 * to disk with save, verifies it with md5, then posts downloaded to the main thread. Every
 * failure, whether network, HTTP status, disk or checksum, goes to failed, which reports it. The
 * main Handler is the only state, and it moves each listener call after onStart onto the main
 * looper.
 */
package lib.common.app.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cynorex.network.RetrofitManager;
import com.galleza.common.appupdate.entity.UpdateEntity;
import com.galleza.common.appupdate.entity.UpdateError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lib.common.appupdate.core.UpdateManager;
import lib.update.UpdateReporter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import updater.listener.DownloadListener;

/**
 * Downloads an update's apk into its cache folder, checks it against the md5 the server gave and
 * hands it to the system installer. The listener hears each step on the main thread.
 */
public class UpdateDelegate {

    private final Handler main = new Handler(Looper.getMainLooper());

    public void download(final Context context, final UpdateEntity entity, final DownloadListener listener) {
        // A second download of the same version writes over the same file name.
        final File apk = new File(entity.getApkCacheDir(), "update_" + entity.getVersionName() + ".apk");
        if (listener != null) {
            // onStart runs on the calling thread and is not posted like the later callbacks.
            listener.onStart();
        }
        Request request = new Request.Builder().url(entity.getDownloadUrl()).build();
        RetrofitManager.INSTANCE.okHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp calls this on a background thread; try-with-resources closes the body
                // whether the save succeeds or throws.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The size comes from Content-Length, or from the entity when the server gives
                    // none (contentLength is -1).
                    long total = body.contentLength() > 0 ? body.contentLength() : entity.getSize();
                    save(body.byteStream(), apk, total, listener);
                    // An empty md5 skips the check; otherwise the saved file is hashed again from
                    // disk, and a mismatching file is deleted before the failure is thrown.
                    if (!TextUtils.isEmpty(entity.getMd5()) && !entity.getMd5().equalsIgnoreCase(md5(apk))) {
                        apk.delete();
                        throw new IOException("md5 mismatch");
                    }
                    main.post(() -> downloaded(context, apk, listener));
                } catch (IOException e) {
                    failed(listener, e);
                }
            }
        });
    }

    private void save(InputStream in, File apk, final long total, final DownloadListener listener) throws IOException {
        File dir = apk.getParentFile();
        // Creates the folder on first use; if mkdirs returns false and the folder still does not
        // exist, the download fails.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[16 * 1024];
            long done = 0;
            int lastPercent = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Progress is capped at 1 and stays 0 when the size is unknown. Example: with a
                // total of 1,000,000, after the first 16384-byte read done/total is 0.016, so
                // percent is 2.
                final float progress = total > 0 ? Math.min(1f, done / (float) total) : 0f;
                int percent = Math.round(progress * 100);
                // A post is made only when the whole percent changes, so there are at most 101
                // posts however many reads arrive, and just one when the size is unknown.
                if (listener != null && percent != lastPercent) {
                    lastPercent = percent;
                    main.post(() -> listener.onProgress(progress, total));
                }
            }
        }
    }

    /** The listener may keep the apk back (false); a download nobody follows installs in auto mode. */
    private void downloaded(Context context, File apk, DownloadListener listener) {
        UpdateManager manager = UpdateManager.getInstance();
        // A null listener is what the request passes for silent and unprompted downloads.
        boolean install = listener != null ? listener.onDownloaded(apk) : manager.isAutoMode();
        if (install && manager.isInstallEnabled()) {
            try {
                // The authority must match a FileProvider declared for the app whose paths cover
                // the apk folder; otherwise getUriForFile throws IllegalArgumentException, which
                // is caught below.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                UpdateReporter.reportMessage(UpdateError.INSTALL_FAILED, e.getMessage());
            }
        }
    }

    private void failed(final DownloadListener listener, final IOException e) {
        // Posting keeps onError on the main thread and reports the failure even when no listener
        // is set.
        main.post(() -> {
            if (listener != null) {
                listener.onError(e);
            }
            UpdateReporter.reportMessage(UpdateError.DOWNLOAD_FAILED, e.getMessage());
        });
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // The hex is lowercase; the comparison above ignores case, so an uppercase server
                // md5 still matches.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so that a missing MD5 provider ends in the same failure path as an I/O
            // error.
            throw new IOException(e);
        }
    }
}
