/*
 * Action parameter bean holding a text color, kept as a string.
 */
package com.galleza.soulmatch.util

data class DefaultColorActionBean(val textColor: String) : ActionParamBean
