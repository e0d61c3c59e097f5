/*
 * Request parameters for /api/voice_card/delete, sending the card ids as a single list. The list
 * object is shared with the caller, and this class neither copies nor filters it.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/voice_card/delete")
public final class VoiceCardListDeleteParam extends ParamEntity {

    /**
     * Starts from emptyList(). setIds replaces the reference and never adds to the existing list.
     */
    public List<Integer> ids = CollectionsKt.emptyList();

    public final List<Integer> getIds() {
        return this.ids;
    }

    public final void setIds(List<Integer> ids) {
        // Throws on null, so a caller empties the request by passing an empty list instead.
        Intrinsics.checkParameterIsNotNull(ids, "<set-?>");
        this.ids = ids;
    }

}
