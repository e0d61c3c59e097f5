package app.family.convert;

import com.galleza.soulmatch.family.bean.FamilyMember;
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity;

import kotlin.jvm.internal.Intrinsics;

public final class FamilyMemberEntityConvertersKt {
    /**
     * Copies nine fields one to one into a new entity. Every other entity field keeps its
     * constructor value, so a new FamilyMember field must also be copied here.
     */
    public static final FamilyMemberEntity toEntity(FamilyMember this_toEntity) {
        Intrinsics.checkParameterIsNotNull(this_toEntity, "$this$toEntity");
        FamilyMemberEntity e = new FamilyMemberEntity();
        e.setUid(this_toEntity.getUserId());
        e.setNick(this_toEntity.getNick());
        e.setGender(this_toEntity.getGender());
        e.setPortrait(this_toEntity.getPortrait());
        e.setBirth(this_toEntity.getBirth());
        e.setAuthentication(this_toEntity.getAuthentication());
        e.setContribution(this_toEntity.getContribution());
        e.setIsCreator(this_toEntity.isCreator());
        e.setRole(this_toEntity.getRole());
        return e;
    }
}
