/*
 * Holds a video's cover and URL strings; cover is not final, while url is. writeToParcel writes
 * cover then url, and the creator reads two strings in that same order. The mask and no-arg
 * constructors replace missing values with empty strings rather than null.
 */
package com.galleza.soulmatch.repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TimelineVideoContent implements Parcelable {
    public String cover;
    public final String url;

    public TimelineVideoContent(String cover, String url) {
        this.cover = cover;
        this.url = url;
    }

    public final String getCover() {
        return cover;
    }

    public final String getUrl() {
        return url;
    }

    // Each set bit of the mask replaces the matching argument with an empty string
    public TimelineVideoContent(String cover, String url, int mask, DefaultConstructorMarker marker) {
        // Bit 1 covers cover and bit 2 covers url; mask 3 sets both, which is what
        // TimelineContent's default video and the no-arg constructor pass.
        this((mask & 1) != 0 ? "" : cover, (mask & 2) != 0 ?  "" : url);
    }

    public TimelineVideoContent() {
        // The result has two empty strings, not nulls.
        this(null, null, 3, null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cover);
        parcel.writeString(url);
    }

    public static final class TimelineVideoContentCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Arguments evaluate left to right, so the first string read becomes cover and the
            // second url, matching writeToParcel.
            return new TimelineVideoContent(in.readString(), in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new TimelineVideoContent[size];
        }
    }
    public static final Parcelable.Creator CREATOR = new TimelineVideoContentCreator();

}
