/*
 * Wraps a JSON response whose "data" member is kept as a String next to an error code and message.
 * The fields are final and set only through the constructor or by Gson.
 */
package com.galleza.soulmatch.networkretrofit;

import com.galleza.soulmatch.util.RawJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class StringDataBean implements ProguardKeep {
    @SerializedName("dm_error")
    public final int errorCode;
    /**
     * The JSON "data" member is read and written through RawJsonAdapter rather than Gson's default
     * String handling.
     */
    @SerializedName("data")
    @JsonAdapter(value = RawJsonAdapter.class)
    public final String data;
    @SerializedName("error_msg")
    public final String errorMsg;

    public StringDataBean(int errorCode, String errorMsg, String data) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public final String getData() {
        return data;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorMsg() {
        return errorMsg;
    }
}
