/*
 * Bridges Android memory callbacks to Fresco. Pipeline parts register MemoryTrimmable objects
 * here. On low memory, or at a moderate-or-worse trim level, every registered object is trimmed,
 * with a type chosen by whether the app's process is showing.
 */
package app.image;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.quavatro.cyvozo.base.utils.android.Processes;

import app.context.AppContext;

import java.util.HashSet;
import java.util.Set;

public class MemoryTrimRegistry implements MemoryTrimmableRegistry, ComponentCallbacks2 {

    public final Object lock = new Object();
    /**
     * A HashSet, so registering the same object twice keeps a single entry.
     */
    public final Set<MemoryTrimmable> trimmables = new HashSet<>();

    @Override
    public void onLowMemory() {
        Context context = AppContext.getContext();
        boolean foreground = Processes.isProcessShowing(context, context.getPackageName());

        MemoryTrimType trimType = foreground ? MemoryTrimType.OnSystemLowMemoryWhileAppInForeground :
                MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        synchronized (lock) {
            // Runs while holding the lock, so a trimmable must not register or unregister from
            // inside trim while the set is being iterated.
            for (MemoryTrimmable trimmable : trimmables) {
                trimmable.trim(trimType);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only MODERATE and COMPLETE reach this threshold; the RUNNING_*, UI_HIDDEN and BACKGROUND
        // levels are ignored.
        if (level >= TRIM_MEMORY_MODERATE) {
            onLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (lock) {
            trimmables.add(trimmable);
        }

    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (lock) {
            trimmables.remove(trimmable);
        }
    }
}
