/*
 * Level-up dialog built on BottomBaseDialog that shows a user's new level from a
 * UserLevelChangeBean. initContent picks one of two layouts by the bean's type string. It then
 * fills avatar, level and text views, so both layouts must provide those ids. The dialog appears
 * and leaves with the no_anim animation, is centred horizontally over a transparent status bar,
 * and closes on an outside touch.
 */
package com.galleza.soulmatch.view;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.user.level.UserLevelChangeBean;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.R.id;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;

import java.util.HashMap;

public final class UserLevelUpdateDialog extends BottomBaseDialog {
    /**
     * Supplies the type, level, level title, avatar URI and message text; it is read only in
     * initContent.
     */
    public final UserLevelChangeBean bean;

    public UserLevelUpdateDialog(FragmentActivity activity, UserLevelChangeBean bean) {
        super(activity);
        this.bean = bean;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public Animation createEnterAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.no_anim);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public boolean isDismissOnTouchOutside() {
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initContent(FrameLayout parent) {
        // Any type other than the two known strings inflates nothing and dismisses the dialog.
        switch (bean.getTp()) {
            case "user.localtycoonchange":
                View.inflate(getContext(), R.layout.dialog_user_rich_level_update, parent);
                break;
            case "user.charmchange":
                View.inflate(getContext(), R.layout.dialog_user_charm_level_update, parent);
                break;
            default:
                dismiss();
                break;
        }
        // The type is checked again so the fill step runs only when a layout was inflated; after
        // the default branch, the views it looks up are not present.
        if ("user.localtycoonchange".equals(bean.getTp()) || "user.charmchange".equals(bean.getTp())) {
            TextView userLevel = parent.findViewById(id.userAvatarLevel);
            StringBuilder sb;
            sb = new StringBuilder();
            // For level 5 with level title Gold, this writes Lv.5, and the subtitle below becomes
            // Lv.5 Gold.
            sb.append("Lv.");
            sb.append(bean.getLevel());
            userLevel.setText(sb.toString());
            TextView userLevelTitle = parent.findViewById(id.userAvatarLevelTitle);
            userLevelTitle.setText(bean.getLevelTitle());
            SafetySimpleDraweeView userAvatar = parent.findViewById(id.userLevelUpdateAvatar);
            userAvatar.setImageURI(bean.getAvatar());
            TextView userLevelUpdateContent = parent.findViewById(id.userLevelUpdateContent);
            userLevelUpdateContent.setText(bean.getContent());
            TextView userLevelUpdateContentSub = parent.findViewById(id.userLevelUpdateContentSub);
            sb = new StringBuilder();
            sb.append("Lv.");
            sb.append(bean.getLevel());
            sb.append(' ');
            sb.append(bean.getLevelTitle());
            userLevelUpdateContentSub.setText(sb.toString());
        }
    }

    @Override
    public Animation createExitAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.no_anim);
    }

    public HashMap viewCache;

    /**
     * Clears the view cache kept in viewCache.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
