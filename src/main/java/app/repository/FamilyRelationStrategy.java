/*
 * Exposes the family relation repository's change stream, narrowed to one family and one user.
 * createObservable checks the family id, reads the user id from the arguments, and filters the
 * repository observer with FamilyRelationFilter. The error and unsubscribe hooks both call the
 * inherited suspend with that user id.
 */
package app.repository;

import android.os.Bundle;

import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy;
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity;
import com.galleza.soulmatch.repository.family.FamilyRelationRepository;

import kotlin.NotImplementedError;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public final class FamilyRelationStrategy extends ObjectboxStrategy<FamilyRelationEntity> {
    public final FamilyRelationRepository repository;

    public FamilyRelationStrategy(FamilyRelationRepository repository) {
        super();
        this.repository = repository;
    }

    @Override
    public boolean shouldLoad(int fid, int uid) {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public Observable<FamilyRelationEntity> createObservable(int fid, Bundle args) {
        // A non-positive family id gives a stream that fails at once without touching the
        // repository. For example, fid 0 fails with a message ending in "0".
        if (fid <= 0) {
            return Observable.error(new Throwable("observer fid must not <= 0." + fid));
        }
        // A missing "uid" key reads as 0. For example, fid 5 with empty args passes only entities
        // whose fid is 5 and whose uid is 0.
        int uid = args.getInt("uid", 0);

        return repository.observer()
                .filter(new FamilyRelationFilter(fid, uid))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        shouldLoad(fid, uid);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        suspend(uid);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        suspend(uid);
                    }
                });
    }
}
