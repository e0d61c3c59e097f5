/*
 * Runs voice-card creation from start to end against one local ApiServer shared by both tests.
 * startServer points the startup hosts at it once for the class. tearDown logs out, resets the
 * hosts and the media-metadata shadow, and clears the server's stored cards and scripts, so no
 * test sees another's data. Each test adds a script, logs a user in and grants RECORD_AUDIO before
 * it builds the screen, then waits for the script text. The second test fakes a seven-second
 * recording, publishes it and checks the card the server kept.
 */
package com.galleza.soulmatch.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.cynorex.network.StartupHosts;
import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import com.galleza.soulmatch.voice.widget.UploadProgressDialog;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import stubs.api.VoiceCardEndpoints;
import app.feature.common.record.recorder.AudioRecorder;
import com.galleza.soulmatch.voice.widget.ListenableViewFlipper;


import app.route.CreateVoiceCardRoute;
import app.login.LoginManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a voice card: the createvoicecard route opens the recorder, which shows a script of the
 * server; a recording is previewed, then compiled, uploaded and published as the user's card.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCardCreateActivityTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        StartupHosts.restore();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        // This runs after each test while the server is still up; restore in stopServer runs only
        // once, after the last test.
        StartupHosts.reset(server);
        ShadowMediaMetadataRetriever.reset();
        server.voiceCards().clear();
        server.dramas().clear();
    }

    @Test
    public void theRouteOpensTheRecorderOnAServerScript() throws Exception {
        StartupHosts.await(server);
        // The script text given here is the exact text the test later waits for in voice_scenario.
        server.dramas().addDrama(7, 1, "读一段你喜欢的诗", new byte[]{1, 2, 3, 4});
        LoginResultModel login = new LoginResultModel();
        login.uid = 54000;
        login.session = "session-54000";
        // A failed login would make every later step meaningless, so the test stops here if it
        // fails.
        assertTrue(LoginManager.getInstance().login(login));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // the createvoicecard route opens the recorder
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route does not open the screen in the test. It records the intent on the from
        // activity's shadow, and the next line takes it from there.
        new CreateVoiceCardRoute().handle(from, Uri.parse("inke://pname=createvoicecard"), null, new MutableLiveData<>());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(VoiceCardCreateActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the route's own intent, so it gets whatever extras the route
        // put in.
        VoiceCardCreateActivity activity = Robolectric.buildActivity(VoiceCardCreateActivity.class, intent).setup().get();
        TextView scenario = activity.findViewById(R.id.voice_scenario);
        idleUntil(() -> "读一段你喜欢的诗".contentEquals(scenario.getText()));
    }

    @Test
    public void aRecordingIsUploadedAndPublishedAsTheUsersCard() throws Exception {
        StartupHosts.await(server);
        server.dramas().addDrama(8, 1, "念一首短诗", new byte[]{1, 2, 3, 4});
        LoginResultModel login = new LoginResultModel();
        login.uid = 54001;
        login.session = "session-54001";
        assertTrue(LoginManager.getInstance().login(login));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceCardCreateActivity activity = Robolectric.buildActivity(VoiceCardCreateActivity.class).setup().get();
        TextView scenario = activity.findViewById(R.id.voice_scenario);
        idleUntil(() -> "念一首短诗".contentEquals(scenario.getText()));

        // record: the microphone writes the file for 7 seconds
        activity.findViewById(R.id.voice_record_btn).performClick();
        // Kotlin keeps a by-lazy property in a field named after it with $delegate, holding a
        // kotlin.Lazy. Reading that field gives the same recorder the activity uses, so the test
        // can see its path and start time.
        java.lang.reflect.Field delegate = VoiceCardCreateActivity.class.getDeclaredField("recorder$delegate");
        delegate.setAccessible(true);
        AudioRecorder recorder = (AudioRecorder) ((kotlin.Lazy<?>) delegate.get(activity)).getValue();
        // The click starts recording on its own schedule; a path ending in .wav shows the recorder
        // has chosen its output file.
        idleUntil(() -> recorder.path.endsWith(".wav"));
        Files.write(new File(recorder.path).toPath(), new byte[]{9, 9, 9, 9});
        // A duration of 7000 ms is registered for both the .wav path and the .mp3 path made by
        // swapping the suffix. Whichever file the screen measures then reads as seven seconds.
        for (String path : new String[]{recorder.path, recorder.path.replace(".wav", ".mp3")}) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        }
        // Idling the looper does not move the wall clock, so the elapsed time is faked by moving
        // the start 7000 ms into the past.
        recorder.startTime -= 7000; // the recorder times by the wall clock
        // This advances the main looper's clock by seven seconds, so timers posted while recording
        // fire before the stop click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        activity.findViewById(R.id.voice_recording_btn).performClick();
        ListenableViewFlipper navigator = activity.findViewById(R.id.voice_navigator);
        // Publishing is tried only once the flipper shows its third child and the editor exists.
        // Checking either one alone could race the other.
        idleUntil(() -> navigator.getDisplayedChild() == 2 && activity.getEditor() != null);

        // publish: compiled, uploaded with progress, and the server keeps the card
        activity.findViewById(R.id.voice_publish).performClick();
        // Work posted by the publish click runs first, so the progress dialog is on screen before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UploadProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        // The list becomes non-empty once the publish request has reached the server.
        idleUntil(() -> !server.voiceCards().cards().isEmpty());
        VoiceCardEndpoints.Card card = server.voiceCards().cards().get(0);
        assertEquals(54001, card.uid);
        assertEquals(8, card.dramaId);
        // The voice URL must point under the local server's files/ path, which means it refers to
        // the uploaded file and not to a local path.
        assertTrue(card.voiceUrl.startsWith(server.baseUrl() + "files/"));
        // "上传成功" half a second after the server's answer, and the screen closes
        idleUntil(() -> {
            // Each poll moves the looper clock on by 100 ms, so the delayed toast and finish fire
            // within a few polls. A plain idle would run only tasks already due, and would never
            // reach them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }
}
