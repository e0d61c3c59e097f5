/*
 * Carries a user's profile. It is filled from server JSON through the SerializedName keys and
 * passed between components as a Parcelable. The four constructor parameters, each with a default,
 * set the core identity; the remaining fields are assigned afterwards. writeToParcel and CREATOR
 * must keep the same field order, because a parcel stores values without names.
 */
package com.quavatro.cyvozo.common.plugin.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A user as the server sends it. isVip, official and authentication are 0/1 flags.
 */
open class UserModel @JvmOverloads constructor(
        @JvmField @SerializedName("id") var id: Int = 0,
        @JvmField @SerializedName("nick") var nick: String = "",
        @JvmField @SerializedName("portrait") var portrait: String = "",
        @JvmField @SerializedName("gender") var gender: Int = 0
) : BaseModel(), Parcelable {
    /**
     * Unlike the other strings, hometown and location may be null, and a parcel keeps that null.
     */
    @JvmField @SerializedName("hometown") var hometown: String? = ""
    @JvmField @SerializedName("birth") var birth: String = ""
    @JvmField @SerializedName("is_vip") var isVip: Int = 0
    @JvmField @SerializedName("description") var description: String = ""
    @JvmField @SerializedName("timbre") var timbre: Int = 0
    @JvmField @SerializedName("location") var location: String? = ""
    @JvmField @SerializedName("official") var official: Int = 0
    @JvmField @SerializedName("authentication") var authentication: Int = 0
    @JvmField @SerializedName("authentication_photo") var authenticationPhoto: String = ""

    fun isOfficial(): Boolean = official == 1

    /**
     * Only the fields listed here go into the parcel; the BaseModel fields dm_error and error_msg
     * are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(nick)
        dest.writeString(portrait)
        dest.writeInt(gender)
        dest.writeString(hometown)
        dest.writeString(birth)
        dest.writeInt(isVip)
        dest.writeString(description)
        dest.writeInt(timbre)
        dest.writeString(location)
        dest.writeInt(official)
        dest.writeInt(authentication)
        dest.writeString(authenticationPhoto)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserModel> {
            override fun createFromParcel(source: Parcel): UserModel =
                    UserModel(source.readInt(), source.readString() ?: "", source.readString() ?: "", source.readInt()).apply {
                        // The remaining reads must stay in the exact order of writeToParcel, or
                        // every following field shifts.
                        hometown = source.readString()
                        birth = source.readString() ?: ""
                        isVip = source.readInt()
                        description = source.readString() ?: ""
                        timbre = source.readInt()
                        location = source.readString()
                        official = source.readInt()
                        authentication = source.readInt()
                        authenticationPhoto = source.readString() ?: ""
                    }

            override fun newArray(size: Int): Array<UserModel?> = arrayOfNulls(size)
        }
    }
}
