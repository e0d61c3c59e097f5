/*
 * ObjectBox base entity for records keyed by a user id, carrying the transient status from
 * BaseState. It exposes id, timestamp and unique through Identifiable, reports uid as its provider
 * key, and treats two items as equal by uid only while neither side is refreshing or in error. The
 * ListEquality companion compares two lists by mutual containment, ignoring order.
 */
package app.model.schema;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

import java.util.Iterator;
import java.util.List;

import app.store.Identifiable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@BaseEntity
public abstract class FeedItem extends BaseState implements Identifiable {
    public static final ListEquality Companion = new ListEquality(null);
    /**
     * Assignable id: the application may supply the value instead of ObjectBox.
     */
    @Id(assignable = true)
    public long id;
    public long timestamp;
    public int uid;
    /**
     * The store rejects two entities that hold the same unique value.
     */
    @Unique
    public String unique = "";

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String providerUnique() {
        // Decimal form of uid, so uid 42 yields "42".
        return String.valueOf(this.uid);
    }

    @Override
    public String getUnique() {
        return this.unique;
    }

    @Override
    public void setUnique(String unique) {
        Intrinsics.checkParameterIsNotNull(unique, "<set-?>");
        this.unique = unique;
    }

    public final int getUid() {
        return this.uid;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    // Another item with the same uid counts as equal when neither item is refreshing or in an error state.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FeedItem)) {
            return false;
        }
        FeedItem feedItem = (FeedItem) obj;
        // The state of both sides counts: uid 5 in refresh state against uid 5 in success state is
        // unequal.
        return this.uid == feedItem.uid && !isRefresh() && !isError() && !feedItem.isRefresh() && !feedItem.isError();
    }

    @Override
    public int hashCode() {
        // The hash is uid alone, so equal items always share a hash.
        return this.uid;
    }

    public static final class ListEquality {
        public ListEquality() {
        }

        public ListEquality(DefaultConstructorMarker marker) {
            this();
        }

        // True when both lists have the same size and each one contains every element of the other.
        public final <T> boolean containsSameElements(List<? extends T> other, List<? extends T> these) {
            Intrinsics.checkParameterIsNotNull(other, "other");
            Intrinsics.checkParameterIsNotNull(these, "these");
            // Two empty lists match straight away.
            if (other.isEmpty() && these.isEmpty()) {
                return true;
            }
            // Lists of different sizes never match, e.g. 2 elements against 3.
            if (other.size() != these.size()) {
                return false;
            }
            // Matching goes through element equals, so FeedItem lists compare by uid and state.
            Iterator<? extends T> iterator = other.iterator();
            T missingInThese = null;
            T missingInOther = null;
            while (true) {
                // First pass: stops at the first element of other that these lacks.
                if (!iterator.hasNext()) {
                    break;
                }
                T next = iterator.next();
                if (!these.contains(next)) {
                    missingInThese = next;
                    break;
                }
            }
            // Second pass in the reverse direction: [a, a] against [a, b] gets through the first
            // pass but fails here on b.
            Iterator<? extends T> theseIterator = these.iterator();
            while (true) {
                if (!theseIterator.hasNext()) {
                    break;
                }
                T candidate = theseIterator.next();
                T element = candidate;
                if (!other.contains(element)) {
                    missingInOther = element;
                    break;
                }
            }
            T firstMissing = missingInThese;
            // True only when neither pass found a missing element; duplicate counts are not
            // compared, so [a, a, b] matches [a, b, b].
            return firstMissing == null && missingInOther == null;
        }
    }
}
