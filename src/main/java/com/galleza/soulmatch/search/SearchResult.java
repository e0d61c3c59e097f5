/*
 * An immutable page of user search results: the users found, whether this is the first page,
 * whether more can be loaded, and the search word. The constructor that takes a mask fills in
 * default values.
 */
package com.galleza.soulmatch.search;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchResult implements ProguardKeep {

    public final List<UserModel> list;
    public final boolean first;
    public final boolean more;
    public final String word;

    public final boolean getFirst() {
        return this.first;
    }

    public final List<UserModel> getList() {
        return this.list;
    }

    public final boolean getMore() {
        return this.more;
    }

    public final String getWord() {
        return this.word;
    }

    public SearchResult(List<? extends UserModel> list, boolean first, boolean more, String word) {
        // The list is stored as given, without a copy, under an unchecked cast.
        this.list = (List<UserModel>) list;
        this.first = first;
        this.more = more;
        this.word = word;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public SearchResult(List list, boolean first, boolean more, String word, int mask, DefaultConstructorMarker marker) {
        // With mask 15, every bit is set and the result is an empty list, first true, more false
        // and word "".
        this((mask & 1) != 0 ? (List) CollectionsKt.emptyList() : list,
                (mask & 2) != 0 ? true : first,
                (mask & 4) != 0 ? false : more,
                (mask & 8) != 0 ? "" : word);
    }

    public SearchResult() {
        // Passes mask 15, so all four placeholders are replaced by their defaults.
        this((List) null, false, false, (String) null, 15, (DefaultConstructorMarker) null);
    }
}
