/*
 * Holds a lookup table from each MessageMergeType ordinal to a small branch number, filled once in
 * the static initializer: FIRST gives 1, UPDATE 2 and HISTORT 3.
 */
package app.floatwindow;

import com.galleza.soulmatch.strategy.MessageMergeType;

/**
 * MessageMergeType 到 switch 分支序号的映射
 */
public final class MessageMergeTypeSwitchMap {
    /**
     * Sized to the enum's constant count, so any constant not set below keeps 0, which matches no
     * numbered branch.
     */
    public static final int[] $SwitchMap$com$galleza$soulmatch$strategy$MessageMergeType = new int[MessageMergeType.values().length];

    static {
        $SwitchMap$com$galleza$soulmatch$strategy$MessageMergeType[MessageMergeType.FIRST.ordinal()] = 1;
        $SwitchMap$com$galleza$soulmatch$strategy$MessageMergeType[MessageMergeType.UPDATE.ordinal()] = 2;
        $SwitchMap$com$galleza$soulmatch$strategy$MessageMergeType[MessageMergeType.HISTORT.ordinal()] = 3;
    }
}
