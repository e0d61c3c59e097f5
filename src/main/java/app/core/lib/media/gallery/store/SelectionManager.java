package app.core.lib.media.gallery.store;

import com.quavatro.cyvozo.common.widget.gallery.GalleryMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the gallery's item list while the picker and the screens it opens share it; the gallery
 * clears it when it finishes.
 */
public final class SelectionManager {
    private static final SelectionManager INSTANCE = new SelectionManager();

    private List<GalleryMediaItem> selected;

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The list held now; with create, an empty list is made and held when there is none, else null.
     */
    public synchronized List<GalleryMediaItem> getSelected(boolean create) {
        if (selected == null && create) {
            selected = new ArrayList<>();
        }
        return selected;
    }

    public synchronized void setSelected(List<GalleryMediaItem> list) {
        selected = list == null ? null : new ArrayList<>(list);
    }

    public synchronized void clear() {
        selected = null;
    }
}
