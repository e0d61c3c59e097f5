/*
 * Holds a title, content text and a boolean flag, and copies them to and from a Parcel.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class LiveauthModel implements Parcelable, ProguardKeep {

    public String title;

    public String content;

    public boolean pal_8;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pal_8 is written first even though it is declared last. The Parcel constructor reads the
        // byte, title and content in this same order, and the byte becomes true when it is
        // non-zero.
        dest.writeByte(this.pal_8 ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    /**
     * As the only declared constructor, it removes the implicit no-arg constructor, and CREATOR
     * builds instances through it.
     */
    public LiveauthModel(Parcel in) {
        this.pal_8 = in.readByte() != 0;
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<LiveauthModel> CREATOR = new Parcelable.Creator<LiveauthModel>() {
        @Override
        public LiveauthModel createFromParcel(Parcel source) {
            return new LiveauthModel(source);
        }

        @Override
        public LiveauthModel[] newArray(int size) {
            return new LiveauthModel[size];
        }
    };
}
