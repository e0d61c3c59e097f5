/*
 * Function object that, when invoked, finds the NavController that owns userInfoView and navigates
 * to the user info edit destination.
 */
package com.galleza.soulmatch.view

import androidx.navigation.Navigation
import app.floatwindow.UserInfoFragmentDirections

internal class OpenUserInfoEditAction(private val userInfoView: UserInfoView) :
    () -> Unit {
    override operator fun invoke() {
        val navController = Navigation.findNavController(userInfoView)
        navController.navigate(UserInfoFragmentDirections.actions.toUserInfoEditFragment())
    }
}
