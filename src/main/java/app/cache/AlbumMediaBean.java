/*
 * Describes a media item placed in an album, adding an album cover, a position and a replaceable
 * cover string to the fields AbsMediaBean holds. The cover also serves as the item's source URI.
 * The second constructor takes a bit mask in which each set bit swaps in a default for one
 * argument before it delegates to the main constructor.
 */
package app.cache;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumMediaBean extends AbsMediaBean {
   public final String albumCover;
   public final int position;
   public String cover;

   /**
    * Returns the current cover, so a later setCover also changes the source URI.
    */
   @Override
   public String getSourceUri() {
      return this.cover;
   }

   public final String getCover() {
      return this.cover;
   }

   public final String getAlbumCover() {
      return this.albumCover;
   }

   public final int getPosition() {
      return this.position;
   }

   public final void setCover(String cover) {
      Intrinsics.checkNotNullParameter(cover, "<set-?>");
      this.cover = cover;
   }

   public AlbumMediaBean(String id, String path, String dateAdd, String albumId, String albumName, String albumCover, int position, String cover) {
      super(id, path, dateAdd, albumId, albumName);
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(path, "path");
      Intrinsics.checkNotNullParameter(dateAdd, "dateAdd");
      Intrinsics.checkNotNullParameter(albumId, "albumId");
      Intrinsics.checkNotNullParameter(albumName, "albumName");
      Intrinsics.checkNotNullParameter(cover, "cover");
      // albumCover is not null-checked and may be stored as null.
      this.albumCover = albumCover;
      this.position = position;
      this.cover = cover;
   }

   // Fills in the default album cover, position and cover for the arguments flagged in mask
   public AlbumMediaBean(String id, String path, String dateAdd, String albumId, String albumName, String albumCover, int position, String cover, int mask, DefaultConstructorMarker marker) {
      // Bits 32, 64 and 128 select albumCover, position and cover. For example, mask 96 (32 + 64)
      // yields a null albumCover and position -1, while the passed cover is kept.
      this(id, path, dateAdd, albumId, albumName, (mask & 32) != 0 ? null : albumCover, (mask & 64) != 0 ? -1 : position, (mask & 128) != 0 ? "" : cover);
   }
}
