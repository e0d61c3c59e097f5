package com.galleza.soulmatch.message

import app.family.http.FamilyApi

/**
 * Extension alias; it returns exactly what fetchMyFamily returns.
 */
suspend fun FamilyApi.checkSelfFamily() = fetchMyFamily()
