/*
 * Base for notifier-backed feed-item queries: it passes the ObjectboxNotifier to ChatStarter, and
 * a Kotlin null check throws when that notifier is null.
 */
package app.friends.cache;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import app.model.schema.FeedItem;
import app.main.core.store.query.ChatStarter;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractNotifierQuery<T extends FeedItem> extends ChatStarter<T> {
    public AbstractNotifierQuery(ObjectboxNotifier<T> notifier) {
        super(notifier);
        Intrinsics.checkParameterIsNotNull(notifier, "notifier");
    }
}
