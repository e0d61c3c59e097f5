/*
 * Web page share payload: title, description and target URL go to the ShareContent constructor,
 * and an optional thumbnail sits in a public field with accessors.
 */
package app.share.content;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;

public class WebpageContent extends ShareContent {
    public ShareImage thumb;

    public WebpageContent() {
        super();
    }

    public WebpageContent(String title, String description, String targetUrl) {
        super(title, description, targetUrl);
    }

    public ShareImage getThumb() {

        return thumb;
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }

}
