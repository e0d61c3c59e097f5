// Stand-in for the WeBank face-verification SDK (not served): the outcome of a face check.
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceVerifyResult implements Serializable {
    private boolean success;
    private String orderNo = "";
    /**
     * These stay empty here since nothing sets them; the SDK fills them from a finished check.
     */
    private String liveRate = "";
    private String similarity = "";
    private String userImageString = "";
    private WbFaceError error;

    public WbFaceVerifyResult(boolean success, String orderNo, WbFaceError error) {
        this.success = success;
        this.orderNo = orderNo;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public WbFaceError getError() {
        return error;
    }
}
