/*
 * Adapts a Kotlin one-argument callback. invoke passes the value through accept to the wrapped
 * block and then returns Unit, so the wrapper can stand wherever a Function1 returning Unit is
 * expected.
 */
package app.network;

import app.network.intercept.ApiResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 回调统一处理
 */
public final class CallbackWrapper<T> implements Function1<T, Unit> {
  public final Function1<T, Unit> block;

  public CallbackWrapper(Function1<? super T, Unit> block) {
    super();
    this.block = (Function1<T, Unit>)block;
  }

  public void accept(T it) {
    this.block.invoke(it);
    if(it != null) {
      boolean isApiResult = it instanceof ApiResult;
    }
  }

  @Override
  public Unit invoke(T it) {
    accept(it);
    return Unit.INSTANCE;
  }
}
