package com.quavatro.cyvozo.ikdnsoptimize.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The DNS configuration the server gives: whether the optimisation is on, the refresh interval
 * (seconds), the gap (ms) a faster IP must beat the current one by, and the hosts with their IPs.
 */
public class DnsConfigInfo implements Serializable {
    public boolean httpdns_switch;
    public int httpdns_refresh_timeout;
    public int httpdns_buffer;
    public ArrayList<DnsNameIpsInfo> httpdns_hostnames;
}
