/*
 * Drives host refreshes through ServiceInfoManager.updateHosts, both on demand and on a repeating
 * computation-scheduler task.
 */
package app.serviceinfo;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;

import app.log.Logger2;

import java.util.concurrent.TimeUnit;

public class HostUpdateScheduler {

    public final ServiceInfoManager manager;

    public HostUpdateScheduler(ServiceInfoManager manager) {
        this.manager = manager;
    }

    public void scheduleRefresh() {
        // The first run has no delay, then one follows every 10 minutes.
        RxExecutors.Computation.schedulePeriodically((rx.functions.Action0) () -> {
            Logger2.info("update host schedule refresh");
            manager.updateHosts();
        }, 0, 10, TimeUnit.MINUTES);
    }

    public void refreshNow() {
        manager.updateHosts();
    }

    public void stop() {

    }

}
