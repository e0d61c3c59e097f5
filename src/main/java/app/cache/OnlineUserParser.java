/*
 * Turns a JSON array of online users into a mutable list. When the full string runs out of memory,
 * it falls back to parsing a truncated prefix.
 */
package app.cache;

import com.galleza.soulmatch.bean.UserOnlineBean;

import java.util.List;

import app.json.JsonUtils;
import kotlin.collections.ArraysKt;

public final class OnlineUserParser {
    public static final OnlineUserParser INSTANCE = new OnlineUserParser();

    public final List<UserOnlineBean> parseUsers(String json) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(json, "json");
        try {
            Object parseJson = JsonUtils.fromJsonClass(json, UserOnlineBean[].class);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(parseJson, "GsonUtils.parseJson(json…rOnlineBean>::class.java)");
            return ArraysKt.toMutableList((UserOnlineBean[]) parseJson);
        } catch (OutOfMemoryError e) {
            // Too large to parse at once: keep the complete objects of the first half and retry
            int half = json.length() / 2;
            int end = 0;
            int depth = 0;
            // Scans up to the midpoint and records the last '}' that brings depth back to zero,
            // which ends a whole array element. Example: [{"a":1},{"b":2}] has half 8 and end 7,
            // so the retry parses [{"a":1}]. If no element closes by then, "[" + "]" gives an
            // empty list.
            for (int index = 0; index >= 0; index++) {
                if ('{' == json.charAt(index)) {
                    depth++;
                }
                if ('}' == json.charAt(index) && (depth = depth - 1) == 0) {
                    end = index;
                }
                if (index == half) {
                    break;
                }
            }
            int endIndex = end + 1;
            String substring = json.substring(0, endIndex);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            // Each retry at most halves the input, and everything past the cut is dropped rather
            // than parsed later.
            return parseUsers(substring + "]");
        }
    }
}
