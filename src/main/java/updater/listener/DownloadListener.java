package updater.listener;

import java.io.File;

/** Follows an apk download, on the main thread. */
public interface DownloadListener {
    void onStart();

    /** progress is the fraction done (0..1), size the total bytes. */
    void onProgress(float progress, long size);

    /** The apk is there; true lets it be installed. */
    boolean onDownloaded(File file);

    void onError(Throwable error);
}
