/*
 * Wraps a single string, m, and supports both Parcel and Java serialization. AdrModel stores it
 * through writeSerializable.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PladrModel implements Serializable, Parcelable {
    public String m;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field. A null m is carried through writeString and comes back as null
        // from the Parcel constructor.
        dest.writeString(this.m);
    }

    public PladrModel() {
    }

    public PladrModel(Parcel in) {
        this.m = in.readString();
    }

    public static final Parcelable.Creator<PladrModel> CREATOR = new Parcelable.Creator<PladrModel>() {
        @Override
        public PladrModel createFromParcel(Parcel source) {
            return new PladrModel(source);
        }

        @Override
        public PladrModel[] newArray(int size) {
            return new PladrModel[size];
        }
    };
}
