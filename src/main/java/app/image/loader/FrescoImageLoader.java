/*
 * Loads images into Fresco drawee views, skipping the work when the view's tag already equals the
 * requested URL. loadImageIfChanged and loadThumbnail store the new URL in the tag after that
 * comparison. loadCachedImage blurs through BitmapDownloader on newer API levels and falls back to
 * a plain, unblurred Fresco request on older ones.
 */
package app.image.loader;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.Observable;
import rx.Subscription;

public class FrescoImageLoader {

    /**
     * Never returns null. The result is either the blur pipeline's subscription or one on an empty
     * observable that completes at once. cacheChoice is used only on the older-API branch.
     */
    public static Subscription loadCachedImage(SimpleDraweeView imageView, String imageUrl, ImageRequest.CacheChoice cacheChoice, int blurRadius) {
        Subscription subscription = null;
        if (imageView != null) {
            String originalUrl = (String) imageView.getTag();
            // A null tag compares as the empty string, so a view with no tag yet always loads.
            if (imageUrl.compareTo(originalUrl != null ? originalUrl : "") != 0) {
                // JELLY_BEAN_MR2 and newer get the blurred image. Older releases show the image
                // without blur.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    subscription = BitmapDownloader.loadBlurredInto(imageView, imageUrl, blurRadius);
                } else {
                    ImageRequest req = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setCacheChoice(cacheChoice).build();
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                    // Passing the previous controller lets Fresco reuse it instead of building a
                    // fresh one.
                    builder.setOldController(imageView.getController());
                    builder.setImageRequest(req);
                    imageView.setController(builder.build());
                }
            }
        }
        return subscription == null ? Observable.<String>empty().subscribe(new DefaultSubscriber<String>("ImageCache updateBlurImageFromNetwork()")) : subscription;
    }

    /**
     * Requires a non-null view and URL. The request is resized to width by height, runs at high
     * priority, and may show a local thumbnail preview first.
     */
    public static void loadThumbnail(SimpleDraweeView imageView, String imageUrl, int width, int height, ImageRequest.CacheChoice cacheChoice) {
        String originalUrl = (String) imageView.getTag();
        if (imageUrl.compareTo(originalUrl != null ? originalUrl : "") != 0) {
            imageView.setTag(imageUrl);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setLocalThumbnailPreviewsEnabled(true).setCacheChoice(cacheChoice).setResizeOptions(new ResizeOptions(width, height)).setRequestPriority(Priority.HIGH).build();
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setOldController(imageView.getController());
            controller.setImageRequest(request);
            imageView.setController(controller.build());
        }
    }

    public static void loadImageIfChanged(SimpleDraweeView imageView, String imageUrl, ImageRequest.CacheChoice cacheChoice) {
        // Does nothing for a null view or an empty URL.
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            String originalUrl = (String) imageView.getTag();
            if (imageUrl.compareTo(originalUrl != null ? originalUrl : "") != 0) {
                imageView.setTag(imageUrl);
                ImageRequest req = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setCacheChoice(cacheChoice).build();
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setImageRequest(req);
                builder.setOldController(imageView.getController());
                imageView.setController(builder.build());
            }
        }
    }
}
