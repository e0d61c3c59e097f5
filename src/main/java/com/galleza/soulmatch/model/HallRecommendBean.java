/*
 * Gson-mapped record for a recommended user, with string fields defaulting to empty strings. Two
 * shared instances come through Companion: EMPTY, a plain default bean, and BANNER, a default bean
 * whose uid is set to -2 in the static block. getAge derives an age when none was received.
 */
package com.galleza.soulmatch.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import app.cache.BirthdayUtils;

public final class HallRecommendBean implements ProguardKeep {
    /**
     * Assigned only in the static block at the bottom, after EMPTY and Companion are initialized.
     */
    public static final HallRecommendBean BANNER;
    /**
     * EMPTY and BANNER are single shared objects, so a setter called on either changes it for
     * every caller that reads them.
     */
    public static final HallRecommendBean EMPTY = new HallRecommendBean();
    public static final Companion Companion = new Companion(null);
    /**
     * Has no SerializedName, so Gson maps it under its field name; it also has no setter.
     */
    public int age;
    @SerializedName("birth")
    public String birth = "";
    @SerializedName("description")
    public String description = "";
    @SerializedName("expr")
    public String expr = "";
    @SerializedName("gender")
    public int gender;
    @SerializedName("is_online")
    public int isOnline;
    @SerializedName("location")
    public String location = "";
    @SerializedName("nick")
    public String nick = "";
    @SerializedName("portrait")
    public String portrait = "";
    @SerializedName("token")
    public String token = "";
    @SerializedName("uid")
    public int uid;

    // Falls back to the birth date, and to 18 when neither is known
    public final int getAge() {
        int age = this.age;
        // A positive age wins; otherwise a null or blank birth gives 18 and any other birth is
        // parsed and converted, so age 0 with an empty birth returns 18, while age 25 returns 25
        // without reading birth.
        return age <= 0 ? (this.birth == null || StringsKt.isBlank(this.birth)) ? 18 : BirthdayUtils.getAge(BirthdayUtils.parseBirthday(this.birth)) : age;
    }

    public final String getBirth() {
        return this.birth;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getExpr() {
        return this.expr;
    }

    public final int getGender() {
        return this.gender;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getNick() {
        return this.nick;
    }

    public final String getPortrait() {
        return this.portrait;
    }

    public final String getToken() {
        return this.token;
    }

    public final int getUid() {
        return this.uid;
    }

    /**
     * Returns the raw int flag from is_online, not a boolean.
     */
    public final int isOnline() {
        return this.isOnline;
    }

    public final void setBirth(String birth) {
        this.birth = birth;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setExpr(String expr) {
        this.expr = expr;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setNick(String nick) {
        this.nick = nick;
    }

    public final void setOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public final void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public static final class Companion {
        public Companion() {
        }

        public final HallRecommendBean getEmpty() {
            return HallRecommendBean.EMPTY;
        }

        public final HallRecommendBean getBanner() {
            return HallRecommendBean.BANNER;
        }

        /**
         * Used by the static initializer above with a null marker, which is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        HallRecommendBean hallRecommendBean = new HallRecommendBean();
        hallRecommendBean.uid = -2;
        BANNER = hallRecommendBean;
    }
}
