package app.link.listener;

/**
 * The mixer's listener: besides attach/detach it gets the audio record sid of the mixer and a
 * reset when the mixer restarts.
 */
public interface LinkCountListener extends ExtendedLinkListener {
    void onLinkCount(Integer sid);

    void onReset();
}
