/*
 * Copies the content's target URL to the clipboard after the base compression step, reports
 * success to the listener with code 0 under the COPY target, then shows the copy toast. It is an
 * instant share.
 */
package share.platform.local;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.common.R;

import app.share.content.ShareContent;
import app.global.ToastUtil;
import app.context.AppContext;
import share.core.ShareListener;
import share.platform.ShareChannel;

public class CopyUrlChannel extends ShareChannel {

    public CopyUrlChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    @Override
    protected ShareTarget getTarget() {
        return ShareTarget.COPY;
    }

    @Override
    public void share(ShareContent content) {
        super.share(content);
        Context context = AppContext.getAppContext();
        String link = content.getTargetUrl();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label, only the link text; a null link from getTargetUrl() is passed
        // through unchanged.
        ClipData clip = ClipData.newPlainText(null, link);
        clipboard.setPrimaryClip(clip);
        ShareListener callback = getCallback();
        // Success is reported synchronously on the calling thread, before the toast is shown.
        if (callback != null) {
            callback.onShareSuccess(ShareTarget.COPY, 0);
        }
        String text = getContext().getResources().getString(R.string.share_sdk_share_copy);
        ToastUtil.show(text);
    }

    @Override
    public boolean isInstantShare() {
        return true;
    }
}
