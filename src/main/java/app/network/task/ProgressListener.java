/*
 * Callback that receives bytes done, total bytes, completed fraction and speed for a transfer.
 */
package app.network.task;

public abstract class ProgressListener {
    /**
     * 当前执行的字节大小
     * @param currentBytes
     */
    public abstract void onProgress(long currentBytes, long totalsBytes, float progress, long speed);


}
