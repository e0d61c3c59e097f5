/*
 * Measures device-wide network throughput from the TrafficStats byte counters, split into mobile
 * traffic and the remaining non-mobile traffic. Each sample call reads the four cumulative
 * counters, compares them with the previous reading kept in last, and writes KB/s rates back into
 * last; toReport copies those rates out as ints. Calls closer than 860 ms apart are rejected, and
 * gaps of 3200 ms or more give zero rates. Once any counter reports -1, the monitor stops for
 * good. The first accepted call always yields zero rates, because last.timestamp starts at 0.
 */
package app.traffic;

import android.net.TrafficStats;

public class TrafficMonitor {
    public class TrafficSample {
        public long timestamp;

        public long mobileTxBytes;
        public long mobileRxBytes;
        public long totalTxBytes;
        public long totalRxBytes;

        public long mobileTxRate;
        public long mobileRxRate;
        public long totalTxRate;
        public long totalRxRate;
    }

    public class TrafficRate {
        public int totalTxRate;
        public int totalRxRate;
        public int mobileTxRate;
        public int mobileRxRate;
    }

    /**
     * Holds both the previous counter reading and the current rates; sample overwrites it in
     * place.
     */
    public TrafficSample last;
    public boolean stopped = false;

    public TrafficMonitor() {
        last = new TrafficSample();
        last.timestamp = 0;

        last.mobileTxBytes = 0;
        last.mobileRxBytes = 0;
        last.totalTxBytes = 0;
        last.totalRxBytes = 0;

        last.mobileTxRate = 0;
        last.mobileRxRate = 0;
        last.totalTxRate = 0;
        last.totalRxRate = 0;
    }

    /**
     * Returns 0 when stopped or after a measurement within 3200 ms, and -1 when throttled or after
     * a gap longer than 3200 ms.
     */
    public int sample() {
        if (stopped) {
            return 0;
        }

        long now = System.currentTimeMillis();
        long elapse = now - last.timestamp;
        if (elapse < 860) {
            // 最短采样间隔为860ms, 防止过分频繁的采样动作
            return -1;
        }

        long allTx = TrafficStats.getTotalTxBytes();
        long allRx = TrafficStats.getTotalRxBytes();
        long mobileTx = TrafficStats.getMobileTxBytes();
        long mobileRx = TrafficStats.getMobileRxBytes();

        if (allTx == -1 || allRx == -1 || mobileTx == -1 || mobileRx == -1) {
            // 当前标记为不支持流量统计功能
            stopped = true;
            return 0;
        }

        TrafficSample temp = new TrafficSample();
        temp.mobileTxBytes = mobileTx;
        temp.mobileRxBytes = mobileRx;

        // From here the total* byte fields hold all traffic minus mobile, so the total* rates are
        // non-mobile rates.
        allTx -= mobileTx;
        allRx -= mobileRx;
        temp.totalTxBytes = allTx;
        temp.totalRxBytes = allRx;

        if (elapse < 3200) {
            // (X - last.X) 为3s内的流量总和
            last.mobileTxRate = 1000 * (temp.mobileTxBytes - last.mobileTxBytes) / elapse / 1024;
            last.mobileRxRate = 1000 * (temp.mobileRxBytes - last.mobileRxBytes) / elapse / 1024;
            last.totalTxRate = 1000 * (temp.totalTxBytes - last.totalTxBytes) / elapse / 1024;
            last.totalRxRate = 1000 * (temp.totalRxBytes - last.totalRxBytes) / elapse / 1024;
        } else {
            last.mobileTxRate = 0;
            last.mobileRxRate = 0;
            last.totalTxRate = 0;
            last.totalRxRate = 0;
        }

        // The baseline moves even when rates were zeroed, so a following call within 3200 ms
        // measures from this reading.
        last.timestamp = now;
        last.mobileTxBytes = temp.mobileTxBytes;
        last.mobileRxBytes = temp.mobileRxBytes;
        last.totalTxBytes = temp.totalTxBytes;
        last.totalRxBytes = temp.totalRxBytes;

        // At exactly 3200 ms the rates above were zeroed, yet 0 is returned.
        if (elapse > 3200) {
            return -1;
        } else {
            return 0;
        }
    }

    public TrafficRate toReport() {
        TrafficRate rate = new TrafficRate();
        // Narrowing casts of the long KB/s values.
        rate.totalTxRate = (int) last.totalTxRate;
        rate.totalRxRate = (int) last.totalRxRate;
        rate.mobileTxRate = (int) last.mobileTxRate;
        rate.mobileRxRate = (int) last.mobileRxRate;
        return rate;
    }
}
