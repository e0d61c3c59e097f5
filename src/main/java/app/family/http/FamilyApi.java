/*
 * Retrofit declaration of the family and group-chat endpoints. Each method maps to one GET or POST
 * path, takes query parameters or a body object, and delivers an ApiResult through a coroutine
 * Continuation. The nested FamilyApiDefaults holds static bridges that fill in default argument
 * values before calling the matching interface method, so a caller can omit trailing arguments by
 * setting mask bits. Methods declared with a wildcard ApiResult type promise no specific payload
 * in their signature.
 */
package app.family.http;

import com.galleza.soulmatch.bean.FamilyConversationBean;
import com.galleza.soulmatch.family.bean.FamilyDetailModel;
import com.galleza.soulmatch.family.http.ApiChatGroupAddBean;
import com.galleza.soulmatch.family.http.ApiChatGroupAddParams;
import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean;
import com.galleza.soulmatch.family.http.ApiChatGroupDeleteParams;
import com.galleza.soulmatch.family.http.ApiChatGroupEditParams;
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyAuditParam;
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyListBean;
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyDelMemberParam;
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo;
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams;
import com.galleza.soulmatch.family.http.ApiChatGroupInviteParams;
import com.galleza.soulmatch.family.http.ApiChatGroupJoinParams;
import com.galleza.soulmatch.family.http.ApiChatGroupMemberPermissionParams;
import com.galleza.soulmatch.family.http.ApiChatGroupMembersBean;
import com.galleza.soulmatch.family.http.ApiChatGroupQuitParams;
import com.galleza.soulmatch.family.http.ApiChatGroupRankBean;
import com.galleza.soulmatch.family.http.ApiChatGroupSearchBean;
import com.galleza.soulmatch.family.http.ApiChatGroupSetRoleParams;
import com.galleza.soulmatch.family.http.ApiChatGroupShareInfoBean;
import com.galleza.soulmatch.family.http.ApiFamilyMembersRankBean;
import com.galleza.soulmatch.family.http.ChatGroupMemberPermissionBean;

import app.network.intercept.ApiResult;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FamilyApi {

    // Default-argument bridges: each set bit of mask replaces the matching argument with its default.
    public static final class FamilyApiDefaults {
        /**
         * Bit value 1 of mask sets reward to 0. A non-null superCall always throws, so callers
         * must pass null there.
         */
        public static Object fetchMyFamilyWithDefaults(FamilyApi familyApi, int reward, Continuation continuation, int mask, Object superCall) {
            if (superCall == null) {
                if ((mask & 1) != 0) {
                    reward = 0;
                }
                return familyApi.fetchMyFamily(reward, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiChatGroupCheck");
        }

        /**
         * Bit value 1 is never read, so liveId has no default. Bits 2, 4 and 8 set page to 1,
         * pageSize to 20 and type to 0. For example, mask 6 with page 3 and pageSize 50 sends
         * page=1 and pagesize=20 and keeps the given type.
         */
        public static Object fetchMembersWithDefaults(FamilyApi familyApi, int liveId, int page, int pageSize, int type, Continuation continuation, int mask, Object superCall) {
            if (superCall == null) {
                if ((mask & 2) != 0) {
                    page = 1;
                }
                if ((mask & 4) != 0) {
                    pageSize = 20;
                }
                if ((mask & 8) != 0) {
                    type = 0;
                }
                return familyApi.fetchMembers(liveId, page, pageSize, type, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiChatGroupMembers");
        }

        /**
         * Bits 2 and 4 set start to 0 and count to 20. The type argument is always used as given.
         */
        public static Object fetchRankWithDefaults(FamilyApi familyApi, int type, int start, int count, Continuation continuation, int mask, Object superCall) {
            if (superCall == null) {
                if ((mask & 2) != 0) {
                    start = 0;
                }
                if ((mask & 4) != 0) {
                    count = 20;
                }
                return familyApi.fetchRank(type, start, count, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiChatGroupRank");
        }

        /**
         * Uses the same bit layout as the rank bridge: keyword is never defaulted, and bits 2 and
         * 4 set start to 0 and count to 20.
         */
        public static Object searchFamiliesWithDefaults(FamilyApi familyApi, String keyword, int start, int count, Continuation continuation, int mask, Object superCall) {
            if (superCall == null) {
                if ((mask & 2) != 0) {
                    start = 0;
                }
                if ((mask & 4) != 0) {
                    count = 20;
                }
                return familyApi.searchFamilies(keyword, start, count, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiChatGroupSearch");
        }

        /**
         * Here bit 4 sets count to 1, not 20, so a caller that relies on the defaults asks for a
         * single entry. Bit 2 sets start to 0.
         */
        public static Object fetchMembersRankWithDefaults(FamilyApi familyApi, int liveId, int start, int count, Continuation continuation, int mask, Object superCall) {
            if (superCall == null) {
                if ((mask & 2) != 0) {
                    start = 0;
                }
                if ((mask & 4) != 0) {
                    count = 1;
                }
                return familyApi.fetchMembersRank(liveId, start, count, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiFamilyMembersRank");
        }
    }

    @POST("api/chatgroup/add")
    Object addGroup(@Body ApiChatGroupAddParams apiChatGroupAddParams, Continuation<? super ApiResult<ApiChatGroupAddBean>> continuation);

    @POST("api/chatgroup/family_apply")
    Object applyToFamily(@Body ApiChatGroupJoinParams apiChatGroupJoinParams, Continuation<? super ApiResult<?>> continuation);

    @Headers({"Content-Type: application/json"})
    @POST("api/chatgroup/family_apply_audit")
    Object auditFamilyApply(@Body ApiChatGroupFamilyApplyAuditParam apiChatGroupFamilyApplyAuditParam, Continuation<? super ApiResult<?>> continuation);

    @GET("api/chatgroup/add_check")
    Object checkAddGroup(Continuation<? super ApiResult<?>> continuation);

    @POST("api/chatgroup/delete")
    Object deleteGroup(@Body ApiChatGroupDeleteParams apiChatGroupDeleteParams, Continuation<? super ApiResult<?>> continuation);

    @Headers({"Content-Type: application/json"})
    @POST("api/chatgroup/forbidden")
    Object forbidMembers(@Body ApiChatGroupForbiddenParams apiChatGroupForbiddenParams, Continuation<? super ApiResult<?>> continuation);

    /**
     * Pages by offset with start and count. fetchMembersRankWithDefaults supplies start 0 and
     * count 1.
     */
    @GET("api/family/members_rank")
    Object fetchMembersRank(@Query("liveid") int liveId, @Query("start") int start, @Query("count") int count, Continuation<? super ApiResult<ApiFamilyMembersRankBean>> continuation);

    @Headers({"Content-Type: application/json"})
    @POST("api/chatgroup/invite")
    Object inviteMembers(@Body ApiChatGroupInviteParams apiChatGroupInviteParams, Continuation<? super ApiResult<?>> continuation);

    @POST("api/chatgroup/quit")
    Object quitGroup(@Body ApiChatGroupQuitParams apiChatGroupQuitParams, Continuation<? super ApiResult<?>> continuation);

    @Headers({"Content-Type: application/json"})
    @POST("api/chatgroup/family_del_member")
    Object removeFamilyMember(@Body ApiChatGroupFamilyDelMemberParam apiChatGroupFamilyDelMemberParam, Continuation<? super ApiResult<?>> continuation);

    @Headers({"Content-Type: application/json"})
    @POST("api/chatgroup/set_role")
    Object setRole(@Body ApiChatGroupSetRoleParams apiChatGroupSetRoleParams, Continuation<? super ApiResult<?>> continuation);

    @POST("api/chatgroup/update")
    Object updateGroup(@Body ApiChatGroupEditParams apiChatGroupEditParams, Continuation<? super ApiResult<?>> continuation);

    /**
     * Sends only liveid as a query value. The result is untyped in the signature.
     */
    @GET("api/family/signin")
    Object signIn(@Query("liveid") int liveId, Continuation<? super ApiResult<?>> continuation);

    /**
     * versionId is sent as a long query value named version_id. The returned
     * FamilyConversationBean is the only typed result of this call.
     */
    @GET("api/chatgroup/family_chat")
    Object fetchFamilyChat(@Query("version_id") long versionId, Continuation<? super ApiResult<FamilyConversationBean>> continuation);

    @GET("api/chatgroup/family_group_info")
    Object fetchFamilyGroupInfo(@Query("liveid") int liveId, Continuation<? super ApiResult<ApiChatGroupFamilyGroupInfo>> continuation);

    @GET("api/chatgroup/family_info")
    Object fetchFamilyInfo(@Query("liveid") int liveId, Continuation<? super ApiResult<FamilyDetailModel>> continuation);

    /**
     * Takes both the family's liveid and a long version_id, the same parameter name that
     * fetchFamilyChat uses.
     */
    @GET("api/chatgroup/family_apply_list")
    Object fetchFamilyApplyList(@Query("liveid") int liveId, @Query("version_id") long versionId, Continuation<? super ApiResult<ApiChatGroupFamilyApplyListBean>> continuation);

    @Headers({"Content-Type: application/json"})
    @POST("api/chatgroup/member_permission")
    Object fetchMemberPermission(@Body ApiChatGroupMemberPermissionParams apiChatGroupMemberPermissionParams, Continuation<? super ApiResult<ChatGroupMemberPermissionBean>> continuation);

    /**
     * Its ApiChatGroupCheckBean result is what ApiChatGroupCheckConvertersKt.toFamilyModel turns
     * into a SimpleFamily. fetchMyFamilyWithDefaults supplies reward 0.
     */
    @GET("api/chatgroup/my_family")
    Object fetchMyFamily(@Query("reward") int reward, Continuation<? super ApiResult<ApiChatGroupCheckBean>> continuation);

    @GET("api/chatgroup/share_info")
    Object fetchShareInfo(@Query("liveid") int liveId, Continuation<? super ApiResult<ApiChatGroupShareInfoBean>> continuation);

    /**
     * Pages by page number and page size, unlike the search and rank endpoints, which use a start
     * offset and a count.
     */
    @GET("api/chatgroup/members")
    Object fetchMembers(@Query("liveid") int liveId, @Query("page") int page, @Query("pagesize") int pageSize, @Query("type") int type, Continuation<? super ApiResult<ApiChatGroupMembersBean>> continuation);

    /**
     * Retrofit encodes keyword as a query value and omits the parameter if the keyword is null.
     * Paging uses start and count, which default to 0 and 20 through searchFamiliesWithDefaults.
     */
    @GET("api/family/search")
    Object searchFamilies(@Query("keyword") String keyword, @Query("start") int start, @Query("count") int count, Continuation<? super ApiResult<ApiChatGroupSearchBean>> continuation);

    /**
     * type selects the ranking and is always required. start and count default to 0 and 20 through
     * fetchRankWithDefaults.
     */
    @GET("api/family/rank")
    Object fetchRank(@Query("type") int type, @Query("start") int start, @Query("count") int count, Continuation<? super ApiResult<ApiChatGroupRankBean>> continuation);
}
