/*
 * Keeps an album's media list together with a count, a cover and LiveData holders of those values
 * that observers can watch. The constructor derives count and cover from the list it is given.
 * mergeFrom appends another state's new items to that same list, recomputes the values and pushes
 * them to the LiveData fields.
 */
package app.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumState {
   public final String id;
   /**
    * mergeFrom changes this list in place, so the list passed in must support addAll. mediasLive
    * holds this same list reference.
    */
   public final List<AbsMediaBean> medias;
   public int count;
   public String cover;
   public String firstPath;
   public androidx.lifecycle.MutableLiveData<Integer> countLive;
   public final androidx.lifecycle.MutableLiveData<List<AbsMediaBean>> mediasLive;
   public final androidx.lifecycle.MutableLiveData<String> coverLive;

   public AlbumState(String id, List<AbsMediaBean> medias) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(medias, "medias");
      this.id = id;
      this.medias = medias;
      // Taken from the first item's getMimeType, or empty for an empty list. mergeFrom leaves it
      // unchanged.
      this.firstPath = !this.medias.isEmpty() ? this.medias.get(0).getMimeType() : "";
      this.cover = !this.medias.isEmpty() ? this.medias.get(0).getSourceUri() : "";
      this.count = this.medias.size();
      this.countLive = new androidx.lifecycle.MutableLiveData<>(Integer.valueOf(this.count));
      this.mediasLive = new androidx.lifecycle.MutableLiveData<>(this.medias);
      this.coverLive = new androidx.lifecycle.MutableLiveData<>(this.cover);
   }

   public final void mergeFrom(AlbumState other) {
      Intrinsics.checkNotNullParameter(other, "other");
      List<AbsMediaBean> target = this.medias;
      Iterable<AbsMediaBean> source = other.medias;
      Collection<AbsMediaBean> added = new ArrayList<>();

      // Only take the medias this album does not hold yet
      for (AbsMediaBean media : source) {
         // Checks only against the existing list, so duplicates inside other.medias are each
         // added.
         if (!this.medias.contains(media)) {
            added.add(media);
         }
      }

      target.addAll(added);
      this.count = this.medias.size();
      // New items go at the end, so the cover changes only when the list was empty before the
      // merge.
      String newCover = !this.medias.isEmpty() ? this.medias.get(0).getSourceUri() : "";
      if (!Intrinsics.areEqual(newCover, this.cover)) {
         this.cover = newCover;
         // LiveData.setValue must run on the main thread, so mergeFrom must run there too.
         this.coverLive.setValue(this.cover);
      }

      // Count and list are posted on every merge, even when nothing was added.
      this.countLive.setValue(this.count);
      this.mediasLive.setValue(this.medias);
   }

   public final androidx.lifecycle.MutableLiveData<Integer> getCountLive() {
      return this.countLive;
   }

   public final androidx.lifecycle.MutableLiveData<String> getCoverLive() {
      return this.coverLive;
   }

   public final String getId() {
      return this.id;
   }

   public final androidx.lifecycle.MutableLiveData<List<AbsMediaBean>> getMediasLive() {
      return this.mediasLive;
   }

   public final String getFirstPath() {
      return this.firstPath;
   }

   public final void setFirstPath(String firstPath) {
      Intrinsics.checkNotNullParameter(firstPath, "<set-?>");
      this.firstPath = firstPath;
   }
}
