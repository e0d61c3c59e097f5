/*
 * Builds the stored MessageEntity for a group chat message; ConversationConverter.familyToEntity
 * uses it for a family conversation's last message.
 */
package app.im.convert;

import com.galleza.soulmatch.bean.GroupChatBean;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.cynorex.message.entity.MessageEntity;

import kotlin.jvm.internal.Intrinsics;

public final class GroupChatConverter {

    public static final MessageEntity toEntity(GroupChatBean bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        MessageEntity entity = new MessageEntity();
        entity.setVersionId(bean.getVersionId());
        // the stored id is the group message id shifted left by one
        entity.setMessageId(bean.getMsgId() << 1);
        // For example, id 5 is stored as 10, so these ids are always even; the sort key is always
        // 0.
        entity.setMessageSortKey(0);
        entity.setRawString(KotlinExtendKt.toJson2(bean));
        return entity;
    }
}
