/*
 * Manages voice cards: reordering, deleting, marking one as recommended, and listing a user's
 * cards and a card's relations. The three write methods build a param and return the Observable
 * from ApiRequestSender without subscribing, leaving subscription and error handling to the
 * caller. The two readers subscribe themselves and post the unwrapped data into a new
 * MutableLiveData, which they return at once. getOwnVoiceCards is getVoiceCards called with the
 * uid currently held by UserManager.
 */
package social.api;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.bean.VoiceCardRelationWapper;
import com.galleza.soulmatch.bean.VoiceDataBean;
import com.galleza.soulmatch.http.PosListData;
import com.galleza.soulmatch.http.VoiceCardListDeleteParam;
import com.galleza.soulmatch.http.VoiceCardListParam;
import com.galleza.soulmatch.http.VoiceCardListUpdatePosParam;
import com.galleza.soulmatch.http.VoiceCardRecommendParam;
import com.galleza.soulmatch.http.VoiceCardRelationListParam;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.log.Logger2;
import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;
import app.login.UserManager;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.functions.Action1;

public final class VoiceCardRepo {
    public static final Observable<GsonResponse<BaseModel>> updatePositions(List<PosListData> posList) {
        // A null list fails fast here with an exception naming posList, before any request is
        // built.
        Intrinsics.checkParameterIsNotNull(posList, "posList");
        Logger2.log("调整声音卡片位置");
        VoiceCardListUpdatePosParam voiceCardListUpdatePosParam = new VoiceCardListUpdatePosParam();
        voiceCardListUpdatePosParam.setPos_infos(posList);
        // Sent as a POST, like deleteVoiceCards and getVoiceCardRelations; recommendVoiceCard and
        // getVoiceCards use GET.
        Observable post = ApiRequestSender.requestPost(voiceCardListUpdatePosParam, new GsonResponse(BaseModel.class), null, (byte) 0);
        Intrinsics.checkExpressionValueIsNotNull(post, "ApiRequestSender.requestPost(p\u2026null, CacheType.NO_CACHE)");
        return post;
    }

    public static final Observable<GsonResponse<BaseModel>> deleteVoiceCards(List<Integer> deleteList) {
        // A null deleteList fails fast the same way, and all ids go in one request.
        Intrinsics.checkParameterIsNotNull(deleteList, "deleteList");
        Logger2.log("调整声音卡片位置");
        VoiceCardListDeleteParam voiceCardListDeleteParam = new VoiceCardListDeleteParam();
        voiceCardListDeleteParam.setIds(deleteList);
        Observable post = ApiRequestSender.requestPost(voiceCardListDeleteParam, new GsonResponse(BaseModel.class), null, (byte) 0);
        Intrinsics.checkExpressionValueIsNotNull(post, "ApiRequestSender.requestPost(p\u2026null, CacheType.NO_CACHE)");
        return post;
    }

    public static final MutableLiveData<VoiceDataBean> getOwnVoiceCards() {
        Logger2.log("获取自己声音卡片列表");
        UserManager userManager = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
        // The uid is read at call time, so the result follows whatever uid UserManager holds when
        // this is called.
        return getVoiceCards(userManager.getUid());
    }

    // Fills in the default start and page size for the bits set in mask.
    public static LiveData getVoiceCardRelations$default(int cardId, int userId, int start, int pageSize, int mask, Object marker) {
        // Kotlin default-argument helper: bits 1 and 2 (cardId, userId) have no default, bit 4
        // sets start to 0 and bit 8 sets pageSize to 50. For example, mask 12 sends start 0 and
        // count 50.
        if ((mask & 4) != 0) {
            start = 0;
        }
        if ((mask & 8) != 0) {
            pageSize = 50;
        }
        return getVoiceCardRelations(cardId, userId, start, pageSize);
    }

    public static final Observable<GsonResponse<BaseModel>> recommendVoiceCard(int cardId) {
        Logger2.log("设为推荐声音");
        VoiceCardRecommendParam voiceCardRecommendParam = new VoiceCardRecommendParam();
        voiceCardRecommendParam.setCard_id(cardId);
        // Returned without subscribing, so the caller handles success and failure.
        Observable observable = ApiRequestSender.requestGet(voiceCardRecommendParam, new GsonResponse(BaseModel.class), null, (byte) 0);
        Intrinsics.checkExpressionValueIsNotNull(observable, "ApiRequestSender.requestGet(\n \u2026 CacheType.NO_CACHE\n    )");
        return observable;
    }

    public static final MutableLiveData<VoiceDataBean> getVoiceCards(final int userId) {
        Logger2.log("获取声音卡片列表 userId = " + userId);
        VoiceCardListParam voiceCardListParam = new VoiceCardListParam();
        voiceCardListParam.setUser_id(userId);
        final GsonResponse<VoiceDataBean> gsonResponse = new GsonResponse<>(VoiceDataBean.class);
        final MutableLiveData resultCallback = new MutableLiveData();
        // Same pattern as the relation list but over GET. Only the VoiceDataBean is posted, and a
        // request that fails without emitting leaves the LiveData unset.
        ApiRequestSender.requestGet(voiceCardListParam, gsonResponse, null, (byte) 0).doOnNext(new Action1<GsonResponse<VoiceDataBean>>() {
            @Override
            public final void call(GsonResponse<VoiceDataBean> itResp) {
                MutableLiveData target = resultCallback;
                Intrinsics.checkExpressionValueIsNotNull(itResp, "it");
                target.postValue(itResp.getData());
            }
        }).subscribe(new DefaultSubscriber("VoiceCard get error " + userId));
        return resultCallback;
    }

    public static final LiveData<VoiceCardRelationWapper> getVoiceCardRelations(final int cardId, final int userId, int start, int pageSize) {
        Logger2.log("get voicecard relation list cardId: " + cardId + " userId: " + userId);
        VoiceCardRelationListParam voiceCardRelationListParam = new VoiceCardRelationListParam();
        voiceCardRelationListParam.setCard_id(cardId);
        // userId is sent as the card's author uid, while start and pageSize page through the
        // relations.
        voiceCardRelationListParam.setAuthor_uid(userId);
        voiceCardRelationListParam.setStart(start);
        voiceCardRelationListParam.setCount(pageSize);
        final MutableLiveData resultCallback = new MutableLiveData();
        ApiRequestSender.requestPost(voiceCardRelationListParam, new GsonResponse<VoiceCardRelationWapper>(VoiceCardRelationWapper.class), null, (byte) 0).doOnNext(new Action1<GsonResponse<VoiceCardRelationWapper>>() {
            @Override
            public final void call(GsonResponse<VoiceCardRelationWapper> itResp) {
                MutableLiveData target = resultCallback;
                Intrinsics.checkExpressionValueIsNotNull(itResp, "it");
                // postValue delivers on the main thread, and if several values are posted before
                // it runs, only the last reaches observers.
                target.postValue(itResp.getData());
            }
        }).subscribe(new DefaultSubscriber("get voicecard relation list fail"));
        return resultCallback;
    }
}
