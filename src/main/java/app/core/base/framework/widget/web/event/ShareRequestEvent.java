package app.core.base.framework.widget.web.event;

import share.platform2.ShareParams;

/**
 * A request to the web page to offer (or, with shareNow, open at once) a share of these params.
 */
public class ShareRequestEvent {
    private final ShareParams shareParams;
    private final boolean shareNow;

    public ShareRequestEvent(ShareParams shareParams, boolean shareNow) {
        this.shareParams = shareParams;
        this.shareNow = shareNow;
    }

    public ShareParams getShareParams() {
        return shareParams;
    }

    public boolean isShareNow() {
        return shareNow;
    }
}
