/*
 * Holds two lookup tables from MatchState ordinals to branch numbers, filled in the static
 * initializer.
 */
package app.tabs;

import com.galleza.soulmatch.link.model.MatchState;

/**
 * MatchState 到 switch 分支序号的映射
 */
public final class MatchStateSwitchMap {
    public static final int[] $SwitchMap$com$galleza$soulmatch$link$model$MatchState = new int[MatchState.values().length];
    /**
     * Both tables are indexed by MatchState ordinal and are identical: MATCH_ING maps to 1 and
     * every other state stays 0.
     */
    public static final int[] $SwitchMap$com$galleza$soulmatch$link$model$MatchState$;

    static {
        $SwitchMap$com$galleza$soulmatch$link$model$MatchState[MatchState.MATCH_ING.ordinal()] = 1;
        // Created here, after the first table is filled, because this final field has no
        // initializer of its own.
        $SwitchMap$com$galleza$soulmatch$link$model$MatchState$ = new int[MatchState.values().length];
        $SwitchMap$com$galleza$soulmatch$link$model$MatchState$[MatchState.MATCH_ING.ordinal()] = 1;
    }
}
