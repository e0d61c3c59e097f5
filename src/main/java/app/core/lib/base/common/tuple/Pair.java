/*
 * An immutable pair made only through of(); toString shows both values, so Pair.of(1, "a") prints
 * Pair{1, a}.
 */
package app.core.lib.base.common.tuple;

/** Two values held together. */
public final class Pair<F, S> {

    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public String toString() {
        // A null value prints as null, as in Pair{null, x}.
        return "Pair{" + first + ", " + second + "}";
    }
}
