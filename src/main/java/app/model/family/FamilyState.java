/*
 * Holds the transient status shared by family entities: an int state code and an error text, both
 * marked @Transient so ObjectBox does not persist them. isState tests the code against any set of
 * values, and isRefresh and isError are fixed sets built on it.
 */
package app.model.family;

import io.objectbox.annotation.Transient;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class FamilyState {
    public static final FamilyStateCompanion Companion = new FamilyStateCompanion(null);
    public static final int STATE_ERROR_CARDS = 66048;
    public static final int STATE_ERROR_CAVALIER = 66308;
    public static final int STATE_ERROR_FAMILY = 66309;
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
    /**
     * Not persisted; it stays 0, the success code, until something assigns it.
     */
    @Transient
    public int _state;

    public final String getError() {
        return this._error;
    }

    /**
     * Varargs membership test: isState(0, 1) is true when _state is 0 or 1.
     */
    public final boolean isState(int... states) {
        Intrinsics.checkParameterIsNotNull(states, "state");
        return ArraysKt.contains(states, this._state);
    }

    public boolean isRefresh() {
        return isState(1);
    }

    public boolean isError() {
        // Nine error codes, including STATE_ERROR_FAMILY; a code outside these and 1, such as 2,
        // counts as neither error nor refresh.
        return isState(65536, STATE_ERROR_ONLINE, STATE_ERROR_CARDS, STATE_ERROR_SOCIAL, STATE_ERROR_RELATIONS, STATE_ERROR_FRIENDS, STATE_ERROR_TIMELINE, STATE_ERROR_CAVALIER, STATE_ERROR_FAMILY);
    }

    public static final class FamilyStateCompanion {
        public FamilyStateCompanion() {
        }

        public FamilyStateCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
