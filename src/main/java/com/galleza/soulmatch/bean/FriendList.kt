/*
 * Pairs a total count with a list of user relationships.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.common.plugin.model.BaseModel

data class FriendList(
        val total: Int,
        val users: List<UserRelationship>
) : BaseModel()
