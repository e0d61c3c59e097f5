package app.im.convert;

import com.galleza.soulmatch.bean.VoiceCardBean;

import java.util.List;

public final class VoiceCardProvider {

    /** The cards, as the server sends them under "list". */
    public List<VoiceCardBean> list;

    public final List<VoiceCardBean> getVoiceCards() {
        return list;
    }
}
