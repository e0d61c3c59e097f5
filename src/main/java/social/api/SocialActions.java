/*
 * Wraps the social endpoints for likes, follows, fans and cards. Most methods build a request
 * param, often taking the uid from UserManager at call time, and send it through ApiRequestSender.
 * From doOnNext they push the parsed result into a fresh MutableLiveData that is returned
 * immediately; cleanLikedUnread returns nothing. The static newFansCount LiveData is shared state:
 * fetchNewFans sets it from the server count and clearFansUnread resets it to 0, so observers of
 * getNewFansCount see both. The $default helpers fill in page sizes before calling
 * getFirstLikeList or getLikeList.
 */
package social.api;

import androidx.lifecycle.LiveData;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.bean.CardBean;
import com.galleza.soulmatch.bean.GetCard;
import com.galleza.soulmatch.bean.LikedData;
import com.galleza.soulmatch.bean.NewFansNumBean;
import com.galleza.soulmatch.http.ApiUserRelationNewFansnum;
import com.galleza.soulmatch.http.ApiUserRelationResetNewfansnum;
import com.galleza.soulmatch.http.CardLikedParam;
import com.galleza.soulmatch.http.CleanLikedUnreadParam;
import com.galleza.soulmatch.http.FollowParam;
import com.galleza.soulmatch.http.GetCardParam;
import com.galleza.soulmatch.http.UnfollowParam;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.recycler.parser.RspDataResponser;
import app.context.AppContext;
import app.global.ToastUtil;
import app.log.Logger2;
import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;
import app.login.UserManager;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import rx.Observable;
import rx.functions.Action1;

public final class SocialActions {
    /**
     * Process-wide count of new fans, which holds no value until fetchNewFans or clearFansUnread
     * sets it.
     */
    public static final MutableLiveData<Integer> newFansCount = new MutableLiveData<>();

    public static final void cleanLikedUnread() {
        Logger2.log("clean liked unread");
        CleanLikedUnreadParam cleanLikedUnreadParam = new CleanLikedUnreadParam();
        UserManager userManager = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
        cleanLikedUnreadParam.setUid(userManager.getUid());
        // Fire-and-forget: nothing is returned, so callers cannot tell whether the unread state
        // was cleared.
        ApiRequestSender.requestGet(cleanLikedUnreadParam, new GsonResponse(BaseModel.class), null, (byte) 0).subscribe(new DefaultSubscriber("clean liked unread fail"));
    }

    public static final LiveData<RspDataResponser<Object>> clearFansUnread() {
        Logger2.log(GlobalUtilKt.buildLogMessage("clearFansUnread"));
        ApiUserRelationResetNewfansnum apiUserRelationResetNewfansnum = new ApiUserRelationResetNewfansnum();
        final RspDataResponser rspDataResponser = new RspDataResponser(Object.class);
        final MutableLiveData resultCallback = new MutableLiveData();
        ((Observable) ApiRequestSender.send(apiUserRelationResetNewfansnum, rspDataResponser, null, (byte) 0)).doOnNext(new Action1<RspDataResponser<Object>>() {
            @Override
            public final void call(RspDataResponser<Object> responser) {
                resultCallback.postValue(responser);
                // Resets the shared count only after a response arrives and after the result is
                // posted. Unlike postValue, setValue must run on the main thread.
                SocialActions.getNewFansCount().setValue(0);
            }
        }).subscribe(new DefaultSubscriber("clearFansUnread fail"));
        return resultCallback;
    }

    public static final MutableLiveData<Boolean> follow(final int followId) {
        final MutableLiveData result = new MutableLiveData();
        FollowParam followParam = new FollowParam();
        UserManager userManager = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
        // The acting user comes from UserManager at call time and the followed user from followId.
        followParam.setCheck_id(userManager.getUid());
        followParam.setId(followId);
        ((Observable) ApiRequestSender.requestGet(followParam, new GsonResponse(BaseModel.class), null, (byte) 0)).doOnNext(new Action1<GsonResponse<BaseModel>>() {
            @Override
            public final void call(GsonResponse<BaseModel> gsonResponse) {
                boolean useDefaultMessage = true;
                // The LiveData carries the server's success flag, and setValue requires this
                // callback to run on the main thread.
                result.setValue(gsonResponse.success);
                if (!gsonResponse.success) {
                    String msg = gsonResponse.message;
                    boolean blank = true;
                    if (msg != null) {
                        blank = StringsKt.isBlank(msg);
                    }
                    if (!blank) {
                        useDefaultMessage = false;
                    }
                    // On failure the server message is shown if it has non-blank text. A null or
                    // blank message, such as "  ", falls back to the net_tips string resource.
                    ToastUtil.show(useDefaultMessage ? AppContext.getContext().getString(R.string.net_tips) : gsonResponse.message);
                }
            }
        }).subscribe(new DefaultSubscriber("follow user error." + followId));
        return result;
    }

    public static final MutableLiveData<CardBean> getCard(int cardId) {
        Logger2.log("get card:" + cardId);
        GetCardParam getCardParam = new GetCardParam();
        getCardParam.setCard_id(cardId);
        final GsonResponse gsonResponse = new GsonResponse(GetCard.class);
        final MutableLiveData resultCallback = new MutableLiveData();
        ((Observable) ApiRequestSender.requestGet(getCardParam, gsonResponse, null, (byte) 0)).doOnNext(new Action1<GsonResponse<GetCard>>() {
            @Override
            public final void call(GsonResponse<GetCard> itResp) {
                MutableLiveData target = resultCallback;
                Intrinsics.checkExpressionValueIsNotNull(itResp, "it");
                // Unwraps two levels: the response data is a GetCard, whose own data is the
                // CardBean handed to observers.
                target.setValue(itResp.getData().getData());
            }
        }).subscribe(new DefaultSubscriber("get card bean error." + cardId));
        return resultCallback;
    }

    // Fills in the default page size when bit 1 of mask is set.
    public static LiveData getFirstLikeList$default(int pageSize, int mask, Object marker) {
        // Kotlin default-argument helper: bit 1 stands for pageSize, so mask 1 turns any passed
        // value into 20.
        if ((mask & 1) != 0) {
            pageSize = 20;
        }
        return getFirstLikeList(pageSize);
    }

    // Fills in the default page size when bit 2 of mask is set.
    public static LiveData getLikeList$default(int start, int pageSize, int mask, Object marker) {
        // Bit 1 would be start, which has no default; bit 2 is pageSize, so mask 2 with start 40
        // sends start 40 and count 20.
        if ((mask & 2) != 0) {
            pageSize = 20;
        }
        return getLikeList(start, pageSize);
    }

    public static final MutableLiveData<Integer> getNewFansCount() {
        return newFansCount;
    }

    public static final MutableLiveData<Boolean> unfollow(final int followId) {
        final MutableLiveData result = new MutableLiveData();
        UnfollowParam unfollowParam = new UnfollowParam();
        UserManager userManager = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
        unfollowParam.setCheck_id(userManager.getUid());
        unfollowParam.setId(followId);
        ((Observable) ApiRequestSender.requestGet(unfollowParam, new GsonResponse(BaseModel.class), null, (byte) 0)).doOnNext(new Action1<GsonResponse<BaseModel>>() {
            @Override
            public final void call(GsonResponse<BaseModel> gsonResponse) {
                boolean useDefaultMessage = true;
                // Same as follow: the server's success flag goes to the LiveData, and a failure
                // toasts the server message or, if it is null or blank, the net_tips text.
                result.setValue(gsonResponse.success);
                if (!gsonResponse.success) {
                    String msg = gsonResponse.message;
                    boolean blank = true;
                    if (msg != null) {
                        blank = StringsKt.isBlank(msg);
                    }
                    if (!blank) {
                        useDefaultMessage = false;
                    }
                    ToastUtil.show(useDefaultMessage ? AppContext.getContext().getString(R.string.net_tips) : gsonResponse.message);
                }
            }
        }).subscribe(new DefaultSubscriber("unfollow user error." + followId));
        return result;
    }

    public static final LiveData<LikedData> getFirstLikeList(int start) {
        Logger2.log("get frist likeList");
        // The argument is passed as the page size with start fixed at 0, so getFirstLikeList(20)
        // sends start 0 and count 20.
        return getLikeList(0, start);
    }

    public static final LiveData<LikedData> getLikeList(int start, int pageSize) {
        Logger2.log("get likeList");
        CardLikedParam cardLikedParam = new CardLikedParam();
        UserManager userManager = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
        // The uid is read from UserManager on every call, so each page request uses whatever uid
        // it holds at that moment.
        cardLikedParam.setUid(userManager.getUid());
        cardLikedParam.setStart(start);
        cardLikedParam.setCount(pageSize);
        final GsonResponse gsonResponse = new GsonResponse(LikedData.class);
        final MutableLiveData resultCallback = new MutableLiveData();
        ((Observable) ApiRequestSender.requestGet(cardLikedParam, gsonResponse, null, (byte) 0)).doOnNext(new Action1<GsonResponse<LikedData>>() {
            @Override
            public final void call(GsonResponse<LikedData> itResp) {
                MutableLiveData target = resultCallback;
                Intrinsics.checkExpressionValueIsNotNull(itResp, "it");
                // Posts only the LikedData. A request that fails without emitting leaves the
                // LiveData without a value.
                target.postValue(itResp.getData());
            }
        }).subscribe(new DefaultSubscriber("get likelist fail"));
        return resultCallback;
    }

    public static final LiveData<RspDataResponser<NewFansNumBean>> fetchNewFans() {
        Logger2.log(GlobalUtilKt.buildLogMessage("getNewFansCount"));
        ApiUserRelationNewFansnum apiUserRelationNewFansnum = new ApiUserRelationNewFansnum();
        final RspDataResponser rspDataResponser = new RspDataResponser(NewFansNumBean.class);
        final MutableLiveData resultCallback = new MutableLiveData();
        ((Observable) ApiRequestSender.send(apiUserRelationNewFansnum, rspDataResponser, null, (byte) 0)).doOnNext(new Action1<RspDataResponser<NewFansNumBean>>() {
            @Override
            public final void call(RspDataResponser<NewFansNumBean> responser) {
                Integer count;
                // Posts the whole responser for callers, then mirrors the count into the shared
                // newFansCount.
                resultCallback.postValue(responser);
                MutableLiveData<Integer> newFansCount = SocialActions.getNewFansCount();
                NewFansNumBean data = (NewFansNumBean) rspDataResponser.getData();
                // A missing bean or a missing count becomes 0, so this never sets the shared count
                // to null.
                if (data == null || (count = data.getCount()) == null) {
                    count = 0;
                }
                // Unlike the postValue call above, setValue requires the main thread.
                newFansCount.setValue(count);
            }
        }).subscribe(new DefaultSubscriber("getNewFansCount fail"));
        return resultCallback;
    }
}
