/*
 * ObjectBox entity that adds a message text and an online value to FeedItem, with equality over
 * the inherited state plus uid, online and message.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.annotation.Entity;

import app.model.schema.FeedItem;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserOnlineEntity extends FeedItem {

    /**
     * Starts non-null, so a fresh object stores this text unless setMessage is called first.
     */
    public String message = "30分钟前";
    public int online;

    public final String getMessage() {
        return message;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }

    public final int getOnline() {
        return online;
    }

    public final void setOnline(final int online) {
        this.online = online;
    }

    @Override
    public int hashCode() {
        // Mixes only super's hash and uid. This stays consistent with equals, because objects it
        // calls equal also match on super and uid.
        return 31 * super.hashCode() + getUid();
    }

    @Override
    public boolean equals(final Object obj) {
        // Intrinsics.areEqual counts two null messages as equal and does not throw on null.
        return obj instanceof UserOnlineEntity && super.equals(obj) && ((UserOnlineEntity) obj).getUid() == getUid() && ((UserOnlineEntity) obj).online == online && Intrinsics.areEqual(((UserOnlineEntity) obj).message, message);
    }
}
