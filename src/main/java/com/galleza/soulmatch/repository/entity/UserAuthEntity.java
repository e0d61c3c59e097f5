/*
 * ObjectBox entity that adds a verification flag to FeedItem. Its equals and hashCode build on the
 * superclass versions and also use uid.
 */
package com.galleza.soulmatch.repository.entity;

import app.model.schema.FeedItem;

import io.objectbox.annotation.Entity;

@Entity
public final class UserAuthEntity extends FeedItem {

    public boolean isVerify;

    @Override
    public int hashCode() {
        // The hash is super.hashCode() * 31 + uid; isVerify is left out, which still keeps equal
        // objects hashing alike.
        return getUid() + (super.hashCode() * 31);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserAuthEntity)) {
            return false;
        }
        UserAuthEntity that = (UserAuthEntity) other;
        // Equality needs the superclass check plus matching uid and isVerify.
        return super.equals(other) && that.getUid() == getUid() && ((UserAuthEntity) other).isVerify == this.isVerify;
    }

    public final boolean isVerify() {
        return this.isVerify;
    }

    public final void setVerify(boolean verify) {
        this.isVerify = verify;
    }
}
