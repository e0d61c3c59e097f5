// Stand-in for the HMS agent's ConnectHandler (not served): the result code of a connect.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
