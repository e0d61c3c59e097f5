/*
 * Response carrying a single relation string. The checked constructor rejects null. The
 * no-argument constructor passes mask 1, so a default instance holds the four-character string
 * "null" rather than a null reference. Code that detects the default must therefore compare text.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RelationResponse extends BaseModel {
    public final String relation;

    public RelationResponse(String relation) {
        Intrinsics.checkParameterIsNotNull(relation, "relation");
        this.relation = relation;
    }

    public RelationResponse() {
        this(null, 1, null);
    }

    public final String getRelation() {
        return this.relation;
    }

    public RelationResponse(String relation, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? "null" : relation);
    }
}
