/*
 * Describes one family member parsed by Gson, with Kotlin defaults for every field except userId
 * and nick. It can be copied into a UserModel and passed between Android components as a
 * Parcelable. Parcel reads are positional, so writeToParcel and ParcelCreator.createFromParcel
 * must keep the same field order and types. Int flags are read through helper methods that treat
 * only 1 as true.
 */
package com.galleza.soulmatch.family.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

/**
 * The defaults apply only when a caller leaves those arguments out: gender is 1, role is 127, and
 * the other flags and strings are 0 or empty.
 */
data class FamilyMember(
        @SerializedName("id")
        val userId: Int,
        @SerializedName("nick")
        val nick: String,
        @SerializedName("gender")
        val gender: Int = 1,
        @SerializedName("authentication")
        val authentication: Int = 0,
        @SerializedName("portrait")
        val portrait: String = "",
        @SerializedName("birth")
        val birth: String = "",
        @SerializedName("contribution")
        val contribution: Int = 0,
        @SerializedName("is_creator")
        val isCreator: Int = 0,
        @SerializedName("role")
        val role: Int = 127,
        @SerializedName("is_vip")
        val isVip: Int = 0) : ProguardKeep, Parcelable {

    /**
     * Only the value 1 counts; 0, the default, and any other number give false.
     */
    fun isAuthentication(): Boolean = authentication == 1

    /**
     * Copies the member's identity and profile fields into a new UserModel. Contribution,
     * isCreator and role are not carried over.
     */
    fun toUserModel(): UserModel {
        return UserModel().apply {
            id = userId
            nick = this@FamilyMember.nick
            gender = this@FamilyMember.gender
            portrait = this@FamilyMember.portrait
            birth = this@FamilyMember.birth
            authentication = this@FamilyMember.authentication
            isVip = this@FamilyMember.isVip
        }
    }

    /**
     * Same rule for both flags: true only when the stored Int equals 1.
     */
    fun isCreatorFlag(): Boolean = isCreator == 1
    fun isVipFlag(): Boolean = isVip == 1

    /**
     * Returns 0, since the parcel carries only ints and strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all ten fields in constructor order. Any change here must be mirrored in
     * createFromParcel, or every later read shifts to the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(nick)
        parcel.writeInt(gender)
        parcel.writeInt(authentication)
        parcel.writeString(portrait)
        parcel.writeString(birth)
        parcel.writeInt(contribution)
        parcel.writeInt(isCreator)
        parcel.writeInt(role)
        parcel.writeInt(isVip)
    }

    class ParcelCreator : Parcelable.Creator<FamilyMember> {
        override fun newArray(size: Int): Array<FamilyMember?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads the fields back in the order they were written and passes them positionally to the
         * constructor. The !! on each readString throws if a null string comes back; writeToParcel
         * writes only non-null Strings, so a normal round trip passes.
         */
        override fun createFromParcel(parcel: Parcel): FamilyMember {
            return FamilyMember(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt())
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyMember> = ParcelCreator()
    }
}
