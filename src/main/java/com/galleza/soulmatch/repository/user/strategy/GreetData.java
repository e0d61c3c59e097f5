/*
 * Holds the has_greet int of a greet response. The no-argument constructor passes mask 1, which
 * replaces the argument with 0, so a default instance has has_greet 0.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GreetData implements ProguardKeep {
    public final int has_greet;

    public GreetData(int hasGreet) {
        this.has_greet = hasGreet;
    }

    public final int getHas_greet() {
        return this.has_greet;
    }

    public GreetData(int hasGreet, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? 0 : hasGreet);
    }

    public GreetData() {
        this(0, 1, null);
    }
}
