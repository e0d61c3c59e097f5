/*
 * Shared superclass for stored entities: an assignable long id with final accessors, and equality
 * and hashing that look only at that id.
 */
package app.entity;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;

@BaseEntity
public abstract class EntityBase {
    @Id(assignable = true)
    public long id;

    public final long getEntityId() {
        return id;
    }

    public final void setEntityId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two EntityBase objects with equal ids compare equal, even of different subclasses,
        // and hashCode agrees because it hashes the same id.
        if (!(obj instanceof EntityBase)) {
            return false;
        }
        EntityBase entity = (EntityBase) obj;
        return entity.id == this.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.id);
    }
}
