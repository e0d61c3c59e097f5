// Stand-in for the HMS agent's EnableReceiveNotifyMsgHandler (not served): the result code of a push request.
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
