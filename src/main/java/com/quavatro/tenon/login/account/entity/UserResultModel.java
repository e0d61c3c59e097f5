/*
 * Holds the UserModel from a user info response, plus two verify-state constants, 1 and 0.
 */
package com.quavatro.tenon.login.account.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserResultModel extends BaseModel {
    static final public int INKE_VERIFY = 1;
    static final public int UN_INKE_VERIFY = 0;
    public UserModel user;
}
