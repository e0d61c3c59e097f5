package app.im.conversation;

import com.cynorex.message.entity.SearchEntity;
import com.cynorex.message.entity.SearchEntity_;

import app.entity.EntityBase;
import app.im.box.BoxAccess;
import app.im.task.ImTask;
import app.im.task.ImTaskState;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.collections.CollectionsKt;

/**
 * Writes the given searches. Any search whose messageId already has a stored row takes that row's
 * entity id, so the stored row is reused.
 */
public final class UpdateSearchesTask extends ImTask {
  public final List<SearchEntity> searches;

  public UpdateSearchesTask(List<SearchEntity> messageList)
  {
    searches = messageList;
  }

  @Override
  public Object execute(ImTaskState paramImTaskState, kotlin.coroutines.Continuation<? super ImTaskState> paramContinuation)
  {
    Box<SearchEntity> localBox = BoxAccess.searchBox(paramImTaskState);
    // The lock covers both the lookup and the write, so other tasks that lock this box cannot
    // change it between the two.
    synchronized (localBox)
    {
      QueryBuilder<SearchEntity> localQueryBuilder = localBox.query();
      Property<SearchEntity> localProperty = SearchEntity_.messageId;
      Collection<Long> messageIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(searches, 10));
      for (SearchEntity search : searches) {
        messageIds.add(search.getMessageId());
      }
      localQueryBuilder.in(localProperty, CollectionsKt.toLongArray(messageIds));
      List<SearchEntity> storedSearches = localQueryBuilder.build().find();
      if (!storedSearches.isEmpty())
      {
        // Reuse the stored entity id of each search that already exists for the same message
        for (SearchEntity search : searches)
        {
          // This is a linear scan of the stored rows for each search. If several stored rows share
          // a messageId, the first one found wins. Two input searches with the same messageId both
          // receive the same entity id.
          Iterator<SearchEntity> localIterator = storedSearches.iterator();
          SearchEntity match;
          do {
            if (!localIterator.hasNext()) {
              match = null;
              break;
            }
            match = localIterator.next();
          } while (match.getMessageId() != search.getMessageId());
          EntityBase stored = match;
          if (stored != null) {
            search.setEntityId(stored.getEntityId());
          }
        }
      }
      // This runs even when nothing matched, so new searches keep their own entity ids.
      localBox.put(searches);
    }
    return new ImTaskState(paramImTaskState.getValue());
  }
}
