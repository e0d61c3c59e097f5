/*
 * Saves a batch of messages, inserting new ones and overwriting stored ones. The batch is keyed by
 * message id, and a query finds the stored messages with those ids. Each match lends its entity id
 * to the incoming object, so that put replaces the stored row instead of adding a second one.
 */
package app.im.conversation;

import com.cynorex.message.entity.MessageEntity;
import com.cynorex.message.entity.MessageEntity_;

import app.entity.EntityBase;
import app.im.box.BoxAccess;
import app.im.task.ImTask;
import app.im.task.ImTaskState;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlin.ranges.RangesKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class RemoveMessagesTask extends ImTask {
  public final List<MessageEntity> messages;

  public RemoveMessagesTask(List<MessageEntity> messageList)
  {
    messages = messageList;
  }

  @Override
  public synchronized Object execute(ImTaskState state, kotlin.coroutines.Continuation<? super ImTaskState> continuation)
  {
    // Map capacity follows Kotlin's sizing for a hash map expected to hold messages.size entries,
    // raised to at least 16. For example, 10 messages give mapCapacity 14, which is raised to 16.
    int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(messages, 10)), 16);
    Map<Long, MessageEntity> messagesById = new LinkedHashMap<>(capacity);
    for (MessageEntity message : messages) {
      // Duplicate message ids collapse to one entry. The later message in the list replaces the
      // earlier value, but the key keeps its first insertion position.
      messagesById.put(message.getMessageId(), message);
    }
    Box<MessageEntity> messageBox = BoxAccess.messageBox(state);
    synchronized (messageBox)
    {
      QueryBuilder<MessageEntity> queryBuilder = messageBox.query();
      Property<MessageEntity> messageIdProperty = MessageEntity_.messageId;
      queryBuilder.in(messageIdProperty, CollectionsKt.toLongArray(messagesById.keySet()));
      List<MessageEntity> storedMessages = queryBuilder.build().find();
      // Reuse the stored entity id of each message that already exists
      for (MessageEntity stored : storedMessages)
      {
        EntityBase message = messagesById.get(stored.getMessageId());
        if (message != null) {
          // Setting the stored entity id makes the following put overwrite that row. Incoming
          // messages with no stored match keep the entity id they already had.
          message.setEntityId(stored.getEntityId());
        }
      }
      // An empty batch skips the put, although the query above still runs with an empty id array.
      if (!messagesById.isEmpty()) {
        messageBox.put(messagesById.values());
      }
    }
    return new ImTaskState(state.getValue());
  }
}
