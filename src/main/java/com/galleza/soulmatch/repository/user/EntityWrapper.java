/*
 * Base result holder with an int state code and an error string, read through three predicates
 * that each test one code.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

@Keep
public class EntityWrapper {
    /**
     * Any state other than -1, 0 or 1 makes isOK(), isError() and isRefresh() all return false.
     * The predicates compare against the literals, so these constants must keep their values.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_SUCCESS = 0;
    public static final Companion Companion = new Companion();
    public int state;
    public String error;

    public EntityWrapper(int state, String error) {
        this.state = state;
        this.error = error;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final boolean isOK() {
        return this.state == 0;
    }

    public final boolean isError() {
        return this.state == -1;
    }

    public final boolean isRefresh() {
        return this.state == 1;
    }

    public final String getError() {
        return this.error;
    }

    public final void setError(String error) {
        this.error = error;
    }

    /**
     * Defaults to the success code 0 with an empty error string.
     */
    public EntityWrapper() {
        this(0, "");
    }

    /**
     * Declares no members, so creating it has no effect.
     */
    public static final class Companion {
        public Companion() {
        }
    }
}
