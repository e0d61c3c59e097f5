package app.videocache;

/**
 * Switch of the short-video/audio cache; it is always on.
 */
public final class SvCacheManager {

    private static final SvCacheManager INSTANCE = new SvCacheManager();

    public static SvCacheManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return true;
    }
}
