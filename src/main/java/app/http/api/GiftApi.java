/*
 * Retrofit endpoints for gift data: a bulletin, badge icons, per-peer gift statistics, the send
 * configuration, resource catalogs, and three send operations that post JSON bodies. Every call
 * suspends through its trailing Continuation. Some results arrive wrapped in ApiResult and others
 * as bare beans, so callers must handle both shapes. The nested defaults class fills omitted
 * arguments from a bit mask and then calls the matching interface method.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiGiftBulletinBean;
import com.galleza.soulmatch.http.ApiGiftUserStatisticBean;
import com.galleza.soulmatch.http.ApiMessageSendGiftCMSGParam;
import com.galleza.soulmatch.http.ApiMessageSendGiftParam;
import com.galleza.soulmatch.http.ApiResourceGiftBadgeBean;
import com.galleza.soulmatch.http.ApiResourceGiftBean;
import com.galleza.soulmatch.http.ApiResourceUserGiftsBean;
import com.galleza.soulmatch.http.GiftBadgeResources;
import com.galleza.soulmatch.http.GiftSendBean;
import com.galleza.soulmatch.http.SendGiftConfigBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GiftApi {

    @GET("api/gift/bulletin")
    Object getGiftBulletin(
        Continuation<? super ApiResult<ApiGiftBulletinBean>> continuation
    );

    @POST("api/resource/gift_icon")
    Object getGiftBadge(
        @Body ApiResourceGiftBadgeBean apiResourceGiftBadgeBean,
        Continuation<? super GiftBadgeResources> continuation
    );

    /**
     * Both this call and getGiftUserStatistic take the other user's id and return the same
     * statistic bean, but they hit different paths.
     */
    @GET("api/user/message_gifts_statistics")
    Object getMessageGiftStatistics(
        @Query("other_uid") int otherId,
        Continuation<? super ApiResult<ApiGiftUserStatisticBean>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift")
    Object sendGift(
        @Body ApiMessageSendGiftParam apiMessageSendGiftParam,
        Continuation<? super GiftSendBean> continuation
    );

    /**
     * This call and sendGiftCmsgOne share one parameter type but differ in result. This one yields
     * an untyped ApiResult, while the other returns a bare GiftSendBean.
     */
    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift_cmsg")
    Object sendGiftCmsg(
        @Body ApiMessageSendGiftCMSGParam apiMessageSendGiftCMSGParam,
        Continuation<? super ApiResult<?>> continuation
    );

    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift_cmsg_one")
    Object sendGiftCmsgOne(
        @Body ApiMessageSendGiftCMSGParam apiMessageSendGiftCMSGParam,
        Continuation<? super GiftSendBean> continuation
    );

    @GET("api/gift/user_statistic")
    Object getGiftUserStatistic(
        @Query("other_uid") int otherUid,
        Continuation<? super ApiResult<ApiGiftUserStatisticBean>> continuation
    );

    @GET("api/message/send_gift_config")
    Object getGiftConfig(
        Continuation<? super ApiResult<SendGiftConfigBean>> continuation
    );

    @GET("api/resource/user_gifts")
    Object getUserGifts(
        @Query("scale") int scale,
        @Query("bz_type") int bzType,
        Continuation<? super ApiResourceUserGiftsBean> continuation
    );

    @GET("api/resource/gift")
    Object getGifts(
        @Query("scale") int scale,
        Continuation<? super ApiResourceGiftBean> continuation
    );

    public static final class GiftApiDefaults {
        /**
         * Bit 1 marks scale as omitted, and then 3 is sent. A non-null marker means a super call
         * with defaults and always throws UnsupportedOperationException.
         */
        public static Object getGiftsWithDefaults(GiftApi giftApi, int scale, Continuation continuation, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    scale = 3;
                }
                return giftApi.getGifts(scale, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiResourceGift");
        }

        /**
         * When bit 1 is set, a newly constructed badge bean replaces whatever was passed, so each
         * defaulted call sends its own fresh object.
         */
        public static Object getGiftBadgeWithDefaults(GiftApi giftApi, ApiResourceGiftBadgeBean apiResourceGiftBadgeBean, Continuation continuation, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    apiResourceGiftBadgeBean = new ApiResourceGiftBadgeBean();
                }
                return giftApi.getGiftBadge(apiResourceGiftBadgeBean, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiResourceGiftBadge");
        }

        /**
         * Bit 1 defaults scale to 3 and bit 2 defaults bzType to 1, each on its own. For example,
         * mask 2 keeps the caller's scale but sends bzType 1, and mask 3 sends 3 and 1.
         */
        public static Object getUserGiftsWithDefaults(GiftApi giftApi, int scale, int bzType, Continuation continuation, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    scale = 3;
                }
                if ((mask & 2) != 0) {
                    bzType = 1;
                }
                return giftApi.getUserGifts(scale, bzType, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiResourceUserGifts");
        }
    }
}
