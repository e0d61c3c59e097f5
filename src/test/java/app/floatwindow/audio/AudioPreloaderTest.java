/*
 * Checks AudioPreloader against a stub API server used as a CDN. Each test first uploads bytes
 * with a PUT so the server can serve them at the same URL. It then preloads that URL and waits
 * until pathOf reports a file. The first test also asks DownloadNetUtil for the same URL in that
 * file's folder and expects the existing path back, with the server logging only one GET. The
 * second test shows that a URL with no extension is saved under its last segment.
 */
package app.floatwindow.audio;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.cache.DownloadNetUtil;
import app.context.AppContext;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPreloaderTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void preloadedVoiceIsPlayedFromItsFileAndNotFetchedTwice() throws Exception {
        byte[] voice = {1, 2, 3, 4, 5};
        String url = server.baseUrl() + "cdn/hello.mp3";
        // The PUT stores the bytes on the stub so that a later GET of the same URL returns them,
        // and the response is closed at once.
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .put(RequestBody.create(voice, MediaType.get("audio/mpeg"))).build()).execute().close();

        AudioPreloader.INSTANCE.preload(url);
        // Preloading finishes asynchronously, so the test waits for pathOf to report a file.
        idleUntil(() -> AudioPreloader.pathOf(url) != null);
        File file = new File(AudioPreloader.pathOf(url));
        // The saved name drops the extension: "hello.mp3" becomes "hello".
        assertEquals("hello", file.getName());
        assertArrayEquals(voice, Files.readAllBytes(file.toPath()));

        AtomicReference<String> again = new AtomicReference<>();
        // Asking for the same URL in the preloaded file's folder should find that file and reuse
        // it.
        DownloadNetUtil.INSTANCE.download(file.getParent(), true, url).subscribe(again::set);
        idleUntil(() -> again.get() != null);
        assertEquals(file.getPath(), again.get());
        // Exactly one GET must be logged, the preload's, which shows that the second download did
        // not fetch again.
        assertEquals(1, server.requests().stream().filter(r -> r.equals("GET /cdn/hello.mp3")).count());
    }

    @Test
    public void voiceWhoseAddressHasNoExtensionIsPreloadedUnderItsLastSegment() throws Exception {
        String url = server.baseUrl() + "cdn/voice42";
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .put(RequestBody.create(new byte[]{6, 7}, MediaType.get("audio/mpeg"))).build()).execute().close();

        AudioPreloader.INSTANCE.preload(url);
        idleUntil(() -> AudioPreloader.pathOf(url) != null);
        assertEquals("voice42", new File(AudioPreloader.pathOf(url)).getName());
    }
}
