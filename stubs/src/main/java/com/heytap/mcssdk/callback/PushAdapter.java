// Stand-in for the OPPO push SDK's PushAdapter (not served): the SDK's callbacks, empty.
package com.heytap.mcssdk.callback;

public class PushAdapter {
    public void onRegister(int responseCode, String registerId) {
    }

    public void onUnRegister(int responseCode) {
    }

    public void onGetPushStatus(int responseCode, int status) {
    }

    public void onGetNotificationStatus(int responseCode, int status) {
    }
}
