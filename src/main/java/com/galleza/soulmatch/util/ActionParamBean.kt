package com.galleza.soulmatch.util

/**
 * The parameters of one highlight action (colour, replace, route, image), read from the action's
 * script by HighlightAction.bindJson.
 */
interface ActionParamBean
