/*
 * Three fetch modes, each paired with the lowercase string that getValue returns.
 */
package com.galleza.soulmatch.http;

public enum MessageFetchType {
    FORWORD("forword"),
    BACKWORD("backword"),
    BACKGROUND("background");

    public final String value;

    private MessageFetchType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

}
