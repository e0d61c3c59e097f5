/*
 * Immutable profile entry holding id, nick, portrait, gender, birth and description, nested as
 * user inside FriendItem. The constructors chain. The no-argument one calls the mask constructor,
 * which swaps selected arguments for 0 or "" before the checked constructor runs. As a result,
 * every string field is non-null after any of these constructors.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Friend implements ProguardKeep {
    public final String birth;
    public final String description;
    public final int gender;
    public final int id;
    public final String nick;
    public final String portrait;

    /**
     * Mask 63 sets all six low bits, so every argument is replaced: id and gender become 0, and
     * the four strings become "".
     */
    public Friend() {
        this(0, null, null, 0, null, null, 63, null);
    }

    /**
     * Each of the four strings goes through the same null check under its own name; id and
     * gender are passed unchecked.
     */
    public Friend(int id, String nick, String portrait, int gender, String birth, String description) {
        Intrinsics.checkParameterIsNotNull(nick, "nick");
        Intrinsics.checkParameterIsNotNull(portrait, "portrait");
        Intrinsics.checkParameterIsNotNull(birth, "birth");
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.id = id;
        this.nick = nick;
        this.portrait = portrait;
        this.gender = gender;
        this.birth = birth;
        this.description = description;
    }

    public final String getBirth() {
        return this.birth;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getGender() {
        return this.gender;
    }

    public final int getId() {
        return this.id;
    }

    public final String getNick() {
        return this.nick;
    }

    public final String getPortrait() {
        return this.portrait;
    }

    // Bits of defaultMask select which arguments fall back to their defaults.
    public Friend(int id, String nick, String portrait, int gender, String birth, String description, int defaultMask, DefaultConstructorMarker marker) {
        // Example: mask 2 with a null nick yields nick "" and passes id, portrait and the rest
        // through unchanged. A null portrait in that same call would still fail the check.
        this((defaultMask & 1) != 0 ? 0 : id, (defaultMask & 2) != 0 ? "" : nick, (defaultMask & 4) != 0 ? "" : portrait, (defaultMask & 8) != 0 ? 0 : gender, (defaultMask & 16) != 0 ? "" : birth, (defaultMask & 32) != 0 ? "" : description);
    }
}
