/*
 * Exercises the family create/edit screen under FamilyServerRule with user 700. A form missing its
 * notice leaves the create button disabled, and a full form founds a family on the stub and starts
 * that family's group chat. A separate case checks the name field's cursor after an insertion.
 */
package com.galleza.soulmatch.family.create;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.family.FamilyServerRule;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Creating a family: the button waits for portrait, name and notice; the server founds the family
 * led by the user and its group chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyCreateOrEditActivityTest {

    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    @Test
    public void aCompleteFormFoundsTheFamilyAndOpensItsChat() {
        // Skipped, not failed, where ObjectBox's native library cannot load.
        Assume.assumeTrue("ObjectBox has no native library here", FamilyServerRule.objectBoxLoads());
        FamilyCreateOrEditActivity screen = Robolectric.buildActivity(FamilyCreateOrEditActivity.class).setup().visible().get();
        TextView create = screen.findViewById(R.id.create);
        // The click listener is attached asynchronously, so the form is fed only after it exists.
        idleUntil(create::hasOnClickListeners);
        // The form is set through the screen's LiveData rather than typed; the last field is empty
        // here, and the button must stay disabled.
        screen.getData().setValue(new FamilyCreateOrEditActivity.FamilyCreate(0, "http://img/cover.png", "星河", ""));
        assertEquals(false, create.isEnabled());
        screen.getData().setValue(new FamilyCreateOrEditActivity.FamilyCreate(0, "http://img/cover.png", "星河", "一起玩"));
        create.performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.galleza.soulmatch.FamilyGroupChatActivity", chat.getComponent().getClassName());
        // The new family's id is read from the chat intent, defaulting to 0, then looked up on the
        // stub for its title and its single member 700.
        int fid = chat.getIntExtra("family_id", 0);
        assertEquals("星河", rule.server.family().title(fid));
        assertEquals(java.util.Collections.singletonList(700), rule.server.family().members(fid));
    }

    @Test
    public void aLetterTypedInsideTheNameKeepsTheCursorThere() {
        FamilyCreateOrEditActivity screen = Robolectric.buildActivity(FamilyCreateOrEditActivity.class).setup().visible().get();
        EditText name = screen.findViewById(R.id.name);
        name.setText("星河");
        // With the cursor at 1, inserting 云 at index 1 places it before the cursor, so the cursor
        // moves from 1 to 2.
        name.setSelection(1);
        name.getText().insert(1, "云");
        assertEquals("星云河", name.getText().toString());
        assertEquals(2, name.getSelectionStart());
    }
}
