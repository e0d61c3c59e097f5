/*
 * Response model that adds a request id and a bind flag to BaseModel's fields.
 */
package com.quavatro.tenon.login.account.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class PhoneVoiceCodeModel extends BaseModel {
    public static final long serialVersionUID = 1;
    public String request_id;

    public boolean bind;
}
