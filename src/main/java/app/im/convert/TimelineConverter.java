/*
 * Maps a stored UserTimelineEntity to a TimelinePostBean, converting the nested repository image,
 * video and content types to their bean counterparts of the same names. Each missing piece of
 * content becomes a default instead of null. The scalar post fields are copied unchanged.
 */
package app.im.convert;

import com.galleza.soulmatch.bean.TimelineImageContent;
import com.galleza.soulmatch.bean.TimelinePostBean;
import com.galleza.soulmatch.repository.entity.TimelineContent;
import com.galleza.soulmatch.repository.entity.TimelineVideoContent;
import com.galleza.soulmatch.repository.entity.UserTimelineEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

public final class TimelineConverter {

    public static final TimelinePostBean toTimelinePost(UserTimelineEntity timeline) {
        Intrinsics.checkParameterIsNotNull(timeline, "$this$toBean");
        String postId = timeline.getPostId();
        List<TimelineImageContent> list;
        TimelineContent content = timeline.getContent();
        Iterable<com.galleza.soulmatch.repository.entity.TimelineImageContent> images;
        // A missing content or image list yields an empty list rather than null.
        if (content == null || (images = content.getImages()) == null) {
            list = CollectionsKt.emptyList();
        } else {
            // When images is a Collection, its size is used as the capacity; otherwise 10 is used.
            int size = CollectionsKt.collectionSizeOrDefault(images, 10);
            list = new ArrayList<>(size);
            // Only the URL of each image is carried over, in the original order.
            for (com.galleza.soulmatch.repository.entity.TimelineImageContent timelineImageContent : images) {
                list.add(new TimelineImageContent(timelineImageContent.getUrl()));
            }
        }
        TimelineContent content2 = timeline.getContent();
        String contentText = "";
        TimelineVideoContent video;
        String cover;
        // Cover and url each fall back to "" on their own, so a video object is always built, even
        // for a post with no video; in that case both of its fields are empty.
        if (content2 == null || (video = content2.getVideo()) == null || (cover = video.getCover()) == null) {
            cover = "";
        }
        TimelineContent content3 = timeline.getContent();
        TimelineVideoContent video2;
        String url;
        if (content3 == null || (video2 = content3.getVideo()) == null || (url = video2.getUrl()) == null) {
            url = "";
        }
        com.galleza.soulmatch.bean.TimelineVideoContent timelineVideoContent = new com.galleza.soulmatch.bean.TimelineVideoContent(cover, url);
        TimelineContent content4 = timeline.getContent();
        // When content is absent, order defaults to 0 and text to "".
        int order = content4 != null ? content4.getOrder() : 0;
        TimelineContent content5 = timeline.getContent();
        if (content5 != null) {
            String text = content5.getText();
            if (text != null) {
                contentText = text;
            }
        }
        com.galleza.soulmatch.bean.TimelineContent timelineContent = new com.galleza.soulmatch.bean.TimelineContent(list, timelineVideoContent, order, contentText);
        int uid = timeline.getUid();
        long createTime = timeline.getCreateTime();
        int commentNum = timeline.getCommentNum();
        int likeNum = timeline.getLikeNum();
        int likeStatus = timeline.getLikeStatus();
        int del = timeline.isDel();
        int visitCount = timeline.getVisitCount();
        String city = timeline.getCity();
        // The remaining fields, including the deletion flag from isDel, go into the constructor by
        // position, so their order must match TimelinePostBean's parameters.
        return new TimelinePostBean(postId, timelineContent, uid, createTime, commentNum, likeNum, likeStatus, del, visitCount, city);
    }
}
