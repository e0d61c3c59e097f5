/*
 * Turns an ApiChatGroupCheckBean, the result type of FamilyApi.fetchMyFamily, into the
 * SimpleFamily model the app uses elsewhere.
 */
package app.family.http;

import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean;
import com.galleza.soulmatch.family.http.SimpleFamily;

import kotlin.jvm.internal.Intrinsics;

public final class ApiChatGroupCheckConvertersKt {
    public static final SimpleFamily toFamilyModel(ApiChatGroupCheckBean checkBean) {
        Intrinsics.checkParameterIsNotNull(checkBean, "$this$toFamilyModel");
        // A missing family or a missing creator yields SimpleFamily.Companion.createDefault(), never a
        // half-filled object.
        if (checkBean.getFamily() == null) {
            return SimpleFamily.Companion.createDefault();
        }
        if (checkBean.getCreator() == null) {
            return SimpleFamily.Companion.createDefault();
        }
        // Status is fixed at 1 and the eighth argument at 0. Member count and the day, week and
        // total contributions are read from the check bean itself, not from its nested family. The
        // creator object is passed through as received.
        return new SimpleFamily(checkBean.getFamily().getFid(), checkBean.getFamily().getUid(), checkBean.getFamily().getName(), checkBean.getFamily().getPortrait(), checkBean.getFamily().getDescription(), 1, checkBean.getMembers(), 0, checkBean.getDayContribution(), checkBean.getWeekContribution(), checkBean.getTotalContribution(), checkBean.getCreator());
    }
}
