// Stand-in for the native libraries of the InkeNetInspector network-check SDK (c++_shared, CommonSDKModule,
// InkeNetInspector), which this host can't load: a Robolectric shadow of the SDK's Java class (kept as it is in
// the app) that does the native methods' work here, in Java, and hands each result to the class's own
// transferUIDisplayInfo as the library does. Ping times InetAddress.isReachable (ICMP echo where allowed, else
// a TCP probe), one probe a second; the CPU check reads the cores' clock from sysfs or /proc/cpuinfo; the
// download fetches the URL over HTTP within the size and time limits; the NIC monitor samples the class's
// own TrafficMonitor each second. Registered in src/test/resources/robolectric.properties ("shadows").
package com.wellara.inkenetinspector;

import com.google.gson.Gson;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.wellara.inkenetinspector.InkeNetInspector", isInAndroidSdk = false)
public class ShadowInkeNetInspector {
    private static final String INSPECTOR = "com.wellara.inkenetinspector.InkeNetInspector";
    /** The class takes a handle at or below 1000000 as a failed creation. */
    private static final AtomicLong HANDLES = new AtomicLong(1_000_000);
    private static volatile boolean enabled = true;

    @RealObject
    private Object inspector;
    /** Each check's results, by type, for quitWithResult. */
    private final Map<String, List<String>> results = new LinkedHashMap<>();
    private ScheduledExecutorService nicSampler;

    @Implementation
    protected static void setLibraryEnable(boolean controller) {
        enabled = controller;
    }

    @Implementation
    protected long createNativeInstance() {
        return enabled ? HANDLES.incrementAndGet() : 0;
    }

    @Implementation
    protected void releaseNativeInstance(long handle) {
        stopNICSpeedMonitor(handle);
    }

    /** The results of the instance's checks as JSON: {type: [result, ...]}. */
    @Implementation
    protected synchronized String quitWithResult(long handle) {
        stopNICSpeedMonitor(handle);
        return new Gson().toJson(results);
    }

    @Implementation
    protected synchronized Object startNICSpeedMonitor(long handle) {
        if (!enabled) return code("LibraryDisabled");
        if (nicSampler == null) {
            nicSampler = Executors.newSingleThreadScheduledExecutor();
            nicSampler.scheduleAtFixedRate(() -> {
                if (Integer.valueOf(0).equals(call("driveNICSpeedMonitor"))) {
                    report("NIC speed(tx|rx|mobile tx|mobile rx KB/s): " + call("obtainNICSpeed"), "NICSpeed", false);
                }
            }, 0, 1, TimeUnit.SECONDS);
        }
        return code("OK");
    }

    @Implementation
    protected synchronized Object stopNICSpeedMonitor(long handle) {
        if (nicSampler != null) {
            nicSampler.shutdownNow();
            nicSampler = null;
        }
        return code("OK");
    }

    /** One line per core, then the average; Error when the host tells no clock. */
    @Implementation
    protected Object calculateCpuFreq(long handle) {
        if (!enabled) return code("LibraryDisabled");
        List<Double> mhz = new ArrayList<>();
        try {
            for (int cpu = 0; Files.exists(Paths.get("/sys/devices/system/cpu/cpu" + cpu)); cpu++) {
                Path freq = Paths.get("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/scaling_cur_freq");
                if (Files.isReadable(freq)) mhz.add(Long.parseLong(Files.readString(freq).trim()) / 1000.0);
            }
            if (mhz.isEmpty() && Files.isReadable(Paths.get("/proc/cpuinfo"))) {
                for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"), StandardCharsets.UTF_8)) {
                    if (line.startsWith("cpu MHz")) mhz.add(Double.parseDouble(line.substring(line.indexOf(':') + 1).trim()));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return code("Error");
        }
        if (mhz.isEmpty()) return code("Error");
        for (int cpu = 0; cpu < mhz.size(); cpu++) report(String.format(Locale.US, "cpu%d: %.0f MHz", cpu, mhz.get(cpu)), "CpuFreq", false);
        double average = mhz.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        report(String.format(Locale.US, "CPU frequency: %d cores, average %.0f MHz", mhz.size(), average), "CpuFreq", true);
        return code("OK");
    }

    /** Probes host packets times, a second apart: a line per probe, then the summary; Error for an unknown host. */
    @Implementation
    protected Object ping(long handle, String host, int packets, int packageSize) {
        if (!enabled) return code("LibraryDisabled");
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (IOException e) {
            return code("Error");
        }
        String target = host + "(" + address.getHostAddress() + ")";
        int received = 0;
        double min = Double.MAX_VALUE, max = 0, sum = 0;
        for (int seq = 1; seq <= packets; seq++) {
            try {
                if (seq > 1) Thread.sleep(1000);
                long start = System.nanoTime();
                boolean reply = address.isReachable(1000);
                double ms = (System.nanoTime() - start) / 1e6;
                if (reply) {
                    received++;
                    min = Math.min(min, ms);
                    max = Math.max(max, ms);
                    sum += ms;
                }
                report(String.format(Locale.US, reply ? "reply from %s icmp_seq=%d time=%.3f ms" : "no reply from %s icmp_seq=%d",
                        target, seq, ms), "Ping", false);
            } catch (IOException e) {
                report("no reply from " + target + " icmp_seq=" + seq + ": " + e.getMessage(), "Ping", false);
            } catch (InterruptedException e) {
                return code("Error");
            }
        }
        String summary = String.format(Locale.US, "ping %s result: %d packets transmitted, %d received, %d%% packet loss",
                target, packets, received, packets == 0 ? 0 : (packets - received) * 100 / packets);
        if (received > 0) summary += String.format(Locale.US, ", rtt min/avg/max = %.3f/%.3f/%.3f ms", min, sum / received, max);
        report(summary, "Ping", true);
        return code("OK");
    }

    /** Downloads url on a thread of its own: "<url> ..." lines, the last one with status, times and speed. */
    @Implementation
    protected Object httpDownload(long handle, String url, int connTimeoutMs, int downloadTimeoutMs, int maxDownloadSize) {
        if (!enabled) return code("LibraryDisabled");
        if (url == null || url.isEmpty()) return code("Error");
        new Thread(() -> download(url, connTimeoutMs, downloadTimeoutMs, maxDownloadSize), "InkeNetInspector-download").start();
        return code("OK");
    }

    private void download(String url, int connTimeoutMs, int downloadTimeoutMs, int maxDownloadSize) {
        String tag = "<" + url + ">";
        report(tag + " Connecting", "HttpDownload", false);
        long start = System.nanoTime();
        try {
            URL target = new URL(url);
            InetAddress.getByName(target.getHost());
            long resolved = System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(connTimeoutMs);
            connection.setReadTimeout(Math.max(1, downloadTimeoutMs));
            connection.connect();
            long connected = System.nanoTime();
            int status = connection.getResponseCode();
            long bytes = 0;
            long deadline = connected + downloadTimeoutMs * 1_000_000L;
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while (in != null && bytes < maxDownloadSize && System.nanoTime() < deadline && (n = in.read(buffer)) > 0) {
                    bytes += n;
                }
            }
            connection.disconnect();
            long done = System.nanoTime();
            double seconds = Math.max(done - connected, 1) / 1e9;
            report(String.format(Locale.US, "%s Status:%s HTTP:%d DNS:%.2fs Connect:%.2fs Download:%.2fs Size:%dB Speed:%.2fMB/s",
                    tag, status < 400 ? "Success" : "Failed", status, (resolved - start) / 1e9, (connected - resolved) / 1e9,
                    seconds, bytes, bytes / seconds / (1 << 20)), "HttpDownload", true);
        } catch (IOException | IllegalArgumentException e) {
            report(tag + " Status:Failed Error:" + e, "HttpDownload", true);
        }
    }

    /** Hands a result to the class as the library does (transferUIDisplayInfo) and keeps it for quitWithResult. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void report(String output, String type, boolean important) {
        synchronized (this) {
            results.computeIfAbsent(type, k -> new ArrayList<>()).add(output);
        }
        try {
            Class typeClass = Class.forName(INSPECTOR + "$InkeInspectorType", false, inspector.getClass().getClassLoader());
            Method transfer = inspector.getClass().getDeclaredMethod("transferUIDisplayInfo", String.class, typeClass, boolean.class);
            transfer.setAccessible(true);
            transfer.invoke(inspector, output, Enum.valueOf(typeClass, type), important);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls one of the class's own methods the library calls back (driveNICSpeedMonitor, obtainNICSpeed). */
    private Object call(String name) {
        try {
            Method method = inspector.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(inspector);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class's InkeInspectorCode of that name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object code(String name) {
        try {
            Class codeClass = Class.forName(INSPECTOR + "$InkeInspectorCode", false, inspector.getClass().getClassLoader());
            return Enum.valueOf(codeClass, name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
