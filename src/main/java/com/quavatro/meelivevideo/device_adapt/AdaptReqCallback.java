package com.quavatro.meelivevideo.device_adapt;

/**
 * Answer of loading the device adaptation config: the code and the config (or the reason).
 */
public interface AdaptReqCallback {
    void onAdaptReqSuccess(int code, String info);

    void onAdaptReqFailure(int code, String info);
}
