/*
 * Resolves the app's distribution channel, client version and test-environment flag, each built
 * lazily behind a memoized supplier. The channel comes from scanning the installed APK for entries
 * under two META-INF prefixes and parsing their names into a ChannelInfo. localChannel is the
 * fallback when that read fails or gives an incomplete result. isTestEnvironment takes its answer
 * either from a persisted switch flag or from manifest metadata, depending on useHostSwitch.
 */
package app.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.context.AppContext;
import app.base.cache.CacheFactory;
import app.base.util.function.Supplier2;
import app.util3.StringUtils;
import app.core.lib.base.common.tuple.Pair;
import app.log.Logger2;

/** 渠道工具类 */
public class ChannelUtil {

    /**
     * Fallback channel returned by channelSupplier when the APK yields no valid ChannelInfo; its
     * public fields are mutable and shared with every caller that gets it.
     */
    public static final ChannelInfo localChannel =
            new ChannelInfo("YOUR_LICENCE_ID", "LOCALMEET85595", "TG85595");
    /**
     * A persisted boolean flag under "sp_key_host_switch", default false, created once and shared;
     * isHostSwitchOn reads it and setHostSwitchOn writes it.
     */
    public static final Supplier2<CacheFactory.Flag> hostSwitchSupplier =
            Suppliers.memoize(
                    Suppliers.synchronizedSupplier(
                            new Supplier2<CacheFactory.Flag>() {
                                @Override
                                public CacheFactory.Flag get() {
                                    return CacheFactory.createBoolean("sp_key_host_switch", false);
                                }
                            }));

    /**
     * Reads application metadata once and pairs the version string with the test-server flag; the
     * first backs getClientVersion, the second backs isTestEnvironment when useHostSwitch is
     * false.
     */
    public static final Supplier2<Pair<String, Boolean>> clientVersionSupplier =
            Suppliers.memoize(
                    Suppliers.synchronizedSupplier(
                            new Supplier2<Pair<String, Boolean>>() {
                                public Pair<String, Boolean> get() {
                                    String clientVER = "";
                                    boolean isTestEnv = false;
                                    // Any exception, such as the package lookup failing or
                                    // metaData being null, is swallowed and the defaults "" and
                                    // false stay; an absent key gives null from getString and
                                    // false from getBoolean.
                                    try {
                                        PackageManager pm = AppContext.getPackageManager();
                                        ApplicationInfo appInfo =
                                                pm.getApplicationInfo(
                                                        AppContext.getPackageName(),
                                                        PackageManager.GET_META_DATA);
                                        clientVER = appInfo.metaData.getString("INKE_CLIENT_VERSION");
                                        isTestEnv = appInfo.metaData.getBoolean("IS_TEST_SERVER");
                                        Logger2.info("客户端版本号: %s, 是否是测试环境: %s", clientVER, isTestEnv);
                                    } catch (Exception ignore) {

                                    }
                                    return Pair.of(clientVER, isTestEnv);
                                }
                            }));
    /** 是否由环境切换开关决定测试环境 */
    public static boolean useHostSwitch;
    /** Set by a Play Store build; this build's channels (localChannel, the APK's) are not one. */
    public static boolean isPlaystore;
    /** 获取渠道信息 */
    public static final Supplier2<ChannelInfo> channelSupplier =
            Suppliers.memoize(
                    Suppliers.synchronizedSupplier(
                            new Supplier2<ChannelInfo>() {
                                @Override
                                public ChannelInfo get() {
                                    ChannelInfo info = getLocalChannel();
                                    // Exceptions while reading or parsing the APK are dropped, and
                                    // the APK result replaces the fallback only if licenceId,
                                    // adCode and channelCode are all non-blank.
                                    try {
                                        ChannelInfo apkChannel = readApkChannel();
                                        Logger2.debug("从apk中读取到渠道信息 info: %s", apkChannel);
                                        if (ChannelInfo.isValid(apkChannel)) {
                                            info = apkChannel;
                                        }
                                    } catch (Exception e) {

                                    }

                                    return info;
                                }
                            }));

    public static ChannelInfo getLocalChannel() {
        return localChannel;
    }

    public static ChannelInfo readApkChannel() {
        return readChannelFromApk();
    }

    /**
     * The channel getters share one memoized ChannelInfo, so only the first call scans the APK.
     */
    public static String getAdCode() {
        return channelSupplier.get().adCode;
    }

    public static String getChannelCode() {
        return channelSupplier.get().channelCode;
    }

    public static String getClientVersion() {
        return clientVersionSupplier.get().getFirst();
    }

    public static String getLicenceId() {
        return channelSupplier.get().licenceId;
    }

    /** 是否打开了环境切换开关 */
    public static boolean isHostSwitchOn() {
        return hostSwitchSupplier.get().get();
    }

    /** 读取apk中的渠道信息 */
    public static ChannelInfo readChannelFromApk() {
        String apkSource = AppContext.getAppInfo().sourceDir;
        Logger2.debug("从apk: %s", apkSource);
        // Slot 0 gets the first entry starting with "META-INF/channel_" and slot 1 the first
        // starting with "META-INF/adm_channel_"; an unmatched slot stays null.
        String[] channelNames =
                ChannelInfo.findChannelEntries(
                        apkSource, new String[] {"META-INF/channel_", "META-INF/adm_channel_"});
        ChannelInfo channelInfo = ChannelInfo.parseChannelInfo(channelNames[0]);
        // adMasterChannelId is attached only when a base channel was parsed and a second entry
        // exists.
        if (channelInfo != null && !StringUtils.isEmpty(channelNames[1])) {
            channelInfo.adMasterChannelId = ChannelInfo.parseAdMasterChannelId(channelNames[1]);
        }
        return channelInfo;
    }

    /** 开关环境切换的入口 */
    public static void setHostSwitchOn(boolean open) {
        hostSwitchSupplier.get().set(open);
    }

    /** 设置是否由环境切换开关决定测试环境 */
    public static void setUseHostSwitch(boolean useHostSwitch) {
        ChannelUtil.useHostSwitch = useHostSwitch;
    }

    /**
     * With useHostSwitch true the persisted switch alone decides; with it false, the
     * IS_TEST_SERVER metadata decides, so a true value there reports a test environment even while
     * the switch is off.
     */
    public static boolean isTestEnvironment() {
        if (useHostSwitch) return isHostSwitchOn();
        return clientVersionSupplier.get().getSecond();
    }

    public static final class ChannelInfo {
        public String licenceId;
        public String adCode;
        public String channelCode;
        public String adMasterChannelId;

        public ChannelInfo(String licenceId, String adCode, String channelCode) {
            this.licenceId = licenceId;
            this.adCode = adCode;
            this.channelCode = channelCode;
        }

        /**
         * Null-tolerant close for the finally block of findChannelEntries; a close failure is
         * logged rather than thrown, so the scan result is still returned.
         */
        public static void closeQuietly(ZipFile zipFile) {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger2.error(e, "关闭ZipFile发生异常");
                }
            }
        }

        public static boolean isValid(ChannelInfo channelInfo) {
            return channelInfo != null
                    && !StringUtils.isBlank(channelInfo.licenceId)
                    && !StringUtils.isBlank(channelInfo.adCode)
                    && !StringUtils.isBlank(channelInfo.channelCode);
        }

        /**
         * Strips the 17-character prefix "META-INF/channel_" and splits the rest on ';'. Example:
         * "META-INF/channel_A;B;C" gives "A;B;C", so adCode is A, channelCode B and licenceId C,
         * an order that differs from the constructor's. Fewer than three parts returns null; extra
         * parts are ignored.
         */
        public static ChannelInfo parseChannelInfo(String channelName) {
            if (!StringUtils.isBlank(channelName)) {
                channelName = channelName.substring(17, channelName.length());
            }
            String[] data = channelName.split(";");
            if (data.length >= 3) {
                String cid = data[0];
                String ccode = data[1];
                String channelid = data[2];
                return new ChannelInfo(channelid, cid, ccode);
            }
            return null;
        }

        /**
         * Strips the 21-character prefix "META-INF/adm_channel_", so "META-INF/adm_channel_X"
         * yields "X"; blank input returns null.
         */
        public static String parseAdMasterChannelId(String exposureId) {
            if (!StringUtils.isBlank(exposureId)) {
                exposureId = exposureId.substring(21, exposureId.length());
                return exposureId;
            }
            return null;
        }

        /**
         * Scans the archive once and fills result[i] with the first entry name starting with
         * entryArray[i]; the result always matches entryArray in length.
         */
        public static String[] findChannelEntries(String apkName, String[] entryArray) {
            String[] result = new String[entryArray.length]; // 需和entryArray长度一样
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(apkName);
                int readEmptySum = 0;
                Enumeration<?> enumeration = zipFile.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                    if (zipEntry != null) {
                        String zipName = zipEntry.getName();
                        for (int i = 0; i < entryArray.length; i++) {
                            String entry = entryArray[i];
                            // Only an empty slot accepts a match, so later entries with the same
                            // prefix are ignored, and the break keeps one entry from filling two
                            // slots.
                            if (StringUtils.isEmpty(result[i]) && zipName.startsWith(entry)) {
                                result[i] = zipName;
                                readEmptySum++;
                                break;
                            }
                        }
                        // readEmptySum counts filled slots; once every prefix has a match the rest
                        // of the archive is skipped.
                        if (readEmptySum == entryArray.length) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                // An unreadable archive is printed, not rethrown; the caller gets whatever slots
                // were filled, possibly none.
                e.printStackTrace();
            } finally {
                closeQuietly(zipFile);
            }
            return result;
        }

        @Override
        public String toString() {
            return "ChannelInfo{"
                    + "licenceId='"
                    + licenceId
                    + '\''
                    + ", adCode='"
                    + adCode
                    + '\''
                    + ", channelCode='"
                    + channelCode
                    + '\''
                    + ", adMasterChannelId='"
                    + adMasterChannelId
                    + '\''
                    + '}';
        }
    }
}
