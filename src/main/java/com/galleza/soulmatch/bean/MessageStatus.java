/*
 * Local states of a message, identified only by name and ordinal.
 */
package com.galleza.soulmatch.bean;

public enum MessageStatus {
    NORMAL,
    LOCAL_FAIL,
    LOCAL_SENDING,
    DELETE
}
