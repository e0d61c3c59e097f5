/*
 * Image share payload that holds a ShareImage; getImageUrl returns null while no image is set.
 */
package app.share.content;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;

public class ImageContent extends ShareContent {
    public ShareImage image;

    public ShareImage getImage(){
        return image;
    }

    public String getImageUrl() {
        if (image == null) {
            return null;
        } else {
            return image.getUrl();
        }
    }
}
