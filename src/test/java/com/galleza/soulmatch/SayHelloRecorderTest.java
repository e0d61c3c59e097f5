/*
 * Two Robolectric tests drive SayHelloRecorderActivity against the stub server from
 * SignedUpUserRule, with the RetrofitManager hosts pointed there first. The first records through
 * the dialog, names and saves the greeting, then checks the server's copy, plays it and deletes it
 * in edit mode. The second seeds three recordings over HTTP, puts an unsaved recording in the last
 * slot and discards it through the back-press dialog. Each click posts work, so the tests idle the
 * main looper or poll with idleUntil before reading views or server state.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.RecorderSayHelloBean;
import com.galleza.soulmatch.persent.SayHelloVoiceRecord;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.feature.common.record.recorder.AudioRecorder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.api.MineEndpoints;

/**
 * A greeting is recorded in the recorder dialog, named, uploaded and saved on the server, played,
 * and deleted again from the edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SayHelloRecorderTest {

    @Rule
    public final SignedUpUserRule user = new SignedUpUserRule();

    /**
     * Measures and lays out the list at a fixed 1080x1920 so that findViewHolderForAdapterPosition
     * can return a bound holder. A missing holder yields a detached blank View, so callers get
     * null from findViewById and a no-op click, and an idleUntil loop keeps polling instead of
     * failing.
     */
    private static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }

    @Test
    public void recordsSavesPlaysAndDeletesAGreeting() throws Exception {
        // Each test signs up with its own key, and the returned uid selects that user's recordings
        // on the server.
        int uid = user.signUp("k-13800000021");
        // Both hosts point at the stub so the list and save calls and the audio upload all reach
        // it; the upload host is what lets the assertion below expect voiceUrl under baseUrl.
        Map<String, String> hosts = new HashMap<>();
        hosts.put("APP_HOST", user.server.baseUrl());
        hosts.put("UPLOAD_HOST", user.server.baseUrl());
        RetrofitManager.INSTANCE.updateParams(hosts, "APP_HOST");
        // Granted up front so starting the recorder needs no permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        SayHelloRecorderActivity activity = Robolectric.buildActivity(SayHelloRecorderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.sayhelloRecyclerView);
        // With no recordings the list holds a single tile, the add tile, which opens the recorder
        // dialog found below by its class-name tag.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        item(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SayHelloRecorderDialog dialog = (SayHelloRecorderDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(SayHelloRecorderDialog.class.getName());
        dialog.requireView().findViewById(R.id.llClickRecorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The microphone's part: sound goes into the file the recorder writes, for over 6 seconds.
        Field recorder = SayHelloVoiceRecord.class.getDeclaredField("recorder");
        // recorder is a private field of SayHelloVoiceRecord, so reflection is the only way to
        // reach the AudioRecorder and its output path.
        recorder.setAccessible(true);
        // Gives the recording file non-empty content so there is something to upload.
        Files.write(new File(((AudioRecorder) recorder.get(dialog.getVoiceRecord())).path).toPath(), new byte[2048]);
        // The duration >= 6 assertion below depends on this real wait.
        Thread.sleep(6200);
        ((android.view.ViewGroup) dialog.requireView().findViewById(R.id.llRecorderProgress)).getChildAt(0).performClick();
        // The rename layout appears once recording has stopped.
        idleUntil(() -> activity.getRenameLayout().getVisibility() == View.VISIBLE);

        activity.getRecordEditText().setText("早安");
        activity.findViewById(R.id.ivSaveRecoder).performClick();
        // The list reloads from the server: the saved greeting waits for review.
        idleUntil(() -> {
            // The item is looked up on every poll because the reload rebinds the list.
            TextView status = item(list, 0).findViewById(R.id.tvStatus);
            return status != null && "审核中".contentEquals(status.getText());
        });
        MineEndpoints.Recording greeting = user.server.mine().recordings(uid).get(0);
        assertEquals("早安", greeting.title);
        assertTrue(greeting.duration >= 6f && greeting.voiceUrl.startsWith(user.server.baseUrl()));
        // Exactly one stored recording shows the save created no duplicate.
        assertEquals(1, user.server.mine().recordings(uid).size());

        // Tapping the saved tile starts playback; success means the player is playing the very URL
        // the server stored.
        item(list, 0).performClick();
        SayHelloRecorderActivity.MediaItemHolder holder =
                (SayHelloRecorderActivity.MediaItemHolder) list.findViewHolderForAdapterPosition(0);
        idleUntil(() -> holder.getAudioPlayer().isPlaying() && greeting.voiceUrl.equals(holder.getAudioPlayer().getUrl()));

        activity.findViewById(R.id.flEdit).performClick();
        // A one-element array lets the lambda hand back the view it found, since lambdas may only
        // capture effectively final locals.
        View[] delete = new View[1];
        idleUntil(() -> (delete[0] = item(list, 0).findViewById(R.id.ivDel)) != null && delete[0].getVisibility() == View.VISIBLE);
        delete[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((InkeDialogTwoButton) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // After the confirmed delete the server list is empty and the adapter is back to just the
        // add tile.
        idleUntil(() -> user.server.mine().recordings(uid).isEmpty() && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void discardingANewRecordingBringsBackTheAddTile() throws Exception {
        int uid = user.signUp("k-13800000022");
        // Only APP_HOST is set, because nothing is uploaded in this test.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", user.server.baseUrl()), "APP_HOST");
        OkHttpClient http = new OkHttpClient();
        // Seeds three recordings for this uid straight through the create endpoint; each response
        // is closed after the call.
        for (int i = 0; i < 3; i++) {
            String json = "{\"uid\":" + uid + ",\"voice_url\":\"" + user.server.baseUrl() + "v" + i + ".aac\",\"title\":\"t" + i + "\",\"duration\":7}";
            http.newCall(new Request.Builder().url(user.server.baseUrl() + "api/user/interaction/sound_recording/create")
                    .post(RequestBody.create(json, MediaType.get("application/json"))).build()).execute().close();
        }
        SayHelloRecorderActivity activity = Robolectric.buildActivity(SayHelloRecorderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.sayhelloRecyclerView);
        // Three recordings plus the add tile make four items, the add tile at position 3 with view
        // type 2.
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.getAdapter().getItemViewType(3) == 2);

        RecorderSayHelloBean recorded = new RecorderSayHelloBean();
        recorded.setMediaUrl("/sdcard/new.aac");
        recorded.setDuration(7f);
        recorded.setNewEdit(true);
        // The new, unsaved recording takes position 3 as view type 1.
        activity.showNewRecord(recorded);
        assertEquals(1, list.getAdapter().getItemViewType(3));
        // Backing out with an unsaved recording shows a two-button dialog, and its cancel button
        // is what discards the recording.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((InkeDialogTwoButton) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The list is the same four items as before, with the add tile (type 2) restored at
        // position 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(3));
    }
}
