// Stand-in for the JVerification SDK (not served): click callback of a custom view on the
// one-tap login page.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
