// Stand-in for the LDNetDiagnoService network-diagnosis library (open source, never published to a registry):
// the carrier name from the telephony service.
package com.netease.LDNetDiagnoUtils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class LDNetUtil {
    /** The SIM operator's name, else the network operator's, else "" (no SIM or no telephony). */
    public static String getMobileOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String name = tm.getSimOperatorName();
        if (name == null || name.isEmpty()) {
            name = tm.getNetworkOperatorName();
        }
        return name == null ? "" : name;
    }
}
