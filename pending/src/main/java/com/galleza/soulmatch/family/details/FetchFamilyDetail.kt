package com.galleza.soulmatch.family.details

import app.family.http.FamilyApi

/**
 * Forwards to fetchFamilyInfo unchanged, passing familyId through as given.
 */
suspend fun FamilyApi.fetchFamilyDetail(
    familyId: Int
) = this.fetchFamilyInfo(familyId)
