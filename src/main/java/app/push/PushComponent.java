/*
 * Wires push handling into app startup. onCreate records whether notifications are enabled,
 * registers the push task cache, and ties push registration to login and logout. It then hooks the
 * push reporter into PushManager2 and starts the push receivers. Login and logout both go through
 * PushCenter.onReceiveToken, passing the current uid after login and "0" before logout.
 */
package app.push;

import android.app.Application;

import i.n.a.cache.CacheManager;
import app.component.BaseComponent;
import app.login.LoginListenerAdapter;
import app.login.UserManager;
import app.log.Logger2;
import app.push.oppo.OppoPushCore;
import app.push.passthrough.PushCenter;
import app.push.passthrough.PushTaskCache;

import com.galleza.soulmatch.business.push.hpush.HMSPushReceiver;
import com.galleza.soulmatch.business.push.jpush.JPushCoreReceiver;
import com.galleza.soulmatch.business.push.mpush.MiPushCoreReceiver;
import com.galleza.soulmatch.business.push.vpush.VivoPushCoreReceiver;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;

public class PushComponent extends BaseComponent {


    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        Logger2.info("[push component] 进程启动注册推送服务");
        // 埋点
        PushTrack.trackSwitchStatus();
        // 注册缓存服务
        CacheManager.addEntry(PushTaskCache.cache);
        // 登录状态改变注册推送服务
        UserManager.ins().addListener(new LoginListenerAdapter() {
            /**
             * 登录成功
             */
            @Override
            public void afterLogin() {
                super.afterLogin();
                Logger2.info("[push component] 登陆成功注册推送服务");
                PushCenter.onReceiveToken(String.valueOf(UserManager.ins().getUid()), 0);
            }

            /**
             * 退出登录
             */
            @Override
            public void beforeLogout() {
                super.beforeLogout();
                Logger2.info("[push component] 用户退出登陆, 取消注册推送服务");
                // This runs before logout, so the uid is still the signed-in user's. When the uid
                // is 0 or less there is no registration to clear, and the call is skipped.
                if (UserManager.ins().getUid() > 0) {
                    PushCenter.onReceiveToken(String.valueOf(0), 0);
                }
            }
        });
        // 上报观察者
        PushReporter.registerObserver();
        // 初始化sdk
        RxExecutors.Computation.execute(() -> {
            JPushCoreReceiver.init(app);
            MiPushCoreReceiver.init(app);
            HMSPushReceiver.init(app);
            VivoPushCoreReceiver.init(app);
            OppoPushCore.init(app);
        });
    }
}
