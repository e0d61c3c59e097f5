/*
 * Adapts a Kotlin Function1 to RxJava's Func1. call forwards its argument to invoke and returns
 * the result unchanged.
 */
package app.floatwindow;

import kotlin.jvm.functions.Function1;
import rx.functions.Func1;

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
