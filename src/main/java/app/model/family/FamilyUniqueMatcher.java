package app.model.family;

import io.objectbox.query.QueryFilter;
import kotlin.jvm.internal.Intrinsics;

// Keeps only entities whose unique key equals the given id.
public final class FamilyUniqueMatcher<T extends FamilyItem> implements QueryFilter {
    public final String uniqueId;

    public FamilyUniqueMatcher(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public boolean keep(Object obj) {
        return a((T) obj);
    }

    public final boolean a(T item) {
        // Exact string equality; a null unique or id matches only another null.
        return Intrinsics.areEqual((Object) item.getUnique(), (Object) this.uniqueId);
    }
}
