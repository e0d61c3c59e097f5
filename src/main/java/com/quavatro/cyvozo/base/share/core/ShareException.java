/*
 * Unchecked exception for share failures that can carry an integer code, which stays -1 unless the
 * two-argument constructor or setCode supplies one.
 */
package com.quavatro.cyvozo.base.share.core;

/**
 * 分享异常
 */
public class ShareException extends RuntimeException {

    public int mCode = -1;

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public ShareException(String detailMessage, int code) {
        super(detailMessage);
        this.mCode = code;
    }

    public ShareException(String message) {
        super(message);
    }

    public ShareException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShareException(Throwable cause) {
        super(cause);
    }
}
