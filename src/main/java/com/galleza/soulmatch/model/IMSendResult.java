/*
 * Immutable record of four long values for a sent message, set in the constructor and read through
 * getters; IMSendResponse wraps one.
 */
package com.galleza.soulmatch.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IMSendResult implements ProguardKeep {
    public final long msgid;
    public final long seq_id;
    public final long update_time;
    public final long version_id;

    /**
     * Parameter order is msgid, update_time, seq_id, version_id, unlike the field declaration
     * order.
     */
    public IMSendResult(long msgid, long update_time, long seq_id, long version_id) {
        this.msgid = msgid;
        this.update_time = update_time;
        this.seq_id = seq_id;
        this.version_id = version_id;
    }

    public final long getMsgid() {
        return this.msgid;
    }

    public final long getSeq_id() {
        return this.seq_id;
    }

    public final long getUpdate_time() {
        return this.update_time;
    }

    public final long getVersion_id() {
        return this.version_id;
    }

    // Uses the default value for every argument whose bit is set in mask
    public IMSendResult(long msgid, long update_time, long seq_id, long version_id, int mask, DefaultConstructorMarker marker) {
        // Each of bits 1, 2, 4 and 8 zeroes one argument in parameter order; mask 5 zeroes msgid
        // and seq_id but keeps update_time and version_id.
        this((mask & 1) != 0 ? 0 : msgid, (mask & 2) != 0 ? 0 : update_time, (mask & 4) != 0 ? 0 : seq_id, (mask & 8) != 0 ? 0 : version_id);
    }

    public IMSendResult() {
        this(0, 0, 0, 0, 15, null);
    }
}
