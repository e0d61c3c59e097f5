package ui.holder;

import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class SubtitleViewHolder extends BaseViewHolder {

    public TextView subtitleView;
    public CharSequence layoutText;

    public SubtitleViewHolder(View itemView) {
        super(itemView);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
        layoutText = subtitleView.getText();
    }

    @Override
    public void bindData(Object model, int position) {
        // Only String models set the text. Null or other types get the layout's own text back, so
        // a recycled holder shows no earlier subtitle.
        if (model != null) {
            if (model instanceof String) {
                subtitleView.setText((String) model);
                return;
            }
        }
        subtitleView.setText(layoutText);
    }
}
