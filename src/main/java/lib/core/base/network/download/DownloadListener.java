package lib.core.base.network.download;

/**
 * Hears one download: progress while bytes arrive, then finish or error.
 */
public interface DownloadListener {
    void onError(DownloadInfo info, String message, Exception e);

    void onFinish(DownloadInfo info);

    void onProgress(DownloadInfo info);
}
