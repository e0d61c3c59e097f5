package com.quavatro.cyvozo.common.plugin.model;

/**
 * Common part of the server's JSON answers: dm_error is 0 on success, error_msg says why not.
 */
public class BaseModel {
    public int dm_error;
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
