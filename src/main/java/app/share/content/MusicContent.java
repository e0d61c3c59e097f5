/*
 * Music share payload wrapping a MusicInfo; getWebUrl and getThumb delegate to it and return null
 * while musicInfo is unset, so callers need not check it first.
 */
package app.share.content;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;

public class MusicContent extends ShareContent {
    public MusicInfo musicInfo;

    public MusicInfo getMusicInfo(){
        return musicInfo;
    }

    public String getWebUrl() {
        if (musicInfo == null) {
            return null;
        } else {
            return musicInfo.getWebUrl();
        }
    }

    public ShareImage getThumb() {
        if (musicInfo == null) {
            return null;
        } else {
            return musicInfo.getThumb();
        }
    }
}
