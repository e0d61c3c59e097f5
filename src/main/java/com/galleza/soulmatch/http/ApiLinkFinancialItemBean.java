/*
 * Holds one entry of a financial link list read by Gson: a name, a type taken from the key
 * "call_type", a cost and an enable flag.
 */
package com.galleza.soulmatch.http;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class ApiLinkFinancialItemBean implements ProguardKeep {

    public final String name;

    @SerializedName("call_type")
    public int type;
    public int cost;
    public final int enable;

    /**
     * When the JSON has no matching keys, name stays "" and enable stays 1, while type and cost
     * keep 0.
     */
    public ApiLinkFinancialItemBean() {
        name = "";
        enable = 1;
    }

    public final int getEnable() {
        return enable;
    }

    public final String getName() {
        return name;
    }

    public final int getType() {
        return type;
    }

    public final int getCost() {
        return cost;
    }

}
