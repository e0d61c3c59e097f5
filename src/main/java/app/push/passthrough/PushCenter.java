/*
 * Central entry point for push traffic from every channel. handleRawMessage parses the JSON on a
 * computation thread into a PushModel and tags it with its channel. It drops null or untyped
 * models, reports arrival, and passes the rest to dispatchPush. dispatchPush filters duplicates
 * through PushTaskCache on an io thread and hands each surviving model to PushDispatcher on the
 * main thread. onReceiveToken treats type 0 as a control call: an empty or "0" token unbinds from
 * the server, and any other token re-runs registration for each active vendor channel. Those
 * channels come back with their own type codes, which are sent to the server only while a user is
 * logged in.
 */
package app.push.passthrough;

import android.app.Application;
import android.text.TextUtils;

import com.galleza.soulmatch.business.push.hpush.HMSPushReceiver;
import com.galleza.soulmatch.business.push.jpush.JPushCoreReceiver;
import com.galleza.soulmatch.business.push.mpush.MiPushCoreReceiver;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.business.push.register.Meta;
import com.galleza.soulmatch.business.push.register.RegisterPushParams;
import com.galleza.soulmatch.business.push.register.UnRegisterPushParams;
import com.galleza.soulmatch.business.push.vpush.VivoPushCoreReceiver;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.tencent.bugly.crashreport.CrashReport;

import app.push.PushTrack;
import app.push.handler.PushDispatcher;
import app.push.oppo.OppoPushCore;

import app.context.AppContext;
import app.util3.CollectionUtils;
import app.util3.StringUtils;
import app.json.JsonUtils;
import app.log.Logger2;
import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;
import app.login.LoginManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 推送的核心类
 */

public class PushCenter {

    static {
        // 推送渠道编号与名称
        CollectionUtils.toMap(CollectionUtils.pairOf("2", "极光"), CollectionUtils.pairOf("3", "长链接"), CollectionUtils.pairOf("4", "长链接sync"),
                CollectionUtils.pairOf("6", "极光"), CollectionUtils.pairOf("8", "华为"), CollectionUtils.pairOf("5", "小米"), CollectionUtils.pairOf("9", "OPPO"),
                CollectionUtils.pairOf("10", "VIVO"));
    }

    /**
     * 异步分发消息到前台处理
     */
    public static void dispatchPush(PushModel pushModel) {
        // The duplicate check touches files, so it runs on io. The key joins taskid and type, for
        // example taskid "42" and type "1" give "421". The check also records the key, so the
        // first delivery passes and later ones are dropped.
        Observable.just(pushModel).subscribeOn(Schedulers.io()).doOnError(throwable -> CrashReport.postCatchedException(new Exception("分发推送消息错误", throwable))).filter(pushModel1 -> null != pushModel1 && !PushTaskCache.isDuplicate(pushModel1.taskid + pushModel1.type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pushModel1 -> {
                    try {
                        // An exception thrown by a handler is caught here, so it does not reach
                        // the crash-reporting error callback.
                        PushDispatcher.getInstance().dispatch(pushModel1); //分发推送消息
                    } catch (Exception e) {
                    }
                }, throwable -> CrashReport.postCatchedException(new Exception("分发推送消息错误", throwable)));
    }

    /**
     * 解析推送数据
     */
    public static void handleRawMessage(String originMessage, String pushChannel) {
        // Empty input is only logged and never parsed or tracked.
        if (StringUtils.isEmpty(originMessage)) {
            Logger2.logFormat("推送内容为空 json:%s, from: %s", originMessage, pushChannel);
            return;
        }

        Observable.just(originMessage).observeOn(Schedulers.computation()).doOnError(throwable -> CrashReport.postCatchedException(new Exception("解析推送消息错误", throwable))).map(s -> {
            // A null result for unparseable JSON is passed on unchanged and removed by the filter
            // below.
            PushModel pushModel = JsonUtils.fromJson(s, PushModel.class);
            if (pushModel != null) {
                //增加根据推送渠道标识
                pushModel.push_channel = pushChannel;
            }
            return pushModel;
        }).filter(pushModel -> pushModel != null && !TextUtils.isEmpty(pushModel.type)).doOnNext(pushModel -> {
            try {
                //在子线程中上报推送送达打点信息
                PushTrack.trackArrive(pushModel, pushChannel, "1");
            } catch (Exception e) {
            }
        }).subscribe(pushModel -> {
            // dispatchPush starts its own chain, so duplicate filtering and the hop to the main
            // thread happen there.
            dispatchPush(pushModel);
        }, throwable -> CrashReport.postCatchedException(new Exception("解析推送消息错误", throwable)));
    }

    /**
     * 绑定推送标识接口
     */
    public static void onReceiveToken(String token, int type) {
        Logger2.log("PassThroughPushCenter.onReceiverToken():type="+type+", token=" +token);

        // Type 0 is not a vendor code. It signals either an unbind or a request to re-register
        // every channel.
        if(type == 0){
            // An empty token, or the text "0", means the binding should be removed from the
            // server.
            if(TextUtils.isEmpty(token) || token.equals(String.valueOf(0))){
                UnRegisterPushParams unRegister = new UnRegisterPushParams();
                GsonResponse<BaseModel> gsonResponse = new GsonResponse<>(BaseModel.class);
                ApiRequestSender.send(unRegister, gsonResponse, null, (byte) 0)
                        .subscribe(new DefaultSubscriber<>("取消推送" + type + "失败"));
            } else {

                Application application = AppContext.getApplication();

                // JPush is registered on every call. The vendor channels below each register only
                // when their own check passes.
                JPushCoreReceiver.register(application);

                //小米推送
                if (MiPushCoreReceiver.isActive(application)) {
                    MiPushCoreReceiver.register(application);
                }

                //华为推送
                if (HMSPushReceiver.isSupported(application)) {
                    HMSPushReceiver.register(application);
                }

                //VIVO推送
                if (VivoPushCoreReceiver.isActive(application)) {
                    VivoPushCoreReceiver.register(application);
                }

                //OPPO 推送
                if (OppoPushCore.isActive(application)) {
                    // OppoPushCore.register feeds its id back into this method with type 9, which
                    // lands in the else branch.
                    OppoPushCore.register(application);
                }

            }
        } else {
            // Tokens that arrive while logged out are neither sent nor kept here. A later type-0
            // call re-runs the vendor registrations, which resend their ids.
            if (LoginManager.getInstance().isLoggedIn()) {
                RegisterPushParams params = new RegisterPushParams();
                // Each request carries one Meta that pairs the vendor type with its token.
                params.getMeta().add(new Meta(type, token));
                Logger2.log("PassThroughPushCenter.onPushRegister():"+JsonUtils.toJson(params));
                GsonResponse<BaseModel> gsonResponse = new GsonResponse<>(BaseModel.class);
                ApiRequestSender.send(params, gsonResponse, null, (byte) 0)
                        .subscribe(new DefaultSubscriber<>("注册推送" + type + "失败"));
            }
        }
    }
}
