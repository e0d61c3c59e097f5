/*
 * Holds one family's detail as Gson parses it from the JSON keys named in each SerializedName, and
 * turns it into a FamilyModelEntity for storage. The conversion copies plain fields directly. It
 * flattens the nested creator and levelInfo objects into owner and level fields on the entity.
 * Each member is converted with toFamilyItem and tagged with this family's fid, so the stored
 * items point back to their family.
 */
package com.galleza.soulmatch.family.bean

import app.family.convert.toFamilyItem
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Property names differ from the JSON keys: "liveid" fills fid, "uid" fills oUid, and "notice"
 * fills notice. Yes/no values such as isMember, signIn and delete stay raw Ints here.
 */
data class FamilyDetailModel(
        @SerializedName("liveid")
        val fid: Int,
        @SerializedName("title")
        val name: String,
        @SerializedName("cover")
        val portrait: String,
        @SerializedName("slot")
        val slot: Int,
        @SerializedName("notice")
        val notice: String,
        @SerializedName("uid")
        val oUid: Int,
        @SerializedName("is_member")
        val isMember: Int,
        // week
        @SerializedName("weekly_rank")
        val weekRank: Int,
        // total
        @SerializedName("all_rank")
        val allRank: Int,

        @SerializedName("day_contribution")
        val dayContribution: Int,
        @SerializedName("week_contribution")
        val weekContribution: Int,
        @SerializedName("total_contribution")
        val totalContribution: Int,
        @SerializedName("creator")
        val creator: FamilyMember,
        @SerializedName("members")
        val members: List<FamilyMember>,
        // 家族成员数量
        @SerializedName("member_count")
        val membersCount: Int,
        // 家族成员上限
        @SerializedName("member_limit")
        val membersLimit: Int,

        @SerializedName("level_info")
        val levelInfo: FamilyLevelBean,

        @SerializedName("sign_in")
        val signIn: Int,
        @SerializedName("status")
        val status: Int,
        @SerializedName("is_deleted")
        val delete: Int,
        @SerializedName("role")
        val role: Int

) : ProguardKeep {
        /**
         * Builds a new entity on each call. Inside apply, the entity has properties with the same
         * names as this model (fid, name, portrait, oUid, members, role, isMember, status), so
         * those reads need the this@FamilyDetailModel qualifier; a bare name would resolve to the
         * entity's own property.
         */
        fun toEntity(): FamilyModelEntity {
                return FamilyModelEntity().apply {
                        fid = this@FamilyDetailModel.fid
                        name = this@FamilyDetailModel.name
                        portrait = this@FamilyDetailModel.portrait
                        // The family notice is stored as the entity's description.
                        description = this@FamilyDetailModel.notice
                        oUid = this@FamilyDetailModel.oUid
                        // Owner data comes from the nested creator object, not from top-level
                        // keys; only oUid is taken from the top-level "uid".
                        oName = creator.nick
                        oGender = creator.gender
                        oPortrait = creator.portrait
                        oBirth = creator.birth
                        mCount = membersCount
                        mLimit = membersLimit
                        rWeek = weekRank
                        rTotal = allRank
                        vDay = dayContribution
                        vWeek = weekContribution
                        vTotal = totalContribution
                        // Level data is flattened from levelInfo into three entity fields: the
                        // running total, the level, and the current level's maximum.
                        flTotal = levelInfo.total
                        fLevel = levelInfo.level
                        flCurrentLevelMax = levelInfo.currentLevelMax
                        // Each member becomes a family item stamped with this fid. toSet then
                        // drops items that compare equal, so two members that convert to equal
                        // items add only one. addAll appends to whatever the entity's members
                        // collection already holds.
                        members.addAll(this@FamilyDetailModel.members.map { it.toFamilyItem().apply { fid = this@FamilyDetailModel.fid } }.toSet())
                        role = this@FamilyDetailModel.role
                        isMember = this@FamilyDetailModel.isMember
                        // The JSON "sign_in" value is stored under the entity name isSignIn.
                        isSignIn = signIn
                        status = this@FamilyDetailModel.status
                }
        }
}
