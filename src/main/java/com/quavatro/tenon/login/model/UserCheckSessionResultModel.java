/*
 * Reply model for checkSession: an expiry string and an is_expire flag.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class UserCheckSessionResultModel extends BaseModel {
    public static final long serialVersionUID = 1;
    public String expire_time;
    public boolean is_expire;
}
