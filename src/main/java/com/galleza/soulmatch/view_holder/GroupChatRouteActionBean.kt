/*
 * Carries a link, a GroupChatRouteType and a message id as an ActionParamBean payload.
 */
package com.galleza.soulmatch.view_holder

import com.galleza.soulmatch.util.ActionParamBean

data class GroupChatRouteActionBean(val links:String,
                                    var type:GroupChatRouteType,
                                    var  msgId:Long) :
    ActionParamBean {
}
