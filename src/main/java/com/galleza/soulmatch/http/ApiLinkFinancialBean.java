package com.galleza.soulmatch.http;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ApiLinkFinancialBean implements ProguardKeep {

    /**
     * JSON key "type_list" fills items. Without that key, items keeps the emptyList() value.
     */
    @SerializedName("type_list")
    public final List<ApiLinkFinancialItemBean> items = CollectionsKt.emptyList();

    public final List<ApiLinkFinancialItemBean> getItems() {
        return items;
    }

}
