/*
 * Rx mapping function that pulls the relation string out of a relation response, yielding an empty
 * string when the response is unsuccessful or has no data; RelationStrategy reuses the single
 * INSTANCE.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.user.strategy.RelationResponse;

import app.network.response.GsonResponse;

import rx.functions.Func1;

public final class RelationExtractor<T, R> implements Func1<GsonResponse<RelationResponse>, String> {
    public static final RelationExtractor INSTANCE = new RelationExtractor();

    public RelationExtractor() {
    }

    @Override
    public final String call(GsonResponse<RelationResponse> result) {
        if (result.success && result.getData() != null) {
            return result.getData().getRelation();
        }
        return "";
    }
}
