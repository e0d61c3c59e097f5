package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import social.api.SocialActions

internal class TimelinePostFollowClickListener(val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Observed with the activity as lifecycle owner, so the title only updates while the
            // page is alive.
            SocialActions.follow(activity.bean.uid)
                .observe(activity, TitleFollowObserver(activity)) //点击关注数据更新
        }.attachToView(v)
    }
}
