package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Process-wide settings of the audio/video SDK: the application context, the user id, the krns
 * environment, the log switch and the listener that receives the SDK's report lines.
 */
public final class SDKToolkit {

    /** Receives each report line of the SDK (JSON of a "keyname" and a "value"). */
    public interface LogListener {
        void onSDKLog(String sdkLog);
    }

    private static volatile Context sContext;
    private static volatile String sUID = "";
    private static volatile int sKrnsEnv;
    private static volatile LogListener sLogListener;
    private static volatile boolean sLogEnabled;

    private SDKToolkit() {
    }

    /** Keeps the application context, never an activity. */
    public static void setApplicationContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /** A null uid is kept as empty. */
    public static void setUID(String uid) {
        sUID = uid == null ? "" : uid;
    }

    public static String getUID() {
        return sUID;
    }

    /** 1 for the test environment, 0 for production. */
    public static void setKrnsEnv(int env) {
        sKrnsEnv = env;
    }

    public static int getKrnsEnv() {
        return sKrnsEnv;
    }

    public static void setLogListener(LogListener listener) {
        sLogListener = listener;
    }

    /** Turns the SDK's own log lines (INKELOGE) on or off. */
    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /** Hands one report line to the listener, if one is set. */
    public static void logCallback(String log) {
        LogListener listener = sLogListener;
        if (listener != null) {
            listener.onSDKLog(log);
        }
    }

    /** The SDK's debug line; written only while the SDK log is on. */
    public static void INKELOGE(String tag, String msg) {
        if (sLogEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    private static volatile boolean sForceZegoAudio;
    private static volatile boolean sForcePushAudio;
    private static final java.util.Map<Integer, Integer> sIntValues = new java.util.concurrent.ConcurrentHashMap<>();

    /** Plays every stream through the Zego link, whatever its ikPath. */
    public static boolean getForceZegoAudio() {
        return sForceZegoAudio;
    }

    /** Pulls audio only: krns streams get ikKnFM=1, ikPath=2 becomes 1. */
    public static boolean getForcePushAudio() {
        return sForcePushAudio;
    }

    /** An int setting of the SDK by key (1000: krns fm mode), 0 when unset. */
    public static int getIntValue(int key) {
        Integer v = sIntValues.get(key);
        return v == null ? 0 : v;
    }

    /** Parses the play URL's options; the previous parser is replaced. */
    public static com.quavatro.meelivevideo.StreamParser parseUrl(String url, com.quavatro.meelivevideo.StreamParser old) {
        return new com.quavatro.meelivevideo.StreamParser(url);
    }

    /** The krns room id: the last path segment of the URL, without its query. */
    public static String getKrnsRoomID(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        return getStreamId(q >= 0 ? url.substring(0, q) : url);
    }

    /** The host of a URL, "" when it has none. */
    public static String getUrlHost(String url) {
        try {
            String host = android.net.Uri.parse(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    /** "flag|url|ip" of the fast server preloaded for the URL, "" when none was. */
    public static String getFastServerInfo(String url) {
        return FastServerSelector.getInstance().getServerInfo(url);
    }

    /** The last segment of a stream URL's path, e.g. "42" of "rtmp://host/mlinkm/42". */
    public static String getStreamId(String path) {
        String[] segments = segments(path);
        return segments.length == 0 ? "" : segments[segments.length - 1];
    }

    /** The segment before the last of a stream URL's path, e.g. "mlinkm" of "rtmp://host/mlinkm/42". */
    public static String getRoomId(String path) {
        String[] segments = segments(path);
        return segments.length < 2 ? "" : segments[segments.length - 2];
    }

    private static String[] segments(String path) {
        if (path == null) {
            return new String[0];
        }
        int scheme = path.indexOf("://");
        String rest = scheme >= 0 ? path.substring(scheme + 3) : path;
        int slash = rest.indexOf('/');
        // the host is not a segment
        rest = scheme >= 0 ? (slash >= 0 ? rest.substring(slash + 1) : "") : rest;
        java.util.List<String> list = new java.util.ArrayList<>();
        for (String part : rest.split("/")) {
            if (!part.isEmpty()) {
                list.add(part);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * The chip name from the "Hardware" line of /proc/cpuinfo, or Build.HARDWARE when there is none.
     */
    public static String getHardwareString() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") && line.indexOf(':') > 0) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // unreadable: fall back to the build's value
        }
        return Build.HARDWARE;
    }
}
