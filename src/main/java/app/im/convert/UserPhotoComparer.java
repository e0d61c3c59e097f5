/*
 * Checks whether two photo lists hold the same photo keys in the same order, and returns at the
 * first difference.
 */
package app.im.convert;

import com.galleza.soulmatch.repository.entity.UserPhotoEntity;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class UserPhotoComparer {

    public static final boolean isSamePhotoList(List<UserPhotoEntity> other, List<UserPhotoEntity> these) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        Intrinsics.checkParameterIsNotNull(these, "these");
        // Two empty lists match; lists of different sizes never do.
        if (other.isEmpty() && these.isEmpty()) {
            return true;
        }
        boolean ret = true;
        if (other.size() != these.size()) {
            return false;
        }
        int index = 0;
        // The loop iterates over other while reading these by index, so the same keys in a
        // different order, such as [a, b] against [b, a], fail at index 0.
        Iterator<UserPhotoEntity> it = other.iterator();
        // lists match when the photo keys are equal at every position
        while (true) {
            if (!it.hasNext()) {
                return ret;
            }
            UserPhotoEntity photo = it.next();
            int nextIndex = index + 1;
            // index overflow guard
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ret = Intrinsics.areEqual(these.get(index).getKey(), photo.getKey());
            if (!ret) {
                return ret;
            }
            index = nextIndex;
        }
    }
}
