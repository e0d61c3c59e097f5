/*
 * Abstract ChatStarter over FamilyItem subtypes; its constructor forwards the notifier and asserts
 * that it is non-null.
 */
package app.model.family;

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier;

import app.main.core.store.query.ChatStarter;

import kotlin.jvm.internal.Intrinsics;

public abstract class FamilyListBase<T extends FamilyItem> extends ChatStarter<T> {
    public FamilyListBase(ObjectboxNotifier<T> objectboxNotifier) {
        super(objectboxNotifier);
        Intrinsics.checkParameterIsNotNull(objectboxNotifier, "notifier");
    }
}
