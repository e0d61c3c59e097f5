/*
 * Shared base for the QQ-family channels. share() runs the base compression step, creates the SDK
 * instance on first use, and then dispatches on the content's runtime type to one of five abstract
 * builders. A subclass builder fills a Bundle and calls sendShare. sendShare posts to the main
 * thread, checks that the QQ app at version 4.1 or later is installed, and then calls the
 * subclass's doShare with qqListener. That listener turns SDK cancel, complete and error events
 * into ShareListener calls tagged with getTarget().
 */
package share.platform.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.common.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.share.content.ShareContent;
import app.share.content.MusicContent;
import app.share.content.ImageContent;
import app.share.content.TextContent;
import app.share.content.VideoContent;
import app.share.content.WebpageContent;
import app.global.ToastUtil;
import app.context.AppContext;
import share.core.ShareConfig;
import share.core.ShareListener;
import share.platform.ShareChannel;

abstract public class QqShareChannel extends ShareChannel {
    /**
     * Created lazily by ensureTencent() and reused for every later share from this instance.
     */
    private Tencent tencent;
    /**
     * It is passed to every doShare call and to the Activity-result handling in subclasses, so all
     * SDK outcomes reach the one ShareListener.
     */
    protected final IUiListener qqListener = new IUiListener() {

        @Override
        public void onCancel() {
            if (getCallback() != null) {
                getCallback().onShareCancel(getTarget());
            }
        }

        @Override
        public void onComplete(Object response) {
            if (getCallback() != null) {
                // Completion is always reported with code 200; the SDK's response object is not
                // inspected.
                getCallback().onShareSuccess(getTarget(), 200);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (getCallback() != null) {
                ShareException exception = new ShareException(uiError.errorMessage);
                // Each SDK error maps to code -236 and keeps the SDK's error message as the
                // exception text.
                getCallback().onShareError(getTarget(), -236,
                        exception);
            }
        }
    };

    public QqShareChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    /**
     * Returning true makes getContext() return the Activity itself, which subclasses cast to
     * Activity before calling sendShare.
     */
    @Override
    protected boolean usesActivityContext() {
        return true;
    }

    private void ensureTencent() {
        if (tencent == null) {
            // The SDK instance is built with the configured QQ app id and the application context,
            // not with the Activity.
            tencent = Tencent.createInstance(ShareConfig.getQqAppId(), AppContext.getAppContext());
        }
    }

    protected abstract void doShare(Activity activity, Tencent tencent, Bundle bundle,
                                    IUiListener listener);

    /**
     * Returns true only when the QQ package is present and its versionName is at least 4.1. For
     * example, 4.0.9 gives -1 and 5.2 gives 1. A missing package is caught and reported as false.
     */
    private boolean isQqInstalled(Context context) {

        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0);
            if (compareVersion(packageInfo.versionName, "4.1") >= 0) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    @Override
    public void share(ShareContent content) {
        super.share(content);
        ensureTencent();
        // The instanceof checks run in this order, and each type goes to its own builder;
        // WebpageContent is routed to shareAudio. Content of any other type gets only the
        // compression step.
        if (content instanceof TextContent) {
            TextContent textContent = (TextContent) content;
            shareText(textContent);
        } else if (content instanceof ImageContent) {
            ImageContent imageContent = (ImageContent) content;
            shareImage(imageContent);
        } else if (content instanceof WebpageContent) {
            WebpageContent audioContent = (WebpageContent) content;
            shareAudio(audioContent);
        } else if (content instanceof MusicContent) {
            MusicContent musicContent = (MusicContent) content;
            shareMedia(musicContent);
        } else if (content instanceof VideoContent) {
            VideoContent videoContent = (VideoContent) content;
            shareVideo(videoContent);
        }

    }

    abstract protected void shareText(TextContent content) throws ShareException;

    abstract protected void shareImage(ImageContent content) throws ShareException;

    abstract protected void shareAudio(WebpageContent content) throws ShareException;

    abstract protected void shareMedia(MusicContent content) throws ShareException;

    abstract protected void shareVideo(VideoContent content) throws ShareException;

    /**
     * Runs on the main thread. The install check happens first; if it fails, a toast and a -234
     * error report are issued and the SDK call is not made.
     */
    protected void sendShare(final Activity activity, final Bundle params) {
        postToMain(new Runnable() {

            @Override
            public void run() {
                // onPrepare() runs before the install check, so it runs even when the share is
                // then aborted.
                onPrepare();

                // With a null activity the install check is skipped and doShare is called
                // directly.
                if (activity != null) {
                    boolean install = isQqInstalled(activity.getApplicationContext());
                    if (!install) {
                        String msg = activity.getString(R.string.share_sdk_not_install_qq);
                        ToastUtil.show(msg);
                        if (getCallback() != null) {
                            ShareException exception = new ShareException(msg);
                            getCallback().onShareError(getTarget(), -234,
                                    exception);
                        }
                        return;
                    }
                }
                // The instance created by ensureTencent() is passed here, because share() always
                // runs before the builders that call sendShare.
                doShare(activity, tencent, params, qqListener);
            }
        });

    }

    /**
     * Compares dotted version strings part by part as numbers; falls back to
     * plain string order when a part is not a number.
     */
    private int compareVersion(String qqVersion, String equalLineVersion) {
        // Null handling first: a non-null version ranks above null, and two nulls are equal.
        if (qqVersion == null && equalLineVersion == null) {
            return 0;
        }

        if (qqVersion != null && equalLineVersion == null) {
            return 1;
        }

        if (qqVersion == null && equalLineVersion != null) {
            return -1;
        }

        // The regex escapes the dot, so 4.1.2 splits into the parts 4, 1 and 2.
        String[] qqVersionVector = qqVersion.split("\\.");
        String[] equalLineVersionVector = equalLineVersion.split("\\.");
        try {
            // Only the overlapping parts are compared as integers; the first part that differs
            // decides. For example, 4.10 against 4.1 compares 4 with 4 and then 10 with 1, and
            // returns 1.
            for (int i = 0; i < qqVersionVector.length && i < equalLineVersionVector.length; i++) {
                int qqNumber = Integer.parseInt(qqVersionVector[i]);
                int equalLineNumber = Integer.parseInt(equalLineVersionVector[i]);
                if (qqNumber < equalLineNumber) {
                    return -1;
                }
                if (qqNumber > equalLineNumber) {
                    return 1;
                }
            }

            // When all shared parts are equal, the longer version wins: 4.1.2 beats 4.1, and 4
            // loses to 4.1.
            if (qqVersionVector.length > equalLineVersionVector.length) {
                return 1;
            }

            if (qqVersionVector.length < equalLineVersionVector.length) {
                return -1;
            }

            return 0;
        } catch (NumberFormatException e) {
            // If any part compared so far is not numeric, the result falls back to lexicographic
            // String order of the whole strings.
            return qqVersion.compareTo(equalLineVersion);
        }
    }

}
