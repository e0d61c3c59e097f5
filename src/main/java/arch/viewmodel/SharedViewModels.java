/*
 * Hands out ViewModelProviders backed by AndroidViewModelFactory, either over one process-wide
 * ViewModelStore held in a static field or over an activity's own store. ViewModels obtained
 * through createForApplication outlive any single screen and stay in the shared store until
 * clearStore empties it.
 */
package arch.viewmodel;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SharedViewModels {
    public static final Factory factory = new Factory(null);
    public static final ViewModelStore store = new ViewModelStore();

    public static final ViewModelStore getStore() {
        return store;
    }

    public static final void clearStore() {
        factory.clearStore();
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * ViewModelStore.clear calls onCleared on every ViewModel in the shared store and drops
         * them, so later providers over this store create fresh instances.
         */
        public final void clearStore() {
            SharedViewModels.getStore().clear();
        }

        public final ViewModelProvider createForApplication(Application application) {
            Intrinsics.checkParameterIsNotNull(application, "application");
            return new ViewModelProvider(SharedViewModels.getStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(application));
        }

        public final ViewModelProvider createForActivity(FragmentActivity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // Uses the activity's own store, so these instances are separate from the shared store
            // and clearStore does not touch them.
            return new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
        }
    }
}
