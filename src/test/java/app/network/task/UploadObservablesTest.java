/*
 * Exercises UploadObservables.uploadWithRetry against a local stub API server, recording each
 * UploadListener callback as a string and keeping the task progress seen at onFinish. The upload
 * helper subscribes and then loops until a response has been emitted and onFinish has run.
 * onSuccess and onError may come later, so each test waits for the one it expects separately. One
 * case PUTs a 200,000-byte file and compares the server's stored copy with it; the other stops the
 * server first and still expects a response, marked unsuccessful.
 */
package app.network.task;

import android.app.Application;

import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.network.response.UploadResponse;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadObservablesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;
    private final List<String> events = new ArrayList<>();
    /**
     * Keeps the progress captured in onFinish so it can be checked after the upload has returned.
     */
    private final AtomicReference<Float> progressAtFinish = new AtomicReference<>();

    private final UploadListener listener = new UploadListener() {
        @Override
        public void onStart(RequestTask task) {
            events.add("start");
        }

        @Override
        public void onFinish(RequestTask task) {
            progressAtFinish.set(task.getProgress());
            events.add("finish");
        }

        @Override
        public void onError(RequestTask task, String errorMessage, Exception error) {
            events.add("error");
        }

        @Override
        public void onSuccess(UploadResponse object) {
            events.add("success");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UploadResponse upload(ReqUploadParam param) {
        AtomicReference<UploadResponse> result = new AtomicReference<>();
        // Only the onNext value is captured and no error handler is given, so both tests expect a
        // response to be emitted, even when the upload fails.
        UploadObservables.uploadWithRetry(listener, param).subscribe(result::set);
        idleUntil(() -> result.get() != null && events.contains("finish"));
        return result.get();
    }

    @Test
    public void fileIsPutWithProgressAndListenerCalls() throws Exception {
        File f = tmp.newFile("log.zip");
        // 200,000 zero bytes; the content only has to come back byte for byte from the server.
        Files.write(f.toPath(), new byte[200_000]);
        ReqUploadParam param = new ReqUploadParam(server.baseUrl() + "cdn/log.zip", f);
        // The method is overridden to PUT; the assertion below reads the stored body back by the
        // name that follows cdn/ in the URL.
        param.method = "PUT";

        UploadResponse response = upload(param);
        idleUntil(() -> events.contains("success"));

        assertTrue(response.isSuccess());
        assertArrayEquals(Files.readAllBytes(f.toPath()), server.cdnObject("log.zip"));
        // A delta of 0: progress must be exactly 1.0 by the time onFinish runs.
        assertEquals(1.0f, progressAtFinish.get(), 0f);
        // Only the first event is fixed; the order of finish and success is left open.
        assertEquals("start", events.get(0));
    }

    @Test
    public void unreachableServerGivesUnsuccessfulResponseAndError() throws Exception {
        // After stop, baseUrl still yields the address string, but nothing listens there, so the
        // connection fails.
        server.stop();
        ReqUploadParam param = new ReqUploadParam(server.baseUrl() + "cdn/x", tmp.newFile("x"));
        UploadResponse response = upload(param);
        idleUntil(() -> events.contains("error"));
        assertFalse(response.isSuccess());
    }
}
