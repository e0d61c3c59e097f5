/*
 * Holds an address string, an int and a nested PladrModel, and moves them through either an
 * Android Parcel or Java serialization.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdrModel implements Serializable, Parcelable {

    public String adr;
    public int slt;
    public PladrModel pladr;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adr);
        dest.writeInt(this.slt);
        dest.writeSerializable(this.pladr);
    }

    public AdrModel() {
    }

    public AdrModel(Parcel in) {
        this.adr = in.readString();
        this.slt = in.readInt();
        this.pladr = (PladrModel) in.readSerializable();
    }

    public static final Parcelable.Creator<AdrModel> CREATOR = new Parcelable.Creator<AdrModel>() {
        @Override
        public AdrModel createFromParcel(Parcel source) {
            return new AdrModel(source);
        }

        @Override
        public AdrModel[] newArray(int size) {
            return new AdrModel[size];
        }
    };
}
