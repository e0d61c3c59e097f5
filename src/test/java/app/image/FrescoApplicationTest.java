/*
 * Checks under Robolectric that the app's start leaves Fresco initialized with a platform bitmap
 * factory and an image cache directory, and that the pipeline can fetch an encoded picture from a
 * local stub API server. The second test encodes a PNG, uploads it with a raw POST, takes the URL
 * from the JSON reply, fetches that URL as encoded bytes and compares the byte count with the
 * uploaded one. The two sizes can only match if the server returns the bytes unchanged.
 */
package app.image;

import android.net.Uri;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import app.videocache.CacheUtils;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The application's image component sets Fresco up at start with the app's pipeline (executors,
 * memory and disk caches); the image cache folder CacheUtils names is made. Without the native
 * image library a picture from the server is fetched into Java memory.
 */
@RunWith(RobolectricTestRunner.class)
public class FrescoApplicationTest {

    @Test
    public void startSetsUpFresco() {
        // No test code initializes Fresco and the class has no @Config, so these checks pass only
        // if the application the runner starts has already done it.
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(Fresco.getImagePipelineFactory().getPlatformBitmapFactory() != null);
        assertTrue(new File(CacheUtils.getImageCacheDir()).isDirectory());
    }

    @Test
    public void aPictureFromTheServerIsFetchedWithoutTheNativeImageLibrary() throws Exception {
        ApiServer api = new ApiServer().start();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 40 by 30 RGB image encoded as PNG; the final assertion compares its encoded
            // size, not its pixel count.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            HttpURLConnection upload = (HttpURLConnection) new URL(api.baseUrl() + "upload/image").openConnection();
            upload.setRequestMethod("POST");
            upload.setDoOutput(true);
            try (OutputStream out = upload.getOutputStream()) {
                out.write(png.toByteArray());
            }
            // The upload reply is read as UTF-8 JSON and only its "url" field is used; a reply
            // without that field throws here, before any fetch.
            String url = JsonParser.parseString(new String(upload.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("url").getAsString();

            DataSource<CloseableReference<PooledByteBuffer>> picture =
                    Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(Uri.parse(url)), null);
            // The fetch completes on the pipeline's executors, so the test loops until the data
            // source reports finished, and only then reads getResult.
            idleUntil(picture::isFinished);
            assertEquals(png.size(), picture.getResult().get().size());
        } finally {
            // In finally, so a failed assertion still stops the server.
            api.stop();
        }
    }
}
