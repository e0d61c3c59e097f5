/*
 * Response model carrying only the request_id.
 */
package com.quavatro.tenon.login.account.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class ShortCodeModel extends BaseModel {
    public String request_id;
}
