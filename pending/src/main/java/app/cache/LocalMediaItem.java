package app.cache;

public final class LocalMediaItem extends AbsMediaBean {
    /**
     * The source URI is the display name, not the path given to the constructor.
     */
    @Override public String getSourceUri() {
        return getDisplayName();
    }

    public LocalMediaItem(String id, String path, String dateAdd, String albumId, String albumName) {
        super(id, path, dateAdd, albumId, albumName, null);
        m.a0.c.r_2.c(id, "id");
        m.a0.c.r_2.c(path, "path");
        m.a0.c.r_2.c(dateAdd, "dateAdd");
        m.a0.c.r_2.c(albumId, "albumId");
        m.a0.c.r_2.c(albumName, "albumName");
    }
}
