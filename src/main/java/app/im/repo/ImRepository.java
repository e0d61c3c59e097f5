/*
 * Per-user store for chat conversations, messages and search entries. Each user id gets one
 * ImRepository, cached in a static SparseArray and backed by its own database directory under the
 * app files directory, split by version and user. Reads run synchronously on the caller's thread
 * through queries, and conversations can also be observed as LiveData. Every write is wrapped in a
 * task object and handed to ImTaskRunner.enqueue. Message fetching is delegated to MessageFetch.
 */
package app.im.repo;

import android.content.Context;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;

import app.entity.EntitySchema;
import app.im.conversation.AddConversationAction;
import app.im.conversation.ClearAllTask;
import app.im.conversation.ClearConversationMessagesTask;
import app.im.conversation.RemoveConversationTask;
import app.im.conversation.RemoveMessageTask;
import app.im.conversation.RemoveMessagesTask;
import app.im.conversation.UpdateSearchesTask;
import app.im.task.ImTaskRunner;
import app.im.task.ImWriteApi;

import com.cynorex.message.entity.ConversationEntity;
import com.cynorex.message.entity.ConversationEntity_;
import com.cynorex.message.entity.MessageEntity;
import com.cynorex.message.entity.MessageEntity_;
import com.cynorex.message.entity.SearchEntity;
import com.cynorex.message.repo.base.ConversationRepo;

import androidx.arch.core.util.Function;
import androidx.lifecycle.Transformations;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.Property;
import io.objectbox.android.ObjectBoxLiveData;
import io.objectbox.query.LazyList;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import com.galleza.soulmatch.StrategyStatus;
import com.galleza.soulmatch.bean.MessageBean;
import com.galleza.soulmatch.http.MessageFetchType;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public final class ImRepository implements ConversationRepo, ImWriteApi {
  public static final Companion Companion = new Companion(null);
  /**
   * Keyed by user id and filled only by Companion.getRepository.
   */
  public static final SparseArray<ImRepository> instances = new SparseArray<>();
  /**
   * One single-thread executor, wrapped as a coroutine dispatcher, is shared by all repositories;
   * its thread comes from ImThreadFactory.
   */
  public static final ExecutorCoroutineDispatcher scope = ExecutorsKt.from(Executors.newSingleThreadExecutor(ImThreadFactory.instance));
  public final BoxStore boxStore;
  /**
   * The sorted query over all conversations is built once. It is reused by getConversations,
   * findConversationsLazy, getConversationVersionId and the conversations live data.
   */
  public final Query<ConversationEntity> conversationQuery;
  public final ObjectBoxLiveData<ConversationEntity> conversationsLiveData;
  public final ImTaskRunner taskRunner;

  public ImRepository(Context context, int userId, String startVersion)
  {
    BoxStoreBuilder storeBuilder = EntitySchema.createModel();
    storeBuilder.androidContext(context);
    // For example, version "v1" and user 7 place the store at
    // files/ImObjectBox/v1/Im_Repository_7.
    storeBuilder.directory(Companion.getRepoDir(context, startVersion, userId));
    boxStore = storeBuilder.build();
    // The task runner gets the same BoxStore, so enqueued writes and the reads here share one
    // database.
    this.taskRunner = new ImTaskRunner(boxStore);
    Box<ConversationEntity> conversationBox = boxStore.boxFor(ConversationEntity.class);
    QueryBuilder<ConversationEntity> queryBuilder = conversationBox.query();
    // Newest first: a stuck chat's sort key is above every other, so it heads the list.
    queryBuilder.order(ConversationEntity_.conversationSortKey, QueryBuilder.DESCENDING);
    // Conversations with equal sort keys fall back to update time, newest first.
    queryBuilder.order(ConversationEntity_.updateTime, QueryBuilder.DESCENDING);
    this.conversationQuery = queryBuilder.build();
    // Emits this query's results to its observers, so observers see the same order as
    // getConversations.
    this.conversationsLiveData = new ObjectBoxLiveData<>(this.conversationQuery);
  }

  public static final ExecutorCoroutineDispatcher getSharedScope()
  {
    return scope;
  }

  public static final SparseArray getInstances()
  {
    return instances;
  }

  public final void clearAll()
  {
    this.taskRunner.enqueue(new ClearAllTask());
  }

  public final void clearMessages(String conversationKey)
  {
    this.taskRunner.enqueue(new ClearConversationMessagesTask(conversationKey));
  }

  public final List<ConversationEntity> getConversations()
  {
    // Runs the query on the calling thread; this is not routed through the task runner.
    return this.conversationQuery.find();
  }

  public final List<ConversationEntity> getConversationsByKeys(String... conversationKey)
  {
    Box<ConversationEntity> conversationBox = boxStore.boxFor(ConversationEntity.class);
    QueryBuilder<ConversationEntity> queryBuilder = conversationBox.query();
    Property<ConversationEntity> keyProperty = ConversationEntity_.conversationKey;
    int length = conversationKey.length;
    String[] arrayOfString = new String[length];
    for (int i = 0; i < length; i++) {
      arrayOfString[i] = conversationKey[i];
    }
    // Keys must match exactly, case included. This query has no ordering, unlike
    // conversationQuery.
    queryBuilder.in(keyProperty, arrayOfString, QueryBuilder.StringOrder.CASE_SENSITIVE);
    return queryBuilder.build().find();
  }

  public final LazyList<ConversationEntity> findConversationsLazy()
  {
    // Entities are loaded as the list is read, not all at once.
    return this.conversationQuery.findLazy();
  }

  public LiveData<List<ConversationEntity>> observeConversations()
  {
    return this.conversationsLiveData;
  }

  public final LiveData<List<ConversationEntity>> observeConversation(String conversationKey)
  {
    // Each call builds a new query and a new LiveData; nothing is cached between calls.
    Box<ConversationEntity> conversationBox = boxStore.boxFor(ConversationEntity.class);
    QueryBuilder<ConversationEntity> queryBuilder = conversationBox.query();
    queryBuilder.equal(ConversationEntity_.conversationKey, conversationKey, QueryBuilder.StringOrder.CASE_SENSITIVE);
    Query<ConversationEntity> query = queryBuilder.build();
    return new ObjectBoxLiveData<>(query);
  }

  public MessageEntity getMessage(long messageId)
  {
    Box<MessageEntity> messageBox = boxStore.boxFor(MessageEntity.class);
    QueryBuilder<MessageEntity> queryBuilder = messageBox.query();
    queryBuilder.equal(MessageEntity_.messageId, messageId);
    List<MessageEntity> matches = queryBuilder.build().find();
    // Returns the first match when several messages share the id, or null when none does.
    return (MessageEntity) CollectionsKt.firstOrNull(matches);
  }

  @Override
  public LiveData<List<MessageEntity>> observeMessages(String conversationKey)
  {
    // Each emission of the single-conversation live data is mapped by MessagesTransform to that
    // conversation's messages. A missing conversation yields an empty list.
    LiveData data = Transformations.map(observeConversation(conversationKey), new MessagesTransform<>());
    return data;
  }

  public final void removeConversation(String conversationKey)
  {
    this.taskRunner.enqueue(new RemoveConversationTask(conversationKey));
  }

  public final void removeMessage(long messageId)
  {
    this.taskRunner.enqueue(new RemoveMessageTask(messageId));
  }

  @Override
  public void saveConversations(ConversationEntity... conversationArray)
  {
    // Writes, like the others in this class, go through the task runner's queue rather than the
    // calling thread.
    this.taskRunner.enqueue(new AddConversationAction(ArraysKt.toList(conversationArray)));
  }

  public void updateMessages(MessageEntity... messages)
  {
    // Enqueues the batch task that upserts messages, matching them to stored rows by message id.
    this.taskRunner.enqueue(new RemoveMessagesTask(ArraysKt.toList(messages)));
  }

  @Override
  public void updateSearches(SearchEntity... searchArray)
  {
    this.taskRunner.enqueue(new UpdateSearchesTask(ArraysKt.toList(searchArray)));
  }

  /**
   * Returns the version id of the conversation with the largest selector value, or 0 when there is none.
   */
  @Override
  public long getConversationVersionId(Function1<? super ConversationEntity, Long> selector)
  {
    Iterator<ConversationEntity> iterator = this.conversationQuery.find().iterator();
    ConversationEntity latest;
    if (!iterator.hasNext()) {
      latest = null;
    } else {
      latest = iterator.next();
      // With exactly one conversation, it is returned without calling the selector.
      if (iterator.hasNext()) {
        Long maxValue = selector.invoke(latest);
        do {
          ConversationEntity next = iterator.next();
          Long value = selector.invoke(next);
          // Only a strictly larger value replaces the current pick, so ties keep the earlier
          // conversation in query order. For example, values 5, 9, 9 pick the second conversation.
          if (maxValue.compareTo(value) < 0) {
            latest = next;
            maxValue = value;
          }
        } while (iterator.hasNext());
      }
    }
    return latest != null ? latest.getVersionId() : 0L;
  }

  @Override
  public void fetchMessages(int userId, long versionId, MessageFetchType fetchType, Function2<? super Integer, ? super Integer, Unit> progress, Function1<? super StrategyStatus, Unit> callback, Function1<? super List<MessageBean>, Unit> merge)
  {
    // Every argument is passed straight through with casts; nothing is read from this repository.
    MessageFetch.INSTANCE.fetch(userId, versionId, fetchType, (Function2<Integer, Integer, Unit>) progress, (Function1<StrategyStatus, Unit>) callback, (Function1<List<MessageBean>, Unit>) merge);
  }

  public static final class ImThreadFactory
    implements ThreadFactory
  {
    public static final ImThreadFactory instance;

    static
    {
      instance = new ImThreadFactory();
    }

    @Override
    public final Thread newThread(Runnable runnable)
    {
      // Every thread made here gets the same fixed name.
      return new Thread(runnable, "soulmatch-im-thread");
    }
  }

  public static final class Companion
  {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }

    public final File getBaseDir(Context context)
    {
      return new File(context.getFilesDir(), "ImObjectBox");
    }

    public final ImRepository getRepository(Context context, int userId, String startVersion)
    {
      // On a cache hit, the context and startVersion of this call are ignored, so a user keeps the
      // directory chosen when the repository was first created.
      ImRepository repository = (ImRepository) ImRepository.getInstances().get(userId);
      if (repository == null)
      {
        repository = new ImRepository(context, userId, startVersion);
        ImRepository.getInstances().put(userId, repository);
      }
      return repository;
    }

    public final File getRepoDir(Context context, String version, int userId)
    {
      return new File(new File(getBaseDir(context), version), "Im_Repository_" + userId);
    }

    public final ExecutorCoroutineDispatcher getScope()
    {
      return ImRepository.getSharedScope();
    }
  }

  /**
   * Maps the conversation query result to the messages of its first conversation.
   */
  public static final class MessagesTransform<I, O>
    implements Function
  {
    @Override
    public final Object apply(Object conversations)
    {
      // Only the first element of the query result is read.
      ConversationEntity conversation = (ConversationEntity) CollectionsKt.firstOrNull((List) conversations);
      List list;
      if (conversation != null)
      {
        ToMany<MessageEntity> messages = conversation.getMessages();
        if (messages != null)
        {
          // Copies the relation into a plain list, giving observers a separate list object.
          list = CollectionsKt.toList(messages);
          if (list != null) {
            return list;
          }
        }
      }
      // Reached when there is no conversation or when its relation is null; both cases give an
      // empty list.
      list = kotlin.collections.CollectionsKt.emptyList();
      return list;
    }
  }
}
