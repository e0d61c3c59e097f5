/*
 * Header row for the message list that shows how many new likes the user has received. The
 * constructor inflates the chat-list item layout into itself, sets a fixed avatar and title, then
 * calls setLikeCount(0) so the row starts empty. Callers later push the count and timestamp
 * through setLikeCount and setUnReadTimestamp, and every child is reached through a per-view id
 * cache.
 */
package com.galleza.soulmatch.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.R.id;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MessageListLikeHeaderView extends ConstraintLayout {
    /**
     * Created on first lookup; maps Integer view ids to the children found under this layout.
     */
    public HashMap _$_findViewCache;

    // Looks a child view up once and caches it by id
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // A null result is stored as well, but a null from the map counts as a miss, so an absent
        // id is searched again on each call.
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @SuppressLint({"SetTextI18n"})
    public final void setLikeCount(int count) {
        // Zero or negative counts hide the unread badge and show the no-likes message.
        if (count <= 0) {
            ((TextView) _$_findCachedViewById(id.chatListUnread)).setVisibility(View.GONE);
            ((TextView) _$_findCachedViewById(id.chatListContent)).setText("你还没收到新的喜欢哦");
            return;
        }
        ((TextView) _$_findCachedViewById(id.chatListUnread)).setVisibility(View.VISIBLE);
        ((TextView) _$_findCachedViewById(id.chatListUnread)).setText(String.valueOf(count));
        // The badge always shows the exact number while the message caps at 99: a count of 150
        // puts 150 in the badge and the 99+ text below it.
        if (count <= 99) {
            ((TextView) _$_findCachedViewById(id.chatListContent)).setText("你的卡片又被喜欢了" + count + "次啦~");
            return;
        }
        ((TextView) _$_findCachedViewById(id.chatListContent)).setText("你的卡片又被喜欢了99+次啦~");
    }

    public final void setUnReadTimestamp(String stamp) {
        ((TextView) _$_findCachedViewById(id.chatListDate)).setText(stamp);
    }

    public MessageListLikeHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflation must come first, since the ids looked up below exist only once the layout is
        // attached to this view.
        View.inflate(context, R.layout.item_chat_list, this);
        ((SafetySimpleDraweeView) _$_findCachedViewById(id.chatListAvatar)).setImageURI(Uri.parse("android.resource://" + context.getPackageName() + "/2131623950"));
        ((TextView) _$_findCachedViewById(id.chatListName)).setText(getResources().getString(R.string.like_list_title));
        ((TextView) _$_findCachedViewById(id.chatListDate)).setText("");
        setLikeCount(0);
    }

    // Uses the default value for every argument whose bit is set in mask
    public MessageListLikeHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public MessageListLikeHeaderView(Context context) {
        this(context, null, 0, 6, null);
    }

    public MessageListLikeHeaderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
