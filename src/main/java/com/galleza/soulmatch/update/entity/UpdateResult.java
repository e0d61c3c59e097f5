/*
 * Top-level shape of the update-check JSON reply, filled by UpdateUtils.fromJson in the update
 * parser. The public field names match the reply's keys.
 */
package com.galleza.soulmatch.update.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

final public class UpdateResult implements ProguardKeep {
    public int dm_error;
    /**
     * Starts as an empty string, so it stays non-null unless the JSON or the setter supplies null.
     */
    public String error_msg = "";
    /**
     * Stays null when the reply has no data object, and in that case the parser returns no entity.
     */
    public UpdateData data;

    public final int getDm_error() {
        return this.dm_error;
    }

    public final void setDm_error(int dm_error) {
        this.dm_error = dm_error;
    }

    public final String getError_msg() {
        return this.error_msg;
    }

    public final void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public final UpdateData getData() {
        return this.data;
    }

    public final void setData(UpdateData data) {
        this.data = data;
    }
}
