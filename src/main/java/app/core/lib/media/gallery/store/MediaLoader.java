/*
 * loadItems queries each image's file path, newest added first, and turns each non-empty path into
 * a GalleryMediaItem for the returned list. It also hands that same item to whatever callback is
 * held at that moment. start and stop only swap that callback, so they may run on another thread
 * while loading goes on.
 */
package app.core.lib.media.gallery.store;

import android.database.Cursor;
import android.provider.MediaStore;

import com.quavatro.cyvozo.common.widget.gallery.GalleryMediaItem;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

/**
 * Reads the device's pictures from the MediaStore, newest first, and reports each one to the
 * callback given to start(); after stop() nothing more is reported.
 */
public class MediaLoader {

    public interface Callback {
        void onMediaSelected(GalleryMediaItem item);
    }

    private volatile Callback callback;

    public void start(Callback callback) {
        this.callback = callback;
    }

    public void stop() {
        this.callback = null;
    }

    public List<GalleryMediaItem> loadItems() {
        List<GalleryMediaItem> items = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every exit, including the early return.
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The resolver may return null; the result is then an empty list.
            if (cursor == null) {
                return items;
            }
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path == null || path.isEmpty()) {
                    continue;
                }
                GalleryMediaItem item = new GalleryMediaItem(1, path);
                items.add(item);
                // The callback is read once, so a stop() between the check and the call cannot
                // lead to a call on null.
                Callback current = callback;
                if (current != null) {
                    current.onMediaSelected(item);
                }
            }
        }
        return items;
    }
}
