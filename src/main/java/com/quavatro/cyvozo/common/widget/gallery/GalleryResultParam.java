package com.quavatro.cyvozo.common.widget.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the gallery hands back under "select_data": the chosen items, and for a tap on one cell
 * where it came from ("from_choice"), its position and how many images were chosen before.
 */
public class GalleryResultParam implements Parcelable {
    public String source;
    public int position;
    public int selectImageNum;
    public List<GalleryMediaItem> selectedItems;

    public GalleryResultParam() {
    }

    protected GalleryResultParam(Parcel in) {
        source = in.readString();
        position = in.readInt();
        selectImageNum = in.readInt();
        selectedItems = in.createTypedArrayList(GalleryMediaItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeInt(position);
        dest.writeInt(selectImageNum);
        dest.writeTypedList(selectedItems == null ? null : new ArrayList<>(selectedItems));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryResultParam> CREATOR = new Creator<GalleryResultParam>() {
        @Override
        public GalleryResultParam createFromParcel(Parcel in) {
            return new GalleryResultParam(in);
        }

        @Override
        public GalleryResultParam[] newArray(int size) {
            return new GalleryResultParam[size];
        }
    };
}
