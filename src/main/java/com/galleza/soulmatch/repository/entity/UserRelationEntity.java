/*
 * ObjectBox entity extending FeedItem that links the inherited uid to a targetId, with a relation
 * text and a greet value. providerUnique and hashCode are keyed on the uid and target pair, while
 * equals also compares relation and greet.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.annotation.Entity;

import app.model.schema.FeedItem;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserRelationEntity extends FeedItem {

    /**
     * Default is the four-letter text "null", not a null reference.
     */
    public String relation = "null";

    public final int getTargetId() {
        return targetId;
    }

    public final void setTargetId(final int targetId) {
        this.targetId = targetId;
    }

    public int targetId;
    public int greet;

    public final String getRelation() {
        return relation;
    }

    public final void setRelation(final String relation) {
        this.relation = relation;
    }

    public final int getGreet() {
        return greet;
    }

    public final void setGreet(final int greet) {
        this.greet = greet;
    }

    @Override
    public String providerUnique() {
        // For uid 12 and targetId 34 this gives "12:34"; the colon keeps pairs such as 1 and 23
        // apart from 12 and 3.
        return getUid()+":"+targetId;
    }

    @Override
    public int hashCode() {
        // Uses only super, uid and targetId, so objects differing only in relation or greet hash
        // alike but are not equal.
        return 31 * (31 * super.hashCode() + getUid()) + targetId;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof UserRelationEntity && super.equals(obj) && ((UserRelationEntity) obj).getUid() == getUid() && ((UserRelationEntity) obj).targetId == targetId && Intrinsics.areEqual(((UserRelationEntity) obj).relation, relation) && ((UserRelationEntity) obj).greet == greet;
    }
}
