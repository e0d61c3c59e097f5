package app.im.box;

import app.im.task.ImTaskState;

import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.message.entity.ConversationEntity_;
import com.cynorex.message.entity.MessageEntity;
import com.cynorex.message.entity.MessageEntity_;
import com.cynorex.message.entity.SearchEntity;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * Helpers for the stored ObjectBox entities.
 */
public final class BoxAccess {
    private BoxAccess() {
    }

    /**
     * True when both lists hold equal elements in the same order (both null counts as equal).
     */
    public static boolean contentEquals(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    public static Box<ConversationEntity> conversationBox(ImTaskState state) {
        return state.getValue().boxFor(ConversationEntity.class);
    }

    public static Box<MessageEntity> messageBox(ImTaskState state) {
        return state.getValue().boxFor(MessageEntity.class);
    }

    public static Box<SearchEntity> searchBox(ImTaskState state) {
        return state.getValue().boxFor(SearchEntity.class);
    }

    /** The stored conversation with this key, or null. */
    public static ConversationEntity findConversation(ImTaskState state, String conversationKey) {
        return conversationBox(state).query()
                .equal(ConversationEntity_.conversationKey, conversationKey, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    /** The stored message with this message id (not entity id), or null. */
    public static MessageEntity findMessage(ImTaskState state, long messageId) {
        return messageBox(state).query().equal(MessageEntity_.messageId, messageId).build().findFirst();
    }
}
