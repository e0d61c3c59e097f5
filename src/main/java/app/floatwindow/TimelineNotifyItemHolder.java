/*
 * View holder for a timeline notification row. It stores the bean through setData, then fills the
 * name, avatar, cover and time views from it.
 */
package app.floatwindow;

import android.view.View;

import com.galleza.soulmatch.NotifyItemHolder;
import com.galleza.soulmatch.bean.TimelineNotifyBean;
import com.galleza.soulmatch.bean.TimelinePost;
import com.galleza.soulmatch.bean.TimelinePostBean;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public final class TimelineNotifyItemHolder extends NotifyItemHolder {

    public TimelineNotifyItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(TimelineNotifyBean bean) {
        setData(bean);
        UserModel userInfo = bean.getUserInfo();
        // A missing user or nickname shows as an empty name. trimSpecial is applied to the text
        // either way.
        getNameView().setText(KotlinExtendKt.trimSpecial(userInfo != null && userInfo.nick != null ? userInfo.nick : ""));
        // A missing portrait gives an empty URI rather than null.
        getAvatarView().setImageURI(userInfo != null && userInfo.portrait != null ? userInfo.portrait : "");
        TimelinePost postDetail = bean.getPostDetail();
        // A null post detail and a detail without a post both leave post as null.
        TimelinePostBean post = postDetail != null ? postDetail.getPost() : null;
        // The cover is set only when the post exists; otherwise the cover view gets an empty URI.
        if (null != post) {
            getCoverView().setImageURI(post.getCoverUrl());
        } else {
            getCoverView().setImageURI("");
        }
        getTimeView().setText(getFormattedTime());
    }
}
