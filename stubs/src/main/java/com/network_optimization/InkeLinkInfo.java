// Stand-in for the network optimization SDK's link result (com.network_optimization, not served).
package com.network_optimization;

public class InkeLinkInfo {
    public int optimalLevel;
    public String optimalIp = "";
    public int optimalPort;
    public String pingDebugInfo = "<off>";
}
