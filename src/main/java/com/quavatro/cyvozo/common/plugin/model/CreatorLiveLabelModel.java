/*
 * Carries a cover string, a list of label items, mark texts, a nested player card and several
 * numeric fields, and flattens them into a Parcel field by field. The Parcel constructor rebuilds
 * the model by reading the values back in exactly the order writeToParcel wrote them. That write
 * order differs from the declaration order.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreatorLiveLabelModel implements Serializable, Parcelable {
    public String cover;
    public List<CreatorLiveLabelItem> label;
    public String mark_bg;
    public String mark_title;
    public String square_mark_bg;
    public String square_mark_title;
    public int g_tag;
    public PlayerCardModel user_card;
    public long in_ticket;
    public String live_event;
    public float score;
    public int medal_id;

    /**
     * Nested label entry that is only Serializable, so writeList stores each item as a serialized
     * value inside the Parcel.
     */
    public static class CreatorLiveLabelItem implements Serializable {
        public int[] cl;
        public String tab_key;
        public String tab_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        // If label is null, writeList records a negative length and readList on the reading side
        // adds nothing, so the model comes back with an empty list rather than null.
        dest.writeList(this.label);
        dest.writeString(this.mark_bg);
        dest.writeString(this.mark_title);
        dest.writeInt(this.g_tag);
        // user_card travels through Java serialization, so PlayerCardModel must stay Serializable
        // for this write and the cast on read to work.
        dest.writeSerializable(this.user_card);
        dest.writeLong(this.in_ticket);
        dest.writeString(this.live_event);
        dest.writeFloat(this.score);
        // The square_mark_* fields are written after score rather than next to the mark_* fields,
        // and the constructor mirrors this placement.
        dest.writeString(this.square_mark_bg);
        dest.writeString(this.square_mark_title);
        dest.writeInt(this.medal_id);
    }

    public CreatorLiveLabelModel() {
    }

    public CreatorLiveLabelModel(Parcel in) {
        this.cover = in.readString();
        // readList fills an existing list rather than creating one, so the list has to be created
        // first.
        this.label = new ArrayList<CreatorLiveLabelItem>();
        in.readList(this.label, CreatorLiveLabelItem.class.getClassLoader());
        this.mark_bg = in.readString();
        this.mark_title = in.readString();
        this.g_tag = in.readInt();
        this.user_card = (PlayerCardModel) in.readSerializable();
        this.in_ticket = in.readLong();
        this.live_event = in.readString();
        this.score = in.readFloat();
        this.square_mark_bg = in.readString();
        this.square_mark_title = in.readString();
        this.medal_id = in.readInt();
    }

    public static final Parcelable.Creator<CreatorLiveLabelModel> CREATOR = new Parcelable.Creator<CreatorLiveLabelModel>() {
        @Override
        public CreatorLiveLabelModel createFromParcel(Parcel source) {
            return new CreatorLiveLabelModel(source);
        }

        @Override
        public CreatorLiveLabelModel[] newArray(int size) {
            return new CreatorLiveLabelModel[size];
        }
    };
}
