package com.quavatro.cyvozo.network.http.priority;

/**
 * Order in which queued requests go out.
 */
public enum Priority {
    LOW,
    NORMAL,
    IMMEDIATE
}
