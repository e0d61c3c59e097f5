/*
 * Immutable wrapper around one AdultBirthBean; the data can be null, as in the error path of
 * UserOpViewModel.
 */
package com.quavatro.tenon.login.account.bean;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public final class AdultBirthData extends BaseModel {
    public final AdultBirthBean data;

    public AdultBirthData(AdultBirthBean adultBirthBean) {
        this.data = adultBirthBean;
    }

    public final AdultBirthBean getData() {
        return this.data;
    }
}
