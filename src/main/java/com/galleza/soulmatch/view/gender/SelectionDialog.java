/*
 * Bottom dialog for choosing a gender, with three checkboxes and a confirm button. initContent
 * inflates the layout, resets the selection to the constructor values and registers this class as
 * the click handler. Each checkbox click rewrites the selection through updateSelection, and
 * confirm passes the selected gender, the filter and the dialog to the listener given to
 * setListener. The codes are 2 for unlimited, 0 for female and 1 for male. Views compared in
 * onClick come from a lookup cache that onDestroyView empties.
 */
package com.galleza.soulmatch.view.gender;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.view.BottomBaseDialog;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * 选择框
 */
public final class SelectionDialog extends BottomBaseDialog implements View.OnClickListener {

    /**
     * Starting values, copied into the selected fields each time initContent builds the content.
     */
    public final int initialGender;
    public final int initialFilter;

    /**
     * Receives gender, filter and this dialog on confirm; when it is null, confirm does nothing.
     */
    public Function3<? super Integer, ? super Integer, ? super SelectionDialog, Unit> confirmListener;

    public int selectedGender;
    public int selectedFilter;

    public SelectionDialog(FragmentActivity context, int gender, int filter) {
        super(context);
        this.initialGender = gender;
        this.initialFilter = filter;
    }


    /**
     * Stores the selection and repaints all three checkboxes: the one whose code matches is
     * checked with white text, and the others are unchecked with the normal color. A code other
     * than 0, 1 or 2 leaves all three unchecked.
     */
    public final void updateSelection(int gender, int filter) {
        selectedGender = gender;
        selectedFilter = filter;
        int normal = Color.parseColor("#434366");

        boolean checked = false;

        int colorUnlimited = normal, colorFemale = normal, colorMale = normal;

        if (gender == 2) { // 无限制
            checked = true;
            colorUnlimited = 0xffffffff;
        }
        ((CheckBox) this.getParent().findViewById(R.id.mCbGenderUnlimited))
                .setTextColor(colorUnlimited);
        CheckBox mCbGenderUnlimited = this.getParent().findViewById(R.id.mCbGenderUnlimited);
        Intrinsics.checkExpressionValueIsNotNull(mCbGenderUnlimited,"parent.mCbGenderUnlimited");
        mCbGenderUnlimited.setChecked(checked);

        checked = false;

        if (selectedGender == 0) { // 女
            checked = true;
            colorFemale = 0xffffffff;
        }
        ((CheckBox) this.getParent().findViewById(R.id.mCbGenderFemale))
                .setTextColor(colorFemale);
        CheckBox mCbGenderFemale = this.getParent().findViewById(R.id.mCbGenderFemale);
        Intrinsics.checkExpressionValueIsNotNull(mCbGenderFemale,"parent.mCbGenderFemale");
        mCbGenderFemale.setChecked(checked);

        checked = selectedGender == 1;
        if (checked) { // 男
            colorMale = 0xffffffff;
        }
        ((CheckBox) this.getParent().findViewById(R.id.mCbGenderMale))
                .setTextColor(colorMale);
        CheckBox mCbGenderMale = this.getParent().findViewById(R.id.mCbGenderMale);
        Intrinsics.checkExpressionValueIsNotNull(mCbGenderMale,"parent.mCbGenderMale");
        mCbGenderMale.setChecked(checked);

    }

    public final void setListener(Function3<? super Integer, ? super Integer, ? super SelectionDialog, Unit> listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        Function3<? super Integer, ? super Integer, ? super SelectionDialog, Unit> li;
        // Confirm returns early, so a confirm click never changes the selection.
        if (Intrinsics.areEqual(v,findCachedView(R.id.mBtnConfirm))) {
            if ((li = confirmListener) != null) {
                li.invoke(selectedGender,selectedFilter,this);
            }
            return;
        }
        // A CheckBox flips its own state before this listener runs, and updateSelection then
        // resets every box, so clicking a box that was already checked leaves it checked. Each
        // choice also resets the filter to 0.
        if (Intrinsics.areEqual(v ,findCachedView(R.id.mCbGenderUnlimited))) { // 无限制
            updateSelection(2, 0);
        } else if (Intrinsics.areEqual(v ,findCachedView(R.id.mCbGenderFemale))) { // 女
            updateSelection(0, 0);
        } else if (Intrinsics.areEqual(v ,findCachedView(R.id.mCbGenderMale))) { // 男
            updateSelection(1, 0);
        }
    }

    @Override
    public void initContent(FrameLayout parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflated before updateSelection, which needs the checkboxes to exist.
        View.inflate(parent.getContext(), R.layout.dialog_selection, parent);
        selectedGender = initialGender;
        selectedFilter = initialFilter;
        updateSelection(selectedGender,selectedFilter);
        parent.findViewById(R.id.mBtnConfirm).setOnClickListener(this);
        parent.findViewById(R.id.mCbGenderUnlimited).setOnClickListener(this);
        parent.findViewById(R.id.mCbGenderMale).setOnClickListener(this);
        parent.findViewById(R.id.mCbGenderFemale).setOnClickListener(this);
    }

    public HashMap viewCache;

    /**
     * Looks a view up by id under getView() and remembers it. Returns null while there is no root
     * view; an id that is not found is stored as null and looked up again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache on destroy keeps onClick from comparing clicks against views of a
        // destroyed hierarchy.
        this.clearViewCache();
    }
}
