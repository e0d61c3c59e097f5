package app.model.base;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Every constructor funnels into the single-argument one taking a millisecond value.
 */
public abstract class Stamp {
    public Stamp(long millis) {
    }

    public final void setMillis(long millis) {
    }

    // Default-argument constructor: bit 0 of the mask selects a timestamp of 0.
    public Stamp(long millis, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0L : millis);
    }
}
