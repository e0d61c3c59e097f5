/*
 * An ObjectBox entity extending FeedItem that adds two string settings, beauty and gift. Both
 * default to empty strings.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.annotation.Entity;

import app.model.schema.FeedItem;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class AppConfigEntity extends FeedItem {

    public String beauty = "";
    public String gift = "";

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AppConfigEntity)) {
            return false;
        }
        // Compares only uid, beauty and gift. Records that differ in id, unique or timestamp are
        // still equal.
        return getUid() == ((AppConfigEntity) other).getUid() &&
            Intrinsics.areEqual(this.beauty, ((AppConfigEntity) other).beauty) &&
            Intrinsics.areEqual(this.gift, ((AppConfigEntity) other).gift);
    }

    public final String getBeauty() {
        return this.beauty;
    }

    public final String getGift() {
        return this.gift;
    }

    @Override
    public int hashCode() {
        // The hash comes entirely from FeedItem's hashCode.
        return super.hashCode();
    }

    public final void setGift(String gift) {
        Intrinsics.checkNotNullParameter(gift, "<set-?>");
        this.gift = gift;
    }
}
