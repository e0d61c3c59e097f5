/*
 * Holds one family record as an ObjectBox entity: text and counter fields with starting values,
 * plus a to-many list of FamilyMemberEntity rows. FamilyModelEntityCursor reads every field
 * through the getters below when storing. It then writes the stored id back, sets __boxStore and
 * applies pending changes in members. equals compares content field by field, while hashCode and
 * providerUnique depend on the fid inherited from FamilyItem.
 */
package com.galleza.soulmatch.repository.entity;

import app.model.family.FamilyItem;
import app.im.box.BoxAccess;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class FamilyModelEntity extends FamilyItem {
    /**
     * Set by FamilyModelEntityCursor.attachBoxStore after each put; transient keeps it out of Java
     * serialization.
     */
    public transient BoxStore __boxStore;
    /**
     * Built against this entity and the relation info in FamilyModelEntity_; the cursor's put
     * applies its pending changes only after this entity's own id has been assigned.
     */
    public ToMany<FamilyMemberEntity> members = new ToMany<>(this, FamilyModelEntity_.members);
    /**
     * String fields start as empty strings rather than null and the setters reject null, but the
     * fields are public, so a direct null assignment is possible; the cursor then skips that
     * property on put.
     */
    public String name = "";
    public String portrait = "";
    public String description = "";
    public int oUid;
    public String oName = "";
    public String oPortrait = "";
    public String oBirth = "";
    public int oGender;
    public int mCount;
    public int vDay;
    public int vWeek;
    public int vTotal;
    /**
     * Starts at 500, and fLevel at 1; every other int field here starts at 0.
     */
    public int mLimit = 500;
    public int rWeek;
    public int rTotal;
    public int flTotal;
    public int fLevel = 1;
    public int flCurrentLevelMax;
    public int isMember;
    public int role;
    public int isSignIn;
    public int status;

    @Override
    public boolean equals(Object obj) {
        // A null argument also returns false here, since instanceof is false for null.
        if (!(obj instanceof FamilyModelEntity)) {
            return false;
        }
        FamilyModelEntity model = (FamilyModelEntity)obj;
        // Compares fid, the three text fields, the counters, the level fields, the membership and
        // sign-in flags, role and status, and compares members through BoxAccess.contentEquals.
        // oUid, oName, oPortrait, oBirth and oGender take no part, and no inherited state other
        // than fid is consulted, so entities that differ only in those compare equal.
        return model.getFid() == getFid()
                && Intrinsics.areEqual(model.name, name) && Intrinsics.areEqual(model.portrait, portrait)
                && Intrinsics.areEqual(model.description, description)
                && model.mCount == mCount
                && model.vDay == vDay && model.vWeek == vWeek && model.vTotal == vTotal
                && model.rWeek == rWeek && model.rTotal == rTotal
                && model.mLimit == mLimit
                && model.fLevel == fLevel && model.flTotal == flTotal && model.flCurrentLevelMax == flCurrentLevelMax
                && BoxAccess.contentEquals(model.members, members)
                && model.isMember == isMember
                && model.role == role && model.isSignIn == isSignIn
                && model.status == status;
    }

    @Override
    public int hashCode() {
        // Mixes the inherited hash with fid in int arithmetic, which wraps on overflow; e.g. an
        // inherited hash of 7 and fid 100 give 7 * 31 + 100 = 317.
        return super.hashCode() * 31 + getFid();
    }

    @Override
    public String providerUnique() {
        // Returns the fid as a decimal string, e.g. fid 42 gives "42".
        return String.valueOf(getFid());
    }


    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        // Throws on a null argument before the field is touched, so as long as only setters are
        // used the getter keeps returning non-null text.
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.name = value;
    }

    public final String getPortrait() {
        return this.portrait;
    }

    public final void setPortrait(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.portrait = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.description = value;
    }

    public final int getOUid() {
        return this.oUid;
    }

    public final void setOUid(int value) {
        this.oUid = value;
    }

    public final String getOName() {
        return this.oName;
    }

    public final void setOName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.oName = value;
    }

    public final String getOPortrait() {
        return this.oPortrait;
    }

    public final void setOPortrait(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.oPortrait = value;
    }

    public final String getOBirth() {
        return this.oBirth;
    }

    public final void setOBirth(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.oBirth = value;
    }

    public final int getOGender() {
        return this.oGender;
    }

    public final void setOGender(int value) {
        this.oGender = value;
    }

    public final int getMCount() {
        return this.mCount;
    }

    public final void setMCount(int value) {
        this.mCount = value;
    }

    public final int getVDay() {
        return this.vDay;
    }

    public final void setVDay(int value) {
        this.vDay = value;
    }

    public final int getVWeek() {
        return this.vWeek;
    }

    public final void setVWeek(int value) {
        this.vWeek = value;
    }

    public final int getVTotal() {
        return this.vTotal;
    }

    public final void setVTotal(int value) {
        this.vTotal = value;
    }

    public final int getMLimit() {
        return this.mLimit;
    }

    public final void setMLimit(int value) {
        this.mLimit = value;
    }

    public final int getRWeek() {
        return this.rWeek;
    }

    public final void setRWeek(int value) {
        this.rWeek = value;
    }

    public final int getRTotal() {
        return this.rTotal;
    }

    public final void setRTotal(int value) {
        this.rTotal = value;
    }

    public final int getFlTotal() {
        return this.flTotal;
    }

    public final void setFlTotal(int value) {
        this.flTotal = value;
    }

    public final int getFLevel() {
        return this.fLevel;
    }

    public final void setFLevel(int value) {
        this.fLevel = value;
    }

    public final int getFlCurrentLevelMax() {
        return this.flCurrentLevelMax;
    }

    public final void setFlCurrentLevelMax(int value) {
        this.flCurrentLevelMax = value;
    }

    public final int getIsMember() {
        return this.isMember;
    }

    /**
     * True only for exactly 1; 0, 2 or any negative value all read as false.
     */
    public final boolean isMember() {
        return this.isMember == 1;
    }

    public final void setIsMember(int value) {
        this.isMember = value;
    }

    public final int getRole() {
        return this.role;
    }

    public final void setRole(int value) {
        this.role = value;
    }

    public final int getIsSignIn() {
        return this.isSignIn;
    }

    /**
     * Same rule as isMember(): only the value 1 yields true.
     */
    public final boolean isSignIn() {
        return this.isSignIn == 1;
    }

    public final void setIsSignIn(int value) {
        this.isSignIn = value;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int value) {
        this.status = value;
    }

    public final ToMany<FamilyMemberEntity> getMembers() {
        ToMany<FamilyMemberEntity> tm = this.members;
        // A null members field raises UninitializedPropertyAccessException naming members instead
        // of returning null; the helper always throws, so the next line is never reached.
        if (tm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("members");
            throw null;
        }
        return tm;
    }
}
