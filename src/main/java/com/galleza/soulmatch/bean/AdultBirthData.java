/*
 * Wraps one AdultBirthBean in a BaseModel subclass; the reference is fixed at construction and
 * read through getData.
 */
package com.galleza.soulmatch.bean;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public final class AdultBirthData extends BaseModel {

    public final AdultBirthBean data;

    public AdultBirthData(AdultBirthBean data) {
        super();
        this.data = data;
    }

    public final AdultBirthBean getData() {
        return data;
    }
}
