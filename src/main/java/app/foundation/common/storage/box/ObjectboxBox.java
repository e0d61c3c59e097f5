package app.foundation.common.storage.box;

import app.store.Identifiable;
import app.store.QueryState;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import io.objectbox.Box;

/**
 * The box of one entity class and the notifier of its repository; every read, save and removal
 * goes through query. A null box (no store opened) stores nothing: saves are still emitted, reads
 * find nothing.
 */
public class ObjectboxBox<T extends Identifiable> {
    public final Box<T> box;
    public final Class<T> entityClass;
    public final ObjectboxNotifier<T> notifier;

    public ObjectboxBox(Box<T> box, Class<T> entityClass, ObjectboxNotifier<T> notifier) {
        this.box = box;
        this.entityClass = entityClass;
        this.notifier = notifier;
    }

    public synchronized QueryState<T> query(Query<T> query) {
        return query.update(new QueryState<>(box, null), notifier);
    }

    /**
     * A read, save or removal on the box of a state.
     */
    public interface Query<T extends Identifiable> {
        QueryState<T> update(QueryState<T> state, ObjectboxNotifier<T> notifier);
    }
}
