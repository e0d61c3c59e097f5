package com.quavatro.cyvozo.network.http;

/**
 * When a bound field is sent.
 */
public enum When {
    ALWAYS
}
