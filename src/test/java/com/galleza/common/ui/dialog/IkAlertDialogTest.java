/*
 * Checks that the positive button of IkAlertDialog.Builder keeps the dialog open when set with the
 * extra false argument and closes it in the two-argument form, while the click listener runs in
 * both cases.
 */
package com.galleza.common.ui.dialog;

import android.app.Application;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IkAlertDialogTest {

    @Test
    public void positiveButtonDismissesOnlyWhenBuiltSo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One counter serves both dialogs, so the second check expects 2: one click from each
        // dialog.
        AtomicInteger clicks = new AtomicInteger();

        IkAlertDialog staying = new IkAlertDialog.Builder(activity)
                .setMessage("下载中")
                .setPositiveButton("更新", false, (d, which) -> clicks.incrementAndGet())
                .show();
        staying.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, clicks.get());
        // After its click the first dialog has counted once yet must still be showing, which is
        // the effect of the false flag.
        assertTrue(staying.isShowing());

        IkAlertDialog closing = new IkAlertDialog.Builder(activity)
                .setMessage("确定?")
                .setPositiveButton("确定", (d, which) -> clicks.incrementAndGet())
                .show();
        closing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, clicks.get());
        assertFalse(closing.isShowing());
    }
}
