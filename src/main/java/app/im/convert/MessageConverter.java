/*
 * Converts chat messages between Gson JSON, stored MessageEntity rows and SearchEntity rows for
 * text search. toEntity copies version, id and sort key and keeps the full bean as JSON in
 * rawString. parseMessage decodes that JSON back, falling back to an empty MessageBean.
 */
package app.im.convert;

import com.galleza.soulmatch.bean.IMTextContent;
import com.galleza.soulmatch.bean.MessageBean;
import com.galleza.soulmatch.bean.MessageType;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.cynorex.message.entity.MessageEntity;
import com.cynorex.message.entity.SearchEntity;

import app.channel.ChannelUtil;
import app.log.Logger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MessageConverter {

    public static final MessageEntity toEntity(MessageBean bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        MessageEntity entity = new MessageEntity();
        entity.setVersionId(bean.getVersionId());
        // The message id is copied as is, unlike GroupChatConverter, which doubles it.
        entity.setMessageId(bean.getMsgId());
        entity.setMessageSortKey(bean.getSortKey());
        entity.setRawString(KotlinExtendKt.toJson2(bean));
        return entity;
    }

    public static final SearchEntity toSearchEntity(MessageBean bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        // Stays null for every non-text message, so callers get a search row only for TEXT
        // messages.
        SearchEntity entity = null;
        if (bean.getType() == MessageType.TEXT.getValue()) {
            SearchEntity searchEntity = new SearchEntity();
            searchEntity.setMessageId(bean.getMsgId());
            IMTextContent textContent = bean.parseContent().getText_content();
            // index the highlighted text, falling back to the plain text when it is blank
            searchEntity.setContent(StringsKt.isBlank(textContent.getHighlightContent()) ? textContent.getContent() : textContent.getHighlightContent());
            entity = searchEntity;
        }
        return entity;
    }

    public static final MessageBean parseMessage(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Object result;
        try {
            result = KotlinExtendKt.getGson().fromJson(json, MessageBean.class);
        } catch (Exception e) {
            if (ChannelUtil.useHostSwitch) {
                Logger.d(e.toString());
            }
            result = null;
        }
        MessageBean it = (MessageBean) result;
        // A Gson exception or a null result gives a default MessageBean, and the error is logged
        // only under ChannelUtil.useHostSwitch.
        return it != null ? it : new MessageBean();
    }
}
