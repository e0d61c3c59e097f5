/*
 * Wraps one TrafficMonitor and turns each readTraffic call into a single sample followed by a copy
 * of the latest rates into a fresh snapshot, which stays all zeros when the monitor is null.
 */
package app.traffic;

public class TrafficProbe {
    public class TrafficSnapshot {
        public int totalTxRate;
        public int totalRxRate;
        public int mobileTxRate;
        public int mobileRxRate;
    }

    public TrafficMonitor monitor;

    public TrafficProbe() {
        monitor = new TrafficMonitor();
    }

    public TrafficSnapshot readTraffic() {
        TrafficSnapshot snapshot = new TrafficSnapshot();
        snapshot.totalRxRate = 0;
        snapshot.totalTxRate = 0;
        snapshot.mobileTxRate = 0;
        snapshot.mobileRxRate = 0;

        if (monitor == null) {
            return snapshot;
        }

        // The return value is ignored, so a throttled or stopped sample leaves the previously
        // stored rates in the snapshot.
        monitor.sample();
        TrafficMonitor.TrafficRate rate = monitor.toReport();

        snapshot.totalRxRate = rate.totalRxRate;
        snapshot.totalTxRate = rate.totalTxRate;
        snapshot.mobileTxRate = rate.mobileTxRate;
        snapshot.mobileRxRate = rate.mobileRxRate;

        return snapshot;
    }
}
