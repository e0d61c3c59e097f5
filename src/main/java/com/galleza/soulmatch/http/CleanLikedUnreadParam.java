package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

/**
 * Marks the user's "liked me" list as read, beside CardLikedParam which reads that list.
 */
@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/card/relation/clean_liked_unread")
public final class CleanLikedUnreadParam extends ParamEntity {
    public int uid;

    public final void setUid(int uid) {
        this.uid = uid;
    }
}
