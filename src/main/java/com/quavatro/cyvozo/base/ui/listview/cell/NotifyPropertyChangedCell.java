package com.quavatro.cyvozo.base.ui.listview.cell;

/**
 * Marker interface for cells that notify property changes.
 */
public interface NotifyPropertyChangedCell
{

}
