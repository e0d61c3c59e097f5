/*
 * Holds one recommended user's profile as read from JSON through the Gson field mappings, and
 * builds display values from it. getAge takes a positive stored age first, else works it out from
 * the birth string, else falls back to 18. getDetails builds on getAge to make a single summary
 * line. String fields start as empty strings, and their setters reject null. The public fields can
 * still be written directly, so the derived getters also check for null themselves.
 */
package com.galleza.soulmatch.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import app.cache.BirthdayUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UserRecommendBean implements ProguardKeep {

    /**
     * 是否已经向该用户打过招呼
     */
    @SerializedName("has_greet")
    public int hasGreet;
    @SerializedName("id")
    public int id;
    @SerializedName("gender")
    public int gender;
    @SerializedName("nick")
    public String nick = "";
    @SerializedName("portrait")
    public String portrait = "";
    @SerializedName("is_vip")
    public int isVip;
    @SerializedName("description")
    public String description = "";
    @SerializedName("hometown")
    public String hometown = "";
    @SerializedName("birth")
    public String birth = "";
    @SerializedName("location")
    public String location = "";
    @SerializedName("authentication")
    public int authentication;
    @SerializedName("distance")
    public float distance;
    @SerializedName("job")
    public String job = "";
    @SerializedName("income")
    public String incoming = "";
    @SerializedName("height")
    public String height = "";
    @SerializedName("weight")
    public String weight = "";
    @SerializedName("token")
    public String token = "";
    @SerializedName("expr")
    public String expr = "";
    public int age;
    @SerializedName("is_online")
    public int isOnline;

    @SerializedName("is_official")
    public int official;

    @SerializedName("timbre")
    public int timbre;

    @SerializedName("online_type")
    public int onlineType;

    /**
     * A stored positive age wins over birth: age 30 returns 30 whatever birth says. Parsing and
     * the age calculation are left to BirthdayUtils.
     */
    public final int getAge() {
        if (age > 0) {
            return age;
        } else {
            // birth is a public field that can be set to null directly, bypassing setBirth, so
            // both null and whitespace-only values are treated as missing.
            if (birth == null || StringsKt.isBlank(birth)) {
                // With no usable age or birth, the age shown is 18.
                return 18;
            } else {
                return BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth));
            }
        }
    }

    public final int getAuthentication() {
        return authentication;
    }

    public final String getBirth() {
        return birth;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Starts from the age plus "岁" and appends each non-blank part after a "｜" separator. For
     * example, age 25, job "设计师", gender 1 and income "10k" give "25岁｜设计师｜10k". The same user with
     * gender 2 and height "170" gives "25岁｜设计师｜170".
     */
    public final String getDetails() {
        StringBuilder sb = new StringBuilder(getAge() + "岁");
        if (job != null && !StringsKt.isBlank(job)) {
            sb.append("｜");
            sb.append(job);
        }
        // Only gender 1 shows income. Every other gender value, including 0, shows height instead,
        // so a profile never shows both.
        if (gender == 1) {
            if (incoming != null && !StringsKt.isBlank(incoming)) {
                sb.append("｜");
                sb.append(incoming);
            }
        } else {
            if (height != null && !StringsKt.isBlank(height)) {
                sb.append("｜");
                sb.append(height);
            }
        }
        return sb.toString();
    }

    public final float getDistance() {
        return distance;
    }

    public final String getExpr() {
        return expr;
    }

    public final int getGender() {
        return gender;
    }

    public final int getHasGreet() {
        return hasGreet;
    }

    public final String getHeight() {
        return height;
    }

    public final String getHometown() {
        return hometown;
    }

    public final int getId() {
        return id;
    }

    public final String getIncoming() {
        return incoming;
    }

    public final String getJob() {
        return job;
    }

    public final String getLocation() {
        return location;
    }

    public final String getNick() {
        return nick;
    }

    public final int getOfficial() {
        return official;
    }

    public final int getOnlineType() {
        return onlineType;
    }

    public final String getPortrait() {
        return portrait;
    }

    public final int getTimbre() {
        return timbre;
    }

    public final String getToken() {
        return token;
    }

    public final String getWeight() {
        return weight;
    }

    public final int isOnline() {
        return isOnline;
    }

    public final int isVip() {
        return isVip;
    }

    /**
     * Only the exact value 1 counts as VIP; 0, 2 or any other value returns false.
     */
    public final boolean isVipUser() {
        return isVip == 1;
    }

    public final void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public final void setBirth(String birth) {
        // checkNotNullParameter throws on null, so the string fields stay non-null when written
        // through setters.
        Intrinsics.checkNotNullParameter(birth, "<set-?>");
        this.birth = birth;
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final void setDistance(float distance) {
        this.distance = distance;
    }

    public final void setExpr(String expr) {
        Intrinsics.checkNotNullParameter(expr, "<set-?>");
        this.expr = expr;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setHasGreet(int hasGreet) {
        this.hasGreet = hasGreet;
    }

    public final void setHeight(String height) {
        Intrinsics.checkNotNullParameter(height, "<set-?>");
        this.height = height;
    }

    public final void setHometown(String hometown) {
        Intrinsics.checkNotNullParameter(hometown, "<set-?>");
        this.hometown = hometown;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setIncoming(String incoming) {
        Intrinsics.checkNotNullParameter(incoming, "<set-?>");
        this.incoming = incoming;
    }

    public final void setJob(String job) {
        Intrinsics.checkNotNullParameter(job, "<set-?>");
        this.job = job;
    }

    public final void setLocation(String location) {
        Intrinsics.checkNotNullParameter(location, "<set-?>");
        this.location = location;
    }

    public final void setNick(String nick) {
        Intrinsics.checkNotNullParameter(nick, "<set-?>");
        this.nick = nick;
    }

    public final void setOfficial(int official) {
        this.official = official;
    }

    public final void setOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public final void setOnlineType(int onlineType) {
        this.onlineType = onlineType;
    }

    public final void setPortrait(String portrait) {
        Intrinsics.checkNotNullParameter(portrait, "<set-?>");
        this.portrait = portrait;
    }

    public final void setTimbre(int timbre) {
        this.timbre = timbre;
    }

    public final void setToken(String token) {
        Intrinsics.checkNotNullParameter(token, "<set-?>");
        this.token = token;
    }

    public final void setVip(int isVip) {
        this.isVip = isVip;
    }

    public final void setWeight(String weight) {
        Intrinsics.checkNotNullParameter(weight, "<set-?>");
        this.weight = weight;
    }

    /**
     * Companion object mirroring static field and methods
     */
    public static final class Companion {
        public Companion() {}

        /**
         * Every caller gets the same shared instance. Its fields are public and mutable, so a
         * write to it is seen by every other holder.
         */
        public final UserRecommendBean getEmpty() {
            return EMPTY;
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Built after Companion, but getEmpty reads this field only when it is called, so it already
     * holds the instance by then.
     */
    public static final UserRecommendBean EMPTY = new UserRecommendBean();
}
