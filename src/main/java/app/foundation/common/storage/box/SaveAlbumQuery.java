package app.foundation.common.storage.box;

import app.store.Identifiable;
import app.store.QueryState;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import java.util.List;

/**
 * Puts a user's album in the order given: each photo under a new id, as an album is listed by id,
 * then emits as SaveAllQuery does.
 */
public class SaveAlbumQuery<T extends Identifiable> extends SaveAllQuery<T> {

    public SaveAlbumQuery(List<T> album) {
        super(album);
    }

    @Override
    public QueryState<T> update(QueryState<T> state, ObjectboxNotifier<T> notifier) {
        for (T photo : values) {
            photo.setId(0);
        }
        return super.update(state, notifier);
    }
}
