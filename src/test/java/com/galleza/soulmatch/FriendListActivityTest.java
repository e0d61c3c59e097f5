/*
 * Checks that the friends screen starts on its fans tab and shows the fans as rows with the right
 * follow labels. It opens the real activity, then fills the fans page's list model by hand instead
 * of loading from a repository. It then waits until the recycler view has bound both rows before
 * reading their name and button text.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.adapter.FansViewHolder;
import com.galleza.soulmatch.custom.FriendListType;
import com.galleza.soulmatch.model.FriendListViewModel;
import com.galleza.soulmatch.repository.entity.UserFriendEntity;
import com.galleza.soulmatch.repository.user.UserFriendWrapper;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The friends screen opens on its fans tab; the fans its list model gets show as rows with a
 * follow button for those I don't follow back.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    /**
     * Builds one fan row: the uid goes in as the target id, and the type is the FOLLOWER ordinal
     * so it matches the list type of the wrapper below. The relation string decides the follow
     * label the row shows.
     */
    private static UserFriendEntity fan(int uid, String nick, String relation) {
        UserFriendEntity entity = new UserFriendEntity();
        entity.setTargetId(uid);
        entity.setNick(nick);
        entity.setType(FriendListType.FOLLOWER.ordinal());
        entity.setRelation(relation);
        return entity;
    }

    @Test
    public void theFansTabListsTheFansWithTheirFollowState() {
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.friendListViewPager);
        // Two pages exist, and the test expects the fans page at index 1 to be current at start.
        // If the default tab changed, the lookup below would pick the wrong page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // ViewModelProvider on this fragment returns the view-model instance the fragment itself
        // uses. So setting its result below reaches the fans page's own observer.
        Fragment fans = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(1);

        // the list model hands on what the repository loaded
        new ViewModelProvider(fans).get(FriendListViewModel.class).getResult().setValue(new UserFriendWrapper(0, "", 2,
                FriendListType.FOLLOWER.ordinal(), Arrays.asList(fan(10002, "小雨", "befollow"), fan(10003, "阿杰", "mutual"))));
        RecyclerView list = fans.requireView().findViewById(R.id.friendListRecyclerView);
        // Setting the LiveData only schedules the adapter update and layout, so this repeats the
        // check until both rows are counted and the second holder is bound. Reading holders
        // earlier would give null.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        FansViewHolder first = (FansViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("小雨", ((TextView) first.itemView.findViewById(R.id.friendListName)).getText().toString());
        // A "befollow" relation shows the follow label on its button.
        assertEquals("关注", first.getFollowBtn().getText().toString());
        FansViewHolder second = (FansViewHolder) list.findViewHolderForAdapterPosition(1);
        // A "mutual" relation shows the already-following label instead.
        assertEquals("已关注", second.getFollowBtn().getText().toString());
    }
}
