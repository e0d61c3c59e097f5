// Stand-in for the LDNetDiagnoService network-diagnosis library (open source, never published to a registry).
// Traces the route to a host with the system ping and a growing TTL, one line per hop: the hop's address and
// round-trip time, or "***" when the hop does not answer. Stops at the host or after MAX_HOPS. Where ping can't
// run, each TTL probes the host with InetAddress.isReachable (ICMP echo where allowed, else a TCP probe), which
// names no hop between: those print "***" and the trace ends at the host once it answers.
package com.netease.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LDNetTraceRoute {
    public interface LDNetTraceRouteListener {
        void OnNetTraceUpdated(String log);

        void OnNetTraceFinished();
    }

    static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([\\w.:-]+)");
    private static final Pattern TIME = Pattern.compile("time=([\\d.]+) ?ms");
    private static LDNetTraceRoute instance;

    /** Kept for callers that choose the native tracer; this stand-in uses ping, or the probe without it. */
    public boolean isCTrace;
    private LDNetTraceRouteListener listener;

    public static synchronized LDNetTraceRoute getInstance() {
        if (instance == null) {
            instance = new LDNetTraceRoute();
        }
        return instance;
    }

    public void initListenter(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    /** Runs on the calling thread until the trace ends. */
    public void startTraceRoute(String host) {
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String out = ping(host, ttl);
            if (out == null) {
                out = probe(host, ttl);
            }
            Matcher from = FROM.matcher(out);
            Matcher time = TIME.matcher(out);
            String line;
            if (from.find()) {
                line = ttl + "\t" + from.group(1).replaceAll(":$", "") + (time.find() ? "\t" + time.group(1) + "ms" : "");
            } else if (time.find()) {
                line = ttl + "\t" + host + "\t" + time.group(1) + "ms";
            } else {
                line = ttl + "\t***";
            }
            update(line);
            if (out.contains("time=") && !out.contains("exceeded")) {
                break;
            }
        }
        if (listener != null) {
            listener.OnNetTraceFinished();
        }
    }

    private void update(String line) {
        if (listener != null) {
            listener.OnNetTraceUpdated(line);
        }
    }

    /** Without ping: a reply from the host within ttl hops, written as ping writes it; "" when none. */
    private static String probe(String host, int ttl) {
        try {
            InetAddress address = InetAddress.getByName(host);
            long start = System.nanoTime();
            if (address.isReachable(null, ttl, 1000)) {
                return String.format(Locale.US, "from %s: time=%.3f ms", address.getHostAddress(), (System.nanoTime() - start) / 1e6);
            }
        } catch (IOException e) {
            // unknown host or no route: no answer
        }
        return "";
    }

    /** The system ping's output; null when ping can't run. */
    private static String ping(String host, int ttl) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
            process.waitFor();
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }
}
