/*
 * Holds one voice card parsed from JSON by Gson. SerializedName maps snake_case keys such as
 * voice_url to the camelCase properties. The companion's createDefault builds a local card for the
 * logged-in user with empty URLs and fixed marker values.
 */
package com.galleza.soulmatch.bean

import app.login.UserManager
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VoiceCardBean(
    val id: Int,
    @SerializedName("tab_id")
    val tabId: Int,
    val uid: Int,
    @SerializedName("voice_url")
    val voiceUrl: String,
    @SerializedName("background_url")
    val backgroundUrl: String,
    @SerializedName("cover_url")
    val coverUrl: String,
    @SerializedName("caption_text")
    val captionText: String = "",
    @SerializedName("background_type")
    val backgroundType: Int,
    @SerializedName("like_status")
    val likeStatus: Int,
    val status: Int,
    val pos: Int,
    @SerializedName("drama_id")
    val dramaId: Int = 0,
    @SerializedName("background_id")
    val backgroundId: Int = 0,
    @SerializedName("tag_title")
    val tagTitle: String? = null,
    @SerializedName("tag_color_start")
    val tagStartColor: String? = null,
    @SerializedName("tag_color_end")
    val tagEndColor: String? = null,
    @SerializedName("is_recommend")
    val isRecommend: Int = 0,
) : ProguardKeep {


    companion object {
        // Placeholder card for the logged-in user
        fun createDefault(): VoiceCardBean {
            // Reads the uid from UserManager each time this is called, so the card belongs to
            // whoever is logged in when it is built.
            val loginUid = UserManager.ins().uid

            // The id is passed by position as -2 and backgroundType is -1. isRecommend is left
            // out, so it takes its default of 0, like the other zero and null fields written out
            // here.
            return VoiceCardBean(
                -2,
                uid = loginUid,
                tabId = 0,
                voiceUrl = "",
                backgroundUrl = "",
                coverUrl = "",
                captionText = "",
                backgroundType = -1,
                likeStatus = 0,
                status = 0,
                pos = 0,
                dramaId = 0,
                backgroundId = 0,
                tagTitle = null,
                tagStartColor = null,
                tagEndColor = null
            )
        }
    }
}
