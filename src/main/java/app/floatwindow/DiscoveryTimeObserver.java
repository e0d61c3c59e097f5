/*
 * Shared observer that reports a session start to DiscoveryBehaviorWrapper, stamped with the
 * current wall-clock millis, whenever the observed count arrives as exactly 1.
 */
package app.floatwindow;

import androidx.lifecycle.Observer;

import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper;

public final class DiscoveryTimeObserver<T> implements Observer<Integer> {
    public final static DiscoveryTimeObserver instance = new DiscoveryTimeObserver();

    @Override
    public final void onChanged(Integer num) {
        if (num != null) {
            num.intValue();
            // Only the value 1 triggers; for example 0 or 2 do nothing, and a null value is
            // skipped by the check above.
            if (num.intValue() == 1) {
                DiscoveryBehaviorWrapper.INSTANCE.refreshSessionStart(System.currentTimeMillis());
            }
        }
    }
}
