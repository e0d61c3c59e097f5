/*
 * Reads Android system properties and summarises the device ROM. getProp first tries the
 * SystemProperties API through reflection, then falls back to running getprop in a shell, and
 * caches each key's result in propCache under propCacheLock. getRomNameAndVersion probes vendor
 * version properties through getProp. getRomInfo builds a RomInfo from Build fields and that pair
 * once, then returns the cached instance.
 */
package com.galleza.soulmatch.business.push.register;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import app.device.os.OsHelper;
import app.push.oppo.OppoPushCore;
import app.context.AppContext;
import app.util3.CollectionUtils;
import app.base.util.io.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BuildProps
{
    /**
     * volatile, so a RomInfo built on one thread is seen fully constructed by other threads.
     */
    public static volatile RomInfo romInfo;

    public static final Map<String, String> propCache = new HashMap<>();
    public static final Object propCacheLock = new Object();

    public static String getProp(String prop)
    {
        // The lock guards only map access; the slower reflective and shell lookups run outside it
        // so they don't block other callers.
        synchronized (propCacheLock) {
            if (propCache.containsKey(prop)) {
                // A cached empty or null value is returned as is, so a key whose lookup failed
                // once is never retried.
                return propCache.get(prop);
            }
        }
        String value = getSystemProperty(prop);
        // An empty reflective result triggers the shell fallback.
        if (TextUtils.isEmpty(value)) {
            value = getPropFromShell(prop);
        }

        synchronized (propCacheLock) {
            propCache.put(prop, value);
            return value;
        }
    }

    public static String getSystemProperty (String prop) {
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            // Passing "" as the default makes an unset property come back as an empty string; any
            // reflection failure also yields "".
            return (String) method.invoke(null, prop, "");
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return "";
        }
    }

    public static String getPropFromShell (String prop)
    {
        Process p = null;
        BufferedReader input = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + prop);
            // waitFor blocks until getprop exits, then its single output line is read. readLine
            // returns null when there is no output, and that null is what gets cached.
            p.waitFor();
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            return input.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(input);
            if (p != null) {
                p.destroy();
            }
        }
        return "";
    }

    public static Pair<String, String> getRomNameAndVersion()
    {
        Pair<String, String> emptyValue = CollectionUtils.pairOf("ANDROID", "V" + Build.VERSION.SDK_INT);
        Map<String, String> romNameAndVersion = CollectionUtils.toMap(
                CollectionUtils.pairOf("ro.build.version.emui", "EMUI"),
                CollectionUtils.pairOf("ro.miui.ui.version.name", "MIUI"),
                CollectionUtils.pairOf("ro.build.version.opporom", "OPPO"),
                CollectionUtils.pairOf("ro.vivo.os.version", "VIVO")
        );

        // The first entry in the map's iteration order whose property is non-empty wins, returning
        // its ROM label paired with the property value.
        for (Map.Entry<String, String> entry : romNameAndVersion.entrySet()) {
            String key = entry.getKey(), rom = entry.getValue();
            String version = BuildProps.getProp(key);
            if (!TextUtils.isEmpty(version)) {
                return CollectionUtils.pairOf(rom, version);
            }
        }

        // With no vendor property set, the result on SDK 30, for example, is ("ANDROID", "V30").
        return emptyValue;
    }

    public static RomInfo getRomInfo()
    {
        if (romInfo != null) {
            return romInfo;
        }

        String brand = Build.BRAND;
        String model = Build.MODEL;
        Pair<String, String> nameAndVersion = getRomNameAndVersion();
        String rom = nameAndVersion.first;
        String version = nameAndVersion.second;

        romInfo = new RomInfo(brand, model, rom, version);

        return romInfo;
    }

    public static final class RomInfo implements ProguardKeep {
        public final String brand;
        public final String model;
        public final String rom;
        public final String version;
        public final int support_opush;

        public RomInfo(String brand, String model, String rom, String version) {
            this.brand = brand;
            this.model = model;
            this.rom = rom;
            this.version = version;
            // support_opush is 1 only when OsHelper reports a matching device and
            // OppoPushCore.isActive returns true; otherwise it is 0.
            if (OsHelper.INSTANCE.isOppo()) {
                this.support_opush = OppoPushCore.isActive(AppContext.getApplication()) ? 1 :0;
            } else {
                this.support_opush = 0;
            }
        }

        @Override
        public String toString() {
            return "RomInfo{" +
                    "brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", rom='" + rom + '\'' +
                    ", version='" + version + '\'' +
                    ", support_opush='" + support_opush + '\'' +
                    '}';
        }
    }
}
