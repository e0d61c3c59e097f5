/*
 * Declares the timeline post endpoints for Retrofit as Kotlin suspend functions: feeds, post
 * detail, create, delete, like, report, comments and notices. Paging uses a different cursor on
 * each list, a version_id, a last_id or a seq_id. The nested PostApiDefaults helper fills in the
 * adhoc argument of recommend when the caller leaves it out.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.bean.TimelineComment;
import com.galleza.soulmatch.bean.TimelinePost;
import com.galleza.soulmatch.bean.TimelinePostBean;
import com.galleza.soulmatch.http.ApiPostBean;
import com.galleza.soulmatch.http.ApiPostCommentCreateBean;
import com.galleza.soulmatch.http.ApiPostCommentDeleteBean;
import com.galleza.soulmatch.http.ApiPostCommentListBean;
import com.galleza.soulmatch.http.ApiPostCreateBean;
import com.galleza.soulmatch.http.ApiPostFeedListBean;
import com.galleza.soulmatch.http.ApiPostList;
import com.galleza.soulmatch.http.ApiPostNewFollowPostBean;
import com.galleza.soulmatch.http.ApiPostNoticeList;
import com.galleza.soulmatch.http.ApiPostNoticeUnreadCountBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PostApi {
    /**
     * adhoc goes out as a query integer. When Kotlin callers omit it, PostApiDefaults supplies it
     * from ChannelUtil.useHostSwitch.
     */
    @GET("api/post/recommend")
    Object recommend(@Query("adhoc") int adhoc,
                     Continuation<? super ApiResult<ApiPostList>> c);

    @Headers("Content-Type: application/json")
    @POST("api/post/comment/delete")
    Object deleteComment(@Body ApiPostCommentDeleteBean params,
                         Continuation<? super ApiResult<?>> c);

    @GET("api/post/new_follow_post")
    Object newFollowPost(Continuation<? super ApiResult<ApiPostNewFollowPostBean>> c);

    /**
     * versionId is a long, so the cursor can exceed the int range used by the other paging
     * parameters.
     */
    @GET("api/post/followers_feed")
    Object followersFeed(@Query("version_id") long versionId,
                         Continuation<? super ApiResult<ApiPostList>> c);

    /**
     * delete, report, like, unlike and detail all post the same ApiPostBean, so one instance can
     * be reused across these calls.
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/del")
    Object deletePost(@Body ApiPostBean params,
                      Continuation<? super ApiResult<?>> c);

    @Headers("Content-Type: application/json")
    @POST("api/post/create")
    Object createPost(@Body ApiPostCreateBean params,
                      Continuation<? super ApiResult<TimelinePostBean>> c);

    @Headers("Content-Type: application/json")
    @POST("api/post/report")
    Object reportPost(@Body ApiPostBean params,
                      Continuation<? super ApiResult<?>> c);

    @Headers("Content-Type: application/json")
    @POST("api/post/like")
    Object likePost(@Body ApiPostBean params,
                    Continuation<? super ApiResult<?>> c);

    /**
     * postId is sent as a string while lastId is an int cursor, giving for example
     * ?post_id=abc&last_id=20 for the page that follows id 20.
     */
    @GET("api/post/comment/page")
    Object commentPage(@Query("post_id") String postId,
                       @Query("last_id") int lastId,
                       Continuation<? super ApiResult<ApiPostCommentListBean>> c);

    @Headers("Content-Type: application/json")
    @POST("api/post/detail")
    Object postDetail(@Body ApiPostBean params,
                      Continuation<? super ApiResult<TimelinePost>> c);

    @Headers("Content-Type: application/json")
    @POST("api/post/feed/list")
    Object feedList(@Body ApiPostFeedListBean params,
                    Continuation<? super ApiResult<ApiPostList>> c);

    /**
     * seqId is the paging cursor for the notice list.
     */
    @GET("api/post/notice/list")
    Object noticeList(@Query("seq_id") int seqId,
                      Continuation<? super ApiResult<ApiPostNoticeList>> c);

    @GET("api/post/notice/unreadcount")
    Object unreadNoticeCount(Continuation<? super ApiResult<ApiPostNoticeUnreadCountBean>> c);

    @Headers("Content-Type: application/json")
    @POST("api/post/comment/create")
    Object createComment(@Body ApiPostCommentCreateBean params,
                         Continuation<? super ApiResult<TimelineComment>> c);

    @Headers("Content-Type: application/json")
    @POST("api/post/unlike")
    Object unlikePost(@Body ApiPostBean params,
                      Continuation<? super ApiResult<?>> c);

    /**
     * Holds the helper that Kotlin uses for default arguments on recommend, since an interface
     * method cannot carry a default value itself.
     */
    final class PostApiDefaults {
        /**
         * mask has one bit per defaultable argument, and bit 1 stands for adhoc.
         */
        public static /* synthetic */ Object recommend(PostApi apiService, int adhoc, Continuation continuation, int mask, Object superCall) {
            // A non-null superCall means a super call with default arguments, which this helper
            // rejects with UnsupportedOperationException.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiPostRecommend");
            }
            // With mask 1 and useHostSwitch true, adhoc becomes 1. With mask 0, the value the
            // caller passed is kept.
            if ((mask & 1) != 0) {
                adhoc = app.channel.ChannelUtil.useHostSwitch ? 1 : 0;
            }
            return apiService.recommend(adhoc, continuation);
        }
    }

}
