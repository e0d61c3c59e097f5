/*
 * Pairs an integer push type with a registration token; the constructor rejects a null token but
 * accepts any push_type.
 */
package com.galleza.soulmatch.business.push.register;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.Intrinsics;

public final class Meta implements ProguardKeep {
  public final int push_type;
  public final String token;

  public Meta(int push_type, String token) {
    Intrinsics.checkParameterIsNotNull(token, "token");
    this.push_type = push_type;
    this.token = token;
  }

  public final int getPush_type() {
    return this.push_type;
  }

  public final String getToken() {
    return this.token;
  }
}
