/*
 * Carries a list of portrait strings, an online count, and channel name, text and colour strings,
 * and copies them to and from a Parcel in a fixed order.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExtraPubInfo extends BaseModel implements Parcelable {

    public ArrayList<String>portraits;
    public int online_nums;
    public String channel_name;
    public String text;
    public String bg_color;

    public ExtraPubInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       // Pairing writeStringList with createStringArrayList on the reading side keeps a null list
       // as null and an empty list as empty.
       dest.writeStringList(this.portraits);
        dest.writeInt(this.online_nums);
        dest.writeString(this.channel_name);
        dest.writeString(this.text);
        dest.writeString(this.bg_color);
    }

    /**
     * Reads fields by position in the order writeToParcel wrote them. Reordering either side
     * misaligns every field that follows.
     */
    public ExtraPubInfo(Parcel in) {
        this.portraits = in.createStringArrayList();
        this.online_nums = in.readInt();
        this.channel_name = in.readString();
        this.text = in.readString();
        this.bg_color = in.readString();
    }

    public static final Creator<ExtraPubInfo> CREATOR = new Creator<ExtraPubInfo>() {
        @Override
        public ExtraPubInfo createFromParcel(Parcel source) {
            return new ExtraPubInfo(source);
        }

        @Override
        public ExtraPubInfo[] newArray(int size) {
            return new ExtraPubInfo[size];
        }
    };
}
