package com.galleza.soulmatch

import app.family.http.FamilyApi

class FamilyGroupInfoFetcher(private val familyId: Int) {
	/**
	 * An extension operator, so it is callable only with a FamilyApi receiver in scope.
	 */
	suspend operator fun FamilyApi.invoke() = fetchFamilyGroupInfo(familyId)
}
