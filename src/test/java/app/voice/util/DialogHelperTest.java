/*
 * Checks under Robolectric that DialogHelper.showConfirmDialog shows a two-button dialog whose
 * button labels are set by the helper, not by the title and message passed, and that a cancel
 * listener calling DialogHelper.dismiss closes it.
 */
package app.voice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void confirmDialogOffersBackAndCancelClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener's onConfirm does nothing; only onCancel dismisses, so the close asserted at
        // the end comes from that callback.
        DialogHelper.showConfirmDialog(activity, "温馨提示", "未保存", new InkeDialogTwoButton.TwoButtonListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                DialogHelper.dismiss(dialog);
            }
        });

        // The dialog is taken from Robolectric's record of the latest shown dialog, so the cast
        // holds only if the helper's dialog was the last one shown.
        InkeDialogTwoButton dialog = (InkeDialogTwoButton) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("返回", dialog.cancelButton.getText().toString());
        assertEquals("继续编辑", dialog.confirmButton.getText().toString());

        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
    }
}
