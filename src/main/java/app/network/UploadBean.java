/*
 * Gson model for an upload response. The JSON keys dm_error, error_msg, url and etag map onto the
 * four fields. equals, hashCode and toString compare and print all four fields with null-aware
 * checks.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class UploadBean {
    /**
     * UploadResult treats exactly "0" here as success.
     */
    @SerializedName("dm_error")
    public String errorCode;
    @SerializedName("error_msg")
    public String errorMsg;
    @SerializedName("url")
    public String url;
    @SerializedName("etag")
    public String eTag;

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * True for the same instance, or when all four fields match, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof UploadBean) {
                UploadBean bean = (UploadBean)other;
                if(Intrinsics.areEqual(this.errorCode, bean.errorCode) && Intrinsics.areEqual(this.errorMsg, bean.errorMsg) && Intrinsics.areEqual(this.url, bean.url) && Intrinsics.areEqual(this.eTag, bean.eTag)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the four field hashes with multiplier 31, with null counting as 0. When all four
     * fields are null the result is 0.
     */
    @Override
    public int hashCode() {
        String value = this.errorCode;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.errorMsg;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.url;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.eTag;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UploadBean(errorCode=" + this.errorCode + ", errorMsg=" + this.errorMsg + ", url=" + this.url + ", eTag=" + this.eTag + ")";
    }
}
