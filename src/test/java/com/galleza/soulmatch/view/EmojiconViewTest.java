/*
 * Lays out an EditText above an emoji panel of fixed height in a live activity. The panel's emoji
 * listener is wired to insertEmoji on that field, and its backspace listener to a flag, before
 * cells on the second page are clicked. The asserts pin the paging: the page count is the emoji
 * count divided by 20, rounded up. With the cursor between a and b, cell 2 of page 1 inserts emoji
 * 22, so each page holds emojis at positions 0 to 19 and position 20 is the delete key.
 */
package com.galleza.soulmatch.view;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.emoji.EmojiData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The emoji panel of the chat rooms: 20 emojis a page with the delete key last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiconViewTest {

    @Test
    public void cellInsertsItsEmojiAtTheCursorAndTheLastCellDeletes() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditText text = new EditText(activity);
        EmojiconView panel = new EmojiconView(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(text);
        // A fixed height of 600 px gives the panel room to lay out its pages.
        root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);
        AtomicBoolean deleted = new AtomicBoolean();
        panel.setOnEmojiconClickedListener(emoji -> EmojiconView.insertEmoji(text, emoji));
        panel.setOnEmojiconBackspaceClickedListener(() -> deleted.set(true));
        shadowOf(Looper.getMainLooper()).idle();

        // (n + 19) / 20 is an integer ceiling: 21 emojis give 2 pages, 20 give 1.
        assertEquals((EmojiData.EMOJIS.length + 19) / 20, panel.pages.size());
        text.setText("ab");
        text.setSelection(1);
        GridView page = (GridView) panel.pages.get(1);
        // Page 1, position 2 maps to emoji 1 × 20 + 2 = 22; the id argument mirrors the position.
        page.performItemClick(null, 2, 2);
        assertEquals("a" + EmojiData.EMOJIS[22].getEmoji() + "b", text.getText().toString());
        assertFalse(deleted.get());
        // Position 20 comes after the 20 emoji cells, so it fires the backspace listener instead
        // of inserting text.
        page.performItemClick(null, 20, 20);
        assertTrue(deleted.get());
    }
}
