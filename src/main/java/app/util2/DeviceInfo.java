/*
 * Gathers device and SIM details, stores them in the static fields of PhoneInfo, and derives a
 * device identifier. The identifier is looked up first in preferences under PHONE_DEVI, then in a
 * phone.cache file in the cache directory. Only then does getDeviceId compute it, trying the
 * telephony id, the build serial, a hash of many build properties and, last, a hash of random
 * letters. Every computed id is written back to both stores on an IO executor. isIllegalDeviceId
 * decides at each step whether a candidate is usable, and collectPhoneInfo drives the whole
 * collection.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.netease.LDNetDiagnoUtils.LDNetUtil;

import app.context.AppContext;
import app.platform.base.core.util.config.SerialConfig;
import app.platform.base.core.util.text.Strings;
import app.core.base.data.storage.CacheDirectory;
import webview.HashUtil;
import webview.UrlSchemeChecker;
import app.log.Logger2;
import app.platform.base.module.device.PhoneInfo;
import lib.mechanism.shuzilm.ShuzilmManager;
import prefs.PreferenceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DeviceInfo {

    /** Whether this runs on an emulator, told by the build's fingerprint, model and product. */
    public static final boolean isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
            || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk");

    /**
     * Returns an empty string for null or empty input, and values shorter than 11 characters pass
     * through unchanged.
     */
    public static String normalizePhone(String phone) {
        if (Strings.isEmpty(phone)) {
            return "";
        } else {
            /*
             * 号码可能带有 +86 或 + 前缀
			 */
            if (phone.length() >= 11) {
                phone = phone.replace("+86", "");
                phone = phone.replace("+", "");
                if (phone.length() > 11) {
                    phone = phone.substring(phone.length() - 11);
                }
            }
            return phone;
        }
    }


    /**
     * Tries candidates in order: the telephony device id, then Build.SERIAL, then a hash of a long
     * concatenation. isIllegalDeviceId rejects each unusable one. Every call also persists the
     * chosen value through saveCachedPhoneId.
     */
    public static String getDeviceId() {
        String _deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) _deviceId = tm.getDeviceId();
            if (isIllegalDeviceId(_deviceId)) {
                _deviceId = Build.SERIAL;
            }
            if (isIllegalDeviceId(_deviceId)) {
                StringBuilder _builder = new StringBuilder();
                // The concatenation still begins with the rejected telephony id. A null id appends
                // the text "null".
                if (tm != null) {
                    _builder.append(tm.getDeviceId());
                }
                _builder.append(Build.SERIAL);
                String m_szAndroidID = Settings.Secure.getString(
                        AppContext.getContext().getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // A null Android id becomes a single space, so it does not append the text "null".
                m_szAndroidID = m_szAndroidID == null ? " " : m_szAndroidID;
                _builder.append(m_szAndroidID)
                        .append(Build.BOARD)
                        .append(Build.BRAND)
                        .append(Build.CPU_ABI)
                        .append(Build.DEVICE)
                        .append(Build.DISPLAY)
                        .append(Build.HOST)
                        .append(Build.ID)
                        .append(Build.MANUFACTURER)
                        .append(Build.MODEL)
                        .append(Build.PRODUCT)
                        .append(Build.TAGS)
                        .append(Build.TYPE)
                        .append(Build.USER)
                        .append(Build.FINGERPRINT)
                        .append(getWifiMacAddress());

                String combined = _builder.toString();
                // Only a usable concatenation is hashed. Otherwise _deviceId keeps its rejected
                // value and reaches the random fallback below.
                if (!isIllegalDeviceId(combined)) _deviceId = HashUtil.hash(combined);
            }
        } catch (Exception e) {
            // Any exception leaves _deviceId at its last assigned value, and the check below may
            // still replace it.
            e.printStackTrace();
        }

        if (isIllegalDeviceId(_deviceId)) {
            // Sixteen random lowercase letters are hashed, so this fallback differs on every call.
            // Reading the saved value back through getCachedPhoneId is what keeps it stable.
            _deviceId = HashUtil.hash(randomLetters(16));
        }

        // 保存 _deviceId
        saveCachedPhoneId(_deviceId);
        return _deviceId;
    }

    /**
     * Reads at most 99 lines of the cpuinfo output. It returns the trimmed text after the first
     * colon on the first line containing "Serial", or an empty string when no such line exists or
     * reading fails.
     */
    public static String readCpuSerial() {
        String _result = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (int i = 1; i < 100; i++) {
                String line = input.readLine();
                if (line != null) {
                    if (line.indexOf("Serial") > -1) {
                        // Example: the line "Serial  : 0000abcd" gives "0000abcd".
                        _result = line.substring(line.indexOf(":") + 1,
                                line.length()).trim();
                        return _result.trim().toString();

                    }
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            return _result;
        }
        return _result;
    }

    /**
     * Prefers the preference value. When that value is unusable, it reads the cache file and
     * copies a non-empty result back into preferences, so later calls skip the file. The result
     * may be null or still illegal, so callers must check it as getDeviceIdOrFallback does.
     */
    public static String getCachedPhoneId() {
        String deviceId = PreferenceHelper.getInstance().getString("PHONE_DEVI", "");
        if (isIllegalDeviceId(deviceId)) {
            deviceId = readCachedPhoneId();
            if (!UrlSchemeChecker.isEmpty(deviceId)) {
                PreferenceHelper.getInstance().putString("PHONE_DEVI", deviceId);
                PreferenceHelper.getInstance().commitEdits();
            }
        }
        return deviceId;
    }

    /**
     * Spaces become underscores before UTF-8 URL encoding, so "ABC 1/2" becomes "ABC_1%2F2".
     * getHardwareString applies the same replacement without encoding.
     */
    public static String getHardwareEncoded() {
        String s = SDKToolkit.getHardwareString();
        if (TextUtils.isEmpty(s))
            return "";

        try {
            return URLEncoder.encode(s.replaceAll(" ", "_"), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return "";
        }
    }

    public static String getHardwareString() {
        String s = SDKToolkit.getHardwareString();
        if (TextUtils.isEmpty(s))
            return "";

        return s.replaceAll(" ", "_");
    }

    /**
     * The stored identifier is read first, so it stays the same across launches. A new id is
     * computed, and saved by getDeviceId, only when the stored one is unusable.
     */
    public static String getDeviceIdOrFallback() {
        String deviceId = getCachedPhoneId();

        if (isIllegalDeviceId(deviceId)) {
            deviceId = getDeviceId();
        }

        return deviceId;
    }

    /**
     * Returns the lower-cased MAC of the current Wi-Fi connection. Any exception or missing value
     * gives null, which appends the text "null" in getDeviceId.
     */
    public static String getWifiMacAddress() {
        try {
            WifiManager wm = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    String mac = wi.getMacAddress();
                    if (mac != null) {
                        return mac.toLowerCase(Locale.getDefault());
                    }
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static String randomLetters(int length) {
        StringBuilder sb = new StringBuilder();
        String string = "abcdefghijklmnopqrstuvwxyz";
        for (int ix = 0; ix < length; ++ix) {
            // Math.random() lies in [0,1), so the index stays within 0..25. A length of zero gives
            // an empty string.
            int i = (int) (Math.random() * 26);
            sb.append(string.charAt(i));
        }
        return sb.toString();
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Tries three sources in order, each only while the value is still empty per
     * UrlSchemeChecker.isEmpty. The sources are Build.SERIAL when SerialConfig.enabled is set,
     * then the ro.serialno system property, then readCpuSerial.
     */
    public static String getDeviceSerial() {
        String uniqueId = null;
        try {
            try {
                if (SerialConfig.enabled) uniqueId = getSerial();
            } catch (Exception e) {
                // ignore
            }

            if (UrlSchemeChecker.isEmpty(uniqueId)) {
                // fall back to the ro.serialno system property
                try {
                    // SystemProperties is reached through reflection. Because get is static,
                    // invoke ignores its first argument.
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class);
                    uniqueId = (String) (get.invoke(c, "ro.serialno"));
                } catch (Exception e) {
                    // ignore
                }
            }

            if (UrlSchemeChecker.isEmpty(uniqueId)) {
                uniqueId = readCpuSerial();
            }
        } catch (Exception e) {
            // ignore
        }
        return uniqueId;
    }

    /**
     * Returns total RAM in bytes taken from the first line of /proc/meminfo, or 0 when reading
     * fails.
     */
    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String firstLine = "";
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 2048);
            firstLine = bufferedReader.readLine();// meminfo
            // 的第一行的数据是总内存的大小，所以我们只需要读第一行数据

            firstLine = firstLine.substring(firstLine.indexOf("MemTotal:"));
            bufferedReader.close();
            // Every non-digit run is dropped, so "MemTotal:  3882456 kB" gives 3882456, and
            // 3882456 * 1024 = 3975634944 bytes. The long literal makes the multiplication long
            // rather than int.
            firstLine = firstLine.replaceAll("\\D+", "");
            initial_memory = Integer.parseInt(firstLine) * 1024l;// 获得系统总内存，单位是KB，乘以1024转换为Byte
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.info("getTotalMemorySize: --" + initial_memory);
            return initial_memory;
        }
        return initial_memory;
    }

    /**
     * Sets PhoneInfo fields in a fixed order. An exception inside the try skips the rest of that
     * block, but the phone number, model, serial, network type, context flag and shuzilm id below
     * are still assigned.
     */
    public static void collectPhoneInfo() {

        if (AppContext.getContext().getApplicationContext() == null) return;
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String _deviceId = tm.getDeviceId();
            String _subscriberId = tm.getSubscriberId();
            String simSerialNumber = tm.getSimSerialNumber();
            String carrier = LDNetUtil.getMobileOperator(AppContext.getContext().getApplicationContext());
            String CountryCode = tm.getNetworkCountryIso();
            String operator = tm.getNetworkOperator();
            String mobilCountryCode = "";
            String mobilNetCode = "";
            // Example: operator "46000" gives country code "460" and network code "00". Four
            // characters yield only the country code, and three or fewer yield neither. Missing
            // parts are replaced by the placeholder strings below.
            if (!TextUtils.isEmpty(operator)) {
                if (operator.length() > 3) {
                    mobilCountryCode = operator.substring(0, 3);
                }
                if (operator.length() >= 5) {
                    mobilNetCode = operator.substring(3);
                }
            }
            PhoneInfo.imei = _deviceId != null ? _deviceId : "";
            PhoneInfo.imsi = _subscriberId != null ? _subscriberId : "";
            PhoneInfo.simSerialNumber = simSerialNumber != null ? simSerialNumber : "";
            PhoneInfo.manufacturer = Build.MANUFACTURER;
            // deviceId comes from the cached-first lookup, which is separate from the raw
            // telephony id stored in imei.
            PhoneInfo.deviceId = getDeviceIdOrFallback();
            PhoneInfo.carrier = TextUtils.isEmpty(carrier) ? "" : carrier;
            PhoneInfo.countryCode = TextUtils.isEmpty(CountryCode)? "未知CountryCode":CountryCode;
            PhoneInfo.mobileCountryCode = TextUtils.isEmpty(mobilCountryCode)? "未知mobilCountryCode":mobilCountryCode;
            PhoneInfo.mobileNetCode = TextUtils.isEmpty(mobilNetCode)? "未知mobilNetCode":mobilNetCode;
            PhoneInfo.hardwareEncoded = getHardwareEncoded();
            PhoneInfo.hardware = getHardwareString();
            PhoneInfo.totalMemory = getTotalMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Repeated outside the try, so PhoneInfo still gets an identifier when an exception
        // skipped the assignment above.
        if (isIllegalDeviceId(PhoneInfo.deviceId)) {
            PhoneInfo.deviceId = getDeviceIdOrFallback();
        }

        // The line number is read only when a SIM is present. A null result, or an exception
        // before assignment, ends as an empty string.
        if (TelephonyManager.SIM_STATE_ABSENT != tm.getSimState()) {
            try {
                PhoneInfo.phoneNumber = tm.getLine1Number();

                Logger2.info("get phone line1:>>" + PhoneInfo.phoneNumber);

                PhoneInfo.phoneNumber = normalizePhone(PhoneInfo.phoneNumber);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (null == PhoneInfo.phoneNumber) {
                PhoneInfo.phoneNumber = "";
            }

        } else // 没有安装sim卡
        {
            PhoneInfo.phoneNumber = "";
        }

        DeviceInfo.stripCountryCode();

        PhoneInfo.model = Build.MANUFACTURER + Build.MODEL;
        PhoneInfo.serial = getDeviceSerial();
        PhoneInfo.networkType = Network.getNetworkType(AppContext.getContext().getApplicationContext());
        // isContextReady itself sets PhoneInfo.contextReady only when a context exists. This
        // assignment also records false.
        PhoneInfo.contextReady = isContextReady();
        PhoneInfo.shuzilmId = ShuzilmManager.getInstance().getId();
    }

    /**
     * Rejects null, empty, anything UrlSchemeChecker.isEmpty treats as empty, and any value equal,
     * ignoring case, to an entry of the illegal_devi string array resource.
     */
    public static boolean isIllegalDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return true;
        }

        if (UrlSchemeChecker.isEmpty(deviceId)) {
            return true;
        }

        String[] illegalIds = AppContext.getResources().getStringArray(R.array.illegal_devi);
        for (String id : illegalIds) {
            if (deviceId.equalsIgnoreCase(id)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isContextReady() {
        boolean bContext = false;
        Context context = AppContext.getContext().getApplicationContext();
        if (context != null) {
            bContext = true;
            PhoneInfo.contextReady = bContext;
        }

        return bContext;
    }

    /**
     * Changes PhoneInfo.phoneNumber in place. For example, "+8613812345678" (14 characters)
     * becomes "13812345678", and other lengths are left as they are.
     */
    public static void stripCountryCode() {
        String claim = PhoneInfo.phoneNumber;
        // make sure that the input parameter will not be null
        if (UrlSchemeChecker.isEmpty(claim)) {
            return;
        }

        // a 14-character number starting with +86 loses the prefix
        if (claim.length() == 14 && claim.startsWith("+86")) {
            PhoneInfo.phoneNumber = claim.substring(3);
        }
    }

    /**
     * Reads the whole cache file as UTF-8, one character at a time. It returns null when the file
     * is missing or unreadable, and an empty string for an empty file.
     */
    public static String readCachedPhoneId() {
        StringBuilder sb = new StringBuilder();

        try {
            FileInputStream in = new FileInputStream(
                    new File(CacheDirectory.getCacheDir().concat("phone.cache")));

            InputStreamReader ir = new InputStreamReader(in, "UTF-8");

            BufferedReader br = new BufferedReader(ir);

            int c;
            while ((c = br.read()) > -1) {
                sb.append((char) c);
            }
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * The work is submitted to RxExecutors.Io, so this method returns before either store is
     * written. A read made right afterwards may still see the old id.
     */
    public static void saveCachedPhoneId(final String id) {
        RxExecutors.Io.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 首先把 id 保存到 SP 里去
                    PreferenceHelper.getInstance().putString("PHONE_DEVI", id);
                    PreferenceHelper.getInstance().commitEdits();

                    // 再把 id 写入缓存文件
                    File f = new File(CacheDirectory.getCacheDir().concat("phone.cache"));

                    // The parent directories are created first, so the stream below can open the
                    // file.
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    // The old file is removed, and FileOutputStream then creates it again holding
                    // only this id.
                    if (f.exists()) {
                        f.delete();
                    }

                    FileOutputStream out = new FileOutputStream(
                            new File(CacheDirectory.getCacheDir().concat("phone.cache")));
                    OutputStreamWriter ow = new OutputStreamWriter(out, "UTF-8");
                    ow.write(id);
                    ow.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
