/*
 * Filters feed-item queries built on UniqueIdQuery by unique id or, failing that, by uid; a blank
 * unique id together with a uid of zero or less adds no filter. It has no update override and no
 * initial flag.
 */
package app.friends.cache;

import app.model.schema.FeedItem;
import app.store.UniqueIdQuery;

import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UidListQuery<T extends FeedItem> extends UniqueIdQuery<T> {
    public final int uid;

    @Override
    public void applyFilter(QueryBuilder<T> builder, String uniqueId) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        if (this.uid <= 0 && StringsKt.isBlank(uniqueId)) {
            return;
        }
        if (!StringsKt.isBlank(uniqueId)) {
            // A non-blank unique id wins, so uid is ignored and only entries whose unique value
            // equals it are kept.
            builder.filter((new UniqueKeyMatcher(uniqueId)));
        } else if (this.uid > 0) {
            // Reached only when uniqueId is blank and uid is positive; an entry is kept when its
            // uid equals this.uid.
            builder.filter(new QueryFilter<T>() {
                @Override
                public boolean keep(T entry) {
                    return entry.getUid() == UidListQuery.this.getUid();
                }
            });
        }
    }

    public final int getUid() {
        return this.uid;
    }

    public UidListQuery(int uid, String uniqueId) {
        super(uniqueId);
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        this.uid = uid;
    }

    public UidListQuery(int uid) {
        this(uid, "");
    }

    // Default-arguments constructor: each set bit in mask selects the default for that parameter.
    public UidListQuery(int uid, String uniqueId, int mask, DefaultConstructorMarker constructorMarker) {
        // Example: mask 1 with uid 7 and key "x" yields uid 0 and key "x".
        this((mask & 1) != 0 ? 0 : uid, (mask & 2) != 0 ? "" : uniqueId);
    }

    private static final class UniqueKeyMatcher<T extends FeedItem> implements QueryFilter<T> {
        private final String uniqueId;

        @Override
        public boolean keep(T entry) {
            return Intrinsics.areEqual(entry.getUnique(), this.uniqueId);
        }

        public UniqueKeyMatcher(String uniqueId) {
            this.uniqueId = uniqueId;
        }
    }
}
