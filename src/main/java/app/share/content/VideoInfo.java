/*
 * Abstract video that subclasses supply: page URL, cover thumbnail, and normal and low-bandwidth
 * playback URLs used when a share message is built.
 */
package app.share.content;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;

public abstract class VideoInfo {
    /**
     * 获取网页的url地址
     */
    public abstract String getWebUrl();

    /**
     * 获取视频封面缩略图
     */
    public abstract ShareImage getThumb();

    /**
     * 获取视频数据播放地址
     */
    public abstract String getDataUrl();

    /**
     * 获取视频低码流数据播放地址
     */
    public abstract String getLowBandDataUrl();
}
