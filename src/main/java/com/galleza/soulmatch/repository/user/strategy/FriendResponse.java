/*
 * One page of a relation list: total, start, and users, a list of FriendItem. The constructor
 * checks nothing, so users may be null. The no-argument constructor passes mask 7, which sets
 * total and start to 0 and leaves users null.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FriendResponse extends BaseModel {
    public final int start;
    public final int total;
    public final List<FriendItem> users;

    public FriendResponse() {
        this(0, 0, null, 7, null);
    }

    public FriendResponse(int total, int start, List<FriendItem> users) {
        this.total = total;
        this.start = start;
        this.users = users;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getTotal() {
        return this.total;
    }

    public final List<FriendItem> getUsers() {
        return this.users;
    }

    public FriendResponse(int total, int start, List users, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? 0 : total, (defaultMask & 2) != 0 ? 0 : start, (defaultMask & 4) != 0 ? null : users);
    }
}
