/*
 * Highlight action that colors text ranges. validate checks that the bean's text color string
 * parses to a color. applyRanges puts a foreground color span of that color over each given range
 * of the builder. applyHighlight only runs applyRanges, so both entry points color the text the
 * same way.
 */
package app.cache;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galleza.soulmatch.util.DefaultColorActionBean;
import com.galleza.soulmatch.util.HighlightAction;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ColorHighlightAction extends HighlightAction<DefaultColorActionBean> {
    public ColorHighlightAction() {
        super(DefaultColorActionBean.class, 0);
    }

    @Override
    public boolean validate(DefaultColorActionBean param) {
        Intrinsics.checkNotNullParameter(param, "param");
        int color = 0;
        try {
            color = Color.parseColor(param.getTextColor());
        } catch (IllegalArgumentException ignored) {

        }
        // A string Color.parseColor rejects leaves color at 0 and gives false. A string that
        // parses to 0, which is fully transparent black, is rejected the same way.
        return color != 0;
    }

    @Override
    public Object applyHighlight(long time, SpannableStringBuilder dest, DefaultColorActionBean param, List<Pair<Integer, Integer>> list, Continuation<? super Unit> continuation) {
        Object apply = applyRanges(dest, param, list, continuation);
        // applyRanges here always returns Unit.INSTANCE, so this returns Unit. The check passes
        // the COROUTINE_SUSPENDED marker on unchanged, as coroutine callers expect.
        return apply == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? apply : Unit.INSTANCE;
    }

    @Override
    public Object applyRanges(SpannableStringBuilder spannableStringBuilder, DefaultColorActionBean param, List<Pair<Integer, Integer>> list, Continuation<? super Unit> continuation) {
        for (Pair<Integer, Integer> range : list) {
            int start = range.component1().intValue();
            int end = range.component2().intValue();
            // One new span per range, because setting an already attached span again only moves
            // it. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not colored.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(param.getTextColor())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return Unit.INSTANCE;
    }
}
