/*
 * Reacts to an online notice from the socket in two steps: the first ms entry is parsed with Gson
 * into a UserOnlineBean for the callback, then notifyFromTemplate builds a push from the fixed
 * template string. That method replaces pushModel with the parsed template and marks it isMoni.
 * Unless its sender equals the current user's uid, it hands the model to PushNotificationHelper
 * when notifications are permitted and to showPush when GlobalSettingManager asks for a float
 * window. showPush drives FloatWindowManager.instance, choosing a display type from markers in the
 * model's abs text, and pushModel is the state these methods share.
 */
package app.user.level;

import android.text.TextUtils;

import app.log.Logger2;
import app.base.core.common.context.GlobalContext;
import app.base.common.socket.MessageObserver;
import app.channel.ChannelUtil;
import app.login.UserManager;
import app.floatwindow.PushGate;
import app.floatwindow.PushNotificationHelper;
import app.push.richwindow.manager.FloatWindowManager;
import lib.soul.core.push.rich.window.util.NotificationPermission;

import com.galleza.soulmatch.GlobalSettingManager;
import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.bean.UserOnlineBean;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.util.KotlinExtendKt;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OnlineNotifyHandler extends MessageObserver {
  /**
   * Gets the parsed user, or an empty UserOnlineBean when parsing fails or yields null, before any
   * push is attempted.
   */
  public final Function1<UserOnlineBean, Unit> callback;

  /**
   * Overwritten with a fresh model parsed from template at the start of each notifyFromTemplate
   * call.
   */
  public PushModel pushModel = new PushModel();

  /**
   * Parsed into a new PushModel on every online notice. This must stay valid JSON whose values fit
   * PushModel's field types (timestamp is an int), or notifyFromTemplate falls back to an empty
   * PushModel.
   */
  public String template = "{\n\t\"push_channel\": \"3\",\n\t\"client_config\": \"\",\n\t\"cmd\": \"\",\n\t\"msg\": \"msg\",\n\t\"abs\": \"以下用户上线了，赶快去撩他吧！\",\n\t\"link\": \"localmeet://app?pname=onlinelist\",\n\t\"sys\": 0,\n\t\"badge\": \"30\",\n\t\"user\": \"\",\n\t\"msgid\": \"\",\n\t\"status\": 0,\n\t\"logid\": \"\",\n\t\"timestamp\": 0,\n\t\"taskid\": \"\",\n\t\"alert\": {\n\t\t\"title\": \"以下用户上线了，赶快去撩他吧！\",\n\t\t\"body\": \"点击用户直接进行聊天\",\n\t\t\"image\": \"http://img.cdn.example/MTU5ODU4ODQxODE5OCM0NjUjanBn.jpg\"\n\t}\n\n}";

  @Override
  public void onMessage(JSONObject msg) {
    try {
      Intrinsics.checkParameterIsNotNull(msg, "msg");
      Logger2.debug(GlobalUtilKt.buildLogMessage("OnlineNotifyConnObserver time:" + System.currentTimeMillis() + " content:" + msg));
      JSONArray array = msg.optJSONArray("ms");
      if (array != null) {
        // An empty ms array makes getJSONObject throw; the Throwable is rethrown unchanged, and
        // neither the callback nor the push runs.
        JSONObject item = array.getJSONObject(0);
        if (item != null) {
          String ms = item.toString();
          Intrinsics.checkExpressionValueIsNotNull(ms, "ms.toString()");
          Function1<UserOnlineBean, Unit> callback = this.callback;
          UserOnlineBean userOnlineBean = null;
          try {
            // A Gson failure is logged only when ChannelUtil.useHostSwitch is set, and it does not
            // abort the handler.
            userOnlineBean = KotlinExtendKt.getGson().fromJson(ms, UserOnlineBean.class);
          } catch (Exception exception) {
            if (ChannelUtil.useHostSwitch)
              Logger2.error(exception.toString()); 
          } 
          UserOnlineBean userOnlineBean1 = userOnlineBean;
          if (userOnlineBean == null)
            userOnlineBean1 = new UserOnlineBean(); 
          callback.invoke(userOnlineBean1);
          // Runs after the callback returns, so the template push follows every notice that has a
          // first entry, even one that failed to parse.
          notifyFromTemplate();
        } 
      } 
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns without showing anything when PushGate is closed or the manager reports the online
   * screen. The requested state is set to the show state before that second check, so it stays set
   * even when the method returns there.
   */
  public final void showPush(PushModel model) {
    if (!PushGate.isOpen())
      return; 
    FloatWindowManager.instance.setRequestedState(FloatWindowManager.instance.getStateShow());
    // Sampled once, before the bound branch below may unbind; a true value there forces an unbind
    // and an immediate show.
    boolean shouldOpeningAnimation = FloatWindowManager.instance.shouldStopCountdown();
    if (FloatWindowManager.instance.isInOnlineScreen())
      return; 
    String abs = model.abs;
    // state stays 0 when abs is null or empty; otherwise the first marker found in this order
    // wins. For example, abs containing both [图片] and [语音] maps to getTypeVideo, and the
    // template's abs, which has no marker, maps to getStateNone.
    int state = 0;
    if (!TextUtils.isEmpty(abs)) {
      Intrinsics.checkExpressionValueIsNotNull(abs, "abs");
      if (StringsKt.contains(abs, "[图片]", false)) {
        state = FloatWindowManager.instance.getTypeVideo();
      } else if (StringsKt.contains(abs, "[语音]", false)) {
        state = FloatWindowManager.instance.getTypeUserTip();
      } else if (StringsKt.contains(abs, "[礼物]", false)) {
        state = FloatWindowManager.instance.getTypeEnd();
      } else if (StringsKt.contains(abs, "已取消视频邀请", false)) {
        state = FloatWindowManager.instance.getTypeOther();
      } else if (StringsKt.contains(abs, "已取消语音邀请", false)) {
        state = FloatWindowManager.instance.getTypeDismiss();
      } else {
        state = FloatWindowManager.instance.getStateNone();
      } 
    } 
    // Unbound case: for getTypeOther or getTypeDismiss with a window already showing, the service
    // is refreshed first; in every case showFloatWindow runs exactly once.
    if (!FloatWindowManager.instance.isBound()) {
      if (FloatWindowManager.instance.isShowing() && (state == FloatWindowManager.instance.getTypeOther() || state == FloatWindowManager.instance.getTypeDismiss())) {
        FloatWindowManager.instance.refreshService();
        FloatWindowManager.instance.showFloatWindow(GlobalContext.getAppContext(), FloatWindowManager.instance.getRequestedState(), model, state);
      } else {
        FloatWindowManager.instance.showFloatWindow(GlobalContext.getAppContext(), FloatWindowManager.instance.getRequestedState(), model, state);
      } 
    } else {
      // Bound case: showFloatWindow can run twice, once after unbind when shouldOpeningAnimation
      // is true and again after refreshService for getTypeOther or getTypeDismiss while showing;
      // with neither condition, nothing is shown.
      if (shouldOpeningAnimation) {
        FloatWindowManager.instance.unbind(GlobalContext.getAppContext());
        FloatWindowManager.instance.showFloatWindow(GlobalContext.getAppContext(), FloatWindowManager.instance.getRequestedState(), model, state);
      } 
      if (FloatWindowManager.instance.isShowing() && (state == FloatWindowManager.instance.getTypeOther() || state == FloatWindowManager.instance.getTypeDismiss())) {
        FloatWindowManager.instance.refreshService();
        FloatWindowManager.instance.showFloatWindow(GlobalContext.getAppContext(), FloatWindowManager.instance.getRequestedState(), model, state);
      } 
    } 
  }

  /**
   * Every Exception inside, including the KotlinNullPointerException from Intrinsics.throwNpe, is
   * caught at the end and ends the method silently, so push failures never reach onMessage.
   */
  public final void notifyFromTemplate() {
    try {
      PushModel parsedModel = null;
      try {
        parsedModel = (PushModel)KotlinExtendKt.getGson().fromJson(this.template, PushModel.class);
      } catch (Exception exception) {
        if (ChannelUtil.useHostSwitch)
          Logger2.error(exception.toString()); 
      } 
      PushModel model = parsedModel;
      if (parsedModel == null)
        model = new PushModel(); 
      // Stored before any check, so the field keeps the new model even when no push is shown; the
      // branches below re-read the field rather than the local.
      this.pushModel = model;
      if (model != null) {
        // Set on every model built here, the empty fallback included.
        model.isMoni = true;
        // Background and foreground apply one rule: nothing is shown when sender equals the
        // current uid. Otherwise handlePushModel runs only with notification permission, and
        // showPush runs only when isFloatNeeded is true.
        if (AppStateComponent.Companion.isInBackground()) {
          PushModel pushModel1 = this.pushModel;
          if (pushModel1 != null) {
            int senderUid = pushModel1.sender;
            UserManager userManager1 = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(userManager1, "UserManager.ins()");
            if (senderUid != userManager1.getUid()) {
              if (NotificationPermission.isEnabled(GlobalContext.getAppContext())) {
                PushModel pm = this.pushModel;
                if (pm != null) {
                  // handlePushModel runs before isFloatNeeded is checked, so the notification is
                  // posted whether or not a float window follows.
                  PushNotificationHelper.handlePushModel(pm);
                  GlobalSettingManager globalSettingManager = GlobalSettingManager.Companion.getInstance();
                  if (globalSettingManager.isFloatNeeded()) {
                    PushModel pushModel2 = this.pushModel;
                    if (pushModel2 != null) {
                      showPush(pushModel2);
                      return;
                    } 
                    Intrinsics.throwNpe();
                    throw null;
                  } 
                  return;
                } else {
                  Intrinsics.throwNpe();
                  throw null;
                } 
              } else {
                GlobalSettingManager globalSettingManager = GlobalSettingManager.Companion.getInstance();
                if (globalSettingManager.isFloatNeeded()) {
                  PushModel pushModel2 = this.pushModel;
                  if (pushModel2 != null) {
                    showPush(pushModel2);
                    return;
                  } 
                  Intrinsics.throwNpe();
                  throw null;
                } 
                return;
              } 
            } 
          } else {
            Intrinsics.throwNpe();
            throw null;
          } 
        } 
        // This is an if rather than an else: in the background, a sender equal to the uid falls
        // through to here, and the state re-check normally leads to the final return.
        if (!AppStateComponent.Companion.isInBackground()) {
          PushModel pushModel = this.pushModel;
          if (pushModel != null) {
            int senderUid1 = pushModel.sender;
            UserManager userManager1 = UserManager.ins();
            Intrinsics.checkExpressionValueIsNotNull(userManager1, "UserManager.ins()");
            if (senderUid1 != userManager1.getUid()) {
              if (!NotificationPermission.isEnabled(GlobalContext.getAppContext())) {
                GlobalSettingManager globalSettingManager = GlobalSettingManager.Companion.getInstance();
                if (globalSettingManager.isFloatNeeded()) {
                  pushModel = this.pushModel;
                  if (pushModel != null) {
                    showPush(pushModel);
                    return;
                  } 
                  Intrinsics.throwNpe();
                  throw null;
                } 
                return;
              } else {
                pushModel = this.pushModel;
                if (pushModel != null) {
                  PushNotificationHelper.handlePushModel(pushModel);
                  GlobalSettingManager globalSettingManager = GlobalSettingManager.Companion.getInstance();
                  if (globalSettingManager.isFloatNeeded()) {
                    PushModel pushModel2 = this.pushModel;
                    if (pushModel2 != null) {
                      showPush(pushModel2);
                      return;
                    } 
                    Intrinsics.throwNpe();
                    throw null;
                  } 
                  return;
                } else {
                  Intrinsics.throwNpe();
                  throw null;
                } 
              } 
            } else {
              return;
            } 
          } else {
            Intrinsics.throwNpe();
            throw null;
          } 
        } else {
          return;
        } 
      } else {
        Intrinsics.throwNpe();
        throw null;
      } 
    } catch (Exception exception) {
      return;
    } 
  }

  /**
   * Only the callback is supplied; template and pushModel start from their field initializers.
   */
  public OnlineNotifyHandler(Function1<? super UserOnlineBean, Unit> onNew) {
    super("s.m", "online.notify.send");
    this.callback = (Function1<UserOnlineBean, Unit>) onNew;
  }

  // 原样抛出受检异常，不做包装
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
