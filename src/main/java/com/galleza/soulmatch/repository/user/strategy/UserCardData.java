/*
 * Holds the list of UserCard read from the JSON key voice_cards. The checked constructor rejects a
 * null list. A default instance, built through mask 1, therefore always has a non-null list.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserCardData implements ProguardKeep {
    @SerializedName("voice_cards")
    public final List<UserCard> cards;

    public UserCardData(List<UserCard> cards) {
        Intrinsics.checkParameterIsNotNull(cards, "cards");
        this.cards = cards;
    }

    public final List<UserCard> getCards() {
        return this.cards;
    }

    public UserCardData(List cards, int defaultMask, DefaultConstructorMarker marker) {
        // Mask 1 replaces cards with the result of emptyList().
        this((defaultMask & 1) != 0 ? kotlin.collections.CollectionsKt.emptyList() : cards);
    }

    public UserCardData() {
        // Kotlin's emptyList() returns a read-only list, so mutating the cards of a default
        // instance throws.
        this(null, 1, null);
    }
}
