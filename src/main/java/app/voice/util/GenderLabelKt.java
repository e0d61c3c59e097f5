/*
 * Builds a styled label: a gender icon span laid over a placeholder word, then a space and the
 * caller's content.
 */
package app.voice.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;

import app.global.span.GenderIconSpan;

import com.galleza.localmeet.R;

import kotlin.jvm.internal.Intrinsics;

public final class GenderLabelKt {
    public static final SpannableStringBuilder buildGenderLabel(Context context, int gender, String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The span is attached to these four placeholder characters, so it has to be set before
        // anything else is appended.
        ssb.append("icon");
        // Gender 0 picks the girl icon and 1 the boy icon; any other value, such as 2 or -1, gets
        // the unknown icon.
        if (gender == 0) {
            ssb.setSpan(new GenderIconSpan(context, R.drawable.icon_gender_girl, DynamicDrawableSpan.ALIGN_CENTER), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (gender != 1) {
            ssb.setSpan(new GenderIconSpan(context, R.drawable.icon_gender_unknown, DynamicDrawableSpan.ALIGN_CENTER), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new GenderIconSpan(context, R.drawable.icon_gender_boy, DynamicDrawableSpan.ALIGN_CENTER), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The exclusive-exclusive flags keep the span from growing over the space and content
        // appended after it.
        SpannableStringBuilder append = ssb.append(" ").append(content);
        Intrinsics.checkNotNullExpressionValue(append, "ssb.append(\" \").append(content)");
        return append;
    }
}
