/*
 * Holds one gift resource read by Gson, where the JSON key "id" fills resId and the other keys
 * match the field names. All fields are final. The no-argument constructor passes through the mask
 * bridge, so fields that JSON never fills keep sentinel defaults rather than Java zeros.
 */
package com.galleza.soulmatch.http;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class GiftResource implements ProguardKeep {
    @SerializedName(value = "aid")
    public final int aid;
    @SerializedName(value = "id")
    public final int resId;
    @SerializedName(value = "necessary")
    public final int necessary;
    @SerializedName(value = "pic")
    public final String pic;

    public final int getAid() {
        return this.aid;
    }

    public final int getResId() {
        return this.resId;
    }

    public final int getNecessary() {
        return this.necessary;
    }

    public final String getPic() {
        return this.pic;
    }

    public GiftResource(int aid, int resId, int necessary, String pic) {
        super();
        // Rejects a null pic before any field is assigned.
        Intrinsics.checkParameterIsNotNull(pic, "pic");
        this.aid = aid;
        this.resId = resId;
        this.necessary = necessary;
        this.pic = pic;
    }

    // Default-argument bridge: bits 1, 2, 4 and 8 of mask select defaults for aid, resId, necessary and pic.
    public GiftResource(int aid, int resId, int necessary, String pic, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? -1 : aid, (mask & 2) != 0 ? -1 : resId, (mask & 4) != 0 ? -1 : necessary, (mask & 8) != 0 ? "" : pic);
    }

    public GiftResource() {
        // Mask 15 sets all four bits, so aid, resId and necessary become -1 rather than 0, and pic
        // becomes "". The zeros and the null passed here are never read.
        this(0, 0, 0, (String)null, 15, (DefaultConstructorMarker)null);
    }
}
