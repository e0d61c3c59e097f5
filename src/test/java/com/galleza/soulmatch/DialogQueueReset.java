package com.galleza.soulmatch;

import com.galleza.soulmatch.base.AppStateComponent;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * The home screen queues its start-up popups in the static DialogQueueManager: a test that opens
 * it leaves the queue waiting for a top activity or a shown popup; this empties it for the next.
 */
public final class DialogQueueReset {
    /** True once the queue has shown or skipped all it was given. */
    public static boolean idle() {
        try {
            Field idle = DialogQueueManager.class.getDeclaredField("idle");
            idle.setAccessible(true);
            return idle.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void reset() {
        try {
            Field queue = DialogQueueManager.class.getDeclaredField("dialogQueue");
            queue.setAccessible(true);
            ((Collection<?>) queue.get(null)).clear();
            Field idle = DialogQueueManager.class.getDeclaredField("idle");
            idle.setAccessible(true);
            idle.setBoolean(null, true);
            // the queue shows on the home screen a previous test may have left referenced
            AppStateComponent.Companion.getHomeActivity().setValue(null);
            AppStateComponent.Companion.setForegroundActivity(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
