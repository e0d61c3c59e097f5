// Stand-in for the Zego live-room SDK (com.zego.zegoliveroom / com.zego.zegoavkit2, closed vendor engine). See ZegoLiveRoom.
package com.zego.zegoavkit2.error;

/** Error codes the stand-in engine answers with, and the SDK's classification helpers. */
public final class ZegoError {
    public static final int kOk = 0;
    public static final int kNotInitError = 10000101;
    public static final int kNotLoginError = 10000105;
    public static final int kDNSResolveError = 52000101;
    public static final int kMediaServerNetWorkError = 52001105;
    public static final int kMediaServerStreamNotExist = 12301011;
    public static final int kLoginNetworkError = 10001001;

    private ZegoError() {
    }

    public static boolean isNotLoginError(int error) {
        return error == kNotLoginError;
    }

    public static boolean isDNSResolveError(int error) {
        return error == kDNSResolveError;
    }

    public static boolean isMediaServerNetWorkError(int error) {
        return error == kMediaServerNetWorkError;
    }
}
