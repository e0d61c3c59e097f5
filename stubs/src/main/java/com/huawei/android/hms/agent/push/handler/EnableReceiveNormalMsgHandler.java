// Stand-in for the HMS agent's EnableReceiveNormalMsgHandler (not served): the result code of a push request.
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNormalMsgHandler {
    void onResult(int rst);
}
