/*
 * Turns server conversation JSON into ConversationEntity rows for local storage. parseConversation
 * and parseFamilyConversation decode with the shared Gson and never return null, and
 * conversationJsonToEntity chains the first into toEntity. familyToEntity builds the family chat
 * row. Each builder links its last message both into the messages list and as the lastMessage
 * target, and keeps the whole bean as JSON in rawString.
 */
package app.im.convert;

import com.galleza.soulmatch.ImCenter;
import com.galleza.soulmatch.bean.ConversationBean;
import com.galleza.soulmatch.bean.ConversationContactType;
import com.galleza.soulmatch.bean.FamilyConversationBean;
import com.galleza.soulmatch.bean.MessageBean;
import com.galleza.soulmatch.bean.MessageType;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.message.entity.MessageEntity;

import app.channel.ChannelUtil;
import app.log.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class ConversationConverter {

    public static final ConversationEntity toEntity(ConversationBean bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        ConversationEntity entity = new ConversationEntity();
        String userId = String.valueOf(bean.getUserId());
        entity.setVersionId(bean.getVersionId());
        entity.setConversationKey(userId);
        entity.setConversationSortKey(bean.getSortKey());
        entity.setConversationType(bean.getContactType());
        entity.setUnread(bean.getUnreadCount());
        entity.setUpdateTime(bean.getUpdateTime());
        MessageBean lastMsg = bean.getLastMsg();
        // Only a last message with a positive id is attached; otherwise the entity has no child
        // message.
        if (lastMsg.getMsgId() > 0) {
            // received gifts that are not known locally yet are marked unread
            if ((lastMsg.getType() == MessageType.GIFT.getValue() || lastMsg.getType() == MessageType.LUCK_GIFT.getValue()) && !lastMsg.isSenderUser() && ImCenter.INSTANCE.getMessage(lastMsg.getMsgId()) == null) {
                // This changes the bean itself before MessageConverter.toEntity and toJson2 run,
                // so the child row and the conversation's rawString both carry hasRead 0.
                lastMsg.setHasRead(0);
            }
            MessageEntity messageEntity = MessageConverter.toEntity(lastMsg);
            entity.getMessages().add(messageEntity);
            entity.getLastMessage().setTarget(messageEntity);
        }
        entity.setRawString(KotlinExtendKt.toJson2(bean));
        return entity;
    }

    public static final ConversationBean parseConversation(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Object result;
        try {
            result = KotlinExtendKt.getGson().fromJson(json, ConversationBean.class);
        } catch (Exception e) {
            if (ChannelUtil.useHostSwitch) {
                Logger.d(e.toString());
            }
            result = null;
        }
        ConversationBean it = (ConversationBean) result;
        // A Gson exception or a null result gives a default ConversationBean, and the error is
        // logged only when ChannelUtil.useHostSwitch is on.
        return it != null ? it : new ConversationBean();
    }

    public static final ConversationEntity conversationJsonToEntity(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        ConversationBean it = parseConversation(json);
        return toEntity(it);
    }

    public static final ConversationEntity familyToEntity(FamilyConversationBean bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        ConversationEntity entity = new ConversationEntity();
        // The type is forced to FAMILY on the passed bean before it is read back and serialized,
        // so the entity type and rawString agree whatever the JSON said.
        bean.setContactType(ConversationContactType.FAMILY.getValue());
        entity.setVersionId(0);
        // Version 0 and the fixed key "family" make every family conversation share one key;
        // unlike toEntity, no update time is set.
        entity.setConversationKey("family");
        entity.setConversationSortKey(bean.getSortKey());
        entity.setConversationType(bean.getContactType());
        // The last message is attached with no id check and goes through GroupChatConverter, so
        // its stored id is the doubled group id.
        MessageEntity messageEntity = GroupChatConverter.toEntity(bean.getLastMsg());
        entity.getMessages().add(messageEntity);
        entity.getLastMessage().setTarget(messageEntity);
        entity.setUnread(bean.getUnreadCount());
        entity.setRawString(KotlinExtendKt.toJson2(bean));
        return entity;
    }

    public static final FamilyConversationBean parseFamilyConversation(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Object result;
        try {
            result = KotlinExtendKt.getGson().fromJson(json, FamilyConversationBean.class);
        } catch (Exception e) {
            if (ChannelUtil.useHostSwitch) {
                Logger.d(e.toString());
            }
            result = null;
        }
        FamilyConversationBean it = (FamilyConversationBean) result;
        return it != null ? it : new FamilyConversationBean();
    }
}
