/*
 * ObjectBox base entity for records keyed by a family id, carrying the transient state from
 * FamilyState. It exposes id, timestamp and unique through Identifiable, reports fid as its
 * provider key, and bases equals and hashCode on fid.
 */
package app.model.family;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

import app.store.Identifiable;

import kotlin.jvm.internal.Intrinsics;

@BaseEntity
public abstract class FamilyItem extends FamilyState implements Identifiable {
    public int fid;
    /**
     * Assignable id: the application may supply the value instead of ObjectBox.
     */
    @Id(assignable = true)
    public long id;
    public long timestamp;
    /**
     * The store rejects two entities that hold the same unique value.
     */
    @Unique
    public String unique = "";

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String providerUnique() {
        // Decimal form of fid, so fid 42 yields "42".
        return String.valueOf(this.fid);
    }

    @Override
    public String getUnique() {
        return this.unique;
    }

    @Override
    public void setUnique(String unique) {
        Intrinsics.checkParameterIsNotNull(unique, "<set-?>");
        this.unique = unique;
    }

    public final int getFid() {
        return this.fid;
    }

    public final void setFid(int fid) {
        this.fid = fid;
    }

    // Any other item with the same fid that is neither refreshing nor in an error state counts as equal.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FamilyItem)) {
            return false;
        }
        FamilyItem familyItem = (FamilyItem) obj;
        // Only the argument's state is checked here, so a refreshing or erroring argument never
        // matches.
        return (familyItem.isRefresh() || familyItem.isError()) ? false : this.fid == familyItem.fid;
    }

    @Override
    public int hashCode() {
        // The hash is fid alone, so items with the same fid always share a hash.
        return this.fid;
    }
}
