/*
 * Gson wrapper for a photo list read from "photo_info", with equality, hashing and toString by
 * value over that one list.
 */
package app.im.convert;

import com.galleza.soulmatch.bean.PhotoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoList {

    @SerializedName("photo_info")
    public List<PhotoBean> photos;

    public final List<PhotoBean> getPhotos() {
        return this.photos;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof PhotoList) && Intrinsics.areEqual(this.photos, ((PhotoList) other).photos)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        List<PhotoBean> list = this.photos;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    public String toString() {
        return "PhotoList(photoLists=" + this.photos + ")";
    }
}
