/*
 * Extends FeedItem with profile strings (nick, portrait, birth, description, value) and the int
 * values gender, targetId, total and point, stored as an ObjectBox entity. The string fields start
 * as empty text, and each string setter rejects null through a Kotlin check. equals compares every
 * field after FeedItem's own check. hashCode and providerUnique build on uid and targetId alone.
 */
package com.galleza.soulmatch.repository.entity;

import app.model.schema.FeedItem;
import io.objectbox.annotation.Entity;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserCavalierEntity extends FeedItem {
    /**
     * The public string fields can be assigned directly, and that path skips the null check that
     * the setters run.
     */
    public String nick = "";
    public String portrait = "";
    public int gender;
    public String birth = "";
    public String description = "";
    public String value = "";
    public int targetId;
    public int total;
    public int point;

    public final String getNick() {
        return this.nick;
    }

    public final void setNick(String nick) {
        // Throws on a null nick before the field changes; every other string setter here follows
        // the same rule.
        Intrinsics.checkNotNullParameter(nick, "<set-?>");
        this.nick = nick;
    }

    public final String getPortrait() {
        return this.portrait;
    }

    public final void setPortrait(String portrait) {
        Intrinsics.checkNotNullParameter(portrait, "<set-?>");
        this.portrait = portrait;
    }

    public final int getGender() {
        return this.gender;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final String getBirth() {
        return this.birth;
    }

    public final void setBirth(String birth) {
        Intrinsics.checkNotNullParameter(birth, "<set-?>");
        this.birth = birth;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    public final int getTargetId() {
        return this.targetId;
    }

    public final void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final int getPoint() {
        return this.point;
    }

    public final void setPoint(int point) {
        this.point = point;
    }

    @Override // app.model.schema.FeedItem, java.lang.Object
    public boolean equals(Object obj) {
        // An instanceof test, so a null argument or any other FeedItem subtype is never equal.
        if (!(obj instanceof UserCavalierEntity)) {
            return false;
        }
        // FeedItem's comparison must pass first; only then are uid and this class's fields
        // compared.
        if (super.equals(obj)) {
            UserCavalierEntity userCavalierEntity = (UserCavalierEntity) obj;
            if (userCavalierEntity.getUid() == getUid() && userCavalierEntity.targetId == this.targetId && Intrinsics.areEqual(userCavalierEntity.nick, this.nick) && Intrinsics.areEqual(userCavalierEntity.portrait, this.portrait) && userCavalierEntity.gender == this.gender && Intrinsics.areEqual(userCavalierEntity.birth, this.birth) && Intrinsics.areEqual(userCavalierEntity.description, this.description) && Intrinsics.areEqual(userCavalierEntity.value, this.value) && userCavalierEntity.total == this.total && userCavalierEntity.point == this.point) {
                return true;
            }
        }
        return false;
    }

    @Override // app.model.schema.FeedItem, java.lang.Object
    public int hashCode() {
        // Mixes the parent hash with uid and targetId, both also compared by equals; e.g. parent
        // hash h, uid 7, targetId 3 gives (h*31+7)*31+3 = 961h+220, with int overflow wrapping.
        return (((super.hashCode() * 31) + getUid()) * 31) + this.targetId;
    }

    @Override // app.model.schema.FeedItem
    public String providerUnique() {
        // Joins uid and targetId with a colon, e.g. uid 7 and targetId 3 give "7:3".
        return getUid() + ":" + this.targetId;
    }
}
