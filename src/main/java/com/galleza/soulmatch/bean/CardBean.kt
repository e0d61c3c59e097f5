/*
 * Holds one card's data, read from JSON by Gson under the snake_case keys given in
 * @SerializedName, and passed between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and CREATOR reads them back in that same order. The secondary
 * constructor builds a card from a VoiceCardBean.
 */
package com.galleza.soulmatch.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CardBean(
    val uid: Int = 0,
    val id: Int = 0,
    @SerializedName("tab_id")val tabId:Int = 0,
    val pos: Int = 0,
    @SerializedName("caption_text")val captionText:String = "",
    @SerializedName("voice_url")val voiceUrl:String = "",
    val duration: Int = 0,
    @SerializedName("cover_url")val coverUrl:String = "",
    @SerializedName("background_type")val backgroundType:Int = 0,
    @SerializedName("background_url")val backgroundUrl:String = "",
    @SerializedName("like_status")var likeStatus: Int = 0,
    val status: Int = 0,
    @SerializedName("drama_id") val dramaId: Int = 0,
    @SerializedName("background_id") val backgroundId: Int = 0,
    @SerializedName("is_recommend") var isRecommend:Int = 0
):ProguardKeep, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardBean> = object : Parcelable.Creator<CardBean> {
            // This reads the fields in exactly the order writeToParcel writes them, mixing 11 ints
            // and 4 strings, so adding, removing or reordering a field must change both methods
            // together. Each readString() is forced non-null with !!. That holds in a round trip
            // because the four String fields are non-null types.
            override fun createFromParcel(parcel: Parcel) = CardBean(
                parcel.readInt(),//uid = 1,
                parcel.readInt(),//id = 2,
                parcel.readInt(), //tabId = 3,
                parcel.readInt(), //pos = 4,
                parcel.readString()!!, //captionText = 5,
                parcel.readString()!!, //voiceUrl = 6,
                parcel.readInt(),//duration = 7,
                parcel.readString()!!, //coverUrl = 8,
                parcel.readInt(),//backgroundType = 9,
                parcel.readString()!!, //backgroundUrl = 10,
                parcel.readInt(),//likeStatus = 11,
                parcel.readInt(),//status = 12,
                parcel.readInt(), //dramaId = 13,
                parcel.readInt(), //backgroundId = 14
                parcel.readInt(), //isRecommend = 15
            )

            // Android uses this to size typed arrays when it unparcels a list, so the slots start
            // as null.
            override fun newArray(size: Int): Array<CardBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null caption, voice, cover or background URL in the source becomes "", because these
     * fields are non-null here. duration is always set to 0 and is not copied from the source
     * bean.
     */
    constructor(bean:VoiceCardBean): this(
        uid = bean.uid ,
        id = bean.id,
        tabId = bean.tabId,
        pos = bean.pos,
        captionText = bean.captionText?:"",
        voiceUrl = bean.voiceUrl?:"",
        duration = 0,
        coverUrl = bean.coverUrl?:"",
        backgroundType = bean.backgroundType,
        backgroundUrl = bean.backgroundUrl?:"",
        likeStatus = bean.likeStatus,
        status = bean.status,
        dramaId = bean.dramaId,
        backgroundId = bean.backgroundId,
        isRecommend = bean.isRecommend
    )

    /**
     * Returns 0 because the parcel carries only ints and strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes is the wire format that createFromParcel reads back. For example,
     * a swap of two writeInt calls would silently put each value into the other's field on the
     * reading side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeInt(id)
        parcel.writeInt(tabId)
        parcel.writeInt(pos)
        parcel.writeString(captionText)
        parcel.writeString(voiceUrl)
        parcel.writeInt(duration)
        parcel.writeString(coverUrl)
        parcel.writeInt(backgroundType)
        parcel.writeString(backgroundUrl)
        parcel.writeInt(likeStatus)
        parcel.writeInt(status)
        parcel.writeInt(dramaId)
        parcel.writeInt(backgroundId)
        parcel.writeInt(isRecommend)
    }
}
