package com.quavatro.meelivevideo.utilities;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public final class SDKToolkit {

    private SDKToolkit() {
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
