package com.galleza.soulmatch.message;

import static com.cynorex.network.Looping.idleUntil;
import static com.galleza.soulmatch.message.MessageTabTest.conversation;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.message.entity.ConversationEntity;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.family.FamilyServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Deleting a conversation from the Message tab's row menu. A class of its own: the delete goes
 * through the IM request queue, a process-wide one that the other tab tests leave waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabDeleteTest {

    /** The stub API server, with 700 logged in. */
    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    /** The list reorders while the row's menu is open: deleting removes the row long-pressed, not the one now in its place. */
    @Test
    public void deletingAConversationRemovesTheRowLongPressedAfterTheListReordered() {
        MessageFragment fragment = MessageTabTest.messageTab();
        ConversationEntity evening = conversation(10002, "晚上好", 0), there = conversation(10003, "在吗", 0);
        fragment.getConversationObserver().onChanged(Arrays.asList(evening, there));
        RecyclerView rows = fragment.requireView().findViewById(R.id.messageRecyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);

        // a new message from 10003 puts its conversation on top
        fragment.getConversationObserver().onChanged(Arrays.asList(there, evening));
        idleUntil(() -> fragment.getChatListAdapter().getMDiffer().getCurrentList().get(0) == there);
        menu.performItemClick(null, 1, 1);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("在吗", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chatListContent)).getText().toString());
    }
}
