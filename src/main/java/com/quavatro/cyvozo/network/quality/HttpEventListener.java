/*
 * Collects per-call OkHttp timing and outcome into a NetworkLogModel and passes it to
 * NetworkLogManager once the call ends or fails. FACTORY creates a fresh listener for every call,
 * so each instance's fields describe exactly one call. Each callback stores System.nanoTime() in
 * its own field and derives phase durations in milliseconds from stamps set earlier, so the
 * results depend on OkHttp firing events in order: callStart, DNS, connect, request headers and
 * body, response headers and body, then callEnd or callFailed. Models for the /log/upload path are
 * measured but not passed on.
 */
package com.quavatro.cyvozo.network.quality;

import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.network.quality.track.NetworkLogManager;
import com.quavatro.cyvozo.network.quality.track.NetworkLogModel;
import com.quavatro.cyvozo.network.quality.utils.XidUtils;
import com.quavatro.cyvozo.tracker.TrackerConfig;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpEventListener extends EventListener {

    /**
     * One counter is shared by every call this factory sees; getAndIncrement gives ids 1, 2, 3 and
     * so on without repeats even when calls are created on several threads.
     */
    public static final Factory FACTORY = new Factory() {
        final AtomicLong nextCallId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextCallId.getAndIncrement();
            // The fetch start is stamped here at listener creation, before callStart fires.
            return new HttpEventListener(callId, call.request().url(), System.nanoTime());
        }
    };

    public static final String TAG = "NetworkQuality";

    /**
     * Three decimal places, used by safeConvertCost.
     */
    public static final String COUNT_3 = "%.3f";

    /**
     * Nanoseconds per millisecond: a nanoTime difference divided by this is in milliseconds, e.g.
     * 2,500,000 ns gives 2.5.
     */
    public static final double UNIT_1000000 = 1000000.0;

    public final long callId;

    /**
     * Each of these stamps holds raw System.nanoTime() set by the matching callback, and stays 0
     * when its event never fires; on a reused connection, for example, no DNS or connect stamps
     * are set.
     */
    public long fetchStartTime;

    public long dnsStartTime;

    public long dnsEndTime;

    public long connectStartTime;

    public long connectEndTime;

    public long connectFailedTime;

    public long secureConnectstartTime;

    public long secureConnectEndTime;

    public long requestHeadersStartTime;

    public long requestHeadersEndTime;

    public long requestBodyStartTime;

    public long requestBodyEndTime;

    public long connectionAcquiredTime;

    public long responseHeadersStartTime;

    public long responseHeadersEndTime;

    public long connectionReleasedTime;

    public long callStartTime;

    public long callEndTime;

    public long callFailedTime;

    public long responseBodyStartTime;

    public long responseBodyEndTime;

    /**
     * Parsed once from the request URL and used for host, path, scheme and the xid query
     * parameter.
     */
    public Uri uri;

    /**
     * Filled in piece by piece by the callbacks; every value is kept as a string.
     */
    public NetworkLogModel networkLogModel;

    /**
     * Set only by connectStart, so it stays false when OkHttp reuses a pooled connection; callEnd
     * and callFailed use it to choose where cost starts.
     */
    public boolean connUnReused;

    //############# 错误码 BEGIN ############
    public static final int REQ_CANCEL_EXCEPTION = 1001;

    /**
     * The failure codes are written into respCode by getExceptionCode in place of an HTTP status.
     */
    public static final int SOCKET_EXCEPTION = 1002;

    public static final int SOCKET_TIMEOUT_EXCEPTION = 1003;

    public static final int UNKNOWN_HOST_EXCEPTION = 1004;

    public static final int PROTOCOL_EXCEPTION = 1005;

    public static final int PORT_UNREACHABLE_EXCEPTION = 1006;

    public static final int NOROUTE_TO_HOST_EXCEPTION = 1007;

    public static final int MALFORMED_URL_EXCEPTION = 1008;

    public static final int HTTP_RETRY_EXCEPTION = 1009;

    public static final int CONNECT_EXCEPTION = 1010;

    public static final int BIND_EXCEPTION = 1011;

    public static final int INVALID_RESPONSE_EXCEPTION = 1012;

    public static final int PERMISSION_DENIED_EXCEPTION = 1013;

    //############# 错误码 END ############

    private String safeConvertCost(long cost) {
        // Converts a nanosecond difference to milliseconds with three decimals, e.g. 12,345,678 ns
        // gives "12.346"; any formatting error yields "0".
        try {
            return String.format(Locale.CHINA, COUNT_3, cost / UNIT_1000000);
        } catch (Exception e) {
            return String.valueOf(0);
        }
    }

    /**
     * Order matters: ConnectException, PortUnreachableException, NoRouteToHostException and
     * BindException all extend SocketException, so they are tested before the SocketException
     * fallback. Other exceptions are matched by case-sensitive substrings of the message, the
     * first match winning; if nothing matches, the message is empty, or the exception is null,
     * respCode keeps whatever it held.
     */
    private void getExceptionCode(IOException ioException) {
        if (ioException instanceof ConnectException) {
            networkLogModel.respCode = String.valueOf(CONNECT_EXCEPTION);
        } else if (ioException instanceof SocketTimeoutException) {
            networkLogModel.respCode = String.valueOf(SOCKET_TIMEOUT_EXCEPTION);
        } else if (ioException instanceof UnknownHostException) {
            networkLogModel.respCode = String.valueOf(UNKNOWN_HOST_EXCEPTION);
        } else if (ioException instanceof ProtocolException) {
            networkLogModel.respCode = String.valueOf(PROTOCOL_EXCEPTION);
        } else if (ioException instanceof PortUnreachableException) {
            networkLogModel.respCode = String.valueOf(PORT_UNREACHABLE_EXCEPTION);
        } else if (ioException instanceof NoRouteToHostException) {
            networkLogModel.respCode = String.valueOf(NOROUTE_TO_HOST_EXCEPTION);
        } else if (ioException instanceof MalformedURLException) {
            networkLogModel.respCode = String.valueOf(MALFORMED_URL_EXCEPTION);
        } else if (ioException instanceof HttpRetryException) {
            networkLogModel.respCode = String.valueOf(HTTP_RETRY_EXCEPTION);
        } else if (ioException instanceof BindException) {
            networkLogModel.respCode = String.valueOf(BIND_EXCEPTION);
        } else if (ioException instanceof SocketException) {
            networkLogModel.respCode = String.valueOf(SOCKET_EXCEPTION);
        } else if (ioException != null) {
            String extraMsg = ioException.getMessage();
            if (!TextUtils.isEmpty(extraMsg) && extraMsg.contains("Canceled")) {
                networkLogModel.respCode = String.valueOf(REQ_CANCEL_EXCEPTION);
            } else if (!TextUtils.isEmpty(extraMsg) && extraMsg.contains("Invalid Response")) {
                networkLogModel.respCode = String.valueOf(INVALID_RESPONSE_EXCEPTION);
            } else if (!TextUtils.isEmpty(extraMsg) && extraMsg.contains("Permission Denied Response")) {
                networkLogModel.respCode = String.valueOf(PERMISSION_DENIED_EXCEPTION);
            }
        }
    }

    /**
     * URL parts are captured at creation so the model has host, path and scheme even if the call
     * fails before any other event.
     */
    public HttpEventListener(long callId, HttpUrl url, long fetchStartTime) {
        this.callId = callId;
        this.fetchStartTime = fetchStartTime;
        networkLogModel = new NetworkLogModel();
        uri = Uri.parse(url.toString());
        initRequest();
    }

    private void initRequest() {
        // Raw nanoTime rather than a wall-clock time, so it is only comparable with other stamps
        // from this process.
        networkLogModel.fetchStart = String.valueOf(fetchStartTime);
        networkLogModel.reqHost = uri.getHost();
        networkLogModel.reqPath = uri.getPath();
        networkLogModel.reqScheme = uri.getScheme();
    }

    /**
     * Does work only for the final callEnd or callFailed events, and only when a tracker config
     * exists and is debuggable; the name match ignores case.
     */
    private void recordEventLog(String functionName) {
        if (functionName.equalsIgnoreCase("callEnd") || functionName.equalsIgnoreCase("callFailed")) {
            TrackerConfig config = Trackers.getInstance().getTrackerConfig();
            if (config != null && config.isDebuggable()) {
                String message = "Network info: " + networkLogModel.toString();
            }
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        callEndTime = System.nanoTime();
        if (connUnReused) {   //建连过
            // dns is set only by dnsEnd, so a lookup that started but never ended falls through to
            // connectStartTime.
            if (!TextUtils.isEmpty(networkLogModel.dns)) {   //dns解析过
                networkLogModel.cost = String.valueOf((callEndTime - dnsStartTime) / UNIT_1000000);
            } else {  //dns未解析过
                networkLogModel.cost = String.valueOf((callEndTime - connectStartTime) / UNIT_1000000);
            }
        } else {
            // 复用连接
            networkLogModel.cost = String.valueOf((callEndTime - requestHeadersStartTime) / UNIT_1000000);
        }
        networkLogModel.ucost = networkLogModel.cost;
        // Unlike the phase fields, total and cost are not passed through safeConvertCost, so they
        // carry the default double text form such as "51.0".
        networkLogModel.total = String.valueOf((callEndTime - callStartTime) / UNIT_1000000);

        recordEventLog("callEnd");

        // Calls to this path are timed like any other, but their model is not handed to
        // NetworkLogManager.
        if (!TextUtils.equals(networkLogModel.reqPath, "/log/upload")) {
            NetworkLogManager.getInstance().addNetworkLogModel(networkLogModel);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioException) {
        super.callFailed(call, ioException);
        getExceptionCode(ioException);
        callFailedTime = System.nanoTime();
        if (connUnReused) {   //建连过
            if (!TextUtils.isEmpty(networkLogModel.dns)) {   //dns解析过
                networkLogModel.cost = String.valueOf((callFailedTime - dnsStartTime) / UNIT_1000000);
            } else {  //dns未解析过
                networkLogModel.cost = String.valueOf((callFailedTime - connectStartTime) / UNIT_1000000);
            }
        } else {
            // 复用连接
            long costStartTime = requestHeadersStartTime != 0 ? requestHeadersStartTime : callStartTime;
            networkLogModel.cost = String.valueOf((callFailedTime - costStartTime) / UNIT_1000000);
        }
        networkLogModel.ucost = networkLogModel.cost;
        networkLogModel.total = String.valueOf((callFailedTime - callStartTime) / UNIT_1000000);
        recordEventLog("callFailed");

        if (!TextUtils.equals(networkLogModel.reqPath, "/log/upload")) {
            NetworkLogManager.getInstance().addNetworkLogModel(networkLogModel);
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // This stamp is the base for task, total and the failure fallback, so it must be set
        // before any other event uses it.
        callStartTime = System.nanoTime();
        networkLogModel.reqMethod = call.request().method();
        recordEventLog("callStart");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // The span includes any TLS handshake, which OkHttp reports between connectStart and
        // connectEnd; a later connect attempt overwrites it.
        connectEndTime = System.nanoTime();
        long cost = connectEndTime - connectStartTime;
        networkLogModel.connect = safeConvertCost(cost);
        recordEventLog("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioException);
        getExceptionCode(ioException);
        connectFailedTime = System.nanoTime();
        long cost = connectFailedTime - connectStartTime;
        networkLogModel.connect = safeConvertCost(cost);
        recordEventLog("connectFailed");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStartTime = System.nanoTime();
        if (TextUtils.isEmpty(networkLogModel.task)) {
            long cost = connectStartTime - callStartTime;
            networkLogModel.task = safeConvertCost(cost);
        }
        connUnReused = true;
        networkLogModel.conReused = "0";
        recordEventLog("connectStart");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        connectionAcquiredTime = System.nanoTime();
        try {
            networkLogModel.ip =
                    ((InetSocketAddress) connection.socket().getRemoteSocketAddress()).getAddress().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordEventLog("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        connectionReleasedTime = System.nanoTime();
        recordEventLog("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Setting dns also tells callEnd and callFailed that DNS ran, so their cost is measured
        // from dnsStartTime.
        dnsEndTime = System.nanoTime();
        long cost = dnsEndTime - dnsStartTime;
        networkLogModel.dns = safeConvertCost(cost);
        recordEventLog("dnsEnd");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        dnsStartTime = System.nanoTime();
        // Task is the time from callStart to the DNS lookup start.
        long cost = dnsStartTime - callStartTime;
        networkLogModel.task = safeConvertCost(cost);
        recordEventLog("dnsStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        requestBodyEndTime = System.nanoTime();
        // reqCost covers sending both headers and body, e.g. headers start at 10 ms and body ends
        // at 12 ms gives "2.000".
        long cost = requestBodyEndTime - requestHeadersStartTime;   //此处是headerStart计时
        networkLogModel.reqCost = safeConvertCost(cost);
        networkLogModel.totalBytesSent = String.valueOf(byteCount);
        recordEventLog("requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        requestBodyStartTime = System.nanoTime();
        recordEventLog("requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // Only stamped; no duration is derived from this event.
        requestHeadersEndTime = System.nanoTime();
        recordEventLog("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        requestHeadersStartTime = System.nanoTime();
        // Block is the gap between finishing connection setup and starting to send headers, so it
        // is computed only for new connections.
        if (connUnReused) {
            long cost = requestHeadersStartTime - connectEndTime;
            networkLogModel.block = safeConvertCost(cost);
        }
        // Fallback for reused connections, where neither dnsStart nor connectStart ran to set
        // task.
        if (TextUtils.isEmpty(networkLogModel.task)) {
            long cost = requestHeadersStartTime - callStartTime;
            networkLogModel.task = safeConvertCost(cost);
        }
        networkLogModel.reqStart = String.valueOf(requestHeadersStartTime);
        recordEventLog("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        responseBodyEndTime = System.nanoTime();
        // resCost spans from response headers start to body end; req spans from request headers
        // start to body end, e.g. 10 ms to 40 ms gives "30.000".
        long cost = responseBodyEndTime - responseHeadersStartTime;   //此处统计的是responseHeader时长
        networkLogModel.resCost = safeConvertCost(cost);
        cost = responseBodyEndTime - requestHeadersStartTime;
        networkLogModel.req = safeConvertCost(cost);
        networkLogModel.totalBytesReceived = String.valueOf(byteCount);
        recordEventLog("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        responseBodyStartTime = System.nanoTime();
        recordEventLog("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        responseHeadersEndTime = System.nanoTime();
        // These two are wall-clock milliseconds reported by OkHttp, unlike the nanoTime stamps
        // kept elsewhere.
        long reqTime = response.sentRequestAtMillis();
        long respTime = response.receivedResponseAtMillis();
        networkLogModel.reqTime = String.valueOf(reqTime);
        networkLogModel.respTime = String.valueOf(respTime);
        networkLogModel.respCode = String.valueOf(response.code());
        Headers headers = response.headers();
        if (headers != null) {
            // Header text as sent; get returns null when Content-Length is absent, e.g. for
            // chunked responses.
            networkLogModel.respSize = headers.get("Content-Length");
        } else {
            networkLogModel.respSize = "";
        }

        try {
            // The exid is built from path, user id (empty without a config), the xid query
            // parameter and the send time; any exception is printed and leaves exid unset.
            TrackerConfig config = Trackers.getInstance().getTrackerConfig();
            String userId = config != null ? config.getUid() : "";
            String qid = uri.getQueryParameter("xid");
            networkLogModel.exid = XidUtils.genXid(uri.getPath(), userId, qid, String.valueOf(reqTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordEventLog("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        // Only stamped; responseBodyEnd reads it to compute resCost.
        responseHeadersStartTime = System.nanoTime();
        recordEventLog("responseHeadersStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        secureConnectEndTime = System.nanoTime();
        // Measures the TLS handshake alone, which also counts inside the connect duration.
        long cost = secureConnectEndTime - secureConnectstartTime;
        networkLogModel.secureConnect = safeConvertCost(cost);
        recordEventLog("secureConnectEnd");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // Only stamped here; secureConnectEnd subtracts it to get the handshake time.
        secureConnectstartTime = System.nanoTime();
        recordEventLog("secureConnectStart");
    }
}
