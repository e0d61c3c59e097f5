package app.core.common.media.album;

import com.quavatro.cyvozo.photoselector.album.ImageScanner;
import com.quavatro.cyvozo.photoselector.album.PhotoAlbum;

import java.util.List;

import app.context.AppContext;

/**
 * Reads the albums of the device's images: each call scans the media store with ImageScanner (all
 * photos first, then one album per bucket), so a caller that reads once keeps what was there then.
 */
public class PhotoScanner {
    private static final PhotoScanner INSTANCE = new PhotoScanner();

    public static PhotoScanner getInstance() {
        return INSTANCE;
    }

    public List<PhotoAlbum> getAlbumList() {
        return new ImageScanner(AppContext.getAppContext()).getAlbums();
    }
}
