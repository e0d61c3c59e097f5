/*
 * Counts of mutuals, followers and followings, read from the JSON keys num_mutuals, num_followers
 * and num_followings. No argument is checked. The constructor order is mutual, follower,
 * following, which differs from the field declaration order, so positional callers must follow the
 * parameter list.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SocialResponse extends BaseModel {
    @SerializedName("num_followers")
    public final int numFollower;
    @SerializedName("num_followings")
    public final int numFollowing;
    @SerializedName("num_mutuals")
    public final int numMutual;

    public SocialResponse() {
        // Mask 7 sets bits 1, 2 and 4, so all three counts default to 0.
        this(0, 0, 0, 7, null);
    }

    public SocialResponse(int numMutual, int numFollower, int numFollowing) {
        this.numMutual = numMutual;
        this.numFollower = numFollower;
        this.numFollowing = numFollowing;
    }

    public final int getNumFollower() {
        return this.numFollower;
    }

    public final int getNumFollowing() {
        return this.numFollowing;
    }

    public final int getNumMutual() {
        return this.numMutual;
    }

    public SocialResponse(int numMutual, int numFollower, int numFollowing, int defaultMask, DefaultConstructorMarker marker) {
        // Bit 1 is numMutual, bit 2 numFollower and bit 4 numFollowing, matching the parameter
        // order rather than the field order.
        this((defaultMask & 1) != 0 ? 0 : numMutual, (defaultMask & 2) != 0 ? 0 : numFollower, (defaultMask & 4) != 0 ? 0 : numFollowing);
    }
}
