/*
 * Callbacks for a transfer's lifecycle: start, progress in bytes and percent, failure with a code
 * and message, and finish.
 */
package com.wellara.core.network.http;

/**
 * <p>
 * <b>Note:</b>进度回调监听
 *
 */
public interface ProgressListener {

    void onProgress(long currentBytes, long contentLength, boolean done, int percent);

    // 错误
    void onFailure(int code, String message);

    // 开始
    void onStart();

// 结束
    void onFinished();
}
