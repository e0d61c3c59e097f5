package com.quavatro.cyvozo.ikdnsoptimize.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One host of the DNS configuration and the IPs it may be reached on.
 */
public class DnsNameIpsInfo implements Serializable {
    public String hostname;
    public ArrayList<String> ip;
}
