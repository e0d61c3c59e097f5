package com.galleza.soulmatch.http;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

import m.v.o_2;

public final class ApiLinkFinancialBean implements ProguardKeep {

    /**
     * JSON key "type_list" fills items. Without that key, items keeps the o_2.g() value.
     */
    @SerializedName("type_list")
    public final List<ApiLinkFinancialItemBean> items = o_2.g();

    public final List<ApiLinkFinancialItemBean> getItems() {
        return items;
    }

}
