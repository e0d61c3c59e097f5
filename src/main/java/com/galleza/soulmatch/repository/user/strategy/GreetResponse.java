/*
 * Response wrapper whose data is a GreetData. The checked constructor rejects null. The
 * no-argument path passes mask 1, so data becomes new GreetData(0) instead.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GreetResponse extends BaseModel {
    public final GreetData data;

    public GreetResponse() {
        this(null, 1, null);
    }

    public GreetResponse(GreetData greetData) {
        Intrinsics.checkParameterIsNotNull(greetData, "data");
        this.data = greetData;
    }

    public final GreetData getData() {
        return this.data;
    }

    public GreetResponse(GreetData greetData, int defaultMask, DefaultConstructorMarker marker) {
        // Each defaulted response gets its own new GreetData instance rather than a shared one.
        this((defaultMask & 1) != 0 ? new GreetData(0) : greetData);
    }
}
