package app.voice.util;

import android.content.Context;
import android.text.SpannableStringBuilder;

import app.global.span.GenderIconSpan;

import com.galleza.localmeet.R;

import kotlin.jvm.internal.Intrinsics;

public final class GenderLabelKt {
    /**
     * Gender 0 gets the girl icon, 1 the boy icon, and every other value the unknown icon.
     */
    public static final SpannableStringBuilder buildGenderLabel(Context context, int gender, String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Placeholder text the span draws over; the span covers all four characters, indexes 0 to
        // 4.
        ssb.append("icon");
        if (gender == 0) {
            ssb.setSpan(new GenderIconSpan(context, R.drawable.icon_gender_girl, 2), 0, ssb.length(), 33);
        } else if (gender != 1) {
            ssb.setSpan(new GenderIconSpan(context, R.drawable.icon_gender_unknown, 2), 0, ssb.length(), 33);
        } else {
            ssb.setSpan(new GenderIconSpan(context, R.drawable.icon_gender_boy, 2), 0, ssb.length(), 33);
        }
        // The result is the icon, then one space, then the content.
        SpannableStringBuilder append = ssb.append((CharSequence) " ").append((CharSequence) content);
        Intrinsics.checkNotNullExpressionValue(append, "ssb.append(\" \").append(content)");
        return append;
    }
}
