/*
 * Navigation body for TimelineVHNavClickListener that finds the userInfoNavHost controller in the
 * view's activity and opens the user timeline screen.
 */
package com.galleza.soulmatch.view

import android.view.View
import androidx.navigation.Navigation
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import app.floatwindow.UserInfoFragmentDirections
import core.feature.app.timeline.TimelineVHNavClickListener

internal suspend inline fun TimelineVHNavClickListener.timelineVHNavClickBody(view: View) {
    // The view's context must itself be a BaseActivity; any other context makes this cast throw.
    val navController = Navigation.findNavController(
        view.context as BaseActivity, R.id.userInfoNavHost
    )
    navController.navigate(UserInfoFragmentDirections.actions.toUserTimelineFragment())
}
