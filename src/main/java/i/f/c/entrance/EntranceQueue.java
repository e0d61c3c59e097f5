package i.f.c.entrance;

import app.combo.ComboViewHost;
import app.user.live.UserLiveDataHelper;

import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.repository.user.UserModelWrapper;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;

import androidx.lifecycle.Observer;

import java.util.LinkedList;

import kotlin.Pair;

/**
 * 依次展示用户头像与内容的队列
 */
public final class EntranceQueue {

    /**
     * Shows each entry; also supplies the lifecycle owner for the user lookup.
     */
    public final ComboViewHost view;

    public final ComboViewHost getView() {
        return view;
    }

    public final LinkedList<Pair<Integer, String>> queue;
    public boolean busy;

    public final void tryShowNext() {
        if (!busy) {
            showNext();
        }
    }

    /**
     * Takes the head entry, or clears busy when the queue is empty. An entry whose lookup yields
     * no user is dropped without showing, and the next entry is taken.
     */
    public void showNext() {

        if (queue.isEmpty()) {
            busy = false;
            return;
        }
        final Pair<Integer, String> pair = queue.poll();
        busy = true;
        final int uid = pair.component1();
        final String content = pair.component2();


        UserLiveDataHelper.getUserOnce(
                UserModelRepositoryGlue.Companion.getInstance(uid),
                view.getLifeOwner(),
                new Observer<UserModelWrapper>() {
                    @Override
                    public void onChanged(UserModelWrapper userModelWrapper) {
                        UserModelEntity userModelEntity;
                        userModelEntity = userModelWrapper != null ? userModelWrapper.getUser() : null;
                        if (userModelEntity != null) {
                            // Set before the view update, whose fallback may already call showNext,
                            // so tryShowNext will not start another entry until showNext runs again.
                            busy = true;
                            view.updateComboView(userModelEntity.getPortrait(), content);
                        } else {
                            showNext();
                        }
                    }
                }
        );
    }

    public void enqueue(Pair<Integer, String> enterInfo) {
        queue.add(enterInfo);
        tryShowNext();
    }

    public EntranceQueue(ComboViewHost view) {
        this.view = view;
        this.queue = new LinkedList<>();
    }

}
