/*
 * A serializable bean pairing a type string with an integer layout value. LoginLayoutModel carries
 * a list of these, and toString prints both fields.
 */
package com.quavatro.tenon.login.entity;

import java.io.Serializable;

public class LoginLayoutElement implements Serializable {
    public static final long serialVersionUID = 1L;
    public String type;
    public int layout;

    public int getLayout() {
        return this.layout;
    }

    public String getType() {
        return this.type;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LoginLayoutElement{type='" + this.type + '\'' + ", layout=" + this.layout + '}';
    }
}
