package app.diagnose.callback;

/**
 * 网络检测输出
 */
public interface DiagnoseOutput {
    /**
     * 检测结果
     *
     * @param message 检测结果详情
     */
    void onMessage(String message);

    /**
     * 检测异常
     *
     * @param message 异常信息
     */
    void onError(String message);

    /**
     * 检测完成
     *
     * @param message 检测完成信息
     */
    void onComplete(String message);
}
