/*
 * Video share payload wrapping a VideoInfo; getThumb delegates to it and returns null while
 * videoInfo is unset.
 */
package app.share.content;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;

public class VideoContent extends ShareContent {
    public VideoInfo videoInfo;

    public ShareImage getThumb() {
        if (videoInfo == null) {
            return null;
        } else {
            return videoInfo.getThumb();
        }
    }


    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
