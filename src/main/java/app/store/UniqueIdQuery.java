package app.store;

import app.foundation.common.storage.box.ObjectboxBox;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import io.objectbox.query.QueryBuilder;

/**
 * A read of the rows applyFilter keeps; it changes nothing stored.
 */
public abstract class UniqueIdQuery<T extends Identifiable> implements ObjectboxBox.Query<T> {
    private final String uniqueId;

    public UniqueIdQuery(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Narrows builder to the rows of this query; uniqueId is the unique value asked for.
     */
    public abstract void applyFilter(QueryBuilder<T> builder, String uniqueId);

    @Override
    public QueryState<T> update(QueryState<T> state, ObjectboxNotifier<T> notifier) {
        return new QueryState<>(state.box, this);
    }
}
