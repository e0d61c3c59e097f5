/*
 * Derives display strings for a user's profile. Each one prefers the entity's own field, then
 * falls back to a value computed from the birthday or read from the raw JSON string, or to a fixed
 * default. getMore joins age with job and either income or height into one line. It parses the raw
 * JSON once and hands the object to the field getters so they need not parse again.
 */
package app.voice.util;

import app.cache.BirthdayUtils;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.repository.entity.UserModelEntity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoFormatterKt {
    /**
     * Fallback order is a positive stored age, then a fixed 18 when the birthday is null or blank,
     * else the age computed from the parsed birthday; the suffix is always appended, e.g. age 0,
     * blank birth and suffix "岁" give "18岁".
     */
    public static final String getAge(UserModelEntity userModelEntity, String concat) {
        return userModelEntity.getAge() > 0 ? userModelEntity.getAge() + concat : userModelEntity.getBirth() == null || StringsKt.isBlank(userModelEntity.getBirth()) ? "18" + concat : BirthdayUtils.getAge(BirthdayUtils.parseBirthday(userModelEntity.getBirth())) + concat;
    }

    public static final String getConstellation(UserModelEntity userModelEntity) {
        // A blank stored sign falls back to the sign computed from the birthday, and a blank
        // birthday to a fixed default sign.
        return (userModelEntity.getConstellation() == null || StringsKt.isBlank(userModelEntity.getConstellation())) ? (userModelEntity.getBirth() == null || StringsKt.isBlank(userModelEntity.getBirth())) ? "狮子座" : GlobalUtilKt.getZodiacSign(BirthdayUtils.parseBirthday(userModelEntity.getBirth())) : userModelEntity.getConstellation();
    }

    public static final String getHeight(UserModelEntity userModelEntity, JSONObject json) throws JSONException {
        // A non-null json argument is used instead of parsing the raw string, so it must come from
        // the same entity; only the parsing path can throw, and a missing key yields an empty
        // string.
        return (userModelEntity.getHeight() == null || StringsKt.isBlank(userModelEntity.getHeight())) ? (userModelEntity.getRawString() == null || StringsKt.isBlank(userModelEntity.getRawString())) ? "" : (json == null ? new JSONObject(userModelEntity.getRawString()) : json).optString("height", "") : userModelEntity.getHeight();
    }

    public static final String getIncoming(UserModelEntity userModelEntity, JSONObject json) throws JSONException {
        return (userModelEntity.getIncoming() == null || StringsKt.isBlank(userModelEntity.getIncoming())) ? (userModelEntity.getRawString() == null || StringsKt.isBlank(userModelEntity.getRawString())) ? "" : (json == null ? new JSONObject(userModelEntity.getRawString()) : json).optString("income", "") : userModelEntity.getIncoming();
    }

    public static final String getJob(UserModelEntity userModelEntity, JSONObject json) throws JSONException {
        return (userModelEntity.getJob() == null || StringsKt.isBlank(userModelEntity.getJob())) ? (userModelEntity.getRawString() == null || StringsKt.isBlank(userModelEntity.getRawString())) ? "" : (json == null ? new JSONObject(userModelEntity.getRawString()) : json).optString("job", "") : userModelEntity.getJob();
    }

    public static final String getLocation(UserModelEntity userModelEntity) {
        return (userModelEntity.getLocation() == null || StringsKt.isBlank(userModelEntity.getLocation())) ? "未知" : userModelEntity.getLocation();
    }

    public static final String getMore(UserModelEntity userModelEntity) {
        try {
            String ageDefault = getAgeDefault(userModelEntity, null, 1, null);
            JSONObject jSONObject = null;
            // With blank raw JSON the object stays null, and the field getters then return an
            // empty string without parsing, since they parse only a non-blank raw string.
            if (userModelEntity.getRawString() != null && !StringsKt.isBlank(userModelEntity.getRawString())) {
                jSONObject = new JSONObject(userModelEntity.getRawString());
            }
            // Gender 1 shows job and income; any other gender shows job and height.
            if (userModelEntity.getGender() == 1) {
                String career = getJob(userModelEntity, jSONObject);
                String incoming = getIncoming(userModelEntity, jSONObject);
                // Blank parts are skipped: age 25, job "teacher" and blank income give
                // "25岁｜teacher", and with both blank just the age is returned.
                if (StringsKt.isBlank(career) && StringsKt.isBlank(incoming)) {
                    return ageDefault;
                }
                StringBuilder builder = new StringBuilder(ageDefault);
                if (!StringsKt.isBlank(career)) {
                    builder.append("｜");
                    builder.append(career);
                }
                if (!StringsKt.isBlank(incoming)) {
                    builder.append("｜");
                    builder.append(incoming);
                }
                String result = builder.toString();
                Intrinsics.checkNotNullExpressionValue(result, "builder.toString()");
                return result;
            }
            String career = getJob(userModelEntity, jSONObject);
            String tops = getHeight(userModelEntity, jSONObject);
            if (StringsKt.isBlank(career) && StringsKt.isBlank(tops)) {
                return ageDefault;
            }
            StringBuilder builder = new StringBuilder(ageDefault);
            if (!StringsKt.isBlank(career)) {
                builder.append("｜");
                builder.append(career);
            }
            if (!StringsKt.isBlank(tops)) {
                builder.append("｜");
                builder.append(tops);
            }
            String result = builder.toString();
            Intrinsics.checkNotNullExpressionValue(result, "builder.toString()");
            return result;
        } catch (JSONException e) {
            // the JSON error leaves this method unchecked, as no throws clause is declared
            throw rethrow(e);
        }
    }

    /**
     * Kotlin default-argument bridge: when bit 1 of mask is set the passed suffix is replaced by
     * "岁", so getMore's call with mask 1 and a null suffix gets the default.
     */
    public static String getAgeDefault(UserModelEntity userModelEntity, String concat, int mask, Object marker) {
        if ((mask & 1) != 0) {
            concat = "岁";
        }
        return getAge(userModelEntity, concat);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
