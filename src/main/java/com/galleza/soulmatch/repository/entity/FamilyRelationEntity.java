/*
 * Stores one record pairing a fid with a uid, together with a status and a signin value;
 * providerUnique identifies it by the fid and uid pair, equals compares all four values, and
 * hashCode mixes the inherited hash with uid.
 */
package com.galleza.soulmatch.repository.entity;

import app.model.family.FamilyItem;
import io.objectbox.annotation.Entity;

@Entity
public final class FamilyRelationEntity extends FamilyItem {
    public int uid;
    public int status;
    public int signin;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FamilyRelationEntity)) {
            return false;
        }
        FamilyRelationEntity entity = (FamilyRelationEntity)obj;
        return entity.getFid() == getFid() && entity.uid == uid && entity.status == status && entity.signin == signin;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + uid;
    }

    @Override
    public String providerUnique() {
        // Joins fid and uid with a colon, e.g. fid 7 and uid 42 give "7:42".
        return getFid() + ":" + uid;
    }

    public final int getUid() {
        return this.uid;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getSignin() {
        return this.signin;
    }
}
