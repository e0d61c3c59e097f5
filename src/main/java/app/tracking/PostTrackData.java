/*
 * Holds post-view tracking fields and hands the whole object to Trackers.sendTrackData when send
 * is called. The viewer id is captured when the object is built, while bind fills the post and
 * author ids from a timeline post.
 */
package app.tracking;

import com.galleza.soulmatch.bean.TimelinePost;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import app.login.UserManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * <pre>
 *     desc   : 动态埋点数据
 * </pre>
 */
public abstract class PostTrackData {
    /**
     * Empty strings until bind or a setter fills them.
     */
    public String post_id = "";
    public String view_uid;
    public String create_uid = "";

    /**
     * 绑定动态数据
     */
    public final void bind(TimelinePost data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        post_id = data.getPost().getPostId();
        UserModel user = data.getUser();
        // A post without a user stores the string "null", because String.valueOf receives a null
        // Integer.
        create_uid = String.valueOf(user != null ? Integer.valueOf(user.id) : null);
    }

    /**
     * 获取发布者用户 id
     */
    public final String getCreate_uid() {
        return create_uid;
    }

    /**
     * 获取动态 id
     */
    public final String getPost_id() {
        return post_id;
    }

    /**
     * 获取动态查看者用户 id
     */
    public final String getView_uid() {
        return view_uid;
    }

    /**
     * 发送埋点数据
     */
    public final void send() {
        Trackers.sendTrackData(this);
    }

    /**
     * 设置发布者用户 id
     */
    public final void setCreate_uid(String createUid) {
        // Setters throw on null.
        Intrinsics.checkParameterIsNotNull(createUid, "<set-?>");
        create_uid = createUid;
    }

    /**
     * 设置动态 id
     */
    public final void setPost_id(String postId) {
        Intrinsics.checkParameterIsNotNull(postId, "<set-?>");
        post_id = postId;
    }

    /**
     * 设置观看者用户 id
     */
    public final void setView_uid(String viewUid) {
        Intrinsics.checkParameterIsNotNull(viewUid, "<set-?>");
        view_uid = viewUid;
    }

    {
        // Runs at construction, so view_uid holds the user logged in then, not the one logged in
        // at send time.
        UserManager ins = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
        view_uid = String.valueOf(ins.getUid());
    }
}
