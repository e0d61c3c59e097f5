/*
 * check ignores its argument and returns whatever alwaysTrue gives.
 */
package app.ui.click;

public final class Flags {
  public final static boolean check(final boolean v) {
    return Flags.alwaysTrue(v);
  }

  /**
   * 始终返回 true
   */
  public static final boolean alwaysTrue(final boolean v) {
    return true;
  }
}
