/*
 * Wraps a single image URL. Its parcel form is just that one string, written by writeToParcel and
 * read back by the creator. TimelineContent relies on this fixed size when it writes a counted run
 * of images.
 */
package com.galleza.soulmatch.repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimelineImageContent implements Parcelable {
    public final String url;


    public TimelineImageContent(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel.writeString accepts null, so a null url round-trips as null.
        parcel.writeString(url);
    }

    public static final class TimelineImageContentCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new TimelineImageContent(in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new TimelineImageContent[size];
        }
    }
    /**
     * TimelineContent's creator calls this once per counted image when rebuilding its list.
     */
    public static final Parcelable.Creator CREATOR = new TimelineImageContentCreator();

}
