/*
 * Cache lifetimes in milliseconds, plus a check of whether a cached file has outlived one.
 */
package com.quavatro.cyvozo.mechanism.helper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public enum CacheTime {
  NONE_CACHE(0L),
  DEFAULT_WIFI(TimeUnit.HOURS.toMillis(1L)),
  DEFAULT_MOBILE(TimeUnit.HOURS.toMillis(6L)),
  NO_EXPIRED_ALL(TimeUnit.DAYS.toMicros(365L));
  
  public final long value;
  
  CacheTime(long value) {
    this.value = value;
  }
  
  /**
   * A file is expired if it is missing, is not a regular file, or is older than the limit. With
   * DEFAULT_WIFI (3,600,000 ms), a file aged 3,600,000 ms is still fresh and one aged 3,600,001 ms
   * is expired.
   */
  public static boolean isExpired(File file, CacheTime cacheTime) {
    boolean bool;
    if (!file.exists() || !file.isFile() || System.currentTimeMillis() - file.lastModified() > cacheTime.value) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }
}
