package ui.list;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;

public class BaseListAdapter<T> extends ArrayListAdapter<T> {
    /**
     * Only subclasses can construct this; they make the rows in createViewHolder.
     */
    protected BaseListAdapter(Context context){
        super(context);
    }
}
