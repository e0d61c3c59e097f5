/*
 * Immutable value holding a list of friend entities together with its uid, type, total and del
 * flag. Equality, hashing and the string form each use all five fields, so two instances built
 * from the same values compare equal and hash alike.
 */
package app.friends.cache;

import com.galleza.soulmatch.repository.entity.UserFriendEntity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FriendsData {
    public final int uid;
    public final int type;
    public final int total;
    public final boolean del;
    public final List<UserFriendEntity> list;

    /**
     * list must be non-null, or the Kotlin check throws; the reference is stored as given, not
     * copied.
     */
    public FriendsData(int uid, int type, int total, boolean del, List<UserFriendEntity> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.uid = uid;
        this.type = type;
        this.total = total;
        this.del = del;
        this.list = list;
    }

    public final int getType() {
        return type;
    }

    public final boolean isDel() {
        return del;
    }

    public final List<UserFriendEntity> getList() {
        return list;
    }


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FriendsData) {
                FriendsData that = (FriendsData) other;
                if (this.uid == that.uid) {
                    if (this.type == that.type) {
                        if (this.total == that.total) {
                            // Negating both sides leaves a plain equality test on del.
                            if (!this.del == !that.del) {
                                return Intrinsics.areEqual(this.list, that.list);
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold in field order; for example uid 1, type 2, total 3 and del true
        // give 31*(31*(31*(31*1+2)+3)+1) = 986017, plus the list's hash.
        return 31 * (31 * (31 * (31 * this.uid + this.type) + this.total) + (this.del ? 1 : 0)) + (this.list != null ? this.list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Friends(uid=" + this.uid + ", type=" + this.type + ", total=" + this.total + ", del=" + this.del + ", list=" + this.list + ")";
    }
}
