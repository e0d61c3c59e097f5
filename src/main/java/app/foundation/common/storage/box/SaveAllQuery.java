package app.foundation.common.storage.box;

import app.store.Identifiable;
import app.store.QueryState;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import java.util.List;

/**
 * Puts a list of entities of one uid (each under its unique key) and emits the last one, so the
 * observers of that uid read the list again. An empty list changes nothing.
 */
public class SaveAllQuery<T extends Identifiable> implements ObjectboxBox.Query<T> {
    public final List<T> values;

    public SaveAllQuery(List<T> values) {
        this.values = values;
    }

    @Override
    public QueryState<T> update(QueryState<T> state, ObjectboxNotifier<T> notifier) {
        if (values.isEmpty()) {
            return state;
        }
        for (T value : values) {
            value.setUnique(value.providerUnique());
        }
        state.write(box -> box.put(values));
        notifier.emit(values.get(values.size() - 1));
        return state;
    }
}
