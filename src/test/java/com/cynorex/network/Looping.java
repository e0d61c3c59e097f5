package com.cynorex.network;

import android.os.Looper;

import com.galleza.soulmatch.ImCenter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferredKt;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until done holds (network answers come on other threads). */
public final class Looping {
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until the IM requests queued so far have finished. The queue runs one
     * request at a time; one still waiting on the main looper when a test ends would wait for good
     * (the next test starts on a cleared looper) and hold up every later request.
     */
    public static void drainImRequests() {
        AtomicBoolean drained = new AtomicBoolean();
        ImCenter.INSTANCE.enqueueRequest(() -> {
            drained.set(true);
            return CompletableDeferredKt.CompletableDeferred(Unit.INSTANCE);
        });
        idleUntil(drained::get);
    }
}
