/*
 * Holds the transient status for schema entities: an int state code and an error text, both
 * excluded from ObjectBox persistence, with setters for each. isState checks the code against the
 * given values, and isRefresh and isError test fixed sets on top of it.
 */
package app.model.schema;

import io.objectbox.annotation.Transient;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseState {
    public static final StateCompanion Companion = new StateCompanion(null);
    public static final int STATE_ERROR_CARDS = 66048;
    public static final int STATE_ERROR_CAVALIER = 66308;
    public static final int STATE_ERROR_FRIENDS = 66306;
    public static final int STATE_ERROR_ONLINE = 65792;
    public static final int STATE_ERROR_RELATIONS = 66305;
    public static final int STATE_ERROR_SOCIAL = 66304;
    public static final int STATE_ERROR_TIMELINE = 66307;
    public static final int STATE_ERROR_USER = 65536;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_SUCCESS = 0;
    @Transient
    public String _error = "";
    @Transient
    public int _state;

    public final String get_error() {
        return this._error;
    }

    public final void set_error(String error) {
        Intrinsics.checkParameterIsNotNull(error, "<set-?>");
        this._error = error;
    }

    /**
     * Any int is accepted; a code outside the constants makes both isRefresh and isError false.
     */
    public final void set_state(int state) {
        this._state = state;
    }

    /**
     * Varargs membership test, e.g. isState(0, 1) holds when _state is 0 or 1.
     */
    public final boolean isState(int... states) {
        Intrinsics.checkParameterIsNotNull(states, "state");
        return ArraysKt.contains(states, this._state);
    }

    public boolean isRefresh() {
        return isState(1);
    }

    public boolean isError() {
        // Eight codes; unlike FamilyState there is no family code, so 66309 does not count as an
        // error here.
        return isState(65536, STATE_ERROR_ONLINE, STATE_ERROR_CARDS, STATE_ERROR_SOCIAL, STATE_ERROR_RELATIONS, STATE_ERROR_FRIENDS, STATE_ERROR_TIMELINE, STATE_ERROR_CAVALIER);
    }

    public static final class StateCompanion {
        public StateCompanion() {
        }

        public StateCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
