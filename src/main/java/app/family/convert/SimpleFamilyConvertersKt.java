/*
 * Builds a SimpleFamily from a stored FamilyModelEntity. It copies the family columns straight
 * across and nests a SimpleUser for the owner, made from the entity's owner columns.
 */
package app.family.convert;

import com.galleza.soulmatch.discover.SimpleUser;
import com.galleza.soulmatch.family.http.SimpleFamily;
import com.galleza.soulmatch.repository.entity.FamilyModelEntity;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleFamilyConvertersKt {
    public static final SimpleFamily toSimpleFamily(FamilyModelEntity entity) {
        Intrinsics.checkParameterIsNotNull(entity, "$this$toSimpleFamily");
        // The eighth argument is always 0 and the SimpleUser's last argument is an empty string.
        // The owner's SimpleUser takes the same portrait value as the family.
        return new SimpleFamily(entity.getFid(), entity.getOUid(), entity.getName(), entity.getPortrait(), entity.getDescription(), entity.getStatus(), entity.getMCount(), 0, entity.getVDay(), entity.getVWeek(), entity.getVTotal(), new SimpleUser(entity.getOUid(), entity.getOName(), entity.getPortrait(), entity.getOGender(), entity.getOBirth(), ""));
    }
}
