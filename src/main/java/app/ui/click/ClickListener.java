/*
 * Runs the stored function with the clicked view on each click.
 */
package app.ui.click;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 把函数包装成点击监听
 */
public final class ClickListener implements View.OnClickListener {
  public final Function1 action;

  public ClickListener(final Function1 action) {
    this.action = action;
  }

  @Override
  public final void onClick(final View view) {
    // If the function returns null, the Kotlin intrinsic check throws instead of ignoring the
    // result.
    Intrinsics.checkExpressionValueIsNotNull(action.invoke(view), "invoke(...)");
  }
}
