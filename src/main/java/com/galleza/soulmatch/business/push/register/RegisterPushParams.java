/*
 * Builds the request body for /api/push/register from the current user, device and ROM at
 * construction time. platform and version are fixed at 2 and 8, and meta starts empty for the
 * caller to fill through getMeta.
 */
package com.galleza.soulmatch.business.push.register;

import android.os.Build;

import com.galleza.soulmatch.util.KotlinExtendKt;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import lib.mechanism.shuzilm.ShuzilmManager;
import app.login.UserManager;
import net.rentarex.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/push/register")
public final class RegisterPushParams extends ParamEntity {
  public final String app;
  public final String device_id;
  public final String id;
  public final List<Meta> meta;
  public final String model;
  public final int platform = 2;
  public final String rom;
  public final int version = 8;

  public RegisterPushParams() {
    this.app = "localmeet";
    this.model = Build.BRAND;
    UserManager ins = UserManager.ins();
    Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
    // The uid is rendered as a decimal string and captured once, so a later change of user needs a
    // new instance.
    this.id = String.valueOf(ins.getUid());
    ShuzilmManager impl = ShuzilmManager.getImpl();
    Intrinsics.checkExpressionValueIsNotNull(impl, "ShuzilmManager.getImpl()");
    this.device_id = impl.getDeviceId();
    // Reuses the cached RomInfo, so every request in a process carries the same ROM data.
    this.rom = KotlinExtendKt.toJson2(BuildProps.getRomInfo());
    // getMeta returns this mutable list as is; a request sent before any Meta is added carries no
    // tokens.
    this.meta = new ArrayList<>();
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

  public final List<Meta> getMeta() {
    return this.meta;
  }

  public final String getModel() {
    return this.model;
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
