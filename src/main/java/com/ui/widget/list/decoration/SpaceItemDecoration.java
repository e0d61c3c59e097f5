/*
 * Converts the dp gaps to pixels once, using the system density. For each cell it then sets left
 * and right offsets from the cell's column, so every cell loses the same total width, and it adds
 * a top offset on every row but the first.
 */
package com.ui.widget.list.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid with spanCount columns: horizontalSpace dp between
 * columns and verticalSpace dp between rows, none on the outer edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpaceItemDecoration(int spanCount, int horizontalSpaceDp, int verticalSpaceDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // A span count below 1 becomes 1, so the modulo and division below never divide by zero.
        this.spanCount = Math.max(1, spanCount);
        this.horizontalSpace = Math.round(horizontalSpaceDp * density);
        this.verticalSpace = Math.round(verticalSpaceDp * density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that has no adapter position gets no offsets here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: with 3 columns and a 30 px gap, column 0 gets 0 left and 20 right, column 1
        // gets 10 and 10, and column 2 gets 20 and 0. Each cell loses 20 px and each gap totals
        // 30.
        int column = position % spanCount;
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        outRect.top = position >= spanCount ? verticalSpace : 0;
    }
}
