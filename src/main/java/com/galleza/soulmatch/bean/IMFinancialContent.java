/*
 * Holds an IM earnings notice: the amount earned, its display text, optional tips text and an
 * integer flag for whether the tips show.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 进账信息内容，比如：进账100金币，tips否。
 */
public final class IMFinancialContent implements ProguardKeep {
    public final int earn;
    @SerializedName("earn_text")
    public final String earnText;
    @SerializedName("need_show_tips")
    public final int needShowTips;
    public final String tips;

    public IMFinancialContent(int earn, String earnText, String tips, int needShowTips) {
        this.earn = earn;
        this.earnText = earnText;
        this.tips = tips;
        this.needShowTips = needShowTips;
    }

    public IMFinancialContent() {
        this(0, "", "", 0);
    }

    public final int getEarn() {
        return earn;
    }

    public final String getEarnText() {
        return earnText;
    }

    public final int getNeedShowTips() {
        return needShowTips;
    }

    public final String getTips() {
        return tips;
    }

    /**
     * True only when the flag is exactly 1; 0 (the default) or any other value, such as 2, gives
     * false.
     */
    public final boolean needShowTips() {
        return needShowTips == 1;
    }
}
