/*
 * Sends an HTTP keep-alive for a link slot in a live room and returns the parsed reply as
 * LiveData, which is posted once the response arrives.
 */
package i.f.c.link.api;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.link.model.HeartBeatBean;
import com.galleza.soulmatch.link.model.HeartBeatRequest;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.network.request.ApiRequestSender;
import app.log.Logger2;
import app.recycler.parser.RspDataResponser;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class HeartBeatApi {

    public static final LiveData<RspDataResponser<HeartBeatBean>> keepAlive(final String liveid, final int slot) {
        // Throws at once on a null liveid, before any logging or request is made.
        Intrinsics.checkParameterIsNotNull(liveid, "liveId");
        Logger2.log(GlobalUtilKt.buildLogMessage("apiRoomLinkKeepAliveHttp liveId: " + liveid + ", slot: " + slot));
        HeartBeatRequest request = new HeartBeatRequest();
        request.setLiveid(liveid);
        request.setSlot(slot);
        RspDataResponser<HeartBeatBean> responser = new RspDataResponser<>(HeartBeatBean.class);
        MutableLiveData<RspDataResponser<HeartBeatBean>> result = new MutableLiveData<>();
        // If no response is emitted, the returned LiveData never receives a value. The subscriber
        // is labelled with the liveId and slot for identification.
        ApiRequestSender.send(request, responser, null, (byte) 0)
                .doOnNext((rsp) -> result.postValue(rsp))
                .subscribe(new DefaultSubscriber<>("apiRoomLinkKeepAliveHttp liveId: " + liveid + ", slot: " + slot + " fail"));
        return result;
    }


}
