/*
 * Opens the user info edit screen from the title bar: a click that ClickGuard does not reject as
 * too fast makes the fragment's nav controller follow the generated direction.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.navigation.fragment.findNavController
import app.floatwindow.UserInfoFragmentDirections
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleBarNavigateListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val directions = UserInfoFragmentDirections.actions.toUserInfoEditFragment()
            // findNavController throws if the fragment is not hosted by a navigation host.
            fragment.findNavController().navigate(directions)
        }.attachToView(v)
    }
}
