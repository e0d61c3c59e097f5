/*
 * Immutable record of one media item: id, path, date-added text, media type, duration and cover.
 * Equality and hashing use the id alone. The second constructor applies defaults for the flagged
 * arguments, then delegates to the main one.
 */
package app.cache;

import com.galleza.soulmatch.util.MediaType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaBean {
   /**
    * The only key for equals and hashCode, so two beans with the same id match in sets and list
    * lookups even when their other fields differ.
    */
   public final String id;
   public final String path;
   public final String dateAdd;
   public final MediaType type;
   public final int duration;
   public final String cover;

   public MediaBean(String id, String path, String dateAdd, MediaType type, int duration, String cover) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(path, "path");
      Intrinsics.checkNotNullParameter(dateAdd, "dateAdd");
      Intrinsics.checkNotNullParameter(type, "type");
      Intrinsics.checkNotNullParameter(cover, "cover");
      this.id = id;
      this.path = path;
      this.dateAdd = dateAdd;
      this.type = type;
      this.duration = duration;
      this.cover = cover;
   }

   public final String getCover() {
      return this.cover;
   }

   public final String getPath() {
      return this.path;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof MediaBean && Intrinsics.areEqual(this.id, ((MediaBean)other).id);
   }

   @Override
   public int hashCode() {
      return this.id.hashCode();
   }

   @Override
   public String toString() {
      return "MediaBean(id=" + this.id + ", path=" + this.path + ", dateAdd=" + this.dateAdd + ", type=" + this.type + ", duration=" + this.duration + ", cover=" + this.cover + ')';
   }

   // Fills in the default duration and cover for the arguments flagged in mask
   public MediaBean(String id, String path, String dateAdd, MediaType type, int duration, String cover, int mask, DefaultConstructorMarker marker) {
      // Bit 16 selects duration and bit 32 selects cover. Mask 48 yields duration 0 and an empty
      // cover, while mask 16 keeps the passed cover.
      this(id, path, dateAdd, type, (mask & 16) != 0 ? 0 : duration, (mask & 32) != 0 ? "" : cover);
   }
}
