/*
 * Base for updaters that hold an ImWriteApi and run a first and a history update, each reporting a
 * StrategyStatus to an optional callback. The static default helpers mimic Kotlin default-argument
 * bridges: bit 1 of the mask turns the callback into null, and a non-null marker is rejected.
 */
package app.floatwindow;

import com.galleza.soulmatch.StrategyStatus;

import app.im.task.ImWriteApi;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

abstract public class StrategyUpdater {

    public final ImWriteApi repo;

    public StrategyUpdater(ImWriteApi repo) {
        this.repo = repo;
    }

    // Bit 1 of mask set means the callback argument was omitted
    public static void  updateFirstDefault(StrategyUpdater strategyUpdater, Function1 callback, int mask, Object marker) {
        // A non-null marker throws UnsupportedOperationException before any update runs.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateFirst");
        }
        // Mask 1 replaces whatever callback was passed with null; mask 0 keeps it.
        if ((mask & 1) != 0) {
            callback = null;
        }
        // The call is virtual, so the subclass's override runs.
        strategyUpdater.updateFirst(callback);
    }

    // Bit 1 of mask set means the callback argument was omitted
    public static void  updateHistoryDefault(StrategyUpdater strategyUpdater, Function1 callback, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateHistory");
        }
        if ((mask & 1) != 0) {
            // The same masking as in updateFirstDefault: with mask 1 the history update receives a
            // null callback.
            callback = null;
        }
        strategyUpdater.updateHistory(callback);
    }

    public final ImWriteApi getRepo() {
        return this.repo;
    }

    public abstract void updateFirst(Function1<? super StrategyStatus, Unit> callback);

    public abstract void updateHistory(Function1<? super StrategyStatus, Unit> callback);
}
