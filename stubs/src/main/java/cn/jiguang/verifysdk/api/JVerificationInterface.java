// Stand-in for the JVerification one-tap phone login SDK (not served): one-tap login is never
// available here, and an attempt answers "not signed in".
package cn.jiguang.verifysdk.api;

import android.content.Context;

public final class JVerificationInterface {

    /** The code a failed token fetch reports. */
    public static final int CODE_LOGIN_FAILED = 6001;

    private JVerificationInterface() {
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        listener.onResult(CODE_LOGIN_FAILED, "not signed in", "");
    }

    public static void dismissLoginAuthActivity() {
    }
}
