/*
 * Extension forms of two entity converters, so Kotlin code can write entity.toSimpleFamily() or
 * member.toFamilyItem(); each only forwards to the converter it names.
 */
package app.family.convert

import com.galleza.soulmatch.family.bean.FamilyMember
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity
import com.galleza.soulmatch.repository.entity.FamilyModelEntity

fun FamilyModelEntity.toSimpleFamily(): SimpleFamily = SimpleFamilyConvertersKt.toSimpleFamily(this)

fun FamilyMember.toFamilyItem(): FamilyMemberEntity = FamilyMemberEntityConvertersKt.toEntity(this)
