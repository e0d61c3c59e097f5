/*
 * A FeedItem subclass stored by ObjectBox that adds three counters and a to-many link to
 * UserFriendEntity records. Its cursor fills __boxStore on put so the friends link can reach the
 * store. Equality covers the inherited state, uid, the counters and the contents of friends.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import app.model.schema.FeedItem;
import kotlin.collections.CollectionsKt;

@Entity
public final class UserSocialEntity extends FeedItem {
    public int numMutual;
    public int numFollower;
    public int numFollowing;

    /**
     * Transient so it is not stored; UserSocialEntityCursor.attachEntity sets it each time the
     * entity is put.
     */
    public transient BoxStore __boxStore;
    /**
     * Bound to this owner and to the friends relation metadata in UserSocialEntity_; the cursor's
     * put writes its pending changes.
     */
    public ToMany<UserFriendEntity> friends =
            new ToMany(this, UserSocialEntity_.friends);

    public final int getNumMutual() {
        return this.numMutual;
    }

    public final void setNumMutual(int numMutual) {
        this.numMutual = numMutual;
    }

    public final int getNumFollower() {
        return this.numFollower;
    }

    public final void setNumFollower(int numFollower) {
        this.numFollower = numFollower;
    }

    public final int getNumFollowing() {
        return this.numFollowing;
    }

    public final void setNumFollowing(int numFollowing) {
        this.numFollowing = numFollowing;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserSocialEntity)) {
            return false;
        } else if (!super.equals(other)) {
            return false;
        } else {
            UserSocialEntity another = (UserSocialEntity) other;
            // The counters must match exactly, and both friends links are copied to plain lists
            // before FeedItem.Companion.containsSameElements compares them.
            return another.getUid() == getUid() &&
                    another.numMutual == numMutual &&
                    another.numFollower == numFollower &&
                    another.numFollowing == numFollowing &&
                    (FeedItem.Companion.containsSameElements(CollectionsKt.toList(another.friends),
                            CollectionsKt.toList(friends)));
        }
    }

    @Override
    public int hashCode() {
        // Uses only the inherited hash and uid, both of which equals also checks, so equal objects
        // hash alike; a super hash of 10 and uid 7 give 10*31+7 = 317.
        return super.hashCode() * 31 + getUid();
    }
}
