/*
 * Wraps one SearchUser as an entry of the users list in a search response.
 */
package com.galleza.soulmatch.search;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchUserItem implements ProguardKeep {

    public final SearchUser user;

    public final SearchUser getUser() {
        return this.user;
    }

    public SearchUserItem(SearchUser user) {
        this.user = user;
    }

    // Default-argument constructor: bit 1 of mask replaces user with an empty SearchUser
    public SearchUserItem(SearchUser user, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0
                ? new SearchUser(0, (String) null, (String) null, 0, (String) null, (String) null, 63, (DefaultConstructorMarker) null)
                : user);
    }

    public SearchUserItem() {
        // Mask 1 replaces the null placeholder, so user is never null here but an all-default
        // SearchUser.
        this((SearchUser) null, 1, (DefaultConstructorMarker) null);
    }
}
