/*
 * Gives callers a static entry point for observing family data: it rejects null arguments, then
 * hands the owner and observer to the glue object and returns the LiveData that call produces.
 */
package app.family.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galleza.soulmatch.repository.family.FamilyModelWrapper;
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue;

import kotlin.jvm.internal.Intrinsics;

public final class FamilyLiveDataKt {
    public static final LiveData<FamilyModelWrapper> observeFamily(final FamilyModelRepositoryGlue glue, LifecycleOwner owner, Observer<FamilyModelWrapper> lDataObserver) {
        Intrinsics.checkParameterIsNotNull(glue, "$this$family");
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(lDataObserver, "observer");
        return glue.observeFamily(owner, lDataObserver);
    }
}
