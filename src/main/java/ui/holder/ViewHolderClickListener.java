/*
 * Callback for row clicks, given the row view, its holder and layout position.
 */
package ui.holder;

import android.view.View;

public interface ViewHolderClickListener {
    void onItemClick(View view, BaseViewHolder baseViewHolder, int position);
}
