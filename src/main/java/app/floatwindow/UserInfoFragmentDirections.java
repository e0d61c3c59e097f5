/*
 * Navigation directions out of the user-info screen. A shared Actions instance builds
 * argument-free directions, each wrapping one action id for the album, gift wall, info edit or
 * timeline destination. actionFromTimeline is a static shortcut to the timeline action.
 */
package app.floatwindow;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galleza.localmeet.R;

public final class UserInfoFragmentDirections {

    public final static Actions  actions = new Actions();

    /**
     * To the user's timeline page (the profile's timeline row opens it).
     */
    public static NavDirections actionFromTimeline() {
        return actions.toUserTimelineFragment();
    }

    public final static class Actions {

        public Actions() {
        }

        public final NavDirections toUserAlbumFragment() {
            // Each call returns a new directions object; the four methods differ only in the
            // action id.
            return new ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userAlbumFragment);
        }

        public final NavDirections toUserGiftWallFragment() {
            return new ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userGiftWallFragment);
        }

        public final NavDirections toUserInfoEditFragment() {
            return new ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userInfoEditFragment);
        }

        public final NavDirections toUserTimelineFragment() {
            return new ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userTimelineFragment);
        }
    }
}
