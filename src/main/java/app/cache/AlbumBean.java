/*
 * Holds one album's id, display name, a settable count and its list of MediaBean items. Equality
 * and hashing use the id alone, so two instances with the same id but different names or lists
 * compare equal.
 */
package app.cache;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumBean {
   public final String id;
   public final String name;
   /**
    * Stored apart from images and changed only through setCount, so it can differ from
    * images.size().
    */
   public int count;
   public final List<MediaBean> images;

   public AlbumBean(String id, String name, int count, List<MediaBean> images) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(images, "images");
      this.id = id;
      this.name = name;
      this.count = count;
      this.images = images;
   }

   public final int getCount() {
      return this.count;
   }

   public final List<MediaBean> getImages() {
      return this.images;
   }

   public final String getName() {
      return this.name;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof AlbumBean && Intrinsics.areEqual(this.id, ((AlbumBean)other).id);
   }

   @Override
   public int hashCode() {
      // Hashes the id alone, which keeps hashCode consistent with equals.
      return this.id.hashCode();
   }

   @Override
   public String toString() {
      return "AlbumBean(id=" + this.id + ", name=" + this.name + ", count=" + this.count + ", images=" + this.images + ')';
   }
}
