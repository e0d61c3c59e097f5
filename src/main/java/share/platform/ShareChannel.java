/*
 * Base class for one share destination. It holds a context, a listener and an image compressor,
 * and moves failure reports onto the main thread. share() hands the content to the compressor
 * first; subclasses call super.share() and then do their own work. All instances post through one
 * static main-looper Handler, each using itself as token, so release() cancels only that
 * instance's pending runnables.
 */
package share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

import app.share.content.ShareContent;
import app.share.util.ImageCompressor;
import app.context.AppContext;
import share.core.ShareListener;

/**
 * A share channel wrap the real share lib and share process
 *
 * 分享通道。包装基础分享组件和分享流程
 */
public abstract class ShareChannel {
    /**
     * Holds either the Activity or its application context, chosen once in the constructor by
     * usesActivityContext(); release() sets it to null.
     */
    private Context context;
    private final ShareListener shareCallback;
    private final ImageCompressor imageCompressor;
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is a field initializer, which runs before the constructor body, so the listener is
     * already non-null when it is handed to the ImageCompressor.
     */
    private final ImageCompressor.CompressCallback compressListener = new ImageCompressor.CompressCallback() {

        @Override
        public void onCompressError(final int code) {
            reportError(code);
        }

        @Override
        public void onCompressFailed() {
            // Unlike onCompressError, this calls the listener directly on whichever thread the
            // compressor uses, not through postToMain, and always passes the fixed code -242.
            if (getCallback() != null) {
                getCallback().onShareError(
                        getTarget(),
                        -242,
                        new ShareException("Image compress failed")
                );
            }
        }
    };

    public ShareChannel(Activity context, ShareListener callback) {
        // This runs inside the superclass constructor, before subclass fields are set, so any
        // override of usesActivityContext() must not read subclass state.
        initContext(context);
        shareCallback = callback;
        imageCompressor = new ImageCompressor(compressListener);
    }

    /**
     * Does nothing by default; a channel whose SDK returns through an Activity result overrides
     * it.
     */
    public void onActivityResult(Activity activity, int requestCode,
                                    int resultCode, Intent data,
                                    ShareListener listener) {
    }

    protected Context getContext() {
        return context;
    }

    protected ShareListener getCallback() {
        return this.shareCallback;
    }

    private void initContext(Activity context) {
        if (this.usesActivityContext()) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * 申请通道，初始化相应的资源
     */
    protected void onPrepare() {

    }

    /**
     * 获取分享通道的目标
     */
    protected abstract ShareTarget getTarget();

    /**
     * 即时分享&本地操作:例如拷贝等不需要安装应用的分享类型
     */
    public boolean isInstantShare() {
        return false;
    }

    /**
     * 是否需要Activity context. 默认使用applicationContext。
     */
    protected boolean usesActivityContext() {
        return false;
    }

    public void release() {
        context = null;
        // Clears only the runnables this channel posted with itself as token, so other channels'
        // pending notifications stay. After this, getContext() returns null.
        mainHandler.removeCallbacksAndMessages(this);
    }

    /**
     * 根据错误码通知回调
     */
    protected void reportError(int errorCode) {
        String errorString = AppContext.getErrorMessage(errorCode);
        notifyFailure(errorCode, errorString);
    }

    public void share(ShareContent content) {
        // The content is prepared and compressed before any subclass logic runs, because every
        // override calls super.share() first.
        imageCompressor.prepare(content);
        imageCompressor.compress(content);
    }

    private void notifyFailure(final int errorCode, final String message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (getCallback() != null) {
                    getCallback().onShareError(getTarget(), errorCode, new ShareException(message));
                }
            }
        });
    }

    protected void postToMain(Runnable runnable) {
        // Posting at the current uptime queues the runnable behind pending work, and the this
        // token lets release() remove it.
        mainHandler.postAtTime(runnable, this, SystemClock.uptimeMillis());
    }

}
