/*
 * Request parameters for the user honors endpoint: a list of user ids and an audit flag, which the
 * constructor sets to 1. Each field is public and also has a getter and setter.
 */
package com.galleza.soulmatch;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/honors")
public final class UserHonorsParam extends ParamEntity {
    public int card_include_audit;

    public final int getCard_include_audit() {
        return this.card_include_audit;
    }

    public final void setCard_include_audit(int cardIncludeAudit) {
        this.card_include_audit = cardIncludeAudit;
    }

    /**
     * Starts as an empty list, so the field is not null before setUids is called; setUids itself
     * throws on null.
     */
    public List<Integer> uids = CollectionsKt.emptyList();

    public final List<Integer> getUids() {
        return this.uids;
    }

    public final void setUids(List<Integer> uids) {
        Intrinsics.checkParameterIsNotNull(uids, "<set-?>");
        this.uids = uids;
    }

    public UserHonorsParam() {
        // Each new instance starts with the audit flag set to 1.
        this.card_include_audit = 1;
    }
}
