/*
 * Narrows ObjectBox queries over FamilyItem entities to one unique id or one family id.
 * applyFilter adds an in-memory QueryFilter to the builder, preferring the unique id and falling
 * back to a positive familyId; with neither it adds nothing. update likewise hands the state to
 * the superclass only when a stored unique id or a positive familyId is present, and otherwise
 * returns the given state unchanged.
 */
package app.model.family;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import app.store.QueryState;
import app.store.UniqueQuery;

import io.objectbox.query.QueryBuilder;

import io.objectbox.query.QueryFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FamilyFilter<T extends FamilyItem> extends UniqueQuery<T> {
    public final int familyId;

    public FamilyFilter(int familyId, String uniqueId, boolean enabled) {
        super(uniqueId, enabled);
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        this.familyId = familyId;
    }

    public /* synthetic */ FamilyFilter(int familyId, String uniqueId, boolean enabled, int mask, DefaultConstructorMarker marker) {
        // Kotlin default-argument bridge: mask bit 0 zeroes familyId, bit 1 empties uniqueId and
        // bit 2 forces enabled to true, so mask 5 keeps only the caller's uniqueId.
        this((mask & 1) != 0 ? 0 : familyId, (mask & 2) != 0 ? "" : uniqueId, (mask & 4) != 0 ? true : enabled);
    }

    public final int getFamilyId() {
        return this.familyId;
    }

    // Filters by unique id when one is given, otherwise by family id when it is positive.
    @Override
    public void applyFilter(QueryBuilder<T> queryBuilder, String uniqueId) {
        Intrinsics.checkParameterIsNotNull(queryBuilder, "builder");
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        if (this.familyId <= 0 && StringsKt.isBlank(uniqueId)) {
            return;
        }
        // The unique id wins: familyId 7 together with a non-blank id still filters only on the
        // unique key.
        if (!StringsKt.isBlank(uniqueId)) {
            queryBuilder.filter(new FamilyUniqueMatcher<>(uniqueId));
        } else if (this.familyId > 0) {
            queryBuilder.filter(new QueryFilter() {
                @Override
                public boolean keep(Object entity) {
                    return matches((FamilyItem) entity);
                }

                public final boolean matches(FamilyItem item) {
                    return item.getFid() == FamilyFilter.this.getFamilyId();
                }
            });
        }
    }

    @Override
    public QueryState<T> update(QueryState<T> queryState, ObjectboxNotifier<T> objectboxNotifier) {
        Intrinsics.checkParameterIsNotNull(queryState, "state");
        Intrinsics.checkParameterIsNotNull(objectboxNotifier, "notifier");
        // Checks the unique id stored in the superclass, not an applyFilter argument; the early
        // return leaves the state untouched.
        if (StringsKt.isBlank(getUniqueId()) && this.familyId <= 0) {
            return queryState;
        }
        return super.update(queryState, objectboxNotifier);
    }
}
