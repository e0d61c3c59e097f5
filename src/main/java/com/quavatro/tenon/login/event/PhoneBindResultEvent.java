package com.quavatro.tenon.login.event;

/**
 * Result of a phone bind started from a web page: status 0 on success, else the error code.
 */
public class PhoneBindResultEvent {
    public final int status;
    public final String msg;

    public PhoneBindResultEvent(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
