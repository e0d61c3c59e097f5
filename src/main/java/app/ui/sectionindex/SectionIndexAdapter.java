package app.ui.sectionindex;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows fall into sections, for a list that pins the current section's header
 * (AlphabetListView). For the first visible position it tells how the header shows: 0 hidden,
 * 1 pinned at the top, 2 pushed up by the next section's first row; and it writes that
 * position's section title into the header view.
 */
public abstract class SectionIndexAdapter<T> extends BaseAdapter {

    public abstract int getSectionViewType(int position);

    public abstract void setSectionText(View header, int position);
}
