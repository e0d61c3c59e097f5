package app.combo;

import androidx.lifecycle.LifecycleOwner;

/**
 * A view that shows queued entries one at a time (an avatar with a line of text), e.g. the
 * "joined the group" entrance; it also owns the lifecycle the entries' user lookups run in.
 */
public interface ComboViewHost {
    LifecycleOwner getLifeOwner();

    void updateComboView(String avatar, String content);
}
