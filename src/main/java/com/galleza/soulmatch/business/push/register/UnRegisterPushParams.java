/*
 * Builds a request for the same /api/push/register endpoint with the shared identity, device and
 * ROM fields, no meta tokens, and a notify_enable flag. All values are read once in the
 * constructor.
 */
package com.galleza.soulmatch.business.push.register;

import android.os.Build;

import com.galleza.soulmatch.util.KotlinExtendKt;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import app.push.PushTrack;
import lib.mechanism.shuzilm.ShuzilmManager;
import app.login.UserManager;
import net.rentarex.ApiRequest;

import kotlin.jvm.internal.Intrinsics;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/push/register")
public final class UnRegisterPushParams extends ParamEntity {
  public final String app;
  public final String device_id;
  public final String id;
  public final String model;
  public final int notify_enable;
  public final int platform;
  public final String rom;
  public final int version;

  public UnRegisterPushParams() {
    // These fixed platform and version values match those in RegisterPushParams.
    this.platform = 2;
    this.app = "localmeet";
    this.version = 8;
    this.model = Build.BRAND;
    UserManager ins = UserManager.ins();
    // Throws if UserManager.ins() or ShuzilmManager.getImpl() returns null, so both must be ready
    // before this object is built.
    Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
    this.id = String.valueOf(ins.getUid());
    ShuzilmManager impl = ShuzilmManager.getImpl();
    Intrinsics.checkExpressionValueIsNotNull(impl, "ShuzilmManager.getImpl()");
    this.device_id = impl.getDeviceId();
    this.rom = KotlinExtendKt.toJson2(BuildProps.getRomInfo());
    // Set to 1 when PushTrack.isNotifyEnabled() is true at construction, else 0; later changes are
    // not reflected in an existing instance.
    this.notify_enable = PushTrack.isNotifyEnabled() ? 1 : 0;
  }

  public final String getApp() {
    return this.app;
  }

  public final String getDevice_id() {
    return this.device_id;
  }

  public final String getId() {
    return this.id;
  }

  public final String getModel() {
    return this.model;
  }

  public final int getNotify_enable() {
    return this.notify_enable;
  }

  public final int getPlatform() {
    return this.platform;
  }

  public final String getRom() {
    return this.rom;
  }

  public final int getVersion() {
    return this.version;
  }
}
