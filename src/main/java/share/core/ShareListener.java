package share.core;

import com.quavatro.cyvozo.base.share.core.ShareTarget;

/**
 * Title: 分享回调
 */
public interface ShareListener {
    /**
     * 分享开始.
     *
     * @param target 分享渠道.
     */
    void onShareStart(ShareTarget target);

    /**
     * 分享失败.
     *
     * @param target  分享渠道.
     * @param errCode 错误码
     */
    void onShareError(ShareTarget target, int errCode, Throwable throwable);

    /**
     * 分享取消.
     *
     * @param target 分享渠道.
     */
    void onShareCancel(ShareTarget target);

    /**
     * 分享成功.
     *
     * @param resultObject 结果对象
     * @param target       分享渠道
     */
    void onShareSuccess(ShareTarget target, int resultObject);

    /**
     * 分享进度.
     *
     * @param message 信息
     * @param target  分享渠道
     */
    void onShareProgress(ShareTarget target, String message);

    /**
     * 监听回调
     */
    abstract class ShareListenerAdapter implements ShareListener {

        @Override
        public void onShareStart(ShareTarget target) {

        }

        /**
         * Error, cancel and success are final and all end in notifyResult. Subclasses can override
         * only start and progress.
         */
        @Override
        public final void onShareError(ShareTarget target, int errCode, Throwable throwable) {
            notifyResult(target, errCode, throwable);
        }

        @Override
        public final void onShareCancel(ShareTarget target) {
            // Cancel is reported as status 201.
            notifyResult(target, 201, null);
        }

        @Override
        public final void onShareSuccess(ShareTarget target, int resultObject) {
            // Always reports 200; the code passed in is dropped.
            notifyResult(target, 200, null);
        }

        @Override
        public void onShareProgress(ShareTarget target, String message) {

        }

        /**
         * 成功/取消/失败，结果回调
         *
         * @param target               目标渠道.
         * @param status               状态(201 取消/200 成功/失败具体code)
         * @param shareExceptionIfFail 在分享失败时包含抛出异常
         */
        public abstract void notifyResult(ShareTarget target, int status, Throwable shareExceptionIfFail);
    }
}
