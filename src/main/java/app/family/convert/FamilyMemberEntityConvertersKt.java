/*
 * Copies a FamilyMember bean field by field into a new FamilyMemberEntity, so the repository layer
 * receives its own entity type. The member's user id becomes the entity's uid, and the creator
 * flag is set through setIsCreator.
 */
package app.family.convert;

import com.galleza.soulmatch.family.bean.FamilyMember;
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity;

import kotlin.jvm.internal.Intrinsics;

public final class FamilyMemberEntityConvertersKt {
    public static final FamilyMemberEntity toEntity(FamilyMember member) {
        // The receiver must not be null. A null argument throws here, before any entity is
        // created.
        Intrinsics.checkParameterIsNotNull(member, "$this$toEntity");
        FamilyMemberEntity e = new FamilyMemberEntity();
        e.setUid(member.getUserId());
        e.setNick(member.getNick());
        e.setGender(member.getGender());
        e.setPortrait(member.getPortrait());
        e.setBirth(member.getBirth());
        e.setAuthentication(member.getAuthentication());
        e.setContribution(member.getContribution());
        e.setIsCreator(member.isCreator());
        e.setRole(member.getRole());
        return e;
    }
}
