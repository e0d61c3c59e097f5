/*
 * Tests PhotoAlbumChooseDialog against a fake media store. setUp fills Images.ROWS with four image
 * rows in two buckets: three point at real temporary files and one at a path that is never
 * created. The provider is registered under the "media" authority. The test shows the dialog,
 * checks the album list and counts, binds one row through the adapter and clicks it.
 */
package com.quavatro.cyvozo.photoselector.album;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Pick an album: the dialog lists the media store's images as "all photos" plus one album per
 * bucket (files gone from disk left out), and a tap marks that album, hands it on and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoAlbumChooseDialogTest {
    /**
     * Supplies files that exist on disk, since the dialog leaves out rows whose file is missing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The media store's image table: bucket id, bucket name, added time, file path. */
    public static class Images extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates reads the rows setUp writes; cleared
         * at each setUp.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort order and returns every row in ROWS order, under
         * these four columns.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA});
            for (Object[] row : ROWS) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Images.ROWS.clear();
        Images.ROWS.add(new Object[]{"1", "Camera", "100", folder.newFile("a.jpg").getPath()});
        Images.ROWS.add(new Object[]{"2", "Screenshots", "101", folder.newFile("b.png").getPath()});
        Images.ROWS.add(new Object[]{"1", "Camera", "102", folder.newFile("c.jpg").getPath()});
        // This file is never created, so the dialog must skip it: Screenshots counts 1 and all
        // photos 3, not 4.
        Images.ROWS.add(new Object[]{"2", "Screenshots", "103", folder.getRoot() + "/gone.png"});
        Robolectric.setupContentProvider(Images.class, "media");
    }

    @Test
    public void listsAlbumsAndTapChoosesOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PhotoAlbumChooseDialog dialog = new PhotoAlbumChooseDialog(activity);
        List<PhotoAlbum> chosen = new ArrayList<>();
        dialog.setOnPhotoAlbumChosenListener(chosen::add);
        dialog.show();

        // Three albums: all photos first, then Camera and Screenshots.
        assertEquals(3, dialog.adapter.getItemCount());
        PhotoAlbum all = dialog.albums.get(0);
        assertEquals(3, all.count);
        // The test does not fix the order of the two buckets after all photos, so Camera is picked
        // by name.
        PhotoAlbum camera = dialog.albums.get(1).name.equals("Camera") ? dialog.albums.get(1) : dialog.albums.get(2);
        assertEquals(2, camera.count);
        int position = dialog.albums.indexOf(camera);

        // Creates and binds the holder directly instead of laying out the RecyclerView.
        PhotoAlbumChooseDialog.AlbumViewHolder holder = dialog.adapter.onCreateViewHolder(dialog.recyclerView, 0);
        dialog.adapter.onBindViewHolder(holder, position);
        assertEquals("Camera", holder.nameView.getText().toString());
        assertEquals("2张", holder.sizeView.getText().toString());
        // One click passes Camera to the listener, marks it chosen, leaves all photos unmarked and
        // dismisses the dialog.
        holder.itemView.performClick();

        assertSame(camera, chosen.get(0));
        assertTrue(camera.isChosen);
        assertFalse(all.isChosen);
        assertFalse(dialog.isShowing());
    }
}
