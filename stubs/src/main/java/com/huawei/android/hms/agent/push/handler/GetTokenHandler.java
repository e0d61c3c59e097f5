// Stand-in for the HMS agent's GetTokenHandler (not served): the result code of a push request.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
