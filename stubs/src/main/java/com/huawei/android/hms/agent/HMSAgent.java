// Stand-in for the HMS agent (not served, Huawei repository only): there is no HMS core here, so
// connecting and each push request answer the HMS "no HMS core" result code at once.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** The HMS result code for "no HMS core on this device". */
    public static final int NO_HMS_CORE = -1005;

    public static boolean init(Application application) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(NO_HMS_CORE);
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(NO_HMS_CORE);
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            handler.onResult(NO_HMS_CORE);
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            handler.onResult(NO_HMS_CORE);
        }
    }
}
