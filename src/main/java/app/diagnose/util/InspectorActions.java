package app.diagnose.util;

import com.quavatro.cyvozo.network.diagnose.api.NetworkDiagnoseConfig;
import com.wellara.inkenetinspector.InkeNetInspector;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks NetworkDiagnoser starts on its inspector; results come back through the inspector's
 * listener.
 */
public class InspectorActions {
    /**
     * Payload of each ping packet, as the ping tool sends by default.
     */
    private static final int PING_PAYLOAD_BYTES = 56;
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    public static void stop(InkeNetInspector inspector) {
        inspector.stopNicSpeedMonitor();
    }

    public static void startNicSpeedMonitor(InkeNetInspector inspector) {
        inspector.startNicSpeedMonitor();
    }

    /**
     * Pings every host times times. The inspector paces the packets itself, so interval is not
     * passed on.
     */
    public static void pingAll(InkeNetInspector inspector, List<String> hosts, int times, int interval) {
        inspector.pingAll(new ArrayList<>(hosts), times, PING_PAYLOAD_BYTES);
    }

    public static void measureCpuFreq(InkeNetInspector inspector) {
        inspector.measureCpuFreqAsync();
    }

    /**
     * Downloads from the item's url for at most max_duration ms and max_data_size bytes.
     */
    public static void startHttpDownload(InkeNetInspector inspector, NetworkDiagnoseConfig.HttpList item) {
        inspector.startHttpDownload(item.url, CONNECT_TIMEOUT_MS, (int) item.max_duration, (int) item.max_data_size);
    }
}
