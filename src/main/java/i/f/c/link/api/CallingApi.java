/*
 * Sends call-related HTTP requests (placing a call, checking wait status, answering and stopping)
 * and returns each response as LiveData. Each method logs, builds a request entity, sends it
 * through ApiRequestSender and posts the parsed response to a new MutableLiveData from the
 * response callback, so observers receive it asynchronously and only once a response is emitted.
 * Placing and answering a call also report the outcome to MatchManager and send a tracking event.
 * The $default methods substitute call type 0 when the matching mask bit is set.
 */
package i.f.c.link.api;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.link.MatchManager;
import com.galleza.soulmatch.link.model.ApiCallingCall;
import com.galleza.soulmatch.link.model.ApiCallingCheckWaitStatus;
import com.galleza.soulmatch.link.model.ApiCallingRespCall;
import com.galleza.soulmatch.link.model.ApiCallingStopCall;
import com.galleza.soulmatch.link.model.ApiVideoSpeedCalling;
import com.galleza.soulmatch.link.model.ApiVoiceSpeedCalling;
import com.galleza.soulmatch.link.model.BaseFailMsgBean;
import com.galleza.soulmatch.link.model.CallingCheckWaitStatusBean;
import com.galleza.soulmatch.link.track.LinkRequestTrack;
import com.galleza.soulmatch.link.track.LinkResponseTrack;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import app.login.UserManager;
import app.network.request.ApiRequestSender;
import app.log.Logger2;
import lib.app.main.link.track.LinkTracksKt;
import app.recycler.parser.RspDataResponser;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class CallingApi {

    public static final LiveData<RspDataResponser<BaseFailMsgBean>> call(final int uid, final int call_type) {
        Logger2.log(GlobalUtilKt.buildLogMessage("apiCallingCall targetId: " + uid + ", type=" + call_type));
        ParamEntity request;
        int track_call_type;
        // The request type is chosen by call_type: 2 builds a voice speed call, 3 a video speed
        // call that carries no call type field, and any other value a generic call. The tracking
        // type is derived alongside it: 2 maps to 3, 3 to 4, 0 to 2, and every other value to 5.
        if (call_type == 2) {
            track_call_type = 3;
            ApiVoiceSpeedCalling api = new ApiVoiceSpeedCalling();
            api.setTarget_uid(uid);
            api.setCall_type(call_type);
            request = api;
        } else if (call_type == 3) {
            track_call_type = 4;
            ApiVideoSpeedCalling api = new ApiVideoSpeedCalling();
            api.setTarget_uid(uid);
            request = api;
        } else {
            track_call_type = call_type == 0 ? 2 : 5;
            ApiCallingCall api = new ApiCallingCall();
            api.setTarget_uid(uid);
            api.setCall_type(call_type);
            request = api;
        }
        RspDataResponser<BaseFailMsgBean> responser = new RspDataResponser<>(BaseFailMsgBean.class);
        MutableLiveData<RspDataResponser<BaseFailMsgBean>> result = new MutableLiveData<>();
        ApiRequestSender.send(request, responser, null, (byte) 0)
                .doOnNext((rsp) -> {
                    // The call is reported as linked only when a body is present and its success
                    // field is 0; a null body is reported as not linked.
                    MatchManager.INSTANCE.notifyLinkResult(rsp.getData() != null && rsp.getData().getSuccess() == 0);
                    result.postValue(rsp);
                    // The tracking result is 1 when the transport succeeded and the body's success
                    // field is 0, otherwise 4. This event is sent only after a response arrives.
                    LinkTracksKt.sendTrack(new LinkRequestTrack(uid, null, (rsp.success && rsp.getData() != null && rsp.getData().getSuccess() == 0) ? 1 : 4, track_call_type, 2, null));
                })
                .subscribe(new DefaultSubscriber("apiCallingCall targetId: " + uid + " fail"));
        return result;
    }

    public static final LiveData<RspDataResponser<CallingCheckWaitStatusBean>> checkWaitStatus(final int targetUid) {
        Logger2.log(GlobalUtilKt.buildLogMessage("apiCallingCheckWaitStatus targetUid: " + targetUid));
        // The request carries no fields; targetUid appears only in the log and subscriber
        // messages.
        ApiCallingCheckWaitStatus request = new ApiCallingCheckWaitStatus();
        RspDataResponser<CallingCheckWaitStatusBean> responser = new RspDataResponser<>(CallingCheckWaitStatusBean.class);
        MutableLiveData<RspDataResponser<CallingCheckWaitStatusBean>> result = new MutableLiveData<>();
        ApiRequestSender.send(request, responser, null, (byte) 0)
                .doOnNext((rsp) -> {
                    result.postValue(rsp);
                })
                .subscribe(new DefaultSubscriber("apiCallingCheckWaitStatus targetUid: " + targetUid + " fail"));
        return result;
    }

    /**
     * Answers with the current user's uid. MatchManager is told the link succeeded only when
     * respCode is 0 and the body's success field is 0.
     */
    public static final LiveData<RspDataResponser<BaseFailMsgBean>> respCall(final int respCode, final int call_type) {
        Logger2.log(GlobalUtilKt.buildLogMessage("apiCallingRespCall respCode: " + respCode + ", type=" + call_type));
        ApiCallingRespCall request = new ApiCallingRespCall();
        UserManager ins = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
        request.setResp_uid(ins.getUid());
        request.setResp_code(respCode);
        request.setCall_type(call_type);
        RspDataResponser<BaseFailMsgBean> responser = new RspDataResponser<>(BaseFailMsgBean.class);
        MutableLiveData<RspDataResponser<BaseFailMsgBean>> result = new MutableLiveData<>();
        ApiRequestSender.send(request, responser, null, (byte) 0)
                .doOnNext((rsp) -> {
                    result.postValue(rsp);
                    MatchManager.INSTANCE.notifyLinkResult(respCode == 0 && rsp.getData() != null && rsp.getData().getSuccess() == 0);
                })
                .subscribe(new DefaultSubscriber("apiCallingRespCall respCode: " + respCode + " fail"));
        // Unlike call, the response track is sent right after subscribing, before any reply
        // arrives. call_type 0 maps to tracking type 2 and every other value to 3.
        int track_call_type = call_type == 0 ? 2 : 3;
        LinkTracksKt.sendTrack(new LinkResponseTrack(0, null, respCode, track_call_type, 3, null));
        return result;
    }

    /**
     * Kotlin default-argument bridge: bit 2 of mask replaces call_type with 0, and respCode has no
     * default.
     */
    public static LiveData respCall$default(int respCode, int call_type, int mask, Object marker) {
        return respCall(respCode, (mask & 2) != 0 ? 0 : call_type);
    }

    /**
     * Stops the current user's call of the given type. The body is parsed as a plain Object, with
     * no MatchManager notification or tracking.
     */
    public static final LiveData<RspDataResponser<Object>> stopCall(final int call_type) {
        Logger2.log(GlobalUtilKt.buildLogMessage("apiCallingStopCall"));
        ApiCallingStopCall request = new ApiCallingStopCall();
        UserManager ins = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
        request.setUid(ins.getUid());
        request.setCall_type(call_type);
        RspDataResponser<Object> responser = new RspDataResponser<>(Object.class);
        MutableLiveData<RspDataResponser<Object>> result = new MutableLiveData<>();
        ApiRequestSender.send(request, responser, null, (byte) 0)
                .doOnNext((rsp) -> {
                    result.postValue(rsp);
                })
                .subscribe(new DefaultSubscriber("apiCallingStopCall fail"));
        return result;
    }

    /**
     * Bit 1 of mask substitutes call type 0.
     */
    public static LiveData stopCall$default(int call_type, int mask, Object marker) {
        return stopCall((mask & 1) != 0 ? 0 : call_type);
    }

}
