/*
 * A server reply model whose response field holds a list of LoginLayoutElement entries. TYPE_LOGIN
 * is the fixed type value "login".
 */
package com.quavatro.tenon.login.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

public class LoginLayoutModel extends BaseModel {
    public static final long serialVersionUID = 1;
    public static final String TYPE_LOGIN = "login";
    public List<LoginLayoutElement> response;

    public List<LoginLayoutElement> getResponse() {
        return this.response;
    }

    public void setResponse(List<LoginLayoutElement> response) {
        this.response = response;
    }
}
