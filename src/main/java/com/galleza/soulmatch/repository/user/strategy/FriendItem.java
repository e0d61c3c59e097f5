/*
 * Pairs a Friend with an int stat and a relation string. FriendResponse carries a list of these as
 * users. The checked constructor rejects a null user or relation, and stat is passed unchecked.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FriendItem implements ProguardKeep {
    @SerializedName("stat")
    public final int stat;
    public final Friend user;
    public final String relation;

    public FriendItem(Friend user, int stat, String relation) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        Intrinsics.checkParameterIsNotNull(relation, "relation");
        this.user = user;
        this.stat = stat;
        this.relation = relation;
    }

    public FriendItem() {
        // Mask 7 replaces all three arguments: user becomes a fully defaulted Friend, stat becomes
        // 0, and relation becomes the four-character string "null" rather than a null reference.
        this(null, 0, null, 7, null);
    }

    public final String getRelation() {
        return this.relation;
    }

    public final int getStat() {
        return this.stat;
    }

    public final Friend getUser() {
        return this.user;
    }

    public FriendItem(Friend user, int stat, String relation, int defaultMask, DefaultConstructorMarker marker) {
        // Bit 1 builds the Friend through its own mask constructor with mask 63, so a defaulted
        // item still has non-null user strings.
        this((defaultMask & 1) != 0 ? new Friend(0, null, null, 0, null, null, 63, null) : user, (defaultMask & 2) != 0 ? 0 : stat, (defaultMask & 4) != 0 ? "null" : relation);
    }
}
