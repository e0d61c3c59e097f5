/*
 * Immutable record of the fields returned for a sent gift message, assigned once in the
 * constructor and exposed through getters.
 */
package com.galleza.soulmatch.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class IMSendGiftResult implements ProguardKeep {
    public final int id;
    public final Integer[] cl;
    public final String name;
    public final int num;
    public final int repeat;
    public final int res_id;
    public final int seq;
    public final String c;

    /**
     * Argument order differs from the field declarations: res_id comes second and the array cl
     * last.
     */
    public IMSendGiftResult(int id, int res_id, String name, int num, int repeat, int seq, String c, Integer[] cl) {
        this.id = id;
        this.res_id = res_id;
        this.name = name;
        this.num = num;
        this.repeat = repeat;
        this.seq = seq;
        this.c = c;
        this.cl = cl;
    }

    public final String getC() {
        return this.c;
    }

    /**
     * Returns the array itself, so writes through it change this object's contents even though the
     * field is final.
     */
    public final Integer[] getCl() {
        return this.cl;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final int getNum() {
        return this.num;
    }

    public final int getRepeat() {
        return this.repeat;
    }

    public final int getRes_id() {
        return this.res_id;
    }

    public final int getSeq() {
        return this.seq;
    }
}
