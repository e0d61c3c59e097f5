package app.image;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.videocache.CacheUtils;

import static org.junit.Assert.assertTrue;

/**
 * The application's image component sets Fresco up at start with the app's pipeline (executors,
 * memory and disk caches); the image cache folder CacheUtils names is made. (Fetches need Fresco's
 * native memory, which has no JVM build.)
 */
@RunWith(RobolectricTestRunner.class)
public class FrescoApplicationTest {

    @Test
    public void startSetsUpFresco() {
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(Fresco.getImagePipelineFactory().getPlatformBitmapFactory() != null);
        assertTrue(new File(CacheUtils.getImageCacheDir()).isDirectory());
    }
}
