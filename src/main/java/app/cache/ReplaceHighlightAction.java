/*
 * Highlight action that replaces text ranges instead of styling them. Each validate that returns
 * true records a ReplaceData for every range from getRanges, holding the bean's text, and counts
 * one pending param. Each apply call adds one to a second count. Only the call that brings
 * appliedCount up to replaceCount performs all recorded replacements together. applyReplacements
 * works from the highest start down, so a replacement of a different length does not shift the
 * offsets of those still to come.
 */
package app.cache;

import android.text.SpannableStringBuilder;

import com.galleza.soulmatch.util.DefaultReplaceActionBean;
import com.galleza.soulmatch.util.HighlightAction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ReplaceHighlightAction extends HighlightAction<DefaultReplaceActionBean> {
    /**
     * Replacements gathered across all validated params and applied together in a single pass.
     */
    public final ArrayList<ReplaceData> replacements = new ArrayList<>();
    /**
     * Incremented once per validate that returns true. applyRanges compares appliedCount against
     * this value.
     */
    public int replaceCount;
    public int appliedCount;

    public ReplaceHighlightAction() {
        super(DefaultReplaceActionBean.class, 2);
    }

    @Override
    public boolean validate(DefaultReplaceActionBean param) {
        Intrinsics.checkNotNullParameter(param, "param");
        String text = param.getText();
        // A null text gives false and records nothing, so replaceCount does not rise.
        if (text == null) {
            return false;
        }
        collectReplacements(text);
        this.replaceCount++;
        return true;
    }

    public final void applyReplacements(SpannableStringBuilder dest) {
        Iterable<ReplaceData> source = this.replacements;
        Comparator<ReplaceData> comparator = new ReplaceDataComparator<>();
        // sorted by start, descending
        for (ReplaceData replaceData : CollectionsKt.sortedWith(source, comparator)) {
            // For example, replacing 2–4 and 8–9 in "abcdefghij", with 2–4 becoming "XYZ". Doing
            // 8–9 first leaves 2–4 valid, whereas doing 2–4 first would push the later range one
            // place right.
            dest.replace(replaceData.getStart(), replaceData.getEnd(), replaceData.getText());
        }
    }

    @Override
    public Object applyHighlight(long time, SpannableStringBuilder dest, DefaultReplaceActionBean param, List<Pair<Integer, Integer>> list, Continuation<? super Unit> continuation) {
        Object apply = applyRanges(dest, param, list, continuation);
        // applyRanges here always returns Unit.INSTANCE. The check only passes the
        // COROUTINE_SUSPENDED marker on if it ever appears.
        return apply == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? apply : Unit.INSTANCE;
    }

    @Override
    public Object applyRanges(SpannableStringBuilder spannableStringBuilder, DefaultReplaceActionBean param, List<Pair<Integer, Integer>> list, Continuation<? super Unit> continuation) {
        this.appliedCount++;
        // With two validated params, the first apply call leaves appliedCount at 1 and does
        // nothing. The second call reaches 2 and applies both params' replacements.
        if (this.appliedCount == this.replaceCount) {
            applyReplacements(spannableStringBuilder);
        }
        return Unit.INSTANCE;
    }

    public final void collectReplacements(String input) {
        Iterable<Pair<Integer, Integer>> ranges = getRanges();
        // With no ranges nothing is recorded, but validate still counts the param.
        if (ranges == null) {
            return;
        }
        for (Pair<Integer, Integer> range : ranges) {
            int start = range.component1().intValue();
            int end = range.component2().intValue();
            ArrayList<ReplaceData> arrayList = this.replacements;
            arrayList.add(new ReplaceData(start, end, input));
        }
    }

    public static final class ReplaceData {
        public int end;
        public int start;
        public final String text;

        public ReplaceData(int start, int end, String text) {
            Intrinsics.checkNotNullParameter(text, "text");
            this.start = start;
            this.end = end;
            this.text = text;
        }

        public final int getEnd() {
            return this.end;
        }

        public final int getStart() {
            return this.start;
        }

        public final String getText() {
            return this.text;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ReplaceData)) {
                return false;
            }
            ReplaceData replaceData = (ReplaceData) other;
            return this.start == replaceData.start && this.end == replaceData.end && Intrinsics.areEqual(this.text, replaceData.text);
        }

        @Override
        public int hashCode() {
            // Combines start, end and text with the multiplier 31, over the same three fields that
            // equals compares.
            int result = (this.start * 31 + this.end) * 31;
            String text = this.text;
            return result + (text != null ? text.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ReplaceData(start=" + this.start + ", end=" + this.end + ", text=" + this.text + ")";
        }
    }
}
