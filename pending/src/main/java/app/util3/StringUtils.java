package app.util3;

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

  private static Random sRandom = new Random(System.currentTimeMillis());
}
