/*
 * Splits the stored conversation list into pages of contact users. Factory.create takes the lazy
 * list from ImCenter and returns null when it is unavailable. The list size is read once at
 * construction, and position is a cursor shared with PageIterator. Each nextPage call moves that
 * cursor forward, so pages are read once, in order. A page holds up to pageSize non-official
 * contacts and skips family conversations and entries that fail to parse, so a page can be short
 * or even empty while hasNextPage was true.
 */
package i.f.c.conversation;

import com.galleza.soulmatch.ImCenter;
import com.galleza.soulmatch.bean.ConversationBean;
import com.galleza.soulmatch.bean.ConversationContactType;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.cynorex.message.entity.ConversationEntity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import app.log.Logger2;
import app.channel.ChannelUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class ConversationPager {

    public static final Factory factory = new Factory(null);
    public final io.objectbox.query.LazyList<ConversationEntity> conversations;
    public final int pageSize;
    public final PageIterator iterator;
    /**
     * Fixed at construction, so entries added to the list later are never visited.
     */
    public int size;
    /**
     * Index of the next conversation to read. Only next() advances it.
     */
    public int position;

    public static final class Factory {
        public Factory() {
        }

        public final ConversationPager create(int pageSize) {
            io.objectbox.query.LazyList<ConversationEntity> conversations = ImCenter.INSTANCE.getConversationFactory();
            if (conversations != null) {
                return new ConversationPager(conversations, pageSize, null);
            }
            return null;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final class PageIterator implements Iterator<List<? extends UserModel>>, KMappedMarker {

        @Override
        public boolean hasNext() {
            return position < size;
        }

        @Override
        public List<UserModel> next() {
            List<UserModel> users = new ArrayList<>();
            // Stops when the page is full or the list is used up. With pageSize 2 and entries
            // [family, A, official B, C], a single call reads all four and returns [A, C]. With
            // pageSize 0 the loop never runs, so position never moves.
            while (users.size() != pageSize && position < size) {
                ConversationEntity conversation = conversations.get(position++);
                // family conversations are not part of the contact pages
                if (conversation.getConversationType() == ConversationContactType.FAMILY.getValue()) {
                    continue;
                }
                ConversationBean conversationBean;
                try {
                    // A parse failure is logged only when ChannelUtil.useHostSwitch is set, and
                    // that entry is skipped without ending the page.
                    conversationBean = KotlinExtendKt.getGson().fromJson(conversation.getRawString(), ConversationBean.class);
                } catch (Exception e) {
                    if (ChannelUtil.useHostSwitch) {
                        Logger2.error(e.toString());
                    }
                    conversationBean = null;
                }
                if (conversationBean != null) {
                    UserModel userModel = conversationBean.getContactUser();
                    // Official contact users are left out of the pages.
                    if (!userModel.isOfficial()) {
                        users.add(userModel);
                    }
                }
            }
            return users;
        }

        @Override
        public void remove() {
            // Pages come from a read-only view, so removal is rejected.
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public ConversationPager(io.objectbox.query.LazyList<ConversationEntity> conversations, int pageSize) {
        this.conversations = conversations;
        this.pageSize = pageSize;
        this.size = this.conversations.size();
        iterator = new PageIterator();
    }

    public ConversationPager(io.objectbox.query.LazyList<ConversationEntity> conversations, int pageSize, DefaultConstructorMarker marker) {
        this(conversations, pageSize);
    }

    public final boolean hasNextPage() {
        return iterator.hasNext();
    }

    public final List<UserModel> nextPage() {
        return iterator.next();
    }
}
