// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by the registry): images put into named slots.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * URLs are only stored, never downloaded into bitmaps as SVGAPlayer does.
 */
public class SVGADynamicEntity {
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Map<String, String> imageUrls = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        images.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        imageUrls.put(forKey, url);
    }

    public Bitmap getDynamicImage(String forKey) {
        return images.get(forKey);
    }

    public String getDynamicImageUrl(String forKey) {
        return imageUrls.get(forKey);
    }
}
