/*
 * Exposes the family info fetch as a suspending extension on FamilyApi.
 */
package com.galleza.soulmatch

import app.family.http.FamilyApi

suspend fun FamilyApi.loadFamilyInfo() = fetchFamilyInfo()
