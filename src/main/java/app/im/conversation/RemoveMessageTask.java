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
  public Object execute(ImTaskState paramImTaskState, kotlin.coroutines.Continuation<? super ImTaskState> paramContinuation)
  {
    // The lookup is by messageId, not by entity id.
    MessageEntity messageEntity = BoxAccess.findMessage(paramImTaskState, messageId);
    if (messageEntity != null)
    {
      Box<MessageEntity> localBox = BoxAccess.messageBox(paramImTaskState);
      synchronized (localBox)
      {
        localBox.remove(messageEntity);
      }
      return new ImTaskState(paramImTaskState.getValue());
    }
    // A missing message only logs, and the incoming state is returned unchanged.
    Logger2.d("ImRepo can not find message when remove message");
    return paramImTaskState;
  }
}
