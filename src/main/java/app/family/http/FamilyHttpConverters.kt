/*
 * Extension form of toFamilyModel; it only forwards to that converter.
 */
package app.family.http

import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean
import com.galleza.soulmatch.family.http.SimpleFamily

fun ApiChatGroupCheckBean.toFamilyModel(): SimpleFamily = ApiChatGroupCheckConvertersKt.toFamilyModel(this)
