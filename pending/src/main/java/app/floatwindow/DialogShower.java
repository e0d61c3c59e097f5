package app.floatwindow;

import m.Unit;
import m.a0.b.Function0;

public interface DialogShower {
    void show();

    /**
     * Takes a no-argument, Unit-returning action for the dialog's confirm step.
     */
    void setOnConfirmListener(Function0<Unit> confirmAction);

}
