/*
 * Deletes a single message located through BoxAccess.findMessage by its message id, locking the
 * message box for the removal. If no message matches, it logs and returns the incoming state
 * instead of a new one.
 */
package app.im.conversation;

import com.cynorex.message.entity.MessageEntity;

import app.log.Logger2;
import app.im.box.BoxAccess;
import app.im.task.ImTask;
import app.im.task.ImTaskState;

import io.objectbox.Box;

public final class RemoveMessageTask extends ImTask {
  public final long messageId;

  public RemoveMessageTask(long messageId)
  {
    this.messageId = messageId;
  }

  @Override
  public Object execute(ImTaskState state, kotlin.coroutines.Continuation<? super ImTaskState> continuation)
  {
    MessageEntity messageEntity = BoxAccess.findMessage(state, messageId);
    if (messageEntity != null)
    {
      Box<MessageEntity> messageBox = BoxAccess.messageBox(state);
      synchronized (messageBox)
      {
        messageBox.remove(messageEntity);
      }
      return new ImTaskState(state.getValue());
    }
    Logger2.d("ImRepo can not find message when remove message");
    // Unlike the success path, this returns the very same state object it received.
    return state;
  }
}
