/*
 * Narrows an ObjectBox query over feed items to one unique id or, failing that, to one uid, and
 * lets update return the query state unchanged when neither is set. A non-blank unique id takes
 * priority over uid, and a uid of zero or less counts as unset. The shorter constructors default
 * the unique id to empty and initial to true.
 */
package app.friends.cache;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import app.model.schema.FeedItem;
import app.store.QueryState;
import app.store.UniqueQuery;

import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UidFilterQuery<T extends FeedItem> extends UniqueQuery<T> {
    public final int uid;

    @Override
    public void applyFilter(QueryBuilder<T> builder, String uniqueId) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        // Blank means empty or whitespace-only, so with uid 0 and uniqueId "  " no filter is added
        // and every entry passes.
        if (this.uid <= 0 && StringsKt.isBlank(uniqueId)) {
            return;
        }
        if (!StringsKt.isBlank(uniqueId)) {
            // The uid is ignored here: uid 5 with uniqueId "a" keeps only entries whose unique
            // value equals "a".
            builder.filter((new UidFilterQuery.UniqueIdMatcher(uniqueId)));
        } else if (this.uid > 0) {
            builder.filter(new QueryFilter<T>() {
                @Override
                public boolean keep(T entry) {
                    return entry.getUid() == UidFilterQuery.this.getUid();
                }
            });
        }
    }

    @Override
    public QueryState<T> update(QueryState<T> state, ObjectboxNotifier<T> notifier) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(notifier, "notifier");
        // Checks the stored unique id, not a parameter; with no id and no positive uid the
        // incoming state is returned as is instead of going through the base update.
        return StringsKt.isBlank(this.getUniqueId()) && this.uid <= 0 ? state : super.update(state, notifier);
    }

    public final int getUid() {
        return this.uid;
    }

    public UidFilterQuery(int uid, String key, boolean initial) {
        super(key, initial);
        Intrinsics.checkParameterIsNotNull(key, "uniqueId");
        this.uid = uid;
    }

    public UidFilterQuery(int uid, String key) {
        this(uid, key, true);
    }

    public UidFilterQuery(int uid) {
        this(uid, "", true);
    }

    // Default-arguments constructor: each set bit in mask selects the default for that parameter.
    public UidFilterQuery(int uid, String key, boolean initial, int mask, DefaultConstructorMarker constructorMarker) {
        // Example: mask 6 keeps the given uid but replaces key with "" and initial with true.
        this((mask & 1) != 0 ? 0 : uid, (mask & 2) != 0 ? "" : key, (mask & 4) != 0 ? true : initial);
    }

    private static final class UniqueIdMatcher<T extends FeedItem> implements QueryFilter<T> {
        private final String uniqueId;

        @Override
        public boolean keep(T entry) {
            return Intrinsics.areEqual(entry.getUnique(), this.uniqueId);
        }

        public UniqueIdMatcher(String uniqueId) {
            this.uniqueId = uniqueId;
        }
    }
}
