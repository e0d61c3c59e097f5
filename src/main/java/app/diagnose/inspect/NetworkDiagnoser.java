/*
 * Runs a network diagnosis configured by a JSON string: start parses the config, creates the
 * inspector, writes device and network details to the output, then launches NIC, ping, CPU and
 * download checks. Inspector callbacks go through ResultCollector, whose completed items reach
 * CompletionObserver, which forwards them to the output and counts down pendingCount. Traceroute
 * starts once, either when that count reaches zero or when a 10-second timer fires first, with
 * traceRouteStarted deciding which one wins; it runs on a shared executor and ends by calling
 * stop, which sends the inspector's final result to onComplete. setOutput has to be called before
 * start, because log writes to output directly.
 */
package app.diagnose.inspect;

import android.content.Context;
import android.os.Build;

import com.wellara.inkenetinspector.InkeNetInspector;
import com.quavatro.cyvozo.network.diagnose.api.NetworkDiagnoseConfig;
import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import app.util2.DeviceInfo;
import app.platform.base.module.device.PhoneInfo;
import app.global.thread.ThreadUtils;
import app.context.AppContext;
import app.util3.CollectionUtils;
import app.core.lib.base.common.thread.ExecutorProvider;
import app.util3.StringUtils;
import app.version.AppVersion;
import app.diagnose.callback.DiagnoseController;
import app.diagnose.callback.DiagnoseOutput;
import app.diagnose.util.InspectorActions;
import lib.core.base.network.state.info.NetworkInfo2;
import app.json.JsonUtils;
import app.login.LoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络诊断：收集环境信息，依次执行网卡、Ping、CPU、下载检测与路由追踪。
 */
public class NetworkDiagnoser implements DiagnoseController {
    //检测输出
    public DiagnoseOutput output;
    // 检测任务调度
    public ScheduledExecutorService scheduler;
    // 网络检测对象
    public InkeNetInspector inspector;
    // 上下文
    public Context context;
    // LDNetTraceRoute检测后的结果输出
    public LogObservable logStream;
    // 检测结果收集
    public ResultCollector collector;
    // 检测结果监听：检测库只弱引用它
    public InkeNetInspector.InspectListener listener;
    // 等待接收Ping输出结果的个数
    public AtomicInteger pendingPings;
    //等待接收总数：中间过程会累加
    public AtomicInteger pendingCount;
    // traceroute是否已开始
    private AtomicBoolean traceRouteStarted;
    // 检测任务
    public NetworkDiagnoseConfig config;

    @Override
    public void start(String json) {
        // The context is set before collectEnvironmentInfo, which needs it for the app version,
        // the network type and the WiFi queries.
        this.context = AppContext.getContext();
        config = JsonUtils.fromJson(json, NetworkDiagnoseConfig.class);
        // Environment details are logged even if creation fails, so the error message comes after
        // the device information.
        boolean res = createInspector();
        collectEnvironmentInfo();
        if (!res) {
            // On failure no check or traceroute runs and stop is never reached, so the output gets
            // no onComplete for this run.
            output.onError("InkeNetInspector创建失败");
        } else {
            // 1. NIC检测，开始
            startPings();
        }
    }

    @Override
    public void setOutput(DiagnoseOutput output) {
        this.output = output;
    }

    /**
     * 检测资源回收
     */
    public final void stop() {
        // Running checks are halted first; the final report is then taken from stopInspector
        // below.
        if (inspector != null) {
            InspectorActions.stop(inspector);
        }
        if (output != null) {
            if (inspector != null) {
                // The report is read on the calling thread and delivered on the UI thread; the
                // inner null check skips delivery if release cleared output in the meantime.
                final String result = inspector.stopInspector();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (output != null) {
                            output.onComplete(result);
                        }
                    }
                });
                // Clearing the field makes a later stop or release skip the inspector calls.
                inspector = null;
            }
        }

        if (collector != null) {
            // Observers are removed so that late results are neither printed nor able to count
            // pendingCount down again.
            collector.deleteObservers();
        }

        if (logStream != null) {
            logStream.deleteObservers();
        }
    }

    /**
     * 创建检测实例
     */
    public final boolean createInspector() {
        // The library is enabled before the inspector is constructed.
        InkeNetInspector.setLibraryEnable(true);
        try {
            // If the constructor throws, the method returns false and collector and listener stay
            // unset.
            inspector = new InkeNetInspector();
        } catch (Exception e) {
            return false;
        }

        // 创建结果收集器
        collector = new ResultCollector();

        // 注册监听
        inspector.setListener(listener = new InkeNetInspector.InspectListener() {
            // callerData is ignored. Every result of every type is handed to dispatch, which is
            // synchronized on the collector, so concurrent callbacks are handled one at a time.
            @Override
            public void onInspectResult(String result, InkeNetInspector.InkeInspectorType type, boolean finish, InkeNetInspector inkeNetInspector, Object callerData) {
                //result 每项检测的结果，type,每项检测的类型, finish 每项检测是否完成, inkeNetInspector 检测类的实例
                collector.dispatch(result, type, finish);
            }
        }, new Object());

        // true means inspector, collector and listener are all set, which startPings relies on.
        return true;
    }

    /**
     * 收集当前设备网络环境信息并显示
     */
    public final void collectEnvironmentInfo() {
        // 显示应用版本，当前用户ID，测试时间，机器型号，系统版本
        log("开始诊断...");
        // Date and time are formatted with a 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        log("诊断时间:" + df.format(new Date()));
        log("应用版本:" + AppVersion.getVersionName(context));
        log("用户ID:" + LoginManager.getInstance().getUid());
        log("机器类型:" + Build.MANUFACTURER + ":" + Build.BRAND + ":" + Build.MODEL);
        log("系统版本:" + Build.VERSION.RELEASE);
        log("机器ID:" + PhoneInfo.deviceId);
        log("运营商:" + PhoneInfo.carrier);
        log("ISOCountryCode:" + PhoneInfo.countryCode);
        log("MobileCountryCode:" + PhoneInfo.mobileCountryCode);
        log("MobileNetworkCode:" + PhoneInfo.mobileNetCode);

        // An empty line separates device details from network details.
        log("");
        // 显示当前联网信息：是否联网、联网类型
        boolean isNetworkConnected = NetworkInfo2.isNetworkConnected();
        if (isNetworkConnected) {
            log("当前是否联网:已联网");
        } else {
            log("当前是否联网:未联网");
        }
        String netType = NetworkInfo2.getNetworkType(context);
        log("当前联网类型:" + netType);
        // 获取联网信息：本地ip,本地网关，本地dns
        String localIp = null, localGateway = null, dns1 = null, dns2 = null;
        if (isNetworkConnected) {
            // A gateway is looked up only on WIFI; other network types leave localGateway null, so
            // the gateway line is skipped.
            if ("WIFI".equals(netType)) {
                localIp = NetworkInfo2.getWifiIp(context);
                localGateway = NetworkInfo2.getWifiGateway(context);
            } else {
                localIp = NetworkInfo2.getLocalIp();
            }
            log("本地IP:" + localIp);
        } else {
            // When offline, fixed placeholder addresses are printed instead of being queried.
            log("本地IP:127.0.0.1");
        }

        if (localGateway != null) {
            log("本地网关:" + localGateway);
        }

        if (isNetworkConnected) {
            // DNS servers are queried only while connected.
            dns1 = NetworkInfo2.getDns("dns1");
            dns2 = NetworkInfo2.getDns("dns2");
            log("本地DNS:" + dns1 + "," + dns2);
        } else {
            log("本地DNS:0.0.0.0,0.0.0.0");
        }

        log("");
    }

    /**
     * 开始网卡、Ping及CPU检测，10秒后若仍有未完成项则强制进入路由追踪
     */
    public final void startPings() {
        // Each run gets a fresh flag, so a traceroute from an earlier run cannot block this one.
        traceRouteStarted = new AtomicBoolean(false);
        // 注册监听
        new CompletionObserver(collector);
        // 10秒后若仍有待结果项，输出已收集的结果并开始traceroute
        scheduler = Executors.newScheduledThreadPool(2);
        // After 10 seconds, a count of zero means every item already finished and
        // traceroute has already been started. Otherwise observers are removed first, so
        // late results cannot bring the count to zero and start traceroute a second time.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // A count of zero means the observer has already started traceroute; a failed
                // compareAndSet means someone else has. Only the caller that moves the flag from
                // false to true goes on.
                if (pendingCount.get() == 0 || !traceRouteStarted.compareAndSet(false, true)) {
                    return;
                }

                // 移除观察者，输出已收集的部分结果
                collector.deleteObservers();
                if (collector != null) {
                    // dispatch is synchronized on this same collector, so while partial results
                    // are flushed no new result can be appended.
                    synchronized (collector) {
                    // ping
                    for (Map.Entry<String, String> entry : collector.pingResults.entrySet()) {
                        // ping 检测(完成超时)
                        postToOutput("Ping域名" + entry.getKey() + "(完成超时)：\n" + entry.getValue());
                    }
                    // Flushed entries are cleared so they are not reported a second time.
                    collector.pingResults.clear();
                    // nic
                    if (!StringUtils.isEmpty(collector.nicOutput.toString())) {
                        postToOutput("网卡检测(完成超时)：" + collector.nicOutput.toString());
                    }
                    // cpu
                    if (!StringUtils.isEmpty(collector.cpuOutput.toString())) {
                        // The CPU buffer is non-empty here only if the check had reported partial
                        // lines but had not finished.
                        postToOutput("CPU检测(完成超时):" + collector.cpuOutput.toString());
                    }

                    // download
                    for (Map.Entry<String, String> entry : collector.downloadResults.entrySet()) {
                        postToOutput("下载检测" + entry.getKey() + "(完成超时):\n" + entry.getValue());
                    }
                    // Download entries still present never got their completion callback.
                    collector.downloadResults.clear();
                    }
                }

                // traceroute，开始
                startTraceRoute();
            }
        }, 10, TimeUnit.SECONDS);

        // 待结果项
        pendingCount = new AtomicInteger(0);
        // 网卡(不包含在统计中)
        InspectorActions.startNicSpeedMonitor(inspector);
        // ping
        if (!CollectionUtils.isEmpty(config.ping_list) && config.ping_times > 0) {
            // pendingPings counts only ping domains, while pendingCount also counts downloads and
            // the CPU check. Example: two domains plus cpu_freq 1 gives 3; when the last ping
            // completes, one configured download raises it again before that ping's decrement, and
            // the three remaining completions bring it to 0.
            pendingPings = new AtomicInteger(config.ping_list.size());
            pendingCount.addAndGet(config.ping_list.size());
            // The inspector is given a copy, so the config's list is never passed on.
            List<String> pingList = new ArrayList<>(config.ping_list);
            InspectorActions.pingAll(inspector, pingList, config.ping_times, config.ping_interval);
        } else if (!CollectionUtils.isEmpty(config.http_download_list)) {
            for (NetworkDiagnoseConfig.HttpList httpList : config.http_download_list) {
                pendingCount.getAndIncrement();
                InspectorActions.startHttpDownload(inspector, httpList);
            }
        }

        // cpu
        if (config.cpu_freq == 1) {
            // Only the value 1 turns on the CPU check.
            pendingCount.getAndIncrement();
            InspectorActions.measureCpuFreq(inspector);
        }

        // If nothing was counted, because only the NIC monitor runs, traceroute starts at once;
        // setting the flag also makes the timer task return.
        if (pendingCount.get() == 0 && traceRouteStarted.compareAndSet(false, true)) {
            startTraceRoute();
        }
    }

    /**
     * 路由追踪检测
     */
    public final void startTraceRoute() {
        // Each traceroute gets a new observable, and LogObserver forwards every line emitted on it
        // to postToOutput.
        logStream = new LogObservable();
        new LogObserver(logStream);
        ExecutorProvider.get().submit(new Runnable() {
            @Override
            public void run() {
                // This runs on an executor thread, so the traced hosts are handled one after
                // another, in list order.
                LDNetTraceRoute traceRoute = LDNetTraceRoute.getInstance();
                TraceRouteListener dispatcher = new TraceRouteListener();
                traceRoute.initListenter(dispatcher);
                traceRoute.isCTrace = true;
                postToOutput("Traceroute检测开始:");
                if (config.trace_route_list != null) {
                    for (String url : config.trace_route_list) {
                        // If release has cleared the output, the loop returns early and stop is
                        // not called.
                        if (output == null) {
                            return;
                        }
                        postToOutput("\n检查路径:" + url + "\n");
                        traceRoute.startTraceRoute(url);
                    }
                }

                // Traceroute，结束
                stop();
            }
        });
    }

    /**
     * The message is posted to the UI thread; output is checked inside run because release may
     * clear it before the task runs.
     */
    public final void postToOutput(final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (output != null) {
                    output.onMessage(message);
                }
            }
        });
    }

    @Override
    public void release() {
        // Observers are removed first so that no further result reaches the output or starts
        // traceroute. After that the checks and the inspector are stopped without delivering the
        // final report, output is cleared, and the scheduler is shut down.
        if (collector != null) {
            collector.deleteObservers();
        }
        if (logStream != null) {
            logStream.deleteObservers();
        }
        if (inspector != null) {
            InspectorActions.stop(inspector);
        }
        if (inspector != null) {
            inspector.stopInspector();
            inspector = null;
        }
        if (output != null) {
            output = null;
        }
        if (scheduler != null) {
            try {
                // shutdownNow cancels the 10-second task if it has not run yet; if it throws, the
                // exception is swallowed and the field keeps its value.
                scheduler.shutdownNow();
                scheduler = null;
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Unlike postToOutput, this writes on the caller's thread and adds a newline to each line.
     */
    public final void log(String content) {
        output.onMessage(content + "\n");
    }

    /**
     * Trace route:结果发布者
     */
    public class LogObservable extends Observable {
        /**
         * Without setChanged, notifyObservers would notify no one.
         */
        public void emit(String message) {
            setChanged();
            notifyObservers(message);
        }
    }

    /**
     * Trace route:结果订阅者
     */
    public class LogObserver implements Observer {

        /**
         * The observer registers itself, so the observable's list is what keeps it reachable.
         */
        public LogObserver(LogObservable logStream) {
            logStream.addObserver(this);
        }

        @Override
        public void update(Observable o, Object arg) {
            // Each argument here is the string given to emit.
            postToOutput(arg.toString());
        }
    }


    /**
     * 诊断结果
     */
    public class ResultCollector extends Observable {

        // 下载检测结果收集
        public final Map<String, String> downloadResults = new HashMap<>();

        // Ping检测结果收集
        public final Map<String, String> pingResults = new HashMap<>();

        // CPU检测结果收集
        public final StringBuilder cpuOutput = new StringBuilder();

        // NetworkInterfaceCard检测结果收集
        public final StringBuilder nicOutput = new StringBuilder();

        /**
         * 消息分发
         *
         * @param message  message.
         * @param type     type.
         * @param complete 该项检测是否完成.
         */
        public synchronized void dispatch(String message, InkeNetInspector.InkeInspectorType type, boolean complete) {
            // NICSpeed, MaxValue, HttpUpload and TraceRoute results are dropped, so only CPU, ping
            // and download results are collected or counted.
            switch (type) {
                case NICSpeed:
                case MaxValue:
                case HttpUpload:
                case TraceRoute:
                    break;
                case CpuFreq:
                    handleCpu(message, complete);
                    break;
                case Ping:
                    handlePing(message, complete);
                    break;
                case HttpDownload:
                    handleHttpDownload(message, complete);
                    break;
                default:
                    // A type that is not listed throws back into the inspector's callback.
                    throw new AssertionError();
            }
        }

        /**
         * 负责ping结果收集
         * {@link InkeNetInspector.InkeInspectorType#Ping}
         *
         * @param message  message.
         * @param complete 该域名检测是否完成.
         */
        public final void handlePing(String message, boolean complete) {

            // A completion message ends one domain. The domain is cut from after "ping " up to
            // "("; if that cut throws, for example because "(" is missing, the text up to "
            // result" is used instead.
            if (complete) { // output ping test over.
                String domain;
                try {
                    domain = message.substring(message.indexOf("ping ") + 4,
                            message.indexOf("("));
                } catch (Exception e) {
                    domain = message.substring(message.indexOf("ping ") + 4,
                            message.indexOf(" result"));
                }
                // Partial lines gathered for this domain are placed before the final message, and
                // the entry is removed so the timer flush cannot print it again.
                String appendMessage = ((pingResults.get(domain) == null) ? "" : pingResults.get(domain)) + message;
                appendMessage += "\nPing域名:" + domain + "完成\n\n";
                pingResults.remove(domain);
                // 对于剩余需要等待的检测，这里做一个递减操作
                // 当前Ping域名已完成
                pendingPings.getAndDecrement();
                // With pings configured, downloads begin only after every ping domain completes. pendingCount grows for
                // each download before this ping's completion is notified, so the count cannot
                // reach zero in between.
                if (pendingPings.get() == 0) {
                    // 开始http下载测试
                    List<NetworkDiagnoseConfig.HttpList> downloadList = config.http_download_list;
                    if (!CollectionUtils.isEmpty(downloadList)) {
                        for (NetworkDiagnoseConfig.HttpList httpList : downloadList) {
                            // Each download increments pendingCount before notifyObservers below
                            // sends this ping's decrement.
                            pendingCount.getAndIncrement();
                            InspectorActions.startHttpDownload(inspector, httpList);
                        }
                    }
                }
                // Observers are notified after every count change above, so CompletionObserver's
                // decrement comes last.
                setChanged();
                notifyObservers(appendMessage);
            } else {
                // output ping result:ping test at present
                // 例: <bytes> bytes from <host>(<ip>) icmp_seq=3 ttl=62 time=0.310 ms
                // 取 "from " 与 "(" 之间的域名
                String domain = message.substring(message.indexOf("from ") + 4, message.indexOf("("));
                // The first partial line creates the entry; each later line is appended, separated
                // by a newline.
                if (StringUtils.isEmpty(pingResults.get(domain))) {
                    pingResults.put(domain, message + "\n");
                } else {
                    pingResults.put(domain, pingResults.get(domain) + message + "\n");
                }
            }
        }

        /**
         * 负责httpDownload结果收集
         * {@link InkeNetInspector.InkeInspectorType#HttpDownload}
         *
         * @param message  message.
         * @param complete 该下载检测是否完成.
         */
        public final void handleHttpDownload(final String message, boolean complete) {
            // 例: <url> Status:Success HTTP:200 DNS:0.03s Connect:0.03s Download:0.06s Speed:0.14MB/s
            // 取 "<" 与 ">" 之间的地址
            String domain = message.substring(message.indexOf("<") + 1, message.indexOf(">"));
            // A finished download is reported with the lines collected for its address, then
            // removed, and the notification counts down pendingCount.
            if (complete) {
                String appendMessage = downloadResults.get(domain) + message;
                appendMessage += "\n下载:" + domain + "完成\n\n";
                downloadResults.remove(domain);
                setChanged();
                notifyObservers(appendMessage);
            } else {
                // Partial lines are grouped by the address found between "<" and ">".
                if (StringUtils.isEmpty(downloadResults.get(domain))) {
                    downloadResults.put(domain, message + "\n");
                } else {
                    downloadResults.put(domain, downloadResults.get(domain) + message + "\n");
                }
            }
        }

        /**
         * 负责cpu结果收集
         * {@link InkeNetInspector.InkeInspectorType#CpuFreq}
         *
         * @param message  message.
         * @param complete cpu检测是否完成.
         */
        public final void handleCpu(final String message, boolean complete) {
            // On completion the buffer is reported and emptied, so the timer's flush sees nothing
            // left for CPU.
            if (complete) {
                cpuOutput.append(message);
                String appendMessage = cpuOutput.toString() + "\ncpu检测结束\n\n";
                cpuOutput.delete(0, cpuOutput.length());
                setChanged();
                notifyObservers(appendMessage);
            } else {
                // Partial CPU lines are kept until completion or until the timer flush.
                cpuOutput.append(message).append("\n");
            }
        }
    }

    public class TraceRouteListener implements LDNetTraceRoute.LDNetTraceRouteListener {

        @Override
        public void OnNetTraceUpdated(String logInfo) {
            // Null lines are skipped.
            if (logInfo == null) {
                return;
            }
            // Only lines containing "ms" or "***" get a trailing newline.
            if (logInfo.contains("ms") || logInfo.contains("***")) {
                logInfo = logInfo + "\n";
            }
            // logStream is set by startTraceRoute before this listener is created, so it is not
            // null here.
            logStream.emit(logInfo);
        }

        /**
         * Nothing happens on finish; the traceroute ends when the loop in startTraceRoute returns
         * and calls stop.
         */
        @Override
        public void OnNetTraceFinished() {
        }
    }

    public class CompletionObserver implements Observer {

        /**
         * The observer registers itself with the collector, which then holds the only reference to
         * it.
         */
        public CompletionObserver(ResultCollector collector) {
            collector.addObserver(this);
        }

        @Override
        public void update(Observable o, Object arg) {
            // 输出结果
            postToOutput(arg.toString());
            // 待结果项减一，全部完成后开始traceroute
            int remaining = pendingCount.decrementAndGet();
            // start traceroute
            if (remaining == 0 && traceRouteStarted.compareAndSet(false, true)) {
                // Only the notification that brings the count to zero and wins the flag starts
                // traceroute, so a timer that already fired cannot lead to a second run.
                startTraceRoute();
            }
        }
    }
}
