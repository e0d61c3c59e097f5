package com.galleza.soulmatch.bean

import com.galleza.soulmatch.MiddleGroundParam
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

/**
 * One voice card of the feed ("voice_feeds" of api/homepage/recommend_v2): the card, its author and
 * how the author stands to the viewer. Every field is nullable, as the server may leave any out.
 */
data class VoiceCardFeedBean(
    val id: Int?,
    val uid: Int?,
    val user: UserModel?,
    @SerializedName("voice_url")
    val voiceUrl: String?,
    @SerializedName("background_type")
    val backgroundType: Int?,
    @SerializedName("background_url")
    val backgroundUrl: String?,
    @SerializedName("cover_url")
    val coverUrl: String?,
    @SerializedName("drama_id")
    val dramaId: Int?,
    @SerializedName("background_id")
    val backgroundId: Int?,
    @SerializedName("caption_text")
    val content: String?,
    @SerializedName("card_fan_num")
    val cardFanNum: Int?,
    @SerializedName("is_like_me")
    val isLikeMe: Boolean,
    val rank: String?,
    @SerializedName("is_pp")
    val isPP: Boolean?
) : ProguardKeep, Parcelable {

    override fun describeContents(): Int = 0

    /** The card travels as its JSON (the match screen gets it as an intent extra). */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceCardFeedBean> = object : Parcelable.Creator<VoiceCardFeedBean> {
            override fun createFromParcel(source: Parcel): VoiceCardFeedBean =
                Gson().fromJson(source.readString(), VoiceCardFeedBean::class.java)

            override fun newArray(size: Int): Array<VoiceCardFeedBean?> = arrayOfNulls(size)
        }
    }

    /**
     * Where a visit from this card comes from: the feed scene and the card id.
     */
    fun toLiveSource() = MiddleGroundParam(sceneId = "voice_card_feed", itemId = (id ?: 0).toString())
}
