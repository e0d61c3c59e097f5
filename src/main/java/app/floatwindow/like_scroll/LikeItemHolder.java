package app.floatwindow.like_scroll;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.VoiceCardRelationBean;

/**
 * One floating liker item of LikeScrollView: the liker's avatar and how often they liked the card.
 */
public final class LikeItemHolder {
    private final View view;
    private final SimpleDraweeView avatar;
    private final TextView count;

    public LikeItemHolder(View view) {
        this.view = view;
        this.avatar = view.findViewById(R.id.like_scroll_avatar);
        this.count = view.findViewById(R.id.like_scroll_like_num);
    }

    public View view() {
        return view;
    }

    public void bind(VoiceCardRelationBean bean) {
        avatar.setImageURI(bean.getUser() != null ? bean.getUser().getPortrait() : "");
        count.setText("x" + bean.getCardLikeNum());
    }

    /** Puts the view back to its start state for the next item. */
    public void release() {
        view.setAlpha(0f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
}
