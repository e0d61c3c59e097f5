// Stand-in for the Alipay SDK's PayTask (the SDK is not served from Maven Central). The payment
// client never answers here: pay() returns the SDK's "user cancelled" result, so nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={};result={}";
    }
}
