package com.galleza.soulmatch.discover;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * All fields are final, and only the constructors assign them.
 */
public final class SearchUserWithUidResponse extends BaseModel {
    public final int total;
    public final int start;
    public final List<SearchUserItem> users;

    // Default-argument bridge: bits 1, 2 and 4 of mask select defaults for total, start and users.
    public SearchUserWithUidResponse(int total, int start, List users, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : total, (mask & 2) != 0 ? 0 : start, (mask & 4) != 0 ? CollectionsKt.emptyList() : users);
    }

    public final int getTotal() {
        return this.total;
    }

    public final int getStart() {
        return this.start;
    }

    public final List<SearchUserItem> getUsers() {
        return this.users;
    }

    public SearchUserWithUidResponse(int total, int start, List<SearchUserItem> users) {
        super();
        Intrinsics.checkParameterIsNotNull(users, "users");
        this.total = total;
        this.start = start;
        this.users = users;
    }

    /**
     * Mask 7 sets bits 1, 2 and 4, so total and start become 0 and users comes from emptyList().
     * The null passed for users is never used.
     */
    public SearchUserWithUidResponse() {
        this(0, 0, null, 7, null);
    }
}
