package app.floatwindow;

import m.a0.b.Function1;
import r.m.Func1;

/**
 * Adapts a Function1 to Func1; call passes the argument and the result through unchanged.
 */
public final class Func1Wrapper implements Func1 {

    public final Function1 function;

    public Func1Wrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object call(Object o) {
        return function.invoke(o);
    }

}
