/*
 * Tests the one-button and two-button dialogs on a plain activity that is built fresh for each
 * test. The one-button dialog must show its content text and pass itself to the confirm listener,
 * and with no listener set its confirm button closes it by itself. The two-button dialog only
 * reports cancel to its listener and stays open, so closing it is up to the listener.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.galleza.localmeet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InkeDialogOneButtonTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dialogShowsAndConfirmGoesToListener() {
        InkeDialogOneButton dialog = new InkeDialogOneButton(activity);
        dialog.setTitle("标题");
        dialog.setContentText("内容");
        AtomicReference<Dialog> confirmed = new AtomicReference<>();
        dialog.setOnConfirmListener(d -> {
            confirmed.set(d);
            // The listener dismisses the dialog itself, so the isShowing check below covers this
            // path and not a default close.
            d.dismiss();
        });
        dialog.show();

        // The dialog being the latest one the shadow saw shows that show went through the normal
        // Dialog path.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertSame(dialog, confirmed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmWithoutListenerDismisses() {
        InkeDialogOneButton dialog = new InkeDialogOneButton(activity);
        dialog.show();
        // The button field is read directly, which works because the test lives in the dialog's
        // package. No listener is set, so this checks the default close.
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twoButtonCancelGoesToListenerAndLeavesDialogOpen() {
        InkeDialogTwoButton dialog = InkeDialogTwoButton.create(activity);
        AtomicReference<String> clicked = new AtomicReference<>();
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.TwoButtonListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton d) {
                clicked.set("confirm");
            }

            @Override
            public void onCancel(InkeDialogTwoButton d) {
                clicked.set("cancel");
            }
        });
        dialog.show();
        // The cancelButton field is read directly, from the same package.
        dialog.cancelButton.performClick();
        assertEquals("cancel", clicked.get());
        // The listener does not dismiss, so the dialog still showing proves that cancel alone does
        // not close it.
        assertTrue(dialog.isShowing());
    }
}
