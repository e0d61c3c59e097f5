package app.network;

/**
 * Upload progress: bytes written so far, total bytes, their fraction and bytes per second.
 */
public interface ProgressCallback {
    void onProgress(long bytes, long total, float fraction, long speed);
}
