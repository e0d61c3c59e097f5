// Stand-in for the Weibo SDK (4.x, not served): the image of a Weibo share, by path or bytes.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
    public byte[] imageData;
}
