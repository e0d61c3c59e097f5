/*
 * Response model for sending a message: an IMSendResult plus an integer refresh, both fixed at
 * construction.
 */
package com.galleza.soulmatch.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IMSendResponse extends BaseModel {
    public final IMSendResult msg;
    public final int refresh;

    public IMSendResponse(IMSendResult msg, int refresh) {
        this.msg = msg;
        this.refresh = refresh;
    }

    public final IMSendResult getMsg() {
        return this.msg;
    }

    public final int getRefresh() {
        return this.refresh;
    }

    // Uses the default value for every argument whose bit is set in mask
    public IMSendResponse(IMSendResult msg, int refresh, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask swaps msg for a fresh all-zero IMSendResult, and bit 2 sets refresh to 0.
        this((mask & 1) != 0 ? new IMSendResult(0, 0, 0, 0, 15, null) : msg, (mask & 2) != 0 ? 0 : refresh);
    }

    public IMSendResponse() {
        // Mask 3 applies both, so the no-argument form has a non-null zeroed msg.
        this(null, 0, 3, null);
    }
}
