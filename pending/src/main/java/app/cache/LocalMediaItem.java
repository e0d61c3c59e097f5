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
        kotlin.jvm.internal.Intrinsics.c(id, "id");
        kotlin.jvm.internal.Intrinsics.c(path, "path");
        kotlin.jvm.internal.Intrinsics.c(dateAdd, "dateAdd");
        kotlin.jvm.internal.Intrinsics.c(albumId, "albumId");
        kotlin.jvm.internal.Intrinsics.c(albumName, "albumName");
    }
}
