/*
 * Lists four relation states, each paired with the lowercase string that getValue returns.
 */
package com.galleza.soulmatch.http;

public enum BlackStat {
    NORMAL("normal"),
    BLACKLIST("blacklist"),
    DEFRIEND("defriend"),
    MUTUAL("mutual");

    public final String value;

    private BlackStat(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
