package app.store;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import java.util.List;

/**
 * Removes the rows applyFilter keeps (for the query's own unique id). With notify, each removed
 * row is emitted, so observers of its uid read their rows again.
 */
public abstract class UniqueQuery<T extends Identifiable> extends UniqueIdQuery<T> {
    private final boolean notify;

    public UniqueQuery(String uniqueId, boolean notify) {
        super(uniqueId);
        this.notify = notify;
    }

    @Override
    public QueryState<T> update(QueryState<T> state, ObjectboxNotifier<T> notifier) {
        QueryState<T> read = super.update(state, notifier);
        List<T> rows = read.query();
        if (!rows.isEmpty()) {
            state.write(box -> box.remove(rows));
            if (notify) {
                for (T row : rows) {
                    notifier.emit(row);
                }
            }
        }
        return read;
    }
}
