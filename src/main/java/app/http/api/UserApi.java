/*
 * Retrofit endpoints for user profile work: nickname checks, profile and info updates, identity
 * verification, grade display settings, likes, guardians, online reporting and aggregated profile
 * data. Calls suspend through a trailing Continuation. Most results are wrapped in ApiResult, but
 * the info, profile and update-info calls return a bare UserDataBean. The nested defaults class
 * picks the aggregation field list by whether the peer is the logged-in user, and it fills paging
 * defaults for the guardians list before delegating.
 */
package app.http.api;

import app.login.LoginManager;
import app.network.intercept.ApiResult;
import com.galleza.soulmatch.bean.UserDataBean;
import com.galleza.soulmatch.bean.UserVerifyParam;
import com.galleza.soulmatch.http.ApiUserAggregationBean;
import com.galleza.soulmatch.http.ApiUserCavalierBean;
import com.galleza.soulmatch.http.ApiUserDefaultAdultBirthBean;
import com.galleza.soulmatch.http.ApiUserInfoStatusBean;
import com.galleza.soulmatch.http.ApiUserNickCheckParam;
import com.galleza.soulmatch.http.ApiUserUpdateInfoParam;
import com.galleza.soulmatch.http.UserLevelSettingParam;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

public interface UserApi {

    @POST("api/user/nick_check")
    @Headers("Content-Type: application/json")
    Object checkNickname(
        @Body ApiUserNickCheckParam apiUserNickCheckParam,
        Continuation<? super ApiResult<?>> continuation
    );

    @GET("api/user/info/status")
    Object getUserInfoStatus(
        Continuation<? super ApiResult<ApiUserInfoStatusBean>> continuation
    );

    @POST("api/user/interaction_host/grade_display_setting/set")
    @Headers("Content-Type: application/json")
    Object setGradeDisplaySetting(
        @Body UserLevelSettingParam userLevelSettingParam,
        Continuation<? super ApiResult<?>> continuation
    );

    @GET("api/user/interaction_host/grade_display_setting/get")
    Object getGradeDisplaySetting(
        @Query("uid") int uid,
        Continuation<? super ApiResult<GradeDisplaySettingBean>> continuation
    );

    @GET("api/user/info")
    Object getUserInfo(
        @Query("id") int id,
        Continuation<? super UserDataBean> continuation
    );

    /**
     * Unlike the other paths, this one starts with a slash, so Retrofit resolves it against the
     * host root and drops any path segment of the base URL.
     */
    @POST("/api/user/interaction_host/online/report")
    Object reportOnlineStatus(
        Continuation<? super ApiResult<Object>> continuation
    );

    @GET("api/user/like")
    Object likeUser(
        @Query("peer_uid") int peerUid,
        Continuation<? super ApiResult<?>> continuation
    );

    @GET("api/user/guardians")
    Object getGuardians(
        @Query("peer_uid") int peerUid,
        @Query("page") int page,
        @Query("count") int count,
        Continuation<? super ApiResult<ApiUserCavalierBean>> continuation
    );

    @POST("api/user/default_adult_birth")
    @Headers("Content-Type: application/json")
    Object getDefaultAdultBirth(
        Continuation<? super ApiResult<ApiUserDefaultAdultBirthBean>> continuation
    );

    @POST("api/user/authentication")
    @Headers("Content-Type: application/json")
    Object submitAuthentication(
        @Body UserVerifyParam userVerifyParam,
        Continuation<? super ApiResult<?>> continuation
    );

    /**
     * Takes an arbitrary string map as the JSON body, so the keys sent are whatever the caller
     * puts in; none are fixed here.
     */
    @POST("api/user/update_profile")
    @Headers("Content-Type: application/json")
    Object updateProfile(
        @Body Map<String, String> map,
        Continuation<? super UserDataBean> continuation
    );

    @GET("api/user/info/aggregation")
    Object getUserAggregation(
        @Query("peer_uid") int peerUid,
        @Query("type") String type,
        Continuation<? super ApiResult<ApiUserAggregationBean>> continuation
    );

    @GET("api/user/authentication/status")
    Object getAuthenticationStatus(
        @Query("id") int id,
        Continuation<? super ApiResult<UserAuthStatus>> continuation
    );

    @POST("api/user/update_info")
    @Headers("Content-Type: application/json")
    Object updateInfo(
        @Body ApiUserUpdateInfoParam apiUserUpdateInfoParam,
        Continuation<? super UserDataBean> continuation
    );

    public static final class UserApiDefaults {
        /**
         * Bit 2 marks type as omitted, and then the field list depends on who is viewed. If
         * peerUid equals the logged-in uid, the request leaves out distance: uid 5 viewing 5 sends
         * like,voice_signature,share,family, while viewing 7 also asks for distance. Without bit 2
         * the caller's type passes through unchanged, and a non-null marker throws.
         */
        public static Object getUserAggregationWithDefaults(UserApi userApi, int peerUid, String type, Continuation continuation, int mask, Object marker) {
            String resolvedType;
            if (marker == null) {
                if ((mask & 2) != 0) {
                    // The logged-in uid is read at call time, so the choice follows whoever is
                    // signed in when the request is built.
                    LoginManager loginManager = LoginManager.getInstance();
                    Intrinsics.checkNotNullExpressionValue(loginManager, "UserManager.ins()");
                    if (peerUid == loginManager.getUid()) {
                        resolvedType = "like,voice_signature,share,family";
                    } else {
                        resolvedType = "like,voice_signature,distance,share,family";
                    }
                } else {
                    resolvedType = type;
                }
                return userApi.getUserAggregation(peerUid, resolvedType, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiUserAggregation");
        }

        /**
         * Defaults page to 1 under bit 2 and count to 20 under bit 4, then calls getGuardians. For
         * example, mask 6 fetches page 1 with 20 entries whatever values were passed. peerUid has
         * no default.
         */
        public static Object getUserCavaliersWithDefaults(UserApi userApi, int peerUid, int page, int count, Continuation continuation, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    page = 1;
                }
                if ((mask & 4) != 0) {
                    count = 20;
                }
                return userApi.getGuardians(peerUid, page, count, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiUserCavaliers");
        }
    }
}
