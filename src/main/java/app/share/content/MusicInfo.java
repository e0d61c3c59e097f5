/*
 * Abstract music item that subclasses supply: page URL, cover thumbnail, and normal and
 * low-bandwidth playback URLs for a share message.
 */
package app.share.content;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;

public abstract class MusicInfo {
    /**
     * 网页的url地址
     */
    public abstract String getWebUrl();

    /**
     * 音乐文件封面缩略图
     */
    public abstract ShareImage getThumb();

    /**
     * 音乐数据播放地址
     */
    public abstract String getDataUrl();

    /**
     * 音乐低码流网络数据播放地址
     */
    public abstract String getLowBandDataUrl();
}
