package com.quavatro.cyvozo.network.diagnose.api;

import java.util.List;

/**
 * 网络诊断配置：ping / traceroute 的目标，http 下载、上传测试与各项间隔。
 */
public class NetworkDiagnoseConfig {
    /**
     * 1 时测 CPU 频率
     */
    public int cpu_freq;
    public List<HttpList> http_download_list;
    public List<HttpList> http_upload_list;
    /**
     * 网卡速率采样间隔（毫秒）
     */
    public int nic_speed_interval;
    /**
     * 两次 ping 的间隔（毫秒）
     */
    public int ping_interval;
    public List<String> ping_list;
    public int ping_times;
    public List<String> trace_route_list;

    /**
     * 一项 http 测试：地址与数据量、时长、速率上限（-1 不限）
     */
    public static class HttpList {
        public long max_data_size;
        public long max_duration;
        public long max_speed;
        public String url;
    }
}
