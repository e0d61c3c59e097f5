// Stand-in for the LinkedME deep-link SDK (not served): the parameters of a shared link.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Carries only the control parameters; LinkedME's class also holds the link's channel, feature,
 * tags and other fields.
 */
public class LinkProperties implements Parcelable {
    private final HashMap<String, String> controlParams = new HashMap<>();

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(controlParams);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel source) {
            LinkProperties properties = new LinkProperties();
            source.readMap(properties.controlParams, String.class.getClassLoader());
            return properties;
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
