package com.quavatro.inke.base.track;

import java.util.Locale;

/**
 * Kind of a tracked event.
 */
public enum LogType {
    Visit, Click, Quality, Action, Basic;

    /**
     * The name sent with the event: the constant's name in lower case.
     */
    public static String getName(LogType type) {
        return type.name().toLowerCase(Locale.ROOT);
    }
}
