/*
 * Removes a conversation found by key, together with the messages in its relation. It locks the
 * conversation box and then the message box, one after the other. A missing key is logged, and the
 * same state object comes back.
 */
package app.im.conversation;

import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.message.entity.MessageEntity;

import app.log.Logger2;
import app.im.box.BoxAccess;
import app.im.task.ImTask;
import app.im.task.ImTaskState;

import io.objectbox.Box;

public final class RemoveConversationTask extends ImTask {
  public final String conversationKey;

  public RemoveConversationTask(String conversationKey)
  {
    this.conversationKey = conversationKey;
  }

  @Override
  public Object execute(ImTaskState state, kotlin.coroutines.Continuation<? super ImTaskState> continuation)
  {
    ConversationEntity conversationEntity = BoxAccess.findConversation(state, conversationKey);
    if (conversationEntity != null)
    {
      Box<ConversationEntity> conversationBox = BoxAccess.conversationBox(state);
      synchronized (conversationBox)
      {
        // The conversation and its messages are removed in two separate box calls under two
        // separate locks, so the second removal is not tied to the first.
        conversationBox.remove(conversationEntity);
      }
      Box<MessageEntity> messageBox = BoxAccess.messageBox(state);
      synchronized (messageBox)
      {
        messageBox.remove(conversationEntity.getMessages());
      }
      return new ImTaskState(state.getValue());
    }
    Logger2.d("ImRepo can not find conversation when remove conversation");
    return state;
  }
}
