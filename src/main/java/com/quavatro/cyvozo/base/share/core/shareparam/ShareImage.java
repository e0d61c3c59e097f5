package com.quavatro.cyvozo.base.share.core.shareparam;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

/**
 * 分享图片: a network URL, a local file, a bitmap or a drawable resource.
 */
public class ShareImage {

    private String netImageUrl;
    private String localImagePath;
    private Bitmap bitmap;
    private int resId;

    /**
     * An http(s) address is a network image; any other non-empty text is a local file path.
     */
    public ShareImage(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            netImageUrl = url;
        } else if (!TextUtils.isEmpty(url)) {
            localImagePath = url;
        }
    }

    public ShareImage(File file) {
        localImagePath = file == null ? null : file.getAbsolutePath();
    }

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ShareImage(int resId) {
        this.resId = resId;
    }

    public boolean isNetImage() {
        return !TextUtils.isEmpty(netImageUrl);
    }

    public boolean isLocalImage() {
        return !TextUtils.isEmpty(localImagePath);
    }

    public boolean isBitmapImage() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public boolean isResImage() {
        return resId != 0;
    }

    /**
     * Neither a network, local, bitmap nor resource image.
     */
    public boolean isUnsupportedType() {
        return !isNetImage() && !isLocalImage() && !isBitmapImage() && !isResImage();
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getLocalPath() {
        return localImagePath;
    }

    public void setLocalImagePath(String path) {
        localImagePath = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResId() {
        return resId;
    }

    /**
     * The network URL, else the local path.
     */
    public String getUrl() {
        return isNetImage() ? netImageUrl : localImagePath;
    }

    @Override
    public String toString() {
        return "ShareImage{net=" + netImageUrl + ", local=" + localImagePath + ", bitmap=" + (bitmap != null) + ", res=" + resId + "}";
    }
}
