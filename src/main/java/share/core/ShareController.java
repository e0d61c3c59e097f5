/*
 * Runs one share at a time. share checks the config and content, releases any unfinished previous
 * share and wraps the caller's listener in a ShareCallbackRelay. It then asks ShareFactory for a
 * channel and calls it, turning anything thrown there into onShareError. currentShare and
 * currentCallback hold the active channel and relay, so onActivityResult can route platform
 * results back. The relay releases the channel and forgets the listener after the first success,
 * cancel or error.
 */
package share.core;

import android.app.Activity;
import android.content.Intent;

import app.share.content.ShareContent;
import share.platform.ShareChannel;
import app.global.ToastUtil;
import app.base.check.Preconditions;
import app.log.Logger2;
import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

/**
 * Title: 分享控制器，调度各分享渠道
 */
public class ShareController {

    public final ShareFactory factory;
    public ShareChannel currentShare;
    public ShareListener currentCallback;

    public ShareController() {
        factory = new ShareFactory();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentShare != null) {
            // Results are passed with the relay, not the caller's listener, so the relay's logging
            // and release still apply.
            currentShare.onActivityResult(activity, requestCode, resultCode, data, currentCallback);
        }
    }

    public final void cancelCurrent() {
        if (null != currentShare) {
            currentShare.release();
        }
        currentShare = null;
    }

    public void share(Activity activity, ShareTarget target, ShareContent params, ShareListener callback) {
        // Both checks throw before any state changes, leaving an in-flight share untouched.
        ShareConfig.checkImageDownloader();
        Preconditions.checkNotNull(params, "shareParams 不能为null");
        // 已有分享时停止当前分享
        if (null != currentShare) {
            // Only the old channel is released here; the previous relay is not called.
            currentShare.release();
            currentShare = null;
            Logger2.warn("开始下一次分享了，但是上一次分享还没有完成，" +
                            "activity: %s, target: %s, params: %s",
                    activity, target, params);
        }

        ShareCallbackRelay callbackRelay = new ShareCallbackRelay(callback);
        // The relay is stored and handed to the factory before the channel exists; setShareHandle
        // then links the two so the relay can release the channel.
        currentCallback = callbackRelay;
        // An unsupported target makes the factory throw AssertionError, which leaves share
        // uncaught because it happens before the try.
        ShareChannel shareHandle = factory.createShareHandle(
                activity,
                target,
                callbackRelay);
        callbackRelay.setShareHandle(shareHandle);
        currentShare = shareHandle;
        if (null == shareHandle) {
            // A null channel is reported as error -237, and the method ends with currentShare
            // null.
            callbackRelay.onShareError(
                    target,
                    -237,
                    new ShareException("Unknown share type"));
            return;
        }

        try {
            callbackRelay.onShareStart(target);
            shareHandle.share(params);
        } catch (ShareException shareException) {
            Logger2.error("分享过程中发生异常 target: %s, params: %s, exception=%s",
                    target, params, shareException.getMessage());
            callbackRelay.onShareError(
                    target,
                    shareException.getCode(),
                    shareException);
        } catch (Exception exception) {
            Logger2.error("分享过程中发生异常 target: %s, params: %s, exception=%s",
                    target, params, exception.getMessage());
            callbackRelay.onShareError(
                    target,
                    -236,
                    exception);
        } finally {
            // 即时完成的分享需要释放当前分享
            if (shareHandle.isInstantShare()) {
                // cancelCurrent releases the channel and clears currentShare, while
                // currentCallback keeps the relay.
                cancelCurrent();
            }
        }
    }

    /**
     * 回调事件提示.
     */
    public static class ShareCallbackRelay implements ShareListener {

        /**
         * Caller's listener, set to null by release, so callbacks after a terminal event are only
         * logged.
         */
        public ShareListener listener;

        public ShareChannel shareHandle;

        public ShareCallbackRelay(ShareListener listener) {
            this.listener = listener;
        }

        public void setShareHandle(ShareChannel shareHandle) {
            this.shareHandle = shareHandle;
        }

        @Override
        public void onShareError(ShareTarget target, int errCode, Throwable throwable) {
            Logger2.warn("%s 分享失败：code: %s", target, errCode);
            if (listener != null) {
                listener.onShareError(target, errCode, throwable);
            }
            release();
        }

        @Override
        public void onShareStart(ShareTarget target) {
            Logger2.info("%s 开始分享", target);
            if (listener != null) {
                listener.onShareStart(target);
            }
        }

        @Override
        public void onShareCancel(ShareTarget target) {
            Logger2.info("%s 分享取消", target);
            if (listener != null) {
                listener.onShareCancel(target);
            }
            release();
        }

        @Override
        public void onShareProgress(ShareTarget target, String message) {
            Logger2.info("%s 分享进度: %s", target, message);
            // Progress is shown as a toast and is not forwarded to the wrapped listener.
            ToastUtil.show(message);
        }

        @Override
        public void onShareSuccess(ShareTarget target, int code) {
            Logger2.info("%s 分享成功, code: %s", target, code);
            if (listener != null) {
                listener.onShareSuccess(target, code);
            }
            release();
        }

        /**
         * Releases the channel at most once through this relay and drops both references.
         */
        public final void release() {
            if (null != shareHandle) {
                shareHandle.release();
            }
            shareHandle = null;
            listener = null;
        }
    }
}
