package app.util3;

import java.util.List;
import java.util.Random;

/**
 * 字符串的扩展工具类
 *
 */
public class StringUtils {

  /**
   * True for null as well as for zero length.
   */
  public static boolean isEmpty(CharSequence str) {
    return str == null || str.length() == 0;
  }

  /**
   * True for null, zero length, or only whitespace.
   */
  public static boolean isBlank(CharSequence str) {
    return str == null || str.toString().trim().length() == 0;
  }

  /**
   * Same characters; two nulls are equal.
   */
  public static boolean equals(CharSequence a, CharSequence b) {
    return a == null ? b == null : b != null && a.toString().contentEquals(b);
  }

  /**
   * Equal by equals; two nulls are equal.
   */
  public static boolean isEqual(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Same elements in the same order; two nulls are the same.
   */
  public static boolean isSame(List<?> a, List<?> b) {
    return a == null ? b == null : a.equals(b);
  }

  private static Random sRandom = new Random(System.currentTimeMillis());
}
