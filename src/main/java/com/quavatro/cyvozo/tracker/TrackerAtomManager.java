/*
 * Gathers the common device and session fields attached to tracking events. The shared instance
 * must receive a Context through init before any other method runs, because every lookup goes
 * through mContext. init caches config values, a user-agent string and identifier snapshots.
 * getAtomMap then builds a fresh ordered map on each call from the current TrackerConfig, cached
 * fields, telephony and Wi-Fi identifiers read at that moment, a network label and an incrementing
 * sequence number, with any config extras added last.
 */
package com.quavatro.cyvozo.tracker;

import android.content.Context;

import com.quavatro.cyvozo.mechanism.track.Trackers;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavatro.cyvozo.tracker.model.TrackerMd5Utils;
import com.quavatro.cyvozo.tracker.utils.AndroidVersion;
import com.quavatro.cyvozo.tracker.utils.TrackerLogger;

import java.util.LinkedHashMap;

public class TrackerAtomManager {
    /**
     * Created eagerly; the public constructor still allows other instances, each with its own seq
     * counter.
     */
    public static final TrackerAtomManager sInstance = new TrackerAtomManager();
    /**
     * Null until init runs. The gen*, getNetType and getWifiState helpers catch the resulting
     * exception and fall back, but getNetWorkType and mobileNetworkType do not.
     */
    public Context mContext;
    public String aid = "";
    public String cv = "";
    public String lc = "";
    public String uid = "";
    public String source_info = "";
    public String ua = "";
    public String devi = "";
    public String imsi = "";
    public String imei = "";
    public String icc = "";
    public String conn = "";
    public String osversion = "";
    public String mtid = "";
    public String mtxid = "";
    public String cc = "";
    public String smid = "";
    public String oaid = "";
    /**
     * volatile makes updates visible across threads, but seq++ is not atomic on its own; it is
     * safe here only because getAtomMap increments it under the instance lock.
     */
    public volatile int seq = 0;

    public TrackerAtomManager() {
    }

    private String genIccid() {
        String simSerialNumber;
        try {
            // "phone" is the TELEPHONY_SERVICE name. Any exception, such as a SecurityException
            // when phone-state permission is missing, yields an empty string, while a null from
            // the platform is returned as is.
            TelephonyManager telephonyManager = (TelephonyManager)this.mContext.getApplicationContext().getSystemService("phone");
            simSerialNumber = telephonyManager.getSimSerialNumber();
            return simSerialNumber;
        } catch (Exception e) {
            TrackerLogger.e("getSimSerialNumber failed");
            simSerialNumber = "";
        }

        return simSerialNumber;
    }

    private String genImei() {
        String deviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager)this.mContext.getApplicationContext().getSystemService("phone");
            // Same pattern as genIccid: an exception gives an empty string and a null passes
            // through.
            deviceId = telephonyManager.getDeviceId();
            return deviceId;
        } catch (Exception e) {
            TrackerLogger.e("getDeviceId failed");
            deviceId = "";
        }

        return deviceId;
    }

    private String genImsi() {
        String subscriberId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager)this.mContext.getApplicationContext().getSystemService("phone");
            // Same pattern again; getAtomMap feeds the result through reverse and toHexString,
            // which turn null into an empty string.
            subscriberId = telephonyManager.getSubscriberId();
            return subscriberId;
        } catch (Exception e) {
            TrackerLogger.e("getSubscriberId failed");
            subscriberId = "";
        }

        return subscriberId;
    }

    public static TrackerAtomManager getInstance() {
        return sInstance;
    }

    // 网络类别：1 未知，2 cmwap，3 ctwap，4 GPRS，5 3G/4G，6 wifi
    private int getNetType() {
        // Starts at 1 (unknown). Wi-Fi-like transports (Wi-Fi, WiMAX, Ethernet, dummy, Bluetooth)
        // give 6. Other active networks are classified by APN extra info and the default proxy,
        // and a result of 5 is then narrowed by subtype name.
        int nettype = 1;
        String extraInfo = null;
        String proxyHost = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.mContext.getApplicationContext().getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                networkInfo.getSubtypeName();
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX
                        || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                        || networkInfo.getType() == ConnectivityManager.TYPE_DUMMY
                        || networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                    nettype = 6;
                }
            }
            // 非Wifi
            if (nettype != 6 && networkInfo != null) {
                // When AndroidVersion.AT_LEAST_17 is false, extraInfo stays null, the APN block is
                // skipped and a non-Wi-Fi network stays at 1.
                if (AndroidVersion.AT_LEAST_17) {
                    // 获取用户apn信息
                    extraInfo = networkInfo.getExtraInfo();
                    // 获取代理
                    proxyHost = Proxy.getDefaultHost();
                }
                if (extraInfo != null) {
                    // 代理地址为10.0.0.172时视为cmwap
                    if (!TextUtils.isEmpty(proxyHost) && proxyHost.trim().contains("10.0.0.172")) {
                        nettype = 2;
                    } else if ("cmnet".equalsIgnoreCase(extraInfo) || "3gnet".equalsIgnoreCase(extraInfo) ||
                            "uninet".equalsIgnoreCase(extraInfo) || "#777".equalsIgnoreCase(extraInfo)
                            || "ctnet".equalsIgnoreCase(extraInfo)
                            || "internet".equalsIgnoreCase(extraInfo) || "wap.tim.it".equalsIgnoreCase(extraInfo)) {
                        nettype = 5;
                    } else if ("ctwap".equalsIgnoreCase(extraInfo)) {
                        nettype = 3;
                    } else if ("cmwap".equalsIgnoreCase(extraInfo) || "3gwap".equalsIgnoreCase(extraInfo) ||
                            "uniwap".equalsIgnoreCase(extraInfo) || (extraInfo != null && extraInfo.toLowerCase().indexOf("wap") != -1)) {
                        nettype = 2;
                    } else {
                        nettype = 5;
                    }
                }
                // Only a 5 is refined. A subtype containing cdma becomes 4 unless it also contains
                // evdo; a non-cdma subtype containing gprs or edge becomes 4; anything else,
                // including null, stays 5. Examples: "CDMA - EvDo rev. A" gives 5, "CDMA - 1xRTT"
                // gives 4, "EDGE" gives 4.
                String eType = networkInfo.getSubtypeName();
                if (5 == nettype) {
                    if (eType == null || eType.toLowerCase().indexOf("cdma") == -1) {
                        if (eType == null || (eType.toLowerCase().indexOf("gprs") == -1 && eType.toLowerCase().indexOf("edge") == -1)) {

                        } else {
                            nettype = 4;
                        }
                    } else {
                        if (eType.toLowerCase().indexOf("evdo") != -1) {
                            nettype = 5;
                        } else {
                            nettype = 4;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable, including a missing context or service, is printed, and the value
            // reached so far is returned.
            e.printStackTrace();
        }
        return nettype;
    }

    /**
     * Turns a getNetType code into a label. Code 1 and unlisted codes give an empty string, and 7
     * shares the wifi label with 6. For 5, only an exact case-insensitive "4G" from getNetWorkType
     * yields 4G; every other result, null included, yields 3G.
     */
    private String getNetworkName(int nettype) {
        String netTypeName = "";
        switch (nettype) {
            case 1:
                break;
            case 2:
                netTypeName = "Cmwap";
                break;
            case 3:
                netTypeName = "ctwap";
                break;
            case 4:
                netTypeName = "GPRS";
                break;
            case 5:
                if ("4G".equalsIgnoreCase(getNetWorkType())) {
                    netTypeName = "4G";
                } else {
                    netTypeName = "3G";
                }
                break;
            case 6:
            case 7:
                netTypeName = "wifi";
                break;
            default:
                break;
        }
        return netTypeName;
    }

    private String getWifiMtid() {
        // getWifiState always returns two slots; slot 0 is the SSID run through
        // TrackerMd5Utils.encode, or empty.
        String mac[] = getWifiState();
        if (mac == null || mac.length < 2) {
            return "";
        } else {
            return mac[0];
        }
    }

    private String getWifiMtxid() {
        // Slot 1 is the BSSID with colons stripped, e.g. "aa:bb:cc:dd:ee:ff" becomes
        // "aabbccddeeff". Each of these getters queries WifiManager separately.
        String mac[] = getWifiState();
        if (mac == null || mac.length < 2) {
            return "";
        } else {
            return mac[1];
        }
    }

    private String[] getWifiState() {
        // Starts with two empty strings so that every early return and failure still yields a
        // usable pair.
        String mac[] = new String[]{"", ""};
        try {
            WifiManager wifi = (WifiManager) this.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) {
                return mac;
            }
            String ssid = info.getSSID();
            String bssid = info.getBSSID();
            if (!TextUtils.isEmpty(ssid)) {
                // The SSID bytes use the platform default charset before hashing.
                mac[0] = TrackerMd5Utils.encode(ssid.getBytes());
            }
            if (!TextUtils.isEmpty(bssid)) {
                // A BSSID without any colon is not stored, so slot 1 stays empty in that case.
                if (bssid.contains(":")) {
                    bssid = bssid.replaceAll(":", "");
                    mac[1] = bssid;
                }
            }
        } catch (Throwable e) {
            return mac;
        }
        return mac;
    }

    private String mobileNetworkType() {
        String conn = "";
        // Returns "TM==null" when the service is missing and "UNKNOWN" when permission is denied.
        // Only SecurityException is caught here, so a null mContext throws.
        TelephonyManager tm = (TelephonyManager)this.mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "TM==null";
        }
        int networkType;
        try {
            networkType = tm.getNetworkType();
        } catch (SecurityException e) {
            TrackerLogger.e("getNetworkType failed");
            return "UNKNOWN";
        }
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                conn = "UNKNOWN";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                conn = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                conn = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                conn = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                conn = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                conn = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                conn = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                conn = "4G";
                break;
            // Every code not listed above falls into 4G.
            default:
                conn = "4G";
        }
        return conn;
    }

    /**
     * Reverses the characters, e.g. "12345" becomes "54321"; null or empty input gives an empty
     * string.
     */
    private String reverse(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(imsi);
        return sb.reverse().toString();
    }

    /**
     * Passes the string's bytes, in the platform default charset, to
     * TrackerMd5Utils.bytesToHexString; null or empty input gives an empty string.
     */
    private String toHexString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return TrackerMd5Utils.bytesToHexString(value.getBytes());
    }

    /**
     * Synchronized on the instance so that map builds and seq increments from different threads do
     * not interleave. Keys keep insertion order: config values first (empty strings without a
     * config, and devi stored under evid), then cached aid, ua and osversion, then live
     * identifiers, the network label, the Wi-Fi values and seq.
     */
    public synchronized LinkedHashMap<String, String> getAtomMap() {
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();

        if (trackerConfig != null) {
            parameters.put("cv", trackerConfig.getCv());
            parameters.put("lc", trackerConfig.getLc());
            parameters.put("uid", trackerConfig.getUid());
            parameters.put("cc", trackerConfig.getCC());
            parameters.put("evid", trackerConfig.getDevi());
            parameters.put("smid", trackerConfig.getSmid());
            parameters.put("oaid", trackerConfig.getOaid());
        } else {
            parameters.put("cv", "");
            parameters.put("lc", "");
            parameters.put("uid", "");
            parameters.put("cc", "");
            parameters.put("evid", "");
            parameters.put("smid", "");
            parameters.put("oaid", "");
        }

        parameters.put("source_info", trackerConfig != null ? trackerConfig.getSourceInfo() : "");
        parameters.put("aid", aid);
        parameters.put("ua", ua);
        // IMSI and IMEI are read again on every call rather than taken from the imsi and imei
        // fields filled by init. Each is reversed before encoding, e.g. "123" becomes "321".
        parameters.put("msid", toHexString(reverse(genImsi())));
        parameters.put("meid", toHexString(reverse(genImei())));
        parameters.put("icc", genIccid());
        parameters.put("conn", getNetWorkName());
        parameters.put("osversion", osversion);
        parameters.put("mtid", getWifiMtid());
        parameters.put("mtxid", getWifiMtxid());
        // Post-increment, so the first map carries "0", the next "1", and so on for the life of
        // the instance; past Integer.MAX_VALUE the counter wraps to negative.
        parameters.put("seq", String.valueOf(seq++));

        // Extras go in last, so any extra whose key matches a built-in entry replaces that value.
        // The extras map itself is locked during the copy, so writers that synchronize on the same
        // map cannot change it mid-copy.
        if (trackerConfig != null && trackerConfig.getExtras() != null) {
            synchronized (trackerConfig.getExtras()) {
                parameters.putAll(trackerConfig.getExtras());
            }
        }

        return parameters;
    }

    public String getCv() {
        return this.cv;
    }

    /**
     * Recomputes the label from the live network on each call, unlike the conn field that init
     * caches.
     */
    public String getNetWorkName() {
        return getNetworkName(getNetType());
    }

    /**
     * Returns WIFI for Wi-Fi; for mobile, a mobileNetworkType label when no default proxy is set,
     * otherwise WAP. A missing or disconnected network gives UNKNOWN, and any other connected
     * type, such as Ethernet, gives null.
     */
    public String getNetWorkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "ConnectivityManager not found";
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            String typeName = info.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                return "WIFI";
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    return mobileNetworkType();
                }
                return "WAP";
            }
        } else {
            return "UNKNOWN";
        }

        return null;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * Must run before getAtomMap or any network helper; calling it again refreshes every cached
     * field. Config values are copied once here, while getAtomMap reads the config afresh on each
     * call.
     */
    public void init(Context context) {
        TrackerLogger.i("TrackerAtomManager init");
        this.mContext = context;
        this.aid = Settings.Secure.getString(context.getContentResolver(), "android_id");

        TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();
        if (trackerConfig != null) {
            this.cv = trackerConfig.getCv();
            this.lc = trackerConfig.getLc();
            this.uid = trackerConfig.getUid();
            this.smid = trackerConfig.getSmid();
            this.devi = trackerConfig.getDevi();
            this.oaid = trackerConfig.getOaid();
        } else {
            this.cv = "";
            this.lc = "";
            this.uid = "";
            this.smid = "";
            this.devi = "";
            this.oaid = "";
        }

        this.source_info = trackerConfig != null ? trackerConfig.getSourceInfo() : "";

        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER);
        builder.append(Build.MODEL);
        // Spaces are removed from the joined string, e.g. manufacturer "Maker" and model "Model A
        // 1" give "MakerModelA1".
        this.ua = builder.toString().replace(" ", "");
        this.imsi = genImsi();
        this.imei = genImei();
        this.icc = genIccid();
        this.conn = getNetWorkName();
        // For example, SDK level 33 gives "android_33".
        this.osversion = "android_" + Integer.toString(android.os.Build.VERSION.SDK_INT);
        this.mtid = getWifiMtid();
        this.mtxid = getWifiMtxid();
    }
}
