package com.quavatro.cyvozo.entity.account;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The answer of a login request. Valid when uid is non-zero and session is not empty;
 * secret lets the client check that the answer came from the server, and data holds the
 * risk-control check the server asks for with error 605.
 */
public class LoginResultModel extends BaseModel {
    public int uid;
    public String session;
    public boolean first_login;
    public boolean isVisitor;
    public String phone;
    public String secret;
    public boolean open_bind_phone;
    public RiskVerifyModel data;

    public boolean isOpenBindPhone() {
        return open_bind_phone;
    }
}
