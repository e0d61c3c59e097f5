/*
 * Contract for a dialog that can be shown and given a Kotlin confirm action.
 */
package app.floatwindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DialogShower {
    void show();

    void setOnConfirmListener(Function0<Unit> confirmAction);

}
