/*
 * A Gson-mapped, Serializable pair of an integer id and a pic string, read from JSON keys "id" and
 * "pic"; toString wraps pic in single quotes.
 */
package com.quavatro.cyvozo.mechanism.user.resource.verification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifiedModel implements Serializable {

    public static final long serialVersionUID = 1L;

    @SerializedName("id")
    public int id;
    
    @SerializedName("pic")
    public String pic;

    @Override
    public String toString() {
        return "VerifiedModel{" +
                "id=" + id +
                ", pic='" + pic + '\'' +
                '}';
    }
}
