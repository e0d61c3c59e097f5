/*
 * Media entry whose source URI is the display name from AbsMediaBean; all five constructor values
 * go straight to the base class.
 */
package app.cache;

public final class LocalMediaItem extends AbsMediaBean {
    @Override public String getSourceUri() {
        return getDisplayName();
    }

    public LocalMediaItem(String id, String path, String dateAdd, String albumId, String albumName) {
        super(id, path, dateAdd, albumId, albumName);
        // These checks run after super, so the base constructor has already received any null
        // argument.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(id, "id");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(path, "path");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dateAdd, "dateAdd");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(albumId, "albumId");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(albumName, "albumName");
    }
}
