/*
 * Reports discovery-feed user actions through DiscoveryBehaviorWrapper. Each public helper names
 * one action with a fixed behavior string, always passes an empty JSON object as extra and true as
 * the first flag, and leaves record building to buildPelvoRio. That method stamps the current user
 * id, the time in milliseconds and a session id, and decides what fills the token and expr slots.
 */
package pelvoRio;

import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper;

import app.login.UserManager;
import kotlin.text.StringsKt;

public final class PelvoRioKt {

  public static final void view(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "view", "{}", itemId, index, token, expr));
  }

  public static final void show(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "show", "{}", itemId, index, token, expr));
  }

  public static final void follow(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    // The reported name differs from the method name: following is sent as subscribe, and unfollow
    // below as unsubscribe.
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "subscribe", "{}", itemId, index, token, expr));
  }

  public static final void unfollow(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "unsubscribe", "{}", itemId, index, token, expr));
  }

  public static final void sendGift(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "send_gift", "{}", itemId, index, token, expr));
  }

  public static final void sayHello(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "say_hello", "{}", itemId, index, token, expr));
  }

  public static final void goAudioLink(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "click_audio_chat", "{}", itemId, index, token, expr));
  }

  public static final void goVideoLink(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "click_video_chat", "{}", itemId, index, token, expr));
  }

  public static final void goChat(DiscoveryBehaviorWrapper discoveryBehaviorWrapper, String sceneId, String itemId, int index, String token, String expr) {
    // Opening a chat is reported as click_chat, in line with the audio and video variants above.
    discoveryBehaviorWrapper.reportBehaviors(true, buildPelvoRio(sceneId, "click_chat", "{}", itemId, index, token, expr));
  }

  // token 为空白时不带 token 和 expr 上报
  public static final DiscoveryBehaviorWrapper.PelvoRio buildPelvoRio(String sceneId, String behavior, String extra, String itemId, int index, String token, String expr) {
    // Read on every call, so each record carries whoever is logged in at the moment the action is
    // reported.
    String userId = String.valueOf(UserManager.ins().getUid());
    // Blank means empty or whitespace only. In that case the token slot gets a recommendation id
    // built from sceneId, userId and the index text, and expr becomes empty. For example, index 3
    // with token "  " yields buildRecId(sceneId, userId, "3") and "". Otherwise token and expr
    // pass through unchanged.
    return StringsKt.isBlank(token) ? new DiscoveryBehaviorWrapper.PelvoRio(sceneId, behavior, extra, String.valueOf(System.currentTimeMillis()), userId, itemId, String.valueOf(index), DiscoveryBehaviorWrapper.INSTANCE.buildSessionId(), DiscoveryBehaviorWrapper.RecommendIdBuilder.INSTANCE.buildRecId(sceneId, userId, String.valueOf(index)), "") : new DiscoveryBehaviorWrapper.PelvoRio(sceneId, behavior, extra, String.valueOf(System.currentTimeMillis()), userId, itemId, String.valueOf(index), DiscoveryBehaviorWrapper.INSTANCE.buildSessionId(), token, expr);
  }
}
