/*
 * Image action parameters: a url and a width treated as dp.
 */
package com.galleza.soulmatch.util

data class DefaultImageActionBean(val url: String, val width: Int) : ActionParamBean
