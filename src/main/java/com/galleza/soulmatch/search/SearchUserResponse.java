/*
 * The server's reply to a user search: the total number of matches, the start offset of this page
 * and its entries. The constructor that takes a mask fills in default values.
 */
package com.galleza.soulmatch.search;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchUserResponse extends BaseModel {

    public final int start;
    public final int total;
    public final List<SearchUserItem> users;

    public final int getStart() {
        return this.start;
    }

    public final int getTotal() {
        return this.total;
    }

    public final List<SearchUserItem> getUsers() {
        return this.users;
    }

    /**
     * Takes total before start, the reverse of the field order, and the mask bits follow this
     * parameter order.
     */
    public SearchUserResponse(int total, int start, List<SearchUserItem> users) {
        this.total = total;
        this.start = start;
        this.users = users;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public SearchUserResponse(int total, int start, List users, int mask, DefaultConstructorMarker marker) {
        // With mask 4, only users defaults, to an empty list, and total and start are kept.
        this((mask & 1) != 0 ? 0 : total,
                (mask & 2) != 0 ? 0 : start,
                (mask & 4) != 0 ? (List) CollectionsKt.emptyList() : users);
    }

    public SearchUserResponse() {
        // Mask 7 sets all three bits: total 0, start 0, users an empty list.
        this(0, 0, (List) null, 7, (DefaultConstructorMarker) null);
    }
}
