/*
 * Highlight action that turns text ranges into router links. validate accepts a bean only when its
 * links are registered with the router. applyHighlight attaches a RouteClickRecordSpan carrying
 * the given time, which also records clicks. applyRanges attaches a plain RouteLinkSpan instead.
 * Unlike the color and replace actions, applyHighlight does not call applyRanges.
 */
package app.cache;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.util.DefaultRouteActionBean;
import com.galleza.soulmatch.util.HighlightAction;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class RouteHighlightAction extends HighlightAction<DefaultRouteActionBean> {
    public RouteHighlightAction() {
        super(DefaultRouteActionBean.class, 0);
    }

    @Override
    public boolean validate(DefaultRouteActionBean param) {
        Intrinsics.checkNotNullParameter(param, "param");
        return RouterComponent.Companion.isRegistered(param.getLinks());
    }

    @Override
    public Object applyHighlight(long time, SpannableStringBuilder dest, DefaultRouteActionBean param, List<Pair<Integer, Integer>> list, Continuation<? super Unit> continuation) {
        for (Pair<Integer, Integer> range : list) {
            int start = range.component1().intValue();
            int end = range.component2().intValue();
            // One new span per range. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays
            // outside the link.
            dest.setSpan(new RouteClickRecordSpan(dest, param, time), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object applyRanges(SpannableStringBuilder spannableStringBuilder, DefaultRouteActionBean param, List<Pair<Integer, Integer>> list, Continuation<? super Unit> continuation) {
        // Ranges are handled the same way as in applyHighlight, but no time is passed, so clicks
        // route without being recorded.
        for (Pair<Integer, Integer> range : list) {
            int start = range.component1().intValue();
            int end = range.component2().intValue();
            spannableStringBuilder.setSpan(new RouteLinkSpan(spannableStringBuilder, param), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return Unit.INSTANCE;
    }
}
