package app.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;

import app.context.AppContext;
import app.share.content.ImageContent;
import app.share.content.MusicContent;
import app.share.content.ShareContent;
import app.share.content.VideoContent;
import app.share.content.WebpageContent;
import share.core.ShareConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the image of a share usable by the channels: a bitmap image is written to a file in the
 * share folder, and thumbnails are scaled and compressed to at most 32 KB of JPEG.
 */
public class ImageCompressor {

    public static final int THUMB_SIZE = 150;
    public static final int THUMB_MAX_BYTES = 32 * 1024;

    public interface CompressCallback {
        void onCompressError(int code);

        void onCompressFailed();
    }

    private final CompressCallback callback;

    public ImageCompressor(CompressCallback callback) {
        this.callback = callback;
    }

    private static ShareImage imageOf(ShareContent content) {
        if (content instanceof ImageContent) {
            return ((ImageContent) content).getImage();
        } else if (content instanceof WebpageContent) {
            return ((WebpageContent) content).getThumb();
        } else if (content instanceof MusicContent) {
            return ((MusicContent) content).getThumb();
        } else if (content instanceof VideoContent) {
            return ((VideoContent) content).getThumb();
        }
        return null;
    }

    /**
     * Makes sure the share folder exists when the content carries an image.
     */
    public void prepare(ShareContent content) {
        if (imageOf(content) != null) {
            ShareConfig.getShareDir();
        }
    }

    /**
     * A bitmap image is saved as a file so that channels can pass its path; a local image whose
     * file is gone is reported as an error.
     */
    public void compress(ShareContent content) {
        ShareImage image = imageOf(content);
        if (image == null) {
            return;
        }
        if (image.isLocalImage() && !new File(image.getLocalImagePath()).exists()) {
            if (callback != null) {
                callback.onCompressError(-241);
            }
            return;
        }
        if (image.isBitmapImage() && !image.isLocalImage()) {
            String dir = ShareConfig.getShareDir();
            if (TextUtils.isEmpty(dir)) {
                if (callback != null) {
                    callback.onCompressFailed();
                }
                return;
            }
            File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
                image.setLocalImagePath(file.getAbsolutePath());
            } catch (IOException e) {
                if (callback != null) {
                    callback.onCompressFailed();
                }
            }
        }
    }

    /**
     * Thumbnail bytes (JPEG, at most 32 KB) of a bitmap, local or resource image; null for a
     * network image or one that cannot be decoded.
     */
    public byte[] compressToBytes(ShareImage image) {
        if (image == null) {
            return null;
        }
        Bitmap source = null;
        if (image.isBitmapImage()) {
            source = image.getBitmap();
        } else if (image.isLocalImage()) {
            source = BitmapFactory.decodeFile(image.getLocalImagePath());
        } else if (image.isResImage()) {
            source = BitmapFactory.decodeResource(AppContext.getResources(), image.getResId());
        }
        if (source == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        int quality = 90;
        byte[] bytes;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > THUMB_MAX_BYTES && quality > 0);
        return bytes;
    }
}
