/*
 * Before each test, sets up a local ApiServer as API and upload host, a login as uid 40001 and a
 * chat screen with uid 10002. The tests drive three sends to the server: an album photo through
 * the Photos provider and GalleryActivity, a voice take recorded by touch events on the
 * hold-to-talk view, and a greeting recording created through the server's HTTP API and picked
 * from the row above the input. Each test waits until the server records one message between the
 * two uids, then checks its type and that its content points at the server. tearDown waits until
 * no local send is still sending, then clears the photo map, logs out and stops the server.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.present.PVoiceRecord;
import com.quavatro.cyvozo.common.widget.gallery.GalleryActivity;
import com.quavatro.cyvozo.common.widget.gallery.GalleryResultParam;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.feature.common.record.recorder.AudioRecorder;
import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.MessageEndpoints;

/**
 * In a 1:1 chat a photo picked from the album and a voice take held on the voice button are
 * uploaded and sent as picture and voice messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoVoiceTest {
    private ApiServer server;
    /**
     * Built in setUp; tearDown reads its message strategy to wait for sends, while the greeting
     * test opens a second chat of its own.
     */
    private IMMessageListActivity chat;

    /** The phone's media store: the photo files of the test; an insert (the camera's) gets a new file. */
    public static final class Photos extends ContentProvider {
        /**
         * Maps a media id, which is the URI's last path segment, to a file path; it is static so
         * ChatCameraTest can reach it, and both classes clear it in tearDown.
         */
        static final Map<String, String> FILES = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every cursor has the single DATA column, holding a file path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // A query on the images collection lists every file, and a query on an item URI
            // returns that item's row when its id is known; any other URI gets an empty cursor.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (String path : FILES.values()) c.addRow(new Object[]{path});
            } else if (FILES.containsKey(uri.getLastPathSegment())) {
                c.addRow(new Object[]{FILES.get(uri.getLastPathSegment())});
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is the map size plus one, so with beach already stored the first insert gets
            // id 2 and the path camera2 in the cache dir; only the path is stored, and the file is
            // written by the caller.
            String id = String.valueOf(FILES.size() + 1);
            FILES.put(id, new File(getContext().getCacheDir(), "camera" + id).getAbsolutePath());
            return Uri.withAppendedPath(uri, id);
        }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        Map<String, String> hosts = new HashMap<>();
        hosts.put("APP_HOST", server.baseUrl());
        hosts.put("UPLOAD_HOST", server.baseUrl());
        RetrofitManager.INSTANCE.updateParams(hosts, "APP_HOST");
        HostConfig.getInstance().uploadHost = server.host();
        HostConfig.getInstance().appHost = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        LoginResultModel login = new LoginResultModel();
        login.uid = 40001;
        login.session = "session-40001";
        LoginManager.getInstance().login(login);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra(IMMessageListActivity.EXTRA_UID, 10002);
        chat = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // a send's answer is handled on the main looper, which the next test starts afresh; the chat's
        // sends go one after another, so an unfinished one would hold back the next test's
        if (chat.getMessageStrategy() != null) {
            // A null message list counts as done; otherwise no message may still hold the
            // LOCAL_SENDING status.
            idleUntil(() -> chat.getMessageStrategy().getLiveMessages().getValue() == null || chat.getMessageStrategy().getLiveMessages().getValue()
                    .stream().noneMatch(m -> m.getMessageStatus() == com.galleza.soulmatch.bean.MessageStatus.LOCAL_SENDING.ordinal()));
        }
        Photos.FILES.clear();
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().uploadHost = null;
        server.stop();
    }

    /**
     * Idles, then measures and lays out the list at 1080 by 1920 so its view holders exist; it
     * returns null while the position has no holder yet, which lets idleUntil poll it.
     */
    private static View cell(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsUploadedAndSent() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The single entry, so the images query returns only this path and the gallery's first
        // cell is this photo.
        Photos.FILES.put("beach", photo.getAbsolutePath());
        // Registered under media, the authority that MediaStore URIs use.
        Robolectric.setupContentProvider(Photos.class, "media");

        chat.findViewById(R.id.messageListAlbum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlumDialog sheet = (AlumDialog) chat.getSupportFragmentManager().findFragmentByTag(AlumDialog.class.getName());
        sheet.photoView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // 101 is the request code the chat starts the gallery with; the test passes it again to
        // receiveResult below.
        assertEquals(101, pick.requestCode);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        idleUntil(() -> cell(grid, 0) != null);
        // Selecting the cell raises the count shown on the done button to one.
        cell(grid, 0).findViewById(R.id.select_frame).performClick();
        assertEquals("完成(1)", ((android.widget.TextView) gallery.findViewById(R.id.tv_complete)).getText().toString());
        gallery.findViewById(R.id.tv_complete).performClick();
        assertTrue(gallery.isFinishing());
        Intent result = shadowOf(gallery).getResultIntent();
        GalleryResultParam param = result.getParcelableExtra("select_data");
        assertEquals(photo.getAbsolutePath(), param.selectedItems.get(0).picUrl);

        // the chat keeps its messages in ObjectBox, which has no native library on some machines
        Assume.assumeTrue("ObjectBox has no native library here", chat.getMessageStrategy() != null);
        // Hands the gallery's result intent back to the chat for the pick started above.
        shadowOf(chat).receiveResult(pick.intent, 101, result);
        idleUntil(() -> server.messages().between(40001, 10002).size() == 1);
        MessageEndpoints.Message sent = server.messages().between(40001, 10002).get(0);
        assertEquals(2, sent.type);
        assertTrue(sent.content, sent.content.contains("\"url\":\"" + server.baseUrl()));
    }

    private static MotionEvent touch(int action, float y) {
        // Builds a single-pointer event at x 10 and the given y, with both the down time and the
        // event time set to now.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, y, 0);
    }

    @Test
    public void aVoiceTakeHeldOnTheVoiceButtonIsUploadedAndSentButATooShortOneIsNot() throws Exception {
        // The switch icon swaps the text field for the hold-to-talk view, and the layer fetched
        // below holds the recording overlay while a finger is down.
        chat.findViewById(R.id.messageListAudioChangeIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View talk = chat.findViewById(R.id.messageListAudioText);
        assertEquals(View.VISIBLE, talk.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.messageListText).getVisibility());
        ViewGroup layer = chat.findViewById(R.id.messageListVoiceLayer);
        // PVoiceRecord's recorder field is private, so it is read by reflection to learn the file
        // a take is written to and, at the end, whether that recorder was closed.
        Field recorder = PVoiceRecord.class.getDeclaredField("recorder");
        recorder.setAccessible(true);

        // a take shorter than a second is dropped with a hint
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500f));
        shadowOf(Looper.getMainLooper()).idle();
        // Down adds one overlay view to the layer and up removes it, so the child counts show that
        // a take began and ended.
        assertEquals(1, layer.getChildCount());
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 500f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layer.getChildCount());
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());

        // the microphone's part: sound goes into the file the recorder writes, for over a second
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500f));
        shadowOf(Looper.getMainLooper()).idle();
        // The path is known only once a take has started, so it is read after this down event.
        String path = ((AudioRecorder) recorder.get(chat.getVoiceRecord())).path;
        // 2048 zero bytes give the take file content without a real microphone.
        Files.write(new File(path).toPath(), new byte[2048]);
        // More than a second of real time passes between down and up, longer than the minimum that
        // the first take fell short of.
        Thread.sleep(1200);
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 500f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layer.getChildCount());

        Assume.assumeTrue("ObjectBox has no native library here", chat.getMessageStrategy() != null);
        idleUntil(() -> server.messages().between(40001, 10002).size() == 1);
        MessageEndpoints.Message sent = server.messages().between(40001, 10002).get(0);
        // Type 4 is the server's type for the voice message, against 2 for pictures.
        assertEquals(4, sent.type);
        assertTrue(sent.content, sent.content.contains("\"url\":\"" + server.baseUrl()));
        // once the voice went out the recorder is closed, to be opened afresh by the next take
        AudioRecorder used = (AudioRecorder) recorder.get(chat.getVoiceRecord());
        idleUntil(() -> !used.isOpened());
    }

    @Test
    public void anApprovedGreetingOfTheRowAboveTheInputIsSentAsAVoiceMessage() throws Exception {
        // Creates the greeting recording directly on the server's HTTP endpoint for uid 40001,
        // with a voice URL on the server, the title checked below and a duration of 5.
        HttpURLConnection create = (HttpURLConnection) new URL(server.baseUrl() + "api/user/interaction/sound_recording/create").openConnection();
        create.setRequestMethod("POST");
        create.setDoOutput(true);
        create.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = create.getOutputStream()) {
            out.write(("{\"uid\":40001,\"voice_url\":\"" + server.baseUrl() + "files/hi.mp3\",\"title\":\"早安\",\"duration\":5}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, create.getResponseCode());
        // The recording's auditStatus is set to 2 on the server's copy before the chat below opens
        // and loads its greeting row.
        server.mine().recordings(40001).get(0).auditStatus = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra(IMMessageListActivity.EXTRA_UID, 10002);
        // A second chat to the same uid, opened after the recording exists; the chat field from
        // setUp is still the one tearDown waits on.
        IMMessageListActivity chat = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();

        RecyclerView row = chat.findViewById(R.id.firstHelloRecyclerView);
        idleUntil(() -> cell(row, 0) != null);
        cell(row, 0).findViewById(R.id.itemBg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SendVoiceRecorderDialog<?> dialog = (SendVoiceRecorderDialog<?>) chat.getSupportFragmentManager()
                .findFragmentByTag(SendVoiceRecorderDialog.class.getName());
        assertEquals("早安", ((android.widget.TextView) dialog.requireView().findViewById(R.id.tvName)).getText().toString());
        // it fades out as it closes
        android.view.animation.Animation out = dialog.createDismissAnimation();
        android.view.animation.Transformation end = new android.view.animation.Transformation();
        out.setStartTime(0);
        out.getTransformation(out.getDuration(), end);
        assertEquals(0f, end.getAlpha(), 0f);
        dialog.requireView().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Assume.assumeTrue("ObjectBox has no native library here", chat.getMessageStrategy() != null);
        idleUntil(() -> server.messages().between(40001, 10002).size() == 1);
        MessageEndpoints.Message sent = server.messages().between(40001, 10002).get(0);
        assertEquals(4, sent.type);
        // The sent content holds the recording's own voice URL.
        assertTrue(sent.content, sent.content.contains(server.baseUrl() + "files/hi.mp3"));
    }
}
