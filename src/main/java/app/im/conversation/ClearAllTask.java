package app.im.conversation;

import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.message.entity.MessageEntity;

import app.im.box.BoxAccess;
import app.im.task.ImTask;
import app.im.task.ImTaskState;

import io.objectbox.Box;

public final class ClearAllTask extends ImTask {
  @Override
  public Object execute(ImTaskState paramImTaskState, kotlin.coroutines.Continuation<? super ImTaskState> paramContinuation)
  {
    // Conversations are handled first, then messages. Each step takes only its own box lock, so
    // the two steps are separate.
    Box<ConversationEntity> conversationBox = BoxAccess.conversationBox(paramImTaskState);
    synchronized (conversationBox)
    {
      conversationBox.removeAll();
    }
    Box<MessageEntity> messageBox = BoxAccess.messageBox(paramImTaskState);
    synchronized (messageBox)
    {
      messageBox.removeAll();
    }
    return new ImTaskState(paramImTaskState.getValue());
  }
}
