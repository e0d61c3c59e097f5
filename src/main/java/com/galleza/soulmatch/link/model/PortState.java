/*
 * Abstract base extended by HttpHeartBeat, RawStream and SaLinkSuccess. The marker constructor
 * only delegates to the no-argument one.
 */
package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PortState implements ProguardKeep {
    public PortState() {
    }

    public PortState(DefaultConstructorMarker marker) {
        this();
    }
}
