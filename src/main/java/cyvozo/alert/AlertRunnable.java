/*
 * Runnable posted by showAlert that, when it runs, shows a one-button countdown dialog on whatever
 * activity is current at that moment.
 */
package cyvozo.alert;

import android.app.Activity;
import android.content.DialogInterface;

import display.activity.ActivityTracker;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogCountDownOneButton;

public final class AlertRunnable implements Runnable {
    public final int countDownSeconds;
    public final String content;
    public final DialogInterface.OnDismissListener dismissListener;

    public AlertRunnable(int countDownSeconds, String content, DialogInterface.OnDismissListener dismissListener) {
        this.countDownSeconds = countDownSeconds;
        this.content = content;
        this.dismissListener = dismissListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activityCompat = ActivityTracker.instance.getCurrentActivity();
        // If no activity is current when the post runs, the alert is lost.
        if (activityCompat != null) {
            InkeDialogCountDownOneButton alertDialog = new InkeDialogCountDownOneButton(activityCompat);
            alertDialog.setCountDownSeconds(this.countDownSeconds);
            alertDialog.setButtonText("我知道了");
            alertDialog.setContentText(this.content);
            // Cancel, touch outside and keys (through BlockBackKeyListener) are all blocked,
            // leaving the confirm button, which dismisses through DialogDismissListener; dismissal
            // then runs dismissListener, which is null for plain alerts.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnConfirmListener(DialogDismissListener.INSTANCE);
            alertDialog.setOnDismissListener(this.dismissListener);
            alertDialog.setOnKeyListener(BlockBackKeyListener.INSTANCE);
            alertDialog.show();
        }
    }
}
