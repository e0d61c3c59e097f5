/*
 * Moves to the user info edit fragment when tapped, using the nav controller of the
 * userInfoNavHost container.
 */
package com.galleza.soulmatch.view

import android.view.View
import androidx.navigation.Navigation
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import app.floatwindow.UserInfoFragmentDirections
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FlowClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val directions = UserInfoFragmentDirections.actions.toUserInfoEditFragment()
            // The view's context is cast to BaseActivity, so the view must sit in such an activity
            // or the cast throws.
            Navigation.findNavController(view.context as BaseActivity, R.id.userInfoNavHost).navigate(directions)
        }
        job.attachToView(view)
    }
}
