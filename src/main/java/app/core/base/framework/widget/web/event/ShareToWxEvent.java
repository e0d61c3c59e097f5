package app.core.base.framework.widget.web.event;

/**
 * Posted when a share goes to WeChat: true for a chat, false for moments.
 */
public class ShareToWxEvent {
    public final boolean shareToWx;

    public ShareToWxEvent(boolean shareToWx) {
        this.shareToWx = shareToWx;
    }
}
