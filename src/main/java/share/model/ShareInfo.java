/*
 * Plain holder for shared content: title, link, body text and thumbnail image.
 */
package share.model;

import android.graphics.Bitmap;

/**
 * ShareInfo
 */
public class ShareInfo {

    public String title;
    public String url;
    public String text;

    // 缩略图
    public Bitmap thumbnail;
}
