/*
 * Request body whose only field, content, is sent under the key "content".
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserNickCheckParam(val content: String): ProguardKeep
