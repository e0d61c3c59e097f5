/*
 * Robolectric tests that build the chat for uid 10002 and hand a list of MessageBeans straight to
 * ObserveMessageObserver. They then check which view holder class IMMessageAdapter gives each row
 * and what that row shows. The first test covers outgoing and incoming text, incoming voice,
 * outgoing gift and tips rows. The second checks that a tips message naming the same highlight
 * twice gets one colour span on each occurrence. Both wait with idleUntil, because rows and spans
 * appear only after the main looper runs.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.MessageBean;
import com.galleza.soulmatch.bean.MessageType;
import com.galleza.soulmatch.view_holder.IMInComingTipsMessageViewHolder;
import com.galleza.soulmatch.view_holder.IMIncomingTextMessageViewHolder;
import com.galleza.soulmatch.view_holder.IMIncomingVoiceMessageViewHolder;
import com.galleza.soulmatch.view_holder.IMOutgoingGiftMessageViewHolder;
import com.galleza.soulmatch.view_holder.IMOutgoingTextMessageViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The chat shows each message of its list with the view holder of its type and direction: the
 * list goes through the screen's message observer to IMMessageAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageViewHoldersTest {

    /**
     * The mine flag sets the sender flag to 1 and the sender uid to 40001, otherwise 0 and 10002.
     * createTime is 1700000000 + id, so later ids are later in time.
     */
    private static MessageBean message(long id, int type, boolean mine, String content) {
        MessageBean bean = new MessageBean();
        bean.setMsgId(id);
        bean.setType(type);
        bean.setSender(mine ? 1 : 0);
        bean.setSenderUserId(mine ? 40001 : 10002);
        bean.setUserId(10002);
        bean.setContent(content);
        bean.setCreateTime(1700000000 + (int) id);
        return bean;
    }

    @Test
    public void eachMessageGetsTheHolderOfItsTypeAndDirection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra(IMMessageListActivity.EXTRA_UID, 10002);
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
        // Five messages with ids 1 to 5; their list order is the adapter position order the
        // expected array follows.
        List<MessageBean> messages = Arrays.asList(
                message(1, MessageType.TEXT.getValue(), true, "{\"text_content\":{\"content\":\"你好\"}}"),
                message(2, MessageType.TEXT.getValue(), false, "{\"text_content\":{\"content\":\"在的\"}}"),
                message(3, MessageType.VOICE.getValue(), false, "{\"audio_content\":{\"duration\":75,\"url\":\"http://127.0.0.1/a.mp3\"}}"),
                message(4, MessageType.GIFT.getValue(), true, "{\"gift_content\":{\"gift_id\":1,\"gift_name\":\"玫瑰\"}}"),
                message(5, MessageType.TIPS.getValue(), false, "{\"tips\":\"对方已收到\"}"));
        // The list bypasses the strategy and the server and goes straight to the adapter.
        new ObserveMessageObserver(activity).onChanged(messages);

        RecyclerView list = activity.findViewById(R.id.messageListContent);
        // the list goes to its last message 500 ms after the load
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // Two seconds pass the 500 ms delay, and the next wait makes sure the last row is laid
        // out, since holders exist only for laid-out positions.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        idleUntil(() -> list.findViewHolderForAdapterPosition(4) != null);
        Class<?>[] expected = {IMOutgoingTextMessageViewHolder.class, IMIncomingTextMessageViewHolder.class,
                IMIncomingVoiceMessageViewHolder.class, IMOutgoingGiftMessageViewHolder.class, IMInComingTipsMessageViewHolder.class};
        for (int i = 0; i < expected.length; i++) {
            // Compares exact classes, so a subclass of an expected holder would fail.
            assertEquals(expected[i], list.findViewHolderForAdapterPosition(i).getClass());
        }
        IMOutgoingTextMessageViewHolder mine = (IMOutgoingTextMessageViewHolder) list.findViewHolderForAdapterPosition(0);
        // The text shown is text_content.content from the message JSON.
        assertEquals("你好", mine.text.getText().toString());
        // a voice message shows at most 60 seconds
        IMIncomingVoiceMessageViewHolder voice = (IMIncomingVoiceMessageViewHolder) list.findViewHolderForAdapterPosition(2);
        // The duration of 75 is capped to 60 and shown as the number followed by two apostrophes.
        assertEquals("60''", voice.duration.getText().toString());
        IMOutgoingGiftMessageViewHolder gift = (IMOutgoingGiftMessageViewHolder) list.findViewHolderForAdapterPosition(3);
        // The gift name shown is gift_content.gift_name.
        assertEquals("玫瑰", gift.giftName.getText().toString());
        TextView tips = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.message_item_error);
        // The tips text can be set after the holder binds, so the test waits for it.
        idleUntil(() -> "对方已收到".equals(tips.getText().toString()));
        // The tips row shows no avatar; either GONE or INVISIBLE passes.
        assertTrue(list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.message_item_avatar).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void aHighlightNamedTwiceColoursBothOccurrencesInTheTips() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageListActivity.class);
        intent.putExtra(IMMessageListActivity.EXTRA_UID, 10002);
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
        // The highlight list names the same word twice, and the word appears twice in the tips.
        new ObserveMessageObserver(activity).onChanged(Arrays.asList(message(1, MessageType.TIPS.getValue(), false,
                "{\"tips\":\"对方已收到，对方已读\",\"highlight\":[\"对方\",\"对方\"]}")));

        RecyclerView list = activity.findViewById(R.id.messageListContent);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView tips = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_item_error);
        // Waits until exactly two colour spans cover the whole text.
        idleUntil(() -> tips.getText() instanceof Spanned
                && ((Spanned) tips.getText()).getSpans(0, tips.length(), ForegroundColorSpan.class).length == 2);
        // the second highlight colours the second "对方", not the first again
        assertEquals(1, ((Spanned) tips.getText()).getSpans(6, 8, ForegroundColorSpan.class).length);
    }
}
