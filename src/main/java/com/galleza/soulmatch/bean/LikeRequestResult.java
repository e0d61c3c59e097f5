/*
 * Holds the reply to a like request: author and card ids, a relation code, a message, and a
 * heartbeat_played flag that stays 1 when the JSON omits it.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class LikeRequestResult implements ProguardKeep {
    @SerializedName("author_uid")
    public int mAuthorId;
    @SerializedName("card_id")
    public int mCardId;
    @SerializedName("user_relation")
    public int mUserRelation;
    @SerializedName("heartbeat_played")
    public int mIsShowed = 1;
    @SerializedName("message")
    public String message;

    public enum Relation {
        NO_RELATION,
        ILIKE,
        BELIKE,
        LIKEEACH,
        BLACK
    }
}
