/*
 * Holds an is_newbie flag and a content string for LiveModel's newbie field, and can be moved
 * through a Parcel or Java serialization.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class NewbieModel implements Serializable, Parcelable, ProguardKeep {
    public boolean is_newbie;
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte (1 or 0) before content, and the Parcel constructor
        // reads it back as != 0 in the same order.
        dest.writeByte(this.is_newbie ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
    }

    /**
     * This is the only declared constructor, so the class has no no-arg constructor, and CREATOR
     * builds instances through it.
     */
    public NewbieModel(Parcel in) {
        this.is_newbie = in.readByte() != 0;
        this.content = in.readString();
    }

    public static final Parcelable.Creator<NewbieModel> CREATOR = new Parcelable.Creator<NewbieModel>() {
        @Override
        public NewbieModel createFromParcel(Parcel source) {
            return new NewbieModel(source);
        }

        @Override
        public NewbieModel[] newArray(int size) {
            return new NewbieModel[size];
        }
    };
}
