package app.store;

import java.util.Collections;
import java.util.List;
import rx.functions.Action1;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

/**
 * What a query on one box leaves: the box (null when no store could be opened, then nothing is
 * stored and reads find nothing) and the read query whose rows query(key) finds.
 */
public class QueryState<T extends Identifiable> {
    public final Box<T> box;
    public final UniqueIdQuery<T> filter;

    public QueryState(Box<T> box, UniqueIdQuery<T> filter) {
        this.box = box;
        this.filter = filter;
    }

    /**
     * The rows the read query keeps for key (a unique value; blank: every row of its uid).
     */
    public List<T> query(String key) {
        if (box == null || filter == null) {
            return Collections.emptyList();
        }
        // under the store's lock, which closing it takes (another login closes the last one's store)
        synchronized (box.getStore()) {
            if (box.getStore().isClosed()) {
                return Collections.emptyList();
            }
            QueryBuilder<T> builder = box.query();
            filter.applyFilter(builder, key);
            return builder.build().find();
        }
    }

    /**
     * Runs write on the box where a store is open, under the store's lock as query does.
     */
    public void write(Action1<Box<T>> write) {
        if (box == null) {
            return;
        }
        synchronized (box.getStore()) {
            if (!box.getStore().isClosed()) {
                write.call(box);
            }
        }
    }

    /**
     * The rows the read query keeps for its own unique id.
     */
    public List<T> query() {
        return query(filter == null ? "" : filter.getUniqueId());
    }
}
