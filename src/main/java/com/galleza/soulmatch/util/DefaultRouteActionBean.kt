package com.galleza.soulmatch.util

/**
 * 默认的路由控制点击动作
 */
data class DefaultRouteActionBean(val links: String) : ActionParamBean
