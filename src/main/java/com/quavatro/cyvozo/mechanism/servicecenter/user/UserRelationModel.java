/*
 * Carries one user's relation to another as a string code read by Gson from the relation key; the
 * constants name the possible codes.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.user;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class UserRelationModel extends BaseModel {

    /**
     * This is the text "null", which differs from relation being a Java null when the key is
     * absent.
     */
    public static final String NULL = "null";// 没有任何关系（没有关注）
    public static final String BEFOLLOW = "befollow";// 被关注
    public static final String FOLLOWING = "following";// 关注
    public static final String MUTUAL = "mutual";// 相互关注
    public static final String SELF = "self";// 自己

    @SerializedName("relation")
    public String relation;
}
