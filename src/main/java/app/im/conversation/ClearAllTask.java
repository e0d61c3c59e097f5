/*
 * Empties the conversation box and then the message box, each under a lock on that box object, and
 * returns a new ImTaskState carrying the incoming state's value.
 */
package app.im.conversation;

import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.message.entity.MessageEntity;

import app.im.box.BoxAccess;
import app.im.task.ImTask;
import app.im.task.ImTaskState;

import io.objectbox.Box;

public final class ClearAllTask extends ImTask {
  @Override
  public Object execute(ImTaskState state, kotlin.coroutines.Continuation<? super ImTaskState> continuation)
  {
    Box<ConversationEntity> conversationBox = BoxAccess.conversationBox(state);
    synchronized (conversationBox)
    {
      conversationBox.removeAll();
    }
    Box<MessageEntity> messageBox = BoxAccess.messageBox(state);
    synchronized (messageBox)
    {
      messageBox.removeAll();
    }
    // A new state object is returned even though it wraps the same value as the incoming one.
    return new ImTaskState(state.getValue());
  }
}
