/*
 * Response wrapper whose msg key deserializes into one GroupChatBean message.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupSendBean(@SerializedName("msg") val msg: GroupChatBean) : ProguardKeep
