/*
 * A two-string value (key_code and card_key) that can be passed through a Parcel or through Java
 * serialization.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameNearbyFilterItem implements Serializable, Parcelable {
    public String key_code;
    public String card_key;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // key_code is written before card_key, and the Parcel constructor reads them in that same
        // order. Either string may be null, because writeString and readString carry null through.
        dest.writeString(this.key_code);
        dest.writeString(this.card_key);
    }

    public GameNearbyFilterItem() {
    }

    public GameNearbyFilterItem(Parcel in) {
        this.key_code = in.readString();
        this.card_key = in.readString();
    }

    public static final Parcelable.Creator<GameNearbyFilterItem> CREATOR = new Parcelable.Creator<GameNearbyFilterItem>() {
        @Override
        public GameNearbyFilterItem createFromParcel(Parcel source) {
            return new GameNearbyFilterItem(source);
        }

        @Override
        public GameNearbyFilterItem[] newArray(int size) {
            return new GameNearbyFilterItem[size];
        }
    };
}
