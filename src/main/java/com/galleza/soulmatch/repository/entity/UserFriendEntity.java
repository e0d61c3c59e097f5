/*
 * Extends FeedItem with profile strings, the int values gender, targetId, type and state, and a
 * relation string, stored as an ObjectBox entity. Strings start as empty text except relation, and
 * the string setters reject null through a Kotlin check. equals compares every field after
 * FeedItem's check. hashCode and providerUnique use uid, targetId and type, and clone copies only
 * part of the object.
 */
package com.galleza.soulmatch.repository.entity;

import app.model.schema.FeedItem;
import io.objectbox.annotation.Entity;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserFriendEntity extends FeedItem implements Cloneable {
    /**
     * Public fields can be assigned directly, which skips the null checks the setters run.
     */
    public String nick = "";
    public String portrait = "";
    public int gender;
    public int targetId;
    public String birth = "";
    public String description = "";
    public int type;
    public int state;
    /**
     * The default is the four-character text "null", not a null reference, so the cursor writes it
     * as an ordinary string.
     */
    public String relation = "null";

    public final String getNick() {
        return this.nick;
    }

    public final void setNick(String nick) {
        // Throws on a null nick before the field changes; every other string setter here does the
        // same.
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

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getTargetId() {
        return this.targetId;
    }

    public final void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public final String getRelation() {
        return this.relation;
    }

    public final void setRelation(String relation) {
        Intrinsics.checkNotNullParameter(relation, "<set-?>");
        this.relation = relation;
    }

    @Override // app.model.schema.FeedItem, java.lang.Object
    public boolean equals(Object obj) {
        // An instanceof test, so a null argument or any other FeedItem subtype is never equal.
        if (!(obj instanceof UserFriendEntity)) {
            return false;
        }
        // FeedItem's comparison must pass before uid and this class's fields are checked.
        if (super.equals(obj)) {
            UserFriendEntity userFriendEntity = (UserFriendEntity) obj;
            if (userFriendEntity.getUid() == getUid() && userFriendEntity.targetId == this.targetId && userFriendEntity.type == this.type && Intrinsics.areEqual(userFriendEntity.nick, this.nick) && Intrinsics.areEqual(userFriendEntity.portrait, this.portrait) && userFriendEntity.gender == this.gender && Intrinsics.areEqual(userFriendEntity.birth, this.birth) && Intrinsics.areEqual(userFriendEntity.description, this.description) && userFriendEntity.state == this.state && Intrinsics.areEqual(userFriendEntity.relation, this.relation)) {
                return true;
            }
        }
        return false;
    }

    @Override // app.model.schema.FeedItem, java.lang.Object
    public int hashCode() {
        // Combines the parent hash with uid, targetId and type, all compared by equals; e.g.
        // parent hash h, uid 7, targetId 3, type 2 gives ((h*31+7)*31+3)*31+2 = 29791h+6822, with
        // int overflow wrapping.
        return (((((super.hashCode() * 31) + getUid()) * 31) + this.targetId) * 31) + this.type;
    }

    @Override // app.model.schema.FeedItem
    public String providerUnique() {
        // Joins uid, targetId and type with colons, e.g. uid 7, targetId 3, type 2 give "7:3:2".
        return getUid() + ":" + this.targetId + ":" + this.type;
    }

    @Override
    public UserFriendEntity clone() {
        // Builds a fresh object rather than calling super.clone. Only the seven fields assigned
        // below carry over. type, relation and everything inherited from FeedItem keep the new
        // object's defaults.
        UserFriendEntity userFriendEntity = new UserFriendEntity();
        userFriendEntity.targetId = this.targetId;
        // The copy shares the same String instances as the source.
        userFriendEntity.nick = this.nick;
        userFriendEntity.portrait = this.portrait;
        userFriendEntity.gender = this.gender;
        userFriendEntity.birth = this.birth;
        userFriendEntity.description = this.description;
        userFriendEntity.state = this.state;
        return userFriendEntity;
    }
}
