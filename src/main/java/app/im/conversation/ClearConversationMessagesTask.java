/*
 * Deletes the messages linked to one conversation, found by its key, while leaving the
 * conversation itself stored. When no conversation matches the key, it logs and returns the
 * incoming state object instead of a new one.
 */
package app.im.conversation;

import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.message.entity.MessageEntity;

import app.log.Logger2;
import app.im.box.BoxAccess;
import app.im.task.ImTask;
import app.im.task.ImTaskState;

import io.objectbox.Box;

public final class ClearConversationMessagesTask extends ImTask {
  public final String conversationKey;

  public ClearConversationMessagesTask(String conversationKey)
  {
    this.conversationKey = conversationKey;
  }

  @Override
  public Object execute(ImTaskState state, kotlin.coroutines.Continuation<? super ImTaskState> continuation)
  {
    ConversationEntity conversationEntity = BoxAccess.findConversation(state, conversationKey);
    if (conversationEntity != null)
    {
      Box<MessageEntity> messageBox = BoxAccess.messageBox(state);
      synchronized (messageBox)
      {
        // Only the message entities reached through the conversation's relation are removed, under
        // a lock on the message box; the conversation entity itself is not written here.
        messageBox.remove(conversationEntity.getMessages());
      }
      return new ImTaskState(state.getValue());
    }
    Logger2.d("ImRepo can not find conversation when clear message");
    return state;
  }
}
