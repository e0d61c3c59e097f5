/*
 * Shows the ongoing-verification screen and lets the title bar's left button close the host
 * activity. Once the view exists, it fetches the activity-scoped UserVerifyModel and then wires
 * the back click. The click ignores rapid repeat taps through ClickGuard before finishing.
 */
package com.galleza.soulmatch.user.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.click.ClickGuard
import arch.viewmodel.SharedViewModels
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.view.TimelineTitleBar

class UserVerifyOngoingFragment : BaseFragment() {

    override fun isLazyLoadEnabled(): Boolean {
        activity?.finish()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.galleza.localmeet.R.layout.fragment_user_verify_ongoing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            SharedViewModels.factory.createForActivity(it).get(UserVerifyModel::class.java)
        }
        // requireView returns the view inflated in onCreateView, so this lookup needs a titleBar
        // inside that layout.
        requireView().findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick {
            // Ignore repeated clicks
            if (ClickGuard.isFastClick(it)) return@setLeftClick
            activity?.finish()
        }
    }

}
