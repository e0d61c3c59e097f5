package ui.holder;

import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class SubtitleViewHolder extends BaseViewHolder {

    public TextView subtitleView;

    public SubtitleViewHolder(View itemView) {
        super(itemView);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
    }

    @Override
    public void bindData(Object model, int position) {
        // Only String models set the text. Null or other types keep the previous text, which stays
        // visible on a recycled holder.
        if (model != null) {
            if (model instanceof String) {
                subtitleView.setText((String) model);
            }
        }
    }
}
