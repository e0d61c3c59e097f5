/*
 * Bottom sheet with two actions. It reports the chosen action to a caller-supplied callback, 1 for
 * the default item and 2 for delete, and then dismisses itself. buildContent inflates the action
 * layout into the given container and binds both items. Fast repeat taps caught by ClickGuard are
 * dropped without calling the callback. The view cache map is cleared when the view is destroyed.
 */
package com.galleza.soulmatch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.view.BottomSheetDialog;

import app.click.ClickGuard;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CartActionDialog extends BottomSheetDialog {
    public TextView setButton;
    public TextView deleteButton;
    /**
     * Never assigned in this class; clearViewCache checks it for null.
     */
    public HashMap cachedViews;

    public final Function1<Integer, Unit> callback;

    public final Function1<Integer, Unit> getCallback() {
        return callback;
    }

    public CartActionDialog(FragmentActivity activity, Function1<? super Integer, Unit> call) {
        super(activity);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(call, "call");

        // The unchecked cast removes the wildcard so the field can be invoked with Integer values.
        this.callback = (Function1<Integer, Unit>) call;
    }

    @Override
    public void buildContent(FrameLayout content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        // Inflates straight into content, so the IDs below are looked up inside that container.
        View.inflate(getAct(), R.layout.layout_card_action, content);

        View setButtonView = content.findViewById(R.id.action_item_default);
        // The Kotlin intrinsic throws here if the layout lacks the ID, before the cast to
        // TextView.
        Intrinsics.checkExpressionValueIsNotNull(setButtonView, "content.findViewById(R.id.action_item_default)");
        this.setButton = (TextView) setButtonView;

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ClickGuard.isFastClick(view)) {
                    return;
                }
                // Reports 1 to the caller and then closes the sheet.
                getCallback().invoke(1);
                dismiss();
            }
        });

        View deleteButtonView = content.findViewById(R.id.action_item_delete);
        Intrinsics.checkExpressionValueIsNotNull(deleteButtonView, "content.findViewById(R.id.action_item_delete)");
        this.deleteButton = (TextView) deleteButtonView;
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ClickGuard.isFastClick(view)) {
                    return;
                }
                // Reports 2 to the caller and then closes the sheet.
                getCallback().invoke(2);
                dismiss();
            }
        });
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent's view teardown and empties any cached view references.
        this.clearViewCache();
    }
}
