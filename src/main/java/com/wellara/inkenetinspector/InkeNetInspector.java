/*
 * Drives a native network-diagnostics instance through the handle it creates at construction,
 * running CPU frequency, ping, HTTP download and NIC speed checks. Pings and result delivery go
 * through the instance's cached pool, CPU measurement through a new thread, and tracking data
 * through a static pool shared by all instances. Results reach the weakly held listener only
 * through transferUIDisplayInfo, and only after setListener. stopInspector must come last: it
 * collects the final result, shuts the pool and releases the handle, after which pingAsync returns
 * Error and results are dropped. The @Keep members keep their names under shrinking.
 */
package com.wellara.inkenetinspector;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import app.traffic.TrafficMonitor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class InkeNetInspector {
    /**
     * 检测结果回调接口
     */
    public interface InspectListener {
        /**
         * @param inspectorOut         : 本次检测结果
         * @param inspectorType        : 本次回调的检测项
         * @param isImportant          : 本次回调的结果是否重要
         * @param inspector            : 本次回调的检测项归属者
         * @param monitorCameraObject: 调用方设置的专有数据
         */
        void onInspectResult(String inspectorOut, InkeInspectorType inspectorType, boolean isImportant,
                             InkeNetInspector inspector, Object monitorCameraObject);
    }

    /**
     * 返回码
     */
    public enum InkeInspectorCode {
        OK,
        Error,
        LibraryDisabled,
        InstanceReferenceInvalid,
        MaxValue
    }

    /**
     * 检测类型
     */
    public enum InkeInspectorType {
        CpuFreq,
        Ping,
        TraceRoute,
        HttpUpload,
        HttpDownload,
        NICSpeed,
        MetricBandwidth,
        MaxValue
    }

    /**
     * 执行线程池
     */
    public static ExecutorService trackingExecutor = null;

    /**
     * 弱引用关注的对象
     */
    public WeakReference<InspectListener> listenerRef = null;
    /**
     * Held weakly like the listener, so the callback gets null for it once it has been collected.
     */
    public WeakReference<Object> userDataRef = null;

    /**
     * 本对象在JNI中被寄生的实例
     */
    public long nativeHandle = 0L;

    /**
     * 本地的网卡监控器
     */
    public TrafficMonitor nicMonitor = new TrafficMonitor();

    /**
     * 普通的线程池
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    // ---------------------------------- native function ----------------------------------

    /**
     * 开启或者关闭本检测库
     *
     * @param controller 开启标识
     */
    public static native void setLibraryEnable(boolean controller);

    /**
     * 获取库的版本号
     *
     * @return 版本字符串
     */
    public static native String libraryVersion();

    /**
     * Its result is the handle that each instance native below takes as its first argument.
     */
    private native long createNativeInstance();

    private native void releaseNativeInstance(long jniPointer);

    private native String quitWithResult(long jniPointer);

    private native InkeInspectorCode startNICSpeedMonitor(long jniPointer);

    private native InkeInspectorCode stopNICSpeedMonitor(long jniPointer);

    private native InkeInspectorCode calculateCpuFreq(long jniPointer);

    private native InkeInspectorCode ping(long jniPointer, String host, int packets, int packageSize);

    private native InkeInspectorCode traceRoute(long jniPointer, String url);

    private native InkeInspectorCode httpUpload(long jniPointer, String url, int connTimeoutMs,
                                                int uploadTimeoutMs, int maxUploadSize);

    private native InkeInspectorCode httpDownload(long jniPointer, String url, int connTimeoutMs,
                                                  int downloadTimeoutMs, int maxDownloadSize);

    private native InkeInspectorCode metricBasicBandwidth(long jniPointer, String host);

    //------------------------------------- Java code --------------------------------------

    static {
        // Runs once on class initialization, before any native method can be called. A missing
        // library throws UnsatisfiedLinkError here.
        System.loadLibrary("c++_shared");
        System.loadLibrary("CommonSDKModule");
        System.loadLibrary("InkeNetInspector");
        // Shared by every instance for transferTrackingData and never shut down by stopInspector.
        trackingExecutor = Executors.newCachedThreadPool();
    }

    /**
     * 构造方法
     */
    public InkeNetInspector() throws Exception {
        // Field initializers run before this line, so executor is never null here. Only a handle
        // of at most 1000000 fails the check.
        nativeHandle = createNativeInstance();
        if (nativeHandle <= 1000000 || null == executor) {
            throw new Exception("create instance failed");
        }
    }

    /**
     * 设置监听
     *
     * @param inspectorListener     检测结果监听器
     * @param monitorCameraObject 调用方专有数据，回调时原样传回
     * @return 操作码
     */
    @SuppressWarnings({"UnusedReturnValue"})
    public synchronized InkeInspectorCode setListener(InspectListener inspectorListener,
                                                      Object monitorCameraObject) {
        // Only weak references are kept. The caller must hold the listener strongly, or callbacks
        // silently stop once it is collected. A null listener means no callbacks are delivered.
        listenerRef = new WeakReference<>(inspectorListener);
        userDataRef = new WeakReference<>(monitorCameraObject);
        return InkeInspectorCode.OK;
    }

    /**
     * 开始网卡速度监控
     *
     * @return 操作码
     */
    @SuppressWarnings({"UnusedReturnValue"})
    public synchronized InkeInspectorCode startNicSpeedMonitor() {
        return startNICSpeedMonitor(nativeHandle);
    }

    /**
     * 停止所有监控项并返回检测到的信息，同时释放本地实例
     *
     * @return 检测结果字符串
     */
    @SuppressWarnings({"UnusedReturnValue"})
    public synchronized String stopInspector() {
        // Collected first, while the handle is still valid.
        String cacheJsonString = quitWithResult(nativeHandle);
        if (null != executor) {
            executor.shutdown();
            try {
                // Waits up to 365 ms for queued pings and callbacks, then interrupts running tasks
                // and drops queued ones.
                if (!executor.awaitTermination(365, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }
            // From now on, a null executor makes pingAsync return Error and makes
            // transferUIDisplayInfo drop results.
            executor = null;
        }
        // Released after the pool has been shut down, then zeroed so later handle checks treat the
        // instance as stopped.
        releaseNativeInstance(nativeHandle);
        nativeHandle = 0;
        return cacheJsonString;
    }

    /**
     * 取消NIC监控
     */
    @SuppressWarnings({"UnusedReturnValue"})
    public synchronized InkeInspectorCode stopNicSpeedMonitor() {
        return stopNICSpeedMonitor(nativeHandle);
    }

    /**
     * 测量CPU频率
     */
    @SuppressWarnings({"UnusedReturnValue"})
    public synchronized InkeInspectorCode measureCpuFreqAsync() {
        // Runs on a new thread, not the executor, and reads nativeHandle only when it starts. By
        // then the handle may be 0, and then it does nothing. This method always returns OK.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Priority -2 is slightly more favorable than the default of 0; on this scale,
                // lower values run with higher priority.
                android.os.Process.setThreadPriority(-2);
                // Taking the instance lock waits out any running synchronized call, such as
                // stopInspector releasing the handle.
                synchronized (InkeNetInspector.this) {
                    if (0 != nativeHandle && calculateCpuFreq(nativeHandle) != InkeInspectorCode.OK) {
                        // A failed measurement is reported here as an important CpuFreq result.
                        transferUIDisplayInfo("CPU frequency: N/A", InkeInspectorType.CpuFreq, true);
                    }
                }
            }
        }).start();
        return InkeInspectorCode.OK;
    }

    /**
     * ping测试
     *
     * @param hostUrls   主机地址列表
     * @param packets    传给ping的第一个参数
     * @param bufferSize 传给ping的第二个参数
     * @return 操作码
     */
    @SuppressWarnings({"UnusedReturnValue"})
    public synchronized InkeInspectorCode pingAll(final ArrayList<String> hostUrls,
                                                  final int packets, final int bufferSize) {
        // Sums the ordinals and relies on OK being ordinal 0. For example, three hosts with one
        // Error give 0+0+1 = 1, so the result is Error. An empty list sums to 0 and returns OK.
        int ordinal = 0;
        for (String hostUrl : hostUrls) {
            // Each host is queued even after an earlier one fails.
            ordinal += pingAsync(hostUrl, packets, bufferSize).ordinal();
        }
        return ordinal == InkeInspectorCode.OK.ordinal() ? InkeInspectorCode.OK : InkeInspectorCode.Error;
    }

    /**
     * Synchronized. It checks the handle and executor once, while the queued task reads
     * nativeHandle again when it runs.
     */
    public final synchronized InkeInspectorCode pingAsync(final String hostUrl, final int packets, final int bufferSize) {
        if (0 != nativeHandle && null != executor) {
            executor.execute(new Runnable() {
                String host = hostUrl;
                int count = packets;
                int length = bufferSize;

                @Override
                public void run() {
                    if (ping(nativeHandle, host, count, length) != InkeInspectorCode.OK) {
                        // A failed ping is reported as an important Ping result that names the
                        // host.
                        String error = "ping " + hostUrl + " result: N/A";
                        transferUIDisplayInfo(error, InkeInspectorType.Ping, true);
                    }
                }
            });
            return InkeInspectorCode.OK;
        }
        return InkeInspectorCode.Error;
    }

    /**
     * HTTP下载测试
     *
     * @param url 下载测试的目标url
     * @return 操作码
     */
    @SuppressWarnings({"UnusedReturnValue"})
    public synchronized InkeInspectorCode startHttpDownload(final String url,
                                                            final int connTimeoutMs, final int bufferTimeMs, final int sendLengthInBytes) {
        // There is no handle check here. bufferTimeMs is passed as the download timeout, and
        // sendLengthInBytes as the maximum download size.
        return httpDownload(nativeHandle, url, connTimeoutMs, bufferTimeMs, sendLengthInBytes);
    }

    //----------------------------------- helper -----------------------------------

    public static long handleOf(final InkeNetInspector thiz) {
        // Read without the instance lock; returns 0 once stopInspector has run.
        return thiz.nativeHandle;
    }

    /**
     * Forwards to the private transferUIDisplayInfo, so the same executor and listener conditions
     * apply.
     */
    public static void callTransferUIDisplayInfo(InkeNetInspector thiz, String msg, InkeInspectorType cpuFreq, boolean important) {
        thiz.transferUIDisplayInfo(msg, cpuFreq, important);
    }

    /**
     * Uses the handle passed in, not the instance's own, and skips both the lock and the
     * zero-handle check.
     */
    public static InkeInspectorCode callCalculateCpuFreq(final InkeNetInspector thiz, long nativeHandle) {
        return thiz.calculateCpuFreq(nativeHandle);
    }

    /**
     * Like callCalculateCpuFreq, passes the given handle straight to the native ping.
     */
    public static InkeInspectorCode callPing(InkeNetInspector thiz, long nativeHandle, String host, int packets, int bufferSize) {
        return thiz.ping(nativeHandle, host, packets, bufferSize);
    }

    /**
     * Returns the result of TrafficMonitor.sample(), or -1 when nicMonitor has been set to null.
     * The field is public and starts non-null.
     */
    @Keep
    private int driveNICSpeedMonitor() {
        if (null != nicMonitor) {
            return nicMonitor.sample();
        }
        return -1;
    }

    /**
     * Reports total and mobile transmit and receive rates as four numbers separated by |, in that
     * order, such as 1200|800|0|0. Returns all zeros when nicMonitor is null.
     */
    @Keep
    private String obtainNICSpeed() {
        if (null != nicMonitor) {
            TrafficMonitor.TrafficRate rate = nicMonitor.toReport();
            return String.format("%d|%d|%d|%d", rate.totalTxRate, rate.totalRxRate, rate.mobileTxRate, rate.mobileRxRate);
        }
        return "0|0|0|0";
    }

    /**
     * 通过反射将检测数据交给 LiveTrackers 上报
     *
     * @param tag         分类tag
     * @param trackingData 上报的数据体
     */
    @Keep
    public static void transferTrackingData(String tag, String trackingData) {
        // Drops the call if the pool or either argument is null.
        if (null != trackingExecutor
                && (null != tag && null != trackingData)) {
            trackingExecutor.execute(new Runnable() {
                String tagName = "";
                String contentStr = "";

                // Anonymous classes take no constructor arguments, so init fills the fields and
                // returns the runnable for execute.
                Runnable init(String tag, String content) {
                    tagName = tag;
                    contentStr = content;
                    return this;
                }

                public void run() {
                    // The target is looked up by reflection on every run. Any failure, including
                    // the class being absent, is swallowed, so tracking is best effort.
                    try {
                        @SuppressLint("PrivateApi") Method method = Class
                                .forName("com.quavatro.cyvozo.mechanism.log.LiveTrackers")
                                .getMethod("sendMediaSdkPushResult", String.class, String.class);
                        method.invoke(null, tagName, contentStr);
                    } catch (Exception ignored) {
                    }
                }
            }.init(tag, trackingData));
        }
    }

    /**
     * 通过线程池统一向UI展示
     *
     * @param inspectorOut  本次检测的结果
     * @param inspectorType 本次检测的类型
     * @param isImportant   结果是否重要
     */
    @Keep
    private void transferUIDisplayInfo(String inspectorOut, InkeInspectorType inspectorType,
                                       boolean isImportant) {
        // Nothing is queued before setListener has been called or after stopInspector has nulled
        // the executor.
        if (null != executor && null != listenerRef) {
            executor.execute(new Runnable() {
                String inspectorOut = "";
                InkeInspectorType inspectorType = InkeInspectorType.MaxValue;

                boolean isImportant = false;

                Runnable init(String output, InkeInspectorType inspectorType, boolean importance) {
                    this.inspectorOut = output;
                    this.inspectorType = inspectorType;
                    this.isImportant = importance;
                    return this;
                }

                @Override
                public void run() {
                    // The weak references are read when the task runs, not when it was queued, so
                    // a listener collected in between gets nothing.
                    InspectListener listener = null;
                    if (null != listenerRef) {
                        listener = listenerRef.get();
                    }
                    Object dataObject = null;
                    if (null != userDataRef) {
                        dataObject = userDataRef.get();
                    }
                    if (null != listener) {
                        // Runs on a pool thread, not the UI thread, so listeners must switch
                        // threads themselves before touching views.
                        listener.onInspectResult(inspectorOut, inspectorType, isImportant,
                                InkeNetInspector.this, dataObject);
                    }
                }
            }.init(inspectorOut, inspectorType, isImportant));
        }
    }
}
