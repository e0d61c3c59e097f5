package app.diagnose.callback;

/**
 * 检测启动到释放的生命周期控制
 */
public interface DiagnoseController {
    /**
     * 开始检测
     */
    void start(String json);

    /**
     * 设置检测输出
     *
     * @param output 检测输出
     */
    void setOutput(DiagnoseOutput output);

    /**
     * 释放资源
     */
    void release();
}
