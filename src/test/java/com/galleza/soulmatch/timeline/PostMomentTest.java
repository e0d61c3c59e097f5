/*
 * Posts a photo through the real picker and compose dialog, and checks that the post reaches the
 * stub server. setUp writes a small JPEG to the cache and lists it through a content provider
 * registered under the media authority. It also points Retrofit's app and upload hosts at the
 * stub. The test opens my timeline and taps the bar's right button. It then selects the only photo
 * in the picker, types text in the compose dialog and posts it. Finally it checks that the stub
 * holds a post by user 600 with that text and one image.
 */
package com.galleza.soulmatch.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.OwnUserPublishFragment;
import com.galleza.soulmatch.OwnUserPublishTimelineActivity;
import com.galleza.soulmatch.TimelineMediaPickDialog2;
import com.galleza.soulmatch.TimelinePostDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.api.TimelineEndpoints;

/** My timeline's "+" opens the picker on the phone's photos; the picked photo is posted with a text and shows in my timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PostMomentTest {
    /**
     * Stub server for this test, created in setUp and closed in tearDown.
     */
    private TimelineServer stub;

    /** The phone's media store: one row per photo file of the test. */
    public static final class Photos extends ContentProvider {
        /**
         * Maps a bucket display name to a file's absolute path. It is static so the provider
         * instance Robolectric creates sees what setUp put in, and tearDown clears it.
         */
        public static final Map<String, String> FILES = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns a cursor with the columns the picker reads; the cursor is empty
            // for any URI other than the external images one.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added", "mime_type"});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // Row ids start at 1 and count up per file, and all rows share the bucket id b1,
                // the JPEG type and one fixed date_added value.
                int id = 0;
                for (Map.Entry<String, String> f : FILES.entrySet()) c.addRow(new Object[]{String.valueOf(++id), f.getValue(), "b1", f.getKey(), "1700000000", "image/jpeg"});
            }
            return c;
        }

        /**
         * The picker only reads, so the write methods change nothing: they return null or report
         * zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        stub = new TimelineServer(600);
        // Both APP_HOST and UPLOAD_HOST point at the stub, so the photo upload and the post
        // request both reach it.
        Map<String, String> hosts = new HashMap<>();
        hosts.put("APP_HOST", stub.server.baseUrl());
        hosts.put("UPLOAD_HOST", stub.server.baseUrl());
        RetrofitManager.INSTANCE.updateParams(hosts, "APP_HOST");
        stub.server.users().put(600, "我", 1, "1998-01-01", "");
        // A real 40×30 JPEG in the app cache gives the picker a readable file for its _data
        // column.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The file is entered under the bucket name before the provider is set up under the media
        // authority, which MediaStore's content URIs use.
        Photos.FILES.put("相机", photo.getAbsolutePath());
        Robolectric.setupContentProvider(Photos.class, "media");
    }

    @After
    public void tearDown() {
        // The map is static, so without clearing it this file would still be listed in the next
        // test's provider.
        Photos.FILES.clear();
        stub.close();
    }

    /**
     * A local copy of the looper helper with a 15 second limit. Each pass moves the main looper's
     * clock 100 ms and sleeps 5 ms of real time, so other threads get to post their results.
     */
    private static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void aPickedPhotoIsPostedAndShowsInMyTimeline() {
        OwnUserPublishTimelineActivity activity = Robolectric.buildActivity(OwnUserPublishTimelineActivity.class).setup().visible().get();
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("OwnUserPublishFragment") != null);
        OwnUserPublishFragment mine = (OwnUserPublishFragment) activity.getSupportFragmentManager().findFragmentByTag("OwnUserPublishFragment");
        assertEquals("我的动态", ((TextView) mine.requireView().findViewById(R.id.barTitle)).getText().toString());

        mine.requireView().findViewById(R.id.barRightBtn).performClick();
        // The picker's parent view exists only after it is inflated, so the wait covers both the
        // dialog and its parent.
        runUntil(() -> mine.getMediaPickDialog() != null && mine.getMediaPickDialog().hasParent());
        TimelineMediaPickDialog2 picker = mine.getMediaPickDialog();
        ViewPager pages = picker.parent.findViewById(R.id.mediaPickViewPager);
        // Waits for the first page's list to show exactly the one photo the provider offers.
        runUntil(() -> pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getChildCount() == 1);
        ((RecyclerView) pages.getChildAt(0)).getChildAt(0).findViewById(R.id.mediaPickSelectClick).performClick();
        TextView next = picker.parent.findViewById(R.id.mediaPickNext);
        // Next is enabled only after a selection, and its label then counts the selected photos:
        // one here.
        runUntil(next::isEnabled);
        assertEquals("下一步(1)", next.getText().toString());
        next.performClick();

        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(TimelinePostDialog.class.getName()) != null
                && ((TimelinePostDialog) activity.getSupportFragmentManager().findFragmentByTag(TimelinePostDialog.class.getName())).hasParent());
        TimelinePostDialog compose = (TimelinePostDialog) activity.getSupportFragmentManager().findFragmentByTag(TimelinePostDialog.class.getName());
        ((EditText) compose.parent.findViewById(R.id.timelinePostContent)).setText("海边的一天");
        // One second of looper time passes after the text is set, so the post button's state is
        // updated before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView post = compose.parent.findViewById(R.id.bar_right_btn);
        assertTrue(post.isEnabled());
        post.performClick();

        // Polls the stub until my first post appears; the first entry of postsOf is the one
        // checked below.
        runUntil(() -> !stub.server.timeline().postsOf(600).isEmpty());
        TimelineEndpoints.Post created = stub.server.timeline().postsOf(600).get(0);
        assertEquals("海边的一天", created.text);
        assertEquals(1, created.images.size());

        // My timeline lists what the user repository stored from the server; it stores nothing
        // where ObjectBox has no native library.
        if (com.galleza.soulmatch.family.FamilyServerRule.objectBoxLoads()) {
            RecyclerView list = mine.requireView().findViewById(R.id.userInfoRecyclerView);
            runUntil(() -> list.getChildCount() == 1);
        }
    }
}
