/*
 * Holds a user response: the dm_error code, the error_msg text and the user field. The user value
 * is read and written through RawJsonAdapter into a String rather than a typed object. No argument
 * is null-checked, so errorMsg and data may be null.
 */
package com.galleza.soulmatch.bean;

import com.galleza.soulmatch.util.RawJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class UserDataBean implements ProguardKeep {
    @JsonAdapter(RawJsonAdapter.class)
    @SerializedName("user")
    public final String data;
    @SerializedName("dm_error")
    public final int errorCode;
    @SerializedName("error_msg")
    public final String errorMsg;

    public UserDataBean(int errorCode, String errorMsg, String data) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public final String getData() {
        return this.data;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }
}
