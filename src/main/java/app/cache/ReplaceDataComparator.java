/*
 * Orders ReplaceData items by start, largest first, by comparing the second argument's start with
 * the first's. Both arguments are cast, so only lists of ReplaceData can be sorted with it.
 */
package app.cache;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ReplaceDataComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((ReplaceHighlightAction.ReplaceData) second).getStart(), ((ReplaceHighlightAction.ReplaceData) first).getStart());
    }
}
