/*
 * Query filter that casts each entity to FamilyItem and keeps it when its unique string equals
 * uniqueId, compared with null-tolerant Kotlin equality.
 */
package app.model.family;

import io.objectbox.query.QueryFilter;
import kotlin.jvm.internal.Intrinsics;

// Keeps only entities whose unique key equals the given id.
public final class FamilyIdUniqueMatcher<T extends FamilyItem> implements QueryFilter {
    public final String uniqueId;

    public FamilyIdUniqueMatcher(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public boolean keep(Object entity) {
        return matches((T) entity);
    }

    public final boolean matches(T item) {
        return Intrinsics.areEqual(item.getUnique(), this.uniqueId);
    }
}
