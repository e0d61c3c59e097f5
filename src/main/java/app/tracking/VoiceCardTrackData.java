/*
 * Holds voice-card tracking ids as ints and passes the object to Trackers.sendTrackData on send.
 * bind copies the card, sender, script and background ids from a feed bean, using 0 for any
 * missing value. It also reads the viewer id from the current user at that moment.
 */
package app.tracking;

import com.galleza.soulmatch.bean.VoiceCardFeedBean;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import app.login.UserManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * <pre>
 *     desc   : 语音卡片相关埋点数据
 * </pre>
 */
public abstract class VoiceCardTrackData {
    /**
     * All ids stay 0 until bind or a setter runs.
     */
    public int card_id;
    public int script_id;
    public int send_uid;
    public int background_id;
    public int view_uid;

    /**
     * 绑定数据
     */
    public final void bind(VoiceCardFeedBean data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Integer id = data.getId();
        // Example: a bean with no id gives card_id 0, so a 0 can mean either missing or unbound.
        card_id = id != null ? id : 0;
        Integer uid = data.getUid();
        send_uid = uid != null ? uid : 0;
        UserManager ins = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(ins, "UserManager.ins()");
        // The viewer id is read at bind time, unlike PostTrackData, which reads it at
        // construction.
        view_uid = ins.getUid();
        Integer dramaId = data.getDramaId();
        // script_id comes from the bean's drama id.
        script_id = dramaId != null ? dramaId : 0;
        Integer backgroundId = data.getBackgroundId();
        background_id = backgroundId != null ? backgroundId : 0;
    }

    /**
     * 获取背景 id
     */
    public final int getBackground_id() {
        return background_id;
    }

    /**
     * 获取卡片 id
     */
    public final int getCard_id() {
        return card_id;
    }

    /**
     * 获取剧本 id
     */
    public final int getScript_id() {
        return script_id;
    }

    /**
     * 获取发送者用户 id
     */
    public final int getSend_uid() {
        return send_uid;
    }

    /**
     * 获取观看者用户 id
     */
    public final int getView_uid() {
        return view_uid;
    }

    /**
     * 发送埋点数据
     */
    public final void send() {
        Trackers.sendTrackData(this);
    }

    /**
     * 设置背景 id
     */
    public final void setBackground_id(int i) {
        background_id = i;
    }

    /**
     * 设置卡片 id
     */
    public final void setCard_id(int i) {
        card_id = i;
    }

    /**
     * 设置剧本 id
     */
    public final void setScript_id(int i) {
        script_id = i;
    }

    /**
     * 设置发送者用户 id
     */
    public final void setSend_uid(int i) {
        send_uid = i;
    }

    /**
     * 设置观看者用户 id
     */
    public final void setView_uid(int i) {
        view_uid = i;
    }
}
