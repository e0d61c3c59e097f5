/*
 * Shows an image URL in a drawee view by converting it to a screen-sized scaling URL and loading
 * it only if it changed. When the URL is empty, it can show a resource placeholder instead.
 */
package app.image.loader;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import webview.UrlSchemeChecker;

public class ImageUrlShower {
    public static void showImage(String imageUrl, SimpleDraweeView imageView) {
        showImageOrPlaceholder(imageUrl, imageView, 0);
    }

    public static void showImageOrPlaceholder(String imageUrl, SimpleDraweeView imageView,
                                              int placeholderId) {

        if (!UrlSchemeChecker.isEmpty(imageUrl)) {
            String scaledUrl = ImageUrlUtils.getScreenSizedUrl(imageUrl);
            FrescoImageLoader.loadImageIfChanged(imageView, scaledUrl, ImageRequest.CacheChoice.DEFAULT);
        } else if (placeholderId > 0) {
            // A placeholder id of 0, as passed by showImage, leaves the view untouched when the
            // URL is empty.
            imageView.setImageURI(Uri.parse("res://com.example.liveapp/" + placeholderId));
        }
    }
}
