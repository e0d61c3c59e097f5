/*
 * Applies the same unique-id-then-family-id filtering as the enabled-flag variant, but is built on
 * UniqueIdQuery, matches through FamilyIdUniqueMatcher and has no update override. applyFilter
 * adds nothing when familyId is zero or negative and uniqueId is blank.
 */
package app.model.family;

import app.store.UniqueIdQuery;

import io.objectbox.query.QueryBuilder;

import io.objectbox.query.QueryFilter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FamilyIdFilter<T extends FamilyItem> extends UniqueIdQuery<T> {
    public final int familyId;

    public FamilyIdFilter(int familyId, String uniqueId) {
        super(uniqueId);
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        this.familyId = familyId;
    }

    public final int getFamilyId() {
        return this.familyId;
    }

    // Filters by unique id when one is given, otherwise by family id when it is positive.
    @Override
    public void applyFilter(QueryBuilder<T> queryBuilder, String uniqueId) {
        Intrinsics.checkParameterIsNotNull(queryBuilder, "builder");
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        // Without either criterion no filter is added, so the query keeps every entity.
        if (this.familyId <= 0 && StringsKt.isBlank(uniqueId)) {
            return;
        }
        if (!StringsKt.isBlank(uniqueId)) {
            queryBuilder.filter(new FamilyIdUniqueMatcher<>(uniqueId));
        } else if (this.familyId > 0) {
            // Reached only with a blank uniqueId and a familyId above zero; each entity is kept
            // when its fid equals familyId, e.g. fid 7 against familyId 7.
            queryBuilder.filter(new QueryFilter() {
                @Override
                public boolean keep(Object entity) {
                    return matches((FamilyItem) entity);
                }

                public final boolean matches(FamilyItem item) {
                    return item.getFid() == FamilyIdFilter.this.getFamilyId();
                }
            });
        }
    }
}
