/*
 * Abstract RecyclerView holder whose subclasses fill rows through bindData. setClickListener wires
 * the row view to a ViewHolderClickListener, and a click is dropped if it comes within 500 ms of
 * the last accepted one.
 */
package ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {


    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T model, int position);

    public boolean isClickEnabled() {
        return true;
    }

    public BaseViewHolder setClickListener(final ViewHolderClickListener listener) {
        if (listener != null && isClickEnabled()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    listener.onItemClick(itemView, BaseViewHolder.this, getLayoutPosition());
                }
            });
        }
        return this;
    }

    /**
     * Static, so the 500 ms window spans every holder: a click on one row blocks clicks on any
     * other row for that time.
     */
    public static long lastClickTime;
}
