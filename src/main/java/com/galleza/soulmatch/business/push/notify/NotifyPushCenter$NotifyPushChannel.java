/*
 * Lists push channels, each bound to a fixed integer trackCode that differs from its ordinal.
 */
package com.galleza.soulmatch.business.push.notify;

public enum NotifyPushCenter$NotifyPushChannel {
  OPush(4),
  JPush(3),
  HwPush(2),
  MiPush(1),
  VPush(5);
  
  public final int trackCode;

  NotifyPushCenter$NotifyPushChannel(int trackCode) {
    this.trackCode = trackCode;
  }
}
