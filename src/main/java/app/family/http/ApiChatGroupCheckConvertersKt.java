package app.family.http;

import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean;
import com.galleza.soulmatch.family.http.SimpleFamily;

import kotlin.jvm.internal.Intrinsics;

public final class ApiChatGroupCheckConvertersKt {
    public static final SimpleFamily toFamilyModel(ApiChatGroupCheckBean this_toFamilyModel) {
        Intrinsics.checkParameterIsNotNull(this_toFamilyModel, "$this$toFamilyModel");
        // A missing family or a missing creator yields SimpleFamily.Companion.createDefault(), never a
        // half-filled object.
        if (this_toFamilyModel.getFamily() == null) {
            return SimpleFamily.Companion.createDefault();
        }
        if (this_toFamilyModel.getCreator() == null) {
            return SimpleFamily.Companion.createDefault();
        }
        // Status is always 1 and the eighth argument always 0. The creator object becomes the
        // owner user as is.
        return new SimpleFamily(this_toFamilyModel.getFamily().getFid(), this_toFamilyModel.getFamily().getUid(), this_toFamilyModel.getFamily().getName(), this_toFamilyModel.getFamily().getPortrait(), this_toFamilyModel.getFamily().getDescription(), 1, this_toFamilyModel.getMembers(), 0, this_toFamilyModel.getDayContribution(), this_toFamilyModel.getWeekContribution(), this_toFamilyModel.getTotalContribution(), this_toFamilyModel.getCreator());
    }
}
