/*
 * Uploads temporary files with UploadType.IMAGE to a stub server that serves as both app and
 * upload host. The single-file test checks that uploadSync succeeds, that the server stores
 * identical bytes under the returned url, and that the last progress report covers all 300,000
 * bytes. The multi-file test sends three files with an empty one in the middle. It expects exactly
 * two results: a success, then a failure. So the third file is never uploaded.
 */
package com.galleza.soulmatch.networkretrofit;

import android.app.Application;

import com.cynorex.network.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.network.UploadResult;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTypeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        Map<String, String> hosts = new HashMap<>();
        hosts.put("APP_HOST", server.baseUrl());
        // Uploads go through the UPLOAD_HOST entry, so both hosts point at the same stub.
        hosts.put("UPLOAD_HOST", server.baseUrl());
        RetrofitManager.INSTANCE.updateParams(hosts, "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Byte i is (byte) i, so the content counts 0 to 255 and wraps; a size of 0 gives an empty
        // file.
        for (int i = 0; i < size; i++) bytes[i] = (byte) i;
        File f = tmp.newFile(name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void uploadReportsProgressAndServerKeepsTheFile() throws Exception {
        File f = file("a.jpg", 300_000);
        List<long[]> progress = new ArrayList<>();
        // Each progress call records only written and total; fraction and speed are ignored.
        UploadResult result = UploadType.IMAGE.uploadSync(f.getPath(), (written, total, fraction, speed) -> {
            progress.add(new long[]{written, total});
            return Unit.INSTANCE;
        });
        // Idles the looper until the latest record shows all 300_000 bytes written, so the final
        // progress call has been seen before the assertions.
        idleUntil(() -> !progress.isEmpty() && progress.get(progress.size() - 1)[0] == 300_000L);

        assertTrue(result.isSuccess());
        // The url from the result is the key under which the stub returns the bytes it received.
        assertArrayEquals(Files.readAllBytes(f.toPath()), server.file(result.getUrl()));
        assertEquals(300_000L, progress.get(progress.size() - 1)[1]);
    }

    @Test
    public void multiUploadStopsAtFirstFailure() throws Exception {
        AtomicReference<List<UploadResult>> results = new AtomicReference<>();
        // The callback stores the whole results list; the idle loop below waits for it to be set.
        UploadType.IMAGE.uploadMultiFile(r -> { results.set(r); return Unit.INSTANCE; }, null,
                new String[]{file("1.jpg", 10).getPath(), file("2.jpg", 0).getPath(), file("3.jpg", 10).getPath()},
                CoroutineScopeKt.MainScope());
        idleUntil(() -> results.get() != null);

        // With the empty 2.jpg failing, only two results exist: 1.jpg succeeded, 2.jpg failed, and
        // 3.jpg got none.
        assertEquals(2, results.get().size());
        assertTrue(results.get().get(0).isSuccess());
        assertFalse(results.get().get(1).isSuccess());
    }
}
