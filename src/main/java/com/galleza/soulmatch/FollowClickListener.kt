/*
 * Toggles the follow relation with the user shown in a UserInfoFragment when the follow button is
 * tapped. The selected state of the userInfoFollow layout is read as the current relation, and it
 * decides whether a SocialActions unfollow or follow request is sent for viewModel.userId. The
 * request's result is observed by FollowWatchResultObserver, which dismisses the loading dialog
 * built here and, on success, flips the fragment's follow state. When the view model has a param,
 * a matching discovery behavior event is reported on the IO dispatcher as well.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.LinearLayout
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import pelvoRio.follow
import pelvoRio.unfollow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import social.api.SocialActions
import com.galleza.localmeet.R

class FollowClickListener(val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {

        // Taps that come too fast after the last one are dropped, so a burst of taps sends only
        // one request.
        if (ClickGuard.isFastClick(view)) {
            return
        }


        GlobalScope.launch(Dispatchers.Main) {

            val dialog = IkLoadingDialog.Builder(fragment.requireActivity())
                .apply { setCancelable(true) }
                .build()

            // Selected means already followed, so true sends unfollow and false sends follow; the
            // observer inverts this flag only after the request succeeds.
            val requestCall = when (fragment.requireView().findViewById<LinearLayout>(R.id.userInfoFollow).isSelected) {
                true -> SocialActions.unfollow(fragment.viewModel.userId)
                else -> SocialActions.follow(fragment.viewModel.userId)
            }


            // The reported event reads the same selected flag as the request above, so the
            // discovery event and the request match.
            fragment.viewModel.param?.let {

                val followed = fragment.requireView().findViewById<LinearLayout>(R.id.userInfoFollow).isSelected
                if (followed) {
                    // Any exception from reporting is caught inside the IO job, so it never
                    // reaches the click coroutine or the follow request.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            DiscoveryBehaviorWrapper.unfollow(it.sceneId, it.itemId, it.position, it.token, it.expr)
                        } catch (e: Exception) {

                        }
                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }
                } else {
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            DiscoveryBehaviorWrapper.follow(it.sceneId, it.itemId, it.position, it.token, it.expr)
                        } catch (e: Exception) {
                        }
                        GlobalScope.launch(Dispatchers.Main) {

                        }
                    }
                }
            }

            // Observing with viewLifecycleOwner stops result delivery once the fragment's view is
            // destroyed.
            requestCall.observe(fragment.viewLifecycleOwner,
                FollowWatchResultObserver(dialog, this@FollowClickListener))

        }.attachToView(view)
    }

}



/**
 * 关注、取消关注请求结果处理
 */
class FollowWatchResultObserver(
    private val loadingDialog: IkLoadingDialog,
    private val clickListener: FollowClickListener
) : androidx.lifecycle.Observer<Boolean> {
    /**
     * Nullable so that the first result, true or false, is always handled.
     */
    private var lastResult: Boolean? = null
    override fun onChanged(result: Boolean) {

        // 防止重复处理数据
        if (lastResult === result) {
            return
        }
        lastResult = result

        // The dialog is dismissed for both outcomes, and only a true result goes on to change the
        // follow state.
        loadingDialog.dismiss()
        if (!result) {
            return
        }

        clickListener.apply {
            // The new state is the inverse of the current flag, e.g. selected (followed) becomes
            // false after a successful unfollow.
            fragment.updateFollowState(!fragment.requireView().findViewById<LinearLayout>(R.id.userInfoFollow).isSelected)
        }

    }
}
