/*
 * Copies the content's summary to the system clipboard as plain text after the base compression
 * step, then shows a confirmation toast; it is an instant share needing no installed app.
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

public class CopyTextChannel extends ShareChannel {

    public CopyTextChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    @Override
    protected ShareTarget getTarget() {
        return ShareTarget.COPY;
    }

    @Override
    public void share(ShareContent content) {
        super.share(content);
        // The clipboard uses the app-wide context, but the toast text is read through
        // getContext(), which is null after release().
        Context context = AppContext.getAppContext();
        String text = content.getSummary();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null; only the summary text is stored.
        ClipData clip = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(clip);
        ToastUtil.show(this.getContext().getResources().getString(R.string.share_sdk_share_copy));
    }

    @Override
    public boolean isInstantShare() {
        return true;
    }
}
