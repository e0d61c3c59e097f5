package app.family.convert;

import com.galleza.soulmatch.discover.SimpleUser;
import com.galleza.soulmatch.family.http.SimpleFamily;
import com.galleza.soulmatch.repository.entity.FamilyModelEntity;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleFamilyConvertersKt {
    public static final SimpleFamily toSimpleFamily(FamilyModelEntity this_toSimpleFamily) {
        Intrinsics.checkParameterIsNotNull(this_toSimpleFamily, "$this$toSimpleFamily");
        // The owner SimpleUser reuses the family portrait as the owner's portrait. The eighth
        // SimpleFamily argument is always 0 and is not read from the entity.
        return new SimpleFamily(this_toSimpleFamily.getFid(), this_toSimpleFamily.getOUid(), this_toSimpleFamily.getName(), this_toSimpleFamily.getPortrait(), this_toSimpleFamily.getDescription(), this_toSimpleFamily.getStatus(), this_toSimpleFamily.getMCount(), 0, this_toSimpleFamily.getVDay(), this_toSimpleFamily.getVWeek(), this_toSimpleFamily.getVTotal(), new SimpleUser(this_toSimpleFamily.getOUid(), this_toSimpleFamily.getOName(), this_toSimpleFamily.getPortrait(), this_toSimpleFamily.getOGender(), this_toSimpleFamily.getOBirth(), ""));
    }
}
