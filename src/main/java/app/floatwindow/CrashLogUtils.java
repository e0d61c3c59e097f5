/*
 * Builds crash reports and writes them to a daily log file. writeCrashLog gets a list of
 * name/value LogEntry pairs from collectDeviceInfo, which reads the clock, build fields, login and
 * version data and the memory and storage helpers. It then adds four crash entries, renders every
 * pair as one "[name] value" line and appends the text to a file in LogFileUtils' crash directory.
 * formatSize feeds the RAM, internal-storage and SD-card helpers, and each of those returns an
 * "available/total" string. Nothing is written when external storage is not mounted.
 */
package app.floatwindow;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.quavatro.cyvozo.mechanism.network.Network;

import app.util2.DeviceInfo;
import app.platform.base.module.device.PhoneInfo;
import app.context.AppContext;
import app.base.util.io.IoUtils;
import app.login.LoginManager;
import app.version.AppVersion;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CrashLogUtils {
    /**
     * The type goes through getCrashTypeName, so values outside 0 to 6 give an empty crash type.
     * The other three arguments are stored as given, and a null one becomes the text "null" when
     * rendered.
     */
    public static void writeCrashLog(int type, String errorType, String errorMsg, String stackTrace) {
        ArrayList<LogEntry> logInfoList = collectDeviceInfo();
        logInfoList.add(new LogEntry("crashType", getCrashTypeName(type)));
        logInfoList.add(new LogEntry("errorType", errorType));
        logInfoList.add(new LogEntry("errorMessage", errorMsg));
        logInfoList.add(new LogEntry("errorStack", stackTrace));

        StringBuilder deviceInfoBuilder = new StringBuilder();
        for (LogEntry logInfo : logInfoList) {
            // Each entry becomes one line. For example, name "errorType" and value "IOException"
            // give "[errorType] IOException". A multi-line stack trace keeps its own line breaks
            // inside the value.
            deviceInfoBuilder.append("[").append(logInfo.name).append("] ").append(logInfo.value).append("\n");
        }

        // The file name holds only the day in yyyyMMdd form. All reports from the same day append
        // to one file, and a new file starts each day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String date = simpleDateFormat.format(new Date());
        String time = "/inke_sdk" + date + ".log";
        String state = Environment.getExternalStorageState();
        // The write is skipped entirely, and the report lost, when the external storage state is
        // anything other than mounted. getCrashErrorDir resolves under getLogRootDir, which uses
        // the external files directory when one is available.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File crashDir = LogFileUtils.getCrashErrorDir();
            // If mkdirs fails, opening the stream below throws and the report is dropped in the
            // catch.
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
            BufferedOutputStream outputStream = null;
            try {
                // The true flag opens the file in append mode, so earlier reports from the same
                // day are kept. getBytes encodes with the platform default charset.
                outputStream = new BufferedOutputStream(new FileOutputStream((crashDir.getAbsolutePath() + time), true));
                outputStream.write(deviceInfoBuilder.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
        }
    }

    /**
     * Returns a new mutable list on each call, which writeCrashLog extends with its crash entries.
     * The order of entries here is the order of lines in the report. It reads the PhoneInfo and
     * DeviceInfo fields as they stand at call time.
     */
    public static ArrayList<LogEntry> collectDeviceInfo() {
        Context appContext = AppContext.getContext();
        ArrayList<LogEntry> list = new ArrayList<>();
        list.add(new LogEntry("上报时间", getCurrentTime()));
        list.add(new LogEntry("系统版本", "Android_" + Build.VERSION.RELEASE));
        list.add(new LogEntry("设备机型", Build.BRAND + "_" + Build.MODEL));
        list.add(new LogEntry("机器ID", PhoneInfo.deviceId));
        list.add(new LogEntry("运营商", PhoneInfo.carrier));
        list.add(new LogEntry("当前联网类型", Network.getNetworkTypeName(PhoneInfo.networkType)));
        list.add(new LogEntry("是否是虚拟机", DeviceInfo.isEmulator + ""));
        list.add(new LogEntry("前后台状态", isAppInBackground() ? "后台" : "前台"));
        list.add(new LogEntry("运行环境", "正式环境"));
        list.add(new LogEntry("用户ID", LoginManager.getInstance().getUid() + ""));
        list.add(new LogEntry("应用版本", AppVersion.getVersionName(appContext)));
        list.add(new LogEntry("应用包名", AppContext.getPackageName()));
        list.add(new LogEntry("RAM 可用和总容量", getRamInfo()));
        list.add(new LogEntry("ROM 可用和总容量", getRomInfo()));
        list.add(new LogEntry("SD 可用和总容量", getSdCardInfo()));
        // Concatenation turns a null process name into the text "null", giving for example
        // "null#main" when no running process matches the pid.
        list.add(new LogEntry("异常进程#线程", getProcessName(appContext, android.os.Process.myPid()) + "#" + Thread.currentThread().getName()));
        return list;
    }

    /**
     * Scales a byte count by factors of 1000, truncating at each step, and returns {number, unit}.
     * Example: 2,500,000,000 bytes becomes 2,500,000, which is still at least 1000, so it becomes
     * 2,500 with unit "MB". 999 stays 999 with an empty unit. 1,999 becomes 1 "KB". Anything of a
     * million bytes or more ends in MB, however large.
     */
    public static String[] formatSize(long capacityBytes) {
        String unit;
        long size = capacityBytes;
        if (size < 1000) {
            unit = "";
        } else {
            size /= 1000;
            if (size < 1000) {
                unit = "KB";
            } else {
                size /= 1000;
                unit = "MB";
            }
        }
        DecimalFormat format = new DecimalFormat();
        // DecimalFormat uses the default locale's symbols, so the grouping separator varies by
        // locale. size is already a whole number, so no fraction is printed.
        format.setGroupingSize(3);
        String result = format.format(size);

        return new String[]{result, unit};
    }

    /**
     * Scans the running app processes for the pid and returns its process name. It returns null
     * when the list is null or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return null;
    }

    /**
     * Formats the current moment in the default time zone. The CHINA locale only fixes the
     * formatting symbols.
     */
    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Reports background only when a top task exists and its top activity belongs to another
     * package. An empty task list counts as foreground.
     */
    public static boolean isAppInBackground() {
        ActivityManager activityManager = (ActivityManager) AppContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = AppContext.getApplicationContext().getPackageName();
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns available and total RAM as "avail/total", for example "1,234MB/3,800MB", with each
     * side scaled by formatSize.
     */
    public static String getRamInfo() {
        ActivityManager manager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        StringBuilder builder = new StringBuilder();
        String[] availableMemory = formatSize(info.availMem);
        String[] totalMemory = formatSize(info.totalMem);
        builder.append(availableMemory[0])
                .append(availableMemory[1])
                .append("/")
                .append(totalMemory[0])
                .append(totalMemory[1]);
        return builder.toString();
    }

    /**
     * Measures the data partition: block count times block size gives bytes, multiplied as long.
     * Total is computed first, but the string lists available first.
     */
    public static String getRomInfo() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        StringBuilder builder = new StringBuilder();
        String[] totalSpace = formatSize(totalBlocks * blockSize);
        String[] availableSpace = formatSize(availableBlocks * blockSize);
        builder.append(availableSpace[0])
                .append(availableSpace[1])
                .append("/")
                .append(totalSpace[0])
                .append(totalSpace[1]);
        return builder.toString();
    }

    /**
     * Uses the same block arithmetic and "available/total" layout as getRomInfo, but for external
     * storage. It returns a fixed message instead when that storage is not mounted.
     */
    public static String getSdCardInfo() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long totalBlocks = sf.getBlockCountLong();
            long availableBlocks = sf.getAvailableBlocksLong();
            StringBuilder builder = new StringBuilder();
            String[] totalSpace = formatSize(totalBlocks * blockSize);
            String[] availableSpace = formatSize(availableBlocks * blockSize);
            builder.append(availableSpace[0])
                    .append(availableSpace[1])
                    .append("/")
                    .append(totalSpace[0])
                    .append(totalSpace[1]);
            return builder.toString();
        }
        return "SD CARD 已删除";
    }

    /**
     * Maps the numeric crash type to a label, for example 4 gives "ANR". Any value without a case
     * keeps the initial empty string.
     */
    public static String getCrashTypeName(int type) {
        String crashTypeName = "";
        switch (type) {
            case 0:
                crashTypeName = "Java crash";
                break;
            case 1:
                crashTypeName = "Java caught exception";
                break;
            case 2:
                crashTypeName = "Native crash";
                break;
            case 3:
                crashTypeName = "Unity crash";
                break;
            case 4:
                crashTypeName = "ANR";
                break;
            case 5:
                crashTypeName = "Cocos JS error";
                break;
            case 6:
                crashTypeName = "Cocos Lua error";
                break;
        }
        return crashTypeName;
    }

    /**
     * Plain mutable name/value pair. Neither field is checked, and each renders through string
     * concatenation.
     */
    public static class LogEntry {
        public String name;
        public String value;

        public LogEntry(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
