/*
 * Downloads an image over HTTP, buffers the whole body in memory, and decodes it at a power-of-two
 * sample size that fits a requested size. The header dimensions are read first to choose the
 * sample size, and then one full decode runs. loadBlurredInto chains these steps in an Rx
 * pipeline: it measures the view on the main thread, downloads and blurs on the computation
 * scheduler, and sets the bitmap back on the main thread.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageutils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.context.AppContext;
import app.core.base.common.utils.ResizeValue;
import app.base.util.io.IoUtils;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BitmapDownloader {
    /**
     * One shared buffer; decodeSampledBitmap allocates its own per call.
     */
    public static final byte[] readBuffer = new byte[2048];

    /**
     * Returns null on a malformed URL, an I/O failure or a failed decode, after printing the stack
     * trace. Connect and read each time out after 5 seconds, and the stream and connection are
     * closed in finally whichever way the method exits.
     */
    public static Bitmap downloadBitmap(String imageUrl, boolean immediateStop, Pair<Integer, Integer> reqSize) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream stream = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.connect();
            stream = conn.getInputStream();
            bitmap = decodeSampledBitmap(stream, immediateStop, reqSize);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Reads the entire stream into memory before decoding. With immediateStop the stream is closed
     * here; otherwise the caller still owns it. Returns null on a read error, on an unrecognised
     * header, or when decoding runs out of memory.
     */
    public static Bitmap decodeSampledBitmap(InputStream stream, boolean immediateStop, Pair<Integer, Integer> reqSize) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(32 * 1024);
        byte[] data = null;
        try {
            int read;
            byte[] buff = new byte[2048];
            // The loop ends when read returns -1 at end of stream, or 0.
            while ((read = stream.read(buff)) > 0) {
                buffer.write(buff, 0, read);
            }
            buffer.flush();
            data = buffer.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (immediateStop) {
                IoUtils.closeQuietly(stream);
            }
            IoUtils.closeQuietly(buffer);
        }

        if (data == null) {
            return null;
        }
        // Only the header bytes are parsed here, so the size is known without decoding any pixels.
        Pair<Integer, Integer> dimensions = BitmapUtil.decodeDimensions(data);
        if (dimensions == null) {
            return null;
        }
        int sampleSize = 1;

        // halve the decoded size until it fits into the requested bounds
        while ((dimensions.first / sampleSize) > reqSize.first || dimensions.second / sampleSize > reqSize.second) {
            sampleSize = sampleSize << 1;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        try {
            // Running out of memory while decoding is turned into a null result instead of
            // crashing.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError error) {
            return null;
        }
        return bitmap;
    }

    /**
     * The two holders pass the measured size from the main-thread step to the download step on the
     * computation thread, and the observeOn calls set that order. Unsubscribing the returned
     * Subscription stops the later stages.
     */
    public static Subscription loadBlurredInto(final SimpleDraweeView view, final String url, final int blurRadius) {
        final ResizeValue<Integer> widthValue = ResizeValue.of(null);
        final ResizeValue<Integer> heightValue = ResizeValue.of(null);

        return Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        // A view that has not been laid out yet, with width 0, falls back to the
                        // display width. Either way the value is quartered, so an 800 px view
                        // requests 200.
                        widthValue.set((view.getWidth() > 0 ? view.getWidth() : AppContext.getDisplayMetrics().widthPixels) / 4);
                        heightValue.set((view.getHeight() > 0 ? view.getHeight() : AppContext.getDisplayMetrics().widthPixels) / 4);
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        return BitmapDownloader.downloadBitmap(
                                url,
                                true,
                                new Pair<>(widthValue.get(), heightValue.get()));
                    }
                })
                .filter(new Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap bitmap) {
                        // Dropping failed downloads here means nothing is blurred or shown, and
                        // the stream simply completes.
                        return bitmap != null;
                    }
                })
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // The bitmap is blurred in place, so the same object continues down the
                        // chain. A RenderScript exception reaches onError.
                        BitmapBlurrer.blurBitmap(AppContext.getContext(), bitmap, blurRadius);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setImageBitmap(bitmap);
                    }
                })
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed. The view keeps whatever it showed before.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {

                    }
                });
    }
}
