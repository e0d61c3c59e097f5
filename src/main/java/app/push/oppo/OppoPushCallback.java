package app.push.oppo;

import com.heytap.mcssdk.callback.PushAdapter;

import app.push.passthrough.PushCenter;

import app.log.Logger2;

    /**
     * <register pushcallback>
     */
    public  final class OppoPushCallback extends PushAdapter {

        /**
         * The id is forwarded with type 9, the same OPPO code register uses, so both paths bind
         * the token the same way.
         */
        @Override
        public void onRegister(int responseCode, String registerId) {
            Logger2.log( "OppoPushCoreReceiver.onRegister():"+responseCode+", "+registerId);
            PushCenter.onReceiveToken(registerId, 9);
        }

        /**
         * 注销的回调
         */
        @Override
        public void onUnRegister(int responseCode) {
            Logger2.log("OppoPushCoreReceiver.onUnRegister():"+responseCode);
        }

        /**
         * Status callbacks are only logged. They never change whether OPPO push is active.
         */
        @Override
        public void onGetPushStatus(int responseCode, int status) {
            Logger2.log("OppoPushCoreReceiver.onGetPushStatus():"+responseCode+", "+status);
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            Logger2.log("OppoPushCoreReceiver.onGetNotificationStatus():"+code+", "+status);
        }
    }
