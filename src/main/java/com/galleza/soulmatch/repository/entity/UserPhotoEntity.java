/*
 * ObjectBox entity that adds url, status, pos and key to FeedItem and can also travel as an
 * Android Parcelable. writeToParcel and the Parcel constructor handle the same four fields in the
 * same order; inherited FeedItem fields are not carried by these two methods. providerUnique
 * returns key, and equality and hashing cover the inherited state, uid and all four fields.
 */
package com.galleza.soulmatch.repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;

import app.model.schema.FeedItem;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserPhotoEntity extends FeedItem implements Parcelable {

    /**
     * url and key start as empty strings rather than null.
     */
    public String url = "";
    public int status;
    public int pos;
    public String key = "";

    public UserPhotoEntity() { }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }

    public final int getPos() {
        return pos;
    }

    public final void setPos(final int pos) {
        this.pos = pos;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(final String key) {
        this.key = key;
    }

    @Override
    public String providerUnique() {
        return key;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 31 and adds the next field, in the order super,
        // uid, url, status, pos, key; int overflow simply wraps.
        return 31 * (31 * (31 * (31 * (31 * super.hashCode() + getUid()) + url.hashCode()) + status) + pos) + key.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof UserPhotoEntity && super.equals(obj) && ((UserPhotoEntity) obj).getUid() == getUid() && Intrinsics.areEqual(((UserPhotoEntity) obj).url, url) && ((UserPhotoEntity) obj).status == status && ((UserPhotoEntity) obj).pos == pos && Intrinsics.areEqual(((UserPhotoEntity) obj).key, key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int style) {
        // Write order must match the read order in UserPhotoEntity(Parcel); a new field has to go
        // in at the same position in both.
        parcel.writeString(url);
        parcel.writeInt(status);
        parcel.writeInt(pos);
        parcel.writeString(key);
    }

    public UserPhotoEntity(final Parcel parcel) {
        this();
        String parcelUrl = parcel.readString();
        // readString may return null, which becomes "" so url keeps a non-null value; key gets the
        // same treatment below.
        url = parcelUrl == null ? "" : parcelUrl;
        status = parcel.readInt();
        pos = parcel.readInt();
        String parcelKey = parcel.readString();
        key = parcelKey == null ? "" : parcelKey;
    }

    /**
     * Android rebuilds instances from a parcel through the static CREATOR field; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final class ParcelCreator implements Parcelable.Creator<UserPhotoEntity> {

        public ParcelCreator() { }

        /**
         * The marker argument is ignored; CREATOR passes null.
         */
        public ParcelCreator(final DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public UserPhotoEntity createFromParcel(final Parcel parcel) {
            return new UserPhotoEntity(parcel);
        }

        @Override
        public UserPhotoEntity[] newArray(final int size) {
            return new UserPhotoEntity[size];
        }
    }

    public static final UserPhotoEntity.ParcelCreator CREATOR = new UserPhotoEntity.ParcelCreator(null);
}
