package ui.list;

import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;

public class BaseListAdapter<T> extends ArrayListAdapter<T> {
    /**
     * Only subclasses can construct this; the superclass receives null.
     */
    protected BaseListAdapter(){
        super(null);
    }
}
