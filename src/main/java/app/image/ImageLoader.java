package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.image.loader.FrescoImageLoader;

/**
 * Bitmap helpers for share thumbnails, and showing an image uri in a drawee view.
 */
public final class ImageLoader {

    /**
     * Side length (px) of a share thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    public interface BitmapCallback {
        /**
         * bitmap is null when the image could not be loaded.
         */
        void onBitmap(Bitmap bitmap);
    }

    private ImageLoader() {
    }

    public static void displayImage(SimpleDraweeView view, String uri, ImageRequest.CacheChoice cacheChoice) {
        FrescoImageLoader.loadImageIfChanged(view, uri, cacheChoice);
    }

    /**
     * Fetches url through Fresco decoded to about width x height and passes a copy of the bitmap
     * (which the caller owns) to callback on the main thread.
     */
    public static void loadBitmap(String url, int width, int height, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onBitmap(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        Fresco.getImagePipeline().fetchDecodedImage(request, null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                callback.onBitmap(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onBitmap(null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * The thumbnail-size copy of bitmap to send along with a share; null stays null.
     */
    public static Bitmap prepareBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return scaleBitmap(bitmap, THUMB_SIZE, THUMB_SIZE);
    }

    /**
     * bitmap scaled into width x height, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Decodes the drawable resource at about width x height (null if it is no bitmap).
     */
    public static Bitmap decodeResource(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        return bitmap == null ? null : scaleBitmap(bitmap, width, height);
    }
}
