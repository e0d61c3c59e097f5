/*
 * An ObjectBox entity for one member of a family, extending FamilyItem, which supplies fid. It
 * holds the member's profile, contribution, creator flag, role and VIP flag. providerUnique
 * combines fid and uid into a string key. equals compares fid and every own field, while hashCode
 * mixes only uid into the FamilyItem hash.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.annotation.Entity;

import app.model.family.FamilyItem;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class FamilyMemberEntity extends FamilyItem {

    public int uid;
    public String nick = "";
    public int gender;
    public String portrait = "";
    public String birth = "";
    public int authentication;
    public int contribution;
    public int isCreator;
    /**
     * Starts at 127 rather than 0 for any member whose role is never set.
     */
    public int role = 127;
    public int isVip;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FamilyMemberEntity)) {
            return false;
        }
        // Every own field plus fid must match. id, unique and timestamp are not compared, and
        // strings are compared null-safely.
        return ((FamilyMemberEntity) other).getFid() == getFid() &&
                ((FamilyMemberEntity) other).uid == uid &&
                Intrinsics.areEqual(((FamilyMemberEntity) other).nick, nick) &&
                ((FamilyMemberEntity) other).gender == gender &&
                Intrinsics.areEqual(((FamilyMemberEntity) other).portrait, portrait) &&
                Intrinsics.areEqual(((FamilyMemberEntity) other).birth, birth) &&
                ((FamilyMemberEntity) other).authentication == authentication &&
                ((FamilyMemberEntity) other).contribution == contribution &&
                ((FamilyMemberEntity) other).isCreator == isCreator &&
                ((FamilyMemberEntity) other).role == role &&
                ((FamilyMemberEntity) other).isVip == isVip;
    }

    public final int getAuthentication() {
        return this.authentication;
    }

    @Override
    public int hashCode() {
        // For example, a super hash of 7 and uid 100 give 7 * 31 + 100 = 317; large values wrap
        // around in int arithmetic.
        return ((super.hashCode() * 31) + this.uid);
    }

    public final String getBirth() {
        return this.birth;
    }

    public final int getContribution() {
        return this.contribution;
    }

    public final int getGender() {
        return this.gender;
    }

    public final String getNick() {
        return this.nick;
    }

    public final String getPortrait() {
        return this.portrait;
    }

    public final int getRole() {
        return this.role;
    }

    public final int getUid() {
        return this.uid;
    }

    public final int getIsCreator() {
        return this.isCreator;
    }

    @Override
    public String providerUnique() {
        // fid 5 and uid 42 give "5:42". The separator keeps fid 1 with uid 23 apart from fid 12
        // with uid 3.
        return getFid() + ":" + uid;
    }

    public final int getIsVip() {
        return this.isVip;
    }

    public final void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public final void setBirth(String birth) {
        Intrinsics.checkNotNullParameter(birth, "<set-?>");
        this.birth = birth;
    }

    public final void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public final void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setNick(String nick) {
        Intrinsics.checkNotNullParameter(nick, "<set-?>");
        this.nick = nick;
    }

    public final void setPortrait(String portrait) {
        Intrinsics.checkNotNullParameter(portrait, "<set-?>");
        this.portrait = portrait;
    }

    public final void setRole(int role) {
        this.role = role;
    }

    /**
     * Unlike the string setters, the int setters have no null check to make.
     */
    public final void setUid(int userId) {
        this.uid = userId;
    }
}
