/*
 * Bridges the JPush SDK to PushCenter. The static init and register entry points delegate to
 * Companion, which starts the SDK and forwards any registration ID it already holds, while the SDK
 * calls this receiver's overrides as events arrive. Registration IDs from register, onConnected
 * and onRegister all go to PushCenter.onReceiveToken with the same type code 2, and custom message
 * text goes to PushCenter.handleRawMessage tagged "6".
 */
package com.galleza.soulmatch.business.push.jpush;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import app.log.Logger2;
import app.push.passthrough.PushCenter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class JPushCoreReceiver extends JPushMessageReceiver {
  /**
   * Single stateless instance that backs the static init and register wrappers.
   */
  public static final Companion companion = new Companion(null);

  public static final void init(Application application) {
    companion.init(application);
  }

  public static final void register(Application application) {
    companion.register(application);
  }

  @Override
  public void onConnected(Context context, boolean result) {
    Logger2.log("JPushCoreReceiver.onConnected():" + context + ", " + result);
    // Only a successful connection re-reads the registration ID and forwards it; a failed one is
    // only logged.
    if (result) {
      String registrationID = JPushInterface.getRegistrationID(context);
      Logger2.log("JPushCoreReceiver.onToken():" + registrationID);
      PushCenter.onReceiveToken(registrationID, 2);
      return;
    }
    Logger2.log("JPushCoreReceiver.onTokenFailed()");
  }

  @Override
  public void onMessage(Context context, CustomMessage customMessage) {
    String message;
    Logger2.log("JPushCoreReceiver.onMessage():" + context + ", " + customMessage);
    // The message is dropped when the context, the message or its text is null, or when the
    // text is blank.
    if (context == null || customMessage == null || (message = customMessage.message) == null || StringsKt.isBlank(message)) {
      return;
    }
    PushCenter.handleRawMessage(message, "6");
  }

  @Override
  public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    Logger2.log("JPushCoreReceiver.onRegister():" + context + ", " + notificationMessage);
    super.onNotifyMessageArrived(context, notificationMessage);
  }

  @Override
  public void onRegister(Context context, String registrationID) {
    Logger2.log("JPushCoreReceiver.onRegister():" + context + ", " + registrationID);
    // A null context or ID ends the call silently, while a blank ID is reported as onTokenFailed.
    if (context == null || registrationID == null) {
      return;
    }
    if (!StringsKt.isBlank(registrationID)) {
      Logger2.log("JPushCoreReceiver.onToken():" + registrationID);
      PushCenter.onReceiveToken(registrationID, 2);
      return;
    }
    Logger2.log("JPushCoreReceiver.onTokenFailed()");
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }

    public final void init(Application application) {
      // Throws if application is null, before any SDK call is made.
      Intrinsics.checkParameterIsNotNull(application, "application");
      JPushInterface.setDebugMode(false);
      JPushInterface.init(application);
    }

    public final void register(Application application) {
      Intrinsics.checkParameterIsNotNull(application, "application");
      String registrationID = JPushInterface.getRegistrationID(application);
      Logger2.log("JPushCoreReceiver.register():" + registrationID);
      // An empty or null ID is not forwarded; in that case the token reaches PushCenter only
      // through the onRegister or onConnected callbacks.
      if (!TextUtils.isEmpty(registrationID)) {
        PushCenter.onReceiveToken(registrationID, 2);
      }
    }
  }
}
