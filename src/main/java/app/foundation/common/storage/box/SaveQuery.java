package app.foundation.common.storage.box;

import app.store.Identifiable;
import app.store.QueryState;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

/**
 * Puts one entity (under its unique key) and emits it to the observers of its uid.
 */
public class SaveQuery<T extends Identifiable> implements ObjectboxBox.Query<T> {
    public final T value;

    public SaveQuery(T value) {
        this.value = value;
    }

    @Override
    public QueryState<T> update(QueryState<T> state, ObjectboxNotifier<T> notifier) {
        value.setUnique(value.providerUnique());
        state.write(box -> box.put(value));
        notifier.emit(value);
        return state;
    }
}
