/*
 * Pairs a UserModel with a relation value held as plain text.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

data class UserRelationship(val user: UserModel, val relation: String) : ProguardKeep
