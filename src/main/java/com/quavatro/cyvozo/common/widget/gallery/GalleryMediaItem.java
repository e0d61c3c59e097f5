package com.quavatro.cyvozo.common.widget.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video of the device's media store as the gallery grid shows it: type 1 image,
 * 2 video; picUrl is the file path. The selection flags travel with the item (Parcelable) when the
 * selection is handed back to the caller. Two items are the same media when their paths are equal.
 */
public class GalleryMediaItem implements Parcelable {
    public int type;
    public String picUrl;
    public boolean isSelected;
    public boolean disable;
    public boolean durationLimit;

    public GalleryMediaItem() {
    }

    public GalleryMediaItem(int type, String picUrl) {
        this.type = type;
        this.picUrl = picUrl;
    }

    protected GalleryMediaItem(Parcel in) {
        type = in.readInt();
        picUrl = in.readString();
        isSelected = in.readByte() != 0;
        disable = in.readByte() != 0;
        durationLimit = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(picUrl);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (disable ? 1 : 0));
        dest.writeByte((byte) (durationLimit ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GalleryMediaItem)) return false;
        GalleryMediaItem other = (GalleryMediaItem) o;
        return type == other.type && (picUrl == null ? other.picUrl == null : picUrl.equals(other.picUrl));
    }

    @Override
    public int hashCode() {
        return 31 * type + (picUrl != null ? picUrl.hashCode() : 0);
    }

    public static final Creator<GalleryMediaItem> CREATOR = new Creator<GalleryMediaItem>() {
        @Override
        public GalleryMediaItem createFromParcel(Parcel in) {
            return new GalleryMediaItem(in);
        }

        @Override
        public GalleryMediaItem[] newArray(int size) {
            return new GalleryMediaItem[size];
        }
    };
}
