package app.im.convert;

import com.galleza.soulmatch.bean.VoiceCardBean;

import java.util.List;

public final class VoiceCardProvider {

    /**
     * This always throws a NullPointerException, so no caller ever receives a list.
     */
    public final List<VoiceCardBean> getVoiceCards() {
        throw null;
    }
}
