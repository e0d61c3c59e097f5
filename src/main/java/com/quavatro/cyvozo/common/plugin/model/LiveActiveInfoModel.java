/*
 * Wraps a single icon string so it can be nested inside LiveModel's Parcel as act_info, or
 * serialized.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

 public class LiveActiveInfoModel implements Serializable, Parcelable {

    public String icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, and the Parcel constructor reads this one string back,
        // null included.
        dest.writeString(this.icon);
    }

    public LiveActiveInfoModel() {
    }

    public LiveActiveInfoModel(Parcel in) {
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<LiveActiveInfoModel> CREATOR = new Parcelable.Creator<LiveActiveInfoModel>() {
        @Override
        public LiveActiveInfoModel createFromParcel(Parcel source) {
            return new LiveActiveInfoModel(source);
        }

        @Override
        public LiveActiveInfoModel[] newArray(int size) {
            return new LiveActiveInfoModel[size];
        }
    };
}
