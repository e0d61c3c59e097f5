/*
 * Shared key listener that reports every key event as handled, so a dialog using it ignores the
 * back key and all other keys.
 */
package cyvozo.alert;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BlockBackKeyListener implements DialogInterface.OnKeyListener {
    public static final BlockBackKeyListener INSTANCE = new BlockBackKeyListener();

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
