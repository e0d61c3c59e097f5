package app.push.oppo;

import com.heytap.mcssdk.callback.PushAdapter;

import app.push.passthrough.PushCenter;

import app.log.Logger2;

    /**
     * <register pushcallback>
     */
    public  final class OppoPushCallback extends PushAdapter {

        /**
         * The id is forwarded with type 9, the same OPPO code register3 uses, so both paths bind
         * the token the same way.
         */
        @Override
        public void onRegister(int i, String s) {
            Logger2.log( "OppoPushCoreReceiver.onRegister():"+i+", "+s);
            PushCenter.onReceiveToken(s, 9);
        }

        /**
         * 注销的回调
         */
        @Override
        public void onUnRegister(int i) {
            Logger2.log("OppoPushCoreReceiver.onUnRegister():"+i);
        }

        /**
         * Status callbacks are only logged. They never change whether OPPO push is active.
         */
        @Override
        public void onGetPushStatus(int i, int i1) {
            Logger2.log("OppoPushCoreReceiver.onGetPushStatus():"+i+", "+i1);
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            Logger2.log("OppoPushCoreReceiver.onGetNotificationStatus():"+code+", "+status);
        }
    }
