/*
 * Immutable pair of post id and creator uid, used as one entry of PostPresentTrack's list. Both
 * default to the empty string and are never null.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PostBasic implements ProguardKeep {
    public final String create_uid;
    public final String post_id;

    public PostBasic() {
        // Mask 3 swaps both nulls for "", giving ("", "").
        this(null, null, 3, null);
    }

    public PostBasic(String post_id, String create_uid) {
        Intrinsics.checkParameterIsNotNull(post_id, "post_id");
        Intrinsics.checkParameterIsNotNull(create_uid, "create_uid");
        this.post_id = post_id;
        this.create_uid = create_uid;
    }

    public final String getCreate_uid() {
        return this.create_uid;
    }

    public final String getPost_id() {
        return this.post_id;
    }

    // Each set bit of the mask replaces the matching argument with its default
    public PostBasic(String post_id, String create_uid, int mask, DefaultConstructorMarker marker) {
        // Mask 2 with ("42", null) gives ("42", ""). A null post_id with bit 1 clear is still
        // rejected by the null check.
        this((mask & 1) != 0 ? "" : post_id, (mask & 2) != 0 ? "" : create_uid);
    }
}
