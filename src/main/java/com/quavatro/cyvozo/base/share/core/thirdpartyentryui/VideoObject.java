package com.quavatro.cyvozo.base.share.core.thirdpartyentryui;

import com.sina.weibo.sdk.api.BaseMediaObject;

/**
 * A video shared to Weibo (WeiboShareHandler): its page, stream urls and duration beside the
 * common media fields.
 */
public class VideoObject extends BaseMediaObject {
    public String webUrl;
    public String h5Url;
    public String dataUrl;
    public String lowBandDataUrl;
    public int duration;
}
