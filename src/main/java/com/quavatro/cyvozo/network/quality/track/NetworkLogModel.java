/*
 * Holds one request's timings, sizes and identifiers, all as strings. Records are gathered in the
 * NetworkLogManager batch list and serialized there as a list. toString gives a separate org.json
 * rendering that uses the same key names, including the numbered stage keys set by SerializedName.
 */
package com.quavatro.cyvozo.network.quality.track;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable, so instances can also be written with Java serialization. Every field is public
 * and mutable with no checks, so callers fill it in directly.
 */
public class NetworkLogModel implements Serializable {

    /**
     * 客户端请求开始时间 单位为毫秒
     */
    public String reqTime;
    /**
     * 请求协议 http或者https
     */
    public String reqScheme;
    /**
     * 请求HOST
     */
    public String reqHost;
    /**
     * 请求路径
     */
    public String reqPath;
    /**
     * 请求方法
     */
    public String reqMethod;
    /**
     * 请求PARAMS
     */
    public String reqBody;
    /**
     * 请求结束时间 单位为毫秒
     */
    public String respTime;
    /**
     * 响应包大小
     */
    public String respSize;
    /**
     * 请求返回码
     */
    public String respCode;
    /**
     * 请求从开始到结束  单位为毫秒
     */
    public String cost;
    /**
     * 请求响应服务器ip
     */
    public String ip;
    /**
     * HTTP请求的唯一标识ID
     */
    public String exid;
    /**
     * 0 请求耗时  单位为毫秒  total
     */
    @SerializedName("0_total")
    public String total;
    /**
     * 1 任务调度耗时  单位为毫秒   task
     */
    @SerializedName("1_task")
    public String task;
    /**
     * 2 dns解析耗时  单位为毫秒  dns
     */
    @SerializedName("2_dns")
    public String dns;
    /**
     * 3 网络连接耗时 单位为毫秒 connect
     */
    @SerializedName("3_connect")
    public String connect;
    /**
     * 4 读取到第一块数据的耗时 block
     */
    @SerializedName("4_block")
    public String block;
    /**
     * 5 发送请求到收到响应的耗时 单位为毫秒   req
     */
    @SerializedName("5_req")
    public String req;

    /**
     * SSL握手耗时 单位为毫秒
     */
    public String secureConnect;
    /**
     * 发送bytes数目
     */
    public String totalBytesSent;
    /**
     * 收到bytes数目
     */
    public String totalBytesReceived;
    /**
     * 连接是否复用
     */
    public String conReused = "1";
    /**
     * 发送请求的任务开始时间：毫秒
     */
    public String fetchStart;
    /**
     * 执行发送请求到请求结束失败/成功的耗时
     */
    public String reqCost;
    /**
     * 子线程中执行发送请求到请求结束失败/成功的耗时
     */
    public String resCost;
    /**
     * 从子线程请求开始到主线程结束的耗时，包含线程切换的耗时
     */
    public String ucost;

    /**
     * Has no annotation, so its JSON key is the field name; toString writes it between fetchStart
     * and reqCost.
     */
    public String reqStart;

    @Override
    public String toString() {
        // Built fresh on each call, so the text always reflects the current field values.
        JSONObject NetworkLog = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so any field left unset is
            // absent from the output rather than written as null.
            NetworkLog.put("reqTime", reqTime);
            NetworkLog.put("reqScheme", reqScheme);
            NetworkLog.put("reqHost", reqHost);
            NetworkLog.put("reqPath", reqPath);
            NetworkLog.put("reqMethod", reqMethod);
            NetworkLog.put("reqBody", reqBody);
            NetworkLog.put("respTime", respTime);
            NetworkLog.put("respSize", respSize);
            NetworkLog.put("respCode", respCode);
            NetworkLog.put("cost", cost);
            NetworkLog.put("ip", ip);
            NetworkLog.put("exid", exid);
            // These six keys repeat the SerializedName values, so this text and Gson output name
            // the stage timings the same way; for example, total appears as 0_total.
            NetworkLog.put("0_total", total);
            NetworkLog.put("1_task", task);
            NetworkLog.put("2_dns", dns);
            NetworkLog.put("3_connect", connect);
            NetworkLog.put("4_block", block);
            NetworkLog.put("5_req", req);
            NetworkLog.put("secureConnect", secureConnect);
            NetworkLog.put("totalBytesSent", totalBytesSent);
            NetworkLog.put("totalBytesReceived", totalBytesReceived);
            // conReused starts as "1", so it is present even when no caller sets it.
            NetworkLog.put("conReused", conReused);
            NetworkLog.put("fetchStart", fetchStart);
            NetworkLog.put("reqStart", reqStart);
            NetworkLog.put("reqCost", reqCost);
            NetworkLog.put("resCost", resCost);
            NetworkLog.put("ucost", ucost);
        } catch (Exception e) {
            // Fields put before a failure stay in the object, and the partial JSON is still
            // returned below.
            e.printStackTrace();
        }
        return NetworkLog.toString();
    }
}
