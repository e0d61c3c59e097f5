/*
 * Fetches a decoded bitmap through the Fresco image pipeline, saves it as a PNG in the image cache
 * directory, and emits the saved file's absolute path. The fetch starts when fetchImageAsFile is
 * called, and each subscription registers its own listener on that shared data source. Failures
 * from the pipeline or from writing the file are passed to the subscriber as errors.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.context.AppContext;
import app.core.base.data.storage.CacheDirectory;
import rx.Observable;
import rx.Subscriber;

public class ImageFileFetcher {

    /**
     * Returns an observable that completes with no value when either argument is empty. Resizing
     * applies only when both dimensions are positive.
     */
    public static Observable<String> fetchImageAsFile(final String imageUrl, String filePath, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(filePath)) {
            return Observable.empty();
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl));
        requestBuilder.setProgressiveRenderingEnabled(true);
        if (reqWidth > 0 && reqHeight > 0) {
            requestBuilder.setResizeOptions(ResizeOptions.forDimensions(reqWidth, reqHeight));
        }
        // The pipeline request begins here, before anyone subscribes.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(requestBuilder.build(), AppContext.getContext());
        // 去掉后缀,否则会是.png.png
        String fileName = filePath;
        // The name is cut at the last dot anywhere in the path, so "cover.png" becomes "cover".
        if (filePath.contains(".")) {
            fileName = filePath.substring(0, filePath.lastIndexOf("."));
        }
        return Observable.create(new ImageFileSubscribe(dataSource, fileName));
    }

    /**
     * Holds the data source and target name until subscription. On call it bridges the pipeline's
     * result or failure into the Rx subscriber.
     */
    public static class ImageFileSubscribe implements Observable.OnSubscribe<String> {
        public DataSource<CloseableReference<CloseableImage>> dataSource;
        public String fileName;

        public ImageFileSubscribe(DataSource<CloseableReference<CloseableImage>> dataSource, String fileName) {
            this.dataSource = dataSource;
            this.fileName = fileName;
        }

        public static String getFileName(ImageFileSubscribe subscribe) {
            return subscribe.fileName;
        }

        @Override
        public void call(final Subscriber<? super String> subscriber) {
            // With the caller-thread executor the callbacks run on whatever thread the pipeline
            // delivers on, so onNext and onCompleted reach the subscriber on that thread.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    subscriber.onError(dataSource.getFailureCause());
                }

                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    File dir = new File(CacheDirectory.imageCacheDir());
                    if (!dir.exists()) {
                        // mkdir creates only the last directory level.
                        dir.mkdir();
                    }
                    File file = new File(dir, getFileName(ImageFileSubscribe.this));
                    // If the file already exists, nothing is written and its existing path is
                    // emitted.
                    if (!file.exists()) {
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                // PNG is lossless, so the quality argument of 100 does not change
                                // the output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                            } finally {
                                // The stream is closed even if compress or flush throws.
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Returning after onError keeps the subscriber from also receiving
                            // onNext and onCompleted.
                            subscriber.onError(e);
                            return;
                        }
                    }
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                }
            }, CallerThreadExecutor.getInstance());
        }
    }
}
