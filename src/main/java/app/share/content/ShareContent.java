/*
 * A base holder for a share's text: title, summary and target link. They are set through the
 * constructor or directly through the public fields, and the no-argument constructor leaves all
 * three null.
 */
package app.share.content;

/**
 * 分享内容: title, summary (description) and the link the share opens.
 */
public abstract class ShareContent {
    public String title;
    public String summary;
    public String targetUrl;

    public ShareContent() {
    }

    public ShareContent(String title, String summary, String targetUrl) {
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns the same field as getSummary, so the two always agree.
     */
    public String getDescription() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public String toString() {
        // Uses the runtime subclass name, and a null field prints as "null".
        return getClass().getSimpleName() + "{title=" + title + ", summary=" + summary + ", targetUrl=" + targetUrl + "}";
    }
}
