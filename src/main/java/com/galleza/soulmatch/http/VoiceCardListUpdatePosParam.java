/*
 * Request parameters for /api/voice_card/update_pos, sending a list of PosListData entries. The
 * caller's list is stored as given, so the order of its entries is the order this request holds.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/voice_card/update_pos")
public final class VoiceCardListUpdatePosParam extends ParamEntity {

    /**
     * Starts from emptyList(). setPos_infos swaps the whole reference, and entries are never merged
     * here.
     */
    public List<PosListData> pos_infos = CollectionsKt.emptyList();

    public final List<PosListData> getPos_infos() {
        return this.pos_infos;
    }

    public final void setPos_infos(List<PosListData> pos_infos) {
        // Rejects null, so this setter always leaves a real list in place, and an empty list is
        // the way to send no entries.
        Intrinsics.checkParameterIsNotNull(pos_infos, "<set-?>");
        this.pos_infos = pos_infos;
    }

}
