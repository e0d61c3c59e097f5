/*
 * Picture-generation channel: its share does only the base compression step, and it is marked as
 * an instant local share under the GENERATE_PIC target.
 */
package share.platform.local;

import android.app.Activity;

import com.quavatro.cyvozo.base.share.core.ShareTarget;

import app.share.content.ShareContent;
import share.core.ShareListener;
import share.platform.ShareChannel;

public class GeneratePicChannel extends ShareChannel {

    public GeneratePicChannel(Activity context, ShareListener listener) {
        super(context, listener);
    }

    @Override
    protected ShareTarget getTarget() {
        return ShareTarget.GENERATE_PIC;
    }

    @Override
    public void share(ShareContent content) {
        // Only the inherited prepare-and-compress runs here.
        super.share(content);
    }

    @Override
    public boolean isInstantShare() {
        return true;
    }

}
