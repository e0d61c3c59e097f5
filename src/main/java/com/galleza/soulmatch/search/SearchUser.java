/*
 * An immutable summary of one user returned by the search: id, nickname, portrait, gender, birth
 * and description. The constructor that takes a mask fills in default values, and the no-argument
 * constructor defaults every field.
 */
package com.galleza.soulmatch.search;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchUser implements ProguardKeep {

    public final String birth;
    public final String description;
    public final int gender;
    public final int id;
    public final String nick;
    public final String portrait;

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

    /**
     * The parameter order (id, nick, portrait, gender, birth, description) differs from the field
     * order, and the mask bits follow the parameter order.
     */
    public SearchUser(int id, String nick, String portrait, int gender, String birth, String description) {
        this.id = id;
        this.nick = nick;
        this.portrait = portrait;
        this.gender = gender;
        this.birth = birth;
        this.description = description;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public SearchUser(int id, String nick, String portrait, int gender, String birth, String description, int mask, DefaultConstructorMarker marker) {
        // With mask 6, bits 2 and 4 are set, so nick and portrait become "" and id, gender, birth
        // and description are kept.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? "" : nick,
                (mask & 4) != 0 ? "" : portrait,
                (mask & 8) != 0 ? 0 : gender,
                (mask & 16) != 0 ? "" : birth,
                (mask & 32) != 0 ? "" : description);
    }

    public SearchUser() {
        // Mask 63 sets all six bits, so the numbers become 0 and the strings "" instead of the
        // null placeholders.
        this(0, (String) null, (String) null, 0, (String) null, (String) null, 63, (DefaultConstructorMarker) null);
    }
}
