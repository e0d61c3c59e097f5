/*
 * Immutable value pairing a priority with a factory. Given an activity and a coroutine scope, the
 * factory returns a Deferred DialogShower. equals and hashCode use both fields, so beans with
 * equal priority but different factory objects differ. For a lambda that does not override equals,
 * that means identity.
 */
package app.floatwindow;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class QueueDialogBean {
    public final int priority;

    public final int getPriority() {
        return this.priority;
    }

    public final Function2<FragmentActivity, kotlinx.coroutines.CoroutineScope, kotlinx.coroutines.Deferred<DialogShower>> createDialogAction;

    public final Function2<FragmentActivity, kotlinx.coroutines.CoroutineScope, kotlinx.coroutines.Deferred<DialogShower>> getCreateDialogAction() {
        return this.createDialogAction;
    }

    public QueueDialogBean(int priority, Function2<? super FragmentActivity, ? super kotlinx.coroutines.CoroutineScope, ? extends kotlinx.coroutines.Deferred<? extends DialogShower>> createDialogAction) {
        this.priority = priority;
        // The wildcard-typed factory is cast through raw Function2 to the exact field type;
        // generics are erased, so nothing is checked at runtime.
        this.createDialogAction = (Function2<FragmentActivity, kotlinx.coroutines.CoroutineScope, kotlinx.coroutines.Deferred<DialogShower>>) (Function2) createDialogAction;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof QueueDialogBean) {
                QueueDialogBean other = (QueueDialogBean) obj;
                // Intrinsics.areEqual treats two nulls as equal, so two beans with the same
                // priority and null factories compare equal.
                if (this.priority == other.priority && Intrinsics.areEqual(this.createDialogAction, other.createDialogAction)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: priority 2 with a null factory gives 2 * 31 + 0 = 62.
        int result = this.priority * 31;

        Function2<FragmentActivity, kotlinx.coroutines.CoroutineScope, kotlinx.coroutines.Deferred<DialogShower>> action = this.createDialogAction;
        return result + (action != null ? action.hashCode() : 0);
    }

    public String toString() {
        return "QueueDialogBean(priority=" + this.priority + ", createDialogAction=" + this.createDialogAction + ")";
    }
}
