/*
 * Wraps a relation string: isMutual is true only for exactly "mutual", and isFollowing also for
 * "following", with case-sensitive comparison.
 */
package app.model.schema;

import kotlin.jvm.internal.Intrinsics;

public final class Relation {
    public final String relation;

    public Relation(String relation) {
        Intrinsics.checkParameterIsNotNull(relation, "relation");
        this.relation = relation;
    }

    public final boolean isMutual() {
        return Intrinsics.areEqual("mutual", this.relation);
    }

    public final boolean isFollowing() {
        return isMutual() || Intrinsics.areEqual("following", this.relation);
    }
}
