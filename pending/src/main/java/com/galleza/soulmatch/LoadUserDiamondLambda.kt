package com.galleza.soulmatch

import app.http.api.UserRelationApi

/**
 * Requests financial info for the user held by the fragment's view model.
 */
suspend fun UserRelationApi.loadUserDiamondFinancialInfo(fragment: UserInfoFragment) = getFinancialInfo(fragment.viewModel.userId)
