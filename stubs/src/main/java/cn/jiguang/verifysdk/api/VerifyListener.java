// Stand-in for the JVerification SDK (not served): the one-tap login result callback.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
