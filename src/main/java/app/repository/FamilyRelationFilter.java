package app.repository;

import com.galleza.soulmatch.repository.entity.FamilyRelationEntity;

import rx.functions.Func1;

/**
 * Accepts only the relation entities of the given family and user.
 */
public final class FamilyRelationFilter implements Func1<FamilyRelationEntity, Boolean> {
    public final int fid;
    public final int uid;

    public FamilyRelationFilter(int fid, int uid) {
        this.fid = fid;
        this.uid = uid;
    }

    @Override
    public Boolean call(FamilyRelationEntity entity) {
        // Both ids must match. An entity of the right family but another user is rejected.
        return entity.getFid() == fid && entity.getUid() == uid;
    }
}
