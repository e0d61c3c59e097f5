/*
 * Zip function pairing a relation string with a greet flag into a kotlin Pair; the Intrinsics
 * checks make a null from either source throw instead of producing a pair holding null.
 */
package app.user.friend;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func2;

public final class RelationPairCombiner<T1, T2, R> implements Func2<String, Integer, Pair<? extends String, ? extends Integer>> {
    public static final RelationPairCombiner INSTANCE = new RelationPairCombiner();

    public RelationPairCombiner() {
    }

    @Override
    public Pair<String, Integer> call(String relation, Integer greet) {
        Intrinsics.checkExpressionValueIsNotNull(relation, "relation");
        Intrinsics.checkExpressionValueIsNotNull(greet, "greet");
        return new Pair<>(relation, greet);
    }
}
