/*
 * Saves a batch of search entries, reusing stored rows. Under a lock on the search box, it queries
 * the stored searches whose message id appears in the batch. It copies the entity id of the first
 * stored match onto each incoming search, then puts the whole batch, so matched rows are
 * overwritten and the rest are written under their own entity ids.
 */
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

public final class UpdateSearchesTask extends ImTask {
  public final List<SearchEntity> searches;

  public UpdateSearchesTask(List<SearchEntity> searchList)
  {
    searches = searchList;
  }

  @Override
  public Object execute(ImTaskState state, kotlin.coroutines.Continuation<? super ImTaskState> continuation)
  {
    Box<SearchEntity> searchBox = BoxAccess.searchBox(state);
    synchronized (searchBox)
    {
      QueryBuilder<SearchEntity> queryBuilder = searchBox.query();
      Property<SearchEntity> messageIdProperty = SearchEntity_.messageId;
      // Collects the message id of every incoming search, duplicates included, for the in-query
      // below.
      Collection<Long> messageIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(searches, 10));
      for (SearchEntity search : searches) {
        messageIds.add(search.getMessageId());
      }
      queryBuilder.in(messageIdProperty, CollectionsKt.toLongArray(messageIds));
      List<SearchEntity> storedSearches = queryBuilder.build().find();
      // With no stored matches, the loop is skipped and every incoming search keeps its current
      // entity id.
      if (!storedSearches.isEmpty())
      {
        // Reuse the stored entity id of each search that already exists for the same message
        for (SearchEntity search : searches)
        {
          // This is a linear scan for each incoming search, so the work is the incoming count
          // times the stored count. The first stored search with an equal message id wins.
          Iterator<SearchEntity> iterator = storedSearches.iterator();
          SearchEntity match;
          do {
            if (!iterator.hasNext()) {
              // Reaching the end leaves match null, so this search's entity id is left as it was.
              match = null;
              break;
            }
            match = iterator.next();
          } while (match.getMessageId() != search.getMessageId());
          EntityBase stored = match;
          if (stored != null) {
            search.setEntityId(stored.getEntityId());
          }
        }
      }
      // The put runs even when the searches list is empty.
      searchBox.put(searches);
    }
    return new ImTaskState(state.getValue());
  }
}
